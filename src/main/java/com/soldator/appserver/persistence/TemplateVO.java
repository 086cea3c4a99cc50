/*
 * Holds a template's identity, classification, text, audit user IDs and dates, site ID and a
 * collection of drivers. Each value is both a public field and a pair of accessors, and all
 * accessors except the site ID pair are final. The copy constructor clones the two dates but
 * shares the drivers collection. toString gives a multi-line, column-aligned dump. The static
 * helper looks up a role's display name by key.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.Message;

import java.util.Collection;
import java.util.Date;

public class TemplateVO
extends BaseVO
{

    private static final long serialVersionUID = 20080530L;

    /**
     * Public fields let callers skip the accessors entirely. The final accessors cannot be
     * overridden, but getSiteID and setSiteID can.
     */
    public Integer      m_siteID;
    public Integer      m_templateID;
    public String       m_name;
    public String       m_comments;
    public String       m_vendor;
    public String       m_role;
    public String       m_model;
    public String       m_component;
    public String       m_templateMode;
    public String       m_templateText;
    public Integer      m_createUserID;
    public Date         m_createDate;
    public Integer      m_lastModifiedUserID;
    public Date         m_lastModifiedDate;

    /**
     * Raw Collection, so the element type is not declared here.
     */
    public Collection   m_drivers;

    public TemplateVO()
    {

    }

    public TemplateVO( TemplateVO tvo )
    {
        m_templateID = tvo.m_templateID;
        m_name          = tvo.m_name;
        m_comments      = tvo.m_comments;
        m_vendor        = tvo.m_vendor;
        m_role          = tvo.m_role;
        m_model         = tvo.m_model;
        m_component     = tvo.m_component;
        m_templateMode  = tvo.m_templateMode;
        m_templateText  = tvo.m_templateText;

        m_createUserID  = tvo.m_createUserID;
        // Each date is cloned so changing one object's date through setTime leaves the other
        // alone. A null date stays null by default.
        if( tvo.m_createDate != null )
            m_createDate = new Date( tvo.m_createDate.getTime() );

        m_lastModifiedUserID = tvo.m_lastModifiedUserID;
        if( tvo.m_lastModifiedDate != null )
            m_lastModifiedDate = new Date( tvo.m_lastModifiedDate.getTime() );

        // The same collection object is shared, so adding or removing drivers through either
        // template shows in both.
        m_drivers       = tvo.m_drivers;

        // Read through getSiteID, which is not final, so a subclass override of it decides the
        // copied value.
        m_siteID        = tvo.getSiteID();
    }

    public final void setTemplateID( Integer templateID )
    {
        m_templateID = templateID;
    }
    public final Integer getTemplateID()
    {
        return m_templateID;
    }

    public final void setName( String name )
    {
        m_name = name;
    }
    public final String getName()
    {
        return m_name;
    }

    public final void setComments( String comments )
    {
        m_comments = comments;
    }
    public final String getComments()
    {
        return m_comments;
    }

    public final void setVendor( String vendor )
    {
        m_vendor = vendor;
    }
    public final String getVendor()
    {
        return m_vendor;
    }

    public final void setRole( String role )
    {
        m_role = role;
    }
    public final String getRole()
    {
        return m_role;
    }

    public final void setModel( String model )
    {
        m_model = model;
    }
    public final String getModel()
    {
        return m_model;
    }

    public final void setComponent( String component )
    {
        m_component = component;
    }
    public final String getComponent()
    {
        return m_component;
    }

    public final void setTemplateMode( String templateMode )
    {
        m_templateMode = templateMode;
    }
    public final String getTemplateMode()
    {
        return m_templateMode;
    }

    public final void setTemplateText( String templateText )
    {
        m_templateText = templateText;
    }
    public final String getTemplateText()
    {
        return m_templateText;
    }

    public final void setCreateUserID( Integer createUserID )
    {
        m_createUserID = createUserID;
    }
    public final Integer getCreateUserID()
    {
        return m_createUserID;
    }

    public final void setCreateDate( Date createDate )
    {
        m_createDate = createDate;
    }
    public final Date getCreateDate()
    {
        return m_createDate;
    }

    public final void setLastModifiedUserID( Integer lastModifiedUserID )
    {
        m_lastModifiedUserID = lastModifiedUserID;
    }
    public final Integer getLastModifiedUserID()
    {
        return m_lastModifiedUserID;
    }

    public final void setLastModifiedDate( Date lastModifiedDate )
    {
        m_lastModifiedDate = lastModifiedDate;
    }
    public final Date getLastModifiedDate()
    {
        return m_lastModifiedDate;
    }

    public final void setDrivers( Collection drivers )
    {
        m_drivers = drivers;
    }
    public final Collection getDrivers()
    {
        return m_drivers;
    }

    public Integer getSiteID()
    {
        return m_siteID;
    }

    public void setSiteID(Integer m_siteid)
    {
        m_siteID = m_siteid;
    }

    public String toString()
    {
        StringBuffer sb = new StringBuffer(1000);
        // Each label is padded to 20 columns before its value, for example "TemplateID
        // 12". Null values print as "null". The drivers collection is not printed.
        sb.append("TemplateID          ").append(m_templateID).append("\n");
        sb.append("Name                ").append(m_name).append("\n");
        sb.append("Comments            ").append(m_comments).append("\n");
        sb.append("Vendor              ").append(m_vendor).append("\n");
        sb.append("Role                ").append(m_role).append("\n");
        sb.append("Model               ").append(m_model).append("\n");
        sb.append("Component           ").append(m_component).append("\n");
        sb.append("TemplateMode        ").append(m_templateMode).append("\n"); 
        sb.append("TemplateText        ").append(m_templateText).append("\n");
        sb.append("CreateUserID        ").append(m_createUserID).append("\n");
        sb.append("CreateDate          ").append(m_createDate).append("\n");
        sb.append("LastModifiedUserID  ").append(m_lastModifiedUserID).append("\n");
        sb.append("LastModifiedDate    ").append(m_lastModifiedDate).append("\n");
        sb.append("SiteID              ").append(m_siteID).append("\n");
        return sb.toString();
    }

    public static String getLocalizedTemplateRoleName( String roleName )
    {
        // Builds the key by prefixing the role name, so "router" becomes "template/role/router",
        // and passes the raw role name as the second argument. A null role gives the key
        // "template/role/null".
        return Message.getd("template/role/" + roleName, roleName);
    }

}
