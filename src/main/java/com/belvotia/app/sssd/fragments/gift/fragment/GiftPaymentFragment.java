/*
 * Runs the checkout for sending a gift card: it shows the card and the recipient, lets the sender
 * apply points, and submits the order through a payment method chosen in EasyPayView. onCreateView
 * builds everything in a fixed order and then asks the server for the point balance and reward
 * rate. Typing in the point field goes through the TextWatcher to calculatePrice, which sets
 * mUsedPoint. setTextViewOrderPrice then derives the amount left to pay and the reward from it.
 * The pay button opens a confirmation overlay. Its confirm button goes through a PIN screen, a
 * card screen or straight to requestPayment, and onActivityResult feeds those results back. On
 * success the total and the remembered payment choice are written to Pref before moving on to the
 * gift box.
 */
package com.belvotia.app.sssd.fragments.gift.fragment;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.telephony.PhoneNumberUtils;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.app.sssd.dialog.bottom.PointExceedDialog;
import com.belvotia.app.sssd.fragments.auth.PhoneNumberAuthFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.sspay.activity.CardPaymentActivity;
import com.belvotia.app.sssd.sspay.activity.SomSsiPinActivity;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.payment.EasyPayView;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.CorpPayCardInfo;
import com.belvotia.lib.network.packet.model.GiftCardInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

/**
 * Keeps the whole checkout state in fields shared by the view setup, the network callbacks and
 * onActivityResult, and handles every click wired in setListener.
 */
