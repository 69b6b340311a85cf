/*
 * Runs the app's main screen: a five-tab bottom bar whose layouts all route through onClick into
 * replace, which creates each tab's fragment on first use, switches fragments with hide/show
 * transactions and animates the tab icon. onCreate restores a tab index saved in preferences and
 * opens three local databases that onDestroy closes. It may show a permission info dialog and the
 * Android 13 notification prompt. It then either runs a pending scheme URL or walks a chain of
 * startup popups (gift, satisfaction, age, intro banner), in which each step's server response
 * decides whether the next step runs. Static fields expose the live instance and its loading
 * dialog, and several preference keys are read and then cleared so their effect happens once.
 */
package com.belvotia.app.sssd.activity.body;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationManagerCompat;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.appsflyer.AppsFlyerLib;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.dialog.GiftArrivalPopup;
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.dialog.temp.ClassMatchBottomDialog;
import com.belvotia.app.sssd.dialog.temp.HowClassBottomDialog;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.chat.ChattingListFragment;
import com.belvotia.app.sssd.fragments.home.main.ClassMapNewFragment;
import com.belvotia.app.sssd.fragments.home.main.HomeMainFragment;
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment;
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.fragments.search.SearchMainFragment;
import com.belvotia.app.sssd.fragments.search.SearchRecentKeywordDB;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.manager.SssdAppUpdateManager;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.service.MyFirebaseMessagingService;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.DateUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.views.SLoadingDialog;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

