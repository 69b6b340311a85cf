package com.belvotia.app.sssd.activity.body;

import android.content.Context;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;
import com.belvotia.app.sssd.fragments.cart.payment.CouponCartSelectFragment;
import com.belvotia.app.sssd.fragments.classs.CouponSelectFragment;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnDateFilterListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.interfaces.OnPostCodeListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassReplyInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.CouponSortData;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;
import java.util.ArrayList;

/**
 * Static helpers that build launch intents for many fragment screens, and the
 * listeners those screens report back to.
 */
public class SingleFragmentActivity extends AppCompatActivity {
    /**
     * Each listener is one static slot shared by every launch that uses it. A newer launch
     * replaces the listener of an earlier screen that is still open. Nothing here ever clears a
     * slot, so the last listener, and whatever it references, stays reachable after its screen
     * closes. There are two coupon slots because the class and cart coupon screens report through
     * different listener interfaces.
     */
    static CouponSelectFragment.OnCouponSelectedListener couponSelectedListener;
    static CouponCartSelectFragment.OnCouponSelectedListener couponSelectedListener1;
    static OnCompleteListener onCompleteListener;
    static OnCompleteListenerParam onCompleteListenerParam;

    static OnDateFilterListener onDateFilterListener;

    static OnPostCodeListener onPostCodeListener;
    static OnPopupShowListener onPopupShowListener;
    static OnResponseDataUpdateListener onResponseDataUpdateListener;

    /**
     * 작가 클래스 관리 목록 화면
     *
     * @param context
     * @param isInspectType
     */
    public static void startAuthorClassMangeList(Context context, boolean isInspectType) {
        // The context must be an Activity. No FLAG_ACTIVITY_NEW_TASK is added, and Android
        // requires that flag when starting an activity from any other kind of context. Every
        // helper here relies on the same rule. The integer under FRAGMENT_NAME alone picks the
        // screen, and each code is repeated as a literal in every helper that uses it.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 136);
        intent.putExtra("AUTHOR_INSPECT_CLASS_LIST_TYPE", isInspectType);
        context.startActivity(intent);
    }


    /**
     * 작가 상품 주문확인 화면
     *
     * @param context
     */
    public static void startAuthorProductOrderList(Context context) {
        // Builds the intent but sets no FRAGMENT_NAME and starts nothing.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
    }

    /**
     * 현재 작가의 클래스 중 지정된 클래스의 일정 참석자 목록 보기
     *
     * @param context
     */
    public static void startAuthorScheduleAttendingInfo(Context context, int class_idx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", 137);
        intent.putExtra("AUTHOR_SCHEDULE_ATTENDING_CLASS_IDX", class_idx);
        context.startActivity(intent);

    }


