package com.soldator.appserver;

import com.github.difflib.DiffUtils;
import com.github.difflib.UnifiedDiffUtils;
import com.soldator.appserver.persistence.BasicIPVO;
import com.soldator.appserver.persistence.DeviceAccessLogVO;
import com.soldator.appserver.persistence.DeviceDataVO;
import com.soldator.appserver.persistence.DeviceInformationVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ModelVO;
import com.soldator.appserver.persistence.ShowInterfacesVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.appserver.persistence.ValueObjectSQLUtil;
import com.soldator.dib.DeviceData;
import com.soldator.util.DateUtil;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;
import com.soldator.util.SerializationSupport;
import com.soldator.util.log.Log;
import com.soldator.util.log.LogPrinter;

import java.io.IOException;
import java.sql.SQLException;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.List;

/**
 * The stored data of the devices: the log of each access to a device (RN_DEVICE_ACCESS_LOG) and
 * the data blocks taken then (RN_DEVICE_DATA): configurations, the diagnostics (routing table,
 * OSPF neighbours, interfaces) and the models (BasicIP, DeviceInformation) of a device, each a
 * block of its type, newest last. Nothing here reaches a device: it shows what was stored. A caller
 * sees the data of the devices of its view only.
 */
public class DeviceDataManagementEJB extends RenditionSessionBean {

	private static final LogPrinter sLog = Log.getLog("Device/Data");

	/** The block type of a device's configuration. */
	public static final String CONFIGURATION = "configuration";
	/** The block type of a device's routing table (the text the device shows). */
	public static final String ROUTING_TABLE = "RoutingTable";
	/** The block type of a device's OSPF neighbours (the text the device shows). */
	public static final String SHOW_OSPF_NEIGHBORS = "ShowOSPFNeighbors";
	/** The block type of a device's interfaces (the text the device shows). */
	public static final String SHOW_INTERFACES = "ShowInterfaces";
	/** The block types of the models of a device (see ModelVO.makeModel for their format). */
	public static final String BASIC_IP = "BasicIP";
	public static final String DEVICE_INFORMATION = "DeviceInformation";

	/** The format of a block that holds text. */
	public static final short FORMAT_TEXT = 1;
	/** The format of a block that holds a serialized object (util.SerializationSupport). */
	public static final short FORMAT_OBJECT = 2;

	/** The lines of context around each change of a diff when the caller gives none. */
	private static final int DEFAULT_CONTEXT_LINES = 3;

	private static final String LOG_COLUMNS = "DeviceAccessLogID, DeviceID, DisplayName, ActionTaken, AccessTrigger, "
		+ "CreateDate, CreateUserID, InterceptorLogID, Comments, NoPrune, ExternalChangeRequestID, ChangeEventData, "
		+ "DeviceDataCustom1, DeviceDataCustom2, DeviceDataCustom3, DeviceDataCustom4, DeviceDataCustom5, "
		+ "DeviceDataCustom6, LastModifiedDate";
	private static final String DATA_COLUMNS = "DeviceDataID, DeviceID, DeviceAccessLogID, BlockType, BlockFormat, "
		+ "CreateDate";

	// ---- access logs ----------------------------------------------------------------------

	/**
	 * Adds the entry to the log of its device, made now by the caller unless it names its
	 * creator.
	 */
	public DeviceAccessLogVO addDeviceAccessLog(DeviceAccessLogVO pDeviceAccessLogVO) throws ValueObjectError {
		if (getDeviceMgmt().lookupDeviceByID(pDeviceAccessLogVO.getDeviceID(), true) == null) {
			throw new ValueObjectError(Message.get("appserver/devicedata/no_device", "DeviceAccessLog"));
		}
		DeviceAccessLogVO log = new DeviceAccessLogVO(pDeviceAccessLogVO);
		log.setDeviceAccessLogID(KeyIncrementorFactory.getNextInteger("DeviceAccessLog"));
		log.setCreateDate(new Date());
		log.setLastModifiedDate(log.getCreateDate());
		if (log.getCreateUserID() == null) {
			log.setCreateUserID(getPrincipalUserID());
		}
		update(null, "INSERT INTO RN_DEVICE_ACCESS_LOG (" + LOG_COLUMNS + ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, ?, "
			+ "?, ?, ?, ?)", log.getDeviceAccessLogID(), log.getDeviceID(), log.getDisplayName(), log.getActionTaken(),
			log.getAccessTrigger(), log.getCreateDate(), log.getCreateUserID(), log.getInterceptorLogID(),
			log.getComments(), log.getNoPrune(), log.getExternalChangeRequestID(), log.getChangeEventData(),
			log.getDeviceDataCustom1(), log.getDeviceDataCustom2(), log.getDeviceDataCustom3(),
			log.getDeviceDataCustom4(), log.getDeviceDataCustom5(), log.getDeviceDataCustom6(),
			log.getLastModifiedDate());
		return log;
	}

