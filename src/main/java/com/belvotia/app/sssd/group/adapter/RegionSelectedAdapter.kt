/*
 * Lists the currently selected regions as single-line titles and reports a tap on any row to the
 * listener as a removal request. The adapter does not change the list itself, so rows change only
 * when the owner passes a list through updateData.
 */
package com.belvotia.app.sssd.group.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.lib.network.packet.model.RegionInfo

import java.util.ArrayList

class RegionSelectedAdapter(fragment: Fragment,
                            regionList: ArrayList<RegionInfo>?,
                            listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mFragment: Fragment = fragment
    private var mRegionList: ArrayList<RegionInfo>? = regionList
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = listener

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(LayoutInflater.from(mFragment.context).inflate(R.layout.adapter_region_select_layout, parent, false))
    }

    fun updateData(regionList: ArrayList<RegionInfo>?) {
        mRegionList = regionList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder  = holder as ViewHolder
        // A subway name takes priority over the district name, so a region carrying both shows the
        // subway name, and a region with neither gets an empty title.
        val regionInfo  = mRegionList?.get(position)

        viewHolder.textViewTitle.text =
                if (regionInfo?.subWayName != null) mRegionList?.get(position)?.subWayName
                else if (regionInfo?.emdName != null) mRegionList?.get(position)?.emdName
                else
                ""
    }

    override fun getItemCount(): Int = mRegionList?.size ?: 0

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)

        init {
            itemView.setOnClickListener {
                val position = adapterPosition
                // Drops taps that arrive while the row has no adapter position, since get would
                // otherwise be called with index -1.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val regionInfo = mRegionList?.get(position)

                if (regionInfo != null) {
                    // The listener receives the key remove together with the tapped region.
                    mOnCompleteListenerParam?.onComplete("remove", regionInfo)
                }
            }
        }
    }
}
