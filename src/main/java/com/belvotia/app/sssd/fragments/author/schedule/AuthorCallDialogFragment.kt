/*
 * Shows a dialog with a transparent background and no title bar that displays a phone number and,
 * on confirm, opens the dialer with that number filled in. onCreateDialog styles the window and
 * onCreateView builds the content and wires the three buttons. onResume then widens the window to
 * the screen width minus a 40 dp margin.
 */
package com.belvotia.app.sssd.fragments.author.schedule

import android.app.Dialog
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment

import com.belvotia.app.sssd.R
import com.belvotia.app.utility.DisplayHelper

import kotlin.jvm.JvmStatic

/**
 * Shows a number and offers to open the dialer with it. The number is set through newInstance,
 * which also keeps it in the arguments, from which a recreated dialog reads it back.
 */
class AuthorCallDialogFragment : DialogFragment() {
    /**
     * Set directly by newInstance. After the fragment is recreated, onCreateView refills it from
     * the "virtual_mobile" argument.
     */
    private var virtualMobile: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)

        dialog.window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // requestFeature has to run before content is added to the window, which is why it is done
        // here rather than after the view is built.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)

        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Only a restored fragment reads the argument, because a fresh one already has the field
        // set by newInstance.
        if (savedInstanceState != null) {
            virtualMobile = requireArguments().getString("virtual_mobile")
        }
        val rootView = LayoutInflater.from(activity).inflate(
            R.layout.dialog_author_call, null
        )

        (rootView.findViewById<View>(R.id.textViewCallNumber) as TextView).text = virtualMobile

        rootView.findViewById<View>(R.id.textViewCancel)
            .setOnClickListener { dismiss() }

        rootView.findViewById<View>(R.id.textViewOkay).setOnClickListener {
            // Builds a tel: URI, so "1234" becomes "tel:1234". ACTION_DIAL only opens the dialer
            // without placing the call, and the dialog stays open afterwards.
            val url = String.format("tel:%s", virtualMobile)
            activity?.startActivity(Intent(Intent.ACTION_DIAL, Uri.parse(url)))
        }

        rootView.findViewById<View>(R.id.imageViewClose)
            .setOnClickListener { dismiss() }

        return rootView
    }

    override fun onResume() {
        super.onResume()

        // The width is applied in onResume because the dialog window exists by then. For example,
        // on a 1080 px screen at 3x density, 40 dp is 120 px, so the window becomes 960 px wide.
        val params = dialog?.window?.attributes

        params?.width = DisplayHelper.getDeviceWidth(activity)
            .minus(DisplayHelper
                .pxFromDp(activity, 40F))

        dialog?.window?.attributes = params
    }

    companion object {
        @JvmStatic
        fun newInstance(virtualMobile: String?): AuthorCallDialogFragment {
            val fragment = AuthorCallDialogFragment()
            fragment.virtualMobile = virtualMobile
            fragment.arguments = Bundle().apply {
                // Kept in the arguments so the number survives the system recreating the fragment.
                putString("virtual_mobile", virtualMobile)
            }
            return fragment
        }
    }
}
