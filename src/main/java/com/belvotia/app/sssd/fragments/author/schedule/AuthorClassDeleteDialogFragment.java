/*
 * Shows a confirmation dialog that deletes one class on the server. newInstance stores the class
 * index in the fragment arguments and onCreate reads it back. The close and "no" views only
 * dismiss, while "yes" calls sendRemoveRequest, which posts a delete request carrying that index
 * and the current user id. The response handler tells the listener the class was deleted when the
 * result is "s", shows a network-error toast on any other result, and dismisses the dialog in
 * every case. The host should register the listener before the user confirms, or a successful
 * delete goes unreported.
 */
package com.belvotia.app.sssd.fragments.author.schedule;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnClassInfoChangeListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

/**
 * Use the {@link AuthorClassDeleteDialogFragment#newInstance} factory method to
 * create an instance of this fragment.
 */
public class AuthorClassDeleteDialogFragment extends DialogFragment {

    /**
     * Key under which newInstance stores the class index and onCreate reads it back, so both sides
     * must use this one constant.
     */
    private static final String ARG_CLASS_IDX = "ARG_CLASS_ID";

    /**
     * Index of the class to delete. It is read from the arguments in onCreate, so it is restored
     * when the framework recreates the fragment.
     */
    private int classIdx;

    /**
     * Optional callback for a successful delete. It is held only in this field, not in the
     * arguments, so the host must set it again on any new instance.
     */
    private OnClassInfoChangeListener onClassInfoChangeListener;

    public AuthorClassDeleteDialogFragment() {
        // Required empty public constructor
    }

    /**
     * The index goes into a Bundle and not a constructor parameter because the framework recreates
     * fragments through the empty constructor and then restores their arguments.
     */
    public static AuthorClassDeleteDialogFragment newInstance(int classIdx) {
        AuthorClassDeleteDialogFragment fragment = new AuthorClassDeleteDialogFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnClassInfoChangeListener(OnClassInfoChangeListener onClassInfoChangeListener) {
        this.onClassInfoChangeListener = onClassInfoChangeListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This expects the fragment to have been built by newInstance. Without arguments,
        // getArguments returns null.
        classIdx = getArguments().getInt(ARG_CLASS_IDX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_class_delete, container, false);

        TextView textViewTitle = (TextView) rootView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(getResources().getString(R.string.class_delete));

        TextView textViewDescription = (TextView) rootView.findViewById(R.id.textViewDescription);
        textViewDescription.setText(getResources().getString(R.string.class_delete_not_restore));

        rootView.findViewById(R.id.imageViewClose).setOnClickListener((View v) -> {
                dismiss();
        });

        rootView.findViewById(R.id.textViewNo).setOnClickListener((View v) -> {
                dismiss();
        });

        // The dialog stays open after "yes" until the response handler runs and dismisses it.
        rootView.findViewById(R.id.textViewYes).setOnClickListener((View v) -> {
                sendRemoveRequest();
        });

        return rootView;
    }


    @Override
    public void onResume() {
        super.onResume();
        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is the screen width minus 40dp. For example, a 1080px screen at 3x density
        // gives 1080 - 120 = 960px.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40);
        getDialog().getWindow().setAttributes(params);
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature must run before any content is set on the window, which is why it sits
        // here and not in onCreateView.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        return dialog;
    }

    private void sendRemoveRequest() {
        Request.ReqClassDelete reqClassDelete = new Request.ReqClassDelete();
        reqClassDelete.classIdx = classIdx;
        reqClassDelete.userId = UserInfoManager.getUserId(getActivity());

        // The Handler is created on the thread that handles the click, so handleMessage runs there
        // and can touch views and show a toast.
        new SendRequest().send(ServerList.URL_APP_MAIN, reqClassDelete, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // When msg.obj is null, nothing is reported and no toast appears. The dialog is
                // still dismissed below.
                if (msg.obj != null) {
                    Response.DefaultRes defaultRes = (Response.DefaultRes) msg.obj;
                    if ("s".equals(defaultRes.result)) {
                        if (onClassInfoChangeListener != null)
                            onClassInfoChangeListener.onDeleted(classIdx);
                    } else {
                        Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                    }
                }

                // Dismissing on every outcome means a failed delete also closes the dialog, so the
                // user has to open it again to retry.
                dismiss();

                return false;
            }
        }));
    }
}
