package com.belvotia.app.sssd.model

/**
 * 필터 목록의 항목 하나 (resId -1 은 아이콘 없음)
 */
class FilterInfo {
    var title: String? = null
    var isSelected = false
    var resId = -1
    var stringType = 0
}
