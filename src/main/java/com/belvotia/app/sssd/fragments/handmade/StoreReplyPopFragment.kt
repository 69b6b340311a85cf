/*
 * Hosts one page of store recommendations in a vertical RecyclerView backed by
 * StoreRecViewPager2Adapter, with ranks offset by four times this page's index. newInstance sets
 * the page index and item list directly and also copies them into the arguments, which are read
 * back only when the fragment is being recreated. Heart taps send a bookmark request and, on
 * reply, store the new flag on the item and refresh the whole adapter.
 */
package com.belvotia.app.sssd.fragments.handmade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.lib.network.packet.model.StoreItemInfo

class StoreReplyPopFragment : BaseFragment() {

    private var mPosition : Int = 0

    private lateinit var mThisView : View
    private var mStoreItemInfoList : List<StoreItemInfo>? = null
    private var mStoreRecViewPager2Adapter : StoreRecViewPager2Adapter? = null
    private lateinit var mRecyclerStoreView : RecyclerView

    companion object {
        @JvmStatic
        fun newInstance(position: Int?, storeItemInfoList: List<StoreItemInfo>): Fragment = StoreReplyPopFragment().apply {
            position?.let {
                this.mPosition = it
            }
            this.mStoreItemInfoList = storeItemInfoList
            // The arguments keep the index and list, which come back when the page is recreated.
            arguments = Bundle().apply {
                putInt("POSITION", mPosition)
                putSerializable("STORE_ITEM_LIST", storeItemInfoList as java.io.Serializable)
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (savedInstanceState != null) {
            // Only on recreation are the fields restored from the arguments; a fresh instance
            // keeps the values newInstance assigned.
            mPosition = requireArguments().getInt("POSITION")
            mStoreItemInfoList = requireArguments().getSerializable("STORE_ITEM_LIST") as List<StoreItemInfo>?
        }
        mThisView = inflater.inflate(R.layout.fragment_store_reply_pop_layout, container, false)
        this.initView()
        return mThisView
    }

    fun initView() {
        mRecyclerStoreView = mThisView.findViewById(R.id.recyclerViewStore) as RecyclerView
        mRecyclerStoreView.layoutManager = LinearLayoutManager(this.context)
        mStoreRecViewPager2Adapter = StoreRecViewPager2Adapter(this, mStoreItemInfoList)
        // Page index 2 gives an offset of 8, so that page's first row shows rank 9.
        mStoreRecViewPager2Adapter!!.setPlushNumber((mPosition) * 4)
        mRecyclerStoreView.adapter = mStoreRecViewPager2Adapter

        // The listener's position argument is turned into an Int through its string form before
        // indexing the list.
        mStoreRecViewPager2Adapter!!.setOnBookMarkClickListener { item, position ->
            mRequestCommon.requestBookMark(item, "S") { isUpdated: Boolean, resultData: String ->
                if (isUpdated == true)
                    mStoreItemInfoList!![Integer.parseInt(position.toString())].bookMarked = "Y"
                else
                    mStoreItemInfoList!![Integer.parseInt(position.toString())].bookMarked = "N"

                // Rebinds every row through notifyDataSetChanged, not just the tapped one.
                mStoreRecViewPager2Adapter?.updateData(mStoreItemInfoList)
            }
        }
    }

}
