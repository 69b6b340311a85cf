/*
 * Opens a VOD item's external link in a WebView that has a close button and supports fullscreen
 * video. newInstance stores the ItemInfo in a field, and onCreateView reads its outLinkUrl, adds
 * an os=android query parameter and loads the result. For each navigation, a WebViewClient decides
 * whether the page stays in the WebView, goes to the app's scheme handler, starts another app from
 * an intent URI, or opens in an external browser. MyChrome replaces the WebView with a fullscreen
 * container when a page asks for a custom view and brings it back afterwards. startViewIntent is
 * the shared launcher for the intent branches.
 */
package com.belvotia.app.sssd.fragments;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.Nullable;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.utils.BrowserUtil;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ItemInfo;

import java.net.URISyntaxException;

public class VodWebViewFragment extends BaseFragment {

    private View   mThisView;

    /**
     * Set only by newInstance. onCreateView reads outLinkUrl from it without a null check, so it
     * needs both the item and its link to be non-null.
     */
    private ItemInfo    mItemInfo;

    private WebView     mWebView;

    public static VodWebViewFragment newInstance(ItemInfo itemInfo) {
        VodWebViewFragment fragment = new VodWebViewFragment();
        fragment.mItemInfo  = itemInfo;
        return fragment;
    }

    //WebView Setting Start---------------------

    private class MyChrome extends WebChromeClient {

        /**
         * Looked up again on every show and hide call instead of being cached once.
         */
        RelativeLayout fullscreen;
        /**
         * Kept from onShowCustomView until onHideCustomView so the page can be told when the
         * custom view is gone.
         */
        CustomViewCallback customViewCallback;

        @Override
        public void onHideCustomView() {

            fullscreen = (RelativeLayout) mThisView.findViewById(R.id.fullscreen);
            fullscreen.removeAllViews();
            fullscreen.setVisibility(View.GONE);
            mWebView.setVisibility(View.VISIBLE);
            // The callback is cleared before it is invoked, so a second hide call finds null and
            // does not notify the page again.
            CustomViewCallback callback = customViewCallback;
            customViewCallback = null;
            if (callback != null) callback.onCustomViewHidden();
        }

        @Override
        public void onShowCustomView(View view, CustomViewCallback callback) {

            mWebView.setVisibility(View.GONE);
            fullscreen = (RelativeLayout) mThisView.findViewById(R.id.fullscreen);
            // Removing the same view first stops a repeated show call from adding it to the
            // container twice.
            fullscreen.removeView(view);
            fullscreen.setVisibility(View.VISIBLE);
            fullscreen.addView(view, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            customViewCallback = callback;
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mThisView = inflater.inflate(R.layout.fragment_vod_webview_layout, container, false);

        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                goBack();
            }
        });

        //Status Bar 대응
        RelativeLayout layoutStatusBarContainer = mThisView.findViewById(R.id.layoutStatusBarContainer);
        ((LinearLayout.LayoutParams)layoutStatusBarContainer.getLayoutParams()).topMargin 	= DisplayHelper.getStatusBarHeight(getContext());

        mWebView  = (WebView)mThisView.findViewById(R.id.vodWebView);

        WebSettings set = mWebView.getSettings();
        set.setJavaScriptEnabled(true);
        set.setSupportMultipleWindows(true);
        set.setJavaScriptCanOpenWindowsAutomatically(true);
        set.setAllowFileAccess(false);
        set.setLoadWithOverviewMode(true);
        set.setUseWideViewPort(true);
        set.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        set.setSupportZoom(false);
        set.setDefaultTextEncodingName("UTF-8");
        set.setDomStorageEnabled(true);
        set.setAllowContentAccess(true);
        set.setJavaScriptEnabled(true);
        set.setDomStorageEnabled(true);
        set.setSupportMultipleWindows(false);
        set.setJavaScriptCanOpenWindowsAutomatically(false);
        // Keeps the platform's default user agent and adds " SSSD" to the end of it.
        set.setUserAgentString(set.getUserAgentString()+" SSSD");

        String outLink = mItemInfo.outLinkUrl;
        // The parameter is joined with & when the link already has a query string, so path/v?id=5
        // becomes path/v?id=5&os=android and path/v becomes path/v?os=android.
        if (outLink.contains("?"))
            mWebView.loadUrl(outLink + "&os=android");
        else mWebView.loadUrl(outLink + "?os=android");

        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                // Checked first because this prefix also starts with http and would otherwise stay
                // in the WebView. Matching URLs open in the external browser instead.
                if (url.startsWith("http://www.vendor.example/host")) {
                    BrowserUtil.openBrowser(getContext(), url);
                    return true;
                }
                // Any other http or https URL returns false, so the WebView loads it itself.
                if (url.startsWith("http") || url.startsWith("https")){
                    return false;
                }
                // Every other scheme goes to SchemeParser first; if it handles the URI, navigation
                // ends here.
                if(SchemeParser.parseAndRunFromActivity(getActivity(), Uri.parse(url), null)) {
                    return true;
                }
                if (url.startsWith("intent")) {
                    Intent intent = null;
                    try {
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        // If an intent URI can't be parsed, it is opened in the browser and true
                        // is returned.
                        BrowserUtil.openBrowser(getActivity(), url);
                        return true;
                    }
                    // 기존설치된 앱이 있는 경우
                    if (getActivity().getPackageManager().resolveActivity(intent, 0) != null) {
                        // When an installed app can resolve the parsed intent, only its data
                        // string is started as a plain VIEW intent, not the parsed intent itself.
                        startViewIntent(intent.getDataString());
                        return true;
                    }
                    // 설치된 앱이 없는 경우 패키지명으로 Play 스토어 검색
                    String packageName = intent.getPackage();
                    if (packageName != null) {
                        startViewIntent("market://search?q=pname:" + packageName);
                        return true;
                    }
                    // With no resolving app and no package, this falls back to the intent's data
                    // URI, which startViewIntent skips if it is null.
                    startViewIntent(intent.getDataString());
                } else {
                    // Any non-intent scheme that SchemeParser did not handle is sent to the
                    // external browser.
                    BrowserUtil.openBrowser(getActivity(), url);
                }
                // Every path that reaches here has handed the URL off, so the WebView does not
                // load it.
                return true;
            }
        });
        mWebView.setWebChromeClient(new MyChrome());

        return mThisView;
    }

    private void startViewIntent(String data) {
        // A null data string, such as one from an intent URI that has no data, is ignored.
        if (data == null) return;
        try {
            // The failure is caught and ignored, so shouldOverrideUrlLoading still returns true
            // and the WebView stays on its current page.
            startActivity(new Intent("android.intent.action.VIEW", Uri.parse(data)));
        } catch (ActivityNotFoundException e) {
            // No app can handle this URI.
        }
    }
    //WebView Setting End-----------------------------
}
