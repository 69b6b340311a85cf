/*
 * Runs a reservation flow made of several steps. It reads a class detail and a class info from the
 * launching intent, wraps them in a ReserveBean, and has a ScheduleReserveController open the
 * calendar step with that bean. The controller needs setActivity and configFragment before
 * moveFragment, because moveFragment uses both the activity and the registered step list. Back
 * presses go to the controller, which pops one step at a time. The activity finishes only when at
 * most one step remains.
 */
package com.belvotia.app.sssd.fragments.reserve

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.SLoadingDialog
import com.belvotia.lib.network.packet.model.ClassDetailInfo
import com.belvotia.lib.network.packet.model.ClassInfo

class ScheduleReserveActivity : FragmentActivity() {
    var mMainController: ScheduleReserveController? = null
    private var loadingDialog: SLoadingDialog? = null
    private var mClassDetailInfo: ClassDetailInfo? = null
    private var mClassInfo: ClassInfo? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        // Saved fragment state is not restored; the steps are always rebuilt from the calendar
        // by the controller below.
        super.onCreate(null)
        setContentView(R.layout.activity_schedule_reserve_layout)

        if (intent.extras != null) {
            // A missing key leaves the field null, and the bean then carries that null into the
            // first step.
            mClassDetailInfo = intent.extras?.get("CLASS_DETAIL_EXTRA") as ClassDetailInfo?
            mClassInfo = intent.extras?.get("CLASS_INFO") as ClassInfo?
        }

        if (loadingDialog == null) {
            loadingDialog = SLoadingDialog(this, window)
        }

        if (mMainController == null) {
            mMainController = ScheduleReserveController()
        }
        // Without setActivity, moveFragment only logs an exception and shows nothing.
        // configFragment registers the four step tags that moveFragment looks up.
        mMainController?.setActivity(this)
        mMainController?.configFragment()

        val bean = ReserveBean()
        bean.classDetailInfo = mClassDetailInfo
        bean.classInfo = mClassInfo

        val bundle : Bundle = Bundle()
        // The bean is passed as the calendar fragment's arguments under RESERVE_BEAN, so
        // ReserveBean must be Serializable.
        bundle.putSerializable(ScheduleReserveController.RESERVE_BEAN, bean)
        mMainController?.moveFragment(ScheduleReserveController.FRAGMENT_SCHEDULE_CALENDAR, bundle)
    }

    fun showLoadingDlg() {
        if (loadingDialog != null) {
            try {
                // Any dialog already showing is dismissed first, so the show below starts fresh.
                // Exceptions from either call are logged rather than thrown.
                loadingDialog?.dismiss()
                if (loadingDialog != null && loadingDialog!!.isShowing() == false) {
                    if (window != null) {
                        loadingDialog?.show(window)
                    } else {
                        loadingDialog?.show()
                    }
                }
            } catch (e: Exception) {
                LogUtil.LogD("Exception : $e")
            }
        }
    }

    fun dismissLoadingDlg() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog!!.isShowing) {
                    loadingDialog?.dismiss()
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    override fun onDestroy() {
        // Empties the controller's registered step list.
        mMainController?.clearFragment()
        super.onDestroy()
    }

    public override fun onBackPressed() {
        // Back on the first step closes the screen. For example, after calendar, time and
        // reg-number the stack holds 3 entries: back pops to 2, then 1, and the next back
        // finishes.
        if (mMainController?.isFinish == true) {
            finish()
        } else {
            mMainController?.goBack()
        }
    }

    fun showAppExitPopup() {
        val popup = CommonCenterPopup(this)

        popup.setDescription("작성중인 정보가 모두 삭제 됩니다 :(\n" + "예약 문의 등록을 취소할까요?")
        popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON)
        popup.setGravity(Gravity.CENTER)
        popup.setLeftButtonName("아니오")
        popup.setRightButtonName("네")
        // The completion listener finishes the activity, and any exception from finish is ignored.
        popup.setOnComeplteListener {
            try {
                finish()
            } catch (e: Exception) {
            }
        }
        popup.show()
    }
}
