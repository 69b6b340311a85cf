/*
 * Shows all photo-review image paths in a two-column grid, and the back button closes the screen.
 * The grid's adapter gets three things: the path list and author id passed to newInstance, and the
 * gallery reply array read from the class detail that ClassDetailFragment holds. onCreateView must
 * look up the RecyclerView before the grid is built and the listeners are wired.
 */
package com.belvotia.app.sssd.fragments.classs.reply;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ReplyInfo;

import java.util.ArrayList;

public class ReplyGalleryAllFragment extends BaseFragment implements View.OnClickListener {

    private View mThisView;

    private RecyclerView mReplyRecyclerView;

    public ArrayList<String> mPathList;
    private String mAuthorId;

    /**
     * Copies the arguments straight into fields, so the caller's list reference is the one the
     * adapter later receives.
     */
    public static ReplyGalleryAllFragment newInstance(ArrayList<String> pathList, String authorId) {
        ReplyGalleryAllFragment replyGalleryAllFragment = new ReplyGalleryAllFragment();
        replyGalleryAllFragment.mPathList = pathList;
        replyGalleryAllFragment.mAuthorId = authorId;
        return replyGalleryAllFragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept so that initView and setListener can find child views in it.
        mThisView = inflater.inflate(R.layout.fragment_reply_all_layout, container, false);

        initView();
        setRecyclerView();
        setListener();

        return mThisView;
    }

    private void initView() {
        mReplyRecyclerView = mThisView.findViewById(R.id.replyRecyclerView);
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    /**
     * The layout manager and adapter are set only when class detail is available. If
     * getClassDetail returns null, the RecyclerView gets neither and shows nothing.
     */
    private void setRecyclerView() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 2);
        Response.ClassDetailInfoRes classDetail = ClassDetailFragment.getClassDetail(false);
        if (classDetail != null) {
            ReplyInfo[] replyInoList = classDetail.galleryReplyList;
            mReplyRecyclerView.setLayoutManager(gridLayoutManager);
            ReplyImageAdapter replyImageAdapter = new ReplyImageAdapter(
                            ReplyGalleryAllFragment.this
                            , mPathList
                            , replyInoList
                            , mAuthorId);
            mReplyRecyclerView.setAdapter(replyImageAdapter);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the back image is handled here. Any other view id falls through with no effect.
        switch (v.getId()) {
            case R.id.imageViewBack:
                goBack();
                break;
        }
    }
}
