/*
 * Runs a payment inside a WebView and reports the outcome as the activity result. onCreate picks
 * an endpoint from the ITEM_TYPE extra and POSTs the user id and PAYMENTIDX to it. The
 * WebViewClient keeps http and https pages in the WebView and hands other schemes to installed
 * apps, the store or a browser, offering an install dialog when a needed app is missing.
 * onPageFinished records each finished URL in mStartUrl, which the dialogs reload on decline, and
 * finishes once a URL contains a known result path.
 */
package com.belvotia.app.sssd.activity.payment;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;

import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class PaymentActivity extends AppCompatActivity {

    /**
     * Store pages opened by the positive buttons of installISP and installKFTC respectively.
     */
    final String ISP_LINK = "market://details?id=kvp.jjy.MispAndroid320";
    final String KFTC_LINK = "market://details?id=com.kftc.bankpay.android";


    /**
     * Fragments matched with case-sensitive contains() against every finished page URL, so they
     * can match anywhere in the URL, including its query string.
     */
    private static String PAY_COMMON_ERROR_URL      = "common/error";
    private static String PAY_ERROR_URL             = "shop.example/svc/payerror";
    private static String PAY_SUCCESS_URL           = "shop.example/svc/payResult";
    private static String POINT_SHOP_PAY_SUCESS_URL = "shop.example/svc/ppayResult";
    private static String COUPON_SHOP_PAY_SUCESS_URL= "shop.example/svc/cspayResult";


    private static String COMMERCE_PAY_SUCESS_URL   = "shop.example/svc/cpayResult";
    private static String COMMON_PAY_SUCCESS_URL    = "shop.example/svc/inicispayresult";

    /**
     * Endpoints chosen by itemType in onCreate; the chosen one receives the form POST.
     */
    private static String REQ_PAYMENT               = "https://api.shop.example/svc/npayment";
    private static String REQ_POINT_SHOP_PAYMENT    = "https://api.shop.example/svc/ppayment";
    private static String REQ_COUPON_SHOP_PAYMENT   = "https://api.shop.example/svc/ncspayment";
    private static String REQ_COMMERCE_REQ_PAYMENT  = "https://api.shop.example/svc/ncpayment";
    private static String REQ_GIFT_CARD_PAYMENT     = "https://api.shop.example/svc/ngcpayment";
    private static String REQ_SOMSSI_ACCOUNT_PAYMENT= "https://api.shop.example/svc/ppregist";
    private static String REQ_SOMSSI_ACCOUNT_RESULT = "https://api.shop.example/svc/ppresult";
    private static String REQ_STORE_ITEM_SHOPPING_CART_PAY_URL =  "https://api.shop.example/svc/nscpayment";


    private static String REQ_STORE_ITEM_REQ_PAYMENT=  "https://api.shop.example/svc/nspayment";

    /**
     * Both itemType and price are passed to Analytics on a successful result. itemType becomes "C"
     * when the extra is missing, and price defaults to 0.
     */
    private String itemType;
    private int price;


    /**
     * Request code passed when launching the bank-transfer app with startActivityForResult.
     */
    final int RESCODE = 1;

    private WebView mWebView;
    private ProgressBar mProgressBar;
    private HashMap<String, String> dataForNice;
    /**
     * Set from the user_key field parsed in makeBankPayData.
     */
    private String BANK_TID = "";

    //ISP모바일 신용카드 callback url로 안드로이드용앱 호출
    private String WAP_URL = "nicepaypayment://";

    /**
     * The last URL reported by onPageFinished; it stays null until the first page finishes. The
     * install dialogs reload it when the user declines.
     */
    private String mStartUrl = null;

    private String paymentUrl = null;


    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment);

        // The on-screen back button ends the flow as RESULT_CANCELED.
        findViewById(R.id.img_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setResult(RESULT_CANCELED);
                finish();
            }
        });

        Intent intent = getIntent();
        // Despite the variable name, this value is sent as the pId form field, not loaded as a
        // URL.
        String loadUrl = intent.getStringExtra("PAYMENTIDX");

        itemType = intent.getStringExtra("ITEM_TYPE");

        price     =   intent.getIntExtra("PRICE" , 0) ;

        mWebView = (WebView) findViewById(R.id.webView);

        mProgressBar = (ProgressBar) findViewById(R.id.prog_bar);

        // mWebView must be assigned before this call, because callMixedContentMode reads the field
        // rather than its parameter. The clients must also be installed before postUrl, so the
        // first navigation is intercepted.
        initWebView(mWebView);




        Uri uri = intent.getData();//모바일ISP에서 리턴받음
        // When a data Uri is present, no request is posted.
        if (uri != null) {
            String app_scheme = uri.toString();
        } else {
            String postData = "";

            String reqUrl = "";

            // Exact, case-sensitive codes pick the endpoint; for example "PS" maps to
            // REQ_POINT_SHOP_PAYMENT, while "ps", null and unknown codes fall through to
            // REQ_PAYMENT. Only SHOPPINGCART_STORE is compared ignoring case.
            if("P".equals(itemType)) {
                reqUrl = REQ_COMMERCE_REQ_PAYMENT;
            }
            else if("S".equals(itemType)) {
                reqUrl = REQ_STORE_ITEM_REQ_PAYMENT;
            }
            else if("PS".equals(itemType)) {
                reqUrl = REQ_POINT_SHOP_PAYMENT;
            }
            else if("CS".equals(itemType)) {
                reqUrl = REQ_COUPON_SHOP_PAYMENT;
            }
            else if("GC".equals(itemType)) {
                reqUrl = REQ_GIFT_CARD_PAYMENT;
            }
            else if("SHOPPINGCART_STORE".equalsIgnoreCase(itemType)) {
                reqUrl =  REQ_STORE_ITEM_SHOPPING_CART_PAY_URL;
            }
            else {
                reqUrl = REQ_PAYMENT;
            }

            // This default is applied after the endpoint is chosen, so a null type still posts to
            // REQ_PAYMENT; the "C" is seen only by Analytics.
            if (itemType == null) {
                itemType = "C";
            }
            paymentUrl =  reqUrl;

            try {
                // Builds a form-encoded body; a user id of "a b" becomes "uId=a+b". Any exception,
                // such as a null PAYMENTIDX passed to URLEncoder.encode, is swallowed and nothing
                // is loaded.
                postData = "uId=" + URLEncoder.encode(UserInfoManager.getUserId(this), "UTF-8")
                        + "&pId=" + URLEncoder.encode(loadUrl,  "UTF-8")
                        + "&os=" + "android";
                mWebView.postUrl(reqUrl, postData.getBytes());
            } catch (Exception e) {

            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }


    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView(WebView webView) {
        webView.clearCache(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setSupportMultipleWindows(true);
        ws.setJavaScriptCanOpenWindowsAutomatically(true);
        ws.setAllowFileAccess(false);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        // Used only for pages that do not declare their own charset.
        ws.setDefaultTextEncodingName("euc-kr");
        ws.setDomStorageEnabled(true);
        ws.setAllowContentAccess(true);


        // From Lollipop on, mixed content and third-party cookies are allowed; older versions turn
        // plugins on instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callMixedContentMode(ws);
        } else {
            ws.setPluginState(WebSettings.PluginState.ON);
        }



        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @SuppressLint("SetJavaScriptEnabled")
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {//URL Loading

                //nice - ISP 신용카드
                if (url.startsWith("ispmobile")) {
                    if (isAppExist(getApplicationContext(), "kvp.jjy.MispAndroid320")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } else {
                        installISP();
                    }
                    return true;
                }
                //nice - 계좌이체
                else if (url.startsWith("kftc-bankpay")) {
                    if (isAppExist(getApplicationContext(), "com.kftc.bankpay.android")) {
                        // 앞 22글자를 제외한 요청정보를 전달
                        String arg = url.substring(22);
                        try {
                            arg = URLDecoder.decode(arg, "utf-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        String bankPayData = makeBankPayData(arg);

                        Intent bankKftc = new Intent(Intent.ACTION_MAIN);
                        bankKftc.setComponent(new ComponentName("com.kftc.bankpay.android", "com.kftc.bankpay.android.activity.MainActivity"));
                        bankKftc.putExtra("requestInfo", bankPayData);//결제요청정보
                        startActivityForResult(bankKftc, RESCODE);
                    } else {
                        installKFTC();
                    }
                    return true;
                }
                //nice - 신용카드로 다시 리다이렉트(Android Browser
                else if (url.startsWith(WAP_URL)) {
                    // The prefix is stripped, and the remainder is loaded as a new URL in the same
                    // WebView.
                    String arg = url.substring(WAP_URL.length());

                    view.clearView();
                    view.loadUrl(arg);
                    return true;
                } else if (url != null) {
                    try {
                        Intent intent = null;

                        try {
                            // An unparsable URI returns false, so the WebView attempts the load
                            // itself.
                            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                        } catch (URISyntaxException ex) {
                            Log.i("tag", "Bad URI " + url + ":" + ex.getMessage());
                            return false;
                        }

                        // For intent: URLs that no installed activity resolves, a store search for
                        // the named package opens. Otherwise, or when no package is named, the
                        // intent's data string is opened as a browsable VIEW. Any exception on the
                        // way is caught below and returns false.
                        if (url.startsWith("intent")) {
                            Log.i("tag", "intent 방식 : " + intent.getPackage());
                            if (getPackageManager().resolveActivity(intent, 0) == null) {
                                Log.i("tag", "intent 방식 ㅁㄴㅇ : ");
                                String packageName = intent.getPackage();
                                if (packageName != null) {
                                    Uri uri = Uri.parse("market://search?q=pname:" + packageName);
                                    intent = new Intent(Intent.ACTION_VIEW, uri);
                                    startActivity(intent);
                                    return true;
                                }
                            }

                            Uri uri = Uri.parse(intent.getDataString());
                            intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            startActivity(intent);
                            return true;
                        } else if (url.startsWith("http") || url.startsWith("https")) {
                            return false;
                        } else {
                             // Any other scheme goes to openBrowser, and the method returns true
                             // even if nothing handles it.
                             openBrowser(PaymentActivity.this, url);
                        }
                        return true;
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
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (url != null) {
                    // This is updated for every finished page, including result pages.
                    mStartUrl = url;

                    // The first match wins. Success paths send an Analytics purchase with price
                    // and itemType and finish with RESULT_OK; error paths finish with
                    // RESULT_CANCELED. URLs that match nothing leave the activity open.
                    if (url.contains(COMMON_PAY_SUCCESS_URL)) {

                        Analytics.sendFacebookPurchase(PaymentActivity.this, price, itemType);

                        setResult(RESULT_OK);
                        finish();
                    }
                    else if (url.contains(PAY_SUCCESS_URL)) {
                        Analytics.sendFacebookPurchase(PaymentActivity.this, price, itemType);

                        setResult(RESULT_OK);
                        finish();
                    } else if (url.contains(COMMERCE_PAY_SUCESS_URL)) {
                        Analytics.sendFacebookPurchase(PaymentActivity.this, price, itemType);

                        setResult(RESULT_OK);
                        finish();
                    } else if (url.contains(PAY_ERROR_URL)) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else if (url.contains(PAY_COMMON_ERROR_URL)) {
                        setResult(RESULT_CANCELED);
                        finish();
                    } else if (url.contains(POINT_SHOP_PAY_SUCESS_URL)) {
                        Analytics.sendFacebookPurchase(PaymentActivity.this, price, itemType);

                        setResult(RESULT_OK);
                        finish();
                    } else if (url.contains(COUPON_SHOP_PAY_SUCESS_URL)) {
                        Analytics.sendFacebookPurchase(PaymentActivity.this, price, itemType);
                        setResult(RESULT_OK);
                        finish();
                    }
                }
                // The progress bar is hidden after every page, including one that just called
                // finish().
                mProgressBar.setVisibility(View.GONE);
                super.onPageFinished(view, url);
            }
        });
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void callMixedContentMode(WebSettings ws) {
        // enableSlowWholeDocumentDraw is static and applies to every WebView in the process, not
        // just this one.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        WebView.enableSlowWholeDocumentDraw();
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }

    /**
     * Confirm opens the ISP_LINK store page. Decline reloads mStartUrl so that the payment page is
     * shown again.
     */
    private void installISP() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(PaymentActivity.this);
        alertbox.setMessage("ISP결제를 하기 위해서는 ISP앱이 필요합니다.\n설치 페이지로  진행하시겠습니까?");
        alertbox.setTitle("ISP 설치");
        alertbox.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 확인버튼 클릭시 설정
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(ISP_LINK));
                startActivity(intent);
            }
        });
        alertbox.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mWebView.loadUrl(mStartUrl);
            }
        });
        alertbox.show();
    }

    /**
     * Same flow as installISP, but for the bank-transfer app and KFTC_LINK.
     */
    private void installKFTC() {
        AlertDialog.Builder alertbox = new AlertDialog.Builder(PaymentActivity.this);
        alertbox.setMessage("계좌이체 결제를 하기 위해서는 BANKPAY 앱이 필요합니다.\n설치 페이지로  진행하시겠습니까?");
        alertbox.setTitle("계좌이체 BANKPAY 설치");
        alertbox.setPositiveButton("확인", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                // 확인버튼 클릭시 설정
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(KFTC_LINK));
                startActivity(intent);
            }
        });
        alertbox.setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.cancel();
                mWebView.loadUrl(mStartUrl);
            }
        });
        alertbox.show();
    }

    /**
     * 브라우저를 오픈한다.
     */
    private void openBrowser(Context c, String url) {
        try {
            if (url != null) {
                url = url.replace(" ", "");
            }

            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            i.addCategory(Intent.CATEGORY_BROWSABLE);
            i.putExtra("com.android.browser.application_id", c.getPackageName());
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

            c.startActivity(i);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Installed-ness is tested by whether getApplicationInfo succeeds; NameNotFoundException means
     * the package is absent, and a null name returns false.
     */
    private boolean isAppExist(Context context, String packagename) {
        if (null == packagename)
            return false;

        try {
            context.getPackageManager().getApplicationInfo(packagename, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        return true;
    }

    @Override
    protected void onDestroy() {
        // Detaches child views and clears state before destroy; nulling the field prevents later
        // use of the destroyed WebView.
        super.onDestroy();
        if (mWebView != null) {
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.clearView();
            mWebView.destroy();
            mWebView = null;
        }
    }

    //계좌이체 결과전달 데이터 입력
    private String makeBankPayData(String data) {
        // Splits the decoded query into key=value pairs. The limit of 2 keeps '=' inside values,
        // and pairs without '=' throw and are skipped. Duplicate keys keep the last value. For
        // example, "amount=1000&user_key=k=1&x" yields amount=1000 and user_key="k=1", with x
        // dropped.
        String[] tmp = data.split("&");

        int i=0;
        HashMap<String, String> map = new HashMap<String, String>();
        for(i=0; i<tmp.length; i++){
            try{
                String[] chk = tmp[i].split("=", 2);
                map.put(chk[0], chk[1]);
            }catch(Exception e){

            }
        }
        //요청정보필드 전달
        StringBuffer reqBuffer = new StringBuffer();
        BANK_TID = map.get("user_key");
        // The output starts with '&', and values are not re-encoded. A missing key appears as the
        // literal text null, for example "&firm_name=null". callbackparam1 and callbackparam3 are
        // always "nothing".
        reqBuffer.append("&firm_name="+map.get("firm_name"));//업체명
        reqBuffer.append("&amount="+map.get("amount"));//결제금액
        reqBuffer.append("&serial_no="+map.get("serial_no"));//일련번호
        reqBuffer.append("&approve_no="+map.get("approve_no"));//승인번호
        reqBuffer.append("&receipt_yn="+map.get("receipt_yn"));//현금영수증발행여부
        reqBuffer.append("&user_key="+map.get("user_key"));//사용자구분키
        reqBuffer.append("&callbackparam1="+"nothing");//가맹점파라미터1
        reqBuffer.append("&callbackparam2="+map.get("callbackparam2"));//가맹점파라미터2
        reqBuffer.append("&callbackparam3="+"nothing");//가맹점파라미터3

        return reqBuffer.toString();
    }

}
