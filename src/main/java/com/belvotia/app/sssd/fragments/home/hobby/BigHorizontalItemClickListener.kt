package com.belvotia.app.sssd.fragments.home.hobby

import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnItemClickListener

/**
 * 큰 스토어 아이템 정보들 중 아이템 클릭 시 상세 화면을 열기 위한 OnItemClickListener의 콜백 함수
 * @property manager 제어 클래스인 HobbyHolderManager
 * @property position 큰 홀더의 데이터를 가져오기 위한 포지션 값
 * @property holder 큰 홀더를 가르키는 변수
 */
class BigHorizontalItemClickListener(private var manager: HobbyHolderManager,
                                     private var position: Int, private var holder: HobbyHolderManager.BigHorizontalHolder)
    : OnItemClickListener {
    override fun onItemClicked(obj: Any) {
        // obj must be a boxed Int index; any other type throws ClassCastException.
        val index = obj as Int
        val info = (manager.mHobbyManagerDataList[position] as HobbyManagerData).sKitCurationList!![index]

        // The detail screen reports bookmark changes back through a listener tied to this position
        // and index.
        SingleFragmentActivity.startStoreItemDetail(manager.mFragment.requireContext(), info.idx,
                BigHorizontalItemBookmarkListener(manager, position, index, holder))
    }
}
