/*
 * Shows CategoryListViewData entries as RecyclerView rows with a label and icon, and draws one
 * selected position in a highlight colour with a selected icon. The host fragment supplies the
 * list through the constructor or updateData, may preset the selection with selectIndex, and
 * registers an OnCompleteListenerParam with setOnClickListener. A tap in a ViewHolder writes the
 * shared mSelectIndex and passes the tapped entry to that listener. Icons come from
 * ClassCategoryInfo URLs through GlideWrapper when present, otherwise from local resources looked
 * up by main category id.
 */
package com.belvotia.app.sssd.fragments.search;

import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;

import java.util.ArrayList;

public class SearchMainCategoryAdapter extends RecyclerView.Adapter {
    public LayoutInflater mInflater;
    private Fragment mFragment;

    /**
     * Read by position in onBindViewHolder, getItemCount and the click handler, so all three see
     * the same list once updateData swaps it.
     */
    private ArrayList<CategoryListViewData> mCateListViewDataArrayList;
    /**
     * Adapter position, not a category id; onBindViewHolder compares it against position and the
     * click handler overwrites it.
     */
    private int mSelectIndex = 1; //디폴트 선택
    private OnCompleteListenerParam mOnCompleteListenerParam;

    //class category 테이블에는 시퀀스가 다르게 되어 있지만... 보기 편하게
    //여기서 분류
    int[] mainCategoryId = {
            -1, /* 전체 추가 카테고리 */
            1,
            2,
            3,
            4,
            12,
            9,
            13,
            8,
            11,
            7,
            5,
            6
    };

    /**
     * Parallel to mainCategoryId by index: getIconRes(12) finds 12 at index 5 and returns
     * mainIconRes[5], the beauty icon.
     */
    int mainIconRes[] = {
            R.mipmap.ic_search_all_off,
            R.mipmap.ic_search_cook_off,
            R.mipmap.ic_search_handicraft_off,
            R.mipmap.ic_search_art_off,
            R.mipmap.ic_search_flower_off,
            R.mipmap.ic_search_beauty_off,
            R.mipmap.ic_search_ticket_off,
            R.mipmap.ic_search_gathering_off,
            R.mipmap.ic_search_activity_off,
            R.mipmap.ic_search_regular_off,
            R.mipmap.ic_search_music_off,
            R.mipmap.ic_search_lifestyle_off,
            R.mipmap.ic_search_kids_off,
            R.mipmap.ic_search_christmas_off
    };

    int mainIconSelectedRes[] = {
            R.mipmap.ic_search_all_on,
            R.mipmap.ic_search_cook_pink_on,
            R.mipmap.ic_search_handicraft_pink_on,
            R.mipmap.ic_search_art_pink_on,
            R.mipmap.ic_search_flower_pink_on,
            R.mipmap.ic_search_beauty_pink_on,
            R.mipmap.ic_search_ticket_on,
            R.mipmap.ic_search_gathering_pink_on,
            R.mipmap.ic_search_activity_pink_on,
            R.mipmap.ic_search_regular_pink_on,
            R.mipmap.ic_search_music_pink_on,
            R.mipmap.ic_search_lifestyle_pink_on,
            R.mipmap.ic_search_kids_pink_on,
            R.mipmap.ic_search_christmas_pink_on
    };

    /**
     * When Const.isAppErrorCheck rejects the fragment the constructor returns early, leaving
     * mInflater null, which updateData and selectIndex treat as "not initialised".
     */
    public SearchMainCategoryAdapter(Fragment fragment, ArrayList<CategoryListViewData> arrayList) {
        if (Const.isAppErrorCheck(fragment)) return;
        mInflater = LayoutInflater.from(fragment.getContext());
        this.mFragment = fragment;
        this.mCateListViewDataArrayList = arrayList;
    }

    /**
     * Replaces the list reference and redraws every row, so the old selection index is kept and
     * may now point at a different entry.
     */
    public void updateData(ArrayList<CategoryListViewData> arrayList) {
        if (mInflater == null) return; //no init

        this.mCateListViewDataArrayList = arrayList;

        notifyDataSetChanged();
    }

    /**
     * Only stores the index without notifying, so the highlight appears on the next bind or
     * refresh the caller triggers.
     */
    public void selectIndex(int pos) {
        if (mInflater == null) return; //no init

        mSelectIndex = pos;
    }


    public void setOnClickListener(OnCompleteListenerParam listener) {
        this.mOnCompleteListenerParam = listener;
    }

    /**
     * Linear search for categoryId in mainCategoryId, returning the unselected icon at the
     * matching index, or -1 when no id matches.
     */
    private int getIconRes(int categoryId) {
        int count = 0;
        for (int k : mainCategoryId) {
            if (k == categoryId)
                return mainIconRes[count];
            count++;
        }

        return -1;
    }

