/*
 * Shows an author's class management menu as a borderless dialog with three entries: the coupon
 * home screen, a deadline picker, and a schedule-delete entry. The class info reaches the fragment
 * only through newInstance, as a plain field rather than in arguments. The deadline path runs from
 * onClick to a PickerNumberPopup, then to requestModifyScheduleDeadLine, which sends the new value
 * to the server and reports success to mOnResponseDataUpdateListener. The schedule-delete path
 * hands the same listener the result of ScheduleDeleteDialogFragment. Both paths dismiss this menu
 * before notifying the listener.
 */
package com.belvotia.app.sssd.dialog.version2;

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
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;

public class AuthorClassManageMenuFragment extends DialogFragment implements View.OnClickListener {

    private View mThisView;
    private RequestCommon mRequestCommon;
    /**
     * Set only by newInstance, so it may be null; the view setup and the deadline entry both allow
     * for that.
     */
    private AuthorClassInfo mAuthorClassInfo;

    /**
     * Receives the new deadline in hours as a string, or whatever ScheduleDeleteDialogFragment
     * reports, after this menu has been dismissed.
     */
    private OnResponseDataUpdateListener mOnResponseDataUpdateListener;
    private int classIdx = 0, couponType = 0, couponPrice = 0, couponCount = 0;
    private TextView textViewCouponType, textViewCouponPrice, textViewCouponCount;
    private OnCompleteListenerParam onCompleteListenerParam;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // requestFeature has to run before any content is attached to the window, and
        // DialogFragment attaches the inflated view only after this method returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // A transparent window background lets the layout's own background and shape show instead
        // of the default dialog frame.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));
        return dialog;
    }

    /**
     * The class info is stored straight into the field, so a fragment the system rebuilds through
     * the no-argument constructor comes back with it null.
     */
    public static AuthorClassManageMenuFragment newInstance(AuthorClassInfo authorClassInfo) {
        AuthorClassManageMenuFragment fragment = new AuthorClassManageMenuFragment();
        fragment.mAuthorClassInfo = authorClassInfo;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.dialog_author_class_manage_menu, container, false);

        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }

        mThisView.findViewById(R.id.layoutAuthorSaleCouponContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutScheduleTimeContainer).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.layoutClassCreateContainer).setOnClickListener(this::onClick);

        mThisView.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // Only an explicit recruitType of 0 hides the delete entry; a missing class info or a null
        // recruitType keeps it visible.
        if (mAuthorClassInfo == null || mAuthorClassInfo.recruitType == null || mAuthorClassInfo.recruitType.intValue() != 0) {
            mThisView.findViewById(R.id.layoutClassCreateContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutClassCreateContainer).setVisibility(View.GONE);
        }

        return mThisView;
    }

    public void setOnResponseDataUpdateListener(OnResponseDataUpdateListener listener) {
        mOnResponseDataUpdateListener = listener;
    }

    @Override
    public void onResume() {
        super.onResume();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Keeps the dialog 40dp narrower than the screen; it runs in onResume because the window
        // has its final size only once it is shown.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40.0F);
        getDialog().getWindow().setAttributes(params);
    }

    private void requestModifyScheduleMember() {
        String authorId = UserInfoManager.getUserId(getContext());
        if (authorId == null) {
            return;
        }

        Request.ReqModifyScheduleMember reqModifyScheduleMember = new Request.ReqModifyScheduleMember();
        reqModifyScheduleMember.authorId = authorId;
        reqModifyScheduleMember.scheduleList = reqModifyScheduleMember.scheduleList;

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.layoutAuthorSaleCouponContainer: {
                // The coupon entry works even when mAuthorClassInfo is null; it passes the value
                // on as is and closes the menu.
                SingleFragmentActivity.startAuthorCouponHome(getActivity(), mAuthorClassInfo);
                dismiss();
            }
            break;

            case R.id.layoutScheduleTimeContainer: {
                // Without class info there is no classIdx to send, so the picker is never opened.
                if (mAuthorClassInfo == null) {
                    break;
                }
                int currentTime = 0;
                // coordinateTime is stored in minutes, so 1440 opens the picker at 24. Zero is
                // treated as unset and starts at the 48-hour maximum.
                if (mAuthorClassInfo.coordinateTime == 0) {
                    currentTime = 48;
                } else {
                    currentTime = mAuthorClassInfo.coordinateTime / 60;
                }
                PickerNumberPopup pickerNumberPopup = new PickerNumberPopup();
                pickerNumberPopup.setTitle("일정 마감 시간 관리");
                pickerNumberPopup.setDescription("최소 2시간에서 최대 48시간까지 설정 가능합니다.");
                pickerNumberPopup.setUnit("시간");
                // The range is 2 to 48 hours. A coordinateTime outside that range, such as 60 (1
                // hour), is still passed as the start value.
                pickerNumberPopup.setRangeValue(2, 48, currentTime);
                pickerNumberPopup.setOnCompleteListenerParam(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object param1, Object param2) {
                        // The picked value arrives as param2, and only a String is accepted
                        // because requestModifyScheduleDeadLine parses it as an integer.
                        if (param2 != null && (param2 instanceof String)) {
                            requestModifyScheduleDeadLine(param2.toString());
                        }
                    }
                });
                pickerNumberPopup.show(getChildFragmentManager(), null);
            }
            break;

            case R.id.layoutClassCreateContainer: {
                ScheduleDeleteDialogFragment scheduleDeleteDialogFragment = new ScheduleDeleteDialogFragment(mAuthorClassInfo);
                scheduleDeleteDialogFragment.setOnResponseUpdateListener(new OnResponseDataUpdateListener() {
                    @Override
                    public void onUpdateData(Object param) {
                        // The menu is closed before the outer listener is notified, matching the
                        // order used after a deadline change.
                        dismiss();
                        if (mOnResponseDataUpdateListener != null) {
                            mOnResponseDataUpdateListener.onUpdateData(param);
                        }
                    }
                });
                scheduleDeleteDialogFragment.show(getChildFragmentManager(), null);

            }
            break;

        }
    }

    /**
     * Reached only after the null check in onClick, so mAuthorClassInfo is non-null here.
     */
    private void requestModifyScheduleDeadLine(final String deadline) {
        Request.ReqModifyScheduleDeadLine request = new Request.ReqModifyScheduleDeadLine();
        request.classIdx = mAuthorClassInfo.classIdx;
        // Converts hours back to the minutes the server stores, so "6" becomes 360. A non-numeric
        // string would throw NumberFormatException.
        request.coordinateTime = Integer.parseInt(deadline) * 60;
        request.authorId = UserInfoManager.getUserId(getActivity());
        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                Response.DefaultRes res = (Response.DefaultRes) message.obj;
                if (res != null) {
                    // Only a result of exactly lowercase "s" counts as success. Anything else
                    // shows the server's message if there is one, otherwise a generic failure
                    // toast.
                    if ("s".equals(res.result)) {
                        Toast.makeText(getContext(), "클래스 마감시간을 조정하였습니다.", Toast.LENGTH_SHORT).show();
                        dismiss();

                        if (mOnResponseDataUpdateListener != null) {
                            // The listener gets the hour string that was picked, not the minute
                            // value that was sent.
                            mOnResponseDataUpdateListener.onUpdateData(deadline);
                        }
                    } else {
                        if (res.message != null) {
                            Toast.makeText(getActivity(), "" + res.message, Toast.LENGTH_SHORT).show();
                        } else {
                            Toast.makeText(getActivity(), "마감시간 조정에 실패하였습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } else {
                    // A null response object is treated as a network failure, and the dialog stays
                    // open.
                    Toast.makeText(getActivity(), R.string.network_error, Toast.LENGTH_SHORT).show();
                }
                // Returning false lets the Handler's own handleMessage run as well, which is the
                // default no-op.
                return false;
            }
        }));
    }
}
