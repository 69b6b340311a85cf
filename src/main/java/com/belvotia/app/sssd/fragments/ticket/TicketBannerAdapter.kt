/*
 * Shows ticket banners in a RecyclerView, drawn from a nullable list of BannerInfo. Each bound row
 * loads its banner's imageUrl through GlideWrapper into the row's ImageView. Tapping a row parses
 * that banner's link into a Uri and hands it to SchemeParser along with the owning fragment. A
 * null list yields no rows.
 */
package com.belvotia.app.sssd.fragments.ticket

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.BannerInfo

/*
* 티켓 배너 Adapter
* */
class TicketBannerAdapter(
    var mFragment: Fragment
    , private var mBannerInfoList: List<BannerInfo>?
) : RecyclerView.Adapter<TicketBannerAdapter.ViewHolder>() {


    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var imageViewBanner: ImageView = itemView.findViewById(R.id.imageViewBanner)
        init{
            itemView.setOnClickListener {
                // Taps are dropped whenever Const.isAppErrorCheck returns true for the fragment,
                // so no link is opened in that state.
                if(Const.isAppErrorCheck(mFragment))
                    return@setOnClickListener
                val position = adapterPosition
                // adapterPosition is NO_POSITION while the holder has no data position, for
                // example during a removal animation, and indexing the list with it would throw.
                if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                mBannerInfoList?.get(position)?.let {
                    // A banner with no link is still shown, but tapping it does nothing.
                    if(it.link != null)
                        SchemeParser.parseAndRun(mFragment, Uri.parse(it.link))
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.fragment_ticket_top_banner_layout, parent, false)

        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val bannerInfo = mBannerInfoList?.get(position)
        bannerInfo?.let {
            GlideWrapper.LoadImage(mFragment, it.imageUrl, holder.imageViewBanner)
        }
    }

    override fun getItemCount(): Int {
        return mBannerInfoList?.size ?: 0
    }
}
