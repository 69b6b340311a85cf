/*
 * Binds a list of SuggestClassInfo records into RecyclerView rows. Each row shows a thumbnail, a
 * title, optional option descriptions and prices formatted in won, and expired entries are drawn
 * in grey. mButtonType sets how rows behave: 1 shows a selection checkbox, and 3 hides the bottom
 * container on the last row. Binding and the ViewHolder click handlers share one list: tapping a
 * row flips isSelected on that item in place, calls the listener and rebinds every row, while
 * tapping the thumbnail or title opens the class detail screen.
 */
package com.belvotia.app.sssd.group.adapter

import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.model.SuggestClassInfo
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * A null mChatUserList is treated as an empty list. The list reference is kept as given, so the
 * click handlers change the caller's item objects directly.
 */
class AuthorClassInfoAdapter(
    fragment: Fragment,
    private var mChatUserList: List<SuggestClassInfo>?,
    private var mButtonType: Int,
    var mOnCompleteListenerParam: OnCompleteListenerParam?
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mFragment: Fragment = fragment
    /**
     * The inflater is built once from the fragment's context when the adapter is constructed.
     */
    private val mInflater = LayoutInflater.from(mFragment.context)

    /**
     * Groups digits in threes with commas, for example 1234567 becomes "1,234,567". It is public,
     * so callers can replace it.
     */
    var formatter: NumberFormat = DecimalFormat("#,###")

    private var mShowAuthorProfile = true

    /**
     * Swaps in the new list reference and rebinds every visible row. No per-item diffing is done.
     */
    fun updateData(chatUserList: List<SuggestClassInfo>?) {
        mChatUserList = chatUserList
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {

        val view: View = mInflater.inflate(R.layout.adapter_author_class_info_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val dataHolder = holder as ViewHolder
        // A null list stops binding here. A position past the end of the list throws from get.
        val itemClassInfo = mChatUserList?.get(position) ?: return

        // Rows are recycled, so every branch sets visibility explicitly. For type 1, the checkbox
        // image follows isSelected, and then the checkbox is hidden again for expired items.
        if (mButtonType == 1) {
            dataHolder.imageViewSelected.visibility = View.VISIBLE
            if (itemClassInfo.isSelected) {
                dataHolder.imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_pink_on)
            } else {
                dataHolder.imageViewSelected.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off)
            }

            if (itemClassInfo.isExpired) {
                dataHolder.imageViewSelected.visibility = View.GONE
            } else {
                dataHolder.imageViewSelected.visibility = View.VISIBLE
            }
        } else {
            dataHolder.imageViewSelected.visibility = View.GONE
        }


        // Option rows are hidden only when the description is null. An empty string still shows
        // the container with blank text.
        if (itemClassInfo.suggestMainOptionDesc != null) {
            dataHolder.layoutMainOptionContainer.visibility = View.VISIBLE
            dataHolder.textViewMainOptionTitle.text = itemClassInfo.suggestMainOptionDesc
        } else {
            dataHolder.layoutMainOptionContainer.visibility = View.GONE
        }

        if (itemClassInfo.suggestAddOptionDesc != null) {
            dataHolder.layoutAddOptionContainer.visibility = View.VISIBLE
            dataHolder.textViewAddOptionTitle.text = itemClassInfo.suggestAddOptionDesc
        } else {
            dataHolder.layoutAddOptionContainer.visibility = View.GONE
        }

        // 만료아이템에 대한 체크 처리
        if (itemClassInfo.isExpired) {
            deactivation(dataHolder)
        } else {
            activation(dataHolder)
        }

        GlideWrapper.LoadImage(mFragment.context, itemClassInfo.classThumbUrl, dataHolder.imageViewItemThumnail)

        dataHolder.textViewItemTitle.text = itemClassInfo.classTitle

        if (itemClassInfo.saleLabel != null) {
            dataHolder.textViewGroupSale.text = itemClassInfo.saleLabel
            dataHolder.textViewGroupSale.visibility = View.VISIBLE
        } else {
            dataHolder.textViewGroupSale.visibility = View.GONE
        }

        // Missing numbers count as 0. For example, authorSuggestPrice 15000 and
        // userSuggsetNumberOf 3 give totalPrice 45000, which is shown as "45,000원".
        val classPrice = itemClassInfo.price ?: 0
        val groupPrice = itemClassInfo.authorSuggestPrice ?: 0
        val number = itemClassInfo.userSuggsetNumberOf ?: 0
        val totalPrice = groupPrice * number
        val cheapPrice = itemClassInfo.totalCheapPrice ?: 0

        dataHolder.textViewClassPrice.text = formatter.format(classPrice) + "원"
        dataHolder.textViewGroupPrice.text = formatter.format(groupPrice) + "원"
        dataHolder.textViewTotalPrice.text =  formatter.format(totalPrice) + "원"
        // The benefit box appears only for a non-zero totalCheapPrice. Otherwise it is hidden, and
        // its text is reset to "0원".
        if(cheapPrice != 0) {
            dataHolder.textViewBenefitPrice.text = formatter.format(cheapPrice) + "원"
            dataHolder.layoutTotalBenefitContainer.visibility = View.VISIBLE
        } else {
            dataHolder.layoutTotalBenefitContainer.visibility = View.GONE
            dataHolder.textViewBenefitPrice.text = "0원"
        }

        // Only type 3 touches the bottom container, hiding it on the last row. For other types its
        // visibility stays as the layout defines it.
        if (mButtonType == 3) {
            if (position == (mChatUserList?.size?:0) - 1) {
                dataHolder.layoutViewBottomContainer.visibility = View.GONE
            } else {
                dataHolder.layoutViewBottomContainer.visibility = View.VISIBLE
            }
        }
    }


    /**
     * Active style: dark text, with the sale label and benefit amount in the accent colour and the
     * red message background behind the benefit box. The same views are restyled in deactivation,
     * so any view added to one should be added to the other.
     */
    private fun activation(holder: ViewHolder) {

        holder.textViewItemTitle.setTextColor(Color.parseColor("#252525"))
        holder.textViewClassPriceTitle.setTextColor(Color.parseColor("#252525"))
        holder.textViewClassPrice.setTextColor(Color.parseColor("#252525"))
        holder.textViewGroupPriceTitle.setTextColor(Color.parseColor("#252525"))
        holder.textViewGroupPrice.setTextColor(Color.parseColor("#252525"))
        holder.textViewGroupSale.setTextColor(Color.parseColor("#ff5862"))
        holder.textViewTotalPriceTitle.setTextColor(Color.parseColor("#252525"))
        holder.textViewTotalPrice.setTextColor(Color.parseColor("#252525"))
        holder.textViewBenefitPriceBefore.setTextColor(Color.parseColor("#252525"))
        holder.textViewBenefitPriceAfter.setTextColor(Color.parseColor("#252525"))
        holder.textViewBenefitPrice.setTextColor(Color.parseColor("#ff5862"))
        holder.layoutTotalBenefitContainer.setBackgroundResource(R.drawable.shape_chat_belvotia_msg_red)
    }

    /**
     * Expired style: every text view turns the same grey, and the benefit box gets the plain white
     * rounded background.
     */
    private fun deactivation(holder: ViewHolder) {
        holder.textViewItemTitle.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewClassPriceTitle.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewClassPrice.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewGroupPriceTitle.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewGroupPrice.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewGroupSale.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewTotalPriceTitle.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewTotalPrice.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewBenefitPriceBefore.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewBenefitPriceAfter.setTextColor(Color.parseColor("#a8a8a8"))
        holder.textViewBenefitPrice.setTextColor(Color.parseColor("#a8a8a8"))
        holder.layoutTotalBenefitContainer.setBackgroundResource(R.drawable.shape_white_4_solid_radius_5)
    }



    /**
     * Returns 0 when the list is null.
     */
    override fun getItemCount(): Int {
        return mChatUserList?.size ?: 0
    }

    fun setShowAuthorProfile(isShowProfile : Boolean) {
        mShowAuthorProfile = isShowProfile
    }

    /**
     * Click listeners are registered once per holder. They read the adapter's current list at tap
     * time, so they stay valid after updateData.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

        init {
            itemView.setOnClickListener {
                // A holder whose item was removed or is not yet laid out has no position, and taps
                // on it are ignored.
                if (adapterPosition == RecyclerView.NO_POSITION) {
                    return@setOnClickListener
                }
                // Expired items cannot be selected, but the thumbnail and title listeners below do
                // not check isExpired, so expired classes can still be opened.
                val isSelectedItem = mChatUserList?.get(adapterPosition)
                if (isSelectedItem != null && isSelectedItem.isExpired) {
                    return@setOnClickListener
                }

                // Flips the flag on the item object itself, so the selection lives in the list
                // rather than in the adapter. The listener is called with two nulls, and then
                // every row is rebound so the checkbox reflects the new state.
                val select = mChatUserList?.get(adapterPosition)?.isSelected
                mChatUserList?.get(adapterPosition)?.isSelected = !select!!

                mOnCompleteListenerParam?.onComplete(null, null)
                notifyDataSetChanged()
            }

            // getOrNull turns a stale or NO_POSITION index into no action instead of an exception.
            itemView.findViewById<View>(R.id.imageViewItemThumnail).setOnClickListener {
                mChatUserList?.getOrNull(adapterPosition)?.let {
                    SingleFragmentActivity.startClassDetail(itemView.context, it.classIdx!!)
                }
            }
            itemView.findViewById<View>(R.id.textViewItemTitle).setOnClickListener {
                mChatUserList?.getOrNull(adapterPosition)?.let {
                    SingleFragmentActivity.startClassDetail(itemView.context, it.classIdx!!)
                }
            }
        }

        /**
         * Kotlin runs the init block above before these property initializers. This is why the
         * listeners there look views up by id rather than reading these fields.
         */
        var imageViewSelected: ImageView = itemView.findViewById(R.id.imageViewSelected)
        var imageViewItemThumnail: ImageView = itemView.findViewById(R.id.imageViewItemThumnail)
        var textViewItemTitle: TextView = itemView.findViewById(R.id.textViewItemTitle)
        var layoutTotalBenefitContainer: LinearLayout = itemView.findViewById(R.id.layoutTotalBenefitContainer)
        var textViewBenefitPrice: TextView = itemView.findViewById(R.id.textViewBenefitPrice)
        var textViewClassPriceTitle: TextView = itemView.findViewById(R.id.textViewClassPriceTitle)
        var textViewClassPrice: TextView = itemView.findViewById(R.id.textViewClassPrice)
        var textViewGroupPriceTitle: TextView = itemView.findViewById(R.id.textViewGroupPriceTitle)
        var textViewGroupPrice: TextView = itemView.findViewById(R.id.textViewGroupPrice)
        var textViewGroupSale: TextView = itemView.findViewById(R.id.textViewGroupSale)
        var textViewTotalPriceTitle: TextView = itemView.findViewById(R.id.textViewTotalPriceTitle)
        var textViewTotalPrice: TextView = itemView.findViewById(R.id.textViewTotalPrice)
        var textViewBenefitPriceBefore: TextView = itemView.findViewById(R.id.textViewBenefitPriceBefore)
        var textViewBenefitPriceAfter: TextView = itemView.findViewById(R.id.textViewBenefitPriceAfter)
        var layoutViewBottomContainer: View = itemView.findViewById(R.id.layoutViewBottomContainer)

        var textViewMainOptionTitle: TextView = itemView.findViewById(R.id.textViewMainOptionTitle)
        var textViewAddOptionTitle: TextView = itemView.findViewById(R.id.textViewAddOptionTitle)
        var layoutMainOptionContainer: View = itemView.findViewById(R.id.layoutMainOptionContainer)
        var layoutAddOptionContainer: View = itemView.findViewById(R.id.layoutAddOptionContainer)

    }



}
