/*
 * Shows the reply (review) list, average rating and reply actions for one store item or class
 * detail screen, treating item type "S" as a store item and any other type as a class. The
 * replies, author id and rating are not passed in. initReplyRecyclerView reads them from the
 * detail cached by StoreItemDetailFragment or ClassDetailFragment and rebuilds the adapter each
 * time it runs. Marking a reply useful and editing or answering a reply hand the new reply array
 * to onCompleteListenerParam, which pushes it into the adapter and the cached detail. Reports and
 * adapter updates instead call loadDataFromServer, which refreshes the cache and then runs
 * initReplyRecyclerView again. mReplyInfo and replyRecyclerViewAdapter are the state these paths
 * share.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.temp.ReportDialogFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

/**
 * A view that inflates its own layout and adds it to itself, so it is complete as soon as the
 * constructor returns.
 */
public class ClassDetailVpassReplyView extends ItemDetailBasicView implements View.OnClickListener {
    private View mThisView;
    private ClassReplyRecyclerViewAdapter replyRecyclerViewAdapter;
    /**
     * The reply array read from the cached detail by the last initReplyRecyclerView that found
     * one; reqUpdateReplyUserFul indexes it by adapter position and edits its entries in place.
     */
    ReplyInfo[] mReplyInfo = null;

    private Fragment mFragment;
    private Response.ClassDetailInfoRes mClassDetailInfoRes;
    private int mClassIdx;
    /**
     * "S" selects the store detail cache; every other value is read from the class detail cache.
     */
    private String mItemType;

    private int mPaymentIdx = -1;// 결제 iIdx
    private RequestCommon mRequestCommon;
    private int mItemIndex = -1; // 강의 인덱스 or storeItem 인덱스

    private FrameLayout layoutBtnShowMoreReply;
    /**
     * A single callback shared by reply editing, answer writing and the useful toggle, so all
     * three refresh the list the same way.
     */
    private OnCompleteListenerParam onCompleteListenerParam;

    public ClassDetailVpassReplyView(Fragment fragment, Response.ClassDetailInfoRes classDetailInfoRes, int classIdx, String itemType) {
        super(fragment);
        mFragment = fragment;
        mClassDetailInfoRes = classDetailInfoRes;
        mClassIdx = classIdx;
        mItemType = itemType;

        // Everything is built from the constructor, so the fields above must be set before this
        // call.
        onCreate();
    }

