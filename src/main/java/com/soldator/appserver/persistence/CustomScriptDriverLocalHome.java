/*
 * Local home for creating and finding custom-script-driver beans; create takes all three field
 * values.
 */
package com.soldator.appserver.persistence;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface CustomScriptDriverLocalHome extends EJBLocalHome {

    public static final String JNDI_NAME = "CustomScriptDriverLocal";

    /**
     * Resolves to "java:comp/env/ejb/CustomScriptDriverLocal", the environment-relative lookup
     * name.
     */
    public static final String COMP_NAME = "java:comp/env/ejb/"
            + CustomScriptDriverLocalHome.JNDI_NAME;

    public CustomScriptDriverLocal create(Integer pCustomScriptDriverID,
            Integer pCustomScriptID, String pDriverName)
            throws CreateException;

    public Collection findAll() throws FinderException;

    public Collection findByCustomScriptID(Integer pCustomScriptID)
            throws FinderException;

    /**
     * Unlike the other two query finders, this one returns a single bean, so a script ID and
     * driver name pair is expected to pick out one row.
     */
    public CustomScriptDriverLocal findByCustomScriptIDAndDriver(
            Integer pCustomScriptID, String pDriver) throws FinderException;

    public CustomScriptDriverLocal findByPrimaryKey(Integer pKey)
            throws FinderException;
}
