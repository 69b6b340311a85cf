/*
 * Builds one recommendation card for a review, filling it either as a store item (type "S", with a
 * star rating, a rating label, the lowest price and a thumbnail) or as a class item (ratings
 * hidden, base price, hashtags). The factory methods write the review, position, type and
 * page-move listener straight into fields, and onCreateView then sizes the card, attaches the
 * click handler and fills the content, in that order. The review text itself is held back until
 * the first global layout, so that its line limit can be taken from the measured height. Card
 * clicks are debounced by a flag that a Handler clears 500 ms later.
 */
package com.belvotia.app.sssd.fragments.diyhome.fragment

import android.app.Activity
import android.graphics.Rect
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.LinearLayout
import android.widget.RatingBar
import android.widget.RelativeLayout
import android.widget.TextView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseChildFragment
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ReplyInfo

import java.text.DecimalFormat

class ReplyRecFragment : BaseChildFragment() {
    private var mThisView: View? = null
    /**
     * Set on a card click and cleared by mDupHanedler 500 ms later; while it is true, further
     * clicks are ignored.
     */
    private var mbDupClick: Boolean = false
    private var mReplyInfo: ReplyInfo? = null
    private var mContentContainer: LinearLayout? = null
    private var mOnPageMoveListener: onPageMoveListener? = null
    private var mPosition = 0
    private var mItemType: String? = null
    private var textViewReplyWrite: TextView? = null
    /**
     * Reset in onCreateView so that each newly inflated view measures its line limit once.
     */
    private var mbMaxLineSet = false

