/*
 * Shows a fixed three-cell strip for one curation. Cell 0 shows the curation image, and cells 1
 * and 2 show store item thumbnails, with cell 2 dimmed by an overlay. Clicking cell 0 or 2 moves
 * to the curation through the listener and sends curation analytics. Clicking cell 1 opens the
 * item detail and sends item analytics. The item array must hold at least three entries because
 * indexes 1 and 2 are read. mId, set through setFirebaseContentType, is the content id in the
 * events and stays null until that call.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.StoreItemInfo

class Image3Adapter(
    private val mFragment: Fragment,
    storeItemInfos: Array<StoreItemInfo>,
    curationIdx: Int,
    curationUrl: String,
    private val mOnPageMoveListener: onPageMoveListener?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * requireContext throws if the fragment is not attached, so the adapter must be built while it
     * is attached.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())

    private val mStoreItemInfo: Array<StoreItemInfo> = storeItemInfos

    /**
     * Stored as Int? from a non-null Int parameter, so the later !! never fails.
     */
    private val mCurationIdx: Int? = curationIdx
    private val mCurationUrl: String = curationUrl
    private var mId: String? = null
    fun setFirebaseContentType(id: String?) {
        mId = id
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view =
            mInflater.inflate(R.layout.item_homclass_image_3_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder

        val imageView: RoundedImageView =
            viewHolder.imageView

        // Holders are recycled, so the overlay must be hidden explicitly on every position other
        // than 2, or it would carry over from an earlier bind.
        if (position == 2) {
            viewHolder.layoutDimedContainer.visibility = View.VISIBLE
        } else {
            viewHolder.layoutDimedContainer.visibility = View.GONE
        }
        // Position 0 loads mCurationUrl instead of mStoreItemInfo[0], so the first array entry is
        // never displayed.
        if (position == 0) {
            GlideWrapper.LoadImage(mFragment.requireActivity(), mCurationUrl, imageView)
        } else {
            GlideWrapper.LoadImage(
                mFragment.requireActivity(),
                mStoreItemInfo[position].thumbUrl,
                imageView
            )

        }
    }

    // inner class
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageView: RoundedImageView =
            itemView.findViewById(R.id.imageView)
        var layoutDimedContainer: RelativeLayout =
            itemView.findViewById(R.id.layoutDimedContainer)
        var layoutContainer: RelativeLayout =
            itemView.findViewById(R.id.layoutContainer)

        init {
            // Positions 0 and 2 open the curation, the others open the item detail
            itemView.setOnClickListener {
                // Read at click time rather than captured at bind time, so the branch follows the
                // holder's current place in the list.
                val position = adapterPosition
                if (position == 0 || position == 2) {
                    // The curation index is sent as text, so a value of 12 goes out as "12".
                    Analytics.send(mFragment.requireContext(), mId, "$mCurationIdx")

                    mOnPageMoveListener?.moveStoreCuration(mCurationIdx!!)
                    // Any exception while building or sending these events is swallowed, and the
                    // navigation call above has already run by then.
                    try {
                        val bundle = Bundle()
                        bundle.putString("category", "curation")
                        bundle.putString("category2", "store")
                        bundle.putString("list_id", mCurationIdx.toString())
                        Analytics.send(
                            mFragment.requireContext(),
                            null,
                            bundle,
                            "kit_list_click"
                        )
                        Analytics.sendAppsFlyerListView(mFragment.requireContext(), "curation")
                    } catch (e: Exception) {
                    }
                } else {
                    // Only position 1 reaches this branch while the count is 3, so
                    // mStoreItemInfo[1] drives both the navigation and the events.
                    mOnPageMoveListener?.moveDetail(mStoreItemInfo[position].idx, false)
                    val bundle = Bundle()
                    bundle.putString("category", "curation")
                    Analytics.send(
                        mFragment.requireContext(),
                        mStoreItemInfo[position],
                        bundle,
                        "kit_item_click"
                    )
                    // The event name is built from mId, so an id of "home" sends "home_section"
                    // together with the item's idx.
                    Analytics.send(
                        mFragment.requireContext(),
                        "${mId}_section",
                        "${mStoreItemInfo[position].idx}"
                    )


                }

            }
        }
    }

    /**
     * Fixed at 3 whatever the array length, matching the three positions handled in binding and
     * clicks.
     */
    override fun getItemCount(): Int {
        return 3
    }
}
