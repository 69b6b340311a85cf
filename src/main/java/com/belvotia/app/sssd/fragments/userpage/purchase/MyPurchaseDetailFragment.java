/*
 * Shows the details of one purchase, looked up by payment index, and in cancel mode also gathers
 * refund account details and sends a cancellation. newInstance puts the index and the cancel flag
 * into the arguments and the item type into a field, and onCreate reads the arguments back.
 * onCreateView binds the views, applies the mode-dependent title, icon and section visibility,
 * then starts sendReqOrderDetailInfo, whose handler stores the reply in res and fills the screen
 * through setOrderData. Taps go through onClick, and cancelling runs checkOrderCancel, then
 * showOrderCancelPopup, then sendReqOrderCancel, with isPossibleSendReq checked along the way.
 * Most handlers read the shared res, so they expect the detail reply to have arrived.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.webview.BelvotiaPolicyActivity;
import com.belvotia.app.sssd.dialog.OrderCancelDialog;
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.ClassOrderOptionView;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;
import com.belvotia.lib.network.packet.model.OrderDetailInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Implementing View.OnClickListener lets a single switch in onClick serve every view registered in
 * onCreateView, including the checkbox.
 */
public class MyPurchaseDetailFragment extends BaseFragment implements View.OnClickListener
{
    /**
     * Bundle key for the payment index; newInstance writes it and onCreate reads it back.
     */
    private static final String ARG_PURCHASE_INDEX = "ARG_PURCHASE_INDEX";
    /**
     * Bundle key for the cancel-mode flag, which selects the refund and cancel layouts instead of
     * the plain detail layout.
     */
    private static final String ARG_PURCHASE_CANCEL = "ARG_PURCHASE_CANCEL";

    /**
     * Latest reply from sendReqOrderDetailInfo. It is null until the first callback and is
     * replaced by each refresh, and the validation, cancel and review paths all read
     * res.orderDetailInfo from it.
     */
    Response.OrderDetailInfoRes res;

    TextView textViewProductNumber;
    TextView textViewClassTitle;
    TextView textViewClassDate;
    TextView textViewClassMemberCount;
    TextView textViewClassAddress;
    TextView textViewOrderPrice;
    TextView textViewPurchaseState;
    ImageView imageViewClass;
    TextView textViewOrderNumber;
    TextView textViewOrderDateTime;
    TextView textViewOrderName;
    TextView textViewOrderState;
    TextView textViewOrderType;
    TextView textViewApprovalPrice;
    TextView textViewTotalPrice;
    TextView textViewTotalDiscountPrice;
    TextView textViewProductDiscount;
    TextView textViewPointDiscount;
    TextView textViewHistory;
    TextView textViewCouponDiscount;
    TextView textViewGetPoint;
    TextView textViewDetailViewTitle;
    TextView textViewDepositMoney;
    TextView textViewDepositBank;
    TextView textViewDepositAccount;
    TextView textViewDepositDueDate;
    TextView textViewDepositDueDate2;
    EditText editTextAccountOwnerName;
    EditText editTextAccountNumber;
    TextView textViewBankName;
    TextView textViewRefundDate;
    TextView textViewRefundState;
    TextView textViewCancelPrice;
    TextView textViewTotalRefundPrice;
    TextView textViewProductPrice;
    TextView textViewPointRefundPrice;
    TextView textViewCouponRefundPrice;
    TextView textViewRefundRepairPrice;
    TextView textViewRefundExtra;
    TextView textViewRefundExtraTitle;
    TextView textViewRefundType;
    TextView textViewEarlyCoupon;

    RelativeLayout layoutRefundDate;
    RelativeLayout layoutRefundCancelPrice;
    RelativeLayout layoutRefundExtra;

    CheckBox checkboxAgreePaymentPolicy;
    ImageView imageViewTotalDiscountShowIndicator;
    ImageView imageViewTotalOrderIndicator;
    ImageView imageViewSavingPointShowIndicator;
    ImageView imageViewRefundShowIndicator;
    ImageView imageViewRefundTypeShowIndicator;
    LinearLayout layoutDiscountDetail;
    ImageView btnBack;

    TextView textViewPurchaseItemButton;
    LinearLayout layoutRefundDetail;
    LinearLayout layoutRefundRepairPrice;
    LinearLayout layoutPaymentInfo;
    LinearLayout layoutDepositInfo;
    LinearLayout layoutRefundInfo;
    LinearLayout layoutTotalOrderDetailContainer;
    LinearLayout layoutSavingPointDetail;

    LinearLayout layoutOrderRefund;

    FrameLayout btnPurchaseCancel;

    ClassOrderOptionView classOrderOptionView;
    LinearLayout layoutClassOrderOptionContainer;

    /**
     * Groups thousands with commas and drops decimals, so 35000 is shown as "35,000". Every price
     * on the screen goes through this formatter.
     */
    NumberFormat numberFormat = new DecimalFormat("#,###");

    /**
     * Payment index taken from the arguments. It is sent with every detail, cancel and review
     * request, and with analytics.
     */
    private int paymentIdx = 0;
    /**
     * Cancel mode is set up at creation and never changes; the purchase button reopens a new
     * instance with this set to true.
     */
    private boolean isOrderCancel = false;

    /**
     * Starting text of the bank label. isPossibleSendReq compares the label against it to tell
     * whether the user has picked a bank, so it must match exactly what onCreateView sets.
     */
    String bankNameInit = "은행을 선택해주세요.";

