/*
 * Builds a drop-down price picker from an array of PriceInfo entries: a header shows the chosen
 * entry's title, or its price with a currency suffix, and tapping the header shows or hides a
 * RecyclerView list of all entries. The outer view and its inner CostAdapter share mPriceInfos,
 * mSelectIndex and mbToggle, so a row tap updates the header, closes the list and sets
 * mbChangeValue. At construction a price saved under the preference key "KEY_STR_GIFT_PRICE"
 * preselects the matching entry. costIndex and giftCardPrice give the chosen entry's idx and price
 * to callers.
 */
package com.belvotia.app.sssd.fragments.gift.view

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.model.PriceInfo

import java.text.DecimalFormat
import java.text.NumberFormat

class GiftCostView(context: Context, priceInfos: Array<PriceInfo>?) : FrameLayout(context), View.OnClickListener {

	private val mThisView: View = LayoutInflater.from(context).inflate(R.layout.layout_gift_cost, this)
	private val mContext: Context
	/**
	 * Groups thousands with commas, so a price of 12000 is formatted as "12,000".
	 */
	private val formatter : NumberFormat = DecimalFormat("#,###")
	private var mPriceInfos: Array<PriceInfo>? = priceInfos

	private lateinit var layoutSelectedCostContainer: RelativeLayout
	private lateinit var layoutCostListContainer: LinearLayout
	private lateinit var imageViewToggle: ImageView
	private lateinit var textViewCostTitle: TextView
	private lateinit var mRecyclerView: RecyclerView
	private var mCostAdapter: CostAdapter? = null

	/**
	 * Index into mPriceInfos that the header, costIndex and giftCardPrice read; it stays 0 unless
	 * a saved price matches or a row is tapped.
	 */
	var mSelectIndex = 0

	/**
	 * Set to true only by a row tap and never cleared here, so callers can tell if the user
	 * changed the choice.
	 */
	var mbChangeValue = false

	/**
	 * True while the list is shown.
	 */
	private var mbToggle = false

	/**
	 * Reads the outer view's mPriceInfos rather than a copy of its own, so rows and header always
	 * use the same array.
	 */
	private inner class CostAdapter internal constructor(private val mContext: Context, priceInfos: Array<PriceInfo>?) : RecyclerView.Adapter<CostAdapter.ViewHolder>() {
		private val mInflater: LayoutInflater
		/**
		 * Row drawn bold and selected; -1 until a holder is created or setSelectIndex runs.
		 */
		private var mSelectedIndex = -1

		fun setSelectIndex(index: Int) {
			mSelectedIndex = index

			notifyDataSetChanged()
		}

		override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
			val view = mInflater.inflate(R.layout.item_gift_cost_layout, parent, false)
			return ViewHolder(view)
		}

		override fun onBindViewHolder(holder: ViewHolder, position: Int) {
			val textView = holder.textView
			if (mPriceInfos != null) {
				if (mPriceInfos!!.get(position).title != null) {
					textView.text = mPriceInfos!!.get(position).title
				} else {
					// With no title, the row shows the formatted price with the suffix, the same
					// text the header uses.
					textView.text = formatter.format(mPriceInfos!!.get(position).price) + "원"
				}
			}

			if (mSelectedIndex == position) {
				textView.isSelected = true
				textView.typeface = Typeface.DEFAULT_BOLD
			} else {
				textView.typeface = Typeface.DEFAULT
				textView.isSelected = false
			}
		}

		override fun getItemCount(): Int {
			return if (mPriceInfos != null) mPriceInfos!!.size else 0
		}

		private inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
			var textView: TextView

