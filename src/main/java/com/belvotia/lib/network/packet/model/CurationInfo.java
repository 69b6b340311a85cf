/*
 * A serializable curation record whose optional arrays and lists hold classes, coupons, banners,
 * store items, authors, items, filters, replies and nested CurationInfo rankings.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class CurationInfo implements Serializable {
    public int idx;
    public int curationType;
    public String title;
    public String subTitle;
    public String colorCode;
    public Integer totalHitCount;
    public ClassInfo[] classList;
    public CouponInfo[] couponList;
    public BannerInfo[] bannerInfoList;
    public String keyWord;
    public StoreItemInfo[] storeItemList;
    /**
     * remainTime and expiredTimeMils are boxed Long and may be null. Nothing here keeps the two
     * consistent.
     */
    public Long remainTime;
    public Long expiredTimeMils;
    public String thumbUrl;
    public Integer imageHeight;
    public Integer imageWidth;
    public String fbCategoryName;
    public RecommandClassInfo[] recommandClassInfo;
    public List<String> profileImageList;
    public List<AuthorInfo> authorInfoList;
    public List<ItemInfo> itemInfoList;
    public List<ItemFilterInfo> itemFilterInfoList;
    public List<ReplyInfo> replyInfoList;
    /**
     * Recursive: each ranking entry is itself a CurationInfo. Serialization walks the nested
     * entries too, and every non-null nested object must be serializable.
     */
    public List<CurationInfo> rankingCurationList;

    public String itemType;
    public String schemeUrl;
    public String htmlUrl;
}
