/*
 * Serializable single option: idx, pIdx, titles, type, count and price, all set directly.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ProductOptionInfo implements Serializable {
    public int optionIdx;
    public int pIdx;
    public String subTitle;
    public int numberOf;
    public String type;
    public String mainTitle;
    public int price;
}
