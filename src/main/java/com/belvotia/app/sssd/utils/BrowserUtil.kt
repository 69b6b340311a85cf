/*
 * Opens a URL in an activity that handles a browsable VIEW intent, and returns whether such an
 * activity was started.
 */
package com.belvotia.app.sssd.utils

import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.provider.Browser

object BrowserUtil {
    @JvmStatic
    fun openBrowser(context: Context, url: String?): Boolean {
        return try {
            // Spaces are removed before parsing, so "a b.com" becomes "ab.com". A null url opens
            // nothing.
            val j_url = url?.replace(" ", "") ?: return false
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse(j_url))
            intent.addCategory(Intent.CATEGORY_BROWSABLE)
            // Passing the package name as the application id lets a browser reuse the window this
            // app opened before, instead of opening a new one each time.
            intent.putExtra(Browser.EXTRA_APPLICATION_ID, context.packageName)
            // NEW_TASK is needed because context may be a non-Activity context, such as the
            // application.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            context.startActivity(intent)
            true
        } catch (e: ActivityNotFoundException) {
            LogUtil.LogD("ActivityNotFoundException : $e")
            false
        }
    }
}
