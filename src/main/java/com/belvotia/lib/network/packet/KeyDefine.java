/*
 * String keys that name fields in packet data for users, notification settings, community posts,
 * reviews and the TB_W group. A key matches only as the exact, case-sensitive string, so both
 * sides must share the value, not the constant name. Several values drop or change the prefix
 * their constant names suggest.
 */
package com.belvotia.lib.network.packet;

public class KeyDefine 
{
	/**
	 * Most user keys are "U_" plus a suffix, but USER_AUTH_NUMBER and USER_CONSULTATION_TIME_DESC
	 * use their full constant names as values.
	 */
	public static final String USER_M_NUMBER = "U_MOBILE_NUM";
	public static final String USER_NAME = "U_NAME";
	public static final String USER_GENDAR = "U_GENDAR";
	public static final String USER_BIRTH_YEAR = "U_BIRTH_YEAR";
	public static final String USER_EMAIL = "U_EMAIL";
	public static final String USER_HAVE_CHILDREN = "U_HAVE_CHILDREN";		
	public static final String USER_INTRODUCTION = "U_INTRODUCTION";
	public static final String USER_PROFILE_URL = "U_PROFILE_URL";			
	public static final String USER_DUPLICATE = "U_DUPLICATE";				
	public static final String USER_RECCODE = "U_RECCODE";
	public static final String USER_AUTH_NUMBER = "USER_AUTH_NUMBER";
	public static final String USER_SIGN_TYPE = "U_SIGN_TYPE";
	public static final String USER_GCM_TOKEN = "U_GCM_TOKEN";
	public static final String USER_PERMISSION = "U_PERMISSION";
	public static final String USER_OPEN_CONTACT = "U_OPEN_CONTACT";
	public static final String USER_IOS_TOKEN = "U_IOS_TOKEN";
	
	public static final String USER_CONSULTATION_TIME_DESC = "USER_CONSULTATION_TIME_DESC";
	public static final String USER_NICK_NAME = "U_NICK_NAME";
	

	/**
	 * Ten numbered settings, "U_N_S_1" to "U_N_S_10"; the prefix below builds the same strings.
	 */
	public static final String USER_NOTI_SETTING_1 = "U_N_S_1";				
	public static final String USER_NOTI_SETTING_2 = "U_N_S_2";				
	public static final String USER_NOTI_SETTING_3 = "U_N_S_3";				
	public static final String USER_NOTI_SETTING_4 = "U_N_S_4";				
	public static final String USER_NOTI_SETTING_5 = "U_N_S_5";				
	public static final String USER_NOTI_SETTING_6 = "U_N_S_6";				
	public static final String USER_NOTI_SETTING_7 = "U_N_S_7";				
	public static final String USER_NOTI_SETTING_8 = "U_N_S_8";				
	public static final String USER_NOTI_SETTING_9 = "U_N_S_9";				
	public static final String USER_NOTI_SETTING_10 = "U_N_S_10";				
	
	/**
	 * Prefix for composed keys: "U_N_S_" + 3 gives "U_N_S_3", the same string as
	 * USER_NOTI_SETTING_3, and + "SMS" gives USER_NOTI_SET_SMS. USER_NOTI_SET_NIGHT_PUSH does not
	 * start with this prefix, so a scan by prefix misses it.
	 */
	public static final String USER_NOTI_SET_ = "U_N_S_";
	public static final String USER_NOTI_SET_SMS = "U_N_S_SMS";
	public static final String USER_NOTI_SET_EMAIL = "U_N_S_EMAIL";
	public static final String USER_NOTI_SET_NIGHT_PUSH = "U_N_N_P_APP_PUSH";
	
	
	/**
	 * Community keys carry no group prefix, unlike the "U_", "R_" and "TB_" groups.
	 */
	public static final String COMMUNITY_CONTENT = "CONTENT";				
	public static final String COMMUNITY_IMAGE_URL = "IMG_URL";
	public static final String COMMUNITY_LOC_POINT = "LOC_POINT";
	public static final String COMMUNITY_LOC_TITLE = "LOC_TITLE";
	public static final String COMMUNITY_LINK_URL = "LINK_URL";	
	public static final String COMMUNITY_REF_USER_ID = "REF_USER_ID";
	public static final String COMMUNITY_BLIND = "BLIND";
	public static final String COMMUNITY_DELETED = "DELETED";
	
	
	/**
	 * Review keys start with "R_", and the class-related ones with "R_CLS_".
	 */
	public static final String REPLY_IMGURLS = "R_IMG_URLS" ;
	public static final String REPLY_CONTENT = "R_CONTENT" ;
	public static final String REPLY_SATISFACTION = "R_SATISFACTION" ;
	public static final String REPLY_AUTHOR_EXPLAIN = "R_A_EXPLAIN" ;
	public static final String REPLY_USERS = "R_REF_USERS" ;
	public static final String REPLY_CLASS_RESULT = "R_CLS_RESULT" ;
	public static final String REPLY_CLASS_DIFFICULT = "R_CLS_DIFFICULT" ;
	public static final String REPLY_CLASS_PARTICIPANT = "R_CLS_PARTICIPANT" ;

		
	/**
	 * Values begin with "TB_", not "TB_W_"; for example, TB_W_TITLE is "TB_TITLE".
	 */
	public static final String TB_W_TITLE = "TB_TITLE";
	public static final String TB_W_CONTENT = "TB_CONTENT";
	public static final String TB_W_START_DATE = "TB_START_DATE";
	public static final String TB_W_END_DATE = "TB_END_DATE";
	public static final String TB_W_NUMBER = "TB_NUMBER";
	public static final String TB_W_PRICE = "TB_PRICE";
	public static final String TB_W_MAX_NUMBER = "TB_MAX_NUMBER";
	public static final String TB_W_MIN_NUMBER = "TB_MIN_NUMBER";
}
