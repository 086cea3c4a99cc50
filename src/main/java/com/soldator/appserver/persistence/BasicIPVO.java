/*
 * Reads a device's basic IP settings out of a model tree into plain Java collections: DNS entries,
 * domain names, the default gateway and a map from port name to IPPortVO. Both constructors record
 * the device id and hand the model's root element to create, which fills the four fields. The
 * DeviceData path first builds the model through makeModel under the name BasicIP. After
 * construction the object is only read: getDevicePorts turns the port map into DevicePortVO rows,
 * and toString prints a text summary.
 */
package com.soldator.appserver.persistence;

import com.soldator.dib.DeviceData;
import com.soldator.dib.Model;
import com.soldator.driver.model.ModelElement;
import com.soldator.service.IpAction;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;

public class BasicIPVO extends ModelVO {
    /**
     * Strings obtained by calling toString on each DNS value in the model.
     */
    private Collection m_dns;
    private List m_domainList;
    private String m_defaultGateway;
    private Map m_ports;

    private Integer m_deviceID;

    public BasicIPVO(Model model) {
        m_deviceID = new Integer(model.getDeviceId());
        ModelElement rootElement = model.getRootElement();
        // create needs contained elements named dns, domainList, defaultGateway and ports under
        // the root.
        create(rootElement);
    }

    public BasicIPVO(DeviceData data) {
        m_deviceID = new Integer(data.getDeviceId());
        ModelElement rootElement = makeModel("BasicIP", data).getRootElement();
        create(rootElement);
    }

    public Collection getDNS() {
        return m_dns;
    }
    
    /**
     * Returns a <code>List</code> of <code>String</code> values of the domain names
     */
    public List getDomainList() {
        return m_domainList;
    }

    /**
     * Returns a <code>String</code> value of the gateway.
     */
    public String getDefaultGateway() {
        return m_defaultGateway;
    }

    /**
     * Returns a <code>Map</code> of <code>String</code> keyed by port name to
     * Value <code>IPPortVO</code>
     */
    public Map getPorts() {
        return m_ports;
    }
    
    /**
     * Builds one DevicePortVO per port in the map's order, copying the port's scalar fields and
     * tagging each row with this object's device id.
     */
    public List getDevicePorts() {
        List devPorts = new ArrayList();
        List keys = new ArrayList(m_ports.keySet());
        Iterator i = keys.iterator();
        while (i.hasNext()) {
            DevicePortVO port = new DevicePortVO();
            String portName = (String) i.next();
            IPPortVO portData = (IPPortVO) m_ports.get(portName);
            port.setDeviceID(m_deviceID);
            port.setPortName(portName);
            port.setPortType(portData.getPortType());
            port.setPortStatus(portData.getPortStatus());
            port.setMacAddress(portData.getMACAddress());
            port.setTemporaryVlanName(portData.getVLAN());
            port.setConfiguredDuplex(portData.getDuplex());
            port.setConfiguredSpeed(portData.getSpeed());
            port.setAssociatedChannelName(portData.getAssociatedChannel());
            port.setDescription(portData.getPortDescription());
            // The IP list starts as a new copy of the secondary addresses, so adding the primary
            // below leaves the IPPortVO's own secondary collection unchanged.
            List addrs = new ArrayList(portData.getSecondaryAddr());
            AddressPair primaryAddr = portData.getAddressPair();
            // The primary pair is included only when its address is non-empty; it then goes after
            // the secondaries, with its type set to IpAction.ON_PORT.
            if (!primaryAddr.getAddress().equals("")) {
                primaryAddr.setIpType(IpAction.ON_PORT);
                addrs.add(primaryAddr);
            }
            port.setIpAddresses(addrs);
            devPorts.add(port);
        }
        return devPorts;
    }

    private void create(ModelElement rootElement) {
        extractDNS(rootElement);
        extractDomainList(rootElement);
        extractDefaultGateway(rootElement);
        extractPorts(rootElement);
    }

