/*
 * Holds one authentication rule row as a serializable value object: plain getters and setters
 * carry its fields, and the copy constructor duplicates it. Equality and hashing cover every field
 * except siteName, so two rules that differ only in site name are equal and hash alike. Ordering
 * through compareTo looks at rulePriority alone. Sorting a list of these therefore ranks rules by
 * priority, while equals still compares every field, so two rules with the same priority compare
 * as 0 yet may be unequal.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;

import java.util.Date;

/**
 * Implements the raw Comparable type, so compareTo accepts any Object and callers get no
 * compile-time check of the argument type.
 */
public class AuthenticationRuleVO extends BaseVO implements Comparable {
    private static final long serialVersionUID = 3L;

    protected Integer authenticationRuleID;
    protected String ruleName;
    protected Short ruleType;
    protected Integer rulePriority;
    protected String rulePattern;
    protected String startRange;
    protected String endRange;
    protected String comments;
    protected Date changeDate;
    protected Integer lastModifiedUserID;
    protected Integer deviceAuthenticationID;
    protected Integer deviceGroupID;
    protected Integer siteID;
    /**
     * Carried along by the copy constructor and the accessors, but left out of equals, hashCode
     * and toString.
     */
    protected String siteName;

    public AuthenticationRuleVO() {
    }

    /**
     * Returns a copy of the given <code>AuthenticationRuleVO</code>; the change date is copied as a new object.
     */
    public AuthenticationRuleVO(AuthenticationRuleVO that) {
        // BaseVO's copy constructor copies no state, so the copy starts with an empty reflective
        // method cache.
        super(that);
        // Apart from changeDate, fields share the source's references; Integer, Short and String
        // are immutable, so sharing them cannot leak changes between the two objects.
        this.authenticationRuleID = that.authenticationRuleID;
        this.ruleName = that.ruleName;
        this.ruleType = that.ruleType;
        this.rulePriority = that.rulePriority;
        this.rulePattern = that.rulePattern;
        this.startRange = that.startRange;
        this.endRange = that.endRange;
        this.comments = that.comments;
        this.changeDate = that.changeDate == null ? null : new Date(that.changeDate.getTime());
        this.lastModifiedUserID = that.lastModifiedUserID;
        this.deviceAuthenticationID = that.deviceAuthenticationID;
        this.deviceGroupID = that.deviceGroupID;
        this.siteID = that.siteID;
        this.siteName = that.siteName;
    }

    public Integer getAuthenticationRuleID() {
        return authenticationRuleID;
    }

    public void setAuthenticationRuleID(Integer authenticationRuleID) {
        this.authenticationRuleID = authenticationRuleID;
    }

    public String getRuleName() {
        return ruleName;
    }

    public void setRuleName(String ruleName) {
        this.ruleName = ruleName;
    }

    public Short getRuleType() {
        return ruleType;
    }

    public void setRuleType(Short ruleType) {
        this.ruleType = ruleType;
    }

    public Integer getRulePriority() {
        return rulePriority;
    }

    public void setRulePriority(Integer rulePriority) {
        this.rulePriority = rulePriority;
    }

    public String getRulePattern() {
        return rulePattern;
    }

    public void setRulePattern(String rulePattern) {
        this.rulePattern = rulePattern;
    }

    public String getStartRange() {
        return startRange;
    }

    public void setStartRange(String startRange) {
        this.startRange = startRange;
    }

    public String getEndRange() {
        return endRange;
    }

    public void setEndRange(String endRange) {
        this.endRange = endRange;
    }

    public String getComments() {
        return comments;
    }

    public void setComments(String comments) {
        this.comments = comments;
    }

    public Date getChangeDate() {
        return changeDate;
    }

    public void setChangeDate(Date changeDate) {
        this.changeDate = changeDate;
    }

    public Integer getLastModifiedUserID() {
        return lastModifiedUserID;
    }

    public void setLastModifiedUserID(Integer lastModifiedUserID) {
        this.lastModifiedUserID = lastModifiedUserID;
    }

    public Integer getDeviceAuthenticationID() {
        return deviceAuthenticationID;
    }

    public void setDeviceAuthenticationID(Integer deviceAuthenticationID) {
        this.deviceAuthenticationID = deviceAuthenticationID;
    }

    public Integer getDeviceGroupID() {
        return deviceGroupID;
    }

    public void setDeviceGroupID(Integer deviceGroupID) {
        this.deviceGroupID = deviceGroupID;
    }

    public Integer getSiteID() {
        return siteID;
    }

    public void setSiteID(Integer siteID) {
        this.siteID = siteID;
    }

