/*
 * Serializable record of a nullable Long sPayIdx, a type, title and number, color codes and center
 * text.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class SPayInfo implements Serializable {
    public Long sPayIdx;
    public String type;
    public String title;
    public String number;

    public String bgColorCode;
    public String fontColor;
    public String centerDesc;
    public String centerMsg;
}
