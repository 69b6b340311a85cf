/*
 * Drives a search screen made of a text field with debounced server autocomplete, a horizontal
 * strip of recent keywords kept in SearchRecentKeywordDB, and a popular-keyword list fetched from
 * the server. Each edit stamps a time and posts a delayed message, and inputHandler calls
 * requestAutoComplete only when no newer edit arrived; the response rebuilds the dropdown adapter.
 * Picking a keyword from the dropdown, a recent chip, a popular item or the keyboard search action
 * opens the result screen through SingleFragmentActivity.startSearchResult, and all but the
 * dropdown path first move the keyword to the front of the recent store. The static fields let
 * other code reach the text field, request a recent-list reload on the next onResume, and read the
 * last popular-keyword response. onCreateView must run initView before setListener and
 * setAutoCompleteAdapter, because both use mAutoCompleteTextView.
 */
package com.belvotia.app.sssd.fragments.search;

import android.os.Bundle;
import android.os.Handler;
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

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.adapter.search.RecentSearchedKeywordAdapter;
import com.belvotia.app.sssd.adapter.search.SearchResultAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.fillter.FillterAdapter;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.SearchedData;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.views.SEditText;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.KeyWord;

import java.util.ArrayList;
import java.util.List;

public class SearchDetailFragment extends BaseFragment implements View.OnClickListener {
    private static final String ARG_LETS_TOGETHER = "ARG_LETS_TOGETHER";
    /**
     * The minimum quiet time since the last edit before autocomplete fires, while
     * DELAY_TEXT_RESPONSE is how long each edit's message waits. For example, edits at 0 ms and
     * 100 ms post messages due at 200 and 300; at 200 the gap since lastMil is 100, which is under
     * 160, so nothing is sent, and at 300 the gap is 200, so one request goes out.
     */
    private static final long DELAY_TEXT = 160L;
    private static final long DELAY_TEXT_RESPONSE = 200L;

    /**
     * Static so other classes can reach the field; onDestroy clears it only while it still points
     * at this fragment's view.
     */
    public static AutoCompleteTextView mAutoCompleteTextView;
    /**
     * When set true from outside, the next onResume reloads the recent keywords once and resets
     * the flag.
     */
    public static boolean mbRefresh;
    /**
     * Holds the last popular-keyword response; setPopularKeyword does nothing while it is null.
     */
    public static Response.HotKeyWordRes hotKeyWordRes;


    SearchResultAdapter searchResultAdapter;

    private long keywordMil;
    /**
     * The time of the last completed edit, which inputHandler compares against DELAY_TEXT.
     */
    private long lastMil;

    private RecyclerView mPopRecyclerView;
    private RecyclerView mRecentRecyclerView;
    RelativeLayout layoutRecentLocationsList = null;

    LinearLayout layoutSearchInit;
    RecyclerView listViewRecentSearch;
    FlowLayout layoutPopularSearchKeyword;
    SEditText sEditText;
    TabLayout tabsSearchResult;
    ViewPager viewPagerSearchResult;
    RecentSearchedKeywordAdapter recentKeywordAdapter;

    /**
     * Filled by searchedAction's response and also handed to SearchedData.
     */
    Response.UnifiedSearchRes res;

    /**
     * When true, searchedAction marks the tabs but leaves the pager on its current page.
     */
    boolean isLetsTogether = false;

