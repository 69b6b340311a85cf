/*
 * Runs checkout for a list of cart store items. It sums their prices, asks the server to prepare
 * the payment, and fills in coupons, points, delivery fees and reward points from that answer. It
 * then sends the purchase request and hands off to a payment screen. newInstance stores the order
 * list, and onCreateView wires the views, computes a local total and calls
 * sendRequestPaymentPreapre. The prepare response replaces the list and prices and may start a
 * delivery-fee request. The shared price fields (orderPrice, totalDeliveryPrice, deliveryAddFee,
 * couponDiscount, usedPoint, optionDiscountPrice) are recomputed in setTextViewOrderPrice whenever
 * points, coupons, address or payment method change. The pay button validates through
 * isPossibleReq, then either purchases directly or opens a PIN or card screen and resumes in
 * onActivityResult; a successful purchase ends in moveToPayComplete.
 */
package com.belvotia.app.sssd.fragments.cart.payment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.google.gson.Gson;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.app.sssd.dialog.bottom.PointExceedDialog;
import com.belvotia.app.sssd.fragments.classs.CouponSelectFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnPostCodeListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.AnalyticsData;
import com.belvotia.app.sssd.sspay.activity.CardPaymentActivity;
import com.belvotia.app.sssd.sspay.activity.SomSsiPinActivity;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.ClassOrderOptionView;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.payment.EasyPayView;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.CorpPayCardInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.CouponSortData;
import com.belvotia.lib.network.packet.model.ShippingInfo;
import com.belvotia.lib.network.packet.model.StoreItemDetailInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;
import com.belvotia.lib.network.packet.model.UseCouponInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Clicks from the form's buttons and layouts all arrive in onClick, which switches on the view id.
 */
