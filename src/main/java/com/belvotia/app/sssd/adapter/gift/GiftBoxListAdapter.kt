/*
 * Shows a user's gift cards in a RecyclerView list and passes taps on a card back to a listener.
 * Each row is a ViewHolder whose views are looked up once, and onBindViewHolder fills them from
 * the MyGiftItem at that position. A card with any cardState is drawn dimmed, with grey text and
 * the image overlay shown. The listener may be set at any time, because click handlers read it
 * when the tap happens. setGiftItemList swaps in a new list and redraws every row.
 */
package com.belvotia.app.sssd.adapter.gift

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnGiftCardSelectListener
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.MyGiftItem

class GiftBoxListAdapter(
    private val mFragment: Fragment,
    giftItems: List<MyGiftItem>
) : RecyclerView.Adapter<GiftBoxListAdapter.ViewHolder>() {
    private val mContext: Context
    private val mInflater: LayoutInflater
    /**
     * Null is treated as an empty list: getItemCount returns 0 and binding does nothing.
     */
    private var mGiftItemList: List<MyGiftItem>? = giftItems
    private var mOnGiftCardSelectListener: OnGiftCardSelectListener? = null

    fun setOnGiftCardSelectListener(onGiftCardSelectListener: OnGiftCardSelectListener?) {
        mOnGiftCardSelectListener = onGiftCardSelectListener
    }

    init {
        // requireContext throws if the fragment is not attached, so the adapter must be built
        // while the fragment is attached.
        mContext = mFragment.requireContext()
        mInflater = LayoutInflater.from(mContext)
    }


    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mInflater.inflate(R.layout.item_gift_box_list_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemList = mGiftItemList ?: return
        // Any non-null cardState dims the row, even an empty string, and that same value is shown
        // in textViewCardState.
        val isDimmed = itemList[position].cardState != null

        if (isDimmed) {
            holder.layoutImageDimedContainer.visibility = View.VISIBLE
        } else {
            holder.layoutImageDimedContainer.visibility = View.GONE
        }
        // The text colour must be set both ways, since a recycled holder may still carry grey text
        // from a dimmed card.
        changeColor(holder.layoutDimedContainer, isDimmed)

        // The validity view also works as the extension button, so hiding it also removes that tap
        // target.
        if (itemList[position].isPossibleRenewal) {
            holder.textViewValidity.visibility = View.VISIBLE
        } else {
            holder.textViewValidity.visibility = View.GONE
        }

        holder.textViewPrice.text = itemList[position].title
        holder.textViewSenderName.text = itemList[position].toUser
        holder.textViewDate.text = itemList[position].periodDesc
        holder.textViewCardState.text = itemList[position].cardState

        GlideWrapper.LoadImage(mContext, itemList[position].thumbUrl, holder.imageViewGiftCard)
    }

    /**
     * Every child of the layout is cast to TextView, so a child of any other type throws
     * ClassCastException. For example, a dimmed row with three text children turns all three
     * color_gray_1.
     */
    private fun changeColor(layout: LinearLayout, isDimed: Boolean) {
        val count: Int = layout.childCount
        for (i in 0 until count) {
            val v: TextView = layout.getChildAt(i) as TextView
            if (isDimed) {
                v.setTextColor(mContext.resources.getColor(R.color.color_gray_1))
            } else {
                v.setTextColor(mContext.resources.getColor(R.color.color_black_1))
            }
        }
    }

    override fun getItemCount(): Int {
        return if (mGiftItemList != null) mGiftItemList!!.size else 0
    }

    /**
     * The whole list is replaced, not merged, and notifyDataSetChanged rebinds every visible row.
     */
    fun setGiftItemList(giftItemList: List<MyGiftItem>) {
        mGiftItemList = giftItemList
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var layoutDimedContainer: LinearLayout = itemView.findViewById(R.id.layoutDimedContainer)
        var layoutImageDimedContainer: RelativeLayout = itemView.findViewById(R.id.layoutImageDimedContainer)
        var textViewValidity: TextView = itemView.findViewById(R.id.textViewValidity)
        var textViewPrice: TextView = itemView.findViewById(R.id.textViewPrice)
        var textViewSenderName: TextView = itemView.findViewById(R.id.textViewSenderName)
        var textViewDate: TextView = itemView.findViewById(R.id.textViewDate)
        var textViewCardState: TextView = itemView.findViewById(R.id.textViewCardState)
        var imageViewGiftCard: RoundedImageView = itemView.findViewById(R.id.imageViewGiftCard)

        /**
         * adapterPosition is read when the tap happens, so it can be RecyclerView.NO_POSITION (-1)
         * while the layout is changing.
         */
        init {
            itemView.setOnClickListener {
                if (mOnGiftCardSelectListener != null) {
                    mOnGiftCardSelectListener!!.onDetail(adapterPosition)
                }
            }
            // A tap on the validity text is handled here as an extension request. It does not also
            // count as a detail tap on the row.
            textViewValidity.setOnClickListener {
                if (mOnGiftCardSelectListener != null) {
                    mOnGiftCardSelectListener!!.onExtension(adapterPosition)
                }
            }
        }
    }
}
