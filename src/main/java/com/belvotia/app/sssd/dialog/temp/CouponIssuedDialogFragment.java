/*
 * A dialog fragment that shows a message about an issued coupon, with two buttons. OK dismisses
 * the dialog and opens SingleFragmentActivity on its MY_COUPON screen, while close only dismisses.
 * The message is read back from the arguments when the view is built.
 */
package com.belvotia.app.sssd.dialog.temp;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.BaseDialogFragment;

public class CouponIssuedDialogFragment extends BaseDialogFragment {
    private View mThisView;
    /**
     * This field is set directly by newInstance, but onCreateView replaces it with the copy in the
     * arguments when one is present.
     */
    private String textMessage;
    /**
     * The message is kept in the arguments Bundle, so a recreated instance has it too.
     */
    public static CouponIssuedDialogFragment newInstance(String textMessage) {
        CouponIssuedDialogFragment f = new CouponIssuedDialogFragment();
        f.textMessage = textMessage;
        Bundle args = new Bundle();
        args.putString("textMessage", textMessage);
        f.setArguments(args);
        return f;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.dialog_coupon_issued, container, false);
        TextView text_view = mThisView.findViewById(R.id.textViewMessage);
        // Arguments take precedence. Without them the field value is used, and it may be null on
        // an instance created another way.
        if (getArguments() != null && getArguments().containsKey("textMessage")) {
            textMessage = getArguments().getString("textMessage");
        }
        text_view.setText(textMessage);

        mThisView.findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is dismissed before the coupon screen starts, so it is not left open
                // behind that screen.
                dismiss();
                SingleFragmentActivity.startActivity(getActivity(), SingleFragmentActivity.MY_COUPON);
            }
        });

        mThisView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        return mThisView;
    }
}
