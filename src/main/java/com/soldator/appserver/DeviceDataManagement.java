/*
 * Declares the remote EJB component interface for storing and querying device data records, device
 * access logs, config blobs, text diffs, diagnostic text and model objects, which are exchanged as
 * value objects such as DeviceDataVO and DeviceAccessLogVO. Clients obtain a reference through
 * DeviceDataManagementHome.create(), and every call crosses RMI, so each method declares
 * RemoteException and arguments and results are passed by value. Methods that also declare
 * ValueObjectError can raise that checked exception, while many lookups and lists declare only
 * RemoteException, and five text getters add FinderException. Most operations come as overload
 * chains whose shorter forms omit trailing flags, dates, ids or formats.
 */
package com.soldator.appserver;

import com.soldator.appserver.persistence.BasicIPVO;
import com.soldator.appserver.persistence.DeviceAccessLogVO;
import com.soldator.appserver.persistence.DeviceDataVO;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ModelVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.dib.DeviceData;

import java.rmi.RemoteException;
import java.util.Collection;
import java.util.Date;
import java.util.List;

import javax.ejb.EJBObject;
import javax.ejb.FinderException;

/**
 * Because this extends EJBObject, each reference also carries remove(), getHandle(),
 * getPrimaryKey() and isIdentical(); clients never implement it, since the container supplies the
 * object that forwards calls to the bean.
 */
public interface DeviceDataManagement extends EJBObject {

	/**
	 * The VO is returned rather than written back into the argument: the remote call copies
	 * pDeviceAccessLogVO, so anything the bean sets on its copy reaches the caller only through
	 * this return value.
	 */
	public DeviceAccessLogVO addDeviceAccessLog(DeviceAccessLogVO pDeviceAccessLogVO)
		throws ValueObjectError, RemoteException;

	/**
	 * Every id and the failure count are Integer objects, so each may be null at the type level,
	 * and the template arrives as a String rather than as bytes.
	 */
	public void modifyDeviceTemplateConfig(Integer pDeviceId, String pBlockType, String pBASE64EncodedTemplate, Integer pExecutionFailureCount, Integer pCommandLogId)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO modifyDeviceData(DeviceDataVO pDeviceDataVO)
		throws ValueObjectError, RemoteException;

    /**
     * Returns void, so the caller's own DeviceDataVO copy does not change; reload it, for example
     * with lookupDeviceDataByID, to observe the stored comments.
     */
    public void modifyDeviceDataComments(DeviceDataVO deviceDataVO, String comments)
		throws ValueObjectError, RemoteException;

	public void modifyDeviceDataBlockType(Integer pDeviceDataId, String pBlockType)
		throws ValueObjectError, RemoteException;

	public void modifyDeviceDataLastModifiedDate(DeviceDataVO pDeviceDataVO)
		throws ValueObjectError, RemoteException;

	/**
	 * The two removeDeviceAccessLog overloads differ only by the trailing pIncludeDeviceData flag,
	 * and the boolean result is the outcome signal besides the two declared exceptions.
	 */
	public boolean removeDeviceAccessLog(DeviceAccessLogVO pDeviceAccessLogVO)
		throws ValueObjectError, RemoteException;

	public boolean removeDeviceAccessLog(DeviceAccessLogVO pDeviceAccessLogVO, boolean pIncludeDeviceData)
			throws ValueObjectError, RemoteException;

	public DeviceAccessLogVO modifyDeviceAccessLog(DeviceAccessLogVO pDeviceAccessLogVO)
		throws ValueObjectError, RemoteException;

	/**
	 * Raw List and Collection results carry no element type, so callers must cast each element,
	 * and a wrong cast fails only at run time with ClassCastException.
	 */
	public List listCustomDiagnosticTypes() throws RemoteException;

	public Collection listAllDeviceAccessLog()
		throws RemoteException;

	public Collection listAllDeviceDataConfig()
		throws RemoteException;

	public DeviceAccessLogVO lookupDeviceAccessLogByID(Integer pDeviceAccessLogId)
		throws ValueObjectError, RemoteException;

	public DeviceAccessLogVO lookupDeviceAccessLogByID(Integer pDeviceAccessLogId, boolean pLoadExtendedData)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO lookupDeviceDataByID(Integer pDeviceDataId)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO lookupDeviceDataByID(Integer pDeviceDataId, boolean pLoadExtendedData)
		throws ValueObjectError, RemoteException;
	
