package com.belvotia.app.sssd.model

/**
 * 일정 여러 개 등록 목록의 한 줄 (type 0 회차 날짜, 1 시간 선택, date 는 선택한 시각 밀리초)
 */
class ScheduleRegist {
    @JvmField var title: String? = null
    @JvmField var description: String? = null
    @JvmField var type = 0
    @JvmField var date = 0L
}
