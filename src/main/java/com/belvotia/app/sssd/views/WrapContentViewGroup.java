package com.belvotia.app.sssd.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * 자기 높이는 레이아웃 파라미터대로 (접기/펼치기 애니메이션으로 바뀜) 두고, 자식은 높이 제한 없이
 * 내용만큼 재서 (wrap_content) 넘치는 부분은 잘라 보이는 컨테이너
 */
public class WrapContentViewGroup extends FrameLayout {

    public WrapContentViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void measureChildWithMargins(View child, int parentWidthMeasureSpec, int widthUsed, int parentHeightMeasureSpec, int heightUsed) {
        super.measureChildWithMargins(child, parentWidthMeasureSpec, widthUsed,
                MeasureSpec.makeMeasureSpec(MeasureSpec.getSize(parentHeightMeasureSpec), MeasureSpec.UNSPECIFIED), heightUsed);
    }
}
