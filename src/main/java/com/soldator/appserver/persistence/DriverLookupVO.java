/*
 * Holds one driver lookup record: a lookup ID, a device ID, a base model name, a driver name, a
 * skip flag, a last-modified date and a device family name. It is filled through the all-values
 * constructor or the setters, and duplicated with the copy constructor. equals and hashCode both
 * use the same six fields and leave the skip flag out, as toString does.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 *
 * VO for Driver Look Up Information
 *
 */

public class DriverLookupVO extends BaseVO{
    private static final long serialVersionUID = 3L;
    public static final String DEVICEID_KEY = "DeviceID";
    public static final String DRIVERLOOKUP_KEY = "DriverLookupID";


 protected Integer driverLookupID;
 protected Integer deviceID;
 protected String baseModelName;
 protected String driverName;
 /**
  * A primitive boolean, so it starts as false and can never be null.
  */
 protected boolean isLookupSkipped;
 protected Date lastModifiedDate;
 protected String deviceFamilyName;



      /* Constructors to instantiate a default VO object with the given
        * values at this level.
        */

       public DriverLookupVO(){
         super();
       }

       /**
        * Stores each argument as given, including the Date instance itself. BaseVO's no-argument
        * constructor runs implicitly.
        */
       public DriverLookupVO(
           Integer driverLookupID,
           Integer deviceID,
           String baseModelName,
           String driverName,
           boolean isLookupSkipped,
           Date lastModifiedDate,
           String deviceFamilyName
       ){

         this.driverLookupID = driverLookupID;
         this.deviceID = deviceID;
         this.baseModelName = baseModelName;
         this.driverName = driverName;
         this.isLookupSkipped = isLookupSkipped;
         this.lastModifiedDate = lastModifiedDate;
         this.deviceFamilyName = deviceFamilyName;
       }



       public DriverLookupVO (DriverLookupVO otherData){
         // Runs BaseVO's copy constructor first, then copies the fields declared here.
         super(otherData);

         this.driverLookupID = otherData.driverLookupID;
         this.deviceID = otherData.deviceID;
         this.baseModelName = otherData.baseModelName;
         this.driverName = otherData.driverName;
         this.isLookupSkipped = otherData.isLookupSkipped;
         // A new Date built from the source's milliseconds keeps the two objects' dates
         // independent. A null source date stays null.
         this.lastModifiedDate =
           otherData.lastModifiedDate ==null ? null : new Date( otherData.lastModifiedDate.getTime() );
         this.deviceFamilyName = otherData.deviceFamilyName;

       }


       /**getters and setters for the Driver Lookup table
        */


       public Integer getDriverLookupID() {
         return driverLookupID;
       }
      public void setDriverLookupID(Integer driverLookupID){
      this.driverLookupID = driverLookupID;
       }

       public Integer getDeviceID(){
       return deviceID;
       }
       public void setDeviceID(Integer deviceID){
       this.deviceID = deviceID;
       }

       public String getBaseModelName(){
       return baseModelName;
       }
       public void setBaseModelName(String baseModelName){
       this.baseModelName = baseModelName;
       }

       public String getDriverName(){
       return driverName;
       }
       public void setDriverName(String driverName){
       this.driverName = driverName;
       }

       public Date getLastModifiedDate(){
       return lastModifiedDate;
       }
       public void setLastModifiedDate(java.util.Date lastModifiedDate){
       // Stores the caller's Date itself, so later changes to that Date show up in this object.
       this.lastModifiedDate = lastModifiedDate;
       }


      public String getDeviceFamilyName() {
         return deviceFamilyName;
      }
      public void setDeviceFamilyName(String deviceFamilyName){
          this.deviceFamilyName = deviceFamilyName;
      }

      /**
       * The skip flag is not printed, and null fields print as "null".
       */
      public String toString(){
      StringBuffer str = new StringBuffer(250);
          str.append('{');

          str.append("driverLookupID=").append(driverLookupID);
          str.append(" deviceID=").append(deviceID);
          str.append(" baseModelName=").append(baseModelName);
          str.append(" driverName=").append(driverName);
          str.append(" lastModifiedDate=").append(lastModifiedDate);
          str.append(" deviceFamilyName=").append(deviceFamilyName);

          str.append('}');

          return str.toString();
      }


    public void setLookupSkipped(boolean pIsLookupSkipped)
    {
        this.isLookupSkipped = pIsLookupSkipped;
    }
    public boolean isLookupSkipped()
    {
        return isLookupSkipped;
    }

    /**
     * Checks six fields in order with RenditionUtil.eq and returns false at the first mismatch.
     * isLookupSkipped is not compared, so two records that differ only in that flag are equal.
     */
    @Override
    public boolean equals( Object pOther )
    {
        if(!(pOther instanceof DriverLookupVO))
        {
            return false;
        }
        DriverLookupVO that = (DriverLookupVO)pOther;

        if(!RenditionUtil.eq( this.driverLookupID, that.driverLookupID ))
        {
            return false;
        }

        if(!RenditionUtil.eq( this.deviceID, that.deviceID ))
        {
            return false;
        }

        if(!RenditionUtil.eq( this.baseModelName, that.baseModelName ))
        {
            return false;
        }
        if(!RenditionUtil.eq( this.driverName, that.driverName ))
        {
            return false;
        }
        if(!RenditionUtil.eq( this.lastModifiedDate, that.lastModifiedDate ))
        {
            return false;
        }

        if(!RenditionUtil.eq( this.deviceFamilyName, that.deviceFamilyName ))
        {
            return false;
        }
        return true;
    }

    /**
     * Hashes the same six fields as equals, with a null field counting as 0. Leaving out the skip
     * flag here as well keeps equal objects hashing alike. For example, a lookup ID of 3 gives
     * 37*17+3 = 632 after the first step.
     */
    @Override
    public int hashCode()
    {
        int result = 17;
        result = 37*result + (this.driverLookupID != null ? this.driverLookupID.hashCode() : 0);
        result = 37*result + (this.deviceID != null ? this.deviceID.hashCode() : 0);
        result = 37*result + (this.baseModelName != null ? this.baseModelName.hashCode() : 0);
        result = 37*result + (this.driverName != null ? this.driverName.hashCode() : 0);
        result = 37*result + (this.lastModifiedDate != null ? this.lastModifiedDate.hashCode() : 0);
        result = 37*result + (this.deviceFamilyName != null ? this.deviceFamilyName.hashCode() : 0);
        return result;
    }


}
