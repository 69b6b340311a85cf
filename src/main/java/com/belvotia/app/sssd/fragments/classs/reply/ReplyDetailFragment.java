/*
 * Shows a reply screen built around a vertical RecyclerView. Creating the view inflates the layout
 * and then runs initView, which looks up the list and gives it a linear layout manager tied to the
 * hosting activity.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;

public class ReplyDetailFragment extends BaseFragment {
    private View mThisView;
    private RecyclerView mClassReplyRecyclerView;
    private ClassReplyRecyclerViewAdapter mClassReplyRecyclerViewAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mThisView = inflater.inflate(R.layout.fragment_reply_detail_layout, container, false);
        initView();
        return mThisView;
    }

    /**
     * Needs mThisView already inflated, which onCreateView ensures by calling this right after
     * inflating.
     */
    private void initView() {
        mClassReplyRecyclerView = (RecyclerView) mThisView.findViewById(R.id.classReplyRecyclerView);
        mClassReplyRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

}
