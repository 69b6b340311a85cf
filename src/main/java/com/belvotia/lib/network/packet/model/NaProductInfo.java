/*
 * Serializable listing with media, text, counts and coordinates at several levels, each level a
 * code plus a nullable lat/lng pair.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class NaProductInfo implements Serializable {

    public int itemIdx;
    public String thumbUrl;
    public String title;
    /**
     * Double, not double, so each coordinate may be null; unboxing a null one throws
     * NullPointerException.
     */
    public Double latitude;
    public Double longitude;
    public String sigCode;
    public Double sigLat;
    public Double sigLng;
    public String emdCode;
    public Double emdLat;
    public Double emdLng;
    public String ctprvnCode;
    public Double ctprvnLat;
    public Double ctprvnLng;
    public String simpleAddress;
    public String fullAddress;
    public String operatingTime;
    public int clickCount;
    public int likeCount;
    public List<String> imageList;
    public String introduction;
    public String priceInfo;
    public String contacts;// 전화번호
    public String categoryText;
    public String lastModifyDateDesc;
    public boolean isBookMarked = false;
    public int course;

    public Integer entryReqCount;
    /**
     * Starts false, so it is null only if explicitly set to null.
     */
    public Boolean isRequestEntry = false;

}
