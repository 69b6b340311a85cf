/*
 * Adapter for the home screen's section list. It hands view-holder creation and the mapping from
 * sectionType to view type to HomeHolderManager, and binds by calling dataBinding on each holder.
 * When Const.isAppErrorCheck is true at construction, no manager is built. The list is then
 * reported as empty while the check stays true. updateData swaps the list in both the adapter and
 * the manager. The play and stop calls toggle the time-sale holder's timer flag and icon
 * animation.
 */
package com.belvotia.app.sssd.fragments.home.main

import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.fragments.common.BaseViewHolder
import com.belvotia.app.sssd.manager.Const
import java.util.ArrayList

class HomeManagerAdapter(private val mFragment: Fragment, res: ArrayList<HomeManagerData>) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mHomeHolderManager: HomeHolderManager? = null

    private var appHomeSection: ArrayList<HomeManagerData>
    private var mId: String? = null

    init {
        appHomeSection = res
        // The holder manager is built only here. The !! calls below rely on getItemCount returning
        // 0 whenever it was skipped.
        if (!Const.isAppErrorCheck(mFragment)) {
            initCollectionManager()
        }
    }

    private fun initCollectionManager() {
        mHomeHolderManager = HomeHolderManager(mFragment, appHomeSection)
    }

    /**
     * The id is passed to each holder created after this call, so it must be set before the list
     * first lays out.
     */
    fun setFirebaseContentType(id: String?) {
        mId = id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return mHomeHolderManager!!.getViewHolder(parent, viewType, mId)!!
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // Every holder must be a BaseViewHolder; any other type makes this cast throw.
        val baseHolder = holder as BaseViewHolder
        baseHolder.dataBinding(position)
    }

    override fun getItemCount(): Int {
        return if (Const.isAppErrorCheck(mFragment)) 0 else appHomeSection.size
    }

    override fun getItemViewType(position: Int): Int {
        return mHomeHolderManager!!.getCollectionViewType(appHomeSection[position].sectionType)
    }

    fun updateData(homeManagerData: ArrayList<HomeManagerData>) {
        appHomeSection = homeManagerData
        mHomeHolderManager?.updateData(homeManagerData)
        // Rebinds every row, since no finer change information is kept.
        notifyDataSetChanged()
    }

    fun updateUiPlay() {
        mHomeHolderManager?.mTimeSaleHolder?.isUpdateTime = true
        mHomeHolderManager?.mTimeSaleHolder?.imageViewIconTime?.playAnimation()
    }

    fun updateUiStop() {
        mHomeHolderManager?.mTimeSaleHolder?.isUpdateTime = false
        mHomeHolderManager?.mTimeSaleHolder?.imageViewIconTime?.cancelAnimation()
    }

    fun release() {
        mHomeHolderManager?.release()
    }
}
