package com.belvotia.app.sssd.model

/**
 * 상태 탭 하나 (제목, 목록 개수, 탭 위치, 상태 코드)
 */
class TabInfo {
    @JvmField var title: String? = null
    @JvmField var size = 0
    @JvmField var tabIndex = 0
    @JvmField var state: String? = null
}
