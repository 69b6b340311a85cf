/*
 * Holds the endpoint and web-page URLs used across the app, plus a few feature switches, all as
 * static fields. Most fields get a literal first, then the static block calls initUrl, which
 * overwrites the API and content URLs with the api3 and service.example set from serverReal.
 * postServerText sends a URL-encoded string in a POST and returns the reply as text, using
 * convertStreamToString to read it line by line.
 */
package com.belvotia.lib.network.network;

import android.util.Log;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

public class ServerList {
    
    /**
     * Never assigned here, so it is false at class load.
     */
    public static boolean EXPORT_PAYMENT;
    
    
    public static boolean IS_ANALYTICS_LOG = false;
    
        /**
         * These initial values are replaced by initUrl before any code outside the class can read
         * them.
         */
        public static String URL_APP_MAIN = "http://api.service.example/api/app_server/v9";
    
        public static String URL_SEND_CHAT_MESSAGE = "http://api.service.example/api/send";
    
        public static String URL_UPLOAD_CHAT_IMAGE = "http://api.service.example/api/chattingimg";
    
        public static String URL_UPLOAD_PROFILE_IMAGE = "http://api.service.example/api/profileImage";

    /**
     * Final URLs like this one are not touched by serverDev or serverReal.
     */
    public static final String URL_SERVICE_TERM = "http://www.service.example/m/notice/noticeList.do?idx=4&hidden=yes";
    public static final String URL_KAKAOPLUS = "http://pf.kakao.com/_example/chat";
    public static final String URL_NOTICE = "http://www.service.example/m/notice/noticeList.do?idx=1&hidden=yes";
    public static final String URL_FAQ = "http://www.service.example/m/notice/noticeList.do?idx=6&hidden=yes";
    public static final String URL_LOCTERM = "http://www.service.example/m/notice/noticeList.do?idx=4&detail=4&hidden=yes";
    public static final String URL_PRIVACY = "http://www.service.example/m/notice/noticeList.do?idx=4&detail=3&hidden=yes";
    public static final String URL_AUTHOR_EVENT =
        "http://www.service.example/m/notice/noticeList.do?idx=8&hidden=yes";

    public static final String URL_SSSD_BLOG =
        "https://blog.naver.com/example_blog";
    public static String URL_AUTHOR_INFO_BLOG = "https://www.service.example/main/host/welcome";

    public static final String URL_MDPICK =
        "https://www.service.example/m/contents/mdpick/list";

    static public boolean TEST_DEBUG = true;
    static public boolean NEW_MYPAGE = true; //새로운 마이페이지
    public static boolean IS_KAKAO_MAP = true; //지도

    public static String URL_SOMSSI_KIT_EVENT = "https://www.service.example/m/statics/html/info/craft-kit.html";
    public static String URL_SOMSSI_ONLY_EVENT = "https://www.service.example/m/statics/html/info/only-app.html";

    public static final String URL_SHARE_APPS_TO_AUTHOR = "https://url.kr/example1";
    public static final String URL_SHARE_APPS_TO_USSER = "https://url.kr/example2";

    // 유튜브
    public static String URL_YOUTUBE_PLAYER = "https://api2.service.example/api/youtube/%s";

    // 호비로드
    public static String URL_HOBBY_LOAD;
    // 베스트 작가 웹뷰
    public static String URL_BEST_AUTHOR;
    // 타로
    public static String URL_TAROT;


    // 빈번 QA
    public static String URL_FAVORIT_QA ;

    static {
        // Runs after the field initializers above, in textual order, so its assignments win.
        // Fields with no initializer, such as URL_TAROT, are null until this runs.
        initUrl();
    }
    
    public static void initUrl() {
        
        // Both branches call serverReal, so the value of EXPORT_PAYMENT does not change the
        // outcome.
        if(EXPORT_PAYMENT){
            serverReal();
        }else{
            serverReal();
        }
        
    }
        
