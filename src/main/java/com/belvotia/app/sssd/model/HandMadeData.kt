package com.belvotia.app.sssd.model

import com.belvotia.lib.network.packet.model.BannerInfo
import com.belvotia.lib.network.packet.model.CurationInfo
import com.belvotia.lib.network.packet.model.StoreCategoryInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

/**
 * Every collection here is an array that stays null until filled; unlike StoreManagerData, it
 * keeps banners as an array and has no expiry.
 */
class HandMadeData {
    @JvmField var storeMainCategoryInfos: Array<StoreCategoryInfo>? = null // 클래스 메인 카테고리
    @JvmField var storeCategoryInfos: Array<StoreCategoryInfo>? = null // 클래스 서브 카테고리
    @JvmField var popStoreItemInfoList: Array<StoreItemInfo>? = null // 인기 클래스
    @JvmField var newStoreItemInfoList: Array<StoreItemInfo>? = null // 신규 클래스
    @JvmField var bannerInfos: Array<BannerInfo>? = null // 배너
    @JvmField var rankingCurationInfo: CurationInfo? = null //랭킹 커뮤니티
    @JvmField var replyCurationInfo: CurationInfo? = null //댓글 커뮤니티
    @JvmField var cardCurationList: Array<CurationInfo>? = null //카드 커뮤니티
    /**
     * 0 until set.
     */
    @JvmField var type = 0
}
