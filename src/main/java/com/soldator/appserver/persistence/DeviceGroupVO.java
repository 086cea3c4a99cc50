/*
 * Holds one device group's attributes, together with the dynamic-group fields isDynamic,
 * dynamicFilter and isPolicyScope and the fields deviceGroup1ID to deviceGroup3ID, which it
 * inherits. The copy constructor makes new Date objects for the two dates and shares every other
 * reference. equals and hashCode cover the same twenty-two fields, comparing them through
 * RenditionUtil.eq and hashing each null as 0. realmName, managingCoreID, core and the
 * deviceViewIDChanged flag are outside that set: they are not copied, compared, hashed or printed.
 * setDeviceViewID records when a view ID that is already set is replaced, and getIsDynamic and
 * getIsPolicyScope report defaults for null fields without storing them.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.Constants;
import com.soldator.util.Message;
import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * Value object class DeviceGroup.
 */

public class DeviceGroupVO extends AbstractDeviceGroupVO
{
    //----------------------------------------------------------------------
    // Constants
    //----------------------------------------------------------------------

    public static Short DYNAMIC_GROUP = new Short((short)1);
    /**
     * getIsDynamic returns STATIC_GROUP (0) when isDynamic is null. isDynamic() tests against
     * DYNAMIC_GROUP (1) with equals, so any stored value other than 1, null included, counts as
     * not dynamic.
     */
    public static Short STATIC_GROUP = new Short((short)0);

    //----------------------------------------------------------------------
    // Attributes
    //----------------------------------------------------------------------

    private Integer deviceGroupID;
    private String deviceGroupName;
    private Date createDate;
    private String comments;
    private String deviceGroupCustom1;
    private String deviceGroupCustom2;
    private String deviceGroupCustom3;
    private String deviceGroupCustom4;
    private String deviceGroupCustom5;
    private String deviceGroupCustom6;
    private Integer managerUserID;
    protected Integer shared;
    private Integer parentDeviceGroupID;
    private Integer isParent;
    private Date lastModifiedDate;
    /**
     * Set through setDeviceViewID so that replacing a non-null value can be detected; the copy
     * constructor assigns it directly and so never raises that flag.
     */
    private Integer deviceViewID;

    /**
     * Default constructor  
     */
    public DeviceGroupVO()
    {
      super();
    }

    /**
     * Copy (clone) constructor<br>
     * Object reference attribute values are copied by reference.<br>
     * String references are copied by reference.<br>
     * Date references are copied by value.<br>
     */
    public DeviceGroupVO(DeviceGroupVO that)
    {
        // Lets the superclass copy its own state first; the fields declared here are then copied
        // one by one.
        super(that);                
        // primitive data types and String
        this.deviceGroupID = that.deviceGroupID;
        this.deviceGroupName = that.deviceGroupName;
        // Date references are copied by value
        this.createDate = 
            (that.createDate == null) ? null : new Date(that.createDate.getTime());  
        this.comments = that.comments;
        this.deviceGroupCustom1 = that.deviceGroupCustom1;
        this.deviceGroupCustom2 = that.deviceGroupCustom2;
        this.deviceGroupCustom3 = that.deviceGroupCustom3;
        this.deviceGroupCustom4 = that.deviceGroupCustom4;
        this.deviceGroupCustom5 = that.deviceGroupCustom5;
        this.deviceGroupCustom6 = that.deviceGroupCustom6;
        this.managerUserID = that.managerUserID;
        this.shared = that.shared;
        this.parentDeviceGroupID = that.parentDeviceGroupID;
        this.isParent = that.isParent;
        // Date references are copied by value
        this.lastModifiedDate = 
            (that.lastModifiedDate == null) ? null : new Date(that.lastModifiedDate.getTime()); 
        //object references
        this.deviceViewID = that.deviceViewID;
        // These three fields are inherited, not declared in this class, and are copied by
        // reference like the other non-Date fields.
        this.deviceGroup1ID = that.deviceGroup1ID;
        this.deviceGroup2ID = that.deviceGroup2ID;
        this.deviceGroup3ID = that.deviceGroup3ID;
        //dynamic group attributes
        this.isDynamic = that.isDynamic;
        this.dynamicFilter = that.dynamicFilter;
        // isPolicyScope is copied as stored, so a null stays null in the copy even though
        // getIsPolicyScope reports it as 0. realmName, managingCoreID, core and
        // deviceViewIDChanged are not copied, so a copy starts with them null or false.
        this.isPolicyScope = that.isPolicyScope;
    }
    
    public void setDeviceGroupID(Integer pValue)
    {
        deviceGroupID = pValue;
    }

    public Integer getDeviceGroupID()
    {
        return deviceGroupID;
    }

