/*
 * Shows favorite goods from a FavoriteItemRes as a vertical list, or an empty-state layout when no
 * response was handed in. setUserMyPageRes must be called before the view is created, because
 * onCreateView calls initRecyclerView once and the list is not rebuilt later.
 */
package com.belvotia.app.sssd.fragments.userpage.myfavorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.store.StoreItemListAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.lib.network.packet.Response;

/**
 * 즐겨찾는 굿즈탭
 */
public class MyFavoriteStoreItemFragment extends BaseFragment {

    LinearLayout layoutSearchNoResult;
    private RecyclerView recyclerView;
    /**
     * Kept as a field so initRecyclerView can look up the empty-state image view after
     * onCreateView has inflated it.
     */
    private View mThisView;

    private Response.FavoriteItemRes usermyPageRes;
    public void setUserMyPageRes(Response.FavoriteItemRes usermyPageRes) {
        this.usermyPageRes = usermyPageRes;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_my_favorite_store_item, container, false);

        recyclerView = mThisView.findViewById(R.id.recyclerView); // recyclerView (굿즈 리스트)
        layoutSearchNoResult = mThisView.findViewById(R.id.layoutSearchNoResult); // 검색 결과 없을시 기본 화면으로 표기

        initRecyclerView();

        return mThisView;
    }


    // 리스트 및 리사이클러 뷰 설정
    private void initRecyclerView(){

        // Only a null response selects the empty-state layout; any non-null response shows the
        // list, whatever its item count.
        if (usermyPageRes == null){
            ((ImageView)mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
            // 결과가 없을시 기본 결과 없음 화면 표기
            layoutSearchNoResult.setVisibility(View.VISIBLE);
            recyclerView.setVisibility(View.GONE);
        } else {
            // 결과가 있을 시 결과가 포함된 화면 표기
            layoutSearchNoResult.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            int length = 0;

            if (usermyPageRes.favoriteStoreItemList != null)
                length = usermyPageRes.favoriteStoreItemList.length;

            // The adapter receives the response's array directly.
            StoreItemListAdapter adapter = new StoreItemListAdapter(this, usermyPageRes.favoriteStoreItemList);

            // Vertical and not reversed, so goods appear top to bottom in array order.
            LinearLayoutManager manager = new LinearLayoutManager(MyFavoriteStoreItemFragment.this.getActivity(), LinearLayoutManager.VERTICAL, false);

            recyclerView.setLayoutManager(manager);
            recyclerView.setAdapter(adapter);
        }
    }
}
