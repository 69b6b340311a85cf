/*
 * Builds the Q&A section of a class or store item detail screen, made of a favorite-questions
 * list, a paged list of replies with a show-more button, and a write-question button. The layout
 * is inflated and filled once from the constructor, using the cached detail response for the item
 * type ("S" for store, anything else for class). The write button opens the question editor and
 * passes onComplete as the callback. That callback replaces the reply list in the adapter, updates
 * the empty state, and writes the list back into the cached response. Half a second after
 * creation, a handler adds a spacer so the section fills the screen height.
 */
package com.belvotia.app.sssd.fragments.classs;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.classs.qa.ItemQaAdapter;
import com.belvotia.app.sssd.fragments.classs.qa.StoreFavoriteQaAdapter;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.RequestCommon;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

public class ClassDetailQaView  extends ItemDetailBasicView implements View.OnClickListener, OnCompleteListenerParam {
    private Fragment mFragment;
    private String itemType;
    private RecyclerView qaRecyclerView;
    public ItemQaAdapter classQARecyclerViewAdapter;
    private RequestCommon mRequestCommon;
    private View mThisView;
    private FrameLayout layoutBtnShowMoreQa;
    private Response.ClassDetailInfoRes mClassDetailInfoRes;
    /**
     * Stays -1 unless the constructor sets it; it is passed to the question editor as the item
     * index.
     */
    private int mClassIndex = -1;

