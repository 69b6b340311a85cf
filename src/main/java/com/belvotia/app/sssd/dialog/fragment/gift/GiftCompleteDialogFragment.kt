/*
 * Shows a gift-completion screen that picks one of three banner images at random, titles itself
 * with the recipient's name when one was given, and closes through goBack from either the close
 * area or the OK button. Build it with newInstance so that the name is stored before onCreateView.
 * onCreateView then wires the views and also sets GiftBoxFragment.mbRefresh, a static flag shared
 * with that fragment.
 */
package com.belvotia.app.sssd.dialog.fragment.gift

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.gift.fragment.GiftBoxFragment
import com.belvotia.lib.network.packet.Response
import java.util.Random

class GiftCompleteDialogFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View
    private var itemType: String? = null
    private var mReceivedUserName: String? = null
    private var orderDetailInfoRes: Response.OrderDetailInfoRes? = null

    private var payIdx: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Because the layout is inflated with a null root, the layout_* attributes on its root
        // element are not resolved against any parent.
        mThisView = inflater.inflate(R.layout.dialog_gift_complete, null)
        initView()
        setListener()
        setSenderTitle()
        // This raises the shared static flag every time this fragment's view is created, whichever
        // way the screen is later closed.
        GiftBoxFragment.mbRefresh = true

        return mThisView
    }

    private fun initView() {
        val imageViewBanner = mThisView.findViewById<ImageView>(R.id.imageView)

        // nextInt(3) returns 0, 1 or 2, so exactly one branch runs; for example, 1 selects
        // img_gift_payment02.
        when (Random().nextInt(3)) {
            0 -> imageViewBanner.setBackgroundResource(R.mipmap.img_gift_payment01)
            1 -> imageViewBanner.setBackgroundResource(R.mipmap.img_gift_payment02)
            2 -> imageViewBanner.setBackgroundResource(R.mipmap.img_gift_payment03)
        }
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.layoutClose).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.btnOk).setOnClickListener(this)
    }

    private fun setSenderTitle() {
        val textViewTitle = mThisView.findViewById<TextView>(R.id.textViewTitle)
        // When no name was passed to newInstance, the title keeps whatever text the layout
        // defines.
        mReceivedUserName?.let { textViewTitle.text = "${it} 님에게 취미 선물이 배송되었어요:)" }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.btnOk, R.id.layoutClose -> {
                goBack()
            }
        }
    }

    companion object {

        @JvmStatic
        fun newInstance(receivedUserName: String?): GiftCompleteDialogFragment {

            val fragment = GiftCompleteDialogFragment()
            fragment.mReceivedUserName = receivedUserName
            return fragment
        }
    }
}
