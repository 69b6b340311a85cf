/*
 * Hosts a WebView that loads an external postcode search page and lets the page hand back the
 * chosen address through a JavaScript bridge. The screen then closes. onCreateView configures the
 * view before loading. The page calls setAddr on the bridge, which stores the address and postcode
 * in fields and posts a delayed message. The handler reads those fields, passes them to the
 * listener and finishes the host activity, so the listener must be set before the page reports.
 */
package com.belvotia.app.sssd.fragments.commerce;

import android.annotation.SuppressLint;
import android.net.Uri;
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
import android.widget.ProgressBar;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnPostCodeListener;

public class PostCodeFragment extends BaseFragment {
	/**
	 * Start page. Its host is also the only host that isPostCodeHost lets the WebView navigate to.
	 */
	private static final String POST_CODE_URL = "https://postcode-search.example/postcode/";

	private View mThisView;
	private WebView mWebView;
	private ProgressBar mProgressBar;

	/**
	 * Null until the bridge fills them, then read by the handler when its message arrives.
	 */
	private String mAddress = null, mPostCode = null;

	private OnPostCodeListener onPostCodeListener;



	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.fragment_post_code, container, false);
		mWebView = mThisView.findViewById(R.id.webView);
		mProgressBar = mThisView.findViewById(R.id.prog_bar);

		initWebView(mWebView);
		// Loaded only after initWebView, so the bridge and client are installed before the page's
		// script runs.
		mWebView.loadUrl(POST_CODE_URL);
		return mThisView;
	}

	/**
	 * Optional: when left unset the result is dropped but the screen still closes.
	 */
	public void setOnPostCodeListener(OnPostCodeListener onPostCodeListener) {
		this.onPostCodeListener = onPostCodeListener;
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebView(WebView webView) {
		webView.clearCache(true);		// 웹뷰 로딩 시 기기 내 저장소에 저장해둔 캐시 데이터를 불러오지 않고 서버에서 불러오게 된다.
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		WebSettings webSettings = webView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(false);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setDefaultTextEncodingName("euc-kr");
		webSettings.setDomStorageEnabled(true); // 로컬스토리지 사용

		webSettings.setAllowContentAccess(true);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			callMixedContentMode(webSettings);
		} else {
			webSettings.setPluginState(WebSettings.PluginState.ON);// 플러그인 사용
		}

		// Script on the page reaches the bridge as SssdApps.setAddr(...). Only methods marked
		// @JavascriptInterface are exposed.
		webView.addJavascriptInterface(new AndroidBridge(), "SssdApps");
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Returning false lets the WebView load the URL itself. Only https URLs on the
				// start page's host stay in the view; any other URL, including http on the same
				// host, is cancelled and not opened anywhere.
				return !isPostCodeHost(url);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Hidden on the first finished page and never shown again for later loads in the
				// same view.
				mProgressBar.setVisibility(View.GONE);
				super.onPageFinished(view, url);
			}
		});
	}

	/**
	 * Both scheme and host match case-insensitively. For example, an "HTTPS" URL with the host in
	 * capitals passes, while an http URL to the same host fails on the scheme.
	 */
	private static boolean isPostCodeHost(String url) {
		if (url == null)
			return false;
		Uri target = Uri.parse(url);
		String baseHost = Uri.parse(POST_CODE_URL).getHost();
		return "https".equalsIgnoreCase(target.getScheme())
				&& baseHost != null
				&& baseHost.equalsIgnoreCase(target.getHost());
	}

	/**
	 * Called by the WebView from its own thread rather than the UI thread, so it only stores
	 * values and hands work to the handler.
	 */
	private class AndroidBridge {
		@JavascriptInterface
		public void setAddr(final String address,
		                    final String addressEnglish,
		                    final String addressType,
		                    final String buildingCode,
		                    final String buildingName,
		                    final String addressCity,
		                    final String addressState,
		                    final String addressPostCode) {
			mAddress = address;
			mPostCode = addressPostCode;
			// Of the eight arguments only the address and postcode are kept. The 50 ms delayed
			// message moves the listener call and goBack onto the handler's thread.
			addRessUPdateHandler.sendEmptyMessageDelayed(0, 50);
		}
	}

	/**
	 * Reads mWebView, so it needs the field assigned first; onCreateView assigns it before calling
	 * initWebView.
	 */
	private void callMixedContentMode(WebSettings webSettings) {
		webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		WebView.enableSlowWholeDocumentDraw();
		CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
	}

	/**
	 * Created without a Looper, so it runs on the looper of the thread that constructs the
	 * fragment. It delivers the result and then calls goBack, which finishes the whole host
	 * activity.
	 */
	private Handler addRessUPdateHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {

			if(onPostCodeListener != null) {
				onPostCodeListener.onSearch(mAddress, mPostCode);
			}
			goBack();

			return false;
		}
	});

}
