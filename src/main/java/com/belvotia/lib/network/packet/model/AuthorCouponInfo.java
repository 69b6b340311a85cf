/*
 * A plain record of one coupon tied to a class, with numeric state, type, discount and count
 * fields and no logic.
 */
package com.belvotia.lib.network.packet.model;

public class AuthorCouponInfo {
    public int couponIdx;
    public String thumbUrl;
    public String classTitle;
    public int classIdx;

    public int couponState;
    public int disCountPrice;
    public int remainCount;
    public String couponTypeString;
    public int maxCount;
    public int couponType;
}
