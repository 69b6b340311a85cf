package com.belvotia.app.sssd.views;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * 홀더 안의 가로 목록에 쓰는 LinearLayoutManager (목록 크기는 내용에 맞춘다)
 */
public class WrapLinearLayoutManager extends LinearLayoutManager {

    public WrapLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