	public DeviceDataVO lookupDeviceDataByID(Integer pDeviceId, String pBlockType, boolean pLoadExtendedData) throws ValueObjectError, RemoteException;

	public DeviceDataVO lookupDeviceDataByID(Integer pDeviceDataId, String pBlockType, boolean pLoadExtendedData, boolean pLoadImage)
			throws ValueObjectError, RemoteException;

	/**
	 * Overload example: in lookupDeviceDataByID(id, null) the null cannot bind to the primitive
	 * boolean of the two-argument form, so the call resolves to this String overload.
	 */
	public DeviceDataVO lookupDeviceDataByID(Integer pDeviceDataId, String pBlockType)
			throws ValueObjectError, RemoteException;

	public Collection lookupDeviceAccessLogByDeviceIp(String pIpAddress)
		throws ValueObjectError, RemoteException;

	/**
	 * The Date arguments are serialized with the call, so the bean works on copies and later
	 * changes to the caller's Date objects have no effect on it.
	 */
	public Collection lookupDeviceAccessLogByDeviceIp(String pIpAddress, Date pStartDate, Date pEndDate)
		throws ValueObjectError, RemoteException;

	public Collection lookupDeviceAccessLogByDeviceId(Integer pDeviceId)
		throws RemoteException;

	public Collection lookupDeviceAccessLogByInterceptorLogId(Integer pInterceptorLogId)
		throws RemoteException;

	public DeviceAccessLogVO lookupLatestDeviceAccessLog(Integer pDeviceId)
		throws ValueObjectError, RemoteException;

	/**
	 * Overloaded on Integer versus String, so lookupLatestDeviceAccessLog(null) is ambiguous and
	 * will not compile; write lookupLatestDeviceAccessLog((Integer) null) or ((String) null)
	 * instead.
	 */
	public DeviceAccessLogVO lookupLatestDeviceAccessLog(String pIpAddress)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO lookupDeviceDataByAccessLogIDAndBlockType(Integer pDeviceAccessLogId, String pBlockType, boolean includeDeviceData) throws ValueObjectError, RemoteException ;

	public DeviceDataVO lookupDeviceDataByAccessLogIDAndBlockType(Integer pDeviceAccessLogId, String pBlockType) throws ValueObjectError, RemoteException ;

	/**
	 * Returns only the id as an Integer instead of a whole DeviceDataVO, and the wrapper type
	 * allows a null result, which callers should check before unboxing.
	 */
	public Integer lookupDeviceDataIDByAccessLogIDAndBlockType(Integer pDeviceAccessLogId, String pBlockType)
		throws RemoteException;

	/**
	 * pNumResults is a primitive int, so unlike the Integer ids it cannot be null; the
	 * two-argument overload of this method returns Collection, while these two return List.
	 */
	public List lookupDeviceDataByDeviceIDAndBlockType(Integer pDeviceId, String pBlockType, int pNumResults)
			throws RemoteException;

	public List lookupDeviceDataByDeviceIDAndBlockType(Integer pDeviceId, String pBlockType, int pNumResults, boolean pLoadImage)
			throws RemoteException;

	public DeviceDataVO addDeviceData(DeviceDataVO pDeviceDataVO)
		throws ValueObjectError, RemoteException;

	public void resetMostRecentDiagnostic(String pIpAddresses, Integer pResetCount, Integer pCheckDateDays) throws RemoteException;

	/**
	 * pConfigObject is typed as Object but must be marshalled by RMI, so at run time it has to be
	 * serializable, or the call fails with a RemoteException subclass before reaching the bean.
	 */
	public DeviceDataVO addConfigBlob(Integer pDeviceId, String pBlockType, Object pConfigObject)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO addConfigBlob(Integer pDeviceId, String pBlockType, Object pConfigObject, String pUserID)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO addConfigBlob(Integer pDeviceId, String pBlockType, Object pConfigObject, String pUserID, Integer pDeviceAccessLogId)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO addConfigBlob(Integer pDeviceId, String pBlockType, Object pConfigObject, String pUserID, Integer pDeviceAccessLogId, String pFormat)
		throws ValueObjectError, RemoteException;

	public boolean removeDeviceData(DeviceDataVO pDeviceDataVO)
		throws ValueObjectError, RemoteException;

	public boolean removeAllRelatedConfigs(DeviceDataVO pDeviceDataVO) throws ValueObjectError, RemoteException;

