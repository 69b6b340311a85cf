/*
 * Lets the user pick a whole number from minValue to 100 in a title-less dialog fragment and hands
 * the choice to a listener as a string. minValue has to be set before the view is created, and
 * values of 0 or below become 1.
 */
package com.belvotia.app.sssd.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.NumberPicker
import androidx.fragment.app.DialogFragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam

class NumberSelectDialog : DialogFragment() {

    @JvmField
    var minValue = 1
    private var mNumberPicker : NumberPicker? = null
    private var onCompleteListenerParam : OnCompleteListenerParam? = null

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Requested here, before the fragment's view is added as content, as requestFeature
        // requires.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    fun setOnCompleteListenerParam(listener : OnCompleteListenerParam?) {
        onCompleteListenerParam = listener
    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflate the layout for this fragment
        val view = inflater.inflate(R.layout.dialog_number_select, container, false)
        if(minValue <= 0) minValue = 1

        mNumberPicker = view.findViewById(R.id.numberPicker)

        mNumberPicker?.apply {
            // The qualified name is needed because inside apply a bare minValue means the picker's
            // own property.
            minValue = this@NumberSelectDialog.minValue
            maxValue = 100
            value = this@NumberSelectDialog.minValue
        }

        view.findViewById<View>(R.id.btnOk).setOnClickListener{
            // Without a listener, OK just dismisses.
            if(onCompleteListenerParam != null ){
                var selectedValue = mNumberPicker?.value

                // The first argument is null here, and picking 7 delivers "7".
                onCompleteListenerParam?.onComplete(null, selectedValue.toString())
            }

            dismiss()
        }
        view.findViewById<View>(R.id.btn_close_report).setOnClickListener {
            dismiss()
        }
        return view
    }

}
