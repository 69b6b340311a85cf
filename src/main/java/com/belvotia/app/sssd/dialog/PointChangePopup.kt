/*
 * Shows a non-cancelable dialog with a point amount, formatted with thousands separators and a
 * fixed suffix, and passes the user's button choice to an optional listener. The setters must run
 * before the dialog is created, because onCreate reads the stored point once while it builds the
 * view. The close icon only dismisses. The two action buttons call the listener and then dismiss.
 */
package com.belvotia.app.sssd.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.dialog.common.BaseDialog
import com.belvotia.app.sssd.interfaces.OnButtonClickListener
import java.text.DecimalFormat

class PointChangePopup(mActivity: Activity) : BaseDialog(mActivity), View.OnClickListener {
    private var mTitle: String? = null
    private var mDescription: String? = null
    /**
     * Read only in createView, so calling setPoint after the dialog is first created does not
     * change the shown text.
     */
    private var mPoint = 0
    private var mGravity = -1

    private var mOnButtonClickListener: OnButtonClickListener? = null

    private val mButtonType = ONE_BUTTON

    private lateinit var mThisView: View

    fun setTitle(title: String?) {
        mTitle = title
    }

    fun setPoint(point: Int) {
        mPoint = point
    }

    fun setGravity(gravity: Int) {
        mGravity = gravity
    }

    /**
     * The listener is optional; with none set, the action buttons still dismiss the dialog.
     */
    fun setOnComeplteListener(onButtonClickListener: OnButtonClickListener?) {
        mOnButtonClickListener = onButtonClickListener
    }

    override fun onStart() {
        super.onStart()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setWindowTheme()
        // createView must run before setListener because it assigns the lateinit mThisView that
        // setListener reads.
        createView()
        setListener()
    }

    private fun createView() {
        val inflater = LayoutInflater.from(context)
        mThisView = inflater.inflate(R.layout.dialog_point_change_layout, null)

        // The "#,###" pattern groups digits by thousands, e.g. 1234567 becomes "1,234,567" before
        // the suffix; a negative point keeps its minus sign.
        val df = DecimalFormat("#,###")
        mThisView.findViewById<TextView>(R.id.textViewPoint).setText("${df.format(mPoint)}원")

        setContentView(mThisView)
        // Back press and outside touches cannot close the dialog; only the buttons wired in
        // setListener can.
        setCancelable(false)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewClose).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewConfirm).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewYes).setOnClickListener(this)
    }

    override fun onClick(view: View) {

        when (view.id) {
            R.id.imageViewClose -> {
                dismiss()
            }
            R.id.textViewConfirm -> {

                mOnButtonClickListener?.onOK();
                dismiss()
            }
            // This button reports onCancel, not onOK, and then dismisses.
            R.id.textViewYes
            -> {
                mOnButtonClickListener?.onCancel();
                dismiss()
            }
        }
    }

    companion object{
    const val TWO_BUTTON = 102
    const val ONE_BUTTON = 101
}
}
