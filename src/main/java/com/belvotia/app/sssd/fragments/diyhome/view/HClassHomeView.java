/*
 * Builds a scrollable home panel inside a fragment. The constructor inflates the layout, sets up a
 * vertical RecyclerView and immediately requests the main-screen data for the current user. When
 * the response arrives on the main thread, it is cached, a curation adapter is attached, the
 * placeholder space is hidden, and the scroll and completion listeners are notified. The category
 * and banner getters read from that cached response and return null until it has arrived.
 */
package com.belvotia.app.sssd.fragments.diyhome.view;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HClassHomeAdapter;
import com.belvotia.app.sssd.fragments.diyhome.adapter.HomeClassRecommendAdapter;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnScrollListener;
import com.belvotia.app.sssd.interfaces.onPageMoveListener;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.List;

public class HClassHomeView extends FrameLayout implements View.OnClickListener {
    private Fragment mFragment;
    private View mThisView;
    public RecyclerView mCommendHomeClass;
    private HomeClassRecommendAdapter mHomeClassRecommendAdapter;
    private Response.HomeClassMainType2Res mHomeClassMainRes;
    private HClassHomeAdapter adapter;
    private OnScrollListener mOnScrollListener;
    private OnCompleteListener mOnCompleteListener;


    /**
     * The fragment must already be attached, because its activity is the view's context, is used
     * for inflation and hosts the loading dialog; the network request starts before the
     * constructor returns.
     */
    public HClassHomeView(Fragment page) {
        super(page.getActivity());
        mFragment = page;
        createView();
    }

    private void createView() {
        mThisView = LayoutInflater.from(mFragment.getActivity())
                .inflate(R.layout.view_home_class_home_layout, this, false);
        initView();
        setListener();
        requestHomeClassMain();
        addView(mThisView);
    }

    public void setScrollTop() {
        if (mCommendHomeClass != null)
            mCommendHomeClass.smoothScrollToPosition(0);
    }

    public void setOnCompleteListener(OnCompleteListener onCompleteListener) {
        this.mOnCompleteListener = onCompleteListener;
    }

    private void initView() {
        mCommendHomeClass = (RecyclerView) mThisView.findViewById(R.id.recyclerViewCommendHomeClass);
        LinearLayoutManager layoutManager = new LinearLayoutManager(mFragment.getActivity(),
                LinearLayoutManager.VERTICAL, false);
        mCommendHomeClass.setLayoutManager(layoutManager);
        // Tells RecyclerView that adapter content changes won't change its own size, so it can
        // skip re-measuring the list bounds on updates.
        mCommendHomeClass.setHasFixedSize(true);
    }

    /**
     * Does nothing until a response with a curation list is stored, which leaves the RecyclerView
     * without an adapter. Otherwise each call builds a new adapter whose navigation callbacks open
     * a SingleFragmentActivity screen: a curation category, a recommendation list of given items,
     * or an item detail.
     */
    private void setAdapter() {
        if (mHomeClassMainRes == null) return;
        if (mHomeClassMainRes.curationInfoList == null) return;

        HClassHomeAdapter adapter = new HClassHomeAdapter(mFragment, mHomeClassMainRes.curationInfoList);
        adapter.setFirebaseContentType("kit_main_curation");
        adapter.setOnPageMoveListener(new onPageMoveListener() {
            @Override
            public void moveStoreCuration(int category) {
                SingleFragmentActivity.startStoreCuration(mFragment.getActivity(), category);
            }

            @Override
            public void moveStoreCuration(StoreItemInfo[] storeItemInfo, String curationTitle) {
                SingleFragmentActivity.startStoreRecommandList(mFragment.getActivity(), storeItemInfo,
                        null, curationTitle);
            }

            @Override
            public void moveDetail(int idx, boolean isBookmarked) {
                SingleFragmentActivity.startStoreItemDetail(mFragment.getActivity(), idx, isBookmarked);
            }
        });
        mCommendHomeClass.setAdapter(adapter);
    }

    public StoreCategoryInfo[] getStoreCategoryInfo() {
        return mHomeClassMainRes == null ? null : mHomeClassMainRes.categoryInfos;
    }

    public List<BannerInfo> getBannerInfo() {
        return mHomeClassMainRes == null ? null : mHomeClassMainRes.bannerInfoList;
    }

    /**
     * The cast is wrapped in a catch-all so a missing or differently typed host activity only
     * skips the loading dialog instead of crashing; the same guard is used when dismissing it.
     */
    private void requestHomeClassMain() {
        Request.ReqHomeClassMainType2 model = new Request.ReqHomeClassMainType2();
        model.userId = UserInfoManager.getUserId(mFragment.getActivity());
        try {
            ((SingleFragmentActivity) mFragment.getActivity()).showLoadingDlg();
        } catch (Exception e) {
        }
        // A Handler on the main looper makes handleMessage run on the UI thread, so it can update
        // views and the adapter directly.
        new SendRequest().send(ServerList.URL_APP_MAIN, model, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                try {
                    ((SingleFragmentActivity) mFragment.getActivity()).dismissLoadingDlg();
                } catch (Exception e) {
                }
                // A null message or null payload changes nothing: the previous response, adapter
                // and placeholder stay as they are, and neither listener is called.
                if (msg == null) return;
                Response.HomeClassMainType2Res result = (Response.HomeClassMainType2Res) msg.obj;
                if (result != null) {
                    mHomeClassMainRes   = result;
                    setAdapter();
                    // The placeholder is hidden only once real content exists, and the scroll
                    // listener then receives an offset of 0 to match a list that starts at the
                    // top.
                    mThisView.findViewById(R.id.viewSpace).setVisibility(View.GONE);
                    if (mOnScrollListener != null)
                        mOnScrollListener.onScrollY(0);
                    if (mOnCompleteListener != null) {
                        mOnCompleteListener.onComplete();
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        v.getId();
    }

    private void setListener() {
    }

    /**
     * This view only ever reports onScrollY(0), and only after a successful response, so the
     * listener must be set before that response arrives to see it.
     */
    public void setOnScrollListener(OnScrollListener onScrollListener) {
        this.mOnScrollListener = onScrollListener;
    }



}
