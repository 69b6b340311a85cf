/*
 * Shows the detail page for one item, loaded by its index from the server, with a skeleton image
 * and a looping Lottie animation shown until the first response arrives. onCreateView builds the
 * views, sets up scrolling and starts the detail request, whose handler fills the list adapter,
 * the footer and the contact button, then refreshes the title bar. Scroll deltas summed in
 * mScrollY drive both the title-bar fade and the sliding footer. A stop-detection runnable brings
 * the footer back once scrolling settles. Bookmark, contact, share and entry requests all read and
 * update the cached mNaProductDetailInfoRes, which stays null until a valid response is stored.
 */
package com.belvotia.app.sssd.fragments;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.airbnb.lottie.LottieAnimationView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.bottom.ItemNoneCalledDialog;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorCallDialogFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.EndlessRecyclerViewScrollListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.NaProductInfo;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ItemDetailNoneFragment extends BaseFragment implements View.OnClickListener{
	
	private View mThisView;

	private int mItemIdx;
	
	private RecyclerView mItemDetailRecyclerView;
	private ItemDetailNoneAdapter mItemDetailNoneAdapter;
	
	private Response.NaProductDetailInfoRes mNaProductDetailInfoRes;

//	body position info
	private float mScrollY  = 0f;
	
	/**
	 * Value of mScrollY at the previous stop check, compared with the current total to decide
	 * whether scrolling has ended.
	 */
	private float lastCheckScrollPosY = -1f;
	
	/**
	 * -1000 marks that no previous position has been recorded yet. The first onScrolled call only
	 * stores the current total.
	 */
	private float prevScrollPosY = -1000f;
	/**
	 * When true, setServerData keeps the footer gone and setFooterVisibilityWithAnimation returns
	 * early.
	 */
	private boolean bHideFooterPermanently = false;
	
	private RelativeLayout mTopToolBar;
	private RelativeLayout mTopToolBar3;
	private View mTopToolBarDivider;
	private RelativeLayout mBottomLayout;
	
	private ImageView mIvBack;
	private ImageView mIvShare;
	private ImageView mIvBookMark;
	private ImageView mIvSkeletonView;

	private LottieAnimationView mLottieAnimationView;
	
	/**
	 * Tracks whether the footer is in its shown position, so show and hide each animate only when
	 * the state actually changes.
	 */
	private boolean bFooterLayoutShowing = false;
	
	/**
	 * Groups thousands with commas, so 12345 is formatted as "12,345".
	 */
	private NumberFormat mFormat = new DecimalFormat("#,###");

	private OnBookmarkChangeListener mOnBookmarkChangeListener;

	private TextView textViewSoldOut;

	/**
	 * Stores both arguments straight into the new instance's fields.
	 */
	public static Fragment newInstance(int itemIdx, OnBookmarkChangeListener onBookmarkChangeListener) {

		ItemDetailNoneFragment fragment= new ItemDetailNoneFragment();
		fragment.mItemIdx = itemIdx;
		fragment.mOnBookmarkChangeListener = onBookmarkChangeListener;

		return fragment;
	}
	
	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// The order of the calls below matters: initView must run before setListener and
		// initToolBarLayout, because they use the views it looks up.
		mThisView = inflater.inflate(R.layout.fragment_item_detail_none_layout, container, false);

		bottomNavigationPadding();

		initSkeletonView();
		
		initView();
		
		setListener();
		
		initConfigBody();

		initToolBarLayout();

		// Set to true first so the guard in hideRegistLayout passes and the footer actually slides
		// off-screen. setServerData later slides it back in.
		bFooterLayoutShowing = true;

		hideRegistLayout();

		textViewSoldOut.setVisibility(View.GONE);

		requestNaProductDetail();

		return mThisView;
	}

	/**
	 * Fills the price and the contact button from the loaded product. It returns without changes
	 * until a product has been stored.
	 */
	private void setBottomData(){


		if(this.mNaProductDetailInfoRes == null || this.mNaProductDetailInfoRes.naProductInfo == null){
			return;
		}

		NaProductInfo naProductInfo = this.mNaProductDetailInfoRes.naProductInfo;

		if(naProductInfo.priceInfo != null){
			TextView textViewCurrentPrice = (TextView)mThisView.findViewById(R.id.textViewCurrentPrice);
			textViewCurrentPrice.setText(this.mNaProductDetailInfoRes.naProductInfo.priceInfo);
		}


		LinearLayout layoutContact = (LinearLayout) mThisView.findViewById(R.id.layoutContact);


		// A non-null contacts value enables contacting. Otherwise the button gets a gray style and
		// keeps the listener from setListener, and onClick has no branch for its id.
		if(naProductInfo.contacts != null){

			mThisView.findViewById(R.id.layoutNoReqCalledContainer).setVisibility(View.VISIBLE);
			mThisView.findViewById(R.id.textViewReqCalledIng).setVisibility(View.GONE);

			layoutContact.setBackgroundResource(R.drawable.shape_border_default_gray_radius_5);

			layoutContact.setVisibility(View.VISIBLE);

			// Replaces the listener set in setListener. A tap needs a logged-in user and an
			// attached activity, then opens a dialog whose "left" choice starts an SMS and whose
			// "right" choice starts a call.
			layoutContact.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					try{

						if(!Util.isLogin(getActivity())){
							return;
						}

						if(getActivity() == null){
							return;
						}

						ItemNoneCalledDialog dialog = new ItemNoneCalledDialog(getActivity());
						dialog.setOnItemClickContainer(new OnCompleteListenerParam() {
							@Override
							public void onComplete(Object status, Object obj) {
								// The dialog is closed before the request, and any status other
								// than left or right does nothing more.
								dialog.dismiss();

								if(status != null && status.toString().equalsIgnoreCase("left")){

									reqGetNaProductContactNumber("left");

								}else if(status != null && status.toString().equalsIgnoreCase("right")){

									reqGetNaProductContactNumber("right");
								}

							}
						});

						dialog.show();

					}catch (Exception e){

					}
				}
			});

		}else{

			mThisView.findViewById(R.id.layoutNoReqCalledContainer).setVisibility(View.GONE);
			mThisView.findViewById(R.id.textViewReqCalledIng).setVisibility(View.VISIBLE);

			layoutContact.setBackgroundResource(R.drawable.shape_btn_default_gray_color);
		}


	}

	/**
	 * Sends the detail request for mItemIdx. The no-argument Handler binds to the creating
	 * thread's looper, here the main thread, so the UI updates below run there.
	 */
	private void requestNaProductDetail(){
		Request.ReqNaProductDetailInfo reqNaProductDetailInfo = new Request.ReqNaProductDetailInfo();
		reqNaProductDetailInfo.userId = UserInfoManager.getUserId(getContext());
		reqNaProductDetailInfo.itemIdx = mItemIdx;

		mRequestCommon.send(reqNaProductDetailInfo, new Handler(){
			@Override
			public void handleMessage(@NonNull Message msg) {
				// The loading visuals are removed before any check, so they also disappear when
				// the response is missing or invalid.
				mIvSkeletonView.setVisibility(View.GONE);
				mLottieAnimationView.cancelAnimation();
				mLottieAnimationView.setVisibility(View.GONE);

				Const.sClassRecommendList = null;

				if(msg == null){
					return;
				}

				// Invalid responses return here and leave the previously stored data untouched.
				Response.NaProductDetailInfoRes res = (Response.NaProductDetailInfoRes) msg.obj;

				if(res == null || !Const.isResponseValidate(res.result)){
					return;
				}

				// Stored before the calls below, because each of them reads this field rather than
				// a parameter.
				mNaProductDetailInfoRes = res;

				if(mNaProductDetailInfoRes != null && mNaProductDetailInfoRes != null){
					Analytics.send(getContext(), mNaProductDetailInfoRes.naProductInfo, new Bundle(), "item_detail_view");
				}

				
				setBodyAdapter();
				
				setServerData();

				setBottomData();

				updateTitleBarUI();
				
			}
		});
	}
	
	/**
	 * Stretches the skeleton image and the animation to the full device width and keeps a 1080 by
	 * 2664 aspect ratio.
	 */
	private void initSkeletonView(){
		mIvSkeletonView = mThisView.findViewById(R.id.imageViewSkeleton);

		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mIvSkeletonView.getLayoutParams();
		param.width = DisplayHelper.getDeviceWidth(requireContext());
		// Multiplication comes before the integer division, so a width of 720 gives 720 * 2664 /
		// 1080 = 1776 px.
		param.height = param.width * 2664 / 1080;

		mIvSkeletonView.setLayoutParams(param);



		mLottieAnimationView = mThisView.findViewById(R.id.lottieAnimationView);

		RelativeLayout.LayoutParams paramLottieAnimationView = (RelativeLayout.LayoutParams) mLottieAnimationView.getLayoutParams();
		paramLottieAnimationView.width = DisplayHelper.getDeviceWidth(getContext());
		paramLottieAnimationView.height = paramLottieAnimationView.width * 2664 / 1080;

		mLottieAnimationView.setLayoutParams(paramLottieAnimationView);

		// Loops at half speed until the detail response handler cancels it and hides it.
		mLottieAnimationView.loop(true);
		mLottieAnimationView.setSpeed(0.5f);
		mLottieAnimationView.playAnimation();

	}
	
	private void initView(){

		textViewSoldOut = mThisView.findViewById(R.id.textViewSoldOut);

		mTopToolBar = (RelativeLayout) mThisView.findViewById(R.id.layoutToolBar);
		mTopToolBar3 = (RelativeLayout) mThisView.findViewById(R.id.layoutToolBar3);

		mTopToolBarDivider = mThisView.findViewById(R.id.toolbarDivider);

		mBottomLayout = (RelativeLayout) mThisView.findViewById(R.id.layoutStoreItemDetailFooter);

		mIvBack = (ImageView)mThisView.findViewById(R.id.imageViewBack);
		mIvShare = (ImageView)mThisView.findViewById(R.id.imageViewShare);
		mIvBookMark = (ImageView)mThisView.findViewById(R.id.imageViewBookmark);

		mItemDetailRecyclerView = (RecyclerView)mThisView.findViewById(R.id.recyclerItemDetail);

		// Share and bookmark start hidden. updateTitleBarUI still sets their icons on every call.
		mIvShare.setVisibility(View.GONE);
		mIvBookMark.setVisibility(View.GONE);

	}

	@Override
	public void onDestroyView() {

		// Runs before the superclass teardown.
		ItemDetailNoneViewHolder.getInstance().destory();

		super.onDestroyView();
	}

	private void setListener(){

		// All four views are routed to onClick, which acts only on the back and bookmark ids.
		mThisView.findViewById(R.id.layoutContact).setOnClickListener(this::onClick);

		mThisView.findViewById(R.id.imageViewBookmark).setOnClickListener(this::onClick);

		mIvBack.setOnClickListener(this::onClick);
		mIvShare.setOnClickListener(this::onClick);

	}
	
	/**
	 * Attaches a vertical layout manager and a scroll listener that keeps mScrollY current and
	 * updates the title bar and footer on each scroll.
	 */
	private void initConfigBody(){
		
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false);
		EndlessRecyclerViewScrollListener scrollListener = new EndlessRecyclerViewScrollListener(linearLayoutManager) {
			@Override
		    public void onScrolled(RecyclerView view, int dx, int dy) {
		        super.onScrolled(view, dx, dy);
		        
		        mScrollY += dy;
				
				updateTitleBarUI();

		        setFooterVisibilityWithAnimation();
		        
		    }

			@Override
			public void onLoadMore(int page, int totalItemsCount, RecyclerView view) {
			}
		};

		// Tapping the scroll-up image zeroes the running total and jumps to the first item, so the
		// title-bar alpha starts from 0 again.
		scrollListener.setScrollUp((ImageView)mThisView.findViewById(R.id.imageViewScrollUp), new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mScrollY = 0f;
				mItemDetailRecyclerView.scrollToPosition(0);
			}
		});

		scrollListener.setVisibleCount(3);
		
		mItemDetailRecyclerView.addOnScrollListener(scrollListener);

		// Initialize recycler view
		
		mItemDetailRecyclerView.setLayoutManager(linearLayoutManager);

		// When the finger lifts, the current total is recorded and a stop check is posted 50 ms
		// later. Returning false leaves the touch to the RecyclerView's own handling.
		mItemDetailRecyclerView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				
				if(event.getAction() == MotionEvent.ACTION_UP){
					
					try{
						lastCheckScrollPosY = mScrollY;
						mItemDetailRecyclerView.postDelayed(mScrollStopCheckRunnable, 50);	
					}catch(Exception e){
						
					}					
				}
				
				return false;
			}
		});

	}
	
	/**
	 * Unless the footer is hidden for good, fills the waiting-count banner and makes the footer
	 * visible after a 100 ms delay, then slides it back in.
	 */
	private void setServerData(){
		
		if(bHideFooterPermanently){
			mBottomLayout.setVisibility(View.GONE);
		}else{
			
			mBottomLayout.postDelayed(new Runnable() {
				@Override
				public void run() {

					try{

						if(mNaProductDetailInfoRes != null && mNaProductDetailInfoRes.naProductInfo != null && mNaProductDetailInfoRes.naProductInfo.entryReqCount != null){
							// Shows the formatted entryReqCount followed by a fixed message, for
							// example "12,345" plus the text. Without a count the banner stays
							// gone.
							textViewSoldOut.setText(mFormat.format(mNaProductDetailInfoRes.naProductInfo.entryReqCount) + "명이 소싹당 빠른 예약을 기다리고 있어요!");
							textViewSoldOut.setVisibility(View.VISIBLE);
						}else{
							textViewSoldOut.setVisibility(View.GONE);
						}

						mBottomLayout.setVisibility(View.VISIBLE);
						showRegistLayout();
					}catch(Exception e){
						e.printStackTrace();
					}
					
				}
			}, 100);
		}
		
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();

		if(id == R.id.imageViewBack){
			goBack();
		}else if(id == R.id.imageViewBookmark){

			// Passes no completion callback, so only the icon refresh inside the bookmark callback
			// follows.
			reqAddOrRemoveFavoriteItem(null);

		}
	}
	
	/**
	 * Sums the scroll changes since the last toggle and hides the footer after more than 10 px
	 * downward or shows it after more than 10 px upward. For example, dy steps of 4, 4 and 4 give
	 * sums 4, 8 and 12, and the footer hides at 12.
	 */
	private void setFooterVisibilityWithAnimation(){

		if(bHideFooterPermanently){
			return;
		}
		
		if(prevScrollPosY == -1000){ // 이전 포지션 값이 없는 경우
			
			diffSum = 0;
			// 현재 스크롤값 저장 후 리턴
			prevScrollPosY = mScrollY;
			
		}else{  // 이전 포지션 값이 있는 경우임.
			
			// mScrollY only ever gains whole dy values, so casting the difference to int loses
			// nothing.
			int d = (int) (mScrollY - prevScrollPosY);
			
			diffSum += d;
			
			//  현재 값 저장함.
			prevScrollPosY = mScrollY;
			
			if(diffSum > 10){
				
				//아래로 내려가고 있음. -> 수 증가함
				
				//초기화
				diffSum = 0;
				
				//내부 레이아웃 사라짐.
				hideRegistLayout();
			}else if(diffSum < -10){
				
				//위로 올라가고 있음 -> 수 감소함
				//초기화
				diffSum = 0;
				//내부 레이아웃 나옴.
				showRegistLayout();
			}
		}
	}
	
	/**
	 * animate() returns the view's single animator, so the duration set on one line applies to the
	 * translation started on the next.
	 */
	private void showRegistLayout(){
		if(bFooterLayoutShowing) return;
		bFooterLayoutShowing = true;
		
        mBottomLayout.animate().setDuration(200);
        mBottomLayout.animate().translationY(0);

		textViewSoldOut.animate().setDuration(200);
		textViewSoldOut.animate().translationY(0);

	}
	
	/**
	 * Pushes the footer and the banner down by the footer button height plus 35 dp, so both leave
	 * the screen together.
	 */
	private void hideRegistLayout(){
		if(!bFooterLayoutShowing) return;
		bFooterLayoutShowing = false;
		
		float f = getResources().getDimensionPixelSize(R.dimen.height_layout_apply_buttons);

		int extraOffset = DisplayHelper.pxFromDp(getContext(), 35);
		
        mBottomLayout.animate().setDuration(200);
        mBottomLayout.animate().translationY(f + extraOffset);


		textViewSoldOut.animate().setDuration(200);
		textViewSoldOut.animate().translationY(f + extraOffset);

	}
	
	/**
	 * Accumulated signed scroll distance since the footer last toggled. It is reset to 0 on each
	 * toggle and when the first position is recorded.
	 */
	private int diffSum = 0;
	
	/**
	 * Polls every 50 ms. When the total is unchanged between two checks, scrolling is treated as
	 * finished and the footer is shown. Otherwise it records the new total and checks again.
	 */
	private Runnable mScrollStopCheckRunnable = new Runnable() {
		@Override
		public void run() {
			
			try{
				
				if(lastCheckScrollPosY == mScrollY){  //위치가 그대로면 스크롤이 멈췄다고 판단함.
					getActivity().runOnUiThread(new Runnable() {
						@Override
						public void run() {
							showRegistLayout();
						}
					});
				}else{
					lastCheckScrollPosY = mScrollY;
					
					mItemDetailRecyclerView.postDelayed(mScrollStopCheckRunnable, 50);
					
				}
				
				
			}catch(Exception e){
				e.printStackTrace();
			}
			
			
		}
	};
	
	/**
	 * The first response creates the adapter and attaches it. Later responses reuse the adapter
	 * and pass it the new data.
	 */
	private void setBodyAdapter(){
		
		if(this.mItemDetailNoneAdapter == null){
			this.mItemDetailNoneAdapter = new ItemDetailNoneAdapter(this, mNaProductDetailInfoRes);
			
			mItemDetailRecyclerView.setAdapter(mItemDetailNoneAdapter);
			
			this.mItemDetailNoneAdapter.setItemIdx(mItemIdx);
			
		}else{

			this.mItemDetailNoneAdapter.setItemIdx(mItemIdx);
			
			this.mItemDetailNoneAdapter.updateData(mNaProductDetailInfoRes);

		}
		
	}
	
	/**
	 * Gives both toolbars a height of 50 dp plus the status bar height, with the status bar height
	 * as top padding so their content sits below it. For example, if 50 dp is 150 px and the
	 * status bar is 72 px, each toolbar is 222 px tall.
	 */
	private void initToolBarLayout(){
		int statusbar = DisplayHelper.getStatusBarHeight(getActivity());

		int settingHeight = DisplayHelper.pxFromDp(getActivity(), 50) + statusbar;
		
		RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mTopToolBar.getLayoutParams();
		param.height = settingHeight;
		mTopToolBar.setPadding(0, statusbar , 0, 0);

		mTopToolBar.setLayoutParams(param);
		
		RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) mTopToolBar3.getLayoutParams();
		param2.height = settingHeight;
		mTopToolBar3.setPadding(0, statusbar , 0, 0);

		mTopToolBar3.setLayoutParams(param2);
	}

	private void updateTitleBarUI(){
		
		// 2000/2 is integer math and gives 1000, so a 400 px scroll gives an alpha of 0.4 and
		// white icons, while 600 px gives 0.6 and black icons.
		float f = mScrollY /  (2000/2);
		
		LogUtil.LogD("알파 값 확ㅇ니 : " + f + " :: " + mScrollY + " :: " + mItemDetailRecyclerView.getScrollY());

		mTopToolBar.setAlpha(f);
		
		// Below half opacity the toolbar ignores clicks and uses white icons with no divider. From
		// 0.5 up it becomes clickable, shows the divider and switches to black icons.
		if(f < 0.5){  // white
			
			mTopToolBar.setClickable(false);

			changeColorWhite();

			mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_white_28);
			mIvShare.setBackgroundResource(R.mipmap.ic_share_outline_white_28);
			
				
			mTopToolBarDivider.setVisibility(View.GONE);

			if(mNaProductDetailInfoRes != null){
				// A bookmarked product shows the pink heart at any opacity. Only the empty heart
				// changes color with the toolbar state.
				if(mNaProductDetailInfoRes.naProductInfo != null && mNaProductDetailInfoRes.naProductInfo.isBookMarked){
					mIvBookMark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28);
				}else{
					mIvBookMark.setBackgroundResource(R.mipmap.ic_heart_outline_white_off_28);
				}
			}else{
				mIvBookMark.setBackgroundResource(R.mipmap.ic_heart_outline_white_off_28);
			}

		}else{
			
			mTopToolBar.setClickable(true);

			changeColorBlack1();
			
			mIvBack.setBackgroundResource(R.mipmap.ic_arrow_back_black_28);
			mIvShare.setBackgroundResource(R.mipmap.ic_share_outline_balck_28);
			
			mTopToolBarDivider.setVisibility(View.VISIBLE);
			
			if(mNaProductDetailInfoRes != null){
				if(mNaProductDetailInfoRes.naProductInfo != null && mNaProductDetailInfoRes.naProductInfo.isBookMarked){
					mIvBookMark.setBackgroundResource(R.mipmap.ic_heart_pink_on_28);
				}else{
					mIvBookMark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28);
				}
			}else{
				mIvBookMark.setBackgroundResource(R.mipmap.ic_heart_outline_black_off_28);
			}

		}
		
	}

	private void showCalledPopup(){

	}

	/**
	 * Set while an entry request is in flight, so repeated taps send no duplicate request.
	 */
	private boolean mbReqIsRequestEntry = false;

	/**
	 * Logs the contact action as "sns" for left and "call" otherwise, when product data exists,
	 * then asks the server for a contact number under a loading dialog.
	 */
	private void reqGetNaProductContactNumber(String leftOrRight){

		

		if(mNaProductDetailInfoRes != null && mNaProductDetailInfoRes.naProductInfo != null) {

			Bundle paramBundle = new Bundle();

			paramBundle.putString("item_id", String.valueOf(mNaProductDetailInfoRes.naProductInfo.itemIdx));
			paramBundle.putString("item_name", mNaProductDetailInfoRes.naProductInfo.title);
			paramBundle.putString("item_category", "na_product");

			paramBundle.putString("action", leftOrRight.equalsIgnoreCase("left") ? "sns" : "call");

			Analytics.send(getContext(), null, paramBundle, "item_detail_contact");
		}

		Request.ReqGetNaProductContactNumber req = new Request.ReqGetNaProductContactNumber();

		req.userId = UserInfoManager.getUserId(getContext());
		req.itemIdx = mItemIdx;

		mRequestCommon.showLoadingDlg();

		mRequestCommon.send(req, new Handler(){
			@Override
			public void handleMessage(@NonNull Message msg) {
				// The loading dialog closes before the null check, so it never stays on screen
				// when the message is missing.
				mRequestCommon.dismissLoadingDlg();

				if(msg == null){
					return;
				}

				Response.VirtualNumberRes res = (Response.VirtualNumberRes) msg.obj;

				if(res != null){

					// With a number, left opens a messaging app addressed to that number with a
					// prefilled body, and right opens the dialer without placing the call. Without
					// a number, the server message is shown as a toast.
					if(res.virtualMobile != null){
						if (leftOrRight.equalsIgnoreCase("left")){

							Intent sendIntent = new Intent(Intent.ACTION_SENDTO);
							sendIntent.putExtra("sms_body", "취미플랫폼 소싹당에서 클래스 예약문의가 도착했습니다.\n소싹당이란? sossakdang.example\n------------------\n예약 문의드립니다.");
							sendIntent.setData(Uri.parse("smsto:" + res.virtualMobile));
							getActivity().startActivity(sendIntent);

						}else {

							if(res.virtualMobile != null){
								String uri = String.format("tel:%s", res.virtualMobile);
								Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse(uri));
								getActivity().startActivity(intent);
							}
						}
					}else{
						if(res.message != null){
							Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
						}
					}

				}else{
					if(res != null){
						if(res.message != null){
							Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});

	}

	/**
	 * Opens the call dialog for a non-null number, and only when a fragment manager is available.
	 */
	private void showCallPopup(String hostPhone){

		if(hostPhone == null){
			return;
		}

		FragmentManager fragmentManager = getFragmentManager();
		if(fragmentManager != null){
			AuthorCallDialogFragment dialog = AuthorCallDialogFragment.newInstance(hostPhone);

			dialog.show(fragmentManager, null);
		}


	}

	
	/**
	 * Toggles the bookmark for the loaded product. It does nothing when the user is not logged in
	 * or no product has been loaded.
	 */
	public void reqAddOrRemoveFavoriteItem(OnCompleteListenerParam onCompleteListenerParamMine){

		if(!Util.isLogin(this)){
			return;
		}

		if(mNaProductDetailInfoRes == null){
			return;
		}
		if(mNaProductDetailInfoRes.naProductInfo == null){
			return;
		}

		// "NAP" is passed as the post type together with the product. The callback receives the
		// resulting state.
		this.mRequestCommon.requestBookMark(
				mNaProductDetailInfoRes.naProductInfo,
				"NAP",
				new OnBookmarkChangeListener() {
					@Override
					public void onBookmarkChanged(boolean isBookMarked, String postType) {

						if(isBookMarked){
							// The cached flag is updated first, so updateTitleBarUI below draws
							// the matching heart icon.
							mNaProductDetailInfoRes.naProductInfo.isBookMarked = true;

							if (mNaProductDetailInfoRes != null && mNaProductDetailInfoRes.naProductInfo != null) {

								Bundle paramBundle = new Bundle();

								paramBundle.putString("item_id", String.valueOf(mNaProductDetailInfoRes.naProductInfo.itemIdx));
								paramBundle.putString("item_name", mNaProductDetailInfoRes.naProductInfo.title);
								paramBundle.putString("item_category", "na_product");

								// Only adding a bookmark is logged. Removing one sends no event.
								Analytics.send(getContext(), null, paramBundle, "item_detail_add_wishlist");
							}

						}else{
							mNaProductDetailInfoRes.naProductInfo.isBookMarked = false;
						}
						
						// The listener given to newInstance is told of every change before the
						// caller's own callback runs.
						if(mOnBookmarkChangeListener != null){
							mOnBookmarkChangeListener.onBookmarkChanged(isBookMarked, postType);
						}

						updateTitleBarUI();

						if(mNaProductDetailInfoRes != null && onCompleteListenerParamMine != null){
							onCompleteListenerParamMine.onComplete(mNaProductDetailInfoRes.naProductInfo, null);
						}
					}
				});
	}

	public int getItemIdx(){
		return mItemIdx;
	}

	/**
	 * Opens the share dialog for this item. When the dialog reports a click, the chosen channel,
	 * or an empty string when it is null, is logged with the product id and title.
	 */
	public void shareItem(){
		InviteFriendShareDialogFragment fragment = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_ITEM_NONE, null, mItemIdx);
		fragment.setOnAnalyticsClickListener(new OnCompleteListenerParam() {
			@Override
			public void onComplete(Object o, Object o2) {

				if(mNaProductDetailInfoRes != null && mNaProductDetailInfoRes.naProductInfo != null){
					Bundle paramBundle = new Bundle();

					paramBundle.putString("item_id", String.valueOf(mNaProductDetailInfoRes.naProductInfo.itemIdx));
					paramBundle.putString("item_name", mNaProductDetailInfoRes.naProductInfo.title);
					paramBundle.putString("item_category", "na_product");
					paramBundle.putString("channel", o == null ? "" : o.toString());

					Analytics.send(getContext(), null, paramBundle, "item_detail_share");
				}



			}
		});

		fragment.show(getChildFragmentManager(),null);
	}

	/**
	 * Sends an entry request for this item, but only for a logged-in user and when no entry
	 * request is pending.
	 */
	public void reqAffiliateNaProduct(OnCompleteListenerParam listener){

		if(!Util.isLogin(getActivity())){
			return;
		}

		if(mbReqIsRequestEntry) {
			return;
		}
		mbReqIsRequestEntry = true;

		String userId = UserInfoManager.getUserId(getContext());

		Request.ReqAffiliateNaProduct req = new Request.ReqAffiliateNaProduct();
		req.itemIdx = mItemIdx;
		req.userId  = userId;

		mRequestCommon.showLoadingDlg();
		mRequestCommon.send(req, new Handler() {
			@Override
			public void handleMessage(@NonNull Message msg) {
				mRequestCommon.dismissLoadingDlg();
				// The in-flight flag clears before any check, so even a missing message allows the
				// next request.
				mbReqIsRequestEntry = false;

				if (msg == null) {
					return;
				}

				Response.DefaultRes res = (Response.DefaultRes) msg.obj;

				// An "add" result marks the product as requested and a "delete" result clears the
				// mark. Both hand the updated product to the listener and show the server message,
				// while any other result only shows the message.
				if(res != null && Const.isResponseAdd(res.result)){

					if(mNaProductDetailInfoRes != null && mNaProductDetailInfoRes.naProductInfo != null){
						mNaProductDetailInfoRes.naProductInfo.isRequestEntry = true;

						if(listener != null){
							listener.onComplete(mNaProductDetailInfoRes.naProductInfo, null);
						}

						if(res.message != null){
							Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
						}
					}

				}else if(res != null && Const.isResponseDelete(res.result)){

					if(mNaProductDetailInfoRes != null && mNaProductDetailInfoRes.naProductInfo != null){

						mNaProductDetailInfoRes.naProductInfo.isRequestEntry = false;

						if(listener != null){
							listener.onComplete(mNaProductDetailInfoRes.naProductInfo, null);
						}

						if(res.message != null){
							Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
						}
					}

				}else{
					if(res != null){
						if(res.message != null){
							Toast.makeText(getContext(), res.message, Toast.LENGTH_SHORT).show();
						}
					}

				}
			}
		});



	}

}
