/*
 * Lists MD pick entries in a RecyclerView, filling one row layout with each entry's thumbnail and
 * five text fields. A tap on a class item or a store item saves a flag in Pref and opens that
 * item's detail screen. Every tap also sends an analytics event. The list is given once at
 * construction and is never replaced here, so item counting, binding and clicks all read the same
 * reference. A null list yields no rows.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.model.MDPickInfo

class MdCurationAdapter(
    private val mFragment: Fragment,
    private val mMdPickInfoList: MutableList<MDPickInfo>?
) :
    RecyclerView.Adapter<MdCurationAdapter.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_md_curation_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        mMdPickInfoList?.also {
            // The image load is tied to the activity rather than the fragment, and requireActivity
            // throws if the fragment is detached when a row binds.
            GlideWrapper.LoadImage(mFragment.requireActivity(), it[position].thumbUrl, viewHolder.imageViewThumbnail)
            viewHolder.textViewCourseName.text = it[position].course
            viewHolder.textViewTag.text = it[position].mdName
            viewHolder.textViewTitle.text = it[position].title
            viewHolder.textViewSubTitle.text = it[position].subTitle
            viewHolder.textViewLocation.text = it[position].location
        }
    }

    override fun getItemCount(): Int {
        return mMdPickInfoList?.size ?: 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val imageViewThumbnail: RoundedImageView
        val textViewCourseName: TextView
        val textViewTag: TextView
        val textViewTitle: TextView
        val textViewSubTitle: TextView
        val textViewLocation: TextView

        init {
            imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail)
            textViewCourseName = itemView.findViewById(R.id.textViewCourseName)
            textViewTag = itemView.findViewById(R.id.textViewTag)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewSubTitle = itemView.findViewById(R.id.textViewSubTitle)
            textViewLocation = itemView.findViewById(R.id.textViewLocation)

            // The white stroke is the same for every row, so it is set once when the holder is
            // created, not on each bind.
            ImageHelper.setStrokeColor(textViewTag, "#ffffff")

            itemView.setOnClickListener { v ->
                mMdPickInfoList?.apply {
                    // The position is read at tap time, so it matches the item currently bound to
                    // this holder.
                    val position = adapterPosition
                    val itemType = get(position).itemType
                    val itemIdx = get(position).itemIdx

                    // The class check runs first and the store check second. For any other type no
                    // screen opens and no flag is saved, but the analytics event below is still
                    // sent.
                    if (StringUtils.isItemTypeClass(itemType)) {
                        // The flag is saved before the detail screen starts, so anything that
                        // reads it after the start call sees it already set.
                        Pref.save(mFragment.requireContext(), "KEY_BOOL_MD_PICK_SCROLL", true)
                        // itemIdx is forced non-null here, so a class or store item without an
                        // index throws a NullPointerException before any screen opens.
                        SingleFragmentActivity.startClassDetail(mFragment.requireContext(), itemIdx!!.toInt())
                    } else if (StringUtils.isItemTypeStore(itemType)) {
                        Pref.save(mFragment.requireContext(), "KEY_BOOL_MD_PICK_SCROLL", true)
                        SingleFragmentActivity.startStoreItemDetail(mFragment.requireContext(), itemIdx!!.toInt())
                    }

                    val bundle = Bundle()
                    bundle.putString("category", "md_pick_list")
                    // Unlike the category adapter, the tapped MDPickInfo itself goes to
                    // Analytics.send along with the fixed category "md_pick_list".
                    Analytics.send(mFragment.requireContext(), get(position), bundle, "list_item_click")
                }
            }
        }
    }

}