    public void setDeviceGroupName(String pValue)
    {
        deviceGroupName = pValue;
    }

    public String getDeviceGroupName()
    {
        return deviceGroupName;
    }

    /**
     * Keeps the caller's Date object itself. Unlike the copy constructor, neither this setter nor
     * getCreateDate makes a new Date, so later changes to that object show up here and in
     * hashCode.
     */
    public void setCreateDate(Date pValue)
    {
        createDate = pValue;
    }

    public Date getCreateDate()
    {
        return createDate;
    }

    public void setComments(String pValue)
    {
        comments = pValue;
    }

    public String getComments()
    {
        return comments;
    }

    public void setDeviceGroupCustom1(String pValue)
    {
        deviceGroupCustom1 = pValue;
    }

    public String getDeviceGroupCustom1()
    {
        return deviceGroupCustom1;
    }

    public void setDeviceGroupCustom2(String pValue)
    {
        deviceGroupCustom2 = pValue;
    }

    public String getDeviceGroupCustom2()
    {
        return deviceGroupCustom2;
    }

    public void setDeviceGroupCustom3(String pValue)
    {
        deviceGroupCustom3 = pValue;
    }

    public String getDeviceGroupCustom3()
    {
        return deviceGroupCustom3;
    }

    public void setDeviceGroupCustom4(String pValue)
    {
        deviceGroupCustom4 = pValue;
    }

    public String getDeviceGroupCustom4()
    {
        return deviceGroupCustom4;
    }

    public void setDeviceGroupCustom5(String pValue)
    {
        deviceGroupCustom5 = pValue;
    }

    public String getDeviceGroupCustom5()
    {
        return deviceGroupCustom5;
    }

    public void setDeviceGroupCustom6(String pValue)
    {
        deviceGroupCustom6 = pValue;
    }

    public String getDeviceGroupCustom6()
    {
        return deviceGroupCustom6;
    }

    public void setManagerUserID(Integer pValue)
    {
        managerUserID = pValue;
    }

    public Integer getManagerUserID()
    {
        return managerUserID;
    }

    public void setShared(Integer pValue)
    {
        shared = pValue;
    }

    public Integer getShared()
    {
        return shared;
    }

    public void setParentDeviceGroupID(Integer pValue)
    {
        parentDeviceGroupID = pValue;
    }

    public Integer getParentDeviceGroupID()
    {
        return parentDeviceGroupID;
    }

    public void setIsParent(Integer pValue)
    {
        isParent = pValue;
    }

    public Integer getIsParent()
    {
        return isParent;
    }

    /**
     * Shares the caller's Date in the same way as setCreateDate.
     */
    public void setLastModifiedDate(Date pValue)
    {
        lastModifiedDate = pValue;
    }

    public Date getLastModifiedDate()
    {
        return lastModifiedDate;
    }


    /**
     * Raised only by setDeviceViewID and never cleared anywhere in this class, so once true it
     * stays true for the life of the object.
     */
    private boolean deviceViewIDChanged = false;

    /**
     * realmName, managingCoreID and core are plain carried values: equals, hashCode, toString and
     * the copy constructor all ignore them.
     */
    private String realmName;

    private Integer managingCoreID;

    private CoreVO core;

    /**
     * Null means unset. getIsPolicyScope reads it as 0, but equals and hashCode use the stored
     * value.
     */
    private Short isPolicyScope;

    /**
     * field whose purpose is to carry a dynamic groups filtering criteria.
     */
    private String dynamicFilter;

    /**
     * Compared against DYNAMIC_GROUP and STATIC_GROUP; both getIsDynamic and isDynamic() read null
     * as static.
     */
    private Short isDynamic;

    /*
     * Sets the device view ID and flags the change when a previously set
     * value is replaced by a different one (see hasDeviceViewIDChanged()).
     */
    public void setDeviceViewID(Integer pValue)
    {
        // A first assignment onto null never sets the flag. With 5 stored, setting 5 again leaves
        // the flag alone and setting 7 raises it. Setting null also raises it, because
        // 5.equals(null) is false.
        if(deviceViewID != null && !deviceViewID.equals(pValue))
        {
            deviceViewIDChanged = true;
        }

        deviceViewID = pValue;
    }
    public Integer getDeviceViewID()
    {
        return deviceViewID;
    }

    public boolean hasDeviceViewIDChanged()
    {
        return deviceViewIDChanged;
    }
    public String getRealmName()
    {
        return realmName;
    }

    public void setRealmName(String pValue)
    {
        realmName = pValue;
    }

