/*
 * Defines the result and state codes that client code compares against fields of server responses.
 * They include short String result flags, seat availability words, and int groups for screen
 * layouts, class, payment, order, reply and schedule states. The file has only constants and no
 * methods or state; each is a compile-time constant copied into callers, so any change needs those
 * callers rebuilt. Numbers repeat across groups and some groups are Strings, so a code is read
 * only within its own group. String codes must be matched with equals, since == compares
 * references.
 */
package com.belvotia.lib.network.packet;

public class ResultType {

    /**
     * Most result flags are one lower-case letter, while DEADLINE, ADD, CLOSE and RESET are
     * longer. Matching is exact, so "dl" never equals RESULT_DELETED's "d". A prefix test such as
     * startsWith("d") would, however, accept both.
     */
    public static final String RESULT_SUCCESS                                   = "s";
    public static final String RESULT_FAILD                                     = "f";
    public static final String RESULT_ALREADY                                   = "a";
    public static final String RESULT_NOT_MATCH                                 = "m";
    public static final String RESULT_DELETED                                   = "d";
    public static final String RESULT_AUTH_ERROR                                = "e";
    public static final String RESULT_NO_EXIST                                  = "n";
    public static final String RESULT_WITHDRAW                                  = "w";
    public static final String RESULT_DEADLINE                                  = "dl";
    public static final String RESULT_ADD                                       = "add";
    public static final String RESULT_CLOSE                                     = "close";
    public static final String RESULT_RESET                                     = "reset";
    public static final String RESULT_LIMIT                                     = "l";
    public static final String RESULT_KNOWN                                     = "k";

    //남은 좌석
    public static final String RESULT_OVER_BOOKING                              = "overBooking";
    public static final String RESULT_COMPLETE                                  = "complete";
    public static final String RESULT_POSSIBLE                                  = "possible";
    public static final String RESULT_IMPOSSIBLE                                = "impossible";
    public static final String RESULT_EXPIRED                                   = "expired";


    //더미 데이터
    public final static int RES_CATEGORY_TYPE_ALL                               = -1;
    public final static int RES_CATEGORY_TYPE_LOCATION                          = -2;
    public final static int RES_CATEGORY_TYPE_MAP                               = -3;

    /**
     * Seventeen home layout codes run 0 to 16, one per value with no gaps. Each name carries only
     * its number.
     */
    public final static int RES_HOME_TYPE_0                                     = 0;
    public final static int RES_HOME_TYPE_1                                     = 1;
    public final static int RES_HOME_TYPE_2                                     = 2;
    public final static int RES_HOME_TYPE_3                                     = 3;
    public final static int RES_HOME_TYPE_4                                     = 4;
    public final static int RES_HOME_TYPE_5                                     = 5;
    public final static int RES_HOME_TYPE_6                                     = 6;
    public final static int RES_HOME_TYPE_7                                     = 7;
    public final static int RES_HOME_TYPE_8                                     = 8;
    public final static int RES_HOME_TYPE_9                                     = 9;
    public final static int RES_HOME_TYPE_10                                    = 10;
    public final static int RES_HOME_TYPE_11                                    = 11;
    public final static int RES_HOME_TYPE_12                                    = 12;
    public final static int RES_HOME_TYPE_13                                    = 13;
    public final static int RES_HOME_TYPE_14                                    = 14;
    public final static int RES_HOME_TYPE_15                                    = 15;
    public final static int RES_HOME_TYPE_16                                    = 16;

    /**
     * There are two schedule registration kinds, 0 and 1.
     */
    public final static int RES_CLASS_SCHEDULE_REG_TYPE_NONE                    = 0;
    public final static int RES_CLASS_SCHEDULE_REG_TYPE_ONOFF                   = 1;

    //작가 추천 클래스
    public final static int RES_AUTHOR_MATCHING_STATE_SUPPORT                   = 0;
    public final static int RES_AUTHOR_MATCHING_STATE_MATCHING                  = 1;

    //차트 타입
    public final static int RES_CHART_TYPE_GENDER                               = 0;
    public final static int RES_CHART_TYPE_AGE                                  = 1;

    //함께하기
    public final static int RES_TB_TYPE_NEW                                     = 0;
    public final static int RES_TB_TYPE_POP                                     = 1;
    public final static int RES_TB_TYPE_MATCHING                                = 2;
    public final static int RES_TB_TYPE_MATCHING_COMPLETE                       = 3;
    public final static int RES_TB_TYPE_DEADLINE                                = 4;
    public final static int RES_TB_TYPE_NONE                                    = 5;
    public final static int RES_TB_TYPE_FAILED                                  = 6;
    public final static int RES_TB_TYPE_CONTINUE                                = 7;

    //마이 클래스 타입
    public static final int RES_MYCLASS_TYPE_WRITE                              = 0;
    public static final int RES_MYCLASS_TYPE_REGIST                             = 1;
    public static final int RES_MYCLASS_TYPE_WILL                               = 2;
    public static final int RES_MYCLASS_TYPE_POSSBILE                           = 3;
    public static final int RES_MYCLASS_TYPE_CONTINUE                           = 4;
    public static final int RES_MYCLASS_TYPE_FINISH                             = 5;

