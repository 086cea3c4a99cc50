/*
 * Holds one file on a device file system and converts lists of such files to and from one
 * comma-delimited String. getFilesString writes name,size pairs in list order, and parseFileString
 * reads them back into new objects that carry only name and size. Equality and hashing use the
 * owning file-system ID, file name and size, so the file's own ID, date and visibility do not
 * affect matching.
 */
package com.soldator.appserver.persistence;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public class DeviceFileVO extends BaseVO
{
	/**
	 * The two visibility values stored in mVisibility.
	 */
	public static final Short VIEWABLE = new Short((short) 0);
	public static final Short HIDDEN_IN_IMAGE_SYNC_REPORT = new Short((short) 1);
	private Integer mDeviceFileID;
	private Integer mDeviceFileSystemID;
	private String mFileName;
	private Integer mFileSize;
	private Date mLastModifiedDate;
	private Short mVisibility;

	public DeviceFileVO()
	{
	}

	/**
	 * Copy Constructor
	 * @param vo
	 */
	public DeviceFileVO(DeviceFileVO vo)
	{
		// Shallow copy; the Date reference is shared with the source.
		this.mDeviceFileID 		 	= vo.mDeviceFileID;
		this.mDeviceFileSystemID 	= vo.mDeviceFileSystemID;
		this.mFileName			 	= vo.mFileName;
		this.mFileSize 		 		= vo.mFileSize;
		this.mLastModifiedDate		= vo.mLastModifiedDate;
		this.mVisibility 			= vo.mVisibility;
		
	}


	/**
	 * Uses the same three fields as equals, so equal objects hash alike.
	 */
	@Override
	public int hashCode()
	{
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result + ((this.mDeviceFileSystemID == null) ? 0 : this.mDeviceFileSystemID.hashCode());
	    result = PRIME * result + ((this.mFileName == null) ? 0 : this.mFileName.hashCode());
		result = PRIME * result + ((this.mFileSize == null) ? 0 : this.mFileSize.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj)
	{
		if (this == obj) return true;
		if (obj == null) return false;
		// Exact class match; subclass instances are never equal to this class.
		if (getClass() != obj.getClass()) return false;
	    DeviceFileVO other = (DeviceFileVO) obj;
		if (this.mDeviceFileSystemID == null)
		{
			if (other.mDeviceFileSystemID != null) return false;
		}
		else if (!this.mDeviceFileSystemID.equals(other.mDeviceFileSystemID))
		{
			return false;
		}
	    if (this.mFileName == null)
	    {
	        if (other.mFileName != null) return false;
        }
        else if (!this.mFileName.equals(other.mFileName))
        {
            return false;
        }
		if (this.mFileSize == null)
		{
			if (other.mFileSize != null) return false;
		}
		else if (!this.mFileSize.equals(other.mFileSize))
		{
			return false;
		}
		return true;
	}

	/**
	 * Converts List of DeviceFileVO to comma delimited String for Database storage.
	 * @param fileList
	 * @return comma delimited String of files
	 */
	public static String getFilesString(List fileList)
	{
		// The capacity of 256 is only an initial size; the buffer grows as needed.
		StringBuffer filesString = new StringBuffer(256);
		Iterator it = fileList.iterator();
		while(it.hasNext())
		{
			DeviceFileVO deviceFileVO = (DeviceFileVO)it.next();
			// Writes name then size, so [a.txt/10, b.bin/20] becomes "a.txt,10,b.bin,20"; a null
			// name or size is written as "null". For the pairs to read back correctly, file names
			// must not contain commas.
			filesString.append(deviceFileVO.getFileName());
			filesString.append(",");
			filesString.append(deviceFileVO.getFileSize());
			// Adds a separator only between entries, so there is no trailing comma and an empty
			// list gives "".
			if(it.hasNext())
			{
				filesString.append(",");
			}
		}

		return filesString.toString();
	}

	/**
	 * Converts comma delimited String of files into List of DeviceFileVO.
	 * @param files
	 * @return List of DeviceFileVO objects
	 */
	public static List<DeviceFileVO> parseFileString(String files)
	{
		List fileList = new ArrayList();
		// A null input gives an empty list instead of an exception.
		if(files == null)
		{
			return fileList;
		}
		// Empty tokens are skipped, so ",," acts like a single comma and can shift the name/size
		// pairing.
		StringTokenizer st = new StringTokenizer(files, ",", false);
		while(st.hasMoreTokens())
		{
			String name = st.nextToken();
			// Size stays 0 when the last name has no size token or the size is not a number, e.g.
			// "a.txt,10,b.bin" yields a.txt/10 and b.bin/0.
			Integer size = new Integer(0);
			if(st.hasMoreTokens())
			{
				try
				{
					// Only the size token is trimmed; the name is kept with any surrounding
					// spaces.
					size = Integer.valueOf(st.nextToken().trim());
				}
				catch (NumberFormatException e)
				{
					// A bad size token is still consumed, so parsing continues with the next token
					// as a name.
					e.printStackTrace();//size token is not a number
				}
			}
			// Only name and size are set; IDs, date and visibility stay null.
			DeviceFileVO deviceFileVO = new DeviceFileVO();
			deviceFileVO.setFileName(name);
			deviceFileVO.setFileSize(size);
			fileList.add(deviceFileVO);
		}
		return fileList;
	}
	
	
	public Integer getDeviceFileID()
	{
		return mDeviceFileID;
	}

	public void setDeviceFileID(Integer deviceFileID)
	{
		this.mDeviceFileID = deviceFileID;
	}

	public Integer getDeviceFileSystemID()
	{
		return mDeviceFileSystemID;
	}

	public void setDeviceFileSystemID(Integer deviceFileSystemID)
	{
		this.mDeviceFileSystemID = deviceFileSystemID;
	}

	public String getFileName()
	{
		return mFileName;
	}

	public void setFileName(String filename)
	{
		this.mFileName = filename;
	}

	public Integer getFileSize()
	{
		return mFileSize;
	}

	public void setFileSize(Integer size)
	{
		this.mFileSize = size;
	}

	public Date getLastModifiedDate()
	{
		return mLastModifiedDate;
	}

	public void setLastModifiedDate(Date lastModifiedDate)
	{
		this.mLastModifiedDate = lastModifiedDate;
	}
	
	
	public Short getVisibility()
	{
		return mVisibility;
	}
	
	public void setVisibility(Short view)
	{
		this.mVisibility = view;
	}

}
