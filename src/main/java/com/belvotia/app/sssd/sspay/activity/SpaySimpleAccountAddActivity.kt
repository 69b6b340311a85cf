/*
 * Hosts the account-add flow. onCreate builds an SPayController, binds itself to it, fills its
 * screen registry and opens the bank screen. The activity also offers a loading dialog that the
 * fragments can show and hide, and it guards the back button. Back finishes directly when the
 * controller's stack holds at most one screen; otherwise a two-button confirmation popup appears,
 * and its confirm listener finishes the activity.
 */
package com.belvotia.app.sssd.sspay.activity

import android.os.Bundle
import android.view.Gravity
import androidx.fragment.app.FragmentActivity
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup
import com.belvotia.app.sssd.sspay.SPayController
import com.belvotia.app.sssd.utils.LogUtil
import com.belvotia.app.sssd.views.SLoadingDialog

class SpaySimpleAccountAddActivity : FragmentActivity() {

    private var loadingDialog: SLoadingDialog? = null

    var mMainController: SPayController? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_spay_simple_account_add_layout)

        if (loadingDialog == null) {
            loadingDialog = SLoadingDialog(this, window)
        }

        if (mMainController == null) {
            mMainController = SPayController()
        }

        // The activity has to be bound before moveFragment, or that call only logs and shows
        // nothing.
        mMainController?.setActivity(this)
        mMainController?.configFragment()

        mMainController?.moveFragment(SPayController.FRAGMENT_TAG_SPAY_BANK, null)

    }

    fun showLoadingDlg() {
        if (loadingDialog == null) return
        try {
            loadingDialog?.dismiss()
            if (loadingDialog != null && !loadingDialog!!.isShowing) {
                // The window-taking overload is used when a window exists, with the plain show as
                // the fallback.
                if (window != null)
                    loadingDialog?.show(window)
                else
                    loadingDialog?.show()
            }
        } catch (e: Exception) {
            LogUtil.LogD("Exception : $e")
        }
    }

    fun dismissLoadingDlg() {
        if (loadingDialog == null) return
        try {
            if (loadingDialog!!.isShowing) {
                loadingDialog?.dismiss()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onDestroy() {
        if (mMainController != null) {
            // Only the registry is emptied here; the controller's stack is left as it is.
            mMainController?.clearFragment()
        }
        super.onDestroy()
    }

    override fun onBackPressed() {
        // When the controller is null, the confirmation popup is shown instead of finishing.
        if (mMainController != null && mMainController!!.isFinish()) {
            finish()
        } else {
            showAppExitPopup()
        }
    }

    fun showAppExitPopup() {
        val popup = CommonCenterPopup(this)
        popup.setDescription("작성중인 정보가 모두 삭제 됩니다 :(\n솜씨페이 등록을 취소할까요?")
        popup.setButtonStyle(CommonCenterPopup.TWO_BUTTON)
        popup.setGravity(Gravity.CENTER)
        popup.setLeftButtonName("아니오")
        popup.setRightButtonName("네")
        popup.setOnComeplteListener {
            try {
                finish()
            } catch (e: Exception){}
        }
        popup.show()
    }
}
