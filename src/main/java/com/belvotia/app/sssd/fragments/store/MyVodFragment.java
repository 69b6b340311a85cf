/*
 * Shows the user's purchased items in a pager linked to tabs. onCreateView links the tabs and the
 * pager to each other, then requests the order list. When the reply arrives, a new pager adapter
 * is built from it. The whole array goes to that adapter, which decides how it is split across
 * pages.
 */
package com.belvotia.app.sssd.fragments.store;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.MyVodClassViewPagerAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;

public class MyVodFragment extends BaseFragment {
    private ViewPager viewPagerMyVodClasses;
    private TabLayout tabs;
    private View mThisView;
    /**
     * Replaced by each reply, even when the reply's list is null.
     */
    MyStoreItemInfo[]myStoreItemInfos;

    public static MyVodFragment newInstance() {
        return new MyVodFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_my_vod_classes, container, false);
        viewPagerMyVodClasses = (ViewPager)mThisView.findViewById(R.id.viewPagerMyVodClasses);

        tabs = (TabLayout) mThisView.findViewById(R.id.tabs);
        // Two listeners keep the tabs and the pager in step in both directions: selecting a tab
        // moves the pager, and swiping the pager selects the tab.
        tabs.addOnTabSelectedListener(new TabLayout.ViewPagerOnTabSelectedListener(viewPagerMyVodClasses));
        viewPagerMyVodClasses.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabs));

        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });

        requestMyStoreItemOrderList();
        return mThisView;
    }

    private void requestMyStoreItemOrderList(){
        Request.ReqMyStoreItemOrderList params = new Request.ReqMyStoreItemOrderList();
        params.userId = UserInfoManager.getUserId(getContext());
        // The loading dialog is dismissed as the first step of the reply handler, before any
        // checks.
        showLoadingDlg();
        SendRequest network = new SendRequest();
        network.send(ServerList.URL_APP_MAIN, params, new Handler(){
            @Override
            public void handleMessage(Message msg){
                dismissLoadingDlg();
                Response.MyStoreItemOrderList res = null;
                if(msg != null){
                    res = (Response.MyStoreItemOrderList)msg.obj;
                    // The isAdded check keeps getChildFragmentManager from being called after the
                    // fragment has been detached. A null reply leaves the pager without an adapter
                    // and shows no message.
                    if(res != null && isAdded()){
                        myStoreItemInfos = res.storeItemOrderList;

                        // A fresh adapter is built for each reply rather than being updated in
                        // place.
                        MyVodClassViewPagerAdapter adapter = new MyVodClassViewPagerAdapter(getChildFragmentManager());
                        adapter.setMyStoreItemInfos(myStoreItemInfos);
                        viewPagerMyVodClasses.setAdapter(adapter);
                    }
                }
            }
        });

    }

}
