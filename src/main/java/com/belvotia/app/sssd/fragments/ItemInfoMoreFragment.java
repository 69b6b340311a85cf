/*
 * Shows a product's introduction text and full address in a bottom sheet dialog that opens
 * expanded with a transparent sheet background. The constructor styles the window, registers the
 * show listener, inflates the layout, and sizes the scroll container to the device height minus
 * the status bar. It then fills the text sections from the product. The address row appears only
 * when an address exists, and tapping it copies the address to the clipboard. The close view
 * dismisses the dialog.
 */
package com.belvotia.app.sssd.fragments;

import android.app.Activity;
import android.app.Dialog;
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
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.zoyi.channel.plugin.android.util.ClipboardUtils;

public class ItemInfoMoreFragment extends BottomSheetDialog implements View.OnClickListener {


    /**
     * Product shown here, and may be null. With no product, setIntroduce leaves the layout's text
     * in place and setLocation hides the address row.
     */
    public NaProductInfo mNaProductInfo;

    public ItemInfoMoreFragment(Activity activity, NaProductInfo naProductInfo) {
        super(activity);
        mNaProductInfo = naProductInfo;
        setTheme();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        expandView();
        this.setContentView(R.layout.fragment_item_info_more_layout);

        LinearLayout layout = (LinearLayout) findViewById(R.id.layoutBottomScrollView);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layout.getLayoutParams();
        // For example, a 2400 px device with an 80 px status bar gives a 2320 px container. The
        // cast requires the container's parent in the layout to be a RelativeLayout.
        params.height = DisplayHelper.getDeviceHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());
        layout.setLayoutParams(params);

        initView();
        setListener();
        // The introduction and address are read from the product once, here. Later changes to the
        // product are not shown.
        setIntroduce();

        setLocation();

    }

    private void initView() {

    }

    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
    }


    private void setIntroduce() {
        // Only a non-null introduction replaces the text; otherwise the text view keeps what the
        // layout gives it.
        if(mNaProductInfo != null && mNaProductInfo.introduction!= null){
            ((TextView) findViewById(R.id.textViewIntroduce)).setText(mNaProductInfo.introduction);
        }
    }


    private void setLocation() {
        // The row's visibility is always set explicitly, either visible with a tap listener or
        // gone, so it never depends on the layout default.
        if(mNaProductInfo != null && mNaProductInfo.fullAddress!= null){
            findViewById(R.id.layoutLocationContainer).setVisibility(View.VISIBLE);

            ((TextView) findViewById(R.id.textViewLocation)).setText(mNaProductInfo.fullAddress);

            findViewById(R.id.layoutLocationContainer).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any exception from the copy is dropped, so a failed copy just shows nothing.
                    try {
                        boolean result = ClipboardUtils.copyToClipBoard(mNaProductInfo.fullAddress );

                        if(result) {
                            // The toast appears only when the copy reports success and the device
                            // is below Android 13 (TIRAMISU), since from that version the system
                            // shows its own clipboard confirmation.
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                                Toast.makeText(getContext(),"\uc8fc\uc18c\uac00 \ubcf5\uc0ac\ub418\uc5c8\uc2b5\ub2c8\ub2e4.", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                    catch (Exception ex) {}
                }
            });
        } else {
            findViewById(R.id.layoutLocationContainer).setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            getWindow().setWindowAnimations(-1);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the constructor's transparent ColorDrawable, so on every API level the
        // layered white background set here is the one that stays.
        setWhiteNavigationBar(this);
    }

    private void setTheme() {
        // From Android 11 (R) the bars are made transparent and the decor view gets these flags.
        // Below that, the light navigation flag is cleared and the bar is painted black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window w = getWindow();
            w.getDecorView().setSystemUiVisibility(0x00001310);
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(Color.TRANSPARENT);

            setWhiteNavigationBar(this);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Puts a white rectangle over an empty layer, inset from the top by the reported display
     * height. Below API 23 there is no inset, so the white layer covers the whole window.
     */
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

            LayerDrawable layerDrawable = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                layerDrawable.setLayerInsetTop(1, metrics.heightPixels);
            }
            window.setBackgroundDrawable(layerDrawable);
        }
    }

    private void expandView() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog)
                        .findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // The sheet's background is cleared here because the sheet container only exists
                // once the dialog is shown.
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT); // for transparent background
                // The sheet is expanded with the collapsed state skipped and hiding allowed, so a
                // downward drag hides it instead of stopping halfway.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int nId = v.getId();

        // Only the close view uses this listener.
        if (nId == R.id.layoutClose) {
            dismiss();
        }
    }
}