  /**
   * @return Returns the managingCoreID.
   */
  public Integer getManagingCoreID() {
    return managingCoreID;
  }
  /**
   * @param pManagingCoreID The managingCoreID to set.
   */
  public void setManagingCoreID(Integer pManagingCoreID) {
    managingCoreID = pManagingCoreID;
  }
    public CoreVO getCore()
    {
        return core;
    }

    public void setCore(CoreVO pValue)
    {
        core = pValue;
    }

    /**
     * @return the isPolicyScope
     */
    public Short getIsPolicyScope() {
      // A new Short 0 is built for each null read and the field itself stays null. An object
      // holding null and one holding 0 both return 0 here, yet they are unequal under equals.
      return (isPolicyScope == null) ? new Short( (short) 0 ) : isPolicyScope;
    }

    /**
     * @param isPolicyScope the isPolicyScope to set
     */
    public void setIsPolicyScope(Short isPolicyScope) {
      this.isPolicyScope = isPolicyScope;
    }

    public String getLocalizedDeviceGroupName()
    {
        // Only the group whose ID equals Constants.INVENTORY_GROUP_ID gets a message lookup; every
        // other group returns its stored name unchanged.
        if (Constants.INVENTORY_GROUP_ID.equals(deviceGroupID))
        {
            // The key is the stored name appended to a fixed prefix, so a stored name of Lab gives
            // the key devicegroup/name/Lab.
            return Message.get("devicegroup/name/" + deviceGroupName); // localized name lookup
        }
        return deviceGroupName;
    }

