/*
 * Detail-page screen for viewing more photos. It inflates its layout, runs its skeleton setup and
 * then its view setup, and wires the back button, whose click calls the inherited goBack.
 */
package com.belvotia.app.sssd.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.common.BaseFragment;

/**
 * 상세페이지 사진 더보기 화면
 */
public class ItemDetailPhotoMoreFragment extends BaseFragment implements android.view.View.OnClickListener {
    /**
     * Root view, kept so setListener can find the back button.
     */
    private View mThisView;

    @Nullable
    @Override
    public View onCreateView(
            @NonNull LayoutInflater inflater,
            @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState
    ) {
        mThisView = inflater.inflate(R.layout.fragment_item_detail_photo_more_layout, container, false);
        initSkeletonView();
        initView();
        setListener();
        return mThisView;
    }

    private void setListener() {
        mThisView.findViewById(R.id.imageViewBack).setOnClickListener(this::onClick);
    }

    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        // Only the back button is handled; other views sharing this listener do nothing.
        if (viewId == R.id.imageViewBack) {
            goBack();
        }
    }

    private void initSkeletonView() {
    }

    private void initView() {

    }

}
