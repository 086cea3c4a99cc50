package com.soldator.appserver.persistence;

/**
* Bean implementation class for Enterprise Bean: SecurIDToken<br>
*/

abstract public class SecurIDTokenCMP
extends com.soldator.appserver.persistence.SecurIDTokenEJB
implements javax.ejb.EntityBean
{

    /**
     * Copies every persistent field into a new SecurIDTokenVO, including PIN and password, and
     * rethrows runtime failures as EJBException so the container handles them.
     */
    public SecurIDTokenVO getData()
    {
        SecurIDTokenVO dataHolder = null;
        try {
          dataHolder = new SecurIDTokenVO();
          dataHolder.setSecurIDTokenID(getSecurIDTokenID());
          dataHolder.setUserID(getUserID());
          dataHolder.setSecurIDUsername(getSecurIDUsername());
          dataHolder.setSerialNumber(getSerialNumber());
          dataHolder.setPIN(getPIN());
          dataHolder.setPassword(getPassword());
          dataHolder.setLastModifiedDate(getLastModifiedDate());
        } catch(RuntimeException e) {
            throw new javax.ejb.EJBException(e);
        }
        return dataHolder;
    }

    /**
     * Writes all fields, the primary key only while unset, from the VO; a null dataHolder causes a
     * NullPointerException that is rethrown as EJBException.
     */
    public void setData(SecurIDTokenVO dataHolder)
    {
        try {
          if (getSecurIDTokenID() == null) {
            setSecurIDTokenID(dataHolder.getSecurIDTokenID());
          }
          setUserID(dataHolder.getUserID());
          setSecurIDUsername(dataHolder.getSecurIDUsername());
          setSerialNumber(dataHolder.getSerialNumber());
          setPIN(dataHolder.getPIN());
          setPassword(dataHolder.getPassword());
          setLastModifiedDate(dataHolder.getLastModifiedDate());
        } catch(Exception e) {
          throw new javax.ejb.EJBException(e);
        }
    }

    //==========================================================================
    //                 methods that delegate to super class
    //==========================================================================
    /**
     * @see javax.ejb.EntityBean#ejbLoad()
     * This method delegates to super class. Do not change it!
     */
    public void ejbLoad()
    {
        // The lifecycle methods only delegate to SecurIDTokenEJB; they are kept here so that
        // class's behaviour is what runs.
        super.ejbLoad();
    }

    /**
     * @see javax.ejb.EntityBean#ejbStore()
     * This method delegates to super class. Do not change it!
     */
    public void ejbStore()
    {
        super.ejbStore();
    }

    /**
     * @see javax.ejb.EntityBean#ejbActivate()
     * This method delegates to super class. Do not change it!
     */
    public void ejbActivate()
    {
        super.ejbActivate();
    }

    /**
     * @see javax.ejb.EntityBean#ejbPassivate()
     * This method delegates to super class. Do not change it!
     */
    public void ejbPassivate()
    {
        super.ejbPassivate();
    }

    /**
     * @see javax.ejb.EntityBean#setEntityContext(EntityContext)
     * This method delegates to super class. Do not change it!
     */
    public void setEntityContext(javax.ejb.EntityContext ctx)
    {
        super.setEntityContext(ctx);
    }

    /**
     * @see javax.ejb.EntityBean#unsetEntityContext()
     * This method delegates to super class. Do not change it!
     */
    public void unsetEntityContext()
    {
        super.unsetEntityContext();
    }

    /**
     * @see javax.ejb.EntityBean#ejbRemove()
     * This method delegates to super class. Do not change it!
     */
    public void ejbRemove()
        throws javax.ejb.RemoveException
    {
        super.ejbRemove();
    }

    /**
    * SecurIDTokenID<br>
    *
    * @ejb:persistent-field
    * @ejb:interface-method view-type="local"
    * @ejb:pk-field
    * @ejb:visibility role="private"
    * @ejb:column-name "SecurIDTokenID"
    * @jboss:column-name "SecurIDTokenID"
    */
    abstract public java.lang.Integer getSecurIDTokenID();

    /**
     * Container-managed primary key field, mapped to the SecurIDTokenID column.
     */
    abstract public void setSecurIDTokenID(java.lang.Integer securIDTokenID);

    /**
    * UserID<br>
    *
    * @ejb:persistent-field
    * @ejb:interface-method view-type="local"
    * @ejb:column-name "UserID"
    * @jboss:column-name "UserID"
    */
    abstract public java.lang.Integer getUserID();

    abstract public void setUserID(java.lang.Integer userID);

    /**
    * SecurIDUsername<br>
    *
    * @ejb:persistent-field
    * @ejb:interface-method view-type="local"
    * @ejb:column-name "SecurIDUsername"
    * @jboss:column-name "SecurIDUsername"
    */
    abstract public java.lang.String getSecurIDUsername();

    abstract public void setSecurIDUsername(java.lang.String securIDUsername);

    /**
    * SerialNumber<br>
    *
    * @ejb:persistent-field
    * @ejb:interface-method view-type="local"
    * @ejb:column-name "SerialNumber"
    * @jboss:column-name "SerialNumber"
    */
    abstract public java.lang.String getSerialNumber();

    abstract public void setSerialNumber(java.lang.String serialNumber);

    /**
    * PIN<br>
    *
    * @ejb:persistent-field
    * @ejb:interface-method view-type="local"
    * @ejb:column-name "PIN"
    * @jboss:column-name "PIN"
    */
    abstract public java.lang.String getPIN();

    abstract public void setPIN(java.lang.String pIN);

    /**
    * Password<br>
    *
    * @ejb:persistent-field
    * @ejb:interface-method view-type="local"
    * @ejb:column-name "Password"
    * @jboss:column-name "Password"
    */
    abstract public java.lang.String getPassword();

    abstract public void setPassword(java.lang.String password);

    /**
    * LastModifiedDate<br>
    *
    * @ejb:persistent-field
    * @ejb:interface-method view-type="local"
    * @ejb:column-name "LastModifiedDate"
    * @jboss:column-name "LastModifiedDate"
    */
    abstract public java.util.Date getLastModifiedDate();

    abstract public void setLastModifiedDate(java.util.Date lastModifiedDate);

}