    //후기 작성 상태
    public static final int RES_REPLY_WRITE_STATE_NOT                           = 0;
    public static final int RES_REPLY_WRITE_STATE_WRITING                       = 1;
    public static final int RES_REPLY_WRITE_STATE_COMPLETE                      = 2;
    public static final int RES_REPLY_WRITE_STATE_REG_COURSE                    = 3;
    public static final int RES_REPLY_WRITE_STATE_EXPIRE                        = 4;

    //클래스 상태
    public static final int RES_CLASS_STATE_CONTINUE                            = 0;
    public static final int RES_CLASS_STATE_FINISH                              = 1;
    public static final int RES_CLASS_STATE_CANCEL                              = 2;
    public static final int RES_CLASS_STATE_COMPLETE                            = 3;
    public static final int RES_CLASS_STATE_FALL                                = 4;

    //클래스 코스 타입
    public final static int RES_CLASS_COURSE_ONEDAY                             = 1;
    public final static int RES_CLASS_COURSE_REGULAR                            = 2;
    public final static int RES_CLASS_COURSE_EXPART                             = 3;
    public final static int RES_CLASS_COURSE_TICKET                             = 4;
    public final static int RES_CLASS_COURSE_MEENT                              = 5;

    //클래스 타입
    public static final int RES_CLASS_MAINCATEGORY_FOOD                         = 1;
    public static final int RES_CLASS_MAINCATEGORY_CRAFT                        = 2;
    public static final int RES_CLASS_MAINCATEGORY_ART                          = 3;
    public static final int RES_CLASS_MAINCATEGORY_FLOWER                       = 4;
    public static final int RES_CLASS_MAINCATEGORY_LIFTSTYLE                    = 5;
    public static final int RES_CLASS_MAINCATEGORY_KIDS                         = 6;
    public static final int RES_CLASS_MAINCATEGORY_MUSIC                        = 7;
    public static final int RES_CLASS_MAINCATEGORY_ACTIVITY                     = 8;
    public static final int RES_CLASS_MAINCATEGORY_TICKET                       = 9;
    public static final int RES_CLASS_MAINCATEGORY_REGULAR                      = 11;
    public static final int RES_CLASS_MAINCATEGORY_BEAUTY                       = 12;
    public static final int RES_CLASS_MAINCATEGORY_GROUP_MEET                   = 13;
    public static final int RES_CLASS_MAINCATEGORY_DIY_KIT                      = 14;

    /**
     * Inspection states are single upper-case letters. "R" and "C" also appear among the request
     * codes (REQ_PRODUCT_ORDER_REJECT, REQ_ITEM_TYPE_CLASS), so a letter alone does not say which
     * group it came from.
     */
    public static final String RES_CLASS_INSPECT_STATE_WAIT                     = "W";
    public static final String RES_CLASS_INSPECT_STATE_REJECT                   = "R";
    public static final String RES_CLASS_INSPECT_STATE_CANCEL                   = "C";
    public static final String RES_CLASS_INSPECT_STATE_RETRY                    = "T";

    //Store 카테고리 타입
    public static final int RES_STORE_CATEGORY_STORE                            = 100;
    public static final int RES_STORE_CATEGORY_LIVECLASS                        = 12;
    public static final int RES_STORE_CATEGORY_HANDMADE                         = 998;
    public static final int RES_STORE_CATEGORY_DIYKIT                           = 10;
    public static final int RES_STORE_CATEGORY_VOD                              = 999;
    public static final int RES_STORE_CATEGORY_GIFT                             = 1001;

    //상품 카테고리 타입
    public static final int RES_MAIN_CATEGORY_VOD                               = 999;



    //큐레이션 화면 타입
    public static final int RES_CURATION_TYPE_SINGLE                            = 0;
    public static final int RES_CURATION_TYPE_CURATION                          = 1;
    public static final int RES_CURATION_TYPE_REPLY                             = 2;
    public static final int RES_CURATION_TYPE_RANKING                           = 3;
    public static final int RES_CURATION_TYPE_BANNER                            = 4;
    public static final int RES_CURATION_TYPE_GALLERY_3                         = 5;
    public static final int RES_CURATION_TYPE_GALLERY_6                         = 6;
    public static final int RES_CURATION_TYPE_HOBBY_PLACE                       = 7;

    //취미 화면 타입
    public static final int RES_HOBBY_TYPE_SINGLE                               = 0;
    public static final int RES_HOBBY_TYPE_CURATION                             = 1;
    public static final int RES_HOBBY_TYPE_RANKING                              = 2;
    public static final int RES_HOBBY_TYPE_REPLY                                = 3;
    public static final int RES_HOBBY_TYPE_BANNER                               = 4;
    public static final int RES_HOBBY_TYPE_GALLERY_3                            = 5;
    public static final int RES_HOBBY_TYPE_GALLERY_6                            = 6;
    public static final int RES_HOBBY_TYPE_HOBBY_PLACE                          = 7;

