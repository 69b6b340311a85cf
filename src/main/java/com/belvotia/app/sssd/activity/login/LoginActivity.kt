/*
 * Signs the user in through Naver or Kakao, reads their provider id and profile image, then asks
 * the app server whether that user exists. The server's "result" decides the next step: open
 * LoginDetailActivity, or store the returned user info and settings. Naver's profile call runs on
 * a worker thread and reaches the main thread through the handler's GET_NAVER_LOGIN_RESULT
 * message. Kakao's profile callback calls sendReqUserInfo directly. Each provider path fills the
 * shared userId, profileUrl and loginType fields before sendReqUserInfo and loginAndAfterAction
 * read them.
 */
package com.belvotia.app.sssd.activity.login

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast
import com.appsflyer.AppsFlyerLib
import com.google.firebase.analytics.FirebaseAnalytics
import com.kakao.sdk.user.UserApiClient
import com.kakao.sdk.user.model.User
import com.nhn.android.naverlogin.OAuthLogin
import com.nhn.android.naverlogin.OAuthLoginHandler
import com.nhn.android.naverlogin.ui.view.OAuthLoginButton
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.SssdApplication
import com.belvotia.app.sssd.dialog.version2.LoginBottomDialog
import com.belvotia.app.sssd.fragments.diyhome.fragment.DiyKitMainFragment
import com.belvotia.app.sssd.fragments.gift.fragment.GiftDetailFragment
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder
import com.belvotia.app.sssd.fragments.userpage.FriendRecommendFragment
import com.belvotia.app.sssd.fragments.userpage.coupon.MyCouponMainFragment
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.RequestType
import com.belvotia.lib.network.packet.Response
import org.json.JSONObject

class LoginActivity : Activity(), View.OnClickListener {

    /**
     * Created while the activity is constructed, so it runs on that thread's looper. reqNaverLogin
     * posts GET_NAVER_LOGIN_RESULT from its worker thread, so the server request is started from
     * here instead. Any other message code is ignored.
     */
    var handler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            if (msg.what == GET_NAVER_LOGIN_RESULT) {
                sendReqUserInfo()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login)
        setThemeStyle()
        mOAuthLoginModule = OAuthLogin.getInstance()
        mOAuthLoginModule.let {
            val clientId = resources.getString(R.string.naver_app_id)
            val clientSecret = resources.getString(R.string.naver_app_secret)
            val appName = resources.getString(R.string.app_name)
            // Logging out before init clears any earlier Naver session, so each visit to this
            // screen starts a fresh sign-in.
            it?.logout(this)
            it?.init(this, clientId, clientSecret, appName)
            // On success the token is read and the profile API is called on a new Thread, because
            // reqNaverLogin receives the response body straight from requestApi.
            mNaverCallback = object : OAuthLoginHandler() {
                override fun run(success: Boolean) {
                    if (success) {
                        Thread {
                            val accessToken = mOAuthLoginModule?.getAccessToken(applicationContext)
                            // The flag is cleared before the profile fetch, so a repeated success
                            // callback does not fetch twice. onClick sets it back to true before
                            // each Naver sign-in it starts.
                            if (mbLoginToNaber) {
                                mbLoginToNaber = false
                                reqNaverLogin(accessToken)
                            }
                        }.start()
                    }
                }
            }
        }

