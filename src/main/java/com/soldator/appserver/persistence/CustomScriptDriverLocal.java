/*
 * Local view of the custom-script-driver entity, giving whole-record access through getData and
 * setData or per-field access through the three getter and setter pairs.
 */
package com.soldator.appserver.persistence;

import javax.ejb.EJBLocalObject;

public interface CustomScriptDriverLocal extends EJBLocalObject {
    CustomScriptDriverVO getData();

    void setData(CustomScriptDriverVO pDataHolder);

    Integer getCustomScriptDriverID();

    Integer getCustomScriptID();

    String getDriverName();

    void setCustomScriptDriverID(Integer pCustomScriptDriverID);

    void setCustomScriptID(Integer pCustomScriptID);

    void setDriverName(String pDriverName);
}
