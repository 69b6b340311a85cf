/*
 * Runs a four-step review form for a class or product. In step 1 the user picks like or unlike. In
 * step 2 they pick who attended from five tags. In step 3 they rate level, explanation and result,
 * each on three choices. In step 4 they write a comment and attach up to five photos. mStepIndex
 * holds the current step, and checkStepView alone turns it into visible containers and the confirm
 * button's label and selected state. Taps in steps 1 to 3 send a temporary save through
 * reqStepSaveStep, and its reply moves the form one step forward. The back arrow and the system
 * back key move one step back. On open, earlier answers come from a passed ReplyInfo in edit mode
 * or from a server lookup, and at step 4 the confirm button validates the answers and posts the
 * full review.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.Manifest;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.sbottomimagepicker.SBottomImagePicker;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Handles clicks on its own rating, like/unlike, media and confirm views, and receives the host's
 * back presses; setListener casts the host activity to SingleFragmentActivity to register for
 * them.
 */
public class ClassReplyWriteNewFragment extends BaseFragment implements View.OnClickListener, SingleFragmentActivity.OnBackPressedListener {

    /**
     * Message.what value that each upload thread posts to handler once its file upload returns a
     * path.
     */
    private static final int IMAGE_UPLOAD_COMPLETE = 10000;
    /**
     * Cap on attached photos; selectImage offers the picker only the remainder, so with 3 already
     * attached the picker allows 2 more.
     */
    private static final int IMAGE_UPLOAD_MAX_COUNT = 5;


    // EditText & TextView
    private EditText editTextClassComment;
    /**
     * textViewCommentLength shows the live character count of the comment; textViewSatisfaction
     * carries the like/unlike prompt and is the scroll target when the comment box is focused or
     * tapped.
     */
    private TextView textViewCommentLength, textViewSatisfaction;
    private TextView textViewWithClassType1, textViewWithClassType2, textViewWithClassType3, textViewWithClassType4, textViewWithClassType5;

    /**
     * The five participant tags in index order. The array position is compared with mSelectedIndex
     * in initWithClassView, so each tag's numeric view tag must equal its position here.
     */
    private TextView[] textViewWithClassType;

    /**
     * makeRequestObject reads this field to pick the product or the class request; the factories
     * store the item type in mItemType.
     */
    private String itemType;
    private String mItemType;

    private ScrollView mScrollView;

    // ImageView & TextView
    private ImageView imageViewAteention;
    private TextView textViewResult1, textViewResult2, textViewResult3;
    private TextView textViewDescription1, textViewDescription2, textViewDescription3;
    private TextView textViewLevel1, textViewLevel2, textViewLevel3;

    private ImageView imageViewResult1, imageViewResult2, imageViewResult3;
    private ImageView imageViewDescription1, imageViewDescription2, imageViewDescription3;
    private ImageView imageViewLevel1, imageViewLevel2, imageViewLevel3;
    private TextView textViewLesseion;

    // FrameLayout
    private FrameLayout mLayoutClassReplyPopup;
    private FrameLayout mLayoutLike, mLayoutUnLike;

    // LinearLayout
    private LinearLayout layoutSelectedImages;


    /**
     * Step-3 answers. -1 means not chosen, and 0 to 2 is the chosen option, taken from the tapped
     * view's numeric tag or parsed from ReplyInfo strings.
     */
    private int mLevelIndex = -1;
    private int mDescriptionIndex = -1;
    private int mResultIndex = -1;
    /**
     * Paths of uploaded or restored photos in the order they were added; layoutSelectedImages
     * mirrors it with one thumbnail view per path, tagged with that path.
     */
    private ArrayList<String> selectedPhotoUrlList = new ArrayList<>();

    /**
     * Class index sent by every request; in edit mode it comes from ReplyInfo.classIdx.
     */
    private int mClassIdx;
    /**
     * Payment index sent by the lookup, temporary-save and class-review requests.
     */
    private int mPaymentIdx;
    private String mTitle;
    /**
     * Satisfaction given to the five-argument factory. onCreateView preselects like for "Y" and
     * unlike for "N", ignoring case, and ignores any other value.
     */
    private String mSatisfaction;

    private View mThisView;
    /**
     * Double-submit guard. sendWriteRequest sets it before the request leaves, and
     * sendReplyReleaseHandler clears it 500 ms after the response arrives.
     */
    private boolean bSendReplyRequst = false;
    /**
     * Tri-state. While it is null, the confirm button stays unselected and sendWriteRequest
     * refuses to submit; true means like and false means unlike.
     */
    private Boolean mbSatisfaction = null;
    /**
     * Set whenever an answer or a photo changes; saveWritePopup currently goes back whether it is
     * set or not.
     */
    private boolean mbSaveState = false;
    /**
     * True only from the ReplyInfo factory. It makes onCreateView restore from mReplyInfo instead
     * of asking the server, and it marks the class request as a modification.
     */
    private boolean mbModify = false;
    private ReplyInfo mReplyInfo;
    /**
     * Lets the focus listener scroll only on the first focus change of the comment box.
     */
    private boolean mbEditTextFocus = false;
    // 키패드가 활성화될 때와 비활성화 될 때를 구분하고 스크롤뷰의 여백을 설정하기 위해 이전 화면 높이값을 저장할 필요가 있다.
    int lastHeight = -1;
    /**
     * True while the visible frame is shorter than on the previous layout pass, which the layout
     * listener takes to mean the keyboard is up.
     */
    private boolean mbKeyboardUp = false;
    /**
     * Records that an unchanged frame height has already been seen once; both values lead to the
     * same early return.
     */
    private boolean innerFirst = false;
    int rootHeight = -1;


    /**
     * Factory for a fresh review with a satisfaction answer known in advance. The fields are set
     * directly on the instance rather than through arguments.
     */
    public static ClassReplyWriteNewFragment newInstance(int classIdx, String itemType, int paymentIdx, String title, String satisfaction) {
        ClassReplyWriteNewFragment e = new ClassReplyWriteNewFragment();
        e.mClassIdx = classIdx;
        e.mItemType = itemType;
        e.mPaymentIdx = paymentIdx;
        e.mTitle = title;
        e.mSatisfaction = satisfaction;

        return e;
    }

    /**
     * Factory for a fresh review with no preset satisfaction; onCreateView then restores any
     * earlier answers from the server.
     */
    public static ClassReplyWriteNewFragment newInstance(int classIdx, String itemType, int paymentIdx) {
        ClassReplyWriteNewFragment e = new ClassReplyWriteNewFragment();
        e.mClassIdx = classIdx;
        e.mItemType = itemType;
        e.mPaymentIdx = paymentIdx;

        return e;
    }

