/*
 * Manages a back-stackable sequence of reservation step fragments inside the activity's
 * fragment_content container. configFragment registers one ScheduleBean per step tag. moveFragment
 * looks a tag up, replaces any earlier instance of that step with a new one carrying the given
 * arguments, and pushes the bean on mStack. goBack removes the top entry's fragment, pops both
 * mStack and the fragment manager back stack, and points the current fragment at the new top.
 * isFinish, getCurMenuCode and onActivitiyResult all read the top of mStack.
 */
package com.belvotia.app.sssd.fragments.reserve

import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.FragmentTransaction
import com.belvotia.app.sssd.R
import com.belvotia.app.sssd.utils.LogUtil
import java.util.Stack

class ScheduleReserveController {

    /**
     * Registered steps, searched in order by tag. createSpayFragment fills the list and
     * clearFragment empties it.
     */
    private val appMenuCodeList: MutableList<ScheduleBean> = ArrayList()
    private var mScheduleBaseFragment: ScheduleBaseFragment? = null
    /**
     * Steps in the order they were opened, with the visible one on top. Each successful
     * moveFragment pushes one entry, and each goBack pops at most one.
     */
    private var mStack: Stack<ScheduleBean> = Stack<ScheduleBean>()
    private var mMainActivity: ScheduleReserveActivity? = null

    companion object {
        const val FRAGMENT_SCHEDULE_CALENDAR = "FRAGMENT_SCHEDULE_CALENDAR"
        const val FRAGMENT_SCHEDULE_TIME = "FRAGMENT_SCHEDULE_TIME"
        const val FRAGMENT_SCHEDULE_REG_NUMBER = "FRAGMENT_SCHEDULE_REG_NUMBER"
        const val FRAGMENT_SCHEDULE_SEND_FAQ = "FRAGMENT_SCHEDULE_SEND_FAQ"

        const val RESERVE_BEAN = "RESERVE_BEAN"
    }

    fun configFragment() {
        // Clearing first keeps repeated calls from adding a second set of the same four steps.
        clearFragment()
        createSpayFragment()
    }

    fun createSpayFragment() {
        appMenuCodeList.add(ScheduleBean(ScheduleCalendarFragment::class.java, FRAGMENT_SCHEDULE_CALENDAR, true, true))
        appMenuCodeList.add(ScheduleBean(ScheduleTimeFragment::class.java, FRAGMENT_SCHEDULE_TIME, true, true))
        appMenuCodeList.add(ScheduleBean(ScheduleRegNumberFragment::class.java, FRAGMENT_SCHEDULE_REG_NUMBER, true, true))
        appMenuCodeList.add(ScheduleBean(ScheduleSendReqFragment::class.java, FRAGMENT_SCHEDULE_SEND_FAQ, true, true))
    }

    fun clearFragment() {
        appMenuCodeList.clear()
    }

