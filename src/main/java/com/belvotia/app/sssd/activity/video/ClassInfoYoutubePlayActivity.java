/*
 * Plays one video full screen inside a WebView that the activity builds in code rather than
 * inflating a layout. onCreate sets the window flags, configures the WebView and loads the player
 * page, whose address is made by formatting the video id into a URL template. The pause, resume
 * and destroy callbacks pass the activity's lifecycle on to the WebView.
 */
package com.belvotia.app.sssd.activity.video;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.appcompat.app.AppCompatActivity;

import com.belvotia.lib.network.network.ServerList;

/**
 * 클래스 소개 영상 (extra "VIDEO_ID" 의 유튜브 영상) 을 영상 재생 페이지
 * (ServerList.URL_YOUTUBE_PLAYER) 를 띄운 WebView 로 전체화면 재생한다.
 */
public class ClassInfoYoutubePlayActivity extends AppCompatActivity {

    public static final String EXTRA_VIDEO_ID = "VIDEO_ID";

    private WebView mWebView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        mWebView = new WebView(this);
        mWebView.setBackgroundColor(Color.BLACK);
        mWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(mWebView);

        WebSettings webSettings = mWebView.getSettings();
        // Script and DOM storage are switched on for the loaded player page.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportZoom(false);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // With the gesture requirement off, the page can start playback without the viewer tapping
        // first.
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        mWebView.setWebChromeClient(new WebChromeClient());
        // A plain WebViewClient keeps navigation inside this WebView instead of handing the URL to
        // another app.
        mWebView.setWebViewClient(new WebViewClient());

        String videoId = getIntent().getStringExtra(EXTRA_VIDEO_ID);
        // The id from the intent is inserted into the template by String.format.
        mWebView.loadUrl(String.format(ServerList.URL_YOUTUBE_PLAYER, videoId));
    }

    @Override
    protected void onPause() {
        super.onPause();
        mWebView.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mWebView.onResume();
    }

    @Override
    protected void onDestroy() {
        // The WebView's resources are released before the activity's own teardown runs.
        mWebView.destroy();
        super.onDestroy();
    }
}
