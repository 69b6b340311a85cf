/*
 * Binds a list of reply records to recommendation rows showing the store item's thumbnail, title,
 * rating, comment, sale label and formatted price. The list comes from the constructor or from
 * updateData, which redraws every row. onCreateViewHolder depends on the inflater made in init.
 * Each row's click handler reads the list at the clicked position to log an analytics event and
 * open that item's detail screen.
 */
package com.belvotia.app.sssd.fragments.handmade

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RatingBar
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.ReplyInfo

import java.text.DecimalFormat
import java.text.NumberFormat

class StoreReplyRecAdapter(fragment: Fragment, replyInfoList: List<ReplyInfo>?): RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private var mFragment: Fragment? = null
    private var mReplyInfoList: List<ReplyInfo>? = null
    private var mInflater : LayoutInflater? = null
    private var mOnBookmarkClickListener: OnCompleteListenerParam? = null




    /**
     * Groups digits by thousands, so 12000 is shown as 12,000, with separator symbols taken from
     * the default locale.
     */
    var format: NumberFormat = DecimalFormat("#,###")

    init {
        mFragment = fragment
        mReplyInfoList = replyInfoList

        // The inflater is created only when Const.isAppErrorCheck returns false for the fragment;
        // otherwise it stays null, and onCreateViewHolder requires it to be non-null.
        if(!Const.isAppErrorCheck(fragment)) mInflater = LayoutInflater.from(mFragment?.context)
    }

    fun updateData(replyInfoList: List<ReplyInfo>?){
        mReplyInfoList = replyInfoList
        // notifyDataSetChanged rebinds every row; passing null makes getItemCount return 0, so the
        // list shows empty.
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {


        var imageViewThumbnail: RoundedImageView
        var ratingBarReply: RatingBar
        var textViewTitle: TextView
        var textViewDescription: TextView
        var textViewDiscountPercent: TextView
        var textViewBasePrice: TextView


        init {
            imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail)
            ratingBarReply = itemView.findViewById(R.id.ratingBarReply)
            textViewTitle = itemView.findViewById(R.id.textViewTitle)
            textViewDescription = itemView.findViewById(R.id.textViewDescription)
            textViewDiscountPercent = itemView.findViewById((R.id.textViewDiscountPercent))
            textViewBasePrice = itemView.findViewById(R.id.textViewBasePrice)

            itemView.setOnClickListener {
                // The position is read at click time, so the handler looks up the row's current
                // place in the list rather than the place it had when it was bound.
                val adapterPosition = this.adapterPosition

                mReplyInfoList?.get(adapterPosition)?.storeItemInfo?.let {
                    // Any exception from the analytics send is swallowed, so the detail screen
                    // still opens even when logging fails.
                    try {
                        val bundle = Bundle()
                        bundle.putString("category", "store_review_rec")
                        Analytics.send(mFragment?.context, it, bundle , "store_item_click")
                    } catch (e: Exception) {}
                    SingleFragmentActivity.startStoreItemDetail(mFragment?.context, it.idx)
                }

            }
        }
    }

    fun setOnBookMarkClickListener(listener: OnCompleteListenerParam?){
        mOnBookmarkClickListener = listener
    }



    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view: View = mInflater!!.inflate(R.layout.adapter_store_reply_recommend_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder

        val replyInfo = mReplyInfoList?.get(position)
        val storeItemInfo = replyInfo?.storeItemInfo



        // A missing reply falls back to zero stars rather than leaving the previous row's rating.
        holder.ratingBarReply.rating = replyInfo?.rating ?: 0f
        holder.textViewTitle.text = storeItemInfo?.title
        holder.textViewDescription.text = replyInfo?.userComment

        // The sale label view is shown only when the item has a label; a null label or a null item
        // hides it.
        if(storeItemInfo?.saleLabel != null) holder.textViewDiscountPercent.visibility = View.VISIBLE
        else holder.textViewDiscountPercent.visibility = View.GONE

        holder.textViewDiscountPercent.text = storeItemInfo?.saleLabel
        // The price gets the thousands pattern plus a won suffix, so 15000 shows as 15,000원; a
        // missing price shows empty text.
        holder.textViewBasePrice.text = storeItemInfo?.price?.let { "${format.format(it)}원" } ?: ""


        GlideWrapper.LoadImage(mFragment, storeItemInfo?.thumbUrl, holder.imageViewThumbnail)



    }


    override fun getItemCount(): Int {
        return mReplyInfoList?.size ?: 0
    }

}
