/*
 * Serializable review entry: user and commenter text with dates, rating, images, hashtags, flags
 * and nested ClassInfo and StoreItemInfo.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;
import java.util.List;

public class ReplyInfo implements Serializable {
    public int idx;
    public String classTitle;
    public int classIdx;
    public Integer pIdx;
    public ClassInfo classInfo;
    public String userId;
    public String userName;
    public String userProfileUrl;
    /**
     * Separate long times for the user and commenter text, each 0 until set.
     */
    public long userModifyDate;
    public long commenterModifyDate;
    public String commenterName;
    public String thumbUrl;
    public String itemThumbUrl;
    public String userComment;
    public String commenterComment;
    public String classResult;
    public String difficult;
    public String explain;
    /**
     * Float, so a missing rating is null, and unboxing it throws NullPointerException.
     */
    public Float rating;
    public String satisfactionType;

    public String itemType;

    /**
     * Array of image urls; null until assigned.
     */
    public String[] userImageUrl;

    public String participant;
    public int overScrollX; // 스크롤 위치
    public boolean isVipUser = false;
    public boolean isPremiumAuthor = false;
    public boolean isBestReply = false;

    public List<String> hashTagList;
    public Integer usefulCount; // 좋아요 수
    public boolean isUseful = false;

    public StoreItemInfo storeItemInfo;
    public boolean isPossibleEdit = false;
}
