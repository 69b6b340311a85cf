/*
 * Shows a dialog without a title bar, with a NumberPicker for choosing a head count within a given
 * range, and passes the choice to an OnCompleteListenerParam. newInstance stores the minimum,
 * maximum and starting value in fields. The caller must then call setOnCompleteListenerParam
 * before the view is created, because onCreateView closes the dialog at once when no listener is
 * set.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;

public class ScheduleNumberModifyDialogFragment extends DialogFragment {


    private NumberPicker mNumberPicker;

    private int minValue = 0;
    private int maxValue = 0;
    private int currentValue = 0;

    private OnCompleteListenerParam onCompleteListenerParam;

    public static ScheduleNumberModifyDialogFragment newInstance(int minValue, int maxValue, int currentValue) {
        ScheduleNumberModifyDialogFragment ScheduleNumberModifyDialogFragment = new ScheduleNumberModifyDialogFragment();
        ScheduleNumberModifyDialogFragment.minValue = minValue;
        ScheduleNumberModifyDialogFragment.maxValue = maxValue;
        ScheduleNumberModifyDialogFragment.currentValue = currentValue;
        return ScheduleNumberModifyDialogFragment;
    }

    public ScheduleNumberModifyDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // Removes the window title; requestFeature has to run before the dialog gets its content
        // view, which DialogFragment sets only after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        return dialog;
    }

    public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A dialog the system rebuilt has lost its values and the listener that saves the pick,
        // so it closes.
        if (onCompleteListenerParam == null) {
            // Returning null leaves the dialog with no content while it is dismissed;
            // dismissAllowingStateLoss does not throw if the fragment state was already saved.
            dismissAllowingStateLoss();
            return null;
        }

        View v = inflater.inflate(R.layout.dialog_number_select, container, false);

        TextView t = (TextView)v.findViewById(R.id.textViewTitle);
        t.setText("인원수정");
        mNumberPicker = (NumberPicker) v.findViewById(R.id.numberPicker);
        // The minimum and maximum are used exactly as given, with no lower clamp and no custom
        // labels, so the picker shows plain numbers.
        mNumberPicker.setMinValue(minValue);
        mNumberPicker.setMaxValue(maxValue);
        mNumberPicker.setValue(currentValue);

        v.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCompleteListenerParam != null) {

                    // The count is sent as a String rather than an int, with a null tag, so the
                    // receiver has to parse it.
                    String nValue = String.valueOf(mNumberPicker.getValue());

                    onCompleteListenerParam.onComplete(null, nValue);
                }
                dismiss();
            }
        });

        v.findViewById(R.id.btn_close_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return v;

    }




}
