/*
 * Base for the reservation-flow fragments that a ScheduleReserveController drives. onCreate sets
 * window system-bar flags and colours for the running Android version and creates a RequestCommon
 * once. moveController and goBack pass navigation to the controller given through
 * setMainController and do nothing when none is set. showAppExitPopup asks for confirmation before
 * finishing the host activity.
 */
package com.belvotia.app.sssd.fragments.reserve;

import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.utility.DisplayHelper;

/**
 * 설명 : 예약모듈 기본 프래그먼트<br>
 */
public class ScheduleBaseFragment extends Fragment {
    /**
     * Created in onCreate only when still null, so an instance assigned earlier is kept.
     */
    protected RequestCommon mRequestCommon;
    /**
     * Stays null until setMainController is called; until then moveController and goBack do
     * nothing.
     */
    protected ScheduleReserveController mScheduleReserveController;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTheme();

        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Returns Fragment's default view, which is null when no layout id was given, so
        // subclasses override this to supply their layout.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * - 다양한 버전에서의 테마 적용을 위해
     */
    private void setTheme() {
        // Any exception during window setup, such as a missing activity, is swallowed so that
        // onCreate still completes.
        try {
            Window window = getActivity().getWindow();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                // On API 30 and later, setDecorFitsSystemWindows(false) lets content draw behind
                // the system bars, and bottomNavigationPadding adds the bar sizes back as padding.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.setDecorFitsSystemWindows(false);
                    window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                    window.setStatusBarColor(Color.BLACK);
                    window.setNavigationBarColor(Color.WHITE);
                    bottomNavigationPadding();
                } else {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                    // API 26 alone gets a white status bar with light-bar icons. The other pre-R
                    // versions keep a black status bar and also request LAYOUT_FULLSCREEN.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

                        window.setStatusBarColor(Color.WHITE);
                        window.setNavigationBarColor(Color.WHITE);
                    } else {
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        window.setStatusBarColor(Color.BLACK);
                        window.setNavigationBarColor(Color.WHITE);
                    }
                    bottomNavigationPadding();
                }
            }
        } catch (Exception e) {
        }
    }

    /**
     * - 버전별 예외처리를 컨트롤
     */
    protected void bottomNavigationPadding() {
        // The window is set to full size before the insets listener is installed, so the padding
        // it adds is measured against the whole screen.
        getActivity().getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ViewCompat.setOnApplyWindowInsetsListener(getActivity().getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                // Bottom padding is added only while it is still 0, so repeated inset dispatches
                // do not stack it.
                if (v.getPaddingBottom() == 0) {
                    // On API 26, and on devices whose name contains "SM-J510", the reported bottom
                    // system inset is used; every other device uses Const.getNavigationBarHeight.
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                    } else if (Build.DEVICE.contains("SM-J510") == true) {
                        v.setPadding(0, 0, 0, v.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                    } else {
                        v.setPadding(0, 0, 0, v.getPaddingBottom() + Const.getNavigationBarHeight(getActivity()));
                    }
                }
                boolean isStatusBarVisible = true;
                if (isStatusBarVisible) {
                    // Top padding is set to the status bar height only once and keeps the bottom
                    // padding already applied.
                    if (v.getPaddingTop() == 0) {
                        v.setPadding(0, DisplayHelper.getStatusBarHeight(getContext()), 0, v.getPaddingBottom());
                    }
                }
                // The insets are returned unconsumed, so child views still receive them.
                return insets;
            }
        });
    }

    public void setMainController(ScheduleReserveController controller) {
        mScheduleReserveController = controller;
    }

    protected void moveController(String menuCode, Bundle bundle) {
        if (mScheduleReserveController != null) {
            mScheduleReserveController.moveFragment(menuCode, bundle);
        }
    }

    /**
     * - 앱 종료 팝업
     */
    protected void showAppExitPopup() {
        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
        popup.setDescription("작성중인 정보가 모두 삭제 됩니다 :(\n예약 문의 등록을 취소할까요?");
        popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        popup.setGravity(Gravity.CENTER);
        popup.setLeftButtonName("아니오");
        popup.setRightButtonName("네");
        // The completion callback finishes the host activity, and any exception, such as the
        // fragment no longer being attached, is ignored.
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
     * Does nothing without a controller. Otherwise the controller's isFinish decides between
     * closing the activity and popping back within the flow.
     */
    protected void goBack() {
        if (mScheduleReserveController != null) {
            if (mScheduleReserveController.isFinish()) {
                getActivity().finish();
            } else {
                mScheduleReserveController.goBack();
            }
        }
    }
}
