/*
 * Fragment showing four agreement items that must all be checked before the next button acts,
 * after which it starts card or account registration depending on mType. Each tap on an item
 * container flips its selected state and adjusts mCheckCount, which drives the button color. For
 * cards it opens SomSsiCardActivity through the host and leaves. For accounts it asks the server
 * first, then runs the account web view and SomSsiPinActivity, and finally marks the host's result
 * OK. It registers as the host's back handler, so back shows the same cancel popup as the close
 * button.
 */
package com.belvotia.app.sssd.sspay.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

/**
 * 솜씨페이 카드 등록 약관 화면
 */
public class SomSsiCardTermsActivity extends BaseFragment implements View.OnClickListener, SingleFragmentActivity.OnBackPressedListener {

    private View mThisView;
    /**
     * These are mType values; TERMS_ACCOUNT also serves as the request code for the PIN step and
     * the card screen, and 101 is the request code used for the account web view.
     */
    public static final int TERMS_CARD = 101;
    public static final int TERMS_ACCOUNT = 102;

    /**
     * Set by newInstance and read back from the fragment arguments in onCreateView.
     */
    private int mType = -1;
    /**
     * Count of selected item containers; it starts at 0 with all four unchecked, and since there
     * are exactly four, the button is live only when the count exceeds 3.
     */
    private int mCheckCount = 0;

    public static SomSsiCardTermsActivity newInstance(int type) {
        SomSsiCardTermsActivity fragment = new SomSsiCardTermsActivity();
        // Set directly for immediate use and also stored in arguments, since only the arguments
        // are kept when the system recreates the fragment.
        fragment.mType = type;
        Bundle args = new Bundle();
        args.putInt("TYPE", type);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // When the TYPE key is absent, the current mType is kept, which is -1 unless newInstance
        // set it.
        if (getArguments() != null) mType = getArguments().getInt("TYPE", mType);
        mThisView = inflater.inflate(R.layout.activity_som_ssi_card_terms_layout, container, false);
        ((SingleFragmentActivity)getActivity()).setOnBackPressedListener(this);

        initView();
        setListener();
        setLayoutParams();
        setTitle();

        return mThisView;
    }

