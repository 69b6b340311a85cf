/*
 * A serializable description of one button: label, action type code, colors as strings and a
 * target URL.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class ButtonInfo implements Serializable {
    public String name;
    public int actionType;
    public String titleColor;
    public String lineColor;
    public String bgColor;
    public String url;
}
