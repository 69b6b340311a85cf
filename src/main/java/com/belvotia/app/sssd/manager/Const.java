/*
 * Static helpers shared by the app's screens: null-tolerant view visibility toggles, popup and
 * dialog launchers, tables that turn sort indexes, server status strings and state numbers into
 * display labels or request parameters, readers that pick filter values out of mixed-type lists,
 * post-layout text truncation, and a Java-style stack trace formatter. There are no instance
 * fields, so each call stands alone except for the two public static lists, which every caller
 * shares. Sort handling comes in pairs: a label lookup and a request-parameter mapping for the
 * same index, and the curation variants hand off to the plain pair when the user is not a curation
 * user. The truncation helpers and the review flow run their work later, through a posted runnable
 * or task listeners, rather than during the call.
 */
package com.belvotia.app.sssd.manager;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.Gravity;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.google.android.play.core.review.ReviewManagerFactory;
import com.google.gson.Gson;
import com.rishabhharit.roundedimageview.RoundedImageView;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.bottom.EventBannerDialog;
import com.belvotia.app.sssd.dialog.common.AppExitPopup;
import com.belvotia.app.sssd.dialog.common.CommonCenterPopup;
import com.belvotia.app.sssd.fragments.ItemInfoGalleryFragment;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnItemClickListener;
import com.belvotia.app.sssd.model.FilterString;
import com.belvotia.app.sssd.model.TabInfo;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.views.ClassOptionSelectView;
import com.belvotia.app.sssd.views.GlideWrapper;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.LabelInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Every member is static, so callers use the helpers directly through the class name.
 */
public class Const {
    private static final String REQUEST_TYPE = "REQUEST_TYPE";
    private final static int MARKER_DIVIED = 26;

    //메뉴 타입
    public final static int SEARCH_CLASS = 0; //1회성 클래스
    public final static int SEARCH_DIY = 1; //DIY클래스
    public final static int SEARCH_TICKET = 2; //티켓
    public final static int SEARCH_HANDMADE = 3; //핸드메이드
    public final static int SEARCH_AUTHOR = 4; //강연자

    public static final int UPLOAD_IMAGE_PROFilE = 1000;
    public static final int UPLOAD_IMAGE_CHATTING = 1000;
    public static final int UPLOAD_IMAGE_REPLY_LENGTH = 1000;

    public final static String BUNDLE_DATA = "BUNDLE_DATA";


    public final static String BROADCAST_FINISH_RECEIVER_ACTION = "BROADCAST_FINISH_RECEIVER_ACTION";
    public final static String BROADCAST_UPDATE_RECEIVER_ACTION = "BROADCAST_UPDATE_RECEIVER_ACTION";

    public final static int TOWN_LIST = 10000;

    public static final int MEMBERSHIP_VERSION_DEFAULT = 1;
    public static final int MEMBERSHIP_VERSION_V2 = 2;

    /**
     * Scans the lowercase letters 'a' (97) through 'z' (122) while counting up from 0, and returns
     * the letter whose count equals position. Position 0 gives "a", 2 gives "c" and 25 gives "z".
     * A negative position or one above 25 never matches and yields an empty string.
     */
    public static String getMarkerName(int position){
        int span = 0;
        String c = "";
        for(char i = 97; i <= 122; i++) {
            if(position == span) {
                c = String.valueOf(i);
                break;
            }
            span ++;
        }
        return c;
    }

    /**
     * Pool of empty-result images. getEmptyImage picks one of them at random.
     */
    private static int[] noResultResId = new int[]{
            R.mipmap.img_lost_cookie,R.mipmap.img_lost_cooking,R.mipmap.img_lost_tennis
    };

    public static int getEmptyImage(){
        Random r = new Random();
        // nextInt(3) returns 0, 1 or 2, which matches the three entries of noResultResId. The
        // bound must grow if the array does.
        return noResultResId[r.nextInt(3)];
    }

    /**
     * Does nothing when activity is null. When title is null, no title is set and the popup's
     * gravity is set to center instead.
     */
    public static void showOneButtonPopup(Activity activity, String title, String description){
        if(activity == null)return;
        CommonCenterPopup c = new CommonCenterPopup(activity);
        if(title != null) {
            c.setTitle(title);
        }else{
            c.setGravity(Gravity.CENTER);
        }
        c.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        c.setDescription(description);
        c.show();
    }

    /**
     * Same as the two-argument form, but a non-null listener is handed to the popup before it is
     * shown. A null listener is simply not attached.
     */
    public static void showOneButtonPopup(Activity activity,String title, String description, OnCompleteListener onCompleteListener){
        if(activity == null)return;
        CommonCenterPopup c = new CommonCenterPopup(activity);
        if(title != null) {
            c.setTitle(title);
        }else{
            c.setGravity(Gravity.CENTER);
        }

        if(onCompleteListener != null) {
            c.setOnComeplteListener(onCompleteListener);
        }
        c.setButtonStyle(CommonCenterPopup.ONE_BUTTON);
        c.setDescription(description);
        c.show();
    }

    /**
     * Two-button variant. The left and right button labels are fixed here, so callers supply only
     * the title, the description and an optional listener.
     */
    public static void showTwoButtonPopup(Activity activity ,String title, String description, OnCompleteListener onCompleteListener){
        if(activity == null)return;
        CommonCenterPopup c = new CommonCenterPopup(activity);
        if(title != null) {
            c.setTitle(title);
        }else{
            c.setGravity(Gravity.CENTER);
        }
        if(onCompleteListener != null) {
            c.setOnComeplteListener(onCompleteListener);
        }
        c.setDescription(description);
        c.setLeftButtonName("취소");
        c.setRightButtonName("확인");
        c.setButtonStyle(CommonCenterPopup.TWO_BUTTON);
        c.show();
    }

