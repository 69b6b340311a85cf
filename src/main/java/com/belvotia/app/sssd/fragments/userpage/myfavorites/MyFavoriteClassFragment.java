/*
 * Shows favorite classes from a FavoriteItemRes in a two-column grid and lets the user toggle each
 * class's bookmark heart. The response is handed in with setUserMyPageRes before the view is
 * built. onCreate creates the RequestCommon used for bookmark requests. onCreateView calls
 * initRecyclerView, which picks between the grid and an empty-state layout, feeds the adapter and
 * wires the heart-click listener. A bookmark change is written back into the shared ClassInfo
 * array and pushed to the adapter again.
 */
package com.belvotia.app.sssd.fragments.userpage.myfavorites;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.ClassRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;

/**
 * 마이페이지 즐겨찾는 클래스 탭
 */
public class MyFavoriteClassFragment extends BaseFragment {

    LinearLayout layoutSearchNoResult;
    RecyclerView favoriteClassRecyclerView;

    ClassRecyclerViewAdapter classRecyclerViewAdapter;

    Response.FavoriteItemRes myPageRes;

    public void setUserMyPageRes(Response.FavoriteItemRes myPageRes) {
        this.myPageRes = myPageRes;
    }
    /**
     * Created in onCreate, which runs before onCreateView, so it is ready by the time the heart
     * listener can fire.
     */
    private RequestCommon mRequestCommon;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (mRequestCommon == null)
            mRequestCommon = new RequestCommon(getActivity());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View mThisView = inflater.inflate(R.layout.fragment_my_favrite_classes, container, false);
        ((ImageView)mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());

        layoutSearchNoResult = mThisView.findViewById(R.id.layoutSearchNoResult); // 검색 결과 없을시 기본 화면으로 표기
        favoriteClassRecyclerView = mThisView.findViewById(R.id.favoriteClassRecyclerView); // recyclerView (클래스 리스트)

        initRecyclerView();

        return mThisView;
    }


    // 리스트 및 리사이클러 뷰 설정
    private void initRecyclerView() {
        try {
            ClassInfo[] infos = null;
            int length = 0;

            if (null != myPageRes){
                infos = myPageRes.favoriteClassList;
            }

            // A missing response or a missing list is treated as length 0, giving the empty-state
            // layout; infos then stays null.
            if (infos == null){
                length = 0;
            } else {
                length = infos.length;
            }

            // Two columns per row; for example, five classes fill three rows, and the last row
            // holds one item.
            GridLayoutManager manager = new GridLayoutManager(getActivity(), 2);
            favoriteClassRecyclerView.setLayoutManager(manager);

            if (length == 0) {
                layoutSearchNoResult.setVisibility(View.VISIBLE);
                favoriteClassRecyclerView.setVisibility(View.GONE);
            } else {
                layoutSearchNoResult.setVisibility(View.GONE);
                favoriteClassRecyclerView.setVisibility(View.VISIBLE);
            }


            // The first call on this instance creates and attaches the adapter; a later call only
            // swaps the array inside the existing adapter.
            if (classRecyclerViewAdapter == null) {
                classRecyclerViewAdapter = new ClassRecyclerViewAdapter(this, R.layout.item_class_recyclerview, infos);
                favoriteClassRecyclerView.setAdapter(classRecyclerViewAdapter);
            }
            else {
                classRecyclerViewAdapter.setClassInfos(infos);
            }

            // A final copy is needed because infos is reassigned above, so the anonymous listeners
            // below cannot capture it directly.
            final ClassInfo[] bookmarkInfos = infos;

            // 리스트 하트 버튼 클릭
            classRecyclerViewAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(final Object classInfoSel, final Object position) {
                    mRequestCommon.requestBookMark(classInfoSel, "C", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isChecked, String message) {
                            // The adapter hands the position over as an Object, so it is turned
                            // into an int through its string form. For example, position 2 with
                            // isChecked true sets bookmarkInfos[2].bookMarked to "Y", and the
                            // whole array is given back to the adapter so the heart redraws.
                            int nPos = Integer.parseInt(position.toString());
                            if (isChecked)
                                bookmarkInfos[nPos].bookMarked = "Y";
                            else
                                bookmarkInfos[nPos].bookMarked = "N";
                            classRecyclerViewAdapter.setClassInfos(bookmarkInfos);
                        }

                    });
                }
            });

        } catch (Exception e) {

        }
    }
}
