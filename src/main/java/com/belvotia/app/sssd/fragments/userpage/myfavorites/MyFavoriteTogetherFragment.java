/*
 * Shows the favorite-together tab with only its empty-state layout visible; no data is loaded.
 */
package com.belvotia.app.sssd.fragments.userpage.myfavorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;

/**
 * 마이페이지 즐겨찾는 투게더 탭
 */
public class MyFavoriteTogetherFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mThisView = inflater.inflate(R.layout.fragment_my_favorite_together, container, false);

        // Made visible on every view creation, whatever the layout file sets.
        mThisView.findViewById(R.id.layoutSearchNoResult).setVisibility(View.VISIBLE);

        initRecyclerView();

        return mThisView;
    }


    private void initRecyclerView(){

    }
}
