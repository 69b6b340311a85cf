/*
 * One notification: create time, titles, a type string and a scheme url with its value.
 */
package com.belvotia.lib.network.packet.model;

public class NotificationInfo {
    public long createTime;
    public String mainTitle;
    public String subTitle;
    public String notyType;
    public String schemeUrl;
    public String schemeValue;
}
