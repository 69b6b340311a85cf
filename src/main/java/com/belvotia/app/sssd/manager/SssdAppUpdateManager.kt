/*
 * Decides at construction whether the installed build needs an in-app Play update, by comparing
 * the package versionCode with two stored thresholds: below the first forces an IMMEDIATE flow,
 * and below the second offers a FLEXIBLE one. goToRequestUpdate registers the install listener and
 * starts the flow with the chosen type. onResume checks the state again on each return to the
 * activity: it restarts an IMMEDIATE update still in progress, or prompts for install once a
 * FLEXIBLE download has finished. Both the listener and onResume lead to
 * showSnackBarCompleteUpdate, which does nothing until the caller sets snackView, and release
 * unregisters the listener when the owner is done.
 */
package com.belvotia.app.sssd.manager

import android.app.Activity
import android.content.Intent
import android.content.IntentSender
import android.graphics.Color
import android.net.Uri
import android.view.View
import com.google.android.material.snackbar.Snackbar
import com.google.android.play.core.appupdate.AppUpdateInfo
import com.google.android.play.core.appupdate.AppUpdateManager
import com.google.android.play.core.appupdate.AppUpdateManagerFactory
import com.google.android.play.core.install.InstallState
import com.google.android.play.core.install.InstallStateUpdatedListener
import com.google.android.play.core.install.model.AppUpdateType
import com.google.android.play.core.install.model.InstallStatus
import com.google.android.play.core.install.model.UpdateAvailability
import com.belvotia.database.utils.Pref

class SssdAppUpdateManager(activity: Activity?) {
    private var activity: Activity?
    private var updateType: Int
    private var appUpdateManager: AppUpdateManager?
    var isForceUpdate = false
        private set
    /**
     * Set in init for the optional threshold and cleared once goToRequestUpdate's info query
     * succeeds.
     */
    var isSelectUpdate = false
        private set

    /**
     * Anchor for the completion snackbar.
     */
    var snackView: View? = null
    var mInstallStateUpdatedListener: InstallStateUpdatedListener

    /**
     * Completes any downloaded update and removes the listener registered in goToRequestUpdate.
     */
    fun release() {
        appUpdateManager?.let {
            it.completeUpdate()
            it.unregisterListener(mInstallStateUpdatedListener)
        }
    }

    init {
        this.activity = activity
        updateType = -1
        // The !! throws for a null activity, so construction needs a real activity despite the
        // nullable parameter.
        appUpdateManager = AppUpdateManagerFactory.create(activity!!)
        try {
            val currentVersionCode = activity.packageManager.getPackageInfo(activity.packageName, 0).versionCode
            // A stored value of another type makes the cast throw, which the empty catch absorbs,
            // leaving updateType at -1.
            val requireVersionCode = Pref.load(activity, "KEY_INTEGER_VERSION_CODE") as Int?
            val pcode = Pref.load(activity, "KEY_INTEGER_VERSION_PCODE") as Int?
            if (requireVersionCode != null && currentVersionCode < requireVersionCode) {
                // The required threshold is checked first: with current 10, required 12 and pcode
                // 15, this branch runs and the FLEXIBLE one is skipped.
                updateType = AppUpdateType.IMMEDIATE
                isForceUpdate = true
            }
            else if(pcode != null && currentVersionCode < pcode) {
                // Reached only when the required threshold is absent or met, e.g. current 12,
                // required 12, pcode 13 gives FLEXIBLE.
                updateType = AppUpdateType.FLEXIBLE
                isSelectUpdate = true
            }
        } catch (ignored: Exception) {
        }

        // Only the DOWNLOADED state reaches the install prompt; other install states are ignored.
        mInstallStateUpdatedListener = InstallStateUpdatedListener { state: InstallState ->
            if(state.installStatus() == InstallStatus.DOWNLOADED) {
                showSnackBarCompleteUpdate()
            }
        }
    }

