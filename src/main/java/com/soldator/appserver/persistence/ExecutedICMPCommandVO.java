/*
 * Turns one result element of a device model into a read-only record of an executed ICMP command,
 * holding its test type, destination address, localized status and captured output as strings. The
 * constructor passes the element to create, which fills each field once through its own extract
 * method, and the getters only read them afterwards.
 */
package com.soldator.appserver.persistence;

import com.soldator.driver.model.ModelElement;
import com.soldator.util.Message;
import com.soldator.util.log.Log;

public class ExecutedICMPCommandVO extends ModelVO {

	private String m_testType;
	private String m_address;
	private String m_status;
	private String m_capture;

	
	/**
	 * Logging rootElement.toString() runs before create, so a null element fails here.
	 */
	public ExecutedICMPCommandVO(ModelElement rootElement) {
		Log.getLog("API/CLI/Formatting").trace(this,"[constructor()] constructor with ModelElement arg called!");
		Log.getLog("API/CLI/Formatting").trace(this,"[constructor()] rootElement: "+rootElement.toString());
		create(rootElement);
	}
	
	public String getTestType() { return m_testType; }
	public String getAddress() { return m_address; }
	public String getStatus() { return m_status; }
	public String getCapture() { return m_capture; }
	
	private void create(ModelElement rootElement) {
		extractTestType(rootElement);
		extractAddress(rootElement);
		extractStatus(rootElement);
		extractCapture(rootElement);
	}
	
	
	private void extractTestType(ModelElement rootElement) {
		// There is no null check, so a missing "command.testType" element or value stops
		// construction with a NullPointerException, as it does for every other path here.
		m_testType = rootElement.getContainedElement("command.testType").getValue().toString();
		Log.getLog("System/SessionBean/ExecutedICMPCommandVO").trace(this,"[extractTestType()] m_testType: "+m_testType);
	}
	
	private void extractAddress(ModelElement rootElement) {
		m_address = rootElement.getContainedElement("command.destinationAddress").getValue().toString();
	}
	
	private void extractStatus(ModelElement rootElement) {
		String statusEnum = rootElement.getContainedElement("resultStatus").getValue().toString();
		// The raw status is lowercased into a message key, so a value "Timeout" looks up
		// "appserver/persistence/icmptest_status_timeout".
		m_status = Message.get("appserver/persistence/icmptest_status_"+statusEnum.toLowerCase());
	}

	private void extractCapture(ModelElement rootElement) {
		m_capture = rootElement.getContainedElement("result").getValue().toString();
	}	
	
}
