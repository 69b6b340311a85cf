/*
 * Shows a fixed list of BannerInfo entries as full-width event banners and runs each banner's link
 * through SchemeParser when it is tapped. Each holder sizes its image once at creation from the
 * device width. onBindViewHolder only loads the image for the position, and the click handler
 * looks up the link at the holder's current position.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.BannerInfo

class SpecialEventAdapter(
    private val mFragment: Fragment,
    private val mBannerList: List<BannerInfo>
) :
    RecyclerView.Adapter<SpecialEventAdapter.ViewHolder>() {
    /**
     * Needs an attached fragment at construction, because requireActivity throws otherwise.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireActivity())

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_special_event_banner_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        GlideWrapper.LoadImage(
            mFragment,
            mBannerList[position].imageUrl,
            holder.imageViewBanner
        )
    }

    override fun getItemCount(): Int {
        return mBannerList.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewBanner: RoundedImageView

        init {
            imageViewBanner = itemView.findViewById(R.id.imageViewBanner)
            // Device width minus 30dp margin, with a 330:120 aspect ratio
            var params = imageViewBanner.layoutParams as LinearLayout.LayoutParams
            params.width = (DisplayHelper.getDeviceWidth(mFragment.requireActivity())
                    - DisplayHelper.pxFromDp(mFragment.requireActivity(), 30f))
            // Uses integer arithmetic: a 1080 px wide device at density 3 gives 1080 - 90 = 990 px
            // wide and 990 * 120 / 330 = 360 px high.
            params.height = params.width * 120 / 330
            imageViewBanner.layoutParams = params
            itemView.setOnClickListener { view ->
                val index = adapterPosition
                val link = mBannerList[index].link
                // A banner without a link does nothing when tapped.
                if (link != null) {
                    SchemeParser.parseAndRun(
                        mFragment.requireActivity(),
                        Uri.parse(link)
                    )
                }
            }
        }
    }
}
