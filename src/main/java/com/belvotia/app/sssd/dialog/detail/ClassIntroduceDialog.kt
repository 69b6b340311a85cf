/*
 * Builds a class-detail dialog from one ClassDetailInfo: introduction text, numbered
 * recommendation lists, condition rows, an introduction image or embedded YouTube player, a tabbed
 * stick chart and a curriculum list with a dotted connector line. The init block inflates the
 * layout and then runs each setup step once in a fixed order, and most steps return early when
 * mClassDetailInfo is null. mChartTabIndex tells initChartStick whether the tabs are built yet,
 * and sStickAnim stops the scroll-driven stick animation from running again once it has started.
 * The dot line needs two heights that arrive from separate callbacks, the recycler's first global
 * layout and the adapter's load listener, in either order. Each callback calls
 * updateCurriculumDotLine, which draws only once both heights are positive.
 */
package com.belvotia.app.sssd.dialog.detail

import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.text.Html
import android.text.TextUtils
import android.util.TypedValue
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.webkit.WebChromeClient
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.google.android.youtube.player.YouTubeThumbnailLoader
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.video.ClassInfoYoutubePlayActivity
import com.belvotia.app.sssd.fragments.classs.ClassCurriculumRecyclerViewAdapter
import com.belvotia.app.sssd.manager.ChartBarView
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.DotLineView
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.ResultType
import com.belvotia.lib.network.packet.model.ChartInfo
import com.belvotia.lib.network.packet.model.ClassDetailInfo

/**
 * The fragment supplies the activity for the dialog and the contexts for child views. A null
 * mClassDetailInfo leaves the layout mostly at its inflated defaults, because each setup step
 * returns early.
 */
