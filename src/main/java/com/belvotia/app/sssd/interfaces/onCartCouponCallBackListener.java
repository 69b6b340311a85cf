package com.belvotia.app.sssd.interfaces;

import com.belvotia.lib.network.packet.model.CouponSortData;

import java.util.ArrayList;

/**
 * Two cart callbacks: one opens a coupon popup with a CouponSortData list and position, the other
 * passes a coupon price.
 */
public interface onCartCouponCallBackListener {
    void onCouponPopup(ArrayList<CouponSortData> mCartSpots, int nPosition);
    void onCouponPrice(int nCoupon);
}