    public String toString() {
        // Builds label=value entries inside braces with no separator between them, as in
        // {authenticationRuleID=5ruleName=..., ending with the siteID entry; null fields print as
        // null.
        StringBuffer str = new StringBuffer(200);
        str.append('{');
        str.append("authenticationRuleID=").append(authenticationRuleID);
        str.append("ruleName=").append(ruleName);
        str.append("ruleType=").append(ruleType);
        str.append("rulePriority=").append(rulePriority);
        str.append("rulePattern=").append(rulePattern);
        str.append("startRange=").append(startRange);
        str.append("endRange=").append(endRange);
        str.append("comments=").append(comments);
        str.append("changeDate=").append(changeDate);
        str.append("lastModifiedUserID=").append(lastModifiedUserID);
        str.append("deviceAuthenticationID=").append(deviceAuthenticationID);
        str.append("deviceGroupID=").append(deviceGroupID);
        str.append("siteIDID=").append(siteID);
        str.append('}');

        return str.toString();
    }

    public boolean equals(Object pOther) {
        // instanceof also rejects null, and it accepts subclasses, whose extra fields are then
        // ignored.
        if (!(pOther instanceof AuthenticationRuleVO)) {
            return false;
        }

        AuthenticationRuleVO that = (AuthenticationRuleVO) pOther;

        // Fields are compared in declaration order and the method returns at the first mismatch;
        // the fields checked here are exactly the ones hashed in hashCode, which keeps the two
        // methods consistent.
        if (!RenditionUtil.eq(authenticationRuleID, that.authenticationRuleID)) return false;
        if (!RenditionUtil.eq(ruleName, that.ruleName)) return false;
        if (!RenditionUtil.eq(ruleType, that.ruleType)) return false;
        if (!RenditionUtil.eq(rulePriority, that.rulePriority)) return false;
        if (!RenditionUtil.eq(rulePattern, that.rulePattern)) return false;
        if (!RenditionUtil.eq(startRange, that.startRange)) return false;
        if (!RenditionUtil.eq(endRange, that.endRange)) return false;
        if (!RenditionUtil.eq(comments, that.comments)) return false;
        if (!RenditionUtil.eq(changeDate, that.changeDate)) return false;
        if (!RenditionUtil.eq(lastModifiedUserID, that.lastModifiedUserID)) return false;
        if (!RenditionUtil.eq(deviceAuthenticationID, that.deviceAuthenticationID)) return false;
        if (!RenditionUtil.eq(deviceGroupID, that.deviceGroupID)) return false;
        if (!RenditionUtil.eq(siteID, that.siteID)) return false;
        return true;
    }

    public int hashCode() {
        // Each field multiplies the running total by 37 and adds its own hash, with null adding 0.
        // For example, authenticationRuleID = 5 makes the first step 37 * 17 + 5 = 634; int
        // overflow in later steps just wraps.
        int result = 17;

        result = 37 * result + (authenticationRuleID != null ? authenticationRuleID.hashCode() : 0);
        result = 37 * result + (ruleName != null ? ruleName.hashCode() : 0);
        result = 37 * result + (ruleType != null ? ruleType.hashCode() : 0);
        result = 37 * result + (rulePriority != null ? rulePriority.hashCode() : 0);
        result = 37 * result + (rulePattern != null ? rulePattern.hashCode() : 0);
        result = 37 * result + (startRange != null ? startRange.hashCode() : 0);
        result = 37 * result + (endRange != null ? endRange.hashCode() : 0);
        result = 37 * result + (comments != null ? comments.hashCode() : 0);
        result = 37 * result + (changeDate != null ? changeDate.hashCode() : 0);
        result = 37 * result + (lastModifiedUserID != null ? lastModifiedUserID.hashCode() : 0);
        result = 37 * result + (deviceAuthenticationID != null ? deviceAuthenticationID.hashCode() : 0);
        result = 37 * result + (deviceGroupID != null ? deviceGroupID.hashCode() : 0);
        result = 37 * result + (siteID != null ? siteID.hashCode() : 0);
        return result;
    }

    public int compareTo(Object o) {
        if (o instanceof AuthenticationRuleVO) {
            AuthenticationRuleVO other = (AuthenticationRuleVO) o;
            // Both priorities must be non-null, or Integer.compareTo throws NullPointerException;
            // a lower priority sorts first, so priority 1 against 3 gives a negative result.
            return this.rulePriority.compareTo(other.getRulePriority());
        } else {
            // Any argument that is not a rule, null included, ranks this rule first.
            return -1;
        }
    }

    public String getSiteName() {
        return siteName;
    }

    public void setSiteName(String siteName) {
        this.siteName = siteName;
    }
}
