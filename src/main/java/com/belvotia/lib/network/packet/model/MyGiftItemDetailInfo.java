/*
 * Detail fields for one gift card, with dates held as text and no behavior.
 */
package com.belvotia.lib.network.packet.model;

public class MyGiftItemDetailInfo {
    public Long idx;
    public String cardState;
    public String thumbUrl;
    public String cardMessage;
    public String title;
    public String receivedDate;
    public String expiredDate;
    public String pCode;
    /**
     * Integer, so an absent price is null, and unboxing it throws NullPointerException.
     */
    public Integer price;
    public boolean isUsed;
    public boolean isPossibleRenewal = false;
    public boolean isShowAnim = false;
    public boolean isNoRefund = false;
    public boolean isSendToMe = false;
}