			init {
				textView = itemView.findViewById(R.id.textView)

				// Each new holder copies the outer index into the adapter and refreshes the
				// header, so the highlight follows the current choice.
				mSelectedIndex = mSelectIndex
				setCostTitle()

				itemView.setOnClickListener {
					val pos = adapterPosition

					mSelectIndex = pos
					mSelectedIndex = mSelectIndex
					setCostTitle()

					// Rows can only be tapped while the list is open, so flipping the flag here
					// closes it.
					mbToggle = !mbToggle
					drawToggle()

					notifyDataSetChanged()

					mbChangeValue = true
				}
			}
		}

		init {
			mInflater = LayoutInflater.from(context)
		}
	}

	/**
	 * A -1 index falls back to the first entry, and a null or empty array gives -1.
	 */
	val costIndex: Int
		get() {
			return if (mPriceInfos != null) {
				if (mSelectIndex == -1) {
					if (mPriceInfos!!.size > 0) mPriceInfos!!.get(0).idx else -1
				} else {
					if (mPriceInfos!!.size > 0) mPriceInfos!!.get(mSelectIndex).idx else -1
				}
			} else {
				-1
			}
		}

	val giftCardPrice: Int
		get() {
			return if (mPriceInfos != null) {
				if (mSelectIndex == -1) {
					if (mPriceInfos!!.size > 0) mPriceInfos!!.get(0).price else -1
				} else {
					if (mPriceInfos!!.size > 0) mPriceInfos!!.get(mSelectIndex).price else -1
				}
			} else {
				-1
			}
		}

	init {
        mContext = context

        // initView must run first, because setListener, initToggle and drawToggle use the lateinit
        // views that it assigns.
        initView()

        setListener()

        initToggle()

		// select the previously saved price, if any
		val curr_price: Any? = Pref.load(context, "KEY_STR_GIFT_PRICE")
		val pr: String? = curr_price as? String

		if (pr != null && priceInfos != null) {
			for((i, p) in priceInfos.withIndex()) {
				// Matches on the price as text, so a saved "5000" with prices [1000, 5000] selects
				// index 1.
				if (p.price.toString().equals(pr, true)) {
					mSelectIndex = i
					break
				}
			}
		}

		// With no match the index stays 0 and the header shows the first entry.
		setCostTitle()
		mbToggle = false
		drawToggle()
	}

	private fun initView(){
		layoutSelectedCostContainer = mThisView.findViewById<RelativeLayout>(R.id.layoutSelectedCostContainer)
		layoutCostListContainer = mThisView.findViewById<LinearLayout>(R.id.layoutCostListContainer)
		imageViewToggle= mThisView.findViewById<ImageView>(R.id.imageViewToggle)
		textViewCostTitle = mThisView.findViewById<TextView>(R.id.textViewCostTitle)

		mRecyclerView = mThisView.findViewById(R.id.recyclerView)
		mRecyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.VERTICAL, false)

		mCostAdapter = CostAdapter(mContext, mPriceInfos)

		mRecyclerView.adapter = mCostAdapter
	}

	private fun setListener(){
		layoutSelectedCostContainer.setOnClickListener(this)
	}

	private fun initToggle(){
		imageViewToggle.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_gray)
		layoutCostListContainer.visibility = View.GONE
	}

	private fun drawToggle(){
		if(mbToggle){
			textViewCostTitle.setTextColor(resources.getColor(R.color.colorAccent))
			layoutCostListContainer.visibility = View.VISIBLE
			layoutSelectedCostContainer.setBackgroundResource(R.drawable.shape_red_border_2)
			imageViewToggle.setBackgroundResource(R.mipmap.ic_arrow_up_btn_pink)

			// When the list opens, the adapter is given the current index so that the chosen row
			// is drawn bold.
			if (mCostAdapter != null) mCostAdapter!!.setSelectIndex(mSelectIndex)
		} else{
			textViewCostTitle.setTextColor(resources.getColor(R.color.colorAccent))
			layoutCostListContainer.visibility = View.GONE
			layoutSelectedCostContainer.setBackgroundResource(R.drawable.shape_red_border_2)
			imageViewToggle.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_pink)
		}
	}

	private fun setCostTitle() {
		if (mPriceInfos != null && mPriceInfos!!.size > 0) {
			if (mPriceInfos!!.get(mSelectIndex).title != null) {
				textViewCostTitle.text = mPriceInfos!!.get(mSelectIndex).title
			} else {
				textViewCostTitle.text = "${formatter.format(mPriceInfos!!.get(mSelectIndex).price)}원"
			}
		}
	}

	val costTitle: String get() {
		return if (mPriceInfos != null) "" else ""
	}

	/**
	 * A tap on the header flips between open and closed.
	 */
	override fun onClick(view: View) {
		when(view.id){
			R.id.layoutSelectedCostContainer -> {
				mbToggle = !mbToggle
				drawToggle()
			}
		}
	}
}
