/*
 * A serializable delivery option with a type string, a title and orderMent text.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class DeliveryInfo implements Serializable {
    public String type;
    public String title;
    public String orderMent;
}
