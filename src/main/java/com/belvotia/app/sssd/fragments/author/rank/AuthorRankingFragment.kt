/*
 * Shows a ranked list of authors with a header row, and lets the user open an author, toggle an
 * author's follow state, open the best-author classes or share the ranking. onCreateView inflates
 * the layout, finds the list, wires the clicks, moves the navigation bar below the status bar and
 * then starts requestRanking. The server reply arrives on the main looper, is kept in
 * mCurationInfoRes for later clicks, and feeds a BestAuthorAdapter. In that adapter, row 0 is the
 * header and row n shows author n-1. Heart and row clicks write the new bookMarked value back into
 * that list and redraw the row.
 */
package com.belvotia.app.sssd.fragments.author.rank

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendShareDialogFragment
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.AuthorInfo

import de.hdodenhof.circleimageview.CircleImageView

import java.text.DecimalFormat
import java.text.NumberFormat

class AuthorRankingFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView : View
    private lateinit var mAuthorRecyclerView : RecyclerView
    /**
     * Last ranking reply, stored even when its result is not a success; null until the first reply
     * arrives, and the best-author click does nothing while it is null.
     */
    private var mCurationInfoRes : Response.CurationInfoRes? = null

    companion object{
        /**
         * The list is not read here; rows come from requestRanking after the view is created.
         */
        @JvmStatic
        fun newInstance(authorInfos: ArrayList<AuthorInfo>?) : AuthorRankingFragment {
            return AuthorRankingFragment()
        }
    }
    /**
     * mThisView must be assigned before the helpers run, and initView must run before
     * requestRanking because the reply handler sets the adapter on mAuthorRecyclerView.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_author_ranking_layout, container, false)

        setTheme()
        initView()
        setListener()

        initNavigationView()
        initReasonView()

        requestRanking()

        return mThisView
    }

    private fun initView(){
        mAuthorRecyclerView = mThisView.findViewById(R.id.recyclerViewAuthor)
        mAuthorRecyclerView.layoutManager = LinearLayoutManager(context)
    }

    private fun setListener(){
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.textViewBestAuthor).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewShare).setOnClickListener(this)
    }


    /**
     * Sends the ranking request and builds the adapter from the reply. The adapter is set only
     * when result equals "s" (any case) and the author list is non-null; otherwise the list stays
     * empty.
     */
    private fun requestRanking(){
        val reqAuthorMain = Request.ReqPremiumAuthorMain()
        reqAuthorMain.userId = UserInfoManager.getUserId(requireContext())

        showLoadingDlg()
        SendRequest().send(ServerList.URL_APP_MAIN, reqAuthorMain, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // The loading dialog is closed before the isAdded check, so it is closed even when
                // the fragment has already left its activity.
                dismissLoadingDlg()
                if(!isAdded) return

                // The cast assumes the network layer puts a CurationInfoRes in msg.obj for this
                // request.
                val resCurationInfoRes = msg.obj as Response.CurationInfoRes
                mCurationInfoRes = resCurationInfoRes
                if(resCurationInfoRes.result?.equals("s", true) == true){
                    if(resCurationInfoRes.curationInfo != null &&
                            resCurationInfoRes.curationInfo!!.authorInfoList != null){
                        mAuthorRecyclerView.adapter = BestAuthorAdapter(this@AuthorRankingFragment, resCurationInfoRes.curationInfo!!.authorInfoList!!)
                    }
                }
            }
        })
    }

    private fun initNavigationView(){
        val relativeLayout = mThisView.findViewById<RelativeLayout>(R.id.layoutNavigationView)
        // The cast requires the navigation layout's parent to be a LinearLayout; the top margin
        // equals the status bar height.
        val lp = relativeLayout.layoutParams as LinearLayout.LayoutParams
        lp.topMargin = DisplayHelper.getStatusBarHeight(requireContext())
        relativeLayout.layoutParams = lp
    }

    private fun initReasonView(){}
    override fun onClick(view: View) {
        when(view.id){
            R.id.imageViewBack -> goBack()

            R.id.textViewBestAuthor -> {
                if(mCurationInfoRes == null){ return }
                if(mCurationInfoRes!!.curationInfo == null){ return }

                // Opens the class curation screen for the idx of the stored reply.
                SingleFragmentActivity.startClassCuration(requireContext(), mCurationInfoRes!!.curationInfo!!.idx)

                // Logging runs after navigation has started and any exception from it is
                // swallowed, so a logging failure cannot undo the click.
                try{
                    val logInfo = Bundle()
                    logInfo.putString("category", "best_author_classes")
                    Analytics.send(requireContext(), null, logInfo, "home_list_click")
                    Analytics.sendAppsFlyerListView(requireContext(), "best_author_classes")
                }catch (e: Exception){}
            }

            R.id.imageViewShare -> {
                val inviteDlg = InviteFriendShareDialogFragment.newInstance(InviteFriendShareDialogFragment.SHARE_TYPE_AUTHOR, ServerList.URL_BEST_AUTHOR, -1)
                inviteDlg.setPermission("A")
                inviteDlg.show(childFragmentManager, null)
            }
        }
    }

    private fun setTheme(){}

    /**
     * Rows are shifted by one for the header: getItemCount is list size plus one, and a null list
     * gives a header only.
     */
    inner class BestAuthorAdapter(private val mFragment : Fragment,
                                  private val mAuthorInfoList : List<AuthorInfo>?) : RecyclerView.Adapter<RecyclerView.ViewHolder>(){
        /**
         * VIEW_HEADER's value 0 also serves as the header position in getItemViewType.
         */
        private var VIEW_HEADER = 0
        private val VIEW_BODY = 1

        private val mInflater : LayoutInflater = LayoutInflater.from(mFragment.requireContext())
        /**
         * Groups thousands with commas, e.g. 12345 becomes "12,345".
         */
        private val numberFormat : NumberFormat = DecimalFormat("#,###")

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return if(viewType == VIEW_HEADER){
                val view = mInflater.inflate(R.layout.adapter_best_author_header_layout, parent, false)
                HeaderHolder(view)
            }else{
                val view = mInflater.inflate(R.layout.adapter_best_author_layout, parent, false)
                ViewHolder(view)
            }
        }

        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            // The header's content is set once in HeaderHolder's init, so nothing is bound for it
            // here.
            if(position == 0)return

            // Maps a row to a list index, e.g. position 3 gives index 2 and the label "TOP 3".
            val index = position -1
            GlideWrapper.LoadImage(mFragment.requireActivity(), mAuthorInfoList!![index].profileUrl, (holder as ViewHolder).imageViewProfile)
            holder.textViewTopRanking.text = "TOP " + (index + 1)
            holder.textViewAuthorName.text = mAuthorInfoList[index].nickName
            // Joins the tags with single spaces and no trailing space, e.g. ["a","b","c"] gives "a
            // b c"; a null tag list gives an empty string.
            var tagString = ""
            if(mAuthorInfoList[index].categoryTagList != null){
                for(i in 0 until mAuthorInfoList[index].categoryTagList!!.size){
                    tagString += if(i == mAuthorInfoList[index].categoryTagList!!.size -1){
                        (mAuthorInfoList[index].categoryTagList)!![i]
                    }else{
                        (mAuthorInfoList[index].categoryTagList)!![i] + " "
                    }
                }
            }
            holder.textViewTag.text = tagString
            holder.textViewLocation.text = "지역   I   " + mAuthorInfoList[index].emdName
            holder.textViewSatisfaction.text = "만족도   I   " + numberFormat.format(mAuthorInfoList[index].satisfaction) + "%"
            holder.textViewReplyCnt.text = "누적후기   I   " + numberFormat.format(mAuthorInfoList[index].replyCount) + " 개"
            // Any case of "Y" shows the filled heart; null or any other value shows the outline.
            if(mAuthorInfoList[index].bookMarked != null && mAuthorInfoList[index].bookMarked.equals("Y", true)){
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_pink_on)
            }else{
                holder.imageViewHart.setBackgroundResource(R.mipmap.ic_heart_outline_white_off)
            }
        }

        override fun getItemCount(): Int {
            // For example, 10 authors give 11 rows.
            return mAuthorInfoList?.size?.plus(1) ?: 1
        }

        override fun getItemViewType(position: Int): Int {
            return if(position == VIEW_HEADER){ VIEW_HEADER }else{ VIEW_BODY }
        }

        private inner class HeaderHolder(view : View) : RecyclerView.ViewHolder(view){
            init {
                val headerImageView = view.findViewById<ImageView>(R.id.imageViewTopBackground)
                val lp = headerImageView.layoutParams as RelativeLayout.LayoutParams
                // The width is 166/360 of the device width, and the height keeps a 166:146 ratio;
                // on a 1080-pixel-wide device the width is 498 and the height is 438.
                lp.width = DisplayHelper.getDeviceWidth(requireContext()) * 166 / 360
                lp.height = lp.width * 146 / 166
                headerImageView.layoutParams = lp

                view.findViewById<View>(R.id.textViewAuthorMore).setOnClickListener {
                    // Opens the best-author page in a web view with a title and a dark-mode flag.
                    val intent = Intent(activity, WebViewActivity::class.java)
                    intent.putExtra("ARG_URL", ServerList.URL_BEST_AUTHOR)
                    intent.putExtra("ARG_TITLE", "이달의 인기작가")
                    intent.putExtra("ARG_DARKMODE", true)
                    activity!!.startActivity(intent)
                }
            }
        }

        private inner class ViewHolder(viewItemView : View) : RecyclerView.ViewHolder(viewItemView){
            var imageViewProfile : CircleImageView = viewItemView.findViewById(R.id.imageViewProfile)
            var textViewAuthorName : TextView = viewItemView.findViewById(R.id.textViewAuthorName)
            var textViewTopRanking : TextView = viewItemView.findViewById(R.id.textViewTopRanking)
            var textViewTag : TextView = viewItemView.findViewById(R.id.textViewTag)
            var textViewLocation : TextView = viewItemView.findViewById(R.id.textViewLocation)
            var textViewSatisfaction : TextView = viewItemView.findViewById(R.id.textViewSatisfaction)
            var textViewReplyCnt : TextView = viewItemView.findViewById(R.id.textViewReplyCnt)
            var imageViewHart : ImageView = viewItemView.findViewById(R.id.imageViewHart)

            init {
                // A row click logs the author id and opens the author detail. When that screen
                // reports a bookmark change, the callback reads adapterPosition at that moment and
                // updates the matching list entry.
                viewItemView.setOnClickListener {
                    val authorId = mAuthorInfoList!![adapterPosition - 1].authorId
                    val logInfo = Bundle()
                    logInfo.putString("author_id", authorId)
                    Analytics.send(requireContext(), null, logInfo, "list_author_click")
                    SingleFragmentActivity.startAuthorDetail(
                        mFragment.requireContext(),
                        authorId) { bookmark, bookmarkPeriod ->
                        val index = adapterPosition -1
                        if (bookmark) {
                            mAuthorInfoList[index].bookMarked = "Y"
                        } else {
                            mAuthorInfoList[index].bookMarked = "N"
                        }
                        // Rebinds the row so the heart reflects the new bookMarked value.
                        notifyItemChanged(adapterPosition)
                    }
                }

                // The heart click derives its index from adapterPosition and returns early if the
                // list, the entry or its authorId is null.
                imageViewHart.setOnClickListener {
                    val index = adapterPosition -1
                    if(mAuthorInfoList == null || mAuthorInfoList[index] == null || mAuthorInfoList[index].authorId == null){
                        return@setOnClickListener
                    }

                    // The callback runs only if requestFollowAuthor gets past its login check and
                    // the server replies; it then records "Y" or "N".
                    requestFollowAuthor(mAuthorInfoList[index].authorId!!) { bookmark, _ ->
                        if (bookmark) {
                            mAuthorInfoList[index].bookMarked = "Y"

                            val authorId = mAuthorInfoList[index].authorId
                            val logInfo = Bundle()
                            logInfo.putString("author_id", authorId)
                            Analytics.send(requireContext(), null, logInfo, "list_author_add_wishlist")

                        } else {
                            mAuthorInfoList[index].bookMarked = "N"
                        }
                        notifyItemChanged(adapterPosition)

                    }
                }
            }
        }
    }

    /**
     * Toggles following of one author on the server. When the user is not logged in it returns
     * before sending, so the listener is never called. A reply of "add" means the author was
     * followed. Any other reply, null included, is shown and reported to the listener as removed.
     */
    private fun requestFollowAuthor(authorId: String, onBookmarkChangeListener: OnBookmarkChangeListener?){
        if(!Util.isLogin(this)){
            return
        }

        val reqFollowAuthor = Request.ReqFollowAuthor()
        reqFollowAuthor.userId = UserInfoManager.getUserId(requireContext())
        reqFollowAuthor.authorId = authorId

        showLoadingDlg()
        SendRequest().send(ServerList.URL_APP_MAIN, reqFollowAuthor, object : Handler(Looper.getMainLooper()) {
            override fun handleMessage(msg: Message) {
                // As in requestRanking, the dialog is closed before the isAdded check so it never
                // stays open.
                dismissLoadingDlg()
                if(!isAdded) return

                val defaultRes = msg.obj as Response.DefaultRes
                if(defaultRes.result != null && defaultRes.result == "add"){
                    Toast.makeText(requireContext(), activity!!.resources.getString(R.string.toast_interest_author_add), Toast.LENGTH_SHORT).show()
                    // Reports true with the author id, so the caller marks the entry "Y" and
                    // redraws it.
                    onBookmarkChangeListener?.onBookmarkChanged(true, authorId)
                }else{
                    Toast.makeText(requireContext(), activity!!.resources.getString(R.string.toast_interest_author_remove), Toast.LENGTH_SHORT).show()
                    // Reports false with the author id, so the caller marks the entry "N".
                    onBookmarkChangeListener?.onBookmarkChanged(false, authorId)
                }
            }
        })
    }


}
