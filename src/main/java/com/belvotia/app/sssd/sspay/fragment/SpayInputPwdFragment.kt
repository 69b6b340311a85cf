/*
 * Shows a six-digit PIN keypad whose twelve keys are reshuffled each time it is drawn, and
 * collects a PIN for an SpayBean read from the arguments or the saved state. Every key tap goes
 * through mKeyPadClickListener, which fills mPinList and selects one dot per digit in
 * mPinContainer. In the add flow the first six digits are moved into mFirstPinList, the pad is
 * cleared and reshuffled, and a second entry must match before the PIN is written to the bean and
 * passed to the next fragment. The check-password path sends the PIN to the server; a "reset"
 * reply leads to a release request and then an update broadcast.
 */
package com.belvotia.app.sssd.sspay.fragment

import android.content.Intent
import android.os.Bundle
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.VipPayReqFragment
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.model.RegistCardInfo
import com.belvotia.app.sssd.sspay.SpayBaseFragment
import com.belvotia.app.sssd.sspay.SpayBean
import com.belvotia.app.sssd.sspay.activity.SomSsiSelectActivity
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response

import java.util.Random

/**
 * Handles only the close button itself; the keypad cells use mKeyPadClickListener instead.
 */
class SpayInputPwdFragment:SpayBaseFragment(), View.OnClickListener {

    companion object {
        const val MODE_TYPE = "MODE_TYPE"
        const val MODE_TYPE_PIN_ADD = 3
        const val MODE_TYPE_PIN_PASSWORD = 4
        const val MODE_TYPE_PIN_CHANGED = 5

        const val PIN_TYPE = "PIN_TYPE"
        const val PIN_TYPE_CARD = 0
        const val PIN_TYPE_ACCOUNT = 1

        const val PAYMENT_IDEX = "PAYMENT_IDEX"
        const val PIN_NUMBER = "PIN_NUMBER"
        const val CARD_DATA = "CARD_DATA"

        /**
         * Key values above nine: the shuffle turns 10 into a blank cell and 11 into the back key,
         * which shows only its image.
         */
        private const val KEYPAD_EMPTY = 10
        private const val KEYPAD_BACK = 11
    }

    private lateinit var mThisView: View

    private lateinit var mPinContainer: LinearLayout

    private var mSpayBean: SpayBean? = null

    private var mFailedCnt = 0
    private var mbUpdateReceiver = false
    private var mbPinSuccess = false
    private var mbForceResetPwd = false

    private var mRegistCardInfo: RegistCardInfo? = null

    @Suppress("UNNECESSARY_SAFE_CALL", "USELESS_ELVIS")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Reads the bean under the same key that onSaveInstanceState writes, so both keys must
        // stay identical.
        if (arguments != null) {
            val args: Bundle? = arguments
            val spayBean: SpayBean? = args?.getSerializable("PARAMS_SPAY_BEAN") as? SpayBean
            mSpayBean = spayBean
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        mThisView = inflater.inflate(R.layout.fragment_spay_input_pwd_layout, container, false)

        // After recreation, the saved bean replaces the one that onCreate read from the arguments.
        if (savedInstanceState != null) {
            mSpayBean = savedInstanceState.getSerializable("PARAMS_SPAY_BEAN") as? SpayBean
        }

        // The key listeners installed by setRandomValue write into the lateinit mPinContainer, so
        // initView has to run first.
        initView()
        setListener()
        setRandomValue()

        return mThisView
    }

    /**
     * Twelve key cells. Each is a RelativeLayout whose child 0 must be a TextView and child 1 an
     * ImageView.
     */
    private val mKeyResId = intArrayOf(R.id.textView1, R.id.textView2,
        R.id.textView3, R.id.textView4,
        R.id.textView5, R.id.textView6,
        R.id.textView7, R.id.textView8,
        R.id.textView9, R.id.textView10,
        R.id.textView11, R.id.textView12)

    private fun initView() {
        mPinContainer = mThisView.findViewById(R.id.layoutPinContainer)
    }

    private fun setListener() {
        mThisView.findViewById<View>(R.id.layoutBtnClose).setOnClickListener(this)
    }

