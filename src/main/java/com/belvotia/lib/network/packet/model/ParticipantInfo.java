/*
 * Serializable record of one participant: names, contact, check-in, chat identity, payment and
 * option arrays.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ParticipantInfo implements Serializable {
    public String nickName;
    public String userName;
    public String phoneNumber;
    public boolean isCheckIn = false;
    /**
     * A long, so it is 0 until a check-in time is stored; read it together with isCheckIn.
     */
    public long checkinDate;
    public String chattingUserId;
    public String chattingUserName;
    public String chattingUserProfile;
    public boolean isCallToUser;

    public int payState;
    public int paymentIdx;
    public int numberOf;
    public String lessonTimeDesc;
    public String orderOptionDesc;
    public ClassMainOptionInfo[] mainOptionInfos;
    public ClassAddOptionInfo[] addOptionInfos;
    public boolean impossibleChatUser;
    public String overBookingMsg;
    public boolean hideMobile;
    public int scheduleState;

    /**
     * Integer, null when absent, unlike the int counters above.
     */
    public Integer totalMeetingCount;
}
