package com.belvotia.app.sssd.activity.body;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Holds two kinds of constants: int codes and String keys. The int codes share one value space, so
 * each must stay unique. Today they run from 100 (LOCATIONS) up to 295 (FRAGMENT_STORE_ITEM_LIST),
 * plus a separate 9996–9999 block. Check a new code against the whole list, not just its
 * neighbours, because values are scattered rather than grouped by section.
 */
public class SingleFragmentActivity extends AppCompatActivity {
    public static final int DATE_SELECT_FRAGMENT = 169;


    public static final String DELIVERY_FEE_CHECK_COUNT = "DELIVERY_FEE_CHECK_COUNT";

    public static final int POST_CODE = 209;

    public static final String CART_LIST = "CART_LIST";
    public static final String ORDER_PRICE = "ORDER_PRICE";
    public static final String ORDER_COUNT = "ORDER_COUNT";


    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    /**
     * The key strings are matched by exact value, and that match is case-sensitive. Renaming a
     * constant is harmless, but changing its string stops it matching any value stored or read
     * under the old text.
     */
    private static final String MY_CLASS_IDX = "MY_CLASS_IDX";
    private static final String MY_CLASS_NUMBER_OF = "MY_CLASS_NUMBER_OF";
    public static final String AUTHOR_LIST = "AUTHOR_LIST";
    /**
     * This value is lowercase, unlike most keys here. It must be written exactly as
     * "common_index"; "COMMON_INDEX" is a different key.
     */
    public static final String COMMON_INDEX = "common_index";
    public static final String IS_COMMERCE = "is_commerce";
    public static final String IS_AUTHOR = "is_author";
    /**
     * "payment_idx" and PAYMENT_IDX's "PAYMENT_IDX" differ only in case, so they are two separate
     * keys. A value put under one is not found under the other.
     */
    public static final String PAY_IDX = "payment_idx";
    /**
     * The value is "MY_CLASS_TITLE", not the constant's name. Anything reading this key by its
     * text must use "MY_CLASS_TITLE".
     */
    public static final String MY_CLASS_SCHEDULE_DESC = "MY_CLASS_TITLE";
    public static final String MAINCATEGORY_ID = "MAINCATEGORY_ID";
    private static final int CLASS_REPLY_WRITE = 107;
    public static final String REPLY_INFO = "REPLY_INFO";
    private static final String CLASS_REPLY_INFO = "CLASS_REPLY_INFO";
    public static final String REPLY_TYPE = "REPLY_TYPE";
    public static final String FROM_RECOMMAND_ITEM = "FROM_RECOMMAND_ITEM";

    public static final int CLASS_OPTION_SELECT = 211;

    private static final int CLASS_QUESTION_WRITE = 108;
    private static final String CLASS_QUESTION_WRITE_IDX = "CLASS_QUESTION_WRITE_IDX";
    private static final int CLASS_REQUEST_PAY = 109;
    private static final String CLASS_REQUEST_PAY_SCHEDULE_IDX = "CLASS_REQUEST_PAY_SCHEDULE_IDX";
    private static final String CLASS_REQUEST_PAY_MEMBER_COUNT = "CLASS_REQUEST_PAY_MEMBER_COUNT";
    public static final int CLASS_COMPLETE_PAY = 110;
    public static final String CLASS_COMPLETE_PAY_PRICE = "CLASS_COMPLETE_PAY_PRICE";
    public static final String CLASS_COMPLETE_PAY_DATETIME = "CLASS_COMPLETE_PAY_DATETIME";
    public static final int CANCEL_REFUND = 112;

    public static final int AUTHOR_DETAIL = 113;
    public static final String AUTHOR_DETAIL_ID = "AUTHOR_DETAIL_ID";
    public static final String AUTHOR_HOME_TAB_INDEX = "AUTHOR_HOME_TAB_INDEX";
    private static final String AUTHOR_CLASS_INFO = "AUTHOR_CLASS_INFO";
    public static final String CHAT_TYPE = "CHAT_TYPE";
    public static final int CHATTING = 114;
    public static final String CHAT_OTHER_IDX = "CHAT_OTHER_IDX";
    public static final String CHAT_OTHER_NAME = "CHAT_OTHER_NAME";
    public static final String CHAT_OTHER_PROFILE_URL = "CHAT_OTHER_PROFILE_URL";
    public static final String EVENT_NAME = "EVENT_NAME";