/**
 * Registered as the click listener for all five tab layouts in initBottomNavigation, so every tab
 * change, including programmatic performClick calls from onTabClick, onBackPressed and
 * checkAndMoveUrl, arrives through onClick.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Tab positions, not view ids. onTabClick and checkAndMoveUrl take these values, and onCreate
     * translates a stored position into the matching layout id before calling replace.
     */
    public static final int TAB_MAIN = 0;
    public static final int TAB_CLASSREVIEW = 1;
    public static final int TAB_STORE = 2;
    public static final int TAB_CHAT = 3;
    public static final int TAB_MYPAGE = 4;

    /**
     * Intent extra key read by schemeCheckHandler shortly after creation.
     */
    public static final String SCHEME_URL = "SCHEME_URL";

    /**
     * Assigned in onStart rather than onCreate, so getMainActivity returns null until the first
     * onStart. onDestroy clears it only while it still refers to the instance being destroyed.
     */
    private static MainActivity mainActivity;
    /**
     * Recreated for each activity in onCreate. It is static so showLoadingDlg and
     * dismissLoadingDlg can be called without an instance; both do nothing while it is null.
     */
    private static SLoadingDialog loadingDialog;

    LinearLayout bottom_navigation;
    RelativeLayout layoutLetsTogether, layoutHome, layoutChatting, layoutMYPage;
    public RelativeLayout layoutClassHome;

    ImageView imgHome, imgChatting, imgLetsTogether, imgChattingDot, imgMYPage, imgClassHome;
    TextView textViewHome, textViewStore, textViewChatting, textViewMyHome, textViewHomeClass;

    private HomeMainFragment mHomeFragment;
    private ChattingListFragment mChattingListFragment;
    private ClassMapNewFragment mClassMapNewFragment;

    private SearchMainFragment mSearchMainFragment;

    /**
     * When true at onCreate, the startup popup chain stops right after the update and login
     * checks.
     */
    public static boolean sbPayment;
    private MyPageNewFragment mMyPageNewFragment;
    private AnimationDrawable mTabAnim;
    /**
     * Fragment currently shown in the container. replace hides it when showing a different one and
     * then points it at the new fragment.
     */
    private BaseFragment activeFragment;

    private RequestCommon mRequestCommon;

    /**
     * Only the first fragment created in this activity delays its tab animation, by 1500 ms; later
     * creations start it at once.
     */
    private boolean mbFirstLoading = false;
    private EventBannerDialog mEventBannerDialog;

    /**
     * Sent with a 200 ms delay from onCreate. It reads the SCHEME_URL extra of the launching
     * intent and, when present, hands the parsed Uri to SchemeParser. Returning false marks the
     * message as not fully handled by the callback.
     */
    private Handler schemeCheckHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            Intent schemeIntent = getIntent();
            String schemeStr = schemeIntent.getStringExtra(SCHEME_URL);

            if (schemeStr != null) {
                Uri uri = Uri.parse(schemeStr);
                SchemeParser.parseAndRunFromActivity(MainActivity.this, uri);
            }
            return false;
        }
    });

    /**
     * Stores the message object under the store-button preference key and fades the new-spot image
     * to alpha 0 over 1000 ms. Any exception, such as a missing view, is swallowed.
     */
    private Handler storeTostShowHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            try {
                Pref.save(MainActivity.this, "KEY_STR_STORE_NEW_BTN", message.obj);

                ImageView mImgNewSpot;
                mImgNewSpot = findViewById(R.id.img_store_new_button);
                mImgNewSpot.animate().setDuration(1000);
                mImgNewSpot.animate().alpha(0f);
            } catch (Exception e) {
            }

            return false;
        }
    });

    /**
     * Set while an intro banner was just shown and reset 500 ms later, so overlapping calls to
     * checkIntroBanner from different popup-chain paths show only one banner.
     */
    public boolean mbShowIntroBanner = false;
    private long lastClickTime = 0;
    /**
     * Read by onBackPressed: only when it equals TAB_MAIN does back count toward exiting.
     */
    private int lastTabPostion = TAB_MAIN;
    /**
     * Target of the most recent replace call; isCurrentFragment and onActivityResult compare
     * against it.
     */
    public BaseFragment newFragment = null;


    /**
     * Returns the instance stored in onStart, or null before then and after this instance's
     * onDestroy.
     */
    public static MainActivity getMainActivity() {
        return mainActivity;
    }

    /**
     * Static entry for other code to refresh the unread-chat dot; it is a no-op while no instance
     * is registered.
     */
    public static void updateChatBadge() {
        if (mainActivity != null) {
            mainActivity.checkChatMessageBadge();
        }
    }

    /**
     * Dismisses first and then shows only if not showing, so a dialog already on screen is reshown
     * rather than left as is. Any exception from dismiss or show is only logged.
     */
    public static void showLoadingDlg() {

        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();
                if (!loadingDialog.isShowing())
                    loadingDialog.show();
            } catch (Exception e) {
                LogUtil.LogD("loading exception : " + e.toString());
            }
        }
    }

    /**
     * Safe to call at any time: a null dialog is skipped and exceptions are swallowed.
     */
    public static void dismissLoadingDlg() {
        try {
            if (loadingDialog != null)
                loadingDialog.dismiss();
        } catch (Exception e) {
        }
    }

    Toast toast;
    long backKeyPressedTime;

    /**
     * Double-press-to-exit on the home tab. Example: first press at t=10000 ms stores the time and
     * shows a toast; a second press at t=11500 is within 10000+2000, so the activity finishes and
     * the toast is cancelled. A press at t=12500 instead restarts the window.
     */
    @Override
    public void onBackPressed() {

        if (lastTabPostion == TAB_MAIN) {
            // backKeyPressedTime starts at 0, so the very first press always takes this branch and
            // the toast exists before the else branch can cancel it.
            if (System.currentTimeMillis() > backKeyPressedTime + 2000)
            {
                backKeyPressedTime = System.currentTimeMillis();
                String onePressMessage = getResources().getString(R.string.toast_backpressed_app_exit);
                toast = Toast.makeText(this, onePressMessage, Toast.LENGTH_SHORT);
                toast.show();
                return;
            } else if (System.currentTimeMillis() <= backKeyPressedTime + 2000) {
                super.onBackPressed();
                toast.cancel();
            }
        } else {
            // On any other tab, back returns to the home tab through its click handler instead of
            // leaving.
            layoutHome.performClick();
        }
    }

    /**
     * Refreshes the chat badge each time the screen becomes visible and registers this instance as
     * the static one.
     */
    @Override
    protected void onStart() {
        super.onStart();
        checkChatMessageBadge();
        mainActivity = this;
    }

    /**
     * Sets a white status and navigation bar with dark icons; all three version branches apply the
     * same flags and colors. Exceptions are swallowed so theming never blocks a tab switch.
     */
    private void setDefaultTheme() {
        try {
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
                if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.R) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    getWindow().setStatusBarColor(Color.WHITE);
                    getWindow().setNavigationBarColor(Color.WHITE);
                } else if (android.os.Build.VERSION.SDK_INT == android.os.Build.VERSION_CODES.O) {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    getWindow().setStatusBarColor(Color.WHITE);
                    getWindow().setNavigationBarColor(Color.WHITE);
                } else {
                    getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    getWindow().setStatusBarColor(Color.WHITE);
                    getWindow().setNavigationBarColor(Color.WHITE);
                }
            }
        } catch (Exception e) {

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Portrait is forced on every API level except 26, which is left unspecified.
        if (Build.VERSION.SDK_INT != Build.VERSION_CODES.O) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        setContentView(R.layout.activity_main);

        // Registers this instance with the application object; onDestroy unregisters it with null.
        SssdApplication.setMainActivity(this);

        // Only intents carrying extras are reported to the AppsFlyer SDK as push notification
        // data.
        if (getIntent().getExtras() != null) {
            AppsFlyerLib.getInstance().sendPushNotificationData(this);
        }

        mRequestCommon = new RequestCommon(this);
        // The loading dialog is bound to this activity's window, replacing any dialog left from a
        // previous instance.
        loadingDialog = new SLoadingDialog(this, getWindow());

        // The three databases are opened here and closed in onDestroy, so their users must run
        // between those two calls.
        RegionInfoBuilder.openDB(this);
        FavoriteClassCategoryInfoBuilder.openDB(this);
        SearchRecentKeywordDB.openDB(this);

        int iId = R.id.layoutHome;
        // Stored as a string tab position; Integer.valueOf throws NumberFormatException for a
        // non-numeric value. An absent value or an unknown number falls back to the home layout.
        String mainTabPosition = (String) Pref.load(this, "KEY_STR_MAIN_TAB_POSITION");
        if (mainTabPosition != null) {
            switch (Integer.valueOf(mainTabPosition)) {
                case TAB_CLASSREVIEW:
                    iId = R.id.layoutClassHome;
                    break;
                case TAB_STORE:
                    iId = R.id.layoutLetsTogether;
                    break;
                case TAB_CHAT:
                    iId = R.id.layoutChatting;
                    break;
                case TAB_MYPAGE:
                    iId = R.id.layoutMYPage;
                    break;
                case TAB_MAIN:
                default:
                    iId = R.id.layoutHome;
                    break;
            }
        }

        // Views must be bound before replace, which changes tab icons and text, and before the
        // chat badge check that follows.
        initBottomNavigation();
        replace(iId);
        onTabClick(iId);

        // The permission info dialog appears on every launch until its close button stores the
        // flag as true.
        boolean showPermissionInfo = (boolean) Pref.load(this, "KEY_BOOL_SHOW_PERMISSION_INFO");
        if (!showPermissionInfo) {
            showPermissionDialog();
        }
        checkChatMessageBadge();

        // Deferred by 200 ms so the intent's scheme runs after the initial fragment transaction
        // has been committed.
        schemeCheckHandler.sendEmptyMessageDelayed(0, 200);

        // android 13 이상에서 notification 허용 체크
        if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.TIRAMISU) {
            // 권한 체크 셋팅 시작
            boolean notificationCheck = NotificationManagerCompat.from(getApplication()).areNotificationsEnabled();
            // Prompts for POST_NOTIFICATIONS through TedPermission only when notifications are
            // currently disabled.
            if (!notificationCheck) {
                PermissionListener permissionlistener = new PermissionListener() {
                    @Override
                    public void onPermissionGranted() {
                    }

                    // A denial only dismisses the loading dialog; a grant does nothing extra.
                    @Override
                    public void onPermissionDenied(ArrayList<String> deniedPermissions) {
                        // 로딩창 dismiss
                        dismissLoadingDlg();
                    }
                };

                TedPermission.with(this)
                        .setPermissionListener(permissionlistener)
                        .setDeniedMessage("원할한 앱 사용을 위해서 권한을 동의해 주세요.")
                        .setPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
                        .check();
                // 권한 체크 셋팅 종료
            }
        }
        // The notification channel is created on every launch.
        MyFirebaseMessagingService.makeNotificationChannel(this);

        // A pending scheme URL saved in preferences replaces the whole popup chain. It is cleared
        // right after being read, so it runs only once.
        String schemeUrl = (String) Pref.load(this, "KEY_STR_SCHEME_URL");
        if (schemeUrl != null) {
            SssdApplication.isAlreadyShowUserEventPage = true;
            Uri uri = Uri.parse(schemeUrl);

            // A forced scheme route is tried first; only when it reports false is the same URL
            // parsed and run normally, with any exception ignored.
            boolean forceResult = SchemeParser.moveForceScheme(this, uri);
            Pref.save(this, "KEY_STR_SCHEME_URL", null);
            if (!forceResult) {
                try {
                    uri = Uri.parse(schemeUrl);
                    SchemeParser.parseAndRunFromActivity(this, uri);
                } catch (Exception e) {
                }
            }
        } else {
            // 강제 업데이트 확인
            SssdAppUpdateManager sssdappUpdateManager;
            sssdappUpdateManager = new SssdAppUpdateManager(this);
            // When the update manager reports a select update, nothing further runs on this
            // launch.
            if (sssdappUpdateManager.isSelectUpdate()) return;

            String userId = UserInfoManager.getUserId(getApplicationContext());
            // Without a stored user id, only the intro banner is considered, since the server
            // popups need a user id.
            if (userId == null) {
                // 이벤트 배너
                checkIntroBanner();
                return;
            }
            if (sbPayment) {
                return;
            }
            // checkGiftPopup returns true in every case, so onCreate stops here and the rest of
            // the chain (reply, age, banner) runs from the gift response handler in
            // reqCheckGiftPopup.
            if (checkGiftPopup()) {
                return;
            }

            if (checkReplyPopup()) {
                return;
            }
            if (checkAgePopup()) {
                return;
            }
            // 이벤트 배너

            checkIntroBanner();
        }
    }

    /**
     * 유저 트래킹 정보 전송
     */
    private void reqUserTrackingInfo(String strMid) {

        // Sent only for a logged-in user; the request is posted to the main server URL with the
        // given mid.
        String mUserUid = UserInfoManager.getUserId(getApplicationContext());
        if (mUserUid != null) {
            Request.ReqUserTrackingInfo mUserTrackingInfoReq = new Request.ReqUserTrackingInfo();
            mUserTrackingInfoReq.userId = mUserUid;
            mUserTrackingInfoReq.mid = strMid;

            // A null handler means the response is not processed here.
            new SendRequest().send(ServerList.URL_APP_MAIN, mUserTrackingInfoReq, null);
        }
    }

    /**
     * Returns true only after sending the user-info request, which then continues the chain
     * itself. It returns false, letting the caller go on to the banner, when a birth date is
     * stored, the age-input flag is set, the shown count is above 2, or the last shown time is
     * under 7 days ago.
     */
    private boolean checkAgePopup() {

        //유저 정보가 입력되지 않았으면
        String birth = (String) Pref.load(getApplicationContext(), "KEY_STR_USER_BIRTH");
        boolean birthInput = (boolean) Pref.load(getApplicationContext(), "KEY_BOOL_USER_AGE_INPUT");
        if (birth != null || birthInput) {
            return false;
        }
        int popupShowCnt = (int) Pref.load(getApplicationContext(), "KEY_INTEGER_USER_AGE_POPUP_COUNT");
        // Counts 0, 1 and 2 still allow the popup; 3 or more stop it.
        if (popupShowCnt > 2) {
            return false;
        }
        long showPopupTime = (long) Pref.load(getApplicationContext(), "KEY_LONG_USER_AGE_INPUT_TIME");
        long curTime = System.currentTimeMillis();

        // Example: if DateUtils.differDay reports 3 days since the stored time, 3 < 7 and the
        // popup is skipped; at 7 or more it is requested.
        int diffDay = DateUtils.differDay(curTime, showPopupTime);
        if (diffDay < 7) {
            return false;
        }

        reqCheckAndShowUserInfoPopup();
        return true;
    }

    /**
     * Compares by equals with the latest replace target; either side being null gives false.
     */
    public boolean isCurrentFragment(Fragment f) {
        return newFragment != null && f != null && f.equals(newFragment);
    }

    /**
     * Starts the async gift check and reports it as handled regardless of the outcome.
     */
    private boolean checkGiftPopup() {
        reqCheckGiftPopup();
        return true;
    }

    /**
     * Asks the server about a satisfaction popup when DateUtils.differDay reports at least one day
     * since the time saved in reqCheckAndShowSatisfactionPopup.
     */
    private boolean checkReplyPopup() {

        long showPopupTime = (long) Pref.load(getApplicationContext(), "KEY_LONG_TODAY_SATISFACTION_TIME");

        long curTime = System.currentTimeMillis();

        int diffDay = DateUtils.differDay(curTime, showPopupTime);
        // Returning true stops the caller's chain; the request's handler then continues with the
        // age popup or the banner.
        if (diffDay > 0) {
            reqCheckAndShowSatisfactionPopup();
            return true;
        }

        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 선물 정보 확인
     */
    private void reqCheckGiftPopup() {

        // With an empty user id the method returns without a request, so no later popup in the
        // chain runs either.
        String userId = UserInfoManager.getUserId(getApplicationContext());
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqIsShowGiftCardPopup reqReq = new Request.ReqIsShowGiftCardPopup();
        reqReq.userId = userId;
        new SendRequest().send(ServerList.URL_APP_MAIN, reqReq, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // A valid response shows the gift arrival popup. Any other outcome, including a
                // null message or object, falls through to the reply, age and banner steps in
                // order.
                if (msg != null) {
                    Response.ReceivedGiftBoxInfoRes res = (Response.ReceivedGiftBoxInfoRes) msg.obj;
                    if (res != null && Const.isResponseValidate(res.result)) {
                        GiftArrivalPopup popup = new GiftArrivalPopup(MainActivity.this);
                        popup.setTitle(res.titleMsg);
                        // Completing the popup opens the gift detail screen for the payment index
                        // from the response.
                        popup.setOnComeplteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                SingleFragmentActivity.startGiftDetail(MainActivity.this, res.paymentIdx, false, false);
                            }
                        });
                        popup.show();
                    } else {
                        // Each step that starts a popup or request returns true and ends this
                        // path, so at most one of reply, age or banner is started here.
                        if (checkReplyPopup()) {
                            return;
                        }
                        if (checkAgePopup()) {
                            return;
                        }

                        checkIntroBanner();
                    }
                } else {
                    if (checkReplyPopup()) {
                        return;
                    }
                    if (checkAgePopup()) {
                        return;
                    }

                    checkIntroBanner();
                }
            }
        });
    }

    /**
     * Shows a bottom dialog asking about a class tied to a payment index. Both the item selection
     * and the callback continue through requestReplyPossible with the same payment and title.
     */
    private void reqCheckAndShowSatisfactionPopup() {

        String userId = UserInfoManager.getUserId(getApplicationContext());
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqCheckAndShowSatisfactionPopup mReq = new Request.ReqCheckAndShowSatisfactionPopup();
        mReq.userId = userId;

        new SendRequest().send(ServerList.URL_APP_MAIN, mReq, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Response.ResPossibleSatisfacionReply res = (Response.ResPossibleSatisfacionReply) msg.obj;
                    if (res != null && Const.isResponseValidate(res.result)) {
                        final String title = res.titleMsg;
                        final int paymentIdx = res.paymentIdx;

                        final HowClassBottomDialog dialog = new HowClassBottomDialog(MainActivity.this, title, paymentIdx);
                        // A selected radio item arrives as a String and is passed on as the chosen
                        // answer.
                        dialog.setOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClicked(Object item) {
                                String selectRadioItem = (String) item;
                                requestReplyPossible(paymentIdx, title, selectRadioItem, dialog);
                            }
                        });
                        // The callback path passes null as the chosen answer.
                        dialog.setOnCallBackListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                requestReplyPossible(paymentIdx, title, null, dialog);
                            }
                        });
                        dialog.show();
                    } else {
                        // Without a satisfaction popup, the age popup is tried and the banner is
                        // shown only if the age step did not start.
                        if (!checkAgePopup()) {
                            checkIntroBanner();
                        }
                    }

                } else {
                    if (!checkAgePopup()) {
                        checkIntroBanner();
                    }
                }
                // Saved after every response, including a null message, so checkReplyPopup does
                // not ask again until a day has passed.
                Pref.save(getApplicationContext(), "KEY_LONG_TODAY_SATISFACTION_TIME", System.currentTimeMillis());
            }
        });
    }

    /**
     * Checks whether a reply can be written for the payment. A valid result closes the dialog and
     * opens the reply screen; a failed result with a server message closes it and shows that
     * message. A null response or a failure without a message leaves the dialog open.
     */
    private void requestReplyPossible(final int paymentIdx, final String title, final String selectRadioItem, final HowClassBottomDialog dialog) {

        mRequestCommon.requestReplyPossibleCheck(paymentIdx, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes) msg.obj;
                    if (res != null) {
                        if (Const.isResponseValidate(res.result)) {
                            // -1 is passed as the class index when the response carries no reply
                            // info.
                            int classIdx = -1;
                            if (res.replyInfo != null) {
                                classIdx = res.replyInfo.classIdx;
                            }
                            if (dialog != null)
                                dialog.dismiss();

                            // The listener turns a popup request from the reply screen into an
                            // event banner popup, passing the image and link both directly and in
                            // a bundle.
                            SingleFragmentActivity.startWriteClassReply(MainActivity.this, classIdx, "C", paymentIdx, title, selectRadioItem, null, new OnPopupShowListener() {
                                @Override
                                public void onPopupShow(String type, String imageUrl, String linkUrl) {
                                    Bundle param = new Bundle();
                                    param.putString("link_url", linkUrl);
                                    param.putString("image_url", imageUrl);

                                    Const.showEventBannerPopup(MainActivity.this, imageUrl, linkUrl, param);
                                }
                            });

                        } else if (res.message != null) {
                            if (dialog != null)
                                dialog.dismiss();
                            // The popup uses the static instance, which is this activity while it
                            // is started.
                            CommonCenterPopup popup = new CommonCenterPopup(MainActivity.getMainActivity());
                            popup.setTitle(getResources().getText(R.string.title_for_write_reply).toString());
                            popup.setDescription(res.message);
                            popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                            popup.show();
                        }
                    }
                }
            }
        });
    }


    /**
     * Asks the server whether to show the class-match dialog. A result of exactly "s" shows it;
     * any other result stores the age-input flag so checkAgePopup stops asking, then the banner
     * step runs.
     */
    private void reqCheckAndShowUserInfoPopup() {

        String mUserUid = UserInfoManager.getUserId(getApplicationContext());
        // Without a user id there is nothing to ask, so the chain continues straight to the
        // banner.
        if (mUserUid == null) {

            checkIntroBanner();
            return;
        }

        Request.ReqCheckAndShowUserInfoPopup mReq = new Request.ReqCheckAndShowUserInfoPopup();
        mReq.userId = mUserUid;

        new SendRequest().send(ServerList.URL_APP_MAIN, mReq, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    if (res != null && res.result != null && res.result.equals("s")) {
                        if (MainActivity.this != null) {
                            ClassMatchBottomDialog dialog = null;
                            dialog = new ClassMatchBottomDialog(MainActivity.this);
                            dialog.show();
                        }
                    } else {
                        // 입력 하지 않으면 더이상 안보이게 처리함.
                        Pref.save(getApplicationContext(), "KEY_BOOL_USER_AGE_INPUT", true);
                        checkIntroBanner();
                    }
                } else {
                    // A null message does not store the flag, so the age popup can be requested
                    // again on a later launch.
                    checkIntroBanner();
                }
            }
        });
    }

    /**
     * Shows the dot over the chat tab when ChattingListFragment reports an unread message and
     * hides it otherwise; imgChattingDot must already be bound by initBottomNavigation.
     */
    private void checkChatMessageBadge() {
        // 채팅 안읽은 메시지 여부 체크
        if (ChattingListFragment.isExistNotReadChatMessage(MainActivity.this)) {
            Const.visible(imgChattingDot);
        } else {
            imgChattingDot.setVisibility(View.GONE);
            Const.gone(imgChattingDot);
        }
    }

    /**
     * Sets SendRequest.isReturn to true while the dialog is up and back to false when it is
     * closed.
     */
    private void showPermissionDialog() {
        SendRequest.isReturn = true;
        final Dialog dlg = new Dialog(this, R.style.dialog);
        View view = LayoutInflater.from(this).inflate(R.layout.fragment_permission_info, null);
        view.findViewById(R.id.btnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Pref.save(MainActivity.this, "KEY_BOOL_SHOW_PERMISSION_INFO", true);
                dlg.dismiss();
                SendRequest.isReturn = false;
            }
        });
        dlg.setContentView(view);
        dlg.show();
        // Not cancelable, so back or an outside touch cannot close it; only the close button does,
        // and it also saves the flag that stops onCreate from showing it again.
        dlg.setCancelable(false);
    }

    // 인트로 이벤트 배너 표시
    private void checkIntroBanner() {
        // Both banner URLs must be stored in preferences; if either is missing nothing is shown.
        String imgUrl, linkUrl;
        linkUrl = (String) Pref.load(this, "KEY_STR_INTROBANNER_LINK_URL");
        imgUrl = (String) Pref.load(this, "KEY_STR_INTROBANNER_IMG_URL");
        if (linkUrl == null || imgUrl == null) {
            return;
        }

        // Today is formatted as yyyyMMdd in the default time zone; a banner already recorded for
        // the same string is not shown again that day.
        String curDate = new SimpleDateFormat("yyyyMMdd", Locale.KOREA).format(Calendar.getInstance().getTime());
        String lastDate = (String) Pref.load(this, "KEY_STR_INTROBANNER_SHOW_DATE");
        // 오늘 본적 있으면 다시 보여주지 않도록 하기 위해
        if (curDate.equals(lastDate)) {
            return;
        }
        // Blocks a second call within the 500 ms after a banner was shown.
        if (mbShowIntroBanner) {
            return;
        }

        // A finishing activity cannot show a dialog, so the banner is skipped then.
        if (!isFinishing()) {
            mbShowIntroBanner = true;
            // Any earlier banner still on screen is dismissed before a new dialog replaces the
            // reference.
            if (mEventBannerDialog != null && mEventBannerDialog.isShowing()) {
                mEventBannerDialog.dismiss();
            }
            mEventBannerDialog = new EventBannerDialog(this, EventBannerDialog.BANNER_TYPE_EVENT);
            // A tapped banner link goes through checkAndMoveUrl, which may switch tabs instead of
            // opening a scheme.
            mEventBannerDialog.setBannerLinkClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object item) {
                    String link = (String) item;
                    if (link != null) {
                        checkAndMoveUrl(link);
                    }
                }
            });
            mEventBannerDialog.show();

            try {
                Handler mhandler = new Handler();
                // Clears the guard after 500 ms so a later call, for example after onResume paths,
                // can show the banner again if the date check allows.
                mhandler.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mbShowIntroBanner = false;
                    }
                }, 500);

            } catch (Exception e) {
            }
        }
    }

    /**
     * Maps a tab position to a click on its layout, which runs onClick and replace; an unknown
     * position does nothing.
     */
    public void onTabClick(int tabIndex) {

        if (tabIndex == TAB_MAIN) {
            layoutHome.performClick();
        } else if (tabIndex == TAB_STORE) {
            layoutLetsTogether.performClick();
        } else if (tabIndex == TAB_CHAT) {
            layoutChatting.performClick();
        } else if (tabIndex == TAB_MYPAGE) {
            layoutMYPage.performClick();
        } else if (tabIndex == TAB_CLASSREVIEW) {
            layoutClassHome.performClick();
        }
    }

    /**
     * Uses the same mapping as the one-argument form.
     */
    public void onTabClick(int tabIndex, boolean forceUpdate) {

        if (tabIndex == TAB_MAIN) {
            layoutHome.performClick();
        } else if (tabIndex == TAB_STORE) {
            layoutLetsTogether.performClick();
        } else if (tabIndex == TAB_CHAT) {
            layoutChatting.performClick();
        } else if (tabIndex == TAB_MYPAGE) {
            layoutMYPage.performClick();
        } else if (tabIndex == TAB_CLASSREVIEW) {
            layoutClassHome.performClick();
        }
    }

    /**
     * Asks SchemeParser for a main tab position for the URL.
     */
    private void checkAndMoveUrl(String url) {
        Uri uri = Uri.parse(url);
        int tabIdx = SchemeParser.getMainTabPosition(this, uri);

        // A positive position clicks that tab's layout; zero or a negative result hands the Uri to
        // SchemeParser to run instead.
        if (tabIdx > 0) {
            if (tabIdx == TAB_MAIN) {
                layoutHome.performClick();
            } else if (tabIdx == TAB_STORE) {
                layoutLetsTogether.performClick();
            } else if (tabIdx == TAB_CHAT) {
                layoutChatting.performClick();
            } else if (tabIdx == TAB_MYPAGE) {
                layoutMYPage.performClick();
            } else if (tabIdx == TAB_CLASSREVIEW) {
                layoutClassHome.performClick();
            }
        } else {
            SchemeParser.parseAndRunFromActivity(this, uri);
        }
    }

    /**
     * Dismissing the banner before super.onDestroy avoids a dialog outliving its activity window.
     */
    @Override
    protected void onDestroy() {
        if (mEventBannerDialog != null) {
            mEventBannerDialog.dismiss();
        }
        super.onDestroy();

        // Clears the tab-index and open-filter keys so they do not carry over to the next
        // instance.
        Pref.save(getApplicationContext(), "key_str_suggest_manage_tab_index", null);
        Pref.save(getApplicationContext(), "KEY_STR_OPEN_FILTER", null);

        SssdApplication.setMainActivity(null);
        // Only clears the statics if they still belong to this instance, so a newer MainActivity
        // that already ran onStart keeps its references.
        if (mainActivity == this) {
            mainActivity = null;
            loadingDialog = null;
        }

        // Closes the databases opened in onCreate and releases this activity's pending HTTP work.
        RegionInfoBuilder.closeDB();
        FavoriteClassCategoryInfoBuilder.closeDB();
        SearchRecentKeywordDB.closeDB();
        if(mRequestCommon != null) {
            mRequestCommon.releaseAllHttp();
        }
    }

    /**
     * Every tab click first sets the bar's icons and label colors and then swaps the fragment.
     */
    @Override
    public void onClick(View v) {
        lastClickTime = SystemClock.elapsedRealtime();
        setBottomNavigation(v);
        replace(v.getId());
    }

    /**
     * The casts assume each id in activity_main is the stated view type; a mismatch throws
     * ClassCastException here.
     */
    private void initBottomNavigation() {
        bottom_navigation = (LinearLayout) findViewById(R.id.bottom_navigation);

        layoutHome = (RelativeLayout) findViewById(R.id.layoutHome);
        layoutChatting = (RelativeLayout) findViewById(R.id.layoutChatting);
        layoutLetsTogether = (RelativeLayout) findViewById(R.id.layoutLetsTogether);
        layoutMYPage = (RelativeLayout) findViewById(R.id.layoutMYPage);
        layoutClassHome = (RelativeLayout) findViewById(R.id.layoutClassHome);

        imgHome = (ImageView) findViewById(R.id.imgHome);
        imgLetsTogether = (ImageView) findViewById(R.id.imgLetsTogether);
        imgChatting = (ImageView) findViewById(R.id.imgChatting);
        imgChattingDot = (ImageView) findViewById(R.id.imgChattingDot);
        imgMYPage = (ImageView) findViewById(R.id.imgMYPage);
        imgClassHome = (ImageView) findViewById(R.id.imgClassHome);

        textViewHome = (TextView) findViewById(R.id.textViewHome);
        textViewStore = (TextView) findViewById(R.id.textViewStore);
        textViewChatting = (TextView) findViewById(R.id.textViewChatting);
        textViewMyHome = (TextView) findViewById(R.id.textViewMyHome);
        textViewHomeClass = (TextView) findViewById(R.id.textViewHomeClass);

        layoutHome.setOnClickListener(this);
        layoutLetsTogether.setOnClickListener(this);
        layoutChatting.setOnClickListener(this);
        layoutMYPage.setOnClickListener(this);
        layoutClassHome.setOnClickListener(this);
    }

    /**
     * Returns all five labels to gray and all icons to their static off images; replace then
     * highlights the chosen tab.
     */
    private void resetBottomTextColor() {
        textViewHome.setTextColor(getResources().getColor(R.color.color_gray_1));
        textViewStore.setTextColor(getResources().getColor(R.color.color_gray_1));
        textViewChatting.setTextColor(getResources().getColor(R.color.color_gray_1));
        textViewMyHome.setTextColor(getResources().getColor(R.color.color_gray_1));
        textViewHomeClass.setTextColor(getResources().getColor(R.color.color_gray_1));

        imgHome.setBackgroundResource(R.mipmap.main_menu_home_off);
        imgClassHome.setBackgroundResource(R.mipmap.main_menu_place_off);
        imgLetsTogether.setBackgroundResource(R.mipmap.main_menu_search_off);
        imgChatting.setBackgroundResource(R.mipmap.main_menu_chat_off);
        imgMYPage.setBackgroundResource(R.mipmap.main_menu_mypage_off);
    }


    /**
     * Gives every icon its animated background, then resetBottomTextColor restores the off images
     * and gray labels, and the chosen tab's label is turned black.
     */
    private void setBottomNavigation(View v) {

        imgHome.setBackgroundResource(R.drawable.home_loading);
        imgClassHome.setBackgroundResource(R.drawable.place_loading);
        imgLetsTogether.setBackgroundResource(R.drawable.search_loading);
        imgChatting.setBackgroundResource(R.drawable.chat_loading);
        imgMYPage.setBackgroundResource(R.drawable.mypage_loading);

        resetBottomTextColor();
        switch (v.getId()) {
            case R.id.layoutHome:
                textViewHome.setTextColor(getResources().getColor(R.color.color_black_2));
                break;
            case R.id.layoutClassHome:
                textViewHomeClass.setTextColor(getResources().getColor(R.color.color_black_2));
                break;
            case R.id.layoutLetsTogether:
                textViewStore.setTextColor(getResources().getColor(R.color.color_black_2));
                break;
            case R.id.layoutChatting:
                textViewChatting.setTextColor(getResources().getColor(R.color.color_black_2));
                break;
            case R.id.layoutMYPage:
                textViewMyHome.setTextColor(getResources().getColor(R.color.color_black_2));
                break;
        }

    }

    /**
     * Result code 10000 with RESULT_OK refreshes the My Page theme only when My Page is the
     * current replace target.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            if (requestCode == 10000) {
                if (mMyPageNewFragment != null && newFragment instanceof MyPageNewFragment) {
                    ((MyPageNewFragment) newFragment).updateTheme();
                }
            }
        }
    }

    /**
     * True when the current replace call had to create the fragment, which means it must be added
     * rather than just shown.
     */
    private boolean mbCreatefragment = false;
    private boolean mbShowFilter = false;

    /**
     * Starts whichever tab animation replace last stored; created on the main thread, so messages
     * sent from worker threads still run start there.
     */
    private Handler mTabAnimHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (mTabAnim != null) {
                mTabAnim.start();
            }

        }
    };

    /**
     * Switches to the tab for the given layout id. Each id must be one of the five layouts, or
     * newFragment must already be set, or the later getClass call throws NullPointerException.
     * Reselecting the current tab refreshes it without a transaction.
     */
    private void replace(int iId) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Both flags reset per call so a value from the previous switch cannot leak into this one.
        mbCreatefragment = false;
        mTabAnim = null;
        resetBottomTextColor();

        // Home UI updates are stopped before every switch and restarted only when the home tab is
        // chosen again.
        if (mHomeFragment != null) {
            mHomeFragment.updateUiStop();
        }

        switch (iId) {
            case R.id.layoutMYPage:
                Analytics.send(getApplicationContext(), "navigation_mypage", "");
                lastTabPostion = TAB_MYPAGE;
                if (mMyPageNewFragment == null) {
                    mMyPageNewFragment = new MyPageNewFragment();
                    mbCreatefragment = true;
                }
                newFragment = mMyPageNewFragment;

                imgMYPage.setBackgroundResource(R.drawable.mypage_loading);
                // The cast requires the drawable resource to be an animation list; another
                // drawable type throws ClassCastException.
                mTabAnim = (AnimationDrawable) imgMYPage.getBackground();

                textViewMyHome.setTextColor(getResources().getColor(R.color.color_black_2));
                break;
            case R.id.layoutLetsTogether:
                Analytics.send(getApplicationContext(), "navigation_store", "");
                lastTabPostion = 1;
                if (mSearchMainFragment == null) {
                    mSearchMainFragment = new SearchMainFragment();
                    mbCreatefragment = true;
                }
                newFragment = mSearchMainFragment;
                imgLetsTogether.setBackgroundResource(R.drawable.search_loading);

                mTabAnim = (AnimationDrawable) imgLetsTogether.getBackground();

                textViewStore.setTextColor(getResources().getColor(R.color.color_black_2));
                break;
            case R.id.layoutHome:
                Analytics.send(getApplicationContext(), "navigation_class", "");
                lastTabPostion = TAB_MAIN;

                if (mHomeFragment == null) {
                    mHomeFragment = new HomeMainFragment();
                    mbCreatefragment = true;
                }

                imgHome.setBackgroundResource(R.drawable.home_loading);
                mTabAnim = (AnimationDrawable) imgHome.getBackground();
                newFragment = mHomeFragment;

                textViewHome.setTextColor(getResources().getColor(R.color.color_black_2));
                if (mHomeFragment != null) {
                    mHomeFragment.updateUiPlay();
                }
                break;
            case R.id.layoutClassHome:
                Analytics.send(getApplicationContext(), "navigation_kit", "");
                lastTabPostion = 2;
                if (mClassMapNewFragment == null) {
                    mClassMapNewFragment = new ClassMapNewFragment();
                    mbCreatefragment = true;
                }
                imgClassHome.setBackgroundResource(R.drawable.place_loading);
                if (imgClassHome != null) {
                    mTabAnim = (AnimationDrawable) imgClassHome.getBackground();
                }
                newFragment = mClassMapNewFragment;

                textViewHomeClass.setTextColor(getResources().getColor(R.color.color_black_2));
                break;
            case R.id.layoutChatting:
                Analytics.send(getApplicationContext(), "navigation_chat", "");
                lastTabPostion = TAB_CHAT;
                if (mChattingListFragment == null) {
                    mChattingListFragment = new ChattingListFragment();
                    mbCreatefragment = true;
                }

                textViewChatting.setTextColor(getResources().getColor(R.color.color_black_2));
                newFragment = mChattingListFragment;

                imgChatting.setBackgroundResource(R.drawable.chat_loading);
                mTabAnim = (AnimationDrawable) imgChatting.getBackground();
                break;
            default:
                break;
        }

        // A stored tab position means this call comes from onCreate restoring a saved tab. It is
        // cleared as soon as it is read, so it is applied only once and later calls see null.
        String strMainTabPosition = (String) Pref.load(this, "KEY_STR_MAIN_TAB_POSITION");
        if (strMainTabPosition != null) {
            Pref.save(this, "KEY_STR_MAIN_TAB_POSITION", null);
            // On a restored class-map tab with an open-filter key and an existing fragment, the
            // filter opens 250 ms later, after the show transaction.
            if (newFragment instanceof ClassMapNewFragment) {
                String filter = (String) Pref.load(this, "KEY_STR_OPEN_FILTER");
                if (filter != null && mbCreatefragment == false) {
                    Handler mhandler = new Handler();
                    mhandler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // newFragment is read when the runnable fires, so it may differ from
                            // the fragment that scheduled it.
                            if (newFragment == null) {
                                return;
                            }
                            ((ClassMapNewFragment) newFragment).showOpenFilter();
                        }
                    }, 250);
                    activeFragment = newFragment;
                    mbCreatefragment = false;
                }
            } else {
                activeFragment = newFragment;
                // Onto the restore path from onCreate, activeFragment already equals newFragment,
                // so the transaction below adds it and then hides and shows that same fragment,
                // leaving it visible.
                mbCreatefragment = true;
            }
        }
        if (activeFragment != null && newFragment != null) {
            if (strMainTabPosition == null) {
                // Same tab tapped again: the fragment refreshes its view, its icon gets the static
                // first frame, and the method returns without a transaction or animation message.
                if (activeFragment == newFragment) {
                    newFragment.updateView();
                    if (newFragment instanceof HomeMainFragment) {
                        imgHome.setBackgroundResource(R.mipmap.home1);
                    } else if (newFragment instanceof ClassMapNewFragment) {
                        imgClassHome.setBackgroundResource(R.mipmap.place1);
                    } else if (newFragment instanceof SearchMainFragment) {
                        imgLetsTogether.setBackgroundResource(R.mipmap.search1);
                    } else if (newFragment instanceof ChattingListFragment) {
                        imgChatting.setBackgroundResource(R.mipmap.chat1);
                    } else if (newFragment instanceof MyPageNewFragment) {
                        imgMYPage.setBackgroundResource(R.mipmap.mypage1);
                    }
                    return;
                }
            } else {
                // Restore path: the chosen tab gets its static first-frame icon and the stored
                // position is cleared again.
                if (newFragment instanceof HomeMainFragment) {
                    imgHome.setBackgroundResource(R.mipmap.home1);
                } else if (newFragment instanceof ClassMapNewFragment) {
                    imgClassHome.setBackgroundResource(R.mipmap.place1);
                } else if (newFragment instanceof SearchMainFragment) {
                    imgLetsTogether.setBackgroundResource(R.mipmap.search1);
                } else if (newFragment instanceof ChattingListFragment) {
                    imgChatting.setBackgroundResource(R.mipmap.chat1);
                } else if (newFragment instanceof MyPageNewFragment) {
                    imgMYPage.setBackgroundResource(R.mipmap.mypage1);
                }
                Pref.save(this, "KEY_STR_MAIN_TAB_POSITION", null);
            }
        }

        // The tag is the fragment's simple class name, so each tab has one tag in the container.
        String fragTag = newFragment.getClass().getSimpleName().trim();
        if (mbCreatefragment) {
            // The first creation waits 1500 ms before starting the tab animation; later ones start
            // it immediately.
            if (mbFirstLoading == false) {
                // 첫 로딩 시에는 탭 애니메이션을 늦게 시작
                mTabAnimHandler.sendEmptyMessageDelayed(0, 1500);
                mbFirstLoading = true;
            } else {
                // The worker thread only sends the message; the animation itself starts on the
                // main thread through mTabAnimHandler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {

                        mTabAnimHandler.sendEmptyMessage(0);
                    }
                }).start();
            }


            // A new fragment is added under its tag and, when another is active, that one is
            // hidden in the same commit.
            if (activeFragment != null) {
                transaction.add(R.id.container_layout, newFragment, fragTag).hide(activeFragment).
                        show(newFragment).commit();
            } else {
                transaction.add(R.id.container_layout, newFragment, fragTag).commit();
            }
            // Window colors are set only when a fragment is created; reused fragments refresh
            // their own theme below.
            setDefaultTheme();
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {

                    mTabAnimHandler.sendEmptyMessage(0);
                }
            }).start();

            if (activeFragment != null) {
                // Reused fragments stay attached and are only toggled, so their state survives tab
                // switches.
                transaction.hide(activeFragment).show(newFragment).commit();
            } else {
                transaction.show(newFragment).commit();
            }
            newFragment.updateTheme();
            // Only chat and My Page reload their data when shown again.
            if (newFragment instanceof ChattingListFragment) {
                newFragment.updateData();
            } else if (newFragment instanceof MyPageNewFragment) {
                newFragment.updateData();
            }

            activeFragment = newFragment;
        }

        // Every path that reaches here records the new fragment as active, including the create
        // path.
        activeFragment = newFragment;
    }

    /**
     * On API 23 and later the layout extends under a transparent status bar, with a white
     * navigation bar.
     */
    protected void changeColorWhite() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.WHITE);
        }
    }

    /**
     * Gives a black status bar and lays the content out fullscreen; on older levels nothing
     * changes.
     */
    private void changeColorBlack() {
        getWindow();
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {

            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setStatusBarColor(Color.BLACK);
        }
    }


    /**
     * True only when the device reports neither a permanent menu key nor a hardware back key.
     */
    private boolean hasSoftMenu() {
        boolean hasMenuKey = ViewConfiguration.get(getApplicationContext()).hasPermanentMenuKey();
        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);
        return !hasMenuKey && !hasBackKey;
    }

    /**
     * Makes the window fill the screen and pads the decor view's bottom so content clears the
     * navigation bar.
     */
    protected void bottomNavigationPadding() {
        // Set layout resource to root
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Set layout listener
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Padding is applied only while it is 0, so repeated inset dispatches do not stack
                // it. Example: with a 126 px bar, the first pass sets bottom padding to 126 and
                // later passes leave it unchanged.
                if (v.getPaddingBottom() == 0) {
                    // API 26 uses the bottom system-window inset from the dispatch; other levels
                    // use the framework dimension from getNavigationBarHeight.
                    if(Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                    } else {
                        v.setPadding(0, 0, 0, v.getPaddingBottom() + getNavigationBarHeight());
                    }
                }
                return insets;
            }
        });
    }

    // 네비게이션 바의 높이를 얻어오는 함수
    public int getNavigationBarHeight(){
        // Looks up the framework's navigation_bar_height dimension in pixels; when the resource is
        // not found its id is 0 and the height stays 0.
        Resources res = getResources();
        int resId = res.getIdentifier("navigation_bar_height", "dimen", "android");
        int height = 0;
        if (resId > 0){
            height = res.getDimensionPixelSize(resId);
        }
        return height;
    }
}
