/*
 * Lets the user edit an existing reply. The screen is built from the reply passed to newInstance:
 * it fills in the rating, text and photo thumbnails, then asks the server for a title and hint.
 * The rating bar and comment field keep the rating label and the submit button's selected state
 * current through setRatingBarState and checkInputs. Photos upload on worker threads and return
 * through handler, which adds each URL to selectedPhotoUrlList and adds a thumbnail tagged with
 * that URL. Submitting builds a product or class request from itemType, allows one send at a time
 * through bSendReplyRequst, and on success passes the returned list to onCompleteListenerParam.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;

import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.myclass.AlertDialogFragmentForReplyWrite;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.sbottomimagepicker.SBottomImagePicker;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassReplyModifyFragment extends BaseFragment implements View.OnClickListener {
	/**
	 * Bundle keys for the four values newInstance stores; onCreate reads them back under the same
	 * names, so renaming only one side loses that value.
	 */
	private static final String ARG_CLASS_REPLY = "ARG_CLASS_REPLY";
	private static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";
	private static final String ARG_PAYMENT_IDX = "ARG_PAYMENT_IDX";
	private static final String ARG_ITEM_IDEX = "ARG_ITEM_IDEX";

	private 		ImageView 					imageViewAteention;
	private 		NestedScrollView 			mScrollView;
	private	 		FlowLayout 					mTipTagLayout;
	private			View 						mThisView;
	private			TextView 					textViewRatingState;
	private 		TextView 					textViewRatingStateTitle;
	RatingBar 		ratingBar;
	LinearLayout 	layoutSelectedImages;
	TextView 		textViewCommentLength;
	EditText 		editTextClassComment;
	FrameLayout 	layoutCommentEditText;
	TextView 		btnCommentWriteOK;
	/**
	 * Holds the URLs of photos already on the reply plus those uploaded here, in order; this order
	 * becomes the comma-joined R_IMG_URLS value on submit.
	 */
	ArrayList<String> 		selectedPhotoUrlList 	= new ArrayList<>();
	/**
	 * Upper bound on photos; selectImage gives the picker imageMaxCount minus the current count,
	 * for example 3 - 1 = 2 free slots.
	 */
	int 					imageMaxCount 			= 3;
	/**
	 * True while the notice panel under layoutAteention is open; flipped after each click on it.
	 */
	boolean 				drawerToggle 			= false;

	public void setOnCompleteListenerParam(OnCompleteListenerParam onCompleteListenerParam) {
		this.onCompleteListenerParam = onCompleteListenerParam;
	}

	/**
	 * Called after a successful submit with the server's reply list and null; it may stay unset,
	 * and the call is skipped then.
	 */
	private OnCompleteListenerParam onCompleteListenerParam;

	/**
	 * Message.what value set by upload threads so handler can recognise upload results.
	 */
	private static final int IMAGE_UPLOAD_COMPLETE = 10000;

	/**
	 * replyInfo, itemType, paymentIdx and itemIdex go into the arguments Bundle and are restored in
	 * onCreate. paymentIdx, itemIdex and itemType are read by reqPrepareWriteProductReply and
	 * makeRequestObject.
	 */
	public static ClassReplyModifyFragment newInstance(ReplyInfo replyInfo, String itemType, int paymentIdx, int itemIdex) {

		ClassReplyModifyFragment fragment = new ClassReplyModifyFragment();
		// Also stored in the Bundle; onCreate overwrites these fields from the arguments, so the
		// Bundle values win and survive recreation.
		fragment.mPaymentIdx = paymentIdx;
		fragment.mItemIdex = itemIdex;

		Bundle args = new Bundle();
		args.putSerializable(ARG_CLASS_REPLY, replyInfo);
		args.putString(ARG_ITEM_TYPE, itemType);
		args.putInt(ARG_PAYMENT_IDX, paymentIdx);
		args.putInt(ARG_ITEM_IDEX, itemIdex);
		fragment.setArguments(args);

		fragment.setItemType(itemType);


		return fragment;
	}

	private String			itemType;

	public void setItemType(String itemType) {
		this.itemType = itemType;
	}

	private int 			mPaymentIdx;
	private int 			mItemIdex;
	/**
	 * Set on the first focus change of the comment field, so the scroll to the rating title
	 * happens once per fragment instance.
	 */
	private boolean 		mbEditTextFocus = false;
	/**
	 * Null until reqPrepareWriteProductReply succeeds; setTitleDescription does nothing while it
	 * is null.
	 */
	private Response.PrepareWriteReply mPrepareWriteReply;

	/**
	 * Reply being edited, restored from arguments; setReplyInfo and makeRequestObject read its
	 * fields.
	 */
	ReplyInfo replyInfo;

 	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// getArguments() is non-null only when the fragment was created through newInstance or
		// otherwise given arguments.
		replyInfo = (ReplyInfo) getArguments().getSerializable(ARG_CLASS_REPLY);
		itemType = getArguments().getString(ARG_ITEM_TYPE);
		mPaymentIdx = getArguments().getInt(ARG_PAYMENT_IDX);
		mItemIdex = getArguments().getInt(ARG_ITEM_IDEX);

	}

	@Nullable
	@Override
	public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

		mThisView = inflater.inflate(R.layout.fragment_class_comment_write, container, false);

		mScrollView = mThisView.findViewById(R.id.scrollView);
		
		ratingBar = mThisView.findViewById(R.id.ratingBar);

		layoutSelectedImages = mThisView.findViewById(R.id.layoutSelectedImages);
		layoutSelectedImages.setVisibility(View.GONE);

		textViewCommentLength = mThisView.findViewById(R.id.textViewCommentLength);
		editTextClassComment = mThisView.findViewById(R.id.editTextClassComment);
		layoutCommentEditText = mThisView.findViewById(R.id.layoutCommentEditText);

		textViewRatingState = mThisView.findViewById(R.id.textViewRatingState);
		textViewRatingStateTitle = mThisView.findViewById(R.id.textViewRatingStateTitle);
		imageViewAteention   = mThisView.findViewById(R.id.imageViewAteention);

		btnCommentWriteOK = mThisView.findViewById(R.id.btnCommentWriteOK);
		btnCommentWriteOK.setOnClickListener(this);
		
		mThisView.findViewById(R.id.btnCommentWriteClose).setOnClickListener(this);
		mThisView.findViewById(R.id.btnSelectImage).setOnClickListener(this);

		initEditText();
		// setReplyInfo runs after initEditText, so the text watcher already updates the length
		// counter for the prefilled comment.
		setReplyInfo();

		// setListener comes after setReplyInfo, so restoring a rating of 0 does not reach the
		// change listener that raises it to 1.
		setListener();
		setRatingBarState();

		// Sent after all views exist because its callback writes the title and the comment hint.
		reqPrepareWriteProductReply();


		return mThisView;
	}

	private void setTitleDescription() {

		if ( mPrepareWriteReply == null ) {
			return;
		}

		((TextView)mThisView.findViewById(R.id.textViewTitle)).setText(mPrepareWriteReply.replyDescTitle);
		editTextClassComment.setHint(mPrepareWriteReply.hintString);
	}

	private void addTipTag(String tip) {

		if(getActivity() == null) {
			return;
		}

		TextView tvEnvelopNewItem = new TextView(getActivity());
		tvEnvelopNewItem.setText(tip);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);

		// getDimension returns pixels, truncated here to int for padding and margins; the text
		// size is set separately in dip units.
		int margin4dp = (int) getActivity().getResources().getDimension(R.dimen.value_4dp);
		int margin6dp = (int) getActivity().getResources().getDimension(R.dimen.value_6dp);
		tvEnvelopNewItem.setPadding(margin6dp, margin4dp,margin6dp,margin4dp);

		int margin13dp = (int) getActivity().getResources().getDimension(R.dimen.value_13dp);
		int margin9dp = (int) getActivity().getResources().getDimension(R.dimen.value_9dp);

		params.leftMargin = margin13dp;
		params.bottomMargin = margin9dp;

		tvEnvelopNewItem.setLayoutParams(params);
		tvEnvelopNewItem.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 13);
		tvEnvelopNewItem.setBackgroundResource(R.drawable.soild_white_5);
		tvEnvelopNewItem.setTextColor(getResources().getColor(R.color.color_black_1));
		mTipTagLayout.addView(tvEnvelopNewItem);
	}

	private void reqPrepareWriteProductReply() {

		Request.ReqPrepareWriteProductReply req = new Request.ReqPrepareWriteProductReply();
		req.userId = UserInfoManager.getUserId(getActivity());
		req.paymentIdx = mPaymentIdx;
		req.itemIdx = mItemIdex;
		req.itemType = itemType;

		// The main-looper callback dismisses the dialog before any null or result check, so every
		// delivered response closes it.
		showLoadingDlg();
		SendRequest sendRequest = new SendRequest();
		sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()) {
			@Override
			public void handleMessage(Message msg) {
				dismissLoadingDlg();
				if(msg == null) {
					return;
				}

				Response.PrepareWriteReply res = (Response.PrepareWriteReply)msg.obj;
				if(res == null) {
					return;
				}

				// Only a result of "s", compared case-insensitively, is stored; other results
				// leave the layout's default title and hint.
				if(res.result.equalsIgnoreCase("s")) {

					mPrepareWriteReply = res;
					setTitleDescription();
				}
			}
		});
	}

	private void setRatingBarState() {

		float rating = ratingBar.getRating();

		// Each rating maps to the label of its upper whole star: 3.5 falls in (3, 4] and gets
		// value4, and 0 or below clears the label.
		if ( 4.0 < rating && rating <= 5.0 ) {
			textViewRatingState.setText(getActivity().getResources().getString(R.string.reply_rating_value5));
		}else if ( 3.0 < rating && rating <= 4.0 ) {
			textViewRatingState.setText(getActivity().getResources().getString(R.string.reply_rating_value4));
		}else if ( 2.0 < rating && rating <= 3.0 ) {
			textViewRatingState.setText(getActivity().getResources().getString(R.string.reply_rating_value3));
		}else if ( 1.0 < rating && rating <= 2.0 ) {
			textViewRatingState.setText(getActivity().getResources().getString(R.string.reply_rating_value2));
		}else if ( 0.0 < rating && rating <= 1.0 ) {
			textViewRatingState.setText(getActivity().getResources().getString(R.string.reply_rating_value1));
		}else {
			textViewRatingState.setText("");
		}

		// Ratings from 3 to 5 inclusive get title1 and all others get title2; for example, 2.5
		// gets title2.
		if(rating >= 3.0 && rating <= 5.0) {
			textViewRatingStateTitle.setText(getActivity().getResources().getString(R.string.reply_rating_state_title1));
		}else {
			textViewRatingStateTitle.setText(getActivity().getResources().getString(R.string.reply_rating_state_title2));
		}

		// Ends with checkInputs so every rating refresh also updates the submit button.
		checkInputs();
	}

	private void checkInputs() {
		// The button is selected only when the comment has at least 10 characters and the rating
		// is at least 1; the length is untrimmed, so ten spaces pass this check.
		if(editTextClassComment.length() < 10) {
			btnCommentWriteOK.setSelected(false);
			return;
		}
		if(ratingBar.getRating() < 1) {
			btnCommentWriteOK.setSelected(false);
			return;
		}

		btnCommentWriteOK.setSelected(true);
	}

	private void setListener() {

		ratingBar.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {

				// Returning false leaves the touch to the RatingBar, so this refresh sees the old
				// rating; the change listener refreshes again with the new one.
				setRatingBarState();

				return false;
			}
		});

		ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
			@Override
			public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
				// A rating below one star is not allowed
				if ( rating == 0.0 ) {
					ratingBar.setRating((float)1.0);
				}

				setRatingBarState();
			}
		});

		// Captured by the click listener below as the panel that the layoutAteention toggle shows
		// and hides.
		TextView textViewTest = mThisView.findViewById(R.id.textViewTest);

		mThisView.findViewById(R.id.layoutAteention).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// When open, hide the panel and show the up arrow; when closed, show it, switch to
				// the dropdown arrow and scroll to the bottom.
				if ( drawerToggle ) {
					imageViewAteention.setBackgroundResource(R.mipmap.ic_arrow_up_btn_gray);

					textViewTest.setVisibility(View.GONE);
				}else {
					textViewTest.setVisibility(View.VISIBLE);
					imageViewAteention.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_gray);

					// Posting the scroll lets layout include the newly visible panel first, so
					// fullScroll reaches the real bottom.
					new Handler().post(new Runnable() {
						@Override
						public void run() {
							mScrollView.fullScroll(View.FOCUS_DOWN);
						}
					});
				}

				drawerToggle = !drawerToggle;
			}
		});
		
	}

	private void setReplyInfo() {

		try {
			// A null rating becomes 0, which leaves the label empty and the submit button
			// unselected until the user rates.
			float rating = replyInfo.rating == null ? 0 : replyInfo.rating;
			ratingBar.setRating(rating);
			editTextClassComment.setText(replyInfo.userComment);
			if ( replyInfo.userImageUrl != null ) {
				// Existing URLs join the same list as new uploads, so they count against
				// imageMaxCount and are sent again unless removed.
				for (String url : replyInfo.userImageUrl) {
					selectedPhotoUrlList.add(url);
					addPhotoURL(url);
				}
			}
		}catch (Exception e) {

		}
	}

	private void hideKeyboard() {
		InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		if ( imm != null )
			imm.hideSoftInputFromWindow(editTextClassComment.getWindowToken(), 0);
	}

	/**
	 * Bound to the looper of the thread that constructs the fragment; upload threads send here so
	 * list and view changes run on that thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(@NonNull Message msg) {
			super.handleMessage(msg);

			if ( msg.what == IMAGE_UPLOAD_COMPLETE ) {
				String url = (String)msg.obj;
				selectedPhotoUrlList.add(url);
				addPhotoURL(url);

				// Dismissed once per finished upload, matching the one showLoadingDlg call per
				// image in selectImage.
				dismissLoadingDlg();
			}
		}
	};

	private void addPhotoURL(String url) {
		if ( url == null )
			return;

		if ( url.isEmpty() ) {
			return;
		}

		View view = LayoutInflater.from(getActivity()).inflate(R.layout.sbottompicker_selected_item, null);
		ImageView imageView = view.findViewById(R.id.selected_photo);
		// The tag lets removePhotoURL find this thumbnail by its URL.
		view.setTag(url);

		layoutSelectedImages.setVisibility(View.VISIBLE);
		layoutSelectedImages.addView(view);

		// The same pixel size is used for width and height, so thumbnails are square.
		int size = (int) getResources().getDimension(R.dimen.height_image_picker_selected_image);
		imageView.setLayoutParams(new FrameLayout.LayoutParams(size, size));


		GlideWrapper.LoadImage(this, url, imageView);

		// Captures url, so the close icon removes this photo from both the list and the layout.
		view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				removePhotoURL(url);
			}
		});
	}

	private void removePhotoURL(String url) {
		// With duplicate URLs, both this removal and the loop below drop only the first match, so
		// one tap removes one copy.
		selectedPhotoUrlList.remove(url);

		for (int i = 0; i < layoutSelectedImages.getChildCount(); i++) {
			View view = layoutSelectedImages.getChildAt(i);
			String photoUrl = (String)view.getTag();
			if ( photoUrl.equals(url) ) {
				layoutSelectedImages.removeViewAt(i);

				break;
			}
		}

		// Hides the strip once it is empty, as onCreateView does at start.
		if ( layoutSelectedImages.getChildCount() == 0 ) {
			layoutSelectedImages.setVisibility(View.GONE);
		}
	}

	private void initEditText() {

		layoutCommentEditText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Touch-mode focus is enabled before requesting focus, so tapping the surrounding
				// frame focuses the field and opens the keyboard.
				editTextClassComment.setFocusableInTouchMode(true);
				editTextClassComment.requestFocus();
				InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.showSoftInput(editTextClassComment, InputMethodManager.SHOW_IMPLICIT);
			}
		});

		editTextClassComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
		@Override
		public void onFocusChange(View view, boolean focus) {

			// Runs on both gaining and losing focus, but only the first change scrolls.
			if ( mbEditTextFocus ) {
				return;
			}

			// With finalCount and preHeight both 0, the target is the title's top measured inside
			// the scroll view.
			scrollToView(textViewRatingStateTitle, mScrollView, 0, 0);
			mbEditTextFocus = true;
		}
		});




		editTextClassComment.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence text, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
				// The counter shows the raw character count including spaces, while submit sends
				// the trimmed text.
				int length = charSequence.length();
				textViewCommentLength.setText("" + length);

				checkInputs();
			}

			@Override
			public void afterTextChanged(Editable editable) {

			}
		});
	}

	// Sums the view's offsets up to the scroll view, then scrolls there after a delay
	public void scrollToView(View view, NestedScrollView myScrollView, int finalCount, int preHeight) {
		if (view != null && view != myScrollView) {
			// Each level adds the view's top within its parent; a title at top 40 inside a
			// container at top 300 gives 340, and with preHeight 0 the scroll goes to y = 340.
			int newFinalCount = finalCount + view.getTop();
			scrollToView((View) view.getParent(), myScrollView, newFinalCount, preHeight);
		} else {
			if (myScrollView != null) {
				// The Handler uses the calling thread's looper; the smooth scroll starts 500 ms
				// later with the offset computed now.
				new Handler().postDelayed(() -> {
					myScrollView.smoothScrollTo(0, finalCount - preHeight);
				}, 500);
			}
		}
	}

	/**
	 * True from the moment of sending until 500 ms after the response arrives; while true, further
	 * submits return at once.
	 */
	private boolean bSendReplyRequst = false;
	// Releases the double-submit guard
	private Handler sendReplyReleaseHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(@NonNull Message msg) {
			bSendReplyRequst = false;
			return false;
		}
	});

	private void sendReqWClassReply() {

		if ( bSendReplyRequst ) {
			return;
		}

		String comment = editTextClassComment.getText().toString().trim();

		// Only an all-blank comment blocks sending here; checkInputs changes only the button's
		// selected state.
		if ( comment.isEmpty() ) {
			Const.showOneButtonPopup(getActivity(), getActivity().getResources().getString(R.string.dialog_msg_reply_write_failed_title), getActivity().getResources().getString(R.string.dialog_msg_reply_write_failed_msg));
			return;
		}

		HashMap<String, String> data = new HashMap<>();
		data.put("R_CONTENT", comment);

		// Each URL is followed by a comma, so two photos give "a,b," and no photos give an empty
		// string.
		String urls = "";
		for (String url : selectedPhotoUrlList) {
			urls += url;
			urls += ",";
		}

		data.put("R_IMG_URLS", urls);

		Object req = makeRequestObject(data);

		// Set just before sending, so another tap during the request is ignored.
		bSendReplyRequst = true;

		SendRequest sendRequest = new SendRequest();
		sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
			@Override
			public boolean handleMessage(@NonNull Message msg) {

				// Released after a delay on every delivered response, including failures, so a
				// quick second tap right after the reply is also ignored.
				sendReplyReleaseHandler.sendEmptyMessageDelayed(0, 500l);

				if(msg.obj == null) {
					return false;
				}

				Response.ClassReplyRes res = (Response.ClassReplyRes)msg.obj;
				// Any result other than exactly "s" shows the failure popup, whose completion
				// leaves the screen.
				if ( res == null || res.result == null || !res.result.equals("s") ) {
					CommonCenterPopup centerPopup = new CommonCenterPopup(getActivity());
					centerPopup.setTitle(getActivity().getResources().getString(R.string.dialog_msg_reply_modify_failed_title));
					centerPopup.setDescription(getActivity().getResources().getString(R.string.dialog_msg_reply_modify_failed_msg));
					centerPopup.setOnComeplteListener(new OnCompleteListener() {
						@Override
						public void onComplete() {
							goBack();
						}
					});
					centerPopup.show();

					return false;
				}


				// On success the confirmation dialog leaves the screen when completed, and the
				// listener below is told about the new list without waiting for the dialog.
				AlertDialogFragmentForReplyWrite dlg = AlertDialogFragmentForReplyWrite.newInstance(101);
				dlg.setOnCompleteListener(new OnCompleteListener() {
					@Override
					public void onComplete() {
						goBack();
					}
				});
				dlg.show(getChildFragmentManager(), null);

				if(onCompleteListenerParam != null) {
					onCompleteListenerParam.onComplete(res.replyList, null);
				}

				return false;
			}
		}));
	}

	private Object makeRequestObject(HashMap<String, String> data) {

		// "P" or "S" selects the product request, which also carries itemType; any other value,
		// including null, gives the class request. Both send classIdx, the reply idx, the modify
		// flag and the bar's current rating.
		if ( "P".equals(itemType) || "S".equals(itemType) ) {
			Request.ReqWProductReply req = new Request.ReqWProductReply();
			req.userId = UserInfoManager.getUserId(getActivity());
			req.productIdx = replyInfo.classIdx;
			req.replyIdx = replyInfo.idx;
			req.itemType = itemType;
			req.isModify = true;
			req.rating = ratingBar.getRating();
			req.data = data;
			req.commentType = 0;
			req.replyType = "R";

			return req;

		}

		Request.ReqWClassReply req = new Request.ReqWClassReply();
		req.userId = UserInfoManager.getUserId(getActivity());
		req.classIdx = replyInfo.classIdx;
		req.replyIdx = replyInfo.idx;
		req.isModify = true;
		req.rating = ratingBar.getRating();
		req.data = data;
		req.commentType = 0;
		req.replyType = "R";

		return req;
	}

	private void selectImage() {
		// Remaining slots, clamped at 0; with 3 allowed and 3 already present, the toast below
		// appears and no picker opens.
		int selectImageMaxCount = imageMaxCount - selectedPhotoUrlList.size();
		if ( selectImageMaxCount <= 0 )
			selectImageMaxCount = 0;

		if ( selectImageMaxCount == 0 ) {
			// The message includes imageMaxCount.
			String number = "\uc774\ubbf8\uc9c0\ub294 \ucd5c\ub300 " + imageMaxCount + "\uc7a5\uae4c\uc9c0 \ucd94\uac00\ud560 \uc218 \uc788\uc2b5\ub2c8\ub2e4.";
			Toast.makeText(getActivity(), number, Toast.LENGTH_SHORT).show();
			return;
		}

		SBottomImagePicker.Builder builder = new SBottomImagePicker.Builder(getActivity());
		builder.setOnMultiImageSelectedListener(new SBottomImagePicker.OnMultiImageSelectedListener() {
			@Override
			public void onImagesSelected(ArrayList<Uri> uriList) {
				for (Uri imageUri : uriList) {
					showLoadingDlg();
					// Each chosen image uploads on its own thread, and the loading dialog is shown
					// once per image. The URL goes into selectedPhotoUrlList and the thumbnail is
					// added when handler receives the message.
					Thread thread = new Thread(new Runnable() {
						@Override
						public void run() {
							// The upload blocks only this worker thread; its result returns
							// through handler, so view work stays on the handler's thread.
							String uploadedImageURL = Util.uploadImageFile(getActivity(), imageUri, 1000);

							Message msg = handler.obtainMessage();
							msg.what = IMAGE_UPLOAD_COMPLETE;
							msg.obj = uploadedImageURL;
							handler.sendMessage(msg);
						}
					});
					thread.start();
				}
			}
		});

		builder.setPeekHeight(1600);
		builder.showTitle(false);
		// Limits the picker to the free slots computed above, so picked plus existing photos stay
		// within imageMaxCount.
		builder.setSelectMaxCount(selectImageMaxCount);
		SBottomImagePicker sBottomImagePicker = builder.create();
		sBottomImagePicker.show(getChildFragmentManager());

	}

	@Override
	public void onClick(View view) {

		// Hides the keyboard for every handled click before dispatching on the view id.
		hideKeyboard();

		switch (view.getId()) {

			case R.id.btnCommentWriteClose: {
				goBack();
				break;
			}

			case R.id.btnSelectImage: {
				selectImage();
				break;
			}

			case R.id.btnCommentWriteOK: {
				sendReqWClassReply();
				break;
			}
		}
	}
}
