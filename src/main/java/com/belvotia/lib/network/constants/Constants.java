/*
 * Shared string constants: two login-type identifiers, and the key names used to read and write
 * the fields of a chat message.
 */
package com.belvotia.lib.network.constants;

public class Constants {
    public static final String LOGIN_TYPE_NAVER 		=	"naver";
    public static final String LOGIN_TYPE_KAKAO 	    =	"kakao";

    /******************************
     * 메세지 프로토콜
     ******************************/
    public static final String MSG_TIME             =   "msgTime";
    /**
     * Unlike the other message keys, this value has no msg prefix, so match it exactly when
     * building or parsing the profile field.
     */
    public static final String MSG_USER_PROFILE     =   "profileUrl";
    public static final String MSG_USER_NAME        =   "msgUserName";
    public static final String MSG_MESSAGe          =   "msgMessage";
    public static final String MSG_TYPE             =   "msgType";
    public static final String MSG_IMG              =   "msgImgUrl";
}
