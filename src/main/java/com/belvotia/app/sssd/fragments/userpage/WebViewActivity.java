/*
 * Shows a web page in a full-screen WebView with a toolbar, a share button and a JavaScript bridge
 * named SssdApps. The page comes from the ARG_URL extra or, failing that, from a built-in table
 * chosen by ARG_TYPE_IDX, and gets an os=android query parameter before loading. http and https
 * links stay in the view, while other schemes go to SchemeParser, intent handling, a store search
 * or the external browser. Page scripts call the bridge, and most bridge calls act only when the
 * current page, tracked in mPageUrl by onPageStarted, is an https service page. A login request
 * leads to LoginActivity; a successful result reloads the start page and clears history once the
 * load finishes, while the toolbar fades in with scrolling when ARG_HEADER is set and the system
 * bar colors follow it.
 */
package com.belvotia.app.sssd.fragments.userpage;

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
import android.os.Message;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.res.ResourcesCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.login.LoginActivity;
import com.belvotia.app.sssd.debug.CustomWebViewClient;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.BrowserUtil;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.net.URISyntaxException;

/**
 * State lives in fields set by onCreate and read later by the web callbacks, the bridge and
 * onActivityResult; the webView field becomes null only in onDestroy.
 */
public class WebViewActivity extends AppCompatActivity {
    /**
     * Set after the post-login reload in onActivityResult and reset by the next onPageFinished, so
     * history is cleared once, after the new page has loaded.
     */
    private boolean isClearHistory = false;
    /**
     * Replaced in onCreate by the ARG_HEADER extra, which defaults to false. When true the toolbar
     * starts invisible and fades in as the page scrolls; when false it stays opaque and the web
     * view sits below it.
     */
    private boolean mbHeader = true;
    /**
     * Keys for the Intent extras read in onCreate. ARG_URL wins over ARG_TYPE_IDX, ARG_TITLE
     * overrides the table title, and ARG_FORECE_SHARE defaults to true when absent.
     */
    public final static String ARG_URL = "ARG_URL";
    public final static String ARG_TYPE = "ARG_TYPE";
    public final static String ARG_TYPE_IDX = "ARG_TYPE_IDX";
    public final static String ARG_TITLE = "ARG_TITLE";
    public final static String ARG_HEADER = "ARG_HEADER";
    public final static String ARG_DARKMODE = "ARG_DARKMODE";
    public final static String ARG_SHARE = "ARG_SHARE";
    public final static String ARG_FORECE_SHARE = "ARG_FORECE_SHARE";

    /**
     * Page indices 0 through 24, passed as ARG_TYPE_IDX, index urls and titles in parallel; for
     * example NOTICE (3) loads urls[3] and shows titles[3].
     */
    public static final int SERVICE         = 0;    // 서비스 이용 약관
    public static final int PRIVATE         = 1;    // 개인정보 취급방침
    public static final int LOCATION        = 2;    // 위치 정보 약관
    public static final int NOTICE          = 3;    // 공지사항
    public static final int FAQ             = 4;    // FAQ
    public static final int POLICY_LIST     = 5;    // 서비스 이용 약관 & 취급방침
    public static final int AUTHORNOTICE    = 6;    // 작가 공지사항
    public static final int AUTHOREVENT     = 7;    // 이벤트 신청

    public static final int VIP_SERVICE_TERM= 8;    // VIP 서비스 약관

    public static final int GIFT_ITEM_NOTICE = 9;    // 상품정보제공고시
    public static final int GIFT_RUFUND = 10;        // 취소/환불 안내

    public static final int TEST_INDEX2 = 11;

    /**
     * Compared with the ARG_TYPE extra held in typeIndex, not with ARG_TYPE_IDX, so sharing the
     * value 1 with PRIVATE causes no clash.
     */
    public static final int DIY_DETAIL = 1;

    public static final int SPAY_PRIVACY = 12;                 // 페이플 결제 개인정보 처리방침
    public static final int SPAY_CARD_REGULAR_TERM = 13;       // 페이플 정기결제 이용약관
    public static final int SPAY_PRIVACY_CONSIGNMENT = 14;     // 페이플 결제 개인정보 위탁처리 동의
    public static final int SPAY_FINTECH_TERMS = 15;           // 전자금융거래 이용약관

