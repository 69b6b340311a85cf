package com.belvotia.app.sssd.fragments.store;

import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.debug.CustomWebViewClient;
import com.belvotia.app.sssd.dialog.detail.ClassDetailMdPickDialog;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.list.CardSectionCurationRecyclerViewAdapter;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.sssd.views.ScrollInWebView;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.MDPickInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.zoyi.channel.plugin.android.util.ClipboardUtils;

import java.util.ArrayList;

public class StoreItemInfoFragment extends BaseFragment implements View.OnClickListener {
    /**
     * TYPE_ITEM_DETAIL (0) and TYPE_ITEM_NOTICE (1) are the values meant for newInstance, which
     * stores them in type.
     */
    public static int TYPE_ITEM_DETAIL = 0;
    public static int TYPE_ITEM_NOTICE = 1;
    private View mThisView;
    private Bundle mSavedInstanceState;
    private RecyclerView mCommendHomeClass;
    private ScrollInWebView mWebView;
    private String mImageUrl;
    private ImageView imageViewAuthor;
    private TextView textViewAuthorName;
    private TextView textViewAuthorDesc;
    private TextView textViewIsUseful;
    private CardSectionCurationRecyclerViewAdapter mHomeClassRecommendAdapter;
    private MapView mMapView;
    private NaverMap mNaverMap;

    private int type;

    private RequestCommon mRequestCommon;

    public static StoreItemInfoFragment newInstance(int type) {
        StoreItemInfoFragment newFragment = new StoreItemInfoFragment();
        // type is only set on the field and is not put into arguments. A fragment recreated by the
        // framework therefore starts with type 0.
        newFragment.type = type;

        return newFragment;
    }

    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.mSavedInstanceState = savedInstanceState;

