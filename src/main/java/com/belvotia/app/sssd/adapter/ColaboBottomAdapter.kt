/*
 * Binds up to three entries from one CurationInfo into cards in a RecyclerView. Each card shows
 * either a class or a store item, and taps become analytics events and detail screens.
 * getItemCount, onBindViewHolder and the click handlers each read the data in the same order:
 * itemInfoList, then classList, then storeItemList. setClassInfo and setStoreInfo reset the shared
 * optional views before filling them, because a recycled holder may have last shown the other
 * kind. Detail screens report the bookmark state back through a callback that writes it into the
 * item and rebinds every card.
 */
package com.belvotia.app.sssd.adapter

import android.app.Activity
import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.CurationInfo
import com.belvotia.lib.network.packet.model.LabelInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import java.text.DecimalFormat

/**
 * The fragment supplies the context, activity and resources used while binding. curationInfo
 * starts as the only data source until update replaces it.
 */
class ColaboBottomAdapter(private val mFragment: Fragment, curationInfo: CurationInfo) :
    RecyclerView.Adapter<ColaboBottomAdapter.ViewHolder>() {
    /**
     * requireContext throws IllegalStateException when the fragment is not attached, so the
     * adapter must be built while it is.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
    /**
     * Receives taps on the heart icon. While it is null, those taps have no effect.
     */
    private var mOnItemClickListener: OnCompleteListenerParam? = null
    /**
     * Written only by setUpdateCurationIdx.
     */
    private var mCurationIndex = 0
    private var mCurationInfo: CurationInfo? = curationInfo
    /**
     * Groups digits in threes for every price shown; for example 1234567 formats as 1,234,567.
     */
    private val df = DecimalFormat("#,###")
    /**
     * -1 means no event id. Any other value is added to the analytics bundle as list_id on item
     * clicks.
     */
    private var mEventId = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // attachToRoot is false because RecyclerView attaches item views itself.
        val view = mInflater.inflate(R.layout.adapter_colabo_bottom_layout, parent, false)
        return ViewHolder(view)
    }

    fun setOnBookMarkClickListener(onItemClickListener: OnCompleteListenerParam?) {
        mOnItemClickListener = onItemClickListener
    }

    fun setEventId(id: Int) {
        mEventId = id
    }

    /**
     * Reads the data in the same order as getItemCount, so position is always below the size of
     * the list that was counted. Only one list is ever read for a given CurationInfo.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var classInfo: ClassInfo? = null
        var storeItemInfo: StoreItemInfo? = null
        if (mCurationInfo?.itemInfoList != null) {
            // An itemInfoList entry whose itemType is neither C nor S calls neither setter, so its
            // holder is not rebound.
            if (mCurationInfo?.itemInfoList!![position]?.itemType == "C") {
                classInfo = mCurationInfo?.itemInfoList!![position]?.classInfo
                setClassInfo(holder, classInfo)
            } else if (mCurationInfo?.itemInfoList!![position]?.itemType == "S") {
                storeItemInfo = mCurationInfo?.itemInfoList!![position]?.storeItemInfo
                setStoreInfo(holder, storeItemInfo)
            }
        } else if (mCurationInfo?.classList != null) {
            classInfo = mCurationInfo?.classList!![position]
            setClassInfo(holder, classInfo)
        } else if (mCurationInfo?.storeItemList != null) {
            storeItemInfo = mCurationInfo?.storeItemList!![position]
            setStoreInfo(holder, storeItemInfo)
        }
    }

    /**
     * A null classInfo returns before any view is reset.
     */
    private fun setClassInfo(holder: ViewHolder, classInfo: ClassInfo?) {
        if (classInfo == null) {
            return
        }
        // These views are hidden first so that a holder last bound by setStoreInfo drops its
        // installment, sale-total and location views. Location is shown again only when locDesc is
        // set.
        holder.textViewInstallmentInfo.visibility = View.GONE
        holder.layoutItemStoreContainer.visibility = View.GONE
        holder.textViewTotalSalePrice.visibility = View.GONE
        holder.layoutLocationContainer.visibility = View.GONE
        holder.imageViewLocationShadow.visibility = View.GONE
        GlideWrapper.LoadImage(mFragment.activity as Activity?, classInfo.thumbUrl, holder.imageViewThumbnail)
        holder.textViewItemTitle.text = classInfo.title
        if (classInfo.locDesc != null) {
            holder.textViewClassLocation.text = classInfo.locDesc
            holder.layoutLocationContainer.visibility = View.VISIBLE
            holder.imageViewLocationShadow.visibility = View.VISIBLE
        }
        if (classInfo.saleLabel != null) {
            holder.textViewDiscountPercent.text = classInfo.saleLabel
            holder.textViewDiscountPercent.visibility = View.VISIBLE
        } else {
            holder.textViewDiscountPercent.visibility = View.GONE
        }
        var formatPrice: String
        // A product for which Const.isNaProduct is true shows priceInfo verbatim when it has one.
        // Every other class shows lowestPrice with a suffix.
        if (Const.isNaProduct(classInfo.idx) && classInfo.priceInfo != null) {
            holder.textViewCurrentPrice.text = classInfo.priceInfo
        } else {
            // The suffix depends on whether price equals lowestPrice. For example, price 15000 and
            // lowestPrice 12000 give "12,000" followed by the tilde-suffixed variant.
            formatPrice = if (classInfo.price == classInfo.lowestPrice) {
                "원"
            } else {
                "원~"
            }
            holder.textViewCurrentPrice.text = df.format(classInfo.lowestPrice.toLong()) + formatPrice
        }

        // formatPrice is reused here as the state text. Sold out wins over will-open when both
        // flags are set; if neither is set, the cover and state views are hidden.
        formatPrice = if (classInfo.isSoldOut) {
            Const.visible(*arrayOf(holder.imageViewCover, holder.textViewItemState))
            mFragment.requireContext().resources.getString(R.string.sold_out)
        } else if (classInfo.isWillOpen) {
            Const.visible(*arrayOf(holder.imageViewCover, holder.textViewItemState))
            mFragment.requireContext().resources.getString(R.string.will_open)
        } else {
            Const.gone(*arrayOf(holder.imageViewCover, holder.textViewItemState))
            ""
        }
        // When neither state applies, the state text keeps whatever it held before and only its
        // visibility changes.
        if (formatPrice != "") {
            holder.textViewItemState.text = formatPrice
        }
        // Only the exact string Y counts as bookmarked. Any other value, including null, shows the
        // outline heart.
        if (classInfo.bookMarked == "Y") {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
        }
        // Labels from a previous binding are removed before new ones may be added below, so labels
        // never pile up on a recycled holder.
        if (holder.layoutTagLabelContainer.childCount > 0) {
            holder.layoutTagLabelContainer.removeAllViews()
        }
        // When isOnlyssdc is true, the quick label set here can be hidden again below once the
        // fixed label is drawn.
        if (classInfo.isQuickReserve) {
            holder.imageViewQuickLabel.visibility = View.VISIBLE
        } else {
            holder.imageViewQuickLabel.visibility = View.GONE
        }
        // Builds a single fixed gradient label instead of using labelInfos. When drawTagLabel
        // returns null, the container is left as it was.
        if (classInfo.isOnlyssdc) {
            val infos = ArrayList<LabelInfo>()
            val labelInfo = LabelInfo()
            labelInfo.title = "ONLY 예시공방"
            labelInfo.endColor = "#8094ff"
            labelInfo.startColor = "#ff5862"
            labelInfo.textColorCode = "#ffffff"
            infos.add(labelInfo)
            val layout = ImageHelper.drawTagLabel(mFragment.activity as Activity?, infos)
            if (layout != null) {
                holder.layoutTagLabelContainer.addView(layout)
                holder.layoutTagLabelContainer.visibility = View.VISIBLE
                holder.imageViewQuickLabel.visibility = View.GONE
            }
        }
        // classInfo.labelInfos are drawn only when neither flag is set. A quick-reserve class that
        // is not only-ssdc therefore shows just the quick icon and none of its labelInfos.
        if (!classInfo.isQuickReserve && !classInfo.isOnlyssdc) {
            val layout = ImageHelper.drawTagLabel(mFragment.activity as Activity?, classInfo.labelInfos)
            if (layout != null) {
                holder.layoutTagLabelContainer.addView(layout)
                holder.layoutTagLabelContainer.visibility = View.VISIBLE
                holder.imageViewQuickLabel.visibility = View.GONE
            }
        }
    }

    /**
     * Follows the same steps as setClassInfo, but reads simpleAddress for the location and adds
     * the installment pricing path.
     */
    private fun setStoreInfo(holder: ViewHolder, storeItemInfo: StoreItemInfo?) {
        if (storeItemInfo == null) {
            return
        }
        // Clears labels left by the last binding of this holder, whether that was a class or a
        // store item.
        if (holder.layoutTagLabelContainer.childCount > 0) {
            holder.layoutTagLabelContainer.removeAllViews()
        }
        holder.layoutItemStoreContainer.visibility = View.GONE
        holder.textViewInstallmentInfo.visibility = View.GONE
        holder.textViewTotalSalePrice.visibility = View.GONE
        holder.layoutLocationContainer.visibility = View.GONE
        holder.imageViewLocationShadow.visibility = View.GONE
        GlideWrapper.LoadImage(mFragment.activity as Activity?, storeItemInfo.thumbUrl, holder.imageViewThumbnail)
        holder.textViewItemTitle.text = storeItemInfo.title
        if (storeItemInfo.simpleAddress != null) {
            holder.textViewClassLocation.text = storeItemInfo.simpleAddress
            holder.layoutLocationContainer.visibility = View.VISIBLE
            holder.imageViewLocationShadow.visibility = View.VISIBLE
        }
        if (storeItemInfo.saleLabel != null) {
            holder.textViewDiscountPercent.text = storeItemInfo.saleLabel
            holder.textViewDiscountPercent.visibility = View.VISIBLE
        } else {
            holder.textViewDiscountPercent.visibility = View.GONE
        }
        // The suffix follows the same price-versus-lowestPrice rule as in setClassInfo.
        val price: String = if (storeItemInfo.price == storeItemInfo.lowestPrice) {
            "원"
        } else {
            "원~"
        }
        // In installment mode the discount percent is hidden, and the sale total and installment
        // text replace it.
        if (storeItemInfo.isShowInstallment) {
            holder.textViewDiscountPercent.visibility = View.GONE
            // The sale amount is price minus basePrice. For example, price 8000 and basePrice
            // 10000 give -2000, shown as "-2,000" with the sign kept. A difference of zero or more
            // hides the sale total and its container.
            val salePrice = storeItemInfo.price - storeItemInfo.basePrice
            if (salePrice < 0) {
                if (salePrice != 0) {
                    holder.textViewTotalSalePrice.text = "총 할인액 " + df.format(salePrice.toLong()) + "원"
                } else {
                    holder.textViewTotalSalePrice.text = "총 할인액 " + salePrice + "원"
                }
                holder.textViewTotalSalePrice.visibility = View.VISIBLE
                holder.layoutItemStoreContainer.visibility = View.VISIBLE
            } else {
                holder.textViewTotalSalePrice.visibility = View.GONE
                holder.layoutItemStoreContainer.visibility = View.GONE
            }
            // A non-zero calculatePrice is shown with a leading prefix as the main price. Zero
            // falls back to lowestPrice, as outside installment mode.
            if (storeItemInfo.calculatePrice != 0) {
                holder.textViewCurrentPrice.text =
                    "월 " + df.format(storeItemInfo.calculatePrice.toLong()) + price
            } else {
                holder.textViewCurrentPrice.text = df.format(storeItemInfo.lowestPrice.toLong()) + price
            }
            // The installment text was hidden at the start of this method, so it stays hidden when
            // installment is 0. String.format uses the default locale for %d.
            if (storeItemInfo.installment != 0) {
                val formatText = String.format("(%d개월 할부)", storeItemInfo.installment)
                holder.textViewInstallmentInfo.text = formatText
                holder.textViewInstallmentInfo.visibility = View.VISIBLE
            }
        } else {
            holder.textViewCurrentPrice.text = df.format(storeItemInfo.lowestPrice.toLong()) + price
        }
        // Only the exact string Y counts as bookmarked.
        if (storeItemInfo.bookMarked == "Y") {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
        }
        // Null or empty labelInfos hide the container. Otherwise the container is shown even when
        // drawTagLabel returns null and nothing is added.
        if (storeItemInfo.labelInfos == null || storeItemInfo.labelInfos.size == 0) {
            holder.layoutTagLabelContainer.visibility = View.GONE
        } else {
            holder.layoutTagLabelContainer.removeAllViews()
            val layout: View? =
                ImageHelper.drawTagLabel(mFragment.activity as Activity?, storeItemInfo.labelInfos)
            if (layout != null) {
                holder.layoutTagLabelContainer.addView(layout)
            }
            holder.layoutTagLabelContainer.visibility = View.VISIBLE
        }
        // Store items have no will-open state. Only isSoldOut shows the cover and the state text.
        if (storeItemInfo.isSoldOut) {
            Const.visible(*arrayOf(holder.imageViewCover, holder.textViewItemState))
            holder.textViewItemState.text =
                mFragment.requireContext().resources.getString(R.string.sold_out)
        } else {
            Const.gone(*arrayOf(holder.imageViewCover, holder.textViewItemState))
        }
    }

    /**
     * Uses the same list order as onBindViewHolder. A null mCurationInfo, or one with all three
     * lists null, gives 0. For example, a classList of 5 yields 3, so only its first three entries
     * are ever bound or clicked.
     */
    override fun getItemCount(): Int {
        val size: Int =  when {
            mCurationInfo?.itemInfoList != null -> {
                mCurationInfo?.itemInfoList!!.size
            }
            mCurationInfo?.classList != null -> {
                mCurationInfo?.classList!!.size
            }
            mCurationInfo?.storeItemList != null -> {
                mCurationInfo?.storeItemList!!.size
            }
            else -> {
                0
            }
        }
        // At most three items are shown
        return if (size > 3) 3 else size
    }

    /**
     * The class is inner so its click handlers can read the adapter's current mCurationInfo,
     * listener and event id when a tap happens, not when the holder is built.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewThumbnail: RoundedImageView = itemView.findViewById(R.id.imageViewThumbnail)
        var textViewItemTitle: TextView = itemView.findViewById(R.id.textViewItemTitle)
        var layoutItemStoreContainer: LinearLayout = itemView.findViewById(R.id.layoutItemStoreContainer)
        var textViewTotalSalePrice: TextView = itemView.findViewById(R.id.textViewTotalSalePrice)
        var textViewInstallmentInfo: TextView = itemView.findViewById(R.id.textViewInstallmentInfo)
        var layoutDefaultPriceContainer: LinearLayout = itemView.findViewById(R.id.layoutDefaultPriceContainer)
        var textViewDiscountPercent: TextView = itemView.findViewById(R.id.textViewDiscountPercent)
        var textViewCurrentPrice: TextView = itemView.findViewById(R.id.textViewCurrentPrice)
        var layoutTagLabelContainer: LinearLayout = itemView.findViewById(R.id.layoutTagLabelContainer)
        var imageViewQuickLabel: ImageView = itemView.findViewById(R.id.imageViewQuickLabel)
        var textViewClassLocation: TextView = itemView.findViewById(R.id.textViewClassLocation)
        var layoutLocationContainer: RelativeLayout = itemView.findViewById(R.id.layoutLocationContainer)
        var imageViewLocationShadow: RoundedImageView = itemView.findViewById(R.id.imageViewLocationShadow)
        var imageViewHart: ImageView = itemView.findViewById(R.id.imageViewHart)
        var imageViewCover: ImageView = itemView.findViewById(R.id.imageViewCover)
        var textViewItemState: TextView = itemView.findViewById(R.id.textViewItemState)

        init {
            // Passes the item and its position as a string to the bookmark listener. This resolves
            // through itemInfoList first, then classList and storeItemList only when itemType is non-null.
            imageViewHart.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects the holder's current
                // binding.
                val index: Int = adapterPosition
                val info: CurationInfo?  = mCurationInfo
                if (info?.itemInfoList != null) {
                    val entry = info.itemInfoList!![index]
                    val item: Any? = if (entry?.itemType == "C") {
                        entry?.classInfo
                    } else if (entry?.itemType == "S") {
                        entry?.storeItemInfo
                    } else {
                        null
                    }
                    // itemInfoList entries whose type is neither C nor S, or whose item is null,
                    // are not reported.
                    if (item != null && mOnItemClickListener != null) {
                        mOnItemClickListener!!.onComplete(item, "" + index)
                    }
                } else if (info?.itemType != null && info.classList != null) {
                    if (mOnItemClickListener != null) {
                        // The listener gets the list element and the position as a decimal string,
                        // for example "2" for the third card.
                        mOnItemClickListener!!.onComplete(info.classList!![index], "" + index)
                    }
                } else if (info?.itemType != null && info.storeItemList != null) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onComplete(info.storeItemList!![index], "" + index)
                    }
                }
            }
            itemView.setOnClickListener {
                // adapterPosition is read at tap time, so it reflects the holder's current
                // binding.
                val index: Int = adapterPosition
                // Throws if no curation data has been set. The item is resolved through itemInfoList
                // first, then classList and storeItemList only when itemType is non-null.
                val info: CurationInfo = mCurationInfo!!
                if (info.itemInfoList != null) {
                    val entry = info.itemInfoList!![index]
                    val classItem = if (entry?.itemType == "C") entry?.classInfo else null
                    val storeItem = if (entry?.itemType == "S") entry?.storeItemInfo else null
                    // itemInfoList entries that are neither C nor S, or whose item is null, open
                    // nothing and send no analytics.
                    if (classItem != null) {
                        // Any exception from building or sending the analytics bundle is caught
                        // and ignored, so the detail screen still opens.
                        try {
                            val bundle =  Bundle()
                            bundle.putString("category", "curation")
                            bundle.putString("category2", "class")
                            // list_id is added only after setEventId has given an id other than
                            // -1.
                            if (mEventId != -1) bundle.putString("list_id", "" + mEventId)
                            Analytics.send(mFragment.context, classItem, bundle, "home_item_click")
                        } catch (e: Exception) {
                        }
                        // The final bookmark state is written back to the entry's item.
                        SingleFragmentActivity.startClassDetail(mFragment.activity as Context?, classItem.idx
                        ) { isBookMarked: Boolean, _: String? -> classItem.bookMarked = (if (isBookMarked) "Y" else "N"); notifyDataSetChanged()}
                    } else if (storeItem != null) {
                        // Any analytics exception is ignored, so the store detail screen still
                        // opens.
                        try {
                            val bundle =  Bundle()
                            bundle.putString("category", "curation")
                            bundle.putString("category2", "class")
                            if (mEventId != -1) bundle.putString("list_id", "" + mEventId)
                            Analytics.send(mFragment.context, storeItem, bundle, "home_item_click")
                        } catch (e: Exception) {
                        }
                        // The callback copies the returned bookmark state into storeItem and
                        // rebinds every card, so the heart matches the detail screen.
                        SingleFragmentActivity.startStoreItemDetail(mFragment.activity as Context?, storeItem.idx
                        ) { isBookMarked: Boolean, _: String? -> storeItem.bookMarked = (if (isBookMarked) "Y" else "N"); notifyDataSetChanged() }
                    }
                } else if (info.itemType != null && info.classList != null) {
                    val item = info.classList!![index]
                    // Any analytics exception is ignored, so the class detail screen still opens.
                    try {
                        val bundle =  Bundle()
                        bundle.putString("category", "curation")
                        bundle.putString("category2", "class")
                        if (mEventId != -1) bundle.putString("list_id", "" + mEventId)
                        Analytics.send(mFragment.context, info.classList!![index], bundle, "home_item_click")
                    } catch (e: Exception) {
                    }
                    // item!! throws when the classList entry is null. The callback looks the entry
                    // up again by index in the current mCurationInfo, so it writes into whatever
                    // data is set when it fires.
                    SingleFragmentActivity.startClassDetail(mFragment.activity as Context?, item!!.idx
                    ) { isBookMarked: Boolean, _: String? -> mCurationInfo!!.classList!![index].bookMarked = (if (isBookMarked) "Y" else "N"); notifyDataSetChanged()}
                } else if (info.itemType != null && info.storeItemList != null) {
                    // Any analytics exception is ignored, so the store detail screen still opens.
                    try {
                        val bundle =  Bundle()
                        bundle.putString("category", "curation")
                        bundle.putString("category2", "class")
                        if (mEventId != -1) bundle.putString("list_id", "" + mEventId)
                        Analytics.send(mFragment.context, info.storeItemList!![index], bundle, "home_item_click")
                    } catch (e: Exception) {
                    }
                    val item = info.storeItemList!![index]
                    // Like the class branch, the callback looks the item up again by index in the
                    // current mCurationInfo.storeItemList.
                    SingleFragmentActivity.startStoreItemDetail(mFragment.activity as Context?, item.idx
                    ) { isBookMarked: Boolean, _: String? -> mCurationInfo!!.storeItemList!![index].bookMarked = (if (isBookMarked) "Y" else "N");notifyDataSetChanged() }
                }
            }
        }
    }

    /**
     * Replaces the whole data source and rebinds all cards. getItemCount re-evaluates the list
     * order and the cap of three against the new object.
     */
    fun update(curationInfo: CurationInfo) {
        mCurationInfo = curationInfo
        notifyDataSetChanged()
    }

    fun setUpdateCurationIdx(idx: Int) {
        mCurationIndex = idx
    }
}
