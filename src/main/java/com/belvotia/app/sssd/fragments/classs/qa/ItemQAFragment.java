/*
 * Shows the question-and-answer section of a class or store item detail screen, built from the
 * detail response cached by ClassDetailFragment or StoreItemDetailFragment. Featured questions go
 * to a separate list that is hidden when empty, and the main list is paged through ItemQaAdapter
 * with a "show more" button. The write button opens the question writer with this fragment as
 * callback. onComplete replaces the adapter data, updates the empty and paging views, writes the
 * new list back into the cached detail response and shows a toast.
 */
package com.belvotia.app.sssd.fragments.classs.qa;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

// 강의 & 상품 문의하기
public class ItemQAFragment extends BaseFragment implements View.OnClickListener, OnCompleteListenerParam
{
    private View mThisView;
    RecyclerView qaRecyclerView;
    ItemQaAdapter classQARecyclerViewAdapter;
    FrameLayout layoutBtnShowMoreQa;
    private static final String ARG_CLASS_IDX = "ARG_CLASS_IDX";
    private static final String ARG_ITEM_TYPE = "ARG_ITEM_TYPE";
    private int classIdx;
    /**
     * Only "S" is checked; any other value, null included, takes the class path.
     */
    private String itemType;    // S:스토어

    public static ItemQAFragment newInstance(int classIdx, String itemType)
    {
        ItemQAFragment instance = new ItemQAFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_CLASS_IDX, classIdx);
        instance.setArguments(args);
        // Called after setArguments so that the value lands in the bundle and survives
        // re-creation.
        instance.setItemType(itemType);

