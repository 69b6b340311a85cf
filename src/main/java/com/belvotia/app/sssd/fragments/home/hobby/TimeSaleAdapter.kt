/*
 * Shows sale cards for either class items or store items, with the item type picking which of the
 * two arrays every bind and tap reads. Each bind fills a card's title, sale label, grouped price
 * with a 원 suffix, thumbnail and heart icon from one element. Heart taps pass the element and its
 * position to an outside listener. Card taps open a detail screen, and its callback writes "Y" or
 * "N" into the element's bookMarked field and rebinds that row. The row count comes from the class
 * array whenever it is non-null, otherwise from the store array.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

import java.text.DecimalFormat
import java.text.NumberFormat

class TimeSaleAdapter(mFragment: Fragment,
                      classInfos: Array<ClassInfo>?,
                      storeItemInfos: Array<StoreItemInfo>?,
                      itemType: String?
) : androidx.recyclerview.widget.RecyclerView.Adapter<TimeSaleAdapter.ViewHolder>() {
    private val mFragment: Fragment
    private val mInflater: LayoutInflater
    private var mClassInfo: Array<ClassInfo>?
    private var mStoreInfo: Array<StoreItemInfo>?
    private val formatter: NumberFormat = DecimalFormat("#,###")
    /**
     * Decides through StringUtils whether binding and clicks use mClassInfo or mStoreInfo; if it
     * matches neither, the adapter binds nothing and ignores taps.
     */
    private val mItemType: String?
    private var mBookMarkClickListener: OnCompleteListenerParam? = null

    inner class ViewHolder(itemView: View) : androidx.recyclerview.widget.RecyclerView.ViewHolder(itemView) {

        lateinit var imageViewThumbmail: RoundedImageView
        lateinit var imageViewHart: ImageView
        lateinit var textViewTitle: TextView
        lateinit var textViewDiscountPercent: TextView
        lateinit var textViewBasePrice: TextView

        init {

            imageViewThumbmail = itemView.findViewById(R.id.imageViewThumbmail)
            imageViewHart = itemView.findViewById(R.id.imageViewHart)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewDiscountPercent = itemView.findViewById(R.id.textViewDiscountPercent)
            textViewBasePrice = itemView.findViewById(R.id.textViewBasePrice)

            // The heart is wired once per holder, not per bind, so the position is read at tap
            // time to reach the element now shown.
            imageViewHart.setOnClickListener {
                if (mBookMarkClickListener != null) {
                    val position = adapterPosition
                    // The class case is checked first, and only the matching array's element is
                    // passed, together with its position.
                    if (StringUtils.isItemTypeClass(mItemType) && mClassInfo != null) {
                        mBookMarkClickListener?.onComplete(mClassInfo!![position], position)
                    } else if (StringUtils.isItemTypeStore(mItemType) && mStoreInfo != null) {
                        mBookMarkClickListener?.onComplete(mStoreInfo!![position], position)
                    }

                }
            }

            // Card taps only open the detail screen; the bookmark state is not changed until the
            // detail screen reports back.
            itemView.setOnClickListener {
                val adapterPosition = adapterPosition

                if (StringUtils.isItemTypeClass(mItemType) && StringUtils.isNotNull(mClassInfo)) {
                    // The callback captures the position from tap time, sets bookMarked to "Y" on
                    // success and "N" otherwise, then rebinds that row so onBindViewHolder redraws
                    // the heart.
                    SingleFragmentActivity.startClassDetail(mFragment.requireContext(),
                        mClassInfo!![adapterPosition].idx) { success: Boolean, errorMsg: String? ->

                        if (success) {
                            mClassInfo!![adapterPosition].bookMarked = "Y"
                        } else {
                            mClassInfo!![adapterPosition].bookMarked = "N"
                        }
                        notifyItemChanged(adapterPosition)
                    }
                }

                if (StringUtils.isItemTypeStore(mItemType) && StringUtils.isNotNull(mStoreInfo)) {
                    SingleFragmentActivity.startStoreItemDetail(mFragment.requireContext(),
                        mStoreInfo!![adapterPosition].idx) { success: Boolean, errorMsg: String? ->

                        if (success) {
                            mStoreInfo!![adapterPosition].bookMarked = "Y"
                        } else {
                            mStoreInfo!![adapterPosition].bookMarked = "N"
                        }
                        notifyItemChanged(adapterPosition)
                    }
                }
            }
        }
    }

    init {
        // requireContext throws if the fragment is not attached, so the adapter has to be created
        // while the fragment is attached.
        mInflater = LayoutInflater.from(mFragment.requireContext())
        this.mFragment = mFragment
        this.mClassInfo = classInfos
        this.mStoreInfo = storeItemInfos
        this.mItemType = itemType
    }

    override fun onCreateViewHolder(parent: ViewGroup,
                                    viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.item_time_sale_layout,
            parent,
            false)

        return ViewHolder(view)
    }

    fun setOnBookMarkClickListener(listener: OnCompleteListenerParam?) {
        mBookMarkClickListener = listener
    }

    /**
     * Replaces the whole array and rebinds every row; passing null here lets getItemCount fall
     * back to the store array's size.
     */
    fun setClassList(classList: Array<ClassInfo>?) {
        this.mClassInfo = classList
        notifyDataSetChanged()
    }

    fun setStoreList(storeItemInfos: Array<StoreItemInfo>?) {
        this.mStoreInfo = storeItemInfos
        notifyDataSetChanged()
    }


    /**
     * The class and store branches mirror each other, and each sets every view because holders are
     * recycled between rows.
     */
    override fun onBindViewHolder(viewHolder: ViewHolder,
                                  position: Int) {

        if (StringUtils.isItemTypeClass(mItemType) && StringUtils.isNotNull(mClassInfo)) {

            // The comparison ignores case, so "Y" and "y" both show the filled pink heart, while
            // null or any other value shows the white outline.
            if (mClassInfo!![position].bookMarked != null && mClassInfo!![position].bookMarked.equals("Y", ignoreCase = true)) {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
            } else {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
            }

            viewHolder.textViewTitle.text = mClassInfo!![position].title

            // The label is hidden with gone when StringUtils.isNotNull rejects it, so a recycled
            // card never keeps a previous row's label.
            if (StringUtils.isNotNull(mClassInfo!![position].saleLabel)) {
                viewHolder.textViewDiscountPercent.text = mClassInfo!![position].saleLabel
                Const.visible(viewHolder.textViewDiscountPercent)
            } else {
                Const.gone(viewHolder.textViewDiscountPercent)
            }

            // For example, a lowestPrice of 15000 is shown as "15,000원".
            viewHolder.textViewBasePrice.text = formatter.format(mClassInfo!![position].lowestPrice) + "원"

            // Loading goes through the fragment, so GlideWrapper receives the fragment rather than
            // a plain context.
            GlideWrapper.LoadImage(mFragment, mClassInfo!![position].thumbUrl, viewHolder.imageViewThumbmail)
        }
        else if (StringUtils.isItemTypeStore(mItemType) && StringUtils.isNotNull(mStoreInfo)) {

            if (mStoreInfo!![position].bookMarked != null && mStoreInfo!![position].bookMarked.equals("Y", ignoreCase = true)) {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
            } else {
                viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
            }

            viewHolder.textViewTitle.text = mStoreInfo!![position].title

            if (StringUtils.isNotNull(mStoreInfo!![position].saleLabel)) {
                viewHolder.textViewDiscountPercent.text = mStoreInfo!![position].saleLabel
                Const.visible(viewHolder.textViewDiscountPercent)
            } else {
                Const.gone(viewHolder.textViewDiscountPercent)
            }

            viewHolder.textViewBasePrice.text = formatter.format(mStoreInfo!![position].lowestPrice) + "원"

            GlideWrapper.LoadImage(mFragment, mStoreInfo!![position].thumbUrl, viewHolder.imageViewThumbmail)

        }
    }

    override fun getItemCount(): Int {

        // The class array wins whenever it is non-null: 3 classes and 5 store items give 3 rows,
        // and two null arrays give 0.
        return if (mClassInfo == null) {
            mStoreInfo?.size ?: 0
        } else {
            mClassInfo!!.size
        }

    }

}
