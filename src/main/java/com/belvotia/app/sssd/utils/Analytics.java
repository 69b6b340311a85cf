/*
 * Gathers the app's analytics event names and bundle parameter keys as string constants. It turns
 * app model objects and filter selections into events for Firebase Analytics, AppsFlyer, the
 * Facebook app events logger and IgawAdbrix. The main path is send(context, obj, bundle, logId):
 * it copies an id, a title and a class/store/na_product category from whichever model type obj is
 * into the caller's Bundle. For wishlist and item-detail ids it also sends an AppsFlyer event
 * built from those bundle values, then logs the bundle to Firebase under logId. setAnalyticsFilter
 * builds such a bundle from a list of selected filters and passes it to send with a null object.
 */
package com.belvotia.app.sssd.utils;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.appsflyer.AFInAppEventParameterName;
import com.appsflyer.AFInAppEventType;
import com.appsflyer.AppsFlyerLib;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.igaworks.adbrix.IgawAdbrix;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.model.FilterString;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.MDPickInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.OrderClassInfo;
import com.belvotia.lib.network.packet.model.OrderDetailInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreItemDetailInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Currency;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * Holds only static members and no instance state; each sender fetches the analytics singleton or
 * logger it needs on every call, so there is no setup call to make first. Most senders catch and
 * drop their own exceptions, so a failed log does not reach the caller.
 */
public class Analytics {

    /**
     * Event names below are passed as the logId or compareString argument of send, sendPayment and
     * setAnalyticsFilter, and they become the Firebase event name unchanged. send also compares
     * some of them case-insensitively to decide whether to add an AppsFlyer event, so changing a
     * value changes both the Firebase report and that routing.
     */
    public static final String LOG_ID_HOME_VIEW = "home_view";
    public static final String LOG_ID_HOME_MAIN_BANNER = "home_main_banner"; // 홈 - 메인 배너
    public static final String LOG_ID_HOME_LINE_BANNER = "home_line_banner"; // 홈 - 라인배너
    public static final String LOG_ID_HOME_LIST_CLICK = "home_list_click"; // 홈 - 모두보기
    public static final String LOG_ID_HOME_AUTHOR_CLICK = "home_author_click"; // 홈 - 추천 작가
    public static final String LOG_ID_HOME_ITEM_CLICK = "home_item_click"; // 홈 - 작품 아이템 터치
    /**
     * One of the six values send checks for a wishlist toggle, which adds an AppsFlyer
     * add-to-wishlist event besides the Firebase one.
     */
    public static final String LOG_ID_HOME_ADD_WISH_LIST = "home_add_wishlist"; // 홈 - 찜/찜취소 터치
    /**
     * Holds the same string as LOG_ID_HOME_ADD_WISH_LIST, so either constant logs the same
     * Firebase event and also matches send's wishlist check.
     */
    public static final String LOG_ID_HOME_ADD_WISHLIST = "home_add_wishlist";
    public static final String LOG_ID_HOME_NOTIFICATION_CLICK = "home_notification_click"; // 홈 - 헤더 알림 터치
    public static final String LOG_ID_HOME_NAVIGATION_CLICK = "home_navigation_click"; // 홈 - 네비게이션 터치
    /**
     * Not among the values send checks for wishlist forwarding, so an event with this id reaches
     * Firebase only.
     */
    public static final String LOG_ID_HOME_RECOMMEND_ADD_WISH_LIST = "home_recommend_add_wishlist";
    public static final String LOG_ID_HOME_RECOMMEND_ITEM_CLICK = "home_recommend_item_click";

    public static final String LOG_ID_MYTOWN_VIEW = "mytown_view"; // 우리동네- 페이지 뷰
    public static final String LOG_ID_MYTOWN_ITEM_CLICK = "mytown_item_click"; // 우리동네 - 작품 아이템 터치
    /**
     * Matched by send's wishlist check, so this event also produces an AppsFlyer add-to-wishlist
     * event.
     */
    public static final String LOG_ID_MYTOWN_ADD_WISHLIST = "mytown_add_wishlist"; // 우리동네 - 찜/찜취소 터치
    public static final String LOG_ID_MYTOWN_SEARCH = "mytown_search"; // 우리동네 - 검색 터치
    public static final String LOG_ID_MYTOWN_FILTER_CLICK = "mytown_filter_click"; // 우리동네 - 필터 터치
    public static final String LOG_ID_MYTOWN_CLASS_SORT = "mytown_class_sort"; // 우리동네 - 원클래스 정렬
    public static final String LOG_ID_MYTOWN_CLASS_FILTER_CLICK = "mytown_class_filter_click"; // 우리동네 - 원클래스 필터 터치

    public static final String LOG_ID_KIT_VIEW = "kit_view"; // 키트 - 페이지 뷰
    /**
     * Matched by send's wishlist check, like the home and town wishlist ids.
     */
    public static final String LOG_ID_KIT_ADD_WISHLIST = "kit_add_wishlist"; // 키트 - 찜/찜취소 터치
    public static final String LOG_ID_KIT_ITEM_CLICK = "kit_item_click"; // 키트 - 작품 아이템 터치
    public static final String LOG_ID_KIT_LIST_CLICK = "kit_list_click"; // 키트 - 모두보기 터치
    public static final String LOG_ID_KIT_MAIN_HOME = "kit_main_home"; // 키트 - 메인 홈
    public static final String LOG_ID_KIT_MAIN_CATEGORY = "kit_main_category"; // 키트 - 메인 카테고리
    public static final String LOG_ID_KIT_MAIN_SUBCATEGORY_DIY = "kit_main_subcategory_diy"; // 키트 - 메인 카테고리 DIY 바로가기
    public static final String LOG_ID_KIT_MAIN_MAIN_BANNER = "kit_main_main_banner"; // 키트 - 메인 - 메인배너
    public static final String LOG_ID_KIT_MAIN_SOMSSICARD = "kit_main_somssicard"; // 키트 - 메인 - 카드 뉴스
    public static final String LOG_ID_KIT_MAIN_CURATION = "kit_main_curation"; // 키트 - 메인 - 큐레이션
    public static final String LOG_ID_KIT_MAIN_CURATION_SECTION = "kit_main_curation_section"; // 키트 - 메인 - 큐레이션 작품
    public static final String LOG_ID_KIT_MAIN_MORE_MD_CHOICE = "kit_main_more_md_choice"; // 키트 - 메인 - MD's CHOICE 더보기
    public static final String LOG_ID_KIT_MAIN_CATEGORY_CURATION = "kit_main_category_curation"; // 키트 - 메인 - 카테고리별 큐레이션
    public static final String LOG_ID_KIT_MAIN_CATEGORY_CURATION_SECTION = "kit_main_category_curation_section"; // 키트 - 메인 - 카테고리별 큐레이션 작품
    public static final String LOG_ID_KIT_MAIN_REAL_REVIEW = "kit_main_realreview"; // 키트 - 메인 - REAL Review
    public static final String LOG_ID_KIT_MAIN_REAL_REVIEW_SECTION = "kit_main_realreview_section"; // 키트 - 메인 - REAL Review 작품
    public static final String LOG_ID_KIT_MAIN_CHART = "kit_main_chart"; // 키트 - 메인 - Chart
    public static final String LOG_ID_KIT_MAIN_CHART_SECTION = "kit_main_chart_section"; // 키트 - 메인 - Chart 작품
    public static final String LOG_ID_KIT_MAIN_LINE_BANNER = "kit_main_line_banner"; // 키트 - 메인 - 라인배너
    public static final String LOG_ID_KIT_MAIN_RECOMMAND = "kit_main_recommand"; // 키트 - 메인 - RECOMMAND
    public static final String LOG_ID_KIT_MAIN_RECOMMAND_SECTION = "kit_main_recommand_section"; // 키트 - 메인 - RECOMMAND 작품
    public static final String LOG_ID_KIT_MAIN_SEARCH = "kit_main_search"; // 키트 - 메인 - 키트 검색

    public static final String LOG_ID_KIT_DETAIL_PAGEVIEW = "kit_detail_pageview"; // 키트 - 디테일 - 페이지 뷰
    public static final String LOG_ID_KIT_DETAIL_COUPON_DOWNLOAD = "kit_detail_coupon_download"; // 키트 - 디테일 - 쿠폰 다운로드 클릭
    public static final String LOG_ID_KIT_DETAIL_REVIEW_TAB = "kit_detail_review_tab"; // 키트 - 디테일 - 리뷰보기 탭 클릭
    public static final String LOG_ID_KIT_DETAIL_QNA_TAB = "kit_detail_qna_tab"; // 키트 - 디테일 - 1:1 문의 탭 클릭