	/**
	 * Stores what the entry says of the access; its device, creation and creator stay.
	 */
	public DeviceAccessLogVO modifyDeviceAccessLog(DeviceAccessLogVO pDeviceAccessLogVO) throws ValueObjectError {
		DeviceAccessLogVO log = new DeviceAccessLogVO(pDeviceAccessLogVO);
		log.setLastModifiedDate(new Date());
		int count = update(null, "UPDATE RN_DEVICE_ACCESS_LOG SET DisplayName = ?, ActionTaken = ?, AccessTrigger = ?, "
			+ "InterceptorLogID = ?, Comments = ?, NoPrune = ?, ExternalChangeRequestID = ?, ChangeEventData = ?, "
			+ "DeviceDataCustom1 = ?, DeviceDataCustom2 = ?, DeviceDataCustom3 = ?, DeviceDataCustom4 = ?, "
			+ "DeviceDataCustom5 = ?, DeviceDataCustom6 = ?, LastModifiedDate = ? WHERE DeviceAccessLogID = ? AND "
			+ getViewClause("RN_DEVICE_ACCESS_LOG", null, getPrincipalUserID()), log.getDisplayName(),
			log.getActionTaken(), log.getAccessTrigger(), log.getInterceptorLogID(), log.getComments(),
			log.getNoPrune(), log.getExternalChangeRequestID(), log.getChangeEventData(), log.getDeviceDataCustom1(),
			log.getDeviceDataCustom2(), log.getDeviceDataCustom3(), log.getDeviceDataCustom4(),
			log.getDeviceDataCustom5(), log.getDeviceDataCustom6(), log.getLastModifiedDate(),
			log.getDeviceAccessLogID());
		if (count == 0) {
			throw new ValueObjectError("DeviceAccessLog", "not found", log.getDeviceAccessLogID());
		}
		return log;
	}

	/**
	 * Removes the entry with the data blocks taken with it.
	 *
	 * @return false when there is no such entry
	 */
	public boolean removeDeviceAccessLog(DeviceAccessLogVO pDeviceAccessLogVO) {
		Integer id = pDeviceAccessLogVO.getDeviceAccessLogID();
		RenditionTransaction t = new RenditionTransaction(this);
		try {
			t.begin("removeDeviceAccessLog");
			update(null, "DELETE FROM RN_DEVICE_DATA WHERE DeviceAccessLogID = ? AND "
				+ getViewClause("RN_DEVICE_DATA", null, getPrincipalUserID()), id);
			int count = update(null, "DELETE FROM RN_DEVICE_ACCESS_LOG WHERE DeviceAccessLogID = ? AND "
				+ getViewClause("RN_DEVICE_ACCESS_LOG", null, getPrincipalUserID()), id);
			t.commit();
			return count > 0;
		} catch (SQLException sqle) {
			s_databaseLog.error(this, "Exception removing the device access log " + id, sqle);
			throw new RenditionUncheckedException(sqle);
		} finally {
			t.rollbackIfNotCommitted();
		}
	}

	public Collection listAllDeviceAccessLog() {
		return queryLogs("1=1");
	}

	public Collection lookupDeviceAccessLogByDeviceId(Integer pDeviceId) {
		return queryLogs("DeviceID = ?", pDeviceId);
	}

	public Collection lookupDeviceAccessLogByDeviceIp(String pIpAddress) throws ValueObjectError {
		return lookupDeviceAccessLogByDeviceId(getDeviceMgmt().lookupDeviceByIp(pIpAddress, true).getDeviceID());
	}

	/**
	 * The newest entry of the log of the device at the address.
	 */
	public DeviceAccessLogVO lookupLatestDeviceAccessLog(String pIpAddress) throws ValueObjectError {
		List logs = (List) lookupDeviceAccessLogByDeviceIp(pIpAddress);
		if (logs.isEmpty()) {
			throw new ValueObjectError("DeviceAccessLog", "not found", pIpAddress);
		}
		return (DeviceAccessLogVO) logs.get(logs.size() - 1);
	}