    private fun setRandomValue() {
        val keyValues = IntArray(12)
        val random = Random()
        /*
         * random Array 생성
         */
        var i = 0
        // Rejection sampling: a draw that repeats an earlier slot is undone by i--, so the slot is
        // drawn again. The result is a permutation of 0 to 11; for example, if slot 2 draws 7 and
        // slot 0 already holds 7, slot 2 is redrawn.
        while (i < 12) {
            keyValues[i] = random.nextInt(12)
            var j = 0
            while (j < i) {
                if (keyValues[i] == keyValues[j]) i--
                j++
            }
            i++
        }

        for (i in 0..11) {
            val layout = mThisView.findViewById<RelativeLayout>(mKeyResId[i])
            val value = keyValues[i]
            val tv = layout.getChildAt(0) as TextView
            val iv = layout.getChildAt(1) as ImageView
            // Value 11 shows the back image, 10 stays blank, and 0 to 9 show their digit.
            when (value) {
                11 -> {
                    iv.visibility = View.VISIBLE
                    tv.text = ""
                }
                10 -> {
                    tv.text = ""
                    iv.visibility = View.GONE
                }
                else -> {
                    iv.visibility = View.GONE
                    tv.text = "" + keyValues[i]
                }
            }
            // The listener parses this tag back into the key value, so it must stay a plain
            // integer string.
            layout.tag = "" + value
            layout.setOnClickListener(mKeyPadClickListener)
        }
    }

    /**
     * True while the first of the two entries is being typed; set to false once six digits have
     * been captured.
     */
    private var mbFirstPin = true
    private val mPinType = -1
    /**
     * Fixed at MODE_TYPE_PIN_ADD, so six digits always go through the enter-then-confirm path.
     */
    private val mModeType = MODE_TYPE_PIN_ADD
    private val mPinList = ArrayList<Int>()
    private val mFirstPinList = ArrayList<Int>()

    private val mKeyPadClickListener = View.OnClickListener { v ->
        val value = v.tag.toString().toInt()
        if (value == KEYPAD_BACK) {
            // Back removes the last digit and unselects its dot; on an empty entry it does
            // nothing.
            if (mPinList.size != 0) {
                val idx = mPinList.size - 1
                mPinList.removeAt(idx)
                mPinContainer.getChildAt(idx).isSelected = false
            }
            return@OnClickListener
        }
        // Caps the entry at six digits; only back is still handled after that.
        if (mPinList.size > 5) {
            return@OnClickListener
        }
        // A blank cell is still counted as a tap, so the length check below runs again without
        // adding a digit.
        if (value != KEYPAD_EMPTY) {
            mPinList.add(value)
            mPinContainer.getChildAt(mPinList.size - 1).isSelected = true
        }

        if (mPinList.size >= 6) {
            if (mbFirstPin) {
                if (mModeType == MODE_TYPE_PIN_PASSWORD) {
                    requestCheckCardPwd()
                } else if (mModeType == MODE_TYPE_PIN_CHANGED) {
                    requestPasswordChanged()
                } else {
                    // The first entry is copied before mPinList is cleared. setInit then
                    // reshuffles the pad so the confirmation is typed on a different layout.
                    mFirstPinList.addAll(mPinList)
                    mbFirstPin = false
                    mPinList.clear()
                    setInit()

                    mThisView.findViewById<View>(R.id.textViewMessage).visibility = View.VISIBLE
                    val tvMessage = mThisView.findViewById<TextView>(R.id.textViewMessage)
                    tvMessage.text = "확인을 위해 한번 더 입력해주세요.\n "
                }
            } else {
                // Both lists hold six digits here. The PINs match only if all six positions agree,
                // so 123456 against 123465 gives a count of 4 and a retry.
                var count = 0
                for (i in mFirstPinList.indices) {
                    if (mFirstPinList[i] == mPinList[i]) {
                        count++
                    }
                }
                if (count >= 6) {
                    if (mModeType == MODE_TYPE_PIN_ADD) {
                        requestAccountInsert()
                    }
                } else {
                    // On a mismatch only the second entry is cleared, and mFirstPinList is kept
                    // for the next attempt.
                    mPinList.clear()
                    setInit()
                    Toast.makeText(context, "비밀번호가 일치하지 않습니다.", Toast.LENGTH_SHORT).show()
                }
            }
        }
    }

    /**
     * Shows a confirmation toast and sends no request.
     */
    private fun requestPasswordChanged() {
        Toast.makeText(context, "비밀번호 변경완료", Toast.LENGTH_SHORT).show()
    }