    public static final int NA_PRODUCT_RANGE = 60000000;

    /**
     * The threshold is strict: 60000001 returns true, while 60000000 and anything below it return
     * false.
     */
    public static boolean isNaProduct(int index){
        if(index > NA_PRODUCT_RANGE){
            return true;
        }
        return false;
    }

    /**
     * menuType runs from 1 to 5 and selects a string resource. For type 5, a non-null meeting
     * count replaces the resource text, so 3 gives "3회 모임". A null activity, an unknown type or
     * any exception from the resource lookup returns an empty string.
     */
    public static String getClassCourseName(Activity activity, int menuType, Integer numOfMeet){
        if(activity == null){
            return "";
        }
        try {
            switch (menuType) {
                case 1:
                    return activity.getResources().getString(R.string.course_name_oneday);
                case 2:
                    return activity.getResources().getString(R.string.course_name_regular);
                case 3:
                    return activity.getResources().getString(R.string.course_name_expart);
                case 4:
                    return activity.getResources().getString(R.string.course_name_ticket);
                case 5:
                    if(numOfMeet != null){
                        return numOfMeet + "회 모임";
                    }
                    return activity.getResources().getString(R.string.course_name_meet);
            }
        } catch (Exception e) {
            return "";
        }
        return "";
    }




    /**
     * The literal.equals(code) form tolerates null. Codes "T" and "W" share one label, and null or
     * any other code returns an empty string.
     */
    public static String getClassInspectState(String code){
        String inspectString = "";
        if("T".equals(code)){
            //승인 전
            inspectString = "검토중";
        }else if("R".equals(code)){
            //검토 반려
            inspectString = "반려";
        }else if("C".equals(code)){
            //검토 취소
            inspectString = "취소";
        }else if("W".equals(code)){
            inspectString = "검토중";
        }
        return inspectString;
    }



