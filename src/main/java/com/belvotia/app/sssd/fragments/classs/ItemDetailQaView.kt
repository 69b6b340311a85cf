/*
 * Builds the question-and-answer section of an item detail screen from the class detail response
 * that the constructor reads. The constructor stores the item type and index, then onCreate gets
 * the section view, binds its controls, asks getFaqList for data and adds the view, but only when
 * a class detail exists. The getFaqList callback fills the frequent-question list and the paged
 * Q&A list for class items; store items get nothing. Clicks either open the question editor and
 * rebuild the list from the replies it returns, or load the next page through the shared
 * mItemQAAdapter.
 */
package com.belvotia.app.sssd.fragments.classs

import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.classs.qa.ItemQaAdapter
import com.belvotia.app.sssd.fragments.classs.qa.StoreFavoriteQaAdapter
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ReplyInfo

class ItemDetailQaView(private val mFragment: Fragment, itemType: String, itemIdx: Int) :
    ItemDetailBasicView(mFragment),
    View.OnClickListener {

    private var mItemQAAdapter: ItemQaAdapter? = null
    /**
     * Set to true once the spacer-padding task is scheduled, so onCreate posts that task at most
     * once.
     */
    private var mbDrawView = false
    private lateinit var mQaRecyclerView: RecyclerView
    private lateinit var layoutBtnShowMoreQa: FrameLayout
    private lateinit var mFavoriteQaRecyclerView: RecyclerView
    /**
     * When this is null, onCreate returns before any lateinit view is assigned and no view is
     * added.
     */
    private val mClassDetailInfoRes: Response.ClassDetailInfoRes?
    private lateinit var mThisView: View

    init {
        // get class detail info.
        mClassDetailInfoRes = ClassDetailFragment.getClassDetail(false)
        // The type and index are set before initController and onCreate run, because
        // initQARecyclerView reads mItemType to choose class or store handling.
        mItemType = itemType
        mItemIdx = itemIdx
        initController()
        onCreate()
    }

    private fun onCreate() {
        if (mClassDetailInfoRes == null) return
        mThisView = getItemDetailQaView()!!
        initView()
        setListener()
        initQARecyclerView()
        if (mbDrawView == false) {
            // The 500 ms delay lets the view be laid out first, so its height can be read when
            // padding it to a minimum height.
            mThisView.postDelayed({
                // The target is the device height minus 260 dp. For example, a 2000 px screen at
                // 3x density gives 2000 - 780 = 1220 px.
                val qaHeight =
                    DisplayHelper.getRealDeviceHeight() - DisplayHelper.pxFromDp(
                        context,
                        260f
                    )
                // The spacer fills only a shortfall. A 900 px view gets a 320 px spacer, and a
                // view already 1220 px or taller is left unchanged.
                if (mThisView.height < qaHeight) {
                    val layoutParams =
                        mThisView.findViewById<View>(R.id.viewSpacedQa).layoutParams as LinearLayout.LayoutParams
                    layoutParams.height = qaHeight - mThisView.height
                    mThisView.findViewById<View>(R.id.viewSpacedQa).layoutParams = layoutParams
                    mThisView.findViewById<View>(R.id.viewSpacedQa).visibility = View.VISIBLE
                }
            }, 500)
            mbDrawView = true
        }

        addView(mThisView)
    }

    private fun initView() {
        layoutBtnShowMoreQa = mThisView.findViewById(R.id.layoutBtnShowMoreQa)
        mQaRecyclerView = mThisView.findViewById(R.id.qaRecyclerView)
        // A grid with a span count of 1 lays out as a single vertical column.
        mQaRecyclerView.layoutManager = GridLayoutManager(mFragment.activity, 1)

        // Favorite Main QA View.
        mFavoriteQaRecyclerView = mThisView.findViewById(R.id.recyclerViewFavoriteQa)
        mFavoriteQaRecyclerView.layoutManager = LinearLayoutManager(mFragment.context)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.btnWriteQuestion).setOnClickListener(this)
        layoutBtnShowMoreQa.setOnClickListener(this)
    }

    /**
     * 클래스 Q & A 설정
     */
    private fun setClassQaView(classDetailInfo: Response.ClassDetailInfoRes?) {
        if (classDetailInfo == null) return
        val faqList = classDetailInfo.faqList
        val favoriteQarrayList = classDetailInfo.questionInfos
        // 자주 묻는 질문 초기화
        Const.visible(mThisView, R.id.layoutFavoriteQaContainer)
        if (favoriteQarrayList?.isNotEmpty() == true) {
            Const.visible(mThisView, R.id.layoutFavoriteQaContainer)
            mFavoriteQaRecyclerView.adapter = StoreFavoriteQaAdapter(mFragment, favoriteQarrayList)
        } else {
            Const.gone(mThisView, R.id.layoutFavoriteQaContainer)
        }
        // The button stays INVISIBLE, keeping its space, unless the adapter below reports that
        // more entries exist.
        layoutBtnShowMoreQa.visibility = View.INVISIBLE
        // qa
        if (faqList?.isNotEmpty() == true) {
            // An empty or null faqList shows the no-reply layout with the empty image instead.
            mThisView.findViewById<View>(R.id.layoutNoReply).visibility = View.GONE
        } else {
            mThisView.findViewById<View>(R.id.layoutNoReply).visibility = View.VISIBLE
            mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
                .setBackgroundResource(Const.getEmptyImage())
        }
        // The adapter is built even for a null or empty list, so onClick always has an adapter to
        // update after a question is written.
        mItemQAAdapter = ItemQaAdapter(mFragment, faqList, mItemType)
        if (mItemQAAdapter!!.isPossibleShowMoreButton) {
            layoutBtnShowMoreQa.visibility = View.VISIBLE
        }
        mQaRecyclerView.adapter = mItemQAAdapter
        // With nested scrolling off, the list moves with its scrolling parent instead of scrolling
        // on its own.
        mQaRecyclerView.isNestedScrollingEnabled = false
    }

    // Store items have no Q & A content to show.
    private fun setStoreQaView() {
    }

    private fun initQARecyclerView() {
        getFaqList { success, e ->
            layoutBtnShowMoreQa.visibility = View.GONE
            if (success == null) return@getFaqList
            when {
                // Class handling also requires the result to be a ClassDetailInfoRes; any other
                // result type is ignored.
                StringUtils.isItemTypeClass(mItemType) && success is Response.ClassDetailInfoRes -> {
                    setClassQaView(success)
                }
                StringUtils.isItemTypeStore(mItemType) -> {
                    setStoreQaView()
                }
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnWriteQuestion -> {
                // A question can be written only while logged in.
                if (Util.isLogin(mFragment.requireActivity())) {
                    SingleFragmentActivity.startClassQuestionWrite(
                        mFragment.activity,
                        mItemType,
                        mItemIdx, null, null, "F"
                    ) { success, e ->
                        val replyInfos: Array<ReplyInfo>? = success as? Array<ReplyInfo>

                        // Stays null when the editor returns no ReplyInfo array, which leads to
                        // the empty state below.
                        var result: Boolean? = null

                        if (replyInfos != null) {
                            mItemQAAdapter?.setReplayInfos(replyInfos)
                            setFaqListUpdate(replyInfos)

                            result = replyInfos.isNotEmpty()
                        }

                        // A null or empty result shows the no-reply layout and hides the list.
                        if (result == true) {
                            mThisView.findViewById<View>(R.id.layoutNoReply).visibility =
                                View.GONE
                            mQaRecyclerView.visibility = View.VISIBLE
                        } else {
                            mThisView.findViewById<View>(R.id.layoutNoReply).visibility =
                                View.VISIBLE
                            mQaRecyclerView.visibility = View.GONE
                        }
                        // The button state is recomputed from the adapter after setReplayInfos,
                        // since the number of replies may have changed.
                        if (mItemQAAdapter?.isPossibleShowMoreButton == true) {
                            layoutBtnShowMoreQa.visibility = View.VISIBLE
                        } else {
                            layoutBtnShowMoreQa.visibility = View.GONE
                        }
                        // The toast appears every time the editor callback runs, whatever the
                        // result.
                        Toast.makeText(
                            mFragment.activity,
                            mFragment.activity?.resources?.getString(R.string.toast_qa_insert_meesage),
                            Toast.LENGTH_LONG
                        ).show()
                    }
                }
            }
            R.id.layoutBtnShowMoreQa -> {
                // A null adapter gives a null result, which hides the button. With a page size of
                // 10, 3 loaded pages and 25 entries, 30 >= 25 hides the button even when
                // addMoreReplyList returns true.
                val result = mItemQAAdapter?.let { adapter ->
                    val hasMore = adapter.addMoreReplyList()
                    // All pages already loaded: no more button needed.
                    if (adapter.currentLoadPageCount * ItemQaAdapter.LOAD_PAGE_COUNT >= adapter.arr.size) false else hasMore
                }
                layoutBtnShowMoreQa.visibility = if (result == true) View.VISIBLE else View.INVISIBLE
            }
        }
    }

}
