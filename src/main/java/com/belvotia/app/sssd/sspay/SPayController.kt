/*
 * Runs a one-container fragment flow for SpaySimpleAccountAddActivity. A registry of six screen
 * entries is built, each keyed by a tag and holding a fragment class. moveFragment looks up an
 * entry by tag, creates a fresh fragment from its class, adds it into R.id.fragment_content and
 * pushes the entry on a stack; goBack removes the top fragment and pops it. setActivity must be
 * called before moveFragment, and configFragment before any tag can be found. After each push and
 * pop, the new top fragment is handed this controller.
 */
package com.belvotia.app.sssd.sspay

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.sspay.activity.SpaySimpleAccountAddActivity
import com.belvotia.app.sssd.sspay.fragment.SpayARSFragment
import com.belvotia.app.sssd.sspay.fragment.SpayAccountAddFragment
import com.belvotia.app.sssd.sspay.fragment.SpayAddAgreeFragment
import com.belvotia.app.sssd.sspay.fragment.SpayBankAddFragment
import com.belvotia.app.sssd.sspay.fragment.SpayCreateCompleteFragment
import com.belvotia.app.sssd.sspay.fragment.SpayInputPwdFragment
import com.belvotia.app.sssd.utils.LogUtil
import java.util.Stack

class SPayController {

    private var mMainActivity: SpaySimpleAccountAddActivity? = null

    /**
     * The fragment now on top, refreshed after every push and pop so that it holds a reference
     * back to this controller.
     */
    private var mSpayBaseFragment: SpayBaseFragment?= null

    /**
     * Registry that findMenuCode searches; it is empty until createSpayFragment fills it and is
     * emptied again by clearFragment.
     */
    private val appMenuCodeList = ArrayList<AppMenuBean>()

    companion object {

        const val FRAGMENT_TAG_SPAY_BANK = "FRAGMENT_TAG_SPAY_BANK"

        const val FRAGMENT_TAG_SPAY_ACCOUNT = "FRAGMENT_TAG_SPAY_ACCOUNT"

        const val FRAGMENT_TAG_SPAY_AGREE = "FRAGMENT_TAG_SPAY_AGREE"

        const val FRAGMENT_TAG_SPAY_ARS = "FRAGMENT_TAG_SPAY_ARS"

        const val FRAGMENT_TAG_SPAY_INPUT_PWD = "FRAGMENT_TAG_SPAY_INPUT_PWD"

        const val FRAGMENT_TAG_SPAY_CREATE_COMPLETE = "FRAGMENT_TAG_SPAY_CREATE_COMPLETE"
    }

    /**
     * Clearing first keeps a repeated call from appending a second copy of every entry.
     */
    fun configFragment(){
        clearFragment()
        createSpayFragment()
    }

    /**
     * Entries in the order they were shown. If a tag is moved to again, its entry is pushed a
     * second time, and its mFragment then points only at the newest instance.
     */
    private var mStack = Stack<AppMenuBean>()

    fun createSpayFragment() {
        appMenuCodeList.add(
                AppMenuBean(SpayBankAddFragment::class.java, FRAGMENT_TAG_SPAY_BANK, true, true))

        appMenuCodeList.add(
                AppMenuBean(SpayAccountAddFragment::class.java, FRAGMENT_TAG_SPAY_ACCOUNT, true, true))

        appMenuCodeList.add(
                AppMenuBean(SpayAddAgreeFragment::class.java, FRAGMENT_TAG_SPAY_AGREE, true, true))

        appMenuCodeList.add(
                AppMenuBean(SpayARSFragment::class.java, FRAGMENT_TAG_SPAY_ARS, true, true))

        appMenuCodeList.add(
                AppMenuBean(SpayInputPwdFragment::class.java, FRAGMENT_TAG_SPAY_INPUT_PWD, true, true))

        appMenuCodeList.add(
                AppMenuBean(SpayCreateCompleteFragment::class.java, FRAGMENT_TAG_SPAY_CREATE_COMPLETE, true, true))
    }
    fun clearFragment() {
        appMenuCodeList.clear()
    }

