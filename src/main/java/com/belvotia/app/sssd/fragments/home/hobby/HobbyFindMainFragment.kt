/*
 * Builds a hobby discovery home screen. On view creation it finds its views and attaches click
 * handlers. It then covers the content with a full-width skeleton image and a looping Lottie
 * animation, blocks scroll touches, and requests the main data. The reply comes back on a
 * main-looper Handler. The Handler stores it in mFindHobbyMainRes and lets each section setter
 * show or hide its own container, or shows the no-data layout for a null or invalid reply. About
 * 500 ms later a second Handler removes the skeleton and restores scrolling. The time-sale section
 * runs a CountDownTimer that onDestroyView cancels, and its bookmark callbacks write into the
 * stored reply's lists.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.annotation.SuppressLint
import android.os.Bundle
import android.os.CountDownTimer
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.AnimationHelper
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.app.sssd.views.WrapContentViewGroup
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Response.FindHobbyMainRes
import com.belvotia.lib.network.packet.model.ClassCategoryInfo
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

import java.util.concurrent.TimeUnit

/**
 * The suppression covers the touch listener set in onCreateView, which consumes touches without
 * calling performClick.
 */
@SuppressLint("ClickableViewAccessibility")
class HobbyFindMainFragment : BaseFragment(), View.OnClickListener {
    /**
     * Holds the most recent reply from reqFindHobbyMain. It is null before the first reply, or
     * when msg.obj was not a FindHobbyMainRes. Every section setter and several click handlers
     * read it, so they act only after a reply has been stored.
     */
    private var mFindHobbyMainRes: FindHobbyMainRes? = null
    private lateinit var mRecKeyWordView: RecyclerView
    private lateinit var mClassCategoryView: RecyclerView
    private lateinit var textViewCategoryOnOff: TextView
    private lateinit var imgCategoryOnOff: ImageView
    private var adapter: ClassCategoryAdapter? = null
    private lateinit var mCategoryShowContainer: RelativeLayout

    /**
     * Collapsed and expanded pixel heights of the category grid container, set from 220 dp and 390
     * dp in setClassCategoryAdapter. Both stay zero until a valid reply with categories arrives.
     */
    private var mCategoryIndicatorUp = 0
    private var mCategoryIndicatorDown = 0

    /**
     * Created by setTime each time the time-sale section is filled, and cancelled in
     * onDestroyView.
     */
    private var mCountDownTimer: CountDownTimer? = null
    private lateinit var mTvTimeSale: TextView
    /**
     * Set to System.currentTimeMillis() just before setTime runs. onTick subtracts it from
     * millisUntilFinished and treats a negative difference as an expired sale.
     */
    private var mStartTime: Long = 0
    /**
     * Total countdown length in milliseconds handed to CountDownTimer, taken from remainTime or
     * set to 0 when that is absent.
     */
    private var mRemindTime: Long = 0

    /**
     * Replaced on every setTimeSaleAdapter pass. The bookmark callbacks read this field rather
     * than a captured adapter, so they update whichever adapter is current.
     */
    private var mTimeSaleAdapter: TimeSaleAdapter? = null
    private lateinit var mRecyclerViewTimeSale: RecyclerView

    private lateinit var mLottieAnimationView: LottieAnimationView

    /**
     * Root view inflated in onCreateView. All findViewById lookups go through it, so every method
     * here that touches views must run after onCreateView.
     */
    private lateinit var mThisView: View

    private lateinit var mRecyclerViewBanner: RecyclerView

