/*
 * One schedule slot: a nullable pIdx, a long dateTime and an int idx.
 */
package com.belvotia.lib.network.packet.model;

public class ScheduleInfo {
    public Integer pIdx;
    public long dateTime;
    public int idx;
}
