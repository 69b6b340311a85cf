package com.belvotia.app.sssd.activity.body;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.naver.maps.geometry.LatLng;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.manager.DebugItem;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.CouponShopItemInfo;
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.SubWayInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Hosts one screen chosen by the integer extra "FRAGMENT_NAME". Each static start method below
 * launches a new instance of this activity with one code and the extras that screen reads. Callers
 * use these methods instead of building the intent themselves.
 */
public class SingleFragmentActivity extends AppCompatActivity {

    /**
     * Callbacks cannot travel inside an Intent, so they are handed over through these static
     * fields. There is one slot per listener type for the whole process, so a later start call
     * that sets the same field replaces the earlier listener. Each field keeps its listener
     * reachable until the next assignment; no method here clears one.
     */
    static OnCompleteListener onCompleteListener;
    static OnCompleteListenerParam onCompleteListenerParam;
    static OnResponseDataUpdateListener onResponseDataUpdateListener;
    static OnNetworkFailedListener onNetworkFailedListener;
    static OnBookmarkChangeListener onBookmarkChangeListener;

    /**
     * Written only by startMapScreen. The list is held in memory here and not put into the intent,
     * so it is shared by reference and not copied.
     */
    private static ArrayList<ClassInfo> sClassList;

    /**
     * The five profile-edit starters below differ only in their code, 269 to 273. isFirstUpdate
     * travels under the key "USER_INFO_UPDATE". They add FLAG_ACTIVITY_NEW_TASK, so they may be
     * called with a non-Activity context such as the application context.
     */
    public static void startGenderEdit(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 269);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startBirtDayEdit(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 270);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startEmailEdit(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 271);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startConsultation(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 272);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startAuthorInfoContact(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 273);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This method adds no FLAG_ACTIVITY_NEW_TASK. Like every starter without that flag, it expects
     * an Activity context, because the platform refuses to start an activity from a non-Activity
     * context without it. The Bundle goes under the key "EVENT_NAME".
     */
    public static void startMapScreen(Context context, ArrayList<ClassInfo> classList, Bundle b, OnBookmarkChangeListener onBookmarkChangeListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 274);
        intent.putExtra("EVENT_NAME", b);
        context.startActivity(intent);

