/*
 * Shows a vertical list of SuggestClassInfo entries passed in through newInstance, lets the user
 * pick one, and on the next button opens the group info input screen with that pick. The pick
 * lives in mSuggestClassInfo. onCreateView preselects the first entry, and the adapter's callback
 * replaces it whenever a row reports a choice. When the input screen reports completion, its
 * result goes to the listener given at creation and this screen goes back. While the view exists,
 * a broadcast with a fixed action finishes the host activity.
 */
package com.belvotia.app.sssd.group

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.GroupClassAddAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.SuggestClassInfo

class ClassRegistSuggestFragment : BaseFragment(), View.OnClickListener{
    private lateinit var mThisView :View
    private lateinit var mRecyclerViewClass : RecyclerView
    /**
     * Current pick; while it is null, the next button does nothing.
     */
    private var mSuggestClassInfo : SuggestClassInfo? = null
    /**
     * Set from newInstance and replaced only after a validated list reply. It may be null or empty
     * and is handed to the adapter as it stands.
     */
    private var mSuggestClassInfoList : List<SuggestClassInfo>? =null
    private var mGroupClassAddAdapter : GroupClassAddAdapter?=null
    private var mAny : Any? = null
    private var mOnCompleteListenerParam: OnCompleteListenerParam? = null

    companion object{
        @JvmStatic
        fun newInstance(suggestClassInfoList: List<SuggestClassInfo>?,onCompleteListenerParam: OnCompleteListenerParam?) : ClassRegistSuggestFragment{
            // Both values are stored in fields, not in the arguments bundle, so a fragment the
            // system recreates on its own starts with both null.
            return ClassRegistSuggestFragment().apply {
                mSuggestClassInfoList = suggestClassInfoList
                mOnCompleteListenerParam = onCompleteListenerParam
            }
        }
    }
    private var mSuggestNumber : String? = null

    //■ Broadcast Receiver
    private var mBroadcastReceiver: BroadcastReceiver? = null
    /**
     * Registered on the host activity with RECEIVER_NOT_EXPORTED, so broadcasts from other apps
     * are not delivered. Any delivered broadcast with this action finishes the activity.
     */
    private fun initBroadCast() {
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                activity?.finish()
            }
        }
        val filter = IntentFilter("BROADCAST_FINISH_RECEIVER_ACTION")
        ContextCompat.registerReceiver(requireActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }
    /**
     * Pairs with initBroadCast in onCreateView: each view creation registers a new receiver on the
     * activity, and this removes it from that same activity.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        if (mBroadcastReceiver != null) {
            activity?.unregisterReceiver(mBroadcastReceiver);
        }
    }
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // initView must run before setAdapter, because setAdapter writes to the lateinit
        // mRecyclerViewClass.
        mThisView = inflater.inflate(R.layout.fragment_class_regist_suggest_layout, container, false)
        initView()
        initBroadCast()
        setListener()
        setAdapter()
        mThisView.findViewById<View>(R.id.textViewNext).isSelected = true
        // Preselects the first entry. For example, with three entries the first counts as chosen
        // until a row callback says otherwise. With a null or empty list the pick is null.
        mSuggestClassInfo = if(mSuggestClassInfoList != null && mSuggestClassInfoList!!.size > 0){
            mSuggestClassInfoList!![0]
        }else{
            null
        }
        return mThisView
    }
    private fun initView(){
        mRecyclerViewClass = mThisView.findViewById(R.id.recyclerViewClass)
        mRecyclerViewClass.layoutManager = LinearLayoutManager(context, RecyclerView.VERTICAL, false)
    }
    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { view -> onClick(view) }
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener { view -> onClick(view) }
    }

    private fun setAdapter(){
        if(mGroupClassAddAdapter == null){
            // The adapter is built once. Later calls, such as after a list reply, push the new
            // list through updateData and keep the same instance. The callback treats a
            // SuggestClassInfo type as the new pick, and any other value clears the pick.
            mGroupClassAddAdapter = GroupClassAddAdapter(this,mSuggestClassInfoList, object : OnCompleteListenerParam{
                override fun onComplete(type: Any?, obj: Any?) {
                    LogUtil.LogD("type => $type => obj : $obj")
                    mSuggestClassInfo = if(type is SuggestClassInfo)  type else null
                }
            })
        }else{
            mGroupClassAddAdapter!!.updateData(mSuggestClassInfoList)
        }
        mRecyclerViewClass.adapter = mGroupClassAddAdapter
    }
    /**
     * Requests the suggestion list for the current user and mSuggestNumber, with the loading
     * dialog shown until the Handler gets the reply.
     */
    private fun requestGetSuggestClassList(){
        val req = Request.ReqGetSuggestClassList()
        req.authorId = UserInfoManager.getUserId(context)
        req.suggestNumber = mSuggestNumber

        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(req,object : Handler(){
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                // A reply of another type becomes null. The list is replaced and the adapter
                // refreshed only when Const.isResponseValidate accepts the result; otherwise the
                // current list stays.
                val res = if(msg.obj is Response.GroupReservationSuggestClassListRes) msg.obj as Response.GroupReservationSuggestClassListRes else null
                if(Const.isResponseValidate(res?.result)){
                    mSuggestClassInfoList = res?.possibleSuggestClassList
                    setAdapter()
                }
            }
        })
    }
    override fun onClick(v: View?) {
        when (v?.id){
            R.id.imageViewBack ->{
                goBack()
            }
            R.id.textViewNext ->{
                if(mSuggestClassInfo != null){
                    // Once the input screen completes, its type and obj are forwarded unchanged to
                    // the creator's listener, and then this screen is left.
                    SingleFragmentActivity.startGroupInfoInput(context,mSuggestClassInfo,false, object : OnCompleteListenerParam{
                        override fun onComplete(type: Any?, obj: Any?) {
                            mOnCompleteListenerParam?.onComplete(type,obj)
                            goBack()
                        }
                    })
                }
            }
        }
    }
}
