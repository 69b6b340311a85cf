/*
 * Inflates the same banner layout that TicketBannerAdapter uses for its rows and returns it as
 * this fragment's view.
 */
package com.belvotia.app.sssd.fragments.ticket

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment

class TicketTopBannerFragment : BaseFragment() {
    /**
     * This is lateinit and is assigned in onCreateView. Reading it before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mThisView: View

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(R.layout.fragment_ticket_top_banner_layout, container, false)

        // Must run after mThisView is assigned, because initView looks up views inside it.
        initView()

        return mThisView
    }

    private fun initView(){
        val imageViewBanner = mThisView.findViewById<ImageView>(R.id.imageViewBanner)
    }
}
