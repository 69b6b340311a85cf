/*
 * Serializable title plus color strings; nothing here parses or checks the color text.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class LabelInfo implements Serializable {
    public String title;
    public String textColorCode;
    public String bgColorCode;
    public String lineColorCode;
    public String startColor;
    public String endColor;
}
