/*
 * Dialog that shows a message string given to newInstance, with no title bar, a transparent window
 * background and one close button. The message goes through fragment arguments and is read in
 * onCreate, before onCreateView puts it in the text view. onResume widens the window to the device
 * width minus 40dp.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.utility.DisplayHelper;

/**
 * 강의 자체가 반려될 때 보여주는 다이얼로그
 */
public class ClassRejectMsgDialogFragment extends DialogFragment
{
	/**
	 * Bundle key that carries the message from newInstance to onCreate.
	 */
	private static final String ARG_CLASS_REJECT_MSG = "ARG_CLASS_REJECT_MSG";

	String msg;


	public ClassRejectMsgDialogFragment()
	{
	}

	public static ClassRejectMsgDialogFragment newInstance(String msg)
	{
		ClassRejectMsgDialogFragment fragment = new ClassRejectMsgDialogFragment();
		Bundle args = new Bundle();
		args.putString(ARG_CLASS_REJECT_MSG, msg);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Read here so it is set before onCreateView runs.
		msg = getArguments().getString(ARG_CLASS_REJECT_MSG);
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState)
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);

		// A window feature must be requested before content is set, and onCreateDialog runs before
		// DialogFragment sets the view.
		dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background lets the layout's own background form the visible
		// dialog.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		return dialog;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(R.layout.dialog_reject_classs, container, false);

		TextView textViewRejectMessage = (TextView) view.findViewById(R.id.textViewRejectMessage);
		// A null message shows as empty text.
		textViewRejectMessage.setText(msg);

		view.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				dismiss();
			}
		});

		return view;
	}

	@Override
	public void onResume()
	{
		super.onResume();

		// Applied in onResume, once the dialog's window exists; if 40dp is 120px on a 1080px-wide
		// screen, the width is 960px.
		WindowManager.LayoutParams lp = getDialog().getWindow().getAttributes();
		lp.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40.0f);
		getDialog().getWindow().setAttributes(lp);
	}
}
