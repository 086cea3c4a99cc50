/*
 * Reads the common attributes of a network port from a model element into string fields. The
 * element is either a Model's root element or one passed in directly. Both constructors call
 * create, which runs one extract method per field. Each method reads a named contained element and
 * formats its value with VOFormatter.makeString. Port type and description must be present. The
 * other attributes fall back to a default when their element is missing.
 */
package com.soldator.appserver.persistence;

import com.soldator.dib.Model;
import com.soldator.driver.model.ModelElement;
import com.soldator.formatting.VOFormatter;

public class GenericPortVO extends ModelVO
{
	private String m_portType;
	private String m_portStatus;
	private String m_portDescription;
	private String m_MACAddress;
	private String m_VLAN;
	private String m_duplex;
	private String m_speed;
    private String m_associatedChannel;
	
	public GenericPortVO(Model model) {
		ModelElement rootElement = model.getRootElement();
		create(rootElement);
	}

	public GenericPortVO(ModelElement rootElement) {
		create(rootElement);
	}
	
	public String getPortType() { return m_portType; }

	public String getPortStatus() { return m_portStatus; }
	
	public String getPortDescription() { return m_portDescription; }
	
	public String getMACAddress() { return m_MACAddress; }
	
	public String getVLAN() { return m_VLAN; }
	
	public String getDuplex() { return m_duplex; }
	
	public String getSpeed() { return m_speed; }

    public String getAssociatedChannel() { return m_associatedChannel; }
	/**
	 * The extract calls read separate elements and set separate fields, so their order carries no
	 * dependency. A subclass such as IPPortVO runs its own extraction only after this one has
	 * finished in the super constructor.
	 */
	private void create(ModelElement rootElement) {
		extractPortType(rootElement);
		extractPortStatus(rootElement);
		extractPortDescription(rootElement);
		extractPortMACAddress(rootElement);
		extractPortVLAN(rootElement);

		extractPortDuplex(rootElement);
		extractPortSpeed(rootElement);
        extractPortAssociatedChannel(rootElement);
	}

    private void extractPortAssociatedChannel(ModelElement rootElement) {
        // The associated channel is optional; without the element the field is the empty string
        // rather than null.
        ModelElement portAsscChannelElement = rootElement.getContainedElement("associatedChannel");
        if (portAsscChannelElement == null) {
            m_associatedChannel = "";
        } else {
            m_associatedChannel = VOFormatter.makeString(portAsscChannelElement.getValue());
        }

    }

    /**
     * Unlike most extractors this has no null check, so a model lacking a "portType" element makes
     * construction throw a NullPointerException; "portDescription" below behaves the same way.
     */
    private void extractPortType(ModelElement rootElement) {
		m_portType = VOFormatter.makeString(rootElement
			.getContainedElement("portType")
			.getValue());
	}
	
	private void extractPortDescription(ModelElement rootElement) {
		m_portDescription = VOFormatter.makeString(rootElement
			.getContainedElement("portDescription")
			.getValue());
	}
	
	private void extractPortStatus(ModelElement rootElement) {
		ModelElement portStatusElement = rootElement
		.getContainedElement("portStatus");
		// A missing status element yields the empty string; otherwise the element is looked up a
		// second time and its value formatted.
		if (portStatusElement == null) {
				m_portStatus="";
		} else {
			m_portStatus = VOFormatter.makeString(rootElement
			.getContainedElement("portStatus")
			.getValue());
		}
	}
	
	
	private void extractPortMACAddress(ModelElement rootElement) {
		ModelElement macAddressElement = rootElement.getContainedElement("MACAddress");
		if (macAddressElement == null) {
			m_MACAddress="";
		} else {
			m_MACAddress = VOFormatter.makeString(macAddressElement.getValue());
		}
	}	
	
	private void extractPortVLAN(ModelElement rootElement) {
		ModelElement vlanElement = rootElement.getContainedElement("VLAN");
		if(vlanElement == null){
			// A missing VLAN gives null, not the empty string used by the other optional fields,
			// so callers of getVLAN must handle null.
			m_VLAN=null;
		} else {
			m_VLAN = VOFormatter.makeString(vlanElement.getValue());
		}
	}	
	
	private void extractPortDuplex(ModelElement rootElement) {
		ModelElement duplexElement = rootElement.getContainedElement("duplex");
		if (duplexElement == null) {
			m_duplex="";
		} else {
			m_duplex = VOFormatter.makeString(duplexElement.getValue());
		}
	}
	
	private void extractPortSpeed(ModelElement rootElement) {
		ModelElement speedElement = rootElement.getContainedElement("speed");
		if (speedElement == null) {
			m_speed="";
		} else {
			m_speed = VOFormatter.makeString(speedElement.getValue());
		}
	}	
	

}