    /**
     * Builds the fragment. The index and the cancel flag go into the arguments bundle, while the
     * item type is stored only in the itemType field through setItemType.
     */
    public static MyPurchaseDetailFragment newInstance(int purchaseIndex, boolean isOrderCancel,String type) {
        MyPurchaseDetailFragment fragment = new MyPurchaseDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_PURCHASE_INDEX, purchaseIndex);
        args.putBoolean(ARG_PURCHASE_CANCEL, isOrderCancel);
        fragment.setItemType(type);
        fragment.setArguments(args);
        return fragment;
    }
    /**
     * Item type sent with requests and compared against "S", "P" and "C" across the code. Some
     * branches read the server's info.itemType instead of this field.
     */
    private String itemType;
    public void setItemType(String itemType){
        this.itemType = itemType;
    }

    public MyPurchaseDetailFragment() {

    }

    /**
     * Root view kept so setOrderData can look up views that are not held in fields.
     */
    private View mThisView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the arguments exist, which newInstance guarantees. Reading them here means they
        // are ready before onCreateView builds the mode-dependent layout.
        paymentIdx = getArguments().getInt(ARG_PURCHASE_INDEX);
        isOrderCancel = getArguments().getBoolean(ARG_PURCHASE_CANCEL);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Inflates the layout, registers this as the click handler for every interactive view, and
        // binds the field views. It then sets up the mode-specific chrome and requests the order
        // detail last, because the reply handler writes into these views.
        View v = inflater.inflate(R.layout.fragment_my_purchase_detail, container, false);

        mThisView = v;
        v.findViewById(R.id.textViewDetailViewTitle).setOnClickListener(this);
        v.findViewById(R.id.imageViewBack).setOnClickListener(this);
        v.findViewById(R.id.btnRequestCancel).setOnClickListener(this);
        v.findViewById(R.id.layoutTotalDiscount).setOnClickListener(this);
        v.findViewById(R.id.layoutSavingPoint).setOnClickListener(this);
        v.findViewById(R.id.textViewPurchaseItemButton).setOnClickListener(this);
        v.findViewById(R.id.btnBankSelect).setOnClickListener(this);
        v.findViewById(R.id.btnAgreePaymentPolicy).setOnClickListener(this);
        v.findViewById(R.id.layoutTotalRefund).setOnClickListener(this);
        v.findViewById(R.id.layoutRefundType).setOnClickListener(this);
        v.findViewById(R.id.txt_policy_payment).setOnClickListener(this);
        v.findViewById(R.id.layout_move_to_class_detail).setOnClickListener(this);
        v.findViewById(R.id.textViewHistory).setOnClickListener(this);
        v.findViewById(R.id.btnReplyWrite).setOnClickListener(this);

        layoutDepositInfo = (LinearLayout)v.findViewById(R.id.layoutDepositInfo);
        layoutPaymentInfo = (LinearLayout)v.findViewById(R.id.layoutPaymentInfo);
        textViewProductNumber = (TextView)v.findViewById(R.id.textViewProductNumber);
        textViewClassTitle = (TextView)v.findViewById(R.id.textViewClassTitle);
        textViewClassDate = (TextView)v.findViewById(R.id.textViewClassDate);
        textViewClassMemberCount = (TextView)v.findViewById(R.id.textViewClassMemberCount);
        textViewOrderPrice = (TextView)v.findViewById(R.id.textViewOrderPrice);
        textViewPurchaseState = (TextView)v.findViewById(R.id.textViewPurchaseState);
        imageViewClass = (ImageView)v.findViewById(R.id.imageViewClass);
        textViewOrderNumber = (TextView)v.findViewById(R.id.textViewOrderNumber);
        textViewOrderDateTime = (TextView)v.findViewById(R.id.textViewOrderDateTime);
        textViewOrderName = (TextView)v.findViewById(R.id.textViewOrderName);
        textViewOrderState = (TextView)v.findViewById(R.id.textViewOrderState);
        textViewApprovalPrice = (TextView)v.findViewById(R.id.textViewApprovalPrice);
        textViewTotalPrice = (TextView)v.findViewById(R.id.textViewTotalPrice);
        textViewTotalDiscountPrice = (TextView)v.findViewById(R.id.textViewTotalDiscountPrice);
        textViewProductDiscount = (TextView)v.findViewById(R.id.textViewProductDiscount);
        textViewPointDiscount = (TextView)v.findViewById(R.id.textViewPointDiscount);
        textViewCouponDiscount = (TextView)v.findViewById(R.id.textViewCouponDiscount);
        textViewGetPoint = (TextView)v.findViewById(R.id.textViewGetPoint);
        textViewOrderType = (TextView)v.findViewById(R.id.textViewOrderType);
        textViewHistory = (TextView)v.findViewById(R.id.textViewHistory);
        textViewEarlyCoupon = (TextView)v.findViewById(R.id.textViewEarlyCoupon);
        layoutDiscountDetail = (LinearLayout)v.findViewById(R.id.layoutDiscountDetail);
        layoutTotalOrderDetailContainer = (LinearLayout)v.findViewById(R.id.layoutTotalOrderDetailContainer);
        // The discount, order-total and saving-point detail sections start collapsed. The toggle
        // methods open and close them, and the arrow icons follow.
        layoutDiscountDetail.setVisibility(View.GONE);
        layoutTotalOrderDetailContainer.setVisibility(View.GONE);
        imageViewTotalDiscountShowIndicator = (ImageView)v.findViewById(R.id.imageViewTotalDiscountShowIndicator);
        imageViewTotalOrderIndicator = (ImageView)v.findViewById(R.id.imageViewTotalOrderIndicator);
        layoutSavingPointDetail = (LinearLayout)v.findViewById(R.id.layoutSavingPointDetail);
        layoutSavingPointDetail.setVisibility(View.GONE);
        imageViewSavingPointShowIndicator = (ImageView)v.findViewById(R.id.imageViewSavingPointShowIndicator);
        layoutOrderRefund = (LinearLayout)v.findViewById(R.id.layoutOrderRefund);

        btnBack = (ImageView)v.findViewById(R.id.imageViewBack);
        textViewDetailViewTitle = (TextView)v.findViewById(R.id.textViewDetailViewTitle);
        textViewPurchaseItemButton = (TextView)v.findViewById(R.id.textViewPurchaseItemButton);

        textViewDepositMoney = (TextView)v.findViewById(R.id.textViewDepositMoney);
        textViewDepositBank = (TextView)v.findViewById(R.id.textViewDepositBank);
        textViewDepositAccount = (TextView)v.findViewById(R.id.textViewDepositAccount);
        textViewDepositDueDate = (TextView)v.findViewById(R.id.textViewDepositDueDate);
        textViewDepositDueDate2 = (TextView)v.findViewById(R.id.textViewDepositDueDate2);

        editTextAccountOwnerName = (EditText)v.findViewById(R.id.editTextAccountOwnerName);
        editTextAccountNumber = (EditText)v.findViewById(R.id.editTextAccountNumber);
        textViewBankName = (TextView)v.findViewById(R.id.textViewBankName);
        // The bank label starts as the placeholder, so the bank check fails until a selection from
        // the bank dialog replaces it.
        textViewBankName.setText(bankNameInit);

        textViewRefundDate = (TextView)v.findViewById(R.id.textViewRefundDate);
        textViewRefundState = (TextView)v.findViewById(R.id.textViewRefundState);
        textViewCancelPrice = (TextView)v.findViewById(R.id.textViewCancelPrice);
        textViewTotalRefundPrice = (TextView)v.findViewById(R.id.textViewTotalRefundPrice);
        textViewProductPrice = (TextView)v.findViewById(R.id.textViewProductPrice);
        textViewPointRefundPrice = (TextView)v.findViewById(R.id.textViewPointRefundPrice);
        textViewCouponRefundPrice = (TextView)v.findViewById(R.id.textViewCouponRefundPrice);
        textViewRefundRepairPrice = (TextView)v.findViewById(R.id.textViewRefundRepairPrice);
        textViewRefundExtra = (TextView)v.findViewById(R.id.textViewRefundExtra);
        textViewRefundType = (TextView)v.findViewById(R.id.textViewRefundType);

        layoutRefundDate = (RelativeLayout)v.findViewById(R.id.layoutRefundDate);
        layoutRefundInfo = (LinearLayout)v.findViewById(R.id.layoutRefundInfo);
        // The refund info block starts hidden; the final visibility pass in setOrderData hides it
        // again in cancel deposit mode.
        layoutRefundInfo.setVisibility(View.GONE);
        layoutRefundCancelPrice = (RelativeLayout)v.findViewById(R.id.layoutRefundCancelPrice);
        layoutRefundExtra = (RelativeLayout)v.findViewById(R.id.layoutRefundExtra);
        layoutRefundExtra.setVisibility(View.GONE);
        textViewRefundExtraTitle = (TextView)v.findViewById(R.id.textViewRefundExtraTitle);
        textViewRefundExtra = (TextView)v.findViewById(R.id.textViewRefundExtra);

        checkboxAgreePaymentPolicy = (CheckBox)v.findViewById(R.id.checkboxAgreePaymentPolicy);
        checkboxAgreePaymentPolicy.setOnClickListener(this);

        layoutRefundDetail = (LinearLayout)v.findViewById(R.id.layoutRefundDetail);
        imageViewRefundShowIndicator = (ImageView)v.findViewById(R.id.imageViewRefundShowIndicator);

        layoutRefundRepairPrice = (LinearLayout)v.findViewById(R.id.layoutRefundRepairPrice);
        imageViewRefundTypeShowIndicator = (ImageView)v.findViewById(R.id.imageViewRefundTypeShowIndicator);

        classOrderOptionView = (ClassOrderOptionView)v.findViewById(R.id.classOrderOptionView);
        layoutClassOrderOptionContainer = (LinearLayout)v.findViewById(R.id.layoutClassOrderOptionContainer);

        // In cancel mode the back button uses a close icon and the title changes; both choices
        // depend only on isOrderCancel.
        int imgIdx = R.mipmap.ic_arrow_back_black_28;
        if(isOrderCancel) {
            imgIdx = R.mipmap.ic_close_btn_black_28;
        }
        btnBack.setBackgroundResource(imgIdx);
        String title = "주문상세";
        if(isOrderCancel) {
            title = "구매취소";
        }
        textViewDetailViewTitle.setText(title);

        // One visibility value derived from isOrderCancel drives the refund-entry and cancel
        // layouts. The value derived from its negation drives the purchase-state layout, so
        // exactly one of the two groups is meant to appear.
        int visibility = Util.getVisibility(isOrderCancel);
        v.findViewById(R.id.layoutOrderRefund).setVisibility(visibility);
        v.findViewById(R.id.layoutOrderCancel).setVisibility(visibility);

        visibility = Util.getVisibility(!isOrderCancel);
        v.findViewById(R.id.layoutPurchaseState).setVisibility(visibility);

        textViewReplyCash = (TextView)v.findViewById(R.id.textViewReplyCash);

        // The first test is redundant once itemType equals "P", so only "P" items get the two
        // replaced agreement texts.
        if (!"S".equals(itemType) && "P".equals(itemType)) {
            TextView agree1 = v.findViewById(R.id.textViewAgreementType1);
            TextView agree2 = v.findViewById(R.id.textViewAgreementType2);

            agree1.setText("배송일 기준 3일 이전 취소 시, 100%환불이 가능하며 포인트 및 쿠폰 환불이 복원됩니다.");
            agree2.setText("배송일 기준 2일 이전 취소 시, 50%환불이 가능하며 포인트 및 쿠폰이 소멸됩니다.");

        }

        // The tracking button starts hidden; setOrderData shows it only for "S" items that have an
        // invoice.
        v.findViewById(R.id.btnTracking).setOnClickListener(this);
        v.findViewById(R.id.btnTracking).setVisibility(View.GONE);

        v.findViewById(R.id.layoutReplyBubbleContainer).setOnClickListener(this);

        // Store items get a 40dp right margin on the total price to leave room for the expand
        // arrow, and only they make the order container tappable to toggle the totals. Other items
        // use 24dp and hide the arrow.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)textViewTotalPrice.getLayoutParams();
        if(StringUtils.isItemTypeStore(itemType)) {
            params.rightMargin = DisplayHelper.pxFromDp(getActivity(), 40);
            textViewTotalPrice.setLayoutParams(params);
            imageViewTotalOrderIndicator.setVisibility(View.VISIBLE);
            v.findViewById(R.id.layoutOrderContainer).setOnClickListener(this);
        } else {
            params.rightMargin = DisplayHelper.pxFromDp(getActivity(), 24);
            textViewTotalPrice.setLayoutParams(params);
            imageViewTotalOrderIndicator.setVisibility(View.GONE);
        }

        // The request goes out only after every view is bound, since the reply handler calls
        // setOrderData, which uses them.
        sendReqOrderDetailInfo();
        return v;
    }

    TextView textViewReplyCash;
    /**
     * Fills the whole screen from res.orderDetailInfo and returns early when it is null. It is run
     * again after a review is written, so it resets states it may have changed before. Any
     * exception reaches the caller, which only logs it, leaving the screen partly filled.
     */
    private void setOrderData() throws Exception{
        OrderDetailInfo info = res.orderDetailInfo;
        if(info == null) {
            return;
        }

        if(info.meetingScheduleInfoList != null) {
            mThisView.findViewById(R.id.layoutMeetingScheduleContainer).setVisibility(View.VISIBLE);
            LinearLayout layoutMeetGroupCellContainer =
                    (LinearLayout)mThisView.findViewById(R.id.layoutMeetGroupCellContainer);
            // Clears earlier cells so that a refresh does not add the schedule rows twice. A list
            // with 3 entries gives a count of 3 and 3 inflated cells.
            if(layoutMeetGroupCellContainer.getChildCount() > 0) {
                layoutMeetGroupCellContainer.removeAllViews();
            }
            int count = info.meetingScheduleInfoList.size();

            TextView textViewMeetScheduleCount =(TextView)mThisView.findViewById(R.id.textViewMeetScheduleCount);
            textViewMeetScheduleCount.setText("총 " + count + "회");

            for(MeetingScheduleInfo one : info.meetingScheduleInfoList) {
                // Inflated without a parent, so addView gives each cell the container's default
                // layout params.
                View cell = LayoutInflater.from(requireActivity()).inflate(
                        R.layout.view_item_purchase_detail_meet_schedule_layout, null);

                TextView textViewTitle = (TextView)cell.findViewById(R.id.textViewTitle);
                TextView textViewDescription = (TextView)cell.findViewById(R.id.textViewDescription);

                textViewTitle.setText(one.titleDesc);
                textViewDescription.setText(one.scheduleDesc);

                layoutMeetGroupCellContainer.addView(cell);
            }
        } else {
            mThisView.findViewById(R.id.layoutMeetingScheduleContainer).setVisibility(View.GONE);
        }


        // The button text is the cancel label unless the user attended, in which case it is the
        // review label. Later branches may still hide or relabel the button.
        String purchaseCancel = getActivity().getResources().getString(R.string.purchase_cancel1);
        if(info.isAttended) {
            purchaseCancel = getActivity().getResources().getString(R.string.reply_write);
        }
        textViewPurchaseItemButton.setText(purchaseCancel);

        textViewProductNumber.setText(info.productNum);

        // Enables the button again in case an earlier pass changed it.
        textViewPurchaseItemButton.setAlpha(1.0f);
        textViewPurchaseItemButton.setEnabled(true);

        textViewEarlyCoupon.setVisibility(View.GONE);

        // Header content depends on the item type. "S" and "P" use product fields and show the
        // approval price with the won suffix, for example 35000 as "35,000원". Other types use
        // class fields and show the formatted price with no suffix.
        if("S".equals(itemType)){
            GlideWrapper.LoadImage(this, info.productThumbUrl, imageViewClass);
            textViewClassTitle.setText(info.productTitle);

            textViewClassDate.setText(info.tDetail);
            textViewClassMemberCount.setText(String.format(getActivity().getResources().getString(R.string.format_total_purchase_count), Integer.valueOf(info.numberOf)));

            // For "S" items, an invoice swaps the purchase button for tracking. If the user
            // attended, the next block shows the button again.
            if(info.tInvoice != null) {
                getView().findViewById(R.id.btnTracking).setVisibility(View.VISIBLE);
                textViewPurchaseItemButton.setVisibility(View.GONE);
            }

            if(info.isAttended) {
                textViewPurchaseItemButton.setVisibility(View.VISIBLE);
                textViewPurchaseItemButton.setAlpha(1.0f);
                textViewPurchaseItemButton.setEnabled(true);
            }

            getView().findViewById(R.id.textViewClassMemberCount).setVisibility(View.GONE);
            getView().findViewById(R.id.textViewTemp).setVisibility(View.GONE);
            getView().findViewById(R.id.btnAgreePaymentPolicy).setVisibility(View.GONE);
            textViewOrderPrice.setText(numberFormat.format(info.approvalPrice) + "원");
        } else if("P".equals(itemType)) {
            GlideWrapper.LoadImage(this, info.productThumbUrl, imageViewClass);
            textViewClassTitle.setText(info.productTitle);
            textViewClassDate.setText(info.productDeliveryInfo);
            textViewClassMemberCount.setText(info.productOptionDesc);
            getView().findViewById(R.id.textViewClassMemberCount).setVisibility(View.GONE);
            getView().findViewById(R.id.textViewTemp).setVisibility(View.GONE);
            textViewOrderPrice.setText(numberFormat.format(info.approvalPrice) + "원");
        } else {
            GlideWrapper.LoadImage(this, info.classThumbUrl, imageViewClass);
            textViewClassTitle.setText(info.classTitle);
            textViewClassDate.setText(info.classTime);
            textViewClassMemberCount.setText("수강신청 인원 " + info.numberOf + "명");

            // An early-bird coupon label appears only for class items that have one; it was hidden
            // just above for all types.
            if(info.earlyBirdCoupon != null) {
                textViewEarlyCoupon.setVisibility(View.VISIBLE);
                textViewEarlyCoupon.setText(info.earlyBirdCoupon);
            }

            getView().findViewById(R.id.textViewClassMemberCount).setVisibility(View.VISIBLE);
            getView().findViewById(R.id.textViewTemp).setVisibility(View.VISIBLE);
            textViewOrderPrice.setText(numberFormat.format(info.approvalPrice));
        }

        // Order subtotal and delivery fee rows are filled only for "S" items, matched ignoring
        // case.
        if(this.itemType != null && this.itemType.equalsIgnoreCase("S")) {
            TextView textViewTotalOrderPrice = (TextView)mThisView.findViewById(R.id.textViewTotalOrderPrice);
            TextView textViewTotalDelivery = (TextView)mThisView.findViewById(R.id.textViewTotalDelivery);

            textViewTotalOrderPrice.setText(numberFormat.format(info.orderPrice) + "원");
            textViewTotalDelivery.setText(numberFormat.format(info.deliveryFee) + "원");
        }

        textViewReplyCash.setText("후기작성 포인트 " + info.maxGetPoint + "원");

        // Formatted with the device's default time zone.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        String dt = dateFormat.format(new Date(info.orderDateTime));
        textViewOrderDateTime.setText(dt);
        textViewPurchaseState.setText(info.pStateStr);
        textViewOrderState.setText(info.pStateStr);

        textViewOrderNumber.setText(info.orderNumber);
        textViewOrderName.setText(info.orderName);
        textViewOrderType.setText(MyPurchaseFragment.getPaymentTypeString(getActivity(), info.paymentType));

        textViewApprovalPrice.setText(numberFormat.format(info.approvalPrice) + "원");
        textViewTotalPrice.setText(numberFormat.format(info.totalPrice) + "원");

        textViewProductDiscount.setText(numberFormat.format(info.optionDisCountPrice) + "원");
        // Total discount is points plus coupon plus option discount, so 1000 + 2000 + 500 gives
        // "3,500원".
        int totalDisCountPrice = info.usedPoint + info.couponPrice + info.optionDisCountPrice;
        textViewTotalDiscountPrice.setText(numberFormat.format(totalDisCountPrice) + "원");

        textViewPointDiscount.setText(numberFormat.format(info.usedPoint) + "원");
        textViewCouponDiscount.setText(numberFormat.format(info.couponPrice) + "원");
        textViewGetPoint.setText(numberFormat.format(info.getPoint) + "원");

        textViewDepositMoney.setText(numberFormat.format(info.approvalPrice) + "원");
        textViewDepositBank.setText(info.vAccountBankName);

        // Account text is the number, a line break, then the holder name. A null part is left
        // empty but the line break stays, so both null gives "\n".
        String depositAccount = "";
        if(info.vAccountBankNumber != null) {
            depositAccount = depositAccount + info.vAccountBankNumber;
        }

        depositAccount = depositAccount + "\n";
        if(info.vAccountName != null) {
            depositAccount = depositAccount + info.vAccountName;
        }

        textViewDepositAccount.setText(depositAccount);

        // The same due-date text fills both deposit due-date views; the final visibility pass
        // decides which of them shows.
        dateFormat = new SimpleDateFormat("yyyy-MM-dd HH시 까지");
        dt = dateFormat.format(info.depositDate);
        textViewDepositDueDate.setText(dt);
        textViewDepositDueDate2.setText(dt);

        // The refund-account entry shows only in cancel mode and only for payment type 2 or when
        // the server asks for return bank info. sendReqOrderCancel uses the same condition to
        // decide whether to send the bank fields.
        boolean isPaymentInfoShow = false;
        if(isOrderCancel
                && (isSamePaymentType(info.paymentType, "2")
                || "Y".equals(info.isNeedReturnBankInfo))
        ) {
            isPaymentInfoShow = true;
        }
        layoutOrderRefund.setVisibility(Util.getVisibility(isPaymentInfoShow));

        // Deposit mode means payment state "4" with payment type 2; it shows the deposit-info
        // block and later shapes the final visibility pass.
        boolean isDepositMode = false;
        if(info.paymentState.equals("4") &&
                isSamePaymentType(info.paymentType, "2")) {
            isDepositMode = true;
        }

        layoutDepositInfo.setVisibility(Util.getVisibility(isDepositMode));

        // Refund-type states hide the purchase button and the second due date. The refund
        // breakdown is filled only outside cancel mode.
        if(MyPurchaseFragment.isRefundType(info.paymentState)) {
            textViewPurchaseItemButton.setVisibility(View.GONE);
            textViewDepositDueDate2.setVisibility(View.GONE);
            if(!isOrderCancel) {
                setRefundInfo();
            }
        } else {
            textViewPurchaseItemButton.setVisibility(View.VISIBLE);
        }

        TextView textViewPurchaseTitle = (TextView)mThisView.findViewById(R.id.textViewPurchaseTitle);
        textViewPurchaseTitle.setText(info.categoryStr);

        TextView textViewSchedule = (TextView)mThisView.findViewById(R.id.textViewSchedule);
        textViewSchedule.setText(info.classTime);

        // Branches on the server's item type. Items that are neither "S" nor "P" base the review
        // button on attendance: states 2 and 4 show a greyed button, state 1 and any other value
        // show the reminder bubble, and the delivery block is always hidden.
        if(!info.itemType.equalsIgnoreCase("S") && !info.itemType.equalsIgnoreCase("P")) {
            TextView btnReplyWrite = (TextView)mThisView.findViewById(R.id.btnReplyWrite);
            LinearLayout layoutReplyBubbleContainer = (LinearLayout)mThisView.findViewById(R.id.layoutReplyBubbleContainer);
            layoutReplyBubbleContainer.setVisibility(View.GONE);
            if(info.isAttended) {
                if(info.writeReplyState == 2) {
                    btnReplyWrite.setText(getActivity().getResources().getString(R.string.replay_state_write_state_complete));
                    btnReplyWrite.setTextColor(getActivity().getResources().getColor(R.color.color_gray_4));
                    btnReplyWrite.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
                } else if(info.writeReplyState == 4) {
                    btnReplyWrite.setText(getActivity().getResources().getString(R.string.replay_state_write_state_expire));
                    btnReplyWrite.setTextColor(getActivity().getResources().getColor(R.color.color_gray_4));
                    btnReplyWrite.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
                } else if(info.writeReplyState == 1) {
                    btnReplyWrite.setText(getActivity().getResources().getString(R.string.replay_state_write_state_writing));
                    layoutReplyBubbleContainer.setVisibility(View.VISIBLE);
                } else {
                    btnReplyWrite.setText(getActivity().getResources().getString(R.string.replay_state_write_state_write));
                    layoutReplyBubbleContainer.setVisibility(View.VISIBLE);
                }
                btnReplyWrite.setVisibility(View.VISIBLE);

                textViewPurchaseItemButton.setVisibility(View.GONE);

            } else {
                btnReplyWrite.setVisibility(View.GONE);
                layoutReplyBubbleContainer.setVisibility(View.GONE);

                textViewPurchaseItemButton.setVisibility(View.VISIBLE);
            }

            mThisView.findViewById(R.id.layoutDeliveryInfo).setVisibility(View.GONE);
        } else {
            TextView btnReplyWrite = (TextView)mThisView.findViewById(R.id.btnReplyWrite);
            LinearLayout layoutReplyBubbleContainer = (LinearLayout)mThisView.findViewById(R.id.layoutReplyBubbleContainer);

            TextView textViewReceiverUserName = (TextView)mThisView.findViewById(R.id.textViewReceiverUserName);
            TextView textViewReceiverContacts = (TextView)mThisView.findViewById(R.id.textViewReceiverContacts);
            TextView textViewDeliveryMemo = (TextView)mThisView.findViewById(R.id.textViewDeliveryMemo);
            TextView textViewDeliveryAddress = (TextView)mThisView.findViewById(R.id.textViewDeliveryAddress);
            TextView textViewLimited = (TextView)mThisView.findViewById(R.id.textViewLimited);

            textViewReceiverUserName.setText(info.receiverUserName);
            textViewReceiverContacts.setText(info.receiverContacts);
            textViewDeliveryMemo.setText(info.deliveryMemo);

            // Address appears only when the base address is present; the detail address, when
            // present, goes on a second line.
            if(info.baseAddress != null) {
                if(info.detailAddress != null) {
                    textViewDeliveryAddress.setText(info.baseAddress + "\n" + info.detailAddress);
                } else {
                    textViewDeliveryAddress.setText(info.baseAddress);
                }
            }

            layoutReplyBubbleContainer.setVisibility(View.GONE);

            if((info.tInvoice != null)){
                if(info.writeReplyState == 2) {
                    btnReplyWrite.setText(getActivity().getResources().getString(R.string.replay_state_write_state_complete));
                    btnReplyWrite.setTextColor(getActivity().getResources().getColor(R.color.color_gray_4));
                    btnReplyWrite.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
                } else if(info.writeReplyState == 4) {
                    btnReplyWrite.setText(getActivity().getResources().getString(R.string.replay_state_write_state_expire));
                    btnReplyWrite.setTextColor(getActivity().getResources().getColor(R.color.color_gray_4));
                    btnReplyWrite.setBackgroundResource(R.drawable.shape_purphase_reply_complete);
                } else if(info.writeReplyState == 1) {
                    btnReplyWrite.setText(getActivity().getResources().getString(R.string.replay_state_write_state_writing));
                    layoutReplyBubbleContainer.setVisibility(View.VISIBLE);
                } else {
                    btnReplyWrite.setText(getActivity().getResources().getString(R.string.replay_state_write_state_write));
                    layoutReplyBubbleContainer.setVisibility(View.VISIBLE);
                }
                btnReplyWrite.setVisibility(View.VISIBLE);

                textViewPurchaseItemButton.setVisibility(View.GONE);
            } else {
                btnReplyWrite.setVisibility(View.GONE);
                layoutReplyBubbleContainer.setVisibility(View.GONE);
            }

            // Ticket items hide the delivery block even though they take this branch.
            if(info.isTicket) {
                mThisView.findViewById(R.id.layoutDeliveryInfo).setVisibility(View.GONE);
            } else {
                mThisView.findViewById(R.id.layoutDeliveryInfo).setVisibility(View.VISIBLE);
            }
        }

        // Payment states "3", "6" and "5" show the cancel/refund history link and hide the
        // purchase button; a null state hides the link.
        if((info.paymentState != null) && (info.paymentState.equalsIgnoreCase("3") || info.paymentState.equalsIgnoreCase("6") || info.paymentState.equalsIgnoreCase("5"))) {
            textViewHistory.setText(getActivity().getResources().getString(R.string.cancel_refund_history));
            textViewHistory.setVisibility(View.VISIBLE);
            textViewPurchaseItemButton.setVisibility(View.GONE);
        } else {
            textViewHistory.setVisibility(View.GONE);
        }

        // A preparing product overrides earlier choices: tracking is hidden and the button is
        // shown with a new label. onClick sends taps on it to the author chat with "qa".
        if(info.isPrepareProduct) {
            getView().findViewById(R.id.btnTracking).setVisibility(View.GONE);
            textViewPurchaseItemButton.setVisibility(View.VISIBLE);
            textViewPurchaseItemButton.setText("교환/환불 문의");
        }

        // For "C" items paid with type 2 and in state "4", cancel mode hides both the payment
        // summary and the refund entry.
        if((itemType != null) && itemType.equalsIgnoreCase("C")){
            int pType = Integer.valueOf("2");
            if(info.paymentType == pType
                    && isOrderCancel
                    && info.paymentState.equalsIgnoreCase("4")) {
                layoutPaymentInfo.setVisibility(View.GONE);
                layoutOrderRefund.setVisibility(View.GONE);
            }
        }

        // The refund-page analytics event fires only in cancel mode when the order is not already
        // in a refund-type state.
        if(isOrderCancel && !MyPurchaseFragment.isRefundType(info.paymentState)){
            Bundle bundle = new Bundle();
            bundle.putString("transaction_id", String.valueOf(paymentIdx));

            Analytics.send(getActivity(), res.orderDetailInfo, bundle, "mypage_refund_page");
        }

        // Final visibility pass, run after all earlier steps so it takes precedence. Deposit mode
        // shows the second due date instead of the payment summary, and in cancel mode it also
        // hides the refund info, deposit info and refund entry.
        if(isOrderCancel) {
            if(isDepositMode) {
                Const.gone(layoutPaymentInfo, layoutRefundInfo, layoutDepositInfo, layoutOrderRefund);
                Const.visible(textViewDepositDueDate2);
            } else {
                Const.visible(layoutPaymentInfo);
                Const.gone(textViewDepositDueDate2);
            }
        } else {
            if(isDepositMode) {
                Const.gone(layoutPaymentInfo);
                Const.visible(textViewDepositDueDate2);
            } else {
                Const.visible(layoutPaymentInfo);
                Const.gone(textViewDepositDueDate2);
            }
        }

        // The options view is shown only when there is at least one main option; add-on options
        // are passed along but do not decide visibility.
        if(info.orderClassMainOptions != null && info.orderClassMainOptions.length > 0) {
            classOrderOptionView.setSelectedClassOptionInfo(info.orderClassMainOptions,
                    info.orderClassAddOptions, info.itemType);
            classOrderOptionView.setVisibility(View.VISIBLE);
        } else {
            classOrderOptionView.setVisibility(View.GONE);
        }


    }

    /**
     * Fills the refund breakdown used outside cancel mode. It first hides the refund date, cancel
     * price and extra rows, then returns early when there is no detail info.
     */
    private void setRefundInfo() {
        layoutRefundInfo.setVisibility(View.GONE);
        layoutRefundCancelPrice.setVisibility(View.GONE);
        layoutRefundDate.setVisibility(View.GONE);
        layoutRefundExtra.setVisibility(View.GONE);

        layoutRefundInfo.setVisibility(View.GONE);

        OrderDetailInfo info = res.orderDetailInfo;
        if(info == null) {
            return;
        }

        textViewRefundState.setText(info.pStateStr);

        textViewTotalRefundPrice.setText(numberFormat.format(info.totalReturnPrice) + "원");
        // Product refund line is the total minus the option discount, so 50000 - 5000 gives
        // "45,000원".
        textViewProductPrice.setText(numberFormat.format(info.totalPrice - info.optionDisCountPrice) + "원");

        // 0 : 복원, 그 외 : 소멸
        String pointRefund = numberFormat.format(info.usedPoint) + "원";
        pointRefund += ((info.repairPointType == 0) ? " (복원)" : " (소멸)");
        textViewPointRefundPrice.setText(pointRefund);
        String couponRefund = numberFormat.format(info.couponPrice) + "원";
        // The coupon line uses the same repairPointType rule as the point line, not a separate
        // coupon flag.
        couponRefund += ((info.repairPointType == 0) ? " (복원)" : " (소멸)");
        textViewCouponRefundPrice.setText(couponRefund);

        textViewRefundType.setText(MyPurchaseFragment.getPaymentTypeString(getActivity(), info.paymentType));

        textViewRefundRepairPrice.setText(numberFormat.format(info.repairPrice) + "원");
    }

    /**
     * Checks whether a cancel request may be sent. "S" items (per the server) skip the policy
     * agreement; others need the checkbox ticked. When bank details are needed (state not "4", and
     * type 2 or the server flag "Y"), it checks holder name, then bank choice, then account
     * number, and the first missing one shows a popup. For example, type 2 in state "1" with a
     * name but the placeholder bank stops at the bank popup and returns false.
     */
    private boolean isPossibleSendReq()
    {
        if("S".equals(res.orderDetailInfo.itemType) || checkboxAgreePaymentPolicy.isChecked()) {
            if(!res.orderDetailInfo.paymentState.equalsIgnoreCase("4")
                    && (res.orderDetailInfo.paymentType == Integer.valueOf("2")
                    || "Y".equals(res.orderDetailInfo.isNeedReturnBankInfo))) {
                if(editTextAccountOwnerName.getText().toString().trim().isEmpty()) {
                    String title = "예금주명을 입력해주세요.";
                    String desc = "환불정보를 입력해주세요. 해당 계좌로 환불금액이 입금되오니, 정확히 확인해주세요.";
                    Const.showOneButtonPopup(getActivity(), title, desc);
                    return false;
                }

                if(textViewBankName.getText().toString().trim().equals(bankNameInit)) {
                    String title = "은행을 선택해주세요.";
                    String desc = "환불정보를 입력해주세요. 해당 계좌로 환불금액이 입금되오니, 정확히 확인해주세요.";
                    Const.showOneButtonPopup(getActivity(), title, desc);
                    return false;
                }

                if(editTextAccountNumber.getText().toString().trim().isEmpty()) {
                    String title = "계좌번호를 입력해주세요.";
                    String desc = "환불정보를 입력해주세요. 해당 계좌로 환불금액이 입금되오니, 정확히 확인해주세요.";
                    Const.showOneButtonPopup(getActivity(), title, desc);
                    return false;
                }
            }
        } else {
            // Without agreement, payment type 2 gets a titled popup and other types get one with
            // only a description; both return false.
            if(res.orderDetailInfo.paymentType == 2) {
                String title = "소셜당 취소/환불 정책에 동의 해 주세요.";
                String desc = "환불정보를 입력해주세요. 해당 계좌로 환불금액이 입금되오니, 정확히 확인해주세요.";
                Const.showOneButtonPopup(getActivity(), title, desc);
            } else {
                String desc = "소셜당 취소/환불 정책에 동의해주세요.";
                Const.showOneButtonPopup(getActivity(), null, desc);
            }
            return false;
        }
        return true;
    }

    /**
     * Confirmation popup for "S" items. Confirming sends the cancel with an empty reason and skips
     * the server pre-check that other item types go through.
     */
    private void showStoreItemCancelPopup() {
        CommonCenterPopup item = new CommonCenterPopup(getActivity());
        item.setTitle(getActivity().getResources().getString(R.string.purchase_cancel1));
        String desc = "구매를 취소하시겠습니까?\n구매 전 판매자와 협의를 진행해주세요.";
        item.setDescription(desc);
        item.setGravity(Gravity.LEFT);
        item.setLeftButtonName(getActivity().getResources().getString(R.string.popup_cancel));
        item.setRightButtonName(getActivity().getResources().getString(R.string.popup_okay));
        item.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        item.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                sendReqOrderCancel("");
            }
        });
        item.show();
    }

    /**
     * Validates first. State "4" cancels at once with an empty reason; any other state asks for a
     * reason in OrderCancelDialog, whose options value is cast to String and sent.
     */
    private void showOrderCancelPopup() {
        if(!isPossibleSendReq()) {
            return;
        }

        if("4".equals(res.orderDetailInfo.paymentState)) {
            sendReqOrderCancel("");
        } else {
            OrderCancelDialog dialog = OrderCancelDialog.newInstance(false, new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object value, Object options) {
                    String rejectMessage = (String)options;
                    sendReqOrderCancel(rejectMessage);
                }
            });

            dialog.show(getChildFragmentManager(), null);
        }
    }

    /**
     * Asks the server whether cancelling is allowed before any dialog appears. "s" goes straight
     * on, "possible" shows the server's message with a confirm that goes on, and any other result
     * shows the message only if one came back. A null reply object does nothing and no loading
     * dialog is shown.
     */
    private void checkOrderCancel() {
        Request.ReqPrepareOrderCancel request = new Request.ReqPrepareOrderCancel();
        request.userId = UserInfoManager.getUserId(getActivity());
        request.paymentIdx = paymentIdx;
        request.itemType = itemType;
        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.obj != null) {
                    Response.DefaultRes res = (Response.DefaultRes)msg.obj;
                    if(res != null) {
                        if("s".equals(res.result)) {
                            showOrderCancelPopup();
                        } else if("possible".equals(res.result)) {
                            CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                            popup.setTitle(getActivity().getResources().getString(R.string.purchase_cancel));
                            popup.setDescription(res.message);
                            popup.setLeftButtonName("취소");
                            popup.setRightButtonName("확인");
                            popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                            popup.setOnComeplteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    showOrderCancelPopup();
                                }
                            });
                            popup.show();
                        } else if("impossible".equals(res.result)) {
                            if((res.message != null)) {
                                Const.showOneButtonPopup(getActivity(), getActivity().getResources().getString(R.string.purchase_cancel), res.message);
                            }
                        } else {
                            if((res.message != null)) {
                                Const.showOneButtonPopup(getActivity(), getActivity().getResources().getString(R.string.purchase_cancel), res.message);
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Validates again because it is reached from several paths. The bank fields are sent under the
     * payment-type and flag condition alone, even in state "4" where isPossibleSendReq did not
     * check them.
     */
    private void sendReqOrderCancel(String rejectMessage)
    {
        if(!isPossibleSendReq()) {
            return;
        }

        Request.ReqOrderCancel request = new Request.ReqOrderCancel();
        request.userId = UserInfoManager.getUserId(getActivity());
        request.paymentIdx = paymentIdx;
        request.itemType = itemType;
        request.rejectMessage = rejectMessage;

        if(isSamePaymentType(res.orderDetailInfo.paymentType, "2")
                || "Y".equals(res.orderDetailInfo.isNeedReturnBankInfo)) {
            request.returnBank = textViewBankName.getText().toString().trim();
            request.returnName = editTextAccountOwnerName.getText().toString().trim();
            request.returnNumber = editTextAccountNumber.getText().toString().trim();
        }
        // The loading dialog is dismissed first thing in the handler, before the reply is
        // inspected.
        showLoadingDlg();
        sendRequest(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissLoadingDlg();
                if(msg.obj != null) {
                    Response.DefaultRes res = (Response.DefaultRes)msg.obj;

                    // "dl" shows an error popup; confirming flags the purchase list for refresh
                    // and leaves this screen.
                    if("dl".equals(res.result)) {
                        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                        popup.setTitle(getActivity().getResources().getString(R.string.error));
                        popup.setDescription(getActivity().getResources().getString(R.string.purchase_cancle_failed_impossible));

                        popup.setLeftButtonName("취소");
                        popup.setRightButtonName("확인");
                        popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                        popup.setOnComeplteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                MyPurchaseFragment.needToRefresh = true;
                                goBack();
                            }
                        });
                        popup.show();
                    } else {

                        String title = getActivity().getResources().getString(R.string.purchase_cancle_complete);
                        String desc = getActivity().getResources().getString(R.string.purchase_success_msg);

                        // Any result other than "s", ignoring case, counts as a failure; its
                        // message comes from the server or, if absent, from the default string.
                        boolean isCancelComplete = true;

                        if(!res.result.equalsIgnoreCase("s")) {
                            isCancelComplete = false;
                            title = getActivity().getResources().getString(R.string.purchase_cancle_failed);
                            if((res.message != null)) {
                                desc = res.message;
                            } else {
                                desc = getActivity().getResources().getString(R.string.purchase_cancle_failed_msg);
                            }
                        }

                        // The outer fragment's res is named explicitly because the local reply
                        // variable shadows it.
                        OrderDetailInfo info = MyPurchaseDetailFragment.this.res.orderDetailInfo;
                        if(info != null) {
                            // Analytics errors are swallowed so they can never block the result
                            // popup; coupon keys are added only when present.
                            try{
                                Bundle bundle = new Bundle();
                                bundle.putString("transaction_id", String.valueOf(paymentIdx));
                                bundle.putString("use_point", String.valueOf(info.usedPoint));
                                bundle.putString("quantity", String.valueOf(info.numberOf));

                                if(info.fbCouponIdx1 != null) {
                                    bundle.putString("coupon_idx1", String.valueOf(info.fbCouponIdx1));
                                }
                                if(info.fbCouponIdx2 != null) {
                                    bundle.putString("coupon_idx2", String.valueOf(info.fbCouponIdx2));
                                }

                                if(info.fbCouponPrice1 != null) {
                                    bundle.putString("coupon_price1", String.valueOf(info.fbCouponPrice1));
                                }
                                if(info.fbCouponPrice2 != null) {
                                    bundle.putString("coupon_price2", String.valueOf(info.fbCouponPrice2));
                                }
                                Analytics.send(getActivity(), info, bundle, "mypage_refund_complete");
                            } catch (Exception e) {
                            }
                        }

                        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                        popup.setTitle(title);
                        popup.setDescription(desc);
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        // Copied to a final local for the listener. Only a success leaves the
                        // screen, but the list refresh flag is set either way.
                        final boolean finalIsCancelComplete = isCancelComplete;
                        popup.setOnComeplteListener(new OnCompleteListener() {
                            @Override
                            public void onComplete() {
                                if (finalIsCancelComplete)
                                {
                                    goBack();
                                }
                                MyPurchaseFragment.needToRefresh = true;
                            }
                        });
                        popup.show();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Loads the order detail; it runs on creation and again after a review is written. The handler
     * stores the reply in res before looking at the result, so "f" and "dl" replies also replace
     * the previous data.
     */
    private void sendReqOrderDetailInfo() {
        Request.ReqOrderDetailInfo request = new Request.ReqOrderDetailInfo();
        request.userId = UserInfoManager.getUserId(getActivity());
        request.paymentIdx = paymentIdx;
        request.itemType = itemType;
        request.isOrderCancel = isOrderCancel;
        request.isReceipts = false;

        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissLoadingDlg();
                if(msg.obj != null) {
                    res = (Response.OrderDetailInfoRes)msg.obj;
                    if(res != null) {
                        // "S" items hide the class policy block before the result is checked.
                        if(res.orderDetailInfo != null && "S".equals(res.orderDetailInfo.itemType)){
                            View initView = getView().findViewById(R.id.layout_class_policy);
                            initView.setVisibility(View.GONE);
                        }
                        // "f" and "dl" each show an error popup whose confirm goes back; any other
                        // result fills the screen, and exceptions from that are only logged.
                        if("f".equals(res.result)) {
                            CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                            popup.setTitle(getActivity().getResources().getString(R.string.error));
                            popup.setDescription(getActivity().getResources().getString(R.string.wrong_approach));

                            popup.setLeftButtonName("취소");
                            popup.setRightButtonName("확인");
                            popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                            popup.setOnComeplteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    goBack();
                                }
                            });
                            popup.show();
                        } else if("dl".equals(res.result)) {
                            CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                            popup.setTitle(getActivity().getResources().getString(R.string.error));
                            popup.setDescription(getActivity().getResources().getString(R.string.purchase_cancle_failed_impossible));

                            popup.setLeftButtonName("취소");
                            popup.setRightButtonName("확인");
                            popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
                            popup.setOnComeplteListener(new OnCompleteListener() {
                                @Override
                                public void onComplete() {
                                    goBack();
                                }
                            });
                            popup.show();
                        } else {
                            try {
                                setOrderData();
                            } catch (Exception ex) {
                                LogUtil.LogD("Exception : " + ex.toString());
                            }
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                        goBack();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Each toggle method flips one detail section and swaps its arrow icon; the open or closed
     * state lives only in the view's visibility.
     */
    private void toggleTotalOrderLayout() {
        if(layoutTotalOrderDetailContainer.getVisibility() == View.VISIBLE) {
            layoutTotalOrderDetailContainer.setVisibility(View.GONE);
            imageViewTotalOrderIndicator.setImageResource(R.mipmap.ic_arrow_dropdown_btn_black);
        } else {
            layoutTotalOrderDetailContainer.setVisibility(View.VISIBLE);
            imageViewTotalOrderIndicator.setImageResource(R.mipmap.ic_arrow_up_btn_black);
        }
    }

    private void toggleDiscountLayout() {
        if(layoutDiscountDetail.getVisibility() == View.VISIBLE) {
            layoutDiscountDetail.setVisibility(View.GONE);
            imageViewTotalDiscountShowIndicator.setImageResource(R.mipmap.ic_arrow_dropdown_btn_black);
        } else {
            layoutDiscountDetail.setVisibility(View.VISIBLE);
            imageViewTotalDiscountShowIndicator.setImageResource(R.mipmap.ic_arrow_up_btn_black);
        }
    }

    private void toggleSavingPointLayout() {
        if(layoutSavingPointDetail.getVisibility() == View.VISIBLE) {
            layoutSavingPointDetail.setVisibility(View.GONE);
            imageViewSavingPointShowIndicator.setImageResource(R.mipmap.ic_arrow_dropdown_btn_black);
        } else {
            layoutSavingPointDetail.setVisibility(View.VISIBLE);
            imageViewSavingPointShowIndicator.setImageResource(R.mipmap.ic_arrow_up_btn_black);
        }
    }

    private void toggleLayoutTotalRefund() {
        if(layoutRefundDetail.getVisibility() == View.VISIBLE) {
            layoutRefundDetail.setVisibility(View.GONE);
            imageViewRefundShowIndicator.setImageResource(R.mipmap.ic_arrow_dropdown_btn_black);
        } else {
            layoutRefundDetail.setVisibility(View.VISIBLE);
            imageViewRefundShowIndicator.setImageResource(R.mipmap.ic_arrow_up_btn_black);
        }
    }

    private void toggleLayoutRefundType() {
        if(layoutRefundRepairPrice.getVisibility() == View.VISIBLE) {
            layoutRefundRepairPrice.setVisibility(View.GONE);
            imageViewRefundTypeShowIndicator.setImageResource(R.mipmap.ic_arrow_dropdown_btn_black);
        } else {
            layoutRefundRepairPrice.setVisibility(View.VISIBLE);
            imageViewRefundTypeShowIndicator.setImageResource(R.mipmap.ic_arrow_up_btn_black);
        }
    }

    /**
     * Compares an int payment type with a numeric string, so (2, "2") is true; a string that is
     * not a number throws NumberFormatException.
     */
    private boolean isSamePaymentType(int paymentType, String pType) {
        return paymentType == Integer.parseInt(pType);
    }

    /**
     * Checks with the server whether a product review may be written, then opens the writer.
     * Finishing the review flags the list for refresh, sets saveListIndex to 1 and reloads this
     * detail. Otherwise it shows "already written", the server's message, or a fallback text.
     */
    private void sendReqPossibleProductReply(final int productIdx, final String itemType, final int paymentIdx) {
        mRequestCommon.showLoadingDlg();

        mRequestCommon.requestPossibleProductReply(paymentIdx, productIdx, itemType, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                if(msg.obj != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes)msg.obj;
                    if(res != null && Const.isResponseValidate(res.result)) {
                        SingleFragmentActivity.startWriteClassReply(getActivity(), productIdx, itemType, paymentIdx, new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object data, Object options) {
                                MyPurchaseFragment.needToRefresh = true;
                                MyPurchaseFragment.saveListIndex = 1;
                                sendReqOrderDetailInfo();
                            }
                        }, new OnPopupShowListener() {
                            @Override
                            public void onPopupShow(String title, String imgUrl, String linkUrl) {
                                Bundle args = new Bundle();
                                args.putString("link_url", linkUrl);
                                args.putString("image_url", imgUrl);

                                Const.showEventBannerPopup(requireActivity(), imgUrl, linkUrl, args);
                            }
                        });
                    } else if (res != null && Const.isResponseAlready(res.result)) {
                        Const.showOneButtonPopup(getActivity(), getActivity().getResources().getText(R.string.title_for_write_reply).toString(),
                                "이미 작품 후기를 작성하였습니다.");
                    } else {
                        // Reached when the result is neither valid nor "already"; a null reply
                        // would reach this line too.
                        if(res.message != null) {
                            Const.showOneButtonPopup(getActivity(), getResources().getText(R.string.title_for_write_reply).toString(), res.message);
                        } else {
                            Const.showOneButtonPopup(getActivity(), getActivity().getResources().getText(R.string.title_for_write_reply).toString(),
                                    "후기는 작품 수령 후에 작성할 수 있습니다.");
                        }
                    }
                }
            }
        });
    }

    /**
     * Class version of the review check. It sends -1 as the product index with type "C" and shows
     * no loading dialog. Both the banner link and the left button of the reward banner open the
     * scheme URL through SchemeParser.
     */
    private void sendReqPossibleClassReply(int classIndex) {
        Request.ReqPossibleClassReply request = new Request.ReqPossibleClassReply();
        request.paymentIdx = classIndex;
        request.userId = UserInfoManager.getUserId(getActivity());

        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if(msg.obj != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes)msg.obj;
                    if(res != null && Const.isResponseValidate(res.result)) {
                        SingleFragmentActivity.startWriteClassReply(getActivity(), -1, "C", classIndex, new OnCompleteListenerParam() {
                            @Override
                            public void onComplete(Object data, Object options) {
                                MyPurchaseFragment.needToRefresh = true;
                                MyPurchaseFragment.saveListIndex = 1;
                                sendReqOrderDetailInfo();
                            }
                        }, new OnPopupShowListener() {
                            @Override
                            public void onPopupShow(String title, String imgUrl, String schemeUrl) {
                                Bundle args = new Bundle();
                                args.putString("link_url", schemeUrl);
                                args.putString("image_url", imgUrl);

                                EventBannerDialog dialog = new EventBannerDialog(requireActivity(),
                                        EventBannerDialog.BANNER_TYPE_REPLY, args);
                                dialog.setBannerLinkClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClicked(Object value) {
                                        SchemeParser.parseAndRunFromActivity(requireActivity(), Uri.parse(schemeUrl));
                                    }
                                });
                                dialog.setLeftButtonClickListener(new OnItemClickListener() {
                                    @Override
                                    public void onItemClicked(Object value) {
                                        SchemeParser.parseAndRunFromActivity(requireActivity(), Uri.parse(schemeUrl));
                                    }
                                });
                                dialog.show();
                            }
                        });
                    } else if (res != null && Const.isResponseAlready(res.result)) {
                        Const.showOneButtonPopup(getActivity(), getActivity().getResources().getText(R.string.title_for_write_reply).toString(),
                                "이미 클래스에 후기를 작성하였습니다.");
                    } else {
                        Const.showOneButtonPopup(getActivity(), getActivity().getResources().getText(R.string.title_for_write_reply).toString(),
                                "후기는 클래스 수강 후에 작성할 수 있습니다.");
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Opens the policy page with the refund URL, schedule type and item type. The meeting-schedule
     * extra is added only when the schedule list is non-empty, and nothing happens before the
     * detail reply has arrived.
     */
    private void showPolicyPayment() {
        if (res != null && res.orderDetailInfo != null)
        {
            Intent intent = new Intent(getActivity(), BelvotiaPolicyActivity.class);
            intent.putExtra("ARG_URL",res.orderDetailInfo.refundInfoUrl);
            intent.putExtra("ARG_SCHEDULE_TYPE",res.orderDetailInfo.scheduleType);
            intent.putExtra("ARG_ITEM_TYPE", res.orderDetailInfo.itemType);
            if((res.orderDetailInfo != null) && (res.orderDetailInfo.meetingScheduleInfoList != null)
                    && (res.orderDetailInfo.meetingScheduleInfoList.size() > 0)) {
                intent.putExtra("ARG_MEET_SCHEDULE", true);
            }
            getActivity().startActivity(intent);
        }
    }

    /**
     * Loads the author's info, then opens a chat. "chat" uses "C" for class items and "SPR"
     * otherwise, "qa" always uses "SPR", and the data value is matched ignoring case. In this
     * class only the purchase button calls it, always with "qa".
     */
    private void reqGetAuthorInfo(OrderDetailInfo info, String data) {
        Request.ReqGetAuthorInfo req = new Request.ReqGetAuthorInfo();
        req.authorId = info.authorId;

        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                if(msg != null) {
                    Response.AuthorInfoRes res = (Response.AuthorInfoRes)msg.obj;
                    if(res != null) {
                        if(data.equalsIgnoreCase("chat")) {
                            if(StringUtils.isItemTypeClass(itemType)) {
                                SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, info.classIdx, info.paymentIdx, "C");
                            } else {
                                SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, info.classIdx, info.paymentIdx, "SPR");
                            }
                        } else if(data.equalsIgnoreCase("qa")) {
                            SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId, res.authorInfo.nickName, res.authorInfo.profileUrl, info.classIdx, info.paymentIdx, "SPR");
                        }


                    }
                }
            }
        });
    }

    /**
     * Sends every registered tap to its action. Several cases read res.orderDetailInfo without a
     * null check, so they rely on the detail reply having arrived.
     */
    @Override public void onClick(View view)
    {
        switch (view.getId())
        {
            // The tracking button becomes visible only in setOrderData, so res is loaded by the
            // time it can be tapped.
            case R.id.btnTracking: {
                SingleFragmentActivity.startDeliveryTracking(getActivity(), res.orderDetailInfo.paymentIdx);
            } break;

            case R.id.imageViewBack: {
                goBack();
            } break;

            // Runs after the CheckBox has toggled itself, so isChecked is the new state; the
            // policy page opens only when it is now ticked and the item is not "S".
            case R.id.checkboxAgreePaymentPolicy:
            {
                if (checkboxAgreePaymentPolicy.isChecked() && !"S".equals(itemType)) {
                    showPolicyPayment();
                }
            }break;
            case R.id.layout_move_to_class_detail:
                if(res != null && res.orderDetailInfo != null) {
                    if("C".equals(res.orderDetailInfo.itemType)) {
                        SingleFragmentActivity.startClassDetail(getActivity(), res.orderDetailInfo.classIdx);
                    } else if("S".equals(res.orderDetailInfo.itemType)) {
                        SingleFragmentActivity.startStoreItemDetail(getActivity(), res.orderDetailInfo.productIdx);
                    }
                }
                break;

            // "S" items get the local confirmation popup; the others go through the server
            // pre-check first.
            case R.id.btnRequestCancel:
            {
                if("S".equals(res.orderDetailInfo.itemType)) {
                    showStoreItemCancelPopup();
                } else {
                    checkOrderCancel();
                }
            } break;

            case R.id.textViewHistory: {
                if(res == null) {
                    return;
                }

                OrderDetailInfo info = res.orderDetailInfo;
                if(info != null) {
                    PayHistoryDialog dialog = new PayHistoryDialog(getActivity(), info);
                    dialog.show();

                }
            } break;

            case R.id.layoutTotalDiscount: {
                toggleDiscountLayout();
            } break;

            case R.id.layoutOrderContainer: {
                toggleTotalOrderLayout();
            } break;

            case R.id.layoutSavingPoint: {
                toggleSavingPointLayout();
            } break;
            // A preparing product opens the author Q&A chat. A no-refund order shows a policy
            // popup chosen by item type. Otherwise this screen closes and a new instance opens for
            // the same payment with cancel mode on.
            case R.id.textViewPurchaseItemButton:
            {
                if(res != null) {
                    if(res.orderDetailInfo.isPrepareProduct) {
                        reqGetAuthorInfo(res.orderDetailInfo, "qa");
                        return;
                    }
                    if (res.orderDetailInfo.isNoRefund)
                    {
                        if ("S".equals(res.orderDetailInfo.itemType)) {
                            Const.showOneButtonPopup(getActivity(), getActivity().getResources().getString(R.string.purchase_cancel1), "[취소정책]\r\n" +
                                    "\r\n" +
                                    "홈클래스는 플레이 횟수에 따라 환불 금액이 달라 집니다. 환불을 원하시면 고객센터로 연락 주세요.");
                        } else {
                            Const.showOneButtonPopup(getActivity(), getActivity().getResources().getString(R.string.purchase_cancel1), "[취소정책]\r\n" +
                                    "\r\n" +
                                    "이벤트 클래스는 구매 1시간 이후 구매 취소가 불가능합니다. ");
                        }
                    } else {
                        goBack();
                        SingleFragmentActivity.startPurchaseDetail(getActivity(), paymentIdx, true, itemType);
                    }
                }
            } break;
            case R.id.layoutRefundType:
            {
                toggleLayoutRefundType();
            } break;

            // The listener is attached after show, and a chosen name replaces the placeholder,
            // which lets the bank check in isPossibleSendReq pass.
            case R.id.btnBankSelect:
            {
                final BankListDialogFragment dialog = new BankListDialogFragment();
                dialog.show(getChildFragmentManager(), null);

                dialog.setOnSelectedNameListener(new BankListDialogFragment.OnSelectedNameListener() {
                    @Override
                    public void onSelected(String slectedName) {
                        textViewBankName.setText(slectedName);
                    }
                });
            } break;
            case R.id.layoutTotalRefund:
            {
                toggleLayoutTotalRefund();
            } break;
            // Tapping the row toggles the checkbox in code and then applies the same rule for
            // opening the policy page as a direct checkbox tap.
            case R.id.btnAgreePaymentPolicy:
            {
                checkboxAgreePaymentPolicy.toggle();
                if (checkboxAgreePaymentPolicy.isChecked() && !"S".equals(itemType)) {
                    showPolicyPayment();
                }
            } break;
            case R.id.txt_policy_payment:
            {
                showPolicyPayment();
            } break;
            // Ignored when the review state is 2 or 4, the two states shown greyed in
            // setOrderData. Routing checks the server's item type for "S" but the field itemType
            // for "P".
            case R.id.btnReplyWrite:
            {
                if(res == null) {
                    return;
                }
                if(res.orderDetailInfo == null){
                    return;
                }
                if(res.orderDetailInfo.writeReplyState == 2
                        || res.orderDetailInfo.writeReplyState == 4) {
                    return;
                }

                if("S".equals(res.orderDetailInfo.itemType) || "P".equals(itemType)) {
                    sendReqPossibleProductReply(res.orderDetailInfo.productIdx, res.orderDetailInfo.itemType, res.orderDetailInfo.paymentIdx);
                } else {
                    sendReqPossibleClassReply(res.orderDetailInfo.paymentIdx);
                }
            } break;
            // Hides the reminder bubble on tap; the next setOrderData may show it again.
            case R.id.layoutReplyBubbleContainer: {
                view.setVisibility(View.GONE);
            } break;
        }
    }
}
