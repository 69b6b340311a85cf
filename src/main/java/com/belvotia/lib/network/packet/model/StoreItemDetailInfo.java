package com.belvotia.lib.network.packet.model;

import java.util.List;

/**
 * This class is not Serializable, unlike the LabelInfo entries it holds in lists.
 */
public class StoreItemDetailInfo {
    public int idx;
    public String title;
    public String thumbUrl;
    public String lineColor; // 선색상
    public List<LabelInfo> labelInfos;
    public String categoryLabel; // 카테고리
    public Integer mainCategoryId; // 대분류
    public Integer subCategoryId; // 소분류
    public String itemType;
    /**
     * The coordinates are primitive, so a missing location reads as 0.0.
     */
    public double latitude;
    public double longitude;
    public String streetAddress; // 주소
    public String detailAddress;
    public String lotAddress; // 주소(구 주소)
    public String simpleAddress;
    public int price; // 금액
    public int basePrice;
    public int lowestPrice;
    public String offerDocsInfoUrl; // 제공문서 URL
    /**
     * This is a String despite holding an amount, unlike the int price fields.
     */
    public String maxCouponSalePrice; // 최대할인금액
    public String sKitDeliveryInfo; // 키트수령방법 안내 URL
    public Integer summaryType; // 상세정보 타입
    public int calculatePrice; // 월 분납 금액
    public String diffucult;

    public String summaryInfo; // 상세정보 내용
    public String[] mainImageList;
    public String introduceUrl; // 아이템 소개
    public String toastMessage;
    /**
     * It is a boxed Boolean, so it may be null as well as true or false.
     */
    public Boolean isSssdKit; // 원데이 본연동 상품
    public boolean possibleBundled;
    public String ticketAvailableTimeDesc;
    public List<LabelInfo> couponLabelList;
    public List<LabelInfo> earlyBirdLabelList;
    /**
     * This plain string array is separate from the earlyBirdLabelList of LabelInfo above.
     */
    public String[] earlyBirdLabel; // 얼리버드 내용
    public Integer resultCount; // 공방, 스토어인 경우 상품, 클래스 개수
    public String saleLabel; // 할인기간
    public int installment; // 할부기간
    public boolean isShowInstallment = false; // 할부기간표시여부
    public Integer instructionType;
    public int deliveryFee; // 배송비
    public String deliveryFeeType; // 배송비 정책
    public int deliveryAddFee; // 배송추가비
    public String deliveryDesc; // 배송정책
    public Integer deliveryFeeFreeTerm; // 배송 유료부터 무료까지 조건
    public String deliveryNotiMessage; // 결제 안내 내용
    public String deliveryNotiImageUrl; // 결제 안내 이미지
    public Integer deliveryNotiImageWidth; // 결제 안내 이미지 가로 길이
    public Integer deliveryNotiImageHeight; // 결제 안내 이미지 세로 길이

    /**
     * It is boxed, so null differs from 0, and isSoldOut is a separate flag.
     */
    public Integer limitCount; // 남은 재고
    public String remainCountDesc; // 재고 자동 알림 메시지

    public boolean isSoldOut = false; // 매진여부

    public boolean isWillOpen = false; // 예정여부

    public String authorId;
    public String sellerId;
    public String sellerName;
    public String sellerProfileUrl;
    public String sellerIntroduction;

    /** 옵션 */
    public ClassMainOptionInfo[] storeMainOptionInfos;
    public ClassAddOptionInfo[] storeAddOptionInfos;

    public Integer remainCount; // 클래스, 공방 남은 재고

    public boolean isTicket = false;

    public boolean isBookMarked = false;
    public boolean isParking = false;

    public String returnDesc; // 교환/환불

    public CurationInfo recommandCurationInfo;
}
