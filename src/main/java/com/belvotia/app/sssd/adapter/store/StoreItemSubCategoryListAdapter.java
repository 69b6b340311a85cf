/*
 * Lists the sub categories of one main category, with an extra "all" row at position 0.
 * setCategory filters the full array by mainCategoryId into subCategory and redraws the list.
 * setMainCategoryInfo supplies the name for the all row and takes effect at the next rebind.
 * Clicks pass the raw row position to the OnItemClickListener, so position 0 means "all" and
 * position n means sub category n-1.
 */
package com.belvotia.app.sssd.adapter.store;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;

import java.util.ArrayList;

public class StoreItemSubCategoryListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The complete category list, kept for the adapter's lifetime and re-filtered on every
     * setCategory call.
     */
    StoreCategoryInfo[] storeItemAllCategoryList;
    ArrayList<StoreCategoryInfo> subCategory = new ArrayList<>();

    StoreCategoryInfo mainCategoryInfo;

    private LayoutInflater mInflater;
    private OnItemClickListener onItemClickListener;

    private Fragment fragment;

    public StoreItemSubCategoryListAdapter(Fragment fragment, StoreCategoryInfo[] storeItemAllCategoryList) {
        this.fragment = fragment;
        mInflater = LayoutInflater.from(fragment.getActivity());
        this.storeItemAllCategoryList = storeItemAllCategoryList;
    }

    public void setMainCategoryInfo(StoreCategoryInfo mainCategoryInfo) {
        this.mainCategoryInfo = mainCategoryInfo;
    }

    /**
     * For example, mainCategoryIdx 3 with entries whose mainCategoryId values are 3, 3 and 5 gives
     * two sub categories and three rows. When nothing matches, the list becomes empty and no rows
     * are shown, not even the all row.
     */
    public void setCategory(int mainCategoryIdx) {
        subCategory.clear();
        for (StoreCategoryInfo info : storeItemAllCategoryList) {
            if (info.mainCategoryId == mainCategoryIdx) {
                subCategory.add(info);
            }
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.item_sub_category_listview, parent, false);

        return new SearchItemViewHolder(view);
    }


    @Override
    public long getItemId(int i) {
        return 0;
    }

    // Position 0 is the "all" entry, so sub categories are shifted by one
    @NonNull
    public Object getItem(int i) {
        // Only positions 1 and up map to a sub category.
        return subCategory.get(i - 1);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, final int position) {
        if (subCategory == null) return;

        if (position == 0) {

            // Without main category info, the all row shows only the suffix.
            if (mainCategoryInfo != null) {
                ((SearchItemViewHolder) holder).textViewTitle.setText(mainCategoryInfo.mainCategoryName + " 전체");
            } else {
                ((SearchItemViewHolder) holder).textViewTitle.setText(" 전체");
            }
        } else {

            StoreCategoryInfo item = subCategory.get(position - 1);
            ((SearchItemViewHolder) holder).textViewTitle.setText(item.subCategoryName);
        }

        // The click handler captures the bound position. Every change of data goes through
        // notifyDataSetChanged, which rebinds all rows, so the captured value stays current.
        holder.itemView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onItemClickListener != null) {

                    onItemClickListener.onItemClicked(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        // The count is the sub categories plus the all row, so 4 sub categories give 5 rows, and
        // none gives 0.
        if (subCategory.size() > 0) {
            return subCategory.size() + 1;
        }
        return 0;
    }


    class SearchItemViewHolder extends RecyclerView.ViewHolder {
        private TextView textViewTitle;

        public SearchItemViewHolder(View itemView) {
            super(itemView);
            this.textViewTitle = itemView.findViewById(R.id.textViewTitle);

        }
    }
}
