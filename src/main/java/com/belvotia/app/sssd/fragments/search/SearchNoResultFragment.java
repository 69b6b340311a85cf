/*
 * Shows the empty-search screen and fills its flow layout with tappable popular keywords.
 * onCreateView inflates the layout and keeps the flow container in a field. setPopularKeyword adds
 * views to that field, so it must run after onCreateView. Tapping a keyword posts a
 * UnifiedSearchEvent carrying that keyword on the shared event bus for a subscriber to handle.
 */
package com.belvotia.app.sssd.fragments.search;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.nex3z.flowlayout.FlowLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.provider.EventBusProvider;
import com.belvotia.lib.network.packet.Response;

public class SearchNoResultFragment extends BaseFragment {

    /**
     * Set only in onCreateView and null until then, so calling setPopularKeyword before the view
     * exists would throw.
     */
    FlowLayout layoutPopularSearchKeyword;


    public SearchNoResultFragment() {
    }

    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_search_no_result, container, false);
        layoutPopularSearchKeyword = view.findViewById(R.id.layoutPopularSearchKeyword_each);
        Response.HotKeyWordRes mHotKeyWordRes = SearchDetailFragment.hotKeyWordRes;
        return view;
    }

    public void setPopularKeyword(String[] mHotKeysWord){
        // A null array returns early and leaves any keyword views from an earlier call in place,
        // while an empty array clears them all.
        if (mHotKeysWord == null) return ;
        // Clearing first makes each call replace the shown keywords rather than append to them;
        // calling with three keywords and then two leaves two views.
        layoutPopularSearchKeyword.removeAllViews();
        for (int i = 0; i < mHotKeysWord.length; i++) {
            // Copied to a final local so the click listener below captures this keyword rather
            // than the loop index.
            final String keyword = mHotKeysWord[i];
            TextView setTextView = new TextView(getActivity());
            setTextView.setText(keyword);
            setTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.subTitleText));
            setTextView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            setTextView.setTextColor(ContextCompat.getColor(getActivity(), R.color.tagTextColor));
            setTextView.setBackground(ContextCompat.getDrawable(getActivity(), R.drawable.shape_btn_normal_gray_border_transparent));
            final int buttonHeight = (int) getActivity().getResources().getDimension(R.dimen.height_category_button);
            // Width wraps the text while height is fixed, so every keyword chip has the same
            // height. The equal right and top margins space the chips apart as the flow layout
            // wraps them onto new rows.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, buttonHeight);
            params.rightMargin = params.topMargin = ((int) getActivity().getResources().getDimension(R.dimen.value_10dp));
            setTextView.setLayoutParams(params);
            setTextView.setGravity(Gravity.CENTER);
            final int paddingRecentSearch = (int)getActivity().getResources().getDimension(R.dimen.value_12dp);
            setTextView.setPadding(paddingRecentSearch,0,paddingRecentSearch,0);

            setTextView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    EventBusProvider.getInstance().post(new UnifiedSearchEvent(keyword));
                }
            });

            layoutPopularSearchKeyword.addView(setTextView);
        }

    }


}
