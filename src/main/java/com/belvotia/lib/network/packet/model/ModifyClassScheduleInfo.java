/*
 * Serializable schedule change holding an idx, min and max counts and a Long date; nothing
 * enforces min ≤ max.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ModifyClassScheduleInfo implements Serializable {
    public Long scheduleIdx;
    public int minNumber;
    public int maxNumber;
    public Long modifyDate;
}
