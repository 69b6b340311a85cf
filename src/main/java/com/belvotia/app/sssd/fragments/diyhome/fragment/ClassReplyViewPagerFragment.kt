/*
 * Builds one card page for a reply: it sizes the card from the screen width, fills in the store
 * item's title, price, sale label, thumbnail and three fixed tag labels, and shows the user
 * comment cut to as many lines as fit. A companion newInstance sets the fields directly, and
 * onCreateView then inflates the layout, sizes the card, wires the click and fills the data, in
 * that order. The comment text is only set after a layout pass, once calculateMaxLines can measure
 * the real view height. A click forwards the item's idx to the page-move listener and sends an
 * analytics event, with a 500 ms guard against repeat taps.
 */
package com.belvotia.app.sssd.fragments.diyhome.fragment

import android.app.Activity
import android.graphics.Color
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import com.nex3z.flowlayout.FlowLayout
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseChildFragment
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ReplyInfo

import java.text.DecimalFormat

class ClassReplyViewPagerFragment : BaseChildFragment() {

    /**
     * Written to the card view's tag as a string.
     */
    private var mPosition = 0
    /**
     * When null, setReplyInfo returns at once and card clicks are ignored.
     */
    private var mReplyInfo: ReplyInfo? = null
    /**
     * A value equal to "S", ignoring case, switches the divider and text accent colors; null keeps
     * the layout's colors.
     */
    private var mItemType: String? = null
    private var mOnPageMoveListener: onPageMoveListener? = null

    private lateinit var textViewReplyWrite : TextView

    /**
     * True from a handled click until mDupHanedler clears it, so taps in between are dropped.
     */
    private var mbDupClick = false

