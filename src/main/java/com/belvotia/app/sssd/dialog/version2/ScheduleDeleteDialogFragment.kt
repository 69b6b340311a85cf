/*
 * Shows a dialog where the author switches one class between recruiting and recruitment closed,
 * then sends that choice to the server. The constructor copies the class type and index into
 * fields and arguments. When there is saved state, onCreateView reads them back, inflates the
 * layout, and then initView and setListener run in that order, since both use the inflated view.
 * The two CheckedTextViews work as a pair, so checking one unchecks the other. Pressing okay calls
 * reqModifyClassRegState, whose reply handler closes the dialog, shows a toast and, on a valid or
 * expired result, passes the chosen state to the listener set through setOnResponseUpdateListener.
 */
package com.belvotia.app.sssd.dialog.version2

import android.app.Dialog
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.CheckedTextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.network.SendRequest
import com.belvotia.lib.network.network.ServerList
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.AuthorClassInfo

/**
 * V2 클래스 수강 모집상태변경 (모집중 or 모집마감) 다이얼로그
 */
class ScheduleDeleteDialogFragment(authorClassInfo: AuthorClassInfo) : DialogFragment() {
    /**
     * Assigned in onCreateView before initView and setListener run; being lateinit, any earlier
     * access throws.
     */
    private lateinit var mThisView: View
    private lateinit var mCheckBoxRecruitOn: CheckedTextView
    private lateinit var mCheckBoxRecruitOff: CheckedTextView
    private var mOnResponseDataUpdateListener: OnResponseDataUpdateListener? = null
    /**
     * Read only by initView, where Const.isClassStateContinue picks which box starts checked.
     */
    private var mClassState: Int = 0
    /**
     * Sent unchanged as the classIdx of the modify request.
     */
    private var mClassIdx: Int = 0

    /**
     * Only the class type and index are copied from the constructor argument; the AuthorClassInfo
     * itself is not kept. Both also go into the arguments, from which a recreated dialog reads them
     * back.
     */
    init {
        mClassState = authorClassInfo.classType
        mClassIdx = authorClassInfo.classIdx
        arguments = Bundle().apply {
            putInt("class_state", mClassState)
            putInt("class_idx", mClassIdx)
        }
    }

    // The system recreates the dialog through this constructor and then hands back its arguments.
    constructor() : this(AuthorClassInfo())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title is removed and the background made transparent so the inflated layout draws
        // the whole visible frame of the dialog.
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Only recreated dialogs re-read the arguments; on a first show the fields set by the
        // constructor are used as they are.
        if (savedInstanceState != null) {
            mClassState = requireArguments().getInt("class_state")
            mClassIdx = requireArguments().getInt("class_idx")
        }
        mThisView = inflater.inflate(R.layout.dialog_schedule_delete_layout, container, false)
        initView()
        setListener()

