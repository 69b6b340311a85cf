/*
 * Shows a collapsing header with a banner pager above a row of category tabs, and swaps the
 * content under that row whenever a tab is clicked. onCreateView inflates the layout and sizes the
 * header and fade distance, then wires the views and listeners. It then clicks the home tab in
 * code, so the home content view is added and, once that view reports completion, the banner pager
 * is built from its data. The app bar's scroll offset drives the title bar's opacity and its
 * switch between light and dark icons. Each tab's content view is created on first use and kept in
 * a field, so it is reused across clicks and view recreations.
 */
package com.belvotia.app.sssd.fragments.diyhome.fragment

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.Typeface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.viewpager.widget.ViewPager

import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.diyhome.adapter.HomeClassTopAdapter
import com.belvotia.app.sssd.fragments.diyhome.view.HClassDiyView
import com.belvotia.app.sssd.fragments.diyhome.view.HClassExhibitionsView
import com.belvotia.app.sssd.fragments.diyhome.view.HClassHomeView
import com.belvotia.app.sssd.fragments.diyhome.view.HClassLiveView
import com.belvotia.app.sssd.fragments.diyhome.view.HClassOnlineView
import com.belvotia.app.sssd.interfaces.OnScrollListener
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.CommonCode

import java.util.Random

class DiyKitMainFragment : BaseFragment(), View.OnClickListener {

    companion object {
        /**
         * Read in onResume: when true and the exhibitions view exists, that view is updated and
         * the flag is cleared. If the exhibitions view has not been created yet, the flag stays
         * true until a later resume finds it.
         */
        @JvmField
        var mbRefresh = false
    }

    private lateinit var mThisView: View
    private lateinit var appbarLayout  : AppBarLayout
    private lateinit var toolbarLayout : CollapsingToolbarLayout
    private lateinit var mCategoryContainer : LinearLayout
    private lateinit var btnBack : ImageView
    private lateinit var mTextViewTopCount : TextView
    private lateinit var  mStatusView : View
    /**
     * Absolute app bar offset in pixels: 0 when fully expanded, growing as it collapses. It is
     * divided by mGab to get the title bar opacity.
     */
    private var mScrollY = 0.0f

    private lateinit var  mIvSearch : ImageView
    /**
     * Header height in pixels, derived from the device width with 360 and 472 as the size
     * arguments.
     */
    private var mImageHeight = 0
    /**
     * Scroll distance over which the title bar fades in. Example: image height 1400, 80dp at
     * density 3 is 240, status bar 72, giving 1400 - 240 - 72 = 1088.
     */
    private var mGab = 0
    /**
     * Banner count shown after the slash in the page counter; replaced by the real list size
     * before the pager is attached.
     */
    private var MAX_PAGE = 5
    private lateinit var mViewPager : ViewPager
    private lateinit var mHomeClassTopAdapter : HomeClassTopAdapter
    private lateinit var mTextViewTitle : TextView
    private lateinit var mTvCartItemCount : TextView
    private var mCurrentIndex = 0
    /**
     * Tab content views are created lazily on first click and then kept, so their state survives
     * tab switches.
     */
    private var mHClassHomeView = null as HClassHomeView?
    private var mHClassDiyView: HClassDiyView? = null
    private var mHClassOnlineView = null as HClassOnlineView?
    private var mHClassLiveView = null as HClassLiveView?
    private var mHClassExhibitionsView: HClassExhibitionsView? = null

    /**
     * Tab that was last shown: -1 means none yet, 0 home, 1 DIY, 2 online, 3 live, 4 exhibitions.
     * Clicking the tab that is already shown scrolls its content to the top.
     */
    private var mTabIndex = -1
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    /**
     * Handed to every tab view; its body is empty, so scroll events from the tab views change
     * nothing here.
     */
    private val mOnScrollListener = OnScrollListener { }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mThisView =  inflater.inflate(R.layout.fragment_diy_kit_home_layout, container, false)

        val bundle = Bundle()
        Analytics.send(activity, null , bundle, "kit_view")
        // Header sizes are computed before initThumnailView, which applies mImageHeight to the
        // header and spacer views.
        mImageHeight =  DisplayHelper.getResizeHeight(DisplayHelper.getDeviceWidth(activity),360, 472)
        mGab = mImageHeight - DisplayHelper.pxFromDp(activity, 80f) - DisplayHelper.getStatusBarHeight(activity)



