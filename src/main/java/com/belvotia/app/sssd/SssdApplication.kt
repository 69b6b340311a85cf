/*
 * Sets up process-wide state and third-party SDKs when the app process starts, and keeps static
 * holders for the application context and the current and main activities. onCreate stores the
 * application as context first, because the Kakao setup, UserInfoManager.getUserId and
 * resetActivities all read it. AppsFlyer is told to wait for a customer user id, which is filled
 * from the stored user id when one exists, before start is called. The memory callbacks pass trim
 * requests on to Glide's in-memory cache.
 */
package com.belvotia.app.sssd

import android.app.Activity
import android.content.Context
import android.content.Intent

import androidx.multidex.MultiDexApplication

import com.appsflyer.AppsFlyerConversionListener
import com.appsflyer.AppsFlyerLib
import com.bumptech.glide.Glide
import com.facebook.FacebookSdk
import com.igaworks.IgawCommon
import com.kakao.ad.tracker.KakaoAdTracker
import com.kakao.sdk.common.KakaoSdk
import com.belvotia.app.sssd.activity.body.MainActivity
import com.belvotia.app.sssd.manager.UserInfoManager
import com.zoyi.channel.plugin.android.ChannelIO

class SssdApplication : MultiDexApplication() {

    companion object {
        /**
         * Null until onCreate runs, so resetActivities throws NullPointerException if called
         * earlier.
         */
        @JvmField
        var context: Context? = null
        private var mainActivity: MainActivity? = null
        @JvmField
        var isAlreadyShowUserEventPage = false
        @JvmField
        var currentActivity: Activity? = null

        fun setSendPushNotification(activity: Activity?) {
            // A null activity is ignored and nothing is sent.
            if (activity != null) {
                AppsFlyerLib.getInstance().sendPushNotificationData(activity)
            }
        }

        @JvmStatic
        fun resetActivities(reset: Boolean) {
            if (!reset) return
            val intent = Intent(context, MainActivity::class.java)
            // CLEAR_TOP finishes any activities above an existing MainActivity. NEW_TASK is
            // required because the start comes from the application context, not from an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context!!.startActivity(intent)
        }

        @JvmStatic
        fun setCurrentActivity(activity: Activity) {
            // Overwrites the previous value. getCurrentActivity returns whatever was stored last,
            // or null.
            currentActivity = activity
        }

        @JvmStatic
        fun getCurrentActivity(): Activity? {
            return currentActivity
        }

        @JvmStatic
        fun setMainActivity(activity: MainActivity?) {
            mainActivity = activity
        }

        private const val AF_DEV_KEY = "YOUR_APPSFLYER_DEV_KEY"
    }

    override fun onCreate() {
        super.onCreate()
        // This must come first, because every later step that reads context depends on it.
        context = this

        context?.let {
            KakaoSdk.init(it, it.resources.getString(R.string.kakao_app_key))
            KakaoAdTracker.init(it, it.getString(R.string.kakao_ad_track_id))
        }

        ChannelIO.initialize(this)

        FacebookSdk.sdkInitialize(this)
        FacebookSdk.setAutoLogAppEventsEnabled(true)

        IgawCommon.autoSessionTracking(this)

        AppsFlyerLib.getInstance().init(AF_DEV_KEY, object : AppsFlyerConversionListener {
            override fun onConversionDataSuccess(data: MutableMap<String, Any>) {
            }

            override fun onConversionDataFail(data: String) {
            }

            override fun onAppOpenAttribution(data: MutableMap<String, String>) {
            }

            override fun onAttributionFailure(data: String) {
            }
        }, this)
        AppsFlyerLib.getInstance().addPushNotificationDeepLinkPath("af_push_link")
        // Holds AppsFlyer reporting until a customer user id is set. A stored id is applied here
        // before start, and with none stored, reporting stays held.
        AppsFlyerLib.getInstance().waitForCustomerUserId(true)
        UserInfoManager.getUserId(context)?.let {
            AppsFlyerLib.getInstance().setCustomerUserId(it)
        }
        AppsFlyerLib.getInstance().start(this)

        // Runs only if the init above still left the tracker uninitialized. It uses the same ad
        // track id.
        if (!KakaoAdTracker.isInitialized()) {
            KakaoAdTracker.getInstance().init(applicationContext, getString(R.string.kakao_ad_track_id))
        }
    }

    override fun onLowMemory() {
        super.onLowMemory()
        Glide.get(this).clearMemory()
    }

    override fun onTrimMemory(level: Int) {
        super.onTrimMemory(level)
        // Forwards the level so Glide decides how much of its cache to release.
        Glide.get(this).trimMemory(level)
    }
}
