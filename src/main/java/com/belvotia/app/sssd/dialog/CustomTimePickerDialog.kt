/*
 * Extends the platform time picker dialog so the minute spinner steps by a fixed interval, 10
 * unless setInterval changes it. When the dialog attaches to a window, it finds the picker and its
 * minute NumberPicker through reflection on the platform's internal id class. It then shrinks that
 * spinner to 60 / interval slots, each labelled with a two-digit minute. From then on the spinner
 * holds a slot index, which updateTime computes by dividing the minute by the interval. The range
 * is built only on attach, so the interval should be set before that, and a failed lookup leaves
 * single-minute steps.
 */
package com.belvotia.app.sssd.dialog

import android.app.TimePickerDialog
import android.content.Context
import android.content.DialogInterface
import android.view.View
import android.widget.NumberPicker
import android.widget.TimePicker
import com.belvotia.app.sssd.utils.LogUtil
import java.lang.reflect.Field
import java.util.ArrayList

class CustomTimePickerDialog : TimePickerDialog {
    /**
     * Null until onAttachedToWindow finds it, so an earlier updateTime changes only the
     * superclass's state.
     */
    private var mTimePicker: TimePicker? = null
    /**
     * Minutes per spinner slot; reset to 1 when the internal views can't be found.
     */
    private var mTimePickerInterval: Int = 10
    private var mTimeSetListener: OnTimeSetListener? = null


    @Suppress("DEPRECATION")
    constructor(context: Context?, themeResId: Int, listener: OnTimeSetListener?, hourOfDay: Int, minute: Int, is24HourView: Boolean) : super(context, themeResId, listener, hourOfDay, minute, is24HourView) {
        mTimeSetListener = listener
    }

    @Suppress("DEPRECATION")
    constructor(context: Context?,  listener: OnTimeSetListener?,     hourOfDay: Int, minute: Int, is24HourView: Boolean) :
            super(context, listener, hourOfDay, minute, is24HourView) {
        mTimeSetListener = listener
    }

    /**
     * With interval 15, updateTime(9, 47) sets the hour to 9 and the minute spinner to slot 47 /
     * 15 = 3, labelled "45".
     */
    public override fun updateTime(hourOfDay: Int, minuteOfHour: Int) {
        super.updateTime(hourOfDay, minuteOfHour)
        mTimePicker?.currentHour = hourOfDay
        // The minute spinner holds an index into the interval steps, not the minute itself
        mTimePicker?.currentMinute = minuteOfHour / mTimePickerInterval
    }

    /**
     * Stores the step only; the spinner's range and labels are built in onAttachedToWindow.
     */
    fun setInterval(interval: Int) {
        this.mTimePickerInterval = interval
    }



    override fun onClick(dialog: DialogInterface, which: Int) {
        when(which) {
            DialogInterface.BUTTON_POSITIVE -> {
                LogUtil.LogD("여기 들어오나러니아러")
                if(mTimeSetListener == null) {
                    LogUtil.LogD("mTimeSetListener 이게 널")
                } else {
                    LogUtil.LogD("mTimeSetListener 이게 널이 아님")
                }
                LogUtil.LogD("rmfjaus durlsms asdasdasdas : ${mTimePicker?.currentHour} : ${mTimePicker?.currentMinute}")
            }
            DialogInterface.BUTTON_NEGATIVE -> {
                this.cancel()
            }
        }

    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Look up the platform's internal picker views to limit minutes to the configured interval
        try {
            // The fields of this nested id class are static, so field[null] reads the id value
            // without an instance.
            val classForId: Class<*> = Class.forName("com.android.internal.R\$id")
            val field: Field = classForId.getField("timePicker")
            mTimePicker = findViewById<View>(field[null] as Int) as TimePicker
            val minuteField: Field = classForId.getField("minute")
            val mMinuteSpinner: NumberPicker = mTimePicker!!.findViewById<View>(minuteField[null] as Int) as NumberPicker
            // A spinner still ranging over 0..59 holds a raw minute that must become an index
            val minuteIndex = if (mMinuteSpinner.maxValue == 59) mMinuteSpinner.value / mTimePickerInterval else mMinuteSpinner.value
            // The index is read before this point because lowering maxValue clamps the value: with
            // interval 10, a raw 37 gives index 3, while reading after the rescale would see 5.
            mMinuteSpinner.minValue = 0
            mMinuteSpinner.maxValue = (60 / mTimePickerInterval) - 1
            val displayedValues: MutableList<String> =
                ArrayList()
            var i = 0
            // With interval 10 this adds "00", "10", ..., "50", six labels for slots 0..5.
            while (i < 60) {
                displayedValues.add(String.format("%02d", i))
                i += mTimePickerInterval
            }
            // Set after the range shrinks, because the spinner needs at least as many labels as
            // slots in its range, and 6 labels against 0..59 would be rejected.
            mMinuteSpinner.displayedValues = displayedValues.toTypedArray()
            mMinuteSpinner.value = minuteIndex
        } catch (e: java.lang.Exception) {
            // A missing internal class or field, a view of another type, or a null lookup all end
            // here.
            e.printStackTrace()
            // Without the internal views the picker keeps single-minute steps
            mTimePickerInterval = 1
        }
    }

}
