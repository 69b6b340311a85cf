/*
 * Builds one pager page, either the add page or a filled payment card, with widths scaled from the
 * device width. onCreateView inflates the layout, then runs initView, setListener and setCardInfo
 * in that order. initView picks which container shows and sets the default card drawable, and
 * setCardInfo then fills and colours the card from mSPayInfo. Taps on the two insert areas check
 * login and then open the matching add screen.
 */
package com.belvotia.app.sssd.sspay.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.sspay.activity.SpaySimpleAccountAddActivity;
import com.belvotia.app.sssd.utils.ImageHelper;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.SPayInfo;

/**
 * One pager page. mType chooses the layout: the add page or a filled card. mSPayInfo is null on
 * the add page. Both are also kept in the arguments, from which they are read back when the
 * fragment is recreated.
 */
public class SomSsiCardFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private int mType;
    private SPayInfo mSPayInfo;
    /**
     * initView handles only these two values; any other mType leaves both containers as inflated.
     */
    public static final int SOM_SSI_CARD_DEFAULT = 100;
    public static final int SOM_SSI_CARD_ADD = 101;


    /**
     * Sets the fields for immediate use and also copies both into the arguments Bundle. sPayInfo
     * may be null, as it is for the add page.
     */
    public static SomSsiCardFragment newInstance(SPayInfo sPayInfo, int type){
        SomSsiCardFragment fragment = new SomSsiCardFragment();
        fragment.mType = type;
        fragment.mSPayInfo = sPayInfo;
        Bundle args = new Bundle();
        args.putInt("SOM_SSI_CARD_TYPE", type);
        args.putSerializable("SOM_SSI_CARD_INFO", sPayInfo);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // After the system recreates the fragment the fields hold defaults while the arguments
        // survive, so type and info are read back from them.
        if (savedInstanceState != null) {
            mType = getArguments().getInt("SOM_SSI_CARD_TYPE");
            mSPayInfo = (SPayInfo) getArguments().getSerializable("SOM_SSI_CARD_INFO");
        }
        mThisView = inflater.inflate(R.layout.fragment_somssi_card_layout, container, false);
        initView();
        setListener();
        setCardInfo();
        return mThisView;
    }

    private void setCardInfo(){
        // The add page has no info, so it keeps only what initView set up.
        if(mSPayInfo == null) return;

        RelativeLayout layoutCardContainer = (RelativeLayout)
            mThisView.findViewById(R.id.layoutCardContainer);
        RelativeLayout layoutParentContainer = (RelativeLayout)
            mThisView.findViewById(R.id.layoutParentContainer);
        TextView textViewCardNumber = (TextView)
            mThisView.findViewById(R.id.textViewCardNumber);
        TextView textViewBankName = (TextView)
            mThisView.findViewById(R.id.textViewBankName);
        TextView textViewCheckBankMsg = (TextView)
            mThisView.findViewById(R.id.textViewCheckBankMsg);
        TextView textViewCheckBankDes = (TextView)
            mThisView.findViewById(R.id.textViewCheckBankDes);
        TextView textViewCardType = (TextView)
            mThisView.findViewById(R.id.textViewCardType);

        // Card Type
        if(mSPayInfo != null && mSPayInfo.type.equalsIgnoreCase("bank")){
            // type is matched ignoring case, so "BANK" also picks this label; a type other than
            // bank or card leaves the label as inflated.
            textViewCardType.setText("계좌번호");
        } else if (mSPayInfo != null && mSPayInfo.type.equalsIgnoreCase("card")){
            textViewCardType.setText("카드번호");
        }

        // Each text is set only when its value is non-null, so a missing value keeps the layout's
        // default text.
        if(mSPayInfo.title != null) {
            textViewBankName.setText(mSPayInfo.title);
        }

        if(mSPayInfo.number != null) {
            textViewCardNumber.setText(mSPayInfo.number);
        }

        if(mSPayInfo.bgColorCode != null) {
            ImageHelper.setBackgroundColor(layoutCardContainer, "#"+mSPayInfo.bgColorCode);
        }

        // Codes are stored without '#', which is prefixed here; Color.parseColor accepts only
        // #RRGGBB or #AARRGGBB and throws IllegalArgumentException otherwise.
        if(mSPayInfo.fontColor != null) {
            textViewBankName.setTextColor(Color.parseColor("#" + mSPayInfo.fontColor));
            textViewCardNumber.setTextColor(Color.parseColor("#" + mSPayInfo.fontColor));
        }

        if(mSPayInfo.centerMsg != null){
            textViewCheckBankMsg.setText(mSPayInfo.centerMsg);
        }

        if(mSPayInfo.centerDesc != null){
            textViewCheckBankDes.setText(mSPayInfo.centerDesc);
        }

        // The box is shown when at least one of its two texts exists; with neither it keeps its
        // inflated visibility.
        if(mSPayInfo.centerMsg != null
                || mSPayInfo.centerDesc != null){
            View layoutCheckBankContainer =
                    mThisView.findViewById(R.id.layoutCheckBankContainer);
            layoutCheckBankContainer.setVisibility(View.VISIBLE);
        }

        // Gap is 45/360 of the device width: on a 1080-pixel screen, 1080 * 45 / 360 = 135.
        // Multiplying before dividing keeps integer precision.
        int centerGap = (DisplayHelper.getDeviceWidth(getContext()) * 45) / 360;

        LinearLayout layoutAccountInsertContainer =
                (LinearLayout)mThisView.findViewById(R.id.layoutAccountInsertContainer);

        LinearLayout.LayoutParams accountParams =
                (LinearLayout.LayoutParams)layoutAccountInsertContainer.getLayoutParams();
        // Only the account area's right margin and the card area's left margin change;
        // setLayoutParams applies the edited params.
        accountParams.rightMargin = centerGap;

        layoutAccountInsertContainer.setLayoutParams(accountParams);


        LinearLayout layoutCardInsertContainer =
                (LinearLayout)mThisView.findViewById(R.id.layoutCardInsertContainer);

        LinearLayout.LayoutParams cardParams =
                (LinearLayout.LayoutParams)layoutCardInsertContainer.getLayoutParams();
        cardParams.leftMargin = centerGap;

        layoutCardInsertContainer.setLayoutParams(cardParams);

    }

    private void initView() {
        RelativeLayout layoutCardContainer = (RelativeLayout)
                mThisView.findViewById(R.id.layoutCardContainer);
        RelativeLayout layoutParentContainer = (RelativeLayout)
                mThisView.findViewById(R.id.layoutParentContainer);
        RelativeLayout layoutCardAddContainer = (RelativeLayout)
                mThisView.findViewById(R.id.layoutCardAddContainer);

        if(mType == SOM_SSI_CARD_ADD){
            layoutCardAddContainer.setVisibility(View.VISIBLE);
            layoutParentContainer.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    layoutCardAddContainer.getLayoutParams();
            // Page width is 260/360 of the device width, e.g. 1080 * 260 / 360 = 780 pixels; the
            // card branch below uses the same ratio.
            params.width = DisplayHelper.getDeviceWidth(getContext()) * 260 / 360;

            layoutCardAddContainer.setLayoutParams(params);

        } else if (mType == SOM_SSI_CARD_DEFAULT){
            layoutCardAddContainer.setVisibility(View.GONE);
            layoutParentContainer.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)
                    layoutParentContainer.getLayoutParams();
            params.width = DisplayHelper.getDeviceWidth(getContext()) * 260 / 360;

            layoutParentContainer.setLayoutParams(params);

            // Set before setCardInfo runs, so a bgColorCode applied there comes after this
            // drawable.
            layoutCardContainer.setBackgroundResource(R.drawable.shape_solid_card_color);
        }
    }

    private void setListener() {
        // Only the two insert areas get listeners; onClick tells them apart by view id.
        mThisView.findViewById(R.id.layoutAccountInsertContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutCardInsertContainer).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.layoutAccountInsertContainer:{
                // Nothing opens unless Util.isLogin returns true for this fragment.
                if(!Util.isLogin(SomSsiCardFragment.this)) return;

                Intent intent = new Intent(getContext(), SpaySimpleAccountAddActivity.class);
                // Started through the host activity, so the result for request code 105 arrives in
                // that activity's onActivityResult rather than this fragment's.
                getActivity().startActivityForResult(intent, 105);
                break;
            }

            case R.id.layoutCardInsertContainer:{
                if(!Util.isLogin(SomSsiCardFragment.this)) return;
                SingleFragmentActivity.startSomSsiAddActivity(getActivity(), SOM_SSI_CARD_ADD);
                break;
            }
        }
    }
}
