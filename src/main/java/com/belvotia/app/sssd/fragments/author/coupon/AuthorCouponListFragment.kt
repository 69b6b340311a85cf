/*
 * Lists the coupons of one author class in a single-column RecyclerView, with a no-data layout
 * when there is nothing to show. onCreateView builds the adapter and at once requests the list
 * from the server. The list can be replaced three ways: the server reply, a push from the parent
 * through setAuthorCouponListRes, or a successful result from the manage dialog. Each way stores
 * the response in authorCouponListRes, gives its list to the adapter, redraws, and re-runs
 * checkEmptyDataUI, which decides visibility from the stored response.
 */
package com.belvotia.app.sssd.fragments.author.coupon

import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.Toast

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.adapter.author.AuthorCouponListAdapter
import com.belvotia.app.sssd.dialog.version2.AuthorCouponManageDialogFragment
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.AuthorClassInfo
import com.belvotia.lib.network.packet.model.AuthorCouponInfo

import kotlin.jvm.JvmStatic

class AuthorCouponListFragment : BaseFragment() {
    private lateinit var mThisView: View

    private var authorCouponListAdapter: AuthorCouponListAdapter? = null
    private var authorCouponListRes: Response.AuthorCouponListRes? = null
    private var authorCouponListRecyclerView: RecyclerView? = null
    private lateinit var layoutNoData: LinearLayout

    private var authorClassInfo: AuthorClassInfo? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // On first creation the class info comes from the field that newInstance set. When the
        // fragment is recreated that field is lost, so it is read back from the serialized
        // arguments.
        if (savedInstanceState != null) {
            authorClassInfo = requireArguments().getSerializable("author_class_info") as AuthorClassInfo?
        }
        mThisView = inflater.inflate(R.layout.fragment_author_coupon_list, container, false)
        authorCouponListRecyclerView = mThisView.findViewById<RecyclerView>(R.id.authorCouponListRecyclerView)
        layoutNoData = mThisView.findViewById(R.id.layoutNoData)
        initUI()
        loadDataFromServer()
        return mThisView
    }

    /**
     * Can be called before the view exists. The adapter is then null, so only the response is
     * stored, and initUI later seeds the new adapter from it.
     */
    fun setAuthorCouponListRes(authorCouponListRes: Response.AuthorCouponListRes?) {
        this.authorCouponListRes = authorCouponListRes
        authorCouponListAdapter?.setAuthorCouponInfoList(authorCouponListRes!!.authorCouponInfoList)
        authorCouponListAdapter?.notifyDataSetChanged()
        checkEmptyDataUI()
    }

    private fun initUI() {
        // A span count of 1 gives a single-column vertical list.
        authorCouponListRecyclerView!!.setLayoutManager(GridLayoutManager(requireContext(), 1))
        // Starts with no list and is filled from a response stored earlier, if any.
        authorCouponListAdapter = AuthorCouponListAdapter(this, null)
        if (authorCouponListRes != null) {
            authorCouponListAdapter!!.setAuthorCouponInfoList(authorCouponListRes!!.authorCouponInfoList)
        }
        authorCouponListAdapter!!.setOnItemClickListener { item ->
            val authorCouponManageDialogFragment =
                AuthorCouponManageDialogFragment.newInstance(
                    item as AuthorCouponInfo?
                )
            // A null response means the dialog ended without a result and changes nothing. "s"
            // replaces the whole list with the returned one. "a" shows the already-issuing toast.
            // Any other result shows the server message, or the string resource when the message
            // is null.
            authorCouponManageDialogFragment.setOnCompleteListenerParam { tag, response ->
                if (response == null) {
                    return@setOnCompleteListenerParam
                }
                val authorCouponListRes = response as Response.AuthorCouponListRes
                if ("s" == authorCouponListRes.result) {
                    this@AuthorCouponListFragment.authorCouponListRes = authorCouponListRes
                    authorCouponListAdapter?.setAuthorCouponInfoList(authorCouponListRes.authorCouponInfoList)
                    authorCouponListAdapter?.notifyDataSetChanged()
                    checkEmptyDataUI()
                } else if ("a" == authorCouponListRes.result) {
                    // A coupon is already being issued
                    Toast.makeText(context, "이미 발급중인 쿠폰이 있습니다.", Toast.LENGTH_SHORT).show()
                } else {
                    var message = authorCouponListRes.message
                    if (message == null) message = resources.getString(R.string.coupon_state_change_failed)
                    Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
                }
            }
            // Shown through the fragment manager this fragment belongs to.
            authorCouponManageDialogFragment.show(requireFragmentManager(), null)
        }
        authorCouponListRecyclerView!!.adapter = authorCouponListAdapter
    }

    private fun checkEmptyDataUI() {
        // The empty state shows when there is no response, its list is null, or the list has 0
        // items. For example, a reply with 3 coupons hides it, and a reply with an empty list
        // shows it.
        if (authorCouponListRes != null && authorCouponListRes!!.authorCouponInfoList != null && authorCouponListRes!!.authorCouponInfoList.size != 0) {
            layoutNoData.visibility = View.GONE
        } else {
            layoutNoData.visibility = View.VISIBLE
            // The empty-state picture comes from Const.getEmptyImage each time the empty state is
            // shown.
            mThisView.findViewById<ImageView>(R.id.imageViewEmpty).setBackgroundResource(Const.getEmptyImage())
        }
    }

    private fun loadDataFromServer() {
        val reqAuthorCouponList = Request.ReqAuthorCouponList()
        // This needs authorClassInfo from newInstance, or from the arguments when recreated. The
        // request is scoped to that class and the stored user id.
        reqAuthorCouponList.classIdx = authorClassInfo!!.classIdx
        reqAuthorCouponList.authorId = UserInfoManager.getUserId(requireContext())
        sendRequest(
            ServerList.URL_APP_MAIN,
            reqAuthorCouponList,
            Handler(Handler.Callback {
                // The reply is stored before its result is checked, so a failed or null reply
                // still replaces the earlier response. The adapter, however, is cleared in those
                // cases.
                val authorCouponListRes = it.obj as Response.AuthorCouponListRes?
                this@AuthorCouponListFragment.authorCouponListRes = authorCouponListRes
                if (authorCouponListRes != null) {
                    if ("s" == authorCouponListRes.result) {
                        authorCouponListAdapter?.setAuthorCouponInfoList(this@AuthorCouponListFragment.authorCouponListRes!!.authorCouponInfoList)
                    } else {
                        authorCouponListAdapter?.setAuthorCouponInfoList(null)
                    }
                } else {
                    authorCouponListAdapter?.setAuthorCouponInfoList(null)
                }
                checkEmptyDataUI()
                authorCouponListAdapter?.notifyDataSetChanged()
                // Returning false lets the Handler go on to its own handleMessage after this
                // callback.
                false
            }))
    }

    companion object {
        @JvmStatic
        fun newInstance(authorClassInfo: AuthorClassInfo?) : AuthorCouponListFragment {
            val authorCouponListFragment = AuthorCouponListFragment()
            authorCouponListFragment.authorClassInfo = authorClassInfo
            authorCouponListFragment.arguments = Bundle().apply {
                putSerializable("author_class_info", authorClassInfo)
            }
            return authorCouponListFragment
        }
    }
}
