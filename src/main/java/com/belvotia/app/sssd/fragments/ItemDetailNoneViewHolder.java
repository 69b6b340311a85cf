/*
 * Builds and binds the view holders for a product detail list, handed out through one shared
 * instance that also holds the current fragment, a RequestCommon and two callbacks. Call
 * getInstance().init() and the listener setters before holders are created, because the title and
 * recommendation holders read the fragment, and the title holder the view-create callback, in
 * their constructors. The header, title and introduce holders are cached in static fields until
 * destory() clears them; every other getter builds a new holder on each call. Each holder's
 * setDataBinding fills its views from a NaProductInfo, and clicks go back through the item-click
 * callback with the holder's name as the first argument.
 */
package com.belvotia.app.sssd.fragments;

import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.maps.geometry.LatLng;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseViewHolder;
import com.belvotia.app.sssd.fragments.home.ItemMapController;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.list.ItemCardNoHeaderAdapter;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.zoyi.channel.plugin.android.util.ClipboardUtils;

import java.util.ArrayList;
import java.util.List;

public class ItemDetailNoneViewHolder {
	private Fragment mFragment;
	/**
	 * Created only on the first init call; a later init with a fragment from another activity
	 * keeps this first one.
	 */
	private RequestCommon mRequestCommon;
	/**
	 * Read at click time by every holder, so it can be replaced after holders exist and still take
	 * effect.
	 */
	private OnCompleteListenerParam mOnItemClickListener;
	private OnCompleteListenerParam mOnViewCreateListener;

	/**
	 * Static, so there is one cached holder of each of these three types per process, tied to
	 * whatever view it was first built on.
	 */
	private static TitleViewHolder mTitleViewHolder;
	private static HeaderViewHolder mHeaderViewHolder;
	private static IntroduceViewHolder mIntroduceViewHolder;

	public static ItemDetailNoneViewHolder sItemDetailNoneViewHolder;
	/**
	 * Creates the shared instance on the first call and returns that same object on every later
	 * call.
	 */
	public static ItemDetailNoneViewHolder getInstance() {
		if (sItemDetailNoneViewHolder == null) {
			sItemDetailNoneViewHolder = new ItemDetailNoneViewHolder();
		}
		return sItemDetailNoneViewHolder;
	}

	/**
	 * The fragment is written to the shared instance rather than to the receiver, while the
	 * request helper goes on the receiver; the two land on the same object only when this is
	 * called through getInstance().
	 */
	public void init(Fragment fragment) {
		if(sItemDetailNoneViewHolder != null) {
			sItemDetailNoneViewHolder.mFragment = fragment;
		}

		if(mRequestCommon == null) {
			mRequestCommon = new RequestCommon(fragment.getActivity());
		}
	}

	public void setOnViewCreateListener(OnCompleteListenerParam listener) {
		mOnViewCreateListener = listener;
	}

	public void setOnItemClickListener(OnCompleteListenerParam listener) {
		mOnItemClickListener = listener;
	}

	/**
	 * Clears only the three cached holders so the next getter call builds them on the new view;
	 * the fragment, request helper and both callbacks stay set.
	 */
	public void destory() {
		mHeaderViewHolder = null;
		mTitleViewHolder = null;
		mIntroduceViewHolder = null;
	}

	/**
	 * The view argument is used only when nothing is cached, so a later call with a different view
	 * still returns the holder bound to the first one.
	 */
	public HeaderViewHolder getHeaderViewHolder(View view) {
		if(mHeaderViewHolder == null) {
			mHeaderViewHolder = new HeaderViewHolder(view);
		}
		return mHeaderViewHolder;
	}

	public TitleViewHolder getTitleViewHolder(View view) {
		if(mTitleViewHolder == null) {
			mTitleViewHolder = new TitleViewHolder(view);
		}
		return mTitleViewHolder;
	}
	
	/**
	 * For code that needs the title holder after the list has built it: throws instead of creating
	 * one when none is cached yet.
	 */
	public TitleViewHolder getTitleViewHolder() throws Exception {
		if(mTitleViewHolder == null) {
			throw new Exception("ViewHolder 아직 생성을 못함");
		}
		return mTitleViewHolder;
	}

	public IntroduceViewHolder getIntroduceViewHolder(View view) {
		if(mIntroduceViewHolder == null) {
			mIntroduceViewHolder = new IntroduceViewHolder(view);
		}
		return mIntroduceViewHolder;
	}

	/**
	 * Unlike the header, title and introduce getters, this and the getters below return a new
	 * holder on every call.
	 */
	public LocationViewHolder getLocationViewHolder(View view) {
		return new LocationViewHolder(view);
	}

	public GalleryViewHolder getGalleryViewHolder(View view) {
		return new GalleryViewHolder(view);
	}

