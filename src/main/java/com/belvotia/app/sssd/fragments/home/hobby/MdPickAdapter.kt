/*
 * Shows a fixed list of MDPickInfo items as cards with a thumbnail and four text fields, and turns
 * a tap into navigation plus an optional analytics event. onCreateViewHolder inflates the card,
 * the ViewHolder looks up its views once and installs the click listener, and onBindViewHolder
 * fills those views for each position. The click handler reads the item's type and index from the
 * list. It saves a scroll flag in preferences before opening a detail screen, then reports the tap
 * if setAnalyticsCategoryName has supplied a category.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.model.MDPickInfo
import android.widget.TextView

class MdPickAdapter(
    private val mFragment: Fragment,
    private val mMdPickInfoList: List<MDPickInfo>
) :
    RecyclerView.Adapter<MdPickAdapter.ViewHolder>() {
    /**
     * Built from the fragment's context at construction, so the fragment must already be attached
     * when the adapter is created; requireContext throws otherwise.
     */
    private val mInflater = LayoutInflater.from(mFragment.requireContext())
    /**
     * Stays null until setAnalyticsCategoryName is called, and while it is null taps are not
     * reported.
     */
    private var mAnalyticsCategoryName: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_md_pick_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.textViewClassCourse.text = mMdPickInfoList[position].course
        holder.textViewMdName.text = mMdPickInfoList[position].mdName
        holder.textViewLocation.text = mMdPickInfoList[position].location
        holder.textViewTitle.text = mMdPickInfoList[position].title
        // The thumbnail is loaded through the host activity, so binding also needs the fragment to
        // be attached.
        GlideWrapper.LoadImage(
            mFragment.requireActivity(),
            mMdPickInfoList[position].thumbUrl,
            holder.imageViewThumbnail
        )
    }

    fun setAnalyticsCategoryName(analyticsCategoryName: String?) {
        mAnalyticsCategoryName = analyticsCategoryName
    }

    override fun getItemCount(): Int {
        return mMdPickInfoList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewThumbnail: RoundedImageView
        val textViewTitle: TextView
        val textViewMdName: TextView
        val textViewClassCourse: TextView
        val textViewLocation: TextView

        init {
            imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewMdName = itemView.findViewById(R.id.textViewMdName)
            textViewClassCourse = itemView.findViewById(R.id.textViewClassCourse)
            textViewLocation = itemView.findViewById(R.id.textViewLocation)
            // The item is looked up at tap time through adapterPosition rather than captured here,
            // because the holder is reused for different positions.
            itemView.setOnClickListener { view: View? ->
                val type = mMdPickInfoList[adapterPosition].itemType
                val itemIdx = mMdPickInfoList[adapterPosition].itemIdx
                // "C" opens a class, "S" opens a store item
                if (type != null && type.equals("C", ignoreCase = true)) {
                    // The scroll flag is written only on the two navigating branches, and always
                    // before the detail activity is started.
                    Pref.save(
                        mFragment.requireContext(),
                        "KEY_BOOL_MD_PICK_SCROLL",
                        true
                    )
                    SingleFragmentActivity.startClassDetail(
                        mFragment.activity,
                        itemIdx
                    )
                } else if (type != null && type.equals("S", ignoreCase = true)) {
                    Pref.save(
                        mFragment.requireContext(),
                        "KEY_BOOL_MD_PICK_SCROLL",
                        true
                    )
                    SingleFragmentActivity.startStoreItemDetail(
                        mFragment.activity, itemIdx
                    )
                }
                if (mAnalyticsCategoryName != null) {
                    val idx = adapterPosition
                    val bundle = Bundle()
                    bundle.putString("category", mAnalyticsCategoryName)
                    Analytics.send(mFragment.requireContext(), mMdPickInfoList[idx], bundle, "hobby_item_click")
                }
            }
        }
    }
}
