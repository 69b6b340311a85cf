/*
 * Shows four fixed recommendation toggles and reports each toggle change as a FilterString to the
 * listener given at creation. The toggle states live in mFilterList, a field of the fragment, so
 * they outlast view rebuilds while the instance lives. On each onCreateView they are first seeded,
 * by title, from the FilterString entries in the selected list passed to newInstance. The adapter
 * gets that same list and reports a tapped position. The fragment flips that entry and sends all
 * four flags on. deleteTime clears one toggle or all of them.
 */
package com.belvotia.app.sssd.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.model.FilterInfo
import com.belvotia.app.sssd.model.FilterString

class TabFilterRecommendFragment : BaseFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(
            filterSelectedList: ArrayList<Any>,
            onCompleteListener: OnCompleteListenerParam?
        ): TabFilterRecommendFragment {
            return TabFilterRecommendFragment().apply {
                mCompleteListenerParam = onCompleteListener
                // Both values are kept in fields rather than in the arguments Bundle, so only
                // instances built through this method carry them.
                mFilterSelectedList = filterSelectedList
            }
        }
    }

    private lateinit var mThisView: View

    private lateinit var mRecyclerViewRecFilter: RecyclerView

    private var mCompleteListenerParam: OnCompleteListenerParam? = null
    private var mClassRecFilterAdapter: ClassFilterRecAdapter? = null
    private var mFilterSelectedList: ArrayList<Any> = arrayListOf()

    /**
     * Order matters: setRecAdapter copies positions 0 to 3 into requestType type1 to type4.
     */
    var mFilterList: ArrayList<FilterInfo> = arrayListOf(
        getTabInfo("빠른예약", 106),
        getTabInfo("예약 가능", 107),
        getTabInfo("작가 할인쿠폰", 108),
        getTabInfo("이달의 인기작가", 109)
    )

    fun getTabInfo(title: String?, sType: Int): FilterInfo {
        return FilterInfo().apply {
            this.title = title
            isSelected = false
            // Only this one title gets an icon resource; every other entry gets -1.
            resId = if (title == "빠른예약") {
                R.mipmap.logo_quick_pink
            } else {
                -1
            }
            stringType = sType
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        mThisView =
            inflater.inflate(R.layout.fragment_tab_filter_recommend_layout, container, false)

        initView()
        setListener()
        setNoImage()

        // Entries that are not FilterString are skipped, and a title with no match changes
        // nothing. This runs on each view creation, so for any matching title the flag passed at
        // creation overwrites the current one.
        if (mFilterSelectedList != null && mFilterSelectedList!!.size > 0) {
            mFilterSelectedList?.forEach {
                if (it is FilterString) {
                    mFilterList.forEach { info ->
                        if (info.title == it.title) {
                            info.isSelected = it.isSelected
                        }
                    }
                }
            }
        }

        setRecAdapter()

        return mThisView
    }

    private fun initView() {
        mRecyclerViewRecFilter = mThisView.findViewById(R.id.recyclerViewRecFilter)
        mRecyclerViewRecFilter.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    /**
     * Clears every entry whose stringType equals that of the given FilterString. Any other
     * argument type leaves the list unchanged, but the adapter is still told to redraw.
     */
    fun deleteTime(any: Any) {
        mFilterList.forEach {
            when(any) {
                is FilterString -> {
                    if (it.stringType == any.stringType) {
                        it.isSelected = false
                    }
                }
            }
        }
        mClassRecFilterAdapter?.notifyDataSetChanged()
    }

    fun deleteTime() {
        mFilterList.forEach {
            it.isSelected = false
        }
        mClassRecFilterAdapter?.notifyDataSetChanged()
    }

    private fun setNoImage() {
    }

    private fun setRecAdapter() {
        if (mClassRecFilterAdapter == null) {
            mClassRecFilterAdapter = ClassFilterRecAdapter(this, mFilterList, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    // type carries the tapped position as text; for example "1" flips the second
                    // entry.
                    val index = type?.toString()?.toInt()!!

                    mFilterList[index].isSelected = !mFilterList[index].isSelected
                    mClassRecFilterAdapter?.updateData(mFilterList)
                    FilterString().also { filterString ->
                        filterString.title = mFilterList[index].title
                        filterString.isSelected = mFilterList[index].isSelected
                        filterString.stringType = mFilterList[index].stringType

                        // Each event carries the state of all four toggles, not only the tapped
                        // one: turning on entry 2 while entry 0 is on gives type1 true and type3
                        // true, with the other two false.
                        filterString.requestType.type1 = mFilterList[0].isSelected
                        filterString.requestType.type2 = mFilterList[1].isSelected
                        filterString.requestType.type3 = mFilterList[2].isSelected
                        filterString.requestType.type4 = mFilterList[3].isSelected

                        // The action follows the new flag: a toggle that has just turned on is
                        // sent as "add", and one that has turned off is sent as "remove".
                        if (filterString.isSelected) {
                            mCompleteListenerParam?.onComplete("add", filterString)
                        } else {
                            mCompleteListenerParam?.onComplete("remove", filterString)
                        }
                    }


                }
            })
            mRecyclerViewRecFilter.adapter = mClassRecFilterAdapter
        } else {
            // The adapter already exists, so it is attached to the new list and its selection
            // index is reset to 0.
            mClassRecFilterAdapter?.setSelectIndex(0)
            mRecyclerViewRecFilter.adapter = mClassRecFilterAdapter
        }
    }


    override fun onClick(v: View?) {
        when (v?.id) {

        }
    }

    private fun setListener() {
    }

    fun setData() {

    }
}
