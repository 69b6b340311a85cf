/*
 * A serializable, cloneable main option with price, counts, a selection flag and nested sub-option
 * and discount arrays.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ClassMainOptionInfo implements Serializable, Cloneable {
    public long idx;
    public String title;
    public int price;

    public boolean isSoldOut;
    public int quantity;
    public int numberOf;
    /**
     * Starts true, unlike the isSelected fields of the other models here, which start false.
     */
    public boolean isSelected = true;

    public Integer maxOrderCount;
    public Long cIdx;
    public ClassSubOptionInfo[] classSubOptionInfos;
    public ClassMainOptionDiscountInfo[] discountInfos;

    /**
     * Widens Object.clone to public and returns a shallow copy. Both arrays are shared with the
     * original, so changing an element through the copy changes it in both. The declared exception
     * is not thrown, because the class implements Cloneable.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
