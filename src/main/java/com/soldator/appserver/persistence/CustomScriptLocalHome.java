/*
 * Local home for creating custom scripts and looking them up by key, name, name and mode, script
 * type, or the creating or last-modifying user.
 */
package com.soldator.appserver.persistence;

import java.util.Collection;

import javax.ejb.CreateException;
import javax.ejb.EJBLocalHome;
import javax.ejb.FinderException;

public interface CustomScriptLocalHome extends EJBLocalHome {

    public static final String JNDI_NAME = "CustomScriptLocal";

    /**
     * Resolves to "java:comp/env/ejb/CustomScriptLocal".
     */
    public static final String COMP_NAME = "java:comp/env/ejb/"
            + CustomScriptLocalHome.JNDI_NAME;

    /**
     * Takes only five of the fourteen script fields; the others can be supplied afterwards through
     * setData or the setters on CustomScriptLocal.
     */
    public CustomScriptLocal create(Integer pCustomScriptID, String pName,
            Short pScriptType, String pScriptMode, String pScript)
            throws CreateException;

    public Collection findAll() throws FinderException;

    /**
     * Returns a Collection, unlike findByPrimaryKey, which returns one bean for the same Integer
     * key type.
     */
    public Collection findByID(Integer pCustomScriptID)
            throws FinderException;

    public Collection findByName(String pName) throws FinderException;

    public Collection findByNameAndMode(String pName, String pMode)
            throws FinderException;

    public Collection findByScriptType(Short pScriptType)
            throws FinderException;

    public Collection findByCreateUserID(Integer pCreateUserID)
            throws FinderException;

    public Collection findByLastModifyUserID(Integer pLastModifyUserID)
            throws FinderException;

    public CustomScriptLocal findByPrimaryKey(Integer pKey)
            throws FinderException;
}
