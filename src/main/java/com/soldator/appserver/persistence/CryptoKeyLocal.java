/*
 * Local client view of the crypto key entity: callers in the same JVM read and write the key ID,
 * value, creation date and mode type, and the container routes those calls to the bean's
 * accessors.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface CryptoKeyLocal extends EJBLocalObject 
{
    //----------------------------------------------------------------------
    //  Get / Set Methods
    //----------------------------------------------------------------------
    
    public Integer getKeyID();
    public void setKeyID(Integer keyID);
    public String getKeyValue();
    public void setKeyValue(String keyValue);
    public Date getCreateDate();
    public void setCreateDate(Date createDate);
    public Integer getModeType();
    public void setModeType(Integer modeType);

}
