/*
 * The fragment fetches, for one suggestion number, the suggested classes from the server and
 * splits them into classes the user accepted (acceptFromUser true) and classes still waiting. Each
 * group is shown in its own RecyclerView through a GroupClassAddAdapter. onCreateView binds the
 * views, collapses the waiting list, creates the accepted-list adapter over a still-null list,
 * then sends the request. The response handler fills both lists and the author memo and reruns the
 * setup methods, which then update the existing adapters. Adapter callbacks report "update" or
 * "delete" with a position, and the type code 1 selects the accepted list and 2 the waiting list
 * throughout.
 */
package com.belvotia.app.sssd.group

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.GroupClassAddAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.SuggestClassInfo

/**
 * Implements View.OnClickListener; setListener routes its click lambdas into onClick instead of
 * registering the fragment itself.
 */
class ClassSuggestDetailFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View

    private lateinit var mRecyclerViewSuggest: RecyclerView
    private lateinit var mRecyclerViewReqWait: RecyclerView

    private lateinit var mIvReqNoneClassMoreArrow: ImageView
    private lateinit var mTvAuthorMemo: TextView

    private var mSuggestClassAdapter: GroupClassAddAdapter? = null
    private var mSuggestReqWaitAdapter: GroupClassAddAdapter? = null

    /**
     * Both lists are replaced, never mutated in place: each change copies to a mutable list, edits
     * it and reassigns, then hands the new list to the adapter.
     */
    private var mSuggestClassInfoList: List<SuggestClassInfo>? = null
    private var mSuggestReqWaitList: List<SuggestClassInfo>? = null

    /**
     * Set only by newInstance; sent with every request and stamped onto an item before it is
     * opened for editing.
     */
    private var mSuggestNumber: String? = null
    private var mAuthorMemo: String? = null // 고시자가 작성한 요청 메모

    // true면 클래스 항목의 수정/삭제 옵션을 숨김
    private var mbIsHideOption: Boolean = false

    companion object {
        @JvmStatic
        fun newInstance(suggestNumber: String?, isHideOption: Boolean): ClassSuggestDetailFragment {
            // The values are written straight to the instance fields, so they must be set before
            // onCreateView reads them.
            return ClassSuggestDetailFragment().apply {
                mSuggestNumber = suggestNumber
                mbIsHideOption = isHideOption
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_class_suggest_detail_layout, container, false)

        // initView must run first because every later step touches lateinit views it assigns.
        initView()
        setListener()
        initMainClassView()
        // Collapses the waiting list before any data arrives; setReqWaitAdapter may expand it once
        // the response is in.
        drawReqNoneArrow(true)
        // At this point mSuggestClassInfoList is still null, so this hides the accepted container
        // and creates the adapter over null; the response later fills it through updateData.
        setSuggestAdapter()
        requestGroupReservationSuggest()

        return mThisView
    }

    private fun initView() {
        mIvReqNoneClassMoreArrow = mThisView.findViewById(R.id.imageViewMoreArrow)
        mRecyclerViewSuggest = mThisView.findViewById(R.id.recyclerViewSuggest)
        mRecyclerViewReqWait = mThisView.findViewById(R.id.recyclerViewReqWait)
        mTvAuthorMemo = mThisView.findViewById(R.id.textViewAddRequest)

        mRecyclerViewSuggest.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mRecyclerViewReqWait.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
    }

    private fun setSuggestAdapter() {
        // 고시 클래스 리스트 영역을 안보이도록 처리.
        if (mSuggestClassInfoList == null || mSuggestClassInfoList!!.size == 0)
            // Null and empty are treated alike, e.g. a response with no accepted classes hides the
            // whole accepted section.
            mThisView.findViewById<View>(R.id.layoutSuggestContainer).visibility = GONE
        else
            mThisView.findViewById<View>(R.id.layoutSuggestContainer).visibility = VISIBLE

        // The adapter is built once; later calls only pass the new list. The callback reads
        // mSuggestClassInfoList at event time, so it always indexes the current list.
        if (mSuggestClassAdapter == null) {
            mSuggestClassAdapter = GroupClassAddAdapter(this, mSuggestClassInfoList, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    if (type != null && type.toString() == "update") {
                        // 고시 클래스 리스트에 있는 클래스 항목을 수정하는 이벤트 처리
                        val index: Int? = obj?.toString()?.toInt()
                        if (index != null && mSuggestClassInfoList != null) {
                            // The position is used directly as the list index, so the adapter's
                            // order must match mSuggestClassInfoList.
                            var suggestClassInfo: SuggestClassInfo? = mSuggestClassInfoList!![index]
                            if (suggestClassInfo != null) {
                                // The suggestion number is stamped onto the item so the edit
                                // screen receives it with the class data.
                                suggestClassInfo.suggestNumber = mSuggestNumber
                                SingleFragmentActivity.startGroupInfoInput(
                                    context,
                                    suggestClassInfo,
                                    true,
                                    true,
                                    object : OnCompleteListenerParam {
                                        override fun onComplete(type: Any?, obj: Any?) {
                                            // Only a SuggestClassInfo result is applied; any other
                                            // result from the input screen is ignored.
                                            val suggestClassInfo: SuggestClassInfo? = obj as? SuggestClassInfo
                                            if (suggestClassInfo != null)
                                                // The replacement is local only: requestUpdateClass
                                                // sends nothing to the server.
                                                requestUpdateClass(1, index, suggestClassInfo)
                                        }
                                    })
                            }
                        }
                    } else if (type != null && type.toString() == "delete") {
                        // 고시 클래스 리스트에 있는 클래스 항목을 삭제하는 이벤트 처리
                        val index: Int? = obj?.toString()?.toInt()
                        if (index != null && mSuggestClassInfoList != null) {
                            var suggestClassInfo: SuggestClassInfo? = mSuggestClassInfoList!![index]
                            if (suggestClassInfo != null)
                                // Accepted classes are deleted at once, with no confirmation
                                // popup, unlike the waiting list.
                                requestDeleteClass(1, index)
                        }
                    }
                }
            })
            mSuggestClassAdapter!!.mbIsShowSelected = true
            mSuggestClassAdapter!!.mbIsShowBottomLine = false
            // The edit and delete options are shown unless the fragment was created with
            // isHideOption true.
            mSuggestClassAdapter!!.setOptionVisible(!mbIsHideOption)
            mRecyclerViewSuggest.adapter = mSuggestClassAdapter
        } else {
            mSuggestClassAdapter!!.updateData(mSuggestClassInfoList)
        }
    }

    private fun setReqWaitAdapter() {
        // 미고시 클래스 리스트 영역을 안보이도록 처리.
        if (mSuggestReqWaitList == null || mSuggestReqWaitList!!.size == 0)
            mThisView.findViewById<View>(R.id.layoutNoneContainer).visibility = GONE
        else
            mThisView.findViewById<View>(R.id.layoutNoneContainer).visibility = VISIBLE

        // When there are no accepted classes, the waiting list is expanded for good: header clicks
        // are removed, the arrow is hidden and the RecyclerView is made visible. This is checked
        // here, after setSuggestAdapter has already run with the fresh accepted list.
        if (mSuggestClassInfoList == null || mSuggestClassInfoList!!.size == 0) { //신청된 모든 클래스가 고시된 경우
            // 고시/미고시 상관없에 단체예약 미고시 리스트를 확장하여 보여주도록
            // detail 화면에 recyclerview와 그 상단영역을 클릭하면 미고시 클래스 영역을 펼칠 수 있도록 했던 설정을 해제
            mThisView.findViewById<View>(R.id.layoutReqNoneContainer).setOnClickListener(null)
            // 고시/미고시 상관없에 단체예약 미고시 리스트를 확장하여 보여주도록
            // 고시한 클래스가 있든 없든 화살표 이미지를 안보이게 처리.
            mIvReqNoneClassMoreArrow.visibility = GONE
            drawReqNoneArrow(false) // listView를 항상 보이는 상태로
        }

        if (mSuggestReqWaitAdapter == null) {
            mSuggestReqWaitAdapter = GroupClassAddAdapter(this, mSuggestReqWaitList, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    if (type != null && type.toString() == "update") {
                        // 미고시 클래스 리스트에 있는 클래스 항목을 수정하는 이벤트 처리
                        val index: Int? = obj?.toString()?.toInt()
                        if (index != null && mSuggestReqWaitList != null) {
                            // Same index rule as the accepted list: the position must match
                            // mSuggestReqWaitList order.
                            var waitSuggestClassInfo: SuggestClassInfo? = mSuggestReqWaitList!![index]
                            if (waitSuggestClassInfo != null) {
                                waitSuggestClassInfo.suggestNumber = mSuggestNumber
                                SingleFragmentActivity.startGroupInfoInput(
                                    context,
                                    waitSuggestClassInfo,
                                    true,
                                    true,
                                    object : OnCompleteListenerParam {
                                        override fun onComplete(type: Any?, obj: Any?) {
                                            val suggestClassInfo: SuggestClassInfo? = obj as? SuggestClassInfo
                                            if (suggestClassInfo != null)
                                                // Type 2 sends the edited item into the waiting list
                                                // at the same position.
                                                requestUpdateClass(2, index, suggestClassInfo)
                                        }
                                    })
                            }
                        }
                    } else if (type != null && type.toString() == "delete") {
                        // 미고시 클래스 리스트에 있는 클래스 항목을 삭제하는 이벤트 처리
                        val index: Int? = obj?.toString()?.toInt()
                        if (index != null) {
                            // Deleting from the waiting list asks for confirmation first;
                            // requestDeleteClass runs only from the popup's complete listener.
                            val popup = CommonCenterPopup(activity)
                            popup.setTitle("클래스 삭제")
                            popup.setDescription("제안이 완료된 클래스를 삭제하시겠어요?\n수락완료 된 클래스를 삭제하는 경우, 수락도 취소돼요.")
                            popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON)
                            popup.setOnComeplteListener {
                                requestDeleteClass(2, index)
                            }
                            popup.show()
                        }
                    }
                }
            })
            mSuggestReqWaitAdapter!!.mbIsShowSelected = true
            mSuggestReqWaitAdapter!!.mbIsShowBottomLine = false
            mSuggestReqWaitAdapter!!.setOptionVisible(!mbIsHideOption)
            mRecyclerViewReqWait.adapter = mSuggestReqWaitAdapter
        } else {
            mSuggestReqWaitAdapter!!.updateData(mSuggestReqWaitList)
        }
    }

    private fun setListener() {
        // Both targets funnel into onClick; setReqWaitAdapter may later clear the header listener
        // to lock the list open.
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.layoutReqNoneContainer).setOnClickListener { onClick(it) }
    }

    private fun setAuthorMemo() {
        // 고시자가 제안시 적었던 메모 영역을 안보이도록 처리.
        if (mAuthorMemo != null)
            mThisView.findViewById<View>(R.id.layoutAuthorMemoContainer).visibility = VISIBLE
        else
            mThisView.findViewById<View>(R.id.layoutAuthorMemoContainer).visibility = GONE

        if (mAuthorMemo != null) {
            mTvAuthorMemo.text = mAuthorMemo
        }
    }

    /**
     * Despite the name, no request is sent. The item at index is replaced in a copy of the chosen
     * list, which keeps its size, e.g. index 1 of three items still gives three items. Then the
     * matching adapter is refreshed. A type other than 1 or 2 changes nothing.
     */
    fun requestUpdateClass(type: Int, index: Int, suggestClassInfo: SuggestClassInfo) {
        if (type == 1) { // 수락완료, 고시 클래스 리스트 아이템을 수정하는 이벤트 처리
            var tmpSuggestClassList = mSuggestClassInfoList?.toMutableList()
            tmpSuggestClassList?.set(index, suggestClassInfo)
            mSuggestClassInfoList = tmpSuggestClassList as List<SuggestClassInfo>

            setSuggestAdapter()
        } else if (type == 2) { // 미수락, 수락대기 클래스 리스트 아이템을 수정하는 이벤트 처리
            var tmpWaitClassList = mSuggestReqWaitList?.toMutableList()
            tmpWaitClassList?.set(index, suggestClassInfo)
            mSuggestReqWaitList = tmpWaitClassList as List<SuggestClassInfo>
            setReqWaitAdapter()
        }
    }

    /**
     * Sends the delete to the server first; the local item is removed only after a valid response,
     * so a failed call leaves the list unchanged.
     */
    private fun requestDeleteClass(type: Int, index: Int) {
        LogUtil.LogD("requestDeleteClass => $type ===> $index")
        val reqDeleteSuggestClassFromAuthor = Request.ReqDeleteSuggestClassFromAuthor()
        reqDeleteSuggestClassFromAuthor.authorId = UserInfoManager.getUserId(context)
        reqDeleteSuggestClassFromAuthor.suggestNumber = mSuggestNumber

        // The class id is read from the list that type selects, at the same position the adapter
        // reported; an unknown type sends -1.
        var classIdx: Int? =  when (type) {
            1 -> mSuggestClassInfoList?.get(index)?.classIdx // 수락완료, 고시 클래스 리스트 아이템을 삭제하는 경우 처리
            2 -> mSuggestReqWaitList?.get(index)?.classIdx // 미수락, 수락대기 클래스 리스트 아이템을 삭제하는 경우 처리
            else -> -1
        }
        reqDeleteSuggestClassFromAuthor.classIdx = classIdx

        // The loading dialog is shown before sending and dismissed first in the handler, whatever
        // the result.
        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(reqDeleteSuggestClassFromAuthor, object : Handler() {
            override fun handleMessage(m: Message) {
                mRequestCommon?.dismissLoadingDlg()
                val baseRes: Response.DefaultRes? = m.obj as? Response.DefaultRes
                // On a valid result the item is removed by position, e.g. [A, B, C] with index 1
                // becomes [A, C], and the adapter gets the new list.
                if (Const.isResponseValidate(baseRes?.result)) {
                    if (type == 1) {
                        var tmpSuggestClassInfoList = mSuggestClassInfoList?.toMutableList()
                        tmpSuggestClassInfoList?.removeAt(index)
                        mSuggestClassInfoList = tmpSuggestClassInfoList as List<SuggestClassInfo>

                        setSuggestAdapter()
                        if (baseRes != null && baseRes.message != null)
                            Toast.makeText(context, baseRes.message, Toast.LENGTH_SHORT).show()
                    } else if (type == 2) {
                        var tmpReqWaitList = mSuggestReqWaitList?.toMutableList()
                        tmpReqWaitList?.removeAt(index)
                        mSuggestReqWaitList = tmpReqWaitList as List<SuggestClassInfo>

                        // Rerunning setReqWaitAdapter also refreshes the waiting container's
                        // visibility, hiding it when the last waiting class is gone.
                        setReqWaitAdapter()
                        if (baseRes != null && baseRes.message != null)
                            Toast.makeText(context, baseRes.message, Toast.LENGTH_SHORT).show()
                    }
                } else {
                    // On failure only the server's message, if any, is shown; no list changes.
                    if (baseRes != null && baseRes.message != null)
                        Toast.makeText(context, baseRes.message, Toast.LENGTH_SHORT).show()
                }
            }
        })
    }

    /** REQUEST__________________________________________________________________________________  */
    private fun requestGroupReservationSuggest() {
        // Loads every suggested class for this author and suggestion number; this is the only
        // source of both lists and the memo.
        val reqGetSuggestClassList = Request.ReqGetSuggestClassList()
        reqGetSuggestClassList.authorId = UserInfoManager.getUserId(context)
        reqGetSuggestClassList.suggestNumber = mSuggestNumber

        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(reqGetSuggestClassList, object : Handler() {
            override fun handleMessage(m: Message) {
                mRequestCommon.dismissLoadingDlg()
                val groupReservationSuggestClassListRes: Response.GroupReservationSuggestClassListRes? = m.obj as? Response.GroupReservationSuggestClassListRes
                // An invalid response changes nothing, so the sections stay as set in
                // onCreateView, with the accepted section hidden.
                if (Const.isResponseValidate(groupReservationSuggestClassListRes?.result)) {
                    // Splits one list by acceptFromUser, e.g. five classes with two accepted give
                    // two accepted and three waiting, keeping server order.
                    mSuggestClassInfoList =
                            groupReservationSuggestClassListRes?.suggestedClassList?.filter { it.acceptFromUser }
                    mSuggestReqWaitList =
                            groupReservationSuggestClassListRes?.suggestedClassList?.filter { !it.acceptFromUser }
                    mAuthorMemo = groupReservationSuggestClassListRes?.authorMemo

                    // Order matters: setReqWaitAdapter decides whether to lock the waiting list
                    // open from mSuggestClassInfoList, which is already assigned above.
                    setSuggestAdapter()
                    setReqWaitAdapter()
                    setAuthorMemo()
                }
            }
        })
    }

    /** INTERFACE_________________________________________________________________________________  */
    /**
     * 미고/미수락 클래스 탭 화살표 표시 유무 결정
     */
    fun drawReqNoneArrow(isSelected: Boolean) {
        // isSelected true means collapsed: the waiting RecyclerView is gone and the dropdown icon
        // shows; false expands it and shows the up icon.
        mIvReqNoneClassMoreArrow.isSelected = isSelected
        if (isSelected) {
            mRecyclerViewReqWait.visibility = GONE
            mIvReqNoneClassMoreArrow.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_black)
        } else {
            mRecyclerViewReqWait.visibility = VISIBLE
            mIvReqNoneClassMoreArrow.setBackgroundResource(R.mipmap.ic_arrow_up_btn_black)
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layoutReqNoneContainer -> {
                // The arrow's selected state is the only record of whether the list is expanded;
                // toggling it and redrawing flips the section.
                mIvReqNoneClassMoreArrow.isSelected = !mIvReqNoneClassMoreArrow.isSelected
                drawReqNoneArrow(mIvReqNoneClassMoreArrow.isSelected)
            }

            R.id.imageViewBack -> {
                // 뒤로가기
                goBack()
            }
        }
    }

    /**
     * Has no body; onCreateView calls it once, after setListener and before the arrow setup.
     */
    fun initMainClassView() {
    }
}
