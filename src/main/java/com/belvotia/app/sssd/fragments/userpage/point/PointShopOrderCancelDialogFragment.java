/*
 * A dialog that offers to cancel a point-shop order. It keeps the detail response handed to
 * newInstance and looks up its text views. The close and cancel buttons finish the hosting
 * activity. The order-cancel button sends an order-cancel request built from the current user id
 * and the response's paymentIdx.
 */
package com.belvotia.app.sssd.fragments.userpage.point;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.BaseDialogFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

public class PointShopOrderCancelDialogFragment extends BaseDialogFragment {

    private TextView textViewOrderDate;
    private TextView textViewRefundDate;
    private TextView textViewRefundTypeDesc;
    private TextView textViewPossiblePrice;
    /**
     * Set only by newInstance and not saved in the arguments; sendRequestOrderCancel checks it for
     * null before use.
     */
    private Response.PointShopItemDetailInfoRes pointShopItemDetailInfoRes;

    private View mThisView;

    public static PointShopOrderCancelDialogFragment newInstance(Response.PointShopItemDetailInfoRes pointShopItemDetailInfoRes) {
        PointShopOrderCancelDialogFragment fragment = new PointShopOrderCancelDialogFragment();
        fragment.pointShopItemDetailInfoRes = pointShopItemDetailInfoRes;

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        mThisView = inflater.inflate(R.layout.dialog_point_shop_order_cancel, container, false);
        textViewOrderDate = mThisView.findViewById(R.id.textViewOrderDate);
        textViewRefundDate = mThisView.findViewById(R.id.textViewRefundDate);
        textViewRefundTypeDesc = mThisView.findViewById(R.id.textViewRefundTypeDesc);
        textViewPossiblePrice = mThisView.findViewById(R.id.textViewPossiblePrice);

        mThisView.findViewById(R.id.btnCloseAlertDialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Finishes the whole hosting activity rather than only dismissing the dialog; the
                // cancel button below does the same.
                getActivity().finish();
            }
        });

        mThisView.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        mThisView.findViewById(R.id.btn_order_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                sendRequestOrderCancel();
            }
        });

        return mThisView;
    }

    private void sendRequestOrderCancel() {
        // Without a response there is no paymentIdx to send, so the dialog just closes.
        if (pointShopItemDetailInfoRes == null) {
            dismiss();
            return;
        }
        Request.ReqOrderCancelPointShop reqOrderCancelPointShop = new Request.ReqOrderCancelPointShop();
        reqOrderCancelPointShop.userId = UserInfoManager.getUserId(getActivity());
        reqOrderCancelPointShop.paymentIdx = pointShopItemDetailInfoRes.paymentIdx;
        // The return-account fields are sent as empty strings.
        reqOrderCancelPointShop.returnBank = "";
        reqOrderCancelPointShop.returnName = "";
        reqOrderCancelPointShop.returnNumber = "";

        sendRequest(ServerList.URL_APP_MAIN, reqOrderCancelPointShop, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                return false;
            }
        }));
    }
}
