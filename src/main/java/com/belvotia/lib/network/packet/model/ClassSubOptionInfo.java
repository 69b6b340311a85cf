/*
 * A serializable, cloneable sub-option with price, counts and a boxed order limit.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ClassSubOptionInfo implements Serializable, Cloneable {
    public int idx;
    public String title;
    public int price;
    public boolean isSoldOut;
    public int quantity;
    public int numberOf;
    public Integer maxOrderCount;

    /**
     * Returns a shallow public copy. Every field is a primitive, a String or an Integer, so the
     * copy shares no mutable state with the original.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }
}
