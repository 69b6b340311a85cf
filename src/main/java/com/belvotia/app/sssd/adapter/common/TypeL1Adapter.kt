/*
 * Binds a list of store items into RecyclerView rows, each showing a thumbnail, category, title,
 * sold-out cover, tag labels, a delivery badge, pricing and a bookmark heart. The owner supplies
 * the list through the constructor or updateData, registers click listeners, and can set an
 * analytics bundle and event name. RecyclerView then calls onCreateViewHolder to inflate rows and
 * onBindViewHolder to fill them. ViewHolder clicks read the current list by adapter position. A
 * heart tap goes to the bookmark listener; any other tap goes to the detail listener and, if a
 * bundle is set, to Analytics.send.
 */
package com.belvotia.app.sssd.adapter.common

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.RecommandClassInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * The list is typed as Any so that mixed element types can be held, but only StoreItemInfo
 * elements are drawn; a null list counts as empty.
 */
class TypeL1Adapter(fragment: Fragment, var mObjectList: List<Any>?)
    : androidx.recyclerview.widget.RecyclerView.Adapter<TypeL1Adapter.ViewHolder>() {

    private val mFragment: Fragment = fragment

    /**
     * Groups thousands with commas, so 1234567 prints as 1,234,567 before the won suffix is added.
     */
    private var formatter: NumberFormat = DecimalFormat("#,###")

    /**
     * Set once in init from the fragment's context and reused for every row that
     * onCreateViewHolder inflates.
     */
    private var mInflater: LayoutInflater? = null

    /**
     * Replaces the whole list and redraws every row; no per-item diff is computed, so
     * scroll-stable animations are not produced.
     */
    fun updateData(updatedItems: List<Any>?) {
        mObjectList = updatedItems
        notifyDataSetChanged()
    }

    fun setOnItemDetailClickListener(listener: OnItemClickListener) {
        this.onItemDetailClickListener = listener
    }

    fun setOnBookmarkChangeListener(listener: OnCompleteListenerParam) {
        this.onBookmarkChangeListener = listener
    }

    /**
     * Both listeners stay null until set, and onClick skips a null listener without error.
     */
    private var onItemDetailClickListener: OnItemClickListener? = null
    private var onBookmarkChangeListener: OnCompleteListenerParam? = null

    /**
     * Read only on a row-body click, and only when mAnalyticsBundle is non-null; the event name
     * may still be null at that point.
     */
    private var mEventName: String? = null
    private var mAnalyticsBundle: Bundle? = null


    fun setAnalyticsBundle(bundle: Bundle) {
        this.mAnalyticsBundle = bundle
    }

    fun setEventName(eventName: String) {
        this.mEventName = eventName
    }

    /**
     * Returns 0 for a null list, so nothing is bound until updateData or the constructor supplies
     * one.
     */
    override fun getItemCount(): Int {
        return mObjectList?.size ?: 0
    }


    /**
     * Inner so that onClick can reach the adapter's listeners, list, fragment and analytics
     * fields; all child views are looked up once here and cached.
     */
    inner class ViewHolder(view: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(view), View.OnClickListener {

        var imageViewThumnail: RoundedImageView
        var imageViewCover: RoundedImageView
        var textViewItemState: TextView
        var textViewCategoryName: TextView
        var textViewItemTitle: TextView

        var layoutTagLabelContainer: LinearLayout
        var layoutCouponTagContainer: LinearLayout
        var layoutDeliveryContainer: LinearLayout

        var textViewCurrentPrice: TextView
        var layoutBasePriceContainer: LinearLayout
        var layoutSalePriceContainer: LinearLayout
        var layoutPeriodContainer: LinearLayout
        var textViewInstallmentInfo: TextView // 할부 설정인 경우 총 할인액
        var textViewPeriodPrice: TextView
        var textViewPeriodMonth: TextView
        var imageViewHart: ImageView
        var textViewBasePrice: TextView
        var textViewDiscountPercent: TextView
        var textViewLimited: TextView

        init {
            imageViewThumnail = view.findViewById(R.id.imageViewThumnail)
            imageViewCover = view.findViewById(R.id.imageViewCover)
            textViewItemState = view.findViewById(R.id.textViewItemState)
            textViewCategoryName = view.findViewById(R.id.textViewCategoryName)
            textViewItemTitle = view.findViewById(R.id.textViewItemTitle)

            layoutTagLabelContainer = view.findViewById(R.id.layoutTagLabelContainer)
            layoutCouponTagContainer = view.findViewById(R.id.layoutCouponTagContainer)
            layoutDeliveryContainer = view.findViewById(R.id.layoutDeliveryContainer)

            textViewCurrentPrice = view.findViewById(R.id.textViewCurrentPrice)
            layoutBasePriceContainer = view.findViewById(R.id.layoutBasePriceContainer)
            layoutSalePriceContainer = view.findViewById(R.id.layoutSalePriceContainer)
            layoutPeriodContainer = view.findViewById(R.id.layoutPeriodContainer)
            textViewInstallmentInfo = view.findViewById(R.id.textViewInstallmentInfo)
            textViewPeriodPrice = view.findViewById(R.id.textViewPeriodPrice)
            textViewPeriodMonth = view.findViewById(R.id.textViewPeriodMonth)
            imageViewHart = view.findViewById(R.id.imageViewHart)
            textViewBasePrice = view.findViewById(R.id.textViewBasePrice)
            textViewDiscountPercent = view.findViewById(R.id.textViewDiscountPercent)
            textViewLimited = view.findViewById(R.id.textViewLimited)


            // The row and the heart share this holder as listener, and onClick tells them apart by
            // view id.
            view.setOnClickListener(this)
            imageViewHart.setOnClickListener(this)
        }


        override fun onClick(view: View?) {
            val position = adapterPosition
            // adapterPosition is NO_POSITION while the row is being removed or laid out, and
            // indexing the list with it would fail.
            if (position == RecyclerView.NO_POSITION) return
            when (view?.id) {
                R.id.imageViewHart -> {
                    if (onBookmarkChangeListener != null) {
                        // Passes the element itself plus its position, so the listener can update
                        // the bookmark state of that element.
                        onBookmarkChangeListener!!.onComplete(mObjectList?.get(position), position)
                    }
                }
                else -> {
                    if (onItemDetailClickListener != null) {
                        onItemDetailClickListener!!.onItemClicked(position)
                    }

                    if (mAnalyticsBundle != null) {
                        // Sent after the detail listener, with the fragment's context, the tapped
                        // element, the stored bundle and the event name.
                        Analytics.send(mFragment.requireContext(), mObjectList?.get(position), mAnalyticsBundle!!, mEventName)
                    }
                }
            }
        }
    }


    init {
        if (mFragment != null) {
            this.mInflater = LayoutInflater.from(mFragment.requireContext())
        }
    }

    /**
     * Inflates without attaching to the parent, since RecyclerView attaches the row itself.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TypeL1Adapter.ViewHolder {
        val rooView = mInflater!!.inflate(R.layout.adapter_type_l1_layout, parent, false)
        return ViewHolder(rooView)
    }

    /**
     * Elements that are not StoreItemInfo are skipped, so a recycled holder keeps whatever it
     * showed before.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = mObjectList?.get(position)

        if (data is StoreItemInfo) {
            setStoreItemInfo(holder, data)
        }
    }


    private fun setClassItemInfo(holder: ViewHolder, classInfo: ClassInfo) {

    }

    private fun setRecommandClassInfo(holder: ViewHolder, recommandClassInfo: RecommandClassInfo) {

    }

    /**
     * Each block first resets the views it owns, then fills them from storeItemInfo, because
     * holders are recycled and still carry the previous row's content.
     */
    private fun setStoreItemInfo(holder: ViewHolder, storeItemInfo: StoreItemInfo?) {
        if (storeItemInfo != null) {
            // Null thumbUrl, categoryLabel or title leave the earlier image or text in place
            // rather than clearing it.
            if (storeItemInfo.thumbUrl != null) {
                GlideWrapper.LoadImage(mFragment, storeItemInfo.thumbUrl, holder.imageViewThumnail)
            }
            if (storeItemInfo.categoryLabel != null) {
                holder.textViewCategoryName.setText(storeItemInfo.categoryLabel)
            }
            if (storeItemInfo.title != null) {
                holder.textViewItemTitle.setText(storeItemInfo.title)
            }

            if (storeItemInfo.isSoldOut) {
                holder.textViewItemState.setText(mFragment.requireActivity().resources.getString(R.string.saled_complete))
                Const.visible(holder.imageViewCover, holder.textViewItemState)
            } else {
                Const.gone(holder.imageViewCover, holder.textViewItemState)
            }

            // Starts hidden and turns visible only when drawTagLabel returns a view; old labels
            // are removed first so that recycled rows do not stack them.
            Const.gone(holder.layoutTagLabelContainer)
            if (storeItemInfo.labelInfos != null) {
                if (holder.layoutTagLabelContainer.childCount > 0) {
                    holder.layoutTagLabelContainer.removeAllViews()
                }

                val labelView = ImageHelper.drawTagLabel(mFragment.activity, storeItemInfo.labelInfos)

                if (labelView != null) {
                    Const.visible(holder.layoutTagLabelContainer)
                    holder.layoutTagLabelContainer.addView(labelView)
                }
            }

            // Counts coupon labels from the list size, not from the views added, so a non-empty
            // list shows the container even when drawTagLabel returns null.
            var couponLabelCountytSize: Int = 0

            if (holder.layoutCouponTagContainer.childCount > 0) {
                holder.layoutCouponTagContainer.removeAllViews()
            }

            if (storeItemInfo.couponLabelList != null) {
                couponLabelCountytSize += storeItemInfo.couponLabelList.size
                val labelView = ImageHelper.drawTagLabel(mFragment.activity, storeItemInfo.couponLabelList)
                if (labelView != null) {
                    holder.layoutCouponTagContainer.addView(labelView)
                }
            }

            if (couponLabelCountytSize > 0) {
                Const.visible(holder.layoutCouponTagContainer)
            } else {
                Const.gone(holder.layoutCouponTagContainer)
            }

            var deliveryTagCountytSize: Int = 0

            // Only a true isDeliveryFeeFree counts as a tag. The visible or gone call below
            // decides the final state.
            holder.layoutDeliveryContainer.visibility = View.INVISIBLE
            if (holder.layoutDeliveryContainer.childCount > 0) {
                holder.layoutDeliveryContainer.removeAllViews()
            }
            if (storeItemInfo.isDeliveryFeeFree == true) {
                val labelView = ImageHelper.drawDeliveryLabel(mFragment.requireContext())
                if (labelView != null) {
                    holder.layoutDeliveryContainer.addView(labelView)
                    deliveryTagCountytSize++
                    holder.layoutDeliveryContainer.visibility = View.VISIBLE
                }
            }

            if (deliveryTagCountytSize > 0) {
                Const.visible(holder.layoutDeliveryContainer)
            } else {
                Const.gone(holder.layoutDeliveryContainer)
            }



            // Installment mode swaps the single price and strike-through base for the sale and
            // per-month blocks; the other mode does the reverse, so both sets are always toggled
            // together.
            if (storeItemInfo.isShowInstallment) {
                Const.gone(holder.textViewCurrentPrice, holder.layoutBasePriceContainer)
                Const.visible(holder.layoutSalePriceContainer, holder.layoutPeriodContainer)
                // Shows price minus basePrice as the total discount; price 45,000 and basePrice
                // 50,000 render as 총 할인액 -5,000원.
                holder.textViewInstallmentInfo.setText("총 할인액 " + formatter.format((storeItemInfo.price - storeItemInfo.basePrice)) + "원")

                // The tilde marks a starting price; it is dropped only when price equals
                // lowestPrice, so price 30,000 with lowestPrice 25,000 keeps 원~.
                var oneLineFlag: String = "원~"
                if (storeItemInfo.price == storeItemInfo.lowestPrice) {
                    oneLineFlag = "원"
                }

                // calculatePrice is the monthly amount, for example 12,500 giving 월 12,500원~
                // followed by the installment months.
                holder.textViewPeriodPrice.setText("월 " + formatter.format(storeItemInfo.calculatePrice) + oneLineFlag)
                holder.textViewPeriodMonth.setText(" (" + storeItemInfo.installment + "개월 할부)")
            } else if (!storeItemInfo.isShowInstallment) {
                Const.visible(holder.textViewCurrentPrice, holder.layoutBasePriceContainer)
                Const.gone(holder.layoutSalePriceContainer, holder.layoutPeriodContainer)



                holder.textViewCurrentPrice.setText(formatter.format(storeItemInfo.price).toString() + "원")

                holder.textViewBasePrice.setText(formatter.format(storeItemInfo.basePrice).toString() + "원")
                // INVISIBLE rather than GONE keeps the base price space, so rows with and without
                // a strike-through price stay aligned.
                if (storeItemInfo.basePrice != storeItemInfo.lowestPrice) {
                    holder.layoutBasePriceContainer.visibility = View.VISIBLE
                } else {
                    holder.layoutBasePriceContainer.visibility = View.INVISIBLE
                }

                holder.textViewDiscountPercent.setText(storeItemInfo.saleLabel)

                var oneLineFlag: String = "원~"
                if (storeItemInfo.price == storeItemInfo.lowestPrice) {
                    oneLineFlag = "원"
                }
                // Replaces the text set from price above, so the figure shown is lowestPrice with
                // the same tilde rule; lowestPrice 25,000 and price 30,000 give 25,000원~.
                holder.textViewCurrentPrice.setText(formatter.format(storeItemInfo.lowestPrice) + oneLineFlag)

                // A null or zero limit hides the badge; a limit of 5 shows 5개 한정.
                if (storeItemInfo.limitCount != null) {
                    if (storeItemInfo.limitCount != 0) {
                        holder.textViewLimited.visibility = View.VISIBLE
                        holder.textViewLimited.setText(storeItemInfo.limitCount.toString() + "개 한정")
                    } else {
                        holder.textViewLimited.visibility = View.GONE
                    }
                } else {
                    holder.textViewLimited.visibility = View.GONE
                }
            }

            // Only Y in either case turns the heart pink; null or any other value shows the white
            // outline.
            if ("Y".equals(storeItemInfo.bookMarked, ignoreCase = true)) {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
            } else {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
            }


        }
    }

}
