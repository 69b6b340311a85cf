package com.belvotia.app.sssd.activity.body;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.cart.payment.CartItemPayRequestFragment;
import com.belvotia.app.sssd.fragments.cart.payment.CouponCartSelectFragment;
import com.belvotia.app.sssd.fragments.classs.ClassPayRequestFragment;
import com.belvotia.app.sssd.fragments.classs.CouponSelectFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftPaymentFragment;
import com.belvotia.app.sssd.fragments.location.LocationSearchFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemPayRequestFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnDateFilterListener;
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.interfaces.OnPostCodeListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.views.SLoadingDialog;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import java.util.ArrayList;
import java.util.List;

public class SingleFragmentActivity extends AppCompatActivity {
    public static final int WITHDRAW = 201;
    public static final String TAB_POSITION = "TAB_POSITION";
    public static final String STORE_CATEGORY_INFO = "STORE_CATEGORY_INFO";
    public static final int STORE_ITEM_DETAIL = 212;
    public static final int STORE_ITEM_LIST = 213;
    public static final int STORE_ITEM_PAY_REQUEST = 214;
    private static final int STORE_CURATION = 223;
    private static final int STORE_DEVLIERY_CHANGE_INFO = 226;
    private static final int STORE_POLICE_INFO = 227;
    private static final int STORE_RECOMMAND_LIST = 228;
    private static final String STORE_RECOMMNAD_LIST = "STORE_RECOMMNAD_LIST";
    public static final String SUBCATEGORY_ID = "SUBCATEGORY_ID";
    public static final String SUBWAY_LIST = "SUBWAY_LIST";
    public static final String SUB_ITEM_KIND = "SUB_ITEM_KIND";
    private static final int TICKET_HOME = 243;
    private static final String THEME_TRANSRATE = "theme_transrate";
    public static final String TITLE = "title";
    public static final String TERM_TYPE = "TERM_TYPE";
    public static final String SUGGEST_INFO = "SUGGEST_INFO";
    public static final String SUGGEST_INFO_UPDATE = "SUGGEST_INFO_UPDATE";
    public static final String SUGGEST_INFO_DIRECT_UPDATE = "SUGGEST_INFO_DIRECT_UPDATE";
    public static final String TOTAL_MEETING_COUNT = "TOTAL_MEETING_COUNT";
    public static final String SUGGEST_INFO_OPTION = "SUGGEST_INFO_OPTION";
    public static final String SUGGEST_NUMBER = "SUGGEST_NUMBER";
    public static final String SUGGEST_STATE = "SUGGEST_STATE";
    public static final String SUGGEST_LIST = "SUGGEST_LIST";
    public static final String USER_INFO_RES = "USER_INFO_RES";
    public static final String USER_INFO_UPDATE = "USER_INFO_UPDATE";
    public static final String USED_COUPON_LIST = "USED_COUPON_LIST";
    public static final String VOD_CLASS = "VOD_CLASS";
    private static final String WRITE_REPLY_IDX = "WRITE_REPLY_IDX";

    private OnBackPressedListener onBackPressedListener;
    private FragmentManager manager;
    private SLoadingDialog loadingDialog;
    /**
     * These listeners are static. All instances share them, and they stay set after the activity
     * is destroyed until they are overwritten.
     */
    static OnPostCodeListener onPostCodeListener;
    static OnCompleteListener onCompleteListener;
    static LocationSearchFragment.OnSerachResultListener onSearchResultListener;
    static CouponSelectFragment.OnCouponSelectedListener couponSelectedListener;
    static CouponCartSelectFragment.OnCouponSelectedListener couponSelectedListener1;
    static OnDateFilterListener onDateFilterListener;

    static OnResponseDataUpdateListener onResponseDataUpdateListener;
    static OnBookmarkChangeListener onBookmarkChangeListener;
    static OnPopupShowListener onPopupShowListener;
    private static ArrayList<ClassInfo> sClassList;
    static OnCompleteListenerParam onCompleteListenerParam;
    static OnNetworkFailedListener onNetworkFailedListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android 8.0 (API 26) can throw when a translucent activity requests a fixed orientation,
        // so on that level orientation is left unspecified and portrait is locked everywhere else.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // This flag is cleared first so that only the screens whose branches add it back lay out
        // under the system bars.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //투명테마
        boolean isTranslucent = getIntent().getBooleanExtra(THEME_TRANSRATE, false);
        if (isTranslucent) {
            setTheme(R.style.Theme_Transparent);
            // Window features must be requested before setContentView, and the theme must be set
            // before the content is inflated, so this block has to stay ahead of setContentView.
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            setTheme(R.style.AppTheme);
        }

