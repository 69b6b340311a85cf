/*
 * Bottom sheet for applying to a class that has no schedule, with a stepper for the number of
 * people. Every launch passes schedule index -1L and type "3". newInstance builds the dialog,
 * copies the flags and end time, and sets the content view, so the views exist by the time
 * onCreate runs. onCreate styles the window, shows the usable-until date, collapses the member
 * area after the first layout when asked to, and binds the four buttons. onClick opens class
 * option selection, or opens the pay request with the count read back from textViewPersonNumber.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ApplyAlwaysClassBottomSheetDialog extends BottomSheetDialog implements View.OnClickListener {
    /**
     * 0 means no cap; a positive value caps the count in both stepper branches.
     */
    int maxPurchaseQuantity = 0;
    /**
     * -1 means no end date; any other value is treated as epoch milliseconds and formatted in
     * onCreate.
     */
    long useEndTime = -1;
    Context mContext;
    private Fragment mFragment;
    TextView textViewPersonNumber;
    /**
     * When true, the member-count area is removed after layout, and Apply opens option selection
     * instead of the pay request.
     */
    boolean isHideRegMember; // 회원 등록 영역을 숨길지 여부
    RelativeLayout layout_reg_member_container;

    public ApplyAlwaysClassBottomSheetDialog(Fragment fragment) {
        // Both the dialog context and mContext come from fragment.getActivity(), so the fragment
        // must be attached when the dialog is built.
        super(fragment.getActivity(), R.style.ClassApplyBottomSheetDialog);

        mContext = fragment.getActivity();
        mFragment = fragment;
    }

    public static ApplyAlwaysClassBottomSheetDialog newInstance(Fragment fragment, boolean isHideRegMember, Integer maxPurchaseQuantity, long useEndTime) {
        ApplyAlwaysClassBottomSheetDialog dialog = new ApplyAlwaysClassBottomSheetDialog(fragment);

        dialog.isHideRegMember = isHideRegMember;
        dialog.useEndTime = useEndTime;
        // The content view is set here, before show(), so every findViewById call in onCreate
        // finds its view.
        dialog.setContentView(R.layout.dialog_apply_always_class);

        // A null quantity leaves the default 0, which means no cap.
        if (maxPurchaseQuantity != null) {
            dialog.maxPurchaseQuantity = maxPurchaseQuantity;
        }

        return dialog;
    }

    // 앱의 내비게이션바를 하얀색으로 설정
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            // Only metrics.heightPixels is used; it becomes the top inset of the white layer.
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Layer 1 (white) is pushed down by the full display height, so it starts where the
            // display ends. Layer 0 is an empty GradientDrawable. Below M no inset is set, and the
            // white layer covers the whole window background.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);

        }
    }

    private void setTheme() {
        // On R (API 30) and later, the status and navigation bars become transparent, the
        // light-navigation-bar flag is set, and the white background layer is applied again. On
        // older releases that flag is cleared and the navigation bar is painted black.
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

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // setWhiteNavigationBar runs before setTheme, and on R and later setTheme runs it a second
        // time.
        setWhiteNavigationBar(this);
        setTheme();

        textViewPersonNumber = findViewById(R.id.textViewPersonNumber);

        layout_reg_member_container = findViewById(R.id.layout_reg_member_container);

        // The date is formatted in the device's default locale, with the day-of-week name in
        // parentheses after it.
        if (useEndTime != -1) {
            ((TextView)findViewById(R.id.textViewUsableTime)).setText(" ~ " + new SimpleDateFormat("yyyy-MM-dd (E)").format(new Date(useEndTime)));
        }

        // 회원 추가 영역 사이즈 1회 가져오기용
        findViewById(R.id.rootLayout).getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so this runs once, after the first layout
                // pass, when the container's real height is known. For example, a root of 600 px
                // with a 150 px container gets a height param of 450 before the container is set
                // to GONE.
                findViewById(R.id.rootLayout).getViewTreeObserver().removeGlobalOnLayoutListener(this);

                if (isHideRegMember) {
                    findViewById(R.id.rootLayout).getLayoutParams().height -= layout_reg_member_container.getHeight();
                    layout_reg_member_container.setVisibility(View.GONE);
                }
            }
        });

        findViewById(R.id.imageViewApplyClose).setOnClickListener(this);
        findViewById(R.id.btnApplyClass).setOnClickListener(this);
        findViewById(R.id.btnDecreasePerson).setOnClickListener(this);
        findViewById(R.id.btnIncreasePerson).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.imageViewApplyClose:
                dismiss();
                break;
            case R.id.btnApplyClass:
                // With no schedule, option selection gets schedule -1L, type "3", max person -1,
                // and false for the today flag.
                if (isHideRegMember) {
                    SingleFragmentActivity.startClassOptionSelect(getContext(), -1L, "3", -1, false);
                }
                else {

                    // The text view is the only place the count is kept, so its text must always
                    // parse as an integer.
                    int applyMemberCount = Integer.parseInt(textViewPersonNumber.getText().toString());

                    SingleFragmentActivity.startClassPayRequest(getContext(), -1L, applyMemberCount, "3", null, null, 0);
                }

                dismiss();
                break;
            case R.id.btnDecreasePerson:
                int currentNumber = Integer.parseInt(textViewPersonNumber.getText().toString());

                // The count never drops below 1, and it is then clamped to the cap, so 7 with a
                // cap of 5 becomes 6 and then 5.
                currentNumber = currentNumber > 1 ? currentNumber - 1 : currentNumber;
                if (maxPurchaseQuantity > 0 && currentNumber > maxPurchaseQuantity) {
                    currentNumber = maxPurchaseQuantity;
                }

                textViewPersonNumber.setText("" + currentNumber);
                break;
            case R.id.btnIncreasePerson:
                currentNumber = Integer.parseInt(textViewPersonNumber.getText().toString());

                // For example, 5 with a cap of 5 becomes 6 and is clamped back to 5; with the cap
                // at 0 the count grows without limit.
                currentNumber += 1;
                if (maxPurchaseQuantity > 0 && currentNumber > maxPurchaseQuantity) {
                    currentNumber = maxPurchaseQuantity;
                }
                textViewPersonNumber.setText("" + currentNumber);
                break;
        }
    }
}
