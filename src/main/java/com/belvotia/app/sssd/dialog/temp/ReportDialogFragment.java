/*
 * Asks the user for a reason to report a board item and sends the report through RequestCommon.
 * newInstance packs the board type, board index and item type into the arguments Bundle, and
 * onCreate reads them back and creates the RequestCommon. The OK button maps the checked radio
 * button to a reason code and sends the request. The response handler closes the dialog and tells
 * the listener "success" or "failed" together with a message.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.RadioGroup;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.lib.network.packet.Response;

public class ReportDialogFragment extends DialogFragment implements View.OnClickListener {

    /**
     * These keys are shared by newInstance and onCreate, so each value must be written and read
     * under the same key.
     */
    private static final String ARG_BOARD_IDX = "ARG_BOARD_IDX";
    private static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";
    private static final String ARG_BOARD_TYPE = "ARG_BOARD_TYPE";

    RadioGroup reportRadioGroup;
    private int boardType;
    private int boardIdx;
    public String itemType;
    private OnCompleteListenerParam mOnCompleteListenerParam;

    private RequestCommon mRequestCommon;

    public ReportDialogFragment() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    public static ReportDialogFragment newInstance(int boardType, int boardIdx, String type) {
        ReportDialogFragment myFragment = new ReportDialogFragment();

        Bundle args = new Bundle();
        args.putInt(ARG_BOARD_TYPE, boardType);
        args.putInt(ARG_BOARD_IDX, boardIdx);
        args.putString(ARG_ITEM_TYPE, type);
        myFragment.setArguments(args);

        return myFragment;
    }

    public void setOnUpdateListener (OnCompleteListenerParam listener) {
        this.mOnCompleteListenerParam = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Values come from the Bundle set by newInstance, so they are read again from arguments
        // when the fragment is recreated.
        boardType = getArguments().getInt(ARG_BOARD_TYPE);
        boardIdx = getArguments().getInt(ARG_BOARD_IDX);
        itemType = getArguments().getString(ARG_ITEM_TYPE);

        // Created here because it needs the Activity, which is not yet attached when newInstance
        // runs.
        if(mRequestCommon == null){
            mRequestCommon = new RequestCommon(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout to use as dialog or embedded fragment
        View view = inflater.inflate(R.layout.dialog_report, container, false);
        reportRadioGroup = view.findViewById(R.id.reportRadioGroup);
        view.findViewById(R.id.btn_close_report).setOnClickListener(this);
        view.findViewById(R.id.btnReportOK).setOnClickListener(this);

        return view;
    }

    private void sendReqReportReply() {
        int checkedId = reportRadioGroup.getCheckedRadioButtonId();
        // Reason defaults to 1, so the first button, any other button and no selection (id -1) all
        // send 1, while radioButtonReport2 and radioButtonReport3 send 2 and 3.
        int reason = 1;

        switch (checkedId) {
            case R.id.radioButtonReport2:
                reason = 2;
                break;
            case R.id.radioButtonReport3:
                reason = 3;
                break;
        }
        mRequestCommon.showLoadingDlg();
        // The reason goes out as a string such as "2"; the Handler is bound to the Looper of the
        // calling thread, here the UI thread from onClick.
        mRequestCommon.requestReportReply(reason + "", boardType, boardIdx, itemType, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // A null payload counts as failure: the dialog closes and the listener gets
                // "failed" with a fixed text, and any exception on this path is ignored.
                if (msg.obj == null) {
                    try {
                        dismiss();
                        if(mOnCompleteListenerParam != null){
                            mOnCompleteListenerParam.onComplete("failed", "신고하기가 실패 하였습니다.");
                        }
                    } catch (Exception e) {
                    }
                    return;
                }
                try {
                    // Any non-null payload counts as success without looking at res.result; the
                    // server message replaces the default text when present, and a payload that is
                    // not a DefaultRes falls into the empty catch, so no callback fires.
                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                    dismiss();
                    String message = "신고가 접수되었습니다. 접수된 신고는 담당자 검토 후 피신고자에세 적절한 조치(이용중지/경고/차단)가 이뤄집니다.";
                    if (res.message != null) {
                        message = res.message;
                    }
                    if(mOnCompleteListenerParam != null){
                        mOnCompleteListenerParam.onComplete("success", message);
                    }
                } catch (Exception e) {
                }

            }
        });
    }

    @Override
    public void onClick(View view) {
        final int id = view.getId();
        switch (id) {
            case R.id.btnReportOK:
                sendReqReportReply();
                break;
            case R.id.btn_close_report:
                dismiss();
                break;
        }
    }
}