    /**
     * matches() requires the whole string to fit Android's EMAIL_ADDRESS pattern, so a valid
     * address with extra surrounding text returns false.
     */
    public static boolean isEmailValidate(String email){
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true;
        } else {
            return false;
        }
    }


    /**
     * For non-curation users this delegates to getSortName(Context, int), whose table differs.
     * Sort type 0 gives "추천순" for a curation user but "판매순" otherwise. For curation users, types 0
     * to 5 have labels and any other value leaves an empty string.
     */
    public static String getCurationSortName(Context context, int sortType, boolean isCurationUser){
        String sortName = "";
        try {
            if(isCurationUser == false){
                return Const.getSortName(context,sortType);
            }

            switch (sortType) {
                case 0:
                    sortName = "추천순";
                    break;
                case 1:
                    sortName = "판매순";
                    break;
                case 2:
                    sortName = "신규순";
                    break;
                case 3:
                    sortName = "낮은 가격순";
                    break;
                case 4:
                    sortName = "높은 가격순";
                    break;
                case 5:
                    sortName = "만족도 높은순";
                    break;
            }
        } catch (Exception e) {
            return sortName;
        }

        return sortName;
    }

    /**
     * name is used as a Pref key. The stored value is cast to int and mapped to a label for 0 to
     * 5. A null name, an unmapped value or any exception while loading or casting returns an empty
     * string.
     */
    public static String getSortName(Context context,String name){
        String sortName = "";

        if(name != null){
            try {
                int defalutIndex = (int)Pref.load(context,name);
                switch (defalutIndex) {
                    case 0:
                        sortName = "인기순";
                        break;
                    case 1:
                        sortName = "신규순";
                        break;
                    case 2:
                        sortName = "낮은가격순";
                        break;
                    case 3:
                        sortName = "높은가격순";
                        break;
                    case 4:
                        sortName = "평점높은순";
                        break;
                    case 5:
                        sortName = "가까운거리순";
                        break;
                }
            } catch (Exception e) {
                return sortName;
            }
        }

        return sortName;
    }

    /**
     * Non-curation users go through getSortTypeParams. For curation users the UI index maps to a
     * request value (0→9, 1→1, 2→0, 3→7, 4→8, 5→3), and an unknown index keeps the starting value
     * 9. For example, index 3 yields 7, and getCurationReqType(7) returns 2.
     */
    public static int getCurationSortTypeParams(int sortType, boolean isCurationUser){
        int sortValue = 9;
        if(isCurationUser == false){
            return getSortTypeParams(sortType);
        }

        switch (sortType) {
            case 0:
                sortValue = 9;
                break;
            case 1:
                sortValue = 1;
                break;
            case 2:
                sortValue = 0;
            break;
            case 3:
            sortValue = 7;
            break;
            case 4:
            sortValue = 8;
            break;
            case 5:
            sortValue = 3;
            break;
        }
        return sortValue;
    }


    /**
     * Each visibility helper below ignores a null view, so callers can pass views that may not be
     * inflated.
     */
    public static void invisible(View view) {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void visible(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
    }

    /**
     * With a single argument, Java picks the non-varargs visible(View) overload. This varargs form
     * skips null entries one by one.
     */
    public static void visible(View... params) {
        for (View view : params) {
            if (view != null) {
                view.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The ids are looked up inside view's own hierarchy. When view is null, nothing is done.
     */
    public static void visible(View view, int ...params) {
        if (view != null) {
            for (int id : params) {
                view.findViewById(id).setVisibility(View.VISIBLE);
            }
        }
    }

    public static void gone(View view) {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Hides each child found by id under view. When view is null, nothing is done.
     */
    public static void gone(View view, int ...params) {
        if (view != null) {
            for (int id : params) {
                view.findViewById(id).setVisibility(View.GONE);
            }
        }
    }

    public static void gone(View... params) {
        for (View view : params) {
            if (view != null) {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * A false flag uses GONE rather than INVISIBLE, so the view also gives up its layout space.
     */
    public static void visibleOrGone(View view, boolean visible){
        if (view != null) {
            if (visible) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Each isResponse… helper compares a server status string against one fixed code, ignoring
     * case. Null always returns false.
     */
    public static boolean isResponseExpried(String response){
        if(response == null){
            return false;
        }
        try {
            if(response != null && response.equalsIgnoreCase("expired")){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    /**
     * The whole string must equal "s" ignoring case: "S" returns true, while a longer word that
     * merely starts with s returns false.
     */
    public static boolean isResponseValidate(String response){
        if(response == null){
            return false;
        }
        try {
            if(response != null && response.equalsIgnoreCase("s")){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    public static boolean isResponseNoExist(String response){
        if(response == null){
            return false;
        }
        try {
            if(response != null && response.equalsIgnoreCase("n")){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    public static boolean isResponseAdd(String response){
        if(response == null){
            return false;
        }
        try {
            if(response != null && response.equalsIgnoreCase("add")){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    public static boolean isResponseDelete(String response){
        if(response == null){
            return false;
        }
        try {
            if(response != null && response.equalsIgnoreCase("d")){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    public static boolean isResponseAlready(String response){
        if(response == null){
            return false;
        }
        try {
            if(response != null && response.equalsIgnoreCase("a")){
                return true;
            }
        }catch (Exception e){

        }
        return false;
    }

    public static boolean getData(Object data){
        Gson gson = new Gson();
        gson.toJson(data);
        boolean isHomeInfo = data instanceof Response.AppHomeInfoRes;

        return false;
    }

    /**
     * Uses the Play In-App Review API in two steps: requestReviewFlow, then, only if that task
     * succeeds, launchReviewFlow with the obtained ReviewInfo. The handler receives an empty
     * message with what 0 when either step fails. Success sends nothing, and a null handler just
     * skips the message. A null activity returns before any manager is created.
     */
    public static void showAppReview(Activity activity,Handler handler){
        if(activity == null){
            return;
        }
        ReviewManager manager = ReviewManagerFactory.create(activity);
        Task<ReviewInfo> request = manager.requestReviewFlow();
        request.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<ReviewInfo>() {
            @Override
            public void onComplete(@NonNull Task<ReviewInfo> task) {
                if(task.isSuccessful()){
                    Task<Void> flow = manager.launchReviewFlow(activity,task.getResult());
                    flow.addOnCompleteListener(new com.google.android.gms.tasks.OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(@NonNull Task<Void> task) {
                            if(!task.isSuccessful()){
                                if(handler != null){
                                    handler.sendEmptyMessage(0);
                                }
                            }
                        }
                    });
                }else{
                    if(handler != null){
                        handler.sendEmptyMessage(0);
                    }
                }
            }
        });
    }



    /**
     * Group 1 captures the video id: the characters after youtu.be/, v/, vi/, u/x/, embed/, ?v=,
     * ?vi=, &v= or &vi=, up to the next #, & or ?. Because the leading .* is greedy, the last such
     * marker in the string wins.
     */
    private static final String YOUTUBE_PATTERN = "^.*(?:(?:youtu\\.be\\/|v\\/|vi\\/|u\\/\\w\\/|embed\\/)|(?:(?:watch)?\\?v(?:i)?=|\\&v(?:i)?=))([^#\\&\\?]*).*";

    /**
     * The pattern is compiled on every call and ignores case. For text ending in
     * youtu.be/abc123?t=5 the result is "abc123", and for watch?v=XYZ&list=1 it is "XYZ". A string
     * that does not match returns an empty string.
     */
    public static String getYoutubeVideoId(String url) {
        Matcher matcher = Pattern.compile(YOUTUBE_PATTERN, Pattern.CASE_INSENSITIVE).matcher(url);
        if (matcher.matches()) {
            return matcher.group(1);
        } else {
            return "";
        }
    }


    /**
     * The banner tap and the left button do the same thing: linkUrl is parsed as a Uri and handed
     * to SchemeParser.parseAndRunFromActivity with the same activity.
     */
    public static void showEventBannerPopup(Activity activity,String imageUrl,String linkUrl,Bundle extraData){
        EventBannerDialog eventBannerDialog = new EventBannerDialog(activity, EventBannerDialog.BANNER_TYPE_REPLY,extraData);
        eventBannerDialog.setBannerLinkClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object o) {
                SchemeParser.parseAndRunFromActivity(activity,Uri.parse(linkUrl));
            }
        }); // 클릭 이벤트
        eventBannerDialog.setLeftButtonClickListener(new OnItemClickListener() {
            @Override
            public void onItemClicked(Object o) {
                SchemeParser.parseAndRunFromActivity(activity, Uri.parse(linkUrl));
            }
        }); // 클릭 이벤트
        eventBannerDialog.show();
    }



    /**
     * Plain public static fields, so whatever is assigned stays reachable for the life of the
     * process and is shared by every caller that reads them.
     */
    public static ArrayList<ArrayList<ClassOptionSelectView>>  mTotalSelectList;
    public static ArrayList<ClassInfo> sClassRecommendList;


    /**
     * Returns true when the fragment cannot safely be used: null, not added, or with no activity.
     * requireContext and requireActivity throw IllegalStateException when the fragment is detached
     * rather than return null. The catch logs that exception and also reports true.
     */
    public static boolean isAppErrorCheck(Fragment fragment){
        try {
            if(fragment == null){
                LogUtil.LogD("[isAppErrorCheck] : fragment가 널");
                return true;
            }
            if(fragment.isAdded() == false){
                LogUtil.LogD("[isAppErrorCheck] : fragment가 붙지 않음");
                return true;
            }
            if(fragment.getActivity() == null){
                LogUtil.LogD("[isAppErrorCheck] : activity가 널");
                return true;
            }
            if(fragment.requireContext() == null){
                LogUtil.LogD("[isAppErrorCheck] : requireContext 널");
                return true;
            }
            if(fragment.requireActivity() == null){
                LogUtil.LogD("[isAppErrorCheck] : requireActivity 널");
                return true;
            }
            return false;
        }catch (Exception e){
            LogUtil.LogD("[isAppErrorCheck] : Exception 원인 : " + e.toString());
            return true;
        }
    }

    /**
     * Activity form of the check: true for a null or finishing activity, and for any exception,
     * which is logged. Otherwise false.
     */
    public static boolean isAppErrorCheck(Activity activity){
        try {
            if(activity == null){
                LogUtil.LogD("[isAppErrorCheck] : activity 널");
                return true;
            }
            if(activity.isFinishing()){
                LogUtil.LogD("[isAppErrorCheck] : activity isFinishing");
                return true;
            }
            return false;
        }catch (Exception e){
            LogUtil.LogD("[isAppErrorCheck] : Exception 원인 : " + e.toString());
            return true;
        }
    }

    /**
     * Only logs the throwable's string form. If building that message throws, a fixed fallback
     * line is logged instead.
     */
    public static void isException(Activity activity,Thread t, Throwable e){
        try {
            LogUtil.LogD("Exception ==> " + e.toString());
        }catch (Exception e1){
            LogUtil.LogD("Exception ");
        }
    }


    /**
     * Builds text laid out like Java's own stack trace dump: a header with the thread name, then
     * each frame prefixed with "    at ". After that, each nested cause gets a "Caused by:" line
     * and its frames, minus the trailing frames it shares with the trace that encloses it.
     */
    private static String makeStackTrace(Thread t, Throwable e) {
        StringBuilder sb = new StringBuilder();
        sb.append("FATAL EXCEPTION: " + t.getName()).append("\n");
        sb.append(e.toString()).append("\n");
        StackTraceElement[] elements = e.getStackTrace();
        int N = elements.length;

        for(int i = 0; i < N; i++) {
            sb.append("    at " + elements[i]).append("\n");
        }

        for(Throwable cause = e.getCause(); cause != null; cause = cause.getCause()) {
            sb.append("Caused by: ").append(cause.toString()).append("\n");
            StackTraceElement[] currentElements = cause.getStackTrace();
            // Shared trailing frames are cut from the cause's listing. If the outer trace has 10
            // frames and the cause has 12 whose last 8 match, the cause prints 4 frames followed
            // by "... 8 more".
            int dupCount = countDuplicates(currentElements, elements);

            for(int i = 0; i < currentElements.length - dupCount; i++) {
                sb.append("    at " + currentElements[i].toString()).append("\n");
            }

            if (dupCount > 0) {
                sb.append("    ... " + dupCount + " more");
            }

            // The cause becomes the new reference, so each deeper cause is compared with its
            // direct parent rather than with the top-level trace.
            elements = currentElements;
        }

        return sb.toString();
    }
    /**
     * Walks both arrays backward from their last element and counts equal pairs until the first
     * mismatch or until either array runs out. The count never exceeds the shorter length.
     */
    private static int countDuplicates(StackTraceElement[] currentElements, StackTraceElement[] parentElements) {
        int N1 = currentElements.length;
        int N2 = parentElements.length;
        int duplicates = 0;
        int m = N1;
        int n = N2;

        // count matching frames from the end until the first mismatch
        while(true) {
            --m;
            if (m < 0) {
                break;
            }

            --n;
            if (n < 0) {
                break;
            }

            // With current [a, b, x, y] and parent [c, x, y], the pairs y/y and x/x match and then
            // b/c differs, so the result is 2.
            if (parentElements[n].equals(currentElements[m])) {
                ++duplicates;
            } else {
                break;
            }
        }

        return duplicates;
    }



    /**
     * Nothing is shown unless both activity and bannerInfo are non-null. Completing the popup
     * finishes the activity.
     */
    public static void showExitPopup(Activity activity, BannerInfo bannerInfo){
        if(activity == null){
            return;
        }
        if(bannerInfo == null){
            return;
        }
        AppExitPopup appExitPopup = new AppExitPopup(activity);
        appExitPopup.setOnComeplteListener(new OnCompleteListener() {
            @Override
            public void onComplete() {
                if(activity != null){
                    activity.finish();
                }
            }
        });
        appExitPopup.show();
    }

    public static int getNavigationBarHeight(Activity activity){
        if(activity == null){
            return 0;
        }
        Resources resources = activity.getResources();
        // getIdentifier returns 0 when the framework has no such dimen, hence the > 0 check. The
        // result is the resource's pixel size, and this code does not check whether the bar is
        // actually on screen.
        int resourceId = resources.getIdentifier("navigation_bar_height","dimen", "android");
        if (resourceId > 0) {
            int height = resources.getDimensionPixelSize(resourceId);
            return height;
        }
        return 0;
    }

    /**
     * The text view's parent must be a RelativeLayout for the cast to succeed. The existing params
     * object is modified in place: 100dp wide on devices DisplayHelper reports as foldable, 160dp
     * otherwise.
     */
    public static void applyItemDetailNoneDisplay(Activity activity,View view){
        if(activity == null){
            return;
        }
        if(view == null){
            return;
        }
      TextView textView = (TextView)view.findViewById(R.id.textViewRequest);
      RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)textView.getLayoutParams();

        if(DisplayHelper.getFolderablePhone(activity)){
            layoutParams.width = DisplayHelper.pxFromDp(activity,100);
        }else{
            layoutParams.width = DisplayHelper.pxFromDp(activity,160);
        }

    }
    /**
     * A null or empty array is a no-op. One photo shows the single thumbnail. Two or more show the
     * first two thumbnails and hide the single one. Each click copies the array into a new
     * ArrayList before opening a viewer.
     */
    public static void drawReplyPhotoView(Fragment fragment, String[] photoUrl,View view){
        if(photoUrl == null) return;
        if(photoUrl.length == 0) return;
        if(photoUrl.length == 1){
            view.findViewById(R.id.layoutTwoThumnailContainer).setVisibility(View.GONE);
            RoundedImageView imageView = view.findViewById(R.id.imageViewOneThumnail);
            imageView.setVisibility(View.VISIBLE);

            GlideWrapper.LoadImage(fragment.getContext(),photoUrl[0], imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> imageUrl = new ArrayList<>(Arrays.asList(photoUrl));
                    SingleFragmentActivity.startImageViewer(fragment.getContext(),imageUrl,0);
                }
            });

        }else if(photoUrl.length > 1){
            view.findViewById(R.id.layoutTwoThumnailContainer).setVisibility(View.VISIBLE);
            view.findViewById(R.id.imageViewOneThumnail).setVisibility(View.GONE);

            RoundedImageView imageViewOne = view.findViewById(R.id.imageViewTwoThumnailOne);
            RoundedImageView imageViewTwo = view.findViewById(R.id.imageViewTwoThumnailTwo);
            GlideWrapper.LoadImage(fragment.getContext(),photoUrl[0], imageViewOne);
            GlideWrapper.LoadImage(fragment.getContext(),photoUrl[1], imageViewTwo);

            // The counter shows how many photos lie beyond the two thumbnails. With 5 URLs it
            // reads "+3", and with exactly 2 it is hidden.
            TextView counterTextView = view.findViewById(R.id.textViewImageCount);
            int counter = photoUrl.length;
            if(counter > 2){
                counterTextView.setText("+" + (counter-2));
                counterTextView.setVisibility(View.VISIBLE);
            }else {
                counterTextView.setVisibility(View.GONE);
            }

            imageViewOne.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> imageUrl = new ArrayList<>(Arrays.asList(photoUrl));
                    SingleFragmentActivity.startImageViewer(fragment.getContext(),imageUrl,0);
                }
            });
            imageViewTwo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ArrayList<String> imageUrl = new ArrayList<>(Arrays.asList(photoUrl));
                    // With exactly two photos, tapping the second thumbnail opens the image viewer
                    // at index 0. With more than two, it opens the gallery fragment with every URL
                    // wrapped in a new NaProductInfo.
                    if((counter-2 ) <= 0){
                        SingleFragmentActivity.startImageViewer(fragment.getContext(),imageUrl,0);
                    }else{
                        NaProductInfo naProductInfo = new NaProductInfo();
                        naProductInfo.imageList = imageUrl;
                        ItemInfoGalleryFragment itemInfoGalleryFragment = new ItemInfoGalleryFragment(fragment.getActivity(),naProductInfo);
                        itemInfoGalleryFragment.show();
                    }
                }
            });
        }
    }


    /**
     * The work is posted because the line count and layout are not available until the TextView
     * has been laid out. Any exception inside the runnable is swallowed, leaving the text
     * unchanged.
     */
    public static void calculatorMaxLine(TextView maxLineTextView,int setMaxLine) {
        maxLineTextView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Only text longer than setMaxLine but under 30 lines is cut by hand. Text
                    // within the limit, or 30 lines and longer, falls back to maxLines with an end
                    // ellipsis.
                    if(maxLineTextView.getLineCount() < 30 && maxLineTextView.getLineCount() > setMaxLine) {
                        int lineEndIndex = maxLineTextView.getLayout().getLineEnd(setMaxLine - 1);
                        if (lineEndIndex != -1) {
                        String subString = maxLineTextView.getText().subSequence(0, lineEndIndex) + "";
                        // Drops the last three characters, measured on the trimmed length, then
                        // appends a space and three middle dots. For a cut of "Hello world\n", the
                        // trimmed length is 11, so "Hello wo" is kept and the text becomes "Hello
                        // wo ···".
                        String newString = subString.substring(0, subString.trim().length() - 3) + " ";
                        newString += "\u00b7\u00b7\u00b7";
                        maxLineTextView.setText(newString);
                        }
                    }else{
                        maxLineTextView.setMaxLines(setMaxLine);
                        maxLineTextView.setEllipsize(TextUtils.TruncateAt.END);
                    }
                }catch (Exception e){

                }
            }
        });
    }



    /**
     * Unlike calculatorMaxLine, this has no 30-line cap and no maxLines fallback. It truncates
     * whenever the text exceeds setMaxLine, and it toggles viewMore to match. An exception leaves
     * viewMore in whatever state it already had.
     */
    public static void calcuratorHtmlMaxLine(TextView maxLineTextView,int setMaxLine,View viewMore){

        maxLineTextView.post(new Runnable() {
            @Override
            public void run() {
                try {
                    if(maxLineTextView.getLineCount() > setMaxLine) {
                        int startLine = setMaxLine - 1;
                        int index = maxLineTextView.getLayout().getLineEnd(startLine);
                        // Concatenating with an empty string turns the CharSequence into a plain
                        // String, so styling spans do not carry over into the truncated text.
                        String subString = maxLineTextView.getText().subSequence(0, index) + "";
                        String newString = subString.substring(0, subString.trim().length() - 3) + " ";
                        newString += "\u00b7\u00b7\u00b7";
                        maxLineTextView.setText(newString);
                        viewMore.setVisibility(View.VISIBLE);
                    }else{
                        viewMore.setVisibility(View.GONE);
                    }
                }catch (Exception e){

                }
            }
        });
    }

    public static void setTextColor(TextView textView,String colorCode) {
        // Color.parseColor accepts "#RRGGBB", "#AARRGGBB" or a named color, and throws
        // IllegalArgumentException for anything else.
        textView.setTextColor(Color.parseColor(colorCode));
    }

    /**
     * "SP" and "S" map to the same label, as do the two smart-reservation codes. Every branch
     * assigns, so an unmatched code, null included, ends with the label from the final else.
     */
    public static String getChatType(String chatType) {
        String chatTypeString = "[스마트예약 문의]";
        if ("C".equals(chatType)){
            //클래스 채팅
            chatTypeString = "[클래스 문의]";

        }else if ("SP".equals(chatType)){
            chatTypeString = "[스토어 문의]";

        }else if ("S".equals(chatType)){
            //스토어 채팅
            chatTypeString = "[스토어 문의]";

        }else if ("P".equals(chatType)){
            //구매 정보
            chatTypeString = "[구매 정보]";

        }else if ("S_R_R_U".equals(chatType)){
            //스마트예약
            chatTypeString = "[스마트예약 문의]";

        }else if ("S_R_M_U".equals(chatType)){
            //스마트예약
            chatTypeString = "[스마트예약 문의]";
        }else if ("G_R_R_R".equals(chatType)){
            //그룹 예약
            chatTypeString = "[그룹 예약]";
        }else{
            chatTypeString = "[사진]";
        }

        return chatTypeString;
    }

    /**
     * A null id is treated as "0", which, like "1" and any other unmapped id, returns null. Ids
     * "2" to "7" return a new label with white text. "6" and "7" are identical. The color codes
     * are hex digits without a leading '#'.
     */
    public static LabelInfo getSuggestLabel(String suggestId){
        LabelInfo labelInfo = new LabelInfo();
        if(suggestId == null){
            suggestId = "0";
        }
        if(suggestId.equalsIgnoreCase("1")){
            return null;
        }else if(suggestId.equalsIgnoreCase("2")){
            labelInfo.textColorCode = "ffffff";
            labelInfo.title = "수락대기";
            labelInfo.bgColorCode ="60a979";
        }else if(suggestId.equalsIgnoreCase("3")){
            labelInfo.textColorCode = "ffffff";
            labelInfo.title = "결제대기";
            labelInfo.bgColorCode ="f8b34c";
        }else if(suggestId.equalsIgnoreCase("4")){
            labelInfo.textColorCode = "ffffff";
            labelInfo.title = "결제완료";
            labelInfo.bgColorCode ="f36666";
        }else if(suggestId.equalsIgnoreCase("5")){
            labelInfo.textColorCode = "ffffff";
            labelInfo.title = "진행완료";
            labelInfo.bgColorCode ="252525";
        }else if(suggestId.equalsIgnoreCase("6")){
            labelInfo.textColorCode = "ffffff";
            labelInfo.title = "문의종료";
            labelInfo.bgColorCode ="a8a8a8";
        }else if(suggestId.equalsIgnoreCase("7")){
            labelInfo.textColorCode = "ffffff";
            labelInfo.title = "문의종료";
            labelInfo.bgColorCode ="a8a8a8";
        }else{
            return null;
        }
        return labelInfo;
    }

    /**
     * The finish flag is checked before the cancel flag, but either one equal to "Y" (any case)
     * gives the same ended label. Null flags count as not "Y", so two nulls give the in-progress
     * label.
     */
    public static LabelInfo getIsExpired(String isFinish, String isCancel){
        LabelInfo labelInfo = new LabelInfo();



        if(isFinish != null && isFinish.equalsIgnoreCase("Y")){
            labelInfo.title = "문의종료";
            labelInfo.textColorCode = "ffffff";
            labelInfo.bgColorCode = "a8a8a8";
            return labelInfo;
        }else if(isCancel != null && isCancel.equalsIgnoreCase("Y")){
            labelInfo.title = "문의종료";
            labelInfo.textColorCode = "ffffff";
            labelInfo.bgColorCode = "a8a8a8";
            return labelInfo;
        }else{
            labelInfo.title = "문의중";
            labelInfo.textColorCode = "ffffff";
            labelInfo.bgColorCode = "F18A5D";
        }
        return labelInfo;
    }

    /**
     * Ids "2" to "6" return 2. Null, "1", "7" and any other value return 0.
     */
    public static int getRequestDetailBottom(String suggestId){
        if(suggestId == null){
            return 0;
        }
        if(suggestId.equalsIgnoreCase("1")){
            return 0;
        }else if(suggestId.equalsIgnoreCase("2")){
            return 2;
        }else if(suggestId.equalsIgnoreCase("3")){
            return 2;
        }else if(suggestId.equalsIgnoreCase("4")){
            return 2;
        }else if(suggestId.equalsIgnoreCase("5")){
            return 2;
        }else if(suggestId.equalsIgnoreCase("6")){
            return 2;
        }else{
            return 0;
        }
    }

    /**
     * suggestId must be non-null because equalsIgnoreCase is called on it directly. Ids "2" to "7"
     * give a tab whose state equals the id. "1" and anything else return null.
     */
    public static TabInfo getTabInfo(String suggestId){
        TabInfo labelInfo = new TabInfo();

        if(suggestId.equalsIgnoreCase("1")){
            return null;
        }else if(suggestId.equalsIgnoreCase("2")){
            labelInfo.title = "수락대기";
            labelInfo.state = "2";
        }else if(suggestId.equalsIgnoreCase("3")){
            labelInfo.title = "결제대기";
            labelInfo.state = "3";
        }else if(suggestId.equalsIgnoreCase("4")){
            labelInfo.title = "결제완료";
            labelInfo.state = "4";
        }else if(suggestId.equalsIgnoreCase("5")){
            labelInfo.title = "진행완료";
            labelInfo.state = "5";
        }else if(suggestId.equalsIgnoreCase("6")){
            labelInfo.title = "미결제";
            labelInfo.state = "6";
        }else if(suggestId.equalsIgnoreCase("7")){
            labelInfo.title = "문의종료";
            labelInfo.state = "7";
        }else{
            return null;
        }
        return labelInfo;
    }

    /**
     * dataList mixes filter values of different types. This returns the first RegionInfo in list
     * order, or null when there is none.
     */
    public static RegionInfo getFilterRegionInfo(ArrayList<Object> dataList){
        for(Object obj : dataList){
            if(obj instanceof RegionInfo){
                return (RegionInfo)obj;
            }
        }
        return null;
    }

    /**
     * Returns the first Long[] element, or null. Later Long[] entries are ignored.
     */
    public static Long[] getFilterDateType(ArrayList<Object> dataList){
        for(Object obj : dataList){
            if(obj instanceof Long[]){
                return (Long[])obj;
            }
        }
        return null;
    }

    /**
     * Every branch of the if-chain returns rt unchanged, so the result is the first FilterString's
     * index plus one, or 0 when there is none. An index of 2 yields 3.
     */
    public static int getFilterPriceType(ArrayList<Object> dataList){
        int rt = 0;
        for(Object obj : dataList){
            if(obj instanceof FilterString){
                FilterString filterString = (FilterString)obj;
                rt = (filterString.index+1);
                break;
            }
        }
        if(rt == 0){
            return 0;
        }else if(rt == 1){
            return 1;
        }else if(rt == 2){
            return 2;
        }else if(rt == 3){
            return 3;
        }else if(rt == 4){
            return 4;
        }
        return rt;
    }

    /**
     * Reads the same first FilterString as getFilterPriceType and returns the same index-plus-one
     * value, or 0 when none exists.
     */
    public static int getFilterMaxNumber(ArrayList<Object> dataList){
        for(Object obj : dataList){
            if(obj instanceof FilterString){
                FilterString filterString = (FilterString)obj;
                return (filterString.index+1);
            }
        }
        return 0;
    }
    /**
     * Unlike the first-match readers, this scans every FilterString and returns true if any has
     * stringType 109.
     */
    public static boolean getFilterPremiumAuthor(ArrayList<Object> dataList){
        for(Object obj : dataList){
            if(obj instanceof FilterString){
                FilterString filterString = (FilterString)obj;
                if(filterString.stringType == 109){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scans every FilterString and returns true if any has stringType 106.
     */
    public static boolean getFilterAllTimeAlway(ArrayList<Object> dataList){
        for(Object obj : dataList){
            if(obj instanceof FilterString){
                FilterString filterString = (FilterString)obj;
                if(filterString.stringType == 106){
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Collects the non-null ClassCategoryInfo of each CategoryListViewData in list order. It
     * returns an empty list, never null, when none are found.
     */
    public static ArrayList<ClassCategoryInfo> getFilterClassCategory(ArrayList<Object> dataList){
        ArrayList<ClassCategoryInfo> classCategoryInfos = new ArrayList<>();
        for(Object obj : dataList){
            if(obj instanceof CategoryListViewData){
                CategoryListViewData categoryListViewData = (CategoryListViewData)obj;
                if(categoryListViewData != null){
                    if(categoryListViewData.getClassCategoryInfo() != null){
                        classCategoryInfos.add(categoryListViewData.getClassCategoryInfo());
                    }
                }
            }
        }
        LogUtil.LogD("클래스 확인 : " + classCategoryInfos.size());
        return classCategoryInfos;
    }

    /**
     * Maps sort request values 9, 0, 7, 8 and 3 to 0 through 4 respectively. Any other value, such
     * as 1, also returns 0.
     */
    public static int getCurationReqType(int sortType){
        if(sortType == 9){
            //기본순
            return 0;
        }else if(sortType == 0){
            return 1;
        }else if(sortType == 7){
            //낮은 가격순
            return 2;
        }else if(sortType == 8){
            //높은 가격순
            return 3;
        }else if(sortType == 3) {
            //높은 만족도순
            return 4;
        }
        return 0;
    }

    public static int getDefaultThumnailRes(){
        return R.mipmap.pf_02;
    }


    /**
     * Same table as getSortTypeParams: 0→1, 1→0, 2→7, 3→8, 4→3, 5→4, with 1 for anything else.
     */
    public static int getFilterSortType(int sortType){
        if(sortType == 0){
            return 1;
        }else if(sortType == 1){
            return 0;
        }else if(sortType == 2){
            //낮은 가격순
            return 7;
        }else if(sortType == 3){
            //높은 가격순
            return 8;
        }else if(sortType == 4) {
            //높은 만족도순
            return 3;
        }else if(sortType == 5){
            return 4;
        }
        return 1;
    }


    /**
     * Only state 5 has text. Every other state returns null, so callers must handle null.
     */
    public static String getMyClassDetailRemainDateDesc(int state){
        switch (state) {
            case 5:
                return "수강완료";
        }
        return null;
    }

    /**
     * Types 0 to 5 have labels and anything else returns null. getMyClassTypeStr has the same
     * table without the inner spaces.
     */
    public static String getMyClassDetailTypeStr(int type){
        switch (type) {
            case 0:
                return "작성";
            case 1:
                return "신청";
            case 2:
                return "참여 예정";
            case 3:
                return "참여 가능";
            case 4:
                return "참여중";
            case 5:
                return "참여 완료";
        }
        return null;
    }

    /**
     * States 2 to 5 return text and others return null. State 4's text contains a newline, so it
     * renders on two lines.
     */
    public static String getMyClassRemainDateDesc(int state){
        switch (state) {
            case 2:
                return "일 후";
            case 3:
                return "일 남음";
            case 4:
                return "수업\n진행중";
            case 5:
                return "수강완료";
        }
        return null;
    }

    /**
     * Always returns a drawable id: 0 and 4 share one shape, 1 and 3 share another, 2 has its own,
     * and anything else gets the gray shape.
     */
    public static int getMyClassTypeBgId(int type){
        switch (type) {
            case 0:
                return R.drawable.shape_btn_round_accent;
            case 1:
                return R.drawable.shape_btn_round_blue;
            case 2:
                return R.drawable.shape_btn_round_yellow;
            case 3:
                return R.drawable.shape_btn_round_blue;
            case 4:
                return R.drawable.shape_btn_round_accent;
        }
        return R.drawable.shape_btn_round_gray;
    }

    public static String getMyClassTypeStr(int type){
        switch (type) {
            case 0:
                return "작성";
            case 1:
                return "신청";
            case 2:
                return "참여예정";
            case 3:
                return "참여가능";
            case 4:
                return "참여중";
            case 5:
                return "참여완료";
        }
        return null;
    }

    /**
     * Every branch returns its input, so the result equals priceFilterPoint for any value,
     * including those outside 0 to 4.
     */
    public static int getPriceTypeParams(int priceFilterPoint){
        if(priceFilterPoint == 0){
            return 0;
        }else if(priceFilterPoint == 1){
            return 1;
        }else if(priceFilterPoint == 2){
            return 2;
        }else if(priceFilterPoint == 3){
            return 3;
        }else if(priceFilterPoint == 4){
            return 4;
        }
        return priceFilterPoint;
    }


    public static String getReplyStateExplain(String state){
        return "";
    }

    public static String getReplyStateClassResult(String state){
        return "";
    }

    public static String getReplyStateDifficult(String state){
        return "";
    }

    /**
     * Plain sort labels for indexes 0 to 4. Index 5 and any other value return an empty string,
     * and getCurationSortName relies on this for non-curation users.
     */
    public static String getSortName(Context context,int sortType){
        String sortName = "";
        try {
            switch (sortType) {
                case 0:
                    sortName = "판매순";
                    break;
                case 1:
                    sortName = "신규순";
                    break;
                case 2:
                    sortName = "낮은 가격순";
                    break;
                case 3:
                    sortName = "높은 가격순";
                    break;
                case 4:
                    sortName = "만족도 높은순";
                    break;
            }
        } catch (Exception e) {
            return sortName;
        }

        return sortName;
    }

    /**
     * Converts a UI sort index to a request value. Index 2 yields 7, and an unknown index yields
     * 1, the same as index 0.
     */
    public static int getSortTypeParams(int sortType){
        if(sortType == 0){
            return 1;
        }else if(sortType == 1){
            return 0;
        }else if(sortType == 2){
            //낮은 가격순
            return 7;
        }else if(sortType == 3){
            //높은 가격순
            return  8;
        }else if(sortType == 4) {
            //높은 만족도순
            return 3;
        }else if(sortType == 5){
           return 4;
        }
        return 1;
    }

    /**
     * Only state 0 counts as continuing. getStateString labels that same state as recruiting.
     */
    public static boolean isClassStateContinue(int state){
        if(state == 0){
            return true;
        }
        return false;
    }

    /**
     * States 0 to 4 have labels, and any other state returns an empty string rather than null.
     */
    public static String getStateString(int state){
        switch (state) {
            case 0:
                return "모집중";
            case 1:
                return "마감";
            case 2:
                return "취소";
            case 3:
                return "완료";
            case 4:
                return "미달";
        }
        return "";
    }

    /**
     * Same indexes as getSortName(Context, int), but with a different label for index 4. Index 5
     * and any other value return an empty string.
     */
    public static String getStoreSortName(Context context, int sortType){
        String sortName = "";
        try {
            switch (sortType) {
                case 0:
                    sortName = "판매순";
                    break;
                case 1:
                    sortName = "신규순";
                    break;
                case 2:
                    sortName = "낮은 가격순";
                    break;
                case 3:
                    sortName = "높은 가격순";
                    break;
                case 4:
                    sortName = "평점 높은순";
                    break;
            }
        } catch (Exception e) {
            return sortName;
        }

        return sortName;
    }

    public static void isDebugMessage(Activity activity){
    }

    public static void isDebugFailedMessage(Activity activity){
    }
}
