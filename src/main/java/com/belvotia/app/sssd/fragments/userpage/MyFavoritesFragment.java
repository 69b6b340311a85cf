/*
 * Shows the signed-in user's favorites in three tabs (classes, store items and authors), each with
 * its own list, empty-state layout and adapter. onCreateView builds the views, wires the back
 * button and tab labels, then requests the favorites. The response handler caches the answer in
 * mFavoriteItemRes, renders the current tab through childTabList and writes item counts into the
 * tab labels. A tab click only changes mTabIndex and renders again from the cached answer, with no
 * new request. Bookmark and detail-screen callbacks write "Y" or "N" into the cached arrays and
 * push them back to the adapter.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.ClassRecyclerViewAdapter;
import com.belvotia.app.sssd.adapter.ResultAuthorRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HClassDiyAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

public class MyFavoritesFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle key for the index given to newInstance; onCreate reads it back into viewPagerIdx.
     */
    private static final String ARG_IDX = "ARG_IDX";
    private View mThisView;
    /**
     * Selected tab, read by childTabList: 0 is classes, 1 is store items, 2 is authors. It starts
     * at 0 to match the class label that initView marks selected.
     */
    private int mTabIndex = 0;
    private int viewPagerIdx;
    private TextView mTvTabClass;
    private TextView mTvTabStore;
    private TextView mTvTabAuthor;
    /**
     * Last answer from the server. It stays null until the first reply, and childTabList renders
     * nothing while it is null. Bookmark callbacks change its arrays in place.
     */
    private Response.FavoriteItemRes mFavoriteItemRes;
    /**
     * Each adapter is created the first time its tab is rendered with data, then reused and
     * refilled on later renders.
     */
    private ClassRecyclerViewAdapter mClassAdapter;
    private HClassDiyAdapter mStoreItemAdapter;
    private ResultAuthorRecyclerViewAdapter mAuthorAdapter;
    private RecyclerView mClassRecyclerView;
    private RecyclerView mStoreRecyclerView;
    private RecyclerView mAuthorRecyclerView;
    /**
     * Created in onCreate only when still null, so the same instance serves every view this
     * fragment builds.
     */
    private RequestCommon mRequestCommon;

    TabLayout tabsFavorite;
    ViewPager viewPagerMyFavorites;

    public MyFavoritesFragment() {
    }

    /**
     * Stores the index in the arguments bundle so it is restored with the fragment.
     */
    public static MyFavoritesFragment newInstance(int idx) {
        MyFavoritesFragment fragment = new MyFavoritesFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IDX, idx);

        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read without a null check, so the fragment has to be created through
        // newInstance.
        viewPagerIdx = getArguments().getInt(ARG_IDX);
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView fills the label fields that setListener uses, and the request
        // starts last so its handler finds the views in place.
        mThisView = inflater.inflate(R.layout.fragment_my_favrites, container, false);
        initView();
        setListener();
        loadDataFromServer();
        return mThisView;
    }

    private void initView() {

        mTvTabClass = mThisView.findViewById(R.id.textViewTabClass);
        mTvTabStore = mThisView.findViewById(R.id.textViewTabStore);
        mTvTabAuthor = mThisView.findViewById(R.id.textViewTabAuthor);

        // Only the class label starts selected, which matches the initial mTabIndex of 0.
        mTvTabClass.setSelected(true);
        mTvTabStore.setSelected(false);
        mTvTabAuthor.setSelected(false);

        mClassRecyclerView = mThisView.findViewById(R.id.favoriteClassRecyclerView);
        // Classes and store items use two-column grids; authors use a single-column list.
        mClassRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        mStoreRecyclerView = mThisView.findViewById(R.id.recyclerViewStore);
        mStoreRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 2));

        mAuthorRecyclerView = mThisView.findViewById(R.id.recyclerViewFavoriteAuthorList);
        mAuthorRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));

        // A rebuilt view has new lists, so the adapters kept from the earlier view (null before
        // the first answer) are attached to them; childTabList attaches only adapters it creates.
        mClassRecyclerView.setAdapter(mClassAdapter);
        mStoreRecyclerView.setAdapter(mStoreItemAdapter);
        mAuthorRecyclerView.setAdapter(mAuthorAdapter);
    }

    private void setListener() {
        // The back arrow goes to onClick(View), which calls goBack. The three tab labels share
        // mTabClickListener, which tells them apart by their tags.
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mTvTabClass.setOnClickListener(mTabClickListener);
        mTvTabStore.setOnClickListener(mTabClickListener);
        mTvTabAuthor.setOnClickListener(mTabClickListener);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    private void loadDataFromServer() {
        // The request carries only the signed-in user's id from UserInfoManager.
        Request.ReqFavoriteItemList request = new Request.ReqFavoriteItemList();
        request.userId = UserInfoManager.getUserId(getActivity());


        SendRequest send = new SendRequest();
        // The loading dialog is shown before the send, and the handler dismisses it first,
        // whatever the reply holds.
        showLoadingDlg();
        // A Handler built from a Callback uses the calling thread's Looper. Here that is the main
        // thread, so handleMessage can change views directly.
        send.send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissLoadingDlg();
                // A null reply leaves the lists and labels as they were, apart from closing the
                // dialog.
                if (msg.obj != null) {
                    try {
                        // Any exception inside this block is caught and ignored. A reply of
                        // another type fails the cast before anything is cached.
                        Response.FavoriteItemRes response = (Response.FavoriteItemRes) msg.obj;
                        mFavoriteItemRes = response;
                        // The current tab is rendered before the labels are updated, so the
                        // visible list reflects the new answer.
                        childTabList();
                        TextView tvClass = mThisView.findViewById(R.id.textViewTabClass);
                        TextView tvStore = mThisView.findViewById(R.id.textViewTabStore);
                        TextView tvAuthor = mThisView.findViewById(R.id.textViewTabAuthor);
                        if (response.favoriteClassList != null) {
                            // A non-empty array adds its length to the label: 3 classes give the
                            // label followed by " 3". An empty array leaves the bare word, and a
                            // null list appends 0.
                            tvClass.setText(response.favoriteClassList.length > 0 ? "클래스 " + response.favoriteClassList.length : "클래스");
                        } else {
                            tvClass.setText("클래스 " + 0);
                        }
                        if (response.favoriteStoreItemList != null) {
                            // Same rule for store items, except an empty array leaves the word
                            // with a trailing space.
                            tvStore.setText(response.favoriteStoreItemList.length > 0 ? "작품 " + response.favoriteStoreItemList.length : "작품 ");
                        } else {
                            tvStore.setText("작품 " + 0);
                        }
                        if (response.favoriteAuthorList != null) {
                            // Author label uses the same rule as the store label.
                            tvAuthor.setText(response.favoriteAuthorList.length > 0 ? "작가 " + response.favoriteAuthorList.length : "작가 ");
                        } else {
                            tvAuthor.setText("작가 " + 0);
                        }

                    } catch (Exception e) {
                    }
                }
                return false;
            }
        }));
    }

    /**
     * Rendering path for every tab. It hides all three containers, shows only the one chosen by
     * mTabIndex, switches between the list and the empty-state layout, then creates or refills
     * that tab's adapter.
     */
    private void childTabList() {
        mThisView.findViewById(R.id.layoutClassContainer).setVisibility(View.GONE);
        mThisView.findViewById(R.id.layoutStoreContainer).setVisibility(View.GONE);
        mThisView.findViewById(R.id.layoutAuthorContainer).setVisibility(View.GONE);

        // Without a cached answer all three containers stay hidden.
        if (mFavoriteItemRes == null) {
            return;
        }

        if (mTabIndex == 0) {
            mThisView.findViewById(R.id.layoutClassContainer).setVisibility(View.VISIBLE);
            // A null list counts as zero, so it shows the empty-state layout with the background
            // image from Const.getEmptyImage.
            int size = mFavoriteItemRes.favoriteClassList != null ? mFavoriteItemRes.favoriteClassList.length : 0;
            if (size > 0) {
                mClassRecyclerView.setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutClassSearchNoResult).setVisibility(View.GONE);
            } else {
                mClassRecyclerView.setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutClassSearchNoResult).setVisibility(View.VISIBLE);

                ImageView imgBackground = mThisView.findViewById(R.id.imageViewEmptyClass);
                imgBackground.setBackgroundResource(Const.getEmptyImage());
            }

            // The first render creates and attaches the adapter. Later renders hand the current
            // array to updateData.
            if (mClassAdapter == null) {
                mClassAdapter = new ClassRecyclerViewAdapter(this, R.layout.item_class_recyclerview, mFavoriteItemRes.favoriteClassList);
                mClassRecyclerView.setAdapter(mClassAdapter);
            } else {
                mClassAdapter.updateData(mFavoriteItemRes.favoriteClassList);
            }
            // The analytics bundle and event name are set again on each render of this tab.
            mClassAdapter.setAnalyticsBundle(new Bundle(), "mypage_wishlist_item_click");
            // The callbacks below change the array that was current at this render, not any array
            // from a later reply.
            final ClassInfo[] capturedClassInfos = mFavoriteItemRes.favoriteClassList;
            // A bookmark tap passes the item and its position as plain Objects. Only ClassInfo
            // items are sent on to requestBookMark.
            mClassAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object o, final Object position) {
                    if (o != null && o instanceof ClassInfo) {
                        ClassInfo item = (ClassInfo) o;
                        // classes with an idx above NA_PRODUCT_RANGE are bookmarked with the "NAP" type
                        String type = "C";
                        if(item.idx > Const.NA_PRODUCT_RANGE) {
                            type = "NAP";
                        }
                        mRequestCommon.requestBookMark(item, type, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean suc, String updateType) {
                                // The position is parsed from its text form, so an Integer 3 or a
                                // String "3" both give index 3.
                                int posit = Integer.parseInt(position.toString());
                                if (suc) {
                                    // The callback's flag becomes "Y" when true and "N" when
                                    // false, and the whole array is handed back to the adapter to
                                    // redraw.
                                    capturedClassInfos[posit].bookMarked = "Y";
                                } else {
                                    capturedClassInfos[posit].bookMarked = "N";
                                }
                                mClassAdapter.setClassInfos(capturedClassInfos);
                            }
                        });
                    }
                }
            });


        } else if (mTabIndex == 1) {
            mThisView.findViewById(R.id.layoutStoreContainer).setVisibility(View.VISIBLE);
            int size = mFavoriteItemRes.favoriteStoreItemList != null ? mFavoriteItemRes.favoriteStoreItemList.length : 0;
            if (size > 0) {
                mStoreRecyclerView.setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutStoreSearchNoResult).setVisibility(View.GONE);
            } else {
                mStoreRecyclerView.setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutStoreSearchNoResult).setVisibility(View.VISIBLE);

                ImageView imgBackground = mThisView.findViewById(R.id.imageViewEmptyStore);
                imgBackground.setBackgroundResource(Const.getEmptyImage());
            }

            if (mStoreItemAdapter == null) {
                // The store adapter is built with null as its second argument. Both listeners
                // below are set again each time this tab renders.
                mStoreItemAdapter = new HClassDiyAdapter(this, null, mFavoriteItemRes.favoriteStoreItemList);
                mStoreRecyclerView.setAdapter(mStoreItemAdapter);
            } else {
                mStoreItemAdapter.setStoreItemInfos(mFavoriteItemRes.favoriteStoreItemList);
            }
            mStoreItemAdapter.setOnBookmarkChangeListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object o, final Object position) {
                    // Store items are always bookmarked with type "S", and the tapped object is
                    // passed through without a type check.
                    mRequestCommon.requestBookMark(o, "S", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean suc, String type) {
                            int posit = Integer.parseInt(position.toString());
                            if (suc) {
                                mFavoriteItemRes.favoriteStoreItemList[posit].bookMarked = "Y";
                            } else {
                                mFavoriteItemRes.favoriteStoreItemList[posit].bookMarked = "N";
                            }
                            mStoreItemAdapter.setStoreItemInfos(mFavoriteItemRes.favoriteStoreItemList);
                        }
                    });
                }
            });
            mStoreItemAdapter.setOnItemClickListener(new OnItemClickListener() {
                @Override
                public void onItemClicked(Object data) {
                    // The click data is an index into favoriteStoreItemList. The cast unboxes it,
                    // so data that is not an Integer throws here.
                    int index = (int) data;
                    if(mFavoriteItemRes.favoriteStoreItemList[index] != null) {

                        StoreItemInfo info = mFavoriteItemRes.favoriteStoreItemList[index];
                        // The analytics event uses the same name as the class tab's item clicks.
                        Analytics.send(getContext(), info, new Bundle(), "mypage_wishlist_item_click");
                        // The detail screen gets a listener, so a bookmark changed there is
                        // written into the cached array at the same index and shown on return.
                        SingleFragmentActivity.startStoreItemDetail(getActivity(), info.idx, new OnBookmarkChangeListener() {
                            @Override
                            public void onBookmarkChanged(boolean suc, String type) {
                                if (suc) {
                                    mFavoriteItemRes.favoriteStoreItemList[index].bookMarked = "Y";
                                } else {
                                    mFavoriteItemRes.favoriteStoreItemList[index].bookMarked = "N";
                                }
                                mStoreItemAdapter.setStoreItemInfos(mFavoriteItemRes.favoriteStoreItemList);
                            }
                        });
                    }
                }
            });

        } else if (mTabIndex == 2) {
            mThisView.findViewById(R.id.layoutAuthorContainer).setVisibility(View.VISIBLE);

            // The author tab sets no bookmark or click listeners here; it only shows the list or
            // its empty state.
            int size = mFavoriteItemRes.favoriteAuthorList != null ? mFavoriteItemRes.favoriteAuthorList.length : 0;
            if (size > 0) {
                mAuthorRecyclerView.setVisibility(View.VISIBLE);
                mThisView.findViewById(R.id.layoutAuthorSearchNoResult).setVisibility(View.GONE);
            } else {
                mAuthorRecyclerView.setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutAuthorSearchNoResult).setVisibility(View.VISIBLE);

                ImageView imgBackground = mThisView.findViewById(R.id.imageViewEmptyAuthor);
                imgBackground.setBackgroundResource(Const.getEmptyImage());
            }

            if (mAuthorAdapter == null) {
                mAuthorAdapter = new ResultAuthorRecyclerViewAdapter(this, mFavoriteItemRes.favoriteAuthorList);
                mAuthorRecyclerView.setAdapter(mAuthorAdapter);
            } else {
                // Refills the existing author adapter with the current array.
                mAuthorAdapter.setWorkShopInfos(mFavoriteItemRes.favoriteAuthorList);
            }
        }
    }

    /**
     * Each label's tag holds its tab index as text; for example, tag "1" selects store items. All
     * labels are cleared before the clicked one is selected, so exactly one stays marked.
     */
    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int idx = Integer.parseInt(v.getTag().toString());

            mTvTabClass.setSelected(false);
            mTvTabStore.setSelected(false);
            mTvTabAuthor.setSelected(false);
            v.setSelected(true);
            mTabIndex = idx;
            // Renders again from the cached answer; switching tabs sends no request.
            childTabList();
        }
    };

    @Override
    public void onClick(View view) {
        // Only the back arrow is handled; any other view id does nothing.
        int id = view.getId();
        switch (id) {
            case R.id.imageViewBack:
                goBack();
                break;
        }
    }
}
