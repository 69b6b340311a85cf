/*
 * Popup for picking a whole number on a NumberPicker and handing it back as text to a completion
 * listener. Callers set the listener, range, unit, title and description through the setters
 * before showing it. onCreateView reads these once when it builds the view, and closes the popup
 * at once if no listener was set. onResume sizes the window to the screen width minus 40dp and
 * turns off its animations. OK sends the picked value and closes, and the close button only
 * closes.
 */
package com.belvotia.app.sssd.dialog.version2

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.NumberPicker
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.utility.DisplayHelper

class PickerNumberPopup : DialogFragment() {
    private var mThisView: View? = null
    private var mUnit: String? = null
    private var mNumberPicker: NumberPicker? = null
    private var onCompleteListenerParam: OnCompleteListenerParam? = null
    private var mTitle: String? = null
    private var mDescription: String? = null

    private var mMinValue: Int? = null
    private var mMaxValue: Int? = null
    private var mCurrentValue: Int? = null

    var minValue = 1

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        // A transparent window background leaves only the inflated layout visible.
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onResume() {
        super.onResume()
        // The window attributes are read again on each resume, so the width and the disabled
        // animations are applied every time the popup returns to the front.
        val params = dialog?.window?.attributes
        if (params != null) {
            params.windowAnimations = 0
            params.width = DisplayHelper.getDeviceWidth(requireActivity()) - DisplayHelper.pxFromDp(
                requireActivity(),
                40f
            )
            // The edited attributes only take effect once they are assigned back to the window.
            dialog!!.window!!.attributes = params
        }
    }

    fun setOnCompleteListenerParam(onCompleteListenerParam: OnCompleteListenerParam) {
        this.onCompleteListenerParam = onCompleteListenerParam
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // A popup the system rebuilt has lost its range, texts and the listener that takes the
        // pick, so it closes.
        if (onCompleteListenerParam == null) {
            dismissAllowingStateLoss()
            return null
        }
        val view = inflater.inflate(R.layout.dialog_number_select, container, false)
        mThisView = view
        mNumberPicker = view!!.findViewById<NumberPicker>(R.id.numberPicker)
        if (mTitle != null){
            val mainTitle = (mThisView!!.findViewById<View>(R.id.textViewTitle) as TextView?)
            // A title set by the caller replaces the layout's own text.
            mainTitle!!.text = mTitle
        }
        if (mDescription != null) {
            val txtDes = (mThisView!!.findViewById<View>(R.id.textViewDescription) as TextView?)!!
            txtDes.text = mDescription
            // The description view is made visible only when a description was given.
            txtDes.visibility = View.VISIBLE
        }
        // Min and max are set before the current value because NumberPicker clamps the value to
        // its range, so a value set first would be checked against the old bounds.
        mMinValue?.let { mNumberPicker?.minValue = it }
        mMaxValue?.let { mNumberPicker?.maxValue = it }
        mCurrentValue?.let { mNumberPicker?.value = it }

        if (mMinValue != null && mMaxValue != null && mUnit != null) {
            val nums: MutableList<String> = ArrayList()
            // One label per value in the range, e.g. min 1, max 3 and unit "kg" give "1 kg", "2
            // kg", "3 kg". Labels appear only when all three are set.
            for (i in mMinValue!!..mMaxValue!!) nums.add("$i $mUnit")
            mNumberPicker?.displayedValues = nums.toTypedArray<String>()
        }

        mThisView!!.findViewById<View>(R.id.btnOk).setOnClickListener {
            if(onCompleteListenerParam != null){
                // The raw number is sent, not the label, e.g. "2" rather than "2 kg", with null as
                // the first argument.
                val chooseString : String = mNumberPicker?.value.toString()
                onCompleteListenerParam!!.onComplete(null, chooseString)
            }
            dismiss() }
        mThisView!!.findViewById<View>(R.id.btn_close_report).setOnClickListener { dismiss() }
        return mThisView
    }

    fun setUnit(unit: String) {
        mUnit = unit
    }

    fun setTitle(title: String){
        mTitle = title
    }

    fun setDescription(des: String){
        mDescription = des;
    }

    /**
     * A null argument leaves the picker's own default for that setting in place.
     */
    fun setRangeValue(min: Int?, max: Int?, current : Int?){
        mMinValue = min
        mMaxValue = max
        mCurrentValue = current
    }
}