class ClassIntroduceDialog(
    fragment: Fragment,
    var mClassDetailInfo: ClassDetailInfo?
) : BasicDetailDialog(fragment.requireActivity()), View.OnClickListener {

    /**
     * Every requireContext and requireActivity call goes through this fragment, so it must stay
     * attached while the dialog is built and while tabs are clicked.
     */
    private val mFragment = fragment

    /**
     * layoutConv holds one row per conv value at child indexes 1 to 7, and initConv never touches
     * child 0.
     */
    private lateinit var layoutConv: LinearLayout
    private lateinit var textViewUserConv: TextView
    private lateinit var layoutAdditionalConv: LinearLayout

    private lateinit var containerYoutubeView: RelativeLayout
    /**
     * The WebView that loads the embedded player page. MyChrome hides it while a fullscreen view
     * is showing.
     */
    private lateinit var youtubePlayerView: WebView

    private var mYouTubeThumbnailLoader: YouTubeThumbnailLoader? = null

    /**
     * The height passed to the curriculum adapter's load listener. It stays 0 until the adapter
     * reports a height, and updateCurriculumDotLine does nothing while it is 0.
     */
    private var mLastCurriculumnHeight = 0
    /**
     * The recycler's height at its first global layout. It is 0 until then, which also keeps the
     * dot line from being drawn.
     */
    internal var curriculumRecyclerViewHeight = 0
    internal lateinit var dotLineView: DotLineView


    /**
     * Becomes true once initYoutube reaches its end without an exception, so a later call returns
     * before touching the views again.
     */
    private var mbIsYoutubePlay = false
    /**
     * A value of -1 means the chart tabs have not been built. After the build it is 0, and a tab
     * click sets it to the clicked tab's tag, which then indexes chartInfos.
     */
    private var mChartTabIndex = -1
    /**
     * The inflated root. MyChrome receives it so it can find the fullscreen container.
     */
    private var mThisView: View? = null

    /**
     * setContentView has to run first, because every findViewById after it reads the inflated
     * layout. initView has to run before initYoutube and initConv, since they read its lateinit
     * fields, and reading one too early throws UninitializedPropertyAccessException.
     */
    init {
        setContentView(R.layout.dialog_bottom_class_introduce_layout)

        mThisView = findViewById(R.id.rootView)

        // The cast requires this container's parent to be a RelativeLayout, otherwise a
        // ClassCastException ends construction.
        val layoutGalleryContainer = findViewById<LinearLayout>(R.id.layoutGalleryContainer)!!
        val layoutParams = layoutGalleryContainer.layoutParams as RelativeLayout.LayoutParams
        // The gallery is sized to the screen minus the status bar. For example, a reported device
        // height of 2400 and a status bar of 80 give 2320.
        layoutParams.height = DisplayHelper.getDeviceHeight(context) - DisplayHelper.getStatusBarHeight(context)
        layoutGalleryContainer.layoutParams = layoutParams

        initView()
        setListener()
        initYoutube()
        setClassIntroduce()
        initConv()
        initChartStick(false)
        initClassCurriculumRecyclerView()
        drawCurriculumDot()
    }

    private fun initView() {
        layoutConv = findViewById(R.id.layoutConv)!!
        textViewUserConv = findViewById(R.id.textViewUserConv)!!
        layoutAdditionalConv = findViewById(R.id.layoutUserConv)!!

        containerYoutubeView = findViewById(R.id.containerYoutubeView)!!
        youtubePlayerView = findViewById(R.id.youtubePlayerView)!!

        dotLineView = findViewById(R.id.view_dot_line)!!

    }

    /**
     * Close dismisses the dialog. The video cover and the helper icon both go through onClick,
     * which tells them apart by view id.
     */
    private fun setListener() {
        val layoutClose = findViewById<View>(R.id.layoutClose)
        layoutClose?.setOnClickListener { dismiss() }

        val coverYouTubeFrame = findViewById<View>(R.id.coverYouTubeFrame)
        coverYouTubeFrame?.setOnClickListener { v -> onClick(v) }

        val imageViewMeetHelper = findViewById<View>(R.id.imageViewMeetHelper)
        imageViewMeetHelper?.setOnClickListener { v -> onClick(v) }

        val scrollView = findViewById<NestedScrollView>(R.id.scrollView)!!
        val textViewGatheringTitle = findViewById<View>(R.id.textViewGatheringTitle)!!
        // This runs on every scroll change. It reads the gathering title's on-screen Y and starts
        // the stick animation once that Y is at or above the threshold pxFromDp returns for 1000.
        // Repeated calls stop doing work as soon as an animation frame has set sStickAnim.
        scrollView.viewTreeObserver.addOnScrollChangedListener {
            val textTarget = textViewGatheringTitle as TextView?
            if (textTarget != null) {
                val location = IntArray(2)
                textTarget.getLocationOnScreen(location)

                if (location[1] <= DisplayHelper.pxFromDp(context, 1000f)) {
                    startStickAnimation(textTarget)
                }
            }
        }
    }

    private var mChartMaxHeight = 0
    private var sStickAnim = false
    /**
     * Builds the chart tabs once, then clears and rebuilds the stick bars for mChartTabIndex. When
     * chartInfos is empty or the chosen tab has no bars, it shows two placeholder sticks instead.
     * isAnim is false for the first build and true for a rebuild after a tab click.
     */
    private fun initChartStick(isAnim: Boolean) {
        val classInfo = mClassDetailInfo ?: return

        // A null list is replaced with an empty one. An empty list is then handled by the
        // placeholder branch rather than by null checks further down.
        if (classInfo.chartInfos == null) {
            classInfo.chartInfos = ArrayList<ChartInfo>()
        }

        // The guard holds only on the first call, because mChartTabIndex is set to 0 at the end of
        // the block. Later calls from tab clicks therefore rebuild only the bars.
        if (classInfo.chartInfos != null && mChartTabIndex == -1) {
            val layoutChartTabContainer = findViewById<LinearLayout>(R.id.layoutChartTabContainer)

            val tabCount = layoutChartTabContainer?.childCount!!
            if (tabCount > 0) {
                layoutChartTabContainer?.removeAllViews()
            }

            var ii: Int = 0
            // ii becomes each tab's index. The click handler reads the clicked view's tag as an
            // Int, so chartTabView must store that index in the tag.
            for (chartInfo in classInfo.chartInfos) {
                layoutChartTabContainer?.addView(ChartBarView.chartTabView(mFragment.requireContext(), chartInfo,
                    ii, View.OnClickListener { view ->
                        mChartTabIndex = view.tag.toString().toInt()
                        // The bars are rebuilt with animation before the tab styles change. Every
                        // tab is first reset to the plain style and then the clicked one gets the
                        // selected colour and background.
                        initChartStick(true)

                        // Each child of the tab container is cast to TextView, so every tab
                        // chartTabView returns must be a TextView.
                        val counte = layoutChartTabContainer?.childCount!!
                        for (i in 0 until counte) {
                            val tabView = layoutChartTabContainer?.getChildAt(i) as TextView

                            tabView.gravity = Gravity.CENTER

                            tabView.setTextColor(Color.parseColor("#252525"))
                            tabView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13f)

                            tabView.setBackgroundResource(R.drawable.shape_border_gray_14_radius_4)
                        }

                        val textView = view as TextView
                        textView.setTextColor(Color.parseColor("#ff5862"))
                        textView.setBackgroundResource(R.drawable.shape_border_gather_chart_tab_selected)


                    }))
                ii++
            }

            // After the tabs are built, the first tab becomes current. With an empty chartInfos
            // the index is still 0, but the size check below keeps it from being used as an index.
            mChartTabIndex = 0
        }


        // Old bars are removed here so that a rebuild from a tab click does not append to the
        // previous tab's bars.
        val layoutChartContainer = findViewById<LinearLayout>(R.id.layoutChartStickContainer)

        val countMax = layoutChartContainer?.childCount!!
        if (countMax > 0) {
            layoutChartContainer?.removeAllViews()
        }

        // mChartMaxHeight is used below only for the two placeholder stick heights. It takes the
        // 190 value on devices DisplayHelper reports as small and the 192 value otherwise.
        mChartMaxHeight = if (DisplayHelper.getDeviceWidthSmall(mFragment.activity)) {
            DisplayHelper.pxFromDp(mFragment.requireContext(), 190f)
        } else {
            DisplayHelper.pxFromDp(mFragment.requireContext(), 192f)
        }

        if (classInfo.chartInfos != null) {
            // An empty chartInfos gives 0 without indexing the list. Otherwise the count is the
            // number of bars in the current tab.
            var chartBarInfosSize =
                if (classInfo.chartInfos.size == 0) 0 else classInfo.chartInfos[mChartTabIndex].chartBarInfos.size

            if (chartBarInfosSize > 0) {
                layoutChartContainer?.visibility = View.VISIBLE

                findViewById<View>(R.id.layoutChartTabContainer)?.visibility = View.VISIBLE
                findViewById<View>(R.id.layoutChartStickOffContainer)?.visibility = View.GONE
                findViewById<View>(R.id.textViewChartNotMessage)?.visibility = View.GONE

                // The current tab's title is compared to one fixed string, ignoring case. A match
                // sets chartType 0 and anything else, including a null title, sets 1. The value is
                // written into the shared ChartInfo and passed to chartStickView.
                val titleType = classInfo.chartInfos[mChartTabIndex].title
                if (titleType != null && titleType!!.equals("성별", true))
                    classInfo.chartInfos[mChartTabIndex].chartType = 0
                else
                    classInfo.chartInfos[mChartTabIndex].chartType = 1

                // When this check returns true, the method stops with the bar container already
                // cleared and visible but empty.
                if (Const.isAppErrorCheck(mFragment)) {
                    return
                }

                // Each bar view is a LinearLayout whose child 0 is a label TextView and whose
                // child 1 is the stick. startStickAnimation and the click handler below both rely
                // on that order.
                var count = 0
                while (count < chartBarInfosSize) {
                    val chartBarForm = ChartBarView.chartStickView(
                        mFragment.requireContext(),
                        classInfo.chartInfos[mChartTabIndex].chartBarInfos[count],
                        isAnim,
                        count,
                        classInfo.chartInfos[mChartTabIndex].chartType
                    )
                    // A click first makes every bar's label INVISIBLE, then toggles the clicked
                    // one. The loop has just hidden that label too, so the toggle always lands in
                    // the VISIBLE branch, and only the clicked bar's label ends up shown.
                    chartBarForm.setOnClickListener { view ->
                        val count = layoutChartContainer?.childCount!!
                        for (i in 0 until count) {
                            (layoutChartContainer?.getChildAt(i) as LinearLayout).getChildAt(0).visibility =
                                View.INVISIBLE
                        }
                        val layout = view as LinearLayout
                        val textView = layout.getChildAt(0) as TextView
                        if (textView.visibility == View.VISIBLE) {
                            textView.visibility = View.INVISIBLE
                        } else {
                            textView.visibility = View.VISIBLE
                        }

                        // Tapping the shown label hides it again.
                        textView.setOnClickListener { tv -> tv.visibility = View.INVISIBLE }
                    }
                    layoutChartContainer?.addView(chartBarForm)
                    ++count
                }

            } else {
                // This is the empty branch. Tabs and bars are hidden, and the placeholder sticks
                // and the no-data message are shown.
                layoutChartContainer?.visibility = View.GONE

                findViewById<View>(R.id.layoutChartTabContainer)?.visibility = View.GONE
                findViewById<View>(R.id.layoutChartStickOffContainer)?.visibility = View.VISIBLE
                findViewById<View>(R.id.textViewChartNotMessage)?.visibility = View.VISIBLE

                val viewEmptyStick1 = findViewById<View>(R.id.imageViewEmptyStick1)
                val viewEmptyStick2 = findViewById<View>(R.id.imageViewEmptyStick2)

                // The casts require both placeholder sticks to sit in a RelativeLayout. A missing
                // stick fails here before either branch runs.
                val lB = viewEmptyStick1?.layoutParams as RelativeLayout.LayoutParams
                val lB2 = viewEmptyStick2?.layoutParams as RelativeLayout.LayoutParams
                if (isAnim) {
                    if (viewEmptyStick1!!.tag != null) {
                        // On a rebuild from a tab click, each stick animates to its own stored
                        // height.
                        startStickAnimation(viewEmptyStick1, viewEmptyStick1.tag.toString().toInt())
                        startStickAnimation(viewEmptyStick2!!, viewEmptyStick2.tag.toString().toInt())
                    }
                } else {
                    // The first build starts both sticks at height 0 and stores their target
                    // heights in the view tags. Both the rebuild branch above and the
                    // scroll-driven startStickAnimation later read those tags.
                    lB2.height = 0
                    lB.height = 0

                    val maxHeight = mChartMaxHeight
                    // Integer maths truncates. For example, a max height of 570 gives 570*84/100 =
                    // 478 and 570*33/100 = 188.
                    val height = maxHeight * 84 / 100
                    val height2 = maxHeight * 33 / 100

                    viewEmptyStick1!!.tag = height.toString()
                    viewEmptyStick2?.tag = height2.toString()

                    viewEmptyStick1.layoutParams = lB
                    viewEmptyStick2?.layoutParams = lB2
                }
            }
        }
    }

    /**
     * Animates one view's height from 0 to stickHeight over 500 ms. Reassigning layoutParams on
     * each frame makes the view lay out again at the new height.
     */
    private fun startStickAnimation(view: View, stickHeight: Int) {
        val valueAnimator = ValueAnimator.ofInt(0, stickHeight)
        valueAnimator.addUpdateListener { animation: ValueAnimator ->
            val value = animation.animatedValue as? Int
            val layoutParams = view.layoutParams
            if (value != null) {
                layoutParams.height = value
            }
            view.layoutParams = layoutParams
        }
        valueAnimator.duration = 500
        valueAnimator.start()
    }

    /**
     * Runs only for the group-meet category, and only until some animation frame has set
     * sStickAnim. Real bars grow from 0 to the height parsed from each stick's tag over 1500 ms.
     * With no bars, the two placeholders grow to their tagged heights instead.
     */
    fun startStickAnimation(view: View) {
        val classInfo = mClassDetailInfo ?: return

        val mainCategoryId = classInfo.mainCategoryId
        if (mainCategoryId == null || mainCategoryId != ResultType.RES_CLASS_MAINCATEGORY_GROUP_MEET)
            return

        if (sStickAnim)
            return

        val layoutChartContainer = findViewById<LinearLayout>(R.id.layoutChartStickContainer)!!
        layoutChartContainer.visibility = View.VISIBLE

        val countMax = layoutChartContainer.childCount
        if (countMax > 0) {

            // Each bar and its stick are hidden before animating. The first animation frame makes
            // them visible again, so bars appear as they start to grow.
            for (i in 0 until countMax) {
                val chartStickLayout = layoutChartContainer.getChildAt(i) as LinearLayout
                chartStickLayout.visibility = View.GONE

                val chartStickView = chartStickLayout.getChildAt(1)
                chartStickView.visibility = View.GONE

                // The stick's tag must parse as an Int, otherwise a NumberFormatException ends the
                // loop.
                val maxHeight = (chartStickView.tag.toString()).toInt()

                val chartStickViewParams = chartStickView.layoutParams
                chartStickViewParams.height = 0
                // A target of 0 starts no animator, so that bar stays hidden.
                if((maxHeight) != 0) {
                    val valueAnimator = ValueAnimator.ofInt(0, maxHeight)
                    valueAnimator.addUpdateListener { animation: ValueAnimator ->
                        chartStickView.visibility = View.VISIBLE
                        chartStickLayout.visibility = View.VISIBLE

                        val value = animation.animatedValue as Int
                        val layoutParams = chartStickView.layoutParams
                        layoutParams.height = value
                        chartStickView.layoutParams = layoutParams
                        // The flag is set inside the update listener. It therefore becomes true
                        // only once a frame has run, not when the animator starts.
                        sStickAnim = true
                    }
                    valueAnimator.duration = 1500
                    valueAnimator.start()
                } else {
                    if ((maxHeight) < 0) {
                        chartStickView.visibility = View.VISIBLE
                        chartStickLayout.visibility = View.VISIBLE
                    }
                }

            }
        } else {
            val viewEmptyStick1 = findViewById<View>(R.id.imageViewEmptyStick1)
            val viewEmptyStick2 = findViewById<View>(R.id.imageViewEmptyStick2)
            for (i in 0 until 2) {
                val stickView = if (i == 0) viewEmptyStick1 else viewEmptyStick2
                // A placeholder without a stored height is skipped. If the second stick has no
                // tag, both are skipped.
                if (stickView?.tag == null || viewEmptyStick2?.tag == null) continue

                val maxHeight = (
                    if (i == 0)
                        viewEmptyStick1?.tag.toString()
                            .toInt()
                    else
                        viewEmptyStick2?.tag.toString().toInt()
                    )
                val valueAnimator = ValueAnimator.ofInt(0, maxHeight)
                valueAnimator.addUpdateListener { animation: ValueAnimator ->
                    val value = animation.animatedValue as? Int
                    var layoutParams: ViewGroup.LayoutParams? = null
                    if (stickView != null) {
                        layoutParams = stickView.layoutParams
                    }
                    if (layoutParams != null) {
                        if (value != null) {
                            layoutParams.height = value
                        }
                    }
                    stickView?.layoutParams = layoutParams
                    sStickAnim = true
                }
                valueAnimator.duration = 1500
                valueAnimator.start()
            }
        }
    }

    /**
     * Runs only when the curriculum list is non-null and non-empty. It picks a title by category,
     * attaches the adapter and shows the curriculum container.
     */
    private fun initClassCurriculumRecyclerView() {
        val classInfo = mClassDetailInfo ?: return

        if (classInfo.curriculumList != null) {
            val curriculumList = classInfo.curriculumList
            if (curriculumList.size != 0) {
                var textViewCurriculumTitle = findViewById<TextView>(R.id.textViewCurriculumTitle)
                val mainCategoryId = classInfo.mainCategoryId
                if (mainCategoryId != null && mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_GROUP_MEET) {
                    textViewCurriculumTitle?.text = "이렇게 진행 돼요"
                } else {
                    textViewCurriculumTitle?.text = "커리큘럼"
                }

                val recyclerView = findViewById<RecyclerView>(R.id.curriculumRecyclerView)
                // A measure spec of 0 means UNSPECIFIED mode with size 0. The recycler is measured
                // to its unconstrained size before its adapter is set.
                recyclerView?.measure(0, 0)

                recyclerView?.layoutManager =
                    LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
                // The third argument tells the adapter whether the class belongs to the group-meet
                // category.
                val adapter = ClassCurriculumRecyclerViewAdapter(
                    mFragment,
                    classInfo.curriculumList,
                    mainCategoryId != null && mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_GROUP_MEET
                )
                // With more than one item, the reported height is stored and the line is redrawn,
                // which takes effect only once the recycler height is also known. A single-item
                // list hides the line.
                adapter.setOnCurriCulumLoadListener { h ->
                    if (classInfo.curriculumList != null && classInfo.curriculumList.size > 1) {
                        mLastCurriculumnHeight = h
                        updateCurriculumDotLine()
                    }else {
                        dotLineView?.visibility = View.INVISIBLE
                    }
                }
                recyclerView?.adapter = adapter

                val layoutClassCurriculum =
                    findViewById<LinearLayout>(R.id.layoutCurriculumContainer)
                layoutClassCurriculum?.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Registers a listener that acts on the recycler's first global layout and then removes
     * itself. That first layout is when the recycler height used by the dot line becomes known.
     */
    private fun drawCurriculumDot() {
        val recyclerView = findViewById<RecyclerView>(R.id.curriculumRecyclerView)
        recyclerView?.viewTreeObserver?.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (recyclerView == null) return
                if (mClassDetailInfo == null) {
                    recyclerView.viewTreeObserver?.removeGlobalOnLayoutListener(this)
                    return
                }

                val classInfo = mClassDetailInfo
                if (classInfo == null) {
                    recyclerView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
                    return
                }

                // Mirrors the adapter listener. The line is drawn only for more than one item and
                // is hidden otherwise.
                if (classInfo.curriculumList != null && classInfo.curriculumList.size > 1) {
                    curriculumRecyclerViewHeight = recyclerView.height
                    updateCurriculumDotLine()
                }else {
                    dotLineView?.visibility = View.INVISIBLE
                }

                // Removing the listener here limits it to one pass, so later layouts do not
                // overwrite curriculumRecyclerViewHeight.
                recyclerView?.viewTreeObserver?.removeGlobalOnLayoutListener(this)
            }
        })
    }

    /**
     * Sizes the dot line from both stored heights and shows it. Nothing happens while either
     * height is 0. Any exception, for example from the layoutParams cast, leaves the line as it
     * was.
     */
    internal fun updateCurriculumDotLine() {
        try {
            if (curriculumRecyclerViewHeight > 0 && mLastCurriculumnHeight > 0) {
                // The formula is recyclerHeight - px(23) - reportedHeight + px(22). For example,
                // if pxFromDp gives 69 and 66, a 900 px list with a 150 px reported height yields
                // 900 - 69 - 150 + 66 = 747.
                val finalDotLineHeight =
                    curriculumRecyclerViewHeight - DisplayHelper.pxFromDp(
                        mFragment.activity,
                        23f
                    ) - mLastCurriculumnHeight +
                            DisplayHelper.pxFromDp(mFragment.activity, 22f)
                val layoutParam = dotLineView.layoutParams as RelativeLayout.LayoutParams
                layoutParam.height = finalDotLineHeight
                dotLineView.layoutParams = layoutParam

                dotLineView.updateView()
                dotLineView.visibility = View.VISIBLE
            }
        } catch (e: Exception) {

        }

    }

    /**
     * Fills the user condition text as a numbered list, shows or hides the seven conv rows, and
     * adjusts the spacing when no conv value is "Y".
     */
    private fun initConv() {
        val classInfo = mClassDetailInfo ?: return

        var bUserConvEmpty = false
        if (classInfo.userConv != null) {
            bUserConvEmpty = true
        }
        layoutAdditionalConv.visibility = Util.getVisibility(bUserConvEmpty);

        // The entries are joined as "1. a", "2. b", and so on, with a newline between entries and
        // none at the end. For example, ["a", "b"] becomes "1. a\n2. b".
        if (classInfo.userConv != null) {
            val classDatas: Array<String?> = classInfo.userConv
            val length = classDatas.size
            var convUserText = ""
            for (i in 0 until length) {
                if (i != 0) {
                    convUserText += "\n"
                }
                convUserText += (i + 1).toString() + ". " + classDatas[i]
            }

            textViewUserConv.text = convUserText
            layoutAdditionalConv.visibility = View.VISIBLE
        } else {
            layoutAdditionalConv.visibility = View.GONE
        }

        // conv 값 수집
        val convs = listOf<String?>(
            classInfo.conv1,
            classInfo.conv2,
            classInfo.conv3,
            classInfo.conv4,
            classInfo.conv5,
            classInfo.conv6,
            classInfo.conv7
        )

        // conv 상태 보여 주기
        var convIndex = 2   //layoutConv 의 자식 view index 는 convIndex - 1
        // Counts only values equal to "Y", ignoring case. A value such as "X" still shows its row
        // through setConvStateView, but it does not add to this count.
        val convState = convs.filter { v -> v != null && v!!.equals("Y", true) }
        val count = convState.size
        // convIndex starts at 2, so conv1 maps to child 1 and conv7 to child 7. layoutConv needs
        // at least eight children, because getChildAt returns null past the end and the non-null
        // View parameter would then throw.
        for (conv in convs) {
            val view = layoutConv.getChildAt(convIndex - 1)
            setConvStateView(view, conv)

            ++convIndex
        }

        val layoutParam = layoutAdditionalConv.layoutParams
        var layoutParams: LinearLayout.LayoutParams? = null
        if (layoutParam is LinearLayout.LayoutParams) {
            layoutParams = layoutParam
        }
        // The margin is changed only when the params are LinearLayout.LayoutParams.
        if (layoutParams != null) {

            var newMarginPx = 0
            // With a count of 0, the conv block and its divider are hidden, and the user condition
            // block gets a 30 dp bottom margin. Otherwise the margin is 0.
            if (count != 0) {
                findViewById<View>(R.id.layoutConv)?.visibility = View.VISIBLE
                findViewById<View>(R.id.layoutUserConvViewLine)?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.layoutConv)?.visibility = View.GONE
                findViewById<View>(R.id.layoutUserConvViewLine)?.visibility = View.GONE

                newMarginPx = DisplayHelper.pxFromDp(mFragment.activity, 30f)
            }

            layoutParams.bottomMargin = newMarginPx
        }
    }

    /**
     * Hides the row for a null value or for "N" (ignoring case) and returns true. Any other value
     * shows the row and returns false.
     */
    fun setConvStateView(view: View, conv: String?): Boolean? {
        if (conv == null) {
            view.visibility = View.GONE
            return true
        } else if (conv.equals("N", true)) {
            view.visibility = View.GONE
            return true
        } else {
            view.visibility = View.VISIBLE
            return false
        }
    }

    /**
     * Shows fullscreen video inside R.id.fullscreen of the parent view and hides the WebView while
     * it plays. The custom view and its callback are kept until the view is hidden.
     */
    open class MyChrome(parentView: View, webView: WebView, activity: Activity) : WebChromeClient() {

        var mParentView: View? = null
        var mWebView: WebView = webView
        var mActivity: Activity = activity
        var fullscreen: RelativeLayout? = null
        private var mCustomView: View? = null
        private var mCustomViewCallback: CustomViewCallback? = null

        init {
            this.mParentView = parentView
        }

        /**
         * The view is removed from fullscreen first, so it has no parent there when addView runs.
         * The -1 sizes are MATCH_PARENT for both width and height.
         */
        override fun onShowCustomView(view: View, callback: CustomViewCallback) {
            mWebView.visibility = View.GONE
            fullscreen = mParentView?.findViewById<RelativeLayout>(R.id.fullscreen)
            fullscreen?.removeView(view)
            fullscreen?.visibility = View.VISIBLE
            fullscreen?.addView(view, FrameLayout.LayoutParams(-1, -1))
            mCustomView = view
            mCustomViewCallback = callback
        }

        /**
         * The callback is cleared before it is invoked, so a repeated hide finds it null and does
         * not notify twice.
         */
        override fun onHideCustomView() {
            fullscreen?.removeView(mCustomView)
            mCustomView = null
            fullscreen?.visibility = View.GONE
            mWebView.visibility = View.VISIBLE
            val callback = mCustomViewCallback
            mCustomViewCallback = null
            callback?.onCustomViewHidden()

        }
    }

    /**
     * Hides the media container, then shows either the introduction image page or the embedded
     * player. It stops early when the stored preference is missing or true, when both URLs are
     * null or empty, or when setup has already completed.
     */
    private fun initYoutube() {
        containerYoutubeView.visibility = View.GONE

        // With the default of true, nothing is shown unless the preference was saved as false.
        val bHidden = Pref.loadBoolean(context, "KEY_BOOL_HIDDEN_YOUTUBE", true)
        if (bHidden)
            return

        val classInfoData = mClassDetailInfo ?: return

        val youtubeUrl = classInfoData.youtubeUrl
        val youtubeImageUrl = classInfoData.introductionImageUrl
        // `x?.isEmpty() != false` is true for both null and empty strings. The method returns only
        // when both URLs are in that state.
        if ((youtubeUrl?.isEmpty() != false) && (youtubeImageUrl?.isEmpty() != false)) {
            return
        }

        if (mbIsYoutubePlay) {
            return
        }

        try {
            containerYoutubeView.visibility = View.VISIBLE
            // A non-empty image URL wins over the video URL.
            if (!youtubeImageUrl.isNullOrEmpty()) {
                findViewById<View>(R.id.layoutIntroduceContainer)?.visibility = View.VISIBLE
                findViewById<View>(R.id.youtube_layout)?.visibility = View.GONE

                val imageViewIntroduce = findViewById<WebView>(R.id.imageViewIntroduce)
                // htmlEncode escapes quotes, angle brackets and ampersands, so the URL stays
                // inside the src attribute. The image is stretched to fill the page.
                val html =
                    "<!DOCTYPE html>" +
                            "<html><body style = \"text-align:center\">" +
                            "<img src=\"" + TextUtils.htmlEncode(youtubeImageUrl) + "\" " +
                            "alt=\"pageNo\" " +
                            "height=\"100%\" " +
                            "width=\"100%\">" +
                            "</body></html>"
                imageViewIntroduce?.loadDataWithBaseURL(null, html, "text/html", "UTF-8", "about:blank")

                containerYoutubeView.visibility = View.VISIBLE
            } else {
                // A null video id returns from the whole method. The container is left VISIBLE and
                // mbIsYoutubePlay stays false.
                val videoId = Const.getYoutubeVideoId(classInfoData.youtubeUrl) ?: return

                findViewById<View>(R.id.layoutIntroduceContainer)?.visibility = View.GONE
                findViewById<View>(R.id.youtube_layout)?.visibility = View.VISIBLE

                // The player is sized to the full device width at 16:9, with truncating division.
                // For example, 1080 * 9 / 16 = 607.
                val lp = youtubePlayerView.layoutParams as? RelativeLayout.LayoutParams

                lp?.run {
                    width = DisplayHelper.getDeviceWidth(context)
                    height = (width * 9) / 16
                }

                try {
                    val strApiKey = context.resources.getString(R.string.youtube_api_key)

                    val webSettings = youtubePlayerView.settings
                    webSettings.javaScriptEnabled = true
                    webSettings.setSupportMultipleWindows(true)
                    webSettings.javaScriptCanOpenWindowsAutomatically = true
                    webSettings.allowFileAccess = true
                    webSettings.setLoadWithOverviewMode(true)
                    webSettings.useWideViewPort = true
                    webSettings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN
                    webSettings.setSupportZoom(false)
                    webSettings.defaultTextEncodingName = "UTF-8"
                    webSettings.domStorageEnabled = true
                    webSettings.allowContentAccess = true
                    webSettings.mediaPlaybackRequiresUserGesture = false

                    // mThisView must be non-null here, because `!!` throws otherwise. MyChrome
                    // uses it to find the fullscreen container.
                    youtubePlayerView.webChromeClient =
                        MyChrome(mThisView!!, youtubePlayerView, mFragment.requireActivity() as Activity)

                    youtubePlayerView.webViewClient = object : WebViewClient() {
                        override fun onPageFinished(view: WebView?, url: String?) {
                            LogUtil.LogD(
                                "[개발에서만 보임] onPageFinished => " + url
                            )
                        }
                    }

                    // player 설정
                    val htmlData: String = String.format(ServerList.URL_YOUTUBE_PLAYER, videoId)
                    // The player address is built by formatting the video id into
                    // ServerList.URL_YOUTUBE_PLAYER.
                    youtubePlayerView.loadUrl(htmlData)

                } catch (e: Exception) {
                }
            }

            // The inner catch swallows player-setup failures. Reaching this line therefore still
            // marks setup as done, so later calls skip it.
            mbIsYoutubePlay = true
        } catch (e: Exception) {
            mbIsYoutubePlay = false
        }
    }

    /**
     * Shows either the class introduction block or the meet introduction block, depending on
     * whether the main category is group-meet. The chart section is shown only for group-meet
     * classes.
     */
    private fun setClassIntroduce() {
        val classInfo = mClassDetailInfo ?: return

        val mainCategoryId = classInfo.mainCategoryId
        if (mainCategoryId == null || mainCategoryId != ResultType.RES_CLASS_MAINCATEGORY_GROUP_MEET) {
            findViewById<View>(R.id.layoutMeetIntroduceTotalContainer)?.visibility = View.GONE
            findViewById<View>(R.id.layoutClassIntroduceTotalContainer)?.visibility = View.VISIBLE

            val title = findViewById<TextView>(R.id.textViewClassIntroduceTitle)
            val description = findViewById<TextView>(R.id.textViewClassIntroduceDescription)

            findViewById<View>(R.id.layoutChartContainer)?.visibility = View.GONE

            // A null field hides its view, but an empty string still shows it. The description is
            // parsed as HTML.
            if (classInfo.introductionTitle != null) {
                title?.visibility = View.VISIBLE
                title?.text = classInfo.introductionTitle
            } else {
                title?.visibility = View.GONE
            }

            if (classInfo.introduce != null) {
                description?.visibility = View.VISIBLE
                description?.text = Html.fromHtml(classInfo.introduce)
            } else {
                description?.visibility = View.GONE
            }

            // When both the title and description are hidden, only the title container collapses.
            // Otherwise the total container is set visible again.
            if (title?.visibility == View.GONE && description?.visibility == View.GONE) {
                findViewById<View>(R.id.layoutClassIntroduceTitleContainer)?.visibility = View.GONE
            } else {
                findViewById<View>(R.id.layoutClassIntroduceTotalContainer)?.visibility =
                    View.VISIBLE
            }

            val textViewClassRecommandType1Description =
                findViewById<TextView>(R.id.textViewClassRecommandType1Description)
            val classRecommandType1Description = StringBuilder()

            // Each list becomes numbered lines such as "1. x\n2. y". A null or empty list hides
            // its container instead.
            if (classInfo.recommandType1 != null && classInfo.recommandType1.size != 0) {
                findViewById<View>(R.id.layoutClassRecommandType1Container)?.visibility = View.VISIBLE

                val typeTextData = classInfo.recommandType1
                for ((i, typeText) in typeTextData.withIndex()) {
                    if (i != 0) {
                        classRecommandType1Description.append("\n")
                    }
                    classRecommandType1Description.append("" + (i + 1) + ". " + typeText)
                }

                textViewClassRecommandType1Description?.text =
                    classRecommandType1Description.toString()
            } else {
                findViewById<View>(R.id.layoutClassRecommandType1Container)?.visibility = View.GONE
            }

            val textViewClassRecommandType2Description =
                findViewById<TextView>(R.id.textViewClassRecommandType2Description)
            val classRecommandType2Description = StringBuilder()
            if (classInfo.recommandType2 != null && classInfo.recommandType2.size != 0) {
                findViewById<View>(R.id.textViewClassRecommandType2TitleContainer)?.visibility =
                    View.VISIBLE

                val typeTextData = classInfo.recommandType2
                for ((i, typeText) in typeTextData.withIndex()) {
                    if (i != 0) {
                        classRecommandType2Description.append("\n")
                    }
                    classRecommandType2Description.append("" + (i + 1) + ". " + typeText)
                }

                textViewClassRecommandType2Description?.text =
                    classRecommandType2Description.toString()
            } else {
                findViewById<View>(R.id.textViewClassRecommandType2TitleContainer)?.visibility =
                    View.GONE
            }

        } else {
            findViewById<View>(R.id.layoutMeetIntroduceTotalContainer)?.visibility = View.VISIBLE
            findViewById<View>(R.id.layoutClassIntroduceTotalContainer)?.visibility = View.GONE

            findViewById<View>(R.id.layoutChartContainer)?.visibility = View.VISIBLE

            val textMeetRecommandType2TextView =
                findViewById<TextView>(R.id.textViewMeetRecommandType2Description)

            val layoutRecommandType2Description =
                findViewById<View>(R.id.layoutMeetRecommandType2Description)
            // The meet description layouts are always hidden in this branch, whatever the data
            // holds.
            layoutRecommandType2Description?.visibility = View.GONE

            val recommandType2Text = StringBuilder()
            if (classInfo.recommandType2 != null && classInfo.recommandType2.size != 0) {
                findViewById<View>(R.id.textViewMeetRecommandType2Container)?.visibility =
                    View.VISIBLE
                textMeetRecommandType2TextView?.visibility = View.VISIBLE

                val typeTextData = classInfo.recommandType2
                for ((i, typeText) in typeTextData.withIndex()) {
                    if (i != 0) {
                        recommandType2Text.append("\n")
                    }
                    recommandType2Text.append("" + (i + 1) + ". " + typeText)
                }
                textMeetRecommandType2TextView?.text = recommandType2Text.toString()
                textMeetRecommandType2TextView?.visibility = View.VISIBLE
            } else {
                findViewById<View>(R.id.textViewMeetRecommandType2Container)?.visibility = View.GONE
                textMeetRecommandType2TextView?.visibility = View.GONE
            }

            val title = findViewById<TextView>(R.id.textViewMeetIntroduceTitle)
            val description = findViewById<TextView>(R.id.textViewMeetIntroduceDescription)
            val introduceDescription = findViewById<View>(R.id.layoutMeetIntroduceDescription)

            introduceDescription?.visibility = View.GONE
            if (classInfo.introductionTitle != null) {
                title?.text = classInfo.introductionTitle
                title?.visibility = View.VISIBLE
            } else {
                title?.visibility = View.GONE
            }

            if (classInfo.introduce != null) {
                description?.visibility = View.VISIBLE
                description?.text = Html.fromHtml(classInfo.introduce)
            } else {
                description?.visibility = View.GONE
            }

            // The meet introduction container collapses only when both its title and description
            // are hidden.
            if (title?.visibility == View.GONE && description?.visibility == View.GONE)
                findViewById<View>(R.id.layoutMeetIntroduceContainer)?.visibility = View.GONE

        }
    }

    /**
     * Only the video cover and the helper icon are routed here. Any other id falls through with no
     * effect.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.coverYouTubeFrame -> {
                val classInfo = mClassDetailInfo ?: return

                // Without a usable video id, the tap does nothing.
                val videoId = Const.getYoutubeVideoId(classInfo.youtubeUrl)
                if (videoId == null || videoId!!.isEmpty()) {
                    return
                }

                // The id is passed to the player activity under the "VIDEO_ID" extra. Any failure
                // to start the activity is ignored.
                try {
                    val videoPlayIntent =
                        Intent(context, ClassInfoYoutubePlayActivity::class.java)
                    videoPlayIntent.putExtra("VIDEO_ID", videoId)
                    context.startActivity(videoPlayIntent)
                } catch (e: Exception) {

                }
            }

            R.id.imageViewMeetHelper -> {
                findViewById<View>(R.id.textViewMeetHelperMessage)?.visibility = View.VISIBLE
                // Shows the helper message, and tapping the message hides it again.
                findViewById<View>(R.id.textViewMeetHelperMessage)?.setOnClickListener { gone -> gone.visibility = View.GONE }
            }
        }
    }
}
