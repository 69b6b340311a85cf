package com.belvotia.app.sssd.viewpager

import android.content.Context
import android.util.AttributeSet

/**
 * VIP 상품를 가운데 하나 크게, 양옆은 작고 흐리게 보여주는 ViewPager: 선물 카드 페이저와 같은 동작이다.
 */
class VipViewPager @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : GiftCardViewPager(context, attrs)
