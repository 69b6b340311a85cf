/*
 * Shows a vertical list of group reservation suggestions, or an empty-state image when there are
 * none. The list arrives through newInstance before the view exists, or through setData
 * afterwards. Both paths end in setAdapter, which switches between the empty container and the
 * recycler view. It also creates the adapter on its first run and hands later lists to that same
 * adapter.
 */
package com.belvotia.app.sssd.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.SuggestWaitAdapter
import com.belvotia.app.sssd.manager.Const
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo

class TabSuggestWaitFragment : BaseFragment(), View.OnClickListener {

    /**
     * Root view inflated in onCreateView. Every view lookup here goes through it, so it must be
     * set before initView, setNoImage or setAdapter run.
     */
    private lateinit var mThisView: View

    /**
     * Created on the first setAdapter call and reused afterwards, so the RecyclerView keeps a
     * single adapter.
     */
    private var mSuggestWaitAdapter: SuggestWaitAdapter? = null
    private lateinit var mRecyclerViewSuggestWait: RecyclerView
    private var mGroupReservationSuggestInfoList: List<GroupReservationSuggestInfo>? = null

    companion object {
        @JvmStatic
        fun newInstance(groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?): TabSuggestWaitFragment {
            val tabSuggestWaitFragment = TabSuggestWaitFragment()

            tabSuggestWaitFragment.mGroupReservationSuggestInfoList = groupReservationSuggestInfoList

            return tabSuggestWaitFragment
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_tab_suggest_wait_layout, container, false)

        // initView must run before setAdapter, which reads the lateinit recycler view field.
        initView()
        setListener()
        setNoImage()
        setAdapter()

        return mThisView
    }

    /**
     * Only valid after onCreateView, because setAdapter reads mThisView and the recycler view,
     * which are both lateinit.
     */
    fun setData(groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?){
        mGroupReservationSuggestInfoList = groupReservationSuggestInfoList
        setAdapter()
    }

    override fun onClick(v: View?) {
        val id: Int = v?.id ?: return

        when (id) {

        }
    }

    private fun initView(){

        mRecyclerViewSuggestWait = mThisView.findViewById(R.id.recyclerViewSuggestWait)
        mRecyclerViewSuggestWait.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private fun setListener(){

    }

    private fun setAdapter(){
        // A null list counts as size 0, so a null or an empty list shows the empty container and
        // hides the list.
        if(mGroupReservationSuggestInfoList?.size?:0 > 0){
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.GONE
            mRecyclerViewSuggestWait.visibility = View.VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.VISIBLE
            mRecyclerViewSuggestWait.visibility = View.GONE
        }
        if(mSuggestWaitAdapter == null){
            mSuggestWaitAdapter = SuggestWaitAdapter(this, 0, mGroupReservationSuggestInfoList, null)
            mRecyclerViewSuggestWait.adapter = mSuggestWaitAdapter
        } else {
            mSuggestWaitAdapter?.updateData(mGroupReservationSuggestInfoList)
        }

        // Runs on both the create path and the update path, so the label is hidden again after
        // every refresh.
        mSuggestWaitAdapter?.hideLabel()
    }

    private fun setNoImage(){
        mThisView.findViewById<ImageView>(R.id.imageViewEmpty).also {
            it.setBackgroundResource(Const.getEmptyImage())
            it.setOnClickListener {

            }
        }
    }
}
