/*
 * A flat, serializable record of one class: identifiers, display text, schedule strings, prices
 * and counts, with no behavior of its own.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class AuthorClassInfo implements Serializable {
    public int classIdx;
    public String title;
    public String thumbUrl;
    public String mCoast;
    public String itemCategory;
    public long createTime;
    /**
     * Boxed, so it can be null when no count is given, unlike the int fields below, which default
     * to 0.
     */
    public Integer totalMeetingCount;
    public int classType;
    public String state;
    public String memberDesc;

    public String regDateDesc;
    public String atAllTime;
    public String todayON;
    public String scheduleType;

    public int coordinateTime;
    public int lessonTime;
    public int price;
    public int regNumber;
    public boolean allowSmartStore;
    public boolean allowNaverPlace;
    /**
     * Also boxed, so null is distinct from any code value.
     */
    public Integer recruitType;
}
