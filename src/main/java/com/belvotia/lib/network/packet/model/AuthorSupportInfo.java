/*
 * A plain record of one board entry with its maker, a min and max number, a registration start and
 * end, a price and an address.
 */
package com.belvotia.lib.network.packet.model;

public class AuthorSupportInfo {
    public int boardIdx;
    public String title;
    public String makerId;
    public String makerProfileUrl;
    public String makerNickName;

    public int minNum;
    public int maxNum;
    public int matchingType;
    public long regStartTime;
    public long regEndTime;

    public int price;
    public String addressDesc;
    public long createTime;
}
