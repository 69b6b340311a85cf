/*
 * Shows the VOD classes of one membership item: an inline video player above a list of class
 * titles. The item index from the arguments is sent in a detail request. A valid reply sets the
 * player flag and the class list, shows or hides the player, fills the list and starts the first
 * class's link. Tapping a row either opens its link in a browser or plays it inline, depending on
 * that flag. The full-screen button opens VideoPlayerActivity at the current position, and
 * onActivityResult seeks back to the position it returns. isFirstLoading decides between building
 * the player and changing its URL, and onDestroyView resets it.
 */
package com.belvotia.app.sssd.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.video.VideoPlayerActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.BrowserUtil;
import com.belvotia.app.sssd.views.CustomVideoPlayer;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.VodClassInfo;

import java.util.List;

/**
 * 멤버쉽 VOD 아이템 상세정보
 */
public class VodMemberShipDetailFragment extends BaseFragment {

    private View mThisView;

    /**
     * Stays null until a valid response arrives; the adapter reports zero rows while it is null.
     */
    private List<VodClassInfo> mVodClassInfo;

    private int mItemIdx;

    private RecyclerView mVodRecyclerView;

    private VodClassAdapter mVodClassAdapter;

    private CustomVideoPlayer mVideoView;
    private Player mPlayer;

    /**
     * Has three states. Null (no response yet, or no value sent) and true both keep the player
     * visible and play links inline. Only false hides the player and sends row taps to the
     * browser.
     */
    private Boolean mbIsHidePlayer;

    /**
     * The index is kept in a field and in the arguments. It is sent in the detail request and
     * also used to open the store item page.
     */
    public static VodMemberShipDetailFragment newInstance(int vodIdx) {
        VodMemberShipDetailFragment fragment = new VodMemberShipDetailFragment();
        fragment.mItemIdx = vodIdx;
        Bundle args = new Bundle();
        args.putInt("vodIdx", vodIdx);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_vod_memebership_detail_layout, container, false);

        if (getArguments() != null) {
            // The field value is the default, so a Bundle without the key keeps whatever
            // newInstance stored.
            mItemIdx = getArguments().getInt("vodIdx", mItemIdx);
        }

        // 비디오 뷰 존재하여 호출
        initVideoParams();

        initView();

        setListener();

        // VOD 정보 요청
        requestMemberShipVodDetailInfo();

