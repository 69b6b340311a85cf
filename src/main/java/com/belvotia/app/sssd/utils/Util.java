/*
 * Static helpers for an Android app: numeric checks, relative time labels, login gating, tab
 * layout margins, image upload, push-token sync, SMS code extraction, emoji stripping and a check
 * of whether every category is chosen as a favourite. The category check compares a favourites
 * array from FavoriteClassCategoryInfoBuilder or the caller with category lists cached in
 * CategoryListViewData. The isAllCategory and isMapAllCategory entry points first request the
 * category list when it is not cached yet, and only then run the count. Login state, user index
 * and push token come from Pref under fixed keys.
 */
package com.belvotia.app.sssd.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.SmsMessage;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.google.android.material.tabs.TabLayout;
import com.belvotia.app.sssd.activity.login.LoginActivity;
import com.belvotia.app.sssd.fragments.home.chat.ImageViewerFragment;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.HttpUpload;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;

import java.io.UnsupportedEncodingException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

    /**
     * Checks every char with Character.isDigit, so non-ASCII Unicode digits also pass; an empty
     * string returns true because the loop never runs, and null throws.
     */
    public static boolean isNumeric(String str) {
        for (char c : str.toCharArray()) {
            if (!Character.isDigit(c)) return false;
        }

        return true;
    }

    /**
     * Picks a unit by the elapsed milliseconds between now and time and divides with integer
     * truncation, so 90,000 ms gives 1 in the minute bucket and 3,700,000 ms gives 1 in the hour
     * bucket.
     */
    public static String getTimeString(long time) {
        long currnetTime = new Date().getTime();
        long diff = currnetTime - time;

        // A time in the future makes diff negative, which lands in this first branch and yields a
        // negative seconds count.
        if (diff < 60 * 1000) {
            diff = diff / 1000;
            return diff + "초 전";
        } else if (diff < 60 * 60 * 1000) {
            diff = diff / (60 * 1000);
            return diff + "분 전";
        } else if (diff < 24 * 60 * 60 * 1000) {
            diff = diff / (60 * 60 * 1000);
            return diff + "시간 전";
        } else {
            // From one day onward the absolute date of time is shown, formatted in the device's
            // default locale and time zone.
            SimpleDateFormat date = new SimpleDateFormat("yy/MM/dd");
            return date.format(new Date(time));
        }
    }

    /**
     * Treats a missing stored user index as logged out: it opens LoginActivity from the fragment's
     * activity and returns false, so callers should stop their action on false.
     */
    public static boolean isLogin(Fragment fragment) {
        String userIdx = (String) Pref.load(fragment.getActivity(), "key_str_user_idx");
        if (userIdx == null) {
            fragment.startActivity(new Intent(fragment.getActivity(), LoginActivity.class));
            return false;
        }

        return true;
    }

    /**
     * Same check as the fragment variant, using the activity itself as context and launcher.
     */
    public static boolean isLogin(Activity activity) {
        String userIdx = (String) Pref.load(activity, "key_str_user_idx");
        if (userIdx == null) {
            activity.startActivity(new Intent(activity, LoginActivity.class));
            return false;
        }

        return true;
    }

    /**
     * False maps to GONE rather than INVISIBLE, so the view also gives up its layout space.
     */
    public static int getVisibility(boolean value) {
        if (value) {
            return View.VISIBLE;
        } else {
            return View.GONE;
        }
    }

    /**
     * Shrinks each tab to its content by clearing its minimum width and horizontal padding, then
     * spaces the tabs with margins: externalMargin on the outer edges and internalMargin between
     * tabs.
     */
    public static void wrapTabIndicatorToTitle(TabLayout tabLayout, int externalMargin, int internalMargin) {
        // The first child of the TabLayout is taken as the strip that holds the tab views; if it
        // is not a ViewGroup nothing is changed.
        View tabStrip = tabLayout.getChildAt(0);
        if (tabStrip instanceof ViewGroup) {
            ViewGroup tabStripGroup = (ViewGroup) tabStrip;
            int childCount = ((ViewGroup) tabStrip).getChildCount();
            for (int i = 0; i < childCount; i++) {
                View tabView = tabStripGroup.getChildAt(i);
                //tab 일때 제공되는 minWidth 제거
                tabView.setMinimumWidth(0);
                // tab's paddingStart, End
                tabView.setPadding(0, tabView.getPaddingTop(), 0, tabView.getPaddingBottom());

                if (tabView.getLayoutParams() instanceof ViewGroup.MarginLayoutParams) {
                    ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) tabView.getLayoutParams();
                    // With a single tab only this first branch runs, so that tab gets
                    // externalMargin at its start and internalMargin at its end.
                    if (i == 0) {
                        // first
                        settingMargin(layoutParams, externalMargin, internalMargin);
                    } else if (i == childCount - 1) {
                        // last
                        settingMargin(layoutParams, internalMargin, externalMargin);
                    } else {
                        // middle
                        settingMargin(layoutParams, internalMargin, internalMargin);
                    }
                }
            }

            // Margins were changed in place on the existing layout params, so a layout pass is
            // requested to apply them.
            tabLayout.requestLayout();
        }
    }

    /**
     * Writes the same start and end values to both the relative and the absolute margin fields, so
     * the two never disagree.
     */
    private static void settingMargin(ViewGroup.MarginLayoutParams layoutParams, int start, int end) {
        // setMarginStart and setMarginEnd only exist from API 17, so older devices get the left
        // and right fields alone.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            layoutParams.setMarginStart(start);
            layoutParams.setMarginEnd(end);
            layoutParams.leftMargin = start;
            layoutParams.rightMargin = end;
        } else {
            layoutParams.leftMargin = start;
            layoutParams.rightMargin = end;
        }
    }

    /**
     * Loads the image at uri, passes it through ImageViewerFragment.imgRotate, scales it so its
     * longer side is at most resize, and uploads it. Returns the first image URL of a response
     * whose result is "s", otherwise null. The caller waits until HttpUpload returns a response.
     */
    public static String uploadImageFile(Context context, Uri uri, int resize) {
        try {
            String url = null;
            try {
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);
                // 이미지의 탑 ,바텀 , 좌 , 우 최대 픽셀 계산  | 최대한 덜 자르는 방식의  사이즈 계산

                bitmap = ImageViewerFragment.imgRotate(bitmap, uri);
                int bh = bitmap.getHeight();
                int bw = bitmap.getWidth();
                // Keeps the aspect ratio: for 4000 wide by 3000 high and resize 1000, per is 4.0,
                // giving 1000 by 750; a square image takes the width branch, and an image already
                // within resize keeps its size.
                if (bh > bw) {

                    if (bh > resize) {
                        double per = ((double) bh / (double) resize);
                        bw = (int) ((double) bw / per);
                        bh = resize;

                    }

                } else {

                    // resize should be positive; with zero, per is infinite, a dimension becomes
                    // zero and createScaledBitmap throws, which the catch turns into a null
                    // result.
                    if (bw > resize) {

                        double per = ((double) bw / (double) resize);
                        bh = (int) ((double) bh / per);
                        bw = resize;
                    }

                }

                Bitmap bitmapResize = Bitmap.createScaledBitmap(bitmap, bw, bh, true);
                String imagePath = null;
                HttpUpload httpUpload = new HttpUpload();

                Response.ImageUploadRes imageUploadRes = (Response.ImageUploadRes) httpUpload.sendToHttpUploadImage(bitmapResize, ServerList.URL_UPLOAD_PROFILE_IMAGE);
                // A null response throws here and ends in the catch below, so the method returns
                // null.
                if (imageUploadRes.result.equals("s")) {
                    imagePath = imageUploadRes.imageList[0].imgUrl;
                }
                url = imagePath;
            } catch (Exception e) {
                // Any exception from decoding, scaling or uploading is logged and url stays null.
                LogUtil.LogD("Exception : " + e.toString());
                e.printStackTrace();
            }

            return url;
        } catch (Throwable e) {
            // any other failure yields no image url
        }

        return null;
    }

    // user token update
    public static void updateFCMToken(Context context, OnCompleteListener onCompleteListener) {
        // The push token is sent only when both the user index and the token are stored; otherwise
        // the listener runs at once and no request is made.
        String userIdx = (String) Pref.load(context, "key_str_user_idx");
        String fcmToken = (String) Pref.load(context, "key_str_firebase_token");
        if (userIdx == null || fcmToken == null) {
            if (onCompleteListener != null) {
                onCompleteListener.onComplete();
            }

            return;
        }

        Request.ReqUserInfoUpdate requestToken = new Request.ReqUserInfoUpdate();
        requestToken.userId = userIdx;
        requestToken.g_gcmId = fcmToken;

        // The Handler binds to the calling thread's Looper, so this method must be called from a
        // thread that has one, and the callback runs on that thread.
        Handler handler = new Handler(new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                // The listener fires as soon as any reply message arrives, before the response is
                // looked at and even when msg.obj is null.
                if (onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }

                if (msg.obj != null) {
                    Response.UserInfoUpdateRes res = (Response.UserInfoUpdateRes) msg.obj;
                    res.result.equals("s");
                }

                // Returning false lets the Handler's own handleMessage also see the message.
                return false;
            }
        });

        // The request goes to the main app URL, and completion is reported only through the
        // handler above.
        new SendRequest().send(ServerList.URL_APP_MAIN, requestToken, handler);

    }

    //맵 카테고리 전부 선택하였는지 알아오기
    private static void isMapAllCategoryAction(OnCompleteListener onCompleteListener) {
        // Counts how much of the category tree the stored favourites cover and calls the listener
        // only when coverage is not complete. Missing cached data counts as not complete, so the
        // listener fires then too.
        ArrayList<CategoryListViewData> dataList = CategoryListViewData.sMapCategoryList;
        ClassCategoryInfo[] classCategoryInfo = FavoriteClassCategoryInfoBuilder.getFavorites();
        boolean isALlCategory = false;
        if (dataList == null || classCategoryInfo == null) {
            isALlCategory = false;
        } else {
            //전체 카테고리 정보 하나씩 비교하기.
            ArrayList<CategoryListViewData> tempCategoryArray = CategoryListViewData.getInterestCategoryListViewDataList();
            String tempName = "";
            int allFavoriteCnt = 0;
            int selectFavoriteCnt = 0;

            // With no interest list the method returns without calling the listener.
            if (tempCategoryArray == null) {
                return;
            }
            // allFavoriteCnt sums each main category's subcategory count, while selectFavoriteCnt
            // adds at most one amount per main category. Example: A with 3 subs and B with 2 subs
            // give a total of 5; favourites "A whole" plus one sub of B give 3 + 1 = 4, so not
            // all, while "A whole" plus "B whole" give 5 = 5, so all.
            for (int lstIdx = 0; lstIdx < tempCategoryArray.size(); lstIdx++) {
                ArrayList<CategoryListViewData> tempData = tempCategoryArray.get(lstIdx).getSubCategorys();
                int favoritAllCnt = tempData.size();
                // An entry whose name equals the previous entry's name, ignoring case, adds
                // nothing to the total, so consecutive duplicates count once.
                if (!tempCategoryArray.get(lstIdx).getCategoryName().equalsIgnoreCase(tempName)) {
                    allFavoriteCnt += favoritAllCnt;
                }

                tempName = tempCategoryArray.get(lstIdx).getCategoryName();

                boolean allFlag = false;
                boolean countFlag = false;
                // allFlag and countFlag reset per main category; countFlag ensures only the first
                // matching favourite adds to selectFavoriteCnt for this category.
                for (int i = 0; i < classCategoryInfo.length; i++) {
                    // A favourite with a main name and no sub name selects the whole category and
                    // adds all of its subcategories at once.
                    if (classCategoryInfo[i].mainCategoryName != null && classCategoryInfo[i].subCategoryName == null) {
                        if (tempCategoryArray.get(lstIdx).getCategoryName().equalsIgnoreCase(classCategoryInfo[i].mainCategoryName)) {
                            //전체 알아야한다.
                            if (!allFlag && !countFlag) {
                                allFlag = true;
                                selectFavoriteCnt += favoritAllCnt;
                                countFlag = true;
                            }
                        }
                    } else if ((classCategoryInfo[i].mainCategoryName != null && classCategoryInfo[i].subCategoryName != null)) {
                        // A subcategory favourite matches by subCategoryId, searched only among
                        // this main category's own subs; favourites with a null main name fall
                        // through both branches and are ignored.
                        if (!allFlag) {
                            for (int subIdx = 0; subIdx < tempData.size(); subIdx++) {
                                if (!allFlag && classCategoryInfo[i].subCategoryId == tempData.get(subIdx).getClassCategoryInfo().subCategoryId) {
                                    allFlag = true;
                                }
                            }

                        }

                        // A subcategory match adds only 1, however many subs of the same category
                        // are favourites, so several sub picks never reach a category's full
                        // count.
                        if (allFlag && !countFlag) {
                            allFlag = true;
                            selectFavoriteCnt += 1;
                            countFlag = true;
                        }
                    }
                }
            }

            // Only an exact equality counts as all selected.
            if (selectFavoriteCnt == allFavoriteCnt) {
                isALlCategory = true;
            }
        }

        // The listener is a "not all selected" signal; nothing is reported when everything is
        // selected.
        if (!isALlCategory && onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    //전체 카테고리 선택하였는지 알아오기
    private static void isAllCategoryAction(OnCompleteListener onCompleteListener) {
        // Same count and listener rule as the map variant, but the null check uses
        // getCategoryListViewDataList while the count walks the interest list.
        ArrayList<CategoryListViewData> dataList = CategoryListViewData.getCategoryListViewDataList();
        ClassCategoryInfo[] classCategoryInfo = FavoriteClassCategoryInfoBuilder.getFavorites();
        boolean isALlCategory = false;
        if (dataList == null || classCategoryInfo == null) {
            isALlCategory = false;
        } else {
            ArrayList<CategoryListViewData> tempCategoryArray = CategoryListViewData.getInterestCategoryListViewDataList();
            String tempName = "";
            int allFavoriteCnt = 0;
            int selectFavoriteCnt = 0;
            for (int lstIdx = 0; lstIdx < tempCategoryArray.size(); lstIdx++) {
                ArrayList<CategoryListViewData> tempData = tempCategoryArray.get(lstIdx).getSubCategorys();
                int favoritAllCnt = tempData.size();
                if (!tempCategoryArray.get(lstIdx).getCategoryName().equalsIgnoreCase(tempName)) {
                    allFavoriteCnt += favoritAllCnt;
                }

                tempName = tempCategoryArray.get(lstIdx).getCategoryName();

                boolean allFlag = false;
                boolean countFlag = false;
                for (int i = 0; i < classCategoryInfo.length; i++) {
                    if (classCategoryInfo[i].mainCategoryName != null && classCategoryInfo[i].subCategoryName == null) {
                        if (tempCategoryArray.get(lstIdx).getCategoryName().equalsIgnoreCase(classCategoryInfo[i].mainCategoryName)) {
                            //전체 알아야한다.
                            if (!allFlag && !countFlag) {
                                allFlag = true;
                                selectFavoriteCnt += favoritAllCnt;
                                countFlag = true;
                            }
                        }
                    } else if ((classCategoryInfo[i].mainCategoryName != null && classCategoryInfo[i].subCategoryName != null)) {
                        if (!allFlag) {
                            for (int subIdx = 0; subIdx < tempData.size(); subIdx++) {
                                if (!allFlag && classCategoryInfo[i].subCategoryId == tempData.get(subIdx).getClassCategoryInfo().subCategoryId) {
                                    allFlag = true;
                                }
                            }

                        }

                        if (allFlag && !countFlag) {
                            allFlag = true;
                            selectFavoriteCnt += 1;
                            countFlag = true;
                        }
                    }

                }
            }

            if (selectFavoriteCnt == allFavoriteCnt) {
                isALlCategory = true;
            }
        }

        if (!isALlCategory && onCompleteListener != null) {
            onCompleteListener.onComplete();
        }
    }

    /**
     * Same count against the caller's favourites and the map category list, but the listener
     * always receives the outcome as its first parameter, with null as the second.
     */
    public static void isMapAllCategoryAction(ClassCategoryInfo[] classCategoryInfo, OnCompleteListenerParam onCompleteListenerParam) {
        boolean isALlCategory = false;
        if (CategoryListViewData.sMapCategoryList == null || classCategoryInfo == null) {
            isALlCategory = false;
        } else {
            // The null check above uses the sMapCategoryList field, while the loop uses the list
            // returned by getMapCategoryListViewDataList.
            ArrayList<CategoryListViewData> tempCategoryArray = CategoryListViewData.getMapCategoryListViewDataList();

            String tempName = "";
            int allFavoriteCnt = 0;
            int selectFavoriteCnt = 0;
            for (int lstIdx = 0; lstIdx < tempCategoryArray.size(); lstIdx++) {
                ArrayList<CategoryListViewData> tempData = tempCategoryArray.get(lstIdx).getSubCategorys();
                int favoritAllCnt = tempData.size();
                if (!tempCategoryArray.get(lstIdx).getCategoryName().equalsIgnoreCase(tempName)) {
                    allFavoriteCnt += favoritAllCnt;
                }

                tempName = tempCategoryArray.get(lstIdx).getCategoryName();

                boolean allFlag = false;
                boolean countFlag = false;
                for (int i = 0; i < classCategoryInfo.length; i++) {
                    if (classCategoryInfo[i].mainCategoryName != null && classCategoryInfo[i].subCategoryName == null) {
                        if (tempCategoryArray.get(lstIdx).getCategoryName().equalsIgnoreCase(classCategoryInfo[i].mainCategoryName)) {
                            //전체 알아야한다.
                            if (!allFlag && !countFlag) {
                                allFlag = true;
                                selectFavoriteCnt += favoritAllCnt;
                                countFlag = true;
                            }
                        }
                    } else if (classCategoryInfo[i].mainCategoryName != null && classCategoryInfo[i].subCategoryName != null) {
                        if (!allFlag) {
                            for (int subIdx = 0; subIdx < tempData.size(); subIdx++) {
                                if (!allFlag && classCategoryInfo[i].subCategoryId == tempData.get(subIdx).getClassCategoryInfo().subCategoryId) {
                                    allFlag = true;
                                }
                            }

                        }

                        if (allFlag && !countFlag) {
                            allFlag = true;
                            selectFavoriteCnt += 1;
                            countFlag = true;
                        }
                    }

                }
            }

            if (selectFavoriteCnt == allFavoriteCnt) {
                isALlCategory = true;
            }
        }

        // Unlike the private variants, this reports both true and false.
        if (onCompleteListenerParam != null) {
            onCompleteListenerParam.onComplete(isALlCategory, null);
        }
    }

    /**
     * Same count against the caller's favourites over the interest list, reporting the outcome as
     * a Boolean first parameter.
     */
    public  static void isAllCategoryAction(ClassCategoryInfo[] classCategoryInfo, OnCompleteListenerParam onCompleteListenerParam) {
        boolean isALlCategory = false;
        if (CategoryListViewData.getCategoryListViewDataList() == null || classCategoryInfo == null) {
            isALlCategory = false;
        } else {
            ArrayList<CategoryListViewData> tempCategoryArray = CategoryListViewData.getInterestCategoryListViewDataList();
            // A missing interest list returns without invoking the listener at all, unlike a
            // missing category list, which reports false.
            if (tempCategoryArray == null) {
                return;
            }

            String tempName = "";
            int allFavoriteCnt = 0;
            int selectFavoriteCnt = 0;

            for (int lstIdx = 0; lstIdx < tempCategoryArray.size(); lstIdx++) {
                ArrayList<CategoryListViewData> tempData = tempCategoryArray.get(lstIdx).getSubCategorys();
                int favoritAllCnt = tempData.size();
                if (!tempCategoryArray.get(lstIdx).getCategoryName().equalsIgnoreCase(tempName)) {
                    allFavoriteCnt += favoritAllCnt;
                }
                tempName = tempCategoryArray.get(lstIdx).getCategoryName();
                boolean allFlag = false;
                boolean countFlag = false;
                for (int i = 0; i < classCategoryInfo.length; i++) {

                    if (classCategoryInfo[i].mainCategoryName != null && classCategoryInfo[i].subCategoryName == null) {

                        if (tempCategoryArray.get(lstIdx).getCategoryName().equalsIgnoreCase(classCategoryInfo[i].mainCategoryName)) {
                            //전체 알아야한다.
                            if (!allFlag && !countFlag) {
                                allFlag = true;
                                selectFavoriteCnt += favoritAllCnt;
                                countFlag = true;
                            }
                        }
                    } else if ((classCategoryInfo[i].mainCategoryName != null && classCategoryInfo[i].subCategoryName != null)) {
                        if (!allFlag) {
                            for (int subIdx = 0; subIdx < tempData.size(); subIdx++) {
                                if (!allFlag && classCategoryInfo[i].subCategoryId == tempData.get(subIdx).getClassCategoryInfo().subCategoryId) {
                                    allFlag = true;
                                }
                            }

                        }

                        if (allFlag && !countFlag) {
                            allFlag = true;
                            selectFavoriteCnt += 1;
                            countFlag = true;
                        }
                    }

                }
            }

            if (selectFavoriteCnt == allFavoriteCnt) {
                isALlCategory = true;
            }
        }

        if (onCompleteListenerParam != null) {
            onCompleteListenerParam.onComplete(isALlCategory, null);
        }
    }

    /**
     * Ensures the category list is cached before checking the stored favourites; the listener
     * fires only when not all are selected.
     */
    public static void isAllCategory(Context context, OnCompleteListener onCompleteListener) {
        ArrayList<CategoryListViewData> listViewData = CategoryListViewData.getCategoryListViewDataList();
        ClassCategoryInfo[] favorites = FavoriteClassCategoryInfoBuilder.getFavorites();
        // With no cached list and no favourites there is nothing to compare, so it returns without
        // calling the listener.
        if (listViewData == null) {
            if (favorites == null) {
                return;
            }
            // The check waits for the category request to complete and then runs against the
            // freshly cached list.
            CategoryListViewData.sendReqCategoryList(context, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    isAllCategoryAction(onCompleteListener);
                }
            });
        } else {
            isAllCategoryAction(onCompleteListener);
        }
    }

    /**
     * Same flow as isAllCategory, but it requests the list with the extra true argument and then
     * runs the map variant of the check.
     */
    public static void isMapAllCategory(Context context, OnCompleteListener onCompleteListener) {
        ArrayList<CategoryListViewData> listViewData = CategoryListViewData.getCategoryListViewDataList();
        ClassCategoryInfo[] favorites = FavoriteClassCategoryInfoBuilder.getFavorites();
        if (listViewData == null) {
            if (favorites == null) {
                return;
            }
            CategoryListViewData.sendReqCategoryList(context, true, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    isMapAllCategoryAction(onCompleteListener);
                }
            });
        } else {
            isMapAllCategoryAction(onCompleteListener);
        }
    }

    public static void isAllCategory(Context context, ClassCategoryInfo[] classCategoryInfos, OnCompleteListener onCompleteListener) {
        ArrayList<CategoryListViewData> listViewData = CategoryListViewData.getCategoryListViewDataList();
        // The passed categories are checked; the listener fires only when they are not all
        // selected, as with the stored favourites above.
        OnCompleteListenerParam notAllListener = new OnCompleteListenerParam() {
            @Override
            public void onComplete(Object param, Object param2) {
                if (!(boolean) param && onCompleteListener != null) {
                    onCompleteListener.onComplete();
                }
            }
        };
        // Without a cached list and without passed categories it returns silently; otherwise the
        // check runs after the request or at once.
        if (listViewData == null) {
            if (classCategoryInfos == null) {
                return;
            }
            CategoryListViewData.sendReqCategoryList(context, new OnCompleteListener() {
                @Override
                public void onComplete() {
                    isAllCategoryAction(classCategoryInfos, notAllListener);
                }
            });
        } else {
            isAllCategoryAction(classCategoryInfos, notAllListener);
        }
    }

    /**
     * Reads the SMS from the intent's "pdus" extra and returns the trimmed text between the
     * opening marker and the next closing marker after it, or null if either is missing or no PDU
     * exists. Example: body "...<open> 123456 <close>" yields "123456".
     */
    public static String getAuthNumber(Intent intent) {
        // An intent without extras throws here.
        Object[] obj = (Object[]) intent.getExtras().get("pdus");
        if (obj != null && obj.length > 0) {
            // Only the first PDU is parsed, so text carried in later parts of a multipart message
            // is never searched.
            SmsMessage msg = SmsMessage.createFromPdu((byte[]) obj[0]);
            String smsContents = msg.getMessageBody();
            int startIndex = smsContents.indexOf("인증번호는");
            int endIndex = smsContents.indexOf("입니다.", startIndex);
            // A missing opening marker gives -1 and returns null here, whatever the second search
            // found.
            if (startIndex < 0 || endIndex <= startIndex) {
                return null;
            }

            // The text is cut right after the opening marker, so any spaces between it and the
            // code are removed by trim.
            String authNumber = smsContents.substring(startIndex + "인증번호는".length(), endIndex);
            return authNumber.trim();
        }

        return null;
    }

    /**
     * Replaces each emoji or symbol character with a space rather than deleting it, so the string
     * keeps its word gaps; a null argument throws.
     */
    public static String removeEmojiAndSymbolFromString(String string) {
        String emojiRemovedString = "";

        try {
            // The string is encoded to UTF-8 and decoded again before matching.
            byte[] utf = string.getBytes("UTF-8");
            emojiRemovedString = new String(utf, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }


        // The first two classes are supplementary code point ranges written as surrogate pairs,
        // together U+1F000 to U+1F7FF; the third covers U+2600 to U+27FF, the miscellaneous
        // symbols and dingbats blocks.
        Pattern unicodeOutliers = Pattern.compile(
                "[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
                Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
        Matcher unicodeOutlierMatcher = unicodeOutliers.matcher(emojiRemovedString);

        // The result of the replacement is what gets returned.
        string = unicodeOutlierMatcher.replaceAll(" ");

        return string;
    }
}