    /**
     * Edit-mode factory. The classIdx and paymentIdx parameters are not read: both values come
     * from replyInfo, with replyInfo.idx as the payment index, so replyInfo must not be null.
     */
    public static ClassReplyWriteNewFragment newInstance(int classIdx, String itemType, int paymentIdx, ReplyInfo replyInfo) {
        ClassReplyWriteNewFragment e = new ClassReplyWriteNewFragment();
        e.mItemType = itemType;
        e.mReplyInfo = replyInfo;
        e.mClassIdx = replyInfo.classIdx;
        e.mPaymentIdx = replyInfo.idx;
        e.mbModify = true;

        return e;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    /**
     * Notified after a successful submit that showed no popup, and on leaving edit mode from the
     * first step.
     */
    private OnCompleteListenerParam onCompleteListener;

    public void setOnCompleteListener(OnCompleteListenerParam onCompleteListener) {
        this.onCompleteListener = onCompleteListener;
    }

    /**
     * When it is set and the submit response carries a scheme or thumbnail URL, this listener
     * receives the popup data instead of onCompleteListener.
     */
    private OnPopupShowListener onPopupShowListener;

    public void setOnPopupShowListener(OnPopupShowListener onPopupShowListener) {
        this.onPopupShowListener = onPopupShowListener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_class_comment_write_new, container, false);

        int softInputMode = getActivity().getWindow().getAttributes().softInputMode;


        // From KitKat on, clears the layout-no-limits and fullscreen flags on the activity window
        // itself, so the change applies to everything else in that window too.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        // Order matters: initView fills the view fields that setListener, setTitle and
        // changeLikeUnLike dereference.
        initView();

        setListener();

        setTitle();

        setStep1AndStep2LayoutParams();


        // A preset "Y" or "N" paints the matching button and sets mbSatisfaction but does not
        // change mStepIndex, which is still 1 here.
        if (mSatisfaction != null) {
            if (mSatisfaction.equalsIgnoreCase("Y")) {
                changeLikeUnLike(true);
            } else if (mSatisfaction.equalsIgnoreCase("N")) {
                changeLikeUnLike(false);
            }
        }

        // In edit mode the answers come from the passed ReplyInfo; otherwise the server is asked
        // for any earlier reply or draft for this payment.
        if (mbModify) {
            loadReplyInfo();
        } else {
            sendReqPossibleClassReply();
        }

        // The keyboard listener is installed last, so its first layout pass sees the fully built
        // view tree.
        setKeyboardView();

        return mThisView;
    }

    /**
     * Pushes the step 1/2 container down by 99 dp. The cast assumes that container's parent is a
     * LinearLayout.
     */
    private void setStep1AndStep2LayoutParams() {
        LinearLayout layoutReplyStep1Container = mThisView.findViewById(R.id.layoutReplyStep1Container);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutReplyStep1Container.getLayoutParams();
        params.topMargin = DisplayHelper.pxFromDp(getActivity(), 99);
        layoutReplyStep1Container.setLayoutParams(params);
    }

    /**
     * Watches every global layout pass, reading keyboard show/hide from changes in the window's
     * visible height and resizing the viewSpaced spacer by the height lost. Only the Android 8.0
     * branch also moves the decor view's bottom padding.
     */
    private void setKeyboardView() {
        // API 26 only: the same logic as the other branch, plus decor view padding changes.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 최초 한 번 전체 View 높이를 구한다.
                    if (rootHeight == -1) {
                        rootHeight = mThisView.getHeight();
                    }

                    // The visible display frame excludes the area covered by the soft keyboard, so
                    // its height drops while the keyboard is shown.
                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);

                    int stableHeight = r.bottom - r.top;

                    // stableHeight와 비교해서 이전 값과 변경된 경우에만 레이아웃을 수정한다.
                    if (lastHeight == stableHeight) {
                        // An unchanged height changes nothing; innerFirst only records whether
                        // this repeat was already seen, and both paths return.
                        if (innerFirst) return;
                        else {
                            innerFirst = true;
                            return;
                        }
                    }

