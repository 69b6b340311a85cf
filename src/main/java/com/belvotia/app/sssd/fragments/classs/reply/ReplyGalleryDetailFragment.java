/*
 * Pages through photo reviews one at a time and keeps a position title and a "helpful" toggle in
 * step with the page on screen. The pager adapter builds one ReplyGalleryDetailListFragment per
 * review. A helpful-toggle result can come from this screen's help area or from a child's helper
 * control. Either way it reaches helperViewPagerSelected, which pushes the selected state and
 * count into the child at mCurrentIndex. mCurrentIndex is the shared state here: newInstance sets
 * it, onPageSelected updates it, and both the toggle request and the child lookup read it.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.viewpager.SViewPager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

public class ReplyGalleryDetailFragment extends BaseFragment implements View.OnClickListener {

    private View mThisview;

    private SViewPager mReplyViewPager;
    private TextView textViewCountTitle;

    private ReplyInfo[] mReplyInfo;
    /**
     * Index into mReplyInfo of the review on screen. It must be a valid index, because
     * setViewPager reads mReplyInfo[mCurrentIndex] directly.
     */
    private int mCurrentIndex;
    private String mAuthorId;

    private ReplyGalleryDetailViewPagerAdapter mAdapter;

    /**
     * Tappable help area whose selected state mirrors isUseful of the current review.
     */
    private FrameLayout mHelpeContainer;
    private TextView mTextViewHelper;

    public static Fragment newInstance(ReplyInfo[] replyInfo, String authorId, int currentIndex) {
        ReplyGalleryDetailFragment replyGalleryDetailFragment = new ReplyGalleryDetailFragment();
        replyGalleryDetailFragment.mReplyInfo = replyInfo;
        replyGalleryDetailFragment.mCurrentIndex = currentIndex;
        replyGalleryDetailFragment.mAuthorId = authorId;
        return replyGalleryDetailFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisview = inflater.inflate(R.layout.fragment_reply_gallery_detail_layout, container, false);

        // initView must run first, because setListener and setViewPager both use the views it
        // finds.
        initView();
        setListener();
        setViewPager();
        startAnimationGone(mThisview.findViewById(R.id.imageViewLeft));
        startAnimationGone(mThisview.findViewById(R.id.imageViewRight));

        return mThisview;
    }

    private void initView() {
        mReplyViewPager = mThisview.findViewById(R.id.viewpagerReply);
        textViewCountTitle = mThisview.findViewById(R.id.textViewCountTitle);
        mHelpeContainer = mThisview.findViewById(R.id.layoutReplyHelpContainer);
        mTextViewHelper = mThisview.findViewById(R.id.textViewHelper);
    }

    private void setListener() {
        mThisview.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        mThisview.findViewById(R.id.imageViewLeft).setOnClickListener(this::onClick);
        mThisview.findViewById(R.id.imageViewRight).setOnClickListener(this::onClick);
        mHelpeContainer.setOnClickListener(this);
    }

    /**
     * Resets the view to fully opaque and visible so the animation always starts from a shown
     * state. Fill-after keeps the view at the animation's end state once it finishes instead of
     * snapping back.
     */
    private void startAnimationGone(View view) {
        view.setAlpha(1.0f);
        view.setVisibility(View.VISIBLE);
        Animation outAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_opercity_gone);
        outAnimation.setFillEnabled(true);
        outAnimation.setFillAfter(true);
        view.startAnimation(outAnimation);
    }

    private void setViewPager() {

        // With no review array, no adapter is set and the title and help state are left untouched.
        if (mReplyInfo == null)
            return;

        // Child fragments report the server's toggle result as "add" (marked helpful) or "d"
        // (unmarked) with the new count. A null count becomes 0 before it is forwarded to the
        // current page's child.
        mAdapter = new ReplyGalleryDetailViewPagerAdapter(getChildFragmentManager(), mReplyInfo, mAuthorId, new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object okCancel, Object param) {
                String selectedAction = (String) okCancel;
                if (selectedAction != null) {
                    if (selectedAction.equalsIgnoreCase("add")) {
                        Integer usefulCount = (Integer) param;
                        mHelpeContainer.setSelected(true);
                        mTextViewHelper.setSelected(true);
                        int count = usefulCount == null? 0 : usefulCount;
                        helperViewPagerSelected(true, count);
                    } else if (selectedAction.equalsIgnoreCase("d")) {
                        Integer usefulCount = (Integer) param;
                        mHelpeContainer.setSelected(false);
                        mTextViewHelper.setSelected(false);
                        int count = usefulCount == null? 0 : usefulCount;
                        helperViewPagerSelected(false, count);
                    }
                }
            }
        });

        mReplyViewPager.setAdapter(mAdapter);
        // The page listener is attached only after this call, which is why the title and help
        // state for the first page are set by hand at the end of this method.
        mReplyViewPager.setCurrentItem(mCurrentIndex);

        mReplyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                mCurrentIndex = position;
                // The title shows a one-based position over the total. For example, position 0 of
                // 5 reviews shows (1/5).
                textViewCountTitle.setText("포토후기(" + (position + 1) + "/" + mReplyInfo.length + ")");
                // Re-reads isUseful from the array on every page change, so the help area reflects
                // each review's own stored state.
                boolean isUseful = mReplyInfo[position].isUseful;
                mHelpeContainer.setSelected(isUseful);
                mTextViewHelper.setSelected(isUseful);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        textViewCountTitle.setText("포토후기(" + (mCurrentIndex + 1) + "/" + mReplyInfo.length + ")");
        // Initial sync for the starting page, because the listener above was not yet attached when
        // setCurrentItem ran.
        boolean isUseful = mReplyInfo[mCurrentIndex].isUseful;
        mHelpeContainer.setSelected(isUseful);
        mTextViewHelper.setSelected(isUseful);
    }

    /**
     * Sends a toggle request for the review at mCurrentIndex, using its classIdx as the item and
     * its idx as the reply, with item type "C". The server's result decides whether the review is
     * marked or unmarked.
     */
    private void reqUpdateReplyUserFul() {

        Request.ReqUpdateReplyUsefulType2 reqUpdateReplyUsefulType2 = new Request.ReqUpdateReplyUsefulType2();
        reqUpdateReplyUsefulType2.itemIdx = mReplyInfo[mCurrentIndex].classIdx;
        reqUpdateReplyUsefulType2.replyIdx = mReplyInfo[mCurrentIndex].idx;
        reqUpdateReplyUsefulType2.userId = UserInfoManager.getUserId(getActivity());
        reqUpdateReplyUsefulType2.itemType = "C";

        MainActivity.showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, reqUpdateReplyUsefulType2, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg != null) {
                    Response.ReplyUsefulUpdateRes resReplyUsefulUpdate =
                            (Response.ReplyUsefulUpdateRes) msg.obj;
                    if (resReplyUsefulUpdate != null) {
                        // Only "add" and "d" change the UI. Any other result, or a null response
                        // object, leaves the state as it was.
                        if (resReplyUsefulUpdate.result.equalsIgnoreCase("add")) {
                            mHelpeContainer.setSelected(true);
                            mTextViewHelper.setSelected(true);
                            int count = resReplyUsefulUpdate.usefulCount == null? 0 : resReplyUsefulUpdate.usefulCount;
                            helperViewPagerSelected(true, count);
                        } else if (resReplyUsefulUpdate.result.equalsIgnoreCase("d")) {
                            mHelpeContainer.setSelected(false);
                            mTextViewHelper.setSelected(false);
                            int count = resReplyUsefulUpdate.usefulCount == null? 0 : resReplyUsefulUpdate.usefulCount;
                            helperViewPagerSelected(false, count);
                        }
                    }
                }

                // The loading dialog shown before sending is dismissed for every message,
                // including ones that carry no usable response.
                MainActivity.dismissLoadingDlg();
            }
        });
    }

    private void  helperViewPagerSelected(boolean isUseful, int usefulCount) {
        // Uses the fragment the adapter recorded for this position in getItem.
        ReplyGalleryDetailListFragment f = mAdapter.getFragment(mCurrentIndex);
        f.setHelperSelected(isUseful, usefulCount);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.imageViewLeft: {
                // Moves one page back from the pager's own current item rather than from
                // mCurrentIndex. On the first page this asks for position -1.
                int pos = mReplyViewPager.getCurrentItem();
                mReplyViewPager.setCurrentItem(pos - 1);
                break;
            }
            case R.id.imageViewRight: {
                    // Moves one page forward. On the last page this asks for a position equal to
                    // the page count.
                    int pos = mReplyViewPager.getCurrentItem();
                    mReplyViewPager.setCurrentItem(pos + 1);
                break;
            }
            case R.id.layoutReplyHelpContainer: {
                // Tapping the help area starts the server toggle. The UI changes only when the
                // response arrives.
                reqUpdateReplyUserFul();
                break;
            }
        }
    }
}
