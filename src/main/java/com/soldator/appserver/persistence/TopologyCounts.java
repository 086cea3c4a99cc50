/*
 * Holds three public counts (total, servers, network devices) and prints them compactly, for
 * example "T:5 S:2 N:3".
 */
package com.soldator.appserver.persistence;

public class TopologyCounts {

    public int total;
    public int servers;
    public int networkDevices;

    public String toString()
    {
        StringBuffer sbuf = new StringBuffer();
        sbuf.append("T:").append(total).append(" S:").append(servers).append(" N:").append(networkDevices);
        return sbuf.toString();
    }
}
