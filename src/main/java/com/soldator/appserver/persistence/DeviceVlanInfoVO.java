/*
 * Holds one VLAN's settings on one device, plus a map of its ports keyed by port ID.
 * retrievePortVOs looks up a DevicePortVO for each port ID through the DevicePortManagement
 * session bean and stores the results in a second map. getChannelMap groups those port objects by
 * their associated channel ID, so it must run after retrievePortVOs or it returns an empty map.
 * Equality has two levels: contentEquals checks the entity fields and the ports map, and equals
 * also checks the last-modified user and date. hashCode uses only the three ID fields, which both
 * of them compare.
 */
package com.soldator.appserver.persistence;

import com.soldator.appserver.DevicePortManagement;
import com.soldator.connect.SessionFactory;
import com.soldator.util.RenditionUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class DeviceVlanInfoVO extends BaseVO {
    private static final long serialVersionUID = 2009512;

    public static final String TAGGED = "tagged";
    public static final String UNTAGGED = "untagged";
    public static final String TRUNK_ALLOWED = "trunk_allowed";

    private Integer deviceVlanInfoID;
    private Integer vlanID;
    private Integer deviceID;
    private String vlanName;
    private String vlanType;
    private String vlanPrivate;
    private Integer mtu;
    private String vlanStatus;
    private Integer lastModifiedUserID;
    private Date lastModifiedDate;
    private String description;

    //  Map keyed by port ID
    private Map __ports;

    //  Map <PortID, DevicePortVO>, filled by retrievePortVOs()
    private Map __portVOs;

    public DeviceVlanInfoVO() {
        super();
    }

    /**
     * Copies every field except the port VO map, which stays null until retrievePortVOs runs on
     * the copy. The ports map is shared by reference rather than duplicated, so adding or removing
     * ports through one object shows in the other. BaseVO's no-argument constructor runs
     * implicitly.
     */
    public DeviceVlanInfoVO(DeviceVlanInfoVO forCloneVO) {
        this.setDeviceVlanInfoID(forCloneVO.getDeviceVlanInfoID());
        this.setVlanID(forCloneVO.getVlanID());
        this.setDeviceID(forCloneVO.getDeviceID());
        this.setVlanName(forCloneVO.getVlanName());
        this.setVlanType(forCloneVO.getVlanType());
        this.setVlanPrivate(forCloneVO.getVlanPrivate());
        this.setMtu(forCloneVO.getMtu());
        this.setVlanStatus(forCloneVO.getVlanStatus());
        this.setLastModifiedUserID(forCloneVO.getLastModifiedUserID());
        // Goes through setLastModifiedDate, so a source whose date is null gives the copy the
        // current time instead of null.
        this.setLastModifiedDate(forCloneVO.getLastModifiedDate());
        this.setPorts(forCloneVO.getPorts());
        this.setDescription(forCloneVO.getDescription());
    }

    //  Looks up the port VO for each port ID; ports that cannot be looked up are skipped
    public void retrievePortVOs() throws Exception {
        // Does nothing when no ports map is set, leaving any earlier port VO map in place.
        if(this.getPorts() != null) {
            Map map = new HashMap();
            // The session bean is fetched once per call and reused for every port lookup.
            DevicePortManagement dpm = (DevicePortManagement)SessionFactory.getInstance().getSessionBean("DevicePortManagement");
            Iterator it = this.getPorts().keySet().iterator();
            while(it.hasNext()) {
                // Keys are cast to Integer, so the ports map must be keyed by Integer port IDs;
                // otherwise a ClassCastException ends the call.
                Integer portID = (Integer)it.next();
                DevicePortVO dvo = null;
                // A port whose lookup throws ValueObjectError is left out, so the new map can hold
                // fewer entries than the ports map. Any other exception ends the call with the
                // previous port VO map still in place, because the new map is stored only after
                // the loop.
                try {
                    dvo = dpm.lookupPortByID(portID);
                } catch (ValueObjectError e) {
                    continue;
                }
                map.put(portID, dvo);
            }
            this.setPortVOs(map);
        }
    }

    public Integer getDeviceVlanInfoID() {
        return deviceVlanInfoID;
    }

    public void setDeviceVlanInfoID(Integer deviceVlanInfoID) {
        this.deviceVlanInfoID = deviceVlanInfoID;
    }

    public Integer getVlanID() {
        return vlanID;
    }

    public void setVlanID(Integer vlanID) {
        this.vlanID = vlanID;
    }

    public Integer getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(Integer deviceID) {
        this.deviceID = deviceID;
    }

    public String getVlanName() {
        return vlanName;
    }

    public void setVlanName(String vlanName) {
        this.vlanName = vlanName;
    }

    public String getVlanType() {
        return vlanType;
    }

    public void setVlanType(String vlanType) {
        this.vlanType = vlanType;
    }

    public String getVlanPrivate() {
        return vlanPrivate;
    }

    public void setVlanPrivate(String vlanPrivate) {
        this.vlanPrivate = vlanPrivate;
    }

    public Integer getMtu() {
        return mtu;
    }

    public void setMtu(Integer mtu) {
        this.mtu = mtu;
    }

    public String getVlanStatus() {
        return vlanStatus;
    }

    public void setVlanStatus(String vlanStatus) {
        this.vlanStatus = vlanStatus;
    }

    public Integer getLastModifiedUserID() {
        return lastModifiedUserID;
    }

    public void setLastModifiedUserID(Integer lastModifiedUserID) {
        this.lastModifiedUserID = lastModifiedUserID;
    }

    public Date getLastModifiedDate() {
        return lastModifiedDate;
    }

    /**
     * A null argument is replaced by the current time, so after any call to this setter the getter
     * does not return null. A new object from the default constructor still has a null date until
     * then.
     */
    public void setLastModifiedDate(Date lastModifiedDate) {
        if(lastModifiedDate != null) {
            this.lastModifiedDate = lastModifiedDate;
        } else {
            this.lastModifiedDate = new Date();
        }
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public Map getPorts() {
        return __ports;
    }

    public void setPorts(Map ports) {
        this.__ports = ports;
    }

    public Map getPortVOs() {
        return __portVOs;
    }

    public void setPortVOs(Map portVOs) {
        this.__portVOs = portVOs;
    }

    // Map <Channel ID, List<PortVO of that Channel ID>>
    public Map<Integer, List<DevicePortVO>> getChannelMap() {
        // Builds a fresh map on each call from the port VOs and leaves out ports whose associated
        // channel ID is null. For example, port VOs 10 and 11 on channel 2 plus port 12 with no
        // channel give {2=[port 10, port 11]}. The list order follows HashMap iteration.
        Map channels = new HashMap();
        if (__portVOs == null || __portVOs.isEmpty()) {
            return channels;
        }
        for (Iterator itr = __portVOs.keySet().iterator(); itr.hasNext();) {
            Integer portID = (Integer) itr.next();
            DevicePortVO port = (DevicePortVO) __portVOs.get(portID);
            Integer channelID = port.getAssociatedChannelID();
            if (channelID == null) {
                continue;
            }
            // The first port seen for a channel creates that channel's list, and later ports on
            // the same channel are appended to it.
            List aggregatedPorts = (List)channels.get(channelID);
            if (aggregatedPorts == null) {
                aggregatedPorts = new ArrayList();
                channels.put(channelID, aggregatedPorts);
            }
            aggregatedPorts.add(port);
        }
        return channels;
    }

    /**
     * Prints the ports map through its own toString. The port VO map is not included.
     */
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("DeviceVlanInfoID=").append(getDeviceVlanInfoID());
        sb.append(" DeviceID=").append(getDeviceID());
        sb.append(" VlanID=").append(getVlanID());
        sb.append(" VlanName=").append(getVlanName());
        sb.append(" Type=").append(getVlanType());
        sb.append(" VlanPrivate=").append(getVlanPrivate());
        sb.append(" MTU=").append(getMtu());
        sb.append(" State=").append(getVlanStatus());
        sb.append(" LastModifiedUserID=").append(getLastModifiedUserID());
        sb.append(" LastModifiedDate=").append(getLastModifiedDate());
        sb.append(" Comments=").append(getDescription());
        sb.append (" Ports=").append(this.getPorts());
        return sb.toString();
    }

    /**
     * Compares the primary entity fields
     * @param obj
     * @return true if obj's fields match this ones
     */
    public boolean contentEquals(Object obj) {
        if(!(obj instanceof DeviceVlanInfoVO)) {
            return false;
        }
        DeviceVlanInfoVO vo = (DeviceVlanInfoVO)obj;

        // Fields are checked in order, and the first mismatch returns false. The last-modified
        // user and date and the port VO map are not compared here; equals adds the first two.
        if(!RenditionUtil.eq(this.getDeviceVlanInfoID(), vo.getDeviceVlanInfoID())) {
            return false;
        }
        if(!RenditionUtil.eq(this.getDeviceID(), vo.getDeviceID())) {
            return false;
        }
        if(!RenditionUtil.eq(this.getVlanID(), vo.getVlanID())) {
            return false;
        }
        if(!RenditionUtil.eq(this.getVlanName(), vo.getVlanName())) {
            return false;
        }
        if(!RenditionUtil.eq(this.getVlanType(), vo.getVlanType())) {
            return false;
        }
        if(!RenditionUtil.eq(this.getVlanPrivate(), vo.getVlanPrivate())) {
            return false;
        }
        if(!RenditionUtil.eq(this.getMtu(), vo.getMtu())) {
            return false;
        }
        if(!RenditionUtil.eq(this.getVlanStatus(), vo.getVlanStatus())) {
            return false;
        }
        if(!RenditionUtil.eq(this.getDescription(), vo.getDescription())) {
            return false;
        }
        // Ports are compared by portsEquals, which treats a null map and an empty map alike.
        if(!this.portsEquals(vo.getPorts())) {
            return false;
        }
        return true;
    }

    public boolean portsEquals(Map ports) {
        if(this.getPorts()==null && ports==null) {
            return true;
        }
        // True only when exactly one side is null or empty. For example, this object with ports
        // {1=x} against a null argument gives false XOR true, so the method returns false before
        // ports.size() could be called on null.
        if((this.getPorts()==null||this.getPorts().isEmpty())^(ports==null||ports.isEmpty())) {
            return false;
        }
        // A null map and an empty map count as equal
        if(this.getPorts()==null||this.getPorts().isEmpty()) {
            return true;
        }
        // Checks the number of Ports
        if(this.getPorts().size()!=ports.size()) {
            return false;
        }
        Iterator it = this.getPorts().keySet().iterator();
        while(it.hasNext()) {
            Integer id = (Integer)it.next();
            // A key missing from the argument yields null from get, and that null is then compared
            // with this map's value.
            if(!RenditionUtil.eq(this.getPorts().get(id), ports.get(id))) {
                return false;
            }
        }
        return true;
    }

    /**
     * Compares the primary entity fields and the last-modified fields
     * @param obj
     * @return true if all fields match
     */
    @Override
    public boolean equals(Object obj) {
        // base test on primary entity fields
        if(!this.contentEquals(obj)) {
            return false;
        }
        // check managed fields
        if(obj instanceof DeviceVlanInfoVO) {
            DeviceVlanInfoVO vo = (DeviceVlanInfoVO)obj;
            if(!RenditionUtil.eq(this.getLastModifiedUserID(), vo.getLastModifiedUserID())) {
                return false;
            }
            if(!RenditionUtil.eq(this.getLastModifiedDate(), vo.getLastModifiedDate())) {
                return false;
            }
        } else {
            // contentEquals has already checked this condition
            return false;
        }
        return true;
    }

    /**
     * Hashes a subset of the fields compared by equals, so equal objects hash alike
     * @return hash of the ID fields
     */
    @Override
    public int hashCode() {
        // Integer.hashCode is the value itself, and a null ID counts as 0. IDs 1, 2 and 3 give 1,
        // then 31*1+2 = 33, then 31*33+3 = 1026.
        int result = (deviceVlanInfoID == null) ? 0 : deviceVlanInfoID.hashCode();
        result = 31 * result + ((deviceID == null) ? 0 : deviceID.hashCode());
        result = 31 * result + ((vlanID == null) ? 0 : vlanID.hashCode());
        return result;
    }
}
