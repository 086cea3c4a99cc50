/*
 * Local view of a custom script entity. getData and setData move a whole CustomScriptVO, and there
 * is one getter and setter for each of the fourteen fields the VO holds. As a local interface, its
 * calls stay in the same JVM and declare no RemoteException.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBLocalObject;

public interface CustomScriptLocal extends EJBLocalObject {
    CustomScriptVO getData();

    void setData(CustomScriptVO pData);

    Integer getCustomScriptID();

    String getName();

    String getDescription();

    String getParameters();

    /**
     * A Short, matching the type that CustomScriptLocalHome.findByScriptType takes.
     */
    Short getScriptType();

    String getScriptMode();

    String getScript();

    Integer getCreateUserID();

    Integer getLastModifyUserID();

    Date getCreateDate();

    Date getLastModifyDate();

    String getVariableData();

    String getTaskType();

    Integer getSiteID();

    void setCustomScriptID(Integer pCustomScriptID);

    void setName(String pName);

    void setDescription(String pDescription);

    void setParameters(String pParameters);

    void setScriptType(Short pScriptType);

    void setScriptMode(String pScriptMode);

    void setScript(String pScript);

    void setCreateUserID(Integer pCreateUserID);

    void setLastModifyUserID(Integer pLastModifyUserID);

    void setCreateDate(Date pCreateDate);

    void setLastModifyDate(Date pLastModifyDate);

    void setVariableData(String pVariableData);

    void setTaskType(String pTaskType);

    void setSiteID(Integer pSiteID);
}
