/*
 * Shows a vertical list of price choices and turns a picked row into a FilterString with
 * stringType 102 for the listener given at creation. The adapter is built once per fragment
 * instance. It reports a title as type and a row position as obj. The fragment copies both into
 * the FilterString, looks up the price request value from Const, and forwards the result as "add"
 * or "remove". deletePriceInfo lets the owning screen reset the adapter's selection, and so does
 * deleteTime.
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
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.model.FilterString

class TabFilterPriceFragment : BaseFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun newInstance(onCompleteListener: OnCompleteListenerParam?): TabFilterPriceFragment {
            return TabFilterPriceFragment().apply {
                mOnCompleteListenerParam = onCompleteListener
            }
        }
    }

    private lateinit var mThisView: View

    private lateinit var mRecyclerViewPrice: RecyclerView

    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null
    private var mFilterPriceAdapter: ClassFilterPriceAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {

        mThisView =
            inflater.inflate(R.layout.fragment_tab_filter_price_layout, container, false)

        initView()
        setListener()
        setNoImage()
        setAdapter()

        return mThisView
    }

    private fun initView() {
        mRecyclerViewPrice = mThisView.findViewById(R.id.recyclerViewPrice)
        mRecyclerViewPrice.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }

    override fun onClick(v: View?) {
        when(v?.id) {

        }
    }

    fun deleteTime() {
        mFilterPriceAdapter?.setSelectIndex(-1)
    }

    /**
     * Entries of mFilterList are compared to the title directly as strings, not through a title
     * field. The inline forEach lets the return exit the method at the first match.
     */
    fun deletePriceInfo(title: String?) {
        title?.let {
            mFilterPriceAdapter?.mFilterList!!.forEach {
                if (it == title) {
                    mFilterPriceAdapter?.setSelectIndex(-1)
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
        if (mFilterPriceAdapter == null) {
            mFilterPriceAdapter = ClassFilterPriceAdapter(this, object : OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {

                    val title = type.toString()
                    // obj must print as a whole number such as "2", or toInt throws.
                    val index = obj.toString().toInt()

                    val filterString = FilterString()
                    filterString.stringType = 102
                    filterString.title = title
                    filterString.index = index
                    // Const receives the 1-based position, so row 0 asks for price type 1.
                    filterString.requestType.price = Const.getPriceTypeParams(filterString.index + 1)

                    if (type?.toString() == "remove") {
                        mOnCompleteListenerParam?.onComplete("remove", filterString)
                    } else {
                        mOnCompleteListenerParam?.onComplete("add", filterString)
                    }
                }
            })
        }
        // A rebuilt view gets a new list, so the kept adapter is attached to it each time.
        mRecyclerViewPrice.adapter = mFilterPriceAdapter
    }
}
