/*
 * Shows a refund-policy web page in a full-screen WebView and picks the header title from the
 * intent extras. onCreate styles the window before setContentView, then looks up views, configures
 * WebSettings, sizes the status-bar spacer and installs the clients, and only then loads the URL
 * with an os=android query parameter added. The WebViewClient keeps http and https pages in the
 * WebView. It sends one host prefix and unhandled schemes to BrowserUtil, offers other schemes to
 * SchemeParser first, and resolves intent URIs through the PackageManager. Page start and finish
 * events show and hide the loading dialog, and onDestroy tears the WebView down and nulls the
 * field.
 */
package com.belvotia.app.sssd.activity.webview;

import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.utils.BrowserUtil;
import com.belvotia.app.sssd.views.SLoadingDialog;
import com.belvotia.app.utility.DisplayHelper;

import java.net.URISyntaxException;

public class BelvotiaPolicyActivity extends AppCompatActivity implements View.OnClickListener {

	/**
	 * Intent extra keys read in onCreate; ARG_URL must be present, because onCreate calls contains
	 * on the string without a null check.
	 */
	public static final String ARG_URL = "ARG_URL";
	public static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";
	public static final String ARG_TITLE = "ARG_TITLE";
	public static final String ARG_MEET_SCHEDULE = "ARG_MEET_SCHEDULE";
	public static final String ARG_SCHEDULE_TYPE = "ARG_SCHEDULE_TYPE";

	private SLoadingDialog loadingDialog;

	private WebView mWebView;
	private ImageView mBackClose;

	private RequestCommon mRequestCommon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setTheme inside showFullScreen only takes effect for views inflated afterwards, so this
		// call has to come before setContentView.
		showFullScreen();
		setContentView(R.layout.activity_belvotia_policy);

		// initView has to run first, because the three calls after it use mWebView and mBackClose.
		initView();
		initWebViewSetting();
		setLayoutParams();
		setListener();

		String url = getIntent().getStringExtra(ARG_URL);
		String itemType = getIntent().getStringExtra(ARG_ITEM_TYPE);
		String scheduleType = getIntent().getStringExtra(ARG_SCHEDULE_TYPE);
		boolean boolSchedule = getIntent().getBooleanExtra(ARG_MEET_SCHEDULE, false);

		// The marker is added with whichever separator fits, so "page?id=3" loads as
		// "page?id=3&os=android" and "page" loads as "page?os=android".
		if (url.contains("?")) {
			mWebView.loadUrl(url + "&os=android");
		} else {
			mWebView.loadUrl(url + "?os=android");

		}

		TextView textviewTitle = (TextView) findViewById(R.id.textViewWebViewTitle);

		String titleName = "작품 취소 및 환불";

		// Branches are checked in priority order, and the first match overwrites the initial
		// title. The meet-schedule flag wins, then item type P or S, then schedule type "3", then
		// "1" or "2"; anything else takes the last branch. Example: flag false with itemType "S"
		// gives the same text as the initial value.
		if (boolSchedule) {
			titleName = "모임 클래스 환불 정책";
		} else if ("P".equals(itemType) || "S".equals(itemType)) {
			titleName = "작품 취소 및 환불";
		} else if("3".equals(scheduleType)) {
			titleName = "상시 클래스 환불 정책";
		} else if("2".equals(scheduleType) || "1".equals(scheduleType)) {
			titleName = "원데이 클래스 환불 정책";
		} else {
			titleName = "정규모집 클래스 환불정책";
		}

