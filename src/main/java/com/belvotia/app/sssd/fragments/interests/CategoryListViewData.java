/*
 * Holds one row of the category tree and builds the app-wide static lists from one ReqCategoryList
 * request. Both request variants go through requestCategoryList, which checks the response on the
 * main thread and hands either a valid response or null to a callback. On null, the previous
 * static lists are left as they were, and the completion listener still runs. buildMainList
 * creates the main-category rows with their sub-rows, and the search list wraps them with two
 * fixed leading rows. A getter read before the first valid response returns null.
 */
package com.belvotia.app.sssd.fragments.interests;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 카테고리 목록의 한 줄 (대분류 또는 소분류). 대분류는 소분류 목록(subCategorys)을 가지고, 그 첫
 * 줄은 대분류 전체를 뜻하는 "전체" 다.
 *
 * 서버의 카테고리 목록(ReqCategoryList)으로 만드는 공용 목록:
 * - getCategoryListViewDataList(): 검색 카테고리 화면용. 0번은 지역 탭 자리(index -2, 숨김),
 *   1번은 "전체"(index -1), 2번부터 대분류 (index = mainCategoryId). 소분류 "전체" 의 subCategoryId 는 null.
 * - getInterestCategoryListViewDataList() / getMapCategoryListViewDataList() (sMapCategoryList):
 *   관심 분야 / 지도 카테고리 선택용, 대분류만.
 * - categoryListViewDataListV2: 필터용. 소분류 "전체" 의 subCategoryId 는 -1.
 */
public class CategoryListViewData implements Serializable {

    public static final int INDEX_REGION = -2;
    public static final int INDEX_ALL = -1;
    private static final String NAME_ALL = "전체";

    /**
     * Rebuilt as a new list on each valid response rather than edited in place, so a list a reader
     * already holds does not change under it.
     */
    private static ArrayList<CategoryListViewData> sCategoryList;
    private static ArrayList<CategoryListViewData> sInterestCategoryList;
    public static ArrayList<CategoryListViewData> sMapCategoryList;
    public static ArrayList<CategoryListViewData> categoryListViewDataListV2;

    private final int mCategoryIndex;
    private final String mCategoryName;
    private final ClassCategoryInfo mClassCategoryInfo;
    private final ArrayList<CategoryListViewData> mSubCategorys;

    /**
     * categoryIndex is unboxed into an int, so a null index throws NullPointerException;
     * buildMainList skips null ids before reaching here.
     */
    public CategoryListViewData(Integer categoryIndex, String categoryName, ClassCategoryInfo classCategoryInfo, ArrayList<CategoryListViewData> subCategorys) {
        mCategoryIndex = categoryIndex;
        mCategoryName = categoryName;
        mClassCategoryInfo = classCategoryInfo;
        mSubCategorys = subCategorys;
    }

    public int getCategoryIndex() {
        return mCategoryIndex;
    }

    public String getCategoryName() {
        return mCategoryName;
    }

    public ClassCategoryInfo getClassCategoryInfo() {
        return mClassCategoryInfo;
    }

    public ArrayList<CategoryListViewData> getSubCategorys() {
        return mSubCategorys;
    }

    //----------------------------------------------------------------------------------------------
    // 공용 목록
    //----------------------------------------------------------------------------------------------

    public static ArrayList<CategoryListViewData> getCategoryListViewDataList() {
        return sCategoryList;
    }

    public static ArrayList<CategoryListViewData> getInterestCategoryListViewDataList() {
        return sInterestCategoryList;
    }

    public static ArrayList<CategoryListViewData> getMapCategoryListViewDataList() {
        return sMapCategoryList;
    }

    /**
     * getCategoryListViewDataList() 에서 index 가 categoryIndex 인 줄의 위치. 없으면 0.
     */
    public static int getCategoryPosition(int categoryIndex) {
        // Example: with main categories 3 and 7 the indexes are [-2, -1, 3, 7], so 7 gives
        // position 3; an unknown index gives 0, the same as the region slot.
        if (sCategoryList == null)
            return 0;

        for (int i = 0; i < sCategoryList.size(); i++) {
            if (sCategoryList.get(i).getCategoryIndex() == categoryIndex)
                return i;
        }
        return 0;
    }

    public static void sendReqCategoryList(Context context, OnCompleteListener onCompleteListener) {
        sendReqCategoryList(context, false, onCompleteListener);
    }

