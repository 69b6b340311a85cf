package com.belvotia.app.sssd.fragments.home.hobby

import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener
import com.belvotia.app.sssd.utils.Analytics

/**
 * 큰 사이즈 홀더에 속한 스토어 아이템의 북마크 변경 결과를 전달 받기 위한 OnBookmarkChangeListener의 콜백 함수
 * @property obj 콜백으로 넘어온 아이템 위치 값
 * @property manager 제어 클래스인 HobbyHolderManager
 * @property position 큰 홀더의 데이터를 가져오기 위한 포지션 값
 * @property holder 큰 홀더를 가르키는 변수
 */
class BigHorizontalBookmarkListener(private var obj: Any, private var manager: HobbyHolderManager,
                                    private var position: Int, private var holder: HobbyHolderManager.BigHorizontalHolder)
    : OnBookmarkChangeListener {
    override fun onBookmarkChanged(isAdd: Boolean, id: String) {
        // obj carries the item index. toString().toInt() accepts an Int or a numeric String and
        // throws on anything else.
        val index = obj.toString().toInt()

        if (isAdd) {
            (manager.mHobbyManagerDataList[position] as HobbyManagerData).sKitCurationList!![index].bookMarked = "Y"
            //Analitics
            val analyticsBundle = (manager.mHobbyManagerDataList[0] as HobbyManagerData).analyticsBundle
            Analytics.send(manager.mFragment.requireContext(), (manager.mHobbyManagerDataList[position] as HobbyManagerData).sKitCurationList!![index], analyticsBundle, "list_add_wishlist"
            )
        } else
            (manager.mHobbyManagerDataList[position] as HobbyManagerData).sKitCurationList!![index].bookMarked = "N"


        // The same list is handed back to the adapter so the star redraws with the new flag.
        holder.curationList = (manager.mHobbyManagerDataList[position] as HobbyManagerData).sKitCurationList as? MutableList<Any>
        holder.adapter?.updateData(holder.curationList)
    }

}
