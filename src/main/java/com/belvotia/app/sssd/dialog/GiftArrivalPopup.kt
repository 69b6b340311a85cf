/*
 * Shows a non-cancelable popup whose title is filled in when the dialog is created. Callers set
 * the title and completion listener through the setters before showing it, since onCreate reads
 * them once. The close icon only dismisses, while the button container notifies the listener first
 * and then dismisses. Window setup comes from the base dialog's setWindowTheme.
 */
package com.belvotia.app.sssd.dialog

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.dialog.common.BaseDialog
import com.belvotia.app.sssd.interfaces.OnCompleteListener

class GiftArrivalPopup(activity: Activity) : BaseDialog(activity), View.OnClickListener {

    private var mTitle : String? = null
    private var mGravity : Int = -1
    private var mDescription : String? = null
    private lateinit var mThisView : View
    private var mButtonType : Int = ONE_BUTTON
    private var mOnCompleteListener : OnCompleteListener? = null

    fun setTitle(title : String?){
        mTitle = title
    }

    fun setGravity(gravity : Int){
        mGravity = gravity
    }

    fun setDescription(description : String?){
        mDescription = description
    }

    fun setButtonStyle(buttonStyle : Int){
        mButtonType = buttonStyle
    }

    fun setOnComeplteListener(onComeplteListener : OnCompleteListener?){
        mOnCompleteListener = onComeplteListener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setWindowTheme()

        createView()

        // Must follow createView, because mThisView is a lateinit assigned there and reading it
        // earlier throws.
        setListener()
    }

    private fun createView() {
        val inflater = LayoutInflater.from(context)
        mThisView = inflater.inflate(R.layout.dialog_gift_arrival_layout, null)
        val textViewTitle = mThisView.findViewById<TextView>(R.id.textViewTitle)
        // The title is read only here, so calling setTitle after onCreate leaves the shown text
        // unchanged.
        textViewTitle.text = mTitle

        setContentView(mThisView)
        // Back presses and outside touches no longer close it, leaving the two clickable views as
        // the only ways out.
        this.setCancelable(false)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewClose).setOnClickListener{
            onClick(it)
        }
        mThisView.findViewById<View>(R.id.layoutOneButtonContainer).setOnClickListener {
            onClick(it)
        }
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.imageViewClose -> {
                dismiss()
            }

            R.id.layoutOneButtonContainer -> {
                // With no listener set, the button just dismisses.
                mOnCompleteListener?.onComplete()
                dismiss()
            }
        }
    }

    companion object {
        const val ONE_BUTTON = 101
        const val TWO_BUTTON = 102
    }
}
