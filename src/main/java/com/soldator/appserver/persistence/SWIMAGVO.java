package com.soldator.appserver.persistence;

import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.SerializationSupport;

import java.io.IOException;
import java.util.Date;

/**
 * The Value Object for the SWIMAGEJB.
 * <br>
 * The data block is kept in serialized string form in the dataBlock field.
 */

public class SWIMAGVO extends BaseVO
{
	/**
	 * Holds one device data block in serialized string form; equals and hashCode use only device
	 * ID, data block, block type and use type, so two copies that differ only in data ID or dates
	 * are equal.
	 */
	private Integer mDataID;

	private Integer mDeviceID;

	private String mDataBlock;

	private Integer mBlockType;
	
	private Integer mUseType;

	private Date mCreateDate;

	private Date mLastModifiedDate;

	public static final int SYSOID_BLOCK_TYPE = 1;

	public static final int USED_BY_CISCO = 0;
	
	public static final int USED_BY_OPSWARE = 1;
	
	public SWIMAGVO() {
		// Use type defaults to USED_BY_CISCO unless it is set later.
		mUseType = new Integer(USED_BY_CISCO);
	}

	/**
	 * deviceID may be a String, which must parse as an int or NumberFormatException is thrown, or
	 * an Integer; any other type, including null, throws.
	 */
	public SWIMAGVO(Object deviceID, byte[] dataBlock, int blockType) {
		if(deviceID instanceof String)
			mDeviceID = new Integer((String)deviceID);
		else if(deviceID instanceof Integer)
			mDeviceID = (Integer)deviceID;
		else
			throw new RenditionUncheckedException("deviceID must be a String or Integer");
		mBlockType = new Integer(blockType);
		// The bytes are serialized straight away, so mDataBlock holds the encoded string and not
		// the array.
		setDataBlock(dataBlock);
		mUseType = new Integer(USED_BY_CISCO);
	}
	
	public SWIMAGVO(SWIMAGVO vo) {
		mDataID = vo.mDataID;
		mDeviceID = vo.mDeviceID;
		mDataBlock = vo.mDataBlock;
		mBlockType = vo.mBlockType;
		mUseType = vo.mUseType;
		mCreateDate = vo.mCreateDate;
		mLastModifiedDate = vo.mLastModifiedDate;
	}

	@Override
	public int hashCode() {
		final int PRIME = 31;
		int result = 1;
		result = PRIME * result
				+ ((mDeviceID == null) ? 0 : mDeviceID.hashCode());
		result = PRIME * result
				+ ((mDataBlock == null) ? 0 : mDataBlock.hashCode());
		result = PRIME * result
				+ ((mBlockType == null) ? 0 : mBlockType.hashCode());
		result = PRIME * result
				+ ((mUseType == null) ? 0 : mUseType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if(this == obj)
			return true;
		if(obj == null)
			return false;
		// Compares getClass rather than using instanceof, so a subclass is never equal to this
		// class.
		if(getClass() != obj.getClass())
			return false;
		SWIMAGVO other = (SWIMAGVO)obj;
		if(mDeviceID == null) {
			if(other.mDeviceID != null)
				return false;
		}
		else if(!mDeviceID.equals(other.mDeviceID))
			return false;
		if(mDataBlock == null) {
			if(other.mDataBlock != null)
				return false;
		}
		else if(!mDataBlock.equals(other.mDataBlock))
			return false;
		if(mBlockType == null) {
			if(other.mBlockType != null)
				return false;
		}
		else if(!mBlockType.equals(other.mBlockType))
			return false;
		if(mUseType == null) {
			if(other.mUseType != null)
				return false;
		}
		else if(!mUseType.equals(other.mUseType))
			return false;
		return true;
	}

	/**
	 * Get the block type.
	 * <br>
	 * @return The type of data stored.
	 */
	public Integer getBlockType() {
		return mBlockType;
	}

	/**
	 * Set the block type.
	 * <br>
	 * @param blockType The type of data stored.
	 */
	public void setBlockType(Integer blockType) {
		mBlockType = blockType;
	}

	/**
	 * Return the create date for record.
	 * <br>
	 * @return The create date for the record.
	 */
	public Date getCreateDate() {
		return mCreateDate;
	}

	/**
	 * Set the create date for the record.
	 * <br>
	 * @param createDate The create date for the record.
	 */
	public void setCreateDate(Date createDate) {
		mCreateDate = createDate;
	}

	/**
	 * Get the data block.  This is the block that is sent to/from the device.
	 * <br>
	 * @return A byte[] block of data.
	 */
	public byte[] getDataBlock() {
		// Decodes the stored string each time it is called, so every call returns a new array, and
		// decode failures are rethrown unchecked.
		byte[] data = null;
		try {
			data = (byte[])SerializationSupport.decodeToObject(mDataBlock);
		}
		catch(IOException ex) {
			throw new RenditionUncheckedException(Message.get("deserialize", ex));
		}
		catch(ClassNotFoundException ex) {
			throw new RenditionUncheckedException(Message.get("deserialize", ex));
		}
		return data;
	}

	/**
	 * Return the serialized version of the data block.
	 * <br>
	 * @return The serialized data block.
	 */
	public String getSerializedDataBlock() {
		return mDataBlock;
	}

	/**
	 * Set the serialized version of the data block.
	 * <br>
	 * @param dataBlock A String that represents the serialized data block.
	 */
	public void setSerializedDataBlock(String dataBlock) {
		// Stores the string as it is given; it is only checked when getDataBlock decodes it.
		mDataBlock = dataBlock;
	}

	/**
	 * Set the data block.  This is the block that is sent to/from the device.
	 * <br>
	 * @param dataBlock A byte[] block of data.
	 */
	public void setDataBlock(byte[] dataBlock) {
		try {
			// Serialization failures are rethrown as an unchecked exception so callers need no
			// throws clause.
			mDataBlock = SerializationSupport.encodeToString(dataBlock);
		}
		catch(IOException ex) {
			throw new RenditionUncheckedException(Message.get("serialize", ex));
		}
	}

	/**
	 * Get the data ID for this image.
	 * <br>
	 * @return The data ID for this image.
	 */
	public Integer getDataID() {
		return mDataID;
	}

	/**
	 * Set the data ID for this image.
	 * <br>
	 * @param dataID The data ID for this image.
	 */
	public void setDataID(Integer dataID) {
		mDataID = dataID;
	}

	/**
	 * Get the device ID this image is for.
	 * <br>
	 * @return The ID of the device this image is for.
	 */
	public Integer getDeviceID() {
		return mDeviceID;
	}

	/**
	 * Set the device ID this image is for.
	 * <br>
	 * @param deviceID The ID of the device this image is for.
	 */
	public void setDeviceID(Integer deviceID) {
		mDeviceID = deviceID;
	}

	/**
	 * Return the last date modified for this record.
	 * <br>
	 * @return The last date modified for this record.
	 */
	public Date getLastModifiedDate() {
		return mLastModifiedDate;
	}

	/**
	 * Set the last modified date for this record.
	 * <br>
	 * @param lastModifiedDate The last modified date for this record.
	 */
	public void setLastModifiedDate(Date lastModifiedDate) {
		mLastModifiedDate = lastModifiedDate;
	}

	/**
	 * Who is using the data.
	 * <br>
	 * @return Tells the UI who is responsible for the image.
	 */
	public Integer getUseType() {
		return mUseType;
	}

	/**
	 * Set who is using the data.
	 * <br>
	 * @param useType Tells the UI who is responsible for the image.
	 */
	public void setUseType(Integer useType) {
		this.mUseType = useType;
	}

}
