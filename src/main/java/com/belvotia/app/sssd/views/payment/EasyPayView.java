/*
 * Lets the user pick a payment method inside a host fragment. It inflates one layout and sends
 * every option and cash-receipt control to the single onClick, which keeps the current choice in
 * mSelectType and mSelectSubType. A tap, forceClick or setSaveStateValue all go through
 * resetPayTypeRadioGroup, which restyles the eight options, reads the chosen option's numeric tag
 * and toggles the dependent sections before the listener gets the type pair. setPayInfoList loads
 * stored payment entries into a paging carousel with dot indicators, and getPaymentIdx and
 * getSomSsiType read back the entry on the current page. The cash-receipt choice lives in
 * mCashSelectType and a saved preference of the form number:P or number:B, which initCashReceipt
 * reads at creation and setCashReceiptPref writes only when called.
 */
package com.belvotia.app.sssd.views.payment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.sspay.activity.SpaySimpleAccountAddActivity;
import com.belvotia.app.sssd.sspay.adapter.SomSsiViewPagerAdapter;
import com.belvotia.app.sssd.viewpager.SViewPager;
import com.belvotia.app.sssd.views.SDotIndicator;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.SPayInfo;

import java.text.DecimalFormat;
import java.util.List;

/**
 * Acts as its own click listener, so every option and cash-receipt tap reaches onClick, which
 * dispatches by view id.
 */
public class EasyPayView extends FrameLayout implements View.OnClickListener {

    public static final int PAYMENT_TYPE_GIFT = 101;
    public static final int PAYMENT_TYPE_CLASS = 102;
    public static final int PAYMENT_TYPE_STORE = 103;
    /**
     * Index of the chosen option, overwritten from the tapped option's view tag in
     * resetPayTypeRadioGroup; drawPaymentType also uses it directly as an index into its eight-id
     * array, so it must stay within 0 to 7 there.
     */
    public int mSelectType = 0;
    /**
     * Read only by getPaymentType when mSelectType is 2; the default -1 matches no sub code there,
     * so that pair yields null.
     */
    public int mSelectSubType = -1;

    private TextView textViewSsomSi;

    private OnCompleteListenerParam mOnCompleteListenerParam;

    private View mThisView;

    /**
     * Cash-receipt kind: P for personal, B for business, null when none; set by
     * visibleCashPrivateAndBusiness and cleared by setCashReceipt(false).
     */
    public String mCashSelectType;

    private ImageView mImageViewCashCheck;
    /**
     * True once the user has agreed to a cash receipt; together with the save check it decides
     * whether setCashReceiptPref stores or clears the saved value.
     */
    private boolean mbCashAgree = false;

    private Fragment mFragment;


    private LinearLayout layoutDotContainer;


    private int paymentType;
    private int mPaymentType;
    private Context mContext;



    /**
     * Needs an attached fragment, because the view's context and every later activity call come
     * from fragment.getActivity().
     */
    public EasyPayView(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        mContext = fragment.getActivity();
        mPaymentType = paymentType;
        createView();
    }

    private void createView() {
        mThisView = ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                .inflate(R.layout.view_easy_pay_layout, this, false);

        initView();
        setListener();
        // No entries have been supplied yet, so this shows the no-entries container until
        // setPayInfoList is called.
        checkSPay();

        addView(mThisView);
    }

    /**
     * Selects the stored-payment option through the full click path, so styling, section
     * visibility and the listener all update as for a real tap.
     */
    public void forceClick() {
        mThisView.findViewById(R.id.radioSsomSsiPay).performClick();
    }

    /**
     * Shows the has-entries or the no-entries container depending on mSPayInfoList, with a null or
     * empty list counting as none. The work is posted to the UI thread so callers on any thread
     * can use it, and any exception, for example when the fragment has no activity, is dropped.
     */
    private void checkSPay() {
        try {
            mFragment.getActivity().runOnUiThread(
                    new Runnable() {
                        @Override
                        public void run() {
                            if (Const.isAppErrorCheck(mFragment)) return;

                            if (mSPayInfoList != null && mSPayInfoList.size() > 0) {
                                mThisView.findViewById(R.id.layoutSpayYesContainer).setVisibility(VISIBLE);
                                mThisView.findViewById(R.id.layoutSpayNoContainer).setVisibility(GONE);
                            } else {
                                mThisView.findViewById(R.id.layoutSpayYesContainer).setVisibility(GONE);
                                mThisView.findViewById(R.id.layoutSpayNoContainer).setVisibility(VISIBLE);
                            }
                        }
                    }
            );
        } catch (Exception ignored) {
        }
    }

