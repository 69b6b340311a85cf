/*
 * Shows a checkout screen for one coupon-shop item and runs its purchase. The view is inflated
 * first, and then price labels, a payment-method picker and a receiver that refreshes saved
 * payment methods are wired to it. Pressing pay either opens a PIN screen first or sends the
 * purchase request directly. A successful reply opens PaymentActivity or finishes at once. Both
 * paths end in moveToPayComplete, which stores the chosen method so the next visit can preselect
 * it.
 */
package com.belvotia.app.sssd.fragments

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.activity.payment.PaymentActivity
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.sspay.activity.SomSsiPinActivity
import com.belvotia.app.sssd.views.payment.EasyPayV2View
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.CouponShopItemInfo
import java.io.Serializable
import java.text.DecimalFormat
import java.text.NumberFormat

/**
 * Fragment for the purchase flow; build it through newInstance so couponShopItemInfo and
 * onCompleteListener are set before onCreateView runs.
 */
class VipPayReqFragment : BaseFragment(), View.OnClickListener {
    private var couponShopItemInfo: CouponShopItemInfo? = null
    private var mThisView: View? = null
    private var easyPayView: EasyPayV2View? = null
    /**
     * Holds the picker selection as "type:idx", for example type 2 and idx 5 give "2:5"; it is
     * loaded from and saved to the same Pref key.
     */
    private var mPaymentSelectType: String? = null
    /**
     * Debounce flag shared by both notice rows, so a tap on either blocks both for 500 ms.
     */
    private var mbDupClick = false
    /**
     * Request code matched in onActivityResult for the PaymentActivity launch; 103 is used for the
     * PIN screen.
     */
    private val REQ_PAYMENT = 999
    private var onCompleteListener: OnCompleteListener? = null

    private var layoutPaymentTypeViewContainer: LinearLayout? = null
    private var broadcastReceiver: BroadcastReceiver? = null

    /**
     * mThisView must be inflated before the helper calls below, because each of them reads it with
     * !!.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_vip_pay_req_layout, container, false)

        mPaymentSelectType = Pref.load(context, "KEY_STR_LAST_PAYMENT_WAY_TYPE") as? String
        initView()
        setListener()
        initBroadCast()
        setSuperSaveInfo()
        // The first fetch starts before easyPayView exists, so its handler uses a safe call; a
        // reply that arrives while the picker is still null is dropped.
        requestSomSsiPayUpdate()

        easyPayView = EasyPayV2View(this)
        // Every pick in the picker overwrites mPaymentSelectType, which moveToPayComplete later
        // persists.
        easyPayView!!.setPaymentClickListener { type, idx ->
            mPaymentSelectType = "$type:$idx"
        }

        // Feeds the stored selection back into the picker before forceClick, so the last-used
        // method is restored.
        easyPayView!!.setSaveStateValue(mPaymentSelectType)
        easyPayView!!.forceClick()

        layoutPaymentTypeViewContainer?.addView(easyPayView)
        return mThisView
    }

    /**
     * Fills the price labels only when couponShopItemInfo is present; otherwise the layout's own
     * text stays.
     */
    private fun setSuperSaveInfo() {
        val textViewItemTitle = mThisView!!.findViewById<TextView>(R.id.textViewItemTitle)
        val textViewItemPrice = mThisView!!.findViewById<TextView>(R.id.textViewItemPrice)
        val textViewItemSalePrice = mThisView!!.findViewById<TextView>(R.id.textViewItemSalePrice)
        val textViewPaymentPrice = mThisView!!.findViewById<TextView>(R.id.textViewPaymentPrice)

        couponShopItemInfo?.let { c ->
            val format: NumberFormat = DecimalFormat("#,###")
            // Only items with a period of 12 get the extra kit-coupon suffix on the title.
            if (c.period == 12) {
                textViewItemTitle.text = c.title + " + 무료 DIY 키트 쿠폰"
            } else {
                textViewItemTitle.text = c.title
            }
            textViewItemPrice.text = format.format(c.basePrice) + "원"
            // The discount is basePrice minus orderPrice; for example 10000 and 7000 show
            // "10,000원", "-3,000원" and "7,000원" across the three labels.
            textViewItemSalePrice.text = "-" + format.format(c.basePrice - c.orderPrice) + "원"
            textViewPaymentPrice.text = format.format(c.orderPrice) + "원"
        }
    }

