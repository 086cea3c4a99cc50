package com.soldator.appserver.test;

import com.soldator.appserver.DeviceManagement;
import com.soldator.appserver.persistence.DeviceVO;
import com.soldator.appserver.persistence.ValueObjectError;
import com.soldator.connect.SessionFactory;
import com.soldator.util.Message;
import com.soldator.util.RenditionUncheckedException;

/**
 * Finds the devices the harnesses work on through the device session bean. They work on the
 * device at IP, which is only a key of the device table (no device is reached): it must be in the
 * database, and a harness that does not find it stops and says how to add it.
 */
public class DeviceManagementTest extends AbstractSessionFacadeTest {

    public static String IP = "192.168.2.2";

    public DeviceManagementTest() {
        try {
            findDeviceByIp(IP);
        } catch (ValueObjectError e) {
            throw new RenditionUncheckedException(Message.get("appserver/test/no_device", IP), e);
        } catch (Exception e) {
            throw new RenditionUncheckedException(e);
        }
    }

    public DeviceVO findDeviceByIp(String ip) throws Exception {
        return ((DeviceManagement) SessionFactory.getInstance().getSessionBean("DeviceManagement")).lookupDeviceByIp(ip);
    }

    public DeviceVO findDeviceByID(Integer id) throws Exception {
        return ((DeviceManagement) SessionFactory.getInstance().getSessionBean("DeviceManagement")).lookupDeviceByID(id);
    }
}
