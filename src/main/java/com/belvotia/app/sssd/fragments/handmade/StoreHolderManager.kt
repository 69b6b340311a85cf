/*
 * Builds and binds the rows of a store screen list: a view-type number picks one of the inner
 * holder classes, and each holder reads its section from the first element of the StoreManagerData
 * list given to the constructor. Each holder finds its views in init, then creates its child
 * adapter on the first dataBinding and keeps it, so later binds of most holders leave the section
 * as it is. A section with no data collapses its row to zero size instead. Bookmark taps in the
 * sections go through one shared RequestCommon, and the returned state is written back into the
 * same model arrays before the adapter is refreshed. The deal section's countdown is kept in the
 * most recently created deal holder and is stopped through onDestoryView.
 */
package com.belvotia.app.sssd.fragments.handmade

import android.graphics.Rect
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.BannerViewPager2Adapter
import com.belvotia.app.sssd.adapter.StoreSssdKitAdapter
import com.belvotia.app.sssd.adapter.TodayTimeDealAdapter
import com.belvotia.app.sssd.fragments.common.BaseViewHolder
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.app.sssd.list.CardSectionCurationRecyclerViewAdapter
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.model.StoreManagerData
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.BannerInfo
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.StoreCategoryInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

/**
 * Keeps the fragment and the list whose first element feeds every section. The holders read
 * mStoreManagerList[0] directly, and only BannerHolder checks the list size first, so that element
 * must exist before any other holder is bound.
 */
