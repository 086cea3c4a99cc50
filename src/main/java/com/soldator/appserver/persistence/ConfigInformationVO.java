/*
 * Carries read-only details of one stored configuration; everything is set through the
 * constructor, and no setters exist afterward.
 */
package com.soldator.appserver.persistence;

import java.util.Date;

/**
 * A <code>ConfigInformationVO</code> contains information about a specific configuration.
 */
public class ConfigInformationVO extends BaseVO {

    private Integer m_deviceDataID;

    private String m_displayName;

    private Date m_createDate;

    private String m_comments;

    private String m_accessTrigger;

    private String m_blockType;

    /**
     * Returns a new <code>ConfigInformationVO</code>, setting all values at once.
     */
    public ConfigInformationVO(Integer deviceDataID, String displayName, Date createDate, String comments, String accessTrigger, String blockType) {
        // Values are stored as given, nulls included, and the Date is kept by reference.
        m_deviceDataID = deviceDataID;
        m_displayName = displayName;
        m_createDate = createDate;
        m_comments = comments;
        m_accessTrigger = accessTrigger;
        m_blockType= blockType;

    }

    public Integer getDeviceDataID() {
        return m_deviceDataID;
    }

    public String getDisplayName() {
        return m_displayName;
    }

    public Date getCreateDate() {
        return m_createDate;
    }

    public String getComments() {
        return m_comments;
    }
    
    /**
     * Unlike the other accessors, this one has no get prefix, so BaseVO.getMethods does not list
     * it.
     */
    public String AccessTrigger() {
        return m_accessTrigger;
    }
    
    public String getBlockType() {
        return m_blockType;
    }
}