        // The guard keeps an existing RequestCommon if onCreate runs again on this instance.
        // getActivity() is already attached at this point.
        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(getActivity());
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_store_item_info, container, false);

        initView();
        setListener();
        setWebView();
        // If the cache or its storeItemDetailInfo is null, the view is returned after basic setup
        // only. The load container stays as the layout defines it, and no page is loaded.
        Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);

        if (detailInfo == null || detailInfo.storeItemDetailInfo == null) {
            return mThisView;
        }

        mThisView.findViewById(R.id.layoutLoadContainer).setVisibility(View.VISIBLE);
        // This runs again from onPageFinished. Each call builds a fresh adapter from the cached
        // array and adds another scroll listener.
        setCommendHomeClass();
        // With no introduce URL, nothing is loaded into the WebView. The seller data and
        // completion callback tied to onPageFinished then do not run from here.
        if (detailInfo.storeItemDetailInfo.introduceUrl != null) {
            mThisView.findViewById(R.id.layoutWebViewContainer).setVisibility(View.VISIBLE);
            mWebView.loadUrl(detailInfo.storeItemDetailInfo.introduceUrl);
        } else {
            mThisView.findViewById(R.id.layoutWebViewContainer).setVisibility(View.GONE);
        }
        initMdPickInfo();
        initLocation();
        return mThisView;
    }

    // Copies the item's address to the clipboard
    private void openGoogleMaps() {
        Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (detailInfo == null)
            return;

        if (detailInfo.storeItemDetailInfo == null)
            return;

        // Any exception from the copy is swallowed, so a failed copy shows nothing.
        try {
            // Street and detail address are joined with no separator, e.g. "12 Main St" + "Apt 3"
            // gives "12 Main StApt 3". The toast only follows when the copy reports true.
            if (ClipboardUtils.copyToClipBoard(detailInfo.storeItemDetailInfo.streetAddress + detailInfo.storeItemDetailInfo.detailAddress)) {
                // The toast is shown only below Android 13 (TIRAMISU). Android 13 and later show
                // their own clipboard confirmation.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.TIRAMISU) {
                    Toast.makeText(getActivity(), "주소가 복사되었습니다.", Toast.LENGTH_SHORT).show();
                }
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onStart() {
        super.onStart();

    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void onSaveInstanceState(@NonNull Bundle outState) {
        super.onSaveInstanceState(outState);

    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();

    }

    private void initMdPickInfo() {
        View container = mThisView.findViewById(R.id.layoutMdPickContainer);

        Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        // The whole MD pick section is hidden when there is no cached detail or it has no
        // mdPickInfo.
        if (detailInfo == null || detailInfo.mdPickInfo == null) {
            container.setVisibility(View.GONE);
            return;
        }

        TextView textViewMdTitle = (TextView) mThisView.findViewById(R.id.textViewMdTitle);
        TextView textViewMdContent = (TextView) mThisView.findViewById(R.id.textViewMdContent);

        MDPickInfo info = detailInfo.mdPickInfo;
        if (info != null) {
            textViewMdTitle.setText(info.title);
            textViewMdContent.setText(info.contents);
        }

        container.setVisibility(View.VISIBLE);

        RoundedImageView imageViewPf = (RoundedImageView) mThisView.findViewById(R.id.imageViewMdpick);

        RelativeLayout layoutImageContainer = (RelativeLayout) mThisView.findViewById(R.id.layoutImageContainer);
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layoutImageContainer.getLayoutParams();
        // The image box is the device width minus 30dp. Its height keeps a 345:370 ratio using
        // integer division, e.g. width 1000px gives 1000*370/345 = 1072px.
        layoutParams.width = DisplayHelper.getDeviceWidth(mActivity) - DisplayHelper.pxFromDp(mActivity, 30);
        layoutParams.height = (layoutParams.width * 370) / 345;

        layoutImageContainer.setLayoutParams(layoutParams);

        GlideWrapper.LoadImage(getActivity(), info.thumbUrl, imageViewPf);

        layoutImageContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The dialog receives the same MDPickInfo that filled the card.
                ClassDetailMdPickDialog dlg = new ClassDetailMdPickDialog(StoreItemInfoFragment.this, info);
                dlg.show();
            }
        });
    }

    /**
     * This listener is static, so it is shared by every instance; the latest call to
     * setOnLoadCompleteListener wins.
     */
    private static OnCompleteListenerParam mOnCompleteListener;

    /**
     * Stores the listener and returns the MD pick container found in the given view. The result is
     * null if that view has no such child.
     */
    public static View setOnLoadCompleteListener(View view, OnCompleteListenerParam pCompleteListener) {
        mOnCompleteListener = pCompleteListener;

        return view.findViewById(R.id.layoutMdPickContainer);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        // Clearing the flag lets the next onPageFinished, after the view is recreated, run the
        // one-time setup again.
        mbFirstLoading = false;
    }

    /**
     * Called only from onPageFinished, so the seller section is filled after the web page has
     * loaded.
     */
    private void setServerData() {
        Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (detailInfo == null)
            return;

        mThisView.findViewById(R.id.layoutBtnAuthorProfile).setVisibility(View.VISIBLE);


        // TextUtils.isEmpty is true for both null and "", and either falls back to the bundled
        // pf_02 image.
        if (TextUtils.isEmpty(detailInfo.storeItemDetailInfo.sellerProfileUrl)) {
            imageViewAuthor.setImageResource(R.mipmap.pf_02);
        } else {
            GlideWrapper.LoadImage(this, detailInfo.storeItemDetailInfo.sellerProfileUrl, imageViewAuthor);
        }

        textViewAuthorName.setText(detailInfo.storeItemDetailInfo.sellerName);
        textViewAuthorDesc.setText(detailInfo.storeItemDetailInfo.sellerIntroduction);

        // The recommendation list scrolls horizontally, in normal (not reversed) order.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
        mCommendHomeClass.setLayoutManager(layoutManager);
    }

    /**
     * Caches the views that setListener, setWebView and setServerData use, so it must run before
     * them.
     */
    private void initView() {
        mWebView = (ScrollInWebView) mThisView.findViewById(R.id.webView);
        imageViewAuthor = (ImageView) mThisView.findViewById(R.id.imageViewAuthor);
        textViewAuthorName = (TextView) mThisView.findViewById(R.id.textViewAuthorName);
        textViewAuthorDesc = (TextView) mThisView.findViewById(R.id.textViewAuthorDesc);

        mCommendHomeClass = (RecyclerView) mThisView.findViewById(R.id.recyclerViewCommendHomeClass);
    }

    private void setListener() {
        // Clicks on the author profile row go to this fragment's onClick.
        mThisView.findViewById(R.id.layoutBtnAuthorProfile).setOnClickListener(this);

        mThisView.findViewById(R.id.layoutDeliveryClickContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleFragmentActivity.startDeliveryChangeInfo(getActivity());
            }
        });

        mThisView.findViewById(R.id.layoutNoticeClickContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                SingleFragmentActivity.startStorePoliceInfo(getActivity());
            }
        });

        mThisView.findViewById(R.id.layoutItemDetailMoreContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Switching the WebView height to WRAP_CONTENT lets it grow to its full content.
                // The "more" button hides itself, and the root is invalidated so it redraws.
                RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) mWebView.getLayoutParams();
                param.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
                view.setVisibility(View.GONE);
                mThisView.findViewById(R.id.layoutRootView).postInvalidate();

                // The analytics send sits in a try so a failure there cannot undo the expansion
                // done above.
                try {
                    Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
                    if (detailInfo == null || detailInfo.storeItemDetailInfo == null) {
                        return;
                    }
                    Bundle params = new Bundle();
                    // The event carries the item's idx, its title and the fixed category "store".
                    params.putString("item_id", String.valueOf(detailInfo.storeItemDetailInfo.idx));
                    params.putString("item_name", detailInfo.storeItemDetailInfo.title);
                    params.putString("item_category", "store");
                    Analytics.send(getContext(), null, params, "item_detail_more_info");
                } catch (Exception e) {
                }
            }
        });

        mThisView.findViewById(R.id.textViewCopy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The copy text view uses the same clipboard routine as onClick's address case.
                openGoogleMaps();
            }
        });

        mThisView.findViewById(R.id.layoutLocationContainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                moveItemMapZoom();
            }
        });
    }

    private void moveItemMapZoom() {
        Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (detailInfo == null)
            return;

        if (detailInfo.storeItemDetailInfo == null)
            return;

        try {
            // Coordinates come straight from the cached detail, and any exception while building
            // the point or starting the map screen is ignored.
            LatLng location = new LatLng(detailInfo.storeItemDetailInfo.latitude, detailInfo.storeItemDetailInfo.longitude);
            SingleFragmentActivity.startMapZoom(getContext(), location);
        } catch (Exception e) {
        }
    }

    private void initLocation() {
        Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);

        // The location row is hidden when there is no street address. Only streetAddress is shown,
        // not detailAddress.
        if (detailInfo == null || detailInfo.storeItemDetailInfo == null || detailInfo.storeItemDetailInfo.streetAddress == null) {
            mThisView.findViewById(R.id.layoutLocationContainer).setVisibility(View.GONE);
            return;
        }

        TextView textViewLocation = (TextView) mThisView.findViewById(R.id.textViewLocation);
        mThisView.findViewById(R.id.layoutLocationContainer).setVisibility(View.VISIBLE);
        textViewLocation.setText(detailInfo.storeItemDetailInfo.streetAddress);
    }

    private void initMapView() {
    }

    /**
     * False until the first onPageFinished and true afterwards until onDestroyView. It guards the
     * one-time setup and gates the visibility callback.
     */
    private boolean mbFirstLoading = false;

    /**
     * Largest measured height of the recommendation list seen while scrolling; it only ever grows.
     */
    private int minHeight = 0;

    /**
     * When the tab becomes visible after the page has loaded, the completion callback is sent
     * again. A delay of 0 queues it instead of calling it inline.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (!isVisibleToUser)
            return;

        if (mbFirstLoading) {
            mDataLoaingHandler.sendEmptyMessageDelayed(0, 0);
        }
    }

    /**
     * The Handler binds to the looper of the thread that constructs the fragment. It hands the
     * WebView and an empty string to the static listener, if one is set.
     */
    private Handler mDataLoaingHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);

            if (mOnCompleteListener != null) {
                mOnCompleteListener.onComplete(mWebView, "");
            }
        }
    };

    private void setCommendHomeClass() {
        if (mCommendHomeClass == null)
            return;

        Response.StoreItemDetailInfoRes res = StoreItemDetailFragment.getStoreItemDetailInfo(false);
        if (res == null)
            return;

        // A null array hides the curation section. When present, the array is passed to a new
        // adapter capped at 10 items.
        if (res.recommandStoreItems != null) {
            mThisView.findViewById(R.id.layoutCurationContainer).setVisibility(View.VISIBLE);
            StoreItemInfo[] storeItemInfos = res.recommandStoreItems;
            mHomeClassRecommendAdapter = new CardSectionCurationRecyclerViewAdapter(this, null, storeItemInfos, false);
            mHomeClassRecommendAdapter.setOnAnalyticsClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object item, Object position) {
                    try {
                        Bundle params = new Bundle();
                        if (res != null && res.storeItemDetailInfo != null) {
                            params.putString("item_id", String.valueOf(res.storeItemDetailInfo.idx));
                        }
                        params.putString("category", "store");
                        // The clicked item is cast to StoreItemInfo. Its idx is logged under
                        // "item_category", while the current item's idx goes under "item_id".
                        StoreItemInfo storeItemInfo = (StoreItemInfo) item;
                        if (storeItemInfo != null)
                            params.putString("item_category", String.valueOf(storeItemInfo.idx));

                        Analytics.send(getContext(), null, params, "item_detail_recommend_item_click");
                    } catch (Exception e) {
                    }
                }
            });
            mHomeClassRecommendAdapter.setOnBookMarkClickListener(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object idx, Object position) {
                    // The bookmark request is sent with the clicked idx and type "S". The result
                    // arrives through onBookmarkChanged.
                    mRequestCommon.requestBookMark(idx, "S", new OnBookmarkChangeListener() {
                        @Override
                        public void onBookmarkChanged(boolean bookmark, String message) {
                            // position arrives as an Object and is parsed from its text, e.g.
                            // Integer 3 gives "3" and then 3. That entry of the shared array is
                            // set to "Y" or "N" and the array is pushed back to the adapter.
                            int pos = Integer.parseInt(position.toString());
                            if (bookmark) {
                                storeItemInfos[pos].bookMarked = "Y";
                            } else {
                                storeItemInfos[pos].bookMarked = "N";
                            }

                            mHomeClassRecommendAdapter.setStoreList(storeItemInfos);
                        }
                    });
                }
            });

            mHomeClassRecommendAdapter.setMaxCount(10);
            mCommendHomeClass.setAdapter(mHomeClassRecommendAdapter);
            mCommendHomeClass.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);

                    // A measured height of 0 is ignored. Otherwise the minimum height only
                    // ratchets up, e.g. 300 then 280 keeps 300, so the list does not shrink when
                    // shorter cards scroll in.
                    int height = recyclerView.getMeasuredHeight();
                    if (height != 0) {
                        if (minHeight < height) {
                            minHeight = height;
                            recyclerView.setMinimumHeight(minHeight);
                        }
                    }
                }
            });
        } else {
            mThisView.findViewById(R.id.layoutCurationContainer).setVisibility(View.GONE);
        }
    }

    private void setWebView() {
        // Clearing the cache and using LOAD_NO_CACHE means each load fetches the page from the
        // network.
        mWebView.clearCache(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript must be on for the page to call the SssdApps bridge.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setSupportMultipleWindows(false);
        mWebSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebSettings.setAllowFileAccess(false);
        mWebSettings.setLoadWithOverviewMode(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setDefaultTextEncodingName("utf-8");
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        mWebSettings.setDomStorageEnabled(true); // local storage 쓰려면 필요
        mWebSettings.setAllowContentAccess(true);

        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebSettings.setUseWideViewPort(true); // wide viewport
        mWebSettings.setLoadWithOverviewMode(true); //  zoomed out fully when it is loaded

        mWebSettings.setDefaultZoom(WebSettings.ZoomDensity.FAR);
        // " SSSD" is appended to the WebView's default user agent for every page request.
        mWebSettings.setUserAgentString(mWebSettings.getUserAgentString() + " SSSD");

        // Lollipop and later get mixed-content, whole-document drawing and third-party cookie
        // settings; older versions only turn plugins on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            callMixedContentMode(mWebSettings);
        } else {
            mWebSettings.setPluginState(WebSettings.PluginState.ON);
        }

        // Script sees this object as window.SssdApps, and only methods marked @JavascriptInterface
        // are callable from it.
        mWebView.addJavascriptInterface(new AndroidBridge(), "SssdApps");

        mWebView.setWebViewClient(new CustomWebViewClient(mWebView) {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("sssd://")) {
                    SchemeParser.parseAndRun(StoreItemInfoFragment.this, Uri.parse(url));
                    return true;
                }
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);

                // Later page loads skip the setup until onDestroyView resets the flag.
                if (mbFirstLoading)
                    return;

                mbFirstLoading = true;
                setServerData();
                setCommendHomeClass();
                initLocation();
                mDataLoaingHandler.sendEmptyMessageDelayed(0, 0);
            }
        });
    }

    /**
     * Bridge methods run on a WebView background thread, not the main thread. setImageUrl
     * therefore only stores the URL and posts a message 50ms later to start the viewer from the
     * handler.
     */
    private class AndroidBridge {
        @JavascriptInterface
        public void setImageUrl(String url) {
            mImageUrl = url;
            imageSelectHandler.sendEmptyMessageDelayed(0, 50);
        }
    }

    private Handler imageSelectHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(@NonNull Message message) {
            // The viewer gets a one-element list starting at index 0. Returning false also lets
            // the Handler's own handleMessage run.
            ArrayList<String> arrImage = new ArrayList<>();
            arrImage.add(mImageUrl);
            SingleFragmentActivity.startImageViewer(getActivity(), arrImage, 0);
            return false;
        }
    });

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private void callMixedContentMode(WebSettings mWebSettings) {
        // Compatibility mode lets a secure page load some insecure subresources.
        mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE); // 웹뷰 혼합 컨텐츠 허용

        ScrollInWebView.enableSlowWholeDocumentDraw();

        CookieManager cookieManager = CookieManager.getInstance();
        // Third-party cookies are accepted for this WebView only.
        cookieManager.setAcceptThirdPartyCookies(mWebView, true);// 서드파티쿠키 허용
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.layoutBtnAuthorProfile) {
            Response.StoreItemDetailInfoRes detailInfo = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if (detailInfo == null)
                return;

            if (detailInfo.storeItemDetailInfo == null)
                return;

            // The author screen is opened with the seller id; a null cached detail stops it early.
            SingleFragmentActivity.startAuthorDetail(getActivity(), detailInfo.storeItemDetailInfo.sellerId, null);
        } else if (id == R.id.layoutClassAddressInMap) {
            // The address-in-map case copies the address the same way as the copy text view.
            openGoogleMaps();
        }
    }
}
