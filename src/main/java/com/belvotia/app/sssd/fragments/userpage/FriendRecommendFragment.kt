/*
 * Shows the phone's contacts as a list and lets the user send a gift card to one of them. Two
 * things load at the same time: the contacts, read after the READ_CONTACTS permission is granted,
 * and the server's send history. The flags isReceiveAddress and isReceiveRequest hold back
 * setFindAddressAdapter until both have arrived. Contacts whose number appears in the server
 * history are marked as sent, and the search field filters the same PhoneModel objects by name or
 * number. A row's button calls back into requestGiftCardEventSend, whose response marks matching
 * contacts and redraws the list.
 */
package com.belvotia.app.sssd.fragments.userpage

import android.Manifest
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.provider.ContactsContract
import android.database.Cursor
import android.content.res.Resources
import android.telephony.PhoneNumberUtils
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.AppBarLayout
import com.gun0912.tedpermission.PermissionListener
import com.gun0912.tedpermission.TedPermission
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.dialog.bottom.GiftSendBottomDialog
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.model.PhoneModel
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.sssd.views.GlideWrapper
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import kotlin.random.Random

class FriendRecommendFragment : BaseFragment(), View.OnClickListener {
    /**
     * Master contact list, filled by getMobileAddressInfo. When no search is active, the adapter
     * is handed this same list object, so changes to its items show up on the next redraw.
     */
    private val mPhoneAddressList: MutableList<PhoneModel> = ArrayList()
    private lateinit var mThisView: View
    private lateinit var mRecyclerView: RecyclerView
    private var mFindAddressAdapter: FindAddressAdapter? = null
    /**
     * Makes sure the focus listener collapses the app bar only on the first focus.
     */
    private var mbEditTextFocus = false
    /**
     * Set while a send request is waiting for its response, so a second tap does not send again.
     */
    private var mbDupClick = false
    private lateinit var mAppbarLayout: AppBarLayout
    private lateinit var mEditSearchAddress: EditText
    /**
     * Both flags must be true before setFindAddressAdapter builds or refreshes the list.
     */
    private var isReceiveAddress = false
    private var isReceiveRequest = false
    /**
     * Last history response; it supplies the title, banner, button label and the list of numbers
     * already sent to.
     */
    private var mMyGiftBoxItemListRes: Response.MyGiftBoxItemListRes? = null

    /**
     * The order matters: initView must run before setListener, because setListener uses the
     * lateinit mEditSearchAddress. The loading dialog shown here is dismissed either when
     * permission is denied or once both loads are done.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        mThisView = inflater.inflate(R.layout.fragment_friend_recommend_layout, container, false)
        initView()
        initTopBanner()
        setListener()
        checkPermission()
        showLoadingDlg()
        requestGiftCardEventSendHistoryList()
        return mThisView
    }

    /**
     * If the permission is granted, the banner is bound and the contacts are read. If it is
     * denied, only the loading dialog is dismissed, so the list never appears. Any exception from
     * the permission request is caught and ignored.
     */
    fun checkPermission() {
        try {
            TedPermission.with(activity)
                .setPermissionListener(object : PermissionListener {
                    override fun onPermissionGranted() {
                        setBannerImage()
                        getMobileAddressInfo()
                    }

                    override fun onPermissionDenied(deniedPermissions: ArrayList<String>) {
                        dismissLoadingDlg()
                    }
                })
                .setDeniedMessage("원할한 앱 사용을 위해서 권한을 동의해 주세요.")
                .setPermissions(Manifest.permission.READ_CONTACTS)
                .check()
        } catch (e: Exception) {
        }
    }

    fun initView() {
        mAppbarLayout = mThisView.findViewById(R.id.appBar)
        mRecyclerView = mThisView.findViewById(R.id.recyclerViewAddress)
        mRecyclerView.layoutManager = LinearLayoutManager(context)
        mEditSearchAddress = mThisView.findViewById(R.id.editSearchAddress)

    }

