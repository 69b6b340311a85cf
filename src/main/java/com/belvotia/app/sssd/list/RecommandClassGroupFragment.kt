/*
 * Shows a horizontal carousel of either curation class items or banners that snaps one item per
 * page and advances by itself every 3 seconds. The owner must call the setters before the view is
 * created, because onCreateView reads them once to size the list and build the adapter. A Handler
 * loop driven by message 0 scrolls to the index cursor, moves the cursor on and posts itself
 * again. Swipes, reported through the snap listener, move the cursor and restart the delay.
 * onPause and onDestroyView cancel pending messages, and onResume restarts the loop.
 */
package com.belvotia.app.sssd.list

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.adapter.RecommandClassGroupRecyclerViewAdapter
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.views.SnapPagerScrollListener
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.BannerInfo
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.CurationInfo

class RecommandClassGroupFragment : BaseFragment() {

    private lateinit var mThisView: View
    private lateinit var recyclerView: RecyclerView
    private var mDeviceWidth = 0
    private var classInfos: Array<ClassInfo>? = null
    private var curationInfo: CurationInfo? = null
    /**
     * -1 means no bottom margin was set, so onCreateView leaves the root layout's margin as
     * inflated.
     */
    private var mMargin:Int = -1
    private var mBannerInfos:Array<BannerInfo>? = null
    private var mId: String? = null

    private var recommandClassGroupRecyclerViewAdapter: RecommandClassGroupRecyclerViewAdapter? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mThisView = inflater.inflate(R.layout.fragment_recommand_class_group, container, false)

        if (mMargin != -1) {
            try {
                val rootView = mThisView.findViewById<LinearLayout>(R.id.rootView)
                // The margin is only applied when the root sits in a FrameLayout; with any other
                // parent params the cast yields null and nothing changes.
                val params: FrameLayout.LayoutParams? = rootView.layoutParams as? FrameLayout.LayoutParams

                if (params != null) {
                    params.bottomMargin = mMargin
                    rootView.layoutParams = params
                }
            } catch (e: Exception) { }
        }

        recyclerView = mThisView.findViewById(R.id.recyclerView)

        val params: LinearLayout.LayoutParams? = recyclerView.layoutParams as? LinearLayout.LayoutParams

        if (params != null) {
            params.width = DisplayHelper.getDeviceWidth(context)
            // Keeps a 360:52 shape on every screen, e.g. a 1080 px wide device gives a 156 px tall
            // list.
            params.height = (params.width * 52) / 360
        }

        recyclerView.layoutParams = params

        // Falls back to the device width when the list's params are not LinearLayout params.
        mDeviceWidth = params?.width ?: DisplayHelper.getDeviceWidth(context)

        try {
            if (curationInfo != null) {
                // 커리이션 추가
                recommandClassGroupRecyclerViewAdapter = RecommandClassGroupRecyclerViewAdapter(this, curationInfo?.recommandClassInfo, mBannerInfos)
            }

            // This check runs after the curation case, so when both curation and banners are set,
            // the banner adapter replaces the curation one.
            if (mBannerInfos != null) {
                // 베너
                recommandClassGroupRecyclerViewAdapter = RecommandClassGroupRecyclerViewAdapter(this, null, mBannerInfos)
            }

            recommandClassGroupRecyclerViewAdapter?.setFirebaseContentType(mId)

            recyclerView.layoutManager = LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            recyclerView.adapter = recommandClassGroupRecyclerViewAdapter

            // PagerSnapHelper makes each fling settle on a single item, and that item is what the
            // snap listener reports back through onSnapped.
            val helper = PagerSnapHelper()
            helper.attachToRecyclerView(recyclerView)

            val listener = SnapPagerScrollListener(helper, 0, true, object : SnapPagerScrollListener.OnChangeListener {
                override fun onSnapped(position: Int) {
                    // A manual swipe moves the cursor to the item after the snapped one and restarts the
                    // 3-second wait, so auto-advance does not jump right after a user scroll.
                    index = position + 1
                    handler?.removeMessages(0)
                    handler?.sendEmptyMessageDelayed(0, 3000)
                }
            })
            recyclerView.addOnScrollListener(listener)

            // Starts the auto-advance loop at once; the first message scrolls to the current
            // index.
            handler?.sendEmptyMessage(0)
        } catch (e: Exception) { }
        return mThisView
    }

    /**
     * Position the next auto-advance will scroll to; the handler moves it on and onSnapped resets
     * it.
     */
    private var index = 0

    override fun onPause() {
        super.onPause()
        handler?.removeMessages(0)
    }

    override fun onResume() {
        super.onResume()
        // Clearing first keeps only one loop running, since onCreateView has already queued a
        // message before the fragment resumes.
        handler?.removeMessages(0)
        handler?.sendEmptyMessage(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        handler?.removeMessages(0)
    }

    /**
     * Each message 0 wraps the cursor to the list size, scrolls, advances the cursor and schedules
     * the next message, so the loop runs until messages are removed or a step throws. Example with
     * 3 banners: index 2 scrolls to item 2 and becomes 3, and on the next tick it is reset to 0
     * before scrolling.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == 0) {
                try {
                    if (curationInfo != null) {
                        if (index >= curationInfo!!.recommandClassInfo.size) {
                            index = 0
                        }
                    }

                    // Both checks run when both sources are set, so the cursor wraps at whichever
                    // size is smaller.
                    if (mBannerInfos != null) {
                        if (index >= mBannerInfos!!.size) {
                            index = 0
                        }
                    }

                    recyclerView.smoothScrollToPosition(index)
                    index += 1
                    sendEmptyMessageDelayed(0, 3000)
                } catch (e: Exception) {
                    removeMessages(0)
                }
            } else {
                removeMessages(0)
            }
        }
    }

    fun setClassListInfo(classListInfo: Array<ClassInfo>) {
        classInfos = classListInfo
    }

    fun setCurationInfo(curationInfo: CurationInfo?) {
        this.curationInfo = curationInfo
    }

    fun setBottomMargin(margin:Int){
        this.mMargin = margin
    }

    fun setBannerInfo(bannerInfos: Array<BannerInfo>?) {
        this.mBannerInfos = bannerInfos
    }

    fun setFirebaseContentType(id: String?) {
        this.mId = id
    }
}
