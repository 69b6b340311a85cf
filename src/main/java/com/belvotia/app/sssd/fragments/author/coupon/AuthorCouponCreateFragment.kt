/*
 * Builds a screen where an author sets up a coupon for one class by choosing a type, an amount and
 * a number of recipients. The class info comes from newInstance or, after recreation, from the
 * fragment arguments, and it fills the header once the views are inflated. Every button ends in
 * onClick, which changes couponType, couponPrice or couponCount and then calls initUI, the one
 * place that clamps those values and redraws them. The create button hands the current values to a
 * dialog, whose result resets the form and, on success, is passed on to the listener set through
 * setOnCompleteListenerParam.
 */
package com.belvotia.app.sssd.fragments.author.coupon

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.version2.AuthorCouponIssuedDialogFragment
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.AuthorClassInfo

/**
 * 작가 쿠폰 생성 Fragment
 */
class AuthorCouponCreateFragment : BaseFragment(), View.OnClickListener {
    /**
     * Set by newInstance before the fragment is attached; when it is null there is no header, the
     * price ceiling is 0, and the create button does nothing.
     */
    private var authorClassInfo: AuthorClassInfo? = null
    private lateinit var mThisView: View

    /**
     * The listener is only called after a successful issue, and it receives the dialog's two
     * callback values unchanged.
     */
    fun setOnCompleteListenerParam(param: OnCompleteListenerParam?) {
        onCompleteListenerParam = param
    }

