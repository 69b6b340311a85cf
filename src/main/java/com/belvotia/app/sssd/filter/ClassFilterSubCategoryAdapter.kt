/*
 * Lists sub-categories as single-choice radio rows titled with each item's categoryName, and
 * reports picks to the listener. mSelectIndex holds the chosen position or -1. It is public and
 * can also be set through setSelectIndex, which rebinds the rows without a callback. Tapping the
 * chosen row reports "remove" with that row's index and then clears it. Tapping another row
 * reports its index as the first argument.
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
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.model.FilterInfo

class ClassFilterSubCategoryAdapter(fragment: Fragment, subCategoryList: ArrayList<CategoryListViewData>, listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater
    /**
     * Public, so callers can read the current choice directly. A value of -1 means none.
     */
    var mSelectIndex = -1

    private var mSubCategoryList: ArrayList<CategoryListViewData>
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    init {
        mInflater = LayoutInflater.from(fragment.context)

        mSubCategoryList = subCategoryList
        mOnCompleteListenerParam = listener
    }

    fun getTabInfo(title: String): FilterInfo {
        val info = FilterInfo()
        info.title = title
        info.isSelected = true
        return info
    }

    /**
     * Swaps in a new list but keeps mSelectIndex, so the same position stays marked even if it now
     * holds a different sub-category.
     */
    fun updateData(subCategoryList: ArrayList<CategoryListViewData>) {
        mSubCategoryList = subCategoryList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_filter_class_sub_category_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ViewHolder = holder as ViewHolder

        if (mSelectIndex == position) {
            viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on)
        } else {
            viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off)
        }

        viewHolder.textViewTitle.text = mSubCategoryList[position].categoryName
    }

    override fun getItemCount(): Int {
        return mSubCategoryList.size
    }

    fun setSelectIndex(index: Int) {
        mSelectIndex = index
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        var imageViewSelected: ImageView = itemView.findViewById(R.id.imageViewSelected)

        init {
            itemView.setOnClickListener {
                val index = adapterPosition
                if (index == mSelectIndex) {
                    // The callback runs before the reset, so it carries the cleared row's index:
                    // tapping the chosen third row again sends ("remove", "2").
                    mOnCompleteListenerParam?.onComplete("remove", "" + index)
                    mSelectIndex = -1
                    notifyDataSetChanged()
                    return@setOnClickListener
                }
                mSelectIndex = adapterPosition
                // Selection uses the same argument order as ClassFilterRecAdapter, with the index
                // first and null second.
                mOnCompleteListenerParam?.onComplete("" + mSelectIndex, null)
                notifyDataSetChanged()
            }
        }
    }
}