        // When no FRAGMENT_NAME extra is present, 100 is used. showFullScreen and
        // bottomNavigationPadding read the same extra with the same default.
        int newFragment = getIntent().getIntExtra("FRAGMENT_NAME", 100);

        // Screens 192 and 115 keep dark system bars with no light-bar flags and skip
        // showFullScreen entirely.
        if (newFragment == 192 || newFragment == 115) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setNavigationBarColor(Color.parseColor("#252525"));
            getWindow().setStatusBarColor(Color.parseColor("#252525"));
        } else {
            showFullScreen();
        }

        if (newFragment != 148) {
            setHardWareAccelerated();
        }

        setContentView(R.layout.activity_single_fragment);
        loadingDialog = new SLoadingDialog(this, getWindow());
        replace(newFragment);
    }

    private void setHardWareAccelerated() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    int lastTheme;
    /*Fullscreen*/
    protected void showFullScreen() {
        int fragmentName = getIntent().getIntExtra("FRAGMENT_NAME", 100);
        String classId = getIntent().getStringExtra("CURATION_CLASS_ID");
        // 이 화면들은 상태바/네비게이션바 색상을 고정값으로 설정
        boolean bMatchFullscreenForced = fragmentName == 200
                || fragmentName == STORE_ITEM_DETAIL
                || fragmentName == 251
                || fragmentName == STORE_CURATION
                || (fragmentName == 148 && (classId != null && !classId.equalsIgnoreCase(String.valueOf(6))))
                || fragmentName == 232
                || fragmentName == 233
                || fragmentName == 184
                || fragmentName == 113
                || fragmentName == 221
                || fragmentName == 264
                || fragmentName == 189
                ;

        if (bMatchFullscreenForced) {
            // lastTheme is written only here. The other branches leave its previous value in
            // place.
            lastTheme = 0;

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            /*api 30*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.WHITE);
            } else if (Build.VERSION.SDK_INT == 26) {
                window.setStatusBarColor(Color.BLACK);
                window.setNavigationBarColor(Color.WHITE);
            } else {
                window.setStatusBarColor(Color.WHITE);
                window.setNavigationBarColor(Color.WHITE);
            }

            bottomNavigationPadding();
        } else {
            // Any exception while styling the window is swallowed, so the screen still opens with
            // the default bars. Below KITKAT nothing is changed.
            try {

                Window window = getWindow();

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    // On API 30 and above, the decor is told not to fit system windows, and
                    // LAYOUT_FULLSCREEN is left out of the flags.
                    if (Build.VERSION.SDK_INT >= 30) {
                        window.setDecorFitsSystemWindows(false);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        window.setStatusBarColor(Color.BLACK);
                        window.setNavigationBarColor(Color.WHITE);

                        bottomNavigationPadding();

                    } else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        if (Build.VERSION.SDK_INT == 26) {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            window.setStatusBarColor(Color.WHITE);
                            window.setNavigationBarColor(Color.WHITE);
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            window.setStatusBarColor(Color.BLACK);
                            window.setNavigationBarColor(Color.WHITE);
                        }
                        bottomNavigationPadding();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /*bottomnavigation top padding setting*/
    protected void bottomNavigationPadding() {
        int fragmentName = getIntent().getIntExtra("FRAGMENT_NAME", 100);
        // This excludes the same screens as the forced list, plus 192 and 115, and it excludes 148
        // whatever its class id is. Only the remaining screens get status-bar top padding.
        boolean mIsTabFragment = (fragmentName != 200) && (fragmentName != STORE_ITEM_DETAIL)
                && (fragmentName != 251) && (fragmentName != STORE_CURATION)
                && (fragmentName != 148)
                && (fragmentName != 232)
                && (fragmentName != 233)
                && (fragmentName != 184)
                && (fragmentName != 192) && (fragmentName != 113)
                && (fragmentName != 189) && (fragmentName != 221)
                && (fragmentName != 264) && (fragmentName != 115);

        boolean bNotTopStatusBarSetting = false;
        /*API 26*/
        if (Build.VERSION.SDK_INT == 26) {
            // On API 26, screens 114, 107 and 198 never get top padding, even though they count as
            // tab screens.
            if (fragmentName == 114 || fragmentName == 107 || fragmentName == 198) {
                bNotTopStatusBarSetting = false;
            } else {
                bNotTopStatusBarSetting = mIsTabFragment;
            }
        } else {
            bNotTopStatusBarSetting = mIsTabFragment;
        }

        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        boolean finalBNotTopStatusBarSetting = bNotTopStatusBarSetting;
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                // Bottom padding is added only while it is still 0, so repeated inset dispatches
                // do not stack it. This call also resets the top padding to 0, which is why the
                // top-padding step must come after it.
                if (v.getPaddingBottom() == 0) {
                    /*API 26*/
                    if (Build.VERSION.SDK_INT == 26) {
                        // On API 26 and on the one listed device model, the bottom inset comes
                        // from the live window insets. Every other device uses the
                        // navigation_bar_height dimen instead.
                        v.setPadding(0, 0, 0, (v.getPaddingBottom() + windowInsets.getSystemWindowInsetBottom()));

                    } else if (Build.DEVICE.contains("SM-J510")) {
                        v.setPadding(0, 0, 0, (v.getPaddingBottom() + windowInsets.getSystemWindowInsetBottom()));
                    } else {
                        v.setPadding(0, 0, 0, (v.getPaddingBottom() + getNavigationBarHeight()));
                    }
                }

                // Left and right padding are forced to 0 here too. The bottom value set just above
                // is kept.
                if (finalBNotTopStatusBarSetting) {
                    //상태바 높이 만큼 padding top설정
                    if (v.getPaddingTop() == 0) {
                        v.setPadding(0, DisplayHelper.getStatusBarHeight(getApplicationContext()), 0, v.getPaddingBottom());
                    }
                }

                // The insets are returned unconsumed, so child views still receive them.
                return windowInsets;
            }
        });


    }

    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        // getIdentifier returns 0 when the dimen is not found, giving a height of 0. The value is
        // the configured size, whether or not a bar is shown.
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDlg();
        removeFragment();
    }

    private void removeFragment() {
        try {
            if (manager != null) {
                List<Fragment> list= manager.getFragments();
                list.clear();
            }
        }catch(Exception ignored){ }
    }

    @Override
    public void finish() {
        try {
            // Every BaseFragment is released with its tag except the one tagged
            // "SearchCategoryResultFragment" (compared ignoring case). super.finish sits in
            // finally, so the activity finishes even if release throws.
            if(newFragment!=null && newFragment instanceof BaseFragment && (newFragment.getTag()==null || !newFragment.getTag().equalsIgnoreCase("SearchCategoryResultFragment"))) {
                ((BaseFragment) newFragment).release(newFragment.getTag());
            }
        }catch(Exception ignored) {
        }finally {
            super.finish();
        }
    }

    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    @Override
    public void onBackPressed() {
        // A registered listener takes priority. Without one, the current BaseFragment handles back
        // through goBack, and only other fragments fall through to the default.
        if (onBackPressedListener == null) {
            if(newFragment!=null && newFragment instanceof BaseFragment){
                ((BaseFragment)newFragment).mActivity=this;
                ((BaseFragment)newFragment).goBack();
            }else {
                super.onBackPressed();
            }
        } else {
            onBackPressedListener.onBackPressed();
        }
    }

    public void onForceBackPressed() {
        // This bypasses both the listener and the fragment's goBack.
        super.onBackPressed();
    }

    public interface OnBackPressedListener {
        void onBackPressed();
    }

    public static void removeClassList() {
        // This drops the static class list shared by all instances.
        if (sClassList != null) {
            sClassList = null;
        }
    }


    public void showLoadingDlg() {
        if (loadingDialog != null) {
            try {
                // The dialog is dismissed before it is shown, so repeated calls re-show a single
                // dialog instead of stacking them. Failures are ignored.
                loadingDialog.dismiss();

                if (!loadingDialog.isShowing()) {
                    Window window = getWindow();
                    if (window != null) {
                        loadingDialog.show(window);
                    } else {
                        loadingDialog.show();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    public void dismissLoadingDlg() {
        if (loadingDialog != null) {
            try {
                // This can be called when nothing is showing. onDestroy relies on that.
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public Fragment newFragment = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(newFragment!=null) {
            // Results are forwarded only to the current fragment. Other fragments in the manager
            // do not receive them.
            newFragment.onActivityResult(requestCode, resultCode, data);
        }
    }



    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The payment screens see every touch first, but their result is ignored, and the event
        // always continues to the normal dispatch.
        if(newFragment!=null && (newFragment instanceof ClassPayRequestFragment
                || newFragment instanceof StoreItemPayRequestFragment
                || newFragment instanceof CartItemPayRequestFragment
                || newFragment instanceof GiftPaymentFragment)) {
            ((BaseFragment) newFragment).dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private static boolean mbDupClick = false;

    // 중복 클릭 차단 해제
    private static Handler sDupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mbDupClick = false;
        }
    };

}
