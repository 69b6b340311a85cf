/*
 * Serializable data holder for one store item as shown in a listing, with price figures, labels,
 * flags and location fields but no behaviour of its own. Every field is public and set directly.
 * Boxed fields such as Double, Integer and Boolean can stay null when unset, while primitive
 * fields default to zero or false.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class StoreItemInfo implements Serializable {
    public int idx;
    public String itemType;
    public Double latitude;
    public Double longitude;
    public String thumbUrl;
    public String title;
    public String priceInfo;
    public Integer hitCount;
    public float rate;
    public int replyCount;
    public String bookMarked;
    public int basePrice;
    public int calculatePrice;
    public int price;
    public int lowestPrice;
    public List<LabelInfo> labelInfos;
    public String saleLabel;
    public String simpleAddress;
    public boolean isShowInstallment;
    public int installment;
    public boolean isSoldOut;
    public List<LabelInfo> earlyBirdLabel;
    public Boolean isSssdKit;
    public Boolean isDeliveryFeeFree;

    public Integer limitCount;

    public List<LabelInfo> couponLabelList;
    public String categoryLabel;
    public boolean isWillOpen;

    /**
     * These are three coordinate pairs, each matched by one of the code strings below, and all of
     * them can be null.
     */
    public Double ctprvnLat;
    public Double ctprvnLng;
    public Double sigLat;
    public Double sigLng;
    public Double emdLat;
    public Double emdLng;
    public String ctprvnCode;
    public String sigCode;
    public String emdCode;
}
