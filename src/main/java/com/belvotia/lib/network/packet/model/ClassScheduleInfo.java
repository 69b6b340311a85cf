/*
 * A serializable schedule slot with long start and end times, participant counts, an optional
 * add-on price and memo, and nested meeting schedules. Three local flags start false.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class ClassScheduleInfo implements Serializable {
    public long scheduleIdx;

    public long lessonStartTime;
    public long lessonEndTime;
    public int maxNum;
    public int minNum;

    /**
     * regNum and remainNum are stored separately. Nothing here derives one from the other or from
     * maxNum.
     */
    public int regNum;
    public int remainNum;
    public Integer addOptionPrice;
    public String addOptionDesc;
    public String memo;
    // 프로필사진
    public List<String> profileUrlList;

    public boolean isAnim = false;
    public boolean isSelected = false;
    public boolean isHorizontalScroll = false;

    public int possibleNumber;
    public String possibleMinNum;
    /**
     * The boxed Boolean fields here may be null, a third state beside true and false.
     */
    public Boolean isWaitingNoti;

    public List<MeetingScheduleInfo> meetingScheduleInfoList;
    public Boolean isIncludeScheduleMemo;

    public long deadLine;
}