    private void extractDNS(ModelElement rootElement) {
        Collection dnsFromModel = (Collection) rootElement.getContainedElement("dns").getValue();
        Collection dns = new ArrayList(dnsFromModel.size());
        Iterator it = dnsFromModel.iterator();
        while (it.hasNext()) {
            // Each entry becomes text through toString, whatever type the model stores.
            String curDNSEntry = it.next().toString();
            dns.add(curDNSEntry);
        }
        m_dns = dns;
    }
    
    private void extractDomainList(ModelElement rootElement) {
        Collection domainListFromModel = (Collection) rootElement.getContainedElement("domainList").getValue();
        List domainList = new ArrayList(domainListFromModel.size());
        Iterator it = domainListFromModel.iterator();
        while (it.hasNext()) {
            // Unlike the DNS entries, each domain entry must be a ModelElement whose value is a
            // String, or the casts throw ClassCastException.
            String curDomain = (String) ((ModelElement) it.next()).getValue();
            domainList.add(curDomain);
        }
        m_domainList = domainList;
    }

    private void extractDefaultGateway(ModelElement rootElement) {
        m_defaultGateway = rootElement.getContainedElement("defaultGateway").getValue().toString();
    }

    private void extractPorts(ModelElement rootElement) {
        Map portsFromModel = (Map) rootElement.getContainedElement("ports").getValue();

        // Sizes the map so n ports fit under the default 0.75 load factor without rehashing; for
        // example, 6 ports give 4 * 6 / 3 + 1 = 9, and 9 * 0.75 = 6.75 holds all 6.
        int tableSize = 4 * portsFromModel.size() / 3 + 1;
        // LinkedHashMap keeps ports in the order the model's map yields them, and both
        // getDevicePorts and toString follow that order.
        Map ports = new LinkedHashMap(tableSize);

        Iterator it = portsFromModel.keySet().iterator();
        while (it.hasNext()) {
            // Model keys are ModelElements that hold the port name as their value; the matching
            // map value is the port's own element, which IPPortVO parses.
            ModelElement curPort = (ModelElement) it.next();
            String curPortName = (String) curPort.getValue();

            ModelElement portData = (ModelElement) portsFromModel.get(curPort);
            IPPortVO ipvo = new IPPortVO(portData);

            // A repeated port name overwrites the earlier entry.
            ports.put(curPortName, ipvo);
        }
        m_ports = ports;
    }

    public String toString() {
        // First the DNS Entries
        Collection dns = new TreeSet(getDNS());

        StringBuffer buff = new StringBuffer("DNS:\n");
        Iterator it = dns.iterator();
        while (it.hasNext()) {
            String curDNSEntry = (String) it.next();
            buff.append(curDNSEntry).append("\n");
        }
        
        buff.append("Domain List: \n");
        List domainList = getDomainList();
        Iterator it1 = domainList.iterator();
        while (it1.hasNext()) {
            String curDomain = (String) it1.next();
            buff.append(curDomain).append("\n");
        }
        
        buff.append("Default Gateway: \n");
        String defaultGateway = getDefaultGateway();
        buff.append(defaultGateway).append("\n");        

        buff.append("Ports: \n");
        Iterator it2 = getPorts().keySet().iterator();
        while (it2.hasNext()) {
            String curPort = (String) it2.next();
            
            buff.append(curPort).append(" ");
            
            IPPortVO portData = (IPPortVO) getPorts().get(curPort);
            
            String portType = portData.getPortType();
            buff.append(portType).append(" ");
            
            // Each port line holds name, type, primary address and primary mask, then each
            // secondary address and mask, separated by spaces.
            AddressPair ap = portData.getAddressPair();
            String address = ap.getAddress();
            buff.append(address).append(" ");
            String mask = ap.getMask();
            buff.append(mask).append(" ");

            Collection secondaryAddr = portData.getSecondaryAddr();
            Iterator iter = secondaryAddr.iterator();
            while (iter.hasNext()) {
                AddressPair addressMask = (AddressPair) iter.next();
                String secondaryAddress = addressMask.getAddress();
                buff.append(secondaryAddress).append(" ");
                String secondaryMask = addressMask.getMask();
                buff.append(secondaryMask).append(" ");
            }
            buff.append("\n");

        }

        return buff.toString();
    }
}
