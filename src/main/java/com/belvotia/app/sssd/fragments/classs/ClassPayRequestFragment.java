/*
 * Builds the checkout screen for booking a class. It reads the schedule, head count and schedule
 * type from its arguments, takes the class detail from a field or a static cache, and asks the
 * server to prepare the payment. It then recomputes the payable amount whenever points, coupons or
 * the payment method change. setTextViewOrderPrice is the central step: it combines option or unit
 * prices, coupon discount, used points, option and membership discounts, added option price and
 * VAT, applies a 500 minimum and fills the reward rows. The pay button checks isPossibleReq, may
 * first start a PIN or card activity, then sendReqPurchaseClass posts the order and either opens
 * PaymentActivity or finishes through moveToPayComplete. Shared fields such as paymentPrepareRes,
 * usedPoint and couponDiscount connect these callbacks, and the coupon and all-points actions
 * return early until the prepare response has arrived.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import androidx.core.content.ContextCompat;

import com.kakao.ad.common.json.Product;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.app.sssd.activity.webview.BelvotiaPolicyActivity;
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog;
import com.belvotia.app.sssd.dialog.bottom.PointExceedDialog;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.home.chat.ChattingFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.SchemeParser;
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
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;
import com.belvotia.lib.network.packet.model.CorpPayCardInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ClassPayRequestFragment  extends BaseFragment implements View.OnClickListener {
	/**
	 * Action that the receiver registered in initBroadCast listens for. Each matching broadcast
	 * refetches the easy-pay list into mEasyPayView.
	 */
	public  static final String BROADCAST_UPDATE_RECEIVER_ACTION = "broadcast_spay_update";
	/**
	 * Request code for PaymentActivity, checked in onActivityResult. The PIN and card screens use
	 * the literal codes 103 and 108 instead.
	 */
	private final static int REQ_PAYMENT = 999;

	/**
	 * Bundle keys for the three values that newInstance stores and onCreate reads back.
	 */
	private final static String ARG_SCHEDULE_IDX 		= "ARG_SCHEDULE_IDX";
	private final static String ARG_APPLY_MEMBER_COUNT 	= "ARG_APPLY_MEMBER_COUNT";
	private final static String ARG_CLASS_SCHEDULE_TYPE 	= "ARG_CLASS_SCHEDULE_TYPE";

	/**
	 * Puts the schedule index, member count and schedule type into the arguments Bundle. The
	 * option arrays and the option discount are assigned straight to fields rather than to the
	 * Bundle, so onCreate restores only the Bundle values. Pass -1 as the schedule index when
	 * there is no fixed schedule.
	 */
	public static ClassPayRequestFragment newInstance(
			long nScheduleIdx, int nApplyMemberCount, String stClassScheduleType, ClassMainOptionInfo[] mainOption, ClassAddOptionInfo[] addOption, int nOptionDiscount) {
		ClassPayRequestFragment fragment = new ClassPayRequestFragment();
		Bundle bundle = new Bundle();
		bundle.putLong(ARG_SCHEDULE_IDX, nScheduleIdx);
		bundle.putInt(ARG_APPLY_MEMBER_COUNT, nApplyMemberCount);
		bundle.putString(ARG_CLASS_SCHEDULE_TYPE, stClassScheduleType);
		fragment.classMainOptionInfos = mainOption;
		fragment.classAddOptionInfos  = addOption;
		fragment.optionDiscountPrice  = nOptionDiscount;

		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Selected main and add options. When the main array is null or empty, setTextViewOrderPrice
	 * prices the order from the class unit price times the member count instead of from option
	 * prices.
	 */
	public ClassMainOptionInfo[] classMainOptionInfos;
	public ClassAddOptionInfo[]  classAddOptionInfos;
	/**
	 * A value of -1 means no fixed schedule: the index is left off the prepare and purchase
	 * requests, and the schedule line shows the negotiation text.
	 */
	long    scheduleIdx;
	int     applyMemberCount;
	private String scheduleType;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Assumes the fragment was built by newInstance, since getArguments is dereferenced
		// without a null check.
		scheduleIdx 	 = getArguments().getLong(ARG_SCHEDULE_IDX);
		applyMemberCount = getArguments().getInt(ARG_APPLY_MEMBER_COUNT);
		scheduleType	 = getArguments().getString(ARG_CLASS_SCHEDULE_TYPE);
	}

	private View mThisView;
	/**
	 * Formats whole amounts with thousands separators, e.g. 12500 becomes "12,500". The point
	 * field is parsed back by stripping the commas before Integer parsing.
	 */
	NumberFormat formatter = new DecimalFormat("#,###");

	private TextView textViewDefaultTitle;
	private TextView textViewSPayTitle;
	private TextView textViewVipTitle;
	private TextView textViewReplyTitle;

	private TextView textViewDefaultPoint;
	private TextView textViewSPayGetPoint;
	private TextView textViewVipGetPoint;
	private TextView textViewReplyGetPoint;

	private TextView textViewMaxGetPoint;
	private TextView textViewCouponNumber;
	private TextView textViewMyPoint;
	private TextView btnShowCoupons;

	EditText editTextPointUse;
	TextView textViewPointUse2;
	EditText editTextOrderName;

	TextView textViewCouponDiscountPrice;
	TextView textViewCouponDiscountPrice2;
	TextView textViewClassPrice;
	TextView textViewOrderPrice;
	TextView textViewOrderPrice2;

	LinearLayout layout_membership;
	TextView  textViewMemberShipDisCount;

	TextView textViewClassDiscountPrice;
	private LinearLayout layoutPaymentTypeViewContainer;

	/**
	 * Payment method selector. Its mSelectType and mSelectSubType drive validation, the easy-pay
	 * reward row and which path the pay button takes.
	 */
	private EasyPayView      mEasyPayView;
	CheckBox   	checkboxAgreePrivacyPolicy;

	private LinearLayout   layoutSaveContainer;

	/**
	 * Payment index from the purchase response. It is passed to the completion screen and to the
	 * purchase analytics.
	 */
	private  String  payIdx;

	/**
	 * Subtracted from the payable amount. When options exist, it also replaces the unit-price
	 * difference in the class discount row.
	 */
	public int optionDiscountPrice = 0;

	/**
	 * Wires click targets, binds views, resolves the class detail, runs one-time setup and starts
	 * the prepare request. Most price fields stay at defaults until that response arrives.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.fragment_request_pay, container, false);
		mThisView.findViewById(R.id.btnShowCoupons).setOnClickListener(this);
		mThisView.findViewById(R.id.btnAllPointUse).setOnClickListener(this);

		mThisView.findViewById(R.id.imageViewCouponHelper).setOnClickListener(this);
		mThisView.findViewById(R.id.layoutSaveContainer).setOnClickListener(this);

		mThisView.findViewById(R.id.textViewReplyTitle).setOnClickListener(this);
		mThisView.findViewById(R.id.imageViewReplyHelper).setOnClickListener(this);
		mThisView.findViewById(R.id.textViewVipMore).setOnClickListener(this);

		textViewDefaultTitle    = (TextView)mThisView.findViewById(R.id.textViewDefaultTitle);
		textViewSPayTitle 	    = (TextView)mThisView.findViewById(R.id.textViewSPayTitle);
		textViewVipTitle    	= (TextView)mThisView.findViewById(R.id.textViewVipTitle);
		textViewReplyTitle      = (TextView)mThisView.findViewById(R.id.textViewReplyTitle);

		textViewDefaultPoint    = (TextView)mThisView.findViewById(R.id.textViewDefaultPoint);
		textViewSPayGetPoint 	= (TextView)mThisView.findViewById(R.id.textViewSPayGetPoint);
		textViewVipGetPoint 	= (TextView)mThisView.findViewById(R.id.textViewVipGetPoint);
		textViewReplyGetPoint   = (TextView)mThisView.findViewById(R.id.textViewReplyGetPoint);

		textViewMaxGetPoint		= (TextView)mThisView.findViewById(R.id.textViewMaxGetPoint);
		textViewCouponNumber    = (TextView)mThisView.findViewById(R.id.textViewCouponNumber);
		textViewMyPoint 	    = (TextView)mThisView.findViewById(R.id.textViewMyPoint);
		editTextPointUse	    = (EditText)mThisView.findViewById(R.id.editTextPointUse);
		textViewPointUse2	    = (TextView)mThisView.findViewById(R.id.textViewPointUse2);
		editTextOrderName 	    = (EditText)mThisView.findViewById(R.id.editTextOrderName);

		textViewCouponDiscountPrice     =(TextView)mThisView.findViewById(R.id.textViewCouponDiscountPrice);
		textViewCouponDiscountPrice2 	= (TextView)mThisView.findViewById(R.id.textViewCouponDiscountPrice2);
		textViewClassPrice				= (TextView)mThisView.findViewById(R.id.textViewClassPrice);

		textViewOrderPrice				= (TextView)mThisView.findViewById(R.id.textViewOrderPrice);
		textViewClassDiscountPrice      =  (TextView)mThisView.findViewById(R.id.textViewClassDiscountPrice);
		btnShowCoupons				    = (TextView)mThisView.findViewById(R.id.btnShowCoupons);
		layoutPaymentTypeViewContainer  = (LinearLayout)mThisView.findViewById(R.id.layoutPaymentTypeViewContainer);

		checkboxAgreePrivacyPolicy      = (CheckBox)mThisView.findViewById(R.id.checkboxAgreePrivacyPolicy);

		classOrderOptionView       = (ClassOrderOptionView)mThisView.findViewById(R.id.classOrderOptionView);
		textViewOrderPrice2		   = (TextView)mThisView.findViewById(R.id.textViewOrderPrice2);

		layout_membership				= (LinearLayout)mThisView.findViewById(R.id.layout_membership);
		textViewMemberShipDisCount      = (TextView)mThisView.findViewById(R.id.textViewMemberShipDisCount);

		// The class detail is looked up from this field, then ChattingFragment's static field,
		// then ClassDetailFragment.getClassDetail(false). goBack is called when all three are
		// null, but the method continues. The setup steps that read the class detail each return
		// early on null; the option, button, listener, broadcast and user-info steps do not read
		// it.
		if(classDetailInfoRes == null)
			classDetailInfoRes = ChattingFragment.mClassDetailInfoRes;
		if(classDetailInfoRes == null)
			classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
		if(classDetailInfoRes == null)
			goBack();

		// Restores the last saved payment method in the "type:subType" form built by the save
		// toggle. A non-null value pre-selects the save checkbox in initPayReqBtn.
		mPaymentSelectType = (String)Pref.load(getContext(), "KEY_STR_LAST_PAYMENT_WAY_TYPE");

		// The price is drawn once here with no prepare response, so it shows only the base price
		// with no reward rows. The network request at the end fills in points, coupons and rewards
		// later.
		initClassOrderOptionViews();
		initPayReqBtn(mThisView);
		initConfirmText(mThisView);
		setTextViewOrderPrice();
		setButtonStyle(btnShowCoupons, false);
		setListener();
		initBroadCast();
		setUserInputInfo();
		sendRequestPaymentPrepare();

		// Tapping the VAT helper container replays the three-second fade of the helper popup.
		mThisView.findViewById(R.id.layoutHelperContainer).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				fadeOutToastView();
			}
		});
		return mThisView;
	}

	/**
	 * Registers with RECEIVER_NOT_EXPORTED, so only broadcasts from this app are delivered.
	 * onDestroyView unregisters it from the same activity.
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
	 * Refetches the easy-pay list for the current user and hands it to mEasyPayView. A null
	 * response leaves the current list in place.
	 */
	private void requestSomSsiPayUpdate() {
		Request.ReqSPayInfoList requestBase = new Request.ReqSPayInfoList();
		requestBase.userId = UserInfoManager.getUserId(getContext());

		SendRequest sendRequest = new SendRequest();
		// The handler is bound to the main looper, so the view update runs on the UI thread
		// whichever thread delivers the reply.
		sendRequest.send(ServerList.URL_APP_MAIN, requestBase, new Handler(Looper.getMainLooper()){
			@Override
			public void handleMessage(Message msg) {
				Response.SPayInfoListRes responseBase = (Response.SPayInfoListRes)msg.obj;
				if(responseBase != null) {
					mEasyPayView.setPayInfoList(responseBase.sPayInfoList);
				}
			}
		});
	}

	private void setListener() {
		mThisView.findViewById(R.id.layoutPrivacyContainer).setOnClickListener(this);
		mThisView.findViewById(R.id.layoutRefundContainer).setOnClickListener(this);
		mThisView.findViewById(R.id.layoutPointHelperContainer).setOnClickListener(this);
		mThisView.findViewById(R.id.layoutUserInputSuccessContainer).setOnClickListener(this);
		mThisView.findViewById(R.id.layoutUserInputInfoContainer).setOnClickListener(this);
		mThisView.findViewById(R.id.layoutUserInputModifyContainer).setOnClickListener(this);
		mThisView.findViewById(R.id.textViewMoveVip).setOnClickListener(this);
	}

	private String mSenderUserName;
	private String mSenderPhoneNumber;

	/**
	 * Both the saved name and the saved phone are needed for the summary row "name, phone". If
	 * either is null, layoutUserInputSuccessContainer is shown and the info row is hidden instead.
	 */
	private void setUserInputInfo() {
		mSenderUserName    = (String)Pref.load(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE");
		mSenderPhoneNumber = (String)Pref.load(getContext(), "KEY_STR_PHONE_NUMBER");

		if(mSenderUserName == null || mSenderPhoneNumber == null) {
			mThisView.findViewById(R.id.layoutUserInputSuccessContainer).setVisibility(View.VISIBLE);
			mThisView.findViewById(R.id.layoutUserInputInfoContainer).setVisibility(View.GONE);
		} else {
			((TextView)mThisView.findViewById(R.id.textViewUserInfo)).setText(mSenderUserName + ", " + mSenderPhoneNumber);
			mThisView.findViewById(R.id.layoutUserInputSuccessContainer).setVisibility(View.GONE);
			mThisView.findViewById(R.id.layoutUserInputInfoContainer).setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Makes the helper popup visible, then fades it over 3000 ms. Fill-after keeps the last
	 * animation frame once the fade ends.
	 */
	private void fadeOutToastView() {
		LinearLayout layoutFadeOut = (LinearLayout)mThisView.findViewById(R.id.layoutHelperPopup);
		layoutFadeOut.setVisibility(View.VISIBLE);

		Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_fadeout_gone);

		fadeOut.setFillEnabled(true);
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(3000);

		layoutFadeOut.startAnimation(fadeOut);
	}

	@Override
    public void onDestroyView() {
		super.onDestroyView();

		// Clears the static detail so a later checkout does not pick up this class from
		// ChattingFragment.
		ChattingFragment.mClassDetailInfoRes = null;
		if(mBroadcastReceiver != null)
			getActivity().unregisterReceiver(mBroadcastReceiver);
	}

	/**
	 * Sends the applicant name and mobile from the prepare response to the server profile. On a
	 * valid result it stores them in Pref under the same keys setUserInputInfo reads, then redraws
	 * the applicant row. Does nothing before a prepare response or without a user id.
	 */
	private void requestUserInfoUpdate() {
		if(paymentPrepareRes == null)
			return;

    	String userId = UserInfoManager.getUserId(getContext());
        if(userId != null) {
            Request.ReqUserInfoUpdate req = mRequestCommon.getUserInfoUpdate();
            req.userId = userId;
            req.mobile = paymentPrepareRes.applicantMobileNumber;
            req.userName = paymentPrepareRes.applicantName;

            // A Handler with no looper binds to the calling thread. This method runs inside the
            // prepare callback, which is created on the main thread in onCreateView.
            mRequestCommon.send(req, new Handler(){
                @Override
                public void handleMessage(Message msg) {
                    if(msg.obj != null) {
                        Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes) msg.obj;
                        if(res != null) {
                            if (Const.isResponseValidate(res.result)) {
                            	Pref.save(getContext(), "KEY_STR_PHONE_NUMBER", paymentPrepareRes.applicantMobileNumber);
                            	Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", paymentPrepareRes.applicantName);
								setUserInputInfo();
                            }
                        }
                    }
                }
            });
        }
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Sends the class, head count, options and group reservation to the server, then applies the
	 * reply. Also called again when PaymentActivity returns without RESULT_OK, so every view
	 * update below must tolerate being repeated.
	 */
	private void sendRequestPaymentPrepare() {
		if(classDetailInfoRes == null)
			return;

		showLoadingDlg();

		Request.ReqPreparePayment req = new Request.ReqPreparePayment();
		req.userId = UserInfoManager.getUserId(getActivity());
		// A schedule index of -1 is left out of the request rather than sent as -1.
		if(scheduleIdx != -1)
			req.scheduleIdx = scheduleIdx;
		req.classIdx = classDetailInfoRes.classDetailInfo.idx;
		req.numberOf = applyMemberCount;
		req.mainOptionList = classMainOptionInfos;
		req.addOptionList  = classAddOptionInfos;

		if(classDetailInfoRes.groupReservationIdx != null)
			req.groupReservationIdx  = classDetailInfoRes.groupReservationIdx;

		SendRequest sendRequest = new SendRequest();
		sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dismissLoadingDlg();

				// A null reply only zeroes the coupon count and disables the coupon button; the
				// prepare field keeps whatever it held before.
				if(msg.obj == null) {
					textViewCouponNumber.setText("적용 가능 쿠폰 (0장)");
					setButtonStyle(btnShowCoupons, false);
				} else {
					paymentPrepareRes = (Response.PaymentPrepareRes) msg.obj;
					// For a group reservation, the server's class detail replaces the local one,
					// and the price is redrawn from it.
					if(classDetailInfoRes.groupReservationIdx != null) {
						if(paymentPrepareRes.classDetailInfo != null) {
							classDetailInfoRes.classDetailInfo = paymentPrepareRes.classDetailInfo;
							setTextViewOrderPrice();
						}
					}
					if(paymentPrepareRes != null) {
						requestUserInfoUpdate();
					}
					// Only result "s" shows the point balance and redraws the price.
					// pointAllChecked also refuses to act unless the result is "s".
					if(paymentPrepareRes.result.equals("s")) {
						textViewMyPoint.setText(formatter.format(paymentPrepareRes.point) + "원");

						setTextViewOrderPrice();
					}
					// A positive membership discount shows its row formatted with grouping, e.g.
					// 3000 shows as "3,000원". setTextViewOrderPrice subtracts the same amount.
					if(paymentPrepareRes.membershipDisCount > 0) {
						layout_membership.setVisibility(View.VISIBLE);
						textViewMemberShipDisCount.setText(String.format("%,d원",paymentPrepareRes.membershipDisCount));
					} else {
						layout_membership.setVisibility(View.GONE);
					}

					checkAndShowPaymentProgressBanner(paymentPrepareRes.bannerThumbUrl, paymentPrepareRes.bannerLinkUrl);

					// The count sums the held and duplicate coupon lists, treating a null list as
					// zero. Example: 2 held and 1 duplicate give a count of 3 and an active coupon
					// button; 0 greys both the button and the selector.
					int nCouponCount = 0;
					if(paymentPrepareRes.holdCouponList != null)
						nCouponCount += paymentPrepareRes.holdCouponList.length;

					if(paymentPrepareRes.duplicateCouponList != null)
						nCouponCount += paymentPrepareRes.duplicateCouponList.length;

					textViewCouponNumber.setText("적용 가능 쿠폰 (" + nCouponCount + "장)");

					if(nCouponCount > 0)
						setButtonStyle(btnShowCoupons, true);
					else
						setButtonStyle(btnShowCoupons, false);

					TextView textView = (TextView) mThisView.findViewById(R.id.textViewCouponNumberPopup);
					textView.setText("적용 가능 쿠폰 (" + nCouponCount + "장)");

					if(nCouponCount <= 0) {
						((TextView) mThisView.findViewById(R.id.textViewCouponSelect)).setTextColor(Color.parseColor("#88919d"));
						((TextView) mThisView.findViewById(R.id.textViewCouponSelect)).setBackgroundResource(R.drawable.border_spinner_background_normal);
					} else {
						((TextView) mThisView.findViewById(R.id.textViewCouponSelect)).setTextColor(Color.parseColor("#ff5862"));
						((TextView) mThisView.findViewById(R.id.textViewCouponSelect)).setBackgroundResource(R.drawable.border_spinner_background_activation);
					}
					// VAT is shown with no decimals, e.g. 10 prints as "10". setTextViewOrderPrice
					// adds the same percentage to the payable amount; a null or zero VAT hides the
					// helper.
					if(paymentPrepareRes.vat != null && paymentPrepareRes.vat != 0){
						mThisView.findViewById(R.id.layoutHelperContainer).setVisibility(View.VISIBLE);
						final String str = "서비스이용 및 부가가치세(" + String.format("%.0f", paymentPrepareRes.vat)+"%)가\n포함됩니다.";
						((TextView) mThisView.findViewById(R.id.textViewVatValue)).setText(str);
					}
					else{
						mThisView.findViewById(R.id.layoutHelperContainer).setVisibility(View.GONE);
					}
					// The point watcher is attached only once a reply exists, so edits before that
					// do not trigger repricing.
					editTextPointUse.addTextChangedListener(usedPointListener);

					// Runs after the reply is stored because checkVipMemberShip reads isVipUser
					// from it.
					checkVipMemberShip();
					if(mEasyPayView != null) {
						mEasyPayView.setPayInfoList(paymentPrepareRes.sPayInfoList);

						if(paymentPrepareRes.sPayGetPoint != null) {
							mEasyPayView.setSpayInput(paymentPrepareRes.sPayGetPoint);
						}
					}
				}

				// With EXPORT_PAYMENT set, all usable points are applied automatically after each
				// prepare reply, including a null one.
				if(ServerList.EXPORT_PAYMENT) {
					pointAllChecked(true);
					calculatePrice();
				}

				return false;
			}
		}));
	}

	/**
	 * The "VIP more" link shows only for non-VIP users. The move link is always shown and the
	 * divider hidden.
	 */
	private void checkVipMemberShip() {
		if(paymentPrepareRes == null)
			return;

		if(paymentPrepareRes.isVipUser) {
			mThisView.findViewById(R.id.textViewVipMore).setVisibility(View.GONE);
		} else {
			mThisView.findViewById(R.id.textViewVipMore).setVisibility(View.VISIBLE);
		}

		mThisView.findViewById(R.id.textViewMoveVip).setVisibility(View.VISIBLE);
		mThisView.findViewById(R.id.viewLine6).setVisibility(View.GONE);
	}

	/**
	 * Accepts any object but styles only TextViews: red background with white text when active,
	 * grey otherwise. Other types are left unchanged.
	 */
	private void setButtonStyle(Object button, boolean bActivation) {
		if(bActivation) {
			if(button instanceof TextView) {
				((TextView) button).setTextColor(Color.parseColor("#ffffff"));
				((TextView) button).setBackgroundResource(R.drawable.shape_solid_red_radius_17);
			}
		} else {
			if(button instanceof TextView) {
				((TextView) button).setTextColor(Color.parseColor("#a8a8a8"));
				((TextView) button).setBackgroundResource(R.drawable.shape_solid_cash_changed_gray_17);
			}
		}
	}

	/**
	 * The banner requires both a non-null image URL and the Pref flag for the payment banner to be
	 * set.
	 */
	private void checkAndShowPaymentProgressBanner(String imageUrl, final String linkUrl) {
		if(imageUrl != null && Pref.isShowPaymentProgressBanner(getActivity()) == true) {
			showPaymentProgressBanner(imageUrl, linkUrl);
		}
	}

	/**
	 * Both the dialog's left button and its banner image route linkUrl through SchemeParser from
	 * the host activity.
	 */
	private void showPaymentProgressBanner(String imageUrl, final String linkUrl){
		Bundle bundle = new Bundle();
		bundle.putString("link_url", linkUrl);
		bundle.putString("image_url", imageUrl);

		EventBannerDialog eventBannerDialog = new EventBannerDialog(getActivity(), EventBannerDialog.BANNER_TYPE_PAYMENT, bundle);
		eventBannerDialog.setLeftButtonClickListener(new OnItemClickListener() {
			@Override
			public void onItemClicked(Object item) {
				SchemeParser.parseAndRunFromActivity(getActivity(), Uri.parse(linkUrl));
			}
		});

		eventBannerDialog.setBannerLinkClickListener(new OnItemClickListener() {
			@Override
			public void onItemClicked(Object item) {
				SchemeParser.parseAndRunFromActivity(getActivity(), Uri.parse(linkUrl));
			}
		});
	}

	/**
	 * Both branches hide layoutClassOrderOptionContainer. Only classOrderOptionView's visibility
	 * depends on whether main options exist, and the options are always passed with item type "C".
	 */
	private void initClassOrderOptionViews() {
		if(classMainOptionInfos != null && classMainOptionInfos.length > 0) {
			mThisView.findViewById(R.id.layoutClassOrderOptionContainer).setVisibility(View.GONE);
			classOrderOptionView.setVisibility(View.VISIBLE);
		} else {
			mThisView.findViewById(R.id.layoutClassOrderOptionContainer).setVisibility(View.GONE);
			classOrderOptionView.setVisibility(View.GONE);
		}

		classOrderOptionView.setSelectedClassOptionInfo(classMainOptionInfos, classAddOptionInfos, "C");
	}

	/**
	 * Order total before coupon, points and discounts. It is the ceiling for all-points, the PRICE
	 * extra for PaymentActivity, and the value the pay button compares with usedPoint.
	 */
	private int orderPrice;
	/**
	 * Recomputes every amount on screen and clamps usedPoint. Example with no options: price
	 * 30000, basePrice 35000, 2 members give orderPrice 60000, a class price of 70,000 and a
	 * discount row of (-)10,000. With coupon 5000, points 1000, no add-option, no membership and
	 * VAT 10, the amount is 60000-5000-1000 = 54000, plus 5400 = 59400. Safe to call repeatedly;
	 * it returns early without a class detail.
	 */
	private void setTextViewOrderPrice() {
		if(classDetailInfoRes == null)
			return;

		// Unit-price difference times head count. It is negative when the sale price is below the
		// base price, and only its absolute value is shown.
		int discountPrice = (classDetailInfoRes.classDetailInfo.price-classDetailInfoRes.classDetailInfo.basePrice)*applyMemberCount;
		// Option pricing sums price times count for every main option, its sub-options and every
		// add option. Example: main 20000×1 with sub 3000×2 plus add 5000×1 gives 31000.
		if(classMainOptionInfos != null && classMainOptionInfos.length > 0 ) {
			int mainOptionPrice = 0;

			for(ClassMainOptionInfo classMainOptionInfo : classMainOptionInfos) {
				mainOptionPrice += classMainOptionInfo.price * classMainOptionInfo.numberOf;
				if(classMainOptionInfo.classSubOptionInfos != null) {
					for(ClassSubOptionInfo classSubOptionInfo : classMainOptionInfo.classSubOptionInfos) {
						mainOptionPrice += classSubOptionInfo.price*classSubOptionInfo.numberOf;
					}
				}
			}

			int addOptionPrice = 0;
			if(classAddOptionInfos != null) {
				for(ClassAddOptionInfo classAddOptionInfo : classAddOptionInfos) {
					addOptionPrice += classAddOptionInfo.price * classAddOptionInfo.numberOf;
				}
			}
			orderPrice = mainOptionPrice+addOptionPrice;
			discountPrice = optionDiscountPrice;
			// A non-zero add-option price from the server is added to the displayed class price
			// only. The payable amount adds it separately further down.
			if(paymentPrepareRes != null && paymentPrepareRes.addOptionPrice != null && paymentPrepareRes.addOptionPrice != 0) {
				textViewClassPrice.setText(formatter.format(orderPrice + paymentPrepareRes.addOptionPrice) + "원");
			} else {
				textViewClassPrice.setText(formatter.format(orderPrice) + "원");
			}
		} else {
			// Without options, orderPrice uses the sale price. The displayed class price uses the
			// base price, except for a group reservation, which shows the sale total.
			orderPrice = classDetailInfoRes.classDetailInfo.price * applyMemberCount;
			int originPrice = classDetailInfoRes.classDetailInfo.basePrice * applyMemberCount;
			if(classDetailInfoRes.groupReservationIdx != null) {
				textViewClassPrice.setText(formatter.format(orderPrice) + "원");
			} else {
				if(paymentPrepareRes != null && paymentPrepareRes.addOptionPrice != null && paymentPrepareRes.addOptionPrice != 0) {
					textViewClassPrice.setText(formatter.format(originPrice + paymentPrepareRes.addOptionPrice) + "원");
				} else {
					textViewClassPrice.setText(formatter.format(originPrice) + "원");
				}
			}
		}

		// Caps usedPoint at what is left after the coupon, plus the add-option price when present.
		// Example: orderPrice 20000, coupon 3000, usedPoint 25000 gives usedPoint 17000. Option
		// and membership discounts are not part of this cap, so the amount below can still go
		// negative.
		if(paymentPrepareRes != null && paymentPrepareRes.addOptionPrice != null && paymentPrepareRes.addOptionPrice != 0) {
			if (((orderPrice - couponDiscount) + paymentPrepareRes.addOptionPrice) <= usedPoint) {
				usedPoint = ((orderPrice - couponDiscount) + paymentPrepareRes.addOptionPrice);
			}
		} else {
			if((orderPrice-couponDiscount) <= usedPoint) {
				usedPoint = orderPrice-couponDiscount;
			}
		}

		// Both branches print the absolute value after "(-)", so a negative unit-price difference
		// still reads as a discount.
		if(discountPrice < 0) 	{textViewClassDiscountPrice.setText("(-)" +formatter.format(Math.abs(discountPrice)) + "원");}
		else                    { textViewClassDiscountPrice.setText("(-)" + formatter.format(Math.abs(discountPrice)) + "원");}

		int orderAmount = orderPrice - couponDiscount - usedPoint - optionDiscountPrice;

		if(paymentPrepareRes != null && paymentPrepareRes.addOptionPrice != null) {
			if(paymentPrepareRes.addOptionPrice != null)
				orderAmount += paymentPrepareRes.addOptionPrice;
		}

		if(paymentPrepareRes != null) {
			orderAmount -= paymentPrepareRes.membershipDisCount;
		}

		// VAT is applied after all discounts. The compound assignment truncates to int, e.g. 999
		// at 10 adds 99.9 → 99, giving 1098.
		if(paymentPrepareRes != null && paymentPrepareRes.vat != null && paymentPrepareRes.vat != 0){
			orderAmount += (orderAmount * paymentPrepareRes.vat)/100;
		}

		// Enforces a 500 minimum: an amount from 1 to 499 becomes 500, and usedPoint drops by the
		// shortfall but not below zero. Example: amount 300 with 1000 points gives 800 points and
		// an amount of 500.
		if(orderAmount > 0 && orderAmount < 500) {
			if(orderAmount < 0)
				usedPoint += orderAmount;
			else {
				usedPoint -= (500 - orderAmount);
				if(usedPoint < 0)
					usedPoint = 0;
			}

			orderAmount = 500;
		}

		// A negative amount returns the excess to usedPoint and shows zero. Example: -2000 with
		// 5000 points gives 3000 points and an amount of 0.
		if(orderAmount < 0) {
			usedPoint += orderAmount;
			orderAmount = 0;
		}

		// Writing the field fires usedPointListener when it is attached. Inside that listener the
		// watcher is detached first, so this write does not re-enter calculatePrice.
		editTextPointUse.setText(formatter.format(usedPoint));
		// Keeps the cursor after the last digit so typing continues at the end of the reformatted
		// number.
		editTextPointUse.setSelection(editTextPointUse.length());

		if(usedPoint != 0)
			textViewPointUse2.setText("(-)" +formatter.format(usedPoint) + "원");
		else
			textViewPointUse2.setText(formatter.format(usedPoint) + "원");

		// Holds only the grouped number, without the won sign. moveToPayComplete parses it back
		// after removing commas.
		textViewOrderPrice.setText(formatter.format(orderAmount));
		textViewOrderPrice2.setText("수강신청 인원 " + applyMemberCount+"명");

		// The reward rows below need the prepare reply. Before it arrives, only the prices above
		// are drawn.
		if(paymentPrepareRes == null)
			return;

		// Shows rates with at most one decimal, e.g. 1.5 stays "1.5" and 2.0 prints "2".
		DecimalFormat decimalFormat = new DecimalFormat("#.#");

		float totalGetPoint = 0;

		if(paymentPrepareRes.defaultGetPoint != null) {
			textViewDefaultTitle.setText("기본 적립(" + decimalFormat.format((paymentPrepareRes.defaultGetPoint)) + "%)");
			// Reward is the payable amount times the rate percent, truncated. Example: 59400 at 1
			// gives 594.
			int getDefaultPoint     =(int)(orderAmount*(paymentPrepareRes.defaultGetPoint*0.01f));
			textViewDefaultPoint.setText(formatter.format(getDefaultPoint) + "원");
			totalGetPoint += getDefaultPoint;
		} else {
			mThisView.findViewById(R.id.layoutBenefitDefaultContainer).setVisibility(View.GONE);
		}

		// The easy-pay reward is added to the total only when select type 0 is chosen. Any other
		// type shows the rate with "0원" and adds nothing.
		if(mEasyPayView != null && mEasyPayView.mSelectType == 0) {		// som ssi pay 이면.
			if(paymentPrepareRes.sPayGetPoint != null) {
				textViewSPayTitle.setText("간편 결제 적립 (" + decimalFormat.format(paymentPrepareRes.sPayGetPoint) + "%)");
				int getSPayPoint = (int) (orderAmount * (paymentPrepareRes.sPayGetPoint * 0.01f));
				textViewSPayGetPoint.setText(formatter.format(getSPayPoint) + "원");
				totalGetPoint += (getSPayPoint);

				mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.VISIBLE);
			} else {
				mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.GONE);
			}
		} else {
			if(paymentPrepareRes.sPayGetPoint != null) {
				textViewSPayTitle.setText("간편 결제 적립 (" + decimalFormat.format(paymentPrepareRes.sPayGetPoint) + "%)");
				textViewSPayGetPoint.setText("0원");

				mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.VISIBLE);
			} else {
				mThisView.findViewById(R.id.layoutBenefitSomSsiContainer).setVisibility(View.GONE);
			}
		}

		// VIP users get the VIP reward computed and counted. Other users see the rate with "0원",
		// and a null rate hides the row in both cases.
		if(paymentPrepareRes.isVipUser) {
			if(paymentPrepareRes.vipGetPoint != null) {
				textViewVipTitle.setText("슈퍼세이브 적립(" + decimalFormat.format(paymentPrepareRes.vipGetPoint) + "%)");
				int getVipPoint = (int) (orderAmount * (paymentPrepareRes.vipGetPoint * 0.01f));
				textViewVipGetPoint.setText(formatter.format(getVipPoint) + "원");
				totalGetPoint += getVipPoint;
			} else {
				mThisView.findViewById(R.id.layoutBenefitVipContainer).setVisibility(View.GONE);
			}
		} else {
			if(paymentPrepareRes.vipGetPoint != null) {
				textViewVipTitle.setText("슈퍼세이브 적립(" + decimalFormat.format(paymentPrepareRes.vipGetPoint) + "%)");
				textViewVipGetPoint.setText("0원");
			} else {
				mThisView.findViewById(R.id.layoutBenefitVipContainer).setVisibility(View.GONE);
			}
		}

		// The reply reward is a fixed maximum from the server, added to the total as-is rather
		// than computed from the amount.
		if(paymentPrepareRes.maxReplyGetPoint != null) {
			textViewReplyGetPoint.setText("최대 " + formatter.format(paymentPrepareRes.maxReplyGetPoint) + "원");
			totalGetPoint += paymentPrepareRes.maxReplyGetPoint;
		} else {
			mThisView.findViewById(R.id.layoutBenefitReplyContainer).setVisibility(View.GONE);
		}

		// Sum of the rewards counted above, formatted with grouping.
		textViewMaxGetPoint.setText(formatter.format(totalGetPoint) + "원");
	}

	TextView textViewPayRequestSchedule;
	/**
	 * Fills the summary card: the first main image as thumbnail, the course name, the title and
	 * the schedule line. Returns early without a class detail; the image line expects at least one
	 * main image.
	 */
	private void initConfirmText(View view) {
		if(classDetailInfoRes == null || classDetailInfoRes.classDetailInfo == null)
			return;

		ClassDetailInfo classDetailInfo = classDetailInfoRes.classDetailInfo;

		if(classDetailInfo == null) return;

		RoundedImageView thumbnailImage = (RoundedImageView)view.findViewById(R.id.imageViewThumbnail);
		GlideWrapper.LoadImage(this, classDetailInfo.mainImageList[0], thumbnailImage);

		TextView textViewPurchaseTitle = (TextView)view.findViewById(R.id.textViewPurchaseTitle);
		textViewPurchaseTitle.setText(
				Const.getClassCourseName(getActivity(), classDetailInfo.course, classDetailInfo.totalMeetingCount));

		TextView textViewTitle = (TextView)view.findViewById(R.id.textViewTitle);
		textViewTitle.setText(classDetailInfo.title);

		textViewPayRequestSchedule = (TextView)view.findViewById(R.id.textViewSchedule);
		// For schedule type "6", the head count is baked into the date pattern. Example: 2 members
		// give "yyyy-MM-dd a H시 / 2명", where the Korean characters are literal text.
		if(scheduleType.equalsIgnoreCase("6")) {
			SimpleDateFormat simpleDateFormat = new SimpleDateFormat( String.format("yyyy-MM-dd a H시 / %d명", applyMemberCount));
			ClassScheduleInfo[] scheduleList = classDetailInfoRes.scheduleList;
			// Linear search for the matching schedule. If none matches, the text is left as it
			// was.
			for (int i = 0; i < scheduleList.length; i++) {
				if (scheduleIdx == scheduleList[i].scheduleIdx) {
					textViewPayRequestSchedule.setText(simpleDateFormat.format(new Date(scheduleList[i].lessonStartTime)));
					break;
				}
			}
		} else {
			// For other types, -1 shows the negotiation text; any other index is cleared first and
			// then filled from the matching schedule.
			if (scheduleIdx != -1) {
				textViewPayRequestSchedule.setText("");

				SimpleDateFormat simpleDateFormat = new SimpleDateFormat("M월 d일 (E) a hh시 mm분");

				ClassScheduleInfo[] scheduleList = classDetailInfoRes.scheduleList;
				for (int i = 0; i < scheduleList.length; i++) {
					if (scheduleIdx == scheduleList[i].scheduleIdx) {
						textViewPayRequestSchedule.setText(simpleDateFormat.format(new Date(scheduleList[i].lessonStartTime)));
						break;
					}
				}
			} else {
				textViewPayRequestSchedule.setText("스케쥴 협의 필요");
			}
		}
	}

	/**
	 * Wires close and pay, sets the save checkbox from the restored method, and adds a single
	 * EasyPayView to the container.
	 */
	private void initPayReqBtn(View view) {
		view.findViewById(R.id.btnCloseRequestPay).setOnClickListener(this);
		view.findViewById(R.id.btnPayRequest).setOnClickListener(this);

		if(mPaymentSelectType != null) {
			mThisView.findViewById(R.id.layoutSaveContainer).setSelected(true);
			mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
		} else {
			mThisView.findViewById(R.id.layoutSaveContainer).setSelected(false);
			mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
		}

		// The view is created only once per fragment instance, so repeated calls reuse it.
		if(mEasyPayView == null)
			mEasyPayView = new EasyPayView(this);

		// On each method pick, the "subType:item" string is kept only while the save toggle is
		// selected. The price is then redrawn because the easy-pay reward row depends on the
		// selected type.
		mEasyPayView.setPaymentClickListener(new OnCompleteListenerParam() {
			@Override
			public void onComplete(Object subType, Object item) {
				if(mThisView.findViewById(R.id.layoutSaveContainer).isSelected()) {
					mPaymentSelectType =  subType.toString() + ":" + item.toString();
				} else {
					mPaymentSelectType = null;
				}

				setTextViewOrderPrice();

				mThisView.findViewById(R.id.layoutSaveContainer).setVisibility(View.VISIBLE);
			}
		});

		// Hands the restored "type:subType" string to the view so it can preselect the saved
		// method.
		mEasyPayView.setSaveStateValue(mPaymentSelectType);

		layoutPaymentTypeViewContainer.addView(mEasyPayView);
	}

	private TextWatcher usedPointListener = new TextWatcher() {
		// Records the value before an edit, commas stripped, or 0 if it cannot be parsed.
		// calculatePrice writes it back when the new value exceeds the balance.
		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			try {
				mBeforePoint = Integer.valueOf(editTextPointUse.getText().toString().trim().replace(",", ""));
			} catch (Exception e) {
				mBeforePoint = 0;
			}
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		// Detaches itself while calculatePrice rewrites the field, so the rewrite does not start
		// another round, then reattaches.
		@Override
		public void afterTextChanged(Editable s) {
			editTextPointUse.removeTextChangedListener(this);
			calculatePrice();
			editTextPointUse.addTextChangedListener(this);
		}
	};

	private int mBeforePoint;
	/**
	 * Checks before purchase, in order: prepare reply and method, method sub-type, applicant name,
	 * phone, point balance, 500 minimum, then login. Each failure shows a toast except the first
	 * check and the login check.
	 */
	private boolean isPossibleReq() {
		// Without a prepare reply, a pay view or a chosen type (-1), it returns false silently.
		if(paymentPrepareRes == null || mEasyPayView == null || mEasyPayView.mSelectType == -1)
			return false;

		// Select type 2 also needs a sub-type. Select type 5 is always rejected here with the same
		// message.
		if(mEasyPayView != null && mEasyPayView.mSelectType == 2 && mEasyPayView.mSelectSubType == -1) {
			Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
			return false;
		} else if(mEasyPayView != null && mEasyPayView.mSelectType == 5) {
			Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
			return false;
		}

		if(mSenderUserName == null || (mSenderUserName != null && mSenderUserName.toString().trim().isEmpty())) {
			Toast.makeText(getContext(), "신청자 이름을 입력해 주세요.", Toast.LENGTH_SHORT).show();
			return false;
		}

		if(mSenderPhoneNumber == null || (mSenderPhoneNumber != null && mSenderPhoneNumber.toString().trim().isEmpty())) {
			Toast.makeText(getContext(), "휴대폰 번호 인증이 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
			return false;
		}

		int point = Integer.parseInt(editTextPointUse.getText().toString().trim().replace(",", ""));

		// Rejects a typed point value above the server-reported balance.
		if(paymentPrepareRes.point < point) {
			Toast.makeText(getContext(), "사용가능한 포인트 보다 많은 값을 입력하였습니다.", Toast.LENGTH_SHORT).show();
			return false;
		}

		// Recomputed from orderPrice, coupon, usedPoint and optionDiscountPrice only. The
		// add-option price, membership discount and VAT that setTextViewOrderPrice applies are not
		// part of this check.
		int orderAmount = orderPrice-couponDiscount-usedPoint-optionDiscountPrice;
		if(orderAmount > 0 && orderAmount < 500) {
			Toast.makeText(getContext(), "최소 결제 금액은 500원부터 입니다. 쿠폰 및 포인트 금액을 확인해주세요.", Toast.LENGTH_SHORT).show();
			return false;
		}
		return Util.isLogin(this);
	}

	/**
	 * Hides the keyboard and offers a dialog. Confirming it clicks btnAllPointUse, which applies
	 * the maximum usable points.
	 */
	private void showAllPointPopup() {
		KeyboardUtils.hideKeyboard(getActivity());
		PointExceedDialog pointExceedDialog = new PointExceedDialog(getActivity());
		pointExceedDialog.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClicked(Object item) {
				mThisView.findViewById(R.id.btnAllPointUse).performClick();
			}
		});

		pointExceedDialog.show();
	}

	/**
	 * Parses the point field and reprices. Empty text writes "0", zeroes usedPoint and reprices;
	 * parsing "" then throws and is caught, so no second reprice runs. A value above the balance
	 * restores mBeforePoint and opens the dialog. Any exception, including one from a missing
	 * prepare reply, returns without repricing.
	 */
	private void calculatePrice() {
		int userPoint = 0;
		try {
			String strPoint = editTextPointUse.getText().toString().trim().replace(",", "");
			if (strPoint.isEmpty()) {
				editTextPointUse.setText("0");
				textViewPointUse2.setText("0원");
				usedPoint = 0;
				setTextViewOrderPrice();
			}

			userPoint = Integer.valueOf(strPoint);
			if (userPoint > paymentPrepareRes.point) {
				editTextPointUse.setText(formatter.format(mBeforePoint));
				editTextPointUse.setSelection(editTextPointUse.length());

				showAllPointPopup();
				return;
			}

			usedPoint = userPoint;
		} catch (Exception e) {
			return;
		}

		setTextViewOrderPrice();
	}

	/**
	 * Saved method as "type:subType", or null when the save toggle is off. moveToPayComplete
	 * stores it in Pref.
	 */
	private String mPaymentSelectType;
	/**
	 * Set from the card activity (request 108). It is sent only when the payment type is "11".
	 */
	private CorpPayCardInfo mCorpPayCardInfo;
	/**
	 * Price from the purchase reply. A non-null value selects the first analytics branch in
	 * moveToPayComplete.
	 */
	private Integer mAddCardToPrice;
	/**
	 * item is the PIN string from the PIN activity, or null on the other paths. Builds the order
	 * from the current fields and posts it; nothing is sent when the pay view has no payment type.
	 */
	private void sendReqPurchaseClass(Object item) {
		String stPinNumber = null;

		if(item != null && item instanceof String)
			stPinNumber = (String)item;

		String paymentType = null;
		if(mEasyPayView != null) {
			paymentType = mEasyPayView.getPaymentType();
		}

		if(paymentType == null)
			return;

		ClassDetailInfo classDetailInfo = classDetailInfoRes.classDetailInfo;

		String orderName = mSenderUserName;
		String mobile 	 = mSenderPhoneNumber;

		Request.ReqPurchaseClass req = new Request.ReqPurchaseClass();
		req.userId  	 = UserInfoManager.getUserId(getActivity());
		req.orderName    = orderName;
		req.mobile		 = mobile;
		if(scheduleIdx != -1)
			req.scheduleIdx  = scheduleIdx;

		req.classIdx	 = classDetailInfo.idx;
		req.numberOf 	 = applyMemberCount;
		req.couponIdxList= selectedCouponIdxList;
		req.issuedTypeList = selectedCouponType;
		req.mainOptionList = classMainOptionInfos;
		req.addOptionList  = classAddOptionInfos;

		// The point sent is parsed from the field, not taken from usedPoint. setTextViewOrderPrice
		// writes usedPoint into the field, so the two match after each reprice.
		req.usedPoint    = Integer.parseInt(editTextPointUse.getText().toString().trim().replace(",", ""));
		req.paymentType  = paymentType;
		req.isNeedMobileAuth = true;

		if(classDetailInfoRes.groupReservationIdx != null)
			req.groupReservationIdx  = classDetailInfoRes.groupReservationIdx;

		// Type "9" adds the PIN and the easy-pay index. Types "9" and "2" add the cash receipt
		// type and number.
		if(req.paymentType.equalsIgnoreCase("9")) {
			req.passWd = stPinNumber;
			req.sPayIdx = mEasyPayView.getPaymentIdx();
		}

		if(req.paymentType.equalsIgnoreCase("9") ||
			req.paymentType.equalsIgnoreCase("2")) {
			req.taxSaveType 	= mEasyPayView.getCashReceiptType();
			req.taxSaveNumber	= mEasyPayView.getCashReceiptNumber();
		}

		if(mEasyPayView != null)
			req.isAutoSaveTaxNumber = mEasyPayView.isAutoSaveTaxNumber();

		// The corp card info is attached only for type "11" and is cleared on every other path.
		if(mEasyPayView != null && mCorpPayCardInfo != null) {
			if(mEasyPayView.getPaymentType().equalsIgnoreCase("11")) {
				req.corpPayCardInfo = mCorpPayCardInfo;
			} else {
				req.corpPayCardInfo = null;
			}
		} else {
			req.corpPayCardInfo = null;
		}

		showLoadingDlg();

		SendRequest sendRequest = new SendRequest();
		sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				dismissLoadingDlg();

				if(msg.obj != null) {
					Response.PurchaseClassRes res = (Response.PurchaseClassRes) msg.obj;
					if(res != null) {
						// On "s", the payment index and price are stored. A null price becomes 0,
						// so the analytics block below always runs here. PaymentActivity then
						// opens with orderPrice as PRICE, and its result comes back under
						// REQ_PAYMENT.
						if (res.result.equals("s")) {
							payIdx = res.payIdx;
							mAddCardToPrice = res.price;
							if(mAddCardToPrice == null)
								mAddCardToPrice = 0;

							if(mAddCardToPrice != null) {
								if(classDetailInfo != null) {
									Analytics.sendFirebasePurchase(getActivity(),
											classDetailInfo.title, "" + applyMemberCount, "" + String.valueOf(mAddCardToPrice), "class_purchase_2", false);
									Analytics.send(getActivity(), "class_purchase_2", "" + classDetailInfo.idx);
									Analytics.sendAppsFlyerInitiatedCheckout(getActivity(), mAddCardToPrice, "class", "" + classDetailInfoRes.classDetailInfo.idx, classDetailInfoRes.classDetailInfo.title);
									Analytics.sendFirebaseBeginCheckOutV4(getActivity(), "" + String.valueOf(mAddCardToPrice), "" + classDetailInfo.idx, classDetailInfo.title, "C");
								}
							}

							Intent intent = new Intent();
							intent.putExtra("PAYMENTIDX", res.payIdx);
							intent.putExtra("PRICE", orderPrice);
							intent.setClass(getActivity(), PaymentActivity.class);
							intent.putExtra("ITEM_TYPE", "C");

							startActivityForResult(intent, REQ_PAYMENT);

						} else if (res.result.equals("l")) {
							String msg1 = "참여인원이 꽉차서 더이상 참여 할수 없습니다.";
							if(res.message != null)
								msg1 = res.message;

							CommonCenterPopup commonCenterPopup = new CommonCenterPopup(getActivity());
							commonCenterPopup.setTitle(getResources().getText(R.string.payment_error).toString());
							commonCenterPopup.setDescription(msg1);
							commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
							commonCenterPopup.show();
						} else if("complete".equals(res.result)) {
							payIdx = res.payIdx;
							mAddCardToPrice = res.price;

							if(mAddCardToPrice != null) {
								if(classDetailInfo != null) {
									Analytics.sendFirebasePurchase(getActivity(),
											classDetailInfo.title, "" + applyMemberCount, "" + String.valueOf(mAddCardToPrice), "class_purchase_2", false);
									Analytics.send(getActivity(), "class_purchase_2", "" + classDetailInfo.idx);
									Analytics.sendAppsFlyerInitiatedCheckout(getActivity(), mAddCardToPrice, "class", "" + classDetailInfoRes.classDetailInfo.idx, "" + applyMemberCount);
								}
							}

							moveToPayComplete();
						}

						else if("dl".equals(res.result)) {
							String msg1 = "해당 스케쥴은 현재 구매 하실수 없습니다.";
							if(res.message != null)
								msg1 = res.message;

							CommonCenterPopup commonCenterPopup = new CommonCenterPopup(getActivity());
							commonCenterPopup.setTitle(getResources().getText(R.string.payment_error).toString());
							commonCenterPopup.setDescription(msg1);
							commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
							commonCenterPopup.show();
						}

						else {
							String msg1 = "결제 과정에 오류가 발생하였습니다.";

							if(res.message != null)
								msg1 = res.message;

							CommonCenterPopup commonCenterPopup = new CommonCenterPopup(getActivity());
							commonCenterPopup.setTitle(getResources().getText(R.string.payment_error).toString());
							commonCenterPopup.setDescription(msg1);
							commonCenterPopup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
							commonCenterPopup.show();
						}
					}
				}
				return false;
			}
		}));
	}

	/**
	 * Routes every click target registered in this fragment, including the coupon helper popup,
	 * which registers itself when shown.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.layoutUserInputSuccessContainer:
			case R.id.layoutUserInputModifyContainer:
			case R.id.layoutUserInputInfoContainer:
			case R.id.layoutUserInputContainer:
				// EXPORT_PAYMENT picks which editor opens. Both save the name (only if it is a
				// String) and the phone to Pref and redraw the row. The phone-change editor also
				// sets mbDeletePhoneNumber.
				if(ServerList.EXPORT_PAYMENT) {
					SingleFragmentActivity.startExpertPayment(getContext(), new OnCompleteListenerParam() {
						@Override
						public void onComplete(Object item1, Object item2) {
							if(item1 != null && item1 instanceof String) {
								mSenderUserName = item1.toString();
								Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", mSenderUserName);
							}

							if(item2 != null) {
								mSenderPhoneNumber = item2.toString();
								Pref.save(getContext(), "KEY_STR_PHONE_NUMBER", mSenderPhoneNumber);
							}
							setUserInputInfo();
						}
					});
				} else {
					SingleFragmentActivity.startPhoneNumberChanged(getContext(), new OnCompleteListenerParam() {
						@Override
						public void onComplete(Object item1, Object item2) {
							if(item1 != null && item1 instanceof String) {
								mSenderUserName = item1.toString();
								Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", mSenderUserName);
							}

							if(item2 != null) {
								mbDeletePhoneNumber = true;
								mSenderPhoneNumber = item2.toString();
								Pref.save(getContext(), "KEY_STR_PHONE_NUMBER", mSenderPhoneNumber);
							}
							setUserInputInfo();
						}
					});
				}
				break;

			case R.id.btnCloseRequestPay:
				goBack();
				break;

            // Save toggle. With nothing saved, it selects only if the pay view has a type. With a
            // saved value, tapping clears it when it equals the current "type:subType", otherwise
            // it replaces it. Example: saved "1:0", current "1:0" → cleared; current "2:1" → saved
            // as "2:1". mEasyPayView already exists because initPayReqBtn created it.
            case R.id.layoutSaveContainer:
                if(mPaymentSelectType == null) {
                    if(mEasyPayView != null && mEasyPayView.mSelectType != -1) {
                		v.setSelected(true);
                        mPaymentSelectType = mEasyPayView.mSelectType + ":" + mEasyPayView.mSelectSubType;
                    }
                } else {
                    String stSelectedPayment = mEasyPayView.mSelectType + ":" + mEasyPayView.mSelectSubType;
                    if(mPaymentSelectType != null && mPaymentSelectType.equalsIgnoreCase(stSelectedPayment)) {
                        v.setSelected(false);
                        mPaymentSelectType = null;
                    } else {
                        mPaymentSelectType = stSelectedPayment;
                        v.setSelected(true);
                    }
                }

				if(v.isSelected())
					mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_pink_on);
				else
					mThisView.findViewById(R.id.imageViewSave).setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);

                break;

			case R.id.textViewVipMore:
				SingleFragmentActivity.startCouponShopMain(getContext());
				break;

			case R.id.textViewMoveVip:
				SingleFragmentActivity.startCouponShopMain(getContext());
				break;

			// The reply and point popups hide when they themselves are tapped.
			case R.id.textViewReplyTitle:
			case R.id.imageViewReplyHelper:
				View v1 = mThisView.findViewById(R.id.layoutReplyPopupContainer);
				v1.setVisibility(View.VISIBLE);
				v1.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
					}
				});
				break;

			case R.id.layoutHelperCouponPopup:
				v.setVisibility(View.GONE);
				break;

			case R.id.imageViewCouponHelper:
				mThisView.findViewById(R.id.layoutHelperCouponPopup).setVisibility(View.VISIBLE);
				mThisView.findViewById(R.id.layoutHelperCouponPopup).setOnClickListener(this);
				break;

			case R.id.layoutPointHelperContainer:
				View v3 = mThisView.findViewById(R.id.layoutHelperPointPopup);
				v3.setVisibility(View.VISIBLE);
				v3.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						v.setVisibility(View.GONE);
					}
				});
				break;

			// Repeats the coupon count from the prepare reply and opens the selector with the
			// class, head count, option prices, orderPrice and both coupon lists.
			case R.id.btnShowCoupons:
				if(paymentPrepareRes == null)
					return;
				int couponCount = 0;
				if(paymentPrepareRes.holdCouponList != null)
					couponCount += paymentPrepareRes.holdCouponList.length;

				if(paymentPrepareRes.duplicateCouponList != null)
					couponCount += paymentPrepareRes.duplicateCouponList.length;

				if(couponCount <= 0) {
					Toast.makeText(getActivity(), "사용 가능한 쿠폰이 없습니다.", Toast.LENGTH_LONG).show();
					return;
				}

				SingleFragmentActivity.startCouponSelect(getActivity(), classDetailInfoRes.classDetailInfo.idx, applyMemberCount, optionDiscountPrice, orderPrice, classMainOptionInfos, classAddOptionInfos,
						paymentPrepareRes.holdCouponList, paymentPrepareRes.duplicateCouponList, new CouponSelectFragment.OnCouponSelectedListener() {
					// Stores the discount and rebuilds three parallel arrays (idx, price, issued
					// type) at matching indices. After repricing, it clears isSelected on every
					// coupon in both lists and marks those whose idx was chosen, so reopening the
					// selector shows the current choice. An idx present in both lists is marked in
					// both.
					@Override
					public void onCouponSelected(CouponInfo[] couponInfoList, int discountPrice) {
						couponDiscount = discountPrice;

						if(couponInfoList != null) {
							selectedCouponIdxList 	= new Integer[couponInfoList.length];
							selectedCouponIdxPrice 	= new Integer[couponInfoList.length];
							selectedCouponType      = new Integer[couponInfoList.length];
                            for(int i = 0; i < couponInfoList.length; ++i) {
                                selectedCouponIdxList[i] = couponInfoList[i].idx;
                                selectedCouponIdxPrice[i] = couponInfoList[i].price;
								selectedCouponType[i] = couponInfoList[i].issuedType;
                            }
						}

						textViewCouponDiscountPrice.setText(formatter.format(couponDiscount));

						if(couponDiscount > 0)
							textViewCouponDiscountPrice2.setText("(-)"+ formatter.format(Math.abs(couponDiscount)) + "원");
						else
							textViewCouponDiscountPrice2.setText(formatter.format(couponDiscount) + "원");

						setTextViewOrderPrice();

						boolean bHasHold = paymentPrepareRes.holdCouponList != null;
						boolean bHasDupe = paymentPrepareRes.duplicateCouponList != null;

						int nHoldCount = bHasHold ? paymentPrepareRes.holdCouponList.length : 0;
						int nDupeCount = bHasDupe ? paymentPrepareRes.duplicateCouponList.length : 0;
						int nSelectCount = selectedCouponIdxList.length;

						if(bHasHold){
							for(int i = 0; i < nHoldCount; ++i){
								paymentPrepareRes.holdCouponList[i].isSelected = false;
							}
						}
						if(bHasDupe){
							for(int i = 0; i < nDupeCount; ++i){
								paymentPrepareRes.duplicateCouponList[i].isSelected = false;
							}
						}

						ArrayList<Integer> positionOfHolds = new ArrayList<Integer>();
						ArrayList<Integer> positionOfDupes = new ArrayList<Integer>();

						for(int i = 0; i < nSelectCount; ++i){
							Integer selectCouponId = selectedCouponIdxList[i];

							if(bHasHold) {
								for(int j = 0; j < nHoldCount; ++j){
									if(selectCouponId.intValue() == paymentPrepareRes.holdCouponList[j].idx)
										positionOfHolds.add(j);
								}
							}
							if(bHasDupe) {
								for(int j = 0; j < nDupeCount; ++j) {
									if (selectCouponId.intValue() == paymentPrepareRes.duplicateCouponList[j].idx)
										positionOfDupes.add(j);
								}
							}
						}

						for(int i = 0; i < positionOfHolds.size(); ++i){
							paymentPrepareRes.holdCouponList[positionOfHolds.get(i)].isSelected = true;
						}
						for(int i = 0; i < positionOfDupes.size(); ++i){
							paymentPrepareRes.duplicateCouponList[positionOfDupes.get(i)].isSelected = true;
						}
					}

					// Clears the discount and all three arrays, so the purchase request sends null
					// coupon lists, then reprices.
					@Override
					public void onCouponUnSelectAll() {
						couponDiscount = 0;
						selectedCouponIdxList   = null;
						selectedCouponType = null;
						selectedCouponIdxPrice = null;

						textViewCouponDiscountPrice.setText(formatter.format(couponDiscount));
						if(couponDiscount > 0)
							textViewCouponDiscountPrice2.setText("(-)"+ formatter.format(Math.abs(couponDiscount)) + "원");
						else
							textViewCouponDiscountPrice2.setText(formatter.format(couponDiscount) + "원");

						setTextViewOrderPrice();
					}
				}, "C", scheduleIdx);
				break;

			// Applies the most points allowed by the balance and the order, then reprices through
			// the field.
			case R.id.btnAllPointUse:
				pointAllChecked(true);
				calculatePrice();
				break;

			// Opens the refund policy for this class. Schedule type "6" also adds the
			// meet-schedule flag.
			case R.id.layoutRefundContainer: {
				if(classDetailInfoRes == null
						|| classDetailInfoRes.classDetailInfo == null)
					return;

				ClassDetailInfo classDetailInfo = classDetailInfoRes.classDetailInfo;
				if(classDetailInfo != null) {
					Intent intent = new Intent(getActivity(), BelvotiaPolicyActivity.class);
					intent.putExtra("ARG_URL", classDetailInfo.refundInfoUrl);
					intent.putExtra("ARG_SCHEDULE_TYPE", scheduleType);
					if ("6".equals(scheduleType)) {
						intent.putExtra("ARG_MEET_SCHEDULE", true);
					}
					intent.putExtra("ARG_ITEM_TYPE", "C");
					getActivity().startActivity(intent);
				}
			}
			break;

			case R.id.layoutPrivacyContainer: {
				Intent intent = new Intent(getActivity(), WebViewActivity.class);
				intent.putExtra("ARG_TYPE_IDX", WebViewActivity.PRIVATE);
				getActivity().startActivity(intent);
			}
			break;

			// After validation: if points cover orderPrice exactly, the purchase is sent with no
			// PIN. Select type 0 needs an easy-pay index (not null or -1) and a type, then opens
			// the PIN screen (103). Type 6 opens the card screen (108). Anything else purchases
			// directly.
			case R.id.btnPayRequest:
				if(isPossibleReq() == false)
					return;

				if(classDetailInfoRes != null && classDetailInfoRes.classDetailInfo != null)
					Analytics.send(getContext(), classDetailInfoRes.classDetailInfo, new Bundle(), "item_detail_purchase3");

				if(usedPoint == orderPrice) {
					sendReqPurchaseClass(null);
				} else {
					if(mEasyPayView != null && mEasyPayView.mSelectType == 0) {		// som ssi pay 이면.
						if(mEasyPayView.getPaymentIdx() == null || mEasyPayView.getPaymentIdx() == -1) {
							Toast.makeText(getContext(), "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show();
							return;
						}

						if(mEasyPayView.getSomSsiType() == null)
							return;

						Intent pinIntent = new Intent(getContext(), SomSsiPinActivity.class);
						pinIntent.putExtra("MODE_TYPE", 4);

						// "card" maps to PIN_TYPE 0 and "bank" to 1. Any other type adds no
						// PIN_TYPE extra.
						if(mEasyPayView.getSomSsiType().equalsIgnoreCase("card"))
							pinIntent.putExtra("PIN_TYPE", 0);
						else if(mEasyPayView.getSomSsiType().equalsIgnoreCase("bank"))
							pinIntent.putExtra("PIN_TYPE", 1);

						pinIntent.putExtra("PAYMENT_IDEX", mEasyPayView.getPaymentIdx());
						// The result comes back as request code 103, which onActivityResult turns
						// into a purchase carrying the entered PIN.
						getActivity().startActivityForResult(pinIntent, 103);

						ClassDetailInfo classDetailInfo = classDetailInfoRes.classDetailInfo;
						// These events fire only when an earlier purchase reply in this fragment
						// has set mAddCardToPrice.
						if(mAddCardToPrice != null) {
							if(classDetailInfo != null) {
								Analytics.sendFirebasePurchase(getActivity(),
										classDetailInfo.title, "" + applyMemberCount, "" + String.valueOf(mAddCardToPrice), "class_purchase_2", false);
								Analytics.send(getActivity(), "class_purchase_2", "" + classDetailInfo.idx);
								Analytics.sendAppsFlyerInitiatedCheckout(getActivity(), mAddCardToPrice, "class", "" + classDetailInfoRes.classDetailInfo.idx, "" + applyMemberCount);
							}
						}
					} else if(mEasyPayView != null && mEasyPayView.mSelectType == 6) {
						Intent cardIntent = new Intent(getContext(), CardPaymentActivity.class);
						cardIntent.putExtra("CORP_PAY_CARD_INFO", mCorpPayCardInfo);
						getActivity().startActivityForResult(cardIntent, 108);
					} else {
						sendReqPurchaseClass(null);
					}
				}
				break;
		}
	}

	private void sendReqUserHavingPoint() {
	}

	/**
	 * Shows the view and fades it over 3000 ms, keeping the final frame, then sets
	 * mbFirstAnimation.
	 */
	private void startAnimationGone(View v){
		v.setVisibility(View.VISIBLE);
		Animation fadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_opercity_gone);

		fadeOut.setFillEnabled(true);
		fadeOut.setFillAfter(true);
		fadeOut.setDuration(3000);
		v.startAnimation(fadeOut);

		mbFirstAnimation = true;
	}
	private boolean mbFirstAnimation = false;

	/**
	 * Parallel arrays filled by the coupon selector. Index i in each belongs to the same coupon,
	 * and all three are null when no coupon is chosen.
	 */
	private Integer[] selectedCouponIdxList;
	private Integer[] selectedCouponType;
	private Integer[] selectedCouponIdxPrice;
	/**
	 * Coupon total from the selector, and the points currently applied; setTextViewOrderPrice
	 * clamps the latter.
	 */
	private int couponDiscount;
    private int usedPoint;

	/**
	 * Set when the phone-change editor returns a number.
	 */
	private boolean mbDeletePhoneNumber = false;

	/**
	 * Null until the first non-null prepare reply; many actions return early while it is null.
	 */
	private Response.PaymentPrepareRes paymentPrepareRes;
	private Response.ClassDetailInfoRes classDetailInfoRes;

	/**
	 * Sends purchase-complete analytics, saves the applicant name and payment method, stores cash
	 * receipt prefs, leaves this screen and opens the completion screen with payment_idx. Coupons
	 * are flattened into numbered keys, e.g. two coupons give coupon_price1, coupon_idx1,
	 * coupon_price2 and coupon_idx2.
	 */
	private void moveToPayComplete() {
		ClassDetailInfo classDetailInfo =classDetailInfoRes.classDetailInfo;

		if(mAddCardToPrice != null) {
            if(classDetailInfo !=null) {
                Bundle bundleItems = new Bundle();
                bundleItems.putString("transaction_id", String.valueOf(payIdx));

                Bundle bundleCustomDimens = new Bundle();
                bundleCustomDimens.putString("quantity", String.valueOf(applyMemberCount));
                bundleCustomDimens.putString("use_point", String.valueOf(usedPoint));

                int nCouponCount = selectedCouponIdxList == null ? 0 : selectedCouponIdxList.length;
                for(int i = 0; i < nCouponCount; ++i) {
                    String couponPriceKey = "coupon_price" + (i + 1);
                    String couponIdxKey = "coupon_idx" + (i + 1);

                    bundleCustomDimens.putString(couponPriceKey, String.valueOf(selectedCouponIdxPrice[i]));
                    bundleCustomDimens.putString(couponIdxKey, String.valueOf(selectedCouponIdxList[i]));
                }

                Analytics.sendPayment(getContext(), classDetailInfo, bundleItems, bundleCustomDimens, "item_detail_purchase_complete");
                Analytics.sendAppsFlyerPurchase(getActivity(), mAddCardToPrice, "class", "" + classDetailInfo.idx, classDetailInfo.title, String.valueOf(applyMemberCount), "" + payIdx);
            }
		} else if(classDetailInfo != null) {
			String stPrice = textViewOrderPrice.getText().toString();
			int price = Integer.parseInt(stPrice.replaceAll(",", ""));

			List<Product> products = new ArrayList<>();
			Product product = new Product();
			product.name = classDetailInfo.title;
			product.quantity = applyMemberCount;
			product.price = price;
			products.add(product);

			Bundle bundleItems = new Bundle();
			bundleItems.putString("transaction_id", String.valueOf(payIdx));

			Bundle bundleCustomDimens = new Bundle();
			bundleCustomDimens.putString("quantity", String.valueOf(applyMemberCount));
			bundleCustomDimens.putString("use_point", String.valueOf(usedPoint));

			int nCouponCount = selectedCouponIdxList == null ? 0 : selectedCouponIdxList.length;
			for(int i = 0; i < nCouponCount; ++i){
				String couponPriceKey = "coupon_price" + (i + 1);
				String couponIdxKey   = "coupon_idx" + (i + 1);

				bundleCustomDimens.putString(couponPriceKey, String.valueOf(selectedCouponIdxPrice[i]));
				bundleCustomDimens.putString(couponIdxKey, String.valueOf(selectedCouponIdxList[i]));
			}

			Analytics.sendPayment(getContext(), classDetailInfo, bundleItems, bundleCustomDimens, "item_detail_purchase_complete");
			Analytics.sendAppsFlyerPurchase(getActivity(), mAddCardToPrice, "class", "" + classDetailInfo.idx, classDetailInfo.title, String.valueOf(applyMemberCount), "" + payIdx);
		}

		if(mSenderUserName != null) {
			Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", mSenderUserName.trim());
		}

		// Stores the current selection, which onCreateView restores on the next checkout.
		Pref.save(getContext(), "KEY_STR_LAST_PAYMENT_WAY_TYPE", mPaymentSelectType);

		// 결제 후 페이지 이동.
		if(mEasyPayView != null)
			mEasyPayView.setCashReceiptPref();
		// goBack runs before the new activity starts, so the completion screen is launched from
		// the host activity.
		goBack();

		Intent intent = new Intent(getActivity(), SingleFragmentActivity.class);
		intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CLASS_COMPLETE_PAY);
		intent.putExtra("ITEM_TYPE", "C");
		intent.putExtra("payment_idx", payIdx);
		getActivity().startActivity(intent);
	}

	/**
	 * REQ_PAYMENT with OK completes the order; otherwise it shows a toast and refetches prepare
	 * data. Request 103 with OK purchases with the returned PIN. Request 108 with OK stores the
	 * card and purchases only if the card is non-null. A result code of 0 shows the not-completed
	 * toast.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQ_PAYMENT) {
			if (resultCode == Activity.RESULT_OK) {
				goBack();
				moveToPayComplete();
			} else {
				Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
				sendRequestPaymentPrepare();
			}
		} else if(requestCode == 103) {
			if (resultCode == Activity.RESULT_OK) {
				sendReqPurchaseClass(data.getStringExtra("PIN_NUMBER"));
			} else if(resultCode == 0) {
				Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
			}
		} else if(requestCode == 108) {
			if (resultCode == Activity.RESULT_OK) {
				mCorpPayCardInfo = (CorpPayCardInfo)data.getSerializableExtra("CORP_PAY_CARD_INFO");

				if(mCorpPayCardInfo != null)
					sendReqPurchaseClass(null);
			} else if(resultCode == 0) {
				Toast.makeText(getActivity(), "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show();
			}
		}
	}

	private BroadcastReceiver  mBroadcastReceiver;
	ClassOrderOptionView classOrderOptionView;

	/**
	 * With true, usedPoint becomes the smaller of the balance and orderPrice minus coupon, plus
	 * the add-option price when non-zero. With an add-option price and a balance above orderPrice,
	 * the balance plus the add-option is used, and setTextViewOrderPrice then clamps it. Example:
	 * orderPrice 20000, add-option 5000, balance 22000 gives 27000, then clamps to 25000. With
	 * false, usedPoint is 0.
	 */
	private void pointAllChecked(boolean bChecked) {
		if(paymentPrepareRes == null || paymentPrepareRes.result.equals("s") == false)
			return;

		if(bChecked) {
        	int nCanUseMaxPoint = 0;
        	if(paymentPrepareRes.addOptionPrice != null && paymentPrepareRes.addOptionPrice != 0)
        		nCanUseMaxPoint = (orderPrice - couponDiscount) + paymentPrepareRes.addOptionPrice;
			else
				nCanUseMaxPoint = (orderPrice - couponDiscount);

        	if(paymentPrepareRes.point > nCanUseMaxPoint)
        		usedPoint = nCanUseMaxPoint;
        	else {
        		if(paymentPrepareRes.addOptionPrice != null && paymentPrepareRes.addOptionPrice != 0) {
					if(paymentPrepareRes.point <= orderPrice)
						usedPoint = paymentPrepareRes.point;
					else
						usedPoint = paymentPrepareRes.point+paymentPrepareRes.addOptionPrice;
				}
				else
					usedPoint = paymentPrepareRes.point;
			}
        } else
            usedPoint = 0;

		// Writing the field can fire usedPointListener when it is attached, which reparses the
		// same value.
		editTextPointUse.setText(formatter.format(usedPoint));

		if(usedPoint != 0)
			textViewPointUse2.setText("(-)" + formatter.format(usedPoint) + "원");
		else
			textViewPointUse2.setText(formatter.format(usedPoint) + "원");

		setTextViewOrderPrice();
	}
}
