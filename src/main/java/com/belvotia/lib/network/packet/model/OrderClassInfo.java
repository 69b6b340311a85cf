/*
 * Flat view of one order covering class and product details, payment, tracking and coupon and
 * point fields, with no behavior.
 */
package com.belvotia.lib.network.packet.model;

public class OrderClassInfo {

    public int productIdx;
    public String itemType;
    public String productTitle;
    public String categoryStr;
    public String classTitle;
    public String classTime;
    public String classAddress;
    public String classThumbUrl;
    public String productThumbUrl;
    public String productNumber;
    public String productOptionDesc;
    public String productDeliveryInfo;
    public String orderNumber;
    public String pStateStr;
    public String tCode;
    public String tName;
    public String tDetail;
    public String tInvoice;

    public String paymentState; // 신청 대기 or 예약 확정
    public long orderDateTime; // 결제 일시
    public int orderPrice;
    public String storeAddress;
    public int paymentIdx;
    /**
     * An int here, while MyProductOrderInfo holds paymentType as a String.
     */
    public int paymentType;
    public int classIdx;
    public String earlyBirdCoupon;
    public String authorId;
    public boolean isNoRefund = false;
    public boolean isCommerce = false;
    public int numberOf;
    public boolean isPrepareProduct = false;
    /**
     * Integer, so these may be null; OrderDetailInfo keeps maxGetPoint as a plain int that
     * defaults to 0.
     */
    public Integer maxGetPoint;
    public Integer limitCount;
    public boolean isAttended = false;
    public long depositDate;
    /**
     * This and the other initialized booleans start false, the same as the Java default.
     */
    public boolean isGroupReservation = false;

    public int writeReplyState;
}
