/*
 * Shows an author's my-page screen: it inflates the layout, sizes the profile block, wires click
 * listeners and then asks the server for the author's page data. The request runs through
 * mRequestCommon with a main-looper Handler, whose callback stores a valid AuthorMypageInfoRes in
 * mAuthorMypageInfoRes, fills the text, image and badge views, and may pop up a banner dialog.
 * That stored response is the shared state for the rest of the class: click handlers that open
 * settlement, profile edit or web pages return early while it is still null. The companion flag
 * sUpdateData makes onResume reload the data one time after it has been set.
 */
package com.belvotia.app.sssd.fragments.home.mypage

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.author.schedule.AuthorReqCalculateClassFragment
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.AuthorInfoAdapter
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ShareHelper
import com.belvotia.app.sssd.viewpager.SViewPager
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Response.AuthorMypageInfoRes
import com.tbuonomo.viewpagerdotsindicator.DotsIndicator

import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

import kotlin.jvm.JvmStatic

class AuthorMyPageFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    /**
     * Null until the first response whose result passes Const.isResponseValidate; the profile-edit
     * callback can replace it with the object that screen returns.
     */
    private var mAuthorMypageInfoRes: AuthorMypageInfoRes? = null
    private var mAuthorInfoAdapter: AuthorInfoAdapter? = null
    private var mAuthorViewPager: SViewPager? = null
    private var mDotsIndicator: DotsIndicator? = null

    /**
     * Assigned in initView and read by setAuthorInfo, so initView must run before any response is
     * applied.
     */
    private lateinit var mIvAuthorNotice: ImageView
    private lateinit var mIvAuthorEvent: ImageView

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        mThisView = inflater.inflate(R.layout.fragment_mypage_author_v2_layout, container, false)

        // Any exception from the analytics call is swallowed so that building the view still goes
        // on.
        try {
            Analytics.send(requireContext(), null, Bundle(), "mypage_author_view")
        } catch (e: Exception) {
        }

        // Order matters: the views must exist and the badge ImageViews must be bound before
        // requestAuthorPageView, because its handler reads them when the response arrives.
        initParameter()
        initView()
        setListener()
        requestAuthorPageView()

        return mThisView
    }

    private fun initParameter() {
        // Scales the profile container to the screen width using a 375-unit design width, of which
        // the block takes 240 units.
        val layoutProfileContainer =
            mThisView.findViewById<LinearLayout>(R.id.layoutProfileContainer)

        // 화면 가로 폭의 64%
        val width = DisplayHelper.getDeviceWidth(context) * 240 / 375

        // The width is only set when the container's parent uses RelativeLayout.LayoutParams;
        // otherwise the safe cast yields null.
        val params = layoutProfileContainer.layoutParams as? RelativeLayout.LayoutParams
        params?.width = width

        layoutProfileContainer.layoutParams = params
    }

    private fun initView() {
        mIvAuthorNotice = mThisView.findViewById(R.id.imageViewAuthorNoticeNew)
        mIvAuthorEvent = mThisView.findViewById(R.id.imageViewAuthorEventNew)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutAuthorHomeContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutClassInspectionContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutClassManagerContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutEventContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutEventV2Container).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutSssdQuestionsContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutKakaoContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutSssdCenterContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewClassCalCharge).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewStoreCalCharge).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutProfileEditContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutTop30Container).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewAuthorNotice).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()

        // Reloads only when the companion flag is set, then clears it, so later resumes do not
        // send the request again.
        if(sUpdateData){
            requestAuthorPageView()
            sUpdateData = false
        }
    }

    private fun setCalAdapter() {
        if (Const.isAppErrorCheck(this)) {
            return
        }

    }

    private fun setAuthorInfo() {
        if (Const.isAppErrorCheck(this)) {
            return
        }

        // Groups thousands with the locale's separator, so 1234567 becomes "1,234,567" when that
        // separator is a comma.
        val decFormat = DecimalFormat("#,###")

        // When no response is stored, the method leaves every view unchanged.
        if (mAuthorMypageInfoRes != null) {
            val textViewSatisfaction = mThisView.findViewById<TextView>(R.id.textViewSatisfaction)
            if (mAuthorMypageInfoRes!!.satisfaction != null) {
                textViewSatisfaction.text = "만족 " + mAuthorMypageInfoRes!!.satisfaction + "%"
                textViewSatisfaction.visibility = View.VISIBLE
            } else {
                textViewSatisfaction.visibility = View.GONE
            }

            val textViewFollowCount = mThisView.findViewById<TextView>(R.id.textViewFollowCount)
            // A follow count of zero is shown as "-"; any other value, such as 12, is shown as its
            // number.
            if (mAuthorMypageInfoRes!!.followCount == 0) {
                textViewFollowCount.text = "-"
            } else {
                textViewFollowCount.text = mAuthorMypageInfoRes!!.followCount.toString()
            }

            val textViewEmdName = mThisView.findViewById<TextView>(R.id.textViewLocation)
            if (mAuthorMypageInfoRes!!.emdName != null) {
                textViewEmdName.text = mAuthorMypageInfoRes!!.emdName
            } else {
                textViewEmdName.text = "-"
            }

            val textViewIntroduce = mThisView.findViewById<TextView>(R.id.textViewIntroduce)
            // When the introduction is null, the TextView keeps whatever text it already has
            // instead of being cleared.
            if (mAuthorMypageInfoRes!!.introduction != null) {
                textViewIntroduce.text = mAuthorMypageInfoRes!!.introduction
            }

            val textViewNickName = mThisView.findViewById<TextView>(R.id.textViewNickName)
            textViewNickName.text = mAuthorMypageInfoRes!!.nickName

            val textViewPosClassReceiptsPrice =
                mThisView.findViewById<TextView>(R.id.textViewPosClassReceiptsPrice)
            textViewPosClassReceiptsPrice.text =
                decFormat.format(mAuthorMypageInfoRes!!.possibleClassReceiptsPrice) + "원"

            val textViewPosStoreReceiptsPrice =
                mThisView.findViewById<TextView>(R.id.textViewPosStoreReceiptsPrice)
            textViewPosStoreReceiptsPrice.text =
                decFormat.format(mAuthorMypageInfoRes!!.possbileStoreReceiptsPrice) + "원"

            val textViewWaitClassReceiptPrice =
                mThisView.findViewById<TextView>(R.id.textViewWaitClassReceiptPrice)
            textViewWaitClassReceiptPrice.text =
                "정산 예정 금액 " + decFormat.format(mAuthorMypageInfoRes!!.waitClassReceiptPrice) + "원"

            val textViewWaitStoreReceiptPrice =
                mThisView.findViewById<TextView>(R.id.textViewWaitStoreReceiptPrice)
            textViewWaitStoreReceiptPrice.text =
                "정산 예정 금액 " + decFormat.format(mAuthorMypageInfoRes!!.waitStoreReceiptsPrice) + "원"

            val imageViewProfile = mThisView.findViewById<ImageView>(R.id.imageViewProfile)
            // TextUtils.isEmpty is true for both null and "", and either case shows the bundled
            // placeholder image instead of loading through Glide.
            if (TextUtils.isEmpty(mAuthorMypageInfoRes!!.profileUrl)) {
                imageViewProfile.setImageResource(R.mipmap.pf_02)
            } else {
                GlideWrapper.LoadImage(
                    this,
                    mAuthorMypageInfoRes!!.profileUrl,
                    imageViewProfile
                )
            }

            val textViewTop30Challenge =
                mThisView.findViewById<View>(R.id.textViewTop30Challenge)
            val textViewTop30Achieved =
                mThisView.findViewById<View>(R.id.textViewTop30Achieved)

            if(mAuthorMypageInfoRes!!.isPremiumAuthor){
                textViewTop30Challenge.visibility = View.VISIBLE
                textViewTop30Achieved.visibility = View.GONE
            }else{
                textViewTop30Challenge.visibility = View.VISIBLE
                textViewTop30Achieved.visibility = View.GONE
            }

            // Kotlin's nullable String.equals returns false for a null receiver, so a missing
            // badgeMap or a missing key hides the badge; "y" also counts because case is ignored.
            if(mAuthorMypageInfoRes!!.badgeMap?.get("b_author_notice").equals("Y", ignoreCase = true)){
                mIvAuthorNotice.visibility = View.VISIBLE
            }
            else{
                mIvAuthorNotice.visibility = View.GONE
            }

            // Unlike the notice badge, which uses GONE, the event badge is hidden with INVISIBLE
            // and so keeps its layout space.
            if(mAuthorMypageInfoRes!!.badgeMap?.get("b_author_event").equals("Y", ignoreCase = true)){
                mIvAuthorEvent.visibility = View.VISIBLE
            }
            else{
                mIvAuthorEvent.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Shows the loading dialog, then builds a Handler on the main looper so the response is
     * handled on the UI thread. Because the method is public, the network-failure retry and
     * onResume both call it again.
     */
    fun requestAuthorPageView() {
        mRequestCommon.showLoadingDlg()
        val authorHandler: Handler = object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // The dialog is dismissed before any branch, so it closes on failure as well as on
                // success.
                mRequestCommon.dismissLoadingDlg()

                // A null message object counts as a network failure and opens the failure screen,
                // where refresh sends this same request again and finish leaves this screen
                // through goBack.
                if (msg.obj == null) {
                    SingleFragmentActivity.startNetworkFailed(
                        context, AuthorMyPageFragment.javaClass.name,
                        object : OnNetworkFailedListener {
                            override fun onRefresh() {
                                requestAuthorPageView()
                            }

                            override fun onFinish() {
                                goBack()
                            }
                        }
                    )
                    return
                }

                // The scroll view becomes visible for any non-null reply, even one whose result
                // later fails validation.
                mThisView.findViewById<View>(R.id.scrollView).visibility = View.VISIBLE

                // The safe cast yields null when the object is of another type.
                val res = msg.obj as? AuthorMypageInfoRes
                if (Const.isResponseValidate(res?.result)) {
                    // The response is stored only when its result is valid, so an invalid reply
                    // leaves any earlier data in place.
                    mAuthorMypageInfoRes = res

                    // The field must be assigned before these calls, because setAuthorInfo reads
                    // mAuthorMypageInfoRes and not the local res.
                    setCalAdapter()
                    setAuthorInfo()
                    checkAuthorNotiBanner(res?.introBannerLinkUrl, res?.introBannerImageUrl)
                }
            }
        }

        mRequestCommon.requestAuthorPage(authorHandler)
    }

    private fun checkAuthorNotiBanner(linkUrl: String?, imageUrl: String?) {
        if (Const.isAppErrorCheck(this)) {
            return
        }

        // The banner needs both its link and its image; if either is missing, nothing is shown.
        if (linkUrl == null || imageUrl == null) {
            return
        }

        requireContext()
        val activity = requireActivity()
        // Builds today's date as an eight-digit year-month-day string using the Korean locale, so
        // it can be compared as text with the stored value.
        val format = SimpleDateFormat("yyyyMMdd", Locale.KOREA)
        val nowDate = format.format(Calendar.getInstance().time)
        // A missing or non-String preference becomes null, which never equals today's string, so
        // the banner is shown.
        val pref: String? =
            Pref.load(activity, "KEY_STR_AUTHOR_NOTI_BANNER_SHOW_DATE") as? String

        // The banner is skipped when the stored date equals today; the comparison ignores case.
        if (nowDate.equals(pref, ignoreCase = true)) {
            return
        }

        val bundle: Bundle = Bundle()
        bundle.putString("link_url", linkUrl)
        bundle.putString("image_url", imageUrl)

        // The dialog receives the two URLs under the keys "link_url" and "image_url".
        val dialog = EventBannerDialog(activity, 107, bundle)
        // The click payload is untyped; only a String is parsed into a Uri and handed to
        // SchemeParser, and any other payload is ignored.
        dialog.setBannerLinkClickListener { o ->
            val href = o as? String
            if (href != null) {
                SchemeParser.parseAndRunFromActivity(activity, Uri.parse(href))
            }
        }

        dialog.show()
    }

    override fun onClick(v: View?) {
        // Every click is ignored while Const.isAppErrorCheck reports true for this fragment.
        if (Const.isAppErrorCheck(this)) {
            return
        }

        val context = requireContext()

        // A null view matches no branch, so the click does nothing.
        when (v?.id) {
            R.id.imageViewBack -> {
                goBack()
            }
            R.id.layoutAuthorHomeContainer -> {
                // The author home opens only when UserInfoManager returns a user id.
                val userId = UserInfoManager.getUserId(context)
                if (userId != null) {
                    SingleFragmentActivity.startAuthorDetail(context, userId, null)
                }
            }
            // The inspection and management entries open the same list screen, with false or true
            // respectively, and each sends its own analytics event.
            R.id.layoutClassInspectionContainer -> {
                val bundle = Bundle()
                Analytics.send(context, null, bundle, "mypage_author_classreview")
                SingleFragmentActivity.startAuthorClassMangeList(context, false)
            }

            R.id.layoutClassManagerContainer -> {
                val bundle = Bundle()
                Analytics.send(context, null, bundle, "mypage_author_classmanagement")
                SingleFragmentActivity.startAuthorClassMangeList(context, true)
            }

            R.id.layoutEventContainer -> {
                // This call passes the fragment's nullable activity rather than the context from
                // requireContext.
                SingleFragmentActivity.startGroupReservationManage(activity)
            }

            R.id.layoutEventV2Container -> {
                val i = Intent(context, WebViewActivity::class.java)
                i.putExtra("ARG_TYPE_IDX", WebViewActivity.AUTHOREVENT)
                context.startActivity(i)
            }

            R.id.layoutSssdQuestionsContainer -> {
                val intent = Intent(context, WebViewActivity::class.java)
                intent.putExtra("ARG_URL", ServerList.URL_FAVORIT_QA)
                intent.putExtra("ARG_TITLE", "자주하는 질문")
                context.startActivity(intent)
            }
            R.id.layoutKakaoContainer -> {
                ShareHelper.moveToKakaoPlus(context)
            }
            R.id.layoutSssdCenterContainer -> {
                ShareHelper.callCustomCenter(context)
            }
            // Class settlement needs loaded data and a nonzero possibleClassReceiptsPrice; a zero
            // amount shows a short toast and stops.
            R.id.textViewClassCalCharge -> {
                if (mAuthorMypageInfoRes == null) {
                    return
                }

                val dialog = CommonCenterPopup(activity)

                if (mAuthorMypageInfoRes!!.possibleClassReceiptsPrice == 0) {
                    Toast.makeText(context, "정산 가능 금액이 없습니다.", Toast.LENGTH_SHORT).show()
                    return
                }

                // 수업에 대한 가능 금액이 없는 경우
                if (mAuthorMypageInfoRes!!.possibleClassReceiptsPrice == 0) {
                    Toast.makeText(context, "정산 가능 금액이 없습니다.", Toast.LENGTH_SHORT).show()
                    return
                }

                Analytics.send(context, "mypage_teacher_classsettlement", "")
                // The whole response is passed on together with TYPE_CAL_CALSS, so the settlement
                // screen works from the amounts loaded here.
                SingleFragmentActivity.startAuthorCalculate(
                    activity,
                    mAuthorMypageInfoRes, AuthorReqCalculateClassFragment.TYPE_CAL_CALSS
                )
            }

            // Store settlement checks possbileStoreReceiptsPrice and then also requires a non-null
            // accountNumber before it opens.
            R.id.textViewStoreCalCharge -> {
                if (mAuthorMypageInfoRes == null) {
                    return
                }

                if (mAuthorMypageInfoRes!!.
                    possbileStoreReceiptsPrice == 0) {
                    Toast.makeText(context, "정산 가능 금액이 없습니다.", Toast.LENGTH_SHORT).show()
                    return
                }

                // 굿즈에 대한 가능 금액이 없는 경우
                if (mAuthorMypageInfoRes!!.
                    possbileStoreReceiptsPrice == 0) {
                    Toast.makeText(context, "정산 가능 금액이 없습니다.", Toast.LENGTH_SHORT).show()
                    return
                }

                // 게좌번호가 없는 경우에 대한 처리
                if (mAuthorMypageInfoRes!!.accountNumber == null) {
                    Toast.makeText(
                        context,
                        "정산 신청은 계좌번호 등록 후 가능합니다. " +
                            "재능인(작가) 웹 페이지에서 계좌번호를 등록해주세요.",
                        Toast.LENGTH_SHORT
                    ).show()
                    return
                }

                Analytics.send(context, "mypage_teacher_storesettlement", "")
                SingleFragmentActivity.startAuthorCalculate(
                    activity,
                    mAuthorMypageInfoRes, AuthorReqCalculateClassFragment.TYPE_CAL_STORE
                )
            }

            // Profile edit opens with the current response; when that screen returns non-null
            // data, the data is cast back to AuthorMypageInfoRes and stored, and this block does
            // not redraw the views.
            R.id.layoutProfileEditContainer, R.id.imageViewProfile -> {
                if (mAuthorMypageInfoRes == null) {
                    return
                }

                SingleFragmentActivity.startProfileEdit(
                    context,
                    mAuthorMypageInfoRes,
                    null
                ) { data, _ ->
                    data?.let {
                        mAuthorMypageInfoRes = it as AuthorMypageInfoRes
                    }
                }
            }

            // These web pages are chosen by a WebViewActivity type index and open only after the
            // page data has loaded.
            R.id.layoutTop30Container -> {
                if (mAuthorMypageInfoRes != null) {
                    val i = Intent(context, WebViewActivity::class.java)
                    i.putExtra("ARG_TYPE_IDX", WebViewActivity.AUTHOR_MONTH)
                    context.startActivity(i)
                }
            }

            R.id.textViewAuthorNotice -> {
                if(mAuthorMypageInfoRes != null) {
                    val intent = Intent(context, WebViewActivity::class.java)
                    intent.putExtra("ARG_TYPE_IDX", WebViewActivity.AUTHORNOTICE)
                    context.startActivity(intent)
                }
            }
        }
    }

    companion object {
        @JvmStatic
        var sUpdateData:Boolean = false

        @JvmStatic
        fun newInstance(): Fragment {
            return AuthorMyPageFragment()
        }
    }
}
