/*
 * Binds an array of NotificationInfo to item_noti rows. Each row shows the title, subtitle,
 * formatted creation time and an icon chosen by notification type, and a click hands the item's
 * scheme URL to SchemeParser. A null array gives zero rows.
 */
package com.belvotia.app.sssd.fragments.userpage.mynoti

import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.utils.Util
import com.belvotia.lib.network.packet.model.NotificationInfo

class MyNotiRecyclerViewAdapter(private val mFragment: Fragment, private val notiInfoList: Array<NotificationInfo>?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Icons indexed by notyType converted to Int. There are 13 entries, indices 0..12, and index 7
     * is the fallback used in onBindViewHolder.
     */
    private val iconRes: IntArray = intArrayOf(
        R.mipmap.ic_alarm_user01, R.mipmap.ic_alarm_user02, R.mipmap.ic_alarm_user03, R.mipmap.ico_alarm_user4,
        R.mipmap.ic_alarm_user05, R.mipmap.ic_alarm_user06, R.mipmap.ic_alarm_host01, R.mipmap.ic_alarm_host02, R.mipmap.ic_alarm_host03,
        R.mipmap.ic_alarm_host04, R.mipmap.ic_alarm_user08, R.mipmap.ic_alarm_user09, R.mipmap.ic_alarm_user07
    )

    override fun onCreateViewHolder(viewGroup: ViewGroup, i: Int): RecyclerView.ViewHolder {
        val view = LayoutInflater.from(mFragment.activity).inflate(R.layout.item_noti, viewGroup, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: RecyclerView.ViewHolder, i: Int) {
        // getItemCount returns 0 for a null array, so no position is bound in that case.
        val info = notiInfoList!![i]

        val vh = (viewHolder as ViewHolder)
        vh.tvTitle.text = info.mainTitle
        vh.tvDesc.text = info.subTitle
        vh.tvTime.text = Util.getTimeString(info.createTime)

        val type = info.notyType
        // If converting notyType fails, or gives an index outside 0..12, the icon at index 7 is
        // used. For example, a type of 15 gets that fallback icon.
        try { viewHolder.ivThumb.setImageResource(iconRes[type.toInt()]) } catch (e: Exception){ vh.ivThumb.setImageResource(iconRes[7]) }

        viewHolder.itemView.setOnClickListener {
            // Items without a schemeUrl ignore clicks. Each bind replaces the listener left by the
            // row's previous item.
            info.schemeUrl?.let { url ->
                SchemeParser.parseAndRun(mFragment, Uri.parse(url))
            }
        }
    }

    override fun getItemCount(): Int {
        return notiInfoList?.size ?: 0
    }

    /**
     * Looks up the four views once when the holder is created, so later binds reuse them.
     */
    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        var ivThumb: ImageView = itemView.findViewById(R.id.thumb)
        var tvTitle: TextView = itemView.findViewById(R.id.textTitle)
        var tvDesc: TextView = itemView.findViewById(R.id.textDesc)
        var tvTime: TextView = itemView.findViewById(R.id.textTime)

    }
}
