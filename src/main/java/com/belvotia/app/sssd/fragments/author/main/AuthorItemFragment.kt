/*
 * Shows one tab of an author's page in a fragment: a list of class and store reviews (merged or
 * filtered) with reply, report and "helpful" actions, a list of store items, or a list of classes,
 * each with an empty-state panel when there is no data. onCreateView restores fields from the
 * arguments when the fragment is recreated, inflates the layout, runs initView, adds the keyboard
 * listener on the review tab, and then calls drawBodyView. drawBodyView chooses a branch by
 * mPosition and attaches the adapter callbacks. Writing a reply, a successful report and the
 * adapter's update callback all end in sendReqAuthorDetailInfo, which fetches both review arrays
 * again, stores them in the arguments, empties the merged list and redraws. On the review tab, a
 * global layout listener watches the visible window height to size a spacer under the reply input
 * and to scroll the list while the soft keyboard is open.
 */
package com.belvotia.app.sssd.fragments.author.main

import android.content.Context
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.temp.ReportDialogFragment
import com.belvotia.app.sssd.fragments.classs.OtherClassRecyclerViewAdapter
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyRecyclerViewAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.KeyboardUtils
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.ReplyInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo
import java.util.Collections

/**
 * Shows one author tab: position 2 shows reviews, 1 shows store items, and any other value shows
 * classes. Both newInstance overloads also keep their values in the arguments, from which
 * onCreateView reads them back when the fragment is recreated.
 */
class AuthorItemFragment : BaseFragment(), View.OnClickListener {
    /**
     * Root of the inflated layout. It is lateinit and assigned in onCreateView before initView,
     * drawBodyView or the keyboard listener run, so any of them called earlier would throw.
     */
    private lateinit var mThisView: View
    /**
     * Chooses the tab drawBodyView renders. It is set by newInstance and read back from the
     * arguments on recreation.
     */
    private var mPosition = 0
    /**
     * Untyped item array from the first factory. drawBodyView casts it with as? to StoreItemInfo
     * or ClassInfo depending on mPosition, so a wrong element type gives null and the empty-state
     * panel.
     */
    private var mObjects: Array<*>? = null
    /**
     * Review list. It is assigned in initView and scrolled by both the keyboard listener and
     * drawBodyView.
     */
    private lateinit var mReplyRecyclerView: RecyclerView

    /**
     * Compared with the signed-in user id to decide who may reply to or edit a review, and sent
     * with the refetch request.
     */
    private var mAuthorId: String? = null
    /**
     * Filled from mObjects on tab 1. The store bookmark callback changes its entries in place and
     * hands the array back to the adapter.
     */
    private var mStoreInfo: Array<StoreItemInfo>? = null
    private var mReplyInfos: Array<ReplyInfo>? = null   // 클래스 댓글 리스트
    private var mStoreReplyInfos: Array<ReplyInfo>? = null // 스토어 댓글 리스트
    /**
     * Filled from mObjects on the class tab. The class bookmark callback updates its entries by
     * position.
     */
    private var mClassInfo: Array<ClassInfo>? = null
    /**
     * Created on the first review-tab draw and reused afterwards. Later draws only swap its rows
     * through setReplayInfos.
     */
    private var mClassReplyRecyclerViewAdapter: ClassReplyRecyclerViewAdapter? = null
    /**
     * Either "C" (class) or "S" (store). It decides which request makeRequest builds and which
     * edit screen opens. It is set when a filtered review tab is chosen, and from a row's own
     * itemType on the merged tab or when sending. Choosing tab 0 does not reset it.
     */
    private var mItemType: String? = null
    /**
     * The array the review adapter is showing right now. Reply and helpful clicks index into it
     * with the adapter position.
     */
    private var mTempReplyInfo: Array<ReplyInfo>? = null

    private var mOnUpdateListener: OnCompleteListener? = null
    /**
     * 0 = merged reviews, 1 = class reviews, 2 = store reviews. It is set from the tapped category
     * tab's tag.
     */
    private var mReplyTabIndex = 0

    /**
     * True after a layout pass in which the visible height shrank, meaning the keyboard is taken
     * to be open.
     */
    private var mbKeyboardUp = false
    /**
     * True when the clicked reply was the last row. The keyboard listener and drawBodyView then
     * scroll to the end instead of to mReplySelectIndex.
     */
    private var mbLastReply = false
    /**
     * Set after the first layout pass with an unchanged height has been handled, so further passes
     * at that height return at once. Any height change clears it.
     */
    private var mbInnerFirst = false
    /**
     * Visible height seen on the previous layout pass. -1 means no pass has run yet.
     */
    private var mLastHeight = -1
    private var mRootHeight = -1
    private var mSoftKeyboardMode = 0
    /**
     * Scroll target for a non-last reply: the clicked adapter position plus one.
     */
    private var mReplySelectIndex = 0
    /**
     * Class and store reviews merged and sorted newest first. mixReplyInfo fills it only while it
     * is empty.
     */
    var mTotalReplyInfo = ArrayList<ReplyInfo>()

