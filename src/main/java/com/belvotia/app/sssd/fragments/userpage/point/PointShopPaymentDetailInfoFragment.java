/*
 * Shows the detail of one point-shop payment. The payment index comes from the arguments, and
 * loadDataFromServer requests its detail. The reply fills in the charged, used and remaining point
 * totals and the point history list. The last response received is kept in a field for the
 * order-cancel button. That button opens PointShopOrderCancelDialogFragment when a refund is
 * possible, shows the server's message when it is not, and shows a network toast when nothing has
 * arrived yet.
 */
package com.belvotia.app.sssd.fragments.userpage.point;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

public class PointShopPaymentDetailInfoFragment extends BaseFragment {
    /**
     * Filled by newInstance and read again from the arguments in onCreateView.
     */
    private long paymentIdx;
    private LinearLayout layoutNoItem;
    private RecyclerView listViewpointHistoryRecyclerView;
    private TextView textViewOrderPoint;
    private TextView textVieUsedPoint;
    private TextView textViewRemainPoint;

    private View mThisView;
    /**
     * Holds any non-null reply, including one whose result is not "s", so the cancel button can
     * still show that reply's message.
     */
    private Response.PointShopItemDetailInfoRes pointShopItemDetailInfoRes;

    /**
     * paymentIdx is set here and also kept in the arguments so it survives recreation.
     */
    public static PointShopPaymentDetailInfoFragment newInstance(long paymentIdx) {
        PointShopPaymentDetailInfoFragment fragment = new PointShopPaymentDetailInfoFragment();
        fragment.paymentIdx = paymentIdx;
        Bundle args = new Bundle();
        args.putLong("paymentIdx", paymentIdx);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_pointshop_payment_detail_info, container, false);
        if (getArguments() != null) {
            // The current field value is the fallback when the key is missing from the arguments.
            paymentIdx = getArguments().getLong("paymentIdx", paymentIdx);
        }

        listViewpointHistoryRecyclerView = (RecyclerView) mThisView.findViewById(R.id.listViewpointHistory);

        layoutNoItem = (LinearLayout) mThisView.findViewById(R.id.layoutNoItem);

        textViewOrderPoint = (TextView) mThisView.findViewById(R.id.textViewOrderPoint);
        textVieUsedPoint = (TextView) mThisView.findViewById(R.id.textVieUsedPoint);
        textViewRemainPoint = (TextView) mThisView.findViewById(R.id.textViewRemainPoint);

        // This is registered before loadDataFromServer, so it can be tapped while the response is
        // still null; that case shows the toast.
        mThisView.findViewById(R.id.btnOrderCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(pointShopItemDetailInfoRes != null) {
                    if(pointShopItemDetailInfoRes.isPossibleRefund) {
                        showOrderCancelPopup();
                    } else {
                        Const.showOneButtonPopup(getActivity(), "환불 신청 안내", pointShopItemDetailInfoRes.message);
                    }
                }else  {
                    Toast.makeText(getActivity(), R.string.network_unstable, Toast.LENGTH_SHORT).show();
                }
            }
        });
        loadDataFromServer();
        return mThisView;
    }

    private void showOrderCancelPopup() {
        // The dialog receives the same response object this fragment holds.
        PointShopOrderCancelDialogFragment.newInstance(pointShopItemDetailInfoRes).show(getFragmentManager(), null);

    }

    private void loadDataFromServer() {
        Request.ReqGetPointShopPaymentDetailInfo reqGetPointShopPaymentDetailInfo = new Request.ReqGetPointShopPaymentDetailInfo();
        reqGetPointShopPaymentDetailInfo.paymentIdx = paymentIdx;
        reqGetPointShopPaymentDetailInfo.userId = UserInfoManager.getUserId(getActivity());
        // This runs last in onCreateView, so every view field the callback uses is already
        // assigned.
        sendRequest(ServerList.URL_APP_MAIN, reqGetPointShopPaymentDetailInfo, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                ((ImageView) mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
                // The empty state is set first on every reply, so a null reply or one that fails
                // the result check leaves the list hidden.
                listViewpointHistoryRecyclerView.setVisibility(View.GONE);
                layoutNoItem.setVisibility(View.VISIBLE);
                if(msg.obj == null) return false;
                Response.PointShopItemDetailInfoRes pointShopItemDetailInfoRes = (Response.PointShopItemDetailInfoRes) msg.obj;
                // Stored before the result check, so a failed reply still replaces the field and
                // its message is what the cancel button shows.
                PointShopPaymentDetailInfoFragment.this.pointShopItemDetailInfoRes = pointShopItemDetailInfoRes;
                // Only a result of "s" fills the totals and the list; anything else keeps the
                // empty state.
                if(!"s".equals(pointShopItemDetailInfoRes.result)) return false;
                // "%,d" groups digits: 12000 becomes "12,000". The used and remaining totals also
                // get a "P" suffix, while the charged total has none.
                textViewOrderPoint.setText(String.format("%,d",  pointShopItemDetailInfoRes.chargePoint));
                textVieUsedPoint.setText(String.format("%,dP",  pointShopItemDetailInfoRes.usePoint));
                textViewRemainPoint.setText(String.format("%,dP",  pointShopItemDetailInfoRes.remainPoint));

                // Only a non-empty history swaps the empty layout for the list.
                if(pointShopItemDetailInfoRes.pointLogInfoList != null && pointShopItemDetailInfoRes.pointLogInfoList.length > 0) {
                    layoutNoItem.setVisibility(View.GONE);
                    listViewpointHistoryRecyclerView.setVisibility(View.VISIBLE);

                    // -1 gives the adapter its non-tab starting color, as the will-removed list
                    // also does.
                    MyPointRecyclerViewAdapter myPointRecyclerViewAdapter = new MyPointRecyclerViewAdapter(PointShopPaymentDetailInfoFragment.this, -1, pointShopItemDetailInfoRes.pointLogInfoList);
                    listViewpointHistoryRecyclerView.setAdapter(myPointRecyclerViewAdapter);
                }

                return false;
            }
        }));
    }
}
