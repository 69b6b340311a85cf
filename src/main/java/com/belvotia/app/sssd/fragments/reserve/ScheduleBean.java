/*
 * Describes one screen of the reservation flow: its menu code, its fragment class, the fragment
 * once it is created, and stack and main flags fixed at construction.
 */
package com.belvotia.app.sssd.fragments.reserve;

public class ScheduleBean {
    public String mMenuCode;
    public Class mFragmentClass;
    public ScheduleBaseFragment mFragment;
    public boolean mIsStack;
    public boolean mIsMain;

    public ScheduleBean(Class fmClass, String menuCode, boolean stackStatus, boolean isMain) {
        this.mFragmentClass = fmClass;
        this.mMenuCode = menuCode;
        this.mIsStack = stackStatus;
        this.mIsMain = isMain;
    }

    /**
     * Drops the fragment, code and class references but leaves both flags unchanged.
     */
    public void clear() {
        mFragment = null;
        mMenuCode = null;
        mFragmentClass = null;
    }

}
