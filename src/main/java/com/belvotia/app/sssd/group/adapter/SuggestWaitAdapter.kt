/*
 * Binds a list of group reservation suggestions to recycler rows, each showing lesson date and
 * time, nickname, amount, head count, request date and a state label. The constructor's button
 * type picks which action button a row shows. setTabIndex changes which detail screen a detail tap
 * opens, and hideLabel hides the label on rows bound after the call. Row taps read the current
 * list through the row's adapter position at tap time. Because of this, updateData swaps the list
 * that both binding and taps use, then redraws every row.
 */
package com.belvotia.app.sssd.group.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo

import java.text.SimpleDateFormat

/**
 * The fragment supplies the inflater and the context passed to every screen launch; a null list is
 * treated as an empty one.
 */
class SuggestWaitAdapter(fragment: Fragment, buttonType: Int, groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?
                         ,listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mInflater: LayoutInflater = LayoutInflater.from(fragment.context)
    private var mGroupReservationSuggestInfoList: List<GroupReservationSuggestInfo>? = groupReservationSuggestInfoList
    private val mButtonType = buttonType
    private val mFragment = fragment
    /**
     * Formats the request time as a two-digit month, a dot and a two-digit day, using the device's
     * default locale.
     */
    private var dateFormatter = SimpleDateFormat("MM.dd")
    /**
     * Only the value 2 changes behaviour: detail taps then pass true to the suggest detail screen.
     */
    private var mTabIndex = 0
    var mOnCompleteListenerParam = listener
    /**
     * Once hideLabel sets this, nothing in this class clears it again.
     */
    private var mbHideLable = false

    /**
     * Caches the row's text views and wires three tap targets once per created row. Because the
     * class is inner, its listeners read the adapter's current list and tab index when the tap
     * happens, not when the row was created.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)  {

        var textViewSuggest: TextView
        var textViewSuggestDetail: TextView
        var textViewLabel : TextView
        var textViewRequestDateTimeMillis : TextView
        var textViewLessonDateDesc : TextView
        var textViewLessonTimeDesc : TextView
        var textViewNumberOf : TextView
        var textViewUserNickName : TextView
        var textViewTotalAmountDesc : TextView

        init {
            textViewSuggest = itemView.findViewById(R.id.textViewSuggest)
            textViewSuggestDetail= itemView.findViewById(R.id.textViewSuggestDetail)
            textViewLabel = itemView.findViewById(R.id.textViewLabel)
            textViewRequestDateTimeMillis = itemView.findViewById(R.id.textViewRequestDateTimeMillis)
            textViewLessonDateDesc = itemView.findViewById(R.id.textViewLessonDateDesc)
            textViewLessonTimeDesc = itemView.findViewById(R.id.textViewLessonTimeDesc)
            textViewNumberOf = itemView.findViewById(R.id.textViewNumberOf)
            textViewUserNickName = itemView.findViewById(R.id.textViewUserNickName)
            textViewTotalAmountDesc = itemView.findViewById(R.id.textViewTotalAmountDesc)

            itemView.findViewById<View>(R.id.textViewSuggest).setOnClickListener(View.OnClickListener {
                if(mGroupReservationSuggestInfoList != null){
                    // adapterPosition is -1 when the row is no longer tied to an item. getOrNull
                    // then yields null and the tap is ignored, as it is for any index past the end
                    // of the list.
                    val info = mGroupReservationSuggestInfoList!!.getOrNull(adapterPosition) ?: return@OnClickListener
                    if (info.suggestNumber != null) {
                        SingleFragmentActivity.startClassSuggest(mFragment.context, info.suggestNumber)
                    }
                }
            })

            itemView.findViewById<View>(R.id.textViewSuggestDetail).setOnClickListener(View.OnClickListener {

                if(mGroupReservationSuggestInfoList != null) {
                    val info = mGroupReservationSuggestInfoList!!.getOrNull(adapterPosition) ?: return@OnClickListener

                    // A suggestion in state "2" reopens the suggest screen with an extra argument
                    // of 1 instead of the detail screen. Every other state, including null, goes
                    // to the detail screen.
                    if (info.suggestNumber != null && info.state != null && info.state.equals("2")) {
                        SingleFragmentActivity.startClassSuggest(mFragment.context, info.suggestNumber, 1)
                    } else {
                        if (info.suggestNumber != null) {

                            // Tab index 2 passes true; any other index passes false.
                            if (mTabIndex == 2) {
                                SingleFragmentActivity.startClassSuggestDetail(mFragment.context, info.suggestNumber, true)
                            } else {
                                SingleFragmentActivity.startClassSuggestDetail(mFragment.context, info.suggestNumber, false)
                            }
                        }
                    }
                }
            })

            itemView.setOnClickListener(View.OnClickListener {
                if(mGroupReservationSuggestInfoList != null) {
                    val info = mGroupReservationSuggestInfoList!!.getOrNull(adapterPosition) ?: return@OnClickListener
                    // Tapping the row outside the buttons opens the request detail with the number
                    // and state as they are, even when either one is null.
                    SingleFragmentActivity.startGroupReqDetail(mFragment.context, info.suggestNumber, info.state, true)
                }
            })
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return ViewHolder(mInflater.inflate(R.layout.adapter_suggest_wait_layout, parent, false))
    }

    fun setTabIndex(index: Int){
        mTabIndex = index
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val holder = holder as ViewHolder
        // Button type 0 shows the suggest button and 1 shows the detail button. Any other value
        // leaves the visibility that a recycled row already had.
        if(mButtonType == 0){
            holder.textViewSuggest.visibility = View.VISIBLE
            holder.textViewSuggestDetail.visibility = View.GONE
            holder.textViewLabel.visibility = View.GONE
        }
        else if(mButtonType == 1){
            holder.textViewSuggest.visibility = View.GONE
            holder.textViewSuggestDetail.visibility = View.VISIBLE
            holder.textViewLabel.visibility = View.VISIBLE
        }

        // get would throw for a position past the end, but getItemCount keeps every bound position
        // within the list size.
        val info = mGroupReservationSuggestInfoList?.get(position)
        if(info != null){
            holder.textViewLessonDateDesc.text = info.lessonDateDesc
            holder.textViewLessonTimeDesc.text = info.lessonTimeDesc
            holder.textViewUserNickName.text = info.userNickName
            holder.textViewTotalAmountDesc.text = info.totalAmountDesc
            // The count is followed by a fixed suffix, so a count of 3 shows as 3 with that suffix
            // appended.
            holder.textViewNumberOf.text = info.numberOf.toString() + "명"
            holder.textViewRequestDateTimeMillis.text = dateFormatter.format(info.requestDateTimeMillis)

            // The state label wins. When the state maps to no label, the stop and expiry flags
            // give the label that is drawn.
            val labelInfo = Const.getSuggestLabel(info.state)
            var label = if (labelInfo == null) Const.getIsExpired(info.isStopFromUser, info.isExpired) else labelInfo
            ImageHelper.drawAuthorStateLabel(holder.textViewLabel, label)

            // Whatever the button type set above, the label ends up visible, unless hideLabel was
            // called, in which case it is gone.
            holder.textViewLabel.visibility = View.VISIBLE
            if (label != null) { holder.textViewLabel.visibility = View.VISIBLE }
            if(mbHideLable) { holder.textViewLabel.visibility = View.GONE }
        }
    }

    /**
     * A null list counts as zero rows, so onBindViewHolder is never reached with a null list.
     */
    override fun getItemCount(): Int = if(mGroupReservationSuggestInfoList == null) 0 else mGroupReservationSuggestInfoList!!.size

    fun hideLabel(){
        mbHideLable = true
    }

    /**
     * Replaces the list reference and redraws all rows, because the adapter does not track which
     * items changed; passing null empties the view.
     */
    fun updateData(groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?) {
        mGroupReservationSuggestInfoList = groupReservationSuggestInfoList
        notifyDataSetChanged()
    }
}