    /**
     * 서버에서 카테고리 목록을 받아 공용 목록들 (검색 / 관심 분야 / 지도) 을 다시 만든다.
     * 응답이 오면 (실패해도) onCompleteListener 를 부른다.
     */
    public static void sendReqCategoryList(Context context, boolean isMap, OnCompleteListener onCompleteListener) {
        requestCategoryList(new OnCategoryResListener() {
            @Override
            public void onCategoryRes(Response.ClassCategoryRes res) {
                if (res != null) {
                    sCategoryList = new ArrayList<>();
                    // The region tab's placeholder row has no name, no category info and an empty
                    // sub-list, and stays at position 0.
                    sCategoryList.add(new CategoryListViewData(INDEX_REGION, null, null, new ArrayList<>()));
                    // The "all" row gets its own ClassCategoryInfo with main id -1, so the info
                    // carries the same id as the row index.
                    ClassCategoryInfo allInfo = new ClassCategoryInfo();
                    allInfo.mainCategoryId = INDEX_ALL;
                    allInfo.mainCategoryName = NAME_ALL;
                    sCategoryList.add(new CategoryListViewData(INDEX_ALL, NAME_ALL, allInfo, new ArrayList<>()));
                    ArrayList<CategoryListViewData> mainList = buildMainList(res, null);
                    sCategoryList.addAll(mainList);

                    // These are shallow copies: separate ArrayLists that share row objects with
                    // the search list, so changing a row object shows in all three.
                    sInterestCategoryList = new ArrayList<>(mainList);
                    sMapCategoryList = new ArrayList<>(mainList);
                }
                if (onCompleteListener != null)
                    onCompleteListener.onComplete();
            }
        });
    }

    /**
     * 필터용 목록 (categoryListViewDataListV2) 을 받는다. 응답이 오면 (실패해도) onCompleteListener 를 부른다.
     */
    public static void sendReqCategoryListV2(Context context, int filterType, boolean isSubCategoryFilter, OnCompleteListener onCompleteListener) {
        requestCategoryList(new OnCategoryResListener() {
            @Override
            public void onCategoryRes(Response.ClassCategoryRes res) {
                if (res != null) {
                    // Unlike the search list, this has no fixed leading rows, and each "all"
                    // sub-row has a subCategoryId of -1 rather than null.
                    categoryListViewDataListV2 = buildMainList(res, INDEX_ALL);
                }
                if (onCompleteListener != null)
                    onCompleteListener.onComplete();
            }
        });
    }

    private interface OnCategoryResListener {
        void onCategoryRes(Response.ClassCategoryRes res);
    }

    private static void requestCategoryList(OnCategoryResListener listener) {
        Request.ReqCategoryList req = new Request.ReqCategoryList();
        // The handler is bound to the main looper, so the callback and the static list updates run
        // on the main thread.
        new SendRequest().send(ServerList.URL_APP_MAIN, req, new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                Response.ClassCategoryRes res = null;
                // Any other message object, or a response with a failed result or no main
                // categories, reaches the callback as null.
                if (msg.obj instanceof Response.ClassCategoryRes) {
                    res = (Response.ClassCategoryRes) msg.obj;
                    if (!Const.isResponseValidate(res.result) || res.mainCategoryInfo == null)
                        res = null;
                }
                listener.onCategoryRes(res);
            }
        });
    }

    /**
     * 대분류마다 ["전체", 소분류...] 목록을 붙인다. allSubCategoryId 는 "전체" 줄의 subCategoryId.
     */
    private static ArrayList<CategoryListViewData> buildMainList(Response.ClassCategoryRes res, Integer allSubCategoryId) {
        ArrayList<CategoryListViewData> mainList = new ArrayList<>();
        for (ClassCategoryInfo mainInfo : res.mainCategoryInfo) {
            if (mainInfo == null || mainInfo.mainCategoryId == null)
                continue;

            ArrayList<CategoryListViewData> subList = new ArrayList<>();
            ClassCategoryInfo allInfo = new ClassCategoryInfo();
            allInfo.mainCategoryId = mainInfo.mainCategoryId;
            allInfo.mainCategoryName = mainInfo.mainCategoryName;
            allInfo.mainCategoryIconUrl = mainInfo.mainCategoryIconUrl;
            allInfo.mainCategoryImgUrl = mainInfo.mainCategoryImgUrl;
            allInfo.subCategoryId = allSubCategoryId;
            // The "all" sub-row takes the parent's main id as its index, so it shares that index
            // value with its parent; its info copies the parent's name and image URLs.
            subList.add(new CategoryListViewData(mainInfo.mainCategoryId, NAME_ALL, allInfo, null));

            if (res.classCategoryInfo != null) {
                for (ClassCategoryInfo subInfo : res.classCategoryInfo) {
                    // Matching uses Integer.equals, so a sub-category whose main id is null
                    // matches no parent and is dropped; sub-rows keep the order of the response
                    // array.
                    if (subInfo == null || subInfo.subCategoryId == null || !mainInfo.mainCategoryId.equals(subInfo.mainCategoryId))
                        continue;
                    subList.add(new CategoryListViewData(subInfo.subCategoryId, subInfo.subCategoryName, subInfo, null));
                }
            }

            mainList.add(new CategoryListViewData(mainInfo.mainCategoryId, mainInfo.mainCategoryName, mainInfo, subList));
        }
        return mainList;
    }
}