    /**
     * Makes sure the spacer handler is scheduled only once for this view.
     */
    private boolean mbDrawView = false;
    // Fills the remaining screen space below the content with a spacer view
    private Handler mDrawBottomHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // For example, with a real height of 2000 px and 260 dp converting to 780 px, the
            // target is 1220 px; a view 900 px tall gets a 320 px spacer.
            int viewSpacedSize = DisplayHelper.getRealDeviceHeight() - DisplayHelper.pxFromDp(getContext(), 260.0F);
            if (mThisView.getHeight() < viewSpacedSize) {
                LinearLayout.LayoutParams btnShowMoreQaLp = (LinearLayout.LayoutParams) mThisView.findViewById(R.id.viewSpacedQa).getLayoutParams();
                btnShowMoreQaLp.height = viewSpacedSize - mThisView.getHeight();
                mThisView.findViewById(R.id.viewSpacedQa).setLayoutParams(btnShowMoreQaLp);
                mThisView.findViewById(R.id.viewSpacedQa).setVisibility(View.VISIBLE);
            } else {
                mThisView.findViewById(R.id.viewSpacedQa).setVisibility(View.GONE);
            }
        }
    };

    public ClassDetailQaView(Fragment fragment, Response.ClassDetailInfoRes classDetailInfoRes, int index, String itemType) {
        super(fragment);
        mFragment = fragment;
        mClassDetailInfoRes = classDetailInfoRes;
        mClassIndex = index;
        // Set before onCreate, which picks the store or class detail by it.
        this.itemType = itemType;

        // With a null response, nothing is inflated and the view stays empty, leaving mThisView
        // and the button null; onClick and onComplete depend on onCreate having run.
        if (mClassDetailInfoRes == null) return;

        onCreate();
    }

    private void onCreate() {
        // Inflated without attaching so the rows can be set up first; addView at the end places
        // the finished tree in this view.
        mThisView = LayoutInflater.from(mFragment.requireContext()).inflate(R.layout.view_class_detail_qa_layout, this, false);

        if (mRequestCommon == null) {
            mRequestCommon = new RequestCommon(mFragment.getActivity());
        }
        // initView must run first, because setListener and initQARecyclerView both use the
        // show-more button it looks up.
        initView();
        setListener();
        initQARecyclerView();

        if (!mbDrawView){
            // By the time the delay ends, the view has normally been laid out, so getHeight
            // returns its real height rather than 0.
            mDrawBottomHandler.sendEmptyMessageDelayed(0, 500);
            mbDrawView = true;
        }

        addView(mThisView);
    }


    private void initView() {
        layoutBtnShowMoreQa = mThisView.findViewById(R.id.layoutBtnShowMoreQa);
    }

    private void setListener() {
        mThisView.findViewById(R.id.btnWriteQuestion).setOnClickListener(this);
        layoutBtnShowMoreQa.setOnClickListener(this);
    }

    private void initQARecyclerView() {
        ReplyInfo[] replyInfos = null;
        // The favorite questions and the reply list come from the cached detail of the item type,
        // not from the response passed to the constructor.
        if ("S".equals(itemType)) {
            Response.StoreItemDetailInfoRes storeItemDetailInfoRes = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if (storeItemDetailInfoRes != null) {
                replyInfos = storeItemDetailInfoRes.faqList;
                View layoutFavoriteQaContainer = mThisView.findViewById(R.id.layoutFavoriteQaContainer);
                layoutFavoriteQaContainer.setVisibility(View.VISIBLE);

                RecyclerView recyclerViewFavoriteQa = (RecyclerView) mThisView.findViewById(R.id.recyclerViewFavoriteQa);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mFragment.getActivity());
                recyclerViewFavoriteQa.setLayoutManager(linearLayoutManager);
                // The favorite container is shown only for a non-empty questionInfos array; when
                // the detail itself is null, its visibility stays as set in the layout.
                if(storeItemDetailInfoRes.questionInfos != null){
                    if(storeItemDetailInfoRes.questionInfos.length == 0) {
                        layoutFavoriteQaContainer.setVisibility(View.GONE);
                    }else{
                        StoreFavoriteQaAdapter storeFavoriteQaAdapter = new StoreFavoriteQaAdapter(mFragment, storeItemDetailInfoRes.questionInfos);
                        recyclerViewFavoriteQa.setAdapter(storeFavoriteQaAdapter);
                        layoutFavoriteQaContainer.setVisibility(View.VISIBLE);
                    }
                } else {
                    layoutFavoriteQaContainer.setVisibility(View.GONE);
                }
            }
        } else {
            // Reads the cached class detail via ClassDetailFragment instead of
            // mClassDetailInfoRes, so the two can differ.
            Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
            if (classDetailInfoRes != null) {
                replyInfos = classDetailInfoRes.faqList;
                Const.visible(mThisView, new int[]{R.id.layoutFavoriteQaContainer});

                RecyclerView recyclerViewFavoriteQa = (RecyclerView) mThisView.findViewById(R.id.recyclerViewFavoriteQa);
                LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mFragment.getActivity());
                recyclerViewFavoriteQa.setLayoutManager(linearLayoutManager);
                if(classDetailInfoRes.questionInfos != null){
                    if(classDetailInfoRes.questionInfos.length == 0) {
                        Const.gone(mThisView, new int[]{R.id.layoutFavoriteQaContainer});
                    }else{
                        StoreFavoriteQaAdapter storeFavoriteQaAdapter = new StoreFavoriteQaAdapter(mFragment, classDetailInfoRes.questionInfos);
                        recyclerViewFavoriteQa.setAdapter(storeFavoriteQaAdapter);
                        Const.visible(mThisView, new int[]{R.id.layoutFavoriteQaContainer});
                    }
                } else {
                    Const.gone(mThisView, new int[]{R.id.layoutFavoriteQaContainer});
                }
            }
        }

        // Hidden by default and shown again below only when the adapter has more replies than it
        // shows at first.
        layoutBtnShowMoreQa.setVisibility(View.GONE);


        // replyInfos is still null here when the cached detail was missing, which also shows the
        // empty state.
        if (replyInfos == null || replyInfos.length == 0) {
            mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.VISIBLE);
            ImageView imageViewEmpty = (ImageView) mThisView.findViewById(R.id.imageViewEmpty);
            imageViewEmpty.setBackgroundResource(Const.getEmptyImage());
        } else {
            mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.GONE);
        }

        qaRecyclerView = (RecyclerView) mThisView.findViewById(R.id.qaRecyclerView);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(mFragment.getActivity(), 1);
        qaRecyclerView.setLayoutManager(gridLayoutManager);
        // The adapter gets the array as is, null included.
        classQARecyclerViewAdapter = new ItemQaAdapter(mFragment, replyInfos, itemType);

        if (classQARecyclerViewAdapter.isPossibleShowMoreButton()) {
            layoutBtnShowMoreQa.setVisibility(View.VISIBLE);
        }
        qaRecyclerView.setAdapter(classQARecyclerViewAdapter);
        // The list does not scroll by itself, so it scrolls together with the enclosing container.
        qaRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.btnWriteQuestion) {
            // Nothing happens unless Util.isLogin reports that the user is logged in.
            if (Util.isLogin(mFragment.requireActivity())) {
                SingleFragmentActivity.startClassQuestionWrite(mFragment.getActivity(), itemType, mClassIndex, null, null, "F", ClassDetailQaView.this::onComplete);
            }
        } else if (id == R.id.layoutBtnShowMoreQa) {

            // addMoreReplyList reports whether another page could be shown; false hides the
            // button.
            if (!classQARecyclerViewAdapter.addMoreReplyList()) {
                layoutBtnShowMoreQa.setVisibility(View.GONE);
            } else {
                layoutBtnShowMoreQa.setVisibility(View.VISIBLE);
            }

            // This also hides the button once all replies are visible, for example a page size of
            // 10, two pages loaded and 20 replies gives 20 >= 20.
            if (classQARecyclerViewAdapter.currentLoadPageCount * ItemQaAdapter.LOAD_PAGE_COUNT >= classQARecyclerViewAdapter.arr.length) {
                layoutBtnShowMoreQa.setVisibility(View.GONE);
            }

        }
    }

    @Override
    public void onComplete(Object o, Object context) {
        // The editor's result must be a ReplyInfo array or null; any other type throws
        // ClassCastException.
        ReplyInfo[] replyInfos = (ReplyInfo[])o;
        classQARecyclerViewAdapter.setReplayInfos(replyInfos);


        // Unlike initQARecyclerView, this also hides the list itself when there are no replies and
        // shows it again otherwise.
        if (replyInfos == null || replyInfos.length == 0) {
            mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.VISIBLE);
            qaRecyclerView.setVisibility(View.GONE);
        } else {
            mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.GONE);
            qaRecyclerView.setVisibility(View.VISIBLE);
        }


        if (classQARecyclerViewAdapter.isPossibleShowMoreButton()) {
            layoutBtnShowMoreQa.setVisibility(View.VISIBLE);
        } else {
            layoutBtnShowMoreQa.setVisibility(View.GONE);
        }


        // Writing the new list into the cached response means later reads through
        // getStoreItemDetailInfo or getClassDetail, including a rebuild of this view, see the
        // updated replies.
        if ("S".equals(itemType)) {
            Response.StoreItemDetailInfoRes store = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if(store != null){
                store.faqList = replyInfos;
            }
        } else {
            Response.ClassDetailInfoRes classDetailInfoRes = ClassDetailFragment.getClassDetail(false);
            if (classDetailInfoRes != null) {
                classDetailInfoRes.faqList = replyInfos;
            }
        }

        // Shown after every completed write, whether or not the returned list is empty.
        Toast.makeText(mFragment.getActivity(), mFragment.getActivity().getResources().getString(R.string.toast_qa_insert_meesage), Toast.LENGTH_LONG).show();
    }

    public void onResume() {

    }
}
