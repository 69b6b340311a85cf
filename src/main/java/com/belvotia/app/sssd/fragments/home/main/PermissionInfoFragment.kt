/*
 * Shows a permission-info dialog without a title bar. The close button records in preferences that
 * the info was shown, then finishes the whole host activity rather than only dismissing the
 * dialog.
 */
package com.belvotia.app.sssd.fragments.home.main

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import androidx.fragment.app.DialogFragment
import com.belvotia.app.sssd.R
import com.belvotia.database.utils.Pref

/**
 * 필요 권한 정보 다이얼로그
 */
class PermissionInfoFragment : DialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        val mThisView = inflater.inflate(R.layout.fragment_permission_info, container, false)
        mThisView?.run {
            findViewById<View>(R.id.btnClose)?.setOnClickListener {
                // The flag is saved before finish() so it is already stored when the activity
                // closes right after.
                Pref.save(activity, "KEY_BOOL_SHOW_PERMISSION_INFO", true)
                requireActivity().finish()
            }
        }
        return mThisView
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // Window features must be requested before any content is attached, so this is done on the
        // new dialog before the view from onCreateView is added.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }
}
