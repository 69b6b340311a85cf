/*
 * Keeps a horizontal list from shrinking: on each scroll state change, its nonzero measured height
 * is compared with the largest height stored in the holder, and its minimum height is raised to
 * match.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import androidx.recyclerview.widget.RecyclerView

class BigHorizontalScrollListener(private var holder: HobbyHolderManager.BigHorizontalHolder)
    : RecyclerView.OnScrollListener() {
    override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
        super.onScrollStateChanged(recyclerView, newState)
        val height = recyclerView.measuredHeight
        if (height != 0) {
            //지금까지 측정된 높이 중 최대값 적용
            if (holder.minHeight < height) {
                holder.minHeight = height
                recyclerView.minimumHeight = holder.minHeight
            }
        }
    }
}
