/*
 * Shows a title-less dialog listing the given strings as full-width rows, and tapping a row
 * reports that row's index to the listener and closes the dialog. newInstance stores the list and
 * setOnItemClickListener stores the optional listener. onCreateView reads both once when it builds
 * the rows, so they must be set before the dialog is shown. The system rebuilds a fragment through
 * the no-argument constructor, so a rebuilt dialog starts with an empty list and no listener.
 */
package com.belvotia.app.sssd.dialog.temp

import android.app.Dialog
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.LinearLayout
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.interfaces.OnItemClickListener
import com.belvotia.app.utility.DisplayHelper

class OptionSelectDialogFragment : DialogFragment() {
    private var onItemClickListener: OnItemClickListener? = null
    private var optionItemArrayList: MutableList<String> = ArrayList()

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title feature must be requested before any content is added, so it is done here,
        // before the view exists; the !! makes a missing window fail at once.
        dialog.window!!.requestFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    fun setOnItemClickListener(listener: OnItemClickListener?) {
        onItemClickListener = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val rootView = inflater.inflate(R.layout.dialog_option_select, container, false)
        val layoutParent = rootView.findViewById<LinearLayout>(R.id.layout_option_item_container)
        // The cast needs the container's parent to be a LinearLayout; the container is sized to
        // the screen width minus 40dp.
        val p = layoutParent.layoutParams as LinearLayout.LayoutParams
        p.width = DisplayHelper.getDeviceWidth(requireActivity()) - DisplayHelper.pxFromDp(
            requireActivity(),
            40f
        )
        // Every row gets this fixed 59dp height, whatever text it holds.
        val height = DisplayHelper.pxFromDp(requireActivity(), 59F)
        var position = 0
        for (optionItem in optionItemArrayList) {
            val view: View = LayoutInflater.from(requireActivity()).inflate(
                R.layout.item_option_select,
                null, false
            )
            // The row's index is kept in its tag so the shared click code can recover it, e.g. a
            // tap on the third row reports 2.
            view.tag = position
            view.setOnClickListener { view ->
                val position = view.tag as Int
                // With no listener the tap reports nothing, but the dialog still closes.
                onItemClickListener?.onItemClicked(position)
                dismiss()
            }
            val tvTitle = view.findViewById<TextView>(R.id.textViewTitle)
            tvTitle.text = optionItem
            layoutParent.addView(view, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height))
            // Only the last row hides its divider line, so a single option has none; an empty list
            // adds no rows.
            if (position == optionItemArrayList.size - 1) {
                view.findViewById<View>(R.id.bottomLine).visibility = View.GONE
            }
            position++
        }
        return rootView
    }

    companion object {
        @JvmStatic
        fun newInstance(itemList: MutableList<String>): OptionSelectDialogFragment {
            val dialogFragment = OptionSelectDialogFragment()
            dialogFragment.optionItemArrayList = itemList
            return dialogFragment
        }
    }
}
