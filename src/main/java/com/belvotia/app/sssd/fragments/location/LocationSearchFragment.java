/*
 * A region picker screen that lets the user search regions by keyword on the server, reuse a
 * recently chosen region, pick from the list in regionSelectRecyclerView, choose the whole-area
 * row, or look up the device's current location. Choices are passed to the OnSerachResultListener
 * the caller set, and most paths then call goBack. Typed text is held back through inputHandler
 * and lastMil before searchAction runs. Picks from search results or the region list are written
 * to the recent-region table through RegionInfoBuilder and can be sent to Analytics. While the
 * view lives, a layout listener sizes a spacer to the soft keyboard, and onDestroyView restores
 * the saved soft input mode and stops location updates.
 */
package com.belvotia.app.sssd.fragments.location;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Rect;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.search.SearchItemSubCategoryAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.SEditText;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.ArrayList;
import java.util.List;

public class LocationSearchFragment extends BaseFragment implements View.OnClickListener {
    // View
    SEditText sEditText;
    /**
     * Shows the edit field's current text when a search comes back with no regions.
     */
    TextView textViewSearchKeyword;

    // recyclerView
    RecyclerView listviewSearchLocation;
    /**
     * Built on the first non-null search response and reused for later searches. It stays null
     * until then, so other code must check it before use.
     */
    LocationSearchAdapter listViewAdapter;

    // recyclerView
    RecyclerView recyclerViewRecent;
    /**
     * Shows the recent regions horizontally. It is fed regionInfoList in initLocationListView and
     * refreshed through updateData after a single delete.
     */
    LocationRecentAdapter mLocationRecentAdapter;

    // list
    List<RegionInfo> regionInfoList= new ArrayList<>();

    // recyclerView 최근검색지역
    View layoutRecentLocations;
    // 검색에러 view
    View layoutNoResult;
    // 현재 위치 찾기
    View layoutCurrentLocation;
    LinearLayout layout_region_select_container;

    private RecyclerView regionSelectRecyclerView;

    /**
     * Set by newInstance. When true, onCreateView shows the whole-location row and wires it to
     * onClick; when false, that row is gone.
     */
    public boolean isMyRegion = true;
    private OnSerachResultListener onSerachResultListener;
    /**
     * The latest region list from the server, which can be null when the response carries none.
     */
    private List<RegionInfo> mRegionInfos;

    // 소프트키보드 모드 디폴트 값을 저장한다.
    private int mSoftKeyboardMode;


    /**
     * A null event name turns off every Analytics.send call in this class. mCategoryName is added
     * as "category" only when it is non-null.
     */
    private String mLogIdEventName = null;
    private String mCategoryName = null;


    public void setOnSerachResultListener(OnSerachResultListener onSerachResultListener) {
        this.onSerachResultListener = onSerachResultListener;
    }

    /**
     * Fields are set directly on the new instance. logIdEventName may be null to skip analytics,
     * and categoryName may be null to leave out the category key.
     */
    public static LocationSearchFragment newInstance(boolean isMyRegion, String logIdEventName, String categoryName) {
        LocationSearchFragment frag = new LocationSearchFragment();
        frag.isMyRegion = isMyRegion;
        frag.mLogIdEventName = logIdEventName;
        frag.mCategoryName = categoryName;
        return frag;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View thisView = inflater.inflate(R.layout.fragment_location_search, container, false);
        // Stored before anything else because searchAction and the keyboard layout listener look
        // up child views through mThisView.
        mThisView = thisView;

        // 현재 소프트키보드 모드를 저장한다.
        mSoftKeyboardMode = getActivity().getWindow().getAttributes().softInputMode;

        // 레이아웃 제한 해제 및 전체화면 플래그를 해제한다.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Clears the no-limits and fullscreen window flags on KitKat and later before the
            // fragment's views are set up.
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }

        ImageView imageViewEmpty = mThisView.findViewById(R.id.imageViewEmpty);
        imageViewEmpty.setBackgroundResource(Const.getEmptyImage());

