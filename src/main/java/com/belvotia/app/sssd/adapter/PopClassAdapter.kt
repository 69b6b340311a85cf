/*
 * RecyclerView adapter that shows up to four ranked entries from a CurationInfo. Each entry is
 * either a class (item type "C") or a store item (type "S"), and both kinds share one inflated row
 * layout. onBindViewHolder picks setClassInfo or setStoreItemInfo, and each of those shows one
 * container, hides the other and fills the shared views. The ViewHolder sizes each cell and wires
 * two clicks: the heart click hands the item to an outside listener, and the row click opens a
 * detail screen whose callback writes bookMarked back into the list and redraws it. updateData
 * swaps the list, and updatePosition sets the page index that the heart click logs.
 */
package com.belvotia.app.sssd.adapter

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.CurationInfo
import com.belvotia.lib.network.packet.model.ItemFilterInfo
import com.belvotia.lib.network.packet.model.ItemInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

import java.text.DecimalFormat

/**
 * The fragment's activity is used for inflating rows, loading images, sizing cells and launching
 * detail screens, so the fragment must be attached when the adapter is built.
 */
class PopClassAdapter (mFragment: Fragment, itemInfoList : CurationInfo?)
    : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var mFragment = mFragment
    /**
     * Only the heart click calls this listener, even though it is stored under an item-click name.
     */
    private var mOnItemClickListener: OnCompleteListenerParam? = null

    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.activity)
    private var mCurationInfo: CurationInfo? = itemInfoList
    /**
     * Page index set by updatePosition, 0 until then. The heart click computes mParentIndex * 4 +
     * position for its log line, so page 2, row 1 gives 9.
     */
    private var mParentIndex: Int? = 0
    private var mAnalyticsCategoryName : String? = null
    /**
     * Formats with at most one decimal digit, so 4.0 prints as "4" and 4.56 as "4.6".
     */
    private val df = DecimalFormat("#.#")

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        // Every row inflates the same layout whatever its item type. The bind methods then switch
        // the class and store containers on or off. attachToRoot is false because RecyclerView
        // attaches the view itself.
        val view = mInflater.inflate(R.layout.adapter_pop_class_layout, parent, false)

        return ViewHolder(view)
    }

    fun setOnBookMarkClickListener(listener : OnCompleteListenerParam?) {

        mOnItemClickListener = listener

    }

    fun setAnalyticsCategoryName(analyticsCategoryName: String?){
        mAnalyticsCategoryName = analyticsCategoryName
    }

    /**
     * Replaces the whole data set and redraws every row. Passing null leaves zero rows, because
     * getItemCount then returns 0.
     */
    fun updateData(classInfo : CurationInfo?) {
        mCurationInfo = classInfo

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {

        // getItemCount caps positions at 0..3, so rank equals position here, and the badge shows
        // rank + 1 (position 2 shows "3").
        var rank = position % 4;

        if (mCurationInfo != null) {
            // Direct indexing is safe only because getItemCount took its count from this same
            // list.
            val itemInfo: ItemInfo? = if (mCurationInfo != null && mCurationInfo!!.itemInfoList != null) {
                mCurationInfo!!.itemInfoList!![position]
            } else {
                null
            }

            val itemFilterInfo: ItemFilterInfo? = if (mCurationInfo != null && mCurationInfo!!.itemFilterInfoList != null) {
                mCurationInfo!!.itemFilterInfoList!!.getOrNull(position)
            } else {
                null
            }
            // Only types "C" and "S" are bound, and any other type leaves the holder unchanged. A
            // "C" item must carry classInfo and an "S" item must carry storeItemInfo, or the !!
            // throws.
            if (itemInfo != null) {
                if (itemInfo.itemType.equals("C")) {
                    setClassInfo(holder as ViewHolder , itemInfo.classInfo!!, rank)
                }
                else if (itemInfo.itemType.equals("S")) {
                    setStoreItemInfo(holder as ViewHolder , itemInfo.storeItemInfo!!, rank)
                }

            }
        }
    }

    fun setClassInfo(holder : ViewHolder, classInfo: ClassInfo, rank: Int) {
        val textView: TextView = holder.textView
        val textViewLocationName: TextView = holder.textViewLocationName
        val textViewTitle: TextView = holder.textViewTitle
        val imageView: RoundedImageView = holder.imageView
        val imageViewHart: ImageView = holder.imageViewHart
        val layoutClassContainer: LinearLayout = holder.layoutClassContainer
        val textViewSatisfaction: TextView = holder.textViewSatisfaction

        val layoutStoreContainer: LinearLayout = holder.layoutStoreContainer

        // The rank number is formatted with "%s", so 0-based rank 0 shows as "1".
        textView.setText(String.format("%s", rank + 1))

        layoutClassContainer.setVisibility(View.VISIBLE)
        layoutStoreContainer.setVisibility(View.GONE)

        GlideWrapper.LoadImage(mFragment.activity as Activity?, classInfo.thumbUrl, imageView)

        textViewLocationName.setVisibility(View.VISIBLE)

        // A missing locDesc shows a single space instead of null.
        if (classInfo.locDesc != null) {
            textViewLocationName.setText(classInfo.locDesc)
        } else {
            textViewLocationName.setText(" ")
        }
        textViewTitle.text = classInfo.title

        // The badge is set on both branches so a recycled row never keeps the previous item's
        // badge.
        if(classInfo.isPremiumAuthor){
            holder.imageViewTop30Badge.visibility = View.VISIBLE
        }else{
            holder.imageViewTop30Badge.visibility = View.GONE
        }

        // "Y" in any case gives the pink heart, and null or any other value gives the gray
        // outline. Both branches set the icon so that recycled rows are reset.
        if (classInfo.bookMarked != null && classInfo.bookMarked.equals("Y", ignoreCase = true)) {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_gray_off)
        }

        // toInt truncates the satisfaction, so 87.9 with replyCount 12 reads "87% 만족(12)". Without
        // a satisfaction value, this branch also hides the badge and the whole class container.
        // Because it runs after the premium check, it overrides the badge chosen above.
        if (classInfo.satisfaction != null) {
            textViewSatisfaction.text =
                classInfo.satisfaction.toInt().toString() + "% " + "만족(" + classInfo.replyCount + ")"
            textViewSatisfaction.setVisibility(View.VISIBLE)
            layoutClassContainer.setVisibility(View.VISIBLE)

        } else {
            holder.imageViewTop30Badge.setVisibility(View.GONE)
            textViewSatisfaction.setVisibility(View.GONE)
            layoutClassContainer.setVisibility(View.GONE)
        }
    }

    /**
     * Fills a row for a store item. The class container and premium badge are always hidden here,
     * and the store container holds the rating bar and rating text.
     */
    fun setStoreItemInfo(holder: ViewHolder, storeInfo : StoreItemInfo, rank: Int) {
        val textView = holder.textView
        val textViewLocationName = holder.textViewLocationName
        val textViewTitle =  holder.textViewTitle
        val imageView = holder.imageView
        val imageViewHart =  holder.imageViewHart
        val layoutClassContainer =  holder.layoutClassContainer
        val textViewSatisfaction =  holder.textViewSatisfaction
        val layoutStoreContainer =  holder.layoutStoreContainer

        layoutClassContainer.setVisibility(View.GONE)
        layoutStoreContainer.setVisibility(View.VISIBLE)
        holder.imageViewTop30Badge.visibility = View.GONE

        textView.setText(String.format("%s", rank + 1))
        GlideWrapper.LoadImage(mFragment.activity as Activity?, storeInfo.thumbUrl, imageView)
        textViewTitle.setText(storeInfo.title)
        // A missing categoryLabel shows a single space, the same as the class row's location text.
        if (storeInfo.categoryLabel != null) textViewLocationName.setText(storeInfo.categoryLabel) else textViewLocationName.setText(
            " "
        )

        if (storeInfo.bookMarked != null && storeInfo.bookMarked.equals("Y", ignoreCase = true)) {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_gray_off)
        }

        // With no replies, the store container is hidden again, but the rating bar and text are
        // still filled. With rate 4.5 and 3 replies, the text reads "4.5(3)".
        if (storeInfo.replyCount == 0) {
            layoutStoreContainer.setVisibility(View.GONE)
            holder.ratingBar.setRating(storeInfo.rate)
            holder.textViewRatingCount.text = df.format(storeInfo.rate) + "(" + df.format(storeInfo.replyCount) + ")"
        } else {
            layoutStoreContainer.setVisibility(View.VISIBLE)

            holder.ratingBar.setRating(storeInfo.rate)
            holder.textViewRatingCount.setText(df.format(storeInfo.rate) + "(" + df.format(storeInfo.replyCount) + ")")
        }

    }


    /**
     * The count comes from itemInfoList and falls back to itemFilterInfoList only when the first
     * list is null. In that fallback case onBindViewHolder finds no ItemInfo and binds nothing.
     * With 7 items the result is 4.
     */
    override fun getItemCount(): Int {
        var itemCount : Int = 0

        if (mCurationInfo?.itemInfoList != null) {
            itemCount = mCurationInfo?.itemInfoList?.size!!
        } else if (mCurationInfo?.itemFilterInfoList != null) {
            itemCount = mCurationInfo?.itemFilterInfoList?.size!!
        }

        // at most four items are shown per page
        if (itemCount > 4) {
            return 4
        } else {
            return itemCount
        }

    }

    /**
     * The holder is an inner class so that it can read the adapter's fragment, list, listener and
     * page index at click time.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var textViewTitle: TextView
        var imageView: RoundedImageView
        var imageViewHart: ImageView

        var imageViewTop30Badge: ImageView

        var textViewLocationName: TextView
        var layoutClassContainer: LinearLayout


        var textViewSatisfaction: TextView

        var layoutStoreContainer: LinearLayout
        var ratingBar: RatingBar

        var textViewRatingCount: TextView

        init {
            textView = itemView.findViewById(R.id.textView)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            imageView = itemView.findViewById(R.id.imageView)
            imageViewHart = itemView.findViewById(R.id.imageViewHart)
            textViewLocationName = itemView.findViewById(R.id.textViewLocationName)
            layoutClassContainer = itemView.findViewById(R.id.layoutClassContainer)
            textViewSatisfaction = itemView.findViewById(R.id.textViewSatisfaction)
            layoutStoreContainer = itemView.findViewById(R.id.layoutStoreContainer)
            ratingBar = itemView.findViewById(R.id.ratingBar)
            textViewRatingCount = itemView.findViewById(R.id.textViewRatingCount)
            imageViewTop30Badge = itemView.findViewById(R.id.imageViewTop30Badge)
            // Each cell is 270/360 of the device width, so a 1080 px screen gives 810 px.
            val width: Int = DisplayHelper.getDeviceWidth(mFragment.activity) * 270 / 360
            val rootView = itemView.findViewById<LinearLayout>(R.id.rootView)
            val lp = rootView.layoutParams
            // Width and the 14 dp bottom margin are applied only when the params are
            // GridLayoutManager.LayoutParams. Under any other layout manager, the cell keeps its
            // XML size.
            if (lp is GridLayoutManager.LayoutParams) {
                lp.width = width
                lp.bottomMargin = DisplayHelper.pxFromDp(mFragment.activity, 14f)
                rootView.layoutParams = lp
            }
            // adapterPosition is read at click time, not at bind time. The listener receives the
            // ItemInfo (null if there is no list) and the row position as a string, not the
            // page-wide index. Any exception, such as an out-of-range index, is caught and only
            // logged.
            imageViewHart.setOnClickListener {
                val position = adapterPosition
                val index = mParentIndex!! * 4 + position
                try {
                    LogUtil.LogD("position : $position :: $index")
                    var classInfo: ItemInfo? = null
                    if (!(mCurationInfo == null || mCurationInfo!!.itemInfoList == null)) {
                        classInfo = mCurationInfo!!.itemInfoList!![position]
                    }
                    if (mOnItemClickListener != null) {
                        mOnItemClickListener!!.onComplete(classInfo, "" + position)
                    }
                } catch (e: Exception) {
                    LogUtil.LogD("Exzception : $e")
                }
            }
            // A row click on a detached holder (NO_POSITION) does nothing.
            itemView.setOnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                val mTitle = mParentIndex!! * 4 + position
                var itemType: String? = null
                // A null list or a null item leaves itemType null, and then neither branch runs.
                if (mCurationInfo?.itemInfoList?.get(position) != null) {
                    itemType = mCurationInfo?.itemInfoList?.get(position)?.itemType
                }

                val bundle = Bundle()

                if (itemType != null && itemType.equals("C")) {
                    var classInfo:ClassInfo? = null

                    classInfo = if(mCurationInfo != null) {
                        var inmmm :ItemInfo? = mCurationInfo?.itemInfoList?.get(position)
                        inmmm?.classInfo
                    } else {
                        null
                    }

                    if (classInfo != null) {
                        // The callback looks the item up again at the position captured at click
                        // time, so it updates whatever item holds that slot when it fires. Success
                        // marks it bookmarked "Y", and failure marks it "N". notifyDataSetChanged
                        // then redraws the heart.
                        SingleFragmentActivity.startClassDetail(
                            mFragment.activity, classInfo.idx
                        ) { success, _ ->
                            var classInfo: ClassInfo?

                            if (success) {
                                var inmmm :ItemInfo?
                                inmmm = null
                                if (mCurationInfo != null && mCurationInfo!!.itemInfoList != null) {
                                    inmmm = mCurationInfo!!.itemInfoList!![position]
                                }
                                classInfo = inmmm?.classInfo
                                classInfo?.bookMarked = "Y"
                            } else {
                                classInfo = mCurationInfo?.itemInfoList?.get(position)?.classInfo
                                classInfo?.bookMarked = "N"
                            }
                            notifyDataSetChanged()
                        }

                        // The analytics event goes out right after the launch, before the detail
                        // callback runs. It is tagged with the category set through
                        // setAnalyticsCategoryName, which may be null.
                        bundle.putString("category", mAnalyticsCategoryName)
                        Analytics.send(mFragment.activity, classInfo, bundle, "home_item_click")
                    }
                }
                else if (itemType != null && itemType.equals("S")) {
                    var storeItemInfo:StoreItemInfo? = null

                    storeItemInfo = if(mCurationInfo != null) {
                        var inmmm :ItemInfo? = mCurationInfo?.itemInfoList?.get(position)
                        inmmm?.storeItemInfo
                    } else {
                        null
                    }

                    if (storeItemInfo != null) {
                        // Same flow as the class branch, but it opens the store item detail screen
                        // and updates storeItemInfo.bookMarked.
                        SingleFragmentActivity.startStoreItemDetail(
                            mFragment.activity, storeItemInfo.idx
                        ) { success, _ ->
                            var classInfo: StoreItemInfo?

                            if (success) {
                                var inmmm :ItemInfo?
                                inmmm = null
                                if (mCurationInfo != null && mCurationInfo!!.itemInfoList != null) {
                                    inmmm = mCurationInfo!!.itemInfoList!![position]
                                }
                                classInfo = inmmm?.storeItemInfo
                                classInfo?.bookMarked = "Y"
                            } else {
                                classInfo = mCurationInfo?.itemInfoList?.get(position)?.storeItemInfo
                                classInfo?.bookMarked = "N"
                            }
                            notifyDataSetChanged()
                        }

                        bundle.putString("category", mAnalyticsCategoryName)
                        Analytics.send(mFragment.activity, storeItemInfo, bundle, "home_item_click")
                    }
                }



            }
        }
    }

    /**
     * Sets the page index that the heart click multiplies by four for its logged index. The value
     * is only read at click time, so calling this needs no redraw.
     */
    fun updatePosition(position: Int) {
        mParentIndex = position;
    }

}
