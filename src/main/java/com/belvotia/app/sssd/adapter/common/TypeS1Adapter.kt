/*
 * Renders a mixed list of class, store-item and item records into one shared row layout, choosing
 * a bind routine by each entry's runtime type. Class and store rows reuse the same views,
 * switching containers, covers, label strips and price text on or off for their kind. Recycled
 * holders keep whatever a prior bind left unless the routine sets it again. The item count is
 * capped by the vertical max line setting and is zero when no inflater could be made. Row and
 * heart taps resolve the adapter position, call the registered listeners and, for class and store
 * rows, open a detail screen whose bookmark callback writes the new flag back into the list and
 * rebinds that row.
 */
package com.belvotia.app.sssd.adapter.common

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nex3z.flowlayout.FlowLayout
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.ItemInfo
import com.belvotia.lib.network.packet.model.LabelInfo
import com.belvotia.lib.network.packet.model.NaProductInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import java.text.DecimalFormat
import java.text.NumberFormat
import kotlin.jvm.internal.Ref

/**
 * The list is typed as Any, so any object can be stored, but only ClassInfo, StoreItemInfo and
 * ItemInfo entries are bound.
 */
class TypeS1Adapter(private val mFragment: Fragment, var mObjectList: ArrayList<Any>) : RecyclerView.Adapter<TypeS1Adapter.ViewHolder>() {

    /**
     * Groups thousands with the default locale's separator, so 12000 becomes "12,000"; every price
     * string below goes through this formatter.
     */
    private var formatter: NumberFormat = DecimalFormat("#,###")
    /**
     * Stays null if inflater creation throws; getItemCount then reports 0, which keeps
     * onCreateViewHolder from being reached.
     */
    private var mInflater: LayoutInflater? = null
    /**
     * -1 means no cap; any other value limits how many entries getItemCount reports.
     */
    private var mVerticalMaxLine = -1
    private var onItemDetailClickListener:OnItemClickListener? = null
    private var onBookmarkChangeListener:OnCompleteListenerParam? = null


    /**
     * Any exception from LayoutInflater.from, for example when the fragment has no context yet, is
     * swallowed and leaves mInflater null.
     */
    init {
        try {
            mInflater = LayoutInflater.from(mFragment.context)
        } catch (e: Exception) {
        }

    }

    /**
     * Does not notify the adapter; the new cap takes effect the next time the count is read, such
     * as after updateData.
     */
    fun setVerticalMaxLine(line: Int) {
        mVerticalMaxLine = line
    }

    /**
     * Stores the given list reference itself and rebinds every row.
     */
    fun updateData(list: ArrayList<Any>) {
        mObjectList = list
        notifyDataSetChanged()
    }

    fun setOnItemDetailClickListener(listener: OnItemClickListener) {
        this.onItemDetailClickListener = listener
    }
    /**
     * The listener gets the tapped object and its position when the heart icon is clicked; the
     * adapter does not change the bookmark flag itself.
     */
    fun setOnBookmarkChangeListener(listener: OnCompleteListenerParam) {
        this.onBookmarkChangeListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // The !! depends on getItemCount returning 0 whenever mInflater is null.
        val view = mInflater!!.inflate(R.layout.item_class_list, parent, false)
        return ViewHolder(view)
    }