    private void initView() {
        textViewSsomSi = mThisView.findViewById(R.id.textViewSsomSi);

        mImageViewCashCheck = mThisView.findViewById(R.id.imageViewCashCheck);
        mSViewPager = (SViewPager) mThisView.findViewById(R.id.viewPager);

        // Runs after mImageViewCashCheck is found, since initCashReceipt sets its selected state.
        initCashReceipt();

        layoutDotContainer = mThisView.findViewById(R.id.layoutDotContainer);
    }

    /**
     * Formats the rate with at most one decimal before the percent suffix; for example 2.0 becomes
     * "2" and 2.5 stays "2.5". A null rate leaves the text unchanged.
     */
    public void setSpayInput(Float inputTterm) {
        if (inputTterm != null) {
            DecimalFormat decimalFormat = new DecimalFormat("#.#");
            textViewSsomSi.setText(decimalFormat.format(inputTterm) + "% 추가 적립");
        }
    }

    /**
     * Entries behind the carousel; null until setPayInfoList, and read by checkSPay,
     * setSPayAdapter, getPaymentIdx and getSomSsiType.
     */
    private List<SPayInfo> mSPayInfoList;

    private SViewPager mSViewPager;
    /**
     * Page last reported by the pager listener; reset to 0 whenever the adapter is rebuilt.
     */
    private int mCurrentBannerPos;
    private SomSsiViewPagerAdapter mSsiViewPagerAdapter;

    private SDotIndicator mDotsIndicator;

