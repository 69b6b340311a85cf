/*
 * Defines the codes that client code puts into server requests to choose a listing, sort order,
 * search kind, item kind and similar options. The file holds only constants, with no methods or
 * state. Each one is a compile-time constant, so the compiler copies its value into every caller,
 * and changing a value means recompiling those callers. Each commented block is its own numbering
 * space, and the same number recurs across blocks. A value therefore only has meaning next to the
 * request it goes with.
 */
package com.belvotia.lib.network.packet;

/**
 * 서버요청에 필요한 타입
 */
public class RequestType {

    /**
     * REQ_COMMUNITY_CATEGORY is 0 and the board codes below continue from 1 to 4, so the five
     * community values form one unbroken run, 0 to 4.
     */
    public static final int REQ_COMMUNITY_CATEGORY                             = 0;

    public static final int REQ_COMMUNITY_BOARD_LIST                           = 1;
    public static final int REQ_COMMUNITY_BOARD_DETAIL                         = 2;
    public static final int REQ_COMMUNITY_BOARD_NOTICE_LIST                    = 3;
    public static final int REQ_COMMUNITY_BOARD_NOTICE_DETAIL                  = 4;

    /**
     * Region codes restart at 0 and overlap the community values. A 0 here and a 0 from
     * REQ_COMMUNITY_CATEGORY can only be told apart by the request that carries them.
     */
    public static final int REQ_REGION_CTPRVN                                  = 0;
    public static final int REQ_REGION_SIG                                     = 1;
    public static final int REQ_REGION_EMD                                     = 2;

    /**
     * Price filter codes span 0 to 4, with REQ_PRICE_TYPE_ALL at 0.
     */
    public static final int REQ_PRICE_TYPE_ALL                                 = 0;
    public static final int REQ_PRICE_TYPE_UNDER_3                             = 1;
    public static final int REQ_PRICE_TYPE_UNDER_5                             = 1;
    public static final int REQ_PRICE_TYPE_3TO5                                = 2;
    public static final int REQ_PRICE_TYPE_5TO10                               = 3;
    public static final int REQ_PRICE_TYPE_OVER_10                             = 4;


    //검색, 최신, 인기
    public final static int REQ_CLASS_LIST_NEW                                 = 0;
    public final static int REQ_CLASS_LIST_POP                                 = 1;
    public final static int REQ_CLASS_LIST_TOWN                                = 2;
    public final static int REQ_CLASS_LIST_RATE                                = 3;
    public final static int REQ_CLASS_LIST_DISTANCE                            = 4;
    public final static int REQ_CLASS_LIST_NEW_ALL                             = 5;
    public final static int REQ_CLASS_LIST_POP_ALL                             = 6;
    public final static int REQ_CLASS_LIST_LOW_PRICE                           = 7;
    public final static int REQ_CLASS_LIST_HIGH_PRICE                          = 8;
    public final static int REQ_CLASS_LIST_REC                                 = 9;

    //검색, 클래스, 장소
    public final static int REQ_SEARCH_TYPE_CLASS                              = 0;
    public final static int REQ_SEARCH_TYPE_AUTHOR                             = 1;
    public final static int REQ_SEARCH_TYPE_WORKSPACE                          = 2;
    public final static int REQ_SEARCH_TYPE_TOGETHER_BOARD                     = 3;

    //클래스 상세  TodayClass / Category / Curation / Search
    public final static int REQ_CLASS_DETAIL_FROM_TODAY_CLASS                  = 0;
    public final static int REQ_CLASS_DETAIL_FROM_CLASS_CATEGORY               = 1;
    public final static int REQ_CLASS_DETAIL_FROM_CURATION                     = 2;
    public final static int REQ_CLASS_DETAIL_FROM_SEARCH                       = 3;
    public final static int REQ_CLASS_DETAIL_FROM_HOT_CLASS                    = 4;

    //함께하기
    public final static int REQ_TB_LIST_TOTAL                                  = 0;
    public final static int REQ_TB_LIST_POP                                    = 1;
    public final static int REQ_TB_LIST_DEADLINE                               = 2;
    public final static int REQ_TB_LIST_ONGOING                                = 3;
    public final static int REQ_TB_LIST_FINISH                                 = 4;

    //FAQ
    public final static int REQ_FAQ_TYPE_CLASS                                 = 0;
    public final static int REQ_FAQ_TYPE_TOGETHER_BOARD                        = 1;

    //조건 맞는 작가 찾기
    public final static int REQ_AUTHOR_CLASS_TYPE_INSPECT                      = 0;
    public final static int REQ_AUTHOR_CLASS_TYPE_MANAGE                       = 1;

