/*
 * Shows a passed-in list of suggested classes and, when the complete button is tapped, sends them
 * to the server as accepted for the current user under the given suggest number. newInstance
 * stores the list and number on the instance before its view exists, so onCreateView can build the
 * adapter from them. A valid reply marks GroupSuggestReceiveFragment for update and leaves the
 * screen. Any server message is shown as a toast.
 */
package com.belvotia.app.sssd.group

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.group.adapter.AuthorClassInfoAdapter
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.SuggestClassInfo

class SuggestReceiveCompleteFragment : BaseFragment(), View.OnClickListener{

    /**
     * Inflated root view, set in onCreateView and used by every later findViewById.
     */
    private lateinit var mThisView : View

    private lateinit var mRecyclerViewSuggestComplete : RecyclerView

    /**
     * Created once in initView from mSuggestClassInfo as it stands at view creation.
     */
    private var mAuthorClassInfoAdapter : AuthorClassInfoAdapter? = null
    private var mSuggestClassInfo : ArrayList<SuggestClassInfo>? = null
    private var mSuggestNumber: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mThisView = inflater.inflate(R.layout.fragment_suggest_receive_complete_layout, container, false)

        // Puts the complete button into its selected state once, before listeners are attached.
        mThisView.findViewById<View>(R.id.textViewComplete).isSelected = true

        initView()
        setListener()
        setNoImage()

        return mThisView
    }

    private fun initView() {
        mRecyclerViewSuggestComplete = mThisView.findViewById(R.id.recyclerViewSuggestWait)
        mRecyclerViewSuggestComplete.layoutManager =
            LinearLayoutManager(context, RecyclerView.VERTICAL, false)

        // Reads the list set by newInstance, so a null list reaches the adapter as null; the third
        // argument is passed as the literal 3.
        mAuthorClassInfoAdapter = AuthorClassInfoAdapter(this, mSuggestClassInfo, 3, null)
        mRecyclerViewSuggestComplete.adapter = mAuthorClassInfoAdapter
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { v -> onClick(v) }
        mThisView.findViewById<View>(R.id.textViewComplete).setOnClickListener { v -> onClick(v) }
    }

    private fun setNoImage() {
        val imageViewEmpty = mThisView.findViewById<ImageView>(R.id.imageViewEmpty)
        imageViewEmpty.setBackgroundResource(Const.getEmptyImage())
    }

    fun requestClassSelected() {
        val request = Request.ReqUserAcceptSuggetClassList()

        // A null list becomes a null array through the safe call rather than an empty one.
        request.suggestClassList = mSuggestClassInfo?.toTypedArray()
        request.userId = UserInfoManager.getUserId(context)
        request.suggestNumber = mSuggestNumber

        mRequestCommon.showLoadingDlg()
        // The no-argument Handler binds to the calling thread's looper, here the UI thread from
        // the click, so the callback may touch views and dialogs.
        mRequestCommon.send(request, object : Handler() {
            override fun handleMessage(msg: Message) {
                // Closes the dialog first, so it closes on success and failure alike.
                mRequestCommon.dismissLoadingDlg()

                // Safe cast: any other object type gives null, so no toast is shown and validation
                // receives null.
                val res = msg.obj as? Response.DefaultRes

                // The server message is shown whether or not the result validates.
                res?.message?.let { Toast.makeText(context, it, Toast.LENGTH_SHORT).show()}

                if (Const.isResponseValidate(res?.result)) {
                    // Set before goBack so the shared flag is already true when this screen is
                    // left.
                    GroupSuggestReceiveFragment.isUpdate = true
                    goBack()
                }
            }
        })
    }

    /**
     * Both registered views route here; any other id is ignored.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.imageViewBack -> goBack()
            R.id.textViewComplete -> requestClassSelected()
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(suggestNumber: String?, suggestClassInfo: ArrayList<SuggestClassInfo>?) =
            SuggestReceiveCompleteFragment().apply {
                // Assigned on the new instance before it is attached, so initView and the request
                // read these values.
                mSuggestClassInfo = suggestClassInfo
                mSuggestNumber = suggestNumber
            }

    }
}
