/*
 * Declares the local home of the SecurIDToken entity. It has a create method taking the key and
 * five token fields, but not the last-modified date, and a lookup by primary key; the constants
 * give the environment and JNDI names under which clients look it up.
 */
package com.soldator.appserver.persistence;

/**
* Home interface for Enterprise Bean: SecurIDToken<br>
*/

public interface SecurIDTokenLocalHome
extends javax.ejb.EJBLocalHome
{
  public static final java.lang.String COMP_NAME = "java:comp/env/ejb/SecurIDTokenLocal";
  public static final java.lang.String JNDI_NAME = "SecurIDTokenLocal";

  public com.soldator.appserver.persistence.SecurIDTokenLocal create(
      java.lang.Integer securIDTokenID, 
      java.lang.Integer userID, 
      java.lang.String securIDUsername, 
      java.lang.String serialNumber, 
      java.lang.String pIN, 
      java.lang.String password)
    throws javax.ejb.CreateException;

  public com.soldator.appserver.persistence.SecurIDTokenLocal findByPrimaryKey(
      java.lang.Integer securIDTokenID)
    throws javax.ejb.FinderException;

}
