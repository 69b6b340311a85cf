/*
 * Shows a bottom-sheet login prompt with a close button and two provider buttons; each provider
 * button passes the string "kakao" or "naver" to the registered callback and then dismisses the
 * sheet. The constructor sets up the window and system bars, registers a show listener that forces
 * the sheet fully open, and only then inflates the layout and binds clicks. onCreate later
 * replaces the window background with a white strip that sits behind the navigation bar.
 */
package com.belvotia.app.sssd.dialog.version2;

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
import androidx.annotation.Nullable;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;

public class LoginBottomDialog extends BottomSheetDialog {
    /**
     * Optional callback; when it is null the provider buttons still dismiss the sheet, but no one
     * is told which provider was chosen.
     */
    private OnCompleteListenerParam mOnCompleteListenerParam;

    public LoginBottomDialog(@NonNull Context context) {
        super(context);
        // Clears the default window background so only the layout's own shapes are drawn.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Runs before setContentView so the bar flags and colours are in place before any content
        // exists.
        setTheme();
        // Only registers a listener here; the bottom-sheet container it adjusts exists only once
        // the dialog is shown.
        expandView();
        setContentView(R.layout.dialog_login_bottom_layout);
        initView();
        setListener();
    }

    public void setOnLoginClickListener(OnCompleteListenerParam onCompleteListenerParam) {
        mOnCompleteListenerParam = onCompleteListenerParam;
    }

    private void setListener() {
        findViewById(R.id.imageViewClose).setOnClickListener(v -> {
            dismiss();
        });

        // The callback gets the provider key and a null second argument, and is called before
        // dismiss.
        findViewById(R.id.btnKaKaoLogin).setOnClickListener(v -> {
            if (mOnCompleteListenerParam != null) {
                mOnCompleteListenerParam.onComplete("kakao", null);
            }
            dismiss();
        });

        findViewById(R.id.layoutBtnNaverLogin).setOnClickListener(v -> {
            if (mOnCompleteListenerParam != null) {
                mOnCompleteListenerParam.onComplete("naver", null);
            }
            dismiss();
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On API 30 and up, setTheme already applied this background; calling it again here
        // applies it on every API level.
        setWhiteNavigationBar(this);
    }

    private void expandView() {
        setOnShowListener(dialog -> {
            // Looks up the Material Components bottom-sheet container by its library id, not a
            // view from this layout.
            FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(R.id.design_bottom_sheet);
            // Removes the container's tint and colour so the rounded or transparent background of
            // the inflated layout shows through.
            bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
            bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
            bottomSheet.setBackgroundColor(Color.TRANSPARENT);
            // Opens fully, skips the collapsed state, and turns off dragging, so a swipe cannot
            // move or hide the sheet.
            BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
            BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
            BottomSheetBehavior.from(bottomSheet).setHideable(true);
            BottomSheetBehavior.from(bottomSheet).setDraggable(false);
        });
    }

    /**
     * Builds a two-layer window background: an empty first layer and a white rectangle as the
     * second layer.
     */
    private void setWhiteNavigationBar(final Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            // heightPixels is used as the top inset of the white layer, so that layer starts at
            // the bottom of the display height and covers only the area past it, which is where
            // the navigation bar is drawn. For example, with heightPixels 2200 the white layer
            // begins 2200 px from the window top.
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            GradientDrawable dimDrawable = new GradientDrawable();
            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);
            Drawable[] layers = {dimDrawable, navigationBarDrawable};
            LayerDrawable windowBackground = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // setLayerInsetTop needs API 23, so below that level no inset is applied and the
                // white layer fills the whole background.
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }
            window.setBackgroundDrawable(windowBackground);
        }
    }

    private void setTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            // On API 30 and up, content is laid out behind a hidden, sticky-immersive navigation
            // bar that uses dark icons. The bar itself is made transparent so the white layer
            // behind it shows.
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                            | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            setWhiteNavigationBar(this);
        } else {
            // On older levels the light-navigation flag is cleared with a bit mask, keeping the
            // other flags, and the bar is painted black so light icons stay visible.
            getWindow().getDecorView().setSystemUiVisibility(
                    getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    private void initView() {
    }
}