        /**
         * 카카오 로그인부
         */
        mKakaoLogin = findViewById<View>(R.id.com_kakao_login) as ImageView?
        mKakaoLogin?.setOnClickListener { view ->
            if (UserApiClient.instance.isKakaoTalkLoginAvailable(this)) {
                // Tries the KakaoTalk app first. On any error it falls back to Kakao account
                // login, and an error there ends the flow with no message. Both success paths
                // continue only while the public mbLoginToKakao flag is true.
                UserApiClient.instance.loginWithKakaoTalk(this) { token, error ->
                    if (error != null) {
                        UserApiClient.instance.loginWithKakaoAccount(this) { token, error ->
                            if (error == null) {
                                if (mbLoginToKakao) {
                                    requestKakaoInfo()
                                }
                            }
                        }
                    } else {
                        if (mbLoginToKakao) {
                            requestKakaoInfo()
                        }
                    }
                }
            } else {
                // Without KakaoTalk installed, Kakao account login is used directly.
                UserApiClient.instance.loginWithKakaoAccount(this) { token, error ->
                    if (error == null) {
                        if (mbLoginToKakao) {
                            requestKakaoInfo()
                        }
                    }
                }
            }

        }
        // The SDK button shares mNaverCallback, so a tap on it continues to the profile fetch only
        // while mbLoginToNaber is still true.
        btnNaverLogin = findViewById<View>(R.id.btnNaverLogin) as OAuthLoginButton?
        btnNaverLogin?.setOAuthLoginHandler(mNaverCallback)
        findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
        findViewById<View>(R.id.btnNaverLoginTest).setOnClickListener(this)
        findViewById<View>(R.id.btnKaKaoLogin).setOnClickListener(this)
        findViewById<View>(R.id.textViewOptionMore).setOnClickListener(this)
        val logoImageView1 = findViewById<ImageView>(R.id.logoImageView1)
        // Login artwork URL kept in Pref. When it is absent the layout's own image stays.
        val logoImageUrl = Pref.load(applicationContext, "KEY_STR_LOGIN_THUMB_URL") as? String
        if (logoImageUrl != null) {
            GlideWrapper.LoadImage(this,logoImageUrl,logoImageView1)
        }

