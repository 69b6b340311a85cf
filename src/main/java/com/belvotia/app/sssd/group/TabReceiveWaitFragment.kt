/*
 * Shows a vertical list of author suggest class entries in a tab, or an empty-state image when the
 * list is null or empty. The list and listener are set through newInstance before the view exists.
 * onCreateView inflates the layout, binds the recycler, sets up the empty image and then calls
 * setAdapter. setData swaps the list later and runs setAdapter again, which builds the adapter
 * once and afterwards pushes new data into it.
 */
package com.belvotia.app.sssd.group

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.GroupReqReceiveAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.lib.network.packet.model.AuthorSuggestClassInfo

class TabReceiveWaitFragment : BaseFragment(), View.OnClickListener
{
    private lateinit var mThisView: View

    // A null or empty value makes setAdapter show the empty-state container instead of the
    // recycler.
    private var mSuggestClassInfoList: List<AuthorSuggestClassInfo>? = null
    private lateinit var mRecyclerViewSuggestComplete: RecyclerView
    private var mSuggestCompleteAdapter: GroupReqReceiveAdapter? = null
    // Given to the adapter as its selected-child listener on every setAdapter call, separate from
    // the callback passed to the adapter's constructor.
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    companion object
    {
        // The fields are set directly rather than through fragment arguments, so a fragment the
        // system recreates with the no-argument constructor starts with a null list and listener.
        @JvmStatic
        fun newInstance(acceptCompleteAuthorSuggestClassInfoList: List<AuthorSuggestClassInfo>?, listener: OnCompleteListenerParam?): TabReceiveWaitFragment 
        {
            val fragment = TabReceiveWaitFragment()
            fragment.mSuggestClassInfoList = acceptCompleteAuthorSuggestClassInfoList
            fragment.mOnCompleteListenerParam = listener
            return fragment
        }
    }

    public override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        mThisView = inflater.inflate(R.layout.fragment_tab_receive_wait_layout, container, false)

        initView()

        setListener()

        setNoImage()

        // setAdapter runs last because it reads mThisView and the recycler set in initView;
        // calling it earlier would throw on an uninitialized lateinit property.
        setAdapter()

        return mThisView
    }

    private fun initView()
    {
        mRecyclerViewSuggestComplete = mThisView.findViewById(R.id.recyclerViewSuggestWait)
        mRecyclerViewSuggestComplete.setLayoutManager(LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false))
    }

    // Must be called only after onCreateView, since setAdapter touches mThisView.
    fun setData(acceptCompleteAuthorSuggestClassInfoList: List<AuthorSuggestClassInfo>?)
    {
        mSuggestClassInfoList = acceptCompleteAuthorSuggestClassInfoList

        setAdapter()
    }

    fun setAdapter()
    {
        // For example, a list of three items hides the empty container and shows the recycler,
        // while an empty list does the reverse.
        if(mSuggestClassInfoList != null && mSuggestClassInfoList!!.size > 0)
        {
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.GONE
            mRecyclerViewSuggestComplete.visibility = View.VISIBLE
        }
        else
        {
            mThisView.findViewById<View>(R.id.layoutNoImageContainer).visibility = View.VISIBLE
            mRecyclerViewSuggestComplete.visibility = View.GONE
        }

        // The adapter is created only on the first call; later calls reuse it, so the recycler
        // keeps the same adapter.
        if(mSuggestCompleteAdapter == null)
        {
            mSuggestCompleteAdapter = GroupReqReceiveAdapter(this, mSuggestClassInfoList, 1, object : OnCompleteListenerParam
            {
                public override fun onComplete(type: Any?, obj: Any?)
                {
                    if(type != null)
                    {
                        if (type.equals("chat"))
                        {
                        }
                    }
                }
            })

            mRecyclerViewSuggestComplete.setAdapter(mSuggestCompleteAdapter)
        }
        else
        {
            mSuggestCompleteAdapter!!.updateData(mSuggestClassInfoList)
        }

        // Applied on every call, so the listener from newInstance stays set on the adapter after
        // each update.
        mSuggestCompleteAdapter?.setSelectedChildListener(mOnCompleteListenerParam)
    }

    private fun setNoImage()
    {
        val imageViewBanner = mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
        // Tapping the empty-state image opens the class suggest screen, passing null as the second
        // argument.
        imageViewBanner.setBackgroundResource(Const.getEmptyImage())
        imageViewBanner.setOnClickListener(View.OnClickListener
        {
            SingleFragmentActivity.startClassSuggest(context, null)
        })
    }

    public override fun onClick(v: View?)
    {
        when(v?.id)
        {
        }
    }

    private fun setListener()
    {
    }
}