    public static final int VIP_SOMSSI_TERMS_TYPE1 = 16;           // VIP 이용약관
    public static final int VIP_SOMSSI_TERMS_TYPE2 = 17;           // VIP 이용약관

    public static final int PRIVATE_SELECT = 18;               // 개인정보처리방침 정보 제공 및 위탁동의서
    public static final int TERM_EVENT = 19;

    public static final int APP_FAQ = 20;               // 앱 FAQ

    public static final int USED_GUIDE = 21;               // 첫사용 가이드

    public static final int BELVOTIA_FAQ = 22;               // 자주 묻는 질문
    public static final int AUTHOR_MONTH = 23;               // 이달의 인기작가
    public static final int SCHEDULE_REQUEST = 24;               // 예약 날짜 문의하기

    /**
     * Twenty-five start URLs, one per page index above; an index outside 0..24 throws
     * ArrayIndexOutOfBoundsException in onCreate and onActivityResult.
     */
    String[] urls = {
            "http://www.craftclass.example/m/notice/noticeList.do?idx=4&detail=2&hidden=yes",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=4&detail=3&hidden=yes",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=4&detail=4&hidden=yes",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=1&hidden=yes",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=5,6&hidden=yes",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=4&hidden=yes",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=7&hidden=yes",
            "https://www.craftclass.example/m/notice/noticeList.do?idx=7&detail=175&hidden=yes",
            "https://www.craftclass.example/m/notice/noticeList.do?idx=4&detail=144&hidden=yes",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=4&detail=336&notitle=Y",
            "https://craftclass.example/m/terms.do?num=613&closebtn=none",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=4&detail=338&notitle=Y",
            "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-privacy.txt",
            "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/card-regular-terms.txt",
            "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-privacy-consignment.txt",
            "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-fintech-terms.txt",
            "https://www.craftclass.example/m/terms.do?num=928&closebtn=none",
            "https://www.craftclass.example/m/terms.do?num=929&closebtn=none",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=4&detail=742&hidden=yes",
            "http://www.craftclass.example/m/notice/noticeList.do?idx=4&detail=547&hidden=yes",
            "https://craftclass.example/m/notice/faq?hidden=yes",
            "https://www.craftclass.example/m/notice/noticeList.do?idx=1&detail=834&hidden=yes",
            "https://www.craftclass.example/m/notice/faq?hidden=yes",
            "https://www.craftclass.example/m/notice/noticeList.do?idx=24&hidden=yes",
            "https://www.craftclass.example/m/terms.do?num=938&closebtn=none&",
    };

    /**
     * Toolbar titles in the same order as urls; index 19 (TERM_EVENT) shows an empty title unless
     * ARG_TITLE supplies one.
     */
    String[] titles = {
            "서비스 이용 약관",
            "개인정보 처리방침",
            "위치기반 서비스 약관",
            "공지사항",
            "FAQ",
            "약관 및 정책",
            "작가공지사항",
            "이벤트 신청",
            "VIP멤버십 이용약관",
            "상품정보제공고시",
            "취소/환불 안내",
            "선물하기 상품권 이용 안내",
            "개인정보 처리방침",
            "정기결제 이용약관",
            "개인정보 제공 및 위탁 동의",
            "전자금융거래 이용약관",
            "꼭 확인해 주세요",
            "모두공방 슈퍼 세이브 이용약관",
            "개인정보 처리방침",
            "",
            "문의하기",
            "첫 사용 가이드",
            "자주 묻는 질문",
            "이달의 인기작가",
            "예약 날짜 문의하기"
    };

    /**
     * ARG_TITLE value; when non-null it replaces any table title.
     */
    String mTitle;
    WebView webView;
    // The page shown, set on the UI thread as each page starts; the bridge reads it on its own thread.
    private volatile String mPageUrl;
    TextView textViewWebViewTitle;

