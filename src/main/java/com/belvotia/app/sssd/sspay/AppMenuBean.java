/*
 * Describes one menu entry: the fragment class, a menu code and two flags set by the constructor,
 * plus an mFragment that starts null; clear() drops the fragment, code and class references.
 */
package com.belvotia.app.sssd.sspay;

public class AppMenuBean {

    public Class mFragmentClass;
    public SpayBaseFragment mFragment;

    public String mMenuCode;
    public boolean mIsStack;
    public boolean mIsMain;

    public AppMenuBean(Class mFragmentClass, String mMenuCode, boolean mIsStack, boolean mIsMain) {
        this.mFragmentClass = mFragmentClass;
        this.mMenuCode = mMenuCode;
        this.mIsStack = mIsStack;
        this.mIsMain = mIsMain;
    }


    public void clear(){
        mFragment = null;
        mMenuCode = null;
        mFragmentClass = null;
    }

}