    //클래스 댓글 타입
    public final static int REQ_CLASS_COMMENT_TYPE_REPLY                       = 0;
    public final static int REQ_CLASS_COMMENT_TYPE_REPLY_REPLY                 = 1;

    //신고
    public static final int REQ_REPORT_BOARD_TYPE_REPLY                        = 1;
    public static final int REQ_REPORT_BOARD_TYPE_FAQ                          = 2;

    //평가 타입
    public static final int REQ_CLASS_REPLY_TYPE_REPLY                          = 0;
    public static final int REQ_CLASS_REPLY_TYPE_FAQ                            = 1;

    //후기 대상 타입
    public static final String REQ_REPLY_TYPE_CLASS                             = "1";
    public static final String REQ_REPLY_TYPE_PRODUCT                           = "2";
    public static final String REQ_REPLY_TYPE_STORE                             = "3";

    //포인트 로그 타입
    public static final int POINT_LOG_TYPE_GET                                  = 0;
    public static final int POINT_LOG_TYPE_USED                                 = 1;
    public static final int POINT_LOG_TYPE_REMOVED                              = 2;
    public static final int POINT_LOG_TYPE_ALL                                  = 3;
    public static final int REQ_POINT_LOG_TYPE_WILL_GET                         = 4;
    public static final int REQ_POINT_LOG_TYPE_WILL_REMOVED                     = 5;


    //추천 클래스 필터 타입
    public static final int REQ_RECOMMAND_CLASS_DATE_FILTER                     = 5;
    public static final int REQ_RECOMMAND_INTEREST_CLASS                        = 6;
    public static final int REQ_RECOMMAND_TICKET                                = 7;


    //작가 팔로우
    public static final int REQ_FOLLOW_AUTHOR                                   = 0;
    public static final int REQ_UN_FOLLOW_AUTHOR                                = 1;

    //티켓
    public final static int REQ_TICKET_HOME                                     = 7;

    //개인정보
    public static final int REQ_CHECK_USER_EXIST                                = 1;
    public static final int REQ_CHECK_NICK_NAME                                 = 2;
    public static final int REQ_GET_USER_INFO                                   = 3;
    public static final int REQ_SIGN_USER                                       = 4;
    public static final int REQ_REG_AUTHOR                                      = 5;
    public static final int REQ_GET_NOTI_SETTING                                = 6;
    public static final int REQ_UPDATE_NOTI_SETTING                             = 7;

    //APP_TYPE
    public static final String REQ_APP_TYPE_KIDS                                = "KIDS";

    //아이템 타입
    public final static String REQ_ITEM_TYPE_COMMERCE                           = "P";
    public final static String REQ_ITEM_TYPE_CLASS                              = "C";
    public final static String REQ_ITEM_TYPE_AUTHOR                             = "A";
    public final static String REQ_ITEM_TYPE_STORE_TICKET                       = "STORE_TICKET";
    public final static String REQ_ITEM_TYPE_COUPON_SHOP                        = "CS";
    public final static String REQ_ITEM_TYPE_POINT_SHOP                         = "PS";
    public final static String REQ_ITEM_TYPE_GIFT_CARD                          = "GC";
    public final static String REQ_ITEM_TYPE_SOMSSI_PAY                         = "SP";
    public final static String REQ_ITEM_TYPE_STORE_ITEM                         = "S";
    public final static String REQ_ITEM_TYPE_CART_ITEM                          = "SHOPPINGCART_STORE";
    public final static String REQ_ITEM_TYPE_NA_PRODUCT                         = "NAP";

    //Store 아이템 종류
    public final static int REQ_STORE_ITEM_LIST_NEW                             = 0;
    public final static int REQ_STORE_ITEM_LIST_POP                             = 1;
    public final static int REQ_STORE_ITEM_CATEGORY_DIY_KIT                     = 10;
    public final static int REQ_STORE_ITEM_CATEGORY_LIVE_CLASS                  = 12;
    public final static int REQ_STORE_ITEM_CATEGORY_VOD                         = 999;


    /**
     * Value 8 directly follows REQ_TICKET_HOME at 7.
     */
    public final static int REQ_DIY_KIT_HOME                                    = 8;

    //구매 타입
    public static final String REQ_PRODUCT_ORDER_APPROVAL                       = "A";
    public static final String REQ_PRODUCT_ORDER_REJECT                         = "R";
    public static final String REQ_PRODUCT_ORDER_PICKUP                         = "P";

    //세금계산서 타입
    public static final int REQ_TAX_INFO_PERSON                                 = 0;
    public static final int REQ_TAX_INFO_BUSINESS                               = 1;

    //개인 사업자 타입
    public static final String REQ_TAX_SAVE_TYPE_PERSONAL                       = "p";
    public static final String REQ_TAX_SAVE_TYPE_COMPANY                        = "c";
}