    public static final int IMAGE_VIEWER = 115;
    private static final String IMAGE_VIEWER_POSITION = "IMAGE_VIEWER_POSITION";
    public static final String CLASS_INFO = "CLASS_INFO";
    public static final String CLASS_SCHEDULE_TYPE = "CLASS_SCHEDULE_TYPE";
    public static final int CLASS_SCHEDULE_ADD = 177;
    private static final String GIFT_CARD_IS_SENDER = "GIFT_CARD_IS_SENDER";
    private static final String GIFT_CARD_INFO = "GIFT_CARD_INFO";
    private static final String GIFT_CARD_POSITION = "GIFT_CARD_POSITION";
    private static final int GIFT_REGISTER = 237;
    public static final int CLASS_SALE_INFOMATION = 178;
    public static final int CLASS_SCHEDULE_EDIT = 179;
    public static final String MOVE_SCHEDULE = "MOVE_SCHEDULE";
    public static final String CURATION_BG_TYPE = "CURATION_BG_TYPE";
    public static final String REGION_INFO_LIST = "REGION_INFO_LIST";
    public static final String REGION_SELECT_LIST = "REGION_SELECT_LIST";
    public static final String REGION_LIST = "REGION_LIST";
    public static final String MOVE_IS_AUTHOR = "MOVE_IS_AUTHOR";
    public static final String IS_TUTORIAL = "IS_TUTORIAL";
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String CNAME = "CNAME";
    public static final String SMID = "SMID";
    public static final String IS_HIDE_BANNER = "IS_HIDE_BANNER";
    public static final String ORDER_OPTION_DISCOUNT_PRICE = "ORDER_OPTION_DISCOUNT_PRICE";

    /**
     * A separate key from PAY_IDX's "payment_idx", even though both names mention a payment index.
     */
    private static final String PAYMENT_IDX = "PAYMENT_IDX";
    private static final int INVITE_FRIEND = 125;
    public static final String LEFT_BUTTON_TYPE = "LEFT_BUTTON_TYPE";

    public static final int MY_SETTING_FRAGMENT = 122;
    private static final int SEARCH_DETAIL_FRAGMENT = 121;



    private static final int INTEREST_LOCATIONS = 101;
    private static final int SEARCH_CATEGORY_FRAGMENT = 103;
    private static final int SEARCH_SUB_CATEGORY_FRAGMENT = 104;

    public static final String SEARCH_CATEGORY = "SEARCH_CATEGORY";
    public static final String SEARCH_SUB_CATEGORY = "SEARCH_SUB_CATEGORY";
    public static final String SELECT_COUPON = "SELECT_COUPON";
    public static final String MAX_POSSIBLE_NUMBER = "MAX_POSSIBLE_NUMBER";
    private static final String SEARCH_DETAIL_FRAGMENT_LETS_TOGETHER = "SEARCH_DETAIL_FRAGMENT_LETS_TOGETHER";
    public static final int CURATION = 148;
    /**
     * The value "curation_idx" is lowercase and spelled differently from the constant name. Match
     * the string, not the name.
     */
    public static final String CURATION_IDEX = "curation_idx";

    public static final int CATEGORY_TAG = 183;

    /**
     * The value is "CURATION_CLASS_ID", so the string key does not follow the RECOMMAND prefix of
     * the name.
     */
    public static final String RECOMMAND_CLASS_ID = "CURATION_CLASS_ID";
    /**
     * The value is just "GROUP_ID", with no RECOMMAND prefix. Any other constant with the value
     * "GROUP_ID" would name the same key.
     */
    public static final String RECOMMAND_GROUP_ID = "GROUP_ID";
    //cart
    private static final int ITEM_CART = 191;

    private static final String KEYWORD = "KEYWORD";

    private static final String CATEGORY_INDEX = "CATEGORY_INDEX";

