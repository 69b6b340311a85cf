/*
 * Shows one order's refund details in a bottom sheet that opens fully expanded. The constructor
 * registers the expand-on-show listener, makes the window background transparent, styles the
 * navigation bar and inflates the layout. It then calls initView, which binds the views, sizes the
 * container, attaches click handlers and shows the sheet. After that, setRefundInfo fills every
 * text from the OrderDetailInfo passed in. Two header rows expand or collapse their detail
 * sections, each swapping an arrow icon. The order matters: views must be bound before
 * setRefundInfo writes to them, and the show listener must exist before show() runs.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.android.material.bottomsheet.BottomSheetBehavior;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.belvotia.app.sssd.R;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.OrderDetailInfo;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

public class PayHistoryDialog extends BottomSheetDialog {

    /**
     * Kept for the label lookups in MyPurchaseFragment that need a context.
     */
    private Activity mActivity = null;
    private OrderDetailInfo mOrderDetailInfo = null;

    /**
     * The two collapsible sections that the header taps show or hide; their arrow icons are the
     * indicator fields below.
     */
    private LinearLayout layoutRefundDetail = null;
    private LinearLayout layoutRefundRepairPrice = null;

    private ImageView imageViewRefundShowIndicator = null;
    private ImageView imageViewRefundTypeShowIndicator = null;

    private RelativeLayout layoutRefundCancelPrice = null;
    private RelativeLayout layoutRefundExtra = null;
    private RelativeLayout layoutRefundDate = null;
    private LinearLayout layoutRefundInfo = null;

    private TextView textViewRefundDate = null;
    private TextView textViewRefundExtra = null;
    private TextView textViewRefundExtraTitle = null;
    private TextView textViewCancelPrice = null;

    private TextView textViewRefundState = null;
    private TextView textViewTotalRefundPrice = null;
    private TextView textViewProductPrice = null;
    private TextView textViewPointRefundPrice = null;
    private TextView textViewCouponRefundPrice = null;
    private TextView textViewRefundType = null;
    private TextView textViewRefundRepairPrice = null;
    private TextView textViewRefundTitle = null;

    public PayHistoryDialog(Activity activity, OrderDetailInfo orderDetailInfo) {
        super(activity);
        this.mActivity = activity;
        this.mOrderDetailInfo = orderDetailInfo;

        // Must come before initView, which calls show(); a listener registered after that would
        // miss the first showing.
        expandView();
        // Both the window and the decor view are cleared, so only the inflated layout paints a
        // background.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getDecorView().setBackgroundColor(Color.TRANSPARENT);

        setContentView(R.layout.dialog_pay_history_layout);

        // On API 30 and later, content is laid out behind the navigation bar, the bar gets dark
        // icons, and setWhiteNavigationBar paints white behind it. Below API 30, the light-bar
        // flag is cleared and the bar is solid black.
        if( Build.VERSION.SDK_INT >= Build.VERSION_CODES.R ) {
            Window window = getWindow();
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            window.setStatusBarColor(Color.TRANSPARENT);
            window.setNavigationBarColor(Color.TRANSPARENT);
            // This replaces the transparent window background set above with a layered drawable.
            setWhiteNavigationBar(this);
        } else {
            getWindow().getDecorView().setSystemUiVisibility(getWindow().getDecorView().getSystemUiVisibility() & ~View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            getWindow().setNavigationBarColor(Color.BLACK);
        }

        this.mActivity = activity;
        // initView already shows the sheet, so the refund texts are filled in just after it
        // appears.
        initView();

        setRefundInfo();
    }

    /**
     * Writes every refund field from mOrderDetailInfo. Payment states "3" and "7" get the
     * cancel-price and extra rows; any other state hides them. The date row is rewritten at the
     * end from returnCompleteDate or orderCancelDate, so its final title and text depend on those
     * values rather than on the state.
     */
    private void setRefundInfo(){
        // Groups thousands using the default locale's separator, e.g. 1234567 becomes "1,234,567"
        // in an English locale.
        final DecimalFormat priceFormat = new DecimalFormat("#,###");

        // Dates are epoch milliseconds wrapped in Date and printed in the device's default time
        // zone.
        final SimpleDateFormat sdfDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

        final OrderDetailInfo orderInfo = mOrderDetailInfo;

        // paymentState must be non-null, because equals is called on it.
        if(orderInfo.paymentState.equals("3") == false &&
                orderInfo.paymentState.equals("7") == false) {
            layoutRefundCancelPrice.setVisibility(View.GONE);
            layoutRefundExtra.setVisibility(View.GONE);

            layoutRefundDate.setVisibility(View.VISIBLE);
        } else {
            // May be overwritten by the date logic at the end of this method.
            textViewRefundDate.setText(sdfDate.format(new Date(orderInfo.returnCompleteDate)));

            layoutRefundCancelPrice.setVisibility(View.VISIBLE);
            layoutRefundDate.setVisibility(View.VISIBLE);

            layoutRefundExtra.setVisibility(View.VISIBLE);
            layoutRefundInfo.setVisibility(View.VISIBLE);
            textViewCancelPrice.setText(priceFormat.format(orderInfo.cancelPrice) + "원");

            // Payment type 2 shows returnBankDesc under the layout's own title. Every other type
            // retitles the row and shows getPoint unformatted, so 12000 shows as "12000원", while
            // the other amounts get separators.
            if(orderInfo.paymentType == 2) {
                textViewRefundExtra.setText(orderInfo.returnBankDesc);
            } else {
                textViewRefundExtraTitle.setText("적립 반환 포인트");
                textViewRefundExtra.setText(orderInfo.getPoint + "원");
            }
        }

        MyPurchaseFragment.getPayStateString(mActivity, orderInfo.paymentState, orderInfo.isAttended);

        // The state text shown here is read from orderInfo.pStateStr.
        textViewRefundState.setText(orderInfo.pStateStr);

        textViewTotalRefundPrice.setText(priceFormat.format(orderInfo.totalReturnPrice) + "원");
        // For example, a totalPrice of 50000 and an optionDisCountPrice of 5000 show as "45,000원".
        textViewProductPrice.setText(priceFormat.format(orderInfo.totalPrice - orderInfo.optionDisCountPrice) + "원");

        String usePoint = priceFormat.format(orderInfo.usedPoint) + "원";

        // A repairPointType of 0 gives one suffix and any other value gives the other. The coupon
        // line below makes the same choice, written with the condition inverted and the branches
        // swapped, so both rows always carry matching suffixes.
        usePoint += orderInfo.repairPointType == 0 ? " (복원)" : " (소멸)";
        textViewPointRefundPrice.setText(usePoint);

        String couponPrice = priceFormat.format(orderInfo.couponPrice) + "원";

        couponPrice += orderInfo.repairPointType != 0 ? " (소멸)" : " (복원)";
        textViewCouponRefundPrice.setText(couponPrice);

        textViewRefundType.setText(MyPurchaseFragment.getPaymentTypeString(mActivity, orderInfo.paymentType));
        textViewRefundRepairPrice.setText(priceFormat.format(orderInfo.repairPrice) + "원");

        // A non-zero completion date sets the completed title and that date. Otherwise the request
        // title is used, and the date text changes only when orderCancelDate is non-zero; if it is
        // zero, whatever text the row already holds stays.
        if(orderInfo.returnCompleteDate != 0) {
            textViewRefundTitle.setText("환불 완료 일자");
            textViewRefundDate.setText(sdfDate.format(new Date(orderInfo.returnCompleteDate)));
        } else {
            textViewRefundTitle.setText("환불 요청 일자");

            if(orderInfo.orderCancelDate != 0) {
                textViewRefundDate.setText(sdfDate.format(new Date(orderInfo.orderCancelDate)));
            }
        }
    }

    /**
     * Applies the layered background again once the dialog is created, on every API level and not
     * only on API 30 and later.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWhiteNavigationBar(this);
    }

    /**
     * Binds the views, fixes the container height, wires the close button and the two toggles, and
     * finally shows the sheet.
     */
    private void initView(){

        textViewRefundTitle = findViewById(R.id.textViewRefundTitle);
        layoutRefundDetail = findViewById(R.id.layoutRefundDetail);
        layoutRefundRepairPrice = findViewById(R.id.layoutRefundRepairPrice);
        imageViewRefundShowIndicator = findViewById(R.id.imageViewRefundShowIndicator);
        imageViewRefundTypeShowIndicator = findViewById(R.id.imageViewRefundTypeShowIndicator);

        textViewRefundDate = findViewById(R.id.textViewRefundDate);
        layoutRefundCancelPrice = findViewById(R.id.layoutRefundCancelPrice);
        layoutRefundDate = findViewById(R.id.layoutRefundDate);
        layoutRefundExtra = findViewById(R.id.layoutRefundExtra);
        layoutRefundInfo = findViewById(R.id.layoutRefundInfo);
        textViewCancelPrice = findViewById(R.id.textViewCancelPrice);
        textViewRefundExtra = findViewById(R.id.textViewRefundExtra);
        textViewRefundExtraTitle = findViewById(R.id.textViewRefundExtraTitle);

        textViewRefundState = findViewById(R.id.textViewRefundState);
        textViewTotalRefundPrice = findViewById(R.id.textViewTotalRefundPrice);
        textViewProductPrice = findViewById(R.id.textViewProductPrice);
        textViewPointRefundPrice = findViewById(R.id.textViewPointRefundPrice);

        textViewProductPrice = findViewById(R.id.textViewProductPrice);
        textViewPointRefundPrice = findViewById(R.id.textViewPointRefundPrice);
        textViewCouponRefundPrice = findViewById(R.id.textViewCouponRefundPrice);
        textViewRefundType = findViewById(R.id.textViewRefundType);
        textViewRefundRepairPrice = findViewById(R.id.textViewRefundRepairPrice);

        LinearLayout layoutTotalContainer = findViewById(R.id.layoutTotalContainer);
        // The cast requires layoutTotalContainer's parent to be a RelativeLayout; any other parent
        // throws ClassCastException here.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) layoutTotalContainer.getLayoutParams();
        int height = DisplayHelper.getDeviceHeight(getContext());
        // The status-bar height is subtracted twice, e.g. a 2400 px screen with an 80 px status
        // bar gives 2400 - 80 - 80 = 2240 px.
        height = height - DisplayHelper.getStatusBarHeight(getContext()) - DisplayHelper.getStatusBarHeight(getContext());

        params.height = height;
        layoutTotalContainer.setLayoutParams(params);

        findViewById(R.id.textViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PayHistoryDialog.this.dismiss();
            }
        });

        findViewById(R.id.layoutTotalRefund).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLayoutTotalRefund();
            }
        });

        findViewById(R.id.layoutRefundType).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleLayoutRefundType();
            }
        });

        // Showing the sheet fires the listener from expandView, which expands it.
        this.show();
    }

    /**
     * Each tap flips the detail section between VISIBLE and GONE, with an up arrow when open and a
     * dropdown arrow when closed. The starting state comes from the layout.
     */
    private void toggleLayoutTotalRefund(){
        if(layoutRefundDetail.getVisibility() == View.VISIBLE) {
            layoutRefundDetail.setVisibility(View.GONE);
            imageViewRefundShowIndicator.setImageResource(R.mipmap.ic_arrow_dropdown_btn_black);
        } else {
            layoutRefundDetail.setVisibility(View.VISIBLE);
            imageViewRefundShowIndicator.setImageResource(R.mipmap.ic_arrow_up_btn_black);
        }
    }

    private void toggleLayoutRefundType(){
        if(layoutRefundRepairPrice.getVisibility() == View.VISIBLE) {
            layoutRefundRepairPrice.setVisibility(View.GONE);
            imageViewRefundTypeShowIndicator.setImageResource(R.mipmap.ic_arrow_dropdown_btn_black);
        } else {
            layoutRefundRepairPrice.setVisibility(View.VISIBLE);
            imageViewRefundTypeShowIndicator.setImageResource(R.mipmap.ic_arrow_up_btn_black);
        }
    }

    /**
     * Builds a two-layer window background: an empty first layer and a white rectangle on top of
     * it. From API 23, the white layer is inset from the top by the full display height, so it
     * paints only below the screen height, where the navigation bar sits when content extends
     * behind it. Below API 23, no inset is applied and the white layer covers the whole window.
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

            LayerDrawable windowBackground = new LayerDrawable(layers);

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                windowBackground.setLayerInsetTop(1, metrics.heightPixels);
            }

            window.setBackgroundDrawable(windowBackground);
        }
    }


    /**
     * On each showing, finds the sheet container by the Material library's design_bottom_sheet id
     * and opens it fully. Skipping the collapsed state means a downward drag hides the sheet
     * instead of stopping at peek height.
     */
    private void expandView() {
        setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                BottomSheetDialog d = (BottomSheetDialog) dialogInterface;
                FrameLayout bottomSheet = (FrameLayout)d.findViewById(R.id.design_bottom_sheet);
                BottomSheetBehavior.from(bottomSheet).setState(BottomSheetBehavior.STATE_EXPANDED);
                BottomSheetBehavior.from(bottomSheet).setSkipCollapsed(true);
                BottomSheetBehavior.from(bottomSheet).setHideable(true);
            }
        });

    }
}
