/*
 * Shows a dialog that shares one piece of content in several ways: through KakaoTalk, by sending
 * text to the com.instagram.android package, by copying to the clipboard, through the system share
 * sheet, or by opening the friend-recommend screen. newInstance stores a share type, an optional
 * string (an invite code or a complete URL) and a numeric index. Each button's click listener
 * switches on shareType to pick a helper, which builds a web URL from the index or passes the
 * string on unchanged. Every URL-based helper ends in one of three shared sinks: scrapToKakao,
 * shareToFacebook or copyToClipBoard. The invite-code type instead builds its own text with
 * getInviteMessage, and an optional listener is told which button was pressed.
 */
package com.belvotia.app.sssd.fragments.userpage.setting

import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Build
import android.os.Bundle
import android.provider.Telephony
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.kakao.sdk.common.util.KakaoCustomTabsClient
import com.kakao.sdk.share.ShareClient
import com.kakao.sdk.share.WebSharerClient
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.ServerList

import kotlin.jvm.JvmStatic

/**
 * Holds no state beyond the three share fields, the permission flag and the analytics listener.
 * All of them must be set before the view is clicked, because the listeners read them at click
 * time.
 */
class InviteFriendShareDialogFragment : DialogFragment() {
    /**
     * For SHARE_TYPE_CODE this is the invite code. For the URL, author and hobby-load types it is
     * the complete link that gets shared. The index-based types and the MD-pick type ignore it.
     */
    var shareCode: String? = null
    /**
     * Selects the branch in every click listener. The default of 0 equals SHARE_TYPE_CLASS, so a
     * fragment built without newInstance shares a class page.
     */
    var shareType = 0
    /**
     * Substituted into the %d of the class, store item, review talk, curation, store curation,
     * item-none and board URL templates. The code, URL, author, hobby-load, MD-pick and membership
     * types never read it.
     */
    var classIdx = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = arguments
        // Fields are reloaded from the arguments only when the fragment is being recreated from
        // saved state. On first creation newInstance has already set them directly, and it wrote
        // the bundle keys read here.
        if (savedInstanceState != null && args != null && args.containsKey(ARG_INVITE_FRIEND_SHARE + "_type")) {
            shareType = args.getInt(ARG_INVITE_FRIEND_SHARE + "_type")
            shareCode = args.getString(ARG_INVITE_FRIEND_SHARE + "_code")
            classIdx = args.getInt(ARG_INVITE_FRIEND_SHARE + "_idx")
        }
    }

    /**
     * Removes the title bar and makes the window background transparent, so only the inflated
     * layout's own background shows. requestFeature has to run before the dialog's content is set,
     * which is why it happens here rather than in onStart.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    public override fun onStart() {
        super.onStart()
        val dialog = dialog
        if (dialog != null) {
            // Width is DisplayHelper's device width minus its pxFromDp value for 30f. For example,
            // if getDeviceWidth returns 1080 and pxFromDp returns 90, the window becomes 990 wide.
            // Height follows the content.
            val width = DisplayHelper.getDeviceWidth(context) - DisplayHelper.pxFromDp(
                context,
                30f
            )
            // setLayout has to run after the dialog's window is shown, so it is done in onStart
            // rather than in onCreateDialog.
            dialog.window!!.setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val view = inflater.inflate(R.layout.dialog_share_invite, container, false)
        // For the invite-code type, the middle button's icon and both labels are swapped to the
        // SMS and code-copy wording, because that button's listener sends an SMS for this type.
        if (shareType == SHARE_TYPE_CODE) {
            (view.findViewById<View>(R.id.imageViewFacebook) as ImageView).setImageResource(R.mipmap.btn_share_sms)
            (view.findViewById<View>(R.id.textViewShareFaceBook) as TextView).setText("SMS전송")
            (view.findViewById<View>(R.id.textViewShareUrl) as TextView).setText("코드복사")
        }
        // Dismisses before navigating, so the dialog does not stay over the friend-recommend
        // screen that SingleFragmentActivity opens.
        view.findViewById<View>(R.id.layoutGiftFriendInviteCotaniner).setOnClickListener {
            dismiss()
            if (mAnalyticsClickListener != null) mAnalyticsClickListener!!.onComplete("gift", "")
            SingleFragmentActivity.startFriendRecommend(context)
        }
        // Builds the text for the system chooser. Most types prepend appMoreShareMessage to a URL,
        // while item-none and membership send the bare URL. The code type leaves message null, so
        // no chooser opens for it.
        view.findViewById<View>(R.id.layoutShareMoreContainer).setOnClickListener {
            if (mAnalyticsClickListener != null) mAnalyticsClickListener!!.onComplete(
                "more_option",
                ""
            )
            var message: String? = null
            if (SHARE_TYPE_CODE == shareType) {
                // invite codes are not offered through the generic share sheet
            } else if (SHARE_TYPE_CLASS == shareType) {
                // For example, with classIdx 42 the message is appMoreShareMessage followed by the
                // class detail URL ending in /detail/42?cmd=app.
                val classDetailUrl =
                    String.format("http://www.hobbyclass.example/m/class/detail/%d?cmd=app", classIdx)
                message = appMoreShareMessage + classDetailUrl
            } else if (SHARE_TYPE_STORE_ITEM == shareType) {
                val storeDetailUrl =
                    String.format(
                        "https://www.hobbyclass.example/m/store/detail/%d?cmd=app",
                        classIdx
                    )
                message = appMoreShareMessage + storeDetailUrl
            } else if (SHARE_TYPE_REVIEWTALK == shareType) {
                val reviewTalkDetailUrl =
                    String.format("https://www.hobbyclass.example/m/reviewTalk/detail/%d", classIdx)
                message = appMoreShareMessage + reviewTalkDetailUrl
            } else if (SHARE_TYPE_CURATION == shareType) {
                val curationDetailUrl =
                    String.format(
                        "https://www.hobbyclass.example/m/class/curation/%d?cmd=app",
                        classIdx
                    )
                message = appMoreShareMessage + curationDetailUrl
            } else if (SHARE_TYPE_EVENT_ONLY_BELVOTIA == shareType || SHARE_TYPE_EVENT_DIY_KIT == shareType) {
                // Only the two event types reach this branch, so the inner else that yields an
                // empty string never fires from here.
                var url = ""
                url = if (shareType == SHARE_TYPE_EVENT_ONLY_BELVOTIA) {
                    ServerList.URL_SOMSSI_ONLY_EVENT
                } else if (shareType == SHARE_TYPE_EVENT_DIY_KIT) {
                    ServerList.URL_SOMSSI_KIT_EVENT
                } else {
                    ""
                }
                message = appMoreShareMessage + url
            } else if (SHARE_TYPE_CURATION_STORE == shareType) {
                val curationIddx =
                    String.format("https://www.hobbyclass.example/m/store/curation/%d", classIdx)
                message = appMoreShareMessage + curationIddx
            } else if (SHARE_TYPE_URL == shareType){
                // The URL, author and hobby-load types all share shareCode as is. If shareCode is
                // null, string concatenation appends the text "null".
                message = appMoreShareMessage + shareCode
            } else if (SHARE_TYPE_MDPICK == shareType){
                message = appMoreShareMessage + "https://www.hobbyclass.example/m/contents/mdpick/list"
            } else if (SHARE_TYPE_AUTHOR == shareType){
                message = appMoreShareMessage + shareCode
            } else if (SHARE_TYPE_HOBBY_LOAD == shareType){
                message = appMoreShareMessage + shareCode
            } else if (SHARE_TYPE_ITEM_NONE == shareType){
                val noneUrl = String.format(
                    "https://www.hobbyclass.example/m/naproduct/detail/%d?cmd=app",
                    classIdx
                )
                message = noneUrl
            }else if (SHARE_TYPE_MEMBER_SHIP == shareType){
                message = "https://www.hobbyclass.example/m/membership/vip"
            } else {
                // Any type not matched above, including SHARE_TYPE_TBOARD (2), falls through to
                // the board URL built from classIdx.
                val shareUrl =
                    String.format("http://www.hobbyclass.example/m/togetherDetail.do?boardIdx=%d", classIdx)
                message = appMoreShareMessage + shareUrl
            }
            if (message != null) {
                val sendIntent = Intent()
                sendIntent.action = Intent.ACTION_SEND
                sendIntent.putExtra(Intent.EXTRA_TITLE, "일상을 채우는 취미공간 취미마당")
                sendIntent.putExtra(Intent.EXTRA_TEXT, message + "")
                sendIntent.type = "text/plain"
                // createChooser makes the picker appear even when the user has set a default app
                // for text/plain.
                startActivity(Intent.createChooser(sendIntent, "title"))
            }
        }
        // Follows the same branch order as the chooser but hands each type to a Kakao helper.
        // Membership reuses shareUrlToKaKao with its fixed URL. Invite codes also log the
        // mypage_invite_click3 analytics event.
        view.findViewById<View>(R.id.layout_share_kakao).setOnClickListener {
            if (mAnalyticsClickListener != null) mAnalyticsClickListener!!.onComplete(
                "kakao",
                ""
            )
            if (SHARE_TYPE_CODE == shareType) {
                shareCodeToKakao(shareCode)
                Analytics.send(context, null, Bundle(), "mypage_invite_click3")
            } else if (SHARE_TYPE_CLASS == shareType) {
                shareClassToKakao(classIdx)
            } else if (SHARE_TYPE_STORE_ITEM == shareType) {
                shareStoreItemToKakao(classIdx)
            } else if (SHARE_TYPE_REVIEWTALK == shareType) {
                shareReviewTalkToKakao(classIdx)
            } else if (SHARE_TYPE_CURATION == shareType) {
                shareCurationToKakao(classIdx)
            } else if (SHARE_TYPE_EVENT_ONLY_BELVOTIA == shareType || SHARE_TYPE_EVENT_DIY_KIT == shareType) {
                shareEventItemToKakao(shareType)
            } else if (SHARE_TYPE_CURATION_STORE == shareType) {
                shareStoreCurationToKakao(classIdx)
            } else if (SHARE_TYPE_URL == shareType){
                shareUrlToKaKao(shareCode)
            } else if (SHARE_TYPE_MDPICK == shareType){
                shareMdPickToKaKao(shareCode)
            } else if (SHARE_TYPE_AUTHOR == shareType){
                shareAuthorToKaKao(shareCode)
            } else if (SHARE_TYPE_HOBBY_LOAD == shareType){
                shareHobbyLoadToKaKao(shareCode)
            }else if (SHARE_TYPE_MEMBER_SHIP == shareType){
                shareUrlToKaKao("https://www.hobbyclass.example/m/membership/vip")
            } else if (SHARE_TYPE_ITEM_NONE == shareType){
                shareItemNoneToKaKao(classIdx)
            } else {
                shareTboardToKakao(classIdx)
            }
        }
        // Reported to the listener as "instagram". Only the code type sends an SMS from this
        // button. Every other type goes to a *ToFacebook helper, which all end in shareToFacebook
        // and target the com.instagram.android package.
        view.findViewById<View>(R.id.layout_share_sms).setOnClickListener {
            if (mAnalyticsClickListener != null) mAnalyticsClickListener!!.onComplete(
                "instagram",
                ""
            )
            if (SHARE_TYPE_CODE == shareType) {
                shareCodeToSms(shareCode)
                Analytics.send(context, null, Bundle(), "mypage_invite_click3")
            } else if (SHARE_TYPE_CLASS == shareType) {
                shareClassToFacebook(classIdx)
            } else if (SHARE_TYPE_STORE_ITEM == shareType) {
                shareStoreItemToFacebook(classIdx)
            } else if (SHARE_TYPE_REVIEWTALK == shareType) {
                shareReviewTalkToFacebook(classIdx)
            } else if (SHARE_TYPE_CURATION == shareType) {
                shareCurationToFacebook(classIdx)
            } else if (SHARE_TYPE_EVENT_ONLY_BELVOTIA == shareType || SHARE_TYPE_EVENT_DIY_KIT == shareType) {
                shareEventItemToFacebook(shareType)
            } else if (SHARE_TYPE_CURATION_STORE == shareType) {
                shareStoreCurationToFacebook(classIdx)
            } else if (SHARE_TYPE_URL == shareType){
                shareUrlToFacebook(shareCode)
            }  else if (SHARE_TYPE_MDPICK == shareType){
                shareMdPickToFacebook(shareCode)
            } else if (SHARE_TYPE_AUTHOR == shareType){
                shareAuthorToFacebook(shareCode)
            } else if (SHARE_TYPE_HOBBY_LOAD == shareType){
                shareHobbyLoadToFacebook(shareCode)
            } else if (SHARE_TYPE_ITEM_NONE == shareType){
                shareItemNoneToFacebook(classIdx)
            }else if (SHARE_TYPE_MEMBER_SHIP == shareType){
                shareUrlToFacebook("https://www.hobbyclass.example/m/membership/vip")
            } else {
                shareTboardToFacebook(classIdx)
            }
        }
        // Copies rather than shares. For the code type the whole invite message is copied; for
        // other types only the URL is copied, under a label picked per type.
        view.findViewById<View>(R.id.layout_copy_clipboard).setOnClickListener {
            if (mAnalyticsClickListener != null) mAnalyticsClickListener!!.onComplete("url", "")
            if (SHARE_TYPE_CODE == shareType) {
                shareCodecopyToClipBoard(shareCode)
                Analytics.send(context, null, Bundle(), "mypage_invite_click3")
            } else if (SHARE_TYPE_CLASS == shareType) {
                shareClassToClipBoard(classIdx)
            } else if (SHARE_TYPE_STORE_ITEM == shareType) {
                shareStoreItemToClipBoard(classIdx)
            } else if (SHARE_TYPE_REVIEWTALK == shareType) {
                shareReviewTalkToClipBoard(classIdx)
            } else if (SHARE_TYPE_CURATION == shareType) {
                shareCurationToClipBoard(classIdx)
            } else if (SHARE_TYPE_EVENT_ONLY_BELVOTIA == shareType || SHARE_TYPE_EVENT_DIY_KIT == shareType) {
                shareEventItemToClipBoard(shareType)
            } else if (SHARE_TYPE_CURATION_STORE == shareType) {
                shareStoreCurationToClipBoard(classIdx)
            } else if (SHARE_TYPE_URL == shareType){
                shareUrlToClipBoard(shareCode)
            } else if (SHARE_TYPE_MDPICK == shareType){
                shareMdPickToClipBoard(shareCode)
            } else if (SHARE_TYPE_AUTHOR == shareType){
                shareAuthorToClipBoard(shareCode)
            } else if (SHARE_TYPE_HOBBY_LOAD == shareType){
                shareHobbyLoadToClipBoard(shareCode)
            } else if (SHARE_TYPE_ITEM_NONE == shareType){
                shareItemNoneToClipBoard(classIdx)
            }else if (SHARE_TYPE_MEMBER_SHIP == shareType){
                shareUrlToClipBoard("https://www.hobbyclass.example/m/membership/vip")
            } else {
                shareTboardToClipBoard(classIdx)
            }
        }
        view.findViewById<View>(R.id.btnCloseAlertDialog).setOnClickListener { dismiss() }
        return view
    }

    /**
     * Only the value "A" changes behaviour: it makes shareCodeToKakao use its alternate template
     * id. It must be set before the Kakao button is pressed.
     */
    fun setPermission(permission: String?) {
        this.permission = permission
    }

    private var permission: String? = null
    /**
     * trimIndent strips the shared leading indentation of the raw string and its first and last
     * blank lines, which leaves a multi-line message. It contains the nickname UserInfoManager
     * returns for the activity and the code given.
     */
    private fun getInviteMessage(shareCode: String?): String {
        val message =
            """
                               ${UserInfoManager.getUserNickName(activity)}님이 추천하는 취미플랫폼no.1 취미마당
                               전국 10만개의 다양한 클래스와 취미지원금 5,000원 쿠폰을 드립니다.
                               초대 코드 : $shareCode
                               ▶회원가입시 추천코드를 꼭 입력해주셔야 혜택이 적용됩니다:D
                               URL : https://link.example/invite 
                               """.trimIndent()
        return message
    }

    /**
     * Sends the invite text with ACTION_SEND. When the platform reports a default SMS package, the
     * intent is limited to that app. When it reports null, any app that accepts text/plain can
     * handle it.
     */
    fun shareCodeToSms(code: String?) {
        // Below is a solution to make it easy to send an SMS message via its default application
        val defaultApplication = Telephony.Sms.getDefaultSmsPackage(activity)
        val inviteMessage = getInviteMessage(code)
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, inviteMessage)
        // Leave this bit out if you want users to choose their preferred
        // messaging app whether it is the default app or not
        if (defaultApplication != null) {
            intent.setPackage(defaultApplication)
        }
        requireActivity().startActivity(intent)
    }

    /**
     * Requires a non-null code, because the !! throws otherwise. Permission "A" switches between
     * the two hard-coded template ids. The code travels as the "key" template parameter only on
     * the KakaoTalk path.
     */
    fun shareCodeToKakao(code: String?) {
        val context = requireActivity().applicationContext
        var linkCustomId = java.lang.Long.parseLong("29913")
        if ("A" == permission) {
            linkCustomId = java.lang.Long.parseLong("29688")
        }
        val scrapParams: MutableMap<String, String> = HashMap()
        scrapParams["key"] = code!!
        if (ShareClient.instance.isKakaoTalkSharingAvailable(context)) {
            // The SDK builds an intent from the template, and that intent is started only when
            // there was no error and the result is non-null. Failures are dropped without a
            // message.
            ShareClient.instance.shareCustom(context, linkCustomId, scrapParams) { result, throwable ->
                if (throwable == null && result != null) {
                    startActivity(result.intent)
                }
            }
        } else {
            val urlScrap = WebSharerClient.instance.makeCustomUrl(linkCustomId)
            // When KakaoTalk sharing is unavailable, the web-sharer URL is opened in a browser
            // tab. openWithDefault is tried first and open is then called as well. Each call
            // swallows its own exception, so a missing browser does not crash the dialog.
            try {
                KakaoCustomTabsClient.openWithDefault(context, urlScrap)
            } catch (e: UnsupportedOperationException) {
            }
            try {
                KakaoCustomTabsClient.open(context, urlScrap)
            } catch (e: ActivityNotFoundException) {
            }
        }
    }

    /**
     * Copies the complete invite message, not just the code, under the share_belvotia_invited
     * label. It must run while the fragment is attached, because a null activity makes the cast to
     * ClipboardManager throw.
     */
    fun shareCodecopyToClipBoard(code: String?) {
        if ("A" == permission) {
        }
        val cm =
            activity?.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val instagramCheck = ClipData.newPlainText(
            activity?.resources?.getString(R.string.share_belvotia_invited),
            getInviteMessage(code)
        )
        cm.setPrimaryClip(instagramCheck)
        // Android 13 (API 33) and later show their own confirmation when the clipboard changes, so
        // the toast appears only up to S_V2 (API 32).
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(
                activity as Context?,
                activity?.resources?.getString(R.string.toast_clipboard_copy_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Maps the two event types to their ServerList URLs. Any other value yields an empty string,
     * which is passed on to scrapToKakao.
     */
    fun shareEventItemToKakao(shareType: Int) {
        var url = ""
        url = if (shareType == SHARE_TYPE_EVENT_ONLY_BELVOTIA) {
            ServerList.URL_SOMSSI_ONLY_EVENT
        } else if (shareType == SHARE_TYPE_EVENT_DIY_KIT) {
            ServerList.URL_SOMSSI_KIT_EVENT
        } else {
            ""
        }
        scrapToKakao(url)
    }

    fun shareEventItemToFacebook(shareType: Int) {
        var url = ""
        url = if (shareType == SHARE_TYPE_EVENT_ONLY_BELVOTIA) {
            ServerList.URL_SOMSSI_ONLY_EVENT
        } else if (shareType == SHARE_TYPE_EVENT_DIY_KIT) {
            ServerList.URL_SOMSSI_KIT_EVENT
        } else {
            ""
        }
        shareToFacebook(url)
    }

    fun shareEventItemToClipBoard(shareType: Int) {
        var url = ""
        url = if (shareType == SHARE_TYPE_EVENT_ONLY_BELVOTIA) {
            ServerList.URL_SOMSSI_ONLY_EVENT
        } else if (shareType == SHARE_TYPE_EVENT_DIY_KIT) {
            ServerList.URL_SOMSSI_KIT_EVENT
        } else {
            ""
        }
        val labelTitle = requireActivity().resources.getString(R.string.share_belvotia_class)
        copyToClipBoard(url, labelTitle)
    }

    /**
     * The idx argument is ignored, because the MD-pick list URL is fixed. The same holds for the
     * Facebook and clipboard variants below.
     */
    fun shareMdPickToKaKao(idx: String?){
        scrapToKakao("https://www.hobbyclass.example/m/contents/mdpick/list")
    }

    fun shareMdPickToFacebook(idx: String?){
        shareToFacebook("https://www.hobbyclass.example/m/contents/mdpick/list")
    }

    fun shareMdPickToClipBoard(idx: String?){
        copyToClipBoard("https://www.hobbyclass.example/m/contents/mdpick/list","공유")
    }

    /**
     * The store-item helpers share one template; for example, itemIdx 7 gives
     * /m/store/detail/7?cmd=app.
     */
    fun shareStoreItemToKakao(itemIdx: Int) {
        val shareUrl = String.format("https://www.hobbyclass.example/m/store/detail/%d?cmd=app", itemIdx)
        scrapToKakao(shareUrl)
    }

    fun shareStoreItemToFacebook(itemIdx: Int) {
        val shareUrl = String.format("https://www.hobbyclass.example/m/store/detail/%d?cmd=app", itemIdx)
        shareToFacebook(shareUrl)
    }

    fun shareStoreItemToClipBoard(itemIdx: Int) {
        val shareUrl = String.format("https://www.hobbyclass.example/m/store/detail/%d?cmd=app", itemIdx)
        val labelTitle = requireActivity().resources.getString(R.string.share_belvotia_class)
        copyToClipBoard(shareUrl, labelTitle)
    }

    /**
     * Review talk URLs carry no ?cmd=app suffix, unlike the class and curation templates.
     */
    fun shareReviewTalkToKakao(itemIdx: Int) {
        val shareUrl =
            String.format("https://www.hobbyclass.example/m/reviewTalk/detail/%d", itemIdx)
        scrapToKakao(shareUrl)
    }

    fun shareCurationToKakao(itemIdx: Int) {
        val shareUrl =
            String.format("https://www.hobbyclass.example/m/class/curation/%d?cmd=app", itemIdx)
        scrapToKakao(shareUrl)
    }

    fun shareReviewTalkToFacebook(itemIdx: Int) {
        val shareUrl =
            String.format("https://www.hobbyclass.example/m/reviewTalk/detail/%d", itemIdx)
        shareToFacebook(shareUrl)
    }

    fun shareCurationToFacebook(itemIdx: Int) {
        val shareUrl =
            String.format("https://www.hobbyclass.example/m/class/curation/%d?cmd=app", itemIdx)
        shareToFacebook(shareUrl)
    }

    /**
     * This item-none variant formats its URL without the ?cmd=app suffix that the Kakao, clipboard
     * and chooser paths add.
     */
    fun shareItemNoneToFacebook(itemIdx: Int) {
        val noneUrl = String.format("https://www.hobbyclass.example/m/naproduct/detail/%d", itemIdx)
        shareToFacebook(noneUrl)
    }

    fun shareReviewTalkToClipBoard(itemIdx: Int) {
        val shareUrl =
            String.format("https://www.hobbyclass.example/m/reviewTalk/detail/%d", itemIdx)
        // Each content kind copies under its own string resource label. The store-item, event and
        // class copies all reuse share_belvotia_class.
        val labelTitle = requireActivity().resources.getString(R.string.share_belvotia_review)
        copyToClipBoard(shareUrl, labelTitle)
    }

    fun shareCurationToClipBoard(itemIdx: Int) {
        val shareUrl =
            String.format("https://www.hobbyclass.example/m/class/curation/%d?cmd=app", itemIdx)
        val labelTitle = requireActivity().resources.getString(R.string.share_belvotia_curation)
        copyToClipBoard(shareUrl, labelTitle)
    }

    fun shareClassToKakao(classIdx: Int) {
        val shareUrl =
            String.format("http://www.hobbyclass.example/m/class/detail/%d?cmd=app", classIdx)
        scrapToKakao(shareUrl)
    }

    fun shareClassToFacebook(classIdx: Int) {
        val shareUrl =
            String.format("http://www.hobbyclass.example/m/class/detail/%d?cmd=app", classIdx)
        shareToFacebook(shareUrl)
    }

    fun shareClassToClipBoard(classIdx: Int) {
        val shareUrl =
            String.format("http://www.hobbyclass.example/m/class/detail/%d?cmd=app", classIdx)
        val labelTitle = requireActivity().resources.getString(R.string.share_belvotia_class)
        copyToClipBoard(shareUrl, labelTitle)
    }

    /**
     * Board ("Tboard") shares use the togetherDetail.do page with boardIdx as a query parameter,
     * for example boardIdx=15.
     */
    fun shareTboardToKakao(boardIdx: Int) {
        val shareUrl = String.format("http://www.hobbyclass.example/m/togetherDetail.do?boardIdx=%d", boardIdx)
        scrapToKakao(shareUrl)
    }

    fun shareTboardToFacebook(boardIdx: Int) {
        val lientUrl =
            String.format("http://www.hobbyclass.example/m/togetherDetail.do?boardIdx=%d", boardIdx)
        shareToFacebook(lientUrl)
    }

    fun shareTboardToClipBoard(boardIdx: Int) {
        val lientUrl =
            String.format("http://www.hobbyclass.example/m/togetherDetail.do?boardIdx=%d", boardIdx)
        val labelTitle = requireActivity().resources.getString(R.string.share_belvotia)
        copyToClipBoard(lientUrl, labelTitle)
    }

    fun shareStoreCurationToKakao(boardIdx: Int) {
        val lientUrl =
            String.format("https://www.hobbyclass.example/m/store/curation/%d", boardIdx)
        scrapToKakao(lientUrl)
    }

    fun shareStoreCurationToFacebook(boardIdx: Int) {
        val lientUrl =
            String.format("https://www.hobbyclass.example/m/store/curation/%d", boardIdx)
        shareToFacebook(lientUrl)
    }

    fun shareStoreCurationToClipBoard(boardIdx: Int) {
        val lientUrl =
            String.format("https://www.hobbyclass.example/m/store/curation/%d", boardIdx)
        // Unlike the other labels, this one is a hard-coded string rather than a resource.
        val labelTitle = "취미마당 스토어 공유"
        copyToClipBoard(lientUrl, labelTitle)
    }

    fun shareItemNoneToKaKao(itemIdx: Int) {
        val lientUrl =
            String.format("https://www.hobbyclass.example/m/naproduct/detail/%d?cmd=app", itemIdx)
        scrapToKakao(lientUrl)
    }

    /**
     * The url argument comes from shareCode and is forwarded unchanged. The author helpers below
     * do the same.
     */
    fun shareHobbyLoadToKaKao(url: String?) {
        val shareUrl =
            url
        scrapToKakao(shareUrl)
    }

    fun shareHobbyLoadToFacebook(url: String?) {
        val lientUrl =
            url
        shareToFacebook(lientUrl)
    }

    fun shareHobbyLoadToClipBoard(url: String?) {
        val labelTitle = "공유"
        copyToClipBoard(url, labelTitle)
    }

    fun shareItemNoneToClipBoard(itemIdx: Int) {
        val lientUrl =
            String.format("https://www.hobbyclass.example/m/naproduct/detail/%d?cmd=app", itemIdx)
        val labelTitle = "공유"
        copyToClipBoard(lientUrl, labelTitle)
    }

    fun shareAuthorToKaKao(url: String?) {
        val shareUrl =
            url
        scrapToKakao(shareUrl)
    }

    fun shareAuthorToFacebook(url: String?) {
        val lientUrl =
            url
        shareToFacebook(lientUrl)
    }

    fun shareAuthorToClipBoard(url: String?) {
        val labelTitle = "공유"
        copyToClipBoard(url, labelTitle)
    }

    fun shareUrlToKaKao(url: String?){
        val shareUrl = url
        scrapToKakao(shareUrl)
    }

    fun shareUrlToFacebook(url: String?){
        shareToFacebook(url)
    }

    fun shareUrlToClipBoard(url: String?){
        val labelTitle = "공유"
        copyToClipBoard(url, labelTitle)
    }

    /**
     * Replaces the primary clip with msg under the given label. requireActivity throws
     * IllegalStateException if the fragment is no longer attached to an activity.
     */
    private fun copyToClipBoard(msg: String?, labelTitle: String?) {
        val f = requireActivity()
        val cm = f.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val copyText = ClipData.newPlainText(labelTitle, msg)
        cm.setPrimaryClip(copyText)
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(
                activity as Context?,
                requireActivity().resources.getString(R.string.toast_clipboard_copy_message),
                Toast.LENGTH_SHORT
            ).show()
        }
    }

    /**
     * Returns without doing anything when the fragment is detached. shareUrl must be non-null,
     * because both branches apply !! to it.
     */
    private fun scrapToKakao(shareUrl: String?) {
        var mActivity: Context? = null
        if (activity != null) {
            mActivity = activity
        }
        if (mActivity == null) return
        val context: Context = mActivity
        val urlScrap = shareUrl
        if (ShareClient.instance.isKakaoTalkSharingAvailable(context)) {
            // On error a short toast tells the user the link cannot be shared. On success the
            // intent returned by the SDK is started.
            ShareClient.instance.shareScrap(context, urlScrap!!) { result, throwable ->
                if (throwable != null) {
                    if (context != null) Toast.makeText(
                        context,
                        "해당 링크는 공유 할 수 없습니다.",
                        Toast.LENGTH_SHORT
                    ).show()
                } else if (result != null) {
                    startActivity(result.intent)
                }
            }
        } else {
            // Without KakaoTalk, this builds the web-sharer scrap URL and opens it in the default
            // browser tab. If opening throws UnsupportedOperationException, the exception is
            // ignored and nothing is shown.
            val linkUrl = WebSharerClient.instance.makeScrapUrl(urlScrap!!)
            try {
                KakaoCustomTabsClient.openWithDefault(context, linkUrl)
            } catch (e: UnsupportedOperationException) {
            }
        }
    }

    /**
     * getLaunchIntentForPackage serves only as an installed check. A null result shows an install
     * toast. Otherwise a fresh ACTION_SEND intent limited to com.instagram.android carries
     * appMoreShareMessage plus the URL. Any exception is logged and dropped.
     */
    private fun shareToFacebook(shareUrl: String?) {
        try {
            val intent = activity?.packageManager?.getLaunchIntentForPackage("com.instagram.android")

            if (intent == null) {
                Toast.makeText(
                    context,
                    "앱 설치가 필요해요.",
                    Toast.LENGTH_LONG
                ).show()
            } else {
                val intent = Intent()
                intent.action = Intent.ACTION_SEND
                intent.putExtra(Intent.EXTRA_TITLE, "일상을 채우는 취미공간 취미마당")
                intent.putExtra(Intent.EXTRA_TEXT, appMoreShareMessage + shareUrl)
                intent.type = "text/plain"
                intent.setPackage("com.instagram.android")
                startActivity(Intent.createChooser(intent, "title"))
            }
        } catch (e: Exception) {
            LogUtil.LogD("Exception : $e")
        }
    }

    /**
     * Adds the fragment with a plain commit. If the host has already saved its state, commit
     * throws IllegalStateException, and the dialog is then not shown while the stack trace is
     * printed.
     */
    override fun show(manager: FragmentManager, tag: String?) {
        try {
            val ft = manager.beginTransaction()
            ft.add(this, tag)
            ft.commit()
        } catch (e: IllegalStateException) {
            e.printStackTrace()
        }
    }

    /**
     * Optional listener. Each button calls onComplete with its own key ("gift", "more_option",
     * "kakao", "instagram" or "url") and an empty second value.
     */
    private var mAnalyticsClickListener: OnCompleteListenerParam? = null
    fun setOnAnalyticsClickListener(listener: OnCompleteListenerParam) {
        mAnalyticsClickListener = listener
    }

    /**
     * Type ids must stay distinct, because each listener compares shareType against them in order.
     * 0 is SHARE_TYPE_CLASS and is also the field default.
     */
    companion object {
        private const val ARG_INVITE_FRIEND_SHARE = "ARG_INVITE_FRIEND_SHARE"
        @JvmField
        var SHARE_TYPE_CODE = 1
        @JvmField
        var SHARE_TYPE_TBOARD = 2
        @JvmField
        var SHARE_TYPE_STORE_ITEM = 3
        @JvmField
        var SHARE_TYPE_CLASS = 0
        var SHARE_TYPE_REVIEWTALK = 4
        @JvmField
        var SHARE_TYPE_CURATION = 5
        @JvmField
        var SHARE_TYPE_EVENT_ONLY_BELVOTIA = 6
        @JvmField
        var SHARE_TYPE_EVENT_DIY_KIT = 7
        @JvmField
        var SHARE_TYPE_CURATION_STORE = 8
        @JvmField
        var SHARE_TYPE_URL = 9
        /**
         * The const vals from here on are compile-time constants, inlined at every Kotlin use
         * site.
         */
        const val SHARE_TYPE_MDPICK = 10
        const val SHARE_TYPE_AUTHOR = 11
        const val SHARE_TYPE_HOBBY_LOAD = 12
        const val SHARE_TYPE_ITEM_NONE = 13
        const val SHARE_TYPE_MEMBER_SHIP = 14
        @JvmStatic
        fun newInstance(type: Int, code: String?, classIdx: Int): InviteFriendShareDialogFragment {
            val fragment = InviteFriendShareDialogFragment()
            // All three values are held in these fields and also kept in the arguments bundle
            // below, so they can be read back when the fragment is recreated.
            fragment.shareType = type
            fragment.shareCode = code
            fragment.classIdx = classIdx
            val args = Bundle()
            args.putInt(ARG_INVITE_FRIEND_SHARE + "_type", type)
            args.putString(ARG_INVITE_FRIEND_SHARE + "_code", code)
            args.putInt(ARG_INVITE_FRIEND_SHARE + "_idx", classIdx)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Prefix for the chooser text and every shareToFacebook send, though not for item-none or
     * membership in the chooser. It ends in a newline, so the URL starts on its own line.
     */
    private val appMoreShareMessage: String
        private get() = "우리 같이 취미하자 \uD83D\uDC40\n"
}
