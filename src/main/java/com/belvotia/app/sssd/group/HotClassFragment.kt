/*
 * Shows a vertical list of classes handed in through newInstance and lets the user toggle a
 * bookmark on each one. Each bookmark toggle sends a request, then writes "Y" or "N" into the
 * matching ClassInfo and pushes the same list back to the adapter. The close button and the host's
 * back key do the same thing: they set MyQaV2Fragment.needToRefresh, send the finish broadcast and
 * end the activity. The next button also sends that broadcast and ends the activity, then opens
 * the group request detail for mSuggestNumber.
 */
package com.belvotia.app.sssd.group

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.HotClassAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.myqa.MyQaV2Fragment
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.lib.network.packet.model.ClassInfo

class HotClassFragment : BaseFragment(), View.OnClickListener
{
    private lateinit var mThisView: View

    private lateinit var mRecyclerViewMatching: RecyclerView

    private var mHotClassAdapter: HotClassAdapter? = null

    // Set only by newInstance and may be null; the adapter gets it as it is, and the bookmark
    // callback edits its elements in place.
    private var mClassList: List<ClassInfo>? = null

    private var mSuggestNumber: String? = null

    companion object
    {
        @JvmStatic
        fun newInstance(classList: List<ClassInfo>?, suggestNumber: String?): HotClassFragment
        {
            val hotClassFragment = HotClassFragment()
            hotClassFragment.mClassList = classList
            hotClassFragment.mSuggestNumber = suggestNumber
            return(hotClassFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        mThisView = inflater.inflate(R.layout.fragment_hot_class_layout, container, false)

        // A safe cast: a null activity gives null and no back listener is set, but a non-null host
        // of another type throws ClassCastException.
        val singleFragmentActivity: SingleFragmentActivity? = activity as SingleFragmentActivity?
        singleFragmentActivity?.setOnBackPressedListener(object : SingleFragmentActivity.OnBackPressedListener {
            override fun onBackPressed() {
                // Back follows the same steps as the close button in onClick, so both exits leave
                // MyQaV2Fragment marked for refresh.
                MyQaV2Fragment.needToRefresh = true
                val intentFinishCalls = Intent("BROADCAST_FINISH_RECEIVER_ACTION")
                activity?.sendBroadcast(intentFinishCalls)
                activity?.finish()
            }
        })

        val closeButton = mThisView.findViewById<View>(R.id.textViewNext)
        closeButton.setSelected(true)

        // Both helpers read mThisView, so they must run after the inflate above has assigned it.
        initView()
        setListener()

        return mThisView
    }

    private fun initView()
    {
        mRecyclerViewMatching = mThisView.findViewById(R.id.recyclerViewHotClass)

        mRecyclerViewMatching.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        mHotClassAdapter = HotClassAdapter(this@HotClassFragment, mClassList)

        // Bookmarks are always requested with type "C". The position arrives as Any and is parsed
        // through its string form, so 3 gives "3" and then 3; a non-numeric value would throw
        // NumberFormatException.
        mHotClassAdapter!!.setOnBookMarkClickListener { `object`: Any, position: Any ->
            this.mRequestCommon.requestBookMark(`object`, "C") { isBookMarkAdded, errorMessage ->
                val pos = Integer.parseInt(position.toString())
                val classInfo: ClassInfo?
                if (isBookMarkAdded) {
                    // Both branches read the same element and differ only in the flag written;
                    // with a null list nothing is changed.
                    classInfo = mClassList?.get(pos)
                    classInfo?.bookMarked = "Y"
                } else {
                    classInfo = mClassList?.get(pos)
                    classInfo?.bookMarked = "N"
                }
                // The same list is passed back so the adapter redraws the flipped bookmark state.
                mHotClassAdapter?.updateData(mClassList)
            }
        }
        mRecyclerViewMatching.adapter = mHotClassAdapter
    }

    override fun onClick(view: View?)
    {
        val viewId: Int? = view?.id
        if (viewId == R.id.layoutBtnClose)
        {
            MyQaV2Fragment.needToRefresh = true
            val intentFinishCalls = Intent("BROADCAST_FINISH_RECEIVER_ACTION")
            activity?.sendBroadcast(intentFinishCalls)
            activity?.finish()
        }
        else
        if (viewId == R.id.textViewNext)
        {
            // Unlike close, next also opens the group request detail, using the fragment's context
            // after finish has been requested.
            val intentFinishCalls = Intent("BROADCAST_FINISH_RECEIVER_ACTION")
            activity?.sendBroadcast(intentFinishCalls)
            activity?.finish()

            MyQaV2Fragment.needToRefresh = true
            SingleFragmentActivity.startGroupReqDetail(context, mSuggestNumber, null, false)
        }
    }

    private fun setListener()
    {
        val buttonClose = mThisView.findViewById<View>(R.id.layoutBtnClose)
        buttonClose.setOnClickListener(this@HotClassFragment)
        val buttonNext = mThisView.findViewById<View>(R.id.textViewNext)
        buttonNext.setOnClickListener(this@HotClassFragment)


        // The "more" area does not open a screen itself; it hands a fixed scheme URI to
        // SchemeParser.
        mThisView.findViewById<View>(R.id.layoutMoreContainer).setOnClickListener {
            SchemeParser.parseAndRun(this@HotClassFragment, Uri.parse("sssd://classList?"))
        }
    }
}
