/*
 * Shows one level of a nested subway list in a RecyclerView: names (the outer list), lines inside
 * the selected name, or stations inside the selected line, depending on the type given at
 * construction. mSelectNameIndex and mSelectLineIndex choose which inner list the line and station
 * modes read, and updateSelectIndex sets them. Clicks on name and line rows only report an index
 * to the listener. Clicks on station rows toggle isChecked on the SubWayInfo region entries in
 * place, track a count in mStationSelectCnt, and report with a "station" or "clear" tag. Filter
 * type -2 and the limit flag change how station clicks behave.
 */
package com.belvotia.app.sssd.group.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.lib.network.packet.model.SubWayInfo

class TabSubWayCategoryAdapter constructor(fragment: Fragment, regionList: List<List<SubWayInfo>?>?, type: Int, listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var mInflater: LayoutInflater
    private var mFragment: Fragment? = null
    /**
     * Index into the outer list. In name mode it marks the highlighted row. In line and station
     * modes it picks which inner list to read.
     */
    var mSelectNameIndex = 0
    /**
     * Starts at -1 until updateSelectIndex or a line click sets it. In station mode a -1 lookup
     * throws inside getItemCount, which then returns 0.
     */
    private var mSelectLineIndex = -1
    /**
     * Last station row tapped while the filter type is -2. A second tap on that same row takes the
     * single-toggle branch.
     */
    private var mSelectStationIndex = -1
    private var mRegionList: List<List<SubWayInfo>?>? = null
    private var mType = 1
    var mOnCompleteListenerParam: OnCompleteListenerParam? = null
    /**
     * When true, once more than 4 stations are counted, the only allowed action is unchecking an
     * already checked row.
     */
    private var mbIsLimited: Boolean? = true

    /**
     * -2 switches station clicks to the single-selection handling below. Any other value uses the
     * plain toggle path.
     */
    private var mFilterType = 0
    /**
     * Changed only by station clicks here and never recounted from the data. It is public, so a
     * caller that sets isChecked elsewhere can bring it back in step.
     */
    var mStationSelectCnt = 0

    fun setFilterType(filterType: Int) {
        mFilterType = filterType
    }

    fun setMaxLimited(isLimited: Boolean) {
        mbIsLimited = isLimited
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_region_si_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder: ViewHolder = holder as ViewHolder
        var selectIndex: Int = 0
        // Name mode highlights mSelectNameIndex and line mode highlights mSelectLineIndex. In
        // station mode row 0 is picked here, but the station branch below overrides its style
        // anyway.
        selectIndex = if (mType == SUBWAY_TYPE_NAME) {
            mSelectNameIndex
        } else if (mType == SUBWAY_TYPE_LINE) {
            mSelectLineIndex
        } else {
            0
        }
        // Both branches set colour and typeface because holders are recycled. Without the reset, a
        // reused view would keep the previous row's highlight.
        if (position == selectIndex) {
            viewHolder.textViewName.setTextColor(Color.parseColor("#ff5862"))
            viewHolder.textViewName.setTypeface(Typeface.DEFAULT_BOLD)
        } else {
            viewHolder.textViewName.setTypeface(Typeface.DEFAULT)
            viewHolder.textViewName.setTextColor(Color.parseColor("#555555"))
        }

        if (mType == SUBWAY_TYPE_NAME) {
            viewHolder.imageViewCheck.setVisibility(View.GONE)
            // Each name row shows the name of the first SubWayInfo in its inner list, or empty
            // text when that is null.
            viewHolder.textViewName.setText(mRegionList?.get(position)?.get(0)?.name ?: "")
        } else if (mType == SUBWAY_TYPE_LINE) {
            viewHolder.imageViewCheck.setVisibility(View.GONE)
            viewHolder.textViewName.setText(mRegionList?.get(mSelectNameIndex)?.get(position)?.lineInfo ?: "")
        } else if (mType == SUBWAY_TYPE_STATION) {

            // Station styling follows the stored isChecked flag rather than the position, so
            // checked stations stay marked after every rebind.
            if(mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(position)?.isChecked == true) {
                viewHolder.imageViewCheck.setVisibility(View.VISIBLE)
                viewHolder.textViewName.setTypeface(Typeface.DEFAULT_BOLD)
                viewHolder.textViewName.setTextColor(Color.parseColor("#ff5862"))
            }else {
                viewHolder.imageViewCheck.setVisibility(View.GONE)
                viewHolder.textViewName.setTypeface(Typeface.DEFAULT)
                viewHolder.textViewName.setTextColor(Color.parseColor("#555555"))
            }
            viewHolder.textViewName.setText(mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(position)?.subWayName?:"")
        }
    }

    inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewName: TextView = itemView.findViewById(R.id.textViewName)
        var imageViewCheck: ImageView = itemView.findViewById(R.id.imageViewCheck)


        init {
            itemView.setOnClickListener {
                // The position is NO_POSITION while the holder is being removed or a data change
                // is pending. Such clicks are ignored.
                val selectIndex: Int = adapterPosition
                if (selectIndex == RecyclerView.NO_POSITION) return@setOnClickListener
                if (mType == SUBWAY_TYPE_NAME) {
                    // Name clicks leave mSelectNameIndex as it is. That index only moves through
                    // updateSelectIndex or direct assignment.
                    mOnCompleteListenerParam?.onComplete(mType, selectIndex)
                } else if (mType == SUBWAY_TYPE_LINE) {
                    // The index is stored before reporting so the rebind at the end highlights the
                    // tapped line.
                    mSelectLineIndex = selectIndex
                    mOnCompleteListenerParam?.onComplete(mType, mSelectLineIndex)
                } else if (mType == SUBWAY_TYPE_STATION) {

                    //지하철 홈에서
                    LogUtil.LogD("눌렀나 확인")

                    // Under filter -2, a repeat tap on the same station flips its flag and moves
                    // the count by one. For example, a checked row with count 1 becomes unchecked
                    // with count 0, then the list rebinds.
                    if (mFilterType == -2 && mSelectStationIndex == selectIndex) {

                        if (mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked == true) {
                            // 이미 체크 되었던 항목

                            mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked = false


                            mOnCompleteListenerParam?.onComplete("station", mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex))


                            //카운트 다운 하기
                            mStationSelectCnt = mStationSelectCnt - 1;

                        } else {
                            //현재 체크 안되어있는 항목
                            mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked = true
                            mOnCompleteListenerParam?.onComplete("station", mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex))
                            //카운트 올리기
                            mStationSelectCnt = mStationSelectCnt + 1;

                        }

                        notifyDataSetChanged()
                        return@setOnClickListener

                    }

                    if (mFilterType == -2) {
                        // Remembers this row so the next tap on it reaches the toggle branch
                        // above.
                        mSelectStationIndex = selectIndex
                    }

                    //이미 선택된 내용이 있어서 clear 컬러빼기 후 현재 택터치
                    if (mFilterType == -2 && mStationSelectCnt > 0) {
                        mStationSelectCnt = 0
                        mStationSelectCnt = mStationSelectCnt + 1
                        mOnCompleteListenerParam?.onComplete("clear", mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex))

                        return@setOnClickListener
                    }


                    // 지하철 차트 을때 체크 활성화
                    val isChecked = mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked == true

                    //홈에서 체크가 하나만 되는 조건
                    if (mFilterType == -2 && mStationSelectCnt > 0) {

                        //다른 지역 체크되어 있는 거 다 푼다
                        mStationSelectCnt = 0

                        mRegionList?.get(mSelectNameIndex)!!.forEach { subWayInfo ->

                            subWayInfo.regionInfoList?.forEach {
                                it.isChecked = false
                            }

                        }

                        mStationSelectCnt = mStationSelectCnt + 1
                        mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked = true
                        return@setOnClickListener
                    }

                    // With the limit on and a count of 5, tapping a checked row unchecks it, drops
                    // the count to 4 and reports it. Tapping an unchecked row only shows the
                    // toast. This branch returns before the final rebind.
                    if (mStationSelectCnt > 4 && mbIsLimited == true) {
                        //최대 5개까지 선택된 상태에서는 체크된 항목만 해제할 수 있다
                        if (mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked == true) {
                            mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked = false
                            mStationSelectCnt = mStationSelectCnt - 1
                            mOnCompleteListenerParam?.onComplete("station", mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex))
                        } else {
                            Toast.makeText(itemView.context, "역은 최대 5개까지 선택이 가능합니다.", Toast.LENGTH_SHORT).show()
                        }
                        return@setOnClickListener
                    }

                    // isChecked was read before the filter branches. Here it decides the plain
                    // toggle, and the count moves the same way as the flag.
                    if (isChecked) {
                        // 이미 체크 되었던 항목

                        mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked = false
                        //카운트 다운 하기
                        mStationSelectCnt = mStationSelectCnt - 1;

                        mOnCompleteListenerParam?.onComplete("station", mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex))

                    } else {
                        mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex)?.isChecked = true
                        mStationSelectCnt = mStationSelectCnt + 1
                        mOnCompleteListenerParam?.onComplete("station", mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.get(selectIndex))
                    }

                }
                // Does a full rebind because selection state lives in the fields and in the
                // SubWayInfo objects, not in the views.
                notifyDataSetChanged()
            }
        }
    }

    /**
     * The size comes from the same nested lookup as binding. Any exception, such as an index of -1
     * or one out of range, gives 0, so the list shows empty.
     */
    override fun getItemCount(): Int {
        return try {
            if (mType == SUBWAY_TYPE_NAME) {
                mRegionList?.size ?: 0
            } else if (mType == SUBWAY_TYPE_LINE) {
                mRegionList?.get(mSelectNameIndex)?.size ?: 0
            } else if (mType == SUBWAY_TYPE_STATION) {
                mRegionList?.get(mSelectNameIndex)?.get(mSelectLineIndex)?.regionInfoList?.size
                        ?: 0
            } else 0
        } catch (e: Exception) {
            return 0;
        }
    }

    /**
     * Sets both indexes and rebinds. In station mode this changes which station list is shown.
     * mStationSelectCnt is not reset.
     */
    fun updateSelectIndex(nameIndex: Int, lineIndex: Int) {
        mSelectNameIndex = nameIndex
        mSelectLineIndex = lineIndex
        notifyDataSetChanged()
    }

    /**
     * Stores the given reference as it is, and station clicks write isChecked into these objects.
     * The indexes are kept, so if they fall out of range for the new data, getItemCount returns 0.
     */
    fun updateData(subWayList: List<List<SubWayInfo>?>?) {
        mRegionList = subWayList
        notifyDataSetChanged()
    }

    /**
     * Values for the type argument, which pick the list level and click behaviour. Any other type
     * gives a count of 0.
     */
    companion object {
        @JvmStatic
        val SUBWAY_TYPE_NAME = 101
        @JvmStatic
        val SUBWAY_TYPE_LINE = 102
        @JvmStatic
        val SUBWAY_TYPE_STATION = 103
    }

    /**
     * mInflater has no initializer, so it gets its value here from the fragment's context, along
     * with the other constructor arguments.
     */
    init {
        mFragment = fragment
        mInflater = LayoutInflater.from(fragment.context)
        mType = type
        mRegionList = regionList
        mOnCompleteListenerParam = listener

    }
}
