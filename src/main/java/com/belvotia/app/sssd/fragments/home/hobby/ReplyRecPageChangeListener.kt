package com.belvotia.app.sssd.fragments.home.hobby

import androidx.viewpager.widget.ViewPager

/**
 * Reply Rec에 사용된 ViewPager의 PageChanged를 감시하고 값을 변경시키기 위한 리스너
 * @property holder 뷰페이저를 가진 ReplyRec에 대한 클래스
 */
class ReplyRecPageChangeListener(private var holder: HobbyHolderManager.ReplyRecHolder)
    : ViewPager.OnPageChangeListener {

    override fun onPageScrollStateChanged(state: Int) {

    }

    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

    }

    /**
     * Keeps the pager's current item and its custom index in step. The scroll callbacks do
     * nothing.
     */
    override fun onPageSelected(position: Int) {
        holder.viewPager.currentItem = position
        holder.viewPager.setCurrentIndex(position)
    }
}
