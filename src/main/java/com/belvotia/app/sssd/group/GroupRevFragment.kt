/*
 * Drives the first screen of a group reservation inquiry, where the user picks class categories, a
 * date and a start time, a lesson length range and regions while a progress bar grows.
 * onCreateView wires the views and listeners, then asks the server for the main info. Its category
 * list becomes tappable chips, and its province and subway lists feed the region picker. Category,
 * date, time and region changes all funnel into checkViewStep, which recounts the filled sections,
 * enables Next only when all are set and decides whether back needs a confirm popup. Next packs
 * the selections into an inquiry request and opens step two, and a finish broadcast closes the
 * hosting activity.
 */
package com.belvotia.app.sssd.group

import android.app.DatePickerDialog
import android.app.TimePickerDialog
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import com.google.android.flexbox.FlexDirection
import com.google.android.flexbox.FlexWrap
import com.google.android.flexbox.FlexboxLayout
import com.jaygoo.widget.OnRangeChangedListener
import com.jaygoo.widget.RangeSeekBar
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.CategoryView
import com.belvotia.app.sssd.views.RegionView
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ClassCategoryInfo
import com.belvotia.lib.network.packet.model.RegionInfo
import com.belvotia.lib.network.packet.model.SubWayInfo
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date

	/**
	 * Fragment shown inside SingleFragmentActivity; it handles its own clicks through onClick and
	 * relies on that activity for back handling and for launching the region picker and the next
	 * step.
	 */
	class GroupRevFragment : BaseFragment(), View.OnClickListener {
		private lateinit var mFlexboxLayout: FlexboxLayout
		private lateinit var mTvDate: TextView
		private lateinit var mTvTime: TextView
		private lateinit var mThisView: View
		private lateinit var mFlexboxLayoutRegion: FlexboxLayout
		private lateinit var mViewStep: View
		/**
		 * Progress count from 1 to 4: the base 1 plus one each for a chosen category, a date with
		 * a time, and at least one region.
		 */
		private var mViewStepCnt = 1
		private lateinit var mRangeSeekBar: RangeSeekBar
		private lateinit var textViewTagAll: TextView
		/**
		 * True while nothing beyond the base step is filled, so back leaves without asking; only
		 * checkViewStep sets it.
		 */
		private var mbDriectFinish = true
		/**
		 * Shared by both pickers: the date picker writes year, month and day into it and the time
		 * picker writes hour and minute, so each picker starts from the other's last choice.
		 */
		private var calendar = Calendar.getInstance()
		private val mStartTime: Long = -1
		private val mEndTime: Long = -1
		/**
		 * Zero until a date is picked; then it holds the calendar millis at pick time, meaning the
		 * chosen date with whatever hour and minute the calendar had then.
		 */
		private var selectDayMil: Long = 0
		private var selectTimeMil: Long = 0
		private var checkTimeMil: Long = 0
		/**
		 * Regions chosen in the region picker; the picker result, chip removal and delete-all all
		 * change it in place, and initRegionView rebuilds the chips from it.
		 */
		private val mSelectRegionList = ArrayList<RegionInfo>()
		private var mCtprvnList: List<RegionInfo>? = null
		private var mSubWayInfoList: List<List<SubWayInfo>>? = null
		private var mCategoryList: ArrayList<ClassCategoryInfo>? = null
		private var mBroadcastReceiver: BroadcastReceiver? = null
		
		
		override fun onCreateView(
			inflater: LayoutInflater, container: ViewGroup?,
			savedInstanceState: Bundle?
		): View? {
			// Inflate the layout for this fragment
			
			mThisView = inflater.inflate(R.layout.fragment_group_reservation_layout, container, false)
			
			(activity as SingleFragmentActivity?)?.setOnBackPressedListener(object : SingleFragmentActivity.OnBackPressedListener {
				override fun onBackPressed() {
					if (!mbDriectFinish) {
						showExitPopup()
					} else {
						goBack()
					}
				}
			})
			// initView must come first, since the later calls read the lateinit views it assigns;
			// with no regions yet, changeViewStep then sizes the bar for the starting count of 1
			// before server data arrives.
			initView()
			setListener()
			initRangeView()
			initRegionView()
			changeViewStep()
			initBroadCast()
			requestGroupReservationMainInfo()
			return mThisView
		}
		
		private fun initView() {
			mFlexboxLayout = mThisView.findViewById(R.id.layoutFlexBox)
			mTvDate = mThisView.findViewById(R.id.textViewDate)
			mTvTime = mThisView.findViewById(R.id.textViewTime)
			mFlexboxLayoutRegion = mThisView.findViewById(R.id.flexboxLayoutRegion)
			mViewStep = mThisView.findViewById(R.id.viewStep)
			textViewTagAll = mThisView.findViewById(R.id.textViewTagAll)
		}
		
		private fun setListener() {
			mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
			mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this)
			mThisView.findViewById<View>(R.id.layoutDateContainer).setOnClickListener(this)
			mThisView.findViewById<View>(R.id.layoutTimeContainer).setOnClickListener(this)
			mThisView.findViewById<View>(R.id.textViewRegion).setOnClickListener(this)
			mThisView.findViewById<View>(R.id.textViewAllDelete).setOnClickListener(this)
		}
		
		/**
		 * Any broadcast with this action finishes the host activity; registering it as not
		 * exported keeps other apps from delivering it.
		 */
		private fun initBroadCast() {
			mBroadcastReceiver = object : BroadcastReceiver() {
				override fun onReceive(context: Context, intent: Intent) {
					activity?.finish()
				}
			}
			val intentFilter = IntentFilter("BROADCAST_FINISH_RECEIVER_ACTION")
			ContextCompat.registerReceiver(requireActivity(), mBroadcastReceiver, intentFilter, ContextCompat.RECEIVER_NOT_EXPORTED)
		}
		
		/**
		 * Pairs the registration made in onCreateView so the receiver does not outlive the view.
		 */
		override fun onDestroyView() {
			super.onDestroyView()
			if (mBroadcastReceiver != null) {
				activity?.unregisterReceiver(mBroadcastReceiver)
			}
		}
		
		
		/**
		 * Bar width is the device width times the step count over 7, using integer division, so on
		 * a 1080 px wide screen count 1 gives 154 px and count 4 gives 4320 / 7 = 617 px.
		 */
		private fun changeViewStep() {
			val widthSize = DisplayHelper.getDeviceWidth(context)
			val params = mViewStep.layoutParams as RelativeLayout.LayoutParams
			params.width = (if (mViewStepCnt == 0) 0 else widthSize * mViewStepCnt / 7)
			mViewStep.layoutParams = params
		}
		
		/**
		 * Recomputes the count from scratch rather than adjusting it, so callers can invoke it
		 * after any change without tracking what changed.
		 */
		private fun checkViewStep() {
			mViewStepCnt = 1
			// Any number of selected chips adds exactly one step; the loop stops at the first hit.
			for (i in 0 until mFlexboxLayout.childCount) {
				val flexboxLayoutItem = mFlexboxLayout.getChildAt(i) as FlexboxLayout
				val categoryView = flexboxLayoutItem.getChildAt(0) as CategoryView
				if (categoryView.isSelected) {
					mViewStepCnt++
					break
				}
			}
			val date = mTvDate.text
			val time = mTvTime.text
			// Date and time count as one step, and only when both labels have text.
			if (date.isNotEmpty()) {
				if (time.isNotEmpty())
					mViewStepCnt++
			}
			if (mSelectRegionList.size > 0) {
				mViewStepCnt++
			}
			// Next is selected, and so acted on in onClick, only at count 4, meaning all three
			// sections are filled.
			mThisView.findViewById<View>(R.id.textViewNext).isSelected = mViewStepCnt >= 4
			mbDriectFinish = mViewStepCnt <= 1
			changeViewStep()
		}
		
		/**
		 * Each category becomes a CategoryView inside its own wrapper FlexboxLayout; the wrapper's
		 * tag is its list index, which the click handler parses back to toggle that same chip.
		 */
		private fun initCategoryView() {
			if (mCategoryList == null) return
			for (i in 0 until mCategoryList!!.size) {
				val flexboxLayoutItem = createLeftFlexbox()
				val params = FlexboxLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
				)
				val textView = createDefaultTextView()
				textView.init(mCategoryList?.get(i))
				textView.layoutParams = params
				flexboxLayoutItem.addView(textView)
				flexboxLayoutItem.tag = i.toString()
				flexboxLayoutItem.setOnClickListener { v ->
					val index = v.tag.toString().toInt()
					changeTagFlexbox(index)
					checkViewStep()
				}
				// Runs before addView, so the chip being built is not part of this count.
				checkViewStep()
				mFlexboxLayout.addView(flexboxLayoutItem)
			}
			textViewTagAll.setBackgroundResource(R.drawable.shape_solide_unselect_gray_100)
			// Toggling All selects or clears every chip at once, then repaints the All label and
			// recounts.
			textViewTagAll.setOnClickListener { v ->
				v.isSelected = !v.isSelected
				changeAllTagFlexbox(v.isSelected)
				drawAllCategory()
				checkViewStep()
			}
		}
		
		private fun drawAllCategory() {
			if (textViewTagAll.isSelected) {
				textViewTagAll.setBackgroundResource(R.drawable.shape_solid_red_100)
				textViewTagAll.setTextColor(Color.parseColor("#ffffff"))
			} else {
				textViewTagAll.setBackgroundResource(R.drawable.shape_solide_unselect_gray_100)
				textViewTagAll.setTextColor(Color.parseColor("#252525"))
			}
		}
		
		
		private fun initRangeView() {
			mRangeSeekBar = mThisView.findViewById(R.id.rangeView)
			// Starts at the full range, step 0 to step 4.
			mRangeSeekBar.setProgress(0f, 4f)
			mRangeSeekBar.setOnRangeChangedListener(object : OnRangeChangedListener {
				// Only user drags are handled: both thumbs snap to the nearest whole step and are
				// swapped if the left ends past the right. For example, left 3.2 and right 0.8
				// snap to 3 and 1, the label shows the step 1 text then the step 3 text, and
				// progress becomes 1 to 3.
				override fun onRangeChanged(view: RangeSeekBar, min: Float, max: Float, isFromUser: Boolean) {
					if (isFromUser) {
						val leftPorg = getSeekBar(view, 0)
						val rightProg = getSeekBar(view, 1)
						if (leftPorg > rightProg) {
							mThisView.findViewById<TextView>(R.id.textViewRangeSelected).text = getSeekBarString(rightProg) + " ~ " + getSeekBarString(leftPorg)
							mRangeSeekBar.setProgress(rightProg, leftPorg)
						} else {
							mThisView.findViewById<TextView>(R.id.textViewRangeSelected).text = getSeekBarString(leftPorg) + " ~ " + getSeekBarString(rightProg)
							mRangeSeekBar.setProgress(leftPorg, rightProg)
						}
					}
				}
				
				override fun onStartTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
				override fun onStopTrackingTouch(view: RangeSeekBar, isLeft: Boolean) {}
			})
		}
		
		/**
		 * Rounds a thumb's progress to a whole step, with halves rounding down: 0.5 gives 0, 1.5
		 * gives 1, 2.6 gives 3 and anything above 3.5 gives 4. Type 0 reads the left thumb, 1 the
		 * right, and any other type returns 0.
		 */
		private fun getSeekBar(view: RangeSeekBar?, type: Int): Float {
			when (type) {
				0 -> {
					if (view?.leftSeekBar?.progress!! >= 0 && view.leftSeekBar?.progress!! <= 0.5f) {
						return 0f
					}
					if (view.leftSeekBar?.progress!! > 0.5f && view.leftSeekBar?.progress!! <= 1.5f) {
						return 1f
					}
					if (view.leftSeekBar?.progress!! > 1.5f && view.leftSeekBar?.progress!! <= 2.5f) {
						return 2f
					}
					if (view.leftSeekBar?.progress!! > 2.5f && view?.leftSeekBar?.progress!! <= 3.5f) {
						return 3f
					}
					return 4f
				}
				1 -> {
					if (view?.rightSeekBar?.progress!! >= 0 && view.rightSeekBar?.progress!! <= 0.5f) {
						return 0f
					}
					if (view.rightSeekBar?.progress!! > 0.5f && view.rightSeekBar?.progress!! <= 1.5f) {
						return 1f
					}
					if (view.rightSeekBar?.progress!! > 1.5f && view.rightSeekBar?.progress!! <= 2.5f) {
						return 2f
					}
					if (view.rightSeekBar?.progress!! > 2.5f && view.rightSeekBar?.progress!! <= 3.5f) {
						return 3f
					}
					return 4f
				}
			}
			return 0f
		}
		
		/**
		 * Rebuilds all region chips from mSelectRegionList and sets the region button to one label
		 * when regions exist and another when none do.
		 */
		private fun initRegionView() {
			val regionCount = mSelectRegionList.size
			if (mFlexboxLayoutRegion.childCount > 0) {
				mFlexboxLayoutRegion.removeAllViews()
			}
			if (regionCount > 0) {
				mThisView.findViewById<TextView>(R.id.textViewRegion).text = "다시 선택하기"
				
				checkViewStep()
			} else {
				mThisView.findViewById<TextView>(R.id.textViewRegion).text = "지역 선택하기"
				
			}
			
			for (i in 0 until regionCount) {
				
				val flexboxLayoutItem = createLeftRegion()
				val params = FlexboxLayout.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
				)
				val regionView = RegionView(requireContext())
				regionView.layoutParams = params
				// The chip and its wrapper get the same index tag, fixed at build time; removals
				// do not renumber them.
				regionView.tag = i.toString()
				flexboxLayoutItem.tag = i.toString()
				regionView.setOnClickListener(object : View.OnClickListener {
					override fun onClick(view: View?) {
						// Finds the wrapper by tag instead of by the chip's original index, since
						// earlier removals shift positions while tags stay put; for example, after
						// removing tag 0, tag 2 sits at position 1.
						val tagIndex = view?.tag?.toString()
						if (tagIndex != null) {
							val childCount = mFlexboxLayoutRegion.childCount
							var index = -1
							for (i in 0 until childCount) {
								val child = mFlexboxLayoutRegion.getChildAt(i)
								val tagName = child?.tag.toString()
								LogUtil.LogD("tagIndex ========> " + tagIndex + " ====> " + tagName)
								if (tagName == tagIndex) {
									index = i
									break
								}
							}
							if (index != -1) {
								mFlexboxLayoutRegion.removeViewAt(index)
								(mSelectRegionList as MutableCollection<RegionInfo?>).remove(regionView.mRegionInfo)
								if (mSelectRegionList.isEmpty()) mThisView.findViewById<TextView>(R.id.textViewRegion).text = "지역 선택하기"
							}
							checkViewStep()
						}
					}
				})
				regionView.setRegionInfo(mSelectRegionList[i])
				flexboxLayoutItem.addView(regionView)
				mFlexboxLayoutRegion.addView(flexboxLayoutItem)
			}
		}
		
		
		/**
		 * Wrapper for one region chip, with a 10 dp bottom margin between rows.
		 */
		private fun createLeftRegion(): FlexboxLayout {
			val flexboxLayout = FlexboxLayout(context)
			flexboxLayout.layoutParams = FlexboxLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
			)
			flexboxLayout.flexDirection = FlexDirection.ROW
			flexboxLayout.flexWrap = FlexWrap.WRAP
			val params = flexboxLayout.layoutParams as FlexboxLayout.LayoutParams
			params.bottomMargin = DisplayHelper.pxFromDp(context, 10f)
			flexboxLayout.layoutParams = params
			return flexboxLayout
		}
		
		/**
		 * The casts assume the CategoryView's first child is a LinearLayout whose second child is
		 * the title TextView; any other structure throws ClassCastException here.
		 */
		private fun createDefaultTextView(): CategoryView {
			val categoryView = CategoryView(requireContext())
			val content = categoryView.getChildAt(0) as LinearLayout
			content.setBackgroundResource(R.drawable.shape_solide_unselect_gray_100)
			val title = content.getChildAt(1) as TextView
			title.setTextColor(Color.parseColor("#252525"))
			return categoryView
		}
		
		/**
		 * Same wrapper as createLeftRegion but without the bottom margin.
		 */
		private fun createLeftFlexbox(): FlexboxLayout {
			val flexboxLayout = FlexboxLayout(context)
			flexboxLayout.layoutParams = FlexboxLayout.LayoutParams(
				ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
			)
			flexboxLayout.flexDirection = FlexDirection.ROW
			flexboxLayout.flexWrap = FlexWrap.WRAP
			val params = flexboxLayout.layoutParams as FlexboxLayout.LayoutParams
			flexboxLayout.layoutParams = params
			return flexboxLayout
		}
		
		/**
		 * Sets every chip to the given state and paints it red with white text when selected, gray
		 * with dark text otherwise; null does nothing.
		 */
		private fun changeAllTagFlexbox(isAllSelected: Boolean?) {
			if (isAllSelected == null) return
			for (i in 0 until mFlexboxLayout.childCount) {
				val flexboxLayoutItem = mFlexboxLayout.getChildAt(i) as FlexboxLayout
				val tvTitle = flexboxLayoutItem.getChildAt(0) as CategoryView
				tvTitle.isSelected = isAllSelected
				if (tvTitle.isSelected) {
					tvTitle.setBackground(R.drawable.shape_solid_red_100)
					tvTitle.setTextColor("#ffffff")
				} else {
					tvTitle.setBackground(R.drawable.shape_solide_unselect_gray_100)
					tvTitle.setTextColor("#252525")
				}
			}
		}
		
		/**
		 * Flips one chip and then syncs the All label, so All stays selected exactly when every
		 * chip is.
		 */
		private fun changeTagFlexbox(idx: Int) {
			val flexboxLayoutItem = mFlexboxLayout.getChildAt(idx) as FlexboxLayout
			val tvTitle = flexboxLayoutItem.getChildAt(0) as CategoryView
			if (tvTitle.isSelected) {
				tvTitle.isSelected = false
				tvTitle.setBackground(R.drawable.shape_solide_unselect_gray_100)
				tvTitle.setTextColor("#252525")
			} else {
				tvTitle.isSelected = true
				tvTitle.setBackground(R.drawable.shape_solid_red_100)
				tvTitle.setTextColor("#ffffff")
			}
			checkTagAllFlexbox()
		}
		
		/**
		 * Counts the selected chips and marks All selected only if that count equals the chip
		 * count.
		 */
		private fun checkTagAllFlexbox() {
			var isChangeAll = 0
			for (i in 0 until mFlexboxLayout.childCount) {
				val flexboxLayoutItem = mFlexboxLayout.getChildAt(i) as FlexboxLayout
				val tvTitle = flexboxLayoutItem.getChildAt(0) as CategoryView
				if (tvTitle.isSelected) isChangeAll++
			}
			
			textViewTagAll.isSelected = (isChangeAll == mFlexboxLayout.childCount)
			if (textViewTagAll.isSelected) {
				textViewTagAll.setBackgroundResource(R.drawable.shape_solid_red_100)
				textViewTagAll.setTextColor(Color.parseColor("#ffffff"))
			} else {
				textViewTagAll.setBackgroundResource(R.drawable.shape_solide_unselect_gray_100)
				textViewTagAll.setTextColor(Color.parseColor("#252525"))
			}
		}
		
		/**
		 * Returns the category infos of the selected chips in display order; chips without info
		 * are skipped.
		 */
		private fun getClassCategory(): ArrayList<ClassCategoryInfo> {
			val classCategoryList = ArrayList<ClassCategoryInfo>()
			for (i in 0 until mFlexboxLayout.childCount) {
				val flexboxLayoutItem = mFlexboxLayout.getChildAt(i) as FlexboxLayout
				val tvTitle = flexboxLayoutItem.getChildAt(0) as CategoryView
				if (tvTitle.isSelected) {
					tvTitle.mClassCategoryInfo?.let { classCategoryList.add(it) }
				}
			}
			
			return classCategoryList
		}
		
		/**
		 * Maps a whole step to lesson minutes, 30 minutes per step from 60 at step 0 to 180 at
		 * step 4; any other value, including a non-whole progress, yields null.
		 */
		private fun getProgressTimeMill(progress: Float): Int? {
			if (progress == 0f) return 60 // 1시간
			if (progress == 1f) return 90 // 1시간 30분
			if (progress == 2f) return 120 // 2시간
			if (progress == 3f) return 150 // 2시간 30분
			if (progress == 4f) return 180 // 3시간
			
			return null
		}
		
		private fun getCheckDateTimeMil(): Long {
			val selectedTimeCalendar = Calendar.getInstance()
			selectedTimeCalendar.time = Date(selectDayMil)
			
			val selectedTimeHourMinute = Calendar.getInstance()
			selectedTimeHourMinute.time = Date(checkTimeMil)
			
			val selectedDateTime = Calendar.getInstance()
			selectedDateTime[Calendar.YEAR] = selectedTimeCalendar[Calendar.YEAR]
			selectedDateTime[Calendar.MONTH] = selectedTimeCalendar[Calendar.MONTH]
			selectedDateTime[Calendar.DAY_OF_WEEK] = selectedTimeCalendar[Calendar.DAY_OF_WEEK]
			selectedDateTime[Calendar.DAY_OF_MONTH] = selectedTimeCalendar[Calendar.DAY_OF_MONTH]
			selectedDateTime[Calendar.DAY_OF_YEAR] = selectedTimeCalendar[Calendar.DAY_OF_YEAR]
			
			selectedDateTime[Calendar.HOUR_OF_DAY] = selectedTimeHourMinute[Calendar.HOUR_OF_DAY]
			selectedDateTime[Calendar.MINUTE] = selectedTimeHourMinute[Calendar.MINUTE]
			
			return selectedDateTime.timeInMillis
		}
		
		/**
		 * Builds a fresh calendar from now, then copies in the day from selectDayMil and the hour
		 * and minute from selectTimeMil; seconds and milliseconds stay those of the current time.
		 */
		private fun getDateTimeMill(): Long {
			val selectedTimeCalendar = Calendar.getInstance()
			selectedTimeCalendar.time = Date(selectDayMil)
			
			val selectedTimeHourMinute = Calendar.getInstance()
			selectedTimeHourMinute.time = Date(selectTimeMil)
			
			val selectedDateTime = Calendar.getInstance()
			selectedDateTime[Calendar.YEAR] = selectedTimeCalendar[Calendar.YEAR]
			selectedDateTime[Calendar.MONTH] = selectedTimeCalendar[Calendar.MONTH]
			selectedDateTime[Calendar.DAY_OF_WEEK] = selectedTimeCalendar[Calendar.DAY_OF_WEEK]
			selectedDateTime[Calendar.DAY_OF_MONTH] = selectedTimeCalendar[Calendar.DAY_OF_MONTH]
			selectedDateTime[Calendar.DAY_OF_YEAR] = selectedTimeCalendar[Calendar.DAY_OF_YEAR]
			
			selectedDateTime[Calendar.HOUR_OF_DAY] = selectedTimeHourMinute[Calendar.HOUR_OF_DAY]
			selectedDateTime[Calendar.MINUTE] = selectedTimeHourMinute[Calendar.MINUTE]
			
			return selectedDateTime.timeInMillis
		}
		
		
		/**
		 * Writes the chosen day into the shared calendar, keeping its hour and minute, and shows
		 * it as year-month-day followed by the weekday name.
		 */
		private fun showDatePicker() {
			val dialog: DatePickerDialog = DatePickerDialog(
				requireActivity(),
				{ view, year, month, day ->
					calendar[Calendar.YEAR] = year
					calendar[Calendar.MONTH] = month
					calendar[Calendar.DAY_OF_MONTH] = day
					selectDayMil = calendar.timeInMillis
					
					val sdf = SimpleDateFormat("yyyy-MM-dd (E)")
					val strDt = sdf.format(calendar.time)
					mTvDate.text = strDt
					mTvDate.setTextColor(resources.getColor(R.color.color_black_2))
					checkViewStep()
				}, calendar[Calendar.YEAR], calendar[Calendar.MONTH], calendar[Calendar.DAY_OF_MONTH]
			)
			
			// Days before today cannot be picked.
			dialog.datePicker.minDate = Date().time
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
			dialog.setTitle(null)
			dialog.show()
		}
		
		/**
		 * Opens on the shared calendar's hour and minute in 12-hour mode; the chosen time is
		 * written to the calendar before the check, so it carries the calendar's current date.
		 */
		private fun showTimePicker() {
			val hour = calendar[Calendar.HOUR_OF_DAY]
			val minute = calendar[Calendar.MINUTE]
			val dialog = TimePickerDialog(
				activity,
				android.R.style.Theme_Holo_Light_Dialog,
				{ _, hourOfDay, minute ->
					val dateFormat = SimpleDateFormat("a h시 mm분")
					val oldHour = calendar[Calendar.HOUR_OF_DAY]
					val oldMinute = calendar[Calendar.MINUTE]
					val oldSelectTimeMil = selectTimeMil
					
					calendar[Calendar.HOUR_OF_DAY] = hourOfDay
					calendar[Calendar.MINUTE] = minute
					selectTimeMil = calendar.timeInMillis
					
					// Because of the 1970 date above, any time is rejected before a date has been
					// picked. A rejected time restores the previous hour and minute on the shared
					// calendar and the previous selectTimeMil. The displayed text and the step count
					// stay unchanged.
					val diff = System.currentTimeMillis() - getDateTimeMill()
					
					if (diff > 0) {
						calendar[Calendar.HOUR_OF_DAY] = oldHour
						calendar[Calendar.MINUTE] = oldMinute
						selectTimeMil = oldSelectTimeMil
						Toast.makeText(context, "시간을 다시 선택해 주세요.", Toast.LENGTH_SHORT).show()
						return@TimePickerDialog
					}
					
					// The label shows the morning or afternoon marker, the hour and the minute.
					val strDt = dateFormat.format(calendar.time)
					mTvTime.text = strDt
					checkViewStep()
				}, hour, minute, false
			)
			dialog.setTitle(requireActivity().resources.getString(R.string.picker_title_time_selected))
			val window = dialog.window
			window!!.setBackgroundDrawableResource(android.R.color.transparent)
			dialog.show()
		}
		
		
		/**
		 * Fetches categories, provinces and subway lines for this user; the handler keeps them
		 * only when the result passes Const.isResponseValidate, then builds the category chips.
		 */
		private fun requestGroupReservationMainInfo() {
			val reqGroupReservationMainInfo = Request.ReqGroupReservationMainInfo()
			reqGroupReservationMainInfo.userId = UserInfoManager.getUserId(context)
			mRequestCommon.send(reqGroupReservationMainInfo, object : Handler() {
				override fun handleMessage(msg: Message) {
					val response = msg.obj as? Response.GroupReservationMainInfoRes
					if (Const.isResponseValidate(response?.result)) {
						mCtprvnList = response?.ctprvnList
						mSubWayInfoList = response?.subWayInfoList
						// A missing category list leaves mCategoryList null, and initCategoryView
						// then returns without drawing chips.
						mCategoryList = response?.mainCategoryInfos?.toMutableList() as ArrayList<ClassCategoryInfo>?
						initCategoryView()
					}
				}
			})
		}
		
		/**
		 * Two-button confirm popup; only its completion goes back, and otherwise the user stays on
		 * the form.
		 */
		private fun showExitPopup() {
			val commonCenterPopup = CommonCenterPopup(activity)
			commonCenterPopup.setTitle("문의 중단")
			commonCenterPopup.setDescription("조금만 더 입력하면 클래스를 추천받을 수 있어요.\n그룹 예약 문의를 정말로 중단하시겠어요?")
			commonCenterPopup.setButtonStyle(CommonCenterPopup.TWO_BUTTON)
			commonCenterPopup.setOnComeplteListener { goBack() }
			commonCenterPopup.show()
		}
		
		override fun onClick(v: View?) {
			when (v?.id) {
				R.id.imageViewBack -> {
					if (!mbDriectFinish) {
						showExitPopup()
					} else {
						goBack()
					}
				}
				// Opens the region picker with the server lists and the current selection; a
				// non-null ArrayList result replaces the selection, and any other result leaves it
				// unchanged.
				R.id.textViewRegion -> {
					SingleFragmentActivity.startGroupReservationRegion(activity, mCtprvnList, mSubWayInfoList, mSelectRegionList, object : OnCompleteListenerParam {
						override fun onComplete(type: Any?, response: Any?) {
							val data = response as? ArrayList<RegionInfo>
							if (data != null) {
								if (mSelectRegionList.size > 0)
									mSelectRegionList.clear()
								mSelectRegionList.addAll(data)
								initRegionView()
								checkViewStep()
							}
						}
					})
				}
				R.id.textViewNext -> {
					// Ignored unless checkViewStep has selected the button, so the request is only
					// built once all sections are filled.
					if (v?.isSelected == true) {
						val reqGroupReservationInquiry = Request.ReqGroupReservationInquiry()
						reqGroupReservationInquiry.userId = UserInfoManager.getUserId(context)
						reqGroupReservationInquiry.regionInfos = mSelectRegionList
						reqGroupReservationInquiry.lessonDate = getDateTimeMill()
						// Reads the raw thumb progress; user drags leave whole steps, and the
						// initial 0 and 4 give 60 and 180 minutes.
						reqGroupReservationInquiry.lessonMinTime = getProgressTimeMill(mRangeSeekBar.leftSeekBar.progress)
						reqGroupReservationInquiry.lessonMaxTime = getProgressTimeMill(mRangeSeekBar.rightSeekBar.progress)
						// When All is selected, no category list is sent.
						reqGroupReservationInquiry.categoryInfos = if (!textViewTagAll.isSelected) getClassCategory() else null
						SingleFragmentActivity.startGroupRevStep2(activity, reqGroupReservationInquiry)
					}
				}
				
				R.id.layoutDateContainer -> {
					showDatePicker()
				}
				
				R.id.layoutTimeContainer -> {
					showTimePicker()
				}
				R.id.textViewAllDelete -> {
					// Clearing an already empty list is skipped; otherwise the chips are rebuilt
					// with the empty-state label and the count drops.
					if (mSelectRegionList.size > 0) {
						mSelectRegionList.clear()
						initRegionView()
						checkViewStep()
					}
				}
			}
		}
		
		/**
		 * Label text for a whole step; any other value gives an empty string.
		 */
		private fun getSeekBarString(seekVal: Float): String {
			if (seekVal == 0f) return "1시간"
			if (seekVal == 1f) return "1시간 30분"
			if (seekVal == 2f) return "2시간"
			if (seekVal == 3f) return "2시간 30분"
			if (seekVal == 4f) return "3시간"
			
			return ""
		}
	}