	/**
	 * Returns Object, so the caller must cast to the stored type, and the result's class has to be
	 * loadable on the client for unmarshalling to succeed.
	 */
	public Object lookupMostRecentConfigBlob(Integer pDeviceId, String pBlockType, Date pCreationDate)
		throws RemoteException;

	public Object lookupMostRecentConfigBlob(Integer pDeviceId, String pBlockType, Date pCreationDate, Date pStartDate)
		throws RemoteException;

	public String showLatestDiff(String pIpAddress, Integer pContextLines, Integer pDeviceId)
			throws ValueObjectError, RemoteException;

	/**
	 * The array length is not fixed by the signature, so check it, and each Integer element for
	 * null, before indexing or unboxing.
	 */
	public Integer[] lookupLastTwoBlocks(Integer pDeviceId, String pBlockType, Date pFutureDate) throws RemoteException;

	/**
	 * This overload chain declares only RemoteException, unlike lookupPreviousBlock and
	 * lookupNextBlock, which also declare ValueObjectError.
	 */
	public DeviceDataVO lookupMostRecentConfig(Integer pDeviceId)
		throws RemoteException;

	public DeviceDataVO lookupMostRecentConfig(Integer pDeviceId, boolean pInclDeviceData)
		throws RemoteException;

	public DeviceDataVO lookupMostRecentConfig(Integer pDeviceId, boolean pInclDeviceData, boolean pInclImage)
		throws RemoteException;

	public DeviceDataVO lookupMostRecentConfig(Integer pDeviceId, String pBlockType, Date pFutureDate)
		throws RemoteException;

	public DeviceDataVO lookupMostRecentConfig(Integer pDeviceId, String pBlockType, Date pFutureDate, boolean pInclDeviceData)
		throws RemoteException;

	public DeviceDataVO lookupPreviousBlock(Integer pDeviceId, String pBlockType, Integer pDeviceDataId)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO lookupPreviousBlock(Integer pDeviceId, String pBlockType, Integer pSourceDeviceDataId, boolean pLoadImage)
		throws ValueObjectError, RemoteException;

	/**
	 * The three-argument forms taking Date and taking Integer clash on a bare null:
	 * lookupNextBlock(id, type, null) will not compile, so cast it to Date or Integer to choose.
	 */
	public DeviceDataVO lookupNextBlock(Integer pDeviceId, String pBlockType, Date pCurrentConfigDate)
			throws ValueObjectError, RemoteException;

	public DeviceDataVO lookupNextBlock(Integer pDeviceId, String pBlockType, Integer pDeviceDataId, Date pCurrentConfigDate)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO lookupNextBlock(Integer pDeviceId, String pBlockType, Integer pDeviceDataId)
		throws ValueObjectError, RemoteException;

	public DeviceDataVO lookupNextBlock(Integer pDeviceDataId, String pBlockType, Integer pSourceDeviceDataId, boolean pLoadImage)
		throws ValueObjectError, RemoteException;

	public Collection listDeviceData(String pIpAddress, String pBlockType)
		throws ValueObjectError, RemoteException;

	public void disableSourceDeviceDataIDForDevice(Integer pDeviceId)
		throws ValueObjectError, RemoteException;
	
	public Collection lookupDeviceDataByDeviceIpAndBlockType(String pIpAddress, String pBlockType)
		throws ValueObjectError, RemoteException;

	public Collection lookupDeviceDataByDeviceIpAndBlockType(String pIpAddress, String pBlockType, Date pStartDate, Date pEndDate)
		throws ValueObjectError, RemoteException;

	public Collection lookupDeviceDataByDeviceIpAndBlockType(String pIpAddress, String pBlockType, Date pStartDate, Date pEndDate, boolean pLoadImage)
			throws ValueObjectError, RemoteException;

	public Collection lookupDeviceDataByDeviceIDAndBlockType(Integer pDeviceId, String pBlockType)
		throws ValueObjectError, RemoteException;

	public Collection lookupDeviceDataByDeviceIDAndBlockType(Integer pDeviceId, String pBlockType, Date pStartDate, Date pEndDate)
		throws ValueObjectError, RemoteException;

	public Collection lookupDeviceDataByDeviceIDAndBlockType(Integer pDeviceId, String pBlockType, Date pStartDate, Date pEndDate, boolean pLoadImage)
		throws ValueObjectError, RemoteException;
	
	public Collection lookupDeviceDataRawConfigByDevicePrimaryIp(String pDeviceIp) 
		throws ValueObjectError, RemoteException;

