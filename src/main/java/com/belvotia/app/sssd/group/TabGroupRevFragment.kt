/*
 * Tab that lists group reservation suggestions, or shows an empty-state image when there are none.
 * Its list can be set by newInstance before the view exists or replaced later through update. Both
 * paths end in setAdapter, which switches visibility and either creates the adapter or feeds it
 * the new list. The next button opens the group reservation screen.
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
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.GroupRevQaAdapter
import com.belvotia.app.sssd.manager.Const
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo

class TabGroupRevFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView : View
    private lateinit var mRecyclerViewGroupQa : RecyclerView
    private var mGroupRevQaAdapter : GroupRevQaAdapter? = null
    private var mGroupReservationSuggestInfoList: List<GroupReservationSuggestInfo>? = null

    /**
     * Must be called only after onCreateView, because setAdapter reads the lateinit views and
     * would throw on an uninitialized property before then.
     */
    fun update(groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?) {
        mGroupReservationSuggestInfoList = groupReservationSuggestInfoList
        setAdapter()
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_tab_group_reservation_layout, container, false)

        initView()
        setListener()
        setNoImage()

        // Runs after initView so the recycler view exists, binding the list given to newInstance.
        setAdapter()
        mThisView.findViewById<View>(R.id.textViewNext).isSelected = true

        return mThisView
    }

    private fun initView() {
        mRecyclerViewGroupQa = mThisView.findViewById(R.id.recyclerViewGroupQa)
        mRecyclerViewGroupQa.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    private fun setAdapter() {
        // Null and empty are treated alike: for an empty list the recycler view becomes GONE and
        // the placeholder VISIBLE.
        if (mGroupReservationSuggestInfoList != null && mGroupReservationSuggestInfoList!!.isNotEmpty()) {
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.GONE
            mRecyclerViewGroupQa.visibility = View.VISIBLE
        } else {
            mRecyclerViewGroupQa.visibility = View.GONE
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.VISIBLE
        }

        // The first call creates and attaches the adapter; later calls reuse it and pass the new
        // list to updateData.
        if (mGroupRevQaAdapter == null) {
            mGroupRevQaAdapter = GroupRevQaAdapter(this, mGroupReservationSuggestInfoList, null)
            mRecyclerViewGroupQa.adapter = mGroupRevQaAdapter
        } else {
            mGroupRevQaAdapter!!.updateData(mGroupReservationSuggestInfoList)
        }
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener { v -> onClick(v) }
    }

    private fun setNoImage() {
        val imageViewEmpty = mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
        imageViewEmpty.setBackgroundResource(Const.getEmptyImage())
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.textViewNext -> {
                // Starts the reservation screen from this fragment's context.
                SingleFragmentActivity.startGroupReservation(context)
            }
        }
    }
    companion object {
        @JvmStatic
        fun newInstance(groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?) = TabGroupRevFragment().apply {
            mGroupReservationSuggestInfoList = groupReservationSuggestInfoList
        }
    }
}