    /**
     * The kit purchase ids are plain Firebase event names; send adds no AppsFlyer event for any of
     * them, because only the wishlist and item-detail-view ids are routed.
     */
    public static final String LOG_ID_KIT_PURCHASE1_1  = "kit_purchase_1_1"; // 키트 - 구매 1-1 구매하기
    public static final String LOG_ID_KIT_PURCHASE1_2  = "kit_purchase_1_2"; // 키트 - 구매 1-2 장바구니 담기
    public static final String LOG_ID_KIT_PURCHASE2  = "kit_purchase_2"; // 키트 - 구매 2 구매페이지
    public static final String LOG_ID_KIT_CONFIRM  = "kit_purchase_confirm"; // 키트 - 구매 컨펌 결제하기
    public static final String LOG_ID_KIT_REVIEW_WRITE = "kit_review_write"; // 키트 - 리뷰 작성 터치
    public static final String LOG_ID_KIT_REVIEW_COMPLETE = "kit_review_complete"; // 키트 - 리뷰 작성 완료

    public static final String LOG_ID_CLASS_MAIN_SEARCH = "class_main_search";
    public static final String LOG_ID_CLASS_MAIN_CATEGORY_ICON = "class_main_category_icon";
    public static final String LOG_ID_CLASS_MAIN_TEMPORARY_BANNER = "class_main_temporary_banner";
    public static final String LOG_ID_CLASS_MAIN_RECOMMANDCLASS = "class_main_recommandclass";
    public static final String LOG_ID_CLASS_MAIN_BESTCLASS = "class_main_bestclass";
    public static final String LOG_ID_CLASS_MAIN_BESTCLASS_SECTION = "class_main_bestclass_section";
    public static final String LOG_ID_CLASS_MAIN_NEWCLASS = "class_main_newclass";
    public static final String LOG_ID_CLASS_MAIN_NEWCLASS_SECTION = "class_main_newclass_section";
    public static final String LOG_ID_CLASS_MAIN_CURATION_CLASS = "class_main_curation_class";
    public static final String LOG_ID_CLASS_MAIN_CURATION_CLASS_MORE_INFO = "class_main_curation_class_moreinfo";
    public static final String LOG_ID_CLASS_MAIN_CURATION_CLASS_SECTION = "class_main_curation_class_section";
    public static final String LOG_ID_CLASS_MAIN_CURATION_STORE = "class_main_curation_store";
    public static final String LOG_ID_CLASS_MAIN_CURATION_STORE_SECTION = "class_main_curation_store_section";
    public static final String LOG_ID_CLASS_MAIN_INTEREST_AREA = "class_main_interest_area";
    public static final String LOG_ID_CLASS_MAIN_INTEREST_AREA_SECTION = "class_main_interest_area_section";

    public static final String LOG_ID_CLASS_DETAIL_PAGEVIEW = "class_detail_pageview";
    public static final String LOG_ID_CLASS_DETAIL_COUPON_DOWNLOAD = "class_detail_coupon_download";
    public static final String LOG_ID_CLASS_DETAIL_LINE_BANNER = "class_detail_line_banner";
    public static final String LOG_ID_CLASS_DETAIL_QNA_TAB = "class_detail_qna_tab";
    public static final String LOG_ID_CLASS_DETAIL_REFUND_POLICY_TAB = "class_detail_refundpolicy_tab";
    public static final String LOG_ID_CLASS_DETAIL_REVIEW_TAB = "class_detail_review_tab";
    public static final String LOG_ID_CLASS_DETAIL_REVIEW_TAB2 = "class_detail_review_tab2";

    public static final String LOG_ID_CLASS_PURCHASE1_1 = "class_purchase_1_1";
    public static final String LOG_ID_CLASS_PURCHASE1_2 = "class_purchase_1_2";
    public static final String LOG_ID_CLASS_PURCHASE2 = "class_purchase_2";
    public static final String LOG_ID_CLASS_PURCHASE_CONFIRM = "class_purchase_confirm";
    public static final String LOG_ID_CLASS_REVIEW_WRITE = "class_review_write";
    public static final String LOG_ID_CLASS_REVIEW_COMPLETE = "class_review_complete";
    public static final String LOG_ID_CLASS_REVIEW_THUMBS_UP = "class_review_thumbsup";
    public static final String LOG_ID_CLASS_REVIEW_THUMBS_DOWN = "class_review_thumbsdown";

    public static final String LOG_ID_STORE_VIEW = "store_view";
    public static final String LOG_ID_STORE_ITEM_CLICK = "store_item_click";
    public static final String LOG_ID_STORE_NAVIGATION_CLICK = "store_navigation_click";
    public static final String LOG_ID_STORE_MAIN_BANNER = "store_main_banner";
    public static final String LOG_ID_STORE_MAIN_MAIN_BANNER = "store_main_main_banner";
    public static final String LOG_ID_STORE_MAIN_SEARCH = "store_main_search";
    public static final String LOG_ID_STORE_MAIN_CATEGORY_ICON = "store_main_category_icon";
    public static final String LOG_ID_STORE_MAIN_CURATION = "store_main_curation";
    public static final String LOG_ID_STORE_MAIN_BESTCLASS = "store_main_bestclass";
    public static final String LOG_ID_STORE_MAIN_BESTCLASS_SECTION = "store_main_bestclass_section";
    public static final String LOG_ID_STORE_MAIN_NEWCLASS = "store_main_newclass";
    public static final String LOG_ID_STORE_MAIN_NEWCLASS_SECTION = "store_main_newclass_section";

    public static final String LOG_ID_STORE_DETAIL_PAGEVIEW = "store_detail_pageview";
    public static final String LOG_ID_STORE_DETAIL_COUPON_DOWNLOAD = "store_detail_coupon_download";
    public static final String LOG_ID_STORE_DETAIL_QNA_TAB = "store_detail_qna_tab";
    public static final String LOG_ID_STORE_DETAIL_REVIEW_TAB = "store_detail_review_tab";

    public static final String LOG_ID_STORE_PURCHASE1_1 = "store_purchase_1_1";
    public static final String LOG_ID_STORE_PURCHASE1_2 = "store_purchase_1_2";
    /**
     * Holds the same string as LOG_ID_STORE_PURCHASE_2, so both names log one and the same event.
     */
    public static final String LOG_ID_STORE_PURCHASE2 = "store_purchase_2";
    /**
     * Same value as LOG_ID_STORE_PURCHASE2; events sent under either constant cannot be told apart
     * in reports.
     */
    public static final String LOG_ID_STORE_PURCHASE_2 = "store_purchase_2";
    public static final String LOG_ID_STORE_PURCHASE_CONFIRM = "store_purchase_confirm";
    public static final String LOG_ID_STORE_REVIEW_WRITE = "store_review_write";
    public static final String LOG_ID_STORE_REVIEW_COMPLETE = "store_review_complete";

    public static final String LOG_ID_CURATION_PAGE_VIEW = "curation_page_view";
    public static final String LOG_ID_CURATION_CLASS_SORT = "curation_class_sort";
    public static final String LOG_ID_CURATION_CLASS_FILTER_CLICK = "curation_class_filter_click";

    public static final String LOG_ID_GIFT_ICON = "gift_icon";
    public static final String LOG_ID_GIFT_MAIN = "gift_main_gift";
    public static final String LOG_ID_GIFT_MAIN_LINE_BANNER = "gift_main_line_banner";
    public static final String LOG_ID_GIFT_DETAIL_SEND = "gift_detail_send";
    public static final String LOG_ID_GIFT_PURCHASE = "gift_purchase";
    public static final String LOG_ID_GIFT_PURCHASE_CONFIRM = "gift_purchase_confirm";
    public static final String LOG_ID_GIFT_GO_TO_GIFTBOX = "gift_purchase_go_to_giftbox";
    public static final String LOG_ID_GIFT_CONVERSION = "gift_conversion";

    public static final String LOG_ID_HANDMADE_VIEW = "handmade_view";
    /**
     * Matched by send's wishlist check, so AppsFlyer gets a wishlist event as well.
     */
    public static final String LOG_ID_HANDMADE_ADD_WISHLIST = "handmade_add_wishlist";
    public static final String LOG_ID_HANDMADE_LIST_CLICK = "handmade_list_click";
    public static final String LOG_ID_HANDMADE_ITEM_CLICK = "handmade_item_click";

    // 카테고리 정렬
    public static final String LOG_ID_HOBBY_VIEW = "hobby_view";
    public static final String LOG_ID_HOBBY_LIST_CLICK = "hobby_list_click";
    public static final String LOG_ID_HOBBY_ITEM_CLICK = "hobby_item_click";
    public static final String LOG_ID_HOBBY_FILTER_CLICK = "hobby_filter_click";
    public static final String LOG_ID_HOBBY_CLASS_SORT = "hobby_class_sort";
    public static final String LOG_ID_HOBBY_CLASS_FILTER_CLICK = "hobby_class_filter_click";

    public static final String LOG_ID_NEARBY_FILTER_CLICK = "nearby_filter_click";
    public static final String LOG_ID_SWITCH_TO_MAP = "switch_to_map";

