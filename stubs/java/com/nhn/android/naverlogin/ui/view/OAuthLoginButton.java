package com.nhn.android.naverlogin.ui.view;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.nhn.android.naverlogin.OAuthLogin;
import com.nhn.android.naverlogin.OAuthLoginHandler;

/**
 * Stand-in for the Naver login SDK's login button: a plain frame that, when tapped, starts the
 * (stand-in) Naver login with the handler it was given.
 */
public class OAuthLoginButton extends FrameLayout {

    private OAuthLoginHandler mHandler;

    public OAuthLoginButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                OAuthLogin.getInstance().startOauthLoginActivity((Activity) getContext(), mHandler);
            }
        });
    }

    public void setOAuthLoginHandler(OAuthLoginHandler handler) {
        mHandler = handler;
    }
}
