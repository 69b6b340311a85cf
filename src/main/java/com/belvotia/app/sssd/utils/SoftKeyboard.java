package com.belvotia.app.sssd.utils;

/**
 * 채팅 화면의 키보드 감시 객체. 화면은 필드만 두고 만들지 않으므로 (ChattingFragment 의
 * softKeyboard 는 늘 null) 해제할 콜백만 가진다.
 */
public class SoftKeyboard {

    /**
     * 등록된 키보드 콜백을 해제 (등록하는 곳이 없어 할 일이 없음)
     */
    public void unRegisterSoftKeyboardCallback() {
    }
}
