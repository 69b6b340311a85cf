/*
 * Shows a bottom sheet where the user picks one of four sort orders from a RecyclerView list and
 * returns the choice when Apply is tapped. The constructor takes the initially checked index,
 * registers an expand-on-show listener, inflates dialog_sort_layout, styles the system bars by API
 * level, builds the adapter, shows the dialog and then wires the close and apply buttons. The
 * inner adapter reads the dialog's mIndex while it is built, so mIndex must be assigned before
 * initView runs. Selection state lives in the adapter, as one flag per row for drawing and a
 * selectedIndex that Apply reports with its label through OnCompleteListenerParam.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;

public class TicketSortBottomDialog extends BottomSheetDialog {
    private SortAdapter mSortAdapter;
    private OnCompleteListenerParam mOnCompleteListenerParam;
    /**
     * Initially checked row, read by SortAdapter's constructor; a value outside 0 to 3 leaves no
     * row checked and the reported index at 0.
     */
    private int mIndex = 0;
    private int mType;
    private String mItemType;
    private Activity mActivity;


    private int mSortType = 0;

    public TicketSortBottomDialog(Activity activity, int type) {
        super(activity);
        // This has to be set before initView creates the adapter, which reads it.
        this.mIndex = type;
        expandView();
        // Transparent for now; setWhiteNavigationBar later replaces this background with a layered
        // one.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setContentView(R.layout.dialog_sort_layout);

        // On API 30 and above, content goes behind a transparent navigation bar with dark icons;
        // below that, the light-icon flag is cleared and the bar is painted black.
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
        initView();
        setListener();
    }

    /**
     * Optional; without it, Apply only closes the sheet.
     */
    public void setOnCompleteListener(OnCompleteListenerParam onCompleteListenerParam) {
        this.mOnCompleteListenerParam = onCompleteListenerParam;
    }

    /***
     * 클릭 이벤트 세팅
     */
    private void setListener() {
        findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // Reports the adapter's current label and index, then dismisses. Example: opened with type
        // 2 and no row tapped, it reports title[2] and 2.
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnCompleteListenerParam != null) {
                    mOnCompleteListenerParam.onComplete("" + mSortAdapter.getTitle(), mSortAdapter.getSelectedIndex());
                }
                dismiss();
            }
        });
    }

    /***
     * 레이아웃 생성 및 각종 init 설정
     */
    private void initView() {

        RecyclerView listViewSort = findViewById(R.id.recyclerViewSort);
        listViewSort.setLayoutManager(new LinearLayoutManager(mActivity));
        // The adapter is kept in mSortAdapter so the apply handler can read its selection later.
        listViewSort.setAdapter(mSortAdapter = new SortAdapter(getContext()));

        RelativeLayout layout = findViewById(R.id.layout_popup);
        // The dialog is visible before setListener attaches the button handlers.
        this.show();
    }

    /**
     * Two layers: an empty GradientDrawable and a white rectangle inset from the top by the
     * display height in the metrics, so only the window area below that height turns white.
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
            // setLayerInsetTop needs API 23; below that the white layer has no inset.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);

            window.setBackgroundDrawable(windowBackground);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs when show() first creates the dialog, on every API level, so it also replaces the
        // transparent background below API 30.
        setWhiteNavigationBar(this);
    }

    /***
     * Bottom Sheet 확장
     */
    private void expandView() {

        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet1 = (FrameLayout) d.findViewById(com.google.android.material.R.id.design_bottom_sheet);
                // Clearing the container's tint and background color lets the inflated layout's
                // own background show instead of the sheet's default surface.
                bottomSheet1.setBackgroundTintMode(PorterDuff.Mode.CLEAR);
                bottomSheet1.setBackgroundTintList(ColorStateList.valueOf(0x00000000));
                bottomSheet1.setBackgroundColor(Color.TRANSPARENT);

                // Opens fully expanded, and skipping the collapsed state makes a downward drag
                // hide the sheet instead of collapsing it.
                BottomSheetBehavior.from(bottomSheet1).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet1).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet1).setHideable(true);
            }
        });
    }

    /***
     * 판매순, 신규순, 가격순 정렬 아답타 정의
     */
    private class SortAdapter extends RecyclerView.Adapter {
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * title and clickArr are parallel arrays of length four: row i shows title[i] and draws a
         * checked radio when clickArr[i] is true.
         */
        private String[] title;
        private Boolean[] clickArr;
        /**
         * Row reported by Apply; it changes only through the constructor's range check or a row
         * tap.
         */
        private int selectedIndex = 0;

        public SortAdapter(Context context) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            title = new String[]{"판매순", "신규순", "낮은가격순", "높은가격순"};
            clickArr = new Boolean[]{true, false, false, false};
            // Overwrites the literal flags so that exactly one flag is true when mIndex is 0 to 3,
            // and none otherwise.
            for (int i = 0; i < clickArr.length; i++) {
                if (i == mIndex) {
                    clickArr[i] = true;
                } else {
                    clickArr[i] = false;
                }
            }
            // start from the initially checked item so applying without a tap reports it
            if (mIndex >= 0 && mIndex < title.length) {
                selectedIndex = mIndex;
            }
        }

        public String getTitle() {
            // Returns the label of the selected row; for example, index 1 gives the second label.
            return title[selectedIndex];
        }

        public int getSelectedIndex() {
            return selectedIndex;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Each row inflates adapter_filter_price_layout, which must contain textViewTitle and
            // imageViewSelected.
            return new ViewHolder(mInflater.inflate(R.layout.adapter_filter_price_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            ViewHolder viewHolder = (ViewHolder) holder;
            viewHolder.textViewTitle.setText(title[position]);
            // The radio image comes only from the row's flag, so rebinding after a tap redraws
            // every row's state.
            if (clickArr[position])
                viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            else
                viewHolder.imageViewSelected.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
        }

        @Override
        public int getItemCount() {
            return this.title.length;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {
            public TextView textViewTitle;
            public ImageView imageViewSelected;

            public ViewHolder(@NonNull View itemView) {
                super(itemView);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                imageViewSelected = itemView.findViewById(R.id.imageViewSelected);
                // The listener is attached once per holder and reads getAdapterPosition at tap
                // time, so it follows whichever row the holder is currently bound to.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Clears every flag except the tapped row's, records that row, and redraws
                        // all rows so the old radio turns off. Example: tapping row 3 while row 0
                        // is checked leaves only clickArr[3] true and selectedIndex at 3.
                        for (int i = 0; i < title.length; i++) {
                            if (i == getAdapterPosition()) {
                                clickArr[i] = true;
                            } else
                                clickArr[i] = false;
                        }
                        selectedIndex = getAdapterPosition();
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
