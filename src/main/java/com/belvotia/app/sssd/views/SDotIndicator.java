package com.belvotia.app.sssd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 간편결제 카드 목록의 점 인디케이터 자리 (EasyPayView 는 필드만 두고 쓰지 않는다)
 */
public class SDotIndicator extends FrameLayout {

    public SDotIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
