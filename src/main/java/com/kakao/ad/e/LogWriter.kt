/*
 * Writes each message to the logger, with the throwable's stack trace on a new line when present.
 * The level is ignored.
 */
package com.kakao.ad.e

import android.util.Log
import com.kakao.ad.f.a

internal class LogWriter(
) : LogPrinter {
    private val logger = a.c()

    override fun log(level: Int, message: String, throwable: Throwable?) {
        throwable?.also {
            logger.a(message + "\n" + Log.getStackTraceString(it))
        } ?: run {
            logger.a(message)
        }
    }
}