        return instance;
    }

    public void setItemType(String itemType)
    {
        this.itemType = itemType;     // S: store
        if(getArguments() != null)
            getArguments().putString(ARG_ITEM_TYPE, itemType);
    }

    @Override public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        classIdx = getArguments().getInt(ARG_CLASS_IDX);
        // Without a stored value this yields null, which selects the class path.
        itemType = getArguments().getString(ARG_ITEM_TYPE);
    }


    // layout
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mThisView = inflater.inflate(R.layout.view_class_detail_qa_layout, container, false);
        // initView must run before setListener, because setListener uses layoutBtnShowMoreQa.
        initView();
        setListener();
        initQARecyclerView();
        return mThisView;
    }

    private void initView()
    {
        layoutBtnShowMoreQa = (FrameLayout)mThisView.findViewById(R.id.layoutBtnShowMoreQa);
    }

    private void setListener()
    {
        mThisView.findViewById(R.id.btnWriteQuestion).setOnClickListener(this);
        layoutBtnShowMoreQa.setOnClickListener(this);
    }

    private void initQARecyclerView()
    {
        // 문의 list
        ReplyInfo[] faqInfos = null;
        View baseView = mThisView;
        if("S".equals(itemType))    // Store
        {
            // When the cached store response is null, faqInfos stays null and the featured
            // container's visibility is left as the layout defines it.
            Response.StoreItemDetailInfoRes sir = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if(sir != null)
            {
                faqInfos = sir.faqList;     // qna list

                // The container is shown first and hidden again when questionInfos is null or
                // empty, so only a non-empty array keeps it visible with an adapter.
                baseView.findViewById(R.id.layoutFavoriteQaContainer).setVisibility(View.VISIBLE);

                RecyclerView recyclerView = (RecyclerView)baseView.findViewById(R.id.recyclerViewFavoriteQa);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                if(sir.questionInfos != null)
                {
                    if(sir.questionInfos.length == 0)
                    {
                        baseView.findViewById(R.id.layoutFavoriteQaContainer).setVisibility(View.GONE);
                    }
                    else
                    {
                        recyclerView.setAdapter(new StoreFavoriteQaAdapter(this, sir.questionInfos));
                        baseView.findViewById(R.id.layoutFavoriteQaContainer).setVisibility(View.VISIBLE);
                    }
                }
                else
                    baseView.findViewById(R.id.layoutFavoriteQaContainer).setVisibility(View.GONE);
            }
        }
        else    // class
        {
            // Same logic as the store branch, using the class detail cache and the Const
            // visibility helpers.
            Response.ClassDetailInfoRes result = ClassDetailFragment.getClassDetail(false);
            if (result != null)
            {
                faqInfos = result.faqList;   // qna list
                Const.visible(baseView, new int[]{R.id.layoutFavoriteQaContainer});

                RecyclerView recyclerView = (RecyclerView) baseView.findViewById(R.id.recyclerViewFavoriteQa);
                recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
                if (result.questionInfos != null)
                {
                    if (result.questionInfos.length == 0)
                    {
                        Const.gone(baseView, new int[]{R.id.layoutFavoriteQaContainer});
                    }
                    else
                    {
                        recyclerView.setAdapter(new StoreFavoriteQaAdapter(this, result.questionInfos));
                        Const.visible(baseView, new int[]{R.id.layoutFavoriteQaContainer});
                    }
                }
                else
                    Const.gone(baseView, new int[]{R.id.layoutFavoriteQaContainer});
            }
        }

        // Hidden with INVISIBLE so it keeps its space. It is shown below only when the adapter
        // reports that more pages exist.
        layoutBtnShowMoreQa.setVisibility(View.INVISIBLE);

        if(faqInfos==null || faqInfos.length == 0)
        {
            ((ImageView)baseView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
            baseView.findViewById(R.id.layoutNoReply).setVisibility(View.VISIBLE);
        }
        else
        {
            baseView.findViewById(R.id.layoutNoReply).setVisibility(View.GONE);
        }

        qaRecyclerView = (RecyclerView)baseView.findViewById(R.id.qaRecyclerView);
        // A grid with a span count of 1 lays the items out as a single column.
        GridLayoutManager manager = new GridLayoutManager(getActivity(), 1);
        qaRecyclerView.setLayoutManager(manager);

        // faqInfos can be null here; the empty layout above already covers that case.
        classQARecyclerViewAdapter = new ItemQaAdapter(this, faqInfos, itemType);

        if (classQARecyclerViewAdapter.isPossibleShowMoreButton())
            layoutBtnShowMoreQa.setVisibility(View.VISIBLE);

        qaRecyclerView.setAdapter(classQARecyclerViewAdapter);
        // Nested scrolling is turned off so this list scrolls with its parent instead of on its
        // own.
        qaRecyclerView.setNestedScrollingEnabled(false);
    }

    @Override public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layoutBtnShowMoreQa:
                // The button hides when addMoreReplyList returns false. The next check also hides
                // it once loaded pages times page size reach the array length. For example, with a
                // page size of 5, two loaded pages and 10 items give 10 ≥ 10.
                if (!classQARecyclerViewAdapter.addMoreReplyList())
                    layoutBtnShowMoreQa.setVisibility(View.GONE);
                else
                    layoutBtnShowMoreQa.setVisibility(View.VISIBLE);

                if (classQARecyclerViewAdapter.currentLoadPageCount * ItemQaAdapter.LOAD_PAGE_COUNT >= classQARecyclerViewAdapter.arr.length) {
                    layoutBtnShowMoreQa.setVisibility(View.GONE);
                }
                break;

            case R.id.btnWriteQuestion:
                if (!Util.isLogin(this)) return;
                // Passing no replyInfo and replyType "F" opens the writer in new-question mode,
                // and the result comes back through onComplete.
                SingleFragmentActivity.startClassQuestionWrite(getActivity(), itemType, classIdx, null, null, "F", this::onComplete);
                break;
        }
    }

    @Override public void onComplete(Object param, Object param2)
    {
        // The cast expects a ReplyInfo[], which the writer supplies from the server's replyList.
        ReplyInfo[] faqInfos = (ReplyInfo[])param;

        // 문의 list
        classQARecyclerViewAdapter.setReplayInfos(faqInfos);

        if(faqInfos==null || faqInfos.length == 0)
        {
            mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.VISIBLE);
            qaRecyclerView.setVisibility(View.GONE);
        }
        else
        {
            mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.GONE);
            qaRecyclerView.setVisibility(View.VISIBLE);
        }

        if(classQARecyclerViewAdapter.isPossibleShowMoreButton())
        {
            layoutBtnShowMoreQa.setVisibility(View.VISIBLE);
        }
        else
        {
            layoutBtnShowMoreQa.setVisibility(View.INVISIBLE);
        }

        // The list is written back into the cached detail response, so a later initQARecyclerView
        // on re-creation shows the updated questions.
        if("S".equals(itemType))    // store
        {
            Response.StoreItemDetailInfoRes sir = StoreItemDetailFragment.getStoreItemDetailInfo(false);
            if(sir!=null)
                sir.faqList = faqInfos;
        }
        else    // class
        {
            Response.ClassDetailInfoRes cir = ClassDetailFragment.getClassDetail(false);
            if (cir != null)
                cir.faqList = faqInfos;
        }

        // The toast is shown whenever the writer reports success, after the views and cache have
        // been updated.
        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_qa_insert_meesage), Toast.LENGTH_LONG).show();
    }
}
