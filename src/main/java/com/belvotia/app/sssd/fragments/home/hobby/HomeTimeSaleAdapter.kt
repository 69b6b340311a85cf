/*
 * Shows at most three time-sale rows in a RecyclerView, taken from either a class array or a
 * store-item array; the class array wins whenever it is non-null. onBindViewHolder fills each
 * recycled row from that array: bookmark heart, title, location or category, sale label, grouped
 * price, thumbnail, coupon and tag labels, and a sold-out or will-open cover. The ViewHolder reads
 * the same adapter fields to handle clicks. A heart tap hands the item and its position to the
 * bookmark listener. A row tap logs an analytics event tagged with mEventId and opens the detail
 * screen, whose callback writes the bookmark state back into the array and rebinds that row.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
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
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.LabelInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import java.text.DecimalFormat
import java.text.NumberFormat
import java.util.ArrayList

/**
 * The constructor arrays may be null; with both null the list shows nothing, and either can be
 * replaced later through setClassList or setStoreList.
 */
class HomeTimeSaleAdapter(private val mFragment: Fragment, classInfos: Array<ClassInfo>?, storeItemInfos: Array<StoreItemInfo>?) : RecyclerView.Adapter<HomeTimeSaleAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater
    private var mBookMarkClickListener: OnCompleteListenerParam? = null
    private var mClassInfo: Array<ClassInfo>? = null
    private var mStoreInfo: Array<StoreItemInfo>? = null
    /**
     * Groups thousands with the locale's separator, so a lowest price of 12000 binds as "12,000"
     * followed by the "원" suffix.
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")
    /**
     * -1 means no event id; in that case row clicks leave list_id out of the analytics bundle.
     */
    private var mEventId = -1
    fun setEventId(eventId: Int) {
        mEventId = eventId
    }

    fun setOnBookMarkClickListener(completeListener: OnCompleteListenerParam?) {
        mBookMarkClickListener = completeListener
    }

    /**
     * Replaces the class array and redraws every row. Because the class array takes precedence,
     * passing null here is what lets a store array show.
     */
    fun setClassList(classInfos: Array<ClassInfo>?) {
        mClassInfo = classInfos
        notifyDataSetChanged()
    }

    /**
     * Replaces the store array and redraws everything, but these rows appear only while the class
     * array is null.
     */
    fun setStoreList(storeItemInfos: Array<StoreItemInfo>?) {
        mStoreInfo = storeItemInfos
        notifyDataSetChanged()
    }

    init {
        // requireContext throws if the fragment is not attached, so the adapter must be built
        // while it is attached.
        mInflater = LayoutInflater.from(mFragment.requireContext())
        mClassInfo = classInfos
        mStoreInfo = storeItemInfos
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View = mInflater.inflate(R.layout.adapter_home_time_sale_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Class data wins here, in getItemCount and in both click handlers, so all of them index
        // the same array.
        if (mClassInfo != null) {
            // Only "Y" in any letter case shows the filled heart; null or any other value shows
            // the outline.
            if (mClassInfo!![position].bookMarked != null && mClassInfo!![position].bookMarked.equals("Y", ignoreCase = true)) {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
            } else {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
            }
            viewHolder.textViewTitle.text = mClassInfo!![position].title
            if (mClassInfo!![position].locDesc != null) {
                viewHolder.textViewLocationName.text = mClassInfo!![position].locDesc
            } else {
                // A single space replaces whatever text the recycled row held before.
                viewHolder.textViewLocationName.text = " "
            }
            if (StringUtils.isNotNull(mClassInfo!![position].saleLabel)) {
                viewHolder.textViewDiscountPercent.text = mClassInfo!![position].saleLabel
                Const.visible(viewHolder.textViewDiscountPercent)
            } else {
                Const.gone(viewHolder.textViewDiscountPercent)
            }
            // lowestPrice is widened to Long before formatting, e.g. 3500 becomes "3,500원".
            viewHolder.textViewBasePrice.text = formatter.format(mClassInfo!![position].lowestPrice.toLong()) + "원"
            GlideWrapper.LoadImage(mFragment, mClassInfo!![position].thumbUrl, viewHolder.imageViewThumbmail)
            // Rows are recycled, so labels added for an earlier item must be removed first or they
            // would pile up.
            if (viewHolder.layoutCouponLabel.childCount != 0) viewHolder.layoutCouponLabel.removeAllViews()
            if (mClassInfo!![position].couponLabelList != null && mClassInfo!![position].couponLabelList.size > 0) {
                val view = ImageHelper.drawHomeTagLabel(mFragment.activity, mClassInfo!![position].couponLabelList, 3) // flowlayout 에 입력
                if (view != null) viewHolder.layoutCouponLabel.addView(view)
            }
            // Cleared up front because both label branches below only ever add views.
            if (viewHolder.layoutTagLabelContainer.childCount > 0) viewHolder.layoutTagLabelContainer.removeAllViews()
            // The quick-reserve icon set here can be hidden again below if a tag label view gets
            // drawn.
            if (mClassInfo!![position].isQuickReserve) {
                viewHolder.imageViewQuickLabel.setVisibility(View.VISIBLE)
            } else {
                viewHolder.imageViewQuickLabel.setVisibility(View.GONE)
            }
            // Builds one fixed gradient label in code instead of using the item's labelInfos. When
            // drawn, it replaces the quick-reserve icon.
            if (mClassInfo!![position].isOnlyssdc) {
                val labelInfos: MutableList<LabelInfo> = ArrayList()
                val labelInfo = LabelInfo()
                labelInfo.title = "ONLY 샘플공방"
                labelInfo.endColor = "#8094ff"
                labelInfo.startColor = "#ff5862"
                labelInfo.textColorCode = "#ffffff"
                labelInfos.add(labelInfo)
                val view = ImageHelper.drawTagLabel(mFragment.activity, labelInfos)
                if (view != null) {
                    viewHolder.layoutTagLabelContainer.addView(view)
                    viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE)
                    viewHolder.imageViewQuickLabel.setVisibility(View.GONE)
                }
            }
            // The item's own labelInfos are drawn only when neither the quick-reserve icon nor the
            // fixed label applies, so at most one kind of tag is shown.
            if (!mClassInfo!![position].isQuickReserve && !mClassInfo!![position].isOnlyssdc) {
                val view = ImageHelper.drawTagLabel(mFragment.activity, mClassInfo!![position].labelInfos)
                if (view != null) {
                    viewHolder.layoutTagLabelContainer.addView(view)
                    viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE)
                    viewHolder.imageViewQuickLabel.setVisibility(View.GONE)
                }
            }
            // Sold-out is checked first, so an item that is both sold out and not yet open shows
            // the sold-out text.
            if (mClassInfo!![position].isSoldOut) {
                viewHolder.imageViewClassCloseCover.setVisibility(View.VISIBLE)
                viewHolder.textViewClassState.setVisibility(View.VISIBLE)
                viewHolder.textViewClassState.text = mFragment.requireContext().resources.getString(R.string.sold_out)
            } else {
                if (mClassInfo!![position].isWillOpen) {
                    viewHolder.imageViewClassCloseCover.setVisibility(View.VISIBLE)
                    viewHolder.textViewClassState.setVisibility(View.VISIBLE)
                    viewHolder.textViewClassState.text = mFragment.requireContext().resources.getString(R.string.will_open)
                } else {
                    viewHolder.imageViewClassCloseCover.setVisibility(View.GONE)
                    viewHolder.textViewClassState.setVisibility(View.GONE)
                    // Clears the state text so a recycled row does not keep a stale value while
                    // hidden.
                    viewHolder.textViewClassState.text = ""
                }
            }
        } else if (mStoreInfo != null) {
            if (mStoreInfo!![position].bookMarked != null && mStoreInfo!![position].bookMarked.equals("Y", ignoreCase = true)) {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
            } else {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
            }
            viewHolder.textViewTitle.text = mStoreInfo!![position].title
            // For store items, the line used for the location shows the category label instead,
            // with the same single-space fallback.
            if (mStoreInfo!![position].categoryLabel != null) {
                viewHolder.textViewLocationName.text = mStoreInfo!![position].categoryLabel
            } else {
                viewHolder.textViewLocationName.text = " "
            }
            if (StringUtils.isNotNull(mStoreInfo!![position].saleLabel)) {
                viewHolder.textViewDiscountPercent.text = mStoreInfo!![position].saleLabel
                Const.visible(viewHolder.textViewDiscountPercent)
            } else {
                Const.gone(viewHolder.textViewDiscountPercent)
            }
            viewHolder.textViewBasePrice.text = formatter.format(mStoreInfo!![position].lowestPrice.toLong()) + "원"
            GlideWrapper.LoadImage(mFragment, mStoreInfo!![position].thumbUrl, viewHolder.imageViewThumbmail)
            // Clears leftover tag views from the recycled row before deciding whether to draw new
            // ones.
            if (viewHolder.layoutTagLabelContainer.childCount > 0) viewHolder.layoutTagLabelContainer.removeAllViews()
            // A null or empty labelInfos hides the container entirely, unlike the class branch,
            // which only clears it.
            if (mStoreInfo!![position].labelInfos != null && mStoreInfo!![position].labelInfos.size != 0) {
                viewHolder.layoutTagLabelContainer.removeAllViews()
                val view = ImageHelper.drawTagLabel(mFragment.activity, mStoreInfo!![position].labelInfos)
                if (view != null) viewHolder.layoutTagLabelContainer.addView(view)
                viewHolder.layoutTagLabelContainer.setVisibility(View.VISIBLE)
            } else {
                viewHolder.layoutTagLabelContainer.setVisibility(View.GONE)
            }
            // Coupon labels are cleared for the same recycling reason as tags.
            if (viewHolder.layoutCouponLabel.childCount != 0) viewHolder.layoutCouponLabel.removeAllViews()
            if (mStoreInfo!![position].couponLabelList != null && mStoreInfo!![position].couponLabelList.size > 0) {
                // Store coupons go through drawTagLabel, while class coupons use drawHomeTagLabel.
                val view = ImageHelper.drawTagLabel(mFragment.activity, mStoreInfo!![position].couponLabelList)
                if (view != null) viewHolder.layoutCouponLabel.addView(view)
            }
            // Same precedence as for classes: sold-out first, then will-open, else both cover
            // views are hidden.
            if (mStoreInfo!![position].isSoldOut) {
                viewHolder.imageViewClassCloseCover.setVisibility(View.VISIBLE)
                viewHolder.textViewClassState.setVisibility(View.VISIBLE)
                viewHolder.textViewClassState.text = mFragment.requireContext().resources.getString(R.string.sold_out)
            } else {
                if (mStoreInfo!![position].isWillOpen) {
                    viewHolder.imageViewClassCloseCover.setVisibility(View.VISIBLE)
                    viewHolder.textViewClassState.setVisibility(View.VISIBLE)
                    viewHolder.textViewClassState.text = mFragment.requireContext().resources.getString(R.string.will_open)
                } else {
                    viewHolder.imageViewClassCloseCover.setVisibility(View.GONE)
                    viewHolder.textViewClassState.setVisibility(View.GONE)
                    viewHolder.textViewClassState.text = ""
                }
            }
        }
    }

    /**
     * Counts the same array onBindViewHolder reads, capped at three. For example, 5 items give 3,
     * 2 give 2, and two null arrays give 0.
     */
    override fun getItemCount(): Int {
        val totalCount: Int
        if (mClassInfo != null) {
            totalCount = mClassInfo!!.size
        } else if (mStoreInfo != null) {
            totalCount = mStoreInfo!!.size
        } else {
            totalCount = 0
        }
        return if (totalCount > 3) {
            3
        } else totalCount
    }

    /**
     * Declared inner so its click handlers can read the adapter's arrays, listener and event id.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewThumbmail: RoundedImageView = itemView.findViewById(R.id.imageViewThumbmail) as RoundedImageView
        var imageViewHart: ImageView = itemView.findViewById(R.id.imageViewHart) as ImageView
        var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle) as TextView
        var textViewDiscountPercent: TextView = itemView.findViewById(R.id.textViewDiscountPercent) as TextView
        var textViewBasePrice: TextView = itemView.findViewById(R.id.textViewBasePrice) as TextView
        var textViewLocationName: TextView = itemView.findViewById(R.id.textViewLocationName) as TextView
        var layoutCouponLabel: FlowLayout = itemView.findViewById(R.id.layoutCouponLabel) as FlowLayout
        var imageViewQuickLabel: ImageView = itemView.findViewById(R.id.imageViewQuickLabel) as ImageView
        var layoutTagLabelContainer: LinearLayout = itemView.findViewById(R.id.layoutTagLabelContainer) as LinearLayout
        var imageViewClassCloseCover: ImageView = itemView.findViewById(R.id.imageViewClassCloseCover) as ImageView
        var textViewClassState: TextView = itemView.findViewById(R.id.textViewClassState) as TextView

        init {
            // Does nothing without a listener. Otherwise it passes the tapped item and its
            // position as a string, so the listener receives "0" for the first row.
            imageViewHart.setOnClickListener {
                if (mBookMarkClickListener == null) {
                    return@setOnClickListener
                }
                val pos = adapterPosition
                // adapterPosition is NO_POSITION while the row is being removed or awaiting
                // layout, and indexing with it would fail.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                var itemType: String? = null
                // The item type is chosen by which array is non-null, mirroring the bind order, so
                // "C" always pairs with the class array.
                if (mClassInfo != null) itemType = "C" else if (mStoreInfo != null) itemType = "S"
                if (itemType == null) return@setOnClickListener
                if (StringUtils.isItemTypeClass(itemType) && mClassInfo != null) {
                    if (mBookMarkClickListener != null) {
                        mBookMarkClickListener!!.onComplete(mClassInfo!![pos], pos.toString() + "")
                    }
                    return@setOnClickListener
                } else if (StringUtils.isItemTypeStore(itemType) && mStoreInfo != null) {
                    if (mBookMarkClickListener != null) {
                        mBookMarkClickListener!!.onComplete(mStoreInfo!![pos], pos.toString() + "")
                    }
                    return@setOnClickListener
                }
            }
            // Row taps follow the same type choice but open a detail screen instead of calling the
            // bookmark listener.
            itemView.setOnClickListener {
                val pos = adapterPosition
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener
                var itemType: String? = null
                if (mClassInfo != null) {
                    itemType = "C"
                } else if (mStoreInfo != null) {
                    itemType = "S"
                }
                if (itemType == null) {
                    return@setOnClickListener
                }
                if (StringUtils.isItemTypeClass(itemType) && StringUtils.isNotNull(mClassInfo)) {
                    // The category and category2 values tag the home_item_click event; list_id is
                    // added only when setEventId gave a real id.
                    val classBundle = Bundle()
                    classBundle.putString("category", "time_sale")
                    classBundle.putString("category2", "class")
                    if (mEventId != -1) {
                        classBundle.putString("list_id", mEventId.toString() + "")
                    }
                    Analytics.send(mFragment.context, mClassInfo!![pos], classBundle, "home_item_click")
                    // pos is captured at tap time. The callback writes "Y" or "N" back into the
                    // class array at that index and rebinds only that row, so the heart reflects
                    // the state returned from the detail screen.
                    SingleFragmentActivity.startClassDetail(
                            mFragment.requireContext(),
                            mClassInfo!![pos].idx) { isbookMarked: Boolean, bookMarkCnt: String ->
                        if (isbookMarked) {
                            mClassInfo!![pos].bookMarked = "Y"
                        } else {
                            mClassInfo!![pos].bookMarked = "N"
                        }
                        notifyItemChanged(pos)
                    }
                }
                if (StringUtils.isItemTypeStore(itemType) && StringUtils.isNotNull(mStoreInfo)) {
                    // Mirrors the class path with category2 "store" and the store array.
                    val storeBundle = Bundle()
                    storeBundle.putString("category", "time_sale")
                    storeBundle.putString("category2", "store")
                    if (mEventId != -1) {
                        storeBundle.putString("list_id", mEventId.toString() + "")
                    }
                    Analytics.send(mFragment.context, mStoreInfo!![pos], storeBundle, "home_item_click")
                    // The store detail callback updates the store array's bookmark flag at the
                    // captured position and refreshes just that row.
                    SingleFragmentActivity.startStoreItemDetail(mFragment.requireContext(), mStoreInfo!![pos].idx) { isbookMarked: Boolean, bookMarkCnt: String ->
                        if (isbookMarked) {
                            mStoreInfo!![pos].bookMarked = "Y"
                        } else {
                            mStoreInfo!![pos].bookMarked = "N"
                        }
                        notifyItemChanged(pos)
                    }
                }
            }
        }
    }
}
