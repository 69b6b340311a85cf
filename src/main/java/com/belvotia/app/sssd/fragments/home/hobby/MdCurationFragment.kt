/*
 * Fetches the MD pick list from the server when the fragment's view is created and shows it
 * through MdCurationAdapter, with a back button and a share button. onCreateView inflates the
 * layout, then runs initView and setListener before the request, so the RecyclerView already has
 * its layout manager when the response arrives. A Handler callback hides the loading dialog and
 * drops the result if the fragment is no longer added. It builds the adapter only for a valid
 * result that carries a non-null list.
 */
package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.MDPickInfo

class MdCurationFragment : BaseFragment() ,  View.OnClickListener {
    private lateinit var mThisView: View
    private var mCurationAdapter: MdCurationAdapter? = null
    private lateinit var mCurationRecyclerView: RecyclerView
    /**
     * This stays null until a valid response arrives.
     */
    private var mMdPickInfoList: MutableList<MDPickInfo>? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {

        mThisView = inflater.inflate(R.layout.fragment_md_curation_layout, container, false)
        initView()
        setListener()
        reqMdPickInfoList()
        return mThisView
    }

    private fun initView() {
        // RecyclerView
        mCurationRecyclerView = mThisView.findViewById(R.id.recyclerView)
        mCurationRecyclerView.layoutManager = LinearLayoutManager(requireContext())
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewShare).setOnClickListener(this)
    }

    private fun setMdPickAdapter() {
        // A response with no list leaves the RecyclerView without an adapter, so the screen stays
        // empty. Each successful call installs a new adapter.
        if (mMdPickInfoList == null) {
            return
        }

        mCurationAdapter = MdCurationAdapter(this, mMdPickInfoList)
        mCurationRecyclerView.adapter = mCurationAdapter
    }

    private fun reqMdPickInfoList() {
        val request = Request.ReqMDPickList()
        request.userId = UserInfoManager.getUserId(requireContext())

        showLoadingDlg()
        val sendRequest = SendRequest()
        // The no-argument Handler binds to the looper of the calling thread, and onCreateView runs
        // on the main thread, so handleMessage can touch views.
        sendRequest.send(ServerList.URL_APP_MAIN, request, object : Handler() {
            override fun handleMessage(msg: Message) {
                // The dialog is dismissed before the isAdded check, so it also closes when the
                // fragment has already been removed.
                dismissLoadingDlg()
                if (!isAdded) {
                    return
                }
                // as? turns a missing or differently typed msg.obj into null, and then
                // isResponseValidate receives a null result.
                val res : Response.MDPickListRes? = msg.obj as? Response.MDPickListRes
                if (Const.isResponseValidate(res?.result)) {
                    mMdPickInfoList = res?.mdPickInfoList
                    setMdPickAdapter()
                }
            }
        })
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.imageViewBack -> {
                goBack()
            }
            R.id.imageViewShare -> {
                val dialog: InviteFriendShareDialogFragment = InviteFriendShareDialogFragment.newInstance(
                    InviteFriendShareDialogFragment.SHARE_TYPE_MDPICK, null, -1
                )
                // Using childFragmentManager ties the dialog's lifetime to this fragment.
                dialog.show(childFragmentManager, null)
            }
        }
    }
}
