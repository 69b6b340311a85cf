/*
 * Shows the delivery tracking page for one payment in a WebView by POSTing the user id and payment
 * index as form data to a fixed endpoint. The payment index comes from the fragment arguments in
 * onCreateView, with the field as fallback. initWebView sets the WebView's settings and clients
 * before the post is made. The page-finished callback hides the progress bar, and the close button
 * goes back.
 */
package com.belvotia.app.sssd.fragments.store;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.LogUtil;

import java.net.URLEncoder;

public class DeliveryTrackingWebViewFragment extends BaseFragment
{
    private View mThisView;
    private ProgressBar mProgressBar;
    private WebView mWebView;

    private String REQ_DELIVERY_TRACKING_URL = "https://api3.example/delivery/tracking";
    private int paymentIdx;

    public static DeliveryTrackingWebViewFragment newInstance(int paymentIdx)
    {
        DeliveryTrackingWebViewFragment fragment = new DeliveryTrackingWebViewFragment();
        // Kept in the arguments as well, so a fragment the system recreates through the default
        // constructor still has it.
        fragment.paymentIdx = paymentIdx;
        Bundle args = new Bundle();
        args.putInt("paymentIdx", paymentIdx);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        if (getArguments() != null) {
            // The field is the default, so a fragment with arguments but no key keeps its current
            // value.
            paymentIdx = getArguments().getInt("paymentIdx", paymentIdx);
        }
        mThisView = inflater.inflate(R.layout.fragment_delivery_tracking,container,false);
        mWebView = mThisView.findViewById(R.id.webView);
        // Configured before the postUrl below so JavaScript, storage and the clients apply to the
        // first load. mProgressBar is assigned after this call but before onPageFinished can run,
        // because the load completes only after onCreateView returns.
        initWebView(mWebView);

        mProgressBar = (ProgressBar)mThisView.findViewById(R.id.prog_bar);

        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        try
        {
            // Both values are URL-encoded as UTF-8. For example, paymentIdx 42 adds "&pId=42",
            // giving a body of the form "uId=<encoded id>&pId=42".
            String postData = "uId=" + URLEncoder.encode(UserInfoManager.getUserId(getActivity()),"UTF-8");
            postData += "&pId=" + URLEncoder.encode(String.valueOf(paymentIdx),"UTF-8");
            LogUtil.LogD("postData" +postData);
            // After URL-encoding the body is plain ASCII, so getBytes with the platform charset
            // gives the same bytes.
            mWebView.postUrl(REQ_DELIVERY_TRACKING_URL,postData.getBytes());
        }
        catch (Exception e)
        {
            // On any failure here nothing is loaded, but the view is still returned with its close
            // button working.
            e.printStackTrace();
        }

        return mThisView;
    }

    private void initWebView(WebView webView)
    {
        // The true argument also clears the disk cache, so every visit fetches the page fresh.
        webView.clearCache(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings websettings = webView.getSettings();
        websettings.setJavaScriptEnabled(true);
        websettings.setSupportMultipleWindows(true);
        websettings.setJavaScriptCanOpenWindowsAutomatically(true);
        websettings.setAllowFileAccess(false);
        websettings.setLoadWithOverviewMode(true);
        websettings.setUseWideViewPort(true);
        websettings.setDefaultTextEncodingName("euc-kr");
        websettings.setDomStorageEnabled(true);
        websettings.setAllowContentAccess(true);

        // setMixedContentMode exists only from API 21 (Lollipop), so older devices take the
        // plugin-state branch instead.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            callMixedContentMode(websettings);
        }else {
            websettings.setPluginState(WebSettings.PluginState.ON);
        }

        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                // Delegates to the default handling, so alerts behave as if no override existed.
                return super.onJsAlert(view, url, message, result);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Hides the bar on every finished page, including later navigations inside the
                // WebView.
                mProgressBar.setVisibility(View.GONE);
            }
        });
    }

    private void callMixedContentMode(WebSettings websettings) {
        websettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebView.enableSlowWholeDocumentDraw();
        CookieManager cookieManager = CookieManager.getInstance();
        // Uses the mWebView field, which is the same object initWebView received, since
        // initWebView is only called with mWebView.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);
    }
}
