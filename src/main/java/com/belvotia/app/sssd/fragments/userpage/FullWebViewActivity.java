/*
 * Shows a web page full screen in a WebView, with a title bar, a back button and an optional share
 * button. onCreate reads the URL, title and share flag from the intent, adds an os=android query
 * parameter, and wires a WebViewClient that keeps http(s) links in the view and sends other
 * schemes to SchemeParser, intent handling or the external browser. Page scripts reach the app
 * through AndroidBridge; most of its methods first check mPageUrl, which onPageStarted records for
 * each page. A bridge login request opens LoginActivity with request code 10000. On success
 * onActivityResult reloads the start URL and sets isClearHistory so that onPageFinished clears the
 * back history. reqWebEvent sends a web event for the logged-in user and shows the server's
 * message in a popup.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.login.LoginActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.BrowserUtil;
import com.belvotia.app.sssd.views.SLoadingDialog;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.net.URISyntaxException;

public class FullWebViewActivity extends AppCompatActivity {
    /**
     * Intent extra keys. ARG_URL is required, since onCreate and onActivityResult call contains on
     * it. ARG_TITLE and ARG_SHARE are optional.
     */
    public static final String ARG_URL = "ARG_URL";
    public static final String ARG_TITLE = "ARG_TITLE";
    public static final String ARG_TYPE_IDX = "ARG_TYPE_IDX";
    public static final String ARG_SHARE = "ARG_SHARE";

    WebView webView;
    // The page shown, set on the UI thread as each page starts; the bridge reads it on its own thread.
    private volatile String mPageUrl;
    TextView textViewWebViewTitle;
    String mTitle;
    int typeIdx;
    private SLoadingDialog loadingDialog;
    /**
     * Set only after the post-login reload. onPageFinished then clears the history once and resets
     * this flag, so later pages build history normally.
     */
    private boolean isClearHistory = false;
    /**
     * From ARG_SHARE, default false. When true the share icon is shown and opens the event share
     * dialog.
     */
    private boolean mbShare = false;

    /**
     * Lets content draw behind a transparent status bar, with a white navigation bar and light
     * navigation bar icons. initUI then sizes a spacer view so the title bar is not covered.
     */
    protected void showFullScreen() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                            | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
    }

    /**
     * Pads the bottom of the decor view by the navigation bar height each time insets are applied,
     * but only while its bottom padding is still zero. Repeated inset passes therefore do not
     * stack the padding.
     */
    protected void bottomNavigationPadding() {
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewCompat.setOnApplyWindowInsetsListener(
                getWindow().getDecorView(),
                new OnApplyWindowInsetsListener() {
                    @Override
                    public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                        if (v.getPaddingBottom() == 0) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                                // From R onward the height comes from the system dimension
                                // resource; earlier releases use the bottom system window inset.
                                v.setPadding(0, 0, 0, v.getPaddingBottom() + getNavigationBarHeight());
                            } else {
                                v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                            }
                        }
                        return insets;
                    }
                });
    }

    /**
     * Reads the platform navigation_bar_height dimension. getIdentifier returns 0 when the
     * resource is missing, and the method then returns 0 px.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only the O release leaves orientation unspecified; every other release is locked to
        // portrait.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        showFullScreen();
        setContentView(R.layout.fragment_webview_full);
        loadingDialog = new SLoadingDialog(this, getWindow());
        textViewWebViewTitle = (TextView) findViewById(R.id.textViewWebViewTitle);


        String link = getIntent().getStringExtra(ARG_URL);
        mTitle = getIntent().getStringExtra(ARG_TITLE);
        mbShare = getIntent().getBooleanExtra(ARG_SHARE, false);

        // The share button stays in its layout default state unless the intent asked for sharing.
        if (mbShare) {
            findViewById(R.id.imageViewShare).setVisibility(View.VISIBLE);
            findViewById(R.id.imageViewShare).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_EVENT_ONLY_BELVOTIA,
                            null, -1).show(getSupportFragmentManager(), null);
                }
            });
        }

        // With no title extra the title view keeps whatever the layout gives it.
        if (mTitle != null) {
            textViewWebViewTitle.setText(mTitle);
        }

        webView = (WebView) findViewById(R.id.webView);

        WebSettings settings = webView.getSettings();
        // JavaScript is needed both for the pages and for the AndroidBridge registered further
        // down.
        settings.setJavaScriptEnabled(true);

        // With multiple windows supported and scripts allowed to open windows, window-open
        // requests go to the WebChromeClient. The one set here handles only alerts.
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        // Set default text encoding (e.g., UTF-8)
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setDomStorageEnabled(true);

        settings.setAllowContentAccess(true);
        settings.setDomStorageEnabled(true);

        // The os flag is appended as an extra parameter when the link already has a query, and as
        // the first one otherwise. For example "page?id=3" becomes "page?id=3&os=android" and
        // "page" becomes "page?os=android".
        if (link.contains("?")) {
            webView.loadUrl(link + "&os=android");
        } else {
            webView.loadUrl(link + "?os=android");
        }

        // On finger-up the current hit-test result is checked. For the hit type tested below,
        // getExtra holds the link address, and links with the listed social and video prefixes
        // also open in the external browser.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    WebView.HitTestResult hr = webView.getHitTestResult();

                    if (7 == hr.getType()) {
                        String url = hr.getExtra();
                        if (url != null) {
                            if (url.startsWith("http://www.facebook") || url.startsWith("https://www.facebook")) {
                                BrowserUtil.openBrowser(FullWebViewActivity.this, url);
                            }
                            if (url.startsWith("https://twitter.com")) {
                                BrowserUtil.openBrowser(FullWebViewActivity.this, url);
                            }
                            if (url.startsWith("http://www.youtube.com")) {
                                BrowserUtil.openBrowser(FullWebViewActivity.this, url);
                            }
                        }
                    }
                }
                // Returning false leaves the touch unconsumed, so the WebView still handles it as
                // usual.
                return false;
            }
        });
        initUI();
        // Page scripts call the bridge methods under the name SssdApps.
        webView.addJavascriptInterface(new AndroidBridge(), "SssdApps");
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                CommonCenterPopup popup = new CommonCenterPopup(FullWebViewActivity.this);
                popup.setDescription(message);
                popup.setGravity(Gravity.CENTER);
                popup.show();
                result.confirm();
                return true;
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Recorded before anything else so the bridge checks already see the page now
                // loading.
                mPageUrl = url;
                try {
                    // Any exception while showing or dismissing the loading dialog is ignored, so
                    // page loading carries on regardless.
                    if (loadingDialog != null)
                        loadingDialog.show();
                } catch (Exception e) {
                }

            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // Runs after the reloaded page has finished, so the back button can no longer
                // return to pages shown before the login.
                if (isClearHistory) {
                    view.clearHistory();
                    isClearHistory = false;
                }

                try {
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                } catch (Exception e) {
                }

                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The order of checks matters. The host page prefix is tested before the general
                // http rule, otherwise the WebView would load it itself.
                if (url.startsWith("http://www.craftclass.example/host")) {
                    BrowserUtil.openBrowser(FullWebViewActivity.this, url);
                    return true;
                }

                // Any URL starting with "http", https included, stays in the WebView; returning
                // false lets it load the URL itself.
                if (url.startsWith("http") || url.startsWith("https")) {
                    return false;
                }

                // Other schemes go first to SchemeParser. When it returns true the URL counts as
                // handled and nothing else runs.
                if (SchemeParser.parseAndRunFromActivity(FullWebViewActivity.this, Uri.parse(url), null)) {
                    return true;
                } else if (url.startsWith("intent")) {
                    Intent intent = null;

                    try {
                        // An intent: URL that cannot be parsed is handed to the external browser
                        // as it is.
                        intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                    } catch (URISyntaxException e) {
                        BrowserUtil.openBrowser(FullWebViewActivity.this, url);
                        return true;
                    }
                    // When no activity resolves the intent and it names a package, a store search
                    // is opened instead. For a package name p the query is pname:p.
                    if (getPackageManager().resolveActivity(intent, 0) == null) {
                        String packagename = intent.getPackage();
                        if (packagename != null) {
                            Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                            }
                            return true;
                        }
                    }

                    // Otherwise only the intent's data URI is used, opened with a plain
                    // ACTION_VIEW. With no data string the URL is consumed and nothing is opened.
                    if (intent.getDataString() == null) return true;
                    Uri uri = Uri.parse(intent.getDataString());
                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    try {
                        startActivity(intent);
                    } catch (ActivityNotFoundException e) {
                    }

                    return true;
                } else {
                    // Schemes that are neither parsed nor intent URLs open in the external
                    // browser, and the WebView does not load them.
                    BrowserUtil.openBrowser(FullWebViewActivity.this, url);
                }

                return true;
            }
        });

        findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Steps back through web history first and closes only when there is none. Unlike
                // onBackPressed, it does not set isAlreadyShowUserEventPage.
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 10000 is the request code used by showLoginPopup when it starts LoginActivity.
        if (requestCode == 10000) {
            if (resultCode == Activity.RESULT_OK) {
                // Clears the older pages, reloads the start URL with the same os parameter as
                // onCreate, and flags onPageFinished to clear the history once more after the
                // reload.
                webView.clearHistory(); // history 제거

                String link = getIntent().getStringExtra(ARG_URL);
                if (link.contains("?")) {
                    webView.loadUrl(link + "&os=android");
                } else {
                    webView.loadUrl(link + "?os=android");
                }
                isClearHistory = true;
            }
        }
    }

    /**
     * WebView calls these methods on its own background thread, not the UI thread. Dialogs and
     * popups are therefore posted with runOnUiThread.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void onClose() {
            finish();
        }

        @JavascriptInterface
        public void onAuthorInvitePage() {
            finish();
        }

        @JavascriptInterface
        public void onShareAuthorCode() {
            // Does nothing unless the current page passes WebViewActivity.isServicePage. The same
            // check guards every bridge method below.
            if (!WebViewActivity.isServicePage(mPageUrl)) return;
            // The dialog is built on the bridge thread and shown on the UI thread. It carries
            // UserInfoManager.shareCode and permission "A".
            final InviteFriendShareDialogFragment inviteFriendFragmentDialog = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_CODE, UserInfoManager.shareCode, -1);
            inviteFriendFragmentDialog.setPermission("A");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inviteFriendFragmentDialog.show(getSupportFragmentManager(), null);
                }
            });
        }

        @JavascriptInterface
        public void onUserInvitePage() {
            if (!WebViewActivity.isServicePage(mPageUrl)) return;
            // Sets the flag, closes this screen, and starts the invite-friend screen from it.
            SssdApplication.isAlreadyShowUserEventPage = true;
            finish();
            SingleFragmentActivity.startInviteFriendActivity(FullWebViewActivity.this);
        }

        @JavascriptInterface
        public String getUserId() {
            // Pages that fail the check receive null, the same value a logged-out user gives.
            return WebViewActivity.isServicePage(mPageUrl) ? UserInfoManager.getUserId(FullWebViewActivity.this) : null;
        }

        @JavascriptInterface
        public void onLogin() {
            // Shows the login popup only when no user id is stored, so a logged-in user sees
            // nothing.
            if (WebViewActivity.isServicePage(mPageUrl) && UserInfoManager.getUserId(getApplicationContext()) == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoginPopup();
                    }
                });
            }
        }

        @JavascriptInterface
        public void onWebEvent(final String eventType) {
            if (!WebViewActivity.isServicePage(mPageUrl)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reqWebEvent(eventType);
                }
            });
        }
    }

    /**
     * Confirming starts LoginActivity for a result with code 10000. onActivityResult then reloads
     * the page when the login returns RESULT_OK.
     */
    private void showLoginPopup() {
        final CommonCenterPopup commonPopup = new CommonCenterPopup(FullWebViewActivity.this);
        commonPopup.setTitle(getResources().getString(R.string.popup_login_title));
        commonPopup.setDescription(getResources().getString(R.string.popup_login_description));
        commonPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        commonPopup.setLeftButtonName(getResources().getString(R.string.popup_cancel));
        commonPopup.setRightButtonName(getResources().getString(R.string.popup_okay));
        commonPopup.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivityForResult(intent, 10000);
                    }
                });
            }
        });
        commonPopup.show();
    }

    private void reqWebEvent(String eventType) {
        // A logged-out user gets the login prompt and no request is sent.
        if (UserInfoManager.getUserId(getApplicationContext()) == null) {
            showLoginPopup();
            return;
        }

        Request.ReqWebEvent reqWebEvent = new Request.ReqWebEvent();
        reqWebEvent.eventType = eventType;
        reqWebEvent.userId = UserInfoManager.getUserId(getApplicationContext());

        // The reply handler runs on the main looper, so it can show popups directly. It returns
        // early if the activity is already finishing.
        new SendRequest().send(ServerList.URL_APP_MAIN, reqWebEvent, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (isFinishing()) return;
                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                if (res != null) {
                    // A message with a title shows a titled popup, and a message alone shows an
                    // untitled one. With no message or a null response, nothing is shown.
                    if (res.message != null && res.title != null) {
                        final CommonCenterPopup popup = new CommonCenterPopup(FullWebViewActivity.this);
                        popup.setTitle(res.title);
                        popup.setDescription(res.message);
                        popup.setOnComeplteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                            }
                        });
                        popup.show();
                    } else if (res.message != null) {
                        final CommonCenterPopup popup = new CommonCenterPopup(FullWebViewActivity.this);
                        popup.setDescription(res.message);
                        popup.setOnComeplteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                            }
                        });
                        popup.show();
                    }
                }
            }
        });
    }

    /**
     * The layout draws under the status bar because of showFullScreen, so this spacer is sized to
     * the status bar height. Its parent must be a LinearLayout, or the cast fails.
     */
    private void initUI() {
        View viewStatusBar = findViewById(R.id.viewStatusBar);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) viewStatusBar.getLayoutParams();
        params.height = DisplayHelper.getStatusBarHeight(getApplicationContext());
        viewStatusBar.setLayoutParams(params);
    }

    @Override
    public void onBackPressed() {
        // Goes back in web history while possible. Otherwise it sets isAlreadyShowUserEventPage
        // and closes.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            SssdApplication.isAlreadyShowUserEventPage = true;
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes child views, clears history and cache, then destroys the WebView and drops the
        // field.
        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            webView.clearView();
            webView.destroy();
            webView = null;
        }
    }
}
