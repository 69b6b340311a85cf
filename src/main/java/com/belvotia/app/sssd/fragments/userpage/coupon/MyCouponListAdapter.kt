/*
 * Shows an array of coupon records as rows in a RecyclerView and reports row taps to a listener.
 * Each row is inflated from item_my_coupon, and every bind resets its price, title, VIP badge,
 * description lines, tag chips and bottom button. Holders are reused, so each bind restores the
 * colors, text and child views an earlier bind may have changed. Expired styling is applied after
 * the VIP and scheme styling, so gray overrides them. A tap sends "vip" when the coupon has a
 * schemeUrl and "list" otherwise, together with the row position as text.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon

import android.content.Context
import android.graphics.Color
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.nex3z.flowlayout.FlowLayout
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.lib.network.packet.model.CouponInfo
import com.belvotia.lib.network.packet.model.LabelInfo

/**
 * mFragment supplies the Context used for inflating rows and looking up resources. mCouponInfos is
 * indexed directly by adapter position, so its order is the display order.
 */
class MyCouponListAdapter(
    private var mFragment: Fragment,
    var mCouponInfos: Array<CouponInfo>?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Looks up the row's views once per holder, and records the layout's original title colors and
     * button text before any bind changes them.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textTitle: TextView = itemView.findViewById(R.id.textTitle)
        var textPrice: TextView = itemView.findViewById(R.id.textPrice)
        val layoutTagContainer: FlowLayout = itemView.findViewById(R.id.layoutTagContainer)
        val textViewCouponPossible: TextView = itemView.findViewById(R.id.textViewCouponPossible)
        val layoutDescriptionContainer: LinearLayout = itemView.findViewById(R.id.layoutDescriptionContainer)
        val imageViewVip: ImageView =  itemView.findViewById(R.id.imageViewVip)
        val layoutCouponDesc : RelativeLayout = itemView.findViewById(R.id.layoutCouponDesc)
        /**
         * Taken before any bind changes the title color, so a reused row that was drawn as expired
         * can get its layout color back.
         */
        val defaultTitleColors = textTitle.textColors
        /**
         * The layout's button text, restored on every bind because coupons with a scheme replace
         * it with bottomBtnTitle.
         */
        val defaultPossibleText: CharSequence = textViewCouponPossible.text

        init {
            itemView.setOnClickListener {
                // Read when the tap happens, so the reported index matches the data at that moment
                // rather than when the holder was created.
                val position = adapterPosition
                val scheme = mCouponInfos?.get(position)?.schemeUrl
                // The listener gets a tag and the position as decimal text. For example, a tap on
                // row 3 whose coupon has a schemeUrl sends ("vip", "3"). A null array or a null
                // schemeUrl falls through to "list".
                if ( scheme != null) mOnItemClickListener?.onComplete("vip", ""+position)
                else mOnItemClickListener?.onComplete("list", ""+position)
            }
        }
    }

    private val mContext: Context? = mFragment.context
    private val mInflater: LayoutInflater = LayoutInflater.from(mContext)
    private var mViewHolder: ViewHolder? = null

    private var mOnItemClickListener: OnCompleteListenerParam? = null

    /**
     * Replaces any earlier listener. Passing null turns off click reporting, because the click
     * handler calls it through a safe call.
     */
    fun setOnItemClickListener(onItemClickListener: OnCompleteListenerParam?) {
        mOnItemClickListener = onItemClickListener
    }

    private var mOnClickListener: View.OnClickListener? = null

    fun setOnClickListener(clickListener: View.OnClickListener?) {
        mOnClickListener = clickListener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // attachToRoot is false, so the parent only supplies layout params and RecyclerView
        // attaches the view itself.
        val itemView: View = mInflater.inflate(R.layout.item_my_coupon, parent, false)
        mViewHolder = ViewHolder(itemView)
        return mViewHolder as ViewHolder
    }

    override fun onBindViewHolder(viewholder: RecyclerView.ViewHolder, position: Int) {
        // A null array or a null entry skips every step below, so the row is not updated.
        val couponInfo: CouponInfo? = mCouponInfos?.get(position)
        if (couponInfo != null) {
            val holder = viewholder as ViewHolder

            if (couponInfo.schemeUrl == null)
                holder.textPrice.setTextColor(Color.parseColor("#FF9EC7"))

            holder.textPrice.text = couponInfo.priceText
            holder.textTitle.text = couponInfo.title
            val color: Int?

            if (couponInfo.isVipCoupon) {
                holder.imageViewVip.visibility = View.VISIBLE
                holder.imageViewVip.setBackgroundResource(R.mipmap.ic_mypage_coupon_supersave_pink)
                // Applied to the price on the setTextColor call that follows this branch. The
                // expired branch below can still replace it with gray.
                color = mFragment.requireActivity().resources?.getColor(R.color.color_red_2)!!
            }
            else {
                color =  mFragment.requireActivity().resources?.getColor(R.color.colorAccent)!!
                holder.imageViewVip.visibility = View.GONE
            }
            holder.textPrice.setTextColor(color)

            // Runs after the VIP color is applied, so gray wins. An expired VIP coupon shows a
            // gray price, a gray title and the gray badge.
            val isExpired = couponInfo.isExpired
            if (isExpired) {
                val expiredColor = mContext!!.resources.getColor(R.color.color_gray_1)
                holder.textPrice.setTextColor(expiredColor)
                holder.textTitle.setTextColor(expiredColor)
                holder.imageViewVip.setBackgroundResource(R.mipmap.ic_mypage_coupon_supersave_gray)
                holder.layoutCouponDesc.setBackgroundResource(R.drawable.shape_solid_gray_5)
            }
            else {
                // Puts back the title colors captured when the holder was created. The price needs
                // no reset because it is recolored on every bind.
                holder.textTitle.setTextColor(holder.defaultTitleColors)
                holder.layoutCouponDesc.setBackgroundResource(R.drawable.shape_rounder_gray_5)
            }
            // Called on every bind so that description lines from a previously bound coupon are
            // removed.
            addDescription(holder.layoutDescriptionContainer, couponInfo.descList, couponInfo.remainTimeDesc)
            // Hidden first. addTag shows the chips only when labelInfos is non-null, so a coupon
            // with null labels hides chips left from an earlier bind.
            holder.layoutTagContainer.visibility = View.GONE
            addTag(
                holder.layoutTagContainer,
                couponInfo.labelInfos,
                couponInfo.isVipCoupon,
                isExpired
            )

            // Controls only whether the button is shown. Its text and colors are still set below
            // in every case.
            if (couponInfo.showMoveButton) {
                holder.textViewCouponPossible.visibility = View.VISIBLE
            } else {
                holder.textViewCouponPossible.visibility = View.GONE
            }


            // Reset before the branches so that only coupons with a scheme end up with replaced
            // text.
            holder.textViewCouponPossible.text = holder.defaultPossibleText
            // The color int is turned into "#rrggbb" text with its alpha byte masked off. For
            // example, 0xFFEEEEEE becomes "#eeeeee".
            if (isExpired) {
                //만료 처리 해야할 경우
                //글자 색 회색
                holder.textViewCouponPossible.setTextColor(mContext!!.resources.getColor(R.color.color_gray_4))
                //버튼색 회색
                ImageHelper.setBackgroundColor(
                    holder.textViewCouponPossible,
                    String.format(
                        "#%06x",
                        ContextCompat.getColor(
                            mContext!!,
                            R.color.color_gray_5
                        ) and 0xFFFFFF
                    )
                )
            } else {
                if (couponInfo.schemeUrl != null) {
                    //VIP쿠폰 적용 로직
                    holder.textViewCouponPossible.text = couponInfo.bottomBtnTitle
                    // The server colors are hex digits without a leading '#'. Color.parseColor
                    // accepts six or eight digits, so "FFFFFF" gives white. Any other input throws
                    // IllegalArgumentException.
                    holder.textViewCouponPossible.setTextColor(Color.parseColor("#${couponInfo.bottomBtnTitleColor}"))
                    ImageHelper.setBackgroundColor(
                        holder.textViewCouponPossible,
                        Color.parseColor("#${couponInfo.bottomBtnBGColor}")
                    )
                } else {
                    //글자 색 항상 흰색
                    holder.textViewCouponPossible.setTextColor(Color.WHITE)
                    // Buttons without a scheme reuse the price palette: color_red_2 for VIP
                    // coupons and colorAccent for the rest.
                    if (couponInfo.isVipCoupon) ImageHelper.setBackgroundColor(
                        holder.textViewCouponPossible,
                        mContext!!.resources.getColor(R.color.color_red_2)
                    )
                    else ImageHelper.setBackgroundColor(
                        holder.textViewCouponPossible,
                        mContext!!.resources.getColor(R.color.colorAccent)
                    )
                }
            }
        }
    }

    override fun getItemCount(): Int {
        // Returns the array length, so a null or empty array gives 0 rows.
        return if (mCouponInfos != null && mCouponInfos?.size!! > 0) {
            mCouponInfos?.size ?: 0
        } else {
            0
        }
    }

    /**
     * Rebuilds the container's children from descList, one 10dp TextView per entry. When
     * remainTimeDesc is non-null, the first entry becomes a horizontal pair: the text in gray and
     * "(remainTimeDesc)" in the accent color. For example, ["A","B"] with "2 days" produces "A(2
     * days)" and then "B".
     */
    private fun addDescription(
        layout: LinearLayout,
        descList: Array<String>?,
        remainTimeDesc: String?
    ) {
        // Without a Context no views can be built, so the container is left unchanged.
        if (mContext == null) {
            return
        }
        if (layout.childCount != 0) {
            layout.removeAllViews()
        }
        if (descList != null && descList.isNotEmpty()) {
            layout.visibility = View.VISIBLE
            val fontColor1: Int? = mContext?.resources?.getColor(R.color.color_gray_1)
            val fontColor2: Int? = mContext?.resources?.getColor(R.color.colorAccent)
            val size = descList.size
            for (i in 0 until  size) {
                if (remainTimeDesc != null && i == 0) {
                    val textView1 = TextView(mContext)
                    textView1.text = descList[i]
                    textView1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                    fontColor1?.let { textView1.setTextColor(it) }

                    val textView2 = TextView(mContext)
                    textView2.text = "($remainTimeDesc)"
                    textView2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                    fontColor2?.let { textView2.setTextColor(it) }
                    val container = LinearLayout(mContext)
                    container.orientation = LinearLayout.HORIZONTAL
                    container.layoutParams = ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    )
                    container.addView(textView1)
                    container.addView(textView2)
                    layout.addView(container)
                } else {
                    val textView = TextView(mContext)
                    textView.text = descList[i]
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
                    fontColor1?.let { textView.setTextColor(it) }
                    layout.addView(textView)
                }
            }
        }
        else {
            // INVISIBLE rather than GONE, so the row keeps the container's space even when there
            // are no lines.
            layout.visibility = View.INVISIBLE
        }
    }

    /**
     * Clears the FlowLayout and adds one padded 10dp chip per label. Each chip uses the
     * shape_red_box_solid_5 background, tinted gray_4 when expired, red_3 for VIP and red_4
     * otherwise. The text is gray_1 when expired and black_1 otherwise.
     */
    private fun addTag(
        layout: FlowLayout,
        labelInfos: Array<LabelInfo>?,
        isVip: Boolean,
        isExpired: Boolean
    ) {
        if (mContext == null) {
            return
        }

        // Returns before the container is made visible, so it stays hidden as set in
        // onBindViewHolder. An empty array still shows the container, with no chips in it.
        if (labelInfos == null) {
            return
        }

        layout.visibility = View.VISIBLE
        if (layout.childCount != 0) {
            layout.removeAllViews()
        }
        val size = labelInfos.size
        for (i in 0 until size) {
            val textView = TextView(mContext)
            textView.text = labelInfos[i].title
            // getDimension returns pixels as a float, and toInt truncates it, so 5.75 becomes 5.
            val pV = mContext!!.resources?.getDimension(R.dimen.value_2dp)!!.toInt()
            val pH = mContext!!.resources?.getDimension(R.dimen.value_6dp)!!.toInt()
            textView.setPadding(pH, pV, pH, pV)
            val layoutParams =
                LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT
                )
            layoutParams.rightMargin = mContext!!.resources?.getDimension(R.dimen.value_4dp)!!.toInt()
            layoutParams.bottomMargin = mContext!!.resources?.getDimension(R.dimen.value_5dp)!!.toInt()
            textView.layoutParams = layoutParams
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 10f)
            val fontColor: Int = if (isExpired) {
                mContext!!.resources?.getColor(R.color.color_gray_1)!!
            } else {
                mContext!!.resources?.getColor(R.color.color_black_1)!!
            }
            textView.setTextColor(fontColor)
            textView.setBackgroundResource(R.drawable.shape_red_box_solid_5)
            // Color ints are written as "#rrggbb" text with the alpha masked off, because this
            // ImageHelper call is given a string.
            val colorHex: String?= if (isExpired) {
                String.format("#%06x", ContextCompat.getColor(mContext!!, R.color.color_gray_4) and 0xFFFFFF)
            } else if (isVip) {
                String.format("#%06x", ContextCompat.getColor(mContext!!, R.color.color_red_3) and 0xFFFFFF)
            } else {
                String.format("#%06x", ContextCompat.getColor(mContext!!, R.color.color_red_4) and 0xFFFFFF)
            }
            if (colorHex != null) {
                ImageHelper.setBackgroundColor(textView, colorHex)
            }

            layout.addView(textView)
        }
    }

}
