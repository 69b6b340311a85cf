/*
 * Shows pages that each hold a vertical RecyclerView driven by its own PopClassAdapter, which is
 * built from one CurationInfo in the list. The outer adapter keeps the list, the analytics
 * category name and the bookmark listener. On every bind it passes all three, plus the page
 * position, into the inner adapter. updateData swaps the list and rebinds all pages.
 */
package com.belvotia.app.sssd.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.lib.network.packet.model.CurationInfo
import com.belvotia.lib.network.packet.model.ItemInfo

class PopClassViewPagerAdapter(var mFragment: Fragment, itemInfoList: List<CurationInfo>?) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>()
{

    /**
     * Created once in init from the fragment's activity and reused for every page inflation.
     */
    private val mInflater: LayoutInflater
    private var mPopClassList: List<CurationInfo>? = null
    private var mOnItemClickListener: OnCompleteListenerParam? = null
    private var mAnalyticsCategoryName: String? = null

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder
    {
        val view = mInflater.inflate(R.layout.adapter_pop_class_viewpager2_layout, parent, false)

        return ViewHolder(view)
    }

    init
    {
        mInflater = LayoutInflater.from(mFragment.activity)
        mPopClassList = itemInfoList
    }

    fun setOnBookMarkClickListener(listener: OnCompleteListenerParam?)
    {

        mOnItemClickListener = listener
    }

    fun setAnalyticsCategoryName(analyticsCategoryName: String?)
    {

        mAnalyticsCategoryName = analyticsCategoryName
    }

    /**
     * Holds the page's inner list; popAdapter stays null until the first bind, and later binds of
     * this recycled holder reuse it.
     */
    inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView)
    {
        var recyclerViewClass: RecyclerView
        var popAdapter: PopClassAdapter? = null
        var childItemList: ArrayList<ItemInfo>? = null

        init
        {

            recyclerViewClass = itemView.findViewById(R.id.recyclerViewClass)
            recyclerViewClass.setLayoutManager(LinearLayoutManager(mFragment.getActivity(), LinearLayoutManager.VERTICAL, false))
        }
    }

    fun updateData(classInfo: List<CurationInfo>?)
    {

        mPopClassList = classInfo

        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int)
    {

        var viewHolder = holder as ViewHolder


        // The first bind creates and attaches the inner adapter; later binds of the same holder
        // only refresh it, so setAdapter runs once per holder. A null list gives the inner adapter
        // null data.
        if (viewHolder.popAdapter == null)
        {
            viewHolder.popAdapter = PopClassAdapter(mFragment, mPopClassList?.get(position))
            viewHolder.popAdapter?.setAnalyticsCategoryName(mAnalyticsCategoryName)
            viewHolder.popAdapter?.updatePosition(position)

            viewHolder.recyclerViewClass.setAdapter(viewHolder.popAdapter)
        }
        else
        {
            viewHolder.popAdapter?.setAnalyticsCategoryName(mAnalyticsCategoryName)
            viewHolder.popAdapter?.updatePosition(position)
            viewHolder.popAdapter!!.updateData(mPopClassList?.get(position))
        }

        // Set on every bind so that a listener supplied after the first bind still reaches reused
        // holders.
        viewHolder.popAdapter?.setOnBookMarkClickListener(mOnItemClickListener)


    }

    override fun getItemCount(): Int
    {

        // Pages are capped at 3 only when the list has 16 or more items: 16 items gives 16/4 = 4 >
        // 3, so 3 pages, while 15 items gives 3, which is not above 3, so all 15 pages.
        if ((mPopClassList?.size ?: 0) / 4 > 3)
        {
            return 3
        }

        return mPopClassList?.size ?: 0
    }
}
