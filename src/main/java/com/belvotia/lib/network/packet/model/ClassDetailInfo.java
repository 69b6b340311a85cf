/*
 * A serializable detail record for one class, gathering identity, author, images, address and
 * coordinates, schedule text, prices, options and recommendations in public fields. It nests other
 * records such as ClassInfo, ClassMainOptionInfo, ChartInfo and PlaceInfo. Java serialization of a
 * detail object therefore also needs each non-null nested value to be serializable. There are no
 * methods, so nothing here checks that the fields agree with each other.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class ClassDetailInfo implements Serializable {
    public int idx;
    public String title;
    public boolean isBookMarked;
    public String categoryName;
    public Integer mainCategoryId;
    public Integer subCategoryId;

    public boolean isNoRefund;
    /**
     * Boxed, so an absent lesson time stays null. The flags around it are primitives that default
     * to false.
     */
    public Integer lessonTime;
    public boolean isSoldOut;
    public boolean isWillOpen;
    public boolean isTicket;
    public String ticketAvailableTimeDesc;
    public String ticketInfoUrl;
    public boolean isPremiumAuthor;

    public String refundInfoUrl;

    /**
     * Declared with the C-style array syntax, which gives the same type as String[].
     */
    public String tagList[];

    public String authorId;
    public String authorName;
    public String authorProfileUrl;
    public String authorIntroduction;

    public String thumbUrl;
    public String[] mainImageList;
    public BannerInfo[] bannerInfos;
    public String introduce;
    public String introductionTitle;
    public String introductionImageUrl;
    public String demandsUrl;
    public String preFerredTime;
    public String resultDesc;
    public String scheduleType;
    public String startDateDesc;

    /**
     * The boxed participant bounds may be null independently of each other.
     */
    public Integer minNumber;
    public Integer maxNumber;

    /**
     * Primitive coordinates read 0.0 when unset, so a zero position looks the same as a missing
     * one, unlike the Double coordinates in ClassInfo.
     */
    public double latitude;
    public double longitude;
    public String streetAddress;
    public String detailAddress;
    public String lotAddress;
    public String simpleAddress;
    public String operationTimeDesc;
    public String howToUseUrl;
    public String[] galleryImageList;

    public ClassImageInfo[] resultImageList;
    public Curriculum[] curriculumList;
    public List<ChartInfo> chartInfos;

    public ClassInfo[] recommandClassList;
    public List<LabelInfo> labelInfos;
    public List<LabelInfo> couponLabelList;
    public PlaceInfo placeInfo;

    public String conv1;
    public String conv2;
    public String conv3;
    public String conv4;
    public String conv5;
    public String conv6;
    public String conv7;
    public String[] userConv;

    // 추천 관련
    public String[] recommandType1, recommandType2;

    /**
     * The int price fields read 0 when unset, while calculatePrice is boxed and may be null
     * instead.
     */
    public int price;
    public int basePrice;
    public int lowestPrice;
    public Integer calculatePrice;
    /**
     * Held as a String, so any numeric use needs parsing by the caller.
     */
    public String maxCouponSalePrice;

    // 할인 표기
    public String saleLabel;
    /**
     * Two String fields declared on one line.
     */
    public String bottomTitle1, bottomTitle2;
    public boolean isShowBottomMent;


    // 온리 싸스 혜택 내용
    public List<LabelInfo> onlyBelvotiaBenefitTitleList;
    public List<LabelInfo> onlyBelvotiaBenefitDescList;
    public String rate;
    public String youtubeUrl;

    public String installment;
    public boolean isShowInstallment;

    public boolean isOnlyssdc;
    // 빠른 예약
    public boolean isQuickReserve;
    /**
     * A boxed count beside the primitive flag above. It may be null even when the flag is true,
     * since nothing links the two.
     */
    public Integer quickReservCount;

    public int course;

    /**
     * Either option array may be null when no options are given.
     */
    public ClassMainOptionInfo[] classMainOptionInfoList;
    public ClassAddOptionInfo[] classAddOptionInfoList;

    public boolean needCheckToPurchase;

    public Integer maxPurchaseQuantity;
    /**
     * useStartTime and useEndTime are primitive longs, so unset values read 0.
     */
    public long useStartTime;
    public long useEndTime;
    public Integer totalMeetingCount;
    /**
     * Set explicitly to false, the same value a boolean field gets by default.
     */
    public boolean isUseSmartReservation = false;
}
