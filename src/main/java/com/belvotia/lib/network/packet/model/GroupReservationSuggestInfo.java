/*
 * A serializable summary of a group reservation request, with date and time descriptions, counts,
 * amount text and state strings.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class GroupReservationSuggestInfo implements Serializable {

    public String userNickName;
    public String lessonDateDesc;
    public String lessonTimeDesc;
    public Integer numberOf;
    public Long requestDateTimeMillis;
    public String requestDateDesc;
    public Integer suggestCount;
    public String totalAmountDesc;
    public String suggestNumber;
    /**
     * isExpired and isStopFromUser are Strings, not booleans, so checks compare their text.
     */
    public String isExpired;
    public String isStopFromUser;
    public String state;
    public String authorSuggestState;

}
