/*
 * Keeps the last unified search response in one process-wide slot; reading an empty slot first
 * calls SssdApplication.resetActivities with the reset flag, then returns null.
 */
package com.belvotia.app.sssd.model

import com.belvotia.app.sssd.SssdApplication
import com.belvotia.lib.network.packet.Response

import kotlin.jvm.JvmStatic

object SearchedData {

    private var res: Response.UnifiedSearchRes? = null

    @JvmStatic fun getUnifiedSearchRes(reset: Boolean): Response.UnifiedSearchRes? {
        if (res == null) {
            SssdApplication.resetActivities(reset)
        }
        return res
    }
    @JvmStatic fun setUnifiedSearchRes(paramRes: Response.UnifiedSearchRes?) {
        res = paramRes
    }
}
