package com.belvotia.app.sssd.provider;

import com.squareup.otto.Bus;

/**
 * 앱 전체에서 같이 쓰는 이벤트 버스 (메인 스레드에서 post)
 */
public class EventBusProvider {

    private static final Bus BUS = new Bus();

    public static Bus getInstance() {
        return BUS;
    }

    private EventBusProvider() {
    }
}