    /**
     * Types are tested in order and the first match wins; an entry of any other type binds
     * nothing, so the holder shows the last row bound to it.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val obj = mObjectList[position]
        when (obj) {
            is ClassInfo -> setClassInfo(holder,obj)
            is StoreItemInfo -> setStoreItemInfo(holder,obj)
            is ItemInfo -> setItemInfo(holder,obj)
            else -> {}
        }
    }
    /**
     * Only the thumbnail is loaded; containers, labels and price text keep whatever a previous
     * bind left in this holder.
     */
    fun setItemInfo(holder: ViewHolder, itemInfo: ItemInfo) {
        GlideWrapper.LoadImage(mFragment, (itemInfo as ItemInfo).thumbUrl, holder.imageViewClass)
    }
    /**
     * Shows the class container, hides the store one, then fills title, location, bookmark heart,
     * tag strips, badges, cover state, satisfaction and price.
     */
    fun setClassInfo(holder: ViewHolder, info: ClassInfo) {
        holder.layoutItemClassContainer.visibility = View.VISIBLE
        holder.layoutItemStoreContainer.visibility = View.GONE
        holder.textViewLocation.visibility = View.VISIBLE
        holder.textViewCategoryName.text = Const.getClassCourseName(mFragment.requireActivity(), info.course, info.totalMeetingCount)
        // A null location yields an empty string; otherwise the text gets a middle-dot prefix.
        holder.textViewLocation.text = if (info.locDesc == null) "" else "· " + info.locDesc
        holder.textViewItemTitle.text = info.title

        GlideWrapper.LoadImage(mFragment, info.thumbUrl, holder.imageViewClass)

        // Only "Y" in any letter case counts as bookmarked; null or any other value shows the
        // outline heart.
        if (info.bookMarked != null && info.bookMarked.equals("Y", ignoreCase = true))
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        else
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
        holder.imageViewClassCloseCover.visibility = View.GONE
        // Recycled rows still hold tag views from a previous bind, so the strip is emptied before
        // new tags are added.
        if(holder.textViewCouponLabel.childCount != 0){
            holder.textViewCouponLabel.removeAllViews()
        }
        if (info.couponLabelList != null && info.couponLabelList.size > 0) {
            holder.textViewCouponLabel.visibility = View.VISIBLE
            val tagView = ImageHelper.drawTagLabel(mFragment.activity, info.couponLabelList)
            if (tagView != null) {
                holder.textViewCouponLabel.addView(tagView)
            }
        }

        // This badge can be hidden again below when satisfaction is null.
        if (info.isPremiumAuthor){
            holder.imageViewTop30Badge.visibility = View.VISIBLE
        }else{
            holder.imageViewTop30Badge.visibility = View.GONE
        }

        if (info.saleLabel != null) {
            holder.textViewDiscountPercent.text = info.saleLabel
            holder.textViewDiscountPercent.visibility = View.VISIBLE
        } else {
            holder.textViewDiscountPercent.visibility = View.GONE
        }
        // Equal price and lowest price give a plain unit; otherwise "~" marks a starting price,
        // e.g. lowestPrice 12000 and price 15000 give "12,000원~". The price text is set again at
        // the end of this method.
        val unitStr = if (info.price == info.lowestPrice) "원" else "원~"
        holder.textViewCurrentPrice.text = formatter.format(info.lowestPrice.toLong()) + unitStr

        // Cleared here so the quick-reserve, only and server label branches below start from an
        // empty strip.
        if (holder.textViewLabel.childCount > 0) {
            holder.textViewLabel.removeAllViews()
        }
        val classState = info.classState
        if (classState == 0) {
            //모집중
            holder.imageViewClassCloseCover.visibility = View.GONE
        }


        if (info.isQuickReserve){
            holder.imageViewQuickLabel.visibility = View.VISIBLE
        }else{
            holder.imageViewQuickLabel.visibility = View.GONE

        }
        // Builds one local gradient tag with fixed colors; when it draws, it also hides the
        // quick-reserve icon, so this tag takes the icon's place.
        if (info.isOnlyssdc){
            val list = ArrayList<LabelInfo>()
            val labelInfo = LabelInfo()
            labelInfo.title = "ONLY 샘플공방"
            labelInfo.endColor = "#8094ff"
            labelInfo.startColor = "#ff5862"
            labelInfo.textColorCode = "#ffffff"
            list.add(labelInfo)
            val tagView = ImageHelper.drawTagLabel(mFragment.activity, list)
            if (tagView != null) {
                holder.textViewLabel.addView(tagView)
                holder.textViewLabel.visibility = View.VISIBLE
                holder.imageViewQuickLabel.visibility = View.GONE
            }
        }
        // Server labels are drawn only when neither flag above is set; a null or empty list hides
        // the strip.
        if (!info.isQuickReserve && !info.isOnlyssdc) {
            if (info.labelInfos != null && info.labelInfos.size > 0) {
                holder.textViewLabel.visibility = View.VISIBLE
                if (holder.textViewLabel.childCount != 0) {
                    holder.textViewLabel.removeAllViews()
                }
                val tagView = ImageHelper.drawTagLabel(mFragment.activity, info.labelInfos)
                if (tagView != null) {
                    holder.textViewLabel.addView(tagView)
                }
            } else {
                holder.textViewLabel.visibility = View.GONE
            }
        }
        // Cover priority is sold out, then will-open, then classState 1. Only the first two set
        // a state text; classState 1 clears it.
        if (info.isSoldOut) {
            //매진
            Const.visible(holder.imageViewClassCloseCover)
            holder.textViewClassState.setText(mFragment.requireContext().getResources().getString(R.string.sold_out))
        } else if (info.isWillOpen) {
            //오픈예정
            Const.visible(holder.imageViewClassCloseCover)
            holder.textViewClassState.setText(mFragment.requireContext().getResources().getString(R.string.will_open))
        } else if (classState == 1) {
            //클래스오픈아님
            Const.visible(holder.imageViewClassCloseCover)
            holder.textViewClassState.text = ""
        } else {
            Const.gone(holder.imageViewClassCloseCover)
        }
        // Shows the ad badge only for ad classes.
        if (info.isAdClass) {
            //광고배지
            holder.textViewAdBadege.setVisibility(View.VISIBLE)
        } else {
            holder.textViewAdBadege.setVisibility(View.GONE)
        }
        if (info.satisfaction != null) {
            // toInt drops the fraction, so satisfaction 97.6 with replyCount 12 shows "97%
            // 만족(12)".
            holder.textViewSatisfaction.text = info.satisfaction!!.toInt().toString()+"% 만족" + "(" + info.replyCount + ")"
            holder.textViewSatisfaction.visibility = View.VISIBLE
        } else {
            holder.textViewSatisfaction.visibility = View.GONE
            // Without satisfaction the top-30 badge is hidden even for premium authors.
            holder.imageViewTop30Badge.visibility = View.GONE
        }

        // The class container, made visible at the top of this method, is hidden only when there
        // is neither a premium badge nor a satisfaction value.
        if (!info.isPremiumAuthor && info.satisfaction == null){
            holder.layoutItemClassContainer.visibility = View.GONE
        }
        // Rows whose idx passes Const.isNaProduct and that carry priceInfo show that text verbatim
        // in place of the formatted lowest price.
        if (Const.isNaProduct(info.idx) && info.priceInfo != null) {
            holder.textViewCurrentPrice.setText(info.priceInfo)
        } else {
            val unitStr = if (info.price == info.lowestPrice) "원" else "원~"
            holder.textViewCurrentPrice.setText(formatter.format(info.lowestPrice.toLong()) + unitStr)
        }
    }
    /**
     * Shows the store container in place of the class one and starts the cover as INVISIBLE; the
     * sold-out check below decides its final state.
     */
    private fun setStoreItemInfo(holder: ViewHolder, info:StoreItemInfo) {
        holder.layoutItemClassContainer.visibility = View.GONE
        holder.layoutItemStoreContainer.visibility = View.VISIBLE
        holder.imageViewClassCloseCover.visibility = View.INVISIBLE
        holder.textViewAdBadege.visibility = View.GONE

        GlideWrapper.LoadImage(mFragment, (info as StoreItemInfo).thumbUrl, holder.imageViewClass)

        // Same bookmark rule as class rows: only "Y" in any letter case turns the heart on.
        if (info.bookMarked != null && info.bookMarked.equals("Y", ignoreCase = true))
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        else
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)

