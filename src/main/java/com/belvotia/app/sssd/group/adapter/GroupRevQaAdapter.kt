/*
 * Binds group reservation suggestion records into RecyclerView rows and opens follow-up screens
 * when a row or its suggestion-count text is tapped. The owner passes the list at construction and
 * can swap it later through updateData, which makes RecyclerView rebind the visible rows through
 * onBindViewHolder. Binding fills the text fields, shows either the suggestion-detail container or
 * a bottom spacer, draws a state label and hides the divider on the last row. Both click listeners
 * in ViewHolder look up the record by adapter position at tap time, so they act on the current
 * list rather than on what was bound earlier.
 */
package com.belvotia.app.sssd.group.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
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

class GroupRevQaAdapter(fragment: Fragment,
                        groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?,
                        listener: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private val mFragment: Fragment = fragment
    private val mInflater: LayoutInflater = LayoutInflater.from(fragment.context)

    private var mGroupReservationSuggestInfoList: List<GroupReservationSuggestInfo>? = groupReservationSuggestInfoList

    var mbIsDelete  = false

    var mSelectIndex: Int = 0

    var mOnCompleteListenerParam: OnCompleteListenerParam? = listener

    /**
     * Formats as a two-digit month and day, so 5 March shows as 03.05, using the default locale
     * and time zone.
     */
    private val dateFormatter :SimpleDateFormat

    init {
        dateFormatter = SimpleDateFormat("MM.dd")
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_group_reservation_qa_layout, parent, false)

        return ViewHolder(view)
    }

    /**
     * Replaces the list reference without copying it, and the full notify makes every row rebind.
     */
    fun updateData(groupReservationSuggestInfoList: List<GroupReservationSuggestInfo>?) {
        mGroupReservationSuggestInfoList = groupReservationSuggestInfoList
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder      = holder as ViewHolder
        // Positions come from RecyclerView and stay below getItemCount, so get is in range; a null
        // entry skips all binding for the row.
        val qaInfo          = mGroupReservationSuggestInfoList?.get(position)

        if (qaInfo != null) {
            viewHolder.textViewRequestDateTimeMillis.text = dateFormatter.format(qaInfo.requestDateTimeMillis)
            viewHolder.textViewSuggestNumber.text   = qaInfo.suggestNumber
            viewHolder.textViewLessionDateDesc.text = qaInfo.lessonDateDesc
            viewHolder.textViewLessionTimeDesc.text = qaInfo.lessonTimeDesc
            viewHolder.textViewNumberOf.text        = "${qaInfo.numberOf}명"
            viewHolder.textViewTotalAmountDesc.text = qaInfo.totalAmountDesc

            // A count above zero shows the detail container with the count in its text, so 3 gives
            // a label ending in (3), and hides the bottom spacer; zero, a negative value or null
            // shows the spacer instead. Both views are set on every path because rows are
            // recycled.
            if (qaInfo.suggestCount != null) {
                val count       = qaInfo.suggestCount

                if (count != null && count > 0) {
                    viewHolder.layoutSuggestDetailContainer.visibility = View.VISIBLE
                    viewHolder.viewSuggestBottom.visibility = View.GONE
                    viewHolder.textViewSuggestDetail.text = "받은 제안 (${qaInfo.suggestCount})"
                } else {
                    viewHolder.layoutSuggestDetailContainer.visibility = View.GONE
                    viewHolder.viewSuggestBottom.visibility = View.VISIBLE
                }
            } else {
                viewHolder.layoutSuggestDetailContainer.visibility = View.GONE
                viewHolder.viewSuggestBottom.visibility = View.VISIBLE
            }

            // The state-specific label takes priority, and only when it is null does the label
            // fall back to one built from the stop-from-user and expired flags.
            var labelInfo = Const.getSuggestLabel(qaInfo.state)
            if (labelInfo == null) {
                labelInfo = Const.getIsExpired(qaInfo.isStopFromUser, qaInfo.isExpired)
            }
            ImageHelper.drawAuthorStateLabel(viewHolder.textViewLabel, labelInfo)

            // Hides the divider on the final row only, so with four items position 3 hides it and
            // positions 0 to 2 show it.
            mGroupReservationSuggestInfoList?.let {
                if (position == (it.size - 1)) {
                    viewHolder.viewLast.visibility = View.GONE
                }
                else {
                    viewHolder.viewLast.visibility = View.VISIBLE
                }
            }
        }
    }

    override fun getItemCount(): Int = mGroupReservationSuggestInfoList?.size ?: 0

    inner class ViewHolder(itemView: View): RecyclerView.ViewHolder(itemView) {
        var textViewLabel: TextView                 = itemView.findViewById(R.id.textViewLabel)
        var textViewRequestDateTimeMillis: TextView = itemView.findViewById(R.id.textViewRequestDateTimeMillis)
        var textViewSuggestNumber: TextView         = itemView.findViewById(R.id.textViewSuggestNumber)
        var textViewLessionDateDesc: TextView       = itemView.findViewById(R.id.textViewLessionDateDesc)
        var textViewLessionTimeDesc: TextView       = itemView.findViewById(R.id.textViewLessionTimeDesc)
        var textViewNumberOf: TextView              = itemView.findViewById(R.id.textViewNumberOf)
        var textViewTotalAmountDesc: TextView       = itemView.findViewById(R.id.textViewTotalAmountDesc)
        var textViewSuggestDetail: TextView         = itemView.findViewById(R.id.textViewSuggestDetail)
        var layoutSuggestDetailContainer: LinearLayout = itemView.findViewById(R.id.layoutSuggestDetailContainer)
        var viewSuggestBottom: View                 = itemView.findViewById(R.id.viewSuggestBottom)
        var viewLast: View                          = itemView.findViewById(R.id.viewLast)

        init {
            itemView.setOnClickListener {
                // adapterPosition is NO_POSITION while the row is being removed or rebound, and
                // getOrNull returns null for it, so the tap is ignored.
                val position = adapterPosition
                val qaInfo = mGroupReservationSuggestInfoList?.getOrNull(position)

                if (qaInfo != null) {
                    val suggestNumber = qaInfo.suggestNumber

                    // Opens the request detail screen only when a suggestion number exists.
                    if (suggestNumber != null) {
                        SingleFragmentActivity.startGroupReqDetail(mFragment.context, suggestNumber, null, false)
                    }
                }
            }
            // This text view has its own click listener, so taps on it are handled here and do not
            // reach the row listener above. It passes the whole record together with its
            // suggestion number, which may be null.
            itemView.findViewById<TextView>(R.id.textViewSuggestDetail).setOnClickListener {
                val position = adapterPosition
                val qaInfo = mGroupReservationSuggestInfoList?.getOrNull(position)

                if (qaInfo != null) {
                    val suggestNumber = qaInfo.suggestNumber

                    SingleFragmentActivity.startGroupSuggestReceive(mFragment.context, qaInfo, suggestNumber)
                }
            }
        }
    }
}