    /**
     * Rebuilds the carousel from mSPayInfoList on the UI thread: a new adapter, symmetric side
     * padding, page 0 selected, a fresh row of dots and a page listener that moves the highlighted
     * dot. It does nothing without an attached activity or with a null or empty list, so any
     * previous adapter stays in place.
     */
    private void setSPayAdapter() {

        if (mFragment == null) return;
        if (mFragment.getActivity() == null) return;
        if(mSPayInfoList == null || mSPayInfoList.size() == 0){
            return;
        }
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Const.isAppErrorCheck(mFragment)) return;
                // Clears dots from an earlier call so that repeated setPayInfoList calls do not
                // stack rows of dots.
                if (layoutDotContainer.getChildCount() != 0)
                    layoutDotContainer.removeAllViews();
                // Page fragments are managed by mFragment's parent fragment manager.
                mSsiViewPagerAdapter = new SomSsiViewPagerAdapter(mFragment.getParentFragmentManager(), mSPayInfoList);
                mSViewPager.setAdapter(mSsiViewPagerAdapter);
                int width = DisplayHelper.pxFromDp(getContext(), 50.0f);
                // Padding on each side is 45/360 of the device width in integer pixels; a
                // 1080-pixel-wide device gets 1080 * 45 / 360 = 135.
                int padding = DisplayHelper.getDeviceWidth(getContext()) * 45 / 360;
                mSViewPager.setPadding(padding, 0, padding, 0);
                mSViewPager.setCurrentItem(0);
                mCurrentBannerPos = 0;
                int dotSize = DisplayHelper.pxFromDp(getContext(), 5.0f);
                LinearLayout.LayoutParams lpDot = new LinearLayout.LayoutParams(dotSize, dotSize);
                // Adds one more dot than there are entries, so a two-entry list gets three dots,
                // with only the first selected.
                for (int i = 0; i < mSPayInfoList.size() + 1; i++) {
                    View view = new View(mContext);
                    view.setBackgroundResource(R.drawable.selector_minidot);
                    view.setSelected((i == mCurrentBannerPos));
                    // The same LayoutParams object is reused for every dot, giving each one a 5 dp
                    // square and a 6 dp right margin.
                    lpDot.rightMargin = DisplayHelper.pxFromDp(mContext, 6f);
                    layoutDotContainer.addView(view, lpDot);
                }
                // Keeps mCurrentBannerPos and the highlighted dot in step with the page the user
                // lands on.
                mSViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int i, float v, int i1) {
                    }

                    @Override
                    public void onPageSelected(int i) {
                        mCurrentBannerPos = i;
                        setSelectMinidot(i);
                    }

                    @Override
                    public void onPageScrollStateChanged(int i) {

                    }
                });
            }
        });
    }


    /**
     * Highlights only the dot at position; when no dot exists there, the loop body and the final
     * check both skip, so the current highlight is left unchanged.
     */
    public void setSelectMinidot(int position) {
        int childCount = layoutDotContainer.getChildCount();
        for (int i = 0; i < childCount; ++i) {
            if (layoutDotContainer.getChildAt(position) != null) {
                layoutDotContainer.getChildAt(i).setSelected(false);
            }
        }
        if (layoutDotContainer.getChildAt(position) != null) {
            layoutDotContainer.getChildAt(position).setSelected(true);
        }
    }

    /**
     * The listener receives mSelectType and mSelectSubType after every option tap, including taps
     * made by forceClick and drawPaymentType.
     */
    public void setPaymentClickListener(OnCompleteListenerParam listener) {
        mOnCompleteListenerParam = listener;
    }

    /**
     * All eight options and the cash-receipt and stored-payment controls share this view's
     * onClick.
     */
    private void setListener() {
        mThisView.findViewById(R.id.radioSsomSsiPay).setOnClickListener(this);
        mThisView.findViewById(R.id.radioCreditCard).setOnClickListener(this);
        mThisView.findViewById(R.id.radioEasyPay).setOnClickListener(this);
        mThisView.findViewById(R.id.radioSugiCard).setOnClickListener(this);
        mThisView.findViewById(R.id.radioSugiCardSub).setOnClickListener(this);
        mThisView.findViewById(R.id.radioVirtualAccount1).setOnClickListener(this);
        mThisView.findViewById(R.id.radioCellPhoneMicroPay).setOnClickListener(this);
        mThisView.findViewById(R.id.radioVirtualAccount).setOnClickListener(this);

        mThisView.findViewById(R.id.layoutAgreeContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutNotAgreeContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.imageviewCacheHelper).setOnClickListener(this);
        mThisView.findViewById(R.id.textViewChangeCashReceipt).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutPrivateContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutBusinessContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutCashSaveContainer).setOnClickListener(this);

        mThisView.findViewById(R.id.layoutSPayCardHelperContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutSPayAccountAddContainer).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutSPayCardAddContainer).setOnClickListener(this);
    }

    /**
     * When true, both virtual-account options refuse selection and show a toast.
     */
    private boolean mbBlockClick = false;

    public void setVituralEnable(boolean bValue){
        mbBlockClick = bValue;
    }

    /**
     * Restores a saved choice from a string. A value of length 3 or 4 is split on ':' into type
     * and sub type, so "2:3" gives type 2 and sub 3. "4" sets type 4, and null resets to type 0.
     * Other strings, such as "1", keep the current type and sub type. Each branch ends in
     * drawPaymentType, which replays the selection as a click.
     */
    public void setSaveStateValue(String iSelectType) {
        if (iSelectType != null) {
            if (iSelectType.length() == 0) {
                mSelectType = Integer.parseInt(iSelectType);
                mSelectSubType = -1;
                drawPaymentType();
            } else if (iSelectType.length() == 3) {
                String[] splitValue = iSelectType.split(":");
                mSelectType = Integer.parseInt(splitValue[0]);
                mSelectSubType = Integer.parseInt(splitValue[1]);
                drawPaymentType();
            }else if (iSelectType.length() == 4) {
                String[] splitValue = iSelectType.split(":");
                mSelectType = Integer.parseInt(splitValue[0]);
                mSelectSubType = Integer.parseInt(splitValue[1]);
                drawPaymentType();
            } else {
                if("4".equalsIgnoreCase(iSelectType)){
                    mSelectType = 4;
                }
                drawPaymentType();
            }
        } else {
            mSelectType = 0;
            drawPaymentType();
        }
    }

    /**
     * Replays mSelectType as a click on the matching option, then forces the dependent section
     * visibility from the resulting type.
     */
    private void drawPaymentType() {
        int[] mPaymentLayoutId = {R.id.radioSsomSsiPay, R.id.radioCreditCard, R.id.radioEasyPay, R.id.radioSugiCard, R.id.radioCellPhoneMicroPay, R.id.radioVirtualAccount, R.id.radioSugiCardSub, R.id.radioVirtualAccount1};

        if (mSelectType < 0 || mSelectSubType > 5) mSelectType = 0; // 잘못된 값

        // performClick runs onClick, so resetPayTypeRadioGroup re-reads mSelectType from the
        // clicked view's tag and the listener is notified; the order of this array decides which
        // option each index selects.
        mThisView.findViewById(mPaymentLayoutId[mSelectType]).performClick();

        // Checked after the click, so it sees the tag-derived type: types 2 to 4 show section 2,
        // type 5 shows section 3, and any other type keeps what the click set.
        if (mSelectType == 2 || mSelectType == 3 ||
                mSelectType == 4) {

            mThisView.findViewById(R.id.layoutPaymentType2).setVisibility(VISIBLE);
            mThisView.findViewById(R.id.layoutPaymentType3).setVisibility(GONE);

        } else if(mSelectType == 5){
            mThisView.findViewById(R.id.layoutPaymentType2).setVisibility(GONE);
            mThisView.findViewById(R.id.layoutPaymentType3).setVisibility(VISIBLE);

        }
    }


    /**
     * Main selection step: it stores the id, refuses virtual-account ids while clicks are blocked,
     * restyles every option and shows or hides the sections that depend on the choice. Each option
     * view must carry a tag that parses as an int, because that tag becomes mSelectType.
     */
    private void resetPayTypeRadioGroup(int iLayoutId) {
        // Recorded before the block check, so a refused virtual-account tap still updates this
        // field.
        paymentType = iLayoutId;
        Context context = mContext;
        final int colorSelect = ContextCompat.getColor(context, R.color.colorAccent);
        final int colorDeselect = ContextCompat.getColor(context, R.color.color_black_1);
        Typeface boldTypeface = Typeface.DEFAULT_BOLD;
        Typeface defaultTypeface = Typeface.DEFAULT;

        int[] mPaymentLayoutId = {R.id.radioSsomSsiPay, R.id.radioCreditCard, R.id.radioEasyPay, R.id.radioSugiCard, R.id.radioCellPhoneMicroPay, R.id.radioVirtualAccount, R.id.radioSugiCardSub, R.id.radioVirtualAccount1};

        // Returns before any styling or type change, so the previous selection stays in force;
        // onClick still notifies the listener afterwards with the unchanged pair.
        if (mbBlockClick && (iLayoutId == R.id.radioVirtualAccount || iLayoutId == R.id.radioVirtualAccount1)) {
            Toast.makeText(mFragment.getActivity(), "지원하지 않는 결제 수단입니다. 다른결제 수단을 선택해 주세요", Toast.LENGTH_LONG).show();
            return;
        }

        for (int idx = 0; idx < mPaymentLayoutId.length; ++idx) {
            final int resId = mPaymentLayoutId[idx];
            View thisView = mThisView.findViewById(resId);
            final int viewId = thisView.getId();
            // The tapped option gets the accent color, a bold face and the red border; every other
            // option gets the default color, the regular face and the gray border.
            if (viewId == iLayoutId) {
                mSelectType = Integer.parseInt(thisView.getTag().toString());

                if (thisView instanceof TextView) {
                    ((TextView) thisView).setTextColor(colorSelect);
                    ((TextView) thisView).setTypeface(boldTypeface);
                    thisView.setBackgroundResource(R.drawable.shape_border_payment_way_red_7);
                } else if (thisView instanceof RelativeLayout) {
                    LinearLayout layout = ((LinearLayout) ((RelativeLayout) thisView).getChildAt(0));
                    layout.setBackgroundResource(R.drawable.shape_border_payment_way_red_7);
                    TextView textView = (TextView) (layout.getChildAt(0));
                    textView.setTextColor(colorSelect);
                    textView.setTypeface(boldTypeface);
                }
            } else {
                if (thisView instanceof TextView) {
                    ((TextView) thisView).setTextColor(colorDeselect);
                    ((TextView) thisView).setTypeface(defaultTypeface);
                    thisView.setBackgroundResource(R.drawable.shape_border_payment_way_gray_7);
                } else if (thisView instanceof RelativeLayout) {
                    LinearLayout layout = ((LinearLayout) ((RelativeLayout) thisView).getChildAt(0));
                    layout.setBackgroundResource(R.drawable.shape_border_payment_way_gray_7);
                    TextView textView = (TextView) (layout.getChildAt(0));
                    textView.setTextColor(colorDeselect);
                    textView.setTypeface(defaultTypeface);
                }
            }
        }

        // 이지페이
        if (iLayoutId == R.id.radioEasyPay || iLayoutId == R.id.radioCellPhoneMicroPay || iLayoutId == R.id.radioVirtualAccount) {
            mThisView.findViewById(R.id.layoutPaymentType2).setVisibility(VISIBLE);
            mThisView.findViewById(R.id.layoutPaymentType3).setVisibility(GONE);
        } else if (iLayoutId == R.id.radioSugiCard || iLayoutId == R.id.radioVirtualAccount1 || iLayoutId == R.id.radioSugiCardSub) {
            mThisView.findViewById(R.id.layoutPaymentType2).setVisibility(GONE);
            mThisView.findViewById(R.id.layoutPaymentType3).setVisibility(VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutPaymentType2).setVisibility(GONE);
            mThisView.findViewById(R.id.layoutPaymentType3).setVisibility(GONE);
        }

        // Only the stored-payment option keeps the carousel. The cash-receipt block shown here for
        // the virtual account is hidden again by the next check, so only the stored-payment option
        // leaves it visible.
        if (iLayoutId == R.id.radioVirtualAccount || iLayoutId == R.id.radioSsomSsiPay) {

            if (iLayoutId == R.id.radioSsomSsiPay)
                mThisView.findViewById(R.id.layoutViewPagerContainer).setVisibility(VISIBLE);
            else mThisView.findViewById(R.id.layoutViewPagerContainer).setVisibility(GONE);
            mThisView.findViewById(R.id.layoutCashReceiptContainer).setVisibility(VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutCashReceiptContainer).setVisibility(GONE);
            mThisView.findViewById(R.id.layoutViewPagerContainer).setVisibility(GONE);
        }

        if (iLayoutId == R.id.radioVirtualAccount || iLayoutId == R.id.radioVirtualAccount1) {
            mThisView.findViewById(R.id.layoutCashReceiptContainer).setVisibility(GONE);
        }

        // The bottom container is shown only for the credit-card option.
        if (iLayoutId == R.id.radioCreditCard) {
            mThisView.findViewById(R.id.viewBottomContainer).setVisibility(VISIBLE);
        } else {
            mThisView.findViewById(R.id.viewBottomContainer).setVisibility(GONE);
        }
    }


    /**
     * Sets the starting cash-receipt state from the saved preference. A saved value marks consent,
     * shows the summary container and restores the number and kind, so "12345:P" fills the field
     * with 12345 and selects personal. With nothing saved, consent is off and both containers are
     * hidden. In both branches the save check starts selected.
     */
    private void initCashReceipt() {
        String cValue = (String) Pref.load(getContext(), "KEY_STR_CASH_RECEIPT");
        ImageView imageViewAgree = mThisView.findViewById(R.id.imageViewAgree);
        ImageView imageViewNotAgree = mThisView.findViewById(R.id.imageViewNotAgree);
        if (cValue != null) {
            mImageViewCashCheck.setSelected(true);
            mbCashAgree = true;
            setCashReceiptChangeUI(false);
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(VISIBLE);
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(GONE);

            String[] splitValue = cValue.split(":");
            // Fewer than two parts means no kind was stored, so the number field and kind radios
            // are left untouched while the summary stays shown.
            if (splitValue.length < 2) return;
            String iType = splitValue[1];
            TextView textViewCashType = mThisView.findViewById(R.id.textViewCashType);
            EditText editPrivateCashReceipt = mThisView.findViewById(R.id.editPrivateCashReceipt);
            if (iType != null && iType.equalsIgnoreCase("P")) {
                visibleCashPrivateAndBusiness(true);
                editPrivateCashReceipt.setText(splitValue[0]);
                textViewCashType.setText(splitValue[0] + " (개인소득공제용)");
            } else {
                visibleCashPrivateAndBusiness(false);
                editPrivateCashReceipt.setText(splitValue[0]);
                textViewCashType.setText(splitValue[0] + " (사업자소득공제용)");
            }
        } else {
            mbCashAgree = false;
            mImageViewCashCheck.setSelected(true);
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(GONE);
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(GONE);
        }
    }

    /**
     * Redraws the consent radios and containers after a tap. Agreeing with a saved value shows its
     * summary, as initCashReceipt does. Agreeing with nothing saved opens the entry form with
     * personal preselected, and declining hides both containers. The preference is read fresh on
     * each call, so input not yet written by setCashReceiptPref is not reflected.
     */
    private void changeCashReceipt(boolean iAgree) {
        final String cValue = (String) Pref.load(getContext(), "KEY_STR_CASH_RECEIPT");
        ImageView imageViewAgree = mThisView.findViewById(R.id.imageViewAgree);
        ImageView imageViewNotAgree = mThisView.findViewById(R.id.imageViewNotAgree);
        if (iAgree) {
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);

            if (cValue != null) {
                setCashReceiptChangeUI(false);
                mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(VISIBLE);
                mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(GONE);
                String[] splitValue = cValue.split(":");
                if (splitValue.length < 2) return;
                String iType = splitValue[1];

                TextView textViewCashType = mThisView.findViewById(R.id.textViewCashType);
                EditText editPrivateCashReceipt = mThisView.findViewById(R.id.editPrivateCashReceipt);
                if (iType != null && iType.equalsIgnoreCase("P")) {
                    visibleCashPrivateAndBusiness(true);
                    editPrivateCashReceipt.setText(splitValue[0]);
                    textViewCashType.setText(splitValue[0] + " (개인소득공제용)");
                } else {
                    visibleCashPrivateAndBusiness(false);
                    editPrivateCashReceipt.setText(splitValue[0]);
                    textViewCashType.setText(splitValue[0] + " (사업자소득공제용)");
                }
            } else {
                visibleCashPrivateAndBusiness(true);
                mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(GONE);
                mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(VISIBLE);
            }
        } else {
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(GONE);
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(GONE);
        }
    }

    /**
     * Declining also clears mCashSelectType, so getCashReceiptType and getCashReceiptNumber return
     * null until a kind is chosen again.
     */
    private void setCashReceipt(boolean iAgree) {
        ImageView imageViewAgree = mThisView.findViewById(R.id.imageViewAgree);
        ImageView imageViewNotAgree = mThisView.findViewById(R.id.imageViewNotAgree);

        if (iAgree) {
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
        } else {
            mCashSelectType = null;
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
        }
    }

    /**
     * true opens the entry form and false shows the saved summary; the two containers always end
     * up in opposite states.
     */
    private void setCashReceiptChangeUI(boolean iChange) {
        if (iChange) {
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(VISIBLE);
            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(GONE);
        } else {
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(GONE);
            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(VISIBLE);
        }
    }


    /**
     * Saves the entered number with its kind, as number:P or number:B, only when consent is on and
     * the save check is selected; otherwise it clears the preference by saving null. If consent
     * and the check are on but no kind is chosen, nothing is written and the old value stays.
     */
    public void setCashReceiptPref() {
        if (mbCashAgree && mImageViewCashCheck.isSelected()) {
            EditText editPrivateCashReceipt = mThisView.findViewById(R.id.editPrivateCashReceipt);
            if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("P")) {
                Pref.save(getContext(), "KEY_STR_CASH_RECEIPT", editPrivateCashReceipt.getText().toString() + ":P");
            } else if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("B")) {
                Pref.save(getContext(), "KEY_STR_CASH_RECEIPT", editPrivateCashReceipt.getText().toString() + ":B");
            }
        } else {
            Pref.save(getContext(), "KEY_STR_CASH_RECEIPT", null);
        }
    }

    /**
     * Selects personal (true) or business (false): it sets mCashSelectType, swaps the radio icons
     * and shows the shared number field, whose hint is replaced only while the field is empty.
     */
    private void visibleCashPrivateAndBusiness(boolean iPrivate) {
        ImageView imageViewPrivate = mThisView.findViewById(R.id.imageViewPrivate);
        ImageView imageViewBusiness = mThisView.findViewById(R.id.imageViewBusiness);
        EditText editPrivateCashReceipt = mThisView.findViewById(R.id.editPrivateCashReceipt);

        if (iPrivate) {
            if (editPrivateCashReceipt.getText().toString().isEmpty()) {
                editPrivateCashReceipt.setHint("핸드폰번호를 입력해주세요.");
            }
            mCashSelectType = "P";
            imageViewPrivate.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            imageViewBusiness.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            mThisView.findViewById(R.id.layoutPrivateEditContainer).setVisibility(VISIBLE);
        } else {
            if (editPrivateCashReceipt.getText().toString().isEmpty()) {
                editPrivateCashReceipt.setHint("사업자번호를 입력해주세요.");
            }
            mCashSelectType = "B";
            imageViewPrivate.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            imageViewBusiness.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            mThisView.findViewById(R.id.layoutPrivateEditContainer).setVisibility(VISIBLE);
        }
    }


    /**
     * Flips the save check and swaps its icon; isAutoSaveTaxNumber and setCashReceiptPref read
     * this selected state.
     */
    private void toggleCashCheck() {
        boolean isSelected = mImageViewCashCheck.isSelected();
        mImageViewCashCheck.setSelected(!isSelected);
        if (mImageViewCashCheck.isSelected()) {
            mImageViewCashCheck.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
        } else {
            mImageViewCashCheck.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
        }
    }

    /**
     * Dispatches by view id; ids without a case fall through with no effect.
     */
    @Override
    public void onClick(View v) {
        final View layoutHelerCacheView;
        int id = v.getId();
        switch (id) {
            case R.id.radioSsomSsiPay:
            case R.id.radioCreditCard:
            case R.id.radioEasyPay:
            case R.id.radioSugiCard:
            case R.id.radioVirtualAccount1:
            case R.id.radioSugiCardSub:
            case R.id.radioVirtualAccount:
            case R.id.radioCellPhoneMicroPay:
                resetPayTypeRadioGroup(id);
                if (mOnCompleteListenerParam != null)
                    mOnCompleteListenerParam.onComplete(mSelectType, mSelectSubType);
                break;

            case R.id.layoutAgreeContainer:
                // Sets the flag first, then the radios, then the containers; changeCashReceipt may
                // set mCashSelectType through visibleCashPrivateAndBusiness.
                mbCashAgree = true;
                setCashReceipt(true);
                changeCashReceipt(true);
                break;

            case R.id.layoutNotAgreeContainer:
                mbCashAgree = false;
                setCashReceipt(false);
                changeCashReceipt(false);
                break;

            case R.id.layoutPrivateContainer:
                visibleCashPrivateAndBusiness(true);
                break;

            case R.id.layoutBusinessContainer:
                visibleCashPrivateAndBusiness(false);
                break;

            case R.id.textViewChangeCashReceipt:
                setCashReceiptChangeUI(true);
                break;

            case R.id.layoutCashSaveContainer:
                toggleCashCheck();
                break;
            // The card helper popup registers this view as its listener when it opens, so a tap on
            // it arrives here and hides it.
            case R.id.layoutCardHelperPopup:
                v.setVisibility(GONE);
                break;
            case R.id.layoutSPayCardHelperContainer:
                layoutHelerCacheView = mThisView.findViewById(R.id.layoutCardHelperPopup);
                layoutHelerCacheView.setVisibility(VISIBLE);
                layoutHelerCacheView.setOnClickListener(this);
                break;
            case R.id.layoutSPayAccountAddContainer:
                // mSPayType records which add flow was started: 1 for the account flow here, 0 for
                // the card flow below.
                mSPayType = 1;
                Intent intent = new Intent(getContext(), SpaySimpleAccountAddActivity.class);
                // Started from the host activity with request code 101, so the result goes to that
                // activity's onActivityResult, not to this view.
                mFragment.getActivity().startActivityForResult(intent, 101);
                break;
            case R.id.layoutSPayCardAddContainer:
                mSPayType = 0;
                SingleFragmentActivity.startSomSsiAddActivity(mFragment.getActivity(), 101);
                break;
            // This popup gets its own listener that hides it on tap, unlike the card helper popup,
            // which goes back through onClick.
            case R.id.imageviewCacheHelper:
                layoutHelerCacheView = mThisView.findViewById(R.id.layoutHelperCachePopup);
                layoutHelerCacheView.setVisibility(VISIBLE);
                layoutHelerCacheView.setOnClickListener(
                        new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                layoutHelerCacheView.setVisibility(GONE);
                            }
                        }
                );
                break;
        }
    }

    /**
     * For example, type 0 gives "9", type 1 gives "0", type 2 with sub 1 gives "4" and type 6
     * gives "11". Type 5, any other unlisted type, and type 2 with a sub type outside 0 to 5
     * return null.
     */
    public String getPaymentType() {
        // Maps the selected type and sub type to the payment code sent to the server

        if (mSelectType == 0){
            return "9";
        }else if(mSelectType == 1){
            return "0";
        }else if (mSelectType == 2) {

            if (mSelectSubType == 0) return "7";
            if (mSelectSubType == 1) return "4";
            if (mSelectSubType == 2) return "3";
            if (mSelectSubType == 3) return "6";
            if (mSelectSubType == 4) return "5";
            if (mSelectSubType == 5) return "8";

        }else if (mSelectType == 3) {
            return "1";
        } else if (mSelectType == 4) {
            return "2";
        } else if (mSelectType == 6) {
            return "11";
        } else if (mSelectType == 7) {
            return "12";
        }
        return null;
    }

    /**
     * Stores the list, then updates the containers and rebuilds the carousel; both updates run on
     * the UI thread.
     */
    public void setPayInfoList(List<SPayInfo> infoList) {

        mSPayInfoList = infoList;
        checkSPay();
        setSPayAdapter();
    }

    /**
     * Returns the sPayIdx of the entry on the current page; null when no list was set or when the
     * pager sits at or past the list size, for example position 2 of a two-entry list.
     */
    public Long getPaymentIdx() {
        if (mSPayInfoList == null) return null;
        int currentItem = mSViewPager.getCurrentItem();
        if (currentItem >= mSPayInfoList.size()) return null;
        SPayInfo payInfo = mSPayInfoList.get(currentItem);
        return payInfo.sPayIdx;
    }

    /**
     * Same page lookup as getPaymentIdx, but returns the entry's type.
     */
    public String getSomSsiType() {
        if (mSPayInfoList == null) return null;
        int currentItem = mSViewPager.getCurrentItem();
        if (currentItem >= mSPayInfoList.size()) return null;

        SPayInfo payInfo = mSPayInfoList.get(currentItem);
        return payInfo.type;
    }

    /**
     * Converts the kind to its lower-case code: P gives "p", B gives "c" and no kind gives null.
     */
    public String getCashReceiptType() {
        if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("P")) {
            return "p";
        } else if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("B")) {
            return "c";
        }
        return null;
    }

    /**
     * Both kinds read the same field, so the result is its current text even if it has not been
     * saved; null when no kind is chosen.
     */
    public String getCashReceiptNumber() {
        EditText editPrivateCashReceipt = mThisView.findViewById(R.id.editPrivateCashReceipt);
        if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("P")) {
            return editPrivateCashReceipt.getText().toString();
        } else if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("B")) {
            return editPrivateCashReceipt.getText().toString();
        }
        return null;
    }

    /**
     * Reports the save check's selected state; false if called before the check was found.
     */
    public boolean isAutoSaveTaxNumber() {
        if(mImageViewCashCheck == null) return false;
        return mImageViewCashCheck.isSelected();
    }

    /**
     * -1 until one of the add flows is started from onClick.
     */
    public int mSPayType = -1;
}
