package com.nhn.android.naverlogin;

import android.app.Activity;
import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the Naver login SDK's OAuthLogin. There is no Naver service here: the login
 * hands back the account that the run or the test set with setTestAccount (or fails when none
 * is set), and requestApi answers the profile address "https://openapi.naver.com/v1/nid/me"
 * from that account, without the network, in the same JSON form ({"response": {...}}).
 */
public class OAuthLogin {

    /** Account set up by a run or a test: what a Naver login hands back. */
    public static class TestAccount {
        public final String id;
        public final String accessToken;
        public final String email;
        public final String name;
        public final String profileImageUrl;

        public TestAccount(String id, String accessToken, String email, String name, String profileImageUrl) {
            this.id = id;
            this.accessToken = accessToken;
            this.email = email;
            this.name = name;
            this.profileImageUrl = profileImageUrl;
        }
    }

    private static final String PROFILE_URL = "https://openapi.naver.com/v1/nid/me";

    private static final OAuthLogin sInstance = new OAuthLogin();
    private static volatile TestAccount sTestAccount;

    private volatile TestAccount mLoggedIn;

    public static OAuthLogin getInstance() {
        return sInstance;
    }

    /** Set by a run or a test; null means no account, so a login fails. */
    public static void setTestAccount(TestAccount account) {
        sTestAccount = account;
    }

    public void init(Context context, String clientId, String clientSecret, String clientName) {
    }

    public void startOauthLoginActivity(Activity activity, OAuthLoginHandler handler) {
        TestAccount account = sTestAccount;
        mLoggedIn = account;
        if (handler != null) {
            handler.sendEmptyMessage(account != null ? 1 : 0);
        }
    }

    public String getAccessToken(Context context) {
        TestAccount account = mLoggedIn;
        return account != null ? account.accessToken : null;
    }

    /** Answers the profile request for the logged-in account's token; anything else fails. */
    public String requestApi(Context context, String accessToken, String url) {
        TestAccount account = mLoggedIn;
        try {
            JSONObject result = new JSONObject();
            if (account == null || !account.accessToken.equals(accessToken) || !PROFILE_URL.equals(url)) {
                result.put("resultcode", "024");
                result.put("message", "Authentication failed");
                return result.toString();
            }
            JSONObject response = new JSONObject();
            response.put("id", account.id);
            response.put("nickname", account.name);
            response.put("name", account.name);
            response.put("email", account.email);
            // Left out when the account has none, as when the user did not agree to share it.
            if (account.profileImageUrl != null) {
                response.put("profile_image", account.profileImageUrl);
            }
            result.put("resultcode", "00");
            result.put("message", "success");
            result.put("response", response);
            return result.toString();
        } catch (JSONException e) {
            return null;
        }
    }

    public void logout(Context context) {
        mLoggedIn = null;
    }

    public boolean logoutAndDeleteToken(Context context) {
        mLoggedIn = null;
        return true;
    }
}
