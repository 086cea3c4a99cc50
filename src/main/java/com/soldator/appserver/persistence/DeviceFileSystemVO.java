/*
 * Holds one device's file-system record: identity (file-system ID, device ID, name), total and
 * free memory, a label, the file list as one String, diagnostic and modification dates, and boot
 * and OS image names. The name-and-device constructor fills defaults for a new record, the copy
 * constructor clones another instance, and plain accessors read and write each field. Equality and
 * hashing use only device ID and name, so the memory, file and date fields can change without
 * changing which record an object matches.
 */
package com.soldator.appserver.persistence;

import java.util.Calendar;
import java.util.Date;

public class DeviceFileSystemVO extends BaseVO
{
	private Integer mDeviceFileSystemID;
	private Integer mDeviceID;
	private String mName;
	private Long mTotalMemory;
	private Long mFreeMemory;
	private String mLabel;
	/**
	 * Kept as a single String rather than a list; DeviceFileVO.getFilesString and parseFileString
	 * convert between a list of DeviceFileVO and a comma-delimited String.
	 */
	private String mFiles; // a list of all the files
	private Date mLastModifiedDate;
	private Date mLastDiagnosticDate;
	private String mBootImage;
	private String mOSImage;
	

	public DeviceFileSystemVO()
	{
	}

	/**
	 * Copy Constructor
	 * @param vo
	 */
	public DeviceFileSystemVO(DeviceFileSystemVO vo)
	{
		// Field-by-field copy of references: the two instances share the same Date objects, so
		// mutating a Date from one shows in the other.
		this.mDeviceFileSystemID = vo.mDeviceFileSystemID;
		this.mDeviceID 			 = vo.mDeviceID;
		this.mName			 	 = vo.mName;
		this.mTotalMemory 		 = vo.mTotalMemory;
		this.mFreeMemory 		 = vo.mFreeMemory;
		this.mFiles 	 		 = vo.mFiles;
		this.mLabel 			 = vo.mLabel;
		this.mLastDiagnosticDate = vo.mLastDiagnosticDate;
		this.mLastModifiedDate	 = vo.mLastModifiedDate;
		this.mBootImage			 = vo.mBootImage;
		this.mOSImage			 = vo.mOSImage;

	}

	public DeviceFileSystemVO(String name, Integer deviceID)
	{
		// The ID starts at -1 and the memory counters at 0, files and label empty, and both images
		// null.
		mDeviceFileSystemID 		= new Integer(-1);
		this.mDeviceID 				= deviceID;
		this.mName					= name;
		this.mTotalMemory 			= new Long(0);
		this.mFreeMemory 			= new Long(0);
		this.mFiles					= "";
		this.mLabel 				= "";
		// Each date comes from a separate Calendar call, so the two may differ by a few
		// milliseconds.
		this.mLastDiagnosticDate 	= Calendar.getInstance().getTime();
		this.mLastModifiedDate		= Calendar.getInstance().getTime();
		this.mBootImage				= null;
		this.mOSImage			 	= null;
	}

	public void setDeviceFileSystemID(Integer deviceFileSystemID)
	{
		this.mDeviceFileSystemID = deviceFileSystemID;
	}

	public Integer getDeviceFileSystemID()
	{
		return mDeviceFileSystemID;
	}

	public void setDeviceID(Integer deviceID)
	{
		this.mDeviceID = deviceID;
	}

	public Integer getDeviceID()
	{
		return mDeviceID;
	}

	public Long getFreeMemory()
	{
		return mFreeMemory;
	}

	public String getLabel()
	{
		return mLabel;
	}

	public Long getTotalMemory()
	{
		return mTotalMemory;
	}

	public void setFreeMemory(Long freeMemory)
	{
		this.mFreeMemory = freeMemory;
	}

	public void setLabel(String label)
	{
		this.mLabel = label;
	}

	public void setTotalMemory(Long totalMemory)
	{
		this.mTotalMemory = totalMemory;

	}

	public String getName()
	{
		return this.mName;
	}

	public void setName(String name)
	{
		this.mName = name;
	}

	public String getFiles()
	{
		return mFiles;
	}

	public void setFiles(String files)
	{
		this.mFiles = files;
	}

	public Date getLastDiagnosticDate()
	{
		return mLastDiagnosticDate;
	}

	public void setLastDiagnosticDate(Date date)
	{
		mLastDiagnosticDate = date;
	}

	public Date getLastModifiedDate()
	{
		return mLastModifiedDate;
	}

	public void setLastModifiedDate(Date date)
	{
		mLastModifiedDate = date;
	}

	public String getBootImage()
	{
		return mBootImage;
	}
	
	public void setBootImage(String bootImage)
	{
		mBootImage = bootImage;
	}
	
	public String getOSImage()
	{
		return mOSImage;
	}
	
	public void setOSImage(String image)
	{
		mOSImage = image;
	}
	
	
	/**
	 * Hashes only device ID and name, matching equals; for device ID 5 and a null name: 31*1+5 =
	 * 36, then 31*36+0 = 1116.
	 */
	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((this.mDeviceID == null) ? 0 : this.mDeviceID.hashCode());
		result = PRIME * result + ((this.mName == null) ? 0 : this.mName.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class match, so a subclass instance never equals a DeviceFileSystemVO even with
		// the same ID and name.
		if (getClass() != obj.getClass()) return false;
	    DeviceFileSystemVO other = (DeviceFileSystemVO) obj;
		// Null-safe comparison: two null device IDs count as equal, while null against a value
		// does not.
		if (this.mDeviceID == null)
		{
			if (other.mDeviceID != null) return false;
		}
		else if (!this.mDeviceID.equals(other.mDeviceID))
		{
			return false;
		}
		if (this.mName == null)
		{
			if (other.mName != null) return false;
		}
		else if (!this.mName.equals(other.mName))
		{
			return false;
		}
		return true;
	}


}
