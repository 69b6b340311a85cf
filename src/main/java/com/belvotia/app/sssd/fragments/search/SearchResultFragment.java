/*
 * Shows search results for a keyword across six tabs, with a search box that offers server
 * suggestions as the user types. onCreateView inflates the layout, wires the tabs, the search
 * field and their listeners, then shows tab 0; addSearchResultView builds each tab's result view
 * the first time it is chosen and reuses it afterwards. Typing is debounced through inputHandler
 * before requestAutoComplete fetches suggestions, which setAutoCompleteAdapter installs.
 * Submitting a keyword or picking a suggestion records it through updateDataBase, marks every
 * created tab view for update and asks the total view to search again. mLastKeyword, compared
 * case-insensitively, decides whether a submitted keyword counts as new.
 */
package com.belvotia.app.sssd.fragments.search;

import android.graphics.Color;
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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.fillter.FillterAdapter;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.KeyboardUtils;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

import java.util.ArrayList;
import java.util.List;

public class SearchResultFragment extends BaseFragment implements View.OnClickListener {
    private View mThisView;
    public SearchAutoCompleteTextView mAutoCompleteTextView;
    /**
     * Mirrors the search field's text on every change, and is filled from mKeyword in setTitleBar.
     */
    public TextView mTvEditSearchTemp;
    private LinearLayout mSearchResultContainer;

    /**
     * The keyword given to newInstance; only the total and class result views receive it when they
     * are created.
     */
    private String mKeyword;
    /**
     * Last keyword that was searched or stored. It is compared ignoring case, so "Cake" followed
     * by "cake" is not treated as a new search.
     */
    public String mLastKeyword = "";
    public int mTabIndex = 0;
    /**
     * The result view now shown in mSearchResultContainer; addSearchResultView reassigns it on
     * each tab change.
     */
    public SearchBaseView mSearchSelectView;
    public SearchTotalResultView mSearchTotalResultView;
    public SearchClassResultView mSearchClassResultView;
    public SearchKitResultView mSearchKitResultView;
    public SearchTicketResultView mSearchTicketResultView;
    public SearchHandMadeResultView mSearchHandMadeResultView;
    public SearchAuthorResultView mSearchAuthorResultView;

    public int mClassCnt;
    public int mDiyCnt;
    public int mTicketCnt;
    public int mStoreCnt;
    public int mAuthorCnt;

    private List<String> mWordList;
    private FillterAdapter mFilterAdapter;

    /**
     * selIndex is stored in mTabIndex, but onCreateView still shows tab 0 first. mTabIndex then
     * drives updateTabSelectView and the title colours in updateTabCount.
     */
    public static SearchResultFragment newInstance(String keyword, int selIndex
    ) {
        SearchResultFragment fragment = new SearchResultFragment();
        fragment.mKeyword = keyword;
        fragment.mLastKeyword = keyword;
        fragment.mTabIndex = selIndex;
        return fragment;
    }

