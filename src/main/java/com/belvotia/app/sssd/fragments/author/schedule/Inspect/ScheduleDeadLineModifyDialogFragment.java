/*
 * Shows a dialog where the user picks a deadline as a whole number of hours on a NumberPicker and
 * passes the pick to an OnCompleteListenerParam. newInstance stores the range and starting value
 * in fields. onCreateView builds the picker and one text label per value from those fields. The OK
 * button reports the value, turning 48 into 0, and closes the dialog, so the listener has to be
 * set before OK is pressed or the pick is lost.
 */
package com.belvotia.app.sssd.fragments.author.schedule.Inspect;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;

import java.util.ArrayList;
import java.util.List;

public class ScheduleDeadLineModifyDialogFragment extends DialogFragment {


    private NumberPicker mNumberPicker;

    private int minValue = 0;
    private int maxValue = 0;
    private int currentValue = 0;

    private OnCompleteListenerParam onCompleteListenerParam;

    public static ScheduleDeadLineModifyDialogFragment newInstance(int minValue, int maxValue, int currentValue) {
        ScheduleDeadLineModifyDialogFragment ScheduleFragment = new ScheduleDeadLineModifyDialogFragment();
        ScheduleFragment.minValue = minValue;
        ScheduleFragment.maxValue = maxValue;
        ScheduleFragment.currentValue = currentValue;
        return ScheduleFragment;
    }

    public ScheduleDeadLineModifyDialogFragment() {
    }

    public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // A range that starts at 0 or below is raised to 1, so the smallest choice is 1 hour;
        // maxValue is used as given.
        if(minValue<=0)
        {
            minValue = 1;
        }
        View v = inflater.inflate(R.layout.dialog_number_select, container, false);
        TextView t = (TextView)v.findViewById(R.id.textViewTitle);
        t.setText("마감시간");
        mNumberPicker = (NumberPicker) v.findViewById(R.id.numberPicker);
        mNumberPicker.setMinValue(minValue);
        mNumberPicker.setMaxValue(maxValue);
        // A current value of 0 stands for the default and opens the picker on 48, the reverse of
        // the mapping done on OK.
        mNumberPicker.setValue(currentValue == 0 ? 48 : currentValue);

        // Builds exactly one label per value from minValue to maxValue, so label index i -
        // minValue shows value i; with a range of 1 to 72 that gives 72 labels, and the 48th is
        // the one marked as the default.
        List<String> listStr = new ArrayList<>();
        for(int i = minValue;i<=maxValue;i++)
        {
            if(i == 48)
            {
                listStr.add("48시간(기본)");
            }
            else
            {
                listStr.add(i + "시간");
            }

        }
        String[] listArray = listStr.toArray(new String[listStr.size()]);
        mNumberPicker.setDisplayedValues(listArray);

        v.findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (onCompleteListenerParam != null) {
                    int nValue = mNumberPicker.getValue();

                    // 48 hours is the default and is reported as 0
                    if (nValue == 48) {
                        nValue = 0;
                    }

                    // The tag is always null here, and the receiver gets the hours as an Integer
                    // boxed from the int.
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
