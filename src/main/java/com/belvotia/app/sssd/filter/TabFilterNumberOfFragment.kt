/*
 * Shows a vertical list of party-size choices and turns a picked row into a FilterString with
 * stringType 101 for the listener given at creation. The adapter is built once per fragment
 * instance. It reports a row position as obj and an action as type. The fragment turns that
 * position into a 1-based count and a title, then forwards the FilterString as "add" or "remove".
 * deleteTime and deleteNumberInfo let the owning screen push a selection reset back into the
 * adapter.
 */
package com.belvotia.app.sssd.filter

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.model.FilterString

class TabFilterNumberOfFragment : BaseFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(onCompleteListener: OnCompleteListenerParam?): TabFilterNumberOfFragment {
            return TabFilterNumberOfFragment().apply {
                mOnCompleteListenerParam = onCompleteListener
            }
        }
    }

    private lateinit var mThisView: View

    private lateinit var mRecyclerViewNumberOf: RecyclerView

    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null
    private var mFilterNumberOfAdapter: ClassFilterNumberOfAdapter? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        // Must run before initView, which looks up the list inside this view.
        mThisView =
            inflater.inflate(R.layout.fragment_tab_filter_number_of_layout, container, false)

        initView()
        setListener()
        setNoImage()
        setAdapter()

        return mThisView
    }

    private fun initView() {
        mRecyclerViewNumberOf = mThisView.findViewById(R.id.recyclerViewNumberOf)
        mRecyclerViewNumberOf.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onClick(v: View?) {
        when(v?.id) {

        }
    }

    fun deleteTime() {
        mFilterNumberOfAdapter?.setSelectIndex(-1)
    }

    /**
     * Passes -1 to the adapter only when some entry's title equals the given one; a null title
     * does nothing. Because forEach is inline, the return leaves the whole method at the first
     * match.
     */
    fun deleteNumberInfo(title: String?) {
        title?.let {
            mFilterNumberOfAdapter?.mFilterList!!.forEach {
                if (it.title == title) {
                    mFilterNumberOfAdapter?.setSelectIndex(-1)
                    return
                }
            }
        }
    }

    private fun setListener() {
    }

    private fun setNoImage() {
    }

    private fun setAdapter() {
        if (mFilterNumberOfAdapter == null) {
            mFilterNumberOfAdapter = ClassFilterNumberOfAdapter(this, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {

                    // A null obj gives a null index, and the let below then skips, so nothing is
                    // sent.
                    val index =  obj?.toString()?.toInt()

                    index?.let {
                        val filterString = FilterString()
                        filterString.stringType = 101
                        filterString.index = index
                        // The position is 0-based and the count is 1-based: index 2 gives numberOf
                        // 3 and title "3명", and index 6 gives numberOf 7 and title "7명 이상".
                        filterString.requestType.numberOf = index + 1
                        when (index) {
                            6 -> {
                                filterString.title = "${(index + 1)}명 이상"
                            }
                            else -> {
                                filterString.title = "${(index + 1)}명"
                            }
                        }

                        // Any type other than the string "remove", null included, is forwarded as
                        // "add".
                        if (type?.toString() == "remove") {
                            mOnCompleteListenerParam?.onComplete("remove", filterString)
                        } else {
                            mOnCompleteListenerParam?.onComplete("add", filterString)
                        }
                    }
                }
            })
        }
        // A rebuilt view gets a new list, so the kept adapter is attached to it each time.
        mRecyclerViewNumberOf.adapter = mFilterNumberOfAdapter
    }

    fun setData() {

    }
}
