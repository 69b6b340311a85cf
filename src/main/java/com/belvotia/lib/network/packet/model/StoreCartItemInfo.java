package com.belvotia.lib.network.packet.model;

import java.util.List;

/**
 * Every field is a reference and starts null, including the item list.
 */
public class StoreCartItemInfo {
    public Integer deliveryFreeInfoPrice; // 무료배송 기준 남은 금액
    public AuthorInfo authorInfo; // 판매자 정보
    public List<StoreItemOrderInfo> storeItemOrderInfoList; // 옵션 주문 정보
}