	public ModifiyViewHolder getModifiyViewHolder(View view) {
		return new ModifiyViewHolder(view);
	}
	
	public RecClassViewHolder getRecClassViewHolder(View view) {
		return new RecClassViewHolder(view);
	}
	
	public DefaultViewHolder getDefaultViewHolder(View view) {
		return new DefaultViewHolder(view);
	}

	public static class HeaderViewHolder extends BaseViewHolder {
		ImageView imageViewThumbnail;

		NaProductInfo mNaProductInfo;

		/**
		 * Sizes the thumbnail once at construction, so rebinding never changes its size.
		 */
		public HeaderViewHolder(View itemView) {
			super(itemView);
			imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail);

			// 레이아웃 설정
			LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) imageViewThumbnail.getLayoutParams();
			// Full device width, with height at 267/375 of it; for a width of 1080 px the height
			// is 1080 * 267 / 375 = 768 after integer division. The cast requires the thumbnail's
			// parent to be a LinearLayout.
			params.width = DisplayHelper.getDeviceWidth(itemView.getContext());
			params.height = params.width * 267 / 375;
		}

		public void setDataBinding(NaProductInfo naProductInfo) {
			mNaProductInfo = naProductInfo;

			// A null product stores null but leaves the previously loaded image on screen.
			if(mNaProductInfo == null) return;

			final String thumbnailUrl = naProductInfo.thumbUrl;
			GlideWrapper.LoadImage(itemView.getContext(), thumbnailUrl, imageViewThumbnail);
		}

		@Override
		public void dataBinding(int position) {}
	}

	/**
	 * Card with the title, view count, bookmark, share, address, hours and request state. It fully
	 * binds only once: after that, setDataBinding stops early until the speed-request callback
	 * re-arms it.
	 */
	public static class TitleViewHolder extends BaseViewHolder {
		public View rootView;
		public RecyclerView.LayoutParams parentParams;
		public RoundedImageView imageViewBackground;

		public TextView textViewTitle;
		public TextView textViewSubTitle;
		public TextView textViewInViewCount;

		public LinearLayout layoutItemBookmarkContainer;
		public LinearLayout layoutItemShareContainer;
		public ImageView imageViewBookmark;
		
		public TextView textViewBookmarkCount;

		public LinearLayout layoutLocationContainer;
		public LinearLayout layoutScheduleContainer;
		public LinearLayout layoutNotRequestContainer;

		public LinearLayout layoutRequestContainer;

		public int mTopMargin = 0;
		public int mCornerRadius = 0;
		public int mLastBottomPadding = 0;

		/**
		 * True until the first full bind; the speed-request callback sets it back to true so that
		 * its own rebind repaints every view.
		 */
		private boolean mbIsInitData = true;
		private NaProductInfo mNaProductInfo;
		private ItemDetailNoneFragment mItemDetailNoneFragment;

		public TitleViewHolder(View itemView) {
			super(itemView);
			
			// 뷰 생성 시점을 외부에 알림
			if(ItemDetailNoneViewHolder.getInstance().mOnViewCreateListener != null) {
				ItemDetailNoneViewHolder.getInstance().mOnViewCreateListener.onComplete(getAdapterPosition(), TitleViewHolder.this);
			}

			// The fragment is captured once here; if it is not an ItemDetailNoneFragment, the
			// share and bookmark clicks below do nothing for the life of this holder.
			if(sItemDetailNoneViewHolder != null && sItemDetailNoneViewHolder.mFragment != null && sItemDetailNoneViewHolder.mFragment instanceof ItemDetailNoneFragment) {
				mItemDetailNoneFragment = (ItemDetailNoneFragment) sItemDetailNoneViewHolder.mFragment;
			}

			rootView = itemView.findViewById(R.id.rootView);
			// The same params object is changed later in dataBinding, and the cast requires
			// rootView to be the item root held by the RecyclerView.
			parentParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
			textViewTitle = itemView.findViewById(R.id.textViewTitle);
			textViewSubTitle = itemView.findViewById(R.id.textViewSubTitle);
			textViewInViewCount = itemView.findViewById(R.id.textViewInViewCount);
			layoutItemBookmarkContainer = itemView.findViewById(R.id.layoutItemBookmarkContainer);
			layoutItemShareContainer = itemView.findViewById(R.id.layoutItemShareContainer);
			imageViewBookmark = itemView.findViewById(R.id.imageViewBookmark);
			layoutLocationContainer = itemView.findViewById(R.id.layoutLocationContainer);

			layoutScheduleContainer = itemView.findViewById(R.id.layoutScheduleContainer);
			imageViewBackground = itemView.findViewById(R.id.imageViewBackground);

			layoutNotRequestContainer = itemView.findViewById(R.id.layoutNotRequestContainer);
			layoutRequestContainer = itemView.findViewById(R.id.layoutRequestContainer);
			textViewInViewCount = itemView.findViewById(R.id.textViewInViewCount);
			textViewBookmarkCount = itemView.findViewById(R.id.textViewBookmarkCount);

			// Pixel sizes for the overlap margin and corner radius that dataBinding applies when
			// the card sits at position 1.
			mTopMargin = DisplayHelper.pxFromDp(itemView.getContext(), 20f);
			mCornerRadius = DisplayHelper.pxFromDp(itemView.getContext(), 10f);
			mLastBottomPadding = DisplayHelper.pxFromDp(itemView.getContext(), 80f);

			layoutItemShareContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mItemDetailNoneFragment != null)
						mItemDetailNoneFragment.shareItem();
				}
			});

			// Toggles the bookmark through the fragment, then updates the local count and icon
			// itself from the product the callback returns, without a full rebind.
			layoutItemBookmarkContainer.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(mItemDetailNoneFragment != null)
						mItemDetailNoneFragment.reqAddOrRemoveFavoriteItem(new OnCompleteListenerParam() {
							@Override
							public void onComplete(Object param1, Object param2) {
								try {
									NaProductInfo naProductInfo = (NaProductInfo) param1;
									if(naProductInfo != null) {
										mNaProductInfo = naProductInfo;
									}

									// The returned flag is the new state, so the count moves one
									// step in that direction: with likeCount 12, true gives 13 and
									// the pink heart, and false gives 11 and the outline icon.
									if(mNaProductInfo != null && mNaProductInfo.isBookMarked) {
										mNaProductInfo.likeCount ++;
										imageViewBookmark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28);
									}else{
										mNaProductInfo.likeCount --;
										imageViewBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28);
									}
									textViewBookmarkCount.setText(mNaProductInfo.likeCount + "");
								}catch(Exception e) {
								}
							}
						});
				}
			});	

			// A tap anywhere on the card reports "TitleViewHolder" with an empty second argument.
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ItemDetailNoneViewHolder.getInstance().mOnItemClickListener != null) {
						ItemDetailNoneViewHolder.getInstance().mOnItemClickListener.onComplete("TitleViewHolder", "");
					}
				}
			});
			// Unlike the bookmark and share clicks, this reads the shared fragment at click time
			// instead of the one captured at construction.
			itemView.findViewById(R.id.layoutSpeedRequst).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ItemDetailNoneFragment itemDetailNoneFragment = (ItemDetailNoneFragment) ItemDetailNoneViewHolder.getInstance().mFragment;
					if(itemDetailNoneFragment == null) {
						return;
					}
					
					itemDetailNoneFragment.reqAffiliateNaProduct(new OnCompleteListenerParam() {
						@Override
						public void onComplete(Object param1, Object param2) {
							// A null result or one that is not a NaProductInfo leaves the card
							// unchanged.
							if(param1 == null || param1 instanceof NaProductInfo == false ) {
								return;
							}
							
							mNaProductInfo = (NaProductInfo) param1;
							// Re-arms the one-time bind so the call below repaints the card with
							// the new product instead of stopping early.
							mbIsInitData = true;
							TitleViewHolder.this.setDataBinding(mNaProductInfo);
						}
					});
				}
			});
		}

		// 데이터가 없을 때 빈 상태로 표시
		public void setNoData() {
			empty(itemView);
		}
		
        public void setUpdateData(String value) {
           TitleViewHolder titleViewHolder = ItemDetailNoneViewHolder.mTitleViewHolder;
       }

		/**
		 * Position 1 pulls the card up by mTopMargin and rounds the background so it overlaps the
		 * item above; every other position restores a zero margin and square corners, so a holder
		 * moved off position 1 does not keep the overlap.
		 */
		@Override
		public void dataBinding(int position) {
			if (position == 1) {
				parentParams.topMargin = -mTopMargin;
				imageViewBackground.setCornerRadius(mCornerRadius);
				rootView.setPadding(0, 0, 0, 0);
			} else {
				parentParams.topMargin = 0;
				rootView.setPadding(0, 0, 0, 0);
				imageViewBackground.setCornerRadius(0);
			}
		}

		public void setDataBinding(NaProductInfo naProductInfo) {
			// Checks the static cache, not this object: after destory() has cleared the cache, the
			// call does nothing even on a live holder.
			if(mTitleViewHolder == null) return;

			if(mbIsInitData == false) {
				setUpdateData(null);
				return;
			}

			mNaProductInfo = naProductInfo;
			// A null product returns before the flag is cleared, so a later non-null call still
			// performs the full bind.
			if(mNaProductInfo == null) return;

			if(mNaProductInfo.isBookMarked) {
				imageViewBookmark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28);
			}else{
				imageViewBookmark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28);
			}
			
			// The view count followed by a fixed Korean suffix, e.g. clickCount 42 shows "42명이
			// 봤어요".
			textViewInViewCount.setText(mNaProductInfo.clickCount+"명이 봤어요");
			textViewBookmarkCount.setText(mNaProductInfo.likeCount + "");

			textViewTitle.setText(mNaProductInfo.categoryText);
			textViewSubTitle.setText(mNaProductInfo.title);

			// Only null hides a row; an empty address or hours string still shows its row with no
			// text.
			final boolean bAddressDataVisible = (mNaProductInfo.simpleAddress != null) ? true : false;
			final boolean bScheduleDataVisible = (mNaProductInfo.operatingTime != null) ? true : false;

			layoutLocationContainer.setVisibility(bAddressDataVisible ? View.VISIBLE : View.GONE);
			layoutScheduleContainer.setVisibility(bScheduleDataVisible ? View.VISIBLE : View.GONE);
			if (bAddressDataVisible) {
				TextView textViewLocation = (TextView) itemView.findViewById(R.id.textViewLocation);
				textViewLocation.setText(mNaProductInfo.simpleAddress);
			}
			if (bScheduleDataVisible) {
				TextView textViewOperatingTime = (TextView) itemView.findViewById(R.id.textViewOperatingTime);
				textViewOperatingTime.setText(mNaProductInfo.operatingTime);
			}
			// 주소와 운영시간이 모두 없으면 정보 영역을 숨김
			if(bAddressDataVisible == false && bScheduleDataVisible == false) {
				itemView.findViewById(R.id.layoutProductInfoContainer).setVisibility(View.GONE);
			}else{
				itemView.findViewById(R.id.layoutProductInfoContainer).setVisibility(View.VISIBLE);
			}

			// 참여 요청 여부에 따라 노출 방식 변경
			if(mNaProductInfo != null && mNaProductInfo.isRequestEntry != null) {
				if(mNaProductInfo.isRequestEntry) {
					layoutRequestContainer.setVisibility(View.VISIBLE);
					layoutNotRequestContainer.setVisibility(View.GONE);
				}else{
					layoutRequestContainer.setVisibility(View.GONE);
					layoutNotRequestContainer.setVisibility(View.VISIBLE);
				}
			}

			// From here on, calls stop early until the speed-request callback sets the flag again.
			mbIsInitData = false;
		}
	}

	/**
	 * Description card with a location row. Its position styling, unlike the title card's, is
	 * applied on the first dataBinding call only.
	 */
	public static class IntroduceViewHolder extends BaseViewHolder {
		public View rootView;
		public RecyclerView.LayoutParams parentParams;

		public RoundedImageView imageViewBackground;

		public TextView textViewIntroduce;
		public RelativeLayout layoutDetailMoreContainer;

		public RelativeLayout layoutLocationContainer;

		public int mTopMargin = 0;
		public int mCornerRadius = 0;
		public int mLastBottomPadding = 0;

		public boolean mbIsInitData = true;

		private NaProductInfo mNaProductInfo;

		public IntroduceViewHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.rootView);
			parentParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
			imageViewBackground = itemView.findViewById(R.id.imageViewBackground);
			textViewIntroduce = itemView.findViewById(R.id.textViewIntroduce);
			layoutDetailMoreContainer = itemView.findViewById(R.id.layoutDetailMoreContainer);

			layoutLocationContainer = itemView.findViewById(R.id.layoutLocationContainer);

			mTopMargin = DisplayHelper.pxFromDp(itemView.getContext(), 20f);
			mCornerRadius = DisplayHelper.pxFromDp(itemView.getContext(), 10f);
			mLastBottomPadding = DisplayHelper.pxFromDp(itemView.getContext(), 80f);
		}

		@Override
		public void dataBinding(int position) {
			// Because this holder is cached and reused, later dataBinding calls keep the margin
			// and corners set by the first one whatever position is passed.
			if (mbIsInitData == false) return;

			if (position == 1) {
				parentParams.topMargin = -mTopMargin;
				imageViewBackground.setCornerRadius(mCornerRadius);
				rootView.setPadding(0, 0, 0, 0);
			} else {
				parentParams.topMargin = 0;
				rootView.setPadding(0, 0, 0, 0);
				imageViewBackground.setCornerRadius(0);
			}

			mbIsInitData = false;
		}

		/**
		 * The product must be non-null because it is read without a check. Each call re-attaches
		 * the click handlers, which use the product passed in this call.
		 */
		public void setDataBinding(final NaProductInfo naProductInfo) {
			mNaProductInfo = naProductInfo;

			// When the introduction is null, the previous text and line limit stay as they were.
			if(mNaProductInfo.introduction != null) {
				textViewIntroduce.setText(mNaProductInfo.introduction);
				calculateMaxLines(this, mNaProductInfo);
			}

			if(naProductInfo.fullAddress != null) {
				TextView textViewLocation = itemView.findViewById(R.id.textViewLocation);
				textViewLocation.setText(mNaProductInfo.fullAddress);
				itemView.findViewById(R.id.layoutLocationContainer).setVisibility(View.VISIBLE);
				// Copies the full address. The toast appears only below Android 13 (TIRAMISU),
				// since Android 13 and later show their own system notice when the clipboard
				// changes.
				itemView.findViewById(R.id.textViewCopyContainer).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							if (ClipboardUtils.copyToClipBoard(naProductInfo.fullAddress)) {
								if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
									Toast.makeText(itemView.getContext(), "주소가 복사되었습니다.", Toast.LENGTH_SHORT).show();
								}
							}
						}catch(Exception e) {
						}
					}
				});

				// Opens the map zoomed to the product when both coordinates exist; otherwise it
				// falls back to the same copy-and-toast as the copy button.
				itemView.findViewById(R.id.layoutLocationContainer).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (naProductInfo.latitude != null && naProductInfo.longitude != null) {
							LatLng latLng = new LatLng(naProductInfo.latitude.doubleValue(), naProductInfo.longitude.doubleValue());
							SingleFragmentActivity.startMapZoom(itemView.getContext(), latLng);
						} else {
							try {
								if (ClipboardUtils.copyToClipBoard(naProductInfo.fullAddress)) {
									if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
										Toast.makeText(itemView.getContext(), "주소가 복사되었습니다.", Toast.LENGTH_SHORT).show();
									}
								}
							} catch (Exception e) {
							}
						}
					}
				});
			}else{
				itemView.findViewById(R.id.layoutLocationContainer).setVisibility(View.GONE);
			}
		}

		public boolean maxLineSet = false;

		/**
		 * Measures how many lines the introduction really takes, then limits it to 8 lines and
		 * shows the "more" row only when the text is longer.
		 */
		public void calculateMaxLines(final IntroduceViewHolder itemHolder, final NaProductInfo naProductInfo) {
			// Lifts the limit first so the next layout gives the full text height to measure.
			itemHolder.textViewIntroduce.setMaxLines(100);
			itemHolder.textViewIntroduce.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed on its first callback so the measurement runs once per call;
					// otherwise the setMaxLines below would start another layout and run it again.
					itemHolder.textViewIntroduce.getViewTreeObserver().removeGlobalOnLayoutListener(this);

					if (itemHolder.maxLineSet) {
						return;
					}

					int currentLineCount = 0;
					int lineHeight = itemHolder.textViewIntroduce.getLineHeight();

					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
						Rect bounds = new Rect();
						itemHolder.textViewIntroduce.getLineBounds(0, bounds);
						lineHeight = bounds.bottom - bounds.top;
					}
					// Line count is the view height divided by one line's height, rounded down:
					// 480 px over 48 px lines gives 10. From Android P the first line's bounds
					// give the line height instead of getLineHeight.
					currentLineCount = itemHolder.textViewIntroduce.getHeight() / lineHeight;

					// With 10 lines the text is cut to 8 and "more" is shown; with exactly 8 it is
					// cut with "more" hidden; with 5 the limit stays at 100 and "more" is hidden.
					if (currentLineCount >= 8) {
						itemHolder.textViewIntroduce.setMaxLines(8);

						if (currentLineCount == 8) {
							itemHolder.layoutDetailMoreContainer.setVisibility(View.GONE);
						} else {
							itemHolder.layoutDetailMoreContainer.setVisibility(View.VISIBLE);
						}
					} else {
						itemHolder.textViewIntroduce.setMaxLines(100);
						itemHolder.layoutDetailMoreContainer.setVisibility(View.GONE);
					}

					// Reports "IntroduceViewHolder" with the product so the click handler can show
					// the full text.
					itemHolder.layoutDetailMoreContainer.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if(ItemDetailNoneViewHolder.getInstance().mOnItemClickListener != null) {
								ItemDetailNoneViewHolder.getInstance().mOnItemClickListener.onComplete("IntroduceViewHolder", naProductInfo);
							}
						}
					});
				}
			});
		}
	}

	/**
	 * Has no data of its own; it only reports taps as "LocationViewHolder" with an empty second
	 * argument.
	 */
	public static class LocationViewHolder extends BaseViewHolder {
		public View rootView;
		public LocationViewHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.rootView);
			itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ItemDetailNoneViewHolder.getInstance().mOnItemClickListener != null) {
						ItemDetailNoneViewHolder.getInstance().mOnItemClickListener.onComplete("LocationViewHolder", "");
					}
				}
			});
		}

		@Override
		public void dataBinding(int position) {

		}
	}

	/**
	 * Chooses one of three photo layouts by image count and sets which thumbnails open the viewer
	 * and which open the full gallery.
	 */
	public static class GalleryViewHolder extends BaseViewHolder {
		public View rootView;
		
		private NaProductInfo mNaProductInfo;
		
		private RoundedImageView imageViewDimed;

		public GalleryViewHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.rootView);
			imageViewDimed = itemView.findViewById(R.id.imageViewDimed);
		}

		@Override
		public void dataBinding(int position) {
		}
		
		public void setDataBinding(NaProductInfo naProductInfo) {
			mNaProductInfo = naProductInfo;
			
			// A null product or list hides all three layouts and calls empty(itemView), the same
			// path as an empty list.
			if(mNaProductInfo == null || mNaProductInfo.imageList == null) {
				itemView.findViewById(R.id.layoutPhotoOneContainer).setVisibility(View.GONE);
				itemView.findViewById(R.id.layoutPhotoTwoContainer).setVisibility(View.GONE);
				itemView.findViewById(R.id.layoutPhotoThreeContainer).setVisibility(View.GONE);
				empty(itemView);
				return;
			}
			
			int size = mNaProductInfo.imageList.size();
			if(size == 0) {
				itemView.findViewById(R.id.layoutPhotoOneContainer).setVisibility(View.GONE);
				itemView.findViewById(R.id.layoutPhotoTwoContainer).setVisibility(View.GONE);
				itemView.findViewById(R.id.layoutPhotoThreeContainer).setVisibility(View.GONE);
				empty(itemView);
			}else if(size == 1) {
				itemView.findViewById(R.id.layoutPhotoOneContainer).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.layoutPhotoTwoContainer).setVisibility(View.GONE);
				itemView.findViewById(R.id.layoutPhotoThreeContainer).setVisibility(View.GONE);
				imageViewDimed.setVisibility(View.GONE);

				ImageView imageViewOne = itemView.findViewById(R.id.imageViewOne);
				GlideWrapper.LoadImage(itemView.getContext(), mNaProductInfo.imageList.get(0), imageViewOne);
				imageViewOne.setOnClickListener(mImageViewerListener);
			}else if(size == 2) {
				itemView.findViewById(R.id.layoutPhotoOneContainer).setVisibility(View.GONE);
				itemView.findViewById(R.id.layoutPhotoTwoContainer).setVisibility(View.VISIBLE);
				itemView.findViewById(R.id.layoutPhotoThreeContainer).setVisibility(View.GONE);

				ImageView imageViewTwoOne = itemView.findViewById(R.id.imageViewTwoOne);
				ImageView imageViewTwoTwo = itemView.findViewById(R.id.imageViewTwoTwo);

				GlideWrapper.LoadImage(itemView.getContext(), mNaProductInfo.imageList.get(0), imageViewTwoOne);
				GlideWrapper.LoadImage(itemView.getContext(), mNaProductInfo.imageList.get(1), imageViewTwoTwo);

				imageViewTwoOne.setOnClickListener(mImageViewerListener);
				imageViewTwoTwo.setOnClickListener(mImageViewerListener);
				
				imageViewDimed.setVisibility(View.GONE);
			}else if(size >= 3) {
				itemView.findViewById(R.id.layoutPhotoOneContainer).setVisibility(View.GONE);
				itemView.findViewById(R.id.layoutPhotoTwoContainer).setVisibility(View.GONE);
				itemView.findViewById(R.id.layoutPhotoThreeContainer).setVisibility(View.VISIBLE);

				ImageView imageViewThreeOne = itemView.findViewById(R.id.imageViewThreeOne);
				ImageView imageViewThreeTwo = itemView.findViewById(R.id.imageViewThreeTwo);
				ImageView imageViewThreeThree = itemView.findViewById(R.id.imageViewThreeThree);

				TextView textViewGalleryCount = itemView.findViewById(R.id.textViewGalleryCnt);
				// cnt is 0 when there are exactly three images, so the count label is hidden.
				int cnt = size - 3;
				if (cnt > 0) {
					textViewGalleryCount.setText("+" + cnt);
					textViewGalleryCount.setVisibility(View.VISIBLE);
				} else {
					textViewGalleryCount.setVisibility(View.GONE);
				}

				GlideWrapper.LoadImage(itemView.getContext(), mNaProductInfo.imageList.get(0), imageViewThreeOne);
				GlideWrapper.LoadImage(itemView.getContext(), mNaProductInfo.imageList.get(1), imageViewThreeTwo);
				GlideWrapper.LoadImage(itemView.getContext(), mNaProductInfo.imageList.get(2), imageViewThreeThree);

				imageViewThreeOne.setOnClickListener(mImageViewerListener);
				imageViewThreeTwo.setOnClickListener(mImageViewerListener);
				
				// With exactly three images the third thumbnail opens the viewer; with more, it is
				// dimmed and opens the full gallery through the callback.
				if(size == 3) {
					imageViewDimed.setVisibility(View.GONE);
					imageViewThreeThree.setOnClickListener(mImageViewerListener);
				}else{
					imageViewDimed.setVisibility(View.VISIBLE);
					imageViewThreeThree.setOnClickListener(mImageDetailListener);
				}
			}
		}

		/**
		 * A field initialiser, so it exists before the constructor body runs and is ready when
		 * setDataBinding attaches it.
		 */
		public View.OnClickListener mImageViewerListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean imageExist = false;
				if (mNaProductInfo != null && mNaProductInfo.imageList.size() > 0) {
					imageExist = true;
				}

				if (imageExist) {
					// Each thumbnail's tag must hold its index as a numeric string; the viewer
					// opens at that index.
					int position = Integer.parseInt(v.getTag().toString());
					// The raw cast requires imageList to actually be an ArrayList.
					SingleFragmentActivity.startImageViewer(itemView.getContext(), (ArrayList) mNaProductInfo.imageList, position);
				}
			}
		};

		private View.OnLongClickListener mImageLongClickListener = new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				return false;
			}
		};
		
		/**
		 * Works only with more than three images and reports "GalleryViewHolder" with the product.
		 */
		public View.OnClickListener mImageDetailListener = new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				boolean imageExist = false;
				if (mNaProductInfo != null && mNaProductInfo.imageList.size() > 3) {
					imageExist = true;
				}
				
				if(imageExist && ItemDetailNoneViewHolder.getInstance().mOnItemClickListener != null) {
					ItemDetailNoneViewHolder.getInstance().mOnItemClickListener.onComplete("GalleryViewHolder", mNaProductInfo);
				}
			}
		};
	}

	/**
	 * Shows the last-modified text and reports taps on the content area as "ModifiyViewHolder".
	 */
	public static class ModifiyViewHolder extends BaseViewHolder {
		public View rootView;
		public TextView textViewLastTime;

		public ModifiyViewHolder(View itemView) {
			super(itemView);
			rootView = itemView.findViewById(R.id.rootView);
			textViewLastTime = itemView.findViewById(R.id.textViewLastTime);

			itemView.findViewById(R.id.layoutContentContainer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ItemDetailNoneViewHolder.getInstance().mOnItemClickListener != null) {
						ItemDetailNoneViewHolder.getInstance().mOnItemClickListener.onComplete("ModifiyViewHolder", "");
					}
				}
			});
		}

		@Override
		public void dataBinding(int position) {

		}

		/**
		 * Hides the label when the product or its text is null, so it never keeps text from an
		 * earlier bind.
		 */
		public void setDataBinding(NaProductInfo naProductInfo) {
			if(naProductInfo != null && naProductInfo.lastModifyDateDesc != null) {
				textViewLastTime.setText(naProductInfo.lastModifyDateDesc);
				textViewLastTime.setVisibility(View.VISIBLE);
			}else{
				textViewLastTime.setVisibility(View.GONE);
			}
		}
	}
	
	/**
	 * Horizontal list of recommended items with their own bookmark toggles.
	 */
	public static class RecClassViewHolder extends BaseViewHolder {
		public View rootView;
		
		private Fragment fragment;
		private NaProductInfo mNaProductInfo;
		private List<ItemInfo> mRecommandItemList;
		private RecyclerView naProductRecyclerView;
		private ItemCardNoHeaderAdapter mItemCardNoHeaderAdapter;
		
		public RecClassViewHolder(View itemView) {
			super(itemView);
			
			// Captured once at construction and passed to the adapter, so init must have run
			// before this holder is built.
			fragment = ItemDetailNoneViewHolder.getInstance().mFragment;

			rootView = itemView.findViewById(R.id.rootView);
			naProductRecyclerView = itemView.findViewById(R.id.naProductRecyclerView);
			
			naProductRecyclerView.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
            // With no animator, notifyItemChanged swaps the card without a change animation.
            naProductRecyclerView.setItemAnimator(null);

			itemView.findViewById(R.id.layoutMoreContainer).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
				}
			});
		}
		
		/**
		 * An empty or null list calls empty(itemView) and leaves any existing adapter untouched.
		 * The adapter is created on the first non-empty bind and refreshed through updateData
		 * afterwards.
		 */
		public void setDataBinding(NaProductInfo naProductInfo, List<ItemInfo> itemList) {
			mNaProductInfo = naProductInfo;
			mRecommandItemList = itemList;
			
			if(mNaProductInfo == null || mRecommandItemList == null || mRecommandItemList.size() == 0) {
				empty(itemView);
				return;
			}

			if(mItemCardNoHeaderAdapter == null) {
				mItemCardNoHeaderAdapter = new ItemCardNoHeaderAdapter(fragment, mRecommandItemList);
				naProductRecyclerView.setAdapter(mItemCardNoHeaderAdapter);
			}else{
				mItemCardNoHeaderAdapter.updateData(mRecommandItemList);
			}
			
			// Tags the adapter's analytics events with this product's itemIdx as "item_id".
			try {
				Bundle eventBundle = new Bundle();
				eventBundle.putString("item_id", String.valueOf(naProductInfo.itemIdx));
				mItemCardNoHeaderAdapter.setAnalyticsBundle(eventBundle);
			} catch(Exception e) {
				
			}

			// 북마크 클릭
			mItemCardNoHeaderAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
				// param1 : ItemInfo
				// param2 : index
				@Override
				public void onComplete(Object param1, Object param2) {
					// Toggles the bookmark on the server through the shared request helper, then
					// writes the new state into the local list.
					if(param1 != null && param1 instanceof ItemInfo) {
						// Null until init has run; in that case the tap is ignored.
						RequestCommon requestCommon = ItemDetailNoneViewHolder.getInstance().mRequestCommon;
						if(requestCommon == null) return;

						final ItemInfo itemInfo = (ItemInfo) param1;
						requestCommon.requestBookMark(param1, ItemMapController.getItemType(itemInfo), new OnBookmarkChangeListener() {
							@Override
							public void onBookmarkChanged(boolean isBookmarked, String errorMessage) {
								try {
									// The index from the click is applied to whichever list this
									// holder holds when the response arrives.
									int position = Integer.parseInt(param2.toString());
									// Only the first non-null of classInfo, storeItemInfo and
									// naProductInfo is updated, in that order; the first two store
									// "Y"/"N" and the last a boolean.
									if(itemInfo != null && itemInfo.classInfo != null) {
										mRecommandItemList.get(position).classInfo.bookMarked = isBookmarked ? "Y" : "N";
									}else if(itemInfo != null && itemInfo.storeItemInfo != null) {
										mRecommandItemList.get(position).storeItemInfo.bookMarked = isBookmarked ? "Y" : "N";
									}else if(itemInfo != null && itemInfo.naProductInfo != null) {
										mRecommandItemList.get(position).naProductInfo.isBookMarked = isBookmarked ? true : false;
									}

									// The list is handed back with updateData and only the changed
									// position is redrawn, not the whole list.
									mRecommandItemList.set(position, mRecommandItemList.get(position));
									mItemCardNoHeaderAdapter.updateData(mRecommandItemList, false);
									mItemCardNoHeaderAdapter.notifyItemChanged(position);
								}catch(Exception e) {
								}
							}
						});
					}
				}
			});
		}

		@Override
		public void dataBinding(int position) {}
	}

	/**
	 * Only setDataBinding does work here; the other fields are not read in this class.
	 */
	public static class DefaultViewHolder extends BaseViewHolder {
		public View rootView;

		public RoundedImageView imageViewBackground;

		public TextView textViewName;

		public RecyclerView.LayoutParams parentParams;
		public int mTopMargin = 0;

		public int mCornerRadius = 0;

		public int mLastBottomPadding = 0;

		public boolean mbIsInitData = true;
		public boolean mbIsUpdate = false;

		public DefaultViewHolder(View itemView) {
			super(itemView);
		}

		/**
		 * Root height is 113dp when entryReqCount is positive, otherwise 80dp, with a 30dp top
		 * margin. Any exception, such as a null count or root params that are not RecyclerView
		 * params, is caught and leaves the size as it was.
		 */
		public void setDataBinding(NaProductInfo naProductInfo) {
			NaProductInfo data = naProductInfo;
			if(data == null) return;

			try {
				final View rootView = itemView.findViewById(R.id.rootView);
				final RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) rootView.getLayoutParams();
				if(data.entryReqCount.intValue() > 0) {
					layoutParams.height = DisplayHelper.pxFromDp(itemView.getContext(), 113f);
				}else{
					layoutParams.height = DisplayHelper.pxFromDp(itemView.getContext(), 80f);
				}

				// 레이아웃 설정
				layoutParams.topMargin = DisplayHelper.pxFromDp(itemView.getContext(), 30f);
			}catch(Exception e){
			}
		}

		@Override
		public void dataBinding(int position) {

		}
	}
}
