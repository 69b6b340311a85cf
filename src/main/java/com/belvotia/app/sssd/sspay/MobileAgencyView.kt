/*
 * Shows a collapsible picker over a list of PaypleHpComInfo entries. A header row shows the name
 * of the entry at mSelectIndex, and tapping the header flips mbToggle and calls drawToggle to show
 * or hide a RecyclerView of the entries. The inner adapter hides position 0, so index 0 stands for
 * the state before any pick. Tapping a row writes its position to both the outer mSelectIndex and
 * the adapter's mSelectedIndex, refreshes the title, flips the toggle and notifies the
 * OnCompleteListener. getHpComInfo then returns the entry at that index.
 */
package com.belvotia.app.sssd.sspay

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
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.lib.network.packet.model.PaypleHpComInfo
import java.text.DecimalFormat
import java.text.NumberFormat

class MobileAgencyView constructor(
    context: Context,
    paypleHpComInfo: List<PaypleHpComInfo>?
) : FrameLayout(context), View.OnClickListener {
    private val mContext: Context
    private val mThisView: View
    private lateinit var layoutSelectedCostContainer: RelativeLayout
    private lateinit var layoutCostListContainer: LinearLayout
    private lateinit var imageViewToggle: ImageView
    private lateinit var textViewCostTitle: TextView
    private var mPaypleHpComInfo: List<PaypleHpComInfo>?
    private lateinit var mRecyclerView: RecyclerView
    private var mCostAdapter: PaypleHpComInfoAdapter? = null
    private val formatter: NumberFormat
    /**
     * Index into mPaypleHpComInfo of the chosen entry, shared with the adapter. 0 means no row has
     * been picked, since row 0 is never shown in the list.
     */
    var mSelectIndex: Int = 0
    /**
     * Becomes true once a row is tapped, and nothing in this class sets it back.
     */
    var mbChangeValue: Boolean = false
    private var mbToggle: Boolean = false
    private var mOnSelectListener: OnCompleteListener? = null

    /**
     * Order matters here: initView assigns the lateinit views that every later call reads, and
     * setCostTitle needs textViewCostTitle. Because mbToggle starts false, drawToggle leaves the
     * list hidden.
     */
    init {
        mThisView = LayoutInflater.from(context).inflate(R.layout.layout_mobile, this)
        mContext = context
        mPaypleHpComInfo = paypleHpComInfo
        formatter = DecimalFormat("#,###")
        initView()
        setListener()
        initToggle()
        setCostTitle()
        mbToggle = false
        drawToggle()
    }

    private fun initView() {
        layoutSelectedCostContainer = mThisView.findViewById(R.id.layoutSelectedCostContainer)
        layoutCostListContainer = mThisView.findViewById(R.id.layoutCostListContainer)
        imageViewToggle = mThisView.findViewById(R.id.imageViewToggle)
        textViewCostTitle = mThisView.findViewById(R.id.textViewCostTitle)
        mRecyclerView = mThisView.findViewById(R.id.recyclerView)
        mRecyclerView.layoutManager = LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false)
        mCostAdapter = PaypleHpComInfoAdapter(mContext, mPaypleHpComInfo)
        mRecyclerView.adapter = mCostAdapter
    }

    fun getHpComInfo(): PaypleHpComInfo? {
        // Reads the adapter's selectIndex, which returns the outer mSelectIndex, so the result
        // follows the last tapped row. A null adapter or a null list yields null.
        val selectIndex: Int = mCostAdapter?.selectIndex ?: return null
        return mPaypleHpComInfo?.get(selectIndex)
    }

    private fun setListener() {
        layoutSelectedCostContainer.setOnClickListener(this)
    }

    fun setOnSelectListener(listener: OnCompleteListener) {
        mOnSelectListener = listener
    }

    private fun initToggle() {
        imageViewToggle.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_gray)
        layoutCostListContainer.visibility = View.GONE
    }

    /**
     * While mSelectIndex is 0 only the list's visibility changes, so the gray arrow from
     * initToggle stays. Once a row is picked, the header gets the accent text colour and red
     * border, with a pink up arrow when open or a pink dropdown arrow when closed. When opening,
     * the adapter's highlight is also resynced to mSelectIndex.
     */
    private fun drawToggle() {
        if (mbToggle) {
            layoutCostListContainer.visibility = View.VISIBLE
            if (mSelectIndex != 0) {
                textViewCostTitle.setTextColor(resources.getColor(R.color.colorAccent))
                layoutSelectedCostContainer.setBackgroundResource(R.drawable.shape_red_border_7)
                imageViewToggle.setBackgroundResource(R.mipmap.ic_arrow_up_btn_pink)
                mCostAdapter?.setSelectIndex(mSelectIndex)
            }
        } else {
            layoutCostListContainer.visibility = View.GONE
            if (mSelectIndex != 0) {
                textViewCostTitle.setTextColor(resources.getColor(R.color.colorAccent))
                layoutSelectedCostContainer.setBackgroundResource(R.drawable.shape_red_border_7)
                imageViewToggle.setBackgroundResource(R.mipmap.ic_arrow_dropdown_btn_pink)
            }
        }
    }

    private fun setCostTitle() {
        // With mSelectIndex at 0 this shows the first entry's name, which acts as the header text
        // before any pick.
        mPaypleHpComInfo?.get(mSelectIndex)?.let {
            textViewCostTitle.text = it.name
        }
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.layoutSelectedCostContainer) {
            mbToggle = !mbToggle
            drawToggle()
        }
    }

    val costTitle: String
        get() {
            return ""
        }

    private inner class PaypleHpComInfoAdapter(
        private val mContext: Context,
        private var mPaypleHpComInfo: List<PaypleHpComInfo>?
    ) :
        RecyclerView.Adapter<PaypleHpComInfoAdapter.ViewHolder>() {
        /**
         * Position drawn bold and selected. -1 matches no row until a ViewHolder or setSelectIndex
         * assigns it.
         */
        private var mSelectedIndex = -1
        private val mInflater: LayoutInflater

        init {
            mInflater = LayoutInflater.from(context)
        }

        fun setSelectIndex(index: Int) {
            mSelectedIndex = index
            notifyDataSetChanged()
        }

        val selectIndex: Int
            get() = mSelectIndex

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
            val mView: View = mInflater.inflate(R.layout.item_mobile_agency_layout, parent, false)
            return ViewHolder(mView)
        }

        override fun onBindViewHolder(holder: ViewHolder, position: Int) {
            val textView = holder.textView
            // The first entry is not shown in the list
            if (position == 0) {
                textView.visibility = View.GONE
            } else {
                textView.visibility = View.VISIBLE
                // A null name leaves whatever text the recycled view last showed.
                if (mPaypleHpComInfo?.get(position)?.name != null) {
                    textView.text = mPaypleHpComInfo!![position].name
                }
                if (mSelectedIndex == position) {
                    textView.isSelected = true
                    textView.setTypeface(Typeface.DEFAULT_BOLD)
                } else {
                    textView.setTypeface(Typeface.DEFAULT)
                    textView.isSelected = false
                }
            }
        }

        override fun getItemCount(): Int {
            return if (mPaypleHpComInfo != null) mPaypleHpComInfo!!.size else 0
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var textView: TextView = itemView.findViewById(R.id.textView)

            /**
             * Each new holder copies mSelectIndex into mSelectedIndex and redraws the title, which
             * keeps the adapter and the header in step.
             */
            init {
                mSelectedIndex = mSelectIndex
                setCostTitle()
                // Example: with entries [A, B, C] and the list open, tapping C sets both indexes
                // to 2 and shows "C". It then flips mbToggle to false, so the list hides with pink
                // styling, and rebinds the rows so C turns bold before the listener is called.
                itemView.setOnClickListener(OnClickListener {
                    val adapterPosition = adapterPosition
                    mSelectIndex = adapterPosition
                    mSelectedIndex = adapterPosition
                    setCostTitle()
                    mbToggle = !mbToggle
                    drawToggle()
                    notifyDataSetChanged()
                    mbChangeValue = true

                    mOnSelectListener?.onComplete()
                })
            }
        }
    }
}
