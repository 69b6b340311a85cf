/*
 * Builds a home-screen panel for a fragment that shows a curated list and a row of three flip
 * cards, both filled from a single server request. The constructor inflates the layout and sends
 * the request at once. The main-thread reply stores the response, then `setCardinfo` and
 * `setAdapter` build the card row and the list. `setCardinfo` checks the server's card index
 * against the index and per-card open flags saved through `Pref`, then picks one of
 * `initCardView`'s modes: logged out or missing cards, fresh cards, or restored cards. Card taps
 * flip a card with `startAnimCardOpen`, which saves its flag and counts it in `mCardOpenCnt`; the
 * third flip shows the all-open message. `updateView` repeats the whole request.
 */
package com.belvotia.app.sssd.fragments.diyhome.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.login.LoginActivity;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HClassHomeAdapter;
import com.belvotia.app.sssd.interfaces.OnScrollListener;
import com.belvotia.app.sssd.interfaces.onPageMoveListener;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.CardInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

public class HClassExhibitionsView extends FrameLayout implements View.OnClickListener {

    /**
     * Root of the inflated layout; every `findViewById` in this class searches under it rather
     * than under the `FrameLayout` itself.
     */
    private View mThisView;
    private RecyclerView mRecRecyclerView;
    private View mViewSpaced;
    /**
     * Assigned once in `initView` during construction, so it is non-null for any caller after the
     * constructor returns.
     */
    public NestedScrollView mScrollView;

    private OnScrollListener mOnScrollListener;

    private Fragment mFragment;

    /**
     * Last non-null server reply; stays null until the first reply arrives, and both `setCardinfo`
     * and `setAdapter` read it.
     */
    private Response.CurationListRes mHomeClassMainRes;
    /**
     * Kept only by the logged-in path of `initCardView`, so that `mOpenCardClickListener` can look
     * up `idx` and `linkUrl` by card position 0..2.
     */
    private CardInfo[] mCardInfo;
    /**
     * Text shown once all three cards are open; it may be null, in which case `startAnimCardOpen`
     * leaves the current text in place.
     */
    private String mCardMessage;

    private static final int ANIMATION_CATEGORY_DURATION_TIME = 200;
    /**
     * Durations in milliseconds: 400 for the card row sliding up, 150 for the title sliding in
     * from the right.
     */
    private static final int ANIMATION_CARD_DURATION_TIME = 400;
    private static final int ANIMATION_CARD_TITLE_DURATION_TIME = 150;

    /**
     * True when the hint text under the cards should bounce; it is set true only when the row
     * slides in with full duration, which happens while the `KEY_BOOL_CARD_OPEN` preference is
     * false.
     */
    private boolean mbAnimation = false;
    /**
     * Number of cards opened in the current card set, normally 0..3; `setCardinfo` recounts it
     * from preferences and each completed flip adds one.
     */
    private int mCardOpenCnt = 0;

//    카드 클릭전, 클릭후 메세지 출력시 버튼클릭 방어막
    private boolean mAnimationClick = false;

