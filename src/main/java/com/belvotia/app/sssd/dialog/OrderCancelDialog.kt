/*
 * Asks for a reason to cancel an order, using one of two layouts chosen by isCommere. Radio
 * buttons either store their label as the reason and lock the text field, or clear the stored
 * reason and unlock the field so typed text is used. The OK button takes the stored label or the
 * typed text and rejects reasons of two characters or fewer with a toast. Otherwise it passes the
 * reason to listenerParam and dismisses. newInstance records the mode in the arguments so a
 * recreated fragment picks the same layout.
 */
package com.belvotia.app.sssd.dialog

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.EditText
import android.widget.RadioButton
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam

class OrderCancelDialog : DialogFragment(), View.OnClickListener {

    /**
     * A plain field, not kept in the arguments, so a recreated dialog has no listener until it is
     * set again.
     */
    var listenerParam : OnCompleteListenerParam? = null
    private var editTextRejectMessage : EditText? = null
    /**
     * Null means OK takes the typed text; otherwise it holds a chosen radio label.
     */
    private var rejectMessageStr : String? = null
    /**
     * The class layout adds radio buttons 4 to 6. Set this before onCreateView, as newInstance
     * does; newInstance also keeps it in the arguments, from which a recreated dialog reads it back.
     */
    var isCommere = false


    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
    /**
     * Widens the window to full width with wrapped height, done here once the dialog window
     * exists.
     */
    override fun onResume() {
        super.onResume()

        val width = ViewGroup.LayoutParams.MATCH_PARENT
        val height = ViewGroup.LayoutParams.WRAP_CONTENT

        dialog!!.window!!.attributes.apply{
            this.width = width
            this.height = height
            // Assigning the attributes back makes the window apply the changed size.
            dialog?.window?.attributes = this as WindowManager.LayoutParams
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Only on recreation; requireArguments throws when no arguments were set, and newInstance
        // always sets them.
        if (savedInstanceState != null) {
            isCommere = requireArguments().getBoolean("is_commerce")
        }
        // Inflate the layout for this fragment
        val view = if (isCommere) {
            inflater.inflate(R.layout.dialog_product_order_cancel_report, container, false)
        } else {
            // Only this layout has buttons 4 to 6, so their listeners are wired here.
            val v = inflater.inflate(R.layout.dialog_class_order_cancel_report, container, false)
            v.findViewById<View>(R.id.radioButtonReport4).setOnClickListener{
               onClick(it)
            }
            v.findViewById<View>(R.id.radioButtonReport5).setOnClickListener{
                onClick(it)
            }
            v.findViewById<View>(R.id.radioButtonReport6).setOnClickListener{
                onClick(it)
            }
            v
        }


        view.findViewById<View>(R.id.radioButtonReport1).setOnClickListener{
            onClick(it)
        }
        view.findViewById<View>(R.id.radioButtonReport2).setOnClickListener{
            onClick(it)
        }
        view.findViewById<View>(R.id.radioButtonReport3).setOnClickListener{
            onClick(it)
        }
        editTextRejectMessage = view.findViewById(R.id.editTextRejectMessage)

        view.findViewById<View>(R.id.btn_close_report).setOnClickListener {
            dismiss()
        }

        view.findViewById<View>(R.id.btnReportOK).setOnClickListener{
            if (rejectMessageStr != null){
                // A stored label of one character or none falls back to the typed text.
                if((rejectMessageStr as String).length <= 1){
                    rejectMessageStr = editTextRejectMessage?.text.toString()
                }
            }else {
                rejectMessageStr = editTextRejectMessage?.text.toString()
            }

            // Typed "ab" has length 2 and is rejected, and the stored reason is reset so the next
            // OK reads the field again, while "abc" passes.
            if(rejectMessageStr!!.length <= 2){
                Toast.makeText(activity, "취소사유를 입력해주세요.", Toast.LENGTH_SHORT).show()
                rejectMessageStr = null
            }else {
                // The reason goes out as the second argument, with null first.
                if(listenerParam != null){
                    listenerParam?.onComplete(null, rejectMessageStr)
                }
                dismiss()
            }
        }

        return view
    }



    override fun onClick(v: View) {
        when(v.id){
            R.id.radioButtonReport1,
            R.id.radioButtonReport2 -> {
                // Buttons 1 and 2 use their label as the reason, then empty and lock the field.
                rejectMessageStr = (v as RadioButton).text.toString()
                editTextRejectMessage?.setText(null)
                editTextRejectMessage?.isEnabled = false
            }
            // In class mode this button stores its label and clears and locks the field. In commerce
            // mode it clears the stored reason and unlocks the field, so the typed text is used.
            R.id.radioButtonReport3 -> {
                if(isCommere) rejectMessageStr = null
                else {
                    rejectMessageStr = (v as RadioButton).text.toString()
                    editTextRejectMessage?.setText(null)
                    editTextRejectMessage?.isEnabled = false
                    return
                }

                // Reached only in commerce mode, where the user types the reason.
                editTextRejectMessage?.isEnabled = true
            }

            R.id.radioButtonReport4,
            R.id.radioButtonReport5 -> {
                rejectMessageStr = (v as RadioButton).text.toString()
                editTextRejectMessage?.setText(null)
                editTextRejectMessage?.isEnabled = false
            }
            // Button 6 drops any stored label and unlocks the emptied field, so the typed text
            // becomes the reason.
            R.id.radioButtonReport6 -> {
                rejectMessageStr = null
                editTextRejectMessage?.setText(null)
                editTextRejectMessage?.isEnabled = true
            }
        }

    }

    companion object {
        /**
         * Sets the mode both on the instance and in the arguments, which onCreateView reads back
         * after recreation.
         */
        @JvmStatic fun newInstance(isCommerce:Boolean, listenerParam : OnCompleteListenerParam?): OrderCancelDialog =
            OrderCancelDialog().apply {
                this.listenerParam = listenerParam
                this.isCommere = isCommerce
                arguments = Bundle().apply {
                    putBoolean("is_commerce", isCommerce)
                }
            }
    }
}
