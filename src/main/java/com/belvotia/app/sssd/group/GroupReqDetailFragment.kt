/*
 * Shows the details of one group-reservation suggestion fetched from the server and lets the user
 * end the inquiry. onCreateView inflates the layout, wires the back and bottom buttons, then sends
 * a detail request. Its Handler reply stores the response in mSuggestDetailInfo, fills the text
 * views and then sets the bottom button, in that order. Tapping the bottom button opens a
 * two-button confirm popup. Confirming sends a stop request, whose reply raises refresh flags on
 * two other screens and navigates back.
 */
package com.belvotia.app.sssd.group

import android.app.Activity
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.Toast
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.myqa.MyQaV2Fragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import kotlin.jvm.JvmStatic

class GroupReqDetailFragment : BaseFragment(), View.OnClickListener {
    companion object {
        @JvmStatic
        fun newInstance(suggestNumber: String?, suggestState: String?, isAuthor: Boolean?): GroupReqDetailFragment {
            val f = GroupReqDetailFragment()
            f.mSuggestNumber = suggestNumber
            f.mSuggestState = suggestState
            f.mIsAuthor = isAuthor
            return f
        }
    }

    private lateinit var mThisView: View

    /**
     * Null until a response passes Const.isResponseValidate. While null, setSuggestDetailInfo
     * returns early and setBottomState falls through to the state-based branch.
     */
    private var mSuggestDetailInfo: Response.GroupReservationSuggestDetailInfoRes? = null
    private var mSuggestNumber: String? = null
    private var mSuggestState: String? = null
    /**
     * Nullable with a false default, so only an explicit true counts as author, because of the ==
     * true test.
     */
    private var mIsAuthor: Boolean? = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {

        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_group_req_detail_layout, container, false)
        initView()
        setListener()
        requestSuggestDetailInfo()
        return mThisView
    }

    private fun initView() {

    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this)
    }

    /**
     * Branches are checked in priority order. An author always has the button hidden, whatever the
     * expiry. With detail info stored, an expired suggestion hides it, and a live one shows a gray
     * "문의종료" button. Only without detail info does mSuggestState's mapped code decide. Code 0 is
     * visible and selected, 1 is visible and unselected, and 2 is hidden. Any other code leaves
     * the view as it was.
     */
    private fun setBottomState() {
        val textViewNext = mThisView.findViewById<TextView>(R.id.textViewNext)

        val state = Const.getRequestDetailBottom(mSuggestState)

        if(mIsAuthor == true) {
            textViewNext.visibility = View.GONE
        } else if(mSuggestDetailInfo != null && mSuggestDetailInfo!!.isExpired) {
            textViewNext.visibility = View.GONE
        } else if(mSuggestDetailInfo != null && !mSuggestDetailInfo!!.isExpired) {
            textViewNext.visibility = View.VISIBLE
            textViewNext.setBackgroundResource(R.drawable.shape_btn_default_gray_4_color)
            textViewNext.setTextColor(Color.parseColor("#555555"))
            textViewNext.text = "문의종료"
        } else {
            when (state) {
                0 -> {
                    textViewNext.isSelected = true
                    textViewNext.visibility = View.VISIBLE
                }
                1 -> {
                    textViewNext.isSelected = false
                    textViewNext.visibility = View.VISIBLE
                }
                2 -> {
                    textViewNext.visibility = View.GONE
                }
            }
        }
    }

    private fun setSuggestDetailInfo() {
        if(mSuggestDetailInfo == null) return

        val textViewCategoryInfoDesc = mThisView.findViewById<TextView>(R.id.textViewCategoryInfoDesc)
        val textViewLessonDateDesc = mThisView.findViewById<TextView>(R.id.textViewLessonDateDesc)
        val textViewLessonTimeDesc = mThisView.findViewById<TextView>(R.id.textViewLessonTimeDesc)
        val textViewNumberOf = mThisView.findViewById<TextView>(R.id.textViewNumberOf)
        val textViewOptionalInfoDesc = mThisView.findViewById<TextView>(R.id.textViewOptionalInfoDesc)
        val textViewPrice = mThisView.findViewById<TextView>(R.id.textViewPrice)
        val textViewRegionInfoDesc = mThisView.findViewById<TextView>(R.id.textViewRegionInfoDesc)
        val textViewRegionLabel = mThisView.findViewById<TextView>(R.id.textViewRegionLabel)
        val textViewRequestDateTimeMillis = mThisView.findViewById<TextView>(R.id.textViewRequestDateTimeMillis)
        val textViewSuggestNumber = mThisView.findViewById<TextView>(R.id.textViewSuggestNumber)
        val textViewTotalAmountDesc = mThisView.findViewById<TextView>(R.id.textViewTotalAmountDesc)

        // format() is given a millisecond count and renders it in the default time zone, for
        // example "2023-…" style output such as "yyyy-MM-dd HH:mm:ss".
        val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
        // Groups thousands with commas, so a price of 15000 becomes "15,000" and then "15,000원"
        // below.
        val price = DecimalFormat("#,###")

        textViewCategoryInfoDesc.text = mSuggestDetailInfo?.categoryInfoDesc
        textViewLessonDateDesc.text = mSuggestDetailInfo?.lessonDateDesc
        textViewLessonTimeDesc.text = mSuggestDetailInfo?.lessonTimeDesc
        // The count is placed before the "명" suffix, so numberOf 3 shows as "3명".
        textViewNumberOf.text = "${mSuggestDetailInfo?.numberOf}명"

        // The whole optional-info container is hidden when the field is null. This means an empty
        // row is never shown.
        if(mSuggestDetailInfo?.optionalInfoDesc != null) {
            textViewOptionalInfoDesc.text = mSuggestDetailInfo?.optionalInfoDesc
            mThisView.findViewById<View>(R.id.layoutOptionalInfoDescContainer).visibility = View.VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.layoutOptionalInfoDescContainer).visibility = View.GONE
        }

        textViewPrice.text = "${price.format(mSuggestDetailInfo?.price)}원"
        textViewRegionInfoDesc.text = mSuggestDetailInfo?.regionInfoDesc
        textViewRegionLabel.text = mSuggestDetailInfo?.regionLabel
        textViewRequestDateTimeMillis.text = simpleDateFormat.format(mSuggestDetailInfo?.requestDateTimeMillis)
        textViewSuggestNumber.text = mSuggestDetailInfo?.suggestNumber
        textViewTotalAmountDesc.text = mSuggestDetailInfo?.totalAmountDesc
    }

    private fun requestSuggestDetailInfo() {
        val req = Request.ReqGroupReservationSuggestDetailInfo()
        req.authorId = UserInfoManager.getUserId(context)
        req.suggestNumber = mSuggestNumber

        // The loading dialog is shown before sending. The reply handler dismisses it first,
        // whether or not the result is valid.
        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(req, object: Handler() {
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()

                // The safe cast turns an unexpected reply type into null. Const.isResponseValidate
                // then receives a null result, and nothing is stored or redrawn. setBottomState
                // runs after the stored info is set, because its expiry branches read that field.
                val res = msg.obj as? Response.GroupReservationSuggestDetailInfoRes
                if(Const.isResponseValidate(res?.result)) {
                    mSuggestDetailInfo = res
                    setSuggestDetailInfo()
                    setBottomState()
                }
            }
        })
    }

    /**
     * Sends the stop request for mSuggestNumber under the current user id. This is reached only
     * from the popup's completion listener.
     */
    private fun reqUserStopGroupReservationSuggestFromAuthor() {
        val req = Request.ReqUserStopGroupReservationSuggestFromAuthor()
        req.userId = UserInfoManager.getUserId(context)
        req.suggestNumber = mSuggestNumber

        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(req, object : Handler() {
            override fun handleMessage(msg: Message) {
                val res = msg.obj as? Response.DefaultRes
                // These static flags are set on every reply, without checking the result, so the
                // other screens refresh when shown again.
                MyQaV2Fragment.needToRefresh = true
                GroupSuggestReceiveFragment.isUpdate = true

                // Navigates back before the toast. The toast uses the fragment's context and
                // appears only when the reply carries a message.
                goBack()
                res?.message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
            }
        })
    }

    /**
     * The back icon just returns. The bottom button never stops the inquiry directly: the stop
     * request is sent only if the two-button popup's completion listener fires.
     */
    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.imageViewBack -> goBack()
            R.id.textViewNext -> {
                val popup = CommonCenterPopup(activity as Activity)
                popup.setTitle("문의 종료")
                popup.setDescription("문의를 종료하면 새로운 제안을 받을 수 없어요.\n문의를 종료하시겠어요?")
                popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON)
                popup.setOnComeplteListener { reqUserStopGroupReservationSuggestFromAuthor() }
                popup.show()
            }
        }
    }
}