    /**
     * Runs when the card row has finished sliding in: it unlocks card clicks and picks the message
     * below the cards.
     */
    private Animation.AnimationListener mTranslateAnimation = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            final TextView textViewCardMessage = (TextView) mThisView.findViewById(R.id.textViewCardMessage);
            // Clicks are accepted only from this point, so a tap during the slide cannot start a
            // flip early.
            mAnimationClick = true;
            // Example: with all three cards saved as open, `setCardinfo` already cleared
            // `mbAnimation`, so the all-open message is shown without a bounce.
            if( mCardOpenCnt >= 3) {
                textViewCardMessage.setText(mCardMessage);
                startTextViewAnimation(mbAnimation);
            } else {
                // First visit (flag false): the hint appears 300 ms later with a bounce, and that
                // bounce saves the flag as true. Later visits therefore take the else branch and
                // show the hint at once, without animation.
                boolean cardOpen = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN");
                if( cardOpen == false )
                {
                    // This `Handler` binds to the looper of the calling thread; animation
                    // callbacks arrive on the UI thread, so the `Runnable` runs there as well.
                    Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            textViewCardMessage.setText( mFragment.getActivity().getResources().getString(R.string.card_click_my_luck_message));
                            mbAnimation = true;
                            startTextViewAnimation(mbAnimation);
                            textViewCardMessage.setVisibility(VISIBLE);

                        }
                    }, 300);

                } else {
                    mbAnimation = false;
                    startTextViewAnimation(mbAnimation);
                    textViewCardMessage.setText( mFragment.getActivity().getResources().getString(R.string.card_click_my_luck_message));
                    textViewCardMessage.setVisibility(VISIBLE);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };


    /**
     * The fragment must already be attached: its activity is read at once for inflation, and the
     * request casts that activity to `SingleFragmentActivity`.
     */
    public HClassExhibitionsView(Fragment fragment) {
        super(fragment.getActivity());
        mFragment = fragment;
        createView();
    }

    private void createView() {
        // Inflated with attachToRoot false and added at the end of `createView`. The reply is
        // delivered later through the main looper, so the view is already added when the reply's
        // callbacks run.
        mThisView = LayoutInflater.from( mFragment.getActivity()).inflate(R.layout.view_home_class_exhibitions_layout, this, false);
        initView();
        setListener();

        requestHomeClassMain();
        this.addView(mThisView);
    }

    private void initView() {
        mScrollView = (NestedScrollView) mThisView.findViewById(R.id.scrollView);
        mRecRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerView);
        mRecRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mViewSpaced = mThisView.findViewById(R.id.viewSpaced);

        // The cast requires the spacer's parent in the layout to be a `LinearLayout`. The spacer
        // is given the full device height so the page has room while the list is still empty.
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mViewSpaced.getLayoutParams();
        layoutParams.height = DisplayHelper.getDeviceHeight(getContext());
        mViewSpaced.setLayoutParams(layoutParams);
    }

    private void setListener() {

    }

