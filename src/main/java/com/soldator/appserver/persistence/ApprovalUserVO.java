package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

/**
 * ApprovalUserVO.java
 * 
 * <P>
 * Value object class for storing ApprovalUser information.
 */
public class ApprovalUserVO extends BaseVO
{
    
    private Integer approvalUserID;

    private Integer approvalRuleID;

    private Integer scheduleTaskID;

    private Short role;

    private Integer userID;

    private Integer userGroupID;

    private String emailAddress;

    /**
     * Create a new <code>ApprovalUserVO</code> with all members initialized to
     * their default values.
     */
    public ApprovalUserVO()
    {
    }
    
    /**
     * This constructor will set the role and userID.
     * 
     * @param userID
     *            Integer the userID.
     * @param role
     *            Short the user's role.
     */
    public ApprovalUserVO(Integer userID, Short role)
    {
        // Only the user and role are set; the rule, task, group and email fields stay null.
        this.userID = userID;
        this.role = role;
    }

    public ApprovalUserVO(ApprovalUserVO that)
    {
        approvalUserID = that.approvalUserID;
        approvalRuleID = that.approvalRuleID;
        scheduleTaskID = that.scheduleTaskID;
        role = that.role;
        userID = that.userID;
        userGroupID = that.userGroupID;
        emailAddress = that.emailAddress;
    }
    
    /**
     * This method will set the ApprovalUserID.
     * 
     * @param value
     *            Integer the ApprovalUserID.
     */
    public void setApprovalUserID(Integer value)
    {
        this.approvalUserID = value;
    }
    
    /**
     * This method will return the ApprovalUserID.
     * 
     * @return Integer the ApprovalUserID.
     */
    public Integer getApprovalUserID()
    {
        return this.approvalUserID;
    }
    
    /**
     * This method will set the ApprovalRuleID. For use when this ApprovalUserVO
     * represents a rule user.
     * 
     * @param value
     *            Integer the ApprovalRuleID.
     */
    public void setApprovalRuleID(Integer value)
    {
        this.approvalRuleID = value;
    }
    
    /**
     * This method will return the ApprovalRuleID. For use when this ApprovalUserVO
     * represents a rule user.
     * 
     * @return Integer the ApprovalRuleID.
     */
    public Integer getApprovalRuleID()
    {
        return this.approvalRuleID;
    }
    

    /**
     * This method will set the ScheduleTaskID. For use when this ApprovalUserVO
     * represents a user of an outstanding schedule.
     * 
     * @param value
     *            Integer the ScheduleTaskID.
     */
    public void setScheduleTaskID(Integer value)
    {
        this.scheduleTaskID = value;
    }
    
    /**
     * This method will return the ScheduleTaskID. For use when this ApprovalUserVO
     * represents a user of an outstanding schedule.
     * 
     * @return Integer the ScheduleTaskID.
     */
    public Integer getScheduleTaskID()
    {
        return this.scheduleTaskID;
    }

    
    
    /**
     * This method will set the user's role.
     * 
     * @param value
     *            Short the user's role.
     */
    public void setRole(Short value)
    {
        this.role = value;
    }
    
    /**
     * This method will return the user's role.
     * 
     * @return Short the user's role.
     */
    public Short getRole()
    {
        return this.role;
    }
    
    /**
     * This method will set the UserID of this rule user.
     * 
     * @param value
     *            Integer the user ID.
     */
    public void setUserID(Integer value)
    {
        this.userID = value;
    }
    
    /**
     * This method will return the UserID of this rule user.
     * 
     * @return Integer the user ID.
     */
    public Integer getUserID()
    {
        return this.userID;
    }
    
    /**
     * This method will set the UserGroupID of this rule user.
     * 
     * @param value
     *            Integer UserGroupID of this rule user.
     */
    public void setUserGroupID(Integer value)
    {
        this.userGroupID = value;
    }
    
    /**
     * This method will return the UserGroupID of this rule user.
     * 
     * @return Integer UserGroupID of this rule user.
     */
    public Integer getUserGroupID()
    {
        return this.userGroupID;
    }
    
    /**
     * This method will set the email address for this user.
     * 
     * @param value
     *            String the email address.
     */
    public void setEmailAddress(String value)
    {
        this.emailAddress = value;
    }
    
    /**
     * This method will return the email address for this user.
     * 
     * @return String the email address.
     */
    public String getEmailAddress()
    {
        return this.emailAddress;
    }
    
    //
    // Other methods
    //
    
    public String toString()
    {
        StringBuffer sb = new StringBuffer(1024);
        
        sb.append("ApprovalUserID: ").append(this.approvalUserID).append("\n");
        sb.append("ApprovalRuleID: ").append(this.approvalRuleID).append("\n");
        sb.append("ScheduleTaskID: ").append(this.scheduleTaskID).append("\n");
        sb.append("Role: ").append(this.role).append("\n");
        sb.append("UserID: ").append(this.userID).append("\n");
        sb.append("UserGroupID: ").append(this.userGroupID).append("\n");
        sb.append("EmailAddress: ").append(this.emailAddress).append("\n");

        return sb.toString();
    }
    
    /**
     * Test equality of ApprovalUserVO objects. Only the role, user ID and
     * user group ID are compared.
     */
    public boolean equals(Object rhs)
    {
        // Rows that differ only in their ID, rule, task or email count as equal, so collections of
        // these match on who takes part and in what role.
        if (!(rhs instanceof ApprovalUserVO)) {
            return false;
        }
        ApprovalUserVO that = (ApprovalUserVO)rhs;
        
        if (!RenditionUtil.eq(this.role, that.role)) {
            return false;
        }
        if (!RenditionUtil.eq(this.userID, that.userID)) {
            return false;
        }
        if (!RenditionUtil.eq(this.userGroupID, that.userGroupID)) {
            return false;
        }
        
        return true;
    }
    
    /**
     * Returns a hashcode for this <code>ApprovalUserVO</code>.
     * 
     * @return A hashcode for this object.
     */
    public int hashCode()
    {
        // A constant hash keeps hashCode consistent with the partial equals, at the cost of one
        // hash bucket for every instance.
        return 0;
    }
    
}
