/*
 * Drives a fixed product detail list made of one header row and six body rows, where each row's
 * view type equals its position. View holders are created and bound through the shared
 * ItemDetailNoneViewHolder singleton. The constructor sets up that singleton with this adapter's
 * fragment and registers its click callbacks on it. Each bind gives the holder its position and,
 * when a response is present, the product info from it. Clicks are routed by holder type name to a
 * more-info dialog, a gallery dialog or the update-request screen. updateData swaps the response
 * and redraws every row.
 */
package com.belvotia.app.sssd.fragments;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.ItemDetailNoneViewHolder.DefaultViewHolder;
import com.belvotia.app.sssd.fragments.ItemDetailNoneViewHolder.GalleryViewHolder;
import com.belvotia.app.sssd.fragments.ItemDetailNoneViewHolder.HeaderViewHolder;
import com.belvotia.app.sssd.fragments.ItemDetailNoneViewHolder.IntroduceViewHolder;
import com.belvotia.app.sssd.fragments.ItemDetailNoneViewHolder.LocationViewHolder;
import com.belvotia.app.sssd.fragments.ItemDetailNoneViewHolder.ModifiyViewHolder;
import com.belvotia.app.sssd.fragments.ItemDetailNoneViewHolder.RecClassViewHolder;
import com.belvotia.app.sssd.fragments.ItemDetailNoneViewHolder.TitleViewHolder;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.NaProductInfo;

public class ItemDetailNoneAdapter extends RecyclerView.Adapter {
	/**
	 * RecyclerView.NO_POSITION is -1, so these constants run from 0 to 6: HEADER_TYPE is 0 and
	 * BODY_TYPE1 to BODY_TYPE6 are 1 to 6. This matches getItemViewType, which returns the
	 * position itself.
	 */
	private static final int HEADER_TYPE = RecyclerView.NO_POSITION + 1;
	private static final int BODY_TYPE1 = RecyclerView.NO_POSITION + 2;
	private static final int BODY_TYPE2 = RecyclerView.NO_POSITION + 3;
	private static final int BODY_TYPE3 = RecyclerView.NO_POSITION + 4;
	private static final int BODY_TYPE4 = RecyclerView.NO_POSITION + 5;
	private static final int BODY_TYPE5 = RecyclerView.NO_POSITION + 6;
	private static final int BODY_TYPE6 = RecyclerView.NO_POSITION + 7;

	/**
	 * One header plus six body rows, covering positions 0 through 6.
	 */
	private static final int BODY_COUNT = 7;

	/**
	 * Latest detail response. When it is null, rows are bound by position only.
	 */
	public Response.NaProductDetailInfoRes mNaProductDetailInfo;

	private LayoutInflater mInflater;
	/**
	 * True only when the fragment was non-null and added at construction. Otherwise no inflater is
	 * created and getItemCount reports zero, so no rows are built.
	 */
	private boolean mbIsPossibleView = false;
	public Fragment mFragment;

	/**
	 * Item index handed to the update-request screen on a modify click; setItemIdx must set it
	 * first.
	 */
	private int mItemIdx;

	public ItemDetailNoneAdapter(Fragment fragment, Response.NaProductDetailInfoRes naProductDetailInfoRes) {
		mFragment = fragment;
		mNaProductDetailInfo = naProductDetailInfoRes;

		if (mFragment != null && mFragment.isAdded())
			mbIsPossibleView = true;

		// The singleton must be initialised before any holder is requested from it. setListener
		// then registers this adapter's callbacks on that shared instance.
		if (mbIsPossibleView) {
			mInflater = LayoutInflater.from(fragment.getContext());
			ItemDetailNoneViewHolder.getInstance().init(mFragment);
			setListener();
		}
	}

	public void setItemIdx(int idx) {
		mItemIdx = idx;
	}

	/**
	 * Replaces the response and rebinds all rows. A null response makes later binds skip the
	 * product data.
	 */
	public void updateData(Response.NaProductDetailInfoRes naProductDetailInfoRes) {
		mNaProductDetailInfo = naProductDetailInfoRes;
		notifyDataSetChanged();
	}

