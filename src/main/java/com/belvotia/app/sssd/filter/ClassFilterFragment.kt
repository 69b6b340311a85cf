/*
 * Shows a full-height bottom sheet where the user builds a list of filters from a tabbed
 * ViewPager2 of filter pages, and hands the finished list back. The shared state is
 * mFilterSelectedList, whose entries are CategoryListViewData, String, FilterString and RegionInfo
 * objects. The pager adapter reports "add", "remove" and "clear" events, this class applies a
 * matching rule per entry type, and setSelectedFilterAdapter then redraws the horizontal strip of
 * chosen filters and the pages' bottom view. Taps on that strip flow the other way, removing the
 * entry and calling deleteData on the pager adapter. The tab bar and the pager drive each other,
 * guarded by two flags so neither echoes back.
 */
package com.belvotia.app.sssd.filter

import android.annotation.SuppressLint
import android.app.Dialog
import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable
import android.os.Build
import android.os.Bundle
import android.util.DisplayMetrics
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.TooltipCompat
import androidx.core.view.children
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.android.material.tabs.TabLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData
import com.belvotia.app.sssd.group.adapter.FilterSelectedAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.model.FilterString
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.model.RegionInfo

/**
 * Hosts the sheet and is its own click listener for the views wired in setListener. Callers
 * construct it with a fragment and an optional starting list, and set the select listener before
 * showing it, because the chosen list reaches the caller only through mFilterSelectListener.
 */
class ClassFilterFragment : BottomSheetDialogFragment, View.OnClickListener {

    private var mFragment: Fragment? = null
    private var mFilterSelectListener: OnCompleteListenerParam? = null
    private var mApplyFilterListener: OnCompleteListenerParam? = null
    private var mClosedListener: Runnable? = null
    /**
     * The single selection list for the whole sheet, handed to both adapters. Every event path
     * edits it in place rather than replacing it, and each entry type has its own matching rule
     * below.
     */
    private var mFilterSelectedList = ArrayList<Any>()
    private lateinit var mThisView: View
    private lateinit var mRecyclerViewFilterSelect: RecyclerView
    /**
     * Passed unchanged to ClassFilterViewPager2Adapter. It stays -1 when the sheet is built with
     * the no-argument or one-argument constructor.
     */
    private var mFilterType = -1
    /**
     * Index of the tab and page to open on. onCreateView overrides it with 3 when a String is
     * stored under KEY_STR_OPEN_FILTER.
     */
    private var mTabIndex = 0

    private var mFilterSelectedAdapter: FilterSelectedAdapter? = null

    //Tab변수
    private lateinit var tabs: TabLayout

    //ViewPager2관련 변수
    private lateinit var mViewPager2Filter: ViewPager2
    private var mFilterViewPager2Adapter: ClassFilterViewPager2Adapter? = null

    private lateinit var mTvPosClass: TextView

    //Tab변수
    var mbIsMoveTabLayout = false
    /**
     * Reentry guards between TabLayout and ViewPager2. Each is true only while its own side is
     * moving the other, so the callback that this triggers returns early instead of looping back.
     */
    var mbIsMoveViewPager = false

    // The system rebuilds the sheet through this after rotation or process restore.
    constructor() : super()

    /**
     * Leaves the list empty and mFilterType at -1.
     */
    constructor(fragment: Fragment) : super() {
        mFragment = fragment
    }

    /**
     * Copies the caller's entries into the sheet's own list. Adding or removing entries here
     * therefore does not change the caller's ArrayList, though the entry objects themselves are
     * shared. An empty input leaves the list empty.
     */
    constructor(fragment: Fragment, filterSelectedList: ArrayList<Any>, filterType: Int) : super() {
        mFragment = fragment
        mFilterType = filterType
        if (filterSelectedList.size > 0) {
            if (mFilterSelectedList.size > 0) {
                mFilterSelectedList.clear()
            }
            mFilterSelectedList.addAll(filterSelectedList)
        }
    }

