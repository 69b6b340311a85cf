/*
 * Bottom-sheet dialog that opens fully expanded, with a transparent sheet background and themed
 * system bars. The constructor styles the bars, clears the window background and installs a show
 * listener. Once the dialog is shown, that listener strips the sheet's background and expands it,
 * and onCreate repaints the window with a white layer placed below the display height.
 */
package com.belvotia.app.sssd.dialog.detail;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;

public class BasicDetailDialog extends BottomSheetDialog {

    public BasicDetailDialog(@NonNull Context context) {
        super(context);
        setTheme();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        expandView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, so the layered background replaces whatever the window had
        // before, including the transparent drawable set in the constructor.
        setWhiteNavigationBar(this);
    }

    @Override
    protected void onStop() {
        super.onStop();

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // 아무값도 주지 않으면 디폴트 테마로 바꿔준다.
            // null 애니메이션 설정하면 애니메이션 적용되지 않는다.

            this.getWindow().setWindowAnimations(-1);
        }
    }

    protected void setTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            final Window window = getWindow();
            // From API 30 this sets sticky-immersive layout flags with dark navigation icons and
            // makes both bars transparent so the white window layer can show beneath the
            // navigation bar.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            setWhiteNavigationBar(BasicDetailDialog.this);
        } else {
            // Below API 30 only the light-navigation flag is cleared and the other current flags
            // are kept, so light icons sit on the black bar.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    protected void expandView() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog dialog1 = (BottomSheetDialog)dialog;
                // design_bottom_sheet is the Material container that holds the dialog content; the
                // cast and the calls below assume it exists.
                FrameLayout bottomSheet = (FrameLayout) dialog1.findViewById(R.id.design_bottom_sheet);

                // Clearing the tint and the color removes the sheet's default background, so only
                // the content's own shape shows.
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);

                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);

                // With skipCollapsed and hideable both set, a downward drag hides the sheet
                // instead of stopping at the peek height.
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
    }

    protected void setWhiteNavigationBar(Dialog dialog) {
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
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // From API 23 the white layer is pushed down by the display height, so it paints
                // only below that line; with 2000 px it starts at y = 2000. On earlier releases
                // the white layer covers the whole window.
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }
            window.setBackgroundDrawable(windowBackground);

        }
    }
}
