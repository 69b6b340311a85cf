/*
 * One page of the top banner carousel. newInstance copies a banner's fields into the arguments,
 * and onCreateView reads them back, loads the image and sets a click handler. A tap whose link
 * maps to a main tab position above 0 only passes that position to the listener. Any other tap
 * sends analytics when an id is set, then runs the link as an app scheme, falling back to the
 * browser. A flag ignores further taps for 500 ms after each one.
 */
package com.belvotia.app.sssd.fragments.home.main

import android.net.Uri
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.BrowserUtil
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.BannerInfo

class HomeTopBannerFragment : Fragment() {
    private var idx: Int = 0
    private var title: String? = null
    /**
     * Public because HomeTopBannerPagerAdapter.getItemPosition matches pages by this URL.
     */
    var imageUrl: String? = null
    private var link: String? = null
    private var mId: String? = null
    /**
     * Set while a tap is being handled, and cleared 500 ms later or at once on an error.
     */
    private var mbDupClick: Boolean = false

    companion object {
        private const val ARG_IDX = "ARG_IDX"
        private const val ARG_TITLE = "ARG_TITLE"
        private const val ARG_IMGURL = "ARG_IMGURL"
        private const val ARG_LINK = "ARG_LINK"
        private const val ARG_ID = "ARG_ID"

        @JvmStatic
        fun newInstance(data: BannerInfo?, id: String?, onItemClickListener: OnItemClickListener?): HomeTopBannerFragment {
            val fragment = HomeTopBannerFragment()
            // The listener is a plain field, not an argument. mId is also kept in the arguments
            // with the banner, and read back from them in onCreateView.
            fragment.onItemClickListener = onItemClickListener
            fragment.mId = id

            // A null banner leaves the arguments unset, so the page loads with a null image URL
            // and keeps mId from the field.
            data?.let {
                val bundle = Bundle()
                bundle.putInt(ARG_IDX, it.idx)
                bundle.putString(ARG_TITLE, it.title)
                bundle.putString(ARG_IMGURL, it.imageUrl)
                bundle.putString(ARG_LINK, it.link)
                bundle.putString(ARG_ID, id)
                fragment.arguments = bundle
            }

            return fragment
        }
    }

    var onItemClickListener: OnItemClickListener? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_home_top_banner, container, false)
        // Values from the arguments replace the fields, so mId comes from ARG_ID here whenever
        // arguments exist.
        arguments?.let {
            idx = it.getInt(ARG_IDX)
            title = it.getString(ARG_TITLE)
            imageUrl = it.getString(ARG_IMGURL)
            link = it.getString(ARG_LINK)
            mId = it.getString(ARG_ID)
        }

        val imageView: ImageView = rootView.findViewById(R.id.classImage)
        GlideWrapper.LoadImage(this, imageUrl, imageView)

        rootView.setOnClickListener {
            try {
                if (mbDupClick) {
                    return@setOnClickListener
                }
                mbDupClick = true

                var openTapPosition = SchemeParser.getMainTabPosition(activity, Uri.parse(link))
                // Example: a link mapped to tab 2 calls onItemClicked(2) and skips analytics and
                // the browser; 0 or below takes the else branch.
                if(openTapPosition > 0 ) {
                    if (onItemClickListener != null)
                        onItemClickListener!!.onItemClicked(openTapPosition)

                }
                else {

                    if (mId != null) {
                        val bundle = Bundle()
                        // With idx 0 the bundle is sent with no banner_id key.
                        if (idx != 0) {
                            bundle.putString("banner_id", "$idx")
                        }

                        Analytics.send(requireContext(), null, bundle, mId)
                        Analytics.send(requireContext(), mId, "$idx")


                    }

                    // Only when the scheme parser does not handle the link is the raw link opened
                    // in a browser.
                    if (!SchemeParser.parseAndRunFromActivity(
                            requireActivity(),
                            Uri.parse(link),
                            title
                        )
                    ) {
                        BrowserUtil.openBrowser(requireContext(), link)
                    }
                }

                // The click runs on the main thread, so this Handler posts the reset back to that
                // thread's looper.
                Handler().postDelayed({ mbDupClick = false }, 500)
            } catch (e: Exception) {
                // An exception clears the flag at once, so the next tap is handled instead of
                // waiting 500 ms.
                mbDupClick = false
            }
        }

        return rootView
    }
}
