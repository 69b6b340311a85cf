/*
 * Lets the user pick a half-hour reservation slot from 10:00 to 21:00 for a ReserveBean passed in
 * the fragment arguments, then forwards the updated bean to the next reservation step. The
 * fragment builds a vertical RecyclerView backed by TimeSelectAdapter. When it is built, the
 * adapter works out the bookable range from the class's operation time, preselects the preferred
 * time (or 14:00), and clears that choice if it falls outside the range. Tapping a row changes the
 * adapter's selectIndex. The Next button turns that index into a millisecond offset, adds it to
 * the bean's firstSelectDate and passes the bean under "RESERVE_BEAN" to moveFragment.
 */
package com.belvotia.app.sssd.fragments.reserve

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import java.util.Calendar

class ScheduleTimeFragment : ScheduleBaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private lateinit var mTimeRecyclerView: RecyclerView

    var mReserveBean: ReserveBean? = null
    var mTimeSelectAdapter: TimeSelectAdapter? = null

    /**
     * Base time copied from the bean's firstSelectDate on the first Next click. Later clicks reuse
     * it, so the slot offset is added to that first value and not to a firstSelectDate that an
     * earlier click already shifted.
     */
    var mFirstDataMill: Long? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // The same key is used when forwarding the bean in setListener, so the next step reads
            // it the same way.
            mReserveBean = it.getSerializable("RESERVE_BEAN") as ReserveBean?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        mThisView = inflater.inflate(R.layout.fragment_schedule_time_layout, container, false)

        // initView builds the adapter from mReserveBean, so onCreate must have read the arguments
        // before this runs.
        initView()
        setListener()

        mThisView.findViewById<View>(R.id.textViewNext).isSelected = true

        return mThisView
    }


    private fun initView() {
        mTimeRecyclerView = mThisView.findViewById<RecyclerView>(R.id.recyclerViewTime).apply {
            layoutManager = LinearLayoutManager(this@ScheduleTimeFragment.context, LinearLayoutManager.VERTICAL, false)
        }

        // The adapter receives the RecyclerView so its init can call scrollToPosition.
        // LinearLayoutManager keeps that pending position and applies it at the next layout, after
        // the adapter is attached on the next line.
        mTimeSelectAdapter = TimeSelectAdapter(mReserveBean, mTimeRecyclerView)

        mTimeRecyclerView.adapter = mTimeSelectAdapter
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { goBack() }
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener {
            // A null selection means the preselected slot was outside opening hours and the user
            // has not tapped a bookable row, so Next does nothing.
            if (mTimeSelectAdapter!!.selectIndex == null) return@setOnClickListener
            mTimeSelectAdapter!!.apply {

                // Set Date Data

                // Time MiliSec Plus
                val timeVal_a = selectIndex!! / 2
                // Slots are half-hour steps from 10:00, so index / 2 gives the hours past 10, and
                // odd indexes add 30 minutes. Example: index 9 gives timeVal_a 4 and, being odd,
                // (4 + 10) h + 30 min = 52,200,000 ms, matching "14:30" at arrTemp[9].
                val timeVal_b:Int

                if (selectIndex!! % 2 == 0) {
                    timeVal_b = ((timeVal_a + 10) * 1000 * 60 * 60)
                }
                else {
                    timeVal_b = ((timeVal_a + 10) * 1000 * 60 * 60) +  (30 * 60 * 1000)
                }

                val calendar = Calendar.getInstance()

                if (mFirstDataMill == null) mFirstDataMill = this@ScheduleTimeFragment.mReserveBean?.firstSelectDate
                // mFirstDataMill!! needs firstSelectDate to be non-null on the bean. The offset is
                // plain millisecond addition onto the base, and the Calendar only holds the
                // result.
                calendar.timeInMillis = mFirstDataMill!! + timeVal_b

                this@ScheduleTimeFragment.mReserveBean?.apply {
                    // Overwrites firstSelectDate on the same bean object that is then put into the
                    // bundle below.
                    firstSelectDate = calendar.timeInMillis
                }
            }

            val bundle = Bundle()
            bundle.putSerializable("RESERVE_BEAN", mReserveBean)
            mScheduleReserveController.moveFragment("FRAGMENT_SCHEDULE_REG_NUMBER", bundle)
        }
    }

    override fun onClick(v: View?) {
        when(v?.id) {
            R.id.imageViewBack -> goBack()
        }
    }

    /**
     * Positions 0 to 22 map to the half-hour slots, and selectIndex, openTimeIndex, closeTimeIndex
     * and recommendIndex are all positions in that list. Rows before openTimeIndex, or from
     * closeTimeIndex onward, are drawn disabled and cannot be selected.
     */
    class TimeSelectAdapter(reserveBean: ReserveBean?, recyclerView: RecyclerView) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        /**
         * With the defaults (select 0, open 0, close 23, which equals the list size), every slot
         * is bookable, and recommendIndex -1 matches no row. A value of -1 in open or close is
         * read as no bound by onBindViewHolder and isSelectable.
         */
        var selectIndex : Int? = 0
        var openTimeIndex : Int? = 0
        var closeTimeIndex : Int? = 23
        var recommendIndex : Int? = -1

        var mReserveBean: ReserveBean? = null

        /**
         * Display labels, index-aligned with arrTemp. Both lists must keep the same length and
         * order, because binding reads arrList by position while the item count and time matching
         * use arrTemp.
         */
        var arrList = arrayListOf<String>(
            "오전 10시 00분", "오전 10시 30분", "오전 11시 00분", "오전 11시 30분",
            "오후 12시 00분", "오후 12시 30분", "오후 1시 00분", "오후 1시 30분",
            "오후 2시 00분", "오후 2시 30분", "오후 3시 00분", "오후 3시 30분",
            "오후 4시 00분", "오후 4시 30분", "오후 5시 00분", "오후 5시 30분",
            "오후 6시 00분", "오후 6시 30분", "오후 7시 00분", "오후 7시 30분",
            "오후 8시 00분", "오후 8시 30분", "오후 9시 00분"
        )


        var arrTemp = arrayListOf<String>(
            "10:00", "10:30", "11:00", "11:30",
            "12:00", "12:30", "13:00", "13:30",
            "14:00", "14:30", "15:00", "15:30",
            "16:00", "16:30", "17:00", "17:30",
            "18:00", "18:30", "19:00", "19:30",
            "20:00", "20:30", "21:00"
        )


        init {
            mReserveBean = reserveBean

            // Time Setting
            var preFerredTime = mReserveBean?.classDetailInfo?.preFerredTime

            // Takes the second space-separated token of the description as an "open~close" range
            // of hour:minute times. A null description leaves the default bounds.
            val operationTime = mReserveBean?.classDetailInfo?.operationTimeDesc?.split(" ")?.get(1)

            if (operationTime != null) {
                val openTime = operationTime.split("~")[0]
                for (timeVal in arrTemp.withIndex()) {
                    val hour = timeVal.value.split(":")[0]
                    val min = timeVal.value.split(":")[1].toInt()

                    // Hours are compared as strings against the first arrTemp entry for that hour,
                    // the :00 slot. An hour with no slot (before 10, or written with a leading
                    // zero) finds no match and leaves openTimeIndex at its default. Minutes round
                    // up to the next slot: "11:00" gives 2, "11:15" gives 3 and "11:45" gives 4.
                    if (openTime.split(":")[0] == hour) {
                        if (openTime.split(":")[1].toInt() > 30) {
                            openTimeIndex = timeVal.index + 2
                        }
                        else if (openTime.split(":")[1].toInt() > 0) {
                            openTimeIndex = timeVal.index + 1
                        }
                        else {
                            openTimeIndex = timeVal.index
                        }
                        break
                    }
                }

                // closeTimeIndex is exclusive. With "20:00" it becomes 20, so 19:30 is the last
                // bookable slot, while "20:30" gives 21 and keeps 20:00 bookable. An hour with no
                // slot leaves the default 23.
                val closeTime = operationTime.split("~")[1]
                for (timeVal in arrTemp.withIndex()) {
                    val hour = timeVal.value.split(":")[0]
                    val min = timeVal.value.split(":")[1].toInt()

                    if (closeTime.split(":")[0] == hour) {
                        if (closeTime.split(":")[1].toInt() > 30) {
                            closeTimeIndex = timeVal.index + 2
                        }
                        else if (closeTime.split(":")[1].toInt() > 0) {
                            closeTimeIndex = timeVal.index + 1
                        }
                        else {
                            closeTimeIndex = timeVal.index
                        }
                        break
                    }
                }
            }

            // Without a preferred time, 14:00 (index 8) is preselected. A preferred time that
            // matches no arrTemp entry leaves selectIndex at 0 and recommendIndex at -1.
            if (preFerredTime == null) {
                // default
                var temp = 0
                 for (timeVal in arrTemp.withIndex()) {
                     if (timeVal.value == "14:00") {
                         selectIndex = temp
                         recyclerView.scrollToPosition(temp)
                         break
                     }
                     temp ++
                 }
            }
            else {
                var temp = 0
                for (timeVal in arrTemp.withIndex()) {
                    // The preferred time must equal an arrTemp string exactly. The matching row is
                    // both preselected and drawn with the recommended layout.
                    if (timeVal.value == preFerredTime) {
                        selectIndex = temp
                        recommendIndex = temp
                        recyclerView.scrollToPosition(temp)
                        break
                    }
                    temp ++
                }
            }

            // Drops a preselection outside the operating range, so Next does nothing until a
            // bookable row is tapped.
            if (selectIndex != null && !isSelectable(selectIndex!!)) selectIndex = null
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val v = LayoutInflater.from(parent.context)
                .inflate(R.layout.item_schedule_time_request_layout, parent, false)
            return ViewHolder(v)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ViewHolder

            // Set Param
            if (openTimeIndex != -1 && position < openTimeIndex!!){
                viewHolder.layoutType1Container.visibility = View.GONE
                viewHolder.layoutType2Container.visibility = View.GONE
                viewHolder.layoutType3Container.visibility = View.VISIBLE

                viewHolder.textViewType3Title.text = arrList[position]

                viewHolder.imageViewCheckBox.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off)

                // Changes the checkbox's LayoutParams object in place. Every branch sets gravity,
                // so a recycled holder never carries over the previous row's value.
                viewHolder.imageViewParam.gravity = Gravity.CENTER
            }
            else if (closeTimeIndex != -1 && position >= closeTimeIndex!!){
                viewHolder.layoutType1Container.visibility = View.GONE
                viewHolder.layoutType2Container.visibility = View.GONE
                viewHolder.layoutType3Container.visibility = View.VISIBLE

                viewHolder.textViewType3Title.text = arrList[position]

                viewHolder.imageViewCheckBox.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off)

                viewHolder.imageViewParam.gravity = Gravity.CENTER
            }
            else {
                viewHolder.layoutType3Container.visibility = View.GONE
                viewHolder.imageViewParam.gravity = Gravity.TOP

                // The recommended row uses the second layout, and every other bookable row uses
                // the first.
                if (recommendIndex == null || position != recommendIndex) {
                    viewHolder.layoutType1Container.visibility = View.VISIBLE
                    viewHolder.layoutType2Container.visibility = View.GONE

                    viewHolder.textViewType1Title.text = arrList[position]
                }
                else {
                    viewHolder.layoutType1Container.visibility = View.GONE
                    viewHolder.layoutType2Container.visibility = View.VISIBLE

                    viewHolder.textViewType2Title.text = arrList[position]
                }
            }

            // Runs after the branches above and decides the final checkbox image. Disabled rows
            // stay gray because selectIndex only ever holds a selectable position.
            if (selectIndex == null || selectIndex != position) {
                viewHolder.imageViewCheckBox.setBackgroundResource(R.mipmap.check_box_circle_outline_gray_off)
            }
            else{
                viewHolder.imageViewCheckBox.setBackgroundResource(R.mipmap.check_box_circle_pink_on)
            }
        }

        /**
         * A bound of -1 skips that check, and closeTimeIndex is exclusive.
         */
        private fun isSelectable(position: Int): Boolean =
            (openTimeIndex == -1 || position >= openTimeIndex!!) &&
                (closeTimeIndex == -1 || position < closeTimeIndex!!)

        /**
         * The item count comes from arrTemp, so arrList must have at least as many entries.
         */
        override fun getItemCount(): Int = arrTemp.size

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            lateinit var layoutType1Container: LinearLayout
            lateinit var layoutType2Container: LinearLayout
            lateinit var layoutType3Container: LinearLayout

            lateinit var textViewType1Title: TextView
            lateinit var textViewType2Title: TextView
            lateinit var textViewType3Title: TextView

            lateinit var imageViewCheckBox : ImageView
            lateinit var imageViewParam : LinearLayout.LayoutParams

            init {
                layoutType1Container = itemView.findViewById<LinearLayout>(R.id.layoutType1Container)
                layoutType2Container = itemView.findViewById<LinearLayout>(R.id.layoutType2Container)
                layoutType3Container = itemView.findViewById<LinearLayout>(R.id.layoutType3Container)

                textViewType1Title = itemView.findViewById<TextView>(R.id.textViewType1Title)
                textViewType2Title = itemView.findViewById<TextView>(R.id.textViewType2Title)
                textViewType3Title = itemView.findViewById<TextView>(R.id.textViewType3Title)

                imageViewCheckBox = itemView.findViewById<ImageView>(R.id.imageViewCheckBox)
                // The cast requires the checkbox's parent in the item layout to be a LinearLayout.
                imageViewParam = imageViewCheckBox.layoutParams as LinearLayout.LayoutParams

                itemView.setOnClickListener {
                    val position = adapterPosition
                    // adapterPosition can be -1 (NO_POSITION) while the item is being removed or
                    // rebound. With a non-negative openTimeIndex that fails isSelectable, so the
                    // tap is ignored.
                    if (!isSelectable(position)) return@setOnClickListener
                    selectIndex = position
                    // Rebinding every row is what turns the previous selection's checkbox back to
                    // gray.
                    notifyDataSetChanged()
                }
            }
        }
    }
}