    private TabLayout mTabLayout;
    private final int tabSelectedTextColor = Color.parseColor("#252525");
    private final int tabUnselectedTextColor = Color.parseColor("#a8a8a8");

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_search_result_layout, container, false);

        // Any exception from the analytics call is swallowed so that it cannot stop the view from
        // being created.
        try {
            Bundle bundle = new Bundle();
            Analytics.send(getContext(), null, bundle, "search");
        } catch (Exception e) {

        }

        // The order matters. setTitleBar needs mTvEditSearchTemp from initView. setListener and
        // setAutoCompleteAdapter need mAutoCompleteTextView, which setTitleBar assigns.
        // addSearchResultView needs the tabs from initTabConfig.
        initView();
        initTabConfig();
        setTitleBar();
        setListener();
        setAutoCompleteAdapter(new ArrayList<>());
        addSearchResultView(0);
        return mThisView;
    }

    private void initView() {
        mSearchResultContainer = mThisView.findViewById(R.id.layoutSearchResultContainer);
        mTvEditSearchTemp = mThisView.findViewById(R.id.textViewEditSearchTemp);

        LinearLayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        mLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Moving focus to the root view takes it from the search field, whose focus listener then
        // shows layoutTotalTempContainer and hides viewBody.
        mThisView.findViewById(R.id.rootView1).setFocusable(true);
        mThisView.findViewById(R.id.rootView1).setFocusableInTouchMode(true);
        mThisView.findViewById(R.id.rootView1).requestFocus();

        // Only the class view receives onResume; the other tab views are not notified.
        if(mSearchClassResultView != null) {
            mSearchClassResultView.onResume();
        }
    }

    private void initTabConfig() {
        mTabLayout = mThisView.findViewById(R.id.layoutTabContainer);
        // Requires the layout to declare at least six tabs, since getTabAt(i) must be non-null for
        // indexes 0 to 5. Each custom view is inflated without a parent, so its layout params are
        // set here.
        for(int i = 0; i < 6; i++) {
            View view = LayoutInflater.from(getActivity()).inflate(R.layout.tab_search_new, null);
            view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            mTabLayout.getTabAt(i).setCustomView(view);
        }

        updateTabLayout();

        mTabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                try {
                    ((TextView) tab.getCustomView().findViewById(R.id.textViewTitle)).setTextColor(tabSelectedTextColor);
                    RelativeLayout rl = ((RelativeLayout) tab.getCustomView().findViewById(R.id.layoutTextContainer));
                    // The tab's index comes from the string tag that updateTabLayout put on its
                    // text container, e.g. "3" becomes 3.
                    int idx = Integer.parseInt(rl.getTag().toString());
                    mTabIndex = idx;

                    // The tab is already selected at this point, so this select only reaches the
                    // empty onTabReselected.
                    mTabLayout.getTabAt(idx).select();
                    addSearchResultView(idx);
                } catch (Exception e) {
                    LogUtil.LogD("Exception onTabSelected : " + e.toString());
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                try {
                    ((TextView) tab.getCustomView().findViewById(R.id.textViewTitle)).setTextColor(tabUnselectedTextColor);
                } catch (Exception e) {
                    LogUtil.LogD("Exception onTabUnselected : " + e.toString());
                }
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Counts over 99 are capped, e.g. 150 gives " 99+" and 7 gives " 7". The leading space
     * separates the count from the tab title.
     */
    private String getTabCnt(int cnt) {
        if (cnt > 99) {
            return " 99+";
        } else if (cnt <= 99) {
            return " " + cnt;
        }
        return "";
    }

    /**
     * Does nothing before onCreateView has created mTabLayout.
     */
    public void updateTabSelectView() {
        if (mTabLayout != null)
            mTabLayout.getTabAt(mTabIndex).select();
    }

    /**
     * Gives the six tabs their titles without counts, with tab 0 in the selected colour. Each text
     * container is tagged with its index so that click and selection handlers can recover it.
     */
    private void updateTabLayout() {
        for (int i = 0; i < 6; i++) {
            TabLayout.Tab _tab = mTabLayout.getTabAt(i);
            final TextView title = (TextView) _tab.getCustomView().findViewById(R.id.textViewTitle);
            final RelativeLayout lt = (RelativeLayout) _tab.getCustomView().findViewById(R.id.layoutTextContainer);
            title.setTextColor(i == 0 ? tabSelectedTextColor : tabUnselectedTextColor);

            if (i == 0) {
                title.setText("전체 ");
            } else if (i == 1) {
                title.setText("클래스");
            } else if (i == 2) {
                title.setText("DIY키트");
            } else if (i == 3) {
                title.setText("티켓");
            } else if (i == 4) {
                title.setText("스토어");
            } else if (i == 5) {
                title.setText("작가");
            }
            lt.setTag(i + "");
            // A tap on the text container selects the tab and shows its view directly. The select
            // also fires onTabSelected when the tab was not yet selected.
            lt.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int idx = Integer.parseInt(view.getTag().toString());
                    mTabLayout.getTabAt(idx).select();
                    addSearchResultView(idx);
                }
            });
        }
    }

    /**
     * Rewrites every tab title with its count appended, except tab 0, which never shows a count.
     * Colours follow mTabIndex. mTabLayout must already exist, so this can only run after
     * onCreateView.
     */
    public void updateTabCount(int classCnt, int diyCnt, int ticketCnt, int storeCnt, int authorCnt) {
        for (int i = 0; i < 6; i++) {
            TabLayout.Tab _tab = mTabLayout.getTabAt(i);
            final TextView title = (TextView) _tab.getCustomView().findViewById(R.id.textViewTitle);
            title.setTextColor(i == mTabIndex ? tabSelectedTextColor : tabUnselectedTextColor);

            if (i == 0) {
                title.setText("전체 ");
            } else if (i == 1) {
                title.setText("클래스" + getTabCnt(classCnt));
            } else if (i == 2) {
                title.setText("DIY키트" + getTabCnt(diyCnt));
            } else if (i == 3) {
                title.setText("티켓" + getTabCnt(ticketCnt));
            } else if (i == 4) {
                title.setText("스토어" + getTabCnt(storeCnt));
            } else if (i == 5) {
                title.setText("작가" + getTabCnt(authorCnt));
            }
        }
    }

    @Override
    public void onDestroyView() {
        ((SingleFragmentActivity) getActivity()).setOnBackPressedListener(null);
        super.onDestroyView();
    }

    private void setListener() {
        mThisView.findViewById(R.id.layoutBtnBack).setOnClickListener(this);
        mThisView.findViewById(R.id.imageViewMapMarker).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The map is opened only for a logged-in user, and only once the class tab's view
                // has been created.
                if (!Util.isLogin(getActivity()))
                    return;

                if(mSearchClassResultView != null) {
                    mSearchClassResultView.showClassMap();
                }
            }
        });

        mThisView.findViewById(R.id.viewBody).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Hides the keyboard and moves focus to the fragment root, so the search field
                // loses focus and its listener hides viewBody again.
                KeyboardUtils.hideKeyboard(getActivity());
                mThisView.setFocusable(true);
                mThisView.setFocusableInTouchMode(true);
                mThisView.requestFocus();
            }
        });

        mAutoCompleteTextView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!mAutoCompleteTextView.getText().toString().isEmpty()) {
                    mThisView.findViewById(R.id.btnSearchClear).setVisibility(View.VISIBLE);
                } else {
                    mThisView.findViewById(R.id.btnSearchClear).setVisibility(View.GONE);
                }

                try {
                    // Keeps the read-only copy of the keyword in step with the field. Any failure
                    // is ignored.
                    mTvEditSearchTemp.setText(mAutoCompleteTextView.getText().toString());

                } catch (Exception e) {

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Records when this edit happened. The delayed message then lets inputHandler skip
                // the request if another edit followed within 160 ms.
                lastMil = System.currentTimeMillis();
                inputHandler.sendEmptyMessageDelayed(0, 200);
            }
        });

        mThisView.findViewById(R.id.btnSearchClear).setOnClickListener(this);
        mAutoCompleteTextView.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                // While the field is focused, viewBody overlays the results in place of
                // layoutTotalTempContainer, and tapping it drops focus. Losing focus restores the
                // results.
                if (hasFocus) {
                    mThisView.findViewById(R.id.layoutTotalTempContainer).setVisibility(View.GONE);
                    mThisView.findViewById(R.id.viewBody).setVisibility(View.VISIBLE);
                } else {
                    mThisView.findViewById(R.id.layoutTotalTempContainer).setVisibility(View.VISIBLE);
                    mThisView.findViewById(R.id.viewBody).setVisibility(View.GONE);
                }
            }
        });

        mAutoCompleteTextView.setOnKeyPressedListener(new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param, Object param2) {
                // When the field reports the value 4, focus moves to the fragment root, which
                // takes it from the field.
                if (param != null && Integer.parseInt(param.toString()) == 4) {
                    mThisView.setFocusable(true);
                    mThisView.setFocusableInTouchMode(true);
                    mThisView.requestFocus();
                }
            }
        });

        mAutoCompleteTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView searchTextView, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String keyword = searchTextView.getText().toString();
                    // An empty submission shows a toast and returns false, so the editor action is
                    // not consumed.
                    if (keyword == null || keyword.isEmpty()) {
                        Toast.makeText(mActivity, "검색어를 입력해 주세요.", Toast.LENGTH_SHORT).show();
                        return false;
                    }

                    // Tab views are refreshed only when the keyword differs from mLastKeyword,
                    // ignoring case. updateDataBase runs before mLastKeyword changes, so it still
                    // sees the old value and stores the new keyword.
                    if (!mLastKeyword.equalsIgnoreCase(keyword)) {
                        setUpdateTabView();

                        if (mSearchTotalResultView != null) {
                            mSearchTotalResultView.requestTotalSearch(false);
                        }
                    }

                    updateDataBase();
                    mLastKeyword = searchTextView.getText().toString();
                    return true;
                }
                return false;
            }
        });
    }

    private void setTitleBar() {
        mAutoCompleteTextView = (SearchAutoCompleteTextView) mThisView.findViewById(R.id.autoCompleteTextView);
        // The preset keyword fills both the field and its copy. The cursor goes to the end of it,
        // and the clear button is shown because the text is not empty.
        if (mKeyword != null) {
            mAutoCompleteTextView.setText(mKeyword);
            mTvEditSearchTemp.setText(mKeyword);
            mAutoCompleteTextView.setSelection(mKeyword.length());
            mThisView.findViewById(R.id.btnSearchClear).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Skips a keyword equal to mLastKeyword, ignoring case, as well as an empty one. Otherwise it
     * calls delete and then insert on the recent-keyword store and updates mLastKeyword. It also
     * sets SearchDetailFragment's refresh flag and copies the keyword into that fragment's static
     * search field, when that field exists.
     */
    public void updateDataBase() {
        String keyword = mAutoCompleteTextView.getText().toString();
        if (mLastKeyword.equalsIgnoreCase(keyword))
            return;

        if (!keyword.isEmpty()) {
            SearchRecentKeywordDB.delete(keyword);
            SearchRecentKeywordDB.insert(keyword);
            mLastKeyword = keyword;

            SearchDetailFragment.mbRefresh = true;
            if (SearchDetailFragment.mAutoCompleteTextView != null && keyword != null) {
                SearchDetailFragment.mAutoCompleteTextView.setText(keyword);
                SearchDetailFragment.mAutoCompleteTextView.setSelection(keyword.length());
            }
        }
    }

    /**
     * Returns early once the fragment is detached, because the network callback that calls this
     * method can arrive after the view has gone.
     */
    private void setAutoCompleteAdapter(List<String> wordList) {
        if (!isAdded())
            return;

        if (mWordList != null) {
            mWordList.clear();
        } else {
            mWordList = new ArrayList<>();
        }
        // mWordList ends up as the caller's list, the same list given to the adapter, so item
        // positions in the click handler match the suggestions shown.
        mWordList = wordList;

        // The adapter also receives the field's current text at the moment it is built.
        mFilterAdapter = new FillterAdapter(getContext(), mWordList, mAutoCompleteTextView.getText().toString());

        mAutoCompleteTextView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the field's text fires the TextWatcher, which schedules another
                // suggestion request for the chosen keyword. Unlike a submitted search, a picked
                // suggestion refreshes the tab views even when it equals mLastKeyword.
                String autoKeyword = mWordList.get(position);
                mAutoCompleteTextView.setText(autoKeyword);
                mAutoCompleteTextView.setSelection(autoKeyword.length());
                updateDataBase();
                setUpdateTabView();
                if (mSearchTotalResultView != null) {
                    mSearchTotalResultView.requestTotalSearch(false);
                }
            }
        });

        mAutoCompleteTextView.setAdapter(mFilterAdapter);
        mFilterAdapter.notifyDataSetChanged();
    }

    /**
     * Calls setUpdateValue on every tab view created so far. Views not yet built are skipped,
     * since they are created with fresh data when first shown.
     */
    public void setUpdateTabView() {
        if (mSearchTotalResultView != null) mSearchTotalResultView.setUpdateValue();
        if (mSearchClassResultView != null) mSearchClassResultView.setUpdateValue();
        if (mSearchKitResultView != null) mSearchKitResultView.setUpdateValue();
        if (mSearchTicketResultView != null) mSearchTicketResultView.setUpdateValue();
        if (mSearchHandMadeResultView != null) mSearchHandMadeResultView.setUpdateValue();
        if (mSearchAuthorResultView != null) mSearchAuthorResultView.setUpdateValue();
    }

    private void requestAutoComplete() {
        // Nothing is requested for an empty field, e.g. right after the clear button empties it.
        if (mAutoCompleteTextView == null || mAutoCompleteTextView.getText().toString().isEmpty())
            return;

        Request.ReqAutoCompleteKeyWord req = new Request.ReqAutoCompleteKeyWord();

        req.keyWord = mAutoCompleteTextView.getText().toString();


        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, req, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                Response.AutoCompleteKeywordRes res = (Response.AutoCompleteKeywordRes) msg.obj;
                // A null response leaves the current suggestions in place, while a response with
                // no keywords installs an empty list.
                if (res != null) {
                    if (res.keyWords != null && res.keyWords.size() > 0) {
                        setAutoCompleteAdapter(res.keyWords);
                    } else {
                        List<String> list = new ArrayList<>();
                        setAutoCompleteAdapter(list);
                    }
                }
            }
        });
    }

    /**
     * Time, in milliseconds, of the most recent text change; inputHandler compares it against the
     * current time.
     */
    private long lastMil;

    // Debounces typing: only requests suggestions once input has paused
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Each edit posts a message 200 ms later, but only the message whose wait saw no newer
            // edit sends a request. For edits at 0 ms and 100 ms, the first message runs at 200 ms
            // with only 100 ms elapsed and is skipped; the second runs at 300 ms with 200 ms
            // elapsed and requests.
            if (System.currentTimeMillis() - lastMil >= 160)
                requestAutoComplete();
        }
    };

    /**
     * Each tab view is created once and reused, and a reused view gets setRequestData instead of
     * being rebuilt. Tabs 1 to 5 are connected to the shared scroll-up image, and the class view
     * also gets updateView.
     */
    public void addSearchResultView(int index) {
        if (index == 0) {
            if (mSearchTotalResultView == null) {
                mSearchTotalResultView = new SearchTotalResultView(this, mKeyword);
            } else {
                mSearchTotalResultView.setRequestData();
            }
            mSearchSelectView = mSearchTotalResultView;
        } else if (index == 1) {
            if (mSearchClassResultView == null) {
                mSearchClassResultView = new SearchClassResultView(this, mKeyword);
            } else {
                mSearchClassResultView.setRequestData();
            }
            mSearchClassResultView.setScrollLitener((ImageView) mThisView.findViewById(R.id.imageViewScrollUp));
            mSearchSelectView = mSearchClassResultView;
            mSearchClassResultView.updateView();
        } else if (index == 2) {
            if (mSearchKitResultView == null) {
                mSearchKitResultView = new SearchKitResultView(this);
            } else {
                mSearchKitResultView.setRequestData();
            }
            mSearchKitResultView.setScrollLitener((ImageView) mThisView.findViewById(R.id.imageViewScrollUp));
            mSearchSelectView = mSearchKitResultView;
        } else if (index == 3) {
            if (mSearchTicketResultView == null) {
                mSearchTicketResultView = new SearchTicketResultView(this);
            } else {
                mSearchTicketResultView.setRequestData();
            }
            mSearchTicketResultView.setScrollLitener((ImageView) mThisView.findViewById(R.id.imageViewScrollUp));
            mSearchSelectView = mSearchTicketResultView;
        } else if (index == 4) {
            if (mSearchHandMadeResultView == null) {
                mSearchHandMadeResultView = new SearchHandMadeResultView(this);
            } else {
                mSearchHandMadeResultView.setRequestData();
            }
            mSearchHandMadeResultView.setScrollLitener((ImageView) mThisView.findViewById(R.id.imageViewScrollUp));
            mSearchSelectView = mSearchHandMadeResultView;
        } else if (index == 5) {
            if (mSearchAuthorResultView == null) {
                mSearchAuthorResultView = new SearchAuthorResultView(this);
            } else {
                mSearchAuthorResultView.setRequestData();
            }
            mSearchAuthorResultView.setScrollLitener((ImageView) mThisView.findViewById(R.id.imageViewScrollUp));
            mSearchSelectView = mSearchAuthorResultView;
        }

        mSearchSelectView.updateTabView();
        // Selecting a tab that was not already selected fires onTabSelected, which calls this
        // method once more for the same index.
        if (mTabLayout != null) mTabLayout.getTabAt(index).select();
        // The container holds only the chosen tab's view; the previous one is removed before the
        // new one is added.
        if (mSearchResultContainer != null) mSearchResultContainer.removeAllViews();
        mSearchResultContainer.addView(mSearchSelectView);
    }

    public void visibleMoveMap(boolean isShowMapView) {
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.layoutBtnBack:
                goBack();
                break;
            case R.id.btnSearchClear:
                // Emptying the field fires the TextWatcher, which hides the clear button. The
                // debounced request that follows does nothing because the text is empty.
                mAutoCompleteTextView.setText("");
                break;

        }
    }
}
