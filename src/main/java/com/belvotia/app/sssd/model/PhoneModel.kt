package com.belvotia.app.sssd.model

/**
 * 주소록 연락처 하나 (번호는 숫자만)
 */
class PhoneModel(var name: String, var number: String) {
    var profileResId = -1
    var isGiftSend = false
}
