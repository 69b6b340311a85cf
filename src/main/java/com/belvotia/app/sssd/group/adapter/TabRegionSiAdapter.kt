/*
 * Shows one tier of a region picker as a flat list, where the type value picks the name field
 * shown and how a tap acts: 0 lists 시도 rows, 1 lists 시구 rows with an all-row at position 0, and 2
 * lists 읍면동 rows that toggle. Taps report an action string and the tapped position through the
 * listener. Setters and taps end in notifyDataSetChanged, so every visible row is rebound from the
 * current indices and flags.
 */
package com.belvotia.app.sssd.group.adapter

import android.graphics.Color
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.lib.network.packet.model.RegionInfo

//시도
class TabRegionSiAdapter(fragment: Fragment, regionList : List<RegionInfo>?, type : Int, listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mFragment = fragment
    private val mInflater: LayoutInflater = LayoutInflater.from(mFragment?.context)
    private var mRegionList : List<RegionInfo>? = regionList

    /**
     * Index of the highlighted 시도 row. In mode 1 it also picks which entry of mRegionList the
     * all-row toggles. It starts at 0, so the first row shows as selected.
     */
    var mSelectSiIndex : Int = 0
    /**
     * -1 matches no position, so in mode 1 no ordinary row is bold until a tap or setSelectGuIndex
     * sets it.
     */
    var mSelectGuIndex : Int = -1
    private var mSelectDongIndex : Int = -1
    var mOnCompleteListenerParam : OnCompleteListenerParam? = listener

    private val mType = type

    private var mMaxSelectCount : Int = -1

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_region_si_layout, parent, false)
        return ViewHolder(view)
    }

    fun setMaxSelect(max : Int){
        mMaxSelectCount = max
    }

    fun updateData(data : List<RegionInfo>?){
        mRegionList = data
        notifyDataSetChanged()
    }

    /**
     * The mode 0 click handler never writes mSelectSiIndex, so a tapped 시도 row only becomes
     * highlighted once this is called.
     */
    fun setSelectSiIndex(index : Int){
        mSelectSiIndex = index
        notifyDataSetChanged()
    }

    fun setSelectGuIndex(index : Int){
        mSelectGuIndex = index
        notifyDataSetChanged()
    }


    fun initGu() {
        notifyDataSetChanged()
    }

    fun setGuClick(isGuClick: Boolean) {
        notifyDataSetChanged()
    }

    /**
     * A null list makes this do nothing, but a position outside a non-null list throws from get.
     */
    fun setGuClick(position: Int, isGuClick: Boolean) {
        mRegionList?.get(position)?.isGuClick = isGuClick
        notifyDataSetChanged()
    }

    inner class ViewHolder(itemView: View) :
        RecyclerView.ViewHolder(itemView) {
        var textViewName: TextView = itemView.findViewById(R.id.textViewName)
        var imageViewCheck: ImageView = itemView.findViewById(R.id.imageViewCheck)

        init {
            itemView.setOnClickListener {
                val pos = adapterPosition
                // NO_POSITION (-1) means the holder is not bound to a row right now, so the list
                // must not be indexed with it.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

                if(mType == 0) {   //시도
                    // Re-tapping the 시도 row that is already highlighted reports nothing.
                    if(mSelectSiIndex == pos) return@setOnClickListener   //선택안함
                    mOnCompleteListenerParam?.onComplete("add", pos)
                } else if (mType == 1){   //시구
                    if(pos == 0) {  //전체
                        // The all-row flips isGuClick on the entry at mSelectSiIndex and reports
                        // the new state. For example, a flag of false turns true and the listener
                        // gets ("add_all", 0).
                        val selectState = mRegionList?.get(mSelectSiIndex)?.isGuClick!!
                        mRegionList?.get(mSelectSiIndex)?.isGuClick = !selectState

                        if(mRegionList?.get(mSelectSiIndex)?.isGuClick!!) {
                            mOnCompleteListenerParam?.onComplete("add_all", pos)
                            notifyDataSetChanged()
                        }else{  //전체해제
                            mOnCompleteListenerParam?.onComplete("remove_all", pos)
                            notifyDataSetChanged()
                        }
                        // Both branches above already refreshed, so this returns before the shared
                        // notify below.
                        return@setOnClickListener
                    }else{  //그외 동작
                        if(mSelectGuIndex == pos) return@setOnClickListener   //선택안함
                        // Unlike mode 0, mode 1 moves its own highlight before reporting, so the
                        // row turns bold even if the listener does nothing.
                        mSelectGuIndex = pos
                        mOnCompleteListenerParam?.onComplete("add", pos)
                    }
                }else if(mType == 2){   //읍면동
                    // The action follows the row's current isChecked, so a checked row asks for
                    // "remove" and an unchecked one for "add". The flag itself is not changed
                    // here.
                    mSelectDongIndex = pos
                    if(mRegionList?.get(pos)?.isChecked == true)
                        mOnCompleteListenerParam?.onComplete("remove", pos)
                    else mOnCompleteListenerParam?.onComplete("add", pos)
                }

                notifyDataSetChanged()
            }
        }
    }


    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        // Unknown mode values get -1, so no row matches.
        val mSelectIndex = when(mType){
            0 -> mSelectSiIndex
            1 -> mSelectGuIndex
            2 -> mSelectDongIndex
            else -> -1
        }
        var name : String? = when(mType){
            0 -> mRegionList?.get(position)?.ctprvnName
            1 -> mRegionList?.get(position)?.sigName
            2 -> mRegionList?.get(position)?.emdName
            else -> null
        }

        // Mode 2 styles each row from its own isChecked, so several rows can be highlighted at
        // once.
        if(mType == 2) {    //읍면동은 역선택 됨
            if(mRegionList?.get(position)?.isChecked == true){
                holder.imageViewCheck.visibility = View.GONE
                holder.textViewName.typeface = Typeface.DEFAULT_BOLD
                holder.textViewName.setTextColor(Color.parseColor("#ff5862"))
            }else {
                holder.imageViewCheck.visibility = View.GONE
                holder.textViewName.typeface = Typeface.DEFAULT
                holder.textViewName.setTextColor(Color.parseColor("#555555"))
            }
        }else{
                // The check image is hidden in every branch, so only the bold typeface and text
                // color mark a selection.
                holder.imageViewCheck.visibility = View.GONE

            if(mType == 1){
                // Row 0 in mode 1 follows its isGuClick flag instead of mSelectGuIndex. If that
                // flag is null, it falls through to the index test.
                if(mRegionList?.get(position)?.isGuClick == true && position == 0){
                    holder.textViewName.typeface = Typeface.DEFAULT_BOLD
                    holder.textViewName.setTextColor(Color.parseColor("#ff5862"))
                }else if(mRegionList?.get(position)?.isGuClick == false && position == 0){
                    holder.textViewName.typeface = Typeface.DEFAULT
                    holder.textViewName.setTextColor(Color.parseColor("#555555"))
                }
                else{
                    if(mSelectIndex == position) {
                        holder.textViewName.typeface = Typeface.DEFAULT_BOLD
                        holder.textViewName.setTextColor(Color.parseColor("#ff5862"))
                    }else{
                        holder.textViewName.typeface = Typeface.DEFAULT
                        holder.textViewName.setTextColor(Color.parseColor("#555555"))
                    }
                }
            }else{
                if(mSelectIndex == position) {
                    holder.textViewName.typeface = Typeface.DEFAULT_BOLD
                    holder.textViewName.setTextColor(Color.parseColor("#ff5862"))
                }else{
                    holder.textViewName.typeface = Typeface.DEFAULT
                    holder.textViewName.setTextColor(Color.parseColor("#555555"))
                }
            }
        }

        // A missing name shows a label with the mode number instead of empty text.
        name = name ?: "Type : $mType"

        holder.textViewName.text = name

    }

    override fun getItemCount(): Int {
        return mRegionList?.size ?: 0
    }
}
