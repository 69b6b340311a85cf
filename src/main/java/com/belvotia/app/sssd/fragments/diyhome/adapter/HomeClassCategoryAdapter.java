/*
 * Shows store category names as selectable text rows and reports which one was tapped. When
 * addStoreCategoryAll has been called, an extra all-categories row comes first and every adapter
 * position is shifted down by one, so that row maps to index -1 and the others to their array
 * index. mLastIndex holds the selected index in those same terms. Binding compares it with each
 * row's index to set the text's selected state, unless setButtonSelector turned selection off.
 */
package com.belvotia.app.sssd.fragments.diyhome.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;

public class HomeClassCategoryAdapter extends RecyclerView.Adapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private OnItemClickListener mOnItemClickListener;
    /**
     * Starts at -1, which makes the all-categories row selected until another index is set, when
     * that row is enabled.
     */
    private int mLastIndex = -1;
    private StoreCategoryInfo[] mStoreCategoryInfos;
    private boolean mbButtonSelector = true;
    private boolean mbIsCategoryAll = false;

    public HomeClassCategoryAdapter(Context context, StoreCategoryInfo[] mStoreCategoryInfos) {
        this.mContext = context;
        this.mInflater = LayoutInflater.from(mContext);
        this.mStoreCategoryInfos = mStoreCategoryInfos;
    }

    public void addStoreCategoryAll() {
        // Changes the item count and the position mapping but triggers no rebind, so rows already
        // bound keep the old mapping until the next notify.
        mbIsCategoryAll = true;
    }

    public void setButtonSelector(boolean set) {
        mbButtonSelector = set;
    }

    public void setStoreCategoryInfos(StoreCategoryInfo[] storeCategoryInfo) {
        mStoreCategoryInfos = storeCategoryInfo;
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setSelectIndex(int nIndex) {
        mLastIndex = nIndex;
        notifyDataSetChanged();
    }

    /**
     * Sets the selection without rebinding, so the highlight changes only when rows are next
     * bound.
     */
    public void getMovedSelectIndex(int nIndex) {
        mLastIndex = nIndex;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.item_homeclass_category_info, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Example: with the all row enabled, adapter position 0 becomes -1 and position 3 becomes
        // index 2 of the array.
        if( mbIsCategoryAll ) {
            position = position -1;
        }

        ViewHolder vh = (ViewHolder) holder;

        TextView name = vh.textViewCategory;

        // The subcategory name is preferred, then the main category name.
        if ( mbIsCategoryAll && position < 0 )
            vh.textViewCategory.setText("전체");
        else if ( mStoreCategoryInfos[position].subCategoryName != null )
            name.setText(mStoreCategoryInfos[position].subCategoryName);
        else if ( mStoreCategoryInfos[position].mainCategoryName != null )
            name.setText(mStoreCategoryInfos[position].mainCategoryName);

        if (mbButtonSelector) {
            boolean selected = false;
            // Both branches compare the same way because position is already shifted to array
            // indices.
            if( mbIsCategoryAll )
                selected = (mLastIndex == position)?true:false;
            else
                selected = (mLastIndex == position)?true:false;

            name.setSelected(selected);
        } else {
            name.setSelected(false);
        }
    }

    public void getWidth() {
    }

    @Override
    public int getItemCount() {
        if (mStoreCategoryInfos == null )
            return 0;
        else {
            if (mbIsCategoryAll) {
                // One extra row for the all-categories entry.
                return mStoreCategoryInfos.length + 1;
            }
            else {
                return mStoreCategoryInfos.length;
            }
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView textViewCategory;

        public ViewHolder(View itemView) {
            super(itemView);

            textViewCategory = itemView.findViewById(R.id.textViewCategory);

            itemView.setOnClickListener(v -> {

                // Maps the adapter position back to the array index the same way binding does, so
                // tapping the all row reports -1.
                int pos = 0;
                if( mbIsCategoryAll )  {
                    pos = getAdapterPosition() - 1; /* Set Position allCategory list */
                }
                else {
                    pos = getAdapterPosition();
                }

                // Records the selection but does not rebind, so the highlight follows only on the
                // next bind or setSelectIndex call.
                mLastIndex = pos;
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClicked(pos);
                }

            });
        }
    }
}
