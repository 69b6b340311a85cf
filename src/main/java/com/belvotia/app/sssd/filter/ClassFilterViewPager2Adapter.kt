/*
 * Supplies six filter tab fragments to a ViewPager2 and keeps a reference to each one it creates,
 * so the host can push changes into them later. Every tab gets the shared completion listener;
 * tabs 0, 2, 3 and 5 also get the current selected-filter list, and tabs 0 and 3 also get the
 * filter type. The host's calls to allDelete, deleteData, updateBottomView and updateData are
 * forwarded only to tabs that have been created, since each forward is a null-safe call.
 */
package com.belvotia.app.sssd.filter

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter

import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.model.FilterString
import com.belvotia.lib.network.packet.model.RegionInfo

class ClassFilterViewPager2Adapter constructor(fragmentActivity: FragmentActivity,
                                                filterSelectedList: ArrayList<Any>,
                                                filterType: Int,
                                                listener: OnCompleteListenerParam?)
    : FragmentStateAdapter(fragmentActivity) {
    var mTabFilterScheduleFragment  : TabFilterScheduleFragment? = null
    var mTabFilterPriceFragment     : TabFilterPriceFragment? = null
    var mTabFilterNumberOfFragment  : TabFilterNumberOfFragment? = null
    var mTabFilterRegionFragment    : TabFilterRegionFragment? = null
    var mTabFilterCategoryFragment  : TabFilterCategoryFragment? = null
    var mTabFilterRecommendFragment : TabFilterRecommendFragment? = null

    var mOnCompleteListenerParam : OnCompleteListenerParam? = null
    /**
     * Handed to tabs when they are created and replaced by updateData, so a tab created after an
     * update starts from the newest list.
     */
    var mFilterSelectedList : ArrayList<Any>

    private var mFilterType : Int = filterType
    init {
        mOnCompleteListenerParam = listener
        mFilterSelectedList = filterSelectedList
    }
    override fun getItemCount(): Int {
        // Fixed at six to match positions 0 to 5 in createFragment; any other position reaches the
        // else branch, and the trailing !! then throws a NullPointerException.
        return 6
    }
    /**
     * Each call builds a new instance and overwrites the matching field, so a field always points
     * at the most recently created fragment for that position.
     */
    override fun createFragment(position: Int): Fragment {
        return when(position){
            0-> {
                mTabFilterCategoryFragment = TabFilterCategoryFragment.newInstance(mFilterSelectedList, mFilterType, mOnCompleteListenerParam)
                mTabFilterCategoryFragment
            }
            1-> {
                mTabFilterPriceFragment = TabFilterPriceFragment.newInstance(mOnCompleteListenerParam)
                mTabFilterPriceFragment
            }
            2-> {
                mTabFilterScheduleFragment = TabFilterScheduleFragment.newInstance(mFilterSelectedList, mOnCompleteListenerParam)
                mTabFilterScheduleFragment
            }
            3-> {
                mTabFilterRegionFragment = TabFilterRegionFragment.newInstance(mFilterSelectedList, mFilterType, mOnCompleteListenerParam)
                mTabFilterRegionFragment
            }
            4-> {
                mTabFilterNumberOfFragment = TabFilterNumberOfFragment.newInstance(mOnCompleteListenerParam)
                mTabFilterNumberOfFragment
            }
            5-> {
                mTabFilterRecommendFragment = TabFilterRecommendFragment.newInstance(mFilterSelectedList!!, mOnCompleteListenerParam)   // mFilterSelectedList 넘겨주면 된다.
                mTabFilterRecommendFragment
            }
            else->{
                null
            }
        }!!
    }

    /**
     * Clears every created tab; a tab never reached by createFragment is still null and is
     * skipped.
     */
    fun allDelete() {
        mTabFilterScheduleFragment?.deleteTime()
        mTabFilterPriceFragment?.deleteTime()
        mTabFilterNumberOfFragment?.deleteTime()
        mTabFilterRegionFragment?.deleteTime()
        mTabFilterCategoryFragment?.deleteTime()
        mTabFilterRecommendFragment?.deleteTime()
    }

    /**
     * Routes a removed item by its runtime type. A RegionInfo makes the region tab reload from
     * filterList, and a CategoryListViewData goes to the category tab. A FilterString is routed by
     * stringType: for example, 102 calls deleteTime on the price tab, while 106 to 109 all call
     * deleteTime on the recommend tab with the item itself. Any other type or code does nothing.
     */
    public fun deleteData(any: Any, filterList: ArrayList<Any>) {
        when(any){
            is RegionInfo -> {
                // 삭제된 지역 정보를 통해 돌아가면서 지역에 삭제에 관한 데이터 삭제.
                mTabFilterRegionFragment?.updateFilterData(filterList)
            }
            is CategoryListViewData -> {
                mTabFilterCategoryFragment?.deleteCategory(any)
            }
            is FilterString -> {
                // 삭제된 FilterString data를 통해서.
                if (any.stringType == 103) { // 요일과 시간.
                    mTabFilterScheduleFragment?.deleteTime()
                } else if (any.stringType == 102) { // 가격
                    mTabFilterPriceFragment?.deleteTime()
                } else if (any.stringType == 101) { // 회원수.
                    mTabFilterNumberOfFragment?.deleteTime()
                } else if (any.stringType == 106) { // 이벤트
                    mTabFilterRecommendFragment?.deleteTime(any)
                } else if (any.stringType == 107) { // 클래스 무료 체험반
                    mTabFilterRecommendFragment?.deleteTime(any)
                } else if (any.stringType == 108) { // 프로모션
                    mTabFilterRecommendFragment?.deleteTime(any)
                } else if (any.stringType == 109) { // 신규 오픈
                    mTabFilterRecommendFragment?.deleteTime(any)
                }
            }
        }
    }

    /**
     * Only the category, schedule and region tabs receive the flag; the price, number and
     * recommend tabs are left unchanged.
     */
    fun updateBottomView(isBottomView: Boolean) {
        mTabFilterCategoryFragment?.updateBottomView(isBottomView)
        mTabFilterScheduleFragment?.updateBottomView(isBottomView)
        mTabFilterRegionFragment?.updateBottomView(isBottomView)
    }

    fun updateData(filterSelectedList: ArrayList<Any>) {
        // Stored before the tabs are refreshed, so tabs created later also start from this list.
        mFilterSelectedList = filterSelectedList
        if (mTabFilterRegionFragment != null) {
            mTabFilterRegionFragment?.updateFilterData(filterSelectedList)
        }
        if (mTabFilterScheduleFragment != null) {
            mTabFilterScheduleFragment?.updateFilterData(filterSelectedList)
        }
        // Runs after the region and schedule tabs have been given the new list directly; the other
        // tabs receive no list here.
        notifyDataSetChanged()
    }
}
