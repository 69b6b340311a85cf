/*
 * Supplies four tutorial pages to a ViewPager. Pages 0 to 2 are built as step fragments that get
 * the completion listener, and page 3 is a separate last-step fragment that gets no listener.
 */
package com.belvotia.app.sssd.adapter.tutorial

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentStatePagerAdapter

import com.belvotia.app.sssd.fragments.tutorial.TutorialLastStepFragment
import com.belvotia.app.sssd.fragments.tutorial.TutorialStepFragment
import com.belvotia.app.sssd.interfaces.OnCompleteListener

/**
 * The manager is force-unwrapped, so passing null throws at construction.
 */
class TutorialViewPagerAdapter(fm: FragmentManager?, onCompleteListener: OnCompleteListener?) : FragmentStatePagerAdapter(fm!!) {
    var mOnCompleteListener: OnCompleteListener? = null
    override fun getItem(position: Int): Fragment {
        // For example, position 2 gives a step page and position 3 gives the last page. This count
        // must match the 4 returned by getCount.
        return if (position < 3) {
            TutorialStepFragment.newInstance(position, mOnCompleteListener)
        } else {
            TutorialLastStepFragment()
        }
    }

    override fun getCount(): Int {
        return 4
    }

    init {
        mOnCompleteListener = onCompleteListener
    }

    fun setSelect(position: Int) {
    }
}
