package com.kakao.ad.tracker

import android.content.Context

/**
 * Stand-in for the Kakao ad conversion tracker. The ad service is not served here and nothing
 * is sent; the tracker only remembers that it was initialised.
 */
class KakaoAdTracker private constructor() {

    private var mInitialized = false

    fun init(context: Context, trackId: String) {
        mInitialized = true
    }

    companion object {
        private val sInstance = KakaoAdTracker()

        fun getInstance(): KakaoAdTracker = sInstance

        fun init(context: Context, trackId: String) {
            sInstance.init(context, trackId)
        }

        fun isInitialized(): Boolean = sInstance.mInitialized
    }
}
