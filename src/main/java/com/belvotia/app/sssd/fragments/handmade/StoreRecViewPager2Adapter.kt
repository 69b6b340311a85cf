/*
 * Binds a list of store items to ranked rows, each showing a rank number, thumbnail, category,
 * title, optional sale label, formatted price, sold-out overlay and a heart reflecting the
 * bookmark flag. The rank is the row position plus an offset set through setPlushNumber, so one
 * page of a split list can continue the numbering of earlier pages. Heart taps go to the listener
 * from setOnBookMarkClickListener. Row taps log an analytics event and open the item's detail
 * screen, whose result rewrites the item's bookmark flag and rebinds that row. updateData swaps
 * the list and redraws every row.
 */
package com.belvotia.app.sssd.fragments.handmade

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.StoreItemInfo

import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * The list may be null, in which case the adapter shows no rows; items are mutated in place, so
 * the caller sees bookmark changes made here.
 */
class StoreRecViewPager2Adapter(var mFragment: Fragment, var mStoreItemInfoList: List<StoreItemInfo>?) : RecyclerView.Adapter<StoreRecViewPager2Adapter.ViewHolder>() {

    /**
     * Added to each position before display, e.g. an offset of 8 makes the first row read "9".
     */
    var mPlusNumber: Int = 0
    private var mOnBookmarkClickListener: OnCompleteListenerParam? = null
    /**
     * Groups thousands, so a price of 12500 is shown as 12,500.
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")

    inner class ViewHolder(itemView : View) : RecyclerView.ViewHolder(itemView) {

        var textViewNumber : TextView
        var imageViewThumnail : RoundedImageView
        var textViewCategoryName : TextView
        var textViewTitle : TextView
        var textViewDiscountPercent : TextView
        var textViewBasePrice : TextView
        var layoutSoldoutContainer : RelativeLayout
        var imageViewHart : ImageView

        init {
            textViewNumber = itemView.findViewById(R.id.textViewNumber)
            imageViewThumnail = itemView.findViewById(R.id.imageViewThumnail)
            textViewCategoryName = itemView.findViewById(R.id.textViewCategoryName)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewDiscountPercent = itemView.findViewById(R.id.textViewDiscountPercent)
            textViewBasePrice = itemView.findViewById(R.id.textViewBasePrice)
            layoutSoldoutContainer = itemView.findViewById(R.id.layoutSoldoutContainer)
            imageViewHart = itemView.findViewById(R.id.imageViewHart)

            // The listener gets both the item and its current adapter position so the caller can
            // update the right entry.
            imageViewHart.setOnClickListener {
                val position = adapterPosition
                if (mOnBookmarkClickListener != null) {
                    mOnBookmarkClickListener!!.onComplete(mStoreItemInfoList?.get(position), position)
                }
            }

            itemView.setOnClickListener {
                val position = adapterPosition
                mStoreItemInfoList?.run {

                    // Any failure while sending the analytics event is swallowed so that the
                    // detail screen still opens.
                    try {
                        val bundle = Bundle()
                        bundle.putString("category", "store_best")
                        Analytics.send(mFragment.context, get(position), bundle, "store_item_click")
                    } catch (e: Exception) {
                    }

                    // When the detail screen reports back, true stores "Y" and false stores "N" as
                    // the bookmark flag.
                    SingleFragmentActivity.startStoreItemDetail(mFragment.activity, get(position)!!.idx) { isUpdated: Boolean, resultData: String ->
                        if (isUpdated)
                            get(position).bookMarked = "Y"
                        else
                            get(position).bookMarked = "N"

                        // Only this row is rebound, which is enough because the only change is its
                        // own bookmark flag.
                        notifyItemChanged(position)
                    }
                }
            }
        }


    }

    fun setPlushNumber(plush: Int) {
        mPlusNumber = plush
    }

    fun setOnBookMarkClickListener(listener: OnCompleteListenerParam) {
        this@StoreRecViewPager2Adapter.mOnBookmarkClickListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(mFragment.requireContext()).inflate(R.layout.adapter_viewpager2_store_recommend_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        // Rank is 1-based: position 0 with offset 0 shows "1".
        holder.textViewNumber.text = "" + (mPlusNumber + position + 1)
        // Only the very first rank of the whole list (position 0 with no offset) gets the
        // highlight color; every other rank uses the dark color.
        holder.textViewNumber.setTextColor(if ((position == 0) && (mPlusNumber == 0)) Color.parseColor("#FF5862") else Color.parseColor("#252525"))
        holder.textViewCategoryName.text = mStoreItemInfoList?.get(position)?.categoryLabel
        holder.textViewTitle.text = mStoreItemInfoList?.get(position)?.title
        // A null sale label hides the discount view entirely instead of leaving stale text from a
        // recycled row.
        mStoreItemInfoList?.get(position)?.saleLabel?.let {
            holder.textViewDiscountPercent.text = it
            holder.textViewDiscountPercent.visibility = View.VISIBLE
        } ?: run {
            holder.textViewDiscountPercent.visibility = View.GONE
        }
        // A null price is formatted as zero before the suffix is appended.
        holder.textViewBasePrice.text = formatter.format(mStoreItemInfoList?.get(position)?.price ?: 0) + "원"

        GlideWrapper.LoadImage(mFragment, mStoreItemInfoList?.get(position)?.thumbUrl, holder.imageViewThumnail)

        if (mStoreItemInfoList?.get(position)?.isSoldOut == true) {
            holder.layoutSoldoutContainer.visibility = View.VISIBLE
        } else {
            holder.layoutSoldoutContainer.visibility = View.GONE
        }

        // Compared without regard to case, so "y" also shows the filled heart; null or any other
        // value shows the outline.
        if (mStoreItemInfoList?.get(position)?.bookMarked.equals("Y", true)) {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_gray_off)
        }
    }

    override fun getItemCount(): Int = mStoreItemInfoList?.size ?: 0

    fun updateData(storeItemInfoList: List<StoreItemInfo>?) {
        this.mStoreItemInfoList = storeItemInfoList
        notifyDataSetChanged()
    }
}
