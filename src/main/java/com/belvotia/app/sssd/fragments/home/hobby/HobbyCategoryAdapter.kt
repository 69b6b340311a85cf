/*
 * Shows a paged grid of hobby classes. Adapter position 0 is a header that holds a horizontal row
 * of category tabs, and the positions after it show up to four classes from the selected tab's
 * list. The constructor splits the full class list into one list per tab, plus a leading tab with
 * mainCategoryId -1 that holds every class. The selected tab and the 1-based page index together
 * turn each row into an absolute index in that tab's list. Tab clicks, onPrevClick and onNextClick
 * change those two values and then refresh the whole adapter.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.nex3z.flowlayout.FlowLayout
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.HobbyCategoryListAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ClassCategoryInfo
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.LabelInfo
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Needs mFragment to be attached when constructed and when binding, because requireContext and
 * requireActivity throw otherwise.
 */
class HobbyCategoryAdapter(private val mFragment: Fragment,
                           classCategoryInfos: List<ClassCategoryInfo>?,
                           allClassList: List<ClassInfo>, selectTabIndex: Int) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private val mInflater: LayoutInflater?

    private val mTotalList = ArrayList<ArrayList<ClassInfo>>()

    /**
     * The page number starts at 1, so page p covers the absolute indices (p-1)*divide through
     * p*divide-1 of the selected tab's list.
     */
    private var mPageIndex = 1
    /**
     * Page size. Paging, position mapping and the item count all use this value.
     */
    private val divide = 4

    /**
     * Groups thousands with commas, e.g. 35000 is formatted as "35,000".
     */
    private val formatter: NumberFormat = DecimalFormat("#,###")

    /**
     * Has one more slot than the categories passed in. It stays null when no categories are given,
     * and then mTotalList stays empty.
     */
    private var mTabCategoryInfo: Array<ClassCategoryInfo?>? = null
    /**
     * Starts at 0, the all-classes tab. Only a tab click in HeaderHolder changes it.
     */
    private var mSelectTabIndex = 0

    /**
     * Read at click time and passed to Analytics.send together with mAnalyticsBundle.
     */
    private var mEventName: String? = null
    private var mAnalyticsBundle: Bundle? = null

    /**
     * 쿠폰을 보여주냐 마냐를 Adapter 에서 조절할수 있게 한다.
     */
    private var mbCouponHide = false

    init {
        mInflater = LayoutInflater.from(mFragment.requireContext())

        if (classCategoryInfos != null) {
            // The extra slot at index 0 holds the synthetic all-classes tab.
            this.mTabCategoryInfo = arrayOfNulls(classCategoryInfos.size + 1)
        }

        if (mTabCategoryInfo != null) {
            // 첫 탭은 전체(-1), 나머지는 넘어온 카테고리로 탭 배열을 만든다.
            for (i in mTabCategoryInfo!!.indices) {
                if (i == 0) {
                    mTabCategoryInfo?.set(i, ClassCategoryInfo().apply {
                        mainCategoryName = "전체"
                        subCategoryName = "전체"
                        mainCategoryId = -1
                    })
                } else {
                    mTabCategoryInfo?.set(i, classCategoryInfos?.get(i - 1))
                }
            }

            // 전체 강좌에서 각각 탭 리스트(ClassCategoryInfo) 별로 list 를 만든다.
            for (i in mTabCategoryInfo!!.indices) {
                val list = ArrayList<ClassInfo>()
                for (j in allClassList.indices) {
                    // The -1 tab collects every class. Other tabs collect classes with an equal
                    // mainCategoryId, e.g. tabs [all, id 3, id 5] yield lists [every class,
                    // classes with id 3, classes with id 5]. A class whose id matches no tab
                    // appears only in the first list.
                    if (mTabCategoryInfo!![i]!!.mainCategoryId != null &&
                            mTabCategoryInfo!![i]!!.mainCategoryId == -1) {
                        list.add(allClassList[j])
                    } else if (allClassList[j].mainCategoryId == mTabCategoryInfo!![i]!!.mainCategoryId) {
                        list.add(allClassList[j])
                    }
                }
                mTotalList.add(list)
            }

            // No text views are set yet at construction, so this returns early. The page count is
            // first computed by the two-argument overload.
            setBottomControlPage()
        }
    }

    fun setAnalyticsBundle(bundle: Bundle?){
        mAnalyticsBundle = bundle
    }

    fun setEventName(eventName: String?){
        mEventName = eventName
    }

    /**
     * Does not refresh, so the flag reaches only rows bound after this call.
     */
    fun setCouponHide(isCouponHide: Boolean) {
        this.mbCouponHide = isCouponHide
    }

    /**
     * index is absolute within the selected tab's list, the same form as the position passed to
     * the bookmark listener. Every row is rebound afterwards.
     */
    fun setClassList(isAdd: Boolean, index: Int) {
        if(isAdd) {
            mTotalList[mSelectTabIndex].get(index).bookMarked = "Y"
        } else {
            mTotalList[mSelectTabIndex].get(index).bookMarked = "N"
        }
        notifyDataSetChanged()
    }

    /**
     * Invoked by the heart icon with the tapped ClassInfo and its absolute index.
     */
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    fun setOnBookmarkClickListener(listener: OnCompleteListenerParam?){
        mOnCompleteListenerParam = listener
    }

    fun onPrevClick() {
        mPageIndex -= 1

        // Stops at page 1, so pressing previous on the first page only rebinds the rows.
        if (mPageIndex <= 1)
            mPageIndex = 1

        setBottomControlPage()

        this.notifyDataSetChanged()
    }

    fun onNextClick() {
        mPageIndex += 1

        // Example: 10 classes give mMaxPage 3, so a next press on page 3 stays at 3. When mMaxPage
        // is 0 (an empty tab, or the text views were never supplied) the page is held at 1.
        if (mPageIndex >= mMaxPage)
            mPageIndex = maxOf(mMaxPage, 1)

        setBottomControlPage()

        this.notifyDataSetChanged()
    }

    private var mMaxPage = 0

    /**
     * Writes the current page and the page count into the supplied text views, and computes
     * mMaxPage only when both views are present.
     */
    private fun setBottomControlPage() {
        if (mTvCurrentPage == null || mTvMaxPage == null)
            return

        mTvCurrentPage!!.setText("" + mPageIndex)

        val length = mTotalList[mSelectTabIndex].size

        // Ceiling division: 10 classes give 10/4 = 2 with remainder 2, so 3 pages, and 8 classes
        // give exactly 2.
        mMaxPage = if (length % divide == 0)
            length / divide
        else
            length / divide + 1

        mTvMaxPage!!.text = "/" + mMaxPage
    }

    private var mTvCurrentPage: TextView? = null
    private var mTvMaxPage: TextView? = null

    /**
     * Call this before paging forward, since onNextClick clamps against mMaxPage, which only this
     * path computes.
     */
    fun setBottomControlPage(textViewCurrentPage: TextView?, textViewMaxPage: TextView?) {
        this.mTvCurrentPage = textViewCurrentPage
        this.mTvMaxPage = textViewMaxPage
        setBottomControlPage()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Position 0 always gets the tab header layout, and every other position gets a class
        // card.
        return if (viewType == VIEW_HEADER) {
            val viewItem = mInflater!!.inflate(R.layout.item_hobby_category_header, parent, false)
            HeaderHolder(viewItem)
        } else {
            val viewItem = mInflater!!.inflate(R.layout.item_class_recyclerview, parent, false)
            ViewHolder(viewItem)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, @SuppressLint("RecyclerView") outerPosition: Int) {
        // Converts the adapter position to an absolute list index, skipping the header. Example:
        // page 2, outerPosition 1 gives 1-1+4 = 4. The header returns early because HeaderHolder
        // wires itself in its init.
        val position = outerPosition - 1 + (mPageIndex - 1) * divide
        if (outerPosition == 0) return
        val viewHolder = holder as ViewHolder

        //set margin
        val layoutParams = viewHolder.layoutBodyContainer.layoutParams as GridLayoutManager.LayoutParams
        // Pages start at multiples of 4, so an index's parity matches its column within the page.
        // Even indices get the wide margin on the left and odd indices on the right.
        if (position % 2 == 0) {
            layoutParams.leftMargin = DisplayHelper.pxFromDp(mFragment.requireActivity(), 15f)
            layoutParams.rightMargin = DisplayHelper.pxFromDp(mFragment.requireActivity(), 4f)
        } else {
            layoutParams.leftMargin = DisplayHelper.pxFromDp(mFragment.requireActivity(), 4f)
            layoutParams.rightMargin = DisplayHelper.pxFromDp(mFragment.requireActivity(), 15f)
        }

        val ci = mTotalList[mSelectTabIndex][position]


        // Holders are recycled, so these fields are reset on every bind. The rest of the method
        // re-shows only what this class needs.
        viewHolder.textViewInstallmentInfo.visibility = View.GONE

        viewHolder.layoutItemClassContainer.visibility = View.VISIBLE

        viewHolder.layoutItemStoreContainer.visibility = View.GONE

        viewHolder.layoutItemRatingContainer.visibility = View.GONE

        viewHolder.textViewTotalSalePrice.visibility = View.GONE
        viewHolder.layoutTotalSalePriceContainer.visibility = View.GONE

        GlideWrapper.LoadImage(mFragment.context, ci.thumbUrl, viewHolder.imageViewItemThumnail)
        if (ci.bookMarked != null && ci.bookMarked.equals("Y", true)) {
            viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
        } else {
            viewHolder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
        }
        viewHolder.textViewCategoryName.text = Const.getClassCourseName(mFragment.requireActivity(), ci.course, ci.totalMeetingCount)
        viewHolder.textViewItemTitle.text = ci.title

        val locDesc = if (ci.locDesc == null) "" else "· " + ci.locDesc
        viewHolder.textViewLocation.text = locDesc

        // Clears labels left by a previous class before new ones are added.
        if(viewHolder.layoutCouponLabel.childCount != 0)
            viewHolder.layoutCouponLabel.removeAllViews()

        //쿠폰 숨김이 아니고 쿠폰 라벨이 있을 경우
        if (!mbCouponHide) {
            if (ci.couponLabelList != null && ci.couponLabelList.size > 0) {
                val couponLayout = ImageHelper.drawTagLabel(mFragment.activity, ci.couponLabelList, 100)
                if (couponLayout != null) {
                    viewHolder.layoutCouponLabel.addView(couponLayout)
                }
            }
        }

        if (ci.isPremiumAuthor) {
            viewHolder.imageViewTop30Badge.visibility = View.VISIBLE
        } else {
            viewHolder.imageViewTop30Badge.visibility = View.GONE
        }

        if (ci.saleLabel != null) {
            viewHolder.textViewDiscountPercent.text = ci.saleLabel
            viewHolder.textViewDiscountPercent.visibility = View.VISIBLE
        } else {
            viewHolder.textViewDiscountPercent.visibility = View.GONE
        }

        // Products that Const.isNaProduct accepts show their priceInfo text as is. All others show
        // the formatted lowest price.
        if (Const.isNaProduct(ci.idx) && ci.priceInfo != null) {
            viewHolder.textViewCurrentPrice.text = ci.priceInfo
        } else {
            // Example: price 40000 and lowestPrice 35000 give "35,000원~", while equal values give
            // "35,000원".
            val tagPrice = if(ci.price == ci.lowestPrice) "원" else "원~"
            viewHolder.textViewCurrentPrice.text = formatter.format(ci.lowestPrice.toLong()) + tagPrice
        }

        // Clears the tag container here, so the ONLY and generic-label branches below start from
        // an empty container.
        if(viewHolder.layoutTagLabelContainer.childCount > 0) {
            viewHolder.layoutTagLabelContainer.removeAllViews()
        }

        //빠른예약과 ONLY 라벨은 겹치지 않게 다른TagLabel view 를 추가한다.
        if (ci.isQuickReserve) {
            viewHolder.imageViewQuickLabel.visibility = View.VISIBLE
        } else {
            viewHolder.imageViewQuickLabel.visibility = View.GONE
        }

        // When drawn, the ONLY label takes the tag container and hides the quick-reserve icon
        // shown just above.
        if (ci.isOnlyssdc) {
            val tagLabels = ArrayList<LabelInfo>()
            var info = LabelInfo()
            info.title = "ONLY 나무공방"
            info.endColor = "#8094ff"
            info.startColor = "#ff5862"
            info.textColorCode = "#ffffff"
            tagLabels.add(info)

            val onlySocialTagView = ImageHelper.drawTagLabel(mFragment.activity, tagLabels)
            if (onlySocialTagView != null) {
                viewHolder.layoutTagLabelContainer.addView(onlySocialTagView)
                viewHolder.layoutTagLabelContainer.visibility = View.VISIBLE
                viewHolder.imageViewQuickLabel.visibility = View.GONE
            }
        }

        // Generic labelInfos are drawn only for classes with neither the quick-reserve nor the
        // ONLY flag.
        if (!ci.isQuickReserve && !ci.isOnlyssdc) {
            if (ci.labelInfos != null && ci.labelInfos.size > 0) {
                viewHolder.layoutTagLabelContainer.visibility = View.VISIBLE
                if(viewHolder.layoutTagLabelContainer.childCount != 0)
                    viewHolder.layoutTagLabelContainer.removeAllViews()

                val tagView = ImageHelper.drawTagLabel(mFragment.activity,
                        ci.labelInfos)
                if (tagView != null) {
                    viewHolder.layoutTagLabelContainer.addView(tagView)
                }
            } else {
                viewHolder.layoutTagLabelContainer.visibility = View.GONE
            }
        }

        //품절여부
        if (ci.isSoldOut) {
            Const.visible(viewHolder.imageViewCover, viewHolder.textViewItemState)
            viewHolder.textViewItemState.text = mFragment.requireContext().resources.getString(R.string.sold_out)
        } else if (ci.isWillOpen) {
            Const.visible(viewHolder.imageViewCover, viewHolder.textViewItemState)
            viewHolder.textViewItemState.text = mFragment.requireContext().resources.getString(R.string.will_open)
        } else {
            Const.gone(viewHolder.imageViewCover, viewHolder.textViewItemState)
        }

        if (ci.isAdClass) {
            viewHolder.textViewAdBadege.visibility = View.VISIBLE
        } else {
            viewHolder.textViewAdBadege.visibility = View.GONE
        }

        if (ci.satisfaction != null) {
            // Example: satisfaction 97.6 with 12 replies shows "97% 만족(12)", because toInt drops
            // the fraction.
            viewHolder.textViewSatisfaction.text = ci.satisfaction.toInt().toString() + "% 만족" + "(" + ci.replyCount + ")"
            viewHolder.textViewSatisfaction.visibility = View.VISIBLE
        } else {
            viewHolder.textViewSatisfaction.visibility = View.GONE
            // Without a satisfaction value the top-30 badge is hidden even for premium authors.
            viewHolder.imageViewTop30Badge.visibility = View.GONE
        }

        // The class info row is hidden only when it would have neither a badge nor a satisfaction
        // value.
        if (!ci.isPremiumAuthor && ci.satisfaction == null) {
            viewHolder.layoutItemClassContainer.visibility = View.GONE
        }

        // Viewer counts 1 to 999 are shown exactly, and anything above as "+999". Either case
        // hides the tag labels and the quick icon, so the viewer count wins over them. A null or
        // zero count shows nothing.
        if (ci.hitCount != null && ci.hitCount.toInt() > 0 && ci.hitCount.toInt() < 1000) {
            viewHolder.textViewClassTakeLook.text = ci.hitCount.toInt().toString() + "명 구경중"
            viewHolder.textViewClassTakeLook.visibility = View.VISIBLE
            viewHolder.layoutTagLabelContainer.visibility = View.GONE
            viewHolder.imageViewQuickLabel.visibility = View.GONE
        } else if (ci.hitCount != null && ci.hitCount.toInt() > 999) {
            viewHolder.textViewClassTakeLook.text = "+999명 구경중"
            viewHolder.textViewClassTakeLook.visibility = View.VISIBLE
            viewHolder.imageViewQuickLabel.visibility = View.GONE
            viewHolder.layoutTagLabelContainer.visibility = View.GONE
        } else {
            viewHolder.textViewClassTakeLook.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        // Returns header plus the rows left on the page. Example: 10 classes on page 3 give 12 >
        // 10, so 5-(12-10) = 3, which is the header plus indices 8 and 9. An empty tab yields 1,
        // the header only.
        val size = mTotalList[mSelectTabIndex].size

        return if (mPageIndex * this.divide <= size)
            this.divide + 1
        else
            this.divide + 1 - (mPageIndex * this.divide - size)
    }

    override fun getItemViewType(position: Int): Int {
        return if (position == 0) VIEW_HEADER else VIEW_BODY
    }

    inner class HeaderHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * Each header holder builds its own tab adapter, which receives the tab index as it was at
         * creation.
         */
        var adapter: HobbyCategoryListAdapter = HobbyCategoryListAdapter(mFragment.requireContext(), mTabCategoryInfo, mTotalList, mSelectTabIndex)
        private val mRecyclerView = itemView.findViewById<RecyclerView>(R.id.recyclerViewHomeClassCategory)

        init {
            mRecyclerView.layoutManager = LinearLayoutManager(mFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
            mRecyclerView.adapter = adapter

            adapter.setOnItemClickListener { item ->
                mSelectTabIndex = Integer.parseInt(item.toString())
                // Returns to page 1 and recomputes the page count for the new tab before every row
                // is rebound.
                mPageIndex = 1
                setBottomControlPage()
                this@HobbyCategoryAdapter.notifyDataSetChanged()
            }
        }
    }

    /**
     * Looks up every card view once per holder, so binding does not search the view tree again.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewItemThumnail: RoundedImageView = itemView.findViewById(R.id.imageViewItemThumnail)
        var imageViewHart: ImageView = itemView.findViewById(R.id.imageViewHart)
        var textViewCategoryName: TextView = itemView.findViewById(R.id.textViewCategoryName)
        var textViewLocation: TextView = itemView.findViewById(R.id.textViewLocation)
        var textViewAdBadege: TextView = itemView.findViewById(R.id.textViewAdBadege)
        var textViewItemTitle: TextView = itemView.findViewById(R.id.textViewItemTitle)
        var textViewSatisfaction: TextView = itemView.findViewById(R.id.textViewSatisfaction)
        var layoutCouponLabel: FlowLayout = itemView.findViewById(R.id.layoutCouponLabel)
        var layoutItemClassContainer: LinearLayout = itemView.findViewById(R.id.layoutItemClassContainer)
        var imageViewTop30Badge: ImageView = itemView.findViewById(R.id.imageViewTop30Badge)
        var textViewDiscountPercent: TextView = itemView.findViewById(R.id.textViewDiscountPercent)
        var textViewCurrentPrice: TextView = itemView.findViewById(R.id.textViewCurrentPrice)
        var imageViewCover: RoundedImageView = itemView.findViewById(R.id.imageViewCover)
        var textViewItemState: TextView = itemView.findViewById(R.id.textViewItemState)
        var textViewTotalSalePrice: TextView = itemView.findViewById(R.id.textViewTotalSalePrice)
        var layoutTagLabelContainer: LinearLayout = itemView.findViewById(R.id.layoutTagLabelContainer)
        var layoutItemStoreContainer: LinearLayout = itemView.findViewById(R.id.layoutItemStoreContainer)
        var layoutItemRatingContainer: LinearLayout = itemView.findViewById(R.id.layoutItemRatingContainer)
        var textViewRatingTotal: TextView = itemView.findViewById(R.id.textViewRatingTotal)
        var textViewInstallmentInfo: TextView = itemView.findViewById(R.id.textViewInstallmentInfo)
        var layoutItemontainer: LinearLayout = itemView.findViewById(R.id.layout_container)
        var layoutBodyContainer: FrameLayout = itemView.findViewById(R.id.layoutBodyContainer)
        var layoutLikeContainer: LinearLayout = itemView.findViewById(R.id.layoutLikeContainer)
        var textViewClassTakeLook: TextView = itemView.findViewById(R.id.textViewClassTakeLook)
        var imageViewQuickLabel: ImageView = itemView.findViewById(R.id.imageViewQuickLabel)
        var layoutTotalSalePriceContainer: LinearLayout = itemView.findViewById(R.id.layoutTotalSalePriceContainer)

        init {
            imageViewHart.setOnClickListener {
                if (mOnCompleteListenerParam != null) {

                    // Uses the same mapping as onBindViewHolder, so the listener gets the absolute
                    // index in the selected tab's list.
                    val position = adapterPosition - 1 + (mPageIndex-1) * divide
                    val ci = mTotalList[mSelectTabIndex][position]

                    mOnCompleteListenerParam?.let {
                        it.onComplete(ci, position)
                    }
                }
            }

            itemView.setOnClickListener {
                val position = adapterPosition - 1 + (mPageIndex-1) * divide
                val ci = mTotalList[mSelectTabIndex][position]
                // The detail screen's boolean result becomes the class's bookmark flag, true
                // meaning "Y".
                SingleFragmentActivity.startClassDetail(mFragment.requireContext(), ci.idx) { resultCode: Boolean, userData: String? ->
                    if (resultCode) {
                        mTotalList[mSelectTabIndex][position].bookMarked = "Y"
                    } else {
                        mTotalList[mSelectTabIndex][position].bookMarked = "N"
                    }
                    // Maps the absolute index back to an adapter position. Example: page 2,
                    // absolute index 5 gives 5-4+1 = 2.
                    notifyItemChanged(position - (mPageIndex - 1) * divide + 1)
                }
                // Runs right after the detail screen is requested, without waiting for its
                // callback.
                Analytics.send(mFragment.requireContext(), ci, mAnalyticsBundle, mEventName)
            }
        }
    }

    companion object {
        /**
         * View types returned by getItemViewType and checked in onCreateViewHolder.
         */
        private const val VIEW_HEADER = 0
        private const val VIEW_BODY = 1
    }
}
