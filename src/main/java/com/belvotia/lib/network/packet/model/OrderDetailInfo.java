/*
 * Full detail of one order: product and class data, buyer and receiver, tracking, address, prices,
 * refund account text, nested schedules, option arrays and coupon and point amounts. Fields are
 * set directly; nothing here derives totalPrice or any refund amount from the other values, so
 * each must be set on its own.
 */
package com.belvotia.lib.network.packet.model;

import java.util.List;

public class OrderDetailInfo {

    public int paymentIdx;
    public String itemType;
    public Integer mainCategoryId;
    public Integer subCategoryId;
    public int productIdx;
    public String productNum;
    public String productTitle;
    public String productOptionDesc;
    public String productThumbUrl;// 썸네일
    public String productDeliveryInfo; // 상품 전달방식
    public String categoryStr;
    public String classTitle;
    public String classTime;
    public String classAddress;
    public String classThumbUrl;// 썸네일
    public String orderName; // 주문자
    public String orderNumber; // 주문번호
    public String pStateStr;
    public String paymentState;
    public int paymentType;
    public boolean isTicket = false;
    public long orderDateTime;
    public long orderCancelDate; // 취소 날짜
    public String receiverUserName; // 수령인 이름
    public String receiverContacts; // 수령인 연락처
    /**
     * Long, so a missing start time is null, whereas long fields such as orderDateTime default to
     * 0.
     */
    public Long lessonStartTimeMils;
    public String refundInfoUrl; // 환불 규정 링크

    public String tName;
    public String tCode;
    public String tInvoice;
    public String tDetail;

    public String baseAddress; // 기본주소
    public String detailAddress; // 상세주소
    public String storeAddress;
    public String deliveryMemo;

    public int orderPrice;
    public int orderCount;

    public int optionDisCountPrice;
    public boolean isAttended = false;

    public int approvalPrice;
    public int cancelPrice;
    public int totalReturnPrice;

    public String optionMainInfo;
    public String optionSubInfo;

    public long returnCompleteDate;
    public long depositDate;
    /**
     * Nested MeetingScheduleInfo entries; the list is null until assigned, not empty.
     */
    public List<MeetingScheduleInfo> meetingScheduleInfoList;
    public String scheduleDesc;
    public String titleDesc;
    public String scheduleType;

    /**
     * Held as a String rather than a boolean, so any check must read its text.
     */
    public String isNeedReturnBankInfo; // 환불 계좌 입력이 필요한지 확인
    public String vAccountBankName; // 입금 예정 은행 명
    public String vAccountName; // 입금 예정 계좌 예금주명
    public String vAccountBankNumber; //  입금 예정 계좌번호
    public String returnBankDesc; // 환불 계좌 설명
    /**
     * Both option arrays are null until assigned.
     */
    public ClassMainOptionInfo[] orderClassMainOptions;
    public ClassAddOptionInfo[] orderClassAddOptions;

    public int couponPrice;
    public int usedPoint;
    public int getPoint;

    /**
     * Integer and may be null, unlike maxGetPoint below, which defaults to 0.
     */
    public Integer limitCount;
    public int maxGetPoint;
    public String earlyBirdCoupon;
    public int classIdx;

    public String authorId;
    public int repairPrice;
    public int repairPointType;

    public boolean isNoRefund = false;
    public boolean isCommerce = false;
    public boolean isPrepareProduct = false;

    public int numberOf;

    public boolean isVodItem = false;

    public int writeReplyState;

    /**
     * All four Integers are declared together and each starts null.
     */
    public Integer fbCouponIdx1, fbCouponIdx2, fbCouponPrice1, fbCouponPrice2;

    public int totalPrice;
    public int deliveryFee; // 배송비
}
