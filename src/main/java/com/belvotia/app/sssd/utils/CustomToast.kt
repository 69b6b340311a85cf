/*
 * Shows a full-screen custom toast for order and product events, chosen by an integer type
 * constant. It also declares a dialog class with a fixed layout that neither the back key nor
 * outside touches can close. show picks a layout for the type and inflates it into the shared view
 * field. It then rewrites the message for two of the types and hands the view to a long toast.
 */
package com.belvotia.app.sssd.utils

import android.app.Dialog
import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.Window
import android.view.WindowManager
import android.widget.TextView
import android.widget.Toast
import com.belvotia.app.sssd.R

object CustomToast {
    const val PRODUCT_REJECT_MSG = 0
    const val PRODUCT_APPROVAL = 1
    const val PRODUCT_ORDER_CANCEL = 2
    const val PRODUCT_PAYMENT_COMPLETE = 3
    const val PRODUCT_WRITE_FORM = 4

    lateinit var view :View

    private val dlg : ToastDialog? = null


    @JvmStatic
    fun show(context: Context, type: Int) {
        val inflater = LayoutInflater.from(context)



        // Reject, order cancel and write form share one layout; the last two differ only by the
        // message text set below.
        val layout: Int =
            when (type) {
                PRODUCT_REJECT_MSG -> R.layout.toast_product_reject
                PRODUCT_APPROVAL -> R.layout.toast_product_approval
                PRODUCT_ORDER_CANCEL -> R.layout.toast_product_reject
                PRODUCT_PAYMENT_COMPLETE -> R.layout.toast_product_payment_complete
                PRODUCT_WRITE_FORM -> R.layout.toast_product_reject

                else -> 0
            }

        // The view field is replaced on each call, so it holds the view of the last toast built.
        view = inflater.inflate(layout, null, false)

        if( type == PRODUCT_ORDER_CANCEL) {
            (view.findViewById<View>(R.id.textViewMessage) as TextView).text = "취소요청이 완료되었습니다."
        }

        if(type == PRODUCT_WRITE_FORM) {
            (view.findViewById<View>(R.id.textViewMessage) as TextView)
                .text ="주문신청이 완료되었습니다!\n판매자님의 진행여부 답변을 기다려주세요:)"
        }

        val toast = Toast(context)
        // FILL with zero offsets stretches the toast over the whole screen.
        toast.setGravity(Gravity.FILL, 0, 0)
        toast.duration = Toast.LENGTH_LONG
        toast.view = view

        toast.show()
    }

    /**
     * The content view is set in init at construction, before onCreate adjusts the window.
     */
    class ToastDialog(context: Context?, themeResId: Int, layoutId: Int) :
        Dialog(context!!, themeResId) {
        override fun onCreate(savedInstanceState: Bundle?) {
            super.onCreate(savedInstanceState)

            window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

            val window = window
            window!!.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)

            // 상태바 배경 흰색
            window.statusBarColor = -0x1
        }

        override fun onStart() {
            super.onStart()
        }

        override fun onStop() {
            super.onStop()
        }

        init {
            setCanceledOnTouchOutside(false) //바깥 영역 터치 시 닫히지 않음
            // The title feature must be requested before setContentView adds content, or the
            // window throws.
            requestWindowFeature(Window.FEATURE_NO_TITLE)

            setContentView(layoutId)
        }

        /**
         * Ignoring back, together with setCanceledOnTouchOutside(false), means the dialog closes
         * only when code dismisses it.
         */
        override fun onBackPressed() {
            // do nothing.
        }
    }
}
