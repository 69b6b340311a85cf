/*
 * Shows the date and time of one class schedule and, on confirmation, asks the server to delete
 * it. The schedule arrives through the constructor and is stored in a field and in the arguments.
 * When there is saved state, onCreateView restores it from the arguments before inflating the
 * layout and filling the date and time labels. The okay button calls requestDeleteScheduleInfo,
 * which sends the schedule index through a RequestCommon while its loading dialog is shown. On
 * success the dialog closes and the listener gets onUpdateData(null). On failure a server message
 * or a fallback string is shown and the dialog stays open.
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
import android.widget.TextView
import android.widget.Toast

import androidx.fragment.app.DialogFragment

import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener
import com.belvotia.app.sssd.manager.Const
import com.belvotia.app.sssd.manager.RequestCommon
import com.belvotia.app.sssd.manager.UserInfoManager
import com.belvotia.app.sssd.utils.DateUtils
import com.belvotia.app.utility.DisplayHelper
import com.belvotia.lib.network.packet.Request
import com.belvotia.lib.network.packet.Response
import com.belvotia.lib.network.packet.model.ClassScheduleInfo

/**
 * V2 클래스 일정 변경 (수정/삭제) 다이얼로그
 */
class ScheduleUpdateDeleteDialogFragment(classScheduleInfo: ClassScheduleInfo) : DialogFragment() {
    private lateinit var mThisView: View
    private var mClassScheduleInfo: ClassScheduleInfo? = null
    /**
     * Created at most once per fragment instance, because onCreateView builds it only while it is
     * null, and then reused for sending and for the loading dialog.
     */
    private var mRequestCommon: RequestCommon? = null    
    private var mOnResponseDataUpdateListener: OnResponseDataUpdateListener? = null
    
    init {
        // Later code unwraps this and its fields with !!, so a missing value throws there. It also
        // goes into the arguments, from which a recreated dialog reads it back.
        mClassScheduleInfo = classScheduleInfo
        arguments = Bundle().apply { putSerializable("schedule_info", classScheduleInfo) }
    }

    // The system recreates the dialog through this constructor and then hands back its arguments.
    constructor() : this(ClassScheduleInfo())

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        dialog.window?.requestFeature(Window.FEATURE_NO_TITLE)
        dialog.window?.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        return dialog
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        if (savedInstanceState != null) {
            // This replaces the constructor value only when there is saved state, so a first show
            // uses the schedule passed in.
            mClassScheduleInfo = requireArguments().getSerializable("schedule_info") as ClassScheduleInfo?
        }
        mThisView = inflater.inflate(R.layout.dialog_update_schedule_delete_layout, container, false)

        if(mRequestCommon == null)  {
            mRequestCommon = RequestCommon(activity)
        }

        initView()
        setListener()

        // The labels are filled after initView and setListener, from the start and end times of
        // the stored schedule.
        val textViewDate = mThisView!!.findViewById<TextView>(R.id.textViewDate)
        val textViewTime = mThisView!!.findViewById<TextView>(R.id.textViewTime)

        // 1 is added to the value from getMonth before it is shown. A start time for which
        // getMonth returns 2 and getDay returns 15 shows "3월 15일".
        textViewDate.text = "${DateUtils.getMonth(mClassScheduleInfo?.lessonStartTime!!) + 1}월 ${DateUtils.getDay(mClassScheduleInfo?.lessonStartTime!!)}일"
        textViewTime.text = DateUtils.getStartAndEndTime(mClassScheduleInfo?.lessonStartTime!!, mClassScheduleInfo?.lessonEndTime!!)
        return mThisView
    }

    override fun onResume() {
        super.onResume()

        val params: ViewGroup.LayoutParams = dialog!!.window!!.attributes
        val deviceWidth: Int = DisplayHelper.getDeviceWidth(activity)
        params.width = deviceWidth - DisplayHelper.pxFromDp(activity, 40F)

        dialog!!.window!!.attributes = params as WindowManager.LayoutParams
    }

    /**
     * Has no body; onCreateView calls it before setListener.
     */
    fun initView() {

    }

    fun setOnResponseUpdateListener(listener: OnResponseDataUpdateListener) {
        mOnResponseDataUpdateListener = listener
    }

    fun setListener() {
        mThisView.findViewById<View>(R.id.imageViewClosed).setOnClickListener {
            dismiss()
        }

        // Okay sends the delete request, while the close icon only dismisses the dialog.
        mThisView.findViewById<View>(R.id.textViewOkay).setOnClickListener {
            requestDeleteScheduleInfo()
        }
    }

    fun requestDeleteScheduleInfo() {
        val packet = Request.ReqDeleteScheduleInfo()
        packet.authorId = UserInfoManager.getUserId(activity)
        // Read when okay is pressed. The !! throws if the stored schedule is null.
        packet.scheduleIdx = mClassScheduleInfo?.scheduleIdx!!

        // The loading dialog is shown before the send. Every branch of the reply handler below
        // hides it.
        mRequestCommon?.showLoadingDlg()
        // A Handler built with no arguments is bound to the current thread's looper, here the main
        // thread that handled the click.
        mRequestCommon?.send(packet, object : Handler() {
            override fun handleMessage(msg: Message) {
                val response = msg.obj as? Response.DefaultRes
                // A null response, from a missing reply or one of another type, goes to the
                // fallback branch at the end.
                if (response != null) {
                    if (Const.isResponseValidate(response.result)) {
                        mRequestCommon?.dismissLoadingDlg()
                        // On success the loader is hidden, a toast is shown and the dialog is
                        // dismissed, and only then is the listener called with null.
                        Toast.makeText(requireContext(), activity!!.resources.getString(R.string.toast_class_date_delete), Toast.LENGTH_LONG).show()
                        this@ScheduleUpdateDeleteDialogFragment.dismiss()

                        mOnResponseDataUpdateListener?.let {
                            it.onUpdateData(null)
                        }
                    } else {
                        // If requireContext or activity!! throws because the fragment has been
                        // detached, the catch block swallows it and the toast is skipped.
                        try {
                            mRequestCommon?.dismissLoadingDlg()
                            val message = response.message
                            if (message != null) {
                                // The server's message is shown when there is one, otherwise a
                                // fixed failure string. The dialog stays open either way.
                                Toast.makeText(requireContext(), message, Toast.LENGTH_LONG).show()
                            } else {
                                Toast.makeText(requireContext(), activity!!.resources.getString(R.string.toast_class_date_delete_failed), Toast.LENGTH_LONG).show()
                            }
                        } catch (e: java.lang.Exception) {
                            // 예외 무시
                        }
                    }
                } else {
                    // Same failure path as a rejected result: hide the loader and show the fixed
                    // failure string, with any exception swallowed.
                    try {
                        mRequestCommon?.dismissLoadingDlg()
                        Toast.makeText(requireContext(), activity!!.resources.getString(R.string.toast_class_date_delete_failed), Toast.LENGTH_LONG).show()
                    } catch (e: java.lang.Exception) {
                        // 예외 무시
                    }
                }
            }
        })
    }    
}