public class GiftPaymentFragment extends BaseFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * The gift card supplies the image and texts shown at the top and its idx for the order. The
     * order item is both shown on screen and later filled in and sent as the purchase request.
     */
    public static GiftPaymentFragment newInstance(GiftCardInfo giftCardInfo, Request.ReqOrderGiftItem reqOrderGiftItem) {
        GiftPaymentFragment giftPaymentFragment = new GiftPaymentFragment();
        giftPaymentFragment.mReqOrderGiftItem = reqOrderGiftItem;
        giftPaymentFragment.mGiftCardInfo = giftCardInfo;

        return giftPaymentFragment;
    }

    /**
     * Request code for PaymentActivity. The PIN screen uses 103 and the card screen 108, and
     * onActivityResult tells the three apart by these codes.
     */
    private final static int REQ_PAYMENT = 999;

    private FrameLayout layoutPhoneAuthContainerPayReq;
    private LinearLayout layoutPhoneNumberPayReq;

    private TextView textViewPhoneNumberPayReq;
    private TextView textViewMyPoint;
    private TextView textViewClassPrice;
    private TextView textViewPointUse2;
    private TextView textViewOrderPrice;

    private EditText editTextPointUse;

    private TextView textViewSPayGetPoint;
    private TextView textViewMaxGetPoint;
    private TextView textViewSPayTitle;

    private LinearLayout layoutPaymentTypeViewContainer;

    private Request.ReqOrderGiftItem mReqOrderGiftItem;
    private GiftCardInfo mGiftCardInfo;
    /**
     * Amount left to pay after points: the order price minus mUsedPoint, recomputed by
     * setTextViewOrderPrice.
     */
    private int mOrderPoint = 0;
    /**
     * Point balance from the prepare response; it stays 0 until that response arrives.
     */
    private int mUserPoint = 0;
    /**
     * Points applied to this order. calculatePrice and pointAllChecked keep it no larger than the
     * order price.
     */
    private int mUsedPoint = 0;
    private String mPaymentIdx;
    /**
     * Card details returned by the card screen; they are attached to the order only for payment
     * type "11".
     */
    private CorpPayCardInfo mCorpPayCardInfo;
    private EditText mEditTextOrderName;

    private PhoneNumberAuthFragment mPhoneNumberAuthFragment;
    private EasyPayView mEasyPayView;
    /**
     * Price from a successful order response, used only for the purchase analytics events.
     */
    private Integer mAddToCardPrice;

    private View mThisView;
    /**
     * Remembered payment choice as "type:subType". It is null when the save option is off and is
     * written to Pref only after a successful payment.
     */
    private String mPaymentSelectType;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The saved choice is loaded before setListener, because setListener uses it to preset the
        // save checkbox and EasyPayView.
        mThisView = inflater.inflate(R.layout.fragment_gift_payment_layout, container, false);
        mPaymentSelectType = (String) Pref.load(getContext(), "KEY_STR_LAST_PAYMENT_WAY_TYPE");

        // initView must run first, since the later steps use the view fields it fills. setListener
        // creates mEasyPayView before setTextViewOrderPrice and the prepare request read its
        // selected type.
        initView();
        initPhoneAuthLayout();
        setGiftCardInfo();
        setOrderInfo();
        setSenderInfo();
        initBroadCast();
        setListener();
        setTextViewOrderPrice();
        // The balance and reward rate arrive asynchronously. Until then mUserPoint is 0 and the
        // reward texts keep their layout values.
        requestPreparePayment();

        return mThisView;
    }

    /**
     * Action that makes this screen reload the saved payment methods; any in-app sender of this
     * action triggers requestSomSsiPayUpdate.
     */
    public final static String BROADCAST_UPDATE_RECEIVER_ACTION = "broadcast_spay_update";
    private BroadcastReceiver mBroadcastReceiver;

    /**
     * Registers against the host activity with RECEIVER_NOT_EXPORTED, so only broadcasts from this
     * app are delivered. onDestroyView unregisters it.
     */
    private void initBroadCast() {
        mBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // Each broadcast triggers a fresh server request, so several broadcasts mean
                // several reloads.
                requestSomSsiPayUpdate();
            }
        };

        IntentFilter intentFilter = new IntentFilter(BROADCAST_UPDATE_RECEIVER_ACTION);
        ContextCompat.registerReceiver(getActivity(), mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED); // 방송 수신시작
    }

    /**
     * Fetches the user's saved pay methods and hands the list to EasyPayView on the main thread. A
     * null response leaves the current list as it is.
     */
    private void requestSomSsiPayUpdate() {
        Request.ReqSPayInfoList reqSPayInfoList = new Request.ReqSPayInfoList();
        reqSPayInfoList.userId = UserInfoManager.getUserId(getContext());
        new SendRequest().send(ServerList.URL_APP_MAIN, reqSPayInfoList, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                Response.SPayInfoListRes res = (Response.SPayInfoListRes) message.obj;
                if (res != null) {
                    mEasyPayView.setPayInfoList(res.sPayInfoList);
                }
            }
        });
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Registration happens in onCreateView, so it is undone here and not in onDestroy, keeping
        // one receiver per view.
        if (mBroadcastReceiver != null) {
            getActivity().unregisterReceiver(mBroadcastReceiver);
        }
    }

    /**
     * Fills the gift card header. The price comes from the order item rather than the card, so it
     * is left blank when there is no order item.
     */
    private void setGiftCardInfo() {
        if (mGiftCardInfo == null)
            return;

        RoundedImageView imageViewGiftCard = mThisView.findViewById(R.id.imageViewGiftCard);
        GlideWrapper.LoadImage(getActivity(), mGiftCardInfo.thumbUrl, imageViewGiftCard);
        TextView textViewGiftTitle = mThisView.findViewById(R.id.textViewGiftTitle);
        textViewGiftTitle.setText(mGiftCardInfo.messageInfo);
        TextView textViewGiftTag = mThisView.findViewById(R.id.textViewGiftTag);
        textViewGiftTag.setText(mGiftCardInfo.tagInfo);
        TextView textViewGiftPrice = mThisView.findViewById(R.id.textViewGiftPrice);
        if (mReqOrderGiftItem != null)
            textViewGiftPrice.setText(formatter.format(mReqOrderGiftItem.orderPrice));
    }

    /**
     * Writes the recipient's name and formatted number into both the order summary and the
     * confirmation overlay text.
     */
    private void setOrderInfo() {
        if (mReqOrderGiftItem == null)
            return;

        TextView textViewRecName = mThisView.findViewById(R.id.textViewRecName);
        TextView textViewRecPhoneNumnber = mThisView.findViewById(R.id.textViewRecPhoneNumnber);

        textViewRecName.setText(mReqOrderGiftItem.receivedUserName);
        // The number is formatted with the device's country, so the separators depend on the
        // system locale.
        textViewRecPhoneNumnber.setText(formatPhoneNumber(mReqOrderGiftItem.receivedUserMobile));

        TextView textViewUserInfo = mThisView.findViewById(R.id.popTextViewGiftUserInfo);
        textViewUserInfo.setText(mReqOrderGiftItem.receivedUserName + "\n" + formatPhoneNumber(mReqOrderGiftItem.receivedUserMobile));
    }

    private void setSenderInfo() {
        mEditTextOrderName = mThisView.findViewById(R.id.editTextOrderName);
        mEditTextOrderName.setText(UserInfoManager.getUserNickName(getActivity()));
    }

    /**
     * Uses the country of the first system locale, not the app's locale. On API 21 and up it
     * passes that country to PhoneNumberUtils; older versions use the single-argument formatter.
     */
    private String formatPhoneNumber(String phoneNumber) {
        String countryISO = "";
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            countryISO = Resources.getSystem().getConfiguration().getLocales().get(0).getCountry();
        } else {
            countryISO = Resources.getSystem().getConfiguration().locale.getCountry();
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            return PhoneNumberUtils.formatNumber(phoneNumber, countryISO);
        } else {
            return PhoneNumberUtils.formatNumber(phoneNumber);
        }
    }

    /**
     * Wires every clickable area to onClick, attaches the point watcher, and places EasyPayView
     * into its container. It runs once per onCreateView.
     */
    private void setListener() {
        mThisView.findViewById(R.id.btnChangePhoneNumber).setOnClickListener(this);
        mThisView.findViewById(R.id.btnCloseRequestPay).setOnClickListener(this);
        mThisView.findViewById(R.id.btnPayRequest).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutPointHelperContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.btnChangePhoneNumber).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutClose).setOnClickListener(this);
        mThisView.findViewById(R.id.btnPayRequest1).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewGiftInfoUpdate).setOnClickListener(this);
        mThisView.findViewById(R.id.viewDimedContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.btnAllPointUse).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutGiftUseContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutGiftItemCancel).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutPrivateContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutSaveContainer).setOnClickListener(this);

        // Attached after initView, so the edit text exists. Every edit, including setText calls
        // from code while attached, ends up in calculatePrice.
        editTextPointUse.addTextChangedListener(usedPointListener);

        // Empties the container so the EasyPayView added below ends up as its only child.
        if (layoutPaymentTypeViewContainer.getChildCount() != 0) {
            layoutPaymentTypeViewContainer.removeAllViews();
        }

        // A non-null saved choice starts with the save option checked, and the checkbox image is
        // set to match.
        if (mPaymentSelectType != null) {
            mThisView.findViewById(R.id.layoutSaveContainer).setSelected(true);
            mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
        } else {
            mThisView.findViewById(R.id.layoutSaveContainer).setSelected(false);
            mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
        }

        // Kept in a field and created only when null, so the same EasyPayView is reused whenever
        // this method runs again.
        if (mEasyPayView == null)
            mEasyPayView = new EasyPayView(this);
        // Called when the user picks a payment method. While the save option is checked, the pick
        // becomes the new remembered "type:subType".
        mEasyPayView.setPaymentClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object value, Object value2) {
                if (mThisView.findViewById(R.id.layoutSaveContainer).isSelected()) {
                    mPaymentSelectType = value.toString() + ":" + value2.toString();
                } else {
                    mPaymentSelectType = null;
                }

                // The reward shown depends on whether the selected type is 0, so the totals are
                // redrawn on every pick.
                setTextViewOrderPrice();

                mThisView.findViewById(R.id.layoutSaveContainer).setVisibility(View.VISIBLE);
            }
        });
        // Lets EasyPayView preselect the remembered method, which is null when nothing was saved.
        mEasyPayView.setSaveStateValue(mPaymentSelectType);

        mEasyPayView.setVituralEnable(true);

        layoutPaymentTypeViewContainer.addView(mEasyPayView);
    }

    private void initView() {
        layoutPhoneNumberPayReq = mThisView.findViewById(R.id.layoutPhoneNumberPayReq);
        layoutPhoneAuthContainerPayReq = mThisView.findViewById(R.id.layoutPhoneAuthContainerPayReq);

        textViewPhoneNumberPayReq = mThisView.findViewById(R.id.textViewPhoneNumberPayReq);
        textViewMyPoint = mThisView.findViewById(R.id.textViewMyPoint);
        editTextPointUse = mThisView.findViewById(R.id.editTextPointUse);
        textViewClassPrice = mThisView.findViewById(R.id.textViewClassPrice);
        textViewPointUse2 = mThisView.findViewById(R.id.textViewPointUse2);
        textViewOrderPrice = mThisView.findViewById(R.id.textViewOrderPrice);

        textViewSPayGetPoint = mThisView.findViewById(R.id.textViewSPayGetPoint);
        textViewMaxGetPoint = mThisView.findViewById(R.id.textViewMaxGetPoint);
        textViewSPayTitle = mThisView.findViewById(R.id.textViewSPayTitle);


        layoutPaymentTypeViewContainer = mThisView.findViewById(R.id.layoutPaymentTypeViewContainer);
    }

    /**
     * Shows the stored sender number and embeds a hidden PhoneNumberAuthFragment. When that
     * fragment reports completion, it is hidden again and the refreshed number is shown.
     */
    private void initPhoneAuthLayout() {
        String phoneNumber = (String) Pref.load(getActivity(), "KEY_STR_PHONE_NUMBER");
        if (phoneNumber != null)
            textViewPhoneNumberPayReq.setText(phoneNumber);

        layoutPhoneAuthContainerPayReq.setVisibility(View.GONE);
        mPhoneNumberAuthFragment = new PhoneNumberAuthFragment();
        mPhoneNumberAuthFragment.setOnCompleteListener(new OnCompleteListener() {

            @Override
            public void onComplete() {
                layoutPhoneAuthContainerPayReq.setVisibility(View.GONE);
                layoutPhoneNumberPayReq.setVisibility(View.VISIBLE);

                // Pref is read again because the auth flow may have stored a new number.
                String phoneNumber = (String) Pref.load(getActivity(), "KEY_STR_PHONE_NUMBER");
                if (phoneNumber != null)
                    textViewPhoneNumberPayReq.setText(phoneNumber);
            }
        });
        // A failing commit is only logged, and the screen keeps working without the embedded auth
        // view.
        try {
            getChildFragmentManager().beginTransaction().replace(R.id.layoutPhoneAuthContainerPayReq, mPhoneNumberAuthFragment, null).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Swaps the number row for the auth view and clears the auth fragment's inputs, so a fresh
     * verification starts.
     */
    private void showPhoneAuthLayout() {
        layoutPhoneNumberPayReq.setVisibility(View.GONE);
        layoutPhoneAuthContainerPayReq.setVisibility(View.VISIBLE);
        if (mPhoneNumberAuthFragment != null) {
            mPhoneNumberAuthFragment.resetViews();
        }
    }

    /**
     * The keyboard is hidden first, so the dialog is not covered while the point field has focus.
     */
    private void showAllPointPopup() {
        KeyboardUtils.hideKeyboard(getActivity());
        PointExceedDialog pointExceedDialog = new PointExceedDialog(getActivity());
        pointExceedDialog.show();
    }


    /**
     * afterTextChanged removes this watcher before calling calculatePrice and adds it back after.
     * Otherwise the setText calls in calculatePrice would re-enter the watcher without end.
     */
    private TextWatcher usedPointListener = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            try {
                String input = editTextPointUse.getText().toString().trim().replace(",", "");
                int price = Integer.valueOf(input);
                mBeforePoint = price;

            } catch (Exception e) {
                mBeforePoint = 0;
            }
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            editTextPointUse.removeTextChangedListener(this);
            calculatePrice();
            editTextPointUse.addTextChangedListener(this);
        }
    };

    private int mBeforePoint;
    private int paymentType;

    /**
     * Formats whole numbers with thousands separators, for example 30000 as "30,000". It is used
     * for both the editable point field and the price labels.
     */
    private NumberFormat formatter = new DecimalFormat("#,###");

    /**
     * Clamps the typed points to the order price and formats them with thousands separators. For
     * example, with an order price of 30000, a balance of 50000 and "40,000" typed, mUsedPoint
     * becomes 30000 and the field shows "30,000". Input that cannot be parsed leaves mUsedPoint
     * as it was, and the field is set back to that value.
     */
    private void calculatePrice() {
        try {
            String input = editTextPointUse.getText().toString().trim().replace(",", "");
            // An empty field is reset to "0" and the totals are redrawn with no points applied.
            if (input.isEmpty()) {
                editTextPointUse.setText("0");
                mUsedPoint = 0;
                setTextViewOrderPrice();
            }
            int price = Integer.valueOf(input);
            // Typing more than the balance sets mUsedPoint to the balance, at most the order price,
            // and opens the popup. It redraws the totals and returns before the field is
            // reformatted.
            if (price > mUserPoint) {
                mUsedPoint = Math.min(mUserPoint, mReqOrderGiftItem.orderPrice);
                setTextViewOrderPrice();
                showAllPointPopup();
                return;
            }
            // Values within the balance are then clamped to the order price. For example, a
            // balance of 50000, an order price of 30000 and "35000" typed give 30000.
            mUsedPoint = price;
            int otherPrice = mReqOrderGiftItem.orderPrice;
            if (mUsedPoint > otherPrice)
                mUsedPoint = otherPrice;

            // Rewriting the text moves the caret to the start, so it is moved back to the end for
            // continued typing.
            editTextPointUse.setText(formatter.format(mUsedPoint));
            editTextPointUse.setSelection(editTextPointUse.length());
            setTextViewOrderPrice();

        } catch (Exception e) {
            // Runs for any exception in the block above, including a number too large for an int.
            // The field shows the last accepted mUsedPoint again.
            editTextPointUse.setText(formatter.format(mUsedPoint));
            editTextPointUse.setSelection(editTextPointUse.length());
        }
    }

    /**
     * Reward rate in percent from the prepare response; it stays null until that response arrives.
     */
    private Float mPayGetPoint;

    /**
     * Any exception here, such as a null order item, is swallowed, and the labels not yet written
     * keep their previous text.
     */
    private void setTextViewOrderPrice() {
        try {
            textViewClassPrice.setText(formatter.format(mReqOrderGiftItem.orderPrice) + "원");
            textViewPointUse2.setText(formatter.format(mUsedPoint) + "원");
            // For example, an order price of 30000 with 5000 points gives mOrderPoint 25000, which
            // is also the PRICE sent to PaymentActivity.
            mOrderPoint = mReqOrderGiftItem.orderPrice - mUsedPoint;
            textViewOrderPrice.setText(formatter.format(mOrderPoint));

            DecimalFormat df = new DecimalFormat("#.#");

            // A reward is shown only when EasyPayView's selected type is 0. For other types the
            // rate still appears in the title, but the amounts read zero.
            if (mEasyPayView != null && mEasyPayView.mSelectType == 0) {
                if (mPayGetPoint != null) {
                    textViewSPayTitle.setText("솜씨페이 적립 (" + df.format(mPayGetPoint) + "%)");
                    // The rate is a percent, so 1.5 becomes 0.015. On 25000 to pay that gives 375,
                    // printed with no decimals as "375원".
                    float per = mPayGetPoint * 0.01f;
                    float getP = mOrderPoint * per;
                    textViewSPayGetPoint.setText(String.format("%.0f", getP) + "원");
                    textViewMaxGetPoint.setText(String.format("%.0f", getP) + "원");
                }
            } else {
                if (mPayGetPoint != null) {
                    textViewSPayTitle.setText("솜씨페이 적립 (" + df.format(mPayGetPoint) + "%)");
                    textViewSPayGetPoint.setText("0원");
                    textViewMaxGetPoint.setText("0원");
                }
            }

        } catch (Exception e) {

        }
    }

    /**
     * Shows the raw balance without thousands separators.
     */
    private void setPossiblePoint() {
        textViewMyPoint.setText(mUserPoint + "원");

    }

    /**
     * Loads the point balance, the reward rate and the saved pay methods. It also runs again after
     * a payment screen returns without success, to refresh the balance.
     */
    private void requestPreparePayment() {
        Request.ReqPrepareGiftCardOrder request = new Request.ReqPrepareGiftCardOrder();
        request.userId = UserInfoManager.getUserId(getActivity());

        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Response.GiftCardPaymentPrepareRes res = (Response.GiftCardPaymentPrepareRes) msg.obj;
                // Only a response that Const.isResponseValidate accepts updates state. Otherwise
                // the balance stays as before, 0 on first load.
                if (res != null && Const.isResponseValidate(res.result)) {
                    mUserPoint = res.point;
                    mPayGetPoint = res.sPayGetPoint;

                    DecimalFormat df = new DecimalFormat("#.#");

                    // Repeats the reward display from setTextViewOrderPrice, using the mOrderPoint
                    // already computed, so the rate appears as soon as it arrives.
                    if (mEasyPayView != null && mEasyPayView.mSelectType == 0) {
                        if (mPayGetPoint != null) {
                            textViewSPayTitle.setText("솜씨페이 적립 (" + df.format(mPayGetPoint) + "%)");
                            float per = mPayGetPoint * 0.01f;
                            float getP = mOrderPoint * per;
                            textViewSPayGetPoint.setText(String.format("%.0f", getP) + "원");
                            textViewMaxGetPoint.setText(String.format("%.0f", getP) + "원");
                        }
                    } else {
                        if (mPayGetPoint != null) {
                            textViewSPayTitle.setText("솜씨페이 적립 (" + df.format(mPayGetPoint) + "%)");
                            textViewSPayGetPoint.setText("0원");
                            textViewMaxGetPoint.setText("0원");
                        }
                    }

                    if (mEasyPayView != null) {
                        mEasyPayView.setPayInfoList(res.sPayInfoList);
                    }

                    setPossiblePoint();
                }
            }
        });
    }

    /**
     * Applies as many points as possible, the smaller of the balance and the order price. For
     * example, a balance of 8000 on a 30000 order applies 8000.
     */
    private void pointAllChecked(boolean isChecked) {
        if (isChecked) {
            int often = mReqOrderGiftItem.orderPrice;
            if (mUserPoint > often)
                mUsedPoint = often;
            else
                mUsedPoint = mUserPoint;

            // Writes the digits without separators. The attached watcher then runs calculatePrice,
            // which reformats them, for example to "8,000".
            editTextPointUse.setText(mUsedPoint + "");
        }
        setTextViewOrderPrice();
    }

    @Override
    public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

    }

    /**
     * Handles the three screens started from this fragment. The results come back through the host
     * activity, since the screens are started with getActivity().startActivityForResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful payment leaves this screen and shows the success flow. Any other result
        // refreshes the balance and shows a toast that payment did not complete.
        if (requestCode == REQ_PAYMENT) {
            if (resultCode == Activity.RESULT_OK) {
                goBack();
                showGiftPaymentSuccessPopup();
            } else {
                requestPreparePayment();
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
            }
        } else if(requestCode == 103) {
            // The PIN screen returns the entered PIN as PIN_NUMBER, and it is sent as the order's
            // password for payment type "9".
            if (resultCode == Activity.RESULT_OK) {
                requestPayment(data.getStringExtra("PIN_NUMBER"));
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 108) {
            // The order is submitted only if the card screen returned card details. A missing
            // extra ends the flow silently.
            if (resultCode == Activity.RESULT_OK) {
                // Kept in the field, so reopening the card screen passes these details back to it.
                mCorpPayCardInfo = (CorpPayCardInfo) data.getSerializableExtra("CORP_PAY_CARD_INFO");
                if (mCorpPayCardInfo != null) {
                    requestPayment(null);
                }
            } else if (resultCode == Activity.RESULT_CANCELED) {
                Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends the purchase-confirm analytics event when both the title and the server price exist.
     * It then stores the total and the remembered method, and opens the gift box for the
     * recipient.
     */
    private void showGiftPaymentSuccessPopup() {
        if (mGiftCardInfo.messageInfo != null && mAddToCardPrice != null) {
            Analytics.sendFirebasePurchase(getActivity(), mGiftCardInfo.messageInfo, "1", mAddToCardPrice + "", "gift_purchase_confirm", true);
        }

        // mUsedPoint plus mOrderPoint is the full order price. For example, 5000 points plus 25000
        // paid stores "30000".
        Pref.save(getContext(), "KEY_STR_GIFT_PRICE", String.valueOf(mUsedPoint + mOrderPoint));

        // Stores null when the save option is off, so the next checkout starts with nothing
        // preselected.
        Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_WAY_TYPE", mPaymentSelectType);

        if (mEasyPayView != null) {
            mEasyPayView.setCashReceiptPref();
        }

        goBack();

        // API 30 and up open the gift box through startMyGiftBox1; older versions use
        // startGiftMainToGiftBox. Both receive the recipient's name.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            SingleFragmentActivity.startMyGiftBox1(getActivity(), 1, true, mReqOrderGiftItem.receivedUserName);
        } else {
            SingleFragmentActivity.startGiftMainToGiftBox(getActivity(), 1, true, mReqOrderGiftItem.receivedUserName);
        }
    }

    /**
     * Fills mReqOrderGiftItem from the current screen state and sends it as the order. pinValue is
     * used only when it is a String.
     */
    private void requestPayment(Object pinValue) {
        String pinNumber = null;
        if (pinValue != null && pinValue instanceof String) {
            pinNumber = (String) pinValue;
        }

        // Without EasyPayView no payment type exists, so nothing is sent.
        if (mEasyPayView == null)
            return;

        // Payment types "2" and "12" stop here with a toast, before any analytics event or request
        // is sent.
        if (mEasyPayView.getPaymentType().equalsIgnoreCase("2")) {
            Toast.makeText(getActivity(), "가상계좌는 결제 불가능 합니다.", Toast.LENGTH_SHORT).show();
            return;
        }
        if (mEasyPayView.getPaymentType().equalsIgnoreCase("12")) {
            Toast.makeText(getActivity(), "가상계좌는 결제 불가능 합니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        Analytics.send(getActivity(), "gift_purchase_confirm", "");
        // The sender's number is taken from the displayed text and the name from the editable
        // field, so edits made on this screen are sent.
        mReqOrderGiftItem.senderMobile = textViewPhoneNumberPayReq.getText().toString();
        mReqOrderGiftItem.senderUserName = mEditTextOrderName.getText().toString();
        mReqOrderGiftItem.usePoint = mUsedPoint;
        mReqOrderGiftItem.userId = UserInfoManager.getUserId(getActivity());
        mReqOrderGiftItem.giftCardIdx = mGiftCardInfo.idx;
        mReqOrderGiftItem.paymentType = mEasyPayView.getPaymentType();
        // Type "9" carries the PIN and EasyPayView's selected pay method index.
        if (mReqOrderGiftItem.paymentType.equalsIgnoreCase("9")) {
            mReqOrderGiftItem.passWd = pinNumber;
            mReqOrderGiftItem.sPayIdx = mEasyPayView.getPaymentIdx();
        }
        if (mReqOrderGiftItem.paymentType.equalsIgnoreCase("9") || mReqOrderGiftItem.paymentType.equalsIgnoreCase("2")) {
            mReqOrderGiftItem.taxSaveType = mEasyPayView.getCashReceiptType();
            mReqOrderGiftItem.taxSaveNumber = mEasyPayView.getCashReceiptNumber();
        }
        if (mEasyPayView != null) {
            mReqOrderGiftItem.isAutoSaveTaxNumber = mEasyPayView.isAutoSaveTaxNumber();
        }

        // Card details are attached only for type "11". Clearing them otherwise keeps details
        // stored earlier from going out with another method.
        if (mEasyPayView != null && mCorpPayCardInfo != null) {
            if (mEasyPayView.getPaymentType().equalsIgnoreCase("11")) {
                mReqOrderGiftItem.corpPayCardInfo = mCorpPayCardInfo;
            } else {
                mReqOrderGiftItem.corpPayCardInfo = null;
            }
        } else {
            mReqOrderGiftItem.corpPayCardInfo = null;
        }
        // The loading dialog is dismissed on every response, before the result is inspected.
        showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, mReqOrderGiftItem, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                Response.PurchaseOrderItemRes res = (Response.PurchaseOrderItemRes) msg.obj;
                if (res != null) {
                    // Result "s" means the server wants a separate payment step. PaymentActivity
                    // is opened with the returned payIdx and the amount left after points.
                    if ("s".equals(res.result)) {
                        mPaymentIdx = res.payIdx;
                        mAddToCardPrice = res.price;

                        if (mGiftCardInfo.messageInfo != null && mAddToCardPrice != null) {
                            Analytics.sendFirebasePurchase(getActivity(), mGiftCardInfo.messageInfo, "1", mAddToCardPrice + "", "gift_purchase", false);
                        }
                        Intent intent = new Intent();
                        intent.putExtra("PAYMENTIDX", res.payIdx);
                        intent.putExtra("PRICE", mOrderPoint);
                        intent.putExtra("ITEM_TYPE", "GC");
                        intent.setClass(getActivity(), PaymentActivity.class);
                        getActivity().startActivityForResult(intent, REQ_PAYMENT);
                    } else if ("complete".equals(res.result)) {
                        // Result "complete" means no further payment step is needed, so the
                        // success flow starts right away.
                        mPaymentIdx = res.payIdx;
                        showGiftPaymentSuccessPopup();

                    } else if (res.message != null) {
                        // Any other result shows the server's message in a one-button popup, or a
                        // generic error text when the message is null.
                        Const.showOneButtonPopup(getActivity(), "결제 에러", res.message);
                    } else {
                        Const.showOneButtonPopup(getActivity(), "결제 에러", "결제 과정에 오류가 발생하였습니다.");
                    }
                }
            }
        });
    }


    /**
     * Routes clicks by view id. The pay button only opens the confirmation overlay, and the
     * overlay's confirm button starts the payment.
     */
    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.layoutSaveContainer: {
                // With nothing saved, the current pick is saved only if EasyPayView has a
                // selection, meaning mSelectType is not -1.
                if (mPaymentSelectType == null) {
                    if (mEasyPayView != null && mEasyPayView.mSelectType != -1) {
                        view.setSelected(true);
                        mPaymentSelectType = mEasyPayView.mSelectType + ":" + mEasyPayView.mSelectSubType;
                    }
                } else {
                    String currentType = mEasyPayView.mSelectType + ":" + mEasyPayView.mSelectSubType;
                    // Pressing again on the same pick clears it. A different pick replaces the
                    // saved value: for example, saved "0:1" with current "0:2" becomes "0:2" and
                    // stays checked.
                    if (mPaymentSelectType != null && mPaymentSelectType.equalsIgnoreCase(currentType)) {
                        view.setSelected(false);
                        mPaymentSelectType = null;
                    } else {
                        mPaymentSelectType = currentType;
                        view.setSelected(true);
                    }
                }

                // The checkbox image follows the container's selected state, whichever branch set
                // it.
                if (view.isSelected()) {
                    mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                } else {
                    mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                }
            }
            break;
            case R.id.layoutPointHelperContainer: {
                View layoutHelperPopup = mThisView.findViewById(R.id.layoutHelperPointPopup);
                layoutHelperPopup.setVisibility(View.VISIBLE);
                // The helper popup closes itself on tap. Its listener is reset every time the
                // popup is opened.
                layoutHelperPopup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        v.setVisibility(View.GONE);
                    }
                });
            }
            break;
            case R.id.layoutPrivateContainer: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.PRIVATE);
                startActivity(intent);
            }
            break;
            case R.id.layoutGiftItemCancel: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.GIFT_RUFUND);
                startActivity(intent);
            }
            break;
            case R.id.layoutGiftUseContainer: {
                Intent intent = new Intent(getContext(), WebViewActivity.class);
                intent.putExtra("ARG_TYPE_IDX", 11);
                startActivity(intent);
            }
            break;
            case R.id.btnAllPointUse: {
                // pointAllChecked already causes a calculatePrice run through the watcher. The
                // explicit call runs it once more on the same value.
                pointAllChecked(true);
                calculatePrice();
            }
            break;
            // Tapping the dimmed background or the close control hides the confirmation overlay
            // and restores the white status bar.
            case R.id.viewDimedContainer:
            case R.id.layoutClose:
                setStatusBarColor("#ffffff");
                mThisView.findViewById(R.id.layoutPopupTotalContainer).setVisibility(View.GONE);
                break;
            case R.id.textViewGiftInfoUpdate:
                GiftSendDetailFragment.mbPhoneFocus = true;
                goBack();
                break;
            case R.id.btnPayRequest: {

                // Selected type 2 requires a sub-selection. A sub-type of -1 keeps the overlay
                // closed and asks for a payment method.
                if (mEasyPayView != null && mEasyPayView.mSelectType == 2
                        && mEasyPayView.mSelectSubType == -1) {
                    Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
                    return;
                }

                // Darkens the status bar to match the dimmed overlay shown next.
                setStatusBarColor("#90000000");
                mThisView.findViewById(R.id.layoutPopupTotalContainer).setVisibility(View.VISIBLE);
                Analytics.send(getActivity(), "gift_purchase", "");
            }
            break;
            case R.id.btnPayRequest1: {
                setStatusBarColor("#ffffff");
                mThisView.findViewById(R.id.layoutPopupTotalContainer).setVisibility(View.GONE);

                // Type 0 needs a chosen pay method index and a type. It then opens the PIN screen
                // with request code 103, sending PIN_TYPE 0 for "card" and 1 for "bank"; any other
                // type leaves PIN_TYPE unset.
                if(mEasyPayView != null && mEasyPayView.mSelectType == 0) {
                    if (mEasyPayView.getPaymentIdx() == null || mEasyPayView.getPaymentIdx() == -1) {
                        Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
                        return;
                    }
                    if(mEasyPayView.getSomSsiType() == null)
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
                    // Type 6 opens the card screen with request code 108, passing the card details
                    // from any earlier run. The order is sent from onActivityResult.
                    Intent intent = new Intent(getContext(), CardPaymentActivity.class);
                    intent.putExtra("CORP_PAY_CARD_INFO", mCorpPayCardInfo);
                    getActivity().startActivityForResult(intent, 108);
                } else {
                    // All other types submit the order at once, with no PIN.
                    requestPayment(null);
                }
            }
            break;
            case R.id.radioVirtualAccount:
                Toast.makeText(getActivity(), "지원하지 않는 결제 수단입니다. 다른결제 수단을 선택해 주세요", Toast.LENGTH_LONG).show();
                break;

            case R.id.btnCloseRequestPay:
                goBack();
                break;
            case R.id.btnChangePhoneNumber:
                showPhoneAuthLayout();
                break;
        }
    }
}
