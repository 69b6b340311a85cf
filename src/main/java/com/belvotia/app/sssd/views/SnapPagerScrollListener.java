package com.belvotia.app.sssd.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * PagerSnapHelper 가 붙은 목록에서 스냅된 위치가 바뀌면 알려준다.
 * type ON_SCROLL(0): 스크롤 중 가운데 항목이 바뀌는 순간, ON_SETTLED(1): 스크롤이 멈춘 뒤.
 * notifyOnInit 이 true 면 처음 자리 잡은 위치도 알려준다.
 */
public class SnapPagerScrollListener extends RecyclerView.OnScrollListener {

    public static final int ON_SCROLL = 0;
    public static final int ON_SETTLED = 1;

    public interface OnChangeListener {
        void onSnapped(int position);
    }

    private final PagerSnapHelper mSnapHelper;
    private final int mType;
    private final boolean mNotifyOnInit;
    private final OnChangeListener mListener;
    private int mSnapPosition = RecyclerView.NO_POSITION;

    public SnapPagerScrollListener(PagerSnapHelper snapHelper, int type, boolean notifyOnInit, OnChangeListener listener) {
        mSnapHelper = snapHelper;
        mType = type;
        mNotifyOnInit = notifyOnInit;
        mListener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        if (mType == ON_SCROLL || mSnapPosition == RecyclerView.NO_POSITION) {
            notifyListenerIfNeeded(getSnapPosition(recyclerView));
        }
    }

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        if (mType == ON_SETTLED && newState == RecyclerView.SCROLL_STATE_IDLE) {
            notifyListenerIfNeeded(getSnapPosition(recyclerView));
        }
    }

    private int getSnapPosition(RecyclerView recyclerView) {
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if (layoutManager == null) {
            return RecyclerView.NO_POSITION;
        }
        View snapView = mSnapHelper.findSnapView(layoutManager);
        if (snapView == null) {
            return RecyclerView.NO_POSITION;
        }
        return layoutManager.getPosition(snapView);
    }

    private void notifyListenerIfNeeded(int newSnapPosition) {
        if (newSnapPosition == RecyclerView.NO_POSITION || newSnapPosition == mSnapPosition) {
            return;
        }
        boolean first = mSnapPosition == RecyclerView.NO_POSITION;
        mSnapPosition = newSnapPosition;
        if (mListener != null && (!first || mNotifyOnInit)) {
            mListener.onSnapped(newSnapPosition);
        }
    }
}
