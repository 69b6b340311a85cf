/*
 * Shows four fixed price-range labels as single-choice radio rows and tells the listener which one
 * was picked. mSelectIndex is written by clicks and by setSelectIndex, and onBindViewHolder uses
 * it to pick the pink or gray icon. A value of -1 means nothing is chosen. Tapping the chosen row
 * clears it and sends "remove". Tapping any other row sends that row's label and its index.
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

class ClassFilterPriceAdapter(fragment: Fragment, listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater
    /**
     * Chosen position, or -1 for none, and compared against each position during binding.
     */
    private var mSelectIndex: Int = -1
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    var mFilterList: ArrayList<String> = arrayListOf(
            "3만원 이하",
            "3~5만원",
            "5~10만원",
            "10만원 이상"
    )

    init {
        mInflater = LayoutInflater.from(fragment.context)
        mOnCompleteListenerParam = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_filter_class_price_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ViewHolder = holder as ViewHolder

        if (mSelectIndex == position) {
            viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on)
        } else {
            viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off)
        }

        viewHolder.textViewTitle.text = mFilterList[position]
    }

    override fun getItemCount(): Int {
        return mFilterList.size
    }

    /**
     * Sets the choice from outside without notifying the listener. Passing -1 clears it, and all
     * rows are rebound so the icons match.
     */
    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        var imageViewSelected: ImageView = itemView.findViewById(R.id.imageViewSelected)

        init {
            itemView.setOnClickListener {
                if (mSelectIndex == adapterPosition) {
                    mSelectIndex = -1
                    // The index has already been reset, so the listener gets "-1" instead of the
                    // cleared position.
                    mOnCompleteListenerParam?.onComplete("remove", "" + mSelectIndex)
                    notifyDataSetChanged()
                    return@setOnClickListener
                }
                mSelectIndex = adapterPosition

                // Unlike the headcount filter, this passes the label itself: tapping the second
                // row sends that row's label with "1".
                mOnCompleteListenerParam?.onComplete(mFilterList[mSelectIndex], "" + mSelectIndex)
                notifyDataSetChanged()
            }
        }
    }
}
