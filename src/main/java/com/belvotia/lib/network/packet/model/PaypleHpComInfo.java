/*
 * Serializable name and code pair.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class PaypleHpComInfo implements Serializable {
    public String name;
    public String code;
    /**
     * The only constructor; it stores both values as given, null included.
     */
    public PaypleHpComInfo(String name, String code){
        this.name = name;
        this.code = code;
    }
}
