/*
 * Holds one user group's column values, plus an optional collection of its users and a user count,
 * and defines text, equality and hashing over the column values. setUsers keeps the count in step
 * with the collection's size, while setUserCount only takes effect when no collection is held, so
 * the order of calls decides which count wins. equals and hashCode read the same seventeen fields
 * in the same order, including the three device group IDs. Neither looks at the users or the
 * count, so two groups with different member lists can still be equal.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Collection;
import java.util.Date;

/**
 * Value Object for "UserGroup" Table.
 */

public class UserGroupVO 
   extends PartitionableVO
{
   /**
    * Fixes the serialized form's version; changing it makes streams written with the old value
    * fail to deserialize into this class.
    */
   private static final long serialVersionUID = 2L;

   public UserGroupVO() { super(); }

   /**
    * Returns the stored reference itself, so a caller that changes it also changes this object's
    * member list, without updating the count.
    */
   public Collection getUsers() { return __m_users; }
   public void setUsers(Collection value)
   {
      // The collection is kept by reference, and the count below is read from its size only once;
      // a three-element list with one more added afterwards still reports 3.
      __m_users = value;
// A null collection resets the count to 0 and lets setUserCount take effect again, which is how to
// switch back to an explicit count.
if (__m_users!=null)
__m_userCount = __m_users.size();
else
__m_userCount = 0;
   }

   // An explicit count is only taken while no user collection is set.
   public void setUserCount(int value) { if (__m_users==null) __m_userCount = value; }
   /**
    * Either the size captured by the last setUsers call or the last value accepted by
    * setUserCount; 0 before either is called.
    */
   public int getUserCount() { return __m_userCount; }

    public Integer getUserGroupID() { return userGroupID; }
    public void setUserGroupID(Integer value) { userGroupID = value; }
 
    public String getUserGroupName() { return userGroupName; }
    public void setUserGroupName(String val) { userGroupName = val; }

    public String getDistinguishedName() { return distinguishedName; }
    public void setDistinguishedName(String val) { distinguishedName = val; }

    public Date getCreateDate() { return createDate; }
    public void setCreateDate(Date val) { createDate = val; }

    public String getComments() { return comments; }
    public void setComments(String val) { this.comments = val; }

    public String getDescription() { return description; }
    public void setDescription(String val) { description = val; }

    public Integer getRequired() { return required; }
    public void setRequired(Integer val) { required = val; }

    public String getUserGroupCustom1() { return userGroupCustom1; }
    public void setUserGroupCustom1(String val) { userGroupCustom1 = val; }

    public String getUserGroupCustom2() { return userGroupCustom2; }
    public void setUserGroupCustom2(String val) { userGroupCustom2 = val; }

    public String getUserGroupCustom3() { return userGroupCustom3; }
    public void setUserGroupCustom3(String val) { userGroupCustom3 = val; }

    public String getUserGroupCustom4() { return userGroupCustom4; }
    public void setUserGroupCustom4(String val) { userGroupCustom4 = val; }

    public String getUserGroupCustom5() { return userGroupCustom5; }
    public void setUserGroupCustom5(String val) { userGroupCustom5 = val; }

    public String getUserGroupCustom6() { return userGroupCustom6; }
    public void setUserGroupCustom6(String val) { userGroupCustom6 = val; }

    public Date getLastModifiedDate() { return lastModifiedDate; }
    public void setLastModifiedDate(Date val) { lastModifiedDate = val; }

    public String toString()
    {
       // 250 is only a starting capacity, and the buffer grows when the fields print longer; null
       // fields print as "null".
       StringBuffer str = new StringBuffer(250);
       str.append('{');
  str.append("userGroupID=").append(userGroupID);
  str.append(" userGroupName=").append(userGroupName);
  str.append(" distinguishedName=").append(distinguishedName);
  str.append(" createDate=").append(createDate);
  str.append(" comments=").append(comments);
  str.append(" description=").append(description);
  str.append(" required=").append(required);
  str.append(" userGroupCustom1=").append(userGroupCustom1);
  str.append(" userGroupCustom2=").append(userGroupCustom2);
  str.append(" userGroupCustom3=").append(userGroupCustom3);
  str.append(" userGroupCustom4=").append(userGroupCustom4);
  str.append(" userGroupCustom5=").append(userGroupCustom5);
  str.append(" userGroupCustom6=").append(userGroupCustom6);
  str.append(" lastModifiedDate=").append(lastModifiedDate);
  str.append(" devicegroup1id=").append(deviceGroup1ID);
  str.append(" devicegroup2id=").append(deviceGroup2ID);
  str.append(" devicegroup3id=").append(deviceGroup3ID);
       str.append('}');
       return str.toString();
    }

   public boolean equals(Object pOther)
   {
      // A null argument fails instanceof and returns false here, so no separate null check is
      // needed.
      if (!(pOther instanceof UserGroupVO))
         return false;
      UserGroupVO that = (UserGroupVO) pOther;
     // Fields are checked in the same order hashCode mixes them, and the first pair
     // RenditionUtil.eq rejects returns false.
     if (!RenditionUtil.eq(userGroupID, that.userGroupID))
        return false;
     if (!RenditionUtil.eq(userGroupName, that.userGroupName))
        return false;
     if (!RenditionUtil.eq(distinguishedName, that.distinguishedName))
        return false;
     if (!RenditionUtil.eq(createDate, that.createDate))
        return false;
     if (!RenditionUtil.eq(comments, that.comments))
        return false;
     if (!RenditionUtil.eq(description, that.description))
        return false;
     if (!RenditionUtil.eq(required, that.required))
        return false;
     if (!RenditionUtil.eq(userGroupCustom1, that.userGroupCustom1))
        return false;
     if (!RenditionUtil.eq(userGroupCustom2, that.userGroupCustom2))
        return false;
     if (!RenditionUtil.eq(userGroupCustom3, that.userGroupCustom3))
        return false;
     if (!RenditionUtil.eq(userGroupCustom4, that.userGroupCustom4))
        return false;
     if (!RenditionUtil.eq(userGroupCustom5, that.userGroupCustom5))
        return false;
     if (!RenditionUtil.eq(userGroupCustom6, that.userGroupCustom6))
        return false;
     if (!RenditionUtil.eq(lastModifiedDate, that.lastModifiedDate))
        return false;
     if (!RenditionUtil.eq(deviceGroup1ID, that.deviceGroup1ID))
        return false;
     if (!RenditionUtil.eq(deviceGroup2ID, that.deviceGroup2ID))
        return false;
     if (!RenditionUtil.eq(deviceGroup3ID, that.deviceGroup3ID))
        return false;
      // Reached only when all seventeen pairs matched; the user collection and count are not
      // consulted.
      return true;
   }

   public int hashCode()
   {
      // Starts at 17 and folds in each field by multiplying by 37 and adding its hash, with null
      // counting as 0; with userGroupID 5 the first step gives 37*17+5=634. Later steps wrap on
      // int overflow, which still yields a valid hash.
      int result = 17;
     result = 37*result + (userGroupID != null ? userGroupID.hashCode() : 0);
     result = 37*result + (userGroupName != null ? userGroupName.hashCode() : 0);
     result = 37*result + (distinguishedName != null ? distinguishedName.hashCode() : 0);
     result = 37*result + (createDate != null ? createDate.hashCode() : 0);
     result = 37*result + (comments != null ? comments.hashCode() : 0);
     result = 37*result + (description != null ? description.hashCode() : 0);
     result = 37*result + (required != null ? required.hashCode() : 0);
     result = 37*result + (userGroupCustom1 != null ? userGroupCustom1.hashCode() : 0);
     result = 37*result + (userGroupCustom2 != null ? userGroupCustom2.hashCode() : 0);
     result = 37*result + (userGroupCustom3 != null ? userGroupCustom3.hashCode() : 0);
     result = 37*result + (userGroupCustom4 != null ? userGroupCustom4.hashCode() : 0);
     result = 37*result + (userGroupCustom5 != null ? userGroupCustom5.hashCode() : 0);
     result = 37*result + (userGroupCustom6 != null ? userGroupCustom6.hashCode() : 0);
     result = 37*result + (lastModifiedDate != null ? lastModifiedDate.hashCode() : 0);
     result = 37*result + (deviceGroup1ID != null ? deviceGroup1ID.hashCode() : 0);
     result = 37*result + (deviceGroup2ID != null ? deviceGroup2ID.hashCode() : 0);
     result = 37*result + (deviceGroup3ID != null ? deviceGroup3ID.hashCode() : 0);
      return result;
   }

    /**
     * Each of these column values is compared in equals, hashed in hashCode and printed by
     * toString, so a new column must be added to all three to keep equal objects hashing equally.
     */
    protected Integer userGroupID;
    protected String userGroupName;
    protected String distinguishedName;
    protected Date createDate;
    protected String comments;
    protected String description;
    protected Integer required;
    protected String userGroupCustom1;
    protected String userGroupCustom2;
    protected String userGroupCustom3;
    protected String userGroupCustom4;
    protected String userGroupCustom5;
    protected String userGroupCustom6;
    protected Date lastModifiedDate;

   /**
    * Not part of equals, hashCode or toString, so it affects neither equality nor the printed
    * form.
    */
   protected Collection __m_users;

   /**
    * Tracks the size of __m_users when a collection is set; otherwise holds the value last
    * accepted by setUserCount.
    */
   protected int __m_userCount;
}
