package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * CustomDataVO
 *
 * This is the data transfer object for representing the custom data.
 *
 *
 */
public class CustomDataVO extends BaseVO
{
    /**
     * Changing this number makes serialized instances written under the old number unreadable.
     */
    private static final long serialVersionUID = 2L;

    /*
     * Member Fields.
     */
    protected Integer customDataID;
    protected String tableName;
    protected String columnName;
    protected String fieldName;
    protected String fieldLabel;
    protected String fieldValues;
    protected Integer flags;
    protected Integer inUse;
    protected Date lastModifiedDate;

    /**
     * Default Constructor.
     */
    public CustomDataVO ()
    {
    }

    /**
     * Convenience Constructor
     */
    public CustomDataVO (
       Integer p_customDataID,
       String p_tableName,
       String p_columnName,
       String p_fieldName,
       String p_fieldLabel,
       String p_fieldValues,
       Integer p_flags,
       Integer p_inUse,
       Date p_lastModifiedDate )
    {
       customDataID = p_customDataID;
       tableName = p_tableName;
       columnName = p_columnName;
       fieldName = p_fieldName;
       fieldLabel = p_fieldLabel;
       fieldValues = p_fieldValues;
       flags = p_flags;
       inUse = p_inUse;
       lastModifiedDate =p_lastModifiedDate;
    }
    
    /**
     * Copy constructor
     * @param otherData
     */
    public CustomDataVO (CustomDataVO otherData)
    {
        // The copy is shallow: lastModifiedDate is the same Date instance as the source's. Unlike
        // CoreVO, this constructor does not call the BaseVO copy constructor, so base-class state
        // is left at its defaults.
        customDataID = otherData.customDataID;
        tableName = otherData.tableName;
        columnName = otherData.columnName;
        fieldName = otherData.fieldName;
        fieldLabel = otherData.fieldLabel;
        fieldValues = otherData.fieldValues;       
        flags = otherData.flags;
        inUse = otherData.inUse;
        lastModifiedDate =otherData.lastModifiedDate;
    }
    


    /*
     * Property getter and setter methods.
     */
    public Integer getCustomDataID() { return customDataID; }
    public void setCustomDataID(Integer p_customDataID) { customDataID = p_customDataID; }
    
    public String getTableName() { return tableName; }
    public void setTableName(String p_tableName) { tableName = p_tableName; }
    
    public String getColumnName() { return columnName; }
    public void setColumnName(String p_columnName) { columnName = p_columnName; }
    
    public String getFieldName() { return fieldName; }
    public void setFieldName(String p_fieldName) { fieldName = p_fieldName; }
    
    public String getFieldLabel() { return fieldLabel; }
    public void setFieldLabel(String p_fieldLabel) { fieldLabel = p_fieldLabel; }
    
    public String getFieldValues() { return fieldValues; }
    public void setFieldValues(String p_fieldValues) { fieldValues = p_fieldValues; }
    
    public Integer getFlags() { return flags; }
    public void setFlags(Integer p_flags) { flags = p_flags; }
    
    public Integer getInUse() { return inUse; }
    public void setInUse(Integer p_inUse) { inUse = p_inUse; }
    
    public Date getLastModifiedDate() { return lastModifiedDate; }
    public void setLastModifiedDate(Date p_lastModifiedDate) { lastModifiedDate = p_lastModifiedDate; }

   /**
    * Utility, debugging method used for printing the contents of an object.
    *
    * @see java.lang.Object#toString() java.lang.Object.toString()
    */
   public String toString()
   {
	  StringBuffer        str = new StringBuffer(250);
      str.append('{');
      str.append("customDataID=").append(this.customDataID);
      str.append(" tableName=").append(this.tableName);
      str.append(" columnName=").append(this.columnName);
      str.append(" fieldName=").append(this.fieldName);
      str.append(" fieldLabel=").append(this.fieldLabel);
      str.append(" fieldValues=").append(this.fieldValues);   
      str.append(" flags=").append(this.flags);
      str.append(" inUse=").append(this.inUse);
      // lastModifiedDate is printed with Date.toString, which uses the default time zone of the
      // JVM.
      str.append(" lastModifiedDate=").append(this.lastModifiedDate);
      str.append('}');

      return str.toString();
   }

   /**
    * Returns true if the specified object is an instance of this class
    * and has the same state as this object using strict equality.
    *
    * @return true if the specified object is an instance of this class
    * and has the same state as this object using strict equality.
    * @param pOther The object to compare with this one.
    */
   public boolean equals(Object pOther)
   {
      // handle null
      if (!(pOther instanceof CustomDataVO))
      {
         return false;
      }

      CustomDataVO that = (CustomDataVO) pOther;

      // fields are compared by value, not by identity
      
      if (!RenditionUtil.eq(this.customDataID, that.customDataID))
      {
         return false;
      }

      if (!RenditionUtil.eq(this.tableName, that.tableName))
      {
         return false;
      }

      if (!RenditionUtil.eq(this.columnName, that.columnName))
      {
         return false;
      }

      if (!RenditionUtil.eq(this.fieldName, that.fieldName))
      {
         return false;
      }

      if (!RenditionUtil.eq(this.fieldLabel, that.fieldLabel))
      {
         return false;
      }

      if (!RenditionUtil.eq(this.fieldValues, that.fieldValues))
      {
         return false;
      }
      
      if (!RenditionUtil.eq(this.flags, that.flags))
      {
         return false;
      }
      
      if (!RenditionUtil.eq(this.inUse, that.inUse))
      {
         return false;
      }
      
      // Date equality compares milliseconds, so dates differing only in milliseconds are unequal.
      if (!RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate))
      {
         return false;
      }

      return true;
   }

   /**
    * Returns a hash code value for the object.  This method is
    * supported for the benefit of hashtables such as those provided by
    * java.util.Hashtable.
    *
    * @return a hash code value for this object.
    * @see java.lang.Object#hashCode() Object.hashCode()
    * @see java.util.Hashtable
    */
   public int hashCode()
   {
      // Must hash exactly the fields that equals compares, so that equal objects land in the same
      // hash bucket. Add any new field to both methods.
      int result = 17; // 17 is prime

      result = 37 * result + (this.customDataID != null ? this.customDataID.hashCode() : 0);
      result = 37 * result + (this.tableName != null ? this.tableName.hashCode() : 0);
      result = 37 * result + (this.columnName != null ? this.columnName.hashCode() : 0);
      result = 37 * result + (this.fieldName != null ? this.fieldName.hashCode() : 0);
      result = 37 * result + (this.fieldLabel != null ? this.fieldLabel.hashCode() : 0);
      result = 37 * result + (this.fieldValues != null ? this.fieldValues.hashCode() : 0);      
      result = 37 * result + (this.flags != null ? this.flags.hashCode() : 0);
      result = 37 * result + (this.inUse != null ? this.inUse.hashCode() : 0);
      result = 37 * result + (this.lastModifiedDate != null ? this.lastModifiedDate.hashCode() : 0);

      return result;
   }
}
