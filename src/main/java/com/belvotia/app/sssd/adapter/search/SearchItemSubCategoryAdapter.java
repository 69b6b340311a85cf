/*
 * Lists the sub-categories of one main category, or a list of regions from RegionInfoBuilder when
 * the main category index is CATEGORY_POSITION_REGION (0). setCategory picks the mode and must run
 * first: the index starts at -1, and sub-category mode has no rows until a list is loaded. In
 * region mode, row 0 uses its own layout, which holds a nested grid driven by
 * SigRegionListAdapter, and the other rows show state region names by position. All taps go to one
 * shared OnItemClickListener: a RegionInfo for region rows, and a sub-category id or 0 for
 * category rows.
 */
package com.belvotia.app.sssd.adapter.search;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.ArrayList;

public class SearchItemSubCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int CATEGORY_POSITION_REGION = 0;

    private LayoutInflater mInflater;
    /**
     * Stays -1 until setCategory runs, so getItemViewType and getItemCount start outside region
     * mode.
     */
    private int mainCategoryIndex = -1;
    ArrayList<CategoryListViewData> list;
    ArrayList<CategoryListViewData> subCategory;

    private RegionInfo mSelectRegionInfo;
    private final int ITEM_TYPE_CATEGORY_DEFAULT = 0;
    private final int ITEM_TYPE_SIG_LIST = 1;

    private Fragment fragment;
    private OnItemClickListener onItemClickListener;
    /**
     * Column count of the nested region grid; it also sets the grid's width at 80 dp per column.
     */
    private int subCategorySpanCount = 3;

    public SearchItemSubCategoryAdapter(Fragment fragment, int subCategorySpanCount) {
        this.fragment = fragment;
        mInflater = LayoutInflater.from(fragment.getActivity());
        this.subCategorySpanCount = subCategorySpanCount;
        list = CategoryListViewData.getCategoryListViewDataList();

        {
            // The region store is opened before recent regions are read, and the first recent
            // region, if there is one, becomes mSelectRegionInfo.
            RegionInfoBuilder.openDB(fragment.requireContext());
            ArrayList<RegionInfo> recentRegions = RegionInfoBuilder.getAllRecentRegion();
            RegionInfo[] regions = recentRegions.toArray(new RegionInfo[recentRegions.size()]);
            if (regions != null && regions.length > 0) {
                mSelectRegionInfo = regions[0];
            }
        }
    }

    /**
     * The index is stored before the null check, so region mode works even without category data.
     * Otherwise it must be a valid index into list, and that entry's sub-categories replace the
     * current ones.
     */
    public void setCategory(int categoryIndex) {
        this.mainCategoryIndex = categoryIndex;
        if (list == null) return;

        subCategory = list.get(categoryIndex).getSubCategorys();
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Only row 0 in region mode gets the nested-grid type; every other row in either mode uses the
     * plain title layout.
     */
    @Override
    public int getItemViewType(int position) {
        if (mainCategoryIndex == CATEGORY_POSITION_REGION) {
            if (position == 0)
                return ITEM_TYPE_SIG_LIST;
        }
        return ITEM_TYPE_CATEGORY_DEFAULT;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        if (viewType == ITEM_TYPE_CATEGORY_DEFAULT) {
            View view = mInflater.inflate(R.layout.item_sub_category_listview, viewGroup, false);
            return new SearchItemViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.item_sub_category_region_info, viewGroup, false);
            return new SigListItemViewHolder(view);
        }
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Row 0 in region mode is not bound here, because its holder fills itself in its
        // constructor.
        if (getItemViewType(position) == ITEM_TYPE_CATEGORY_DEFAULT) {
            if (mainCategoryIndex == CATEGORY_POSITION_REGION) {
                // A region row maps its adapter position straight to a state region; for example,
                // row 2 shows getStateRegionInfo(2).ctprvnName.
                final RegionInfo regionInfo = RegionInfoBuilder.getStateRegionInfo(position);

                SearchItemViewHolder searchItemViewHolder = (SearchItemViewHolder) holder;
                searchItemViewHolder.textViewTitle.setTextColor(Color.parseColor("#252525"));

                searchItemViewHolder.textViewTitle.setText(regionInfo.ctprvnName);

                // Only rows after 0 get a listener. In region mode, row 0 never reaches this
                // branch because it has the nested-grid type.
                if (position != 0) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClicked(regionInfo);
                            }
                        }
                    });
                }

            } else {
                final CategoryListViewData data = subCategory.get(position);
                ((SearchItemViewHolder) holder).textViewTitle.setText(data.getCategoryName());

                // The listener is replaced on each bind, so a recycled row reports the data it now
                // shows.
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // Sends the sub-category id when the class category info has one, and
                            // 0 otherwise.
                            if (data.getClassCategoryInfo() != null && data.getClassCategoryInfo().subCategoryId != null) {
                                onItemClickListener.onItemClicked(data.getClassCategoryInfo().subCategoryId);
                            } else {
                                onItemClickListener.onItemClicked(0);
                            }
                        }
                    }
                });
            }
        }
    }

    @Override
    public int getItemCount() {
        // In region mode the count comes from RegionInfoBuilder rather than the category data, and
        // row 0 of it is the nested grid.
        if (mainCategoryIndex == CATEGORY_POSITION_REGION) {
            return RegionInfoBuilder.getCtprvnSize();
        }
        // There are no rows until setCategory has loaded a sub-category list.
        if (subCategory == null) return 0;
        return subCategory.size();
    }


    class SearchItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewTitle;

        public SearchItemViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
        }
    }

    class SigListItemViewHolder extends RecyclerView.ViewHolder {

        private TextView textViewTitle;
        private RecyclerView sigInfoRecyclerView;

        public SigListItemViewHolder(View itemView) {
            super(itemView);
            textViewTitle = itemView.findViewById(R.id.textViewTitle);
            sigInfoRecyclerView = itemView.findViewById(R.id.sigInfoRecyclerView);

            {
                // Sizes the nested grid to subCategorySpanCount × 80 dp, converted to pixels for
                // the display; for example, 3 columns gives 240 dp. The cast needs the grid's
                // parent in the row layout to be a LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) sigInfoRecyclerView.getLayoutParams();
                int widthDp = subCategorySpanCount * 80;
                int widthPx = DisplayHelper.pxFromDp(fragment.getActivity(), widthDp);
                layoutParams.width = widthPx;
            }

            // The header title is always state region 0.
            RegionInfo regionInfo = RegionInfoBuilder.getStateRegionInfo(0);

            textViewTitle.setTextColor(Color.parseColor("#252525"));

            sigInfoRecyclerView.setLayoutManager(new GridLayoutManager(fragment.getActivity(), subCategorySpanCount));
            // The nested adapter gets false as its selection flag and receives the outer listener
            // as it is at this moment. setOnItemClickListener must therefore be called before this
            // holder is first created, or grid taps are not reported.
            SigRegionListAdapter adapter = new SigRegionListAdapter(fragment, false);
            adapter.setOnItemClickListener(onItemClickListener);
            sigInfoRecyclerView.setAdapter(adapter);
            textViewTitle.setText(regionInfo.ctprvnName);
        }
    }
}