    /**
     * Any broadcast carrying BROADCAST_UPDATE_RECEIVER_ACTION triggers a fresh payment-method
     * fetch. RECEIVER_NOT_EXPORTED limits senders to this app.
     */
    private fun initBroadCast() {
        broadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                requestSomSsiPayUpdate()
            }
        }
        val filter = IntentFilter(BROADCAST_UPDATE_RECEIVER_ACTION)
        // Registration is skipped when the fragment has no activity; onDestroyView checks only for
        // a non-null receiver before unregistering.
        activity?.let { ContextCompat.registerReceiver(it, broadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED) }
    }

    /**
     * Asks the server for this user's saved payment methods and passes the list to the picker on
     * the main thread; replies of any other type are ignored.
     */
    private fun requestSomSsiPayUpdate() {
        val request = Request.ReqSPayInfoList()
        request.userId = UserInfoManager.getUserId(context)

        val sendRequest = SendRequest()
        sendRequest.send(
            ServerList.URL_APP_MAIN,
            request,
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    val respons = msg.obj as? Response.SPayInfoListRes?
                    respons?.let {
                        easyPayView?.setPayInfoList(it.sPayInfoList)
                    }
                }
            }
        )
    }

    private fun initView() {
        layoutPaymentTypeViewContainer = mThisView!!.findViewById<View>(R.id.layoutPaymentTypeViewContainer) as LinearLayout
    }

    private fun setListener() {
        mThisView!!.findViewById<View>(R.id.imageViewClosed).setOnClickListener(this)
        mThisView!!.findViewById<View>(R.id.layoutNoticeType1Container).setOnClickListener(this)
        mThisView!!.findViewById<View>(R.id.layoutNoticeType2Container).setOnClickListener(this)
        mThisView!!.findViewById<View>(R.id.textViewPayment).setOnClickListener(this)
    }

    /**
     * Handles two result codes: REQ_PAYMENT from PaymentActivity and 103 from the PIN screen.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        if (requestCode == REQ_PAYMENT) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    moveToPayComplete()
                }
                else -> {
                    Toast.makeText(activity, "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show()
                }
            }
        } else if (requestCode == 103) {
            when (resultCode) {
                Activity.RESULT_OK -> {
                    // The PIN screen must return PIN_NUMBER on RESULT_OK; that PIN then goes into
                    // the purchase request.
                    val pinNumber = data!!.getStringExtra("PIN_NUMBER")!!
                    requestPurchaseCouponShip(pinNumber)
                }
                // Result codes other than OK and CANCELED from the PIN screen are ignored without
                // a message.
                Activity.RESULT_CANCELED -> {
                    Toast.makeText(activity, "결제가 완료되지 않았습니다.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Leaves this screen, then saves the method and cash-receipt preference, notifies the listener
     * and opens the coupon list.
     */
    private fun moveToPayComplete() {
        goBack()
        Pref.save(context, "KEY_STR_LAST_PAYMENT_WAY_TYPE", mPaymentSelectType)
        easyPayView?.setCashReceiptPref()
        onCompleteListener?.onComplete()
        SingleFragmentActivity.startActivity(context, SingleFragmentActivity.MY_COUPON)
    }

    /**
     * Unregisters the receiver that initBroadCast registered, tying it to the view's lifecycle.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (broadcastReceiver != null) {
            activity?.unregisterReceiver(broadcastReceiver)
        }
    }

    /**
     * Builds and sends the purchase order. The request needs couponShopItemInfo.itemIdx, and
     * nothing is sent when the picker has no payment type.
     */
    private fun requestPurchaseCouponShip(pinNumber: String?) {
        val paymentType = easyPayView?.paymentType ?: return

        val request = Request.ReqPurchaseCouponShop()
        request.userId = UserInfoManager.getUserId(context)
        request.itemIdx = couponShopItemInfo?.itemIdx!!
        // Type "9" sends the PIN and the saved method index; type "2" skips them.
        if (paymentType.equals("9", ignoreCase = true)) {
            request.passWd = pinNumber
            request.sPayIdx = easyPayView?.paymentIdx
        }
        // Cash-receipt number and type are attached only for types "9" and "2".
        if (paymentType.equals("9", ignoreCase = true) || paymentType.equals("2", ignoreCase = true)) {
            request.taxSaveNumber = easyPayView?.cashReceiptNumber
            request.taxSaveType = easyPayView?.cashReceiptType
        }
        if (easyPayView != null) {
            request.isAutoSaveTaxNumber = easyPayView!!.isAutoSaveTaxNumber
        }

        showLoadingDlg()
        val sendRequest = SendRequest()
        // The loading dialog is shown before sending and dismissed first in the callback, whatever
        // the reply.
        sendRequest.send(ServerList.URL_APP_MAIN, request, Handler(Handler.Callback { msg ->
            dismissLoadingDlg()
            if (msg.obj != null) {
                val respons = msg.obj as? Response.PurchaseCouponShopRes?
                if (respons?.result == "s") {
                    val payIdx = respons.payIdx
                    val intent = Intent()
                    intent.putExtra("PAYMENTIDX", respons.payIdx)
                    intent.putExtra("PRICE", couponShopItemInfo?.orderPrice as Serializable?)
                    intent.setClass(requireActivity(), PaymentActivity::class.java)
                    intent.putExtra("ITEM_TYPE", "CS")
                    startActivityForResult(intent, REQ_PAYMENT)
                } else {
                    // Result "l" shows the server message, or a fixed text when the message is
                    // null, in a one-button error popup.
                    if (respons!!.result == "l") {
                        val popupText = respons.message
                                ?: "참여인원이 꽉차서 더이상 참여 할수 없습니다."
                        val popup = CommonCenterPopup(activity as Activity?)
                        popup.setTitle(resources.getText(R.string.payment_error).toString())
                        popup.setDescription(popupText)
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON)
                        popup.show()
                    } else if ("complete" == respons.result) {
                        val payIdx = respons.payIdx
                        moveToPayComplete()
                    } else if ("dl" == respons.result) {
                        val popupText = respons.message
                                ?: "해당 스케쥴은 현재 구매 하실수 없습니다."
                        val popup = CommonCenterPopup(activity as Activity?)
                        popup.setTitle(resources.getText(R.string.payment_error).toString())
                        popup.setDescription(popupText)
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON)
                        popup.show()
                    } else {
                        val popupText = respons.message
                                ?: "결제 과정에 오류가 발생하였습니다."
                        val popup = CommonCenterPopup(activity as Activity?)
                        popup.setTitle(resources.getText(R.string.payment_error).toString())
                        popup.setDescription(popupText)
                        popup.setButtonStyle(CommonCenterPopup.ONE_BUTTON)
                        popup.show()
                    }
                }
            }
            // Returning false lets the Handler's own handleMessage run after this callback.
            false
        }))
    }

    override fun onClick(v: View) {
        when (v.id) {
            // Closing calls goBack without saving anything.
            R.id.imageViewClosed -> goBack()
            R.id.layoutNoticeType1Container -> {
                if (mbDupClick) return
                mbDupClick = true

                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.VIP_SOMSSI_TERMS_TYPE1)
                requireActivity().startActivity(intent)
                // Clears the debounce flag after 500 ms so the terms pages can be opened again.
                Handler().postDelayed({ mbDupClick = false }, 500)
            }
            R.id.layoutNoticeType2Container -> {
                if (mbDupClick) return
                mbDupClick = true

                val intent = Intent(activity, WebViewActivity::class.java)
                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.VIP_SOMSSI_TERMS_TYPE2)
                requireActivity().startActivity(intent)
                Handler().postDelayed({ mbDupClick = false }, 500)
            }
            // select type 0 pays with a registered SomSsi method and needs the PIN first
            R.id.textViewPayment -> if (easyPayView?.mSelectType == 0) {
                // A null or -1 index means no saved method is chosen, so payment stops with a
                // prompt.
                if (easyPayView?.paymentIdx == null || easyPayView?.paymentIdx == -1L) {
                    Toast.makeText(context, "결제수단을 선택해주세요", Toast.LENGTH_SHORT).show()
                    return
                }
                if (easyPayView?.somSsiType == null) return

                val intent = Intent(context, SomSsiPinActivity::class.java)
                intent.putExtra("MODE_TYPE", 4)
                // "card" maps to PIN_TYPE 0 and "bank" to 1. Any other value sends no PIN_TYPE.
                if (easyPayView?.somSsiType.equals("card", ignoreCase = true)) {
                    intent.putExtra("PIN_TYPE", 0)
                } else if (easyPayView?.somSsiType.equals("bank", ignoreCase = true)) {
                    intent.putExtra("PIN_TYPE", 1)
                }
                intent.putExtra("PAYMENT_IDEX", easyPayView?.paymentIdx as Serializable?)
                // The PIN screen is launched with code 103. On success, onActivityResult sends the
                // purchase with the entered PIN.
                requireActivity().startActivityForResult(intent, 103)
            } else {
                // Other select types need no PIN and order straight away with a null PIN.
                requestPurchaseCouponShip(null)
            }
        }
    }

    companion object {
        @JvmField
        var BROADCAST_UPDATE_RECEIVER_ACTION = "broadcast_spay_update"

        @JvmStatic
        fun newInstance(couponShopItemInfo: CouponShopItemInfo?, listener: OnCompleteListener): Fragment {
            val fragment = VipPayReqFragment()
            fragment.couponShopItemInfo = couponShopItemInfo
            fragment.onCompleteListener = listener
            return fragment
        }
    }
}
