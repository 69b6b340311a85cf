/*
 * A serializable discount step: an index plus the purchase quantity and discount price noted
 * beside them.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ClassMainOptionDiscountInfo implements Serializable {
    public int idx;
    public int perQuantity;                 //구입갯수
    public int disCountPrice;               //할인가격
}
