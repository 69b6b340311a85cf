/*
 * Lists the gifts the user has received, or shows an empty placeholder when there are none. The
 * list comes from newInstance and is also kept in the arguments bundle, which is how it survives
 * recreation. The adapter's card callbacks either open a gift's detail screen or send a
 * validity-extension request. That request's result popup, once completed, triggers a gift-box
 * refresh. The refresh replaces the list and the arguments, then reruns setAdapter, which reuses
 * the existing adapter. The send button opens the gift main screen only if it is not already live,
 * and then leaves this screen.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.adapter.gift.GiftBoxListAdapter
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnGiftCardSelectListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.MyGiftItem

class GiftReceiverFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView: View
    private lateinit var mRecyclerViewGiftList: RecyclerView
    private var mGiftBoxListAdapter: GiftBoxListAdapter? = null
    private var mGiftItemList: List<MyGiftItem>? = null

    companion object {
        @JvmStatic
        fun newInstance(receivedGiftItemList: List<MyGiftItem>?): GiftReceiverFragment {
            // The list is also kept in the arguments, from which onCreateView reads it back when
            // recreated.
            return GiftReceiverFragment().apply {
                mGiftItemList = receivedGiftItemList
                // Copied into an ArrayList so the bundle receives a Serializable value; a null
                // list is stored as null.
                arguments = Bundle().apply { putSerializable("GIFT_ITEM_LIST", receivedGiftItemList?.let { ArrayList(it) }) }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only a restored fragment reads the arguments back; on first creation the field already
        // holds the list set in newInstance.
        if (savedInstanceState != null) {
            mGiftItemList = requireArguments().getSerializable("GIFT_ITEM_LIST") as List<MyGiftItem>?
        }
        mThisView = inflater.inflate(R.layout.fragment_gift_receiver_layout, container, false)
        initView()
        setListener()
        setAdapter()
        return mThisView
    }

    private fun initView() {
        mRecyclerViewGiftList = mThisView.findViewById<View>(R.id.recyclerViewGiftList) as RecyclerView
        mRecyclerViewGiftList.layoutManager =
            LinearLayoutManager(requireContext(), LinearLayoutManager.VERTICAL, false)
        mRecyclerViewGiftList.setHasFixedSize(true)
    }

    /**
     * A non-null, non-empty list shows the RecyclerView and returns early. A null or empty list
     * falls through to the empty placeholder; for example, a refresh that returns zero items hides
     * the list.
     */
    private fun setAdapter() {
        mGiftItemList?.let {
            if (it.isNotEmpty()) {
                mRecyclerViewGiftList.visibility = View.VISIBLE

                mThisView.findViewById<View>(R.id.layoutGiftEmptyContainer).visibility =
                    View.GONE

                // On refresh the existing adapter gets the new list. A new adapter is created and
                // attached only the first time.
                mGiftBoxListAdapter?.let { adapter ->
                    adapter.setGiftItemList(it)
                } ?: run {
                    mGiftBoxListAdapter = GiftBoxListAdapter(this, it).apply {
                        mRecyclerViewGiftList.adapter = this
                    }
                }

                // Set on every call, so each refresh replaces the previous listener.
                mGiftBoxListAdapter?.setOnGiftCardSelectListener(object :
                    OnGiftCardSelectListener {
                    override fun onExtension(index: Int) {
                        //유효기간연장
                        reqRenewalGiftCardOrder(index)
                    }

                    override fun onDetail(index: Int) {
                        // The index is read against mGiftItemList at click time, which may be a
                        // refreshed list. A null idx throws.
                        mGiftItemList?.let { list ->
                            SingleFragmentActivity.startGiftDetail(
                                requireContext(),
                                list[index].idx!!,
                                list[index].isSent,
                                false
                            )
                        }
                    }
                })
                return
            }
        }

        mRecyclerViewGiftList.visibility = View.GONE
        mThisView.findViewById<View>(R.id.layoutGiftEmptyContainer).visibility = View.VISIBLE
    }

    private fun reqRenewalGiftCardOrder(position: Int) {
        val renewalGiftCardOrderReq = Request.ReqRenewalGiftCardOrder().apply {
            this.userId = UserInfoManager.getUserId(requireContext())
            // Throws if the list or the item's idx is null.
            this.orderIdx = mGiftItemList!![position].idx!!
        }

        // The dialog is dismissed first thing in the handler, whatever type msg.obj turns out to
        // be.
        showLoadingDlg()

        SendRequest().send(
            ServerList.URL_APP_MAIN,
            renewalGiftCardOrderReq,
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    dismissLoadingDlg()

                    (msg.obj as? Response.DefaultRes)?.let {
                        val title: String?
                        val message: String?

                        if (it.result != null && it.result.equals("s", true)) {
                            title = "유효기간 연장완료"
                            message =
                                "유효기간 연장이 완료되었습니다.\n\n*유효기간 연장 신청 시 6개월 단위로 기간이 연장되며\n최대 5년까지 기간 연장 가능합니다."
                        } else {
                            title = "유효기간 연장실패"
                            message = it.message
                        }

                        CommonCenterPopup(requireActivity()).apply {
                            setTitle(title)
                            setDescription(message)
                            // The list is refreshed after the popup completes, on success and on
                            // failure alike.
                            setOnComeplteListener {
                                requestListRefresh()
                            }
                            show()
                        }
                    }
                }
            })
    }

    private fun requestListRefresh() {
        val myGiftBoxReq = Request.ReqMyGiftBox()

        myGiftBoxReq.userId = UserInfoManager.getUserId(requireContext())

        showLoadingDlg()

        SendRequest().send(
            ServerList.URL_APP_MAIN,
            myGiftBoxReq,
            object : Handler(Looper.getMainLooper()) {
                override fun handleMessage(msg: Message) {
                    dismissLoadingDlg()
                    (msg.obj as? Response.MyGiftBoxItemListRes)?.let {
                        // An invalid result leaves the current list and adapter unchanged.
                        if (Const.isResponseValidate(it.result)) {
                            mGiftItemList = it.receivedGiftItemList
                            // Keeps the arguments in step with the refreshed list, so recreation
                            // restores the new data rather than the original.
                            arguments?.putSerializable("GIFT_ITEM_LIST", it.receivedGiftItemList?.let { list -> ArrayList(list) })
                            setAdapter()
                        }
                    }
                }
            })
    }

    private fun setListener() {
        val buttonMoveSend = mThisView.findViewById<View>(R.id.textViewMoveGiftSend)
        buttonMoveSend.setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.textViewMoveGiftSend -> {
                // The gift main screen is opened only when its static live flag is false. goBack
                // runs in both cases.
                if (!GiftMainFragment.sFragmentLive) {
                    SingleFragmentActivity.startGiftMain(requireContext())
                }
                goBack()
            }
        }
    }
}
