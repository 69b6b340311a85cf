/*
 * Loads, edits and submits the list of classes suggested under one suggestion number, together
 * with a memo. onCreateView builds the view, registers the finish receiver, binds the adapter and
 * requests the current list. The reply fills mSuggestClassInfoList and the pool of classes that
 * can still be added. Each add, edit or delete builds a new list, assigns it and calls
 * setAdapter() to hand it to the kept adapter, with checkBottomStyle() updating the submit button.
 * Submitting works only while that button is selected, and the server result decides which screen
 * opens next.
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
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.GroupClassAddAdapter
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.KeyboardAutoUtil
import com.belvotia.app.sssd.utils.KeyboardUtils
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.SuggestClassInfo

class ClassSuggestFragment : BaseFragment(), View.OnClickListener {


    private lateinit var mThisView: View
    /**
     * Kept as a string: checkBottomStyle compares it with "1", and the follow-up screens get it
     * parsed with toInt(), falling back to 0 when null.
     */
    private var mTabIndex:String? = null
    private var mGroupClassAddAdapter: GroupClassAddAdapter? = null
    /**
     * Never changed in place: every edit copies it with toMutableList(), changes the copy and
     * assigns the copy back. It becomes null if the server returns no list, which setAdapter shows
     * as empty.
     */
    var mSuggestClassInfoList:List<SuggestClassInfo>? = ArrayList()
    private var mSuggestNumber:String? = null
    /**
     * Pool of classes the registration screen may offer. The list request fills it, and each class
     * added from that screen is removed from it.
     */
    private val mPossibleClassInfoList:ArrayList<SuggestClassInfo> = ArrayList()
    private lateinit var mRecyclerViewClass:RecyclerView
    private var mKeyboardAutoUtil: KeyboardAutoUtil?=null
    private var mBroadcastReceiver:BroadcastReceiver? = null

    companion object {
        // Both overloads also put their values into the arguments, which bring them back when the
        // screen is recreated.
        @JvmStatic
        fun newInstance(suggestNumber:String?) = ClassSuggestFragment().apply {
            mSuggestNumber = suggestNumber
            arguments = Bundle().apply { putString("SUGGEST_NUMBER", suggestNumber) }
        }
        @JvmStatic
        fun newInstance(suggestNumber:String?, tabIndex:String?) = ClassSuggestFragment().apply {
            mSuggestNumber = suggestNumber
            mTabIndex= tabIndex
            arguments = Bundle().apply {
                putString("SUGGEST_NUMBER", suggestNumber)
                putString("TAB_INDEX", tabIndex)
            }
        }

        @JvmStatic
        var bottomButtonName = "제안하기"
    }

    // Closes the host activity when the finish broadcast is received
    private fun initBroadCast(){
        mBroadcastReceiver = object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) {
                activity?.finish()
            }
        }
        val filter = IntentFilter("BROADCAST_FINISH_RECEIVER_ACTION")
        // RECEIVER_NOT_EXPORTED accepts this action only from the app itself. finishBroadCast()
        // sends the same action, so this fragment's own activity also finishes.
        ContextCompat.registerReceiver(requireActivity(), mBroadcastReceiver, filter, ContextCompat.RECEIVER_NOT_EXPORTED)
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // onCreateView registers the receiver again for every new view, so unregistering here
        // leaves at most one registration per view.
        if(mBroadcastReceiver != null)
        {
            activity?.unregisterReceiver(mBroadcastReceiver)
        }
        if(activity != null)
        {
            mKeyboardAutoUtil?.release()
            KeyboardUtils.hideKeyboard(requireActivity())
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Fields set by newInstance are lost when the fragment is recreated, so they are read back
        // from the arguments. On a first creation the fields already hold these values.
        if (savedInstanceState != null) {
            mSuggestNumber = requireArguments().getString("SUGGEST_NUMBER")
            mTabIndex = requireArguments().getString("TAB_INDEX")
        }
        // The helper object survives view rebuilds. onCreate() runs for each new view and is
        // paired with release() in onDestroyView.
        if(mKeyboardAutoUtil == null) {
            mKeyboardAutoUtil = KeyboardAutoUtil(requireActivity())
        }

        mKeyboardAutoUtil?.onCreate()

        mThisView = inflater.inflate(R.layout.fragment_class_suggest_layout, container, false)

        mKeyboardAutoUtil?.setKeyboardListener(mThisView, mThisView.findViewById(R.id.viewSpaced))
        // Order matters: initView assigns mRecyclerViewClass before setAdapter uses it, and
        // setAdapter runs before the request, so the empty state shows while loading.
        initView()
        setListener()
        initBroadCast()
        setAdapter()
        requestGetSuggestClassList()
        // Moving focus to the top container keeps focus off the memo field when the screen opens.
        mThisView.findViewById<View>(R.id.layoutTopContainer).requestFocusFromTouch()
        return mThisView
    }

    private fun initView(){
        mRecyclerViewClass = mThisView.findViewById(R.id.recyclerViewClass)
        mRecyclerViewClass.layoutManager = LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false)
        // A rebuilt view gets a new list, so the kept adapter (null on the first view) is attached
        // to it here.
        mRecyclerViewClass.adapter = mGroupClassAddAdapter
    }
    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewAddClass).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this)

    }

    internal fun setAdapter(){
        // A null or empty list hides the data container; any rows show it.
        if(mSuggestClassInfoList == null || mSuggestClassInfoList!!.size == 0){
            mThisView.findViewById<View>(R.id.layoutDataContainer).setVisibility(View.GONE)
        }else{
            mThisView.findViewById<View>(R.id.layoutDataContainer).setVisibility(View.VISIBLE)
        }

        // The adapter is built only once. Later calls pass the current list through updateData();
        // initView() attaches the kept adapter to the list of a rebuilt view.
        if(mGroupClassAddAdapter == null) {
            mGroupClassAddAdapter = GroupClassAddAdapter(this, mSuggestClassInfoList, object :
                OnCompleteListenerParam {
                override fun onComplete(type: Any?, obj: Any?) {
                    // obj carries the row position, read through toString() and parsed to Int.
                    if (type?.toString() == "update") { //수정
                        obj?.toString()?.toInt()?.let { index ->
                            mSuggestClassInfoList?.get(index)?.let { suggestClassInfo ->
                                bottomButtonName = if(mSuggestClassInfoList!!.size > 0) "입력 완료" else "제안하기"
                                SingleFragmentActivity.startGroupInfoInput(context, suggestClassInfo, true, object :
                                    OnCompleteListenerParam {
                                    @Suppress("UNCHECKED_CAST")
                                    override fun onComplete(type: Any?, obj: Any?) {
                                        try {
                                            val suggestClassInfo = obj as SuggestClassInfo
                                            var suggestClassInfoInput = mSuggestClassInfoList?.toMutableList()
                                            suggestClassInfoInput?.let {
                                                // The edited class replaces the row at the same
                                                // position; editing row 1 of [A, B, C] gives [A, B',
                                                // C]. A wrong result type or bad index is caught,
                                                // and the list stays as it was.
                                                it[index] = suggestClassInfo
                                            }
                                            mSuggestClassInfoList = suggestClassInfoInput as List<SuggestClassInfo>
                                            setAdapter()
                                        }catch (e:Exception){

                                        }
                                    }
                                })
                            }
                        }
                    } else if (type?.toString() == "delete") {
                        obj?.toString()?.toInt()?.let {
                            try {
                                var suggestClassInfos = mSuggestClassInfoList?.toMutableList()
                                // Deleting position 0 of [A, B] leaves [B]. checkBottomStyle then
                                // deselects the button once the list is empty, unless the tab is
                                // "1".
                                suggestClassInfos?.removeAt(it)
                                mSuggestClassInfoList = suggestClassInfos as List<SuggestClassInfo>
                                setAdapter()
                                checkBottomStyle()
                            }catch (e:Exception){

                            }
                        }
                    }
                }
            })
            mGroupClassAddAdapter!!.mbIsShowSelected = true
            mRecyclerViewClass.adapter = mGroupClassAddAdapter
        } else {
            mGroupClassAddAdapter!!.updateData(mSuggestClassInfoList)
        }
    }

    private fun requestGetSuggestClassList(){
        val reqGetSuggestClassList = Request.ReqGetSuggestClassList()
        reqGetSuggestClassList.authorId = UserInfoManager.getUserId(context)
        reqGetSuggestClassList.suggestNumber = mSuggestNumber
        mRequestCommon.showLoadingDlg()
        // The reply comes back as msg.obj in handleMessage, which dismisses the loading dialog
        // before checking anything.
        mRequestCommon.send(reqGetSuggestClassList, object :Handler(){
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                // The safe cast turns a reply of another type into null, so the result check
                // receives null.
                val res = msg.obj as? Response.GroupReservationSuggestClassListRes
                if(Const.isResponseValidate(res?.result)){
                    // The server list replaces the local one outright, while the possible classes
                    // are appended to the pool.
                    mSuggestClassInfoList = res?.suggestedClassList
                    res?.possibleSuggestClassList?.let { mPossibleClassInfoList.addAll(it) }
                    res?.authorMemo?.let { mThisView.findViewById<EditText>(R.id.editTextClassComment).setText(it) }
                    setAdapter()
                    checkBottomStyle()

                }
            }
        })
    }

    private fun requestAuthorSuggest(){
        val reqAuthorSuggestClassList = Request.ReqAuthorSuggestClassList()
        reqAuthorSuggestClassList.authorId = UserInfoManager.getUserId(context)
        reqAuthorSuggestClassList.memo = mThisView.findViewById<EditText>(R.id.editTextClassComment).text.toString()
        // The whole current list is sent: an empty array after every row was deleted, or null if
        // the list is null.
        reqAuthorSuggestClassList.suggestClassList = mSuggestClassInfoList?.toTypedArray()
        reqAuthorSuggestClassList.suggestNumber = mSuggestNumber
        mRequestCommon.showLoadingDlg()
        mRequestCommon.send(reqAuthorSuggestClassList, object : Handler(){
            override fun handleMessage(msg: Message) {
                mRequestCommon.dismissLoadingDlg()
                val res = msg.obj as? Response.DefaultRes
                if(Const.isResponseValidate(res?.result)){
                    // "1" gives 1; a null tab index gives 0.
                    val tabIndex = mTabIndex?.toInt() ?: 0
                    SingleFragmentActivity.startGroupRevSuggestComplete(context, tabIndex, mSuggestNumber)
                    res?.message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                }else if(Const.isResponseDelete(res?.result)){
                    finishBroadCast()
                    res?.message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                    val tabIndex = mTabIndex?.toInt() ?: 0
                    SingleFragmentActivity.startGroupReservationManage(context, tabIndex)
                    checkBottomStyle()
                }else{
                    res?.message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show() }
                }
            }
        })
    }

    private fun finishBroadCast() {
        val intent = Intent()
        intent.action = "BROADCAST_FINISH_RECEIVER_ACTION"
        requireActivity().sendBroadcast(intent)
    }

    private fun checkBottomStyle(){
        // In tab "1" the button is always selected and relabeled, whatever the list size. In any
        // other tab it is selected only while at least one class is listed, and a null list leaves
        // the selection as it was.
        if(mTabIndex == "1"){
            mThisView.findViewById<TextView>(R.id.textViewNext).text = "수정하기"
            mThisView.findViewById<View>(R.id.textViewNext).isSelected = true
        }else {
            mThisView.findViewById<TextView>(R.id.textViewNext).text = "제안하기"
            mSuggestClassInfoList?.let {
                if (it.size > 0) {
                    mThisView.findViewById<View>(R.id.textViewNext).isSelected = true
                } else {
                    mThisView.findViewById<View>(R.id.textViewNext).isSelected = false
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when(v?.id){
            R.id.imageViewBack -> goBack()
            R.id.textViewAddClass ->{
                // Focus is cleared from the window and the memo field before another screen opens.
                activity?.let { it?.window?.decorView?.clearFocus() }
                mThisView.findViewById<View>(R.id.editTextClassComment).clearFocus()
                bottomButtonName = if(mSuggestClassInfoList != null && mSuggestClassInfoList!!.size > 0) "입력 완료" else "제안하기"
                SingleFragmentActivity.startClassRegistSuggest(context, mPossibleClassInfoList,
                    OnCompleteListenerParam { type, obj ->
                        if(type?.toString() == "create"){
                            (obj as? SuggestClassInfo)?.let {
                                // A null list starts a fresh ArrayList, so the first added class
                                // is still kept.
                                var suggestClassInfos = mSuggestClassInfoList?.toMutableList() ?: ArrayList()
                                suggestClassInfos.add(it)
                                mSuggestClassInfoList = suggestClassInfos
                                setAdapter()
                                var removeIndex = 0
                                // Linear scan for the pool entry with the same classIdx; it stops
                                // at the first match, so only one entry is removed and that class
                                // is not offered again.
                                for(i in 0 until mPossibleClassInfoList.size){
                                    if(it.classIdx == mPossibleClassInfoList[i].classIdx){
                                        removeIndex = i
                                        break
                                    }
                                }
                                mPossibleClassInfoList.removeAt(removeIndex)
                                checkBottomStyle()
                            }
                        }
                    })
            }
            R.id.textViewNext -> {
                // Unselected means submitting is unavailable, and the tap is ignored.
                if(v.isSelected == false)
                    return;

                activity?.let { it?.window?.decorView?.clearFocus() }
                mThisView.findViewById<View>(R.id.editTextClassComment).clearFocus()

                // An empty non-null list gets here only while the button stays selected, as in tab
                // "1". A two-button popup then asks for confirmation, and its listener sends the
                // empty list.
                if(mSuggestClassInfoList != null && mSuggestClassInfoList!!.size == 0){
                    val dialog = CommonCenterPopup(activity)
                    dialog.setTitle("제안 취소")
                    dialog.setDescription("추가한 클래스가 없으면 제안이 취소돼요.\n그룹 예약 제안을 취소하시겠습니까?")
                    dialog.setButtonStyle(CommonCenterPopup.TWO_BUTTON)

                    dialog.setOnComeplteListener {
                        requestAuthorSuggest()
                    }
                    dialog.show()
                }else{
                    requestAuthorSuggest()
                }



            }
        }
    }
}