        sClassList = classList;
        SingleFragmentActivity.onBookmarkChangeListener = onBookmarkChangeListener;
    }

    public static void startExpertPayment(Context context, OnCompleteListenerParam listenerParam) {
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 250);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * The listener is stored before the launch, unlike startMapScreen. Either order works as long
     * as the call runs on the main thread.
     */
    public static void startItemDetailNone(Context context, int iItemIdx, OnBookmarkChangeListener onBookmarkChangeListener) {
        SingleFragmentActivity.onBookmarkChangeListener = onBookmarkChangeListener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 251);
        intent.putExtra("ITEM_IDX", iItemIdx);
        context.startActivity(intent);
    }

    /**
     * Both this screen and the network-failed screen set "theme_transrate" to true. All other
     * starters leave it absent, so the reader's default applies to them.
     */
    public static void startItemDetailPhotoMore(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 252);
        intent.putExtra("theme_transrate",true);
        context.startActivity(intent);
    }

    public static void startItemInfoMore(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 253);
        context.startActivity(intent);
    }

    public static void startItemReqUpdate(Context context, int iItemIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 254);
        intent.putExtra("ITEM_IDX", iItemIdx);
        context.startActivity(intent);
    }

    public static void startRecentAddress(Context context, OnCompleteListenerParam listenerParam) {
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 247);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startInputDelivery(Context context, OnCompleteListenerParam listenerParam) {
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 248);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startItemCuration(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 249);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startClassFaq(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 256);
        context.startActivity(intent);
    }

    public static void startSssdGuide(Context context, String chatOtherIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 257);
        intent.putExtra("CHAT_OTHER_IDX", chatOtherIdx);
        context.startActivity(intent);
    }

    public static void startMapZoom(Context context, LatLng latLng) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 258);
        intent.putExtra("ITEM_LAT_LNG", latLng);
        context.startActivity(intent);
    }

    /**
     * users is put under "participant_info" as an array extra. Its element type must therefore be
     * Parcelable or Serializable for the intent to be written.
     */
    public static void startScheduleNegotiation(Context context, ParticipantInfo[] users, int classIdx, OnResponseDataUpdateListener listener) {

        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 259);
        intent.putExtra("CLASS_IDX", classIdx);
        intent.putExtra("participant_info", users);
        context.startActivity(intent);

        // This is assigned after the launch, for the same reason as in startMapScreen.
        SingleFragmentActivity.onResponseDataUpdateListener = listener;
    }


    public static void startAuthorAccountInfo(Context context, Response.AuthorMypageInfoRes res, OnCompleteListenerParam param){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 260);
        intent.putExtra("AUTHOR_MY_PAGE_INFO_RES",res);
        context.startActivity(intent);

        SingleFragmentActivity.onCompleteListenerParam = param;
    }

    public static void startAuthorBusinessInfo(Context context, Response.AuthorMypageInfoRes res, OnCompleteListenerParam param){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 261);
        intent.putExtra("AUTHOR_MY_PAGE_INFO_RES",res);
        context.startActivity(intent);

        SingleFragmentActivity.onCompleteListenerParam = param;
    }

    public static void startVodMemberShip(Context context){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 262);
        context.startActivity(intent);
    }

    public static void startVodMemberShipDetail(Context context, int iItemIdx){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 263);
        intent.putExtra("ITEM_IDX", iItemIdx);
        context.startActivity(intent);
    }

    /**
     * The three debug starters and startNetworkFailed use codes from 9996 to 9999, outside the
     * range used by the other screens.
     */
    public static void startDebugIntro(Context context, DebugItem debugItem){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 9999);
        intent.putExtra("DEBUG_ITEM", debugItem);
        context.startActivity(intent);
    }

    public static void startDragDrop(Context context, DebugItem debugItem){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 9998);
        intent.putExtra("DEBUG_ITEM", debugItem);
        context.startActivity(intent);
    }

    public static void startPushTest(Context context){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 9997);
        context.startActivity(intent);
    }

    /**
     * A null context returns before anything is stored. In that case onNetworkFailedListener keeps
     * whatever an earlier call set.
     */
    public static void startNetworkFailed(Context context, String className, OnNetworkFailedListener listener){

        if(context == null)
            return;

        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 9996);
        intent.putExtra("CLASS_NAME", className);
        intent.putExtra("theme_transrate",true);
        context.startActivity(intent);

        SingleFragmentActivity.onNetworkFailedListener = listener;
    }

    public static void startVodWebView(Context context, ItemInfo itemInfo){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 264);
        intent.putExtra("ITEM_INFO",itemInfo);
        context.startActivity(intent);
    }

    public static void startVipPayment(Context context, CouponShopItemInfo couponInfo, OnCompleteListener listener) {
        SingleFragmentActivity.onCompleteListener = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 276);
        intent.putExtra("COUPON_SHOP_ITEM_INFO", couponInfo);
        context.startActivity(intent);
    }

    public static void startGroupReservation(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 279);
        context.startActivity(intent);
    }

    /**
     * Both overloads use code 280. This one also passes "REGION_SELECT_LIST" and sets the
     * listener. The short overload sets neither, so the screen may find the selection extra
     * absent. It may also find onCompleteListenerParam still holding a listener from an earlier,
     * unrelated start call.
     */
    public static void startGroupReservationRegion(Context context, List<RegionInfo> regionInfoList, List<List<SubWayInfo>> subwayList,
                                                   ArrayList<RegionInfo> regionSelectList, OnCompleteListenerParam listener) {
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 280);
        // The casts pick the putExtra(String, Serializable) overload. A list whose class is not
        // Serializable throws ClassCastException right here. Non-serializable elements, including
        // the inner lists of subwayList, fail only later, when the intent is written.
        intent.putExtra("REGION_INFO_LIST", (Serializable) regionInfoList);
        intent.putExtra("REGION_SELECT_LIST", regionSelectList);
        intent.putExtra("SUBWAY_LIST", (Serializable) subwayList);
        context.startActivity(intent);
    }

    /**
     * Unlike the overload above, this one stores no listener. Any earlier onCompleteListenerParam
     * stays in the static field.
     */
    public static void startGroupReservationRegion(Context context, List<RegionInfo> regionInfoList, List<List<SubWayInfo>> subwayList) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 280);
        intent.putExtra("REGION_INFO_LIST", (Serializable) regionInfoList);
        intent.putExtra("SUBWAY_LIST", (Serializable) subwayList);
        context.startActivity(intent);
    }

    /**
     * TAB_POSITION is left out here, so the screen falls back to its own default tab.
     */
    public static void startGroupReservationManage(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 281);
        context.startActivity(intent);
    }

    /**
     * This is the same screen as the overload above, opened on the tab at tabPosition.
     */
    public static void startGroupReservationManage(Context context, int tabPosition) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 281);
        intent.putExtra("TAB_POSITION", tabPosition);
        context.startActivity(intent);
    }

    public static void startGroupReqDetail(Context context, String suggestNumber, String suggestState, boolean isAuthor) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 282);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        intent.putExtra("SUGGEST_STATE", suggestState);
        intent.putExtra("MOVE_IS_AUTHOR", isAuthor);
        context.startActivity(intent);
    }

    public static void startClassSuggestDetail(Context context, String suggestNumber) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 287);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        context.startActivity(intent);
    }

    /**
     * Same code, 287, as the one-argument overload. That overload omits "IS_HIDE_OPTION", so the
     * screen reads its default for it.
     */
    public static void startClassSuggestDetail(Context context, String suggestNumber, boolean isHideOption) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 287);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        intent.putExtra("IS_HIDE_OPTION", isHideOption);
        context.startActivity(intent);
    }



    /**
     * suggestList goes in as an ArrayList extra, so SuggestClassInfo must be Parcelable or
     * Serializable. The same holds for the other SUGGEST_LIST starters.
     */
    public static void startClassRegistSuggest(Context context, ArrayList<SuggestClassInfo> suggestList, OnCompleteListenerParam listener) {
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 283);
        intent.putExtra("SUGGEST_LIST", suggestList);
        context.startActivity(intent);
    }

    /**
     * Code 284 without "TAB_POSITION" is the overload just below. It leaves the starting tab to
     * the screen's default.
     */
    public static void startClassSuggest(Context context, String suggestNumber, int nTabPos) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 284);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        intent.putExtra("TAB_POSITION", nTabPos);
        context.startActivity(intent);
    }

    public static void startClassSuggest(Context context, String suggestNumber) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 284);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        context.startActivity(intent);
    }

    public static void startGroupRevSuggestComplete(Context context, int nTabPos, String suggestNum) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 285);
        intent.putExtra("TAB_POSITION", nTabPos);
        intent.putExtra("SUGGEST_NUMBER", suggestNum);
        context.startActivity(intent);
    }

    public static void startGroupRevStep2(Context context, Request.ReqGroupReservationInquiry inquiry) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 286);
        intent.putExtra("REQUEST_INQUIRY", inquiry);
        context.startActivity(intent);
    }

    public static void startGroupOption(Context context, SuggestClassInfo suggestInfo) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 288);
        intent.putExtra("SUGGEST_INFO_OPTION", suggestInfo);
        context.startActivity(intent);
    }

    /**
     * This matches the five-argument overload with isDirectUpdate set to false. The false is
     * written explicitly, so the screen always finds the key present.
     */
    public static void startGroupInfoInput(Context context, SuggestClassInfo suggestInfo,
                                           boolean isUpdate, OnCompleteListenerParam listener) {
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 289);
        intent.putExtra("SUGGEST_INFO_OPTION", suggestInfo);
        intent.putExtra("SUGGEST_INFO_UPDATE", isUpdate);
        intent.putExtra("SUGGEST_INFO_DIRECT_UPDATE", false);
        context.startActivity(intent);
    }

    public static void startGroupInfoInput(Context context, SuggestClassInfo suggestInfo,
                                           boolean isUpdate, boolean isDirectUpdate, OnCompleteListenerParam listener) {
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 289);
        intent.putExtra("SUGGEST_INFO_OPTION", suggestInfo);
        intent.putExtra("SUGGEST_INFO_UPDATE", isUpdate);
        intent.putExtra("SUGGEST_INFO_DIRECT_UPDATE", isDirectUpdate);
        context.startActivity(intent);
    }

    public static void startGroupSuggestReceive(Context context, GroupReservationSuggestInfo groupInfo, String suggestNum) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 290);
        intent.putExtra("SUGGEST_NUMBER", suggestNum);
        intent.putExtra("SUGGEST_INFO", groupInfo);
        context.startActivity(intent);
    }

    public static void startSuggestReceiveComplete(Context context, String suggestNum, ArrayList<SuggestClassInfo> suggestList) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 291);
        intent.putExtra("SUGGEST_LIST", suggestList);
        intent.putExtra("SUGGEST_NUMBER", suggestNum);
        context.startActivity(intent);
    }

    /**
     * Both arrays go under separate keys. A null array is stored as a null extra rather than being
     * left out.
     */
    public static void startMatchingClass(Context context, ClassInfo[] classList, ClassInfo[] hotClassList, String suggestNum) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 292);
        intent.putExtra("CLASS_INFO_LIST",classList);
        intent.putExtra("HOT_CLASS_INFO_LIST",hotClassList);
        intent.putExtra("SUGGEST_NUMBER",suggestNum);
        context.startActivity(intent);
    }

    public static void startHotClass(Context context, ClassInfo[] hotClassList, String suggestNum) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 293);
        intent.putExtra("HOT_CLASS_INFO_LIST",hotClassList);
        intent.putExtra("SUGGEST_NUMBER",suggestNum);
        context.startActivity(intent);
    }

    public static void startMyQa(Context context, int nTabPos) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 133);
        intent.putExtra("TAB_POSITION", nTabPos);
        context.startActivity(intent);
    }

    /**
     * The code, 294, and the listener type match the other filter-style screens. The result comes
     * back only through onCompleteListenerParam.
     */
    public static void startClassFilter(Context context, OnCompleteListenerParam listener) {
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 294);
        context.startActivity(intent);
    }

    /**
     * The three category values are stored as strings under "MAINCATEGORY_ID", "SUBCATEGORY_ID"
     * and "CNAME". subCategoryName travels under "CNAME".
     */
    public static void startStoreItemList(Context context, String mainCategoryId, String subCategoryId, String subCategoryName) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 295);
        intent.putExtra("MAINCATEGORY_ID", mainCategoryId);
        intent.putExtra("SUBCATEGORY_ID",subCategoryId);
        intent.putExtra("CNAME",subCategoryName);
        context.startActivity(intent);
    }

    public SingleFragmentActivity getActivity() {
        return this;
    }

    // Backpress Listener
    public interface OnBackPressedListener {
        abstract public void onBackPressed();
    }

}
