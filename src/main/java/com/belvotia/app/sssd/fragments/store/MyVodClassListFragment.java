/*
 * Lists the purchased items passed in through newInstance, or shows an empty-state layout when
 * there are none. Nothing is fetched here; the view is built once in onCreateView from the two
 * fields set by newInstance. noDataString is placed in the title view in both cases, but the title
 * is only visible in the empty state.
 */
package com.belvotia.app.sssd.fragments.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.MyVodItemListAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.views.VerticalSpaceItemDecoration;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;

public class MyVodClassListFragment extends BaseFragment {
    private View mThisView;
    private MyStoreItemInfo[]itemInfos;
    private String noDataString;

    /**
     * Both values live only in fields on this instance and are not placed in an arguments Bundle.
     */
    public static MyVodClassListFragment newInstance(MyStoreItemInfo[]myStoreItemInfos, String noDataString){
        MyVodClassListFragment fragment = new MyVodClassListFragment();
        fragment.itemInfos = myStoreItemInfos;
        fragment.noDataString = noDataString;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_my_vod_class_list, container, false);

        TextView textViewTitle = (TextView)mThisView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(noDataString);

        // A null array and a zero-length array both take the empty-state branch, so the adapter is
        // never built without items.
        if(null == itemInfos || itemInfos.length == 0)
        {
            ImageView imageViewEmpyt = (ImageView)mThisView.findViewById(R.id.imageViewEmpty);
            // The empty image comes from Const.getEmptyImage, so every list that uses this
            // fragment shows the same artwork.
            imageViewEmpyt.setBackgroundResource(Const.getEmptyImage());

            textViewTitle.setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            // The empty layout and the list are toggled as a pair, so exactly one of them is
            // visible.
            mThisView.findViewById(R.id.my_vod_class_recyclerView).setVisibility(View.GONE);
        }else{
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
            mThisView.findViewById(R.id.my_vod_class_recyclerView).setVisibility(View.VISIBLE);

            textViewTitle.setVisibility(View.GONE);

            RecyclerView myVodClassRecyclerView = (RecyclerView)mThisView.findViewById(R.id.my_vod_class_recyclerView);

            LinearLayoutManager vodLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
            myVodClassRecyclerView.setLayoutManager(vodLayoutManager);

            // Ten dp are converted to pixels and used as the vertical gap between rows.
            int padding = DisplayHelper.pxFromDp(getActivity(), 10.0f);
            VerticalSpaceItemDecoration dividerItemDecoration = new VerticalSpaceItemDecoration(padding);

            myVodClassRecyclerView.addItemDecoration(dividerItemDecoration);

            MyVodItemListAdapter myVodItemListAdapter = new MyVodItemListAdapter(this, itemInfos, -1);
            myVodClassRecyclerView.setAdapter(myVodItemListAdapter);
        }

        return mThisView;
    }

}
