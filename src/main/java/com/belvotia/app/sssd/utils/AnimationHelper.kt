/*
 * Animates a view's height from currentHeight to newHeight over duration milliseconds. Each
 * frame's value is written into the view's layout params and a new layout is requested. The
 * animator is wrapped in a set only to apply an ease-in-out interpolator.
 */
package com.belvotia.app.sssd.utils

import android.animation.Animator
import android.animation.AnimatorSet
import android.animation.ValueAnimator
import android.view.View
import android.view.animation.AccelerateDecelerateInterpolator

object AnimationHelper {

    @JvmStatic
    fun slideView(view: View, currentHeight: Int, newHeight: Int, duration: Int) {
        val slideAnimator = ValueAnimator.ofInt(currentHeight, newHeight).setDuration(duration.toLong())

        slideAnimator.addUpdateListener { animation ->
            val value = animation.animatedValue as Int
            view.layoutParams.height = value
            view.requestLayout()
        }

        val animationSet = AnimatorSet()
        animationSet.interpolator = AccelerateDecelerateInterpolator()
        animationSet.play(slideAnimator)
        animationSet.start()

    }
}
