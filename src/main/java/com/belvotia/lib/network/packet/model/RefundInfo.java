/*
 * Refund amounts, state and account for one order; each amount is set on its own, and nothing here
 * adds them up.
 */
package com.belvotia.lib.network.packet.model;

public class RefundInfo {
    public String refundType; // 환불 타입
    public String refundState;
    public int orderPrice; // 주문금액
    public int couponPrice;
    public int pointPrice; // 적립금
    public int cancelPrice; // 환불금
    public long refundDateTime;
    public int repairPrice; // 원데이크레딧액
    public int refundPrice;
    public String refundAccountHolder;
    public String refundBankNumber;
    public String refundBankName;
}
