/*
 * Shows the user's sent gift items in a vertical list, or an empty-state layout when there are
 * none, and lets each row open a gift detail screen or request an extension of its gift card
 * order. The list arrives through newInstance, is restored from the arguments Bundle when the
 * fragment is recreated, and is bound by setAdapter. An extension request shows a result popup,
 * and completing that popup reloads the gift box from the server. The reload stores the new list
 * in both the field and the arguments and rebinds it. Server replies arrive on main-looper
 * Handlers, so every view update runs on the UI thread.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView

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

class GiftSenderFragment : BaseFragment(),View.OnClickListener {
    private lateinit var mThisView: View
    private lateinit var mRecyclerViewGiftList: RecyclerView
    /**
     * Created on the first non-empty bind, then reused and given the new list on each later
     * refresh.
     */
    private var mGiftBoxListAdapter: GiftBoxListAdapter?= null
    /**
     * The list currently shown; click positions index into it, and a successful refresh replaces
     * it.
     */
    private var mGiftItemList:List<MyGiftItem>? =null
    private var mbGiftMain = false


    companion object {
        @JvmStatic
        fun newInstance(sendGiftItemList: List<MyGiftItem>?): GiftSenderFragment {
            // The list is kept in a field and in the arguments, from which onCreateView reads it
            // back when recreated.
            return GiftSenderFragment().apply {
                mGiftItemList = sendGiftItemList
                arguments = Bundle().apply { putSerializable("GIFT_ITEM_LIST", sendGiftItemList?.let { ArrayList(it) }) }
            }

        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        // A fresh instance already has the field set by newInstance, so the arguments are read
        // only when restoring from saved state.
        if (savedInstanceState != null) {
            mGiftItemList = requireArguments().getSerializable("GIFT_ITEM_LIST") as List<MyGiftItem>?
        }
        // initView must run before setAdapter, because setAdapter reads mRecyclerViewGiftList,
        // which is lateinit and assigned only in initView.
        mThisView = inflater.inflate(R.layout.fragment_gift_sender_layout, container,false)
        initView()
        setAdapter()
        setListener()

        return mThisView
    }

    private fun initView() {
        mRecyclerViewGiftList = mThisView.findViewById(R.id.recyclerViewGiftList)
        mRecyclerViewGiftList.layoutManager = LinearLayoutManager(requireContext(), RecyclerView.VERTICAL, false)
        mRecyclerViewGiftList.setHasFixedSize(true)
    }

    private fun setAdapter(){
        mGiftItemList.let {
            // Null and empty lists both hide the RecyclerView and show the empty container, so no
            // adapter is created for them.
            if(it.isNullOrEmpty()){
                mRecyclerViewGiftList.visibility = View.GONE
                mThisView.findViewById<View>(R.id.layoutGiftEmptyContainer).visibility = View.VISIBLE
                val imageViewEmpty = mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
                imageViewEmpty.setBackgroundResource(Const.getEmptyImage())
            } else {
                mRecyclerViewGiftList.visibility = View.VISIBLE
                mThisView.findViewById<View>(R.id.layoutGiftEmptyContainer).visibility = View.GONE

                // When an adapter exists, as after a refresh, it receives the new list and is only
                // reattached if the RecyclerView holds a different adapter.
                mGiftBoxListAdapter.let { adapter ->
                    when(adapter){
                        null -> {
                            mGiftBoxListAdapter = GiftBoxListAdapter(this, it)
                            mRecyclerViewGiftList.adapter = mGiftBoxListAdapter
                        }else -> {
                        adapter.setGiftItemList(it)
                        if (mRecyclerViewGiftList.adapter !== adapter) mRecyclerViewGiftList.adapter = adapter
                    }
                    }
                }

                // The listener is set again on every bind; it reads mGiftItemList when clicked, so
                // a position always refers to the list bound most recently.
                mGiftBoxListAdapter?.setOnGiftCardSelectListener(object :OnGiftCardSelectListener{
                    override fun onExtension(position: Int) {
                        reqRenewalGiftCardOrder(position)
                    }

                    override fun onDetail(position: Int) {
                        mGiftItemList?.let {
                            SingleFragmentActivity.startGiftDetail(requireContext(), it[position].idx, it[position].isSent, false)
                        }
                    }
                })
            }
        }
    }

    /**
     * Sends the idx of the row's item along with the user id, and shows a loading dialog until the
     * reply arrives.
     */
    private fun reqRenewalGiftCardOrder(position:Int) {
        val request = Request.ReqRenewalGiftCardOrder().apply {
            userId = UserInfoManager.getUserId(requireContext())
            orderIdx = mGiftItemList!![position].idx
        }

        showLoadingDlg()
        SendRequest().send(
            ServerList.URL_APP_MAIN,
            request,
            object:Handler(Looper.getMainLooper()){
                override fun handleMessage(msg: Message) {
                    dismissLoadingDlg()
                    // Replies that arrive after the fragment is detached are ignored, because the
                    // popup below needs requireActivity.
                    if (!isAdded) return
                    // A null or differently typed reply ends handling without a popup.
                    val response = msg.obj as? Response.DefaultRes ?: return
                    // A result of "s", in either case, selects the fixed success text; any other
                    // result shows the server's message instead.
                    val description:String? = when(response.result.equals("s", ignoreCase = true)){
                        true -> {
                            "\uc720\ud6a8\uae30\uac04 \uc5f0\uc7a5\uc774 \uc644\ub8cc\ub418\uc5c8\uc2b5\ub2c8\ub2e4.\n\n*\uc720\ud6a8\uae30\uac04 \uc5f0\uc7a5 \uc2e0\uccad \uc2dc 6\uac1c\uc6d4 \ub2e8\uc704\ub85c \uae30\uac04\uc774 \uc5f0\uc7a5\ub418\uba70\n\ucd5c\ub300 5\ub144\uae4c\uc9c0 \uae30\uac04 \uc5f0\uc7a5 \uac00\ub2a5\ud569\ub2c8\ub2e4."
                        }
                        else -> {
                            response.message
                        }
                    }

                     CommonCenterPopup(requireActivity()).apply {
                         setTitle("\uc720\ud6a8\uae30\uac04 \uc5f0\uc7a5\uc644\ub8cc")
                         setDescription(description)
                         // The popup is shown for success and failure alike, and completing it in
                         // either case reloads the list.
                         setOnComeplteListener {
                             requestListRefresh()
                         }
                         show()
                     }
                }
            }
        )
    }

    /**
     * Fetches the whole gift box again, but keeps only its sent items.
     */
    private fun requestListRefresh(){
        val request = Request.ReqMyGiftBox().apply {
            userId = UserInfoManager.getUserId(requireContext())
        }

        showLoadingDlg()
        SendRequest().send(
            ServerList.URL_APP_MAIN,
            request,
            object:Handler(Looper.getMainLooper()){
                override fun handleMessage(msg: Message) {
                    dismissLoadingDlg()
                    val response = msg.obj as? Response.MyGiftBoxItemListRes
                    response?.let {
                        // An invalid result or an unexpected reply type leaves the current list
                        // and views unchanged.
                        if(Const.isResponseValidate(it.result)){
                            mGiftItemList = it.sendGiftItemList
                            // Updating the arguments too means a recreated fragment shows the
                            // refreshed list, not the one passed to newInstance.
                            arguments?.putSerializable("GIFT_ITEM_LIST", it.sendGiftItemList?.let { list -> ArrayList(list) })
                            // Rebinding only when a view exists avoids touching views after
                            // onDestroyView.
                            if (view != null) setAdapter()
                        }
                    }
                }
            }
        )
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.textViewMoveGiftSend).setOnClickListener(this)
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.textViewMoveGiftSend -> {
                // The gift main screen is started only when GiftMainFragment.sFragmentLive is
                // false; this fragment is closed in both cases.
                if(!GiftMainFragment.sFragmentLive) {
                    SingleFragmentActivity.startGiftMain(requireContext())
                }
                goBack()
            }
            else -> {}
        }
    }

}
