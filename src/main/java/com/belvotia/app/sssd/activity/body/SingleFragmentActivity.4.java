package com.belvotia.app.sssd.activity.body;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.app.sssd.fragments.location.LocationSearchFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;
import java.util.ArrayList;

/**
 * 프래그먼트 하나를 포함하고 있는 화면 클래스
 */
public class SingleFragmentActivity extends AppCompatActivity {
    /**
     * Shared by every startClassDetail and startStoreItemDetail overload. An accepted tap on
     * either kind of detail blocks both kinds for 500 ms. The other launchers here never read or
     * set it.
     */
    private static boolean mbDupClick;
    /**
     * These static slots hand callbacks to the launched screen, since an Intent cannot carry them.
     * Each launcher call overwrites the previous value, and nothing in this class clears them. Two
     * screens of the same kind that are open at once share one listener.
     */
    static OnBookmarkChangeListener onBookmarkChangeListener;
    static OnCompleteListener onCompleteListener;
    static OnCompleteListenerParam onCompleteListenerParam;
    static LocationSearchFragment.OnSerachResultListener onSearchResultListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that initializes this class. Any
     * message clears the flag, because msg.what is not checked.
     */
    private static Handler sDupHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
        // 500ms 시간 이후, 중복 클릭 가능 하도록 변경
        mbDupClick = false;
        }
    };

    /**
     * Null until assigned, so getCurrentFragment can return null.
     */
    public Fragment newFragment = null;

    @Override
    protected void onResume() {
        super.onResume();
        //애니메이션 없애기
        overridePendingTransition(0, 0);
        // Runs after super.onResume, so this activity is registered as current only once it is
        // resuming.
        SssdApplication.setCurrentActivity(this);

    }

    public Fragment getCurrentFragment() {
        return newFragment;
    }

    @Override
    protected void onPause() {
        super.onPause();

        //애니메이션 없애기
        overridePendingTransition(0, 0);
    }

    /**
     * Launches the screen coded by nFragmentName with no other extras. Screens that need more data
     * must use a dedicated launcher.
     */
    public static void startActivity(Context context, int nFragmentName) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", nFragmentName);
        context.startActivity(intent);
    }

    public static void startProfileEdit(Context context, Response.AuthorMypageInfoRes pAuthorMyPageRes, Response.MyPageInfoRes pMyPageRes, OnCompleteListenerParam pListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 123);
        intent.putExtra("AUTHOR_MY_PAGE_RES", pAuthorMyPageRes);
        intent.putExtra("MY_PAGE_RES", pMyPageRes);
        // Assigned before startActivity, so the profile screen sees this listener once it is
        // created.
        onCompleteListenerParam = pListener;
        context.startActivity(intent);
    }

    /**
     * 현재위치 검색을 위한 주소 검색 시작
     */
    public static void startLocationSearchActivity(Context context, boolean pIsCommerce, String pLogIdEventName, String pResultCategory, LocationSearchFragment.OnSerachResultListener pListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 100);
        intent.putExtra("is_commerce", pIsCommerce);
        intent.putExtra("LOG_ID_EVENT_NAME", pLogIdEventName);
        intent.putExtra("CATEGORY_NAME", pResultCategory);
        // startActivity only queues the launch, so the new screen is created later. When this runs
        // on the main thread, the listener is already in place by then, even though it is assigned
        // after the call.
        context.startActivity(intent);
        onSearchResultListener = pListener;

    }

    /**
     * 현재위치 검색을 위한 주소 검색 시작
     */
    public static void startLocationSearchActivity(Context context, boolean pIsCommerce, LocationSearchFragment.OnSerachResultListener pListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 100);
        intent.putExtra("is_commerce", pIsCommerce);
        context.startActivity(intent);
        onSearchResultListener = pListener;

    }

    public static void startSearchSubCategory(Context pContext, int pRealCategory, int pSubCategory, boolean pSearchByHome, Long pCheckFirstDate, Long pCheckLastDate) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 104);
        intent.putExtra("SEARCH_CATEGORY", pRealCategory);
        intent.putExtra("SEARCH_SUB_CATEGORY", pSubCategory);
        intent.putExtra("SEARCH_REGION_UPDATE", pSearchByHome);
        // A boxed Long matches putExtra(String, Serializable) before any unboxing overload, so
        // null is accepted and stored as a null extra. A getLongExtra read then returns its
        // default.
        intent.putExtra("FIRST_DATE_SELECT_TIMEMILS", pCheckFirstDate);
        intent.putExtra("LAST_SELECT_DATE_TIMEMILS", pCheckLastDate);
        pContext.startActivity(intent);
    }

    public static void startSearchSubCategory(Context pContext, int pRealCategory, int pSubCategory, boolean pSearchByHome, RegionInfo pRegion, long pCheckFirstDate, long pCheckLastDate) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 104);
        intent.putExtra("SEARCH_CATEGORY", pRealCategory);
        intent.putExtra("SEARCH_SUB_CATEGORY", pSubCategory);
        intent.putExtra("SEARCH_REGION_UPDATE", pSearchByHome);
        intent.putExtra("REGION_LIST", pRegion); //위치 리스트 정보를 보내도록
        // Primitive longs, unlike the Long overload above, so null dates cannot be passed here.
        intent.putExtra("FIRST_DATE_SELECT_TIMEMILS", pCheckFirstDate);
        intent.putExtra("LAST_SELECT_DATE_TIMEMILS", pCheckLastDate);
        pContext.startActivity(intent);
    }

    /**
     * Puts the same extras as the Long overload of startSearchSubCategory and adds no intent
     * flags.
     */
    public static void startSearchSubCategoryNoFlag(Context pContext, int pRealCategory, int pSubCategory, boolean pSearchByHome, Long pCheckFirstDate, Long pCheckLastDate) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 104);
        intent.putExtra("SEARCH_CATEGORY", pRealCategory);
        intent.putExtra("SEARCH_SUB_CATEGORY", pSubCategory);
        intent.putExtra("SEARCH_REGION_UPDATE", pSearchByHome);
        intent.putExtra("FIRST_DATE_SELECT_TIMEMILS", pCheckFirstDate);
        intent.putExtra("LAST_SELECT_DATE_TIMEMILS", pCheckLastDate);
        pContext.startActivity(intent);
    }

    /**
     * 클래스 상세 화면을 표시
     *
     * @param pClassDetailId 클래스 아이디
     */
    public static void startClassDetail(Context pContext, int pClassDetailId) {
        // Returns before re-arming the timer, so extra taps do not stretch the window. It stays
        // 500 ms from the first accepted tap. Example: taps at 0, 200 and 600 ms launch at 0 and
        // 600 ms only.
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", 200);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
            intent.putExtras(bundle);
            pContext.startActivity(intent);
        }

        // Set only after startActivity returns. If startActivity throws, the flag stays false and
        // the next tap is not blocked.
        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    public static void startClassDetail(final Context pContext, int pClassDetailId, final OnBookmarkChangeListener pListener) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", 200);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
            intent.putExtras(bundle);
            onBookmarkChangeListener = pListener;
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * 클래스 상세 화면을 표시
     *
     * @param pClassDetailId 클래스 아이디
     * @param pClassStartTime 클래스 시작 시간
     */
    public static void startClassDetail(final Context pContext, int pClassDetailId, Long pClassStartTime, final OnBookmarkChangeListener pListener) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", 200);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
            // putLong unboxes pClassStartTime, so a null value throws NullPointerException before
            // anything launches or the guard is set.
            bundle.putLong("CLASS_START_TIME", pClassStartTime);
            intent.putExtras(bundle);
            onBookmarkChangeListener = pListener;
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    public static void startClassDetail(final Context pContext, int pClassDetailId, ClassRecommendItem pRecommend, final OnBookmarkChangeListener pListener) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", 200);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
            // pRecommend is put with putSerializable, so it may be null.
            bundle.putSerializable("FROM_RECOMMAND_ITEM", pRecommend);
            intent.putExtras(bundle);
            onBookmarkChangeListener = pListener;
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }


    public static void startClassDetail(final Context pContext, int pClassDetailId, final Long[] pDateList, final OnBookmarkChangeListener pListener) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", 200);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);

            intent.putExtras(bundle);
            onBookmarkChangeListener = pListener;
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * Sends the whole ClassInfo under CLASS_DETAIL_EXTRA instead of CLASS_DETAIL_ID_EXTRA, so no
     * id extra is present on this path.
     */
    public static void startClassDetail(Context pContext, ClassInfo pClassInfo) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", 200);
            bundle.putSerializable("CLASS_DETAIL_EXTRA", pClassInfo);
            intent.putExtras(bundle);
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * 상품 상세 화면을 표시
     *
     * @param pItemIndex 상품 인덱스
     */
    public static void startStoreItemDetail(Context pContext, int pItemIndex) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", 212);
            intent.putExtra("ITEM_IDX", pItemIndex);
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * 상품 상세 화면을 표시
     *
     * @param pItemIndex 상품 인덱스
     */
    public static void startStoreItemDetail(Context pContext, int pItemIndex, OnBookmarkChangeListener pOnListener) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", 212);
            intent.putExtra("ITEM_IDX", pItemIndex);
            onBookmarkChangeListener = pOnListener;
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * 상품 상세 화면을 표시
     *
     * @param pItemIndex 상품 인덱스
     */
    public static void startStoreItemDetail(Context pContext, int pItemIndex, boolean pIsMoveReply) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", 212);
            // MOVE_REPLY is present only on this overload. Readers of the other store detail
            // launches get the getBooleanExtra default.
            intent.putExtra("MOVE_REPLY", pIsMoveReply);
            intent.putExtra("ITEM_IDX", pItemIndex);
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * @param pContext
     * @param pShowAllType 전체보기 유형
     * @param pListener
     */
    public static void startNeighborClass(Context pContext, int pShowAllType, final OnCompleteListener pListener) {
        //startActivity 호출하는 부분
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        // No duplicate-tap guard, so rapid calls can open several copies.
        intent.putExtra("FRAGMENT_NAME", 184);
        intent.putExtra("CLASS_SHOW_MORE_TYPE", pShowAllType);
        onCompleteListener = pListener;
        pContext.startActivity(intent);
    }

    public static void startSearchCategory(Context pContext, int pRealCategory) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 103);
        intent.putExtra("SEARCH_CATEGORY", pRealCategory);
        pContext.startActivity(intent);
    }

    /**
     * 샵에서 카테고리를 표시해주기 위해
     *
     * @param pContext
     * @param pCategoryList    불러오는 카테고리 리스트
     * @param pSelectCategorys 현재 선택된 카테고리
     * @param pLabel           라벨 명
     */
    public static void startStoreItemSearchCategory(Context pContext, StoreCategoryInfo[] pCategoryList, StoreCategoryInfo[] pSelectCategorys, String pLabel) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 217);
        intent.putExtra("CATEGORY_LABEL", pLabel);
        // SEARCH_CATEGORY carries a StoreCategoryInfo[] here but an int in startSearchCategory and
        // startSearchSubCategory. A reader must use the type that matches its FRAGMENT_NAME.
        intent.putExtra("SEARCH_CATEGORY", pCategoryList);
        intent.putExtra("SEARCH_SUB_CATEGORY", pSelectCategorys);
        pContext.startActivity(intent);
    }

    /**
     * 이미지 관련 화면 이동
     *
     * @param pContext
     * @param pUrls
     */
    public static void startImageViewer(Context pContext, ArrayList<String> pUrls, int pIndex) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 115);
        intent.putExtra("IMAGE_LIST", pUrls);
        intent.putExtra("IMAGE_VIEWER_POSITION", pIndex);
        pContext.startActivity(intent);
    }

    /**
     * 관심사&카테고리 설정 화면
     *
     * @param pContext
     */
    public static void startInterestCategory(Context pContext, OnCompleteListener pListener) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 102);
        // false marks the interest-setting path. The class-opening overload below passes true and
        // uses onCompleteListenerParam instead of onCompleteListener.
        intent.putExtra("PREV_CLASS_MAP", false);
        onCompleteListener = pListener;
        pContext.startActivity(intent);
    }

    // 클래스 개설 카테고리 설정을 위해 사용하는 부분.
    public static void startInterestCategory(Context pContext, ClassCategoryInfo[] pSelectList, OnCompleteListenerParam pListener) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 102);
        intent.putExtra("CLASS_CATEGORY_INFO", pSelectList);
        intent.putExtra("PREV_CLASS_MAP", true);
        onCompleteListenerParam = pListener;
        pContext.startActivity(intent);
    }

    public static void startMySetting(Context pContext, OnCompleteListener pListener) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 122);
        onCompleteListener = pListener;
        pContext.startActivity(intent);
    }

    /**
     * @param pContext
     * @param pDepthInfo
     * @param pUserInfo
     */
    public static void startMySetting(Context pContext, Response.AuthorMypageInfoRes pDepthInfo, Response.MyPageInfoRes pUserInfo) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 122);
        // The key here is AUTHOR_MY_PAGE_INFO_RES, while startProfileEdit uses AUTHOR_MY_PAGE_RES
        // for the same type. The two keys are distinct, so a reader must ask for this exact one.
        intent.putExtra("AUTHOR_MY_PAGE_INFO_RES", pDepthInfo);
        intent.putExtra("MY_PAGE_RES", pUserInfo);
        pContext.startActivity(intent);
    }


    public static void startAuthorDetail(Context pContext, String pAuthorId, final OnBookmarkChangeListener pListener) {
        // The listener is stored before the Intent is built. It is set even if startActivity later
        // throws.
        onBookmarkChangeListener = pListener;
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 113);
        intent.putExtra("AUTHOR_DETAIL_ID", pAuthorId);
        pContext.startActivity(intent);
    }

    /**
     * 선택된 tab 값 나오도록.
     */
    public static void startAuthorDetail(Context pContext, String pAuthorId, int nSelectedTab, final OnBookmarkChangeListener pListener) {
        onBookmarkChangeListener = pListener;
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 113);
        intent.putExtra("AUTHOR_DETAIL_ID", pAuthorId);
        intent.putExtra("AUTHOR_HOME_TAB_INDEX", nSelectedTab);
        pContext.startActivity(intent);
    }

    public static void startSearchDetail(Context pContext, boolean pIsLetsTogether) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 121);
        intent.putExtra("SEARCH_DETAIL_FRAGMENT_LETS_TOGETHER", pIsLetsTogether);
        pContext.startActivity(intent);
    }

    /**
     * 클래스 질문 글 쓰기 화면
     *
     * @param pContext
     * @param pType
     * @param pClassId
     * @param pResult
     */
    public static void startClassQuestionWrite(Context pContext, String pType, int pClassId, String pClassOwnerId, ReplyInfo pResult, String pWriteType, OnCompleteListenerParam pListener) {
        if (pResult == null) {
        } else {
            // A null pResult skips every check. When pResult is present and its userId differs
            // from the current user, the current user must be the class owner. pResult.userId must
            // not be null, because equals is called on it.
            if (!pResult.userId.equals(UserInfoManager.getUserId(pContext))) {
                // A signed-out user has a null id and is refused here. Without this check, the
                // equals call below would throw.
                if (UserInfoManager.getUserId(pContext) == null) {
                    Toast.makeText(pContext, "클래스 소유주만 답글 작성이 가능합니다. ", Toast.LENGTH_SHORT).show();
                    return;
                } else {
                    if (!UserInfoManager.getUserId(pContext).equals(pClassOwnerId)) { //q&a 답글을 달으려는 사람과 현재 보고 있는 클래스 주인이 일치해야만 함.
                        Toast.makeText(pContext, "클래스 소유주만 답글 작성이 가능합니다. ", Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
            }
        }


        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 108);
        intent.putExtra("ITEM_TYPE", pType);
        intent.putExtra("CLASS_QUESTION_WRITE_IDX", pClassId);
        // pResult may be null here, for a new question rather than a reply.
        intent.putExtra("REPLY_INFO", pResult);
        intent.putExtra("REPLY_TYPE", pWriteType);
        onCompleteListenerParam = pListener;
        pContext.startActivity(intent);
    }

    /**
     * 클래스 옵션 구매 결제전 옵션 선택하기
     *
     * @param pPayScheduleId
     * @param pClassTitle
     * @param pMaxPossibleCount
     */
    public static void startClassOptionSelect(Context pContext, long pPayScheduleId, String pClassTitle, int pMaxPossibleCount, boolean pIsTodayClassPurchase) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 211);
        intent.putExtra("CLASS_REQUEST_PAY_SCHEDULE_IDX", pPayScheduleId);
        intent.putExtra("MY_CLASS_TITLE", pClassTitle);
        intent.putExtra("MAX_POSSIBLE_NUMBER", pMaxPossibleCount);
        intent.putExtra("IS_TODAY_CLASS_PURCHASE", pIsTodayClassPurchase);
        pContext.startActivity(intent);
    }

    /**
     * 상품 구매 정보 입력화면
     */
    public static void startOrderOptionSelect(Context pContext) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 215);
        pContext.startActivity(intent);
    }

    /**
     * 장바구니 상품 구매 화면 이동
     *
     * @param pActivity
     * @param pInfos    장바구니 상품
     */
    public static void startStoreCartItemPayRequest(Activity pActivity, ArrayList<StoreItemOrderInfo> pInfos) {
        Intent intent = new Intent(pActivity, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 197);
        intent.putExtra("CART_LIST", pInfos);
        // Needs an Activity because the result goes back to pActivity.onActivityResult with
        // request code 101. Callers must check for that code.
        pActivity.startActivityForResult(intent, 101);
    }

    /**
     * 클래스 결제 요청
     */
    public static void startClassPayRequest(Context pContext, long pPayschduleIdx, int pPeopleCount, String pClassTitle, ClassMainOptionInfo[] pMainOptionlist, ClassAddOptionInfo[] pAddOptionlist, int pDiscounPrice) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 109);
        intent.putExtra("CLASS_REQUEST_PAY_SCHEDULE_IDX", pPayschduleIdx);
        intent.putExtra("CLASS_REQUEST_PAY_MEMBER_COUNT", pPeopleCount);
        intent.putExtra("MY_CLASS_TITLE", pClassTitle);
        // The discount is an int, so values are whole units with no fractions.
        intent.putExtra("ORDER_OPTION_DISCOUNT_PRICE", pDiscounPrice);
        intent.putExtra("ORDER_CLASS_MAIN_OPTIONS", pMainOptionlist);
        intent.putExtra("ORDER_CLASS_ADD_OPTIONS", pAddOptionlist);

        pContext.startActivity(intent);
    }

    /**
     * 상품 결제 요청
     */
    public static void startStoreItemPayRequest(Context pContext, ClassMainOptionInfo[] pMainOptionlist, ClassAddOptionInfo[] pAddOptionlist, int pDiscounPrice, int pItemCount, int pLocationNotGround) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 214);
        intent.putExtra("ORDER_OPTION_DISCOUNT_PRICE", pDiscounPrice);
        intent.putExtra("ORDER_CLASS_MAIN_OPTIONS", pMainOptionlist);
        intent.putExtra("ORDER_CLASS_ADD_OPTIONS", pAddOptionlist);
        intent.putExtra("ORDER_COUNT", pItemCount);
        intent.putExtra("DELIVERY_FEE_CHECK_COUNT", pLocationNotGround);

        pContext.startActivity(intent);
    }

    /**
     * 구매 상세 화면
     */
    public static void startPurchaseDetail(Context pContext, int pPurchaseId, boolean pPurchaseCancel, String pType) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 130);
        intent.putExtra("MY_PURCHASE_DETAIL_EXTRA", pPurchaseId);
        intent.putExtra("MY_PURCHASE_CANCEL_EXTRA", pPurchaseCancel);
        intent.putExtra("ITEM_TYPE", pType);
        pContext.startActivity(intent);
    }

    /**
     * 클래스 결제 요청 완료 화면
     */
    public static void startPayRequestComplete(Context pContext, String pPrice, String pPayDate) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 110);
        intent.putExtra("CLASS_COMPLETE_PAY_PRICE", pPrice);
        intent.putExtra("CLASS_COMPLETE_PAY_DATETIME", pPayDate);
        pContext.startActivity(intent);
    }

    /**
     * 채팅 시작
     */
    public static void startChatting(Context pContext, String pOtherUserIdx, String pOtherUserName, String pOtherUserImg, Integer pClassDetailId, Integer pPaymentIdx) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 114);
        intent.putExtra("CHAT_OTHER_IDX", pOtherUserIdx);
        intent.putExtra("CHAT_OTHER_NAME", pOtherUserName);
        intent.putExtra("CHAT_OTHER_PROFILE_URL", pOtherUserImg);
        // A boxed Integer may be null, in which case it is stored as a null extra. The payment key
        // is lowercase "payment_idx", so readers must match that case exactly.
        intent.putExtra("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
        intent.putExtra("payment_idx", pPaymentIdx);
        pContext.startActivity(intent);
    }

    /**
     * Identical to the overload above except that it adds CHAT_TYPE.
     */
    public static void startChatting(Context pContext, String pOtherUserIdx, String pOtherUserName, String pOtherUserImg, Integer pClassDetailId, Integer pPaymentIdx, String pChatType) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 114);
        intent.putExtra("CHAT_OTHER_IDX", pOtherUserIdx);
        intent.putExtra("CHAT_OTHER_NAME", pOtherUserName);
        intent.putExtra("CHAT_OTHER_PROFILE_URL", pOtherUserImg);
        intent.putExtra("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
        intent.putExtra("payment_idx", pPaymentIdx);
        intent.putExtra("CHAT_TYPE", pChatType);
        pContext.startActivity(intent);
    }
}
