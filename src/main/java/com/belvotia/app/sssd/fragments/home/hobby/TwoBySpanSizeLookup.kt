package com.belvotia.app.sssd.fragments.home.hobby

import androidx.recyclerview.widget.GridLayoutManager

/**
 * 첫 아이템은 2칸, 나머지 아이템은 1칸을 차지하도록 span 크기를 결정하는 함수
 */
class TwoBySpanSizeLookup : GridLayoutManager.SpanSizeLookup() {
    /**
     * With a span count of 2, the first item fills a whole row.
     */
    override fun getSpanSize(position: Int): Int {
        return if (position == 0) 2 else 1
    }
}
