/*
 * Shows seven fixed headcount labels as single-choice radio rows and reports each pick to the
 * listener. The row click handler and setSelectIndex both write mSelectIndex, and onBindViewHolder
 * reads it to choose the pink or gray icon. A value of -1 means no row is chosen. Tapping the
 * chosen row again clears it and reports "remove". Tapping any other row moves the choice there
 * and reports null with the new index.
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

class ClassFilterNumberOfAdapter(fragment: Fragment, listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater
    /**
     * Position of the chosen row, or -1 for none, so at most one row is marked at a time.
     */
    private var mSelectIndex: Int = -1
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    var mFilterList: ArrayList<FilterInfo> = arrayListOf(
            getTabInfo("1명"),
            getTabInfo("2명"),
            getTabInfo("3명"),
            getTabInfo("4명"),
            getTabInfo("5명"),
            getTabInfo("6명"),
            getTabInfo("7명 이상")
    )

    init {
        mInflater = LayoutInflater.from(fragment.context)
        mOnCompleteListenerParam = listener
    }

    fun getTabInfo(title: String): FilterInfo {
        val info = FilterInfo()
        info.title = title
        info.isSelected = true
        return info
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_filter_class_rec_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ViewHolder = holder as ViewHolder

        // The layout is shared with ClassFilterRecAdapter, whose rows can show an image. Rows here
        // always show text, so the image view is hidden on every bind.
        viewHolder.imageView.visibility = View.GONE
        if (mSelectIndex == position) {
            viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on)
        } else {
            viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off)
        }

        viewHolder.textViewTitle.text = mFilterList[position].title
    }

    override fun getItemCount(): Int {
        return mFilterList.size
    }

    /**
     * Restores a choice from outside without a click or callback. Every row is rebound so that
     * both the old and the new row swap icons.
     */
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
                val index = adapterPosition
                if (index == mSelectIndex) {
                    mSelectIndex = -1
                    // mSelectIndex is already -1 here, so the listener receives "-1" rather than
                    // the position that was cleared.
                    mOnCompleteListenerParam?.onComplete("remove", "" + mSelectIndex)
                    notifyDataSetChanged()
                    return@setOnClickListener
                }
                mSelectIndex = index
                mFilterList[mSelectIndex].isSelected = !mFilterList[mSelectIndex].isSelected

                // A null first argument marks a selection: tapping the fourth row sends (null,
                // "3").
                mOnCompleteListenerParam?.onComplete(null, "" + mSelectIndex)
                notifyDataSetChanged()
            }
        }
    }
}