        holder.textViewLocation.visibility = View.GONE
        holder.textViewCategoryName.text = info.categoryLabel
        holder.textViewItemTitle.text = info.title

        // Server labels go into the same strip class rows use; it is emptied first because
        // recycled rows still hold old tags.
        if (info.labelInfos != null && info.labelInfos.size > 0) {
            holder.textViewLabel.visibility = View.VISIBLE
            if (holder.textViewLabel.childCount != 0) {
                holder.textViewLabel.removeAllViews()
            }
            val tagView = ImageHelper.drawTagLabel(mFragment.activity, info.labelInfos)
            if (tagView != null) {
                holder.textViewLabel.addView(tagView)
            }
        } else {
            holder.textViewLabel.visibility = View.GONE
        }

        // 쿠폰/얼리버드 표시
        if (holder.textViewCouponLabel.childCount != 0) {
            holder.textViewCouponLabel.removeAllViews()
        }
        if (info.couponLabelList != null && info.couponLabelList.size > 0) {
            val tagView = ImageHelper.drawTagLabel(mFragment.activity, info.couponLabelList)
            if (tagView != null) {
                holder.textViewCouponLabel.addView(tagView)
            }
        }

        // Early-bird tags are appended after coupon tags in the same flow layout, so the order is
        // coupons, early bird, then free delivery.
        if (info.earlyBirdLabel != null && info.earlyBirdLabel.size > 0) {
            val tagView = ImageHelper.drawTagLabel(mFragment.activity, info.earlyBirdLabel)
            if (tagView != null) {
                holder.textViewCouponLabel.addView(tagView)
            }
        }

