package com.kakao.sdk.share

import android.content.Context
import android.content.Intent
import com.kakao.sdk.share.model.SharingResult

/**
 * Stand-in for the Kakao SDK's KakaoTalk share client. KakaoTalk is not installed here, so
 * sharing through it is reported unavailable and the callers fall back to WebSharerClient. The
 * share calls hand back a plain ACTION_SEND text intent carrying what was to be shared.
 */
class ShareClient {

    fun isKakaoTalkSharingAvailable(context: Context): Boolean = false

    fun shareCustom(
        context: Context,
        templateId: Long,
        templateArgs: Map<String, String>?,
        callback: (sharingResult: SharingResult?, error: Throwable?) -> Unit
    ) {
        callback(SharingResult(sendIntent(WebSharerClient.instance.makeCustomUrl(templateId, templateArgs).toString())), null)
    }

    fun shareScrap(
        context: Context,
        url: String,
        callback: (sharingResult: SharingResult?, error: Throwable?) -> Unit
    ) {
        callback(SharingResult(sendIntent(url)), null)
    }

    private fun sendIntent(text: String): Intent {
        val intent = Intent(Intent.ACTION_SEND)
        intent.type = "text/plain"
        intent.putExtra(Intent.EXTRA_TEXT, text)
        return intent
    }

    companion object {
        @JvmStatic
        val instance: ShareClient by lazy { ShareClient() }
    }
}
