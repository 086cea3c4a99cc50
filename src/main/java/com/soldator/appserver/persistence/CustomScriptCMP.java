/*
 * Abstract container-managed entity bean for a custom script record that converts between the
 * persistent fields and a CustomScriptVO transfer object. getData reads all fourteen accessors
 * into a new VO. setData writes them back but leaves an ID that is already set unchanged. Runtime
 * failures in either direction are rethrown as EJBException, and the lifecycle callbacks pass
 * straight through to CustomScriptEJB.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

import javax.ejb.EJBException;
import javax.ejb.EntityBean;
import javax.ejb.EntityContext;
import javax.ejb.RemoveException;

/**
 * Container managed persistence class for the custom script bean. <br>
 *
 * Contains container managed hooks for the persistent bean implementation.
 *
 *
 */
public abstract class CustomScriptCMP
   extends CustomScriptEJB
   implements EntityBean
{
   //----------------------------------------------------------------------
   //      Public Methods
   //----------------------------------------------------------------------

   public CustomScriptVO getData()
   {
      CustomScriptVO          lDataHolder = null;

      try
      {
         // A new VO is built on each call, so callers may change it without touching the entity.
         // The field values themselves, such as the Date objects, are shared references.
         lDataHolder = new CustomScriptVO();

         lDataHolder.setCustomScriptID(getCustomScriptID());
         lDataHolder.setName(getName());
         lDataHolder.setDescription(getDescription());
         lDataHolder.setParameters(getParameters());
         lDataHolder.setScriptType(getScriptType());
         lDataHolder.setScriptMode(getScriptMode());
         lDataHolder.setScript(getScript());
         lDataHolder.setCreateUserID(getCreateUserID());
         lDataHolder.setLastModifyUserID(getLastModifyUserID());
         lDataHolder.setCreateDate(getCreateDate());
         lDataHolder.setLastModifyDate(getLastModifyDate());
         lDataHolder.setVariableData(getVariableData());
         lDataHolder.setTaskType(getTaskType());
         lDataHolder.setSiteID(getSiteID());
      }
      catch (RuntimeException e)
      {
         // EJBException is a system exception, so the container rolls back the current transaction
         // instead of the caller handling a partly filled VO.
         throw new EJBException(e);
      }

      return lDataHolder;
   }

   /**
    * Copies every field, the ID only while it is unset, and the create date. A null dataHolder raises
    * NullPointerException, which is wrapped in EJBException like any other failure.
    */
   public void setData(final CustomScriptVO dataHolder)
   {
      try
      {
         // Containers reject a change to the primary key of an existing entity, so it is only
         // written while unset.
         if (getCustomScriptID() == null)
         {
            // Example: a new entity with a null ID and a dataHolder ID of 42 takes 42; a later
            // call carrying 43 leaves the ID at 42.
            setCustomScriptID(dataHolder.getCustomScriptID());
         }
         setName(dataHolder.getName());
         setDescription(dataHolder.getDescription());
         setParameters(dataHolder.getParameters());
         setScriptType(dataHolder.getScriptType());
         setScriptMode(dataHolder.getScriptMode());
         setScript(dataHolder.getScript());
         setCreateUserID(dataHolder.getCreateUserID());
         setLastModifyUserID(dataHolder.getLastModifyUserID());
         // Copied on every call, so an update whose VO has a null create date clears the stored
         // one.
         setCreateDate(dataHolder.getCreateDate());
         setLastModifyDate(dataHolder.getLastModifyDate());
         setVariableData(dataHolder.getVariableData());
         setTaskType(dataHolder.getTaskType());
         setSiteID(dataHolder.getSiteID());
      }
      catch (final Exception e)
      {
         // Catches Exception rather than just RuntimeException, yet wraps it the same way, so
         // callers see only EJBException from this method.
         throw new EJBException(e);
      }
   }

   //----------------------------------------------------------------------
   //      EntityBean Callbacks
   //----------------------------------------------------------------------
   public void ejbLoad()
   {
      // Each callback only delegates to CustomScriptEJB, so any load, store or removal behaviour
      // comes from that class.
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

   public void ejbRemove() throws RemoveException
   {
      super.ejbRemove();
   }

    //----------------------------------------------------------------------
   //          Implementation Get / Set Methods
   //----------------------------------------------------------------------
   public abstract Integer getCustomScriptID();
   /**
    * The container implements these abstract accessors in its generated subclass and maps each
    * pair to a persistent field. getData and setData list exactly this set, so a new field needs a
    * line in both.
    */
   public abstract void setCustomScriptID(Integer customScriptID);

   public abstract String getName();
   public abstract void setName(String name);

   public abstract String getDescription();
   public abstract void setDescription(String description);

   public abstract String getParameters();
   public abstract void setParameters(String parameters);

   public abstract Short getScriptType();
   public abstract void setScriptType(Short scriptType);

   public abstract String getScriptMode();
   public abstract void setScriptMode(String scriptMode);

   public abstract String getScript();
   public abstract void setScript(String script);

   public abstract Integer getCreateUserID();
   public abstract void setCreateUserID(Integer createUserID);

   public abstract Integer getLastModifyUserID();
   public abstract void setLastModifyUserID(Integer lastModifyUserID);

   public abstract Date getCreateDate();
   public abstract void setCreateDate(Date createDate);

   public abstract Date getLastModifyDate();
   public abstract void setLastModifyDate(Date lastModifyDate);

   public abstract String getVariableData();
   public abstract void setVariableData(String variableData);

   public abstract String getTaskType();
   public abstract void setTaskType(String taskType);

   public abstract Integer getSiteID();
   public abstract void setSiteID(Integer siteID);

}