	public Collection lookupDeviceDataIDByDevicePrimaryIp(String pDeviceIp, Date pStartDate, Date pEndDate, Integer maxReturnCount)
			throws ValueObjectError, RemoteException;

	public Collection lookupDeviceDataRawConfigByDevicePrimaryIp(String pDeviceIp, Date pStartDate, Date pEndDate, String pBlockType, String pFormat, String pBooleanDisjunctionRegex) 
		throws ValueObjectError, RemoteException;

	public Collection lookupDeviceDataRoutingByDevicePrimaryIp(String pDeviceIp, Date pStartDate, Date pEndDate) 
		throws ValueObjectError, RemoteException;

	public String rawConfigDiffWithMasking(Integer pDeviceId, Integer pDeviceDataId1, Integer pDeviceDataId2)
		throws ValueObjectError, RemoteException;
	
	public String rawConfigDiff(Integer pDeviceId, Integer pDeviceDataId1, Integer pDeviceDataId2, Integer pContextLines) 
		throws ValueObjectError, RemoteException;

	/**
	 * rawConfigDiff(id, a, b, null) binds to the Integer pContextLines overload because null
	 * cannot become a boolean; a literal true or false selects this one.
	 */
	public String rawConfigDiff(Integer pDeviceId, Integer pDeviceDataId1, Integer pDeviceDataId2, boolean pUseJsDiff)
		throws ValueObjectError, RemoteException;
	
	public String rawConfigDiff(Integer pDeviceId, Integer pDeviceDataId1, Integer pDeviceDataId2, boolean pUseJsDiff, boolean pEncrypted)
		throws ValueObjectError, RemoteException;
	
	/**
	 * Besides the two ids this takes DeviceData objects directly, which are marshalled like every
	 * other argument, so the bean sees copies of them.
	 */
	public String rawConfigDiffForEvent(Integer fromDeviceDataId, Integer toDeviceDataId, DeviceData fromDeviceData,
										DeviceData toDeviceData, Integer pContextLines)
		throws ValueObjectError, RemoteException;

    public String rawDiagDiff(Integer pDeviceId, Integer pDeviceDataId1, String pBlockType)
		throws ValueObjectError, RemoteException;
    
    public String rawDiagDiff(DeviceDataVO pDeviceData1, DeviceDataVO pDeviceData2)
		throws ValueObjectError, RemoteException;

	public String getRawConfig(Integer pDeviceId, Integer pDeviceDataId, Integer pContextLines) 
		throws ValueObjectError, RemoteException;
	
    /**
     * Unlike the three-argument getRawConfig, this returns Object[] and takes pDecode; the array's
     * length and element types are not declared, so callers must know what each position holds.
     */
    public Object[] getRawConfig(Integer pDeviceId, Integer pDeviceDataId, Integer pContextLines, boolean pDecode) 
		throws ValueObjectError, RemoteException;

    /**
     * getRoutingTable, getFlashSpace, getShowInterfaces, getShowOSPFNeighbors and getRouting each
     * also declare javax.ejb.FinderException, so callers must catch or propagate it as well.
     */
    public String getRoutingTable(Integer pDeviceDataId) 
		throws FinderException, ValueObjectError, RemoteException;

    public String getFlashSpace(Integer pDeviceDataId) 
		throws FinderException, ValueObjectError, RemoteException;

	public String getDiagnosticText(Integer pDeviceId, String pBlockTypeName)
		throws ValueObjectError, RemoteException;

	public String getDiagnosticText(DeviceDataVO pDeviceData) 
		throws ValueObjectError, RemoteException;
	
    public Collection getTemplateConfigVariablesByID(Integer pTemplateId, Integer pDeviceId, Integer pDeviceTemplateConfigId)
		throws ValueObjectError, RemoteException;

    public String getTemplateConfigByID(Integer pTemplateId, Integer pDeviceId, Integer pDeviceTemplateConfigId)
		throws ValueObjectError, RemoteException;
    
    public String getRawConfigByIPOrId(String pIpAddress, Integer pContextLines, Integer pDeviceDataId, Integer pDeviceId) 
		throws ValueObjectError, RemoteException;

	public String getRawConfigByIP(String pIpAddress, Integer pContextLines, Integer pDeviceId) 
		throws ValueObjectError, RemoteException;
	
	public String getRawConfigById(Integer pDeviceId, Integer pContextLines, Integer pDeviceDataId) 
		throws ValueObjectError, RemoteException;
	
