/*
 * Serializable list entry for a product: title, thumbnail, prices, labels and state; isSoldOut and
 * isWillOpen start false.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ProductInfo implements Serializable {
    public int idx;
    public String title;
    public String thumbUrl;
    public int lowestPrice;
    public int price;
    public String saleLabel;
    public boolean isSoldOut = false;
    public boolean isWillOpen = false;
    public String emdInfo;
    public String deliveryInfo;
    public int state;
    public int basePrice;
}
