/*
 * Builds the search landing screen: a category row, recommended keyword chips, curation chips,
 * recent keywords and an auto-complete search box. onCreateView inflates the layout, wires
 * listeners and starts a looping placeholder animation. It then fires the server request whose
 * reply fills the category, keyword and curation sections through the shared
 * mTotalSearchMainInfoRes field. Every edit of the box stamps lastMil and posts a delayed message,
 * and inputHandler requests suggestions only once typing has paused. Each way of picking a keyword
 * (keyboard search, a suggestion, a recommended chip or a recent keyword) ends in
 * SingleFragmentActivity.startSearchResult.
 */
package com.belvotia.app.sssd.fragments.search;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.material.tabs.TabLayout;
import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.ClassHobbyCategoryAdapter;
import com.belvotia.app.sssd.adapter.search.RecentSearchedKeywordAdapter;
import com.belvotia.app.sssd.adapter.search.SearchResultAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.fillter.FillterAdapter;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.FlexboxLayoutUtils;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.views.FilterBaseView;
import com.belvotia.app.sssd.views.SEditText;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.KeyWord;

import java.util.ArrayList;
import java.util.List;

public class SearchMainFragment extends BaseFragment implements View.OnClickListener {

    RecyclerView listViewRecentSearch;
    RelativeLayout layoutRecentLocationsList;
    LinearLayout layoutSearchInit;
    SEditText sEditText;
    TabLayout tabsSearchResult;
    ViewPager viewPagerSearchResult;
    FlowLayout layoutPopularSearchKeyword;

    private static final String ARG_LETS_TOGETHER = "ARG_LETS_TOGETHER";
    private LottieAnimationView mLottieAnimationView;
    private View mThisView;
    private RecyclerView mPopRecyclerView;
    private RecyclerView mRecentRecyclerView;

    /**
     * Static, so the one text box is shared by every instance of this fragment; it is reassigned
     * by each initView call.
     */
    public static AutoCompleteTextView mAutoCompleteTextView;
    private ClassHobbyCategoryAdapter mClassHobbyCategoryAdapter;
    private RecentSearchedKeywordAdapter mRecentSearchedKeywordAdapter;

    private FlexboxLayout mRecSearchContainer;
    private FlexboxLayout mCurationContainer;

    private Response.TotalSearchMainInfoRes mTotalSearchMainInfoRes;
    boolean isLetsTogether = false;

    private ArrayList<String> mKeywordList;

    /**
     * Set from outside this fragment; onResume reloads the recent keywords once when it is true
     * and then clears it, so one set causes one reload.
     */
    public static boolean mbRefresh = false;

    private long lastMil;           // 마지막 입력 시간
    private long keywordMil;
    /**
     * Set when a recent keyword is picked. Its setText call fires the TextWatcher, and this flag
     * makes the resulting debounced message skip the auto-complete request. It is reset only when
     * that message passes the 160 ms check.
     */
    private boolean mbHashTagClick = false;