//    목록과 스크롤뷰를 맨 위로 이동
    public void setScrollTop() {
        if (mRecRecyclerView != null) {
            mRecRecyclerView.smoothScrollToPosition(0);
        }
        if (mScrollView != null) {
            mScrollView.smoothScrollTo(0, 0);
        }
    }

    /**
     * Builds a fresh adapter on each reply. If the reply or its `curationInfoList` is null, it
     * returns with no change, and the spacer stays visible with the list in its previous state.
     */
    private void setAdapter() {

        if( mHomeClassMainRes == null) {
            return;
        }
        if( mHomeClassMainRes.curationInfoList == null) {
            return;
        }
        mViewSpaced.setVisibility(View.GONE);
        mRecRecyclerView.setVisibility(View.VISIBLE);

        HClassHomeAdapter adapter = new HClassHomeAdapter(mFragment, mHomeClassMainRes.curationInfoList);
        // Content-type label handed to the adapter along with the list.
        adapter.setFirebaseContentType("kit_main_more_md_choice");

        // Routes the adapter's navigation callbacks to `SingleFragmentActivity` screens;
        // `moveDetail` passes only the item index and does not use `isPricelabShow`.
        adapter.setOnPageMoveListener(new onPageMoveListener() {
            @Override
            public void moveStoreCuration(int curationSeq) {
                SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), curationSeq);
            }

            @Override
            public void moveStoreCuration(StoreItemInfo[] storeItemInfos, String title) {
                SingleFragmentActivity.startStoreRecommandList(mFragment.getActivity(), storeItemInfos, null, title);
            }

            @Override
            public void moveDetail(int idx, boolean isPricelabShow) {
                SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), idx);
            }
        });
        mRecRecyclerView.setAdapter(adapter);
    }

    /**
     * Shows the host activity's loading dialog and sends `ReqHomeClassMDChoice` with the current
     * user id; the reply is handled on the main looper, so the view updates below run on the UI
     * thread.
     */
    private void requestHomeClassMain() {
        Request.ReqHomeClassMDChoice cmd = new Request.ReqHomeClassMDChoice();
        cmd.userId = UserInfoManager.getUserId(mFragment.getActivity());
        ((SingleFragmentActivity) mFragment.getActivity()).showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, cmd, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // A detached fragment has no activity; the handler returns before any cast or view
                // work.
                if (mFragment.getActivity() == null) {
                    return;
                }
                ((SingleFragmentActivity) mFragment.getActivity()).dismissLoadingDlg();
                if (msg != null) {
                    // A reply whose `obj` is null changes nothing: the previous response, cards
                    // and list stay as they were.
                    Response.CurationListRes rec = (Response.CurationListRes) msg.obj;
                    if (rec != null) {
                        mHomeClassMainRes = rec;
                        // Both calls read the response just stored in `mHomeClassMainRes`.
                        setCardinfo();
                        setAdapter();
                        // Reports a scroll position of 0 to the listener after new content has
                        // been laid out.
                        if (mOnScrollListener != null)
                            mOnScrollListener.onScrollY(0);

                    }
                }
            }
        });
    }

    /**
     * Reconciles saved card state with the server's card set. Example: saved index 5 with cards 1
     * and 3 saved open gives a count of 2. If the server also sends index 5, those two cards are
     * restored face up. If it sends 6, every flag is cleared, the count goes back to 0, and fresh
     * cards are shown; `initCardView` then saves 6.
     */
    private void setCardinfo() {
        final CardInfo[] cardInfo = mHomeClassMainRes.cardInfos;
        if( cardInfo != null )
        {
            // The preference value is cast straight to `long` and compared below with the server's
            // boxed `cardIdx`.
            long cardIdx = (long) Pref.load(mFragment.getActivity(), "KEY_LONG_CARD_INDEX");
            boolean[] cardOpen = new boolean[3];

            cardOpen[0] = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_1");
            cardOpen[1] = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_2");
            cardOpen[2] = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_3");

            boolean bOnceSelect = false;
            // Recounts mCardOpenCnt from the stored flags. The mismatch branch below resets it
            // again.
            mCardOpenCnt = 0;
            for(int i=0; i<3; i++) {
                if( cardOpen[i] ) {
                    mCardOpenCnt++;
                }
            }
            // Any card already open selects the restore mode of `initCardView`.
            if( mCardOpenCnt > 0 ) {
                bOnceSelect = true;
            }

            // With every card open, the hint must not bounce again.
            if( mCardOpenCnt == 3 ) {
                mbAnimation = false;
            }

            // With no server index, `initCardView` is not called, so the card row keeps whatever
            // state it had before this reply.
            if( mHomeClassMainRes.cardIdx == null )
            {
                return;
            }
            // The boxed `cardIdx` is unboxed for this comparison; it was checked for null just
            // above.
            if (mHomeClassMainRes.cardIdx == cardIdx) {
                if( bOnceSelect == true ) {
                    initCardView(cardInfo, mHomeClassMainRes.allOpenCardMessage, true );
                } else {
                    initCardView(cardInfo, mHomeClassMainRes.allOpenCardMessage, false );
                }

            } else {
                // A different card set: the saved index becomes -1 and all per-card flags and the
                // `KEY_BOOL_CARD_OPEN` flag are cleared, so the fresh-card path replays the full
                // slide and the bounce.
                mCardOpenCnt = 0;
                Pref.save(mFragment.getActivity(), "KEY_LONG_CARD_INDEX", (long) -1);
                Pref.save(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_1", false);
                Pref.save(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_2", false);
                Pref.save(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_3", false);
                Pref.save(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN", false);
                initCardView(cardInfo, mHomeClassMainRes.allOpenCardMessage, false );
            }
        }
        else {
            // No cards from the server: the logged-out layout is shown, where a tap only leads to
            // login.
            initCardView(null, null, false);
        }
    }

    /**
     * Three modes: the login-only row (no user, or fewer than three cards), fresh face-down cards
     * (`bOnceSelect` false), or restored cards with their saved open faces (`bOnceSelect` true).
     */
    private void initCardView(CardInfo[] cardInfo, String allOpenMessage, boolean bOnceSelect )
    {
        String userId = UserInfoManager.getUserId(mFragment.getActivity());
        // 로그인 전이거나 카드 정보가 없으면 카드 클릭 시 로그인 화면으로 이동
        if( userId == null || cardInfo == null || cardInfo.length < 3 )
        {
            mThisView.findViewById(R.id.layoutCardTitleContainer).setVisibility(VISIBLE);

            RelativeLayout layoutCard1 = (RelativeLayout) mThisView.findViewById(R.id.layoutCard1);
            RelativeLayout layoutCard2 = (RelativeLayout) mThisView.findViewById(R.id.layoutCard2);
            RelativeLayout layoutCard3 = (RelativeLayout) mThisView.findViewById(R.id.layoutCard3);

            layoutCard1.setOnClickListener(mCardLoginClickListener);
            layoutCard2.setOnClickListener(mCardLoginClickListener);
            layoutCard3.setOnClickListener(mCardLoginClickListener);

            ConstraintLayout layoutCardCellParentContainerView = (ConstraintLayout) mThisView.findViewById(R.id.layoutCardCellContainer);
            // Offset below the resting position. The device width minus 30 dp is split into three
            // card widths, scaled by 168/111 to a card height, then 156 dp is added. Example:
            // width 1080 px at density 3 gives (1080 − 90) / 3 = 330, then 330 × 168 / 111 ≈ 499,
            // plus 468 ≈ 967 px.
            float cardHeight = ((DisplayHelper.getDeviceWidth(mFragment.getActivity()) - DisplayHelper.pxFromDp(mFragment.getActivity(), 30)) / 3) * 168 / 111;
            cardHeight = cardHeight + DisplayHelper.pxFromDp(mFragment.getActivity(), 156);
            layoutCardCellParentContainerView.setY(cardHeight);

            layoutCardCellParentContainerView.setVisibility(VISIBLE);

            layoutCardCellParentContainerView.animate()
                    .translationYBy(0)
                    .translationY(0)
                    .setDuration(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

            // No slide-in happens on this path, so clicks are unlocked at once.
            mAnimationClick = true;
            final TextView textViewCardMessage = (TextView) mThisView.findViewById(R.id.textViewCardMessage);
            textViewCardMessage.setVisibility(VISIBLE);
            textViewCardMessage.setText(mFragment.getActivity().getResources().getString (R.string.card_click_my_luck_message));


           return;
        }

        final ConstraintLayout layoutCardCellParentContainerView = (ConstraintLayout) mThisView.findViewById(R.id.layoutCardCellContainer);
        float cardHeight = ((DisplayHelper.getDeviceWidth(mFragment.getActivity()) - DisplayHelper.pxFromDp(mFragment.getActivity(), 30)) / 3) * 168 / 111;
        cardHeight = cardHeight + DisplayHelper.pxFromDp(mFragment.getActivity(), 156);
        layoutCardCellParentContainerView.setY(cardHeight);

        // Stored for use by the click listeners and by `startAnimCardOpen`, which run after this
        // method returns.
        mCardMessage = allOpenMessage;
        mCardInfo = cardInfo;

        RelativeLayout[] layoutCard = new RelativeLayout[3];
        layoutCard[0] = (RelativeLayout) mThisView.findViewById(R.id.layoutCard1);
        layoutCard[1] = (RelativeLayout) mThisView.findViewById(R.id.layoutCard2);
        layoutCard[2] = (RelativeLayout) mThisView.findViewById(R.id.layoutCard3);
        // Clears listeners left from an earlier reply before each card gets the listener that fits
        // its state.
        layoutCard[0].setOnClickListener(null);
        layoutCard[1].setOnClickListener(null);
        layoutCard[2].setOnClickListener(null);

        if( !bOnceSelect ) {

            for (int i = 0; i < 3; i++) {
                // Layout structure relied on here: child 0 of each card is the front face, and
                // child 1 is the rear container, whose child 1 is the `RoundedImageView` for the
                // thumbnail.
                RelativeLayout container = (RelativeLayout) layoutCard[i].getChildAt(1);
                GlideWrapper.LoadImage(mFragment.getActivity(), cardInfo[i].thumbUrl, (RoundedImageView) container.getChildAt(1));
                layoutCard[i].getChildAt(0).setVisibility(VISIBLE);
                container.setVisibility(GONE);
                container.setOnClickListener(null);
                // Each card carries two tags. The plain tag (false = not yet flipping) is checked
                // by `mCardClickListener`. The tag keyed by the card's own id holds its position
                // 0..2 and is read back in `startAnimCardOpen`.
                layoutCard[i].setTag(false);
                layoutCard[i].setTag(layoutCard[i].getId(), i);
                layoutCard[i].setOnClickListener(mCardClickListener);
            }

            // Saving the server index means a later reply with the same index restores these cards
            // instead of resetting them.
            if( mHomeClassMainRes.cardIdx != null ) {
                Pref.save(mFragment.getActivity(), "KEY_LONG_CARD_INDEX", mHomeClassMainRes.cardIdx);
            }

            boolean cardOpen = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN");
            layoutCardCellParentContainerView.animate()
                    .translationYBy(0)
                    .translationY(0)
                    .setDuration(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

            // Slides the row from `cardHeight` pixels below its place up to its place, in absolute
            // pixels.
            final TranslateAnimation translateAnimation =
                    new TranslateAnimation(Animation.ABSOLUTE,
                            0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, cardHeight, Animation.ABSOLUTE, (float)0);

            // Only while `KEY_BOOL_CARD_OPEN` is false does the row slide for 400 ms and the hint
            // bounce; otherwise the slide takes zero time.
            if( cardOpen == false )
            {
                translateAnimation.setDuration(ANIMATION_CARD_DURATION_TIME);
                mbAnimation = true;
            }
            else
            {
                mbAnimation = false;
                translateAnimation.setDuration(0);
            }
            translateAnimation.setAnimationListener(mTranslateAnimation);

            if( mbAnimation == true) {
                // The title slides in first; `showCardTitleAnimation` signals this handler 75 ms
                // after the title starts, and only then is the card row made visible and slid up.
                showCardTitleAnimation(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        layoutCardCellParentContainerView.setVisibility(VISIBLE);
                        layoutCardCellParentContainerView.startAnimation(translateAnimation);
                    }
                });
            }
            else
            {
                LinearLayout layoutCardCellContainer = (LinearLayout) mThisView.findViewById(R.id.layoutCardTitleContainer);
                layoutCardCellContainer.setVisibility(VISIBLE);
                layoutCardCellParentContainerView.setVisibility(VISIBLE);
                layoutCardCellParentContainerView.startAnimation(translateAnimation);

            }
        } else { // onceSelect

            // Saved per-card flags are reread so each card can be shown face up or face down.
            boolean[] cardOpen = new boolean[3];
            cardOpen[0] = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_1");
            cardOpen[1] = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_2");
            cardOpen[2] = (boolean) Pref.load(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_3");

            for(int i=0; i<3; i++) {
                RelativeLayout container = (RelativeLayout) layoutCard[i].getChildAt(1);
                GlideWrapper.LoadImage(mFragment.getActivity(), cardInfo[i].thumbUrl, (RoundedImageView) container.getChildAt(1));

                layoutCard[i].setTag(false);
                layoutCard[i].setTag(layoutCard[i].getId(), i);

                RelativeLayout front = (RelativeLayout) layoutCard[i].getChildAt(0);
                RelativeLayout rear = (RelativeLayout) layoutCard[i].getChildAt(1);

                // Closed cards get the flip listener. Open cards show their rear face straight
                // away, with a string position tag that `mOpenCardClickListener` parses back to an
                // int.
                if( cardOpen[i] == false ) {
                    layoutCard[i].setOnClickListener(mCardClickListener);
                } else {
                    front.setVisibility(GONE);
                    rear.setVisibility(VISIBLE);
                    rear.setTag("" + i);
                    rear.setOnClickListener(mOpenCardClickListener);
                }
            }

            layoutCardCellParentContainerView.animate()
                    .translationYBy(0)
                    .translationY(0)
                    .setDuration(0)
                    .setInterpolator(new AccelerateDecelerateInterpolator())
                    .start();

            // With some cards already open, the title and row appear at once and the zero-length
            // slide only fires the end listener, which unlocks clicks and sets the message.
            if( mCardOpenCnt > 0 ) {
                LinearLayout layoutCardCellContainer = (LinearLayout) mThisView.findViewById(R.id.layoutCardTitleContainer);
                layoutCardCellContainer.setVisibility(VISIBLE);
                layoutCardCellParentContainerView.setVisibility(VISIBLE);

                final TranslateAnimation translateAnimation =
                        new TranslateAnimation(Animation.ABSOLUTE,
                                0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, cardHeight, Animation.ABSOLUTE, (float)0);
                translateAnimation.setDuration(0);
                translateAnimation.setAnimationListener(mTranslateAnimation);
                layoutCardCellParentContainerView.startAnimation(translateAnimation);
            } else {
                final TranslateAnimation translateAnimation =
                        new TranslateAnimation(Animation.ABSOLUTE,
                                0.0f, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, cardHeight, Animation.ABSOLUTE, (float)0);
                translateAnimation.setAnimationListener(mTranslateAnimation);
                translateAnimation.setDuration(ANIMATION_CARD_DURATION_TIME );
                showCardTitleAnimation(new Handler(Looper.getMainLooper()) {
                    @Override
                    public void handleMessage(Message msg) {
                        layoutCardCellParentContainerView.setVisibility(VISIBLE);
                        layoutCardCellParentContainerView.startAnimation(translateAnimation);
                    }
                });
            }
        }
    }

    /**
     * Before unlocking, taps are ignored. After that, a logged-out user is sent to `LoginActivity`
     * through the host activity with request code 10000; a logged-in user's tap does nothing here.
     */
    private View.OnClickListener mCardLoginClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( mAnimationClick == false ) {
                return;
            }
            String userId = UserInfoManager.getUserId(getContext());
            if( userId == null ) {
                Intent intent = new Intent(mFragment.getActivity(), LoginActivity.class);
                mFragment.getActivity().startActivityForResult(intent, 10000);
            }
        }
    };

    /**
     * A tag of true means this card is already flipping, so a second tap during the flip is
     * ignored; the tag is set before the animation starts so the flip runs once.
     */
    private View.OnClickListener mCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( mAnimationClick == false ) {
                return;
            }

            if( ((boolean)v.getTag() ) == true ) {
                return;
            }

            Analytics.send(getContext(), "kit_main_somssicard", "");

//           값을 true로 바꾼다.
            v.setTag(true);
            startAnimCardOpen(v);

        }
    };

    /**
     * The rear tag holds the card position, as an `Integer` or a string, and either form parses
     * through `toString`. That position selects the card whose `idx` is logged and whose `linkUrl`
     * is handed to `SchemeParser`.
     */
    private View.OnClickListener mOpenCardClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if( mAnimationClick == false ) {
                return;
            }
            int clickCardNum = Integer.parseInt(v.getTag().toString());
            if( mCardInfo != null )
            {
                Analytics.send(getContext(), "kit_main_category_curation_section", "" + mCardInfo[clickCardNum].idx);
                SchemeParser.parseAndRunFromActivity(mFragment.getActivity(), Uri.parse(mCardInfo[clickCardNum].linkUrl));
            }
        }
    };

    /**
     * Fades the title in from alpha 0 to 1 over 250 ms while sliding it from half the screen width
     * to its place over 150 ms. The set does not share one interpolator. At start it posts message
     * 0 to `h` after 75 ms, which lets the caller begin the card slide partway through.
     */
    private void showCardTitleAnimation(final Handler h) {
        final LinearLayout layoutCardTitleContainer = (LinearLayout) mThisView.findViewById(R.id.layoutCardTitleContainer);

        AnimationSet set = new AnimationSet(false);
        final AlphaAnimation alpha = new AlphaAnimation(0, 1);
        alpha.setDuration(250);

        // Half the device width in pixels, used as the title's horizontal starting offset.
        final float screenWidth = DisplayHelper.getDeviceWidth(mFragment.getActivity()) / 2;
        final TranslateAnimation translateToLeft =
                new TranslateAnimation(Animation.ABSOLUTE,
                        screenWidth, Animation.ABSOLUTE, 0.0f, Animation.ABSOLUTE, 0, Animation.ABSOLUTE, 0);

        translateToLeft.setDuration(ANIMATION_CARD_TITLE_DURATION_TIME);
        set.addAnimation(alpha);
        set.addAnimation(translateToLeft);
        set.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                layoutCardTitleContainer.setVisibility(VISIBLE);
                if( h != null ) {
                    h.sendEmptyMessageDelayed(0, ANIMATION_CARD_TITLE_DURATION_TIME / 2);
                }
            }

            @Override
            public void onAnimationEnd(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        layoutCardTitleContainer.startAnimation(set);
    }

    /**
     * Makes the card message visible at full alpha. When `bAnimation` is true it chains a bounce
     * and then a bounce-down, each keeping its end state through fill-after. Any exception thrown
     * inside is caught and dropped, leaving the text as far as it got.
     */
    private void startTextViewAnimation( boolean bAnimation ) {
        try {
            final TextView textView = (TextView) mThisView.findViewById(R.id.textViewCardMessage);
            textView.setVisibility(VISIBLE);
            textView.setAlpha(1);
            if( bAnimation == true ) {
                final Animation anim_bounce = AnimationUtils.loadAnimation(mFragment.getActivity(), R.anim.anim_text_bounce);
                final Animation anim_bounce2 = AnimationUtils.loadAnimation(mFragment.getActivity(), R.anim.anim_text_bounce_down);
                Animation.AnimationListener animationListener1 = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        textView.startAnimation(anim_bounce2);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };

                Animation.AnimationListener animationListener2 = new Animation.AnimationListener() {
                    @Override
                    public void onAnimationStart(Animation animation) {

                    }

                    @Override
                    public void onAnimationEnd(Animation animation) {
                        textView.setAlpha(1);
                    }

                    @Override
                    public void onAnimationRepeat(Animation animation) {

                    }
                };
                anim_bounce.setInterpolator(new DecelerateInterpolator());
                anim_bounce2.setInterpolator(new AccelerateDecelerateInterpolator());

                anim_bounce.setAnimationListener(animationListener1);
                anim_bounce2.setAnimationListener(animationListener2);

                anim_bounce.setFillEnabled(true);
                anim_bounce2.setFillEnabled(true);
                anim_bounce.setFillAfter(true);
                anim_bounce2.setFillAfter(true);
                textView.startAnimation(anim_bounce);
                // From here on, `initCardView` and the slide-in listener skip the long slide and
                // the bounce for this card set.
                Pref.save(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN", true);
            }
            else {
                textView.setAlpha(1);
            }
        }
        catch( Exception e)
        {
        }

    }

    /**
     * Flips a card: `scaleX` goes from 1 to 0, the faces are swapped while the card is edge-on,
     * then `oa2` scales it back from 0 to 1. `oa2` is started from `oa1`'s end callback, so the
     * two halves run in order.
     */
    private void startAnimCardOpen(final View view ) {
        ObjectAnimator oa1 = ObjectAnimator.ofFloat(view, "scaleX", 1f, 0f);
        final ObjectAnimator oa2 = ObjectAnimator.ofFloat(view, "scaleX", 0f, 1f);
        oa1.setInterpolator(new DecelerateInterpolator());
        oa2.setInterpolator(new AccelerateDecelerateInterpolator());
        oa1.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(final Animator animation) {
                super.onAnimationEnd(animation);
                RelativeLayout layout = (RelativeLayout) view;
                // Set to true by `mCardClickListener` just before this animation starts.
                boolean bFlag = (boolean) view.getTag();
                if( bFlag == true) {
                    RelativeLayout front = (RelativeLayout) layout.getChildAt(0);
                    RelativeLayout rear = (RelativeLayout) layout.getChildAt(1);
                    // The card's own view id is the key under which `initCardView` stored its
                    // position 0..2.
                    int clickCardNum = view.getId();
                    int cardNum = (int)view.getTag(clickCardNum);
                    rear.setTag(cardNum);
                    if( cardNum == 0 ) {
                        // Position 0, 1 or 2 maps to the saved flag for card 1, 2 or 3, so a later
                        // reply with the same index restores this card face up.
                        Pref.save(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_1", true);
                    } else if( cardNum == 1 ) {
                        Pref.save(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_2", true);
                    } else if( cardNum == 2 ) {
                        Pref.save(mFragment.getActivity(), "KEY_BOOL_CARD_OPEN_CARD_3", true);
                    }
                    front.setVisibility(GONE);
                    rear.setVisibility(VISIBLE);
                    rear.setTag(cardNum);
                    rear.setOnClickListener(mOpenCardClickListener);
                    // The third completed flip in the current card set shows the all-open message
                    // if one exists, keeping the current text otherwise, and starts the bounce.
                    mCardOpenCnt++;

                    if( mCardOpenCnt >= 3 ) {
                        final TextView textViewCardMessage = (TextView) mThisView.findViewById(R.id.textViewCardMessage);

                        if( mCardMessage != null ) {
                            textViewCardMessage.setText(mCardMessage);
                        }

                        startTextViewAnimation(true);

                    }
                }

                oa2.start();

            }
        });
        oa1.start();

    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
    }

    /**
     * The listener is only told a scroll position of 0, once after each reply that is not null.
     */
    public void setOnScrollListener(OnScrollListener l) {
        mOnScrollListener = l;
    }

    /**
     * Sends the request again; each non-null reply rebuilds the adapter and the card row from its
     * data.
     */
    public void updateView() {
        requestHomeClassMain();
    }


}
