/*
 * Starts sharing and contact actions: copying a code to the clipboard, opening the email chooser
 * or phone dialer, and opening fixed social or blog addresses through BrowserUtil. Every method is
 * stateless and acts through the Context or Activity it is given; methods that take a nullable
 * Context still throw if it is null.
 */
package com.belvotia.app.sssd.utils

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.widget.Toast
import com.belvotia.app.sssd.R
import com.belvotia.lib.network.network.ServerList

object ShareHelper {

    @JvmStatic
    fun shareCodecopyToClipBoard(context: Context, code :String?)
    {
        val clipboard = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        val clip: ClipData =
            ClipData.newPlainText(context.resources.getString(R.string.share_belvotia_code),  code)
        clipboard.setPrimaryClip(clip)

        // Android 13 (API 33) and later show their own clipboard confirmation, so the toast
        // appears only on API 32 and below.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.S_V2) {
            Toast.makeText(context, context.resources.getString(R.string.toast_clipboard_copy_message), Toast.LENGTH_SHORT).show()
        }
    }

    @JvmStatic
    fun sendMail(activity: Activity,mailTo: String?) {

        // SENDTO with a mailto URI limits the chooser to email apps, with mailTo as the recipient.
        val emailIntent = Intent(
            Intent.ACTION_SENDTO,
            Uri.fromParts(
                "mailto",
                mailTo,
                null
            )
        )
        activity.startActivity(
            Intent.createChooser(
                emailIntent,
                activity.resources.getString(R.string.send_email)
            )
        )

    }

    @JvmStatic
    fun callCustomCenter(activity: Context){
        // ACTION_DIAL only fills in the dialer; the user still presses call, so no call permission
        // is needed.
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse("tel:15550100")))
    }


    @JvmStatic
    fun callNumber(activity: Activity, phoneNumber: String?){
        // A null phoneNumber becomes the text "tel:null".
        val url = String.format("tel:%s", phoneNumber)
        activity.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))

    }

    @JvmStatic
    fun openInstaGram(activity: Context?) {

        // Tries the Instagram app link first; when BrowserUtil reports false, the web profile
        // opens instead.
        val isNotAppAction =
            activity!!.let { BrowserUtil.openBrowser(context = it, url = "instagram://user?username=example_account") }

        if (!isNotAppAction) {
            BrowserUtil.openBrowser(activity, "https://instagram.com/example_account")
        }
    }

    @JvmStatic
    fun moveToSssdBlog(context: Context?){
        BrowserUtil.openBrowser(context!!,"https://blog.naver.com/example_blog")
    }

    @JvmStatic
    fun moveToKakaoPlus(context: Context?){
        BrowserUtil.openBrowser(context!!,"http://pf.kakao.com/_example/chat");
    }

    @JvmStatic
    fun openRegistAuthorInfoPage(context: Context?) {
        BrowserUtil.openBrowser(context!!, ServerList.URL_AUTHOR_INFO_BLOG)
    }
}
