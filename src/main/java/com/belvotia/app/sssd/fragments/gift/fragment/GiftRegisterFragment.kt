/*
 * Lets the user enter a gift card code, keeps it shown as groups of four characters joined by
 * hyphens, and submits it for the current user. Two text watchers run on every edit: one only
 * refreshes the register button, and the other rewrites the text and also refreshes the button.
 * checkInputs marks the button selected once sixteen non-hyphen characters are present, and
 * onClick sends the request only while it is selected. The reply arrives on a main-thread Handler.
 * On success it clears the field, notifies the completion listener, shows a toast and goes back.
 */
package com.belvotia.app.sssd.fragments.gift.fragment

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.text.Editable
import android.text.InputFilter
import android.text.Selection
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
import com.belvotia.app.sssd.interfaces.OnCompleteListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

/**
 * Expects onCreateView to run before any listener callback, since the lateinit views are assigned
 * there.
 */
class GiftRegisterFragment : BaseFragment(), View.OnClickListener {

    private lateinit var mThisView : View
    private lateinit var mEditGiftCode : EditText
    private lateinit var mTextViewRegister : TextView

    /**
     * Optional; called after a successful registration, before the toast and goBack.
     */
    private var mOnCompleteListener: OnCompleteListener? = null

    /**
     * Set while afterTextChanged edits the text, so the formatter skips its own nested edits in
     * beforeTextChanged and afterTextChanged.
     */
    private var isFormatting = false
    /**
     * Set when the last edit removed exactly one hyphen with no selection. hyphenStart then holds
     * that hyphen's index, and deletingBackward tells whether the cursor sat just after it.
     */
    private var deletingHyphen = false
    private var deletingBackward = false
    private var hyphenStart = 0

    fun setOnCompleteListener(listener: OnCompleteListener?) {
        mOnCompleteListener = listener
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mThisView = inflater.inflate(R.layout.fragment_gift_register_layout, container, false)
        initView()
        setListener()
        return mThisView
    }

    private fun initView() {
        mEditGiftCode = mThisView.findViewById(R.id.editTextGiftCode)
        mTextViewRegister = mThisView.findViewById(R.id.textViewRegister)
        // Private IME option string; only keyboards that recognize it act on it.
        mEditGiftCode.setPrivateImeOptions("defaultInputmode=english;")
        // Replaces any other filters, so typed letters are uppercased before the watchers see
        // them.
        mEditGiftCode.filters = arrayOf<InputFilter>(InputFilter.AllCaps())
    }

