/*
 * Base page for the search result tabs, holding the hosting SearchResultFragment that each page
 * shares. tabClickListener turns a click on a tab container into a page index for the fragment.
 * When the typed keyword differs from the last searched one, it refreshes tab state first.
 * updateTabCount stores per-tab counts in the fragment and then calls the updateTabView hook;
 * updateTabView, setListener and selected are empty here. getNeighborRegionName resolves the
 * display name of the stored interest region, with a fixed default.
 */
package com.belvotia.app.sssd.fragments.search;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.RegionInfo;

public class SearchBaseView extends FrameLayout {

    protected RelativeLayout[] containerArr;
    private SearchResultFragment searchResultFragment;
    private String lastStr;


    public SearchBaseView(Fragment fragment) {
        super(fragment.getContext());
        // The cast requires the fragment to be a SearchResultFragment. Its text field must already
        // exist at this point, because the keyword is read at once.
        this.searchResultFragment = (SearchResultFragment) fragment;
        this.lastStr = searchResultFragment.mAutoCompleteTextView.getText().toString();
    }

    // Count text shown on a tab
    private String getTabCnt(int cnt) {
        // The two branches cover every int, so values above 99 give " 99+" and all others give the
        // number with a leading space. For example, 150 gives " 99+" and 7 gives " 7".
        if (cnt > 99) {
            return " 99+";
        } else if (cnt <= 99) {
            return " " + cnt;
        }

        return "";
    }

    protected void updateTabCount(int classCnt, int diyCnt, int ticketCnt, int storeCnt, int authorCnt) {

        searchResultFragment.mClassCnt = classCnt;
        searchResultFragment.mDiyCnt = diyCnt;
        searchResultFragment.mTicketCnt = ticketCnt;
        searchResultFragment.mStoreCnt = storeCnt;
        searchResultFragment.mAuthorCnt = authorCnt;

        updateTabView();
    }

    protected void updateTabView() {

    }

    protected View.OnClickListener tabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {

            if(searchResultFragment == null)
                return;

            String edtStr = searchResultFragment.mAutoCompleteTextView.getText().toString();
            // The comparison ignores case, so typing "Clay" after a search for "clay" does not
            // refresh the tabs.
            if (!searchResultFragment.mLastKeyword.equalsIgnoreCase(edtStr)) {
                searchResultFragment.setUpdateTabView();
            }

            // Containers map to page indices 0 to 5. Any other id changes no page but still
            // reaches updateTabView.
            switch (view.getId()) {
                case R.id.layoutTotalContainer:
                    searchResultFragment.addSearchResultView(0);
                    break;

                case R.id.layoutClassContainer:
                    searchResultFragment.addSearchResultView(1);
                    break;

                case R.id.layoutKitContainer:
                    searchResultFragment.addSearchResultView(2);
                    break;

                case R.id.layoutTicketContainer:
                    searchResultFragment.addSearchResultView(3);
                    break;

                case R.id.layoutHandMadeContainer:
                    searchResultFragment.addSearchResultView(4);
                    break;

                case R.id.layoutAuthorContainer:
                    searchResultFragment.addSearchResultView(5);
                    break;
            }

            updateTabView();
        }
    };

    protected void setListener(View view) {

    }

    protected void selected(int selePos) {

    }

    // Compact name of the selected interest region, with a default fallback
    protected String getNeighborRegionName() {

        String strRegion = "마포구";

        RegionInfo[] interestRegion = RegionInfoBuilder.getFavoriteRegionDB(searchResultFragment.getActivity());
        if (interestRegion == null) {
            return strRegion;
        }

        // The stored index picks one favorite. For example, with 3 favorites a stored 5 resets to
        // 0. A negative index throws ArrayIndexOutOfBoundsException, which lands in the catch and
        // returns the default name.
        int position = 0;
        try {
            position = (int) Pref.load(searchResultFragment.getActivity(), "KEY_INTEREST_REGION_INDEX");

            if(interestRegion.length <= position) {
                position = 0;
            }

            strRegion = RegionInfoBuilder.getRegionCompactName(interestRegion[position]);
        } catch (Exception e) {

            strRegion = "마포구";
        }

        return strRegion;
    }
}
