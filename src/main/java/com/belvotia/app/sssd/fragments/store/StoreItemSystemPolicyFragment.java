/*
 * Shows a store item's offer documents page in a WebView, taking the URL from the detail cached by
 * StoreItemDetailFragment; nothing loads when that detail is null. setWebView runs before loadUrl,
 * so the settings, bridge and client are in place for the first page. Page script can call
 * SssdApps.setImageUrl, which stores the URL and, through imageSelectHandler, opens the image
 * viewer with that single image. A loading dialog shows when a navigation is intercepted and
 * closes when a page finishes.
 */
package com.belvotia.app.sssd.fragments.store;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.lib.network.packet.Response;

import java.util.ArrayList;

public class StoreItemSystemPolicyFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private WebView mWebView;
    private String mImageUrl;

    /**
     * Bound to the looper of the thread that constructs the fragment. It reads mImageUrl only when
     * the message is handled, so a newer URL set within the 50 ms delay is the one shown.
     */
    private Handler imageSelectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            ArrayList<String> imageUrls = new ArrayList<>();
            imageUrls.add(mImageUrl);
            SingleFragmentActivity.startImageViewer(getActivity(), imageUrls, 0);
            return false;
        }
    });

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_store_policy_layout, container, false);

        initView();
        setWebView();
        setListener();

        Response.StoreItemDetailInfoRes detailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (detailInfoRes != null) {
            mWebView.loadUrl(detailInfoRes.storeItemDetailInfo.offerDocsInfoUrl);
        }

        return mThisView;
    }

    private void initView() {

        mWebView = mThisView.findViewById(R.id.webView);
    }

    private void setListener() {

        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    private void setWebView() {

        mWebView.clearCache(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(false);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(false);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);

        // Appends " SSSD" to the default user agent string, keeping the rest of it unchanged.
        String userAgent = settings.getUserAgentString() + " " + "SSSD";
        settings.setUserAgentString(userAgent);

        // On Lollipop and later, mixed content, whole-document drawing and third-party cookies are
        // configured; older versions turn plugins on instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callMixedContentMode(settings);
        } else {
            settings.setPluginState(WebSettings.PluginState.ON);
        }

        mWebView.addJavascriptInterface(new AndroidBridge(), "SssdApps");

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Returning false lets the WebView load the URL itself; onPageFinished closes the
                // dialog opened here.
                showLoadingDlg();

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                dismissLoadingDlg();
                super.onPageFinished(view, url);
            }
        });
    }

    private void callMixedContentMode(WebSettings settings) {
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebView.enableSlowWholeDocumentDraw();
        CookieManager cookieManager = CookieManager.getInstance();
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.imageViewBack:
                getActivity().finish();
                break;
        }
    }

    private class AndroidBridge {

        /**
         * JavascriptInterface methods run on a WebView background thread, so the delayed message
         * moves the viewer launch onto the handler's thread.
         */
        @JavascriptInterface
        public void setImageUrl(String imageUrl) {
            mImageUrl = imageUrl;
            imageSelectHandler.sendEmptyMessageDelayed(0, 50);
        }
    };
}
