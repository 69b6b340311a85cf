/*
 * Shows a bottom sheet with a single-choice list of sort options and reports the chosen option
 * through OnCompleteListenerParam when Apply is pressed. Each constructor stores its arguments in
 * fields, registers the on-show listener that expands the sheet, sets the content layout and
 * system bar styling, then calls initView, which builds the SortAdapter and shows the dialog, and
 * finally wires the close and Apply buttons. The inner adapter reads the outer fields mItemType,
 * mbIsMap, mbIsCuration and mIndex while it is being constructed, so those must be assigned before
 * initView runs. The listener may be set after construction because it is only read when Apply is
 * tapped.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.utils.StringUtils;

public class FilterSortBottomDialog extends BottomSheetDialog {
    private Activity mActivity;
    /**
     * Row to preselect, counted from zero within whichever list the adapter picks, so the same
     * number can mean a different option in the curation list than in the others.
     */
    private int mIndex = 0;
    private OnCompleteListenerParam mOnCompleteListenerParam;
    private boolean mbIsCuration = false;
    private SortAdapter mSortAdapter;
    private int mSortType = 0;
    private int mType;
    private String mItemType;
    private boolean mbIsMap = false;

    /**
     * Default list, with taps outside the sheet not cancelling it.
     */
    public FilterSortBottomDialog(@NonNull Activity activity, int index) {
        super(activity);
        mIndex = index;
        // Registered before initView calls show(); a listener added after the first show would
        // miss it, and the sheet would not open fully.
        expandView();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_sort_layout);

        // On API 30 and later the window draws edge to edge under transparent status and
        // navigation bars, and setWhiteNavigationBar paints white behind the navigation bar; older
        // versions keep a black navigation bar with dark icons.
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
            // Clears only the light-navigation flag and keeps any other visibility flags already
            // set on the decor view.
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        // Only this constructor and the curation one block cancelling by outside touch; the
        // String-typed and map constructors leave it enabled.
        this.setCanceledOnTouchOutside(false);

        mActivity = activity;
        initView();
        setListener();
    }

    /**
     * Same setup, with mItemType stored first so the adapter can choose the store list.
     */
    public FilterSortBottomDialog(@NonNull Activity activity, int index, String type) {
        super(activity);
        mIndex = index;
        mItemType = type;
        expandView();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_sort_layout);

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
        setListener();
    }

    /**
     * mbIsMap selects the six-entry list that appends one extra option at the end, unless
     * mItemType is a store type.
     */
    public FilterSortBottomDialog(@NonNull Activity activity, int index, String type, boolean isMap) {
        super(activity);
        mIndex = index;
        mItemType = type;
        mbIsMap = isMap;
        expandView();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_sort_layout);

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
        setListener();
    }

    /**
     * The curation flag selects the six-entry list whose first row is an extra option, which
     * shifts every other option's index up by one.
     */
    public FilterSortBottomDialog(@NonNull Activity activity, int index, boolean isCuration) {
        super(activity);
        mIndex = index;
        mbIsCuration = isCuration;
        expandView();
        this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        this.setContentView(R.layout.dialog_sort_layout);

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

        this.setCanceledOnTouchOutside(false);

        mActivity = activity;
        initView();
        setListener();
    }

    public void setOnCompleteListener(OnCompleteListenerParam onCompleteListenerParam) {
        mOnCompleteListenerParam = onCompleteListenerParam;
    }

    private void setListener() {
        findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Apply passes the selected row's label and its index, then dismisses; with no listener it
        // only dismisses. Example: in the curation list, tapping the third row sets selectedIndex
        // to 2, so onComplete receives title[2] and 2.
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mOnCompleteListenerParam != null) {
                    mOnCompleteListenerParam.onComplete(mSortAdapter.getTitle() + "", mSortAdapter.getSelectedIndex());
                }

                dismiss();
            }
        });
    }

    /**
     * The adapter builds its option list as soon as it is created, from the outer fields set by
     * the constructor.
     */
    private void initView() {
        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerViewSort);
        recyclerView.setLayoutManager(new LinearLayoutManager(mActivity));
        mSortAdapter = new SortAdapter(getContext());
        recyclerView.setAdapter(mSortAdapter);

        RelativeLayout layoutPopup = findViewById(R.id.layout_popup);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutPopup.getLayoutParams();
        layoutPopup.setLayoutParams(layoutParams);

        // Showing here means constructing the dialog is enough to put it on screen; callers do not
        // call show() themselves.
        show();
    }

    /**
     * Builds a two-layer window background: an empty first layer and a white rectangle pushed down
     * by the full display height. On API 23 and later, with heightPixels 2340 the white layer
     * begins 2340 px from the top, so it only appears where the window extends past the display
     * under the navigation bar. Below API 23 no inset is applied and the white layer fills the
     * window.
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
     * Runs when the dialog first shows, which happens inside initView, and replaces the
     * transparent background set in the constructor with the layered one on every API level.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteNavigationBar(this);
    }

    /**
     * Keeps the selection in two parallel forms: clickArr decides which row draws the on image,
     * and selectedIndex is what getTitle and Apply report; every tap rewrites both.
     */
    private class SortAdapter extends RecyclerView.Adapter {

        private class ViewHolder extends RecyclerView.ViewHolder {

            public TextView textViewTitle;
            public ImageView imageViewSelected;

            public ViewHolder(final View itemView) {
                super(itemView);

                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                imageViewSelected = itemView.findViewById(R.id.imageViewSelected);

                // 클릭 이벤트
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Marks only the tapped row true and every other row false, then rebinds
                        // all rows so the previously selected radio turns off.
                        for (int i = 0; i < title.length; i++) {
                            if (i == getAdapterPosition()) {
                                clickArr[i] = true;
                            } else {
                                clickArr[i] = false;
                            }
                        }

                        selectedIndex = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }

        }

        private String[] title;
        private Boolean[] clickArr;
        private Context mContext;
        private LayoutInflater mInflater;
        private int selectedIndex = 0;

        public SortAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(mContext);

            // The store type is checked first, so it takes precedence over the map and curation
            // flags, and the map flag takes precedence over curation. The store list and the
            // default list both have five labels.
            if (StringUtils.isItemTypeStore(mItemType)) {
                title = new String[]{"판매순", "신규순", "낮은 가격순", "높은 가격순", "만족도 높은순"};
                clickArr = new Boolean[]{true, false, false, false, false};
            }
            else {
                if(mbIsMap) {
                    title = new String[]{"판매순", "신규순", "낮은 가격순", "높은 가격순", "만족도 높은순", "가까운 거리순"};
                    clickArr = new Boolean[]{true, false, false, false, false, false};
                }
                else if (mbIsCuration) {
                    title = new String[]{"추천순", "판매순", "신규순", "낮은 가격순", "높은 가격순", "만족도 높은순"};
                    clickArr = new Boolean[]{true, false, false, false, false, false};
                } else {
                    title = new String[]{"판매순", "신규순", "낮은 가격순", "높은 가격순", "만족도 높은순"};
                    clickArr = new Boolean[]{true, false, false, false, false};
                }
            }

            // Moves the preselection from row 0 to mIndex. If mIndex is outside the list, every
            // entry ends false, no row shows the on image, and selectedIndex stays 0.
            for (int i = 0; i < clickArr.length; i++) {
                if (i == mIndex) {
                    clickArr[i] = true;
                    selectedIndex = i;
                } else {
                    clickArr[i] = false;
                }
            }
        }

        public String getTitle(){
            return title[selectedIndex];
        }

        public int getSelectedIndex(){
            return selectedIndex;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = mInflater.inflate(R.layout.adapter_filter_price_layout, parent, false);
            return new ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;

            viewHolder.textViewTitle.setText(title[position]);

            // The image comes from clickArr, not selectedIndex, so both must change together or
            // the visible choice and the reported choice drift apart.
            if (clickArr[position]) {
                viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            } else {
                viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            }
        }

        @Override
        public int getItemCount() {
            return title.length;
        }
    }

    /**
     * On show, clears the sheet container's background colour and tint so only the content
     * layout's own background is visible. It then opens the sheet fully, skips the half-height
     * state, and lets a downward drag hide it.
     */
    private void expandView() {
        setOnShowListener(new OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                FrameLayout bottomSheet = ((BottomSheetDialog) dialog).findViewById(com.google.android.material.R.id.design_bottom_sheet);
                bottomSheet.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet.setBackgroundTintList(ColorStateList.valueOf(Color.TRANSPARENT));
                bottomSheet.setBackgroundColor(Color.TRANSPARENT);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });
    }
}
