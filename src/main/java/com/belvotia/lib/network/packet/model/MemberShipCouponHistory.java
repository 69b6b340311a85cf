/*
 * A title with three int state fields, each 0 until assigned.
 */
package com.belvotia.lib.network.packet.model;

public class MemberShipCouponHistory {
    public String title;
    public int coupon7000State;
    public int coupon3000State;
    public int kitCouponState;
}
