package com.belvotia.app.sssd.interfaces;

/**
 * Mode-click callback; nType is MODE_STUDENT (101) or MODE_AUTHOR (102).
 */
public interface onMyPageModeClickListener {
    int MODE_STUDENT = 101;
    int MODE_AUTHOR = 102;

    void onModeClick(int nType);
}
