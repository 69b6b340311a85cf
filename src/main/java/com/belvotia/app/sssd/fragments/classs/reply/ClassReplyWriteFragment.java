/*
 * Runs a screen where the user rates a purchase with stars, writes a review, attaches up to five
 * uploaded photos and submits it. Creating the view finds the widgets, wires their listeners and
 * asks the server for a title and hint text. Rating and text changes both go through checkInputs,
 * which marks the OK button selected, and submitting only goes ahead when it is selected. Each
 * picked photo is uploaded on its own thread and handed back through a main-thread handler, which
 * adds it to selectedPhotoUrlList and to the thumbnail strip. On submit, makeRequestObject builds
 * a product or class request from itemType, and a flag blocks repeat sends until shortly after the
 * response.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.Manifest;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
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
import androidx.core.widget.NestedScrollView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.sbottomimagepicker.SBottomImagePicker;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.util.ArrayList;
import java.util.HashMap;

public class ClassReplyWriteFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    /**
     * Upper bound on attached photos; selectImage subtracts the current list size from it to size
     * the picker.
     */
    private static final int IMAGE_UPLOAD_MAX_COUNT = 5;
    /**
     * Message code that the upload threads put in Message.what so the handler can recognise an
     * upload result.
     */
    private static final int IMAGE_UPLOAD_COMPLETE = 10000;
    /**
     * Set directly by newInstance rather than through the arguments bundle; it goes into the
     * prepare request, both write requests and the analytics label.
     */
    private int mPaymentIdx;
    private int classIdx;
    /**
     * "P" or "S" makes makeRequestObject build a product reply request; any other value, including
     * null, builds a class reply request.
     */
    private String itemType;
    private View mThisView;
    /**
     * Guard against sending twice; sendReqWClassReply sets it just before sending, and
     * sendReplyReleaseHandler clears it 500 ms after a response arrives.
     */
    private boolean bSendReplyRequst = false;
    private NestedScrollView mScrollView;
    /**
     * Stays null until the prepare response arrives; setTitleDescription does nothing while it is
     * null.
     */
    private Response.PrepareWriteReply mPrepareWriteReply;
    private OnCompleteListenerParam onCompleteListener;
    private OnPopupShowListener onPopupShowListener;

    public void setOnCompleteListener(OnCompleteListenerParam onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    public void setOnPopupShowListener(OnPopupShowListener onPopupShowListener) {
        this.onPopupShowListener = onPopupShowListener;
    }

    public void setItemType(String itemType) {
        this.itemType = itemType;
    }

    /**
     * The class index goes into the arguments bundle and is read back in onCreate, while
     * paymentIdx and itemType are plain fields. All three must be set before onCreateView, because
     * the prepare request reads them there.
     */
    public static ClassReplyWriteFragment newInstance(int _classIdx, String itemType, int paymentIdx) {
        ClassReplyWriteFragment pageFragment = new ClassReplyWriteFragment();
        pageFragment.mPaymentIdx = paymentIdx;

        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, _classIdx);
        pageFragment.setArguments(args);

        pageFragment.setItemType(itemType);

        return pageFragment;
    }


    RatingBar ratingBar;
    TextView btnCommentWriteOK;
    TextView textViewCommentLength;
    EditText editTextClassComment;
    private TextView textViewRatingState;
    private TextView textViewRatingStateTitle;
    private ImageView imageViewAteention;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the index that newInstance stored under ARG_CLASS_IDX.
        classIdx = getArguments().getInt(ARG_CLASS_IDX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_class_comment_write, container, false);
        mThisView = view;
        mScrollView = view.findViewById(R.id.scrollView);

        layoutSelectedImages = view.findViewById(R.id.layoutSelectedImages);

        ratingBar = (RatingBar) view.findViewById(R.id.ratingBar);
        textViewRatingState = (TextView) view.findViewById(R.id.textViewRatingState);
        textViewRatingStateTitle = (TextView) view.findViewById(R.id.textViewRatingStateTitle);
        imageViewAteention = (ImageView) mThisView.findViewById(R.id.imageViewAteention);

        btnCommentWriteOK = (TextView) view.findViewById(R.id.btnCommentWriteOK);
        btnCommentWriteOK.setOnClickListener(this);
        view.findViewById(R.id.btnCommentWriteClose).setOnClickListener(this);
        view.findViewById(R.id.btnSelectImage).setOnClickListener(this);

        // Assigns editTextClassComment and the length label, which checkInputs and
        // setTitleDescription use, so it has to run before the listeners and the prepare request.
        initEditText(view);
        setListener();
        reqPrepareWriteProductReply();
        return view;
    }

    private void reqPrepareWriteProductReply() {
        Request.ReqPrepareWriteProductReply sendData = new Request.ReqPrepareWriteProductReply();
        sendData.userId = UserInfoManager.getUserId(getActivity());
        sendData.paymentIdx = mPaymentIdx;
        sendData.itemType = itemType;

        showLoadingDlg();
        mRequestCommon.showLoadingDlg();
        // The handler is bound to the main looper, so the response can update views directly.
        mRequestCommon.send(ServerList.URL_APP_MAIN, sendData, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(@NonNull Message msg) {
                mRequestCommon.dismissLoadingDlg();
                // A missing message or response object leaves the title and hint as the layout
                // defines them.
                if(msg == null) return;

                Response.PrepareWriteReply response = (Response.PrepareWriteReply) (msg.obj);
                if(response == null) return;

                mPrepareWriteReply = response;

                setTitleDescription();
            }
        });
    }

    private void setTitleDescription() {
        if(mPrepareWriteReply == null) return;

        TextView textViewTitle = mThisView.findViewById(R.id.textViewTitle);
        textViewTitle.setText(mPrepareWriteReply.replyDescTitle);
        editTextClassComment.setHint(mPrepareWriteReply.hintString);
    }

    /**
     * Maps the rating to one of five labels by half-open ranges. For example, 3.5 falls in (3,4]
     * and gets the second label, 2.5 gets the third, and 0 clears the label. The title prompt
     * switches at 3 inclusive, so a rating of exactly 3 gets the third label but the first prompt,
     * while 2.5 gets the second prompt.
     */
    private void setRatingBarState() {
        float nRating  = ratingBar.getRating();
        if(nRating > 4 && nRating <= 5) textViewRatingState.setText("최고였어요");
        else if(nRating > 3 && nRating <= 4) textViewRatingState.setText("좋았어요");
        else if(nRating > 2 && nRating <= 3) textViewRatingState.setText("괜찮았어요");
        else if(nRating > 1 && nRating <= 2) textViewRatingState.setText("그저그랬어요");
        else if(nRating > 0 && nRating <= 1) textViewRatingState.setText("별로였어요");
        else textViewRatingState.setText("");

        if(nRating >= 3 && nRating <= 5) textViewRatingStateTitle.setText("어떤 점이 좋았나요?");
        else textViewRatingStateTitle.setText("어떤 점이 아쉬웠나요?");

        checkInputs();
    }

    private void setListener() {
        // Returning false lets the RatingBar still handle the touch itself. The labels refresh on
        // every touch event, possibly before the rating changes, and the change listener refreshes
        // them again afterwards.
        ratingBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                setRatingBarState();
                return false;
            }
        });

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                // A rating of zero is not allowed; fall back to the minimum of one star
                if(rating == 0) ratingBar.setRating(1);
                setRatingBarState();
            }
        });

        // The notice text that the attention row expands and collapses; it starts out hidden.
        TextView textViewTest = (TextView) mThisView.findViewById(R.id.textViewTest);

        mThisView.findViewById(R.id.layoutAteention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // drawerToggle false means collapsed, so a click shows the notice and swaps the
                // arrow icon.
                if(drawerToggle == false){
                    textViewTest.setVisibility(View.VISIBLE);
                    imageViewAteention.setBackgroundResource(R.mipmap.ic_arrow_up_btn_gray);
                    // Posting defers the scroll until after this click is handled, so fullScroll
                    // runs once the notice is visible instead of using the shorter content.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(NestedScrollView.FOCUS_DOWN);
                        }
                    });
                } else {
                    imageViewAteention.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_gray);
                    textViewTest.setVisibility(View.GONE);
                }
                drawerToggle = !drawerToggle;
            }
        });
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if(imm != null) imm.hideSoftInputFromWindow(editTextClassComment.getWindowToken(), 0);
    }

    boolean drawerToggle = false;
    /**
     * The list that submission and the free-slot count rely on; each child of layoutSelectedImages
     * mirrors one entry and is tagged with its URL.
     */
    ArrayList<String> selectedPhotoUrlList = new ArrayList<>();
    LinearLayout layoutSelectedImages;

    /**
     * Builds only the thumbnail view and does not touch selectedPhotoUrlList; the upload handler
     * adds the URL to the list before calling this.
     */
    private void addPhotoURL(final String photoURL) {
        View viewSelectItem = LayoutInflater.from(getActivity()).inflate(R.layout.sbottompicker_selected_item, null);
        ImageView ivSelectedPhoto = (ImageView) viewSelectItem.findViewById(R.id.selected_photo);
        // The URL tag is how removePhotoURL later finds this thumbnail.
        viewSelectItem.setTag(photoURL);
        layoutSelectedImages.addView(viewSelectItem);
        // The dimension resource gives the side length in pixels, used for both width and height
        // of the square thumbnail.
        int size = (int) getResources().getDimension(R.dimen.height_image_picker_selected_image);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size,size);
        ivSelectedPhoto.setLayoutParams(params);
        GlideWrapper.LoadImage(this, photoURL, ivSelectedPhoto);
        View btnClose = viewSelectItem.findViewById(R.id.iv_close);
        btnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePhotoURL(photoURL);
            }
        });
        layoutSelectedImages.setVisibility(View.VISIBLE);
    }

    /**
     * Removes the first matching list entry and the first child tagged with the same URL. With
     * duplicate URLs, one of each goes per close tap, and the strip is hidden only once the list
     * is empty.
     */
    private void removePhotoURL(final String photoURL) {
        selectedPhotoUrlList.remove(photoURL);

        ViewGroup layoutSelectedImages = this.layoutSelectedImages;
        for(int i=0;i<layoutSelectedImages.getChildCount();i++) {
            View view = layoutSelectedImages.getChildAt(i);
            if(view.getTag().equals(photoURL)) {
                layoutSelectedImages.removeViewAt(i);
                break;
            }
        }

        if(selectedPhotoUrlList.size() == 0) {
            layoutSelectedImages.setVisibility(View.GONE);
        }
    }

    /**
     * Both conditions must hold to select the button. For example, 9 characters with 5 stars stays
     * unselected, while 10 characters with 1 star becomes selected. The length counts untrimmed
     * characters, so ten spaces select the button, but sendReqWClassReply then trims the text and
     * shows the empty-content popup.
     */
    private void checkInputs() {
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

    /**
     * Makes the focus listener scroll only on the first focus change.
     */
    private boolean mbEditTextFocus = false;
    private void initEditText(View view) {
        textViewCommentLength = (TextView) view.findViewById(R.id.textViewCommentLength);
        editTextClassComment = (EditText) view.findViewById(R.id.editTextClassComment);
        view.findViewById(R.id.layoutCommentEditText).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the box around the field makes the field focusable, focuses it and asks
                // for the keyboard with flag 1 (SHOW_IMPLICIT).
                editTextClassComment.setFocusableInTouchMode(true);
                editTextClassComment.requestFocus();
                InputMethodManager inm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                inm.showSoftInput(editTextClassComment, 1);
            }
        });
        editTextClassComment.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {

            }

            public void beforeTextChanged(CharSequence s, int start,
                                          int count, int after) {

            }

            public void onTextChanged(CharSequence s, int start,
                                      int before, int count) {
                // The counter shows the raw length after each change, and checkInputs re-evaluates
                // the button on every keystroke.
                int length = s.length();
                textViewCommentLength.setText(length + "");
                checkInputs();
            }
        });

        editTextClassComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(mbEditTextFocus) return;
                // A dp of 0 scrolls the rating prompt title to the top of the scroll view, which
                // brings the text field into view below it.
                scrollToView(textViewRatingStateTitle, mScrollView, 0, 0);
                mbEditTextFocus = true;
            }
        });

        editTextClassComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                scrollToView(textViewRatingStateTitle, mScrollView, 0, 0);
            }
        });
    }



    // Sums the view's top offsets up to the scroll view, then scrolls to that position
    public void scrollToView(final View view, final NestedScrollView scrollView, final int finalCount, final int dp) {
        if (view != null && view != scrollView) {
            final int count = finalCount + view.getTop();
            scrollToView((View)view.getParent(), scrollView, count, dp);
        } else if (scrollView != null) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollView.smoothScrollTo(0, finalCount - dp);
                }
            }, 500);
        }
    }

    /**
     * Created without a looper argument, so it uses the looper of the thread that builds the
     * fragment. Each upload message adds the URL to the list and the strip, then dismisses one
     * loading dialog.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            super.handleMessage(message);

            if(message.what == IMAGE_UPLOAD_COMPLETE) {
                String photoURL = (String) message.obj;
                selectedPhotoUrlList.add(photoURL);
                addPhotoURL(photoURL);
                dismissLoadingDlg();
            }
        }
    };
    /**
     * Three gates apply in order: no send already in flight, the button selected by checkInputs,
     * and non-empty trimmed text.
     */
    private void sendReqWClassReply() {
        if(bSendReplyRequst == true) return;
        if(btnCommentWriteOK.isSelected() == false) return;
        String inputString = editTextClassComment.getText().toString().trim();
        if(inputString.isEmpty()) {
            CommonCenterPopup dlg = new CommonCenterPopup(getActivity());
            dlg.setTitle("후기작성 오류");
            dlg.setDescription("후기 내용을 입력해 주세요.");
            dlg.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
            dlg.show();
            return;
        }

        HashMap<String, String> map = new HashMap<>();
        map.put("R_CONTENT", inputString);

        // URLs are joined with a comma after each one, so ["a","b"] becomes "a,b,". When no photos
        // are attached, the key is left out entirely.
        if(selectedPhotoUrlList.size() > 0) {
            String photoUrls = "";
            for(String url : selectedPhotoUrlList) {
                photoUrls += url + ",";
            }
            map.put("R_IMG_URLS", photoUrls);
        }

        Object sendData = makeRequestObject(map);
        // Set right before sending so that a second tap during the request returns at the first
        // gate.
        bSendReplyRequst = true;
        new SendRequest().send(ServerList.URL_APP_MAIN, sendData, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Scheduled before the response is inspected, so the guard clears even when the
                // response is null or fails validation.
                sendReplyReleaseHandler.sendEmptyMessageDelayed(0, 500);
                Response.ClassReplyRes response = (Response.ClassReplyRes) (msg.obj);
                if(response != null && Const.isResponseValidate(response.result)){
                    Analytics.send(getActivity(), "store_review_complete", mPaymentIdx + "");
                    // When the response has both a scheme and a thumbnail, the popup listener gets
                    // the server scheme. When it has only a thumbnail, the listener gets a fixed
                    // coupon scheme. Either branch shows the toast, leaves the screen and returns
                    // without calling onCompleteListener.
                    if(onPopupShowListener != null && response.schemeUrl != null && response.thumbUrl != null) {
                        onPopupShowListener.onPopupShow(response.message, response.thumbUrl, response.schemeUrl);
                        Toast.makeText(requireActivity(), "후기 작성이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        goBack();
                        return false;
                    }else if(onPopupShowListener != null && response.thumbUrl != null) {
                        String schemeUrl = "sssd://mycoupon";
                        onPopupShowListener.onPopupShow(response.message, response.thumbUrl, schemeUrl);
                        Toast.makeText(requireActivity(), "후기 작성이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        goBack();
                        return false;
                    }


                    String temp = itemType;
                    // On success with no popup shown, the new reply list goes to
                    // onCompleteListener before leaving. If no listener is set, the screen stays
                    // open and no toast is shown.
                    if(onCompleteListener != null) {
                        onCompleteListener.onComplete(response.replyList, null);
                        Toast.makeText(requireActivity(), "후기 작성이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                        goBack();
                    }
                }else{
                    // On failure, the server's message is shown only when one was returned;
                    // otherwise nothing is displayed.
                    if(response != null && response.message != null) {
                        Toast.makeText(getContext(), response.message, Toast.LENGTH_SHORT).show();
                    }
                }
                return false;
            }
        }));
    }


    /**
     * Both request types carry the same rating, content map, payment index, isModify false,
     * commentType 0 and replyType "R". The product request sends classIdx as productIdx and also
     * carries itemType.
     */
    private Object makeRequestObject(HashMap<String, String> map) {
        if( ("P").equals(itemType) || ("S").equals(itemType)) {
            Request.ReqWProductReply sendData = new Request.ReqWProductReply();
            sendData.userId = UserInfoManager.getUserId(getActivity());
            sendData.paymentIdx = mPaymentIdx;
            sendData.productIdx = classIdx;
            sendData.isModify = false;
            sendData.itemType = itemType;
            sendData.rating = ratingBar.getRating();
            sendData.data = map;
            sendData.commentType = 0;
            sendData.replyType = "R";
            return sendData;
        }
        Request.ReqWClassReply sendData = new Request.ReqWClassReply();
        sendData.userId = UserInfoManager.getUserId(getActivity());
        sendData.classIdx = classIdx;
        sendData.isModify = false;
        sendData.rating = ratingBar.getRating();
        sendData.data = map;
        sendData.commentType = 0;
        sendData.replyType = "R";
        sendData.paymentIdx = mPaymentIdx;
        return sendData;
    }

    /**
     * Android 13 (TIRAMISU) and later ask for READ_MEDIA_IMAGES, and older versions ask for
     * WRITE_EXTERNAL_STORAGE, each together with CAMERA. Denial does nothing here beyond the
     * message given to the permission library.
     */
    private void selectImageWithPermission() {
        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImage();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            }

        };

        String[] permissions = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permissions = new String[]{ Manifest.permission.READ_MEDIA_IMAGES, Manifest.permission.CAMERA};
        }else{
            permissions = new String[]{ Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA};
        }
        TedPermission.with(getActivity())
                .setPermissionListener(permissionListener)
                .setDeniedMessage("거부를 누르시면 이미지를 저장하실 수 없습니다.\n\n[설정] > [어플리케이션] > [예시앱] > [앱권한] 에서 설정하실 수 있습니다.")
                .setPermissions(permissions)
                .check();
    }

    /**
     * The free-slot count caps how many images the picker allows. For example, 3 attached photos
     * leave 2 slots and the picker's maximum becomes 2, while 5 attached photos give 0 and show
     * the limit toast instead.
     */
    private void selectImage() {
        int imageSlotCount = IMAGE_UPLOAD_MAX_COUNT - selectedPhotoUrlList.size();
        imageSlotCount = imageSlotCount > 0 ? imageSlotCount : 0;
        if (imageSlotCount == 0) {
            Toast.makeText(getActivity(), "이미지는 최대 "+ IMAGE_UPLOAD_MAX_COUNT +"장까지 추가할 수 있습니다.", Toast.LENGTH_SHORT).show();
        } else {
            SBottomImagePicker.Builder builder = new SBottomImagePicker.Builder(getActivity())
                    .setOnMultiImageSelectedListener(new SBottomImagePicker.OnMultiImageSelectedListener() {
                        @Override
                        public void onImagesSelected(ArrayList<Uri> uriList) {
                            for (Uri uri : uriList) {
                                // One loading dialog is requested per image, matched by one
                                // dismiss per upload message in the handler.
                                showLoadingDlg();
                                // Upload off the main thread; the result is posted back through the handler
                                new Thread(new Runnable() {
                                    @Override
                                    public void run() {
                                        String newFileUrl = Util.uploadImageFile(getActivity(), uri, 1000);
                                        // The list entry and its thumbnail are both added on the
                                        // main thread when the message arrives. List order follows
                                        // upload completion, not selection order.
                                        Message msg = handler.obtainMessage();
                                        msg.what = IMAGE_UPLOAD_COMPLETE;
                                        msg.obj = (Object) newFileUrl;
                                        handler.sendMessage(msg);
                                    }
                                }).start();
                            }
                        }
                    }).setPeekHeight(1600).showTitle(false);
            // Showing the picker on the child fragment manager ties its lifecycle to this
            // fragment.
            builder.setSelectMaxCount(imageSlotCount).create().show(getChildFragmentManager());
        }
    }

    // Releases the double-submit guard shortly after a reply request finishes
    private Handler sendReplyReleaseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message msg) {
            // Re-enables submission after the delay scheduled in the reply response handler.
            bSendReplyRequst = false;
            return false;
        }
    });


    @Override
    public void onClick(View v) {
        // The keyboard is hidden before any of the three buttons acts.
        hideKeyboard();

        switch (v.getId()) {
            case R.id.btnCommentWriteOK:
                sendReqWClassReply();
                break;
            case R.id.btnCommentWriteClose:
                goBack();
                break;
            case R.id.btnSelectImage:
                selectImageWithPermission();
                break;
        }
    }
}
