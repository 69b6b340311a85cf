package com.kakao.sdk.share.model

import android.content.Intent

/**
 * Stand-in for the Kakao SDK's share result: the intent that hands the shared message on.
 */
class SharingResult(val intent: Intent)
