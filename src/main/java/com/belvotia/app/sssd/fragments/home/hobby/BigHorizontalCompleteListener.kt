package com.belvotia.app.sssd.fragments.home.hobby

import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam

/**
 * 큰 사이즈 홀더에 속한 아이템의 북마크(★) 클릭 시 북마크 요청을 하기 위한 함수
 * @property manager 제어 클래스인 HobbyHolderManager
 * @property position 큰 홀더의 데이터를 가져오기 위한 포지션 값
 * @property holder 큰 홀더를 가르키는 변수
 */
class BigHorizontalCompleteListener(private var manager: HobbyHolderManager, private var position: Int,
                                    private var holder: HobbyHolderManager.BigHorizontalHolder)
    : OnCompleteListenerParam {
    override fun onComplete(type: Any, obj: Any) {
        // Each tap builds a new bookmark listener bound to this position and the index in obj.
        // mRequestCommon must be set or this throws.
        manager.mRequestCommon!!.requestBookMark(type, "S", BigHorizontalBookmarkListener(obj, manager, position, holder))
    }
}
