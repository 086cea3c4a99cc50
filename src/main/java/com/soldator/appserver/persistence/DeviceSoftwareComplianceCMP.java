/*
 * Container-managed-persistence entity bean for a software compliance entry; the EJB container
 * implements its abstract get/set pairs and binds them to persisted fields. getData reads all
 * nineteen fields into a fresh DeviceSoftwareComplianceVO, and setData writes a VO's values back
 * into the bean. Callers therefore move data in and out through value objects rather than field by
 * field. The lifecycle callbacks only forward to the superclass.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class DeviceSoftwareComplianceCMP
    extends DeviceSoftwareComplianceEJB
    implements EntityBean
{

    public DeviceSoftwareComplianceCMP()
    {
    }

    /**
     * Primary-key field; setData writes it only while it is still null.
     */
    public abstract Integer getDeviceSoftwareComplianceID();

    public abstract void setDeviceSoftwareComplianceID(Integer deviceSoftwareComplianceID);

    public abstract String getVersion();

    public abstract void setVersion(String version);

    public abstract String getModel();

    public abstract void setModel(String model);

    public abstract Integer getCompliance();

    public abstract void setCompliance(Integer compliance);

    public abstract String getComments();

    public abstract void setComments(String comments);

    public abstract String getDriver();

    public abstract void setDriver(String driver);

    public abstract String getConfigText();

    public abstract void setConfigText(String configText);

    public abstract Short getImportance();

    public abstract void setImportance(Short importance);

    public abstract String getName();

    public abstract void setName(String name);

    public abstract String getSolution();

    public abstract void setSolution(String solution);

    public abstract String getCVE();

    public abstract void setCVE(String cve);

    public abstract String getVendorAdvisoryURL();

    public abstract void setVendorAdvisoryURL(String vendorAdvisoryURL);

    public abstract String getVendorSolutionURL();

    public abstract void setVendorSolutionURL(String vendorSolutionURL);

    public abstract Date getDisclosureDate();

    public abstract void setDisclosureDate(Date disclosureDate);

    public abstract Short getPrecedence();

    public abstract void setPrecedence(Short precedence);

    public abstract Short getIsActive();

    public abstract void setIsActive(Short isActive);

    public abstract Date getLastModifiedDate();

    public abstract void setLastModifiedDate(Date lastModifiedDate);

    public abstract String getFilenamePattern();

    public abstract void setFilenamePattern(String filenamePattern);
    
    public abstract Integer getSiteID();
    
    public abstract void setSiteID(Integer siteID);

    /**
     * Builds a new value object on each call, so later changes to it do not reach the bean until
     * they are passed to setData.
     */
    public DeviceSoftwareComplianceVO getData()
    {
        DeviceSoftwareComplianceVO dataHolder = null;
        try
        {
            dataHolder = new DeviceSoftwareComplianceVO();
            // Field order mirrors setData, and a field added to the bean must be added in both
            // methods.
            dataHolder.setDeviceSoftwareComplianceID(getDeviceSoftwareComplianceID());
            dataHolder.setVersion(getVersion());
            dataHolder.setModel(getModel());
            dataHolder.setCompliance(getCompliance());
            dataHolder.setComments(getComments());
            dataHolder.setDriver(getDriver());
            dataHolder.setConfigText(getConfigText());
            dataHolder.setImportance(getImportance());
            dataHolder.setName(getName());
            dataHolder.setSolution(getSolution());
            dataHolder.setCVE(getCVE());
            dataHolder.setVendorAdvisoryURL(getVendorAdvisoryURL());
            dataHolder.setVendorSolutionURL(getVendorSolutionURL());
            dataHolder.setDisclosureDate(getDisclosureDate());
            dataHolder.setPrecedence(getPrecedence());
            dataHolder.setIsActive(getIsActive());
            dataHolder.setLastModifiedDate(getLastModifiedDate());
            dataHolder.setFilenamePattern(getFilenamePattern());
            dataHolder.setSiteID(getSiteID());
            return dataHolder;
        }
        catch (RuntimeException e)
        {
            // Wraps any runtime failure in EJBException, the EJB system exception that makes the
            // container roll back the transaction and discard the instance.
            throw new EJBException(e);
        }
    }

    /**
     * Writes every field, the ID only while it is unset, in the order shown. A failure partway leaves the
     * earlier fields already set. A null dataHolder also ends up as EJBException.
     */
    public void setData(DeviceSoftwareComplianceVO dataHolder)
    {
        try
        {
            // Under EJB 2.x CMP a primary-key field may not be changed once the entity exists. An
            // ID that is already set is therefore kept even when the VO holds a different one.
            if (getDeviceSoftwareComplianceID() == null)
            {
                setDeviceSoftwareComplianceID(dataHolder.getDeviceSoftwareComplianceID());
            }
            setVersion(dataHolder.getVersion());
            setModel(dataHolder.getModel());
            setCompliance(dataHolder.getCompliance());
            setComments(dataHolder.getComments());
            setDriver(dataHolder.getDriver());
            setConfigText(dataHolder.getConfigText());
            setImportance(dataHolder.getImportance());
            setName(dataHolder.getName());
            setSolution(dataHolder.getSolution());
            setCVE(dataHolder.getCVE());
            setVendorAdvisoryURL(dataHolder.getVendorAdvisoryURL());
            setVendorSolutionURL(dataHolder.getVendorSolutionURL());
            setDisclosureDate(dataHolder.getDisclosureDate());
            setPrecedence(dataHolder.getPrecedence());
            setIsActive(dataHolder.getIsActive());
            setLastModifiedDate(dataHolder.getLastModifiedDate());
            setFilenamePattern(dataHolder.getFilenamePattern());
            setSiteID(dataHolder.getSiteID());
        }
        catch (Exception e)
        {
            // Catches checked and unchecked failures alike and reports them as EJBException.
            throw new EJBException(e);
        }
    }

    /**
     * Pure pass-throughs to the superclass callbacks, so any per-instance setup or cleanup belongs
     * there.
     */
    public void ejbLoad()
    {
        super.ejbLoad();
    }

    public void ejbStore()
    {
        super.ejbStore();
    }

    public void ejbActivate()
    {
        super.ejbActivate();
    }

    public void ejbPassivate()
    {
        super.ejbPassivate();
    }

    public void setEntityContext(EntityContext ctx)
    {
        super.setEntityContext(ctx);
    }

    public void unsetEntityContext()
    {
        super.unsetEntityContext();
    }

    /**
     * Declares RemoveException so a RemoveException from the superclass reaches the container.
     */
    public void ejbRemove()
        throws RemoveException
    {
        super.ejbRemove();
    }
}
