/*
 * Shows a product's images as a two-column grid inside a bottom sheet dialog that opens fully
 * expanded with a transparent sheet background. The constructor styles the window, registers the
 * show listener that expands the sheet, inflates the layout, and sizes the gallery container to
 * the device height minus the status bar. It then builds the grid and the close listener. The
 * inner adapter reads the image list from the product passed in and loads each entry through
 * GlideWrapper. A tap on a cell opens an image viewer with the whole list and the tapped position,
 * and tapping the close view dismisses the dialog.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.NaProductInfo;

import java.util.ArrayList;
import java.util.List;

public class ItemInfoGalleryFragment extends BottomSheetDialog implements View.OnClickListener {

    /**
     * Product given at construction. The adapter reads its image list once, when initView creates
     * it, so reassigning this field later does not change an already built grid.
     */
    public NaProductInfo mNaProductInfo;

    public ItemInfoGalleryFragment(Activity activity, NaProductInfo naProductInfo) {
        super(activity);
        mNaProductInfo = naProductInfo;
        // The window is styled before setContentView. expandView only registers a listener, so the
        // sheet is expanded when the dialog is shown, not here.
        setTheme();
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        expandView();
        this.setContentView(R.layout.fragment_item_info_gallery_layout);

        LinearLayout linearLayout;
        linearLayout = (LinearLayout) findViewById(R.id.layoutGalleryContainer);
        RelativeLayout.LayoutParams params;
        params = (RelativeLayout.LayoutParams)linearLayout.getLayoutParams();
        // Device height minus status bar height: for example, a 2400 px screen with an 80 px
        // status bar gives 2320 px, so the container fills the screen below the status bar. The
        // cast requires the container's parent in the layout to be a RelativeLayout.
        params.height = DisplayHelper.getDeviceHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());
        linearLayout.setLayoutParams(params);

        // initView and setListener must come after setContentView, since both look up views from
        // that layout.
        initView();
        setListener();
    }

    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.galleryRecyclerView);
        // Two columns, so an adapter with 5 images fills rows of 2, 2 and 1 cells.
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), 2));
        recyclerView.setAdapter(new ItemGalleryAdapter());
    }

    private void setListener() {
        findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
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
        // onCreate runs when the dialog is first created, after the constructor has set a
        // transparent ColorDrawable. On every API level the layered background set here therefore
        // replaces that one.
        setWhiteNavigationBar(this);
    }

    private void setTheme() {
        // From Android 11 (R) the decor view gets these system UI flags and both bars are made
        // transparent. Below that, the light navigation bar flag is cleared and the bar is painted
        // black.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window w = getWindow();
            w.getDecorView().setSystemUiVisibility(0x00001310);
            w.setStatusBarColor(Color.TRANSPARENT);
            w.setNavigationBarColor(Color.TRANSPARENT);

            setWhiteNavigationBar(this);
        } else {
            // Clearing the light navigation flag keeps the navigation icons light, so they stay
            // visible on the black bar.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Builds a two-layer background: an empty GradientDrawable below and a white rectangle on top
     * whose top inset equals the display height reported by the metrics. For example, a reported
     * height of 2280 px in a 2400 px window leaves the bottom 120 px white.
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
            // setLayerInsetTop needs API 23. Below that the white layer has no inset and covers
            // the whole window.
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
                // The sheet container is looked up only once the dialog is shown, so expansion and
                // background changes happen in this listener.
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog)
                        .findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // Tint mode, tint list and colour are all cleared so that no sheet background
                // shows behind the content.
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT); // for transparent background
                // The sheet opens expanded with the collapsed state skipped and hiding allowed, so
                // dragging it down hides it instead of stopping at a peek height.
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
    }

    @Override
    public void onClick(View v) {
        int nId = v.getId();

        // Only the close view is registered with this listener, so any other id does nothing.
        if (nId == R.id.layoutClose) {
            dismiss();
        }
    }

    public class ItemGalleryAdapter extends RecyclerView.Adapter {

        private LayoutInflater mInflater;
        private List<String> mGalleryList;

        public ItemGalleryAdapter() {
            mInflater = LayoutInflater.from(getContext());

            // Keeps a reference to the product's own list, not a copy. A null list gives an empty
            // grid through getItemCount.
            mGalleryList = mNaProductInfo.imageList;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(mInflater.inflate(R.layout.adapter_item_info_gallery_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            // The string at this position is passed unchanged to GlideWrapper.LoadImage together
            // with the cell's thumbnail view.
            GlideWrapper.LoadImage(getContext(), mGalleryList.get(position), viewHolder.imageViewThumbnail);

        }

        @Override
        public int getItemCount() {
            // A null list counts as empty, so the grid shows no cells instead of calling size on
            // null.
            if(mGalleryList == null) return 0;
            return mGalleryList.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            RoundedImageView imageViewThumbnail;

            public ViewHolder(View itemView) {
                super(itemView);

                imageViewThumbnail = (RoundedImageView) itemView.findViewById(R.id.imageViewThumbnail);
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at tap time, and the viewer gets the whole list
                        // plus that index: tapping the third cell opens it at index 2.
                        int pos = getAdapterPosition();

                        SingleFragmentActivity.startImageViewer(ItemInfoGalleryFragment.this.getContext(), (ArrayList<String>)mGalleryList, pos);
                    }
                });

            }
        }
    }

}
