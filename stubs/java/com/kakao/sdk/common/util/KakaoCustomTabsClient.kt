package com.kakao.sdk.common.util

import android.content.Context
import android.content.Intent
import android.net.Uri

/**
 * Stand-in for the Kakao SDK's custom-tab opener: opens the address with a plain ACTION_VIEW
 * intent (a new task, as the callers pass the application context).
 */
object KakaoCustomTabsClient {

    fun openWithDefault(context: Context, uri: Uri) {
        open(context, uri)
    }

    fun open(context: Context, uri: Uri) {
        val intent = Intent(Intent.ACTION_VIEW, uri)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        context.startActivity(intent)
    }
}
