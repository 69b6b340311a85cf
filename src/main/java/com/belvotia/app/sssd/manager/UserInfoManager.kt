/*
 * Keeps the signed-in user's profile in Pref under fixed keys and syncs the push token to the
 * server. setUserInfo copies a server response into those keys, the getters read them back, and
 * resetUserInfo clears the login-related ones. updateUserInfo sends the stored user id and
 * Firebase token and records in a retry flag whether the server answered "s", and
 * checkForTokenUpdate resends whenever that flag is present. logout clears local state, signs out
 * of Naver or Kakao depending on the stored sign-in type, and relaunches the app.
 * checkLoginAfterRestart either relaunches or finishes the activity, based on a one-shot flag.
 */
package com.belvotia.app.sssd.manager

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Handler
import android.os.Message
import com.google.firebase.analytics.FirebaseAnalytics
import com.kakao.sdk.user.UserApiClient
import com.nhn.android.naverlogin.OAuthLogin
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder
import com.belvotia.app.sssd.utils.ChannelIOUtils
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

object UserInfoManager {

    fun checkForTokenUpdate(context: Context?) {
        // Any Boolean loaded here, false included, triggers a resend; only a missing or
        // non-Boolean value skips it.
        val needRetry = Pref.load(context, "key_bool_retry_update_token") as? Boolean
        if (needRetry != null) {
            updateUserInfo(context)
        }
    }

    @JvmStatic
    fun updateUserInfo(context: Context?) {
        val userId = Pref.load(context,"key_str_user_idx") as? String
        // Without a stored user id nothing is sent and the retry flag is left as it was.
        if (userId != null) {
            val sendMessage = Request.ReqUserInfoUpdate()
            sendMessage.userId = userId
            sendMessage.g_gcmId = Pref.load(context, "key_str_firebase_token") as String?
            SendRequest().send(ServerList.URL_APP_MAIN, sendMessage, Handler(Handler.Callback { msg: Message ->
                try {
                    // A message of any other type leaves the retry flag unchanged.
                    val res = msg.obj as? Response.UserInfoUpdateRes
                    res?.run {
                        // Only the exact result "s" clears the flag; any other result sets it to
                        // true.
                        if ("s" == this.result) {
                            Pref.save(context, "key_bool_retry_update_token", false)
                        } else {
                            Pref.save(context, "key_bool_retry_update_token", true)
                        }
                    }
                } catch (e: Exception) {
                }

                // Returning false lets the Handler also run its own handleMessage.
                false
            }))
        }
    }

    @JvmStatic
    fun getMyProfileUrl(context: Context): String? {
        return Pref.load(context, "key_str_user_profile_url") as? String
    }

    @JvmStatic
    fun getUserId(context: Context?): String? {
        return Pref.load(context, "key_str_user_idx") as? String
    }

    @JvmStatic
    fun getUserPhoneNumber(context: Context?): String? {
        return Pref.load(context, "KEY_STR_PHONE_NUMBER") as? String
    }

    fun setUserPhoneNumber(context: Context?, phoneNUmber: String?) {
        Pref.save(context, "KEY_STR_PHONE_NUMBER", phoneNUmber)
    }

    fun setUserProfileUrl(context: Context?, profileUrl: String?) {
        Pref.save(context, "key_str_user_profile_url", profileUrl)
    }

    fun setUserNickName(context: Context?, nickName: String?) {
        Pref.save(context, "key_str_user_nickname", nickName)
    }

    @JvmStatic
    fun getUserNickName(context: Context?): String? {
        return Pref.load(context, "key_str_user_nickname") as? String
    }

    fun setUserPermission(context: Context?, permission: String?) {
        Pref.save(context, "KEY_IS_AUTHOR", permission)
    }

    /**
     * Stores the given value under the birth key; setUserInfo passes U_BIRTH_YEAR here.
     */
    fun setUserBirth(context: Context?, gender: String?) {
        Pref.save(context, "KEY_STR_USER_BIRTH", gender)
    }

    private fun getUserPermission(context: Context): String? {
        return Pref.load(context, "KEY_IS_AUTHOR") as? String
    }

    @JvmStatic
    fun isAuthor(context: Context): Boolean {
        // Only the exact string "A" counts; a null or any other permission gives false.
        return "A" == getUserPermission(context)
    }

