/*
 * Detail view of one product: images, tags, author, schedules, delivery entries, option groups,
 * location and pricing text.
 */
package com.belvotia.lib.network.packet.model;

public class ProductDetailInfo {

    public int idx;
    public String scheduleType;
    public String thumbUrl;
    public String title;
    public String[] tagList;
    /**
     * rate is text here, while KeyWord keeps rate as an int.
     */
    public String rate;
    public int lowestPrice;
    public int price;
    public String saleLabel;
    public String introduceUrl;
    public String[] mainImageList;
    public String authorName;
    public String authorId;
    public String authorIntroduction;
    public String authorProfileUrl;
    /**
     * Nested arrays, each null until assigned.
     */
    public ScheduleInfo[] scheduleInfos;
    public DeliveryInfo[] deliveryInfos;
    public ProductMainOptionInfo[] productMainOptionInfos;
    public boolean isSoldOut;
    public boolean isWillOpen;

    public String operationHourInfo;

    /**
     * Primitive doubles, so an unset location reads as 0.0.
     */
    public double latitude;
    public double longitude;
    public String streetAddress;
    public String detailAddress;

    // 옵션 없는 상품
    public int basePrice;
    /**
     * An int, so it is 0 when not set.
     */
    public int minOrderCount;

    public String emdInfo;

    // 배송비용
    public String deliveryInfoText;

    public String orderInfoDesc;
}
