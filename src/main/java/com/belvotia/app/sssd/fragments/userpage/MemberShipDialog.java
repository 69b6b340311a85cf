/*
 * Shows a dialog listing membership levels. onCreate applies the window theme, inflates the
 * layout, wires the okay button and sends a benefit-info request to the main app server. The reply
 * arrives in a Handler callback. That callback stores it in mUserLevelInfoRes and, when the result
 * is "s", builds one row per benefit in the container. A null reply or any other result shows a
 * network-unstable toast, leaves the list empty and keeps the dialog open until the user taps
 * okay.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.BaseDialog;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.UserBenefitInfo;

public class MemberShipDialog extends BaseDialog {

	private Activity mActivity;
	private View mThisView;

	/**
	 * Set only by the reply callback, and setBenefitView reads it, so rows can only be built after
	 * a successful reply.
	 */
	private Response.UserLevelInfoRes mUserLevelInfoRes;

	public MemberShipDialog(Activity activity) {
		super(activity);
		mActivity = activity;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		createView();
	}

	private void createView() {
		// Inflated with no parent, so the layout is attached only when setContentView runs below.
		mThisView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_membership_level_layout, null);
		setListener();
		reqUserBenefitInfo();
		setContentView(mThisView);
	}

	private void setListener() {
		mThisView.findViewById(R.id.textViewOkay).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dismiss();
			}
		});
	}

	private void setBenefitView() {
		LinearLayout benefitContainer = mThisView.findViewById(R.id.layoutBenefitContainer);
		int totalRowCount = mUserLevelInfoRes.userBenefitInfos.length;
		int index = 0;
		for(UserBenefitInfo info : mUserLevelInfoRes.userBenefitInfos) {
			View view = LayoutInflater.from(mActivity).inflate(R.layout.item_user_membership_info, null, false);

			LinearLayout rootView = view.findViewById(R.id.rootView);
			// The cast assumes rootView's parent in the item layout is a RelativeLayout; any other
			// parent type would throw ClassCastException here.
			RelativeLayout.LayoutParams linearLayoutParams = (RelativeLayout.LayoutParams)rootView.getLayoutParams();
			// Margins of 24, 20 and 10 dp and a fixed 41 dp row height are converted to pixels for
			// the current display before being applied.
			linearLayoutParams.leftMargin = DisplayHelper.pxFromDp(getContext(), 24);
			linearLayoutParams.rightMargin = DisplayHelper.pxFromDp(getContext(), 20);
			linearLayoutParams.bottomMargin = DisplayHelper.pxFromDp(getContext(), 10);
			linearLayoutParams.height = DisplayHelper.pxFromDp(getContext(), 41);
			rootView.setLayoutParams(linearLayoutParams);

			TextView textViewLevel = rootView.findViewById(R.id.textViewUserLevel);
			TextView textViewStandard = rootView.findViewById(R.id.textViewStandard);
			TextView textViewBenefit = rootView.findViewById(R.id.textViewBenefit);
			textViewLevel.setText(info.levelName);
			textViewStandard.setText(info.standard);
			textViewBenefit.setText(info.benefit);

			// With three benefits the rows get index 0, 1 and 2, and only index 2 loses its
			// divider line; an empty array adds no rows.
			if(index == totalRowCount - 1) {
				View bottom = rootView.findViewById(R.id.viewLine);
				bottom.setVisibility(View.GONE);
			}
			benefitContainer.addView(view);
			index++;
		}

	}

	private void reqUserBenefitInfo() {
		Request.ReqUserBenefitInfo await = new Request.ReqUserBenefitInfo();
		SendRequest req = new SendRequest();
		// A Handler built from a Callback binds to the Looper of the calling thread, here the UI
		// thread running onCreate, so the reply is handled there and may touch views.
		req.send(ServerList.URL_APP_MAIN, await, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				mUserLevelInfoRes = (Response.UserLevelInfoRes) msg.obj;
				if (mUserLevelInfoRes != null) {
					// Putting the literal first also covers a null result field, which falls to
					// the toast branch.
					if ("s".equals(mUserLevelInfoRes.result)) {
						setBenefitView();
					} else {
						Toast.makeText(mActivity, mActivity.getResources().getString(R.string.network_unstable), Toast.LENGTH_LONG).show();
					}
				} else {
					Toast.makeText(mActivity, mActivity.getResources().getString(R.string.network_unstable), Toast.LENGTH_LONG).show();
				}
				// Returning false lets the Handler also pass the message to its own handleMessage,
				// which does nothing for a plain Handler.
				return false;
			}
		}));
	}

}
