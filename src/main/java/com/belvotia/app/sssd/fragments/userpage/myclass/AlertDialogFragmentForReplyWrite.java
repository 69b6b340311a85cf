/*
 * Shows a title-less confirmation dialog after a review is written or modified. The int passed to
 * newInstance picks the text: TYPE_MODIFY_COMPLETE swaps in modify-complete wording, and any other
 * value keeps the layout's own text. Tapping OK closes the dialog and then calls the listener set
 * through setOnCompleteListener, if one is set.
 */
package com.belvotia.app.sssd.fragments.userpage.myclass;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;

public class AlertDialogFragmentForReplyWrite extends DialogFragment implements View.OnClickListener{
    /**
     * Bundle key under which both factories store the alert type that onCreate reads back into
     * alertType.
     */
    private static final String ARG_IDX = "ARG_IDX";
    public final static int TYPE_WRITE_COMPLETE = 100;
    public final static int TYPE_MODIFY_COMPLETE = 101;


    TextView textViewAlertDialogTitle;
    TextView textViewAlertDialogMessage;

    /**
     * Holds the write-complete type until onCreate overwrites it with the type from the arguments.
     */
    int alertType = TYPE_WRITE_COMPLETE;

    /**
     * Held only on this instance, not in the arguments; when it is null, OK only dismisses.
     */
    private OnCompleteListener completeListener;

    public void setOnCompleteListener(OnCompleteListener completeListener) {
        this.completeListener = completeListener;
    }



    private String mItemType;


    /**
     * idx is the alert type, e.g. TYPE_MODIFY_COMPLETE (101) to get the modify wording.
     */
    public static AlertDialogFragmentForReplyWrite newInstance(int idx) {
        AlertDialogFragmentForReplyWrite fragment = new AlertDialogFragmentForReplyWrite();

        Bundle args = new Bundle();
        args.putInt(ARG_IDX, idx);
        fragment.setArguments(args);
        return fragment;
    }

    public static AlertDialogFragmentForReplyWrite newInstance(int idx, String itemType) {
        AlertDialogFragmentForReplyWrite fragment = new AlertDialogFragmentForReplyWrite();

        Bundle args = new Bundle();
        args.putInt(ARG_IDX, idx);
        fragment.setArguments(args);
        // itemType is set on the instance directly rather than put in the Bundle like idx.
        fragment.mItemType = itemType;

        return fragment;
    }

    /**
     * Mandatory empty constructor for the fragment manager to instantiate the
     * fragment (e.g. upon screen orientation changes).
     */
    public AlertDialogFragmentForReplyWrite() {
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dlg = super.onCreateDialog(savedInstanceState);
        // The title feature has to be requested before the dialog's content is set, which is why
        // it happens here on the newly created dialog.
        dlg.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dlg;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Assumes the fragment was built through newInstance; without arguments getArguments() is
        // null and this line throws.
        alertType = getArguments().getInt(ARG_IDX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_custom_alert_reply_write, container, false);

        view.findViewById(R.id.btnAlertDialogOK).setOnClickListener(this);
        textViewAlertDialogTitle = view.findViewById(R.id.textViewAlertDialogTitle);
        textViewAlertDialogMessage = view.findViewById(R.id.textViewAlertDialogMessage);

        // Only type 101 changes the text; 100 or any other value leaves the title and message from
        // the layout.
        if(alertType == AlertDialogFragmentForReplyWrite.TYPE_MODIFY_COMPLETE){
            textViewAlertDialogTitle.setText("후기작성 수정이 완료되었습니다!");
            textViewAlertDialogMessage.setText("작성하신 후기는\n" +
                    "내정보>  나의 후기에서\n" +
                    "확인이 가능합니다:)");

        }

        return view;
    }

    @Override
    public void onClick(View v) {
        // The dialog is dismissed before the listener runs, so the listener sees it already
        // closing.
        dismiss();
        if(completeListener != null) {
            completeListener.onComplete();
        }

    }
}
