/*
 * Despite its name, holds one title and one color code, not a list.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class CouponLabelList implements Serializable {
    public String title;
    public String colorCode;
}
