/*
 * Base fragment that styles the host activity's window and keeps content clear of the system bars,
 * using an insets listener that pads the decor view. onCreate applies this styling and then
 * creates a RequestCommon. Subclasses move between screens through an SPayController, which must
 * first be set with setMainController. Back handling uses the same controller: it either finishes
 * the activity or asks the user to confirm.
 */
package com.belvotia.app.sssd.sspay;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.utility.DisplayHelper;

public class SpayBaseFragment extends Fragment {

    protected static final String PARAMS_SPAY_BEAN = "PARAMS_SPAY_BEAN";

    /**
     * Created in onCreate only if still null, so an instance assigned earlier is kept.
     */
    protected RequestCommon mRequestCommon;


    /**
     * Null until setMainController is called; while null, moveController and goBack do nothing.
     */
    protected SPayController mSPayController;

    protected static final String SPAY_BANK_IDENTIFY_TERMS = "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/bank-identify-terms.txt"; //본인확인서비스이용약관
    protected static final String SPAY_BANK_CARRIER_TERMS = "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/bank-carrier-terms.txt"; //통신사이용약관
    protected static final String SPAY_BANK_IDENTIFY_CONFIGNMENT = "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/bank-identify-consignment-terms.txt"; //본인확인 위탁자요구사항

    protected static final String SPAY_COMMON_FINTECH_TERMS = "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-fintech-terms.txt";//핀테크 이용약관
    protected static final String SPAY_COMMON_PRIVACY = "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-privacy.txt";//개인정보처리방침
    protected static final String SPAY_COMMON_PRIVACY_CONSIGNMENT = "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/common-privacy-consignment.txt";//개인정보 위탁자요구사항

    protected static final String SPAY_BANK_PRIVACY_CONSIGNMENT = "https://raw.githubusercontent.com/PAYPLECORP/policies/main/payment/txt/bank-privacy-consignment.txt";//개인정보 위탁자요구사항

    public SpayBaseFragment() {
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme();

        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }
    }


    /**
     * Adds nothing to Fragment's own behaviour.
     */
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Any exception is swallowed, so if getActivity() is null (fragment not attached) the styling
     * is silently skipped. Nothing is changed below KITKAT.
     */
    private void setTheme() {
        try {
            Window window = getActivity().getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // API 30 and up: a black status bar, with insets handled through
                // setDecorFitsSystemWindows(false) instead of the LAYOUT_FULLSCREEN flag.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(false);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                            | View.SYSTEM_UI_FLAG_IMMERSIVE
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    window.setStatusBarColor(Color.BLACK);
                    window.setNavigationBarColor(Color.WHITE);
                    bottomNavigationPadding();
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    // API 26 alone gets a white status bar and no LAYOUT_FULLSCREEN; the other
                    // pre-R levels get a black status bar with LAYOUT_FULLSCREEN.
                    if ((Build.VERSION.SDK_INT) == 26) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        window.setStatusBarColor(Color.WHITE);
                        window.setNavigationBarColor(Color.WHITE);
                    }else{
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_IMMERSIVE
                                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                        );
                        window.setStatusBarColor(Color.BLACK);
                        window.setNavigationBarColor(Color.WHITE);
                    }

                    // Both pre-R branches also install the inset padding, as the API 30 branch
                    // does.
                    bottomNavigationPadding();
                }
            }
        } catch (Exception e) {

        }
    }

    /**
     * Forces the window to full size and installs an insets listener on the decor view. setPadding
     * always zeroes the left and right padding.
     */
    protected void bottomNavigationPadding() {
        getActivity().getWindow().setLayout(MATCH_PARENT, MATCH_PARENT);
        ViewCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Example: bottom padding 0 and a reported inset of 48 gives bottom padding 48; on
                // the next call the padding is 48, so it is left as is. If the added amount is 0,
                // the padding is computed again on the next call.
                if (v.getPaddingBottom() == 0) {//only pad on the first call so the padding does not accumulate
                    // API 26 and devices whose name contains "SM-J510" use the bottom inset the
                    // system reports; all others use Const.getNavigationBarHeight.
                    if ((Build.VERSION.SDK_INT) == 26) {
                        v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                    } else {
                        if (Build.DEVICE.contains("SM-J510")) { //갤럭시 J5 대응
                            v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                        } else
                            v.setPadding(0, 0, 0, v.getPaddingBottom() + Const.getNavigationBarHeight(getActivity()));
                    }
                }
                // Runs after the bottom step and reuses the current bottom padding, so the value
                // just set is kept.
                if (v.getPaddingTop() == 0) {
                    v.setPadding(0, DisplayHelper.getStatusBarHeight(getContext()), 0, v.getPaddingBottom());
                }
                // Returns the insets unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    public void setMainController(SPayController controller) {
        mSPayController = controller;
    }

    /**
     * Passes the screen code and arguments to the controller. The request is dropped if no
     * controller has been set.
     */
    protected void moveController(String code, Bundle bundle) {
        if (mSPayController != null) {
            mSPayController.moveFragment(code, bundle);
        }
    }

    /**
     * Shows a two-button confirmation; when the popup reports completion, the host activity is
     * finished. An exception there, for example when the fragment is detached, is ignored.
     */
    protected void showAppExitPopup() {
        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
        popup.setDescription("작성중인 정보가 모두 삭제 됩니다 :(\n솜씨페이 등록을 취소할까요?");
        popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        popup.setGravity(Gravity.CENTER);
        popup.setLeftButtonName("아니오");
        popup.setRightButtonName("네");
        popup.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                try {
                    getActivity().finish();
                } catch (Exception e) {

                }
            }
        });
        popup.show();
    }

    /**
     * Does nothing without a controller. If the controller's isFinish() is true, the activity
     * closes at once; otherwise the confirmation popup is shown.
     */
    protected void goBack(){
        if(mSPayController != null){
            if(mSPayController.isFinish()){
                getActivity().finish();
            }else {
                showAppExitPopup();
            }
        }

    }

}