                    // Any change in height resets innerFirst, so the next unchanged pass is again
                    // treated as the first repeat.
                    innerFirst = false;
                    // 최초 초기화
                    if (lastHeight == -1) {

                        // First measurement: there is nothing to compare with yet, so the spacer
                        // starts collapsed and the decor padding is cleared.
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);

                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    }

                    // 키패드가 올라와야한다.
                    else if (lastHeight > stableHeight) {
                        // The frame shrank, so the keyboard is taken as up. For example, going
                        // from 1800 to 1100 gives the spacer 700 px and the decor view a bottom
                        // padding of -700.
                        mbKeyboardUp = true;
                        params.height = lastHeight - stableHeight;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);

                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -(lastHeight - stableHeight));
                    }

                    // 키패드가 내려간다.
                    else {
                        // The frame grew back. The spacer collapses, and the decor bottom padding
                        // becomes the navigation bar height minus 50 dp in pixels; for example, a
                        // 126 px bar at 3x density gives 126 - 150 = -24.
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);

                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(getActivity(), 50.0F) + getSoftMenuHeight());
                    }

                    // Stored so the next pass compares with this frame; any kind of change, not
                    // only a keyboard, counts as a step.
                    lastHeight = stableHeight;
                }
            });
        } else {
            // All other API levels: only the spacer is resized, and the decor view is left alone.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
            );

            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // 최초 한 번 전체 View 높이를 구한다.
                    if (rootHeight == -1) {
                        rootHeight = mThisView.getHeight();
                    }

                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);

                    int stableHeight = r.bottom - r.top;

                    // stableHeight와 비교해서 이전 값과 변경된 경우에만 레이아웃을 수정한다.
                    if (lastHeight == stableHeight) {
                        if (innerFirst) return;
                        else {
                            innerFirst = true;
                            return;
                        }
                    }

                    innerFirst = false;
                    // 최초 초기화
                    if (lastHeight == -1) {

                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                    }

                    // 키패드가 올라와야한다.
                    else if (lastHeight > stableHeight) {
                        // The spacer takes the lost height, so the form can scroll its lower part
                        // above the keyboard.
                        mbKeyboardUp = true;
                        params.height = lastHeight - stableHeight;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                    }

                    // 키패드가 내려간다.
                    else {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewSpaced).setLayoutParams(params);
                    }

                    lastHeight = stableHeight;
                }
            });
        }
    }

    /**
     * Looks up the platform dimension resource navigation_bar_height and returns its pixel size,
     * or 0 when the platform does not define it.
     */
    private int getSoftMenuHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Walks up from view to scrollView and adds each level's getTop to get view's offset inside
     * the scroll content. For example, a child at top 40 inside a container at top 300 gives 340,
     * and the scroll goes to 340 minus margin. view is expected to sit inside scrollView.
     */
    public void scrollToView(final View view, final ScrollView scrollView, final int finalCount, final int margin) {
        if (view != null && view != scrollView) {
            int a = finalCount + view.getTop();
            scrollToView((View) view.getParent(), scrollView, a, margin);
        } else {
            if (scrollView != null) {
                // Waits 500 ms before scrolling; the scroll runs on a Handler of the calling
                // thread's looper.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        scrollView.smoothScrollTo(0, finalCount - margin);
                    }
                }, 500);

            }
        }
    }


    /**
     * Restores an edit-mode ReplyInfo into the fields and views, then picks the step to show.
     * Satisfaction moves it to step 2 and a participant other than -1 to step 3; this path never
     * reaches step 4.
     */
    private void loadReplyInfo() {
        if (mReplyInfo == null) {
            return;
        }

        String satisfactionType = mReplyInfo.satisfactionType;
        // Numeric answers arrive as strings. null maps to -1 (unset), and a non-numeric value
        // makes Integer.parseInt throw NumberFormatException.
        mLevelIndex = mReplyInfo.difficult == null ? -1 : Integer.parseInt(mReplyInfo.difficult);
        mDescriptionIndex = mReplyInfo.explain == null ? -1 : Integer.parseInt(mReplyInfo.explain);
        mResultIndex = mReplyInfo.classResult == null ? -1 : Integer.parseInt(mReplyInfo.classResult);

        if (mReplyInfo.itemThumbUrl != null) {
            CircleImageView imageViewClass = mThisView.findViewById(R.id.imageViewClass);
            GlideWrapper.LoadImage(getActivity(), mReplyInfo.itemThumbUrl, imageViewClass);
        }

        // Any satisfaction other than "Y", including lowercase "y", is shown as unlike.
        if (satisfactionType != null) {
            changeLikeUnLike(satisfactionType.equals("Y") ? true : false);

            mStepIndex = 2;
        }

        changeLevelImageView();
        changeLevelTextColor();

        changeDescriptionTextColor();
        changeDescriptionImageView();

        changeResultImageView();
        changeResultTextColor();

        // The participant string becomes the tag index; initWithClassView highlights it, and -1
        // leaves all tags plain.
        String            participant     = mReplyInfo.participant;
        if (participant != null) {
            mSelectedIndex = Integer.parseInt(participant);
            initWithClassView();

            if (mSelectedIndex != -1) {
                mStepIndex = 3;
            }
        }

        // Each saved photo URL goes into the send list and gets a thumbnail, with the same
        // handling as a new upload.
        if (mReplyInfo.userImageUrl != null) {
            for (String photoUrl : mReplyInfo.userImageUrl ) {
                selectedPhotoUrlList.add(photoUrl);
                addPhotoURL(photoUrl);

            }
        }

        // setText fires the TextWatcher, which refreshes the character count and the confirm
        // button state.
        editTextClassComment.setText(mReplyInfo.userComment);

        // Applies the restored step to the layout.
        checkStepView();
    }

    /**
     * Binds the view fields to the inflated layout. It must run before any method that touches
     * those fields.
     */
    private void initView() {

        mScrollView = mThisView.findViewById(R.id.scrollView);

        mLayoutLike = mThisView.findViewById(R.id.layoutLike);
        mLayoutUnLike = mThisView.findViewById(R.id.layoutUnLike);

        imageViewAteention = mThisView.findViewById(R.id.imageViewAteention);
        layoutSelectedImages = mThisView.findViewById(R.id.layoutSelectedImages);

        imageViewLevel1 = mThisView.findViewById(R.id.imageViewLevel1);
        imageViewLevel2 = mThisView.findViewById(R.id.imageViewLevel2);
        imageViewLevel3 = mThisView.findViewById(R.id.imageViewLevel3);

        textViewLevel1 = mThisView.findViewById(R.id.textViewLevel1);
        textViewLevel2 = mThisView.findViewById(R.id.textViewLevel2);
        textViewLevel3 = mThisView.findViewById(R.id.textViewLevel3);

        imageViewDescription1 = mThisView.findViewById(R.id.imageViewDescription1);
        imageViewDescription2 = mThisView.findViewById(R.id.imageViewDescription2);
        imageViewDescription3 = mThisView.findViewById(R.id.imageViewDescription3);

        textViewDescription1 = mThisView.findViewById(R.id.textViewDescription1);
        textViewDescription2 = mThisView.findViewById(R.id.textViewDescription2);
        textViewDescription3 = mThisView.findViewById(R.id.textViewDescription3);

        imageViewResult1 = mThisView.findViewById(R.id.imageViewResult1);
        imageViewResult2 = mThisView.findViewById(R.id.imageViewResult2);
        imageViewResult3 = mThisView.findViewById(R.id.imageViewResult3);

        textViewResult1 = mThisView.findViewById(R.id.textViewResult1);
        textViewResult2 = mThisView.findViewById(R.id.textViewResult2);
        textViewResult3 = mThisView.findViewById(R.id.textViewResult3);

        editTextClassComment = mThisView.findViewById(R.id.editTextClassComment);
        textViewSatisfaction = mThisView.findViewById(R.id.textViewSatisfaction);
        textViewCommentLength = mThisView.findViewById(R.id.textViewCommentLength);

        textViewWithClassType1 = mThisView.findViewById(R.id.textViewWithClassType1);
        textViewWithClassType2 = mThisView.findViewById(R.id.textViewWithClassType2);
        textViewWithClassType3 = mThisView.findViewById(R.id.textViewWithClassType3);
        textViewWithClassType4 = mThisView.findViewById(R.id.textViewWithClassType4);
        textViewWithClassType5 = mThisView.findViewById(R.id.textViewWithClassType5);


        // Collects the five participant tags so initWithClassView can restyle them by index.
        textViewWithClassType = new TextView[]{
                textViewWithClassType1,
                textViewWithClassType2,
                textViewWithClassType3,
                textViewWithClassType4,
                textViewWithClassType5
        };
    }

    /**
     * Shared by the five participant tags. Each tag's view tag gives the index, the tags are
     * restyled, and a temporary save is sent whose reply advances the step.
     */
    private View.OnClickListener mWithClassClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            try {
                // A missing or non-numeric tag throws inside the try. The empty catch drops the
                // throw, so mSelectedIndex, the styling and the save are all skipped.
                mSelectedIndex = Integer.parseInt(v.getTag().toString());
                initWithClassView();
                reqStepSaveStep();
            }
            catch (Exception e) {

            }
        }
    };

    /**
     * Only the tag whose array index equals mSelectedIndex gets white text and the selected
     * background; -1 or any out-of-range value leaves every tag unselected.
     */
    private void initWithClassView() {
        for (int i = 0; i < textViewWithClassType.length; i++) {
            TextView tv = textViewWithClassType[i];
            if ((mSelectedIndex == i)) {
                tv.setTextColor(Color.WHITE);
                tv.setBackgroundResource(R.drawable.shape_solid_reply_write_tag_selected);
            } else {
                tv.setTextColor(Color.parseColor("#555555"));
                tv.setBackgroundResource(R.drawable.shape_solid_reply_write_tag);
            }
        }
    }

    /**
     * Only steps 1 and 2 have a title; any other step clears it. The method is called from
     * onCreateView and from the step 1/2 branches of checkStepView.
     */
    private void setTitle() {
        TextView tvTitle = mThisView.findViewById(R.id.textViewTitle);
        tvTitle.setText(mStepIndex == 1? "오늘 클래스는 어떠셨나요?" :
                mStepIndex == 2 ? "누구와 함께 참여했나요?" :
                        "");
    }

    /**
     * Wires all inputs. Level, description and result views share this fragment's onClick, which
     * reads each view's tag as its option index.
     */
    private void setListener() {
        ((SingleFragmentActivity) getActivity()).setOnBackPressedListener(this);

        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);

        mLayoutLike.setOnClickListener(this);
        mLayoutUnLike.setOnClickListener(this);

        textViewWithClassType1.setOnClickListener(mWithClassClickListener);
        textViewWithClassType2.setOnClickListener(mWithClassClickListener);
        textViewWithClassType3.setOnClickListener(mWithClassClickListener);
        textViewWithClassType4.setOnClickListener(mWithClassClickListener);
        textViewWithClassType5.setOnClickListener(mWithClassClickListener);

        imageViewLevel1.setOnClickListener(this);
        imageViewLevel2.setOnClickListener(this);
        imageViewLevel3.setOnClickListener(this);

        textViewLevel1.setOnClickListener(this);
        textViewLevel2.setOnClickListener(this);
        textViewLevel3.setOnClickListener(this);



        imageViewDescription1.setOnClickListener(this);
        imageViewDescription2.setOnClickListener(this);
        imageViewDescription3.setOnClickListener(this);

        textViewDescription1.setOnClickListener(this);
        textViewDescription2.setOnClickListener(this);
        textViewDescription3.setOnClickListener(this);


        imageViewResult1.setOnClickListener(this);
        imageViewResult2.setOnClickListener(this);
        imageViewResult3.setOnClickListener(this);

        textViewResult1.setOnClickListener(this);
        textViewResult2.setOnClickListener(this);
        textViewResult3.setOnClickListener(this);

        mThisView.findViewById(R.id.btnSelectImage).setOnClickListener(this);
        mThisView.findViewById(R.id.btnSelectMovie).setOnClickListener(this);
        mThisView.findViewById(R.id.btnCommentWriteOK).setOnClickListener(this);


        // Extra text under the attention row, toggled by tapping that row.
        final TextView textViewTest = mThisView.findViewById(R.id.textViewTest);

        // drawerToggle false means collapsed. A tap expands the text and swaps the arrow icon; the
        // next tap collapses it again.
        mThisView.findViewById(R.id.layoutAteention).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!drawerToggle) {

                    textViewTest.setVisibility(View.VISIBLE);

                    imageViewAteention.setBackgroundResource(R.mipmap.ic_arrow_up_btn_gray);
                    // The scroll to the bottom is posted so it runs after the newly visible text
                    // has been laid out and the content is taller.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mScrollView.fullScroll(ScrollView.FOCUS_DOWN);
                        }
                    });

                } else {
                    imageViewAteention.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_gray);
                    textViewTest.setVisibility(View.GONE);

                }

                drawerToggle = !drawerToggle;
            }
        });

        // Every text change updates the length counter and rechecks the confirm button, which at
        // step 4 needs at least 10 non-blank characters.
        editTextClassComment.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                int length = s.length();
                textViewCommentLength.setText(length + "");

                checkButtonRequest();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        // Only the first focus change of the comment box scrolls the satisfaction prompt into
        // view; later ones return early.
        editTextClassComment.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (mbEditTextFocus)
                    return;

                scrollToView(textViewSatisfaction, mScrollView, 0, 0);

                mbEditTextFocus = true;
            }
        });

        // Taps on the comment box always scroll to the prompt, unlike the one-time focus handler.
        editTextClassComment.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollToView(textViewSatisfaction, mScrollView, 0, 0);
            }
        });
    }



    /**
     * Resets both icons to off, then lights the chosen one, stores mbSatisfaction and swaps the
     * prompt text. The like and unlike layouts must each have an ImageView as their first child.
     */
    private void changeLikeUnLike(boolean isLike) {
        ImageView imageViewLike = (ImageView) mLayoutLike.getChildAt(0);
        ImageView imageViewUnLike = (ImageView) mLayoutUnLike.getChildAt(0);

        imageViewLike.setBackgroundResource(R.mipmap.btn_best_gray_off);
        imageViewUnLike.setBackgroundResource(R.mipmap.btn_worst_gray_off);

        if (isLike) {
            imageViewLike.setBackgroundResource(R.mipmap.btn_best_pink_on);

            mbSatisfaction = true;
            textViewSatisfaction.setText("어떤 점이 좋았나요?");
        } else {
            imageViewUnLike.setBackgroundResource(R.mipmap.btn_worst_pink_on);

            mbSatisfaction = false;
            textViewSatisfaction.setText("어떤 점이 아쉬웠나요?");
        }
    }


    private void getLog() {

    }

    /**
     * Expanded state of the attention text; false means collapsed.
     */
    boolean drawerToggle = false;

    /**
     * Created with the no-argument Handler constructor, so it runs on the looper of the thread
     * that builds the fragment. Upload threads post their result paths here so list and view
     * changes happen on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case IMAGE_UPLOAD_COMPLETE:
                    String strResult = (String) msg.obj;
                    selectedPhotoUrlList.add(strResult);
                    addPhotoURL(strResult);

                    // Each selected image showed one loading dialog, and each completed upload
                    // dismisses one.
                    dismissLoadingDlg();
                    break;
            }
        }
    };

    /**
     * Asks for camera and photo read access, then opens the picker only if the request is granted;
     * on denial nothing happens here beyond the library's denial message.
     */
    private void selectImageWithPermission() {
        PermissionListener listener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                selectImage();
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {

            }
        };

        String[] permission = {};
        // Android 13 and later use READ_MEDIA_IMAGES; older versions ask for both external storage
        // permissions instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            permission = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.READ_MEDIA_IMAGES
            };
        }
        else {
            permission = new String[]{
                    Manifest.permission.CAMERA,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
            };
        }

        TedPermission.with(getActivity())
                .setPermissionListener(listener)
                .setDeniedMessage("거부를 누르시면 사진 불러오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [클래스앱] > [앱권한] 에서 설정하실 수 있습니다.")
                .setPermissions(permission)
                .check();
    }

    /**
     * Offers the picker only the free photo slots and starts one background upload per chosen
     * image.
     */
    private void selectImage() {
        int selectMaxCount = IMAGE_UPLOAD_MAX_COUNT;
        // For example, 5 - 2 attached photos lets the picker select 3; a full list gives 0, which
        // shows a limit toast and returns.
        selectMaxCount = selectMaxCount - selectedPhotoUrlList.size();
        if (selectMaxCount <= 0)
            selectMaxCount = 0;

        if (selectMaxCount == 0) {
            Toast.makeText(getActivity(), "이미지는 최대 5장까지 추가할 수 있습니다.", Toast.LENGTH_SHORT).show();
            return;
        }

        SBottomImagePicker.Builder builder = new SBottomImagePicker.Builder(getActivity())
                .setOnMultiImageSelectedListener(new SBottomImagePicker.OnMultiImageSelectedListener() {
                    @Override
                    public void onImagesSelected(ArrayList<Uri> uriList) {
                        // Each image gets its own thread and its own loading dialog, so uploads
                        // run in parallel and their paths can arrive in any order.
                        for (final Uri uri : uriList) {
                            showLoadingDlg();

                            new Thread(new Runnable() {
                                @Override
                                public void run() {
                                    // Util.uploadImageFile does its work off the main thread; the
                                    // path it returns is handed to handler unchanged.
                                    String pathName = Util.uploadImageFile(getActivity(), uri, 1000);

                                    // The path is added to the send list on the main thread,
                                    // together with its thumbnail.

                                    Message message = handler.obtainMessage();
                                    message.what = IMAGE_UPLOAD_COMPLETE;
                                    message.obj = pathName;
                                    handler.sendMessage(message);

                                    // Set on the worker thread after the message is posted.
                                    mbSaveState = true;
                                }
                            }).start();
                        }
                    }
                })
                .setPeekHeight(1600)
                .showTitle(false)
                .setSelectMaxCount(selectMaxCount);

        // The picker is shown through the child fragment manager, so it belongs to this fragment.
        SBottomImagePicker dialog = builder.create();
        dialog.show(getChildFragmentManager());
    }

    /**
     * Adds one thumbnail for photoURL. The URL is stored as the view tag so removePhotoURL can
     * find the view, and the container is made visible.
     */
    private void addPhotoURL(final String photoURL) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.sbottompicker_selected_item, null);
        final ImageView photo = (ImageView) view.findViewById(R.id.selected_photo);
        view.setTag(photoURL);
        layoutSelectedImages.addView(view);

        // Thumbnails are square, with the side length taken from the
        // height_image_picker_selected_image dimension.
        int size = (int) getResources().getDimension(R.dimen.height_image_picker_selected_image);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        photo.setLayoutParams(params);

        GlideWrapper.LoadImage(this, photoURL, photo);

        // The close icon removes this exact URL from both the list and the thumbnail strip.
        view.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removePhotoURL(photoURL);
            }
        });

        layoutSelectedImages.setVisibility(View.VISIBLE);
    }

    /**
     * Removes one occurrence of photoURL from the list and the first thumbnail whose tag equals
     * it. If the same URL was added twice, one copy stays in each place.
     */
    private void removePhotoURL(String photoURL) {
        selectedPhotoUrlList.remove(photoURL);

        for (int i = 0; i < layoutSelectedImages.getChildCount(); i++) {
            View v = layoutSelectedImages.getChildAt(i);

            // Skips untagged children and a null URL, so a null URL never matches a view.
            if (v.getTag() == null || photoURL == null)
                continue;

            if (v.getTag().equals(photoURL)) {
                layoutSelectedImages.removeViewAt(i);
                break;
            }
        }

        // Hides the strip once no photo remains.
        if (selectedPhotoUrlList.size() <= 0) {
            layoutSelectedImages.setVisibility(View.GONE);
        }
    }

    /**
     * Marks only the level text matching mLevelIndex as selected; -1 or any out-of-range value
     * leaves all three unselected.
     */
    private void changeLevelTextColor() {
        textViewLevel1.setSelected(false);
        textViewLevel2.setSelected(false);
        textViewLevel3.setSelected(false);


        if (mLevelIndex == 0) {
            textViewLevel1.setSelected(true);
        } else if (mLevelIndex == 1) {
            textViewLevel2.setSelected(true);
        } else if (mLevelIndex == 2) {
            textViewLevel3.setSelected(true);
        }
    }

    /**
     * Same rule for the explanation texts, keyed on mDescriptionIndex.
     */
    private void changeDescriptionTextColor() {
        textViewDescription1.setSelected(false);
        textViewDescription2.setSelected(false);
        textViewDescription3.setSelected(false);

        if (mDescriptionIndex == 0) {
            textViewDescription1.setSelected(true);
        }

        if (mDescriptionIndex == 1) {
            textViewDescription2.setSelected(true);
        } else if (mDescriptionIndex == 2) {
            textViewDescription3.setSelected(true);
        }
    }

    /**
     * Same rule for the result texts, keyed on mResultIndex.
     */
    private void changeResultTextColor() {
        textViewResult1.setSelected(false);
        textViewResult2.setSelected(false);
        textViewResult3.setSelected(false);

        if (mResultIndex == 0) {
            textViewResult1.setSelected(true);
        }

        if (mResultIndex == 1) {
            textViewResult2.setSelected(true);
        } else if (mResultIndex == 2) {
            textViewResult3.setSelected(true);
        }
    }

    /**
     * Paints every level icon off, then paints the one at mLevelIndex on; -1 leaves all of them
     * off.
     */
    private void changeLevelImageView() {
        imageViewLevel1.setBackgroundResource(R.mipmap.btn_reply_off_gray);
        imageViewLevel2.setBackgroundResource(R.mipmap.btn_reply_off_gray);
        imageViewLevel3.setBackgroundResource(R.mipmap.btn_reply_off_gray);

        if (mLevelIndex == 0) {
            imageViewLevel1.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }

        if (mLevelIndex == 1) {
            imageViewLevel2.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }

        if (mLevelIndex == 2) {
            imageViewLevel3.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }
    }

    /**
     * Same icon rule for the explanation row.
     */
    private void changeDescriptionImageView() {
        imageViewDescription1.setBackgroundResource(R.mipmap.btn_reply_off_gray);
        imageViewDescription2.setBackgroundResource(R.mipmap.btn_reply_off_gray);
        imageViewDescription3.setBackgroundResource(R.mipmap.btn_reply_off_gray);

        if (mDescriptionIndex == 0) {
            imageViewDescription1.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }

        if (mDescriptionIndex == 1) {
            imageViewDescription2.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }

        if (mDescriptionIndex == 2) {
            imageViewDescription3.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }
    }

    /**
     * Same icon rule for the result row.
     */
    private void changeResultImageView() {
        imageViewResult1.setBackgroundResource(R.mipmap.btn_reply_off_gray);
        imageViewResult2.setBackgroundResource(R.mipmap.btn_reply_off_gray);
        imageViewResult3.setBackgroundResource(R.mipmap.btn_reply_off_gray);

        if (mResultIndex == 0) {
            imageViewResult1.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }

        if (mResultIndex == 1) {
            imageViewResult2.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }

        if (mResultIndex == 2) {
            imageViewResult3.setBackgroundResource(R.mipmap.btn_reply_on_pink);
        }
    }

    private void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(editTextClassComment.getWindowToken(), 0);
        }
    }

    /**
     * Shows a one-button centered popup; a null title skips the title and centers the popup's
     * content instead.
     */
    private void showCommonPopup(String title, String description) {
        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
        if (title != null)
        popup.setTitle(title);
        else {
            popup.setGravity(Gravity.CENTER);
        }
        popup.setDescription(description);
        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        popup.show();
    }

    /**
     * Receives the delayed empty message sent after each submit response and clears the
     * double-submit guard.
     */
    private Handler sendReplyReleaseHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            bSendReplyRequst = false;
            return false;
        }
    });

    /**
     * Validates the answers in a fixed order, showing the first missing item in a popup, then
     * posts the full review. The response either hands popup data to onPopupShowListener or
     * notifies onCompleteListener, and the fragment then goes back.
     */
    private void sendWriteRequest() {
        if (bSendReplyRequst)
            return;

        // Checks run in this order: satisfaction, comment, participant, level, explanation,
        // result; only the first failure is reported.
        if (mbSatisfaction == null) {
            showCommonPopup("후기작성 오류", "만족도를 선택해주세요.");

            return;
        }

        // Blank-only text counts as empty here; the 10-character minimum is enforced only through
        // the button state in checkButtonRequest.
        String strComment = editTextClassComment.getText().toString().trim();

        if (strComment.isEmpty()) {
            showCommonPopup("후기작성 오류", "후기 내용을 입력해 주세요.");

            return;
        }

        if (mSelectedIndex == -1) {
            showCommonPopup("후기작성 오류", "누구와 함께 참여 했는지 선택해주세요.");
            return;
        }

        if (mLevelIndex == -1) {
            showCommonPopup("후기작성 오류", "클래스 난이도를 선택해주세요.");
            return;
        }

        if (mDescriptionIndex == -1) {
            showCommonPopup("후기작성 오류", "작가님 설명을 선택해주세요.");
            return;
        }

        if (mResultIndex == -1) {
            showCommonPopup("후기작성 오류", "결과물을 선택해주세요.");
            return;
        }

        // Sends the class_review_complete analytics event with the class index as its value.
        Analytics.send(getActivity(), "class_review_complete", mClassIdx + "");

        // All answers go as strings of their indices, and satisfaction goes as "Y" or "N".
        HashMap<String, String> param = new HashMap<>();
        param.put("R_CONTENT", strComment);

        param.put("R_CLS_PARTICIPANT", String.valueOf(mSelectedIndex));
        param.put("R_CLS_DIFFICULT", String.valueOf(mLevelIndex));
        param.put("R_A_EXPLAIN", String.valueOf(mDescriptionIndex));
        param.put("R_CLS_RESULT", String.valueOf(mResultIndex));
        param.put("R_SATISFACTION", mbSatisfaction ? "Y" : "N");

        // Joins the photos in reverse order, each followed by a comma; for example, [a, b] gives
        // "b,a,". With no photos the R_IMG_URLS key is left out.
        String imgUrl = "";
        for (int i = selectedPhotoUrlList.size() - 1; i >= 0; i--) {
            String originImageUrl = selectedPhotoUrlList.get(i);

            imgUrl += originImageUrl + ",";
            param.put("R_IMG_URLS", imgUrl);
        }



        Object objParam = makeRequestObject(param);



        // The guard is set only after every check has passed, so a failed check leaves retries
        // open.
        bSendReplyRequst = true;
        showLoadingDlg();
        SendRequest request = new SendRequest();
        // The response callback runs on a Handler of the calling thread's looper.
        request.send(ServerList.URL_APP_MAIN, objParam, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                dismissLoadingDlg();
                // The guard is released 500 ms after any response, including an empty one.
                sendReplyReleaseHandler.sendEmptyMessageDelayed(0, 500);

                // An empty response only closes the dialog; the fragment stays open.
                if (message.obj == null)
                    return false;

                try {
                    // A response of any other type throws ClassCastException, which the catch
                    // below prints.
                    Response.ClassReplyRes res = (Response.ClassReplyRes)message.obj;
                    if (res == null)
                        return false;

                    if (onPopupShowListener != null) {
                        if (res.schemeUrl != null) {
                            onPopupShowListener.onPopupShow(res.message, res.thumbUrl, res.schemeUrl);
                            Toast.makeText(requireActivity(), "후기 작성이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                            goBack();
                            return false;
                        } else if (res.thumbUrl != null) {
                            onPopupShowListener.onPopupShow(res.message, res.thumbUrl, "sssd://mycoupon");
                            Toast.makeText(requireActivity(), "후기 작성이 완료되었습니다.", Toast.LENGTH_SHORT).show();
                            goBack();
                            return false;
                        }
                    }

                    String strShowMessage = itemType;

                        // In edit mode the listener receives the same ReplyInfo with its comment
                        // updated from the box, without trimming; a new review instead reports the
                        // value 2.
                        if (onCompleteListener != null) {
                            if (mbModify) {
                                mReplyInfo.userComment = editTextClassComment.getText().toString();

                                onCompleteListener.onComplete(new ReplyInfo[] {mReplyInfo}, null);
                            }

                            else
                                onCompleteListener.onComplete(2, null);
                        }


                    // Reached after any successful cast that did not take the popup path, whether
                    // or not a listener is set.
                    goBack();
                } catch (Exception e) {
                    e.printStackTrace();
                }




                return false;
            }
        }));
    }

    /**
     * Builds the temporary-save payload. The participant is always sent, even -1; the other
     * answers are sent only once chosen.
     */
    private HashMap<String, String> getSaveParamsMap() {
        HashMap<String, String> params = new HashMap<>();
        params.put("R_CLS_PARTICIPANT", String.valueOf(mSelectedIndex));

        if (mLevelIndex != -1)
            params.put("R_CLS_DIFFICULT", String.valueOf(mLevelIndex));

        if (mDescriptionIndex != -1)
            params.put("R_A_EXPLAIN", String.valueOf(mDescriptionIndex));

        if (mResultIndex != -1)
            params.put("R_CLS_RESULT", String.valueOf(mResultIndex));

        if (mbSatisfaction != null)
            params.put("R_SATISFACTION", mbSatisfaction ? "Y" : "N");

        return params;
    }

    /**
     * Chosen participant tag index; -1 means none. It is set by the tag listener or restored from
     * the server or a ReplyInfo.
     */
    private int mSelectedIndex = -1;

    /**
     * 'P' or 'S' builds a product request, which never marks a modification. Any other value
     * builds a class request carrying the payment index, plus the reply index in edit mode. Both
     * use comment type 0 and reply type "R".
     */
    private Object makeRequestObject(HashMap<String, String> param) {
        if ("P".equals(itemType) || "S".equals(itemType)) {
            Request.ReqWProductReply objParam = new Request.ReqWProductReply();
            objParam.userId = UserInfoManager.getUserId(getActivity());
            objParam.productIdx = mClassIdx;

            objParam.isModify = false;

            objParam.itemType = itemType;

            objParam.data = param;
            objParam.commentType = 0;
            objParam.replyType = "R";

            return objParam;
        } else {
            Request.ReqWClassReply objParam = new Request.ReqWClassReply();
            objParam.userId = UserInfoManager.getUserId(getActivity());
            objParam.classIdx = mClassIdx;

            objParam.isModify = false;
            // The reply index comes from mReplyInfo, which edit mode always sets through its
            // factory.
            if (mbModify) {
                objParam.isModify = true;
                objParam.replyIdx = mReplyInfo.idx;
            }


            objParam.data = param;
            objParam.commentType = 0;
            objParam.replyType = "R";

            objParam.paymentIdx = mPaymentIdx;

            return objParam;
        }

    }

    private void sendWriteModifyRequest() {

    }

    /**
     * Asks the server for this payment's earlier reply and rebuilds the form from it. Each answer
     * found moves the starting step forward: satisfaction to 2, participant to 3, all three
     * ratings to 4.
     */
    private void sendReqPossibleClassReply() {
        Request.ReqPossibleClassReply req = new Request.ReqPossibleClassReply();
        req.classIdx = mClassIdx;
        req.userId = UserInfoManager.getUserId(getActivity());
        req.paymentIdx = mPaymentIdx;

        showLoadingDlg();
        SendRequest request = new SendRequest();
        request.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {

                dismissLoadingDlg();

                // A null response skips everything, including the step layout.
                if (message.obj != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes) message.obj;

                    if (res.itemThumbUrl != null) {
                        CircleImageView imageViewClass = mThisView.findViewById(R.id.imageViewClass);
                        GlideWrapper.LoadImage(getActivity(), res.itemThumbUrl, imageViewClass);
                    }

                    // Only result "s" changes the form; any other result leaves the layout
                    // untouched.
                    if (res.result.equals("s")) {
                        if (res.replyInfo != null) {
                            mReplyInfo = res.replyInfo;

                            String satisfactionType = res.replyInfo.satisfactionType;
                            mLevelIndex = res.replyInfo.difficult == null ? -1 : Integer.parseInt(res.replyInfo.difficult);
                            mDescriptionIndex = res.replyInfo.explain == null ? -1 : Integer.parseInt(res.replyInfo.explain);
                            mResultIndex = res.replyInfo.classResult == null ? -1 : Integer.parseInt(res.replyInfo.classResult);

                            editTextClassComment.setText(res.replyInfo.userComment);

                            // With a preset satisfaction, the server's answer overrides the preset
                            // when present, and step 2 is reached even when the server has none.
                            if (mSatisfaction != null) {
                                if (satisfactionType != null)
                                    changeLikeUnLike(satisfactionType.equals("Y") ? true : false);

                                mStepIndex = 2;
                            }
                            else if (satisfactionType != null) {
                                changeLikeUnLike(satisfactionType.equals("Y") ? true : false);

                                mStepIndex = 2;
                            }

                            // A participant of -1 is stored but does not advance the step or
                            // restyle the tags.
                            String participant = res.replyInfo.participant;
                            if (participant != null) {
                                mSelectedIndex = Integer.parseInt(participant);

                                if (mSelectedIndex != -1) {
                                    mStepIndex = 3;

                                    initWithClassView();
                                }
                            }


                            changeLevelImageView();
                            changeLevelTextColor();

                            changeDescriptionTextColor();
                            changeDescriptionImageView();

                            changeResultImageView();
                            changeResultTextColor();

                            // All three ratings set jumps to step 4, whatever the participant
                            // value is.
                            if (mLevelIndex != -1
                                    && mDescriptionIndex != -1
                                    && mResultIndex != -1) {

                                mStepIndex = 4;
                            }


                            checkStepView();




                            // Server photos are appended after any already in the list.
                            if (mReplyInfo.userImageUrl != null) {
                                for (String photoUrl : mReplyInfo.userImageUrl) {
                                    selectedPhotoUrlList.add(photoUrl);
                                    addPhotoURL(photoUrl);
                                }
                            }


                            // Sets the comment a second time, then rechecks the button now that
                            // the step and all answers are final.
                            editTextClassComment.setText(mReplyInfo.userComment);
                            checkButtonRequest();
                        } else {
                            // No saved reply, so the form shows step 1, or step 2 if the preset
                            // satisfaction had advanced it.
                            checkStepView();
                        }
                    }
                }
                return false;
            }
        }));
    }

    /**
     * In edit mode it goes back and then notifies onCompleteListener with empty strings. Otherwise
     * both remaining branches simply go back.
     */
    private void saveWritePopup() {
        if (mbModify) {
            goBack();
            if (onCompleteListener != null) {
                onCompleteListener.onComplete("", "");
            }
            return;
        }

        if (mbSaveState) {
            goBack();
            return;
        }

        goBack();
    }

    /**
     * Selects the confirm button only when satisfaction, participant and all three ratings are
     * set, and from step 4 on the trimmed comment must also be at least 10 characters. onClick
     * ignores taps while the button is not selected.
     */
    private void checkButtonRequest() {
        if (mbSatisfaction == null) {
            mThisView.findViewById(R.id.btnCommentWriteOK).setSelected(false);
            return;
        }


        // The comment length is checked only from step 4 on; for example, "good class" (10
        // characters) passes, while "good" does not.
        if (mStepIndex >= 4) {
            String strComment = editTextClassComment.getText().toString().trim();
            if (strComment.isEmpty()) {
                mThisView.findViewById(R.id.btnCommentWriteOK).setSelected(false);

                return;
            }

            if (strComment.length() < 10) {
                mThisView.findViewById(R.id.btnCommentWriteOK).setSelected(false);

                return;
            }
        }


        if (mSelectedIndex == -1) {
            mThisView.findViewById(R.id.btnCommentWriteOK).setSelected(false);
            return;
        }

        if (mLevelIndex == -1) {
            mThisView.findViewById(R.id.btnCommentWriteOK).setSelected(false);
            return;
        }

        if (mDescriptionIndex == -1) {
            mThisView.findViewById(R.id.btnCommentWriteOK).setSelected(false);
            return;
        }

        if (mResultIndex == -1) {
            mThisView.findViewById(R.id.btnCommentWriteOK).setSelected(false);
            return;
        }

        mThisView.findViewById(R.id.btnCommentWriteOK).setSelected(true);
    }

    /**
     * Current wizard step: 1 satisfaction, 2 participant, 3 ratings, 4 comment and photos.
     * checkStepView renders it.
     */
    private int mStepIndex = 1;


    /**
     * Sends the current answers as a temporary save with item type "C". On any non-null reply the
     * step advances by one, except at step 3, which stays put until level, explanation and result
     * are all chosen.
     */
    private void reqStepSaveStep() {
        Request.ReqWReplyTemp objParam = mRequestCommon.getWReplyTemp();
        objParam.paymentIdx = mPaymentIdx;
        objParam.itemType = "C";
        objParam.userId = UserInfoManager.getUserId(getActivity());

        objParam.data = getSaveParamsMap();

        mRequestCommon.showLoadingDlg();
        // The reply is handled on the main looper, so it can update views directly.
        mRequestCommon.send(objParam, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message message) {
                mRequestCommon.dismissLoadingDlg();

                if (message == null)
                    return;

                // Only a non-null reply is required; the content of the reply is not checked
                // before the step advances.
                Response.DefaultRes res = (Response.DefaultRes) message.obj;

                if (res == null)
                    return;


                // A result tap at step 3 saves the answer but holds the step until all three
                // ratings exist.
                if (mStepIndex == 3) {
                    if (mLevelIndex == -1 || mResultIndex == -1 || mDescriptionIndex == -1) {
                        checkStepView();
                        return;
                    }
                }

                // Advances one step from wherever the form is, so each successful save moves
                // forward exactly once.
                mStepIndex++;

                checkStepView();



            }
        });
    }

    /**
     * Hides every step container and the confirm button, then shows only the views for mStepIndex.
     * Steps 1 and 2 share the outer container and differ only in the child shown; any step outside
     * 1 to 4 leaves everything hidden.
     */
    private void checkStepView() {
        mThisView.findViewById(R.id.layoutReplyStep1Container).setVisibility(View.GONE);
        mThisView.findViewById(R.id.layoutStep1ChildContainer).setVisibility(View.GONE);
        mThisView.findViewById(R.id.layoutStep2ChildContainer).setVisibility(View.GONE);
        mThisView.findViewById(R.id.layoutReplyStep3Container).setVisibility(View.GONE);
        mThisView.findViewById(R.id.layoutReplyStep4Container).setVisibility(View.GONE);

        mThisView.findViewById(R.id.btnCommentWriteOK).setVisibility(View.GONE);

        // Steps 1 and 2 have no confirm button, because their taps advance through the temporary
        // save.
        if (mStepIndex == 1) {
            mThisView.findViewById(R.id.layoutReplyStep1Container).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutStep1ChildContainer).setVisibility(View.VISIBLE);

            mThisView.findViewById(R.id.btnCommentWriteOK).setVisibility(View.GONE);
            setTitle();
        } else if (mStepIndex == 2) {
            mThisView.findViewById(R.id.layoutReplyStep1Container).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.layoutStep2ChildContainer).setVisibility(View.VISIBLE);

            setTitle();
            mThisView.findViewById(R.id.btnCommentWriteOK).setVisibility(View.GONE);
        }
        else if (mStepIndex == 3) {
            mThisView.findViewById(R.id.layoutReplyStep3Container).setVisibility(View.VISIBLE);

            mThisView.findViewById(R.id.btnCommentWriteOK).setVisibility(View.VISIBLE);
            ((TextView) mThisView.findViewById(R.id.btnCommentWriteOK)).setText("다음");

            // Repaints like/unlike for step 3. A null satisfaction is painted as unlike, and
            // changeLikeUnLike then sets mbSatisfaction to false.
            if (mbSatisfaction != null && mbSatisfaction.booleanValue()) {
                changeLikeUnLike(true);

            } else {
                changeLikeUnLike(false);
            }
            checkButtonRequest();
        }
        else if (mStepIndex == 4) {
            mThisView.findViewById(R.id.layoutReplyStep4Container).setVisibility(View.VISIBLE);
            mThisView.findViewById(R.id.btnCommentWriteOK).setVisibility(View.VISIBLE);
            ((TextView) mThisView.findViewById(R.id.btnCommentWriteOK)).setText("완료");

            checkButtonRequest();
        }
    }



    /**
     * Routes taps by view id. For the rating views, the view tag supplies the index 0 to 2, so a
     * missing or non-numeric tag throws out of this method.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.textViewResult1:
            case R.id.textViewResult2:
            case R.id.textViewResult3:
            case R.id.imageViewResult1:
            case R.id.imageViewResult2:
            case R.id.imageViewResult3:
                // Only a result tap triggers a temporary save among the rating taps; its reply
                // advances step 3 once all three ratings are set.
                mResultIndex = Integer.parseInt(v.getTag().toString());

                changeResultTextColor();
                changeResultImageView();

                mbSaveState = true;
                checkButtonRequest();

                reqStepSaveStep();
                break;
            // An unselected button does nothing. At step 4 it submits the review; at step 3 it
            // sends another temporary save.
            case R.id.btnCommentWriteOK:
                if (!v.isSelected())
                    return;

                if (mStepIndex == 4) {
                    sendWriteRequest();
                } else
                    reqStepSaveStep();

                break;
            case R.id.imageViewDescription1:
            case R.id.imageViewDescription2:
            case R.id.imageViewDescription3:
            case R.id.textViewDescription1:
            case R.id.textViewDescription2:
            case R.id.textViewDescription3:
                // Level and explanation taps update the state and the button but send no save, so
                // they do not advance the step by themselves.
                mDescriptionIndex = Integer.parseInt(v.getTag().toString());

                changeDescriptionTextColor();
                changeDescriptionImageView();

                mbSaveState = true;
                checkButtonRequest();
                break;
            case R.id.imageViewLevel1:
            case R.id.imageViewLevel2:
            case R.id.imageViewLevel3:
            case R.id.textViewLevel1:
            case R.id.textViewLevel2:
            case R.id.textViewLevel3:
                mLevelIndex = Integer.parseInt(v.getTag().toString());

                changeLevelTextColor();
                changeLevelImageView();

                mbSaveState = true;
                checkButtonRequest();
                break;
            case R.id.btnSelectImage:

                selectImageWithPermission();

                break;
            case R.id.btnSelectMovie:
                showCommonPopup(null, "준비중입니다.");

                break;
            // Like and unlike both save at once, and the save's reply moves the form from step 1
            // to step 2.
            case R.id.layoutLike:
                changeLikeUnLike(true);


                mbSaveState = true;
                checkButtonRequest();

                reqStepSaveStep();
                break;
            case R.id.layoutUnLike:
                changeLikeUnLike(false);


                mbSaveState = true;

                reqStepSaveStep();

                checkButtonRequest();
                break;
            // Steps back one at a time without any request; only from step 1 does it leave through
            // saveWritePopup.
            case R.id.imageViewBack:
                if (mStepIndex > 1) {
                    mStepIndex = mStepIndex - 1;
                    checkStepView();
                }
                else
                    saveWritePopup();
                break;
        }

        getLog();
    }

    /**
     * Same rule as the back arrow: step back while above step 1, otherwise leave through
     * saveWritePopup.
     */
    @Override
    public void onBackPressed() {
        if (mStepIndex > 1) {
            mStepIndex = mStepIndex - 1;
            checkStepView();
        }
        else
            saveWritePopup();
    }

}