    fun goToRequestUpdate() {
        try {
            if (activity == null) {
                return
            }
            // Replaces the instance made in init, so release and onResume later act on this one,
            // which holds the listener.
            appUpdateManager = AppUpdateManagerFactory.create(activity!!)
            appUpdateManager?.let {
                it.registerListener(mInstallStateUpdatedListener)
                val appUpdateInfoTask = it.appUpdateInfo ?: return
                // The callback runs later, after the Play query completes.
                appUpdateInfoTask.addOnSuccessListener { result: AppUpdateInfo? ->
                    if (result == null) {
                        return@addOnSuccessListener
                    }
                    if (result.updateAvailability() == UpdateAvailability.UPDATE_AVAILABLE) {
                        if (result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) || result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            // The flow uses the type chosen in init whichever of the two types the
                            // info allows, and reports under request code 101, which
                            // onActivityResult here does not handle.
                            appUpdateManager?.startUpdateFlowForResult(result, updateType, activity!!, 101)
                        }
                    } else if (result.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                        // An update already started by the app but not finished is resumed with
                        // the same flow.
                        if (result.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) || result.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE)) {
                            appUpdateManager?.startUpdateFlowForResult(result, updateType, activity!!, 101)
                        }
                    }
                    // Cleared whenever the query succeeds, whether or not a flow was started.
                    isSelectUpdate = false
                }
            }
        } catch (ignored: Exception) {
        }
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
    }

    /**
     * Queried again on every resume, because the Play flow or the user may have left the activity.
     */
    fun onResume() {
        if (appUpdateManager == null) {
            return
        }
        if (activity == null) {
            return
        }
        appUpdateManager!!.appUpdateInfo.addOnSuccessListener { appUpdateInfo: AppUpdateInfo ->
            // IMMEDIATE
            if (updateType == AppUpdateType.IMMEDIATE) {
                // For IMMEDIATE, only an unfinished developer-triggered update is resumed here;
                // IMMEDIATE is preferred over FLEXIBLE when both are allowed.
                if (appUpdateInfo.updateAvailability() == UpdateAvailability.DEVELOPER_TRIGGERED_UPDATE_IN_PROGRESS) {
                    try {
                        if (updateType != -1) {
                            // IMMEDIATE is tried before FLEXIBLE here.
                            if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.IMMEDIATE) && activity != null) {
                                appUpdateManager?.startUpdateFlowForResult(appUpdateInfo,
                                        AppUpdateType.IMMEDIATE, activity!!, 101)
                            } else if (appUpdateInfo.isUpdateTypeAllowed(AppUpdateType.FLEXIBLE) && activity != null) {
                                appUpdateManager?.startUpdateFlowForResult(appUpdateInfo,
                                        AppUpdateType.FLEXIBLE, activity!!, 101)
                            }
                        }
                    } catch (e: IntentSender.SendIntentException) {
                        e.printStackTrace()
                    }
                }
            } else {
                // FLEXIBLE
                if (appUpdateInfo.installStatus() == InstallStatus.DOWNLOADED) {
                    // Catches a download that finished while the listener could not show the
                    // prompt.
                    showSnackBarCompleteUpdate()
                }
            }
        }
    }

    /**
     * The snackbar stays until tapped; its action completes the update and then runs a scheme link
     * that opens the main screen at tab 0.
     */
    fun showSnackBarCompleteUpdate() {
        if (snackView == null) {
            return
        }
        if (activity == null) {
            return
        }
        val snackBar = Snackbar.make(
                snackView!!,
                "업데이트 버전 다운로드 완료",
                Snackbar.LENGTH_INDEFINITE
        )
        snackBar.setActionTextColor(Color.WHITE)
        snackBar.setAction(
                "설치/재시작"
        ) { appUpdateManager?.completeUpdate()
            SchemeParser.parseAndRun(activity, Uri.parse("sssd://main?tabposition=0"))
        }
        snackBar.show()
    }

}
