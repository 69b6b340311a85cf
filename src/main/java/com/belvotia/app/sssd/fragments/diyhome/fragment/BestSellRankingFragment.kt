/*
 * Shows one ranking page of a curated store list: a tag with the curation title above a vertical
 * list fed to StoreBestRankingAdapter. newInstance sets the fields directly and copies all but the
 * listener into the arguments, which onCreateView reads back only when restoring saved state. The
 * adapter's handler is started on page 0 at creation, then stopped and restarted as the page's
 * visibility hint changes. Tapping either tag opens a fuller list screen and sends analytics, with
 * the item type choosing between the handmade and kit variants.
 */
package com.belvotia.app.sssd.fragments.diyhome.fragment

import android.graphics.Color
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.store.StoreBestRankingAdapter
import com.belvotia.app.sssd.fragments.common.BaseChildFragment
import com.belvotia.app.sssd.interfaces.onPageMoveListener
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ImageHelper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.model.CurationInfo

class BestSellRankingFragment : BaseChildFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private var mCurationInfo: CurationInfo? = null
    private var mPosition = 0
    private var mOnPageMoveListener: onPageMoveListener? = null
    private var mStoreBestRankingAdapter: StoreBestRankingAdapter? = null
    private var mItemType: String? = null
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On first creation the fields already hold what newInstance set, so only a restored
        // fragment reads them from the arguments. The listener is not among the arguments, so
        // after restoration it stays null.
        if (savedInstanceState != null) {
            mCurationInfo = requireArguments().getSerializable("CURATION_INFO") as CurationInfo?
            mPosition = requireArguments().getInt("POSITION")
            mItemType = requireArguments().getString("ITEM_TYPE")
        }
        // Inflate the layout for this fragment
        mThisView = inflater.inflate(
            R.layout.fragment_best_sell_ranking_layout,
            container,
            false
        )
        // Listeners are set before the null check, so the tags are clickable even on an empty
        // page, and onClick then ignores the tap.
        setListener()
        if (mCurationInfo == null) return mThisView
        val textViewRedTag = mThisView.findViewById<TextView>(R.id.textViewRedTag)
        textViewRedTag.text = mCurationInfo?.title
        val imageViewArrow = mThisView.findViewById<ImageView>(R.id.imageViewArrow)
        // The colour code is stored without its hash, so a code such as 3366CC becomes #3366CC.
        // That colour tints the arrow, the one-dp border of the red container and the title text,
        // while the yellow container keeps the visibility the layout gives it.
        if (mCurationInfo!!.colorCode != null) {
            mThisView.findViewById<View>(R.id.layoutTagRedContainer).visibility = View.VISIBLE
            val stringColor = "#" + mCurationInfo!!.colorCode
            val color = Color.parseColor(stringColor)
            imageViewArrow.setColorFilter(PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP))
            ImageHelper.setStrokeColor(
                mThisView.findViewById<LinearLayout>(R.id.layoutTagRedContainer),
                DisplayHelper.pxFromDp(requireContext(), 1f),
                Color.parseColor(stringColor)
            )
            mThisView.findViewById<TextView>(R.id.textViewRedTag)
                .setTextColor(Color.parseColor(stringColor))
        } else {
            // Without a colour code the position picks the tag: page 0 shows the red container and
            // every other page shows the yellow one. The red container's background is set either
            // way, even when it ends up hidden.
            if (mPosition == 0) {
                mThisView.findViewById<View>(R.id.layoutTagRedContainer)
                    .setBackgroundResource(R.drawable.shape_ranking_tag_red)
                mThisView.findViewById<View>(R.id.layoutTagRedContainer).visibility =
                    View.VISIBLE
                mThisView.findViewById<View>(R.id.layoutTagYellowContainer).visibility =
                    View.GONE
            } else {
                mThisView.findViewById<View>(R.id.layoutTagRedContainer)
                    .setBackgroundResource(R.drawable.shape_ranking_tag_yellow)
                mThisView.findViewById<View>(R.id.layoutTagRedContainer).visibility =
                    View.GONE
                mThisView.findViewById<View>(R.id.layoutTagYellowContainer).visibility =
                    View.VISIBLE
            }
        }
        val recyclerView = mThisView.findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(
            requireContext(), LinearLayoutManager.VERTICAL, false
        )
        recyclerView.setHasFixedSize(true)
        mStoreBestRankingAdapter = StoreBestRankingAdapter(
            this, mCurationInfo!!.storeItemList, mOnPageMoveListener, mPosition
        )
        // Only page 0 starts the handler here; other pages rely on setUserVisibleHint reporting
        // them visible after the adapter exists.
        if (mPosition == 0) mStoreBestRankingAdapter!!.startHandler()
        mStoreBestRankingAdapter!!.setSelectedColor(mCurationInfo!!.colorCode)
        // The item type wins over the title: any type gives best_handmade. Otherwise a title with
        // the first marker gives best_kit and one with the second gives latest_kit. A title with
        // neither marker still sets kit_item_click but no category, and a null title sets neither.
        if (mItemType != null) {
            mStoreBestRankingAdapter!!.setAnalyticsCategoryName("best_handmade")
            mStoreBestRankingAdapter!!.setEventName("handmade_item_click")
        } else if (mCurationInfo!!.title != null) {
            val title = mCurationInfo!!.title
            if (title.contains("베스트")) {
                mStoreBestRankingAdapter!!.setAnalyticsCategoryName("best_kit")
            } else if (title.contains("신규")) {
                mStoreBestRankingAdapter!!.setAnalyticsCategoryName("latest_kit")
            }
            mStoreBestRankingAdapter!!.setEventName("kit_item_click")
        }
        recyclerView.adapter = mStoreBestRankingAdapter
        return mThisView
    }

    /**
     * Both tag views share this fragment as their listener, and onClick routes them to the same
     * branch.
     */
    private fun setListener() {
        mThisView.findViewById<View>(R.id.textViewRedTag).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewYellowTag).setOnClickListener(this)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     * The pager may call this before onCreateView, while the adapter is still null, and then
     * nothing happens. Becoming visible always removes before starting, so each visible call pairs
     * a remove with a start, and becoming hidden only removes.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (mStoreBestRankingAdapter != null) {
            if (isVisibleToUser) {
                mStoreBestRankingAdapter!!.removeHandler()
                mStoreBestRankingAdapter!!.startHandler()
            } else mStoreBestRankingAdapter!!.removeHandler()
        }
    }

    /**
     * Navigation happens before each try block, so an exception from the analytics calls is
     * swallowed and the screen change has already been made.
     */
    override fun onClick(view: View) {
        if (mCurationInfo == null) return
        when (view.id) {
            R.id.textViewRedTag, R.id.textViewYellowTag -> if (mItemType != null) {
                SingleFragmentActivity.startStoreRecommandList(
                    requireContext(),
                    mCurationInfo?.storeItemList, null, 1, mCurationInfo!!.title
                )
                try {
                    val bundle = Bundle()
                    bundle.putString("category", "best_handmade")
                    bundle.putString("category2", "store")
                    bundle.putString("list_id", mCurationInfo?.idx.toString())
                    Analytics.send(
                        context,
                        null, bundle, "handmade_list_click"
                    )
                    Analytics.sendAppsFlyerListView(context, "best_handmade")
                } catch (ignored: Exception) {
                }
            } else {
                // Kit variant: opens the curation screen by idx. The title picks the category and
                // the AppsFlyer list event using the same markers as onCreateView. A title
                // matching neither marker sends kit_list_click with no category and no AppsFlyer
                // event.
                SingleFragmentActivity.startStoreCuration(activity, mCurationInfo!!.idx)
                try {
                    val bundle = Bundle()
                    if (mCurationInfo!!.title != null) {
                        val title = mCurationInfo!!.title
                        if (title.contains("베스트")) {
                            bundle.putString("category", "best_kit")
                            Analytics.sendAppsFlyerListView(context, "best_kit")
                        } else if (title.contains("신규")) {
                            bundle.putString("category", "latest_kit")
                            Analytics.sendAppsFlyerListView(context, "latest_kit")
                        }
                    }
                    bundle.putString("category2", "store")
                    bundle.putString("list_id", mCurationInfo!!.idx.toString())
                    Analytics.send(
                        context,
                        null, bundle, "kit_list_click"
                    )
                } catch (ignored: Exception) {
                }
            }
        }
    }

    companion object {
        /**
         * Leaves mItemType null and writes no ITEM_TYPE, so the kit branches are used both now and
         * after restoration.
         */
        fun newInstance(
            curationInfo: CurationInfo?,
            position: Int,
            onPageMoveListener: onPageMoveListener?
        ): BestSellRankingFragment {
            val fragment = BestSellRankingFragment()
            fragment.mCurationInfo = curationInfo
            fragment.mPosition = position
            fragment.mOnPageMoveListener = onPageMoveListener
            fragment.arguments = Bundle().apply {
                putSerializable("CURATION_INFO", curationInfo)
                putInt("POSITION", position)
            }
            return fragment
        }

        /**
         * This overload stores itemType, which switches the click target and the analytics to the
         * handmade variants. Both overloads also put their values, but not the listener, into the
         * arguments, which bring them back when the page is recreated.
         */
        @JvmStatic
        fun newInstance(
            curationInfo: CurationInfo?,
            position: Int,
            itemType: String?,
            onPageMoveListener: onPageMoveListener?
        ): BestSellRankingFragment {
            val fragment = BestSellRankingFragment()
            fragment.mCurationInfo = curationInfo
            fragment.mPosition = position
            fragment.mOnPageMoveListener = onPageMoveListener
            fragment.mItemType = itemType
            fragment.arguments = Bundle().apply {
                putSerializable("CURATION_INFO", curationInfo)
                putInt("POSITION", position)
                putString("ITEM_TYPE", itemType)
            }
            return fragment
        }
    }
}
