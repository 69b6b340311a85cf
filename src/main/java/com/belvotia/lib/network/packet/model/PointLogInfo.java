/*
 * One point log line; paymentIdx is a Long and may be null.
 */
package com.belvotia.lib.network.packet.model;

public class PointLogInfo {
    public Long paymentIdx;
    public String logMsg;
    public int point;
    public long dateTime;
    public String pType;
}