    /**
     * Scroll distance in pixels (200dp) over which the header goes from transparent to opaque; set
     * only when mbHeader is true, the only case in which the scroll listener divides by it.
     */
    private int mMinHeight;

    /**
     * Set from ARG_TYPE_IDX only when ARG_URL is absent; otherwise it stays 0 for the share-button
     * check.
     */
    int typeIdx;

    private boolean mbShared = false;

    private boolean mbFirstLoading = true;

    private RelativeLayout layoutToolContainer;

    /**
     * ARG_TYPE value; used only to choose the DIY kit share style.
     */
    int typeIndex;
    /**
     * Applies the theme and window flags before setContentView so they take effect, resolves the
     * start URL and title, lays out the toolbar, configures the WebView and then loads the page.
     * loadUrl only starts the load, which runs after this method returns, so the clients installed
     * further down still receive its callbacks.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mbHeader = getIntent().getBooleanExtra(ARG_HEADER, false);
        boolean isDarkMode = getIntent().getBooleanExtra(ARG_DARKMODE, false);
        // Dark mode keeps the layout edge to edge but paints both system bars dark gray; otherwise
        // showFullScreen chooses the light theme and bars.
        if (isDarkMode) {
            setTheme(R.style.AppTheme);
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE);
            getWindow().setNavigationBarColor(Color.parseColor("#252525"));
            getWindow().setStatusBarColor(Color.parseColor("#252525"));
        } else {
            showFullScreen();
        }

        // Portrait is locked on every API level except 26 exactly.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        setContentView(R.layout.fragment_webview);

        webView = findViewById(R.id.webView);
        layoutToolContainer = (RelativeLayout) findViewById(R.id.layoutToolContainer);

        textViewWebViewTitle = findViewById(R.id.textViewWebViewTitle);

        String strUrl = getIntent().getStringExtra(ARG_URL);
        // With no explicit URL, the built-in table is used: ARG_TYPE_IDX 10 (GIFT_RUFUND) loads
        // urls[10] and shows titles[10], and a missing extra falls back to index 0 (SERVICE).
        if (strUrl == null) {
            int typeIdx = getIntent().getIntExtra(ARG_TYPE_IDX, 0);
            this.typeIdx = typeIdx;
            strUrl = urls[typeIdx];
            textViewWebViewTitle.setText(titles[typeIdx]);
        }

        // A URL equal to ServerList.URL_BEST_AUTHOR, ignoring case, gets a dark toolbar
        // background.
        if (strUrl != null && strUrl.equalsIgnoreCase(ServerList.URL_BEST_AUTHOR)) {
            layoutToolContainer.setBackgroundColor(Color.parseColor("#252525"));
        }

         typeIndex = getIntent().getIntExtra(ARG_TYPE, 0);
        mTitle = getIntent().getStringExtra(ARG_TITLE);
        mbShared = getIntent().getBooleanExtra(ARG_SHARE, false);

        if (mTitle != null) {
            textViewWebViewTitle.setText(mTitle);
        }

        // Without the fading header the toolbar is fully opaque and the web view's top margin is
        // 50dp plus the status bar height, so content starts below the toolbar; at density 3 with
        // a 72px status bar that is 150 + 72 = 222px.
        if (mbHeader == false){
            layoutToolContainer.setAlpha(1f);

            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) webView.getLayoutParams();
            layoutParams.topMargin = DisplayHelper.pxFromDp(getApplicationContext(), 50) + DisplayHelper.getStatusBarHeight(getApplicationContext());
            webView.setLayoutParams(layoutParams);

            View viewStatusBar = findViewById(R.id.viewStatusBar);
            RelativeLayout.LayoutParams layoutParamsTitle = (RelativeLayout.LayoutParams) viewStatusBar.getLayoutParams();
            layoutParamsTitle.height = DisplayHelper.getStatusBarHeight(getApplicationContext());
            viewStatusBar.setLayoutParams(layoutParamsTitle);

            // Edits the progress bar's existing layout params object in place so the bar sits at
            // the toolbar's lower edge.
            RelativeLayout.LayoutParams layoutParamsProgress = (RelativeLayout.LayoutParams) ((ProgressBar) findViewById(R.id.progressBar)).getLayoutParams();
            layoutParamsProgress.topMargin = DisplayHelper.pxFromDp(getApplicationContext(), 50) + DisplayHelper.getStatusBarHeight(getApplicationContext());
        } else {
            // With the fading header the toolbar starts transparent and the web view keeps its
            // full height beneath it; the scroll listener below raises the alpha.
            mMinHeight = DisplayHelper.pxFromDp(getApplicationContext(), 200);
            layoutToolContainer.setAlpha(0f);

            // Both branches size the spacer view to the status bar height.
            View viewStatusBar = findViewById(R.id.viewStatusBar);
            RelativeLayout.LayoutParams layoutParamsTitle = (RelativeLayout.LayoutParams) viewStatusBar.getLayoutParams();
            layoutParamsTitle.height = DisplayHelper.getStatusBarHeight(getApplicationContext());
            viewStatusBar.setLayoutParams(layoutParamsTitle);

            RelativeLayout.LayoutParams layoutParamsProgress = (RelativeLayout.LayoutParams) ((ProgressBar) findViewById(R.id.progressBar)).getLayoutParams();
            layoutParamsProgress.topMargin = DisplayHelper.pxFromDp(getApplicationContext(), 50) + DisplayHelper.getStatusBarHeight(getApplicationContext());
        }

        ImageView imageViewShare = (ImageView) findViewById(R.id.imageViewShare);
        imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
        // The refund page and the two VIP term pages hide the share button. typeIdx is still 0
        // here when ARG_URL was given, so these pages hide it only when opened by index.
        if (typeIdx == GIFT_RUFUND || typeIdx == VIP_SOMSSI_TERMS_TYPE1 || typeIdx == VIP_SOMSSI_TERMS_TYPE2) {
            imageViewShare.setVisibility(View.GONE);
        } else {
            imageViewShare.setVisibility(View.VISIBLE);
        }

        // An explicit false for ARG_FORECE_SHARE hides the button on any page, overriding the
        // check above.
        if (getIntent().getBooleanExtra(ARG_FORECE_SHARE, true) == false) {
            imageViewShare.setVisibility(View.GONE);
        }

        // Captured before the os parameter is added, so a shared link is the bare start URL.
        final String finalStrUrl = strUrl;
        imageViewShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // DIY detail screens share the kit invitation with no URL; every other screen
                // shares the start URL.
                if( typeIndex ==

                DIY_DETAIL)
                {
                    int styletype = InviteFriendShareDialogFragment.SHARE_TYPE_EVENT_DIY_KIT;
                    InviteFriendShareDialogFragment.newInstance(styletype, null, -1).show(getSupportFragmentManager(), null);
                }else

                {
                    int styletype = InviteFriendShareDialogFragment.SHARE_TYPE_URL;
                    InviteFriendShareDialogFragment.newInstance(styletype, finalStrUrl, -1).show(getSupportFragmentManager(), null);
                }
            }
        });

        // Scripts, DOM storage and multiple windows are enabled, so pages can reach the bridge and
        // open windows, which onCreateWindow turns into external-browser launches.
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);

        // A wide viewport with overview mode fits the page width to the screen, and zoom is
        // disabled.
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setSupportZoom(false);

        settings.setDefaultTextEncodingName("UTF-8");

        settings.setDomStorageEnabled(true);
        settings.setAllowContentAccess(true);

        // Marks requests from this WebView by appending " SSSD" to the default user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " SSSD");
        // Adds os=android as an extra query parameter: "...noticeList.do?idx=1&hidden=yes" becomes
        // "...&hidden=yes&os=android", while a URL without "?" gets "?os=android".
        if (strUrl.contains("?")) {
            webView.loadUrl(strUrl + "&os=android");
        } else {
            webView.loadUrl(strUrl + "?os=android");
        }

        webView.setDownloadListener(new DownloadListener() {
            public void onDownloadStart(String url, String userAgent,
                                        String contentDisposition, String mimetype,
                                        long contentLength) {
            }
        });

        // On finger-up, a link under the touch that starts with one of a few social or video site
        // prefixes also opens in the external browser. Returning false leaves the event
        // unconsumed, so the WebView still handles the tap itself.
        webView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    WebView.HitTestResult result = webView.getHitTestResult();
                    if (WebView.HitTestResult.SRC_ANCHOR_TYPE == result.getType()) {
                        String url = result.getExtra();
                        if (url != null) {
                            if (url.startsWith("http://www.facebook") || url.startsWith("https://www.facebook")) {
                                BrowserUtil.openBrowser(WebViewActivity.this, url);
                            }
                            if (url.startsWith("https://twitter.com")) {
                                BrowserUtil.openBrowser(WebViewActivity.this, url);
                            }
                            if (url.startsWith("http://www.youtube.com")) {
                                BrowserUtil.openBrowser(WebViewActivity.this, url);
                            }
                        }
                    }
                }
                return false;
            }
        });

        // White, used to tint the back arrow in dark mode.
        int color = ResourcesCompat.getColor(getResources(), android.R.color.white, null);

        ImageView btnBack = (ImageView) findViewById(R.id.imageViewBack);
        // Fading header: alpha = scrollY / mMinHeight. With mMinHeight 600px, a scroll of 150px
        // gives 0.25 (black back arrow, white share icon, changeColorWhite), and 450px gives 0.75
        // (white back arrow, black share icon, changeColorBlack); past 600px the value exceeds 1.
        if (mbHeader) {
            webView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    float minHeight = mMinHeight;
                    float scrollY = webView.getScrollY();
                    float alpha = scrollY / minHeight;
                    layoutToolContainer.setAlpha(alpha);
                    int backIcon = (alpha < 0.5) ? R.mipmap.ic_arrow_back_black_28 : R.mipmap.ic_arrow_back_white_28;
                    btnBack.setBackgroundResource(backIcon);
                    if (alpha < 0.5) {
                        imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
                    } else {
                        imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
                    }

                    if (alpha < 0.5) {
                        changeColorWhite();
                    } else {
                        changeColorBlack();
                    }
                }
            });
        }

        // Dark mode switches to light-colored controls; when the header is on, the scroll listener
        // can still swap these icons later.
        if (isDarkMode) {
            btnBack.setColorFilter(color);
            imageViewShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
            textViewWebViewTitle.setTextColor(Color.WHITE);
        }

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }

        // Pages reach AndroidBridge as window.SssdApps, and its methods run on a WebView
        // background thread rather than the UI thread. initUI then sets the close icon, since
        // history is still empty.
        webView.addJavascriptInterface(new AndroidBridge(), "SssdApps");
        initUI();

        ProgressBar progressBar = (ProgressBar) findViewById(R.id.progressBar);
        webView.setWebChromeClient(new WebChromeClient() {
            // The bar is updated only in light mode; at 100 it is hidden, and nothing shows it
            // again for later pages.
            public void onProgressChanged(WebView view, int progress) {
                super.onProgressChanged(view, progress);
                if (!isDarkMode) {
                    if (progressBar != null) {
                        progressBar.setProgress(progress);
                    }
                    if (progress >= 100) {
                        progressBar.setVisibility(View.GONE);
                    }
                }
            }

            // Handles window.open and new-window links by opening the link under the last touch in
            // the external browser, falling back to the current URL and then the original URL;
            // returning false tells the WebView that no new window was created.
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                // 새창간 이동하는 스크립트가 있는 앵커 일경우 대응
                String url = view.getHitTestResult().getExtra();
                if (url != null) {
                    BrowserUtil.openBrowser(view.getContext(), url);
                } else {
                    if (view != null) {
                        if (view.getUrl() != null) {
                            BrowserUtil.openBrowser(getApplicationContext(), view.getUrl());
                        } else if (view.getOriginalUrl() != null) {
                            BrowserUtil.openBrowser(getApplicationContext(), view.getOriginalUrl());
                        }

                    }
                }
                return false;
            }

            // Replaces the WebView's alert dialog with a CommonCenterPopup and confirms the alert
            // at once, so the page script resumes without waiting for the popup; returning true
            // suppresses the default dialog even when building the popup throws.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult jsResult) {

                try {

                    if (WebViewActivity.this == null) {
                        return true;
                    }
                    CommonCenterPopup commonCenterPopup = new CommonCenterPopup(WebViewActivity.this);
                    commonCenterPopup.setDescription(message);

                    commonCenterPopup.setGravity(Gravity.CENTER);
                    commonCenterPopup.show();
                    jsResult.confirm();

                } catch (Exception ex) {

                }

                return true;
            }
        });

        // CustomWebViewClient receives the web view, and each override here calls through to it.
        webView.setWebViewClient(new CustomWebViewClient(webView) {

            @RequiresApi(api = Build.VERSION_CODES.M)
            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onPageStarted(WebView view, String s, Bitmap bitmap) {
                super.onPageStarted(view, s, bitmap);
                mPageUrl = s;
            }

            // Makes the web view visible, drops history left over from the post-login reload (see
            // onActivityResult) and refreshes the back/close icon for the new history depth.
            @Override
            public void onPageFinished(WebView webview, String url) {


                WebViewActivity.this.webView.setVisibility(View.VISIBLE);
                if (isClearHistory == true) {
                    webview.clearHistory();
                    isClearHistory = false;
                }

                initUI();

                super.onPageFinished(webview, url);
            }

            // Returning false keeps http and https links in this WebView; every other scheme
            // returns true and is handled here. Host pages on the service site are sent to the
            // external browser before that check.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {

                if (url.startsWith("http://www.craftclass.example/host")) {
                    BrowserUtil.openBrowser(WebViewActivity.this, url);
                    return true;
                }

                // For non-web schemes SchemeParser gets the first try; only URIs it leaves
                // unhandled fall through to intent parsing or the browser.
                if (!url.startsWith("http") && !url.startsWith("https")) {

                    Uri uri = Uri.parse(url);
                    boolean isParsed = SchemeParser.parseAndRunFromActivity(WebViewActivity.this, uri, null);
                    if (isParsed == false) {
                        if (url.startsWith("intent")) {
                            Intent intent = null;
                            try {
                                intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                            } catch (URISyntaxException use) {
                                // An intent URI that cannot be parsed goes to the external browser
                                // instead.
                                BrowserUtil.openBrowser(WebViewActivity.this, url);
                                return true;
                            }
                            if (getPackageManager().resolveActivity(intent, 0) == null) {
                                String packagename = intent.getPackage();
                                if (packagename != null) {
                                    Uri markUri = Uri.parse("market://search?q=pname:" + packagename);
                                    Intent marketIntent = new Intent(Intent.ACTION_VIEW, markUri);
                                    // A missing store handler throws ActivityNotFoundException,
                                    // which is caught, so the link is dropped.
                                    try {
                                        startActivity(marketIntent);
                                    } catch (ActivityNotFoundException e) {
                                    }
                                    return true;
                                }
                            }

                            if (intent.getDataString() == null) return true;
                            uri = Uri.parse(intent.getDataString());
                            Intent intentW = new Intent(Intent.ACTION_VIEW, uri);
                            try {
                                startActivity(intentW);
                            } catch (ActivityNotFoundException e) {
                            }

                            return true;
                        } else {
                            BrowserUtil.openBrowser(WebViewActivity.this, url);
                        }
                    }
                    return true;
                } else {
                    return false;
                }
            }

        });

        // Steps back in page history while any remains, and otherwise closes the screen;
        // onBackPressed does the same but also sets isAlreadyShowUserEventPage.
        WebViewActivity.this.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    WebViewActivity.this.finish();
                }
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void callMixedContentMode(final WebSettings websetting) {
        websetting.setMixedContentMode(android.webkit.WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        WebView.enableSlowWholeDocumentDraw();
        CookieManager.getInstance().setAcceptThirdPartyCookies(webView, true);
    }

    /**
     * Applies the light theme and lays content behind the status and navigation bars with dark bar
     * icons. The status bar is transparent on API 30 and above and black below, the navigation bar
     * is always white, and bottomNavigationPadding keeps content above the navigation bar. It runs
     * before setContentView.
     */
    protected void showFullScreen() {
        setTheme(R.style.AppStatusTheme);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }

        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE
                | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);


        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            getWindow().setStatusBarColor(0x00000000);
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

    protected void bottomNavigationPadding(){

        // The window fills the screen before insets are applied.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {

            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Add bottom padding for the navigation bar, only if none has been applied yet.
                if (v.getPaddingBottom() == 0) {
                    // On API 30 and above the height comes from the platform dimension resource
                    // rather than the inset. With padding 0 and a 126px bottom inset the padding
                    // becomes 126; a later dispatch sees 126, not 0, and skips, so the padding
                    // never accumulates. setPadding also zeroes the left, top and right padding.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        v.setPadding(0, 0, 0, v.getPaddingBottom() + getNavigationBarHeight());
                    } else {
                        v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                    }
                }
                // Insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    /**
     * Makes the status bar transparent; without LIGHT_STATUS_BAR in the flags, its icons are drawn
     * light over the page content.
     */
    protected void changeColorWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR;
            getWindow().getDecorView().setSystemUiVisibility(flag);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Applied once the header is half opaque or more. Below API 30 it sets dark status icons on a
     * white status bar (API 26) or a black one, and any exception from the window calls is
     * swallowed.
     */
    protected void changeColorBlack() {
        try {
            Window window = getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    int flag = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | 0x00002000;
                    window.getDecorView().setSystemUiVisibility(flag);
                    window.setStatusBarColor(Color.TRANSPARENT);
                    window.setNavigationBarColor(Color.WHITE);
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    window.getDecorView().setSystemUiVisibility(flag);
                    window.setStatusBarColor(Color.WHITE);
                    window.setNavigationBarColor(Color.WHITE);
                } else {
                    int flag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    window.getDecorView().setSystemUiVisibility(flag);
                    window.setStatusBarColor(Color.BLACK);
                    window.setNavigationBarColor(Color.WHITE);
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Reads the platform's navigation_bar_height dimension in pixels, or returns 0 when that
     * resource is not found.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /** The bridge acts only for the service's own pages over https, not for other sites or plain-http pages. */
    static boolean isServicePage(String url) {
        // A null URL becomes an empty string, whose scheme is null, so the check fails.
        Uri uri = Uri.parse(url == null ? "" : url);
        return "https".equals(uri.getScheme()) && ("." + uri.getHost()).matches(".*\\.(service|craftclass)\\.example");
    }

    /**
     * Each call re-reads mPageUrl, so the guarded methods judge whatever page is current at the
     * moment of the call.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void onUserInvitePage() {
            if (!isServicePage(mPageUrl)) return;
            SssdApplication.isAlreadyShowUserEventPage = true;
            WebViewActivity.this.finish();
            SingleFragmentActivity.startInviteFriendActivity(WebViewActivity.this);
        }

        @JavascriptInterface
        public void onLogin() {
            // Prompts only when no user is logged in, and posts to the UI thread because the popup
            // is a view.
            if (isServicePage(mPageUrl) && UserInfoManager.getUserId(WebViewActivity.this.getApplicationContext()) == null) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        showLoginPopup();
                    }
                });
            }
        }

        @JavascriptInterface
        public String getUserId() {
            // Gives the page the logged-in user id, or null for pages outside the service.
            return isServicePage(mPageUrl) ? UserInfoManager.getUserId(WebViewActivity.this) : null;
        }

        @JavascriptInterface
        public void onWebEvent(String eventType) {
            // Switches to the UI thread because reqWebEvent may show popups.
            if (!isServicePage(mPageUrl)) return;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    reqWebEvent(eventType);
                }
            });
        }

        @JavascriptInterface
        public void onAuthorInvitePage() {
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void onClose() {
            WebViewActivity.this.finish();
        }

        @JavascriptInterface
        public void onShareAuthorCode() {
            if (!isServicePage(mPageUrl)) return;
            // The dialog is built on the bridge thread with UserInfoManager.shareCode and shown on
            // the UI thread.
            final InviteFriendShareDialogFragment inviteFriendShareDialogFragment = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_CODE, UserInfoManager.shareCode, -1);
            inviteFriendShareDialogFragment.setPermission("A");
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    inviteFriendShareDialogFragment.show(getSupportFragmentManager(), null);
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 10000) {
            if (resultCode != RESULT_OK) {
                return;
            }

            webView.clearHistory();

            String strUrl = getIntent().getStringExtra(ARG_URL);
            if (strUrl == null) {
                int typeIdx = getIntent().getIntExtra(ARG_TYPE_IDX, 0);
                this.typeIdx = typeIdx;
                strUrl = urls[typeIdx];
                textViewWebViewTitle.setText(titles[typeIdx]);
            }

            if (strUrl.contains("?")) {
                webView.loadUrl(strUrl + "&os=android");
            } else {
                webView.loadUrl(strUrl + "?os=android");
            }

            isClearHistory = true;
        }
    }


    /**
     * Asks the user to log in; confirming starts LoginActivity with request code 10000, whose
     * result onActivityResult handles.
     */
    private void showLoginPopup() {
        CommonCenterPopup popup = new CommonCenterPopup(WebViewActivity.this);
        popup.setTitle(getResources().getString(R.string.popup_login_title));
        popup.setDescription(getResources().getString(R.string.popup_login_description));
        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        popup.setLeftButtonName(getResources().getString(R.string.popup_cancel));
        popup.setRightButtonName(getResources().getString(R.string.popup_okay));
        popup.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                WebViewActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivityForResult(intent, 10000);
                    }
                });
            }

        });
        popup.show();
    }

    /**
     * Sends the page's event type with the user id to ServerList.URL_APP_MAIN and shows the
     * server's message; with no logged-in user it shows the login popup instead.
     */
    private void reqWebEvent(String eventType) {
        String userId = UserInfoManager.getUserId(this.getApplicationContext());
        if (userId == null) {
            showLoginPopup();
            return;
        }

        Request.ReqWebEvent request = new Request.ReqWebEvent();
        request.eventType = eventType;
        request.userId = UserInfoManager.getUserId(this.getApplicationContext());

        // The Handler is created on the UI thread, since the only caller posts there first, so
        // handleMessage also runs there; the popup is skipped once the activity is finishing.
        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler() {
            @Override
            public void handleMessage(Message _msg) {
                if (isFinishing()) return;
                Response.DefaultRes response = (Response.DefaultRes) _msg.obj;
                if (response != null) {

                    // A title and a message give a titled popup, a message alone gives a plain
                    // popup, and no message shows nothing.
                    if (response.message != null && response.title != null) {
                        CommonCenterPopup popup = new CommonCenterPopup(WebViewActivity.this);
                        popup.setTitle(response.title);
                        popup.setDescription(response.message);
                        popup.setOnComeplteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {

                            }
                        });
                        popup.show();
                    } else if (response.message != null) {
                        CommonCenterPopup popup = new CommonCenterPopup(WebViewActivity.this);
                        popup.setDescription(response.message);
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
     * Shows a back arrow when page history exists and a close icon otherwise, matching what the
     * back button will do.
     */
    private void initUI() {
        if (webView.canGoBack()) {
            ImageView btn = (ImageView) findViewById(R.id.imageViewBack);
            btn.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
        } else {
            ImageView btn = (ImageView) findViewById(R.id.imageViewBack);
            btn.setBackgroundResource(R.mipmap.ic_close_btn_black_28);
        }
    }


    /**
     * Steps back through page history first; only with no history left does it mark the event page
     * as shown and close the screen.
     */
    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            SssdApplication.isAlreadyShowUserEventPage = true;
            finish();
        }
    }

    /**
     * After the parent teardown, detaches child views, clears history and the cache including disk
     * files, blanks the page, destroys the WebView and nulls the field.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (webView != null) {
            webView.removeAllViews();
            webView.clearHistory();
            webView.clearCache(true);
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
                webView.clearView();
            } else {
                webView.loadUrl("about:blank");
            }
            webView.destroy();
            webView = null;
        }
    }
}