	/**
	 * The entries of the log that meet the condition and the caller may see, oldest first.
	 */
	private List queryLogs(String where, Object... values) {
		return query("SELECT " + LOG_COLUMNS + " FROM RN_DEVICE_ACCESS_LOG WHERE " + where + " AND "
			+ getViewClause("RN_DEVICE_ACCESS_LOG", null, getPrincipalUserID())
			+ " ORDER BY CreateDate, DeviceAccessLogID", rs -> {
				DeviceAccessLogVO log = new DeviceAccessLogVO();
				log.setDeviceAccessLogID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				log.setDeviceID(ValueObjectSQLUtil.getNullableInt(rs, 2));
				log.setDisplayName(rs.getString(3));
				log.setActionTaken(rs.getString(4));
				log.setAccessTrigger(rs.getString(5));
				log.setCreateDate(rs.getTimestamp(6));
				log.setCreateUserID(ValueObjectSQLUtil.getNullableInt(rs, 7));
				log.setInterceptorLogID(ValueObjectSQLUtil.getNullableInt(rs, 8));
				log.setComments(rs.getString(9));
				log.setNoPrune(ValueObjectSQLUtil.getNullableShort(rs, 10));
				log.setExternalChangeRequestID(rs.getString(11));
				log.setChangeEventData(rs.getString(12));
				log.setDeviceDataCustom1(rs.getString(13));
				log.setDeviceDataCustom2(rs.getString(14));
				log.setDeviceDataCustom3(rs.getString(15));
				log.setDeviceDataCustom4(rs.getString(16));
				log.setDeviceDataCustom5(rs.getString(17));
				log.setDeviceDataCustom6(rs.getString(18));
				log.setLastModifiedDate(rs.getTimestamp(19));
				return log;
			}, values);
	}

	// ---- data blocks ----------------------------------------------------------------------

	/**
	 * Adds the block, taken now, to the device of its access log entry.
	 */
	public DeviceDataVO addDeviceData(DeviceDataVO pDeviceDataVO) throws ValueObjectError {
		DeviceDataVO block = new DeviceDataVO();
		block.setDeviceAccessLogID(pDeviceDataVO.getDeviceAccessLogID());
		block.setDeviceID(pDeviceDataVO.getDeviceID());
		block.setBlockType(pDeviceDataVO.getBlockType());
		block.setBlockFormat(pDeviceDataVO.getBlockFormat());
		block.setDataBlock(pDeviceDataVO.getDataBlock());
		return insert(block);
	}

	/**
	 * @return false when there is no such block
	 */
	public boolean removeDeviceData(DeviceDataVO pDeviceDataVO) {
		return update(null, "DELETE FROM RN_DEVICE_DATA WHERE DeviceDataID = ? AND "
			+ getViewClause("RN_DEVICE_DATA", null, getPrincipalUserID()), pDeviceDataVO.getDeviceDataID()) > 0;
	}

	/**
	 * The block with its data.
	 */
	public DeviceDataVO lookupDeviceDataByID(Integer pDeviceDataId) throws ValueObjectError {
		DeviceDataVO block = newestBlock("DeviceDataID = ?", pDeviceDataId);
		if (block == null) {
			throw new ValueObjectError("DeviceData", "not found", pDeviceDataId);
		}
		return block;
	}

	/**
	 * The text of the diagnostic block (as stored now).
	 */
	public String getDiagnosticText(DeviceDataVO pDeviceData) throws ValueObjectError {
		return getText(lookupDeviceDataByID(pDeviceData.getDeviceDataID()));
	}

	/**
	 * Drops the references to the blocks of the device from the blocks made from them (of other
	 * devices, e.g. those made from a template device), so that the device can go.
	 */
	public void disableSourceDeviceDataIDForDevice(Integer pDeviceId) {
		update(null, "UPDATE RN_DEVICE_DATA SET SourceDeviceDataID = NULL WHERE SourceDeviceDataID IN "
			+ "(SELECT DeviceDataID FROM (SELECT DeviceDataID FROM RN_DEVICE_DATA WHERE DeviceID = ?) S)", pDeviceId);
	}

	// ---- configurations -------------------------------------------------------------------

	public DeviceDataVO addConfigBlob(Integer pDeviceId, String pBlockType, Object pConfigObject)
		throws ValueObjectError {
		return addConfigBlob(pDeviceId, pBlockType, pConfigObject, null, null);
	}

