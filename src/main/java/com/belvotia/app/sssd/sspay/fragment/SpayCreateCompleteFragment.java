/*
 * Shows a screen whose close button and next text both end the flow: they clear the controller's
 * fragments, broadcast an update and finish the host activity.
 */
package com.belvotia.app.sssd.sspay.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.VipPayReqFragment;
import com.belvotia.app.sssd.sspay.SpayBaseFragment;

public class SpayCreateCompleteFragment extends SpayBaseFragment implements View.OnClickListener {

    private View mThisView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_spay_create_complete_layout, container, false);
        initView();
        setListener();
        return mThisView;
    }

    private void updateBroadCast(){
        Intent intent = new Intent();
        intent.setAction("broadcast_spay_update");
        intent.setAction("broadcast_spay_update");
        intent.setAction("broadcast_spay_update");
        // Each setAction replaces the previous action, so the intent is sent with
        // VipPayReqFragment.BROADCAST_UPDATE_RECEIVER_ACTION as its action.
        intent.setAction(VipPayReqFragment.BROADCAST_UPDATE_RECEIVER_ACTION);
        getActivity().sendBroadcast(intent);
    }

    private void initView() {

    }

    private void setListener() {
        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewNext).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The close case falls through, so both views run the same steps.
            case R.id.layoutBtnClose:
            case R.id.textViewNext: {
                // Without a controller nothing happens: no broadcast is sent and the activity
                // stays open.
                if(mSPayController == null) return;
                mSPayController.fragmentClear();
                updateBroadCast();
                getActivity().finish();
                break;
            }
        }
    }
}