    //DIYKIT
    public static final int RES_DIYKIT_TYPE_CURATION                            = 0;
    public static final int RES_DIYKIT_TYPE_REPLY                               = 1;
    public static final int RES_DIYKIT_TYPE_RANKING                             = 2;
    public static final int RES_DIYKIT_TYPE_SINGLE                              = 0;
    public static final int RES_DIYKIT_TYPE_GALLERY_3                           = 4;
    public static final int RES_DIYKIT_TYPE_GALLERY_6                           = 5;
    public static final int RES_DIYKIT_TYPE_BANNER                              = 3;
    public static final int RES_DIYKIT_TYPE_HOBBY_PLACE                         = 6;


    //상품 필터 어떤분야에서 없는지 타입
    public static final String RES_SUB_ITEM_KIND_VOD                            = "vod";

    //신규 뱃지 타입
    public static final String RES_NEW_BADGE_PAYMENT                            = "b_payment";
    public static final String RES_NEW_BADGE_ONLINE_CLASS                       = "b_onlie_class";
    public static final String RES_NEW_MY_REPLY                                 = "b_my_reply";
    public static final String RES_NEW_BADGE_COUPON                             = "b_coupon";
    public static final String RES_NEW_BADGE_POINT                              = "b_point";
    public static final String RES_NEW_BADGE_GIFTBOX                            = "b_giftbox";
    public static final String RES_NEW_MY_QA                                    = "b_my_qa";
    public static final String RES_NEW_BADGE_MY_CLASS                           = "b_my_class";
    public static final String RES_NEW_BADGE_FAVIRTE_LIST                       = "b_favorite_list";
    public static final String USER_PERMISSION                                  = "U_PERMISSION";
    public static final String RES_NEW_BADGE_AUTHOR_NOTICE                      = "b_author_notice";
    public static final String RES_NEW_BADGE_AUTHOR_EVENT                       = "b_author_event";

    //결제 상태
    public static final int RES_PAY_STATE_CONTINUE                              = 0;
    public static final int RES_PAY_STATE_FINISH                                = 1;
    public static final int RES_PAY_STATE_CANCEL_CONTINUE                       = 2;
    public static final int RES_PAY_STATE_CANCEL_FINISH                         = 3;
    public static final int RES_PAY_STATE_RETURN_CONTINUE                       = 5;
    public static final int RES_PAY_STATE_AUTO_CANCEL_WAIT                      = 6;
    public static final int RES_PAY_STATE_AUTO_CANCEL_COMPLETE                  = 7;

    //클래스 추천
    public final static int RES_RECOMMAND_CLASS_BANNER_TYPE_1                   = 1;
    public final static int RES_RECOMMAND_CLASS_BANNER_TYPE_2                   = 2;


    //그룹예약
    public static final String RES_GROUP_RESERVATION_SUGGESTION_TYPE_NONE                          = "1";
    public static final String RES_GROUP_RESERVATION_SUGGESTION_TYPE_WAIT                          = "2";
    public static final String RES_GROUP_RESERVATION_SUGGESTION_TYPE_PAY_PROGRESS                  = "3";
    public static final String RES_GROUP_RESERVATION_SUGGESTION_TYPE_PAY_COMPLETE                  = "4";
    public static final String RES_GROUP_RESERVATION_SUGGESTION_TYPE_SCHEDULE_COMPLETE             = "5";
    public static final String RES_GROUP_RESERVATION_SUGGESTION_TYPE_EXPIRED_PAY_PROGRESS          = "6";
    public static final String RES_GROUP_RESERVATION_SUGGESTION_TYPE_EXPIRED                       = "7";


    //회원권 정보 타입
    public static final int RES_MEMBERSHIP_COUPON_STATE_USED                                       = 1;
    public static final int RES_MEMBERSHIP_COUPON_STATE_EXPIRED                                    = 2;


    //스토어 아이템 수강 타입
    public final static int RES_MY_STORE_ITEM_CONTINUE                                             = 0;
    public final static int RES_MY_STORE_ITEM_COMPLETE                                             = 1;



    //포인트 복구/소멸 여부
    public static final int RES_POINT_REPAIRED                                                     = 0;
    public static final int RES_POINT_DESTORYED                                                    = 1;


    //상품 주문 상태
    public static final int RES_PRODUCT_ORDER_TYPE_APPLY                                           = 0;
    public static final int RES_PRODUCT_ORDER_TYPE_ACCEPT                                          = 1;
    public static final int RES_PRODUCT_ORDER_TYPE_DECIDE                                          = 2;
    public static final int RES_PRODUCT_ORDER_TYPE_COMPLETE                                        = 3;
    public static final int RES_PRODUCT_ORDER_TYPE_REJECT                                          = 4;

    //유저 스케줄 업체 공지 타입
    public static final int RES_USER_SCHEDULE_TYPE_NOT_SET                                         = 1;
    public static final int RES_USER_SCHEDULE_TYPE_NEGOTIATION                                     = 2;
    public static final int RES_USER_SCHEDULE_TYPE_COMPLETE                                        = 3;
}
