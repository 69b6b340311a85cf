/*
 * Serializable record of one group board post, with its writer, class schedule and address,
 * headcount limits, price and author details. The long time fields hold raw numbers whose unit is
 * not fixed here. Integer fields such as classIdx, price and classMinNum can be null, while the
 * int counts default to zero.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class TogetherBoardInfo implements Serializable {
    public int idx;
    public String locDesc;
    public String profileUrl;
    public String nickName;
    public String remainDesc;
    public String categoryDesc;
    public String classScheduleDesc;
    public String classAddress;
    public String title;
    public String content;
    public int type;
    public Integer classPriceDesc;
    public int regNumber;
    public int maxNumber;
    public String categoryImageUrl;
    public String writerId;
    public long regStartTime;
    public long endTime;
    public String classMCoast;
    public int minNumber;
    public Integer price;
    public Integer classIdx;
    public long createDate;

    public String authorId;
    public String authorIntroduction;
    public String authorName;
    public String authorProfileUrl;

    public Integer classMinNum;
    public Integer classMaxNum;
}
