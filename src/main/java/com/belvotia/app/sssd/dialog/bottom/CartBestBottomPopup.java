/*
 * A bottom sheet showing a cart shortcut and a horizontal list of store items. The Activity
 * constructor raises the stored cart item count by one, tints the cart container with an optional
 * hex color, and sets the title. It also prepares an empty horizontal RecyclerView, which
 * setRecommendAdapter must fill afterwards. A bookmark tap in the list goes to RequestCommon; its
 * callback sets the tapped item's bookMarked flag and refreshes the adapter. When shown, the sheet
 * opens fully expanded inside a transparent frame, and onCreate paints a white layer at the bottom
 * of the window. Only the Activity constructor builds the content; the other two constructors just
 * pass through to BottomSheetDialog.
 */
package com.belvotia.app.sssd.dialog.bottom;

import android.app.Activity;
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
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.StoreRecAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.List;

public class CartBestBottomPopup extends BottomSheetDialog {

    private String mCategoryLabel;
    private Activity mActivity;
    private RecyclerView recyclerView;
    private StoreRecAdapter adapter;
    private RequestCommon mRequestCommon;

    public CartBestBottomPopup(@NonNull Activity activity, String categoryLabel, String bgColor) {
        super(activity);
        this.mActivity = activity;

        // The field has no initializer, so this check always finds null here and creates one
        // RequestCommon per popup.
        if (mRequestCommon == null) mRequestCommon = new RequestCommon(mActivity);

        // Window setup runs before setContentView. It sets the system UI flags, a transparent
        // window background that onCreate later replaces, and the on-show listener that expands
        // the sheet.
        setTheme();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        expandView();

        setContentView(R.layout.dialog_cart_best_bottom_layout);
        Object object = Pref.load(activity, "KEY_INTEGER_CART_ITEM_COUNT");
        // Pref.load returns an Object, and this cast unboxes the stored Integer. The pre-increment
        // means the raised value is saved, so a stored 3 becomes 4.
        int value = (int) object;
        Pref.save(getContext(), "KEY_INTEGER_CART_ITEM_COUNT", ++value);
        setListener();

        LinearLayout layoutMoveCartContainer = findViewById(R.id.layoutMoveCartContainer);
        TextView textViewTitle = findViewById(R.id.textViewTitle);

        // bgColor is hex without the '#': "FF8800" becomes "#FF8800". Color.parseColor accepts six
        // or eight hex digits and throws IllegalArgumentException otherwise. Clipping to the
        // outline keeps the children inside the rounded shape. A null bgColor leaves the layout's
        // own background.
        if (bgColor != null) {
            GradientDrawable drawable = (GradientDrawable) activity.getDrawable(R.drawable.shape_image_radius_5);
            drawable.setColor(Color.parseColor("#" + bgColor));
            layoutMoveCartContainer.setBackground(drawable);
            layoutMoveCartContainer.setClipToOutline(true);
        }

        if (categoryLabel != null) {
            textViewTitle.setText(categoryLabel);
        }

        findViewById(R.id.layoutClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CartBestBottomPopup.this.dismiss();
            }
        });

        recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        // A horizontal layout manager. The list stays empty until setRecommendAdapter attaches an
        // adapter.
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

    }

    public void setRecommendAdapter(List<StoreItemInfo> storeItemInfoList) {
        // The adapter and the bookmark callback share the caller's list. The callback edits its
        // items in place and hands the same list back to updateData.
        adapter = new StoreRecAdapter(mActivity, storeItemInfoList);
        adapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(@Nullable Object value, Object obj) {

                // value is whatever key the adapter reports for the tapped item, sent with "S".
                // obj carries the tapped position as text.
                mRequestCommon.requestBookMark(value, "S", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean value, String str) {
                        // Inside this callback the boolean value hides the outer Object value.
                        // Example: obj "2" with value true marks item 2 "Y"; false marks it "N".
                        int position = Integer.parseInt(obj.toString());
                        if (value) {
                            storeItemInfoList.get(position).bookMarked = "Y";
                        } else {
                            storeItemInfoList.get(position).bookMarked = "N";
                        }
                        adapter.updateData(storeItemInfoList);
                    }
                });
            }
        });
        recyclerView.setAdapter(adapter);
    }

    public CartBestBottomPopup(@NonNull Context context, int theme) {
        super(context, theme);
    }

    protected CartBestBottomPopup(@NonNull Context context, boolean cancelable, @Nullable OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after super.onCreate, once the window exists, and replaces the transparent
        // background set in the constructor.
        setWhiteNavigationBar(this);
    }

    private void setListener() {

        findViewById(R.id.layoutMoveCartContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The sheet is dismissed before the cart screen opens on the stored activity.
                CartBestBottomPopup.this.dismiss();
                SingleFragmentActivity.startItemCart(mActivity);
            }
        });
    }

    /**
     * On Android 11 and up, content lays out behind transparent system bars. Below that, only the
     * navigation bar is set to black, with light icons.
     */
    private void setTheme() {
        Window window = getWindow();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            // Clears only the light-navigation-bar bit and keeps the others. Flags LAYOUT_STABLE |
            // LIGHT_NAVIGATION_BAR become LAYOUT_STABLE, so the icons draw light on the black bar.
            window.getDecorView().setSystemUiVisibility(window.getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setNavigationBarColor(Color.BLACK);
        }
    }

    @SuppressWarnings("deprecation")
    private void setWhiteNavigationBar(@NonNull Dialog dialog) {
        Window window = dialog.getWindow();
        if (window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            // This layer has no color set, so it draws nothing, and only layer 1 paints.
            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            LayerDrawable windowBackground = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Pushes the white layer down by the full metric height. With heightPixels 2000,
                // white shows only in the window area below y=2000. setLayerInsetTop needs API 23;
                // below that the layer is not inset and covers the whole window.
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * 열린 Dialog를 Expand상태로 유지
     **/
    private void expandView() {
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog dialog = (BottomSheetDialog) dialogInterface;
                // design_bottom_sheet is the Material library's sheet container. Clearing its tint
                // and color lets the inflated layout's own background show through.
                FrameLayout bottomSheet = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                // The sheet opens expanded, and setSkipCollapsed skips the peek state.
                // setDraggable(false) stops drag gestures from moving it, while hideable stays
                // true so the sheet can still reach the hidden state.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
                BottomSheetBehavior.from(bottomSheet).setDraggable(false);
            }
        });
    }


}