    /**
     * Same as the three-argument form, plus the tab to open first. The value is used as an index
     * into both the tabs and the pager.
     */
    constructor(fragment: Fragment, filterSelectedList: ArrayList<Any>, filterType: Int, tabPosition: Int) : super() {
        mFragment = fragment
        mFilterType = filterType
        mTabIndex = tabPosition
        if (filterSelectedList.size > 0) {
            if (mFilterSelectedList.size > 0) {
                mFilterSelectedList.clear()
            }
            mFilterSelectedList.addAll(filterSelectedList)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt by the system without the caller's listener, the sheet has no one to hand its
        // choice to, so it closes.
        if (savedInstanceState != null && mFilterSelectListener == null) dismissAllowingStateLoss()
    }

    @SuppressLint("RestrictedApi")
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState) as BottomSheetDialog
        // Runs once the dialog is shown, when the Material sheet container can be found by its
        // design_bottom_sheet id. The cast assumes that view is a FrameLayout.
        dialog.setOnShowListener { dialog1 ->
            val bottomSheetDialog = dialog1 as BottomSheetDialog
            val bottomSheet = bottomSheetDialog.findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) as FrameLayout
            // Clearing the tint and the color leaves only the inflated layout's own background
            // visible, not the sheet's default surface.
            bottomSheet.backgroundTintMode = PorterDuff.Mode.CLEAR
            bottomSheet.backgroundTintList = ColorStateList.valueOf(Color.TRANSPARENT)
            bottomSheet.setBackgroundColor(Color.TRANSPARENT)
            // Opens fully expanded. With skipCollapsed set, dragging down goes straight to hidden
            // instead of stopping at the peek height, and isHideable allows that hidden state.
            BottomSheetBehavior.from(bottomSheet).state = BottomSheetBehavior.STATE_EXPANDED
            BottomSheetBehavior.from(bottomSheet).skipCollapsed = true
            BottomSheetBehavior.from(bottomSheet).isHideable = true
            // On API 30 and newer, the window draws under transparent system bars and
            // setWhiteNavigationBar paints white behind the navigation bar. Older versions only
            // get a black navigation bar. The window!! calls rely on a shown dialog having a
            // window.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                bottomSheetDialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                bottomSheetDialog.window!!.statusBarColor = Color.TRANSPARENT
                bottomSheetDialog.window!!.navigationBarColor = Color.TRANSPARENT
                setWhiteNavigationBar(bottomSheetDialog)
            } else {
                bottomSheetDialog.window!!.decorView.systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                bottomSheetDialog.window!!.navigationBarColor = Color.BLACK
            }
        }
        return dialog
    }

    /**
     * Order matters here. initView must run before setSelectedFilterAdapter, which attaches to
     * mRecyclerViewFilterSelect. initTabView must run before initViewPager2, whose page callback
     * uses tabs. The pager adapter must exist before setSelectedFilterAdapter so that its bottom
     * view receives the first non-empty flag.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        setTheme()
        expandView()
        val view = inflater.inflate(R.layout.fragment_class_filter_layout, container, false)
        mThisView = view
        initView()
        setListener()

        //Tab 초기화
        initTabView()

        //ViewPager2 초기화
        initViewPager2()

        //선택된 필터 어댑터 셋팅
        setSelectedFilterAdapter()

        // 필터 열기 값이 저장되어 있으면 3번 탭으로 이동
        val keyFilter = Pref.load(context, "KEY_STR_OPEN_FILTER")
        // Only the type is checked. A stored String forces index 3 and replaces any tabPosition
        // given to the constructor, while null or a non-String value keeps mTabIndex.
        if (keyFilter is String) {
            mTabIndex = 3
        }
        // Tab selection is posted so that it happens after the tab bar is laid out. The loading
        // overlay is hidden one post later, after the pager has handled the change.
        tabs.post {
            var tab = tabs.getTabAt(mTabIndex)
            tab?.select()
            mViewPager2Filter.post {
                mThisView.findViewById<View>(R.id.viewLoading).visibility = View.GONE
            }
        }
        // The pager is also moved directly, so it is already on the right page before the posted
        // tab selection arrives. That selection then lands on the same position.
        mViewPager2Filter.currentItem = mTabIndex
        return mThisView
    }

    // Runs when the sheet is gone, however it was closed.
    fun setOnClosedListener(listener: Runnable?) {
        mClosedListener = listener
    }

    /**
     * The closed listener fires from onDestroy rather than from a dismiss callback. So it also
     * runs when onCreate closes a restored sheet, and when the fragment is destroyed for a
     * configuration change.
     */
    override fun onDestroy() {
        super.onDestroy()
        mClosedListener?.run()
    }

    /**
     * Receives a null type and the live selection list from onClick, not a copy of it.
     */
    fun setOnFilterSelectListener(listener: OnCompleteListenerParam?) {
        mFilterSelectListener = listener
    }

    /**
     * Builds a two-layer window background from an empty dim layer and a white rectangle inset
     * from the top by the display's heightPixels. White therefore shows only beyond that height.
     * For example, with heightPixels 2000 the white layer starts 2000 px down.
     */
    private fun setWhiteNavigationBar(dialog: Dialog) {
        val window = dialog.window
        if (window != null) {
            val metrics = DisplayMetrics()
            window.windowManager.defaultDisplay.getMetrics(metrics)
            val dimDrawable = GradientDrawable()
            // ...customize your dim effect here
            val navigationBarDrawable = GradientDrawable()
            navigationBarDrawable.shape = GradientDrawable.RECTANGLE
            navigationBarDrawable.setColor(Color.WHITE)
            val layers = arrayOf<Drawable>(dimDrawable, navigationBarDrawable)
            val windowBackground = LayerDrawable(layers)
            // setLayerInsetTop exists only from API 23. The only caller here runs on API 30 or
            // newer.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowBackground.setLayerInsetTop(1, metrics.heightPixels)
            }
            window.setBackgroundDrawable(windowBackground)
        }
    }

    private fun initView() {
        mRecyclerViewFilterSelect = mThisView.findViewById(R.id.recyclerViewFilterSelect) as RecyclerView
        // Horizontal, so the chosen filters form a single scrolling row.
        mRecyclerViewFilterSelect.setLayoutManager(LinearLayoutManager(context, RecyclerView.HORIZONTAL, false))
        mTvPosClass = mThisView.findViewById<View>(R.id.textViewPosClass) as TextView
    }

    /**
     * Each of these views routes to onClick, which branches on the view id.
     */
    private fun setListener() {
        mThisView.findViewById<View>(R.id.textViewRegion).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewClosed).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutInitContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewPosClass).setOnClickListener(this)
    }

    /**
     * Shows the selected-filter strip only while the list has at least one entry.
     */
    private fun checkSelectedFilterView() {
        if (mFilterSelectedList.size > 0) {
            mThisView.findViewById<View>(R.id.layoutSelectContainer).visibility = View.VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.layoutSelectContainer).visibility = View.GONE
        }
    }

    /**
     * Refreshes everything that depends on the list: the strip's visibility, the strip adapter and
     * the pager's bottom view. The first call creates the strip adapter and attaches it, and later
     * calls only push the list again. Every add, remove and clear path ends here.
     */
    private fun setSelectedFilterAdapter() {
        checkSelectedFilterView()
        if (mFilterSelectedAdapter == null) {
            mFilterSelectedAdapter = FilterSelectedAdapter(this@ClassFilterFragment, mFilterSelectedList, object : OnCompleteListenerParam {
                override fun onComplete(aType: Any?, aObj: Any?) {
                    // Strip removal. aObj carries the tapped position as text and is parsed with
                    // toInt, so a non-numeric value throws. The loop then looks for the first
                    // entry matching the tapped one by its type's key, so the entry removed is the
                    // earliest equivalent one, not necessarily the one at that position.
                    if (aType.toString().equals("remove")) {
                        val aIndex = aObj?.toString()?.toInt()
                        if (aIndex != null) {
                            val aTempObj = mFilterSelectedList[aIndex]
                            var aIndexOf = -1
                            var aIsInsert = false
                            for (i in mFilterSelectedList.indices) {
                                val aObject = mFilterSelectedList[i]
                                if (aObject is CategoryListViewData && aTempObj is CategoryListViewData) {
                                    // Categories match on subCategoryId. The !! calls throw if
                                    // either entry lacks category info.
                                    if (aObject.getClassCategoryInfo()!!.subCategoryId.equals(aTempObj.getClassCategoryInfo()!!.subCategoryId)) {
                                        aIsInsert = true
                                        aIndexOf = i
                                        break
                                    }
                                } else if (aObject is String && aTempObj is String) {
                                    if (aObject.toString().equals(aTempObj.toString())) {
                                        aIsInsert = true
                                        aIndexOf = i
                                        break
                                    }
                                } else if (aObject is RegionInfo && aTempObj is RegionInfo) {
                                    // A scanned region that has a subway name matches by that
                                    // name. Otherwise it matches by emdName plus sigCode, or when
                                    // its own sigCode is "-1".
                                    if (aObject.subWayName != null) {
                                        if (aObject.subWayName.equals(aTempObj.subWayName)) {
                                            aIsInsert = true
                                            aIndexOf = i
                                            break
                                        }
                                    } else if (aObject.emdName.equals(aTempObj.emdName) && aObject.sigCode == aTempObj.sigCode
                                            || (aObject.sigCode != null && aObject.sigCode.equals("-1"))) {
                                        aIsInsert = true
                                        aIndexOf = i
                                        break
                                    }
                                } else if (aObject is FilterString && aTempObj is FilterString) {
                                    // FilterString entries match on stringType alone.
                                    if (aObject.stringType == aTempObj.stringType) {
                                        aIsInsert = true
                                        aIndexOf = i
                                        break
                                    }
                                }
                            }
                            if (aIsInsert) {
                                mFilterSelectedList.removeAt(aIndexOf)
                                mFilterSelectedAdapter?.updateData(mFilterSelectedList)
                                // The pager adapter gets the tapped object, not the entry that was
                                // found, together with the updated list.
                                mFilterViewPager2Adapter?.deleteData(aTempObj, mFilterSelectedList)
                                checkSelectedFilterView()
                                var aCheckFilterSelect = false
                                if (mFilterSelectedList.size > 0) {
                                    aCheckFilterSelect = true
                                }
                                // The flag is true while any entries remain.
                                mFilterViewPager2Adapter?.updateBottomView(aCheckFilterSelect)
                            }
                        }
                    }
                }
            })
            mRecyclerViewFilterSelect.setAdapter(mFilterSelectedAdapter)
        } else {
            mFilterSelectedAdapter!!.updateData(mFilterSelectedList)
        }
        var aCheckFilterSelect = false
        if (mFilterSelectedList.size > 0) {
            aCheckFilterSelect = true
        }
        mFilterViewPager2Adapter?.updateBottomView(aCheckFilterSelect)
    }

    //ViewPager2 해당페이지에 리스너 붙이기
    private fun initTabView() {
        // Every tab's tooltip is removed, and tab 0 starts bold to match the pager's initial page
        // 0 until the posted selection in onCreateView runs.
        tabs = mThisView.findViewById(R.id.tabs) as TabLayout
        val aTabCount = tabs.tabCount
        var i = 0
        while (i < aTabCount) {
            val aTab = tabs.getTabAt(i)
            if (aTab != null) {
                TooltipCompat.setTooltipText(aTab.view, null)
                if (i == 0) {
                    setStyleForTab(aTab, Typeface.BOLD)
                } else {
                    setStyleForTab(aTab, Typeface.NORMAL)
                }
            }
            i++
        }
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The tab is bolded first. The flag is set while the pager is driving the tab, so a
                // page change does not feed back into setCurrentItem.
                setStyleForTab(tab, Typeface.BOLD)
                if (mbIsMoveViewPager) return
                mbIsMoveTabLayout = true
                mViewPager2Filter.setCurrentItem(tab.position)
                mbIsMoveTabLayout = false
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
                setStyleForTab(tab, Typeface.NORMAL)
            }

            override fun onTabReselected(tab: TabLayout.Tab) {}
        })
    }

    private fun initViewPager2() {
        mViewPager2Filter = mThisView.findViewById(R.id.viewPagerFilter) as ViewPager2
        // Swiping is turned off, so pages change only through tab taps or currentItem. The
        // offscreen limit of 7 keeps up to seven pages on each side of the current one alive
        // instead of recreating them when tabs switch.
        mViewPager2Filter.setUserInputEnabled(false)
        mViewPager2Filter.setOffscreenPageLimit(7)
        if (mFilterViewPager2Adapter == null) {
            // Pages report edits through this callback with aType "add", "remove" or "clear". Each
            // branch edits mFilterSelectedList and finishes with setSelectedFilterAdapter.
            mFilterViewPager2Adapter = ClassFilterViewPager2Adapter(requireActivity(), mFilterSelectedList, mFilterType, object : OnCompleteListenerParam {
                override fun onComplete(aType: Any?, aObj: Any?) {
                    if (aType.toString().equals("add")) {
                        if (aObj != null) {
                            var aIsInsert = true
                            // With an empty list the new entry is simply appended. Otherwise every
                            // existing entry is checked, and aIsInsert, true by default, decides
                            // whether to append.
                            if (mFilterSelectedList.size != 0) {
                                for (aListObject in mFilterSelectedList) {
                                    if (aListObject != null && aListObject is CategoryListViewData) {
                                        // Only one category is kept this way: a new category
                                        // overwrites the first existing one in place. Setting an
                                        // element does not change the list's size during the
                                        // for-each, and break leaves the loop right away.
                                        if (aObj is CategoryListViewData) {
                                            var aIndex = -1
                                            var i = 0
                                            val aCount = mFilterSelectedList.size
                                            while (i < aCount) {
                                                if (mFilterSelectedList[i] is CategoryListViewData) {
                                                    aIndex = i
                                                    break
                                                }
                                                i++
                                            }
                                            if (aIndex != -1) {
                                                mFilterSelectedList[aIndex] = aObj
                                                aIsInsert = false
                                                break
                                            }
                                        }
                                    } else if (aListObject != null && aListObject is String) {
                                        if (aObj is String) {
                                            // Equal strings are not added twice.
                                            if (aListObject.toString().equals(aObj.toString())) {
                                                aIsInsert = false
                                                break
                                            }
                                        }
                                    } else if (aListObject != null && aListObject is FilterString) {
                                        if (aObj is FilterString) {
                                            val aItem = aListObject as FilterString
                                            val aNewItem = aObj
                                            // Existing entries of another stringType are skipped.
                                            if (aItem.stringType != aNewItem.stringType) {
                                                continue
                                            }
                                            // 눌려진 아이템으로 처리하는 부분
                                            if (aItem.isSelected != null) {
                                                // When the existing entry of this type has an
                                                // isSelected value, the new one is appended only if
                                                // its isSelected differs. For example, existing true
                                                // and new false gives aIsInsert true and a second
                                                // entry of that type, while existing true and new
                                                // true adds nothing.
                                                aIsInsert = aItem.isSelected != aNewItem.isSelected
                                                break
                                            }
                                            // With isSelected null, the new entry replaces the
                                            // first entry of its type in place.
                                            var aIndex = -1
                                            var i = 0
                                            val aCount = mFilterSelectedList.size
                                            while (i < aCount) {
                                                val aListItem = mFilterSelectedList[i]
                                                if (aListItem is FilterString && aListItem.stringType == aNewItem.stringType) {
                                                    aIndex = i
                                                    break
                                                }
                                                i++
                                            }
                                            if (aIndex != -1) {
                                                mFilterSelectedList[aIndex] = aNewItem
                                                aIsInsert = false
                                                break
                                            }
                                        }
                                    } else if (aListObject != null && aListObject is RegionInfo) {
                                        if (aObj is RegionInfo) {
                                            // A region with the same subway name counts as a
                                            // duplicate and is not added.
                                            if (aListObject.subWayName != null && aObj.subWayName != null) {
                                                if (aListObject.subWayName.equals(aObj.subWayName)) {
                                                    aIsInsert = false
                                                    break
                                                }
                                            }
                                            if (aListObject.emdName != null && aObj.emdName != null) {
                                                if (aListObject.emdName.equals(aObj.emdName)) {
                                                    // A same-named entry blocks only with the same sigCode,
                                                    // so "전체" or a dong of another gu is kept. Example: an
                                                    // existing entry with sigCode A blocks a new one with
                                                    // sigCode A but not one with sigCode B. For the second
                                                    // the loop goes on to check later entries.
                                                    if (aObj.sigCode == aListObject.sigCode) {
                                                        aIsInsert = false
                                                        break
                                                    }
                                                    aIsInsert = true
                                                    continue
                                                }
                                            }
                                        }
                                    }
                                }
                                // Only an appended entry scrolls the strip to its end. An in-place
                                // replacement keeps the current scroll position.
                                if (aIsInsert) {
                                    mFilterSelectedList.add(aObj)
                                    mRecyclerViewFilterSelect.scrollToPosition(mFilterSelectedList.size - 1)
                                }
                            } else {
                                mFilterSelectedList.add(aObj)
                            }
                            setSelectedFilterAdapter()
                        }
                    } else if (aType.toString().equals("remove")) {
                        // Each removal branch takes out only the first matching entry.
                        if (aObj is RegionInfo) {
                            var aIndex = -1
                            var i = 0
                            val aCount = mFilterSelectedList.size
                            while (i < aCount) {
                                val aListItem = mFilterSelectedList[i]
                                if (aListItem is RegionInfo) {
                                    if (aListItem.subWayName != null) {
                                        if (aListItem.subWayName.equals(aObj.subWayName)) {
                                            aIndex = i
                                            break
                                        }
                                    } else {
                                        // Same matching as in "add": emdName and sigCode, so a
                                        // same-named dong of another gu stays.
                                        if (aListItem.emdName.equals(aObj.emdName) && aListItem.sigCode == aObj.sigCode) {
                                            aIndex = i
                                            break
                                        }
                                    }
                                }
                                i++
                            }
                            if (aIndex != -1) {
                                mFilterSelectedList.removeAt(aIndex)
                            }
                            // For regions the refresh runs even when nothing matched, unlike the
                            // FilterString and category branches below.
                            setSelectedFilterAdapter()
                            return
                        } else if (aObj is FilterString) {
                            val aDeleteItem = aObj as FilterString
                            var aIndex = -1
                            var i = 0
                            val aCount = mFilterSelectedList.size
                            while (i < aCount) {
                                val aListItem = mFilterSelectedList[i]
                                if (aListItem is FilterString && aDeleteItem.stringType == aListItem.stringType) {
                                    aIndex = i
                                    break
                                }
                                i++
                            }
                            if (aIndex != -1) {
                                mFilterSelectedList.removeAt(aIndex)
                                setSelectedFilterAdapter()
                            }
                            return
                        } else if (aObj is CategoryListViewData) {
                            // The first category entry in the list is removed, whatever category
                            // aObj holds.
                            var aIndex = -1
                            var i = 0
                            val aCount = mFilterSelectedList.size
                            while (i < aCount) {
                                if (mFilterSelectedList[i] is CategoryListViewData) {
                                    aIndex = i
                                    break
                                }
                                i++
                            }
                            if (aIndex != -1) {
                                mFilterSelectedList.removeAt(aIndex)
                                setSelectedFilterAdapter()
                            }
                            return
                        }
                    } else if (aType!!.toString().equals("clear")) {
                        // Rebuilds the list without the regions that aObj covers. If aObj has no
                        // subway name but has a sigCode, every RegionInfo with that sigCode is
                        // dropped. If aObj has a subway name, every RegionInfo that has one is
                        // dropped. Entries of other types are kept, and so is everything when aObj
                        // is not a RegionInfo. For example, aObj with sigCode A over [region A,
                        // region B, "x"] leaves [region B, "x"].
                        val aResultList = ArrayList<Any>()
                        for (listitem in mFilterSelectedList) {
                            if (listitem is RegionInfo && aObj is RegionInfo) {
                                val aSelected = aObj as RegionInfo
                                if (aSelected.subWayName == null) {
                                    if (aSelected.sigCode != null) {
                                        if (aSelected.sigCode.equals(listitem.sigCode)) {
                                            continue
                                        }
                                    }
                                } else {
                                    if (aSelected.subWayName != null && listitem.subWayName != null) {
                                        continue
                                    }
                                }
                            }
                            aResultList.add(listitem)
                        }
                        // The list is refilled in place so it stays the same object both adapters
                        // were given.
                        if (mFilterSelectedList.size > 0) mFilterSelectedList.clear()
                        mFilterSelectedList.addAll(aResultList)
                        setSelectedFilterAdapter()
                    }
                }
            })
            mViewPager2Filter.setAdapter(mFilterViewPager2Adapter)
        }
        // Mirrors the tab listener. While a tab tap drives setCurrentItem, mbIsMoveTabLayout is
        // true and this callback returns early.
        mViewPager2Filter.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                if (mbIsMoveTabLayout) return
                mbIsMoveViewPager = true
                tabs.getTabAt(position)?.select()
                mbIsMoveViewPager = false
            }
        })
    }

    /**
     * Applies a typeface to the first TextView child of the tab's view, posted to that TextView's
     * queue so the change happens on a later pass. A tab with no TextView child is left unchanged.
     */
    fun setStyleForTab(tab: TabLayout.Tab, style: Int) {
        //choose your views
        val tabViewChild = tab.view.children
        var tabTextView: TextView? = null
        for (view in tabViewChild) {
            if (view is TextView) {
                tabTextView = view
                break
            }
        }
        tabTextView?.post {
            tabTextView.setTypeface(null, style)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageViewClosed -> {
                dismiss()
            }
            R.id.layoutInitContainer -> {
                // Reset empties the list, refreshes the strip and the bottom view, then calls
                // allDelete on the pager adapter.
                mFilterSelectedList.clear()
                setSelectedFilterAdapter()
                mFilterViewPager2Adapter?.allDelete()
            }
            R.id.textViewPosClass -> {
                // Apply passes a null type and the live list to the listener, then closes the
                // sheet. The closed listener then fires from onDestroy.
                mFilterSelectListener?.onComplete(null, mFilterSelectedList)
                dismiss()
            }
            else -> {}
        }
    }

    private fun expandView() {
    }

    private fun setTheme() {
    }

}
