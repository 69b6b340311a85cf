/*
 * Scroll view that reports when scrolling has come to rest. startScrollerTask records scrollY and
 * polls it through the view's message queue, calling OnScrollStoppedListener once two consecutive
 * samples match.
 */
package com.belvotia.app.sssd.views

import android.content.Context
import android.util.AttributeSet
import androidx.core.widget.NestedScrollView

class SScrollView : NestedScrollView {

    companion object {
        private const val TAG = "SScrollView"
    }

    interface OnScrollStoppedListener {
        fun onScrollStopped()
    }

    //this delay value can be changed accordingly
    private val newCheck = 100

    private var initialPosition: Int = 0
    private var onScrollStoppedListener: OnScrollStoppedListener? = null

    constructor(context: Context?, attrs: AttributeSet?) : super(context!!, attrs)

    fun setOnScrollStoppedListener(listener: OnScrollStoppedListener?) {
        this.onScrollStoppedListener = listener
    }

    /**
     * Example: with 500 recorded, if the first run sees 540 it records 540 and checks again after
     * 100 ms; seeing 540 again, it notifies. If scrolling has already stopped, the first run,
     * posted with no delay, notifies at once.
     */
    fun startScrollerTask() {
        initialPosition = scrollY
        postDelayed(scrollerTask, 0L)
    }

    /**
     * Keeps reposting itself every 100 ms while the position changes, and stops without reposting
     * once the listener has been called.
     */
    private val scrollerTask = object : Runnable {
        override fun run() {
            val newPosition = scrollY
            if (initialPosition - newPosition == 0) {//has stopped

                onScrollStoppedListener?.onScrollStopped()
            } else {
                initialPosition = scrollY
                postDelayed(this, newCheck.toLong())
            }
        }
    }

}
