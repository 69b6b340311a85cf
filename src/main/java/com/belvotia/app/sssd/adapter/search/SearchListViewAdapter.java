/*
 * ListView adapter that shows the names of one main category's sub-categories, taken from the
 * shared CategoryListViewData list. setCategory chooses the main category by index and refreshes
 * the list. Until it is called, getCount is 0 and getItem returns null.
 */
package com.belvotia.app.sssd.adapter.search;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;

import java.util.ArrayList;

public class SearchListViewAdapter extends BaseAdapter {

    Context context;
    ArrayList<CategoryListViewData> list;
    ArrayList<CategoryListViewData> subCategory;

    public SearchListViewAdapter(Context context) {
        this.context = context;
        list = CategoryListViewData.getCategoryListViewDataList();
    }

    /**
     * categoryIndex must be a valid index into the category list. A null list leaves the current
     * selection unchanged.
     */
    public void setCategory(int categoryIndex) {
        if (list == null) return;
        subCategory = list.get(categoryIndex).getSubCategorys();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (subCategory == null) return 0;
        return subCategory.size();
    }

    @Override
    public Object getItem(int position) {
        if (subCategory == null) return null;
        return subCategory.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflating requires the context to be an Activity, and the code below casts the row
        // layout's root straight to a TextView.
        if (convertView == null)
            convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.item_sub_category_listview, null);

        if (subCategory != null) {
            CategoryListViewData data = subCategory.get(position);
            ((TextView) convertView).setText(data.getCategoryName());
        }
        return convertView;
    }
}