    private lateinit var mRecyclerViewMD: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Order matters here. initView must run before the touch blocker and the request, because both
     * use mScrollView. initSkeletonView must run before any reply, because loadingStopHandler
     * cancels mLottieAnimationView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_hobby_find_layout, container, false)
        initView()
        setListener()

        initSkeletonView()
        // Block scrolling until the skeleton loading is dismissed
        mScrollView.setOnTouchListener { _, _ ->
            true
        }
        reqFindHobbyMain()

        sendAnalyticsOfHobbyView()
        return mThisView
    }

    /**
     * Gives the skeleton image the device width and a height in the ratio 2712 to 1080, using
     * integer division. For example, a 1080 px wide screen gets 2712 px, and a 720 px screen gets
     * 720*2712/1080 = 1808 px.
     */
    private fun initSkeletonView(){

        val mImageViewSkeleton: ImageView = mThisView.findViewById(R.id.imageViewSkeleton)
        var childParam = mImageViewSkeleton.layoutParams as RelativeLayout.LayoutParams
        childParam?.width = com.belvotia.app.utility.DisplayHelper.getDeviceWidth(requireContext())
        childParam!!.height = (childParam.width * 2712) / 1080
        mImageViewSkeleton.setLayoutParams(childParam)

        mLottieAnimationView = mThisView.findViewById(R.id.lottieAnimationView)

        // Repeats the same width and height calculation and applies the resulting params to the
        // animation view, so both overlays cover the same area.
        var  param  = mImageViewSkeleton.layoutParams as RelativeLayout.LayoutParams
        param.width = com.belvotia.app.utility.DisplayHelper.getDeviceWidth(requireContext())
        param!!.height = (param.width * 2712) / 1080
        mLottieAnimationView.setLayoutParams(param);

        // Plays at half speed and loops until loadingStopHandler cancels it.
        mLottieAnimationView.loop(true)
        mLottieAnimationView.speed = 0.5f
        mLottieAnimationView.playAnimation();
    }

    private lateinit var mScrollView: NestedScrollView
    private fun initView() {
        imgCategoryOnOff = mThisView.findViewById<View>(R.id.imgCategoryOnOff) as ImageView
        textViewCategoryOnOff = mThisView.findViewById<View>(R.id.textViewCategoryOnOff) as TextView
        mCategoryShowContainer = mThisView.findViewById<View>(R.id.layoutShowMoreCategory) as RelativeLayout

        mRecKeyWordView = mThisView.findViewById(R.id.recyclerViewKeyword) as RecyclerView
        mClassCategoryView = mThisView.findViewById(R.id.recyclerViewClassCategory) as RecyclerView
        mRecyclerViewBanner = mThisView.findViewById(R.id.recyclerViewBanner) as RecyclerView
        mRecyclerViewMD = mThisView.findViewById(R.id.recyclerViewMd) as RecyclerView
        mRecyclerViewTimeSale = mThisView.findViewById(R.id.recyclerViewTimeSale) as RecyclerView
        mTvTimeSale = mThisView.findViewById(R.id.textViewTime) as TextView

        mScrollView = mThisView.findViewById(R.id.scrollView) as NestedScrollView

        mRecKeyWordView?.setLayoutManager(LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false))
        // A four-column grid with vertical scrolling turned off. The outer NestedScrollView does
        // the scrolling, and how many rows are visible depends on the container height that
        // setClassCategoryAdapter animates.
        mClassCategoryView.layoutManager = object: GridLayoutManager(requireContext(), 4) {
            override fun canScrollVertically(): Boolean {
                return false
            }
        }
        mRecyclerViewBanner.layoutManager = LinearLayoutManager(requireContext())
        mRecyclerViewMD.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
        mRecyclerViewTimeSale.layoutManager = LinearLayoutManager(requireContext(), LinearLayoutManager.HORIZONTAL, false)
    }

    /**
     * Sends one "hobby_view" event per onCreateView call, independent of whether the request
     * succeeds.
     */
    private fun sendAnalyticsOfHobbyView(){

        Analytics.send(requireContext(), null, Bundle(), "hobby_view")

    }

    private fun setListener() {
        val layoutMdContainer = mThisView.findViewById<View>(R.id.layoutMdMoreContainer)
        // Acts only when a reply with a non-null mdPickList is stored; otherwise taps do nothing.
        // It logs "md_pick_list", while the pick adapter itself is tagged "md_pick".
        layoutMdContainer.setOnClickListener { v: View? ->
            if (mFindHobbyMainRes != null) {
                if (mFindHobbyMainRes!!.mdPickList != null) {
                    if (Const.isAppErrorCheck(this)) {
                        return@setOnClickListener
                    }
                    SingleFragmentActivity.startMdCuration(requireContext())

                    val bundle = Bundle()
                    bundle.putString("category", "md_pick_list")
                    Analytics.send(requireContext(), null, bundle, "hobby_list_click")

                    Analytics.sendAppsFlyerListView(requireContext(), "md_pick_list")
                }
            }
        }

        val layoutHobbyFindContainer = mThisView.findViewById<View>(R.id.layoutHobbyFindContainer)
        layoutHobbyFindContainer.setOnClickListener {
            // When Const.isAppErrorCheck reports true for this fragment, the tap is ignored and no
            // search analytics is sent.
            if (Const.isAppErrorCheck(this)) {
                return@setOnClickListener
            }
            Analytics.send(requireContext(), null, Bundle(), "search")

            SingleFragmentActivity.startSearchDetail(requireContext(), false)
        }

        val layoutBottomContainer = mThisView.findViewById<View>(R.id.layoutBottomContainer)
        // The retry reruns the whole reply handling, including the delayed loading stop, which
        // then applies to views that are already hidden.
        layoutBottomContainer.setOnClickListener { reqFindHobbyMain() }

    }


    /**
     * If Const.isAppErrorCheck reports true, no request is made, so loadingStopHandler gets no
     * message from this call. The same happens when mRequestCommon is null.
     */
    private fun reqFindHobbyMain() {
        if (Const.isAppErrorCheck(this)) {
            return
        }

        // The Handler is bound to the main looper, so handleMessage runs on the UI thread and may
        // change views directly.
        mRequestCommon?.requestFindHobbyMain(object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // Any msg.obj that is not a FindHobbyMainRes, including null, counts as no data.
                mFindHobbyMainRes = if (msg.obj is FindHobbyMainRes) msg.obj as FindHobbyMainRes else null
                if (mFindHobbyMainRes == null) {
                    Const.visible(mThisView, R.id.layoutNotDataContainer)
                    Const.gone(mScrollView)
                } else {
                    Const.gone(mThisView, R.id.layoutNotDataContainer)
                    Const.visible(mScrollView)
                    // A non-null reply that fails Const.isResponseValidate is treated like a
                    // missing one. Each setter below decides the visibility of its own container
                    // independently of the others.
                    if (Const.isResponseValidate(mFindHobbyMainRes!!.result)) {
                        setMainKeyword()
                        setKeywordAdapter()
                        setClassCategoryAdapter()
                        setTimeSaleAdapter()
                        setEventAdapter()
                        setMdPickAdapter()
                    } else {
                        Const.visible(mThisView, R.id.layoutNotDataContainer)
                        Const.gone(mScrollView)
                    }
                }
                //Stop loading
                object : Thread() {
                    override fun run() {
                        loadingStopHandler.sendEmptyMessageDelayed(0, 500)
                    }
                }.start()
            }
        })
    }

    /**
     * Closes the loading dialog, removes the touch blocker from onCreateView, hides the skeleton
     * image, and stops and hides the Lottie overlay.
     */
    private val loadingStopHandler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            dismissLoadingDlg()
            mScrollView.setOnTouchListener(null)
            mThisView.findViewById<View>(R.id.imageViewSkeleton).visibility = View.GONE
            mLottieAnimationView.cancelAnimation()
            mLottieAnimationView.visibility = View.GONE
        }
    }
    /**
     * The container hidden here is also the search entry wired in setListener, so an empty or null
     * mainKeyWord removes the search shortcut too.
     */
    private fun setMainKeyword() {
        if (mFindHobbyMainRes?.mainKeyWord.isNullOrEmpty()) {
            setContainerVisible(mThisView.findViewById(R.id.layoutHobbyFindContainer), false)
        } else {
            setContainerVisible(mThisView.findViewById(R.id.layoutHobbyFindContainer), true)
            val textView = mThisView.findViewById<TextView>(R.id.textViewMainKeyWord)
            textView.text = mFindHobbyMainRes!!.mainKeyWord
        }
    }

    private fun setKeywordAdapter() {
        // The section is shown only when the list passes StringUtils.isNull and has at least one
        // element.
        if (!StringUtils.isNull(mFindHobbyMainRes?.recommandKeyWordList) && mFindHobbyMainRes!!.recommandKeyWordList.size > 0) {
            setContainerVisible(mThisView.findViewById(R.id.layoutKeywordContainer), true)
            mRecKeyWordView.adapter = RecKeywordAdapter(this, mFindHobbyMainRes?.recommandKeyWordList)
        } else {
            setContainerVisible(mThisView.findViewById(R.id.layoutKeywordContainer), false)
        }
    }

    /**
     * Needs mScrollView, so it must not be called before onCreateView has run.
     */
    override fun updateView() {
        super.updateView()
        mScrollView.smoothScrollTo(0, 0)
    }

    /**
     * Cancels the timer first, because its onTick and onFinish write to mTvTimeSale.
     */
    override fun onDestroyView() {
        if (mCountDownTimer != null) {
            mCountDownTimer!!.cancel()
        }
        super.onDestroyView()
    }

    /**
     * Ticks once per second over mRemindTime. For example, a difference of 3,725,000 ms gives hour
     * 1, minute 62 % 60 = 2 and second 3725 % 60 = 5, shown as "01 : 02 : 05". Hours do not wrap,
     * so 25 hours shows "25".
     */
    private fun setTime() {
        mCountDownTimer = object : CountDownTimer(mRemindTime, 1000) {
            override fun onTick(millisUntilFinished: Long) {
                val currentTime = millisUntilFinished - mStartTime
                if (currentTime < 0) {
                    // cancel does not invoke onFinish on a CountDownTimer, so onFinish is called
                    // by hand to show the zero display.
                    mCountDownTimer?.cancel()
                    mCountDownTimer?.onFinish()
                    return
                }

                val hour = TimeUnit.MILLISECONDS.toHours(currentTime)
                val min = TimeUnit.MILLISECONDS.toMinutes(currentTime) % TimeUnit.HOURS.toMinutes(1)
                val second = TimeUnit.MILLISECONDS.toSeconds(currentTime) % TimeUnit.MINUTES.toSeconds(1)

                val sHour = String.format("%02d", hour)
                val sMin = String.format("%02d", min)
                val sSecond = String.format("%02d", second)

                val time = "$sHour : $sMin : $sSecond"
                mTvTimeSale.text = time
            }

            override fun onFinish() {
                mTvTimeSale.text = "00 : 00 : 00"
            }
        }.start()
    }

    /**
     * Hides the section when there is no reply, no timeSaleCurationInfo, or both classList and
     * storeItemList are null, and also when the app error check is true. Otherwise it fills the
     * titles, starts the timer and the icon animation, and builds the adapter.
     */
    private fun setTimeSaleAdapter() {
        if (StringUtils.isNull(mFindHobbyMainRes) ||
                StringUtils.isNull(mFindHobbyMainRes!!.timeSaleCurationInfo) ||
                (StringUtils.isNull(mFindHobbyMainRes!!.timeSaleCurationInfo.classList) &&
                        StringUtils.isNull(mFindHobbyMainRes!!.timeSaleCurationInfo.storeItemList))) {
            setContainerVisible(mThisView.findViewById(R.id.layoutTimeSaleContainer), false)
        } else if (Const.isAppErrorCheck(this)) {
            setContainerVisible(mThisView.findViewById(R.id.layoutTimeSaleContainer), false)
        } else {
            // itemType here holds the timeSaleCurationInfo object; its own itemType field chooses
            // the list below.
            val itemType = if (mFindHobbyMainRes == null) null else mFindHobbyMainRes!!.timeSaleCurationInfo
            if (itemType != null) {
                // With remainTime absent the timer length is 0, so the countdown ends at once and
                // shows zeros.
                if (StringUtils.isNotNull(itemType.remainTime)) {
                    mRemindTime = itemType.remainTime
                } else {
                    mRemindTime = 0
                }
                mStartTime = System.currentTimeMillis()
                val animationView = mThisView.findViewById<LottieAnimationView>(R.id.imageViewIconTime)
                animationView.loop(true)
                animationView.setMinProgress(0.0f);
                // The icon loops over its first 88% of progress instead of playing to its end.
                animationView.setMaxProgress(0.88f);
                animationView.playAnimation();
                val textViewTitle = mThisView.findViewById<TextView>(R.id.textViewTimeSaleTitle)
                val textViewSubTitle = mThisView.findViewById<TextView>(R.id.textViewTimeSaleSubTitle)
                mTvTimeSale = mThisView.findViewById(R.id.textViewTime)
                setTime()

                setContainerVisible(mThisView.findViewById(R.id.layoutTimeSaleContainer), true)
                textViewTitle.text = itemType.title
                textViewSubTitle.text = itemType.subTitle
                // If itemType matches neither the class nor the store kind, mTimeSaleAdapter keeps
                // its previous value, which is null on the first pass.
                if (StringUtils.isItemTypeClass(itemType.itemType)) {
                    mTimeSaleAdapter = TimeSaleAdapter(this, itemType.classList, null, itemType.itemType)
                } else if (StringUtils.isItemTypeStore(itemType.itemType)) {
                    mTimeSaleAdapter = TimeSaleAdapter(this, null, itemType.storeItemList, itemType.itemType)
                }

                // ClassInfo items are bookmarked with "C" and StoreItemInfo items with "S". Each
                // callback turns mPosition into an index and sets bookMarked to "Y" on success and
                // "N" otherwise, on that item in the stored reply's list. It then passes the list
                // back to the adapter so the row redraws.
                mTimeSaleAdapter?.setOnBookMarkClickListener { mInfo, mPosition ->
                    if (mInfo is ClassInfo) {
                        mRequestCommon.requestBookMark(mInfo, "C") { success, resultObj ->
                            val id = mPosition.toString().toInt()
                            val mClassList = if (mFindHobbyMainRes == null ||
                                    mFindHobbyMainRes!!.timeSaleCurationInfo == null ||
                                    mFindHobbyMainRes!!.timeSaleCurationInfo.classList == null) null
                            else mFindHobbyMainRes!!.timeSaleCurationInfo.classList

                            if (mClassList != null) {
                                if (success) {
                                    mClassList[id]?.bookMarked = "Y"
                                } else {
                                    mClassList[id]?.bookMarked = "N"
                                }
                            }
                            mTimeSaleAdapter?.setClassList(mClassList)
                        }
                    } else if (mInfo is StoreItemInfo) {
                        mRequestCommon.requestBookMark(mInfo, "S") { success, resultObj ->
                            val id = mPosition.toString().toInt()
                            val mStoreList = if (mFindHobbyMainRes == null ||
                                    mFindHobbyMainRes!!.timeSaleCurationInfo == null ||
                                    mFindHobbyMainRes!!.timeSaleCurationInfo.storeItemList == null) null
                            else mFindHobbyMainRes!!.timeSaleCurationInfo.storeItemList

                            if (mStoreList != null) {
                                if (success) {
                                    mStoreList[id]?.bookMarked = "Y"
                                } else {
                                    mStoreList[id]?.bookMarked = "N"
                                }
                            }
                            mTimeSaleAdapter?.setStoreList(mStoreList)
                        }
                    }
                }
                mRecyclerViewTimeSale.adapter = mTimeSaleAdapter

                // Opens the class curation when classList is non-null, otherwise the store
                // curation when storeItemList is non-null. Both receive the curation idx, and
                // nothing opens when both lists are null.
                mThisView.findViewById<View>(R.id.layoutTimeSaleMoreContainer).setOnClickListener {
                    if (Const.isAppErrorCheck(this)) {
                        return@setOnClickListener
                    }
                    if (StringUtils.isNotNull(mFindHobbyMainRes?.timeSaleCurationInfo?.classList)) {
                        SingleFragmentActivity.startClassCuration(requireContext(), mFindHobbyMainRes!!.timeSaleCurationInfo.idx)
                    } else if (StringUtils.isNotNull(mFindHobbyMainRes?.timeSaleCurationInfo?.storeItemList)) {

                        SingleFragmentActivity.startStoreCuration(requireContext(), mFindHobbyMainRes!!.timeSaleCurationInfo.idx)
                    }
                }
            }
        }
    }

    private fun setEventAdapter() {
        // The section is hidden when there is no reply, when StringUtils.isNullList rejects the
        // banner list, or when the app error check is true.
        if (StringUtils.isNull(mFindHobbyMainRes) || StringUtils.isNullList(mFindHobbyMainRes!!.eventBannerList)) {
            setContainerVisible(mThisView.findViewById(R.id.layoutEventContainer), false)
        } else if (Const.isAppErrorCheck(this)) {
            setContainerVisible(mThisView.findViewById(R.id.layoutEventContainer), false)
        } else {
            setContainerVisible(mThisView.findViewById(R.id.layoutEventContainer), true)
            mRecyclerViewBanner.adapter = SpecialEventAdapter(this, mFindHobbyMainRes!!.eventBannerList)
        }
    }

    private fun setMdPickAdapter() {
        // The same hide rules as the event section apply here, but for mdPickList.
        if (StringUtils.isNull(mFindHobbyMainRes) || StringUtils.isNullList(mFindHobbyMainRes!!.mdPickList)) {
            setContainerVisible(mThisView.findViewById(R.id.layoutMdPickContainer), false)
        } else if (Const.isAppErrorCheck(this)) {
            setContainerVisible(mThisView.findViewById(R.id.layoutMdPickContainer), false)
        } else {
            setContainerVisible(mThisView.findViewById(R.id.layoutMdPickContainer), true)
            val adapter = MdPickAdapter(this, mFindHobbyMainRes!!.mdPickList)
            adapter.setAnalyticsCategoryName("md_pick")
            mRecyclerViewMD.adapter = adapter
        }
    }

    /**
     * All section containers toggle between visible and gone, so a hidden section takes no layout
     * space.
     */
    private fun setContainerVisible(container: View, isVisible: Boolean) {
        if (isVisible) {
            Const.visible(container)
        } else {
            Const.gone(container)
        }
    }

    /**
     * Copies the server categories into a new list and appends two fixed entries with ids 100 and
     * 1001. This way the reply's own array is left unchanged, and the adapter receives it with the
     * extras at the end.
     */
    private fun setClassCategoryAdapter() {
        if (mFindHobbyMainRes == null || mFindHobbyMainRes!!.mainCategoryInfo == null) {
            setContainerVisible(mThisView.findViewById(R.id.layoutClassCategoryContainer), false)
        } else if (Const.isAppErrorCheck(this)) {
            setContainerVisible(mThisView.findViewById(R.id.layoutClassCategoryContainer), false)
        } else {
            setContainerVisible(mThisView.findViewById(R.id.layoutClassCategoryContainer), true)

            val list = ArrayList<ClassCategoryInfo>()
            list.addAll(mFindHobbyMainRes!!.mainCategoryInfo)

            val storeCo = ClassCategoryInfo()
            storeCo.mainCategoryName = "스토어"
            storeCo.mainCategoryId = 100
            list.add(storeCo)

            val platform = ClassCategoryInfo()
            platform.mainCategoryName = "선물하기"
            platform.mainCategoryId = 1001
            list.add(platform)
            adapter = ClassCategoryAdapter(this@HobbyFindMainFragment, list.toTypedArray())
            mClassCategoryView.adapter = adapter

            // The container starts at the collapsed height, which limits how many grid rows show
            // until the user expands it.
            mCategoryIndicatorUp = DisplayHelper.pxFromDp(requireContext(), 220f)
            mCategoryIndicatorDown = DisplayHelper.pxFromDp(requireContext(), 390f)
            val container = mThisView.findViewById<WrapContentViewGroup>(R.id.recyclerViewContainer)
            val containerlp = container.layoutParams as RelativeLayout.LayoutParams
            containerlp.height = mCategoryIndicatorUp
            container.layoutParams = containerlp

            // The container expands only when its current height equals the collapsed height; any
            // other height collapses it. A tap during a running slide therefore sees an in-between
            // height and collapses. The label and arrow are switched before the 300-length slide
            // starts.
            mCategoryShowContainer.setOnClickListener { v: View? ->
                val from: Int = container.height
                var to = mCategoryIndicatorUp
                if (container.height == mCategoryIndicatorUp) {
                    to = mCategoryIndicatorDown
                    textViewCategoryOnOff!!.setText(R.string.main_category_on)
                    imgCategoryOnOff!!.setImageResource(R.mipmap.ic_arrow_up_btn_gray)
                } else {
                    imgCategoryOnOff!!.setImageResource(R.mipmap.ic_arrow_dropdown_btn_gray)
                    textViewCategoryOnOff!!.setText(R.string.main_category_off)
                }
                AnimationHelper.slideView(container, from, to, 300)
            }


        }
    }

    /**
     * All clicks are handled by the lambdas set in setListener and elsewhere, so this interface
     * method does nothing.
     */
    override fun onClick(v: View) {}
}
