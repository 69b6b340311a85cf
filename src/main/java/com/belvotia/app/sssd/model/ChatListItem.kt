/*
 * Holds one chat list row: last message, its modify time as a Long starting at zero, a read flag
 * and user details.
 */
package com.belvotia.app.sssd.model

class ChatListItem {
    @JvmField var chatType // 채팅 타입
            : String? = null
    @JvmField var lastMessage: String? = null
    @JvmField var lastModifyDate: Long = 0
    @JvmField var isRead = false
    @JvmField var userIdx: String? = null
    @JvmField var userName: String? = null
    @JvmField var userProfile: String? = null
    @JvmField var isPremiumAuthor = false
    @JvmField var isVipUser = false
}
