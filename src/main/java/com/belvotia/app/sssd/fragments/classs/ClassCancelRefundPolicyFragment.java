/*
 * Shows a close button and one refund or cancellation policy layout, chosen from the public
 * itemType and scheduleType fields that the caller sets before display. The three fields are
 * written in onSaveInstanceState and read back at the start of onCreateView, so the chosen policy
 * survives recreation. Any tap on the close button calls goBack.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;

public class ClassCancelRefundPolicyFragment extends BaseFragment {
    /**
     * Public fields set directly by the caller; onCreateView reads itemType and scheduleType to
     * choose the policy layout.
     */
    public String itemType;
    public String scheduleType;
    public String subItemKind;

    private static final String STATE_ITEM_TYPE = "itemType";
    private static final String STATE_SCHEDULE_TYPE = "scheduleType";
    private static final String STATE_SUB_ITEM_KIND = "subItemKind";

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(STATE_ITEM_TYPE, itemType);
        outState.putString(STATE_SCHEDULE_TYPE, scheduleType);
        outState.putString(STATE_SUB_ITEM_KIND, subItemKind);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Saved values overwrite the fields, because a recreated fragment is built through its
        // constructor and the caller does not set them again.
        if (savedInstanceState != null) {
            itemType = savedInstanceState.getString(STATE_ITEM_TYPE);
            scheduleType = savedInstanceState.getString(STATE_SCHEDULE_TYPE);
            subItemKind = savedInstanceState.getString(STATE_SUB_ITEM_KIND);
        }
        View view = inflater.inflate(R.layout.fragment_cancel_refund_policy, container, false);
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.btnCloseCancelRefund:
                        goBack();
                        break;
                }
            }
        };
        view.findViewById(R.id.btnCloseCancelRefund).setOnClickListener(onClickListener);
        View policyView = null;
        // The order decides the layout: itemType "S" wins over any schedule type, then "3", then
        // "1" or "2". Any other value, including null, falls through to the repeat layout.
        if ("S".equals(itemType)) {
            // The layout is inflated with no parent, so the layout_ attributes of its root are
            // ignored and the container's defaults apply.
            policyView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_product_cancel_privacy, null);
        } else if ("3".equals(scheduleType)) {
            policyView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_class_refund_always, null);

        } else if ("2".equals(scheduleType) || "1".equals(scheduleType)) {
            policyView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_class_refund_oneday, null);
        } else {
            policyView = LayoutInflater.from(getActivity()).inflate(R.layout.fragment_class_refund_repeat, null);
        }

        FrameLayout frameLayout = view.findViewById(R.id.layout_policy_container);
        frameLayout.addView(policyView);
        return view;
    }
}