	public void setListener() {
		ItemDetailNoneViewHolder.getInstance().setOnViewCreateListener(new OnCompleteListenerParam() {
			@Override
			public void onComplete(Object type, Object obj) {
				if (obj != null) {
					boolean isTitle = obj instanceof TitleViewHolder;
				}
			}
		});

		// Routes clicks by comparing type's toString, ignoring case, with a holder class name.
		// Introduce and gallery open dialogs only for an NaProductInfo payload, location does
		// nothing, and modify opens the update-request screen for mItemIdx.
		ItemDetailNoneViewHolder.getInstance().setOnItemClickListener(new OnCompleteListenerParam() {
			@Override
			public void onComplete(Object type, Object obj) {
				if (type != null && type.toString().equalsIgnoreCase("IntroduceViewHolder")) {
					if (obj instanceof NaProductInfo) {
						NaProductInfo naItemInfo = (NaProductInfo) obj;
						ItemInfoMoreFragment itemInfoMoreFragment = new ItemInfoMoreFragment(mFragment.getActivity(), naItemInfo);
						itemInfoMoreFragment.show();
					}
				} else if (type != null && type.toString().equalsIgnoreCase("LocationViewHolder")) {
					// 위치 항목은 클릭 시 동작 없음
				} else if (type != null && type.toString().equalsIgnoreCase("ModifiyViewHolder")) {
					// Returns without navigating if Const.isAppErrorCheck reports true or
					// Util.isLogin reports false.
					if (Const.isAppErrorCheck(mFragment)) {
						return;
					}

					if (!Util.isLogin(mFragment.getActivity())) {
						return;
					}

					SingleFragmentActivity.startItemReqUpdate(mFragment.getContext(), mItemIdx);
				} else if (type != null && type.toString().equalsIgnoreCase("GalleryViewHolder")) {
					if (obj instanceof NaProductInfo) {
						NaProductInfo naItemInfo = (NaProductInfo) obj;
						ItemInfoGalleryFragment itemInfoGalleryFragment = new ItemInfoGalleryFragment(mFragment.getActivity(), naItemInfo);
						itemInfoGalleryFragment.show();
					}
				}

			}
		});
	}

	@NonNull
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