        //배송비 무료 표시
        var labelCount = if (info.couponLabelList != null) info.couponLabelList.size else 0
        // The count adds list sizes, not drawn views, so a non-empty list keeps the strip visible
        // even if its tag view came back null. Example: 2 coupons plus 1 early bird plus a drawn
        // delivery tag gives 4.
        labelCount += if (info.earlyBirdLabel != null) info.earlyBirdLabel.size else 0
        // Comparing with true treats a null flag the same as false.
        if (info.isDeliveryFeeFree == true) {
            val tagView = ImageHelper.drawDeliveryLabel(mFragment.activity)
            if (tagView != null) {
                labelCount++
                holder.textViewCouponLabel.addView(tagView)
            }
        }
        if(labelCount > 0){
            holder.textViewCouponLabel.visibility = View.VISIBLE
        }else{
            holder.textViewCouponLabel.visibility = View.GONE
        }
        val unitStr = if (info.price == info.lowestPrice) "원" else "원~"

        // Hidden by default so a recycled row does not keep installment text; it is shown only for
        // a non-zero installment count.
        holder.textViewInstallmentInfo.visibility = View.GONE

        if(info.isShowInstallment){ //할부 표시
            // The total discount is price minus basePrice, e.g. 50000 − 42000 gives "총 할인액
            // 8,000원"; zero prints as "0원" without the formatter.
            val salePrice = info.price - info.basePrice
            if (salePrice != 0 ) {
                holder.textViewTotalSalePrice.text = "총 할인액 "+formatter.format(salePrice)+"원"
            } else {
                holder.textViewTotalSalePrice.text = "총 할인액 "+salePrice+"원"
            }

            holder.textViewTotalSalePrice.visibility = View.VISIBLE

            holder.layoutItemRatingContainer.visibility = View.GONE
            holder.textViewDiscountPercent.visibility = View.GONE
            // A non-zero monthly amount is shown with a "월" prefix and the unit; zero falls back
            // to the lowest price.
            if (info.calculatePrice != 0) {
                holder.textViewCurrentPrice.text = "월 "+formatter.format(info.calculatePrice)+unitStr
            } else {
                holder.textViewCurrentPrice.text = formatter.format(info.lowestPrice.toLong()) + unitStr
            }
            if (info.installment != 0){
                // An installment of 12 gives "(12개월 할부)"; formatting uses the default locale.
                holder.textViewInstallmentInfo.text = String.format("(%d개월 할부)",info.installment)
                holder.textViewInstallmentInfo.visibility = View.VISIBLE
            }
        }else{
            holder.textViewCurrentPrice.text = formatter.format(info.lowestPrice.toLong()) + unitStr
        }

