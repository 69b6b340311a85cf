/*
 * Shows author search results as rows with a profile image, nickname, description and a premium
 * badge. Tapping a row opens that author's detail screen and sends an analytics event with the
 * author id. HeaderHolder fills an empty-result header with the typed keyword, a greeting and a
 * neighbor region name, reading these from the host fragment and stored preferences.
 */
package com.belvotia.app.sssd.adapter.search;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.fragments.search.SearchResultFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;

public class SearchAuthorAdapter extends RecyclerView.Adapter {

    private static final int VIEW_HEADER = 0;
    private static final int VIEW_BODY = 1;
    private AuthorInfo[] mAuthorInfo;
    private Fragment mFragment;
    private Context mContext;
    private LayoutInflater mInflater;

    public SearchAuthorAdapter(Fragment f, AuthorInfo[] authorInfo) {
        mFragment = f;
        // When the fragment is null or not added, the constructor returns early. The context,
        // inflater and data stay unset, and getItemCount then reports 0, so no rows are created.
        if (mFragment == null)
            return;

        if (!mFragment.isAdded())
            return;

        mContext = mFragment.getContext();
        mInflater = LayoutInflater.from(mContext);

        mAuthorInfo = authorInfo;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The same author row layout is inflated for every view type.
        View view = mInflater.inflate(R.layout.adapter_filter_author_layout, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;
        GlideWrapper.LoadImage(mFragment, mAuthorInfo[position].profileUrl, viewHolder.imageViewAuthor);
        viewHolder.textViewTitle.setText(mAuthorInfo[position].nickName);
        viewHolder.textViewDesInfo.setText(mAuthorInfo[position].classdesc);

        // Both branches set visibility, so a recycled row does not keep the badge state of an
        // earlier author.
        if (mAuthorInfo[position].isPremiumAuthor)
            viewHolder.imageViewTop30Badge.setVisibility(View.VISIBLE);
        else
            viewHolder.imageViewTop30Badge.setVisibility(View.GONE);
    }

    @Override
    public int getItemCount() {
        // This is checked on every count, so the list shows nothing once the fragment is detached.
        if (mFragment == null || !mFragment.isAdded())
            return 0;

        if (mAuthorInfo == null)
            return 0;

        return mAuthorInfo.length;
    }

    public void updateData(AuthorInfo[] authorInfo) {
        // Replaces the array and redraws every row. A null array gives a count of 0.
        this.mAuthorInfo = authorInfo;
        notifyDataSetChanged();
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is typed as a header, and every other position as a body row.
        if (position == 0)
            return VIEW_HEADER;

        return VIEW_BODY;
    }

    /**
     * Header views for both the no-result and has-result states. The sort and filter controls are
     * hidden, and the no-result texts are filled only when there are no authors.
     */
    public class HeaderHolder extends RecyclerView.ViewHolder {
        //검색결과 없음
        public TextView textViewUserName; // ~ 님을 위한
        public TextView textViewSearchKeyword;
        public TextView textViewMyLocation;
        public NestedScrollView layoutNoData;

        //검색결과 있음
        public TextView textViewClassCount;
        public TextView textViewListSortName;
        public TextView textViewFilter; // 필터

        public HeaderHolder(View v) {
            super(v);

            ImageView imageViewEmpty = v.findViewById(R.id.imageViewEmpty);
            // The empty-state image comes from Const.getEmptyImage as a background resource.
            imageViewEmpty.setBackgroundResource(Const.getEmptyImage());

            textViewClassCount = v.findViewById(R.id.textViewClassCount);
            textViewFilter = v.findViewById(R.id.textViewFilter);
            textViewFilter.setVisibility(View.GONE);
            textViewListSortName = v.findViewById(R.id.textViewListSortName);
            textViewListSortName.setVisibility(View.GONE);

            textViewSearchKeyword = v.findViewById(R.id.textViewSearchKeyword);
            textViewUserName = v.findViewById(R.id.textViewUserName);
            layoutNoData = v.findViewById(R.id.layoutNoData);
            textViewMyLocation = v.findViewById(R.id.textViewMyLocation);

            if (mAuthorInfo == null || mAuthorInfo.length == 0)
                setNotSearchData();

            // 필터와 정렬 드롭다운 영역 숨김
            View viewLayoutListSortContainer = v.findViewById(R.id.layoutListSortContainer);
            viewLayoutListSortContainer.setVisibility(View.GONE);
        }

        private void setNotSearchData() {
            // Requires the host to be a SearchResultFragment, otherwise the cast throws
            // ClassCastException. An empty typed keyword stops here and leaves the rest of the
            // header unfilled.
            SearchResultFragment fragment = (SearchResultFragment) mFragment;
            String keyword = fragment.mAutoCompleteTextView.getText().toString();
            if (keyword == null || keyword.isEmpty())
                return;

            textViewSearchKeyword.setText(keyword);

            // With no user id, a fixed guest greeting is shown. A logged-in user with a null
            // nickname leaves the greeting unchanged.
            if (UserInfoManager.getUserId(mFragment.getActivity()) == null)
                textViewUserName.setText("솜씨 님을 위한");
            else {
                String name = UserInfoManager.getUserNickName(mFragment.getActivity());
                if (name != null)
                    textViewUserName.setText(name + " 님을 위한");
            }

            String regionName = getNeighborRegionName();
            if (regionName != null) {
                View v = itemView;
                TextView textView = v.findViewById(R.id.textViewMyLocation);
                textView.setText(regionName);
            }

            View layoutNeighborContainer = itemView.findViewById(R.id.layoutNeighborContainer);
            layoutNeighborContainer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SingleFragmentActivity.startNeighborClass(mFragment.getActivity(), 10000, null);
                }
            });
        }

        protected String getNeighborRegionName() {
            // Falls back to a fixed district name when there are no favorite regions, or when
            // loading or unboxing the stored index throws. An index past the end resets to 0: with
            // 2 regions and a stored index of 5, the first region is used.
            RegionInfo[] regionInfoList = RegionInfoBuilder.getFavoriteRegionDB(mFragment.getActivity());
            if (regionInfoList == null)
                return "마포구";

            try {
                int index = (Integer) Pref.load(mFragment.getActivity(), "KEY_INTEREST_REGION_INDEX");

                if (regionInfoList.length <= index)
                    index = 0;

                return RegionInfoBuilder.getRegionCompactName(regionInfoList[index]);
            } catch (Exception e) {
                return "마포구";
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageViewAuthor;
        public ImageView imageViewTop30Badge;
        public TextView textViewTitle;
        public TextView textViewDesInfo;

        public ViewHolder(View v) {
            super(v);
            imageViewAuthor = v.findViewById(R.id.imageViewAuthor);
            imageViewTop30Badge = v.findViewById(R.id.imageViewTop30Badge);
            textViewTitle = v.findViewById(R.id.textViewTitle);
            textViewDesInfo = v.findViewById(R.id.textViewDesInfo);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = getAdapterPosition();
                    // NO_POSITION means the row was removed from the adapter before the tap was
                    // handled.
                    if (index == RecyclerView.NO_POSITION)
                        return;
                    SingleFragmentActivity.startAuthorDetail(mContext, mAuthorInfo[index].authorId, null);

                    // Analytics runs after navigation has started and is wrapped in a catch, so a
                    // failure there does not affect opening the detail screen.
                    try {
                        Bundle bundle = new Bundle();
                        bundle.putString("author_id", mAuthorInfo[index].authorId);
                        Analytics.send(mFragment.getActivity(), null, bundle, "search_keyword_result_author_click");
                    } catch (Exception e) {
                    }
                }
            });
        }
    }
}
