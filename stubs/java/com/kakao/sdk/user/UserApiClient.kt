package com.kakao.sdk.user

import android.content.Context
import android.os.Handler
import android.os.Looper
import com.kakao.sdk.auth.model.OAuthToken
import com.kakao.sdk.user.model.Account
import com.kakao.sdk.user.model.Profile
import com.kakao.sdk.user.model.User

/**
 * Stand-in for the Kakao SDK's sign-in client. There is no Kakao service here: the login hands
 * back the account that the run or the test set with setTestAccount (or an error when none is
 * set), and me() describes the logged-in account. Callbacks come on the main thread after the
 * call returns, as with the real sign-in screen.
 */
class UserApiClient {

    /**
     * Account set up by a run or a test: what a Kakao login hands back. The app reads only the id
     * and the profile image address; the token, e-mail and nickname are taken but not kept.
     */
    class TestAccount(
        val id: Long,
        accessToken: String,
        email: String?,
        nickname: String?,
        val profileImageUrl: String?
    )

    private val mHandler = Handler(Looper.getMainLooper())
    private var mLoggedIn: TestAccount? = null

    /** KakaoTalk is not installed here, so login goes through the Kakao account. */
    fun isKakaoTalkLoginAvailable(context: Context): Boolean = false

    fun loginWithKakaoTalk(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        login(callback)
    }

    fun loginWithKakaoAccount(context: Context, callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        login(callback)
    }

    private fun login(callback: (token: OAuthToken?, error: Throwable?) -> Unit) {
        val account = testAccount
        mHandler.post {
            if (account == null) {
                callback(null, IllegalStateException("No Kakao account is set up"))
            } else {
                mLoggedIn = account
                callback(OAuthToken(), null)
            }
        }
    }

    fun me(callback: (user: User?, error: Throwable?) -> Unit) {
        mHandler.post {
            val account = mLoggedIn
            if (account == null) {
                callback(null, IllegalStateException("Not logged in to Kakao"))
            } else {
                val profile = Profile(account.profileImageUrl)
                callback(User(account.id, Account(profile)), null)
            }
        }
    }

    fun logout(callback: (error: Throwable?) -> Unit) {
        mLoggedIn = null
        mHandler.post { callback(null) }
    }

    companion object {
        @JvmStatic
        val instance: UserApiClient by lazy { UserApiClient() }

        /** Set by a run or a test; null means no account, so a login fails. */
        @JvmStatic
        var testAccount: TestAccount? = null
    }
}
