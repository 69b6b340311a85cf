package com.belvotia.app.sssd.model

import com.belvotia.lib.network.packet.model.BannerInfo
import com.belvotia.lib.network.packet.model.CurationInfo
import com.belvotia.lib.network.packet.model.StoreCategoryInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

class StoreManagerData {
    @JvmField var storeMainCategoryInfos: Array<StoreCategoryInfo>? = null // 클래스 메인 카테고리
    @JvmField var storeCategoryInfos: Array<StoreCategoryInfo>? = null // 클래스 서브 카테고리
    @JvmField var popStoreItemInfoList: Array<StoreItemInfo>? = null // 인기 클래스
    @JvmField var newStoreItemInfoList: Array<StoreItemInfo>? = null // 신규 클래스
    var bannerInfos: List<BannerInfo>? = null // 상단 배너
    @JvmField var sKitBannerList: List<BannerInfo>? = null // 에스키드 배너
    @JvmField var rankingCurationInfo: CurationInfo? = null //랭킹 커뮤니티
    @JvmField var replyCurationInfo: CurationInfo? = null //댓글 커뮤니티
    @JvmField var largeBannerCurationInfo: CurationInfo? = null // 큰 배너 curation정보
    @JvmField var specialPriceCurationInfo: CurationInfo? = null // 특가 curation 정보
    @JvmField var cardCurationList: Array<CurationInfo>? = null //카드 커뮤니티
    @JvmField var type = 0
    /**
     * Nullable, so an unset expiry stays null instead of 0, unlike type.
     */
    @JvmField var expiredTimeMils: Long? = null
    @JvmField var diyKitCategoryPosition: Int? = null
}