        // initView must run first because every later step reads the lateinit fields it assigns.
        initView()
        initStatsView()
        // Also attaches the tab click listeners, which must be in place before the performClick
        // below can reach onClick.
        initThumnailView()
        setListener()
        val homeContainer = mThisView.findViewById(R.id.layoutHomeViewContainer) as RelativeLayout
        // Simulated click on the home tab runs the home branch of onClick. That adds the home
        // content and registers the callback that later builds the banner pager.
        homeContainer.performClick()
        return mThisView
    }

    private fun initView(){
        mTextViewTopCount = mThisView.findViewById(R.id.textViewTopCount)
        toolbarLayout = mThisView.findViewById(R.id.toolbarLayout)
        appbarLayout = mThisView.findViewById(R.id.appbarLayout)
        mTextViewTitle = mThisView.findViewById(R.id.textViewTitle)
        mStatusView =  mThisView.findViewById(R.id.viewStatusBar)
        mIvSearch = mThisView.findViewById(R.id.imageViewSearch)
        btnBack  = mThisView.findViewById(R.id.btnBack)
        mTvCartItemCount = mThisView.findViewById(R.id.textViewCartItem)
        mCategoryContainer = mThisView.findViewById(R.id.layoutCategoryContainer)
        mViewPager = mThisView.findViewById(R.id.topViewPager)
    }

    override fun onDestroyView() {
        // Detach the shown tab content so the reused tab views can join the next view's container
        if(mCategoryContainer.childCount > 1){
            mCategoryContainer.removeViews(1, mCategoryContainer.childCount - 1)
        }
        super.onDestroyView()
    }

    /**
     * Called from the home view's completion callback, so it can run more than once. Each run
     * replaces the pager listener and adapter. It returns without change while there is no home
     * view or no banner data.
     */
    private fun setTopViewPagerAdapter(){
        val homeView = mHClassHomeView ?: return
        val packet = homeView.getBannerInfo() ?: return
        // Example: 7 banners give MAX_PAGE 7, and selecting position 2 shows "3/7".
        MAX_PAGE = packet.size
        val bannerInfos = packet
        mViewPager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrollStateChanged(state: Int) {

            }

            override fun onPageScrolled(position: Int,  positionOffset: Float, positionOffsetPixels: Int) {

            }

            override fun onPageSelected(position: Int) {
                val index = position + 1
                mTextViewTopCount.text = "" + index + "/" +MAX_PAGE
                // colorCode is stored without the leading '#'; Color.parseColor throws
                // IllegalArgumentException if the result is not a valid color string.
                bannerInfos[position].colorCode?.let {
                    mTextViewTopCount.setTextColor(Color.parseColor("#" + it))
                }
                mHomeClassTopAdapter.setPlay(position)
                mCurrentIndex = position
            }
        })
        mHomeClassTopAdapter = HomeClassTopAdapter(childFragmentManager, bannerInfos)
        mViewPager.adapter = mHomeClassTopAdapter
       
        // Random.nextInt requires a positive bound, so an empty banner list falls back to page 0
        // instead of calling it.
        if(MAX_PAGE <= 0){
            mCurrentIndex = 0
        }else{
            // Start page is picked at random. With 5 banners it is one of 0 to 4.
            mCurrentIndex =  Random().nextInt(MAX_PAGE)
        }
        
        mViewPager.currentItem = mCurrentIndex
        // Gives the adapter the same start page that the pager was moved to.
        mHomeClassTopAdapter.setStartPosition(mCurrentIndex)
    }

    private fun setListener(){

        // verticalOffset is 0 when expanded and negative while collapsing, so abs gives the
        // distance scrolled.
        appbarLayout.addOnOffsetChangedListener(AppBarLayout.BaseOnOffsetChangedListener<AppBarLayout> { _, verticalOffset ->
            mScrollY = Math.abs(verticalOffset).toFloat()
            updateTitleBarUI()
        })
        mThisView.findViewById<View>(R.id.imageViewSearch).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutBtnBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutMoveCartContainer).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
        // Runs at most once per request, because the flag is cleared only after the exhibitions
        // view has actually been updated.
        if(mbRefresh){
            mHClassExhibitionsView?.let {
                it.updateView()
                mbRefresh = false
            }
        }

        setCartItemCount()
    }

    private fun setCartItemCount(){
        // Cart count is read on every resume, so the badge reflects changes made on other screens.
        val cartItemCount = Pref.load(requireContext(), "KEY_INTEGER_CART_ITEM_COUNT") as Int
        // Counts above 999 are capped in the text: 1200 shows "+999", while 999 shows "999".
        if(cartItemCount > 999){
            mTvCartItemCount.text = "+999"
        }else{
            mTvCartItemCount.text = "" + cartItemCount
        }
        // A count of 0 hides the badge entirely instead of showing "0".
        if(cartItemCount == 0){
            mThisView.findViewById<View>(R.id.layoutBadgeContainer).visibility = View.GONE
        }else{
            mThisView.findViewById<View>(R.id.layoutBadgeContainer).visibility = View.VISIBLE
        }
    }

    /**
     * Expands the header and scrolls each tab view created so far back to its top. Tab views never
     * created are skipped through the null checks.
     */
    override fun updateView() {
        appbarLayout.setExpanded(true)
        appbarLayout.scrollBy(0, 0)
        mHClassHomeView?.let {
            it.mCommendHomeClass?.smoothScrollToPosition(0)
        }
        mHClassOnlineView?.let {
            it.mCategoryView?.smoothScrollToPosition(0)
        }
        mHClassLiveView?.let {
            it.mCategoryView?.smoothScrollToPosition(0)
        }
        mHClassDiyView?.let {
            it.mCategoryView?.smoothScrollToPosition(0)
        }
        mHClassExhibitionsView?.let {
            it.mScrollView?.smoothScrollTo(0,0)
        }
    }

    override fun updateTheme() {
        updateTitleBarUI()
    }

    private fun initStatsView(){
        val rlStatusParams = mStatusView.layoutParams as RelativeLayout.LayoutParams
        // Makes the spacer as tall as the system status bar, so the toolbar content sits below it.
        if(mStatusView.layoutParams != null){
            rlStatusParams.height = DisplayHelper.getStatusBarHeight(requireContext())
        }
    }

    private fun initThumnailView(){
        val layoutImage = mThisView.findViewById<View>(R.id.layoutTopThumnailContainer) as RelativeLayout
        val layoutParams = layoutImage.layoutParams as CoordinatorLayout.LayoutParams
        // The header container and the spacer below get the same height, so the content below
        // lines up with the bottom of the header.
        layoutParams.height = mImageHeight
        layoutImage.layoutParams = layoutParams

        val layoutSpaced = mThisView.findViewById<View>(R.id.viewSpaced) as View
        val layoutSpacedParams = layoutSpaced.layoutParams as FrameLayout.LayoutParams
        layoutSpacedParams.height = mImageHeight
        layoutSpaced.layoutParams = layoutSpacedParams

        val layoutCategoryLayout = mThisView.findViewById<View>(R.id.layoutCategoryLayout) as LinearLayout
        val layoutCategoryLayoutParams = layoutCategoryLayout.layoutParams as LinearLayout.LayoutParams
        layoutCategoryLayoutParams.height = DisplayHelper.pxFromDp(requireContext(), 54f)
        layoutCategoryLayout.layoutParams = layoutCategoryLayoutParams
        // Collapsed toolbar height is 70dp plus the status bar. With density 3 and a 72px status
        // bar that is 210 + 72 = 282px.
        val toolBarMinHeight = DisplayHelper.pxFromDp(requireContext(), 70f) + DisplayHelper.getStatusBarHeight(requireContext())
        toolbarLayout.minimumHeight = toolBarMinHeight
        setCategoryListener(layoutCategoryLayout)
    }

    private fun setCategoryListener(categoryView : View){
        categoryView.findViewById<View>(R.id.layoutHomeViewContainer).setOnClickListener(this)
        categoryView.findViewById<View>(R.id.layoutOnlineContainer).setOnClickListener(this)
        categoryView.findViewById<View>(R.id.layoutDIYContainer).setOnClickListener(this)
        categoryView.findViewById<View>(R.id.layoutLiveContainer).setOnClickListener(this)
        categoryView.findViewById<View>(R.id.layoutExhibitionsContainer).setOnClickListener(this)
    }

    /**
     * Opacity grows linearly with the scroll. With mGab 1088, scrolling 544px gives 0.5, and going
     * past mGab gives values above 1.
     */
    private fun updateTitleBarUI(){
        val alpha = mScrollY / mGab.toFloat()
        mThisView.findViewById<View>(R.id.viewToolbarBackground).alpha = alpha
        mStatusView.alpha = alpha
        // Once the scroll passes mGab, the bar is treated as opaque: dark icons and title, and a
        // plain white tab row. Otherwise it shows white icons and the rounded white background.
        if(mGab.toFloat() < mScrollY){
            changeColorBlack()
            mIvSearch.setBackgroundResource(R.mipmap.btn_gnb_search)
            btnBack.setBackgroundResource(R.mipmap.back_black_new)
            mTextViewTitle.setTextColor(requireContext().resources.getColor(R.color.color_black_33))
            mCategoryContainer.setBackgroundColor(Color.WHITE)
        }else{
            changeColorWhite()
            mTextViewTitle.setTextColor(Color.WHITE)
            mIvSearch.setBackgroundResource(R.mipmap.btn_gnb_search_w)
            btnBack.setBackgroundResource(R.mipmap.back_white_new)
            mCategoryContainer.setBackgroundResource(R.drawable.shape_solid_white_corner_16)
        }
    }

    /**
     * Every child of the tab row is restyled, so exactly the child whose position equals
     * selectedTabIndex is highlighted.
     */
    private fun changeCategoryColor(selectedTabIndex:Int){
        val parentCategoryLayout = mThisView.findViewById<View>(R.id.layoutCategoryLayout) as LinearLayout
        for(i  in 0 until parentCategoryLayout.childCount){
            changeColor(parentCategoryLayout, i, selectedTabIndex)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Only this request code with RESULT_OK refreshes the exhibitions view; any other result
        // is just passed to the superclass.
        if (requestCode == 10000) {
            if(resultCode == Activity.RESULT_OK){
                mHClassExhibitionsView?.updateView()
            }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun changeColor(parentLayout : LinearLayout,index: Int, selectedTabIndex: Int){
        // Each tab must be a RelativeLayout holding its label TextView first and its underline
        // view second; any other structure throws ClassCastException here.
        val relView = parentLayout.getChildAt(index) as RelativeLayout
        val textView = relView.getChildAt(0) as TextView
        val bottomLine = relView.getChildAt(1) as View

        if(index == selectedTabIndex){
            val color = requireActivity().resources.getColor(R.color.colorAccent)
            bottomLine.visibility = View.VISIBLE
            textView.setTextColor(color)
            textView.typeface = Typeface.DEFAULT_BOLD
        }else{
            val color = requireActivity().resources.getColor(R.color.color_gray_1)
            bottomLine.visibility = View.GONE
            textView.setTextColor(color)
            textView.typeface = Typeface.DEFAULT
        }
    }
    /**
     * Handles tab clicks as well as the search, back and cart buttons. Tab selection is keyed by
     * the view's tag, and the action by its id.
     */
    override fun onClick(view : View) {
        var selectedViewTag = -1

        if(view.tag != null){
            // A tag that is not an integer string throws NumberFormatException. Views without a
            // tag keep -1, so the shown content and the highlight stay unchanged.
            selectedViewTag = Integer.parseInt(view.tag.toString())
        }
        if(selectedViewTag != -1){
            // Drop the previously shown tab content, keeping only the first child
            if(mCategoryContainer.childCount > 1){
                mCategoryContainer.removeViews(1,mCategoryContainer.childCount - 1)
            }
        }

        val bundle = Bundle()
        when(view.id){
            R.id.layoutHomeViewContainer -> {
                Analytics.send(requireContext(), "kit_main_home" , "")
                if(mHClassHomeView == null){
                    mHClassHomeView = HClassHomeView(this)
                }
                  // The completion listener is set again on each home click, so every completion
                  // of the home view rebuilds the banner pager.
                  mHClassHomeView?.let{ view ->
                      view.setOnScrollListener(mOnScrollListener)
                      view.setOnCompleteListener {
                          setTopViewPagerAdapter()
                      }
                  }
                // Compared before mTabIndex is overwritten, so this is true only when home was
                // already the shown tab.
                if(mTabIndex == 0){
                    mHClassHomeView?.let { view ->
                        view.setScrollTop()
                    }

                }
                mTabIndex = 0
                // The old content was removed above, so after this call the container holds its
                // first child plus this one view.
                mCategoryContainer.addView(mHClassHomeView)
            }
            R.id.layoutOnlineContainer ->{
                Analytics.send(requireContext(), "kit_main_category" , "online-class")
                if (mHClassOnlineView == null) {
                    mHClassOnlineView = HClassOnlineView(this)
                }
                mHClassOnlineView?.let { view ->
                    view.setOnScrollListener(mOnScrollListener)
                }
                bundle.putString("category" , "online_class")
                Analytics.send(requireContext(), null, bundle, "kit_list_click")
                Analytics.sendAppsFlyerListView(requireContext(), "online_class")

                if(mTabIndex == 2){
                    mHClassOnlineView?.let { view ->
                        view.setScrollTop()
                    }
                }
                mTabIndex = 2
                mCategoryContainer.addView(mHClassOnlineView)
            }
            R.id.layoutLiveContainer ->{
                Analytics.send(requireContext(), "kit_main_category" , "live-class")
                // On first creation no scroll listener is set here; it is set only when an
                // existing live view is reused.
                if(mHClassLiveView == null){
                    mHClassLiveView  = HClassLiveView(this)
                }else{
                    mHClassLiveView!!.setOnScrollListener(mOnScrollListener)
                }
                if(mTabIndex == 3){
                    mHClassLiveView?.let { view ->
                        view.setScrollTop()
                    }
                }
                bundle.putString("category" , "live_class")
                Analytics.send(requireContext(), null, bundle, "kit_list_click")
                Analytics.sendAppsFlyerListView(requireContext(), "live_class")
                mTabIndex = 3
                mCategoryContainer.addView(mHClassLiveView)
            }

            R.id.layoutDIYContainer ->{
                Analytics.send(requireContext(), "kit_main_category" , "diy-kit")
                if(mHClassDiyView == null){
                    mHClassDiyView = HClassDiyView(this)
                }
                mHClassDiyView?.let { view ->
                    view.setOnScrollListener(mOnScrollListener)
                }

                if(mTabIndex == 1){
                    mHClassDiyView?.let { view ->
                        view.setScrollTop()
                    }
                }
                bundle.putString("category" , "diy_kit")
                Analytics.send(requireContext(), null, bundle, "kit_list_click")
                Analytics.sendAppsFlyerListView(requireContext(), "diy_kit")
                mTabIndex = 1
                mCategoryContainer.addView(mHClassDiyView)
            }
            R.id.layoutExhibitionsContainer ->{
                Analytics.send(requireContext(), "kit_main_category_curation" , "")
                if(mHClassExhibitionsView == null){
                    mHClassExhibitionsView = HClassExhibitionsView(this)
                }
                mHClassExhibitionsView?.let { view ->
                    view.setOnScrollListener(mOnScrollListener)
                }
                if(mTabIndex == 4){
                    mHClassExhibitionsView?.let { view ->
                        view.setScrollTop()
                    }
                }
                bundle.putString("category" , "curation_tab")
                Analytics.send(requireContext(), null, bundle, "kit_list_click")
                Analytics.sendAppsFlyerListView(requireContext(), "curation_tab")
                mTabIndex = 4
                mCategoryContainer.addView(mHClassExhibitionsView)
            }
            R.id.imageViewSearch ->{
                // Search stays inactive until the home content view exists.
                mHClassHomeView ?: return
                SingleFragmentActivity.startSearchDetail(requireContext(), false)
            }
            R.id.layoutMoveCartContainer ->{
                // Does nothing unless Util.isLogin(this) returns true.
                if(!Util.isLogin(this)){
                    return
                }
                // While sKitHomePage is positive, this navigates back once and decrements it
                // before opening the cart. With 0 the cart opens without navigating back.
                if(CommonCode.sKitHomePage > 0){
                    goBack()
                    CommonCode.sKitHomePage--
                }

                SingleFragmentActivity.startItemCart1(activity, CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_KIT)
            }
            R.id.layoutBtnBack ->{
                goBack()
            }
        }
        // The tag value is used as the child position to highlight in the tab row, so each tab's
        // tag has to match its place in that row.
        if(selectedViewTag != -1){
            changeCategoryColor(selectedViewTag)
        }
    }

}
