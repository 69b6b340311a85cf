/*
 * Shows one author as a circular profile card sized to the screen width, and opens that author's
 * detail screen when the card is tapped. newInstance stores the author and position in fields
 * before any view exists. onCreateView then inflates the layout, tags the card, sizes and fills it
 * through initCardView, and wires the click. The author and position live only in fields and are
 * not put into the arguments bundle.
 */
package com.belvotia.app.sssd.fragments.author.rank

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.AuthorInfo

import de.hdodenhof.circleimageview.CircleImageView

class CircleAuthorFragment : BaseFragment() {
    /**
     * Null when newInstance was given no author. In that case the card shows no image and taps do
     * nothing.
     */
    private var mAuthorInfo: AuthorInfo? = null
    private lateinit var mThisView: View
    private var position: Int = 0

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_circle_author_layout, container, false)
        // Tags the card with the position as text, so position 3 gives the tag "3".
        mThisView.findViewById<View>(R.id.layoutCardView).tag = position.toString() + ""
        initCardView()
        mThisView.findViewById<View>(R.id.layoutCardView).setOnClickListener {
            // A tap first logs an analytics event carrying the author id, then starts the author
            // detail screen.
            if (mAuthorInfo != null) {
                val bundle = Bundle()
                bundle.putString("author_id", mAuthorInfo!!.authorId)
                Analytics.send(requireContext(), null, bundle, "home_author_click")
                SingleFragmentActivity.startAuthorDetail(requireContext(), mAuthorInfo?.authorId, null)
            }
        }
        return mThisView
    }

    private fun initCardView() {
        val imageView = mThisView.findViewById<View>(R.id.imageView) as CircleImageView
        val authorInfo = mAuthorInfo
        if (authorInfo != null) {
            GlideWrapper.LoadImage(requireActivity(), authorInfo.profileUrl, imageView)
        }

        // The side is 140/360 of the device width, computed with integer math. On a 1080 px wide
        // screen this gives 1080 * 140 / 360 = 420 px, and both the image and its container become
        // a 420 px square.
        val width = DisplayHelper.getDeviceWidth(requireContext()) * 140 / 360
        val layoutParams = imageView.layoutParams as RelativeLayout.LayoutParams
        layoutParams.width = width
        layoutParams.height = layoutParams.width
        imageView.layoutParams = layoutParams

        val layoutImageContainer = mThisView.findViewById<RelativeLayout>(R.id.layoutImageContainer)
        val containerParams = layoutImageContainer.layoutParams as LinearLayout.LayoutParams
        containerParams.width = width
        containerParams.height = containerParams.width
        layoutImageContainer.layoutParams = containerParams
    }

    companion object {
        fun newInstance(curationInfo: AuthorInfo?, position: Int): CircleAuthorFragment {
            val fragment = CircleAuthorFragment()
            fragment.position = position
            fragment.mAuthorInfo = curationInfo
            return fragment
        }
    }
}