	/**
	 * Adds the configuration (or other object) as a block of the device, taken now: text as it is,
	 * any other object serialized. Without an access log entry it comes with one of its own, made by
	 * the user pUserID (a user ID; the caller when null).
	 */
	public DeviceDataVO addConfigBlob(Integer pDeviceId, String pBlockType, Object pConfigObject, String pUserID,
		Integer pDeviceAccessLogId) throws ValueObjectError {
		DeviceDataVO block = new DeviceDataVO();
		block.setDeviceID(pDeviceId);
		block.setBlockType(pBlockType);
		if (pConfigObject instanceof String) {
			block.setBlockFormat(new Short(FORMAT_TEXT));
			block.setDataBlock((String) pConfigObject);
		} else {
			block.setBlockFormat(new Short(FORMAT_OBJECT));
			try {
				block.setDataBlock(SerializationSupport.encodeToString(pConfigObject));
			} catch (IOException e) {
				throw new ValueObjectError(Message.get("serialize", e.getMessage()));
			}
		}
		if (pDeviceAccessLogId == null) {
			DeviceAccessLogVO log = new DeviceAccessLogVO();
			log.setDeviceID(pDeviceId);
			log.setCreateUserID(pUserID == null ? null : new Integer(pUserID));
			pDeviceAccessLogId = addDeviceAccessLog(log).getDeviceAccessLogID();
		}
		block.setDeviceAccessLogID(pDeviceAccessLogId);
		return insert(block);
	}

	/**
	 * The object of the newest block of the type that the device had at the time (now when
	 * null), or null when it had none.
	 */
	public Object lookupMostRecentConfigBlob(Integer pDeviceId, String pBlockType, Date pCreationDate) {
		DeviceDataVO block = newestBlock("DeviceID = ? AND BlockType = ? AND CreateDate <= ?", pDeviceId, pBlockType,
			pCreationDate == null ? new Date() : pCreationDate);
		return block == null ? null : getObject(block);
	}

	/**
	 * The newest configuration of the device (pDeviceId, else the one at the address).
	 */
	public String getRawConfigByIP(String pIpAddress, Integer pContextLines, Integer pDeviceId)
		throws ValueObjectError {
		return getText(latestBlock(findDevice(pIpAddress, pDeviceId), CONFIGURATION));
	}

	/**
	 * The changes from the first block to the second (of the device), as a unified diff with the
	 * lines of context around each change (DEFAULT_CONTEXT_LINES when null).
	 */
	public String rawConfigDiff(Integer pDeviceId, Integer pDeviceDataId1, Integer pDeviceDataId2,
		Integer pContextLines) throws ValueObjectError {
		DeviceDataVO from = lookupDeviceDataByID(pDeviceDataId1);
		DeviceDataVO to = lookupDeviceDataByID(pDeviceDataId2);
		List<String> original = Arrays.asList(getText(from).split("\r?\n", -1));
		List<String> revised = Arrays.asList(getText(to).split("\r?\n", -1));
		List<String> diff = UnifiedDiffUtils.generateUnifiedDiff(label(from), label(to), original,
			DiffUtils.diff(original, revised), pContextLines == null ? DEFAULT_CONTEXT_LINES : pContextLines.intValue());
		if (diff.isEmpty()) {
			return Message.get("appserver/devicedata/same", label(from), label(to));
		}
		return String.join("\n", diff);
	}

	/**
	 * The changes between the two newest configurations of the device (pDeviceId, else the one
	 * at the address).
	 */
	public String showLatestDiff(String pIpAddress, Integer pContextLines, Integer pDeviceId) throws ValueObjectError {
		DeviceVO device = findDevice(pIpAddress, pDeviceId);
		List<DeviceDataVO> blocks = queryBlocks("DeviceID = ? AND BlockType = ?", false, true, device.getDeviceID(),
			CONFIGURATION);
		if (blocks.size() < 2) {
			throw new ValueObjectError(Message.get("appserver/devicedata/no_diff", device.getPrimaryIPAddress()));
		}
		return rawConfigDiff(device.getDeviceID(), blocks.get(1).getDeviceDataID(), blocks.get(0).getDeviceDataID(),
			pContextLines);
	}

	private static String label(DeviceDataVO block) {
		return block.getBlockType() + " " + block.getDeviceDataID() + " (" + DateUtil.format(block.getCreateDate()) + ")";
	}

	// ---- diagnostics and models -----------------------------------------------------------

