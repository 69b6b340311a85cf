/*
 * Shows the store home screen: it inflates the layout, covers it with a looping skeleton image and
 * animation, and requests the store main info from the server. When the response arrives, it
 * expands it into a list of StoreManagerData rows that StoreManagerAdapter renders, then a delayed
 * handler message removes the skeleton. A failed or unreadable response opens a network-failed
 * screen whose refresh action rebuilds the skeleton and repeats the request. The cart badge is
 * refreshed from preferences on every resume, and the header buttons open back, cart and search.
 */
package com.belvotia.app.sssd.fragments.store

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.airbnb.lottie.LottieAnimationView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.handmade.StoreManagerAdapter
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.model.StoreManagerData
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.packet.CommonCode
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

/**
 * The fragment is its own click listener for the header buttons, so onClick dispatches on the view
 * id.
 */
class StoreMainHomeFragment : BaseFragment(), View.OnClickListener {
    private lateinit var mThisView: View
    private lateinit var mRecyclerViewStore: RecyclerView
    private lateinit var mLottieAnimationView: LottieAnimationView
    /**
     * This one list is handed to the adapter. It is cleared and refilled on each successful
     * response, so the adapter always receives the same instance.
     */
    private val mStoreManagerData = java.util.ArrayList<StoreManagerData>()
    private lateinit var mTvCartItemCount: TextView

    /**
     * Created lazily by setStoreMainAdapter and released in onDestroyView, so a recreated view
     * gets a fresh adapter bound to the new RecyclerView.
     */
    private var mStoreManagerAdapter: StoreManagerAdapter? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView, setListener and initSkeletonView all look views up in mThisView, so it must be
        // inflated before they run.
        mThisView = inflater.inflate(R.layout.fragment_store_main_layout, container, false)

        val bundle = Bundle()
        Analytics.send(context, null, bundle, "store_view")

        initView()
        setListener()
        initSkeletonView()

        // The request starts only after the skeleton is playing, so the screen is covered until
        // loadingStopHandler hides it.
        requestStoreMainHome()

