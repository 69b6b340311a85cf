/*
 * Shows up to four matching classes in a two-column grid and handles bookmark toggles for the
 * three item models the shared adapter can hold. The lists and suggest number come only from
 * newInstance. After a bookmark request answers, the flag on the tapped object is set to "Y" or
 * "N", the object is written back at its position, and the adapter is refreshed. Next opens the
 * hot class screen when a popular list was given. Otherwise it sends the finish broadcast and
 * opens the group request detail. Back calls goBack.
 */
package com.belvotia.app.sssd.group

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.common.TypeCommonAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.utils.StringUtils
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.ItemInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

class MatchingClassFragment : BaseFragment(), View.OnClickListener
{
    private lateinit var mThisView: View

    private var mTypeCommonAdapter: TypeCommonAdapter? = null

    private lateinit var mRecyclerViewMatching: RecyclerView

    // Typed as Any so the shared adapter can hold mixed models, though this fragment only adds
    // ClassInfo items.
    private val mObjectList = ArrayList<Any>()

    private var mClassList: List<ClassInfo>? = null

    // Whether this is null decides which path the next button takes.
    private var mPopClassList: List<ClassInfo>? = null

    private var mSuggestNumber: String? = null

    companion object
    {
        @JvmStatic
        fun newInstance(
            classList: List<ClassInfo>,
            popClassList: List<ClassInfo>,
            suggestNumber: String?
        ): MatchingClassFragment {
            val matchingClassFragment = MatchingClassFragment()
            matchingClassFragment.mClassList = classList
            matchingClassFragment.mPopClassList = popClassList
            matchingClassFragment.mSuggestNumber = suggestNumber

            return(matchingClassFragment)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View?
    {
        mThisView = inflater.inflate(R.layout.fragment_matching_class_layout, container, false)
        val closeButton = mThisView.findViewById<View>(R.id.textViewNext)
        closeButton.setSelected(true)

        initView()
        setListener()

        return mThisView
    }

    private fun initView()
    {
        mRecyclerViewMatching = mThisView.findViewById(R.id.recyclerViewMatching)

        mRecyclerViewMatching.layoutManager = GridLayoutManager(context, 2)

        // The list is a field that outlives the view, so it is cleared to keep a second
        // onCreateView from adding the same classes again.
        if(mObjectList.size > 0)
            mObjectList.clear()

        // Only the first four are shown: 7 classes give 4 rows of data, 2 give 2, and a null list
        // gives 0.
        val count = mClassList?.size ?: 0
        val maxCount = if(count > 4) 4 else count
        for(i in 0 until maxCount)
        {
            mClassList?.get(i)?.let { mObjectList.add(it) }
        }

        mTypeCommonAdapter = TypeCommonAdapter(this@MatchingClassFragment, mObjectList)
        mRecyclerViewMatching.adapter = mTypeCommonAdapter

        mTypeCommonAdapter?.setOnBookMarkClickListener({ `object`: Any?, position: Any ->

            var reqType: String?= null
            if (`object` is ItemInfo) {
                reqType = `object`.itemType
            } else if (`object` is ClassInfo) {
                reqType = "C"
            } else if (`object` is StoreItemInfo) {
                reqType = "S"
            }

            this.mRequestCommon.requestBookMark(
                `object`,
                reqType
            ) { isBookMarkAdded, errorMessage ->
                val pos = Integer.parseInt(position.toString())
                if (`object` is ItemInfo) {
                    val item = `object`
                    // For an ItemInfo, the nested object that matches its item type is flipped.
                    // The !! throws if that nested object is missing, and an ItemInfo of another
                    // type is written back unchanged.
                    if (StringUtils.isItemTypeClass(item.itemType)) {
                        val classInfo = item.classInfo
                        if (isBookMarkAdded) {
                            classInfo!!.bookMarked = "Y"
                        } else {
                            classInfo!!.bookMarked = "N"
                        }
                    } else if (StringUtils.isItemTypeStore(item.itemType)) {
                        val storeItemInfo: StoreItemInfo? = item.storeItemInfo
                        if (isBookMarkAdded) {
                            storeItemInfo!!.bookMarked = "Y"
                        } else {
                            storeItemInfo!!.bookMarked = "N"
                        }
                    }
                    // The object was changed in place, so this set puts the same reference back.
                    // pos must lie within the at most four shown entries, or set throws
                    // IndexOutOfBoundsException.
                    mObjectList.set(pos, item)
                } else if (`object` is ClassInfo) {
                    val classInfo = `object`
                    if (isBookMarkAdded) {
                        classInfo.bookMarked = "Y"
                    } else {
                        classInfo.bookMarked = "N"
                    }

                    mObjectList.set(pos, classInfo)
                } else if (`object` is StoreItemInfo) {
                    val storeItemInfo = `object`
                    if (isBookMarkAdded) {
                        storeItemInfo.bookMarked = "Y"
                    } else {
                        storeItemInfo.bookMarked = "N"
                    }

                    mObjectList.set(pos, storeItemInfo)
                }
                // Passing the mutated list again makes the adapter redraw the new bookmark state.
                mTypeCommonAdapter?.updateData(mObjectList)
            }
        })
    }

    private fun setListener()
    {
        val buttonBack = mThisView.findViewById<View>(R.id.imageViewBack)
        buttonBack.setOnClickListener(this@MatchingClassFragment)
        val buttonNext = mThisView.findViewById<View>(R.id.textViewNext)
        buttonNext.setOnClickListener(this@MatchingClassFragment)
    }

    override fun onClick(view: View?)
    {
        val viewId: Int? = view?.id
        if (viewId == R.id.imageViewBack)
        {
            goBack()
        }
        else
        if (viewId == R.id.textViewNext)
        {
            if (mPopClassList != null)
            {
                var popClassList: Array<ClassInfo>?= null
                // startHotClass takes an array, so the popular list is converted here.
                popClassList = mPopClassList?.toTypedArray()

                SingleFragmentActivity.startHotClass(
                    context,
                    popClassList,
                    mSuggestNumber
                )
            }
            else
            {
                // This path does not set MyQaV2Fragment.needToRefresh. It starts the detail screen
                // before finishing, whereas the hot class path leaves this activity open.
                val intentFinishCalls = Intent("BROADCAST_FINISH_RECEIVER_ACTION")
                activity?.sendBroadcast(intentFinishCalls)

                SingleFragmentActivity.startGroupReqDetail(context, mSuggestNumber, null, false)
                activity?.finish()
            }
        }
    }
}