    /**
     * Keeps the flag in the arguments Bundle, so onCreate can read it back after the fragment is
     * recreated.
     */
    public static SearchDetailFragment newInstance(boolean isLetsTogether) {
        SearchDetailFragment fragment = new SearchDetailFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_LETS_TOGETHER, isLetsTogether);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null)
            isLetsTogether = getArguments().getBoolean(ARG_LETS_TOGETHER);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Drops pending debounce messages, so requestAutoComplete cannot run against a destroyed
        // view.
        inputHandler.removeCallbacksAndMessages(null);
        // Compares identity, so a newer instance that has already put its own view in the static
        // field keeps it.
        if (mThisView != null && mAutoCompleteTextView == mThisView.findViewById(R.id.autoCompleteTextView))
            mAutoCompleteTextView = null;
    }

    @Override
    public void onResume() {
        super.onResume();

        if (mbRefresh) {
            setRecentKeyword();
            mbRefresh = false;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mThisView is kept because most methods look up child views through it.
        mThisView = inflater.inflate(R.layout.fragment_search_detail, container, false);

        initView();
        setListener();
        initHotSearchKeywordLayout();
        setRecentKeyword();
        // An empty list installs an empty dropdown adapter and its item-click listener from the
        // start.
        setAutoCompleteAdapter(null);

        return mThisView;
    }

    /**
     * The popular list scrolls vertically and the recent list horizontally.
     */
    private void initView() {
        mAutoCompleteTextView = mThisView.findViewById(R.id.autoCompleteTextView);
        mPopRecyclerView = mThisView.findViewById(R.id.recyclerViewPopular);
        mRecentRecyclerView = mThisView.findViewById(R.id.recyclerRecent);
        mPopRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getContext());
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecentRecyclerView.setLayoutManager(linearLayoutManager);
    }

    private FillterAdapter adapter;
    private List<String> mWordList;

    /**
     * Builds a new FillterAdapter on every call from the given words and the current text. The
     * click handler looks the keyword up by position in mWordList, fills the field, puts the
     * cursor at the end and opens the result screen. Any exception while doing this is caught and
     * ignored.
     */
    private void setAutoCompleteAdapter(List<String> keywordList) {
        if (keywordList == null)
            keywordList = new ArrayList<>();

        // A detached fragment has no activity to build the adapter with, so the list is left as
        // is.
        if (getActivity() == null)
            return;

        try {
            mWordList = keywordList;
            adapter = new FillterAdapter(getActivity(), mWordList, mAutoCompleteTextView.getText().toString());
            mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long l) {
                    String keyword = mWordList.get(position);

                    mAutoCompleteTextView.setText(keyword);
                    mAutoCompleteTextView.setSelection(keyword.length());

                    SingleFragmentActivity.startSearchResult(getContext(), keyword);
                }
            });
            mAutoCompleteTextView.setAdapter(adapter);

            adapter.notifyDataSetChanged();
        } catch (Exception e) {

        }
    }

    private ArrayList<String> mKeywordList;
    private View mThisView;
    private RecentSearchedKeywordAdapter mRecentSearchedKeywordAdapter;
    /**
     * Set when a recent chip is tapped, so the text change that setText causes does not start an
     * autocomplete request; inputHandler resets it on the next message that passes the quiet-time
     * check.
     */
    private boolean mbHashTagClick = false;
    // Requests autocomplete only once typing has paused
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each keystroke posts its own message and none are removed, so this check lets only
            // the message from the last edit in a burst get through.
            if (System.currentTimeMillis() - lastMil >= DELAY_TEXT) {
                if (mbHashTagClick == false)
                    requestAutoComplete();

                mbHashTagClick = false;
            }
        }
    };

    /**
     * Sends the field's current text. A null response object is ignored, and a response with no
     * keywords resets the dropdown to an empty list.
     */
    private void requestAutoComplete() {
        Request.ReqAutoCompleteKeyWord req = new Request.ReqAutoCompleteKeyWord();
        req.keyWord = mAutoCompleteTextView.getText().toString();

        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler() {
            public void handleMessage(Message msg) {
                Response.AutoCompleteKeywordRes res = (Response.AutoCompleteKeywordRes) msg.obj;

                if (res != null) {
                    if (res.keyWords != null && res.keyWords.size() > 0)
                        setAutoCompleteAdapter(res.keyWords);
                    else
                        setAutoCompleteAdapter(null);
                }
            }
        });
    }

    /**
     * Reads the stored keywords and hides the whole recent section when there are none. The
     * adapter is created once and then updated, while the completion listener is set again on
     * every call. The listener receives an action string in param1 and the keyword in param2.
     */
    private void setRecentKeyword() {
        mKeywordList = SearchRecentKeywordDB.getRecentKeyword();
        if (mKeywordList.size() == 0) {
            mThisView.findViewById(R.id.layoutRecentContainer).setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutRecentContainer).setVisibility(View.VISIBLE);

            if (mRecentSearchedKeywordAdapter == null) {
                mRecentSearchedKeywordAdapter = new RecentSearchedKeywordAdapter(SearchDetailFragment.this, mKeywordList);
                mRecentRecyclerView.setAdapter(mRecentSearchedKeywordAdapter);
            } else {
                mRecentSearchedKeywordAdapter.updateKeywordList(mKeywordList);
            }

            mRecentSearchedKeywordAdapter.setOnCompleteListenerParam(new OnCompleteListenerParam() {
                @Override
                public void onComplete(Object param1, Object param2) {
                    if (param1 != null) {
                        try {
                            // A tapped chip is treated like a new search: it fills the field,
                            // opens the results, moves the keyword to the front and redraws the
                            // strip.
                            if (param1.equals("search")) {
                                // Set before setText, because setText fires the text watcher that
                                // would otherwise queue an autocomplete request.
                                mbHashTagClick = true;

                                String keyword = (String) param2;

                                if (mAutoCompleteTextView != null) {
                                    mAutoCompleteTextView.setText(keyword);
                                    mAutoCompleteTextView.setSelection(keyword.length());
                                }

                                SingleFragmentActivity.startSearchResult(getContext(), keyword);

                                SearchRecentKeywordDB.delete(keyword);    // 최신순으로 정렬하기 위해서 삭제
                                SearchRecentKeywordDB.insert(keyword);  // 갱신
                                setRecentKeyword();
                            } else if (param1.equals("delete")) {
                                SearchRecentKeywordDB.delete((String) param2);

                                setRecentKeyword();
                            }
                        } catch (Exception e) {

                        }

                    }
                }
            });
        }
    }

    /**
     * Wires the buttons to onClick and the text field to three handlers. onTextChanged shows the
     * clear button only while the field has text, and afterTextChanged stamps lastMil and queues
     * the debounce message.
     */
    private void setListener() {
        mThisView.findViewById(R.id.btnBack).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.textViewRecentAllDelete).setOnClickListener(this::onClick);
        mThisView.findViewById(R.id.btnSearchClear).setOnClickListener(this::onClick);
        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                keywordMil = System.currentTimeMillis();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (mAutoCompleteTextView.getText().toString().isEmpty())
                    mThisView.findViewById(R.id.btnSearchClear).setVisibility(View.GONE);
                else
                    mThisView.findViewById(R.id.btnSearchClear).setVisibility(View.VISIBLE);
            }

            @Override
            public void afterTextChanged(Editable s) {
                lastMil = System.currentTimeMillis();

                inputHandler.sendEmptyMessageDelayed(0, DELAY_TEXT_RESPONSE);
            }
        });

        // onCreateView calls setAutoCompleteAdapter after this method, and the listener installed
        // there replaces this empty one.
        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

            }
        });

        mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Other editor actions return false so the default handling still runs.
                if (actionId != EditorInfo.IME_ACTION_SEARCH)
                    return false;

                try {
                    KeyboardUtils.hideKeyboard(getActivity());
                } catch (Exception e) {

                }

                String keyword = mAutoCompleteTextView.getText().toString();
                // An empty field shows a toast and consumes the action without searching.
                if (keyword == null || keyword.isEmpty()) {
                    Toast.makeText(mActivity, "검색어를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                    return true;
                }

                // The text is moved to the front of the recent store and the strip is redrawn
                // before the result screen opens.
                SearchRecentKeywordDB.delete(mAutoCompleteTextView.getText().toString());    // 최신순으로 정렬하기 위해서 삭제
                SearchRecentKeywordDB.insert(mAutoCompleteTextView.getText().toString());  // 갱신
                setRecentKeyword();

                SingleFragmentActivity.startSearchResult(getContext(), mAutoCompleteTextView.getText().toString());

                return true;
            }
        });
    }

    /**
     * Sends a total-search request with item type "C" and the user id, behind a loading dialog.
     * The response is stored, every tab's indicator shows whether its list is non-null, and the
     * pager moves to the chosen tab unless isLetsTogether is set.
     */
    private void searchedAction(String keyword) {
        showLoadingDlg();

        Request.ReqTotalSearch reqTotalSearch = new Request.ReqTotalSearch();
        reqTotalSearch.itemType = "C";
        reqTotalSearch.userId = UserInfoManager.getUserId(getActivity());

        showLoadingDlg();

        new SendRequest().send(ServerList.URL_APP_MAIN, reqTotalSearch, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                dismissLoadingDlg();

                int tabClickPosition = 0;
                if (msg.obj != null) {
                    res = (Response.UnifiedSearchRes) msg.obj;
                    SearchedData.setUnifiedSearchRes(res);

                    viewPagerSearchResult.setVisibility(View.VISIBLE);

                    // Walking down from the last tab means the lowest index with a non-null list
                    // wins. For example, if classList is null and both other lists exist, i = 2
                    // sets 2 and then i = 1 sets 1, so tab 1 is chosen; if all three are null, tab
                    // 0 is used.
                    for (int i = tabsSearchResult.getTabCount() - 1; i >= 0; i--) {
                        View view = tabsSearchResult.getTabAt(i).getCustomView().findViewById(R.id.searchExistIndicator);

                        if (i == 0) {
                            view.setVisibility(Util.getVisibility(res.classList != null));
                            if (res.classList != null) tabClickPosition = 0;
                        } else if (i == 1) {
                            view.setVisibility(Util.getVisibility(res.authorList != null));
                            if (res.authorList != null) tabClickPosition = 1;
                        } else if (i == 2) {
                            view.setVisibility(Util.getVisibility(res.workshopList != null));
                            if (res.workshopList != null) tabClickPosition = 2;
                        }
                    }

                    if (!isLetsTogether) {
                        viewPagerSearchResult.setCurrentItem(tabClickPosition);
                    }

                    // The chosen tab's indicator is hidden, since that tab is the one being shown.
                    tabsSearchResult.getTabAt(tabClickPosition).getCustomView().findViewById(R.id.searchExistIndicator).setVisibility(View.GONE);
                }

                dismissLoadingDlg();

                return false;
            }
        }));
    }

    /**
     * Needs both a stored hot-keyword response and an attached activity. It creates the adapter
     * once and updates it afterward, and it sets the click listener again on every call.
     */
    private void setPopularKeyword(List<KeyWord> keywordList) {
        if (hotKeyWordRes == null)
            return;

        if (getActivity() == null)
            return;

        if (searchResultAdapter == null) {
            searchResultAdapter = new SearchResultAdapter(getActivity(), keywordList);
            mPopRecyclerView.setAdapter(searchResultAdapter);
        } else {
            searchResultAdapter.updateData(keywordList);
        }

        searchResultAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object o) {
                // A tapped item moves to the front of the recent store, fills the field and opens
                // the results.
                String keyword = (String) o;

                if (keyword == null)
                    return;

                SearchRecentKeywordDB.delete(keyword);    // 최신순으로 정렬하기 위해서 삭제
                SearchRecentKeywordDB.insert(keyword);  // 갱신

                mAutoCompleteTextView.setText(keyword);
                mAutoCompleteTextView.setSelection(mAutoCompleteTextView.length());

                setRecentKeyword();

                SingleFragmentActivity.startSearchResult(getContext(), keyword);
            }
        });
    }

    /**
     * Requests popular keywords once, when the view is created, and keeps the response in the
     * static hotKeyWordRes.
     */
    private void initHotSearchKeywordLayout() {
        Request.ReqHotKeyWordType2 reqTotalSearch = new Request.ReqHotKeyWordType2();

        new SendRequest().send(ServerList.URL_APP_MAIN, reqTotalSearch, new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.obj != null) {
                    hotKeyWordRes = (Response.HotKeyWordRes) msg.obj;
                    // Only a result of "s" updates the date label and the list; any other result
                    // leaves the section unchanged.
                    if (hotKeyWordRes.result.equals("s")) {
                        ((TextView) mThisView.findViewById(R.id.textViewKeywordDate)).setText(hotKeyWordRes.standardTimeDesc);
                        setPopularKeyword(hotKeyWordRes.keyWordList);
                    }
                }

                return false;
            }
        }));
    }


    @Override
    public void onClick(View view) {
        // The clear button sets the text to empty, which fires the text watcher, so the clear
        // button hides and an autocomplete request for the empty text is queued.
        switch (view.getId()) {
            case R.id.btnBack:
                goBack();
                break;
            case R.id.btnSearchClear:
                mAutoCompleteTextView.setText("");
                break;
            case R.id.textViewRecentAllDelete:
                SearchRecentKeywordDB.delete();

                // The in-memory list is cleared along with the store before setRecentKeyword
                // reloads it and hides the section.
                mKeywordList.clear();
                setRecentKeyword();
                break;
        }
    }
}