    /**
     * Points the API at the api2 host and the web pages at dev.service.example; it is not called
     * by initUrl.
     */
    private static void serverDev(){
        URL_APP_MAIN = "https://api2.service.example/api/app_server/v9";
        URL_SEND_CHAT_MESSAGE = "https://api2.service.example/api/send";
        URL_UPLOAD_CHAT_IMAGE = "https://api2.service.example/api/chattingimg";
        URL_UPLOAD_PROFILE_IMAGE = "https://api2.service.example/api/profileImage";
        URL_SOMSSI_KIT_EVENT = "https://dev.service.example/m/statics/html/info/craft-kit.html";
        URL_SOMSSI_ONLY_EVENT = "https://dev.service.example/m/statics/html/info/only-app.html";
        URL_HOBBY_LOAD = "https://dev.service.example/m/contents/hobbyroad/detail/";
        URL_BEST_AUTHOR = "https://dev.service.example/m/contents/award/bestauthor";
        URL_TAROT = "https://dev.service.example/m/event/tarot";
        URL_FAVORIT_QA = "http://www.service.example/m/notice/noticeList.do?idx=5,6&hidden=yes";
        URL_AUTHOR_INFO_BLOG = "https://www.service.example/main/host/welcome";
        URL_YOUTUBE_PLAYER = "https://api2.service.example/api/youtube/%s";
    }
    
    /**
     * Leaves the two event-page URLs at their field initializers, since it does not assign them.
     */
    private static void serverReal(){
        URL_APP_MAIN = "https://api3.service.example/api/app_server/v9";
        URL_SEND_CHAT_MESSAGE = "https://api3.service.example/api/send";
        URL_UPLOAD_CHAT_IMAGE = "https://api3.service.example/api/chattingimg";
        URL_UPLOAD_PROFILE_IMAGE = "https://api3.service.example/api/profileImage";
        URL_HOBBY_LOAD = "https://service.example/m/contents/hobbyroad/detail/";
        URL_BEST_AUTHOR = "https://service.example/m/contents/award/bestauthor";
        URL_TAROT = "https://www.service.example/m/event/tarot";
        URL_FAVORIT_QA = "https://www.service.example/m/notice/noticeList.do?idx=5,6&hidden=yes";
        URL_AUTHOR_INFO_BLOG = "https://www.service.example/main/host/welcome";
        URL_YOUTUBE_PLAYER = "https://api3.service.example/api/youtube/%s";
    }

    /**
     * Returns the reply body as text, or null when any exception occurs.
     */
    public static String postServerText(String url, String packet) {
        try {
            // A null packet throws NullPointerException here, which reaches the caller because
            // only UnsupportedEncodingException is caught.
            packet = URLEncoder.encode(packet.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        String result = null;
        HttpURLConnection urlConnection = null;
        try {
            URL requestUrl = new URL(url);
            urlConnection = (HttpURLConnection) requestUrl.openConnection();
            urlConnection.setDoInput(true);
            urlConnection.setDoOutput(true);
            urlConnection.setRequestMethod("POST");
            // The body sent is the URL-encoded string, under a JSON content type.
            urlConnection.setRequestProperty("Content-Type", "application/json");

            OutputStream os = null;
            try {
                os = urlConnection.getOutputStream();
                os.write(packet.getBytes("UTF-8"));
                os.flush();
                os.close();

                // HttpURLConnection throws here for error statuses of 400 and above, leaving
                // result null.
                InputStream is = urlConnection.getInputStream();
                if (is != null) {
                    result = convertStreamToString(is);
                } else {
                    result = "Did not work!";
                }

                // The status code is read but not used.
                urlConnection.getResponseCode();

            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Runs whether or not the write and read succeed.
                urlConnection.disconnect();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Decodes with the platform default charset and closes the stream when done.
     */
    private static String convertStreamToString(InputStream is) {

        BufferedReader reader = new BufferedReader(new InputStreamReader(is));
        StringBuilder sb = new StringBuilder();

        String line = null;
        try {
            while ((line = reader.readLine()) != null) {
                // A newline follows every line, the last included: a reply of "a" then "b" becomes
                // "a\nb\n".
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                e.printStackTrace();
                Log.d("NetLog", "IOException => " + e.toString());
            }
        }
        return sb.toString();
    }

}
