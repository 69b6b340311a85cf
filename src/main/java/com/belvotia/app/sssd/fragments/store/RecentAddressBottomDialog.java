/*
 * Shows the user's recent shipping addresses in a list and lets them pick one, delete one or add a
 * new one. When the view is created, it loads the list from the server, and setAdapter switches
 * between the list and an empty-state layout. Selection is reported through the
 * OnCompleteListenerParam set by the caller. The dialog fragment and its inner adapter each hold a
 * reference to the address array, and setAdapter keeps the two in step.
 */
package com.belvotia.app.sssd.fragments.store;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ShippingInfo;

import java.util.ArrayList;
import java.util.List;

public class RecentAddressBottomDialog extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private Activity mActivity;
    /**
     * Last address list from the server or from the add screen. It is the source of truth for
     * filtering after a delete.
     */
    private ShippingInfo[] mShippingInfos;
    private RecentAddressAdapter mRecentAddressAdapter;
    /**
     * Optional. When it is not set, tapping an address does nothing.
     */
    private OnCompleteListenerParam mOnCompleteListenerParam;
    private RecyclerView mAddressRecyclerView;

    public RecentAddressBottomDialog() {
    }

    public static Fragment newInstance() {
        return new RecentAddressBottomDialog();
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.dialog_recent_address_layout, container, false);
        initView();
        setListener();
        // The list is requested only after the views and listeners exist, because the response
        // handler writes straight into mThisView.
        reqShippingInfo();
        return mThisView;
    }

    private void initView() {
        mAddressRecyclerView = mThisView.findViewById(R.id.recyclerViewAddress);
        mAddressRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        mThisView.findViewById(R.id.layoutAddToAddress).setOnClickListener(this);
    }

    /**
     * Must be called before the user taps an address, or the tap is ignored.
     */
    public void setOnCompleteListerParams(OnCompleteListenerParam onCompleteListenerParam) {
        mOnCompleteListenerParam = onCompleteListenerParam;
    }

    private void reqShippingInfo() {
        Request.ReqGetRecentlyShippingInfo packet = new Request.ReqGetRecentlyShippingInfo();
        packet.userId = UserInfoManager.getUserId(getContext());
        SendRequest sendRequest = new SendRequest();
        // Handler() is created on the thread that runs onCreateView, so handleMessage runs there
        // and can touch views.
        sendRequest.send(ServerList.URL_APP_MAIN, packet, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Response.ShippingInfoRes packet = (Response.ShippingInfoRes) msg.obj;
                // A null response is treated as an empty list. The adapter is left untouched, so
                // any rows already shown stay in the adapter but are hidden.
                if (packet != null) {
                    mShippingInfos = packet.shippingInfoList;
                    setAdapter();
                } else {
                    mThisView.findViewById(R.id.layoutEmptyContainer).setVisibility(View.VISIBLE);
                    mThisView.findViewById(R.id.recyclerViewAddress).setVisibility(View.GONE);
                }
            }
        });
    }

    /**
     * Toggles the empty state from the current array, then builds the adapter on first use or
     * hands it the new array. Both branches keep the adapter's copy the same as mShippingInfos.
     */
    private void setAdapter() {
        if (mShippingInfos == null || mShippingInfos.length == 0) {
            mThisView.findViewById(R.id.layoutEmptyContainer).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.recyclerViewAddress).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutEmptyContainer).setVisibility(View.GONE);
            mThisView.findViewById(R.id.recyclerViewAddress).setVisibility(View.VISIBLE);
        }
        if (mRecentAddressAdapter == null) {
            mRecentAddressAdapter = new RecentAddressAdapter(getContext(), mShippingInfos);
            mAddressRecyclerView.setAdapter(mRecentAddressAdapter);
        } else {
            mRecentAddressAdapter.updateData(mShippingInfos);
        }
    }

    private void requestDeleteAddress(Long shippingIdx) {
        // A missing index sends nothing.
        if (shippingIdx == null) {
            return;
        }
        Request.ReqRemoveShippingInfo packet = new Request.ReqRemoveShippingInfo();
        packet.shippingIdx = shippingIdx;
        packet.userId = UserInfoManager.getUserId(getContext());
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, packet, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Response.DefaultRes packet = (Response.DefaultRes) msg.obj;
                // On any non-null response, the local array is rebuilt without the entry whose idx
                // matches shippingIdx, instead of reloading from the server.
                if (packet != null) {
                    List<ShippingInfo> res = new ArrayList<>();
                    for (int i = 0; i < mShippingInfos.length; i++) {
                        if (mShippingInfos[i].idx != shippingIdx) {
                            res.add(mShippingInfos[i]);
                        }
                    }
                    mShippingInfos = res.toArray(new ShippingInfo[res.size()]);
                    setAdapter();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.layoutAddToAddress:
                // The add screen may return the full updated array. If it returns null, the list
                // is requested again from the server instead.
                SingleFragmentActivity.startInputDelivery(getContext(), new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object result, Object shippingInfoResult) {
                        if (shippingInfoResult != null) {
                            ShippingInfo[] shippingInfos = (ShippingInfo[]) shippingInfoResult;
                            mShippingInfos = shippingInfos;
                            setAdapter();
                        } else {
                            reqShippingInfo();
                        }
                    }
                });
                break;

        }
    }

    /**
     * Keeps its own mShippingInfos, which hides the fragment's field of the same name. Code inside
     * the adapter and its ViewHolder reads this copy.
     */
    private class RecentAddressAdapter extends RecyclerView.Adapter {
        private Context mContext;
        private LayoutInflater mInflater;
        private ShippingInfo[] mShippingInfos;

        public RecentAddressAdapter(Context context, ShippingInfo[] shippingInfos) {
            mContext = context;
            mInflater = LayoutInflater.from(context);
            mShippingInfos = shippingInfos;
        }

        public void updateData(ShippingInfo[] shippingInfos) {
            mShippingInfos = shippingInfos;
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View root = mInflater.inflate(R.layout.adapter_recent_address_layout, parent, false);
            return new ViewHolder(root);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Builds "[postCode] base detail" and leaves out the detail when it is null. Example:
            // 12345, "Main St", "Apt 2" give "[12345] Main St Apt 2".
            String detailAddress = mShippingInfos[position].detailAddress;
            if (detailAddress != null) {
                ((ViewHolder) holder).textViewAddress.setText("[" + mShippingInfos[position].postCode + "] " + mShippingInfos[position].baseAddress + " " + detailAddress);
            } else {
                ((ViewHolder) holder).textViewAddress.setText("[" + mShippingInfos[position].postCode + "] " + mShippingInfos[position].baseAddress);
            }
            ((ViewHolder) holder).textViewAddressName.setText(mShippingInfos[position].name);
            ((ViewHolder) holder).textViewPhoneNumber.setText(mShippingInfos[position].mobile);
        }

        @Override
        public int getItemCount() {
            // A null array shows as zero rows instead of throwing.
            return mShippingInfos == null ? 0 : mShippingInfos.length;
        }

        private class ViewHolder extends RecyclerView.ViewHolder {

            public TextView textViewAddressName;
            public TextView textViewAddress;
            public TextView textViewPhoneNumber;

            public ViewHolder(View itemView) {
                super(itemView);
                textViewAddressName = (TextView) itemView.findViewById(R.id.textViewAddressName);
                textViewAddress = (TextView) itemView.findViewById(R.id.textViewAddress);
                textViewPhoneNumber = (TextView) itemView.findViewById(R.id.textViewPhoneNumber);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (mOnCompleteListenerParam != null) {
                            // The chosen address is passed as the result and an empty string as
                            // the second argument. The dialog then closes itself.
                            mOnCompleteListenerParam.onComplete(mShippingInfos[getAdapterPosition()], "");
                            goBack();
                        }
                    }
                });

                itemView.findViewById(R.id.imageViewDelete).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The position is read at click time, so it reflects rows shifted by
                        // earlier deletes.
                        Long shippingIdx = mShippingInfos[getAdapterPosition()].idx;
                        requestDeleteAddress(shippingIdx);

                        // This check reads the adapter's array as it is when the row is clicked.
                        // The row is actually removed later, when the delete response arrives and
                        // setAdapter runs.
                        if (mShippingInfos == null || mShippingInfos.length == 0) {
                            mThisView.findViewById(R.id.layoutEmptyContainer).setVisibility(View.VISIBLE);
                            mThisView.findViewById(R.id.recyclerViewAddress).setVisibility(View.GONE);
                        } else {
                            mThisView.findViewById(R.id.layoutEmptyContainer).setVisibility(View.GONE);
                            mThisView.findViewById(R.id.recyclerViewAddress).setVisibility(View.VISIBLE);
                        }
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }
}
