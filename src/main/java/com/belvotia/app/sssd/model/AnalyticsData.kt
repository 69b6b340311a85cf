/*
 * Holds one item's analytics values as nullable strings, all starting null; the four coupon price
 * and index fields lack @JvmField, so Java reaches them through accessors.
 */
package com.belvotia.app.sssd.model

class AnalyticsData {

    @JvmField var item_id: String? = null
    @JvmField var item_name: String? = null
    @JvmField var item_catergory: String? = null
    @JvmField var item_catergory2: String? = null
    @JvmField var item_catergory3: String? = null

    @JvmField var quantity: String? = null
    /* 쿠폰 정보*/
    var coupon_price1: String? = null

    var coupon_price2: String? = null

    var coupon_idx1: String? = null

    var coupon_idx2: String? = null
    @JvmField var coupon: String? = null
    @JvmField var discount: String? = null

    @JvmField var price: String? = null
}
