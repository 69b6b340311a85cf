/*
 * Single callback carrying a boolean that says whether new notices exist.
 */
package com.belvotia.app.sssd.interfaces;

public interface NewNoticeExistListener {
    void onNewNoticeExist(boolean newNotice);
}
