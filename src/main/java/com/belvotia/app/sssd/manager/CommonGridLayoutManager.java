/*
 * Adds nothing beyond GridLayoutManager; spanCount sets how many columns the vertical grid has.
 */
package com.belvotia.app.sssd.manager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * 검색 결과 목록에서 같이 쓰는 GridLayoutManager
 */
public class CommonGridLayoutManager extends GridLayoutManager {

    public CommonGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }
}
