/*
 * Mutable Serializable holder, so it can be stored in a Bundle, for sPayIdx, pw, phoneNumber,
 * pUrl, three auth fields, one PaypleBankInfo, one PaypleHpComInfo and a list of PaypleHpComInfo.
 */
package com.belvotia.app.sssd.sspay;

import com.belvotia.lib.network.packet.model.PaypleBankInfo;
import com.belvotia.lib.network.packet.model.PaypleHpComInfo;

import java.io.Serializable;
import java.util.List;

public class SpayBean implements Serializable {

    public Long sPayIdx;
    public String pw;

    public String phoneNumber;
    public String pUrl;

    public String authReqNum;
    public String authKey;
    public String authNum;

    public PaypleBankInfo paypleBankInfo;

    public PaypleHpComInfo paypleHpComInfo;
    public List<PaypleHpComInfo> paypleHpComInfoList;

    public SpayBean() {
    }

}