    private fun setListener() {
        // This watcher and the formatter below both call checkInputs, so it runs twice per change,
        // plus again for each nested edit the formatter makes.
        mEditGiftCode.addTextChangedListener(mTextWatcher)
        mTextViewRegister.setOnClickListener(this)
        mThisView.findViewById<View>(R.id.imageViewBack).setOnClickListener(this)

        // Formats the code into groups of four characters separated by hyphens
        mEditGiftCode.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(
                charSequence: CharSequence, start: Int,
                count: Int, after: Int
            ) {
                if (isFormatting) return

                val selStart = Selection.getSelectionStart(charSequence)
                val selEnd = Selection.getSelectionEnd(charSequence)
                val length = charSequence.length

                // Remember when a single hyphen is being deleted so the adjacent character goes with it
                if (length > 1 && count == 1 && after == 0 && charSequence[start] == '-' && selStart == selEnd) {
                    deletingHyphen = true
                    hyphenStart = start
                    deletingBackward = selStart == start + 1
                } else {
                    deletingHyphen = false
                    if (after == 0) deletingBackward = false
                }
            }

            override fun onTextChanged(
                charSequence: CharSequence,
                start: Int,
                before: Int,
                count: Int
            ) { checkInputs() }

            override fun afterTextChanged(editable: Editable) {
                if (isFormatting) return
                isFormatting = true

                // Continuing the example, the text is now ABCDE, and deleting index 3 leaves ABCE,
                // so the character before the hyphen goes too. A forward delete instead removes
                // the character now at hyphenStart. A hyphen at index 0 is left alone.
                if (deletingHyphen && hyphenStart > 0) {
                    if (deletingBackward && hyphenStart - 1 < editable.length) {
                        editable.delete(
                            hyphenStart - 1,
                            hyphenStart
                        )
                    }
                    else if (hyphenStart < editable.length) {
                        editable.delete(
                            hyphenStart,
                            hyphenStart + 1
                        )
                    }
                }

                // length is read once, so hyphens inserted below don't extend the loop. Indexes 4,
                // 9, 14 and so on must hold a hyphen; for example, ABCDE becomes ABCD-E when index
                // 4 is rewritten as -E.
                val length = editable.length
                for (i in 0 until length) {
                    val index = i + 1
                    if (i != 0 && (i % 5 == 4)) {
                        val string = editable[i].toString()

                        if (!"-".equals(string, ignoreCase = true)) {
                            editable.replace(i, index, "-$string")
                        }
                    }
                }

                // Drops a trailing hyphen, e.g. ABCD- after deleting the fifth character becomes
                // ABCD.
                if (editable.isNotEmpty() && "-".equals(
                        editable[editable.length - 1].toString(),
                        ignoreCase = true
                    )
                ) {
                    editable.delete(editable.length - 1, editable.length)
                }

                hyphenStart = Selection.getSelectionStart(editable)
                isFormatting = false
            }
        })
    }

    /**
     * Counts characters without hyphens. Under 16, the button gets the gray style and isSelected
     * false, which onClick treats as disabled; 16 or more enables it, and no upper limit is
     * checked.
     */
    private fun checkInputs() {
        val text = mEditGiftCode.text.toString().replace("-".toRegex(), "")
        if (TextUtils.isEmpty(text) || text.length < 16) {
            mTextViewRegister.setBackgroundResource(R.drawable.shape_coupon_register_enable)
            mTextViewRegister.setTextColor(requireActivity().resources.getColor(R.color.color_gray_1))
            mTextViewRegister.isSelected = false
        } else {
            mTextViewRegister.setBackgroundResource(R.drawable.shape_coupon_register_able)
            mTextViewRegister.setTextColor(Color.WHITE)
            mTextViewRegister.isSelected = true
        }
    }

    /**
     * Initialized with the fragment, before onCreateView registers it.
     */
    private val mTextWatcher = object : TextWatcher {
        override fun beforeTextChanged(charSequence: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(charSequence: CharSequence, start: Int, before: Int, count: Int) { checkInputs() }
        override fun afterTextChanged(editable: Editable) {}
    }

    private fun reqRegistGiftCardCode() {
        val req = Request.ReqRegistGiftCardCode()
        // Sends the code without hyphens, the same form checkInputs counts.
        req.code = mEditGiftCode.text.toString().replace("-".toRegex(), "")
        req.userId = UserInfoManager.getUserId(requireContext())

        // Both calls are skipped when mRequestCommon is null, and then no request is sent.
        mRequestCommon?.showLoadingDlg()

        mRequestCommon?.send(ServerList.URL_APP_MAIN, req,
            object : Handler(Looper.getMainLooper()){
                override fun handleMessage(msg: Message) {
                    // Dismissed before the reply is checked, so the dialog closes even when
                    // msg.obj is not a DefaultRes, in which case nothing else happens.
                    mRequestCommon?.dismissLoadingDlg()

                    val res = msg.obj

                    if (res is Response.DefaultRes) {
                        if (Const.isResponseValidate(res.result)) {
                            // Clearing the field runs the watchers, which return the button to its
                            // disabled state.
                            mEditGiftCode.setText("")
                            mOnCompleteListener?.onComplete()
                            Toast.makeText(
                                requireContext(),
                                "선물 카드 등록 및 포인트 전환이 완료되었습니다.",
                                Toast.LENGTH_LONG
                            ).show()
                            goBack()

                        } else {
                            // Shows the server's message when present, otherwise a fixed message
                            // saying the code was not found.
                            if (res.message != null) Toast.makeText(requireContext(), res.message, Toast.LENGTH_LONG).show()
                            else Toast.makeText(requireContext(), "해당 상품권 번호가 존재하지 않습니다. 카드 뒷면의 16자리 상품권 번호를 다시 확인해 주세요.", Toast.LENGTH_LONG).show()
                        }
                    }
                }
            }
        )
    }

    override fun onClick(view: View) {
        when(view.id) {
            R.id.textViewRegister -> {
                // Sends only when checkInputs has marked the button selected.
                if (view.isSelected) reqRegistGiftCardCode()
            }

            R.id.imageViewBack -> goBack()
        }
    }

}
