/*
 * A serializable add-on option for a class, with index, title, int price, count and sold-out flag.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ClassAddOptionInfo implements Serializable {
    public int idx;
    public String title;
    public int price;
    public int numberOf;
    public boolean isSoldOut;
}
