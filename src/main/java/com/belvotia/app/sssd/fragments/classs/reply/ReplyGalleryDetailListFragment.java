/*
 * Shows one photo review: its images stacked vertically, above a single-row RecyclerView that
 * renders the review's text and actions through ClassReplyRecyclerViewAdapter. The review is
 * wrapped in the one-slot array mReplyInfoList because the adapter takes an array. Edits and
 * helpful updates rewrite slot 0 and hand the array back to the adapter. Helpful-toggle results
 * are not applied here directly: they go to the parent through onCompleteListenerParam, and the
 * parent calls setHelperSelected back.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.temp.ReportDialogFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.ArrayList;

public class ReplyGalleryDetailListFragment extends BaseFragment {

    private View mThisView;

    private RecyclerView mRecyclerReply;
    private ClassReplyRecyclerViewAdapter mClassReplyRecyclerViewAdapter;

    private LinearLayout mImageContainer;


    private ReplyInfo mReplyInfo;
    /**
     * Always length one. After initView, slot 0 holds the same object as mReplyInfo, and the
     * modify callback keeps the two in step.
     */
    private ReplyInfo[] mReplyInfoList = new ReplyInfo[1];

    private String mAuthorId;

    /**
     * Listener supplied by the pager adapter, used to report toggle results upward as "add" or "d"
     * with the new count.
     */
    private OnCompleteListenerParam onCompleteListenerParam;

    public static ReplyGalleryDetailListFragment newInstance(ReplyInfo replyInfo, String authorId, OnCompleteListenerParam onCompleteListenerParam) {
        ReplyGalleryDetailListFragment replyGalleryDetailListFragment = new ReplyGalleryDetailListFragment();
        replyGalleryDetailListFragment.mReplyInfo = replyInfo;
        replyGalleryDetailListFragment.mAuthorId = authorId;
        replyGalleryDetailListFragment.onCompleteListenerParam = onCompleteListenerParam;
        return replyGalleryDetailListFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_reply_gallery_detail_list_layout,container,false);

        // initView must come first, because createImageView adds images to mImageContainer, which
        // initView looks up.
        initView();
        createImageView();

        return mThisView;
    }

    private void createImageView() {
        try {
            // Clears any earlier images so that rebuilding does not show duplicates.
            if(mImageContainer.getChildCount() != 0) {
                mImageContainer.removeAllViews();
            }

            // A missing review, or one with no image URLs, leaves the container empty.
            if (mReplyInfo == null || mReplyInfo.userImageUrl == null ||
                    mReplyInfo.userImageUrl.length == 0) {
                return;
            }

            String[] urls = mReplyInfo.userImageUrl;

            // Each image is the device width minus 30dp. Its height keeps a 318:330 ratio, with
            // the multiply done before the integer divide. For example, a width of 1050 px gives
            // 1050*318/330 = 1011 px.
            int width = DisplayHelper.getDeviceWidth(getActivity()) - DisplayHelper.pxFromDp(getActivity(),30.0f);
            int pottedImageViewHeight = (width * 318) / 330;

            int roundCorner =  DisplayHelper.pxFromDp(getActivity(), 7.0f);

            for (int i = 0; i < urls.length; i++) {
                RoundedImageView imageView = new RoundedImageView(getActivity());
                imageView.setCornerRadius(roundCorner);
                imageView.setRoundedCorners(15);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideWrapper.LoadImage(getActivity(), urls[i], imageView);

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, pottedImageViewHeight);
                // The last image gets a 5dp bottom margin and every other image 15dp, so the gap
                // before the reply list is smaller than the gaps between images.
                if (i == urls.length - 1) {
                    params.bottomMargin = DisplayHelper.pxFromDp(getActivity(), 5.0f);
                } else {
                    params.bottomMargin = DisplayHelper.pxFromDp(getActivity(), 15.0f);
                }

                // The tag stores the image's index as a string. The click handler parses it back
                // to open the viewer at that image, passing the full URL list.
                imageView.setTag("" + i);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int pos = Integer.parseInt(view.getTag().toString());
                        ArrayList<String> pathList = new ArrayList<>();
                        for (int i = 0; i < urls.length; i++) {
                            pathList.add(urls[i]);
                        }
                        SingleFragmentActivity.startImageViewer(getActivity(), pathList, pos);
                    }
                });

                mImageContainer.addView(imageView, params);
            }
        } catch (Exception e) {

        }
    }

    private void initView() {
        mImageContainer = mThisView.findViewById(R.id.layoutImageContainer);

        mRecyclerReply = mThisView.findViewById(R.id.recyclerViewClassReply);
        mRecyclerReply.setLayoutManager(new LinearLayoutManager(getActivity()));

        // Slot 0 must be filled before the adapter is created, because the adapter receives this
        // array.
        mReplyInfoList[0] = mReplyInfo;
        mClassReplyRecyclerViewAdapter = new ClassReplyRecyclerViewAdapter(this, mReplyInfoList, false);
        mClassReplyRecyclerViewAdapter.setHideThumnail(true);
        // When the adapter reports an update, this screen closes.
        mClassReplyRecyclerViewAdapter.setUpdateListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                goBack();
            }
        });
        // What a tap on the reply action does depends on who is signed in. The review's own writer
        // gets the modify screen. The class author, passed in as mAuthorId, gets the reply-writing
        // screen with type "R". Anyone else gets a toast message instead.
        mClassReplyRecyclerViewAdapter.setReplyClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {

                String authorId = mAuthorId;
                int classIdx = mReplyInfo.classIdx;
                ReplyInfo replyInfo = mReplyInfo;

                if(replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) {
                    SingleFragmentActivity.startModifyClassReply(ReplyGalleryDetailListFragment.this.getActivity(), replyInfo, "C", -1
                            , -1, new OnCompleteListenerParam() {
                                @Override
                                public void onComplete(Object okCancel, Object param) {

                                    // Only a returned ReplyInfo replaces the review. A null or any
                                    // other result type leaves the display unchanged.
                                    if(okCancel == null || (!(okCancel instanceof ReplyInfo)))
                                        return;

                                    mReplyInfo = (ReplyInfo)okCancel;

                                    mReplyInfoList[0] = mReplyInfo;
                                    mClassReplyRecyclerViewAdapter.setReplayInfos(mReplyInfoList);
                                }
                            });
                } else if(authorId.equals(UserInfoManager.getUserId(getActivity()))){
                    SingleFragmentActivity.startClassQuestionWrite(getActivity(), "C", classIdx, authorId, replyInfo, "R", new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object okCancel, Object param) {

                        }
                    });
                } else {
                    Toast.makeText(getActivity(), "클래스 작가만 답글 작성 가능 합니다", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // Reporting needs a signed-in user id; without one the tap does nothing. The dialog gets
        // type 1, the review idx and "C". When it completes, the returned message is shown as a
        // toast and the screen closes.
        mClassReplyRecyclerViewAdapter.setReportClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                String userId = UserInfoManager.getUserId(getActivity());
                if (userId == null) {
                    return;
                } else {
                    FragmentManager fm = getActivity().getSupportFragmentManager();
                    ReportDialogFragment reportDialogFragment = ReportDialogFragment.newInstance(1, mReplyInfo.idx, "C");
                    reportDialogFragment.setOnUpdateListener(new OnCompleteListenerParam() {
                        @Override
                        public void onComplete(Object okCancel, Object param) {
                            String message = (String) param;
                            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
                            goBack();
                        }
                    });
                    reportDialogFragment.show(fm, "report");
                }
            }
        });
        // The helper control on the row starts the same server toggle as the parent's help area.
        mClassReplyRecyclerViewAdapter.setHeplerClickListener(new RecyclerViewItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position) {
                        reqUpdateReplyUserFul();
                    }
                });

        mRecyclerReply.setAdapter(mClassReplyRecyclerViewAdapter);

    }

    /**
     * Builds the same request as the parent: classIdx as the item, idx as the reply, item type
     * "C". The result is only forwarded upward. Nothing changes locally until the parent calls
     * setHelperSelected.
     */
    private void reqUpdateReplyUserFul() {

        Request.ReqUpdateReplyUsefulType2 reqUpdateReplyUsefulType2 = new Request.ReqUpdateReplyUsefulType2();
        reqUpdateReplyUsefulType2.itemIdx = mReplyInfo.classIdx;
        reqUpdateReplyUsefulType2.replyIdx = mReplyInfo.idx;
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
                        if (resReplyUsefulUpdate.result.equalsIgnoreCase("add")) {
                            if (onCompleteListenerParam != null) {
                                onCompleteListenerParam.onComplete("add", resReplyUsefulUpdate.usefulCount);
                            }
                        } else if (resReplyUsefulUpdate.result.equalsIgnoreCase("d")) {
                            if (onCompleteListenerParam != null) {
                                onCompleteListenerParam.onComplete("d", resReplyUsefulUpdate.usefulCount);
                            }
                        }
                    }
                }

                // Dismissed after every message, whether or not it carried a recognised result.
                MainActivity.dismissLoadingDlg();
            }
        });
    }

    /**
     * Skipped when the adapter does not exist yet, that is, before onCreateView. Otherwise it
     * writes the state into slot 0 and hands the array back. Slot 0 starts as the same object as
     * the parent's array element, so the parent's onPageSelected later reads the updated isUseful.
     */
    public void setHelperSelected(boolean isUseful, int useflum) {
        if (mClassReplyRecyclerViewAdapter != null) {
            mReplyInfoList[0].isUseful = isUseful;
            mReplyInfoList[0].usefulCount = useflum;
            mClassReplyRecyclerViewAdapter.setReplayInfos(mReplyInfoList);
        }
    }

}
