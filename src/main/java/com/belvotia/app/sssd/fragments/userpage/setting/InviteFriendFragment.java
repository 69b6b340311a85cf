/*
 * Loads and shows the user's invite information: the recommend code, the invited count, a banner
 * image and a list of notice lines from the server. onResume decides whether to load. The first
 * resume loads only when Util.isLogin passes. Later resumes finish the activity if no user id is
 * stored, and otherwise reload. The reply arrives on a Handler that fills the views and rebuilds
 * the notice list. The share button opens a share dialog with whatever code the text view holds,
 * and the close button goes back.
 */
package com.belvotia.app.sssd.fragments.userpage.setting;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

public class InviteFriendFragment extends BaseFragment implements View.OnClickListener {

	private LinearLayout mFirstWordContainer, mStampContainer;
    private View mThisView;

    TextView textViewMYRecommendCode;
    TextView textViewNumberOf;
    TextView textViewPoint;
    TextView textViewRemainBenefit;
    TextView textViewAddBenefitCount;
    TextView textViewFirstPaymentNumberOf;

    /**
     * False until the first onResume and true from then on, so every later resume takes the
     * user-id check instead of the login check.
     */
    private boolean isLoginChecked = false;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_invite_friend, container, false);

        rootView.findViewById(R.id.btnInviteShare).setOnClickListener(this);
        rootView.findViewById(R.id.layoutBtnClose).setOnClickListener(this);

        textViewNumberOf = rootView.findViewById(R.id.textViewNumberOf);
        textViewMYRecommendCode = rootView.findViewById(R.id.textViewMYRecommendCode);

        // Kept so the response handler can find the image and the notice container after the view
        // is created.
        mThisView = rootView;
		return rootView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onResume() {
        super.onResume();

        if(isLoginChecked) {
            // 로그인 확인 후에도 사용자 정보가 없으면 화면을 종료
            if(UserInfoManager.getUserId(getActivity()) == null) {
                getActivity().finish();
            } else {
                sendReqInviteFriendInfo();
            }
        } else {
            isLoginChecked = true;

            // If this check fails, nothing is requested; the next resume then checks for a stored
            // user id.
            if(Util.isLogin(this) == true) {
                sendReqInviteFriendInfo();
            }
        }
    }

    /**
     * Shows the loading dialog, sends the stored user id, and handles the reply on a Handler bound
     * to the calling thread's looper, which is the main thread when called from onResume.
     */
    private void sendReqInviteFriendInfo() {
        showLoadingDlg();

        Request.ReqInviteFriendInfoType2 pkt = new Request.ReqInviteFriendInfoType2();

        pkt.userId = UserInfoManager.getUserId(getActivity());

        new SendRequest().send(ServerList.URL_APP_MAIN, pkt, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Dismissed for every reply, including one with a null payload.
                dismissLoadingDlg();

                // A null payload leaves the screen unchanged with no message; a non-null one is
                // assumed to be an InviteFriendInfoRes.
                if(msg.obj != null) {
                    Response.InviteFriendInfoRes response = (Response.InviteFriendInfoRes) msg.obj;

                    // Only "s" counts as success; any other result shows a one-button popup and
                    // leaves the fields as they were.
                    if(response.result.equals("s")) {
                        try {
                            textViewNumberOf.setText(response.numberOf + "명");
                            textViewMYRecommendCode.setText(response.code);

                            ImageView image = (ImageView) mThisView.findViewById(R.id.imgInvite);
                            LinearLayout.LayoutParams imageParams = (LinearLayout.LayoutParams) image.getLayoutParams();
                            imageParams.width = DisplayHelper.getDeviceWidth(getActivity());

                            // A missing thumbnail size defaults to 300 by 300, which is passed
                            // with the device width to compute the banner height.
                            int tWidth = (response.thumbWidth!=null)?response.thumbWidth.intValue():300;
                            int tHeight = (response.thumbHeight!=null)?response.thumbHeight.intValue():300;

                            imageParams.height = DisplayHelper.getResizeHeight(imageParams.width, tWidth, tHeight);

                            GlideWrapper.LoadImage(getActivity(), response.thumbUrl, image);

                            LinearLayout noticeContainer = (LinearLayout) mThisView.findViewById(R.id.layoutNoticeContainer);
                            // Cleared first because every resume reloads, and old notice rows
                            // would otherwise pile up.
                            noticeContainer.removeAllViews();

                            int color = getContext().getResources().getColor(R.color.color_black_1);

                            if(response.noticeList != null) {
                                // Each notice becomes a horizontal row: a dash TextView followed
                                // by the text, both at 13 dip with an 8 dp top margin.
                                for (int i = 0; i < response.noticeList.length; i++) {
                                    LinearLayout newLayout = new LinearLayout(getActivity());
                                    newLayout.setOrientation(LinearLayout.HORIZONTAL);

                                    TextView textView = new TextView(getActivity());
                                    TextView textDot = new TextView(getActivity());

                                    textView.setTextColor(color);
                                    textDot.setTextColor(color);

                                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
                                    textDot.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);

                                    textDot.setText("- ");
                                    textView.setText(response.noticeList[i]);

                                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    params.topMargin = DisplayHelper.pxFromDp(getActivity(), 8f);

                                    LinearLayout.LayoutParams paramsDot = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                                    paramsDot.topMargin = DisplayHelper.pxFromDp(getActivity(), 8f);

                                    newLayout.addView(textDot, paramsDot);
                                    newLayout.addView(textView, params);
                                    noticeContainer.addView(newLayout);
                                }
                            }
                        } catch (Exception e){
                            Log.e("InviteFriendFragment", "Failed to populate invite screen", e);
                        }
                    } else {
                        Const.showOneButtonPopup(getActivity(), getContext().getResources().getString(R.string.friend_invited_not_list_title)
                            , getContext().getResources().getString(R.string.friend_invited_not_list_msg));
                    }
                }

                // Returning false lets the Handler's own handleMessage run too, which does nothing
                // for a plain Handler.
                return false;
            }
        }));
    }

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnInviteShare:
                // Uses the code text as currently shown, so a tap before the reply arrives shares
                // the layout's initial text.
                InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_CODE, textViewMYRecommendCode.getText().toString(), -1).show(getChildFragmentManager(), null);

                Analytics.send(getContext(), null, new Bundle(), "mypage_invite_click2");
                break;
            case R.id.layoutBtnClose:
                goBack();
                break;
        }
	}
}
