/*
 * Shows one gift card: it fills the card from a GiftCardInfo, sizes the shadow, image and
 * container from the device width, and on tap saves the image container as PNG bytes before
 * opening the gift send detail screen. Instances come from newInstance, which writes the card,
 * price and position fields directly instead of using fragment arguments. retainInstance keeps the
 * instance, and with it those fields, across configuration changes. A main-looper handler blocks a
 * second tap for one second after each open.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.GiftCardInfo
import com.belvotia.lib.network.packet.model.PriceInfo
import java.io.ByteArrayOutputStream

class GiftCardFragment : BaseFragment() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Keeps the fields set by newInstance across configuration changes, since they are not
        // stored in arguments or in the saved state.
        retainInstance = true
    }
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.item, container, false) as ViewGroup

        textViewCardMsg = mThisView.findViewById(R.id.textViewCardMsg)

        initCardView()
        setListener()
        // Tags the card with its position as text; for example, position 2 becomes "2", and the
        // tag is "-1" when no position was set.
        mThisView.findViewById<View>(R.id.layoutCardView).tag = "" + mPosition
        return mThisView
    }

    /**
     * The value goes straight to setTextColor, so it must be a resolved color, not a resource id;
     * call only after onCreateView has set textViewCardMsg.
     */
    fun changeTextColor(colorId: Int) {
        textViewCardMsg.setTextColor(colorId)
    }

    private lateinit var mThisView: View
    private lateinit var textViewCardMsg: TextView

    private var mContext: Context? = null
    /**
     * Stays -1 unless newInstance sets it.
     */
    private var mPosition = -1
    private var mPriceInfo: Array<PriceInfo>? = null
    private var mGiftCardInfo: GiftCardInfo? = null

    // Card sizes are derived from the device width.
    private fun initCardView() {
        // Without card info nothing is filled or resized, and the views keep their layout
        // defaults.
        if (mGiftCardInfo != null) {
            textViewCardMsg.text = mGiftCardInfo!!.messageInfo
            val imageView = mThisView.findViewById<RoundedImageView>(R.id.imageView)
            GlideWrapper.LoadImage(requireActivity(), mGiftCardInfo!!.thumbUrl, imageView)
            val textViewTag = mThisView.findViewById<TextView>(R.id.textViewTag)
            textViewTag.text = mGiftCardInfo!!.tagInfo

            val deviceWidth = DisplayHelper.getDeviceWidth(requireContext())
            // Integer math scales a 203-unit card from a 360-unit-wide design; a 720 px device
            // gives 406 px.
            val layoutCardViewWidth = deviceWidth * 203 / 360
            val imageViewShadow = mThisView.findViewById<RoundedImageView>(R.id.imageViewShadow)
            val layoutParams = imageViewShadow.layoutParams as RelativeLayout.LayoutParams
            layoutParams.width = layoutCardViewWidth + DisplayHelper.pxFromDp(requireContext(), 7.5f)
            // Keeps a 203:302 ratio. With deviceWidth 720 and a 15 px margin, the width is 421 and
            // the height is 421*302/203 = 626.
            layoutParams.height = (layoutParams.width * 302 /203);
            imageViewShadow.layoutParams = layoutParams;

            var p = DisplayHelper.pxFromDp(requireContext(), 16.5f)
            imageViewShadow.setPadding(0, p, 0, p)

            val layoutParamsImage =
                imageView.layoutParams as RelativeLayout.LayoutParams
            // The image uses a 198:270 ratio; at 720 px it is 396 px wide and 540 px tall.
            layoutParamsImage.width = deviceWidth * 198 / 360
            layoutParamsImage.height = (layoutParamsImage.width * 270 / 198)
            imageView.layoutParams = layoutParamsImage

            val relativeLayout = mThisView.findViewById<RelativeLayout>(R.id.layoutImageContainer)
            val layoutParamsLayout = relativeLayout.layoutParams as LinearLayout.LayoutParams
            layoutParamsLayout.width = layoutCardViewWidth + DisplayHelper.pxFromDp(requireContext(), 7.5f)
            // Reads the shadow's width, so the container gets the same size as the shadow.
            layoutParamsLayout.height = (layoutParams.width * 302 / 203)
            relativeLayout.layoutParams = layoutParamsLayout
        }
    }

    /**
     * Set true after each open and cleared by mDupHanedler; while true, taps are ignored.
     */
    private var mbDupClick: Boolean = false

    // Re-enables card clicks once the delayed message arrives.
    private val mDupHanedler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            mbDupClick = false
        }
    }

    override fun onResume() {
        super.onResume()
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.clear()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.layoutCardView).setOnClickListener {
            if (mbDupClick || mGiftCardInfo == null) return@setOnClickListener

            val relativeLayout = mThisView.findViewById<RelativeLayout>(R.id.layoutImageContainer)

            // createBitmap needs positive explicit sizes, which initCardView sets on this
            // container whenever card info exists, the only case that gets this far.
            val mtBitmap = loadBitmapFromView(relativeLayout)

            val bos = ByteArrayOutputStream()
            // PNG is lossless, so the quality of 100 has no effect; the bytes overwrite the shared
            // field on every tap.
            mtBitmap.compress(Bitmap.CompressFormat.PNG, 100, bos)
            mLoadBitmap = bos.toByteArray()

            // mGiftCardInfo is non-null here; taps without card info return early.
            Analytics.send(requireActivity(), "gift_main_gift", "" + mGiftCardInfo!!.idx)

            SingleFragmentActivity.startGiftSendDetail(requireActivity(), relativeLayout, mPosition, mPriceInfo, mGiftCardInfo, null)

            mbDupClick = true
            // After 1000 ms the handler clears mbDupClick, and taps are accepted again.
            mDupHanedler.sendEmptyMessageDelayed(0, 1000)
        }
    }

    companion object {
        // PNG snapshot of the most recently tapped card image.
        @JvmField
        var mLoadBitmap: ByteArray? = null

        /**
         * Lays the view out at the origin with its layout-param size and draws it into an
         * ARGB_8888 bitmap, which uses 4 bytes per pixel; a 421x626 view takes 1,054,184 bytes.
         */
        fun loadBitmapFromView(v: View): Bitmap {
            val returnedBitmap = Bitmap.createBitmap(
                v.layoutParams.width,
                v.layoutParams.height,
                Bitmap.Config.ARGB_8888
            )
            val canvas = Canvas(returnedBitmap)
            v.layout(0, 0, v.layoutParams.width, v.layoutParams.height)
            v.draw(canvas)
            return returnedBitmap
        }

        @JvmStatic
        fun newInstance(
            context: Context?,
            priceInfo: Array<com.belvotia.lib.network.packet.model.PriceInfo>,
            cardInfo: GiftCardInfo?,
            position: Int
        ): GiftCardFragment {
            // Fields are assigned directly on the new instance, so they exist only in this object
            // and not in its arguments.
            val giftCardFragment = GiftCardFragment()
            giftCardFragment.mContext = context
            giftCardFragment.mPriceInfo = priceInfo
            giftCardFragment.mGiftCardInfo = cardInfo
            giftCardFragment.mPosition = position

            return giftCardFragment
        }
    }
}
