/*
 * Shows one coupon card in one of two layouts: a downloadable layout when the coupon is neither
 * downloaded, used nor closed, and an expired-state layout otherwise. setCouponInfo picks the
 * layout and fills it. Tapping the downloadable image sends a download request for a logged-in
 * user. The response handler marks the coupon downloaded and calls setCouponInfo again, so the
 * card switches to the expired-state layout. The hosting fragment supplies the context, the login
 * check, the user id and an activity that is cast to SingleFragmentActivity for the loading
 * dialog.
 */
package com.belvotia.app.sssd.views

import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.CouponInfo

class CouponView(fragment: Fragment) : FrameLayout(fragment.requireActivity()) {
    /**
     * Set once in init; used for context, the login check, the user id and the hosting activity.
     */
    private val mFragment : Fragment?
    private lateinit var mThisView: View
    private var mCouponInfo : CouponInfo? = null
    private var mbLastBottom: Boolean = false

    init
    {
        mFragment = fragment
        initView()
    }

    private fun initView()
    {
        // Passing this as the parent with attachToRoot false gives the inflated root FrameLayout
        // layout params from its XML before addView attaches it.
        mThisView = LayoutInflater.from(mFragment!!.requireContext()).inflate(R.layout.view_coupon_list_layout, this, false)
        addView(mThisView)
    }

    fun setCouponInfo(couponInfo : CouponInfo)
    {
        mCouponInfo = couponInfo
        if(mCouponInfo == null)
        {
            return
        }
        // Both containers are hidden first so the branch below only has to reveal one.
        mThisView.findViewById<View>(R.id.layoutCouponExpireContainer).visibility = View.GONE
        mThisView.findViewById<View>(R.id.layoutCouponContainer).visibility = View.GONE

        // Any of downloaded, used or closed selects the expired-state container. Both inner
        // branches set the same visibilities, so the closed-only case differs only in the label
        // chosen later by setCouponExprired. For example, isClosed true with the other two false
        // shows the expired layout with the closed label.
        if(mCouponInfo!!.isDownloaded || mCouponInfo!!.isUsed || mCouponInfo!!.isClosed)
        {
             if(mCouponInfo!!.isClosed && mCouponInfo!!.isUsed == false && mCouponInfo!!.isDownloaded == false) // 선착순 마감
             {
                 // 쿠폰 노출
                 mThisView.findViewById<View>(R.id.layoutCouponExpireContainer).visibility = View.VISIBLE
                 mThisView.findViewById<View>(R.id.layoutCouponContainer).visibility = View.GONE
             }
            else
             {
                 // 쿠폰 노출
                 mThisView.findViewById<View>(R.id.layoutCouponExpireContainer).visibility = View.VISIBLE
                 mThisView.findViewById<View>(R.id.layoutCouponContainer).visibility = View.GONE
             }
        }
        else
        {
            // 쿠폰 노출
            mThisView.findViewById<View>(R.id.layoutCouponExpireContainer).visibility = View.GONE
            mThisView.findViewById<View>(R.id.layoutCouponContainer).visibility = View.VISIBLE
        }

        // The fill method is chosen by reading back the visibilities just set, so these checks
        // must stay in step with the branches above.
        if(mThisView.findViewById<View>(R.id.layoutCouponContainer).visibility == View.VISIBLE)
        {
            // 다운로드 가능 쿠폰
            setCouponDefault(couponInfo)
        }
        else if(mThisView.findViewById<View>(R.id.layoutCouponExpireContainer).visibility == View.VISIBLE)
        {
            // 다운로드 만료 쿠폰
            setCouponExprired(couponInfo)
        }

    }

    private fun setCouponDefault(couponInfo: CouponInfo)
    {
        val textViewTitle: TextView = mThisView.findViewById(R.id.textViewTitle)
        val textViewSale: TextView = mThisView.findViewById(R.id.textViewSale)

        textViewSale.text = couponInfo.priceText
        textViewTitle.text = couponInfo.title

        // The listener is replaced on each call. When Util.isLogin returns false, the tap sends no
        // request.
        mThisView.findViewById<View>(R.id.layoutCouponImageContainer).setOnClickListener {
            if(Util.isLogin(mFragment) == false)
            {
                return@setOnClickListener
            }
            // 다운로드
            requestCouponDownload(couponInfo)
        }
    }

