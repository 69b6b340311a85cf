/*
 * Serializable idx, title and int price triple, with no behavior.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class PriceInfo implements Serializable {
    public int idx;
    public String title;
    public int price;
}