    override fun onCreateView(
            inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View? {
        mThisView =  inflater.inflate(R.layout.fragment_reply_rec_card_layout, container, false)
        // Stores the position as a string, e.g. position 3 gives the tag "3".
        mThisView!!.findViewById<View>(R.id.layoutCardView).tag = "" + mPosition
        // The sizing in initCardView must run before setReplyInfo, because calculateMaxLines reads
        // the height that comes out of that layout.
        mbMaxLineSet = false
        initCardView()
        setListener()
        setReplyInfo()
        return mThisView
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    private fun initCardView() {
        mContentContainer = mThisView!!.findViewById(R.id.layoutContainer) as LinearLayout
        val contentParam = mContentContainer!!.layoutParams as RelativeLayout.LayoutParams
        // Integer maths: on a 1080 px wide screen, 1080 * 11 / 18 = 660, plus 10 dp converted to
        // pixels (30 px at 3x density) gives 690.
        contentParam.width = (DisplayHelper.getDeviceWidth(requireContext()) * 11 / 18 + DisplayHelper.pxFromDp(
                requireContext(),
                10.0f
        ))
        // Keeps a 198:239 aspect, e.g. 690 * 239 / 198 = 832 after integer truncation.
        contentParam.height = contentParam.width * 239 / 198
        mContentContainer!!.layoutParams = contentParam
    }

    private fun setReplyInfo() {
        // With no review, the card keeps whatever the layout shows and no text is ever assigned.
        if(mReplyInfo == null) return
        val rateState = mThisView!!.findViewById<View>(R.id.textViewRatingState) as TextView
        textViewReplyWrite = mThisView!!.findViewById(R.id.textViewReplyWrite) as TextView
        val textViewSalePrice = mThisView!!.findViewById<TextView>(R.id.textViewSalePrice)
        val textViewSale = mThisView!!.findViewById<TextView>(R.id.textViewSale)

        val imageView = mThisView!!.findViewById<RoundedImageView>(R.id.imageView)
        val df = DecimalFormat("#,###")
        // Only "S", matched case-insensitively, selects the store layout. Any other value,
        // including null, falls to the class branch.
        if(mItemType != null && mItemType!!.equals("S", true)) {
            val ratingBar = mThisView!!.findViewById(R.id.ratingBarStore) as RatingBar
            if(mReplyInfo?.rating != null) {
                ratingBar.visibility = View.VISIBLE
                var rating = 0.0f
                if(mReplyInfo!!.rating != null) rating = mReplyInfo!!.rating!!
                ratingBar.rating = rating
                // Reads the value back from the bar so that the label matches what the bar
                // accepted, not the raw field.
                val curRating = ratingBar.rating
                // Each band is open below and closed above, e.g. 3.5 falls in (3, 4] and gets
                // value4, while 0 or anything above 5 clears the label.
                when {
                    curRating > 0f && curRating <= 1f -> rateState.text = requireContext().resources.getString(R.string.reply_rating_value1)
                    curRating > 1f && curRating <= 2f -> rateState.text = requireContext().resources.getString(R.string.reply_rating_value2)
                    curRating > 2f && curRating <= 3f -> rateState.text = requireContext().resources.getString(R.string.reply_rating_value3)
                    curRating > 3f && curRating <= 4f -> rateState.text = requireContext().resources.getString(R.string.reply_rating_value4)
                    curRating > 4f && curRating <= 5f -> rateState.text = requireContext().resources.getString(R.string.reply_rating_value5)
                    else -> rateState.text = ""
                }
            } else {
                ratingBar.visibility = View.GONE
            }
            val textViewTitle = mThisView!!.findViewById<TextView>(R.id.textViewTitle)
            textViewTitle.text = mReplyInfo?.storeItemInfo?.title

            var priceUnit = "원"
            // A tilde marks a starting price when the list price differs from the lowest price,
            // e.g. 12000 formats as "12,000원~".
            if(mReplyInfo!!.storeItemInfo.price != mReplyInfo!!.storeItemInfo.lowestPrice) priceUnit = "원~"
            textViewSalePrice.text = df.format(mReplyInfo!!.storeItemInfo.lowestPrice).toString() + priceUnit
            // In this branch the label is only hidden, never made visible again.
            if(mReplyInfo!!.storeItemInfo.saleLabel != null) textViewSale.text = mReplyInfo!!.storeItemInfo.saleLabel
            else textViewSale.visibility = View.GONE
            GlideWrapper.LoadImage(requireActivity() as Activity, mReplyInfo!!.storeItemInfo.thumbUrl, imageView)

            calculateMaxLines()
        } else {
            val ratingBar = mThisView!!.findViewById(R.id.ratingBarStore) as RatingBar
            val classRatingBar = mThisView!!.findViewById(R.id.ratingBarClass) as RatingBar
            val textViewTitle = mThisView!!.findViewById<TextView>(R.id.textViewTitle)
            val textViewRatingState = mThisView!!.findViewById<TextView>(R.id.textViewRatingState)
            val layoutClassTopContainer = mThisView!!.findViewById<View>(R.id.layoutClassTopContainer)
            // Class cards show no rating at all; both bars and the state text are hidden, and the
            // class header is shown instead.
            ratingBar.visibility = View.GONE
            classRatingBar.visibility = View.GONE
            textViewRatingState.visibility = View.GONE
            layoutClassTopContainer.visibility = View.VISIBLE
            val textViewSalePrice = mThisView!!.findViewById<TextView>(R.id.textViewSalePrice)
            val textViewSale = mThisView!!.findViewById<TextView>(R.id.textViewSale)

            val imageView = mThisView!!.findViewById<RoundedImageView>(R.id.imageView)
            val textViewHashTag = mThisView!!.findViewById<TextView>(R.id.textViewClassTag)
            textViewTitle.text = mReplyInfo?.classInfo?.title ?: ""
            // A missing base price leaves the price empty rather than showing a bare unit.
            textViewSalePrice.text = if (mReplyInfo?.classInfo?.basePrice != null) "" + df.format(
                mReplyInfo!!.classInfo.basePrice
            ) + "원" else ""
            if (mReplyInfo?.classInfo?.saleLabel != null) {
                textViewSale.text = mReplyInfo!!.classInfo.saleLabel
                textViewSale.visibility = View.VISIBLE
            } else textViewSale.visibility = View.GONE
            // Each tag is followed by a space, so ["a","b"] gives "a b ". A null list leaves the
            // layout's own text.
            if (mReplyInfo!!.hashTagList != null) {
                var strHashTag = ""
                for (i in mReplyInfo!!.hashTagList!!) {
                    strHashTag += "$i "
                }
                textViewHashTag.text = strHashTag
            }
            // The image is loaded only when a thumbnail URL exists, so otherwise the view keeps
            // its layout default.
            if (mReplyInfo?.classInfo?.thumbUrl != null) GlideWrapper.LoadImage(
                activity as Activity,
                mReplyInfo!!.classInfo.thumbUrl,
                imageView
            )
            calculateMaxLines()
        }
    }

    // Limits the comment to as many lines as fit the view's laid-out height, then shows it
    fun calculateMaxLines() {
        textViewReplyWrite!!.getViewTreeObserver().addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                // The flag keeps a repeated callback from recomputing the limit before the removal
                // takes effect. Once set, it stays true until the view is recreated.
                if (!mbMaxLineSet) {
                    // On API 28 and later, the pixel height of the first line's bounds is used
                    // instead of the line-height attribute.
                    var lineHeight = textViewReplyWrite!!.lineHeight
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                        val bounds = Rect()
                        textViewReplyWrite!!.getLineBounds(0, bounds)
                        lineHeight = bounds.bottom - bounds.top
                    }
                    // Integer division drops a partial line, e.g. a 300 px view with 48 px lines
                    // allows 6 lines.
                    val maxlines = textViewReplyWrite!!.getHeight() / lineHeight
                    textViewReplyWrite!!.setMaxLines(maxlines)
                    textViewReplyWrite!!.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                    textViewReplyWrite!!.invalidate()
                    // The comment is assigned only here, after the limit is set, so it is first
                    // laid out already capped.
                    textViewReplyWrite!!.text = mReplyInfo!!.userComment
                    mbMaxLineSet = true
                } else {
                    textViewReplyWrite!!.getViewTreeObserver().removeGlobalOnLayoutListener(this)
                }
            }
        })
    }

    /**
     * A click is ignored while a previous one is still debounced or when there is no review.
     */
    private fun setListener() {
        mThisView!!.findViewById<View>(R.id.layoutCardView).setOnClickListener {
            if (mbDupClick) return@setOnClickListener
            if (mReplyInfo == null) return@setOnClickListener
            mbDupClick = true
            var bundle = Bundle()
            // The type is tested here through StringUtils.isItemTypeClass, not by the "S"
            // comparison used in setReplyInfo.
            if(StringUtils.isItemTypeClass(mItemType)){
                // Opens class detail only when class info is present; the debounce is still armed
                // either way.
                if(mReplyInfo?.classInfo != null) SingleFragmentActivity.startClassDetail(
                    context,
                    mReplyInfo!!.classInfo.idx
                )
            } else {
            // For non-class items, the page-move listener receives the store item idx; analytics
            // are sent even when no listener was given.
            if(mOnPageMoveListener != null)
                mOnPageMoveListener!!.moveDetail(mReplyInfo!!.storeItemInfo.idx, true)

                bundle.putString("category", "user_rec_kit")
                Analytics.send(requireContext(), mReplyInfo!!.storeItemInfo, bundle, "kit_item_click")
                Analytics.send(requireContext(), "kit_main_realreview_section", "" + mReplyInfo!!.storeItemInfo.idx)
            }
            // Armed after every accepted click, whichever branch ran.
            mDupHanedler.sendEmptyMessageDelayed(0, 500)
        }
    }

    /**
     * Built with no explicit Looper, so it posts to the looper of the thread that creates the
     * fragment; any message clears the click flag.
     */
    private val mDupHanedler: Handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            mbDupClick = false
        }
    }

    companion object {
        /**
         * This overload leaves mItemType null, so setReplyInfo always takes the class branch for
         * fragments built here.
         */
        fun newInstance(
                replyInfo: ReplyInfo?, position: Int,
                onPageMoveListener: onPageMoveListener?
        ): ReplyRecFragment {
            val fragment =
                ReplyRecFragment()
            fragment.mPosition = position
            fragment.mReplyInfo = replyInfo
            fragment.mOnPageMoveListener = onPageMoveListener
            return fragment
        }

        /**
         * Same as the other overload but also records the item type, which decides both the card
         * layout and the click target.
         */
        fun newInstance(
                replyInfo: ReplyInfo?, position: Int, itemType: String?,
                onPageMoveListener: onPageMoveListener?
        ): ReplyRecFragment {
            val fragment =
                ReplyRecFragment()
            fragment.mPosition = position
            fragment.mReplyInfo = replyInfo
            fragment.mItemType = itemType
            fragment.mOnPageMoveListener = onPageMoveListener
            return fragment
        }
    }
}
