/*
 * Shows a class's FAQ screen from the cached class detail: a favorite-question list, a paged FAQ
 * list with a show-more button, and an empty state. onCreateView binds views and listeners before
 * it fills the lists, because initQARecyclerView uses layoutBtnShowMoreQa. Writing a question
 * opens a separate screen whose result comes back through onComplete, which swaps the FAQ list,
 * refreshes visibility and stores the new list back into the cached detail.
 */
package com.belvotia.app.sssd.dialog.detail;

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
import com.belvotia.app.sssd.fragments.classs.qa.ItemQaAdapter;
import com.belvotia.app.sssd.fragments.classs.qa.StoreFavoriteQaAdapter;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

public class ClassDetailFaqFragment extends BaseFragment implements View.OnClickListener, OnCompleteListenerParam {

	ItemQaAdapter classQARecyclerViewAdapter;
	RecyclerView qaRecyclerView;
	FrameLayout layoutBtnShowMoreQa;

	private View mThisView;
	/**
	 * Stays -1 until initQARecyclerView finds a class detail; btnWriteQuestion passes whatever
	 * value it holds at that point.
	 */
	int classIdx = -1;
	/**
	 * Passed to the adapter and to the question screen. In onComplete, "S" selects the store item
	 * cache and any other value selects the class cache.
	 */
	private String itemType = "C";
	private ReplyInfo faqList[] = null;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mThisView = inflater.inflate(R.layout.fragment_class_detail_faq_layout, container, false);

		initView();
		setListener();

		initQARecyclerView();

		return mThisView;
	}

	private void initView() {
		layoutBtnShowMoreQa = (FrameLayout)mThisView.findViewById(R.id.layoutBtnShowMoreQa);
	}

	private void setListener() {
		mThisView.findViewById(R.id.btnWriteQuestion).setOnClickListener(this);
		mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this);
		layoutBtnShowMoreQa.setOnClickListener(this);
	}

	private void initQARecyclerView() {

		Response.ClassDetailInfoRes detail = ClassDetailFragment.getClassDetail(false);
		// A missing detail or classDetailInfo leaves both lists without adapters and classIdx at
		// -1.
		if(detail == null) return;
		if(detail.classDetailInfo == null) return;

		classIdx = detail.classDetailInfo.idx;

		if(detail != null) {
			faqList = detail.faqList;
			Const.visible(mThisView, R.id.layoutFavoriteQaContainer);
			RecyclerView listView = ((RecyclerView)mThisView.findViewById(R.id.recyclerViewFavoriteQa));
			listView.setLayoutManager(new LinearLayoutManager(getActivity()));
			// The favorite container is hidden when questionInfos is null or empty and shown only
			// when it has at least one entry.
			if(detail.questionInfos != null) {
				if(detail.questionInfos.length == 0) {
					Const.gone(mThisView, R.id.layoutFavoriteQaContainer);
				} else {
					listView.setAdapter(new StoreFavoriteQaAdapter(this, detail.questionInfos));
					Const.visible(mThisView, R.id.layoutFavoriteQaContainer);
				}
			} else {
				Const.gone(mThisView, R.id.layoutFavoriteQaContainer);
			}

			// The show-more button starts INVISIBLE, which keeps its space, and becomes visible
			// only if the adapter's isPossibleShowMoreButton returns true.
			layoutBtnShowMoreQa.setVisibility(View.INVISIBLE);
			if(faqList == null || faqList.length == 0) {
				((ImageView)mThisView.findViewById(R.id.imageViewEmpty)).setBackgroundResource(Const.getEmptyImage());
				mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.VISIBLE);
			} else {
				mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.GONE);
			}

			qaRecyclerView = ((RecyclerView)mThisView.findViewById(R.id.qaRecyclerView));
			GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
			qaRecyclerView.setLayoutManager(layoutManager);
			classQARecyclerViewAdapter = new ItemQaAdapter(this, faqList, itemType);
			if(classQARecyclerViewAdapter.isPossibleShowMoreButton()) {
				layoutBtnShowMoreQa.setVisibility(View.VISIBLE);
			}
			qaRecyclerView.setAdapter(classQARecyclerViewAdapter);
			qaRecyclerView.setNestedScrollingEnabled(false);

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnWriteQuestion:{
				// Nothing opens unless Util.isLogin returns true; the question screen reports back
				// to onComplete.
				if(Util.isLogin(this)) {
					SingleFragmentActivity.startClassQuestionWrite(getActivity(), itemType, classIdx, null, null, "F", this::onComplete);
				}
			}
				break;
			case R.id.imageViewBack: {
				goBack();
			}
				break;
			case R.id.layoutBtnShowMoreQa:{
				// The button stays visible while addMoreReplyList returns true, but the page check
				// below can still hide it. If LOAD_PAGE_COUNT were 5 with 10 entries, the second
				// page gives 2 * 5 >= 10 and the button goes away.
				if(classQARecyclerViewAdapter.addMoreReplyList()) {
					layoutBtnShowMoreQa.setVisibility(View.VISIBLE);
				} else {
					layoutBtnShowMoreQa.setVisibility(View.GONE);
				}

				if(classQARecyclerViewAdapter.currentLoadPageCount * ItemQaAdapter.LOAD_PAGE_COUNT >= classQARecyclerViewAdapter.arr.length) {
					layoutBtnShowMoreQa.setVisibility(View.GONE);
				}
			}
				break;
		}
	}

	@Override
	public void onComplete(Object obj, Object isReply) {
		ReplyInfo[] result = (ReplyInfo[]) obj;

		classQARecyclerViewAdapter.setReplayInfos(result);
		// A null or empty result shows the no-reply layout and hides the list; otherwise the
		// reverse.
		if(result == null || result.length == 0) {
			mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.VISIBLE);
			qaRecyclerView.setVisibility(View.GONE);
		} else {
			mThisView.findViewById(R.id.layoutNoReply).setVisibility(View.GONE);
			qaRecyclerView.setVisibility(View.VISIBLE);
		}

		// Here a show-more button that is not needed becomes INVISIBLE, not GONE as in the click
		// handler, so its space is kept.
		if(classQARecyclerViewAdapter.isPossibleShowMoreButton()) {
			layoutBtnShowMoreQa.setVisibility(View.VISIBLE);
		} else {
			layoutBtnShowMoreQa.setVisibility(View.INVISIBLE);
		}

		// Writing the list back into the cached detail keeps later reads through getClassDetail or
		// getStoreItemDetailInfo in step with what is shown.
		if("S".equals(itemType)) {
			Response.StoreItemDetailInfoRes detail = StoreItemDetailFragment.getStoreItemDetailInfo(false);
			if(detail != null) {
				detail.faqList = result;
			}
		} else {
			Response.ClassDetailInfoRes detail = ClassDetailFragment.getClassDetail(false);
			if (detail != null) {
				detail.faqList = result;
			}
		}
		// The toast shows on every callback, even for an empty result, and needs the fragment to
		// be attached because getActivity() is dereferenced.
		Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.toast_qa_insert_meesage), Toast.LENGTH_LONG).show();
	}
}
