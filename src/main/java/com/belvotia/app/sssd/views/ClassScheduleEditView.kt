/*
 * Builds a horizontally scrolling day timeline of 108 ten-minute slot buttons, with slot times
 * counted from minute 360 (6:00), and lets the user place fixed-length lesson blocks on it.
 * Tapping a slot runs rangeSchedule against mSaveTimeList. If it passes, a coloured block is added
 * to select_container, tagged with its start slot, labelled with its time range, recorded in the
 * list and reported through onAdd. Tapping a block, or calling removeTimeLine or
 * removeAllTimeLine, undoes the colour count, list entry and view together.
 * getModifyClassScheduleInfo turns the blocks into ModifyClassScheduleInfo start times on a given
 * day.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.HorizontalScrollView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.classs.ClassBottomTimeView
import com.belvotia.app.sssd.interfaces.onTimeLineClickListener
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo

import java.util.ArrayList
import java.util.Calendar
import java.util.Collections
import java.util.Date

class ClassScheduleEditView : LinearLayout {

    /**
     * Methods that read mThisView or mHorizontalScrollView need a constructor that calls initView;
     * only the one-argument and four-argument constructors do.
     */
    private var mContext: Context
    private lateinit var mThisView: View
    /**
     * Number of live blocks per colour, kept so selectSetColor can spread new blocks over the
     * least-used colour; deleteColor decrements them.
     */
    private var mRedColorCnt = 0
    private var mBlueColorCnt = 0
    private var mGreenColorCnt = 0
    /**
     * Lesson length in minutes; mEndTimeIndex is the same length in 10-minute slots (60 minutes
     * gives 6).
     */
    private var mLessionTime: Int = 0
    private var mEndTimeIndex = 0
    /**
     * Start slot indexes of placed blocks in insertion order; rangeSchedule checks new taps
     * against them.
     */
    private val mSaveTimeList: ArrayList<Int> = ArrayList()
    private var mOnTimeLineClickListener: onTimeLineClickListener? = null
    private var mHorizontalScrollView: HorizontalScrollView? = null

    constructor(context: Context) : super(context) {
        mContext = context
        mLessionTime = 60
        mEndTimeIndex = mLessionTime / 10
        initView()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        val a = context.obtainStyledAttributes(attrs, R.styleable.classScheduleEdit)
        a.getString(0)
        mContext = context
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        mContext = context
        val a = context.obtainStyledAttributes(attrs, R.styleable.classScheduleEdit)
        a.getString(0)
    }

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    ) {
        mContext = context
        initView()
    }

    fun setLessionTime(lessionTime: Long) {
        // Splitting into hours and minutes and recombining gives back the whole minute count,
        // truncated to Int; 90 gives mLessionTime 90 and mEndTimeIndex 9, with any remainder below
        // 10 minutes dropped.
        var hour: Int = (lessionTime / 60).toInt()
        var min: Int = (lessionTime % 60).toInt()

        mLessionTime = hour * 60 + min
        mEndTimeIndex = mLessionTime / 10
    }

    /**
     * The comparison ignores case, and any other string leaves the scroll position unchanged.
     */
    fun setScroll(bAmPm: String) {
        var nCurX:Int

        if(bAmPm.equals(TIME_24_AM, true)) {
            // One slot is 15dp, so the target x is one slot width plus 18 more (19 slots) for
            // "am", and 37 slot widths for "pm".
            nCurX = DisplayHelper.pxFromDp(context, 15.0f)
            nCurX += nCurX * TIME_9
            mHorizontalScrollView!!.scrollTo(nCurX, 0)
        }
        else if(bAmPm.equals(TIME_24_PM, true)) {
            nCurX = DisplayHelper.pxFromDp(context, 15.0f)
            nCurX += nCurX * TIME_18
            mHorizontalScrollView!!.scrollTo(nCurX, 0)
        }
    }

    /**
     * Colour order is blue, red, green, and a tie goes to the earliest; with blue 1, red 0 and
     * green 0 the block turns red and red becomes 1.
     */
    private fun selectSetColor(view: View) {
        val color = listOf(mBlueColorCnt,mRedColorCnt,mGreenColorCnt)
        val min = Collections.min(color)
        if (mBlueColorCnt == min) {
            view.setTag(R.id.select_container, "blue")
            mBlueColorCnt += 1
            view.setBackgroundResource(R.drawable.selected_schedule_blue)
        } else if (mRedColorCnt == min) {
            view.setTag(R.id.select_container, "red")
            view.setBackgroundResource(R.drawable.selected_schedule_red)
            mRedColorCnt += 1
        } else if (mGreenColorCnt == min) {
            view.setTag(R.id.select_container, "green")
            view.setBackgroundResource(R.drawable.selected_schedule_green)
            mGreenColorCnt += 1
        }

    }

    private fun deleteColor(view: View?) {
        // A null view or a missing or non-String tag returns without changing any count.
        val str: String =  view?.getTag(R.id.select_container) as? String ?: return
        if (str.equals("blue", true)) {
            mBlueColorCnt -= 1
        } else if (str.equals("red", true)) {
            mRedColorCnt -= 1
        } else if (str.equals("green", true)) {
            mGreenColorCnt -= 1
        }

    }

    private fun saveArrayList(startIndex: Int) {
        mSaveTimeList.add(startIndex)
    }

    /**
     * Only the first matching entry is removed, so each call undoes one saveArrayList.
     */
    private fun deleteSaveList(startIndex: Int) {
        val size = mSaveTimeList.size
        for (index in 0 until size) {
            val time = mSaveTimeList[index]
            if (time == startIndex) {
                mSaveTimeList.removeAt(index)
                break
            }
        }
    }

    /**
     * Rejects the tap if a saved start lies strictly inside the new block or the block would run
     * past slot 108. With mEndTimeIndex 6 and start 10, saved starts 11 to 15 reject it, and the
     * end of 16 fits.
     */
    private fun rangeSchedule(startIndex: Int): Boolean {
        for (time in mSaveTimeList) {
            if (time in (startIndex + 1) until startIndex + mEndTimeIndex) {
                return false
            }
        }
        return startIndex + mEndTimeIndex <= TIME_INDEX
    }

    private fun initView() {
        mThisView = LayoutInflater.from(mContext).inflate(R.layout.view_class_schedule_edit, this, false)
        mHorizontalScrollView = mThisView.findViewById(R.id.horizontalScrollView)
        createVew()
    }

    private fun createVew() {
        val ll = mThisView.findViewById<LinearLayout>(R.id.container)
        val rl = mThisView.findViewById<RelativeLayout>(R.id.container1)
        val rl1 = mThisView.findViewById<RelativeLayout>(R.id.select_container)
        val linearParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Each slot button is 15dp wide, and each time label spans 6 slots.
        linearParams.width = DisplayHelper.pxFromDp(context, 15.0f)
        val relativeParams = LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)

        relativeParams.width = linearParams.width * 6
        for (i in 0 until TIME_INDEX) {
            val button = Button(context)
            button.setBackgroundResource(R.drawable.border_button_schedul_edit_background)
            button.layoutParams = linearParams
            ll.addView(button)
            // A ClassBottomTimeView goes at every sixth slot (0, 6, …, 102), shifted by its slot's
            // x offset; the first one gets an extra 1dp.
            if (i % 6 == 0) {
                val classView = ClassBottomTimeView(context)
                classView.setTimeIndex(i)
                if (i == 0) {
                    val leftMargin = DisplayHelper.pxFromDp(context, 1.0f)
                    relativeParams.leftMargin = linearParams.width * i + leftMargin
                    classView.layoutParams = relativeParams
                } else {
                    relativeParams.leftMargin = linearParams.width * i
                }
                rl.addView(classView, relativeParams)
            }
        }
        val count = ll.childCount
        for (i in 0 until count) {
            val childAt = ll.getChildAt(i)
            with(childAt as Button) {
                // The slot index is stored as a string tag and parsed back in the click handler.
                tag = "" + i
                setOnClickListener {
                    val index = childAt.tag.toString().toInt()
                    if (rangeSchedule(index)) {
                        val rl = RelativeLayout(mContext)
                        // Block width and left margin come from the rendered button width, so they
                        // line up with the slot buttons.
                        val width = childAt.width * mEndTimeIndex
                        selectSetColor(rl)
                        val l1 = LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        l1.width = width
                        l1.leftMargin = childAt.width * index
                        // This tag is the start slot that removeTimeLine and
                        // getModifyClassScheduleInfo read back.
                        rl.tag = "" + index
                        rl.setOnClickListener { v ->
                            mOnTimeLineClickListener?.onDelete(index)
                            deleteColor(v)
                            deleteSaveList(index)
                            rl1.removeView(v)
                            rl1.invalidate()
                        }
                        rl1.addView(rl, l1)
                        val llParam = RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
                        llParam.addRule(RelativeLayout.CENTER_IN_PARENT)
                        val tv = TextView(context)
                        // Minutes from midnight are 360 plus 10 per slot. Index 3 with 6 lesson
                        // slots gives 390 to 450, shown as "6:30~7:30".
                        val startTime = (360 + index * 10) / 60
                        var min = (360 + index * 10) % 60
                        val endTime = (360 + (index + mEndTimeIndex) * 10) / 60
                        val endMin = (360 + (index + mEndTimeIndex) * 10) % 60
                        val startM = String.format("%02d", min)
                        val endM = String.format("%02d", endMin)
                        tv.gravity = Gravity.CENTER
                        tv.setTextColor(Color.WHITE)
                        tv.text = "" + startTime + ":" + startM + "~" + endTime + ":" + endM
                        tv.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11.0f)
                        rl.addView(tv, llParam)
                        mOnTimeLineClickListener?.onAdd(index)
                        saveArrayList(index)
                    } else {
                        Toast.makeText(mContext, "일정을 선택 할 수 없습니다.", Toast.LENGTH_LONG).show()
                    }
                }
            }
        }
        this.addView(mThisView)

    }

    /**
     * Child 0 of select_container is never treated as a block: this method, removeTimeLine and
     * removeAllTimeLine all skip it. So true means at least one block is placed.
     */
    fun getSelectedTimeLine(): Boolean {
        var rl1 = mThisView.findViewById<RelativeLayout>(R.id.select_container)

        return rl1.childCount != 1
    }

    fun getModifyClassScheduleInfo(dayIndex : Long, minNumber: Int, maxNumber: Int) : Array<ModifyClassScheduleInfo?>{
        val rl1 = mThisView.findViewById<RelativeLayout>(R.id.select_container)
        val count = rl1.childCount
        // The array has one entry per block, filled in child order; the first block goes into slot
        // 0.
        val infos = arrayOfNulls<ModifyClassScheduleInfo>(count - 1)

        for(index in 0 until count){
            if(index != 0) {
                val info = ModifyClassScheduleInfo()

                info.maxNumber = maxNumber
                info.minNumber = minNumber

                val rl = rl1.getChildAt(index) as RelativeLayout
                val startIndex = rl.tag.toString().toInt()

                val stCal: Calendar = Calendar.getInstance()

                stCal.setTime(Date(dayIndex))

                // Start slot 12 gives 480 minutes, which is hour 8, minute 0.
                var startTime = (startIndex*10)+360
                var startHour = startTime/60
                val startMin = startTime%60
                val stCal2 : Calendar = Calendar.getInstance()

                stCal2.set(Calendar.HOUR_OF_DAY, startHour)
                stCal2.set(Calendar.MINUTE, startMin)
                stCal2.set(Calendar.SECOND, 0)

                // Starts from the current instant and copies in the date fields from dayIndex and
                // the hour and minute from stCal2, with seconds set to 0.
                val stCal3 : Calendar = Calendar.getInstance()

                stCal3.set(Calendar.YEAR, stCal.get(Calendar.YEAR))
                stCal3.set(Calendar.MONTH, stCal.get(Calendar.MONTH))
                stCal3.set(Calendar.DAY_OF_WEEK, stCal.get(Calendar.DAY_OF_WEEK))
                stCal3.set(Calendar.DAY_OF_MONTH, stCal.get(Calendar.DAY_OF_MONTH))
                stCal3.set(Calendar.DAY_OF_YEAR, stCal.get(Calendar.DAY_OF_YEAR))
                stCal3.set(Calendar.HOUR_OF_DAY, stCal2.get(Calendar.HOUR_OF_DAY))
                stCal3.set(Calendar.MINUTE, stCal2.get(Calendar.MINUTE))
                stCal3.set(Calendar.SECOND, 0)

                // Dividing by 1000 and multiplying back drops the leftover milliseconds that
                // getInstance carried over from the current time.
                val timeSec = stCal3.getTimeInMillis()/1000
                info.modifyDate = timeSec*1000
                infos[index-1] = info
            }
        }

        return infos
    }

    /**
     * Finds the block whose tag equals index. Unlike a tap on the block, it does not call
     * onDelete.
     */
    fun removeTimeLine(index : Int){
        var timeLine: View? = null
        val rl1 = mThisView.findViewById<RelativeLayout>(R.id.select_container)
        val count = rl1.childCount
        for(indexs in 0 until count){
            if(indexs != 0){
                timeLine = rl1.getChildAt(indexs)
                val timeLienIndex = timeLine.tag.toString().toInt()
                if(index == timeLienIndex)
                    break
            }
        }

        deleteColor(timeLine)
        deleteSaveList(index)
        rl1.removeView(timeLine)
        rl1.invalidate()
    }

    /**
     * Keeps child 0 and resets the colour counts and mSaveTimeList, so later colouring and range
     * checks start from empty.
     */
    fun removeAllTimeLine(){
        val rl1 = mThisView.findViewById<RelativeLayout>(R.id.select_container)
        rl1.removeViews(1,rl1.childCount - 1)
        mBlueColorCnt = 0
        mRedColorCnt = 0
        mGreenColorCnt = 0

        mSaveTimeList.clear()
    }

    fun setOnTimeLineClickListener(listener: onTimeLineClickListener?) {
        mOnTimeLineClickListener = listener
    }

    /**
     * The setter stores -1 whenever container1 has exactly one child, and otherwise stores the
     * given index; the getter returns the stored value.
     */
    var todayIndex: Int = -1
        set(index) {
            val todayTimeLineLayout = mThisView.findViewById<RelativeLayout>(R.id.container1)
            val childCount = todayTimeLineLayout.childCount
            field = if (childCount == 1) {
                -1
            } else {
                index
            }
        }

    companion object {
        /**
         * Number of 10-minute slots; rangeSchedule uses it as the furthest slot a block may end
         * at.
         */
        private const val TIME_INDEX = 108
        private const val TIME_9 = 18
        private const val TIME_18 = 36
        const val TIME_24_AM = "am"
        const val TIME_24_PM = "pm"
    }
}