    private static final int BANNER_TOTAL = 188;
    private static final int HOBBY_TOTAL = 189;
    public static final int MD_CURATION = 190;
    public static final int SOMSSI_TERAM = 186;
    public static final int MY_REPLY_MAIN = 181;
    public static final String REQUEST_INQUIRY = "REQUEST_INQUIRY";
    public static final int SCHEDULE_CONFIRM = 180;
    private static final int GIFT_SEND_COMPLETE = 187;
    private static final int SEARCH_RESULT = 185;
    private static final int CLASS_NEIGHBOR = 184;
    public static final int COUPON_SHOP_MAIN = 173;
    public static final int POINT_SHOP_DETAIL = 172;
    public static final int AUTHOR_COUPON_HOME = 170;
    public static final int MEMBERSHIP_DETAIL = 174;
    public static final int MEMBERSHIP_INFO = 175;

    public static final String COUPON_SHOP_ITEM_INFO = "COUPON_SHOP_ITEM_INFO";
    /**
     * The value's word order is "FIRST_DATE_SELECT", while LAST_SELECT_DATE_TIMEMILS uses
     * "LAST_SELECT_DATE". The two keys are not symmetric, so don't derive one from the other by
     * swapping the first word.
     */
    public static final String FIRST_SELECT_DATE_TIMEMILS = "FIRST_DATE_SELECT_TIMEMILS";
    public static final String LAST_SELECT_DATE_TIMEMILS = "LAST_SELECT_DATE_TIMEMILS";
    private static final String IS_TODAY_CLASS_PURCHASE = "IS_TODAY_CLASS_PURCHASE";


    private static final int AUTHOR_REQ = 198;
    public static final String CATEGORY_LABEL = "CATEGORY_LABEL";
    public static final String LOG_ID_EVENT_NAME = "LOG_ID_EVENT_NAME";

    /**
     * A lowercase String key. CLASS_REQ_TYPE (238) is an int code, not this key, so the two are
     * not interchangeable.
     */
    public static final String REQ_TYPE = "req_type";
    public static final String MEMBERSHIP_VERSION = "MEMBERSHIP_VERSION";


    /**
     * Codes 265–273 are numbered downward from this line, and 262–264 sit inside that range. Take
     * a new code from outside 260–273 so it doesn't collide.
     */
    public static final int FRAGMENT_CONSULTATION_EDIT = 272;// 컨설팅관리
    public static final int FRAGMENT_EMAIL_EDIT = 271;// 이메일 관리
    public static final int FRAGMENT_BIRTH_DAY_EDIT = 270;// 생년월일 관리
    public static final int FRAGMENT_GENDER_EDIT = 269;// 성별 관리
    public static final int FRAGMENT_AUTHOR_INTRODUCE_EDIT = 268;//강사 소개글 수정
    public static final int FRAGMENT_RESERVATION_EDIT = 267;// 예약관리
    public static final int FRAGMENT_PHONE_NUMBER_EDIT = 266;// 전화번호 수정
    public static final int FRAGMENT_NICKNAME_EDIT = 265;// 닉네임 수정
    public static final int FRAGMENT_AUTHOR_ACCOUNT_INFO = 260;// 강사 계좌정보
    public static final int FRAGMENT_AUTHOR_BUSINESS_INFO = 261;// 강사 사업자 정보