	/**
	 * The only method here taking a DeviceVO; the whole value object is copied to the server for
	 * the call.
	 */
	public BasicIPVO getBasicIP(DeviceVO pDeviceVO) 
		throws ValueObjectError, RemoteException;

	public ModelVO getBasicIPModel(String pIpAddress, Integer pDeviceId) 
		throws ValueObjectError, RemoteException;
	
    public ModelVO getDeviceInfoModel(String pIpAddress, Integer pDeviceId) 
		throws ValueObjectError, RemoteException;

    public ModelVO getShowInterfacesModel(String pIpAddress, Integer pDeviceId) 
		throws ValueObjectError, RemoteException;

    public String getShowInterfaces(String pIpAddress, Integer pDeviceId) 
		throws FinderException, ValueObjectError, RemoteException;

    public ModelVO getShowOSPFNeighborsModel(String pIpAddress, Integer pDeviceId) 
		throws ValueObjectError, RemoteException;

    public String getShowOSPFNeighbors(String pIpAddress, Integer pDeviceId) 
		throws FinderException, ValueObjectError, RemoteException;

    public String getRouting(String pIpAddress, Integer pDeviceId) 
		throws ValueObjectError, FinderException, RemoteException;
	
    public ModelVO getICMPTestModel(String pIpAddress, Integer pDeviceId) 
		throws ValueObjectError, RemoteException;

    public Collection listBasicIPModel(String pIpAddress, Date pStartDate, Date pEndDate) 
		throws ValueObjectError, RemoteException;

	public Collection listDeviceInfoModel(String pIpAddress) 
		throws ValueObjectError, RemoteException;

    public Collection listShowOSPFNeighborsModel(String pIpAddress, Date pStartDate, Date pEndDate) 
		throws ValueObjectError, RemoteException;

	public Collection listShowInterfacesModel(String pIpAddress, Date pStartDate, Date pEndDate) 
		throws ValueObjectError, RemoteException;

    public Collection listICMPTestModel(String pIpAddress, Date pStartDate, Date pEndDate) 
		throws ValueObjectError, RemoteException;

    public void annotateConfig(Integer pDeviceDataId, String pMessage) 
		throws ValueObjectError, RemoteException;
    
    /**
     * The two annotateConfig overloads differ by the trailing pUserName String; both return void,
     * so success is shown only by the absence of an exception.
     */
    public void annotateConfig(Integer pDeviceDataId, String pMessage, String pUserName) 
		throws ValueObjectError, RemoteException;
    
    public String showConfig(Integer pDeviceId, String pBlockType, Integer pLineStart, Integer pLineEnd) 
		throws ValueObjectError, RemoteException;

    /**
     * Same line-range arguments as the four-argument showConfig plus pColor; the Integer bounds
     * may be null at the type level.
     */
    public String showConfig(Integer pDeviceId, String pBlockType, Integer pLineStart, Integer pLineEnd, String pColor) 
		throws ValueObjectError, RemoteException;

	/**
	 * deleteAccess and deleteDeviceData share the same (Integer, Date) shape and both return void.
	 */
	public void deleteAccess(Integer pNumWeeks, Date pOtherDate) 
		throws ValueObjectError, RemoteException;

	public void deleteDeviceData(Integer pNumWeeks, Date pOtherDate) 
		throws ValueObjectError, RemoteException;

	public List listAllDiagnosticTypes() throws RemoteException;

	public DeviceDataVO lookupDeviceDataBySourceIDAndBlockType(Integer pSourceDeviceDataId, String pBlockTypeName) throws RemoteException;

    public Collection lookupDiagnosticsByDeviceID(Integer pDeviceId)
		throws RemoteException;

    public Collection lookupCustomDiagnosticsByDeviceID(Integer pDeviceId)
		throws RemoteException;

    public Collection lookupDeviceDataCustomDiagnosticByDevicePrimaryIp(String pDeviceIp, String pBooleanDisjunctionRegex, Date pFutureDate, Date pCurrentDate) 
		throws ValueObjectError, RemoteException;

    public String getCustomDiagnosticResults(Integer pDeviceId)
		throws ValueObjectError, RemoteException;

    public String getICMPTestSuccessRatio(Integer pDeviceId)
		throws ValueObjectError, RemoteException;

	/**
	 * Takes the user id as an Integer, whereas addConfigBlob takes its pUserID as a String, so the
	 * two values cannot be passed interchangeably.
	 */
	public void disableUserReferences(Integer pUserID)
			throws RemoteException;

}
