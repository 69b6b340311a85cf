/*
 * Builds the region list in code: a title row, then one tappable row for each RegionInfoBuilder
 * entry from index 0 to getCtprvnSize() - 1. The tutorial flag is read from the arguments in
 * onCreate, so it survives recreation. The completion listener is held only in a field set through
 * setOnCompleteListener, so a recreated fragment has none until it is set again. A tap stores the
 * region, notifies the listener and leaves the screen unless the tutorial opened it.
 */
package com.belvotia.app.sssd.fragments.interests;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.RegionInfo;

/**
 * 관심 지역 선택. 시/도 목록에서 하나를 고르면 자주 보는 지역으로 저장하고 onCompleteListener 에
 * 알린 뒤 화면을 닫는다 (튜토리얼에서 열린 경우에는 닫지 않고 알리기만 한다).
 */
public class InterestLocationFragment extends BaseFragment {

    private static final String ARG_IS_TUTORIAL = "IS_TUTORIAL";

    /**
     * This stays false when the fragment is created without arguments.
     */
    private boolean mbTutorial = false;
    private OnCompleteListener mOnCompleteListener;

    public static InterestLocationFragment newInstance(boolean isTutorial) {
        InterestLocationFragment fragment = new InterestLocationFragment();
        Bundle args = new Bundle();
        args.putBoolean(ARG_IS_TUTORIAL, isTutorial);
        fragment.setArguments(args);
        return fragment;
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        mOnCompleteListener = onCompleteListener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mbTutorial = getArguments().getBoolean(ARG_IS_TUTORIAL, false);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ScrollView scrollView = new ScrollView(requireContext());
        scrollView.setBackgroundColor(Color.WHITE);
        LinearLayout listLayout = new LinearLayout(requireContext());
        listLayout.setOrientation(LinearLayout.VERTICAL);
        scrollView.addView(listLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = DisplayHelper.pxFromDp(requireContext(), 16);

        TextView titleView = new TextView(requireContext());
        titleView.setText("관심 지역을 선택해 주세요.");
        titleView.setTextColor(Color.parseColor("#252525"));
        titleView.setPadding(padding, padding, padding, padding);
        listLayout.addView(titleView);

        for (int i = 0; i < RegionInfoBuilder.getCtprvnSize(); i++) {
            // Each row's click listener captures its own region from this iteration.
            final RegionInfo regionInfo = RegionInfoBuilder.getStateRegionInfo(i);
            TextView regionView = new TextView(requireContext());
            regionView.setText(regionInfo.ctprvnName);
            regionView.setTextColor(Color.parseColor("#555555"));
            regionView.setPadding(padding, padding, padding, padding);
            regionView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onRegionSelected(regionInfo);
                }
            });
            listLayout.addView(regionView);
        }
        return scrollView;
    }

    private void onRegionSelected(RegionInfo regionInfo) {
        // The region database is opened on every selection, right before the insert.
        RegionInfoBuilder.openDB(requireContext());
        RegionInfoBuilder.insertFavoriteRegionDB(regionInfo);

        // The listener runs before goBack, while this fragment is still attached.
        if (mOnCompleteListener != null) {
            mOnCompleteListener.onComplete();
        }
        if (!mbTutorial) {
            goBack();
        }
    }
}
