/*
 * Serializable schedule entry with start and end times, descriptions, a memo and option price
 * fields; nothing here checks that start precedes end.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class MeetingScheduleInfo implements Serializable {
    public String titleDesc;
    public String scheduleDesc;
    public long meetingStartTimeMillis;
    public long meetingEndTimeMillis;
    /**
     * These two flags start true, unlike the other booleans here, so they stay on until set false.
     */
    public boolean multiSchedule = true;
    public boolean isScrollAnim = true;

    public Boolean isIncludeScheduleMemo;
    public String memo;
    public Integer mainCategoryId;

    public boolean isUpdateYn = false;
    public String scheduleType;
    public Integer addOptionPrice;
    public String addOptionDesc;
}