public class CartItemPayRequestFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

    /**
     * Action of the broadcast that makes this form re-fetch the pay info list shown in
     * mEasyPayView; it is registered with RECEIVER_NOT_EXPORTED, so other apps cannot deliver it.
     */
    public static final String BROADCAST_UPDATE_RECEIVER_ACTION = "broadcast_spay_update";
    /**
     * Request code for PaymentActivity, checked in onActivityResult alongside 103 (PIN screen) and
     * 108 (card screen).
     */
    private static final int REQ_PAYMENT = 999;
    /**
     * Per-item order lines built for the last purchase request; assigned in sendReqPurchaseClass
     * just before the request is sent.
     */
    public StoreItemOrderInfo[] mStoreItemOrderInfosFinal;
    private View mThisView;
    private FrameLayout layoutPhoneAuthContainerPayReq;
    private LinearLayout layoutPhoneNumberPayReq, layoutPaymentTypeViewContainer, layoutOrderClassOptionContainer;
    private EditText editTextReceiptsName, editTextReceiptsContacts, editTextOrderName,editTextPointUse, editTextDeliveryMemo, editTextDetailAddress;

    private CheckBox checkboxAgreePrivacyPolicy, checkBoxPointAll;
    private TextView textViewPhoneNumberPayReq, textViewCouponNumber, textViewClassPrice, textViewClassDiscountPrice, textViewOrderPrice, textViewOrderPrice2, textViewCouponDiscountPrice, textViewCouponDiscountPrice2, textViewMyPoint, textViewPointUse2;
    private TextView textViewDefaultTitle, textViewSPayTitle, textViewReplyTitle, textViewDefaultPoint, textViewSPayGetPoint, textViewReplyGetPoint, textViewMaxGetPoint;
    private ClassOrderOptionView classOrderOptionView;
    private TextView textViewPostCode, textViewReceiptsName, textViewReceiptsNumber, textViewdeliveryFee;
    private ScrollView mScrollView;
    private TextView textViewBaseAddress, textViewAddress;
    private TextView textViewPayRequestSchedule, textViewMemberCount;
    /**
     * Set by newInstance and then replaced by the list in the prepare response. When it is null,
     * sendRequestPaymentPreapre closes the screen instead of contacting the server.
     */
    private ArrayList<StoreItemOrderInfo> mStoreItemOrderInfo;
    /**
     * Coupons chosen on the coupon screen. For a single-item order they become that item's
     * usedCouponList in the purchase request. It is emptied when a payment fails.
     */
    private ArrayList<CouponInfo> mUsedCouponList;
    /**
     * Passed as the purchase request's couponIdxList, and selectedCouponType as its
     * issuedTypeList.
     */
    private Integer[] selectedCouponIdxList;
    private Integer[] selectedCouponType;
    private int selectedCouponIdx;
    private Response.OrderItemPayPrepareRes orderItemPayPrepareRes;
    private int itemIdx;
    private int paymentType;
    /**
     * Goods total without delivery. onCreateView sets it to the sum of price times quantity, and
     * the prepare response then overwrites it with totalOrderPrice.
     */
    private int orderPrice;
    private int deliveryFee;
    private int couponDiscount;
    /**
     * Points applied to this order. calculatePrice sets it from the point field, and
     * setTextViewOrderPrice clamps it so the amount to pay is 0 or at least 500.
     */
    private int usedPoint;
    /**
     * Value in the point field just before the latest edit, parsed without commas, or 0 if
     * unparsable. calculatePrice puts it back when the new entry exceeds the user's balance.
     */
    private int mBeforePoint;
    private String payIdx;
    /**
     * deliveryAddFee is the extra fee returned by the postcode check; totalDeliveryPrice is the
     * base delivery total from the prepare response. Every displayed delivery figure is their sum.
     */
    private int deliveryAddFee, totalDeliveryPrice = 0;
    private View mItemMoreView;
    /**
     * After the prepare response, totalOrderPrice is orderPrice plus totalDeliveryPrice (without
     * the add fee). setTextViewOrderPrice uses it as the upper bound for points.
     */
    private int orderCount, totalOrderPrice;
    /**
     * Set when the prepare response has a saved address that needs an add-fee check; the first fee
     * response then fills in the saved delivery info once and clears it.
     */
    private boolean isNeedToInputLastDeliveryInfo = false;
    /**
     * isPossibleReq refuses to pay until this is true. It becomes true after any delivery-fee
     * response, or when the prepare response's saved address has no add fee.
     */
    private boolean isCheckedDeliveryAddFee;
    private int deliveryFeeCheckCount;
    private int optionDiscountPrice;
    /**
     * Price from the purchase response, reported to the cart-purchase analytics call in
     * moveToPayComplete.
     */
    private Integer mAddToCardPrice;
    /**
     * Groups thousands with commas, so 12500 becomes "12,500". Every parse of the point field
     * strips the commas first.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");
    private String mDetailAddress;
    private String mBaseAddress;
    private String mPostCode;
    private String mSenderPhoneNumber;
    private String mReceiptsContacts;
    private String mReceiptsName;
    private EasyPayView mEasyPayView;
    private String mSenderUserName;
    private CorpPayCardInfo mCorpPayCardInfo;
    /**
     * Saved payment method as "type:subType" from mEasyPayView. It is loaded from Pref on start
     * and written back in moveToPayComplete; null means the save toggle is off.
     */
    private String mPaymentSelectType;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Per-item coupon picks returned by the multi-item coupon screen. sendReqPurchaseClass flips
     * their isUse flags while attaching coupons, and a failed payment clears the list.
     */
    private ArrayList<CouponSortData> mCouponSortData = new ArrayList<>();
    /**
     * Lets initOrderOptionViews run only on the first prepare response, so re-preparing after a
     * failed payment does not inflate the item cells a second time.
     */
    private boolean mbServerData = false;
    /**
     * Analytics bundle from the begin_checkout event, reused by moveToPayComplete for the purchase
     * event.
     */
    private Bundle mPrepareBundle = new Bundle();
    private boolean mbFirstAnimation = false;
    /**
     * Keeps the point field and the totals in step. Before each edit it records the old number;
     * after the edit it recalculates with itself detached, because calculatePrice and
     * setTextViewOrderPrice write back into the same field.
     */
    private TextWatcher usedPointListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                // For example, "1,200" becomes 1200. Any text that does not parse, such as an
                // empty field, records 0.
                int point = Integer.valueOf(editTextPointUse.getText().toString().trim().replace(",", ""));
                mBeforePoint = point;
            } catch (Exception e) {
                mBeforePoint = 0;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            editTextPointUse.removeTextChangedListener(this);// 리스너 제거
            calculatePrice(); // 이부분에서 다시 EditText에 글을 집어 넣음.
            editTextPointUse.addTextChangedListener(this); // 글자 다 set하고 리스너 재설정
        }
    };

    public CartItemPayRequestFragment() {

    }

    /**
     * The order list is kept only in a field, not in the fragment's arguments.
     */
    public static CartItemPayRequestFragment newInstance(ArrayList<StoreItemOrderInfo> storeItemOrderInfos) {
        CartItemPayRequestFragment fragment = new CartItemPayRequestFragment();
        fragment.mStoreItemOrderInfo = storeItemOrderInfos;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Binds the views that the price and reward methods write to later; these must exist
        // before calculatePrice and setTextViewOrderPrice run below.
        mThisView = inflater.inflate(R.layout.fragment_item_cart_pay_request, container, false);
        mScrollView = mThisView.findViewById(R.id.scrollView);
        layoutPhoneNumberPayReq = mThisView.findViewById(R.id.layoutPhoneNumberPayReq);
        layoutPhoneAuthContainerPayReq = mThisView.findViewById(R.id.layoutPhoneAuthContainerPayReq);
        textViewPhoneNumberPayReq = mThisView.findViewById(R.id.textViewPhoneNumberPayReq);
        textViewCouponNumber = mThisView.findViewById(R.id.textViewCouponNumber);
        textViewMyPoint = mThisView.findViewById(R.id.textViewMyPoint);
        editTextPointUse = mThisView.findViewById(R.id.editTextPointUse);
        textViewPointUse2 = mThisView.findViewById(R.id.textViewPointUse2);
        textViewCouponDiscountPrice = mThisView.findViewById(R.id.textViewCouponDiscountPrice);
        textViewCouponDiscountPrice2 = mThisView.findViewById(R.id.textViewCouponDiscountPrice2);
        textViewClassPrice = mThisView.findViewById(R.id.textViewClassPrice);
        textViewOrderPrice = mThisView.findViewById(R.id.textViewOrderPrice);
        textViewClassDiscountPrice = mThisView.findViewById(R.id.textViewClassDiscountPrice);
        layoutPaymentTypeViewContainer = mThisView.findViewById(R.id.layoutPaymentTypeViewContainer);
        textViewdeliveryFee = mThisView.findViewById(R.id.textViewdeliveryFee);

        mThisView.findViewById(R.id.btnShowCoupons).setOnClickListener(this);
        mThisView.findViewById(R.id.btnAllPointUse).setOnClickListener(this);

        checkboxAgreePrivacyPolicy = mThisView.findViewById(R.id.checkboxAgreePrivacyPolicy);
        textViewDefaultTitle = mThisView.findViewById(R.id.textViewDefaultTitle);
        textViewSPayTitle = mThisView.findViewById(R.id.textViewSPayTitle);
        textViewReplyTitle = mThisView.findViewById(R.id.textViewReplyTitle);
        textViewDefaultPoint = mThisView.findViewById(R.id.textViewDefaultPoint);
        textViewSPayGetPoint = mThisView.findViewById(R.id.textViewSPayGetPoint);
        textViewReplyGetPoint = mThisView.findViewById(R.id.textViewReplyGetPoint);
        textViewMaxGetPoint = mThisView.findViewById(R.id.textViewMaxGetPoint);
        textViewReceiptsName = mThisView.findViewById(R.id.textViewReceiptsName);
        textViewReceiptsNumber = mThisView.findViewById(R.id.textViewReceiptsNumber);
        textViewAddress = mThisView.findViewById(R.id.textViewAddress);
        classOrderOptionView = mThisView.findViewById(R.id.classOrderOptionView);
        textViewOrderPrice2 = mThisView.findViewById(R.id.textViewOrderPrice2);
        // Local estimate shown until the prepare response arrives. For example, lines of 10,000×2
        // and 5,000×1 give totalOrderPrice 25,000, and orderPrice takes that value on the next
        // assignment.
        orderPrice = 0;
        if (mStoreItemOrderInfo != null) {
            for (int i = 0; i < mStoreItemOrderInfo.size(); i++) {
                orderPrice += mStoreItemOrderInfo.get(i).orderPrice;
                totalOrderPrice += mStoreItemOrderInfo.get(i).orderPrice * mStoreItemOrderInfo.get(i).numberOf;
            }
        }
        orderPrice = totalOrderPrice;

        TextView textViewItemOtherCount = mThisView.findViewById(R.id.textViewItemOtherCount);
        // With more than one line, the header shows how many lines follow the first and shows the
        // expand row. initOrderOptionViews later recounts by option cells.
        if (mStoreItemOrderInfo != null && mStoreItemOrderInfo.size() > 1) {
            textViewItemOtherCount.setText("외 " + (mStoreItemOrderInfo.size() - 1) + "개 주문");
            mThisView.findViewById(R.id.layoutItemMoreContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.viewClassInfoBottom).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutItemMoreContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.viewClassInfoBottom).setVisibility(View.VISIBLE);
        }

        mUsedCouponList = new ArrayList<>();
        // The last remembered payment method, if any, decides the save toggle's state in
        // initPayReqBtn.
        mPaymentSelectType = (String) Pref.load(getContext(), "KEY_STR_LAST_PAYMENT_WAY_TYPE");

        // Order matters. initPayReqBtn creates mEasyPayView before setTextViewOrderPrice reads its
        // mSelectType, and the prepare request goes last. Until the prepare response exists,
        // calculatePrice stops in its catch, after at most resetting an empty point field to 0.
        initEditView();
        resetPayTypeRadioGroup(R.id.radioCreditCard);
        initPayReqBtn(mThisView);
        initConfirmText(mThisView);
        initBroadCast();
        setListener();

        setTextViewOrderPrice();
        calculatePrice();
        setUserInputInfo();

        // The response handler is built on the main thread here, so it updates views on that
        // thread.
        sendRequestPaymentPreapre();
        return mThisView;
    }

    /**
     * Routes these layouts to the shared onClick switch.
     */
    private void setListener() {
        mThisView.findViewById(R.id.layoutPrivacyContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutPointHelperContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.imageViewCouponHelper).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutItemMoreContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutDeliveryMoreContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewRecentAddress).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutUserInputSuccessContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutUserInputModifyContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutUserInputInfoContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutDeliverySuccessContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutAuthorReqMessageContainer).setOnClickListener(this::onClick);
    }

    /**
     * The receiver is registered on the host activity and unregistered in onDestroyView, so each
     * created view pairs one register with one unregister.
     */
    private void initBroadCast() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestSomSsiPayUpdate();
            }
        };

        IntentFilter filter = new IntentFilter(BROADCAST_UPDATE_RECEIVER_ACTION);
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Re-fetches the user's pay info list and passes it to mEasyPayView. The handler uses the main
     * looper, so the view update runs on the UI thread; a null response changes nothing.
     */
    private void requestSomSsiPayUpdate() {
        Request.ReqSPayInfoList setDefault = new Request.ReqSPayInfoList();
        setDefault.userId = UserInfoManager.getUserId(getContext());

        SendRequest request = new SendRequest();
        request.send(ServerList.URL_APP_MAIN, setDefault, new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                Response.SPayInfoListRes res = (Response.SPayInfoListRes) msg.obj;
                if (res != null) {
                    mEasyPayView.setPayInfoList(res.sPayInfoList);
                }
            }
        });
    }

    /**
     * The view is made visible first so the fade can be seen. Fill-after keeps its final frame on
     * screen after the 3000 ms run.
     */
    private void startAnimationGone(View view) {
        view.setVisibility(View.VISIBLE);
        Animation alphaAni = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_opercity_gone);
        alphaAni.setFillEnabled(true); //Make animation stay
        alphaAni.setFillAfter(true); //When animation finishes stay at the end
        alphaAni.setDuration(3000);
        view.startAnimation(alphaAni);
        mbFirstAnimation = true;
    }

    private void setMainOptionTitle() {
    }

    /**
     * Fills one order cell, either the form's own header or an inflated row, with category, title
     * and thumbnail, and hands the option set to its ClassOrderOptionView with mode "S".
     */
    private void initItemMoreData(View view, StoreItemOrderInfo orderInfo, ClassMainOptionInfo mainOption, ClassAddOptionInfo[] addOptions) {
        TextView textViewPurchaseTitle = view.findViewById(R.id.textViewPurchaseTitle);
        TextView textViewTitle = view.findViewById(R.id.textViewTitle);
        RoundedImageView thumbNailView = view.findViewById(R.id.imageViewThumbnail);
        ClassOrderOptionView classOrderOptionView = view.findViewById(R.id.classOrderOptionView);
        LinearLayout layoutMainOptionContainer = view.findViewById(R.id.layoutStoreOrderOptionContainer);
        layoutMainOptionContainer.setVisibility(View.VISIBLE);
        if (orderInfo != null) {
            textViewPurchaseTitle.setText(orderInfo.categoryName);
            textViewTitle.setText(orderInfo.title);
            GlideWrapper.LoadImage(getActivity(), orderInfo.thumbUrl, thumbNailView);
        }

        classOrderOptionView.setSelectOptionView(orderInfo, mainOption, addOptions, "S");
    }

    /**
     * The first option cell overall reuses the header views in mThisView; each later one is a new
     * row in layoutMultiItemContainer. For example, item A with two main options and item B with
     * one gives three cells: the header plus two rows, and the label counts two more.
     */
    private void initOrderOptionViews() {
        LinearLayout itemContainerLayout = mThisView.findViewById(R.id.layoutMultiItemContainer);
        LayoutInflater inflater = (LayoutInflater) getContext()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // cellIndex: 옵션 셀 개수, listCnt: 처리한 상품 개수
        int cellIndex = 0;
        int listCnt = 0;
        for (StoreItemOrderInfo storeItemOrderInfo : mStoreItemOrderInfo) {

            for (ClassMainOptionInfo classMainOptionInfo : storeItemOrderInfo.mainOptionList) {
                if (cellIndex == 0) {
                    initItemMoreData(mThisView, storeItemOrderInfo, classMainOptionInfo, storeItemOrderInfo.addOptionList);
                    ClassOrderOptionView optionView = mThisView.findViewById(R.id.classOrderOptionView);
                    optionView.setTitleCountSubString(optionView.layoutClassMainOptionContainer, optionView.layoutClassAddOptionContainer);
                } else {

                    mItemMoreView = inflater.inflate(R.layout.view_item_list_cell_layout, null);
                    initItemMoreData(mItemMoreView, storeItemOrderInfo, classMainOptionInfo, storeItemOrderInfo.addOptionList);
                    itemContainerLayout.addView(mItemMoreView);
                }
                cellIndex = cellIndex + 1;

                // Rows created while the last item is processed get their bottom spacer shown.
                // With one item and two options, listCnt 0 equals size−1, so the single extra row
                // gets it.
                if (cellIndex > 1) {
                    if (listCnt == mStoreItemOrderInfo.size() - 1) {
                        mItemMoreView.findViewById(R.id.viewSpace).setVisibility(View.VISIBLE);
                    }
                }
            }
            listCnt += 1;
            // Title counts for the inflated rows are set once, after the last item, when all rows
            // exist.
            if (listCnt == mStoreItemOrderInfo.size()) {
                for (int i = 0; i < itemContainerLayout.getChildCount(); i++) {
                    ClassOrderOptionView optionView = itemContainerLayout.getChildAt(i).findViewById(R.id.classOrderOptionView);
                    optionView.setTitleCountSubString(optionView.layoutClassMainOptionContainer, optionView.layoutClassAddOptionContainer);
                }

            }

        }

        TextView textViewItemOtherCount = mThisView.findViewById(R.id.textViewItemOtherCount);
        if (cellIndex > 1) {
            textViewItemOtherCount.setText("외 " + (cellIndex - 1) + "개 주문");
            mThisView.findViewById(R.id.layoutItemMoreContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutItemMoreContainer).setVisibility(View.GONE);
        }

        // The extra rows start collapsed; the layoutItemMoreContainer click toggles them.
        itemContainerLayout.setVisibility(View.GONE);

    }

    /**
     * Sends the applicant name and mobile from the prepare response as the user's info. Only a
     * valid result writes them to Pref and refreshes the orderer row, so a failed update leaves
     * the old values.
     */
    private void requestUserInfoUpdate() {

        if (orderItemPayPrepareRes == null)
            return;

        String userId = UserInfoManager.getUserId(getContext());
        if (userId != null) {
            Response.OrderItemPayPrepareRes prepare = orderItemPayPrepareRes;
            Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();
            req.userId = userId;
            req.mobile = prepare.applicantMobileNumber;
            req.userName = prepare.applicantName;

            mRequestCommon.send(req, new Handler() {

                @Override
                public void handleMessage(Message msg) {

                    Response.UserInfoUpdateRes res = null;
                    if (msg.obj != null) {
                        res = (Response.UserInfoUpdateRes) msg.obj;
                        if (res != null && Const.isResponseValidate(res.result)) {

                            Pref.save(getContext(), "KEY_STR_PHONE_NUMBER", orderItemPayPrepareRes.applicantMobileNumber);
                            Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", orderItemPayPrepareRes.applicantName);

                            setUserInputInfo();
                        }
                    }
                }
            });
        }
    }

    /**
     * Asks the server to price the current lines. The response replaces the list, prices, points
     * and coupons, and decides how the delivery address is checked. It is also called again after
     * a failed payment to refresh everything.
     */
    private void sendRequestPaymentPreapre() {

        if (mStoreItemOrderInfo == null) {
            goBack();
            return;
        }

        Request.ReqPreparePaymentStoreItem requestCommon = new Request.ReqPreparePaymentStoreItem();
        requestCommon.userId = UserInfoManager.getUserId(getActivity());
        requestCommon.storeItemOrderInfos = mStoreItemOrderInfo.toArray(new StoreItemOrderInfo[mStoreItemOrderInfo.size()]);
        sendRequest(ServerList.URL_APP_MAIN, requestCommon, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                orderItemPayPrepareRes = (Response.OrderItemPayPrepareRes) msg.obj;
                // A null response leaves all fields from earlier calls untouched, and the point
                // watcher is not attached.
                if (orderItemPayPrepareRes == null) {
                    return false;
                }

                // As on the buy-now form: the applicant from the prepare answer becomes the orderer.
                requestUserInfoUpdate();

                if (orderItemPayPrepareRes != null) {
                    mStoreItemOrderInfo = orderItemPayPrepareRes.storeItemOrderInfos;
                    orderPrice = orderItemPayPrepareRes.totalOrderPrice;
                    totalDeliveryPrice = orderItemPayPrepareRes.totalDeliveryPrice;
                    // For example, goods 25,000 and delivery 3,000 give totalOrderPrice 28,000,
                    // which caps points in setTextViewOrderPrice.
                    totalOrderPrice = orderPrice + totalDeliveryPrice;

                    textViewMyPoint.setText(formatter.format(orderItemPayPrepareRes.userPoint) + "원");
                    calculatePrice();

                    // A saved address with an add fee is rechecked by postcode before being shown;
                    // one without is shown at once and counts as checked. With no saved postcode,
                    // isCheckedDeliveryAddFee stays false until the user picks an address.
                    if (orderItemPayPrepareRes.postCode != null) {
                        if (orderItemPayPrepareRes.deliveryAddFee > 0) {
                            isNeedToInputLastDeliveryInfo = true;
                            mPostCode = orderItemPayPrepareRes.postCode;
                            sendRequestDeliveryFee(orderItemPayPrepareRes.postCode);
                        } else {
                            inputLastDeliveryInfo();
                            isCheckedDeliveryAddFee = true;
                        }
                    }
                }

                // Coupons are keyed by idx, so one held by several items counts once. For example,
                // hold [1,2] on one item and duplicate [2,3] on another give 3.
                HashMap<Object, CouponInfo> couponInfoMap = new HashMap<>();
                for (int i = 0; i < mStoreItemOrderInfo.size(); i++) {
                    CouponInfo[] holdCouponList = mStoreItemOrderInfo.get(i).holdCouponList;
                    CouponInfo[] duplicateCouponList = mStoreItemOrderInfo.get(i).duplicateCouponList;
                    if (holdCouponList != null) {
                        for (CouponInfo couponInfo : holdCouponList) {
                            couponInfoMap.put(couponInfo.idx, couponInfo);
                        }
                    }
                    if (duplicateCouponList != null) {
                        for (CouponInfo couponInfo : duplicateCouponList) {
                            couponInfoMap.put(couponInfo.idx, couponInfo);
                        }
                    }
                }
                int couponCnt = couponInfoMap.size();
                if (couponCnt <= 0) {
                    mThisView.findViewById(R.id.textViewCouponSelect).setBackgroundResource(R.drawable.border_spinner_background_normal);
                    int color = getActivity().getResources().getColor(R.color.color_black_11);
                    ((TextView) mThisView.findViewById(R.id.textViewCouponSelect)).setTextColor(color);
                } else {
                    mThisView.findViewById(R.id.textViewCouponSelect).setBackgroundResource(R.drawable.border_spinner_background_activation);
                    int color = getActivity().getResources().getColor(R.color.colorAccent);
                    ((TextView) mThisView.findViewById(R.id.textViewCouponSelect)).setTextColor(color);
                }

                TextView btnShowCoupons = mThisView.findViewById(R.id.btnShowCoupons);
                if (couponCnt > 0) {
                    btnShowCoupons.setTextColor(Color.parseColor("#ffffff"));
                    btnShowCoupons.setBackgroundResource(R.drawable.shape_solid_red_radius_17);
                } else {
                    btnShowCoupons.setTextColor(Color.parseColor("#a8a8a8"));
                    btnShowCoupons.setBackgroundResource(R.drawable.shape_solid_cash_changed_gray_17);
                }

                textViewCouponNumber.setText("적용 가능 쿠폰 (" + couponCnt + "장)");
                ((TextView) mThisView.findViewById(R.id.textViewCouponNumberPopup)).setText("쿠폰 적용 가능 쿠폰 (" + couponCnt + "장)");

                // Attached only now, because calculatePrice compares the typed value against
                // orderItemPayPrepareRes.userPoint.
                editTextPointUse.addTextChangedListener(usedPointListener);

                if (mEasyPayView != null) {

                    mEasyPayView.setPayInfoList(orderItemPayPrepareRes.sPayInfoList);

                    // The reward rate is passed to the pay view only when the response carries
                    // one.
                    if (orderItemPayPrepareRes.sPayGetPoint != null) {

                        mEasyPayView.setSpayInput(orderItemPayPrepareRes.sPayGetPoint);
                    }

                }

                // Reprices with the new totals, then builds the item cells on the first response
                // only.
                setTextViewOrderPrice();
                if (mbServerData == false) {
                    initOrderOptionViews();
                    mbServerData = true;
                }


                return false;
            }
        }));
    }

    /**
     * Shows the saved receiver and address only when both receiver name and contacts are present;
     * otherwise it shows the container whose click opens the recent-address list. Base and detail
     * address are joined with no separator.
     */
    private void inputLastDeliveryInfo() {

        if (orderItemPayPrepareRes != null && orderItemPayPrepareRes.receiptsName != null && orderItemPayPrepareRes.receiptsContacts != null) {
            mReceiptsName = orderItemPayPrepareRes.receiptsName == null ? "" : orderItemPayPrepareRes.receiptsName;
            mReceiptsContacts = orderItemPayPrepareRes.receiptsContacts == null ? "" : orderItemPayPrepareRes.receiptsContacts;
            textViewReceiptsName.setText(orderItemPayPrepareRes.receiptsName);
            textViewReceiptsNumber.setText(orderItemPayPrepareRes.receiptsContacts);
            mBaseAddress = orderItemPayPrepareRes.baseAddress;
            mDetailAddress = orderItemPayPrepareRes.detailAddress;
            textViewAddress.setText(orderItemPayPrepareRes.baseAddress + orderItemPayPrepareRes.detailAddress);
            mThisView.findViewById(R.id.layoutDeliveryInfoContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutDeliverySuccessContainer).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutDeliveryInfoContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutDeliverySuccessContainer).setVisibility(View.VISIBLE);
        }
    }

    private void initEditView() {

    }

    /**
     * Fills the point field for "use all". The cap is delivery plus add fee, plus goods minus
     * coupon when that is not negative. For example, goods 20,000, coupon 3,000 and delivery 3,000
     * give a cap of 20,000, used in full if the balance is larger. A coupon of 25,000 leaves only
     * the 3,000 delivery payable by points. Needs the prepare response when isButtonClick is true.
     */
    private void pointAllChecked(boolean isButtonClick) {

        if (mStoreItemOrderInfo == null) {
            return;
        }

        if (isButtonClick) {

            int calUsedPoint = totalDeliveryPrice + deliveryAddFee;

            // 할인쿠폰 금액이 상품금액보다 크면 배송비만 포인트로 결제
            if (orderPrice - couponDiscount >= 0) {
                calUsedPoint += orderPrice;
                calUsedPoint -= couponDiscount;
            }

            if (orderItemPayPrepareRes.userPoint > calUsedPoint) {
                usedPoint = Math.abs(calUsedPoint);
            } else {
                usedPoint = orderItemPayPrepareRes.userPoint;
            }

        } else {
            usedPoint = 0;
        }

        // With the watcher attached, this setText also triggers calculatePrice, which parses the
        // value back and reprices.
        editTextPointUse.setText(formatter.format(usedPoint));
        if (usedPoint != 0) {
            textViewPointUse2.setText("(-)" + formatter.format(usedPoint) + "원");
        } else {
            textViewPointUse2.setText(formatter.format(usedPoint) + "원");
        }

        setTextViewOrderPrice();
    }

    /**
     * Recomputes every displayed amount from the shared price fields. It clamps usedPoint so the
     * amount to pay is never negative and never between 1 and 499, then fills the reward rows from
     * the prepare response. Called after any change to points, coupons, delivery fee or payment
     * method.
     */
    private void setTextViewOrderPrice() {

        // The row below shows this local 0; coupon amounts are shown by the coupon callbacks in
        // textViewCouponDiscountPrice and textViewCouponDiscountPrice2.
        int couponDiscountCopy = 0;

        textViewClassPrice.setText(formatter.format(orderPrice) + "원");
        int totalDeliveryPrice2 = totalDeliveryPrice + deliveryAddFee;



        textViewdeliveryFee.setText(formatter.format(totalDeliveryPrice2) + "원");
        // 상품 금액 ( 주문금액 - 사용 포인트 ) = X
        // 0원 미만이면 사용 포인트 = 주문금액.

        if (usedPoint != 0 && orderPrice - couponDiscount < 0) {
            // 할인쿠폰 금액이 상품금액보다 클때.
        } else if (totalOrderPrice - couponDiscount <= usedPoint) {
            // For example, totalOrderPrice 28,000, coupon 2,000 and 30,000 points entered leave
            // usedPoint 26,000.
            usedPoint = totalOrderPrice - couponDiscount;
        }

        // 할인쿠폰 금액
        textViewClassDiscountPrice.setText(couponDiscountCopy + "원");

        // Amount to pay. When the coupon exceeds the goods, only delivery remains; otherwise it is
        // goods minus coupon plus delivery. Points and option discount are then taken off.
        int calUsedPoint = 0;
        if (orderPrice - couponDiscount < 0) {
            calUsedPoint = totalDeliveryPrice2;
        } else {
            calUsedPoint = orderPrice - couponDiscount;
            calUsedPoint += totalDeliveryPrice2;
        }

        calUsedPoint -= usedPoint;
        calUsedPoint -= optionDiscountPrice;

        // 결제금액이 0원 초과 500원 미만이면 포인트를 줄여 500원으로 맞춤
        if (calUsedPoint > 0 && calUsedPoint < 500) {
            if(calUsedPoint < 0){
                usedPoint += calUsedPoint;
            }else{
                // For example, goods 10,000 with 9,800 points leaves 200; points drop by 300 to
                // 9,500 and 500 is charged.
                usedPoint -= (500 - calUsedPoint);
            }
            calUsedPoint = 500;
        }

        // 결제금액이 0원 미만이면 포인트를 줄이고 0원으로 맞춤
        if (calUsedPoint < 0) {
            // For example, a 12,000 coupon on 10,000 goods with 3,000 delivery and 5,000 points
            // gives −2,000; points become 3,000 and the amount becomes 0.
            usedPoint += calUsedPoint;
            if (usedPoint < 0) {
                usedPoint = 0;
            }
            calUsedPoint = 0;
        }

        if(usedPoint < 0){            usedPoint = 0; }

        if (usedPoint != 0) {
            textViewPointUse2.setText("(-)" + formatter.format(usedPoint) + "원");
        } else {
            textViewPointUse2.setText(formatter.format(usedPoint) + "원");
        }

        textViewOrderPrice.setText(formatter.format(calUsedPoint));

        // Moving the cursor to the end keeps typing after the formatted digits. When called
        // outside the watcher, this setText re-enters calculatePrice once through the watcher.
        editTextPointUse.setText(formatter.format(usedPoint));
        editTextPointUse.setSelection(editTextPointUse.length());
        if (totalDeliveryPrice2 <= 0) {
            textViewdeliveryFee.setText(getActivity().getResources().getString(R.string.free_delivery));
        }

        // The remaining rows read rates from the prepare response, so nothing below runs before it
        // arrives.
        if (orderItemPayPrepareRes == null) {
            return;
        }

        float sumMaxGetPoint = 0;
        DecimalFormat form = new DecimalFormat("#.#");
        if (orderItemPayPrepareRes == null) {
            return;
        }

        if (orderItemPayPrepareRes != null && orderItemPayPrepareRes.defaultGetPoint != null) {
            textViewDefaultTitle.setText("기본 적립(" + form.format(orderItemPayPrepareRes.defaultGetPoint) + "%)");
            // The percentage applies to the final amount, and the int cast truncates. For example,
            // 12,345 at 1.5% is 185.175, shown as 185.
            int calData = (int) ((float) calUsedPoint * (orderItemPayPrepareRes.defaultGetPoint * 0.01f));
            textViewDefaultPoint.setText(formatter.format(calData) + "원");

            sumMaxGetPoint += calData;
        } else {
            mThisView.findViewById(R.id.layoutBenefitDefaultContainer).setVisibility(View.GONE);
        }

        // Type 0 is the same selection that onClick sends to SomSsiPinActivity. Only then is its
        // reward counted into the total; otherwise the row shows the rate with 0.
        if (mEasyPayView != null && mEasyPayView.mSelectType == 0) {

            if (orderItemPayPrepareRes.sPayGetPoint != null) {
                textViewSPayTitle.setText("솜씨페이 적립 (" + form.format(orderItemPayPrepareRes.sPayGetPoint) + "%)");
                int calData = (int) ((float) calUsedPoint * (orderItemPayPrepareRes.sPayGetPoint * 0.01f));
                textViewSPayGetPoint.setText(formatter.format(calData) + "원");
                sumMaxGetPoint += calData;
                mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.VISIBLE);
            } else {
                mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.GONE);
            }

        } else if (orderItemPayPrepareRes.sPayGetPoint != null) {
            textViewSPayTitle.setText("솜씨페이 적립 (" + form.format(orderItemPayPrepareRes.sPayGetPoint) + "%)");
            textViewSPayGetPoint.setText("0원");
            mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.GONE);
        }

        if (orderItemPayPrepareRes.maxReplyGetPoint != null) {
            textViewReplyGetPoint.setText("최대 " + formatter.format(orderItemPayPrepareRes.maxReplyGetPoint) + "원");

            // The reply reward is added as a fixed maximum, not scaled by the amount to pay.
            sumMaxGetPoint += orderItemPayPrepareRes.maxReplyGetPoint;
        } else {
            mThisView.findViewById(R.id.layoutBenefitReplyContainer).setVisibility(View.GONE);
        }

        textViewMaxGetPoint.setText(formatter.format(sumMaxGetPoint) + "원");

    }

    /**
     * Fills the header from StoreItemDetailFragment's stored detail, using its first main image.
     * It does nothing when none is stored, and initOrderOptionViews later overwrites the header
     * with the first cart item.
     */
    private void initConfirmText(View view) {
        Response.StoreItemDetailInfoRes res = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (res == null) {
            return;
        }
        StoreItemDetailInfo tempStoreItemDetailInfo = res.storeItemDetailInfo;
        RoundedImageView thumbNailView = view.findViewById(R.id.imageViewThumbnail);
        GlideWrapper.LoadImage(this, tempStoreItemDetailInfo.mainImageList[0], thumbNailView);
        TextView textViewPurchaseTitle = (TextView) view.findViewById(R.id.textViewPurchaseTitle);
        textViewPurchaseTitle.setText(tempStoreItemDetailInfo.categoryLabel);
        TextView textViewTitle = (TextView) view.findViewById(R.id.textViewTitle);
        textViewTitle.setText(tempStoreItemDetailInfo.title);
    }

    /**
     * Wires the close, pay and save buttons and rebuilds the payment-method area. The save toggle
     * starts from the loaded mPaymentSelectType, and one EasyPayView instance is created and
     * reused.
     */
    private void initPayReqBtn(View view) {

        view.findViewById(R.id.btnCloseRequestPay).setOnClickListener(this);
        view.findViewById(R.id.btnPayRequest).setOnClickListener(this);
        view.findViewById(R.id.layoutSaveContainer).setOnClickListener(this);

        if (layoutPaymentTypeViewContainer.getChildCount() != 0) {
            layoutPaymentTypeViewContainer.removeAllViews();
        }

        if (mPaymentSelectType != null) {
            mThisView.findViewById(R.id.layoutSaveContainer).setSelected(true);
            mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
        } else {
            mThisView.findViewById(R.id.layoutSaveContainer).setSelected(false);
            mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
        }

        if (mEasyPayView == null) {
            mEasyPayView = new EasyPayView(this);
        }

        // Each method change updates the remembered "type:subType" only while the save toggle is
        // on. It then reprices, because the reward rows depend on the selected type.
        mEasyPayView.setPaymentClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object paymentType, Object subType) {

                if (mThisView.findViewById(R.id.layoutSaveContainer).isSelected()) {
                    mPaymentSelectType = paymentType.toString() + ":" + subType.toString();
                } else {
                    mPaymentSelectType = null;
                }
                setTextViewOrderPrice();

                mThisView.findViewById(R.id.layoutSaveContainer).setVisibility(View.VISIBLE);
            }
        });

        mEasyPayView.setSaveStateValue(mPaymentSelectType);
        layoutPaymentTypeViewContainer.addView(mEasyPayView);
    }

    private void resetPayTypeRadioGroup(int radioId) {
    }

    /**
     * When the user confirms the over-balance dialog, the point field is set to the largest usable
     * amount through pointAllChecked.
     */
    private void showAllPointPopup() {
        KeyboardUtils.hideKeyboard(getActivity());
        PointExceedDialog ppringTermView = new PointExceedDialog(getActivity());
        ppringTermView.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object obj) {
                pointAllChecked(true);
            }
        });
        ppringTermView.show();
    }

    /**
     * The orderer row shows "name, phone" only when both Pref values exist; otherwise the prompt
     * container is shown instead.
     */
    private void setUserInputInfo() {
        mSenderUserName = (String) Pref.load(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE");
        mSenderPhoneNumber = (String) Pref.load(getContext(), "KEY_STR_PHONE_NUMBER");

        if (mSenderUserName == null || mSenderPhoneNumber == null) {
            mThisView.findViewById(R.id.layoutUserInputSuccessContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutUserInputInfoContainer).setVisibility(View.GONE);
        } else {
            TextView textViewUserInfo = mThisView.findViewById(R.id.textViewUserInfo);
            textViewUserInfo.setText(mSenderUserName + ", " + mSenderPhoneNumber);

            mThisView.findViewById(R.id.layoutUserInputSuccessContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutUserInputInfoContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Parses the point field without commas. Within the balance it becomes usedPoint and the
     * totals are recomputed. Above the balance the previous value is restored and the over-balance
     * dialog opens; for example, a balance of 5,000 with "6,000" typed puts back the earlier
     * entry. All exceptions are swallowed.
     */
    private void calculatePrice() {

        try {


            String pointText = editTextPointUse.getText().toString().trim();
            pointText = pointText.replace(",", "");
            // An empty field is reset to 0. The parse of the empty text below then throws, and the
            // catch ends the call.
            if (pointText.isEmpty()) {
                editTextPointUse.setText("0");
                textViewPointUse2.setText("0원");
                usedPoint = 0;
            }

            int point = Integer.valueOf(pointText);
            if (point > orderItemPayPrepareRes.userPoint) {
                editTextPointUse.setText(formatter.format(mBeforePoint));
                editTextPointUse.setSelection(editTextPointUse.length());
                showAllPointPopup();
            } else {
                usedPoint = point;
                setTextViewOrderPrice();
            }
        } catch (Exception e) {

        }
    }

    /**
     * Checks run in order and the first failure shows its toast and returns false. Selection 2
     * without a sub-type and selection 5 are both treated as no method chosen. The final check is
     * the login state.
     */
    private boolean isPossibleReq() {

        if (mEasyPayView != null && mEasyPayView.mSelectType == 2
                && mEasyPayView.mSelectSubType == -1) {

            Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mEasyPayView != null && mEasyPayView.mSelectType == 5) {

            Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mSenderUserName == null || mSenderUserName.trim().isEmpty()) {
            Toast.makeText(getContext(), "신청자 이름을 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mSenderPhoneNumber == null || mSenderPhoneNumber.trim().isEmpty()) {
            Toast.makeText(getContext(), "휴대폰번호를 확인해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        int inputPoint = Integer.parseInt(editTextPointUse.getText().toString().trim().replace(",", ""));
        if (orderItemPayPrepareRes != null && orderItemPayPrepareRes.userPoint < inputPoint) {
            Toast.makeText(getContext(), "사용가능한 포인트 보다 많은 값을 입력하였습니다.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // The receiver's name must have at least two characters after trimming.
        if (mReceiptsName == null || mReceiptsName.trim().length() < 2) {
            Toast.makeText(getContext(), "받는 사람 이름을 입력해 주세요", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mReceiptsContacts == null || mReceiptsContacts.trim().isEmpty()) {
            Toast.makeText(getContext(), "받는 사람 연락처를 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mBaseAddress == null || TextUtils.isEmpty(mBaseAddress)) {
            Toast.makeText(getContext(), "주소를 검색하여 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (mDetailAddress == null || TextUtils.isEmpty(mDetailAddress)) {
            Toast.makeText(getContext(), "상세 주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if (isCheckedDeliveryAddFee == false) {
            Toast.makeText(getContext(), "배송비 금액 산출 에러 발생하였습니다.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // This check leaves delivery out of the sum. For example, goods 10,000 with 9,700 points
        // gives 300, which is refused even though setTextViewOrderPrice adds delivery to the
        // displayed amount.
        int afterParPrice = orderPrice - couponDiscount - usedPoint - optionDiscountPrice;

        if (afterParPrice > 0 && afterParPrice < 500) {
            Toast.makeText(getContext(), getActivity().getResources().getString(R.string.point_input_error_message), Toast.LENGTH_SHORT).show();
            return false;
        }

        return Util.isLogin(this);
    }

    /**
     * Builds and sends the purchase request. It validates again, copies each order line with its
     * coupons and analytics fields, adds method-specific fields, and handles the three response
     * results. The argument carries the PIN from the PIN screen, or null.
     */
    private void sendReqPurchaseClass(Object objCorpPayPass) {
        if (!isPossibleReq()) {
            return;
        }

        String passWd = null;
        // Only a String argument is used as the PIN; anything else leaves passWd null.
        if (objCorpPayPass != null && objCorpPayPass instanceof String) {
            passWd = (String) objCorpPayPass;
        }

        String orderUserName = mSenderUserName == null ? "" : mSenderUserName;
        String orderUserPhone = mSenderPhoneNumber == null ? "" : mSenderPhoneNumber;

        String receiptsName = mReceiptsName == null ? "" : mReceiptsName.trim();
        String receiptsContacts = mReceiptsContacts == null ? "" : mReceiptsContacts.trim();

        Request.ReqStoreItemPayProgress requestCommon = new Request.ReqStoreItemPayProgress();
        requestCommon.couponIdxList = selectedCouponIdxList;
        requestCommon.issuedTypeList = selectedCouponType;
        requestCommon.userId = UserInfoManager.getUserId(getActivity());
        requestCommon.itemIdx = itemIdx;
        requestCommon.paymentType = mEasyPayView.getPaymentType();
        requestCommon.usedPoint = Integer.parseInt(editTextPointUse.getText().toString().trim().replace(",", ""));
        requestCommon.orderUserName = orderUserName;
        requestCommon.orderUserMobile = orderUserPhone;
        requestCommon.receiptsName = receiptsName;
        requestCommon.receiptsContacts = receiptsContacts;

        requestCommon.postCode = mPostCode == null ? "" : mPostCode;
        requestCommon.baseAddress = mBaseAddress == null ? "" : mBaseAddress;
        requestCommon.detailAddress = mDetailAddress == null ? "" : mDetailAddress;
        if (mEasyPayView != null) {
            requestCommon.isAutoSaveTaxNumber = mEasyPayView.isAutoSaveTaxNumber();
        }

        StoreItemOrderInfo[] tempStoreItemOrderInfoList = new StoreItemOrderInfo[mStoreItemOrderInfo.size()];

        Bundle bundle = new Bundle();
        ArrayList<String> jsonLIst = new ArrayList<>();
        ArrayList<Bundle> itemBundleLIst = new ArrayList<>();
        // Multi-item path. Coupons come from mCouponSortData entries whose idx equals the item's
        // itemIdx. The isUseHoldCoupon flag stops a second line with the same itemIdx from
        // attaching that hold coupon again.
        if (mStoreItemOrderInfo != null && mStoreItemOrderInfo.size() > 1) {
            for (int i = 0; i < mStoreItemOrderInfo.size(); i++) {
                Bundle itemBundle = new Bundle();
                tempStoreItemOrderInfoList[i] = new StoreItemOrderInfo();
                tempStoreItemOrderInfoList[i].memo = mStoreItemOrderInfo.get(i).memo;
                tempStoreItemOrderInfoList[i].mainOptionList = mStoreItemOrderInfo.get(i).mainOptionList;
                tempStoreItemOrderInfoList[i].addOptionList = mStoreItemOrderInfo.get(i).addOptionList;
                tempStoreItemOrderInfoList[i].itemIdx = mStoreItemOrderInfo.get(i).itemIdx;
                tempStoreItemOrderInfoList[i].cartIdx = mStoreItemOrderInfo.get(i).cartIdx;
                tempStoreItemOrderInfoList[i].numberOf = mStoreItemOrderInfo.get(i).numberOf;
                tempStoreItemOrderInfoList[i].title = mStoreItemOrderInfo.get(i).title;

                AnalyticsData eventDat = new AnalyticsData();
                eventDat.item_id = String.valueOf(mStoreItemOrderInfo.get(i).itemIdx);
                eventDat.item_catergory = "store";

                itemBundle.putString("item_id", eventDat.item_id);
                itemBundle.putString("item_category", eventDat.item_catergory);

                if (mStoreItemOrderInfo.get(i).mainCategoryId != null) {
                    eventDat.item_catergory2 = String.valueOf(mStoreItemOrderInfo.get(i).mainCategoryId);
                    itemBundle.putString("item_category2", eventDat.item_catergory2);
                }
                if (mStoreItemOrderInfo.get(i).subCategoryId != null) {
                    eventDat.item_catergory3 = String.valueOf(mStoreItemOrderInfo.get(i).subCategoryId);
                    itemBundle.putString("item_category3", eventDat.item_catergory3);
                }

                eventDat.price = String.valueOf(mStoreItemOrderInfo.get(i).orderPrice);
                eventDat.item_name = mStoreItemOrderInfo.get(i).title;
                eventDat.quantity = String.valueOf(mStoreItemOrderInfo.get(i).numberOf);

                itemBundle.putInt("price", mStoreItemOrderInfo.get(i).orderPrice);
                itemBundle.putString("item_name", eventDat.item_name);
                itemBundle.putInt("quantity", mStoreItemOrderInfo.get(i).numberOf);

                // A fresh list per entry collects the hold and duplicate coupons matched to this
                // item; it is merged into the item's usedCouponList after each entry.
                for (int j = 0; j < mCouponSortData.size(); j++) {
                    List<UseCouponInfo> tempUseCouponList = new ArrayList<>();

                    if (mCouponSortData.get(j).idx == mStoreItemOrderInfo.get(i).itemIdx) {
                        if (mCouponSortData.get(j).isHoldCouponSelected == true && mCouponSortData.get(j).isUseHoldCoupon == false) {
                            if (tempStoreItemOrderInfoList[i].usedCouponList == null)
                                tempStoreItemOrderInfoList[i].usedCouponList = new ArrayList<>();
                            UseCouponInfo useCouponInfo = new UseCouponInfo();
                            useCouponInfo.couponIdx = mCouponSortData.get(j).holdCouponInfo.idx;
                            if (mCouponSortData.get(j).holdCouponInfo != null) {
                                useCouponInfo.issuedType = mCouponSortData.get(j).holdCouponInfo.issuedType;
                                try {
                                    useCouponInfo.price = String.valueOf(mCouponSortData.get(j).holdCouponInfo.price);
                                    eventDat.discount = String.valueOf(useCouponInfo.price);
                                    eventDat.coupon = String.valueOf(useCouponInfo.couponIdx);
                                    itemBundle.putString("discount", eventDat.discount);
                                    itemBundle.putString("coupon", eventDat.coupon);
                                } catch (Exception e) {

                                }
                                mCouponSortData.get(j).isUseHoldCoupon = true;
                            }
                            tempUseCouponList.add(useCouponInfo);
                        }
                        // A duplicate coupon is attached on every matching pass, but issuedType
                        // and price are filled only the first time, while isUseDupCoupon is still
                        // false.
                        if (mCouponSortData.get(j).isDupCouponSelected) {
                            if (tempStoreItemOrderInfoList[i].usedCouponList == null)
                                tempStoreItemOrderInfoList[i].usedCouponList = new ArrayList<>();
                            UseCouponInfo useCouponInfo = new UseCouponInfo();
                            useCouponInfo.couponIdx = mCouponSortData.get(j).dupCouponInfo.idx;
                            if (mCouponSortData.get(j).dupCouponInfo != null && mCouponSortData.get(j).isUseDupCoupon == false) {
                                useCouponInfo.issuedType = mCouponSortData.get(j).dupCouponInfo.issuedType;
                                try {
                                    useCouponInfo.price = String.valueOf(mCouponSortData.get(j).dupCouponInfo.price);
                                    eventDat.discount = String.valueOf(useCouponInfo.price);
                                    eventDat.coupon = String.valueOf(useCouponInfo.couponIdx);
                                    itemBundle.putString("discount", eventDat.discount);
                                    itemBundle.putString("coupon", eventDat.coupon);
                                } catch (Exception e) {

                                }
                                mCouponSortData.get(j).isUseDupCoupon = true;
                            }
                            tempUseCouponList.add(useCouponInfo);
                        }
                    }
                    if (tempUseCouponList.size() != 0) {
                        tempStoreItemOrderInfoList[i].usedCouponList.addAll(tempUseCouponList);
                    }
                }

                // Each item's analytics record is serialized with Gson, and its bundle is
                // collected for the checkout event's items list.
                String tempJson = new Gson().toJson(eventDat);
                jsonLIst.add(tempJson);
                itemBundleLIst.add(itemBundle);
            }
        } else if (mStoreItemOrderInfo != null && mStoreItemOrderInfo.size() == 1) {
            Bundle itemBundle = new Bundle();
            tempStoreItemOrderInfoList[0] = new StoreItemOrderInfo();

            tempStoreItemOrderInfoList[0].memo = mStoreItemOrderInfo.get(0).memo;
            tempStoreItemOrderInfoList[0].mainOptionList = mStoreItemOrderInfo.get(0).mainOptionList;
            tempStoreItemOrderInfoList[0].addOptionList = mStoreItemOrderInfo.get(0).addOptionList;
            tempStoreItemOrderInfoList[0].itemIdx = mStoreItemOrderInfo.get(0).itemIdx;
            tempStoreItemOrderInfoList[0].cartIdx = mStoreItemOrderInfo.get(0).cartIdx;
            tempStoreItemOrderInfoList[0].numberOf = mStoreItemOrderInfo.get(0).numberOf;
            tempStoreItemOrderInfoList[0].title = mStoreItemOrderInfo.get(0).title;

            AnalyticsData eventDat = new AnalyticsData();
            eventDat.item_id = String.valueOf(mStoreItemOrderInfo.get(0).itemIdx);
            eventDat.item_catergory = "store";

            itemBundle.putString("item_id", eventDat.item_id);
            itemBundle.putString("item_category", eventDat.item_catergory);

            if (mStoreItemOrderInfo.get(0).mainCategoryId != null) {
                eventDat.item_catergory2 = String.valueOf(mStoreItemOrderInfo.get(0).mainCategoryId);
                itemBundle.putString("item_category2", eventDat.item_catergory2);
            }
            if (mStoreItemOrderInfo.get(0).subCategoryId != null) {
                eventDat.item_catergory3 = String.valueOf(mStoreItemOrderInfo.get(0).subCategoryId);
                itemBundle.putString("item_category3", eventDat.item_catergory3);
            }

            eventDat.price = String.valueOf(mStoreItemOrderInfo.get(0).orderPrice);
            eventDat.item_name = mStoreItemOrderInfo.get(0).title;
            eventDat.quantity = String.valueOf(mStoreItemOrderInfo.get(0).numberOf);

            itemBundle.putInt("price", mStoreItemOrderInfo.get(0).orderPrice);
            itemBundle.putString("item_name", eventDat.item_name);
            itemBundle.putInt("quantity", mStoreItemOrderInfo.get(0).numberOf);


            List<UseCouponInfo> tempUseCouponList = new ArrayList<>();

            for (CouponInfo couponInfo : mUsedCouponList) {
                UseCouponInfo useCouponInfo = new UseCouponInfo();
                useCouponInfo.couponIdx = couponInfo.idx;
                useCouponInfo.issuedType = couponInfo.issuedType;
                try {
                    useCouponInfo.price = String.valueOf(couponInfo.price);
                } catch (Exception e) {

                }

                tempUseCouponList.add(useCouponInfo);
            }
            tempStoreItemOrderInfoList[0].usedCouponList.addAll(tempUseCouponList);
        }
        requestCommon.storeItemOrderInfos = tempStoreItemOrderInfoList;
        mStoreItemOrderInfosFinal = tempStoreItemOrderInfoList;

        // Type "9" carries the PIN and the chosen pay index. Types "9" and "2" also carry the
        // cash-receipt type and number from mEasyPayView.
        if (requestCommon.paymentType.equalsIgnoreCase("9")) {
            requestCommon.passWd = passWd;
            requestCommon.sPayIdx = mEasyPayView.getPaymentIdx();
        }

        if (requestCommon.paymentType.equalsIgnoreCase("9") || requestCommon.paymentType.equalsIgnoreCase("2")) {
            requestCommon.taxSaveType = mEasyPayView.getCashReceiptType();
            requestCommon.taxSaveNumber = mEasyPayView.getCashReceiptNumber();
        }

        // For a single line, the item index and quantity come from that line.
        if (mStoreItemOrderInfo != null && mStoreItemOrderInfo.size() == 1) {
            requestCommon.numberOf = mStoreItemOrderInfo.get(0).numberOf;
            requestCommon.itemIdx = mStoreItemOrderInfo.get(0).itemIdx;
        }

        // Card info from the card screen is sent only with payment type "11"; every other case
        // sends null.
        if (mEasyPayView != null && mCorpPayCardInfo != null) {
            if (mEasyPayView.getPaymentType().equalsIgnoreCase("11") == true) {
                requestCommon.corpPayCardInfo = mCorpPayCardInfo;
            } else {
                requestCommon.corpPayCardInfo = null;
            }
        } else {
            requestCommon.corpPayCardInfo = null;
        }
        // The loading dialog is dismissed first in the handler, so a null response still closes
        // it.
        showLoadingDlg();

        ArrayList<Bundle> finalItemBundleLIst = itemBundleLIst;
        sendRequest(ServerList.URL_APP_MAIN, requestCommon, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                dismissLoadingDlg();
                Response.PurchaseOrderItemRes res = (Response.PurchaseOrderItemRes) msg.obj;

                if (res != null) {
                    // "s" needs an external payment and opens PaymentActivity. "complete" needs
                    // none and goes straight to completion. Any other result shows the server's
                    // message, or a default one. Both success paths log begin_checkout and keep
                    // the bundle for the purchase event.
                    if ("s".equals(res.result)) {
                        payIdx = res.cartPayIdx;
                        mAddToCardPrice = res.price;

                        Intent intent = new Intent();
                        intent.putExtra("PAYMENTIDX", payIdx);
                        // The price passed on is the goods total from the prepare response, not
                        // the amount to pay after points and coupons.
                        intent.putExtra("PRICE", orderPrice);
                        intent.putExtra("ITEM_TYPE", "SHOPPINGCART_STORE");
                        intent.setClass(getActivity(), PaymentActivity.class);
                        // Started on the fragment, so REQ_PAYMENT returns to onActivityResult
                        // here; requests 103 and 108 are started on the host activity instead.
                        CartItemPayRequestFragment.this.startActivityForResult(intent, REQ_PAYMENT);

                        bundle.putString("transaction_id", String.valueOf(payIdx));
                        bundle.putParcelableArrayList("items", finalItemBundleLIst);
                        mPrepareBundle = bundle;
                        Analytics.sendPayment(getContext(), null, bundle, null, "begin_checkout");

                    } else if ("complete".equals(res.result)) {

                        payIdx = res.cartPayIdx;
                        mAddToCardPrice = res.price;

                        bundle.putString("transaction_id", String.valueOf(payIdx));
                        bundle.putParcelableArrayList("items", finalItemBundleLIst);
                        mPrepareBundle = bundle;
                        Analytics.sendPayment(getContext(), null, bundle, null, "begin_checkout");

                        moveToPayComplete();

                    } else {
                        if (res.message != null) {
                            Const.showOneButtonPopup(getActivity(),
                                    getActivity().getResources().getString(R.string.payment_error),
                                    res.message);

                        } else {
                            Const.showOneButtonPopup(getActivity(),
                                    getActivity().getResources().getString(R.string.payment_error),
                                    getActivity().getResources().getString(R.string.payment_error_message));
                        }
                    }
                }

                return false;
            }
        }));
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Pairs with the registration in initBroadCast for this view's lifetime.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    @Override
    public void onClick(android.view.View v) {

        int viewId = v.getId();
        switch (viewId) {

            case R.id.btnCloseRequestPay:
                goBack();
                break;

            case R.id.layoutAuthorReqMessageContainer:

                // The author-request screen may hand back an edited order list as obj2, which
                // replaces the current one.
                SingleFragmentActivity.startAuthorReqSend(getActivity(), mStoreItemOrderInfo, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object obj, Object obj2) {

                        mStoreItemOrderInfo = (ArrayList<StoreItemOrderInfo>) obj2;
                    }
                });
                break;

            // After validation, points equal to the goods total go straight to purchase. Selection
            // 0 needs a pay index and then asks for a PIN: card gives PIN_TYPE 0, bank gives 1,
            // under request 103. Selection 6 opens the card screen under request 108. Any other
            // selection purchases directly.
            case R.id.btnPayRequest:

                if (!isPossibleReq())
                    return;

                if (usedPoint == orderPrice) {
                    sendReqPurchaseClass(null);
                    break;
                }

                if (mEasyPayView != null && mEasyPayView.mSelectType == 0) {
                    if (mEasyPayView.getPaymentIdx() == null || mEasyPayView.getPaymentIdx() == -1) {
                        Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    if (mEasyPayView.getSomSsiType() == null)
                        return;

                    Intent intent = new Intent(getContext(), SomSsiPinActivity.class);
                    intent.putExtra("MODE_TYPE", 4);

                    if (mEasyPayView.getSomSsiType().equalsIgnoreCase("card")) {
                        intent.putExtra("PIN_TYPE", 0);
                    } else if (mEasyPayView.getSomSsiType().equalsIgnoreCase("bank")) {
                        intent.putExtra("PIN_TYPE", 1);
                    }

                    intent.putExtra("PAYMENT_IDEX", mEasyPayView.getPaymentIdx());
                    getActivity().startActivityForResult(intent, 103);
                } else if (mEasyPayView != null && mEasyPayView.mSelectType == 6) {
                    Intent intent = new Intent(getContext(), CardPaymentActivity.class);
                    intent.putExtra("CORP_PAY_CARD_INFO", mCorpPayCardInfo);
                    getActivity().startActivityForResult(intent, 108);

                } else {
                    sendReqPurchaseClass(null);
                }
                break;

            case R.id.radioCreditCard:
            case R.id.radioVirtualAccount:
            case R.id.radioCellPhoneMicroPay:

                resetPayTypeRadioGroup(viewId);
                break;

            case R.id.btnShowCoupons:
                // Sums coupon array lengths without removing duplicates; only whether the sum is
                // zero matters here.
                int couponCnt = 0;

                for (int i = 0; i < mStoreItemOrderInfo.size(); i++) {
                    CouponInfo[] holdCouponList = mStoreItemOrderInfo.get(i).holdCouponList;
                    CouponInfo[] duplicateCouponList = mStoreItemOrderInfo.get(i).duplicateCouponList;
                    if (holdCouponList != null) {
                        couponCnt = couponCnt + holdCouponList.length;
                    }
                    if (duplicateCouponList != null) {
                        couponCnt = couponCnt + duplicateCouponList.length;
                    }
                }

                if (couponCnt <= 0) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_coupon_used_not_count), Toast.LENGTH_LONG).show();
                } else {
                    // A single line uses the item-based coupon screen. If the discount exceeds the
                    // goods, the rows show the goods total. For example, 12,000 off 10,000 shows
                    // (-)10,000 while couponDiscount keeps 12,000.
                    if (mStoreItemOrderInfo.size() == 1) {

                        SingleFragmentActivity.startCouponSelect(getActivity(), mStoreItemOrderInfo.get(0).itemIdx, mStoreItemOrderInfo.get(0).numberOf, 0, orderPrice, mStoreItemOrderInfo.get(0).mainOptionList, mStoreItemOrderInfo.get(0).addOptionList, mStoreItemOrderInfo.get(0).holdCouponList, mStoreItemOrderInfo.get(0).duplicateCouponList, new CouponSelectFragment.OnCouponSelectedListener() {

                            @Override
                            public void onCouponSelected(CouponInfo[] selected, int totalDiscount) {

                                if (selected != null) {
                                    couponDiscount = totalDiscount;
                                    textViewCouponDiscountPrice.setText(formatter.format(couponDiscount));
                                    if (couponDiscount > 0) {
                                        if (orderPrice < couponDiscount) {
                                            textViewCouponDiscountPrice2.setText("(-)" + formatter.format(Math.abs(orderPrice)) + "원");
                                            textViewCouponDiscountPrice.setText(formatter.format(orderPrice));
                                        } else {
                                            textViewCouponDiscountPrice2.setText("(-)" + formatter.format(Math.abs(couponDiscount)) + "원");
                                            textViewCouponDiscountPrice.setText(formatter.format(couponDiscount));
                                        }
                                    } else {
                                        textViewCouponDiscountPrice2.setText(formatter.format(couponDiscount) + "원");
                                    }


                                    // The previous choice is dropped so the list holds exactly the
                                    // newly selected coupons.
                                    if (mUsedCouponList != null && mUsedCouponList.size() != 0) {
                                        mUsedCouponList.clear();
                                        mUsedCouponList = new ArrayList<>();
                                    }

                                    for (int i = 0; i < selected.length; i++) {
                                        mUsedCouponList.add(selected[i]);
                                    }

                                    setTextViewOrderPrice();
                                }
                            }

                            @Override
                            public void onCouponUnSelectAll() {

                            }
                        }, "SHOPPINGCART_STORE", null);


                    } else {
                        // Several lines use the cart coupon screen. Its per-item picks are kept in
                        // mCouponSortData, which sendReqPurchaseClass reads.
                        SingleFragmentActivity.startCouponSelect(getActivity(), mStoreItemOrderInfo, mUsedCouponList, mCouponSortData, new CouponCartSelectFragment.OnCouponSelectedListener() {
                            @Override
                            public void onCouponSelected(CouponInfo[] selected, ArrayList<CouponSortData> couponSortData, int totalDiscount) {
                                if (selected != null) {
                                    couponDiscount = totalDiscount;
                                    textViewCouponDiscountPrice.setText(formatter.format(couponDiscount));
                                    if (couponDiscount > 0) {
                                        textViewCouponDiscountPrice2.setText("(-)" + formatter.format(Math.abs(couponDiscount)) + "원");
                                    } else {
                                        textViewCouponDiscountPrice2.setText(formatter.format(couponDiscount) + "원");
                                    }
                                    if (mUsedCouponList != null && mUsedCouponList.size() != 0) {
                                        mUsedCouponList.clear();
                                        mUsedCouponList = new ArrayList<>();
                                    }

                                    for (int i = 0; i < selected.length; i++) {
                                        mUsedCouponList.add(selected[i]);
                                    }

                                    mCouponSortData = couponSortData;
                                    setTextViewOrderPrice();
                                }
                            }

                            @Override
                            public void onCouponUnSelectAll() {

                            }
                        });
                    }
                }

                break;

            case R.id.btnAllPointUse:
                // pointAllChecked writes the field, and calculatePrice then parses it back into
                // usedPoint and reprices.
                pointAllChecked(true);
                calculatePrice();
                break;

            case R.id.imageViewCouponHelper:
                // The help popup closes itself by routing its own click to the case below.
                mThisView.findViewById(R.id.layoutHelperCouponPopup).setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutHelperCouponPopup).setOnClickListener(this);
                break;
            case R.id.layoutHelperCouponPopup:
                v.setVisibility(View.GONE);
                break;

            // Expands or collapses the extra item rows. Collapsing scrolls to the top first so the
            // form does not stay scrolled past a shrinking area.
            case R.id.layoutItemMoreContainer:

                if (mThisView.findViewById(R.id.layoutMultiItemContainer).getVisibility() == View.GONE) {
                    mThisView.findViewById(R.id.layoutMultiItemContainer).setVisibility(View.VISIBLE);
                    ((ImageView) mThisView.findViewById(R.id.imageViewIconArrowUpDown)).setBackgroundResource(R.mipmap.ic_arrow_up_btn_gray);

                } else {
                    mScrollView.smoothScrollTo(0, 0);
                    mThisView.findViewById(R.id.layoutMultiItemContainer).setVisibility(View.GONE);
                    ((ImageView) mThisView.findViewById(R.id.imageViewIconArrowUpDown)).setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_gray);
                }

                break;

            // Toggles remembering the payment method. With nothing saved, a chosen method
            // (mSelectType not −1) is saved. If the saved value equals the current "type:subType",
            // it is cleared; otherwise it is replaced. For example, saved "0:1" with current "0:1"
            // clears it, and current "2:3" saves "2:3".
            case R.id.layoutSaveContainer:

                if (mPaymentSelectType == null) {
                    if (mEasyPayView != null && mEasyPayView.mSelectType != -1) {
                        v.setSelected(true);
                        mPaymentSelectType = mEasyPayView.mSelectType + ":" + mEasyPayView.mSelectSubType;
                    }
                } else {

                    String curPaymentSetting = mEasyPayView.mSelectType + ":" + mEasyPayView.mSelectSubType;
                    if (mPaymentSelectType != null && mPaymentSelectType.equalsIgnoreCase(curPaymentSetting) == true) {

                        v.setSelected(false);
                        mPaymentSelectType = null;

                    } else {
                        mPaymentSelectType = curPaymentSetting;
                        v.setSelected(true);
                    }
                }

                // The icon follows the selected state whichever branch ran above.
                if (v.isSelected()) {
                    mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                } else {
                    mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                }

                break;

            case R.id.layoutPrivacyContainer:
                Intent ticketBuintent = new Intent(getActivity(), WebViewActivity.class);
                ticketBuintent.putExtra("ARG_TYPE_IDX", WebViewActivity.PRIVATE);
                getActivity().startActivity(ticketBuintent);
                break;
            case R.id.layoutPointHelperContainer:
                View layoutHelperPointPopup = mThisView.findViewById(R.id.layoutHelperPointPopup);
                layoutHelperPointPopup.setVisibility(View.VISIBLE);
                layoutHelperPointPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(android.view.View v) {
                        v.setVisibility(View.GONE);
                    }
                });
                break;

            case R.id.layoutDeliveryMoreContainer:
            case R.id.layoutDeliverySuccessContainer:
            case R.id.textViewRecentAddress: // 최근배송지 보기 클릭

                // A picked shipping entry fills the receiver and address. It is copied into the
                // prepare response so inputLastDeliveryInfo shows the same values after a fee
                // check, and its postcode is then rechecked for an add fee.
                SingleFragmentActivity.startRecentAddress(getContext(), new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object obj1, Object obj2) {

                        if (obj1 != null && obj1 instanceof ShippingInfo) {
                            ShippingInfo shippingInfo = (ShippingInfo) obj1;
                            if (shippingInfo != null) {
                                mReceiptsName = shippingInfo.name;
                                mReceiptsContacts = shippingInfo.mobile;
                                textViewReceiptsName.setText(shippingInfo.name);
                                textViewReceiptsNumber.setText(shippingInfo.mobile);
                                mBaseAddress = shippingInfo.baseAddress;
                                mDetailAddress = shippingInfo.detailAddress;
                                textViewAddress.setText(shippingInfo.baseAddress + shippingInfo.detailAddress);

                                mThisView.findViewById(R.id.layoutDeliveryInfoContainer).setVisibility(View.VISIBLE);
                                mThisView.findViewById(R.id.layoutDeliverySuccessContainer).setVisibility(View.GONE);
                                mPostCode = shippingInfo.postCode;

                                if (orderItemPayPrepareRes != null) {
                                    orderItemPayPrepareRes.receiptsName = mReceiptsName;
                                    orderItemPayPrepareRes.receiptsContacts = mReceiptsContacts;
                                    orderItemPayPrepareRes.baseAddress = mBaseAddress;
                                    orderItemPayPrepareRes.detailAddress = mDetailAddress;
                                    orderItemPayPrepareRes.postCode = mPostCode;
                                }
                                sendRequestDeliveryFee(shippingInfo.postCode);
                            }
                        }
                    }
                });
                break;

            case R.id.btnSearchPostCode:

                // A new base address clears the detail address, which isPossibleReq rejects while
                // empty, and the new postcode is checked for an add fee.
                SingleFragmentActivity.startPostCodeSearch(getActivity(), new OnPostCodeListener() {
                    @Override
                    public void onSearch(String baseAddress, String postCode) {

                        mPostCode = postCode;
                        mBaseAddress = baseAddress;
                        mDetailAddress = "";
                        textViewAddress.setText(mBaseAddress + mDetailAddress);

                        mThisView.findViewById(R.id.layoutDeliveryInfoContainer).setVisibility(View.VISIBLE);
                        mThisView.findViewById(R.id.layoutDeliverySuccessContainer).setVisibility(View.GONE);

                        sendRequestDeliveryFee(postCode);
                    }
                });
                break;

            case R.id.layoutUserInputContainer:
            case R.id.layoutUserInputSuccessContainer:
            case R.id.layoutUserInputInfoContainer:
            case R.id.layoutUserInputModifyContainer:

                // The name is taken only if it is a String, and the phone whenever present. Each
                // is saved to Pref before the orderer row is refreshed from Pref.
                SingleFragmentActivity.startPhoneNumberChanged(getContext(), new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object obj1, Object obj2) {

                        if (obj1 != null && obj1 instanceof String) {
                            mSenderUserName = obj1.toString();
                            Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", mSenderUserName);

                        }
                        if (obj2 != null) {
                            mSenderPhoneNumber = obj2.toString();
                            Pref.save(getContext(), "KEY_STR_PHONE_NUMBER", mSenderPhoneNumber);

                        }

                        setUserInputInfo();
                    }
                });

                break;
        }
    }

    /**
     * Checks the add fee for a postcode with the current lines. Any response, even null, fills in
     * pending saved delivery info and marks the fee as checked. calculatePrice then reprices if
     * the point field parses within the balance.
     */
    private void sendRequestDeliveryFee(String postCode) {

        Request.ReqCheckDeliveryAddFee reqCheckDeliveryAddFee = new Request.ReqCheckDeliveryAddFee();
        reqCheckDeliveryAddFee.postCode = postCode;
        reqCheckDeliveryAddFee.storeItemOrderInfos = mStoreItemOrderInfo.toArray(new StoreItemOrderInfo[mStoreItemOrderInfo.size()]);

        sendRequest(ServerList.URL_APP_MAIN, reqCheckDeliveryAddFee, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if (isNeedToInputLastDeliveryInfo == true) {
                    isNeedToInputLastDeliveryInfo = false;
                    inputLastDeliveryInfo();
                }

                isCheckedDeliveryAddFee = true;

                Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                if (res != null) {
                    // "add" sets the add fee to the returned price, and any other result clears
                    // it; the delivery price from the prepare response stays. A null response
                    // keeps the previous add fee.
                    if ("add".equals(res.result)) {
                        if (res.price != null)
                            deliveryAddFee = res.price;
                    } else {
                        deliveryAddFee = 0;
                    }
                }

                calculatePrice();
                return false;
            }
        }));
    }

    /**
     * Logs the purchase with the bundle kept from begin_checkout, swallowing analytics errors. It
     * saves the orderer name and payment method, closes this screen with RESULT_OK, lowers the
     * stored cart count and opens the completion screen for payIdx.
     */
    private void moveToPayComplete() {

        try {
            Analytics.send(getContext(), null, mPrepareBundle, "purchase");
            if (mAddToCardPrice != null && payIdx != null)
                Analytics.sendAppsFlyerCartPurchase(getContext(), mAddToCardPrice, payIdx);

        } catch (Exception e) {

        }

        if (mSenderUserName != null)
            Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", mSenderUserName.trim());

        Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_WAY_TYPE", mPaymentSelectType);

        if (mEasyPayView != null) {
            mEasyPayView.setCashReceiptPref();
        }

        getActivity().setResult(Activity.RESULT_OK);
        goBack();

        if (mStoreItemOrderInfo != null) {
            // One per order line, floored at zero. For example, a count of 5 with 3 lines becomes
            // 2.
            int cartItemCount = (int) Pref.load(getActivity(), "KEY_INTEGER_CART_ITEM_COUNT");
            cartItemCount = cartItemCount - mStoreItemOrderInfo.size();
            if (cartItemCount <= 0) {
                cartItemCount = 0;
            }
            Pref.save(getActivity(), "KEY_INTEGER_CART_ITEM_COUNT", cartItemCount);
        }

        Intent intent = new Intent(getActivity(), SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CLASS_COMPLETE_PAY);
        intent.putExtra("payment_idx", payIdx);
        intent.putExtra("ITEM_TYPE", "SHOPPINGCART_STORE");
        getActivity().startActivity(intent);
    }

    @Override
    public void onCheckedChanged(CompoundButton view, boolean checked) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // After a failed external payment, the coupon choices and discount are reset and the order
        // is prepared again. mbServerData keeps the item rows from being rebuilt.
        if (requestCode == REQ_PAYMENT) {

            if (resultCode == Activity.RESULT_OK) {

                goBack();
                moveToPayComplete();

            } else {
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();

                if (mCouponSortData != null && mCouponSortData.size() != 0) {
                    mCouponSortData.clear();
                    mCouponSortData = new ArrayList<>();
                }

                if (mUsedCouponList != null && mUsedCouponList.size() != 0) {
                    mUsedCouponList.clear();
                    mUsedCouponList = new ArrayList<>();
                }
                couponDiscount = 0;
                textViewCouponDiscountPrice2.setText(formatter.format(couponDiscount) + "원");
                textViewCouponDiscountPrice.setText("0");
                sendRequestPaymentPreapre();
            }
        } else if (requestCode == 103) {

            if (resultCode == Activity.RESULT_OK) {

                // The PIN from SomSsiPinActivity is passed on as the purchase password.
                String pass = data.getStringExtra("PIN_NUMBER");
                sendReqPurchaseClass(pass);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == 108) {

            if (resultCode == Activity.RESULT_OK) {

                mCorpPayCardInfo = null;
                // The purchase is sent only if the card screen returned card info.
                mCorpPayCardInfo = (CorpPayCardInfo) data.getSerializableExtra("CORP_PAY_CARD_INFO");
                if (mCorpPayCardInfo != null)
                    sendReqPurchaseClass(null);

            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