class StoreHolderManager(private val mFragment: Fragment,
                         private val mStoreManagerList: ArrayList<StoreManagerData>) {
    /**
     * Shared by every bookmark callback in the holders. It is created in the class init block from
     * the fragment's activity, and each callback skips the request while it is null.
     */
    private var mRequestCommon: RequestCommon?

    private var mId: String? = null

    /**
     * Must be set through setInflater before getViewHolder runs, because getViewHolder
     * dereferences it with !! and throws while it is still null.
     */
    private var mInflater: LayoutInflater? = null
    private var mOnPageMoveListener: onPageMoveListener? = null

    /**
     * Only the most recently created deal holder is kept, so onDestoryView stops only that
     * holder's timer.
     */
    private var mTodayBigSaleDealHolder: TodayBigSaleDealHolder? = null

    fun setInflater(mInflater: LayoutInflater?) {
        this.mInflater = mInflater
    }

    /**
     * Maps the view type to a holder: 0 banner, 1 categories, 2 today's deal, 3 reply
     * recommendations, 4 popular items, 5 kit banners, 6 large-banner exhibition, and any other
     * value a card curation. Each layout is inflated with attachToRoot false, so the RecyclerView
     * attaches the view itself.
     */
    fun getViewHolder(parent: ViewGroup?, viewType: Int, id: String?): RecyclerView.ViewHolder {
        mId = id
        return when (viewType) {
            0 -> BannerHolder(
                    mInflater!!.inflate(R.layout.item_store_holder_banner_layout, parent, false))
            1 -> CategoryHolder(
                    mInflater!!.inflate(R.layout.item_store_holder_category_layout, parent, false))
            // The deal holder is remembered here so that onDestoryView can stop its countdown.
            2 -> TodayBigSaleDealHolder(
                    mInflater!!.inflate(R.layout.item_store_today_sale_deal_layout, parent, false)).also { mTodayBigSaleDealHolder = it }
            3 -> ReplyRecHolder(
                    mInflater!!.inflate(R.layout.item_store_holder_reply_rec_layout, parent, false))
            4 -> StoreReplyPopularHolder(
                    mInflater!!.inflate(R.layout.item_store_holder_recently_hobby_layout, parent, false))
            5 -> SomssiKitHolder(
                    mInflater!!.inflate(R.layout.item_store_holder_recently3_hobby_layout, parent, false))
            6 -> ExhibitionCuration(
                    mInflater!!.inflate(R.layout.item_store_holder_recently2_hobby_layout, parent, false))
            else -> CurationHolder(
                    mInflater!!.inflate(R.layout.item_store_holder_curation_layout, parent, false))
        }
    }

    /**
     * Call this when the hosting view is destroyed; it cancels the deal countdown if a deal holder
     * was created. A CountDownTimer that is not cancelled keeps ticking and keeps writing to the
     * old text views.
     */
    fun onDestoryView() {
        if (mTodayBigSaleDealHolder != null) {
            mTodayBigSaleDealHolder!!.stopDealTimer()
        }
    }

    fun setOnPageMoveListener(mOnPageMoveListener: onPageMoveListener?) {
        this.mOnPageMoveListener = mOnPageMoveListener
    }

    fun updateData(storeManagerList: ArrayList<StoreManagerData>) {}
    /**
     * Menu codes are used as view types unchanged. A code from 0 to 6 selects the matching fixed
     * section in getViewHolder, and any other code selects a curation row.
     */
    fun getCollectionViewType(menuCode: Int): Int {
        return menuCode
    }

    /**
     * Shows the top banners in a horizontally paging ViewPager2 that moves itself every three
     * seconds and lets the neighbouring pages show at the sides.
     */
    inner class BannerHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mViewPager2TopBanner: ViewPager2
        private var bannerViewPagerAdapter: BannerViewPager2Adapter? = null
        /**
         * Multiplier for the start page: the pager starts at half of this value times the banner
         * count.
         */
        private val VIEW_PAGER_MAX_SIZE = 100
        /**
         * Banner count, set on the first bind and passed to the adapter.
         */
        private var divide = 1
        /**
         * The page the auto-scroll moves to next. Both the scroll runnable and the page-change
         * callback update it.
         */
        var scrollPosition = 0
        private val rootView: View

        /**
         * Collapses the row when there are no banners. Otherwise it sets the pager up once, on the
         * first bind, and later binds leave it running.
         */
        override fun dataBinding(position: Int) {
            // Hides the row and sets the size and vertical margins of both rootView and itemView
            // to zero, so the list leaves no gap where the section would be.
            if (mStoreManagerList == null || mStoreManagerList.size == 0 || mStoreManagerList[0].bannerInfos == null || mStoreManagerList[0].bannerInfos!!.isEmpty()) {
                itemView.visibility = View.GONE
                val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                rootView.layoutParams = layoutParams
                val params = itemView.layoutParams
                params.height = 0
                params.width = 0
                itemView.layoutParams = params
                return
            }
            // A non-null adapter shows that the pager, decoration, transformer and auto-scroll are
            // already set up. Without this check, every rebind would add another decoration and
            // start another scroll loop.
            if (bannerViewPagerAdapter == null) {
                divide = mStoreManagerList[0].bannerInfos!!.size
                // Gives the pager an id based on the adapter position. The offset differs from the
                // ids of the other pager sections (310 and 350), so pagers in one list do not
                // share an id.
                mViewPager2TopBanner.id = position + 300
                mViewPager2TopBanner.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                mViewPager2TopBanner.offscreenPageLimit = 1
                val offsetPx = DisplayHelper.pxFromDp(mFragment.context, 25f)
                // Insets each page by 25dp on both sides.
                mViewPager2TopBanner.addItemDecoration(object : RecyclerView.ItemDecoration() {
                    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                        outRect.right = offsetPx
                        outRect.left = offsetPx
                    }
                })
                val currentItemHorizontalMarginPx = DisplayHelper.pxFromDp(mFragment.context, 12f)
                val pageTranslationX = currentItemHorizontalMarginPx + offsetPx
                // Moves each page toward the centre by the 12dp margin plus the 25dp inset for
                // each page of distance, so the previous and next banners show at the edges. For
                // example, at 3x density the page at position 1 moves (36 + 75) = 111px to the
                // left.
                mViewPager2TopBanner.setPageTransformer { page: View, position: Float -> page.translationX = -pageTranslationX * position }
                bannerViewPagerAdapter = BannerViewPager2Adapter(mFragment, mStoreManagerList[0].bannerInfos, divide)
                mViewPager2TopBanner.adapter = bannerViewPagerAdapter
                // Starts in the middle of the page range so the user can swipe both ways. For
                // example, 4 banners give divide 4 and a start page of 100 × 4 / 2 = 200.
                scrollPosition = VIEW_PAGER_MAX_SIZE * divide / 2
                mViewPager2TopBanner.setCurrentItem(scrollPosition, false)
                if (mViewPager2TopBanner != null) {
                    autoScroll(mViewPager2TopBanner, 3000)
                }
            }
        }

        /**
         * Moves the pager one page forward each interval, using a handler on the calling thread's
         * looper. The runnable shows scrollPosition modulo the item count and then increments it.
         * Any page selection, by swipe or by code, resets scrollPosition to the page after the
         * selected one, so after a swipe the loop goes on from the page the user left it on.
         */
        private fun autoScroll(viewPager: ViewPager2, interval: Long) {
            val handler = Handler()
            // 일정 간격으로 다음 배너로 이동
            val autoScrollRunnable = object : Runnable {
                override fun run() {
                    // With no adapter or no items, the runnable shows nothing but still schedules
                    // itself again.
                    val count = viewPager.adapter?.itemCount ?: 0
                    if (count > 0) {
                        // Example: with 400 items and scrollPosition 201, page 201 is shown and
                        // scrollPosition becomes 202. The modulo wraps back to page 0 once
                        // scrollPosition reaches the item count.
                        viewPager.setCurrentItem(scrollPosition++ % count, true)
                    }
                    handler.postDelayed(this, interval)
                }
            }
            viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    // After a swipe to page 37, the next automatic move goes to page 38.
                    scrollPosition = position + 1
                }
            })
            // The first run happens at once; when the pager is attached again later, scrolling
            // restarts after a full interval.
            handler.post(autoScrollRunnable)
            // Scrolling stops while the pager is off the window and starts again when it returns.
            viewPager.addOnAttachStateChangeListener(object : View.OnAttachStateChangeListener {
                override fun onViewAttachedToWindow(v: View) {
                    // Removing the queued runnable first keeps a single scroll loop when the
                    // attach happens while the runnable is still queued.
                    handler.removeCallbacks(autoScrollRunnable)
                    handler.postDelayed(autoScrollRunnable, interval)
                }

                override fun onViewDetachedFromWindow(v: View) {
                    handler.removeCallbacks(autoScrollRunnable)
                }
            })
        }

        /**
         * Sizes the banner row to the full device width and a height of (device width − 50dp) ×
         * 281 / 328. For example, 1080px wide at 3x density gives 930 × 281 / 328 = 796px after
         * integer division.
         */
        init {
            mViewPager2TopBanner = itemView.findViewById(R.id.viewPager)
            rootView = itemView.findViewById(R.id.rootView)
            val layoutParams = rootView.layoutParams
            val flp = layoutParams as RecyclerView.LayoutParams
            val deviceWidth = DisplayHelper.getDeviceWidth(mFragment.context)
            val height = deviceWidth - DisplayHelper.pxFromDp(mFragment.context, 50f)
            flp.width = deviceWidth
            flp.height = height * 281 / 328
        }
    }

    /**
     * Shows the store categories in a grid of 5 columns, or 4 when DisplayHelper reports a
     * foldable phone, with an optional extra DIY kit category inserted.
     */
    inner class CategoryHolder(itemView: View) : BaseViewHolder(itemView) {
        private val recyclerViewCategory: RecyclerView
        private var adapter: StoreCategoryAdapter? = null
        private val rootView: View
        override fun dataBinding(position: Int) {
            // Collapses the row when there are no categories, in the same way as the banner row.
            if (mStoreManagerList[0].storeCategoryInfos == null || mStoreManagerList[0].storeCategoryInfos!!.size == 0) {
                itemView.visibility = View.GONE
                val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                rootView.layoutParams = layoutParams
                val params = itemView.layoutParams
                params.height = 0
                params.width = 0
                itemView.layoutParams = params
                return
            }
            // The adapter is built once, so this holder does not pick up later changes to the
            // category data.
            if (adapter == null) {
                var categoryInfos = mStoreManagerList[0].storeCategoryInfos
                // diyKitCategoryPosition is 1-based, and both null and 0 mean there is no extra
                // category. The value becomes a 0-based insert index, so position 3 puts the DIY
                // kit third. It must lie between 1 and size + 1; otherwise MutableList.add throws
                // IndexOutOfBoundsException.
                if (mStoreManagerList[0].diyKitCategoryPosition != null && mStoreManagerList[0].diyKitCategoryPosition != 0) {
                    // 카테고리 리스트를 MutableList로 변환
                    val updatedList = mStoreManagerList[0].storeCategoryInfos!!
                            .toMutableList()

                    // DIY 키트 카테고리 추가
                    val diyKitCategory = StoreCategoryInfo().apply {
                        mainCategoryId = 10
                        mainCategoryName = "DIY키트"
                    }
                    updatedList.add(mStoreManagerList[0].diyKitCategoryPosition!! - 1, diyKitCategory)
                    // 업데이트된 리스트로 데이터 갱신
                    categoryInfos = updatedList.toTypedArray() // 리스트를 배열로 변환
                }

                // Receives the main categories and the possibly extended list. The array in the
                // model stays unchanged because the insert works on the new list made by
                // toMutableList.
                adapter = StoreCategoryAdapter(mFragment, mStoreManagerList[0].storeMainCategoryInfos, categoryInfos)
                adapter!!.addStoreCategoryAll()
                recyclerViewCategory.adapter = adapter
            }
        }

        init {
            rootView = itemView.findViewById(R.id.rootView)
            recyclerViewCategory = itemView.findViewById(R.id.recyclerViewCategory)
            recyclerViewCategory.layoutManager = if (DisplayHelper.getFolderablePhone(mFragment.context)) {
                GridLayoutManager(mFragment.activity, 4)
            } else {
                GridLayoutManager(mFragment.activity, 5)
            }
        }
    }

    /**
     * Shows the special-price items in a paging ViewPager2 with dots, and a countdown split into
     * two-digit hour, minute and second fields with one TextView per digit.
     */
    inner class TodayBigSaleDealHolder(itemView: View) : BaseViewHolder(itemView) {
        private var mTextViewHour1: TextView?
        private var mTextViewHour2: TextView?
        private var mTextViewMin1: TextView?
        private var mTextViewMin2: TextView?
        private var mTextViewSec1: TextView?
        private var mTextViewSec2: TextView?
        var viewpager2SaleDeal: ViewPager2
        private val dotsIndicator: DotsIndicator
        var todayTimeDealAdapter: TodayTimeDealAdapter? = null
        /**
         * Created on the first successful bind and cancelled through stopDealTimer.
         */
        private var mCountDownTimer: CountDownTimer? = null
        private var mStartTime: Long = 0
        /**
         * Countdown length in milliseconds, taken from the curation's expiredTimeMils and passed
         * to the CountDownTimer as its total. It stays 0 when that value is null.
         */
        private var mRemindTime: Long = 0
        private val rootView: View

        init {
            viewpager2SaleDeal = itemView.findViewById(R.id.viewpager2SaleDeal)
            dotsIndicator = itemView.findViewById(R.id.dotIndicator)
            mTextViewHour1 = itemView.findViewById(R.id.textViewHour1)
            mTextViewHour2 = itemView.findViewById(R.id.textViewHour2)
            mTextViewMin1 = itemView.findViewById(R.id.textViewMin1)
            mTextViewMin2 = itemView.findViewById(R.id.textViewMin2)
            mTextViewSec1 = itemView.findViewById(R.id.textViewSec1)
            mTextViewSec2 = itemView.findViewById(R.id.textViewSec2)
            rootView = itemView.findViewById(R.id.rootView)
            /* 특가 정보 보기 */itemView.findViewById<View>(R.id.textViewCurationMore).setOnClickListener {
                if (mStoreManagerList[0].specialPriceCurationInfo != null) {
                    SingleFragmentActivity.startStoreCuration(mFragment.context, mStoreManagerList[0].specialPriceCurationInfo!!.idx)
                }
            }
        }

        /**
         * Everything here, including the collapse check, runs only while no adapter exists. Once
         * the section is bound, later binds neither rebuild it nor hide it.
         */
        override fun dataBinding(position: Int) {
            if (todayTimeDealAdapter == null) {
                // Collapses the row when the curation or its item array is missing; an empty array
                // still shows the section.
                if (mStoreManagerList[0].specialPriceCurationInfo == null || mStoreManagerList[0].specialPriceCurationInfo!!.storeItemList == null) {
                    itemView.visibility = View.GONE
                    val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
                    layoutParams.width = 0
                    layoutParams.height = 0
                    layoutParams.topMargin = 0
                    layoutParams.bottomMargin = 0
                    rootView.layoutParams = layoutParams
                    val params = itemView.layoutParams
                    params.height = 0
                    params.width = 0
                    itemView.layoutParams = params
                    return
                }
                mStartTime = System.currentTimeMillis()
                if (mStoreManagerList[0].specialPriceCurationInfo!!.expiredTimeMils != null) {
                    // Also copies the expiry into the top-level model, replacing any value it
                    // held.
                    mStoreManagerList[0].expiredTimeMils = mStoreManagerList[0].specialPriceCurationInfo!!.expiredTimeMils
                    mRemindTime = mStoreManagerList[0].expiredTimeMils!!
                }
                viewpager2SaleDeal.id = position + 350
                viewpager2SaleDeal.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                viewpager2SaleDeal.offscreenPageLimit = 1

                // Drops null entries and writes the compacted array back into the model, so the
                // adapter and the bookmark callback below index the same array. For example, [A,
                // null, B] becomes [A, B], and B is at index 1 in both.
                val storeItemInfos = ArrayList<StoreItemInfo>()
                if (mStoreManagerList[0].specialPriceCurationInfo!!.storeItemList != null) {
                    for (storeItemInfo in mStoreManagerList[0].specialPriceCurationInfo!!.storeItemList!!) {
                        if (storeItemInfo != null) {
                            storeItemInfos.add(storeItemInfo)
                        }
                    }
                }
                if (mStoreManagerList[0].specialPriceCurationInfo != null) {
                    mStoreManagerList[0].specialPriceCurationInfo!!.storeItemList = storeItemInfos.toTypedArray<StoreItemInfo>()
                }
                todayTimeDealAdapter = TodayTimeDealAdapter(mFragment, if (mStoreManagerList[0].specialPriceCurationInfo != null) mStoreManagerList[0].specialPriceCurationInfo!!.storeItemList else null)
                viewpager2SaleDeal.adapter = todayTimeDealAdapter
                // Links the dots to the pager after its adapter is set.
                dotsIndicator.setViewPager2(viewpager2SaleDeal)
                // A tap sends the item to RequestCommon with type "S". The result callback turns
                // the reported index into an Int with toString().toInt(), sets bookMarked to "Y"
                // or "N" on that model item, and passes the whole array back to the adapter. A
                // non-numeric index makes toInt throw NumberFormatException, and an index past the
                // array end makes get throw.
                todayTimeDealAdapter?.setOnBookMarkClickListener{ `object`, indexValue ->
                    if (mRequestCommon != null) {
                        mRequestCommon!!.requestBookMark(`object`, "S") { bookmarked, errorMessage ->
                            val index = indexValue.toString().toInt()
                            if (bookmarked) {
                                val storeItemInfo = mStoreManagerList[0].specialPriceCurationInfo?.storeItemList?.get(index)
                                if (storeItemInfo != null) {
                                    storeItemInfo.bookMarked = "Y"
                                }
                            } else {
                                val storeItemInfo = mStoreManagerList[0].specialPriceCurationInfo?.storeItemList?.get(index)
                                if (storeItemInfo != null) {
                                    storeItemInfo.bookMarked = "N"
                                }
                            }
                            todayTimeDealAdapter?.updateData(if (mStoreManagerList[0].specialPriceCurationInfo != null) mStoreManagerList[0].specialPriceCurationInfo!!.storeItemList else null)
                        }
                    }
                }
                // Starts the countdown last, after mRemindTime has been set above.
                saleDealTimer()
            }
        }

        /**
         * Cancels the running countdown and then calls its onFinish, which is empty here. The
         * timer field keeps its value.
         */
        fun stopDealTimer() {
            if (mCountDownTimer != null) {
                if (mCountDownTimer != null) {
                    mCountDownTimer!!.cancel()
                }
                if (mCountDownTimer != null) {
                    mCountDownTimer!!.onFinish()
                }
            }
        }

        /**
         * Starts the countdown only when no timer exists yet. When a timer already exists, the
         * call cancels it and returns without starting another.
         */
        fun saleDealTimer() {
            if (mCountDownTimer != null) {
                if (mCountDownTimer != null) {
                    mCountDownTimer!!.cancel()
                }
                if (mCountDownTimer != null) {
                    mCountDownTimer!!.onFinish()
                }
                return
            }
            // Ticks once a second until mRemindTime has run out.
            mCountDownTimer = object : CountDownTimer(mRemindTime, 1000) {
                override fun onTick(millisUntilFinished: Long) {
                    // 남은 시간을 시/분/초 두 자리씩 표시
                    val seconds = millisUntilFinished / 1000
                    // Example: 3,725,000 ms left is 3725 s, shown as 01 hours (3725 / 3600), 02
                    // minutes (125 / 60) and 05 seconds (3725 % 60).
                    setTimerTextView(String.format("%02d", seconds / 3600), mTextViewHour1!!, mTextViewHour2!!)
                    setTimerTextView(String.format("%02d", seconds % 3600 / 60), mTextViewMin1!!, mTextViewMin2!!)
                    setTimerTextView(String.format("%02d", seconds % 60), mTextViewSec1!!, mTextViewSec2!!)
                }

                override fun onFinish() {}
            }.start()
        }

        /**
         * Puts the first character of the two-digit string in the first view and the second
         * character in the second view. A null time clears both views, and a string shorter than
         * two characters makes substring throw.
         */
        fun setTimerTextView(time: String?, textViewTime1: TextView, textViewTime2: TextView) {
            textViewTime1.text = time?.substring(0, 1)
            textViewTime2.text = time?.substring(1, 2)
        }
    }

    /**
     * 추천 리스트
     */
    inner class ReplyRecHolder(itemView: View) : BaseViewHolder(itemView) {
        var recyclerViewReply: RecyclerView
        var storeReplyRecommendAdapter: StoreReplyRecAdapter? = null
        /**
         * The largest height the list has reached while scrolling. It starts at 0 and only grows.
         */
        private var minHeight = 0
        private val rootView: View

        /**
         * Collapses the row when the reply curation or its list is missing. Otherwise it creates a
         * horizontal adapter once, together with a bookmark listener and a scroll listener that
         * keeps the row's minimum height.
         */
        override fun dataBinding(position: Int) {
            if (mStoreManagerList[0].replyCurationInfo == null || mStoreManagerList[0].replyCurationInfo!!.replyInfoList == null) {
                itemView.visibility = View.GONE
                val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                rootView.layoutParams = layoutParams
                val params = itemView.layoutParams
                params.height = 0
                params.width = 0
                itemView.layoutParams = params
                return
            }
            if (storeReplyRecommendAdapter == null) {
                storeReplyRecommendAdapter = StoreReplyRecAdapter(mFragment, mStoreManagerList[0].replyCurationInfo!!.replyInfoList)
                recyclerViewReply.adapter = storeReplyRecommendAdapter
                // This listener ignores bookmark taps, so this section sends no bookmark request.
                storeReplyRecommendAdapter?.setOnBookMarkClickListener(object : OnCompleteListenerParam {
                    override fun onComplete(`object`: Any?, indexValue: Any?) {}
                })
                recyclerViewReply.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // 스크롤 중 높이가 줄어들지 않도록 최소 높이 유지
                        if (recyclerView.height > minHeight) {
                            // The first scroll fixes the current height as the minimum. For
                            // example, heights 300, 280 and 320 leave a minimum of 320.
                            minHeight = recyclerView.height
                            recyclerView.minimumHeight = minHeight
                        }
                    }
                })
            }
        }

        init {
            recyclerViewReply = itemView.findViewById(R.id.recyclerViewReply)
            rootView = itemView.findViewById(R.id.rootView)
            if (recyclerViewReply != null) {
                recyclerViewReply.layoutManager = LinearLayoutManager(mFragment.context, LinearLayoutManager.HORIZONTAL, false)
            }
            // The more area opens the reply curation by its idx and does nothing while the
            // curation is missing.
            itemView.findViewById<View>(R.id.layoutMoreContainer).setOnClickListener { view: View? -> mStoreManagerList[0].replyCurationInfo?.let { SingleFragmentActivity.startStoreCuration(mFragment.context, it.idx) } }
        }
    }

    /**
     * Pages through the popular items in a ViewPager2 whose adapter is created from the hosting
     * activity, with dots under the pager.
     */
    inner class StoreReplyPopularHolder(itemView: View) : BaseViewHolder(itemView) {
        var mStoreRecViewPager2: ViewPager2
        var storeReplyPopFragmentAdapter: StoreReplyPopFragmentAdapter? = null
        private val dotsIndicator: DotsIndicator
        private val rootView: View
        override fun dataBinding(position: Int) {
            // Collapses the row when the popular item list is missing or empty. The first element
            // of the model list must exist.
            if (mStoreManagerList == null || mStoreManagerList[0].popStoreItemInfoList == null || mStoreManagerList[0].popStoreItemInfoList!!.size == 0) {
                itemView.visibility = View.GONE
                val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                rootView.layoutParams = layoutParams
                val params = itemView.layoutParams
                params.height = 0
                params.width = 0
                itemView.layoutParams = params
                return
            }
            if (storeReplyPopFragmentAdapter == null) {
                if (mStoreRecViewPager2 != null) {
                    // The offset of 310 keeps this pager's id apart from the ids of the banner and
                    // deal pagers.
                    mStoreRecViewPager2.id = position + 310
                    mStoreRecViewPager2.orientation = ViewPager2.ORIENTATION_HORIZONTAL
                    mStoreRecViewPager2.offscreenPageLimit = 1
                }
                val popStoreItemInfoList = mStoreManagerList[0].popStoreItemInfoList
                // requireActivity throws IllegalStateException when the fragment is not attached
                // to an activity.
                storeReplyPopFragmentAdapter = StoreReplyPopFragmentAdapter(mFragment.requireActivity(), popStoreItemInfoList)
                mStoreRecViewPager2.adapter = storeReplyPopFragmentAdapter
                dotsIndicator.setViewPager2(mStoreRecViewPager2)
            }
        }

        init {
            mStoreRecViewPager2 = itemView.findViewById(R.id.recyclerViewPopular)
            dotsIndicator = itemView.findViewById(R.id.dotIndicator)
            rootView = itemView.findViewById(R.id.rootView)
            // While the fragment has a context, the more link opens the recommendation list with
            // the popular items and the popularity sort label.
            itemView.findViewById<View>(R.id.textViewClassMore).setOnClickListener { view: View? ->
                if (mFragment.context != null) {
                    SingleFragmentActivity.startStoreRecommandList(mFragment.context, mStoreManagerList[0].popStoreItemInfoList, null, 1, mFragment.requireContext().resources.getString(R.string.sort_popularity))
                }
            }
        }
    }

    inner class DefaultBannerHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun dataBinding(position: Int) {}
    }

    inner class SpecialExhibitionHolder(itemView: View) : BaseViewHolder(itemView) {
        override fun dataBinding(position: Int) {}
    }

    /**
     * Shows a large banner image above a vertical list of the curation's store items. Tapping the
     * row or its more link opens that curation.
     */
    inner class ExhibitionCuration(itemView: View) : BaseViewHolder(itemView) {
        var recyclerViewExhibitionCuration: RecyclerView
        var exhibitionCurationAdapter: StoreExhibitionCurationAdapter? = null
        var imageViewBanner: ImageView
        var storeItemList: Array<StoreItemInfo>? = null
        var rootView: View

        init {
            imageViewBanner = itemView.findViewById(R.id.imageViewBanner)
            rootView = itemView.findViewById(R.id.rootView)
            recyclerViewExhibitionCuration = itemView.findViewById(R.id.recyclerViewExhibitionCuration)
            // Sizes the banner to the device width at a 375:324 ratio; for example, 1080px wide
            // gives 1080 × 324 / 375 = 933px high after integer division. The cast needs the
            // image's layout params to be LinearLayout.LayoutParams.
            val layoutParams = imageViewBanner.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = DisplayHelper.getDeviceWidth(mFragment.context)
            layoutParams.height = layoutParams.width * 324 / 375
            imageViewBanner.layoutParams = layoutParams
            recyclerViewExhibitionCuration.layoutManager = LinearLayoutManager(mFragment.context)
            itemView.findViewById<View>(R.id.textViewMore).setOnClickListener { view: View? ->
                if (mStoreManagerList[0].largeBannerCurationInfo != null) {
                    SingleFragmentActivity.startStoreCuration(mFragment.context, mStoreManagerList[0].largeBannerCurationInfo!!.idx)
                }
            }
            itemView.setOnClickListener { view: View? ->
                if (mStoreManagerList[0].largeBannerCurationInfo != null) {
                    SingleFragmentActivity.startStoreCuration(mFragment.context, mStoreManagerList[0].largeBannerCurationInfo!!.idx)
                }
            }
        }

        /**
         * Collapses the row when the curation is missing or its item array is missing or empty.
         * Otherwise, on the first bind, it loads the banner with GlideWrapper, builds the adapter,
         * and handles bookmark taps like the deal section, with type "S" and this curation's own
         * array.
         */
        override fun dataBinding(position: Int) {
            if (mStoreManagerList[0].largeBannerCurationInfo == null || mStoreManagerList[0].largeBannerCurationInfo!!.storeItemList == null || mStoreManagerList[0].largeBannerCurationInfo!!.storeItemList!!.size == 0) {
                itemView.visibility = View.GONE
                val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                rootView.layoutParams = layoutParams
                val params = itemView.layoutParams
                params.height = 0
                params.width = 0
                itemView.layoutParams = params
                return
            }
            if (exhibitionCurationAdapter == null) {
                GlideWrapper.LoadImage(mFragment.activity, mStoreManagerList[0].largeBannerCurationInfo!!.thumbUrl, imageViewBanner)
                // Stored in a field, but the bookmark callback reads the array from the model.
                // Both refer to the same array until the model's curation is replaced.
                storeItemList = mStoreManagerList[0].largeBannerCurationInfo!!.storeItemList
                exhibitionCurationAdapter = StoreExhibitionCurationAdapter(mFragment, storeItemList)
                recyclerViewExhibitionCuration.adapter = exhibitionCurationAdapter
                if (exhibitionCurationAdapter != null) {
                    exhibitionCurationAdapter?.setOnBookMarkClickListener { `object`, indexValue ->
                        if (mRequestCommon != null) {
                            mRequestCommon!!.requestBookMark(`object`, "S") { bookmarked, errorMessage ->
                                val index = indexValue.toString().toInt()
                                if (bookmarked) {
                                    val storeItemInfo = mStoreManagerList[0].largeBannerCurationInfo?.storeItemList?.get(index)
                                    if (storeItemInfo != null) {
                                        storeItemInfo.bookMarked = "Y"
                                    }
                                } else {
                                    val storeItemInfo = mStoreManagerList[0].largeBannerCurationInfo?.storeItemList?.get(index)
                                    if (storeItemInfo != null) {
                                        storeItemInfo.bookMarked = "N"
                                    }
                                }
                                exhibitionCurationAdapter?.updateData(if (mStoreManagerList[0].largeBannerCurationInfo != null) mStoreManagerList[0].largeBannerCurationInfo!!.storeItemList else null)
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Horizontal list of kit banners; unlike most sections, it refreshes its adapter on every
     * bind.
     */
    inner class SomssiKitHolder(itemView: View) : BaseViewHolder(itemView) {
        private val recyclerViewSssKit: RecyclerView
        var storeSssdKitAdapter: StoreSssdKitAdapter? = null
        var minHeight = 0
        var bannerInfoList: List<BannerInfo>
        var rootView: View

        override fun dataBinding(position: Int) {
            // Only a null list collapses the row; an empty list still shows the section with no
            // items.
            if (mStoreManagerList[0].sKitBannerList == null) {
                itemView.visibility = View.GONE
                val layoutParams = rootView.layoutParams as RecyclerView.LayoutParams
                layoutParams.width = 0
                layoutParams.height = 0
                layoutParams.topMargin = 0
                layoutParams.bottomMargin = 0
                rootView.layoutParams = layoutParams
                val params = itemView.layoutParams
                params.height = 0
                params.width = 0
                itemView.layoutParams = params
                return
            }
            // The first bind creates the adapter. Later binds pass the current list through
            // updateData, so changes in the model show up.
            bannerInfoList = mStoreManagerList[0].sKitBannerList!!
            if (storeSssdKitAdapter == null) {
                storeSssdKitAdapter = StoreSssdKitAdapter(mFragment, bannerInfoList)
                recyclerViewSssKit.adapter = storeSssdKitAdapter
            } else {
                storeSssdKitAdapter!!.updateData(bannerInfoList)
            }
        }

        init {
            recyclerViewSssKit = itemView.findViewById(R.id.recyclerViewSssKit)
            bannerInfoList = ArrayList()
            rootView = itemView.findViewById(R.id.rootView)
            val linearLayoutManager = LinearLayoutManager(mFragment.activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerViewSssKit.layoutManager = linearLayoutManager
            // Tapping the title opens a fixed curation id unless Const.isAppErrorCheck returns
            // true for the fragment.
            itemView.findViewById<View>(R.id.layoutSomssiKitTitleContainer).setOnClickListener { view: View? -> if (!Const.isAppErrorCheck(mFragment)) SingleFragmentActivity.startStoreCuration(mFragment.activity, 213) }
        }
    }

    /**
     * Shows one card curation: a title, a subtitle and a horizontal list that can hold both
     * classes and store items. Adapter position 7 maps to the first entry of cardCurationList,
     * because view types 0 to 6 are the fixed sections.
     */
    inner class CurationHolder(itemView: View) : BaseViewHolder(itemView) {
        private var recyclerView: RecyclerView
        private val textViewTitle: TextView
        private val textViewDescription: TextView
        private var adapter: CardSectionCurationRecyclerViewAdapter? = null
        /**
         * The curation index from the latest bind. The bookmark callback reads it when a tap
         * arrives, so a recycled holder updates the curation it shows at that moment.
         */
        private var curationIndex = 0
        /**
         * Starts at 249dp and only grows as the list scrolls.
         */
        var minHeight = 0

        override fun dataBinding(position: Int) {
            // Example: position 9 binds cardCurationList[2]. The title and subtitle are set on
            // every bind, even after the adapter exists.
            val index = position - 7
            curationIndex = index
            textViewTitle.text = mStoreManagerList[0].cardCurationList?.get(index)?.title
            textViewDescription.text = mStoreManagerList[0].cardCurationList?.get(index)?.subTitle
            if (adapter == null) {
                adapter = CardSectionCurationRecyclerViewAdapter(mFragment, mStoreManagerList[0].cardCurationList?.get(index)?.classList, mStoreManagerList[0].cardCurationList?.get(index)?.storeItemList, false)
                // The analytics setup runs in a try block that ignores its exceptions, so a
                // failure there does not stop the adapter from being attached.
                try {
                    val analyticsArgu = Bundle()
                    analyticsArgu.putString("category", "store_curation")
                    adapter?.setAnalyticsBundle(analyticsArgu)
                    adapter?.setEventName("store_item_click")
                } catch (e: java.lang.Exception) {
                }
                adapter?.setCouponSaleHide(true)
                recyclerView.adapter = adapter
                recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                    override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                        super.onScrolled(recyclerView, dx, dy)
                        // 스크롤 중 높이가 줄어들지 않도록 최소 높이 유지
                        if (recyclerView.height > minHeight) {
                            minHeight = recyclerView.height
                            recyclerView.minimumHeight = minHeight
                        }
                    }
                })
                // The type of the tapped object picks the bookmark request: "C" and the curation's
                // classList for a ClassInfo, "S" and its storeItemList for a StoreItemInfo. Any
                // other type sends nothing. After the result, the item's bookMarked becomes "Y" or
                // "N", and the matching list goes back to the adapter.
                adapter?.setOnBookMarkClickListener(OnCompleteListenerParam { `object`, indexValue ->
                    val index = curationIndex
                    if (`object` is ClassInfo) {
                        if (mRequestCommon != null) {
                            mRequestCommon!!.requestBookMark(`object`, "C") { bookmarked, errorMessage ->
                                val itemIndex = indexValue.toString().toInt()
                                if (bookmarked) {
                                    // These lookups use !!, so they throw when the curation list,
                                    // the class list or the item is null.
                                    val classInfo = mStoreManagerList[0].cardCurationList!![index].classList!![itemIndex]
                                    classInfo!!.bookMarked = "Y"
                                } else {
                                    val classInfo = mStoreManagerList[0].cardCurationList!![index].classList!![itemIndex]
                                    classInfo!!.bookMarked = "N"
                                }
                                adapter!!.updateClassList(mStoreManagerList[0].cardCurationList!![index].classList)
                            }
                        }
                    } else if (`object` is StoreItemInfo) {
                        if (mRequestCommon != null) {
                            mRequestCommon!!.requestBookMark(`object`, "S") { bookmarked, errorMessage ->
                                val itemIndex = indexValue.toString().toInt()
                                if (bookmarked) {
                                    val classInfo = mStoreManagerList[0].cardCurationList!![index].storeItemList[itemIndex]
                                    classInfo!!.bookMarked = "Y"
                                } else {
                                    val classInfo = mStoreManagerList[0].cardCurationList!![index].storeItemList[itemIndex]
                                    classInfo!!.bookMarked = "N"
                                }
                                if (adapter != null) {
                                    adapter!!.updateStoreList(mStoreManagerList[0].cardCurationList!![index].storeItemList)
                                }
                            }
                        }
                    }
                })
            } else {
                // When a recycled holder is bound to another position, that curation's lists are
                // passed to the existing adapter.
                mStoreManagerList[0].cardCurationList?.get(index)?.let {
                    adapter!!.updateClassList(it.classList)
                    adapter!!.updateStoreList(it.storeItemList)
                }
            }
        }

        /**
         * Gives the list a minimum height of 249dp, so the row keeps that height even when the
         * list is empty.
         */
        init {
            recyclerView = itemView.findViewById(R.id.recyclerView)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewDescription = itemView.findViewById(R.id.textViewDescription)
            val layoutBottomContainer = itemView.findViewById<View>(R.id.layoutBottomContainer)
            // Reads adapterPosition at click time, so the more area opens the curation that the
            // row shows now; for example, position 8 opens cardCurationList[1].
            layoutBottomContainer.setOnClickListener { v: View? ->
                val index = adapterPosition - 7
                SingleFragmentActivity.startStoreCuration(mFragment.activity, mStoreManagerList[0].cardCurationList?.get(index)!!.idx)
            }
            val linearLayoutManager = LinearLayoutManager(mFragment.activity)
            linearLayoutManager.orientation = LinearLayoutManager.HORIZONTAL
            recyclerView.layoutManager = linearLayoutManager
            minHeight = DisplayHelper.pxFromDp(itemView.context, 249f)
            recyclerView.minimumHeight = minHeight
        }
    }

    /**
     * Runs after the property initializers above, so mRequestCommon is set before any holder can
     * be created.
     */
    init {
        mRequestCommon = RequestCommon(mFragment.activity)
    }
}
