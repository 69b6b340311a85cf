package com.belvotia.app.sssd.model

/**
 * 선택된 필터 하나 (stringType: 101 인원, 102 가격, 103 날짜/시간대, 106~109 추천 필터).
 * requestType 은 서버 요청에 들어갈 값.
 */
class FilterString {
    @JvmField var stringType = 0
    @JvmField var index = 0
    @JvmField var title: String? = null
    var isSelected = false
    @JvmField var firstSelectDateTimeMils: Long? = null
    @JvmField var lastSelectDateTimeMils: Long? = null
    // -1 시간대 없음, 0 오전, 1 낮, 2 저녁
    @JvmField var timeZone = -1
    @JvmField var requestType = RequestType()

    class RequestType {
        @JvmField var numberOf = 0
        @JvmField var price = 0
        @JvmField var timeZone = -1
        @JvmField var type1 = false
        @JvmField var type2 = false
        @JvmField var type3 = false
        @JvmField var type4 = false
    }
}
