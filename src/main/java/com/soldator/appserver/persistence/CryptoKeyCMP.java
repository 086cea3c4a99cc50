/*
 * Abstract container-managed entity bean for a crypto key record. The container implements the
 * four abstract accessor pairs for key ID, key value, creation date and mode type, and each
 * lifecycle callback here passes straight through to CryptoKeyEJB.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class CryptoKeyCMP extends CryptoKeyEJB implements EntityBean 
{

    //----------------------------------------------------------------------
    //      EntityBean Callbacks
    //----------------------------------------------------------------------
    public void ejbLoad() {
        super.ejbLoad();
    }
  
    public void ejbStore() {
        super.ejbStore();
    }
  
    public void ejbActivate() {
        super.ejbActivate();
    }
  
    public void ejbPassivate() {
        super.ejbPassivate();
    }
  
    public void setEntityContext(EntityContext ctx) {
        super.setEntityContext(ctx);
    }
  
    public void unsetEntityContext() {
        super.unsetEntityContext();
    }

    public void ejbRemove() throws RemoveException {
        // A RemoveException from the superclass propagates unchanged, which tells the container
        // the removal failed.
        super.ejbRemove();
    }

    //----------------------------------------------------------------------
    //          Implementation Get / Set Methods                
    //----------------------------------------------------------------------
    
    public abstract Integer getKeyID();
    /**
     * The container implements these accessors in its generated subclass. The Integer key ID is
     * the value that findByPrimaryKey in the local home looks up.
     */
    public abstract void setKeyID(Integer keyID);
    public abstract String getKeyValue();
    public abstract void setKeyValue(String keyValue);
    public abstract Date getCreateDate();
    public abstract void setCreateDate(Date createDate);
    public abstract Integer getModeType();
    public abstract void setModeType(Integer modeType);

}