    /**
     * Returns all of the properties for printing or debugging.
     */
    public String toString()
    {
        // 1024 is only the starting capacity, and the buffer grows if the values are longer. Null
        // fields print as the text null.
        StringBuffer sb = new StringBuffer(1024);
        sb.append('{');
        sb.append("DeviceGroupID=").append(this.deviceGroupID).append(" ");
        sb.append("DeviceGroupName=").append(this.deviceGroupName).append(" ");
        sb.append("CreateDate=").append(this.createDate).append(" ");
        sb.append("Comments=").append(this.comments).append(" ");
        sb.append("DeviceGroupCustom1=").append(this.deviceGroupCustom1).append(" ");
        sb.append("DeviceGroupCustom2=").append(this.deviceGroupCustom2).append(" ");
        sb.append("DeviceGroupCustom3=").append(this.deviceGroupCustom3).append(" ");
        sb.append("DeviceGroupCustom4=").append(this.deviceGroupCustom4).append(" ");
        sb.append("DeviceGroupCustom5=").append(this.deviceGroupCustom5).append(" ");
        sb.append("DeviceGroupCustom6=").append(this.deviceGroupCustom6).append(" ");
        sb.append("ManagerUserID=").append(this.managerUserID).append(" ");
        sb.append("Shared=").append(this.shared).append(" ");
        sb.append("ParentDeviceGroupID=").append(this.parentDeviceGroupID).append(" ");
        sb.append("IsParent=").append(this.isParent).append(" ");
        sb.append("LastModifiedDate=").append(this.lastModifiedDate).append(" ");
        sb.append("DeviceViewID=").append(this.deviceViewID).append(" ");
        sb.append(" devicegroup1id=").append(this.deviceGroup1ID);
        sb.append(" devicegroup2id=").append(this.deviceGroup2ID);
        sb.append(" devicegroup3id=").append(this.deviceGroup3ID);
        sb.append("IsDynamic=").append(this.isDynamic).append(" ");
        sb.append("DynamicFilter=").append(this.dynamicFilter).append(" ");
        sb.append("IsPolicyScope=").append(this.isPolicyScope).append(" ");
        sb.append('}');
        return sb.toString();
    }
    /**
     * Checks for equality.  Attributes that are objects are compared using
     * <code>RenditionUtil.eq(Object, Object)</code> so to handle null values.
     */
    public boolean equals(Object o)
    {
        // instanceof is false for null, so equals(null) returns false. Subclass instances also
        // pass this test and are then compared on these fields only.
        if (! (o instanceof DeviceGroupVO))
        {
            return false;
        }
        DeviceGroupVO that = (DeviceGroupVO)o;
        
        // Fields are checked in declaration order, and the first mismatch returns false. Keep this
        // list in step with the one hashCode folds, or equal objects could hash differently.
        if (!RenditionUtil.eq(this.deviceGroupID, that.deviceGroupID))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.deviceGroupName, that.deviceGroupName))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.createDate, that.createDate))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.comments, that.comments))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.deviceGroupCustom1, that.deviceGroupCustom1))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.deviceGroupCustom2, that.deviceGroupCustom2))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.deviceGroupCustom3, that.deviceGroupCustom3))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.deviceGroupCustom4, that.deviceGroupCustom4))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.deviceGroupCustom5, that.deviceGroupCustom5))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.deviceGroupCustom6, that.deviceGroupCustom6))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.managerUserID, that.managerUserID))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.shared, that.shared))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.parentDeviceGroupID, that.parentDeviceGroupID))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.isParent, that.isParent))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.lastModifiedDate, that.lastModifiedDate))
        {
            return false;
        }            
        if (!RenditionUtil.eq(this.deviceViewID, that.deviceViewID))
        {
            return false;
        }
        if (!RenditionUtil.eq(this.deviceGroup1ID, that.deviceGroup1ID))
        {
            return false;
        }
        if (!RenditionUtil.eq(this.deviceGroup2ID, that.deviceGroup2ID))
        {
            return false;
        }
        if (!RenditionUtil.eq(this.deviceGroup3ID, that.deviceGroup3ID))
        {
            return false;
        }

        // dynamic group attributes
        if (!RenditionUtil.eq(this.isDynamic, that.isDynamic))
            return false;

        if (!RenditionUtil.eq(this.dynamicFilter, that.dynamicFilter))
            return false;

        // isDynamic and isPolicyScope are compared as stored, not through their defaulting
        // getters, so null and 0 differ here.
        if (!RenditionUtil.eq(this.isPolicyScope, that.isPolicyScope))
          return false;

        return true;
    }

    public int hashCode()
    {
        // Each field multiplies the running value by 37 and adds its hash, with null adding 0.
        // With only deviceGroupID = 5 set, the first step gives 37 * 17 + 5 = 634. Each of the
        // remaining twenty-one fields then just multiplies by 37, wrapping silently on int
        // overflow.
        int result = 17;
        result = 37 * result + (deviceGroupID != null ? deviceGroupID.hashCode() : 0);
        result = 37 * result + (deviceGroupName != null ? deviceGroupName.hashCode() : 0);
        result = 37 * result + (createDate != null ? createDate.hashCode() : 0);
        result = 37 * result + (comments != null ? comments.hashCode() : 0);
        result = 37 * result + (deviceGroupCustom1 != null ? deviceGroupCustom1.hashCode() : 0);
        result = 37 * result + (deviceGroupCustom2 != null ? deviceGroupCustom2.hashCode() : 0);
        result = 37 * result + (deviceGroupCustom3 != null ? deviceGroupCustom3.hashCode() : 0);
        result = 37 * result + (deviceGroupCustom4 != null ? deviceGroupCustom4.hashCode() : 0);
        result = 37 * result + (deviceGroupCustom5 != null ? deviceGroupCustom5.hashCode() : 0);
        result = 37 * result + (deviceGroupCustom6 != null ? deviceGroupCustom6.hashCode() : 0);
        result = 37 * result + (managerUserID != null ? managerUserID.hashCode() : 0);
        result = 37 * result + (shared != null ? shared.hashCode() : 0);
        result = 37 * result + (parentDeviceGroupID != null ? parentDeviceGroupID.hashCode() : 0);
        result = 37 * result + (isParent != null ? isParent.hashCode() : 0);
        result = 37 * result + (lastModifiedDate != null ? lastModifiedDate.hashCode() : 0);
        result = 37 * result + (deviceViewID != null ? deviceViewID.hashCode() : 0);
        result = 37 * result + (deviceGroup1ID != null ? deviceGroup1ID.hashCode() : 0);
        result = 37 * result + (deviceGroup2ID != null ? deviceGroup2ID.hashCode() : 0);
        result = 37 * result + (deviceGroup3ID != null ? deviceGroup3ID.hashCode() : 0);
        result = 37 * result + (isDynamic != null ? isDynamic.hashCode() : 0);
        result = 37 * result + (dynamicFilter != null ? dynamicFilter.hashCode() : 0);
        result = 37 * result + (isPolicyScope != null ? isPolicyScope.hashCode() : 0);
        return result;
    }

    public String getDynamicFilter()
    {
        return dynamicFilter;
    }

    public void setDynamicFilter(String dynamicFilter)
    {
        this.dynamicFilter = dynamicFilter;
    }

    public Short getIsDynamic()
    {
        // Returns STATIC_GROUP for null without storing it, so the field stays null for equals and
        // hashCode.
        return (isDynamic == null) ? STATIC_GROUP : isDynamic;
    }

    public void setIsDynamic(Short isDynamic)
    {
        this.isDynamic = isDynamic;
    }

    public boolean isDynamic()
    {
        // True only when the stored value equals 1. Null, 0 or any other number gives false, while
        // getIsDynamic would return that other number as it is.
        return DYNAMIC_GROUP.equals(this.isDynamic);
    }

}
