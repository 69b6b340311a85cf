/*
 * Shows a bottom sheet with a title and a description area that the user can close only with its
 * close button. The constructor registers the expand-on-show listener, sets the layout and bar
 * styling, then calls initView, which sizes the popup, fills the description area with four
 * numbered default lines and shows the dialog. setTitle and setDescription act on views that are
 * already on screen, so they are called after construction. setDescription replaces the numbered
 * lines with a single text block.
 */
package com.belvotia.app.sssd.dialog.bottom;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.utility.DisplayHelper;

public class GiftSendBottomDialog extends BottomSheetDialog {
    private OnItemClickListener mOnItemClickListener;
    private Activity mActivity;
    /**
     * Stays null until setDescription runs; initView runs first in the constructor, so the
     * numbered defaults are always built at construction.
     */
    private String mDescription = null;
    /**
     * Default terms, rendered one per row with a number prefix while no custom description is set.
     */
    private String[] mDescriptionArray = {
            "초대 인원은 제한이 없습니다.",
            "본 이벤트는 사전 공지 없이 종료될 수 있습니다.",
            "부정한 방법으로 가입 유도 시, 당사 임의로 추천인을 이벤트 참여 대상에서 제외 할 수 있습니다.",
            "포인트의 유효기간은 수령일로 부터 1년입니다."
    };

    public GiftSendBottomDialog(@NonNull Activity activity) {
        super(activity);
        mActivity = activity;
        // Registered before initView calls show() so the first show already expands the sheet.
        expandView();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_gift_send_bottom_layout);

        // API 30 and later get transparent edge-to-edge bars with a white strip behind the
        // navigation bar; older versions use a black navigation bar. This class has no onCreate
        // override, so the strip is installed only here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window w = getWindow();
            w.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                            | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR

            );
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(Color.TRANSPARENT);
            setWhiteNavigationBar(this);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        mActivity = activity;
        initView();
        findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        try {
            if(mActivity == null) return;

            RelativeLayout layoutPopup = findViewById(R.id.layout_popup);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutPopup.getLayoutParams();
            // Height keeps a 375:357 width-to-height ratio in integer arithmetic, with the
            // multiplication done first to keep precision; a 1080 px wide device gives 1080 * 357
            // / 375 = 1028 px.
            layoutParams.width = DisplayHelper.getDeviceWidth(mActivity);
            layoutParams.height = layoutParams.width * 357 / 375;

            layoutPopup.setLayoutParams(layoutParams);

            if (mDescription == null) {
                LinearLayout layoutDescriptionContainer = findViewById(R.id.layoutDescriptionContainer);

                // Clearing first keeps the rows from being added twice if this code runs on a
                // container that already has children.
                if (layoutDescriptionContainer.getChildCount() > 0) {
                    layoutDescriptionContainer.removeAllViews();
                }

                // Each default line is a horizontal row with a number label such as "1." followed
                // by the text, both 14dp in the same dark grey.
                for (int i = 0; i < mDescriptionArray.length; i++) {
                    LinearLayout linearLayout = new LinearLayout(mActivity);
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);

                    TextView textViewNumber = new TextView(mActivity);
                    textViewNumber.setText((i + 1) + ".");
                    textViewNumber.setTextColor(Color.parseColor("#252525"));
                    textViewNumber.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                    TextView textViewDescription = new TextView(mActivity);
                    textViewDescription.setText(mDescriptionArray[i]);
                    textViewDescription.setTextColor(Color.parseColor("#252525"));
                    textViewDescription.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);

                    linearLayout.addView(textViewNumber);
                    linearLayout.addView(textViewDescription);

                    layoutDescriptionContainer.addView(linearLayout);
                }
            }

            // Blocks back-press and outside-touch cancelling; together with the non-hideable
            // sheet, this leaves the close button as the user's only way out.
            setCancelable(false);
            show();
        } catch (Exception e) {

        }
    }

    public void setTitle(String title) {
        // A null title leaves the layout's own title text unchanged.
        if (title == null) return;

        TextView textViewTitle = findViewById(R.id.textViewTitle);
        textViewTitle.setText(title);
    }

    public void setDescription(String description) {
        // The value is stored before the null check, so passing null keeps the current rows but
        // records no custom description.
        mDescription = description;

        if (description == null) return;

        LinearLayout layoutDescriptionContainer = findViewById(R.id.layoutDescriptionContainer);

        // Any existing rows, including the numbered defaults, are removed and replaced by one
        // vertical block holding the given text.
        if (layoutDescriptionContainer.getChildCount() > 0) {
            layoutDescriptionContainer.removeAllViews();
        }

        LinearLayout linearLayout = new LinearLayout(mActivity);
        linearLayout.setOrientation(LinearLayout.VERTICAL);

        TextView textViewTitle = new TextView(mActivity);
        textViewTitle.setText(description);
        textViewTitle.setTextColor(Color.parseColor("#252525"));
        textViewTitle.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14);
        linearLayout.addView(textViewTitle);

        layoutDescriptionContainer.addView(linearLayout);
    }

    /**
     * Layered window background: an empty layer under a white rectangle inset by the display
     * height on API 23 and later, so white shows only below the screen height where the navigation
     * bar sits.
     */
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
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
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Opens the sheet fully and skips the collapsed state; unlike the sort dialog, the sheet
     * cannot be dragged away.
     */
    private void expandView() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(false);
            }
        });
    }
}
