/*
 * Shows a bottom sheet built from dialog_point_exceed_layout that opens fully expanded and offers
 * a close control and a use-all control. The constructor does all setup in a fixed order: it
 * registers the show listener, makes the window transparent, inflates the layout, styles the
 * system bars by API level, sizes and shows the popup, and only then attaches the click handlers.
 * A layered window background paints a white strip at the bottom of the window and is applied
 * again in onCreate. A use-all tap notifies the registered OnItemClickListener with an empty
 * string and then dismisses.
 */
package com.belvotia.app.sssd.dialog.bottom;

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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.utility.DisplayHelper;

public class PointExceedDialog extends BottomSheetDialog implements View.OnClickListener {
    private Activity mActivity;
    private OnItemClickListener mOnItemClickListener;
    public static final int BANNER_TYPE_EVENT = 101;

    public PointExceedDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
        // Registered before initView calls show(), so the listener is in place when the sheet
        // first appears.
        expandView();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // The content has to be set before initView and setListener, because both look up views in
        // this layout with findViewById.
        setContentView(R.layout.dialog_point_exceed_layout);

        // On API 30 and above, content extends behind a transparent navigation bar with dark
        // icons; below that, the light-icon flag is cleared and the bar is painted black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window w = getWindow();
            w.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(Color.TRANSPARENT);
            setWhiteNavigationBar(this);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
        this.mActivity = activity;
        // initView shows the dialog, so it is already visible when setListener attaches the
        // handlers, still inside this constructor.
        initView();
        setListener();
    }

    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
        findViewById(R.id.textViewPointAllUse).setOnClickListener(this::onClick);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when show() first creates the dialog, on every API level, so the layered background
        // also replaces the transparent one below API 30.
        setWhiteNavigationBar(this);
    }

    /**
     * Builds a two-layer background from an empty GradientDrawable and a white rectangle whose top
     * inset equals the display height from the metrics, so only the window area below that height
     * is white. Example: with heightPixels 2200 in a 2340-pixel window, the white layer covers the
     * last 140 pixels.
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
            // setLayerInsetTop needs API 23; below that the white layer keeps no inset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * On each show, finds the Material sheet container, expands it, and skips the collapsed state
     * so a downward drag hides the sheet instead of collapsing it.
     */
    private void expandView() {

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet1 = (FrameLayout) d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet1).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet1).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet1).setHideable(true);
            }
        });
    }

    /**
     * Optional; with no listener, a use-all tap only dismisses.
     */
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.mOnItemClickListener = listener;
    }

    private void initView() {

        RelativeLayout layout = findViewById(R.id.layout_popup);
        // The cast requires the popup root to sit in a LinearLayout; it is stretched to the device
        // width and fixed at 257 dp converted to pixels.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layout.getLayoutParams();
        params.width = DisplayHelper.getDeviceWidth(mActivity);
        params.height = DisplayHelper.pxFromDp(getContext(), 257f);
        layout.setLayoutParams(params);
        // Back presses and outside taps no longer cancel the dialog.
        setCancelable(false);
        this.show();
    }

    @Override
    public void onClick(View view) {
        // A switch works here only because the R.id values are compile-time constants.
        switch (view.getId()) {
            case R.id.layoutClose:
                dismiss();
                break;
            case R.id.textViewPointAllUse:
                // The listener runs before dismiss and gets an empty string, since the tap carries
                // no item data.
                if (mOnItemClickListener != null)
                    mOnItemClickListener.onItemClicked("");

                dismiss();
                break;
        }
    }

    private void checkAndMoveUrl(String bnrUrl) {
    }
}
