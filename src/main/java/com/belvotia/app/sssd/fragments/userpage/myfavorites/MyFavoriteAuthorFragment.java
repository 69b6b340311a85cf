/*
 * Shows the favorite authors from a FavoriteItemRes that is handed in before the view is built.
 * They appear as a vertical list or, when there are none, as an empty-state layout.
 * setUserMyPageRes stores the response. onCreateView inflates the layout, sets the empty-state
 * image and calls initRecyclerView, which picks the visible view from the list length and attaches
 * the adapter and layout manager.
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
import com.belvotia.app.sssd.adapter.ResultAuthorRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.lib.network.packet.Response;

/**
 * 즐겨찾는 작가 탭
 */
public class MyFavoriteAuthorFragment extends BaseFragment {


    /**
     * Read only once, when the view is created; setting it afterwards does not refresh the list.
     */
    private Response.FavoriteItemRes usermyPageRes;

    public void setUserMyPageRes(Response.FavoriteItemRes usermyPageRes) {
        this.usermyPageRes = usermyPageRes;
    }


    RecyclerView recyclerViewFavoriteAuthorList;
    LinearLayout layoutSearchNoResult;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mThisView = inflater.inflate(R.layout.fragment_my_favorite_author, container, false);

        ((ImageView)mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());

        recyclerViewFavoriteAuthorList = mThisView.findViewById(R.id.recyclerViewFavoriteAuthorList);
        layoutSearchNoResult = mThisView.findViewById(R.id.layoutSearchNoResult);

        initRecyclerView();

        return mThisView;
    }


    // 리스트 및 리사이클러 뷰설정
    private void initRecyclerView() {
        try {
            int length = 0;

            // A null response and a null list both count as length 0, so either case shows the
            // empty-state layout instead of the list.
            if (usermyPageRes != null && usermyPageRes.favoriteAuthorList != null)
                length = usermyPageRes.favoriteAuthorList.length;

            // With, say, three authors the list is shown and the empty-state layout is hidden;
            // with zero the reverse.
            if (length == 0) {
                layoutSearchNoResult.setVisibility(View.VISIBLE);
                recyclerViewFavoriteAuthorList.setVisibility(View.GONE);
            } else {
                layoutSearchNoResult.setVisibility(View.GONE);
                recyclerViewFavoriteAuthorList.setVisibility(View.VISIBLE);
            }

            ResultAuthorRecyclerViewAdapter adapter = new ResultAuthorRecyclerViewAdapter(this, usermyPageRes.favoriteAuthorList);
            recyclerViewFavoriteAuthorList.setAdapter(adapter);

            // Vertical and not reversed, so authors appear top to bottom in array order.
            LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
            recyclerViewFavoriteAuthorList.setLayoutManager(manager);
        } catch (Exception e) {

        }
    }

}
