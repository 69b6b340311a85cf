/*
 * Configurable center popup: callers set the title, description, gravity, button style, button
 * labels and listeners before the dialog is first shown, because createView reads these fields
 * only once, during onCreate. The button style picks which of three button containers becomes
 * visible, yet setListener binds every button. onClick routes the confirm-type buttons to the
 * complete listener and the left button to the left-click listener.
 */
package com.belvotia.app.sssd.dialog.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;

public class CommonCenterPopup extends BaseDialog implements View.OnClickListener {
	public static final int ONE_BUTTON = 101;
	public static final int TWO_BUTTON = 102;
	public static final int ONE_BUTTON_FULL = 103;
	private int mButtonType = ONE_BUTTON;
	/**
	 * -1 means no gravity was set; in that case createView derives the description's layout
	 * gravity from whether a title exists.
	 */
	private int mGravity = -1;
	private Activity mActivity;
	private OnCompleteListener mOnCompleteListener;
	private OnCompleteListener mLeftClickListener;
	private View mThisView;
	private String mTitle;
	private String mDescription;
	private String mLeftButtonName;
	private String mRightButtonName;
	private String mOneButtonName;
	private View mNavigationView;

	public CommonCenterPopup(Activity context) {
		super(context);
		mActivity = context;
	}

	public void setTitle(String name) {
		mTitle = name;
	}

	public void setGravity(int gravity) {
		mGravity = gravity;
	}

	public void setDescription(String description) {
		mDescription = description;
	}

	public void setButtonStyle(int type) {
		mButtonType = type;
	}

	public void setOneButtonName(String name) {
		mOneButtonName = name;
	}

	public void setOnComeplteListener(OnCompleteListener listener) {
		mOnCompleteListener = listener;
	}
	
	public void setOnLeftClickListener(OnCompleteListener listener) {
		mLeftClickListener = listener;
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowTheme();
		createView();
		setListener();
	}

	private void createView() {
		mThisView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_common_center_layout, null);
		TextView textViewTitle = (TextView)mThisView.findViewById(R.id.textViewTitle);
		if(mTitle != null) {
			textViewTitle.setText(mTitle);
		} else {
			// INVISIBLE rather than GONE keeps the title's space in the layout.
			textViewTitle.setVisibility(View.INVISIBLE);
		}

		if(mDescription != null) {
			TextView textViewDescription = (TextView)mThisView.findViewById(R.id.textViewDescription);
			textViewDescription.setText(mDescription);
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)textViewDescription.getLayoutParams();
			// An explicit gravity sets both the layout gravity and the text gravity. Otherwise
			// only the layout gravity changes: LEFT when a title is set, CENTER when the
			// description stands alone.
			if(mGravity != -1) {
				params.gravity = mGravity;
				textViewDescription.setGravity(mGravity);
			} else {
				if(mTitle != null) {
					params.gravity = Gravity.LEFT;
				} else {
					params.gravity = Gravity.CENTER;
				}
			}
		}

		// Only the container for the chosen style is made visible here; a style other than the
		// three constants shows none of them.
		if(mButtonType == ONE_BUTTON) {
			mThisView.findViewById(R.id.layoutOneButtonContainer).setVisibility(View.VISIBLE);

			if(mOneButtonName != null) {
				TextView textViewOkay = (TextView)mThisView.findViewById(R.id.textViewOkay);
				textViewOkay.setText(mOneButtonName);
			}
		} else if(mButtonType == TWO_BUTTON) {
			mThisView.findViewById(R.id.layoutTwoButtonContainer).setVisibility(View.VISIBLE);

			if(mLeftButtonName != null) {
				TextView textViewNo = (TextView)mThisView.findViewById(R.id.textViewNo);
				textViewNo.setText(mLeftButtonName);
			}

			if(mRightButtonName != null) {
				TextView textViewYes = (TextView)mThisView.findViewById(R.id.textViewYes);
				textViewYes.setText(mRightButtonName);
			}
		} else if(mButtonType == ONE_BUTTON_FULL) {
			if(mOneButtonName != null) {
				TextView textViewOkayFull = (TextView)mThisView.findViewById(R.id.textViewOkayFull);
				textViewOkayFull.setText(mOneButtonName);
			}

			RoundedImageView imageViewRound = (RoundedImageView)mThisView.findViewById(R.id.imageViewRound);
			// Sets a corner radius of 12 on the full-style image before its container is shown.
			imageViewRound.setRoundedCorners(12);
			mThisView.findViewById(R.id.layoutOneButtonFullContainer).setVisibility(View.VISIBLE);
		}

		setContentView(mThisView);
		setCancelable(false);
	}

	private void setListener() {
		// Each id is dereferenced without a null check, so the layout must contain all five
		// buttons even though only one style is visible.
		mThisView.findViewById(R.id.imageViewClose).setOnClickListener(this::onClick);
		mThisView.findViewById(R.id.textViewOkay).setOnClickListener(this::onClick);
		mThisView.findViewById(R.id.textViewYes).setOnClickListener(this::onClick);
		mThisView.findViewById(R.id.textViewNo).setOnClickListener(this::onClick);
		mThisView.findViewById(R.id.textViewOkayFull).setOnClickListener(this::onClick);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.imageViewClose:
				dismiss();
				break;
			
			case R.id.textViewOkay:
			case R.id.textViewYes:
			// Confirm buttons dismiss first and then call the complete listener, so the callback
			// runs after dismissal is requested.
			case R.id.textViewOkayFull:{
				dismiss();
				if(mOnCompleteListener != null) {
					mOnCompleteListener.onComplete();
				}
			}
				break;
			// The left button runs its listener before dismissing, the reverse of the confirm
			// order; the close icon dismisses with no callback.
			case R.id.textViewNo:{
				if(mLeftClickListener != null) {
					mLeftClickListener.onComplete();
				}
				dismiss();
			}
				break;
		}
	}

	public void setLeftButtonName(String name) {
		mLeftButtonName = name;
	}

	public void setRightButtonName(String name) {
		mRightButtonName = name;
	}
}
