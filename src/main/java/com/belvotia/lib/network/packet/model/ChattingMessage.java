/*
 * A chat message record that carries sender data next to optional class, order, price, image and
 * button fields, with no behavior.
 */
package com.belvotia.lib.network.packet.model;

public class ChattingMessage {
    public String chatType;
    public String msgUserId;
    public String msgProfileUrl;
    public String msgName;
    /**
     * The boxed Integer fields in this record stay null when a message has no such data, unlike
     * primitives, which read 0.
     */
    public Integer classIdx;
    public String classThumb;
    public String classTitle;
    public String notiMessage;
    public String categoryLabel;
    public long messageTime;
    public String messageText;
    public String notiUrl;

    public String orderName;
    public Integer paymentIdx;
    public Integer itemIdx;
    public Integer orderPrice;
    public Integer maxNumber;
    public Integer minNumber;
    public Integer numberOf;
    public String lessonDesc;
    public String paymentType;

    public Integer classPrice;
    public Integer classBasePrice;

    public Integer imgWidth;
    public Integer imgHeight;
    public String imgUrl;

    /**
     * A String, not a boolean, so it is compared by its text. isRead beside it is a real boolean.
     */
    public String isMyMessage;
    public boolean isRead;

    public boolean msgUserVip;
    public boolean msgUserPremiumAuthor;

    public ButtonInfo[] buttonInfos;
}
