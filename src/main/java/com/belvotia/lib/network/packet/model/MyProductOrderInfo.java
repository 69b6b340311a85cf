/*
 * Serializable view of one product order: product, payment, tracking, delivery and store fields,
 * each set directly with no methods keeping them consistent.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class MyProductOrderInfo implements Serializable {

    public int idx;
    public String itemType;
    public String productTitle;
    public String productThumbUrl;
    public String productNumber;
    public int productIdx;
    public String orderDesc;
    public String paymentState;
    public String paymentStateDesc;
    public String paymentType;
    public int orderPrice;
    /**
     * Stored apart from orderDateDesc; changing one does not update the other.
     */
    public long orderDate;
    public String orderDateDesc;
    public String memo;

    public String tName;
    public String tCode;
    public String tInvoice;
    public String tDetail;

    public long deliveryDate; // 배송일
    public String deliveryDateDesc; // 배송일 설명
    public String optionDesc;
    public String deliveryType;
    public String deliveryTypeDesc;
    /**
     * Primitive doubles default to 0.0, so an unset location cannot be told apart from a real 0.0.
     */
    public double latitude; // 매장 위도
    public double longitude; // 매장 경도
    public String storeAddress; // 매장 주소
    public String deliveryAddress; // 배송주소
    public String cancelMessage;
    public String rejectMessage;
    /**
     * Explicit 0 is the same as the int default.
     */
    public int remainDays = 0;
    public long depositDate;
    public String mainOption;
    public String subOption;

    public String storeLotAddress;

    public int type;

}
