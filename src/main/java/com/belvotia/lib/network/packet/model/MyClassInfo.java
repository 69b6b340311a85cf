/*
 * Serializable summary of one class entry, with a nested TogetherBoardInfo and no methods.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class MyClassInfo implements Serializable {
    public int classIdx;
    public String classTitle;
    public String classScheduleType;
    public String classAddress;
    public long cDate;
    /**
     * Integer, so a missing value reads as null rather than 0, unlike the int and long fields.
     */
    public Integer remainDate;

    public int type;
    public Integer pId;
    public Integer numberOf;
    public String earlyBirdCoupon;
    public String scheduleDesc;

    public TogetherBoardInfo boardInfo;

    public int writeReplyState;
}
