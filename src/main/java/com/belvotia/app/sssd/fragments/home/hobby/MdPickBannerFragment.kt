/*
 * Shows one banner image in a rounded view and forwards taps to a listener supplied by its
 * creator. newInstance sets the URL, position, image type and listener directly on the fields.
 * onCreateView reads them to load the image and set the corners, and a tap passes the position
 * along in the view's tag.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.app.sssd.views.GlideWrapper

class MdPickBannerFragment : BaseFragment() {
    var imageUrl: String? = null
    private var mPosition: Int? = 0
    private var mImageType: Int? = 0
    private var mOnItemClickListener: View.OnClickListener? = null
    var onItemClickListener: OnItemClickListener? = null
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_mdpick_banner_layout, container, false)
        val imageViewBanner = view.findViewById<RoundedImageView>(R.id.imageViewBanner)
        // An image type of -1 sets the corner radius to 0, which gives square corners. Any other
        // value, including null, leaves the radius unchanged.
        if (mImageType != null && mImageType == -1) {
            imageViewBanner.cornerRadius = 0
        }
        // With a null URL no load is started, and the view shows only what the inflated layout
        // provides.
        if (imageUrl != null) {
            GlideWrapper.LoadImage(activity, imageUrl, imageViewBanner)
        }
        view.setOnClickListener { v ->
            // Hand the position to the listener through the view tag
            v.tag = "" + mPosition
            if (mOnItemClickListener != null) mOnItemClickListener!!.onClick(v)
        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(
            imageUrl: String?,
            position: Int?,
            imageType: Int?,
            onItemClickListener: View.OnClickListener?
        ): MdPickBannerFragment {
            val fragment = MdPickBannerFragment()
            fragment.imageUrl = imageUrl
            fragment.mPosition = position
            fragment.mImageType = imageType
            fragment.mOnItemClickListener = onItemClickListener
            return fragment
        }
    }
}
