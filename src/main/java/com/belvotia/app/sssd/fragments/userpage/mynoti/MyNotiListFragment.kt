/*
 * Fetches the current user's notification list from the server when the view is built and shows it
 * in a RecyclerView, or an empty layout when there is nothing to show. onCreateView restores the
 * mode, inflates the layout, hides the empty and notice panels, then sends the request. Its
 * Handler callback fills the list and keeps the author or user notice info, depending on
 * isAuthorMode. A posted task then compares that notice with the last opened notice number in Pref
 * to decide whether to hide the new badge.
 */
package com.belvotia.app.sssd.fragments.userpage.mynoti

import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.home.mypage.MyPageNewFragment
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.AuthorNotiInfo

class MyNotiListFragment : BaseFragment() {
    private lateinit var mThisView: View
    private lateinit var recyclerView: RecyclerView

    /**
     * Picks authorNotiInfo or userNotiInfo from the response, and which Pref key holds the last
     * opened notice number.
     */
    private var isAuthorMode = false
    /**
     * Notice picked from the last response. While null, the notice title and badge are left as
     * they are.
     */
    private var authorNotiInfo: AuthorNotiInfo? = null

    companion object {
        @JvmStatic
        fun newInstance(isAuthorMode: Boolean): MyNotiListFragment {
            return MyNotiListFragment().apply {
                arguments = Bundle().apply {
                    putBoolean("IS_AUTHOR_MODE", isAuthorMode)
                }
                // The mode is kept in this field and in the arguments, from which it is read back
                // when the fragment is recreated.
                this.isAuthorMode = isAuthorMode
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // The mode is read from the arguments only on recreation. A fresh instance keeps the value
        // that newInstance set on the field.
        if (savedInstanceState != null) {
            isAuthorMode = requireArguments().getBoolean("IS_AUTHOR_MODE")
        }
        mThisView = inflater.inflate(R.layout.fragment_my_noti_list, container, false)

        recyclerView = mThisView.findViewById(R.id.recyclerView)

        setListener()
        loadDataFromServer()

        return mThisView
    }

    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener { goBack() }
        // Both panels start hidden. The response callback shows layoutNoAlim when the list is
        // empty or the response has the wrong type.
        mThisView.findViewById<View>(R.id.layoutNoAlim).visibility = View.GONE
        mThisView.findViewById<View>(R.id.layout_author_notice).visibility = View.GONE
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
    }

    private fun loadDataFromServer(){
        val req = Request.ReqNotiList().apply {
            userId = UserInfoManager.getUserId(activity)
        }

        showLoadingDlg()
        // The callback gets the parsed response in message.obj. The dialog is dismissed first so
        // it closes on every path, including a null obj.
        sendRequest(ServerList.URL_APP_MAIN, req, Handler ev@{ message : Message ->
            try {
                dismissLoadingDlg()

                // A null obj leaves the views untouched, so neither the list nor the empty layout
                // is shown.
                if (message.obj == null)
                    return@ev false

                // The safe cast turns a response of any other type into null, which takes the run
                // branch below.
                val res : Response.NotificationRes? = message.obj as? Response.NotificationRes

                res?.let {

                    authorNotiInfo = if (isAuthorMode) {
                        res.authorNotiInfo
                    } else {
                        res.userNotiInfo
                    }

                    // A null or empty list hides the RecyclerView and shows the empty layout with
                    // the image from Const.getEmptyImage().
                    if (it.notiList == null || it.notiList.isEmpty()) {

                        recyclerView.visibility = View.GONE
                        mThisView.findViewById<View>(R.id.layoutNoAlim).visibility = View.VISIBLE
                        mThisView.findViewById<ImageView>(R.id.imageViewEmpty).setBackgroundResource(Const.getEmptyImage())

                    } else {

                        mThisView.findViewById<View>(R.id.layoutNoAlim).visibility = View.GONE
                        recyclerView.adapter = MyNotiRecyclerViewAdapter(this, res.notiList)
                        recyclerView.visibility = View.VISIBLE

                        // Runs 10 ms later on the RecyclerView's queue, after the adapter has been
                        // set and this callback has returned.
                        recyclerView.postDelayed({
                            if (authorNotiInfo != null) {
                                val lastIdx = if (isAuthorMode) {
                                    // Last notice number the user opened in this mode. For
                                    // example, a stored 42 with idx 42 hides the badge, while idx
                                    // 43 leaves it showing.
                                    Pref.load(activity, "KEY_INT_LAST_CLICK_AUTHOR_NOTICE_NUMBER") as Int
                                } else {
                                    Pref.load(activity, "KEY_INT_LAST_CLICK_USER_NOTICE_NUMBER") as Int
                                }

                                // The latest notice was already opened, so drop the "new" badge
                                if (authorNotiInfo != null && lastIdx == authorNotiInfo!!.idx) {
                                    mThisView.findViewById<View>(R.id.textViewNewBadge).visibility = View.GONE
                                    MyPageNewFragment.sUpdateData = true
                                }

                                // The title is set whether or not the badge was hidden.
                                mThisView.findViewById<TextView>(R.id.textViewAuthorNotice).text = authorNotiInfo?.title
                            }

                        }, 10)

                    }

                } ?: run {
                    // Unlike the empty-list branch above, this one does not set the empty image.
                    recyclerView.visibility = View.GONE
                    mThisView.findViewById<View>(R.id.layoutNoAlim).visibility = View.VISIBLE
                }
            } catch (e: Exception){}

            return@ev false
        })
    }
}