		textviewTitle.setText(titleName);
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.webView);
		mBackClose = (ImageView) findViewById(R.id.layoutBtnClose);

		mRequestCommon = new RequestCommon(this);

		// Built against this activity's window, and shown and hidden by the WebViewClient's page
		// callbacks.
		loadingDialog = new SLoadingDialog(this, getWindow());
	}

	private void setLayoutParams() {
		View statusLayout = findViewById(R.id.viewStatusBar);
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) statusLayout.getLayoutParams();
		// Gives the spacer the status bar's height, so content starts below the status bar while
		// the window is drawn full screen.
		params.height = DisplayHelper.getStatusBarHeight(getApplicationContext());

		statusLayout.setLayoutParams(params);
	}

	private void setListener() {
		mBackClose.setOnClickListener(this::onClick);
		// Remote WebView debugging is enabled only on API 19 and up, and only when the app's
		// FLAG_DEBUGGABLE bit is set.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT
				&& (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
			WebView.setWebContentsDebuggingEnabled(true);
		}
		mWebView.setWebChromeClient(new WebChromeClient() {

			@Override
			public boolean onCreateWindow(WebView view, boolean dialog, boolean userGesture, Message resultMsg) {
				// The new window's target is read from the hit-test result, which is the link
				// under the last touch. When that is null nothing opens, and returning false
				// reports that no window was created.
				WebView.HitTestResult result = view.getHitTestResult();
				String url = result.getExtra();
				if (null != url) {
					BrowserUtil.openBrowser(view.getContext(), url);
				}
				return false;
			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
				CommonCenterPopup popup = new CommonCenterPopup(BelvotiaPolicyActivity.this);
				popup.setDescription(message);
				popup.setGravity(Gravity.CENTER);
				popup.show();
				// The alert is confirmed at once, so the page script resumes without waiting for
				// the popup to close.
				result.confirm();
				return true;
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				try {
					showLoadingDlg();
				} catch (Exception e) {
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				try {
					dismissLoadingDlg();
				} catch (Exception e) {
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view, String url) {

				// The host-prefix test must come before the generic http test, or those pages
				// would stay in the WebView. A "https" URL also starts with "http", so the second
				// test covers both schemes.
				if (url.startsWith("http://www.service-host.example/host")) {
					BrowserUtil.openBrowser(BelvotiaPolicyActivity.this, url);
					return true;
				} else if (url.startsWith("http") || url.startsWith("https")) {
					return false;
				} else {
					// SchemeParser gets the first try at any non-http URL; when it returns true
					// the load is cancelled and nothing else runs.
					boolean handledInternally = SchemeParser.parseAndRunFromActivity(BelvotiaPolicyActivity.this, Uri.parse(url), null);
					if (!handledInternally) {
						if (url.startsWith("intent")) {
							Intent intent;
							try {
								// When the intent URI cannot be parsed, the raw URL goes to the
								// browser and false is returned.
								intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
							} catch (final URISyntaxException ignored) {
								BrowserUtil.openBrowser(BelvotiaPolicyActivity.this, url);
								return false;
							}

							final PackageManager packageManager = getPackageManager();
							// When no activity resolves the intent but it names a package, a
							// market search for that package name is opened. Without a package
							// name, the code falls through to the intent's data string.
							if (packageManager.resolveActivity(intent, 0) == null) {
								final String packageName = intent.getPackage();
								if (packageName != null) {
									Uri uri = Uri.parse("market://search?q=pname:" + packageName);

									Intent i = new Intent(Intent.ACTION_VIEW, uri);

									startActivity(i);
									return true;
								}
							}
							// With no data string nothing is launched, but the load is still
							// cancelled.
							if (intent.getDataString() == null) {
								return true;
							}
							Uri uri = Uri.parse(intent.getDataString());

							Intent i = new Intent(Intent.ACTION_VIEW, uri);

							try {
								// A missing handler is ignored; the WebView load is cancelled
								// either way.
								startActivity(i);
							} catch (ActivityNotFoundException ignored) {
							}
							return true;
						} else {
							BrowserUtil.openBrowser(BelvotiaPolicyActivity.this, url);
							return true;
						}
					} else {
						return true;
					}
				}
			}
		});

	}

	/**
	 * Adds the os=android parameter using the same '?' or '&' choice as onCreate.
	 */
	private void loadUrl(String url) {
		if (url.contains("?")) {
			mWebView.loadUrl(url + "&os=android");
		} else {
			mWebView.loadUrl(url + "?os=android");

		}
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void initWebViewSetting() {
		WebSettings webSettings = mWebView.getSettings();
		// JavaScript, multiple windows and automatic window opening together let window.open reach
		// onCreateWindow in the chrome client.
		webSettings.setJavaScriptEnabled(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		webSettings.setDefaultTextEncodingName("UTF-8");
		webSettings.setDomStorageEnabled(true);
		webSettings.setAllowContentAccess(true);
		webSettings.setDomStorageEnabled(true);

		// Requests carry the default user agent with " SSSD" appended.
		webSettings.setUserAgentString(webSettings.getUserAgentString() + " SSSD");
	}

	protected void showFullScreen() {
		setTheme(R.style.AppStatusTheme);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().addFlags(View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION);
		}

		getWindow().getDecorView().setSystemUiVisibility(11536);

		// Every branch sets a white navigation bar and installs the bottom padding. Only API 30
		// and up gets a transparent status bar; all other versions get black.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			getWindow().setStatusBarColor(Color.TRANSPARENT);
			getWindow().setNavigationBarColor(Color.WHITE);
			bottomNavigationPadding();

		} else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
			getWindow().setStatusBarColor(Color.BLACK);
			getWindow().setNavigationBarColor(Color.WHITE);
			bottomNavigationPadding();
		} else {
			getWindow().setStatusBarColor(Color.BLACK);
			getWindow().setNavigationBarColor(Color.WHITE);
			bottomNavigationPadding();
		}
	}

	protected void bottomNavigationPadding() {
		// -1 is MATCH_PARENT for both width and height.
		getWindow().setLayout(-1, -1);
		ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
			@Override
			public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
				// Padding is added only while the bottom padding is still 0, so repeated inset
				// dispatches do not stack it. Example: a 48px bar gives a padding of 48 once, and
				// later dispatches see 48 and skip. API 30 and up takes the height from the system
				// dimen; older versions use the bottom system-window inset.
				if (v.getPaddingBottom() == 0) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
						v.setPadding(0, 0, 0, v.getPaddingBottom() + getNavigationBarHeight());
					} else {
						v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
					}
				}
				return insets;
			}
		});
	}

	protected void changeColorWhite() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			getWindow().getDecorView().setSystemUiVisibility(3344);
			getWindow().setStatusBarColor(Color.TRANSPARENT);
		}
	}

	public int getNavigationBarHeight() {
		Resources resources = getResources();
		// getIdentifier returns 0 when the platform dimen is not found, so the height then falls
		// back to 0.
		int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
		if (resourceId > 0) {
			return resources.getDimensionPixelSize(resourceId);
		}
		return 0;
	}

	public void showLoadingDlg() {
		// Each page start closes any open dialog and then shows it again; errors from either call
		// are ignored.
		if (loadingDialog != null) {
			try {
				loadingDialog.dismiss();
				if (!loadingDialog.isShowing()) loadingDialog.show();
			} catch (Exception e) {
			}
		}
	}

	public void dismissLoadingDlg() {
		if (loadingDialog != null) {
			try {
				if (loadingDialog.isShowing()) loadingDialog.dismiss();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Child views, history and cache are cleared before destroy. Setting the field to null
		// makes a second pass skip this block.
		if (mWebView != null) {
			mWebView.removeAllViews();
			mWebView.clearHistory();
			mWebView.clearCache(true);
			mWebView.clearView();
			mWebView.destroy();
			mWebView = null;
		}

	}

	@Override
	public void onClick(View v) {
		// Only the close button is handled here; it ends the activity.
		if (v.getId() == R.id.layoutBtnClose) {
			finish();
		}
	}
}