    private void setListener() {
        mThisView.findViewById(R.id.layoutClose).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutMoveElectronicUseTerm).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutMovePrivateAgree).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutMoveRegularPayemntTerm).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutMovePrivacy).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutElectronicUseTermContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutPrivateAgreeContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutRegularPayemntTermContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutPrivacyContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewNext).setOnClickListener(this::onClick);
    }

    private void setTitle() {
        TextView textViewTitle = mThisView.findViewById(R.id.textViewTitle);
        // Only TERMS_CARD gets the card title; TERMS_ACCOUNT and the unset -1 both show the
        // account title.
        textViewTitle.setText(mType == TERMS_CARD?"간편 카드 추가":"간편 계좌 추가");
    }

    private void setLayoutParams() {
        RelativeLayout layoutCardAddContainer = mThisView.findViewById(R.id.layoutCardAddContainer);

        // The cast requires the container's parent in the layout to be a LinearLayout; any other
        // parent throws ClassCastException here.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutCardAddContainer.getLayoutParams();
        layoutParams.width = DisplayHelper.getDeviceWidth(getActivity());
        // The height is computed from the device width by getResizeHeight with the 360 and 268
        // reference values.
        layoutParams.height = DisplayHelper.getResizeHeight(layoutParams.width, 360, 268);
        layoutCardAddContainer.setLayoutParams(layoutParams);
    }

    // 체크 박스 토글
    private void setRadioButton(Object view) {
        // Expects a RelativeLayout whose first child is the check ImageView; for any other view
        // onClick still flips the selected flag but the icon and count are left unchanged.
        if(view instanceof RelativeLayout) {
            RelativeLayout parent = (RelativeLayout) view;
            ImageView image = (ImageView) parent.getChildAt(0);

            // Reads the state onClick has just set, so the count moves with each toggle, e.g.
            // checking three items and then unchecking one leaves 2.
            if(parent.isSelected()) {
                image.setBackgroundResource(R.mipmap.check_box_circle_pink_on);
                mCheckCount++;
            } else {
                image.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off);
                mCheckCount--;
            }
            checkNextActivation();
        }
    }

    //다음버튼 활성화
    private void checkNextActivation() {
        if(mCheckCount > 3) {
            mThisView.findViewById(R.id.textViewNext).setBackgroundResource(R.drawable.shape_solid_red_5);
        } else {
            mThisView.findViewById(R.id.textViewNext).setBackgroundResource(R.drawable.shape_gray_box_solid_5);
        }
    }

    //등록된 계좌번호 유무 확인 코드
    private void requestCheckAccountPin() {
        Request.ReqGetLastRegistSPayIdx request = new Request.ReqGetLastRegistSPayIdx();
        request.userId = UserInfoManager.getUserId(getActivity());
        // The request carries only the user id; the handler runs when the reply arrives, possibly
        // after the fragment has left its activity, hence the null check before using any context.
        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (getActivity() == null) return;
                Response.SomSsiPayCardRegistRes res = (Response.SomSsiPayCardRegistRes) msg.obj;
                if(res != null) {
                    // A result of "s" in either case is success; the web view is started from the
                    // host with request 101, whose answer comes back through onActivityResult. Any
                    // other result shows the server message when one is given, and a null response
                    // is reported as an unstable network.
                    if(res.result.equalsIgnoreCase("s")) {
                        Intent intent = new Intent(getContext(), AccountAddWebViewActivity.class);
                        getActivity().startActivityForResult(intent, 101);
                    }else {
                        if(res.message != null) Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A successful web view (101) opens SomSsiPinActivity with PIN_TYPE 0 under TERMS_ACCOUNT,
        // and a successful PIN step sets the host result to OK and leaves; failed or canceled
        // results leave the user on the terms.
        switch (requestCode) {
            case 101: {
                if(resultCode == Activity.RESULT_OK) {
                    Intent intent1 = new Intent(getContext(), SomSsiPinActivity.class);
                    intent1.putExtra("PIN_TYPE", 0);
                    getActivity().startActivityForResult(intent1, TERMS_ACCOUNT);
                }
                break;
            }
            case TERMS_ACCOUNT: {
                if(resultCode == Activity.RESULT_OK) {
                    getActivity().setResult(Activity.RESULT_OK);
                    goBack();
                }
                break;
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        showExitPopup();
    }

    private void showExitPopup() {
        CommonCenterPopup dialog = new CommonCenterPopup(getActivity());
        dialog.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        dialog.setDescription("작성중인 정보가 모두 삭제 됩니다 :(\n" +
                "솜씨페이 등록을 취소할까요?");
        dialog.setGravity(Gravity.CENTER);
        dialog.setLeftButtonName("아니오");
        dialog.setRightButtonName("네");
        dialog.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                goBack();
            }
        });
        dialog.show();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutClose:
                showExitPopup();
                break;

            case R.id.layoutElectronicUseTermContainer:
            case R.id.layoutPrivateAgreeContainer:
            case R.id.layoutRegularPayemntTermContainer:
            case R.id.layoutPrivacyContainer:
                // The flag is flipped first so setRadioButton reads the new state; reversing these
                // two steps would count every toggle the wrong way.
                boolean isSel = !view.isSelected();
                view.setSelected(isSel);
                setRadioButton(view);
                break;

            // The four link rows only open a terms page in WebViewActivity, chosen by type index,
            // and never change the check state.
            case R.id.layoutMoveElectronicUseTerm: {
                Intent intentTerm = new Intent(getContext(), WebViewActivity.class);
                intentTerm.putExtra("ARG_TYPE_IDX", WebViewActivity.SPAY_FINTECH_TERMS);
                startActivity(intentTerm);
                break;
            }
            case R.id.layoutMovePrivacy: {
                Intent intentPrivacy = new Intent(getContext(), WebViewActivity.class);
                intentPrivacy.putExtra("ARG_TYPE_IDX", WebViewActivity.SPAY_PRIVACY);
                startActivity(intentPrivacy);
                break;
            }
            case R.id.layoutMovePrivateAgree: {
                Intent intentPrivacy = new Intent(getContext(), WebViewActivity.class);
                intentPrivacy.putExtra("ARG_TYPE_IDX", WebViewActivity.SPAY_PRIVACY_CONSIGNMENT);
                startActivity(intentPrivacy);
                break;
            }
            case R.id.layoutMoveRegularPayemntTerm: {
                Intent intentPrivacy = new Intent(getContext(), WebViewActivity.class);
                intentPrivacy.putExtra("ARG_TYPE_IDX", WebViewActivity.SPAY_CARD_REGULAR_TERM);
                startActivity(intentPrivacy);
                break;
            }
            case R.id.textViewNext:
                // Taps are ignored until all four items are checked.
                if(mCheckCount > 3) {
                    if(mType == TERMS_ACCOUNT) {
                        requestCheckAccountPin();
                    } else {
                        // The card screen is started through the host with request TERMS_ACCOUNT,
                        // and this fragment then leaves at once.
                        Intent intent = new Intent(getContext(), SomSsiCardActivity.class);
                        getActivity().startActivityForResult(intent, TERMS_ACCOUNT);
                        goBack();
                    }
                }
                break;
        }
    }

    private void initView() {
    }
}
