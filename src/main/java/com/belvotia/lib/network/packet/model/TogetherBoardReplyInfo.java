/*
 * Serializable reply on a board post, pairing a user's comment and images with a commenter's
 * answer, each with its own modify time kept as a long.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class TogetherBoardReplyInfo implements Serializable {
    public int replyIdx;
    public int boardIdx;
    public String[] userImageUrl;
    public String userProfileUrl;
    public String userName;
    public String userComment;
    public String commenterName;
    public String commenterComment;
    public String boardTitle;
    public String address;
    public int price;
    public long userModifyDate;
    public long commenterModifyDate;
}
