package com.soldator.util;

import com.soldator.util.log.Log;

import java.net.InetAddress;
import java.net.UnknownHostException;

public class NetUtil {

    private static String s_hostName = "";

    private static String s_hostAddress;

    static {
        try {
            InetAddress addr = InetAddress.getLocalHost();
            s_hostName = addr.getHostName();
            s_hostAddress = addr.getHostAddress();
        } catch (UnknownHostException e) {
            Log.getLog("System/Util").error(NetUtil.class, "UnknownHostException during retrieving localHost: " + e);
        }
    }

    /**
     * Get the host name of the local server.
     * <p>
     * @return  the host name of the local server, or an empty string if it could not be determined.
     * @see InetAddress#getLocalHost()
     */
    static public String getLocalHost() {
        return s_hostName;
    }

    public static String getHostAddress() {
        return s_hostAddress;
    }
}