    public static final int FRAGMENT_VOD_MEMERSHIP = 262;
    public static final int FRAGMENT_VOD_MEMERSHIP_DETAIL = 263;// 멤버십 상세
    public static final int FRAGMENT_VOD_WEBVIEW = 264;
    public static final int FRAGMENT_AUTHOR_INFO_CONTACT = 273;
    public static final int FRAGMENT_CARD_PAYMENT = 277;
    public static final int FRAGMENT_CLASS_FAQ = 256;
    public static final int FRAGMENT_CLASS_FILTER = 294;
    private static final int FRAGMENT_CLASS_LIST = 230;
    public static final int FRAGMENT_CLASS_REGIST_SUGGEST = 283;
    public static final int FRAGMENT_CLASS_SUGGEST = 284;
    public static final int FRAGMENT_CLASS_SUGGEST_DETAIL = 287;
    /**
     * The debug codes 9996–9999 sit far above the regular range, which currently ends at 295.
     * Regular codes can grow from 296 without reaching this block, provided they stay below 9996.
     */
    public static final int FRAGMENT_DEBUG_ITEM_DRAG_DROP = 9998;
    public static final int FRAGMENT_DEBUG_ITEM_INTRODUCE = 9999;
    public static final int FRAGMENT_DEBUG_NETWORK_FAILED = 9996;
    public static final int FRAGMENT_DEBUG_PUSH_TEST = 9997;
    public static final int FRAGMENT_DIY_KIT_HOME_V2 = 278;
    public static final int FRAGMENT_EXPERT_PAYMENT = 250;
    public static final int FRAGMENT_GROUP_INFO_INPUT = 289;
    public static final int FRAGMENT_GROUP_OPTION = 288;
    public static final int FRAGMENT_GROUP_REQUEST_DETAIL = 282;
    public static final int FRAGMENT_GROUP_RESERVATION = 279;
    public static final int FRAGMENT_GROUP_RESERVATION_MANAGE = 281;
    public static final int FRAGMENT_GROUP_RESERVATION_REGION = 280;
    public static final int FRAGMENT_GROUP_RESERVATION_STEP2 = 286;
    public static final int FRAGMENT_GROUP_REVATION_SUGGEST_COMLETE = 285;
    public static final int FRAGMENT_GROUP_SUGGEST_RECEIVE = 290;
    public static final int FRAGMENT_INPUT_DELIVERY = 248;
    public static final int FRAGMENT_ITEM_CURATION = 249;
    public static final int FRAGMENT_ITEM_DETAIL_NONE = 251;
    public static final int FRAGMENT_ITEM_DETAIL_PHOTO_MORE = 252;
    public static final int FRAGMENT_ITEM_INFO_MORE = 253;
    public static final int FRAGMENT_ITEM_INFO_REQUEST_UPDATE = 254;
    public static final int FRAGMENT_ITEM_MAP_VIEW = 258;
    public static final int FRAGMENT_ITEM_SIMPLE_LIST = 255;
    public static final int FRAGMENT_MAP_SCREEN = 274;
    public static final int FRAGMENT_MATCHING_CLASS = 292;
    public static final int FRAGMENT_MY_PURCHASE_V2 = 275;
    public static final int FRAGMENT_PHONE_NUMBER_CHANGED = 246;
    public static final int FRAGMENT_RECENT_ADDRESS = 247;
    public static final int FRAGMENT_SCHEDULE_NEGOTIATION = 259;
    public static final int FRAGMENT_BELVOTIA_GUIDE = 257;
    public static final int FRAGMENT_STORE_ITEM_LIST = 295;
    public static final int FRAGMENT_STORE_MAIN_HOME = 245;
    public static final int FRAGMENT_SUGGEST_RECEIVE_COMPLETE = 291;
    public static final int FRAGMENT_VIP_PAYMENT = 276;
    public static final String PREV_CLASS_MAP = "PREV_CLASS_MAP";
    public static final String SCHEDULE_IDX = "SCHEDULE_IDX";

    public static final String PARTICIPANT_INFO = "participant_info";


    public static final String GIFT_POLICY_TITLE = "GIFT_POLICY_TITLE";
    public static final String GIFT_POLICY_URL = "GIFT_POLICY_URL";
    public static final String DEBUG_ITEM = "DEBUG_ITEM";

    public static final String PREV_PAGE = "PREV_PAGE";
    public static final String IS_HIDE_OPTION = "IS_HIDE_OPTION";



    public static final String COUPON_IDX = "COUPON_IDX";

    public static final String COUPON_HOLD_LIST = "COUPON_HOLD_LIST";
    public static final String COUPON_DUPLICATE_LIST = "COUPON_DUPLICATE_LIST";


    /**
     * "category_info" is a different key from CLASS_CATEGORY_INFO's "CLASS_CATEGORY_INFO". Values
     * stored under one cannot be read through the other.
     */
    public static final String CATEGORY_INFO = "category_info";

    public static final String ITEM_LAT_LNG = "ITEM_LAT_LNG";
    public static final String CLASS_CATEGORY_INFO = "CLASS_CATEGORY_INFO";
    public static final String ITEM_INFO = "ITEM_INFO";

    public static final String ORDER_CLASS_MAIN_OPTIONS = "ORDER_CLASS_MAIN_OPTIONS";
    public static final String ORDER_CLASS_ADD_OPTIONS = "ORDER_CLASS_ADD_OPTIONS";

    public static final String ITEM_INFO_LIST = "ITEM_INFO_LIST";

