/*
 * A serializable holder for card payment input: card number, expiry year and month, email, birth
 * date, card password, a point flag and four further number strings.
 */
package com.belvotia.lib.network.packet.model;

import java.io.Serializable;

public class CorpPayCardInfo implements Serializable {
    //카드번호
    public String cardNum;
    //유효기간
    public String cardExYear;
    public String cardExMonth;
    //이메일
    public String email;
    //생년월일
    public String birth;
    //카드비밀번호
    public String cardPW;
    //포인트 적립 클릭여부
    public boolean isGetPoint;
    public String onlyAosNumber1;
    public String onlyAosNumber2;
    public String onlyAosNumber3;
    public String onlyAosNumber4;

}
