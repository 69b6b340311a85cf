/*
 * Serializable coupon choice whose price is kept as a string and whose useCoupon flag starts
 * false.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class UseCouponInfo implements Serializable{
    public Integer couponIdx;
    public String price;
    public Integer issuedType;
    public boolean useCoupon = false; //그 쿠폰을 사용하고 싶다.

}