    public static final String LOG_ID_LIST_AUTHOR_CLICK = "list_author_click";
    /**
     * Not in send's wishlist list, so author wishlist toggles from lists reach Firebase only.
     */
    public static final String LOG_ID_LIST_AUTHOR_ADD_WISHLIST = "list_author_add_wishlist";
    public static final String LOG_ID_LIST_CATEGORY_CLICK = "list_category_click";
    /**
     * Matched by send's wishlist check; the AppsFlyer content list comes from the bundle's
     * category key, or "detail" when the caller set none.
     */
    public static final String LOG_ID_LIST_ADD_WISH_LIST = "list_add_wishlist"; // - 작품 - 찜/찜취소하기
    public static final String LOG_ID_LIST_ITEM_CLICK = "list_item_click"; // - 작품 클릭
    public static final String LOG_ID_LIST_RECOMMEND_ITEM_CLICK = "list_recommend_item_click"; // - 추천작품 - 작품 클릭

    /**
     * send matches this value to add an AppsFlyer content-view event built from the item id, name
     * and category it has just written into the bundle.
     */
    public static final String LOG_ID_ITEM_DETAIL_VIEW = "item_detail_view";
    public static final String LOG_ID_ITEM_DETAIL_SHARE = "item_detail_share";
    /**
     * Matched by send's wishlist check, so a detail-page wishlist toggle produces an AppsFlyer
     * wishlist event too.
     */
    public static final String LOG_ID_ITEM_DETAIL_ADD_WISHLIST = "item_detail_add_wishlist";
    public static final String LOG_ID_ITEM_DETAIL_CHAT = "item_detail_chat";
    public static final String LOG_ID_ITEM_DETAIL_ADD_TO_CART = "item_detail_add_to_cart"; // 장바구니 담기

    public static final String LOG_ID_ITEM_DETAIL_MORE_INFO = "item_detail_more_info"; // - 작품 정보 자세히보기
    public static final String LOG_ID_ITEM_DETAIL_CONTACT = "item_detail_contact"; // - 작품 1:1 문의
    public static final String LOG_ID_ITEM_DETAIL_MORE_REVIEWS = "item_detail_more_reviews"; // - 작품 리뷰 자세히보기

    public static final String LOG_ID_ITEM_DETAIL_RECOMMEND_ITEM_CLICK = "item_detail_recommend_item_click"; // - 추천 작품 클릭
    public static final String LOG_ID_ITEM_DETAIL_AUTHOR_ITEM_CLICK = "item_detail_author_item_click"; // - 작가 소개
    public static final String LOG_ID_ITEM_DETAIL_AUTHOR_REVIEWS = "item_detail_author_reviews"; // - 작가 리뷰 작품 클릭
    public static final String LOG_ID_ITEM_DETAIL_DATE_CLICK = "item_detail_date_click"; // 클래스 상세 - 날짜/시간 선택 클릭
    public static final String LOG_ID_ITEM_DETAIL_PURCHASE_1 = "item_detail_purchase1"; // 1차 구매하기 클릭
    public static final String LOG_ID_ITEM_DETAIL_PURCHASE_2 = "item_detail_purchase2"; // 1차 장바구니 담기 클릭
    public static final String LOG_ID_ITEM_DETAIL_PURCHASE_3 = "item_detail_purchase3";
    public static final String LOG_ID_ITEM_DETAIL_PURCHASE_COMPLETE = "item_detail_purchase_complete";

    public static final String LOG_ID_ITEM_DETAIL_SCHEDULE_CLICK = "item_detail_schedule_click"; // - 일정 조율하기 클릭
    public static final String LOG_ID_ITEM_DETAIL_ASK_SCHEDULE_CLICK = "item_detail_ask_schedule_click"; // - 작가에게 일정 요청하기 클릭
    public static final String LOG_ID_ITEM_DETAIL_ASK_SCHEDULE_SEND = "item_detail_ask_schedule_send"; // - 작가에게 일정 요청하기 보냄 클릭
    public static final String LOG_ID_CART_VIEW = "cart_view"; // 장바구니 - 페이지 뷰
    public static final String LOG_ID_CART_PURCHASE = "cart_purchase"; // 장바구니 - 1차 클릭
    /**
     * Unlike its neighbours, this value carries no cart_ prefix and equals Firebase's standard
     * begin_checkout event name.
     */
    public static final String LOG_ID_CART_PURCHASE_2 = "begin_checkout"; // 장바구니 - 2차 클릭
    /**
     * Equals Firebase's standard purchase event name rather than a cart_-prefixed id.
     */
    public static final String LOG_ID_CART_PURCHASE_COMPLETE = "purchase";

    public static final String LOG_ID_AUTHOR_DETAIL_VIEW = "author_detail_view"; // 작가 상세 - 페이지 뷰
    /**
     * Not in send's wishlist list, so this toggle reaches Firebase only.
     */
    public static final String LOG_ID_AUTHOR_DETAIL_ADD_WISHLIST = "author_detail_add_wishlist"; // 작가 상세 - 찜 취소/등록

    public static final String LOG_ID_CHAT_VIEW = "chat_view"; // 채팅 - 페이지 뷰
    public static final String LOG_ID_CHAT_ROOM_CLICK = "chat_chatroom_click"; // 채팅 - 채팅방 클릭
    public static final String LOG_ID_CHAT_MESSAGE_SEND = "chat_message_send"; // 채팅 - 메시지 보냄 버튼 클릭
    public static final String LOG_ID_CHAT_SCHEDULE_ACCEPT = "chat_schedule_accept"; // 채팅 - 날짜 전송 후 수락하기 클릭
    public static final String LOG_ID_CHAT_SCHEDULE_PURCHASE_CLICK = "chat_schedule_purchase_click"; // 채팅 - 날짜 전송 후 구매하기 클릭

    public static final String LOG_ID_MYPAGE_VIEW = "mypage_view"; // 마이페이지- 페이지 뷰
    public static final String LOG_ID_MYPAGE_SNS = "mypage_sns"; // 마이페이지- SNS 터치
    public static final String LOG_ID_MYPAGE_PROFILE = "mypage_profile"; // 마이페이지- 프로필 터치
    public static final String LOG_ID_MYPAGE_AUTHOR_VIEW = "mypage_author_view"; // 마이페이지- 작가 페이지 뷰
    public static final String LOG_ID_MYPAGE_ALERT = "mypage_alert"; // 마이페이지- 알림 터치
    public static final String LOG_ID_MYPAGE_SETTING = "mypage_setting"; // 마이페이지- 설정 터치
    public static final String LOG_ID_MYPAGE_CS_CENTER = "mypage_cscenter"; // 마이페이지- 고객센터 터치

    public static final String LOG_ID_MYPAGE_STUDENT_ONLINECLASS = "mypage_student_onlineclass"; // 마이페이지- 준회원 온라인클래스 터치
    public static final String LOG_ID_MYPAGE_STUDENT_VIP = "mypage_student_vip"; // 마이페이지- 준회원 클래스가이드 터치
    public static final String LOG_ID_MYPAGE_STUDENT_PURCHASE_HISTORY = "mypage_student_purchasehistory"; // 마이페이지- 준회원 구매내역 터치
    public static final String LOG_ID_MYPAGE_STUDENT_MY_CLASS = "mypage_student_myclass"; // 마이페이지- 준회원 마이클래스 터치
    public static final String LOG_ID_MYPAGE_STUDENT_MY_REVIEW = "mypage_student_myreview"; // 마이페이지- 준회원 리뷰 터치
    public static final String LOG_ID_MYPAGE_STUDENT_FAVORITE_LIST = "mypage_student_favoritelist"; // 마이페이지- 준회원 찜한목록 터치
    public static final String LOG_ID_MYPAGE_STUDENT_GIFTBOX = "mypage_student_giftbox"; // 마이페이지- 준회원 기프트박스 터치
    public static final String LOG_ID_MYPAGE_STUDENT_COUPON = "mypage_student_coupon"; // 마이페이지- 준회원 쿠폰 터치
    public static final String LOG_ID_MYPAGE_STUDENT_RICECAKE = "mypage_student_ricecake"; // 마이페이지- 준회원 떡값 터치
    public static final String LOG_ID_MYPAGE_STUDENT_MY_QUESTION = "mypage_student_myquestion"; // 마이페이지- 준회원 나의 문의 터치
    public static final String LOG_ID_MYPAGE_STUDENT_POINT = "mypage_student_point"; // 마이페이지- 준회원 포인트 터치


    public static final String LOG_ID_MYPAGE_AUTHOR_CLASS_MANAGEMENT = "mypage_author_classmanagement"; // 마이페이지- 작가 클래스 관리 터치
    public static final String LOG_ID_MYPAGE_AUTHOR_CLASS_REVIEW = "mypage_author_classreview"; // 마이페이지- 작가 클래스 리뷰 터치

