/*
 * A serializable banner record with display fields, followed by a separate group of item fields.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class BannerInfo implements Serializable{
    public int idx;
    public String title;
    public String subTitle;
    public String imageUrl;
    public int mediaPlayerTime;
    /**
     * Boxed dimensions may be null when no size is known, unlike mediaPlayerTime, which defaults
     * to 0.
     */
    public Integer width;
    public Integer height;
    public String link;
    public String vodLink;
    public String categoryLabel;
    public String tag;
    public String colorCode;
    public String saleInfo;


    // 수동으로 넣는값
    public boolean isCreate = false;

    // 아이템용 변수
    public Integer itemIdx;
    public String itemThumbUrl;
    public String itemTitle;
    public String itemSubTitle;
    /**
     * A boxed Long, so a missing price stays null rather than 0.
     */
    public Long price;
    public boolean isItemBookMarked = false;
}
