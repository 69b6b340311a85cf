/*
 * Serializable working state for one entry, pairing two CouponInfo slots, hold and dup, each with
 * its own selection and use flags.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class CouponSortData implements Serializable {
    public int idx;
    public int numberOf;
    public int cost;
    public int position;
    public boolean isHoldCouponSelected = false;
    public boolean isDupCouponSelected = false;

    /**
     * Both CouponInfo fields are created eagerly, so they are non-null on a new instance, and each
     * fresh CouponInfo carries position -1.
     */
    public CouponInfo holdCouponInfo = new CouponInfo();
    public boolean isUseHoldCoupon = false;


    public CouponInfo dupCouponInfo = new CouponInfo();
    public boolean isUseDupCoupon = false;
}
