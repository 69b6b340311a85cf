/*
 * Runs once after layout to cap a reply text view's lines. For the classResult tag, it also shows
 * or hides a more container whose click opens a bottom dialog for that tag.
 */
package com.belvotia.app.sssd.fragments.classs

import android.graphics.Rect
import android.os.Build
import android.view.View
import android.view.ViewTreeObserver
import android.widget.TextView

class ItemDetailReplyViewMaxLineListener(
    private val maxLineTextView: TextView,
    private val setMaxLine: Int,
    private val tag: String,
    private val layoutMoreContainer: View,
    private val replyView: ItemDetailReplyView
) : ViewTreeObserver.OnGlobalLayoutListener {

    override fun onGlobalLayout() {
        // Removed first so the check runs only on the first layout pass.
        maxLineTextView.viewTreeObserver.removeGlobalOnLayoutListener(this)

        var adjustLineHeight: Int = maxLineTextView.lineHeight
        // On API 28 and up, the height of the first line's bounds replaces lineHeight.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            val bound = Rect()
            maxLineTextView.getLineBounds(0, bound)
            adjustLineHeight = bound.bottom - bound.top
        }
        // Line count comes from integer division. For example, a 130px view with 40px lines gives
        // 3.
        val lineCount = maxLineTextView.height / adjustLineHeight
        if (lineCount >= this.setMaxLine) {
            maxLineTextView.maxLines = this.setMaxLine

            if ("classResult".equals(tag)) {
                // With exactly setMaxLine lines nothing is cut off, so the more container is
                // hidden.
                if (lineCount == this.setMaxLine) {
                    layoutMoreContainer.visibility = View.GONE
                } else {
                    layoutMoreContainer.visibility = View.VISIBLE
                }
            }
        } else {
            // Below the limit, maxLines is raised to 100 and the more container stays hidden.
            maxLineTextView.maxLines = 100

            if ("classResult".equals(tag)) {
                layoutMoreContainer.visibility = View.GONE
            }
        }

        layoutMoreContainer.setOnClickListener {
            replyView.goToBottomDialog(tag)
        }
    }
}
