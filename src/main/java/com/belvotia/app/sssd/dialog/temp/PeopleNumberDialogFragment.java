/*
 * Lets the user pick a minimum and a maximum people count with two number pickers and passes both
 * values to a listener on confirm. Starting values come from the constructor defaults of 0 and 100
 * or from newInstance(int, int), which sets the fields directly instead of using arguments.
 * onCreateView copies them into the pickers, clamping anything above 100 to 100. The window is
 * untitled and transparent, and its width is fixed in onResume.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.NumberPicker;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.onPickerValueListener;
import com.belvotia.app.utility.DisplayHelper;

public class PeopleNumberDialogFragment extends DialogFragment implements View.OnClickListener {

    private NumberPicker mMinPicker;
    private NumberPicker mMaxPicker;

    private int mMinValue;
    private int mMaxValue;
    private onPickerValueListener mOnPickerValueListener;

    public PeopleNumberDialogFragment(){
        mMinValue = 0;
        mMaxValue = 100;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature has to be called before the dialog's content is set, so it happens here
        // while the dialog is being built.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    public static PeopleNumberDialogFragment newInstance() {
        PeopleNumberDialogFragment myFragment = new PeopleNumberDialogFragment();
        myFragment.setArguments(new Bundle());
        return myFragment;
    }

    /**
     * These values live only in fields, not in the arguments Bundle, so a fragment recreated by
     * the framework starts from the constructor defaults of 0 and 100.
     */
    public static PeopleNumberDialogFragment newInstance(int minValue, int maxValue) {
        PeopleNumberDialogFragment myFragment = new PeopleNumberDialogFragment();
        myFragment.mMinValue = minValue;
        myFragment.mMaxValue = maxValue;
        return myFragment;
    }

    public void setOnCompleteListener (onPickerValueListener listener) {
        this.mOnPickerValueListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();
        // The width is applied in onResume, when getDialog() already has a window, as the device
        // width less 40 dp converted by DisplayHelper.
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40);
        getDialog().getWindow().setAttributes(params);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.dialog_people_number_picker, container, false);

        mMinPicker = view.findViewById(R.id.minPicker);
        mMinPicker.setMinValue(1); //specify the min value of range
        mMinPicker.setMaxValue(100);
        // For newInstance(5, 150) the minimum picker shows 5 and the maximum picker shows 100.
        if(mMinValue > 100) {
            mMinPicker.setValue(100);
        }else {
            mMinPicker.setValue(mMinValue);
        }
        mMaxPicker = view.findViewById(R.id.maxPicker);
        // Unlike the minimum picker, which starts at 1, this range starts at 0.
        mMaxPicker.setMinValue(0); //specify the min value of range
        mMaxPicker.setMaxValue(100);
        if(mMaxValue > 100) {
            mMaxPicker.setValue(100);
        }else {
            mMaxPicker.setValue(mMaxValue);
        }

        setListener(view);
        return view;
    }

    private void setListener(View view) {
        view.findViewById(R.id.btnConfirm).setOnClickListener(this);
        view.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(this);
    }
    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.btnCloseAlertDialog:
                dismiss();
                break;
            case R.id.btnConfirm:
                if(mOnPickerValueListener != null) {
                    // Both picker values are passed as they stand, before the dialog is dismissed.
                    mOnPickerValueListener.onResuilt(mMinPicker.getValue(), mMaxPicker.getValue());
                }
                dismiss();
                break;
        }
    }
}
