/*
 * Shows a month-by-month date grid and three time-of-day tabs as one tab of a filter screen, and
 * reports each choice to a listener as a FilterString tagged "add". The factory stores the
 * listener and any earlier selections, and onCreateView restores the date range and time-tab index
 * from them before it builds the grid. initCalendar fills a list of seven MonthInfo entries
 * starting at the current month, and the arrows move an index through that list.
 * setScheduleAdapter hands the chosen month to FilterScheduleAdapter and turns a picked range back
 * into the shared range fields. changeButtonUi redraws the tabs from mbIsTimeSelected and
 * mTimeZoneIndex after every change.
 */
package com.belvotia.app.sssd.filter

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.classs.dateselect.MonthInfo
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.fillter.FilterScheduleAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.model.FilterString
import java.text.SimpleDateFormat
import java.util.Calendar

class TabFilterScheduleFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null
    private lateinit var mRecyclerViewScheduleFilter: RecyclerView
    private lateinit var mTextViewAm: TextView
    private lateinit var mTextViewDayTime: TextView
    private lateinit var mTextViewPm: TextView

    private var mClassScheduleFilterAdapter: FilterScheduleAdapter? = null

    /**
     * Number of months built by initCalendar, counting the current month as the first.
     */
    private val MAX_ADD_MONTH = 7
    var monthInfoArrayList = ArrayList<MonthInfo>()
    /**
     * Index into monthInfoArrayList; onClick keeps it between 0 and size - 1.
     */
    var mMonthSelectIndex: Int = 0
    /**
     * Holds exactly one MonthInfo, the month on show, and the same list object is passed to the
     * adapter on every update.
     */
    var mSelectMonthArrayList = ArrayList<MonthInfo>()

    private var mFilterSelectedList = ArrayList<Any>()

    /**
     * Start and end of the picked range in epoch milliseconds; either may be null while a range is
     * half chosen.
     */
    private var mFirstSelectDateTimeMils: Long? = null
    private var mLastSelectDateTimeMils: Long? = null
    /**
     * True when at least one range end is set. The time tabs ignore clicks and are drawn gray
     * while it is false.
     */
    private var mbIsTimeSelected = false
    /**
     * -1 means no tab; 0, 1 and 2 match the Am, DayTime and Pm tabs in changeButtonUi and onClick.
     */
    private var mTimeZoneIndex: Int = -1

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_tab_filter_schedule_layout, container, false)
        initView()
        setListener()
        setNoImage()
        // Restores state from any FilterString passed to newInstance; with several of them the
        // last one wins. This loop only ever sets mbIsTimeSelected to true.
        if (mFilterSelectedList.size > 0) {
            for (obj: Any in mFilterSelectedList) {
                if (obj is FilterString) {
                    mFirstSelectDateTimeMils = obj.firstSelectDateTimeMils
                    mLastSelectDateTimeMils = obj.lastSelectDateTimeMils
                    if (mFirstSelectDateTimeMils != null || mLastSelectDateTimeMils != null) {
                        mbIsTimeSelected = true
                    }
                    mTimeZoneIndex = obj.timeZone
                }
            }
            updateBottomView(true)
        }
        // initCalendar has to run before setNaviMonth and setScheduleAdapter, because both index
        // monthInfoArrayList with mMonthSelectIndex.
        initCalendar()
        setNaviMonth()
        setScheduleAdapter()
        changeButtonUi()
        return mThisView
    }

    private fun initTab(filterString: FilterString) {
        mTimeZoneIndex = filterString.timeZone
        // Reads the range fields already held, not the ones in filterString, so in
        // updateFilterData any range array that comes earlier in the list sets what this sees.
        mbIsTimeSelected = !(mFirstSelectDateTimeMils == null && mLastSelectDateTimeMils == null)
        changeButtonUi()
    }

    private fun setNaviMonth() {
        // Shows the selected month as year and month, for example a March 2024 calendar shows
        // 2024.03.
        val simpleDateFormat = SimpleDateFormat("yyyy.MM")
        val textView: TextView = mThisView.findViewById(R.id.textViewMonth)
        textView.text = "${simpleDateFormat.format(
            monthInfoArrayList[mMonthSelectIndex].calendar.time)}"
    }

    private fun initView() {
        mTextViewAm = mThisView.findViewById(R.id.textViewAm)
        mTextViewDayTime = mThisView.findViewById(R.id.textViewDayTime)
        mTextViewPm = mThisView.findViewById(R.id.textViewPm)
        mRecyclerViewScheduleFilter = mThisView.findViewById(R.id.recyclerViewScheduleFilter)
        // Seven columns, one for each weekday cell of the month grid.
        mRecyclerViewScheduleFilter.layoutManager = GridLayoutManager(context, 7)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewPrev).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewNext).setOnClickListener(this)

        mTextViewAm.setOnClickListener(this)
        mTextViewDayTime.setOnClickListener(this)
        mTextViewPm.setOnClickListener(this)
    }

    fun deleteScheduleInfo(arr: Any) {
        // Generic element types are erased at runtime, so any object array passes this check,
        // whatever its contents. The time-tab index and the tab drawing are left as they are.
        if ((arr as? Array<Long?>) != null) {
            mFirstSelectDateTimeMils = null
            mLastSelectDateTimeMils = null
            mbIsTimeSelected = false
            mClassScheduleFilterAdapter?.updateData(null, null, mSelectMonthArrayList)
        }
    }

    /**
     * Touches mThisView, so it may only be called after onCreateView has inflated the layout.
     */
    fun updateBottomView(isBottomView: Boolean) {
        if (isBottomView) {
            mThisView.findViewById<View>(R.id.viewSpaced).visibility = View.VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.viewSpaced).visibility = View.GONE
        }
    }

    fun updateFilterData(filterSelectedList: ArrayList<Any>) {
        // Keeps the caller's list object and does not copy it. When the list holds entries this
        // calls changeButtonUi, which needs the views from onCreateView.
        mFilterSelectedList = filterSelectedList
        if (filterSelectedList.size > 0) {
            for (obj: Any in mFilterSelectedList) {
                if (obj is Array<*>) {
                    // Reads slots 0 and 1 as start and end, so each such array needs at least two
                    // elements.
                    val dateTimeMils = obj as? Array<Long?> ?: continue
                    mFirstSelectDateTimeMils = dateTimeMils[0]
                    mLastSelectDateTimeMils = dateTimeMils[1]
                    mbIsTimeSelected = mFirstSelectDateTimeMils != null || mLastSelectDateTimeMils != null
                    changeButtonUi()
                } else if (obj is FilterString) {
                    initTab(obj)
                }
            }
        }
        // Runs even for an empty list, pushing the range already held back to the adapter.
        mClassScheduleFilterAdapter?.updateData(mFirstSelectDateTimeMils, mLastSelectDateTimeMils, mSelectMonthArrayList)
    }

    /**
     * Full reset: clears the range, the tab index, the selected state of all three tabs and the
     * adapter's highlight.
     */
    fun deleteTime() {
        mFirstSelectDateTimeMils = null
        mLastSelectDateTimeMils = null
        mClassScheduleFilterAdapter?.updateData(null, null, mSelectMonthArrayList)
        mTimeZoneIndex = -1
        mbIsTimeSelected = false

        mTextViewAm.isSelected = false
        mTextViewDayTime.isSelected = false
        mTextViewPm.isSelected = false
        changeButtonUi()
    }

    /**
     * Matches the removed label against the text shown on each tab. The index goes back to -1 only
     * if the matching tab was the active one, and mbIsTimeSelected is kept, so the tabs are then
     * drawn outlined rather than gray. A null label does nothing.
     */
    fun deleteTabTimeInfo(time: String?) {
        if (time != null) {
            val stringAm: String = mTextViewAm.text.toString()
            val stringDayTime: String = mTextViewDayTime.text.toString()
            val stringPm: String = mTextViewPm.text.toString()
            if (time == stringAm) {
                mTextViewAm.isSelected = false
                if (mTimeZoneIndex == 0) mTimeZoneIndex = -1
            }
            if (time == stringDayTime) {
                mTextViewDayTime.isSelected = false
                if (mTimeZoneIndex == 1) mTimeZoneIndex = -1
            }
            if (time == stringPm) {
                mTextViewPm.isSelected = false
                if (mTimeZoneIndex == 2) mTimeZoneIndex = -1
            }
            changeButtonUi()
        }
    }

    private fun initCalendar() {
        val calMaxDate = Calendar.getInstance()
        calMaxDate.add(Calendar.MONTH, MAX_ADD_MONTH)
        if (monthInfoArrayList.size > 0) {
            monthInfoArrayList.clear()
        }
        // Entry i starts on day 1 of the month i months from now, so with seven months the list
        // covers the current month and the six after it.
        for (i: Int in 0 until MAX_ADD_MONTH) {
            val monthInfo = MonthInfo()
            val calStart: Calendar = Calendar.getInstance()
            calStart.add(Calendar.MONTH, i)
            resetCalendar(calStart)

            // One month ahead, then one day back, gives the last day of the start month. For
            // example, 1 March goes to 1 April and then to 31 March, so numberOfDays is 31.
            val calEnd = Calendar.getInstance()
            calEnd.timeInMillis = calStart.timeInMillis
            calEnd.add(Calendar.MONTH, 1)
            calEnd.add(Calendar.DATE, -1)

            val calLast = Calendar.getInstance()
            calLast.timeInMillis = calStart.timeInMillis
            calLast.add(Calendar.DATE, -1)

            monthInfo.calendar = calStart
            // DAY_OF_WEEK runs from 1 for Sunday to 7 for Saturday, so a month starting on
            // Wednesday gives 4 and therefore 3 leading cells.
            monthInfo.firstDayOfWeek = calStart[Calendar.DAY_OF_WEEK]
            monthInfo.numberOfInDates = getBeforeInDateInfo(monthInfo.firstDayOfWeek)
            monthInfo.numberOfOutDates = getOutDateInfo(monthInfo.firstDayOfWeek)
            monthInfo.numberOfDays = calEnd[Calendar.DATE]
            // The first row holds 7 - numberOfInDates days and four full rows add 28, so a sixth
            // row is needed only when the month is longer. A 31-day month starting on Friday gives
            // 2 + 28 = 30 < 31, so 6 rows; a 30-day month starting on Wednesday gives 4 + 28 = 32,
            // so 5 rows.
            monthInfo.numberOfRows = if (7 - monthInfo.numberOfInDates + 28 < calEnd[Calendar.DATE]) {
                6
            } else {
                5
            }
            // A 28-day February starting on Sunday fits exactly into four rows
            if (calStart.get(Calendar.MONTH) == 1 && monthInfo.numberOfInDates == 0 && calEnd[Calendar.DATE] == 28) {
                monthInfo.numberOfRows = 4
            }
            monthInfoArrayList.add(monthInfo)
        }
    }

    /**
     * Moves the calendar to day 1 of its month and sets the HOUR, MINUTE and SECOND fields to 0;
     * the millisecond field is left unchanged.
     */
    private fun resetCalendar(calendar: Calendar?) {
        calendar!![Calendar.DATE] = 1
        calendar[Calendar.HOUR] = 0
        calendar[Calendar.MINUTE] = 0
        calendar[Calendar.SECOND] = 0
    }

    private fun setScheduleAdapter() {
        // Replaces the contents of the shared one-element list, so the adapter always receives the
        // month at mMonthSelectIndex.
        if (mSelectMonthArrayList.size > 0) {
            mSelectMonthArrayList.clear()
        }
        mSelectMonthArrayList.add(monthInfoArrayList[mMonthSelectIndex])

        // The adapter is built once. Later calls pass the current range and month through
        // updateData, and attach the adapter again only if the RecyclerView has none.
        if (mClassScheduleFilterAdapter == null) {
            mClassScheduleFilterAdapter = FilterScheduleAdapter(context, mFirstSelectDateTimeMils, mLastSelectDateTimeMils, mSelectMonthArrayList)
            mRecyclerViewScheduleFilter.adapter = mClassScheduleFilterAdapter
        } else {
            mClassScheduleFilterAdapter?.updateData(mFirstSelectDateTimeMils, mLastSelectDateTimeMils, mSelectMonthArrayList)
            if (mRecyclerViewScheduleFilter.adapter == null) {
                mRecyclerViewScheduleFilter.adapter = mClassScheduleFilterAdapter
            }
        }
        mClassScheduleFilterAdapter?.setScheduleSelectListener(object : OnCompleteListenerParam {
            override fun onComplete(type: Any?, obj: Any?) {
                // Both range ends come back as untyped values and are parsed from their string
                // form. A value that is not a whole number makes toLong throw
                // NumberFormatException; null stays null and clears that end.
                val firstDateTimeMils = type?.toString()?.toLong()
                val lastDateTimeMils = obj?.toString()?.toLong()

                mFirstSelectDateTimeMils = firstDateTimeMils
                mLastSelectDateTimeMils = lastDateTimeMils
                mbIsTimeSelected = if (mFirstSelectDateTimeMils == null && mLastSelectDateTimeMils == null) {
                    false
                } else {
                    true
                }
                changeButtonUi()

                // Reports the new range together with the current time-tab index, so the listener
                // always gets both in one FilterString.
                val filterString = FilterString()
                filterString.title = null
                filterString.stringType = 103
                filterString.firstSelectDateTimeMils = mFirstSelectDateTimeMils
                filterString.lastSelectDateTimeMils = mLastSelectDateTimeMils
                filterString.timeZone = mTimeZoneIndex
                mOnCompleteListenerParam?.onComplete("add", filterString)
            }
        })
    }

    private fun changeButtonUi() {
        // Without a range, all three tabs share the gray style. With a range, the tab at
        // mTimeZoneIndex gets the red solid style and the others get the outlined style; with an
        // index of -1, all three are outlined.
        if (!mbIsTimeSelected) {
            val normalColor = Color.parseColor("#a8a8a8")
            mTextViewAm.setBackgroundResource(R.drawable.shape_solid_gray_100)
            mTextViewAm.setTextColor(normalColor)

            mTextViewDayTime.setBackgroundResource(R.drawable.shape_solid_gray_100)
            mTextViewDayTime.setTextColor(normalColor)

            mTextViewPm.setBackgroundResource(R.drawable.shape_solid_gray_100)
            mTextViewPm.setTextColor(normalColor)
        } else {
            if (mTimeZoneIndex == 0) {
                mTextViewAm.setBackgroundResource(R.drawable.shape_solid_red_100)
                mTextViewAm.setTextColor(Color.parseColor("#ffffff"))
            } else {
                mTextViewAm.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100)
                mTextViewAm.setTextColor(Color.parseColor("#555555"))
            }

            if (mTimeZoneIndex == 1) {
                mTextViewDayTime.setBackgroundResource(R.drawable.shape_solid_red_100)
                mTextViewDayTime.setTextColor(Color.parseColor("#ffffff"))
            } else {
                mTextViewDayTime.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100)
                mTextViewDayTime.setTextColor(Color.parseColor("#555555"))
            }

            if (mTimeZoneIndex == 2) {
                mTextViewPm.setBackgroundResource(R.drawable.shape_solid_red_100)
                mTextViewPm.setTextColor(Color.parseColor("#ffffff"))
            } else {
                mTextViewPm.setBackgroundResource(R.drawable.shape_border_gray_64_radius_100)
                mTextViewPm.setTextColor(Color.parseColor("#555555"))
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageViewPrev -> {
                // Clamped at the first month, so a Prev click on index 0 redraws the same month.
                mMonthSelectIndex--
                if (mMonthSelectIndex < 0) {
                    mMonthSelectIndex = 0
                }
                setNaviMonth()
                setScheduleAdapter()
            }
            R.id.imageViewNext -> {
                // Clamped at the last entry; with seven months, index 6 stays at 6.
                mMonthSelectIndex++
                if (mMonthSelectIndex > monthInfoArrayList.size - 1) {
                    mMonthSelectIndex = monthInfoArrayList.size - 1
                }
                setNaviMonth()
                setScheduleAdapter()
            }
            R.id.textViewAm -> {
                // The time tabs only act once a date range exists, because mbIsTimeSelected is
                // false until then.
                if (!mbIsTimeSelected) {
                    return
                }
                mTimeZoneIndex = 0
                changeButtonUi()

                val filterString = FilterString()
                filterString.stringType = 103
                // requestType.timeZone is sent as the tab index plus one, while timeZone carries
                // the index itself.
                filterString.requestType.timeZone = 1
                filterString.timeZone = mTimeZoneIndex
                filterString.firstSelectDateTimeMils = mFirstSelectDateTimeMils
                filterString.lastSelectDateTimeMils = mLastSelectDateTimeMils
                mOnCompleteListenerParam?.onComplete("add", filterString)
            }
            R.id.textViewDayTime -> {
                if (!mbIsTimeSelected) {
                    return
                }
                mTimeZoneIndex = 1
                changeButtonUi()

                val filterString = FilterString()
                filterString.stringType = 103
                filterString.requestType.timeZone = 2
                filterString.timeZone = mTimeZoneIndex
                filterString.firstSelectDateTimeMils = mFirstSelectDateTimeMils
                filterString.lastSelectDateTimeMils = mLastSelectDateTimeMils
                mOnCompleteListenerParam?.onComplete("add", filterString)
            }
            R.id.textViewPm -> {
                if (!mbIsTimeSelected) {
                    return
                }
                mTimeZoneIndex = 2
                changeButtonUi()

                val filterString = FilterString()
                filterString.title = mTextViewPm.text.toString()
                filterString.stringType = 103
                filterString.requestType.timeZone = 3
                filterString.timeZone = mTimeZoneIndex
                filterString.firstSelectDateTimeMils = mFirstSelectDateTimeMils
                filterString.lastSelectDateTimeMils = mLastSelectDateTimeMils
                mOnCompleteListenerParam?.onComplete("add", filterString)
            }
        }
    }

    /**
     * Number of cells before day 1 in a grid that starts on Sunday: DAY_OF_WEEK minus 1, with 0
     * for Sunday or any other value.
     */
    private fun getBeforeInDateInfo(weekOfDay: Int): Int {
        return when (weekOfDay) {
            2 -> 1
            3 -> 2
            4 -> 3
            5 -> 4
            6 -> 5
            7 -> 6
            else -> 0
        }
    }

    /**
     * Returns 7 minus DAY_OF_WEEK, which is 6 for Sunday; Saturday and any value outside 1 to 6
     * give 0.
     */
    private fun getOutDateInfo(weekOfDay: Int): Int {
        return when (weekOfDay) {
            1 -> 6
            2 -> 5
            3 -> 4
            4 -> 3
            5 -> 2
            6 -> 1
            else -> 0
        }
    }

    private fun setNoImage() {}

    companion object {
        @JvmStatic
        fun newInstance(filterSelectedList: ArrayList<Any>, listener: OnCompleteListenerParam?): TabFilterScheduleFragment {
            val tabFilterScheduleFragment = TabFilterScheduleFragment()
            tabFilterScheduleFragment.mOnCompleteListenerParam = listener
            tabFilterScheduleFragment.mFilterSelectedList = filterSelectedList
            return tabFilterScheduleFragment
        }
    }

}
