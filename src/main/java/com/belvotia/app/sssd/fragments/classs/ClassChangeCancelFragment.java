/*
 * Loads a refund or change page in a WebView, with an os=android query parameter added, and shows
 * a loading dialog while each page loads. newInstance keeps the URL both in a field and in the
 * arguments, so it can still be read after the fragment is recreated. A page is loaded only when
 * ClassDetailFragment.getClassDetail(false) returns non-null; otherwise no page is loaded.
 * onDestroyView tears the WebView down and clears the field.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;

public class ClassChangeCancelFragment extends BaseFragment {
    private String mRefundUrl;
    private WebView mWebView;

    public ClassChangeCancelFragment() {
    }


    public static ClassChangeCancelFragment newInstance(String url) {
        ClassChangeCancelFragment fragment = new ClassChangeCancelFragment();
        fragment.mRefundUrl = url;
        Bundle args = new Bundle();
        args.putString("refund_url", url);
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_class_refund_layout, container, false);
        // After recreation the field is null, so the URL is read back from the arguments that
        // newInstance stored.
        if (mRefundUrl == null && getArguments() != null) {
            mRefundUrl = getArguments().getString("refund_url");
        }
        if (ClassDetailFragment.getClassDetail(false) != null) {
            mWebView = rootView.findViewById(R.id.webView);
            // Appends os=android with "&" if the URL already has a query and with "?" otherwise;
            // for example, a?x=1 becomes a?x=1&os=android and a becomes a?os=android. The URL must
            // be non-null at this point.
            if (mRefundUrl.contains("?")) {
                mWebView.loadUrl(mRefundUrl + "&os=android");
            } else {
                mWebView.loadUrl(mRefundUrl + "?os=android");
            }
            mWebView.clearCache(true);
            mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            webSettings.setSupportMultipleWindows(false);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            webSettings.setAllowFileAccess(true);
            webSettings.setLoadWithOverviewMode(true);
            webSettings.setUseWideViewPort(true);
            webSettings.setDefaultTextEncodingName("utf-8");
            webSettings.setDomStorageEnabled(true);
            webSettings.setAllowContentAccess(true);
            // The default user agent is kept, with " SSSD" appended to it.
            webSettings.setUserAgentString(webSettings.getUserAgentString() + " SSSD");

            // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21, so they
            // sit in a separate @TargetApi method that runs only on Lollipop and later; older
            // versions get the plugin setting instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                callMixedContentMode(webSettings);
            } else {
                webSettings.setPluginState(WebSettings.PluginState.ON);
            }
            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    // Every page start opens the loading dialog through mRequestCommon;
                    // onPageFinished closes it.
                    mRequestCommon.showLoadingDlg();
                }

                @Override
                public boolean shouldOverrideUrlLoading(WebView view, String url) {
                    // Returning false lets the WebView itself load every link it is asked to open.
                    return false;
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // Both the fragment's own loading dialog and mRequestCommon's dialog are
                    // dismissed.
                    dismissLoadingDlg();
                    mRequestCommon.dismissLoadingDlg();
                    super.onPageFinished(view, url);
                }
            });
        }

        return rootView;
    }

    @TargetApi(21)
    private void callMixedContentMode(WebSettings webSettings) {
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        WebView.enableSlowWholeDocumentDraw();
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearView();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
