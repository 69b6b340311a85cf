/*
 * Shows one of two coupon arrays from a coupon response in a vertical list, switching to an
 * empty-state layout when that array is null or empty. newInstance puts the type index and
 * response into fields and arguments, and onCreate picks the array. onCreateView then inflates the
 * layout, sets which of the list and the empty layout is visible, and builds the adapter with a
 * click handler. setUserCouponRes later swaps in a new response and, once the adapter exists,
 * refreshes visibility and the adapter's data. Item taps are routed by a type string and act only
 * when the coupon's showMoveButton is set.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon

import android.net.Uri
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
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.interfaces.RecyclerViewItemClickListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.SchemeParser
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.CouponInfo

class MyCouponListFragment : BaseFragment() {

    private lateinit var mThisView: View
    private lateinit var listViewMyCoupon: RecyclerView

    // 0 shows the held coupons, 1 the expired ones
    private var mTypeIndex = 0
    /**
     * Source of the arrays; passing null to setUserCouponRes keeps the array picked earlier.
     */
    private var mUserMyCouponRes: Response.UserMyCouponRes? = null
    /**
     * The array on screen: holdCouponList for index 0 and expireCouponList for 1. Any other index
     * leaves it null, which shows the empty state.
     */
    private var mCouponInfos: kotlin.Array<CouponInfo>? = null

    private var onCompleteListener: OnCompleteListener? = null
    private var onRecyclerVitemClickListener: RecyclerViewItemClickListener? = null
    private lateinit var mImageViewEmpty: ImageView

    private var mMyCouponListAdapter: MyCouponListAdapter? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The arguments are read back only when restoring from saved state; on a first creation
        // the fields already set by newInstance are used.
        if (savedInstanceState != null) {
            mTypeIndex = requireArguments().getInt("TYPE_INDEX")
            mUserMyCouponRes = requireArguments().getSerializable("COUPON_RES") as Response.UserMyCouponRes?
        }
        // For example, index 1 with a response holding three expired coupons gives a three-row
        // list.
        if (mTypeIndex == 0) {
            mCouponInfos = mUserMyCouponRes?.holdCouponList
        } else if (mTypeIndex == 1) {
            mCouponInfos = mUserMyCouponRes?.expireCouponList
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_my_coupon_list, container, false)
        // initView must run first because the two calls after it use the views it resolves.
        initView()
        checkEmptyListView()
        setMyCouponListAdapter()
        return mThisView
    }

    private fun initView() {
        listViewMyCoupon = mThisView.findViewById(R.id.listViewMyCoupon)
        mImageViewEmpty = mThisView.findViewById(R.id.imageViewEmpty)

        listViewMyCoupon.layoutManager =
            LinearLayoutManager(activity)
    }

    private fun checkEmptyListView() {
        // A null array counts as size 0, so it shows the empty layout just as an empty array does.
        val couponSize = mCouponInfos?.size ?: 0
        if (couponSize == 0) {
            listViewMyCoupon.visibility = View.GONE
            mImageViewEmpty.setBackgroundResource(Const.getEmptyImage())
            mThisView.findViewById<View>(R.id.layoutNoCouponList).visibility = View.VISIBLE
        } else {
            mThisView.findViewById<View>(R.id.layoutNoCouponList).visibility = View.GONE
            listViewMyCoupon.visibility = View.VISIBLE
        }
    }

    private fun setMyCouponListAdapter() {
        mMyCouponListAdapter = MyCouponListAdapter(this, mCouponInfos)
        // Both arguments arrive as Any?, and position goes through toString().toInt(), so an Int 2
        // or a String "2" both become index 2.
        mMyCouponListAdapter!!.setOnItemClickListener { type: Any?, position: Any? ->
            if (type == null) return@setOnItemClickListener

            val typeName = type as? String
            // The match ignores case, so "LIST" takes this branch too.
            if ("list".equals(typeName, ignoreCase = true)) {
                if (position != null) {
                    val index = position.toString().toInt()
                    var couponInfo =
                        mCouponInfos?.get(index)
                    if (couponInfo != null) {
                        // Coupons whose showMoveButton is false ignore the tap.
                        if (!couponInfo.showMoveButton)
                            return@setOnItemClickListener
                        // Opens the item list filtered by this coupon's idx, showing its title.
                        SingleFragmentActivity.startItemFilterList(
                            activity,
                            couponInfo.idx, couponInfo.title
                        )
                    }
                }
            } else if ("vip".equals(typeName, ignoreCase = true)) {
                val index = position.toString().toInt()
                var couponInfo =
                    mCouponInfos?.get(index)
                if (couponInfo != null) {
                    if (!couponInfo.showMoveButton)
                        return@setOnItemClickListener
                    // The coupon's schemeUrl is parsed into a Uri and run through SchemeParser
                    // against the host activity.
                    SchemeParser.parseAndRun(activity, Uri.parse(couponInfo.schemeUrl))
                }
            }
        }
        listViewMyCoupon.adapter = mMyCouponListAdapter
    }

    /**
     * May be called before the view exists: then only the fields and arguments change, and
     * onCreateView later uses the new array.
     */
    fun setUserCouponRes(userMyCouponRes: Response.UserMyCouponRes?) {
        mUserMyCouponRes = userMyCouponRes

        if (mUserMyCouponRes != null) {
            // Keeping the latest response in the arguments lets a recreated fragment restore it;
            // with no arguments bundle this step does nothing.
            arguments?.putSerializable("COUPON_RES", mUserMyCouponRes)
            if (mTypeIndex == 0) {
                mCouponInfos = mUserMyCouponRes!!.holdCouponList
            } else if (mTypeIndex == 1) {
                mCouponInfos = mUserMyCouponRes!!.expireCouponList
            }
        }
        // A non-null adapter means onCreateView has run, so the view references below are set.
        if (mMyCouponListAdapter != null) {
            val couponSize = mCouponInfos?.size ?: 0
            // Same empty-state switch as checkEmptyListView, with imageViewEmpty looked up again
            // rather than read from the field.
            if (couponSize == 0) {
                listViewMyCoupon.visibility = View.GONE
                mThisView.findViewById<View>(R.id.layoutNoCouponList).visibility = View.VISIBLE
                mThisView.findViewById<ImageView>(R.id.imageViewEmpty).setBackgroundResource(
                    Const.getEmptyImage()
                )
            } else {
                listViewMyCoupon.visibility = View.VISIBLE
                mThisView.findViewById<View>(R.id.layoutNoCouponList).visibility = View.GONE
            }
            // The adapter holds the array it was built with, so it is given the new one to show.
            mMyCouponListAdapter?.mCouponInfos = mCouponInfos
            mMyCouponListAdapter?.notifyDataSetChanged()
        }
    }

    fun setOnCompleteListener(listener: OnCompleteListener?) {
        onCompleteListener = listener
    }

    fun setOnRecyclerVitemClickListener(listener: RecyclerViewItemClickListener?) {
        onRecyclerVitemClickListener = listener
    }

    companion object {
        @JvmStatic
        fun newInstance(
            typeIndex: Int, couponRes: Response.UserMyCouponRes?
        ): MyCouponListFragment {
            val tmpFragment = MyCouponListFragment()
            // onCreate reads these fields to pick the list, so they must be set before the
            // fragment is created; they are also kept in the arguments, from which onCreate reads
            // them back when the fragment is recreated.
            tmpFragment.mUserMyCouponRes = couponRes
            tmpFragment.mTypeIndex = typeIndex
            // The keys "TYPE_INDEX" and "COUPON_RES" must match the ones onCreate and
            // setUserCouponRes read and write.
            tmpFragment.arguments = Bundle().apply {
                putInt("TYPE_INDEX", typeIndex)
                putSerializable("COUPON_RES", couponRes)
            }

            return tmpFragment
        }
    }
}
