package com.belvotia.app.sssd.interfaces;

/**
 * Single callback passing a coupon value, named nRate, as an int.
 */
public interface onCouponCallBackListener {

    void onCouponPrice(int nRate);
}
