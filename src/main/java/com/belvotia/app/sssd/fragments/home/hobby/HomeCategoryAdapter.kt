/*
 * Shows a list of categories in a RecyclerView, drawing the first eight as icon-and-name tiles and
 * each later one as a banner with its title. A tap sends an analytics event and then navigates
 * through SchemeParser. Every row inflates one layout that holds both the tile views and the
 * banner views, and onBindViewHolder switches which set is visible. The list passed to the
 * constructor or to updateData is shared by item counting, binding and the click listener in
 * ViewHolder. A null list shows no rows.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.CategoryInfo

class HomeCategoryAdapter(private val mFragment: Fragment, mainCategoryInfo: List<CategoryInfo>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * requireContext throws if the fragment is not attached, so the adapter has to be built while
     * its fragment is attached.
     */
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment.requireContext())
    private var mClassCategoryInfo = mainCategoryInfo

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_home_category_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // With a null list, run is skipped and the recycled row keeps whatever it showed before.
        mClassCategoryInfo?.run {
            // Items after the first eight are shown as banners
            if (position > 7) {
                // Position 8, the ninth item, is the first to take this branch; positions 0 to 7
                // use the tile branch below.
                GlideWrapper.LoadImage(mFragment, get(position).thumbUrl, viewHolder.imageViewBanner)
                viewHolder.imageViewBanner.visibility = View.VISIBLE
                viewHolder.layoutBannerContainer.visibility = View.VISIBLE
                viewHolder.textViewBanner.visibility = View.VISIBLE
                viewHolder.textViewBanner.text = get(position).title

                // Both branches set the visibility of all six views, because a recycled holder
                // that last showed a banner must hide it when it is reused for a tile, and the
                // reverse.
                viewHolder.imageViewCategory.visibility = View.GONE
                viewHolder.textViewCategoryName.visibility = View.GONE
                viewHolder.layoutDefaultContainer.visibility = View.GONE
            } else {
                viewHolder.imageViewBanner.visibility = View.GONE
                viewHolder.layoutBannerContainer.visibility = View.GONE
                viewHolder.textViewBanner.visibility = View.GONE
                viewHolder.layoutDefaultContainer.visibility = View.VISIBLE

                viewHolder.textViewCategoryName.visibility = View.VISIBLE
                viewHolder.imageViewCategory.visibility = View.VISIBLE
                GlideWrapper.LoadImage(mFragment, get(position).thumbUrl, viewHolder.imageViewCategory)
                viewHolder.textViewCategoryName.text = get(position).title
            }
        }
    }

    fun updateData(mainCategoryInfo: List<CategoryInfo>?) {
        // The new list replaces the old reference, and notifyDataSetChanged makes the RecyclerView
        // recount and rebind every row.
        mClassCategoryInfo = mainCategoryInfo
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        // A null list counts as zero rows.
        return mClassCategoryInfo?.size ?: 0
    }

    private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewCategoryName: TextView = itemView.findViewById(R.id.textViewCategoryName)
        var imageViewCategory: ImageView = itemView.findViewById(R.id.imageViewCategory)
        var textViewBanner: TextView = itemView.findViewById(R.id.textViewBanner)
        var imageViewBanner: ImageView = itemView.findViewById(R.id.imageViewBanner)
        var layoutBannerContainer: RelativeLayout = itemView.findViewById(R.id.layoutBannerContainer)
        var layoutDefaultContainer : LinearLayout = itemView.findViewById(R.id.layoutDefaultContainer)

        init {
            // The listener is attached once per holder and reads adapterPosition when the tap
            // happens, so it follows whatever item the holder is bound to at that moment.
            itemView.setOnClickListener {
                // Any exception is caught, including the one from get when adapterPosition is -1
                // or out of range, so the tap then does nothing further.
                try {
                    val adapterPosition = adapterPosition
                    val appLinkUrl = mClassCategoryInfo?.get(adapterPosition)?.appLinkUrl
                    val bundle = Bundle()
                    bundle.putString("category", mClassCategoryInfo?.get(adapterPosition)?.title)
                    // The event is sent before navigation, with the category title under the key
                    // "category", so it is recorded even if the link fails to parse or run.
                    Analytics.send(mFragment.activity, null, bundle, "home_navigation_click")

                    if (appLinkUrl?.contains("classlist") == true) {
                        // For example, a link ending in "classlist?id=3" is run as
                        // "classlist?id=3&moveMain=N", with the flag added as one more query
                        // parameter.
                        val newAppLinkUrl = "$appLinkUrl&moveMain=N"
                        SchemeParser.parseAndRun(mFragment.activity, Uri.parse(newAppLinkUrl))
                    } else {
                        SchemeParser.parseAndRun(mFragment.activity, Uri.parse(appLinkUrl))
                    }

                } catch (e: Exception) {

                }
            }
        }
    }

}
