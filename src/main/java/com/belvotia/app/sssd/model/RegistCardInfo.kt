package com.belvotia.app.sssd.model

import java.io.Serializable

/**
 * 등록할 카드 정보 (카드 입력 화면에서 PIN 입력 화면으로 넘김)
 */
class RegistCardInfo : Serializable {
    @JvmField var cardNum: String? = null
    @JvmField var birth: String? = null
    @JvmField var cardPW: String? = null
    @JvmField var cardExMonth: String? = null
    @JvmField var cardExYear: String? = null
}
