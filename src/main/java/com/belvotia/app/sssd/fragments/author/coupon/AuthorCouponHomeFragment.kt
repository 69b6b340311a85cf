/*
 * Shows a two-way tab and pager screen for one author class's coupons. newInstance stores the
 * class info, and onCreateView passes it to the pager adapter. The adapter's completion callback
 * hands a coupon list response to the page at index 1 and switches the pager to that page. The
 * tabs and the pager are linked by a listener in each direction, so either one can drive the
 * other.
 */
package com.belvotia.app.sssd.fragments.author.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import com.google.android.material.tabs.TabLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.adapter.author.AuthorCouponHomeViewPagerAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.AuthorClassInfo

import androidx.viewpager.widget.ViewPager

import kotlin.jvm.JvmStatic

class AuthorCouponHomeFragment : BaseFragment() {

    private lateinit var mThisView: View

    private lateinit var viewPagerAuthorCoupon: ViewPager
    private var tabs: TabLayout? = null
    private var authorCouponHomeViewPagerAdapter : AuthorCouponHomeViewPagerAdapter? = null

    /**
     * Set only by newInstance, before the view exists, and read once when the adapter is built in
     * onCreateView.
     */
    private var authorClassInfo: AuthorClassInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_author_coupon_home, container, false)

        viewPagerAuthorCoupon = mThisView.findViewById(R.id.viewPagerAuthorCouponHome)
        tabs = mThisView.findViewById<TabLayout>(R.id.tabs)
        val fragmentManager = childFragmentManager
        authorCouponHomeViewPagerAdapter = AuthorCouponHomeViewPagerAdapter(fragmentManager)
        // The class info and the completion listener are set before the adapter is attached to the
        // pager below.
        authorCouponHomeViewPagerAdapter?.setAuthorClassInfo(authorClassInfo)
        // Hand the new coupon list to the list tab and switch to it
        authorCouponHomeViewPagerAdapter?.setOnCompleteListenerParam { tag, response ->
            val authorCouponListFragment: AuthorCouponListFragment? = authorCouponHomeViewPagerAdapter?.getItem(1) as? AuthorCouponListFragment
            authorCouponListFragment?.setAuthorCouponListRes(response as Response.AuthorCouponListRes)
            viewPagerAuthorCoupon.currentItem = 1
        }

        // Tab taps select pager pages, and page swipes move the tab indicator; without both
        // listeners the two would drift apart.
        tabs?.addOnTabSelectedListener(TabLayout.ViewPagerOnTabSelectedListener(viewPagerAuthorCoupon))
        viewPagerAuthorCoupon.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(tabs))
        viewPagerAuthorCoupon.adapter = authorCouponHomeViewPagerAdapter

        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { v -> goBack() }

        return mThisView
    }

    companion object {
        @JvmStatic
        fun newInstance(authorClassInfo: AuthorClassInfo?) : AuthorCouponHomeFragment {
            val authorCouponHomeFragment = AuthorCouponHomeFragment()
            authorCouponHomeFragment.authorClassInfo = authorClassInfo
            return authorCouponHomeFragment
        }
    }
}
