/*
 * Shows region names as a single-choice column in which one row is highlighted. A tap stores the
 * tapped position as the selection and redraws every row. Binding then colours each row by whether
 * its position matches that selection. The list is fixed at construction, and the first row starts
 * selected.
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
import com.belvotia.lib.network.packet.model.RegionInfo

class TabRegionGuAdapter(fragment: Fragment, regionList: List<RegionInfo>?, listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(fragment.context)
    private val mRegionList = regionList
    private val mFragment = fragment
    /**
     * Starts at 0, so the first row is highlighted before any tap. A tap while the row is unbound
     * stores -1, which highlights no row.
     */
    private var mSelectIndex = 0

    var mOnCompleteListenerParam = listener

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        var textViewName: TextView

        init {
            textViewName = itemView.findViewById(R.id.textViewName)

            // Every row is redrawn so that the previously highlighted row goes back to the
            // unselected colours.
            itemView.setOnClickListener(View.OnClickListener {
                mSelectIndex = adapterPosition
                notifyDataSetChanged()
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mInflater.inflate(R.layout.adapter_region_si_layout, parent, false))
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder

        // The selected row gets a white background with accent text, and the other rows get a
        // light grey background with dark text.
        if(position == mSelectIndex){
            holder.textViewName.setBackgroundColor(Color.parseColor("#ffffff"))
            holder.textViewName.setTextColor(Color.parseColor("#ff5862"))
        }else{
            holder.textViewName.setBackgroundColor(Color.parseColor("#f5f5f5"))
            holder.textViewName.setTextColor(Color.parseColor("#252525"))
        }

        // A missing item or a null name shows a fixed placeholder text instead of a region name.
        holder.textViewName.text = mRegionList?.get(position)?.sigName ?: "널이라"
    }

    override fun getItemCount(): Int = if(mRegionList == null) 0 else mRegionList.size
}
