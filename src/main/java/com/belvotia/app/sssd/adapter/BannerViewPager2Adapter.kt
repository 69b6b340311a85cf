/*
 * Binds banner images for a ViewPager2. When a positive divide is given, the item count is 100
 * times the list size and every position wraps with `% mDivide`, which makes the carousel repeat.
 * Clicking a banner opens an image viewer over all banner URLs when its link is "more", and
 * otherwise passes the link to SchemeParser. An analytics event is sent only in wrap mode. Count,
 * bind and click all share mDivide, and a positive value must not exceed the list size, or the
 * wrapped index passes the end of the list.
 */
package com.belvotia.app.sssd.adapter

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.BannerInfo

import kotlin.properties.Delegates

class BannerViewPager2Adapter(
    var mFragment: Fragment,
    private var mBannerInfoList: List<BannerInfo>?,
    divide: Int?
) :
    RecyclerView.Adapter<BannerViewPager2Adapter.ViewHolder>() {

    /**
     * The notNull delegate throws if read before it is set; init assigns it in every case.
     */
    private var mDivide by Delegates.notNull<Int>()

    init {
        // A null, zero or negative divide becomes 0, which means no wrapping.
        mDivide = if (divide != null && divide > 0) {
            divide
        } else 0
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewBanner: RoundedImageView = itemView.findViewById(R.id.imageViewBanner)

        init {
            itemView.setOnClickListener {
                // When Const.isAppErrorCheck(mFragment) returns true, the click does nothing.
                if (Const.isAppErrorCheck(mFragment)) return@setOnClickListener
                var index: Int = adapterPosition
                // For example, divide 5 and position 12 give index 2.
                if (mDivide != 0)
                    index = adapterPosition % mDivide

                // A null list or a null link skips navigation, but the analytics step below still
                // runs.
                mBannerInfoList?.get(index)?.link?.let {
                    if (it == "more") {
                        val urlList = ArrayList<String>()
                        // The viewer gets every banner URL and starts at the clicked index.
                        for (imgInfo in mBannerInfoList!!) {
                            urlList.add(imgInfo.imageUrl)
                        }
                        SingleFragmentActivity.startImageViewer(
                            mFragment.context,
                            urlList,
                            index
                        )
                    } else
                        SchemeParser.parseAndRun(mFragment, Uri.parse(it))
                }

                // Failures while sending analytics are swallowed, so they do not affect the click.
                try {
                    if (mDivide != 0) {
                        val bundle = Bundle()
                        bundle.putString("banner_id", mBannerInfoList?.get(index)?.idx.toString())
                        Analytics.send(mFragment.context, null, bundle, "store_main_banner")
                    }
                } catch (e: Exception) {
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view =
            LayoutInflater.from(mFragment.requireContext()).inflate(
                R.layout.adapter_viewpager2_top_banner_layout,
                parent,
                false
            )
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        var index = position
        if (mDivide != 0)
            index = position % mDivide
        val info = mBannerInfoList?.get(index)
        // A null list gives a null info, so LoadImage receives a null URL.
        GlideWrapper.LoadImage(mFragment, info?.imageUrl, holder.imageViewBanner)
    }

    override fun getItemCount(): Int {
        if (mDivide == 0)
            return mBannerInfoList?.size ?: 0
        // For example, 4 banners with divide 4 give 400 pages.
        return (mBannerInfoList?.size ?: 0) * 100
    }
}