    /**
     * Reshuffles the keys and unselects every dot; the PIN lists are left to the callers.
     */
    private fun setInit() {
        setRandomValue()
        val childCount = mPinContainer.childCount
        for (i in 0 until childCount) {
            mPinContainer.getChildAt(i).isSelected = false
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        outState.putSerializable("PARAMS_SPAY_BEAN", mSpayBean)
    }

    override fun onClick(v: View) {
        val id = v.id
        if (id == R.id.layoutBtnClose) {
            goBack()
        }
    }

    private fun updateBroadCast() {
        val intent = Intent()
        intent.action = "broadcast_spay_update"
        intent.action = "broadcast_spay_update"
        intent.action = "broadcast_spay_update"
        // Only the last assignment of action takes effect, so receivers must listen for
        // VipPayReqFragment.BROADCAST_UPDATE_RECEIVER_ACTION.
        intent.action = VipPayReqFragment.BROADCAST_UPDATE_RECEIVER_ACTION
        requireActivity().sendBroadcast(intent)
    }

    private fun requestAccountInsert() {

        // Joins the first entry's single digits, so 1,2,3,4,5,6 becomes "123456".
        var strPassword = ""
        for (idx in mFirstPinList.indices) {
            strPassword += mFirstPinList[idx]
        }

        // Any length other than six leaves the bean untouched and stays on this screen.
        if (strPassword.length != 6) {
            return
        }

        mSpayBean?.pw = strPassword

        val params =
            Bundle()
        params.putSerializable("PARAMS_SPAY_BEAN", mSpayBean)

        // The bean, now carrying pw, is passed on under the tag FRAGMENT_TAG_SPAY_ARS.
        mSPayController?.moveFragment("FRAGMENT_TAG_SPAY_ARS", params)
    }

    private fun requestCheckCardPwd() {
        val request =
            Request.ReqSPayAuth()
        request.userId = UserInfoManager.getUserId(context)
        request.sPayIdx = mSpayBean?.sPayIdx

        // Uses the current entry directly, since this path skips the confirmation step.
        var strPassword = ""
        for (s in mPinList) {
            strPassword += s
        }

        request.pw = strPassword

        SendRequest().send(ServerList.URL_APP_MAIN, request, object : android.os.Handler() {
            override fun handleMessage(msg: Message) {
                // Replies can arrive after the fragment is detached; returning early avoids
                // touching the context or views then.
                if(!isAdded) return
                val res = msg.obj as Response.DefaultRes
                if ("s".equals(res.result, ignoreCase = true)) {
                    // nothing to do on success
                } else if ("reset".equals(res.result, ignoreCase = true)) {
                    // Set before the release request, so a successful release broadcasts an update
                    // instead of opening SomSsiSelectActivity.
                    mbUpdateReceiver = true;
                    cardPasswordReset()
                }else {
                    if (res.message != null) {
                        Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show()
                    }
                    // Any other result restarts the whole entry: both lists are cleared and the
                    // pad is reshuffled.
                    mbFirstPin = true
                    if (mPinList.size != 0) {
                        mPinList.clear()
                    }
                    if (mFirstPinList.size != 0) {
                        mFirstPinList.clear()
                    }
                    setInit()
                }
            }
        })
    }

    /**
     * Sends a release request for the same sPayIdx; how a success is handled depends on
     * mbUpdateReceiver.
     */
    private fun cardPasswordReset() {
        val request = Request.ReqReleaseSPay()
        request.userId = UserInfoManager.getUserId(context)
        request.sPayIdx = mSpayBean?.sPayIdx

        SendRequest().send(ServerList.URL_APP_MAIN, request, object : android.os.Handler() {
            override fun handleMessage(msg: Message) {
                if(!isAdded) return
                val res = msg.obj as Response.DefaultRes
                if (res.result != null && "s".equals(res.result, ignoreCase = true)) {
                    if (mbUpdateReceiver) {
                        updateBroadCast();
                    } else {
                        val intent =
                            Intent(context, SomSsiSelectActivity::class.java)
                        startActivity(intent);
                    }
                } else {
                    // A server message takes priority. The local failure text is shown only when
                    // no update broadcast was pending.
                    if (res.message != null) {
                        Toast.makeText(context, res.message, Toast.LENGTH_SHORT).show();
                    } else {
                        if (!mbUpdateReceiver) {
                            Toast.makeText(
                                context,
                                "비밀번호 초기화 하는데 실패했습니다.",
                                Toast.LENGTH_SHORT
                            ).show()
                        }
                    }
                }
                // Cleared after every reply, whether it succeeded or failed.
                mbForceResetPwd = false
            }
        })
    }
}
