package com.belvotia.app.sssd.manager;

/**
 * Section codes 0 to 12, each used exactly once. They are declared out of numeric order, so scan
 * the whole list before choosing a value for a new section.
 */
public class AppHomeSectionType {
    public static int CLASS_CATEGORY = 7;           // 클래스 카테고리 아이템
    public static int MAIN_CATEGORY = 1;            // 메인 카테고리 아이템

    public static int MAIN_BANNER = 2;              //메인 배너

    public static int RECENT_HIT_ITEM = 3;          //요즘 뜬다 아이템
    public static int HOBBY_PLACE = 4;              //취미별 장소
    public static int TIME_SALE = 5;                //타임 세일
    public static int APP_NOTI = 0;                 //앱 공지
    public static int CENTER_BANNER = 6;            //센터 배너
    public static int NEW_CLASS_ITEM = 10;                //신규 클래스 아이템
    public static int HOT_ITEM = 9;                 //핫 아이템
    public static int CURATION = 8;                 //큐레이션
    public static int INTEREST_CURATION = 11;                 //관심사별 큐레이션
    public static int MD_CURATION = 12;                 //MD 큐레이션

}