    @JvmStatic
    fun setUserInfo(context: Context?, userInfo: Response.UserInfoRes) {
        val U_PROFILE_URL = userInfo.data["U_PROFILE_URL"]
        val U_NICK_NAME = userInfo.data["U_NICK_NAME"]
        val U_PERMISSION = userInfo.data["U_PERMISSION"]
        val U_MOBILE_NUM = userInfo.data["U_MOBILE_NUM"]
        val U_BIRTH_YEAR = userInfo.data["U_BIRTH_YEAR"]
        // A field missing from the response keeps the previously stored value.
        if (U_PROFILE_URL != null) {
            setUserProfileUrl(context, U_PROFILE_URL)
        }
        if (U_NICK_NAME != null) {
            setUserNickName(context, U_NICK_NAME)
        }
        if (U_PERMISSION != null) {
            setUserPermission(context, U_PERMISSION)
        }
        U_BIRTH_YEAR?.let {
            setUserBirth(context, U_BIRTH_YEAR)
        }
        // The phone number is written even when absent, so a missing field stores null.
        setUserPhoneNumber(context, U_MOBILE_NUM)
    }

    /**
     * Held in memory only, not persisted through Pref.
     */
    @JvmField
    var shareCode: String? = null


    /**
     * 현재 보고있는 지역정보 페이지 초기화.
     * API Logout 호출
     * currentActivity kill
     * 다시 Activity Start.
     */
    @JvmStatic
    fun logout(context: Activity) {
        ChannelIOUtils.finish()
        // Clears the login keys but leaves the nickname, the birth value, the sign-in type and the
        // retry flag.
        resetUserInfo(context)
        RegionInfoBuilder.openMyRegion(context)
        RegionInfoBuilder.deleteMyRegion()
        RegionInfoBuilder.closeMyRegion(context)
        // Local chat data is removed with the account so the next user starts empty.
        context.deleteDatabase("chat_message.db")
        context.deleteDatabase("chat_list.db")
        FirebaseAnalytics.getInstance(context).setUserId(null)
        // Anything other than "naver", null included, goes through the Kakao logout.
        val signType = Pref.load(context, "U_SIGN_TYPE")
        if ("naver" == signType) {
            // The Naver module is initialised with the app's resource values before deleting its
            // token; this runs on a new thread, and the relaunch follows on that thread.
            val runnable: Runnable = object : Runnable {
                override fun run() {
                    val mOAuthLoginModule = OAuthLogin.getInstance()
                    val id = context.resources.getString(R.string.naver_app_id)
                    val secret = context.resources.getString(R.string.naver_app_secret)
                    val name = context.resources.getString(R.string.app_name)
                    mOAuthLoginModule.init(context, id, secret, name)
                    mOAuthLoginModule.logoutAndDeleteToken(context)
                    context.finish()
                    val i = context.packageManager
                            .getLaunchIntentForPackage(context.packageName)!!
                    // These flags clear the existing task so the relaunched launcher activity
                    // starts alone.
                    i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    context.startActivity(i)
                }
            }
            val thread = Thread(runnable)
            thread.start()
        } else {
            // The callback relaunches the app whether or not the error is set.
            UserApiClient.instance.logout { error ->
                context.finish()
                val i = context.packageManager
                        .getLaunchIntentForPackage(context.packageName)!!
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                context.startActivity(i)
            }
        }
    }

    fun resetUserInfo(context: Context?) {
        // Saving null clears each key, while the VIP flag is reset to false.
        Pref.save(context, "key_str_user_idx", null)
        Pref.save(context, "KEY_IS_AUTHOR", null)
        Pref.save(context, "key_str_user_profile_url", null)
        Pref.save(context, "KEY_STR_PHONE_NUMBER", null)
        Pref.saveBoolean(context, "KEY_BOOL_IS_VIP_USER", false)
        Pref.save(context, "KEY_STR_LAST_SHOW_MEMBERSHIP_TOAST", null)
    }

    @JvmStatic
    fun setNeedLoginAfterRestart(activity: Activity?, isNeed: Boolean) {
        Pref.save(activity, "KEY_BOOL_LOGIN_AFTER_RESTART", isNeed)
    }

    @JvmStatic
    fun checkLoginAfterRestart(activity: Activity) {
        // The flag is consumed before relaunching so it fires once; when it is absent or false,
        // the activity finishes instead.
        if(Pref.load(activity, "KEY_BOOL_LOGIN_AFTER_RESTART") as? Boolean == true) {
            Pref.save(activity, "KEY_BOOL_LOGIN_AFTER_RESTART", false)
            val nextActivityIntent = activity.packageManager.getLaunchIntentForPackage(activity.packageName)
            if(nextActivityIntent != null) {
                // Only CLEAR_TOP is added here, so the current task is kept, unlike in logout.
                nextActivityIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(nextActivityIntent)
        }
        else {
            activity.finish()
        }
    }
}
