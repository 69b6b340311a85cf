/*
 * Shows a bottom-sheet banner with a close button and two tappable areas that report "left" or
 * "right" to an OnCompleteListenerParam. The constructor registers the expand-on-show listener,
 * sets the layout and bar styling, and calls initView, which wires both areas and shows the
 * dialog. The listener is therefore usually attached after the dialog is already visible. A tap on
 * either area only notifies the listener; closing is left to the close button, outside taps or
 * dragging the sheet down.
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
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.Window;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;

public class ItemNoneCalledDialog extends BottomSheetDialog {

    private Activity mActivity;

    private OnCompleteListenerParam mOnItemClickListener;

    /**
     * May be set after construction, because the click handlers read the field at tap time; taps
     * made before it is set are ignored.
     */
    public void setOnItemClickContainer(OnCompleteListenerParam onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    public ItemNoneCalledDialog(@NonNull Activity activity) {
        super(activity);

        mActivity = activity;
        // Returns before any window or view setup when no activity is given.
        if(mActivity == null) {
            dismiss();
            return;
        }

        expandView();

        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_item_none_called_banner);

        // API 30 and later get transparent edge-to-edge bars with a white strip behind the
        // navigation bar; older versions use a black navigation bar with dark icons.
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

    /**
     * Adds the bottom system-window inset as bottom padding on the decor view, but only while that
     * padding is zero, so repeated inset dispatches do not stack. Left, top and right padding are
     * reset to zero, and the insets are returned unconsumed so children still receive them.
     */
    protected void bottomNavigationPadding() {
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View view, WindowInsetsCompat insets) {
                if (view.getPaddingBottom() == 0) {
                    view.setPadding(0, 0, 0, view.getPaddingBottom() + insets.getSystemWindowInsetBottom());
                }
                return insets;
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * Runs on first show, inside initView, and installs the layered background on every API level,
     * replacing the transparent one set in the constructor.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteNavigationBar(this);
    }

    /**
     * An empty layer under a white rectangle inset by the display height on API 23 and later, so
     * white shows only below the screen height; below API 23 the white layer fills the window.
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
     * On show, opens the sheet fully, skips the half-height state, and lets a downward drag hide
     * it.
     */
    private void expandView() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
    }

    @SuppressLint("WrongConstant")
    private void initView() {
        try {
            if(mActivity == null) return;

            // The second argument is always null, and only the string tells which side was tapped;
            // neither handler dismisses the dialog.
            findViewById(R.id.layoutLeftContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onComplete("left", null);
                    }
                }
            });

            findViewById(R.id.layoutRightContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(mOnItemClickListener != null) {
                        mOnItemClickListener.onComplete("right", null);
                    }
                }
            });

            show();
        } catch (Exception e) {

        }
    }

    private void checkAndMoveUrl(String url) {
    }
}
