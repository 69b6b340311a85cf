/*
 * Shows one top banner of the integrated search. newInstance sets the banner list, an index and a
 * listener directly on a new fragment instance, not through a Bundle. onCreateView then loads the
 * image of the banner at that index. A tap on the image sends that banner's link to the scheme
 * parser.
 */
package com.belvotia.app.sssd.fragments.home.main

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.BannerInfo

/**
 * 통합검색 탑배너 프레그먼트.
 */
class SearchCategoryBannerFragment : Fragment() {
    private lateinit var mThisView: View
    private var mBannerInfo: List<BannerInfo>? = null
    private var mPosition = 0
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mThisView =
            inflater.inflate(R.layout.fragment_search_category_top_banner_layout, container, false)
        // Any exception here, for example an index past the end of the list, is caught. The
        // inflated layout is then returned without an image or click handler.
        try {
            // A null list leaves the banner empty.
            mBannerInfo?.let { info ->
                if (info[mPosition] != null) {
                    val bannerInfo = info[mPosition]
                    val mImageView = mThisView.findViewById<ImageView>(R.id.imageView)
                    GlideWrapper.LoadImage(requireActivity(), bannerInfo.imageUrl, mImageView)
                    mImageView.setOnClickListener {
                        // The link string is parsed only when the image is tapped, using the
                        // banner captured for this position.
                        SchemeParser.parseAndRun(requireActivity(), Uri.parse(bannerInfo.link))
                    }
                }
            }
        } catch (e: Exception) {
        }
        return mThisView
    }

    companion object {
        @JvmStatic
        fun newInstance(
            bannerInfo: List<BannerInfo>?,
            position: Int,
            onCompleteListenerParam: OnCompleteListenerParam?,
        ): SearchCategoryBannerFragment {
            // This is the only place where the list, position and listener are assigned. A
            // fragment created any other way shows nothing.
            val fragment = SearchCategoryBannerFragment()
            fragment.mBannerInfo = bannerInfo
            fragment.mPosition = position
            fragment.mOnCompleteListenerParam = onCompleteListenerParam
            return fragment
        }
    }
}