    fun moveFragment(menuTag: String, bundle: Bundle?) {
        if (mMainActivity != null) {
            val menuCodeData: ScheduleBean? = findMenuCode(menuTag)
            if(menuCodeData != null) {

                //이전에 그려진 프래그먼트가 있다면 지운다.
                if (menuCodeData.mFragment != null) {
                    // An earlier instance of the same step is removed and its reference dropped
                    // before a new one is built, so each bean holds at most one live fragment.
                    try {
                        val removeTransaction: FragmentTransaction = mMainActivity!!.supportFragmentManager.beginTransaction()
                        removeTransaction.remove(menuCodeData.mFragment!!).commitAllowingStateLoss()
                        menuCodeData.mFragment = null
                    } catch (ex: Exception) {

                    }
                }

                try {
                    // newInstance needs a public no-argument constructor on the step class. The
                    // two reflection failures are caught below, and in that case nothing is
                    // pushed.
                    menuCodeData.mFragment = menuCodeData.mFragmentClass.newInstance() as ScheduleBaseFragment
                    val transaction: FragmentTransaction = mMainActivity!!.supportFragmentManager.beginTransaction()
                    transaction.setBreadCrumbShortTitle(menuTag)
                    transaction.add(R.id.fragment_content, menuCodeData.mFragment!!)
                    if (bundle != null) {
                        menuCodeData.mFragment?.setArguments(bundle)
                    }
                    transaction.setBreadCrumbTitle(menuTag)
                    // Adding to the manager's back stack keeps it in step with mStack, and goBack
                    // pops both together.
                    transaction.addToBackStack(null)

                    //이동한 메뉴를 저장한다.
                    mStack.push(menuCodeData)
                    mScheduleBaseFragment = menuCodeData.mFragment
                    mScheduleBaseFragment?.setMainController(this)
                    transaction.show(menuCodeData.mFragment!!)
                    // commitAllowingStateLoss lets navigation go ahead even after the activity has
                    // saved its state, but such a transaction is not part of the saved state.
                    transaction.commitAllowingStateLoss()
                } catch (e: InstantiationException) {
                    e.printStackTrace()
                    LogUtil.LogD("InstantiationException : $e")
                } catch (e: IllegalAccessException) {
                    e.printStackTrace()
                    LogUtil.LogD("IllegalAccessException : $e")
                }
            }
        } else {
            try {
                // With no activity no transaction can be built, so this exception is thrown and
                // caught only to log it.
                throw Exception("setActivity를 해줘야함")
            } catch (e: Exception) {
                e.printStackTrace()
                LogUtil.LogD("Exception : $e")
            }
        }
    }

    fun getCurMenuCode(): String {
        return if(mStack.size != 0){
            // Returns the tag of the top step, or an empty string when no step has been opened.
            mStack[mStack.size - 1].mMenuCode
        } else {
            ""
        }
    }

    val isFinish: Boolean
        get() = mStack.size <= 1

    fun fragmentClear() {
        // The size is captured before the loop because goBack shrinks the stack. With 3 entries,
        // goBack runs three times.
        val size = mStack.size
        for (i in 0 until size) {
            goBack()
        }
    }

    fun goBack() {
        try {
            //트랜잭션 단위로 묶고
            val transaction: FragmentTransaction? = mMainActivity?.supportFragmentManager?.beginTransaction()
            //빽 버튼을 눌렀을 때 프래그먼트가 있을 경우
            val menuCodeData = if (mStack.size > 0) mStack[mStack.size - 1] else mStack[0]
            // The stack entry is popped only when it holds a fragment, while the manager back
            // stack is popped either way.
            if (menuCodeData.mFragment != null) {
                transaction?.remove(menuCodeData.mFragment!!)
                mStack.pop()
            }
            mMainActivity?.supportFragmentManager?.popBackStack()
            if (mStack.size > 0) {
                // The new top's fragment becomes the current one and is given this controller
                // again.
                mScheduleBaseFragment = mStack[mStack.size - 1].mFragment
            }
            mScheduleBaseFragment?.setMainController(this)
            transaction?.setTransition(FragmentTransaction.TRANSIT_NONE)
            transaction?.commit()
        } catch (ex: Exception) {
        }
    }

    fun findMenuCode(tag: String): ScheduleBean? {
        for (data in appMenuCodeList) {
            // The match ignores case and returns the first hit. It returns null for an unknown
            // tag, and moveFragment then does nothing.
            if (tag.equals(data.mMenuCode, ignoreCase = true)) {
                return data
            }
        }
        return null
    }

    fun setActivity(activity: ScheduleReserveActivity?) {
        mMainActivity = activity
    }

    fun onActivitiyResult(requestCode: Int, resultCode: Int, data: Intent?){
        // Forwards the result only to the fragment of the top step.
        val menuCodeData = mStack[mStack.size - 1]
        menuCodeData.mFragment?.onActivityResult(requestCode, resultCode, data)
    }
}
