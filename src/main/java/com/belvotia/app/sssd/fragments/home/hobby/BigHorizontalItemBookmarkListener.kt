package com.belvotia.app.sssd.fragments.home.hobby

import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener

/**
 * 큰 스토어 아이템 상세 화면에서 북마크 변경 결과를 전달 받기 위한 OnBookmarkChangeListener의 콜백 함수
 * @property manager 제어 클래스인 HobbyHolderManager
 * @property position 큰 홀더의 데이터를 가져오기 위한 포지션 값
 * @property index 클릭된 아이템의 위치값
 * @property holder 큰 홀더를 가르키는 변수
 */
class BigHorizontalItemBookmarkListener(private var manager: HobbyHolderManager, private var position:Int,
                                        private var index: Int, private var holder: HobbyHolderManager.BigHorizontalHolder)
    : OnBookmarkChangeListener{
    /**
     * Copies the detail screen's result into the cached item as "Y" or "N", then redraws. The
     * index was fixed when the item was clicked.
     */
    override fun onBookmarkChanged(isAdd: Boolean, id: String) {
        if (isAdd)
            (manager.mHobbyManagerDataList[position] as HobbyManagerData).sKitCurationList!![index].bookMarked =  "Y"
        else
            (manager.mHobbyManagerDataList[position] as HobbyManagerData).sKitCurationList!![index].bookMarked =  "N"

        holder.adapter?.updateData((manager.mHobbyManagerDataList[position] as HobbyManagerData).sKitCurationList as? MutableList<Any>)
    }


}
