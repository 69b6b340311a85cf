package com.nhn.android.naverlogin;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Stand-in for the Naver login SDK's result handler: OAuthLogin.startOauthLoginActivity sends
 * it a message (what = 1 on success, 0 on failure) and it calls run(success) on the main thread.
 */
public abstract class OAuthLoginHandler extends Handler {

    public OAuthLoginHandler() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        run(msg.what == 1);
    }

    public abstract void run(boolean success);
}
