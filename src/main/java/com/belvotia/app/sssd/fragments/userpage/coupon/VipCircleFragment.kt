/*
 * Shows one store item as a round card whose square image scales with screen width, and opens the
 * item's detail screen when tapped. newInstance stores the item and position directly in fields.
 * onCreateView inflates the layout and tags the card with the position, then initCardView loads
 * the thumbnail and sizes the views.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.StoreItemInfo
import de.hdodenhof.circleimageview.CircleImageView

class VipCircleFragment : BaseFragment() {
    companion object {
        fun newInstance(storeItemInfo: StoreItemInfo?, position: Int): VipCircleFragment {
            val couponFragment = VipCircleFragment()
            couponFragment.position = position
            couponFragment.mStoreItemInfo = storeItemInfo
            return couponFragment
        }
    }

    /**
     * This is stored on the card view as a string tag, so position 2 becomes the tag "2".
     */
    private var position = 0
    private lateinit var mThisView: View
    private var mStoreItemInfo: StoreItemInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_circle_vip_layout, container, false)
        mThisView.findViewById<View>(R.id.layoutCardView).tag = "" + position

        initCardView()

        mThisView.findViewById<View>(R.id.layoutCardView).setOnClickListener {
            // A null item makes the tap do nothing; otherwise the item's idx is passed to the
            // detail screen.
            if (mStoreItemInfo != null) {
                try {
                    SingleFragmentActivity.startStoreItemDetail(activity, mStoreItemInfo!!.idx)
                } catch (e: Exception) {

                }
            }
        }

        return mThisView
    }

    private fun initCardView() {
        val imageView = mThisView.findViewById<CircleImageView>(R.id.imageView)
        val thumbnail = mStoreItemInfo?.thumbUrl

        // Without a thumbnail URL no image load is started.
        if (thumbnail != null) {
            GlideWrapper.LoadImage(requireContext(), thumbnail, imageView)
        }

        // This uses integer math on the device width: 1080 px gives 1080 * 170 / 360 = 510 px,
        // used as both width and height.
        val itemImageHeight = (DisplayHelper.getDeviceWidth(requireContext()) * 170 / 360)
        // This cast assumes the image's parent is a RelativeLayout, and the one below assumes the
        // container's parent is a LinearLayout; any other parent throws ClassCastException.
        val layoutParamsImage = imageView.layoutParams as RelativeLayout.LayoutParams
        layoutParamsImage.width = itemImageHeight
        layoutParamsImage.height = layoutParamsImage.width
        imageView.layoutParams = layoutParamsImage

        val imageContainer = mThisView.findViewById<RelativeLayout>(R.id.layoutImageContainer)
        val layoutParamsContainer = imageContainer.layoutParams as LinearLayout.LayoutParams
        // The container gets the same square size as the image.
        layoutParamsContainer.width = itemImageHeight
        layoutParamsContainer.height = layoutParamsContainer.width
        imageContainer.layoutParams = layoutParamsContainer
    }
}