        return mThisView
    }

    private fun initSkeletonView() {
        // skeleton layout setting
        val imageSkeleton: ImageView = mThisView.findViewById(R.id.imageViewSkeleton)
        var rlp: RelativeLayout.LayoutParams =
            imageSkeleton.layoutParams as RelativeLayout.LayoutParams
        rlp.width = DisplayHelper.getDeviceWidth(context)
        // The height is derived from the device width with integer division, e.g. a width of 1080
        // gives 1080 * 2676 / 1125 = 2568.
        rlp.height = rlp.width * 2676 / 1125 // keep the 1125:2676 aspect ratio of the skeleton image
        imageSkeleton.layoutParams = rlp

        mLottieAnimationView = mThisView.findViewById(R.id.lottieAnimationView)

        // This takes the same params object just set on the skeleton image and assigns it to the
        // animation, so both get the same device-width box.
        rlp = imageSkeleton.layoutParams as RelativeLayout.LayoutParams
        rlp.width = DisplayHelper.getDeviceWidth(context)
        rlp.height = rlp.width * 2676 / 1125
        mLottieAnimationView.layoutParams = rlp

        mLottieAnimationView.loop(true)
        mLottieAnimationView.speed = 0.5f
        mLottieAnimationView.playAnimation()

        val mskeletonScrollView: ScrollView =
            mThisView.findViewById(R.id.layoutSkeletonContainer) as ScrollView
        // consume all touches while the skeleton is shown
        mskeletonScrollView.setOnTouchListener { _, event -> true }
    }

    override fun onDestroyView() {
        // Resets the counter that onClick increments each time the cart is opened from this
        // screen.
        CommonCode.sHandMadeHomePage = 0
        if (mStoreManagerAdapter != null) {
            // Lets the adapter release its own resources before the reference is dropped.
            mStoreManagerAdapter!!.onDestoryView()
            mStoreManagerAdapter = null
        }

        super.onDestroyView()
    }

    fun requestStoreManagerData() {
    }

    fun initView() {
        mRecyclerViewStore = mThisView.findViewById(R.id.recyclerViewStore)
        val linearLayoutManager =
            LinearLayoutManager(context)
        mRecyclerViewStore.layoutManager = linearLayoutManager

        mTvCartItemCount = mThisView.findViewById(R.id.textViewCartItem)
    }

    fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutMoveCartContainer).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewSearch).setOnClickListener(this)
    }

    fun setStoreMainAdapter() {
        if (mStoreManagerAdapter == null) {
            mStoreManagerAdapter =
                StoreManagerAdapter(
                    this,
                    mStoreManagerData
                )
            mRecyclerViewStore.adapter = mStoreManagerAdapter
        } else {
            // Later responses reuse the existing adapter and only push the refilled list.
            mStoreManagerAdapter!!.setUpdateData(mStoreManagerData)
        }
    }

    override fun onPause() {
        super.onPause()
    }

    // 모든 로딩시간이 완료된 경우 스켈레톤 뷰를 제거한다
    private val loadingStopHandler: Handler =
        object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                try {
                    // Also dismisses the base class loading dialog along with the skeleton views.
                    dismissLoadingDlg()

                    mThisView.findViewById<View>(R.id.layoutSkeletonContainer).visibility =
                        View.GONE
                    mThisView.findViewById<View>(R.id.imageViewSkeleton).visibility = View.GONE
                    mThisView.findViewById<View>(R.id.viewTempView).visibility = View.GONE

                    mLottieAnimationView.cancelAnimation()
                    mLottieAnimationView.visibility = View.GONE
                } catch (e: Exception) {
                }
            }
        }

    private fun showApiFailedView() {
        // Without a context, the failure screen cannot be started.
        if (context == null) {
            return
        }
        // The listener decides what happens after the failure screen: refresh rebuilds the
        // skeleton and sends the request again, finish closes this screen.
        SingleFragmentActivity.startNetworkFailed(context, StoreMainHomeFragment.javaClass.name,
            object : OnNetworkFailedListener {
                override fun onRefresh() {
                    initSkeletonView()
                    requestStoreMainHome()
                }

                override fun onFinish() {
                    goBack()
                }
            })
    }

    private fun requestStoreMainHome() {
        // Returns without sending when Const.isAppErrorCheck reports true for this fragment.
        if (Const.isAppErrorCheck(this)) return
        val req = Request.ReqStoreMainInfo()
        req.userId = UserInfoManager.getUserId(requireContext())

        // Start time of the request, used when the response arrives to decide how long the
        // skeleton stays.
        val mReqTime = System.currentTimeMillis()
        // If mRequestCommon is null, no request goes out and the skeleton stays up.
        if (mRequestCommon != null) {
            mRequestCommon!!.send(req, object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    // The safe cast yields null when msg.obj is missing or of another type, and
                    // that case is treated as a failure.
                    val resStoreHomeInfoRes =
                        msg.obj as? Response.StoreHomeInfoRes // 리턴값 공통 객체
                    if (resStoreHomeInfoRes == null) {
                        showApiFailedView()
                    } else {
                        val resTime = System.currentTimeMillis()
                        val reqResTime = resTime - mReqTime
                        // Fast responses keep the skeleton up another 500 ms, slow ones remove it
                        // at once. For example, a reply after 400 ms hides it 500 ms later, and a
                        // reply after 1500 ms hides it immediately.
                        if (reqResTime < 1000) {
                            loadingStopHandler.sendEmptyMessageDelayed(
                                0,
                                500
                            )
                        } else {
                            loadingStopHandler.sendEmptyMessageDelayed(
                                0,
                                0
                            )
                        }

                        // The skeleton is hidden even when the result code is not valid, but then
                        // the list and adapter are left unchanged.
                        if (Const.isResponseValidate(resStoreHomeInfoRes.result)) {
                            val size =
                                7 + (resStoreHomeInfoRes.cardCurationList?.size ?: 0) // 최초 7개에 큐레이션 card 추가
                            mStoreManagerData.clear()
                            for (i in 0 until size) {
                                // Every row carries the whole response. Only type differs, and the
                                // adapter uses it to choose what each row shows.
                                val data = StoreManagerData()
                                data.type = i
                                data.bannerInfos = resStoreHomeInfoRes.bannerInfos
                                data.storeMainCategoryInfos =
                                    resStoreHomeInfoRes.storeMainCategoryInfos
                                data.storeCategoryInfos = resStoreHomeInfoRes.storeCategoryInfos
                                data.newStoreItemInfoList = resStoreHomeInfoRes.newStoreItemInfoList
                                data.popStoreItemInfoList = resStoreHomeInfoRes.popStoreItemInfoList
                                data.replyCurationInfo = resStoreHomeInfoRes.replyCurationInfo
                                data.rankingCurationInfo = resStoreHomeInfoRes.rankingCurationInfo
                                data.cardCurationList = resStoreHomeInfoRes.cardCurationList
                                data.sKitBannerList = resStoreHomeInfoRes.sKitBannerList
                                data.replyCurationInfo = resStoreHomeInfoRes.replyCurationInfo
                                data.rankingCurationInfo = resStoreHomeInfoRes.rankingCurationInfo
                                data.largeBannerCurationInfo =
                                    resStoreHomeInfoRes.largeBannerCurationInfo
                                data.specialPriceCurationInfo =
                                    resStoreHomeInfoRes.specialPriceCurationInfo
                                data.expiredTimeMils = resStoreHomeInfoRes.expiredTimeMils
                                data.diyKitCategoryPosition =
                                    resStoreHomeInfoRes.diyKitCategoryPosition
                                mStoreManagerData.add(data)
                            }
                            // Called only after the list is fully rebuilt, so the adapter never
                            // sees a partly filled list.
                            setStoreMainAdapter()
                        }
                    }
                }
            }) // end :send
        } // end : if
    }

    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the badge picks up cart changes made on other screens such as
        // the cart opened from here.
        if (mTvCartItemCount != null) {
            setCartItemCount()
        }
    }

    private fun setCartItemCount() {
        if (Const.isAppErrorCheck(this)) return
        val cartItemCount = Pref.load(requireContext(), "KEY_INTEGER_CART_ITEM_COUNT") as Int
        // Counts above 999 are capped in the text, e.g. 1200 shows "+999". Anything else shows the
        // exact number.
        if (cartItemCount > 999) {
            mTvCartItemCount.text = "+999"
        } else {
            mTvCartItemCount.text = "$cartItemCount"
        }

        // A zero count hides the whole badge rather than showing "0".
        if (cartItemCount == 0) {
            mThisView.findViewById<View>(R.id.layoutBadgeContainer).visibility = View.GONE
        } else {
            mThisView.findViewById<View>(R.id.layoutBadgeContainer).visibility = View.VISIBLE
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageViewBack -> {
                goBack()
            }
            R.id.layoutMoveCartContainer -> {
                // Opening the cart requires a logged-in user, and Util.isLogin decides this. When
                // it returns false, nothing else happens here.
                if (!Util.isLogin(this)) {
                    return
                }
                // Incremented before the cart screen starts, and reset to 0 when this view is
                // destroyed.
                CommonCode.sHandMadeHomePage++
                SingleFragmentActivity.startItemCart1(
                    context,
                    CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_HANDMADE
                )
            }
            R.id.imageViewSearch -> {
                // Returns when the fragment is not attached to an activity, because both the
                // search screen and the analytics call need one.
                val act = activity ?: return

                SingleFragmentActivity.startSearchDetail(act, false)
                Analytics.send(act, "store_main_search", "")
            }
        }
    }

    companion object {
        /**
         * Lets Java callers use StoreMainHomeFragment.newInstance() directly. Each call returns a
         * new fragment with no arguments.
         */
        @JvmStatic
        fun newInstance(): Fragment = StoreMainHomeFragment()
    }
}
