/*
 * Runs the store checkout screen for one item. It takes the chosen main and add options, asks the
 * server to prepare the payment, and shows the subtotal, delivery fee, coupon discount, points
 * used, final amount and expected reward points. The prepare response kept in
 * orderItemPayPrepareRes is shared state that the price, coupon and validation code all read, so
 * most of the screen only works after sendRequestPaymentPreapre has answered. Address choices call
 * sendRequestDeliveryFee, whose answer sets deliveryAddFee and opens payment through
 * isCheckedDeliveryAddFee. The pay button runs isPossibleReq, then an optional PIN or corporate
 * card screen, then sendReqPurchaseClass, which leads to either PaymentActivity or
 * moveToPayComplete.
 */
package com.belvotia.app.sssd.fragments.store;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.app.sssd.dialog.bottom.PointExceedDialog;
import com.belvotia.app.sssd.fragments.classs.CouponSelectFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnPostCodeListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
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
import com.belvotia.lib.network.packet.model.ShippingInfo;
import com.belvotia.lib.network.packet.model.StoreItemDetailInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;

/**
 * Acts as its own click and check listener. Every view registered with this fragment, or with
 * this::onClick, is handled by the single onClick switch, which branches on the view id.
 */
public class StoreItemPayRequestFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Request code for PaymentActivity. That screen is started from this fragment, so
     * onActivityResult below receives its outcome. The PIN screen uses code 103 and the corporate
     * card screen uses code 108.
     */
    private static final int REQ_PAYMENT = 999;
    /**
     * Action matched by the receiver built in initBroadCast. Any broadcast carrying it makes the
     * screen fetch the saved pay method list again and push it into mEasyPayView.
     */
    public static final String BROADCAST_UPDATE_RECEIVER_ACTION = "broadcast_spay_update";
    TextView textViewCouponNumber;
    TextView textViewMyPoint;
    EditText editTextPointUse;
    TextView textViewPointUse2;
    TextView textViewCouponDiscountPrice;
    TextView textViewCouponDiscountPrice2;
    TextView textViewClassPrice;
    TextView textViewOrderPrice;
    TextView textViewOrderPrice2;
    TextView textViewClassDiscountPrice;
    private LinearLayout layoutPaymentTypeViewContainer;
    TextView textViewPhoneNumberPayReq;
    LinearLayout layoutPhoneNumberPayReq;
    FrameLayout layoutPhoneAuthContainerPayReq;
    TextView textViewdeliveryFee;
    CheckBox checkboxAgreePrivacyPolicy;

    private TextView textViewDefaultTitle;
    private TextView textViewSPayTitle;
    private TextView textViewReplyTitle;
    private TextView textViewDefaultPoint;
    private TextView textViewSPayGetPoint;
    private TextView textViewReplyGetPoint;
    private TextView textViewMaxGetPoint;
    private TextView textViewReceiptsName;
    private TextView textViewReceiptsNumber;
    private TextView textViewAddress;

    LinearLayout layoutOrderClassOptionContainer;
    ClassOrderOptionView classOrderOptionView;
    CheckBox checkBoxPointAll;

    private ScrollView mScrollView;
    TextView textViewPostCode;
    TextView textViewBaseAddress;
    EditText editTextOrderName;
    EditText editTextReceiptsName;
    EditText editTextDetailAddress;
    EditText editTextReceiptsContacts;
    EditText editTextDeliveryMemo;
    /**
     * Point value captured in beforeTextChanged, before the user's edit is applied. calculatePrice
     * writes it back when the new value is more than userPoint. Example: 1000 entered, 50000
     * available, the user types 60000, and the field returns to 1,000.
     */
    private int mBeforePoint;
    /**
     * Groups thousands with commas and drops fractions, so 1234567 becomes 1,234,567. Any code
     * that parses a displayed value strips the commas again before Integer.parseInt or
     * Integer.valueOf.
     */
    NumberFormat formatter = new DecimalFormat("#,###");
    /**
     * Recipient and address values sent with the purchase. They are filled from the prepare
     * response, the recent address picker or the postcode search. isPossibleReq requires them, for
     * non-ticket items only.
     */
    private String mReceiptsName,mReceiptsContacts,mBaseAddress,mDetailAddress;
    private String mSenderUserName,mSenderPhoneNumber; //-- 신청자정보
    /**
     * Prepare response holding user points, coupon lists, reward rates and the last delivery
     * details. It is null until sendRequestPaymentPreapre answers. Applying a recent address
     * changes its receipt fields, and applying coupons changes the isSelected flags on its coupon
     * lists.
     */
    private Response.OrderItemPayPrepareRes orderItemPayPrepareRes;
    private ClassMainOptionInfo[] storeItemMainOptionInfos;
    private ClassAddOptionInfo[] storeItemAddOptionInfos;
    private StoreItemDetailInfo storeItemDetailInfo;
    /**
     * Payment method picker created in initPayReqBtn. Its mSelectType and mSelectSubType decide
     * which path onClick, isPossibleReq and the reward estimate take.
     */
    private EasyPayView mEasyPayView;
    private BroadcastReceiver mBroadcastReceiver;
    /**
     * Set after the first prepare response, so initOrderOptionViews inflates the item cells only
     * once even when the prepare request is sent again after a failed payment.
     */
    private boolean mbServerData = false;
    /**
     * Per-item order data, taken from the prepare response or built in the author request click.
     * Only the memo of its first element is used later, as the delivery memo in the purchase
     * request.
     */
    private ArrayList<StoreItemOrderInfo> mStoreItemOrderInfo;

    private View mItemMoreView;
    /**
     * Postal code for the delivery address. It is sent with the purchase and is an empty string
     * when no address was chosen.
     */
    private String mPostCode;
    private String payIdx;

    /**
     * True when the item detail marks the item as a ticket. Ticket orders skip every recipient and
     * address check and hide the delivery section.
     */
    private boolean mbIsTicket = false;
    /**
     * Gate for payment: isPossibleReq refuses while this is false. It becomes true when a delivery
     * fee check answers, when no extra fee applies to the item, or when the item is a ticket.
     */
    private boolean isCheckedDeliveryAddFee;
    /**
     * Base delivery fee of the item, read in initView. It is 0 when no item detail was available.
     */
    private int deliveryFee;
    /**
     * Extra delivery fee for the chosen postcode. It becomes the item's deliveryAddFee when the
     * server answers "add", and 0 for any other non-null answer.
     */
    private int deliveryAddFee = 0;
    /**
     * Set when the prepare response carries a saved postcode that needs a fee check first. The fee
     * callback then fills in the saved delivery details once and clears this flag.
     */
    private boolean isNeedToInputLastDeliveryInfo = false;
    /**
     * Corporate card details returned by CardPaymentActivity under request code 108. They are
     * attached to the purchase only when the payment type is "11".
     */
    private CorpPayCardInfo mCorpPayCardInfo;

    //--사용할 쿠폰 저장 값 모음
    private Integer[] selectedCouponIdxList;
    /**
     * Parallel arrays, indexed alike, holding the coupon idx, price and issued type for each
     * selected coupon. The idx and type arrays go into the purchase request; the idx and price
     * arrays go into the completion analytics. All three are null after every coupon is cleared.
     */
    private Integer[] selectedCouponIdxPrice;
    private Integer[] selectedCouponType;
    /**
     * Total coupon discount reported by the selector. setTextViewOrderPrice lowers it to
     * totalOrderPrice whenever it would make that total negative.
     */
    private int couponDiscount;
    private int selectedCouponIdx;

    /**
     * idx of the item read from the detail response. It stays 0 if no detail was available.
     */
    private int itemIdx;
    /**
     * Quantity passed by the caller. It is sent as numberOf in the prepare and purchase requests
     * and reported in analytics.
     */
    private int orderCount;
    /**
     * Discount passed by the caller. It is subtracted from the final amount and shown in
     * textViewClassDiscountPrice, with a (-) prefix only when the value is negative.
     */
    private int optionDiscountPrice;
    /**
     * Sum of price times numberOf over the main and add options, set in setTextViewOrderPrice. It
     * excludes delivery, coupons and points, and it is the PRICE extra handed to PaymentActivity.
     */
    private int orderPrice;
    /**
     * orderPrice plus the computed delivery fee. It is used to cap couponDiscount so the discount
     * cannot exceed the whole order.
     */
    private int totalOrderPrice;
    /**
     * Caller-supplied multiplier for the delivery fee when the item cannot be shipped bundled.
     * Example: a 3000 fee with a count of 2 becomes 6000.
     */
    private int deliveryFeeCheckCount;

    /**
     * Builds the fragment by assigning its fields directly. The item detail and its idx come from
     * the static accessor on StoreItemDetailFragment. When that accessor gives null or no detail,
     * storeItemDetailInfo stays null and itemIdx stays 0, and setTextViewOrderPrice then returns
     * without drawing.
     */
    public static StoreItemPayRequestFragment newInstance(
            ClassMainOptionInfo[] storeItemMainOptionInfos, ClassAddOptionInfo[] storeItemAddOptionInfos, int optionDiscountPrice, int orderCount, int deliveryFeeCheckCount) {
        StoreItemPayRequestFragment fragment = new StoreItemPayRequestFragment();
        fragment.storeItemMainOptionInfos = storeItemMainOptionInfos;
        fragment.storeItemAddOptionInfos = storeItemAddOptionInfos;
        fragment.optionDiscountPrice = optionDiscountPrice;
        fragment.orderCount = orderCount;
        fragment.deliveryFeeCheckCount = deliveryFeeCheckCount;

        Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (storeItemDetailInfoRes != null && storeItemDetailInfoRes.storeItemDetailInfo != null) {
            fragment.itemIdx = storeItemDetailInfoRes.storeItemDetailInfo.idx;
            fragment.storeItemDetailInfo = storeItemDetailInfoRes.storeItemDetailInfo;
        }

        return fragment;
    }

    private View mThisView;

    public StoreItemPayRequestFragment() {}

    /**
     * The order of calls matters. initView binds the views and loads the saved payment type, and
     * initPayReqBtn needs both. The early setTextViewOrderPrice sets orderPrice from the options.
     * The prepare request goes last; its response fills in points, coupons and delivery, and
     * attaches the point watcher.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_store_pay_request, container, false);
        initView();
        initEditView();
        initPayReqBtn(mThisView);

        setTextViewOrderPrice();
        initBroadCast();
        setListener();
        calculatePrice();
        setUserInputInfo();

        // Also sent again from onActivityResult after an unsuccessful payment, so points and
        // coupon lists are reloaded.
        sendRequestPaymentPreapre();

        return mThisView;
    }
    /**
     * Binds the price, coupon, point, reward and recipient views, and registers the coupon and
     * all-points buttons with onClick.
     */
    private void initView() {
        mScrollView = mThisView.findViewById(R.id.scrollView);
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

        // A missing item detail means no base delivery fee, so the later fee formulas start from
        // 0.
        deliveryFee = storeItemDetailInfo == null ? 0 : storeItemDetailInfo.deliveryFee;

        // Saved choice in the form type:subType, as written by moveToPayComplete. initPayReqBtn
        // uses it to pre-check the save option and hands it to the picker through
        // setSaveStateValue.
        mPaymentSelectType = (String) Pref.load(getContext(), "KEY_STR_LAST_PAYMENT_WAY_TYPE");
    }

    /**
     * Attaches the remaining containers to the same onClick switch, so a new clickable area only
     * needs its id here and a case in onClick.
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
     * Registers on the host activity with RECEIVER_NOT_EXPORTED, so only broadcasts sent from
     * inside the app reach it. onDestroyView unregisters it from the same activity.
     */
    private void initBroadCast() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                requestSomSsiPayUpdate();
            }
        };

        IntentFilter intentFilter = new IntentFilter(BROADCAST_UPDATE_RECEIVER_ACTION);
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Fetches the user's saved pay methods again and hands the list to mEasyPayView. A null
     * message or null object ends the handler with no change.
     */
    private void requestSomSsiPayUpdate() {
        Request.ReqSPayInfoList request = new Request.ReqSPayInfoList();
        request.userId = UserInfoManager.getUserId(getContext());

        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, request, new Handler() {
            @Override
            public void handleMessage(final Message msg) {
                if (msg == null || msg.obj == null)
                    return;

                Response.SPayInfoListRes res = (Response.SPayInfoListRes) msg.obj;
                if (res != null) {
                    mEasyPayView.setPayInfoList(res.sPayInfoList);
                }
            }
        });
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {}
    /**
     * Sends the applicant name and mobile from the prepare response to the server. Only a valid
     * result stores them in Pref under the keys that setUserInputInfo reads, and then refreshes
     * that display. Nothing is sent before the prepare response arrives or when there is no user
     * id.
     */
    private void requestUserInfoUpdate() {
        if (orderItemPayPrepareRes == null)
            return;

        String userId = UserInfoManager.getUserId(getContext());
        if(userId != null) {
            //---서버에 유저 정보 표시 저장.
            Request.ReqUserInfoUpdate reqUserInfoUpdate = mRequestCommon.getUserInfoUpdate();
            reqUserInfoUpdate.userId = userId;
            reqUserInfoUpdate.mobile = orderItemPayPrepareRes.applicantMobileNumber;
            reqUserInfoUpdate.userName = orderItemPayPrepareRes.applicantName;
            mRequestCommon.send(reqUserInfoUpdate, new Handler() {
                @Override
                public void handleMessage(final Message msg) {
                    if(msg.obj != null) {
                        Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes)msg.obj;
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
     * Reads the sender from Pref. If either the name or the phone is missing, it shows
     * layoutUserInputSuccessContainer and hides the summary; otherwise it shows "name, phone" in
     * layoutUserInputInfoContainer. isPossibleReq later checks the same two fields.
     */
    private void setUserInputInfo() {
        mSenderUserName = (String) Pref.load(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE");
        mSenderPhoneNumber = (String) Pref.load(getContext(), "KEY_STR_PHONE_NUMBER");

        if (mSenderUserName == null || mSenderPhoneNumber == null) {
            mThisView.findViewById(R.id.layoutUserInputSuccessContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutUserInputInfoContainer).setVisibility(View.GONE);
        } else {
            ((TextView)mThisView.findViewById(R.id.textViewUserInfo)).setText(mSenderUserName+", "+mSenderPhoneNumber);
            mThisView.findViewById(R.id.layoutUserInputSuccessContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutUserInputInfoContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks the server to prepare the order for itemIdx, the quantity and both option arrays. The
     * handler then sets up points, delivery, coupons, the pay picker and the item cells, in that
     * order.
     */
    private void sendRequestPaymentPreapre() {
        Request.ReqPreparePaymentStoreItem req = new Request.ReqPreparePaymentStoreItem();
        String userId = UserInfoManager.getUserId(getActivity());
        req.userId = userId;
        req.itemIdx = itemIdx;
        req.numberOf = orderCount;
        req.mainOptionList = storeItemMainOptionInfos;
        req.addOptionList = storeItemAddOptionInfos;
        sendRequest(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                // The field is overwritten on every answer, so a resend replaces points and coupon
                // lists. A null answer ends the handler and leaves the screen unchanged.
                orderItemPayPrepareRes = (Response.OrderItemPayPrepareRes)msg.obj;
                if (orderItemPayPrepareRes == null)
                    return false;

                // A server error message is shown as a toast and the screen is left at once;
                // nothing below runs.
                if (orderItemPayPrepareRes != null && orderItemPayPrepareRes.errorMessage != null) {
                    Toast.makeText(getContext(), orderItemPayPrepareRes.errorMessage, Toast.LENGTH_SHORT).show();
                    goBack();
                    return false;
                }

                if (orderItemPayPrepareRes != null) {
                    requestUserInfoUpdate();
                }

                // 티켓 타입일 경우
                if(storeItemDetailInfo != null) {
                    // For tickets, the author request area is hidden here; the delivery section is
                    // hidden further down.
                    if(storeItemDetailInfo.isTicket) {
                        mbIsTicket = true;
                        mThisView.findViewById(R.id.layoutAuthorReqMessageContainer).setVisibility(View.GONE);
                    }
                }

                if (orderItemPayPrepareRes != null) {
                    mStoreItemOrderInfo = orderItemPayPrepareRes.storeItemOrderInfos;
                    // Shows the user's available points. calculatePrice then re-checks the entered
                    // points against this userPoint.
                    textViewMyPoint.setText(formatter.format(orderItemPayPrepareRes.userPoint) + "원");
                    calculatePrice();

                    // For shipped items with a saved postcode: if the item has an extra delivery
                    // fee, the saved details are shown only after the fee check answers, through
                    // isNeedToInputLastDeliveryInfo. Otherwise they are shown now and payment is
                    // unlocked. Without a saved postcode, payment stays locked until the user
                    // picks an address.
                    if (!mbIsTicket) {
                        if(orderItemPayPrepareRes.postCode != null) {
                            // 배송비 추가설정이 있을 경우 서버 호출
                            if(storeItemDetailInfo.deliveryAddFee > 0) {
                                isNeedToInputLastDeliveryInfo = true;
                                mPostCode = orderItemPayPrepareRes.postCode;
                                sendRequestDeliveryFee(orderItemPayPrepareRes.postCode);
                            } else {
                                inputLastDeliveryInfo();
                                isCheckedDeliveryAddFee = true;
                            }
                        }
                    }
                }

                // 티켓 타입일 경우
                if(mbIsTicket) {
                    // Tickets need no fee check, so the gate is opened here.
                    isCheckedDeliveryAddFee = true;
                    mThisView.findViewById(R.id.includeDeliveryContainer).setVisibility(View.GONE);
                }

                // Available coupons are the hold list plus the duplicate list. Two hold and one
                // duplicate coupon show 3, and the select control is highlighted only when the
                // count is above 0.
                int couponNum = 0;
                if(orderItemPayPrepareRes.holdCouponList != null) {
                    couponNum += orderItemPayPrepareRes.holdCouponList.length;
                }
                if(orderItemPayPrepareRes.duplicateCouponList != null) {
                    couponNum += orderItemPayPrepareRes.duplicateCouponList.length;
                }

                // Resources are taken from the activity, so the styling is skipped when the
                // fragment is no longer attached.
                Activity activity = getActivity();
                if(activity != null) {
                    if (couponNum <= 0) {
                        mThisView.findViewById(R.id.textViewCouponSelect).setBackgroundResource(R.drawable.border_spinner_background_normal);
                        int rColor = activity.getResources().getColor(R.color.color_black_11);
                        ((TextView) mThisView.findViewById(R.id.textViewCouponSelect)).setTextColor(rColor);
                    } else {
                        mThisView.findViewById(R.id.textViewCouponSelect).setBackgroundResource(R.drawable.border_spinner_background_activation);
                        int rColor = activity.getResources().getColor(R.color.colorAccent);
                        ((TextView) mThisView.findViewById(R.id.textViewCouponSelect)).setTextColor(rColor);
                    }
                }

                // The show coupons button looks active, with white text on red, only when at least
                // one coupon exists. onClick also refuses to open the selector when the count is
                // 0.
                TextView textViewShowCoupons = mThisView.findViewById(R.id.btnShowCoupons);

                if (couponNum > 0) {
                    int rColor = Color.parseColor("#ffffff");
                    textViewShowCoupons.setTextColor(rColor);
                    textViewShowCoupons.setBackgroundResource(R.drawable.shape_solid_red_radius_17);
                } else {
                    int rColor = Color.parseColor("#a8a8a8");
                    textViewShowCoupons.setTextColor(rColor);
                    textViewShowCoupons.setBackgroundResource(R.drawable.shape_solid_cash_changed_gray_17);
                }
                // The point watcher is attached only after this response exists, because
                // calculatePrice compares the entered points with
                // orderItemPayPrepareRes.userPoint.
                textViewCouponNumber.setText("적용 가능 쿠폰 (" + couponNum + "장)");
                ((TextView) mThisView.findViewById(R.id.textViewCouponNumberPopup)).setText("쿠폰 적용 가능 쿠폰 (" +couponNum+"장)");
                //포인트 사용 edittext
                editTextPointUse.addTextChangedListener(usedPointListener);

                // Gives the picker the saved pay methods and, when present, the reward rate shown
                // for its own pay type.
                if (mEasyPayView != null) {
                    mEasyPayView.setPayInfoList(orderItemPayPrepareRes.sPayInfoList);
                    if(orderItemPayPrepareRes.sPayGetPoint != null) {
                        mEasyPayView.setSpayInput(orderItemPayPrepareRes.sPayGetPoint);
                    }
                }

                // The item cells are built only on the first answer; a later resend skips this so
                // the cells are not added twice.
                if (!mbServerData) {
                    initOrderOptionViews();
                    mbServerData = true;
                }

                // In this payment mode all usable points are applied automatically, then the
                // totals are recomputed.
                if (ServerList.EXPORT_PAYMENT) {
                    pointAllChecked(true);
                    calculatePrice();
                }
                return false;
            }
        }));
    }

    /**
     * Shows saved recipient details from the prepare response, but only when both the name and the
     * contacts are present. Otherwise the empty-address prompt is shown. Address values are copied
     * into the fields that the purchase request uses.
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

        // Tickets have no shipping, so both the details view and the prompt are hidden whatever
        // happened above.
        if(mbIsTicket){
            mThisView.findViewById(R.id.layoutDeliveryInfoContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutDeliverySuccessContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Builds one cell per main option. The first option reuses the views already in the layout;
     * every later option inflates view_item_list_cell_layout into layoutMultiItemContainer. That
     * container starts collapsed, and layoutItemMoreContainer toggles it.
     */
    private void initOrderOptionViews() {

        if(getActivity() == null)
            return;

        // Needs the same static detail as newInstance; if it is now null, no cells are built.
        if(StoreItemDetailFragment.getStoreItemDetailInfo(false) == null) {
            return;
        }

        int position = 0;
        LinearLayout multiItemLayout = mThisView.findViewById(R.id.layoutMultiItemContainer);
        LayoutInflater inflater = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        int multiItemSize = 0;
        if(storeItemMainOptionInfos != null) {
            multiItemSize = storeItemMainOptionInfos.length;
        }

        if(storeItemMainOptionInfos == null)
            return;

        for (ClassMainOptionInfo classMainOptionInfo : storeItemMainOptionInfos) {
            boolean isLastItem = (position == multiItemSize - 1);
            // The first option fills the header views and hides the separator line above them.
            if(position == 0) {
                mThisView.findViewById(R.id.viewLine).setVisibility(View.GONE);
                initItemMoreData(mThisView, isLastItem, classMainOptionInfo,storeItemAddOptionInfos);
                ClassOrderOptionView  classOrderOptionView = mThisView.findViewById(R.id.classOrderOptionView);
                classOrderOptionView.setTitleCountSubString(classOrderOptionView.layoutClassMainOptionContainer, classOrderOptionView.layoutClassAddOptionContainer);
            } else {
                // mItemMoreView ends up holding the last inflated cell, which the isLastItem check
                // below relies on.
                mItemMoreView = inflater.inflate(R.layout.view_item_list_cell_layout, null);
                initItemMoreData(mItemMoreView, isLastItem, classMainOptionInfo,storeItemAddOptionInfos);
                multiItemLayout.addView(mItemMoreView);
            }

            // The final cell gets a bottom space. With a single option, no cell was inflated and
            // mItemMoreView is still null, so nothing changes.
            if(isLastItem) {
                if(mItemMoreView != null) {
                    mItemMoreView.findViewById(R.id.viewSpace).setVisibility(View.VISIBLE);
                }
            }

            if(position == storeItemMainOptionInfos.length) {
                for (int i = 0; i < multiItemLayout.getChildCount(); i++) {
                    View view = multiItemLayout.getChildAt(i);
                    ClassOrderOptionView  classOrderOptionView = view.findViewById(R.id.classOrderOptionView);
                    classOrderOptionView.setTitleCountSubString(classOrderOptionView.layoutClassMainOptionContainer, classOrderOptionView.layoutClassAddOptionContainer);
                }
            }
            position++;
        }

        TextView itemOtherCountTextView = mThisView.findViewById(R.id.textViewItemOtherCount);

        // The label counts the options beyond the first. Three main options show 2 in "외 2개 주문",
        // and the expand row appears; with one option the row is hidden and the plain bottom view
        // is shown.
        if(position > 1) {
            itemOtherCountTextView.setText("외 "+(position - 1)+"개 주문");
            mThisView.findViewById(R.id.layoutItemMoreContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.viewClassInfoBottom).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutItemMoreContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.viewClassInfoBottom).setVisibility(View.VISIBLE);
        }

        multiItemLayout.setVisibility(View.GONE);
    }

    /**
     * Fills one cell with the item's category, title and thumbnail, then passes the option view
     * this cell's main option together with the full add option array and the "S" type.
     */
    private void initItemMoreData(View mItemMoreView, boolean isLastItem, ClassMainOptionInfo classInfo, ClassAddOptionInfo[] classAddOptionInfo) {
        TextView textViewPurchaseTitle = mItemMoreView.findViewById(R.id.textViewPurchaseTitle);
        TextView textViewTitle = mItemMoreView.findViewById(R.id.textViewTitle);
        RoundedImageView imageViewThumbnail = mItemMoreView.findViewById(R.id.imageViewThumbnail);
        ClassOrderOptionView classOrderOptionView = mItemMoreView.findViewById(R.id.classOrderOptionView);

        LinearLayout layoutStoreOrderOptionContainer = mItemMoreView.findViewById(R.id.layoutStoreOrderOptionContainer);
        layoutStoreOrderOptionContainer.setVisibility(View.VISIBLE);

        if(storeItemDetailInfo != null) {
            textViewPurchaseTitle.setText(storeItemDetailInfo.categoryLabel);
            textViewTitle.setText(storeItemDetailInfo.title);

            GlideWrapper.LoadImage(getActivity(), storeItemDetailInfo.thumbUrl, imageViewThumbnail);
        }

        classOrderOptionView.setSelectOptionView(isLastItem, classInfo, classAddOptionInfo, "S");
    }


    /**
     * Saved payment choice as type:subType, or null when the save option is off. moveToPayComplete
     * writes it to Pref.
     */
    private String mPaymentSelectType;
    /**
     * Price returned by the purchase request. moveToPayComplete uses it for analytics when it is
     * set, and otherwise falls back to the displayed total.
     */
    private Integer mAddToCardPrice;
    /**
     * Points to spend. calculatePrice and setTextViewOrderPrice keep it within the user's points
     * and the payable amount, and the purchase request sends the edit text value.
     */
    private int usedPoint;
    /**
     * Fills in as many points as can be used: the delivery fee plus orderPrice minus
     * couponDiscount, capped at userPoint. Example: order 23000, coupon 2000, delivery 6000 and
     * 50000 points gives 27000. It runs only after a successful ("s") prepare response.
     */
    private void pointAllChecked(boolean isChecked) {
        if(orderItemPayPrepareRes != null && orderItemPayPrepareRes.result.equals("s")) {
            int myTotalPoint = orderItemPayPrepareRes.userPoint;
            int price = 0;
            int deliveryFee = this.deliveryFee;
            if (isChecked) {
                // 배송비
                price = this.deliveryAddFee;
                // Items with fee type "1" show the return_item label and count only the extra fee.
                if(storeItemDetailInfo != null && storeItemDetailInfo.deliveryFeeType != null && "1".equals(storeItemDetailInfo.deliveryFeeType)) {
                    String freeDelivery = getActivity().getResources().getString(R.string.return_item);
                    textViewdeliveryFee.setText(freeDelivery);
                } else {
                    // Mirrors the delivery rule in setTextViewOrderPrice: the base fee is removed
                    // above the free-delivery threshold, multiplied by deliveryFeeCheckCount for
                    // non-bundled items, and set to 0 once orderPrice reaches the threshold.
                    price += deliveryFee;

                    if(storeItemDetailInfo.deliveryFeeFreeTerm != null && storeItemDetailInfo.deliveryFeeFreeTerm < orderPrice) {
                        price -= deliveryFee;
                    }

                    if(!storeItemDetailInfo.possibleBundled) {
                        price = price * deliveryFeeCheckCount;
                    }

                    if(storeItemDetailInfo.deliveryFeeFreeTerm != null && orderPrice >= storeItemDetailInfo.deliveryFeeFreeTerm) {
                        price = 0;
                    }
                }
                // The order amount after coupons is added only when it is not negative, so a
                // coupon larger than the order leaves only the delivery part to cover.
                price = orderPrice-couponDiscount >= 0 ? price+orderPrice-couponDiscount:price;
                // Uses the smaller of the payable amount and the user's points. With 5000 points
                // against 27000 payable, 5000 is used.
                if (myTotalPoint > price) {
                    usedPoint = Math.abs(price);
                } else {
                    usedPoint = myTotalPoint;
                }
            } else {
                usedPoint = 0;
            }
            // Setting the field fires usedPointListener once it is attached, which runs
            // calculatePrice again on the new value.
            editTextPointUse.setText(formatter.format(usedPoint));

            if (usedPoint != 0) {
                textViewPointUse2.setText("(-)" + formatter.format(usedPoint) + "원");
            } else {
                textViewPointUse2.setText(formatter.format(usedPoint) + "원");
            }
            setTextViewOrderPrice();
        }
    }

    /**
     * Single click handler for every registered control, switching on the view id. Several cases
     * open other screens and continue in their callbacks.
     */
    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            // Toggles whether the current payment choice is remembered. The choice is stored as
            // "mSelectType:mSelectSubType", and clicking again with the same choice clears it.
            case R.id.layoutSaveContainer:
                // With nothing saved yet, the box is checked only when a pay type is selected in
                // the picker.
                if (mPaymentSelectType == null) {
                    if(mEasyPayView != null && mEasyPayView.mSelectType != -1) {
                        view.setSelected(true);
                        mPaymentSelectType = mEasyPayView.mSelectType + ":" + mEasyPayView.mSelectSubType;
                    }
                } else {
                    // Matching the stored string means the same choice is clicked again, so it is
                    // unsaved; any other choice replaces it and stays checked.
                    String currentType = mEasyPayView.mSelectType + ":" + mEasyPayView.mSelectSubType;
                    if(mPaymentSelectType != null && mPaymentSelectType.equalsIgnoreCase(currentType)) {
                        view.setSelected(false);
                        mPaymentSelectType = null;
                    } else {
                        mPaymentSelectType = currentType;
                        view.setSelected(true);
                    }
                }

                // The icon follows the view's selected state, which the branches above have just
                // set.
                if(view.isSelected()) {
                    mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                } else {
                    mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                }
                break;
            // After a postcode search, the detail address is reset to empty, so isPossibleReq asks
            // for it again. Items with an extra delivery fee re-run the fee check; other items
            // open the gate at once.
            case R.id.btnSearchPostCode: {
                SingleFragmentActivity.startPostCodeSearch(getActivity(), new OnPostCodeListener() {
                    @Override
                    public void onSearch(String baseAddress, String postCode) {
                        mPostCode = postCode;
                        mBaseAddress = baseAddress;
                        mDetailAddress = "";
                        textViewAddress.setText(mBaseAddress + mDetailAddress);

                        mThisView.findViewById(R.id.layoutDeliveryInfoContainer).setVisibility(View.VISIBLE);
                        mThisView.findViewById(R.id.layoutDeliverySuccessContainer).setVisibility(View.GONE);

                        if(storeItemDetailInfo != null && storeItemDetailInfo.deliveryAddFee > 0) {
                            sendRequestDeliveryFee(postCode);
                        } else {
                            isCheckedDeliveryAddFee = true;
                        }
                    }
                });
                break;
            }
            // The three address entry points share one picker. The chosen ShippingInfo replaces
            // the recipient, contacts and address, and the picker result is ignored unless it is a
            // ShippingInfo.
            case R.id.layoutDeliverySuccessContainer:
            case R.id.textViewRecentAddress:
            case R.id.layoutDeliveryMoreContainer:
            {
                SingleFragmentActivity.startRecentAddress(getContext(), new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object param1, Object param2) {
                        if (param1 == null || !(param1 instanceof ShippingInfo))
                            return;

                        ShippingInfo recentAddress = (ShippingInfo) param1;
                        if (recentAddress == null)
                            return;

                        mReceiptsName = recentAddress.name;
                        mReceiptsContacts = recentAddress.mobile;
                        textViewReceiptsName.setText(recentAddress.name);
                        textViewReceiptsNumber.setText(recentAddress.mobile);
                        mBaseAddress = recentAddress.baseAddress;
                        mDetailAddress = recentAddress.detailAddress;
                        textViewAddress.setText(recentAddress.baseAddress + recentAddress.detailAddress);

                        mThisView.findViewById(R.id.layoutDeliveryInfoContainer).setVisibility(View.VISIBLE);
                        mThisView.findViewById(R.id.layoutDeliverySuccessContainer).setVisibility(View.GONE);

                        // Copies the choice into the prepare response, because the fee callback
                        // calls inputLastDeliveryInfo, which redraws the labels from that
                        // response.
                        if(orderItemPayPrepareRes != null) {
                            orderItemPayPrepareRes.receiptsName = mReceiptsName;
                            orderItemPayPrepareRes.receiptsContacts = mReceiptsContacts;
                            orderItemPayPrepareRes.baseAddress = mBaseAddress;
                            orderItemPayPrepareRes.detailAddress = mDetailAddress;
                            orderItemPayPrepareRes.postCode = mPostCode;
                        }

                        // Every picked address gets a fee check, whether or not the item has an
                        // extra fee, and the gate opens when that check answers.
                        mPostCode = recentAddress.postCode;
                        sendRequestDeliveryFee(recentAddress.postCode);
                    }
                });
                break;
            }
            // Shows the coupon help popup and registers it here, so the next click on it runs the
            // case below and hides it.
            case R.id.imageViewCouponHelper: {
                mThisView.findViewById(R.id.layoutHelperCouponPopup).setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutHelperCouponPopup).setOnClickListener(this);
                break;
            }
            case R.id.layoutHelperCouponPopup: {
                view.setVisibility(View.GONE);
                break;
            }
            // Opens the in-app web view on the privacy page selected by WebViewActivity.PRIVATE.
            case R.id.layoutPrivacyContainer: {
                Intent intent = new Intent(getActivity(), WebViewActivity.class);
                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.PRIVATE);
                getActivity().startActivity(intent);
                break;
            }
            case R.id.layoutPointHelperContainer: {
                View popup = mThisView.findViewById(R.id.layoutHelperPointPopup);
                popup.setVisibility(View.VISIBLE);
                popup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
                break;
            }
            // All sender entry points open the same editor. Its result is stored in Pref and then
            // redrawn, and the editor used depends on ServerList.EXPORT_PAYMENT.
            case R.id.layoutUserInputSuccessContainer:
            case R.id.layoutUserInputModifyContainer:
            case R.id.layoutUserInputInfoContainer:
            case R.id.layoutUserInputContainer: {
                if (ServerList.EXPORT_PAYMENT) {
                    SingleFragmentActivity.startExpertPayment(getContext(), new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {
                            // The name is kept only when it is a String; the phone is taken
                            // through toString from any non-null value.
                            if (param1 != null && param1 instanceof String) {
                                mSenderUserName = param1.toString();
                                Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", mSenderUserName);
                            }

                            if (param2 != null) {
                                mSenderPhoneNumber = param2.toString();
                                Pref.save(getContext(), "KEY_STR_PHONE_NUMBER", mSenderPhoneNumber);
                            }

                            setUserInputInfo();
                        }
                    });
                } else {
                    SingleFragmentActivity.startPhoneNumberChanged(getContext(), new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object param1, Object param2) {
                            if (param1 != null && param1 instanceof String) {
                                mSenderUserName = param1.toString();
                                Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", mSenderUserName);
                            }

                            if (param2 != null) {
                                mSenderPhoneNumber = param2.toString();
                                Pref.save(getContext(), "KEY_STR_PHONE_NUMBER", mSenderPhoneNumber);
                            }

                            setUserInputInfo();
                        }
                    });
                }
                break;
            }
            case R.id.btnCloseRequestPay: {
                getActivity().finish();
                break;
            }
            // Fills in the maximum usable points, then re-checks them against the available
            // balance.
            case R.id.btnAllPointUse: {
                pointAllChecked(true);
                calculatePrice();
                break;
            }
            // Starts payment. When the points equal orderPrice, the order is sent directly without
            // a pay method. Type 0 asks for a PIN first, and type 6 asks for corporate card
            // details. Every other type is sent directly.
            case R.id.btnPayRequest: {
                if (!isPossibleReq())
                    return;

                if (storeItemDetailInfo != null) {
                    Analytics.send(getContext(), storeItemDetailInfo, new Bundle(), "item_detail_purchase3");
                }

                if (usedPoint == orderPrice) {
                    sendReqPurchaseClass(null);
                    return;
                }

                // The PIN screen needs a chosen saved method; a null or -1 payment idx stops here
                // with a toast. It is started through the host activity with code 103, which
                // onActivityResult handles.
                if (mEasyPayView != null && mEasyPayView.mSelectType == 0) {
                    if (mEasyPayView.getPaymentIdx() == null || mEasyPayView.getPaymentIdx() == -1) {
                        Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
                        return;
                    }

                    if (mEasyPayView.getSomSsiType() == null)
                        return;

                    Intent intent = new Intent(getContext(), SomSsiPinActivity.class);
                    intent.putExtra("MODE_TYPE", 4);
                    // The PIN_TYPE extra is 0 for a saved card and 1 for a bank account; any other
                    // type sends no PIN_TYPE.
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
            }
            // Opens the coupon selector with the order amounts and both coupon lists. When the
            // count of hold plus duplicate coupons is 0, a toast is shown instead.
            case R.id.btnShowCoupons: {
                int orderNumber = 0;
                if (orderItemPayPrepareRes.holdCouponList != null) {
                    orderNumber += orderItemPayPrepareRes.holdCouponList.length;
                }
                if (orderItemPayPrepareRes.duplicateCouponList != null) {
                    orderNumber += orderItemPayPrepareRes.duplicateCouponList.length;
                }

                if (orderNumber <= 0) {
                    Toast.makeText(getActivity(),getActivity().getResources().getString(R.string.toast_coupon_used_not_count), Toast.LENGTH_LONG).show();
                    return;
                }

                SingleFragmentActivity.startCouponSelect(getActivity(), storeItemDetailInfo.idx, orderCount, optionDiscountPrice, orderPrice,
                        storeItemMainOptionInfos, storeItemAddOptionInfos, orderItemPayPrepareRes.holdCouponList,
                        orderItemPayPrepareRes.duplicateCouponList, new CouponSelectFragment.OnCouponSelectedListener() {
                    @Override
                    public void onCouponSelected(CouponInfo[] infoCouponSelectedList, int totalDiscount) {
                        // Stores the discount and, when a list is given, rebuilds the three
                        // parallel arrays from it. A null list keeps the previous arrays.
                        couponDiscount = totalDiscount; //---할인 총액
                        if (infoCouponSelectedList != null) {
                            selectedCouponIdxList = new Integer[infoCouponSelectedList.length];
                            selectedCouponIdxPrice = new Integer[infoCouponSelectedList.length];
                            selectedCouponType = new Integer[infoCouponSelectedList.length];
                            for (int i = 0; i < infoCouponSelectedList.length; i++) {
                                selectedCouponIdxList[i] = infoCouponSelectedList[i].idx;
                                selectedCouponIdxPrice[i] = infoCouponSelectedList[i].price;
                                selectedCouponType[i] = infoCouponSelectedList[i].issuedType;
                            }
                        }

                        textViewCouponDiscountPrice.setText(formatter.format(couponDiscount));

                        // 총금액
                        if(couponDiscount > 0) {
                            // The displayed discount is limited to orderPrice. Example: a 30000
                            // coupon on a 23000 order shows (-)23,000.
                            if(orderPrice < couponDiscount) {
                                textViewCouponDiscountPrice2.setText("(-)"+formatter.format(Math.abs(orderPrice)) + "원");
                            } else {
                                textViewCouponDiscountPrice2.setText("(-)"+formatter.format(Math.abs(couponDiscount)) + "원");
                            }
                        } else {
                            textViewCouponDiscountPrice2.setText(formatter.format(couponDiscount) + "원");
                        }

                        // Recomputes the total first, which may lower couponDiscount to the order
                        // total.
                        setTextViewOrderPrice();

                        boolean isExistHoldCoupons = orderItemPayPrepareRes.holdCouponList != null;
                        boolean isExistDuplicateCoupons = orderItemPayPrepareRes.duplicateCouponList != null;
                        int SIZE_HOLD = isExistHoldCoupons == true ? orderItemPayPrepareRes.holdCouponList.length : 0;
                        int SIZE_DUPLICATE = isExistDuplicateCoupons == true ? orderItemPayPrepareRes.duplicateCouponList.length : 0;
                        int SIZE_PRE_SELECTED = selectedCouponIdxList == null ? 0 : selectedCouponIdxList.length;

                        // Resets every isSelected flag, then marks the coupons whose idx is in the
                        // new selection. The lists passed to the next selector call then show the
                        // current choice.
                        if (isExistHoldCoupons) {
                            for (int i = 0; i < SIZE_HOLD; i++) {
                                orderItemPayPrepareRes.holdCouponList[i].isSelected = false;
                            }
                        }
                        if (isExistDuplicateCoupons) {
                            for (int i = 0; i < SIZE_DUPLICATE; i++) {
                                orderItemPayPrepareRes.duplicateCouponList[i].isSelected = false;
                            }
                        }

                        ArrayList<Integer> arrSelectHoldIndex = new ArrayList<>();
                        ArrayList<Integer> arrSelectDuplicateIndex = new ArrayList<>();
                        // One selected idx can match in both lists; each match is marked.
                        for (int i = 0; i < SIZE_PRE_SELECTED; i++) {
                            Integer preSelectCouponIdx = selectedCouponIdxList[i];
                            if (isExistHoldCoupons) {
                                for (int j = 0; j < SIZE_HOLD; j++) {
                                    if (preSelectCouponIdx == orderItemPayPrepareRes.holdCouponList[j].idx) {
                                        arrSelectHoldIndex.add(j);
                                    }
                                }
                            }
                            if (isExistDuplicateCoupons) {
                                for (int j = 0; j < SIZE_DUPLICATE; j++) {
                                    if (preSelectCouponIdx == orderItemPayPrepareRes.duplicateCouponList[j].idx) {
                                        arrSelectDuplicateIndex.add(j);
                                    }
                                }
                            }
                        }

                        for (int i = 0; i < arrSelectHoldIndex.size(); i++) {
                            orderItemPayPrepareRes.holdCouponList[arrSelectHoldIndex.get(i)].isSelected = true;
                        }
                        for (int i = 0; i < arrSelectDuplicateIndex.size(); i++) {
                            orderItemPayPrepareRes.duplicateCouponList[arrSelectDuplicateIndex.get(i)].isSelected = true;
                        }
                    }

                    // Clears the discount and the selection arrays. The next purchase then sends
                    // no coupon lists, and the analytics contain no coupon keys.
                    @Override
                    public void onCouponUnSelectAll() {
                        couponDiscount = 0;
                        selectedCouponIdxList = null;
                        selectedCouponIdxPrice = null;
                        selectedCouponType = null;
                        textViewCouponDiscountPrice.setText(formatter.format(couponDiscount));

                        // 총금액
                        if(orderPrice < couponDiscount) {
                            textViewCouponDiscountPrice2.setText("(-)"+formatter.format(Math.abs(orderPrice)) + "원");
                        } else {
                            textViewCouponDiscountPrice2.setText("(-)"+formatter.format(Math.abs(couponDiscount)) + "원");
                        }
                        setTextViewOrderPrice();
                    }
                }, "S", null);
                break;
            }
            // Expands or collapses the extra item cells. Collapsing scrolls back to the top first,
            // so the view does not stay scrolled past the removed content.
            case R.id.layoutItemMoreContainer: {
                if(mThisView.findViewById(R.id.layoutMultiItemContainer).getVisibility() == View.GONE) {
                    mThisView.findViewById(R.id.layoutMultiItemContainer).setVisibility(View.VISIBLE);
                    ((ImageView)mThisView.findViewById(R.id.imageViewIconArrowUpDown)).setBackgroundResource(R.mipmap.ic_arrow_up_btn_gray);
                } else {
                    mScrollView.smoothScrollTo(0,0);
                    mThisView.findViewById(R.id.layoutMultiItemContainer).setVisibility(View.GONE);
                    ((ImageView)mThisView.findViewById(R.id.imageViewIconArrowUpDown)).setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_gray);
                }
                break;
            }
            // When the prepare response gave no order list, a single entry is built from the item
            // detail with an empty memo. The editor's result then replaces the list.
            case R.id.layoutAuthorReqMessageContainer: {
                if(mStoreItemOrderInfo == null && storeItemDetailInfo != null) {
                    mStoreItemOrderInfo = new ArrayList<>();
                    StoreItemOrderInfo item = new StoreItemOrderInfo();
                    item.thumbUrl = storeItemDetailInfo.thumbUrl;
                    item.title = storeItemDetailInfo.title;
                    item.categoryName = storeItemDetailInfo.categoryLabel;
                    item.numberOf = orderCount;
                    item.mainOptionList = storeItemDetailInfo.storeMainOptionInfos;
                    item.addOptionList = storeItemDetailInfo.storeAddOptionInfos;
                    item.memo = "";
                    mStoreItemOrderInfo.add(item);
                }

                SingleFragmentActivity.startAuthorReqSend(getActivity(),mStoreItemOrderInfo, new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object param1, Object param2) {
                        mStoreItemOrderInfo = (ArrayList<StoreItemOrderInfo>) param2;
                    }
                });
                break;
            }
        }
    }

    /**
     * Checks whether the postcode adds a delivery fee. Any answer, including a null one, opens the
     * payment gate. A null answer keeps the previous deliveryAddFee; the totals are then
     * recomputed.
     */
    private void sendRequestDeliveryFee(String postCode) {
        Request.ReqCheckDeliveryAddFee req = new Request.ReqCheckDeliveryAddFee();
        req.postCode = postCode;
        sendRequest(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                // On first load, the saved delivery details waited for this answer; they are shown
                // once here.
                if(isNeedToInputLastDeliveryInfo) {
                    isNeedToInputLastDeliveryInfo = false;
                    inputLastDeliveryInfo();
                }
                isCheckedDeliveryAddFee = true;
                Response.DefaultRes res = (Response.DefaultRes)msg.obj;
                if (res != null) {
                    // The "add" result applies the item's extra fee; any other non-null result
                    // removes it.
                    if ("add".equals(res.result)) { // 추가 배송비
                        deliveryAddFee =  storeItemDetailInfo.deliveryAddFee;
                    } else {
                        deliveryAddFee =  0;
                    }
                }
                // Redraws the delivery details from the prepare response and recomputes the prices
                // with the new extra fee.
                inputLastDeliveryInfo();
                calculatePrice();
                return false;
            }
        }));
    }

    /**
     * Reports the purchase to analytics, saves the sender name and payment choice, closes this
     * screen and opens the completion screen for payIdx. Exceptions in the reporting part are
     * caught, so the screen change still happens.
     */
    private void moveToPayComplete() {
        try {

            // The price returned by the server is used when both it and the title exist. Otherwise
            // the displayed total is parsed after removing its commas.
            if(storeItemDetailInfo.title != null && mAddToCardPrice != null) {
                Bundle payInformation = new Bundle();
                payInformation.putString("transaction_id", String.valueOf(payIdx)); //-- 주문 번호

                Bundle purchaseInformation = new Bundle();
                purchaseInformation.putString("quantity", String.valueOf(orderCount)); //-- 주문 수량
                purchaseInformation.putString("use_point", String.valueOf(usedPoint)); //-- 사용 포인트

                //---적용한 쿠폰갯수
                int couponLen = selectedCouponIdxList == null ? 0 : selectedCouponIdxList.length;
                // The keys are numbered from 1: two coupons give coupon_price1, coupon_idx1,
                // coupon_price2 and coupon_idx2.
                for (int i = 0; i < couponLen; i++) {
                    int idx = i + 1;
                    String couponPrice = "coupon_price" + idx;
                    String couponIdx = "coupon_idx" + idx;
                    purchaseInformation.putString(couponPrice, String.valueOf(selectedCouponIdxPrice[i]));
                    purchaseInformation.putString(couponIdx, String.valueOf(selectedCouponIdxList[i]));
                }
                Analytics.sendPayment(getContext(), storeItemDetailInfo, payInformation, purchaseInformation, "item_detail_purchase_complete");
                Analytics.sendAppsFlyerPurchase(getActivity(), mAddToCardPrice, "store", "" + storeItemDetailInfo.idx, storeItemDetailInfo.title, "" + orderCount,"" + payIdx);
            } else if (storeItemDetailInfo != null) {
                // Reads the figure from textViewOrderPrice, so "12,500" becomes 12500.
                String price = textViewOrderPrice.getText().toString();
                int orderPrice = Integer.parseInt(price.replaceAll(",", ""));

                Bundle payInformation = new Bundle();
                payInformation.putString("transaction_id", String.valueOf(payIdx)); //-- 주문 번호

                Bundle purchaseInformation = new Bundle();
                purchaseInformation.putString("quantity", String.valueOf(orderCount)); //-- 주문 수량
                purchaseInformation.putString("use_point", String.valueOf(usedPoint)); //-- 사용 포인트

                //---적용한 쿠폰갯수
                int couponLen = selectedCouponIdxList == null ? 0 : selectedCouponIdxList.length;
                for (int i = 0; i < couponLen; i++) {
                    int idx = i + 1;
                    String couponPrice = "coupon_price" + idx;
                    String couponIdx = "coupon_idx" + idx;
                    purchaseInformation.putString(couponPrice, String.valueOf(selectedCouponIdxPrice[i]));
                    purchaseInformation.putString(couponIdx, String.valueOf(selectedCouponIdxList[i]));
                }

                Analytics.sendPayment(getContext(), storeItemDetailInfo, payInformation, purchaseInformation, "item_detail_purchase_complete");
                Analytics.sendAppsFlyerPurchase(getActivity(), orderPrice, "store", "" + storeItemDetailInfo.idx, storeItemDetailInfo.title, "" + orderCount,"" + payIdx);
            }
        } catch (Exception e) {
        }

        // The name is trimmed before saving; the phone was already saved when it was entered.
        if(mSenderUserName != null)
            Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", mSenderUserName.trim());

        // Saves the payment choice for the next visit; initView reads it back.
        Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_WAY_TYPE", mPaymentSelectType);

        if(mEasyPayView != null) {
            mEasyPayView.setCashReceiptPref();
        }

        // The completion screen receives the payment idx and item type "S" to open the store order
        // details.
        getActivity().finish();
        Intent intent = new Intent(getActivity(), SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CLASS_COMPLETE_PAY);
        intent.putExtra("payment_idx", payIdx);
        intent.putExtra("ITEM_TYPE","S"); // 스토어 주문상세
        getActivity().startActivity(intent);
    }

    /**
     * Registers the order with the server. param2 carries the PIN when it is a String. Null sender
     * and recipient values become empty strings, and the extra fields depend on the payment type:
     * "9" adds the PIN and saved method, "9" or "2" adds the cash receipt, and "11" adds the
     * corporate card.
     */
    private void sendReqPurchaseClass(Object param2) {
        String pinNo = null;
        if (param2 != null && param2 instanceof String) {
            pinNo = (String) param2;
        }

        // Validated again because the PIN and card screens return here through onActivityResult,
        // and the inputs may have changed.
        if (!isPossibleReq())
            return;

        String paymentType = mEasyPayView.getPaymentType();

        String userName = mSenderUserName;
        if (userName == null) {
            userName = "";
        }

        String phoneNumber = mSenderPhoneNumber;
        if (phoneNumber == null) {
            phoneNumber = "";
        }

        String receiptName = mReceiptsName;
        if (receiptName == null) {
            receiptName = "";
        }

        String receiptNumber = mReceiptsContacts;
        if(receiptNumber == null) {
            receiptNumber = "";
        }

        Request.ReqStoreItemPayProgress req = new Request.ReqStoreItemPayProgress();

        req.couponIdxList = selectedCouponIdxList;
        req.issuedTypeList = selectedCouponType;

        req.userId = UserInfoManager.getUserId(getActivity());
        req.itemIdx = itemIdx;
        req.paymentType = paymentType;
        // Points are read from the edit text after removing commas, so the number shown on screen
        // is the number sent.
        req.usedPoint = Integer.parseInt(editTextPointUse.getText().toString().trim().replace(",", ""));
        req.numberOf = orderCount;
        req.orderUserName = userName;
        req.orderUserMobile = phoneNumber;
        req.receiptsName = receiptName.trim();
        req.receiptsContacts = receiptNumber.trim();
        String memo = "";
        // The delivery memo is the memo of the first order entry, or empty when there is none.
        if(mStoreItemOrderInfo != null && mStoreItemOrderInfo.size() > 0) {
            memo = mStoreItemOrderInfo.get(0).memo;
        }
        req.deliveryMemo = memo == null ? "" : memo;

        req.postCode = mPostCode == null ? "" : mPostCode;
        req.baseAddress = mBaseAddress == null ? "" : mBaseAddress;
        req.detailAddress = mDetailAddress == null ? "" : mDetailAddress;

        req.mainOptionList = storeItemMainOptionInfos;
        req.addOptionList = storeItemAddOptionInfos;

        // Payment type "9" is the saved method path, which needs the PIN from SomSsiPinActivity
        // and the chosen method idx.
        if (req.paymentType.equalsIgnoreCase("9")) {
            req.passWd = pinNo;
            req.sPayIdx = mEasyPayView.getPaymentIdx();
        }

        // Cash receipt type and number are sent only for payment types "9" and "2".
        if (req.paymentType.equalsIgnoreCase("9") || req.paymentType.equalsIgnoreCase("2")) {
            req.taxSaveType = mEasyPayView.getCashReceiptType();
            req.taxSaveNumber = mEasyPayView.getCashReceiptNumber();
        }

        if (mEasyPayView != null) {
            req.isAutoSaveTaxNumber = mEasyPayView.isAutoSaveTaxNumber();
        }

        // Card details are sent only when the current type is "11"; in every other case the field
        // is set to null.
        if(mEasyPayView != null && mCorpPayCardInfo != null) {
            // 결제 타입 "11"일 때만 법인카드 정보를 전달
            if(mEasyPayView.getPaymentType().equalsIgnoreCase("11")) {
                req.corpPayCardInfo = mCorpPayCardInfo;
            } else {
                req.corpPayCardInfo = null;
            }
        } else {
            req.corpPayCardInfo = null;
        }

        // The loading dialog is dismissed first in the handler, whatever the answer.
        showLoadingDlg();
        sendRequest(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(final Message msg) {
                dismissLoadingDlg();
                Response.PurchaseOrderItemRes res = (Response.PurchaseOrderItemRes)msg.obj;

                if (res != null) {
                    // "s" means payment is still due. After the analytics, PaymentActivity starts
                    // with the payment idx and orderPrice, and its result comes back under
                    // REQ_PAYMENT.
                    if ("s".equals(res.result)) {
                        payIdx = res.payIdx;
                        mAddToCardPrice = res.price;

                        if (storeItemDetailInfo.title != null && mAddToCardPrice != null) {
                            Analytics.sendFirebasePurchase(getActivity(), storeItemDetailInfo.title, "" + orderCount, "" + mAddToCardPrice, "store_purchase_2", false);
                            Analytics.send(getActivity(), "store_purchase_2", "" + storeItemDetailInfo.idx);

                            if (storeItemDetailInfo != null) {
                                Analytics.sendAppsFlyerInitiatedCheckout(getActivity(), mAddToCardPrice, "store", "" + storeItemDetailInfo.idx, storeItemDetailInfo.title);
                            }

                            Analytics.sendFirebaseBeginCheckOutV4(getActivity(), "" + mAddToCardPrice, "" + storeItemDetailInfo.idx, storeItemDetailInfo.title, "S");
                        }

                        // 무료 상품이 아닐 경우, 결제창으로 넘어감
                        Intent intent = new Intent();
                        // PRICE is orderPrice, the option subtotal before delivery, coupons and
                        // points.
                        intent.putExtra("PAYMENTIDX", res.payIdx);
                        intent.putExtra("PRICE", orderPrice);
                        intent.putExtra("ITEM_TYPE","S"); // 스토어
                        intent.setClass(getActivity(), PaymentActivity.class);
                        startActivityForResult(intent, REQ_PAYMENT);
                    } else if("complete".equals(res.result)) {
                        // "complete" means nothing more is owed, so the completion screen opens
                        // without PaymentActivity.
                        payIdx = res.payIdx;
                        mAddToCardPrice = res.price;

                        if (storeItemDetailInfo.title != null && mAddToCardPrice != null) {
                            Analytics.sendFirebasePurchase(getActivity(), storeItemDetailInfo.title, "" + orderCount, "" + mAddToCardPrice, "store_purchase_2", false);
                            Analytics.send(getActivity(), "store_purchase_2", "" + storeItemDetailInfo.idx);

                            if (storeItemDetailInfo != null) {
                                Analytics.sendAppsFlyerInitiatedCheckout(getActivity(), mAddToCardPrice, "store", "" + storeItemDetailInfo.idx, storeItemDetailInfo.title);
                            }
                        }

                        moveToPayComplete();
                    } else {
                        // Any other result shows a payment error popup with the server message, or
                        // a default text when there is none.
                        if(res.message != null) {
                            Const.showOneButtonPopup(getActivity(), getActivity().getResources().getString(R.string.payment_error), res.message);
                        } else {
                            Const.showOneButtonPopup(getActivity(), getActivity().getResources().getString(R.string.payment_error), getActivity().getResources().getString(R.string.payment_error_message));
                        }
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Checks in order: a pay method is chosen, the sender name and phone exist, the points do not
     * exceed the balance, and for shipped items the recipient name (two or more characters),
     * contacts, base address and detail address are set. Then the fee check must have answered,
     * the amount due must not fall between 1 and 499, and the user must be logged in. The first
     * failure shows a message and returns false.
     */
    private boolean isPossibleReq() {
        // Type 2 needs a sub type; -1 means none was picked.
        if(mEasyPayView != null && mEasyPayView.mSelectType == 2) {
            if(mEasyPayView.mSelectSubType == -1) {
                Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
                return false;
            }
        }

        // Type 5 is refused outright with the same choose-a-method message.
        if(mEasyPayView != null && mEasyPayView.mSelectType == 5) {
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

        // Compares the typed points, with commas removed, with the balance from the prepare
        // response.
        int currentUsedPoint = Integer.parseInt(editTextPointUse.getText().toString().trim().replace(",", ""));
        if(orderItemPayPrepareRes.userPoint < currentUsedPoint) {
            Toast.makeText(getContext(), "사용가능한 포인트 보다 많은 값을 입력하였습니다.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(mbIsTicket == false && mReceiptsName == null) {
            Toast.makeText(getContext(), "받는 사람 이름을 입력해 주세요", Toast.LENGTH_SHORT).show();
            return false;
        }

        // A recipient name shorter than two characters after trimming counts as missing.
        if(mbIsTicket == false && mReceiptsName != null && mReceiptsName.toString().trim().length() < 2){
            Toast.makeText(getContext(),"받는 사람 이름을 입력해 주세요", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(mbIsTicket == false && (mReceiptsContacts == null || mReceiptsContacts.toString().trim().isEmpty())) {
            Toast.makeText(getContext(), "받는 사람 연락처를 입력해 주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(mbIsTicket == false && (mBaseAddress == null || TextUtils.isEmpty(mBaseAddress.toString()))) {
            Toast.makeText(getContext(), "주소를 검색하여 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        if(mbIsTicket == false && (mDetailAddress == null || TextUtils.isEmpty(mDetailAddress.toString()))) {
            Toast.makeText(getContext(), "상세 주소를 입력해주세요.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Blocks payment until a delivery fee check has answered or was not needed.
        if(!isCheckedDeliveryAddFee) {
            Toast.makeText(getContext(), "배송비 금액 산출 에러 발생하였습니다.", Toast.LENGTH_SHORT).show();
            return false;
        }

        // Amount due is orderPrice minus coupons, points and the option discount, plus the base
        // and extra fee only for fee type "2". Example: 10000 - 0 - 9700 - 0 = 300. The delivery
        // label is also redrawn here.
        int totalAmount = orderPrice - couponDiscount - usedPoint - optionDiscountPrice;
        if(storeItemDetailInfo.deliveryFeeType != null && "2".equals(storeItemDetailInfo.deliveryFeeType)) {
            int deliveryFeeTotal = deliveryFee + deliveryAddFee;
            totalAmount += deliveryFeeTotal;
            textViewdeliveryFee.setText(formatter.format(deliveryFeeTotal)+"원");
        } else if(storeItemDetailInfo.deliveryFeeType != null && "1".equals(storeItemDetailInfo.deliveryFeeType)) {
            String freeDelivery = getActivity().getResources().getString(R.string.return_item);
            textViewdeliveryFee.setText(freeDelivery);
        } else {
            String txtFreeDelivery = getActivity().getResources().getString(R.string.free_delivery);
            textViewdeliveryFee.setText(txtFreeDelivery);
        }

        // A positive amount below 500 is refused with a popup. Example: 300 fails, while 0 and 500
        // pass.
        if(totalAmount > 0 && totalAmount < 500) {
            String mTitle = getActivity().getResources().getString(R.string.point_input_error);
            String mDesc = getActivity().getResources().getString(R.string.point_input_error_message);
            Const.showOneButtonPopup(getActivity(), mTitle, mDesc);
            return false;
        }

        // The final check is login, through Util.isLogin.
        return (Util.isLogin(this));
    }

    /**
     * Unregisters the receiver from the activity it was registered on in initBroadCast.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();

        if(mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Handles three request codes. REQ_PAYMENT is the payment screen, 103 is the PIN screen and
     * 108 is the corporate card screen. A cancel shows a not-completed toast, and for REQ_PAYMENT
     * any result other than OK also reloads the order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful payment closes the host activity and opens the completion screen; a failure
        // reloads the prepare data so points and coupons are current.
        if (requestCode == REQ_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                // 결제 완료 - 결제완료페이지로
                getActivity().finish();
                moveToPayComplete();
            } else {
                // 결제 실패
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
                sendRequestPaymentPreapre();
            }
        } else if (requestCode == 103) {
            // The PIN entered on SomSsiPinActivity goes straight into the purchase request.
            if (resultCode == Activity.RESULT_OK) {
                String pinNum = data.getStringExtra("PIN_NUMBER");
                sendReqPurchaseClass(pinNum);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 108) {
            // The returned card details are stored first, so sendReqPurchaseClass can attach them
            // for type "11". Without details, no purchase is sent.
            if (resultCode == Activity.RESULT_OK) {
                mCorpPayCardInfo = (CorpPayCardInfo) data.getSerializableExtra("CORP_PAY_CARD_INFO");
                if (mCorpPayCardInfo != null)
                    sendReqPurchaseClass(null);
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    private void initEditView() {
    }

    /**
     * Hides the keyboard before showing the dialog that tells the user the points exceed the
     * balance.
     */
    private void showAllPointPopup() {
        KeyboardUtils.hideKeyboard(getActivity());
        final PointExceedDialog dlg = new PointExceedDialog(getActivity());
        dlg.show();
    }

    /**
     * Watches the points field. beforeTextChanged remembers the old value, and afterTextChanged
     * recomputes the prices.
     */
    private TextWatcher usedPointListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            // A field that cannot be parsed, such as an empty one, is remembered as 0.
            try {
                int beforePoint = Integer.valueOf(editTextPointUse.getText().toString().trim().replace(",", ""));
                mBeforePoint = beforePoint;
            } catch (Exception e) {
                mBeforePoint = 0;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // calculatePrice writes back into the same field. Detaching the watcher first stops
            // that write from calling this method again without end.
            editTextPointUse.removeTextChangedListener(this);
            calculatePrice();
            editTextPointUse.addTextChangedListener(this);
        }
    };

    /**
     * Reads the typed points without commas. Points above userPoint are replaced by the previous
     * value, and the dialog is shown. Otherwise the points are accepted and the totals redrawn.
     * Any exception is caught and the method returns.
     */
    private void calculatePrice() {
        try {
            String pointStr = editTextPointUse.getText().toString().trim().replace(",", "");

            // An empty field is reset to 0 points, and the totals are redrawn with 0.
            if (pointStr.isEmpty()) {
                editTextPointUse.setText("0");
                textViewPointUse2.setText("0원");
                usedPoint = 0;
                setTextViewOrderPrice();
            }

            int point = Integer.valueOf(pointStr);

            // Example: with 50000 available, entering 70000 restores mBeforePoint and moves the
            // cursor to the end.
            if (point > orderItemPayPrepareRes.userPoint) {
                editTextPointUse.setText(formatter.format(mBeforePoint));
                editTextPointUse.setSelection(editTextPointUse.length());
                showAllPointPopup();
            } else {
                usedPoint = point;
                setTextViewOrderPrice();
            }
        } catch (Exception e) {}
    }

    /**
     * Central price routine. It builds orderPrice from the options, works out the delivery fee,
     * caps points and coupons, applies the 500 minimum, writes the points and total, and estimates
     * reward points. It does nothing without item detail, and the reward part needs the prepare
     * response.
     */
    private void setTextViewOrderPrice() {
        if(storeItemDetailInfo == null) {
            return;
        }

        int optionTotalPrice = 0;
        int mainOptionPrice = 0;
        int addOptionPrice = 0;
        int addDiscountPrice = 0;

        // Example: a 10000 main option times 2 plus a 3000 add option times 1 gives an orderPrice
        // of 23000. Without main options, orderPrice keeps its earlier value.
        if (storeItemMainOptionInfos != null && storeItemMainOptionInfos.length > 0) {
            for(ClassMainOptionInfo dto : storeItemMainOptionInfos) {
                mainOptionPrice += dto.price * dto.numberOf;
            }

            if (storeItemAddOptionInfos != null) {
                for(ClassAddOptionInfo dto : storeItemAddOptionInfos) {
                    addOptionPrice += dto.price * dto.numberOf;
                }
            }

            optionTotalPrice = mainOptionPrice + addOptionPrice;
            addDiscountPrice = optionDiscountPrice;
            orderPrice = optionTotalPrice;
            textViewClassPrice.setText(formatter.format(optionTotalPrice) + "원");
        }

        // 배송비
        int deliveryFee = deliveryAddFee;
        // Fee type "1" shows the return_item label, yet the extra fee still counts toward the
        // total through the local deliveryFee.
        if(storeItemDetailInfo.deliveryFeeType != null && "1".equals(storeItemDetailInfo.deliveryFeeType)) {
            String freeDelivery = getActivity().getResources().getString(R.string.return_item);
            textViewdeliveryFee.setText(freeDelivery);
        } else {
            // Example: base 3000 and extra 0 with a threshold of 50000. An order of 23000 keeps
            // 3000; non-bundled with a count of 2, it becomes 6000. An order of 60000 drops to 0.
            deliveryFee = this.deliveryFee + this.deliveryAddFee;
            if(storeItemDetailInfo.deliveryFeeFreeTerm != null && storeItemDetailInfo.deliveryFeeFreeTerm < orderPrice) {
                deliveryFee -= this.deliveryFee;
            }

            if(!storeItemDetailInfo.possibleBundled) {
                deliveryFee = deliveryFee * deliveryFeeCheckCount;
            }

            if(storeItemDetailInfo.deliveryFeeFreeTerm != null && orderPrice >= storeItemDetailInfo.deliveryFeeFreeTerm) {
                deliveryFee = 0;
            }

            // A fee of 0 is shown as the free_delivery text instead of a number.
            textViewdeliveryFee.setText(formatter.format(deliveryFee) + "원");
            if(deliveryFee == 0) {
                String txtFreeDelivery = getActivity().getResources().getString(R.string.free_delivery);
                textViewdeliveryFee.setText(txtFreeDelivery);
            }
        }

        int totalOrderAmount = 0;

        // Order plus delivery, before coupons, points and the option discount.
        totalOrderAmount = orderPrice + deliveryFee;
        totalOrderPrice = totalOrderAmount;

        // 사용 포인트가 쿠폰 적용 후 결제금액을 넘지 않도록 제한
        if (this.usedPoint != 0 && (orderPrice - couponDiscount) >= 0) {
            // Points are capped at the amount left after coupons. Example: 29000 total, 2000
            // coupon and 30000 points are reduced to 27000.
            if(totalOrderAmount - couponDiscount <= usedPoint) {
                usedPoint = Math.abs(totalOrderAmount - couponDiscount);
            }
        }

        // A coupon larger than the order plus delivery is lowered to that total, so the discount
        // never goes below zero.
        if(couponDiscount != 0 && (totalOrderPrice - couponDiscount) < 0) {
            couponDiscount = totalOrderPrice;
            textViewCouponDiscountPrice2.setText("(-)"+formatter.format(Math.abs(couponDiscount)) + "원");
        }

        // Values below 0 get a (-) prefix; other values are shown as they are.
        if(addDiscountPrice < 0) {
            textViewClassDiscountPrice.setText("(-)" + Math.abs(addDiscountPrice) + "원");
        } else {
            textViewClassDiscountPrice.setText(addDiscountPrice + "원");
        }

        // With the coupon within orderPrice, total = order + delivery - coupon - points - option
        // discount. Otherwise only delivery minus points and the option discount remain.
        int total = (orderPrice-couponDiscount) >= 0 ? totalOrderAmount-couponDiscount-usedPoint-optionDiscountPrice :  + deliveryFee-usedPoint-optionDiscountPrice;

        // An amount between 1 and 499 is raised to 500 by giving points back. Example: 29000 -
        // 2000 - 26700 = 300, so 200 points are returned, leaving 26500 points and a total of 500.
        if(total > 0 && total < 500) {
            if(total < 0) {
                usedPoint = usedPoint + total;
            } else {
                usedPoint = usedPoint - (500 - total);
            }
            total = 500;
        }

        // A negative total is set to 0, and any points are lowered by the overshoot. Example: a
        // total of -400 with 5000 points leaves 4600.
        if(total < 0) {
            if(usedPoint != 0) {
                usedPoint = usedPoint + total;
            }
            total = 0;
        }

        // Writes the corrected points back and keeps the cursor at the end, so the user sees any
        // capping applied above.
        editTextPointUse.setText(formatter.format(usedPoint));
        editTextPointUse.setSelection(editTextPointUse.length());
        if (usedPoint != 0) {
            textViewPointUse2.setText("(-)"+formatter.format(usedPoint)+"원");
        } else {
            textViewPointUse2.setText(formatter.format(usedPoint)+"원");
        }
        textViewOrderPrice.setText(formatter.format(total));


        /**
         * 예상적립포인트 계산
         */
        if(orderItemPayPrepareRes == null) {
            // Reward estimates need the rates from the prepare response, so before it arrives only
            // the prices are drawn.
            return;
        }

        float totalPoint = 0.0f;

        DecimalFormat df = new DecimalFormat("#.#");

        // 기본적립
        if(orderItemPayPrepareRes.defaultGetPoint != null) {
            // The base reward is the total times the rate percent, truncated. Example: a total of
            // 10000 at 1.5 gives 150.
            textViewDefaultTitle.setText("기본 적립(" + df.format(orderItemPayPrepareRes.defaultGetPoint) + "%)");
            int defaultGetPoint = (int) (total * (orderItemPayPrepareRes.defaultGetPoint * 0.01f));
            textViewDefaultPoint.setText(formatter.format(defaultGetPoint) + "원");
            totalPoint = totalPoint + defaultGetPoint;
        } else {
            mThisView.findViewById(R.id.layoutBenefitDefaultContainer).setVisibility(View.GONE);
        }

        // The pay-method reward counts only when picker type 0 is selected. For other types the
        // row stays visible with 0 as long as a rate exists.
        if (mEasyPayView != null && mEasyPayView.mSelectType == 0) {
            // 소담페이 적립
            if(orderItemPayPrepareRes.sPayGetPoint != null) {
                textViewSPayTitle.setText("소담페이 적립 (" + df.format(orderItemPayPrepareRes.sPayGetPoint) + "%)");
                // 결제금액 * 적립율
                int sPayGetPoint = (int) (total * (orderItemPayPrepareRes.sPayGetPoint * 0.01f));
                textViewSPayGetPoint.setText(formatter.format(sPayGetPoint) + "원");
                totalPoint = totalPoint + sPayGetPoint;
                mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.VISIBLE);
            } else {
                mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.GONE);
            }
        } else {
            if(orderItemPayPrepareRes.sPayGetPoint != null) {
                textViewSPayTitle.setText("소담페이 적립 (" + df.format(orderItemPayPrepareRes.sPayGetPoint) + "%)");
                textViewSPayGetPoint.setText("0원");
                mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.VISIBLE);
            } else {
                mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.GONE);
            }
        }

        // Adds the maximum review reward to the sum shown in textViewMaxGetPoint. Rows whose value
        // is missing are hidden and add nothing.
        if(orderItemPayPrepareRes.maxReplyGetPoint != null) {
            // 후기 적립
            textViewReplyGetPoint.setText("최대 " + formatter.format(orderItemPayPrepareRes.maxReplyGetPoint) + "원");
            totalPoint = totalPoint + orderItemPayPrepareRes.maxReplyGetPoint;
        } else {
            mThisView.findViewById(R.id.layoutBenefitReplyContainer).setVisibility(View.GONE);
        }
        // 총 적립
        textViewMaxGetPoint.setText(formatter.format(totalPoint) + "원");
    }

    /**
     * Wires the close, pay and save controls, restores the save checkbox from mPaymentSelectType,
     * and puts a single EasyPayView into the container. Picking a method updates the saved choice
     * and recomputes the totals and rewards.
     */
    private void initPayReqBtn(View view) {

        view.findViewById(R.id.btnCloseRequestPay).setOnClickListener(this);
        view.findViewById(R.id.btnPayRequest).setOnClickListener(this);

        // 로컬 DB 에 저장하고 다시 불러올 때 적용되는 부분
        view.findViewById(R.id.layoutSaveContainer).setOnClickListener(this);

        // Clears old children, so calling this again does not stack a second picker in the
        // container.
        if (layoutPaymentTypeViewContainer.getChildCount() != 0) {
            layoutPaymentTypeViewContainer.removeAllViews();
        }

        // A stored choice from an earlier visit starts with the save box checked.
        if(mPaymentSelectType != null){
            mThisView.findViewById(R.id.layoutSaveContainer).setSelected(true);
            mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
        } else {
            mThisView.findViewById(R.id.layoutSaveContainer).setSelected(false);
            mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
        }

        // The existing picker is kept when present, so its selection survives a rebuild of the
        // container.
        if (mEasyPayView == null) {
            mEasyPayView = new EasyPayView(this);
        }
        // Each method pick rewrites mPaymentSelectType only while the save box is checked, then
        // redraws, because the reward estimate depends on the selected type.
        mEasyPayView.setPaymentClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param1, Object param2) {
                if(mThisView.findViewById(R.id.layoutSaveContainer).isSelected()) {
                    mPaymentSelectType = param1.toString() + ":" + param2.toString();
                } else {
                    mPaymentSelectType = null;
                }

                setTextViewOrderPrice();
                mThisView.findViewById(R.id.layoutSaveContainer).setVisibility(View.VISIBLE);
            }
        });
        // Passes the stored type:subType to the picker so it can restore that selection.
        mEasyPayView.setSaveStateValue(mPaymentSelectType);
        layoutPaymentTypeViewContainer.addView(mEasyPayView);
    }
}