        textViewSearchKeyword = thisView.findViewById(R.id.textViewSearchKeyword);
        layoutCurrentLocation = thisView.findViewById(R.id.layoutCurrentLocation);
        layoutRecentLocations = thisView.findViewById(R.id.layoutRecentLocations);
        layoutNoResult = thisView.findViewById(R.id.layoutNoResult);
        layout_region_select_container = thisView.findViewById(R.id.layout_region_select_container);


        thisView.findViewById(R.id.btnRecentClear).setOnClickListener(this);
        if(isMyRegion) {
            thisView.findViewById(R.id.layoutWholeLocation).setVisibility(View.VISIBLE);
            thisView.findViewById(R.id.layoutWholeLocation).setOnClickListener(this);
        } else {
            thisView.findViewById(R.id.layoutWholeLocation).setVisibility(View.GONE);
        }
        // The layout manager is set here, before initLocationListView runs
        // setSearchItemSubCategoryAdapter and attaches an adapter to this view.
        regionSelectRecyclerView = thisView.findViewById(R.id.regionSelectRecyclerView);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        regionSelectRecyclerView.setLayoutManager(mLayoutManager);

        // 현재 위치를 기반으로 자신의 위치를 찾는다.
        layoutCurrentLocation.setOnClickListener(this);

        // initEditText runs first so sEditText exists before any click handler set up in
        // initLocationListView calls keyboardHide on it.
        initEditText(thisView);
        initLocationListView(thisView);

