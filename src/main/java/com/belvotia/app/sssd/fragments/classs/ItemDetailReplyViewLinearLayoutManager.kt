/*
 * A linear layout manager that blocks vertical scrolling and allows horizontal, so its list never
 * scrolls vertically by itself.
 */
package com.belvotia.app.sssd.fragments.classs

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager

class ItemDetailReplyViewLinearLayoutManager(activity: FragmentActivity) : LinearLayoutManager(activity) {
    override fun canScrollVertically(): Boolean {
        return false
    }
    override fun canScrollHorizontally(): Boolean {
        return true
    }
}
