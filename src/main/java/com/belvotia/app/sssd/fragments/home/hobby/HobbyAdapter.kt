/*
 * Feeds a list of HobbyManagerData to a RecyclerView and hands the choice of view type and the
 * creation of holders to a HobbyHolderManager built from the same fragment and list. The adapter
 * itself only binds, by calling dataBinding with the position on each BaseViewHolder, and it
 * forwards its page-move listener to the manager.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.fragments.common.BaseViewHolder
import com.belvotia.app.sssd.interfaces.onPageMoveListener

class HobbyAdapter(private val mFragment: Fragment, private val mHobbyList: List<HobbyManagerData>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
    /**
     * Assigned in init before any other method can run, so it is already set when
     * setOnPageMoveListener or the view-type methods use it.
     */
    private lateinit var mHobbyHolderManager: HobbyHolderManager
    private var mId: String? = null

    private var mOnPageMoveListener: onPageMoveListener? = null

    init {
        initCollectionManager()
    }

    fun setOnPageMoveListener(onPageMoveListener: onPageMoveListener?) {
        mOnPageMoveListener = onPageMoveListener
        mHobbyHolderManager.setOnPageMoveListener(mOnPageMoveListener)
    }

    private fun initCollectionManager() {
        mHobbyHolderManager = HobbyHolderManager(mFragment, mHobbyList)
        mHobbyHolderManager.setInflater(mInflater)
    }

    /**
     * The id is only read when a holder is created, so holders made before this call keep the
     * earlier value.
     */
    fun setFirebaseContentType(id: String?) {
        mId = id
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        (holder as BaseViewHolder).dataBinding(position)
    }

    override fun getItemCount(): Int {
        return mHobbyList.size
    }

    override fun getItemViewType(position: Int): Int {
        val data = mHobbyList[position]
        return mHobbyHolderManager.getCollectionViewType(data.type)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // If the manager returns null for this view type, the !! throws NullPointerException here.
        return mHobbyHolderManager.getViewHolder(parent, viewType, mId)!!
    }

}
