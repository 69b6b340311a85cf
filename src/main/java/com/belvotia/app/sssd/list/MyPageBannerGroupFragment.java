/*
 * Shows a horizontal carousel of curated classes or banners that advances one page every 3
 * seconds. The setters must be called before the view is created, because onCreateView reads them
 * once to choose the adapter and the layout. A PagerSnapHelper snaps the list to whole pages. A
 * Handler message with what 0 drives the auto-advance: it scrolls to index, moves index on, and
 * posts itself again. Manual snaps re-aim index and restart the delay, and the lifecycle methods
 * stop or restart the loop.
 */
package com.belvotia.app.sssd.list;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.adapter.RecommandClassGroupRecyclerViewAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.views.SnapPagerScrollListener;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;

/**
 * 마이페이지 배너 그룹 프레그먼트 (3초마다 자동으로 넘어감)
 */
public class MyPageBannerGroupFragment extends BaseFragment {

    private ClassInfo[] classInfos;
    private CurationInfo curationInfo;
    private View mThisView;
    /**
     * -1 means no margin was set. Only an explicit 0 changes the layout; any other value leaves
     * the inflated bottom margin as it is.
     */
    private int mMargin = -1;
    /**
     * Next position the auto-advance will scroll to. The handler wraps it back to 0 once it passes
     * the item count.
     */
    private int index = 0;
    private boolean mbFirstViewPager = false;
    private String mId;
    private BannerInfo[] mBannerInfos;


    private RecommandClassGroupRecyclerViewAdapter recommandClassGroupRecyclerViewAdapter;
    private RecyclerView recyclerView;

    private TextView textViewTitle;
    private int mDeviceWidth;

    public MyPageBannerGroupFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_recommand_class_group, container, false);

        // The cast requires the root view's parent to give it FrameLayout params.
        if( mMargin == 0 ) {
            LinearLayout llRoot = mThisView.findViewById(R.id.rootView);
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)llRoot.getLayoutParams();
            params.bottomMargin = 0;
            llRoot.setLayoutParams(params);
        }
        recyclerView = mThisView.findViewById(R.id.recyclerView);

        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)recyclerView.getLayoutParams();
        params.width = DisplayHelper.getDeviceWidth(getContext());
        // Height keeps a 375:60 ratio to the width. For example, width 1080 gives 1080*60/375 =
        // 172, because integer division drops the .8.
        params.height = (params.width * 60) / 375;
        recyclerView.setLayoutParams(params);
        mDeviceWidth = params.width;

        try {
            if( curationInfo != null )
                recommandClassGroupRecyclerViewAdapter = new RecommandClassGroupRecyclerViewAdapter(this, curationInfo.recommandClassInfo, mBannerInfos);

            // When both sources are set, this banner-only adapter replaces the curation one.
            if( mBannerInfos != null )
                recommandClassGroupRecyclerViewAdapter = new RecommandClassGroupRecyclerViewAdapter(this, null, mBannerInfos);

            // With neither source set, the adapter is still null here. The call throws into the
            // empty catch, and the view is returned without an adapter or auto-advance.
            recommandClassGroupRecyclerViewAdapter.setFirebaseContentType(mId);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.HORIZONTAL, false);
            recyclerView.setLayoutManager(linearLayoutManager);
            recyclerView.setAdapter(recommandClassGroupRecyclerViewAdapter);

            PagerSnapHelper snapHelper = new PagerSnapHelper();
            snapHelper.attachToRecyclerView(recyclerView);

            SnapPagerScrollListener snapPagerScrollListener = new SnapPagerScrollListener(snapHelper, 0, true, new SnapPagerScrollListener.OnChangeListener() {
                @Override
                public void onSnapped(int position) {
                    // Any snap, manual or automatic, re-aims the loop at the page after the
                    // snapped one. Clearing the pending message first keeps a single timer and
                    // restarts the full 3-second wait from the snap.
                    index = position + 1;
                    handler.removeMessages(0);
                    handler.sendEmptyMessageDelayed(0, 3000);
                }
            });
            recyclerView.addOnScrollListener(snapPagerScrollListener);

            // Starts the loop at once rather than after the first delay.
            handler.sendEmptyMessage(0);
        } catch( Exception ex ) {

        }

        return mThisView;
    }

    @Override
    public void onPause() {
        super.onPause();
        if( handler != null )
            handler.removeMessages(0);
    }

    @Override
    public void onResume() {
        super.onResume();
        if( handler != null ) {
            // Removing before sending keeps a single chain of messages; two chains would advance
            // the carousel twice as often.
            handler.removeMessages(0);
            handler.sendEmptyMessage(0);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Stops the self-posting message once the view is gone.
        handler.removeMessages(0);
    }

    public void setClassListInfo(ClassInfo[] infos) {
        this.classInfos = infos;
    }

    public void setCurationInfo(CurationInfo info) {
        this.curationInfo = info;
    }

    public void setBottomMargin(int bottomMargin) {
        mMargin = bottomMargin;
    }

    public void setBannerInfo(BannerInfo[] banner) {
        this.mBannerInfos = banner;
    }

    public void setFirebaseContentType(String id) {
        this.mId = id;
    }

    /**
     * Created without a Looper argument, so it runs on the thread that constructs the fragment,
     * and every scroll happens there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if( msg.what == 0 ) {
                try {
                    if( curationInfo != null ) {
                        if( index >= curationInfo.recommandClassInfo.length )
                            index = 0;
                    }

                    // This check runs last, so when both sources are set the banner count decides
                    // the wrap. For example, with 4 banners index 4 becomes 0.
                    if( mBannerInfos != null ) {
                        if( index >= mBannerInfos.length )
                            index = 0;
                    }

                    recyclerView.smoothScrollToPosition(index);
                    // After the scroll, index points one past the page just requested.
                    index++;
                    sendEmptyMessageDelayed(0, 3000);
                } catch( Exception ex ) {
                    // Any failure ends the loop instead of posting again.
                    removeMessages(0);
                }
            } else {
                removeMessages(0);
            }
        }
    };
}
