/*
 * Binds store deal items to cards that show the category, title, sale badge, price, thumbnail,
 * bookmark heart and coupon tags. The item array is shared by binding and by both click handlers.
 * A heart tap reports the tapped item to the bookmark listener. A card tap logs an analytics event
 * and opens the item detail screen, whose result writes the bookmark flag back into the array and
 * redraws that card. updateData swaps the array and redraws everything.
 */
package com.belvotia.app.sssd.adapter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nex3z.flowlayout.FlowLayout
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.StoreItemInfo
import java.text.DecimalFormat
import java.text.NumberFormat

class TodayTimeDealAdapter(fragment: Fragment, storeList: Array<StoreItemInfo?>?) : RecyclerView.Adapter<TodayTimeDealAdapter.ViewHolder>()
{

    var mFragment: Fragment

    var  mBookMarkClickListener: OnCompleteListenerParam? = null

    /**
     * May be null, which gives zero items; entries may also be null, and binding skips such
     * entries.
     */
    var mStoreList: Array<StoreItemInfo?>? = null

    fun setOnBookMarkClickListener(listener: OnCompleteListenerParam)
    {
        mBookMarkClickListener = listener
    }

    fun updateData(storeItemList: Array<StoreItemInfo?>?)
    {
        mStoreList = storeItemList

        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder
    {
        val view = LayoutInflater.from(mFragment.requireContext()).inflate(R.layout.adapter_viewpager2_today_time_deal_layout, parent, false)

        return ViewHolder(view)
    }

    private val formatter: NumberFormat = DecimalFormat("#,###")

    override fun onBindViewHolder(holder: ViewHolder, position: Int)
    {

        val mainItem = mStoreList?.get(position)
        mainItem?.let {

            holder.textViewCategoryName.text = it.categoryLabel
            holder.textViewTitle.text = it.title

            // A label such as 30% fills the badge as 30 and the discount text as 30%; with no
            // label, both are hidden so a recycled card shows neither.
            if (it.saleLabel != null) {
                holder.textViewSaleBadge.text = it.saleLabel.replace("%", "")
                holder.textViewDiscountPercent.text = it.saleLabel
                holder.textViewDiscountPercent.visibility = View.VISIBLE
                holder.layoutSaleBadgerContainer.visibility = View.VISIBLE
            } else {
                holder.textViewDiscountPercent.visibility = View.GONE
                holder.layoutSaleBadgerContainer.visibility = View.GONE
            }

            // Groups thousands with commas, so a price of 12345 shows as 12,345 followed by the 원
            // suffix.
            holder.textViewBasePrice.text = formatter.format(it.price) + "원"

            GlideWrapper.LoadImage(mFragment, it.thumbUrl, holder.imageViewBanner)

            // Case-insensitive, so y or Y means bookmarked; any other value, null included, shows
            // the outline heart.
            if (it.bookMarked.equals("Y",true))
            {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
            }
            else
            {
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_gray_off)
            }

            // Cleared first because a recycled card would otherwise keep the previous item's tags
            // alongside the new ones.
            if (holder.layoutCouponContainer.childCount > 0) {
                holder.layoutCouponContainer.removeAllViews()
            }

            ImageHelper.drawTagLabel(mFragment.getContext(), it.couponLabelList,
                it.earlyBirdLabel, it.isDeliveryFeeFree, holder.layoutCouponContainer)


        }
    }

    override fun getItemCount(): Int
    {
        if(mStoreList !=null)
        {
            return mStoreList!!.size
        }

        return 0
    }

    init
    {
        mFragment = fragment
        mStoreList = storeList
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {

        var imageViewBanner: RoundedImageView = itemView.findViewById(R.id.imageViewBanner)
        var textViewCategoryName: TextView = itemView.findViewById(R.id.textViewCategoryName)
        var textViewTitle: TextView = itemView.findViewById(R.id.textViewTitle)
        var textViewDiscountPercent: TextView = itemView.findViewById(R.id.textViewDiscountPercent)
        var textViewBasePrice: TextView = itemView.findViewById(R.id.textViewBasePrice)
        var textViewSaleBadge: TextView = itemView.findViewById(R.id.textViewSaleBadge)
        var layoutSaleBadgerContainer = itemView.findViewById<View>(R.id.layoutSaleBadgerContainer)
        var imageViewHart = itemView.findViewById<ImageView>(R.id.imageViewHart)
        var layoutCouponContainer = itemView.findViewById<FlowLayout>(R.id.layoutCouponContainer)

        init
        {

            // Banner width is the device width minus 30dp, and the height keeps a 220:345 ratio
            // with integer division: a 1000px width gives 1000*220/345 = 637. This is applied only
            // when the view's layout params are RelativeLayout params.
            val layoutParams = imageViewBanner.getLayoutParams()
            if (layoutParams is RelativeLayout.LayoutParams)
            {

                val lp = layoutParams as RelativeLayout.LayoutParams
                lp.width = DisplayHelper.getDeviceWidth(mFragment.getContext()) -
                        DisplayHelper.pxFromDp(mFragment.getContext(), 30F)
                lp.height = lp.width * 220 / 345
            }

            imageViewHart.setOnClickListener { view ->

                val position = adapterPosition
                // Ignores taps when the holder has no current adapter position.
                if (position == RecyclerView.NO_POSITION)
                    return@setOnClickListener


                if (mBookMarkClickListener != null)
                {
                    // The item passed may be null when the array or the entry is null.
                    mBookMarkClickListener!!.onComplete(mStoreList?.get(position),position)
                }
            }

            itemView.setOnClickListener {
            
    
                // Reads the array once so the rest of the handler works on the same instance.
                val storeList = mStoreList ?: return@setOnClickListener
    
                val index = adapterPosition
                val context = mFragment.context ?: return@setOnClickListener
                
                //----- 정보 Setting -----
                try {
                    val bundle = Bundle()
                    bundle.putString("category", "store_special_deal")
                    Analytics.send(context, storeList[index], bundle, "store_item_click")
                } catch (e: Exception) {
                }
                
                if(storeList[index] == null)
                    return@setOnClickListener
                
                // The callback marks the same entry Y when result is true and N otherwise, then
                // redraws only that card so its heart matches.
                SingleFragmentActivity.startStoreItemDetail(context, storeList[index]!!.idx) { result, message ->
        
                    if (result)
                        storeList[index]!!.bookMarked = "Y"
                    else
                        storeList[index]!!.bookMarked = "N"
        
                    notifyItemChanged(index)
        
                }
            }
        }
    }
}
