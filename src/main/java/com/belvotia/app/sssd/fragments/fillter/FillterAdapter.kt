/*
 * Feeds a drop-down list of words, showing each word in one TextView and coloring the first place
 * where the current search text appears in it. The list and search text can be replaced after
 * construction through updateData, which also asks the list to redraw. getCount, getItem and
 * getView all read mWordList, so they follow whichever list was set last.
 */
package com.belvotia.app.sssd.fragments.fillter

import android.content.Context
import android.text.Spannable
import android.text.style.ForegroundColorSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.LinearLayout
import android.widget.TextView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnItemClickListener

class FillterAdapter(context: Context, private var mWordList: List<String>, private var mSearchData: String)
    : ArrayAdapter<String>(context, 0, mWordList) {

    private val mInflater: LayoutInflater = LayoutInflater.from(context)
    private var mOnItemClickListener: OnItemClickListener? = null
    private var mContext: Context? = null

    init {
        this.mContext = context
    }

    /**
     * Swaps the list without notifying observers, so the shown rows change only after the next
     * redraw or notifyDataSetChanged call.
     */
    fun setWordList(wordList: List<String>) {
        this.mWordList = wordList
    }

    fun setOnItemClickListener(onItemClickListener: OnItemClickListener?) {
        this.mOnItemClickListener = onItemClickListener
    }

    fun updateData(wordList: List<String>, searchData: String) {
        this.mWordList = wordList
        this.mSearchData = searchData
        notifyDataSetChanged()
    }

    override fun getCount(): Int = mWordList.size

    override fun getItem(position: Int): String? = mWordList[position]

    /**
     * Reuses a recycled row when one is given and keeps its looked-up views in a ViewHolder stored
     * as the row's tag, so findViewById runs only for freshly inflated rows.
     */
    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        var convertView = convertView
        val viewHolder: ViewHolder
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.adapter_filter_drop_down_layout, parent, false)
            viewHolder = ViewHolder()
            viewHolder.textViewTitle = convertView!!.findViewById(R.id.textViewTitle)
            viewHolder.parentLayout = convertView.findViewById(R.id.parentLayout)
            convertView!!.tag = viewHolder
        } else {
            viewHolder = convertView!!.getTag() as ViewHolder
        }
        val word = mWordList[position]
        if (mSearchData.isEmpty()) viewHolder!!.textViewTitle.text = word else {
            // indexOf is case-sensitive and finds only the first match. For the word "apple pie"
            // and the search "pie" it returns 6, so characters 6 to 8 get the color span, with end
            // index 9 exclusive.
            val startIndex = word.indexOf(mSearchData)
            if (startIndex < 0) {
                viewHolder!!.textViewTitle.text = word
            } else {
                // Highlight the first match of the search text
                viewHolder!!.textViewTitle.setText(word, TextView.BufferType.SPANNABLE)
                val s = viewHolder.textViewTitle.text as Spannable
                s.setSpan(ForegroundColorSpan(-0xe5bb), startIndex, startIndex + mSearchData.length, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
            }
        }
        return convertView!!
    }

    private inner class ViewHolder {
        lateinit var textViewTitle: TextView
        lateinit var parentLayout: LinearLayout
    }
}
