/*
 * Shows the currently selected filter values as a list of single-line rows, and reports taps on a
 * row as removal requests. The list holds mixed types. onBindViewHolder checks each element's
 * runtime type and builds the title from whatever fields that type offers. Tapping a row does not
 * change the list here: it sends the key "remove" with the position to the listener. The rows
 * change only when updateData supplies a new list.
 */
package com.belvotia.app.sssd.group.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.model.FilterString
import com.belvotia.lib.network.packet.model.ClassCategoryInfo
import com.belvotia.lib.network.packet.model.RegionInfo
import java.text.SimpleDateFormat

class FilterOndaySelectedAdapter(fragment: Fragment, regionList: ArrayList<Any>?, listener: OnCompleteListenerParam?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mFragment: Fragment = fragment
    /**
     * Mixed-type list of selections. An element whose type matches none of the branches in
     * onBindViewHolder leaves the recycled holder's previous title in place.
     */
    private var mRegionList: ArrayList<Any>? = regionList
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = listener
    /**
     * Two-digit month and two-digit day, so 5 March formats as "03월 05일". format receives Long
     * millisecond values and uses the device's default time zone.
     */
    @SuppressLint("SimpleDateFormat")
    var dateFormat = SimpleDateFormat("MM월 dd일")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mFragment.context).inflate(R.layout.adapter_filter_oneday_select_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Replaces the list reference and redraws every row, since no per-item change notifications
     * are sent.
     */
    fun updateData(regionList: ArrayList<Any>?){
        mRegionList = regionList

        notifyDataSetChanged()
    }

    @SuppressLint("SetTextI18n")
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ViewHolder = holder as ViewHolder

        val o = mRegionList?.get(position)
        if(o is CategoryListViewData){
            val data = o
            // Prefers the sub-category name and falls back to the main category name. If both are
            // null, the title is not set.
            if(data.classCategoryInfo.subCategoryName != null){
                viewHolder.textViewTitle.text = data.classCategoryInfo.subCategoryName
            } else if(data.classCategoryInfo.mainCategoryName != null){
                viewHolder.textViewTitle.text = data.classCategoryInfo.mainCategoryName
            }
        } else if(o is String){
            val data = o
            viewHolder.textViewTitle.text = data

        } else if(o is RegionInfo){
            val data = o
            // Subway name takes priority over filter name, and filter name over emdName.
            if(data.subWayName != null){
                viewHolder.textViewTitle.text = data.subWayName
            } else if(data.filterName != null){
                viewHolder.textViewTitle.text = data.filterName
            } else{
                viewHolder.textViewTitle.text = data.emdName
            }
        } else if(o is Array<*>){
            // Element 0 is read as the start millis and element 1 as the end. With both present
            // the title is a range such as "03월 05일 ~ 03월 08일". With only one present, only that
            // date is shown. With neither present, the title is not set.
            val data = o as Array<Long?>
            val min = data[0]
            val max = data[1]
            if(min != null && max != null){
                viewHolder.textViewTitle.text = "${dateFormat.format(min)} ~ ${dateFormat.format(max)}"
            } else if(min != null){
                viewHolder.textViewTitle.text = "${dateFormat.format(min)}"
            } else if(max != null){
                viewHolder.textViewTitle.text = "${dateFormat.format(max)}"
            }
        } else if(o is ClassCategoryInfo){
            val data = o
            viewHolder.textViewTitle.text = data.subCategoryName

        } else if(o is FilterString){
            val data = o
            when(data.stringType){

                // date range entry, optionally followed by a time-of-day label
                103 -> {
                    val min = data.firstSelectDateTimeMils
                    val max = data.lastSelectDateTimeMils
                    val timeZone = data.timeZone
                    when {
                        min != null && max != null -> viewHolder.textViewTitle.text = "${dateFormat.format(min)} ~ ${dateFormat.format(max)}"
                        min != null -> viewHolder.textViewTitle.text = "${dateFormat.format(min)}"
                        max != null -> viewHolder.textViewTitle.text = "${dateFormat.format(max)}"
                    }

                    // A timeZone of -1 adds nothing. Values 0, 1 and 2 append their label after a
                    // space, so "03월 05일" with timeZone 0 becomes "03월 05일 오전".
                    if(timeZone != -1){
                        val timeZonePrefix: Any = when(timeZone){
                            0 -> "오전"
                            1 -> "낮"
                            2 -> "저녁"
                            else -> Unit
                        }

                        viewHolder.textViewTitle.text = "${viewHolder.textViewTitle.text} ${timeZonePrefix}"
                    }
                }

                else -> {
                    // Every stringType other than 103 shows its title unchanged.
                    viewHolder.textViewTitle.text = data.title
                }

            }
        }
    }

    override fun getItemCount(): Int {
        // A null list yields zero rows.
        return mRegionList?.size?:0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewTitle: TextView

        init {
            textViewTitle = itemView.findViewById(R.id.textViewTitle)

            itemView.setOnClickListener {
                // Read when the tap happens, not captured at bind time, so it reflects where the
                // holder sits after updateData calls.
                val position= adapterPosition
                if(mRegionList?.get(position) == null){
                    return@setOnClickListener
                }

                // Sends the position as a decimal string. What removal means is up to the
                // listener.
                mOnCompleteListenerParam?.onComplete("remove", position.toString())
            }
        }
    }
}
