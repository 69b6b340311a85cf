/*
 * Shows the details of one purchased class, found by a payment index, and handles the actions a
 * user can take from that screen. newInstance puts the index into the fragment arguments and
 * onCreate reads it back. onCreateView binds the views, hides the content and sends the detail
 * request. When a successful reply arrives, its handler stores it in res and calls setClassData,
 * which copies fields such as the class type and pId and fills every section. onClick then reads
 * res and pId to open chat, maps, purchase and policy screens, or to send further requests such as
 * class check-in and the author's call number.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.overlay.Marker;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.webview.BelvotiaPolicyActivity;
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.ShareHelper;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.ResultType;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;
import com.zoyi.channel.plugin.android.util.ClipboardUtils;

import java.util.Locale;

public class MyClassDetailFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Key under which newInstance stores the payment index; onCreate reads the index back under
     * the same key.
     */
    private final static String ARG_MY_CLASS_IDX = "ARG_MY_CLASS_IDX";

    private final static String ARG_MY_CLASS_TYPE = "ARG_MY_CLASS_TYPE";
    private final static String ARG_MY_CLASS_PID = "ARG_MY_CLASS_PID";
    private final static String ARG_MY_CLASS_SCHEDULE_DESC = "ARG_MY_CLASS_TITLE";
    private final static String ARG_MY_CLASS_NUMBER_OF = "ARG_MY_CLASS_NUMBER_OF";
    private final static String ARG_MY_CLASS_REMAIN_DATE = "ARG_MY_CLASS_REMAIN_DATE";
    private final static String ARG_MY_CLASS_SCHEDULE_TYPE = "ARG_MY_CLASS_SCHEDULE_TYPE";

    /**
     * Root of the inflated layout, kept so setClassData and initConv can look up views after the
     * network reply arrives.
     */
    private View mThisView;
    /**
     * Payment index from the arguments; it is sent in the detail request and in the
     * reply-permission request.
     */
    private int mPaymentIdx;
    /**
     * Last detail reply; the request handler assigns it whenever a reply object arrives, even one
     * whose result is not "s". Click handlers test it for null because it stays null until the
     * first reply.
     */
    private Response.MyClassDetailInfo res;

    /**
     * Copied from myClassInfo.type in setClassData; it selects the title text and whether the
     * remaining-day label shows.
     */
    private int classType;
    /**
     * Purchase id from the reply; -1 hides the purchase-detail button, and the value is also sent
     * with check-in and passed to chat.
     */
    private int pId;
    private String scheduleDesc;
    private int numberOf;
    /**
     * Stays at its earlier value (0 on first load) when the reply's remainDate is null, so the
     * label then reads "D-0".
     */
    private int remainDate;
    private String earlyBirdCoupon;
    private String scheduleType;
    private Marker marker = new Marker();

    /**
     * Builds the fragment with the payment index in its arguments, so the index is still there
     * when the system recreates the fragment.
     */
    public static MyClassDetailFragment newInstance(int idx) {
        MyClassDetailFragment fragment = new MyClassDetailFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_MY_CLASS_IDX, idx);
        fragment.setArguments(args);
        return fragment;

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires the fragment to have been created through newInstance, because the index is
        // read from the arguments without a default.
        mPaymentIdx = getArguments().getInt(ARG_MY_CLASS_IDX);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_class_detail, container, false);
        mThisView = view;

        // The content stays hidden until a successful detail reply; the request handler makes it
        // visible only after setClassData has filled it.
        view.findViewById(R.id.scrollView).setVisibility(View.GONE);
        textViewMyClassTitle = view.findViewById(R.id.textViewMyClassTitle);
        textViewClassTitle=view.findViewById(R.id.textViewClassTitle);
        textViewSchedule=view.findViewById(R.id.textViewSchedule);
        textViewNumberOf=view.findViewById(R.id.textViewNumberOf);
        textViewLocation=view.findViewById(R.id.textViewLocation);
        textViewType=view.findViewById(R.id.textViewType);
        textViewDateRemain=view.findViewById(R.id.textViewDateRemain);
        textViewClassAuthorName=view.findViewById(R.id.textViewClassAuthorName);
        textViewAuthorDesc=view.findViewById(R.id.textViewAuthorDesc);
        imageViewThumbnail=view.findViewById(R.id.imageViewThumbnail);
        layoutConv = view.findViewById(R.id.layoutConv);



        // These two buttons pass the fragment itself as listener and the rest use a method
        // reference, but every click reaches the same onClick switch.
        view.findViewById(R.id.btnStartChatting).setOnClickListener(this);
        view.findViewById(R.id.btnShowPurchaseDetail).setOnClickListener(this);

        view.findViewById(R.id.layout_move_to_class_detail).setOnClickListener(this::onClick);
        view.findViewById(R.id.layoutClassDetail).setOnClickListener(this::onClick);
        view.findViewById(R.id.btnAuthorCall).setOnClickListener(this::onClick);
        view.findViewById(R.id.textViewCopyContainer).setOnClickListener(this::onClick);
        view.findViewById(R.id.layoutLocationContainer).setOnClickListener(this::onClick);
        view.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
        // Kept as a field so the check-in reply handler can hide the button after a successful
        // check-in.
        btnClassCheckIn = view.findViewById(R.id.btnClassCheckIn);
        btnClassCheckIn.setOnClickListener(this::onClick);

        // The request is sent on every view creation and must come after the view lookups above,
        // since its handler writes into those views.
        reqClassDetailInfo();
        return view;
    }

    /**
     * Writes the schedule, the enrolment count and the D-day label from fields set by
     * setClassData. For example, remainDate 5 gives "D-05", 12 gives "D-12" and 0 gives "D-0".
     */
    private void initClassSummaryLayout() {
        textViewSchedule.setText(scheduleDesc);
        textViewNumberOf.setText("수강신청 인원 " + numberOf + "명");

        if (remainDate != 0) {
            String temp = String.format("D-%02d", remainDate);
            textViewDateRemain.setText(temp);
        } else {
            String temp = String.format("D-%d", remainDate);
            textViewDateRemain.setText(temp);
        }
        // Only type 3 is forced visible here; other types keep the visibility setClassData chose.
        // Because this runs after the type branches, type 3 always ends with the label shown.
        if (3 == classType) {
            textViewDateRemain.setVisibility(View.VISIBLE);
        }

    }

    /**
     * Copies the summary fields out of the reply, then fills the thumbnail, badge, title, address,
     * author, type labels, amenity icons and meeting schedule. It returns without changes when the
     * reply or its myClassInfo is null.
     */
    private void setClassData() {
        if (res == null) return;
        if (res.myClassInfo == null) return;

        classType = res.myClassInfo.type;
        earlyBirdCoupon = res.myClassInfo.earlyBirdCoupon;
        scheduleDesc = res.myClassInfo.scheduleDesc;
        numberOf = res.myClassInfo.numberOf;

        // remainDate is checked for null before it is assigned to the int field, which avoids an
        // unboxing exception.
        if (res.myClassInfo.remainDate != null) {
            remainDate = res.myClassInfo.remainDate;
        }

        pId = res.myClassInfo.pId;
        scheduleType = res.myClassInfo.classScheduleType;
        ClassDetailInfo classDetailInfo = res.classDetailInfo;
        AuthorInfo authorInfo = res.authorInfo;

        // The thumbnail is loaded only when a URL is present; otherwise the image view keeps what
        // the layout gives it.
        if (classDetailInfo != null && classDetailInfo.thumbUrl != null) {
            GlideWrapper.LoadImage(mActivity, classDetailInfo.thumbUrl, imageViewThumbnail);
        }

        // Premium authors get the badge; the else branch hides it again for non-premium authors.
        if (authorInfo.isPremiumAuthor) {
            mThisView.findViewById(R.id.imageViewTop30Badge).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.imageViewTop30Badge).setVisibility(View.GONE);
        }

        textViewClassTitle.setText(classDetailInfo.title);

        // Three cases: both parts are joined with one space, for example "Main St 12" + "2F" gives
        // "Main St 12 2F"; the street part is used alone; or the container is hidden. A detail
        // part without a street part also hides the container.
        if (classDetailInfo.streetAddress != null && classDetailInfo.detailAddress != null) {
            textViewLocation.setText(classDetailInfo.streetAddress + " " + classDetailInfo.detailAddress);
            mThisView.findViewById(R.id.layoutLocationContainer).setVisibility(View.VISIBLE);
        } else if (classDetailInfo.streetAddress != null) {
            textViewLocation.setText(classDetailInfo.streetAddress);
            mThisView.findViewById(R.id.layoutLocationContainer).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutLocationContainer).setVisibility(View.GONE);
        }

        textViewClassAuthorName.setText(authorInfo.nickName);
        textViewAuthorDesc.setText(authorInfo.introduction);
        Const.calculatorMaxLine(textViewAuthorDesc, 2);

        // This local string shadows the int field, so the numeric type is reached through
        // this.classType below.
        String classType = Const.getMyClassDetailTypeStr(this.classType);

        // Type 2 shows the D-day unless the class's scheduleType is "3", and it prefixes the type
        // label to the title and makes the title visible.
        if (this.classType == 2) {
            if (!classDetailInfo.scheduleType.equals("3")) {
                textViewDateRemain.setVisibility(View.VISIBLE);
            }

            textViewMyClassTitle.setText(classType + " 클래스");
            textViewMyClassTitle.setVisibility(View.VISIBLE);
        } else if (this.classType == 5 ||
                this.classType == 4) {
            textViewDateRemain.setVisibility(View.GONE);
            textViewMyClassTitle.setText(classType + " 클래스");

        } else if (this.classType == 3) {
            // Type 3 replaces the title with a fixed text only when scheduleType is "3"; otherwise
            // the title is left unchanged.
            if (classDetailInfo.scheduleType.equals("3")) {
                textViewMyClassTitle.setText("참여 예정 클래스");
            }
        }

        // A pId of -1 means there is no purchase record to open, so the button is hidden; onClick
        // also checks this value.
        if (pId == -1) {
            mThisView.findViewById(R.id.btnShowPurchaseDetail).setVisibility(View.GONE);
        }

        // The type description comes from Const by the raw reply type; a null result hides the
        // label entirely.
        String result = Const.getMyClassDetailRemainDateDesc(res.myClassInfo.type);

        if (result != null) {
            textViewType.setText(result);
            textViewType.setVisibility(View.VISIBLE);
        } else {
            textViewType.setVisibility(View.GONE);
        }

        // Both calls run after the type branches, so initClassSummaryLayout's type-3 visibility is
        // the one that remains.
        initConv();
        initClassSummaryLayout();

        // A null list hides the section; an empty list shows the section with no rows.
        if (res.meetingScheduleInfoList != null) {

            mThisView.findViewById(R.id.layoutMeetingScheduleContainer).setVisibility(View.VISIBLE);

            LinearLayout layoutMeetGroupCellContainer = mThisView.findViewById(R.id.layoutMeetGroupCellContainer);

            // Old rows are removed first, so filling the section again cannot duplicate them.
            if (layoutMeetGroupCellContainer.getChildCount() > 0) {
                layoutMeetGroupCellContainer.removeAllViews();
            }

            // i tracks the row position so that only the last row hides its divider. With three
            // entries, rows 0 and 1 keep the line and row 2 hides it.
            int i = 0;
            for (MeetingScheduleInfo meetingScheduleInfo : res.meetingScheduleInfoList) {
                // Each row is inflated without a parent and then appended to the container below.
                View view = LayoutInflater.from(requireActivity()).inflate(R.layout.view_item_purchase_detail_meet_schedule_layout, null);
                TextView textViewTitle = view.findViewById(R.id.textViewTitle);
                TextView textViewDescription = view.findViewById(R.id.textViewDescription);
                View viewLine = view.findViewById(R.id.viewLine);

                if (i == res.meetingScheduleInfoList.size() - 1) {
                    viewLine.setVisibility(View.GONE);
                } else {
                    viewLine.setVisibility(View.VISIBLE);
                }
                textViewTitle.setText(meetingScheduleInfo.titleDesc);
                textViewDescription.setText(meetingScheduleInfo.scheduleDesc);
                layoutMeetGroupCellContainer.addView(view);
                i++;
            }

        } else {
            mThisView.findViewById(R.id.layoutMeetingScheduleContainer).setVisibility(View.GONE);
        }
    }

    /**
     * Container of the amenity icons; children 1 to 7 match conv1 to conv7, and initConv never
     * hides child 0.
     */
    LinearLayout layoutConv;

    /**
     * Starts Count at 7 and, for each flag that is null or equals "N" in any case, hides the
     * matching child and subtracts one. For example, conv1 and conv4 set to "N" with the rest "Y"
     * leave Count at 5 and the container visible. Any other flag value counts as present.
     */
    private void initConv() {
        ClassDetailInfo classDetailInfo = res.classDetailInfo;

        int Count = 7;

        if (classDetailInfo.conv1 == null || classDetailInfo.conv1.equalsIgnoreCase("N")) {
            Count = Count - 1;
            layoutConv.getChildAt(1).setVisibility(View.GONE);
        }

        if (classDetailInfo.conv2 == null || classDetailInfo.conv2.equalsIgnoreCase("N")) {
            Count = Count - 1;
            layoutConv.getChildAt(2).setVisibility(View.GONE);
        }

        if (classDetailInfo.conv3 == null || classDetailInfo.conv3.equalsIgnoreCase("N")) {
            Count = Count - 1;
            layoutConv.getChildAt(3).setVisibility(View.GONE);
        }

        if (classDetailInfo.conv4 == null || classDetailInfo.conv4.equalsIgnoreCase("N")) {
            Count = Count - 1;
            layoutConv.getChildAt(4).setVisibility(View.GONE);
        }

        if (classDetailInfo.conv5 == null || classDetailInfo.conv5.equalsIgnoreCase("N")) {
            Count = Count - 1;
            layoutConv.getChildAt(5).setVisibility(View.GONE);
        }

        if (classDetailInfo.conv6 == null || classDetailInfo.conv6.equalsIgnoreCase("N")) {
            Count = Count - 1;
            layoutConv.getChildAt(6).setVisibility(View.GONE);
        }

        if (classDetailInfo.conv7 == null || classDetailInfo.conv7.equalsIgnoreCase("N")) {
            Count = Count - 1;
            layoutConv.getChildAt(7).setVisibility(View.GONE);
        }

        // Count reaches 0 only when all seven flags are absent, and then the whole container is
        // hidden.
        if (Count <= 0) {
            mThisView.findViewById(R.id.layoutConv).setVisibility(View.GONE);
        }

    }

    /**
     * Text and image views bound in onCreateView and filled by setClassData and
     * initClassSummaryLayout.
     */
    TextView textViewMyClassTitle;
    TextView textViewClassTitle;
    TextView textViewSchedule;
    TextView textViewNumberOf;
    TextView textViewLocation;
    TextView textViewType;
    TextView textViewDateRemain;

    TextView textViewClassAuthorName;
    TextView textViewAuthorDesc;
    TextView textFullAddress;
    RoundedImageView imageViewThumbnail;
    TextView textLotAddress;

    TextView textViewEarlyCoupon;
    TextView textViewRemainDateDesc;

    /**
     * Shows the loading dialog and posts the payment index and user id. The reply is handled on
     * the thread that built the Handler, which is the thread running onCreateView.
     */
    private void reqClassDetailInfo() {
        showLoadingDlg();
        Request.ReqMyClassDetailInfo req = new Request.ReqMyClassDetailInfo();
        req.paymentIdx = mPaymentIdx;
        req.userId = UserInfoManager.getUserId(getActivity());

        SendRequest send = new SendRequest();
        send.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {

                // With no reply object, only the loading dialog is dismissed and the content stays
                // hidden.
                if (msg.obj != null) {
                    res = (Response.MyClassDetailInfo) msg.obj;

                    // A failed result shows a popup whose completion finishes the host activity;
                    // the popup is skipped when the fragment is detached.
                    if (res == null || res.result == null || !res.result.equals("s")) {
                        if (getActivity() != null) Const.showTwoButtonPopup(getActivity(),
                                getActivity().getResources().getString(R.string.class_info_error),
                                getActivity().getResources().getString(R.string.class_info_not_found),
                                new OnCompleteListener() {
                                    @Override
                                    public void onComplete() {
                                        getActivity().finish();
                                    }
                                });
                    } else {
                        // The views are filled before the scroll view is shown, so the user never
                        // sees empty sections.
                        setClassData();
                        mThisView.findViewById(R.id.scrollView).setVisibility(View.VISIBLE);
                    }
                }
                // Runs on every path: success, failure and no reply object.
                dismissLoadingDlg();
                return false;
            }
        }));
    }

    /**
     * Check-in button, bound in onCreateView and hidden once check-in succeeds.
     */
    Button btnClassCheckIn;

    /**
     * Asks for confirmation first; the check-in request with the user id and pId is sent only from
     * the popup's completion. Result "s" hides the button and shows a success popup, "a" shows an
     * already-checked-in popup, and any other result shows a failure popup. All three popups
     * finish the activity when completed.
     */
    private void sendReqUsedClassTicket() {
        Const.showTwoButtonPopup(getActivity(), getResources().getText(R.string.title_for_class_check_in).toString(),
                getResources().getText(R.string.message_for_class_check_in_alert).toString(),
                new OnCompleteListener() {
                    @Override
                    public void onComplete() {
                        Request.ReqUsedClassTicket req = new Request.ReqUsedClassTicket();
                        req.userId = UserInfoManager.getUserId(getActivity());
                        req.pId = pId;

                        SendRequest send = new SendRequest();
                        send.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
                            @Override
                            public boolean handleMessage(Message msg) {
                                if (msg.obj != null) {
                                    // This local res shadows the field, so the stored detail reply
                                    // is not replaced by the check-in reply.
                                    Response.DefaultRes res = (Response.DefaultRes) msg.obj;
                                    if (res.result.equals("s")) {
                                        btnClassCheckIn.setVisibility(View.GONE);
                                        Const.showTwoButtonPopup(getActivity(), getActivity().getResources().getString(R.string.class_check_in),
                                                getActivity().getResources().getString(R.string.class_check_in_success), new OnCompleteListener() {
                                                    @Override
                                                    public void onComplete() {
                                                        btnClassCheckIn.setVisibility(View.GONE);
                                                        getActivity().finish();
                                                    }
                                                });

                                    } else if (res.result.equals("a")) {
                                        Const.showTwoButtonPopup(getActivity(), getActivity().getResources().getString(R.string.class_check_in_failed),
                                                getActivity().getResources().getString(R.string.class_check_in_already), new OnCompleteListener() {
                                                    @Override
                                                    public void onComplete() {
                                                        getActivity().finish();
                                                    }
                                                });
                                    } else {
                                        Const.showTwoButtonPopup(getActivity(), getActivity().getResources().getString(R.string.class_check_in_failed),
                                                getActivity().getResources().getString(R.string.class_check_in_failed_message), new OnCompleteListener() {
                                                    @Override
                                                    public void onComplete() {
                                                        getActivity().finish();
                                                    }
                                                });
                                    }

                                }
                                dismissLoadingDlg();
                                return false;
                            }
                        }));
                    }
                });
    }

    /**
     * Asks the server whether a review can be written for this class and payment, and returns
     * early when no detail reply is loaded. Result "s" opens the review-writing screen; "a" shows
     * an already-written popup; any other result shows the server message, or a default message
     * when there is none.
     */
    private void sendReqPossibleClassReply() {
        if (res == null || res.classDetailInfo == null) return;

        Request.ReqPossibleClassReply req = new Request.ReqPossibleClassReply();
        req.classIdx = res.classDetailInfo.idx;
        req.paymentIdx = mPaymentIdx;
        req.userId = UserInfoManager.getUserId(getActivity());

        SendRequest send = new SendRequest();
        send.send(ServerList.URL_APP_MAIN, req, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.obj != null) {
                    Response.ReplyInfoRes res = (Response.ReplyInfoRes) msg.obj;
                    if (res.result.equals("s")) {
                        // Opens the writer with -1, item type "C" and the payment index. The
                        // listener runs later, when that screen asks for a popup, and builds the
                        // banner dialog from the given image and scheme URLs.
                        SingleFragmentActivity.startWriteClassReply(getActivity(), -1, "C",
                                req.paymentIdx, null, new OnPopupShowListener() {
                                    @Override
                                    public void onPopupShow(String title, String imageUrl, String schemeUrl) {
                                        try {
                                            Bundle bundle = new Bundle();
                                            bundle.putString("link_url", schemeUrl);
                                            bundle.putString("image_url", imageUrl);
                                            EventBannerDialog dlg = new EventBannerDialog(requireActivity(),
                                                    EventBannerDialog.BANNER_TYPE_REPLY, bundle);
                                            // The banner link and the left button both parse the
                                            // same scheme URL and hand it to SchemeParser.
                                            dlg.setBannerLinkClickListener(new OnItemClickListener() {
                                                @Override
                                                public void onItemClicked(Object data) {
                                                    SchemeParser.parseAndRunFromActivity(getActivity(), Uri.parse(schemeUrl));
                                                }
                                            });

                                            dlg.setLeftButtonClickListener(new OnItemClickListener() {
                                                @Override
                                                public void onItemClicked(Object data) {
                                                    SchemeParser.parseAndRunFromActivity(getActivity(), Uri.parse(schemeUrl));
                                                }
                                            });
                                        } catch (Exception e) {
                                        }
                                    }
                                });
                    } else if (res.result.equals("a")) {
                        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                        popup.setTitle(getResources().getText(R.string.title_for_write_reply).toString());
                        popup.setDescription(getActivity().getResources().getString(R.string.reply_already_write));
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        popup.show();
                    } else if (res.message != null) {
                        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                        popup.setTitle(getResources().getText(R.string.title_for_write_reply).toString());
                        popup.setDescription(res.message);
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        popup.show();
                    } else {
                        CommonCenterPopup popup = new CommonCenterPopup(getActivity());
                        popup.setTitle(getResources().getText(R.string.title_for_write_reply).toString());
                        popup.setDescription(getActivity().getResources().getString(R.string.class_after_reply_write));
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
                        popup.show();
                    }
                }
                return false;
            }
        }));
    }

    /**
     * 클래스 위치를 지도 앱으로 연다
     */
    private void openGoogleMaps() {
        // Builds a geo URI from the class coordinates, with the street and detail address joined
        // without a separator as the encoded query. For example, latitude 37.5 and longitude 127.0
        // give "geo:37.500000,127.000000?q=" followed by the address. Locale.KOREA fixes the
        // decimal separator to a dot, and the intent goes to whichever app handles ACTION_VIEW.
        if (res == null) return;
        ClassDetailInfo classDetailInfo = res.classDetailInfo;
        String setAddress = (classDetailInfo.streetAddress != null ? classDetailInfo.streetAddress : "") + (classDetailInfo.detailAddress != null ? classDetailInfo.detailAddress : "");

        String url = String.format(Locale.KOREA, "geo:%f,%f?q=", classDetailInfo.latitude, classDetailInfo.longitude) + Uri.encode(setAddress);
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(mapIntent);
    }

    /**
     * Shows the author's number in a dialog; OK places the call through ShareHelper, and cancel
     * and close dismiss it. It does nothing when the fragment is detached or the number is null.
     */
    private void showCallPopup(String virtualMobile) {
        if (getActivity() == null) return;
        if (virtualMobile == null) return;

        Dialog dlg = new Dialog(getActivity(), R.style.dialog);
        final View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialog_author_call, null);
        TextView textViewCallNumber = view.findViewById(R.id.textViewCallNumber);
        textViewCallNumber.setText(virtualMobile);
        view.findViewById(R.id.textViewCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        view.findViewById(R.id.textViewOkay).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ShareHelper.callNumber(getActivity(), virtualMobile);
            }
        });

        view.findViewById(R.id.imageViewClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dlg.dismiss();
            }
        });

        dlg.setContentView(view);
        // Not cancelable, so back and outside taps do not close it; only the cancel and close
        // buttons dismiss it.
        dlg.setCancelable(false);
        dlg.show();
    }

    /**
     * Requests a virtual number that connects the user to the class author. Success opens
     * showCallPopup; otherwise a server message is shown as a toast if one exists. It returns
     * early when the author or the author id is missing.
     */
    private void requestAuthorCallCheck() {
        if (res == null) return;
        if (res.authorInfo == null) return;
        if (res.authorInfo.authorId == null) return;

        Request.ReqGetVirtualNumber req = new Request.ReqGetVirtualNumber();
        req.userId = UserInfoManager.getUserId(getActivity());
        req.toUserId = res.authorInfo.authorId;

        showLoadingDlg();
        SendRequest send = new SendRequest();
        send.send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The dialog is dismissed before the reply is read, so it closes whatever the
                // outcome.
                dismissLoadingDlg();
                if (msg != null) {
                    Response.VirtualNumberRes obj = (Response.VirtualNumberRes) msg.obj;
                    if (obj != null && obj.result != null && obj.result.equalsIgnoreCase("s")) {
                        showCallPopup(obj.virtualMobile);
                    } else {
                        if (obj != null && obj.message != null) {
                            Toast.makeText(getActivity(), obj.message, Toast.LENGTH_LONG).show();
                        }
                    }
                }
            }
        });
    }

    /**
     * Dispatches clicks by view id; most cases check that the detail reply has loaded and return
     * silently when it has not.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btnStartChatting:
                if (res == null) return;
                if (res.authorInfo == null) return;
                // Opens chat with the author's id, nickname and profile image, and passes pId.
                SingleFragmentActivity.startChatting(getActivity(), res.authorInfo.authorId,
                        res.authorInfo.nickName, res.authorInfo.profileUrl, null, pId);
                break;
            case R.id.layoutLocationContainer:
                if (res == null) return;
                if (res.classDetailInfo == null) return;
                // Coordinates of 0 are taken to mean no location, so the map opens only when both
                // values are nonzero.
                if (res.classDetailInfo.latitude != 0 && res.classDetailInfo.longitude != 0) {
                    LatLng initialPosition = new LatLng(res.classDetailInfo.latitude, res.classDetailInfo.longitude);
                    SingleFragmentActivity.startMapZoom(v.getContext(), initialPosition);
                }
                break;
            case R.id.btnClassCheckIn:
                sendReqUsedClassTicket();
                break;
            case R.id.btnAuthorCall:
                if (res.classDetailInfo == null) return;
                if (res.authorInfo.authorId == null) return;
                // requestAuthorCallCheck repeats its own null checks on res and authorInfo before
                // sending.
                requestAuthorCallCheck();

                break;

            case R.id.btnBackLayout:
                getActivity().finish();
                break;

            case R.id.layout_move_to_class_detail:
                if (getActivity() == null) return;
                if (res == null || res.classDetailInfo == null) return;

                SingleFragmentActivity.startClassDetail(getActivity(), res.classDetailInfo.idx);

                break;
            case R.id.imageViewBack:
                goBack();
                break;
            case R.id.layoutClassAddressInMap:
                openGoogleMaps();
                break;
            case R.id.txt_call_to_belvotia:
                ShareHelper.callNumber(getActivity(), "15550100");
                break;
            case R.id.txt_mail_to:
                ShareHelper.sendMail(getActivity(), "help@support.example");
                break;
            case R.id.btnShowPurchaseDetail:
                // Same -1 rule that hides this button in setClassData.
                if (pId != -1) {
                    SingleFragmentActivity.startPurchaseDetail(getActivity(), pId, false, "C");
                }
                break;
            // Opens the policy screen only when a refund URL exists, passing the URL, item type
            // "C" and the class schedule type.
            case R.id.txt_policy_payment:
                if (res == null) return;
                if (res.classDetailInfo == null) return;
                if (res.classDetailInfo.refundInfoUrl == null) return;

                Intent intentBelvotia = new Intent(getActivity(), BelvotiaPolicyActivity.class);
                intentBelvotia.putExtra("ARG_URL", res.classDetailInfo.refundInfoUrl);
                intentBelvotia.putExtra("ARG_ITEM_TYPE", "C");
                intentBelvotia.putExtra("ARG_SCHEDULE_TYPE", res.classDetailInfo.scheduleType);
                // The meeting-schedule flag is set when the main category equals the group-meet
                // constant or when the meeting list is non-empty; otherwise the extra is left out.
                if (res.classDetailInfo != null && res.classDetailInfo != null && res.classDetailInfo.mainCategoryId != null && res.classDetailInfo.mainCategoryId == ResultType.RES_CLASS_MAINCATEGORY_GROUP_MEET) {
                    intentBelvotia.putExtra("ARG_MEET_SCHEDULE", true);
                } else if (res.classDetailInfo != null && res.meetingScheduleInfoList != null &&
                        res.meetingScheduleInfoList.size() > 0) {
                    intentBelvotia.putExtra("ARG_MEET_SCHEDULE", true);
                }

                getActivity().startActivity(intentBelvotia);
                break;

            // Copies the address built by the same rules as the location label: both parts joined
            // with a space, or the street alone.
            case R.id.textViewCopyContainer:
                try {
                    if (res == null) return;
                    if (res.classDetailInfo == null) return;

                    String text = null;

                    if (res.classDetailInfo.streetAddress != null && res.classDetailInfo.detailAddress != null) {
                        text = res.classDetailInfo.streetAddress + " " + res.classDetailInfo.detailAddress;
                    } else if (res.classDetailInfo.streetAddress != null) {
                        text = res.classDetailInfo.streetAddress;
                    }

                    if (ClipboardUtils.copyToClipBoard(text)) {
                        // From Android 13 the system shows its own copy confirmation, so the toast
                        // is limited to earlier versions.
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                            Toast.makeText(v.getContext(), "주소가 복사되었습니다.", Toast.LENGTH_SHORT).show();
                        }
                    }
                } catch (Exception e) {
                }

                break;
            // Opens the author detail screen for the author's id, after checking the class detail
            // and author id.
            case R.id.layoutClassDetail:
                if (res.classDetailInfo == null) return;
                if (res.authorInfo.authorId == null) return;
                SingleFragmentActivity.startAuthorDetail(getActivity(), res.authorInfo.authorId, null);
                break;

            default:
                break;
        }
    }
}
