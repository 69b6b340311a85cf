/*
 * Holds one chat message: sender, send time, text, order and payment values, button infos and
 * class details, all mutable and most nullable, starting at null.
 */
package com.belvotia.app.sssd.model

import com.belvotia.lib.network.packet.model.ButtonInfo

class ChatMessage {

    var chatType: String? = null // 채팅 타입
    var userName: String? = null
    var sendDateTime: Long = 0
    var message: String?= null
    var notiUrl: String? = null
    var isMyMessage = false

    var orderName: String? = null
    var orderPrice: Int? = null
    var numberOf: Int? = null
    var paymentType: String? = null
    var paymentIdx: Int? = null
    var itemIdx: Int? = null
    var minNumber: Int? = null
    var maxNumber: Int? = null
    var buttonInfos: Array<ButtonInfo>? = null
    var isRead = false

    var classTitle: String? = null
    var lessonDesc: String? = null
    var classThumb: String? = null
    var classPrice: Int? = null
    var classBasePrice: Int? = null
    var classIdx: Int? = null
    var categoryLabel: String? = null
    /**
     * Reading gives an empty string rather than null, while the backing field itself can still
     * hold null.
     */
    var imageUrl: String? = null
        get() = if (field == null) "" else field

    var imageWidth = 0
    var imageHeight = 0
    var notiMessage: String? =
        null

    /**
     * Same null-to-empty getter as imageUrl.
     */
    var userProfileUrl: String? = null
        get() = if (field == null) "" else field

}
