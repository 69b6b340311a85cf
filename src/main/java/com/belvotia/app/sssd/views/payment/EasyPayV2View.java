/*
 * A payment-method picker is inflated into a FrameLayout and hosted by a Fragment, which must be
 * attached because its activity serves as the context. Clicking one of the two payment radios
 * restyles them, toggles the dependent sections and reports (mSelectType, mSelectSubType) to the
 * registered listener. getPaymentType then turns that pair into a code. A saved-card carousel with
 * dot indicators is built when setPayInfoList supplies cards. The cash-receipt section reads and
 * writes a "number:P" or "number:B" string under one Pref key, and the getters for receipt type
 * and number depend on mCashSelectType as set by the P/B radios.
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
import com.belvotia.app.sssd.sspay.activity.SpaySimpleAccountAddActivity;
import com.belvotia.app.sssd.sspay.adapter.SomSsiViewPagerAdapter;
import com.belvotia.app.sssd.viewpager.SViewPager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.SPayInfo;

import java.text.DecimalFormat;
import java.util.List;

public class EasyPayV2View extends FrameLayout implements View.OnClickListener {
    /**
     * These three public constants are not read by any code in this class.
     */
    public final static int PAYMENT_TYPE_GIFT= 101;
    public final static int PAYMENT_TYPE_CLASS= 102;
    public final static int PAYMENT_TYPE_STORE= 103;

    /**
     * The inflated layout root; every findViewById call in this class goes through it, so it must
     * be set before initView and setListener run.
     */
    private View mThisView;
    private TextView textViewSsomSi;
    private ImageView mImageViewCashCheck;
    private SViewPager mSViewPager;
    private Context mContext;
    private Fragment mFragment;
    /**
     * Holds the id of the last radio passed to resetPayTypeRadioGroup, and is still 0 when the
     * constructor runs.
     */
    private int paymentType;
    private SomSsiViewPagerAdapter mSsiViewPagerAdapter;
    /**
     * Saved payment entries; the pager page at index i shows entry i, and getPaymentIdx and
     * getSomSsiType read the entry under the current page.
     */
    private List<SPayInfo> mSPayInfoList;
    private OnCompleteListenerParam mOnCompleteListenerParam;
    /**
     * Index of the selected payment radio, read from that view's tag; getPaymentType maps 0 to "9"
     * and 1 to "0".
     */
    public int mSelectType = 0;
    /**
     * Sub-choice used only when mSelectType is 2; -1 means none, and drawPaymentType treats any
     * value above 5 as invalid.
     */
    public int mSelectSubType = -1;
    public String mCashSelectType;// P:개인소득 B:사업자
    private int mPaymentType;
    /**
     * True once the user picks the agree option, or at start when a receipt value was saved;
     * setCashReceiptPref writes only while this is true.
     */
    private boolean mbCashAgree = false;
    /**
     * Set to 1 before the account-add screen opens and 0 before the card-add screen opens, so a
     * caller can tell which flow returned.
     */
    public int mSPayType = -1;

    private LinearLayout layoutDotContainer;

    /**
     * When true, choosing radioVirtualAccount shows a toast and leaves the selection unchanged.
     */
    private boolean mbBlockClick = false;

    /**
     * Needs an attached fragment, because fragment.getActivity() becomes both the View context and
     * mContext.
     */
    public EasyPayV2View(Fragment fragment) {
        super(fragment.getActivity());

        mFragment = fragment;
        mContext = fragment.getActivity();
        mPaymentType = paymentType;
        createView();
    }

    /**
     * Inflation uses attachToRoot false and addView comes last, so the children are looked up,
     * wired and shown or hidden before the tree joins this FrameLayout.
     */
    private void createView() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mThisView = inflater.inflate(R.layout.view_easy_pay_v2_layout, this, false);
        initView();
        setListener();
        // At construction mSPayInfoList is still null, so this always starts with the "no saved
        // payment" container visible.
        checkSPay();

        addView(mThisView);
    }

    /**
     * The simulated click goes through onClick, so the first radio is styled and the listener
     * receives the resulting selection.
     */
    public void forceClick() {
        mThisView.findViewById(R.id.radioSsomSsiPay).performClick();
    }

    /**
     * Switches between the saved-payment and empty containers according to whether mSPayInfoList
     * has at least one entry.
     */
    private void checkSPay() {
        try {
            // Posted to the UI thread so setPayInfoList can be called from a background thread; if
            // the fragment has no activity, the resulting exception is swallowed and nothing
            // changes.
            mFragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mSPayInfoList != null && mSPayInfoList.size() > 0) {
                        mThisView.findViewById(R.id.layoutSpayYesContainer).setVisibility(View.VISIBLE);
                        mThisView.findViewById(R.id.layoutSpayNoContainer).setVisibility(View.GONE);
                    } else {
                        mThisView.findViewById(R.id.layoutSpayYesContainer).setVisibility(View.GONE);
                        mThisView.findViewById(R.id.layoutSpayNoContainer).setVisibility(View.VISIBLE);
                    }
                }
            });
        } catch (Exception ex){}
    }

    /**
     * initCashReceipt runs here because it needs mImageViewCashCheck, which is assigned just
     * above.
     */
    private void initView() {
        textViewSsomSi = mThisView.findViewById(R.id.textViewSsomSi);
        mImageViewCashCheck = mThisView.findViewById(R.id.imageViewCashCheck);
        mSViewPager = mThisView.findViewById(R.id.viewPager);
        initCashReceipt();
        layoutDotContainer = mThisView.findViewById(R.id.layoutDotContainer);
    }

    /**
     * Formats the rate with at most one decimal, so 3.0 shows as "3" and 2.5 as "2.5"; a null
     * argument leaves the text as it is.
     */
    public void setSpayInput(Float percent) {
        if (percent != null) {
            DecimalFormat df = new DecimalFormat("#.#");
            textViewSsomSi.setText(df.format(percent) + "% 추가 적립");
        }
    }

    /**
     * Returns early without touching the pager when the fragment is detached or the list is null
     * or empty.
     */
    private void setSPayAdapter() {
        if (mFragment == null) return;
        if (mFragment.getActivity() == null) return;
        if (mSPayInfoList == null || mSPayInfoList.size() == 0) return;
        mFragment.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Old dots are cleared first, so a second call rebuilds the indicators rather than
                // adding to them.
                if ( layoutDotContainer.getChildCount() != 0 ) {
                    layoutDotContainer.removeAllViews();
                }
                // The adapter uses the fragment's parent FragmentManager and the list reference as
                // it is now.
                mSsiViewPagerAdapter = new SomSsiViewPagerAdapter(mFragment.getParentFragmentManager(), mSPayInfoList);
                mSViewPager.setAdapter(mSsiViewPagerAdapter);
                DisplayHelper.pxFromDp(getContext(), 50);
                // Side padding is 45/360 of the device width, so neighbouring pages peek in; on a
                // 1080 px wide screen that gives 135 px on each side.
                int padding = (DisplayHelper.getDeviceWidth(getContext()) * 45) / 360;
                mSViewPager.setPadding(padding, 0, padding, 0);
                // Both the pager and mCurrentBannerPos are reset to page 0, so the first dot is
                // the selected one after a rebuild.
                mSViewPager.setCurrentItem(0);
                mCurrentBannerPos = 0;
                int dpSize = DisplayHelper.pxFromDp(getContext(), 5);
                LinearLayout.LayoutParams minidotparam = new LinearLayout.LayoutParams(dpSize, dpSize);
                // The loop runs size + 1 times, so a list of 3 entries produces 4 dots.
                for (int i = 0; i < mSPayInfoList.size() + 1; i++) {
                    View miniView = new View(mContext);
                    miniView.setBackgroundResource(R.drawable.selector_minidot);
                    miniView.setSelected(i == mCurrentBannerPos);
                    // One LayoutParams object is shared by every dot, each with a 5 dp square size
                    // and a 6 dp right margin.
                    minidotparam.rightMargin = DisplayHelper.pxFromDp(mContext, 6);

                    layoutDotContainer.addView(miniView, minidotparam);
                }

                // The dot highlight follows the selected page through setSelectMinidot, and
                // mCurrentBannerPos tracks that page.
                mSViewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                    }

                    @Override
                    public void onPageSelected(int position) {
                        mCurrentBannerPos = position;
                        setSelectMinidot(position);
                    }

                    @Override
                    public void onPageScrollStateChanged(int state) {

                    }
                });
            }
        });
    }

    /**
     * Index of the page last selected in the pager; it is reset to 0 whenever the adapter is
     * rebuilt.
     */
    private int mCurrentBannerPos;

    /**
     * Clears every dot and then selects the one at current; if no dot exists at current, the loop
     * guard skips the clearing and nothing changes.
     */
    public void setSelectMinidot(int current) {
        int total = layoutDotContainer.getChildCount();

        for (int i = 0; i < total; i++) {
            if (layoutDotContainer.getChildAt(current) != null) {
                layoutDotContainer.getChildAt(i).setSelected(false);
            }
        }

        if (layoutDotContainer.getChildAt(current) != null) {
            layoutDotContainer.getChildAt(current).setSelected(true);
        }
    }

    /**
     * Called with (mSelectType, mSelectSubType) after every payment-radio click, including forced
     * and restored ones.
     */
    public void setPaymentClickListener(OnCompleteListenerParam listenerParam) {
        mOnCompleteListenerParam = listenerParam;
    }

    /**
     * All handled views share this class's onClick, which dispatches on view id.
     */
    private void setListener() {
        mThisView.findViewById(R.id.radioSsomSsiPay).setOnClickListener(this);
        mThisView.findViewById(R.id.radioCreditCard).setOnClickListener(this);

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
     * A true argument blocks radioVirtualAccount; see mbBlockClick.
     */
    public void setVituralEnable(boolean enable) {
        mbBlockClick = enable;
    }

    /**
     * Restores a saved selection string: a length-3 or length-4 "type:sub" value such as "1:3"
     * sets type 1 and sub-type 3; any other non-empty value sets only the type, to 4, and only
     * when it is "4"; null resets the type to 0. Each path then redraws through drawPaymentType.
     */
    public void setSaveStateValue(String value) {
        if (value != null) {
            if (value.length() == 0) {
                mSelectType = Integer.parseInt(value);
                mSelectSubType = -1;
                drawPaymentType();
            } else if (value.length() == 3) {
                String[] split = value.split(":");
                mSelectType = Integer.parseInt(split[0]);
                mSelectSubType = Integer.parseInt(split[1]);
                drawPaymentType();
            } else if (value.length() == 4) {
                String[] split = value.split(":");
                mSelectType = Integer.parseInt(split[0]);
                mSelectSubType = Integer.parseInt(split[1]);
                drawPaymentType();
            } else {
                // Any other text leaves mSelectType as it was, unless it is exactly "4".
                if ("4".equalsIgnoreCase(value)) {
                    mSelectType = 4;
                }
                drawPaymentType();
            }
        } else {
            // mSelectSubType is left unchanged here, so a sub-type from an earlier call carries
            // over.
            mSelectType = 0;
            drawPaymentType();
        }
    }

    /**
     * Reapplies mSelectType by clicking the matching radio, which also notifies the listener.
     */
    private void drawPaymentType() {
        int[] tags = {R.id.radioSsomSsiPay, R.id.radioCreditCard};
        // Only indices 0 and 1 have a radio, so any other type, or a sub-type above 5, falls back
        // to 0 before the array is indexed; for example type 4 becomes 0.
        if (mSelectType < 0 || mSelectType >= tags.length || mSelectSubType > 5) {
            mSelectType = 0;
        }
        mThisView.findViewById(tags[mSelectType]).performClick();

        if (mSelectType == 2 || mSelectType == 3 || mSelectType == 4) {
            mThisView.findViewById(R.id.layoutPaymentType2).setVisibility(VISIBLE);
        }
    }

    /**
     * Restyles the two payment radios and shows or hides the dependent sections for the clicked
     * id; mSelectType is updated from the chosen view's tag.
     */
    private void resetPayTypeRadioGroup(int viewId) {
        paymentType = viewId;
        int on = ContextCompat.getColor(mContext, R.color.colorAccent);
        int off = ContextCompat.getColor(mContext, R.color.color_black_1);
        Typeface typefaceBold = Typeface.DEFAULT_BOLD;
        Typeface typefaceNormal = Typeface.DEFAULT;

        int[] tags = {R.id.radioSsomSsiPay, R.id.radioCreditCard};

        // This return comes before any restyling, so a blocked virtual-account click keeps the
        // previous selection, and onClick still passes that selection to the listener.
        if (mbBlockClick && viewId == R.id.radioVirtualAccount) {
            Toast.makeText(mFragment.getActivity(), "지원하지 않는 결제 수단입니다. 다른결제 수단을 선택해 주세요", Toast.LENGTH_LONG).show();
            return;
        }

        // A radio can be a plain TextView, styled directly, or a RelativeLayout whose first child
        // is a LinearLayout with the label TextView at index 0; other view types are left
        // unstyled.
        for (int i = 0; i < 2; i++) {
            View view = mThisView.findViewById(tags[i]);
            View child;
            if (view.getId() == viewId) {
                // The tag must be an integer string, or parseInt throws; it sets the index that
                // getPaymentType reads.
                mSelectType = Integer.parseInt(view.getTag().toString());
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(on);
                    textView.setTypeface(typefaceBold);
                    view.setBackgroundResource(R.drawable.shape_border_payment_way_red_5);
                } else if (view instanceof RelativeLayout) {
                    child = ((RelativeLayout) view).getChildAt(0);
                    child.setBackgroundResource(R.drawable.shape_border_payment_way_red_5);
                    TextView textView = (TextView) ((LinearLayout) child).getChildAt(0);
                    textView.setTextColor(on);
                    textView.setTypeface(typefaceBold);
                }

            } else {
                if (view instanceof TextView) {
                    TextView textView = (TextView) view;
                    textView.setTextColor(off);
                    textView.setTypeface(typefaceNormal);
                    view.setBackgroundResource(R.drawable.shape_border_payment_way_gray_5);
                } else if (view instanceof RelativeLayout) {
                    child = ((RelativeLayout) view).getChildAt(0);
                    child.setBackgroundResource(R.drawable.shape_border_payment_way_gray_5);
                    TextView textView = (TextView) ((LinearLayout) child).getChildAt(0);
                    textView.setTextColor(off);
                    textView.setTypeface(typefaceNormal);
                }
            }
        }

        // 결제 수단 2[ 간편결제 ]
        if (viewId == R.id.radioEasyPay || viewId == R.id.radioCellPhoneMicroPay || viewId == R.id.radioVirtualAccount) {
            // The secondary easy-payment row is visible only for the easy-pay, phone-micropay or
            // virtual-account ids.
            mThisView.findViewById(R.id.layoutPaymentType2).setVisibility(VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutPaymentType2).setVisibility(GONE);
        }

        // 현금영수증, 결제 카드 목록
        if (viewId == R.id.radioVirtualAccount || viewId == R.id.radioSsomSsiPay) {
            // The cash-receipt block shows for both the saved-payment and virtual-account choices,
            // but the card carousel shows only for the saved-payment one.
            if (viewId == R.id.radioSsomSsiPay) {
                mThisView.findViewById(R.id.layoutViewPagerContainer).setVisibility(View.VISIBLE);
            } else {
                mThisView.findViewById(R.id.layoutViewPagerContainer).setVisibility(View.GONE);
            }
            mThisView.findViewById(R.id.layoutCashReceiptContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutCashReceiptContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutViewPagerContainer).setVisibility(View.GONE);
        }

        // The bottom container shows only while the credit-card radio is selected.
        if (viewId == R.id.radioCreditCard) {
            mThisView.findViewById(R.id.viewBottomContainer).setVisibility(VISIBLE);
        } else {
            mThisView.findViewById(R.id.viewBottomContainer).setVisibility(GONE);
        }
    }

    /**
     * Sets up the receipt UI from the saved Pref string "number:type"; for example "12345:B" fills
     * the field with 12345 and selects the second type.
     */
    private void initCashReceipt() {
        String value = (String) Pref.load(getContext(), "KEY_STR_CASH_RECEIPT");
        ImageView imageViewAgree = mThisView.findViewById(R.id.imageViewAgree);
        ImageView imageViewNotAgree = mThisView.findViewById(R.id.imageViewNotAgree);
        // A saved value means the user agreed earlier, so agreement is restored and the summary
        // container is shown in place of the entry form.
        if (value != null) {
            mImageViewCashCheck.setSelected(true);
            mbCashAgree = true;
            setCashReceiptChangeUI(false);
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);

            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(View.GONE);

            // A value without a ':' stops here after setting the agree state, so mCashSelectType
            // stays null and the getters return null.
            String[] split = value.split(":");
            if (split.length < 2) {
                return;
            }

            String type = split[1];
            TextView textViewCashType = mThisView.findViewById(R.id.textViewCashType);

            EditText editPrivate = mThisView.findViewById(R.id.editPrivateCashReceipt);
            // Only "P" (any case) picks the first type; every other suffix falls through to "B".
            if (type != null && type.equalsIgnoreCase("P")) {
                visibleCashPrivateAndBusiness(true);
                editPrivate.setText(split[0]);
                textViewCashType.setText(split[0] + " (개인소득공제용)");
            } else {
                visibleCashPrivateAndBusiness(false);
                editPrivate.setText(split[0]);
                textViewCashType.setText(split[0] + " (사업자소득공제용)");
            }
        } else {
            // With nothing saved, the auto-save check still starts selected and both receipt
            // containers are hidden.
            mbCashAgree = false;
            mImageViewCashCheck.setSelected(true);
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);

            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Handles the agree or disagree choice: agreeing shows the saved summary if a value exists and
     * the empty entry form otherwise, while disagreeing hides both.
     */
    private void changeCashReceipt(boolean visible) {
        String value = (String) Pref.load(getContext(), "KEY_STR_CASH_RECEIPT");
        ImageView imageViewAgree = mThisView.findViewById(R.id.imageViewAgree);
        ImageView imageViewNotAgree = mThisView.findViewById(R.id.imageViewNotAgree);

        if (visible) {
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);

            // Same restore as initCashReceipt, so the user sees the stored number rather than an
            // empty form.
            if (value != null) {
                setCashReceiptChangeUI(false);
                mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(View.GONE);

                String[] split = value.split(":");
                if (split.length < 2) {
                    return;
                }

                String type = split[1];
                TextView textViewCashType = mThisView.findViewById(R.id.textViewCashType);

                EditText editPrivate = mThisView.findViewById(R.id.editPrivateCashReceipt);
                if (type != null && type.equalsIgnoreCase("P")) {
                    visibleCashPrivateAndBusiness(true);
                    editPrivate.setText(split[0]);
                    textViewCashType.setText(split[0] + " (개인소득공제용)");
                } else {
                    visibleCashPrivateAndBusiness(false);
                    editPrivate.setText(split[0]);
                    textViewCashType.setText(split[0] + " (사업자소득공제용)");
                }
            } else {
                // Without a saved value, the form defaults to the "P" type, which also sets
                // mCashSelectType to "P".
                visibleCashPrivateAndBusiness(true);
                mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(View.VISIBLE);
            }
        } else {
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);

            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Switches only the agree and disagree radio images; declining also clears mCashSelectType, so
     * both receipt getters then return null.
     */
    private void setCashReceipt(boolean visible) {
        ImageView imageViewAgree = mThisView.findViewById(R.id.imageViewAgree);
        ImageView imageViewNotAgree = mThisView.findViewById(R.id.imageViewNotAgree);

        if (visible) {
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
        } else {
            mCashSelectType = null;
            imageViewAgree.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            imageViewNotAgree.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
        }
    }

    /**
     * true shows the entry form for changing the number; false shows the saved summary instead.
     */
    private void setCashReceiptChangeUI(boolean visible) {
        if (visible) {
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutCashReceiptAgreeContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutCashReceiptChangeContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Persists the receipt only when the user has agreed and the auto-save check is selected,
     * storing "text:P" or "text:B"; with no type chosen nothing is written, and otherwise the key
     * is saved as null.
     */
    public void setCashReceiptPref() {
        if (mbCashAgree && mImageViewCashCheck.isSelected()) {
            EditText editText = mThisView.findViewById(R.id.editPrivateCashReceipt);
            if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("P")) {
                Pref.save(getContext(), "KEY_STR_CASH_RECEIPT", editText.getText().toString() + ":P");
            } else if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("B")) {
                Pref.save(getContext(), "KEY_STR_CASH_RECEIPT", editText.getText().toString() + ":B");
            }
        } else {
            Pref.save(getContext(), "KEY_STR_CASH_RECEIPT", null);
        }
    }

    /**
     * Selects the P or B receipt type, sets mCashSelectType to match and shows the number field
     * for both choices.
     */
    private void visibleCashPrivateAndBusiness(boolean privateCash) {
        ImageView imageViewPrivate = mThisView.findViewById(R.id.imageViewPrivate);
        ImageView imageViewBusiness = mThisView.findViewById(R.id.imageViewBusiness);
        EditText editText = mThisView.findViewById(R.id.editPrivateCashReceipt);

        if (privateCash) {
            // The hint changes only while the field is empty, so a typed or restored number is
            // kept when the type is switched.
            if (editText.getText().toString().isEmpty()) {
                editText.setHint("핸드폰번호를 입력해주세요.");
            }
            mCashSelectType = "P";
            imageViewPrivate.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            imageViewBusiness.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            mThisView.findViewById(R.id.layoutPrivateEditContainer).setVisibility(View.VISIBLE);
        } else {
            if (editText.getText().toString().isEmpty()) {
                editText.setHint("사업자번호를 입력해주세요.");
            }
            mCashSelectType = "B";
            imageViewPrivate.setBackgroundResource(R.mipmap.radio_btn_outline_gray_off);
            imageViewBusiness.setBackgroundResource(R.mipmap.radio_btn_outline_pink_on);
            mThisView.findViewById(R.id.layoutPrivateEditContainer).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Toggles the auto-save check, whose state is read by setCashReceiptPref and
     * isAutoSaveTaxNumber, and swaps its image to match.
     */
    private void toggleCashCheck() {
        boolean selected = mImageViewCashCheck.isSelected();
        mImageViewCashCheck.setSelected(!selected);
        if (mImageViewCashCheck.isSelected()) {
            mImageViewCashCheck.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
        } else {
            mImageViewCashCheck.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
        }

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            // The card helper popup is registered with this listener when it is opened, so tapping
            // it lands here and hides it.
            case R.id.layoutCardHelperPopup:
                v.setVisibility(GONE);
                break;
            case R.id.radioSsomSsiPay:
            case R.id.radioCreditCard:
            case R.id.radioVirtualAccount:
            case R.id.radioEasyPay:
            case R.id.radioCellPhoneMicroPay:
                // radioVirtualAccount, radioEasyPay and radioCellPhoneMicroPay are not registered
                // in setListener, so these cases run only if another caller attaches this listener
                // to them.
                resetPayTypeRadioGroup(id);
                // Reports the selection after restyling, so the listener sees the updated
                // mSelectType.
                if (mOnCompleteListenerParam != null) mOnCompleteListenerParam.onComplete(mSelectType, mSelectSubType);
                break;

            case R.id.textViewChangeCashReceipt:
                setCashReceiptChangeUI(true);
                break;

            // mbCashAgree is set before the UI updates, and changeCashReceipt then restores the
            // saved value or opens the empty form.
            case R.id.layoutAgreeContainer:
                mbCashAgree = true;
                setCashReceipt(true);
                changeCashReceipt(true);
                break;

            case R.id.layoutNotAgreeContainer:
                mbCashAgree = false;
                setCashReceipt(false);
                changeCashReceipt(false);
                break;

            // The receipt help popup hides itself on tap through its own anonymous listener.
            case R.id.imageviewCacheHelper:
                View view = mThisView.findViewById(R.id.layoutHelperCachePopup);
                view.setVisibility(View.VISIBLE);
                view.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        view.setVisibility(View.GONE);
                    }
                });
                break;
            case R.id.layoutPrivateContainer:
                visibleCashPrivateAndBusiness(true);
                break;
            case R.id.layoutBusinessContainer:
                visibleCashPrivateAndBusiness(false);
                break;
            case R.id.layoutCashSaveContainer:
                toggleCashCheck();
                break;

            case R.id.layoutSPayCardHelperContainer: {
                View layoutCardHelperPopup = mThisView.findViewById(R.id.layoutCardHelperPopup);
                layoutCardHelperPopup.setVisibility(View.VISIBLE);
                // Reusing this listener sends the popup's tap to the layoutCardHelperPopup case,
                // which hides it.
                layoutCardHelperPopup.setOnClickListener(this);
                break;
            }

            // Starts from the activity with request code 101, so the result is delivered to the
            // activity's onActivityResult rather than to the fragment's.
            case R.id.layoutSPayAccountAddContainer: {
                int spayType = 1;
                mSPayType = spayType;
                Intent intent = new Intent(getContext(), SpaySimpleAccountAddActivity.class);
                mFragment.getActivity().startActivityForResult(intent, 101);
                break;
            }
            // Uses the same request code 101 as the account flow; mSPayType, set to 0 here, tells
            // the two apart.
            case R.id.layoutSPayCardAddContainer: {
                int spayType = 0;
                mSPayType = spayType;
                SingleFragmentActivity.startSomSsiAddActivity(mFragment.getActivity(), 101);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Type 0 maps to "9", 1 to "0", 3 to "1", 4 to "2"; type 2 uses the sub-type, so sub-type 3
     * gives "6".
     */
    public String getPaymentType() {
        // 선택된 결제 수단을 결제 코드로 변환
        if ( mSelectType == 0 ) {
            return "9";
        } else if ( mSelectType == 1 ) {
            return  "0";
        } else if ( mSelectType == 2 ) {
            // Sub-types 0 to 5 map to "7","4","3","6","5","8" in that order; any other sub-type
            // falls through to null.
            if (mSelectSubType == 0) {
                return "7";
            } else if (mSelectSubType == 1) {
                return  "4";
            } else if (mSelectSubType == 2) {
                return "3";
            } else if (mSelectSubType == 3) {
                return "6";
            } else if (mSelectSubType == 4) {
                return "5";
            } else if (mSelectSubType == 5) {
                return "8";
            }
        } else if (mSelectType == 3) {
            return "1";
        } else if (mSelectType == 4) {
            return "2";
        }

        // Reached when the type or sub-type matches none of the cases above.
        return null;
    }

    /**
     * Stores the list, switches the containers and rebuilds the pager and dots, with both steps
     * posted to the UI thread.
     */
    public void setPayInfoList(List<SPayInfo> list) {
        mSPayInfoList = list;
        checkSPay();

        // Does nothing for a null or empty list, so the pager keeps any adapter from an earlier
        // call.
        setSPayAdapter();
    }

    /**
     * Returns the saved-payment index for the page currently shown, or null when no list has been
     * set.
     */
    public Long getPaymentIdx() {
        if (mSPayInfoList == null) return null;

        int currentIdx = mSViewPager.getCurrentItem();

        // Any pager position at or past the list size yields null rather than an index error.
        if (currentIdx >= mSPayInfoList.size()) return null;

        return mSPayInfoList.get(currentIdx).sPayIdx;
    }

    /**
     * Same lookup as getPaymentIdx, returning the entry's type field.
     */
    public String getSomSsiType() {
        if (mSPayInfoList == null) return null;
        int currentIdx = mSViewPager.getCurrentItem();
        if (currentIdx >= mSPayInfoList.size()) return null;
        return mSPayInfoList.get(currentIdx).type;
    }

    /**
     * Turns the internal P or B into "p" or "c", and returns null when no type is chosen.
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
     * Returns the field text only while a P or B type is set, so after a decline the entered text
     * is not returned.
     */
    public String getCashReceiptNumber() {
        EditText editText = mThisView.findViewById(R.id.editPrivateCashReceipt);
        if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("P")) {
            return editText.getText().toString();
        } else if (mCashSelectType != null && mCashSelectType.equalsIgnoreCase("B")) {
            return editText.getText().toString();
        }

        return null;
    }

    /**
     * Returns false before the check view exists, and otherwise its selected state.
     */
    public boolean isAutoSaveTaxNumber() {
        if (mImageViewCashCheck == null) return false;
        return mImageViewCashCheck.isSelected();
    }
}
