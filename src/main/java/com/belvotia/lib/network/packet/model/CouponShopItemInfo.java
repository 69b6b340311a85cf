/*
 * A serializable shop item with a title, three sale info strings, int order and base prices, and
 * an int period.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class CouponShopItemInfo implements Serializable {
    public int itemIdx;
    public String title;
    public String saleInfo;
    public String saleInfoHeader;
    public String saleInfoBottom;
    public int orderPrice;
    public int basePrice;
    public int period;
}
