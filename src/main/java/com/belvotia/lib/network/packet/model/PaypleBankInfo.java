/*
 * Serializable bank account record of string fields: bank name and code, number, holder, image
 * url, birth day and gender.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class PaypleBankInfo implements Serializable {
    public String bankName;
    public String bankCode;
    public String bankNumber;
    public String userName;
    public String imageUrl;
    public String birthDay;
    public String gender;
}
