/*
 * Shows the reply list for one class or store item inside a detail screen, reading the replies,
 * the author or seller id and the average rating from static holders on StoreItemDetailFragment
 * ("S") or ClassDetailFragment (every other type). initReplyRecyclerView builds the adapter and
 * wires its row callbacks, and reloads through loadDataFromServer rebuild the list on the stored
 * root view. onCompleteListenerParam is the shared return path: the write and modify screens and
 * the useful toggle report a new reply array through it, which updates the adapter, mReplyInfo
 * and, for "S" and "P", the holder's replyList. The write button first asks the server whether a
 * reply may be written, then opens the write screen, offers a modify popup, or shows a message,
 * depending on the result code.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog;
import com.belvotia.app.sssd.dialog.temp.CouponIssuedDialogFragment;
import com.belvotia.app.sssd.dialog.temp.ReportDialogFragment;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

/**
 * Handles clicks for the write button and the show-more button itself; both are routed to onClick.
 */
public class ClassReplyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Bundle keys read back in onCreate; newInstance is the only shown code that writes them.
     */
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";

    /**
     * Created in onCreate and handed to every write, modify and answer screen, so results from
     * those screens reach this fragment's adapter.
     */
    private OnCompleteListenerParam onCompleteListenerParam;
    private ClassReplyRecyclerViewAdapter replyRecyclerViewAdapter;
    private View mThisView;
    private int classIdx;
    private String itemType;
    /**
     * Starts at -1 and is sent as paymentIdx in both possibility checks and passed on to the write
     * and modify screens.
     */
    private int mPaymentIdx = -1;
    /**
     * Copied from classIdx in onCreate and passed as the item index when opening the modify
     * screen.
     */
    private int mItemIndex = -1;
    private TextView layoutBtnShowMoreReply;

    public static ClassReplyFragment newInstance(int classIdx, String itemType) {
        ClassReplyFragment fragment = new ClassReplyFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        args.putString(ARG_ITEM_TYPE, itemType);
        fragment.setArguments(args);
        // itemType is kept in a field and in the arguments Bundle, so both classIdx and itemType
        // survive recreation from arguments.
        fragment.setItemType(itemType);

        return fragment;
    }

    private void setItemType(String itemType) {
        this.itemType = itemType;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() must be non-null here, so the fragment has to be built through
        // newInstance or another path that sets these arguments, or this line throws.
        classIdx = getArguments().getInt(ARG_CLASS_IDX);
        itemType = getArguments().getString(ARG_ITEM_TYPE);
        mItemIndex = classIdx;
        // Receives the updated reply array as obj; obj2 is not read.
        onCompleteListenerParam = new OnCompleteListenerParam() {

            @Override
            public void onComplete(Object obj, Object obj2) {
                // A null obj is ignored, and so is every result that arrives while no adapter
                // exists (the holder was null or had no replies), in which case the holder's
                // replyList is not updated either.
                if (obj != null) {
                    if (replyRecyclerViewAdapter != null) {
                        // obj must be a ReplyInfo[]; any other type throws ClassCastException
                        // here.
                        ReplyInfo[] replyInfoList = (ReplyInfo[]) obj;
                        replyRecyclerViewAdapter.setReplayInfos(replyInfoList);
                        mReplyInfo = replyInfoList;

                        // Only "S" and "P" write the array back into a static holder; for other
                        // types only the adapter and mReplyInfo change.
                        if ("S".equals(itemType)) {
                            Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                            if (detailInfo != null) {
                                detailInfo.replyList = replyInfoList;
                            }
                        } else if ("P".equals(itemType)) {
                            Response.ClassDetailInfoRes detailInfoRes = ClassDetailFragment.getClassDetail(false);
                            if (detailInfoRes != null) {
                                detailInfoRes.replyList = replyInfoList;
                            }
                        }
                    }
                }
            }
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        View view = inflater.inflate(R.layout.fragment_class_replys, container, false);


        // Kept so that loadDataFromServer can rebuild the list on this root view after the server
        // answers.
        mThisView = view;

        // Looked up before initReplyRecyclerView runs, because that method sets this button's
        // visibility at its end.
        layoutBtnShowMoreReply = view.findViewById(R.id.layoutBtnShowMoreReply);

        initReplyRecyclerView(view);
        view.findViewById(R.id.btnWriteReply).setOnClickListener(this);
        layoutBtnShowMoreReply.setOnClickListener(this);


        initTypeDraw(view);

        return view;
    }

    private void initTypeDraw(View view) {
        RelativeLayout layoutWriteReply = view.findViewById(R.id.btnWriteReply);
        ImageView imageViewIconWrite = view.findViewById(R.id.imageViewIconWrite);
        TextView textViewWrite = view.findViewById(R.id.textViewWrite);

        StoreItemDetailFragment.getStoreItemDetailInfo(false);
    }

    /**
     * type is "S" or "P" (see onClick), and its answer is judged with Const.isResponseValidate and
     * Const.isResponseAlready rather than by literal codes.
     */
    private void sendReqPossibleProductReply(final String type) {
        mRequestCommon.showLoadingDlg();
        // A handler bound to the main looper, so the popups and activity starts in handleMessage
        // run on the UI thread.
        mRequestCommon.requestPossibleProductReply(mPaymentIdx, classIdx, type, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is closed before the result is examined, so it closes even
                // when msg.obj is null.
                mRequestCommon.dismissLoadingDlg();
                if (msg.obj != null) {
                    final Response.ReplyInfoRes replyInfoRes = (Response.ReplyInfoRes) msg.obj;
                    if (replyInfoRes != null && Const.isResponseValidate(replyInfoRes.result)) {
                        // Allowed: opens the write screen for this item and payment index, with no
                        // popup listener.
                        SingleFragmentActivity.startWriteClassReply(getActivity(),
                                classIdx, type,
                                mPaymentIdx, onCompleteListenerParam, null);
                    } else if (replyInfoRes != null && Const.isResponseAlready(replyInfoRes.result)) {
                        // A reply already exists: a two-button popup asks to modify it, and
                        // confirming opens the modify screen on the reply returned in the
                        // response.
                        String title = getResources().getText(R.string.title_for_write_reply).toString();
                        Const.showTwoButtonPopup(getActivity(), title,
                                getResources().getText(R.string.desc_for_reply_modify).toString(),
                                new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        SingleFragmentActivity.startModifyClassReply(getActivity(),
                                                replyInfoRes.replyInfo, type,
                                                mPaymentIdx, mItemIndex, onCompleteListenerParam);
                                    }
                                });
                    } else if (replyInfoRes.message != null) {

                        // Any other result with a server message shows that message in a
                        // one-button popup.
                        String title = getResources().getText(R.string.title_for_write_reply).toString();
                        Const.showOneButtonPopup(getActivity(), title, replyInfoRes.message);

                    } else {
                        // With no server message, a fixed message is shown instead.
                        String title = getResources().getText(R.string.title_for_write_reply).toString();
                        Const.showOneButtonPopup(getActivity(), title, "후기는 작품 구매 후에 작성할 수 있습니다.");
                    }
                }
            }
        });
    }

    /**
     * Used for item types other than "S" and "P". It sends the request directly, without a loading
     * dialog, and checks the literal result codes "s" (write) and "a" (already written).
     */
    private void sendReqPossibleClassReply() {

        Request.ReqPossibleClassReply reqPossibleClassReply = new Request.ReqPossibleClassReply();
        reqPossibleClassReply.paymentIdx = mPaymentIdx;
        reqPossibleClassReply.userId = UserInfoManager.getUserId(getActivity());

        SendRequest sendRequest = new SendRequest();
        // Handler(Callback) binds to the looper of the calling thread; this is reached from
        // onClick, so that is the UI thread.
        sendRequest.send(ServerList.URL_APP_MAIN, reqPossibleClassReply, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                if (msg.obj != null) {

                    final Response.ReplyInfoRes replyInfoRes = (Response.ReplyInfoRes) msg.obj;

                    // The comparison is exact and case-sensitive, so "S" or "A" falls through to
                    // the final one-button popup.
                    if (replyInfoRes.result.equals("s")) {

                        // Opens the write screen with -1 as payment index and a listener that
                        // receives a banner title, image and link after the reply is written.
                        SingleFragmentActivity.startWriteClassReply(
                                getActivity(), classIdx,
                                itemType, -1,
                                onCompleteListenerParam, new OnPopupShowListener() {
                                    @Override
                                    public void onPopupShow(String replyTitle, String imageUrl, String webUrl) {

                                        // The banner dialog reads its link and image from these
                                        // two bundle keys.
                                        Bundle bundle = new Bundle();
                                        bundle.putString("link_url", webUrl);
                                        bundle.putString("image_url", imageUrl);

                                        // Both the banner click and the left button parse webUrl
                                        // as a Uri and hand it to SchemeParser in the current
                                        // activity.
                                        EventBannerDialog eventBannerDialog = new EventBannerDialog(requireActivity(), EventBannerDialog.BANNER_TYPE_REPLY, bundle);
                                        eventBannerDialog.setBannerLinkClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClicked(Object o) {
                                                SchemeParser.parseAndRunFromActivity(requireActivity(), Uri.parse(webUrl));
                                            }
                                        });
                                        eventBannerDialog.setLeftButtonClickListener(new OnItemClickListener() {
                                            @Override
                                            public void onItemClicked(Object object) {
                                                SchemeParser.parseAndRunFromActivity(requireActivity(), Uri.parse(webUrl));
                                            }
                                        });

                                    }
                                });


                    } else if (replyInfoRes.result.equals("a")) {

                        Const.showTwoButtonPopup(getActivity(),
                                getResources().getText(R.string.title_for_write_reply).toString(),
                                getResources().getText(R.string.desc_for_reply_modify).toString(),
                                new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        SingleFragmentActivity.startModifyClassReply(getActivity(),
                                                replyInfoRes.replyInfo, itemType,
                                                mPaymentIdx, mItemIndex, onCompleteListenerParam);
                                    }
                                });

                    } else {
                        Const.showOneButtonPopup(getActivity(),
                                getResources().getText(R.string.title_for_write_reply).toString(),
                                "후기는 클래스 수강 후에 작성할 수 있습니다.");
                    }
                }

                // Returning false reports the message as not handled by this callback.
                return false;
            }
        }));
    }

    /**
     * The array this fragment indexes by adapter position; set from the holder in
     * initReplyRecyclerView and replaced in onComplete. reqUpdateReplyUserFul reads and updates
     * it.
     */
    ReplyInfo[] mReplyInfo = null;

    /**
     * Called from onCreateView and again after each reload. If the holder is null it returns
     * before touching the view, so on the first call replyRecyclerViewAdapter stays null.
     */
    private void initReplyRecyclerView(View view) {
        String authorId = null;

        if ("S".equals(itemType)) {
            Response.StoreItemDetailInfoRes detailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if (detailInfoRes == null) return;
            authorId = detailInfoRes.storeItemDetailInfo.sellerId;
            // The reply array is taken from the holder itself, not from the adapter or an earlier
            // mReplyInfo.
            mReplyInfo = detailInfoRes.replyList;
        } else {
            Response.ClassDetailInfoRes detailInfoRes = ClassDetailFragment.getClassDetail(false);
            if (detailInfoRes == null) return;
            authorId = detailInfoRes.classDetailInfo.authorId;
            mReplyInfo = detailInfoRes.replyList;
        }

        // Both null and an empty array show the empty layout and return before an adapter is built
        // or the show-more button is set.
        if (mReplyInfo == null || mReplyInfo.length == 0) {
            ImageView imageViewEmpty = (ImageView) view.findViewById(R.id.imageViewEmpty);
            imageViewEmpty.setBackgroundResource(Const.getEmptyImage());
            view.findViewById(R.id.layoutNoReply).setVisibility(View.VISIBLE);
            return;
        } else {
            view.findViewById(R.id.layoutNoReply).setVisibility(View.GONE);
        }

        // The average comes from the store holder's replyAvg for "S" items and from the class
        // holder's rate for every other type. The rating row is hidden when that holder or value is null.
        Float replyAvg = null;
        if ("S".equals(itemType)) {
            Response.StoreItemDetailInfoRes storeItemDetailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if (storeItemDetailInfo != null) replyAvg = storeItemDetailInfo.replyAvg;
        } else {
            Response.ClassDetailInfoRes classDetail = ClassDetailFragment.getClassDetail(false);
            // The class rate goes through Float.valueOf; a null holder or null rate leaves
            // replyAvg null and hides the rating row below.
            if (classDetail != null && classDetail.classDetailInfo.rate != null) replyAvg = Float.valueOf(classDetail.classDetailInfo.rate);
        }

        if (replyAvg == null) {
            view.findViewById(R.id.layoutStudentRatingContainer).setVisibility(View.GONE);
        } else {
            float ratingAvg = replyAvg;
            TextView textViewRatingAvg = view.findViewById(R.id.textViewRatingAvg);
            // Formats with one decimal in the default locale, so a rating of 3.75 shows as "3.8"
            // and the RatingBar receives 3.75 unchanged.
            textViewRatingAvg.setText(String.format("%.1f", ratingAvg));
            RatingBar ratingBar = view.findViewById(R.id.ratingBarAvg);
            ratingBar.setRating(ratingAvg);
            view.findViewById(R.id.layoutStudentRatingContainer).setVisibility(View.VISIBLE);
        }


        RecyclerView userReplyRecyclerView = (RecyclerView) view.findViewById(R.id.userClassReplyRecyclerView);

        // A new adapter is created on every call and replaces the previous one, so after a reload
        // the list starts again from its first page.
        replyRecyclerViewAdapter = new ClassReplyRecyclerViewAdapter(this, mReplyInfo, itemType, true);
        replyRecyclerViewAdapter.setAuthorId(authorId);
        replyRecyclerViewAdapter.setItemType(itemType);
        replyRecyclerViewAdapter.setHelperContainer(false);

        // The adapter's update callback triggers a full reload from the server.
        replyRecyclerViewAdapter.setUpdateListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                loadDataFromServer();
            }
        });

        // A click on a row's helper control toggles the useful mark for that position.
        replyRecyclerViewAdapter.setHeplerClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                reqUpdateReplyUserFul(position);
            }
        });

        // Decides by user id: the reply's own writer opens the modify screen, the item's author or
        // seller opens an answer screen, and anyone else gets a toast.
        replyRecyclerViewAdapter.setReplyClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, final int position) {
                ReplyInfo replyInfo = null;
                String tmpAuthorId = null;
                ReplyInfo[] replyInfoArr = null;
                int itemIdx = -1;

                if ("S".equals(itemType)) {
                    Response.StoreItemDetailInfoRes detailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                    if (detailInfoRes == null) return;
                    tmpAuthorId = detailInfoRes.storeItemDetailInfo.sellerId;
                    replyInfoArr = detailInfoRes.replyList;
                    itemIdx = detailInfoRes.storeItemDetailInfo.idx;
                } else {
                    Response.ClassDetailInfoRes detailInfoRes = ClassDetailFragment.getClassDetail(false);
                    if (detailInfoRes == null) return;
                    tmpAuthorId = detailInfoRes.classDetailInfo.authorId;
                    replyInfoArr = detailInfoRes.replyList;
                    itemIdx = detailInfoRes.classDetailInfo.idx;
                }

                // position indexes the holder's current replyList, which assumes the adapter shows
                // rows in that array's order.
                replyInfo = replyInfoArr[position];

                if (replyInfo.userId.equals(UserInfoManager.getUserId(getActivity()))) {

                    // An "S" reply can be modified only while the store holder is set.
                    if ("S".equals(itemType) && StoreItemDetailFragment.getStoreItemDetailInfo(false) == null) {
                        return;
                    }

                    // Modify from a row passes -1 as payment index, unlike the write-button path,
                    // which passes mPaymentIdx.
                    SingleFragmentActivity.startModifyClassReply(getActivity(),
                            replyInfo, itemType,
                            -1, mItemIndex, onCompleteListenerParam);

                } else if (tmpAuthorId.equals(UserInfoManager.getUserId(getActivity()))) {

                    // Opens the question-write screen for the item's idx, the author id and the
                    // chosen reply, with "R" as a fixed type argument.
                    SingleFragmentActivity.startClassQuestionWrite(getActivity(),
                            itemType, itemIdx,
                            tmpAuthorId,
                            replyInfo,
                            "R",
                            onCompleteListenerParam);
                } else {
                    // Shows a fixed message as a short toast.
                    Toast.makeText(getActivity(), "클래스 작가만 답글 작성 가능 합니다", Toast.LENGTH_SHORT).show();
                }
            }
        });

        replyRecyclerViewAdapter.setReportClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {

                // A null user id is treated as not logged in, and the report dialog is not opened.
                if (UserInfoManager.getUserId(getActivity()) == null) {
                    return;
                }

                ReplyInfo[] replyInfoList = null;
                if ("S".equals(itemType)) {
                    Response.StoreItemDetailInfoRes detailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                    if (detailInfoRes == null) return;
                    replyInfoList = detailInfoRes.replyList;
                } else {
                    Response.ClassDetailInfoRes detailInfoRes = ClassDetailFragment.getClassDetail(false);
                    if (detailInfoRes == null) return;
                    replyInfoList = detailInfoRes.replyList;
                }

                FragmentManager fm = getActivity().getSupportFragmentManager();
                // The report targets the reply idx at this position in the holder's replyList.
                ReportDialogFragment report = ReportDialogFragment.newInstance(1, replyInfoList[position].idx, itemType);
                report.setOnUpdateListener(new OnCompleteListenerParam() {
                    @Override
                    public void onComplete(Object obj, Object obj2) {

                        // The server result is applied 3000 ms later: obj2 is shown as a toast,
                        // and obj equal to "success" (case ignored) triggers a reload.
                        Runnable runnable = new Runnable() {
                            @Override
                            public void run() {
                                // The fragment may have been detached during the delay, so the
                                // toast and reload are skipped when there is no activity.
                                if (getActivity() == null) return;
                                String msg = (String) obj2;
                                Toast.makeText(getActivity(), msg, Toast.LENGTH_SHORT).show();

                                if (obj != null) {
                                    String type = (String) obj;
                                    if (type != null && type.equalsIgnoreCase("success")) {
                                        loadDataFromServer();
                                    }
                                }
                            }
                        };
                        // The no-argument Handler binds to the current thread's looper, here the
                        // thread that delivered the report callback.
                        Handler handler = new Handler();
                        handler.postDelayed(runnable, 3000);
                    }
                });

                report.show(fm, "report");
            }
        });

        // A span count of 1 lays the replies out as a single column.
        userReplyRecyclerView.setLayoutManager(new GridLayoutManager(getActivity(), 1));
        userReplyRecyclerView.setAdapter(replyRecyclerViewAdapter);
        // Nested scrolling is turned off so the list scrolls with the enclosing screen instead of
        // by itself.
        userReplyRecyclerView.setNestedScrollingEnabled(false);

        // The adapter shows 10 replies per page.
        replyRecyclerViewAdapter.setLoadPageCount(10);

        // INVISIBLE rather than GONE keeps the button's space in the layout when no more pages
        // remain.
        if (replyRecyclerViewAdapter.isPossibleShowMoreButton()) {
            layoutBtnShowMoreReply.setVisibility(View.VISIBLE);
        } else {
            layoutBtnShowMoreReply.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Expects msg.obj to be a name String and shows a coupon-issued dialog for it. Any exception
     * here, such as a wrong obj type or a fragment manager that cannot show the dialog, is
     * swallowed.
     */
    private Handler couponInssendHandler = new Handler(new Handler.Callback() {


        @Override
        public boolean handleMessage(Message msg) {
            try {
                String name = (String) msg.obj;

                CouponIssuedDialogFragment couponIssuedDialogFragment = CouponIssuedDialogFragment.newInstance(name);
                couponIssuedDialogFragment.show(getFragmentManager(), null);

            } catch (Exception e) {

            }

            return false;
        }
    });

    /**
     * Reloads the replies of the class holder for class items and the store detail for "S" items,
     * and does nothing when that holder is null; the list is then rebuilt on mThisView. The store
     * holder is replaced only if it is still set when the reply arrives, and exceptions there,
     * including a failed cast of msg.obj, are swallowed.
     */
    private void loadDataFromServer() {
        if (!"S".equals(itemType)) {
            final Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
            if (classDetailInfoRes == null) return;
            // Only replyList is copied into the existing class holder object, so its other fields
            // and every reference to that object stay as they were.
            mRequestCommon.requestFastUpdateReply(classDetailInfoRes.classDetailInfo.idx, new Handler(new Handler.Callback() {
                @Override
                public boolean handleMessage(Message msg) {
                    if (msg.obj != null) {
                        classDetailInfoRes.replyList = ((Response.ClassDetailInfoRes) msg.obj).replyList;
                        initReplyRecyclerView(mThisView);
                    }
                    return false;
                }
            }));
            // Class items stop here, so the store request below is sent only for "S".
            return;
        }

        Response.StoreItemDetailInfoRes detailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (detailInfoRes == null) return;

        Request.ReqStoreDetailInfo reqStoreDetailInfo = new Request.ReqStoreDetailInfo();
        reqStoreDetailInfo.itemIdx = detailInfoRes.storeItemDetailInfo.idx;
        reqStoreDetailInfo.userId = UserInfoManager.getUserId(getActivity());

        sendRequest(ServerList.URL_APP_MAIN, reqStoreDetailInfo, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                try {
                    // The store holder is replaced as a whole by the response object, not just its
                    // reply list.
                    if (StoreItemDetailFragment.sStoreItemDetailInfoRes != null && msg.obj != null) {
                        StoreItemDetailFragment.sStoreItemDetailInfoRes = (Response.StoreItemDetailInfoRes) msg.obj;
                        initReplyRecyclerView(mThisView);
                    }
                } catch (Exception e) {

                }
                return false;
            }
        }));
    }

    private void updateAdapterData() {
    }

    /**
     * index is an adapter position used directly against mReplyInfo. The reply's classIdx is sent
     * as itemIdx for every item type, together with itemType.
     */
    private void reqUpdateReplyUserFul(final int index) {

        Request.ReqUpdateReplyUsefulType2 reqUpdateReplyUseful = new Request.ReqUpdateReplyUsefulType2();
        reqUpdateReplyUseful.itemIdx = mReplyInfo[index].classIdx;
        reqUpdateReplyUseful.replyIdx = mReplyInfo[index].idx;
        reqUpdateReplyUseful.userId = UserInfoManager.getUserId(getActivity());
        reqUpdateReplyUseful.itemType = itemType;

        // The loading dialog comes from a static MainActivity method and is closed at the end of
        // handleMessage in every branch.
        MainActivity.showLoadingDlg();

        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, reqUpdateReplyUseful, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {

                if (msg != null) {
                    Response.ReplyUsefulUpdateRes replyUsefulUpdateRes = (Response.ReplyUsefulUpdateRes) msg.obj;
                    if (replyUsefulUpdateRes != null) {
                        // "add" marks the reply useful and "d" unmarks it; both copy the server's
                        // usefulCount. Any other result leaves the reply unchanged and notifies
                        // nothing.
                        if (replyUsefulUpdateRes.result.equalsIgnoreCase("add")) {
                            mReplyInfo[index].usefulCount = replyUsefulUpdateRes.usefulCount;
                            mReplyInfo[index].isUseful = true;
                            if (onCompleteListenerParam != null) {
                                // Pushing the changed array through the shared callback refreshes
                                // the adapter and writes the array back into the "S" or "P"
                                // holder.
                                onCompleteListenerParam.onComplete(mReplyInfo, "");
                            }
                        } else if (replyUsefulUpdateRes.result.equalsIgnoreCase("d")) {
                            mReplyInfo[index].usefulCount = replyUsefulUpdateRes.usefulCount;
                            mReplyInfo[index].isUseful = false;
                            if (onCompleteListenerParam != null) {
                                onCompleteListenerParam.onComplete(mReplyInfo, "");
                            }
                        }
                        updateAdapterData();
                    }
                }

                MainActivity.dismissLoadingDlg();
            }
        });
    }


    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnWriteReply) {
            // Util.isLogin gates writing; without a login nothing is sent.
            if (Util.isLogin(this)) {
                // "S" and "P" use the product check with their own type; every other type uses the
                // class check.
                if ("S".equals(itemType) || "P".equals(itemType)) {
                    sendReqPossibleProductReply(itemType);
                } else {
                    sendReqPossibleClassReply();
                }
            }
        } else if (id == R.id.layoutBtnShowMoreReply) {
            // addMoreReplyList loads the next page and returns whether the button should stay
            // visible.
            if (replyRecyclerViewAdapter.addMoreReplyList()) {
                layoutBtnShowMoreReply.setVisibility(View.VISIBLE);
            } else {
                layoutBtnShowMoreReply.setVisibility(View.INVISIBLE);
            }

            // A second check hides the button once the loaded pages cover the whole list. For
            // example, with 25 comments and LOAD_PAGE_COUNT of 10, currentLoadPageCount reaching 3
            // gives 30 ≥ 25.
            if (replyRecyclerViewAdapter.currentLoadPageCount * replyRecyclerViewAdapter.LOAD_PAGE_COUNT
                    >= replyRecyclerViewAdapter.comments.length) {
                layoutBtnShowMoreReply.setVisibility(View.INVISIBLE);
            }
        }
    }


}
