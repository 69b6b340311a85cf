/*
 * A RecyclerView adapter that shows up to the first four entries of a ClassInfo list as ranked
 * cards, each with a thumbnail, title, location, bookmark heart and satisfaction line.
 * onBindViewHolder fills each card through setClassInfo; setStoreItemInfo fills the same card
 * layout from a StoreItemInfo, switching to the store container with a rating bar instead. Each
 * ViewHolder sizes its card from the device width when it sits in a grid, and wires two clicks. A
 * heart click passes the item to the listener from setOnBookMarkClickListener. A card click opens
 * class detail and, on return, writes the liked state back into the list and redraws.
 */
package com.belvotia.app.sssd.adapter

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
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import java.text.DecimalFormat

/**
 * The init block at the end of the class reads mFragment.activity to build the inflater, and later
 * binding, sizing and detail launches use the same activity.
 */
class HotClassAdapter(var mFragment: Fragment, classInfoList: List<ClassInfo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater
    private var mOnItemClickListener: OnCompleteListenerParam? = null
    /**
     * The list is held by reference, so bookmark changes made after a detail screen returns are
     * written into the caller's ClassInfo objects.
     */
    private var mCurationInfo: List<ClassInfo>? = classInfoList
    /**
     * Pattern "#.#" keeps at most one decimal and drops a trailing zero, so a rate of 4.0 prints
     * as "4" and 12 replies as "12".
     */
    private val df: DecimalFormat

    private var mAnalyticsCategoryName: String? = null
    /**
     * Set by updatePosition and used only to compute listPosition in the heart click, for example
     * parent index 2 and position 1 give 1 + 2 * 4 = 9.
     */
    private var mParentIndex: Int? = 0

    fun setOnBookMarkClickListener(listener: OnCompleteListenerParam?) {
        mOnItemClickListener = listener
    }

    fun setAnalyticsCategoryName(analyticsCategoryName: String?) {
        mAnalyticsCategoryName = analyticsCategoryName
    }

    /**
     * Replaces the whole list and redraws every card; passing null makes getItemCount return 0.
     */
    fun updateData(classInfoList: List<ClassInfo>?) {
        mCurationInfo = classInfoList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        var viewRecipe: View? = null
        viewRecipe = mInflater.inflate(R.layout.adapter_pop_class_layout, parent, false)
        return ViewHolder(viewRecipe)
    }

    /**
     * getItemCount never exceeds 4, so position is 0 to 3 and rank equals position, shown as 1 to
     * 4; a null list or null item leaves the holder unbound.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val rank = position % 4
        if (mCurationInfo != null) {
            val classInfo = mCurationInfo!![position]
            if (classInfo != null) {
                setClassInfo(holder as ViewHolder, classInfo, rank)
            }
        }
    }

    /**
     * Shows the class container and hides the store container before filling the fields; a null
     * locDesc shows a single space.
     */
    fun setClassInfo(holder: ViewHolder, classInfo: ClassInfo, rank: Int) {
        val textViewRank = holder.textView
        val textViewStoreName: TextView = holder.textViewLocationName
        val textViewTitle: TextView = holder.textViewTitle
        val imageView = holder.imageView
        val imageViewHart = holder.imageViewHart
        val layoutClassContainer: LinearLayout = holder.layoutClassContainer
        val textViewStatisfaction: TextView = holder.textViewSatisfaction
        val layoutStoreContainer = holder.layoutStoreContainer
        textViewRank.text = String.format("%s", rank + 1)
        layoutClassContainer.visibility = View.VISIBLE
        layoutStoreContainer.visibility = View.GONE
        var strImgUrl: String? = null
        strImgUrl = classInfo.thumbUrl
        GlideWrapper.LoadImage(mFragment!!.activity, strImgUrl, imageView)
        textViewStoreName.visibility = View.VISIBLE
        if (classInfo.locDesc != null) {
            textViewStoreName.text = classInfo.locDesc
        } else {
            textViewStoreName.text = " "
        }
        textViewTitle.text = classInfo.title
        //상위저자 여부 처리
        if (classInfo.isPremiumAuthor) {
            holder.imageViewTop30Badge!!.visibility = View.VISIBLE
        } else {
            holder.imageViewTop30Badge!!.visibility = View.GONE
        }
        // Only a bookMarked value of "Y" in any letter case gives the pink heart; null or any
        // other value gives the gray outline.
        if (classInfo.bookMarked != null && classInfo.bookMarked.equals("Y", ignoreCase = true)) {
            //하트 변경
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_gray_off)
        }
        // toInt truncates, so satisfaction 87.9 with replyCount 12 shows "87% 만족(12)"; a null
        // satisfaction hides the whole class container, overriding the VISIBLE set earlier.
        if (classInfo.satisfaction != null) {
            textViewStatisfaction.text = classInfo.satisfaction.toInt().toString() + "% 만족(" + classInfo.replyCount + ")"
            textViewStatisfaction.visibility = View.VISIBLE
            layoutClassContainer.visibility = View.VISIBLE
        } else {
            textViewStatisfaction.visibility = View.GONE
            layoutClassContainer.visibility = View.GONE
        }
    }

    /**
     * Mirror of setClassInfo for store items: it hides the class container, shows the store
     * container and uses categoryLabel in place of locDesc.
     */
    fun setStoreItemInfo(holder: ViewHolder, storeInfo: StoreItemInfo, rank: Int) {
        val textViewRank = holder.textView
        val textViewStoreName: TextView = holder.textViewLocationName
        val textViewTitle: TextView = holder.textViewTitle
        val imageView = holder.imageView
        val imageViewHart = holder.imageViewHart
        val layoutClassContainer: LinearLayout = holder.layoutClassContainer
        val textViewSatisfaction: TextView = holder.textViewSatisfaction
        val layoutStoreContainer = holder.layoutStoreContainer
        layoutClassContainer.visibility = View.GONE
        layoutStoreContainer.visibility = View.VISIBLE
        textViewRank.text = String.format("%s", rank + 1)
        var strImgUrl: String? = null
        strImgUrl = storeInfo.thumbUrl
        GlideWrapper.LoadImage(mFragment!!.activity, strImgUrl, imageView)
        textViewTitle.text = storeInfo.title
        if (storeInfo.categoryLabel != null) {
            textViewStoreName.text = storeInfo.categoryLabel
        } else {
            textViewStoreName.text = " "
        }
        if (storeInfo.bookMarked != null && storeInfo.bookMarked.equals("Y", ignoreCase = true)) {
            //하트 변경
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_gray_off)
        }
        // Both branches set the same rating and text; only the store container's visibility
        // differs, hidden when there are no replies, e.g. rate 4.0 with 12 replies shows "4(12)".
        if (storeInfo.replyCount == 0) {
            layoutStoreContainer.visibility = View.GONE
            holder.ratingBar!!.rating = storeInfo.rate
            holder.textViewRatingCount!!.text = df.format(storeInfo.rate.toDouble()) + "(" + df.format(storeInfo.replyCount.toDouble()) + ")"
        } else {
            layoutStoreContainer.visibility = View.VISIBLE
            holder.ratingBar!!.rating = storeInfo.rate
            holder.textViewRatingCount!!.text = df.format(storeInfo.rate.toDouble()) + "(" + df.format(storeInfo.replyCount.toDouble()) + ")"
        }
    }

    /**
     * Caps the count at four even when the list is longer, matching HOT_AREA_SPAN_COUNT although
     * the literal is written here.
     */
    override fun getItemCount(): Int {
        var size: Int = if (mCurationInfo == null) 0 else mCurationInfo!!.size
        if (size > 4) {
            size = 4
        }
        return size
    }

    fun updatePosition(position: Int) {
        mParentIndex = position
    }

    /**
     * Inner so its click handlers can read the adapter's list, listener, fragment and parent
     * index.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textView: TextView
        var textViewTitle: TextView
        var imageView: RoundedImageView
        var imageViewHart: ImageView
        var imageViewTop30Badge: ImageView //Top30 Badge View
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
            imageViewTop30Badge = itemView.findViewById(R.id.imageViewTop30Badge)
            textViewLocationName = itemView.findViewById(R.id.textViewLocationName)
            layoutClassContainer = itemView.findViewById(R.id.layoutClassContainer)
            textViewSatisfaction = itemView.findViewById(R.id.textViewSatisfaction)

            //store class
            layoutStoreContainer = itemView.findViewById(R.id.layoutStoreContainer)
            ratingBar = itemView.findViewById(R.id.ratingBar)
            textViewRatingCount = itemView.findViewById(R.id.textViewRatingCount)

            // item width is 270/360 of the device width
            val screeenWidth: Int = DisplayHelper.getDeviceWidth(mFragment!!.activity) * 270 / 360
            val rootView = itemView.findViewById<LinearLayout>(R.id.rootView)
            val layoutParams = rootView.layoutParams
            // Width and a 14 dp bottom margin are applied only when the root's params come from a
            // GridLayoutManager; otherwise the layout's own size is kept.
            if (layoutParams is GridLayoutManager.LayoutParams) {
                layoutParams.width = screeenWidth
                layoutParams.bottomMargin = DisplayHelper.pxFromDp(mFragment!!.activity, 14f)
                rootView.layoutParams = layoutParams
            }
            // adapterPosition is used as the list index; any exception from the lookup, such as an
            // out-of-range index, is caught and logged rather than thrown.
            imageViewHart.setOnClickListener(View.OnClickListener {
                val position = adapterPosition
                val listPosition = position + mParentIndex!! * HOT_AREA_SPAN_COUNT
                try {
                    LogUtil.LogD("position : $position :: $listPosition")
                    val classInfo: ClassInfo? = if (mCurationInfo == null) null else mCurationInfo!![position]
                    if (mOnItemClickListener != null) {
                        // The listener receives the item and the adapter position as a string, not
                        // listPosition.
                        mOnItemClickListener!!.onComplete(classInfo, "" + position)
                    }
                } catch (ex: Exception) {
                    LogUtil.LogD("Exzception : $ex")
                }
            })
            //Hot클래스 클릭 이벤트
            itemView.setOnClickListener(View.OnClickListener {
                val position = adapterPosition
                if (position == RecyclerView.NO_POSITION) return@OnClickListener
                val listPosition = position + mParentIndex!! * HOT_AREA_SPAN_COUNT
                val classInfo: ClassInfo? = if (mCurationInfo == null) null else mCurationInfo!!.get(position)
                if (classInfo != null) {
                    SingleFragmentActivity.startClassDetail(mFragment!!.activity, classInfo.idx) { isLiked, neededReFreshList ->
                        if (isLiked) {
                            // Uses the position captured at click time; the whole list is then
                            // redrawn so the heart reflects "Y" or "N".
                            mCurationInfo?.get(position)?.bookMarked = "Y"
                        } else {
                            mCurationInfo?.get(position)?.bookMarked = "N"
                        }
                        notifyDataSetChanged()
                    }

                }
            })
        }
    }

    companion object {
        /**
         * Cards per parent page, used to turn a local position into listPosition.
         */
        private const val HOT_AREA_SPAN_COUNT = 4
    }

    /**
     * Runs after the property initializers above, so mCurationInfo is already set; creates the
     * inflater from the fragment's activity and the one-decimal formatter.
     */
    init {
        mInflater = LayoutInflater.from(mFragment!!.activity)
        df = DecimalFormat("#.#")
    }
}
