/*
 * Shows one tab of the user's purchases as a vertical list. newInstance stores the tab index in
 * the fragment arguments. onCreate reads the shared order list response from MyPurchaseFragment
 * and picks the ordered, completed or canceled array by that index. onCreateView then shows the
 * empty-state layout when no array was picked and hands the array to the adapter, so onCreate must
 * have run first.
 */
package com.belvotia.app.sssd.fragments.userpage.purchase;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.OrderClassInfo;

public class MyPurchaseListFragment extends BaseFragment {

	private static final String MY_PURCHASE_TYPE = "MY_PURCHASE_TYPE";
	OrderClassInfo[] orderClassInfos;
	private int typeIndex;

	private MyPurchaseRecyclerViewAdapter mMyPurchaseRecyclerViewAdapter;
	RecyclerView myPurchaseRecyclerView;

	public static MyPurchaseListFragment newInstance(int index) {
		MyPurchaseListFragment fragment = new MyPurchaseListFragment();
		Bundle data = new Bundle();
		data.putInt(MY_PURCHASE_TYPE, index);
		fragment.setArguments(data);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// When the shared response is missing, this returns early and leaves orderClassInfos null,
		// so the view shows only the empty layout.
		Response.OrderListRes orderListRes = MyPurchaseFragment.getOrderListRes(true);
		if (orderListRes == null) {
			return;
		}

		// 0: ordered, 1: completed, 2: canceled
		typeIndex = getArguments().getInt(MY_PURCHASE_TYPE);
		// An index outside 0 to 2 matches no branch and also leaves the array null.
		if (typeIndex == 0) {
			orderClassInfos = orderListRes.orderClassList;
		} else if (typeIndex == 1) {
			orderClassInfos = orderListRes.completeClassList;
		} else if (typeIndex == 2) {
			orderClassInfos = orderListRes.cancelClassList;
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_my_purchase_list, container, false);
		((ImageView) view.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
		// Only null counts as no purchase; an empty array keeps the empty layout hidden and shows
		// an empty list instead.
		boolean noPurchase = orderClassInfos == null;
		view.findViewById(R.id.layoutNoPurchase).setVisibility(Util.getVisibility(noPurchase));


		myPurchaseRecyclerView = (RecyclerView) view.findViewById(R.id.myPurchaseRecyclerView);
		LinearLayoutManager llm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
		myPurchaseRecyclerView.setLayoutManager(llm);

		myPurchaseRecyclerView = (RecyclerView) view.findViewById(R.id.myPurchaseRecyclerView);
		// Only the completed tab, index 1, sets isCompleted on the adapter.
		boolean isCompleted = typeIndex == 1;
		mMyPurchaseRecyclerViewAdapter = new MyPurchaseRecyclerViewAdapter(
				this, orderClassInfos, isCompleted
		);
		myPurchaseRecyclerView.setAdapter(mMyPurchaseRecyclerViewAdapter);

		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
	}

}
