/*
 * Binds up to three store curation items into RecyclerView rows showing thumbnail, category,
 * title, optional sale label, formatted price and a bookmark heart. The adapter keeps a reference
 * to the item array and reads it at bind and tap time, so updateData swaps it and redraws every
 * row. Tapping a row logs an analytics event and opens the item detail screen. That screen's
 * callback writes bookMarked back into the same array entry and refreshes the row. Tapping the
 * heart only hands the item and its position to the listener set through
 * setOnBookMarkClickListener.
 */
package com.belvotia.app.sssd.fragments.handmade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.nex3z.flowlayout.FlowLayout
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.StoreItemInfo

import java.text.DecimalFormat
import java.text.NumberFormat

class StoreExhibitionCurationAdapter(
    fragment: Fragment,
    storeItemList: Array<StoreItemInfo>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * May be null; readers guard with safe calls or early returns, and getItemCount then reports
     * zero.
     */
    private var mStoreItemList: Array<StoreItemInfo>?
    private var mFragment: Fragment?

    private var mInflater: LayoutInflater? = null
    /**
     * While null, heart taps do nothing.
     */
    private var mOnBookmarkClickListener: OnCompleteListenerParam? = null
    /**
     * The pattern groups thousands with commas and shows no fraction digits.
     */
    val formatter: NumberFormat = DecimalFormat("#,###")

    fun setOnBookMarkClickListener(listener: OnCompleteListenerParam?) {
        mOnBookmarkClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Uses the inflater created in init; attachToRoot is false because RecyclerView attaches
        // the row itself.
        val v = mInflater!!.inflate(R.layout.adapter_store_exhibition_curation_layout, parent, false)
        return ViewHolder(v)
    }

    /**
     * Inner, so its click handlers read the adapter's current list, fragment and listener when
     * tapped rather than when bound.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutCouponContainer: FlowLayout
        var textViewCategoryName: TextView
        var textViewTitle: TextView
        var textViewDiscountPercent: TextView
        var textViewBasePrice: TextView
        var imageViewThumnail: RoundedImageView
        var imageViewHart: ImageView

        init {
            layoutCouponContainer = itemView.findViewById(R.id.layoutCouponContainer)
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewDiscountPercent = itemView.findViewById(R.id.textViewDiscountPercent)
            textViewBasePrice = itemView.findViewById(R.id.textViewBasePrice)
            imageViewThumnail = itemView.findViewById(R.id.imageViewThumnail)
            imageViewHart = itemView.findViewById(R.id.imageViewHart)

            itemView.setOnClickListener {
                val infos = mStoreItemList
                if (infos == null) {
                    return@setOnClickListener
                }
                // NO_POSITION means the holder is no longer tied to an item, for example during
                // removal, so the tap is dropped.
                val index = adapterPosition
                if (index == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }

                val context = mFragment?.context

                if (context == null) {
                    return@setOnClickListener
                }

                try {
                    val bundle = Bundle()
                    bundle.putString("category", "store_curation")
                    Analytics.send(
                        mFragment?.context,
                        infos[index],
                        bundle,
                        "store_item_click"
                    )
                } catch (e: Exception) {
                    // analytics failures must not block opening the item
                }

                // The callback maps success to "Y" and failure to "N" in the array captured at tap
                // time, then rebinds only that row so the heart follows.
                SingleFragmentActivity.startStoreItemDetail(
                    context,
                    infos[index].idx
                ) { success, message ->
                    if (success) {
                        infos[index].bookMarked = "Y"
                    } else {
                        infos[index].bookMarked = "N"
                    }
                    notifyItemChanged(index)
                }
            }

            imageViewHart.setOnClickListener {
                if (mStoreItemList == null) {
                    return@setOnClickListener
                }
                val index = adapterPosition
                if (index == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                if (mOnBookmarkClickListener != null) {
                    // The adapter leaves bookMarked unchanged here; any state change is up to the
                    // listener.
                    mOnBookmarkClickListener!!.onComplete(mStoreItemList!![index], index)
                }
            }
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        val holder = holder as ViewHolder

        GlideWrapper.LoadImage(
            mFragment,
            mStoreItemList?.get(position)?.thumbUrl,
            holder.imageViewThumnail
        )

        // Holders are reused, so coupon views left from a previous item are cleared first.
        if (holder.layoutCouponContainer.childCount > 0) {
            holder.layoutCouponContainer.removeAllViews()
        }

        holder.textViewCategoryName.text=mStoreItemList?.get(position)?.categoryLabel

        holder.textViewTitle.text = mStoreItemList?.get(position)?.title

        val saleText = mStoreItemList?.get(position)?.saleLabel

        // Both branches set visibility because a recycled holder may still be showing the previous
        // item's sale label.
        if (saleText != null) {
            holder.textViewDiscountPercent.visibility = View.VISIBLE
            holder.textViewDiscountPercent.text = mStoreItemList?.get(position)?.saleLabel
        } else {
            holder.textViewDiscountPercent.visibility = View.GONE
        }

        val basePrice = mStoreItemList?.get(position)?.price

        // For example, a price of 12500 renders as "12,500원".
        holder.textViewBasePrice.text = formatter.format(basePrice) + "원"

        val bookmarkText: String? = mStoreItemList?.get(position)?.bookMarked

        // Only an exact "Y" shows the pink heart; "N", null or any other value shows the gray
        // outline.
        if (bookmarkText == "Y") {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_gray_off)
        }
    }

    override fun getItemCount(): Int {

        val count: Int = mStoreItemList?.size ?: 0
        // Caps the row count at three: seven items show only the first three, while two items show
        // two.
        if (count > 3) {
            return 3
        } else {
            return count
        }
    }

    /**
     * Passing null empties the list, since getItemCount then returns zero.
     */
    fun updateData(storeItemList: Array<StoreItemInfo>?) {
        mStoreItemList = storeItemList
        notifyDataSetChanged()
    }

    init {
        mStoreItemList = storeItemList
        mFragment = fragment
        // The inflater is created only when Const.isAppErrorCheck returns false for the fragment.
        if (!Const.isAppErrorCheck(mFragment)) {
            mInflater = LayoutInflater.from(mFragment?.context)
        }
    }
}
