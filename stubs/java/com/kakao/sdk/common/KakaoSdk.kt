package com.kakao.sdk.common

import android.content.Context

/**
 * Stand-in for the Kakao SDK's start-up object. The SDK is not served here and its sign-in and
 * share stand-ins need no set-up, so init does nothing.
 */
object KakaoSdk {

    fun init(context: Context, appKey: String) {
    }
}