    /**
     * Reads state back before touching views, because initView and drawBodyView depend on
     * mPosition and the review arrays.
     */
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Only on recreation does the fragment read its fields from the arguments. The listener
        // passed to newInstance is not in the Bundle, so mOnUpdateListener stays null after
        // recreation.
        if (savedInstanceState != null) {
            mPosition = requireArguments().getInt("position")
            mObjects = requireArguments().getSerializable("objects") as Array<*>?
            mReplyInfos = requireArguments().getSerializable("class_reply_list") as Array<ReplyInfo>?
            mStoreReplyInfos = requireArguments().getSerializable("store_reply_list") as Array<ReplyInfo>?
            mAuthorId = requireArguments().getString("author_id")
        }
        // Inflated without attaching, because the fragment framework adds the returned view to the
        // container itself.
        mThisView = inflater.inflate(R.layout.fragment_author_item_list_layout, container, false)
        val activity = activity
        if (activity != null) {
            // mRequestCommon is used later for bookmark requests, so it must exist before
            // drawBodyView attaches the bookmark listeners.
            mRequestCommon = RequestCommon(activity)
            // Stores the window's current soft input mode in mSoftKeyboardMode.
            mSoftKeyboardMode = activity.window.attributes.softInputMode
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Clearing these two flags means the window is neither fullscreen nor allowed to
                // extend past the screen, which affects the frame that
                // getWindowVisibleDisplayFrame reports to the keyboard listener.
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS)
                activity.window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
            }

            // Has to run before setBottomKeyboardListener and drawBodyView, because both use the
            // lateinit mReplyRecyclerView that initView assigns.
            initView()
            // Only the review tab has a reply input and spacer, so only it tracks the keyboard.
            if (mPosition == 2) {
                setBottomKeyboardListener()
            }
            setListener()

            // If no activity is attached, all of the above is skipped and the bare inflated layout
            // is returned.
            drawBodyView()
        }
        return mThisView
    }

    companion object {
    
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AuthorItemFragment.
     */
    @JvmStatic    fun newInstance(
        position: Int,
        objects: Array<*>?,
        authorId: String?,
        onCompleteListener : OnCompleteListener?
    ): AuthorItemFragment {
        // Used for the store and class tabs. The review arrays stay null here, so position 2
        // created through this overload shows the "no reviews" panel.
        var reportFragment = AuthorItemFragment()
        reportFragment.mPosition = position
        reportFragment.mObjects = objects
        reportFragment.mAuthorId = authorId
        reportFragment.mOnUpdateListener = onCompleteListener
        reportFragment.arguments = Bundle().apply {
            putInt("position", position)
            putSerializable("objects", objects)
            putString("author_id", authorId)
        }
        return reportFragment
    }

        /**
         * Used for the review tab. mObjects stays null, so any other position created through this
         * overload shows its empty-state panel.
         */
        @JvmStatic        
    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @return A new instance of fragment AuthorItemFragment.
     */
    fun newInstance(
        position: Int,
        classReplyInfo: Array<ReplyInfo>?,
        storeReplyInfo: Array<ReplyInfo>?,
        authorId: String?,
        onCompleteListener: OnCompleteListener?
    ): AuthorItemFragment {
        var reportFragment = AuthorItemFragment()
        reportFragment.mPosition = position
        reportFragment.mReplyInfos = classReplyInfo
        reportFragment.mStoreReplyInfos = storeReplyInfo
        reportFragment.mAuthorId = authorId
        reportFragment.mOnUpdateListener = onCompleteListener
        reportFragment.arguments = Bundle().apply {
            putInt("position", position)
            putSerializable("class_reply_list", classReplyInfo)
            putSerializable("store_reply_list", storeReplyInfo)
            putString("author_id", authorId)
        }

        return reportFragment
    }
    }

    //클래스 댓글 리스트 & 스토어 댓글 하나로 합치는 작업.
    private fun mixReplyInfo() {
        // Returns early once the list is filled, so switching tabs reuses the merged list.
        // sendReqAuthorDetailInfo swaps in an empty list, which makes the next call rebuild it.
        if (mTotalReplyInfo.size > 0) return
        if (mReplyInfos != null) {
            for (replyInfo in mReplyInfos!!) {
                // Tags each row with its source. The objects added are the same ones held in
                // mReplyInfos and mStoreReplyInfos, so the tag also shows up on the filtered tabs.
                replyInfo.itemType = "C"
                mTotalReplyInfo.add(replyInfo)
            }
        }

        if (mStoreReplyInfos != null) {
            for (replyInfo in mStoreReplyInfos!!) {
                replyInfo.itemType = "S"
                mTotalReplyInfo.add(replyInfo)
            }
        }

        // Sorts newest first by userModifyDate. For example, a store review dated later than a
        // class review moves ahead of it. Collections.sort is stable, so rows with equal dates
        // keep their merge order (class rows before store rows).
        Collections.sort(mTotalReplyInfo) { o1, o2 ->
            if (o1.userModifyDate == o2.userModifyDate) {
                0
            } else if (o1.userModifyDate > o2.userModifyDate) {
                -1
            } else if (o1.userModifyDate < o2.userModifyDate) {
                1
            } else 0

        }
    }

    /**
     * 키보드 UI 처리
     */
    private fun setBottomKeyboardListener() {
        // Two almost identical listeners. The API 26 branch also shifts the decor view with bottom
        // padding, while the other branch instead hides the reply input whenever the keyboard
        // closes.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // One LayoutParams object is reused and reassigned to the spacer on every pass.
            val p: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // Runs on every global layout of the fragment view and is never removed, so it keeps
            // firing for as long as the view tree exists.
            mThisView.viewTreeObserver.addOnGlobalLayoutListener {
                if (mRootHeight == -1) {
                    mRootHeight = mThisView.height
                }

                val r = Rect()
                // The visible frame gets shorter when the keyboard covers part of the window, so a
                // fall in this height is taken to mean the keyboard opened.
                mThisView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.bottom - r.top

                // Equal height again: the first such pass scrolls (only while the keyboard is
                // open) and sets mbInnerFirst, and later equal passes do nothing until the height
                // changes.
                if (mLastHeight == visibleHeight) {
                    if (mbInnerFirst) {
                        return@addOnGlobalLayoutListener
                    } else {
                        // Scrolls to the class reply count when the chosen reply was the last row,
                        // and otherwise to mReplySelectIndex.
                        if (mbKeyboardUp) {
                            if (mbLastReply) {
                                mReplyRecyclerView.smoothScrollToPosition(
                                    mReplyInfos!!.size
                                )
                            } else {
                                mReplyRecyclerView.smoothScrollToPosition(
                                    mReplySelectIndex
                                )
                            }
                        }

                        mbInnerFirst = true
                        return@addOnGlobalLayoutListener
                    }
                } else {
                    mbInnerFirst = false
                }

                // mLastHeight starts at -1, so the first layout pass takes this branch.
                if (mLastHeight == -1) {
                    mbKeyboardUp = false

                    // First pass: no spacer and no decor padding, since there is no earlier height
                    // to compare against.
                    p.height = 0
                    mThisView.findViewById<View>(R.id.viewChattingSpaced).layoutParams = p
                    val hostActivity = activity
                    if (hostActivity != null) {
                        hostActivity.window?.decorView?.setPadding(0, 0, 0, 0)
                    }
                } else {
                    // A drop in height means the keyboard opened. For example, a last height of
                    // 1800 and a visible height of 1000 give an 800 px spacer and a bottom padding
                    // of -800.
                    if (mLastHeight > visibleHeight) {
                        mbKeyboardUp = true

                        p.height = mLastHeight - visibleHeight
                        mThisView.findViewById<View>(R.id.viewChattingSpaced).layoutParams = p
                        val hostActivity = activity
                        if (hostActivity != null) {
                            hostActivity.window?.decorView
                                ?.setPadding(0, 0, 0, -(mLastHeight - visibleHeight))
                        }
                    } else {
                        // Height unchanged or larger means the keyboard closed. The spacer
                        // collapses and the bottom padding becomes minus 50 dp plus the navigation
                        // bar height. For example, if pxFromDp returns 150 and the bar is 144 px,
                        // the padding is -6.
                        mbKeyboardUp = false

                        p.height = 0
                        mThisView.findViewById<View>(R.id.viewChattingSpaced).layoutParams = p
                        val hostActivity = activity
                        if (hostActivity != null) {
                            hostActivity.window?.decorView?.setPadding(
                                0, 0, 0, -DisplayHelper.pxFromDp(hostActivity, 50f) + getSoftMenuHeight()
                            )
                        }
                    }

                    // Every height change also scrolls the list, so the chosen reply stays in view
                    // while the keyboard opens or closes.
                    if (mbLastReply) {
                        mReplyRecyclerView.smoothScrollToPosition(mReplyInfos!!.size)
                    } else {
                        mReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex)
                    }
                }

                // Saved for the next pass. Both early returns above happen only when the height is
                // already equal to this value.
                mLastHeight = visibleHeight
            }
        } else {
            val p: LinearLayout.LayoutParams =
                LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
            // On other SDK versions the decor view is left alone, and only the spacer and the
            // visibility of the input bar react to the keyboard.
            mThisView.viewTreeObserver.addOnGlobalLayoutListener {
                if (mRootHeight == -1) {
                    mRootHeight = mThisView.height
                }

                val r = Rect()
                mThisView.getWindowVisibleDisplayFrame(r)
                val visibleHeight = r.bottom - r.top

                if (mLastHeight == visibleHeight) {
                    if (mbInnerFirst) {
                        return@addOnGlobalLayoutListener
                    } else {
                        if (mbKeyboardUp) {
                            if (mbLastReply) {
                                mReplyRecyclerView.smoothScrollToPosition(
                                    mReplyInfos!!.size
                                )
                            } else {
                                mReplyRecyclerView.smoothScrollToPosition(
                                    mReplySelectIndex
                                )
                            }
                        }

                        mbInnerFirst = true
                        return@addOnGlobalLayoutListener
                    }
                } else {
                    mbInnerFirst = false
                }

                if (mLastHeight == -1) {
                    mbKeyboardUp = false

                    p.height = 0
                    mThisView.findViewById<View>(R.id.viewChattingSpaced).layoutParams = p
                    // The reply input starts hidden. It appears only when initKeyBoardView runs
                    // after a reply click.
                    mThisView.findViewById<View>(R.id.layoutChattingInput).visibility = View.GONE
                } else {
                    if (mLastHeight > visibleHeight) {
                        mbKeyboardUp = true

                        p.height = mLastHeight - visibleHeight
                        mThisView.findViewById<View>(R.id.viewChattingSpaced).layoutParams = p
                    } else {
                        mbKeyboardUp = false

                        p.height = 0
                        mThisView.findViewById<View>(R.id.viewChattingSpaced).layoutParams = p
                        // Closing the keyboard also hides the input bar, so another reply click is
                        // needed to bring it back.
                        mThisView.findViewById<View>(R.id.layoutChattingInput).visibility = View.GONE
                    }

                    if (mbLastReply) {
                        mReplyRecyclerView.smoothScrollToPosition(mReplyInfos!!.size)
                    } else {
                        mReplyRecyclerView.smoothScrollToPosition(mReplySelectIndex)
                    }
                }

                mLastHeight = visibleHeight
            }
        }
    }

    /**
     * Reads the platform's navigation bar height resource. getIdentifier returns 0 when no such
     * resource exists, and the method then returns 0.
     */
    private fun getSoftMenuHeight(): Int {
        var navigationBarHeight = 0
        val rid: Int = resources.getIdentifier("navigation_bar_height", "dimen", "android")
        if (rid > 0) {
            navigationBarHeight = resources.getDimensionPixelSize(rid)
        }

        return navigationBarHeight
    }

    /**
     * Hides the keyboard while the activity is still reachable, before the view is destroyed.
     */
    override fun onDestroyView() {
        val activity = activity
        if (activity != null) KeyboardUtils.hideKeyboard(activity)
        super.onDestroyView()
    }

    /**
     * 각각의 메뉴에 대한 처리
     */
    private fun drawBodyView() {
        // Called from onCreateView, on every review-category tab click, and after each refetch. It
        // does nothing while detached.
        if (activity == null) return

        // All three lists are hidden first, so only the branch below decides which one becomes
        // visible.
        mThisView.findViewById<RecyclerView>(R.id.recyclerViewReply).visibility = View.GONE
        mThisView.findViewById<RecyclerView>(R.id.recyclerViewClass).visibility = View.GONE
        mThisView.findViewById<RecyclerView>(R.id.recyclerViewStore).visibility = View.GONE

        if (mPosition == 2) {
            // The review list is shown if either array has rows. For example, 0 class and 2 store
            // reviews still take this branch.
            if ((mReplyInfos != null && mReplyInfos!!.size > 0) || mStoreReplyInfos != null && mStoreReplyInfos!!.size > 0) {
                mixReplyInfo()

                mThisView.findViewById<RecyclerView>(R.id.recyclerViewReply).visibility = View.VISIBLE
                mThisView.findViewById<View>(R.id.layoutNoData).visibility = View.GONE
                // The header counts come from the two source arrays. With 3 class and 2 store
                // reviews the header gets 3 and 2, and tab 0 shows 5 rows.
                val replyHeader: ClassReplyRecyclerViewAdapter.ReplyHeader = ClassReplyRecyclerViewAdapter.ReplyHeader()
                replyHeader.classCnt = if (mReplyInfos != null) mReplyInfos!!.size else 0
                replyHeader.storeCnt = if (mStoreReplyInfos != null) mStoreReplyInfos!!.size else 0

                // Tab 0 copies the merged list into a new array on each redraw. Tabs 1 and 2 show
                // the source arrays themselves, so writes through mTempReplyInfo land in those
                // arrays.
                if (mReplyTabIndex == 0) {
                    mTempReplyInfo = mTotalReplyInfo.toTypedArray<ReplyInfo>()
                } else if (mReplyTabIndex == 1) {
                    mTempReplyInfo = mReplyInfos
                    mItemType = "C"
                } else if (mReplyTabIndex == 2) {
                    mTempReplyInfo = mStoreReplyInfos
                    mItemType = "S"
                }
                // The first draw creates the adapter. Later draws reuse it, push the new rows in,
                // and set every listener below again.
                if (mClassReplyRecyclerViewAdapter == null) {
                    mClassReplyRecyclerViewAdapter = ClassReplyRecyclerViewAdapter(this, mTempReplyInfo, replyHeader)
                    mClassReplyRecyclerViewAdapter!!.setAuthorId(mAuthorId)
                    mClassReplyRecyclerViewAdapter!!.setClassTitleVisible(true)
                    mClassReplyRecyclerViewAdapter!!.setItemType(mItemType)
                    mReplyRecyclerView.adapter = mClassReplyRecyclerViewAdapter
                } else {
                    mClassReplyRecyclerViewAdapter!!.setAuthorId(mAuthorId)
                    mClassReplyRecyclerViewAdapter!!.setItemType(mItemType)
                    mClassReplyRecyclerViewAdapter!!.setClassTitleVisible(true)
                    mClassReplyRecyclerViewAdapter!!.setReplayInfos(mTempReplyInfo) // 탭 클릭 시 댓글 리스트 업데이트하는 부분.
                }

                // Lets the adapter trigger a full refetch and redraw.
                mClassReplyRecyclerViewAdapter?.setUpdateListener {
                    sendReqAuthorDetailInfo()
                }

                // 탭 클릭 시
                mClassReplyRecyclerViewAdapter?.setOnCategoryTabClickListener { v ->
                    mReplyTabIndex = v.tag.toString().toInt()
                    // The tab view's tag holds the index as text. For example, a tag of "2"
                    // selects the store reviews and sets mItemType to "S" on the redraw.
                    drawBodyView()
                }

                // 신고하기 버튼 클릭 시
                mClassReplyRecyclerViewAdapter?.setReportClickListener(RecyclerViewItemClickListener { v, position ->
                    if (UserInfoManager.getUserId(activity) == null) return@RecyclerViewItemClickListener
                    // Any exception thrown while preparing the report, such as an index out of
                    // range, is caught and ignored, so the tap simply does nothing.
                    try {
                        val fragmentManager: FragmentManager? = activity?.supportFragmentManager

                        // The adapter position is reduced by one before indexing. For example,
                        // position 3 reports entry 2 of the array for the current tab.
                        val pos = position - 1
                        when (mReplyTabIndex) {
                            0 -> {
                                // On the merged tab the report uses the reported item's own type.
                                // mItemType is only filled in when no type is set yet.
                                if (mItemType == null) {
                                    mItemType = mTotalReplyInfo[pos].itemType
                                }

                                // On the merged tab the dialog gets the row's own type, so a store
                                // review is reported as "S" even when mItemType is "C".
                                val dialog: ReportDialogFragment =
                                    ReportDialogFragment.newInstance(
                                        1,
                                        mTotalReplyInfo[pos].idx,
                                        mTotalReplyInfo[pos].itemType
                                    )
                                // After the dialog reports back, waits 3000 ms, shows msg2 as a
                                // toast, and refetches only if msg1 equals "success" ignoring
                                // case.
                                dialog.setOnUpdateListener(OnCompleteListenerParam { msg1: Any?, msg2: Any? ->
                                    val handler = Handler()
                                    handler.postDelayed({
                                        Toast.makeText(
                                            activity,
                                            msg2 as String,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        if ((msg1 as String).equals("success", true)) {
                                            sendReqAuthorDetailInfo()
                                        }
                                    }, 3000)
                                })
                                // The dialog is shown only while the activity and its fragment
                                // manager are reachable.
                                fragmentManager?.let { dialog.show(it, "report") }
                            }
                            1 -> {
                                // On the class tab, mItemType was set to "C" by drawBodyView.
                                val dialog: ReportDialogFragment =
                                    ReportDialogFragment.newInstance(
                                        1,
                                        mReplyInfos!![pos].idx,
                                        mItemType
                                    )
                                dialog.setOnUpdateListener(OnCompleteListenerParam { msg1: Any?, msg2: Any? ->
                                    val handler = Handler()
                                    handler.postDelayed({
                                        Toast.makeText(
                                            activity,
                                            msg2 as String,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        if ((msg1 as String).equals("success", true)) {
                                            sendReqAuthorDetailInfo()
                                        }
                                    }, 3000)
                                })
                                fragmentManager?.let { dialog.show(it, "report") }
                            }
                            2 -> {
                                // On the store tab, mItemType was set to "S" by drawBodyView.
                                val dialog: ReportDialogFragment =
                                    ReportDialogFragment.newInstance(
                                        1,
                                        mStoreReplyInfos!![pos].idx,
                                        mItemType
                                    )
                                dialog.setOnUpdateListener(OnCompleteListenerParam { msg1: Any?, msg2: Any? ->
                                    val handler = Handler()
                                    handler.postDelayed({
                                        Toast.makeText(
                                            activity,
                                            msg2 as String,
                                            Toast.LENGTH_SHORT
                                        ).show()
                                        if ((msg1 as String).equals("success", true)) {
                                            sendReqAuthorDetailInfo()
                                        }
                                    }, 3000)
                                })
                                fragmentManager?.let { dialog.show(it, "report") }
                            }
                        }
                    } catch (e: Exception) {
                    }
                })

                // 댓글 클릭 시
                mClassReplyRecyclerViewAdapter?.setReplyClickListener(RecyclerViewItemClickListener { v, position ->
                    mReplySelectIndex = position + 1
                    // This listener indexes mTempReplyInfo with the position unchanged, while the
                    // report listener subtracts one.
                    val info = mTempReplyInfo!![position]
                    val userId = UserInfoManager.getUserId(activity)
                    // True when the review's writer is the signed-in user. It is also true when
                    // both ids are null.
                    val isMine = (info.userId == userId)

                    if (isMine) {
                        // Nothing happens when the author, the review writer and the signed-in
                        // user are the same (case-insensitive).
                        if (mAuthorId.equals(info.userId, true) && mAuthorId.equals(userId, true)) return@RecyclerViewItemClickListener
                        // On the merged tab the row's own type always wins, so editing a store
                        // review from tab 0 takes the "S" path.
                        if (mItemType == null || mReplyTabIndex == 0) mItemType = info.itemType


                        // A class review edit passes -1 for both trailing arguments, and its
                        // completion callback refetches.
                        if (mItemType != null && mItemType!!.equals("C", true)) {
                            SingleFragmentActivity.startModifyClassReply(
                                activity,
                                info,
                                mItemType,
                                -1,
                                -1
                            ) { object1: Any?, obj : Any? -> sendReqAuthorDetailInfo() }
                        } else if (mItemType != null && mItemType!!.equals("S", true)) {
                            // A store review edit passes the review's pIdx, which must not be null
                            // here.
                            SingleFragmentActivity.startModifyClassReply(
                                activity,
                                info,
                                mItemType,
                                info.pIdx!!,
                                -1
                            ) { object1: Any?, obj : Any? -> sendReqAuthorDetailInfo() }
                        }

                    } else {
                        // Only the author may answer someone else's review. Everyone else gets a
                        // toast and nothing more.
                        if (mAuthorId == userId) {
                            // Because the outer check already holds, this test is true only when
                            // both the user id and mAuthorId are null.
                            if (info != null && info.userId != userId && (userId == null || userId != mAuthorId)) {
                                Toast.makeText(
                                    activity,
                                    "클래스 소유주만 답글 작성이 가능합니다. ",
                                    Toast.LENGTH_SHORT
                                ).show()
                                return@RecyclerViewItemClickListener
                            }

                            // Remembers whether the chosen row is the last one, so the keyboard
                            // listener scrolls to the end.
                            mbLastReply = position == mTempReplyInfo!!.size - 1

                            // Opens the input bar bound to this review, and the send button then
                            // replies to it.
                            initKeyBoardView(mTempReplyInfo!![position])
                        } else {
                            Toast.makeText(
                                activity,
                                "클래스 작가만 답글 작성 가능 합니다",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                })

                // 도움이 돼요 버튼 클릭시
                mClassReplyRecyclerViewAdapter?.setHeplerClickListener(RecyclerViewItemClickListener { v: View?, position: Int ->
                    reqUpdateReplyUserFul(mTempReplyInfo!!, position)
                })
            } else {
                // Empty-state panel for when neither review array has rows.
                mThisView.findViewById<View>(R.id.layoutNoData).visibility = View.VISIBLE
                mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
                    .setBackgroundResource(Const.getEmptyImage())
                mThisView.findViewById<TextView>(R.id.textViewNoDataMsg).text = "등록된 후기가 없습니다."
                mThisView.findViewById<RecyclerView>(R.id.recyclerViewReply).visibility = View.GONE
            }

            // After a redraw, a pending last-row reply scrolls to the end. Otherwise the list
            // jumps back to the top 500 ms later.
            if (mbLastReply) mReplyRecyclerView.scrollToPosition(mTempReplyInfo?.size ?: 0)
            else {
                try {
                    // The Handler is made on the current thread, and any exception during the post
                    // is caught and ignored.
                    val handler = Handler()
                    handler.postDelayed({
                        val layoutManager = mReplyRecyclerView.getLayoutManager() as LinearLayoutManager?
                        layoutManager?.scrollToPositionWithOffset(0, 0)
                    }, 500)
                } catch (e: Exception) {
                }
            }
        }
        else if (mPosition == 1) {
            // Gives null unless mObjects is an array of StoreItemInfo, and null leads to the "no
            // items" panel.
            mStoreInfo = mObjects as? Array<StoreItemInfo>
            if (mStoreInfo == null || mStoreInfo!!.size <= 0 ) {
                mThisView.findViewById<View>(R.id.layoutNoData).visibility = View.VISIBLE
                mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
                    .setBackgroundResource(Const.getEmptyImage())
                mThisView.findViewById<TextView>(R.id.textViewNoDataMsg).text = "판매중인 작품이 없습니다."
                mThisView.findViewById<View>(R.id.recyclerViewStore).visibility = View.GONE
            } else {
                mThisView.findViewById<RecyclerView>(R.id.recyclerViewStore).visibility = View.VISIBLE
                mThisView.findViewById<View>(R.id.layoutNoData).visibility = View.GONE
                val view = mThisView.findViewById<RecyclerView>(R.id.recyclerViewStore)
                view.layoutManager = LinearLayoutManager(activity)
                // The store list uses the same adapter as classes, with the class array null and
                // the store array set.
                val adapter = OtherClassRecyclerViewAdapter(this, null, mStoreInfo, true)

                // object1 is the tapped item and obj2 its position, which is read back through
                // toString. The request's Boolean result sets bookMarked to "Y" or "N", and the
                // array is then pushed to the adapter again.
                adapter.setOnBookMarkClickListener { object1, obj2 ->
                    if (object1 is ClassInfo) {
                        mRequestCommon.requestBookMark(object1, "C") { msg1, msg2 ->
                            val pos = obj2.toString().toInt()

                            if (msg1) {
                                (mClassInfo as Array<ClassInfo>)[pos].bookMarked =
                                    "Y"
                            } else {
                                (mClassInfo as Array<ClassInfo>)[pos].bookMarked =
                                    "N"
                            }
                            adapter.setClassInfos(mClassInfo)
                        }
                    }
                    else if (object1 is StoreItemInfo) {
                        // For example, tapping row 4 marks mStoreInfo[4] as "Y" on success or "N"
                        // otherwise, and then refreshes the rows.
                        mRequestCommon.requestBookMark(object1, "S") { msg1, msg2 ->
                            val pos = obj2.toString().toInt()

                            if (msg1) {
                                (mStoreInfo as Array<StoreItemInfo>)[pos].bookMarked =
                                    "Y"
                            } else {
                                (mStoreInfo as Array<StoreItemInfo>)[pos].bookMarked =
                                    "N"
                            }
                            adapter.setStoreInfos(mStoreInfo)
                        }
                    }
                }

                view.adapter = adapter
            }
        }
        else{
            // Any position other than 1 or 2 falls through to the class list.
            mClassInfo = mObjects as? Array<ClassInfo>
            if (mClassInfo == null || mClassInfo!!.size <= 0) {
                mThisView.findViewById<View>(R.id.layoutNoData).visibility = View.VISIBLE
                mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
                    .setBackgroundResource(Const.getEmptyImage())
                mThisView.findViewById<TextView>(R.id.textViewNoDataMsg).text = "운영중인 클래스가 없습니다."
                mThisView.findViewById<View>(R.id.recyclerViewClass).visibility = View.GONE
            } else {
                mThisView.findViewById<RecyclerView>(R.id.recyclerViewClass).visibility = View.VISIBLE
                mThisView.findViewById<View>(R.id.layoutNoData).visibility = View.GONE
                val view = mThisView.findViewById<RecyclerView>(R.id.recyclerViewClass)
                view.layoutManager = LinearLayoutManager(activity)
                val adapter = OtherClassRecyclerViewAdapter(this, mClassInfo, null, true)

                // The position taken from obj2 indexes mClassInfo, whose entry is updated in place
                // before the adapter is refreshed.
                adapter.setOnBookMarkClickListener { object1, obj2 ->
                    if (object1 is ClassInfo) {
                        mRequestCommon.requestBookMark(object1, "C") { msg1, msg2 ->
                            val pos = obj2.toString().toInt()

                            // The null checks mean a missing array or entry only skips the flag
                            // update, and the adapter is still refreshed.
                            if( mClassInfo != null ) {
                                val info: ClassInfo? = mClassInfo!![pos]
                                if( info != null ) {
                                    if (msg1) {
                                        info.bookMarked = "Y"
                                    }
                                    else {
                                        info.bookMarked = "N"
                                    }
                                }
                            }
                            adapter.setClassInfos(mClassInfo)
                        }
                    }
                    else if (object1 is StoreItemInfo) {
                        // Store bookmarks on this tab send the request but leave the list
                        // unchanged.
                        mRequestCommon.requestBookMark(object1, "S") { _, _ -> }
                    }
                }

                view.adapter = adapter
            }
        }
    }

    /**
     * Prepares the reply input for one review. A later reply click calls it again and rebinds the
     * send button to the new review.
     */
    private fun initKeyBoardView(replyInfo: ReplyInfo) {
        mThisView.findViewById<View>(R.id.layoutChattingInput).visibility = View.VISIBLE
        val inputText: EditText = mThisView.findViewById(R.id.editTextChatMessage)
        // An existing commenter reply is put back into the input with the cursor at its end, so
        // sending again edits it. Without one the input is cleared.
        if( replyInfo.commenterComment != null ) {
            inputText.setText(replyInfo.commenterComment)
            inputText.isFocusable = true
            inputText.isFocusableInTouchMode = true
            inputText.setSelection(replyInfo.commenterComment!!.length)
            inputText.requestFocus()
        } else {
            inputText.setText("")
        }

        // The listener captures this replyInfo, so the send button always targets the review that
        // was clicked last.
        mThisView.findViewById<View>(R.id.btnChatMessageSend).setOnClickListener(
            View.OnClickListener {
                // The row's own type overrides mItemType, so makeRequest builds the matching
                // request.
                if( replyInfo.itemType != null )
                    mItemType = replyInfo.itemType

                // Both types send reply type "R". If mItemType is neither "C" nor "S", the tap
                // does nothing.
                if( mItemType != null && mItemType!!.equals("C", true) )
                    sendReqWClassReply(replyInfo.classIdx, replyInfo, "R")
                else if( mItemType != null && mItemType!!.equals("S", true) )
                    sendReqWClassReply(replyInfo.classIdx, replyInfo, "R")
            })

        val hostActivity = activity
        // Shows the keyboard now and asks cursorHandler to focus the input 500 ms later.
        if (hostActivity != null) KeyboardUtils.showKeyboard(hostActivity)
        cursorHandler.sendEmptyMessageDelayed(0, 500)
    }


    /**
     * Sends the typed text as a reply to replyInfo, then refetches everything once the server
     * answers.
     */
    private fun sendReqWClassReply(classIdx: Int, replyInfo: ReplyInfo, replyType: String) {
        val inputText: EditText = mThisView.findViewById(R.id.editTextChatMessage)
        val tempStr = inputText.text.toString()
        // Trims characters up to and including the space character from both ends. For example, "
        // \n" becomes empty, which shows the popup and sends nothing.
        val normalMessage = tempStr.trim { it <= ' ' }
        if (normalMessage.isEmpty()) {
            Const.showOneButtonPopup(getActivity(), null, "내용을 입력해 주세요.")
            return
        }

        val hostActivity = activity
        // The keyboard is hidden before the request goes out.
        if (hostActivity != null) KeyboardUtils.hideKeyboard(hostActivity)
        hideKeyboard(inputText)
        (activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager).hideSoftInputFromWindow(
            inputText.windowToken,
            0
        )

        // makeRequest returns null when mItemType is neither "C" nor "S". Nothing is sent then,
        // and no loading dialog is shown.
        val obj = makeRequest(normalMessage, classIdx, replyInfo, replyType) ?: return

        // The loading dialog stays up until the callback dismisses it, whatever the result.
        showLoadingDlg()

        SendRequest().send(ServerList.URL_APP_MAIN, obj,
            Handler(Handler.Callback { msg ->
                dismissLoadingDlg()
                // Any non-null response leads to a refetch. Its contents are not checked.
                if (msg.obj != null) {
                    val res = msg.obj as Response.ClassReplyRes

                    sendReqAuthorDetailInfo()
                }
                false
            })
        )
    }

    private fun hideKeyboard(editText: EditText) {
        val activity = activity
        if (activity != null) {
            val imm: InputMethodManager? = getActivity()?.getSystemService(
                Context.INPUT_METHOD_SERVICE
            ) as? InputMethodManager
            imm?.hideSoftInputFromWindow(editText.windowToken, 0)
        }
    }

    /**
     * Builds a class reply when mItemType is "C" and a product reply when it is "S". Any other
     * value returns null.
     */
    private fun makeRequest(
        message: String,
        classIdx: Int,
        replyInfo: ReplyInfo,
        replyType: String
    ): Any? {
        var obj: Any? = null
        val userId = UserInfoManager.getUserId(activity)
        // Both branches read replyInfo.pIdx with !!, so a review without a payment index throws
        // here.
        if( mItemType != null && mItemType!!.equals("C", true) ) {
            val req = Request.ReqWClassReply()
            req.classIdx = classIdx
            req.paymentIdx = replyInfo.pIdx!!
            req.userId = userId
            req.isModify = false    // 처음 생성은 무조건적으로 false

            val data: HashMap<String?, String?> = HashMap<String?, String?>()
            data.put("R_CONTENT", message)
            req.data = data

            // The review's own writer gets commentType 0 with isModify true. Anyone else gets
            // commentType 1, and isModify is true only if a commenter reply already exists. For
            // example, an author's first reply has commentType 1 and isModify false, and the
            // second one has isModify true.
            if (replyInfo.userId == userId) {
                req.isModify = true
                req.commentType = 0
            } else {
                req.commentType = 1
                if (replyInfo.commenterComment != null) req.isModify = true
            }

            req.replyIdx = replyInfo.idx
            req.replyType = replyType

            obj = req
        }
        else if( mItemType != null && mItemType!!.equals("S", true) ) {
            // For store reviews, classIdx is sent as the product index, and the review's rating is
            // copied into the request.
            val req = Request.ReqWProductReply()
            req.userId = userId
            req.paymentIdx = replyInfo.pIdx!!
            req.productIdx = replyInfo.classIdx
            req.isModify = false

            if (replyInfo.userId == userId) {
                req.isModify = true
                req.commentType = 0
            } else {
                req.commentType = 1
                if (replyInfo.commenterComment != null) req.isModify = true
            }

            req.itemType = mItemType
            req.rating = replyInfo.rating
            req.replyType = "R"
            req.replyIdx = replyInfo.idx

            val data: HashMap<String?, String?> = HashMap<String?, String?>()
            data.put("R_CONTENT", message)
            req.data = data

            obj = req
        }

        return obj
    }

    /**
     * Fetches the author's data again and replaces both review arrays. It also writes them into
     * the arguments, so a recreated fragment shows the fresh lists.
     */
    private fun sendReqAuthorDetailInfo() {
        val req = Request.ReqAuthorDetailInfo()
        req.authorId = mAuthorId
        req.userId = UserInfoManager.getUserId(activity)

        showLoadingDlg()
        SendRequest().send(ServerList.URL_APP_MAIN, req,
            Handler(Handler.Callback { msg ->
                dismissLoadingDlg()
                // With a null response only the loading dialog is dismissed, and the shown data
                // stays as it was.
                if (msg.obj != null) {
                    val res = msg.obj as Response.AuthorHomeRes

                    mReplyInfos = res.replyList
                    mStoreReplyInfos = res.storeItemReplyList
                    arguments?.putSerializable("class_reply_list", mReplyInfos)
                    arguments?.putSerializable("store_reply_list", mStoreReplyInfos)
                    // A new empty merged list makes mixReplyInfo rebuild it from the new arrays in
                    // drawBodyView.
                    mTotalReplyInfo.clear()
                    mTotalReplyInfo = ArrayList<ReplyInfo>()

                    drawBodyView()
                }
                false
            })
        )
    }

    /**
     * Bound to the main looper. Any message it receives puts focus on the reply input, and
     * initKeyBoardView sends one with a 500 ms delay.
     */
    private val cursorHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                mThisView.findViewById<EditText>(R.id.editTextChatMessage).requestFocus()
            }
        }


    /**
     * 화면 초기 처리
     */
    private fun initView() {
        // The layout manager is set once here. drawBodyView only swaps the adapter and rows.
        mReplyRecyclerView = mThisView.findViewById(R.id.recyclerViewReply)
        mReplyRecyclerView.layoutManager = LinearLayoutManager(activity)
    }

    private fun setListener() {
    }

    override fun onClick(view: View) {
        when (view.id) {
        }
    }

    /*
	 * 도움이 돼요 요청
	 */
    private fun reqUpdateReplyUserFul(replyInfo: Array<ReplyInfo>, position: Int) {
        // Sends a helpful toggle for the row at position. The item index comes from the row's
        // classIdx and the item type from its itemType.
        val req = Request.ReqUpdateReplyUsefulType2()
        req.itemIdx = replyInfo[position].classIdx
        req.replyIdx = replyInfo[position].idx
        req.userId = UserInfoManager.getUserId(activity)
        val info = replyInfo[position]
        req.itemType = info?.itemType

        showLoadingDlg()

        SendRequest().send(ServerList.URL_APP_MAIN, req,
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    dismissLoadingDlg()
                    // A null response, or one of another type, returns right after the loading
                    // dialog is dismissed.
                    val res = msg.obj as? Response.ReplyUsefulUpdateRes ?: return
                    // "add" marks the row useful and "d" (case-insensitive) clears it. Any other
                    // result leaves the flag unchanged, while the count below is always taken from
                    // the response.
                    if (res.result.equals("add", true)) replyInfo[position]
                        .isUseful = true
                    else if (res.result.equals("d", true)) replyInfo[position]
                        .isUseful = false


                    replyInfo.get(position).usefulCount = res.usefulCount

                    // On tabs 1 and 2 the shown array is the source array itself, so this writes
                    // back the same object. On tab 0 the same object is stored at that index of
                    // the merged list.
                    if( mReplyTabIndex != 0 ) {
                        if( mItemType != null && mItemType!!.equals("C", true)) {
                            mReplyInfos!![position] = replyInfo[position]
                        }
                        else if( mItemType != null && mItemType!!.equals("S", true))  {
                            mStoreReplyInfos!![position] = replyInfo[position]
                        }
                    }
                    else {
                        mTotalReplyInfo.set(position, replyInfo[position]) //전체탭일때 총 아이디 이것으로 처리해야함.
                    }
                    // Pushes the updated array back so the row shows the new flag and count.
                    mClassReplyRecyclerViewAdapter!!.setReplayInfos(replyInfo)
                }
            })
    }
}
