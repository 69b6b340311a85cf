/*
 * Wraps view_rating_layout in a FrameLayout built for a Fragment. The constructor uses the
 * fragment's activity as the context, and initView inflates the layout and adds it as the only
 * child.
 */
package com.belvotia.app.sssd.views

import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout

import androidx.fragment.app.Fragment

import com.belvotia.app.sssd.R
import com.belvotia.lib.network.packet.model.CouponInfo

class RatingView : FrameLayout {
    private val mFragment: Fragment
    private var mThisView: View? = null
    private var mbLastBottom = false
    private var mCouponInfo: CouponInfo? = null

    /**
     * requireActivity and requireContext throw IllegalStateException unless the fragment is
     * attached, so build this view only while it is attached.
     */
    constructor(fragment: Fragment): super(fragment.requireActivity()) {
        mFragment = fragment
        initView()
    }

    private fun initView() {
        val inflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
        // attachToRoot is false, so layout params come from this parent, and addView below does
        // the attaching.
        mThisView = inflater.inflate(R.layout.view_rating_layout, this, false)
        val rootView = mThisView!!.findViewById<LinearLayout>(R.id.rootView)

        addView(mThisView)
    }


}
