/*
 * Shows the signed-in user's class and store replies on a two-page pager with tab headers.
 * onCreateView inflates the layout, binds views and listeners, then fetches both reply lists in
 * one request. The response builds a fresh MyReplyPagerAdapter, moves to the requested tab and
 * writes each list's count into its tab label. A request skipped for lack of login is remembered
 * in mbIsLogin and retried from onResume. Tab clicks and page swipes both go through
 * changeTabStyle, so the highlighted header follows the current page.
 */
package com.belvotia.app.sssd.fragments.userpage;

import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.sssd.viewpager.SViewPager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;

public class MyReplyMainFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;
    private SViewPager mReplyViewPager;
    /**
     * Page to open once data arrives. It is set only through newInstance and applied after each
     * successful response.
     */
    private int mTabPosition;
    /**
     * True when the last request was skipped because the user was not logged in.
     */
    private boolean mbIsLogin = false;


    public static MyReplyMainFragment newInstance(int tabPosition) {
        MyReplyMainFragment fragment = new MyReplyMainFragment();
        fragment.mTabPosition = tabPosition;
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_my_reply_main_layout, container, false);
        initView();
        setListener();

        // Runs after initView because the response handler writes to mReplyViewPager.
        requestReplyList();

        return mThisView;
    }

    @Override
    public void onResume() {
        super.onResume();

       // The flag is set only when a request was skipped for lack of login. Returning to this
       // screen clears it and retries once; a retry skipped again sets it anew.
       if(mbIsLogin == true) {
           mbIsLogin = false;
           requestReplyList();
       }
    }

    private void requestReplyList() {

        // When the user is not logged in, nothing is sent and no loading dialog is shown.
        if(Util.isLogin(MyReplyMainFragment.this) == false) {
            mbIsLogin = true;
            return;
        }

        Request.ReqMyReplyList request = new Request.ReqMyReplyList();
        request.userId = UserInfoManager.getUserId(getContext());

        // The response handler dismisses this dialog as its first step, whatever the result.
        showLoadingDlg();
        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, request, new Handler() {
            @Override
            public void handleMessage(Message msg) {
                dismissLoadingDlg();
                if(msg != null) {
                    // The response arrives in msg.obj and is cast to the reply-list type.
                    Response.MyReplyListRes res = (Response.MyReplyListRes)msg.obj;

                    // isAdded skips a response that arrives after the fragment has left its
                    // activity, because the child fragment manager and the views belong to the
                    // attached fragment.
                    if(res != null && isAdded()) {

                        // A new adapter is built for each response. Because its getItemPosition
                        // returns POSITION_NONE, both pages are rebuilt from the new lists.
                        MyReplyPagerAdapter myReplyPagerAdapter = new MyReplyPagerAdapter(getChildFragmentManager(),
                                res.classReplyList, res.storeReplyList);
                        mReplyViewPager.setAdapter(myReplyPagerAdapter);
                        mReplyViewPager.setCurrentItem(mTabPosition);

                        TextView textViewClass = mThisView.findViewById(R.id.textViewClass);
                        TextView textViewStore = mThisView.findViewById(R.id.textViewStore);
                        // Each tab label is a fixed prefix plus the list size, or 0 when that list
                        // is null.
                        if(res.classReplyList != null) {
                            textViewClass.setText("클래스 "+res.classReplyList.size());
                        } else {
                            textViewClass.setText("클래스 0");
                        }

                        if(res.storeReplyList != null) {
                            textViewStore.setText("작품 "+res.storeReplyList.size());
                        } else {
                            textViewStore.setText("작품 0");
                        }
                    }

                }
            }
        });
    }

    private void initView() {
        mReplyViewPager = mThisView.findViewById(R.id.viewPagerReply);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
        mThisView.findViewById(R.id.tabLayoutClass).setOnClickListener(this);
        mThisView.findViewById(R.id.tabLayoutStore).setOnClickListener(this);
        mReplyViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                changeTabStyle(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Expects each child of the tab container to be a RelativeLayout in page order, with the label
     * as first child and the underline as second. The child at position turns bold and black with
     * its underline shown; all others turn plain gray with it hidden.
     */
    private void changeTabStyle(int position) {
        LinearLayout layout = mThisView.findViewById(R.id.layoutTabContainer);
        int layoutCount = layout.getChildCount();
        for(int i=0 ; i<layoutCount ; i++) {
            RelativeLayout tabLayout = (RelativeLayout)layout.getChildAt(i);

            TextView textView = (TextView)tabLayout.getChildAt(0);
            View view = tabLayout.getChildAt(1);

            if(i == position) {
                textView.setTextColor(getActivity().getResources().getColor(R.color.color_black_2));
                textView.setTypeface(Typeface.DEFAULT_BOLD);
                view.setVisibility(View.VISIBLE);
            } else {
                textView.setTextColor(getActivity().getResources().getColor(R.color.color_gray_1));
                textView.setTypeface(Typeface.DEFAULT);
                view.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onClick(View view) {

        switch(view.getId()) {
            case R.id.imageViewBack: {
                goBack();
                break;
            }
            case R.id.tabLayoutClass:
            case R.id.tabLayoutStore: {
                // Each tab's tag must hold its page index as a numeric string.
                int position = Integer.parseInt(view.getTag().toString());
                changeTabStyle(position);
                if(mReplyViewPager != null) {
                    // Changing the page also fires onPageSelected, which applies the same tab
                    // style again.
                    mReplyViewPager.setCurrentItem(position);
                }
            }
        }

    }
}
