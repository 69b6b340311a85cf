/*
 * Writes debug messages to Logcat and optional toasts, each tagged with the calling source file
 * taken from a fresh stack trace. Two mutable flags gate all output, and the init block clears
 * both, so every method returns without output until a caller sets them to true at runtime.
 * LogPath and Toast fall back to LogD for their error and null cases.
 */
package com.belvotia.app.sssd.utils

import android.content.Context
import android.util.Log
import android.widget.Toast

object LogUtil
{
    /**
     * 디버그 상태인지 체크
     */

    var isDebugLog = true
    var isDebugToast = true

    // Prefix placed before the caller's file name; in the LogD null case it is also the Logcat
    // tag.
    var LOG_TAG = "LYK : ";

    private const val LOGTAG = "LYK"



    init {
        isDebugLog = false
        isDebugToast = false
    }



    @JvmStatic
    fun LogD(message: String?) {
        if (!isDebugLog) {
            return
        }

        val buffer = StringBuffer()
        // Index 0 of this trace is LogD itself, so index 1 is the frame that called it.
        val temp = Exception().stackTrace

        buffer.append(LOG_TAG)
        if (temp.size > 1) {
            buffer.append("[" + temp[1].fileName + "]: ")
        }

        if (message == null) {
            Log.d(LOG_TAG, "$buffer" + "is Null")
        } else {
            Log.d("$buffer", "" + message)
        }


    }



    fun getCallLog(): String {
        if (!isDebugLog) {
            return ""
        }

        val buffer = StringBuffer()
        val temp = Exception().stackTrace

        buffer.append(LOG_TAG)
        if (temp.size > 3) {
            buffer.append(temp[1].fileName)
            buffer.append(":")
            buffer.append(temp[2].fileName)
            buffer.append(":")
            buffer.append(temp[3].fileName)
        }

        return buffer.toString()
    }



    @JvmStatic
    fun Toast(context: Context?, strToast: String?) {
        if (isDebugToast) {
            try {
                if (strToast == null) {
                    LogD(strToast)
                } else {
                    Toast.makeText(context, strToast, Toast.LENGTH_LONG).show()
                }
            } catch (e: Exception) {
            }
        }
    }

    @JvmStatic
    fun LogTypeObject(log : String, any : Any?){
    }


    @JvmStatic
    fun LogPath(path:String, inFragment:Boolean)
    {
        if (isDebugLog) {
            try {
                val start = path.indexOf("in")
                val end = path.lastIndexOf("{")

                if(inFragment)
                {
                    // Takes the text from the first "in" up to, but not including, the last "{";
                    // for "in HomeFragment{a1}" this gives "in HomeFragment". If either is
                    // missing, an index of -1 makes substring throw, and the catch logs that
                    // through LogD.
                    val substring = path.substring(start,end)
                    Log.d(LOGTAG, "[개발에서만 보임] [Tracking] [$substring]")
                }
                else
                {
                    // Same slice, with each "in " replaced by "out ", logged without brackets.
                    val substring = path.substring(start,end).replace(Regex("in "), "out ")
                    Log.d(LOGTAG, "[개발에서만 보임] [Tracking] $substring")
                }
            } catch (e: java.lang.Exception) {
                LogD("Exception : $e")
            }
        }

    }

}
