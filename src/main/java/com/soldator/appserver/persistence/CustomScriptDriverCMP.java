/*
 * Maps a custom-script-driver entity bean to and from CustomScriptDriverVO. The abstract getters
 * and setters at the end are container-managed fields, which the EJB container implements in a
 * generated subclass. getData reads those fields into a new VO, and setData writes a VO back into
 * them. The lifecycle callbacks only forward to CustomScriptDriverEJB.
 */
package com.soldator.appserver.persistence;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class CustomScriptDriverCMP extends CustomScriptDriverEJB
        implements EntityBean {

    public CustomScriptDriverVO getData() {
        CustomScriptDriverVO dataHolder = null;

        // Any runtime failure while reading fields is rethrown as EJBException, which the
        // container treats as a system exception.
        try {
            dataHolder = new CustomScriptDriverVO();
            dataHolder.setCustomScriptDriverID(getCustomScriptDriverID());
            dataHolder.setCustomScriptID(getCustomScriptID());
            dataHolder.setDriverName(getDriverName());
        } catch (RuntimeException re) {
            throw new EJBException(re);
        }
        return dataHolder;
    }

    public void setData(CustomScriptDriverVO dataHolder) {
        try {
            // The key is copied only while the bean has none, so a VO carrying a different ID
            // never changes an existing key. A null dataHolder fails with NullPointerException,
            // which surfaces as EJBException.
            if (getCustomScriptDriverID() == null) {
                setCustomScriptDriverID(dataHolder.getCustomScriptDriverID());
            }
            setCustomScriptID(dataHolder.getCustomScriptID());
            setDriverName(dataHolder.getDriverName());
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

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
        super.ejbRemove();
    }

    public abstract Integer getCustomScriptDriverID();

    public abstract void setCustomScriptDriverID(Integer pCustomScriptDriverID);

    public abstract Integer getCustomScriptID();

    public abstract void setCustomScriptID(Integer pCustomScriptID);

    public abstract String getDriverName();

    public abstract void setDriverName(String pDriverName);
}