    private void onCreate() {
        // Inflated with attachToRoot false and added with addView at the end of onCreate, once the
        // listeners and list are set up.
        mThisView = LayoutInflater.from(mFragment.requireContext()).inflate(R.layout.view_class_detail_vpass_reply_layout, this, false);
        // Only created when null, so a second onCreate would keep the existing request helper.
        if (mRequestCommon == null)
            mRequestCommon = new RequestCommon(mFragment.getActivity());

        onCompleteListenerParam = new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object classReplyInfoRes, Object cmd) {

                // A null result leaves the list untouched, and so does a null adapter, which is
                // the case when the last build found no replies.
                if (classReplyInfoRes != null && replyRecyclerViewAdapter != null) {
                    ReplyInfo[] replyInfos = (ReplyInfo[]) classReplyInfoRes;
                    replyRecyclerViewAdapter.setReplayInfos(replyInfos);

                    // 1-1. 스토어일경우
                    if ("S".equals(mItemType)) {
                        // Copies the new array back into the cached store detail so later rebuilds
                        // and position lookups in the click listeners see the same replies as the
                        // adapter.
                        Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                        if (storeItemDetailInfoRes != null)
                            storeItemDetailInfoRes.replyList = replyInfos;

                        // 1-2. 강의일경우
                    } else if ("P".equals(mItemType)) {
                        // Write-back to the class cache happens only for type "P", although the
                        // rest of the class reads the class cache for any type other than "S".
                        Response.ClassDetailInfoRes classDetailInfo = ClassDetailFragment.getClassDetail(false);
                        if (classDetailInfo != null)
                            classDetailInfo.replyList = replyInfos;
                    }

                }
            }
        };

        // Must be looked up before initReplyRecyclerView, which sets this button's visibility on
        // both the empty and the filled path.
        layoutBtnShowMoreReply = mThisView.findViewById(R.id.layoutBtnShowMoreReply);
        initReplyRecyclerView();
        mThisView.findViewById(R.id.btnWriteReply).setOnClickListener(this);
        layoutBtnShowMoreReply.setOnClickListener(this);

        initTypeDraw();

        // Attaches the fully prepared layout to this view.
        addView(mThisView);
    }

    private void initTypeDraw() {

        RelativeLayout btnWriteReply = mThisView.findViewById(R.id.btnWriteReply);
        ImageView btnWriteImage = mThisView.findViewById(R.id.imageViewIconWrite);
        TextView btnWriteText = mThisView.findViewById(R.id.textViewWrite);
        StoreItemDetailFragment.getStoreItemDetailInfo(false);
    }

    // 리플 레이
    private void initReplyRecyclerView() {
        // The item's owner: the seller for a store item, the class author otherwise; the adapter
        // uses it to tell the owner's answers apart.
        String authorId = null;
        // 1. 스토어일경우
        if ("S".equals(mItemType)) {
            Response.StoreItemDetailInfoRes storeItemDetailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if (storeItemDetailInfo == null) {
                // With nothing cached, the layout stays exactly as inflated and no adapter exists,
                // so the onCompleteListenerParam callback ignores later results.
                return;
            } else {
                authorId = storeItemDetailInfo.storeItemDetailInfo.sellerId;
                mReplyInfo = storeItemDetailInfo.replyList;
            }
            // 2. 강의일경우
        } else {
            // Any item type other than "S", "P" included, is treated as a class.
            Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
            if (classDetailInfoRes == null) {
                return;
            } else {
                authorId = classDetailInfoRes.classDetailInfo.authorId;
                mReplyInfo = classDetailInfoRes.replyList;
            }
        }

        // A null or empty list shows the placeholder and returns before the adapter is created.
        // The rating block, the show-more button and any earlier rows are hidden.
        if (mReplyInfo == null || mReplyInfo.length == 0) {
            mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.VISIBLE);
            ImageView emptyImage = mThisView.findViewById(R.id.imageViewEmpty);
            emptyImage.setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.layoutStudentRatingContainer).setVisibility(View.GONE);
            layoutBtnShowMoreReply.setVisibility(View.GONE);
            ((RecyclerView) mThisView.findViewById(R.id.userClassReplyRecyclerView)).setAdapter(null);
            replyRecyclerViewAdapter = null;

            return;
        }

        // Clears the placeholder left by an earlier empty build, since this method runs again
        // after every reload.
        mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.GONE);

        // ******************* 레이팅 *****************
        // The average comes from the store detail's replyAvg for store items and from the class
        // detail's rate for class items, and is hidden when that holder or value is null.
        Float replyAvg = null;
        if ("S".equals(mItemType)) {
            Response.StoreItemDetailInfoRes storeItemDetailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if (storeItemDetailInfo != null) replyAvg = storeItemDetailInfo.replyAvg;
        } else {
            Response.ClassDetailInfoRes classDetail = ClassDetailFragment.getClassDetail(false);
            if (classDetail != null && classDetail.classDetailInfo.rate != null) replyAvg = Float.valueOf(classDetail.classDetailInfo.rate);
        }
        if (replyAvg != null) {
            float ratingVal = replyAvg;
            TextView textViewRatingAvg = mThisView.findViewById(R.id.textViewRatingAvg);
            // One decimal in the device's default locale, for example 4.36 is shown as "4.4" and
            // may use a comma as the separator.
            textViewRatingAvg.setText(String.format("%.1f", ratingVal));
            RatingBar ratingBarAvg = mThisView.findViewById(R.id.ratingBarAvg);
            ratingBarAvg.setRating(ratingVal);
            mThisView.findViewById(R.id.layoutStudentRatingContainer).setVisibility(View.VISIBLE);
        } else
            mThisView.findViewById(R.id.layoutStudentRatingContainer).setVisibility(View.GONE);

        // ******************** 리스트뷰
        RecyclerView recyclerViewStudentReply = mThisView.findViewById(R.id.userClassReplyRecyclerView);
        // A new adapter is made on each rebuild, so every listener below is attached to it again.
        replyRecyclerViewAdapter = new ClassReplyRecyclerViewAdapter(mFragment, mReplyInfo, mItemType, true);
        replyRecyclerViewAdapter.setAuthorId(authorId);
        replyRecyclerViewAdapter.setItemType(mItemType);
        replyRecyclerViewAdapter.setHelperContainer(false);

        // After the adapter reports a change, the replies are fetched again and this method
        // rebuilds the list.
        replyRecyclerViewAdapter.setUpdateListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                loadDataFromServer();
            }
        });
        // The useful button works on mReplyInfo, the array this adapter was built from.
        replyRecyclerViewAdapter.setHeplerClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                reqUpdateReplyUserFul(position);
            }
        });
        // Decides by who is logged in: the reply's writer edits it, the item's owner answers it,
        // and anyone else only gets a message.
        replyRecyclerViewAdapter.setReplyClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 1. 스토어일경우
                ReplyInfo[] replyInfos = null;
                // Filled from the cache again at click time rather than from mReplyInfo, so it
                // reflects any write-back made since the build.
                int itemIdx = -1;
                String itemAuthorId = null;
                if ("S".equals(mItemType)) {
                    Response.StoreItemDetailInfoRes storeItemDetailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                    if (storeItemDetailInfo == null) {
                        return;
                    }
                    replyInfos = storeItemDetailInfo.replyList;
                    itemAuthorId = storeItemDetailInfo.storeItemDetailInfo.sellerId;
                    itemIdx = storeItemDetailInfo.storeItemDetailInfo.idx;
                    // 2. 강의일경우,.
                } else {
                    Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
                    if (classDetailInfoRes == null) {
                        return;
                    }
                    replyInfos = classDetailInfoRes.replyList;
                    itemAuthorId = classDetailInfoRes.classDetailInfo.authorId;
                    itemIdx = classDetailInfoRes.classDetailInfo.idx;
                }

                // The position is taken as an index into the cached array, which assumes it still
                // lines up with the adapter rows.
                ReplyInfo replyInfo = replyInfos[position];
                String userId = UserInfoManager.getUserId(mFragment.getActivity());
                // When no user is logged in the id is null, this test fails and the owner check
                // below decides.
                if (replyInfo.userId.equals(userId)) {

                    Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);

                    if ("S".equals(mItemType) && storeItemDetailInfoRes == null) {
                        return;
                    }

                    // Opens the edit screen for the user's own reply; mItemIndex is passed as it
                    // stands, and nothing in this class changes it from -1.
                    SingleFragmentActivity.startModifyClassReply(mFragment.getActivity(), replyInfo, mItemType, -1, mItemIndex, onCompleteListenerParam);
                } else if (itemAuthorId.equals(userId)) {
                    // "R" is passed through as the write mode for an answer to this reply; the
                    // result comes back through onCompleteListenerParam.
                    SingleFragmentActivity.startClassQuestionWrite
                            (mFragment.getActivity(), mItemType, itemIdx, itemAuthorId, replyInfo, "R", onCompleteListenerParam);
                } else {
                    // Shown to a user who neither wrote the reply nor owns the item; the text says
                    // only the class author may write an answer.
                    Toast.makeText(mFragment.getActivity(), "클래스 작가만 답글 작성 가능합니다", Toast.LENGTH_SHORT).show();

                }
            }
        });
        replyRecyclerViewAdapter.setReportClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // 로그인 안되어있는 경우 신고 버튼 클릭 리턴
                if (UserInfoManager.getUserId(mFragment.getActivity()) == null)
                    return;

                // 1. 스토어일경우
                ReplyInfo[] replyInfos = null;
                if ("S".equals(mItemType)) {
                    Response.StoreItemDetailInfoRes storeItemDetailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                    if (storeItemDetailInfo == null) {
                        return;
                    }
                    replyInfos = storeItemDetailInfo.replyList;
                    // 2. 강의일경우
                } else {
                    Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
                    if (classDetailInfoRes == null) {
                        return;
                    }
                    replyInfos = classDetailInfoRes.replyList;
                }

                // Uses the host activity's fragment manager, so the dialog outlives this view's
                // rebuilds.
                FragmentManager fm = mFragment.getActivity().getSupportFragmentManager();
                // The report targets the reply's idx from the array read from the cache above.
                ReportDialogFragment dialogFragment = ReportDialogFragment.newInstance(1, replyInfos[position].idx, mItemType);
                dialogFragment.setOnUpdateListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(final Object mResult, final Object mMsg) {
                        // 신고전송 3초 이후에 토스트 출력
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The delayed run may fire after the fragment has left its
                                // activity, and then neither the toast nor the reload happens.
                                if (mFragment.getActivity() == null)
                                    return;
                                String msg = (String) mMsg;
                                Toast.makeText(mFragment.getActivity(), msg, Toast.LENGTH_SHORT).show();
                                String result = (String) mResult;
                                // Only a "success" result, in any letter case, refreshes the list;
                                // other results just show the message.
                                if (result != null && result.equalsIgnoreCase("success")) {
                                    loadDataFromServer();
                                }
                            }
                        }, 3000);
                    }
                });
                dialogFragment.show(fm, "report");
            }
        });

        // A grid with one span, so rows are laid out as a single column.
        recyclerViewStudentReply.setLayoutManager(new GridLayoutManager(mFragment.getActivity(), 1));
        recyclerViewStudentReply.setAdapter(replyRecyclerViewAdapter);
        // Lets the list scroll as part of the enclosing detail screen instead of on its own.
        recyclerViewStudentReply.setNestedScrollingEnabled(false);
        // The page size is set before asking whether the show-more button is needed, because the
        // adapter's answer depends on it.
        replyRecyclerViewAdapter.setLoadPageCount(10);
        if (replyRecyclerViewAdapter.isPossibleShowMoreButton())
            layoutBtnShowMoreReply.setVisibility(View.VISIBLE);
        else
            layoutBtnShowMoreReply.setVisibility(View.GONE);
    }

    /**
     * Reloads the store detail for store items, and the replies of the cached class detail for
     * class items. Returns when no detail of that kind is cached.
     */
    private void loadDataFromServer() {

        // 강의일경우
        if (!"S".equals(mItemType)) {
            // The reply list of this cached object is replaced in place, and initReplyRecyclerView
            // reads the class cache again to pick it up.
            final Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
            if (classDetailInfoRes == null)
                return;
            // The Handler is built on the calling thread's looper, so the reply arrives on that
            // thread.
            mRequestCommon.requestFastUpdateReply(classDetailInfoRes.classDetailInfo.idx, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.obj != null) {
                        // Only the reply list is replaced; the rest of the cached class detail,
                        // rate included, stays as it was.
                        classDetailInfoRes.replyList = ((Response.ClassDetailInfoRes) msg.obj).replyList;
                        initReplyRecyclerView();
                    }
                    // Returning false lets the Handler's own handleMessage run as well, which does
                    // nothing here.
                    return false;
                }
            }));
            // Class items stop here, so the store request below only runs for type "S".
            return;
        }

        Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (storeItemDetailInfoRes == null)
            return;

        // Asks for the whole store item detail again, with the current user id, rather than just
        // the replies.
        Request.ReqStoreDetailInfo packet = new Request.ReqStoreDetailInfo();
        packet.itemIdx = storeItemDetailInfoRes.storeItemDetailInfo.idx;
        packet.userId = UserInfoManager.getUserId(mFragment.getActivity());
        SendRequest task = new SendRequest();
        task.send(ServerList.URL_APP_MAIN, packet, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // The static cache is replaced only if one already exists, so a cleared cache
                    // is not filled again from here.
                    if (StoreItemDetailFragment.sStoreItemDetailInfoRes != null) {
                        // A new cached object replaces the old one, which also refreshes replyAvg
                        // for the rating block.
                        StoreItemDetailFragment.sStoreItemDetailInfoRes = (Response.StoreItemDetailInfoRes) msg.obj;
                        initReplyRecyclerView();
                    }
                } catch (Exception e) {
                }
                // Any exception thrown while storing the result or rebuilding is dropped, leaving
                // the list as it was.
                return false;
            }
        }));

    }

    // 도움이되었어요.
    private void reqUpdateReplyUserFul(int position) {

        // Toggles the useful mark of the reply at this adapter position; the server's result says
        // which way it went.
        Request.ReqUpdateReplyUsefulType2 packet = new Request.ReqUpdateReplyUsefulType2();
        // The reply's classIdx is sent as the item index.
        packet.itemIdx = mReplyInfo[position].classIdx;
        packet.replyIdx = mReplyInfo[position].idx;
        packet.userId = UserInfoManager.getUserId(mFragment.getActivity());
        packet.itemType = mItemType;

        // The loading dialog is shown before sending and closed at the end of the response
        // handler, for every result value.
        MainActivity.showLoadingDlg();
        SendRequest task = new SendRequest();
        // Bound to the main looper, so the adapter and reply entries are updated on the UI thread.
        task.send(ServerList.URL_APP_MAIN, packet, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (msg != null) {
                    Response.ReplyUsefulUpdateRes res = (Response.ReplyUsefulUpdateRes) msg.obj;
                    if (res != null) {
                        // "add" marks the reply useful and "d" clears the mark; both take the
                        // count from the server, and any other result changes nothing.
                        if (res.result.equalsIgnoreCase("add")) {
                            mReplyInfo[position].usefulCount = res.usefulCount;
                            mReplyInfo[position].isUseful = true;
                            if (onCompleteListenerParam != null)
                                onCompleteListenerParam.onComplete(mReplyInfo, "");
                        } else if (res.result.equalsIgnoreCase("d")) {
                            // Same path as "add" but with the mark cleared, then the array is
                            // pushed to the adapter and the cache through onCompleteListenerParam.
                            mReplyInfo[position].usefulCount = res.usefulCount;
                            mReplyInfo[position].isUseful = false;
                            if (onCompleteListenerParam != null)
                                onCompleteListenerParam.onComplete(mReplyInfo, "");
                        }
                    }
                }

                // Runs even when the message or its result is null, so the dialog does not stay on
                // screen.
                MainActivity.dismissLoadingDlg();
            }
        });
    }

    @Override
    public void onClick(View view) {

    }
}
