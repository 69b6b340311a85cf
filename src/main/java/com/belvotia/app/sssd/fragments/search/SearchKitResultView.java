/*
 * Shows store kit search results as a two-column grid whose first row spans both columns.
 * setUpdateData stores the item and hashtag arrays only when the fragment's search box holds text,
 * then scrolls to the top and refreshes the adapter. Sort, filter and header events either update
 * the adapter locally or re-run the whole search through the fragment's total result view, after
 * the shared RequestCommon drops its pending HTTP calls. Filter and sort choices are read from
 * Pref keys, and bookmark results write "Y" or "N" back into the item array before it is pushed to
 * the adapter. The host fragment must be a SearchResultFragment, because several methods cast to
 * it.
 */
package com.belvotia.app.sssd.fragments.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.bottom.FilterBottomDialog;
import com.belvotia.app.sssd.dialog.bottom.FilterSortBottomDialog;
import com.belvotia.app.sssd.fragments.diyhome.adapter.SearchStoreResultAdapter;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;

/**
 * The inflated layout is added to this view itself with addView, and onClick reacts only to the
 * sort container and filter text ids.
 */
public class SearchKitResultView extends SearchBaseView implements View.OnClickListener {
    private Fragment mFragment;
    private Context mContext;
    private View mThisView;
    private SearchStoreResultAdapter mSearchStoreResultAdapter;
    private boolean mbRefresh = false;

    /**
     * Current result array, null until setUpdateData stores one. Item and bookmark callbacks index
     * it directly, so adapter positions must match its indices.
     */
    private StoreItemInfo[] mStoreItemInfo;
    private RecyclerView mClassRecyclerView;
    private GridLayoutManager mGridLayoutManager;
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;

    private RequestCommon mRequestCommon;

    /**
     * Stored with each result set; setHashAdapter has no body, so nothing here displays it.
     */
    public String[] mHashTag;

    private boolean mbEventLog = false;

    private boolean mbIsApiSuccess = false;

    /**
     * While false, every accepted setUpdateData call also asks the fragment to run updateData.
     */
    private boolean isHashTagSearch = false;

    private ArrayList<Object> mFilterSelectedList = new ArrayList<>();

    /**
     * Passed to the adapter together with mFilterType. It changes only through the adapter's sort
     * dialog, not the Pref-backed sort container.
     */
    private int mSortType = 0;
    /**
     * 0 when every filter pref is at its default and 1 otherwise; see setFilterState.
     */
    private int mFilterType = 0;

    public SearchKitResultView(Fragment fragment){
        super(fragment);

        mFragment = fragment;
        mContext = fragment.getContext();

        // Fields are still null during construction, so a helper is created here.
        // requestTotalSearch replaces it later, and bookmark requests use whichever instance is
        // current.
        if(mRequestCommon==null){
            mRequestCommon = new RequestCommon(fragment.getActivity());
        }

        // Runs last because createView reads mContext and mFragment, and casts mFragment to
        // SearchResultFragment.
        createView();
    }

    private void createView(){
        // Inflated without attaching to this view; addView at the end of createView attaches it
        // once setup is done.
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_kit_layout,this,false);
        initView();
        setListener();

        super.selected(2);

        // Reads the fragment's text box, so mAutoCompleteTextView must already exist when this
        // view is constructed.
        setNotSearchData();

