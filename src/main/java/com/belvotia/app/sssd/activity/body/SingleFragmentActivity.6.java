package com.belvotia.app.sssd.activity.body;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.GiftCardInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.PriceInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One activity hosts many screens. Every starter sets an int under FRAGMENT_NAME, and that value
 * alone tells the launched screens apart. Overloads with the same code differ only in which extra
 * keys they add.
 */
public class SingleFragmentActivity extends AppCompatActivity {
    /**
     * These three fields are static, so every instance of this screen shares them. A starter that
     * takes a listener overwrites the previous one. A starter without a listener leaves whatever
     * an earlier call stored. For example, startClassInfoList without a listener keeps the
     * bookmark listener set by an earlier startItemSimpleList.
     */
    static OnCompleteListener onCompleteListener;
    static OnBookmarkChangeListener onBookmarkChangeListener;
    static OnCompleteListenerParam onCompleteListenerParam;
    /**
     * Code 228 with title, list and category. This overload leaves req_type unset, and it leaves
     * the static listeners untouched.
     */
    public static void startStoreRecommandList(Context context, StoreItemInfo[] infos, StoreCategoryInfo info, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 228);
        intent.putExtra("title", title);
        intent.putExtra("STORE_RECOMMNAD_LIST", infos);
        intent.putExtra("STORE_CATEGORY_INFO", info);

