/*
 * A bottom sheet where the user picks a class's essential (main) options and its add-on options,
 * with running price totals shown as they change. The constructor takes both option arrays from
 * ClassDetailFragment.getClassDetail(false) and connects each ClassOptionSelectView picker to a
 * ClassOptionAdapter. Picking an item closes that picker, appends the item to a list adapter
 * (MainClassOptionSelectAdapter for main options, OptionItemAdapter for add-ons) and calls
 * calculateOptionPrice. Both list adapters also call calculateOptionPrice through
 * OnUpdateUIListener whenever they signal a change. Window styling is split: setTheme and
 * expandView run in the constructor, and onCreate later swaps in a layered background that whitens
 * the navigation-bar area.
 */
package com.belvotia.app.sssd.dialog.bottom;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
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
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.classs.options.ClassOptionAdapter;
import com.belvotia.app.sssd.fragments.classs.options.MainClassOptionSelectAdapter;
import com.belvotia.app.sssd.fragments.classs.options.OnClassOptionItemClickListener;
import com.belvotia.app.sssd.fragments.classs.options.OptionItemAdapter;
import com.belvotia.app.sssd.interfaces.OnUpdateUIListener;
import com.belvotia.app.sssd.views.ClassOptionSelectView;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;

import java.text.DecimalFormat;

public class ClassItemBottomPopup extends BottomSheetDialog {
    long scheduleIdx;
    String scheduleType;

    private Fragment mFragment;
    private boolean isTodayClass = false;
    int maxPossibleNumber = 0;
    private ClassMainOptionInfo[] classMainOptionInfos;
    /**
     * Null or empty means the add-option section is hidden, and addOptionSelectAdapter and
     * addOptionRecyclerView then stay null.
     */
    private ClassAddOptionInfo[] classAddOptionInfos;
    private ClassOptionSelectView mainOptionSelectView;
    private ClassOptionSelectView addOptionSelectView;
    private TextView textViewTotalPrice;
    private TextView textViewAddOptionPrice;
    private TextView textViewDisCountPrice;
    private TextView textViewProductPrice;
    /**
     * Created even when there are no add options, so calculateOptionPrice can still read its price
     * while the add-option section is hidden.
     */
    private OptionItemAdapter optionItemAdapter;
    private ClassOptionAdapter addOptionSelectAdapter;
    private RecyclerView addOptionRecyclerView;
    private ClassOptionAdapter mainOptionSelectAdapter;
    private MainClassOptionSelectAdapter mainClassOptionSelectAdapter;
    private RecyclerView mainClassSelectRecyclerView;


    public ClassItemBottomPopup(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;

        // This only changes decor flags and bar colours on the window, so it can run before any
        // content is set.
        setTheme();

        // This only registers a show listener. The sheet state is applied later, each time the
        // dialog is shown.
        expandView();
        // A colour value of 0 gives a fully transparent background. onCreate replaces it through
        // setWhiteNavigationBar.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        setContentView(R.layout.dialog_class_item_bottom_layout);

        // Must come after setContentView, because setListener looks up layoutClose in the content
        // view. findViewById would return null before the layout is set.
        setListener();

        // When no class detail is available, both arrays stay null. The add-option section is then
        // hidden further down.
        if(ClassDetailFragment.getClassDetail(false) != null) {
            classMainOptionInfos = ClassDetailFragment.getClassDetail(false).classDetailInfo.classMainOptionInfoList;
            classAddOptionInfos = ClassDetailFragment.getClassDetail(false).classDetailInfo.classAddOptionInfoList;
        }

        mainOptionSelectView = findViewById(R.id.mainOptionSelectView);
        addOptionSelectView = findViewById(R.id.addOptionSelectView);
        textViewTotalPrice = findViewById(R.id.textViewTotalPrice);
        textViewAddOptionPrice = findViewById(R.id.textViewAddOptionPrice);
        textViewDisCountPrice = findViewById(R.id.textViewDisCountPrice);
        textViewProductPrice = findViewById(R.id.textViewProductPrice);

        mainOptionSelectView.setTitle(mFragment.getActivity().getResources().getString(R.string.select_essential_option));
        addOptionSelectView.setTitle(mFragment.getActivity().getResources().getString(R.string.select_add_option));

        optionItemAdapter = new OptionItemAdapter(mFragment);
        // The add-option picker and its list are built only when at least one add option exists.
        if(classAddOptionInfos != null && classAddOptionInfos.length > 0) {
            addOptionSelectAdapter = new ClassOptionAdapter(mFragment);
            addOptionSelectAdapter.setClassAddOptionInfos(classAddOptionInfos);
            addOptionSelectView.setAdapter(addOptionSelectAdapter);
            addOptionSelectAdapter
                    .setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
                        @Override
                        public void onItemClicked(Object item) {
                            // Closes the picker list, records the chosen add option, then
                            // refreshes every price label.
                            addOptionSelectView.hideSelectItem();
                            optionItemAdapter.addClassAddOptionInfo((ClassAddOptionInfo) item);
                            calculateOptionPrice();
                        }
                    });

            LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity(), LinearLayoutManager.VERTICAL, false);
            addOptionRecyclerView = (RecyclerView) findViewById(R.id.addOptionRecyclerView);
            addOptionRecyclerView.setLayoutManager(layoutManager);
            // Changes made inside the add-option list, not only new picks, also recompute the
            // totals through this callback.
            optionItemAdapter.setUpdateListener(new OnUpdateUIListener() {
                @Override
                public void onUpdateUI() {
                    calculateOptionPrice();
                }
            });
            addOptionRecyclerView.setAdapter(optionItemAdapter);
        } else {
            findViewById(R.id.layout_class_add_option_conatiner).setVisibility(View.GONE);
        }

        // The main-option picker is always built, even when classMainOptionInfos stayed null.
        mainOptionSelectAdapter = new ClassOptionAdapter(mFragment);
        mainOptionSelectAdapter.setClassMainOptionInfo(classMainOptionInfos);
        mainOptionSelectAdapter.setOnClassOptionItemClickListener(new OnClassOptionItemClickListener() {
            @Override
            public void onItemClicked(Object item) {
                mainOptionSelectView.hideSelectItem();
                // mainClassOptionSelectAdapter is assigned further down in this constructor. The
                // field is read only when a click happens, which is after construction has
                // finished.
                mainClassOptionSelectAdapter.addClassSelectOptionItem((ClassMainOptionInfo) item);
                calculateOptionPrice();
            }
        });

        mainOptionSelectView.setAdapter(mainOptionSelectAdapter);

        LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity(), LinearLayoutManager.VERTICAL, false);
        // Must be assigned before any option click or price calculation, because
        // calculateOptionPrice uses this adapter without a null check.
        mainClassOptionSelectAdapter = new MainClassOptionSelectAdapter(mFragment);
        mainClassSelectRecyclerView = (RecyclerView) findViewById(R.id.mainClassSelectRecyclerView);
        mainClassSelectRecyclerView.setLayoutManager(layoutManager);
        mainClassSelectRecyclerView.setAdapter(mainClassOptionSelectAdapter);
        mainClassOptionSelectAdapter.setUpdateUIListener(new OnUpdateUIListener() {
            @Override
            public void onUpdateUI() {
                calculateOptionPrice();
            }
        });
    }

    /**
     * Computes total = product + add-option − discount and writes all four labels with thousands
     * grouping and a 원 suffix. Example: product 30000, add-ons 5000, discount 3000 shows
     * "30,000원", "5,000원", "-3,000원" and "32,000원".
     */
    private void calculateOptionPrice() {
        DecimalFormat formatter = new DecimalFormat("#,###");
        int addOptionPrice = 0;
        if(optionItemAdapter != null) {
            addOptionPrice = optionItemAdapter.getPrice();
        }
        int productPrice = mainClassOptionSelectAdapter.getOrderPrice();
        int discountPrice = mainClassOptionSelectAdapter.getDisCountPrice();
        int totalPayPrice = productPrice + addOptionPrice - discountPrice;
        textViewProductPrice.setText(formatter.format(productPrice) + "원");
        textViewAddOptionPrice.setText(formatter.format(addOptionPrice) + "원");

        // The minus sign is added only for a positive discount, so a zero discount shows without a
        // sign.
        if(discountPrice > 0) {
            textViewDisCountPrice.setText("-" + formatter.format(discountPrice) + "원");
        } else {
            textViewDisCountPrice.setText(formatter.format(discountPrice) + "원");
        }

        textViewTotalPrice.setText(formatter.format(totalPayPrice) + "원");

        // The payment block appears only when at least one main option is selected. Add-ons alone
        // do not reveal it.
        if(mainClassOptionSelectAdapter.getSelectedMainOptionList() != null && mainClassOptionSelectAdapter.getSelectedMainOptionList().length > 0) {
            findViewById(R.id.layout_paymentinfo).setVisibility(View.VISIBLE);
        } else {
            findViewById(R.id.layout_paymentinfo).setVisibility(View.GONE);
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Runs after the base dialog setup, so this layered background replaces the transparent
        // one set in the constructor.
        setWhiteNavigationBar(this);
    }

    private void moveToPayComplete() {
        Intent intent = new Intent(mFragment.getActivity(), SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CLASS_COMPLETE_PAY);
        mFragment.getActivity().startActivity(intent);
    }

    private void setListener() {
        // The close area is the dialog's own dismiss control, because dragging is turned off in
        // expandView.
        findViewById(R.id.layoutClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * On API 30 and above the window draws edge to edge with transparent bars and dark navigation
     * icons. Below that, the light-navigation flag is cleared so light icons show against a black
     * bar.
     */
    private void setTheme() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                            View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                            View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            );
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }
    }

    /**
     * Builds a two-layer window background: a GradientDrawable with no colour set, then a white
     * rectangle pushed down by the display height. setLayerInsetTop exists only from API 23, so
     * below that the white layer has no inset.
     */
    private void setWhiteNavigationBar(Dialog dialog) {
        Window window = dialog.getWindow();
        if(window != null) {
            DisplayMetrics metrics = new DisplayMetrics();
            window.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            GradientDrawable dimDrawable = new GradientDrawable();

            GradientDrawable navigationBarDrawable = new GradientDrawable();
            navigationBarDrawable.setShape(GradientDrawable.RECTANGLE);
            navigationBarDrawable.setColor(Color.WHITE);

            Drawable[] layers = {dimDrawable, navigationBarDrawable};

            // white layer starts below the screen height so it only fills the navigation bar area
            LayerDrawable windowBackground = new LayerDrawable(layers);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                // Example: with heightPixels 2000, the white layer starts at y = 2000, so only
                // window area below the reported display height is painted white.
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }

    /**
     * Each time the dialog is shown, the sheet opens fully expanded and skips the collapsed state.
     * Dragging is disabled, so gestures cannot move the sheet.
     */
    private void expandView() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialog) {
                BottomSheetDialog d = (BottomSheetDialog) dialog;
                // The Material container view carries the BottomSheetBehavior that the following
                // calls configure.
                FrameLayout bottomSheet = (FrameLayout) d.findViewById(com.google.android.material.R.id.design_bottom_sheet);

                BottomSheetBehavior.from(bottomSheet)
                        .setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
                BottomSheetBehavior.from(bottomSheet).setDraggable(false);
            }
        });
    }


}
