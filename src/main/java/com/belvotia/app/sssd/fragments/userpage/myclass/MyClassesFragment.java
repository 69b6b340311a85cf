/*
 * Shows the user's classes split across tabs, with a list or an empty-state view for each tab.
 * Each onStart sends a request, stores the response in the static res, and renders the selected
 * tab. Tab taps only change mTabIndex and render again from the stored res without a new request.
 * res is static and exposed through static accessors, so it outlives this fragment and other code
 * can read or replace it.
 */
package com.belvotia.app.sssd.fragments.userpage.myclass;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.userpage.MyClassRecyclerViewAdapter;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.MyClassInfo;

import java.util.ArrayList;

public class MyClassesFragment extends BaseFragment implements View.OnClickListener {
    /**
     * Index into the tab list, taken from the tapped view's tag; it starts at 0, matching the
     * first tab, which initTabView selects.
     */
    private int mTabIndex;
    private ArrayList<View> mTabView;
    private View mThisView;
    private RecyclerView mClassListRecyclerView;

    ViewPager viewPagerMyClasses;
    TabLayout tabs;
    private MyClassRecyclerViewAdapter myClassRecyclerViewAdapter;
    /**
     * Overwritten on each non-null response; other code can set it through setUserMyClassRes.
     */
    private static Response.UserMyClassRes res;

    /**
     * When res is null this calls resetActivities with needRequest, then still returns res, which
     * may still be null.
     */
    public static Response.UserMyClassRes getUserMyClassRes(boolean needRequest) {
        if(res == null){
            SssdApplication.resetActivities(needRequest);
        }
        return res;
    }

    public static void setUserMyClassRes(Response.UserMyClassRes res) {
        MyClassesFragment.res = res;
    }


    private View.OnClickListener mTabClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Clears every tab's selection before selecting the tapped one, so only one tab is
            // selected at a time.
            for (int i = 0; i < mTabView.size(); i++) {
                mTabView.get(i).setSelected(false);
            }
            // The tag must parse as an int, otherwise Integer.parseInt throws
            // NumberFormatException.
            mTabIndex = Integer.parseInt(v.getTag().toString());
            v.setSelected(true);
            childTabList();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_my_classes, container, false);
        initView();
        initTabView();
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        return mThisView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, so returning to the screen fetches the list again.
        sendReqMyClassList();
    }

    private void initView() {
        mClassListRecyclerView = mThisView.findViewById(R.id.myClassListRecyclerView);
        mClassListRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void initTabView() {
        mTabView = new ArrayList<>();
        // Position in this list is the tab index used by childTabList: textViewTab1 is 0 through
        // textViewTab4 is 3.
        mTabView.add(mThisView.findViewById(R.id.textViewTab1));
        mTabView.add(mThisView.findViewById(R.id.textViewTab2));
        mTabView.add(mThisView.findViewById(R.id.textViewTab3));
        mTabView.add(mThisView.findViewById(R.id.textViewTab4));

        for (int i = 0; i < mTabView.size(); i++) {
            if (i == 0) {
                mTabView.get(i).setSelected(true);
            }
            mTabView.get(i).setOnClickListener(mTabClickListener);
        }
    }

    //리스트 출력
    private void childTabList() {
        // Nothing is shown until res holds a response.
        if (res == null) {
            return;
        }
        MyClassInfo[] myClassInfos = null;

        String emptyTitle = "";
        // An index outside 0 to 4 leaves myClassInfos null and the title empty, so the empty view
        // is shown.
        switch (mTabIndex) {
            case 0:
                myClassInfos = res.allMyClassList;
                emptyTitle = "클래스가 없습니다.";
                break;
            case 1:
                myClassInfos = res.planningClassList;
                emptyTitle = "참여예정인 클래스가 없습니다.";
                break;
            case 2:
                myClassInfos = res.possibleClassList;
                emptyTitle = "참여가능한 클래스가 없습니다.";
                break;
            case 3:
                myClassInfos = res.completeClassList;
                emptyTitle = "참여완료한 클래스가 없습니다.";
                break;
            case 4:
                myClassInfos = res.togetherBoardList;
                emptyTitle = "나의 함께해요 데이터가 없습니다.";
                break;
        }


        ((TextView)mThisView.findViewById(R.id.textViewTitle)).setText(emptyTitle);
        // Both a null array and an empty array lead to the empty-state layout.
        if(myClassInfos == null || myClassInfos.length == 0) {
            ((ImageView) mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
            mThisView.findViewById(R.id.layoutNoData).setVisibility(View.VISIBLE);
            mClassListRecyclerView.setVisibility(View.GONE);
        }
        else {
                mThisView.findViewById(R.id.layoutNoData).setVisibility(View.GONE);
            mClassListRecyclerView.setVisibility(View.VISIBLE);
            // The adapter is created on the first non-empty list and afterwards only receives new
            // data through setMyClassData.
            if(myClassRecyclerViewAdapter == null) {
                myClassRecyclerViewAdapter = new MyClassRecyclerViewAdapter(this, myClassInfos,true);
                mClassListRecyclerView.setAdapter(myClassRecyclerViewAdapter);
            }
            else
                myClassRecyclerViewAdapter.setMyClassData(myClassInfos);
        }
    }

    private void sendReqMyClassList() {
        mRequestCommon.showLoadingDlg();
        // The no-argument Handler binds to the calling thread's looper, so handleMessage runs on
        // the thread that called onStart.
        mRequestCommon.requestMyClassList(new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // The loading dialog is closed even when the response is null.
                mRequestCommon.dismissLoadingDlg();
                // A null response keeps the previous res and leaves the list as it was.
                if (msg.obj != null) {
                    res = (Response.UserMyClassRes) msg.obj;
                    childTabList();
                    // The four tab labels are set again after each successful response.
                    for (int i = 0; i < mTabView.size(); i++) {
                        if(i == 0) ((TextView)mTabView.get(i)).setText("전체");
                        if(i == 1) ((TextView)mTabView.get(i)).setText("참여예정");
                        if(i == 2) ((TextView)mTabView.get(i)).setText("참여가능");
                        if(i == 3) ((TextView)mTabView.get(i)).setText("참여완료");
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View view) {
        // Only the back image is handled here; tab clicks go to mTabClickListener.
        if (view.getId() == R.id.imageViewBack) {
            goBack();
        }
    }
}
