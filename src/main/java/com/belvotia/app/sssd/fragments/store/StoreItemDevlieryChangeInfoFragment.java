/*
 * Shows a store item's delivery and return description texts on one screen. When a payment index
 * is given, those texts are requested from the server and filled in by the response Handler.
 * Without one, they are copied from the item detail cached by StoreItemDetailFragment. Both paths
 * write to the same two TextViews, and the back image closes the hosting activity.
 */
package com.belvotia.app.sssd.fragments.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

public class StoreItemDevlieryChangeInfoFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;
    /**
     * -1 is the "no payment" marker and selects the cached-detail path in onCreateView; any other
     * value triggers a server request.
     */
    private int mPaymentIdx = -1;

    public static StoreItemDevlieryChangeInfoFragment newInstance(int paymentIdx){
        StoreItemDevlieryChangeInfoFragment fragment = new StoreItemDevlieryChangeInfoFragment();
        // The index is set on the field and also copied into the arguments. Only the Bundle
        // survives when the framework recreates the fragment through the no-arg constructor.
        fragment.mPaymentIdx = paymentIdx;
        Bundle args = new Bundle();
        args.putInt("paymentIdx", paymentIdx);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_store_item_delivery_change_info, container, false);
        if (getArguments() != null) {
            // The field is used as the default, so a missing key keeps the value set by
            // newInstance, or -1.
            mPaymentIdx = getArguments().getInt("paymentIdx", mPaymentIdx);
        }

        if(mPaymentIdx == -1) {
            // If nothing is cached (null), both text views keep whatever text the layout gives
            // them.
            Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if (detailInfo != null) {
                TextView textViewDeliveryDesc = (TextView) mThisView.findViewById(R.id.textViewDeliveryDesc);
                TextView textViewReturnDesc = (TextView) mThisView.findViewById(R.id.textViewReturnDesc);

                textViewDeliveryDesc.setText(detailInfo.storeItemDetailInfo.deliveryDesc);
                textViewReturnDesc.setText(detailInfo.storeItemDetailInfo.returnDesc);
            }
        } else {
            reqDeliveryChangeInfo();
        }
        setListener();

        return mThisView;
    }

    private void reqDeliveryChangeInfo() {
        Request.ReqGetStoreItemReturnInfo reqPacket = new Request.ReqGetStoreItemReturnInfo();
        reqPacket.paymentIdx = mPaymentIdx;

        SendRequest sr = new SendRequest();
        // A Handler built without a Looper binds to the calling thread's looper. Because
        // onCreateView runs on the main thread, handleMessage can touch the views.
        sr.send(ServerList.URL_APP_MAIN, reqPacket, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                if (msg == null)
                    return;
                // The cast expects msg.obj to be a StoreItemReturnInfoRes. A null obj leaves the
                // texts unchanged.
                Response.StoreItemReturnInfoRes returnInfo = (Response.StoreItemReturnInfoRes) msg.obj;
                if (returnInfo == null)
                    return;
                TextView textViewDeliveryDesc = (TextView) mThisView.findViewById(R.id.textViewDeliveryDesc);
                TextView textViewReturnDesc = (TextView) mThisView.findViewById(R.id.textViewReturnDesc);

                textViewDeliveryDesc.setText(returnInfo.deliveryDesc);
                textViewReturnDesc.setText(returnInfo.returnDesc);
            }
        });
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.imageViewBack) {
            // This finishes the whole hosting activity, not just this fragment.
            getActivity().finish();
        }
    }
}