    public static final String HOBBY_IDX = "HOBBY_IDX";
    public static final String HOBBY_TITLE = "HOBBY_TITLE";
    public static final String RECEIVER_NAME = "RECEIVER_NAME";
    private static final String SATISFACTION = "SATISFACTION"; // 만족도



    /***********************
     * Class Request Start
     *******************************/

    private static final String CLASS_SCHEDULE_INFO = "CLASS_SCHEDULE_INFO";

    /***********************
     * Class Request End
     *******************************/

    public static final String MY_PURCHASE_DETAIL_EXTRA = "MY_PURCHASE_DETAIL_EXTRA";
    public static final String MY_PURCHASE_CANCEL_EXTRA = "MY_PURCHASE_CANCEL_EXTRA";
    public static final String CLASS_DETAIL_ID_EXTRA = "CLASS_DETAIL_ID_EXTRA";
    public static final String MEET_ID_EXTRA = "MEET_ID_EXTRA";
    public static final String CLASS_DETAIL_EXTRA = "CLASS_DETAIL_EXTRA";
    private static final String CLASS_SCHEDULE_LIST = "CLASS_SCHEDULE_LIST";
    private static final String LESSION_TIME = "LESSION_TIME";
    private static final int STORE_CART = 197;
    private static final int HANDMADE_HOME = 194;
    private static final int DIY_KIT_HOME = 195;
    private static final int CLASS_REPLY_NEW = 218;
    private static final String OTHER_APP = "OTHER_APP";
    private static final int REPLY_ALL_IMAGE = 219;
    private static final int REPLY_ALL_NEW = 220;
    private static final int AUTHOR_REPLY_LIST = 221;
    private static final int CLASS_REPLY_REPLY_WRITE = 162;
    private static final int AUTHOR_REPLY_MORE = 222;
    private static final String CLASS_SHOW_MORE_TYPE = "CLASS_SHOW_MORE_TYPE";
    private static final int SEARCH_STORE_ITEM = 225;
    /**
     * The value repeats the name's spelling "SERACH". Keep the string unchanged even if the
     * constant is renamed, or existing readers and writers of this key stop matching.
     */
    public static final String SERACH_STORE_ITEM_LIST = "SERACH_STORE_ITEM_LIST";
    public static final String MY_STORE_ITEM_LIST = "MY_STORE_ITEM_LIST";
    private static final int GIFT_MAIN = 232;

    public static final String SEARCH_REGION_UPDATE = "SEARCH_REGION_UPDATE";
    private static final int FRAGMENT_ITEM_FILTER_LIST = 239;

    public static final String GIFT_BOX_POPUP_TITLE = "GIFT_BOX_POPUP_TITLE";

    public static final int HOBBY_LOAD = 240;

    private static final String IMAGE_LIST = "IMAGE_LIST";



    public static final String CLASS_START_TIME = "CLASS_START_TIME";


    /***********************
     * My Page Start
     *******************************/
    public static final String AUTHOR_MY_PAGE_INFO_RES = "AUTHOR_MY_PAGE_INFO_RES";
    public static final String AUTHOR_MY_PAGE_RES = "AUTHOR_MY_PAGE_RES";


    public static final String MY_PAGE_RES = "MY_PAGE_RES";

    // 클래스 리스트
    public static final String HOT_CLASS_INFO_LIST = "HOT_CLASS_INFO_LIST";

    /**
     * 293 fills the gap between FRAGMENT_MATCHING_CLASS (292) and FRAGMENT_CLASS_FILTER (294).
     * There is no unused value left in 290–295.
     */
    public static final int FRAGMENT_HOT_CLASS = 293;


    private static final String CLASS_IDX = "CLASS_IDX";// 수업 인덱스

