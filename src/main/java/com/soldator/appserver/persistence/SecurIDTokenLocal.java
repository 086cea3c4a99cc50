/*
 * Declares the local client view of the SecurIDToken entity. It offers bulk transfer through
 * SecurIDTokenVO, plus a getter and setter for each field: the token ID, user ID, username, serial
 * number, PIN, password and last-modified date.
 */
package com.soldator.appserver.persistence;

/**
* Local interface for Enterprise Bean: SecurIDToken<br>
*/

public interface SecurIDTokenLocal
extends javax.ejb.EJBLocalObject
{
  public SecurIDTokenVO getData();

  /**
   * The bean's setData copies every field from the VO, but takes the token ID only while the
   * entity's own ID is still null.
   */
  public void setData(SecurIDTokenVO dataHolder);

  public java.lang.Integer getSecurIDTokenID();
  public void setSecurIDTokenID(java.lang.Integer securIDTokenID);

  public java.lang.Integer getUserID();
  public void setUserID(java.lang.Integer userID);

  public java.lang.String getSecurIDUsername();
  public void setSecurIDUsername(java.lang.String securIDUsername);

  public java.lang.String getSerialNumber();
  public void setSerialNumber(java.lang.String serialNumber);

  public java.lang.String getPIN();
  public void setPIN(java.lang.String pIN);

  public java.lang.String getPassword();
  public void setPassword(java.lang.String password);

  public java.util.Date getLastModifiedDate();
  public void setLastModifiedDate(java.util.Date lastModifiedDate);
}
