/*
 * Shows a bottom-sheet dialog whose system bars are styled when it is created. onCreate first runs
 * setTheme. On API 27 and up it then gives the window a layered background that is white only
 * below the display height, behind the navigation bar. Subclasses can call expandView before
 * showing so that the sheet opens fully expanded.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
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

public class CommonBottomDialog extends BottomSheetDialog {

    public CommonBottomDialog(@NonNull Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setTheme();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            setWhiteNavigationBar(this); //네비게이션바 컬러지정
        }
    }

    //API 30 이상: 상태바, 네비게이션바 투명설정 / 그 외: 네비게이션바 검은색
    private void setTheme(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            // The layout flags let content extend behind the navigation bar, and the light flag
            // asks for dark navigation icons.
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        }
        else {
            // Removes only the light-navigation bit and keeps the other flags, so the icons stay
            // light on the black bar.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }
     //네비게이션바 색 하얀색으로 설정
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {

        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            // Layer 0 has no color set; layer 1 is the white fill.
            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            // Moves layer 1 down by the display height in pixels, so the white appears only past
            // that height.
            windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    //표시될 때 바텀시트를 펼친 상태로 설정
    protected void expandView(BottomSheetDialog dialog) {
        if (dialog == null) return;
        // A dialog keeps a single show listener, so this replaces any listener set earlier and
        // must run before show().
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog _dialog = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = _dialog.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            }
        });
    }
}
