/*
 * Holds a keyword string with an int rate and two nullable boxed fields; no behavior.
 */
package com.belvotia.lib.network.packet.model;

public class KeyWord {
    public Boolean isNewKeyWord;
    public Integer tabPosition;

    public String keyword;
    public int rate;
}
