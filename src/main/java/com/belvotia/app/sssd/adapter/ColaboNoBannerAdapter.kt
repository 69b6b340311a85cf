/*
 * Shows a curation's entries as cards in a RecyclerView, each with a thumbnail, title, optional
 * location, bookmark heart, sold-out or will-open cover and tag labels. The rows come from the
 * CurationInfo in a fixed order of precedence: itemInfoList first (mixed entries, each typed "C"
 * for a class or "S" for a store item), then classList, then storeItemList. getItemCount,
 * onBindViewHolder and both click handlers in ViewHolder follow this order so that a position
 * points to the same entry everywhere. Heart taps go to the listener set through
 * setOnBookMarkClickListener. Card taps send a "home_item_click" analytics event and open a detail
 * screen, whose result writes the bookmark state back into the model before every row is rebound.
 */
package com.belvotia.app.sssd.adapter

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
import java.util.ArrayList

/**
 * mFragment supplies the inflater context when the adapter is built, so it must be attached then,
 * because requireContext throws otherwise; later its activity is used for image loading and for
 * opening detail screens.
 */
class ColaboNoBannerAdapter(
    private val mFragment: Fragment,
    curationInfo: CurationInfo
) : RecyclerView.Adapter<ColaboNoBannerAdapter.ViewHolder>() {
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
    private var mCurationInfo: CurationInfo = curationInfo
    /**
     * Receives heart taps; while it is null, heart taps do nothing.
     */
    private var mOnItemClickListener: OnCompleteListenerParam? = null
    private val df = DecimalFormat("#,###")
    /**
     * -1 means no id is set; the "list_id" analytics parameter is added only after setEventId
     * stores another value.
     */
    private var mEventId = -1
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view: View =
            mInflater.inflate(R.layout.adapter_colabo_no_banner_layout, parent, false)
        return ViewHolder(view)
    }

    /**
     * Inner class, so its click handlers read the adapter's current mCurationInfo, listener and
     * event id when the tap happens, not when the row was bound.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewThumbnail: RoundedImageView
        var textViewItemTitle: TextView
        var layoutTagLabelContainer: LinearLayout
        var imageViewQuickLabel: ImageView
        var textViewClassLocation : TextView
        var layoutLocationContainer : RelativeLayout
        var imageViewHart: ImageView
        var imageViewLocationShadow : RoundedImageView
        var imageViewCover: ImageView
        var textViewItemState: TextView
        init {
            imageViewHart = itemView.findViewById(R.id.imageViewHart)
            layoutLocationContainer = itemView.findViewById(R.id.layoutLocationContainer)
            imageViewLocationShadow = itemView.findViewById(R.id.imageViewLocationShadow)
            textViewClassLocation = itemView.findViewById(R.id.textViewClassLocation)
            imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail)
            layoutTagLabelContainer = itemView.findViewById(R.id.layoutTagLabelContainer)
            imageViewQuickLabel  = itemView.findViewById(R.id.imageViewQuickLabel)
            textViewItemTitle = itemView.findViewById(R.id.textViewItemTitle)
            imageViewCover = itemView.findViewById(R.id.imageViewCover)
            textViewItemState = itemView.findViewById(R.id.textViewItemState)


            // The position is read from adapterPosition at tap time. The listener gets the model
            // object itself and the position as a string, so a tap on row 3 passes the entry and
            // "3". Mixed entries whose type is neither "C" nor "S", or whose inner info is null,
            // are ignored.
            imageViewHart.setOnClickListener {
                val position = adapterPosition

                if (mCurationInfo.itemInfoList != null) {
                    val item = mCurationInfo.itemInfoList!![position]
                    if (item?.itemType.equals("C")) {
                        item?.classInfo?.let { mOnItemClickListener?.onComplete(it, "" + position) }
                    } else if (item?.itemType.equals("S")) {
                        item?.storeItemInfo?.let { mOnItemClickListener?.onComplete(it, "" + position) }
                    }
                }
                else if(mCurationInfo.itemType != null&&mCurationInfo.classList!=null) {
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onComplete(
                            mCurationInfo.classList!!.get(position),
                            "" + position
                        )
                    }
                }
                else{
                    if(mCurationInfo.itemType != null&&mCurationInfo.storeItemList!=null) {
                        if(mOnItemClickListener!=null){
                            mOnItemClickListener!!.onComplete(
                                mCurationInfo.storeItemList!!.get(position),
                                "" + position
                            )
                        }
                    }
                }
            }

            // The analytics call sits in a try block that swallows any exception, so the detail
            // screen opens even when logging fails.
            itemView.setOnClickListener {
                val position = adapterPosition

                if (mCurationInfo.itemInfoList != null) {
                    val item = mCurationInfo.itemInfoList!![position]
                    val classInfo = item?.classInfo
                    val storeInfo = item?.storeItemInfo
                    if (item?.itemType.equals("C") && classInfo != null) {
                        try {
                            val bundle = Bundle()
                            bundle.putString("category", "curation")
                            bundle.putString("category2", "class")
                            // The same "list_id" rule applies in all four branches below: it is
                            // sent only when an event id has been set.
                            if (mEventId != -1) {
                                bundle.putString("list_id", mEventId.toString())
                            }
                            Analytics.send(mFragment.context, classInfo, bundle, "home_item_click")
                        } catch (ignore: Exception) {
                        }
                        // The detail screen reports whether the item ended up liked. That state is
                        // stored as "Y" or "N" on the same ClassInfo object so that the next bind
                        // draws the matching heart, and notifyDataSetChanged rebinds all rows.
                        SingleFragmentActivity.startClassDetail(mFragment.activity, classInfo.idx) { isLiked: Boolean, _: String? ->
                            classInfo.bookMarked = if (isLiked) "Y" else "N"
                            notifyDataSetChanged()
                        }
                    } else if (item?.itemType.equals("S") && storeInfo != null) {
                        try {
                            val bundle = Bundle()
                            bundle.putString("category", "curation")
                            bundle.putString("category2", "class")
                            if (mEventId != -1) {
                                bundle.putString("list_id", mEventId.toString())
                            }
                            Analytics.send(mFragment.context, storeInfo, bundle, "home_item_click")
                        } catch (ignore: Exception) {
                        }
                        SingleFragmentActivity.startStoreItemDetail(
                            mFragment.activity,
                            storeInfo.idx
                        ) { isLiked, _ ->
                            storeInfo.bookMarked = if (isLiked) "Y" else "N"
                            notifyDataSetChanged()
                        }
                    }
                }
                else if(mCurationInfo.itemType != null&&mCurationInfo.classList!=null) {
                    // The plain-list branches look up the entry again by the captured position,
                    // both for analytics and inside the detail callback.
                    val info = mCurationInfo.classList!![position]
                    try {
                        val bundle = Bundle()
                        bundle.putString("category", "curation")
                        bundle.putString("category2", "class")
                        // 이벤트 및 상세보기 가능한 큐레이션 고유아이디
                        if(mEventId != -1) {
                            bundle.putString("list_id", mEventId.toString())
                        }

                        Analytics.send(mFragment.context, mCurationInfo.classList!![position], bundle, "home_item_click")
                    } catch (ignore: Exception) {
                    }

                    // When the callback fires, it writes to whatever entry sits at the captured
                    // position in classList at that moment.
                    SingleFragmentActivity.startClassDetail(mFragment.activity, info.idx) { isLiked: Boolean, _: String? ->
                        if(isLiked){
                            mCurationInfo.classList!![position].bookMarked = "Y"
                        } else {
                            mCurationInfo.classList!![position].bookMarked = "N"
                        }
                        notifyDataSetChanged()
                    }
                }
                else if(mCurationInfo.itemType != null&&mCurationInfo.storeItemList!=null) {
                    // Mirrors the classList branch for store items, using startStoreItemDetail and
                    // writing the bookmark to storeItemList.
                    val info: StoreItemInfo = mCurationInfo.storeItemList!!.get(position)
                    try {
                        val bundle = Bundle()
                        bundle.putString("category", "curation")
                        bundle.putString("category2", "class")

                        // 이벤트 및 상세보기 가능한 큐레이션 고유아이디
                        if (mEventId != -1) {
                            bundle.putString("list_id", mEventId.toString())
                        }

                        Analytics.send(
                            mFragment.context,
                            mCurationInfo.storeItemList!![position], bundle, "home_item_click"
                        )
                    } catch (ignore: Exception) {
                    }
                    SingleFragmentActivity.startStoreItemDetail(
                        mFragment.activity,
                        info.idx
                    ) { isLiked, _ ->
                        if(isLiked){
                            mCurationInfo.storeItemList!![position].bookMarked = "Y"
                        } else {
                            mCurationInfo.storeItemList!![position].bookMarked = "N"
                        }
                        notifyDataSetChanged()
                    }
                }

            }


        }



    }
    /**
     * Despite its name, this listener is the one the heart click handler calls, for mixed, class
     * and store rows alike.
     */
    fun setOnBookMarkClickListener(listener: OnCompleteListenerParam?) {
        mOnItemClickListener = listener
    }

    fun setEventId(eventId : Int) {
        mEventId = eventId
    }

    /**
     * Uses the same precedence as getItemCount. A mixed entry that is null or typed other than
     * "C"/"S" binds nothing, so the recycled holder keeps the views from its last bind.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        if (mCurationInfo.itemInfoList != null) {
            if (mCurationInfo.itemInfoList!![position]?.itemType.equals("C")) {
                setClassInfo(
                    holder,
                    mCurationInfo.itemInfoList!![position]?.classInfo
                )
            } else if (mCurationInfo.itemInfoList!![position]?.itemType.equals(
                    "S"
                )
            ) {
                setStoreInfo(
                    holder,
                    mCurationInfo.itemInfoList!![position]?.storeItemInfo
                )
            }
        } else if (mCurationInfo.classList != null) {
            setClassInfo(
                holder, mCurationInfo.classList!![position]
            )
        } else if (mCurationInfo.storeItemList != null) {
            setStoreInfo(
                holder, mCurationInfo.storeItemList!![position]
            )
        }
    }

    /**
     * A null info returns at once, leaving the holder as it was. Otherwise every view's state is
     * set on each call, because holders are reused for other rows.
     */
    private fun setClassInfo(holder: ViewHolder, info: ClassInfo?) {
        if (info == null) return
        GlideWrapper.LoadImage(
            mFragment.activity,
            info.thumbUrl,
            holder.imageViewThumbnail as ImageView
        )
        holder.textViewItemTitle.text = info.title
        // A null locDesc hides both the location box and its shadow. Any non-null value, even an
        // empty one, shows them.
        if (info.locDesc != null) {
            holder.textViewClassLocation.text = info.locDesc
            holder.layoutLocationContainer.visibility = View.VISIBLE
            holder.imageViewLocationShadow.visibility = View.VISIBLE
        } else {
            holder.layoutLocationContainer.visibility  = View.GONE
            holder.imageViewLocationShadow.visibility = View.GONE
        }

        // Only the exact value "Y" shows the filled heart; null or any other value shows the
        // outline.
        if(info.bookMarked != null&&info.bookMarked.equals("Y")){
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        }
        else{
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
        }

        // Sold-out is checked first, so an item that is both sold out and will-open shows the
        // sold_out text on the cover.
        if (info.isSoldOut) {
            Const.visible(
                holder.imageViewCover as View,
                holder.textViewItemState as View
            )
            holder.textViewItemState.text =
                mFragment.requireContext().resources.getString(R.string.sold_out)
        } else if (info.isWillOpen) {
            Const.visible(
                holder.imageViewCover as View,
                holder.textViewItemState as View
            )
            holder.textViewItemState.text =
                mFragment.requireContext().resources.getString(R.string.will_open)
        } else {
            Const.gone(
                holder.imageViewCover as View,
                holder.textViewItemState as View
            )
        }
        // Removes labels added by an earlier bind of this recycled holder before new ones are
        // added.
        if (holder.layoutTagLabelContainer.childCount > 0) {
            holder.layoutTagLabelContainer.removeAllViews()
        }

        // This is only the first setting; the label branches below may hide the quick label again.
        if (info.isQuickReserve) {
            holder.imageViewQuickLabel.visibility = View.VISIBLE
        } else {
            holder.imageViewQuickLabel.visibility = View.GONE
        }

        // For isOnlyssdc items a single fixed gradient label is drawn in place of the server's
        // labelInfos. If it draws, the quick label is hidden even when isQuickReserve is true.
        if(info.isOnlyssdc){
            val labelList: MutableList<LabelInfo> = ArrayList()

            val ssssLabel = LabelInfo().apply {
                title = "ONLY 예시공방"
                endColor = "#8094ff"
                startColor = "#ff5862"
                textColorCode = "#ffffff"
            }
            labelList.add(ssssLabel)
            val tagLabelLayout =
                ImageHelper.drawTagLabel(
                    mFragment.activity,
                    labelList
                )
            if (tagLabelLayout != null) {
                holder.layoutTagLabelContainer.addView(tagLabelLayout)
                holder.layoutTagLabelContainer.visibility = View.VISIBLE
                holder.imageViewQuickLabel.visibility = View.GONE
            }
        }


        // Server labels are drawn only when both flags are false. For example, with isQuickReserve
        // true and isOnlyssdc false, only the quick-reserve icon shows. If drawTagLabel returns
        // null, the container's visibility is left as the previous bind set it.
        if (!info.isQuickReserve && !info.isOnlyssdc) {
            val tagLabelLayout =
                ImageHelper.drawTagLabel(
                    mFragment.activity,
                    info.labelInfos
                )


            if (tagLabelLayout != null) {
                holder.layoutTagLabelContainer.addView(tagLabelLayout)
                // 태그 라벨 보여주고 퀵예약 라벨 숨김
                holder.layoutTagLabelContainer.visibility = View.VISIBLE
                holder.imageViewQuickLabel.visibility = View.GONE
            }
        }
    }

    /**
     * Store items never show the quick-reserve icon and have no will-open state, so only sold-out
     * can show the cover.
     */
    private fun setStoreInfo(holder: ViewHolder, info: StoreItemInfo?) {
        if (info == null) return
        holder.imageViewQuickLabel.visibility = View.GONE
        GlideWrapper.LoadImage(
            mFragment.activity,
            info.thumbUrl,
            holder.imageViewThumbnail as ImageView
        )
        holder.textViewItemTitle.text = info.title

        if (info.simpleAddress != null) {
            holder.textViewClassLocation.text = info.simpleAddress
            holder.layoutLocationContainer.visibility = View.VISIBLE
            holder.imageViewLocationShadow.visibility = View.VISIBLE
        } else {
            holder.layoutLocationContainer.visibility = View.GONE
            holder.imageViewLocationShadow.visibility = View.GONE
        }

        if (holder.layoutTagLabelContainer.childCount > 0) {
            holder.layoutTagLabelContainer.removeAllViews()
        }
        // A null or empty label list hides the container. Otherwise the container is shown even
        // when drawTagLabel returns null, and it is then empty.
        if ((info.labelInfos == null) || (info.labelInfos.size == 0)) {
            holder.layoutTagLabelContainer.visibility = View.GONE
        } else {
            val tagLabelLayout =
                ImageHelper.drawTagLabel(
                    mFragment.activity,
                    info.labelInfos
                )
            if (tagLabelLayout != null) {
                holder.layoutTagLabelContainer.addView(tagLabelLayout)
            }
            holder.layoutTagLabelContainer.visibility = View.VISIBLE
        }

        if(info.bookMarked != null&&info.bookMarked.equals("Y")){
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        }
        else{
            holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
        }

        if (info.isSoldOut) {
            Const.visible(
                holder.imageViewCover as View,
                holder.textViewItemState as View
            )
            holder.textViewItemState.text =
                mFragment.requireContext().resources.getString(R.string.sold_out)
        } else {
            Const.gone(
                holder.imageViewCover as View,
                holder.textViewItemState as View
            )
        }
    }

    /**
     * The first non-null list decides the count. For example, an itemInfoList of 5 with a
     * classList of 10 gives 5. The count is 0 when all three lists are null.
     */
    override fun getItemCount(): Int {
        var size = 0
        if (mCurationInfo.itemInfoList != null) {
            size = mCurationInfo.itemInfoList!!.size
        } else if (mCurationInfo.classList != null) {
            size = mCurationInfo.classList!!.size
        } else if (mCurationInfo.storeItemList != null) {
            size = mCurationInfo.storeItemList!!.size
        }
        return size
    }

    /**
     * Replaces the whole data source and rebinds every row. The click handlers and callbacks read
     * mCurationInfo when they run, so they see the new object from then on.
     */
    fun update(curationInfo: CurationInfo) {
        mCurationInfo = curationInfo
        notifyDataSetChanged()
    }

    private var mCurationIndex = 0
    fun setUpdateCurationIdx(index: Int) {
        mCurationIndex = index
    }
}
