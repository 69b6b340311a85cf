/*
 * Runs the screen where a user fills in a gift card's recipient name, phone number and optional
 * message, picks a price, and goes on to payment. onCreateView binds views, sizes the header image
 * and spacer, and wires listeners; text watchers then keep the send button's selected state and
 * the send-to-me checkbox in step with the name and phone fields. The phone field can also be
 * filled from the contacts picker, and the send button builds a Request.ReqOrderGiftItem from the
 * fields and the GiftCostView choice. Leaving goes through finish(), which asks for confirmation
 * when anything was entered or the price was changed. After that, a main-looper handler animates
 * the header padding before forcing the activity back.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.app.Activity
import android.content.Intent
import android.database.Cursor
import android.graphics.BitmapFactory
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.provider.ContactsContract
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckedTextView
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import androidx.core.widget.NestedScrollView

import com.rishabhharit.roundedimageview.RoundedImageView
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.fragments.gift.view.GiftCostView
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.KeyboardUtils
import com.belvotia.app.sssd.utils.Util
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.model.GiftCardInfo
import com.belvotia.lib.network.packet.model.PriceInfo

class GiftSendDetailFragment : BaseFragment(), View.OnClickListener, SingleFragmentActivity.OnBackPressedListener {
    /**
     * Card shown on this screen: its tagInfo fills the tag label, its messageInfo is the comment
     * hint and the fallback card message, and it is passed on to payment.
     */
    private var mGiftCardInfo: GiftCardInfo? = null
    private var mThisView: View? = null
    private lateinit var mScrollView: NestedScrollView
    private lateinit var mStatusView: View
    /**
     * Price options handed to GiftCostView; set by newInstance, or read from the arguments when
     * the fragment is recreated.
     */
    private lateinit var mPriceInfo : Array<PriceInfo>

    private lateinit var mCardView: RoundedImageView
    private var mBitmap : ByteArray? = null
    private lateinit var mCheckSendToMe: CheckedTextView
    private var mGiftCostView: GiftCostView? = null
    private var mPosition: Int = 0
    private var mbEditTextFocus: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Fields set directly by newInstance do not survive recreation, so they are read back from
        // the arguments only when there is saved state.
        if (savedInstanceState != null) {
            mPriceInfo = requireArguments().getSerializable("GIFT_CARD_PRICE_INFO") as Array<PriceInfo>
            mGiftCardInfo = requireArguments().getSerializable("GIFT_CARD_INFO") as GiftCardInfo?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_gift_send_detail_layout, container, false)
        // Step size of the closing animation in pixels: each handler message adds this much top
        // padding.
        mGab = DisplayHelper.pxFromDp(requireContext(), 100f)
        bottomNavigationPadding()
        changeColorWhite()
        // Header image height is 206.5/360 of the screen width, e.g. a 1080 px wide screen gives
        // 1080 * 206.5 / 360 = 619.5, truncated to 619.
        mImageHeight = (DisplayHelper.getDeviceWidth(requireContext()) * 206.5 / 360).toInt()

        // initView binds the lateinit views the later init steps use, so it must run first;
        // mImageHeight must already be set for initThumnailView.
        initView()
        drawTopThumnail()
        initStatsView()
        initThumnailView()
        initGiftCostSelectView()
        setCardInfo()

        mScrollView.setOnScrollChangeListener(NestedScrollView.OnScrollChangeListener { _, _, _, _, _ ->
            updateTitleBarUI()
        })
        setListener()
        // The screen opens already scrolled down by the image height; the closing handler compares
        // this scroll position against its growing top padding.
        mScrollView.scrollY = mImageHeight

        return mThisView
    }
    private fun drawTopThumnail(){

        // Reads the image bytes from the static field on GiftCardFragment; when it is null the
        // card view is left as it is.
        var bitmap = GiftCardFragment.mLoadBitmap
        bitmap?.let {
            val decoded = BitmapFactory.decodeByteArray(it, 0, it.size)
            mCardView.setImageBitmap(decoded)
        }
    }

    private fun setCardInfo(){
        var info = mGiftCardInfo

        info?.let{
            mTextViewGiftTag.text = it.tagInfo
            mEditGiftComment.hint = it.messageInfo
        }
    }

    override fun onResume() {
        super.onResume()
        // A pending phone-focus request set through the companion flag is consumed once: the flag
        // is cleared, the cursor goes to the end of the phone text and the keyboard is shown.
        if(mbPhoneFocus){
            mEditPhoneNumber.isFocusable = true
            mEditPhoneNumber.requestFocus()
            mEditPhoneNumber.requestFocusFromTouch()
            mbPhoneFocus = false
            mEditPhoneNumber.setSelection(mEditPhoneNumber.text.length)
            KeyboardUtils.showKeyboard(requireActivity())
        }
    }



    override fun onDestroyView() {
        super.onDestroyView()
    }

    private fun initGiftCostSelectView() {
        mGiftCostContainer = mThisView!!.findViewById<LinearLayout>(R.id.layoutGiftContainer)
        // The cost view is created once and reused; it is added to the newly inflated container
        // each time the view is built.
        if (mGiftCostView == null) {
            mGiftCostView = GiftCostView(requireContext(), mPriceInfo)
        }
        mGiftCostContainer.addView(mGiftCostView)
    }

    private lateinit var layoutHeightContainer: RelativeLayout
    private lateinit var mImageContainer: RelativeLayout
    private lateinit var mTextViewGiftTag : TextView
    private lateinit var mEditGiftComment : EditText
    private lateinit var mTextViewEditCommentTitle : TextView

    private lateinit var mEditPhoneNumber : EditText
    private lateinit var mEditRecName : EditText

    private lateinit var mTextViewGiftSend : TextView
    private lateinit var mGiftCostContainer: LinearLayout

    private fun initView() {
        layoutHeightContainer = mThisView!!.findViewById<RelativeLayout>(R.id.layoutHeightContainer)
        mImageContainer = mThisView!!.findViewById<RelativeLayout>(R.id.layoutImageContainer)
        mTextViewGiftTag = mThisView!!.findViewById<TextView>(R.id.textViewGiftTag)
        mCardView = mThisView!!.findViewById<RoundedImageView>(R.id.imageView)
        mScrollView = mThisView!!.findViewById(R.id.scrollView)
        mStatusView = mThisView!!.findViewById(R.id.viewStatusBar)
        mStatusView!!.setVisibility(View.GONE)
        mEditGiftComment = mThisView!!.findViewById<EditText>(R.id.editTextGiftComment)
        mTextViewEditCommentTitle = mThisView!!.findViewById<TextView>(R.id.textViewEditCommentTitle)
        mEditPhoneNumber = mThisView!!.findViewById<EditText>(R.id.editTextPhoneNumber)
        mEditRecName = mThisView!!.findViewById<EditText>(R.id.editTextRecName)
        mCheckSendToMe = mThisView!!.findViewById(R.id.checkSendToMe)
        mTextViewCommentLength = mThisView!!.findViewById<TextView>(R.id.textViewCommentLength)
        mTextViewGiftSend = mThisView!!.findViewById<TextView>(R.id.textViewGiftSend)
        // The checkbox drawable is bounded to 24 dp square by hand, because setCompoundDrawables
        // uses the drawable's bounds as given.
        val drawable: Drawable? = requireActivity().resources.getDrawable(R.drawable.selector_all_checkbox)
        val pixels = DisplayHelper.pxFromDp(context, 24f)
        drawable!!.setBounds(0, 0, pixels, pixels)
        mCheckSendToMe.setCompoundDrawables(drawable, null, null, null)
    }

    private fun initStatsView() {
        val mStatusParames = (mStatusView!!.layoutParams as RelativeLayout.LayoutParams)
        mStatusParames.height = DisplayHelper.getStatusBarHeight(requireContext())
        mStatusView!!.layoutParams = mStatusParames
    }

    private fun initThumnailView() {
        val mThumnailView = mThisView!!.findViewById<ImageView>(R.id.imageView)
        val mDimmedView = mThisView!!.findViewById<View>(R.id.viewDimed)
        // Both horizontal margins are set to -16 dp so the image reaches 16 dp past each side of
        // its parent.
        var mThumnailParames = (mThumnailView.layoutParams as RelativeLayout.LayoutParams)
        mThumnailParames.height = mImageHeight
        mThumnailParames.rightMargin = -DisplayHelper.pxFromDp(activity, 16f)
        mThumnailParames.leftMargin = mThumnailParames.rightMargin
        mThumnailView.layoutParams = mThumnailParames
        var layoutparams = (mDimmedView.layoutParams as RelativeLayout.LayoutParams)
        layoutparams.height = mImageHeight
        mDimmedView.layoutParams = layoutparams

        // Size the spacer so the content can scroll the image fully out of view
        mThisView!!.post {
            val holderHeight = mThisView!!.findViewById<View>(R.id.layoutHeightContainer).height
            val calendarListHeight = DisplayHelper.getDeviceHeight(requireContext()) + DisplayHelper.getStatusBarHeight(requireContext())
            val spaceView = mThisView!!.findViewById<View>(R.id.viewSpaecd)
            val spaceParams = spaceView.layoutParams as LinearLayout.LayoutParams
            spaceParams.height = calendarListHeight - holderHeight
            spaceView.layoutParams = spaceParams
        }
    }

    /**
     * The send button is marked selected only when both the name and the phone are non-empty; the
     * comment is optional. onClick reads this selected state to allow sending.
     */
    private fun checkInputs() {
        if (TextUtils.isEmpty(mEditRecName.text.toString())) {
            mTextViewGiftSend.isSelected = false
            return
        }
        if (TextUtils.isEmpty(mEditPhoneNumber.text.toString())) {
            mTextViewGiftSend.isSelected = false
            return
        }
        mTextViewGiftSend.isSelected = true
    }

    private val mTextWatcher : TextWatcher  = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        // Any edit to the name or phone first re-derives the send-to-me checkbox, then re-derives
        // the send button state.
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            checkSendToMe()
            checkInputs()
        }

        override fun afterTextChanged(editable: Editable) {}
    }
    private fun setListener() {
        (activity as SingleFragmentActivity?)?.setOnBackPressedListener(this)

        mEditPhoneNumber.addTextChangedListener(mTextWatcher);
        mEditRecName.addTextChangedListener(mTextWatcher);

        // While the comment field has focus, both gaining focus and each tap on it scroll its
        // title into view; the tap listener is removed when focus is lost.
        mEditGiftComment.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
            if (b) {
                mEditGiftComment.setOnClickListener {
                    scrollToView(mTextViewEditCommentTitle, mScrollView, 0, 0)
                }
                scrollToView(mTextViewEditCommentTitle, mScrollView, 0, 0)
            } else {
                mEditGiftComment.setOnClickListener(null)
            }
        }

         mEditGiftComment!!.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
                val length = s.length
                // The counter shows the number of characters in the comment.
                mTextViewCommentLength!!.text = "$length"
                checkInputs()
            }

            override fun afterTextChanged(s: Editable) {}
        })
        mCheckSendToMe.setOnClickListener(View.OnClickListener { v ->
            if (!Util.isLogin(this)) {
                return@OnClickListener
            }
            (v as? CheckedTextView)?.toggle()
            // The toggle is applied first because sendToMeGift branches on the new checked state.
            sendToMeGift()
        })

        mThisView!!.findViewById<View>(R.id.imageViewDown).setOnClickListener(this)
        mThisView!!.findViewById<View>(R.id.textViewAddressList).setOnClickListener(this)
        mThisView!!.findViewById<View>(R.id.layoutProductContainer).setOnClickListener(this)
        mThisView!!.findViewById<View>(R.id.textViewGiftSend).setOnClickListener(this)
    }

    /**
     * The checkbox is checked only when the phone field equals the stored user phone exactly and
     * the name field equals the stored nickname ignoring case; one match alone unchecks it.
     * Because this runs from the text watcher, editing either field away from the user's own
     * values clears the check.
     */
    private fun checkSendToMe(){
        val phoneNumber =  UserInfoManager.getUserPhoneNumber(requireContext())
        val userName =  UserInfoManager.getUserNickName(requireContext())
        var hasInfo = 0
        if(phoneNumber != null &&  phoneNumber.equals(mEditPhoneNumber.text.toString())) {
            hasInfo++
        }
        if(userName != null && userName.equals(mEditRecName.text.toString(), ignoreCase = true)) {
            hasInfo++
        }

        mCheckSendToMe.isChecked = hasInfo == 2
    }

    /**
     * Unchecking clears both fields and greys the label; checking fills them with the stored user
     * values and uses the accent color. Either setText fires the text watcher, which recomputes
     * the checkbox from the new field contents.
     */
    private fun sendToMeGift() {

        if (!mCheckSendToMe.isChecked) {
            mEditRecName.setText("")
            mEditPhoneNumber.setText("")

            val color = requireActivity().resources.getColor(R.color.color_gray_1)
            mCheckSendToMe.setTextColor(color)
        } else {
            mCheckSendToMe.setTextColor(requireActivity().resources.getColor(R.color.colorAccent))
            val phoneNumber =  UserInfoManager.getUserPhoneNumber(requireContext())
            val userName =  UserInfoManager.getUserNickName(requireContext())

            mEditRecName.setText(userName)
            mEditPhoneNumber.setText(phoneNumber)
        }
    }

    /**
     * Walks up from view through its parents, adding each one's top offset, until it reaches
     * scrollView or runs out of parents, then scrolls there after 500 ms. E.g. a title with top 40
     * inside a child whose top is 800 in the scroll view gives a target of 840 minus margin.
     */
    fun scrollToView(view: View?, scrollView: NestedScrollView?, count: Int, margin: Int) {
        if (view == null || view === scrollView) {
            if (scrollView != null) {
                Handler().postDelayed({
                    scrollView.smoothScrollTo(0, count - margin)
                }, 500)
            }
        } else {
            scrollToView(view.parent as View, scrollView, count + view.top, margin)
        }
    }

    private var mImageHeight = 0

    private fun updateTitleBarUI() {
        val toolbarBackground = mThisView!!.findViewById<View>(R.id.viewToolbarBackground)
        // Toolbar alpha rises from near 0 to 1 as the scroll moves through the image height less
        // the status bar height. E.g. image 619 and status bar 72 give a range of 547; at scrollY
        // 0 with 10 dp equal to 30 px the alpha is 30/547, about 0.05.
        val yRange = (mImageHeight - DisplayHelper.getStatusBarHeight(requireContext())).toFloat()
        val yOffsetPosition = mScrollView!!.scrollY + DisplayHelper.pxFromDp(requireContext(), 10f).toFloat()
        toolbarBackground.alpha = yOffsetPosition / yRange
        // While the offset is below the range the header is treated as still visible: light
        // styling, hidden status spacer, visible down arrow; otherwise the opposite.
        if (yRange > yOffsetPosition) {
            changeColorWhite()
            mStatusView!!.visibility = View.INVISIBLE
            mThisView!!.findViewById<View>(R.id.imageViewDown).visibility = View.VISIBLE
        } else {
            changeColorBlack()
            mStatusView!!.visibility = View.VISIBLE
            mThisView!!.findViewById<View>(R.id.imageViewDown).visibility = View.GONE
        }

    }

    /**
     * Handles every request code, though this fragment starts only the contacts picker, with code
     * 0.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (resultCode == Activity.RESULT_OK) {
            var cursor: Cursor? = null
            if (data != null) {
                val cr = requireActivity().contentResolver
                val contactData = data.data
                // Requests only the display name and number columns, which are read below by index
                // 0 and 1.
                cursor = cr.query(contactData!!, arrayOf(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER), null, null, null)
            }
            if (cursor != null) {
                cursor.moveToFirst()
                // Only the first row is used, and the contact does not replace the fields while
                // send-to-me is checked.
                if (!mCheckSendToMe.isChecked) {
                    mEditRecName.setText(cursor.getString(0))
                    mEditPhoneNumber.setText(cursor.getString(1))
                }
                cursor.close()
            }
        }
    }

    override fun onClick(view: View) {
        when (view.id) {
            R.id.imageViewDown -> finish()
            R.id.textViewAddressList -> {
                val contactIntent = Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI)
                startActivityForResult(contactIntent, 0)
            }
            R.id.layoutProductContainer -> {
                val intent = Intent(requireContext(), WebViewActivity::class.java)
                intent.putExtra("ARG_TYPE_IDX", WebViewActivity.GIFT_ITEM_NOTICE)
                startActivity(intent)
            }
            R.id.textViewGiftSend -> {
                // An unselected send button means the name or phone is empty; a long toast is
                // shown and nothing is sent.
                if (!view.isSelected) {
                    Toast.makeText(requireContext(), "선물 받는 사람의 이름과 연락처를 적어주세요.", Toast.LENGTH_LONG).show()
                    return
                }
                if (!Util.isLogin(this)) {
                    return
                }

                Analytics.send(requireContext(), "gift_detail_send", "")

                val requestItem = Request.ReqOrderGiftItem()
                requestItem.receivedUserName = mEditRecName.text.toString()
                requestItem.receivedUserMobile = mEditPhoneNumber.text.toString()
                // An empty comment falls back to the card's default message, which may be null
                // when there is no card.
                if(TextUtils.isEmpty(mEditGiftComment.text.toString())){
                    requestItem.cardMessage = mGiftCardInfo?.messageInfo
                }else {
                    requestItem.cardMessage = mEditGiftComment.text.toString()
                }
                // The price index and amount come from the current GiftCostView selection.
                requestItem.priceInfoIdx = mGiftCostView!!.costIndex
                requestItem.orderPrice = mGiftCostView!!.giftCardPrice


                SingleFragmentActivity.startGiftPayment(requireActivity(), mGiftCardInfo, requestItem)
            }
        }
    }

    /**
     * The back key goes through the same confirmation path as the down arrow.
     */
    override fun onBackPressed() {
        finish()
    }

    private fun showExitPopup(){
        val popup = CommonCenterPopup(requireActivity())
        popup.setDescription("작성한 메세지가 모두 삭제됩니다!\n다른 선물을 고르러 갈까요?")
        popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON)
        popup.setGravity(Gravity.CENTER)
        // Confirming starts the same closing animation that finish() uses when nothing needs
        // confirming.
        popup.setOnComeplteListener {
            handler.sendEmptyMessage(0)
        }
        popup.show()
    }

    /**
     * Any entered comment, phone or name, or a changed price, asks for confirmation before
     * leaving. Only when none of these apply does the closing animation start directly.
     */
    private fun finish() {
        if (!TextUtils.isEmpty(mEditGiftComment.text.toString())) {
            showExitPopup()
            return
        }
        if (!TextUtils.isEmpty(mEditPhoneNumber.text.toString())) {
            showExitPopup()
            return
        }
        if (!TextUtils.isEmpty(mEditRecName.text.toString())) {
            showExitPopup()
            return
        }
        if(mGiftCostView!!.mbChangeValue){
            showExitPopup()
            return
        }
        handler!!.sendEmptyMessage(0)
    }
    private var mGab = 0
    /**
     * Each message adds mGab to topPadding, capped at the image height plus 10 dp, applies it as
     * the holder's top padding and queues the next message. It stops once the scroll position is
     * within 10 dp of topPadding. E.g. at density 3 with scrollY 619 and mGab 300, the padding
     * goes 300, then 600; 619 - 600 = 19 is within 30, so the loop ends.
     */
    private val handler: Handler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            val gab: Int = DisplayHelper.pxFromDp(activity, 10f)
            if (mScrollView!!.scrollY - topPadding <= gab) {
                // On the last step the padding is removed and the scroll is set to topPadding,
                // then the activity is forced back and any queued message is dropped.
                layoutHeightContainer!!.setPadding(0, 0, 0, 0)
                mScrollView.scrollY = topPadding
                (activity as SingleFragmentActivity?)!!.onForceBackPressed()
                removeMessages(0)
                return
            }
            topPadding += mGab
            val maxPandingHeight = mImageHeight + DisplayHelper.pxFromDp(activity, 10f)
            if (topPadding >= maxPandingHeight) {
                topPadding = maxPandingHeight
            }
            layoutHeightContainer!!.setPadding(0, topPadding, 0, 0)
            sendEmptyMessage(0)
            // Stops the loop if the activity is already finishing, so messages do not keep running
            // against it.
            if (activity!!.isFinishing) {
                removeMessages(0)
            }
        }
    }

    /**
     * Current header padding of the closing animation; it only grows during one run.
     */
    var topPadding = 0
    private var mTextViewCommentLength: TextView? = null

    companion object {
        @JvmField
        var mbPhoneFocus: Boolean = false
        @JvmStatic
        fun newInstance(position: Int, priceInfo : Array<PriceInfo> , giftCardInfo: GiftCardInfo?, bitmap: ByteArray?): GiftSendDetailFragment {
            val giftCardFragment = GiftSendDetailFragment()
            giftCardFragment.mPosition = position
            giftCardFragment.mGiftCardInfo = giftCardInfo
            giftCardFragment.mPriceInfo = priceInfo
            giftCardFragment.mBitmap = bitmap
            // The prices and the card are also kept in the arguments, read back when the fragment
            // is recreated.
            giftCardFragment.arguments = Bundle().apply {
                putSerializable("GIFT_CARD_PRICE_INFO", priceInfo)
                putSerializable("GIFT_CARD_INFO", giftCardInfo)
            }

            return giftCardFragment
        }
    }
}
