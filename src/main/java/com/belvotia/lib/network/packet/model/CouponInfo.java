/*
 * A serializable coupon record with display, status and button-style fields, ending in four local
 * selection fields with explicit defaults.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class CouponInfo implements Serializable {

    public int idx;
    public String priceText;
    public String option;
    public String title;
    public String subTitle;
    public LabelInfo[] labelInfos;
    /**
     * price and calculatePrice are boxed and can be null, unlike the int fields.
     */
    public Integer price;
    public String[] descList;
    public boolean isDownloaded;

    public String couponImgUrl;
    public boolean isUsed;
    public boolean isClosed;
    public boolean isExpired;

    public String period;

    public int issuedType;
    public String schemeUrl;

    public boolean showMoveButton;

    public boolean isVipCoupon; //vip 쿠폰 여부
    public String couponType;
    public String remainTimeDesc;
    public String bottomBtnTitle;

    public String bottomBtnTitleColor;
    public String bottomBtnBGColor;

    /**
     * Four String fields declared together.
     */
    public String useType1, useType2, useType3, useType4;

    public String authorCouponDesc;
    public Integer calculatePrice; // 쿠폰 적용가
    public boolean notUseSelected = false;
    /**
     * position and selectedPosition start at -1, which no list index can take, so an unset
     * position is distinct from index 0.
     */
    public int position = -1;
    public boolean isSelected = false;
    public int selectedPosition = -1;
}
