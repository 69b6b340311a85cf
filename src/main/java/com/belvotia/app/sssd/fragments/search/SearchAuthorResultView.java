/*
 * Displays author search results in a single-column RecyclerView inside a FrameLayout page. The
 * constructor inflates the layout, sets up the list and adds the inflated view to itself. The
 * hosting SearchResultFragment then pushes results in through setUpdateData and redraws them with
 * setRequestData. Both paths read the keyword from the fragment's mAutoCompleteTextView, and
 * results are ignored while that field is empty. setScrollLitener connects an outside button that
 * jumps back to the top of the list.
 */
package com.belvotia.app.sssd.fragments.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.search.SearchAuthorAdapter;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.lib.network.packet.model.AuthorInfo;

public class SearchAuthorResultView extends SearchBaseView {

    private Context mContext;
    private Fragment mFragment;
    private View mThisView;

    private boolean mbRefresh = false;
    private boolean mbEventLog = false;
    private boolean mbIsApiSuccess = false;

    /**
     * Latest result set. When it is null or empty, setAdapter hides the data container and
     * setRequestData shows the no-data layout.
     */
    private AuthorInfo[] mAuthorInfo;

    private RequestCommon mRequestCommon = null;

    private RecyclerView mRecyclerViewAuthor;

    private GridLayoutManager mGridLayoutManager;
    /**
     * Its onLoadMore does nothing, so it serves only the scroll-to-top button attached in
     * setScrollLitener.
     */
    private EndlessRecyclerViewScrollListener mEndlessRecyclerViewScrollListener;

    public SearchAuthorResultView(Fragment fragment) {
        super(fragment);
        this.mFragment = fragment;
        this.mContext = this.mFragment.getContext();
        this.mRequestCommon = new RequestCommon(this.mFragment.getActivity());
        // Runs last because inflation needs mContext, which is taken from the fragment above.
        createView();
    }

    private void createView() {
        // Inflated with attachToRoot false so it is not added twice; addView attaches it at the
        // end of createView.
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_search_result_author_layout, this, false);
        initView();
        setListener();
        // 5 is the index the base tab listener uses for the author tab container.
        super.selected(5);
        addView(mThisView);
    }

    private void initView() {
        mRecyclerViewAuthor = (RecyclerView) mThisView.findViewById(R.id.recyclerViewAuthor);

        // A span count of one makes the grid a plain list with one item per row.
        mGridLayoutManager = new GridLayoutManager(getContext(), 1);
        mEndlessRecyclerViewScrollListener = new EndlessRecyclerViewScrollListener(mGridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
                // Author results are not paged
            }
        };

        mRecyclerViewAuthor.setLayoutManager(mGridLayoutManager);
    }

    private void setListener() {
        super.setListener(mThisView);
    }

    public void setUpdateData(AuthorInfo[] authorInfo) {
        // The fragment must be a SearchResultFragment or this cast throws. With an empty keyword
        // the call returns early and the previously stored results stay in place.
        EditText editTextKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView;
        String str = editTextKeyword.getText().toString();
        if (str == null || str.isEmpty()) {
            return;
        }

        this.mAuthorInfo = authorInfo;

        // Shown first; setAdapter then hides it again when the array is null or empty.
        mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);
        setNotSearchData();
        setAdapter();
    }

    private void setNotSearchData() {
        EditText editTextKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView;
        String str = editTextKeyword.getText().toString();
        if (str == null || str.isEmpty()) {
            return;
        }

        TextView textViewSearchKeyword = (TextView) mThisView.findViewById(R.id.textViewSearchKeyword);
        textViewSearchKeyword.setText(str);
    }

    private void setAdapter() {
        if (this.mAuthorInfo == null || this.mAuthorInfo.length == 0) {
            mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);
        }

        // A new adapter is built on every call and replaces the previous one, even when the array
        // is null.
        SearchAuthorAdapter adapter = new SearchAuthorAdapter(mFragment, this.mAuthorInfo);
        mRecyclerViewAuthor.setAdapter(adapter);
    }

    public void setUpdateValue() {
        this.mbRefresh = true;
    }

    public void setRequestData() {
        scrollTabPosition();
        setAdapter();

        // The no-data layout and the data container are kept mutually exclusive here.
        if(mAuthorInfo != null && mAuthorInfo.length > 0) {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
            mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutDataContainer).setVisibility(View.GONE);
        }
    }

    private void scrollTabPosition() {

    }

    public void setScrollLitener(ImageView imageView) {
        if (this.mEndlessRecyclerViewScrollListener != null) {
            this.mEndlessRecyclerViewScrollListener.setScrollUp(imageView, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mRecyclerViewAuthor.scrollToPosition(0);
                }
            });
            // Scroll events reach the listener only after this call, since initView never
            // registers it.
            mRecyclerViewAuthor.addOnScrollListener(this.mEndlessRecyclerViewScrollListener);
        }
    }

    private void requestTotalSearch() {
        EditText editTextKeyword = ((SearchResultFragment) mFragment).mAutoCompleteTextView;
        String str = editTextKeyword.getText().toString();
        if (str == null || str.isEmpty()) {
            return;
        }

        // The old RequestCommon has its pending requests released before a fresh one replaces it;
        // then the total-results view runs its own search with false.
        this.mRequestCommon.releaseAllHttp();
        this.mRequestCommon = new RequestCommon(this.mFragment.getActivity());

        ((SearchResultFragment) mFragment).mSearchTotalResultView.requestTotalSearch(false);
    }
}
