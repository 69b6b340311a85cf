/*
 * Binds a list of author suggestions into RecyclerView rows, each showing the author's name,
 * photo, optional state label, satisfaction line, premium badge, expandable memo and a nested
 * vertical list of that author's suggested classes. The adapter holds the list reference, and
 * updateData swaps it and redraws every row. The inner ViewHolder reads that same reference when a
 * chat container is tapped, so a click always uses the current list. Each holder builds its nested
 * AuthorClassInfoAdapter on its first bind with the button type and child listener current at that
 * moment, and later binds only pass new data, so setSelectedChildListener must be called before
 * rows are first bound to reach every row.
 */
package com.belvotia.app.sssd.group.adapter

import android.graphics.Typeface
import android.text.Spannable
import android.text.SpannableString
import android.text.style.StyleSpan
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.sssd.views.ReadMoreTextView
import com.belvotia.lib.network.packet.model.AuthorSuggestClassInfo
import de.hdodenhof.circleimageview.CircleImageView

class GroupReqReceiveAdapter(private val mFragment: Fragment, suggestClassInfoList: List<AuthorSuggestClassInfo>?,
                             private var mButtonType: Int,
                             var mOnCompleteListenerParam: OnCompleteListenerParam?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object {

        @JvmStatic
        val TYPE_NONE_SELECTED = 0
        @JvmStatic
        val TYPE_SELECTED = 1

    }

    private val mInflater = LayoutInflater.from(mFragment.context)
    /**
     * Nullable backing list; a null list yields zero items and makes onBindViewHolder return
     * early.
     */
    private var mSuggestClassInfoList = suggestClassInfoList
    private var mShowAuthorProfile = true

    /**
     * Passed into each nested AuthorClassInfoAdapter only when that adapter is created, so later
     * changes do not reach adapters already built.
     */
    private var mChildSelectedListener : OnCompleteListenerParam ? = null

    /**
     * Replaces the list reference rather than copying it, then redraws all rows because no
     * per-item change is computed.
     */
    fun updateData(suggestClassInfoList: List<AuthorSuggestClassInfo>?) {
        mSuggestClassInfoList = suggestClassInfoList
        notifyDataSetChanged()
    }

    fun setSelectedChildListener(listener: OnCompleteListenerParam ?) {
        mChildSelectedListener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_request_receive_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewHolder
        // Returns without binding when the list is null.
        val suggestClassResult = mSuggestClassInfoList?.get(position) ?: return

        // Both branches set visibility explicitly because recycled holders keep the visibility of
        // the row they last showed.
        if (suggestClassResult.authorStateLabel != null) {
            val authorState = suggestClassResult.authorStateLabel!!
            viewHolder.textViewLabel.visibility = View.VISIBLE
            ImageHelper.drawAuthorStateLabel(viewHolder.textViewLabel, authorState)
        } else {
            viewHolder.textViewLabel.visibility = View.GONE
        }

        viewHolder.textViwAuthorName.text = suggestClassResult.authorNickName
        if (suggestClassResult.satisfaction != null) {
            val satisfaction = suggestClassResult.satisfaction!!
            viewHolder.textViewSatisfaction.text = "제안 받은 클래스 평균 만족도가 ${satisfaction}% 예요!"
        } else {
            // Clears the text so a recycled row does not keep the previous author's satisfaction
            // figure.
            viewHolder.textViewSatisfaction.text = ""
        }
        if (suggestClassResult.isPremiumAuthor) {
            viewHolder.imageViewTop30Badge.visibility = View.VISIBLE
        } else {
            viewHolder.imageViewTop30Badge.visibility = View.GONE
        }

        GlideWrapper.LoadImage(mFragment, suggestClassResult.profileUrl, viewHolder.imageViewAuthorProfile)

        if (suggestClassResult.authorMemo != null) {
            // Trimming is used only to test for blank memos; the untrimmed memo is what gets
            // displayed.
            val profileMemo = suggestClassResult.authorMemo!!.trim()
            if (profileMemo.isNotEmpty()) {
                viewHolder.layoutProfileDesContainer.visibility = View.VISIBLE
                viewHolder.textViewReadMore.text = suggestClassResult.authorMemo
                // The toggle listener is replaced on every bind, so it only ever updates this
                // holder's textViewMore.
                viewHolder.textViewReadMore.setOnChangeToggleListener(object : OnCompleteListenerParam {
                    override fun onComplete(type: Any?, obj: Any?) {

                        var resMsg:String? = null

                        // A type of "collapsed" or "more" picks the link text, and any other type,
                        // including null, hides textViewMore.
                        if (null != type && type == "collapsed") {
                            resMsg = "접기<"
                        } else if (null != type && type == "more") {
                            resMsg = "더 보기>"
                        }

                        if (null != resMsg) {
                            viewHolder.textViewMore.visibility = View.VISIBLE
                            val spannableString = SpannableString(resMsg.toString())
                            val underlineSpan = UnderlineSpan()
                            // The underline and bold spans both cover the whole string, from 0 to
                            // its length.
                            spannableString.setSpan(underlineSpan, 0, spannableString.length, 0)
                            val styleSpan = StyleSpan(Typeface.BOLD)
                            spannableString.setSpan(styleSpan, 0, spannableString.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                            viewHolder.textViewMore.text = spannableString
                        } else {
                            viewHolder.textViewMore.visibility = View.GONE
                        }
                    }
                })
            } else {
                viewHolder.layoutProfileDesContainer.visibility = View.GONE
            }
        } else {
            viewHolder.layoutProfileDesContainer.visibility = View.GONE
        }

        // A null or empty class list hides the nested list; in that case the child adapter keeps
        // whatever data it last had.
        if ((suggestClassResult.suggestClassInfoList?.size ?: 0) == 0) {
            viewHolder.recyclerViewAuthorClassInfo.visibility = View.GONE
        } else {
            viewHolder.recyclerViewAuthorClassInfo.visibility = View.VISIBLE

            // The child adapter is created once per holder and then reused, so mButtonType and
            // mChildSelectedListener are fixed at that first creation.
            if (viewHolder.authorClassInfoAdapter == null) {
                viewHolder.authorClassInfoAdapter = AuthorClassInfoAdapter(mFragment, suggestClassResult.suggestClassInfoList, mButtonType, mChildSelectedListener)

                viewHolder.recyclerViewAuthorClassInfo.adapter = viewHolder.authorClassInfoAdapter
            } else {
                viewHolder.authorClassInfoAdapter?.updateData(suggestClassResult.suggestClassInfoList)
            }
        }

        // Only the final row hides the divider and shows the bottom spacer. For example, with 3
        // items, position 2 matches 3 - 1 and gets the spacer, while positions 0 and 1 get the
        // divider.
        if (position == (mSuggestClassInfoList?.size ?: 0) - 1) {
            viewHolder.viewLine.visibility = View.GONE
            viewHolder.viewBottomSpaced.visibility = View.VISIBLE
        } else {
            viewHolder.viewLine.visibility = View.VISIBLE
            viewHolder.viewBottomSpaced.visibility = View.GONE
        }
    }

    override fun getItemCount(): Int {
        return mSuggestClassInfoList?.size ?: 0
    }


    fun setShowAuthorProfile(isShowProfile: Boolean) {
        mShowAuthorProfile = isShowProfile
    }

    /**
     * Declared inner so that click handlers can read the adapter's current list and fragment.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        lateinit var imageViewAuthorProfile : CircleImageView
        lateinit var textViwAuthorName : TextView
        lateinit var imageViewTop30Badge : ImageView
        lateinit var textViewSatisfaction : TextView
        lateinit var textViewReadMore : ReadMoreTextView
        lateinit var textViewMore : TextView
        lateinit var textViewLabel : TextView
        lateinit var layoutProfileDesContainer : View
        lateinit var viewLine: View
        lateinit var viewBottomSpaced : View
        lateinit var recyclerViewAuthorClassInfo : RecyclerView

        lateinit var layoutChatContainer : View

        /**
         * Kept on the holder so a recycled row can reuse its nested adapter instead of building a
         * new one.
         */
        var authorClassInfoAdapter: AuthorClassInfoAdapter? = null

        init {
            imageViewAuthorProfile = itemView.findViewById(R.id.imageViewAuthorProfile)
            textViwAuthorName = itemView.findViewById(R.id.textViwAuthorName)
            imageViewTop30Badge = itemView.findViewById(R.id.imageViewTop30Badge)
            textViewSatisfaction = itemView.findViewById(R.id.textViewSatisfaction)
            textViewReadMore = itemView.findViewById(R.id.textViewReadMore)
            textViewMore = itemView.findViewById(R.id.textViewMore)
            textViewLabel = itemView.findViewById(R.id.textViewLabel)
            layoutProfileDesContainer = itemView.findViewById(R.id.layoutProfileDesContainer)
            viewLine = itemView.findViewById(R.id.viewLine)
            viewBottomSpaced = itemView.findViewById(R.id.viewBottomSpaced)
            recyclerViewAuthorClassInfo = itemView.findViewById(R.id.recyclerViewAuthorClassInfo)

            layoutChatContainer = itemView.findViewById(R.id.layoutChatContainer)

            // Each holder's nested list gets its own vertical, non-reversed layout manager.
            recyclerViewAuthorClassInfo.layoutManager = LinearLayoutManager(mFragment.context, LinearLayoutManager.VERTICAL, false)

            // A tap anywhere on the description container is forwarded to the read-more text view,
            // as if that view itself had been tapped.
            itemView.findViewById<View>(R.id.layoutProfileDesContainer).setOnClickListener {
                textViewReadMore.performClick()
            }

            layoutChatContainer.setOnClickListener {
                // The position is read at click time, because the row may have moved since it was
                // bound.
                val pos = adapterPosition
                // NO_POSITION means the holder is not currently tied to an item, for example
                // during a data refresh, so the click is ignored.
                if (pos == RecyclerView.NO_POSITION) return@setOnClickListener

                // Each field is looked up from the list as it stands at click time, so data
                // swapped in by updateData is used; a null list gives null values.
                val authorIdx = mSuggestClassInfoList?.get(pos)?.authorId
                val authorNickName = mSuggestClassInfoList?.get(pos)?.authorNickName
                val authorProfileUrl = mSuggestClassInfoList?.get(pos)?.profileUrl
                val paymentIdx = mSuggestClassInfoList?.get(pos)?.paymentIdx

                // Starts the chat with the fifth argument passed as null and a fixed source
                // string.
                SingleFragmentActivity.startChatting(mFragment.context, authorIdx, authorNickName, authorProfileUrl, null, paymentIdx, "G_R_R_R")
            }

        }
    }

    private fun activation(viewHolder: ViewHolder) {

    }

    private fun deactivation(viewHolder: ViewHolder) {

    }
}
