/*
 * Binds category tiles, each an icon and a name from ClassCategoryInfo, preferring the
 * main-category fields over the sub-category fields. A click reads the tile's current position,
 * navigates to the ticket home or to a subcategory search, and then logs a home_list_click
 * analytics event. updateData replaces the whole list and redraws.
 */
package com.belvotia.app.sssd.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

public class CategoryBestAdapter extends RecyclerView.Adapter {

	private Fragment mFragment;
	private LayoutInflater mInflater;
	private List<ClassCategoryInfo> mBannerInfoList;

	/**
	 * The list must be non-null, because getItemCount calls size on it. The inflater comes from
	 * the fragment's activity, so the fragment must be attached at construction.
	 */
	public CategoryBestAdapter(Fragment fragment, List<ClassCategoryInfo> list) {
		this.mFragment = fragment;
		this.mInflater = LayoutInflater.from(mFragment.getActivity());
		this.mBannerInfoList = list;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return new ViewHolder(mInflater.inflate(R.layout.item_home_kit_layout, parent, false));
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		ViewHolder viewHolder = (ViewHolder) holder;

		// When both icon URLs are null no image is loaded on this bind, and when both names are
		// null no text is set; the recycled view keeps what it showed before.
		if (mBannerInfoList.get(position).mainCategoryIconUrl != null) {

			GlideWrapper.LoadImage(mFragment.getActivity(),
						   mBannerInfoList.get(position).mainCategoryIconUrl,
						   viewHolder.imageViewCategory);
		} else if (mBannerInfoList.get(position).subCategoryIconUrl != null) {
			GlideWrapper.LoadImage(mFragment.getActivity(),
						   mBannerInfoList.get(position).subCategoryIconUrl,
						   viewHolder.imageViewCategory);
		}

		if (mBannerInfoList.get(position).mainCategoryName != null) {
			viewHolder.textViewCategory.setText(mBannerInfoList.get(position).mainCategoryName);
		} else if (mBannerInfoList.get(position).subCategoryName != null) {
			viewHolder.textViewCategory.setText(mBannerInfoList.get(position).subCategoryName);
		}

		// The last tile gets a 10dp right margin and every other tile gets 15dp; with 5 items,
		// only position 4 gets 10dp. The holder's params object is changed in place.
		if (position == mBannerInfoList.size() - 1) {
			viewHolder.params.rightMargin = DisplayHelper.pxFromDp(mFragment.getContext(), 10.0f);
		} else {
			viewHolder.params.rightMargin = DisplayHelper.pxFromDp(mFragment.getContext(), 15.0f);
		}

	}

	@Override
	public int getItemCount() {
		return mBannerInfoList.size();
	}

	public void updateData(List<ClassCategoryInfo> bannerInfoList) {
		this.mBannerInfoList = bannerInfoList;
		notifyDataSetChanged();
	}

	private class ViewHolder extends RecyclerView.ViewHolder {

		public CircleImageView imageViewCategory;
		public TextView textViewCategory;
		public RelativeLayout rootView;
		public RecyclerView.LayoutParams params;

		public ViewHolder(View view) {
			super(view);

			imageViewCategory = (CircleImageView) view.findViewById(R.id.imageViewCategory);
			textViewCategory = (TextView) view.findViewById(R.id.textViewCategory);
			rootView = (RelativeLayout) view.findViewById(R.id.rootView);
			// The cast holds because rootView is the inflated root, whose params were made by the
			// RecyclerView parent passed to inflate.
			params = (RecyclerView.LayoutParams) rootView.getLayoutParams();

			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The position is read at click time, so it always indexes the list as it
					// currently stands.
					int position = getAdapterPosition();
					int category = mBannerInfoList.get(position).mainCategoryId;

					// category 9 opens the ticket home
					if (category == 9) {
						SingleFragmentActivity.startTicketHome(mFragment.getContext());
					} else {
						SingleFragmentActivity.startSearchSubCategory(mFragment.getContext(), category, 0, false, null, null);
					}

					// Logged after navigating: category is a fixed key, and category2 is the id as
					// text, so id 9 is sent as "9".
					Bundle params = new Bundle();
					params.putString("category", "class_main_category");
					params.putString("category2", category + "");
					Analytics.send(itemView.getContext(), null, params, "home_list_click");
				}
			});
		}
	}
}
