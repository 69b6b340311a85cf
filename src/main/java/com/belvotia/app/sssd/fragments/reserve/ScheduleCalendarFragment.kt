/*
 * Shows a calendar of the current month and the next three for picking a reservation's start date,
 * then passes the reserve bean on to the time step. onCreate reads the bean from arguments, and
 * onCreateView wires the back and next buttons and builds the month list. The adapter's selection
 * callback toggles the next button's selected state, which the next handler uses as its enabled
 * flag. The chosen start time is cut to midnight and written into the bean before moving on.
 */
package com.belvotia.app.sssd.fragments.reserve

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Toast
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.classs.dateselect.MonthInfo
import com.belvotia.app.sssd.fragments.classs.dateselect.VerticalCalendarAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import java.util.Calendar

/**
 * 클래스 예약 - 달력 표시
 */
class ScheduleCalendarFragment : ScheduleBaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private lateinit var calendarRecyclerView: RecyclerView
    /**
     * Number of months listed, including the current one. The loop runs for offsets 0 to 3.
     */
    private val MAX_ADD_MONTH: Int = 4
    private var verticalCalendarAdapter: VerticalCalendarAdapter? = null
    private var mReserveBean: ReserveBean? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { bundle ->
            mReserveBean = bundle.getSerializable("RESERVE_BEAN") as ReserveBean?
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        mThisView =
            inflater.inflate(R.layout.fragment_schedule_reserve_layout, container, false)

        initView()
        setListener()
        initCalendar()

        val mNext = mThisView.findViewById<View>(R.id.textViewNext)
        // Next starts unselected, so tapping it only shows a toast until a date is picked.
        mNext.isSelected = false
        return mThisView
    }

    private fun initView() {
        calendarRecyclerView = mThisView.findViewById(R.id.calendarRecyclerView)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { goBack() }

        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener {
            if (!it.isSelected) {
                Toast.makeText(context, "날짜를 선택해 주세요", Toast.LENGTH_SHORT).show()
                return@setOnClickListener
            }

            val startTime: Long? = verticalCalendarAdapter?.startDateTimeMils
            val startCal: Calendar = Calendar.getInstance()
            // A non-null value is expected here because the button becomes selected only after the
            // adapter reports a start time above zero.
            startCal.setTimeInMillis(startTime!!)

            //시간을 00:00:00 로 set
            startCal[Calendar.HOUR_OF_DAY] = 0
            startCal[Calendar.MINUTE] = 0
            startCal[Calendar.SECOND] = 0

            // The same bean instance is updated and then serialized into the next fragment's
            // bundle.
            mReserveBean?.apply {
                firstSelectDate = startCal.timeInMillis
            }

            (Bundle().apply {
                putSerializable("RESERVE_BEAN", mReserveBean)
            }).also {
                mScheduleReserveController.moveFragment(
                    "FRAGMENT_SCHEDULE_TIME",
                    it
                )
            }

        }
    }

    /**
     * 달력 초기화
     */
    private fun initCalendar() {
        Calendar.getInstance().apply {
            add(Calendar.MONTH, MAX_ADD_MONTH)
        }

        val monthList = ArrayList<MonthInfo?>()
        for (count in 0..<MAX_ADD_MONTH) {
            val monthInfo = MonthInfo()
            // Each month starts from now, shifted by count months, then moved to its first day at
            // midnight by resetCalendar.
            val cal = Calendar.getInstance()
            cal.add(Calendar.MONTH, count)

            resetCalendar(cal)

            // Adding one month to the first day and subtracting one day gives the last day. For
            // example, March 1 becomes April 1, then March 31.
            val lastDateCalendar = Calendar.getInstance()
            lastDateCalendar.timeInMillis = cal.timeInMillis
            lastDateCalendar.add(Calendar.MONTH, 1)
            lastDateCalendar.add(Calendar.DAY_OF_MONTH, -1)

            val nextMonthCalendar = Calendar.getInstance()
            nextMonthCalendar.timeInMillis = cal.timeInMillis
            nextMonthCalendar.add(Calendar.DAY_OF_MONTH, -1)

            monthInfo.apply {
                calendar = cal
                firstDayOfWeek = cal[Calendar.DAY_OF_WEEK]
                // The number of leading blank cells comes from the weekday of day 1, so a month
                // starting on Wednesday gets 3.
                numberOfInDates = getBeforeInDateInfo(firstDayOfWeek)
                numberOfOutDates = getOutDateInfo(lastDateCalendar[Calendar.DAY_OF_WEEK])
                numberOfDays = lastDateCalendar[Calendar.DAY_OF_MONTH]
                // The first row holds 7 − in-dates days and four full rows hold 28 more; if the
                // month is longer, a sixth row is needed. For example, a 31-day month starting
                // Saturday has 6 in-dates, and 1 + 28 = 29 < 31 gives 6 rows. A 30-day month
                // starting Sunday gives 35 ≥ 30, so 5 rows.
                numberOfRows =
                    if ((7 - numberOfInDates + 28) < lastDateCalendar[Calendar.DAY_OF_MONTH]) 6 else 5
            }

            // Calendar months are zero-based, so 1 is February. A 28-day February starting on
            // Sunday fills exactly four rows.
            if ((cal[Calendar.MONTH] == 1) and (monthInfo.numberOfInDates == 0) and (lastDateCalendar[Calendar.DAY_OF_MONTH] == 28)) {
                monthInfo.numberOfRows = 4
            }
            monthList.add(monthInfo)
        }

        val manager: GridLayoutManager = GridLayoutManager(activity as Context?, 7)
        calendarRecyclerView.setLayoutManager(manager)

        //1. 운영시간 설명에서 공백 기준 첫 항목 추출
        //2. 첫 항목을 '/' 기준으로 split
        val operationTimeRelation: String? = mReserveBean?.classDetailInfo?.operationTimeDesc?.split(" ")?.get(0)
        val mappingOperationTimeRelation: List<String>? = operationTimeRelation?.split("/")

        verticalCalendarAdapter =
            VerticalCalendarAdapter(this, null, null, monthList, mappingOperationTimeRelation).apply {
                setSelectMaxDay(1)
                setCalendarMode(1)
                setOnSelectedListener(object : OnCompleteListener {
                    override fun onComplete() {
                        val time = startDateTimeMils
                        val mNext = mThisView.findViewById<View>(R.id.textViewNext)
                        // The selected state doubles as the enabled flag checked in the next click
                        // handler.
                        mNext.isSelected = time != null && time > 0
                    }
                })
            }

        calendarRecyclerView.adapter = verticalCalendarAdapter
        manager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                val viewType = verticalCalendarAdapter?.getItemViewType(position)
                // View type 0 spans all seven columns and takes a full row. Every other item takes
                // one day column.
                return if ((viewType == 0)) 7 else 1
            }
        })
    }

    private fun resetCalendar(cal: Calendar) {
        cal[Calendar.DAY_OF_MONTH] = 1
        // reset hour, min and sec to zero
        cal[Calendar.HOUR_OF_DAY] = 0
        cal[Calendar.MINUTE] = 0
        cal[Calendar.SECOND] = 0
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageViewBack -> goBack()
        }
    }

    private fun getBeforeInDateInfo(firstDayOfWeek: Int): Int {
        return when (firstDayOfWeek) {
            // Counts the cells before day 1 in a week that begins on Sunday. Sunday falls to else
            // and gives 0.
            Calendar.MONDAY -> 1
            Calendar.TUESDAY -> 2
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 4
            Calendar.FRIDAY -> 5
            Calendar.SATURDAY -> 6
            else -> 0
        }
    }

    private fun getOutDateInfo(lastDayOfWeek: Int): Int {
        return when (lastDayOfWeek) {
            // Counts the cells after the last day needed to finish a Sunday-first week. A month
            // ending on Saturday gives 0, and one ending on Sunday gives 6.
            Calendar.SUNDAY -> 6
            Calendar.MONDAY -> 5
            Calendar.TUESDAY -> 4
            Calendar.WEDNESDAY -> 3
            Calendar.THURSDAY -> 2
            Calendar.FRIDAY -> 1
            else -> 0
        }
    }
}