        return mThisView;
    }

    private void initView() {

        mVideoView = (CustomVideoPlayer)mThisView.findViewById(R.id.videoView);
        mVodRecyclerView = (RecyclerView) mThisView.findViewById(R.id.recyclerViewVodClass);
        mVodRecyclerView.setLayoutManager(new LinearLayoutManager(getContext(), RecyclerView.VERTICAL, false));
    }

    private void setListener() {

        mThisView.findViewById(R.id.layoutBtnClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goBack();
            }
        });

        // 구매 버튼 클릭시
        mThisView.findViewById(R.id.textViewPurchase).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SingleFragmentActivity.startStoreItemDetail(getContext(), mItemIdx);
            }
        });
    }

    /**
     * 비디오 영역의 크기 조절을 위해 설정
     */
    private void initVideoParams() {

        // 플레이어 크기 초기 설정
        RelativeLayout relativeLayout = (RelativeLayout) mThisView.findViewById(R.id.layoutVodContainer);
        // The cast requires the container's parent to be a LinearLayout. The params object is
        // changed in place before the view is laid out, so no setLayoutParams call follows.
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) relativeLayout.getLayoutParams();
        int deviceWidth = DisplayHelper.getDeviceWidth(getContext());
        params.width = deviceWidth;
        // Keeps a 375:210 ratio with integer division. For example, a width of 1080 gives 1080 *
        // 210 / 375 = 604.8, which is truncated to 604.
        params.height = deviceWidth * 210 / 375;
    }

    private void setAdapter() {

        // An empty or null list makes the scroll view INVISIBLE rather than GONE, so it still
        // takes up its space.
        if (mVodClassInfo == null || mVodClassInfo.size() == 0) {
            mThisView.findViewById(R.id.scrollViewVod).setVisibility(View.INVISIBLE);
        }
        else {
            mThisView.findViewById(R.id.scrollViewVod).setVisibility(View.VISIBLE);
        }

        // The adapter is made on the first response and only notified after that. onDestroyView
        // clears it, so a recreated view gets a new adapter bound to the new RecyclerView.
        if (mVodClassAdapter == null) {
            mVodClassAdapter = new VodClassAdapter();
            mVodRecyclerView.setAdapter(mVodClassAdapter);
        }
        else {
            mVodClassAdapter.updateData();
        }
    }

    /**
     * 비디오 플레이어 노출 여부
     */
    private void setPlayerView() {
        if (mbIsHidePlayer == null || mbIsHidePlayer) {
            mThisView.findViewById(R.id.layoutVodContainer).setVisibility(View.VISIBLE);
        }
        else {
            mThisView.findViewById(R.id.layoutVodContainer).setVisibility(View.GONE);
        }
    }

    private class VodClassAdapter extends RecyclerView.Adapter {

        /**
         * mSelectIndex starts at 0 to match the first class, which plays automatically. mLastIndex
         * starts at -1, so the first tap on any row, row 0 included, is acted on.
         */
        public int mSelectIndex = 0;

        public int mLastIndex = -1;

        public void updateData() {
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ViewHolder(LayoutInflater.from(getContext())
                    .inflate(R.layout.adapter_vod_list_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            // A null entry returns before any styling or text is set on the holder.
            VodClassInfo itemInfo = mVodClassInfo.get(position);
            if (itemInfo == null) {
                return;
            }

            ViewHolder viewHolder = (ViewHolder) holder;

            // Only the selected row gets the filled background, white bold title and white arrow.
            // Every other row is reset to the gray border style, because holders are reused.
            if (position == mSelectIndex) {
                viewHolder.layoutBodyContainer.setBackgroundResource(R.drawable.shape_homeclass_homemade_category_selected);
                viewHolder.textViewTitle.setTextColor(Color.WHITE);
                viewHolder.textViewTitle.setTypeface(Typeface.DEFAULT_BOLD);
                viewHolder.imageViewArrow.setBackgroundResource(R.mipmap.ic_arrow_right_white_22);
            }
            else {
                viewHolder.textViewTitle.setTypeface(Typeface.DEFAULT);
                viewHolder.layoutBodyContainer.setBackgroundResource(R.drawable.shape_border_gray_67_radius_5);
                viewHolder.textViewTitle.setTextColor(Color.parseColor("#252525"));
                viewHolder.imageViewArrow.setBackgroundResource(R.mipmap.ic_arrow_right_btn_balck);
            }

            viewHolder.textViewTitle.setText(itemInfo.title);
        }

        @Override
        public int getItemCount() {
            return mVodClassInfo == null ? 0 : mVodClassInfo.size();
        }

        public class ViewHolder extends RecyclerView.ViewHolder {

            public TextView textViewTitle;

            public RelativeLayout layoutBodyContainer;

            public ImageView imageViewArrow;

            public ViewHolder(View itemView) {
                super(itemView);
                textViewTitle = itemView.findViewById(R.id.textViewTitle);
                layoutBodyContainer = (RelativeLayout) itemView.findViewById(R.id.layoutBodyContainer);
                imageViewArrow = itemView.findViewById(R.id.imageViewArrow);

                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        int position = getAdapterPosition();
                        // A second tap on the row tapped last is ignored, so the same link is not
                        // reopened or reloaded.
                        if (mLastIndex == position) {
                            return;
                        }

                        mSelectIndex = position;

                        VodClassInfo itemInfo = mVodClassInfo.get(position);
                        if (itemInfo != null) {
                            // This uses the same rule as setPlayerView: only an explicit false
                            // opens the browser, and null or true plays the link inline.
                            if (mbIsHidePlayer != null && !mbIsHidePlayer) {
                                BrowserUtil.openBrowser(getContext(), itemInfo.link);
                            }
                            else {
                                checkMediaFile(itemInfo.link);
                            }
                        }

                        mLastIndex = position;
                        // Every row is rebound, so the previous highlight is cleared and the new
                        // one is drawn.
                        notifyDataSetChanged();
                    }
                });
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mVideoView != null) {
            mVideoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mVideoView != null) {
            mVideoView.play();
        }
    }

    @Override
    public void onDestroyView() {
        // The player is stopped and detached before super runs. isFirstLoading goes back to true,
        // so the next view builds a new player instead of calling changeUrl on a discarded one.
        if (mVideoView != null) {
            mVideoView.stop();
            mVideoView.removeAllViews();
            mVideoView = null;
        }
        mVodClassAdapter = null;
        isFirstLoading = true;
        super.onDestroyView();
    }

    /**
     * 멤버십 VOD 아이템 정보 요청
     */
    private void requestMemberShipVodDetailInfo() {

        Request.ReqMemberShopVodDetailInfo reqMemberShopVodDetailInfo = new Request.ReqMemberShopVodDetailInfo();
        reqMemberShopVodDetailInfo.userId = UserInfoManager.getUserId(getContext());
        reqMemberShopVodDetailInfo.itemIdx = mItemIdx;

        mRequestCommon.showLoadingDlg();

        mRequestCommon.send(reqMemberShopVodDetailInfo, new Handler() {

            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed before any check, so it closes even for a null or
                // invalid response.
                mRequestCommon.dismissLoadingDlg();

                if (msg.obj == null) {
                    return;
                }

                Response.MemberShipVodItemDetailInfoRes memberShipVodItemDetailInfoRes = (Response.MemberShipVodItemDetailInfoRes) msg.obj;

                if (memberShipVodItemDetailInfoRes != null) {

                    String resultCode = memberShipVodItemDetailInfoRes.result;

                    // On an invalid result code, the flag, list and views keep their earlier
                    // state.
                    if (Const.isResponseValidate(resultCode)) {

                        mbIsHidePlayer = memberShipVodItemDetailInfoRes.isHidePlayer;

                        mVodClassInfo = memberShipVodItemDetailInfoRes.vodClassInfoList;

                        setPlayerView();
                        setAdapter();

                        if (mVodClassInfo != null && mVodClassInfo.size() > 0) {
                            ((TextView) mThisView.findViewById(R.id.textViewMediaCount)).setText("총 " + mVodClassInfo.size() + "강");

                            VodClassInfo firstVodClassInfo = mVodClassInfo.get(0);
                            // The first class starts automatically only when the player is shown,
                            // under the same null-or-true rule.
                            if (firstVodClassInfo != null && (mbIsHidePlayer == null || mbIsHidePlayer)) {
                                checkMediaFile(firstVodClassInfo.link);
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * It is true until the first link has built the player, and onDestroyView sets it back to
     * true.
     */
    boolean isFirstLoading = true;

    /**
     * 해당 링크로 영상 재생 설정
     * @param link
     */
    private void checkMediaFile(String link) {

        if (isFirstLoading) {
            // The first call configures and builds the player: sound on, autoplay, controls
            // visible, and a listener whose callbacks do nothing.
            mVideoView.setMediaUrl(link)
                    .enableAutoMute(false)
                    .enableAutoPlay(true)
                    .hideControllers(false)
                    .setOnPlaybackListener(new CustomVideoPlayer.PlaybackListener() {
                        @Override
                        public void onVolumeChange(boolean isMute) {
                        }

                        @Override
                        public void onClickedVideo(boolean isVideoPlaying) {
                        }

                        @Override
                        public void onPlayEvent() {
                        }

                        @Override
                        public void onPauseEvent() {
                        }

                        @Override
                        public void onCompletedEvent() {
                        }
                    })
                    .build();

            // The full-screen button is wired only if build has produced an exo view with a
            // player.
            if (mVideoView != null && mVideoView.getSimpleExoPlayerView() != null &&
                    mVideoView.getSimpleExoPlayerView().getPlayer() != null) {
                setFullScreenListener(link);
            }

            isFirstLoading = false;

        } else {

            // Later calls reuse the built player and only swap its media URL.
            mVideoView.changeUrl(link);
            // The button is rewired because its click handler captures the link, and it must open
            // the class now playing.
            setFullScreenListener(link);

        }
    }

    private void setFullScreenListener(String link) {

        if (mVideoView != null && mVideoView.getSimpleExoPlayerView() != null &&
                mVideoView.getSimpleExoPlayerView().getPlayer() != null) {

            mVideoView.getSimpleExoPlayerView().findViewById(R.id.btn_FullScreen).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    Intent intent = new Intent(getContext(), VideoPlayerActivity.class);
                    intent.putExtra("URL", link);

                    // The current playback position is sent so the full-screen player can start
                    // where the inline one is.
                    intent.putExtra("playBackPosition", mVideoView.getSimpleExoPlayerView().getPlayer().getCurrentPosition());

                    // The request code 101 is started through the activity, and only that code is
                    // matched in onActivityResult.
                    getActivity().startActivityForResult(intent, 101);
                }
            });

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == 101 && resultCode == Activity.RESULT_OK) {

            // getLongExtra returns -1 when the extra is absent, and -1 is then treated as "no
            // position" and skipped.
            Long position = data.getLongExtra("playBackPosition", -1);

            if (position != null && position != -1) {
                mVideoView.setPlayBackPosition(position);
            }

        }

        // super is called after the seek, on every result, including codes and results this
        // fragment ignores.
        super.onActivityResult(requestCode, resultCode, data);

    }

}
