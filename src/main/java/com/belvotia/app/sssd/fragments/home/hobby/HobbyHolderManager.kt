/*
 * Builds and binds the rows of a hobby home list, where an integer view type from 0 to 7 selects
 * one of eight inner view holder classes and its layout. Every holder reads the shared list of
 * HobbyManagerData passed to the constructor; most section data comes from element 0, while some
 * holders index by the bound position. A row whose data is missing is collapsed to zero size and
 * hidden instead of being removed from the list. Holders that need an adapter build it on their
 * first bind and keep it afterwards. Bookmark toggles go through the shared RequestCommon, update
 * the in-memory item flag, and then refresh the owning adapter.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.common.TypeL1Adapter
import com.belvotia.app.sssd.fragments.common.BaseViewHolder
import com.belvotia.app.sssd.fragments.diyhome.adapter.ReplyRecAdapter
import com.belvotia.app.sssd.fragments.home.main.HomeTopBannerPagerAdapter
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.app.sssd.list.CardSectionCurationRecyclerViewAdapter
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.viewpager.ClassReplyViewPager
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ClassInfo
import java.util.Random

/**
 * Creates the row holders for one fragment; setInflater must be called before getViewHolder,
 * because each view type inflates with the stored inflater through a non-null assertion.
 */
class HobbyHolderManager(val mFragment: Fragment
                                , val mHobbyManagerDataList: List<HobbyManagerData>) {
    /**
     * Stays null until setInflater is called; getViewHolder throws a NullPointerException for any
     * mapped view type while it is null.
     */
    private var mInflater : LayoutInflater? = null
    private var mOnPageMoveListener: onPageMoveListener? = null
    var mRequestCommon: RequestCommon? = null
    private var mId: String? = null
    /**
     * requireActivity throws if the fragment is not attached, so the manager has to be constructed
     * while the fragment has an activity.
     */
    init {
        if (mRequestCommon == null) {
            mRequestCommon = RequestCommon(mFragment.requireActivity())
        }
    }
    /**
     * Replaces the inflater that all later getViewHolder calls use.
     */
    fun setInflater(Inflater: LayoutInflater?) {
        mInflater = Inflater
    }
    /**
     * Stores the id, then maps viewType to a layout and holder: 0 full top banner, 1 curation, 2
     * recommendation, 3 reply pager, 4 banner pager, 5 two-column category grid, 6 big horizontal
     * list, 7 hobby place list.
     */
    fun getViewHolder(parent: ViewGroup?, viewType: Int, id: String?): RecyclerView.ViewHolder? {
        mId = id
        var viewholder: RecyclerView.ViewHolder? = null
        when (viewType) {
            0 -> {
                val view = mInflater!!.inflate(R.layout.item_hobby_holder_top_banner_layout, parent, false)
                viewholder = FullTopBannerHolder(view)
            }
            1 -> {
                val view = mInflater!!.inflate(R.layout.item_hobby_holder_curation_layout, parent, false)
                viewholder = CurationHolder(view)
            }
            2 -> {
                val view = mInflater!!.inflate(R.layout.item_home_holder_hobby_load_layout, parent, false)
                viewholder = RecommandHolder(view)
            }
            3 -> {
                val view = mInflater!!.inflate(R.layout.item_hobby_holder_reply_layout, parent, false)
                viewholder = ReplyRecHolder(view)
            }
            4 -> {
                val view = mInflater!!.inflate(R.layout.item_hobby_holder_banner_layout, parent, false)
                viewholder = BannerHolder(view)
            }
            5 -> {
                val view = mInflater!!.inflate(R.layout.item_hobby_holder_two_by_layout, parent, false)
                viewholder = TwoByHolder(view)
            }
            6 -> {
                val view = mInflater!!.inflate(R.layout.item_hobby_holder_big_horizontal_layout, parent, false)
                viewholder = BigHorizontalHolder(view)
            }
            7 -> {
                val view = mInflater!!.inflate(R.layout.item_hobby_holder_hobby_layout, parent, false)
                viewholder = HobbyHolder(view)
            }
        }
        // Any viewType outside 0 to 7 matches no branch, so the result is null.
        return viewholder
    }

    fun setOnPageMoveListener(eventListener: onPageMoveListener?) {
        mOnPageMoveListener = eventListener
    }

    /**
     * Returns the menu code unchanged, so a menu code only yields a holder from getViewHolder if
     * it is between 0 and 7.
     */
    fun getCollectionViewType(menuCode: Int): Int {
        return menuCode
    }

    /**
     * Shows a full-width image with a title for the row at its bound position.
     */
    inner class FullTopBannerHolder(itemView: View) : BaseViewHolder(itemView) {
        var imageView : ImageView
        var textViewTitle : TextView
        var rootView : RelativeLayout

        init {
            imageView = itemView.findViewById(R.id.imageView)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            rootView = itemView.findViewById(R.id.rootView)
            var params =
                imageView.layoutParams as RelativeLayout.LayoutParams
            params.width =
                DisplayHelper.getDeviceWidth(mFragment.requireActivity() as Context)
            // Keeps a 360:174 aspect ratio with integer math; a 1080 px wide device gives 1080 *
            // 174 / 360 = 522 px.
            params.height = params.width * 174 / 360
            imageView.layoutParams = params
        }

        /**
         * Loads the image only when a URL is present, so a null URL leaves whatever the view
         * showed before; the title is set either way.
         */
        override fun dataBinding(position: Int) {
            if (mHobbyManagerDataList[position].thumbUrl != null) {
                GlideWrapper.LoadImage(mFragment, mHobbyManagerDataList[position].thumbUrl, imageView)
            }
            textViewTitle.text = mHobbyManagerDataList[position]?.thumbTitle
        }
    }


    /**
     * Shows a horizontal card list of classes available today, with a fixed title and description.
     */
    inner class CurationHolder(itemView: View) : BaseViewHolder(itemView) {
        var recyclerViewCuration: RecyclerView
        var textViewTitle: TextView
        var textViewDescription: TextView
        var rootView : LinearLayout
        var adapter: CardSectionCurationRecyclerViewAdapter? = null

        init {
            recyclerViewCuration = itemView.findViewById(R.id.recyclerViewCuration)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewDescription = itemView.findViewById(R.id.textViewDescription)
            rootView = itemView.findViewById(R.id.rootView)
            recyclerViewCuration.layoutManager = LinearLayoutManager(mFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }

        override fun dataBinding(position: Int) {
            // The hide check reads element 0, but the adapter below is built from the element at
            // the bound position.
            if (mHobbyManagerDataList[0]?.todayPossibleClassList == null || mHobbyManagerDataList[0]?.todayPossibleClassList!!.size == 0) {
                // Collapsing both views to zero size and zero margins and padding keeps the hidden
                // row from taking up space in the parent RecyclerView.
                rootView.visibility = View.GONE
                itemView.visibility = View.GONE
                // The cast requires rootView's layout params to be RecyclerView.LayoutParams,
                // meaning rootView is the view the RecyclerView lays out; any other params type
                // throws ClassCastException.
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.width = 0
                params.height = 0
                params.topMargin = 0
                params.bottomMargin = 0
                rootView.setPadding(0, 0, 0, 0)
                rootView.layoutParams = params
                val itemLayoutParams = itemView.layoutParams
                itemLayoutParams.height = 0
                itemLayoutParams.width = 0
                itemView.layoutParams = itemLayoutParams
            } else {
                when {
                    // The adapter, texts and listeners are set only on this holder's first
                    // non-empty bind; later binds leave them unchanged.
                    adapter == null -> {
                        textViewTitle.text = "오늘 수업있어요!"
                        textViewDescription.text = "당일 수강 가능한 클래스"
                        adapter = CardSectionCurationRecyclerViewAdapter(mFragment,
                            mHobbyManagerDataList[position].todayPossibleClassList,
                            null, false)
                        adapter!!.setCouponSaleHide(true)
                        adapter?.setAnalyticsBundle(mHobbyManagerDataList[position].analyticsBundle)
                        adapter?.setEventName("list_item_click")
                        // The bookmark callback sends the key with type "C"; the reported index is
                        // turned into an Int through its string form, so a non-numeric value
                        // throws NumberFormatException.
                        adapter?.setOnBookMarkClickListener { bookMarkKey, indexValue ->
                            mRequestCommon?.requestBookMark(
                                bookMarkKey,
                                "C"
                            ) { isBookMarked: Boolean, message: String? ->
                                val index =
                                    indexValue.toString().toInt()
                                // A successful add marks the item "Y" and logs a wishlist event
                                // with the analytics bundle from element 0; any other result marks
                                // it "N" and logs nothing.
                                if (isBookMarked) {
                                    mHobbyManagerDataList[position].todayPossibleClassList!![index].bookMarked = "Y"
                                    Analytics.send(
                                        mFragment.requireContext(),
                                        mHobbyManagerDataList[position].todayPossibleClassList!![index],
                                        mHobbyManagerDataList[0] /*공통*/.analyticsBundle,
                                        "list_add_wishlist"
                                    )
                                } else {
                                    mHobbyManagerDataList[position].todayPossibleClassList!![index].bookMarked = "N"
                                }
                                // Hands the updated list back to the adapter so the changed
                                // bookmark state shows.
                                adapter?.setClassList(mHobbyManagerDataList[position].todayPossibleClassList)
                            }
                        }
                        recyclerViewCuration.adapter = adapter
                    }
                }
            }
        }
    }

    /**
     * Shows reviews in a ClassReplyViewPager, with a control that opens a list of the reviewed
     * classes.
     */
    inner class ReplyRecHolder(itemView: View) : BaseViewHolder(itemView) {
        var viewPager: ClassReplyViewPager
        var textViewDescription: TextView
        var rootView : LinearLayout
        var storeReplyRecAdapter: ReplyRecAdapter? = null
        /**
         * Size of the virtual page range that the pager starts in the middle of.
         */
        var mTotalCnt = 500
        /**
         * Holds the reply count after the first bind; it is 0 before that.
         */
        var mDivided = 0

        init {
            viewPager = itemView.findViewById(R.id.viewPager)
            textViewDescription = itemView.findViewById(R.id.textViewDescription)
            rootView = itemView.findViewById(R.id.rootView)
            viewPager.setAnimationEnabled(true)
            // The pager fills the device width, and its height comes from
            // DisplayHelper.getResizeHeight with that width and the values 360 and 356.
            val width: Int = DisplayHelper.getDeviceWidth(itemView.context)
            val params = viewPager.layoutParams as LinearLayout.LayoutParams
            params.width = width
            params.height =
                DisplayHelper.getResizeHeight(width, 360, 356)
            viewPager.layoutParams = params
            // The page listener gets this holder so it can read the holder's fields.
            viewPager.addOnPageChangeListener(ReplyRecPageChangeListener(this))
        }

        override fun dataBinding(position: Int) {
            // Only a null reply list hides the row; an empty list still goes on to build the
            // pager.
            if (mHobbyManagerDataList[position]?.replyList == null) {
                rootView.visibility = View.GONE
                itemView.visibility = View.GONE
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.width = 0
                params.height = 0
                params.topMargin = 0
                params.bottomMargin = 0
                rootView.setPadding(0, 0, 0, 0)
                rootView.layoutParams = params
                val itemLayoutParams = itemView.layoutParams
                itemLayoutParams.height = 0
                itemLayoutParams.width = 0
                itemView.layoutParams = itemLayoutParams
            } else {
                // Sets a view id derived from the position, so position 3 becomes 30003; this
                // range differs from the banner pager's 13000 offset.
                viewPager.id = position + 30000
                // If the fragment has no activity at this moment, nothing is posted and the pager
                // gets no adapter on this bind.
                mFragment.activity?.runOnUiThread {
                    if (storeReplyRecAdapter == null) {
                        storeReplyRecAdapter = ReplyRecAdapter(mFragment, mHobbyManagerDataList[position]?.replyList, "C", null)
                        viewPager.adapter = storeReplyRecAdapter
                        if (mHobbyManagerDataList[position].replyList != null) {
                            // With 6 replies mDivided becomes 6; the elvis fallback of 1 applies
                            // only when the size reads as null.
                            mDivided = mHobbyManagerDataList[position]?.replyList?.size ?: 1
                            // start in the middle of the virtual page range
                            val currentItem =
                                mTotalCnt / 2
                            // The custom index is set before currentItem, so both show page 250
                            // when mTotalCnt is 500.
                            viewPager.setCurrentIndex(currentItem)
                            viewPager.currentItem = currentItem
                        }
                        // On click, gathers the classes behind all replies and opens them in a
                        // class list screen.
                        itemView.findViewById<View>(R.id.layoutMoreContainer).setOnClickListener {
                            val classMap =
                                HashMap<Any, ClassInfo>()
                            // Keying the map by class idx keeps one entry per class, so several
                            // reviews of the same class produce one entry; a null reply list
                            // throws here.
                            for (classinfo in mHobbyManagerDataList[position]?.replyList!!) {
                                classMap[classinfo.classInfo.idx] = classinfo.classInfo
                            }
                            var index = 0
                            // The array is sized to the number of distinct classes and filled in
                            // the map's iteration order, not in reply order.
                            val classINfoArray: Array<ClassInfo?> = arrayOfNulls(classMap.size)
                            for ((key, value) in classMap) {
                                val categoryName = key as Int
                                classINfoArray[index] = value
                                index++
                            }
                            // Passes the distinct classes and a fixed screen title to
                            // SingleFragmentActivity.
                            SingleFragmentActivity.startClassInfoList(
                                mFragment.activity,
                                classINfoArray,
                                "수강생 리얼 후기"
                            )
                        }
                    }
                }
            }
        }
    }

    /**
     * Shows one hobby road item at a time with four thumbnails and a page counter, taken from
     * element 0's hobbyRoadItemInfoList.
     */
    inner class RecommandHolder(itemView: View) : BaseViewHolder(itemView) {
        var imageViewHobby1: ImageView
        var imageViewHobby2: ImageView
        var imageViewHobby3: ImageView
        var imageViewHobby4: ImageView
        var textViewTitle: TextView
        var textViewSubTitle: TextView
        var textViewHobby1: TextView
        var textViewHobby2: TextView
        var textViewHobby3: TextView
        var textViewHobby4: TextView
        var textViewCurrentPage: TextView
        var textViewMaxPage: TextView
        /**
         * Zero-based index of the item shown, always pageCount minus 1.
         */
        var mSelectInedx = 0
        /**
         * One-based page number; -1 means no page has been picked yet, and setListSize replaces it
         * with a random page.
         */
        private var pageCount = 0
        private var maxCount = 0
        private var remind = 0
        var layoutMoreContainer: LinearLayout
        var rootView : LinearLayout
        /**
         * Set while a navigation click is being handled and cleared after a delay, so repeated
         * taps open only one screen.
         */
        private var mbDupClick = false

        /**
         * All four thumbnails open the item at mSelectInedx, whichever one is tapped; a null item
         * list returns before the debounce flag is touched.
         */
        private val mImageClickListener =
            View.OnClickListener {
                if (mHobbyManagerDataList[0]?.hobbyRoadItemInfoList == null) return@OnClickListener
                if (mbDupClick) {
                    return@OnClickListener
                }
                mbDupClick = true

                SingleFragmentActivity.startHobbyLoad(
                    mFragment.requireContext(),
                    mHobbyManagerDataList[0].hobbyRoadItemInfoList!![mSelectInedx].idx
                )
                // Handler() is created on the clicking thread's looper, so the flag clears about
                // 1000 ms later on that same thread.
                Handler().postDelayed({ mbDupClick = false }, 1000)
            }

        init {
            imageViewHobby1 = itemView.findViewById(R.id.imageViewHobby1)
            imageViewHobby2 = itemView.findViewById(R.id.imageViewHobby2)
            imageViewHobby3 = itemView.findViewById(R.id.imageViewHobby3)
            imageViewHobby4 = itemView.findViewById(R.id.imageViewHobby4)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewSubTitle = itemView.findViewById(R.id.textViewSubTitle)
            textViewHobby1 = itemView.findViewById(R.id.textViewHobby1)
            textViewHobby2 = itemView.findViewById(R.id.textViewHobby2)
            textViewHobby3 = itemView.findViewById(R.id.textViewHobby3)
            textViewHobby4 = itemView.findViewById(R.id.textViewHobby4)
            textViewCurrentPage = itemView.findViewById(R.id.textViewCurrentPage)
            textViewMaxPage = itemView.findViewById(R.id.textViewMaxPage)
            layoutMoreContainer = itemView.findViewById(R.id.layoutMoreContainer)
            rootView = itemView.findViewById(R.id.rootView)
            // Before the first bind the counter shows nothing; these values only set up
            // setListSize's first-pick check.
            pageCount = -1
            maxCount = 1

            // Adds a 40 dp top margin when either the reply list or today's class list in element
            // 0 is null or empty.
            if ((mHobbyManagerDataList[0]?.replyList == null || mHobbyManagerDataList[0]?.replyList?.size == 0) ||
                (mHobbyManagerDataList[0]?.todayPossibleClassList == null || mHobbyManagerDataList[0]?.todayPossibleClassList?.size == 0)){
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.topMargin = DisplayHelper.pxFromDp(mFragment.context, 40f)
            }

            // Opens the currently selected item in the same way as the thumbnails, but releases
            // the debounce flag after 500 ms.
            itemView.findViewById<View>(R.id.layoutBannerContainer)
                .setOnClickListener {
                    if (mbDupClick) {
                        return@setOnClickListener
                    }
                    mbDupClick = true

                    SingleFragmentActivity.startHobbyLoad(
                        mFragment.requireContext(),
                        mHobbyManagerDataList[0].hobbyRoadItemInfoList!![mSelectInedx].idx
                    )
                    Handler().postDelayed({ mbDupClick = false }, 500)
                }

            // Moves to the next page and redraws; setListSize wraps past the last page back to
            // page 1.
            itemView.findViewById<View>(R.id.layoutMoreContainer).setOnClickListener{
                pageCount++
                setListSize()
                setAdapter()
            }

            imageViewHobby1.setOnClickListener(mImageClickListener)
            imageViewHobby1.tag = 0
            imageViewHobby2.setOnClickListener(mImageClickListener)
            imageViewHobby2.tag = 1
            imageViewHobby3.setOnClickListener(mImageClickListener)
            imageViewHobby3.tag = 2
            imageViewHobby4.setOnClickListener(mImageClickListener)
            imageViewHobby4.tag = 3
        }

        override fun dataBinding(position: Int) {
            // Hides the row when element 0 has no hobby road items; otherwise it picks the page
            // and fills the views.
            if (mHobbyManagerDataList[0]?.hobbyRoadItemInfoList == null || mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!!.size == 0) {
                rootView.visibility = View.GONE
                itemView.visibility = View.GONE
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.width = 0
                params.height = 0
                params.topMargin = 0
                params.bottomMargin = 0
                rootView.setPadding(0, 0, 0, 0)
                rootView.layoutParams = params
                val itemLayoutParams = itemView.layoutParams
                itemLayoutParams.height = 0
                itemLayoutParams.width = 0
                itemView.layoutParams = itemLayoutParams
            } else {
                setListSize()
                setAdapter()
            }
        }

        /**
         * Sets maxCount from the list size, hides the more control when there is only one item,
         * and keeps pageCount within 1..maxCount.
         */
        private fun setListSize() {
            maxCount = mHobbyManagerDataList[0].hobbyRoadItemInfoList!!.size
            if(maxCount==1)
                layoutMoreContainer.visibility = View.GONE
            else
                layoutMoreContainer.visibility = View.VISIBLE

            // nextInt(maxCount) + 1 gives a value from 1 to maxCount; with 4 items it picks 1, 2,
            // 3 or 4.
            if (pageCount == -1) {
                pageCount = Random().nextInt(maxCount) + 1
            }
            // With maxCount 3, a click that raises pageCount from 3 to 4 resets it to 1, giving
            // index 0.
            if (pageCount > maxCount) {
                pageCount = 1
            }
            mSelectInedx = pageCount - 1
        }
        /**
         * Writes the counter as "2" and "/4" for page 2 of 4, then fills the title, subtitle and
         * four thumbnail images and labels from the selected item.
         */
        private fun setAdapter() {
            textViewCurrentPage.text = "" + pageCount
            textViewMaxPage.text = "/" + maxCount
            if (mHobbyManagerDataList[0]?.hobbyRoadItemInfoList != null) {
                textViewTitle.text = mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].mainTitle
                textViewSubTitle.text = mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].subTitle
                GlideWrapper.LoadImage(mFragment.requireActivity() as Activity, mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].thumb1Url,imageViewHobby1)
                GlideWrapper.LoadImage(mFragment.requireActivity() as Activity, mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].thumb2Url, imageViewHobby2)
                GlideWrapper.LoadImage(mFragment.requireActivity() as Activity, mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].thumb3Url, imageViewHobby3)
                GlideWrapper.LoadImage(mFragment.requireActivity() as Activity, mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].thumb4Url, imageViewHobby4)
                textViewHobby1.text = mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].thumb1Title
                textViewHobby2.text = mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].thumb2Title
                textViewHobby3.text = mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].thumb3Title
                textViewHobby4.text = mHobbyManagerDataList[0]?.hobbyRoadItemInfoList!![mSelectInedx].thumb4Title

            }

        }
    }

    /**
     * Shows a banner ViewPager whose pages come from a HomeTopBannerPagerAdapter built on the
     * fragment's child fragment manager.
     */
    inner class BannerHolder(itemView: View) : BaseViewHolder(itemView) {
        private val mViewPager: ViewPager
        private lateinit var rootView : LinearLayout
        private var adapter: HomeTopBannerPagerAdapter? = null
        init {
            mViewPager = itemView.findViewById(R.id.viewPager)
            rootView = itemView.findViewById(R.id.rootView)
            val params = mViewPager.layoutParams as LinearLayout.LayoutParams
            params.width = DisplayHelper.getDeviceWidth(mFragment.requireContext())
            // The pager fills the device width, and its height comes from
            // DisplayHelper.getResizeHeight with that width and the values 360 and 84.
            params.height =
                DisplayHelper.getResizeHeight(
                    DisplayHelper.getDeviceWidth(
                        mFragment.requireContext()
                    ),
                    360,
                    84
                )
            mViewPager.layoutParams = params
        }

        override fun dataBinding(position: Int) {
            // The hide check reads element 0, while the adapter below reads the banner list at the
            // bound position.
            if (mHobbyManagerDataList[0]?.bannerList == null) {
                rootView.visibility = View.GONE
                itemView.visibility = View.GONE
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.width = 0
                params.height = 0
                params.topMargin = 0
                params.bottomMargin = 0
                rootView.setPadding(0, 0, 0, 0)
                rootView.layoutParams = params
                val itemLayoutParams = itemView.layoutParams
                itemLayoutParams.height = 0
                itemLayoutParams.width = 0
                itemView.layoutParams = itemLayoutParams
            } else {
                if (adapter == null) {
                    // The id is set only with the first adapter and derived from the position, so
                    // position 4 gets 13004.
                    mViewPager.id = position + 13000
                    adapter = HomeTopBannerPagerAdapter(mFragment.childFragmentManager, mHobbyManagerDataList[position]?.bannerList)
                    mViewPager.adapter = adapter
                }
            }
        }
    }

    /**
     * Shows a paged two-column grid of classes by category, with previous and next controls and a
     * page counter.
     */
    inner class TwoByHolder(itemView: View) : BaseViewHolder(itemView) {
        private val textViewCurrentPage: TextView
        private val textViewMaxPage: TextView
        private val textViewTitle: TextView
        private lateinit var rootView : LinearLayout
        var mRecyclerView: RecyclerView
        private var mHobbyCategoryAdapter: HobbyCategoryAdapter? = null

        init {
            mRecyclerView = itemView.findViewById(R.id.recyclerView)
            textViewCurrentPage = itemView.findViewById(R.id.textViewCurrentPage)
            textViewMaxPage = itemView.findViewById(R.id.textViewMaxPage)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            rootView = itemView.findViewById(R.id.rootView)
            // Adds the 40 dp top margin only when all three lists in element 0 are null or empty:
            // replies, today's classes and hobby road items.
            if ((mHobbyManagerDataList[0]?.replyList == null || mHobbyManagerDataList[0]?.replyList?.size == 0) &&
                (mHobbyManagerDataList[0]?.todayPossibleClassList == null || mHobbyManagerDataList[0]?.todayPossibleClassList?.size == 0) &&
                (mHobbyManagerDataList[0]?.hobbyRoadItemInfoList == null || mHobbyManagerDataList[0]?.hobbyRoadItemInfoList?.size == 0)){
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params. topMargin = DisplayHelper.pxFromDp(mFragment.context, 40f)
            }

            // Two spans per row; the span size lookup decides how many columns each cell takes.
            val layoutManager = GridLayoutManager(
                mFragment.requireContext(),
                2
            )
            // The header at position 0 takes both columns; every other cell takes one.
            layoutManager.spanSizeLookup = TwoBySpanSizeLookup()
            mRecyclerView.layoutManager = layoutManager
            // The previous and next buttons forward to the adapter and do nothing until the first
            // bind has created it.
            itemView.findViewById<View>(R.id.imageViewPrev)
                .setOnClickListener {
                    if (mHobbyCategoryAdapter != null) {
                        mHobbyCategoryAdapter!!.onPrevClick()
                    }
                }
            itemView.findViewById<View>(R.id.imageViewNext)
                .setOnClickListener {
                    if (mHobbyCategoryAdapter != null) {
                        mHobbyCategoryAdapter!!.onNextClick()
                    }
                }
        }

        override fun dataBinding(position: Int) {
            // The row is hidden when the full class list is null. If it is present, the else
            // branch runs.
            if (mHobbyManagerDataList[0]?.allClassList == null) {
                rootView.visibility = View.GONE
                itemView.visibility = View.GONE
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.width = 0
                params.height = 0
                params.topMargin = 0
                params.bottomMargin = 0
                rootView.setPadding(0, 0, 0, 0)
                rootView.layoutParams = params
                val itemLayoutParams = itemView.layoutParams
                itemLayoutParams.height = 0
                itemLayoutParams.width = 0
                itemView.layoutParams = itemLayoutParams
            } else {
                // The title puts element 0's placeTitle in front of a fixed two-line suffix, and
                // it is rewritten on every non-hidden bind.
                textViewTitle.text = mHobbyManagerDataList[0].placeTitle + "에서 즐길 수 있는\n모든 취미 카테고리"
                // The adapter receives element 0's category infos and full class list, plus 0 as
                // its last argument, and is created only once per holder.
                if (mHobbyCategoryAdapter == null) {
                    mHobbyCategoryAdapter = HobbyCategoryAdapter(
                        mFragment,
                        mHobbyManagerDataList[0]?.classCategoryInfos,
                        mHobbyManagerDataList[0]?.allClassList!!,
                        0
                    )
                    mHobbyCategoryAdapter!!.setAnalyticsBundle(
                        mHobbyManagerDataList[0].analyticsBundle)
                    mHobbyCategoryAdapter!!.setEventName("list_item_click")
                    mHobbyCategoryAdapter!!.setCouponHide(true)
                    // The bookmark path works like the curation row, but it indexes allClassList
                    // and uses non-null assertions on the request helper.
                    mHobbyCategoryAdapter!!.setOnBookmarkClickListener { bookmarkKey, indexValue ->
                        mRequestCommon!!.requestBookMark(bookmarkKey, "C") { isBookMarked: Boolean, message: String? ->
                            val index = indexValue.toString().toInt()
                            if (isBookMarked) {
                                mHobbyManagerDataList[0].allClassList!![index].bookMarked = "Y"
                                Analytics.send(mFragment.requireContext(),
                                    mHobbyManagerDataList[0].allClassList!![index], mHobbyManagerDataList[0]?.analyticsBundle, "list_add_wishlist")
                            } else {
                                mHobbyManagerDataList[0].allClassList!![index].bookMarked = "N"
                            }
                            // Passes the new state and the index so the adapter can update that
                            // one entry.
                            mHobbyCategoryAdapter!!.setClassList(isBookMarked, index)
                        }
                    }
                    // The adapter is given the counter text views so it can update the page
                    // display itself.
                    mHobbyCategoryAdapter!!.setBottomControlPage(textViewCurrentPage, textViewMaxPage)
                    // The adapter is attached last, after its listeners and counter views are in
                    // place.
                    mRecyclerView.adapter = mHobbyCategoryAdapter
                }
            }
        }
    }

    /**
     * Shows a horizontal list built by TypeL1Adapter from the curation list, with its own scroll,
     * bookmark and item-click listener objects.
     */
    inner class BigHorizontalHolder(itemView: View) : BaseViewHolder(itemView) {
        var recyclerView: RecyclerView
        var adapter: TypeL1Adapter? = null
        /**
         * Holds the list given to the adapter, or null when the source is not a MutableList.
         */
        var curationList: List<Any>? = null
        var minHeight = 0
        private lateinit var rootView : LinearLayout
        init {
            recyclerView = itemView.findViewById(R.id.recyclerView)
            rootView = itemView.findViewById(R.id.rootView)
            recyclerView.layoutManager = LinearLayoutManager(mFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
            // The scroll listener is given this holder.
            recyclerView.addOnScrollListener(BigHorizontalScrollListener(this))

        }

        override fun dataBinding(position: Int) {
            // The hide check reads element 0, while the list handed to the adapter comes from the
            // bound position.
            if (mHobbyManagerDataList[0]?.sKitCurationList == null) {
                rootView.visibility = View.GONE
                itemView.visibility = View.GONE
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.width = 0
                params.height = 0
                params.topMargin = 0
                params.bottomMargin = 0
                rootView.setPadding(0, 0, 0, 0)
                rootView.layoutParams = params
                val itemLayoutParams = itemView.layoutParams
                itemLayoutParams.height = 0
                itemLayoutParams.width = 0
                itemView.layoutParams = itemLayoutParams
            } else {
                if (adapter == null) {
                    // Only a MutableList is passed on, cast to List<Any>; any other type or a null
                    // leaves curationList null, and the adapter is still created with it.
                    if (mHobbyManagerDataList[position]?.sKitCurationList !is MutableList<*>) {
                        curationList = null
                    } else curationList =
                        mHobbyManagerDataList[position]?.sKitCurationList as List<Any>?
                    adapter = TypeL1Adapter(
                        mFragment,
                        curationList
                    )
                    // The non-null assertion throws if element 0 has no analytics bundle.
                    adapter?.setAnalyticsBundle(mHobbyManagerDataList[0].analyticsBundle!!)
                    adapter?.setEventName("list_item_click")
                    recyclerView.adapter = adapter
                    // Both listener objects get the manager, the bound position and this holder,
                    // so they are tied to the position of the first bind.
                    adapter?.setOnBookmarkChangeListener(BigHorizontalCompleteListener(this@HobbyHolderManager, position, this))
                    adapter?.setOnItemDetailClickListener(BigHorizontalItemClickListener(this@HobbyHolderManager, position, this))
                }
            }
        }
    }

    /**
     * Shows a horizontal list of hobby place cards from element 0.
     */
    inner class HobbyHolder(itemView: View) : BaseViewHolder(itemView) {
        var recyclerView: RecyclerView
        var rootView : LinearLayout
        var adapter: HobbyDefaultLocationAdapter? = null
        init {
            recyclerView = itemView.findViewById(R.id.recyclerView)
            rootView = itemView.findViewById(R.id.rootView)
            recyclerView.layoutManager = LinearLayoutManager(mFragment.requireContext(), LinearLayoutManager.HORIZONTAL, false)
        }

        override fun dataBinding(position: Int) {
            // A null place card list collapses the row; an empty list still gets an adapter.
            if (mHobbyManagerDataList[0]?.hobbyPlaceCardInfoList == null) {
                rootView.visibility = View.GONE
                itemView.visibility = View.GONE
                val params = rootView.layoutParams as RecyclerView.LayoutParams
                params.width = 0
                params.height = 0
                params.topMargin = 0
                params.bottomMargin = 0
                rootView.setPadding(0, 0, 0, 0)
                rootView.layoutParams = params
                val itemLayoutParams = itemView.layoutParams
                itemLayoutParams.height = 0
                itemLayoutParams.width = 0
                itemView.layoutParams = itemLayoutParams
            } else {
                // The adapter is built only on the first bind, with element 0's place card list,
                // and kept for later binds.
                if (adapter == null) {
                    adapter = HobbyDefaultLocationAdapter(
                        mFragment,
                        mHobbyManagerDataList[0]?.hobbyPlaceCardInfoList!!
                    )
                    recyclerView.adapter = adapter
                }
            }
        }
    }
}