		// Each view type inflates its own layout and asks the singleton for the matching holder.
		// BODY_TYPE6 and any unknown type both get the default layout and holder. Example:
		// position 3 has view type 3, which is BODY_TYPE3, so it inflates the gallery layout.
		if (viewType == HEADER_TYPE) {
			View layout = mInflater.inflate(R.layout.adapter_item_detail_none_header_layout, parent, false);
			return ItemDetailNoneViewHolder.getInstance().getHeaderViewHolder(layout);

		} else if (viewType == BODY_TYPE1) { //제목
			View layout = mInflater.inflate(R.layout.adapter_item_detail_none_title_layout, parent, false);
			return ItemDetailNoneViewHolder.getInstance().getTitleViewHolder(layout);
		} else if (viewType == BODY_TYPE2) { //소개
			View layout = mInflater.inflate(R.layout.adapter_item_detail_none_introduce_layout, parent, false);
			return ItemDetailNoneViewHolder.getInstance().getIntroduceViewHolder(layout);
		} else if (viewType == BODY_TYPE3) { //상품 이미지 썸네일
			View layout = mInflater.inflate(R.layout.adapter_item_detail_none_gallery_layout, parent, false);
			return ItemDetailNoneViewHolder.getInstance().getGalleryViewHolder(layout);
		} else if (viewType == BODY_TYPE4) { //정보 수정 요청
			View layout = mInflater.inflate(R.layout.adapter_item_detail_none_modifiy_layout, parent, false);
			return ItemDetailNoneViewHolder.getInstance().getModifiyViewHolder(layout);
		} else if (viewType == BODY_TYPE5) { //추천 클래스
			View layout = mInflater.inflate(R.layout.adapter_item_detail_none_rec_class_layout, parent, false);
			return ItemDetailNoneViewHolder.getInstance().getRecClassViewHolder(layout);
		} else if (viewType == BODY_TYPE6) {
			View layout = mInflater.inflate(R.layout.adapter_item_detail_none_layout, parent, false);
			return ItemDetailNoneViewHolder.getInstance().getDefaultViewHolder(layout);
		} else {
			View layout = mInflater.inflate(R.layout.adapter_item_detail_none_layout, parent, false);
			return ItemDetailNoneViewHolder.getInstance().getDefaultViewHolder(layout);
		}
	}

	@Override
	public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
		// Binding is chosen by holder class, not by position. Each holder first binds its
		// position, then receives the product info only when a response is present.
		if (holder instanceof HeaderViewHolder) {
			HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
			headerViewHolder.dataBinding(position);
			if (mNaProductDetailInfo != null) {
				headerViewHolder.setDataBinding(mNaProductDetailInfo.naProductInfo);
			}

        } else if (holder instanceof TitleViewHolder) { //제목
            TitleViewHolder viewHolder = (TitleViewHolder) holder;
            viewHolder.dataBinding(position);
            if (mNaProductDetailInfo != null) {
                viewHolder.setDataBinding(mNaProductDetailInfo.naProductInfo);
            }
        } else if (holder instanceof IntroduceViewHolder) { //소개
            IntroduceViewHolder viewHolder = (IntroduceViewHolder) holder;
            viewHolder.dataBinding(position);
            if (mNaProductDetailInfo != null) {
                viewHolder.setDataBinding(mNaProductDetailInfo.naProductInfo);
            }
        } else if (holder instanceof LocationViewHolder) {
            LocationViewHolder viewHolder = (LocationViewHolder) holder;
            viewHolder.dataBinding(position);
        } else if (holder instanceof GalleryViewHolder) { //상품 이미지 썸네일
            GalleryViewHolder viewHolder = (GalleryViewHolder) holder;
            viewHolder.dataBinding(position);
            if (mNaProductDetailInfo != null) {
                viewHolder.setDataBinding(mNaProductDetailInfo.naProductInfo);
            }
        } else if (holder instanceof ModifiyViewHolder) { //정보 수정 요청
            ModifiyViewHolder viewHolder = (ModifiyViewHolder) holder;
            viewHolder.dataBinding(position);
            if (mNaProductDetailInfo != null) {
                viewHolder.setDataBinding(mNaProductDetailInfo.naProductInfo);
            }


        } else if (holder instanceof RecClassViewHolder) { //추천 클래스
            RecClassViewHolder viewHolder = (RecClassViewHolder) holder;
            viewHolder.dataBinding(position);
            if (mNaProductDetailInfo != null) {
                // This holder also receives the recommended item list from the same response.
                viewHolder.setDataBinding(mNaProductDetailInfo.naProductInfo, mNaProductDetailInfo.recommandItemList);
            }

        } else if (holder instanceof DefaultViewHolder) {
            DefaultViewHolder viewHolder = (DefaultViewHolder) holder;
            viewHolder.dataBinding(position);
            if (mNaProductDetailInfo != null) {
                viewHolder.setDataBinding(mNaProductDetailInfo.naProductInfo);
            }
        } else if (holder instanceof DefaultViewHolder) {

            DefaultViewHolder viewHolder = (DefaultViewHolder) holder;
            viewHolder.dataBinding(position);
        }
    }

    @Override
    public int getItemCount() {
        // Zero rows when the fragment was not ready at construction; otherwise the fixed seven.
        if (!mbIsPossibleView) {
            return 0;
        }
        return BODY_COUNT;
    }


    @Override
    public int getItemViewType(int position) {
    	// Position 0 gives HEADER_TYPE (0) and every other position returns itself, so positions 1
    	// to 6 map to BODY_TYPE1 to BODY_TYPE6.
    	if (position == 0) {
			return HEADER_TYPE;
		} else {
			return position;
		}
    }

    /**
     * Number of messages handled so far by handler.
     */
    int count = 0;
    /**
     * Bound to the looper of the thread that builds the adapter. Each message increments count,
     * writes an update label with that count onto the singleton's title holder, and reposts itself
     * 1000 ms later. For example, the first message shows count 1, and the tenth removes pending
     * messages instead of reposting. An exception skips the repost, so the chain stops.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        	count++;

			try {
				ItemDetailNoneViewHolder.getInstance().getTitleViewHolder().setUpdateData("업데이트 " + count);

				if (count < 10) {
					ItemDetailNoneAdapter.this.handler.sendEmptyMessageDelayed(0, 1000);
				} else {
					ItemDetailNoneAdapter.this.handler.removeMessages(0);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
    };
}