	/**
	 * The routing tables stored of the device at the address between the dates (either may be
	 * null), oldest first, without their text.
	 */
	public Collection lookupDeviceDataRoutingByDevicePrimaryIp(String pDeviceIp, Date pStartDate, Date pEndDate)
		throws ValueObjectError {
		return listBlocks(pDeviceIp, ROUTING_TABLE, pStartDate, pEndDate);
	}

	/**
	 * The text of the routing table block.
	 */
	public String getRoutingTable(Integer pDeviceDataId) throws ValueObjectError {
		DeviceDataVO block = lookupDeviceDataByID(pDeviceDataId);
		if (!ROUTING_TABLE.equals(block.getBlockType())) {
			throw new ValueObjectError(ROUTING_TABLE, "not found", pDeviceDataId);
		}
		return getText(block);
	}

	/**
	 * The OSPF neighbour blocks stored of the device at the address between the dates, oldest
	 * first, without their text.
	 */
	public Collection listShowOSPFNeighborsModel(String pIpAddress, Date pStartDate, Date pEndDate)
		throws ValueObjectError {
		return listBlocks(pIpAddress, SHOW_OSPF_NEIGHBORS, pStartDate, pEndDate);
	}

	/**
	 * The device's newest interfaces (pDeviceId, else the device at the address).
	 */
	public ModelVO getShowInterfacesModel(String pIpAddress, Integer pDeviceId) throws ValueObjectError {
		return new ShowInterfacesVO(getText(latestBlock(findDevice(pIpAddress, pDeviceId), SHOW_INTERFACES)));
	}

	public String getShowInterfaces(String pIpAddress, Integer pDeviceId) throws ValueObjectError {
		return getShowInterfacesModel(pIpAddress, pDeviceId).toString();
	}

	/**
	 * The device's newest BasicIP model (pDeviceId, else the device at the address).
	 */
	public ModelVO getBasicIPModel(String pIpAddress, Integer pDeviceId) throws ValueObjectError {
		DeviceData data = getDeviceData(findDevice(pIpAddress, pDeviceId), BASIC_IP);
		try {
			return new BasicIPVO(data);
		} catch (RuntimeException e) {
			throw notAModel(BASIC_IP, data, e);
		}
	}

	/**
	 * The device's newest DeviceInformation model (pDeviceId, else the device at the address).
	 */
	public ModelVO getDeviceInfoModel(String pIpAddress, Integer pDeviceId) throws ValueObjectError {
		DeviceData data = getDeviceData(findDevice(pIpAddress, pDeviceId), DEVICE_INFORMATION);
		try {
			return new DeviceInformationVO(data);
		} catch (RuntimeException e) {
			throw notAModel(DEVICE_INFORMATION, data, e);
		}
	}

	/**
	 * The DeviceInformation models stored of the device at the address, oldest first, without
	 * their text.
	 */
	public Collection listDeviceInfoModel(String pIpAddress) throws ValueObjectError {
		return listBlocks(pIpAddress, DEVICE_INFORMATION, null, null);
	}

	/**
	 * The device data of the newest block of the type.
	 */
	private DeviceData getDeviceData(DeviceVO device, String blockType) throws ValueObjectError {
		DeviceDataVO block = latestBlock(device, blockType);
		DeviceData data = new DeviceData(device.getDeviceID().intValue(), block.getCreateDate());
		data.getValues().put(blockType, getText(block));
		return data;
	}

	private ValueObjectError notAModel(String modelType, DeviceData data, RuntimeException e) {
		sLog.debug(this, "The stored " + modelType + " of device " + data.getDeviceId() + " is no model", e);
		return new ValueObjectError(Message.get("appserver/devicedata/not_a_model", modelType,
			new Integer(data.getDeviceId()), String.valueOf(e.getMessage())));
	}

	// ---- the blocks -----------------------------------------------------------------------

	/**
	 * The device pDeviceId, else the device at the address, when the caller may see it.
	 */
	private DeviceVO findDevice(String ipAddress, Integer deviceId) throws ValueObjectError {
		if (deviceId != null) {
			return getDeviceMgmt().lookupDeviceByID(deviceId, true);
		}
		if (ipAddress == null) {
			throw new ValueObjectError(Message.get("appserver/devicedata/no_device", "DeviceData"));
		}
		return getDeviceMgmt().lookupDeviceByIp(ipAddress, true);
	}

