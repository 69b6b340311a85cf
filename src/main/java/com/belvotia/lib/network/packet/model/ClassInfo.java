/*
 * A serializable summary record for one class, holding price fields, flags, labels and location
 * data at several levels.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class ClassInfo implements Serializable {
    public int idx;
    public String thumbUrl;
    public boolean isNewClass;
    public Integer mainCategoryId;
    public Integer subCategoryId;
    public String title;
    public String bookMarked;
    /**
     * hitCount, satisfaction, calculatePrice and totalMeetingCount are boxed and may be null,
     * unlike the int fields near them.
     */
    public Integer hitCount;
    public String locDesc;

    public String rate;
    public int replyCount;
    public Integer satisfaction;

    public int price;
    public int basePrice;
    public int lowestPrice;
    public Integer calculatePrice;

    public Integer totalMeetingCount;
    public int classState;

    public boolean isPremiumAuthor;

    public boolean isSoldOut;

    public boolean isHart = false;

    public boolean isOnlyssdc;
    public boolean isWillOpen;
    public String priceInfo;
    public List<LabelInfo> labelInfos;
    public List<LabelInfo> couponLabelList;
    /**
     * Coordinates are boxed Double here, so a missing position is null rather than 0.0.
     */
    public Double latitude;
    public Double longitude;

    /**
     * Three code strings, each with a matching Double latitude and longitude pair below.
     */
    public String sigCode;
    public String emdCode;
    public String ctprvnCode;

    public Double sigLat;
    public Double sigLng;
    public Double emdLat;
    public Double emdLng;
    public Double ctprvnLat;
    public Double ctprvnLng;

    public String installment;
    public String saleLabel;
    public String categoryName;

    public String courseName;

    public int course;
    public boolean isQuickReserve;
    /**
     * These three flags start false on each new instance.
     */
    public boolean isUnaffiliated = false;
    public boolean isAdClass = false;
    public boolean isPinCreate = false;

}
