/*
 * Asks an author to confirm moving a payment from one class schedule to another, showing both
 * lesson start times, and on confirmation sends a modify request to the main server. newInstance
 * stores the payment index, both schedules and a completion listener. onCreateView reads the
 * schedules, so they must be in place before the view is built. The modify button shows a loading
 * dialog when the host is SingleFragmentActivity and sends the request. The reply handler then
 * hides the loading dialog, closes this dialog and hands the reply to the listener.
 */
package com.belvotia.app.sssd.dialog.fragment.author;

import android.app.Dialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class AuthorPaymentScheduleModifyCheckDialogFragment extends DialogFragment {
    private int paymentIdx;
    private ClassScheduleInfo beforeClassScheduleInfo, toClassScheduleInfo;
    /**
     * Held only in a field and not in the arguments Bundle, so a dialog rebuilt by the system has
     * it null and the reply handler skips the callback.
     */
    private OnCompleteListenerParam onCompleteListener;

    private View mThisView;

    private TextView textViewBeforeScheduleInfo;
    private TextView textViewAfterScheduleInfo;


    /**
     * Values are stored in fields and in the arguments Bundle, so a dialog the system rebuilds reads
     * them back. Both schedules must be non-null because onCreateView reads their start times.
     */
    public static AuthorPaymentScheduleModifyCheckDialogFragment newInstance(int paymentIdx, ClassScheduleInfo beforeSchedule, ClassScheduleInfo toSchedule, OnCompleteListenerParam onCompleteListener) {
        AuthorPaymentScheduleModifyCheckDialogFragment authorPaymentScheduleModifyCheckDialogFragment = new AuthorPaymentScheduleModifyCheckDialogFragment();
        authorPaymentScheduleModifyCheckDialogFragment.paymentIdx = paymentIdx;
        authorPaymentScheduleModifyCheckDialogFragment.beforeClassScheduleInfo = beforeSchedule;
        authorPaymentScheduleModifyCheckDialogFragment.toClassScheduleInfo = toSchedule;
        authorPaymentScheduleModifyCheckDialogFragment.onCompleteListener = onCompleteListener;
        Bundle args = new Bundle();
        args.putInt("paymentIdx", paymentIdx);
        args.putSerializable("beforeSchedule", beforeSchedule);
        args.putSerializable("toSchedule", toSchedule);
        authorPaymentScheduleModifyCheckDialogFragment.setArguments(args);
        return authorPaymentScheduleModifyCheckDialogFragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // The title bar is turned off here, before any content is set on the window, since a
        // window feature must be requested before its content is added.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Override
    public void onStart() {
        super.onStart();

        Dialog dialog = getDialog();
        if (dialog != null) {
            int width = ViewGroup.LayoutParams.MATCH_PARENT;
            int height = ViewGroup.LayoutParams.WRAP_CONTENT;
            // By onStart the dialog window exists. It is stretched to the full screen width, while
            // its height follows the content.
            dialog.getWindow().setLayout(width, height);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The fields are reloaded from the arguments only on recreation. On first creation the
        // fields set by newInstance are used directly.
        if (savedInstanceState != null) {
            paymentIdx = getArguments().getInt("paymentIdx");
            beforeClassScheduleInfo = (ClassScheduleInfo) getArguments().getSerializable("beforeSchedule");
            toClassScheduleInfo = (ClassScheduleInfo) getArguments().getSerializable("toSchedule");
        }
        mThisView = inflater.inflate(R.layout.dialog_author_payment_schedule_modify_check, container, false);

        textViewBeforeScheduleInfo = mThisView.findViewById(R.id.textViewBeforeScheduleInfo);
        textViewAfterScheduleInfo = mThisView.findViewById(R.id.textViewAfterScheduleInfo);

        // The pattern gives the date, the short weekday in parentheses, the AM/PM marker and a
        // 12-hour time with an unpadded hour, using the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(String.format("yyyy-MM-dd (E) a h:mm"));
        Calendar beforeTimeInfo = Calendar.getInstance();
        beforeTimeInfo.setTimeInMillis(beforeClassScheduleInfo.lessonStartTime);

        Calendar afterTimeInfo = Calendar.getInstance();
        afterTimeInfo.setTimeInMillis(toClassScheduleInfo.lessonStartTime);

        textViewBeforeScheduleInfo.setText(simpleDateFormat.format(beforeTimeInfo.getTime()));
        textViewAfterScheduleInfo.setText(simpleDateFormat.format(afterTimeInfo.getTime()));

        mThisView.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mThisView.findViewById(R.id.btnModify).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                modify();
            }
        });

        return mThisView;
    }

    /**
     * Only the target schedule index is sent, with the payment index and the author id. The
     * earlier schedule is used just for display.
     */
    private void modify() {
        try {
            // Showing the loading dialog is best-effort: any other host, or an exception, is
            // ignored and the request is still sent.
            if (getActivity() instanceof SingleFragmentActivity) {
                SingleFragmentActivity activity = (SingleFragmentActivity) getActivity();
                if (activity != null)
                    activity.showLoadingDlg();
            }
        } catch (Exception e) {
        }

        Request.ReqModifyPaymentSchedule reqModifyPaymentSchedule = new Request.ReqModifyPaymentSchedule();
        reqModifyPaymentSchedule.authorId = UserInfoManager.getUserId(getActivity());
        reqModifyPaymentSchedule.paymentIdx = paymentIdx;
        reqModifyPaymentSchedule.toScheduleIdx = toClassScheduleInfo.scheduleIdx;

        SendRequest sendRequest = new SendRequest();
        // The Handler is created on the thread running the click, the main thread, so the callback
        // runs there and may touch the dialog and the activity.
        sendRequest.send(ServerList.URL_APP_MAIN, reqModifyPaymentSchedule, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    if (getActivity() instanceof SingleFragmentActivity) {
                        SingleFragmentActivity activity = (SingleFragmentActivity) getActivity();
                        if (activity != null)
                            activity.dismissLoadingDlg();
                    }
                } catch (Exception e) {

                }

                // The dialog closes and the listener is called on every reply, success or not. The
                // listener gets null and the raw reply object and must judge the result itself. The
                // reply may come after the app went to the background, when the state is saved.
                dismissAllowingStateLoss();

                if (onCompleteListener != null) {
                    onCompleteListener.onComplete(null, msg.obj);
                }

                // Returning false lets the Handler also call its own handleMessage, which does
                // nothing by default.
                return false;
            }
        }));
    }
}
