/*
 * Shows subway lines as a single-choice list. A tap moves the one highlighted row and reports the
 * tapped position to the listener, tagged with SUBWAY_TYPE_LINE. The list comes only from the
 * constructor, and the index starts at 0, so the first row appears selected before any tap.
 */
package com.belvotia.app.sssd.group.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.lib.network.packet.model.SubWayInfo

class TabSubWayLineAdapter(fragment: Fragment, regionList : List<SubWayInfo>?, listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mFragment = fragment
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment?.context)
    private var mRegionList : List<SubWayInfo>? = regionList
    private var mSelectIndex = 0
    var mOnCompleteListenerParam : OnCompleteListenerParam? = listener


    /**
     * These tags go in the first onComplete argument so a shared listener can tell what kind of
     * pick arrived. This adapter sends only SUBWAY_TYPE_LINE.
     */
    companion object{
        @JvmStatic
        val SUBWAY_TYPE_NAME = 101
        @JvmStatic
        val SUBWAY_TYPE_LINE = 102
        @JvmStatic
        val SUBWAY_TYPE_STATION = 103
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_region_si_layout, parent, false)
        return ViewHolder(view)
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewName: TextView = itemView.findViewById(R.id.textViewName)

        init {
            itemView.setOnClickListener {
                // Clicking moves the highlight and reports the tapped line to the listener.
                // adapterPosition is -1 during a pending layout change, so then no row matches
                // and nothing is reported.
                mSelectIndex = adapterPosition
                notifyDataSetChanged()
                if (mSelectIndex != RecyclerView.NO_POSITION) mOnCompleteListenerParam?.onComplete(SUBWAY_TYPE_LINE, mSelectIndex)
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder

        // The selected row changes its background as well as its text color. Every row is rebound
        // after each tap, which clears the previous highlight.
        if(position == mSelectIndex){
            holder.textViewName.setBackgroundColor(Color.parseColor("#ffffff"))
            holder.textViewName.setTextColor(Color.parseColor("#ff5862"))
        }else{
            holder.textViewName.setBackgroundColor(Color.parseColor("#f5f5f5"))
            holder.textViewName.setTextColor(Color.parseColor("#252525"))
        }

        // A null list, null entry or null lineInfo shows a fixed fallback text instead of an empty
        // row.
        holder.textViewName.text = mRegionList?.get(position)?.lineInfo ?: "널이라"

    }

    override fun getItemCount(): Int {
        // A null list yields zero rows, so no bind or click can index it.
        return mRegionList?.size ?: 0
    }
}
