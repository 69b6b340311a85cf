package com.belvotia.lib.network.packet.model;

public class RecentAddress {
    public String receiptsName; // 받는사람 이름
    public String baseAddress; // 주소 기본
    public String detailAddress; // 주소 세부
    public String receiptsContacts;
    /**
     * postCode is a String, so leading zeros are kept.
     */
    public String postCode;
}
