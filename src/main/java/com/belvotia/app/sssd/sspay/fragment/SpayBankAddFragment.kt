/*
 * Shows a three-column grid of banks fetched from the server and hands the one the user taps to
 * the account screen. On view creation, the fragment restores its SpayBean, builds the grid, wires
 * click listeners and sends the bank-registration prepare request. The main-thread reply fills the
 * bank and carrier lists, stores the carriers in the bean and attaches the adapter. Each grid
 * cell's click writes its bank into the shared bean and passes the bean on in a bundle.
 */
package com.belvotia.app.sssd.sspay.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.sspay.SpayBaseFragment
import com.belvotia.app.sssd.sspay.SpayBean
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.PaypleBankInfo
import com.belvotia.lib.network.packet.model.PaypleHpComInfo

class SpayBankAddFragment : SpayBaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View
    private lateinit var mBankRecyclerView: RecyclerView
    private var mBankInfoList: List<PaypleBankInfo>? = null
    private var mHpComInfoList: List<PaypleHpComInfo>? = null
    /**
     * Carries selections across the payment screens; it is saved and restored under
     * "PARAMS_SPAY_BEAN", the same key used when passing it to the next screen.
     */
    private var mSpayBean = SpayBean()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_spay_bank_add_layout, container, false)

        // Only a recreated fragment has a saved bean; on first creation the fresh empty SpayBean
        // stays.
        if (savedInstanceState != null) {
            mSpayBean = savedInstanceState.getSerializable("PARAMS_SPAY_BEAN") as SpayBean
        }

        // initView must run before requestBankInfo, because the reply's setBankAdapter assigns to
        // mBankRecyclerView, which initView sets.
        initView()
        setListener()

        requestBankInfo()

        return mThisView
    }

    private fun initView() {
        mBankRecyclerView = mThisView.findViewById(R.id.recyclerViewBank)
        mBankRecyclerView.layoutManager = GridLayoutManager(context, 3)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutTestMoveContainer).setOnClickListener(this)
    }

    private fun setBankAdapter() {
        // Returns until the server reply has filled the list, so no adapter exists before then.
        if (mBankInfoList == null) return

        val fragment: Fragment = this
        // The adapter is attached only when Const.isAppErrorCheck returns false for this fragment.
        if (!Const.isAppErrorCheck(fragment)) {
            mBankRecyclerView.adapter = BankGridAdapter(fragment, mBankInfoList)
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("PARAMS_SPAY_BEAN", mSpayBean)
    }

    private fun requestBankInfo() {
        val reqInfo = Request.ReqPrepareSPayBankRegist()
        reqInfo.userId = UserInfoManager.getUserId(context)

        mRequestCommon?.showLoadingDlg()
        // The handler runs on the main looper, so the list and adapter updates in handleMessage
        // happen on the UI thread.
        mRequestCommon?.send(reqInfo, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                mRequestCommon?.dismissLoadingDlg()

                // A message object of any other type leaves the lists untouched; only the loading
                // dialog is dismissed.
                val res = msg.obj as? Response.SomSsiPayPrepareBankRegistRes
                if (res != null) {
                    mHpComInfoList = res.hpComInfoList
                    mBankInfoList = res.bankInfoList

                    mSpayBean.paypleHpComInfoList = mHpComInfoList
                    // Prompt entry shown first in the carrier list
                    mSpayBean.paypleHpComInfoList!!.add(0, PaypleHpComInfo("통신사를 선택해 주세요", null))
                    setBankAdapter()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutBtnClose -> goBack()
        }
    }

    /**
     * Binds one cell per bank from the list passed in; the cell count is 0 while that list is
     * null.
     */
    inner class BankGridAdapter(private val mFragment: Fragment, var mBankInfoList: List<PaypleBankInfo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var mInflater: LayoutInflater = LayoutInflater.from(mFragment.context)

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = mInflater.inflate(R.layout.adapter_bank_list_layout, parent, false)
            return ViewHolder(view)
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as ViewHolder
            // Both the name and the icon URL come from the entry at the cell's position.
            viewHolder.textViewBankName.text = mBankInfoList?.get(position)?.bankName

            GlideWrapper.LoadImage(mFragment, mBankInfoList?.get(position)?.imageUrl, viewHolder.imageViewBankIcon)
        }

        override fun getItemCount(): Int {
            return mBankInfoList?.size ?: 0
        }

        inner class ViewHolder constructor(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var imageViewBankIcon: ImageView = itemView.findViewById(R.id.imageViewBankIcon)
            var textViewBankName: TextView = itemView.findViewById(R.id.textViewBankName)

            init {
                val fragment = this@SpayBankAddFragment

                // The position is read at click time, not at bind time, so it reflects the cell's
                // current place in the adapter; tapping the third cell gives pos 2 and stores
                // mBankInfoList[2] in the bean.
                itemView.setOnClickListener {
                    val pos = adapterPosition

                    mSpayBean.paypleBankInfo = mBankInfoList?.get(pos)

                    val bundle = Bundle()
                    bundle.putSerializable("PARAMS_SPAY_BEAN", mSpayBean)

                    // The bean sent here includes both the carrier list from the reply and the
                    // chosen bank.
                    fragment.moveController("FRAGMENT_TAG_SPAY_ACCOUNT", bundle)
                }
            }
        }
    }

}
