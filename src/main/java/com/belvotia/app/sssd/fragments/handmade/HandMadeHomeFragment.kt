/*
 * Loads store home data from the server when the view is created and shows it as a list, keeps a
 * cart-count badge current, and routes three buttons to back, search and cart screens.
 * onCreateView inflates the layout, finds the views, wires the clicks, then sends a request whose
 * main-thread reply fills mHandMadeList and attaches a new HandMadeManagerAdapter. The badge is
 * redrawn from preferences on every resume. initView has to run before onResume and before the
 * reply arrives, because both use views held in lateinit fields.
 */
package com.belvotia.app.sssd.fragments.handmade

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.model.HandMadeData
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.CommonCode
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

/**
 * 수제화 홈 화면 Fragment.
 */
class HandMadeHomeFragment : BaseFragment(), View.OnClickListener {
    /* Views */
    private lateinit var mThisView: View
    private lateinit var mRecyclerViewHandMade: RecyclerView
    /**
     * Null until a valid response arrives, and replaced with a new adapter on each valid response.
     */
    private var mHandMadeManagerAdapter: HandMadeManagerAdapter? = null
    private lateinit var mTvCartItemCount: TextView

    /** 수제화 홈 화면 항목 List */
    private val mHandMadeList = ArrayList<HandMadeData>()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The views must exist before initView and setListener look them up; the request runs
        // asynchronously, so this method returns before any data is shown.
        mThisView = inflater.inflate(R.layout.fragment_handmade_home_main_layout, container, false)
        initView()
        setListener()
        requestHandMadeHome()
        Analytics.send(requireContext(), null, Bundle(), "handmade_view")
        return mThisView
    }

    /**
     * 수제화 홈 화면 초기화.
     */
    private fun initView(){
        mRecyclerViewHandMade = mThisView.findViewById(R.id.recyclerViewHandMade)
        mRecyclerViewHandMade.layoutManager = LinearLayoutManager(requireContext())
        mTvCartItemCount = mThisView.findViewById(R.id.textViewCartItem)
    }

    /**
     * 수제화 홈 화면 버튼 클릭 Listener 설정.
     */
    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutBtnSearchAll).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutMoveCartContainer).setOnClickListener(this)
    }

    /**
     * 수제화 홈 데이터요청 패킷 전송.
     */
    private fun requestHandMadeHome() {
        // Gives up before sending when the fragment fails the app's error check, so no loading
        // dialog is left open.
        if (Const.isAppErrorCheck(this)) return
        val req: Request.ReqStoreMainInfo = Request.ReqStoreMainInfo()
        req.userId = UserInfoManager.getUserId(requireContext())

        //Request
        showLoadingDlg()
        // The handler is bound to the main looper so the reply can touch views; the loading dialog
        // is dismissed first, even when the reply is not a StoreHomeInfoRes or fails validation.
        mRequestCommon?.send(ServerList.URL_APP_MAIN, req, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                dismissLoadingDlg()
                (msg.obj as? Response.StoreHomeInfoRes)?.let { res ->
                    if (Const.isResponseValidate(res.result)) {
                        // Five fixed rows plus one per card curation; for example, 3 cards give 8
                        // rows and none gives 5. Every row holds references to the same response
                        // fields, so rows differ only by their position.
                        val count: Int = 5 + (res.cardCurationList?.size ?: 0)
                        // Clearing first keeps rows from a previous response from piling up ahead
                        // of the new ones.
                        mHandMadeList.clear()
                        for (i in 0 until count) {
                            val data = HandMadeData()
                            data.storeMainCategoryInfos = res.storeMainCategoryInfos
                            data.storeCategoryInfos = res.storeCategoryInfos
                            data.newStoreItemInfoList = res.newStoreItemInfoList
                            data.replyCurationInfo = res.replyCurationInfo
                            data.rankingCurationInfo = res.rankingCurationInfo
                            data.cardCurationList = res.cardCurationList
                            mHandMadeList.add(data)
                        }
                        // The fragment is checked again because its state may have changed while
                        // the request was pending.
                        if (!Const.isAppErrorCheck(this@HandMadeHomeFragment)) {
                            mHandMadeManagerAdapter = HandMadeManagerAdapter(this@HandMadeHomeFragment, mHandMadeList)
                            mRecyclerViewHandMade.adapter = mHandMadeManagerAdapter
                        }
                    }
                }
            }
        })
    }

    /**
     * 화면에 다시 들어왔을때.
     */
    override fun onResume() {
        super.onResume()
        // Reading the count on each resume shows cart changes made on other screens once the user
        // returns here.
        setCartItemCount()
    }

    /**
     * 장바구니 badge item count 정보 설정.
     */
    private fun setCartItemCount(){
        if (!Const.isAppErrorCheck(this)) {
            val itemCartCount = Pref.load(requireContext(), "KEY_INTEGER_CART_ITEM_COUNT") as Int
            // A count above 999, such as 1500, is shown as "+999"; 999 itself is shown as "999".
            if(itemCartCount > 999){
                mTvCartItemCount.text = "+999"
            }else{
                mTvCartItemCount.text = "$itemCartCount"
            }
            // With a count of 0 the whole badge container is hidden, not just the text.
            if(itemCartCount == 0){
                mThisView.findViewById<View>(R.id.layoutBadgeContainer).visibility = View.GONE
            }else{
                mThisView.findViewById<View>(R.id.layoutBadgeContainer).visibility = View.VISIBLE
            }
        }
    }

    override fun onClick(view: View) {
        if (Const.isAppErrorCheck(this)) return
        when (view.id) {
            R.id.imageViewBack -> {
                goBack()
            }
            R.id.layoutBtnSearchAll -> {
                SingleFragmentActivity.startSearchCategory(
                    requireContext(),
                    1
                )
            }
            R.id.layoutMoveCartContainer -> {
                // Without a login the click ends here and the cart is not opened.
                if(!Util.isLogin(this)) return
                // While the shared counter is positive, this screen is closed and the counter
                // lowered by one before the cart screen starts; at 0 this screen stays in place.
                if (CommonCode.sHandMadeHomePage > 0) {
                    goBack()
                    CommonCode.sHandMadeHomePage--
                }
                SingleFragmentActivity.startItemCart1(
                    requireContext(),
                    CommonCode.RES_STORE_ITEM_SUMMARY_TYPE_HANDMADE
                )
            }
        }
    }
}
