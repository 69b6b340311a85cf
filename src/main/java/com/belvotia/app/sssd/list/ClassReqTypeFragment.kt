/*
 * Shows a two-column grid of classes fetched for one request type, optionally narrowed to a
 * region. onCreateView builds the views and calls requestClassReqTypeList, whose main-thread
 * handler stores the response and calls setClassAdapter. setClassAdapter creates or refreshes the
 * TypeCommonAdapter and wires its callbacks: the index callback feeds setYourRecommandItem on the
 * next onResume, region tabs re-request with the picked region, and bookmark results patch single
 * rows. mbRequest keeps requests from overlapping, and mbFirstLoading keeps onResume off the list
 * until the first answer has been handled.
 */
package com.belvotia.app.sssd.list

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.model.ClassRecommendItem
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.RegionInfo
import java.util.Random

class ClassReqTypeFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private var isCheckReviewPopup = false
    /**
     * Once true, every later onResume of this instance skips the review check.
     */
    private var isOpenedReviewPopup = false

    // RecyclerView
    private lateinit var mClassRecyclerView: RecyclerView
    private var mTypeM1Adapter: TypeCommonAdapter? = null
    private var mClassRes: Response.ClassListRes? = null
    private var mRegionHeader: Array<RegionInfo?>? = null
    /**
     * Assigned from each valid response's classList before setClassAdapter reads it.
     */
    private lateinit var mClassList: ArrayList<Any>
    private var mContext: Context? = null
    private var mItemLayout = -1
    private var mReqRegionInfo: RegionInfo? = null
    private var mAnalyticsBundle = Bundle()
    private var mEventName: String? = null

    // your Recommend Index
    private var mbYourItemClick = false
    /**
     * Index into mClassList, where -1 means none.
     */
    private var mYourItemIndex = -1 // class Item Index

    /**
     * Value 6 selects the popular-class title and the favorite_class analytics category; other
     * values keep the layout's title.
     */
    private var mReqType: Int = 0

    // request
    private var mbRequest: Boolean? = null

    private var mbFirstLoading = true

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        // newInstance sets the field directly, which a recreated fragment loses, so it is read
        // back from the arguments that survive recreation.
        if (savedInstanceState != null) {
            mReqType = requireArguments().getInt("req_type")
        }
        mThisView = inflater.inflate(R.layout.fragment_class_req_type_layout, container, false)
        initView()
        setListener()
        setTitle()
        // Runs on every view creation, so a rebuilt view refetches the list.
        requestClassReqTypeList()
        return mThisView
    }

    override fun onAttach(context: Context) {
        mContext = context
        super.onAttach(context)
    }

    override fun onDetach() {
        mContext = null
        super.onDetach()
    }

    private fun initView() {
        mClassRecyclerView = mThisView.findViewById(R.id.recyclerViewClass)
        val gridLayoutManager = GridLayoutManager(requireContext(), 2)
        gridLayoutManager.setSpanSizeLookup(mSpanSizeListener)
        mClassRecyclerView.layoutManager = gridLayoutManager
        // A rebuilt view has a new list, so the adapter kept from the earlier view (null before
        // the first answer) is attached to it.
        mClassRecyclerView.adapter = mTypeM1Adapter
    }

    private fun setListener() {
        mThisView.findViewById<FrameLayout>(R.id.imageViewBack).setOnClickListener(this)
    }

    private fun setTitle() {
        // Any exception here is swallowed and the layout's own title stays.
        try {
            val title = mThisView.findViewById<TextView>(R.id.textViewTitle)
            if (mReqType == 6) {
                title.text = requireContext().resources.getString(R.string.pop_class)
            }
        } catch (e: Exception) {
        }
    }

    private fun setClassAdapter() {
        // The answer can arrive after the fragment has left its activity.
        if (!isAdded) {
            return
        }
        // The first answer creates and attaches the adapter; later answers hand the same adapter
        // the new list and region header.
        if (mTypeM1Adapter == null) {
            mTypeM1Adapter = TypeCommonAdapter(this, mClassList)
            mTypeM1Adapter!!.setHeaderType(-2)
            mTypeM1Adapter!!.updateRegionInfo(mRegionHeader)
            mClassRecyclerView.adapter = mTypeM1Adapter
        } else if (mTypeM1Adapter != null) {
            mTypeM1Adapter!!.updateData(mClassList)
            mTypeM1Adapter!!.updateRegionInfo(mRegionHeader)
        }
        // putString overwrites the same key, so repeated calls do not grow the bundle.
        if (mReqType == 6) {
            mAnalyticsBundle.putString("category", "favorite_class")
            mEventName = "list_item_click"
        }
        mTypeM1Adapter?.setAnalyticsBundle(mAnalyticsBundle)
        mTypeM1Adapter?.setEventName(mEventName)

        // The item carries listFrom 4 and the idx of every ClassInfo in list order, skipping
        // entries of other types.
        val item = ClassRecommendItem()
        item.listFrom = 4
        val idxList = ArrayList<Int>()
        if (mClassList.size > 0) {
            for (obj in mClassList) {
                if (obj is ClassInfo) idxList.add((obj as ClassInfo).idx)
            }
        }
        item.category = "favorite_class"
        item.idxList = idxList
        mTypeM1Adapter?.setClassRecommandItem(item)
        // obj is parsed as an Int and a non-numeric value is dropped by the catch. If the adapter
        // has a cell open (mCellIndex not -1), that cell is reset without animation. Either way
        // the index is stored and mbYourItemClick is cleared, so the next onResume inserts a cell
        // for it.
        mTypeM1Adapter?.setOnYourItemLikeContainer { obj ->
            try {
                val classIdx = obj.toString().toInt()
                mbYourItemClick = false
                if (mTypeM1Adapter != null && mTypeM1Adapter?.mCellIndex != -1) {  // 보여져 있으면..
                    mYourItemIndex = classIdx
                    mTypeM1Adapter?.mCellIndex = -1
                    mTypeM1Adapter?.mCellAnimation = false
                } else {
                    mYourItemIndex = classIdx
                }
            } catch (e: Exception) {
            }
        }
        // A null tab clears the region filter, and both branches refetch; a click during a running
        // request is dropped by the mbRequest guard.
        mTypeM1Adapter?.setOnRegionTabClickListener { obj ->
            if (obj != null) {
                mReqRegionInfo = obj as RegionInfo
                requestClassReqTypeList()
            } else {
                mReqRegionInfo = null
                requestClassReqTypeList()
            }
        }
        // Only the row at position is patched: "Y" plus a list_add_wishlist event on success, "N"
        // on failure.
        mTypeM1Adapter?.setOnBookMarkClickListener { classData, position ->
            mRequestCommon?.requestBookMark(classData, "C") { isSuccess: Boolean, errorMessage: String? ->
                if (!isAdded) return@requestBookMark
                if (position != null) {
                    val index = position.toString().toInt()
                    val classList = mClassList
                    if (isSuccess) {
                        (classList[index] as ClassInfo).bookMarked = "Y"
                        val bundle = Bundle()
                        bundle.putString("category", "favorite_class")
                        Analytics.send(requireContext(), classList[index], bundle, "list_add_wishlist")
                    } else if (!isSuccess) {
                        (classList[index] as ClassInfo).bookMarked = "N"
                    }
                    // classList is the same object as mClassList, so this keeps the reference and
                    // updateData receives the edited list.
                    mClassList = classList
                    mTypeM1Adapter?.updateData(mClassList)
                }
            }
        }
    }

    // header rows and the expanded recommend cell take the full row
    private var mSpanSizeListener: GridLayoutManager.SpanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
        // Positions before mHeaderCnt are header rows. mCellIndex counts from the first data item,
        // so the header count is subtracted before comparing. The adapter is set on the
        // RecyclerView only once it exists, so layout never asks for a span before then.
        override fun getSpanSize(position: Int): Int {
            // Example with mHeaderCnt 1 and mCellIndex 3: position 0 is a header and spans 2,
            // position 4 is the cell and spans 2, and all other positions span 1.
            var spanSize = 1
            if (position < mTypeM1Adapter!!.mHeaderCnt) {
                spanSize = 2
            } else {
                if (mTypeM1Adapter!!.mCellIndex == position - mTypeM1Adapter!!.mHeaderCnt) spanSize = 2
            }
            return spanSize
        }
    }

    /**
     * A null visible leaves the view as it is.
     */
    private fun visibleOrGone(view: View?, visible: Boolean?) {
        val v: Int? = when (visible) {
            true -> View.VISIBLE
            false -> View.GONE
            else -> null
        }
        if (v != null) view?.visibility = v
    }

    // random number from 0 to max
    private fun getRand(max: Int): Int {
        // nextInt(max + 1) gives 0..max inclusive, so getRand(5) == 0 happens about one time in
        // six.
        return Random().nextInt(max + 1)
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, before the review check can return early.
        setYourRecommandItem()
        // review popup
        if (isOpenedReviewPopup || isCheckReviewPopup) return
        // The prompt is offered only while this preference is false.
        if (!Pref.loadBoolean(activity, "KEY_BOOL_CHECK_MOVE_TO_REVIEW", false)) {
            if (getRand(5) == 0) {
                Const.showAppReview(activity, object : Handler(Looper.getMainLooper()) {
                    override fun handleMessage(msg: Message) {
                    }
                })
                isOpenedReviewPopup = true
            }
        }
        isCheckReviewPopup = false
    }

    private fun setYourRecommandItem() {
        // Before the first answer, the list and adapter are not ready.
        if (mbFirstLoading) return
        if (mClassRecyclerView.layoutManager != null && mTypeM1Adapter != null
                && mYourItemIndex != -1 && !mbYourItemClick) {
            // With no recommend list, the adapter's cell index is reset to none.
            if (Const.sClassRecommendList != null && Const.sClassRecommendList!!.size != 0) {
                try {
                    val item = mTypeM1Adapter?.mClassRecommendItem
                    val classInfo = mClassList[mYourItemIndex]
                    if (classInfo is ClassInfo) {
                        item?.classIdx = classInfo.idx
                        mTypeM1Adapter?.setClassRecommandItem(item)
                    }
                } catch (e: Exception) {
                    LogUtil.LogD("추천 아이템 Exception : $e")
                }
                val layoutManager = mClassRecyclerView.layoutManager as GridLayoutManager
                val paddingPx = DisplayHelper.pxFromDp(requireContext(), 100f)
                // In the two-column grid an odd index is the right column, so the cell goes right
                // after it at index + 1. An even index is the left column, so the cell goes after
                // its row partner at index + 2. If that even item is the last in the list, the
                // cell goes at index + 1. Example with 10 items: index 4 puts the cell at 6, and
                // index 8 puts it at 10. Only the even cases scroll, leaving 100dp above the cell.
                if (mYourItemIndex % 2 == 1) {
                    mTypeM1Adapter?.addIndex(1)
                    mTypeM1Adapter?.setListIndex(mYourItemIndex + 1, false)
                    mTypeM1Adapter?.notifyDataSetChanged()
                } else {
                    if (mClassList.size == mYourItemIndex + 1) {
                        mTypeM1Adapter?.addIndex(1)
                        mTypeM1Adapter?.setListIndex(mYourItemIndex + 1, false)
                        mTypeM1Adapter?.notifyDataSetChanged()
                        layoutManager.scrollToPositionWithOffset(mYourItemIndex + 1, paddingPx)
                    } else {
                        mTypeM1Adapter?.addIndex(2)
                        mTypeM1Adapter?.setListIndex(mYourItemIndex + 2, false)
                        mTypeM1Adapter?.notifyDataSetChanged()
                        layoutManager.scrollToPositionWithOffset(mYourItemIndex + 2, paddingPx)
                    }
                }
                mbYourItemClick = true
            } else {
                mTypeM1Adapter?.addIndex(0)
                mTypeM1Adapter?.setListIndex(-1)
            }
        }
    }

    // 종류별 클래스 리스트 가져오기
    private fun requestClassReqTypeList() {
        // Drops the call while a request is in flight.
        if (mbRequest != null && mbRequest == true) {
            return
        }
        mbRequest = true
        mRequestCommon.showLoadingDlg()
        val mainLooper = Looper.getMainLooper()
        // A main-looper handler runs the response work on the UI thread.
        mRequestCommon.requestReqClassList(mReqType, mReqRegionInfo, object : Handler(mainLooper) {
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                mbRequest = false
                var responseRes: Response.ClassListRes? = null
                // Any other obj leaves responseRes null, which fails validation and leaves the
                // current list unchanged.
                if (msg.obj is Response.ClassListRes) {
                    responseRes = msg.obj as Response.ClassListRes
                }
                if (Const.isResponseValidate(responseRes?.result)) {
                    mClassRes = responseRes
                    mClassList = mClassRes?.classList as ArrayList<Any>
                    mRegionHeader = mClassRes?.regionList
                    if (mItemLayout == -1) {
                        mItemLayout = R.layout.item_class_recyclerview
                    }
                    setClassAdapter()
                    if (mClassList.size <= 0) {
                    }
                }
                // Set even when the response fails validation.
                mbFirstLoading = false
            }
        })
    }

    override fun onClick(view: View) {
        when (view.id) {
            // Back closes the whole host activity.
            R.id.imageViewBack -> requireActivity().finish()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(reqType: Int): ClassReqTypeFragment {
            val fragment = ClassReqTypeFragment()
            fragment.mReqType = reqType
            fragment.arguments = Bundle().apply {
                putInt("req_type", reqType)
            }
            return fragment
        }
    }
}