        return mThisView
    }

    override fun onResume() {
        super.onResume()

        // The width is the device width minus 40dp. On a 1080px screen where 40dp converts to
        // 120px, the dialog becomes 960px wide. The height is left as it is.
        val params: ViewGroup.LayoutParams = dialog!!.window!!.attributes
        val deviceWidth: Int = DisplayHelper.getDeviceWidth(activity)
        params.width = deviceWidth - DisplayHelper.pxFromDp(activity, 40F)

        // Assigning the attributes back is what makes the window apply the new width.
        dialog!!.window!!.attributes = params as WindowManager.LayoutParams
    }

    fun initView() {
        mCheckBoxRecruitOn = mThisView.findViewById(R.id.textViewRecruitOn)
        mCheckBoxRecruitOff = mThisView.findViewById(R.id.textViewRecruitOff)

        val checkBoxSize = DisplayHelper.pxFromDp(requireActivity(), 24F)
        // Each box gets its own drawable instance, so each one draws its own checked state.
        val drawableOn = requireActivity().resources.getDrawable(R.drawable.selector_all_checkbox)
        // setCompoundDrawables uses the bounds as given, so each drawable is sized to a 24dp
        // square here first.
        drawableOn.setBounds(0, 0, checkBoxSize, checkBoxSize)
        val drawableOff = requireActivity().resources.getDrawable(R.drawable.selector_all_checkbox)
        drawableOff.setBounds(0, 0, checkBoxSize, checkBoxSize)

        mCheckBoxRecruitOn.setCompoundDrawables(drawableOn, null, null, null)
        mCheckBoxRecruitOff.setCompoundDrawables(drawableOff, null, null, null)

        // Only one box is checked at start, and the other keeps its unchecked default.
        if(Const.isClassStateContinue(mClassState)) {
            mCheckBoxRecruitOn.isChecked = true
        }
        else {
            mCheckBoxRecruitOff.isChecked = true
        }
    }

    fun setOnResponseUpdateListener(listener: OnResponseDataUpdateListener) {
        mOnResponseDataUpdateListener = listener
    }

    fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewClosed).setOnClickListener {
            dismiss()
        }

        // These two handlers keep exactly one box checked. Clicking the box that is already
        // checked leaves it checked.
        mCheckBoxRecruitOn.setOnClickListener {
            mCheckBoxRecruitOn.isChecked = true
            mCheckBoxRecruitOff.isChecked = false
        }

        mCheckBoxRecruitOff.setOnClickListener {
            mCheckBoxRecruitOn.isChecked = false
            mCheckBoxRecruitOff.isChecked = true
        }

        mThisView.findViewById<View>(R.id.textViewOkay).setOnClickListener {
            reqModifyClassRegState()
        }
    }

    fun reqModifyClassRegState() {
        val packet = Request.ReqModifyClassRegState()
        packet.authorId = UserInfoManager.getUserId(activity)
        packet.classIdx = mClassIdx
        // Read when okay is pressed: true means recruiting, false means recruitment closed.
        packet.isRegStateOn = mCheckBoxRecruitOn.isChecked

        // A Handler built with no arguments is bound to the looper of the current thread, here the
        // main thread that handled the click, and the reply arrives in handleMessage.
        SendRequest().send(ServerList.URL_APP_MAIN, packet, object : Handler() {
            override fun handleMessage(msg: Message) {
                // If the fragment is no longer added when the reply comes, nothing is done, so
                // there is no toast and no listener call.
                if (!isAdded) return
                // 화면 Dismiss
                this@ScheduleDeleteDialogFragment.dismiss()
                // The safe cast gives null for a reply of another type, and then a null result
                // reaches the Const checks.
                val response = msg.obj as? Response.DefaultRes
                if (Const.isResponseValidate(response?.result)) {
                    // The toast text depends on which box is checked when the reply arrives.
                    Toast.makeText(this@ScheduleDeleteDialogFragment.context, if (mCheckBoxRecruitOn.isChecked) "모집중으로 변경되었습니다." else "모집마감으로 변경되었습니다.", Toast.LENGTH_SHORT).show()

                    // The listener receives the chosen state, true for recruiting.
                    mOnResponseDataUpdateListener?.let {
                        it.onUpdateData(mCheckBoxRecruitOn.isChecked)
                    }
                }
                else if (Const.isResponseExpried(response?.result)) {
                    // A result that Const treats as expired also shows a toast and notifies the
                    // listener with the checked state.
                    Toast.makeText(this@ScheduleDeleteDialogFragment.context, "모집마감으로 변경되었습니다.", Toast.LENGTH_SHORT).show()

                    mOnResponseDataUpdateListener?.let {
                        it.onUpdateData(mCheckBoxRecruitOn.isChecked)
                    }
                }
                else {
                    // Any other result shows a failure toast, and the listener is not called.
                    Toast.makeText(this@ScheduleDeleteDialogFragment.context, " 모집상태 변경에 실패했습니다.", Toast.LENGTH_SHORT).show()
                }
            }
        })
    }
}
