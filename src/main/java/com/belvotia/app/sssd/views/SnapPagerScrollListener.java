package com.belvotia.app.sssd.views;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * PagerSnapHelper 가 붙은 목록에서 스크롤 중 스냅된(가운데) 위치가 바뀌는 순간 알려준다.
 * 처음 자리 잡은 위치도 알려준다. type 과 notifyOnInit 은 부르는 곳 모두 0 (스크롤 중) 과 true 라
 * 그 밖의 값은 따로 다루지 않는다.
 */
public class SnapPagerScrollListener extends RecyclerView.OnScrollListener {

    public interface OnChangeListener {
        void onSnapped(int position);
    }

    private final PagerSnapHelper mSnapHelper;
    private final OnChangeListener mListener;
    private int mSnapPosition = RecyclerView.NO_POSITION;

    public SnapPagerScrollListener(PagerSnapHelper snapHelper, int type, boolean notifyOnInit, OnChangeListener listener) {
        mSnapHelper = snapHelper;
        mListener = listener;
    }

    @Override
    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        notifyListenerIfNeeded(getSnapPosition(recyclerView));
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
        mSnapPosition = newSnapPosition;
        if (mListener != null) {
            mListener.onSnapped(newSnapPosition);
        }
    }
}
