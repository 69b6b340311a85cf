/*
 * Lets a logged-in user type a coupon code and register it with the app's main server.
 * onCreateView inflates the layout, finds the views, then wires listeners and input settings, and
 * every edit restyles the register button through checkInputs. Tapping register calls
 * sendReqRegistCouponCode, which trims the code, sends it with the user id and handles the reply
 * in a Handler callback while a loading dialog is shown. The reply's banner URLs are saved to
 * Pref, and its result code decides whether to clear the field, flag the coupon list for refresh
 * and go back, or only show a failure toast.
 */
package com.belvotia.app.sssd.fragments.userpage.coupon

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.text.Editable
import android.text.InputFilter
import android.text.TextUtils
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.common.BaseFragment
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.Util
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

class CouponRegisterFragment : BaseFragment() , View.OnClickListener {
    private lateinit var mThisView : View
    private lateinit var mEditCouponCode : EditText

    private lateinit var mTextViewRegister : TextView

    private var isFormatting : Boolean = false
    private var deletingHyphen : Boolean = false
    private var hyphenStart : Int = 0
    private var deletingBackward : Boolean = false

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        mThisView = inflater.inflate(R.layout.fragment_coupon_register_layout, container, false)

        Util.isLogin(this)

        // initView must run before setListener and setCouponCode, because both read the lateinit
        // view fields and would throw if those were still unset.
        initView()
        setListener()

        setCouponCode()

        return mThisView
    }

    private fun initView(){
        mEditCouponCode = mThisView.findViewById(R.id.editTextCouponCode)
        mTextViewRegister = mThisView.findViewById(R.id.textViewRegister)
    }

    private fun setListener(){
        mTextViewRegister.setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)

        // The watcher fires on every change, including the setText("") calls after a successful
        // reply, so the button style always follows the current field contents.
        mEditCouponCode.addTextChangedListener(object : TextWatcher{
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

                checkInputs()
            }

            override fun afterTextChanged(s: Editable) {

            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

        })
    }

    private fun setCouponCode(){
        // Typed letters are upper-cased as they are entered, so "ab12" is stored as "AB12".
        // Assigning the array replaces any filters set earlier, including ones from the layout.
        mEditCouponCode.filters = arrayOf<InputFilter>(InputFilter.AllCaps())

        // Asks keyboards that honor this private option to open in English input mode.
        mEditCouponCode.setPrivateImeOptions("defaultInputmode=english;")
    }

    private fun checkInputs(){
        val sCouponCode = mEditCouponCode.text.toString()

        // An empty field gets the gray style. The button stays clickable, and
        // sendReqRegistCouponCode returns early on empty input.
        if(TextUtils.isEmpty(sCouponCode) || sCouponCode.isEmpty()){
            mTextViewRegister.setBackgroundResource(R.drawable.shape_coupon_register_enable)
            mTextViewRegister.setTextColor(requireActivity().resources.getColor(R.color.color_gray_1))
        }else{
            mTextViewRegister.setBackgroundResource(R.drawable.shape_coupon_register_able)
            mTextViewRegister.setTextColor(Color.WHITE)
        }
    }

    private fun sendReqRegistCouponCode(){
        if(!Util.isLogin(this)) return

        // Strips leading and trailing characters up to and including space, so "  AB12 " becomes
        // "AB12". Spaces inside the code are kept.
        val sCouponCode = mEditCouponCode.text.toString().trim { it <= ' ' }

        // Input made only of spaces trims to empty and is dropped without sending a request.
        if(TextUtils.isEmpty(sCouponCode) || sCouponCode.isEmpty())
            return

        val reqBody = Request.ReqRegistCouponCode()
        reqBody.userId = UserInfoManager.getUserId(requireContext())
        reqBody.code = sCouponCode
        reqBody.numberOf = 0

        val req = SendRequest()

        // The dialog is dismissed at the start of the callback for every reply, including one with
        // no object.
        showLoadingDlg()

        req.send(ServerList.URL_APP_MAIN, reqBody, Handler { msg ->
            dismissLoadingDlg()

            // A reply with a null object only closes the dialog and shows no toast.
            if(msg.obj != null){
                val objRes = msg.obj as Response.UserMyCouponRes

                // Both banner values are saved before the result is checked, so failed replies
                // overwrite them too.
                Pref.save(requireContext(), "KEY_STR_COUPON_REG_BANNER_IMAGE_URL", objRes.imageUrl)
                Pref.save(requireContext(), "KEY_STR_COUPON_REG_BANNER_LINK_URL", objRes.schemeUrl)

                // A null result, or any value other than the three listed in the comment below,
                // goes to the final failure branch.
                val sResult = objRes.result

                // "s" and "add" mean the coupon was registered, "a" means it was already registered
                if(sResult != null && sResult == "s"){
                    mEditCouponCode.setText("")

                    MyCouponMainFragment.sRefreshApi = true

                    // A server message takes priority over the local success string.
                    val sDialogue =
                        if(objRes.message == null)
                            requireContext().resources.getString(R.string.toast_coupon_register_success)
                        else
                            objRes.message

                    Toast.makeText(requireContext(), sDialogue, Toast.LENGTH_LONG).show()

                    goBack()
                }else if(sResult != null && sResult == "add"){
                    mEditCouponCode.setText("")

                    MyCouponMainFragment.sRefreshApi = true

                    val sDialogue =
                        if(objRes.message == null)
                            requireContext().resources.getString(R.string.toast_coupon_register_success)
                        else
                            objRes.message

                    Toast.makeText(requireContext(), sDialogue, Toast.LENGTH_LONG).show()

                    goBack()
                }else if(sResult != null && sResult == "a"){
                    // The already-registered case always shows the local string and ignores any
                    // server message.
                    MyCouponMainFragment.sRefreshApi = true
                    mEditCouponCode.setText("")

                    Toast.makeText(requireContext(), requireContext().resources.getString(R.string.toast_coupon_register_already), Toast.LENGTH_LONG).show()
                    goBack()
                }else {
                    val sDialogue =
                        if(objRes.message == null)
                            requireContext().resources.getString(R.string.toast_coupon_register_none)
                        else
                            objRes.message

                    Toast.makeText(activity, sDialogue, Toast.LENGTH_LONG).show()
                }
            }

            // Returning false marks the message as not handled, so the Handler's own handleMessage
            // still runs.
            false
        })
    }

    /**
     * Clicks are routed by view id, and ids other than back and register are ignored.
     */
    override fun onClick(view: View){
        when(view.id){
            R.id.imageViewBack -> {
                goBack()
            }

            R.id.textViewRegister -> {
                sendReqRegistCouponCode()
            }

            else -> {

            }
        }
    }
}