    /**
     * Same search as getIconRes but reads from mainIconSelectedRes.
     */
    private int getIconSelectRes(int categoryId) {
        int count = 0;
        for (int k : mainCategoryId) {
            if (k == categoryId)
                return mainIconSelectedRes[count];
            count++;
        }

        return -1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(mInflater.inflate(R.layout.adapter_search_main_category_layout, parent, false));
    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;

        // A null entry returns before any field is set, so a recycled holder keeps whatever the
        // previous bind left in it.
        CategoryListViewData categoryListViewData = mCateListViewDataArrayList.get(position);
        if (categoryListViewData == null)
            return;


        // An index of -2 hides the row; both itemView and rootView are set so the row collapses,
        // and the else branch restores visibility for recycled holders.
        if (categoryListViewData.getCategoryIndex() == -2) {
            holder.itemView.setVisibility(View.GONE);
            holder.rootView.setVisibility(View.GONE);
        } else {
            holder.itemView.setVisibility(View.VISIBLE);
            holder.rootView.setVisibility(View.VISIBLE);


            // The -1 entry returns here with a fixed label, icon and colour, so it is never drawn
            // highlighted even when mSelectIndex equals its position.
            if (categoryListViewData.getCategoryIndex() == -1) { //-1: 전체
                holder.textViewCategory.setText("전체");
                holder.imageViewCategory.setImageResource(R.mipmap.ic_search_all_off);

                //현재클래스 카테고리 텍스트 컬러값
                holder.textViewCategory.setTextColor(Color.parseColor("#252525"));
                return;
            }

            ClassCategoryInfo classCategoryInfo = categoryListViewData.getClassCategoryInfo();
            // Prefers the main category name and falls back to the sub category name; with
            // neither, the text view keeps its previous content.
            if (classCategoryInfo != null && classCategoryInfo.mainCategoryName != null) {
                holder.textViewCategory.setText(classCategoryInfo.mainCategoryName);
            } else if (classCategoryInfo != null && classCategoryInfo.subCategoryName != null) {
                holder.textViewCategory.setText(classCategoryInfo.subCategoryName);
            }

            // The selected row uses the highlight colour and the selected icon URL, falling back
            // to the local selected resource for its mainCategoryId.
            if (mSelectIndex == position) {
                holder.textViewCategory.setTextColor(Color.parseColor("#ff5862"));

                if (classCategoryInfo != null && classCategoryInfo.selectedMainCategoryIconUrl != null) {
                    GlideWrapper.LoadImage(mFragment, classCategoryInfo.selectedMainCategoryIconUrl, holder.imageViewCategory);
                } else if (classCategoryInfo != null) {
                    holder.imageViewCategory.setImageResource(getIconSelectRes(classCategoryInfo.mainCategoryId));
                }
            } else {
                // Unselected rows reset the text colour explicitly, since a recycled holder may
                // have been highlighted before.
                holder.textViewCategory.setTextColor(Color.parseColor("#252525"));


                if (classCategoryInfo != null && classCategoryInfo.mainCategoryIconUrl != null) {
                    GlideWrapper.LoadImage(mFragment, classCategoryInfo.mainCategoryIconUrl, holder.imageViewCategory);
                } else if (classCategoryInfo != null) {
                    holder.imageViewCategory.setImageResource(getIconRes(classCategoryInfo.mainCategoryId));
                }
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so nothing is bound before data arrives.
        if (mCateListViewDataArrayList == null)
            return 0;

        return mCateListViewDataArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageViewCategory;
        TextView textViewCategory;
        View rootView;

        public ViewHolder(View v) {
            super(v);

            rootView = v.findViewById(R.id.rootView);
            imageViewCategory = v.findViewById(R.id.imageViewCategory);
            textViewCategory = v.findViewById(R.id.textViewCategory);

            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // NO_POSITION is returned while the row is being removed or re-laid out;
                    // ignoring the tap then avoids indexing the list with -1.
                    int nowSelectedIndex = getAdapterPosition();
                    if (nowSelectedIndex == RecyclerView.NO_POSITION) return;
                    // The selection is stored even when no listener is registered, but rows are
                    // only redrawn in the branch below.
                    mSelectIndex = nowSelectedIndex;

                    CategoryListViewData categoryListViewData = mCateListViewDataArrayList.get(mSelectIndex);
                    if (mOnCompleteListenerParam != null) {
                        mOnCompleteListenerParam.onComplete("categoryListViewData", categoryListViewData);

                        // Only entries with a positive index report a "position" string and
                        // redraw; for -1 the new mSelectIndex is stored without a refresh, so the
                        // old highlight stays until the next bind.
                        if (categoryListViewData.getCategoryIndex() > 0) {
                            mOnCompleteListenerParam.onComplete("position", mSelectIndex + "");
                            notifyDataSetChanged();
                        }
                    }
                }
            });
        }
    }
}
