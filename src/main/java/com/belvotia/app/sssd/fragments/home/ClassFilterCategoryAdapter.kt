/*
 * Shows an array of CategoryListViewData as a list of category names. The row at mSelectIndex is
 * drawn bold in a highlight color, and the others are drawn regular in a muted color. Tapping a
 * row stores its adapter position as the selection, sends that index as text to the click
 * listener, and redraws every row. setSelectIndex changes the selection without redrawing, so the
 * caller must refresh the adapter before the change shows.
 */
package com.belvotia.app.sssd.fragments.home

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam

class ClassFilterCategoryAdapter(
    private val mFragment: Fragment, mainCategoryInfo: Array<CategoryListViewData>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
    /**
     * No member replaces this array after construction. A null array shows zero rows.
     */
    private val mClassCategoryInfo: Array<CategoryListViewData>? = mainCategoryInfo

    /**
     * Starts at 0, so the first row is highlighted before any tap. Since it is public it can also
     * be set directly, and an index past the end matches no row.
     */
    var mSelectIndex = 0

    private var mCategoryClickListener: OnCompleteListenerParam? = null

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            mInflater.inflate(R.layout.adapter_class_filter_category_layout, parent, false)
        return ViewHolder(view)
    }

    fun setSelectIndex(selectIndex: Int) {
        // No notify call happens here, so rows already on screen keep their old styling until the
        // adapter is refreshed.
        mSelectIndex = selectIndex
    }

    fun setCategoryClickListener(listener: OnCompleteListenerParam?) {
        mCategoryClickListener = listener
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as ViewHolder).apply {

            mClassCategoryInfo?.let {
                textViewCategoryName.text = mClassCategoryInfo[position].categoryName
            }

            // Both branches set the color and the typeface, because a recycled holder keeps the
            // styling of the row it showed before.
            if (mSelectIndex == position) {
                textViewCategoryName.setTextColor(Color.parseColor("#ff5862"))
                textViewCategoryName.setTypeface(Typeface.DEFAULT_BOLD)
            } else {
                textViewCategoryName.setTextColor(Color.parseColor("#a8a8a8"))
                textViewCategoryName.setTypeface(Typeface.DEFAULT)
            }
        }
    }

    override fun getItemCount(): Int {
        if (mClassCategoryInfo == null) {
            return 0
        }
        return mClassCategoryInfo!!.size
    }

    private inner class ViewHolder constructor(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        lateinit var textViewCategoryName: TextView

        init {
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName)

            itemView.setOnClickListener {
                mSelectIndex = adapterPosition
                // The index goes out as text, so tapping the third row sends "2" with null as the
                // second argument. Tapping the already-selected row still notifies the listener.
                mCategoryClickListener?.onComplete("${mSelectIndex}", null)

                // A full redraw repaints both the previously selected row and the newly selected
                // one.
                notifyDataSetChanged()
            }
        }
    }
}
