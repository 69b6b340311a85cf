/*
 * Binds hobby category tiles from a nullable ClassCategoryInfo array, showing each tile's
 * main-category name and picture icon. A click routes on the main category id to the store home,
 * ticket home, gift main or a subcategory search. Before each route it sends a search_list_click
 * analytics event whose category value depends on the branch, and it adds the category name as
 * category2 when one is present. updateKeywordList swaps the array and redraws.
 */
package com.belvotia.app.sssd.adapter;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.ResultType;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;

public class ClassHobbyCategoryAdapter extends RecyclerView.Adapter {
	Fragment mFragment;
	/**
	 * May be null; getItemCount then reports 0, so no bind or click indexes it.
	 */
	ClassCategoryInfo[] mClassCategoryList;
	private OnCompleteListenerParam onCompleteListenerParam;

	/**
	 * The listener is only stored here; nothing in this adapter calls it.
	 */
	public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
		this.onCompleteListenerParam = onCompleteListenerParam;
	}


	public ClassHobbyCategoryAdapter(Fragment fragment, ClassCategoryInfo[] list) {
		mFragment = fragment;
		mClassCategoryList = list;
	}

	public void updateKeywordList(ClassCategoryInfo[] list) {
		mClassCategoryList = list;
		notifyDataSetChanged();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(mFragment.getActivity()).inflate(R.layout.adapter_class_hobby_layout, parent, false);
		ViewHolder holder = new ViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

		ViewHolder viewHolder = (ViewHolder) holder;

		viewHolder.textViewCategoryName.setText(mClassCategoryList[position].mainCategoryName);

		// The image request is tied to the fragment rather than to its activity.
		GlideWrapper.LoadImage(mFragment, mClassCategoryList[position].pictureIconUrl, viewHolder.imageViewCategory);
	}

	@Override
	public int getItemCount() {
		return mClassCategoryList == null ? 0 : mClassCategoryList.length;
	}

	class ViewHolder extends RecyclerView.ViewHolder {

		TextView textViewCategoryName;
		ImageView imageViewCategory;

		public ViewHolder(View itemView) {
			super(itemView);

			textViewCategoryName = (TextView) itemView.findViewById(R.id.textViewCategoryName);
			imageViewCategory = (ImageView) itemView.findViewById(R.id.imageViewCategory);

			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// The id is a boxed Integer, so a null id returns early, before any logging,
					// analytics or navigation.
					Integer MainCategoryId = mClassCategoryList[getAdapterPosition()].mainCategoryId;

					if (MainCategoryId == null) return;
					LogUtil.LogD("maincategory id => " + MainCategoryId);

					Bundle param = new Bundle();
					
					// analytics 키워드를 위한 명칭
					String mainCategoryName = mClassCategoryList[getAdapterPosition()].mainCategoryName;
					// category2 is added only when a name exists; every branch below sends this
					// same bundle with its own category value.
					if (mainCategoryName != null) {
						param.putString("category2", mainCategoryName);
					}
					
					// The comparisons below unbox the id. 100 opens the store home, the ticket
					// constant opens the ticket home, 1001 opens gift main, and any other id opens
					// a subcategory search for that id.
					if (MainCategoryId == 100) {
						param.putString("category", "스토어");
						Analytics.send(mFragment.requireContext(), null, param, "search_list_click");

						SingleFragmentActivity.startStoreMainHome(mFragment.requireContext());
					} else if (MainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_TICKET) {
						param.putString("category", "티켓");
						Analytics.send(mFragment.requireContext(), null, param, "search_list_click");
						SingleFragmentActivity.startTicketHome(mFragment.requireContext());
					} else if (MainCategoryId == 1001) {
						param.putString("category", "선물하기");
						Analytics.send(mFragment.requireContext(), null, param, "search_list_click");

						SingleFragmentActivity.startGiftMain(mFragment.requireContext());
					} else {
						param.putString("category", "class_main_category");
						Analytics.send(mFragment.requireContext(), null, param, "search_list_click");

						// Same arguments the other category adapter uses: the id, then 0, false,
						// null and null.
						SingleFragmentActivity.startSearchSubCategory(mFragment.requireContext(),
								MainCategoryId, 0, false, null, null);
					}
				}
			});
		}
	}
}