        context.startActivity(intent);
    }

    public static void startStoreRecommandList(Context context, StoreItemInfo[] infos, StoreCategoryInfo info, int type, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 228);
        intent.putExtra("title", title);
        intent.putExtra("STORE_RECOMMNAD_LIST", infos);
        intent.putExtra("STORE_CATEGORY_INFO", info);
        // req_type is the same key that startClassReqTypeList writes for code 238.
        intent.putExtra("req_type", type);
        context.startActivity(intent);
    }

    public static void startStoreRecommandList(Context context, StoreItemInfo[] infos, StoreCategoryInfo info, int type, String title, OnBookmarkChangeListener l) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 228);
        intent.putExtra("title", title);
        intent.putExtra("STORE_RECOMMNAD_LIST", infos);
        intent.putExtra("STORE_CATEGORY_INFO", info);
        intent.putExtra("req_type", type);
        // This is assigned after the extras but still before startActivity. Any starter that sets
        // a listener must do it before the launch call.
        onBookmarkChangeListener = l;
        context.startActivity(intent);
    }

    public static void startCouponRegister(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 229);
        context.startActivity(intent);
    }

    public static void startClassInfoList(Context context, ClassInfo[] infos, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 230);
        intent.putExtra("CLASS_INFO_LIST", infos);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startClassInfoList(Context context, ClassInfo[] infos, String title, OnBookmarkChangeListener l) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 230);
        intent.putExtra("CLASS_INFO_LIST", infos);
        intent.putExtra("title", title);
        onBookmarkChangeListener = l;
        context.startActivity(intent);
    }

    public static void startItemSimpleList(Context context, ItemInfo[] infos, String title, OnBookmarkChangeListener l) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 255);
        intent.putExtra("ITEM_INFO_LIST", infos);
        intent.putExtra("title", title);
        onBookmarkChangeListener = l;
        context.startActivity(intent);
    }

    public static void startGiftPayment(Activity activity, GiftCardInfo info, Request.ReqOrderGiftItem item) {
        Intent intent = new Intent(activity, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 231);
        intent.putExtra("GIFT_CARD_INFO", info);
        intent.putExtra("GIFT_ORDER_ITEM", item);
        // startActivityForResult needs an Activity, which is why this starter takes an Activity
        // instead of a Context. The result comes back to that activity with request code 101.
        activity.startActivityForResult(intent, 101);
    }

    public static void startGiftMain(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 232);
        context.startActivity(intent);
    }

    public static void startGiftSendDetail(Activity activity, View view, int idx, PriceInfo[] infos, GiftCardInfo info, byte[] image) {
        // View.getTransitionName and scene transitions exist only from API 21. Older devices take
        // the plain branch below with the same extras and no animation.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(view, view.getTransitionName()));
            Intent intent = new Intent(activity, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", 233);
            intent.putExtra("theme_transrate", true);
            intent.putExtra("GIFT_CARD_POSITION", idx);
            intent.putExtra("GIFT_CARD_INFO", info);
            intent.putExtra("GIFT_CARD_PRICE_INFO", infos);
            // The whole image byte array travels inside the Intent. A large image can exceed the
            // binder transaction size, and then the launch fails.
            intent.putExtra("image", image);
            // This uses request code 101, the same code as startGiftPayment. The caller's
            // onActivityResult cannot tell the two apart by code alone.
            activity.startActivityForResult(intent, 101, options.toBundle());
        } else {
            // This branch must set exactly the same extras as the branch above. Otherwise the
            // screen gets different data depending on the OS version.
            Intent intent = new Intent(activity, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", 233);
            intent.putExtra("theme_transrate", true);
            intent.putExtra("GIFT_CARD_POSITION", idx);
            intent.putExtra("GIFT_CARD_INFO", info);
            intent.putExtra("GIFT_CARD_PRICE_INFO", infos);
            intent.putExtra("image", image);
            activity.startActivityForResult(intent, 101);
        }
    }

    public static void startMyGiftBox(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 234);
        context.startActivity(intent);
    }

    /**
     * Same code 234 as the no-index starter, with GIFT_BOX_INDEX added.
     */
    public static void startMyGiftBox(Context context, int index) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 234);
        intent.putExtra("GIFT_BOX_INDEX", index);
        context.startActivity(intent);
    }

    /**
     * Here the title extra is filled from the name parameter.
     */
    public static void startMyGiftBox(Context context, int index , boolean successPopup, String name) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 234);
        intent.putExtra("GIFT_BOX_INDEX", index);
        intent.putExtra("GIFT_BOX_SUCCESS_POPUP", successPopup);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }
    public static void startMyGiftBox1(Context context, int index , boolean successPopup, String name) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        // setFlags replaces any existing flags with CLEAR_TOP. If an instance of this activity is
        // already in the task, the activities above it are finished instead of stacking a new copy
        // on top. This is the only difference from startMyGiftBox with the same arguments.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("FRAGMENT_NAME", 234);
        intent.putExtra("GIFT_BOX_INDEX", index);
        intent.putExtra("GIFT_BOX_SUCCESS_POPUP", successPopup);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }
    public static void startGiftMainToGiftBox(Activity activity, int index , boolean successPopup, String name) {
        Intent intent = new Intent(activity, SingleFragmentActivity.class);
        // This uses the gift main code 232, not the gift box code 234. GIFT_CARD_MOVE_BOX marks
        // this launch apart from a plain startGiftMain. CLEAR_TOP drops any screens stacked above
        // an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("FRAGMENT_NAME", 232);
        intent.putExtra("GIFT_BOX_INDEX", index);
        intent.putExtra("GIFT_BOX_SUCCESS_POPUP", successPopup);
        intent.putExtra("GIFT_CARD_MOVE_BOX", true);
        intent.putExtra("title", name);
        activity.startActivity(intent);
    }

    public static void startGiftDetail(Context context, long payment, boolean isSender, boolean isOtherApp) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 235);
        // The payment index is written as a primitive long, and the key is spelled as shown.
        intent.putExtra("GIFT_CARD_PAYEMENT_IDX", payment);
        intent.putExtra("GIFT_CARD_IS_SENDER", isSender);
        intent.putExtra("OTHER_APP", isOtherApp);
        context.startActivity(intent);
    }

    public static void startGiftPolicy(Context context, String url, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 236);
        intent.putExtra("GIFT_POLICY_URL", url);
        intent.putExtra("GIFT_POLICY_TITLE", title);
        context.startActivity(intent);
    }

    public static void startGiftRegister(Context context, OnCompleteListener l) {
        // The listener is stored before startActivity because a callback cannot travel in the
        // Intent. Only this static field links the caller to the launched screen.
        onCompleteListener = l;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 237);
        context.startActivity(intent);
    }

    public static void startAuthorCalculate(Context context, Response.AuthorMypageInfoRes mypageInfoRes, int type) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 134);
        intent.putExtra("AUTHOR_MY_PAGE_INFO_RES", mypageInfoRes);
        intent.putExtra("CALCULATE_TYPE", type);
        context.startActivity(intent);
    }

    public static void startMyReplyMain(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 181);
        context.startActivity(intent);
    }

    public static void startSearchResult(Context context, String keyword) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 185);
        intent.putExtra("KEYWORD" , keyword);
        context.startActivity(intent);
    }

    public static void startSearchResult(Context context, String keyword, int tabPosition) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 185);
        intent.putExtra("KEYWORD" , keyword);
        intent.putExtra("TAB_POSITION" , tabPosition);
        context.startActivity(intent);
    }

    public static void startSomSsiAddActivity(Context context, int termType) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 186);
        intent.putExtra("TERM_TYPE", termType);
        context.startActivity(intent);
    }

    public static void startGiftSendComplete(Context context, String name) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 187);
        intent.putExtra("RECEIVER_NAME", name);
        context.startActivity(intent);
    }

    public static void startBannerTotal(Context context, List<BannerInfo> bannerInfoList) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 188);
        // The cast throws ClassCastException if the list implementation is not Serializable. An
        // ArrayList passes, but some list views and wrappers may not.
        intent.putExtra("BANNER_LIST", (Serializable) bannerInfoList);
        context.startActivity(intent);
    }

    public static void startHobbyTotal(Context context, String title, Long hobbyIdx, RegionInfo regionInfo ) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 189);
        intent.putExtra("HOBBY_TITLE" , title);
        // A boxed Long matches the Serializable overload, so a null hobbyIdx is stored as a null
        // extra. It does not throw on unboxing.
        intent.putExtra("HOBBY_IDX" , hobbyIdx);
        // The cast does not change the value. It only fixes which putExtra overload the RegionInfo
        // type resolves to.
        intent.putExtra("REGION_LIST", (RegionInfo) regionInfo);

        context.startActivity(intent);
    }

    public static void startMdCuration(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,190 );
        context.startActivity(intent);
    }

    public static void startItemCart(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,191 );
        context.startActivity(intent);
    }

    public static void startAuthorRanking(Context context, ArrayList<AuthorInfo> authorInfLList) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,192 );
        intent.putExtra("AUTHOR_LIST" , (ArrayList<AuthorInfo>)authorInfLList);
        context.startActivity(intent);
    }

    public static void startDiyKitHome(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , 195);
        context.startActivity(intent);
    }

    public static void startClassCuration(Context context, int curationId) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 148);
        // The id is stored as a String, for example 57 becomes "57". Every starter that writes
        // CURATION_CLASS_ID stores text, never an int.
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        context.startActivity(intent);
    }

    public static void startClassCuration(Context context, int curationId, int color) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 148);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        intent.putExtra("CURATION_BG_TYPE", color);
        context.startActivity(intent);
    }

    /**
     * This overload differs from the one taking an int color only by the third parameter's type. A
     * String argument selects this one, an int selects the color one.
     */
    public static void startClassCuration(Context context, int curationId, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 148);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startCommonCuration(Context context, String name, int curationId) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 241);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        intent.putExtra("ITEM_TYPE", name);
        context.startActivity(intent);
    }

    /**
     * The listener is stored before the launch, like startAuthorReqSend and the user info editors.
     * All of them share the one onCompleteListenerParam field.
     */
    public static void startCommonCuration(Context context, String name, int curationId, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 241);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        intent.putExtra("ITEM_TYPE", name);
        context.startActivity(intent);
    }

    /**
     * Unlike the other two common curation starters, this one sets CCODE and SMID instead of
     * ITEM_TYPE. It also never touches onCompleteListenerParam.
     */
    public static void startCommonCuration(Context context, int classId, String ccode, String smid) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", 241);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(classId));
        intent.putExtra("CCODE", ccode);
        intent.putExtra("SMID", smid);
        context.startActivity(intent);
    }

    public static void startItemCart1(Context context , Integer pageNumber) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,191 );
        // The Integer goes in boxed, so a null pageNumber is accepted. Apart from PREV_PAGE this
        // is the same launch as startItemCart, code 191.
        intent.putExtra("PREV_PAGE" , pageNumber);
        context.startActivity(intent);
    }

    public static void startAuthorReqSend(Context context, ArrayList<StoreItemOrderInfo> itemInfoAL, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,198);
        intent.putExtra("CART_LIST" , (ArrayList<StoreItemOrderInfo>)itemInfoAL);
        context.startActivity(intent);
    }

    public static void startPurchasseList(Context context, int tabPosition) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,129 );
        intent.putExtra("TAB_POSITION" ,tabPosition);
        context.startActivity(intent);
    }

    /**
     * Code 275 is separate from startPurchasseList's 129, though both pass TAB_POSITION.
     */
    public static void startPurchasseV2List(Context context, int tabPosition) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,275 );
        intent.putExtra("TAB_POSITION" ,tabPosition);
        context.startActivity(intent);
    }

    public static void startClassReqTypeList(Context context, int req_type) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,238);
        intent.putExtra("req_type" ,req_type);
        context.startActivity(intent);
    }

    public static void startItemFilterList(Context context, Integer couponIdx, String title) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,239);
        // couponIdx is boxed like pageNumber, so null is stored rather than throwing.
        intent.putExtra("COUPON_IDX" ,couponIdx);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    public static void startHobbyLoad(Context context, Long hobbyLoadIdx) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,240);
        intent.putExtra("HOBBY_LOAD_IDX", hobbyLoadIdx);
        context.startActivity(intent);
    }

    public static void startAuthorMyPageActivity(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,242);
        context.startActivity(intent);
    }

    /**
     * Code 278 passes both curation ids as given, and null values are stored as null extras.
     */
    public static void startDiyKitHomeV2(Context context,String itemCurationCsid, String itemCurationSsid) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,278);
        intent.putExtra("ITEM_CURATION_CSID",itemCurationCsid);
        intent.putExtra("ITEM_CURATION_SSID",itemCurationSsid);
        context.startActivity(intent);

    }

    public static void startTicketHome(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,243);
        context.startActivity(intent);
    }
    /**
     * Same code 243 as the no-argument startTicketHome, with the two curation ids added.
     */
    public static void startTicketHome(Context context,String itemCurationCsid,String itemCurationSsid) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,243);
        intent.putExtra("ITEM_CURATION_CSID",itemCurationCsid);
        intent.putExtra("ITEM_CURATION_SSID",itemCurationSsid);
        context.startActivity(intent);
    }

    public static void startInviteFriendActivity(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,125);
        context.startActivity(intent);
    }

    public static void startFriendRecommend(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,244);
        context.startActivity(intent);
    }

    public static void startStoreMainHome(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,245);
        context.startActivity(intent);
    }

    public static void startPhoneNumberChanged(Context context, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,246);
        // NEW_TASK lets this start from a non-Activity Context such as an application context.
        // addFlags keeps any flags already on the Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void startPhoneNumberEdit(Context context, Response.UserInfoRes infoRes , boolean infoUpdate, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,266);
        intent.putExtra("USER_INFO_RES" , (Response.UserInfoRes)infoRes);
        intent.putExtra("USER_INFO_UPDATE", infoUpdate);
        // NEW_TASK is added here, as in startPhoneNumberChanged. The info result object and the
        // update flag both go into the Intent.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    public static void startReservationEdit(Context context, Response.UserInfoRes infoRes , boolean infoUpdate, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,267);
        intent.putExtra("USER_INFO_UPDATE", infoUpdate);
        intent.putExtra("USER_INFO_RES" , (Response.UserInfoRes)infoRes);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void startAuthorIntroduceEdit(Context context, Response.UserInfoRes infoRes , boolean infoUpdate, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,268);
        intent.putExtra("USER_INFO_UPDATE", infoUpdate);
        intent.putExtra("USER_INFO_RES" , (Response.UserInfoRes)infoRes);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
