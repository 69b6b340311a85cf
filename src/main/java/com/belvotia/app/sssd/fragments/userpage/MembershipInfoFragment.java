/*
 * Full-screen version of the membership list. onCreateView inflates the layout, binds the close
 * button to goBack and immediately requests the user's benefit info through the base class's
 * sendRequest. When the callback gets a reply whose result is "s", initUI appends one plain row
 * per benefit. A null reply or any other result shows a network-unstable toast and navigates back.
 * Unlike the dialog, the rows here keep the item layout's own margins and dividers.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.UserBenefitInfo;

public class MembershipInfoFragment extends BaseFragment {

	/**
	 * Root view kept for initUI, which runs later from the callback and looks up the container
	 * inside it.
	 */
	private View mThisView;

	public static MembershipInfoFragment newInstance() {
		MembershipInfoFragment frag = new MembershipInfoFragment();
		return frag;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.fragment_membership_info, container, false);
		mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goBack();
			}
		});
		// Started after the click listener is set but before the view is returned; rows are filled
		// in only once the reply arrives.
		loadDataFromServer();
		return mThisView;
	}

	private void loadDataFromServer() {
		Request.ReqUserBenefitInfo reqUserBenefitInfo = new Request.ReqUserBenefitInfo();
		sendRequest(ServerList.URL_APP_MAIN, reqUserBenefitInfo, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				// The reply object is expected to be a UserLevelInfoRes; a null object is treated
				// the same as a failed result.
				Response.UserLevelInfoRes userLevelInfoRes = (Response.UserLevelInfoRes) msg.obj;
				if (userLevelInfoRes != null) {
					if ("s".equals(userLevelInfoRes.result)) {
						initUI(userLevelInfoRes);
					}
					else {
						Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_unstable), Toast.LENGTH_LONG).show();
						// Leaving the screen on failure means the user is never left on an empty
						// list.
						goBack();
					}
				} else {
					Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.network_unstable), Toast.LENGTH_LONG).show();
					goBack();
				}
				return false;
			}
		}));
	}

	private void initUI(Response.UserLevelInfoRes userLevelInfoRes) {
		LinearLayout layoutMemberShipInfoContainer = mThisView.findViewById(R.id.layoutMemberShipInfoContainer);

		// Rows are appended in array order; an empty array leaves the container empty.
		for (UserBenefitInfo benefitInfo : userLevelInfoRes.userBenefitInfos) {
			View view = LayoutInflater.from(getActivity()).inflate(R.layout.item_user_membership_info, null, false);
			TextView textViewUserLevel = view.findViewById(R.id.textViewUserLevel);
			TextView textViewStandard = view.findViewById(R.id.textViewStandard);
			TextView textViewBenefit = view.findViewById(R.id.textViewBenefit);
			textViewUserLevel.setText(benefitInfo.levelName);
			textViewStandard.setText(benefitInfo.standard);
			textViewBenefit.setText(benefitInfo.benefit);
			layoutMemberShipInfoContainer.addView(view);
		}


	}
}
