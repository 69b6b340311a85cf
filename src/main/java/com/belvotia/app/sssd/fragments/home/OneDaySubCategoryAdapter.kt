/*
 * Lists the sub category names of ClassCategoryInfo items, with nothing selected at first. Only
 * the text color marks the selected row. A tap is ignored when the holder has no position or the
 * row is already selected. Otherwise the position is stored, and the index text plus the tapped
 * item go to the listener before a redraw. setSelectIndex and updateData redraw without calling
 * the listener.
 */
package com.belvotia.app.sssd.fragments.home

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.lib.network.packet.model.ClassCategoryInfo

class OneDaySubCategoryAdapter(
    private val mFragment: Fragment,
    mainCategoryInfo: ArrayList<ClassCategoryInfo>?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
    private var mClassCategoryInfo: ArrayList<ClassCategoryInfo>? = mainCategoryInfo

    /**
     * -1 matches no position, so no row is highlighted until a tap or a setSelectIndex call.
     * Passing -1 to setSelectIndex clears the selection again.
     */
    private var mSelectIndex = -1

    private var mCategoryClickListener: OnCompleteListenerParam? = null

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): RecyclerView.ViewHolder {
        val view: View =
            mInflater.inflate(R.layout.adapter_oneday_filter_sub_category_layout, parent, false)
        return ViewHolder(view)
    }

    fun setCategoryClickListener(listener: OnCompleteListenerParam?) {
        mCategoryClickListener = listener
    }

    fun setSelectIndex(selectIndex: Int) {
        mSelectIndex = selectIndex
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        (holder as ViewHolder).apply {

            mClassCategoryInfo?.let {
                // A null sub category name is shown as the literal text "null".
                val subText = mClassCategoryInfo?.get(position)?.subCategoryName ?: "null"
                textViewCategoryName.text = subText
            }

            // Both branches set the color, because a reused holder would otherwise keep the
            // previous row's color.
            if (mSelectIndex == position) {
                textViewCategoryName.setTextColor(Color.parseColor("#ff5862"))
            } else {
                textViewCategoryName.setTextColor(Color.parseColor("#555555"))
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
                var position = adapterPosition
                // adapterPosition is NO_POSITION while the row has been removed or is waiting for
                // a layout pass. Using that value as a list index would throw.
                if (position == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }

                if (mSelectIndex == position) {
                    return@setOnClickListener
                }

                mSelectIndex = adapterPosition

                // For example, tapping the third row sends "2" together with the third
                // ClassCategoryInfo. The second argument is null only when the list is null.
                mCategoryClickListener?.onComplete("${mSelectIndex}",
                    mClassCategoryInfo?.get(mSelectIndex)
                )

                notifyDataSetChanged()
            }
        }
    }

    fun updateData(mainCategoryInfo: ArrayList<ClassCategoryInfo>?) {
        mClassCategoryInfo = mainCategoryInfo
        // The old mSelectIndex is kept. Call setSelectIndex(-1) to clear the highlight for the new
        // list.
        notifyDataSetChanged()
    }
}