        // In installment mode the discount label is hidden even when saleLabel is present.
        if (info.saleLabel != null) {
            holder.textViewDiscountPercent.text = info.saleLabel
            holder.textViewDiscountPercent.visibility = View.VISIBLE
            if (info.isShowInstallment){
                holder.textViewDiscountPercent.visibility = View.GONE
            }else{
                holder.textViewDiscountPercent.visibility = View.VISIBLE
            }
        } else {
            holder.textViewDiscountPercent.visibility = View.GONE
        }

        // Only sold-out store items show the cover; every other store row hides it.
        if (info.isSoldOut) {
            //매진
            holder.imageViewClassCloseCover.visibility = View.VISIBLE
        } else {
            holder.imageViewClassCloseCover.visibility = View.GONE
        }
        if (info.isShowInstallment){
            holder.layoutItemRatingContainer.visibility = View.GONE
            holder.textViewDiscountPercent.visibility = View.GONE
        }else{
            // Ratings appear only outside installment mode and for a non-zero rate; "#.#" keeps at
            // most one decimal, so rate 4.0 with 12 replies shows "4(12)" and 4.5 shows "4.5(12)".
            if (info.rate != 0.0f) {
                holder.layoutItemRatingContainer.visibility = View.VISIBLE
                val format = DecimalFormat("#.#")
                holder.textViewRatingTotal.text = format.format(info.rate.toDouble()) + "(" + info.replyCount + ")"
            } else {
                holder.layoutItemRatingContainer.visibility = View.GONE
            }
        }
        // Whenever the rating row ends up hidden, the whole store container is hidden as well.
        if (holder.layoutItemRatingContainer.visibility == View.GONE) {
            holder.layoutItemStoreContainer.visibility = View.GONE
        }

    }

    override fun getItemCount(): Int {
        if (mInflater == null) return 0
        // Examples: a cap of 4 with 10 entries gives 4, with 3 entries gives 3; a cap of -1 gives
        // the full size; a cap of 0 gives 0.
        return if (mObjectList.size < mVerticalMaxLine) mObjectList.size else if (mVerticalMaxLine == -1) mObjectList.size else mVerticalMaxLine
    }

    /**
     * Inner class so click handling can reach the adapter's list, listeners and fragment; the row
     * and the heart icon share one click handler.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView), View.OnClickListener {
        var imageViewClass: RoundedImageView = itemView.findViewById<View>(R.id.imageViewClass) as RoundedImageView
        var imageViewClassCloseCover: RelativeLayout = itemView.findViewById<View>(R.id.imageViewClassCloseCover) as RelativeLayout
        var textViewCurrentPrice: TextView = itemView.findViewById<View>(R.id.textViewCurrentPrice) as TextView
        var textViewDiscountPercent: TextView = itemView.findViewById<View>(R.id.textViewDiscountPercent) as TextView
        var textViewClassState: TextView = itemView.findViewById<View>(R.id.textViewClassState) as TextView
        var textViewLabel: LinearLayout = itemView.findViewById<View>(R.id.textViewLabel) as LinearLayout
        var textViewCouponLabel: FlowLayout = itemView.findViewById<View>(R.id.textViewCouponLabel) as FlowLayout
        var imageViewHart: ImageView = itemView.findViewById<View>(R.id.imageViewHart) as ImageView
        var textViewInstallmentInfo: TextView = itemView.findViewById<View>(R.id.textViewInstallmentInfo) as TextView
        var textViewSatisfaction: TextView = itemView.findViewById<View>(R.id.textViewSatisfaction) as TextView
        var layoutItemClassContainer: LinearLayout = itemView.findViewById<View>(R.id.layoutItemClassContainer) as LinearLayout
        var layoutItemStoreContainer: LinearLayout = itemView.findViewById<View>(R.id.layoutItemStoreContainer) as LinearLayout
        var imageViewTop30Badge: ImageView = itemView.findViewById<View>(R.id.imageViewTop30Badge) as ImageView
        var textViewCategoryName : TextView = itemView.findViewById(R.id.textViewCategoryName)
        var textViewItemTitle  : TextView = itemView.findViewById(R.id.textViewItemTitle )
        var textViewLocation  : TextView = itemView.findViewById(R.id.textViewLocation )
        var textViewAdBadege : TextView = itemView.findViewById<View>(R.id.textViewAdBadege) as TextView
        var layoutItemRatingContainer : LinearLayout = itemView.findViewById<View>(R.id.layoutItemRatingContainer) as LinearLayout
        var textViewRatingTotal : TextView = itemView.findViewById<View>(R.id.textViewRatingTotal) as TextView

        var textViewTotalSalePrice : TextView = itemView.findViewById(R.id.textViewTotalSalePrice)

        var imageViewQuickLabel : ImageView = itemView.findViewById(R.id.imageViewQuickLabel)

        init {
            itemView.setOnClickListener(this)
            imageViewHart.setOnClickListener(this)

        }

        override fun onClick(view: View?) {
            // The position is kept in a shared holder so the detail-screen callbacks below read
            // the index captured at click time; when they fire they update whatever entry sits at
            // that index then.
            var ref:Ref.IntRef = Ref.IntRef()
            ref.element = adapterPosition
            // NO_POSITION is returned while the holder is being removed or not yet laid out, so
            // the tap is ignored.
            if (ref.element == RecyclerView.NO_POSITION) return

            when(view?.id){
                R.id.imageViewHart ->{
                    val listener = onBookmarkChangeListener
                    if (listener != null) {
                        listener.onComplete(mObjectList[ref.element],ref.element)
                    }
                }
                else ->{
                    val listener = onItemDetailClickListener
                    if (listener != null) {
                        // The detail listener is called before any screen is opened and gets only
                        // the position.
                        listener.onItemClicked(ref.element)
                    }
                    val obj = mObjectList[ref.element]
                    // Only class and store rows open a detail screen; NaProductInfo and ItemInfo
                    // rows reach only the detail listener above.
                    when (obj) {
                        is ClassInfo ->{
                            // The detail screen reports bookmark changes back; the callback stores
                            // "Y" or "N" on the entry and rebinds only that row so the heart icon
                            // updates.
                            SingleFragmentActivity.startClassDetail(mFragment.context, (obj as ClassInfo).idx, object : OnBookmarkChangeListener {
                                override fun onBookmarkChanged(isAdd: Boolean, id: String?) {
                                    var previousInfo = mObjectList[ref.element] as ClassInfo
                                    previousInfo.bookMarked = if (isAdd) "Y" else "N"
                                    mObjectList[ref.element] = previousInfo
                                    notifyItemChanged(ref.element)
                                }
                            })
                        }
                        is StoreItemInfo ->{
                            // Same write-back as for classes, using the store detail screen and
                            // the entry's idx.
                            SingleFragmentActivity.startStoreItemDetail(mFragment.context, (obj as StoreItemInfo).idx, object : OnBookmarkChangeListener {
                                override fun onBookmarkChanged(isAdd: Boolean, id: String?) {
                                    var previousInfo = mObjectList[ref.element] as StoreItemInfo
                                    previousInfo.bookMarked = if (isAdd) "Y" else "N"
                                    mObjectList[ref.element] = previousInfo
                                    notifyItemChanged(ref.element)
                                }
                            })
                        }
                        is NaProductInfo ->{
                        }
                        is ItemInfo ->{
                        }
                    }
                }
            }
        }
    }
}
