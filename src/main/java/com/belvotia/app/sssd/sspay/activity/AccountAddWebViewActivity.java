/*
 * Runs a web-based account registration flow inside a WebView and turns the pages it reaches into
 * app actions. onCreate configures the WebView through initWebView and POSTs the user id to the
 * registration URL. The WebViewClient sends payment-app schemes, intent URLs and other non-web
 * schemes to outside apps and lets plain http(s) links load in place. onPageFinished matches the
 * finished URL against fixed path fragments, either calling the server through
 * requestCheckAccountPin or finishing with a result code. mWebView is shared by the client
 * callbacks, the install dialogs and onDestroy, which destroys it and sets it to null.
 */
package com.belvotia.app.sssd.sspay.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class AccountAddWebViewActivity extends AppCompatActivity{
    private WebView mWebView;
    /**
     * Store links opened by the install dialogs when the matching payment app is not installed.
     */
    final String ISP_LINK = "market://details?id=kvp.jjy.MispAndroid320";
    final String KFTC_LINK = "market://details?id=com.kftc.bankpay.android";
    /**
     * Request code passed to startActivityForResult when the bank-transfer app is launched.
     */
    final int RESCODE = 1;
    private String BANK_TID = "";
    /**
     * URLs that begin with this prefix have it cut off, and the rest is loaded in the WebView.
     */
    private String WAP_URL = "nicepaypayment://";
    private ProgressBar mProgressBar;
    private String mStartUrl = null;
    private String paymentUrl = null;
    private HashMap<String, String> dataForNice;
    private int price = 0;
    private String itemType;

    private static String REQ_PAYMENT = "http://api3.shop.example/svc/ipayment";
    private static String REQ_GIFT_CARD_PAYMENT = "http://api3.shop.example/svc/ngcpayment";
    private static String REQ_STORE_ITEM_REQ_PAYMENT = "http://api3.shop.example/svc/ispayment";
    private static String REQ_COMMERCE_REQ_PAYMENT = "http://api3.shop.example/svc/icpayment";
    private static String REQ_COUPON_SHOP_PAYMENT = "http://api3.shop.example/svc/icspayment";
    private static String REQ_POINT_SHOP_PAYMENT = "http://api3.shop.example/svc/ppayment";

    /**
     * The only endpoint loaded directly: onCreate POSTs the user id here to start registration.
     */
    private static String REQ_SOMSSI_ACCOUNT_PAYMENT = "https://api3.shop.example/svc/ppregist";
    /**
     * Like the fragments below it, this has no scheme because it is matched with contains(), so it
     * hits under both http and https.
     */
    private static String REQ_SOMSSI_ACCOUNT_RESULT= "shop.example/svc/ppresult";

    private static String PAY_SUCCESS_URL = "shop.example/svc/payResult";
    private static String PAY_ERROR_URL = "shop.example/svc/payerror";
    private static String PAY_COMMON_ERROR_URL = "common/error";
    private static String COMMERCE_PAY_SUCESS_URL = "shop.example/svc/cpayResult";
    private static String COMMON_PAY_SUCCESS_URL = "shop.example/svc/inicispayresult";
    private static String POINT_SHOP_PAY_SUCESS_URL = "shop.example/svc/ppayResult";
    private static String COUPON_SHOP_PAY_SUCESS_URL = "shop.example/svc/cspayResult";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        mWebView = findViewById(R.id.webView);
        mProgressBar = findViewById(R.id.prog_bar);
        initWebView(mWebView);
        String url = REQ_SOMSSI_ACCOUNT_PAYMENT;
        try {
            // URLEncoder uses form encoding, so a user id "a b" becomes the body
            // "uId=a+b&os=android". Any exception, including one from getUserId, skips the load
            // and leaves the WebView empty.
            String param = "uId=" + URLEncoder.encode(UserInfoManager.getUserId(this), "UTF-8") + "&os=android";
            mWebView.postUrl(url, param.getBytes());
        } catch (Exception e) {

        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    private void initWebView(WebView mWebView) {
        // Clearing the cache first makes the registration pages load fresh rather than from
        // earlier visits.
        mWebView.clearCache(true);
        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setSupportMultipleWindows(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setAllowFileAccess(true);
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);
        settings.setDefaultTextEncodingName("euc-kr");
        settings.setDomStorageEnabled(true);
        // Allows local content to access content URLs by WebView.
        settings.setAllowContentAccess(true);
        // Appends a marker to the platform user agent rather than replacing it, so server pages
        // can tell they run inside this app.
        settings.setUserAgentString(settings.getUserAgentString() + " ShopApp");

        // setMixedContentMode and setAcceptThirdPartyCookies exist only from API 21, so they are
        // kept in callMixedContentMode and reached only on those versions.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callMixedContentMode(settings);
        } else {
            settings.setPluginState(WebSettings.PluginState.ON);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        // WebViewClient 지정
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // ISP APP 스키마 처리
                if (url.startsWith("ispmobile")) {
                    if(isAppExist(getApplicationContext(), "kvp.jjy.MispAndroid320")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    else
                    {
                        installISP();
                        return true;
                    }

                }
                // BANKPAY APP 스키마 처리
                else if (url.startsWith("kftc-bankpay")) {
                    if(isAppExist(getApplicationContext(), "com.kftc.bankpay.android")) {
                        // Drops the first 22 characters of the URL and URL-decodes the rest, which
                        // makeBankPayData then reads as an &-separated query string.
                        String appScheme = url.substring(22);
                        try {
                            appScheme = URLDecoder.decode(appScheme, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String msg = makeBankPayData(appScheme);

                        Intent bankPayIntent = new Intent(Intent.ACTION_MAIN);

                        // Launches a named activity inside the bank-transfer app directly, with
                        // the rebuilt parameters in the "requestInfo" extra.
                        bankPayIntent.setComponent(new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"));
                        bankPayIntent.putExtra("requestInfo", msg);
                        startActivityForResult(bankPayIntent, RESCODE);
                        return true;
                    }
                    else
                    {
                        installKFTC();
                        return true;
                    }
                }

                if (url.startsWith(WAP_URL)) {
                    String reqUrl = url.substring(WAP_URL.length());
                    view.clearView();
                    view.loadUrl(reqUrl);
                    return true;
                }

                if (url != null) {
                    try {
                        Intent intent = null;
                        try {
                            // URI_INTENT_SCHEME parses "intent:" URLs into their package, data and
                            // extras. A URL that cannot be parsed is left for the WebView to load
                            // by returning false.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException ex) {
                            Log.i("tag", "Bad URI " + url + ":" + ex.getMessage());
                            return false;
                        }
                        //앱 설치 체크를 합니다.
                        if (url.startsWith("intent")) {
                            Log.i("tag", "intent 방식 : "+intent.getPackage());
                            // When no installed activity resolves the intent and it names a
                            // package, the user is sent to a store search for that package
                            // instead.
                            if (getPackageManager().resolveActivity(intent, 0) == null) {
                                Log.i("tag", "intent 방식 ㅁㄴㅇ : ");
                                String packagename = intent.getPackage();
                                if (packagename != null) {
                                    Uri uri = Uri.parse("market://search?q=pname:" + packagename);
                                    intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    return true;
                                }
                            }
                            Log.i("tag", "intent 방식 ㅁㄴㅇ : ㄴㄹㄴ");
                            // Otherwise only the intent's data string is reopened as a plain
                            // ACTION_VIEW, so the original action, component and extras are not
                            // used.
                            Uri uri = Uri.parse(intent.getDataString());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("http")||url.startsWith("https")) {//silent 방식

                        } else { //기타 method 방식
                            // Any other scheme is handed to the system, and the WebView does not
                            // load it.
                            openBrowser(AccountAddWebViewActivity.this, url);
                            return true;
                        }
                    } catch (ActivityNotFoundException e) {
                        Log.i("tag", "Activity Exception " + e.getMessage());
                        e.printStackTrace();
                        return false;
                    } catch (Exception e) {
                        Log.i("tag", "Exception " + e.getMessage());
                        return false;
                    }
                } else {
                    view.clearView();
                    view.loadUrl(url);
                    return false;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (url != null) {
                    // The checks run in order and the first match wins. Because contains() is
                    // used, a fragment also matches when it appears in a query string.
                    if(url.contains(REQ_SOMSSI_ACCOUNT_RESULT)){
                        requestCheckAccountPin();
                    } else                    if (url.contains(COMMON_PAY_SUCCESS_URL)) {
                        Analytics.sendFacebookPurchase(AccountAddWebViewActivity.this, price, itemType);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (url.contains(PAY_SUCCESS_URL)) {
                        Analytics.sendFacebookPurchase(AccountAddWebViewActivity.this, price, itemType);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (url.contains(COMMERCE_PAY_SUCESS_URL)) {
                        Analytics.sendFacebookPurchase(AccountAddWebViewActivity.this, price, itemType);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (url.contains(PAY_ERROR_URL)) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    } else if (url.contains(PAY_COMMON_ERROR_URL)) {
                        setResult(Activity.RESULT_CANCELED);
                        finish();
                    } else if (url.contains(POINT_SHOP_PAY_SUCESS_URL)) {
                        Analytics.sendFacebookPurchase(AccountAddWebViewActivity.this, price, itemType);
                        setResult(Activity.RESULT_OK);
                        finish();
                    } else if (url.contains(COUPON_SHOP_PAY_SUCESS_URL)) {
                        Analytics.sendFacebookPurchase(AccountAddWebViewActivity.this, price, itemType);
                        setResult(Activity.RESULT_OK);
                        finish();
                    }
                }
                // Runs for every finished page, including ones that led to finish(), so the
                // progress bar is always hidden.
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });

    }

    /**
     * Asks the main server for the payment index just registered. On success it opens the PIN
     * setup screen, and on failure it reports the error.
     */
    private void requestCheckAccountPin(){
        Request.ReqGetLastRegistSPayIdx reqGet = new Request.ReqGetLastRegistSPayIdx();
        reqGet.userId = UserInfoManager.getUserId(this);

        SendRequest mRequest = new SendRequest();
        // The handler is bound to the main looper so the toasts and activity starts in
        // handleMessage run on the UI thread.
        mRequest.send(ServerList.URL_APP_MAIN, reqGet, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The response is cast to SomSsiPayCardRegistRes, and a null object is treated as
                // a network failure.
                Response.SomSsiPayCardRegistRes response = (Response.SomSsiPayCardRegistRes)msg.obj;
                if(response != null){
                    // The comparison ignores case, so either "s" or "S" counts as success. The new
                    // index goes to the PIN screen as PAYMENT_IDEX, and this screen closes so back
                    // does not return to it.
                    if(response.result.equalsIgnoreCase("s")){
                        Intent somSsiIntent = new Intent(AccountAddWebViewActivity.this, SomSsiPinActivity.class);
                        somSsiIntent.putExtra("PIN_TYPE", SomSsiPinActivity.PIN_TYPE_ACCOUNT);
                        somSsiIntent.putExtra("MODE_TYPE", SomSsiPinActivity.MODE_TYPE_PIN_ADD);
                        somSsiIntent.putExtra("PAYMENT_IDEX", response.sssPayIdx);
                        startActivity(somSsiIntent);
                        AccountAddWebViewActivity.this.finish();
                    } else {
                        if(response.message != null){
                            Toast.makeText(getApplicationContext(), response.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(AccountAddWebViewActivity.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                        }
                        // A server-side failure closes the screen after the toast. A null response
                        // only shows the toast and leaves the page open.
                        finish();
                    }
                } else {
                    Toast.makeText(AccountAddWebViewActivity.this, R.string.network_unstable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void callMixedContentMode(WebSettings settings) {
        // Compatibility mode lets an https page load some http resources. Third-party cookies are
        // enabled only for this WebView.
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // This is a static call, so it affects every WebView in the process, not just mWebView.
        WebView.enableSlowWholeDocumentDraw();
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }

    private void installISP() {
        // Shown when the card app's scheme arrives but its package is not installed. Confirming
        // opens ISP_LINK in the store, and declining reloads mStartUrl in the WebView.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("ISP결제를 하기 위해서는 ISP앱이 필요합니다.\n설치 페이지로  진행하시겠습니까?");
        alertDialog.setTitle("ISP 설치");
        alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse(ISP_LINK));
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mWebView.loadUrl(mStartUrl);
            }
        });
        alertDialog.show();
    }

    private void installKFTC()
    {
        // Works the same way for the bank-transfer app, using KFTC_LINK as the store link.
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage("계좌이체 결제를 하기 위해서는 BANKPAY 앱이 필요합니다.\n설치 페이지로  진행하시겠습니까?");
        alertDialog.setTitle("계좌이체 BANKPAY 설치");
        alertDialog.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Intent intent = new  Intent(Intent.ACTION_VIEW, Uri.parse(KFTC_LINK ));
                startActivity(intent);
            }
        });
        alertDialog.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mWebView.loadUrl(mStartUrl);
            }
        });
        alertDialog.show();

    }

    /**
     * Hands a URL with an unhandled scheme to any app that can view it. The new task flag is
     * needed because the given Context may not be an Activity.
     */
    private void openBrowser(final Context context, String url) {

        try {

            if (url != null) {
                url = url.replace(" ", "");
            }

            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            // Passing this app's package as the browser application id lets a browser reuse one
            // tab for repeated links from this app.
            intent.putExtra("com.android.browser.application_id", context.getPackageName());
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);

        } catch (ActivityNotFoundException e) {
        }

    }

    /**
     * Checks whether a package is installed. getApplicationInfo throws NameNotFoundException when
     * it is not, and that exception is turned into false.
     */
    private boolean isAppExist(Context context, String packageName) {
        if(packageName == null)
            return false;

        try {
            PackageManager pm = context.getPackageManager();
            pm.getApplicationInfo(packageName,0);
            return true;
        }
        catch(PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Rebuilds the query string passed to the bank-transfer app from selected keys of the incoming
     * one. As a side effect it stores user_key in BANK_TID.
     */
    private String makeBankPayData(String appScheme){
        String[] tmp = appScheme.split("&");

        HashMap<String, String> map = new HashMap<String, String>();
        for(int i=0; i<tmp.length; i++) {

            try{
                // The limit of 2 keeps any "=" inside a value. For "amount=1000&user_key=a=b&x",
                // the map gets amount→1000 and user_key→"a=b". "x" has no "=", so param[1] throws
                // and that piece is skipped.
                String[] param = tmp[i].split("=", 2);
                map.put(param[0], param[1]);
            }catch (Exception e) {}

        }

        StringBuffer msg = new StringBuffer();

        BANK_TID  = map.get("user_key");

        // Keys that are missing from the map are appended by string concatenation as the text
        // "null". The result always starts with "&", and callbackparam1 and callbackparam3 are
        // fixed at "nothing".
        msg.append("&firm_name="    + map.get("firm_name"))
                .append("&amount="      + map.get("amount"))
                .append("&serial_no="   + map.get("serial_no"))
                .append("&approve_no="  + map.get("approve_no"))
                .append("&receipt_yn="  + map.get("receipt_yn"))
                .append("&user_key="    + map.get("user_key"))
                .append("&callbackparam1=nothing")
                .append("&callbackparam2="  + map.get("callbackparam2"))
                .append("&callbackparam3=nothing");

        return msg.toString();
    }


    @Override

    protected void onDestroy() {
        super.onDestroy();
        // The null check and the null assignment after destroy() stop later callbacks from
        // reaching a WebView that has already been destroyed.
        if (mWebView!=null)
        {
            // Child views, history and cache are cleared before destroy(), since a destroyed
            // WebView must not be used again.
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearView();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