        // Width is the device width minus a 50dp margin up to 1080 px, or minus 30dp above that.
        // Height keeps a 330:267 ratio. Example: 1080 px with pxFromDp(50f) giving 150 yields
        // width 930 and height 930*267/330 = 752 after integer division.
        val layoutParams = logoImageView1.layoutParams as LinearLayout.LayoutParams
        if (DisplayHelper.getDeviceWidth(applicationContext) <= 1080) {
            layoutParams.width = DisplayHelper.getDeviceWidth(applicationContext) - DisplayHelper.pxFromDp(applicationContext,50f)
        } else {
            layoutParams.width = DisplayHelper.getDeviceWidth(applicationContext) - DisplayHelper.pxFromDp(applicationContext,30f)
        }
        layoutParams.height = layoutParams.width * 267 / 330
        logoImageView1.layoutParams = layoutParams
    }

    private fun setThemeStyle() {
        val decorView: View? = this.window.getDecorView()
        // The light status and navigation bar flags request dark icons, which suit the light
        // background colours set below.
        val uiOptions = (View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                or View.SYSTEM_UI_FLAG_IMMERSIVE
                or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR)
        decorView!!.setSystemUiVisibility(uiOptions)

        window.statusBarColor = Color.parseColor("#fff1f2")
        window.navigationBarColor = Color.parseColor("#fff1f2")
    }

    override fun onResume() {
        super.onResume()
        if (isNeddLoginAfterAction) {
            isNeddLoginAfterAction = false
            loginAndAfterAction()
        }
    }

    /**
     * A single bundle serves every branch. Each sign-in choice logs a "signup" event, then a
     * "signup_1" event carrying sign_type.
     */
    override fun onClick(v: View?) {
        val bundle = Bundle()
        when (v?.id) {
            R.id.layoutBtnClose -> {
                finish()
            }
            R.id.btnNaverLoginTest -> {
                mbLoginToNaber = true
                mOAuthLoginModule?.startOauthLoginActivity(this, mNaverCallback)
                Analytics.send(applicationContext, "signup", "naver")
                bundle.putString("sign_type", "naver")
                Analytics.send(applicationContext, null, bundle, "signup_1")
            }
            R.id.btnKaKaoLogin -> {
                // isAddPlusFriends marks this attempt; sendReqUserInfo clears it on the next
                // server reply.
                isAddPlusFriends = true
                // Delegates to the com_kakao_login view's listener, so the button, the dialog and
                // that view share one Kakao path. The !! throws if the layout lacks that view.
                mKakaoLogin!!.performClick()
                Analytics.send(applicationContext, "signup", "kakao")
                bundle.putString("sign_type", "kakao")
                Analytics.send(applicationContext, null, bundle, "signup_1")
            }
            R.id.textViewOptionMore -> {
                val loginBottomDialog =
                    LoginBottomDialog(
                        this
                    )
                // The dialog reports its choice through the string form of view. "kakao" and
                // "naver" mirror the two buttons, and any other value does nothing.
                loginBottomDialog.setOnLoginClickListener { view: Any?, message: Any? ->
                    if (view?.toString() == "kakao") {
                        isAddPlusFriends = true
                        mKakaoLogin!!.performClick()
                        Analytics.send(applicationContext, "signup", "kakao")
                        bundle.putString("sign_type", "kakao")
                        Analytics.send(applicationContext, null, bundle, "signup_1")
                    } else if (view?.toString() == "naver") {
                        mbLoginToNaber = true
                        mOAuthLoginModule?.startOauthLoginActivity(this, mNaverCallback)
                        Analytics.send(applicationContext, "signup", "naver")
                        bundle.putString("sign_type", "naver")
                        Analytics.send(applicationContext, null, bundle, "signup_1")
                    }
                }
                loginBottomDialog.show()
            }
        }
    }

    var mOAuthLoginModule: OAuthLogin? = null
    private var mNaverCallback: OAuthLoginHandler? = null
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Runs on the worker thread started by mNaverCallback. Any missing key throws into the catch,
     * including "nickname", which is read but not stored. That path deletes the Naver token and
     * shows a toast on the UI thread.
     */
    private fun reqNaverLogin(accessToken: String?) {
        val url = "https://openapi.naver.com/v1/nid/me"
        val di = mOAuthLoginModule!!.requestApi(this, accessToken, url)
        var data: JSONObject
        try {
            data = JSONObject(di).getJSONObject("response")
            val id = data.getString("id")
            data.getString("nickname")
            val profileImage = data.getString("profile_image")
            // Naver ids are stored with an "N" prefix, while requestKakaoInfo stores Kakao ids
            // without one.
            userId = "N$id"
            profileUrl = profileImage
            loginType = "naver"
            // Hands control to the main thread, where handler calls sendReqUserInfo.
            handler.sendEmptyMessage(GET_NAVER_LOGIN_RESULT)
        } catch (e: Exception) {
            e.printStackTrace()
            mOAuthLoginModule!!.logoutAndDeleteToken(this)
            this.runOnUiThread {
                Toast.makeText(
                    this,
                    this.resources.getString(R.string.toast_login_possible_agree_no),
                    Toast.LENGTH_SHORT
                ).show()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Signs out of Kakao whenever the screen is destroyed, ignoring any error, so the Kakao
        // session does not outlive this screen.
        UserApiClient.instance.logout {error: Throwable? ->
        }
    }

    /**
     * Provider-scoped id set by reqNaverLogin or requestKakaoInfo, sent to the server and passed
     * on after login.
     */
    private var userId: String? = null
    private var profileUrl: String? = null
    private var loginType: String? = null
    var mbLoginToKakao = true
    private var mbLoginToNaber = true
    private var btnNaverLogin: OAuthLoginButton? = null
    private var mKakaoLogin: ImageView? = null
    private var isNeddLoginAfterAction = false
    private var isAddPlusFriends = false
    /**
     * Latest reply from the user-exist check. It is null when the reply object is not a
     * UserInfoRes.
     */
    private var userInfoRes: Response.UserInfoRes? = null

    /**
     * 로그인 정보 유저 서버로 전송
     */
    private fun sendReqUserInfo() {
        // The user-exist check sends only the id, with the profile URL under U_PROFILE_URL in the
        // data map.
        val reqUserInfo = Request.ReqUserInfo()
        reqUserInfo.userId = userId
        reqUserInfo.reqType = RequestType.REQ_CHECK_USER_EXIST
        reqUserInfo.data = HashMap()
        reqUserInfo.data["U_PROFILE_URL"] = profileUrl
        val sendRequest = SendRequest()
        // The sign type is saved even when the reply is not a UserInfoRes, but the login continues
        // only when it is. Returning false lets the Handler's own handleMessage also run.
        sendRequest.send(ServerList.URL_APP_MAIN, reqUserInfo, Handler(Handler.Callback { msg ->
            userInfoRes =
                if (msg.obj is Response.UserInfoRes) msg.obj as Response.UserInfoRes else null
            Pref.save(this@LoginActivity, "U_SIGN_TYPE", loginType)
            if (userInfoRes != null) {
                if (isAddPlusFriends) {
                    isAddPlusFriends = false
                    if (userInfoRes?.result == "a") {
                    }
                }
                loginAndAfterAction()
            }
            false
        }))
    }

    /**
     * Refresh flags for other screens are set first. Any result other than "a", including a null
     * userInfoRes, opens LoginDetailActivity with the id and profile URL and closes this screen.
     */
    private fun loginAndAfterAction() {

        Pref.save(applicationContext, "KEY_BOOL_UPDATE_CLASS_REPLY_TAB", true)
        // Exceptions from these static refresh setters are swallowed so login still proceeds.
        try {
            MyPageNewFragment.sUpdateData = true
            FriendRecommendFragment.isRefresh = true
            GiftDetailFragment.setRefresh(true)
        } catch (e: java.lang.Exception) {
        }
        if (userInfoRes?.result != "a") {
            UserInfoManager.setNeedLoginAfterRestart(this, false)
            val intentLoginDetail = Intent(this, LoginDetailActivity::class.java)
            intentLoginDetail.putExtra("USER_ID", userId)
            intentLoginDetail.putExtra("USER_PROFILE", profileUrl)
            startActivity(intentLoginDetail)
            finish()
        } else {
            // Must come before sendReqGetFavoriteCategory, which reads this key back with a
            // non-null cast.
            Pref.save(this, "key_str_user_idx", userId)
            // The AppsFlyer customer id comes from UserInfoManager's stored id and is set only
            // when that id is non-null.
            val savedUserId = UserInfoManager.getUserId(SssdApplication.context)
            if (savedUserId != null) {
                AppsFlyerLib.getInstance().setCustomerUserId(savedUserId)
            }
            UserInfoManager.setUserInfo(this, userInfoRes!!)
            // Copies settings U_N_S_1 to U_N_S_12 into KEY_BOOL_SETTINGS_TYPE_1 to _12. Only "Y"
            // maps to true, so data["U_N_S_3"] = "N" or a missing key stores false for type 3.
            for (i in 1..12) {
                val key = "U_N_S_$i"
                Pref.saveBoolean(
                    this,
                    "KEY_BOOL_SETTINGS_TYPE_$i",
                    "Y" == userInfoRes!!.data[key]
                )
            }
            DiyKitMainFragment.mbRefresh = true
            MyCouponMainFragment.sRefreshApi = true
            sendReqGetFavoriteCategory()

            Util.updateFCMToken(this, null)
            // Reports success to a caller that started this screen for a result.
            setResult(Activity.RESULT_OK)
            UserInfoManager.checkLoginAfterRestart(this)
        }

        // 로그인 회원분류
        FirebaseAnalytics.getInstance(applicationContext).setUserId(userId)
    }

    private fun sendReqGetFavoriteCategory() {
        // Throws if key_str_user_idx was never saved, which is why loginAndAfterAction saves it
        // first.
        val userId = Pref.load(this, "key_str_user_idx") as String
        val reqFavoriteCategory = Request.ReqGetFavoriteCategory()
        reqFavoriteCategory.userId = userId
        val sendRequest = SendRequest()
        sendRequest.send(ServerList.URL_APP_MAIN, reqFavoriteCategory, Handler(Handler.Callback { msg ->
            if (msg != null && msg.obj != null) {
                // Any non-null reply is cast, so a reply of another type throws
                // ClassCastException. The database is opened, filled and closed in that order.
                val res = msg.obj as Response.ClassCategoryRes
                FavoriteClassCategoryInfoBuilder.openDB(this)
                FavoriteClassCategoryInfoBuilder.insertFavorites(res.classCategoryInfo)
                FavoriteClassCategoryInfoBuilder.closeDB()
            }
            false
        }))
    }

    /**
     * An error, a missing account or a missing profile ends the Kakao flow silently. The profile
     * image URL may be null and is sent as is.
     */
    fun requestKakaoInfo() {
        UserApiClient.instance.me { user: User?, error: Throwable? ->
            if (error != null) {
            } else if (user?.kakaoAccount != null) {
                if (user.kakaoAccount?.profile != null) {
                    userId = user.id?.toString()
                    profileUrl = user.kakaoAccount?.profile
                        ?.profileImageUrl
                    loginType = "kakao"
                    sendReqUserInfo()
                }
            }
        }
    }

    companion object {
        /**
         * Message code that handler checks before starting the server request.
         */
        const val GET_NAVER_LOGIN_RESULT = 10000
        const val REQ_CODE_LOGIN = 10000
    }
}
