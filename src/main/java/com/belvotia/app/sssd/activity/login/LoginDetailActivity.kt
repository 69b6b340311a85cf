/*
 * Drives the sign-up detail screen, where a new user verifies a phone number by SMS code, accepts
 * the policy checkboxes and sends the final join request. onCreate reads the user id and profile
 * URL from the launching intent and wires every view. Phone verification takes two server round
 * trips: reqSendAuthNumber sends the number, then reqSendAuthConfirm checks the typed code and
 * sets isPhoneNumberConfirmed, mAuthNumber and mRequestedPhone. Checkbox and label handlers keep
 * the two "all" boxes in step and call tryToEnableSignUpButton, which recomputes isAgreeCheck and
 * repaints the sign-up button. reqSendJoin is gated on that same check, sends the collected
 * fields, and on success signAndActerAction opens the success screen and closes this one.
 */
package com.belvotia.app.sssd.activity.login

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.ScrollView
import android.widget.TextView
import android.widget.Toast

import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import androidx.core.content.res.ResourcesCompat

import com.igaworks.adbrix.IgawAdbrix
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity
import com.belvotia.app.sssd.utils.Analytics
import com.belvotia.app.sssd.utils.ChannelIOUtils
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.utils.Util
import com.belvotia.database.utils.Pref
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.RequestType
import com.belvotia.lib.network.packet.Response

/**
 * The activity is its own listener for both check changes and clicks, so every wired checkbox
 * reaches onCheckedChanged and every wired view reaches the single onClick, which dispatches on
 * the view id.
 */
class LoginDetailActivity : AppCompatActivity(), CompoundButton.OnCheckedChangeListener, View.OnClickListener {


    /**
     * Read from the USER_ID extra in onCreate and attached to every request this screen sends:
     * sign-up, code request, code check and nickname check.
     */
    var userId : String? = null
    /**
     * Read from the USER_PROFILE extra, sent as U_PROFILE_URL in the join request and saved to
     * preferences after a successful join.
     */
    var profileUrl : String? = null
    var isEmailConfirmed = true
    var textViewInToolbar : TextView? = null
    /**
     * Filled from the stored U_SIGN_TYPE just before the join request is sent, so that
     * signAndActerAction can tag its analytics event with the sign-in type.
     */
    private var mSnsType : String? = null
    private var mbIsTest : Boolean = false
    /**
     * Becomes true only when reqSendAuthConfirm gets an "s" result, and nothing in this class sets
     * it back to false. It is one of the two conditions tryToEnableSignUpButton requires.
     */
    var isPhoneNumberConfirmed = false
    /**
     * Holds checkBoxes and then eventCheckBoxes, in the order the two init methods run. It exists
     * so one nested loop can test whether every box on the screen is checked.
     */
    var  totalBoxes : ArrayList<ArrayList<CheckBox>> = ArrayList<ArrayList<CheckBox>>()
    /**
     * Filled by initCheckBoxes with five boxes: age 14, service, privacy, location and the
     * event-policy box. The event-policy box is the same view that checkboxEventPolicyAll later
     * points to.
     */
    var checkBoxes : ArrayList<CheckBox> = ArrayList<CheckBox>()
    /**
     * Push, SMS, email and night boxes. Their states become the Y/N notification flags in the join
     * request and the matching saved settings.
     */
    var eventCheckBoxes : ArrayList<CheckBox> = ArrayList<CheckBox>()
    /**
     * A cache of getAgreeCheckBox, refreshed on each tryToEnableSignUpButton call. reqSendJoin
     * reads it to choose which toast to show.
     */
    private var isAgreeCheck : Boolean = false
    var isNickNameConfirmed = false
    /**
     * The verified code as the decimal string of its parsed Int, set only on a successful check
     * and cleared on a failed one. For example, typing "012345" stores "12345". It is sent as
     * USER_AUTH_NUMBER only while it is non-null.
     */
    private var mAuthNumber : String? = null
    /**
     * The hyphen-free number that the server last accepted for sending a code. After a successful
     * check it is written back into the phone field, so the join request reads that number.
     */
    private var mRequestedPhone : String? = null
    /**
     * Stays 0 until onCreate resolves the color resource. The network callbacks use it for success
     * text, and errorTextColor below for failure text.
     */
    var okTextColor = 0
    var errorTextColor : Int = 0
    //nickName
    var editTextNickName : EditText? = null
    //email
    var editTextMyEmail : EditText? = null
    var btnNicknameConfirm : TextView? = null
    var textViewNickNameStatus : TextView? = null

    //phone auth
    var layoutAuthNumberConfirm: RelativeLayout? = null
    var layoutPhoneAuth: LinearLayout? = null
    var scrollViewLoginDetail: ScrollView? = null
    var editTextPhoneAuthReq: EditText? = null
    var btnPhoneAuthReq: TextView? = null
    var textViewPhoneAuthReqResult: TextView? = null
    var editTextAuthNumber: EditText? = null
    var btnAuthNumberReq : TextView? = null
    var textViewAuthNumberResult: TextView? = null

    /**
     * The active and inactive drawables are loaded once in onCreate, before initPhoneAuth installs
     * textWatcher, which swaps them onto the code-request button.
     */
    var bgActiveButton: Drawable? = null
    var bgInActiveButton: Drawable? = null
    //sign up
    var btnSignupComplete : TextView? = null

