/*
 * Holds one device view record: an ID, a name, a description, an enabled flag, a default device
 * group ID, a last-modified date and an applies-to code, stored alongside whatever
 * AbstractDeviceViewVO carries. The copy constructor builds a separate copy. equals and hashCode
 * both use the same seven fields declared here, so equal objects hash alike. isValidViewID checks
 * an ID range without needing an instance.
 */
package com.soldator.appserver.persistence;

import com.soldator.util.RenditionUtil;
import com.soldator.util.ViewUtil;

import java.io.Serializable;
import java.util.Date;

public class DeviceViewVO
extends AbstractDeviceViewVO
implements Serializable
{
	protected Integer	m_viewID;
	protected String	m_viewName;
	protected String	m_description;
	protected Short		m_enabled;
	protected Integer	m_defaultDeviceGroupID;
	protected Date		m_lastModifiedDate;
	/**
	 * Starts as ViewUtil.APPLIES_TO_DEVICE, so an object made with the no-argument constructor
	 * already carries that code. The copy constructor overwrites it with the source's value.
	 */
	protected Integer	m_appliesTo = ViewUtil.APPLIES_TO_DEVICE;
	
	public DeviceViewVO()
	{
		super();
	}
	
	public DeviceViewVO( DeviceViewVO that )
	{
		super(that);
		
		this.m_viewID					= that.m_viewID;
		this.m_viewName					= that.m_viewName;
		this.m_description				= that.m_description;
		this.m_enabled					= that.m_enabled;
		this.m_defaultDeviceGroupID		= that.m_defaultDeviceGroupID;
		// Builds a new Date from the source's millisecond value, so later changes to either
		// object's Date do not reach the other. The remaining fields are Integer, Short and String
		// values, which are immutable and can be shared.
		this.m_lastModifiedDate			= that.m_lastModifiedDate==null ? null : new Date( that.m_lastModifiedDate.getTime() );
		this.m_appliesTo				= that.m_appliesTo;
	}

	public Integer getDeviceViewID()
	{
		return m_viewID;
	}

	public void setDeviceViewID(Integer pViewID)
	{
		m_viewID = pViewID;
	}

	public String getViewName()
	{
		return m_viewName;
	}

	public void setViewName(String pViewName)
	{
		m_viewName = pViewName;
	}

	public Short getEnabled()
	{
		return m_enabled;
	}

	public void setEnabled(Short pEnabled)
	{
		m_enabled = pEnabled;
	}

	public Integer getDefaultDeviceGroupID()
	{
		return m_defaultDeviceGroupID;
	}

	public void setDefaultDeviceGroupID(Integer pDefaultDeviceGroupID)
	{
		m_defaultDeviceGroupID = pDefaultDeviceGroupID;
	}

	public String getDescription()
	{
		return m_description;
	}

	public void setDescription(String pDescription)
	{
		m_description = pDescription;
	}

	public Date getLastModifiedDate()
	{
		return m_lastModifiedDate;
	}

	public void setLastModifiedDate	(Date pLastModifiedDate)
	{
		// Keeps the caller's Date instance itself, so changing that Date afterwards also changes
		// this object.
		m_lastModifiedDate = pLastModifiedDate;
	}
	
	public Integer getAppliesTo()
	{
		return m_appliesTo;
	}

	public void setAppliesTo(Integer pAppliesTo)
	{
		m_appliesTo = pAppliesTo;
	}

	@Override
    public String toString()
	{
        StringBuffer sb = new StringBuffer( 500 );

        sb.append( '{' );
        sb.append( "DeviceViewID=" ).append( m_viewID );
        sb.append( " Name=" ).append( m_viewName );
        sb.append( " Description=" ).append( m_description );
        sb.append( " Enabled=" ).append( m_enabled );
        sb.append( " DefaultDeviceGroupID=" ).append( m_defaultDeviceGroupID );
        sb.append( " LastModifiedDate=" ).append( m_lastModifiedDate );
        sb.append( " AppliesTo=" ).append( m_appliesTo );
        sb.append( '}' );

        return sb.toString();
    }
	
	/**
	 * Compares only the seven fields declared in this class, each with RenditionUtil.eq, and
	 * returns false at the first mismatch. Nothing from AbstractDeviceViewVO is compared. The
	 * instanceof test also rejects null.
	 */
	@Override
	public boolean equals( Object pOther )
	{
		if(!(pOther instanceof DeviceViewVO))
		{
			return false;
		}
		DeviceViewVO that = (DeviceViewVO)pOther;

		if(!RenditionUtil.eq( this.m_viewID, that.m_viewID ))
		{
			return false;
		}
		if(!RenditionUtil.eq( this.m_viewName,that.m_viewName ))
		{
			return false;
		}
		if(!RenditionUtil.eq( this.m_description, that.m_description ))
		{
			return false;
		}
		if(!RenditionUtil.eq( this.m_enabled, that.m_enabled ))
		{
			return false;
		}
		if(!RenditionUtil.eq( this.m_defaultDeviceGroupID, that.m_defaultDeviceGroupID ))
		{
			return false;
		}
		if(!RenditionUtil.eq( this.m_lastModifiedDate, that.m_lastModifiedDate ))
		{
			return false;
		}
		if(!RenditionUtil.eq( this.m_appliesTo, that.m_appliesTo ))
		{
			return false;
		}
		return true;
	}
	
	/**
	 * Combines the same seven fields as equals: each step multiplies by 37 and adds the field's
	 * hash, a null field counts as 0, and int overflow wraps. For example, a view ID of 5 gives
	 * 37*17+5 = 634 after the first step.
	 */
	@Override
	public int hashCode()
	{
		int result = 17;
		result = 37*result + (this.m_viewID != null ? this.m_viewID.hashCode() : 0);
		result = 37*result + (this.m_viewName != null ? this.m_viewName.hashCode() : 0);
		result = 37*result + (this.m_description != null ? this.m_description.hashCode() : 0);
		result = 37*result + (this.m_enabled != null ? this.m_enabled.hashCode() : 0);
		result = 37*result + (this.m_defaultDeviceGroupID != null ? this.m_defaultDeviceGroupID.hashCode() : 0);
		result = 37*result + (this.m_lastModifiedDate != null ? this.m_lastModifiedDate.hashCode() : 0); 
		result = 37*result + (this.m_appliesTo != null ? this.m_appliesTo.hashCode() : 0); 
		return result;
	}

	/**
	 * Accepts only IDs 1 to 3 inclusive. Null, 0 and 4 return false, while 1, 2 and 3 return true.
	 */
	public static boolean isValidViewID(Integer pViewID)
	{
		if(pViewID == null)
		{
			return false;
		}
		
		if(	(pViewID.intValue() >= 1) && (pViewID.intValue() <= 3))
		{
			return true;
		}
		
		return false;
	}

	/**
	 * Returns the stored name unchanged, the same value getViewName gives.
	 */
	public String getLocalizedViewName()
	{
		return this.m_viewName;
	}
}
