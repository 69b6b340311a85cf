/*
 * Shows a yes/no dialog about overbooking with an optional custom message, and reports the user's
 * choice through one listener. The "No" button sends the string "schedule", while "Yes" and the
 * close area both send null. Every button then dismisses the dialog. The view is built in
 * onCreate, so the message and listener must be passed through the constructor before the dialog
 * is shown.
 */
package com.belvotia.app.sssd.dialog.version2;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.BaseDialog;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;

import java.util.ArrayList;

public class OverBookingDialog extends BaseDialog {

    private OnResponseDataUpdateListener mOnResponseDataUpdateListener;
    private ClassScheduleInfo mClassScheduleInfo;
    private ArrayList<ClassScheduleInfo> mClassScheduleList;
    private ParticipantInfo mParticipantInfo;
    private Activity mActivity;
    private View mThisView;
    private RequestCommon mRequestCommon;
    private OnCompleteListenerParam onCompleteListenerParam;

    private String mMsg;

    private int mClassIdx = -1;


    /**
     * Without a message or listener, the layout's default text is shown and the buttons only
     * dismiss the dialog.
     */
    public OverBookingDialog(Activity activity) {
        super(activity);
        this.mActivity = activity;
    }


    public OverBookingDialog(Activity activity, String msg, OnResponseDataUpdateListener listener) {
        super(activity);
        this.mActivity = activity;
        mMsg = msg;
        mOnResponseDataUpdateListener = listener;
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Applies the window setup from BaseDialog before the content view is set.
        setWindowTheme();

        createView();
    }

    public void createView() {
        // Inflated with no parent, so the root's XML layout params are not applied until
        // setContentView attaches the view.
        mThisView = LayoutInflater.from(mActivity).inflate(R.layout.dialog_over_booking_layout, null);

        TextView description = mThisView.findViewById(R.id.textViewDescription);

        // A null message keeps the description text defined in the layout.
        if (mMsg != null) {
            description.setText(mMsg);
        }

        // "schedule" is the only non-null value this dialog sends, so the listener can tell "No"
        // apart from the other two choices.
        mThisView.findViewById(R.id.textViewNo).setOnClickListener(v -> {
            if (mOnResponseDataUpdateListener != null) {
                mOnResponseDataUpdateListener.onUpdateData("schedule");

            }
            dismiss();
        });

        mThisView.findViewById(R.id.textViewYes).setOnClickListener(v -> {
            if (mOnResponseDataUpdateListener != null) {
                mOnResponseDataUpdateListener.onUpdateData(null);

            }
            dismiss();
        });

        // Closing is reported the same way as "Yes", as null.
        mThisView.findViewById(R.id.layoutClose).setOnClickListener(v -> {
            if (mOnResponseDataUpdateListener != null) {
                mOnResponseDataUpdateListener.onUpdateData(null);

            }
            dismiss();
        });


        setContentView(mThisView);
    }

    public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam;
    }
}