        addView(mThisView);
    }

    private void initView(){

        mClassRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewClass);

        // The manager set at the end of initView replaces this one, and that later manager carries
        // the span lookup and the scroll listener.
        mClassRecyclerView.setLayoutManager(new GridLayoutManager(getContext(),2));

        mGridLayoutManager = new GridLayoutManager(getContext(), 2);
        // Position 0 takes both spans, so it fills a whole row. Every later item takes one span:
        // positions 1 and 2 share the second row, and 3 and 4 share the third.
        mGridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // header row spans both columns
                if(position == 0){
                    return 2;
                }else {
                    return 1;
                }
            }
        });
        // Loads no further pages. The listener is still kept for its scroll-up button, and it is
        // only attached in setScrollLitener.
        mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {

            }
        };

        mClassRecyclerView.setLayoutManager(mGridLayoutManager);
    }

    private void setListener(){
        super.setListener(mThisView);
    }

    public void setUpdateValue(){
        mbRefresh = true;
    }

    /**
     * Shows the no-data layout when the stored array is null or has length 0, and hides it
     * otherwise.
     */
    public void setRequestData(){
        scrollTabPosition();
        setAdapter();
        setHashAdapter();

        if(mStoreItemInfo!=null&&mStoreItemInfo.length>0){
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
        }else{
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Creates the adapter on the first call and hands the new array to it on later calls. All
     * listeners below are registered again on every call.
     */
    public void setAdapter() {
        mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);

        if(mSearchStoreResultAdapter==null){
            mSearchStoreResultAdapter = new SearchStoreResultAdapter(mFragment, mStoreItemInfo,1,mSortType,mFilterType);
            mClassRecyclerView.setAdapter(mSearchStoreResultAdapter);
        }else{
            mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);
        }

        mSearchStoreResultAdapter.setOnSortClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object isSuccess, Object data) {
                // Uses the sort value held in this view, not the Pref value that onClick uses. The
                // result changes only the adapter state, and no new request is sent.
                FilterSortBottomDialog filterSortBottomDialog = new FilterSortBottomDialog(mFragment.getActivity(),mSortType,"S");
                filterSortBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object isSuccess, Object data) {
                        // The dialog must deliver an Integer, or this cast throws a
                        // ClassCastException.
                        int type = (int)data;

                        mSortType = type;

                        setFilterState();

                        if(mSearchStoreResultAdapter!=null){
                            mSearchStoreResultAdapter.setFilterUpdate(mSortType,mFilterType);
                        }
                    }
                });
                filterSortBottomDialog.show();
            }
        });

        mSearchStoreResultAdapter.setOnFilterClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object o, Object o1) {
                // The dialog's data is ignored. The filter type is derived again from the Pref
                // filter keys.
                FilterBottomDialog filterBottomDialog = new FilterBottomDialog(mFragment.getActivity(), FilterBottomDialog.TYPE_1);
                filterBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object isSuccess, Object data) {
                        setFilterState();

                        if(mSearchStoreResultAdapter!=null){
                            mSearchStoreResultAdapter.setFilterUpdate(mSortType,mFilterType);
                        }
                    }
                });
                filterBottomDialog.show();
            }
        });

        mSearchStoreResultAdapter.setOnHeaderItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object data) {

                // Comparison ignores case, and all five keys re-run the search without a loading
                // UI. Any other value does nothing.
                if("filter".equalsIgnoreCase(data.toString())){
                    requestTotalSearch(false);
                }else if("sort".equalsIgnoreCase(data.toString())){
                    requestTotalSearch(false);
                }else if("date".equalsIgnoreCase(data.toString())){
                    requestTotalSearch(false);
                }else if("region".equalsIgnoreCase(data.toString())){
                    requestTotalSearch(false);
                }else if("init".equalsIgnoreCase(data.toString())){
                    requestTotalSearch(false);
                }
            }
        });

        mSearchStoreResultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object data) {
                // The adapter must report positions of mStoreItemInfo, since the index is used on
                // that array unchanged.
                int index = (int)data;

                if(mStoreItemInfo[index]!=null){

                    final StoreItemInfo storeItemInfo = mStoreItemInfo[index];

                    if(storeItemInfo!=null){
                        // Any exception from the cast or from analytics is swallowed, so the
                        // detail screen still opens.
                        try{
                            String searchWord = ((SearchResultFragment)mFragment).mAutoCompleteTextView.getText().toString();

                            Bundle bundle = new Bundle();
                            bundle.putString("search_word",searchWord);

                            Analytics.send(mFragment.getActivity(),storeItemInfo,bundle,"search_keyword_result_item_click");
                        }catch (Exception e){}
                    }

                    // The callback writes the bookmark flag into the same index of mStoreItemInfo
                    // as it is when the callback runs, then pushes the array back to the adapter.
                    SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), storeItemInfo.idx, new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean isBookmarked, String packetName) {
                            if(isBookmarked){
                                mStoreItemInfo[index].bookMarked = "Y";
                            }else{
                                mStoreItemInfo[index].bookMarked = "N";
                            }
                            mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);
                        }
                    });
                }
            }
        });


        // Child bookmark clicks are not handled here. They are forwarded unchanged to the
        // fragment's total result view.
        mSearchStoreResultAdapter.setOnChildBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object isSuccess, Object data) {

                ((SearchResultFragment)mFragment).mSearchTotalResultView.setDiyKitBookMarkedChanged(isSuccess,data);

            }
        });

        mSearchStoreResultAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object isSuccess, final Object data) {

                // The "S" type and the adapter's first argument go to the request. The adapter's
                // data is parsed as an index only when the reply arrives; for example "3" updates
                // mStoreItemInfo[3], and a non-numeric value throws NumberFormatException.
                mRequestCommon.requestBookMark(isSuccess, "S", new OnBookmarkChangeListener() {
                    @Override
                    public void onBookmarkChanged(boolean isBookmarked, String packetName) {

                        final int idx = Integer.parseInt(data.toString());

                        if(isBookmarked){
                            mStoreItemInfo[idx].bookMarked = "Y";

                            // Only newly added bookmarks are logged, and analytics failures are
                            // swallowed so the flag update still reaches the adapter.
                            try {
                                String searchWord = ((SearchResultFragment)mFragment).mAutoCompleteTextView.getText().toString();

                                Bundle bundle = new Bundle();
                                bundle.putString("search_word",searchWord);

                                Analytics.send(mFragment.getActivity(),mStoreItemInfo[idx],bundle,"search_result_add_wishlist");
                            }catch (Exception e){}

                        }else{
                            mStoreItemInfo[idx].bookMarked = "N";

                        }
                        mSearchStoreResultAdapter.setStoreItemInfos(mStoreItemInfo);

                    }
                });

            }
        });

    }

    /**
     * mFilterType becomes 0 only when price is 0 or less and kit, online and live are all true.
     * For example, price 0, kit true and online false gives 1.
     */
    private void setFilterState(){
        int price = (Integer) Pref.load(mFragment.getActivity(),"KEY_INTEGER_DIY_FILTER_PRICE");
        boolean isKit = (Boolean) Pref.load(mFragment.getActivity(),"KEY_BOOL_DIY_FILTER_KIT");
        boolean isOnline = (Boolean) Pref.load(mFragment.getActivity(),"KEY_BOOL_DIY_FILTER_ONLINE");
        boolean isLive = (Boolean) Pref.load(mFragment.getActivity(),"KEY_BOOL_DIY_FILTER_LIVE");

        if( !( price>0 || !isKit || !isOnline || !isLive ) ){
            mFilterType = 0;
        }else{
            mFilterType = 1;
        }
    }

    /**
     * The scroll listener is attached only here, so the scroll-up button works only after this
     * call. Tapping viewTop jumps the grid to position 0.
     */
    public void setScrollLitener(ImageView viewTop){
        if(mEndlessRecyclerViewScrollListener!=null){
            mEndlessRecyclerViewScrollListener.setScrollUp(viewTop, new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mClassRecyclerView.scrollToPosition(0);
                }
            });
            mClassRecyclerView.addOnScrollListener(mEndlessRecyclerViewScrollListener);

        }
    }


    /**
     * An empty keyword leaves the label's previous text in place.
     */
    private void setNotSearchData(){
        String searchKeyWord = ((SearchResultFragment)mFragment).mAutoCompleteTextView.getText().toString();

        if(searchKeyWord!=null&&!searchKeyWord.isEmpty()){
            ((TextView) mThisView.findViewById(R.id.textViewSearchKeyword)).setText(searchKeyWord);
        }
    }

    /**
     * With an empty search box the whole call is ignored and the previous arrays stay.
     */
    public void setUpdateData(StoreItemInfo[] storeItemInfo,String[] hashTag){
        String searchKeyWord = ((SearchResultFragment)mFragment).mAutoCompleteTextView.getText().toString();

        if(searchKeyWord!=null&&!searchKeyWord.isEmpty()){
            mStoreItemInfo = storeItemInfo;
            mHashTag = hashTag;

            if(!isHashTagSearch){
                ((SearchResultFragment)mFragment).updateData();
            }

            // Resets the scroll position before the new array reaches the adapter.
            mClassRecyclerView.scrollToPosition(0);

            setAdapter();
            setHashAdapter();

            setNotSearchData();
        }
    }

    public void setHashAdapter(){
    }

    /**
     * Builds category ids in a fixed order: kit 10, live 12, online 999. Kit and online on gives
     * [10, 999], and all three off gives an empty array.
     */
    public Integer[] getStoreCategoryId(){
        ArrayList<Integer> arrayList = new ArrayList<>();

        boolean isKit = (boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_KIT");

        if(isKit){
            arrayList.add(10);
        }

        boolean isLive = (boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_LIVE");
        if(isLive){
            arrayList.add(12);
        }

        boolean isOnline = (boolean) Pref.load(getContext(), "KEY_BOOL_DIY_FILTER_ONLINE");
        if(isOnline){
            arrayList.add(999);
        }

        return arrayList.toArray(new Integer[arrayList.size()]);
    }

    /**
     * Every branch returns the stored value unchanged, so 2 yields 2 and an out-of-range 7 yields
     * 7.
     */
    private int getPriceTypeParams(){

        int result = (int) Pref.load(getContext(), "KEY_INTEGER_DIY_FILTER_PRICE");

        if(result==0){
            return 0;
        }else if(result==1){
            return 1;
        }else if(result==2){
            return 2;
        }else if(result==3){
            return 3;
        }else if(result==4){
            return 4;
        }

        return result;
    }

    /**
     * Does nothing while the search box is empty. Otherwise it releases pending HTTP on the old
     * helper and swaps in a new one before delegating, so later bookmark requests go through the
     * new helper.
     */
    private void requestTotalSearch(boolean isNeedUILoading){

        String searchKeyWord = ((SearchResultFragment)mFragment).mAutoCompleteTextView.getText().toString();

        if(searchKeyWord!=null&&!searchKeyWord.isEmpty()){

            mRequestCommon.releaseAllHttp();
            mRequestCommon = new RequestCommon(mFragment.getActivity());

            ((SearchResultFragment)mFragment).mSearchTotalResultView.requestTotalSearch(isNeedUILoading);
        }
    }

    /**
     * Maps sort types 0 through 5 to their labels; any other value keeps the type 0 label.
     */
    private void setListSortName(){
        TextView textViewListSortName = (TextView) mThisView.findViewById(R.id.textViewListSortName);

        int sortType = (int) Pref.load(getContext(), "KEY_INTEGER_DIY_SORT_TYPE");

        String sortName = "인기순";
        if(sortType ==0){
            sortName = "인기순";
        }else if(sortType ==1){
            sortName = "신규순";
        }else if(sortType ==2){
            sortName = "낮은가격순";
        }else if(sortType ==3){
            sortName = "높은가격순";
        }else if(sortType ==4){
            sortName = "평점높은순";
        }else if(sortType ==5){
            sortName = "가까운 거리순";
        }

        textViewListSortName.setText(sortName);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // The sort container saves the choice to Pref and re-runs the search. The adapter's sort
        // button only updates mSortType locally.
        if(viewId == R.id.layoutListSortContainer){

            int selectedType = (int) Pref.load(getContext(), "KEY_INTEGER_DIY_SORT_TYPE");

            FilterSortBottomDialog filterSortBottomDialog = new FilterSortBottomDialog(mFragment.getActivity(), selectedType);
            filterSortBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object isSuccess, Object data) {
                    int type = (int)data;

                    Pref.save(getContext(), "KEY_INTEGER_DIY_SORT_TYPE", type);

                    setListSortName();
                    requestTotalSearch(false);
                }
            });
            filterSortBottomDialog.show();
        }else if(viewId == R.id.textViewFilter){
            FilterBottomDialog filterBottomDialog = new FilterBottomDialog(mFragment.getActivity(), FilterBottomDialog.TYPE_1);
            filterBottomDialog.setOnCompleteListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object isSuccess, Object data) {
                    requestTotalSearch(false);
                }
            });
            filterBottomDialog.show();
        }
    }

    private void scrollTabPosition(){

    }
}
