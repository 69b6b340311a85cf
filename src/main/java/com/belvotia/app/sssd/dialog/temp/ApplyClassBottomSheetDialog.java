/*
 * Bottom sheet for applying to a scheduled class. It holds a ClassDateSelectFragment, a stepper
 * for the number of people, and an apply button. newInstance styles the window, sets the content
 * view and copies the arguments. onCreate sets the sheet to open expanded, looks up the date
 * fragment in the activity's support FragmentManager, and 30 ms later dateSelectHandler pushes the
 * preselected tab and schedule index into it. onClick checks the selected schedule and the count
 * against the fragment's maximum before it starts option selection or payment.
 * onDetachedFromWindow removes the date fragment from the activity's manager again.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.classs.ClassDateSelectFragment;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.lib.network.packet.Response;

public class ApplyClassBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * Passed unchanged to both option selection and the pay request.
     */
    public String scheduleType;
    long selectedScheduleIdx;
    boolean isHideRegMember; // 회원 등록 영역을 숨길지 여부
    RelativeLayout layout_reg_member_container;
    Context mContext;
    private Fragment mFragment;
    /**
     * Holds the same fragment as mFragment; its activity hosts the popups and receives the
     * analytics events.
     */
    private Fragment fragment;
    TextView textViewPersonNumber;
    int maxPurchaseQuantity = 0;
    /**
     * Assigned in onCreate. Every click branch except close reads it, so clicks must come after
     * onCreate.
     */
    ClassDateSelectFragment dateSelectFragment;
    int selectedDatePosition;
    /**
     * new Handler(Callback) binds to the looper of the thread that creates the dialog. The
     * callback returns false after it restores the date position and schedule index.
     */
    private Handler dateSelectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            dateSelectFragment.setDefaltSelectTabPosAndScheduleIdx(selectedDatePosition, selectedScheduleIdx);
            return false;
        }
    });

    public ApplyClassBottomSheetDialog(Fragment fragment) {
        // fragment.getActivity() supplies the dialog context and mContext, so the fragment must be
        // attached.
        super(fragment.getActivity(), R.style.ClassApplyBottomSheetDialog);

        mContext = fragment.getActivity();
        mFragment = fragment;
    }

    public static ApplyClassBottomSheetDialog newInstance(Fragment fragment, long selectedScheduleIdx, int selectedDatePosition, String scheduleType, boolean isHideRegMember, Integer maxPurchaseQuantity) {
        ApplyClassBottomSheetDialog dialog = new ApplyClassBottomSheetDialog(fragment);

        // setTheme runs before setContentView; getWindow already works because the window is
        // created in the constructor.
        dialog.setTheme();

        dialog.setContentView(R.layout.dialog_apply_class);
        dialog.selectedScheduleIdx = selectedScheduleIdx;
        dialog.selectedDatePosition = selectedDatePosition;
        dialog.scheduleType = scheduleType;
        dialog.isHideRegMember = isHideRegMember;
        dialog.fragment = fragment;

        // A null quantity leaves 0, and the increase branch then uses the schedule maximum only.
        if (maxPurchaseQuantity != null) {
            dialog.maxPurchaseQuantity = maxPurchaseQuantity;
        }

        return dialog;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setWhiteNavigationBar(this);
        expandView();
        // mContext must be an AppCompatActivity or the cast throws. If the manager has no fragment
        // at this id, findFragmentById returns null and the next line fails.
        dateSelectFragment = (ClassDateSelectFragment) ((AppCompatActivity)mContext).getSupportFragmentManager().findFragmentById(R.id.fragmentApplyDateSelect);
        dateSelectFragment.setClickable(true);
        dateSelectFragment.hideTopDivider();
        textViewPersonNumber = findViewById(R.id.textViewPersonNumber);

        findViewById(R.id.imageViewApplyClose).setOnClickListener(this);
        findViewById(R.id.btnApplyClass).setOnClickListener(this);
        findViewById(R.id.btnDecreasePerson).setOnClickListener(this);
        findViewById(R.id.btnIncreasePerson).setOnClickListener(this);

        // Posts message 0 with a 30 ms delay instead of calling the fragment directly; the handler
        // then selects the tab and schedule passed to newInstance.
        dateSelectHandler.sendEmptyMessageDelayed(0, 30);

        layout_reg_member_container = findViewById(R.id.layout_reg_member_container);
        layout_reg_member_container.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Runs once after the first layout, when the container's height can be measured.
                // When the member area is hidden, that height is subtracted from the root's height
                // param and the container is set to GONE.
                layout_reg_member_container.getViewTreeObserver().removeOnGlobalLayoutListener(this);

                if (isHideRegMember) {
                    findViewById(R.id.rootLayout).getLayoutParams().height -= layout_reg_member_container.getHeight();
                    findViewById(R.id.layout_reg_member_container).setVisibility(View.GONE);
                }
            }
        });
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();

        // The date fragment belongs to the activity's FragmentManager, not to the dialog, so it is
        // removed here explicitly. A commit that throws, for example IllegalStateException after
        // the activity's state is saved, is only printed.
        FragmentManager fragmentManager = ((AppCompatActivity)mContext).getSupportFragmentManager();

        if (dateSelectFragment != null) {
            try {
                fragmentManager.beginTransaction().remove(dateSelectFragment).commit();
            }
            catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Shared by the stepper buttons. A negative selected index means no schedule is chosen, so it
     * shows a one-button popup and returns false.
     */
    private boolean checkSelectSSchedule() {
        if (dateSelectFragment.getSelectedScheduleIdx() < 0) {
            CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());
            centerPopup.setTitle("클래스 일정이 선택되지 않았습니다.");
            centerPopup.setDescription("원하시는 클래스 일정을 선택해주세요.");
            centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
            centerPopup.show();

            return false;
        }

        return true;
    }

    // 앱의 내비게이션바를 하얀색으로 설정
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }


    private void setTheme() {
        // On R (API 30) and later the bars become transparent over the white layer; older releases
        // clear the light-navigation-bar flag and use a black navigation bar.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {

            Window window = getWindow();

            final View decorView = window.getDecorView();

            decorView.setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);


            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setNavigationBarColor(Color.TRANSPARENT);
            setWhiteNavigationBar(this);

        }
        else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    private void expandView() {
        this.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface DialogInterface) {
                // design_bottom_sheet is the Material container that wraps the content view; its
                // tint and background are cleared to transparent.
                FrameLayout bottomSheet = (FrameLayout)((BottomSheetDialog)DialogInterface).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);

                // The sheet opens fully expanded, skips the collapsed state when dragged down, and
                // can be hidden by dragging.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewApplyClose:
                dismiss();
                break;
            case R.id.btnApplyClass:

                // The payment analytics event is sent only when ClassDetailFragment returns a
                // detail with non-null classDetailInfo.
                Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
                if (classDetailInfoRes != null && classDetailInfoRes.classDetailInfo != null) {
                    Analytics.sendPayment(getContext(), classDetailInfoRes.classDetailInfo, new Bundle(), null, "item_detail_purchase2");
                }

                // The index is read once and kept final, so the deferred today-popup callback uses
                // the same schedule.
                final long idx = dateSelectFragment.getSelectedScheduleIdx();

                // Without a schedule the dialog stays open; this check repeats
                // checkSelectSSchedule inline.
                if (idx < 0) {
                    CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());
                    centerPopup.setTitle("클래스 일정이 선택되지 않았습니다.");
                    centerPopup.setDescription("원하시는 클래스 일정을 선택해주세요.");
                    centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                    centerPopup.show();

                    return;
                }

                // When the member area is hidden, option selection gets the schedule's maximum and
                // today flag instead of a count.
                if (isHideRegMember) {
                    int maxPerson = dateSelectFragment.getSelectedScheduleMaxNumber();
                    SingleFragmentActivity.startClassOptionSelect(getContext(), idx, scheduleType, maxPerson, dateSelectFragment.isTodayClassSchedule());
                    Analytics.send(fragment.getActivity(), "class_purchase_1_2", "" + idx);
                }
                else {

                    final int applyMemberCount = Integer.parseInt(textViewPersonNumber.getText().toString());

                    // For example, a count of 4 against a schedule maximum of 3 shows the
                    // over-capacity popup and keeps the dialog open.
                    if (applyMemberCount > dateSelectFragment.getSelectedScheduleMaxNumber()) {
                        CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());
                        centerPopup.setTitle("참여 인원 초과");
                        centerPopup.setDescription("신청 가능 인원이 초과 되었습니다.\n  신청 인원을 조정 해 주세요!");
                        centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        centerPopup.show();

                        return;
                    }

                    // For a same-day schedule, payment starts only after the refund-policy popup
                    // is confirmed. The dialog itself is still dismissed right after this block.
                    if (dateSelectFragment.isTodayClassSchedule()) {
                        CommonCenterPopup centerPopup = new CommonCenterPopup(fragment.getActivity());
                        centerPopup.setTitle("클래스 신청");
                        centerPopup.setDescription("당일 구매시 환불 정책을 꼭 확인하시고 구매해주세요.");
                        centerPopup.setOneButtonName("확인");
                        centerPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        centerPopup.setOnComeplteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                SingleFragmentActivity.startClassPayRequest(getContext(), idx, applyMemberCount, scheduleType, null, null, 0);
                            }
                        });
                        centerPopup.show();
                    }
                    else {
                        SingleFragmentActivity.startClassPayRequest(getContext(), idx, applyMemberCount, scheduleType, null, null, 0);
                    }

                }

                // Reached by both branches after their checks pass, and the dialog closes even
                // when payment waits on the today popup.
                Analytics.send(fragment.getActivity(), "class_purchase_1_2", "" + idx);
                dismiss();

                break;

            case R.id.btnDecreasePerson:

                if(!checkSelectSSchedule()) return;

                int maxNumber = dateSelectFragment.getSelectedScheduleMaxNumber();
                int currentNumber = Integer.parseInt(textViewPersonNumber.getText().toString());

                // The count never drops below 1: 3 becomes 2 and 1 stays 1. No upper clamp is
                // applied here.
                currentNumber = currentNumber > 1 ? currentNumber - 1 : currentNumber;

                textViewPersonNumber.setText("" + currentNumber);
                break;
            case R.id.btnIncreasePerson:
                if(!checkSelectSSchedule()) return;

                maxNumber = dateSelectFragment.getSelectedScheduleMaxNumber();

                // 최대 구매 수량이 있으면 일정의 최대 인원보다 우선한다
                if (maxPurchaseQuantity > 0) {
                    maxNumber = maxPurchaseQuantity;
                }

                // For example, text 4 with a schedule maximum of 6 and a maxPurchaseQuantity of 4
                // gives 5 and then 4. When the quantity cap is larger than the schedule maximum,
                // the stepper follows the cap, while Apply still checks the schedule maximum
                // alone.
                currentNumber = Integer.parseInt(textViewPersonNumber.getText().toString()) + 1;

                currentNumber = currentNumber < maxNumber ? currentNumber : maxNumber;


                textViewPersonNumber.setText("" + currentNumber);
                break;
        }
    }
}