    /**
     * Changes the banner's existing layout params in place to a 375:290 ratio. For example, a
     * width of 1080 gives 1080 * 290 / 375 = 835 after integer division.
     */
    fun initTopBanner() {
        val imageViewTopBanner = mThisView.findViewById<ImageView>(R.id.imageViewTopBanner)
        val params = imageViewTopBanner.layoutParams as FrameLayout.LayoutParams
        params.width = DisplayHelper.getDeviceWidth(context)
        params.height = params.width * 290 / 375
    }

    /**
     * Does nothing when there is no response yet or its title is null.
     */
    fun setTitle() {
        val res = mMyGiftBoxItemListRes ?: return
        if (null == res.title) {
            return
        }
        val textViewTitle = mThisView.findViewById<TextView>(R.id.textViewTitle)
        textViewTitle.text = res.title
    }

    /**
     * The Handler is created without a Looper, so it uses the calling thread's looper. The reply
     * sets isReceiveRequest even when msg.obj is not a MyGiftBoxItemListRes, so the list can still
     * appear without server data.
     */
    fun requestGiftCardEventSendHistoryList() {
        val reqGiftCardEventSendHistoryList = Request.ReqGiftCardEventSendHistoryList()
        reqGiftCardEventSendHistoryList.userId = UserInfoManager.getUserId(context)
        if (null != mRequestCommon) {
            mRequestCommon!!.send(reqGiftCardEventSendHistoryList, object : Handler() {
                override fun handleMessage(msg: Message) {
                    isReceiveRequest = true
                    mMyGiftBoxItemListRes = msg.obj as? Response.MyGiftBoxItemListRes
                    setTitle()
                    setBannerImage()
                    setFindAddressAdapter(false)
                }
            })
        }
    }

    /**
     * Called both after permission is granted and after the history reply. Only a call made once
     * mMyGiftBoxItemListRes is set does anything. The click listener captures that response for
     * the dialog's title and description.
     */
    fun setBannerImage() {
        val res = mMyGiftBoxItemListRes
        if (res != null) {
            val imageViewTopBanner = mThisView.findViewById<ImageView>(R.id.imageViewTopBanner)
            if (res.bannerImageUrl != null) GlideWrapper.LoadImage(context, res.bannerImageUrl, imageViewTopBanner)
            imageViewTopBanner.setOnClickListener {
                val activity = activity
                if (null != activity) {
                    val giftSendBottomDialog = GiftSendBottomDialog(activity)
                    giftSendBottomDialog.setTitle(res.title)
                    giftSendBottomDialog.setDescription(res.eventNotiDesc)
                    giftSendBottomDialog.show()
                }
            }
        }
    }

    fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewSearch).setOnClickListener(this)
        mEditSearchAddress.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            // Every edit rebuilds the list in search mode, which does not reapply the server send
            // state.
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                checkEditDelete()
                setFindAddressAdapter(true)
            }

            override fun afterTextChanged(s: Editable) {}
        })
        // Collapse the app bar the first time the search field gains focus
        mEditSearchAddress.onFocusChangeListener = View.OnFocusChangeListener { _, _ ->
            if (!mbEditTextFocus) {
                mAppbarLayout.setExpanded(false)
                mbEditTextFocus = true
            }
        }
        // Unlike the focus listener, a tap collapses the app bar every time.
        mEditSearchAddress.setOnClickListener { mAppbarLayout.setExpanded(false) }
    }

    /**
     * Results are sorted by the "mimetype" column. Because the map is keyed by display name, a
     * later row with the same name replaces an earlier one: a name with two numbers keeps only the
     * last one read. A number like "010-1234-5678" is stored as "01012345678".
     */
    fun getMobileAddressInfo() {
        val phoneList: Cursor = requireActivity().contentResolver.query(
            ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null,
            null, null, "mimetype"
        )!!
        // One entry per display name; numbers keep digits only
        val map = HashMap<String, PhoneModel>()
        while (phoneList.moveToNext()) {
            val name = phoneList.getString(phoneList.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME))
            val number = phoneList.getString(phoneList.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER))
            val noneDashNumber = number.replace("[^0-9]".toRegex(), "")
            val phoneModel = PhoneModel(name, noneDashNumber)
            map[name] = phoneModel
        }
        phoneList.close()
        for ((_, phoneModel) in map) {
            // Each contact gets a random avatar; two contacts can get the same one.
            val profileResId = profileImage
            phoneModel.profileResId = profileResId
            mPhoneAddressList.add(phoneModel)
        }
        // Shuffling makes the display order random no matter how the HashMap iterates.
        mPhoneAddressList.shuffle()
        isReceiveAddress = true
        setFindAddressAdapter(false)
    }

    // Runs only once both the contacts and the server history have arrived
    fun setFindAddressAdapter(isSearch: Boolean) {
        if (isReceiveAddress && isReceiveRequest) {
            dismissLoadingDlg()
            val layoutSearchContainer = mThisView.findViewById<View>(R.id.layoutSearchContainer)
            layoutSearchContainer.visibility = View.VISIBLE
            val searchAddress = mEditSearchAddress.text.toString()
            var phoneAddressList: MutableList<PhoneModel>
            // A query that is blank after trimming falls back to the full list, even in search
            // mode.
            if (isSearch && !searchAddress.trim().isEmpty()) phoneAddressList = searchMatching else {
                phoneAddressList = mPhoneAddressList
            }
            // Only non-search calls (from the history reply, from contact loading) compare against
            // server history. Search results share PhoneModel objects with the master list, so
            // flags set earlier stay in place.
            if (!isSearch) {
                phoneAddressList = getServerGiftState(phoneAddressList)
            }
            // The first call creates the adapter and sets the button label. Later calls only swap
            // the data, so a label that arrives later is not applied.
            if (null == mFindAddressAdapter) {
                mFindAddressAdapter = FindAddressAdapter(this, phoneAddressList)
                val res = mMyGiftBoxItemListRes
                if (res != null && null != res.btnTitle) {
                    mFindAddressAdapter!!.setButtonName(res.btnTitle)
                }
                mRecyclerView.adapter = mFindAddressAdapter
            } else {
                mFindAddressAdapter!!.updateData(phoneAddressList)
            }
            // The listener is replaced on every refresh. A tap sends nothing unless the user is
            // logged in and that contact is not already marked as sent.
            mFindAddressAdapter!!.setOnCompleteListener(object : OnCompleteListenerParam {
                override fun onComplete(`object`: Any?, param: Any?) {
                    if (!Util.isLogin(this@FriendRecommendFragment)) return
                    val phoneModel = `object` as? PhoneModel
                    if (null != phoneModel && !phoneModel.isGiftSend) requestGiftCardEventSend(phoneModel)
                }
            })
        }
    }

    /**
     * When the companion flag isRefresh is true on resume, the history is fetched again with the
     * loading dialog shown, and the flag is cleared.
     */
    override fun onResume() {
        super.onResume()
        if (isRefresh) {
            showLoadingDlg()
            requestGiftCardEventSendHistoryList()
            isRefresh = false
        }
    }

    private fun requestGiftCardEventSend(phoneModel: PhoneModel?) {
        if (null == phoneModel) return
        // The guard flag is set before sending and cleared only in the response handler.
        if (mbDupClick) return
        mbDupClick = true
        val req = Request.ReqGiftCardEventSendGiftCard()
        req.userId = UserInfoManager.getUserId(context)
        req.mobile = phoneModel.number
        req.name = phoneModel.name
        if (null != mRequestCommon) {
            mRequestCommon!!.send(req, object : Handler() {
                override fun handleMessage(msg: Message) {
                    // Cleared first, so a reply that is not a GiftCardSendInfoRes still allows
                    // another send.
                    mbDupClick = false
                    val res = msg.obj as? Response.GiftCardSendInfoRes
                    if (null == res || null == phoneModel) return
                    // Marks every contact with the same name as the one sent to. Writing the item
                    // back at its index stores the same object again.
                    var i = 0
                    for (item in mPhoneAddressList) {
                        if (item.name == phoneModel.name) item.isGiftSend = true
                        mPhoneAddressList[i] = item
                        i++
                    }
                    // Uses search mode, so the current filter is kept and server history is not
                    // compared again.
                    setFindAddressAdapter(true)
                    if (null != res.message) Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show()
                }
            })
        }
    }

    // Marks contacts whose number already received a gift according to the server
    fun getServerGiftState(phoneAddressList: MutableList<PhoneModel>): MutableList<PhoneModel> {
        // Sets isGiftSend when the stored digit string equals a history entry's toUserMobile
        // exactly; "01012345678" does not match "010-1234-5678". It only ever sets the flag, never
        // clears it, and returns the same list it changed in place.
        var i = 0
        for (item in phoneAddressList) {
            val res = mMyGiftBoxItemListRes
            if (res != null && null != res.sendGiftItemList) {
                for (subItem in res.sendGiftItemList) {
                    if (item.number == subItem.toUserMobile) item.isGiftSend = true
                }
            }
            phoneAddressList[i] = item
            i++
        }
        return phoneAddressList
    }

    /**
     * Random.nextInt(19) returns 0 to 18, so any of the 19 avatar resources can be picked.
     */
    val profileImage: Int
        get() {
            val profileList = intArrayOf(R.mipmap.profile_01,
                R.mipmap.profile_02,
                R.mipmap.profile_03,
                R.mipmap.profile_04,
                R.mipmap.profile_05,
                R.mipmap.profile_06,
                R.mipmap.profile_07,
                R.mipmap.profile_08,
                R.mipmap.profile_09,
                R.mipmap.profile_10,
                R.mipmap.profile_11,
                R.mipmap.profile_12,
                R.mipmap.profile_13,
                R.mipmap.profile_14,
                R.mipmap.profile_15,
                R.mipmap.profile_16,
                R.mipmap.profile_17,
                R.mipmap.profile_18,
                R.mipmap.profile_19)
            return profileList[Random.nextInt(19)]
        }

    /**
     * Case-sensitive substring match on name, and on number with dashes removed, against the raw
     * query text.
     */
    val searchMatching: MutableList<PhoneModel>
        get() {
            val filterList: MutableList<PhoneModel> = ArrayList()
            val searchAddress = mEditSearchAddress.text.toString()
            for (item in mPhoneAddressList) {
                if (item.name.contains(searchAddress)) {
                    filterList.add(item)
                }
                if (item.number.replace("-", "").contains(searchAddress)) {
                    filterList.add(item)
                }
            }
            return filterList
        }

    /**
     * Of the two views registered with this listener, only the back button has a branch here.
     */
    override fun onClick(v: View?) {
        if (R.id.imageViewBack == v?.id) {
            goBack()
        }
    }

    fun checkEditDelete() {}

    inner class FindAddressAdapter(fragment: Fragment?, phoneAddressList: List<PhoneModel>) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        var mFragment: Fragment? = null
        var mInflater: LayoutInflater? = null
        /**
         * Shadows the fragment's list of the same name. It holds whichever list was last passed
         * in, often the fragment's own master list.
         */
        var mPhoneAddressList: List<PhoneModel>
        var mOnCompleteListener: OnCompleteListenerParam? = null
        var mButtonName: String? = null
        fun setButtonName(btnTitle: String?) {
            mButtonName = btnTitle
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            return ViewHolder(mInflater!!.inflate(R.layout.adapter_friend_reccomend_layout, parent, false))
        }

        /**
         * A sent contact gets the completed label and is not selected. Otherwise the button is
         * selected and shows the server's button title, or the default label when there is none.
         */
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val phoneModel = mPhoneAddressList[position]
            val viewHolder = holder as ViewHolder
            viewHolder.textViewPhoneName.text = phoneModel.name
            viewHolder.textViewPhoneNumber.text = formatPhoneNumber(phoneModel.number)
            if (phoneModel.isGiftSend) {
                viewHolder.textViewSendButton.text = "보내기 완료"
                viewHolder.textViewSendButton.isSelected = false
            } else {
                viewHolder.textViewSendButton.isSelected = true
                if (mButtonName != null) {
                    viewHolder.textViewSendButton.text = mButtonName
                } else {
                    viewHolder.textViewSendButton.text = "5천원 보내기"
                }
            }
            // A profileResId of -1 leaves the recycled view's previous background in place.
            if (phoneModel.profileResId != -1) {
                viewHolder.imageViewProfile.setBackgroundResource(phoneModel.profileResId)
            }
        }

        override fun getItemCount(): Int {
            // Reports no rows while Const.isAppErrorCheck is true for the fragment, the same check
            // that decides in init whether mInflater is created.
            return if (Const.isAppErrorCheck(mFragment)) 0 else mPhoneAddressList.size
        }

        inner class ViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var textViewPhoneName: TextView
            var textViewPhoneNumber: TextView
            var textViewSendButton: TextView
            var imageViewProfile: ImageView
            var viewBottom: View

            init {
                textViewPhoneName = itemView.findViewById(R.id.textViewPhoneName)
                textViewPhoneNumber = itemView.findViewById(R.id.textViewPhoneNumber)
                textViewSendButton = itemView.findViewById(R.id.textViewSendButton)
                imageViewProfile = itemView.findViewById(R.id.imageViewProfile)
                viewBottom = itemView.findViewById(R.id.viewBottom)
                textViewSendButton.setOnClickListener {
                    val position: Int = getAdapterPosition()
                    // NO_POSITION happens while the holder is detached or the data is changing;
                    // the tap is then ignored.
                    if (position == RecyclerView.NO_POSITION) return@setOnClickListener
                    val phoneModel: PhoneModel? = mPhoneAddressList[position]
                    if (mOnCompleteListener != null) mOnCompleteListener!!.onComplete(phoneModel, "")
                }
            }
        }

        // Formats the number for the device's current country
        private fun formatPhoneNumber(phoneNumber: String): String {
            val countryIsoCode: String
            countryIsoCode = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                // The country comes from the system configuration rather than the app's resources.
                // On API 24 and up it is the first locale in the list.
                Resources.getSystem().configuration.locales[0].country
            } else {
                Resources.getSystem().configuration.locale.country
            }
            return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // Falls back to the unformatted digits when formatting returns null.
                PhoneNumberUtils.formatNumber(phoneNumber, countryIsoCode) ?: phoneNumber
            } else {
                PhoneNumberUtils.formatNumber(phoneNumber) ?: phoneNumber
            }
        }

        fun updateData(phoneAddressList: List<PhoneModel>) {
            // Swaps the list reference and redraws every row. No diffing is done.
            mPhoneAddressList = phoneAddressList
            notifyDataSetChanged()
        }

        fun setOnCompleteListener(onCompleteListener: OnCompleteListenerParam) {
            mOnCompleteListener = onCompleteListener
        }

        init {
            mFragment = fragment
            mPhoneAddressList = phoneAddressList
            // mInflater stays null when the error check fails at construction.
            if (!Const.isAppErrorCheck(fragment)) {
                mInflater = LayoutInflater.from(mFragment?.context)
            }
        }
    }

    companion object {
        @JvmStatic
        var isRefresh = false

        @JvmStatic
        fun newInstance(): FriendRecommendFragment {
            val fragment = FriendRecommendFragment()
            return fragment
        }
    }
}
