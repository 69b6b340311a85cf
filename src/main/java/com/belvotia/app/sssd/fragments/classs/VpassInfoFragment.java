/*
 * Builds and fills a class detail section from the class detail response that
 * ClassDetailFragment.getClassDetail(false) returns: an embedded web page for ticket info, a map
 * with the address, the author card, the author's other classes, store items, same-category
 * classes, a banner group, and the reply summary with its list. onCreateView inflates the layout,
 * looks up the views, then calls the init methods in order. Most of them read either the snapshot
 * kept in mClassDetailInfoRes or a fresh getClassDetail result, and return early when it is null.
 * Replies are refreshed through a network request on resume when a stored preference flag is set.
 * Marking a reply useful updates the shared replyInfos array in place and hands it back to the
 * adapter.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MapStyleOptions;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.youtube.player.YouTubeThumbnailView;
import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.ItemReplyTabFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyNewRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener;
import com.belvotia.app.sssd.list.CardSectionCurationFragment;
import com.belvotia.app.sssd.list.RecommandClassGroupFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.DotLineView;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.ReplySummaryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.Locale;

public class VpassInfoFragment extends BaseFragment implements OnMapReadyCallback, View.OnClickListener {

    /**
     * The view this instance inflated, null until its onCreateView has run.
     */
    private View mThisView;

    RecyclerView otherClassRecyclerView;
    RecyclerView storeItemRecyclerView;
    LinearLayout layoutStoreItemContainer;
    ClassReplyNewRecyclerViewAdapter replyRecyclerViewAdapter;
    RecyclerView userClassReplyRecyclerView;
    /**
     * Reply array shared with replyRecyclerViewAdapter. It is set by initReplyView and
     * requestUpdateReply, indexed by adapter position in reqUpdateReplyUserFul, and stays null
     * until a detail response is available.
     */
    ReplyInfo[] replyInfos = null;
    LinearLayout btnMoreClassList;
    TextView textSameCategoryClassTitle;
    TextView textSameCategoryClassTitleDesc;
    LinearLayout layoutSameCategoryClassItem;
    LinearLayout layoutSameCategoryClass;
    RelativeLayout containerYoutubeView;

    ViewPager viewpagerClassReview;
    TextView textViewUserConv;
    LinearLayout layoutClassReview;
    TextView textViewRecommand;
    LinearLayout layoutRecommandType1;
    TextView textViewRecommandFor;
    ImageView bannerImageView;
    LinearLayout layoutRecommandType2;
    LinearLayout layoutConv;
    LinearLayout layoutBottomImages;
    LinearLayout layoutAdditionalConv;
    RelativeLayout youtube_layout;
    YouTubeThumbnailView thumbnailView;

    LinearLayout layoutAuthorOtherClass;
    FrameLayout btnShowMoreAuthorAnotherClass;

    TextView textViewMoreImageCount;
    TextView textFullAddress;
    TextView textLotAddress;
    FrameLayout layoutBtnShowMoreReply;
    FlowLayout layoutClassPopTags;
    FlowLayout layoutClassNewTags;
    TextView textViewClassResult;

    private WebView mWebView;

    private TextView textViewClassAuthorName;
    private TextView textViewAuthorDesc;
    private ImageView imageViewAuthor;
    private String mAuthorId;

    /**
     * Set in onMapReady once the map fragment delivers its map.
     */
    GoogleMap googleMap;
    DotLineView dotLineView;

    /**
     * Needs onCreateView to have run, since mThisView is null before that.
     */
    public View getTopScrollViewContainer() {

        return mThisView.findViewById(R.id.scrollView);
    }

    /**
     * Returns null when there is no detail response or no reply summary; otherwise returns the
     * reply title view from the inflated layout.
     */
    public View getReplyContainer() {

        Response.ClassDetailInfoRes ret = ClassDetailFragment.getClassDetail(false);
        if (ret == null) {
            return null;
        }

        ReplySummaryInfo replySummaryInfo = ret.replySummaryInfo;
        if (replySummaryInfo == null) {
            return null;
        }

        if (replySummaryInfo.satisfaction != null) {
            return mThisView.findViewById(R.id.textReplyTitle);
        } else {
            return mThisView.findViewById(R.id.textReplyTitle);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {


        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mThisView = inflater.inflate(R.layout.fragment_vpass_info, container, false);


        textFullAddress = mThisView.findViewById(R.id.textFullAddress);
        textLotAddress = mThisView.findViewById(R.id.textLotAddress);


        layoutAuthorOtherClass = mThisView.findViewById(R.id.layoutAuthorOtherClass);
        otherClassRecyclerView = mThisView.findViewById(R.id.otherClassRecyclerView);
        btnShowMoreAuthorAnotherClass = mThisView.findViewById(R.id.btnShowMoreAuthorAnotherClass);


        storeItemRecyclerView = mThisView.findViewById(R.id.storeItemRecyclerView);
        layoutStoreItemContainer = mThisView.findViewById(R.id.layoutStoreItemContainer);

        btnMoreClassList = mThisView.findViewById(R.id.btnMoreClassList);

        // The map address row, the reply-more button and the author profile button all route
        // through this fragment's onClick switch, keyed on view id.
        mThisView.findViewById(R.id.layoutClassAddressInMap).setOnClickListener(this);



        imageViewAuthor = mThisView.findViewById(R.id.imageViewAuthor);
        textViewClassAuthorName = mThisView.findViewById(R.id.textViewClassAuthorName);
        textViewAuthorDesc = mThisView.findViewById(R.id.textViewAuthorDesc);


        dotLineView = mThisView.findViewById(R.id.view_dot_line);

        layoutBannerContainer = mThisView.findViewById(R.id.layoutBannerContainer);


        // 같은 카테고리의 다른 클래스
        layoutSameCategoryClassItem = mThisView.findViewById(R.id.layoutSameCategoryClassItem);
        layoutSameCategoryClass = mThisView.findViewById(R.id.layoutSameCategoryClass);
        textSameCategoryClassTitle = mThisView.findViewById(R.id.textSameCategoryClassTitle);

        layoutBtnShowMoreReply = mThisView.findViewById(R.id.layoutBtnShowMoreReply);
        layoutBtnShowMoreReply.setOnClickListener(this::onClick);

        layoutClassNewTags = mThisView.findViewById(R.id.layoutClassNewTags);
        layoutClassPopTags = mThisView.findViewById(R.id.layoutClassPopTags);

        // 작가 프로필 보기
        mThisView.findViewById(R.id.layoutBtnAuthorProfile).setOnClickListener(this::onClick);

        // The init calls depend on the lookups above. For example, initReplyView sets
        // layoutBtnShowMoreReply visibility and adds tag views to layoutClassPopTags or
        // layoutClassNewTags, so those views must be found first.
        initWebView();
        initGoogleMap();
        initUI();
        initOtherClass();
        initStoreItem();
        initSameCategoryClassList();
        initReplyView();
        setAuthorInfo();
        return mThisView;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Reloads the ticket info page from the snapshot in mClassDetailInfoRes. It does nothing
     * before initWebView has set mWebView, or when there is no snapshot.
     */
    private void loadUrl() {
        if (mWebView == null) {
            return;
        }

        Response.ClassDetailInfoRes detail = mClassDetailInfoRes;
        if (detail == null) {
            return;
        }

        mWebView.loadUrl(detail.classDetailInfo.ticketInfoUrl);
    }

    @Override
    public void onResume() {

        super.onResume();

        // The preference flag is consumed here. A true value triggers one reply refresh and is
        // then reset to false, so later resumes do not refresh again unless the flag is set back
        // to true.
        if ((Boolean) Pref.load(getActivity(), "KEY_BOOL_UPDATE_CLASS_INFO")) {
            requestUpdateReply();
            Pref.save(getActivity(), "KEY_BOOL_UPDATE_CLASS_INFO", false);
        }

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the reply-tab update flag whenever this fragment's view is torn down.
        Pref.save(getActivity(), "KEY_BOOL_UPDATE_CLASS_REPLY_TAB", false);
    }

    /**
     * Requires initReplyView to have built the adapter; without a detail response the adapter
     * stays null and this returns. The loading dialog is dismissed in the callback before the
     * message is checked, so it closes even when msg or msg.obj is null. Only a non-null result
     * replaces replyInfos and is pushed to the adapter.
     */
    private void requestUpdateReply() {

        if (userClassReplyRecyclerView == null) {
            return;
        }

        if (replyRecyclerViewAdapter == null) {
            return;
        }

        Response.ClassDetailInfoRes data = ClassDetailFragment.getClassDetail(false);
        if (data == null) {
            return;
        }

        ClassDetailInfo classDetailInfo = data.classDetailInfo;
        mRequestCommon.showLoadingDlg();
        mRequestCommon.requestFastUpdateReply(classDetailInfo.idx, new Handler() {

            @Override
            public void handleMessage(Message msg) {

                mRequestCommon.dismissLoadingDlg();
                if (msg != null && msg.obj != null) {
                    Response.ClassDetailInfoRes ret = (Response.ClassDetailInfoRes) msg.obj;
                    replyInfos = ret.replyList;
                    replyRecyclerViewAdapter.setReplayInfos(replyInfos);
                }
            }
        });

    }

    /**
     * Builds the reply list and the summary box. The summary has two layouts, chosen by whether
     * satisfaction is set. With it, layoutPopReplyContainer shows satisfaction and interest.
     * Without it, layoutNewReplyContainer shows the box message, interest and an optional coupon
     * line. Tags then go to the flow layout that matches the same choice.
     */
    private void initReplyView() {
        userClassReplyRecyclerView = mThisView
                .findViewById(R.id.userClassReplyRecyclerView);
        Response.ClassDetailInfoRes ret = ClassDetailFragment.getClassDetail(false);
        if (ret == null) {
            return;
        }

        this.replyInfos = ret.replyList;
        // The adapter's helper click forwards the tapped item position to reqUpdateReplyUserFul.
        replyRecyclerViewAdapter = new ClassReplyNewRecyclerViewAdapter(this,replyInfos,true);
        replyRecyclerViewAdapter.setHeplerClickListener(new RecyclerViewItemClickListener() {
            @Override
            public void onItemClick(View view, final int itemPos) {
                reqUpdateReplyUserFul(itemPos);
            }
        });
        // A one-column grid lays items out like a vertical list.
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        userClassReplyRecyclerView.setLayoutManager(layoutManager);
        userClassReplyRecyclerView.setAdapter(replyRecyclerViewAdapter);

        Response.ClassDetailInfoRes detail = ClassDetailFragment.getClassDetail(false);
        if (detail == null) {
            return;
        }


        ReplySummaryInfo replySummaryInfo = detail.replySummaryInfo;
        if (replySummaryInfo == null) {
            return;
        }

        // A null replyList counts as zero. Two or more replies make the show-more button visible.
        // For example, 3 replies show it, while 1 reply hides it and lets the author-reply block
        // further down run.
        int replyInfoLen = replyInfos != null ? replyInfos.length : 0;
        if (replyInfoLen >= 2)
            layoutBtnShowMoreReply.setVisibility(View.VISIBLE);
        else
            layoutBtnShowMoreReply.setVisibility(View.GONE);

        String satisficationRate = replySummaryInfo.satisfaction;

        LinearLayout layoutContainer;

        if (satisficationRate != null) {
            layoutContainer = mThisView.findViewById(R.id.layoutPopReplyContainer);

            final TextView textViewSatisfaction = layoutContainer.findViewById(R.id.textViewSatisfaction);
            final TextView textViewInterest = layoutContainer.findViewById(R.id.textViewInterest);
            final TextView textViewInterestUnit = layoutContainer.findViewById(R.id.textViewInterestUnit);

            textViewSatisfaction.setText(satisficationRate);
            textViewInterest.setText(replySummaryInfo.interest);
            // A null interest unit hides its view rather than leaving it empty.
            if (replySummaryInfo.interestUnit != null)
                textViewInterestUnit.setText(replySummaryInfo.interestUnit);
            else
                textViewInterestUnit.setVisibility(View.GONE);
        } else {
            layoutContainer = mThisView.findViewById(R.id.layoutNewReplyContainer);

            final TextView textBoxMessage = layoutContainer.findViewById(R.id.textBoxMessage);
            final TextView textViewInterest = layoutContainer.findViewById(R.id.textViewInterest);
            final TextView textViewInterestUnit = layoutContainer.findViewById(R.id.textViewInterestUnit);
            final LinearLayout layoutCouponContainer = layoutContainer.findViewById(R.id.layoutCouponContainer);

            if (replySummaryInfo.couponNameDesc != null) {
                // Assumes the coupon container's first child is the TextView that carries the
                // coupon text.
                TextView textCouponNameDesc = (TextView) layoutCouponContainer.getChildAt(0);
                textCouponNameDesc.setText(replySummaryInfo.couponNameDesc);
                layoutCouponContainer.setVisibility(View.VISIBLE);
            } else {
                layoutCouponContainer.setVisibility(View.GONE);
            }

            textBoxMessage.setText(replySummaryInfo.boxMessage);
            textViewInterest.setText(replySummaryInfo.interest);
            if (replySummaryInfo.interestUnit != null) {
                textViewInterestUnit.setText(replySummaryInfo.interestUnit);
            } else {
                textViewInterestUnit.setVisibility(View.GONE);
            }

        }

        // Only the container chosen above is made visible; the other keeps whatever visibility the
        // layout gives it.
        layoutContainer.setVisibility(View.VISIBLE);

        // Runs only with fewer than two replies. When isExistAuthorReply is set, a link to the
        // author's reply list is shown. It opens SingleFragmentActivity with the class idx and
        // author id and logs class_detail_review_tab. Otherwise it is hidden in the satisfaction
        // layout, and layoutOtherReplyNotContainer is shown in the other layout.
        if (replyInfoLen < 2) {

            boolean existReply = false;
            if (replySummaryInfo != null)
                existReply = replySummaryInfo.isExistAuthorReply;

            if (satisficationRate != null) {
                if (existReply == true) {
                    (mThisView.findViewById(R.id.textViewReplyMore1)).setVisibility(View.VISIBLE);
                    (mThisView.findViewById(R.id.textViewReplyMore1)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Reads idx and authorId from the detail captured when initReplyView
                            // ran, not from a fresh lookup at click time.
                            String authorId = detail.classDetailInfo.authorId;
                            int classIdx = detail.classDetailInfo.idx;
                            SingleFragmentActivity.startAuthorReplyMore(getActivity(), classIdx, authorId);
                            Analytics.send(getActivity(), "class_detail_review_tab", "" + classIdx);
                        }
                    });

                } else {
                    (mThisView.findViewById(R.id.textViewReplyMore1)).setVisibility(View.GONE);
                }
            } else {
                if (existReply == true) {
                    layoutContainer.findViewById(R.id.layoutOtherReplyContainer).setVisibility(View.VISIBLE);
                    (mThisView.findViewById(R.id.textViewReplyMore)).setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            String authorId = detail.classDetailInfo.authorId;
                            int classIdx = detail.classDetailInfo.idx;
                            SingleFragmentActivity.startAuthorReplyMore(getActivity(), classIdx, authorId);
                            Analytics.send(getActivity(), "class_detail_review_tab", "" + classIdx);
                        }
                    });
                } else {
                    layoutContainer.findViewById(R.id.layoutOtherReplyNotContainer).setVisibility(View.VISIBLE);
                }
            }
        }

        // Each tag becomes its own TextView. Passing the satisfaction value sends them to the flow
        // layout that matches the summary layout chosen above.
        if (replySummaryInfo.tagList != null) {
            int count = replySummaryInfo.tagList.length;
            for (int i = 0; i < count; i++) {
                addClassCategoryTag(replySummaryInfo.tagList[i], satisficationRate);
            }
        }
    }

    /**
     * Returns without adding anything when the fragment has no activity, since resources come from
     * getActivity(). getDimension gives pixel floats that are truncated to int; for example, at
     * density 2.75 a 4dp resource gives 11 px and an 8dp one gives 22 px.
     */
    private void addClassCategoryTag(String tagData, String satisficationRate) {
        if (getActivity() == null) {
            return;
        }

        TextView textView = new TextView(getActivity());
        textView.setText(tagData);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        int paddingTopBottom = (int) getActivity().getResources().getDimension(R.dimen.value_4dp);
        int paddingLeftRight = (int) getActivity().getResources().getDimension(R.dimen.value_8dp);
        textView.setPadding(paddingLeftRight, paddingTopBottom, paddingLeftRight, paddingTopBottom);
        int margin = (int) getActivity().getResources().getDimension(R.dimen.value_8dp);
        int bottomMargin = (int) getActivity().getResources().getDimension(R.dimen.value_5dp);
        params.leftMargin = margin;
        params.bottomMargin = bottomMargin;
        textView.setLayoutParams(params);

        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
        textView.setBackgroundResource(R.drawable.shape_class_detail_reply_tag);
        textView.setTextColor(Color.parseColor("#6a82ec"));
        if (satisficationRate != null) {
            layoutClassPopTags.addView(textView);
        } else {
            layoutClassNewTags.addView(textView);
        }
    }

    /**
     * Guards the show-more-replies click. It is set true when the click is handled and cleared by
     * dupHandler 500 ms later, so taps within that window are ignored.
     */
    private boolean mbDupClick = false;
    /**
     * Built with the no-argument Handler constructor, so it runs on the looper of the thread that
     * constructs the fragment. Any message it receives just clears mbDupClick.
     */
    private Handler dupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            mbDupClick = false;
        }
    };

    /**
     * The parameter is the adapter item position and indexes replyInfos, so it must fall within
     * the array the adapter was last given. The request carries the reply's class idx as itemIdx,
     * the reply idx, the user id, and item type C.
     */
    private void reqUpdateReplyUserFul(final int classIdx) {
        Request.ReqUpdateReplyUsefulType2 reqData = new Request.ReqUpdateReplyUsefulType2();

        reqData.itemIdx = replyInfos[classIdx].classIdx;
        reqData.replyIdx = replyInfos[classIdx].idx;
        reqData.userId = UserInfoManager.getUserId(getActivity());
        reqData.itemType = "C";

        MainActivity.showLoadingDlg();
        new SendRequest().send(ServerList.URL_APP_MAIN, reqData, new Handler() {

            @Override
            public void handleMessage(Message msg) {

                // A result of add marks the reply useful and d unmarks it; any other value leaves
                // isUseful unchanged. The count is always copied from the response, and the whole
                // array is handed back to the adapter to redraw. The loading dialog is dismissed
                // whether or not a response arrived.
                if (msg != null) {
                    Response.ReplyUsefulUpdateRes response = (Response.ReplyUsefulUpdateRes) msg.obj;
                    if (response != null) {
                        if (response.result.equalsIgnoreCase("add")) {
                            replyInfos[classIdx].isUseful = true;
                        } else if (response.result.equalsIgnoreCase("d")) {
                            replyInfos[classIdx].isUseful = false;
                        }

                        replyInfos[classIdx].usefulCount = response.usefulCount;
                        replyRecyclerViewAdapter.setReplayInfos(replyInfos);
                    }
                }
                MainActivity.dismissLoadingDlg();
            }
        });
    }


    /**
     * Registered on the WebView as SssdApps in initWebView. Only methods annotated with
     * JavascriptInterface are callable from page script, so setImageUrl is what the loaded page
     * can reach.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void setImageUrl(String value) {
        }
    }

    /**
     * Set once, when the fragment object is constructed, from getClassDetail(false) at that
     * moment. Several methods instead call getClassDetail(false) again when they run, so the two
     * can differ if the detail held there changes in between.
     */
    private Response.ClassDetailInfoRes mClassDetailInfoRes = ClassDetailFragment.getClassDetail(false);

    /**
     * Configures the WebView and loads it from the snapshot. clearCache(true) also drops
     * disk-cached files. JavaScript, DOM storage, and file and content access are turned on before
     * the bridge is added and the page loaded, so the first load already runs with them.
     */
    private void initWebView() {
        mWebView = mThisView.findViewById(R.id.webView);
        mWebView.clearCache(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setSupportMultipleWindows(false);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setDefaultTextEncodingName("utf-8");
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowContentAccess(true);
        // Mixed content mode, third-party cookie acceptance and enableSlowWholeDocumentDraw exist
        // only from API 21, so they sit behind this check. Older versions get the plugin setting
        // instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callMixedContentMode(webSettings);
        } else {
            webSettings.setPluginState(WebSettings.PluginState.ON);
        }

        mWebView.addJavascriptInterface(new AndroidBridge(), "SssdApps");
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int progress) {

                super.onProgressChanged(view, progress);
            }

            @Override
            public void onReceivedIcon(WebView view, Bitmap icon) {

                super.onReceivedIcon(view, icon);
            }

        });

        if (mClassDetailInfoRes != null) {
            mWebView.loadUrl(mClassDetailInfoRes.classDetailInfo.ticketInfoUrl);
        }
    }

    private void callMixedContentMode(WebSettings webSettings) {

        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        // enableSlowWholeDocumentDraw is static and applies to the whole process rather than to
        // this WebView alone.
        WebView.enableSlowWholeDocumentDraw();
        CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
    }


    /**
     * Hides the section when the list is null or empty. Otherwise it clears the item layout and
     * hosts a CardSectionCurationFragment in a new FrameLayout. That FrameLayout's id is the class
     * idx, so the child transaction's replace targets it. commitAllowingStateLoss lets the commit
     * go through even after the fragment's state has been saved.
     */
    private void initSameCategoryClassList() {
        Response.ClassDetailInfoRes detail = mClassDetailInfoRes;
        if (detail == null) {
            return;
        }

        if (mClassDetailInfoRes == null) {
            layoutSameCategoryClass.setVisibility(View.GONE);
            return;
        }


        if (layoutSameCategoryClass == null) {
            return;
        }

        if (getActivity() == null) {
            return;
        }

        if (mClassDetailInfoRes.sameCategoryClassList == null || mClassDetailInfoRes.sameCategoryClassList.length <= 0) {
            layoutSameCategoryClass.setVisibility(View.GONE);
            return;
        }

        layoutSameCategoryClass.setVisibility(View.VISIBLE);
        layoutSameCategoryClassItem.removeAllViews();

        FrameLayout fl = new FrameLayout(getActivity());
        fl.setId(mClassDetailInfoRes.classDetailInfo.idx);

        layoutSameCategoryClassItem.addView(fl);

        FragmentTransaction ftSameClass = getChildFragmentManager().beginTransaction();
        CardSectionCurationFragment cardSectionCurationFragment = new CardSectionCurationFragment();
        cardSectionCurationFragment.setHideTitle(true);
        cardSectionCurationFragment.setClassList(mClassDetailInfoRes.sameCategoryClassList);
        ftSameClass.replace(fl.getId(), cardSectionCurationFragment);
        ftSameClass.commitAllowingStateLoss();
    }

    private void initGoogleMap() {

        // The map fragment is declared in the layout and found through the child fragment manager.
        // getMapAsync later calls onMapReady, where the marker and the addresses are filled in.
        SupportMapFragment mapFragment = (SupportMapFragment) getChildFragmentManager().findFragmentById(R.id.mapClassDetail1);
        mapFragment.getMapAsync(this);
    }

    LinearLayout layoutBannerContainer;

    /**
     * Shows the banner section only when the class has bannerInfos. Old children are removed first
     * so the container holds a single host FrameLayout. A RecommandClassGroupFragment with zero
     * bottom margin is then placed into it.
     */
    private void initUI() {

        Response.ClassDetailInfoRes detail = mClassDetailInfoRes;
        if (detail == null) {
            return;
        }

        ClassDetailInfo currentClass = detail.classDetailInfo;

        if (currentClass.bannerInfos != null) {

            if (layoutBannerContainer.getChildCount() != 0) {
                layoutBannerContainer.removeAllViews();
            }

            try {
                FrameLayout fl = new FrameLayout(getActivity());
                fl.setId(7500);
                layoutBannerContainer.addView(fl);
                {
                    FragmentTransaction ft = getFragmentManager().beginTransaction();
                    RecommandClassGroupFragment rcg = new RecommandClassGroupFragment();
                    rcg.setBannerInfo(currentClass.bannerInfos);
                    rcg.setBottomMargin(0);
                    ft.replace(fl.getId(), rcg);
                    ft.commitAllowingStateLoss();
                    layoutBannerContainer.setVisibility(View.VISIBLE);
                }
            } catch (Exception e) {
            }
        } else {
            layoutBannerContainer.setVisibility(View.GONE);
        }

    }

    /**
     * Both start at 0, and updateCurriculumDotLine does nothing while either is still 0.
     */
    private int mLastCurriculumnHeight=0;
    private int curriculumRecyclerViewHeight=0;
    /**
     * Sizes the dotted line as the curriculum height minus 23dp, minus the last item height, plus
     * 22dp. For example, at density 2 with heights of 600 px and 100 px: 600 - 46 - 100 + 44 = 498
     * px.
     */
    private void updateCurriculumDotLine() {
        if(curriculumRecyclerViewHeight>0&&mLastCurriculumnHeight>0) {
            int height = curriculumRecyclerViewHeight - DisplayHelper.pxFromDp(getActivity(), 23)
                    - mLastCurriculumnHeight + DisplayHelper.pxFromDp(getActivity(), 22);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) dotLineView.getLayoutParams();
            layoutParams.height = height;
            dotLineView.setLayoutParams(layoutParams);
            dotLineView.updateView();
            dotLineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides the store section when there is no snapshot or the list is null or empty. Otherwise it
     * binds an OtherClassRecyclerViewAdapter with the store items as its third argument and null
     * for the class array, the reverse of what initOtherClass passes.
     */
    private void initStoreItem() {
        Response.ClassDetailInfoRes detail = mClassDetailInfoRes;
        if (detail == null) {
            layoutStoreItemContainer.setVisibility(View.GONE);
            return;
        }

        StoreItemInfo[] storeItemList = detail.storeItemList;
        if (storeItemList == null || storeItemList.length == 0) {
            layoutStoreItemContainer.setVisibility(View.GONE);
            return;
        }

        {
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            storeItemRecyclerView.setLayoutManager(layoutManager);
            OtherClassRecyclerViewAdapter adapter = new OtherClassRecyclerViewAdapter(this, null, storeItemList, false);

            storeItemRecyclerView.setAdapter(adapter);
        }
    }

    /**
     * A null or empty list hides the section, but the adapter and the more button are still set up
     * below.
     */
    private void initOtherClass() {

        final Response.ClassDetailInfoRes detail = mClassDetailInfoRes;
        if (detail == null) {
            return;
        }

        final ClassInfo[] anotherClassInfos = detail.authorAnotherClass;
        int otherClassInfoCnt = anotherClassInfos == null ? 0 : anotherClassInfos.length;
        if (otherClassInfoCnt == 0) {
            layoutAuthorOtherClass.setVisibility(View.GONE);
        }

        {
            RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
            otherClassRecyclerView.setLayoutManager(layoutManager);
            OtherClassRecyclerViewAdapter adapter = new OtherClassRecyclerViewAdapter(this, anotherClassInfos, null, false);

            otherClassRecyclerView.setAdapter(adapter);
        }


        // The more button opens the author detail using the author id from the snapshot captured
        // at the top of this method.
        btnShowMoreAuthorAnotherClass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleFragmentActivity.startAuthorDetail(getActivity(), detail.classDetailInfo.authorId, null);
            }
        });
    }


    /**
     * Uses a fresh getClassDetail result and stores the author id in mAuthorId. It falls back to
     * the default thumbnail resource when the profile URL is null or empty, since
     * TextUtils.isEmpty covers both cases.
     */
    private void setAuthorInfo() {
        Response.ClassDetailInfoRes data = ClassDetailFragment.getClassDetail(false);
        if (data == null) {
            return;
        }

        ClassDetailInfo classDetailInfo = data.classDetailInfo;
        mAuthorId = classDetailInfo.authorId;

        if (TextUtils.isEmpty(classDetailInfo.authorProfileUrl)) {
            int imageResId = Const.getDefaultThumnailRes();
            imageViewAuthor.setImageResource(imageResId);
        } else {
            GlideWrapper.LoadImage(this, classDetailInfo.authorProfileUrl, imageViewAuthor);
        }

        textViewClassAuthorName.setText(classDetailInfo.authorName);
        textViewAuthorDesc.setText(classDetailInfo.authorIntroduction);

        // The premium layout is set visible or gone on each call, so it always reflects the
        // current flag.
        if (classDetailInfo.isPremiumAuthor == true) {
            mThisView.findViewById(R.id.layoutPremiumAuthor).setVisibility(View.VISIBLE);
        } else {
            mThisView.findViewById(R.id.layoutPremiumAuthor).setVisibility(View.GONE);
        }

    }

    /**
     * Keeps the map, and when a snapshot exists, puts one marker at the class coordinates. It then
     * moves the camera there at zoom 17 without animation, disables scroll gestures and zoom
     * controls, and applies the raw map_style resource. The address TextViews are also filled
     * here, so they stay empty until the map is ready.
     */
    @Override
    public void onMapReady(GoogleMap map) {

        googleMap = map;
        if (mClassDetailInfoRes == null) {
            return;
        }
        ClassDetailInfo classDetailInfo = mClassDetailInfoRes.classDetailInfo;

        // Add a marker at the class location and move the map's camera there.
        LatLng location = new LatLng(classDetailInfo.latitude, classDetailInfo.longitude);
        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(location);
        Marker marker = googleMap.addMarker(markerOptions);
        marker.showInfoWindow();


        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(location, 17));
        googleMap.getUiSettings().setScrollGesturesEnabled(false);
        googleMap.getUiSettings().setZoomControlsEnabled(false);

        // Customise the styling of the base map using a JSON object defined
        // in a raw resource file.
        googleMap.setMapStyle(
                MapStyleOptions.loadRawResourceStyle(
                        getActivity(), R.raw.map_style));

        textFullAddress.setText(classDetailInfo.streetAddress + " " + classDetailInfo.detailAddress);
        textLotAddress.setText("지번 : " + classDetailInfo.streetAddress);
    }

    /**
     * Builds a geo URI from the coordinates and an encoded address query. Null address parts
     * become empty, and the two parts are joined without a space. Locale.KOREA keeps a decimal
     * point in %f, which prints six decimals, so 37.5 and 127.0 give geo:37.500000,127.000000
     * before the query. If no app handles the intent, startActivity throws
     * ActivityNotFoundException.
     */
    private void openGoogleMaps() {
        Response.ClassDetailInfoRes detail = mClassDetailInfoRes;
        if (detail == null) {
            return;
        }

        ClassDetailInfo currentClass = detail.classDetailInfo;
        String geoQuery = (currentClass.streetAddress != null ? currentClass.streetAddress : "") + (currentClass.detailAddress != null ? currentClass.detailAddress : "");
        String uri = String.format(Locale.KOREA, "geo:%f,%f?q=%s", currentClass.latitude, currentClass.longitude, Uri.encode(geoQuery));
        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
    }

    /**
     * Resets alpha to 1 and makes the view visible, so the animation starts from a shown state
     * even after an earlier run. Fill-after keeps the view at the animation's last frame once it
     * ends, while its visibility stays VISIBLE.
     */
    private void startAnimationGone(View view) {

        view.setAlpha(1);
        view.setVisibility(View.VISIBLE);
        Animation opercityAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.anim_opercity_gone);
        opercityAnimation.setFillEnabled(true);
        opercityAnimation.setFillAfter(true);
        view.startAnimation(opercityAnimation);
    }

    @Override
    public void onClick(View v) {


        switch (v.getId()) {
            case R.id.layoutClassAddressInMap:
                openGoogleMaps();
                break;
            case R.id.layoutBtnShowMoreReply: {
                // Ignores taps while mbDupClick is set; the delayed message at the end of this
                // case clears the flag after 500 ms.
                if (mbDupClick) {
                    return;
                }
                mbDupClick = true;

                Response.ClassDetailInfoRes ret = ClassDetailFragment.getClassDetail(false);
                if (ret == null) {
                    return;
                }

                String authorId = ret.classDetailInfo.authorId;
                int classIdx = ret.classDetailInfo.idx;
                // Logs the tap with the class idx from the fresh detail. It then opens the reply
                // tab dialog as a child fragment, but only if the snapshot carries class info.
                Analytics.send(getActivity(), "class_detail_review_tab2", "" + classIdx);
                if (mClassDetailInfoRes != null && mClassDetailInfoRes.classDetailInfo != null) {
                    ItemReplyTabFragment.newInstance(classIdx, mClassDetailInfoRes.classDetailInfo.authorId).show(getChildFragmentManager(), null);
                }

                dupHandler.sendEmptyMessageDelayed(0, 500L);
            }
            break;

            case R.id.imageViewHelper:
                // The looked-up view is cast to TextView, so these ids must point at TextViews in
                // the layout.
                startAnimationGone((TextView) mThisView.findViewById(R.id.textViewHelper));
                break;
            case R.id.imageViewNewHelper:
                startAnimationGone((TextView) mThisView.findViewById(R.id.textViewNewHelper));
                break;
            // Opens the author detail with the author id from a fresh getClassDetail call; nothing
            // happens when that call returns null.
            case R.id.layoutBtnAuthorProfile: {
                Response.ClassDetailInfoRes ret = ClassDetailFragment.getClassDetail(false);
                if (ret == null) {
                    return;
                }
                SingleFragmentActivity.startAuthorDetail(getActivity(), ret.classDetailInfo.authorId, null);
            }
            break;
        }
    }


}
