/*
 * Lists ClassCategoryInfo items, showing each item's main category name or, when that is null, its
 * sub category name. The row at mSelectIndex gets a highlight color, bold text and a visible
 * underline view. The other rows are muted and regular, with the underline invisible. Tapping a
 * different row updates mSelectIndex, reports the new index as text to the listener and redraws,
 * while tapping the selected row does nothing. setSelectIndex and updateData both redraw at once,
 * and neither one notifies the listener.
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
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.lib.network.packet.model.ClassCategoryInfo

class OneDayClassFilterCategoryAdapter(
    private val mFragment: Fragment,
    mainCategoryInfo: ArrayList<ClassCategoryInfo>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
    /**
     * This is a var so that updateData can swap in a new list.
     */
    private var mClassCategoryInfo: ArrayList<ClassCategoryInfo>? = mainCategoryInfo

    /**
     * Starts at 0, so the first row is highlighted until something else is chosen.
     */
    var mSelectIndex = 0

    private var mCategoryClickListener: OnCompleteListenerParam? = null

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            mInflater.inflate(R.layout.adapter_oneday_filter_category_layout, parent, false)
        return ViewHolder(view)
    }

    fun setSelectIndex(selectIndex: Int) {
        mSelectIndex = selectIndex
        // Redraws so that a selection made in code shows at once, but the click listener is not
        // called.
        notifyDataSetChanged()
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
                // A missing main category name falls back to the sub category name.
                val mainText = mClassCategoryInfo?.get(position)?.mainCategoryName
                if (mainText != null) {
                    textViewCategoryName.text = mainText
                } else {
                    textViewCategoryName.text = mClassCategoryInfo!![position].subCategoryName
                }
            }

            // Every attribute is set in both branches, because holders are reused across
            // positions.
            if (mSelectIndex == position) {
                textViewCategoryName.setTextColor(Color.parseColor("#ff5862"))
                textViewCategoryName.setTypeface(Typeface.DEFAULT_BOLD)
                viewCategoryLine.visibility = View.VISIBLE
            } else {
                textViewCategoryName.setTextColor(Color.parseColor("#a8a8a8"))
                textViewCategoryName.setTypeface(Typeface.DEFAULT)
                // INVISIBLE keeps the line's space, so selected and unselected rows keep the same
                // layout.
                viewCategoryLine.visibility = View.INVISIBLE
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
        lateinit var viewCategoryLine: View

        init {
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName)
            viewCategoryLine = itemView.findViewById(R.id.viewCategoryLine)

            itemView.setOnClickListener {
                var position = adapterPosition
                // 현재 선택과 선택할 항목이 같으면 아무동작 하지 않음.
                if (position == mSelectIndex) {
                    return@setOnClickListener
                }

                mSelectIndex = adapterPosition

                // For example, tapping the second row sends "1". The item itself is not passed, so
                // the listener must look it up by that index.
                mCategoryClickListener?.onComplete("${mSelectIndex}", null)

                notifyDataSetChanged()
            }
        }
    }

    fun updateData(mainCategoryInfo: ArrayList<ClassCategoryInfo>?) {
        mClassCategoryInfo = mainCategoryInfo
        // mSelectIndex is kept. After new data arrives it may highlight a different item, or no
        // row if it is past the new end.
        notifyDataSetChanged()
    }
}