    //check box
    var checkboxAgreePolicyAll : CheckBox? = null
    var checkboxEventPolicyAll : CheckBox? = null
    /**
     * When set, the next onResume clears it and runs signAndActerAction. It is cleared first so a
     * later resume does not run that step a second time.
     */
    var  isNeedSignAfterAction: Boolean = false
    /** Broadcast receiver: 수신한 인증번호를 입력창에 채움 */
    var receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            editTextAuthNumber!!.setText(Util.getAuthNumber(intent))
        }
    } //end of Broadcast receiver


    /**
     * The setup order matters. The layout must be inflated before any findViewById call, and the
     * colors and drawables must be loaded before the init methods, whose watchers and callbacks
     * read them.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_login_detail)
        // The window flags are applied after setContentView, once the decor view exists.
        setDefaultTheme()

        okTextColor =  ResourcesCompat.getColor(getResources(), R.color.color_blue_1, null)
        errorTextColor =  ResourcesCompat.getColor(getResources(), R.color.colorAccent, null)
        bgActiveButton = ContextCompat.getDrawable(this, R.drawable.shape_solid_red_radius_17)
        bgInActiveButton = ContextCompat.getDrawable(this, R.drawable.shape_solid_cash_changed_gray_17)
        userId = intent.getStringExtra(USER_ID)
        profileUrl = intent.getStringExtra(USER_PROFILE)

        // The launching screen must supply a user id. finish() only asks for the activity to
        // close, so the setup below still runs for this instance.
        if(userId == null){
            Toast.makeText(this,"잘못된 정보 입니다. ", Toast.LENGTH_SHORT).show()
            finish()
        }


        // initCheckBoxes must run before initEventCheckBoxes. That keeps checkBoxes first in
        // totalBoxes, and both "all" boxes are assigned before any handler dereferences them. Each
        // init method also repaints the sign-up button.
        initNickName()
        initPhoneAuth()
        initCheckBoxes()
        initEventCheckBoxes()
        // All of these views share onClick. The text labels toggle their checkbox, and the small
        // images open the matching policy page.
        findViewById<View>(R.id.btnSignupComplete).setOnClickListener(this)
        findViewById<View>(R.id.imageViewBack).setOnClickListener(this)
        findViewById<View>(R.id.imageViewServiceTerm).setOnClickListener(this)
        findViewById<View>(R.id.imageViewPrivacyTerm).setOnClickListener(this)
        findViewById<View>(R.id.imageViewPolicyLocation).setOnClickListener(this)
        findViewById<View>(R.id.imageViewEventPolicy).setOnClickListener(this)
        findViewById<View>(R.id.textViewAgreeAll).setOnClickListener(this)
        findViewById<View>(R.id.textViewAgreeAge14).setOnClickListener(this)
        findViewById<View>(R.id.txt_service_term).setOnClickListener(this)
        findViewById<View>(R.id.txt_privacy).setOnClickListener(this)
        findViewById<View>(R.id.txt_policy_location).setOnClickListener(this)
        findViewById<View>(R.id.txt_policy_event).setOnClickListener(this)

    }

    /**
     * Completes the sign-up flow here rather than where the flag was raised, so the success screen
     * opens only once this activity is in the foreground.
     */
    override fun onResume() {
        super.onResume()
        if (isNeedSignAfterAction) {
            isNeedSignAfterAction = false
            signAndActerAction()
        }
    }
    override fun onStart() {
        super.onStart()
    }

    override fun onStop() {
        super.onStop()
    }

    /**
     * nick Name 초기화 하기
     */
    private fun initNickName(){
        // The toolbar title changes only when the stored sign type equals "naver". Any other
        // value, or none, leaves the layout's title as it is.
        textViewInToolbar = findViewById(R.id.textViewInToolbar)
        if ("naver" == Pref.load(this, "U_SIGN_TYPE")) {
            if (textViewInToolbar != null) {
                textViewInToolbar!!.text = resources.getString(R.string.naver_sign_in)
            }
        }

            // The email field is optional and is read only at join time, trimmed, as U_EMAIL.
            editTextMyEmail = findViewById(R.id.editTextMyEmail)
            if (editTextMyEmail != null) {
                editTextMyEmail!!.addTextChangedListener(object : TextWatcher {
                    override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                    override fun afterTextChanged(editable: Editable) {
                    }
                })
            }


    } // end of initNickName
    /**
     * Looks up the phone-number and code views, hides both result labels, and wires the two
     * buttons to onClick. It also installs the watchers that drive each button's look.
     */
    private fun initPhoneAuth(){
        layoutAuthNumberConfirm = findViewById(R.id.layoutAuthNumberConfirm)
        layoutPhoneAuth = findViewById(R.id.layoutPhoneAuth)
        scrollViewLoginDetail = findViewById(R.id.scrollViewLoginDetail)
        btnPhoneAuthReq = findViewById(R.id.btnPhoneAuthReq)
        if (btnPhoneAuthReq != null) {
            btnPhoneAuthReq!!.setOnClickListener(this)
        }

        editTextPhoneAuthReq = findViewById(R.id.editTextPhoneAuthReq)
        if (editTextPhoneAuthReq != null) {
            // textWatcher is a property, so it was initialized when the activity was constructed,
            // well before onCreate, and is never null here.
            editTextPhoneAuthReq!!.addTextChangedListener(textWatcher)
        }
        if (editTextPhoneAuthReq != null) {
            // When the number field gains focus, the scroll view jumps to the bottom edge of the
            // phone section so that section stays in view. It scrolls to 0 if the layout is
            // missing.
            editTextPhoneAuthReq!!.onFocusChangeListener = View.OnFocusChangeListener { view, b ->
                if (b) {
                    if (scrollViewLoginDetail != null) {
                        scrollViewLoginDetail!!.scrollTo(0, if (null == layoutPhoneAuth) 0 else layoutPhoneAuth!!.bottom)
                    }
                }
            }
        } //end of if statement

        // Both result labels stay hidden until a request reports an outcome, and each server
        // callback makes them visible again.
        textViewPhoneAuthReqResult = findViewById(R.id.textViewPhoneAuthReqResult)
        if (textViewPhoneAuthReqResult != null) {
            textViewPhoneAuthReqResult!!.visibility = View.GONE
        }
        ////////
        //auth number
        ////////
        editTextAuthNumber = findViewById(R.id.editTextAuthNumber)
        textViewAuthNumberResult = findViewById(R.id.textViewAuthNumberResult)
        if (textViewAuthNumberResult != null) {
            textViewAuthNumberResult!!.visibility = View.GONE
        }
        btnAuthNumberReq = findViewById(R.id.btnAuthNumberReq)
        if (btnAuthNumberReq != null) {
            btnAuthNumberReq!!.setOnClickListener(this)
        }
        if (btnAuthNumberReq != null) {
            // The selected state, not the enabled state, is the gate that onClick checks before
            // sending the code for verification.
            btnAuthNumberReq!!.isSelected = false
        }


        if (editTextAuthNumber != null) {
            editTextAuthNumber!!.addTextChangedListener(object : TextWatcher {
                override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
                    // The raw text length decides the button state, spaces included. For example,
                    // typing five digits keeps it gray and unselected, and the sixth character
                    // selects it and turns it red with white text. Deleting back to five reverses
                    // this.
                    if (editTextAuthNumber!!.length() >= 6) {
                        if (btnAuthNumberReq != null) {
                            btnAuthNumberReq!!.isSelected = true
                        }
                        if (btnAuthNumberReq != null) {
                            btnAuthNumberReq!!.setTextColor(Color.WHITE)
                        }
                        if (btnAuthNumberReq != null) {

                            btnAuthNumberReq!!.setBackgroundResource(R.drawable.shape_solid_red_radius_17)
                        }
                    } else {
                        if (btnAuthNumberReq != null) {
                            btnAuthNumberReq!!.setTextColor(Color.parseColor("#a8a8a8"))
                        }
                        if (btnAuthNumberReq != null) {
                            btnAuthNumberReq!!.isSelected = false
                        }
                        if (btnAuthNumberReq != null) {
                            btnAuthNumberReq!!.setBackgroundResource(R.drawable.shape_solid_cash_changed_gray_17)
                        }
                    }
                }

                override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
                override fun afterTextChanged(editable: Editable) {}
            }) //end of addTextChangedListener
        } //end of if statement

    }
    /**
     * Only age 14, service and privacy are required. Location and the event boxes do not affect
     * the result. The views are looked up again on every call.
     */
    private fun getAgreeCheckBox() :Boolean {
        val mCheckBox_age_14 = findViewById<CheckBox>(R.id.checkboxAgreeAge14)
        val mCheckBox_service = findViewById<CheckBox>(R.id.checkboxAgreeServicePolicy)
        val mCheckBox_invidual = findViewById<CheckBox>(R.id.checkboxAgreePrivacyPolicy)
        return mCheckBox_service.isChecked && mCheckBox_invidual.isChecked && mCheckBox_age_14.isChecked
    }
    /**
     * Registers the five consent boxes, makes this activity their listener, and adds the list to
     * totalBoxes. It then paints the sign-up button in its starting state, which is gray because
     * the phone is not yet confirmed.
     */
    private fun initCheckBoxes(){
        val mCheckBox_age_14 = findViewById<CheckBox>(R.id.checkboxAgreeAge14)
        val mCheckBox_service = findViewById<CheckBox>(R.id.checkboxAgreeServicePolicy)
        val mCheckBox_invidual = findViewById<CheckBox>(R.id.checkboxAgreePrivacyPolicy)
        val mCheckBox_location = findViewById<CheckBox>(R.id.checkboxAgreeLocationPolicy)
        val mCheckBox_event = findViewById<CheckBox>(R.id.checkboxEventPolicy)
        checkboxAgreePolicyAll = findViewById(R.id.checkboxAgreePolicyAll)


        checkBoxes.add(mCheckBox_age_14)
        checkBoxes.add(mCheckBox_service)
        checkBoxes.add(mCheckBox_invidual)
        checkBoxes.add(mCheckBox_location)
        checkBoxes.add(mCheckBox_event)
        mCheckBox_age_14.setOnCheckedChangeListener(this)
        mCheckBox_service.setOnCheckedChangeListener(this)
        mCheckBox_invidual.setOnCheckedChangeListener(this)
        mCheckBox_location.setOnCheckedChangeListener(this)
        mCheckBox_event.setOnCheckedChangeListener(this)

        if (checkboxAgreePolicyAll != null)
        {
            checkboxAgreePolicyAll!!.setOnCheckedChangeListener(this)
        } //end of if statement
        tryToEnableSignUpButton()
        totalBoxes.add(checkBoxes)
    }
    private fun initEventCheckBoxes() {
        val mCheckBox_push = findViewById<CheckBox>(R.id.checkboxPush)
        val mCheckBox_sms = findViewById<CheckBox>(R.id.checkboxSMS)
        val mCheckBox_email = findViewById<CheckBox>(R.id.checkboxEmail)
        val mCheckBox_night = findViewById<CheckBox>(R.id.checkboxNight)

        // R.id.checkboxEventPolicy is the same view already added to checkBoxes, so it counts
        // toward the all-checked test and also acts as the master box for the four event boxes. It
        // receives this listener twice, and the second call simply replaces the first.
        checkboxEventPolicyAll = findViewById(R.id.checkboxEventPolicy)
        eventCheckBoxes.add(mCheckBox_push)
        eventCheckBoxes.add(mCheckBox_sms)
        eventCheckBoxes.add(mCheckBox_email)
        eventCheckBoxes.add(mCheckBox_night)
        mCheckBox_push.setOnCheckedChangeListener(this)
        mCheckBox_sms.setOnCheckedChangeListener(this)
        mCheckBox_email.setOnCheckedChangeListener(this)
        mCheckBox_night.setOnCheckedChangeListener(this)

        if (checkboxEventPolicyAll != null)
        {
            checkboxEventPolicyAll!!.setOnCheckedChangeListener(this)
        } //end of if statement
        tryToEnableSignUpButton()
        totalBoxes.add(eventCheckBoxes)
    } //end of initEventCheckBoxes

    /**
     * Runs for every state change, including the isChecked assignments this method and the click
     * handlers make. Only a change made while the view is pressed is treated as a user tap. All
     * others return at once, which keeps the loops below from re-entering this method.
     */
    override fun onCheckedChanged(compoundButton: CompoundButton, checked: Boolean) {

        if (!compoundButton.isPressed) {
            return
        }

        LogUtil.LogD("onCheckedChanged!!!!!!!!!!! ==> " + compoundButton.id + " :: " + compoundButton.isPressed + " :: " + checked)


        // The master box sets every consent box, including the event-policy box, and every event
        // box to the tapped state. It does not recompute the masters, because they already match.
        if (compoundButton.id == R.id.checkboxAgreePolicyAll)
        {
            if (compoundButton.isPressed) {
                for (checkbox in checkBoxes) {
                    checkbox.isChecked = checked
                }

                for (checkbox in eventCheckBoxes) {
                    checkbox.isChecked = checked
                }
            }
        } else if (compoundButton.id == R.id.checkboxEventPolicy)
        {
            if (compoundButton.isPressed) {
                for (checkbox in eventCheckBoxes) {
                    checkbox.isChecked = checked
                }
                checkAgree()
            }
        } else
        {
            // Despite the name, this is true as soon as any event box is checked. For example,
            // with only SMS checked, the event master shows as checked.
            var isAllEventChecked = false
            for (checkbox in eventCheckBoxes) {
                if (checkbox.isChecked) {
                    isAllEventChecked = true
                    break
                }
            }

            // The break leaves only the inner loop, but once the flag is false it stays false. For
            // example, if all five consent boxes are checked and only night is unchecked, the
            // result is false and the master box clears.
            var isAllChecked = true
            for (checkboxes in totalBoxes) {
                for (checkBox in checkboxes) {
                    if (!checkBox.isChecked) {
                        isAllChecked = false
                        break
                    }
                }
            }

            // These assignments call back into this method, where the isPressed guard stops them.
            checkboxAgreePolicyAll!!.isChecked = isAllChecked
            checkboxEventPolicyAll!!.isChecked = isAllEventChecked
        }
        tryToEnableSignUpButton()
    }

    /**
     * Repeats the master-box recompute from onCheckedChanged for the click handlers. Their
     * programmatic toggles are filtered out by the isPressed guard, so they must call this
     * themselves.
     */
    private fun checkAgree(){
        var isAllEventChecked = false
        for (checkbox in eventCheckBoxes) {
            if (checkbox.isChecked) {
                isAllEventChecked = true
                break
            }
        }

        var isAllChecked = true
        for (checkboxes in totalBoxes) {
            for (checkBox in checkboxes) {
                if (!checkBox.isChecked) {
                    isAllChecked = false
                    break
                }
            }
        }

        checkboxAgreePolicyAll!!.isChecked = isAllChecked
        checkboxEventPolicyAll!!.isChecked = isAllEventChecked
        tryToEnableSignUpButton()

    }

    /**
     * Gives the status and navigation bars a white background with light flags, so the system
     * icons are drawn dark. Any exception is swallowed, and the screen keeps the theme's defaults.
     */
    private fun setDefaultTheme() {
        try {
            window
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    window.statusBarColor = Color.WHITE
                    window.navigationBarColor = Color.WHITE
                } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    window.statusBarColor = Color.WHITE
                    window.navigationBarColor = Color.WHITE
                } else {
                    window.decorView.systemUiVisibility =
                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR or View.SYSTEM_UI_FLAG_IMMERSIVE or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
                    window.statusBarColor = Color.WHITE
                    window.navigationBarColor = Color.WHITE
                }
            }
        } catch (e: Exception) {
        }
    }
    /**
     * Only checks whether the field is non-empty, so text such as "-" still enables the button.
     * reqSendAuthNumber does the real digit check when the button is tapped.
     */
    private val textWatcher: TextWatcher = object : TextWatcher {
        override fun onTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {
            if (editTextPhoneAuthReq!!.text.toString().isNotEmpty()) {

                btnPhoneAuthReq!!.setEnabled(true)
                btnPhoneAuthReq!!.background = bgActiveButton
            } else {

                btnPhoneAuthReq!!.setEnabled(false)
                btnPhoneAuthReq!!.background = bgInActiveButton
            }
        }

        override fun beforeTextChanged(charSequence: CharSequence, i: Int, i1: Int, i2: Int) {}
        override fun afterTextChanged(editable: Editable) {}
    }

    /**
     * Label taps do not press the checkbox, so each label branch flips its box in code and then
     * calls checkAgree to update the masters and the button.
     */
    override fun onClick(view: View) {
        when (view.id) {
            R.id.txt_service_term -> {
                val service_term_agree = findViewById<CheckBox>(R.id.checkboxAgreeServicePolicy)
                val isChecked = service_term_agree.isChecked
                service_term_agree.isChecked = !isChecked
                checkAgree()
            }
            // The policy images open WebViewActivity, with ARG_TYPE_IDX choosing which document it
            // shows: service, privacy, location or event terms.
            R.id.imageViewServiceTerm -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra(
                    "ARG_TYPE_IDX",
                    WebViewActivity.SERVICE
                )

                startActivity(intent)
            }
            R.id.txt_privacy -> {
                val privacy_agree = findViewById<CheckBox>(R.id.checkboxAgreePrivacyPolicy)
                val isChecked = privacy_agree.isChecked
                privacy_agree.isChecked = !isChecked
                checkAgree()
            }
            R.id.imageViewPrivacyTerm -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra(
                    "ARG_TYPE_IDX",
                    WebViewActivity.PRIVATE
                )

                startActivity(intent)
            }
            R.id.txt_policy_location -> {
                val location_agree = findViewById<CheckBox>(R.id.checkboxAgreeLocationPolicy)
                val isChecked = location_agree.isChecked
                location_agree.isChecked = !isChecked
                checkAgree()
            }
            R.id.imageViewPolicyLocation -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra(
                    "ARG_TYPE_IDX",
                    WebViewActivity.PRIVATE_SELECT
                )

                startActivity(intent)
            }
            // Flips the four event boxes and the event master, based on the master's current
            // state. For example, if the master is checked, all five end up unchecked. checkAgree
            // then recomputes the master with its "any event box checked" rule.
            R.id.txt_policy_event -> {
                val isChecked = checkboxEventPolicyAll?.isChecked
                for (checkbox in eventCheckBoxes) {
                    checkbox.isChecked = !isChecked!!
                }
                checkboxEventPolicyAll?.setChecked(!isChecked!!)
                checkAgree()
            }
            R.id.imageViewEventPolicy -> {
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra(
                    "ARG_TYPE_IDX",
                    WebViewActivity.TERM_EVENT
                )

                startActivity(intent)
            }
            // Toggles the master and every box in both lists to the opposite of the master's
            // previous state. checkAgree then recomputes both masters from the results.
            R.id.textViewAgreeAll -> {
                val checkboxAgreePolicyAll = findViewById<CheckBox>(R.id.checkboxAgreePolicyAll)
                val isChecked = checkboxAgreePolicyAll.isChecked

                findViewById<CheckBox>(R.id.checkboxAgreePolicyAll).isChecked = !isChecked
                for (checkbox in checkBoxes) {
                    checkbox.isChecked = !isChecked
                }

                for (checkbox in eventCheckBoxes) {
                    checkbox.isChecked = !isChecked
                }
                checkAgree()
            }

            R.id.textViewAgreeAge14 -> {
                val checkboxAgreeAge14 =  findViewById<CheckBox>(R.id.checkboxAgreeAge14)
                val isChecked = checkboxAgreeAge14.isChecked
                findViewById<CheckBox>(R.id.checkboxAgreeAge14).isChecked = !isChecked
                checkAgree()
            }

            // The button can be tapped even while it is gray. reqSendJoin repeats the eligibility
            // check and explains what is missing.
            R.id.btnSignupComplete -> {
                reqSendJoin()
            }
            R.id.imageViewBack -> {
                finish()
            }

            R.id.btnNicknameConfirm -> {
                confirmNickName()
            }

            R.id.btnPhoneAuthReq -> {
                reqSendAuthNumberPermission()
            }

            // Sends the code only while the button is selected, which the code field's watcher
            // sets at six or more characters.
            R.id.btnAuthNumberReq -> {
                if (!btnAuthNumberReq!!.isSelected()) {
                    return
                }
                reqSendAuthConfirm()
            }
        }
    }


    /**
     * Refuses to send until the phone is verified and the three required boxes are checked. The
     * phone message takes priority. For example, with the phone verified but privacy unchecked,
     * the user sees only the terms toast.
     */
    private fun reqSendJoin() {
        if (!tryToEnableSignUpButton()) {
            if (!isPhoneNumberConfirmed) {
                Toast.makeText(applicationContext, "핸드폰 인증을 진행해주세요", Toast.LENGTH_SHORT).show()
                return
            }

            if (!isAgreeCheck) {
                Toast.makeText(applicationContext, "이용약관에 동의해주세요", Toast.LENGTH_SHORT).show()
            }
            return
        }

        // The recommendation code is trimmed of spaces and control characters and is added as
        // U_RECCODE only when something remains.
        val ng = findViewById<EditText>(R.id.editTextRecommend).text.toString().trim { it <= ' ' }
        var userNgCode = ng

        // The safe cast leaves the token null if nothing is stored under that key or the stored
        // value is not a String.
        val token = Pref.load(this, "key_str_firebase_token") as? String
        // Hyphens are removed before sending. For example, "12-34-56" becomes "123456". After a
        // successful check the field holds mRequestedPhone, which is already hyphen-free.
        val phone_number = Regex("-").replace(editTextPhoneAuthReq!!.text.toString().trim { it <= ' ' }, "")

        val userProfileUrl = profileUrl


        // Kept in mSnsType as well, so signAndActerAction can tag its event without reading
        // preferences again.
        val snsType = Pref.load(this, "U_SIGN_TYPE") as String
        mSnsType = snsType
        val requestObj = Request.ReqUserInfo()
        requestObj.reqType = RequestType.REQ_SIGN_USER
        requestObj.userId = userId

        requestObj.data = HashMap()
        requestObj.data["U_PROFILE_URL"] = userProfileUrl
        requestObj.data["U_GCM_TOKEN"] = token
        requestObj.data["U_MOBILE_NUM"] = phone_number

        // Non-null only after a successful code check, and cleared again by a later failed one.
        if (mAuthNumber != null) {
            requestObj.data.put("USER_AUTH_NUMBER", mAuthNumber)
        }

        requestObj.data.put("U_SIGN_TYPE", snsType)
        requestObj.data["U_EMAIL"] = editTextMyEmail!!.text.toString().trim { it <= ' ' }

        val isSms_check = findViewById<CheckBox>(R.id.checkboxSMS).isChecked
        val isEmail_check = findViewById<CheckBox>(R.id.checkboxEmail).isChecked
        val isNotification_check = findViewById<CheckBox>(R.id.checkboxPush).isChecked
        val isNight_check = findViewById<CheckBox>(R.id.checkboxNight).isChecked

        // Each event box becomes a "Y" or "N" flag. Push maps to U_N_S_1 and night maps to
        // U_N_N_P_APP_PUSH.
        requestObj.data["U_N_S_EMAIL"] = if (isEmail_check) "Y" else "N"
        requestObj.data["U_N_S_SMS"] = if (isSms_check) "Y" else "N"
        requestObj.data["U_N_S_1"] = if (!isNotification_check) "N" else "Y" //타입 1이 알림(푸쉬) 유저설정 값
        requestObj.data["U_N_N_P_APP_PUSH"] = if (isNight_check) "Y" else "N"
        // The four notification choices are saved locally before the request goes out, so they are
        // kept whatever the server answers.
        Pref.saveBoolean(getApplicationContext(), "KEY_BOOL_SETTINGS_TYPE_SMS", isSms_check)
        Pref.saveBoolean(
            getApplicationContext(),
            "KEY_BOOL_SETTINGS_TYPE_EMAIL",
            isEmail_check
        )
        Pref.saveBoolean(
            getApplicationContext(),
            "KEY_BOOL_SETTINGS_TYPE_1",
            isNotification_check
        )
        Pref.saveBoolean(getApplicationContext(), "KEY_BOOL_SETTINGS_TYPE_NIGHT", isNight_check)


        if (userNgCode.isNotEmpty()) {
            requestObj.data.put("U_RECCODE", userNgCode)
        }

        // Handler(callback) binds to the calling thread's Looper, which is the main thread here,
        // so the response is handled where views may be touched. The response object arrives in
        // message.obj.
        SendRequest().send(
            ServerList.URL_APP_MAIN, requestObj, Handler(
                object : Handler.Callback {
                    override fun handleMessage(message: Message): Boolean {
                        //계정 정보를 갱신한다.
                        val obj = message.obj
                        // A null message object, or one of another type, is reported as a
                        // connection failure.
                        val res = obj as? Response.UserInfoRes
                        if (res == null) {
                            Toast.makeText(
                                this@LoginDetailActivity,
                                "서버에 접속할 수 없습니다.",
                                Toast.LENGTH_SHORT
                            ).show()
                        } else if (res.result == "s" || res.result == "a") {
                            // Both "s" and "a" count as a completed join. The registration event
                            // is logged, and the phone number is saved as it appears in the field.
                            // The user id and profile URL are stored before the ChannelIO load,
                            // and any U_DUPLICATE value is stored as well.
                            IgawAdbrix.firstTimeExperience("registration")
                            Pref.save(
                                this@LoginDetailActivity,
                                "KEY_STR_PHONE_NUMBER",
                                editTextPhoneAuthReq!!.text.toString()
                            )
                            Pref.save(this@LoginDetailActivity, "key_str_user_idx", userId)
                            Pref.save(this@LoginDetailActivity, "key_str_user_profile_url", userProfileUrl)
                            ChannelIOUtils.loadIO(this@LoginDetailActivity)
                            if (res != null) {
                                if (res.data != null) {
                                    Pref.save(
                                        this@LoginDetailActivity,
                                        "KEY_STR_USER_DUPLICATE",
                                        res.data["U_DUPLICATE"]
                                    )
                                }
                            }

                            // Sends the sign-up analytics events tagged with the sign-in type,
                            // then finishes the flow.
                            val params = Bundle()
                            params.putString("sign_type", snsType)
                            Analytics.send(getApplicationContext(), null, params, "signup_2")
                            Analytics.send(applicationContext, "signup_complete", snsType)
                            Analytics.sendAppsFlyerCompleteRegistration(
                                applicationContext,
                                snsType
                            )

                            signAndActerAction()

                        } else if (res.result == "n") {

                            //추천인
                            val r = resources
                            // Each remaining result code shows its own toast: "n" for the
                            // recommendation code, "d" for the sign-out message, "m" for the
                            // phone-number message, and any other value for a network error. The
                            // user stays on this screen to correct the input.
                            if (r != null) {
                                Toast.makeText(
                                    this@LoginDetailActivity,
                                    r.getString(R.string.toast_recommend_code_confirm),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        } else if (res.result == "d") {

                            //탈퇴한회원
                            val r = resources
                            if (r != null) {
                                Toast.makeText(
                                    this@LoginDetailActivity,
                                    r.getString(R.string.toast_sign_out_message),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }


                        } else if (res.result == "m") {

                            //이미 등록된 핸드폰번호 입니다
                            val r = resources
                            if (r != null) {
                                Toast.makeText(
                                    this@LoginDetailActivity,
                                    r.getString(R.string.toast_phone_number_confirm),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }


                        } else {

                            val r = resources
                            if (r != null) {
                                Toast.makeText(
                                    this@LoginDetailActivity,
                                    r.getString(R.string.network_error),
                                    Toast.LENGTH_SHORT
                                ).show()
                            }
                        }

                        // Returning false lets Handler.handleMessage run after this callback, and
                        // on a plain Handler that method does nothing.
                        return false
                    }
                }
            )
        ) //end of sendRequest
    }
    /**
     * Logs signup_complete with the stored sign-in type, opens SignupSuccessActivity, and finishes
     * this screen so Back does not return to the form.
     */
    private fun signAndActerAction(){
        val params = Bundle()
        params.putString("sign_type", mSnsType)
        Analytics.send(getApplicationContext(), null, params, "signup_complete")
        var intent = Intent(this, SignupSuccessActivity::class.java)
        startActivity(intent)
        finish()
    }

    /**
     * Refreshes isAgreeCheck and paints the button red only when the phone is verified and the
     * three required boxes are checked. The return value is the gate reqSendJoin uses. The
     * nickname check is not part of this condition, and both branches set the same text color
     * selector.
     */
    private fun tryToEnableSignUpButton() : Boolean {
        val btnBgRedPressed = ContextCompat.getDrawable(this, R.drawable.shape_solid_red_5)
        val  btnBgGrayNormal = ContextCompat.getDrawable(this, R.drawable.shape_gray_box_solid_5)
        isAgreeCheck = getAgreeCheckBox();
        // 번호 인증이 안되거나 체크 박스에 하나라도 false 일 경우 기본 버튼, 두개 모두 true일 경우 빨간색 버튼
        return if (isPhoneNumberConfirmed && isAgreeCheck) {
            findViewById<Button>(R.id.btnSignupComplete)!!.background = btnBgRedPressed
            findViewById<Button>(R.id.btnSignupComplete)!!.setTextColor(
                getResources().getColorStateList(R.color.selector_button_text_large_default_color)
            )
            true
        } else {
            findViewById<Button>(R.id.btnSignupComplete)!!.background = btnBgGrayNormal
            findViewById<Button>(R.id.btnSignupComplete)!!.setTextColor(
                getResources().getColorStateList(R.color.selector_button_text_large_default_color)
            )
            false
        }
    }



    /**
     * The code must parse as an Int. If it does not, the attempt is only logged and no request is
     * sent. Leading zeros are lost, so "007731" is sent as 7731.
     */
    private fun reqSendAuthConfirm() {
        val authNumber = editTextAuthNumber!!.text.toString().trim { it <= ' ' }
        var n = 0

        try {
            n = authNumber.toInt()
        } catch (e: Exception) {
            LogUtil.LogD("exception : $e")
            return
        }

        val requestValidMobileAuth = Request.ReqValidMobileAuth()
        requestValidMobileAuth.userId = userId
        requestValidMobileAuth.number = n
        SendRequest().send(
            ServerList.URL_APP_MAIN, requestValidMobileAuth, Handler(
                object : Handler.Callback {
                    override fun handleMessage(message: Message): Boolean {
                        val res: Response.AuthMobileRes? = message.obj as? Response.AuthMobileRes
                        // The check ignores case, so "s" or "S" counts as success. A null or
                        // wrongly typed response counts as a failure.
                        if ("s".equals(res?.result, ignoreCase = true)) { //인증성공
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.text =
                                    resources.getString(R.string.phone_auth_number_success)
                            }
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.setTextColor(okTextColor)
                            }
                            if (editTextPhoneAuthReq != null) {
                                // The number field is reset to the requested number and locked, so
                                // the number read at join is the one just verified.
                                if (mRequestedPhone != null) {
                                    editTextPhoneAuthReq!!.setText(mRequestedPhone)
                                }
                                // Locking the field keeps the number that will be sent at join
                                // equal to the one the server verified.
                                editTextPhoneAuthReq!!.setEnabled(false)
                            }
                            if (layoutAuthNumberConfirm != null) {
                                // The code section is hidden once verified. The stored code is
                                // kept, and the code field and its result label are cleared.
                                layoutAuthNumberConfirm!!.setVisibility(View.GONE)
                            }
                            mAuthNumber = "$n"
                            if (editTextAuthNumber != null) {
                                editTextAuthNumber!!.setText("")
                            }
                            if (textViewAuthNumberResult != null) {
                                textViewAuthNumberResult!!.setText("")
                            }
                            // Setting the flag before repainting the button lets it turn red right
                            // away if the required boxes are already checked.
                            isPhoneNumberConfirmed = true;

                        tryToEnableSignUpButton();
                        if (textViewAuthNumberResult != null) {
                            textViewAuthNumberResult!!.setVisibility(View.GONE)
                        }

                            // Hides the keyboard using the code field's window token, since that
                            // field most likely has focus.
                            val inManager: InputMethodManager
                            inManager =
                                getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
                            inManager.hideSoftInputFromWindow(
                                editTextAuthNumber!!.windowToken, 0
                            )
                        } else { //인증 실패
                            if (textViewAuthNumberResult != null) {
                                textViewAuthNumberResult!!.setText(resources.getString(R.string.phone_auth_number_confirm))
                            }
                            if (textViewAuthNumberResult != null) {
                                textViewAuthNumberResult!!.setTextColor(errorTextColor)
                            }
                            if (textViewAuthNumberResult != null) {
                                textViewAuthNumberResult!!.setVisibility(View.VISIBLE)
                            }
                            // A failed check clears the stored code but does not clear
                            // isPhoneNumberConfirmed if an earlier check had already succeeded.
                            mAuthNumber = null
                        }
                        return false
                    }
                }
            )
        )
    }

    /**
     * Code requests go through this one entry point, which simply forwards to reqSendAuthNumber.
     */
    private fun reqSendAuthNumberPermission() {
        reqSendAuthNumber()
    }

    /**
     * Shows the code-entry section before validating, strips hyphens, and requires Util.isNumeric
     * to accept what is left. If it does not, an error is shown and the field is fully selected so
     * the next keystroke replaces it.
     */
    private fun reqSendAuthNumber() {
        if (layoutAuthNumberConfirm != null) {
            layoutAuthNumberConfirm!!.setVisibility(View.VISIBLE)
        }
        var phone_no = editTextPhoneAuthReq?.getText()
            .toString().trim { it <= ' ' }
        phone_no = Regex("-").replace(phone_no, "")
        if (!Util.isNumeric(phone_no)) { //숫자가 아니면...
            if (textViewPhoneAuthReqResult != null) {
                textViewPhoneAuthReqResult!!.setVisibility(View.VISIBLE)
            }
            if (textViewPhoneAuthReqResult != null) {
                textViewPhoneAuthReqResult!!.setText(resources.getString(R.string.phone_auth_only_number_input))
            }
            if (textViewPhoneAuthReqResult != null) {
                textViewPhoneAuthReqResult!!.setTextColor(errorTextColor)
            }
            if (editTextPhoneAuthReq != null) {
                editTextPhoneAuthReq!!.selectAll()
            }
            return
        } //end of if statement

        val requestGetMobileAuth = Request.ReqGetMobileAuth()
        requestGetMobileAuth.userId = userId
        requestGetMobileAuth.mobile = phone_no
        SendRequest().send(
            ServerList.URL_APP_MAIN, requestGetMobileAuth, Handler(
                object : Handler.Callback {
                    override fun handleMessage(message: Message): Boolean {
                        val res: Response.AuthMobileRes? = message.obj as? Response.AuthMobileRes
                        // A null or wrongly typed response means the send failed, and the label
                        // shows the failure message.
                        if (res == null) { //오류발생
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.setVisibility(View.VISIBLE)
                            }
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.setText(resources.getString(R.string.phone_auth_number_send_msg_failed))
                            }
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.setTextColor(errorTextColor)
                            }
                            return false
                        } //end of if statement
                        if (textViewPhoneAuthReqResult != null) {
                            textViewPhoneAuthReqResult!!.setVisibility(View.VISIBLE)
                        }
                        // On success the number is remembered and the request button is relabeled
                        // for resending. The confirm button goes back to unselected with the
                        // inactive background, and it is selected again only when the code field's
                        // watcher next sees six or more characters.
                        if (res.result == "s") { //정상
                            mRequestedPhone = phone_no
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.setText(resources.getString(R.string.phone_auth_number_send_msg))
                            }
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.setTextColor(okTextColor)
                            }

                            if (btnAuthNumberReq != null) {
                                btnAuthNumberReq!!.setEnabled(true)
                            }
                            if (btnAuthNumberReq != null) {
                                btnAuthNumberReq!!.isSelected = false
                            }
                            if (btnAuthNumberReq != null) {
                                btnAuthNumberReq!!.setBackground(bgInActiveButton)
                            }

                            if (btnPhoneAuthReq != null) {
                                btnPhoneAuthReq!!.setBackground(bgActiveButton)
                            }
                            if (btnPhoneAuthReq != null) {
                                btnPhoneAuthReq!!.setText(resources.getString(R.string.phone_auth_number_re))
                            }
                            if (btnPhoneAuthReq != null) {
                                btnPhoneAuthReq!!.setTextColor(resources.getColorStateList(R.color.selector_button_gray))
                            }
                            if (btnAuthNumberReq != null) {
                                btnAuthNumberReq!!.setTextColor(resources.getColorStateList(R.color.selector_button_gray))
                            }
                        } else { //오류발생
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.setText(resources.getString(R.string.phone_auth_number_send_msg_failed))
                            }
                            if (textViewPhoneAuthReqResult != null) {
                                textViewPhoneAuthReqResult!!.setTextColor(errorTextColor)
                            }
                        }
                        return false
                    }
                }
            )
        )
    } //end of reqSendAuthNumber



    /**
     * Trims the nickname and returns early if it is empty. Otherwise it asks the server whether
     * the name is free and shows the result in the status label. The flag is reset to false before
     * each verdict and becomes true only for "s".
     */
    private fun confirmNickName() {
        var nickName = editTextNickName?.getText()
            .toString()
            .trim { it <= ' ' }
        if (nickName.isEmpty()) {
            return
        }
        val requestObj = Request.ReqUserInfo()
        requestObj.reqType = RequestType.REQ_CHECK_NICK_NAME
        requestObj.userId = userId
        requestObj.data = HashMap()
        requestObj.data["U_NICK_NAME"] = nickName


        SendRequest().send(ServerList.URL_APP_MAIN,
            requestObj,
            Handler(object : Handler.Callback {
                override fun handleMessage(message: Message): Boolean {
                    if (message.obj == null) {
                        return false

                    }

                    // A response of another type becomes null and falls through to the "unknown"
                    // message.
                    val res: Response.UserInfoRes? = message.obj as? Response.UserInfoRes

                    textViewNickNameStatus?.setVisibility(View.VISIBLE)
                    isNickNameConfirmed = false

                    // "s" means the name can be used and "a" means it is taken. Anything else gets
                    // the generic message in the error color.
                    if ("s" == res?.result) {

                        textViewNickNameStatus?.setText(getResources().getString(R.string.nickname_use_possible))
                        isNickNameConfirmed = true
                        textViewNickNameStatus?.setTextColor(
                            okTextColor
                        )
                    } else if ("a" == res?.result) {

                        textViewNickNameStatus?.setText(getResources().getString(R.string.nickname_duplication))
                        textViewNickNameStatus?.setTextColor(
                            errorTextColor
                        )
                    } else {

                        textViewNickNameStatus
                            ?.setText(getResources().getString(R.string.nickname_unknown))
                        textViewNickNameStatus
                            ?.setTextColor(
                                errorTextColor
                            )
                    }

                    // The button is repainted after each verdict, even though the sign-up
                    // condition does not read the nickname flag.
                    tryToEnableSignUpButton();
                    return false
                }

            })
        )

    }


    /**
     * Intent extra keys for starting this screen. onCreate reads USER_ID and USER_PROFILE.
     */
    companion object {
        const val USER_ID: String = "USER_ID"
        const val USER_PROFILE : String = "USER_PROFILE"
        const val IS_TEST: String = "IS_TEST"
        const val USER_NICK_NAME: String = "USER_NICKNAME"
    }
} //end of LoginDetailActivity class
