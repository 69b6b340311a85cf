/*
 * Shared code values for the packet layer: short strings for flags, chat message types, class
 * images, curriculum and schedule types, coupons, banners, points, delivery, payment methods and
 * states, and reviews, plus int and boxed Integer codes. Values repeat across groups, so a code
 * only has meaning next to the field it belongs to. For example, "1" is a main class image, a
 * one-day schedule, a rate coupon, an all-class banner, a mobile payment and a completed payment.
 * The two non-final static ints are the only state.
 */
package com.belvotia.lib.network.packet;

public class CommonCode 
 {
	
	/**
	 * Single-letter flags: "C" equals CODE_CHAT_MESSAGE_TYPE_CLASS_INFO, and "W" equals
	 * CODE_CURRICULUM_TYPE_W and CODE_POINT_LOG_WILL, so compare a stored letter only against the
	 * group its field uses.
	 */
	public static final String CODE_YES = "Y";
	public static final String CODE_NO = "N";
	public static final String CODE_WAIT = "W";
	public static final String CODE_COMPLETE = "C";
	
	
	public static final String CODE_PERMISSION_AUTHOR = "A";	// 작가
	
	
	
	/**
	 * These are not final, so they start at 0, and any assignment is seen by every reader of the
	 * class in the same class loader.
	 */
	public static int sHandMadeHomePage;
	public static int sKitHomePage;
	
	
	/**
	 * Match chat types with equals, not a prefix test: "S", "SP", "SPR", "S_R_R_U" and "S_R_M_U"
	 * all start with "S", so startsWith("S") would accept five different types.
	 */
	public static final String CODE_CHAT_MESSAGE_TYPE_STORE_ITEM_INFO = "S";
	public static final String CODE_CHAT_MESSAGE_TYPE_CLASS_INFO = "C";
	public static final String CODE_CHAT_MESSAGE_TYPE_PAYMENT_INFO = "P";
	public static final String CODE_CHAT_MESSAGE_TYPE_STORE_PAYMENT_INFO = "SP";
	public static final String CODE_CHAT_MESSAGE_TYPE_EXCHANGE_INFO = "SPR";
	public static final String CODE_CHAT_MESSAGE_TYPE_SMART_RESERVATION_REQUEST = "S_R_R_U";
	public static final String CODE_CHAT_MESSAGE_TYPE_SMART_RESERVATION_ALLOW = "S_R_M_U";

	public static final String CODE_CHAT_MESSAGE_TYPE_GROUP_RESERVATION_REQUEST = "G_R_R_R";
	public static final String CODE_CHAT_MESSAGE_TYPE_IWSB = "I_W_S_B";
	public static final String CODE_CHAT_MESSAGE_TYPE_AUTHOR_HOME = "A_H";

	
	public static final String CODE_CLASS_MAIN_IMG = "1";
	public static final String CODE_CLASS_RESULT_IMG = "2";
	public static final String CODE_CLASS_GALLERY_IMG = "3";

	
	public static final String CODE_CLASS_RECOMMAND_TYPE_1 = "1";	// 원데이 클래스 추천
	public static final String CODE_CLASS_RECOMMAND_TYPE_2 = "2";	// 일정 클래스 추천
	
	/**
	 * Curriculum letters overlap other groups: "S" and "P" are also chat message types, and "W" is
	 * also CODE_WAIT.
	 */
	public static final String CODE_CURRICULUM_TYPE_S = "S";
	public static final String CODE_CURRICULUM_TYPE_W = "W";
	public static final String CODE_CURRICULUM_TYPE_P = "P";
	
	
	// 스케쥴 유형
	public static final String CODE_SCHEDULE_TYPE_ONEDAY = "1";	// 하루만
	public static final String CODE_SCHEDULE_TYPE_REPEAT = "2";	// 여러개 반복
	public static final String CODE_SCHEDULE_TYPE_ALWAYS = "3";	// 계속 반복
	public static final String CODE_SCHEDULE_TYPE_R1 = "4";
	public static final String CODE_SCHEDULE_TYPE_R2 = "5";
	public static final String CODE_SCHEDULE_TYPE_MEETING = "6";
	
	
	
	//쿠폰
	public static final String CODE_COUPON_RATE = "1";	// 쿠폰 타입 할인 비율 형태
	/**
	 * "2" here also equals CODE_COUPON_TYPE_CATEGORY, and the coupon type group below has no "1"
	 * but starts at "2".
	 */
	public static final String CODE_COUPON_PRICE = "2";	// 쿠폰 타입 할인 가격 형태
	
	public static final String CODE_COUPON_TYPE_CATEGORY = "2";	// 쿠폰 유형 카테고리
	public static final String CODE_COUPON_TYPE_REGION = "3";	// 쿠폰 유형 지역
	public static final String CODE_COUPON_TYPE_CLASS = "4";	// 쿠폰 유형 클래스
	public static final String CODE_COUPON_TYPE_USER = "5";	// 쿠폰 유형 회원
		
	/**
	 * Each of the four use-type pairs reuses "1" and "2", so the group number lives only in the
	 * constant name, never in the value.
	 */
	public static final String CODE_COUPON_USE_TYPE1_1 = "1";	// 개별수령
	public static final String CODE_COUPON_USE_TYPE1_2 = "2";	// 자동수령
	public static final String CODE_COUPON_USE_TYPE2_1 = "1";	// 이벤트 페이지 링크
	public static final String CODE_COUPON_USE_TYPE2_2 = "2";	// 금액 할인형(결제시)
	public static final String CODE_COUPON_USE_TYPE3_1 = "1";
	public static final String CODE_COUPON_USE_TYPE3_2 = "2";	
	public static final String CODE_COUPON_USE_TYPE4_1 = "1";
	public static final String CODE_COUPON_USE_TYPE4_2 = "2";
	
	public static final String CODE_COUPON_ISSUE_TYPE_NONE = "0";	// 발급제한 없음
	public static final String CODE_COUPON_ISSUE_TYPE_COUNT = "1";	// 개수 기준
	public static final String CODE_COUPON_ISSUE_TYPE_ONE_DAY = "2";	// 1일 기준 
	
	public static final String CODE_BANNER_CLASS_ALL = "1";		//전체클래스
	public static final String CODE_BANNER_MAIN = "2";			// 메인
	public static final String CODE_BANNER_CATEGORY = "3";			// 카테고리
	public static final String CODE_BANNER_EVENT = "4";				// 이벤트
	public static final String CODE_BANNER_CLASS_DETAIL = "5";			// 클래스 상세
	
	
	
	/**
	 * Author coupon codes are ints, not strings, and type and state both use 1 and 2, so the two
	 * fields cannot be told apart by value.
	 */
	public static final int CODE_AUTHOR_COUPON_TYPE_PAYMENT = 1;			// 수강권 쿠폰
	public static final int CODE_AUTHOR_COUPON_TYPE_REPLY = 2;

	public static final int CODE_AUTHOR_COUPON_STATE_ON = 1;
	public static final int CODE_AUTHOR_COUPON_STATE_OFF = 2;

	


	//포인트
	public static final String CODE_POINT_TYPE_SIGN = "1";		//회원가입
	public static final String CODE_POINT_TYPE_RECOMMAND = "2";	//추천인가입
	public static final String CODE_POINT_TYPE_PAYMENT = "3";	//구매
	public static final String CODE_POINT_TYPE_REPLY = "4";		//리뷰
	public static final String CODE_POINT_TYPE_ATTEND = "5";	//출석
	/**
	 * Point log states are letters, while the point types above are the digits "1" to "5"; "W" is
	 * shared with CODE_WAIT.
	 */
	public static final String CODE_POINT_LOG_GET = "G";
	public static final String CODE_POINT_LOG_USE = "U";
	public static final String CODE_POINT_LOG_WILL = "W";
	public static final String CODE_POINT_LOG_DELETE = "D";
	
	
	

	//배송방법	
	public static final String CODE_DELIVERY_FEE_TYPE_PAYLATER = "1";	// 착불
	public static final String CODE_DELIVERY_FEE_TYPE_PREPAID = "2";	// 선결제
	public static final String CODE_DELIVERY_FEE_TYPE_FREE = "3";		// 무료배송
	
	public static final String CODE_DELIVERY_TYPE_PICKUP = "2";		// 수령
	public static final String CODE_DELIVERY_TYPE_SUBWAY = "3";
	
	
	/**
	 * Payment methods take the ten single digits "0" to "9"; the corporate pay types below are
	 * "11" and "12", and "11" also equals CODE_PAYMENT_ORDER_CANCEL.
	 */
	public static final String CODE_PAYMENT_CARD = "0";		// 결제유형 카드
	public static final String CODE_PAYMENT_MOBILE = "1";	// 결제유형 휴대폰
	public static final String CODE_PAYMENT_BANK = "2";		// 결제유형 가상 계좌
	public static final String CODE_PAYMENT_TOSS = "3";		// 결제유형 토스
	public static final String CODE_PAYMENT_KAKAOPAY = "4";		// 결제유형 카카오
	public static final String CODE_PAYMENT_PAYCO = "5";		// 결제유형 페이코
	public static final String CODE_PAYMENT_SAMSUMGPAY = "6";		// 결제유형 삼성페이
	public static final String CODE_PAYMENT_NAVERPAY = "7";		// 결제유형 네이버
	public static final String CODE_PAYMENT_SSGPAY = "8";		// 결제유형 신세계
	public static final String CODE_PAYMENT_SOMSSI_PAY = "9";		// 결제유형 솜씨페이
	
	public static final String CODE_PAY_TYPE_CORP_CARD = "11";		// 기업카드
	public static final String CODE_PAY_TYPE_CORP_BANK = "12";		// 기업
	
	// 결제상태
	public static final String CODE_PAYMENT_WRITE_FORM = "8";
	public static final String CODE_PAYMENT_CONFIRM = "9";
	public static final String CODE_PAYMENT_REJECT_FROM_AUTHOR = "10";
	public static final String CODE_PAYMENT_ORDER_CANCEL = "11";
	
	/**
	 * State numbers do not follow process order: with the four above they cover "1" to "11" once
	 * each, e.g. complete "1", return wait "2", return complete "3".
	 */
	public static final String CODE_PAYMENT_PAY_CONTINUE = "4";
	public static final String CODE_PAYMENT_PAY_COMPLETE = "1";
	public static final String CODE_PAYMENT_RETURN_CONTINUE = "5";
	public static final String CODE_PAYMENT_RETURN_COMPLETE = "3";
	public static final String CODE_PAYMENT_RETURN_WAIT = "2";
	public static final String CODE_PAYMENT_AUTO_CANCEL_COMPLETE = "7";
	public static final String CODE_PAYMENT_AUTO_CANCEL_WAIT = "6";
	
	
	// 리뷰 유형
	public static final String CODE_REPLY_TYPE_R = "R";
	public static final String CODE_REPLY_TYPE_F = "F";
	
	//requestType
	public static final int REQUEST_TYPE_SOMSSI_PAY_ACCOUNT_ADD = 105;
	public static final int REQUEST_TYPE_SOMSSI_PAY_CHANGE_PWD = 106;
	public static final int REQUEST_TYPE_SOMSSI_PAY_SELECT = 107;
	/**
	 * Request types 105 to 108 continue after the activity results 101 to 104, but 108 is also
	 * ACTIVITY_RESULT_REFRESH.
	 */
	public static final int REQUEST_TYPE_CORP_CARD = 108;
	
	
	public static final int ACTIVITY_RESULT_PIN = 101;
	public static final int ACTIVITY_RESULT_FINISH = 102;
	public static final int ACTIVITY_RESULT_PIN_CONFIRM = 103;
	public static final int ACTIVITY_RESULT_PASSWORD_FORGOT = 104;
	public static final int ACTIVITY_RESULT_REFRESH = 108;
	
	
	/**
	 * These are boxed Integer constants: compare them with equals, since == on Integer compares
	 * references, and unbox only after a null check.
	 */
	public static final Integer RES_STORE_ITEM_SUMMARY_TYPE_ONLINE_CLASS = 0;
	public static final Integer RES_STORE_ITEM_SUMMARY_TYPE_KIT = 1;
	public static final Integer RES_STORE_ITEM_SUMMARY_TYPE_LIVE_CLASS = 2;
	public static final Integer RES_STORE_ITEM_SUMMARY_TYPE_HANDMADE= -13;
	
}
