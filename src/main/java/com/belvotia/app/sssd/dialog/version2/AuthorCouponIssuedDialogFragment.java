/*
 * Confirms and issues a new author coupon. newInstance stores the class index, price, recipient
 * count and type, onCreateView shows them, and the create button sends them through RequestCommon.
 * Progress is shown with RequestCommon's loading dialog. A non-null result is passed to
 * onCompleteListenerParam as its second parameter, and then the dialog closes.
 */
package com.belvotia.app.sssd.dialog.version2;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.utility.DisplayHelper;

public class AuthorCouponIssuedDialogFragment extends DialogFragment {

    private View mThisView;
    private RequestCommon mRequestCommon;
    private TextView textViewCouponType, textViewCouponPrice, textViewCouponCount;
    private OnCompleteListenerParam onCompleteListenerParam;
    /**
     * These values are set only by newInstance. A fragment built any other way has zeros, and with
     * a price of 0 the create button does nothing.
     */
    private int classIdx = 0, couponType = 0, couponPrice = 0, couponCount = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);

        // The title feature must be removed before content is attached, which DialogFragment does
        // only after onCreateDialog returns.
        dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color
                .TRANSPARENT));
        return dialog;
    }

    public static AuthorCouponIssuedDialogFragment newInstance(int classIdx, int couponPrice, int couponCount, int couponType) {
        AuthorCouponIssuedDialogFragment fragment = new AuthorCouponIssuedDialogFragment();
        fragment.classIdx = classIdx;
        fragment.couponCount = couponCount;
        fragment.couponPrice = couponPrice;
        fragment.couponType = couponType;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.dialog_author_coupon_issue, container, false);

        // Created once per fragment instance and bound to the host activity; createAuthorCoupon
        // relies on it for both the loading dialog and the request.
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }

        textViewCouponType = (TextView) mThisView.findViewById(R.id.textViewCouponType);
        textViewCouponPrice = (TextView) mThisView.findViewById(R.id.textViewCouponPrice);
        textViewCouponCount = (TextView) mThisView.findViewById(R.id.textViewCouponCount);

        // Formats with the default locale's grouping, so 15000 is shown as 15,000 followed by the
        // unit suffix.
        textViewCouponPrice.setText(String.format("%,d원", couponPrice));
        textViewCouponCount.setText(String.format("%,d명", couponCount));

        // Only type 1 gets the first label; every other value, including 0, gets the second.
        if (1 == couponType) {
            textViewCouponType.setText("즉시할인쿠폰");
        } else {
            textViewCouponType.setText("후기이벤트쿠폰");
        }

        mThisView.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mThisView.findViewById(R.id.btnCreate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                createAuthorCoupon();
            }
        });

        return mThisView;
    }

    @Override
    public void onResume() {
        super.onResume();

        WindowManager.LayoutParams params = getDialog().getWindow().getAttributes();
        // The width is set in onResume, once the dialog window exists, to leave 40dp less than the
        // device width.
        params.width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(), 40.0F);
        getDialog().getWindow().setAttributes(params);
    }

    public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam;
    }

    /**
     * Does nothing when couponPrice is 0, which is also its value when newInstance was not used.
     */
    private void createAuthorCoupon() {
        if (couponPrice == 0) {
            return;
        }
        mRequestCommon.showLoadingDlg();
        // The argument order here is classIdx, type, count, price, which differs from
        // newInstance's classIdx, price, count, type. Swapping them would silently send wrong
        // values. The handler is tied to the main looper so the UI work in the reply runs on the
        // main thread.
        mRequestCommon.requestCreateAuthorCoupon(classIdx, couponType, couponCount, couponPrice, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is hidden for every reply. A null result leaves this dialog
                // open with no message, so the user can retry.
                mRequestCommon.dismissLoadingDlg();
                if (msg.obj != null) {

                    if (onCompleteListenerParam != null) {
                        onCompleteListenerParam.onComplete(null, msg.obj);
                    }

                    dismiss();
                }
            }
        });
    }
}
