/*
 * Shows a non-cancelable yes/no confirmation dialog built on BaseDialog. onCreate applies the
 * window theme, inflates the layout and then binds both text buttons to onClick. No only
 * dismisses, while Yes dismisses and then notifies the listener given to setOnComeplteListener, if
 * one is set.
 */
package com.belvotia.app.sssd.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;

public class AppExitPopup extends BaseDialog implements View.OnClickListener {
	private Activity mActivity;
	private OnCompleteListener mOnCompleteListener;
	private View mThisView;

	public AppExitPopup(Activity context) {
		super(context);
		mActivity = context;
	}

	public void setOnComeplteListener(OnCompleteListener listener) {
		mOnCompleteListener = listener;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Runs before createView because the pre-R branch of setWindowTheme requests a window
		// feature, and that must happen before content is set.
		setWindowTheme();
		createView();
		setListener();
	}

	private void createView() {
		mThisView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_app_exit_layout, null);

		setContentView(mThisView);
		setCancelable(false);
	}

	private void setListener() {
		mThisView.findViewById(R.id.textViewYes).setOnClickListener(this::onClick);
		mThisView.findViewById(R.id.textViewNo).setOnClickListener(this::onClick);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.textViewNo:
				dismiss();
				break;
			
			case R.id.textViewYes:{
				dismiss();
				if(mOnCompleteListener != null) {
					mOnCompleteListener.onComplete();
				}
			}
				break;
		}
	}
}