    /**
     * Reset to false before each measurement so the layout listener applies max lines once and
     * then removes itself.
     */
    private var mbMaxLineSet = false
    private val mDupHanedler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mbDupClick = false
        }
    }

    private lateinit var mContentContainer : LinearLayout

    private lateinit var mThisView : View
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Every helper below looks up views through mThisView, so it must be assigned first.
        mThisView = inflater.inflate(R.layout.fragment_class_reply_viewpager_layout, container, false)
        val layout = mThisView.findViewById<View>(R.id.layoutCardView)
        layout.tag = mPosition.toString()

        initCardView()
        setListener()
        // This assigns textViewReplyWrite; if mReplyInfo is null it stays unset, and
        // calculateMaxLines must not be called.
        setReplyInfo()

        return mThisView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initCardView() {
        mContentContainer = mThisView.findViewById(R.id.layoutContainer) as LinearLayout
        val params = mContentContainer.layoutParams as RelativeLayout.LayoutParams
        // For example, a 1080 px wide device gives 1080 * 11 / 18 = 660, plus the 10 dp offset; if
        // that offset is 30 px, the width is 690 and the height is 690 * 239 / 198 = 832 after
        // integer division.
        params.width =  DisplayHelper.getDeviceWidth(requireContext()) * 11 / 18 + DisplayHelper.pxFromDp(requireContext(), 10f);
        params.height = params.width * 239 /198;
        mContentContainer.layoutParams = params
    }

    private fun getReplyTag(position: Int): TextView {
        val textViewTag = TextView(activity)
        textViewTag.text = "#$position"
        textViewTag.setTextColor(Color.parseColor("#FF5862"))

        textViewTag.setTextSize(
            TypedValue.COMPLEX_UNIT_DIP,
            13f)

        return textViewTag
    }

    private fun setReplyInfo() {
        if (mReplyInfo == null) return
        val textViewRatingState = mThisView.findViewById<TextView>(R.id.textViewRatingState)
        textViewReplyWrite = mThisView.findViewById<TextView>(R.id.textViewReplyWrite)
        val textViewSalePrice = mThisView.findViewById<TextView>(R.id.textViewSalePrice)
        val textViewSale = mThisView.findViewById<TextView>(R.id.textViewSale)
        val imageView: RoundedImageView = mThisView.findViewById(R.id.imageView)
        val tagLayout: FlowLayout = mThisView.findViewById<View>(R.id.layoutTagContainer) as FlowLayout
        // Clearing first keeps the three tags from piling up if this runs again on the same view.
        if (tagLayout.childCount > 0) tagLayout.removeAllViews()
        // Always adds the labels #1, #2 and #3; they do not come from the reply data.
        for (index in 1..3) {
            tagLayout.addView(getReplyTag(index))
        }

        var textViewTitle: TextView = mThisView.findViewById<TextView>(R.id.textViewTitle)
        textViewTitle.text = if(mReplyInfo?.storeItemInfo?.title != null)  mReplyInfo?.storeItemInfo?.title else ""

        val decimalFormat = DecimalFormat("#,###")
        // The suffix gets a trailing ~ only when price differs from lowestPrice, and the lowest
        // price is the one shown.
        val price = if (mReplyInfo!!.storeItemInfo.price == mReplyInfo!!.storeItemInfo.lowestPrice) "원" else "원~"
        textViewSalePrice.text = decimalFormat.format(mReplyInfo!!.storeItemInfo.lowestPrice) + price
        if (mReplyInfo!!.storeItemInfo.saleLabel != null)
        {
            textViewSale.text = mReplyInfo!!.storeItemInfo.saleLabel
        } else {
            textViewSale.visibility = View.GONE
        }

        val context: Activity = requireActivity()
        GlideWrapper.LoadImage(context, mReplyInfo!!.storeItemInfo.thumbUrl, imageView)
        mbMaxLineSet = false
        this.calculateMaxLines()

        if (mItemType != null && mItemType.equals("S", ignoreCase = true)) {
            mThisView.findViewById<View>(R.id.viewLine).setBackgroundColor(Color.parseColor("#f0f3ff"))
            textViewRatingState.setTextColor(Color.parseColor("#6a82ec"))
            textViewSale.setTextColor(Color.parseColor("#6a82ec"))
        }
    }

    fun calculateMaxLines() {
        textViewReplyWrite.getViewTreeObserver().addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                if (!mbMaxLineSet) {
                    var lineHeight: Int = textViewReplyWrite.getLineHeight()
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) { // Android 9.0, API 28
                        val boundsRect = Rect()
                        textViewReplyWrite.getLineBounds(0, boundsRect)
                        lineHeight = boundsRect.bottom - boundsRect.top
                    }

                    val viewHeight: Int = textViewReplyWrite.height
                    // Integer division drops a partial line: a 500 px view with 48 px lines gives
                    // 10.
                    val linesCount: Int = viewHeight / lineHeight
                    textViewReplyWrite.maxLines = linesCount
                    // The listener is removed after its first run, so later layouts keep the same
                    // line count.
                    textViewReplyWrite.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                    textViewReplyWrite.invalidate()
                    // The text is set after maxLines, so the comment is clipped to the measured
                    // count.
                    textViewReplyWrite.text = mReplyInfo!!.userComment
                    mbMaxLineSet = true
                } else {
                    textViewReplyWrite.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                }
            }
        })
    }

    private fun setListener() {

        mThisView.findViewById<View>(R.id.layoutCardView).setOnClickListener{
            // A click is dropped while the 500 ms guard is active or when there is no reply.
            if (mbDupClick || mReplyInfo == null) return@setOnClickListener

            mbDupClick = true
            if(mOnPageMoveListener != null) mOnPageMoveListener!!.moveDetail(mReplyInfo!!.storeItemInfo.idx, true)

            Bundle()

            val context = requireContext()
            Analytics.send(context, "kit_main_realreview_section", "${mReplyInfo!!.storeItemInfo.idx}")

            // Clears mbDupClick after 500 ms; any message does this.
            mDupHanedler.sendEmptyMessageDelayed(0, 500)
        }
    }

    companion object {
        /**
         * Leaves mItemType null, so the card keeps its default colors.
         */
        fun newInstance(replyInfo: ReplyInfo?, position: Int, listener: onPageMoveListener?): ClassReplyViewPagerFragment {
            val fragment = ClassReplyViewPagerFragment()
            fragment.mPosition = position
            fragment.mReplyInfo = replyInfo
            fragment.mOnPageMoveListener = listener

            return fragment
        }

        fun newInstance(replyInfo: ReplyInfo?, position: Int, itemType: String?, listener: onPageMoveListener?): ClassReplyViewPagerFragment {
            val fragment = ClassReplyViewPagerFragment()
            fragment.mPosition = position
            fragment.mReplyInfo = replyInfo
            fragment.mItemType = itemType
            fragment.mOnPageMoveListener = listener

            return fragment
        }
    }
}
