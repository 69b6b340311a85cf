/*
 * Holds one boxed Long registration end value, so an unset value stays null rather than zero.
 */
package com.belvotia.lib.network.packet.model;

public class AllTimeClassScheduleInfo {
    public Long regEndDate;
}