    public static final String LOG_ID_MYPAGE_TEACHER_HOME = "mypage_teacher_home"; // 마이페이지- 강사 탭 터치
    public static final String LOG_ID_MYPAGE_TEACHER_NOTICE = "mypage_teacher_notice"; // 마이페이지- 강사 공지사항 터치
    public static final String LOG_ID_MYPAGE_TEACHER_CLASS_REGISTER = "mypage_teacher_classregister"; // 마이페이지- 클래스 등록하기 터치
    public static final String LOG_ID_MYPAGE_TEACHER_CLASS_MANAGEMENT = "mypage_teacher_classmanagement"; // 마이페이지- 클래스 관리 터치
    public static final String LOG_ID_MYPAGE_TEACHER_CLASS_SETTLEMENT = "mypage_teacher_classsettlement"; // 마이페이지- 클래스 정산 관리 터치
    public static final String LOG_ID_MYPAGE_TEACHER_STORE_SETTLEMENT = "mypage_teacher_storesettlement"; // 마이페이지- 스토어 정산 관리 터치
    public static final String LOG_ID_MYPAGE_TEACHER_CLASS_REVIEW = "mypage_teacher_classreview"; // 마이페이지- 클래스 리뷰 관리 터치
    public static final String LOG_ID_MYPAGE_TEACHER_EVENT = "mypage_teacher_event"; // 마이페이지- 이벤트 참가 터치
    public static final String LOG_ID_MYPAGE_TEACHER_RICECAKE = "mypage_teacher_ricecake"; // 마이페이지- 강사 탭 떡값배송 터치

    public static final String LOG_ID_MYPAGE_REFUND_PAGE = "mypage_refund_page"; // 마이페이지 - 환불페이지 터치
    public static final String LOG_ID_MYPAGE_REFUND_COMPLETE = "mypage_refund_complete"; // 마이페이지 - 환불페이지 완료 터치

    public static final String LOG_ID_MYPAGE_REVIEW_WRITE = "mypage_review_write"; // 마이페이지 - 리뷰작성 터치
    public static final String LOG_ID_MYPAGE_REVIEW_COMPLETE = "mypage_review_complete"; // 마이페이지 - 리뷰작성 완료 터치
    public static final String LOG_ID_MYPAGE_INVITATION_CODE = "mypage_invitationcode"; // 마이페이지 - 초대코드 등록 터치
    public static final String LOG_ID_MYPAGE_INVITE_CLICK = "mypage_invite_click"; // 마이페이지 - 친구초대 클릭
    public static final String LOG_ID_MYPAGE_INVITE_CLICK_2 = "mypage_invite_click2"; // 마이페이지 - 친구초대 클릭 2
    public static final String LOG_ID_MYPAGE_INVITE_CLICK_3 = "mypage_invite_click3"; // 마이페이지 - 친구초대 클릭 3
    public static final String LOG_ID_MYPAGE_WISH_LIST_VIEW = "mypage_wishlist_view"; // 마이페이지 찜목록 - 터치
    public static final String LOG_ID_MYPAGE_WISH_LIST_ITEM_CLICK = "mypage_wishlist_item_click"; // 마이페이지 찜목록 아이템 - 터치

    public static final String LOG_ID_NAVIAGTION_CLASS = "navigation_class"; // 메인 네비게이션 클래스 터치
    public static final String LOG_ID_NAVIAGTION_KIT = "navigation_kit"; // 메인 네비게이션 키트 터치
    public static final String LOG_ID_NAVIAGTION_STORE = "navigation_store"; // 메인 네비게이션 스토어 터치
    public static final String LOG_ID_NAVIAGTION_CHAT = "navigation_chat"; // 메인 네비게이션 채팅 터치
    public static final String LOG_ID_NAVIAGTION_MYPAGE = "navigation_mypage"; // 메인 네비게이션 마이페이지 터치

    /**
     * Sign-up step ids are plain Firebase events; the AppsFlyer registration event is sent
     * separately through sendAppsFlyerCompleteRegistration.
     */
    public static final String LOG_ID_SIGNUP_1 = "signup_1";
    public static final String LOG_ID_SIGNUP_2 = "signup_2";
    public static final String LOG_ID_SIGNUP_COMPLETE = "signup_complete";

    public static final String LOG_ID_SIGNUP = "signup";

    public static final String LOG_ID_SEARCH = "search";
    public static final String LOG_ID_SEARCH_2 = "search_2";
    public static final String LOG_ID_SEARCH_REGION = "search_region";
    public static final String LOG_ID_SEARCH_CATEGORY_CLICK = "search_category_click";
    public static final String LOG_ID_SEARCH_LIST_CLICK = "search_list_click";
    public static final String LOG_ID_SEARCH_FILTER_CLICK = "search_filter_click";
    public static final String LOG_ID_SEARCH_CLASS_SORT = "search_class_sort";
    public static final String LOG_ID_SEARCH_CLASS_FILTER_CLICK = "search_class_filter_click";
    /**
     * Not in send's wishlist list, so wishlist toggles from search results reach Firebase only.
     */
    public static final String LOG_ID_SEARCH_RESULT_ADD_WISHLIST = "search_result_add_wishlist";
    public static final String LOG_ID_SEARCH_KEYWORD_RESULT_VIEW = "search_keyword_result_view";
    public static final String LOG_ID_SEARCH_KEYWORD_RESULT_ITEM_CLICK = "search_keyword_result_item_click";
    public static final String LOG_ID_SEARCH_KEYWORD_RESULT_AUTHOR_CLICK = "search_keyword_result_author_click";

    public static final String LOG_ID_APP_PUSH_RECEIVE = "app_push_receive";
    public static final String LOG_ID_APP_PUSH_OPEN = "app_push_open";

    public static final String LOG_ID_ADD_TO_CALENDAR = "add_to_calendar";
    /**
     * Parameter keys for event bundles. send and setAnalyticsFilter write under these keys, and
     * send reads some of them back out of the same bundle to build AppsFlyer events, so a key used
     * in both places must keep one spelling.
     */
    public static final String PARAMETER_SEARCH_WORD = "search_word";
    public static final String PARAMETER_BANNER_ID = "banner_id";
    public static final String PARAMETER_LIST_ID = "list_id";
    /**
     * send reads this key back as the AppsFlyer content list for wishlist events and falls back to
     * "detail" when it is absent; setAnalyticsFilter fills it with comma-joined main category
     * names.
     */
    public static final String PARAMETER_CATEGORY = "category";
    /**
     * setAnalyticsFilter fills this key with comma-joined sub category names, one per selected sub
     * category.
     */
    public static final String PARAMETER_CATEGORY_2 = "category2";
    public static final String PARAMETER_CHANNEL = "channel";
    public static final String PARAMETER_AUTHOR_ID = "author_id";
    public static final String PARAMETER_DISCOUNT = "discount";
    public static final String PARAMETER_COUPON_IDX = "coupon_idx";
    public static final String PARAMETER_COUPON = "coupon";
    public static final String PARAMETER_MAIN_CATEGORY = "main_category";
    public static final String PARAMETER_SEARCH_RESULTS = "search_results";
    public static final String PARAMETER_TRANSACTION_ID = "transaction_id";
    public static final String PARAMETER_FREE_DELIVERY = "free_delivery";
    /**
     * send writes item name and id through FirebaseAnalytics.Param constants, which hold these
     * same standard key strings, so values written either way land under one key.
     */
    public static final String PARAMETER_ITEM_NAME = "item_name";
    public static final String PARAMETER_ITEM_ID = "item_id";
    /**
     * Same string as PARAMETER_PRICE, so an item price and a price filter label share the key
     * "price" within a bundle.
     */
    public static final String PARAMETER_ITEM_PRICE = "price";
    /**
     * Category levels: send puts "class", "store" or "na_product" here, the main category id in
     * item_category2 and the sub category id in item_category3; AppsFlyer events reuse the first
     * level as their content type.
     */
    public static final String PARAMETER_ITEM_CATEGORY_1 = "item_category";
    public static final String PARAMETER_ITEM_CATEGORY_2 = "item_category2";
    public static final String PARAMETER_ITEM_CATEGORY_3 = "item_category3";
    public static final String PARAMETER_COUPON_PRICE = "coupon_price";
    /**
     * setAnalyticsFilter stores here the comma-separated place names built by getRegionInfo.
     */
    public static final String PARAMETER_REGION = "region";
    public static final String PARAMETER_DIY_KIT = "diy_kit";
    public static final String PARAMETER_LIVE_CLASS = "live_class";
    public static final String PARAMETER_ONLINE_CLASS = "online_class";
    public static final String PARAMETER_ACTION = "action";
    /**
     * Stored with putInt, not as a string: the number of days in the selected date range, counting
     * both ends.
     */
    public static final String PARAMETER_DATE = "date";
    public static final String PARAMETER_MAX_NUM = "max_num";
    public static final String PARAMETER_IS_ALL_CLASSES = "is_all_classes";
    public static final String PARAMETER_IS_ONLY_SSSD = "is_only_sssd";
    /**
     * Flag keys sent as "Y" or "N" strings; setAnalyticsFilter always writes all four, defaulting
     * to "N".
     */
    public static final String PARAMETER_IS_AVAILABLE = "is_available";
    public static final String PARAMETER_IS_ON_SALE = "is_on_sale";
    public static final String PARAMETER_IS_MONTHLY_AUTHOR = "is_monthly_author";
    public static final String PARAMETER_CTPRVN_CODE = "ctprvn_code";
    public static final String PARAMETER_SIG_CODE = "sig_code";
    public static final String PARAMETER_SEARCH_RESULT_COUNT = "search_result_count";
    /**
     * Holds the time-of-day label chosen from a date filter's timeZone.
     */
    public static final String PARAMETER_TIME = "time";
    /**
     * Holds one of three labels saying whether the selected days are weekdays, weekend days or
     * both.
     */
    public static final String PARAMETER_IS_WEEKEND = "is_weekend";
    public static final String PARAMETER_PRICE_OPTION = "price_option";
    /**
     * Holds the title text of the head-count filter as shown to the user.
     */
    public static final String PARAMETER_NUMBER_OF = "number_of";
    public static final String PARAMETER_IS_TOP_AUTHOR = "is_top_author";
    public static final String PARAMETER_IS_KIDS = "is_kids";
    public static final String PARAMETER_IS_SCHEDULED = "is_scheduled";
    public static final String PARAMETER_SUB_CATEGORY = "sub_category";
    public static final String PARAMETER_SIGN_TYPE = "sign_type";
    public static final String PARAMETER_PUSH_ID = "push_id";
    public static final String PARAMETER_PUSH_TIME = "push_time";
    public static final String PARAMETER_SCHEDULE_IDX = "schedule_idx";
    public static final String PARAMETER_ITEM_REC_ID = "item_rec_id";
    public static final String PARAMETER_QUANTITY = "quantity";
    public static final String PARAMETER_BY = "by";
    public static final String PARAMETER_USE_POINT = "use_point";