    fun moveFragment(menuTag: String, bundle: Bundle?) {
        // Without an activity there is no FragmentManager, so nothing is shown. The exception is
        // thrown and caught only to log a stack trace.
        if (mMainActivity == null) {
            try {
                throw Exception("setActivity\ub97c \ud574\uc918\uc57c\ud568")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.LogD("Exception : $e")
            }
            return
        }

        // An unknown tag gives null, and the call then does nothing.
        val menuCodeBean = findMenuCode(menuTag)

        if (menuCodeBean != null) {

            // A previous instance is dropped before a fresh one is added
            if (menuCodeBean.mFragment != null) {
                try {
                    val t = mMainActivity!!.supportFragmentManager.beginTransaction()
                    t.remove(menuCodeBean.mFragment!!).commitAllowingStateLoss()
                    menuCodeBean.mFragment = null
                } catch (e: Exception) {
                }
            }

            try {
                // newInstance needs a public no-argument constructor; the failures it can raise
                // are caught below, and nothing is pushed.
                menuCodeBean.mFragment = menuCodeBean.mFragmentClass.newInstance() as SpayBaseFragment

                val t = mMainActivity!!.supportFragmentManager.beginTransaction()

                t.setBreadCrumbShortTitle(menuTag)
                t.add(R.id.fragment_content, menuCodeBean.mFragment!!)

                // Arguments are attached before the commit, so the fragment can read them when it
                // is created.
                if (bundle != null) {
                    menuCodeBean.mFragment!!.setArguments(bundle)
                }
                t.setBreadCrumbTitle(menuTag)
                t.addToBackStack(null)

                mStack.push(menuCodeBean)

                mSpayBaseFragment = menuCodeBean.mFragment
                mSpayBaseFragment?.setMainController(this)

                t.show(menuCodeBean.mFragment)
                t.commitAllowingStateLoss()

            } catch (e: InstantiationException) {
                e.printStackTrace()
                LogUtil.LogD("InstantiationException : $e")
            } catch (e: IllegalAccessException) {
                e.printStackTrace()
                LogUtil.LogD("IllegalAccessException : $e")
            }
        }
    }

    fun getCurMenuCode(): String {
        // The top entry is the last element; with nothing pushed the result is empty.
        return if (mStack == null || mStack.size == 0) "" else mStack[mStack.size - 1].mMenuCode
    }

    fun isFinish(): Boolean {
        // After onCreate only the bank screen is pushed, so size 1 gives true and back press
        // closes the activity directly.
        return mStack.size <= 1
    }

    fun fragmentClear() {
        // The size is read once before the loop because every goBack call shrinks the stack by
        // one.
        val back = mStack.size
        var i = 0
        while (i < back) {
            goBack()
            i++
        }
    }

    fun goBack() {
        try {
            var transaction: FragmentTransaction? = null
            transaction = mMainActivity?.supportFragmentManager?.beginTransaction()

            // On an empty stack, mStack[0] throws, and the outer catch ends the call with nothing
            // done.
            val menuCodeBean: AppMenuBean = if (mStack.size > 0) {
                mStack[mStack.size - 1]
            } else {
                mStack[0]
            }

            // The stack is popped only when the top entry still holds its fragment.
            if (menuCodeBean.mFragment != null) {
                transaction?.remove(menuCodeBean.mFragment!!)
                mStack.pop()
            }
            mMainActivity?.fragmentManager?.popBackStack()

            // The entry below the removed one becomes the active fragment and is handed the
            // controller again.
            if (mStack.size > 0) {
                mSpayBaseFragment = mStack[mStack.size - 1].mFragment
            }

            mSpayBaseFragment?.setMainController(this)

            transaction?.setTransition(0)
            transaction?.commit()
        } catch (e: Exception) {
        }
    }

    fun findMenuCode(tag: String) : AppMenuBean? {

        for (menuCodeBean in appMenuCodeList) {
            // Tags are compared ignoring case, and the first match in registry order is returned.
            if (tag.equals(menuCodeBean.mMenuCode, ignoreCase = true)) {
                return menuCodeBean
            }
        }
        return null
    }

    fun setActivity(activity: SpaySimpleAccountAddActivity) {
        mMainActivity = activity
    }

    fun onActivitiyResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Forwards a result to the top fragment only, so at least one screen must have been
        // pushed.
        val fragment = mStack[mStack.size - 1].mFragment
        fragment?.onActivityResult(requestCode, resultCode, data)
    }
}