    /**
     * Runs on the main looper because it touches views. initHotSearchKeywordLayout posts to it 300
     * ms after the main info reply. It dismisses the loading dialog, hides the skeleton and stops
     * and hides the Lottie animation.
     */
    private Handler loadingStopHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(@NonNull Message msg) {
            dismissLoadingDlg();
            mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);
            mThisView.findViewById(R.id.imageViewSkeleton).setVisibility(View.GONE);
            mLottieAnimationView.cancelAnimation();
            mLottieAnimationView.setVisibility(View.GONE);
        }
    };

    private FillterAdapter adapter;
    private List<String> mWordList;

    /**
     * Debounce for auto-complete. Each edit posts a message 200 ms later, but only a message that
     * arrives 160 ms or more after the latest edit sends a request. Example: edits at t=0 and
     * t=100 post messages for t=200 and t=300. At t=200, 200-100=100 is below 160, so nothing is
     * sent. At t=300, 300-100=200 passes, so one request goes out for the final text.
     */
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            if(System.currentTimeMillis() - lastMil >= 160) { // 마지막 입력 후 0.16초 이상 지났으면 자동완성 요청
                if(mbHashTagClick == false) {
                    requestAutoComplete();
                }

                mbHashTagClick = false;
            }
        }
    };

    RecentSearchedKeywordAdapter recentKeywordAdapter;


    /**
     * The flag is passed through the argument bundle rather than a constructor, so it survives
     * fragment re-creation and is read back in onCreate.
     */
    public static SearchMainFragment newInstance(boolean bLetsTogether) {
        SearchMainFragment fragment = new SearchMainFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LETS_TOGETHER, bLetsTogether);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            isLetsTogether = getArguments().getBoolean(ARG_LETS_TOGETHER);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    SearchResultAdapter searchResultAdapter;
    @Override
    public void onResume() {
        super.onResume();
        // Picks up keyword changes made while another screen was in front, such as from the search
        // result screen.
        if(mbRefresh) {
            setRecentKeyword();
            mbRefresh = false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: initView must assign the views before setListener and the loaders use
        // them. setAutoCompleteAdapter runs after setListener, so its item-click listener replaces
        // the empty one set there.
        mThisView = inflater.inflate(R.layout.fragment_search_main_layout, container, false);
        initView();
        setListener();
        initSkeletonView();

        initHotSearchKeywordLayout();

        setRecentKeyword();


        setAutoCompleteAdapter(null);

        return mThisView;
    }

    private void initSkeletonView() {
        // Both the skeleton and the animation are sized to the full device width, and their height
        // keeps a 1125:2721 aspect. Example: width 1080 gives 1080*2721/1125 = 2612 px after
        // integer division.
        NestedScrollView imgView = mThisView.findViewById(R.id.imageViewSkeleton);
        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) imgView.getLayoutParams();

        param.width = DisplayHelper.getDeviceWidth(requireContext());
        param.height = param.width * 2721 / 1125;
        imgView.setLayoutParams(param);

        mLottieAnimationView = mThisView.findViewById(R.id.lottieAnimationView);

        RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams) imgView.getLayoutParams();
        param2.width = DisplayHelper.getDeviceWidth(requireContext());
        param2.height = param2.width * 2721 / 1125;
        mLottieAnimationView.setLayoutParams(param2);

        // Loops at half speed until loadingStopHandler cancels it.
        mLottieAnimationView.loop(true);
        mLottieAnimationView.setSpeed(0.5f);
        mLottieAnimationView.playAnimation();
    }

    private void initView() {
        mAutoCompleteTextView = mThisView.findViewById(R.id.autoCompleteTextView);

        mPopRecyclerView = mThisView.findViewById(R.id.recyclerViewPopular);
        mRecentRecyclerView = mThisView.findViewById(R.id.recyclerRecent);
        // Both lists scroll horizontally: popular categories through the inline manager, recent
        // keywords through the one built below.
        mPopRecyclerView.setLayoutManager(new LinearLayoutManager(this.getContext(), LinearLayoutManager.HORIZONTAL, false));
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this.getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecentRecyclerView.setLayoutManager(linearLayoutManager);
        mRecSearchContainer = mThisView.findViewById(R.id.layoutRecSearchContainer);
        mCurationContainer = mThisView.findViewById(R.id.layoutCurationContainer);

    }

    /**
     * Does nothing until the main info reply has a category list. The first call creates and
     * attaches the adapter; later calls pass the new list to the existing adapter.
     */
    private void setCategoryInfo() {
        if (mTotalSearchMainInfoRes == null)
            return;

        if (mTotalSearchMainInfoRes.classCategoryInfoList == null) {
            return;
        }

        if (mClassHobbyCategoryAdapter == null) {
            mClassHobbyCategoryAdapter = new ClassHobbyCategoryAdapter(this, mTotalSearchMainInfoRes.classCategoryInfoList);
            mPopRecyclerView.setAdapter(mClassHobbyCategoryAdapter);
        }
        else {
            mClassHobbyCategoryAdapter.updateKeywordList(mTotalSearchMainInfoRes.classCategoryInfoList);
        }
    }

    /**
     * The parent section is hidden when there is no reply or no recommended keywords; otherwise it
     * is shown and rebuilt from scratch.
     */
    private void drawRecSearch() {
        if (mTotalSearchMainInfoRes == null || mTotalSearchMainInfoRes.recommandKeywords == null || mTotalSearchMainInfoRes.recommandKeywords.size() == 0) {
            mThisView.findViewById(R.id.layoutRecSearchParentContainer).setVisibility(View.GONE);
            return;
        }
        mThisView.findViewById(R.id.layoutRecSearchParentContainer).setVisibility(View.VISIBLE);

        if (mRecSearchContainer.getChildCount() > 0)
            mRecSearchContainer.removeAllViews();

        // One extra chip because index 0 is a fixed location chip with a pin icon, and index i
        // shows keyword i-1. Example: 3 keywords give 4 chips tagged "0" to "3", and tag "2" shows
        // keywords.get(1).
        int size = mTotalSearchMainInfoRes.recommandKeywords.size() + 1;
        for (int i = 0; i < size; i++) {
            FlexboxLayout layout = FlexboxLayoutUtils.createLeftLayout(getActivity());
            // If createLeftLayout returns null, that index is skipped and no chip is made for it.
            if (layout != null) {

                FlexboxLayout.LayoutParams layoutParams = FlexboxLayoutUtils.getFlexboxLayoutParam();
                FilterBaseView baseView = new FilterBaseView(requireContext());
                baseView.setViewType(1);
                baseView.setLayoutParams(layoutParams);
                // The index is stored as a string tag so the shared click handler can tell the
                // location chip from keyword chips.
                baseView.setTag(i + "");
                if (i == 0) {
                    baseView.setTitle("내주변");
                    baseView.setDrawIcon(R.mipmap.ic_pin_pink);
                }
                else {
                    baseView.setTitle(mTotalSearchMainInfoRes.recommandKeywords.get(i - 1).keyword);

                }

                baseView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        int index = Integer.parseInt(v.getTag().toString());
                        // The location chip switches the MainActivity tab instead of searching,
                        // which assumes the host is MainActivity.
                        if (index == 0) {
                            ((MainActivity)getActivity()).onTabClick(MainActivity.TAB_CLASSREVIEW);
                        }
                        else {
                            String titleStr = ((FilterBaseView) v).getTitle();
                            if (titleStr != null) {
                                // The box is filled and the cursor moved to the end before the
                                // result screen opens, so the keyword stays visible when the user
                                // returns.
                                mAutoCompleteTextView.setText(titleStr);
                                mAutoCompleteTextView.setSelection(titleStr.length());
                                SingleFragmentActivity.startSearchResult(getContext(), titleStr);
                            }
                        }
                    }
                });

                layout.addView(baseView);
                mRecSearchContainer.addView(layout);
            }
        }
    }

    /**
     * Unlike drawRecSearch, an empty or missing list returns without hiding the section, and any
     * chips drawn before are kept.
     */
    private void drawCuration() {
        if (mTotalSearchMainInfoRes == null || mTotalSearchMainInfoRes.recommandCurationList == null || mTotalSearchMainInfoRes.recommandCurationList.size() == 0) {
            return;
        }

        if (mCurationContainer.getChildCount() > 0)
            mCurationContainer.removeAllViews();

        int size = mTotalSearchMainInfoRes.recommandCurationList.size();
        for (int i = 0; i < size; i++) {
            FlexboxLayout layout = FlexboxLayoutUtils.createLeftLayout(getActivity());
            FlexboxLayout.LayoutParams layoutParams = FlexboxLayoutUtils.getFlexboxLayoutParam();
            FilterBaseView baseView = new FilterBaseView(requireContext());
            baseView.setLayoutParams(layoutParams);
            CurationInfo curationInfo = mTotalSearchMainInfoRes.recommandCurationList.get(i);
            baseView.setTitle(curationInfo.title);
            // The whole CurationInfo is attached to the chip so the click handler can read back
            // its idx and itemType.
            baseView.setData(curationInfo);

            baseView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Builds the analytics bundle with category and list_id, adds category2 for a
                    // class or store item and opens the matching curation screen. The event is
                    // sent even if itemType matches neither, in which case the bundle has no
                    // category2.
                    CurationInfo info = (CurationInfo) ((FilterBaseView) v).getData();
                    Bundle uaBundle = new Bundle();
                    uaBundle.putString("category", "curation");
                    uaBundle.putString("list_id", String.valueOf(info.idx));
                    if (StringUtils.isItemTypeClass(info.itemType)) {
                        uaBundle.putString("category2", "class");
                        SingleFragmentActivity.startClassCuration(getContext(), info.idx);
                    }
                    else if (StringUtils.isItemTypeStore(info.itemType)) {
                        uaBundle.putString("category2", "store");
                        SingleFragmentActivity.startStoreCuration(getContext(), info.idx);
                    }

                    Analytics.send(getContext(), null, uaBundle, "search_list_click");
                }
            });

            layout.addView(baseView);
            mCurationContainer.addView(layout);
        }
    }

    /**
     * A null list becomes an empty one, which clears any suggestions shown. Nothing happens once
     * the fragment has no activity. A new FillterAdapter is built on every call, using the current
     * box text, and any exception during setup is swallowed.
     */
    private void setAutoCompleteAdapter(List<String> wordList) {
        if (wordList == null)
            wordList = new ArrayList<>();

        if (getActivity() == null)
            return;

        try {
            this.mWordList = wordList;

            adapter = new FillterAdapter(getActivity(),
                    this.mWordList, mAutoCompleteTextView.getText().toString());

            mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                    // The position is read from mWordList, the same list the adapter was built
                    // from, so the clicked row maps to the matching word.
                    String value = mWordList.get(i);
                    mAutoCompleteTextView.setText(value);
                    mAutoCompleteTextView.setSelection(value.length());

                    SingleFragmentActivity.startSearchResult(getContext(), value);
                }
            });
            mAutoCompleteTextView.setAdapter(adapter);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
        }
    }

    /**
     * Sends whatever the box holds, including an empty string after a clear. A null reply changes
     * nothing, and an empty or missing keyword list clears the suggestions.
     */
    private void requestAutoComplete() {
        Request.ReqAutoCompleteKeyWord request = new Request.ReqAutoCompleteKeyWord();
        request.keyWord = mAutoCompleteTextView.getText().toString();

        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, request, new Handler() {
            @Override
            public void handleMessage(@NonNull Message msg) {
                Response.AutoCompleteKeywordRes response = (Response.AutoCompleteKeywordRes) msg.obj;
                if (response != null) {
                    if (response.keyWords != null && response.keyWords.size() > 0) {
                        setAutoCompleteAdapter(response.keyWords);
                    }
                    else {
                        setAutoCompleteAdapter(null);
                    }
                }
            }
        });
    }

    /**
     * Reads the stored keywords on each call. An empty list hides the whole recent section;
     * otherwise the adapter is created once and updated after that. The callback is registered
     * again on every call.
     */
    private void setRecentKeyword() {
        mKeywordList = SearchRecentKeywordDB.getRecentKeyword();
        if (mKeywordList.size() == 0) {
            mThisView.findViewById(R.id.layoutRecentContainer).setVisibility(View.GONE);
        }
        else {
            mThisView.findViewById(R.id.layoutRecentContainer).setVisibility(View.VISIBLE);
            if (mRecentSearchedKeywordAdapter == null) {
                mRecentSearchedKeywordAdapter = new RecentSearchedKeywordAdapter(this, mKeywordList);
                mRecentRecyclerView.setAdapter(mRecentSearchedKeywordAdapter);
            }
            else {
                mRecentSearchedKeywordAdapter.updateKeywordList(mKeywordList);
            }

            mRecentSearchedKeywordAdapter.setOnCompleteListenerParam(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object o, Object object) {
                    // The adapter reports an action string in o and the keyword in object. Any
                    // other action, or a failing cast, is ignored.
                    if(o == null) {
                        return;
                    }

                    try {
                        if(o.equals("search")) {
                            // Must be set before setText so the debounced message caused by that
                            // text change skips the auto-complete request.
                            mbHashTagClick = true;

                            String keyword = (String) object;
                            if (mAutoCompleteTextView != null) {
                                mAutoCompleteTextView.setText(keyword);
                                mAutoCompleteTextView.setSelection(keyword.length());
                            }
                            SingleFragmentActivity.startSearchResult(getContext(), keyword);
                            // Removing and re-inserting the keyword re-stores it after its
                            // existing entry is deleted. setRecentKeyword then redraws the list
                            // from the store.
                            SearchRecentKeywordDB.delete(keyword);
                            SearchRecentKeywordDB.insert(keyword);
                            setRecentKeyword();

                        }
                        else if(o.equals("delete")) {
                            String keyword = (String) object;
                            SearchRecentKeywordDB.delete(keyword);
                            setRecentKeyword();
                        }
                    } catch (Exception e) {

                    }
                }
            });
        }
    }

    private void setListener() {
        // The three buttons share this fragment's onClick, which switches on the view id.
        mThisView.findViewById(R.id.btnBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewRecentAllDelete).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.btnSearchClear).setOnClickListener(this::onClick);

        mAutoCompleteTextView
                .addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence s, int start, int count,
                                                  int after) {
                        keywordMil = System.currentTimeMillis();  //입력된 시간
                    }

                    @Override
                    public void onTextChanged(CharSequence s, int start, int before, int count) {
                        // The clear button is shown only while the box holds text, and this is
                        // checked on every change, including programmatic setText calls.
                        String keyword = mAutoCompleteTextView.getText().toString();
                        if(keyword.isEmpty()) {
                            mThisView.findViewById(R.id.btnSearchClear).setVisibility(View.GONE);
                        }
                        else {
                            mThisView.findViewById(R.id.btnSearchClear).setVisibility(View.VISIBLE);
                        }
                    }

                    @Override
                    public void afterTextChanged(Editable s) {
                        lastMil = System.currentTimeMillis(); // 바뀐시간을 잼
                        inputHandler.sendEmptyMessageDelayed(0, 200); // 0.2초 후 입력이 멈췄는지 확인
                    }
                });

        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            }
        });

        mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the keyboard search action is handled. Returning false for other actions
                // leaves them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    try {
                        KeyboardUtils.hideKeyboard(getActivity());
                    } catch(Exception e) {
                    }
                    String stringSearch = mAutoCompleteTextView.getText().toString();
                    // Empty input shows a toast and still returns true, so the action is consumed
                    // and no search starts.
                    if (stringSearch == null || stringSearch.isEmpty()) {
                        Toast.makeText(mActivity, "검색어를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                        return true;

                    }

                    // The submitted text is stored as the newest recent keyword, and the list is
                    // redrawn before the result screen opens.
                    SearchRecentKeywordDB.delete(mAutoCompleteTextView.getText().toString());
                    SearchRecentKeywordDB.insert(mAutoCompleteTextView.getText().toString());
                    setRecentKeyword();

                    SingleFragmentActivity.startSearchResult(getContext(), mAutoCompleteTextView.getText().toString());
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Fetches the data for the category, recommended keyword and curation sections in one request.
     */
    private void initHotSearchKeywordLayout() {
        Request.ReqTotalSearchMainInfo request = new Request.ReqTotalSearchMainInfo();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                // Scheduled before the null check, so the placeholder is removed 300 ms after any
                // reply, even one with no data.
                loadingStopHandler.sendEmptyMessageDelayed(0, 300);

                // isAdded guards against drawing after the fragment has left its activity, where
                // the requireContext calls in the draw methods would throw IllegalStateException.
                if (msg.obj != null && isAdded()) {
                    Response.TotalSearchMainInfoRes response = (Response.TotalSearchMainInfoRes) msg.obj;
                    // Stored first because every draw method below reads the field rather than a
                    // parameter.
                    mTotalSearchMainInfoRes = response;
                    setCategoryInfo();
                    setPopularKeyword(mTotalSearchMainInfoRes.recommandKeywords);
                    drawRecSearch();
                    drawCuration();
                }
                return false;
            }
        }));
    }

    private void searchedAction(String keyword) {
        showLoadingDlg();
        Request.ReqTotalSearch request = new Request.ReqTotalSearch();
        request.itemType = "C";
        request.userId = UserInfoManager.getUserId(getActivity());

        showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, request, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(@NonNull Message msg) {
                dismissLoadingDlg();
                Object object = msg.obj;
                dismissLoadingDlg();
                return false;
            }
        }));
    }

    private void setPopularKeyword(List<KeyWord> keywords) {
        if (mTotalSearchMainInfoRes == null || mTotalSearchMainInfoRes.recommandKeywords == null) {
            return;
        }

        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
    }

    @Override
    public void onClick(View view) {
        switch(view.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            // Clears both the store and the in-memory list; setRecentKeyword then reads the empty
            // store and hides the recent section.
            case R.id.textViewRecentAllDelete:
                SearchRecentKeywordDB.delete();
                mKeywordList.clear();
                setRecentKeyword();
                break;

            case R.id.btnSearchClear:
                // Setting empty text fires the TextWatcher, which hides this button and schedules
                // the debounced check that requests suggestions for the empty text.
                mAutoCompleteTextView.setText("");
                break;
        }
    }
}