    /**
     * Same string as PARAMETER_ITEM_PRICE; setAnalyticsFilter uses this name for the price
     * filter's title.
     */
    public static final String PARAMETER_PRICE = "price";
    public static final String PARAMETER_MID = "mid";
    public static final String PARAMETER_FILTER = "filter";

    /**
     * Logs AppsFlyer's add-to-wishlist event with the four values under the standard content-list,
     * type, id and content parameters. send calls it with the bundle's category (or "detail"),
     * item category, item id and item name. Any exception while building or logging is swallowed,
     * so the caller never sees a failure.
     */
    public static void sendAppsFlyerWishList(Context context, String af_content_list, String af_content_type, String af_content_id, String af_content) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CONTENT_LIST, af_content_list);
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, af_content_id);
            eventValue.put(AFInAppEventParameterName.CONTENT, af_content);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.ADD_TO_WISH_LIST, eventValue);
        } catch (Exception e) {

        }
    }

    /**
     * Logs AppsFlyer's complete-registration event carrying only the sign-up method string;
     * exceptions are swallowed.
     */
    public static void sendAppsFlyerCompleteRegistration(Context context, String af_registration_method) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.REGISTRATION_METHOD, af_registration_method);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.COMPLETE_REGISTRATION, eventValue);
        } catch (Exception e) {

        }

    }

    /**
     * Logs AppsFlyer's list-view event with only the content-list value; exceptions are swallowed.
     */
    public static void sendAppsFlyerListView(Context context, String af_content_list) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CONTENT_LIST, af_content_list);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.LIST_VIEW, eventValue);
        } catch (Exception e) {

        }

    }

    /**
     * Called only from send for the item-detail-view id. Unlike the other AppsFlyer senders, it
     * writes a caught exception to the debug log instead of dropping it silently.
     */
    private static void sendAppsFlyerContentView(Context context, String af_content_type, String af_content_id, String af_content) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, af_content_id);
            eventValue.put(AFInAppEventParameterName.CONTENT, af_content);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.CONTENT_VIEW, eventValue);
        } catch (Exception e) {
            LogUtil.LogD("Exception : " + e.toString());
        }
    }

    /**
     * Revenue goes in as an Integer under the literal "af_revenue" key, while
     * sendAppsFlyerPurchase and sendAppsFlyerCartPurchase turn revenue into a String; the other
     * three values use the standard content parameters.
     */
    public static void sendAppsFlyerInitiatedCheckout(Context context, int af_revenue, String af_content_type, String af_content_id, String af_content) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put("af_revenue", af_revenue);
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, af_content_id);
            eventValue.put(AFInAppEventParameterName.CONTENT, af_content);
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.INITIATED_CHECKOUT, eventValue);
        } catch (Exception e) {

        }
    }

    /**
     * Logs AppsFlyer's purchase event for one item, with currency fixed to "KRW". Quantity and
     * order id pass through as given strings, and revenue becomes a string, so 15000 is sent as
     * "15000". Exceptions are swallowed.
     */
    public static void sendAppsFlyerPurchase(Context context, int af_revenue, String af_content_type, String af_content_id, String af_content, String af_quantity, String af_order_id) {

        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();

            eventValue.put(AFInAppEventParameterName.REVENUE, af_revenue + "");
            eventValue.put(AFInAppEventParameterName.CONTENT_TYPE, af_content_type);
            eventValue.put(AFInAppEventParameterName.CONTENT_ID, af_content_id);
            eventValue.put(AFInAppEventParameterName.CONTENT, af_content);
            eventValue.put(AFInAppEventParameterName.QUANTITY, af_quantity);
            eventValue.put(AFInAppEventParameterName.ORDER_ID, af_order_id);
            eventValue.put(AFInAppEventParameterName.CURRENCY, "KRW");
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValue);
        } catch (Exception e) {

        }
    }

    /**
     * Logs a Facebook purchase with the price as amount and the item text as content. It has no
     * try block, so an exception from the logger propagates to the caller, unlike the other
     * senders here.
     */
    public static void sendFacebookPurchase(Context context, int facebookPrice, String af_content) {
        Bundle parameters = new Bundle();
        parameters.putString(AppEventsConstants.EVENT_PARAM_CONTENT, af_content);
        // Locale.KOREA resolves to the Korean won currency, matching the "KRW" code the AppsFlyer
        // senders use.
        Currency currency = Currency.getInstance(Locale.KOREA);
        // Built from an int, so the amount is exact with no fraction, e.g. 15000 becomes 15000.
        BigDecimal decimal = new BigDecimal(facebookPrice);
        AppEventsLogger.newLogger(context).logPurchase(decimal, currency, parameters);
    }

    /**
     * Logs Facebook's viewed-content event with the price as the event's value and currency "KRW".
     * The int content id is turned into a string, so 42 is sent as "42". Exceptions are swallowed.
     */
    public static void sendFacebookWishList(Context context, String iv_fb_content_type, int iv_fb_content_id, int iv_fb_price) {
        try {
            Bundle bundle = new Bundle();
            bundle.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "KRW");
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, iv_fb_content_type);
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, "" + iv_fb_content_id);
            bundle.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "");
            AppEventsLogger.newLogger(context).logEvent(AppEventsConstants.EVENT_NAME_VIEWED_CONTENT, iv_fb_price, bundle);
        } catch (Exception e) {

        }
    }

    public static void sendFirebaseDetailV4(Context context, String iv_content_id, String iv_content_type, String iv_content_name, String iv_content_category) {

    }

    public static void sendFirebaseAddToWishListV4(Context context, String iv_content_id, String iv_content_type, String iv_content_name, String iv_content_category) {

    }

    public static void sendFirebaseBeginCheckOutV4(Context context, String iv_content_id, String iv_content_type, String iv_content_name, String iv_content_category) {

    }

    public static void sendFirebasePurchase(Context context, String iv_content_id, String iv_value, String iv_currency, String iv_content_category, boolean iv_intent) {

    }

    public static void sendFirebaseCurationV4(Context context, String iv_content_type, String iv_content_category) {

    }

    /**
     * Passes the two strings straight to the Adbrix retention call and swallows any exception; the
     * context argument plays no part.
     */
    public static void send(Context context, String igawMain, String iv_k01) {
        try {
            IgawAdbrix.retention(igawMain, iv_k01);
        } catch (Exception e) {

        }
    }

    /**
     * Fills the caller's bundle from a ClassDetailInfo or StoreItemDetailInfo in the same way send
     * does for those types, then logs it to Firebase under compareString. Unlike send, it adds no
     * AppsFlyer event. A null obj or another type leaves the bundle as the caller built it, and
     * the event is still logged.
     */
    public static void sendPayment(Context context, Object obj, Bundle bundle, Bundle itembundle, String compareString) {

        try {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            if (obj != null) {
                if (obj instanceof ClassDetailInfo) {
                    ClassDetailInfo classDetailInfo = (ClassDetailInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(classDetailInfo.idx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, classDetailInfo.title);
                    bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");
                    // Main and sub category ids are objects that may be null; a null one leaves
                    // item_category2 or item_category3 out of the bundle rather than writing the
                    // text "null".
                    if (classDetailInfo.mainCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_2, String.valueOf(classDetailInfo.mainCategoryId));
                    if (classDetailInfo.subCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_3, String.valueOf(classDetailInfo.subCategoryId));

                    // Price is stored as a string, so a price of 30000 becomes "30000", not a
                    // number Firebase can sum.
                    bundle.putString(Analytics.PARAMETER_ITEM_PRICE, String.valueOf(classDetailInfo.price));

                } else if (obj instanceof StoreItemDetailInfo) {
                    StoreItemDetailInfo storeItemDetailInfo = (StoreItemDetailInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(storeItemDetailInfo.idx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, storeItemDetailInfo.title);
                    bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                    if (storeItemDetailInfo.mainCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_2, String.valueOf(storeItemDetailInfo.mainCategoryId));
                    if (storeItemDetailInfo.subCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_3, String.valueOf(storeItemDetailInfo.subCategoryId));
                    bundle.putString(Analytics.PARAMETER_ITEM_PRICE, String.valueOf(storeItemDetailInfo.price));

                }
            }
            // Runs after the type branch, so keys set there overwrite any the caller had put under
            // the same names. If the bundle was null, the put calls throw first, and the catch
            // below means nothing is logged.
            mFirebaseAnalytics.logEvent(compareString, bundle);
        } catch (Exception e) {
        }

    }

    /**
     * Logs an order-level AppsFlyer purchase with only revenue (as a string), order id and the
     * fixed "KRW" currency, without the per-item content fields sendAppsFlyerPurchase adds.
     */
    public static void sendAppsFlyerCartPurchase(Context context, int af_revenue, String af_order_id) {
        try {
            Map<String, Object> eventValue = new HashMap<String, Object>();
            eventValue.put(AFInAppEventParameterName.REVENUE, af_revenue + "");
            eventValue.put(AFInAppEventParameterName.ORDER_ID, af_order_id);
            eventValue.put(AFInAppEventParameterName.CURRENCY, "KRW");
            AppsFlyerLib.getInstance().logEvent(context, AFInAppEventType.PURCHASE, eventValue);
        } catch (Exception e) {

        }
    }

    /**
     * Adds item fields from obj to the caller's bundle, optionally sends a matching AppsFlyer
     * event, then logs the bundle to Firebase under compareString. The bundle must be non-null:
     * the put calls would throw and the outer catch would drop the whole event.
     */
    public static void send(Context context, Object obj, Bundle bundle, String compareString) {

        try {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(context);

            // With a null obj, only the caller's own parameters are sent, which is how
            // setAnalyticsFilter uses this method.
            if (obj != null) {
                // Types are tested in this order and the first match wins; an obj of no listed
                // type adds no fields, but the event is still logged.
                if (obj instanceof ClassInfo) {
                    ClassInfo classInfo = (ClassInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(classInfo.idx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, classInfo.title);
                    // The na_product choice depends only on the idx passed to Const.isNaProduct,
                    // so a ClassInfo whose idx it flags is reported as "na_product" rather than
                    // "class".
                    if(Const.isNaProduct(classInfo.idx))
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "na_product");
                    else
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");

                } else if (obj instanceof StoreItemInfo) {
                    StoreItemInfo storeItemInfo = (StoreItemInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(storeItemInfo.idx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, storeItemInfo.title);
                    bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                } else if (obj instanceof CurationInfo) {
                    CurationInfo curationInfo = (CurationInfo) obj;
                    // A curation whose item type is neither class nor store adds no fields at all,
                    // not even id or name.
                    if (StringUtils.isItemTypeClass(curationInfo.itemType)) {
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(curationInfo.idx));
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, curationInfo.title);
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");

                    } else if (StringUtils.isItemTypeStore(curationInfo.itemType)) {
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(curationInfo.idx));
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, curationInfo.title);
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                    }

                } else if (obj instanceof ItemInfo) {
                    ItemInfo itemInfo = (ItemInfo) obj;
                    // For class-type items the nested classInfo's idx and title win over the
                    // wrapper's own; for example, a nested idx of 120 that isNaProduct flags gives
                    // item_id "120" and category "na_product".
                    if (StringUtils.isItemTypeClass(itemInfo.itemType)) {
                        if (itemInfo.classInfo != null) {

                            if(Const.isNaProduct(itemInfo.classInfo.idx)) {
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemInfo.classInfo.idx));
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemInfo.classInfo.title);
                                bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "na_product");
                            }
                            else {
                                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemInfo.classInfo.idx));
                                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemInfo.classInfo.title);
                                bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");
                            }
                        } else {
                            // Without a nested classInfo, the wrapper's idx and title are used and
                            // the category is always "class", with no na_product check.
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemInfo.idx));
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemInfo.title);
                            bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");
                        }

                    } else if (StringUtils.isItemTypeStore(itemInfo.itemType)) {
                        // Store-type items follow the same rule: the nested storeItemInfo's idx
                        // and title when present, else the wrapper's.
                        if (itemInfo.storeItemInfo != null) {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemInfo.storeItemInfo.idx));
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemInfo.storeItemInfo.title);
                            bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");

                        } else {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemInfo.idx));
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemInfo.title);
                            bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                        }
                    } else if (StringUtils.isItemTypeNA(itemInfo.itemType)) {
                        // The nested NA product is identified by its itemIdx, not an idx field;
                        // without it, the wrapper's idx stands in as the item id.
                        if (itemInfo.naProductInfo != null) {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemInfo.naProductInfo.itemIdx));
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemInfo.naProductInfo.title);
                            bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "na_product");

                        } else {
                            bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(itemInfo.idx));
                            bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, itemInfo.title);
                            bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "na_product");
                        }

                    }
                } else if (obj instanceof MDPickInfo) {
                    // Id and name are always written, but the category only for class or store
                    // item types, so other types reach AppsFlyer with a null content type.
                    MDPickInfo mdPickInfo = (MDPickInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(mdPickInfo.idx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, mdPickInfo.title);

                    String itemType = mdPickInfo.itemType;
                    if (StringUtils.isItemTypeClass(itemType)) {
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");

                    } else if (StringUtils.isItemTypeStore(itemType)) {
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                    }
                } else if (obj instanceof RecommandClassInfo) {

                    RecommandClassInfo recommandClassInfo = (RecommandClassInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(recommandClassInfo.idx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, recommandClassInfo.title);
                    bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");

                } else if (obj instanceof ClassDetailInfo) {
                    ClassDetailInfo classDetailInfo = (ClassDetailInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(classDetailInfo.idx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, classDetailInfo.title);
                    bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");
                    if (classDetailInfo.mainCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_2, String.valueOf(classDetailInfo.mainCategoryId));
                    if (classDetailInfo.subCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_3, String.valueOf(classDetailInfo.subCategoryId));
                    bundle.putString(Analytics.PARAMETER_ITEM_PRICE, String.valueOf(classDetailInfo.price));

                } else if (obj instanceof StoreItemDetailInfo) {
                    StoreItemDetailInfo storeItemDetailInfo = (StoreItemDetailInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(storeItemDetailInfo.idx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, storeItemDetailInfo.title);
                    bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                    if (storeItemDetailInfo.mainCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_2, String.valueOf(storeItemDetailInfo.mainCategoryId));
                    if (storeItemDetailInfo.subCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_3, String.valueOf(storeItemDetailInfo.subCategoryId));
                    bundle.putString(Analytics.PARAMETER_ITEM_PRICE, String.valueOf(storeItemDetailInfo.price));

                } else if (obj instanceof StoreItemOrderInfo) {
                    // Order records use itemIdx as the id and orderPrice as the price, not an idx
                    // or list price.
                    StoreItemOrderInfo storeItemOrderInfo = (StoreItemOrderInfo) obj;
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(storeItemOrderInfo.itemIdx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, storeItemOrderInfo.title);
                    bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                    if (storeItemOrderInfo.mainCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_2, String.valueOf(storeItemOrderInfo.mainCategoryId));
                    if (storeItemOrderInfo.subCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_3, String.valueOf(storeItemOrderInfo.subCategoryId));
                    bundle.putString(Analytics.PARAMETER_ITEM_PRICE, String.valueOf(storeItemOrderInfo.orderPrice));

                } else if (obj instanceof OrderDetailInfo) {
                    // Id and name come from classIdx/classTitle or productIdx/productTitle
                    // depending on item type; the category ids and orderPrice are written whatever
                    // the type, even when neither type matched.
                    OrderDetailInfo orderDetailInfo = (OrderDetailInfo) obj;

                    if (StringUtils.isItemTypeClass(orderDetailInfo.itemType)) {
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(orderDetailInfo.classIdx));
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderDetailInfo.classTitle);
                    } else if (StringUtils.isItemTypeStore(orderDetailInfo.itemType)) {
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(orderDetailInfo.productIdx));
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderDetailInfo.productTitle);
                    }
                    if (orderDetailInfo.mainCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_2, String.valueOf(orderDetailInfo.mainCategoryId));
                    if (orderDetailInfo.subCategoryId != null)
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_3, String.valueOf(orderDetailInfo.subCategoryId));
                    bundle.putString(Analytics.PARAMETER_ITEM_PRICE, String.valueOf(orderDetailInfo.orderPrice));

                } else if (obj instanceof OrderClassInfo) {
                    // Only category, id and name are written for this type; no category ids and no
                    // price.
                    OrderClassInfo orderDetailInfo = (OrderClassInfo) obj;

                    if (StringUtils.isItemTypeClass(orderDetailInfo.itemType)) {
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "class");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(orderDetailInfo.classIdx));
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderDetailInfo.classTitle);
                    } else if (StringUtils.isItemTypeStore(orderDetailInfo.itemType)) {
                        bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "store");
                        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(orderDetailInfo.productIdx));
                        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, orderDetailInfo.productTitle);
                    }

                } else if (obj instanceof NaProductInfo) {
                    // NA products are identified by itemIdx and always tagged "na_product".
                    NaProductInfo naProductInfo = (NaProductInfo) obj;
                    bundle.putString(Analytics.PARAMETER_ITEM_CATEGORY_1, "na_product");
                    bundle.putString(FirebaseAnalytics.Param.ITEM_ID, String.valueOf(naProductInfo.itemIdx));
                    bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, naProductInfo.title);
                }
            }

            // Case-insensitive comparison against six wishlist ids; the null check lets a null
            // event name skip both AppsFlyer branches. Because the two home wishlist constants
            // share one value, either matches here.
            if (compareString != null && (compareString.equalsIgnoreCase(Analytics.LOG_ID_HOME_ADD_WISH_LIST)
                    || compareString.equalsIgnoreCase(Analytics.LOG_ID_MYTOWN_ADD_WISHLIST)
                    || compareString.equalsIgnoreCase(Analytics.LOG_ID_KIT_ADD_WISHLIST)
                    || compareString.equalsIgnoreCase(Analytics.LOG_ID_HANDMADE_ADD_WISHLIST)
                    || compareString.equalsIgnoreCase(Analytics.LOG_ID_LIST_ADD_WISH_LIST)
                    || compareString.equalsIgnoreCase(Analytics.LOG_ID_ITEM_DETAIL_ADD_WISHLIST))) {

                // Its own try block means a failure in the AppsFlyer call cannot stop the Firebase
                // logEvent that follows.
                try {
                    // Read back from the bundle rather than from obj, so it is whatever the caller
                    // put under "category"; with none set it falls back to "detail".
                    String af_content_list = bundle.getString(Analytics.PARAMETER_CATEGORY);

                    if (af_content_list == null)
                        af_content_list = "detail";

                    // These read back the values the type branch just wrote; if obj matched no
                    // branch, they are whatever the caller put or null.
                    String af_content = bundle.getString(FirebaseAnalytics.Param.ITEM_NAME);
                    String af_content_id = bundle.getString(FirebaseAnalytics.Param.ITEM_ID);
                    String af_content_type = bundle.getString(Analytics.PARAMETER_ITEM_CATEGORY_1);
                    sendAppsFlyerWishList(context, af_content_list, af_content_type, af_content_id, af_content);


                } catch (Exception e) {

                }
            } else if (compareString != null && compareString.equalsIgnoreCase(Analytics.LOG_ID_ITEM_DETAIL_VIEW)) {
                // Item-detail views send an AppsFlyer content-view event from the same bundle
                // values; a failure here is logged and does not stop the Firebase call.
                try {
                    String af_content = bundle.getString(FirebaseAnalytics.Param.ITEM_NAME);
                    String af_content_id = bundle.getString(FirebaseAnalytics.Param.ITEM_ID);
                    String af_content_type = bundle.getString(Analytics.PARAMETER_ITEM_CATEGORY_1);
                    sendAppsFlyerContentView(context, af_content_type, af_content_id, af_content);
                } catch (Exception e) {
                    LogUtil.LogD("Exception 123 : " + e.toString());
                }
            }
            // Firebase logging comes last, after any AppsFlyer call, so it still runs when an
            // AppsFlyer step fails, but not when a bundle write in the type branch throws.
            mFirebaseAnalytics.logEvent(compareString, bundle);
        } catch (Exception e) {
            LogUtil.LogD("여기 Exception ?? " + e.toString());
        }

    }


    /**
     * Turns the collected region filters into one comma-separated string, or null when there is
     * nothing to report, so setAnalyticsFilter can leave the region key out.
     */
    private static String getRegionInfo(ArrayList<RegionInfo> filterExplainList) {
        // Null and empty lists return null at once instead of an empty string.
        if (filterExplainList == null || filterExplainList.size() == 0)
            return null;
        String region = "";
        String info = "";
        for (int i = 0; i < filterExplainList.size(); i++) {
            RegionInfo subWayInfo = filterExplainList.get(i);
            // A subway name takes priority: an entry that has one contributes only that name, even
            // if area names are also set.
            if (subWayInfo.subWayName != null) {
                info = subWayInfo.subWayName;
                region = region + info + ",";
            } else if (subWayInfo.filterName != null || subWayInfo.emdName != null) {
                String filterString = "";
                if (subWayInfo.ctprvnName != null) {
                    filterString = filterString + subWayInfo.ctprvnName;
                }
                if (subWayInfo.sigName != null) {
                    if (filterString.length() == 0)
                        filterString = filterString + subWayInfo.sigName;
                    else
                        filterString = filterString + " " + subWayInfo.sigName;
                }
                if (subWayInfo.emdName != null) {
                    if (filterString.length() == 0)
                        filterString = filterString + subWayInfo.emdName;
                    else
                        filterString = filterString + " " + subWayInfo.emdName;
                }
                // An entry with none of those names adds nothing, not even a comma. For example, a
                // subway entry "Hongdae" followed by an area entry with names "Seoul" and
                // "Mapo-gu" builds "Hongdae,Seoul Mapo-gu,".
                if (filterString.length() != 0) {
                    info = filterString;
                    region = region + info + ",";
                }
            }
        }
        // 이름이 하나도 없으면 잘라낼 마지막 쉼표도 없음
        if (region.length() == 0)
            return null;
        // Drops the trailing comma, so "Hongdae,Seoul Mapo-gu," becomes "Hongdae,Seoul Mapo-gu".
        return region.substring(0, region.length() - 1);
    }


    /**
     * Scans the selected filter objects once and collects categories, regions, price, head count,
     * date range and flags. It then writes only the values that were set, plus the four Y/N flags,
     * into a new bundle and sends it under logId. Null entries and unknown object types are
     * skipped.
     */
    public static void setAnalyticsFilter(Context context, ArrayList<Object> totalList, String logId) {

        // 날짜는 선택된 기간 (또는 한 날짜)이 평일, 주말, 모두 포함 중 어디인지로 보냄.

        Bundle bundle = new Bundle();

        // Main category names, one per selected category; names are not deduplicated, so two sub
        // categories under one main category add that main name twice, e.g. "A,A".
        ArrayList<String> scategory = new ArrayList<>();


        // Sub category names, filled only for selections that carry a sub category id.
        ArrayList<String> scategory2 = new ArrayList<>();
        ArrayList<RegionInfo> regionInfo = new ArrayList<>();

        String price = null; // 가격
        String morningType = null;
        String weekend = null;
        String numberOfStringExplain = null;
        // These flags start as "N", are raised to "Y" by the matching filter type, and are never
        // reset within one call.
        String is_scheduled = "N";
        String is_available = "N";
        String is_on_sale = "N";
        String is_top_author = "N";
        // Zero means no date was selected, and in that case the date key is left out of the
        // bundle.
        int date = 0;

        // When several filters of one type appear, the last one in the list wins for price, head
        // count, time and date, so the list order matters.
        for (Object data : totalList) {
            if (data == null)
                continue;
            else if (data instanceof CategoryListViewData) {
                CategoryListViewData aData = (CategoryListViewData) data;

                if (aData != null) {
                    ClassCategoryInfo classCategoryInfo = aData.getClassCategoryInfo();
                    if (classCategoryInfo != null) {
                        String mainCategoryName = null;
                        String subCategoryName = null;
                        // A category with no main id adds nothing to either list.
                        if (classCategoryInfo.mainCategoryId != null) {
                            // 이럴떈 클래스 카테고리 전체는 포함 안되니까 sub process
                            if (classCategoryInfo.subCategoryId != null) {
                                mainCategoryName = classCategoryInfo.mainCategoryName;
                                subCategoryName = classCategoryInfo.subCategoryName;
                                scategory.add(mainCategoryName);
                                scategory2.add(subCategoryName);
                            } else { // 이럴떈 대카테고리 전체 포함으로 딱 이름 넣으면 됨.
                                mainCategoryName = classCategoryInfo.mainCategoryName;
                                scategory.add(mainCategoryName);
                            }
                        }
                    }
                }
            } else if (data instanceof FilterString) {
                FilterString filterString = (FilterString) data;

                // timeZone 0, 1 and 2 become the Korean labels for morning, daytime and evening;
                // any other value leaves the earlier label unchanged.
                if (filterString.stringType == 103) { // 날짜
                    // 시간대 처리.
                    if (filterString.timeZone == 0)
                        morningType = "오전";
                    else if (filterString.timeZone == 1)
                        morningType = "낮";
                    else if (filterString.timeZone == 2)
                        morningType = "저녁";

                    // 시작일과 종료일이 모두 있으면 기간 안의 요일을 모두 확인
                    if (filterString.firstSelectDateTimeMils != null && filterString.lastSelectDateTimeMils != null) {
                        // Adding one makes the count inclusive: if differDay gives 2 for a
                        // Friday-to-Sunday range, date becomes 3.
                        date = DateUtils.differDay(filterString.lastSelectDateTimeMils, filterString.firstSelectDateTimeMils);
                        ++date;

                        long differLong = filterString.lastSelectDateTimeMils - filterString.firstSelectDateTimeMils;
                        LogUtil.LogD("differLong : " + differLong + " :: " + date + " :: " + differLong / date);

                        // iFlag is set to 1 once a weekend day is seen, and weekDayFlag once a
                        // weekday is seen; together they choose the label after the loop.
                        int iFlag = 0;
                        boolean weekDayFlag = false;


                        // Visits every day from the first to the last selected time inclusive, one
                        // fixed day step at a time; a Friday-to-Sunday range runs three times.
                        for (Long dateMils = filterString.firstSelectDateTimeMils; dateMils <= filterString.lastSelectDateTimeMils; ) {
                            Calendar c = Calendar.getInstance();
                            c.setTimeInMillis(dateMils);

                            // Logs the visited day for debugging only; no bundle value depends on
                            // it.
                            LogUtil.LogD("FirebaseAnalytics 날짜 확인 => " + new SimpleDateFormat(String.format("yyyy-MM-dd (E) a h:mm")).format(c.getTimeInMillis()));
                            int weekDay = DateUtils.getWeekDayValue(c.getTimeInMillis());
                            // Week-day values 0 and 6 count as weekend days and all others as
                            // weekdays.
                            if (weekDay != 0 && weekDay != 6) {
                                weekDayFlag = true;
                            } else {
                                // 0 && 6 -> 일, 토
                                iFlag = 1;
                            }
                            LogUtil.LogD("FirebaseAnalytics 평일 주말 모두포함 => " + DateUtils.getWeekDay(dateMils));

                            // 1000 * 60 * 60 * 24 is 86,400,000, which fits in an int before it is
                            // added to the Long.
                            dateMils += (1000 * 60 * 60 * 24);        // 다음날
                        }
                        // Both kinds seen gives the "all included" label, only weekdays gives the
                        // weekday label, only weekend days gives the weekend label; for example,
                        // Friday to Sunday gives "all included" and Saturday to Sunday gives
                        // weekend.
                        if (iFlag == 1 && weekDayFlag == true)
                            weekend = "모두 포함";
                        else if (weekDayFlag == true)
                            weekend = "평일";
                        else if (iFlag == 1)
                            weekend = "주말";
                    } else if (filterString.firstSelectDateTimeMils != null) {

                        // A start date alone counts as one day, labelled weekday or weekend from
                        // that day.
                        date = 1;
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(filterString.firstSelectDateTimeMils);
                        int weekDay = DateUtils.getWeekDayValue(c.getTimeInMillis());
                        boolean weekDayFlag = false;
                        boolean weekEndFlag = false;

                        if (weekDay != 0 && weekDay != 6)
                            weekDayFlag = true;
                        else
                            weekEndFlag = true;

                        if (weekDayFlag == true && weekEndFlag == true)
                            weekend = "모두 포함";
                        else if (weekDayFlag == true)
                            weekend = "평일";
                        else if (weekEndFlag == true)
                            weekend = "주말";


                    } else if (filterString.lastSelectDateTimeMils != null) {
                        // An end date alone is handled the same way, counting as one day.
                        date = 1;
                        Calendar c = Calendar.getInstance();
                        c.setTimeInMillis(filterString.lastSelectDateTimeMils);
                        int weekDay = DateUtils.getWeekDayValue(c.getTimeInMillis());
                        boolean weekDayFlag = false;
                        boolean weekEndFlag = false;

                        if (weekDay != 0 && weekDay != 6)
                            weekDayFlag = true;
                        else
                            weekEndFlag = true;

                        if (weekDayFlag == true && weekEndFlag == true)
                            weekend = "모두 포함";
                        else if (weekDayFlag == true)
                            weekend = "평일";
                        else if (weekEndFlag == true)
                            weekend = "주말";
                    } else {
                        // With no dates, the count goes back to zero, but a weekend label from an
                        // earlier date filter is kept.
                        date = 0;
                    }

                } else if (filterString.stringType == 102) {
                    // 가격이 선택되었다면..
                    price = filterString.title;
                } else if (filterString.stringType == 101) {
                    // The head-count filter is reported by its display title, not by a numeric
                    // value.
                    numberOfStringExplain = filterString.title;
                } else if (filterString.stringType == 106) {
                    // Types 106 to 109 only switch their flag to "Y"; the filter's title is not
                    // sent.
                    is_scheduled = "Y";
                } else if (filterString.stringType == 107) {
                    is_available = "Y";
                } else if (filterString.stringType == 108) {
                    is_on_sale = "Y";
                } else if (filterString.stringType == 109) {
                    is_top_author = "Y";
                }
            } else if (data instanceof RegionInfo) {
                // Region entries are only collected here and formatted after the loop by
                // getRegionInfo.
                regionInfo.add((RegionInfo) data);
            } else
                continue;
        }

        String locationValue = getRegionInfo(regionInfo);

        if (locationValue != null) {
            bundle.putString(PARAMETER_REGION, locationValue);
        }
        if (scategory.size() > 0) {
            // Joins with commas and no spaces, e.g. main names A and B give "A,B".
            bundle.putString(PARAMETER_CATEGORY, TextUtils.join(",", scategory));
        }
        if (scategory2.size() > 0) {
            bundle.putString(PARAMETER_CATEGORY_2, TextUtils.join(",", scategory2));
        }
        if (price != null) {
            bundle.putString(PARAMETER_PRICE, price);
        }
        if (numberOfStringExplain != null) {
            bundle.putString(PARAMETER_NUMBER_OF, numberOfStringExplain);
        }
        // Written as an int, and only when a date was selected.
        if (date != 0) {
            bundle.putInt(PARAMETER_DATE, date);
        }
        if (morningType != null) {
            bundle.putString(PARAMETER_TIME, morningType);
        }
        if (weekend != null) {
            bundle.putString(PARAMETER_IS_WEEKEND, weekend);
        }
        // The four flags are always written, so every filter event carries them even when no
        // filter set them.
        bundle.putString(PARAMETER_IS_SCHEDULED, is_scheduled);
        bundle.putString(PARAMETER_IS_AVAILABLE, is_available);
        bundle.putString(PARAMETER_IS_ON_SALE, is_on_sale);
        bundle.putString(PARAMETER_IS_TOP_AUTHOR, is_top_author);

        // Passing null as obj means send adds no item fields; the bundle goes to Firebase under
        // logId.
        Analytics.send(context, null, bundle, logId);
    }

    /**
     * Maps the list sort index to the name sent in sort events: 0 to 5 give popularity, latest,
     * low_price, high_price, rate and distance; any other index gives an empty string.
     */
    public static String getSortName(int sort) {
        String sort_name = "";
        if (sort == 0) // 인기순
        {
            sort_name = "popularity";
        } else if (sort == 1) // 등록순 클래스는 최신순이라고 표현
        {
            sort_name = "latest";
        } else if (sort == 2) // 낮은가격순
        {
            sort_name = "low_price";
        } else if (sort == 3) // 높은가격순
        {
            sort_name = "high_price";
        } else if (sort == 4) // 별점순
        {
            sort_name = "rate";
        } else if (sort == 5) {
            sort_name = "distance";
        }
        return sort_name;
    }


    /**
     * Same names as getSortName but shifted by one, with recommendation at 0, so index 1 means
     * popularity here and latest there; 0 to 6 are mapped, and any other index gives an empty
     * string.
     */
    public static String getCurationSortName(int sort) {
        String sort_name = "";
        if (sort == 0) // 추천순
        {
            sort_name = "recommendation";
        } else if (sort == 1) // 인기순
        {
            sort_name = "popularity";
        } else if (sort == 2) // 등록순
        {
            sort_name = "latest";
        } else if (sort == 3) // 낮은가격순
        {
            sort_name = "low_price";
        } else if (sort == 4) // 높은가격순
        {
            sort_name = "high_price";
        } else if (sort == 5) {
            sort_name = "rate";
        } else if (sort == 6) {
            sort_name = "distance";
        }
        return sort_name;
    }

    /**
     * Maps the price option index to its Korean label: 0 is all prices, 1 is 30,000 won or less, 2
     * is 30,000 to 50,000 won, 3 is 50,000 to 100,000 won and 4 is 100,000 won or more; other
     * values give an empty string.
     */
    public static String getPriceOption(int price) {
        String price_name = "";
        if (price == 0)
        {
            price_name = "전체";
        } else if (price == 1)
        {
            price_name = "3만원 이하";
        } else if (price == 2)
        {
            price_name = "3~5만원 이하";
        } else if (price == 3)
        {
            price_name = "5~10만원 이하";
        } else if (price == 4)
        {
            price_name = "10만원 이상";
        }
        return price_name;
    }
}
