/*
 * Container-managed persistence entity bean for device software history records. The container
 * supplies the abstract accessor pairs, which are the persistent fields. getData snapshots them
 * into a new DeviceSoftwareHistoryVO, setData writes a value object back, and each turns any
 * failure into an EJBException. The lifecycle callbacks all delegate to DeviceSoftwareHistoryEJB.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

public abstract class DeviceSoftwareHistoryCMP
	extends DeviceSoftwareHistoryEJB
	implements EntityBean
{
   /**
    * Builds a fresh value object on each call, so later changes to it do not reach the bean unless
    * passed back through setData. A runtime failure in any container accessor is rethrown wrapped
    * in EJBException, which the container treats as a system exception.
    */
   public DeviceSoftwareHistoryVO getData()
   {
      DeviceSoftwareHistoryVO dataHolder = null;
      
      try
      {
         dataHolder = new DeviceSoftwareHistoryVO();
         // Every field is copied out, the key included; the key is the one field setData may skip
         // on the way back in.
         dataHolder.setDeviceSoftwareHistoryID(getDeviceSoftwareHistoryID());
         dataHolder.setDeviceID(getDeviceID());
         dataHolder.setPreviousHistoryID(getPreviousHistoryID());
         dataHolder.setChangeDate(getChangeDate());
         dataHolder.setChangeUserID(getChangeUserID());
         dataHolder.setHowChanged(getHowChanged());
         dataHolder.setVersionBeforeDeploy(getVersionBeforeDeploy());
         dataHolder.setVersionAfterDeploy(getVersionAfterDeploy());
         dataHolder.setImageSetName(getImageSetName());
         dataHolder.setImageName(getImageName());
         dataHolder.setImageID(getImageID());
         dataHolder.setCompliance(getCompliance());
         dataHolder.setLastModifiedDate(getLastModifiedDate());

         return dataHolder;
      }
      catch(RuntimeException e)
      {
         throw new EJBException(e);
      }
   }
	
   /**
    * Copies every field. The primary key is copied only while it is still unset, because the EJB
    * spec forbids setting a primary key field once the entity exists. A null dataHolder
    * ends as an EJBException. Fields are written one at a time, so a failure partway leaves the
    * earlier ones already set on this instance.
    */
   public void setData(DeviceSoftwareHistoryVO dataHolder)
   {
      try
      {
         if (getDeviceSoftwareHistoryID() == null)
         {
            setDeviceSoftwareHistoryID(dataHolder.getDeviceSoftwareHistoryID());
         }
         setDeviceID(dataHolder.getDeviceID());
         setPreviousHistoryID(dataHolder.getPreviousHistoryID());
         setChangeDate(dataHolder.getChangeDate());
         setChangeUserID(dataHolder.getChangeUserID());
         setHowChanged(dataHolder.getHowChanged());
         setVersionBeforeDeploy(dataHolder.getVersionBeforeDeploy());
         setVersionAfterDeploy(dataHolder.getVersionAfterDeploy());
         setImageSetName(dataHolder.getImageSetName());
         setImageName(dataHolder.getImageName());
         setImageID(dataHolder.getImageID());
         setCompliance(dataHolder.getCompliance());
         setLastModifiedDate(dataHolder.getLastModifiedDate());
      }
      catch(Exception e)
      {
         throw new EJBException(e);
      }
   }

   /**
    * Abstract under CMP 2.x: the container generates these at deployment and matches each property
    * name to a persistent field declared for the bean, so renaming an accessor pair needs a
    * matching change in those field declarations.
    */
   public abstract Integer getDeviceSoftwareHistoryID();
   public abstract void setDeviceSoftwareHistoryID(Integer deviceSoftwareHistoryID);

   public abstract Integer getDeviceID();
   public abstract void setDeviceID(Integer deviceID);

   public abstract Integer getPreviousHistoryID();
   public abstract void setPreviousHistoryID(Integer previousHistoryID);

   public abstract Date getChangeDate();
   public abstract void setChangeDate(Date changeDate);

   public abstract Integer getChangeUserID();
   public abstract void setChangeUserID(Integer changeUserID);

   public abstract Integer getHowChanged();
   public abstract void setHowChanged(Integer howChanged);

   public abstract String getVersionBeforeDeploy();
   public abstract void setVersionBeforeDeploy(String versionBeforeDeploy);

   public abstract String getVersionAfterDeploy();
   public abstract void setVersionAfterDeploy(String versionAfterDeploy);

   public abstract String getImageSetName();
   public abstract void setImageSetName(String imageSetName);

   public abstract String getImageName();
   public abstract void setImageName(String imageName);

   public abstract Integer getImageID();
   public abstract void setImageID(Integer imageID);

   public abstract Integer getCompliance();
   public abstract void setCompliance(Integer compliance);

   public abstract Date getLastModifiedDate();
   public abstract void setLastModifiedDate(Date lastModifiedDate);
	
   /**
    * Each callback forwards to the superclass so any behaviour there still runs; dropping a super
    * call here would silently skip it.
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
    * A RemoveException from the superclass's ejbRemove passes straight through, and under the EJB
    * rules the entity then stays in place.
    */
   public void ejbRemove()
      throws RemoveException
   {
      super.ejbRemove();
   }
}
