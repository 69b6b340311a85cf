/*
 * Shows a vertical list of membership VOD items that the server returns for the current user.
 * onCreateView inflates the layout, sets up the list and the back button, and then sends the list
 * request. The response handler stores the items in mItemInfoList, switches between the list and
 * an empty-state layout, and attaches a new VodAdapter. The adapter and its row click handler both
 * read mItemInfoList directly, so they depend on it holding the list from the last valid response.
 * Tapping a row opens a web view when the item has an external link, and otherwise opens a detail
 * screen by the item's idx.
 */
package com.belvotia.app.sssd.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ItemInfo;

import java.util.List;

public class VodMemberShipFragment extends BaseFragment {

	private View 			mThisView;

	private RecyclerView 	mMemberShipRecyclerView;

	/**
	 * Filled only by a valid server response and null until then. Afterwards it can still be null
	 * or empty, which getItemCount reports as zero rows.
	 */
	private List<ItemInfo>	mItemInfoList;

	public static VodMemberShipFragment newInstance() {
		VodMemberShipFragment fragment = new VodMemberShipFragment();
		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		mThisView = inflater.inflate(R.layout.fragment_vod_memebership_layout, container, false);

		initView();
		setListener();

		// Sent after initView, so the handler's setVisibility and setAdapter calls find
		// mMemberShipRecyclerView already assigned.
		requestMemberShipItemList();

		return mThisView;
	}

	private void initView() {

		mMemberShipRecyclerView = mThisView.findViewById(R.id.recyclerViewMemberShip);
		mMemberShipRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL,false));

	}

	private void setListener() {

		mThisView.findViewById(R.id.imageViewBack).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				goBack();
			}
		});

	}

	private void showEmpty() {

		mThisView.findViewById(R.id.layoutNoContainer).setVisibility(View.VISIBLE);

		ImageView imageViewEmpty = mThisView.findViewById(R.id.imageViewEmpty);
		// The image is set as a background resource from Const.getEmptyImage each time the empty
		// state is shown.
		imageViewEmpty.setBackgroundResource(Const.getEmptyImage());
	}

	private void hideEmpty() {

		mThisView.findViewById(R.id.layoutNoContainer).setVisibility(View.GONE);
	}

	private void requestMemberShipItemList() {

		Request.ReqMemberShipVodPlayItemList reqMemberShipVodPlayItemList = new Request.ReqMemberShipVodPlayItemList();
		reqMemberShipVodPlayItemList.userId = UserInfoManager.getUserId(getContext());

		mRequestCommon.showLoadingDlg();
		mRequestCommon.send(reqMemberShipVodPlayItemList, new Handler() {

			@Override
			public void handleMessage(Message msg) {

				// The dialog is dismissed before any check, so it also closes when the response is
				// null or rejected.
				mRequestCommon.dismissLoadingDlg();

				if( msg.obj == null ){ return; }

				Response.MemberShipVodItemListRes	response 	= (Response.MemberShipVodItemListRes)msg.obj;
				// If Const.isResponseValidate rejects the result, the previous list, visibility
				// and adapter are all left unchanged.
				if( response == null || Const.isResponseValidate(response.result) == false ) return;

				mItemInfoList 		= response.itemInfoList;

				// A null list and a zero-size list are handled the same way: the empty layout is
				// shown and the list is hidden.
				if( mItemInfoList == null || mItemInfoList.size() == 0 ) {

					showEmpty();
					mMemberShipRecyclerView.setVisibility(View.GONE);
				}
				else{
					hideEmpty();
					mMemberShipRecyclerView.setVisibility(View.VISIBLE);
				}

				// An adapter is attached in both branches; with a null or empty list it reports
				// zero items, so nothing is drawn.
				mMemberShipRecyclerView.setAdapter(new VodAdapter());
			}
		});
	}

	private class VodAdapter extends RecyclerView.Adapter
	{
		public VodAdapter() {

		}


		@NonNull
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {

			View view = LayoutInflater.from(getContext()).inflate(R.layout.adapter_membership_vod_layout, viewGroup, false);

			return new ViewHolder(view);
		}

		@Override
		public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder viewHolder, int position) {

			// position indexes mItemInfoList directly, so the list must only be replaced together
			// with a new adapter, as the response handler does. A null entry is skipped, and the
			// row keeps whatever its views already showed.
			ItemInfo itemInfo		= mItemInfoList.get(position);
			ViewHolder itemHolder 	= (ViewHolder)viewHolder;

			if( itemInfo != null ) {

				String category = itemInfo.itemCategory;
				String title 	= itemInfo.title;
				Integer vodCount 	= itemInfo.vodCount;
				String thumbUrl 	= itemInfo.thumbUrl;


				// A null category is shown as blank text, while title is passed through as it is.
				itemHolder.textViewCategory.setText( category == null ? "" : category);
				GlideWrapper.LoadImage( getContext(), thumbUrl, itemHolder.imageViewThumbnail );
				itemHolder.textViewTitle.setText( title );
				// With vodCount 12 the label reads "총 12강"; a null count clears the label.
				itemHolder.textViewCount.setText( vodCount != null ? "총 " + vodCount + "강" : "" );
			}
		}

		@Override
		public int getItemCount() {

			return mItemInfoList == null ? 0 : mItemInfoList.size();
		}

		public class ViewHolder extends RecyclerView.ViewHolder{
			RoundedImageView 	imageViewThumbnail;
			TextView 			textViewCategory;
			TextView 			textViewTitle;
			TextView 			textViewCount;

			public ViewHolder(View itemView) {
				super(itemView);

				imageViewThumbnail 		= (RoundedImageView)itemView.findViewById(R.id.imageViewThumbnail);
				textViewCategory 		= (TextView)itemView.findViewById(R.id.textViewCategory);
				textViewTitle 			= (TextView)itemView.findViewById(R.id.textViewTitle);
				textViewCount 			= (TextView)itemView.findViewById(R.id.textViewCount);

				itemView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {

						// The position is read at click time, not stored at bind time.
						// NO_POSITION, which RecyclerView returns while a row has no settled
						// adapter position, is ignored.
						int pos 						= getAdapterPosition();
						if( pos == RecyclerView.NO_POSITION ) return;

						ItemInfo itemInfo 				= mItemInfoList.get(pos);

						if( itemInfo != null ) {

							// Any non-null outLinkUrl sends the item to the web view. Only a null
							// link opens the detail screen by idx.
							if( itemInfo.outLinkUrl != null ) {
								SingleFragmentActivity.startVodWebView(getContext(), itemInfo);
							}
							else {

								SingleFragmentActivity.startVodMemberShipDetail(getContext(), itemInfo.idx);
							}
						}
					}
				});
			}
		}
	}
}