        // Needs mThisView, which is assigned at the top of this method.
        setBottomKeyboardListener();
        return thisView;
    }
    /**
     * Loads the recent regions, builds the recent and search lists, attaches the region selector
     * adapter, and sets first visibility from the recent count.
     */
    private void initLocationListView(View thisView) {
        // openDB is called before the read so getAllRecentRegion has an open database.
        RegionInfoBuilder.openDB(requireContext());
        regionInfoList = RegionInfoBuilder.getAllRecentRegion();

        listviewSearchLocation = thisView.findViewById(R.id.listviewSearchLocation);
        recyclerViewRecent = thisView.findViewById(R.id.recyclerViewRecent);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(RecyclerView.HORIZONTAL);
        recyclerViewRecent.setLayoutManager(mLayoutManager);

        // 최근지역검색 adapter
        mLocationRecentAdapter = new LocationRecentAdapter(getActivity(), regionInfoList, true);
        mLocationRecentAdapter.setOnItemClickListener(new OnItemClickListener() {
            // 선택한 지역을 결과로 전달하고 화면을 닫는다.
            @Override
            public void onItemClicked(Object obj) {
                // A recent pick only passes the region on. Unlike the search and list paths, it
                // does not touch the recent table, send analytics or reset the saved index.
                RegionInfo regionInfo = (RegionInfo)obj;
                if(onSerachResultListener != null) {
                    onSerachResultListener.searchResult(regionInfo);
                }
                sEditText.keyboardHide();
                goBack();
            }
        });

        //삭제 클릭 이벤트
        mLocationRecentAdapter.setOnItemDeleteClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object obj) {
                // Removes the item from the in-memory list and the database, then reloads from the
                // database so the list matches the stored rows.
                RegionInfo regionInfo = (RegionInfo)obj;

                // 최근검색지역 삭제
                regionInfoList.remove(regionInfo);
                RegionInfoBuilder.openDB(requireContext());
                RegionInfoBuilder.deleteRegion(regionInfo);

                if(regionInfoList != null && regionInfoList.size() != 0) {
                    // DataSet 초기화
                    regionInfoList.clear();
                    regionInfoList = new ArrayList<>();
                }

                // 삭제 후 DB의 최신 데이터로 다시 갱신한다.
                regionInfoList = RegionInfoBuilder.getAllRecentRegion();

                // The adapter receives the reloaded list, so it no longer holds the list that was
                // cleared above.
                mLocationRecentAdapter.updateData(regionInfoList);
                // A null or empty reload hides both the recent header and its list; otherwise both
                // are shown.
                if(regionInfoList == null || regionInfoList.size() == 0) {
                    layoutRecentLocations.setVisibility(View.GONE);
                    recyclerViewRecent.setVisibility(View.GONE);
                } else {
                    layoutRecentLocations.setVisibility(View.VISIBLE);
                    recyclerViewRecent.setVisibility(View.VISIBLE);
                }
            }
        });
        recyclerViewRecent.setAdapter(mLocationRecentAdapter);


        // 검색 결과 목록
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        listviewSearchLocation.setLayoutManager(manager);



        // recycler 하위 첫화면 구성
        setSearchItemSubCategoryAdapter();



        // 노출 디폴트 설정
        int nRecentDataCount = 0;
        // A null list counts as zero recents, which hides the recent header, the recent list and
        // the search results list.
        if(regionInfoList != null) {
            nRecentDataCount = regionInfoList.size();
        }
        layoutRecentLocations.setVisibility(Util.getVisibility(nRecentDataCount > 0));
        recyclerViewRecent.setVisibility(Util.getVisibility(nRecentDataCount > 0));
        listviewSearchLocation.setVisibility(Util.getVisibility(nRecentDataCount > 0));
    }

    /**
     * Attaches a SearchItemSubCategoryAdapter to regionSelectRecyclerView, starting at category 0.
     * A click that yields a RegionInfo is passed on, recorded as recent, logged and closes the
     * screen.
     */
    private void setSearchItemSubCategoryAdapter() {
        SearchItemSubCategoryAdapter subCategoryAdapter = new SearchItemSubCategoryAdapter(this, 4);
        regionSelectRecyclerView.setAdapter(subCategoryAdapter);
        subCategoryAdapter.setCategory(0);
        subCategoryAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object obj) {
                // The getClass comparison is exact, so a null object or any subclass of RegionInfo
                // is ignored and the screen stays open.
                if(obj == null || RegionInfo.class.equals(obj.getClass()) == false) {
                    return;
                }
                if(onSerachResultListener != null) {
                    onSerachResultListener.searchResult((RegionInfo) obj);
                }

                //최근 선택 지역 테이블에 추가
                RegionInfo regionInfo = (RegionInfo)obj;
                // The region is deleted from the recent table and then inserted again, the same
                // pair of calls the search result click makes.
                RegionInfoBuilder.deleteRegion(regionInfo);
                RegionInfoBuilder.insertRecentDB(regionInfo);

                // 애널리틱스 전송
                try {
                    // action is "click" here, while search picks send "search". region is the
                    // compact name RegionInfoBuilder builds for the region.
                    if (mLogIdEventName != null) {
                        Bundle logData = new Bundle();
                        if (mCategoryName != null) {
                            logData.putString("category", mCategoryName);
                        }
                        logData.putString("filter", "region");
                        logData.putString("action", "click");
                        logData.putString("region", RegionInfoBuilder.getRegionCompactName(regionInfo));
                        Analytics.send(getContext(), null, logData, mLogIdEventName);
                    }
                } catch (Exception e) {
                    // Error 가 올 경우 무시
                }

                //지역 선택 카테고리 index 초기값으로 설정
                Pref.save(requireContext(), "KEY_INTEREST_REGION_INDEX", 0);

                goBack();
            }
        });
    }

    /**
     * Sends a region search request for searchWord to the main server URL. The callback swaps the
     * screen between the results list and the recent/no-result views. bOpenDlg is true for an
     * explicit search action and false for the typing delay path.
     */
    private void searchAction(final String searchWord, boolean bOpenDlg) {
        if(bOpenDlg) {
            showLoadingDlg();
        }

        Request.ReqSearchRegion request = new Request.ReqSearchRegion();
        request.keyword = searchWord;

        // The Handler is built without a Looper, so it uses the Looper of the calling thread, and
        // the callback runs there.
        new SendRequest().send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                // Called on every response, including the typing delay path where no dialog was
                // opened.
                dismissLoadingDlg();

                Response.SearchRegionRes response = (Response.SearchRegionRes)msg.obj;
                if(response != null) {
                    mRegionInfos = response.searchRegionList;
                    // On the first response the adapter is created with the results and attached.
                    // Every response, first or later, then goes through setSearchData with the
                    // keyword.
                    if(listViewAdapter == null) {
                        listViewAdapter = new LocationSearchAdapter(getContext(), mRegionInfos, true);
                        listviewSearchLocation.setAdapter(listViewAdapter);
                        listViewAdapter.setSearchData(searchWord, mRegionInfos, true);
                    } else {
                        listViewAdapter.setSearchData(searchWord, mRegionInfos, true);
                    }


                    // The click listener is set again on each response. A result click hides the
                    // keyboard and closes the screen after recording and logging the pick.
                    listViewAdapter.setOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClicked(Object obj) {
                            RegionInfo regionInfo = (RegionInfo)obj;
                            if(onSerachResultListener != null) {
                                onSerachResultListener.searchResult(regionInfo);
                            }

                            //최근 선택 지역 테이블에 추가
                            RegionInfoBuilder.deleteRegion(regionInfo);
                            RegionInfoBuilder.insertRecentDB(regionInfo);

                            // 애널리틱스 전송
                            try {
                                if (mLogIdEventName != null) {
                                    Bundle logData = new Bundle();
                                    if (mCategoryName != null) {
                                        logData.putString("category", mCategoryName);
                                    }
                                    logData.putString("filter", "region");
                                    logData.putString("action", "search");
                                    logData.putString("region", RegionInfoBuilder.getRegionCompactName(regionInfo));
                                    Analytics.send(getContext(), null, logData, mLogIdEventName);
                                }
                            } catch (Exception e) {
                                // Error 가 올 경우 무시
                            }
                            //지역 선택 카테고리 index 초기값으로 설정
                            Pref.save(requireContext(), "KEY_INTEREST_REGION_INDEX", 0);

                            sEditText.keyboardHide();
                            goBack();
                        }
                    });


                    // Three outcomes follow: a non-empty list shows only the results; an empty
                    // list or a null list shows the scroll view with the keyword; a null response
                    // (below) shows it too. The recent row appears in each fallback only when
                    // recents exist.
                    if(mRegionInfos != null) {
                        if(mRegionInfos.size() > 0){
                            listviewSearchLocation.setVisibility(View.VISIBLE);

                            listviewSearchLocation.setVisibility(View.VISIBLE);
                            recyclerViewRecent.setVisibility(View.GONE);
                            layoutRecentLocations.setVisibility(View.GONE);

                            mThisView.findViewById(R.id.scrollViewMyPage).setVisibility(View.GONE);

                            listviewSearchLocation.setVisibility(View.VISIBLE);

                        } else {
                            // Copies the edit field's current text, not searchWord, so it reflects
                            // whatever the user has typed by the time the response arrives.
                            textViewSearchKeyword.setText(sEditText.getText().toString());
                            if(regionInfoList != null && regionInfoList.size() > 0) {
                                recyclerViewRecent.setVisibility(View.VISIBLE);
                                layoutRecentLocations.setVisibility(View.VISIBLE);
                            } else {
                                recyclerViewRecent.setVisibility(View.GONE);
                                layoutRecentLocations.setVisibility(View.GONE);
                            }
                            mThisView.findViewById(R.id.scrollViewMyPage).setVisibility(View.VISIBLE);
                            listviewSearchLocation.setVisibility(View.GONE);
                        }
                    } else {

                        // The recent list is made visible here, then set again just below from the
                        // size of regionInfoList.
                        recyclerViewRecent.setVisibility(View.VISIBLE);
                        listviewSearchLocation.setVisibility(View.GONE);

                        // 검색결과 없음
                        textViewSearchKeyword.setText(sEditText.getText().toString());

                        if(regionInfoList != null && regionInfoList.size() > 0) {
                            recyclerViewRecent.setVisibility(View.VISIBLE);
                            layoutRecentLocations.setVisibility(View.VISIBLE);
                        } else {
                            recyclerViewRecent.setVisibility(View.GONE);
                            layoutRecentLocations.setVisibility(View.GONE);
                        }
                        mThisView.findViewById(R.id.scrollViewMyPage).setVisibility(View.VISIBLE);
                        listviewSearchLocation.setVisibility(View.GONE);
                    }
                } else {
                    // A null response object leaves the results list hidden and shows the scroll
                    // view and, if any exist, the recent regions.
                    if(regionInfoList != null && regionInfoList.size() > 0) {
                        recyclerViewRecent.setVisibility(View.VISIBLE);
                        layoutRecentLocations.setVisibility(View.VISIBLE);
                    } else {
                        recyclerViewRecent.setVisibility(View.GONE);
                        layoutRecentLocations.setVisibility(View.GONE);
                    }

                    mThisView.findViewById(R.id.scrollViewMyPage).setVisibility(View.VISIBLE);
                    listviewSearchLocation.setVisibility(View.GONE);
                }
                // Returning false lets the Handler go on to its own handleMessage after this
                // callback.
                return false;
            }
        }));
    }
    /**
     * Time in milliseconds of the last text change. afterTextChanged writes it and inputHandler
     * reads it.
     */
    private long lastMil;

    // 입력이 멈춘 뒤에만 검색하도록 지연 처리한다.
    private Handler inputHandler = new Handler(Looper.getMainLooper()){
        @Override
        public void handleMessage(Message msg) {
            // Each edit posts a message 200 ms later, and only a message that finds at least 160
            // ms since the last edit searches. Example: edits at 0 and 100 ms post messages for
            // 200 and 300 ms. At 200 only 100 ms have passed, so it skips; at 300, 200 ms have
            // passed, so one search runs.
            if(System.currentTimeMillis() - lastMil >= 160){
                searchAction(sEditText.getText().toString(), false);
            }
        }
    };

    /**
     * Wires the search field. An explicit search action searches at once with a loading dialog and
     * logs the keyword; text changes go through the delayed path; cancel closes the screen. The
     * keyboard opens last.
     */
    private void initEditText(View thisView) {
        sEditText = thisView.findViewById(R.id.editTextSearchLocation);
        sEditText.setOnSearchAction(new SEditText.OnSearchAction() {
            @Override
            public void onSearchAction(final String searchWord) {
                searchAction(searchWord, true);

                // 애널리틱스 전송
                try {
                    if (mLogIdEventName != null) {
                        Bundle logData = new Bundle();
                        if (mCategoryName != null) {
                            logData.putString("category", mCategoryName);
                        }
                        logData.putString("filter", "region");
                        logData.putString("action", "search");
                        // For a typed search, the "region" value is the raw keyword, not a region
                        // name.
                        logData.putString("region", searchWord);
                        Analytics.send(getContext(), null, logData, mLogIdEventName);
                    }
                } catch (Exception e) {
                    // Error 가 올 경우 무시
                }
            }
        });
        // 텍스트 변경 이벤트
        sEditText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The timestamp is written before posting so the delayed message can compare
                // against this edit.
                lastMil = System.currentTimeMillis();
                inputHandler.sendEmptyMessageDelayed(0,200);
            }
        });
        sEditText.setOnCancelButtonClickListener(new SEditText.OnCancelButtonClickListener() {
            @Override
            public void onCancelClicked() {
                // Cancel closes the screen without calling the result listener.
                goBack();
            }
        });
        if(sEditText != null) {
            sEditText.keyboardShow();
        }
    }

    @Override
    public void onDestroyView() {
        // The keyboard is hidden before the view goes away so it does not stay open over the
        // previous screen.
        if(sEditText != null) {
            sEditText.keyboardHide();
        }

        // Stops any listener left from sendCurrentPosition so location updates end with this view.
        if (mLocationManager != null && mLocationListener != null) {
            mLocationManager.removeUpdates(mLocationListener);
            mLocationListener = null;
        }

        // 저장해 둔 소프트 키보드 모드로 복원한다.
        getActivity().getWindow().setSoftInputMode(mSoftKeyboardMode);

        // The soft input mode is restored first, then the base class teardown runs.
        super.onDestroyView();
    }

    // 여기서 부터는 소프트keyboard 높이 조정.
    private View mThisView;
    /**
     * -1 means no height has been measured yet; the first layout pass uses it to set the spacer to
     * zero.
     */
    private int mLastHeight = -1;
    private boolean mbKeyboardUp;
    private int mRootHeight = -1;
    private boolean mbInnerFirst;
    /**
     * Adds a global layout listener that measures the visible window height and sizes
     * viewChattingSpaced to the height the keyboard takes away. On API 26 only, it also shifts the
     * DecorView's bottom padding.
     */
    private void setBottomKeyboardListener() {
        // API 26에서는 DecorView의 패딩도 함께 조정한다.
        if(Build.VERSION.SDK_INT==Build.VERSION_CODES.O){
            // One LayoutParams object is made per listener and changed and reapplied on each
            // layout pass.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // Takes the root height once, on the first layout pass.
                    if(mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }
                    //r will be populated with the coordinates of your view that area still visible.
                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);
                    // The visible frame shrinks while the soft keyboard is up, so its height is
                    // what the comparisons below use.
                    int nHeight = r.bottom - r.top;

                    // An unchanged height returns with no changes. mbInnerFirst is cleared on each
                    // change and set on the first unchanged pass after it.
                    if(mLastHeight == nHeight) {
                        // 높이 변화가 없으면 다시 처리하지 않는다.
                        if(mbInnerFirst == true) {
                            return;
                        }
                        mbInnerFirst = true;
                        return;
                    } else {
                        mbInnerFirst = false;
                    }

                    if(mLastHeight == -1) {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, 0);
                    }
                    else if(mLastHeight > nHeight) {
                        mbKeyboardUp = true;
                        // A drop in visible height is taken as the keyboard opening. Example: 1800
                        // px before and 1000 px now gives an 800 px spacer and a bottom padding of
                        // -800.
                        params.height = mLastHeight - nHeight;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -(mLastHeight - nHeight));
                    } else {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                        // Keyboard down on API 26 sets a bottom padding of minus 50dp in pixels
                        // plus the navigation bar height. Example: if 50dp is 150 px and the bar
                        // is 126 px, the padding is -24.
                        getActivity().getWindow().getDecorView().setPadding(0, 0, 0, -DisplayHelper.pxFromDp(getActivity(), 50.0f) + getSoftMenuHeight());
                    }
                    // Saved so the next layout pass compares against this height.
                    mLastHeight = nHeight;
                }
            });
        }else{
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // The same height tracking as the API 26 branch, but only the spacer is resized;
            // DecorView padding is left alone.
            mThisView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    if(mRootHeight == -1) {
                        mRootHeight = mThisView.getHeight();
                    }
                    //r will be populated with the coordinates of your view that area still visible.
                    Rect r = new Rect();
                    mThisView.getWindowVisibleDisplayFrame(r);
                    int nHeight = r.bottom - r.top;

                    if(mLastHeight == nHeight) {
                        // 높이 변화가 없으면 다시 처리하지 않는다.
                        if(mbInnerFirst == true) {
                            return;
                        }
                        mbInnerFirst = true;
                        return;
                    } else {
                        mbInnerFirst = false;
                    }

                    if(mLastHeight == -1) {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                    }
                    else if(mLastHeight > nHeight) {
                        mbKeyboardUp = true;
                        params.height = mLastHeight - nHeight;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                    } else {
                        mbKeyboardUp = false;
                        params.height = 0;
                        mThisView.findViewById(R.id.viewChattingSpaced).setLayoutParams(params);
                    }
                    mLastHeight = nHeight;
                }
            });
        }
    }

    // 하단 소프트키(내비게이션 바)의 높이를 구한다.
    private int getSoftMenuHeight() {
        Resources resources = getResources();
        // getIdentifier returns 0 when the system has no such dimension, so the method then
        // returns 0.
        int id = resources.getIdentifier("navigation_bar_height","dimen", "android");

        if (id > 0) {
            return resources.getDimensionPixelSize(id);
        }
        return 0;
    }

    private LocationManager mLocationManager;
    private LocationListener mLocationListener;

    /**
     * Asks for fine location permission through TedPermission. Once it is granted, the method
     * listens on the GPS, passive and network providers and turns the first fix into a RegionInfo
     * for the result listener.
     */
    private void sendCurrentPosition() {

        PermissionListener permissionlistener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                showLoadingDlg();
                // Geocoder turns the fix's coordinates into an address.
                final Geocoder geocoder = new Geocoder(getActivity());

                final LocationManager lm = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
                final LocationListener locationListener = new LocationListener() {
                    @Override
                    public void onLocationChanged(Location location) {
                        try {
                            // Asks for at most one address. An empty list makes get(0) throw,
                            // which goes to the catch and closes the loading dialog.
                            List<Address> addrs = geocoder.getFromLocation(location.getLatitude(), location.getLongitude(),1);
                            Address addrFirst = addrs.get(0);
                            if(onSerachResultListener != null) {
                                // The RegionInfo holds only the coordinates and the street-level
                                // name from the first address; the listener gets nothing else from
                                // this path.
                                RegionInfo regionInfo = new RegionInfo();
                                regionInfo.latitude = location.getLatitude();
                                regionInfo.longitude = location.getLongitude();

                                regionInfo.emdName = addrFirst.getThoroughfare();

                                onSerachResultListener.searchResult(regionInfo);

                                goBack();
                            }
                        } catch (Exception e) {
                            dismissLoadingDlg();
                            e.printStackTrace();
                        }

                        // Runs after both the success and the failure path, so the listener stops
                        // after the first location it gets.
                        lm.removeUpdates(this);
                    }

                    @Override
                    public void onStatusChanged(String provider, int status, Bundle extras) {
                    }

                    @Override
                    public void onProviderEnabled(String provider) {
                    }

                    @Override
                    public void onProviderDisabled(String provider) {
                        // 위치 설정 화면으로 이동한다.
                        Intent myIntalLocation = new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // Opens the system location settings with a toast asking the user to turn
                        // location on, then closes the loading dialog.
                        startActivity(myIntalLocation);
                        Toast.makeText(getActivity(), "위치 정보 사용을 허용 후 사용해 주세요 ", Toast.LENGTH_LONG).show();
                        dismissLoadingDlg();
                    }
                };

                // Any earlier listener is removed before the new one is stored, so repeated taps
                // keep only one listener registered, and onDestroyView can find it.
                if (mLocationManager != null && mLocationListener != null) {
                    mLocationManager.removeUpdates(mLocationListener);
                }
                mLocationManager = lm;
                mLocationListener = locationListener;
                // A min time and min distance of 0 ask each provider for updates as often as it
                // can give them.
                lm.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, locationListener);
                lm.requestLocationUpdates(LocationManager.PASSIVE_PROVIDER, 0, 0, locationListener);
                lm.requestLocationUpdates(LocationManager.NETWORK_PROVIDER, 0, 0, locationListener);
            }

            @Override
            public void onPermissionDenied(ArrayList<String> deniedPermissions) {
            }
        };

        TedPermission.with(getActivity())
                .setPermissionListener(permissionlistener)
                .setDeniedMessage("거부를 누르시면 현재 위치 주소 가져오기 기능을 사용하실 수 없습니다.\n\n[설정] > [어플리케이션] > [예시앱] > [앱권한] 에서 설정하실 수 있습니다.")
                .setPermissions(android.Manifest.permission.ACCESS_FINE_LOCATION)
                .check();
    }


    @Override
    public void onClick(View v) {
        switch(v.getId()) {
            // 현재 위치를 기반으로 자신의 위치를 찾는다.
            case R.id.layoutCurrentLocation:
                sendCurrentPosition();
                break;
            case R.id.btnRecentClear:
                //최근 지역 삭제
                RegionInfoBuilder.deleteRecentRegion();

                // Clears the in-memory list after the database delete so both match. The shared
                // list is then handed to the search adapter with an empty keyword.
                if(regionInfoList != null && regionInfoList.size() != 0) {
                    // DataSet 초기화
                    regionInfoList.clear();
                }
                if(listViewAdapter != null) {
                    listViewAdapter.setSearchData("", regionInfoList, false);
                }

                // With no recents left, the recent header, the recent list and the search results
                // list are all hidden.
                layoutRecentLocations.setVisibility(View.GONE);
                listviewSearchLocation.setVisibility(View.GONE);

                recyclerViewRecent.setVisibility(View.GONE);
                break;
            case R.id.layoutWholeLocation:
                if(onSerachResultListener != null) {
                    // A null region is what the listener receives for the whole-location choice,
                    // so implementations must accept null.
                    onSerachResultListener.searchResult(null);
                }
                sEditText.keyboardHide();
                goBack();

                break;
        }
    }

    /**
     * Implemented by the caller to receive the chosen region. It gets null when the whole-location
     * row is picked.
     */
    public interface OnSerachResultListener {
        void searchResult(RegionInfo regionInfo);
    }
}
