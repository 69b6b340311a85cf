/*
 * A serializable record joining class details with two sets of comment fields, commenter and user.
 * Each set has its own name, text and long modify time, plus the user's image URL array.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ClassReplyInfo implements Serializable {
    public int classIdx;
    public String classThumbUrl;
    public String classTitle;
    public String classAddress;
    public String commenterName;
    public int replyIdx;
    public String commenterComment;
    public String userName;
    public String userComment;
    public String authorName;
    public long commenterModifyDate;
    public long userModifyDate;
    public String userProfileUrl;
    public String[] userImageUrl;
}