    /**
     * 현재 작가의 클래스 중 새로 수강신청한 사람 목록 보기
     *
     * @param context
     * @param class_idx
     * @param schedule_idx
     * @param schedule_type
     */
    public static void startAuthorScheduleClassApplyInfo(Context context, int class_idx, String schedule_idx, String schedule_type) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", 138);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", class_idx);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX", schedule_idx);
        intent.putExtra("CLASS_SCHEDULE_TYPE", schedule_type);
        context.startActivity(intent);
    }

    /**
     * 현재 작가의 클래스 중 새로 수강신청한 사람 목록 보기
     *
     * @param context
     * @param class_idx
     * @param schedule_idx
     * @param schedule_type
     */
    public static void startAuthorScheduleClassApplyInfo(Context context, int class_idx, String schedule_idx, String schedule_type, boolean isMoveSchedule) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        // Same code and keys as the four-argument overload plus MOVE_SCHEDULE. Calls through the
        // shorter overload leave that flag absent.
        intent.putExtra("FRAGMENT_NAME", 138);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", class_idx);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX", schedule_idx);
        intent.putExtra("CLASS_SCHEDULE_TYPE", schedule_type);
        intent.putExtra("MOVE_SCHEDULE", isMoveSchedule);
        context.startActivity(intent);
    }

    /**
     * 클래스 스케줄 추가 화면
     *
     * @param context
     */
    public static void startClassScheduleAdd(Context context, int class_idx, String schedule_idx, String schedule_type) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 177);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", class_idx);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX", schedule_idx);
        intent.putExtra("CLASS_SCHEDULE_TYPE", schedule_type);

        context.startActivity(intent);
    }

    /**
     * 클래스 스케줄 추가 화면
     *
     * @param context
     */
    public static void startClassScheduleAdd(Context context, int class_idx, String schedule_idx, String schedule_type, OnResponseDataUpdateListener listener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 177);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", class_idx);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX", schedule_idx);
        intent.putExtra("CLASS_SCHEDULE_TYPE", schedule_type);
        context.startActivity(intent);
        // The listener is stored after startActivity, which only requests the launch and returns
        // before the new screen is created. The four-argument overload leaves
        // onResponseDataUpdateListener untouched, so a listener from an earlier call stays set for
        // that screen.
        onResponseDataUpdateListener = listener;
    }

    /**
     * 클래스 스케줄 수정 화면
     *
     * @param context
     */
    public static void startClassScheduleEdit(Context context, int class_idx, String schedule_idx, String schedule_type) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        // The extras match startClassScheduleAdd exactly. Only the code differs, 179 instead of
        // 177, and that alone decides between the add and edit screens.
        intent.putExtra("FRAGMENT_NAME", 179);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", class_idx);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX", schedule_idx);
        intent.putExtra("CLASS_SCHEDULE_TYPE", schedule_type);

        context.startActivity(intent);
    }

    /**
     * 매출정보
     */
    public static void startSalesInformation(Context context, AuthorClassInfo authorClassInfo, ClassScheduleInfo classScheduleInfo, OnCompleteListener listener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", 178);
        intent.putExtra("AUTHOR_CLASS_INFO", authorClassInfo);
        intent.putExtra("CLASS_SCHEDULE_INFO", classScheduleInfo);

        // Replaces any listener left in onCompleteListener by another screen that reports through
        // it, such as the schedule confirm or QA edit screen.
        onCompleteListener = listener;
        context.startActivity(intent);
    }

    /**
     * 반복일정 만들기 확인
     */
    public static void startScheduleConfirmFragment(Context context, ArrayList<ModifyClassScheduleInfo> scheduleList, long lessionTime, int class_idx, OnCompleteListener listener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", 180);
        // An ArrayList goes through the Serializable overload of putExtra, so every element must
        // be serializable when the intent is written out, or writing it throws.
        intent.putExtra("CLASS_SCHEDULE_LIST", scheduleList);
        intent.putExtra("LESSION_TIME", lessionTime);
        intent.putExtra("CLASS_IDX", class_idx);

        // Overwrites the shared onCompleteListener slot, so a sales screen opened earlier loses
        // its callback.
        onCompleteListener = listener;
        context.startActivity(intent);
    }

    /**
     * MyClass 정보 보기(구매했거나 수강 신청한 Class 정보 보기)
     *
     * @param context
     * @param class_idx
     */
    public static void startMyClassDetail(Context context, int class_idx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 142);

        intent.putExtra("MY_CLASS_IDX", class_idx);
        context.startActivity(intent);
    }

    /**
     * 쿠폰 선택 화면
     *
     * @param context
     * @param ableCoupons
     * @param disableCoupons
     */
    public static void startCouponSelect(Context context, int myClassIdx, int classSchedule_idx,
                                         int scheduleDiscountAmount, int scheduleAmount,
                                         ClassMainOptionInfo[] selectedMainOptions, ClassAddOptionInfo[] selectedAddOptions,
                                         CouponInfo[] ableCoupons, CouponInfo[] disableCoupons,
                                         CouponSelectFragment.OnCouponSelectedListener listener,
                                         String itemType,
                                         Long schedule_idx) {

        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 132);
        intent.putExtra("MY_CLASS_IDX", myClassIdx);
        // classSchedule_idx is stored under MY_CLASS_NUMBER_OF. The usable and unusable coupons go
        // under COUPON_HOLD_LIST and COUPON_DUPLICATE_LIST, and the screen reads them only by
        // these keys.
        intent.putExtra("MY_CLASS_NUMBER_OF", classSchedule_idx);
        intent.putExtra("ORDER_OPTION_DISCOUNT_PRICE", scheduleDiscountAmount);
        intent.putExtra("ORDER_PRICE", scheduleAmount);
        intent.putExtra("COUPON_HOLD_LIST", ableCoupons);
        intent.putExtra("COUPON_DUPLICATE_LIST", disableCoupons);
        intent.putExtra("ORDER_CLASS_MAIN_OPTIONS", selectedMainOptions);
        intent.putExtra("ORDER_CLASS_ADD_OPTIONS", selectedAddOptions);
        intent.putExtra("ITEM_TYPE", itemType);
        // schedule_idx is a boxed Long, so Java picks the Serializable overload of putExtra rather
        // than the long one. A null value is stored as is instead of throwing on unboxing.
        intent.putExtra("SCHEDULE_IDX", schedule_idx);

        context.startActivity(intent);
        couponSelectedListener = listener;
    }


    /**
     * 쿠폰 선택 화면
     *
     * @param context
     * @param usedCoupons
     * @param clickedCoupon
     */
    public static void startCouponSelect(Context context, ArrayList<StoreItemOrderInfo> cartList, ArrayList<CouponInfo> usedCoupons, ArrayList<CouponSortData> clickedCoupon, CouponCartSelectFragment.OnCouponSelectedListener listener) {

        Intent intent = new Intent(context, SingleFragmentActivity.class);
        // This uses the same FRAGMENT_NAME 132 as the class coupon overload, and only the extras
        // differ: CART_LIST, USED_COUPON_LIST and SELECT_COUPON. It fills couponSelectedListener1,
        // not couponSelectedListener, so the two coupon flows never share a callback.
        intent.putExtra("FRAGMENT_NAME", 132);
        // Three ArrayLists travel as Serializable extras, so each element must serialize when the
        // intent is written.
        intent.putExtra("CART_LIST", cartList);
        intent.putExtra("USED_COUPON_LIST", usedCoupons);
        intent.putExtra("SELECT_COUPON", clickedCoupon);
        context.startActivity(intent);
        couponSelectedListener1 = listener;
    }

    /**
     * 후기 글쓰기 화면
     *
     * @param context
     * @param writeReplyIdx
     * @param classOrStore
     * @param listener
     */
    public static void startWriteClassReply(Context context, int writeReplyIdx, String itemType, int classOrStore, OnCompleteListenerParam listener, OnPopupShowListener popupListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 107);
        intent.putExtra("WRITE_REPLY_IDX", writeReplyIdx);
        intent.putExtra("ITEM_TYPE", itemType);
        // classOrStore is stored under PAYMENT_IDX; there is no separate key for it.
        intent.putExtra("PAYMENT_IDX", classOrStore);
        // Every overload sets both slots, so passing a null popupListener clears one left by an
        // earlier call.
        onCompleteListenerParam = listener;
        onPopupShowListener = popupListener;
        context.startActivity(intent);
    }

    /**
     * 후기 글쓰기 화면
     *
     * @param context
     * @param writeReplyIdx
     * @param classOrStore
     * @param name
     * @param optionName
     * @param listener
     */
    public static void startWriteClassReply(Context context, int writeReplyIdx, String itemType, int classOrStore, String name, String optionName, OnCompleteListenerParam listener, OnPopupShowListener popupListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 107);
        intent.putExtra("WRITE_REPLY_IDX", writeReplyIdx);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("PAYMENT_IDX", classOrStore);
        // name goes under "title" and optionName under SATISFACTION, the keys the reply screen
        // reads.
        intent.putExtra("title", name);
        intent.putExtra("SATISFACTION", optionName);
        onCompleteListenerParam = listener;
        onPopupShowListener = popupListener;
        context.startActivity(intent);
    }

    /**
     * 후기 글쓰기 화면
     *
     * @param context
     * @param writeReplyIdx
     * @param classOrStore
     * @param name
     * @param listener
     */
    public static void startWriteClassReply(Context context, int writeReplyIdx, String itemType, int classOrStore, String name, OnCompleteListenerParam listener, OnPopupShowListener popupListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 107);
        intent.putExtra("WRITE_REPLY_IDX", writeReplyIdx);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("PAYMENT_IDX", classOrStore);
        intent.putExtra("title", name);
        onCompleteListenerParam = listener;
        onPopupShowListener = popupListener;
        context.startActivity(intent);
    }

    /**
     * 후기 수정 화면
     *
     * @param context
     * @param replyInfo
     * @param paymentIdx
     * @param itemIdx
     * @param listener
     */
    public static void startModifyClassReply(Context context, ReplyInfo replyInfo, String itemType, int paymentIdx, int itemIdx, OnCompleteListenerParam listener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 144);
        intent.putExtra("CLASS_REPLY_INFO", replyInfo);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("PAYMENT_IDX", paymentIdx);
        intent.putExtra("ITEM_IDX", itemIdx);
        // Uses the same onCompleteListenerParam slot as the write and nickname screens, so opening
        // one of them replaces this callback.
        onCompleteListenerParam = listener;
        context.startActivity(intent);
    }

    /**
     * myclass 문의 수정 화면
     *
     * @param context
     * @param classReplyInfo
     */
    public static void startModifyMyClassQA(Context context, ClassReplyInfo classReplyInfo, OnCompleteListener listener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 146);
        intent.putExtra("CLASS_REPLY_INFO", classReplyInfo);
        onCompleteListener = listener;
        context.startActivity(intent);
    }

    /**
     * MYCLASS 내가 찜한 상품 추가 및 화면 이동
     *
     * @param context
     * @param class_idx
     */
    public static void startMyFavorites(Context context, int class_idx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 147);
        intent.putExtra("MY_CLASS_IDX", class_idx);
        context.startActivity(intent);
    }

    //MY STORE VOD LSIT 화면 추가 및 화면 이동
    public static void startMyVodClassList(Context context, MyStoreItemInfo[] storeItemList) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 165);
        intent.putExtra("MY_STORE_ITEM_LIST", storeItemList);
        context.startActivity(intent);
    }

    //큐레이션 보여주기 화면
    public static void showCuration(Context context, RecommandClassInfo curation_item, boolean isContainCurationList) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 148);
        intent.putExtra("CURATION_CLASS_LIST", curation_item);
        // isContainCurationList is stored under IS_HIDE_BANNER, so true means the banner key is
        // set to true.
        intent.putExtra("IS_HIDE_BANNER", isContainCurationList);
        context.startActivity(intent);
    }

    public static void startPostCodeSearch(Context context, OnPostCodeListener listener) {
        // Here the listener is stored before the intent is built, while several helpers store
        // theirs after startActivity. Both orders give the same result for a caller on the main
        // thread.
        onPostCodeListener = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 209);
        context.startActivity(intent);
    }


    public static void startStoreItemList(Context context, int group_id) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", 213);
        // Same code 213 as the other overloads, but only GROUP_ID is set. req_type, category_info,
        // curation_item and the search extras are absent, so the screen falls back to its own
        // defaults for them.
        intent.putExtra("GROUP_ID", group_id);

        context.startActivity(intent);
    }

    public static void startStoreItemList(Context context, int req_type, StoreCategoryInfo category_info, CurationInfo curation_item, StoreCategoryInfo[]
            search_category, StoreCategoryInfo[] search_sub_category) {
        // Delegates with null search text and item list, so "title" and SERACH_STORE_ITEM_LIST are
        // put as null rather than left out.
        startStoreItemList(context, req_type, category_info, curation_item, search_category, search_sub_category, null, null);
    }

    public static void startStoreItemList(Context context, int req_type, StoreCategoryInfo category_info, CurationInfo curation_item, StoreCategoryInfo[]
            search_category, StoreCategoryInfo[] search_sub_category, String search_text, StoreItemInfo[] search_item_list) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 213);
        intent.putExtra("curation_item", curation_item);
        intent.putExtra("req_type", req_type);
        intent.putExtra("category_info", category_info);
        intent.putExtra("SEARCH_CATEGORY", search_category);
        intent.putExtra("SEARCH_SUB_CATEGORY", search_sub_category);

        // "title" is also the key for the item name in startWriteClassReply; here it carries the
        // search text.
        intent.putExtra("title", search_text);
        intent.putExtra("SERACH_STORE_ITEM_LIST", search_item_list);
        context.startActivity(intent);
    }

    public static void startDeliveryTracking(Context context, int deliveryIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 216);
        intent.putExtra("INDEX", deliveryIdx);

        context.startActivity(intent);
    }

    public static void startMyStoreItemDetail(Context context, int itemIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 166);
        intent.putExtra("INDEX", itemIdx);
        context.startActivity(intent);
    }

    public static void startMyNoticeList(Context context, boolean isAuthor) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 161);
        // Keys are matched exactly, and this one is lowercase "is_author", unlike most keys here.
        intent.putExtra("is_author", isAuthor);
        context.startActivity(intent);
    }

    // 날짜 선택 화면으로 이동
    public static void startDateSelect(Context context, Long firstDateMillis, Long lastDateMillis, int iconPos, OnDateFilterListener onDateFilterListener) {
        // The parameter shadows the static field, so the class name is needed here. A bare name
        // would assign the parameter to itself and leave the field unchanged.
        SingleFragmentActivity.onDateFilterListener = onDateFilterListener;

        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 169);
        // Both bounds are boxed Longs and go through the Serializable overload, so null is
        // accepted for either date.
        intent.putExtra("FIRST_DATE_SELECT_TIMEMILS", firstDateMillis);
        intent.putExtra("LAST_SELECT_DATE_TIMEMILS", lastDateMillis);
        intent.putExtra("LEFT_BUTTON_TYPE", iconPos);

        context.startActivity(intent);
    }

    // 쿠폰메인화면
    public static void startAuthorCouponHome(Context context, AuthorClassInfo authorClassInfo) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 170);
        intent.putExtra("AUTHOR_CLASS_INFO", authorClassInfo);
        context.startActivity(intent);
    }

    public static void startPointShopDetainlInfo(Context context, long payment_idx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 172);
        // payment_idx is a primitive long, so the screen must read it as a long; reading it as an
        // int gives the default.
        intent.putExtra("payment_idx", payment_idx);
        context.startActivity(intent);
    }

    public static void startCouponShopMain(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 173);
        context.startActivity(intent);
    }

    public static void startMemberShipDetailInfo(Context context, int version) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 174);
        intent.putExtra("MEMBERSHIP_VERSION", version);
        context.startActivity(intent);
    }

    public static void startMemberShipInfo(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 175);
        context.startActivity(intent);
    }

    public static void startReplyNewWrite(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 218);
        context.startActivity(intent);
    }

    public static void startReplyAllDisplay(Context context, ArrayList<String> url_list, String author_id) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 219);
        // The URL list is an ArrayList of String, so it travels as a Serializable extra under
        // IMAGE_LIST.
        intent.putExtra("IMAGE_LIST", url_list);
        intent.putExtra("AUTHOR_DETAIL_ID", author_id);
        context.startActivity(intent);
    }

    public static void startReplyListFragment(Context context, ReplyInfo[] replyInfo, String author_id, int common_index) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 220);
        intent.putExtra("REPLY_INFO", replyInfo);
        intent.putExtra("common_index", common_index);
        intent.putExtra("AUTHOR_DETAIL_ID", author_id);
        context.startActivity(intent);
    }

    public static void startAuthorReplyList(Context context, int class_idx, String author_id) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 221);
        intent.putExtra("CLASS_DETAIL_ID_EXTRA", class_idx);
        intent.putExtra("AUTHOR_DETAIL_ID", author_id);
        context.startActivity(intent);
    }

    public static void startAuthorReplyMore(Context context, int class_idx, String author_id) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 222);
        intent.putExtra("CLASS_DETAIL_ID_EXTRA", class_idx);
        intent.putExtra("AUTHOR_DETAIL_ID", author_id);
        context.startActivity(intent);
    }

    public static void startStoreCuration(Context context, int curation_idx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 223);
        intent.putExtra("curation_idx", curation_idx);
        context.startActivity(intent);
    }

    /**
     * 홈 메인 - 카테고리 액티비티
     *
     * @param context
     * @param categoryIndex
     * @param position
     */
    public static void startHomeClassCategoryList(Context context, int categoryIndex, StoreCategoryInfo[] category_list, String category_label, int position) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 224);
        intent.putExtra("SEARCH_CATEGORY", category_list);
        intent.putExtra("CATEGORY_INDEX", categoryIndex);
        intent.putExtra("CATEGORY_LABEL", category_label);
        intent.putExtra("SCROLL_X", position);
        context.startActivity(intent);
    }

    public static void startStoreSearchFragment(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 225);
        context.startActivity(intent);
    }

    public static void startDeliveryChangeInfo(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 226);
        context.startActivity(intent);
    }

    public static void startNickNameEdit(Context context, OnCompleteListenerParam listener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 265);
        context.startActivity(intent);
        // Shares onCompleteListenerParam with the reply screens; the latest launch wins.
        onCompleteListenerParam = listener;
    }

    public static void startDeliveryChangeInfo(Context context, Integer itemIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 226);
        // itemIdx is an Integer, so the Serializable overload is used and null is stored without
        // unboxing. This shares code 226 with the overload that takes no index, so the screen must
        // cope with ITEM_IDX being absent or null.
        intent.putExtra("ITEM_IDX", itemIdx);
        context.startActivity(intent);
    }

    public static void startStorePoliceInfo(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 227);
        context.startActivity(intent);
    }
}