    public static final int AUTHOR_CALCULATE_CLASS = 134;
    private static final int AUTHOR_CLASS_SCHEDULE = 138;
    public static final int AUTHOR_INSPECT_CLASS_LIST = 136;
    public static final String AUTHOR_INSPECT_CLASS_LIST_TYPE = "AUTHOR_INSPECT_CLASS_LIST_TYPE";
    private static final int AUTHOR_RANKING = 192;
    private static final int AUTHOR_SCHEDULE_ATTENDING = 137;
    private static final String AUTHOR_SCHEDULE_ATTENDING_CLASS_IDX = "AUTHOR_SCHEDULE_ATTENDING_CLASS_IDX";
    private static final String AUTHOR_SCHEDULE_LIST_CLASS_IDX = "AUTHOR_SCHEDULE_LIST_CLASS_IDX";
    private static final String AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX = "AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX";
    private static final String AUTHOR_SUPPORT_DETAIL_TBOARD_IDX = "AUTHOR_SUPPORT_DETAIL_TBOARD_IDX";
    public static final String BANNER_LIST = "BANNER_LIST";
    public static final String CALCULATE_TYPE = "CALCULATE_TYPE";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String CCODE = "CCODE";
    public static final int CLASS_DETAIL = 200;
    public static final String CLASS_INFO_LIST = "CLASS_INFO_LIST";
    private static final int CLASS_MY_QA_MODIFY = 146;
    private static final int CLASS_REPLY_MODIFY = 144;
    /**
     * This is an int code, not the "req_type" String key held by REQ_TYPE.
     */
    private static final int CLASS_REQ_TYPE = 238;
    private static final int COUPONT_REGISTER = 229;
    private static final String CURATION_CLASS_LIST = "CURATION_CLASS_LIST";
    public static final int CURATION_COMMON = 241;
    /**
     * A lowercase key. It differs from CURATION_CLASS_LIST and from RECOMMAND_CLASS_ID's
     * "CURATION_CLASS_ID".
     */
    public static final String CURATION_ITEM = "curation_item";
    public static final int DELIVERY_TRACKING = 216;
    public static final int FRIEND_RECOMMEND = 244;
    public static final int GIFT_BOX = 234;
    public static final String GIFT_BOX_INDEX = "GIFT_BOX_INDEX";
    public static final String GIFT_BOX_SUCCESS_POPUP = "GIFT_BOX_SUCCESS_POPUP";
    public static final String GIFT_CARD_MOVE_BOX = "GIFT_CARD_MOVE_BOX";
    private static final String GIFT_CARD_PAYEMENT_IDX = "GIFT_CARD_PAYEMENT_IDX";
    private static final String GIFT_CARD_PRICE_INFO = "GIFT_CARD_PRICE_INFO";
    private static final int GIFT_DETAIL = 235;
    public static final String GIFT_ORDER_ITEM = "GIFT_ORDER_ITEM";
    private static final int GIFT_PAYMENT = 231;
    private static final int GIFT_POLICY = 236;
    private static final int GIFT_SEND_DETAIL = 233;
    public static final String HOBBY_LOAD_IDX = "HOBBY_LOAD_IDX";
    private static final int HOME_CLASS_CATEGORY_LIST = 224;
    /**
     * The value is "INDEX", not "IDX". Another key whose value is "INDEX" would be the same key as
     * this one.
     */
    public static final String IDX = "INDEX";
    private static final int INTEREST_CATEGORY = 102;
    public static final String ITEM_CURATION_CSID = "ITEM_CURATION_CSID";
    public static final String ITEM_CURATION_SSID = "ITEM_CURATION_SSID";
    private static final String ITEM_IDX = "ITEM_IDX";
    public static final String ITEM_TYPE = "ITEM_TYPE";
    private static final int LOCATIONS = 100;
    private static final String MOVE_REPLY = "MOVE_REPLY";
    public static final int MY_CLASSES = 131;
    private static final int MY_CLASS_DETAIL = 142;
    public static final int MY_COUPON = 128;
    private static final int MY_COUPON_SELECT = 132;
    private static final int MY_FAVORITES = 147;
    public static final int MY_NOTI_LIST = 161;
    public static final int MY_PAGE_AUTHOR = 242;
    public static final int MY_POINT = 126;
    public static final int MY_PROFILE_EDIT = 123;
    public static final int MY_PURCHASE = 129;
    public static final int MY_PURCHASE_DETAIL = 130;
    public static final int MY_QA = 133;
    public static final int MY_STORE_ITEM_DETAIL = 166;
    public static final int MY_VOD_CLASS_LIST = 165;
    public static final int MY_WILL_BE_REMOVED_POINT = 127;
    public static final int NOTIFICATION_SETTINGS = 124;
    public static final int ORDER_OPTION_SELECT = 215;
    private static final int PERMISSION_INFO = 163;
    private static final String SCROLL_X = "SCROLL_X";
    private static final int SEARCH_STORE_ITEM_CATEGORY = 217;

}
