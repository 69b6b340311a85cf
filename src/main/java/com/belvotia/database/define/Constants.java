package com.belvotia.database.define;

/**
 * Key names for message data. The string value is the key itself, so changing a value changes the
 * key that gets written and read.
 */
public class Constants {
	/*
	 * * msg Type : 우선 구분 메세지 타입 : 일반 메세지(MSG_TYPE_CHAT) , 푸시 메세지 (MSG_TYPE_PUSH) :
	 * msg Content : 본문 파트를 포함한것!
	 * 유저이름(MSG_USER_NAME), 유저 IDX(MSG_USER_IDX) 유저 프로필 URL(MSG_USER_PROFILE),
	 * 이미지URL(MSG_IMG), : 시간/메세지 : 시간(MSG_TIME),
	 * 메세지(MSG_MESSAGE)
	 */

	public static final String MSG_USER_NAME = "msgUserName";
	public static final String MSG_USER_IDX = "msgUserIdx";
	public static final String MSG_USER_PROFILE = "profileUrl";
	public static final String MSG_IMG = "msgImgUrl";
	public static final String MSG_TIME = "msgTime";
	public static final String MSG_MESSAGE = "msgMessage";
	/**
	 * Holds MSG_TYPE_CHAT or MSG_TYPE_PUSH. The key is separate from MSG_TYPE.
	 */
	public static final String MSG_CHAT_TYPE = "chatType"; // 메세지인지 , 푸시인지를 판단을 하기 위한 메세지 타입
															// 구분입니다.
	public static final String MSG_TYPE = "msgType"; // 이미지인지 , 텍스트 인지를 판단을 하기 위한 메세지 타입
														// 구분입니다.

	public static final String MSG_TYPE_CHAT = "msgTypeChat"; // 일반 메세지 인지 , 푸시 메세지 인지에
																// 대한 타입 구분입니다.
	public static final String MSG_TYPE_PUSH = "msgTypePush"; // 일반 메세지 인지 , 푸시 메세지 인지에
																// 대한 타입 구분입니다.

	public static final String MSG_TYPE_NOTI_MSG = "notiMsg"; // 공지사항 푸시에 대한 메세지 문구
	public static final String MSG_TYPE_NOTI_URL = "notiUrl"; // 공지사항 푸시에 대한 URL 정보

	/**
	 * The message category key is independent of both chat type and content type.
	 */
	public static final String MSG_CATEGORY_LABEL = "categoryLabel"; // 메세지 카테고리

	// **** 쪽지 타입 시 이놈임...!!!
	public static final String MSG_TYPE_IWSB = "I_W_S_B";

	// **** 상품번호 - item
	public static final String MSG_ITEM_IDX = "itemIdx"; // 상품번호, 쪽지 타입 일 때 사용됨
	public static final String MSG_BUTTON_INFO = "buttonInfo"; // 버튼 정보

	// 텍스트 메세지가 아닐 경우 사용되는 파라미터들

	public static final String MSG_NUMBER_OF = "numberOf";
	public static final String MSG_CLASS_PRICE = "classPrice";

	// **** IADP 타입 시 이놈임...!!!
	public static final String MSG_CLASS_TITLE = "classTitle";
	public static final String MSG_CLASS_THUMB = "classThumb";
	/**
	 * Keys for the lower and upper bounds of a number. Nothing here enforces min not exceeding
	 * max.
	 */
	public static final String MSG_TYPE_MIN_NUMBER = "minNumber";
	public static final String MSG_TYPE_MAX_NUMBER = "maxNumber";
	public static final String MSG_LESSON_DESC = "lessonDesc"; // 클래스 수강 이유
	public static final String MSG_CLASS_BASE_PRICE = "classBasePrice";
	public static final String MSG_CLASS_IDX = "classIdx";

	// **** ORDR 타입 시 이놈임...!!!
	public static final String MSG_ORDER_NAME = "orderName";
	public static final String MSG_ORDER_PRICE = "orderPrice";
	public static final String MSG_PAYMENT_TYPE = "paymentType"; // 결제 수단(카드)
	public static final String MSG_PAYMENT_IDX = "paymentIdx"; // 주문 정보
																// 출력하기 위한
																// idx
}
