/*
 * Shows a replaceable list of FilterInfo rows as check-box items, each drawn either as an image or
 * as its title. The check icon follows each item's own isSelected flag rather than mSelectIndex,
 * so several rows can appear checked at once. A tap stores the row position in mSelectIndex,
 * passes it to the listener and rebinds every row. The icons after a tap change only if the
 * FilterInfo objects themselves were changed, since the click does not touch isSelected.
 */
package com.belvotia.app.sssd.filter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.model.FilterInfo

class ClassFilterRecAdapter(fragment: Fragment, list: ArrayList<FilterInfo>, listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Starts at 0. Row icons are drawn from isSelected, not from this value.
     */
    private var mSelectIndex = 0
    private val mInflater: LayoutInflater
    private var mFilterList: ArrayList<FilterInfo>
    private var mSelectedListener: OnCompleteListenerParam?

    init {
        mFilterList = list
        mInflater = LayoutInflater.from(fragment.context)
        mSelectedListener = listener
    }

    fun updateData(list: ArrayList<FilterInfo>) {
        // Keeps the caller's list object itself, so later changes to that list appear on the next
        // rebind.
        mFilterList = list
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_filter_class_rec_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ViewHolder = holder as ViewHolder

        if (mFilterList[position].isSelected) {
            viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_pink_on)
        } else {
            viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off)
        }

        // Items with an image resource show the image instead of the title text
        if (mFilterList[position].resId != -1) {
            // Visibility is set in both branches because a recycled holder may still carry the
            // other state from the row it showed before.
            viewHolder.textViewTitle.visibility = View.GONE
            viewHolder.imageView.visibility = View.VISIBLE
            viewHolder.imageView.setBackgroundResource(mFilterList[position].resId)
        } else {
            viewHolder.textViewTitle.text = mFilterList[position].title

            viewHolder.textViewTitle.visibility = View.VISIBLE
            viewHolder.imageView.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mFilterList.size
    }

    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        var imageViewSelected: ImageView = itemView.findViewById(R.id.imageViewSelected)
        var imageView: ImageView = itemView.findViewById(R.id.imageView)

        init {
            itemView.setOnClickListener {
                mSelectIndex = adapterPosition
                // The position goes first as a string and the second argument is null: tapping the
                // third row sends ("2", null).
                mSelectedListener?.onComplete("" + mSelectIndex, null)
                notifyDataSetChanged()
            }
        }
    }
}
