package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * CMP Bean implementation for the DeviceSoftwareImage EJB.
 *
 * This class copies the CMP fields of DeviceSoftwareImage to and
 * from a value object.
 *
 */

public abstract class DeviceSoftwareImageCMP extends DeviceSoftwareImageEJB implements EntityBean {

    /**
     * Returns a populated value object containing the
     * values of all CMP fields.
     */
    public DeviceSoftwareImageVO getData() {
        // Each call builds a fresh value object, so callers may modify the result without
        // affecting the bean's CMP fields.
        DeviceSoftwareImageVO dataHolder = null;

        try {
            dataHolder = new DeviceSoftwareImageVO();
            dataHolder.setDeviceSoftwareImageID(this.getDeviceSoftwareImageID());
            dataHolder.setImageName(this.getImageName());
            dataHolder.setImageSetName(this.getImageSetName());
            dataHolder.setImagePath(this.getImagePath());
            dataHolder.setCreateDate(this.getCreateDate());
            dataHolder.setCreateUserID(this.getCreateUserID());
            dataHolder.setCreateType(this.getCreateType());
            dataHolder.setComments(this.getComments());
            dataHolder.setModelRequired(this.getModelRequired());
            dataHolder.setDriverRequired(this.getDriverRequired());
            dataHolder.setHardwareRequired(this.getHardwareRequired());
            dataHolder.setVolatileRAMRequired(this.getVolatileRAMRequired());
            dataHolder.setFlashRAMRequired(this.getFlashRAMRequired());
            dataHolder.setBootROMRequired(this.getBootROMRequired());
            dataHolder.setImageSize(this.getImageSize());
            dataHolder.setChecksum(this.getChecksum());
            dataHolder.setLastModifiedDate(this.getLastModifiedDate());
            dataHolder.setSiteID(this.getSiteID());
            return dataHolder;
        } catch (RuntimeException e) {
            throw new EJBException(e);
        }
    }

    /**
     * Populates all CMP fields with the contents
     * of the supplied value object.
     */
    public void setData(DeviceSoftwareImageVO dataHolder) {
        // Every field is overwritten, the primary key only while it is unset; a null in the value object clears
        // the corresponding CMP field. A null dataHolder throws NullPointerException, which is
        // wrapped into EJBException.
        try {
            // Setting the primary key on an entity that already exists is rejected by the
            // container, so it is only written while it is null.
            if (this.getDeviceSoftwareImageID() == null) {
                this.setDeviceSoftwareImageID(dataHolder.getDeviceSoftwareImageID());
            }
            this.setImageName(dataHolder.getImageName());
            this.setImageSetName(dataHolder.getImageSetName());
            this.setImagePath(dataHolder.getImagePath());
            this.setCreateDate(dataHolder.getCreateDate());
            this.setCreateUserID(dataHolder.getCreateUserID());
            this.setCreateType(dataHolder.getCreateType());
            this.setComments(dataHolder.getComments());
            this.setModelRequired(dataHolder.getModelRequired());
            this.setDriverRequired(dataHolder.getDriverRequired());
            this.setHardwareRequired(dataHolder.getHardwareRequired());
            this.setVolatileRAMRequired(dataHolder.getVolatileRAMRequired());
            this.setFlashRAMRequired(dataHolder.getFlashRAMRequired());
            this.setBootROMRequired(dataHolder.getBootROMRequired());
            this.setImageSize(dataHolder.getImageSize());
            this.setChecksum(dataHolder.getChecksum());
            this.setLastModifiedDate(dataHolder.getLastModifiedDate());
            this.setSiteID(dataHolder.getSiteID());
        } catch (Exception e) {
            throw new EJBException(e);
        }
    }

   /**
    * Primary key fields have been loaded, ready to fetch
    */
   public void ejbLoad() {
      // Each callback only delegates to DeviceSoftwareImageEJB, so lifecycle behaviour lives in
      // the superclass.
      super.ejbLoad();
   }

   /**
    * Called by the container when the bean state is stored.
    */
   public void ejbStore() {
       super.ejbStore();
  }

   /**
    * Standard EJB callback methods.
    */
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

   //----------------------------------------------------
    // CMP abstract property accessor methods.
    //----------------------------------------------------
    public abstract Integer getDeviceSoftwareImageID();
    /**
     * The container implements these abstract accessors; their names must match the CMP field
     * names in the deployment descriptor.
     */
    public abstract void setDeviceSoftwareImageID(Integer pFieldValue);

    public abstract String getImageName();
    public abstract void setImageName(String pFieldValue);

    public abstract String getImageSetName();
    public abstract void setImageSetName(String pFieldValue);

    public abstract String getImagePath();
    public abstract void setImagePath(String pFieldValue);

    public abstract Date getCreateDate();
    public abstract void setCreateDate(Date pFieldValue);

    public abstract Integer getCreateUserID();
    public abstract void setCreateUserID(Integer pFieldValue);

    public abstract Integer getCreateType();
    public abstract void setCreateType(Integer pFieldValue);

    public abstract String getComments();
    public abstract void setComments(String pFieldValue);

    public abstract String getModelRequired();
    public abstract void setModelRequired(String pFieldValue);

    public abstract String getDriverRequired();
    public abstract void setDriverRequired(String pFieldValue);

    public abstract String getHardwareRequired();
    public abstract void setHardwareRequired(String pFieldValue);

    public abstract Integer getVolatileRAMRequired();
    public abstract void setVolatileRAMRequired(Integer pFieldValue);

    public abstract Integer getFlashRAMRequired();
    public abstract void setFlashRAMRequired(Integer pFieldValue);

    public abstract String getBootROMRequired();
    public abstract void setBootROMRequired(String pFieldValue);

    public abstract Integer getImageSize();
    public abstract void setImageSize(Integer pFieldValue);

    public abstract String getChecksum();
    public abstract void setChecksum(String pFieldValue);

    public abstract Date getLastModifiedDate();
    public abstract void setLastModifiedDate(Date pFieldValue);

    public abstract Integer getSiteID();
    public abstract void setSiteID(Integer pFieldValue);

}
