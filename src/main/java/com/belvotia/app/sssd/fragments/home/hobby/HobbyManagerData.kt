package com.belvotia.app.sssd.fragments.home.hobby

import android.os.Bundle
import com.belvotia.lib.network.packet.model.BannerInfo
import com.belvotia.lib.network.packet.model.ClassCategoryInfo
import com.belvotia.lib.network.packet.model.ClassInfo
import com.belvotia.lib.network.packet.model.HobbyPlaceCardInfo
import com.belvotia.lib.network.packet.model.HobbyRoadItemInfo
import com.belvotia.lib.network.packet.model.ReplyInfo
import com.belvotia.lib.network.packet.model.StoreItemInfo

/**
 * 취미장소 홈의 섹션들에 사용될 데이터 클래스
 * @property type 해당 항목의 타입을 의미한다.
 * @property placeTitle 장소 제목을 의미한다. ex // 성동구 , 서울시
 * @property thumbUrl 섹션 타이틀 이미지를 의미한다.
 * @property thumbTitle 섹션 타이틀 제목을 의미한다.
 * @property shareUrl 섹션 타이틀 공유하기 URL을 의미한다.
 * @property bannerList 배너 데이터를 의미한다.
 * @property hobbyPlaceCardInfoList 취미 장소 데이터를 의미한다.
 * @property classCategoryInfos 클래스 카테고리 데이터를 의미한다.
 * @property sKitCurationList 섹션의 스토어 아이템들을 의미한다.
 * @property analyticsBundle 애널리틱스 전송시 사용될 데이터를 의미한다.
 */
class HobbyManagerData {

    @JvmField
    var type: Int = 0

    @JvmField
    var placeTitle: String? = null
    @JvmField
    var thumbUrl: String? = null
    @JvmField
    var thumbTitle: String? = null
    var shareUrl: String? = null

    @JvmField
    var replyList: List<ReplyInfo>? = null

    @JvmField
    var bannerList: Array<BannerInfo>? = null

    @JvmField
    var hobbyPlaceCardInfoList: List<HobbyPlaceCardInfo>? = null

    @JvmField
    var classCategoryInfos: List<ClassCategoryInfo>? = null

    /**
     * The bookmark listeners change bookMarked on these items in place, so any adapter holding
     * this list sees the new value.
     */
    @JvmField
    var sKitCurationList: List<StoreItemInfo>? = null

    @JvmField
    var todayPossibleClassList: Array<ClassInfo>? = null

    /**
     * The listeners read this bundle only from entry 0 of the manager list.
     */
    @JvmField
    var analyticsBundle: Bundle? = null

    @JvmField
    var allClassList: List<ClassInfo>? = null

    @JvmField
    var hobbyRoadItemInfoList :List<HobbyRoadItemInfo>? = null
}
