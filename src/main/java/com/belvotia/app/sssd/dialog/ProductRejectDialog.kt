/*
 * Lets the user pick a rejection reason, either one of two preset messages or free text, and hands
 * it to a listener on confirm. The three radio buttons write the shared rejectMessageStr and
 * enable or disable the text field. The confirm handler fills that value from the field when it is
 * still null, checks its length and reports it through listenerParam before dismissing. Create
 * instances with newInstance so the listener is attached.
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
import android.widget.Toast
import androidx.fragment.app.DialogFragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam

class ProductRejectDialog : DialogFragment() {
    /**
     * Null means the reason comes from the text field: the preset buttons set a fixed string, and
     * the free-text button clears it.
     */
    private var rejectMessageStr: String? = null
    private var editTextRejectMessage: EditText? = null

    /**
     * Set by newInstance and may be null, in which case confirming still dismisses without
     * reporting.
     */
    var listenerParam: OnCompleteListenerParam? = null

    override fun onResume() {
        super.onResume()
        // Changing the window attributes after the dialog is shown makes it span the screen width,
        // while its height follows the content.
        val params = dialog!!.window!!.attributes
        params.width = ViewGroup.LayoutParams.MATCH_PARENT
        params.height = ViewGroup.LayoutParams.WRAP_CONTENT
        dialog!!.window!!.attributes = params as WindowManager.LayoutParams
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // requestFeature must be called before content is added to the window, so it runs here,
        // before the fragment's view is attached.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
            val view = inflater.inflate(R.layout.dialog_product_reject_report, container, false)
        editTextRejectMessage = view.findViewById(R.id.editTextRejectMessage)

        view.findViewById<View>(R.id.radioButtonReport1).setOnClickListener {
            rejectMessageStr = "일정상 제작 불가"
            // Clearing and disabling the field keeps text typed earlier from standing next to a
            // preset reason.
            editTextRejectMessage?.setText(null)
            editTextRejectMessage?.isEnabled = false

        }
        view.findViewById<View>(R.id.radioButtonReport2).setOnClickListener {
            rejectMessageStr = "재료 부족"
            editTextRejectMessage?.setText(null)
            editTextRejectMessage?.isEnabled = false

        }
        view.findViewById<View>(R.id.radioButtonReport3).setOnClickListener {
            rejectMessageStr = null
            // The field is enabled but not cleared, so any earlier typing comes back for editing.
            editTextRejectMessage?.isEnabled = true

        }

        view.findViewById<View>(R.id.btn_close_report).setOnClickListener { dismiss() }

        (view.findViewById<View>(R.id.btnReportOK)).setOnClickListener{
            // Only the free-text choice leaves the value null, so only then is the typed text
            // read.
            if (rejectMessageStr == null) {
                rejectMessageStr = editTextRejectMessage?.text.toString()
            }

            // Reasons of two characters or fewer are refused, e.g. "ab" shows the toast and keeps
            // the dialog open, while "abc" is sent.
            if (rejectMessageStr!!.length <= 2) {
                // let the next attempt read the edited text again
                rejectMessageStr = null
                Toast.makeText(activity, "불가 사유를 입력해 주세요.", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }
            // The first argument is always null; only the reason string is passed on.
            listenerParam?.onComplete(null, rejectMessageStr)
            dismiss()

        }
        return view
    }

    companion object {
        @JvmStatic
        fun newInstance(listenerParam: OnCompleteListenerParam?): ProductRejectDialog {
            val dialogFragment = ProductRejectDialog()
            dialogFragment.listenerParam = listenerParam
            return dialogFragment
        }
    }
}
