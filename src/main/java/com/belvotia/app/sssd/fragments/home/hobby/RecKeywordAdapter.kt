/*
 * Lists recommended keywords as hashtag labels and opens a search for the tapped keyword. The
 * list, inflater and fragment are fixed in the init block, so the fragment must be attached when
 * the adapter is built. The holder's click handler reads the keyword at its current position and
 * chooses a search call depending on whether a tab is given.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.lib.network.packet.model.KeyWord

class RecKeywordAdapter(fragment: Fragment, recommandKeyWordList: List<KeyWord>?) :
    RecyclerView.Adapter<RecKeywordAdapter.ViewHolder>() {
    private var mKeywordList: List<KeyWord>? = null
    private val mFragment: Fragment
    private val mInflater: LayoutInflater

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = mInflater.inflate(R.layout.adapter_rec_keyword_layout, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(viewHolder: ViewHolder, position: Int) {
        // Prefixes the keyword with a hash, so "yoga" is shown as "#yoga".
        viewHolder.textViewTagName.text = "#" + mKeywordList!![position].keyword
    }

    override fun getItemCount(): Int {
        // A null list counts as empty, so onBindViewHolder and its non-null assertion are not
        // reached.
        return if (mKeywordList == null) 0 else mKeywordList!!.size
    }

    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        var textViewTagName: TextView

        init {
            textViewTagName = itemView.findViewById(R.id.textViewTagName)
            itemView.setOnClickListener { view ->
                val index = adapterPosition
                val keyWord = mKeywordList?.get(index)
                val keyword = keyWord?.keyword
                val type = keyWord?.tabPosition
                // With a tabPosition the search opens on that tab; without one, the overload that
                // takes no tab is used.
                if (type != null) SingleFragmentActivity.startSearchResult(mFragment.requireContext(), keyword, type) else SingleFragmentActivity.startSearchResult(mFragment.requireContext(), keyword)
            }
        }
    }

    init {
        mKeywordList = recommandKeyWordList
        mInflater = LayoutInflater.from(fragment.requireActivity())
        mFragment = fragment
    }
}
