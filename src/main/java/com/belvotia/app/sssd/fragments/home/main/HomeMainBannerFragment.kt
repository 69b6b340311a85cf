/*
 * Shows one banner image, chosen from a list by position, as a single page, and opens the banner's
 * link through SchemeParser when tapped. newInstance puts the list and position both in fields and
 * in the arguments. onCreateView reads the arguments back only when restoring, then picks the
 * banner and loads its image with Glide.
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

class HomeMainBannerFragment : Fragment() {
    private var mBannerInfo: List<BannerInfo>? = null
    private var mPosition = 0
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    /**
     * Keeps the inflated root so the page's view can be reached after creation.
     */
    private var mThisView: View? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A fresh page keeps the fields set by newInstance; only a restored page, whose fields
        // start empty, reads the list and position from the arguments.
        if (savedInstanceState != null) {
            mBannerInfo = requireArguments().getSerializable("BANNER_LIST") as List<BannerInfo>?
            mPosition = requireArguments().getInt("POSITION")
        }
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.fragment_home_top_banner_layout, container, false)
        mThisView = view
        // Any exception is swallowed, so a bad entry still returns the inflated view, only without
        // an image or click handler. For example, position 3 in a two-item list throws inside get
        // and the page stays blank.
        try {
            var bannerInfo: BannerInfo? = null
            if (mBannerInfo != null) {
                bannerInfo = (mBannerInfo?.get(mPosition))
            }
            if (bannerInfo != null) {
                val imageView: ImageView = view.findViewById<ImageView>(R.id.imageView)
                GlideWrapper.LoadImage(requireActivity(), bannerInfo.imageUrl, imageView)
                // The link is parsed at tap time from the banner captured here, so later list
                // changes do not affect an existing page.
                imageView.setOnClickListener {
                    SchemeParser.parseAndRun(requireActivity(),
                        Uri.parse(bannerInfo.link))
                }
            }
        } catch (e: Exception) {
        }
        return view
    }

    companion object {
        /**
         * Values go into fields, and the list and position also into the arguments, which bring
         * them back when the page is recreated. A null list leaves the page blank.
         */
        @JvmStatic
        fun newInstance(
            bannerInfo: List<BannerInfo>?,
            position: Int,
            onCompleteListenerParam: OnCompleteListenerParam?
        ): HomeMainBannerFragment {
            val fragment: HomeMainBannerFragment = HomeMainBannerFragment()
            fragment.mBannerInfo = bannerInfo
            fragment.mPosition = position
            fragment.mOnCompleteListenerParam = onCompleteListenerParam
            fragment.arguments = Bundle().apply {
                putSerializable("BANNER_LIST", bannerInfo as java.io.Serializable?)
                putInt("POSITION", position)
            }
            return fragment
        }
    }
}