	private DeviceDataVO latestBlock(DeviceVO device, String blockType) throws ValueObjectError {
		DeviceDataVO block = newestBlock("DeviceID = ? AND BlockType = ?", device.getDeviceID(), blockType);
		if (block == null) {
			throw new ValueObjectError(Message.get("appserver/devicedata/no_data", device.getPrimaryIPAddress(),
				blockType));
		}
		return block;
	}

	/**
	 * The newest block that meets the condition and the caller may see, with its data; null when
	 * there is none.
	 */
	private DeviceDataVO newestBlock(String where, Object... values) {
		List<DeviceDataVO> blocks = queryBlocks(where, false, true, values);
		if (blocks.isEmpty()) {
			return null;
		}
		blocks = queryBlocks("DeviceDataID = ?", true, false, blocks.get(0).getDeviceDataID());
		return blocks.isEmpty() ? null : blocks.get(0);
	}

	private List listBlocks(String ipAddress, String blockType, Date start, Date end) throws ValueObjectError {
		DeviceVO device = findDevice(ipAddress, null);
		return queryBlocks("DeviceID = ? AND BlockType = ? AND CreateDate >= ? AND CreateDate <= ?", false, false,
			device.getDeviceID(), blockType, start == null ? new Date(0) : start, end == null ? new Date() : end);
	}

	/**
	 * Adds the block, taken now; its device is that of its access log entry when it names none.
	 */
	private DeviceDataVO insert(DeviceDataVO block) throws ValueObjectError {
		if (block.getDeviceID() == null && block.getDeviceAccessLogID() != null) {
			List logs = queryLogs("DeviceAccessLogID = ?", block.getDeviceAccessLogID());
			if (logs.isEmpty()) {
				throw new ValueObjectError("DeviceAccessLog", "not found", block.getDeviceAccessLogID());
			}
			block.setDeviceID(((DeviceAccessLogVO) logs.get(0)).getDeviceID());
		}
		if (getDeviceMgmt().lookupDeviceByID(block.getDeviceID(), true) == null) {
			throw new ValueObjectError(Message.get("appserver/devicedata/no_device", "DeviceData"));
		}
		block.setDeviceDataID(KeyIncrementorFactory.getNextInteger("DeviceData"));
		block.setCreateDate(new Date());
		update(null, "INSERT INTO RN_DEVICE_DATA (" + DATA_COLUMNS + ", DataBlock) VALUES (?, ?, ?, ?, ?, ?, ?)",
			block.getDeviceDataID(), block.getDeviceID(), block.getDeviceAccessLogID(), block.getBlockType(),
			block.getBlockFormat(), block.getCreateDate(), block.getDataBlock());
		return block;
	}

	/**
	 * The blocks that meet the condition and the caller may see, by creation.
	 */
	private List<DeviceDataVO> queryBlocks(String where, boolean withData, boolean newestFirst, Object... values) {
		String order = newestFirst ? " DESC" : "";
		return query("SELECT " + DATA_COLUMNS + (withData ? ", DataBlock" : "") + " FROM RN_DEVICE_DATA WHERE " + where
			+ " AND " + getViewClause("RN_DEVICE_DATA", null, getPrincipalUserID()) + " ORDER BY CreateDate" + order
			+ ", DeviceDataID" + order, rs -> {
				DeviceDataVO block = new DeviceDataVO();
				block.setDeviceDataID(ValueObjectSQLUtil.getNullableInt(rs, 1));
				block.setDeviceID(ValueObjectSQLUtil.getNullableInt(rs, 2));
				block.setDeviceAccessLogID(ValueObjectSQLUtil.getNullableInt(rs, 3));
				block.setBlockType(rs.getString(4));
				block.setBlockFormat(ValueObjectSQLUtil.getNullableShort(rs, 5));
				block.setCreateDate(rs.getTimestamp(6));
				if (withData) {
					block.setDataBlock(ValueObjectSQLUtil.getLargeString(rs, 7));
				}
				return block;
			}, values);
	}

	/**
	 * The object the block holds: its text, or the object serialized in it.
	 */
	private static Object getObject(DeviceDataVO block) {
		if (block.getBlockFormat() == null || block.getBlockFormat().shortValue() != FORMAT_OBJECT) {
			return block.getDataBlock();
		}
		try {
			return SerializationSupport.decodeToObject(block.getDataBlock());
		} catch (IOException | ClassNotFoundException e) {
			throw new RenditionUncheckedException(Message.get("deserialize", e.getMessage()), e);
		}
	}

	private static String getText(DeviceDataVO block) {
		Object object = getObject(block);
		return object == null ? "" : object.toString();
	}
}
