/*
 * A serializable item record with a type string plus nested NaProductInfo, ClassInfo and
 * StoreItemInfo objects, any of which may be null.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ItemInfo implements Serializable {
    public int idx;
    public String itemType;
    public String itemCategory;
    public String bookMarked;
    public String thumbUrl;
    public String title;
    public String outLinkUrl;
    public NaProductInfo naProductInfo; // 네이버 쇼핑
    public ClassInfo classInfo;
    public StoreItemInfo storeItemInfo;
    /**
     * Their own comments mark link and vodCount as lecture fields. vodCount is boxed and may be
     * null.
     */
    public String link;// 강의용
    public Integer vodCount;// 강의용

    public boolean isHart = false;
}
