/*
 * A RecyclerView adapter that always shows three rows of the same price and benefit layout and
 * styles each row by its position. onCreateViewHolder inflates the row and wraps it in a
 * ViewHolder, which looks up its views once. onBindViewHolder then applies either the active or
 * the greyed-out style. No text is set here, so each row shows whatever its layout resource holds.
 */
package com.belvotia.app.sssd.group.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam

class GroupReqReceiveCompleteAdapter (private var mFragment: Fragment, private var mButtonType:Int, var mOnCompleteListenerParam: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * The fragment's context is read only here, when the adapter is built, so the fragment needs a
     * context at that moment.
     */
    private var mInflater: LayoutInflater = LayoutInflater.from(mFragment.context)
    private var mShowAuthorProfile:Boolean = true

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        val view = mInflater.inflate(R.layout.adapter_request_receive_complete_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast holds because onCreateViewHolder only ever returns this adapter's ViewHolder.
        val viewHolder = holder as ViewHolder

        // Even positions are active and odd ones are greyed out, so with three rows, positions 0
        // and 2 are active and position 1 is grey. Both branches set every styled view, so a
        // recycled holder never keeps the previous row's colours.
        if (position % 2 ==0) {
            activation(viewHolder)
        } else {
            deactivation(viewHolder)
        }


    }

    /**
     * Main text is dark, the sale and benefit amounts are highlighted red, and the benefit
     * container gets the red background.
     */
    private fun activation(viewHolder: ViewHolder) {
        viewHolder.textViewItemTitle.setTextColor(Color.parseColor("#252525"))
        viewHolder.textViewClassPriceTitle.setTextColor(Color.parseColor("#252525"))
        viewHolder.textViewClassPrice.setTextColor(Color.parseColor("#252525"))
        viewHolder.textViewGroupPriceTitle.setTextColor(Color.parseColor("#252525"))
        viewHolder.textViewGroupPrice.setTextColor(Color.parseColor("#252525"))
        viewHolder.textViewGroupSale.setTextColor(Color.parseColor("#ff5862"))
        viewHolder.textViewTotalPriceTitle.setTextColor(Color.parseColor("#252525"))
        viewHolder.textViewTotalPrice.setTextColor(Color.parseColor("#252525"))

        viewHolder.textViewBenefitPriceBefore.setTextColor(Color.parseColor("#252525"))
        viewHolder.textViewBenefitPriceAfter.setTextColor(Color.parseColor("#252525"))

        viewHolder.textViewBenefitPrice.setTextColor(Color.parseColor("#ff5862"))
        viewHolder.layoutTotalBenefitContainer.setBackgroundResource(R.drawable.shape_chat_belvotia_msg_red)

    }

    /**
     * Every styled text view, including the sale and benefit amounts, turns the same grey, and the
     * benefit container switches to the white rounded background.
     */
    private fun deactivation(viewHolder: ViewHolder) {
        viewHolder.textViewItemTitle.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.textViewClassPriceTitle.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.textViewClassPrice.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.textViewGroupPriceTitle.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.textViewGroupPrice.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.textViewGroupSale.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.textViewTotalPriceTitle.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.textViewTotalPrice.setTextColor(Color.parseColor("#a8a8a8"))

        viewHolder.textViewBenefitPriceBefore.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.textViewBenefitPriceAfter.setTextColor(Color.parseColor("#a8a8a8"))

        viewHolder.textViewBenefitPrice.setTextColor(Color.parseColor("#a8a8a8"))
        viewHolder.layoutTotalBenefitContainer.setBackgroundResource(R.drawable.shape_white_4_solid_radius_5)

    }

    /**
     * Only stores the flag and does not notify the adapter, so rows already on screen are not
     * rebound.
     */
    fun setShowAuthorProfile(isShowProfile: Boolean){
        mShowAuthorProfile = isShowProfile
    }

    override fun getItemCount(): Int {
        // The count is fixed, so onBindViewHolder only ever receives positions 0 to 2.
        return 3
    }

    /**
     * Each view is found once when the holder is created, so rebinding a recycled row needs no
     * further lookups.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        // 아이템
        var textViewItemTitle: TextView = itemView.findViewById(R.id.textViewItemTitle)

        //혜택금액
        var layoutTotalBenefitContainer: LinearLayout = itemView.findViewById(R.id.layoutTotalBenefitContainer)
        var textViewBenefitPrice: TextView = itemView.findViewById(R.id.textViewBenefitPrice)

        //수강료
        var textViewClassPriceTitle: TextView = itemView.findViewById(R.id.textViewClassPriceTitle)
        var textViewClassPrice: TextView = itemView.findViewById(R.id.textViewClassPrice)


        //반값조합
        var textViewGroupPriceTitle: TextView = itemView.findViewById(R.id.textViewGroupPriceTitle)
        var textViewGroupPrice: TextView = itemView.findViewById(R.id.textViewGroupPrice)
        var textViewGroupSale: TextView = itemView.findViewById(R.id.textViewGroupSale)

        //최종결제
        var textViewTotalPriceTitle: TextView = itemView.findViewById(R.id.textViewTotalPriceTitle)
        var textViewTotalPrice: TextView = itemView.findViewById(R.id.textViewTotalPrice)

        //혜택금액비교
        var textViewBenefitPriceBefore: TextView = itemView.findViewById(R.id.textViewBenefitPriceBefore)
        var textViewBenefitPriceAfter: TextView = itemView.findViewById(R.id.textViewBenefitPriceAfter)
    }

}
