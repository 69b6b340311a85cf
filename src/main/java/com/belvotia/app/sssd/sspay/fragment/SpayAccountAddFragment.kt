/*
 * Collects a bank account number, a name, a six-digit birth date and one gender digit, then stores
 * them in a SpayBean's bank info and passes the bean on. The bean comes from the fragment
 * arguments under "PARAMS_SPAY_BEAN", is saved and restored under that same key, and is changed
 * only when Next is tapped while it is enabled. Every text change runs checkPossibleNext, which
 * sets the Next button's look and its selected flag. onClick reads that flag to decide between
 * showing a validation toast and forwarding the filled bean to the agree screen.
 */
package com.belvotia.app.sssd.sspay.fragment

import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import android.widget.Toast
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.sspay.SpayBaseFragment
import com.belvotia.app.sssd.sspay.SpayBean
import com.belvotia.app.sssd.utils.KeyboardUtils
import com.belvotia.app.utility.DisplayHelper

class SpayAccountAddFragment : SpayBaseFragment(), View.OnClickListener {

    /**
     * Stays null when there are no arguments and no saved state. In that case the bank header is
     * left unset and onClick forwards a null bean.
     */
    private var mSpayBean: SpayBean? = null

    private lateinit var mThisView: View
    private lateinit var mTvNext: TextView
    private lateinit var mEditTextAccountNumber: EditText
    private lateinit var mEditTextMobileUserName: EditText
    private lateinit var mEditTextBirth: EditText
    private lateinit var mEditTextGenderNumber: EditText

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            val bundle = arguments
            mSpayBean = bundle?.getSerializable("PARAMS_SPAY_BEAN") as SpayBean?
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // The two layouts must declare the same view ids, because initView and setListener look
        // views up by id whatever layout was inflated.
        if(DisplayHelper.getFolderablePhone(context))
            mThisView = inflater.inflate(R.layout.fragment_spay_account_add_folder_layout, container, false)
        else
            mThisView = inflater.inflate(R.layout.fragment_spay_account_add_layout, container, false)
        // A saved bean replaces the one from the arguments, so bank info written by an earlier
        // Next tap survives recreation.
        if (savedInstanceState != null) {
            mSpayBean = savedInstanceState.getSerializable("PARAMS_SPAY_BEAN") as SpayBean?
        }
        // Order matters: initView assigns the lateinit fields that setListener and
        // checkPossibleNext read, and calling them first would throw
        // UninitializedPropertyAccessException.
        initView()
        setListener()
        // Gives the button its starting state before any text event arrives.
        checkPossibleNext()
        return mThisView
    }

    private fun initView() {
        mTvNext = mThisView.findViewById<TextView>(R.id.textViewNext)
        mEditTextAccountNumber = mThisView.findViewById<EditText>(R.id.editTextAccountNumber)
        mEditTextMobileUserName = mThisView.findViewById<EditText>(R.id.editTextMobileUserName)
        mEditTextBirth = mThisView.findViewById<EditText>(R.id.editTextBirth)
        mEditTextGenderNumber = mThisView.findViewById<EditText>(R.id.editTextGenderNumber)

        if (mSpayBean != null) {
            val textViewBankName = mThisView.findViewById<TextView>(R.id.textViewBankNameAccount)
            // Sets the header as the bank name followed by a prompt asking for that bank's account
            // number.
            textViewBankName.text = mSpayBean?.paypleBankInfo?.bankName + "의 계좌번호를 입력해 주세요."
        }
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.textViewNext).setOnClickListener(this)
        mThisView.findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
        mEditTextAccountNumber.addTextChangedListener(mTextWatcher)
        mEditTextMobileUserName.addTextChangedListener(mTextWatcher)
        mEditTextBirth.addTextChangedListener(mTextWatcher)
        mEditTextGenderNumber.addTextChangedListener(mTextWatcher)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("PARAMS_SPAY_BEAN", mSpayBean)
    }

    /**
     * One watcher is shared by all four fields, so afterTextChanged tells the fields apart by
     * comparing the changed Editable with each field's editableText.
     */
    val mTextWatcher: TextWatcher = object : TextWatcher {
        override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {}
        override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            checkPossibleNext()
        }

        // Moves focus to the gender digit after a full birth date, hides the keyboard once it is entered
        override fun afterTextChanged(editable: Editable) {
            if (editable === mEditTextBirth.editableText) {
                if (mEditTextBirth.length() == 6) {
                    mEditTextGenderNumber.requestFocusFromTouch()
                }
            } else if (editable == mEditTextGenderNumber.editableText) {
                if (mEditTextGenderNumber.length() == 1) {
                    KeyboardUtils.hideKeyboard(activity!!)
                }
            }
        }
    }

    /**
     * Counts the fields that pass their rule: a non-empty account, a trimmed name of at least two
     * characters, a birth date of exactly six characters and a non-empty gender digit. Only all
     * four together enable Next. Example: "123", a one-character name, "900101" and "1" give a
     * count of 3, so the button stays grey and unselected.
     */
    fun checkPossibleNext() {
        var value: CharSequence = mEditTextAccountNumber.text.trim()
        var totalLength = 0
        if (value.isNotEmpty()) totalLength++
        value = mEditTextMobileUserName.text.trim()
        if (value.isNotEmpty() && value.length > 1) totalLength++
        value = mEditTextBirth.text.trim()
        if (value.isNotEmpty() && value.length == 6) totalLength++
        value = mEditTextGenderNumber.text.trim()
        if (value.isNotEmpty()) totalLength++
        if (totalLength >= 4) {
            mTvNext.setBackgroundResource(R.drawable.shape_homeclass_category_selected)
            mTvNext.setTextColor(Color.WHITE)
            // The selected flag is the switch onClick relies on, so it has to stay in step with
            // the look.
            mTvNext.isSelected = true
        } else {
            mTvNext.setBackgroundResource(R.drawable.shape_gray_box_solid_5)
            mTvNext.setTextColor(Color.parseColor("#dddddd"))
            mTvNext.isSelected = false
        }
    }

    /**
     * Checks the same rules in the same order as checkPossibleNext and shows a toast for the first
     * field that fails. It returns true when a toast was shown and false when every field passes.
     */
    fun checkPossibleToast(): Boolean {
        val accountNumber = mEditTextAccountNumber.text.trim()
        val mobileUserName = mEditTextMobileUserName.text.trim()
        val birthDay = mEditTextBirth.text.trim()
        val gender = mEditTextGenderNumber.text.trim()
        if (accountNumber.length == 0) {
            Toast.makeText(context, "계좌번호를 입력해 주세요", Toast.LENGTH_SHORT).show()
            return true
        }
        if (mobileUserName.length == 0 || mobileUserName.length <= 1) {
            Toast.makeText(context, "이름을 입력해 주세요", Toast.LENGTH_SHORT).show()
            return true
        }
        if (birthDay.length == 0 || birthDay.length != 6) {
            Toast.makeText(context, "생년월일을 입력해 주세요", Toast.LENGTH_SHORT).show()
            return true
        }
        if (gender.length == 0) {
            Toast.makeText(context, "생년월일을 입력해 주세요", Toast.LENGTH_SHORT).show()
            return true
        }
        return false
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.layoutBtnClose -> goBack()
            // A disabled Next still takes taps, so the user is told which field is blocking.
            R.id.textViewNext -> if (!v.isSelected) {
                checkPossibleToast()
            } else {
                val accountNumber = mEditTextAccountNumber.text.trim()
                val mobileUserName = mEditTextMobileUserName.text.trim()
                val birthDay = mEditTextBirth.text.trim()
                val gender = mEditTextGenderNumber.text.trim()
                // The fields are written only when both the bean and its bank info exist, but the
                // bundle is sent either way.
                if (mSpayBean != null && mSpayBean!!.paypleBankInfo != null) {
                    mSpayBean!!.paypleBankInfo!!.bankNumber = accountNumber.toString()
                    mSpayBean!!.paypleBankInfo!!.userName = mobileUserName.toString()
                    mSpayBean!!.paypleBankInfo!!.birthDay = birthDay.toString()
                    mSpayBean!!.paypleBankInfo!!.gender = gender.toString()
                }
                val transaction = Bundle()
                transaction.putSerializable("PARAMS_SPAY_BEAN", mSpayBean)
                // The bean is passed on under the same key that this fragment reads in onCreate.
                moveController("FRAGMENT_TAG_SPAY_AGREE", transaction)
            }
        }
    }
}