    private fun setCouponExprired(couponInfo: CouponInfo)
    {
        val textViewSale: TextView = mThisView.findViewById(R.id.textViewExpiredSale)
        val textViewTitle: TextView = mThisView.findViewById(R.id.textViewExpiredTitle)

        val textViewState: TextView = mThisView.findViewById(R.id.textViewCouponExpiredState)
        val imgView: ImageView = mThisView.findViewById(R.id.imageViewCouponExpiredState)

        textViewSale.text = couponInfo.priceText
        textViewTitle.text = couponInfo.title

        // Used takes priority over downloaded when both are set. Every state uses the same grey
        // icon, and only the label differs.
        if(couponInfo.isDownloaded || couponInfo.isUsed)
        {
            if(couponInfo.isUsed)
            {
                imgView.setBackgroundResource(R.mipmap.ic_coupon_download_gary)
                textViewState.text = "사용완료"
            }
            else
            {
                imgView.setBackgroundResource(R.mipmap.ic_coupon_download_gary)
                textViewState.text = "발급완료"
            }
        }
        else if(couponInfo.isClosed)
        {
            imgView.setBackgroundResource(R.mipmap.ic_coupon_download_gary)
            textViewState.text = "선착순 마감"
        }

        // Tap messages follow the same priority as the labels: used, then downloaded, then closed.
        mThisView.findViewById<View>(R.id.layoutCouponExpiredImageContainer).setOnClickListener {

            if(couponInfo.isUsed)
            {
                // 이미 사용한 쿠폰
                Toast.makeText(mFragment?.requireContext(), "이미 사용하신 쿠폰입니다.", Toast.LENGTH_SHORT).show()
            }
            else if(couponInfo.isDownloaded)
            {
                // 이미 다운로드한 쿠폰
                Toast.makeText(mFragment?.requireContext(), R.string.toast_already_coupon, Toast.LENGTH_SHORT).show()
            }
            else if(couponInfo.isClosed)
            {
                // 선착순 마감
                Toast.makeText(mFragment?.requireContext(), "쿠폰 발급 수량이 마감되었습니다.", Toast.LENGTH_SHORT).show()
            }
        }
    }

    private fun requestCouponDownload(couponInfo : CouponInfo?)
    {
        if(mFragment == null)
        {
            return
        }
        if(mFragment.requireContext() == null)
        {
            return
        }

        if(couponInfo == null)
        {
            return
        }
        val sendRequest = SendRequest()
        val reqCoupon = Request.ReqGetCoupon()
        reqCoupon.userId = UserInfoManager.getUserId(mFragment.requireContext())
        reqCoupon.couponIdx = couponInfo.idx


        // The activity is cast and then dereferenced with !!, so this view has to be hosted in a
        // SingleFragmentActivity.
        val baseActivity : SingleFragmentActivity? = mFragment.activity as SingleFragmentActivity?
        baseActivity!!.showLoadingDlg()

        sendRequest.send(
            ServerList.URL_APP_MAIN,
            reqCoupon,
            Handler(Handler.Callback { message: Message ->

                val baseActivity : SingleFragmentActivity? = mFragment.activity as SingleFragmentActivity?
                baseActivity?.dismissLoadingDlg()
                // The dialog is dismissed first. If the fragment has lost its activity or context,
                // the response is dropped and the coupon is left unchanged.
                if(baseActivity == null || mFragment.context == null)
                {
                    return@Callback false
                }

                // A null obj leaves the coupon and the card unchanged and shows no message.
                if(message.obj != null)
                {
                    val response = message.obj as Response.DefaultRes
                    // Results "s" and "a" both mark the coupon downloaded and differ only in the
                    // toast. Any other result leaves it downloadable and shows the server message,
                    // or a network error when there is none.
                    if ("s" == response.result) {
                        couponInfo.isDownloaded = true
                        Toast.makeText(mFragment.requireContext(), R.string.toast_sucess_download_coupon, Toast.LENGTH_SHORT).show()
                    } else if ("a" == response.result) {
                        couponInfo.isDownloaded = true
                        Toast.makeText(mFragment.requireContext(), R.string.toast_already_coupon, Toast.LENGTH_SHORT).show()
                    } else {
                        if (response.message != null) {
                            Toast.makeText(mFragment.requireContext(), response.message, Toast.LENGTH_SHORT).show()
                        } else {
                            Toast.makeText(mFragment.requireContext(), R.string.network_error, Toast.LENGTH_SHORT).show()
                        }
                    }

                    // The CouponInfo object passed in is changed in place, so other holders of it
                    // see the new isDownloaded. After "s" or "a", re-rendering moves the card to
                    // the expired-state layout with the issued label.
                    setCouponInfo(couponInfo)
                }

                return@Callback false
            })
        )
    }

    fun setLastBottom(lastBottom : Boolean)
    {
        // Only adds a 15dp bottom margin. Passing false does not clear a margin set by an earlier
        // call with true.
        if(lastBottom)
        {
            val rootView: LinearLayout = mThisView.findViewById(R.id.rootView)
            val layoutPrams = rootView.layoutParams as LayoutParams
            layoutPrams.bottomMargin = DisplayHelper.pxFromDp(mFragment!!.activity, 15F)

            rootView.layoutParams = layoutPrams
        }
    }
}