    private var onCompleteListenerParam: OnCompleteListenerParam? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_author_coupon_create, container, false)
        // The arguments are read only when newInstance did not already set the field, which is the
        // case after the system recreates the fragment.
        if (authorClassInfo == null) authorClassInfo = arguments?.getSerializable("author_class_info") as? AuthorClassInfo
        imgClassThumb = mThisView.findViewById(R.id.imgClassThumb)
        textviewClassTitle = mThisView.findViewById(R.id.textviewClassTitle)
        textviewCategoryLabel = mThisView.findViewById(R.id.textviewCategoryLabel)
        imgCheckAuthorCouponType1 = mThisView.findViewById(R.id.imgCheckAuthorCouponType1)
        imgCheckAuthorCouponType2 = mThisView.findViewById(R.id.imgCheckAuthorCouponType2)
        textViewCouponPrice = mThisView.findViewById(R.id.textViewCouponPrice)
        textViewPersonNumber = mThisView.findViewById(R.id.textViewPersonNumber)
        textViewCouponPriceDesc = mThisView.findViewById(R.id.textViewCouponPriceDesc)
        textViewCouponCountDesc = mThisView.findViewById(R.id.textViewCouponCountDesc)
        // Each button forwards to onClick, so every state change goes through its single when
        // block.
        mThisView.findViewById<View>(R.id.btnDecreaseCouponPrice).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.btnIncreaseCouponPrice).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.btnDecreasePerson).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.btnIncreasePerson).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.imgCheckAuthorCouponType2).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.imgCheckAuthorCouponType1).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.btnCreateCoupon).setOnClickListener { onClick(it) }
        mThisView.findViewById<View>(R.id.layoutClassInfoContainer).setOnClickListener { onClick(it) }
        if (null != authorClassInfo) {
            val url = authorClassInfo!!.thumbUrl
            GlideWrapper.LoadImage(this, url, imgClassThumb)
            textviewClassTitle.text = authorClassInfo!!.title
            textviewCategoryLabel.text = authorClassInfo!!.itemCategory
        }
        // This must run after the views are bound. It also lifts the starting price of 0 and count
        // of 0 into range, so type 1 opens at 2,000원 and 1명.
        initUI(false)
        return mThisView
    }

    /**
     * Both values go to their lowest step; for type 1, the initUI call that follows raises 1000 to
     * 2000.
     */
    private fun reset() {
        couponPrice = 1000
        couponCount = 1
    }

    /**
     * Holds 1 or 2. Type 1 uses the 2,000 minimum named for secret coupons, and type 2 uses the
     * 1,000 one.
     */
    private var couponType = 1
    private var couponPrice = 0

    private var couponCount = 0
    private lateinit var imgClassThumb: RoundedImageView
    private lateinit var textviewClassTitle: TextView
    private lateinit var textviewCategoryLabel: TextView
    private lateinit var imgCheckAuthorCouponType1: ImageView
    private lateinit var imgCheckAuthorCouponType2: ImageView
    private lateinit var textViewCouponPrice: TextView
    private lateinit var textViewPersonNumber: TextView
    private lateinit var textViewCouponPriceDesc: TextView
    private lateinit var textViewCouponCountDesc: TextView

    // UI 초기화: 쿠폰 종류 표시, 금액과 인원을 범위 안으로 맞춤
    private fun initUI(isUserAction: Boolean) {
        // The ceiling is the class price, which is later rounded down to a multiple of 1,000.
        val maxCouponPrice =
            if (authorClassInfo == null) 0 else authorClassInfo!!.price
        val minSecretCouponPrice = 2000
        val minAutoCouponPrice = 1000
        val minCouponPrice = if (couponType == 1) minSecretCouponPrice else minAutoCouponPrice
        val minCouponCount = 1
        if (couponType == 1) {
            imgCheckAuthorCouponType1.setImageResource(R.mipmap.check_box_circle_pink_on)
            imgCheckAuthorCouponType2.setImageResource(R.mipmap.check_box_circle_outline_gray_off)
        } else {
            imgCheckAuthorCouponType1.setImageResource(R.mipmap.check_box_circle_outline_gray_off)
            imgCheckAuthorCouponType2.setImageResource(R.mipmap.check_box_circle_pink_on)
        }
        val strCouponCountDesc =
            String.format("쿠폰 최소 발급인원은 %d명부터 시작이며, +할 경우 1명씩 증가", minCouponCount)
        val strCouponPriceDesc =
            String.format("쿠폰 발급시 최소 %,d원부터 발급 가능하며,  1,000원 단위로 증감", minCouponPrice)
        textViewCouponCountDesc.text = strCouponCountDesc
        textViewCouponPriceDesc.text = strCouponPriceDesc
        // The maximum is applied after the minimum, so it wins when the class is cheap: with a
        // 1,500원 class and type 1, the price is first raised to 2,000 and then cut to 1,500 - 500
        // = 1,000.
        if (minCouponPrice > couponPrice) {
            couponPrice = minCouponPrice
        }
        // Example: a class price of 15,500 and a couponPrice of 16,000 give 15,500 - 500 = 15,000.
        if (maxCouponPrice < couponPrice) {
            couponPrice = maxCouponPrice
            couponPrice = maxCouponPrice - maxCouponPrice % 1000
        }
        if (minCouponCount > couponCount) {
            couponCount = minCouponCount
        }
        // The recipient count stays within 1 to 99.
        if (99 < couponCount) {
            couponCount = 99
        }
        // %,d adds grouping separators, so 12000 shows as 12,000원.
        val strCouponPrice = String.format("%,d원", couponPrice)
        textViewCouponPrice.text = strCouponPrice
        val strCouponCount = String.format("%,d명", couponCount)
        textViewPersonNumber.text = strCouponCount
    }

    private fun showAuthorCouponIssuDialog() {
        // Without class info there is no class to issue a coupon for.
        val classIdx = authorClassInfo?.classIdx ?: return
        // The dialog gets the values as they are at this moment; later taps do not change what it
        // issues.
        val dlg = AuthorCouponIssuedDialogFragment.newInstance(
            classIdx, couponPrice, couponCount, couponType
        )
        dlg.setOnCompleteListenerParam { any1, any2 ->
            reset()
            initUI(true)
            val res = any2 as Response.AuthorCouponListRes
            // Only a result of "s" counts as success and reaches the outer listener.
            if ("s" == res.result) {
                onCompleteListenerParam?.onComplete(any1, any2)
                Toast.makeText(context, "쿠폰을 발급하였습니다.", Toast.LENGTH_SHORT).show()
            } else {
                val message = res.message
                val defRes = resources.getString(R.string.coupon_issue_failed)
                // Falls back to the string resource when the response message is null.
                val strMessage = message ?: defRes
                Toast.makeText(context, strMessage, Toast.LENGTH_SHORT).show()
            }
        }
        // requireFragmentManager throws if the fragment is not attached to a manager.
        dlg.show(requireFragmentManager(), null)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.btnDecreaseCouponPrice -> {
                // The value is not clamped here; initUI pulls it back into range, so pressing
                // minus at 2,000 for type 1 leaves it at 2,000.
                couponPrice -= 1000
                initUI(true)
            }
            R.id.btnIncreaseCouponPrice -> {
                couponPrice += 1000
                initUI(true)
            }
            R.id.btnDecreasePerson -> {
                --couponCount
                initUI(true)
            }
            R.id.btnIncreasePerson -> {
                // Going past 99 is undone by initUI, so the display stops at 99명.
                couponCount++
                initUI(true)
            }
            R.id.imgCheckAuthorCouponType1 -> {
                // Switching type resets both values, so the new type's minimum applies from its
                // lowest step.
                couponType = 1
                reset()
                initUI(true)
            }
            R.id.imgCheckAuthorCouponType2 -> {
                couponType = 2
                reset()
                initUI(true)
            }
            R.id.btnCreateCoupon -> showAuthorCouponIssuDialog()
            // Opens the detail screen for the shown class; the tap is ignored when there is no
            // class info.
            R.id.layoutClassInfoContainer -> if (authorClassInfo != null) {
                val classIdx = authorClassInfo!!.classIdx
                SingleFragmentActivity.startClassDetail(context, classIdx)
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(authorClassInfo: AuthorClassInfo?): AuthorCouponCreateFragment {
            val fragment = AuthorCouponCreateFragment()
            // The class info is also kept in the arguments, so a recreated fragment gets it back.
            // Passing null leaves the header empty and caps the price at 0.
            fragment.authorClassInfo = authorClassInfo
            fragment.arguments = Bundle().apply { putSerializable("author_class_info", authorClassInfo) }
            return fragment
        }
    }
}
