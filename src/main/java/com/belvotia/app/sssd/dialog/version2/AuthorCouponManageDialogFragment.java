/*
 * Turns an existing author coupon off (state 2) or on (state 1). The two buttons call
 * updateCouponState, which builds a modify request from the current user id and the class and
 * coupon indices in authorCouponInfo. It sends that request to the main server URL. A non-null
 * reply is passed to onCompleteListenerParam as its second parameter, and then the dialog closes.
 * A null reply leaves the dialog open with no message.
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.model.AuthorCouponInfo;

public class AuthorCouponManageDialogFragment extends DialogFragment {

    private View mThisView;
    /**
     * Set only through newInstance. updateCouponState dereferences it, so it must be non-null
     * before either state button is pressed.
     */
    private AuthorCouponInfo authorCouponInfo;
    private OnCompleteListenerParam onCompleteListenerParam;

    public static AuthorCouponManageDialogFragment newInstance(AuthorCouponInfo authorCouponInfo) {
        AuthorCouponManageDialogFragment fragment = new AuthorCouponManageDialogFragment();
        fragment.authorCouponInfo = authorCouponInfo;
        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        // requestFeature still has to come before content is attached, and DialogFragment attaches
        // the view only after this method returns.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return dialog;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.dialog_author_coupon_manage, container, false);

        mThisView.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mThisView.findViewById(R.id.btnCouponStateOff).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // State 2 is sent for off and state 1 for on; these are the only two values passed
                // from this dialog.
                updateCouponState(2);
            }
        });

        mThisView.findViewById(R.id.btnCouponStateOn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                updateCouponState(1);
            }
        });

        return mThisView;
    }

    @Override
    public void onResume() {
        super.onResume();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // Applied in onResume, once the dialog window is showing, to leave it 40dp narrower than
        // the device.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40.0F);
        getDialog().getWindow().setAttributes(params);
    }

    public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam;
    }

    /**
     * The state is sent as given and not checked against the coupon's current state, so pressing
     * the active state's button sends the same value again.
     */
    private void updateCouponState(int couponState) {
        Request.ReqModifyAuthorCoupon reqModifyAuthorCoupon = new Request.ReqModifyAuthorCoupon();
        reqModifyAuthorCoupon.authorId = UserInfoManager.getUserId(getActivity());
        reqModifyAuthorCoupon.classIdx = authorCouponInfo.classIdx;
        reqModifyAuthorCoupon.couponIdx = authorCouponInfo.couponIdx;
        reqModifyAuthorCoupon.couponState = couponState;

        // A Handler built from a Callback with no Looper uses the looper of the thread running
        // this method, here the one delivering the click.
        new SendRequest().send(ServerList.URL_APP_MAIN, reqModifyAuthorCoupon, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                if (message.obj != null) {
                    if (onCompleteListenerParam != null) {
                        onCompleteListenerParam.onComplete(null, message.obj);
                    }
                    dismiss();
                }
                // Returning false also lets the Handler's own handleMessage run, which is the
                // default no-op.
                return false;
            }
        }));
    }
}
