package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;
import java.util.List;

/**
 * ApprovalRuleVO.java
 * <P>
 * Value object class for storing ApprovalRule information.
 */
public class ApprovalRuleVO extends BaseVO
{   
    
    private Integer approvalRuleID;
    private String approvalRuleName;
    private Short status;
    private Integer rulePriority;
    private Date lastModifiedDate;
    private List ruleUsers;
    private List taskTypes;
    private List deviceGroupIDs;
    
    private Integer siteID;
    
    /**
     * Create a new <code>ApprovalRuleVO</code> with all members initialized to
     * their default values.
     */
    public ApprovalRuleVO()
    {
    }
        
    /**
     * Copy constructor. The siteID is not copied.
     * 
     * @param that An instance of <code>ApprovalRuleVO</code> whose members will be
     *             copied into this instance.
     */
    public ApprovalRuleVO(ApprovalRuleVO that)
    {
        // Copies the list references, so both objects share and change the same user, task type
        // and device group lists; siteID is left null.
        approvalRuleID = that.approvalRuleID;
        approvalRuleName = that.approvalRuleName;
        rulePriority = that.rulePriority;
        status = that.status;
        lastModifiedDate = that.lastModifiedDate;
        ruleUsers = that.ruleUsers;
        taskTypes = that.taskTypes;
        deviceGroupIDs = that.deviceGroupIDs;
    }
    
    //
    // Member (accessor/modifier) methods.
    //
    
    /**
     * This method will set the Unique approval rule ID.
     *
     * @param value Integer primary key approval rule ID.
     */
    public void setApprovalRuleID( Integer value )
    {
        this.approvalRuleID = value;
    }
    
        /**
         *      This method will return the Unique approval rule ID.
         *
         *      @return Integer primary key approval rule ID.
         */
        public Integer getApprovalRuleID()
        {
                return this.approvalRuleID;
        }

    
        /**
         * This method will set the Name of the Approval Rule.
         *
         * @param value String Approval Rule name.
         */
        public void setApprovalRuleName( String value )
        {
                this.approvalRuleName = value;
        }

        /**
         *      This method will return the Name of the Approval Rule.
         *
         *      @return String Approval Rule name.
         */
        public String getApprovalRuleName()
        {
                return this.approvalRuleName;
        }

    
        /**
         * This method will set the status for this rule.
         *
         * @param value Short status for this rule.
         */
        public void setStatus( Short value )
        {
                this.status = value;
        }

        /**
         *      This method will return the status for this rule.
         *
         *      @return Short status for this rule.
         */
        public Short getStatus()
        {
                return this.status;
        }

    
        /**
         * This method will set the Priority for this Approval rule.
         *
         * @param value Integer Priority rating for this Rule.
         */
        public void setRulePriority( Integer value )
        {
                this.rulePriority = value;
        }

        /**
         *      This method will return the Priority for this Approval rule.
         *
         *      @return Integer Priority rating for this Rule.
         */
        public Integer getRulePriority()
        {
                return this.rulePriority;
        }

    
    /**
     * This method sets the date this approval rule was modified last.
     * 
     * @param value Date last date the approval rule was modified.
     */
    public void setLastModifiedDate(Date value)
    {
        this.lastModifiedDate = value;
    }
    
    /**
     * This method returns the date this approval rule was modified last.
     * 
     * @return Date the last date this approval rule was modified.
     */
    public Date getLastModifiedDate()
    {
        return this.lastModifiedDate;
    }

    /**
     * This method will set the rule's user list
     *
     * @param value   <code>List</code> of the users that are part of this rule
     */
    public void setRuleUsers( List value )
    {
        this.ruleUsers = value;
    }
    
    /**
     * This method will return the rule's user list.
     *
     * @return List the rule's user list
     */
    public List getRuleUsers()
    {
        return this.ruleUsers;
    }

    /**
     * This method will set the rule's task types list
     *
     * @param value   <code>List</code> of the task types associated with this rule
     */
    public void setTaskTypes( List value )
    {
        this.taskTypes = value;
    }

    
    
    /**
     * This method will return the rule's task types list.
     *
     * @return List the rule's task types list
     */
    public List getTaskTypes()
    {
        return this.taskTypes;
    }
    
    /**
     * This method will set the rule's device group list
     *
     * @param value   <code>List</code> of the device group IDs associated with this rule
     */
    public void setDeviceGroupIDs( List value )
    {
        this.deviceGroupIDs = value;
    }
    
    
    
    /**
     * This method will return the rule's device group list.
     *
     * @return List the rule's device group IDs
     */
    public List getDeviceGroupIDs()
    {
        return this.deviceGroupIDs;
    }
    
    /**
     * @return Returns the siteID.
     */
    public Integer getSiteID() {
        return this.siteID;
    }
    /**
     * @param siteID The siteID to set.
     */
    public void setSiteID(Integer siteID) {
        this.siteID = siteID;
    }
    
    //
    // Other methods
    //

        public String toString()
        {
                StringBuffer sb = new StringBuffer( 1024 );

                sb.append( "ApprovalRuleID: " ).append( this.approvalRuleID ).append( "\n" );
                sb.append( "ApprovalRuleName: " ).append( this.approvalRuleName ).append( "\n" );
                sb.append( "RulePriority: " ).append( this.rulePriority ).append( "\n" );
                sb.append( "Status: " ).append( this.status ).append( "\n" );
                sb.append( "RuleUsers: " ).append( this.ruleUsers ).append( "\n" );
                sb.append( "TaskType: " ).append( this.taskTypes ).append( "\n" );
                sb.append( "DeviceGroups: " ).append( this.deviceGroupIDs ).append( "\n" );
                sb.append( "SiteID: " ).append( this.siteID ).append( "\n" );

                return sb.toString();
        }
        
        /**
         * Test equality of ApprovalRuleVO objects. The priority and the last
         * modified date are not compared.
         */
        public boolean equals(Object rhs)
        {
            // Compares the ID, name, status, rule users, task types, device groups and siteID;
            // priority and last modified date are left out.
            if (!(rhs instanceof ApprovalRuleVO)) {
            	return false;
            }
                ApprovalRuleVO that = (ApprovalRuleVO)rhs;

                if (!RenditionUtil.eq(this.approvalRuleID, that.approvalRuleID)) {
                	return false;
                }
                if (!RenditionUtil.eq(this.approvalRuleName, that.approvalRuleName)) {
                	return false;
                }
                if (!RenditionUtil.eq(this.status, that.status)) {
                	return false;
                }
                if (!RenditionUtil.eq(this.ruleUsers, that.ruleUsers)) {
                	return false;
                }
                if (!RenditionUtil.eq(this.taskTypes, that.taskTypes)) {
                	return false;
                }
                if (!RenditionUtil.eq(this.deviceGroupIDs, that.deviceGroupIDs)) {
                	return false;
                }
                if (!RenditionUtil.eq(this.siteID, that.siteID)) {
                	return false;
                }

                return true;
        }
		/**
         * Returns a hashcode for this <code>ApprovalRuleVO</code>.
         * @return A hashcode for this object.
         */
        public int hashCode()
        {
            // A constant hash always agrees with equals, even while the lists change, but it puts
            // every instance in one hash bucket.
            return 0;
        }

}
