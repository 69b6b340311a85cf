/*
 * Routes many app screens through one activity. A static start method puts an integer screen code
 * under FRAGMENT_NAME, plus that screen's extras, into an Intent. onCreate reads the code, styles
 * the system bars and insets padding for it, and replace builds the matching fragment and commits
 * it into R.id.fragment_container. Callbacks travel in static listener fields that the start
 * method fills and replace passes on. The activity then forwards back presses, activity results,
 * finish and, on payment screens, touch events to that fragment. The detail starters share a
 * static flag that drops repeat launches for 500 ms.
 */
package com.belvotia.app.sssd.activity.body;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.app.Activity;
import android.content.Context;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.fragments.cart.payment.CartItemPayRequestFragment;
import com.belvotia.app.sssd.fragments.cart.payment.CouponCartSelectFragment;
import com.belvotia.app.sssd.fragments.classs.ClassPayRequestFragment;
import com.belvotia.app.sssd.fragments.classs.CouponSelectFragment;
import com.belvotia.app.sssd.fragments.common.BaseFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftPaymentFragment;
import com.belvotia.app.sssd.fragments.location.LocationSearchFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemPayRequestFragment;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnDateFilterListener;
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.interfaces.OnPostCodeListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
import com.belvotia.app.sssd.views.SLoadingDialog;
import com.belvotia.app.utility.DisplayHelper;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.naver.maps.geometry.LatLng;
import com.belvotia.app.sssd.debug.DebugPushFragment;
import com.belvotia.app.sssd.debug.ExpertAuthFragment;
import com.belvotia.app.sssd.dialog.detail.ClassDetailFaqFragment;
import com.belvotia.app.sssd.dialog.fragment.gift.GiftCompleteDialogFragment;
import com.belvotia.app.sssd.dialog.temp.ClassReplyTabFragment;
import com.belvotia.app.sssd.dialog.temp.ScheduleConfirmDialogFragment;
import com.belvotia.app.sssd.filter.ClassFilterFragment;
import com.belvotia.app.sssd.fragments.AuthorAccountInfoFragment;
import com.belvotia.app.sssd.fragments.AuthorBusinessInfoFragment;
import com.belvotia.app.sssd.fragments.ItemCurationFragment;
import com.belvotia.app.sssd.fragments.ItemDetailNoneFragment;
import com.belvotia.app.sssd.fragments.ItemDetailPhotoMoreFragment;
import com.belvotia.app.sssd.fragments.ItemInfoReqUpdateFragment;
import com.belvotia.app.sssd.fragments.ItemMapFragment;
import com.belvotia.app.sssd.fragments.MapScreenFragment;
import com.belvotia.app.sssd.fragments.NetworkFailedFragment;
import com.belvotia.app.sssd.fragments.PhoneNumberChangeFragment;
import com.belvotia.app.sssd.fragments.VipPayReqFragment;
import com.belvotia.app.sssd.fragments.VodMemberShipDetailFragment;
import com.belvotia.app.sssd.fragments.VodMemberShipFragment;
import com.belvotia.app.sssd.fragments.VodWebViewFragment;
import com.belvotia.app.sssd.fragments.author.coupon.AuthorCouponHomeFragment;
import com.belvotia.app.sssd.fragments.author.main.AuthorHomeNewFragment;
import com.belvotia.app.sssd.fragments.author.rank.AuthorRankingFragment;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorReqCalculateClassFragment;
import com.belvotia.app.sssd.fragments.author.schedule.AuthorScheduleNegotiationFragment;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.AuthorClassManageFragment;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.AuthorScheduleAttendingInfoFragment;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.InspectClassListFragment;
import com.belvotia.app.sssd.fragments.author.schedule.applicationstate.AuthorClassApplyInfoFragment;
import com.belvotia.app.sssd.fragments.cart.main.ShoppingCartFragment;
import com.belvotia.app.sssd.fragments.cart.payment.AuthorReqMsgFragment;
import com.belvotia.app.sssd.fragments.classs.AuthorReplyMoreFragment;
import com.belvotia.app.sssd.fragments.classs.ClassCancelRefundPolicyFragment;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.classs.ClassPayCompleteFragment;
import com.belvotia.app.sssd.fragments.classs.ClassScheduleAddFragment;
import com.belvotia.app.sssd.fragments.classs.ClassScheduleUpdateFragment;
import com.belvotia.app.sssd.fragments.classs.SalesInfoFragment;
import com.belvotia.app.sssd.fragments.classs.classInfo.ClassInfoListFragment;
import com.belvotia.app.sssd.fragments.classs.classInfo.ItemFilterListFragment;
import com.belvotia.app.sssd.fragments.classs.classInfo.ItemSimpleListFragment;
import com.belvotia.app.sssd.fragments.classs.dateselect.DateSelectFragment;
import com.belvotia.app.sssd.fragments.classs.options.ClassOptionSelectFragment;
import com.belvotia.app.sssd.fragments.classs.options.GroupInfoInputFragment;
import com.belvotia.app.sssd.fragments.classs.options.GroupOptionSelectFragment;
import com.belvotia.app.sssd.fragments.classs.qa.ClassQuestionWriteFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyModifyFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyWriteFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ClassReplyWriteNewFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ReplyGalleryAllFragment;
import com.belvotia.app.sssd.fragments.classs.reply.ReplyGalleryDetailFragment;
import com.belvotia.app.sssd.fragments.commerce.PostCodeFragment;
import com.belvotia.app.sssd.fragments.common.BannerTotalFragment;
import com.belvotia.app.sssd.fragments.diyhome.fragment.HClassCategoryListFragment;
import com.belvotia.app.sssd.fragments.diyhome.fragment.StoreCurationFragment;
import com.belvotia.app.sssd.fragments.diyhome.fragment.StoreItemSimpleListFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftBoxFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftDetailFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftMainFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftPolicyFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftRegisterFragment;
import com.belvotia.app.sssd.fragments.gift.fragment.GiftSendDetailFragment;
import com.belvotia.app.sssd.fragments.handmade.HandMadeHomeFragment;
import com.belvotia.app.sssd.fragments.hobby.HobbyLoadFragment;
import com.belvotia.app.sssd.fragments.home.chat.ChattingFragment;
import com.belvotia.app.sssd.fragments.home.chat.ImageViewerFragment;
import com.belvotia.app.sssd.fragments.home.chat.SssdGuideFragment;
import com.belvotia.app.sssd.fragments.home.hobby.HobbyFragment;
import com.belvotia.app.sssd.fragments.home.hobby.MdCurationFragment;
import com.belvotia.app.sssd.fragments.home.main.PermissionInfoFragment;
import com.belvotia.app.sssd.fragments.home.mypage.AuthorMyPageFragment;
import com.belvotia.app.sssd.fragments.interests.InterestLocationFragment;
import com.belvotia.app.sssd.fragments.profile.AuthorInfoContactEditFragment;
import com.belvotia.app.sssd.fragments.profile.AuthorIntroduceEditFragment;
import com.belvotia.app.sssd.fragments.profile.BirthDayEditFragment;
import com.belvotia.app.sssd.fragments.profile.ConsultationPosFragment;
import com.belvotia.app.sssd.fragments.profile.EmailEditFragment;
import com.belvotia.app.sssd.fragments.profile.GenderEditFragment;
import com.belvotia.app.sssd.fragments.profile.NickNameEditFragment;
import com.belvotia.app.sssd.fragments.profile.PhoneNumberEditFragment;
import com.belvotia.app.sssd.fragments.profile.ProfileEditV2Fragment;
import com.belvotia.app.sssd.fragments.profile.ReservationEditFragment;
import com.belvotia.app.sssd.fragments.search.CategoryTagFragment;
import com.belvotia.app.sssd.fragments.search.SearchCategoryFragment;
import com.belvotia.app.sssd.fragments.search.SearchCategoryResultFragment;
import com.belvotia.app.sssd.fragments.search.SearchDetailFragment;
import com.belvotia.app.sssd.fragments.search.SearchResultFragment;
import com.belvotia.app.sssd.fragments.store.DeliveryInputFragment;
import com.belvotia.app.sssd.fragments.store.DeliveryTrackingWebViewFragment;
import com.belvotia.app.sssd.fragments.store.MyStoreItemDetailFragment;
import com.belvotia.app.sssd.fragments.store.MyVodFragment;
import com.belvotia.app.sssd.fragments.store.OrderItemOptionSelectFragment;
import com.belvotia.app.sssd.fragments.store.RecentAddressBottomDialog;
import com.belvotia.app.sssd.fragments.store.StoreItemDetailFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemDevlieryChangeInfoFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemListFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemSearchNewFragment;
import com.belvotia.app.sssd.fragments.store.StoreItemSystemPolicyFragment;
import com.belvotia.app.sssd.fragments.store.StoreMainHomeFragment;
import com.belvotia.app.sssd.fragments.ticket.DiyKitHomeFragment;
import com.belvotia.app.sssd.fragments.ticket.TicketHomeFragment;
import com.belvotia.app.sssd.fragments.userpage.FriendRecommendFragment;
import com.belvotia.app.sssd.fragments.userpage.MembershipInfoFragment;
import com.belvotia.app.sssd.fragments.userpage.MyClassDetailFragment;
import com.belvotia.app.sssd.fragments.userpage.MyFavoritesFragment;
import com.belvotia.app.sssd.fragments.userpage.MyPointFragment;
import com.belvotia.app.sssd.fragments.userpage.MyReplyMainFragment;
import com.belvotia.app.sssd.fragments.userpage.MySettingFragment;
import com.belvotia.app.sssd.fragments.userpage.coupon.CouponRegisterFragment;
import com.belvotia.app.sssd.fragments.userpage.coupon.MemberShipDetailInfoFragment;
import com.belvotia.app.sssd.fragments.userpage.coupon.MyCouponMainFragment;
import com.belvotia.app.sssd.fragments.userpage.coupon.VipMemberShipMainFragment;
import com.belvotia.app.sssd.fragments.userpage.myclass.MyClassesFragment;
import com.belvotia.app.sssd.fragments.userpage.mynoti.MyNotiListFragment;
import com.belvotia.app.sssd.fragments.userpage.myqa.MyQAModifyFragment;
import com.belvotia.app.sssd.fragments.userpage.myqa.MyQaV2Fragment;
import com.belvotia.app.sssd.fragments.userpage.point.MyWillRemovedPointListFragment;
import com.belvotia.app.sssd.fragments.userpage.point.PointShopPaymentDetailInfoFragment;
import com.belvotia.app.sssd.fragments.userpage.purchase.MyPurchaseDetailFragment;
import com.belvotia.app.sssd.fragments.userpage.purchase.MyPurchaseFragment;
import com.belvotia.app.sssd.fragments.userpage.purchase.MyPurchaseV2Fragment;
import com.belvotia.app.sssd.fragments.userpage.setting.InviteFriendFragment;
import com.belvotia.app.sssd.fragments.userpage.setting.NotificationSettingFragment;
import com.belvotia.app.sssd.fragments.userpage.setting.WithDrawMemberFragment;
import com.belvotia.app.sssd.group.ClassRegistSuggestFragment;
import com.belvotia.app.sssd.group.ClassSuggestDetailFragment;
import com.belvotia.app.sssd.group.ClassSuggestFragment;
import com.belvotia.app.sssd.group.GroupReqDetailFragment;
import com.belvotia.app.sssd.group.GroupRevFragment;
import com.belvotia.app.sssd.group.GroupRevManageFragment;
import com.belvotia.app.sssd.group.GroupRevRegionFragment;
import com.belvotia.app.sssd.group.GroupRevStep2Fragment;
import com.belvotia.app.sssd.group.GroupRevSuggestCompleteFragment;
import com.belvotia.app.sssd.group.GroupSuggestReceiveFragment;
import com.belvotia.app.sssd.group.HotClassFragment;
import com.belvotia.app.sssd.group.MatchingClassFragment;
import com.belvotia.app.sssd.group.SuggestReceiveCompleteFragment;
import com.belvotia.app.sssd.list.ClassReqTypeFragment;
import com.belvotia.app.sssd.list.CommonReqTypeFragment;
import com.belvotia.app.sssd.list.CurationListFragment;
import com.belvotia.app.sssd.list.NeighborClassFragment;
import com.belvotia.app.sssd.list.RecommandListFragment;
import com.belvotia.app.sssd.list.TodayClassCurationFragment;
import com.belvotia.app.sssd.manager.Const;
import com.belvotia.app.sssd.manager.DebugItem;
import com.belvotia.app.sssd.manager.DebugItemDragDropFragment;
import com.belvotia.app.sssd.manager.DebugItemIntroduceFragment;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.sspay.activity.SomSsiCardTermsActivity;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassReplyInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.CouponShopItemInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.GiftCardInfo;
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;
import com.belvotia.lib.network.packet.model.PriceInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;
import com.belvotia.app.sssd.SssdApplication;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;
import com.belvotia.lib.network.packet.model.CouponSortData;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;
import androidx.core.app.ActivityOptionsCompat;
import androidx.core.util.Pair;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.SubWayInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Arrays;
import java.io.Serializable;

/**
 * 프래그먼트 하나를 포함하고 있는 화면 클래스
 *
 * Hosts exactly one fragment in R.id.fragment_container. The screen is picked by an int type, and
 * its arguments come from the launching intent's extras.
 *
 * Hosts one screen chosen by the integer extra "FRAGMENT_NAME". Each static start method below
 * launches a new instance of this activity with one code and the extras that screen reads. Callers
 * use these methods instead of building the intent themselves.
 *
 * One activity hosts many screens. Every starter sets an int under FRAGMENT_NAME, and that value
 * alone tells the launched screens apart. Overloads with the same code differ only in which extra
 * keys they add.
 *
 * Static helpers that build launch intents for many fragment screens, and the
 * listeners those screens report back to.
 *
 * Holds two kinds of constants: int codes and String keys. The int codes share one value space, so
 * each must stay unique. Today they run from 100 (LOCATIONS) up to 295 (FRAGMENT_STORE_ITEM_LIST),
 * plus a separate 9996–9999 block. Check a new code against the whole list, not just its
 * neighbours, because values are scattered rather than grouped by section.
 */
public class SingleFragmentActivity extends AppCompatActivity {
    /**
     * The case reads both dates with 0 when absent and the button type with
     * DateSelectFragment.LEFT_TYPE_DEFAULT when absent. The chosen range comes back only through
     * the static onDateFilterListener, which startDateSelect assigns before it builds the Intent.
     */
    public static final int DATE_SELECT_FRAGMENT = 169;


    /**
     * Filled by startStoreItemPayRequest from its pLocationNotGround argument and read only by the
     * store item pay case. An absent value reads as 1, not 0, so a launch without it behaves as if
     * one was passed.
     */
    public static final String DELIVERY_FEE_CHECK_COUNT = "DELIVERY_FEE_CHECK_COUNT";

    /**
     * This code carries no extras. The address picked on the screen reaches the caller only
     * through onPostCodeListener, which startPostCodeSearch stores before it builds the Intent.
     */
    public static final int POST_CODE = 209;

    /**
     * One key read by three codes. Its mere presence switches MY_COUPON_SELECT to the cart coupon
     * screen, while STORE_CART and AUTHOR_REQ read it as the list of ordered items. A new caller
     * of MY_COUPON_SELECT must not put it unless it wants the cart flow.
     */
    public static final String CART_LIST = "CART_LIST";
    /**
     * Read only in the single-item branch of MY_COUPON_SELECT, with 0 when absent. The cart coupon
     * branch never reads it.
     */
    public static final String ORDER_PRICE = "ORDER_PRICE";
    /**
     * Item quantity for the store item pay screen. An absent value reads as 1, so a starter that
     * forgets it still orders one item.
     */
    public static final String ORDER_COUNT = "ORDER_COUNT";


    /**
     * onCreate, showFullScreen and bottomNavigationPadding read this key through the literal
     * string rather than through this constant, and the starters write the literal too. The value
     * must therefore stay exactly as it is, or launches and reads stop matching.
     */
    public static final String FRAGMENT_NAME = "FRAGMENT_NAME";
    /**
     * Shared by MY_CLASS_DETAIL, MY_FAVORITES and the single-item branch of MY_COUPON_SELECT, and
     * each of them reads 0 when it is absent. The constant is private, so only the starters in
     * this class write it.
     */
    private static final String MY_CLASS_IDX = "MY_CLASS_IDX";
    private static final String MY_CLASS_NUMBER_OF = "MY_CLASS_NUMBER_OF";
    public static final String AUTHOR_LIST = "AUTHOR_LIST";
    public static final String COMMON_INDEX = "common_index";
    public static final String IS_COMMERCE = "is_commerce";
    public static final String IS_AUTHOR = "is_author";
    public static final String PAY_IDX = "payment_idx";
    /**
     * The name and the value differ: the stored key is MY_CLASS_TITLE. CLASS_REQUEST_PAY,
     * CLASS_OPTION_SELECT and CANCEL_REFUND all read it, and the last one stores it in the
     * fragment's scheduleType field rather than in a title.
     */
    public static final String MY_CLASS_SCHEDULE_DESC = "MY_CLASS_TITLE";
    public static final String MAINCATEGORY_ID = "MAINCATEGORY_ID";
    /**
     * Three startWriteClassReply overloads share this code. They differ only in whether title and
     * SATISFACTION are added, and only the item type C branch of the case reads those two extras.
     */
    private static final int CLASS_REPLY_WRITE = 107;
    /**
     * The stored type depends on the code. CLASS_QUESTION_WRITE and CLASS_REPLY_WRITE read a
     * single ReplyInfo, while REPLY_ALL_NEW reads a ReplyInfo array. A reader whose cast does not
     * match the stored object throws ClassCastException, so each starter must put the form its
     * code expects.
     */
    public static final String REPLY_INFO = "REPLY_INFO";
    private static final String CLASS_REPLY_INFO = "CLASS_REPLY_INFO";
    public static final String REPLY_TYPE = "REPLY_TYPE";
    /**
     * Written only by the startClassDetail overload that takes a ClassRecommendItem. For every
     * other CLASS_DETAIL launch the case reads null for it.
     */
    public static final String FROM_RECOMMAND_ITEM = "FROM_RECOMMAND_ITEM";

    public static final int CLASS_OPTION_SELECT = 211;

    /**
     * Its starter checks who may answer before launching and can return with a toast instead. A
     * call to startClassQuestionWrite therefore does not always open the screen.
     */
    private static final int CLASS_QUESTION_WRITE = 108;
    private static final String CLASS_QUESTION_WRITE_IDX = "CLASS_QUESTION_WRITE_IDX";
    private static final int CLASS_REQUEST_PAY = 109;
    /**
     * A long key shared by two codes with different fallbacks. CLASS_REQUEST_PAY reads 0 when it
     * is absent, and CLASS_OPTION_SELECT reads -1.
     */
    private static final String CLASS_REQUEST_PAY_SCHEDULE_IDX = "CLASS_REQUEST_PAY_SCHEDULE_IDX";
    /**
     * Participant count for the class pay screen. An absent value reads as 1.
     */
    private static final String CLASS_REQUEST_PAY_MEMBER_COUNT = "CLASS_REQUEST_PAY_MEMBER_COUNT";
    public static final int CLASS_COMPLETE_PAY = 110;
    public static final String CLASS_COMPLETE_PAY_PRICE = "CLASS_COMPLETE_PAY_PRICE";
    public static final String CLASS_COMPLETE_PAY_DATETIME = "CLASS_COMPLETE_PAY_DATETIME";
    public static final int CANCEL_REFUND = 112;

    /**
     * This code is in the fixed-colour list of showFullScreen and among the screens that get no
     * status-bar top padding. Its content is therefore laid out under the status bar.
     */
    public static final int AUTHOR_DETAIL = 113;
    public static final String AUTHOR_DETAIL_ID = "AUTHOR_DETAIL_ID";
    public static final String AUTHOR_HOME_TAB_INDEX = "AUTHOR_HOME_TAB_INDEX";
    private static final String AUTHOR_CLASS_INFO = "AUTHOR_CLASS_INFO";
    public static final String CHAT_TYPE = "CHAT_TYPE";
    /**
     * startChatting boxes the class and payment ids as Integer extras. getIntExtra still reads
     * those boxed values back, and a null Integer reads as 0.
     */
    public static final int CHATTING = 114;
    public static final String CHAT_OTHER_IDX = "CHAT_OTHER_IDX";
    public static final String CHAT_OTHER_NAME = "CHAT_OTHER_NAME";
    public static final String CHAT_OTHER_PROFILE_URL = "CHAT_OTHER_PROFILE_URL";
    public static final String EVENT_NAME = "EVENT_NAME";

    /**
     * The case reads the URL list under IMAGE_LIST and a start index that defaults to 0.
     * REPLY_ALL_IMAGE reads the same list key, so both screens accept the same kind of list.
     */
    public static final int IMAGE_VIEWER = 115;
    private static final String IMAGE_VIEWER_POSITION = "IMAGE_VIEWER_POSITION";
    public static final String CLASS_INFO = "CLASS_INFO";
    public static final String CLASS_SCHEDULE_TYPE = "CLASS_SCHEDULE_TYPE";
    /**
     * Two starters use this code. Only the one that takes an OnResponseDataUpdateListener fills
     * that slot, and the other leaves whatever an earlier launch stored there for the add fragment
     * to receive.
     */
    public static final int CLASS_SCHEDULE_ADD = 177;
    private static final String GIFT_CARD_IS_SENDER = "GIFT_CARD_IS_SENDER";
    private static final String GIFT_CARD_INFO = "GIFT_CARD_INFO";
    private static final String GIFT_CARD_POSITION = "GIFT_CARD_POSITION";
    /**
     * No extras are read. The result comes back through onCompleteListener, which
     * startGiftRegister sets before it builds the Intent.
     */
    private static final int GIFT_REGISTER = 237;
    public static final int CLASS_SALE_INFOMATION = 178;
    public static final int CLASS_SCHEDULE_EDIT = 179;
    public static final String MOVE_SCHEDULE = "MOVE_SCHEDULE";
    public static final String CURATION_BG_TYPE = "CURATION_BG_TYPE";
    public static final String REGION_INFO_LIST = "REGION_INFO_LIST";
    public static final String REGION_SELECT_LIST = "REGION_SELECT_LIST";
    public static final String REGION_LIST = "REGION_LIST";
    public static final String MOVE_IS_AUTHOR = "MOVE_IS_AUTHOR";
    public static final String IS_TUTORIAL = "IS_TUTORIAL";
    public static final String CLASS_NAME = "CLASS_NAME";
    public static final String CNAME = "CNAME";
    public static final String SMID = "SMID";
    public static final String IS_HIDE_BANNER = "IS_HIDE_BANNER";
    public static final String ORDER_OPTION_DISCOUNT_PRICE = "ORDER_OPTION_DISCOUNT_PRICE";

    private static final String PAYMENT_IDX = "PAYMENT_IDX";
    private static final int INVITE_FRIEND = 125;
    public static final String LEFT_BUTTON_TYPE = "LEFT_BUTTON_TYPE";

    public static final int MY_SETTING_FRAGMENT = 122;
    private static final int SEARCH_DETAIL_FRAGMENT = 121;



    private static final int INTEREST_LOCATIONS = 101;
    private static final int SEARCH_CATEGORY_FRAGMENT = 103;
    private static final int SEARCH_SUB_CATEGORY_FRAGMENT = 104;

    /**
     * The same key holds an int for SEARCH_CATEGORY_FRAGMENT and SEARCH_SUB_CATEGORY_FRAGMENT. It
     * holds StoreCategoryInfo arrays for STORE_ITEM_LIST, SEARCH_STORE_ITEM_CATEGORY and
     * HOME_CLASS_CATEGORY_LIST. Each starter puts the form its code reads, and a mismatch reads as
     * the default or fails the cast.
     */
    public static final String SEARCH_CATEGORY = "SEARCH_CATEGORY";
    public static final String SEARCH_SUB_CATEGORY = "SEARCH_SUB_CATEGORY";
    public static final String SELECT_COUPON = "SELECT_COUPON";
    public static final String MAX_POSSIBLE_NUMBER = "MAX_POSSIBLE_NUMBER";
    private static final String SEARCH_DETAIL_FRAGMENT_LETS_TOGETHER = "SEARCH_DETAIL_FRAGMENT_LETS_TOGETHER";
    /**
     * onCreate skips hardware acceleration only for this code. showFullScreen treats it as a
     * fixed-colour screen only when its class id is present and is not 6.
     */
    public static final int CURATION = 148;
    /**
     * The value is curation_idx in lower case. The store curation case reads it with -1 when it is
     * absent.
     */
    public static final String CURATION_IDEX = "curation_idx";

    public static final int CATEGORY_TAG = 183;

    /**
     * The name and the value differ: the key is CURATION_CLASS_ID. showFullScreen, CURATION and
     * CURATION_COMMON read it as a String, and the starters convert the int id with
     * String.valueOf, so an id of 5 is stored as the text 5.
     */
    public static final String RECOMMAND_CLASS_ID = "CURATION_CLASS_ID";
    /**
     * The value is GROUP_ID. Only the group-id overload of startStoreItemList writes it, and
     * STORE_ITEM_LIST reads -1 when it is absent.
     */
    public static final String RECOMMAND_GROUP_ID = "GROUP_ID";
    //cart
    private static final int ITEM_CART = 191;

    private static final String KEYWORD = "KEYWORD";

    private static final String CATEGORY_INDEX = "CATEGORY_INDEX";

    private static final int BANNER_TOTAL = 188;
    private static final int HOBBY_TOTAL = 189;
    public static final int MD_CURATION = 190;
    public static final int SOMSSI_TERAM = 186;
    public static final int MY_REPLY_MAIN = 181;
    public static final String REQUEST_INQUIRY = "REQUEST_INQUIRY";
    public static final int SCHEDULE_CONFIRM = 180;
    private static final int GIFT_SEND_COMPLETE = 187;
    private static final int SEARCH_RESULT = 185;
    private static final int CLASS_NEIGHBOR = 184;
    public static final int COUPON_SHOP_MAIN = 173;
    public static final int POINT_SHOP_DETAIL = 172;
    public static final int AUTHOR_COUPON_HOME = 170;
    public static final int MEMBERSHIP_DETAIL = 174;
    public static final int MEMBERSHIP_INFO = 175;

    public static final String COUPON_SHOP_ITEM_INFO = "COUPON_SHOP_ITEM_INFO";
    /**
     * The name and the value use different word orders, and the value is
     * FIRST_DATE_SELECT_TIMEMILS. replace and the starters use the literal value, so the two must
     * stay in step.
     */
    public static final String FIRST_SELECT_DATE_TIMEMILS = "FIRST_DATE_SELECT_TIMEMILS";
    public static final String LAST_SELECT_DATE_TIMEMILS = "LAST_SELECT_DATE_TIMEMILS";
    private static final String IS_TODAY_CLASS_PURCHASE = "IS_TODAY_CLASS_PURCHASE";


    private static final int AUTHOR_REQ = 198;
    public static final String CATEGORY_LABEL = "CATEGORY_LABEL";
    public static final String LOG_ID_EVENT_NAME = "LOG_ID_EVENT_NAME";

    /**
     * The fallback differs by reader. STORE_ITEM_LIST reads 0 when the key is absent, while
     * STORE_RECOMMAND_LIST and CLASS_REQ_TYPE read -1.
     */
    public static final String REQ_TYPE = "req_type";
    public static final String MEMBERSHIP_VERSION = "MEMBERSHIP_VERSION";


    public static final int FRAGMENT_CONSULTATION_EDIT = 272;// 컨설팅관리
    public static final int FRAGMENT_EMAIL_EDIT = 271;// 이메일 관리
    public static final int FRAGMENT_BIRTH_DAY_EDIT = 270;// 생년월일 관리
    public static final int FRAGMENT_GENDER_EDIT = 269;// 성별 관리
    public static final int FRAGMENT_AUTHOR_INTRODUCE_EDIT = 268;//강사 소개글 수정
    public static final int FRAGMENT_RESERVATION_EDIT = 267;// 예약관리
    public static final int FRAGMENT_PHONE_NUMBER_EDIT = 266;// 전화번호 수정
    public static final int FRAGMENT_NICKNAME_EDIT = 265;// 닉네임 수정
    public static final int FRAGMENT_AUTHOR_ACCOUNT_INFO = 260;// 강사 계좌정보
    public static final int FRAGMENT_AUTHOR_BUSINESS_INFO = 261;// 강사 사업자 정보

    public static final int FRAGMENT_VOD_MEMERSHIP = 262;
    public static final int FRAGMENT_VOD_MEMERSHIP_DETAIL = 263;// 멤버십 상세
    public static final int FRAGMENT_VOD_WEBVIEW = 264;
    public static final int FRAGMENT_AUTHOR_INFO_CONTACT = 273;
    public static final int FRAGMENT_CARD_PAYMENT = 277;
    public static final int FRAGMENT_CLASS_FAQ = 256;
    public static final int FRAGMENT_CLASS_FILTER = 294;
    private static final int FRAGMENT_CLASS_LIST = 230;
    public static final int FRAGMENT_CLASS_REGIST_SUGGEST = 283;
    public static final int FRAGMENT_CLASS_SUGGEST = 284;
    public static final int FRAGMENT_CLASS_SUGGEST_DETAIL = 287;
    /**
     * Codes 9996 to 9999 sit apart from the main range. Each has its own case in replace and its
     * own starter.
     */
    public static final int FRAGMENT_DEBUG_ITEM_DRAG_DROP = 9998;
    public static final int FRAGMENT_DEBUG_ITEM_INTRODUCE = 9999;
    public static final int FRAGMENT_DEBUG_NETWORK_FAILED = 9996;
    public static final int FRAGMENT_DEBUG_PUSH_TEST = 9997;
    public static final int FRAGMENT_DIY_KIT_HOME_V2 = 278;
    public static final int FRAGMENT_EXPERT_PAYMENT = 250;
    public static final int FRAGMENT_GROUP_INFO_INPUT = 289;
    public static final int FRAGMENT_GROUP_OPTION = 288;
    public static final int FRAGMENT_GROUP_REQUEST_DETAIL = 282;
    public static final int FRAGMENT_GROUP_RESERVATION = 279;
    public static final int FRAGMENT_GROUP_RESERVATION_MANAGE = 281;
    public static final int FRAGMENT_GROUP_RESERVATION_REGION = 280;
    public static final int FRAGMENT_GROUP_RESERVATION_STEP2 = 286;
    public static final int FRAGMENT_GROUP_REVATION_SUGGEST_COMLETE = 285;
    public static final int FRAGMENT_GROUP_SUGGEST_RECEIVE = 290;
    public static final int FRAGMENT_INPUT_DELIVERY = 248;
    public static final int FRAGMENT_ITEM_CURATION = 249;
    public static final int FRAGMENT_ITEM_DETAIL_NONE = 251;
    public static final int FRAGMENT_ITEM_DETAIL_PHOTO_MORE = 252;
    public static final int FRAGMENT_ITEM_INFO_MORE = 253;
    public static final int FRAGMENT_ITEM_INFO_REQUEST_UPDATE = 254;
    public static final int FRAGMENT_ITEM_MAP_VIEW = 258;
    public static final int FRAGMENT_ITEM_SIMPLE_LIST = 255;
    /**
     * The class list for this code is not placed in the Intent. replace takes it from the static
     * sClassList, which startMapScreen fills after it starts the activity.
     */
    public static final int FRAGMENT_MAP_SCREEN = 274;
    public static final int FRAGMENT_MATCHING_CLASS = 292;
    public static final int FRAGMENT_MY_PURCHASE_V2 = 275;
    public static final int FRAGMENT_PHONE_NUMBER_CHANGED = 246;
    public static final int FRAGMENT_RECENT_ADDRESS = 247;
    public static final int FRAGMENT_SCHEDULE_NEGOTIATION = 259;
    public static final int FRAGMENT_BELVOTIA_GUIDE = 257;
    public static final int FRAGMENT_STORE_ITEM_LIST = 295;
    public static final int FRAGMENT_STORE_MAIN_HOME = 245;
    public static final int FRAGMENT_SUGGEST_RECEIVE_COMPLETE = 291;
    public static final int FRAGMENT_VIP_PAYMENT = 276;
    /**
     * Boolean that selects the class-category mode of INTEREST_CATEGORY. It reads false when
     * absent and is also passed to CategoryTagFragment.newInstance.
     */
    public static final String PREV_CLASS_MAP = "PREV_CLASS_MAP";
    /**
     * A long where -1 means no schedule. The single-item coupon case turns -1 back into a null
     * schedule index before it builds the fragment.
     */
    public static final String SCHEDULE_IDX = "SCHEDULE_IDX";

    public static final String PARTICIPANT_INFO = "participant_info";


    public static final String GIFT_POLICY_TITLE = "GIFT_POLICY_TITLE";
    public static final String GIFT_POLICY_URL = "GIFT_POLICY_URL";
    public static final String DEBUG_ITEM = "DEBUG_ITEM";

    public static final String PREV_PAGE = "PREV_PAGE";
    public static final String IS_HIDE_OPTION = "IS_HIDE_OPTION";



    public static final String COUPON_IDX = "COUPON_IDX";

    public static final String COUPON_HOLD_LIST = "COUPON_HOLD_LIST";
    public static final String COUPON_DUPLICATE_LIST = "COUPON_DUPLICATE_LIST";


    public static final String CATEGORY_INFO = "category_info";

    /**
     * Stored and read as a Parcelable LatLng, unlike most extras here, which are Serializable.
     */
    public static final String ITEM_LAT_LNG = "ITEM_LAT_LNG";
    public static final String CLASS_CATEGORY_INFO = "CLASS_CATEGORY_INFO";
    public static final String ITEM_INFO = "ITEM_INFO";

    public static final String ORDER_CLASS_MAIN_OPTIONS = "ORDER_CLASS_MAIN_OPTIONS";
    public static final String ORDER_CLASS_ADD_OPTIONS = "ORDER_CLASS_ADD_OPTIONS";

    public static final String ITEM_INFO_LIST = "ITEM_INFO_LIST";

    /**
     * Read with getLongExtra and a -1 default. startHobbyTotal boxes the value as a Long, so a
     * null index also reads back as -1.
     */
    public static final String HOBBY_IDX = "HOBBY_IDX";
    public static final String HOBBY_TITLE = "HOBBY_TITLE";
    public static final String RECEIVER_NAME = "RECEIVER_NAME";
    private static final String SATISFACTION = "SATISFACTION"; // 만족도



    /***********************
     * Class Request Start
     *******************************/

    private static final String CLASS_SCHEDULE_INFO = "CLASS_SCHEDULE_INFO";

    /***********************
     * Class Request End
     *******************************/

    public static final String MY_PURCHASE_DETAIL_EXTRA = "MY_PURCHASE_DETAIL_EXTRA";
    public static final String MY_PURCHASE_CANCEL_EXTRA = "MY_PURCHASE_CANCEL_EXTRA";
    public static final String CLASS_DETAIL_ID_EXTRA = "CLASS_DETAIL_ID_EXTRA";
    public static final String MEET_ID_EXTRA = "MEET_ID_EXTRA";
    public static final String CLASS_DETAIL_EXTRA = "CLASS_DETAIL_EXTRA";
    private static final String CLASS_SCHEDULE_LIST = "CLASS_SCHEDULE_LIST";
    private static final String LESSION_TIME = "LESSION_TIME";
    /**
     * Reached only through startStoreCartItemPayRequest, which starts the activity for a result
     * with request code 101.
     */
    private static final int STORE_CART = 197;
    private static final int HANDMADE_HOME = 194;
    private static final int DIY_KIT_HOME = 195;
    private static final int CLASS_REPLY_NEW = 218;
    private static final String OTHER_APP = "OTHER_APP";
    private static final int REPLY_ALL_IMAGE = 219;
    private static final int REPLY_ALL_NEW = 220;
    private static final int AUTHOR_REPLY_LIST = 221;
    private static final int CLASS_REPLY_REPLY_WRITE = 162;
    private static final int AUTHOR_REPLY_MORE = 222;
    private static final String CLASS_SHOW_MORE_TYPE = "CLASS_SHOW_MORE_TYPE";
    private static final int SEARCH_STORE_ITEM = 225;
    public static final String SERACH_STORE_ITEM_LIST = "SERACH_STORE_ITEM_LIST";
    public static final String MY_STORE_ITEM_LIST = "MY_STORE_ITEM_LIST";
    private static final int GIFT_MAIN = 232;

    public static final String SEARCH_REGION_UPDATE = "SEARCH_REGION_UPDATE";
    private static final int FRAGMENT_ITEM_FILTER_LIST = 239;

    public static final String GIFT_BOX_POPUP_TITLE = "GIFT_BOX_POPUP_TITLE";

    public static final int HOBBY_LOAD = 240;

    private static final String IMAGE_LIST = "IMAGE_LIST";



    public static final String CLASS_START_TIME = "CLASS_START_TIME";


    /***********************
     * My Page Start
     *******************************/
    public static final String AUTHOR_MY_PAGE_INFO_RES = "AUTHOR_MY_PAGE_INFO_RES";
    public static final String AUTHOR_MY_PAGE_RES = "AUTHOR_MY_PAGE_RES";


    public static final String MY_PAGE_RES = "MY_PAGE_RES";

    // 클래스 리스트
    public static final String HOT_CLASS_INFO_LIST = "HOT_CLASS_INFO_LIST";

    public static final int FRAGMENT_HOT_CLASS = 293;


    private static final String CLASS_IDX = "CLASS_IDX";// 수업 인덱스

    public static final int AUTHOR_CALCULATE_CLASS = 134;
    private static final int AUTHOR_CLASS_SCHEDULE = 138;
    public static final int AUTHOR_INSPECT_CLASS_LIST = 136;
    public static final String AUTHOR_INSPECT_CLASS_LIST_TYPE = "AUTHOR_INSPECT_CLASS_LIST_TYPE";
    private static final int AUTHOR_RANKING = 192;
    private static final int AUTHOR_SCHEDULE_ATTENDING = 137;
    private static final String AUTHOR_SCHEDULE_ATTENDING_CLASS_IDX = "AUTHOR_SCHEDULE_ATTENDING_CLASS_IDX";
    private static final String AUTHOR_SCHEDULE_LIST_CLASS_IDX = "AUTHOR_SCHEDULE_LIST_CLASS_IDX";
    private static final String AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX = "AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX";
    private static final String AUTHOR_SUPPORT_DETAIL_TBOARD_IDX = "AUTHOR_SUPPORT_DETAIL_TBOARD_IDX";
    public static final String BANNER_LIST = "BANNER_LIST";
    public static final String CALCULATE_TYPE = "CALCULATE_TYPE";
    public static final String CATEGORY_NAME = "CATEGORY_NAME";
    public static final String CCODE = "CCODE";
    /**
     * This code is in the fixed-colour list of showFullScreen and is excluded from top padding.
     * Every starter for it goes through the 500 ms launch debounce and builds a Bundle that it
     * puts with putExtras.
     */
    public static final int CLASS_DETAIL = 200;
    public static final String CLASS_INFO_LIST = "CLASS_INFO_LIST";
    private static final int CLASS_MY_QA_MODIFY = 146;
    private static final int CLASS_REPLY_MODIFY = 144;
    private static final int CLASS_REQ_TYPE = 238;
    private static final int COUPONT_REGISTER = 229;
    private static final String CURATION_CLASS_LIST = "CURATION_CLASS_LIST";
    public static final int CURATION_COMMON = 241;
    public static final String CURATION_ITEM = "curation_item";
    public static final int DELIVERY_TRACKING = 216;
    public static final int FRIEND_RECOMMEND = 244;
    public static final int GIFT_BOX = 234;
    public static final String GIFT_BOX_INDEX = "GIFT_BOX_INDEX";
    public static final String GIFT_BOX_SUCCESS_POPUP = "GIFT_BOX_SUCCESS_POPUP";
    public static final String GIFT_CARD_MOVE_BOX = "GIFT_CARD_MOVE_BOX";
    private static final String GIFT_CARD_PAYEMENT_IDX = "GIFT_CARD_PAYEMENT_IDX";
    private static final String GIFT_CARD_PRICE_INFO = "GIFT_CARD_PRICE_INFO";
    private static final int GIFT_DETAIL = 235;
    public static final String GIFT_ORDER_ITEM = "GIFT_ORDER_ITEM";
    private static final int GIFT_PAYMENT = 231;
    private static final int GIFT_POLICY = 236;
    private static final int GIFT_SEND_DETAIL = 233;
    public static final String HOBBY_LOAD_IDX = "HOBBY_LOAD_IDX";
    private static final int HOME_CLASS_CATEGORY_LIST = 224;
    /**
     * The value is INDEX. MY_STORE_ITEM_DETAIL and DELIVERY_TRACKING both read it with 0 when it
     * is absent.
     */
    public static final String IDX = "INDEX";
    private static final int INTEREST_CATEGORY = 102;
    public static final String ITEM_CURATION_CSID = "ITEM_CURATION_CSID";
    public static final String ITEM_CURATION_SSID = "ITEM_CURATION_SSID";
    /**
     * A private key shared by several codes with different fallbacks. STORE_ITEM_DETAIL reads 0
     * when it is absent, while CLASS_REPLY_MODIFY, STORE_DEVLIERY_CHANGE_INFO, the item detail,
     * update and membership cases read -1.
     */
    private static final String ITEM_IDX = "ITEM_IDX";
    public static final String ITEM_TYPE = "ITEM_TYPE";
    private static final int LOCATIONS = 100;
    private static final String MOVE_REPLY = "MOVE_REPLY";
    public static final int MY_CLASSES = 131;
    private static final int MY_CLASS_DETAIL = 142;
    public static final int MY_COUPON = 128;
    private static final int MY_COUPON_SELECT = 132;
    private static final int MY_FAVORITES = 147;
    public static final int MY_NOTI_LIST = 161;
    public static final int MY_PAGE_AUTHOR = 242;
    public static final int MY_POINT = 126;
    public static final int MY_PROFILE_EDIT = 123;
    public static final int MY_PURCHASE = 129;
    public static final int MY_PURCHASE_DETAIL = 130;
    public static final int MY_QA = 133;
    public static final int MY_STORE_ITEM_DETAIL = 166;
    public static final int MY_VOD_CLASS_LIST = 165;
    public static final int MY_WILL_BE_REMOVED_POINT = 127;
    public static final int NOTIFICATION_SETTINGS = 124;
    public static final int ORDER_OPTION_SELECT = 215;
    private static final int PERMISSION_INFO = 163;
    private static final String SCROLL_X = "SCROLL_X";
    private static final int SEARCH_STORE_ITEM_CATEGORY = 217;

    public static final int WITHDRAW = 201;
    public static final String TAB_POSITION = "TAB_POSITION";
    public static final String STORE_CATEGORY_INFO = "STORE_CATEGORY_INFO";
    public static final int STORE_ITEM_DETAIL = 212;
    public static final int STORE_ITEM_LIST = 213;
    public static final int STORE_ITEM_PAY_REQUEST = 214;
    private static final int STORE_CURATION = 223;
    private static final int STORE_DEVLIERY_CHANGE_INFO = 226;
    private static final int STORE_POLICE_INFO = 227;
    private static final int STORE_RECOMMAND_LIST = 228;
    private static final String STORE_RECOMMNAD_LIST = "STORE_RECOMMNAD_LIST";
    public static final String SUBCATEGORY_ID = "SUBCATEGORY_ID";
    public static final String SUBWAY_LIST = "SUBWAY_LIST";
    public static final String SUB_ITEM_KIND = "SUB_ITEM_KIND";
    private static final int TICKET_HOME = 243;
    /**
     * When true, onCreate applies the transparent theme with no title bar. The gift send detail,
     * photo-more and network-failed starters set it.
     */
    private static final String THEME_TRANSRATE = "theme_transrate";
    /**
     * The plain title key is read by many codes, each as a String. A starter that omits it leaves
     * the screen with a null title.
     */
    public static final String TITLE = "title";
    public static final String TERM_TYPE = "TERM_TYPE";
    public static final String SUGGEST_INFO = "SUGGEST_INFO";
    public static final String SUGGEST_INFO_UPDATE = "SUGGEST_INFO_UPDATE";
    public static final String SUGGEST_INFO_DIRECT_UPDATE = "SUGGEST_INFO_DIRECT_UPDATE";
    public static final String TOTAL_MEETING_COUNT = "TOTAL_MEETING_COUNT";
    public static final String SUGGEST_INFO_OPTION = "SUGGEST_INFO_OPTION";
    public static final String SUGGEST_NUMBER = "SUGGEST_NUMBER";
    public static final String SUGGEST_STATE = "SUGGEST_STATE";
    public static final String SUGGEST_LIST = "SUGGEST_LIST";
    public static final String USER_INFO_RES = "USER_INFO_RES";
    public static final String USER_INFO_UPDATE = "USER_INFO_UPDATE";
    public static final String USED_COUPON_LIST = "USED_COUPON_LIST";
    public static final String VOD_CLASS = "VOD_CLASS";
    private static final String WRITE_REPLY_IDX = "WRITE_REPLY_IDX";

    /**
     * Held per instance, unlike the static callbacks. While it is set, onBackPressed calls it
     * instead of the fragment's goBack.
     */
    private OnBackPressedListener onBackPressedListener;
    /**
     * Assigned lazily on the first replace call. removeFragment checks it for null because
     * onDestroy can run without any replace having happened.
     */
    private FragmentManager manager;
    /**
     * Created in onCreate after setContentView. The show and dismiss helpers do nothing while it
     * is still null.
     */
    private SLoadingDialog loadingDialog;
    /**
     * These listeners are static. All instances share them, and they stay set after the activity
     * is destroyed until they are overwritten.
     *
     * These listeners are static, so every instance of this activity shares them. A caller has to
     * assign the one its screen reads before starting the activity. Whatever was assigned last is
     * what the next replace hands to the new fragment.
     *
     * These static slots hand callbacks to the launched screen, since an Intent cannot carry them.
     * Each launcher call overwrites the previous value, and nothing in this class clears them. Two
     * screens of the same kind that are open at once share one listener.
     *
     * Each listener is one static slot shared by every launch that uses it. A newer launch
     * replaces the listener of an earlier screen that is still open. Nothing here ever clears a
     * slot, so the last listener, and whatever it references, stays reachable after its screen
     * closes. There are two coupon slots because the class and cart coupon screens report through
     * different listener interfaces.
     *
     * These fields are static, so every instance of this screen shares them. A starter that
     * takes a listener overwrites the previous one. A starter without a listener leaves whatever
     * an earlier call stored. For example, startClassInfoList without a listener keeps the
     * bookmark listener set by an earlier startItemSimpleList.
     *
     * Callbacks cannot travel inside an Intent, so they are handed over through these static
     * fields. There is one slot per listener type for the whole process, so a later start call
     * that sets the same field replaces the earlier listener. Each field keeps its listener
     * reachable until the next assignment; no method here clears one.
     */
    static OnPostCodeListener onPostCodeListener;
    /**
     * Read by the CLASS_NEIGHBOR, GIFT_REGISTER, SCHEDULE_CONFIRM, CLASS_SALE_INFOMATION,
     * CLASS_MY_QA_MODIFY, FRAGMENT_VIP_PAYMENT, INTEREST_LOCATIONS and logged-out
     * MY_SETTING_FRAGMENT cases, and by INTEREST_CATEGORY when PREV_CLASS_MAP is false.
     */
    static OnCompleteListener onCompleteListener;
    static LocationSearchFragment.OnSerachResultListener onSearchResultListener;
    static CouponSelectFragment.OnCouponSelectedListener couponSelectedListener;
    static CouponCartSelectFragment.OnCouponSelectedListener cartCouponSelectedListener;
    static OnDateFilterListener onDateFilterListener;

    static OnResponseDataUpdateListener onResponseDataUpdateListener;
    /**
     * Several cases choose a fragment overload by whether this is null. Passing null to a starter
     * therefore changes which constructor runs, not only which callback fires.
     */
    static OnBookmarkChangeListener onBookmarkChangeListener;
    static OnPopupShowListener onPopupShowListener;
    /**
     * Static list handed to the map screen; it holds whatever was last stored here, shared across
     * instances.
     *
     * Written only by startMapScreen. The list is held in memory here and not put into the intent,
     * so it is shared by reference and not copied.
     */
    private static ArrayList<ClassInfo> sClassList;
    /**
     * Read by more than twenty cases, from profile edits to group reservations. It is the slot
     * most often overwritten between launches.
     */
    static OnCompleteListenerParam onCompleteListenerParam;
    /**
     * Set by startNetworkFailed only after its null-context check passes.
     */
    static OnNetworkFailedListener onNetworkFailedListener;

    /**
     * Sets the orientation, theme and bar style from the launch Intent before setContentView. The
     * theme and the title-less window feature must be in place before the layout is inflated. It
     * then builds the loading dialog and shows the screen chosen by FRAGMENT_NAME.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only API 26 is left unspecified; every other API level is locked to portrait.
        if (Build.VERSION.SDK_INT != 26) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        }
        // Clears the no-limits flag so each launch starts from a normal layout. showFullScreen
        // adds it back for most codes, while AUTHOR_RANKING and IMAGE_VIEWER keep it cleared.
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        //투명테마
        boolean isTranslucent = getIntent().getBooleanExtra(THEME_TRANSRATE, false);
        // The transparent theme also drops the title bar. requestWindowFeature has to run before
        // the setContentView call below, which is why this block comes first.
        if (isTranslucent) {
            setTheme(R.style.Theme_Transparent);
            requestWindowFeature(Window.FEATURE_NO_TITLE);
        } else {
            setTheme(R.style.AppTheme);
        }

        // When no FRAGMENT_NAME extra is present, LOCATIONS is used. showFullScreen and
        // bottomNavigationPadding read the same extra with the same default.
        int newFragment = getIntent().getIntExtra("FRAGMENT_NAME", LOCATIONS);

        // Screens AUTHOR_RANKING and IMAGE_VIEWER keep dark system bars with no light-bar flags and skip
        // showFullScreen entirely.
        if (newFragment == AUTHOR_RANKING || newFragment == IMAGE_VIEWER) {
            // Immersive, full-screen layout with both bars in the same fixed colour. Because
            // showFullScreen is skipped, bottomNavigationPadding never runs, so no insets padding
            // listener is installed for these two screens.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setNavigationBarColor(Color.parseColor("#252525"));
            getWindow().setStatusBarColor(Color.parseColor("#252525"));
        } else {
            showFullScreen();
        }

        // Hardware acceleration is turned on for every code except CURATION.
        if (newFragment != CURATION) {
            setHardWareAccelerated();
        }

        // setContentView runs before the dialog is built and before replace, because replace
        // commits into R.id.fragment_container from this layout.
        setContentView(R.layout.activity_single_fragment);
        // The dialog gets this activity's window, and showLoadingDlg later shows it on that window
        // when one is present.
        loadingDialog = new SLoadingDialog(this, getWindow());
        // The code read above decides the fragment. An unknown code leaves newFragment null on
        // this first call, and the container stays empty.
        replace(newFragment);
    }

    /**
     * Adds FLAG_HARDWARE_ACCELERATED to the window. Passing the same value as the mask changes
     * only that bit and leaves the other flags as they were.
     */
    private void setHardWareAccelerated() {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED, WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    }

    int lastTheme;
    /*Fullscreen*/
    protected void showFullScreen() {
        // Re-reads the code from the Intent instead of taking it as a parameter, so a subclass or
        // caller cannot pass a different one.
        int fragmentName = getIntent().getIntExtra("FRAGMENT_NAME", LOCATIONS);
        // The curation id matters only for CURATION. A null id, as from showCuration, or the id 6
        // keeps that screen out of the fixed-colour branch, while an id such as 5 puts it in. The
        // comparison ignores case.
        String classId = getIntent().getStringExtra("CURATION_CLASS_ID");
        // 이 화면들은 상태바/네비게이션바 색상을 고정값으로 설정
        boolean bMatchFullscreenForced = fragmentName == CLASS_DETAIL
                || fragmentName == STORE_ITEM_DETAIL
                || fragmentName == FRAGMENT_ITEM_DETAIL_NONE
                || fragmentName == STORE_CURATION
                || (fragmentName == CURATION && (classId != null && !classId.equalsIgnoreCase(String.valueOf(6))))
                || fragmentName == GIFT_MAIN
                || fragmentName == GIFT_SEND_DETAIL
                || fragmentName == CLASS_NEIGHBOR
                || fragmentName == AUTHOR_DETAIL
                || fragmentName == AUTHOR_REPLY_LIST
                || fragmentName == FRAGMENT_VOD_WEBVIEW
                || fragmentName == HOBBY_TOTAL
                ;

        // Fixed-colour screens draw under both bars with dark icons on light bars. Only the status
        // bar colour changes with the API level, and the navigation bar is white in every case.
        if (bMatchFullscreenForced) {
            lastTheme = 0;

            Window window = getWindow();
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE
                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
            /*api 30*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the status bar is transparent, so content drawn under it shows
                // through.
                window.setStatusBarColor(Color.TRANSPARENT);
                window.setNavigationBarColor(Color.WHITE);
            } else if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                // In this branch only API 26 gets a black status bar; levels below 30 other than
                // 26 get white.
                window.setStatusBarColor(Color.BLACK);
                window.setNavigationBarColor(Color.WHITE);
            } else {
                window.setStatusBarColor(Color.WHITE);
                window.setNavigationBarColor(Color.WHITE);
            }

            // Installs the insets listener. Every fixed-colour code is also excluded from top
            // padding there, so these screens get only the bottom navigation padding.
            bottomNavigationPadding();
        } else {
            // Any exception while styling is swallowed, which leaves the window with whatever
            // flags were applied before it was thrown.
            try {

                Window window = getWindow();

                // Below KITKAT nothing in this branch runs, so neither the flags nor the insets
                // listener are set.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        // From API 30 the decor stops fitting system windows and the visibility
                        // flags drop LAYOUT_FULLSCREEN. Content is then laid out edge to edge, and
                        // the listener pads it away from the bars.
                        window.setDecorFitsSystemWindows(false);
                        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                        window.setStatusBarColor(Color.BLACK);
                        window.setNavigationBarColor(Color.WHITE);

                        bottomNavigationPadding();

                    } else {
                        window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                        // On API 26 the flags leave out LAYOUT_FULLSCREEN and both bars are white.
                        // Other levels below 30 lay out full screen with a black status bar.
                        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR
                                    | View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            window.setStatusBarColor(Color.WHITE);
                            window.setNavigationBarColor(Color.WHITE);
                        } else {
                            window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_IMMERSIVE
                                    | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                                    | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
                            window.setStatusBarColor(Color.BLACK);
                            window.setNavigationBarColor(Color.WHITE);
                        }
                        // Below API 30 the listener is installed after either sub-branch, so every
                        // non-fixed screen from KITKAT up gets insets padding.
                        bottomNavigationPadding();
                    }
                }
            } catch (Exception e) {
            }
        }
    }

    /*bottomnavigation top padding setting*/
    protected void bottomNavigationPadding() {
        int fragmentName = getIntent().getIntExtra("FRAGMENT_NAME", LOCATIONS);
        // This excludes the same screens as the forced list, plus AUTHOR_RANKING and IMAGE_VIEWER, and it excludes CURATION
        // whatever its class id is. Only the remaining screens get status-bar top padding.
        boolean mIsTabFragment = (fragmentName != CLASS_DETAIL) && (fragmentName != STORE_ITEM_DETAIL)
                && (fragmentName != FRAGMENT_ITEM_DETAIL_NONE) && (fragmentName != STORE_CURATION)
                && (fragmentName != CURATION)
                && (fragmentName != GIFT_MAIN)
                && (fragmentName != GIFT_SEND_DETAIL)
                && (fragmentName != CLASS_NEIGHBOR)
                && (fragmentName != AUTHOR_RANKING) && (fragmentName != AUTHOR_DETAIL)
                && (fragmentName != HOBBY_TOTAL) && (fragmentName != AUTHOR_REPLY_LIST)
                && (fragmentName != FRAGMENT_VOD_WEBVIEW) && (fragmentName != IMAGE_VIEWER);

        // A true value makes the listener add the status-bar height as top padding, and the value
        // stays false unless the tab-screen test passes. For example, MY_POINT on API 33 is a tab
        // screen and gets top padding, while CLASS_DETAIL does not.
        boolean bNotTopStatusBarSetting = false;
        /*API 26*/
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
            // On API 26, screens CHATTING, CLASS_REPLY_WRITE and AUTHOR_REQ never get top padding, even though they count as
            // tab screens.
            if (fragmentName == CHATTING || fragmentName == CLASS_REPLY_WRITE || fragmentName == AUTHOR_REQ) {
                bNotTopStatusBarSetting = false;
            } else {
                bNotTopStatusBarSetting = mIsTabFragment;
            }
        } else {
            bNotTopStatusBarSetting = mIsTabFragment;
        }

        // Forces the window to fill the screen in both directions before any insets are dispatched
        // to the decor view.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
        // A final copy, because the anonymous listener below can capture only effectively final
        // locals.
        boolean finalBNotTopStatusBarSetting = bNotTopStatusBarSetting;
        // The listener runs on every insets dispatch, so each padding step first checks for an
        // existing value and is applied only once.
        ViewCompat.setOnApplyWindowInsetsListener(getWindow().getDecorView(), new OnApplyWindowInsetsListener() {
            @Override
            public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat windowInsets) {
                // Bottom padding is added only while it is still 0. The setPadding calls here also
                // write 0 to the top, and the top step below sets that again when it applies.
                if (v.getPaddingBottom() == 0) {
                    /*API 26*/
                    if (Build.VERSION.SDK_INT == Build.VERSION_CODES.O) {
                        // API 26 and devices whose Build.DEVICE contains that model string take
                        // the bottom height from the dispatched insets. Every other device uses
                        // the framework navigation bar dimension from getNavigationBarHeight.
                        v.setPadding(0, 0, 0, (v.getPaddingBottom() + windowInsets.getSystemWindowInsetBottom()));

                    } else if (Build.DEVICE.contains("SM-J510")) {
                        v.setPadding(0, 0, 0, (v.getPaddingBottom() + windowInsets.getSystemWindowInsetBottom()));
                    } else {
                        v.setPadding(0, 0, 0, (v.getPaddingBottom() + getNavigationBarHeight()));
                    }
                }

                if (finalBNotTopStatusBarSetting) {
                    //상태바 높이 만큼 padding top설정
                    if (v.getPaddingTop() == 0) {
                        // Uses DisplayHelper's status bar height rather than the insets. On a tab
                        // screen with a 63 px status bar and a 126 px navigation bar, the decor
                        // ends with padding 0, 63, 0, 126 after the first dispatch, and later
                        // dispatches leave it alone.
                        v.setPadding(0, DisplayHelper.getStatusBarHeight(getApplicationContext()), 0, v.getPaddingBottom());
                    }
                }

                // The insets are returned as received, without being consumed.
                return windowInsets;
            }
        });


    }

    /**
     * Looks up the framework navigation_bar_height dimension by name and converts it to pixels.
     * getIdentifier returns 0 when no such resource exists, and this method then returns 0, which
     * leaves the bottom padding at 0.
     */
    public int getNavigationBarHeight() {
        Resources resources = getResources();
        int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
        if (resourceId > 0) {
            return resources.getDimensionPixelSize(resourceId);
        }
        return 0;
    }

    /**
     * Only calls super. The new Intent is not stored with setIntent, so getIntent keeps returning
     * the original, and no replace runs for it.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Dismisses the loading dialog after super.onDestroy, then clears the fragment list. Each step
     * catches its own exceptions.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissLoadingDlg();
        removeFragment();
    }

    /**
     * Clears the list returned by FragmentManager.getFragments. Any exception from that is ignored
     * so destruction carries on.
     */
    private void removeFragment() {
        try {
            if (manager != null) {
                List<Fragment> list= manager.getFragments();
                list.clear();
            }
        }catch(Exception ignored){ }
    }

    /**
     * Lets the current fragment release its resources before the activity closes. super.finish
     * sits in finally, so the activity finishes even when release throws.
     */
    @Override
    public void finish() {
        try {
            // Fragments committed by replace carry a null tag except on GIFT_SEND_DETAIL and
            // AUTHOR_REPLY_LIST, so release usually receives null. Only a fragment whose tag is
            // SearchCategoryResultFragment, ignoring case, is left unreleased.
            if(newFragment!=null && newFragment instanceof BaseFragment && (newFragment.getTag()==null || !newFragment.getTag().equalsIgnoreCase("SearchCategoryResultFragment"))) {
                ((BaseFragment) newFragment).release(newFragment.getTag());
            }
        }catch(Exception ignored) {
        }finally {
            super.finish();
        }
    }

    /**
     * Called by a fragment that wants its own back handling. Nothing in this class resets it, so
     * it stays in force for the life of the instance.
     */
    public void setOnBackPressedListener(OnBackPressedListener listener) {
        onBackPressedListener = listener;
    }

    /**
     * Precedence runs from a registered listener, to the fragment's goBack when it is a
     * BaseFragment, to the platform default.
     */
    @Override
    public void onBackPressed() {
        if (onBackPressedListener == null) {
            if(newFragment!=null && newFragment instanceof BaseFragment){
                ((BaseFragment)newFragment).mActivity=this;
                ((BaseFragment)newFragment).goBack();
            }else {
                super.onBackPressed();
            }
        } else {
            onBackPressedListener.onBackPressed();
        }
    }

    /**
     * Runs the platform back handling directly, bypassing both the listener and goBack, so calling
     * it from inside either of them does not loop back into them.
     */
    public void onForceBackPressed() {
        super.onBackPressed();
    }

    // Backpress Listener
    public interface OnBackPressedListener {
        /**
         * While registered, this is called instead of any fragment or platform back handling.
         */
        void onBackPressed();
    }

    /**
     * Drops the static map list so its class infos can be collected. Only startMapScreen fills the
     * list again.
     */
    public static void removeClassList() {
        if (sClassList != null) {
            sClassList = null;
        }
    }


    /**
     * Dismisses first so isShowing turns false and the dialog is shown again on top. It is
     * attached to the window when one exists, and any exception is swallowed, so a failed show
     * leaves no dialog.
     */
    public void showLoadingDlg() {
        if (loadingDialog != null) {
            try {
                loadingDialog.dismiss();

                if (!loadingDialog.isShowing()) {
                    Window window = getWindow();
                    if (window != null) {
                        loadingDialog.show(window);
                    } else {
                        loadingDialog.show();
                    }
                }
            } catch (Exception e) {

            }
        }
    }

    /**
     * Dismisses only while the dialog is showing. Exceptions are printed rather than thrown, so
     * the call from onDestroy cannot fail the teardown.
     */
    public void dismissLoadingDlg() {
        if (loadingDialog != null) {
            try {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Public so code outside can reach the fragment built by the latest replace call. It is a
     * field, so it keeps its value between calls.
     *
     * Null until assigned, so getCurrentFragment can return null.
     */
    public Fragment newFragment = null;

    /**
     * Forwards each result to the current fragment after super has run. With no fragment, the
     * result is handled by super alone.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(newFragment!=null) {
            newFragment.onActivityResult(requestCode, resultCode, data);
        }
    }



    /**
     * Payment fragments see every touch before normal dispatch. Their handler's return value is
     * ignored, and the event always continues to super.
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if(newFragment!=null && (newFragment instanceof ClassPayRequestFragment
                || newFragment instanceof StoreItemPayRequestFragment
                || newFragment instanceof CartItemPayRequestFragment
                || newFragment instanceof GiftPaymentFragment)) {
            ((BaseFragment) newFragment).dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    /**
     * Static, so the debounce covers every start method that checks it across all instances. A
     * launch sets it, and sDupHandler clears it.
     */
    private static boolean mbDupClick = false;

    // 중복 클릭 차단 해제
    private static Handler sDupHandler = new Handler() {
        // The no-argument Handler is bound to the looper of the thread that first loads this
        // class. The delayed message sent by a start method arrives here and reopens launching.
        @Override
        public void handleMessage(Message msg) {
            // 500ms 시간 이후, 중복 클릭 가능 하도록 변경
            mbDupClick = false;
        }
    };


    // Builds the fragment for the given screen type from the launching intent and shows it in the container.
    public void replace(int type) {
        // getSupportFragmentManager is fetched once and reused by later calls.
        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        // Assigned after the switch from the fragment's simple class name. The AUTHOR_REPLY_LIST
        // case uses its own local tag and never reaches that assignment.
        String tag;

        // Each case reads its own extras from getIntent and assigns newFragment. A case that
        // breaks continues to the shared commit below, while AUTHOR_REPLY_LIST commits on its own
        // and returns.
        switch (type) {
            case MY_VOD_CLASS_LIST:
                newFragment = MyVodFragment.newInstance();
                break;
            case MY_STORE_ITEM_DETAIL:
                // INDEX defaults to 0 when absent.
                newFragment = MyStoreItemDetailFragment.newInstance(getIntent().getIntExtra("INDEX", 0));
                break;
            case DATE_SELECT_FRAGMENT: {
                long firstDay = getIntent().getLongExtra("FIRST_DATE_SELECT_TIMEMILS", 0);
                long lastDay = getIntent().getLongExtra("LAST_SELECT_DATE_TIMEMILS", 0);
                int leftBtnType = getIntent().getIntExtra("LEFT_BUTTON_TYPE", DateSelectFragment.LEFT_TYPE_DEFAULT);
                // The static listener is passed at build time, so it must be set before onCreate
                // runs. startDateSelect assigns it before starting.
                newFragment = DateSelectFragment.newInstance(firstDay, lastDay, leftBtnType, onDateFilterListener);
                break;
            }
            case AUTHOR_COUPON_HOME:
                // Null when the launch omits AUTHOR_CLASS_INFO. startAuthorCouponHome always puts
                // the key, possibly with a null value.
                newFragment = AuthorCouponHomeFragment.newInstance((AuthorClassInfo) getIntent()
                        .getSerializableExtra("AUTHOR_CLASS_INFO"));
                break;
            case LOCATIONS:
                // The log event id and category name are null for the short
                // startLocationSearchActivity overload, which puts only is_commerce. The search
                // listener is attached after construction from the static slot.
                newFragment = LocationSearchFragment
                        .newInstance(
                        getIntent().getBooleanExtra("is_commerce", false),
                        getIntent().getStringExtra("LOG_ID_EVENT_NAME"),
                        getIntent().getStringExtra("CATEGORY_NAME")
                );
                ((LocationSearchFragment) newFragment).setOnSerachResultListener(onSearchResultListener);
                break;
            case INTEREST_LOCATIONS:
                newFragment = InterestLocationFragment.newInstance(
                        getIntent().getBooleanExtra("IS_TUTORIAL", false)
                );
                ((InterestLocationFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case INTEREST_CATEGORY: {
                // An absent CLASS_CATEGORY_INFO reads as null. The listener-only
                // startInterestCategory never puts it.
                ClassCategoryInfo[] classCategoryInfos = (ClassCategoryInfo[]) getIntent().getSerializableExtra("CLASS_CATEGORY_INFO");
                boolean isPrevClassMap = getIntent().getBooleanExtra("PREV_CLASS_MAP", false);
                newFragment = CategoryTagFragment.newInstance(
                        classCategoryInfos,
                        isPrevClassMap
                );
                // Each starter fills the slot that matches the flag it puts: PREV_CLASS_MAP true
                // goes with onCompleteListenerParam, and false goes with onCompleteListener.
                if (isPrevClassMap) {
                    ((CategoryTagFragment) newFragment).setOnCompleteListenerParams(onCompleteListenerParam);
                } else {
                    ((CategoryTagFragment) newFragment).setOnCompleteListener(onCompleteListener);
                }
                break;
            }
            case SEARCH_CATEGORY_FRAGMENT:
                // Defaults to 1 when absent; case SEARCH_SUB_CATEGORY_FRAGMENT reads the same key with a default of 0.
                newFragment = SearchCategoryFragment.newInstance(getIntent().getIntExtra("SEARCH_CATEGORY", 1),
                        false, true);
                break;
            case SEARCH_SUB_CATEGORY_FRAGMENT: {
                // The Long-date overloads of startSearchSubCategory store the dates as boxed
                // values. getLongExtra still reads them, and a null date reads as 0.
                int searchCategory = getIntent().getIntExtra("SEARCH_CATEGORY", 0);
                int searchSubCategory = getIntent().getIntExtra("SEARCH_SUB_CATEGORY", 0);
                // Only the RegionInfo overload of startSearchSubCategory puts REGION_LIST. Every
                // other launch leaves regionInfo null.
                RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("REGION_LIST");
                boolean searchRegionUpdate = getIntent().getBooleanExtra("SEARCH_REGION_UPDATE", false);
                long dateSelectTimeMillis =  getIntent().getLongExtra("FIRST_DATE_SELECT_TIMEMILS", 0);
                long lastSelectTImeMillis =  getIntent().getLongExtra("LAST_SELECT_DATE_TIMEMILS", 0);
                newFragment = SearchCategoryResultFragment.newInstance(searchCategory, searchSubCategory,
                        searchRegionUpdate, regionInfo, dateSelectTimeMillis, lastSelectTImeMillis);
                break;
            }
            case CLASS_REPLY_WRITE: {
                // WRITE_REPLY_IDX defaults to 0 and PAYMENT_IDX to -1. Every startWriteClassReply
                // overload puts both.
                int writeClassIdx = getIntent().getIntExtra("WRITE_REPLY_IDX", 0);
                int classPaymentIdx = getIntent().getIntExtra("PAYMENT_IDX", -1);
                String writeItemType = getIntent().getStringExtra("ITEM_TYPE");
                String classTitle = getIntent().getStringExtra("title");
                String classSatisfaction = getIntent().getStringExtra("SATISFACTION");
                ReplyInfo replyInfo = (ReplyInfo) getIntent().getSerializableExtra("REPLY_INFO");
                // ITEM_TYPE C, ignoring case, selects the newer write fragment, which also takes
                // the title and SATISFACTION; any other type gets the older fragment without them.
                // ITEM_TYPE must be present, because equalsIgnoreCase is called on it.
                if (writeItemType.equalsIgnoreCase("C")) {
                    newFragment = ClassReplyWriteNewFragment.newInstance(writeClassIdx, writeItemType, classPaymentIdx, classTitle, classSatisfaction);
                    ((ClassReplyWriteNewFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                    ((ClassReplyWriteNewFragment) newFragment).setOnPopupShowListener(onPopupShowListener);
                } else {
                    newFragment = ClassReplyWriteFragment.newInstance(writeClassIdx, writeItemType, classPaymentIdx);
                    ((ClassReplyWriteFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                    ((ClassReplyWriteFragment) newFragment).setOnPopupShowListener(onPopupShowListener);
                }
                break;
            }
            case CLASS_QUESTION_WRITE:
                // The question index defaults to -1. REPLY_INFO is null for a new question and
                // holds the reply when answering one, which is the case the starter's ownership
                // check covers.
                newFragment = ClassQuestionWriteFragment.newInstance(
                        getIntent().getIntExtra("CLASS_QUESTION_WRITE_IDX", -1),
                                        (ReplyInfo) getIntent().getSerializableExtra("REPLY_INFO"),
                                        getIntent().getStringExtra("REPLY_TYPE"),
                                        getIntent().getStringExtra("ITEM_TYPE")
                );
                ((ClassQuestionWriteFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                break;
            case CLASS_REQUEST_PAY:
                // The schedule index reads 0 and the participant count 1 when absent. The option
                // arrays are null when a launch omits them.
                newFragment = ClassPayRequestFragment.newInstance(
                        getIntent().getLongExtra("CLASS_REQUEST_PAY_SCHEDULE_IDX", 0),
                        getIntent().getIntExtra("CLASS_REQUEST_PAY_MEMBER_COUNT", 1),
                        getIntent().getStringExtra("MY_CLASS_TITLE"),
                        (ClassMainOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_MAIN_OPTIONS"),
                        (ClassAddOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_ADD_OPTIONS"),
                        getIntent().getIntExtra("ORDER_OPTION_DISCOUNT_PRICE", 0)
                );
                break;
            case CLASS_COMPLETE_PAY:
                // payment_idx is read as a String here, as an int in case CHATTING, and as a long in
                // case POINT_SHOP_DETAIL. A Bundle getter returns its default when the stored type differs, so
                // the caller must put the type each case expects.
                newFragment = ClassPayCompleteFragment.newInstance(
                        getIntent().getStringExtra("payment_idx"),
                        getIntent().getStringExtra("ITEM_TYPE")
                );
                break;
            case CANCEL_REFUND: {
                // Built with the no-argument constructor, after which three public fields are
                // assigned directly. The title extra ends up in scheduleType.
                newFragment = new ClassCancelRefundPolicyFragment();
                String title = getIntent().getStringExtra("MY_CLASS_TITLE");
                String itemType = getIntent().getStringExtra("ITEM_TYPE");
                String subItemkind = getIntent().getStringExtra("SUB_ITEM_KIND");
                ((ClassCancelRefundPolicyFragment) newFragment).subItemKind = subItemkind;
                ((ClassCancelRefundPolicyFragment) newFragment).itemType = itemType;
                ((ClassCancelRefundPolicyFragment) newFragment).scheduleType = title;
                break;
            }
            case AUTHOR_DETAIL: {
                // The tab index defaults to 0. Only the four-argument startAuthorDetail puts it.
                int startTabIdx = getIntent().getIntExtra("AUTHOR_HOME_TAB_INDEX", 0);
                String authorIdx = getIntent().getStringExtra("AUTHOR_DETAIL_ID");
                // The listener overload is used only when a bookmark listener was registered;
                // without one, the fragment is built without it. Cases CLASS_DETAIL, STORE_ITEM_DETAIL and STORE_RECOMMAND_LIST follow the
                // same rule.
                if (onBookmarkChangeListener != null) {
                    newFragment = AuthorHomeNewFragment.newInstance(authorIdx, startTabIdx, onBookmarkChangeListener);
                } else {
                    newFragment = AuthorHomeNewFragment.newInstance(authorIdx, startTabIdx);
                }
                break;
            }
            case CHATTING:
                // Both int ids default to 0, and CHAT_TYPE is null for the six-argument
                // startChatting.
                newFragment = ChattingFragment.newInstance(
                    getIntent().getStringExtra("CHAT_OTHER_IDX"),
                    getIntent().getStringExtra("CHAT_OTHER_NAME"),
                    getIntent().getStringExtra("CHAT_OTHER_PROFILE_URL"),
                    getIntent().getIntExtra("CLASS_DETAIL_ID_EXTRA", 0),
                    getIntent().getIntExtra("payment_idx", 0),
                    getIntent().getStringExtra("CHAT_TYPE")
                );
                break;
            case IMAGE_VIEWER:
                newFragment = ImageViewerFragment.newInstance(
                    getIntent().getStringArrayListExtra("IMAGE_LIST"),
                    getIntent().getIntExtra("IMAGE_VIEWER_POSITION", 0)
                );
                break;
            case SEARCH_DETAIL_FRAGMENT:
                // The flag reads false when absent.
                newFragment = SearchDetailFragment.newInstance(getIntent().getBooleanExtra("SEARCH_DETAIL_FRAGMENT_LETS_TOGETHER", false));
                break;
            case MY_SETTING_FRAGMENT:
                // A null user id means no login. That path gets the plain fragment plus
                // onCompleteListener and reads no response extras.
                if (UserInfoManager.getUserId(this) == null) {
                    newFragment = MySettingFragment.newInstance();
                    ((MySettingFragment) newFragment).setOnCompleteListener(onCompleteListener);
                } else {
                    // For a logged-in user, the author flag picks which response extra is read,
                    // and the other argument is passed as null.
                    if (UserInfoManager.isAuthor(this)) {
                        newFragment = MySettingFragment.newInstance((Response.AuthorMypageInfoRes) getIntent()
                                .getSerializableExtra("AUTHOR_MY_PAGE_INFO_RES"), null);
                    } else {
                        newFragment = MySettingFragment.newInstance(null, (Response.MyPageInfoRes) getIntent()
                                .getSerializableExtra("MY_PAGE_RES"));
                    }
                }
                break;
            case MY_PROFILE_EDIT:
                // The author flag decides which response extra is read. The two variants also use
                // different keys from case MY_SETTING_FRAGMENT (AUTHOR_MY_PAGE_RES here, AUTHOR_MY_PAGE_INFO_RES
                // there).
                if (UserInfoManager.isAuthor(this)) {
                    newFragment = ProfileEditV2Fragment.newInstance(null, (Response.AuthorMypageInfoRes) getIntent()
                            .getSerializableExtra("AUTHOR_MY_PAGE_RES"));
                } else {
                    newFragment = ProfileEditV2Fragment.newInstance((Response.MyPageInfoRes) getIntent()
                            .getSerializableExtra("MY_PAGE_RES"), null);
                }
                break;
            case NOTIFICATION_SETTINGS:
                newFragment = new NotificationSettingFragment();
                break;
            case INVITE_FRIEND:
                newFragment = new InviteFriendFragment();
                break;
            case MY_POINT:
                newFragment = new MyPointFragment();
                break;
            case MY_WILL_BE_REMOVED_POINT:
                newFragment = new MyWillRemovedPointListFragment();
                break;
            case MY_COUPON:
                newFragment = new MyCouponMainFragment();
                break;
            case MY_PURCHASE: {
                newFragment = new MyPurchaseFragment();
                // The starting tab defaults to 0 and is set through a setter after construction.
                int startTabPosition = getIntent().getIntExtra("TAB_POSITION", 0);
                ((MyPurchaseFragment) newFragment).setStartTabPosition(startTabPosition);
                break;
            }
            case MY_PURCHASE_DETAIL:
                // The purchase id defaults to 0, the cancel flag to false, and the item type to
                // null.
                newFragment = MyPurchaseDetailFragment.newInstance(
                        getIntent().getIntExtra("MY_PURCHASE_DETAIL_EXTRA", 0),
                        getIntent().getBooleanExtra("MY_PURCHASE_CANCEL_EXTRA", false),
                        getIntent().getStringExtra("ITEM_TYPE")
                );
                break;
            case MY_CLASSES:
                newFragment = new MyClassesFragment();
                break;
            case MY_COUPON_SELECT: {
                ArrayList list = (ArrayList) getIntent().getSerializableExtra("CART_LIST");

                // Whether CART_LIST is present selects the flow. With it, the cart coupon screen
                // opens and is wired to cartCouponSelectedListener. Without it, the single-item
                // coupon screen opens and is wired to couponSelectedListener.
                if(list != null) {
                    newFragment = CouponCartSelectFragment.newInstance(
                            list,
                            (ArrayList) getIntent().getSerializableExtra("USED_COUPON_LIST"),
                            (ArrayList) getIntent().getSerializableExtra("SELECT_COUPON")
                    );
                    ((CouponCartSelectFragment) newFragment).setOnCouponSelectedListener(cartCouponSelectedListener);
                } else {
                    // MY_CLASS_NUMBER_OF carries the second int argument of the single-item
                    // startCouponSelect. It and the class index both default to 0.
                    int classIdx = getIntent().getIntExtra("MY_CLASS_IDX", 0);
                    int itemCnt = getIntent().getIntExtra("MY_CLASS_NUMBER_OF", 0);
                    int discountPrice = getIntent().getIntExtra("ORDER_OPTION_DISCOUNT_PRICE", 0);
                    int orderPrice = getIntent().getIntExtra("ORDER_PRICE", 0);
                    CouponInfo[] couponInfos = (CouponInfo[]) getIntent().getSerializableExtra("COUPON_HOLD_LIST");
                    CouponInfo[] duplicateCoupons = (CouponInfo[]) getIntent().getSerializableExtra("COUPON_DUPLICATE_LIST");
                    ClassMainOptionInfo[] classMainOptionInfos = (ClassMainOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_MAIN_OPTIONS");
                    ClassAddOptionInfo[] classAddOptionInfos = (ClassAddOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_ADD_OPTIONS");
                    String itemType = getIntent().getStringExtra("ITEM_TYPE");
                    // The Long is boxed from getLongExtra, and a stored null or an absent key both
                    // read as -1L, which is passed on as null. For example, startCouponSelect with
                    // a null schedule_idx gives the fragment a null schedule index.
                    Long scheduleIdx = getIntent().getLongExtra("SCHEDULE_IDX", -1L);
                    newFragment = CouponSelectFragment.newInstance(
                            classIdx,
                            itemCnt,
                            discountPrice,
                            orderPrice,
                            classMainOptionInfos,
                            classAddOptionInfos,
                            couponInfos,
                            duplicateCoupons,
                            itemType,
                            scheduleIdx == -1L ? null : scheduleIdx
                    );
                    ((CouponSelectFragment) newFragment).setOnCouponSelectedListener(couponSelectedListener);
                }
                break;
            }
            case MY_QA:
                // The starting tab defaults to 0.
                newFragment = MyQaV2Fragment.newInstance(getIntent().getIntExtra("TAB_POSITION", 0));
                break;
            case AUTHOR_CALCULATE_CLASS: {
                Response.AuthorMypageInfoRes authorMypageInfoRes = (Response.AuthorMypageInfoRes) getIntent()
                        .getSerializableExtra("AUTHOR_MY_PAGE_INFO_RES");
                // From here on, the parameter type holds CALCULATE_TYPE (-1 when absent), not AUTHOR_CALCULATE_CLASS.
                // The animation check after the switch compares against this new value.
                type = getIntent().getIntExtra("CALCULATE_TYPE", -1);
                newFragment = AuthorReqCalculateClassFragment.newInstance(authorMypageInfoRes, type);
                break;
            }
            case MY_CLASS_DETAIL:
                // The class index defaults to 0.
                newFragment = MyClassDetailFragment.newInstance(getIntent().getIntExtra("MY_CLASS_IDX", 0));
                break;
            case CLASS_REPLY_MODIFY: {
                ReplyInfo classReplyInfo = (ReplyInfo) getIntent().getSerializableExtra("CLASS_REPLY_INFO");
                String itemType = getIntent().getStringExtra("ITEM_TYPE");
                // The C branch takes the class index and reply id from CLASS_REPLY_INFO itself, so
                // that extra must be present. The other branch also uses PAYMENT_IDX and ITEM_IDX,
                // each -1 when absent.
                if (itemType != null && itemType.equalsIgnoreCase("C")) {
                    newFragment = ClassReplyWriteNewFragment.newInstance(classReplyInfo.classIdx, itemType,
                            classReplyInfo.idx, classReplyInfo);
                    ((ClassReplyWriteNewFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                } else {
                    newFragment = ClassReplyModifyFragment.newInstance(
                            classReplyInfo,
                            itemType,
                            getIntent().getIntExtra("PAYMENT_IDX", -1),
                            getIntent().getIntExtra("ITEM_IDX", -1)
                    );
                    ((ClassReplyModifyFragment) newFragment).setOnCompleteListenerParam(onCompleteListenerParam);

                }
                break;
            }
            case MY_NOTI_LIST:
                // The author flag defaults to false.
                newFragment = MyNotiListFragment.newInstance(
                        getIntent().getBooleanExtra("is_author", false)
                );
                break;
            case PERMISSION_INFO:
                newFragment = new PermissionInfoFragment();
                break;
            case CATEGORY_TAG:
                // Built with no arguments. INTEREST_CATEGORY uses the same fragment class but
                // passes categories and a listener.
                newFragment = new CategoryTagFragment();
                break;
            case CLASS_NEIGHBOR:
                // The show-more type defaults to 0. The listener comes from startNeighborClass.
                newFragment = NeighborClassFragment.newInstance(getIntent().getIntExtra("CLASS_SHOW_MORE_TYPE", 0));
                ((NeighborClassFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case SEARCH_RESULT:
                // The tab defaults to 0. The one-argument startSearchResult omits it.
                newFragment = SearchResultFragment.newInstance(
                        getIntent().getStringExtra("KEYWORD"),
                        getIntent().getIntExtra("TAB_POSITION", 0)
                );
                break;
            case SOMSSI_TERAM:
                // The term type defaults to -1 when absent.
                newFragment = SomSsiCardTermsActivity.newInstance(
                        getIntent().getIntExtra("TERM_TYPE", -1)
                    );
                break;
            case GIFT_SEND_COMPLETE:
                newFragment = GiftCompleteDialogFragment.newInstance(getIntent().getStringExtra("RECEIVER_NAME"));
                break;
            case BANNER_TOTAL:
                // startBannerTotal casts its List to Serializable to store it, and this reads it
                // back as a raw List.
                newFragment = BannerTotalFragment.newInstance((List) getIntent().getSerializableExtra("BANNER_LIST"));
                break;
            case HOBBY_TOTAL: {
                // The index reads -1 when it is absent or stored as null.
                Long hobbyIdx = getIntent().getLongExtra("HOBBY_IDX", -1L);
                String title = getIntent().getStringExtra("HOBBY_TITLE");
                RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("REGION_LIST");
                newFragment = HobbyFragment.newInstance(
                        title,
                        hobbyIdx,
                        regionInfo
                );
                break;
            }
            case MD_CURATION:
                newFragment = new MdCurationFragment();
                break;
            case ITEM_CART:
                // PREV_PAGE reads -13 when absent. startItemCart omits it, and startItemCart1 may
                // store null; both cases read as -13.
                newFragment = ShoppingCartFragment.newInstance(getIntent().getIntExtra("PREV_PAGE", -13));
                break;
            case AUTHOR_RANKING:
                // The author list is read as a raw ArrayList. This code also gets the dark bar
                // style in onCreate.
                newFragment = AuthorRankingFragment.newInstance(
                        (ArrayList) getIntent().getSerializableExtra("AUTHOR_LIST")
                );
                break;
            case HANDMADE_HOME:
                newFragment = new HandMadeHomeFragment();
                break;
            case DIY_KIT_HOME:
                // Both curation ids are null here. FRAGMENT_DIY_KIT_HOME_V2 builds the same
                // fragment class from extras.
                newFragment = DiyKitHomeFragment.newInstance(null, null);
                break;
            case STORE_CART:
                // Reads the cart list given to startStoreCartItemPayRequest. That launch is for a
                // result with request code 101.
                newFragment = CartItemPayRequestFragment.newInstance((ArrayList) getIntent().getSerializableExtra("CART_LIST"));
                break;
            case AUTHOR_REQ:
                // Reads the same CART_LIST key as STORE_CART and hands the params listener
                // straight to newInstance.
                newFragment = AuthorReqMsgFragment.newInstance((ArrayList) getIntent().getSerializableExtra("CART_LIST"),
                        onCompleteListenerParam);
                break;
            case CLASS_DETAIL: {
                // A full ClassInfo from the ClassInfo starter takes priority. Otherwise the int
                // id, 0 when absent, drives the choice below.
                Bundle arguments = getIntent().getExtras();
                ClassInfo classInfo = (ClassInfo) arguments.getSerializable("CLASS_DETAIL_EXTRA");

                if (classInfo == null) {
                    int classIdx = arguments.getInt("CLASS_DETAIL_ID_EXTRA");

                    // When Const.isNaProduct accepts the id, the item fragment is built with
                    // whatever bookmark listener is set, null included. meetId, the start time and
                    // the recommendation are not read on that path.
                    if (Const.isNaProduct(classIdx)) {
                        newFragment = ItemDetailNoneFragment.newInstance(classIdx, onBookmarkChangeListener);
                    } else {
                        // None of the starters here put MEET_ID_EXTRA, so launches from them read
                        // -1.
                        int meetId = arguments.getInt("MEET_ID_EXTRA", -1);
                        // The value is null when the extra is absent. Without a bookmark listener,
                        // the time overload is used only when a start time was passed; otherwise
                        // the recommendation overload is used.
                        Long time = arguments.containsKey("CLASS_START_TIME") ? arguments.getLong("CLASS_START_TIME") : null;
                        ClassRecommendItem recommendItem = (ClassRecommendItem) arguments.getSerializable("FROM_RECOMMAND_ITEM");
                        // The listener branch is checked first, so a listener makes
                        // CLASS_START_TIME go unused. For example, the start-time startClassDetail
                        // with a non-null listener builds the recommendation overload, where the
                        // item is null.
                        if (onBookmarkChangeListener != null) {
                            newFragment = ClassDetailFragment.newInstance(classIdx, meetId, recommendItem, onBookmarkChangeListener);
                        } else {
                            if (time != null) {
                                newFragment = ClassDetailFragment.newInstance(classIdx, meetId, time);
                            } else {
                                newFragment = ClassDetailFragment.newInstance(classIdx, meetId, recommendItem);
                            }
                        }
                    }
                } else {
                    newFragment = ClassDetailFragment.newInstance(classInfo);
                }
                break;
            }
            case WITHDRAW:
                newFragment = new WithDrawMemberFragment();
                break;
            case POST_CODE:
                // No extras are read. The listener from startPostCodeSearch is attached after
                // construction.
                newFragment = new PostCodeFragment();
                ((PostCodeFragment) newFragment).setOnPostCodeListener(onPostCodeListener);
                break;
            case CLASS_OPTION_SELECT: {
                // The today flag defaults to false, the schedule index to -1 and the maximum count
                // to 0.
                boolean isTodayClass = getIntent().getBooleanExtra("IS_TODAY_CLASS_PURCHASE", false);
                newFragment = ClassOptionSelectFragment.newInstance(
                    getIntent().getLongExtra("CLASS_REQUEST_PAY_SCHEDULE_IDX", -1),
                    getIntent().getStringExtra("MY_CLASS_TITLE"),
                    getIntent().getIntExtra("MAX_POSSIBLE_NUMBER", 0),
                    isTodayClass
                );
                break;
            }
            case STORE_ITEM_DETAIL: {
                int itemIdx = getIntent().getIntExtra("ITEM_IDX", 0);
                boolean isMovePhoto = getIntent().getBooleanExtra("MOVE_REPLY", false);
                // The listener overload does not take MOVE_REPLY. The flag reaches the fragment
                // only when the bookmark slot is null.
                if (onBookmarkChangeListener != null) {
                    newFragment = StoreItemDetailFragment.newInstance(itemIdx, onBookmarkChangeListener);
                } else {
                    newFragment = StoreItemDetailFragment.newInstance(itemIdx, isMovePhoto);
                }
                break;
            }
            case STORE_ITEM_LIST:
                // Reads up to eight extras. req_type defaults to 0 and GROUP_ID to -1, and every
                // object extra is null when the starter left it out.
                newFragment = StoreItemListFragment.newInstance(
                        (StoreCategoryInfo) getIntent().getSerializableExtra("category_info"),
                        (CurationInfo) getIntent().getSerializableExtra("curation_item"),
                        getIntent().getIntExtra("req_type", 0),
                        (StoreCategoryInfo[]) getIntent().getSerializableExtra("SEARCH_CATEGORY"),
                        (StoreCategoryInfo[]) getIntent().getSerializableExtra("SEARCH_SUB_CATEGORY"),
                        getIntent().getStringExtra("title"),
                        (StoreItemInfo[]) getIntent().getSerializableExtra("SERACH_STORE_ITEM_LIST"),
                        getIntent().getIntExtra("GROUP_ID", -1)
                );
                break;
            case STORE_ITEM_PAY_REQUEST:
                // The discount defaults to 0. The option arrays come from startStoreItemPayRequest
                // and are null when absent.
                newFragment = StoreItemPayRequestFragment.newInstance(
                        (ClassMainOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_MAIN_OPTIONS"),
                        (ClassAddOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_ADD_OPTIONS"),
                        getIntent().getIntExtra("ORDER_OPTION_DISCOUNT_PRICE", 0),
                        getIntent().getIntExtra("ORDER_COUNT", 1),
                        getIntent().getIntExtra("DELIVERY_FEE_CHECK_COUNT", 1)
                );
                break;
            case ORDER_OPTION_SELECT:
                // Takes no extras. startOrderOptionSelect puts only the code.
                newFragment = OrderItemOptionSelectFragment.newInstance();
                break;
            case DELIVERY_TRACKING:
                // INDEX defaults to 0.
                newFragment = DeliveryTrackingWebViewFragment.newInstance(getIntent().getIntExtra("INDEX", 0));
                break;
            case SEARCH_STORE_ITEM_CATEGORY:
                // The category array and the current selection use the two search keys. The label
                // under CATEGORY_LABEL is null when absent.
                newFragment = StoreItemSearchNewFragment.newInstance(
                        (StoreCategoryInfo[]) getIntent().getSerializableExtra("SEARCH_CATEGORY"),
                        (StoreCategoryInfo[]) getIntent().getSerializableExtra("SEARCH_SUB_CATEGORY"),
                        getIntent().getStringExtra("CATEGORY_LABEL")
                );
                break;
            case REPLY_ALL_IMAGE:
                // Uses the same IMAGE_LIST key as IMAGE_VIEWER, plus the author id.
                newFragment = ReplyGalleryAllFragment.newInstance(
                    getIntent().getStringArrayListExtra("IMAGE_LIST"),
                    getIntent().getStringExtra("AUTHOR_DETAIL_ID")
                );
                break;
            case REPLY_ALL_NEW:
                // The common index defaults to 0.
                newFragment = ReplyGalleryDetailFragment.newInstance(
                    (ReplyInfo[]) getIntent().getSerializableExtra("REPLY_INFO"),
                    getIntent().getStringExtra("AUTHOR_DETAIL_ID"),
                    getIntent().getIntExtra("common_index", 0)
                );
                break;
            case AUTHOR_REPLY_LIST: {
                // The class id defaults to -1.
                newFragment = ClassReplyTabFragment.newInstance(
                        getIntent().getIntExtra("CLASS_DETAIL_ID_EXTRA", -1),
                        getIntent().getStringExtra("AUTHOR_DETAIL_ID")
                );
                // Unlike the shared commit below, this path tags the fragment with its class name,
                // slides it in with the up and down animations, and skips the same-class check.
                String tagTapDialog = newFragment.getClass().getSimpleName().trim();
                try {
                    manager.beginTransaction()
                            .setCustomAnimations(R.anim.trans_up_in, R.anim.trans_down_out)
                            .replace(R.id.fragment_container, newFragment, tagTapDialog)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Returning here keeps the shared commit from replacing the fragment a second
                // time.
                return;
            }
            case AUTHOR_REPLY_MORE:
                // The class id defaults to -1 and the author id to null.
                newFragment = AuthorReplyMoreFragment.newInstance(
                    getIntent().getIntExtra("CLASS_DETAIL_ID_EXTRA", -1),
                    getIntent().getStringExtra("AUTHOR_DETAIL_ID")
                );
                break;
            case STORE_CURATION:
                newFragment = StoreCurationFragment.newInstance(
                        getIntent().getIntExtra("curation_idx", -1)
                );
                break;
            case HOME_CLASS_CATEGORY_LIST: {
                // The category index and scroll position default to 0. The label and the category
                // array are null when absent.
                int categoryIdx = getIntent().getIntExtra("CATEGORY_INDEX", 0);
                StoreCategoryInfo[] categoryInfos = (StoreCategoryInfo[]) getIntent().getSerializableExtra("SEARCH_CATEGORY");
                String categoryLabel = getIntent().getStringExtra("CATEGORY_LABEL");
                int scrollX = getIntent().getIntExtra("SCROLL_X", 0);
                newFragment = HClassCategoryListFragment.newInstance(
                        categoryIdx,
                        categoryInfos,
                        categoryLabel,
                        scrollX
                );
                break;
            }
            case SEARCH_STORE_ITEM:
                // Built with no arguments. SEARCH_STORE_ITEM_CATEGORY uses the same class with
                // category extras.
                newFragment = new StoreItemSearchNewFragment();
                break;
            case STORE_DEVLIERY_CHANGE_INFO: {
                int storeItemIdx = getIntent().getIntExtra("ITEM_IDX", -1);
                // A null or absent ITEM_IDX reads as -1 and picks the no-argument constructor. For
                // example, startDeliveryChangeInfo(context, 42) builds newInstance(42).
                if (storeItemIdx !=  -1) {
                    newFragment = StoreItemDevlieryChangeInfoFragment.newInstance(storeItemIdx);
                } else {
                    newFragment = new StoreItemDevlieryChangeInfoFragment();
                }
                break;
            }
            case STORE_POLICE_INFO:
                newFragment = new StoreItemSystemPolicyFragment();
                break;
            case STORE_RECOMMAND_LIST: {
                StoreItemInfo[] storeItemInfos = (StoreItemInfo[]) getIntent().getSerializableExtra("STORE_RECOMMNAD_LIST");
                StoreCategoryInfo storeCategoryInfo = (StoreCategoryInfo) getIntent().getSerializableExtra("STORE_CATEGORY_INFO");
                String listTitle = getIntent().getStringExtra("title");
                // req_type reads -1 when absent, which is what the four-argument
                // startStoreRecommandList produces.
                int reqType = getIntent().getIntExtra("req_type", -1);
                if (onBookmarkChangeListener != null) {
                    newFragment = StoreItemSimpleListFragment.newInstance(
                        storeItemInfos,
                        storeCategoryInfo,
                        listTitle,
                        reqType,
                        onBookmarkChangeListener
                    );
                } else {
                    newFragment = StoreItemSimpleListFragment.newInstance(
                        storeItemInfos,
                        storeCategoryInfo,
                        listTitle,
                        reqType
                    );
                }
                break;
            }
            case COUPONT_REGISTER:
                newFragment = new CouponRegisterFragment();
                break;
            case FRAGMENT_CLASS_LIST: {
                String curationTitle = getIntent().getStringExtra("title");
                // The bookmark listener is passed even when null, so this case never switches
                // overloads.
                newFragment = ClassInfoListFragment.newInstance(
                        (ClassInfo[]) getIntent().getSerializableExtra("CLASS_INFO_LIST"),
                        curationTitle,
                        onBookmarkChangeListener
                );
                break;
            }
            case GIFT_PAYMENT:
                // Both extras come from startGiftPayment, which starts the activity for a result
                // with request code 101.
                newFragment = GiftPaymentFragment.newInstance(
                        (GiftCardInfo) getIntent().getSerializableExtra("GIFT_CARD_INFO"),
                        (Request.ReqOrderGiftItem) getIntent().getSerializableExtra("GIFT_ORDER_ITEM")
                );
                break;
            case GIFT_MAIN:
                // GIFT_CARD_MOVE_BOX and GIFT_BOX_SUCCESS_POPUP default to false and the box index
                // to 0. startGiftMain puts none of them.
                newFragment = GiftMainFragment.newInstance(
                    getIntent().getBooleanExtra("GIFT_CARD_MOVE_BOX", false),
                    getIntent().getIntExtra("GIFT_BOX_INDEX", 0),
                    getIntent().getBooleanExtra("GIFT_BOX_SUCCESS_POPUP", false),
                    getIntent().getStringExtra("title")

                );
                break;
            case GIFT_SEND_DETAIL:
                // The card position defaults to -1. The image arrives as raw bytes under the image
                // key.
                newFragment = GiftSendDetailFragment.newInstance(
                        getIntent().getIntExtra("GIFT_CARD_POSITION", -1),
                        (PriceInfo[]) getIntent().getSerializableExtra("GIFT_CARD_PRICE_INFO"),
                        (GiftCardInfo) getIntent().getSerializableExtra("GIFT_CARD_INFO"),
                        getIntent().getByteArrayExtra("image")
                );
                break;
            case GIFT_BOX:
                // The index defaults to 0 and the popup flag to false, which is what the
                // no-argument startMyGiftBox produces.
                newFragment = GiftBoxFragment.newInstance(
                        getIntent().getIntExtra("GIFT_BOX_INDEX", 0),
                        getIntent().getBooleanExtra("GIFT_BOX_SUCCESS_POPUP", false),
                        getIntent().getStringExtra("title")
                    );
                break;
            case GIFT_DETAIL:
                // The payment index defaults to -1L, and the two flags default to false.
                newFragment = GiftDetailFragment.newInstance(
                        getIntent().getLongExtra("GIFT_CARD_PAYEMENT_IDX", -1L),
                        getIntent().getBooleanExtra("GIFT_CARD_IS_SENDER", false),
                        getIntent().getBooleanExtra("OTHER_APP", false)
                );
                break;
            case GIFT_POLICY:
                // The URL and the title are both null when absent.
                newFragment = GiftPolicyFragment.newInstance(
                        getIntent().getStringExtra("GIFT_POLICY_URL"),
                        getIntent().getStringExtra("GIFT_POLICY_TITLE")
                );
                break;
            case GIFT_REGISTER:
                // Built with no arguments. The result comes back through onCompleteListener from
                // startGiftRegister.
                newFragment = new GiftRegisterFragment();
                ((GiftRegisterFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case CLASS_REQ_TYPE:
                // req_type defaults to -1 here.
                newFragment = ClassReqTypeFragment.newInstance(
                        getIntent().getIntExtra("req_type", -1)
                );
                break;
            case FRAGMENT_ITEM_FILTER_LIST: {
                String name = getIntent().getStringExtra("title");
                // COUPON_IDX reads -1 when it is absent or was stored as a null Integer by
                // startItemFilterList.
                newFragment = ItemFilterListFragment.newInstance(
                        getIntent().getIntExtra("COUPON_IDX", -1),
                        name
                );
                break;
            }
            case HOBBY_LOAD:
                // HOBBY_LOAD_IDX reads -1 when it is absent or was stored as a null Long.
                newFragment = HobbyLoadFragment.newInstance(
                        getIntent().getLongExtra("HOBBY_LOAD_IDX", -1)
                );
                break;
            case CURATION_COMMON: {
                // The curation id text is passed as the name. CCODE and SMID are set only by the
                // classId overload of startCommonCuration and are null for the other overloads.
                String scName = getIntent().getStringExtra("CURATION_CLASS_ID");
                String sItemType = getIntent().getStringExtra("ITEM_TYPE");
                String subCategoryId = getIntent().getStringExtra("CCODE");
                String smid = getIntent().getStringExtra("SMID");
                newFragment = CommonReqTypeFragment.newInstance(sItemType, scName);
                ((CommonReqTypeFragment) newFragment).setTabSelector(subCategoryId, smid);
                ((CommonReqTypeFragment) newFragment).setOnCompleteListenerParams(onCompleteListenerParam);
                break;
            }
            case MY_PAGE_AUTHOR:
                newFragment = AuthorMyPageFragment.newInstance();
                break;
            case TICKET_HOME:
                // Both curation ids are null for the no-argument startTicketHome.
                newFragment = TicketHomeFragment.newInstance(
                    getIntent().getStringExtra("ITEM_CURATION_CSID"),
                    getIntent().getStringExtra("ITEM_CURATION_SSID")
                );
                break;
            case FRIEND_RECOMMEND:
                newFragment = FriendRecommendFragment.newInstance();
                break;
            case FRAGMENT_STORE_MAIN_HOME:
                newFragment = StoreMainHomeFragment.newInstance();
                break;
            case FRAGMENT_PHONE_NUMBER_CHANGED:
                // The params listener is attached after construction. startPhoneNumberChanged sets
                // it before starting.
                newFragment = PhoneNumberChangeFragment.newInstance();
                ((PhoneNumberChangeFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                break;
            case FRAGMENT_RECENT_ADDRESS:
                newFragment = RecentAddressBottomDialog.newInstance();
                ((RecentAddressBottomDialog) newFragment).setOnCompleteListerParams(onCompleteListenerParam);
                break;
            case FRAGMENT_INPUT_DELIVERY:
                newFragment = DeliveryInputFragment.newInstance();
                ((DeliveryInputFragment) newFragment).setOnCompleteListenerParams(onCompleteListenerParam);
                break;
            case FRAGMENT_ITEM_CURATION:
                // Built with the fixed arguments -1 and null. startItemCuration puts no extras.
                newFragment = ItemCurationFragment.newInstance(-1, null);
                break;
            case FRAGMENT_EXPERT_PAYMENT:
                // Receives the params listener at construction, as set by startExpertPayment.
                newFragment = ExpertAuthFragment.newInstance(onCompleteListenerParam);
                break;
            case FRAGMENT_ITEM_DETAIL_NONE:
                // The item index defaults to -1. CLASS_DETAIL also reaches this fragment class
                // when Const.isNaProduct accepts a class id.
                newFragment = ItemDetailNoneFragment.newInstance(
                        getIntent().getIntExtra("ITEM_IDX", -1),
                        onBookmarkChangeListener
                );
                break;
            case FRAGMENT_ITEM_DETAIL_PHOTO_MORE:
                newFragment = new ItemDetailPhotoMoreFragment();
                break;
            case FRAGMENT_ITEM_INFO_REQUEST_UPDATE:
                newFragment = ItemInfoReqUpdateFragment.newInstance(
                        getIntent().getIntExtra("ITEM_IDX", -1)
                );
                break;
            case FRAGMENT_ITEM_SIMPLE_LIST: {
                String itemListTitle = getIntent().getStringExtra("title");
                // Receives the bookmark listener as it is, null included.
                newFragment = ItemSimpleListFragment.newInstance(
                        (ItemInfo[]) getIntent().getSerializableExtra("ITEM_INFO_LIST"),
                        itemListTitle,
                        onBookmarkChangeListener
                );
                break;
            }
            case FRAGMENT_CLASS_FAQ:
                newFragment = new ClassDetailFaqFragment();
                break;
            case FRAGMENT_BELVOTIA_GUIDE:
                // Reads the CHAT_OTHER_IDX key that CHATTING also reads, written here by
                // startSssdGuide.
                newFragment = SssdGuideFragment.newInstance(
                    getIntent().getStringExtra("CHAT_OTHER_IDX")
                );
                break;
            case FRAGMENT_ITEM_MAP_VIEW:
                // getParcelableExtra returns null when the key is absent, and the cast passes that
                // null on.
                newFragment = ItemMapFragment.newInstance(
                        (LatLng) getIntent().getParcelableExtra("ITEM_LAT_LNG")
                );
                break;
            case FRAGMENT_SCHEDULE_NEGOTIATION:
                // CLASS_IDX defaults to -1, and participant_info is read as a ParticipantInfo
                // array.
                newFragment = AuthorScheduleNegotiationFragment.newInstance(
                        (ParticipantInfo[]) getIntent().getSerializableExtra("participant_info"),
                        getIntent().getIntExtra("CLASS_IDX", -1),
                                onResponseDataUpdateListener
                                );
                break;
            case FRAGMENT_AUTHOR_ACCOUNT_INFO:
                // Reads AUTHOR_MY_PAGE_INFO_RES, the same key that MY_SETTING_FRAGMENT and
                // AUTHOR_CALCULATE_CLASS read.
                newFragment = AuthorAccountInfoFragment.newInstance(
                        (Response.AuthorMypageInfoRes) getIntent().getSerializableExtra("AUTHOR_MY_PAGE_INFO_RES"),
                        onCompleteListenerParam
                );
                break;
            case FRAGMENT_AUTHOR_BUSINESS_INFO:
                newFragment = AuthorBusinessInfoFragment.newInstance(
                        (Response.AuthorMypageInfoRes) getIntent().getSerializableExtra("AUTHOR_MY_PAGE_INFO_RES"),
                        onCompleteListenerParam
                );
                break;
            case FRAGMENT_VOD_MEMERSHIP:
                newFragment = VodMemberShipFragment.newInstance();
                break;
            case FRAGMENT_VOD_MEMERSHIP_DETAIL: {
                // ITEM_IDX here holds a membership code, -1 when absent.
                int membershipCode = getIntent().getIntExtra("ITEM_IDX", -1);
                newFragment = VodMemberShipDetailFragment.newInstance(membershipCode);
                break;
            }
            case FRAGMENT_VOD_WEBVIEW:
                newFragment = VodWebViewFragment.newInstance(
                        (ItemInfo) getIntent().getSerializableExtra("ITEM_INFO")
                );
                break;
            case FRAGMENT_NICKNAME_EDIT:
                // No extras are read; only the listener from startNickNameEdit is passed.
                newFragment = NickNameEditFragment.newInstance(
                        onCompleteListenerParam
                );
                break;

            case FRAGMENT_PHONE_NUMBER_EDIT:
                // The edit cases from here down all read USER_INFO_RES and USER_INFO_UPDATE, which
                // is false when absent. The phone number edit alone attaches its listener through
                // a setter instead of newInstance.
                newFragment = PhoneNumberEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false)
                );
                ((PhoneNumberEditFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                break;

            case FRAGMENT_RESERVATION_EDIT:
                newFragment = ReservationEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;

            case FRAGMENT_AUTHOR_INTRODUCE_EDIT:
                newFragment = AuthorIntroduceEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;

            case FRAGMENT_GENDER_EDIT:
                newFragment = GenderEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;

            case FRAGMENT_BIRTH_DAY_EDIT:
                newFragment = BirthDayEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case FRAGMENT_EMAIL_EDIT:
                newFragment = EmailEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case FRAGMENT_CONSULTATION_EDIT:
                newFragment = ConsultationPosFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case FRAGMENT_AUTHOR_INFO_CONTACT:
                newFragment = AuthorInfoContactEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case FRAGMENT_MAP_SCREEN:
                // EVENT_NAME carries a Bundle here and is read with getBundleExtra. The class list
                // is set after construction from the static field.
                newFragment = MapScreenFragment.newInstance(getIntent().getBundleExtra("EVENT_NAME"), onBookmarkChangeListener);
                ((MapScreenFragment) newFragment).setClassInfoList(sClassList);
                break;
            case FRAGMENT_MY_PURCHASE_V2: {
                newFragment = new MyPurchaseV2Fragment();
                // Uses the same tab handling as MY_PURCHASE, on its own fragment class.
                int startTabPosition = getIntent().getIntExtra("TAB_POSITION", 0);
                ((MyPurchaseV2Fragment) newFragment).setStartTabPosition(startTabPosition);
                break;
            }
            case FRAGMENT_VIP_PAYMENT:
                // The coupon shop item and onCompleteListener both come from startVipPayment.
                newFragment = VipPayReqFragment.newInstance(
                        (CouponShopItemInfo) getIntent().getSerializableExtra("COUPON_SHOP_ITEM_INFO"),
                        onCompleteListener
                );
                break;
            case FRAGMENT_DIY_KIT_HOME_V2:
                newFragment = DiyKitHomeFragment.newInstance(
                        getIntent().getStringExtra("ITEM_CURATION_CSID"),
                        getIntent().getStringExtra("ITEM_CURATION_SSID")
                );
                break;
            case FRAGMENT_GROUP_RESERVATION:
                newFragment = new GroupRevFragment();
                break;
            case FRAGMENT_GROUP_RESERVATION_REGION: {
                // REGION_SELECT_LIST is null for the three-argument starter. All three lists are
                // read as raw types.
                List regionList =
                        (List) getIntent().getSerializableExtra("REGION_INFO_LIST");
                ArrayList regionSelectList =
                        (ArrayList) getIntent().getSerializableExtra("REGION_SELECT_LIST");
                newFragment =GroupRevRegionFragment.newInstance(
                        regionList,
                        (List) getIntent().getSerializableExtra("SUBWAY_LIST"),
                        regionSelectList,
                        onCompleteListenerParam
                );
                break;
            }
            case FRAGMENT_GROUP_RESERVATION_MANAGE:
                // The tab defaults to 0, which is what the no-tab starter produces.
                newFragment = GroupRevManageFragment.newInstance(
                        getIntent().getIntExtra("TAB_POSITION", 0)
                );
                break;
            case FRAGMENT_GROUP_REQUEST_DETAIL:
                // MOVE_IS_AUTHOR defaults to false.
                newFragment = GroupReqDetailFragment.newInstance(
                        getIntent().getStringExtra("SUGGEST_NUMBER"),
                        getIntent().getStringExtra("SUGGEST_STATE"),
                        getIntent().getBooleanExtra("MOVE_IS_AUTHOR", false)
                );
                break;
            case FRAGMENT_CLASS_REGIST_SUGGEST:
                // SUGGEST_LIST is read as a raw ArrayList, the same key
                // FRAGMENT_SUGGEST_RECEIVE_COMPLETE reads.
                newFragment = ClassRegistSuggestFragment.newInstance(
                        (ArrayList) getIntent().getSerializableExtra("SUGGEST_LIST"),
                        onCompleteListenerParam
                );
                break;
            case FRAGMENT_CLASS_SUGGEST:
                // The int tab is converted to a String before it is passed. Without TAB_POSITION
                // it becomes the text 0.
                newFragment = ClassSuggestFragment.newInstance(
                        getIntent().getStringExtra("SUGGEST_NUMBER"),
                        String.valueOf(getIntent().getIntExtra("TAB_POSITION", 0))
                );
                break;
            case FRAGMENT_GROUP_REVATION_SUGGEST_COMLETE: {
                String suggestNumber = getIntent().getStringExtra("SUGGEST_NUMBER");
                // The tab defaults to 0.
                newFragment = GroupRevSuggestCompleteFragment.newInstance(getIntent().getIntExtra("TAB_POSITION", 0), suggestNumber);
                break;
            }
            case FRAGMENT_GROUP_RESERVATION_STEP2:
                // The inquiry object is the one startGroupRevStep2 put.
                newFragment = GroupRevStep2Fragment.newInstance(
                        (Request.ReqGroupReservationInquiry) getIntent().getSerializableExtra("REQUEST_INQUIRY")
                );
                break;
            case FRAGMENT_CLASS_SUGGEST_DETAIL:
                // IS_HIDE_OPTION defaults to false.
                newFragment = ClassSuggestDetailFragment.newInstance(
                        getIntent().getStringExtra("SUGGEST_NUMBER"),
                        getIntent().getBooleanExtra("IS_HIDE_OPTION", false)
                );
                break;
            case FRAGMENT_GROUP_OPTION:
                newFragment = GroupOptionSelectFragment.newInstance(
                        (SuggestClassInfo) getIntent().getSerializableExtra("SUGGEST_INFO_OPTION")
                );
                break;
            case FRAGMENT_GROUP_INFO_INPUT:
                // Both update flags default to false. The four-argument starter always puts
                // SUGGEST_INFO_DIRECT_UPDATE as false.
                newFragment = GroupInfoInputFragment.newInstance(
                        (SuggestClassInfo) getIntent().getSerializableExtra("SUGGEST_INFO_OPTION"),
                        getIntent().getBooleanExtra("SUGGEST_INFO_UPDATE", false),
                        getIntent().getBooleanExtra("SUGGEST_INFO_DIRECT_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case FRAGMENT_GROUP_SUGGEST_RECEIVE: {
                String suggestNumber = getIntent().getStringExtra("SUGGEST_NUMBER");
                // The third argument is fixed at 0 for every launch.
                newFragment = GroupSuggestReceiveFragment.newInstance(
                    (GroupReservationSuggestInfo) getIntent().getSerializableExtra("SUGGEST_INFO"),
                        suggestNumber,
                        0
                );
                break;
            }
            case FRAGMENT_SUGGEST_RECEIVE_COMPLETE: {
                ArrayList suggestClassInfos =
                        (ArrayList) getIntent().getSerializableExtra("SUGGEST_LIST");
                newFragment = SuggestReceiveCompleteFragment.newInstance(
                        getIntent().getStringExtra("SUGGEST_NUMBER"),
                        suggestClassInfos
                );
                break;
            }
            case FRAGMENT_MATCHING_CLASS: {
                ClassInfo[] classInfos = (ClassInfo[]) getIntent().getSerializableExtra("CLASS_INFO_LIST");
                ClassInfo[] hotClassInfos = (ClassInfo[]) getIntent().getSerializableExtra("HOT_CLASS_INFO_LIST");
                String suggestNumber = getIntent().getStringExtra("SUGGEST_NUMBER");
                // Arrays become fixed-size lists through Arrays.asList. A missing array stays null
                // instead of becoming an empty list.
                newFragment = MatchingClassFragment.newInstance(
                        classInfos == null ? null : Arrays.asList(classInfos),
                        hotClassInfos == null ? null : Arrays.asList(hotClassInfos),
                        suggestNumber
                );
                break;
            }
            case FRAGMENT_HOT_CLASS: {
                ClassInfo[] hotClassInfos = (ClassInfo[]) getIntent().getSerializableExtra("HOT_CLASS_INFO_LIST");
                // Uses the same HOT_CLASS_INFO_LIST key and null handling as
                // FRAGMENT_MATCHING_CLASS.
                newFragment = HotClassFragment.newInstance(
                        hotClassInfos == null ? null : Arrays.asList(hotClassInfos),
                        getIntent().getStringExtra("SUGGEST_NUMBER")
                );
                break;
            }
            case FRAGMENT_CLASS_FILTER:
                newFragment = new ClassFilterFragment();
                ((ClassFilterFragment) newFragment).setOnFilterSelectListener(onCompleteListenerParam);
                // The screen closes with the sheet, so it is not left empty once the sheet is gone.
                ((ClassFilterFragment) newFragment).setOnClosedListener(this::finish);
                break;
            case FRAGMENT_STORE_ITEM_LIST: {
                String mcid = getIntent().getStringExtra("MAINCATEGORY_ID");
                String ccd = getIntent().getStringExtra("SUBCATEGORY_ID");
                String cName = getIntent().getStringExtra("CNAME");
                Integer mainCategory = null;
                try{
                    // parseInt throws on null or non-numeric text, which is caught and leaves the
                    // id null. For example, the text 12 gives 12, and abc gives null.
                    mainCategory = Integer.parseInt(mcid);
                }catch (Exception e){}
                Integer subCategory = null;
                try{
                    subCategory = Integer.parseInt(ccd);
                }catch (Exception e){}
                newFragment = HClassCategoryListFragment.newInstance(mainCategory, subCategory, cName);
                break;
            }
            case FRAGMENT_DEBUG_NETWORK_FAILED:
                newFragment = NetworkFailedFragment.newInstance(getIntent().getStringExtra("CLASS_NAME"),
                        onNetworkFailedListener);
                break;
            case FRAGMENT_DEBUG_PUSH_TEST:
                newFragment = new DebugPushFragment();
                break;
            case FRAGMENT_DEBUG_ITEM_DRAG_DROP:
                // Both debug item screens read one DebugItem under DEBUG_ITEM.
                newFragment = DebugItemDragDropFragment.newInstance((DebugItem) getIntent().getSerializableExtra("DEBUG_ITEM"));
                break;
            case FRAGMENT_DEBUG_ITEM_INTRODUCE:
                newFragment = DebugItemIntroduceFragment.newInstance((DebugItem) getIntent().getSerializableExtra("DEBUG_ITEM"));
                break;
            case AUTHOR_INSPECT_CLASS_LIST: {
                // True opens the class management fragment. False opens the inspect list, which
                // therefore always receives false.
                boolean inspectClassListType = getIntent().getBooleanExtra("AUTHOR_INSPECT_CLASS_LIST_TYPE", false);
                if (inspectClassListType) {
                    newFragment = AuthorClassManageFragment.newInstance();
                } else {
                    newFragment = InspectClassListFragment.newInstance(inspectClassListType);
                }
                break;
            }
            case AUTHOR_SCHEDULE_ATTENDING: {
                // The class index defaults to 0.
                int classIdx = getIntent().getIntExtra("AUTHOR_SCHEDULE_ATTENDING_CLASS_IDX", 0);
                newFragment = AuthorScheduleAttendingInfoFragment.newInstance(classIdx);
                break;
            }
            case AUTHOR_CLASS_SCHEDULE: {
                // The index defaults to 0, and the schedule id and type are Strings that are null
                // when absent. The four-argument starter omits MOVE_SCHEDULE, which then reads
                // false.
                int authorRequestClassIdx = getIntent().getIntExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", 0);
                String authorRequestClassIdxId = getIntent().getStringExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX");
                String classTypeN = getIntent().getStringExtra("CLASS_SCHEDULE_TYPE");
                boolean isMoveSchedule = getIntent().getBooleanExtra("MOVE_SCHEDULE", false);
                newFragment = AuthorClassApplyInfoFragment.newInstance(
                        authorRequestClassIdx,
                        authorRequestClassIdxId,
                        classTypeN,
                        isMoveSchedule
                );
                break;
            }
            // The assignment sits inside the cast, so newFragment is set and the listener attached
            // in one statement.
            case CLASS_MY_QA_MODIFY:
                ((MyQAModifyFragment) (newFragment = MyQAModifyFragment.newInstance(
                            (ClassReplyInfo) getIntent().getSerializableExtra("CLASS_REPLY_INFO")
                        ))).setOnCompleteListener(onCompleteListener);
                break;
            case MY_FAVORITES:
                newFragment = MyFavoritesFragment.newInstance(getIntent().getIntExtra("MY_CLASS_IDX", 0));
                break;
            case CURATION: {
                RecommandClassInfo recommandList = (RecommandClassInfo) getIntent().getSerializableExtra("CURATION_CLASS_LIST");
                String curationClassId = getIntent().getStringExtra("CURATION_CLASS_ID");
                String title = getIntent().getStringExtra("title");
                boolean is_hide = getIntent().getBooleanExtra("IS_HIDE_BANNER", false);

                // The id is compared as text with 5, 6 and 7, ignoring case. A null id, as from
                // showCuration, or any other value takes the default list. For example,
                // startClassCuration(context, 5, color) reaches the today fragment with that
                // background type.
                if (curationClassId != null && curationClassId.equalsIgnoreCase(String.valueOf(5))) {
                    int bgType = getIntent().getIntExtra("CURATION_BG_TYPE", -1);
                    newFragment = TodayClassCurationFragment.newInstance(recommandList, curationClassId, bgType);
                }
                else if (curationClassId != null && curationClassId.equalsIgnoreCase(String.valueOf(6))) {
                    newFragment = RecommandListFragment.newInstance(recommandList, curationClassId);
                } else if (curationClassId != null && curationClassId.equalsIgnoreCase(String.valueOf(7))) {
                    // Id 7 builds TicketHomeFragment with both curation ids null, the same as a
                    // TICKET_HOME launch without extras.
                    newFragment = TicketHomeFragment.newInstance(null, null);
                }
                else {
                    // Only this branch reads IS_HIDE_BANNER and the title.
                    newFragment = CurationListFragment.newInstance(recommandList, curationClassId, is_hide, title);
                }
                break;
            }
            case POINT_SHOP_DETAIL:
                // payment_idx is read as a long here, and startPointShopDetainlInfo puts a long.
                newFragment = PointShopPaymentDetailInfoFragment.newInstance(
                        getIntent().getLongExtra("payment_idx", 0)
                );
                break;
            case COUPON_SHOP_MAIN:
                newFragment = VipMemberShipMainFragment.newInstance();
                break;
            case MEMBERSHIP_DETAIL:
                // The version defaults to -1.
                newFragment = MemberShipDetailInfoFragment.newInstance(
                        getIntent().getIntExtra("MEMBERSHIP_VERSION", -1)
                );
                break;
            case MEMBERSHIP_INFO:
                newFragment = MembershipInfoFragment.newInstance();
                break;
            case CLASS_SCHEDULE_ADD:
            case CLASS_SCHEDULE_EDIT: {
                // AUTHOR_SCHEDULE_LIST_CLASS_IDX carries the starters' class_idx argument, 0 when
                // absent. Both schedule fragments take onResponseDataUpdateListener, which only
                // one add starter sets.
                int scheduleIdx = getIntent().getIntExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", 0);
                String scheduleId = getIntent().getStringExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX");
                String classType = getIntent().getStringExtra("CLASS_SCHEDULE_TYPE");
                // Cases CLASS_SCHEDULE_ADD and CLASS_SCHEDULE_EDIT read the same three extras. The type alone picks add versus
                // update; the else-if cannot miss, because only these two values reach this block.
                if (type == CLASS_SCHEDULE_ADD) {
                    newFragment = ClassScheduleAddFragment.newInstance(scheduleIdx, scheduleId, classType, onResponseDataUpdateListener);
                } else if (type == CLASS_SCHEDULE_EDIT) {
                    newFragment = ClassScheduleUpdateFragment.newInstance(scheduleIdx, scheduleId, classType, onResponseDataUpdateListener);
                }
                break;
            }
            case CLASS_SALE_INFOMATION:
                // Both info objects and onCompleteListener come from startSalesInformation.
                newFragment = SalesInfoFragment.newInstance(
                        (AuthorClassInfo) getIntent().getSerializableExtra("AUTHOR_CLASS_INFO"),
                        (ClassScheduleInfo) getIntent().getSerializableExtra("CLASS_SCHEDULE_INFO")
                );
                ((SalesInfoFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case SCHEDULE_CONFIRM:
                // LESSION_TIME and CLASS_IDX default to -1, and the schedule list is read as a raw
                // ArrayList.
                newFragment = ScheduleConfirmDialogFragment.newInstance(
                        (ArrayList) getIntent().getSerializableExtra("CLASS_SCHEDULE_LIST"),
                        getIntent().getLongExtra("LESSION_TIME", -1),
                        getIntent().getIntExtra("CLASS_IDX", -1)
                );
                ((ScheduleConfirmDialogFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case MY_REPLY_MAIN:
                // The tab defaults to 0. startMyReplyMain does not put one.
                newFragment = MyReplyMainFragment.newInstance(getIntent().getIntExtra("TAB_POSITION", 0));
                break;
            // A code with no case, including any unknown value, leaves newFragment as it was.
            default:
                break;
        }

        // On the first call newFragment is still null for an unmatched code, so nothing is
        // committed. On a later call it still holds the previous fragment, and the same-class
        // check below then stops the commit.
        if (newFragment == null) return;

        // The tag is the simple class name. It is used for the same-class check and as the
        // fragment tag on the GIFT_SEND_DETAIL path.
        tag = newFragment.getClass().getSimpleName().trim();

        // Skip when the same fragment class is already shown
        Fragment foundFragment = manager.findFragmentById(R.id.fragment_container);
        if (foundFragment != null && foundFragment.getClass().getSimpleName().trim().equals(tag)) {
            return;
        }

        // commitAllowingStateLoss lets the commit proceed even after the state has been saved. Any
        // exception is printed, and the container then stays as it was.
        try {
            // Only GIFT_SEND_DETAIL gets the gift entry animation and a tag. The shared commit for
            // every other code replaces without animation and with a null tag, which is the tag
            // finish later sees.
            if (type == GIFT_SEND_DETAIL) {
                manager.beginTransaction()
                        .setCustomAnimations(R.anim.trans_gift_up_in, R.anim.trans_down_out)
                        .replace(R.id.fragment_container, newFragment, tag)
                        .commitAllowingStateLoss();
            } else {
                manager.beginTransaction()
                        .replace(R.id.fragment_container, newFragment, null)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Turning off the transition here and in onPause removes the window animation both when this
     * screen comes forward and when it leaves.
     */
    @Override
    protected void onResume() {
        super.onResume();
        //애니메이션 없애기
        overridePendingTransition(0, 0);
        // Registers this instance with the application as the current activity each time it comes
        // to the front.
        SssdApplication.setCurrentActivity(this);

    }

    /**
     * Returns the field set by the latest replace, or null before any fragment was built.
     */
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
     * Puts only the code. The case then reads every extra at its default and uses whatever
     * listener a static slot already holds.
     */
    public static void startActivity(Context context, int nFragmentName) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", nFragmentName);
        context.startActivity(intent);
    }

    /**
     * Puts both response objects, either of which may be null. The case reads AUTHOR_MY_PAGE_RES
     * for authors and MY_PAGE_RES otherwise.
     */
    public static void startProfileEdit(Context context, Response.AuthorMypageInfoRes pAuthorMyPageRes, Response.MyPageInfoRes pMyPageRes, OnCompleteListenerParam pListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_PROFILE_EDIT);
        intent.putExtra("AUTHOR_MY_PAGE_RES", pAuthorMyPageRes);
        intent.putExtra("MY_PAGE_RES", pMyPageRes);
        onCompleteListenerParam = pListener;
        context.startActivity(intent);
    }

    /**
     * 현재위치 검색을 위한 주소 검색 시작
     */
    public static void startLocationSearchActivity(Context context, boolean pIsCommerce, String pLogIdEventName, String pResultCategory, LocationSearchFragment.OnSerachResultListener pListener) {
        // The listener is stored after startActivity. When this is called on the main thread, that
        // still comes before the new activity's onCreate, which runs later and not inside this
        // call.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", LOCATIONS);
        intent.putExtra("is_commerce", pIsCommerce);
        intent.putExtra("LOG_ID_EVENT_NAME", pLogIdEventName);
        intent.putExtra("CATEGORY_NAME", pResultCategory);
        context.startActivity(intent);
        onSearchResultListener = pListener;

    }

    /**
     * 현재위치 검색을 위한 주소 검색 시작
     */
    public static void startLocationSearchActivity(Context context, boolean pIsCommerce, LocationSearchFragment.OnSerachResultListener pListener) {
        // Short form: LOG_ID_EVENT_NAME and CATEGORY_NAME are left out and read as null.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", LOCATIONS);
        intent.putExtra("is_commerce", pIsCommerce);
        context.startActivity(intent);
        onSearchResultListener = pListener;

    }

    /**
     * The dates are boxed Longs, so they are stored as Serializable values. A null date is stored
     * as null, and the case reads it as 0.
     */
    public static void startSearchSubCategory(Context pContext, int pRealCategory, int pSubCategory, boolean pSearchByHome, Long pCheckFirstDate, Long pCheckLastDate) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SEARCH_SUB_CATEGORY_FRAGMENT);
        intent.putExtra("SEARCH_CATEGORY", pRealCategory);
        intent.putExtra("SEARCH_SUB_CATEGORY", pSubCategory);
        intent.putExtra("SEARCH_REGION_UPDATE", pSearchByHome);
        intent.putExtra("FIRST_DATE_SELECT_TIMEMILS", pCheckFirstDate);
        intent.putExtra("LAST_SELECT_DATE_TIMEMILS", pCheckLastDate);
        pContext.startActivity(intent);
    }

    /**
     * Takes primitive longs and adds the region under REGION_LIST. It is the only overload that
     * puts it.
     */
    public static void startSearchSubCategory(Context pContext, int pRealCategory, int pSubCategory, boolean pSearchByHome, RegionInfo pRegion, long pCheckFirstDate, long pCheckLastDate) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SEARCH_SUB_CATEGORY_FRAGMENT);
        intent.putExtra("SEARCH_CATEGORY", pRealCategory);
        intent.putExtra("SEARCH_SUB_CATEGORY", pSubCategory);
        intent.putExtra("SEARCH_REGION_UPDATE", pSearchByHome);
        intent.putExtra("REGION_LIST", pRegion); //위치 리스트 정보를 보내도록
        intent.putExtra("FIRST_DATE_SELECT_TIMEMILS", pCheckFirstDate);
        intent.putExtra("LAST_SELECT_DATE_TIMEMILS", pCheckLastDate);
        pContext.startActivity(intent);
    }

    /**
     * Puts the same extras as the Long overload of startSearchSubCategory, with no Intent flags
     * added.
     */
    public static void startSearchSubCategoryNoFlag(Context pContext, int pRealCategory, int pSubCategory, boolean pSearchByHome, Long pCheckFirstDate, Long pCheckLastDate) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SEARCH_SUB_CATEGORY_FRAGMENT);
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
        // While mbDupClick is set, the call returns without launching and without rescheduling the
        // reset. The 500 ms window therefore counts from the first accepted launch.
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", CLASS_DETAIL);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
            intent.putExtras(bundle);
            pContext.startActivity(intent);
        }

        // The flag is raised after startActivity, and a delayed empty message clears it. For
        // example, a second tap 200 ms after the first is dropped, while one at 600 ms opens a new
        // detail.
        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * Works like the id-only form but stores the listener, null included, before starting. A null
     * here makes CLASS_DETAIL pick an overload without a listener.
     */
    public static void startClassDetail(final Context pContext, int pClassDetailId, final OnBookmarkChangeListener pListener) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", CLASS_DETAIL);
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
            bundle.putInt("FRAGMENT_NAME", CLASS_DETAIL);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
            // putLong unboxes the Long, so pClassStartTime must not be null. The case passes the
            // time on only when no bookmark listener is set.
            bundle.putLong("CLASS_START_TIME", pClassStartTime);
            intent.putExtras(bundle);
            onBookmarkChangeListener = pListener;
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * The recommendation item goes into the Bundle as Serializable. The case forwards it on both
     * the listener path and the path without a time.
     */
    public static void startClassDetail(final Context pContext, int pClassDetailId, ClassRecommendItem pRecommend, final OnBookmarkChangeListener pListener) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", CLASS_DETAIL);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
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
            bundle.putInt("FRAGMENT_NAME", CLASS_DETAIL);
            bundle.putInt("CLASS_DETAIL_ID_EXTRA", pClassDetailId);

            intent.putExtras(bundle);
            onBookmarkChangeListener = pListener;
            pContext.startActivity(intent);
        }

        mbDupClick = true;
        sDupHandler.sendEmptyMessageDelayed(0, 500);

    }

    /**
     * The full ClassInfo goes under CLASS_DETAIL_EXTRA and takes priority in the case. This launch
     * does not touch the bookmark slot, and the case does not read it.
     */
    public static void startClassDetail(Context pContext, ClassInfo pClassInfo) {
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            Bundle bundle = new Bundle();
            bundle.putInt("FRAGMENT_NAME", CLASS_DETAIL);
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
        // The store detail starters share the debounce flag with the class detail starters, so
        // opening either one blocks both for 500 ms.
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", STORE_ITEM_DETAIL);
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
        // A non-null listener makes the case take the listener overload. A null one sends it to
        // the MOVE_REPLY overload, where the flag reads false because this starter does not put
        // it.
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", STORE_ITEM_DETAIL);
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
        // MOVE_REPLY reaches the fragment only when the static bookmark listener is null, and this
        // starter does not reset it.
        if (mbDupClick) {
            return;
        } else {
            //startActivity 호출하는 부분
            Intent intent = new Intent(pContext, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", STORE_ITEM_DETAIL);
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
        // The listener is stored before starting. CLASS_NEIGHBOR is in the fixed-colour list of
        // showFullScreen.
        intent.putExtra("FRAGMENT_NAME", CLASS_NEIGHBOR);
        intent.putExtra("CLASS_SHOW_MORE_TYPE", pShowAllType);
        onCompleteListener = pListener;
        pContext.startActivity(intent);
    }

    public static void startSearchCategory(Context pContext, int pRealCategory) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        // SEARCH_CATEGORY is put as an int here. The case falls back to 1 only when it is absent.
        intent.putExtra("FRAGMENT_NAME", SEARCH_CATEGORY_FRAGMENT);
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
        // The category list and the selection travel as StoreCategoryInfo arrays under the two
        // search keys, and the label under CATEGORY_LABEL.
        intent.putExtra("FRAGMENT_NAME", SEARCH_STORE_ITEM_CATEGORY);
        intent.putExtra("CATEGORY_LABEL", pLabel);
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
        // The URL list and start index for the dark-bar image viewer.
        intent.putExtra("FRAGMENT_NAME", IMAGE_VIEWER);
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
        // Explicitly puts PREV_CLASS_MAP false, which matches onCompleteListener, the slot this
        // starter fills.
        intent.putExtra("FRAGMENT_NAME", INTEREST_CATEGORY);
        intent.putExtra("PREV_CLASS_MAP", false);
        onCompleteListener = pListener;
        pContext.startActivity(intent);
    }

    // 클래스 개설 카테고리 설정을 위해 사용하는 부분.
    public static void startInterestCategory(Context pContext, ClassCategoryInfo[] pSelectList, OnCompleteListenerParam pListener) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        // PREV_CLASS_MAP true routes the case to onCompleteListenerParam, which this starter
        // fills, and passes the selected categories.
        intent.putExtra("FRAGMENT_NAME", INTEREST_CATEGORY);
        intent.putExtra("CLASS_CATEGORY_INFO", pSelectList);
        intent.putExtra("PREV_CLASS_MAP", true);
        onCompleteListenerParam = pListener;
        pContext.startActivity(intent);
    }

    public static void startMySetting(Context pContext, OnCompleteListener pListener) {
        // Puts no response extras. For a logged-in user the case reads null responses, and only
        // the logged-out path uses the listener.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_SETTING_FRAGMENT);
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
        // No listener is stored. Both responses go in, and the case picks one by the author flag.
        intent.putExtra("FRAGMENT_NAME", MY_SETTING_FRAGMENT);
        intent.putExtra("AUTHOR_MY_PAGE_INFO_RES", pDepthInfo);
        intent.putExtra("MY_PAGE_RES", pUserInfo);
        pContext.startActivity(intent);
    }


    public static void startAuthorDetail(Context pContext, String pAuthorId, final OnBookmarkChangeListener pListener) {
        // The listener is stored before the Intent is built. A null here makes AUTHOR_DETAIL use
        // the overload without a listener.
        onBookmarkChangeListener = pListener;
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", AUTHOR_DETAIL);
        intent.putExtra("AUTHOR_DETAIL_ID", pAuthorId);
        pContext.startActivity(intent);
    }

    /**
     * 선택된 tab 값 나오도록.
     */
    public static void startAuthorDetail(Context pContext, String pAuthorId, int nSelectedTab, final OnBookmarkChangeListener pListener) {
        // Adds the starting tab, which the case reads with a default of 0.
        onBookmarkChangeListener = pListener;
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", AUTHOR_DETAIL);
        intent.putExtra("AUTHOR_DETAIL_ID", pAuthorId);
        intent.putExtra("AUTHOR_HOME_TAB_INDEX", nSelectedTab);
        pContext.startActivity(intent);
    }

    public static void startSearchDetail(Context pContext, boolean pIsLetsTogether) {
        // The flag reads false in the case when a launch omits it.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SEARCH_DETAIL_FRAGMENT);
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
        // With no ReplyInfo the screen always opens. Otherwise it opens only when the current user
        // wrote that reply or owns the class. For example, user A answering B's question on C's
        // class gets the toast and no launch.
        if (pResult == null) {
        } else {
            if (!pResult.userId.equals(UserInfoManager.getUserId(pContext))) {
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


        // Reached only after the ownership check. The listener is stored just before starting.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_QUESTION_WRITE);
        intent.putExtra("ITEM_TYPE", pType);
        intent.putExtra("CLASS_QUESTION_WRITE_IDX", pClassId);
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
        // The schedule id, title, maximum count and today flag match the four reads in
        // CLASS_OPTION_SELECT.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_OPTION_SELECT);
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
        // Puts only the code, and the case reads no extras for it.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", ORDER_OPTION_SELECT);
        pContext.startActivity(intent);
    }

    /**
     * 장바구니 상품 구매 화면 이동
     *
     * @param pActivity
     * @param pInfos    장바구니 상품
     */
    public static void startStoreCartItemPayRequest(Activity pActivity, ArrayList<StoreItemOrderInfo> pInfos) {
        // Starts for a result with request code 101 from the given Activity, so the result arrives
        // in that Activity's onActivityResult.
        Intent intent = new Intent(pActivity, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_CART);
        intent.putExtra("CART_LIST", pInfos);
        pActivity.startActivityForResult(intent, 101);
    }

    /**
     * 클래스 결제 요청
     */
    public static void startClassPayRequest(Context pContext, long pPayschduleIdx, int pPeopleCount, String pClassTitle, ClassMainOptionInfo[] pMainOptionlist, ClassAddOptionInfo[] pAddOptionlist, int pDiscounPrice) {
        // No listener is stored. The option arrays may be null, and the case passes them on as
        // they are.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_REQUEST_PAY);
        intent.putExtra("CLASS_REQUEST_PAY_SCHEDULE_IDX", pPayschduleIdx);
        intent.putExtra("CLASS_REQUEST_PAY_MEMBER_COUNT", pPeopleCount);
        intent.putExtra("MY_CLASS_TITLE", pClassTitle);
        intent.putExtra("ORDER_OPTION_DISCOUNT_PRICE", pDiscounPrice);
        intent.putExtra("ORDER_CLASS_MAIN_OPTIONS", pMainOptionlist);
        intent.putExtra("ORDER_CLASS_ADD_OPTIONS", pAddOptionlist);

        pContext.startActivity(intent);
    }

    /**
     * 상품 결제 요청
     */
    public static void startStoreItemPayRequest(Context pContext, ClassMainOptionInfo[] pMainOptionlist, ClassAddOptionInfo[] pAddOptionlist, int pDiscounPrice, int pItemCount, int pLocationNotGround) {
        // pLocationNotGround is stored under DELIVERY_FEE_CHECK_COUNT.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_ITEM_PAY_REQUEST);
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
        // The item type is read back as a String with no default.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_PURCHASE_DETAIL);
        intent.putExtra("MY_PURCHASE_DETAIL_EXTRA", pPurchaseId);
        intent.putExtra("MY_PURCHASE_CANCEL_EXTRA", pPurchaseCancel);
        intent.putExtra("ITEM_TYPE", pType);
        pContext.startActivity(intent);
    }

    /**
     * 클래스 결제 요청 완료 화면
     */
    public static void startPayRequestComplete(Context pContext, String pPrice, String pPayDate, String pPaymentIdx) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_COMPLETE_PAY);
        intent.putExtra("CLASS_COMPLETE_PAY_PRICE", pPrice);
        intent.putExtra("CLASS_COMPLETE_PAY_DATETIME", pPayDate);
        // Screen 110 reads the payment and its item type, as the class pay form puts them.
        intent.putExtra("ITEM_TYPE", "C");
        intent.putExtra("payment_idx", pPaymentIdx);
        pContext.startActivity(intent);
    }

    /**
     * 채팅 시작
     */
    public static void startChatting(Context pContext, String pOtherUserIdx, String pOtherUserName, String pOtherUserImg, Integer pClassDetailId, Integer pPaymentIdx) {
        // The Integer ids are boxed into Serializable extras. CHAT_TYPE is absent and reads null.
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CHATTING);
        intent.putExtra("CHAT_OTHER_IDX", pOtherUserIdx);
        intent.putExtra("CHAT_OTHER_NAME", pOtherUserName);
        intent.putExtra("CHAT_OTHER_PROFILE_URL", pOtherUserImg);
        intent.putExtra("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
        intent.putExtra("payment_idx", pPaymentIdx);
        pContext.startActivity(intent);
    }

    /**
     * The same as the six-argument form, plus CHAT_TYPE.
     */
    public static void startChatting(Context pContext, String pOtherUserIdx, String pOtherUserName, String pOtherUserImg, Integer pClassDetailId, Integer pPaymentIdx, String pChatType) {
        Intent intent = new Intent(pContext, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CHATTING);
        intent.putExtra("CHAT_OTHER_IDX", pOtherUserIdx);
        intent.putExtra("CHAT_OTHER_NAME", pOtherUserName);
        intent.putExtra("CHAT_OTHER_PROFILE_URL", pOtherUserImg);
        intent.putExtra("CLASS_DETAIL_ID_EXTRA", pClassDetailId);
        intent.putExtra("payment_idx", pPaymentIdx);
        intent.putExtra("CHAT_TYPE", pChatType);
        pContext.startActivity(intent);
    }


    /**
     * 작가 클래스 관리 목록 화면
     *
     * @param context
     * @param isInspectType
     */
    public static void startAuthorClassMangeList(Context context, boolean isInspectType) {
        // The flag picks between the manage and inspect fragments in the case.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", AUTHOR_INSPECT_CLASS_LIST);
        intent.putExtra("AUTHOR_INSPECT_CLASS_LIST_TYPE", isInspectType);
        context.startActivity(intent);
    }


    /**
     * 작가 상품 주문확인 화면
     *
     * @param context
     */
    public static void startAuthorProductOrderList(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
    }

    /**
     * 현재 작가의 클래스 중 지정된 클래스의 일정 참석자 목록 보기
     *
     * @param context
     */
    public static void startAuthorScheduleAttendingInfo(Context context, int class_idx) {
        // The class index is read with a default of 0.
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", AUTHOR_SCHEDULE_ATTENDING);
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
        // MOVE_SCHEDULE is omitted and reads false. The five-argument overload adds it.
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", AUTHOR_CLASS_SCHEDULE);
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
        // The only starter for this code that puts MOVE_SCHEDULE.
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", AUTHOR_CLASS_SCHEDULE);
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
        // Leaves onResponseDataUpdateListener untouched, so the add fragment receives whatever an
        // earlier launch stored there.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_SCHEDULE_ADD);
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
        intent.putExtra("FRAGMENT_NAME", CLASS_SCHEDULE_ADD);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", class_idx);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX", schedule_idx);
        intent.putExtra("CLASS_SCHEDULE_TYPE", schedule_type);
        context.startActivity(intent);
        // The listener is stored after startActivity. The new activity reads it in onCreate, which
        // runs later.
        onResponseDataUpdateListener = listener;
    }

    /**
     * 클래스 스케줄 수정 화면
     *
     * @param context
     */
    public static void startClassScheduleEdit(Context context, int class_idx, String schedule_idx, String schedule_type) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        // The extras match startClassScheduleAdd exactly. Only the code differs, CLASS_SCHEDULE_EDIT instead of
        // CLASS_SCHEDULE_ADD, and that alone decides between the add and edit screens.
        intent.putExtra("FRAGMENT_NAME", CLASS_SCHEDULE_EDIT);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", class_idx);
        intent.putExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX", schedule_idx);
        intent.putExtra("CLASS_SCHEDULE_TYPE", schedule_type);

        context.startActivity(intent);
    }

    /**
     * 매출정보
     */
    public static void startSalesInformation(Context context, AuthorClassInfo authorClassInfo, ClassScheduleInfo classScheduleInfo, OnCompleteListener listener) {
        // Both info objects are Serializable. The listener is stored before starting.
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", CLASS_SALE_INFOMATION);
        intent.putExtra("AUTHOR_CLASS_INFO", authorClassInfo);
        intent.putExtra("CLASS_SCHEDULE_INFO", classScheduleInfo);

        onCompleteListener = listener;
        context.startActivity(intent);
    }

    /**
     * 반복일정 만들기 확인
     */
    public static void startScheduleConfirmFragment(Context context, ArrayList<ModifyClassScheduleInfo> scheduleList, long lessionTime, int class_idx, OnCompleteListener listener) {
        // The schedules go in as an ArrayList. The lession time and class index are read back with
        // -1 defaults.
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", SCHEDULE_CONFIRM);
        intent.putExtra("CLASS_SCHEDULE_LIST", scheduleList);
        intent.putExtra("LESSION_TIME", lessionTime);
        intent.putExtra("CLASS_IDX", class_idx);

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
        // The class index is read back under MY_CLASS_IDX with 0 as default.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_CLASS_DETAIL);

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

        // Single-item coupon flow: CART_LIST is not put, so the case takes the branch that reads
        // these prices and options.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_COUPON_SELECT);
        intent.putExtra("MY_CLASS_IDX", myClassIdx);
        intent.putExtra("MY_CLASS_NUMBER_OF", classSchedule_idx);
        intent.putExtra("ORDER_OPTION_DISCOUNT_PRICE", scheduleDiscountAmount);
        intent.putExtra("ORDER_PRICE", scheduleAmount);
        intent.putExtra("COUPON_HOLD_LIST", ableCoupons);
        intent.putExtra("COUPON_DUPLICATE_LIST", disableCoupons);
        intent.putExtra("ORDER_CLASS_MAIN_OPTIONS", selectedMainOptions);
        intent.putExtra("ORDER_CLASS_ADD_OPTIONS", selectedAddOptions);
        intent.putExtra("ITEM_TYPE", itemType);
        // schedule_idx is a Long stored as Serializable. A null value reads back as -1 and becomes
        // null again in the case.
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
        // This uses the same FRAGMENT_NAME MY_COUPON_SELECT as the class coupon overload, and only the extras
        // differ: CART_LIST, USED_COUPON_LIST and SELECT_COUPON. It fills cartCouponSelectedListener,
        // not couponSelectedListener, so the two coupon flows never share a callback.
        intent.putExtra("FRAGMENT_NAME", MY_COUPON_SELECT);
        intent.putExtra("CART_LIST", cartList);
        intent.putExtra("USED_COUPON_LIST", usedCoupons);
        intent.putExtra("SELECT_COUPON", clickedCoupon);
        context.startActivity(intent);
        cartCouponSelectedListener = listener;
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
        // The shortest overload puts no title or SATISFACTION, so the C branch receives null for
        // both.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_REPLY_WRITE);
        intent.putExtra("WRITE_REPLY_IDX", writeReplyIdx);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("PAYMENT_IDX", classOrStore);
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
        // The only overload that puts SATISFACTION, taken from optionName.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_REPLY_WRITE);
        intent.putExtra("WRITE_REPLY_IDX", writeReplyIdx);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("PAYMENT_IDX", classOrStore);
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
        // Puts the title but not SATISFACTION.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_REPLY_WRITE);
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
        // ITEM_TYPE decides the branch. PAYMENT_IDX and ITEM_IDX matter only outside the C branch.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_REPLY_MODIFY);
        intent.putExtra("CLASS_REPLY_INFO", replyInfo);
        intent.putExtra("ITEM_TYPE", itemType);
        intent.putExtra("PAYMENT_IDX", paymentIdx);
        intent.putExtra("ITEM_IDX", itemIdx);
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
        // The ClassReplyInfo goes under CLASS_REPLY_INFO, the same key that CLASS_REPLY_MODIFY
        // reads as a ReplyInfo.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_MY_QA_MODIFY);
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
        intent.putExtra("FRAGMENT_NAME", MY_FAVORITES);
        intent.putExtra("MY_CLASS_IDX", class_idx);
        context.startActivity(intent);
    }

    //MY STORE VOD LSIT 화면 추가 및 화면 이동
    public static void startMyVodClassList(Context context, MyStoreItemInfo[] storeItemList) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_VOD_CLASS_LIST);
        intent.putExtra("MY_STORE_ITEM_LIST", storeItemList);
        context.startActivity(intent);
    }

    //큐레이션 보여주기 화면
    public static void showCuration(Context context, RecommandClassInfo curation_item, boolean isContainCurationList) {
        // CURATION_CLASS_ID is not put. The case takes the default curation list, and
        // showFullScreen treats the screen as a non-fixed one.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CURATION);
        intent.putExtra("CURATION_CLASS_LIST", curation_item);
        intent.putExtra("IS_HIDE_BANNER", isContainCurationList);
        context.startActivity(intent);
    }

    public static void startPostCodeSearch(Context context, OnPostCodeListener listener) {
        // Stores the listener first, then builds an Intent that carries only the code.
        onPostCodeListener = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", POST_CODE);
        context.startActivity(intent);
    }


    public static void startStoreItemList(Context context, int group_id) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);

        intent.putExtra("FRAGMENT_NAME", STORE_ITEM_LIST);
        // Same code STORE_ITEM_LIST as the other overloads, but only GROUP_ID is set. req_type, category_info,
        // curation_item and the search extras are absent, so the screen falls back to its own
        // defaults for them.
        intent.putExtra("GROUP_ID", group_id);

        context.startActivity(intent);
    }

    public static void startStoreItemList(Context context, int req_type, StoreCategoryInfo category_info, CurationInfo curation_item, StoreCategoryInfo[]
            search_category, StoreCategoryInfo[] search_sub_category) {
        // Delegates with a null search text and a null search item list.
        startStoreItemList(context, req_type, category_info, curation_item, search_category, search_sub_category, null, null);
    }

    public static void startStoreItemList(Context context, int req_type, StoreCategoryInfo category_info, CurationInfo curation_item, StoreCategoryInfo[]
            search_category, StoreCategoryInfo[] search_sub_category, String search_text, StoreItemInfo[] search_item_list) {
        // search_text is stored under title, which the case passes on as the title.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_ITEM_LIST);
        intent.putExtra("curation_item", curation_item);
        intent.putExtra("req_type", req_type);
        intent.putExtra("category_info", category_info);
        intent.putExtra("SEARCH_CATEGORY", search_category);
        intent.putExtra("SEARCH_SUB_CATEGORY", search_sub_category);

        intent.putExtra("title", search_text);
        intent.putExtra("SERACH_STORE_ITEM_LIST", search_item_list);
        context.startActivity(intent);
    }

    /**
     * The delivery index goes under INDEX and reads 0 when absent.
     */
    public static void startDeliveryTracking(Context context, int deliveryIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", DELIVERY_TRACKING);
        intent.putExtra("INDEX", deliveryIdx);

        context.startActivity(intent);
    }

    /**
     * Also uses INDEX, the key DELIVERY_TRACKING reads.
     */
    public static void startMyStoreItemDetail(Context context, int itemIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_STORE_ITEM_DETAIL);
        intent.putExtra("INDEX", itemIdx);
        context.startActivity(intent);
    }

    /**
     * The author flag under is_author reads false when absent.
     */
    public static void startMyNoticeList(Context context, boolean isAuthor) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_NOTI_LIST);
        intent.putExtra("is_author", isAuthor);
        context.startActivity(intent);
    }

    // 날짜 선택 화면으로 이동
    public static void startDateSelect(Context context, Long firstDateMillis, Long lastDateMillis, int leftButtonType, OnDateFilterListener onDateFilterListener) {
        // Assigns the static through the class name because the parameter shadows it.
        SingleFragmentActivity.onDateFilterListener = onDateFilterListener;

        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", DATE_SELECT_FRAGMENT);
        // The boxed Long dates are stored as Serializable values, and a null date reads back as 0.
        intent.putExtra("FIRST_DATE_SELECT_TIMEMILS", firstDateMillis);
        intent.putExtra("LAST_SELECT_DATE_TIMEMILS", lastDateMillis);
        intent.putExtra("LEFT_BUTTON_TYPE", leftButtonType);

        context.startActivity(intent);
    }

    // 쿠폰메인화면
    public static void startAuthorCouponHome(Context context, AuthorClassInfo authorClassInfo) {
        // The info object may be null, and the case passes it on as is.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", AUTHOR_COUPON_HOME);
        intent.putExtra("AUTHOR_CLASS_INFO", authorClassInfo);
        context.startActivity(intent);
    }

    /**
     * Puts payment_idx as a long, the type POINT_SHOP_DETAIL reads.
     */
    public static void startPointShopDetainlInfo(Context context, long payment_idx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", POINT_SHOP_DETAIL);
        intent.putExtra("payment_idx", payment_idx);
        context.startActivity(intent);
    }

    /**
     * Puts only the code, and the case reads nothing else.
     */
    public static void startCouponShopMain(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", COUPON_SHOP_MAIN);
        context.startActivity(intent);
    }

    /**
     * The version reads -1 in the case when omitted.
     */
    public static void startMemberShipDetailInfo(Context context, int version) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MEMBERSHIP_DETAIL);
        intent.putExtra("MEMBERSHIP_VERSION", version);
        context.startActivity(intent);
    }

    /**
     * Puts only the code, and the case reads nothing else.
     */
    public static void startMemberShipInfo(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MEMBERSHIP_INFO);
        context.startActivity(intent);
    }

    public static void startReplyNewWrite(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CLASS_REPLY_NEW);
        context.startActivity(intent);
    }

    /**
     * The URL list goes under IMAGE_LIST and the author id under AUTHOR_DETAIL_ID.
     */
    public static void startReplyAllDisplay(Context context, ArrayList<String> url_list, String author_id) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", REPLY_ALL_IMAGE);
        intent.putExtra("IMAGE_LIST", url_list);
        intent.putExtra("AUTHOR_DETAIL_ID", author_id);
        context.startActivity(intent);
    }

    /**
     * The reply array goes under REPLY_INFO and is read back as ReplyInfo[].
     */
    public static void startReplyListFragment(Context context, ReplyInfo[] replyInfo, String author_id, int common_index) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", REPLY_ALL_NEW);
        intent.putExtra("REPLY_INFO", replyInfo);
        intent.putExtra("common_index", common_index);
        intent.putExtra("AUTHOR_DETAIL_ID", author_id);
        context.startActivity(intent);
    }

    /**
     * This code commits with its own slide animation in replace and skips the same-class check.
     */
    public static void startAuthorReplyList(Context context, int class_idx, String author_id) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", AUTHOR_REPLY_LIST);
        intent.putExtra("CLASS_DETAIL_ID_EXTRA", class_idx);
        intent.putExtra("AUTHOR_DETAIL_ID", author_id);
        context.startActivity(intent);
    }

    /**
     * Uses the same two keys as startAuthorReplyList, under a different code.
     */
    public static void startAuthorReplyMore(Context context, int class_idx, String author_id) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", AUTHOR_REPLY_MORE);
        intent.putExtra("CLASS_DETAIL_ID_EXTRA", class_idx);
        intent.putExtra("AUTHOR_DETAIL_ID", author_id);
        context.startActivity(intent);
    }

    /**
     * The index goes under curation_idx.
     */
    public static void startStoreCuration(Context context, int curation_idx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_CURATION);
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
        // position becomes SCROLL_X and categoryIndex becomes CATEGORY_INDEX, and both default to
        // 0 in the case.
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", HOME_CLASS_CATEGORY_LIST);
        intent.putExtra("SEARCH_CATEGORY", category_list);
        intent.putExtra("CATEGORY_INDEX", categoryIndex);
        intent.putExtra("CATEGORY_LABEL", category_label);
        intent.putExtra("SCROLL_X", position);
        context.startActivity(intent);
    }

    /**
     * Puts only the code, so the search fragment is built with no arguments.
     */
    public static void startStoreSearchFragment(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", SEARCH_STORE_ITEM);
        context.startActivity(intent);
    }

    public static void startDeliveryChangeInfo(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_DEVLIERY_CHANGE_INFO);
        context.startActivity(intent);
    }

    /**
     * The listener is stored after startActivity, as in several other starters.
     */
    public static void startNickNameEdit(Context context, OnCompleteListenerParam listener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_NICKNAME_EDIT);
        context.startActivity(intent);
        onCompleteListenerParam = listener;
    }

    public static void startDeliveryChangeInfo(Context context, Integer itemIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_DEVLIERY_CHANGE_INFO);
        // itemIdx is an Integer, so the Serializable overload is used and null is stored without
        // unboxing. This shares code STORE_DEVLIERY_CHANGE_INFO with the overload that takes no index, so the screen must
        // cope with ITEM_IDX being absent or null.
        intent.putExtra("ITEM_IDX", itemIdx);
        context.startActivity(intent);
    }

    /**
     * Puts only the code, so the policy fragment is built with no arguments.
     */
    public static void startStorePoliceInfo(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_POLICE_INFO);
        context.startActivity(intent);
    }

    /**
     * Code STORE_RECOMMAND_LIST with title, list and category. This overload leaves req_type unset, and it leaves
     * the static listeners untouched.
     */
    public static void startStoreRecommandList(Context context, StoreItemInfo[] infos, StoreCategoryInfo info, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_RECOMMAND_LIST);
        intent.putExtra("title", title);
        intent.putExtra("STORE_RECOMMNAD_LIST", infos);
        intent.putExtra("STORE_CATEGORY_INFO", info);

        context.startActivity(intent);
    }

    /**
     * Puts req_type but does not change the bookmark slot.
     */
    public static void startStoreRecommandList(Context context, StoreItemInfo[] infos, StoreCategoryInfo info, int type, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_RECOMMAND_LIST);
        intent.putExtra("title", title);
        intent.putExtra("STORE_RECOMMNAD_LIST", infos);
        intent.putExtra("STORE_CATEGORY_INFO", info);
        // req_type is the same key that startClassReqTypeList writes for code CLASS_REQ_TYPE.
        intent.putExtra("req_type", type);
        context.startActivity(intent);
    }

    /**
     * The only one of the three overloads that changes the bookmark slot.
     */
    public static void startStoreRecommandList(Context context, StoreItemInfo[] infos, StoreCategoryInfo info, int type, String title, OnBookmarkChangeListener l) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", STORE_RECOMMAND_LIST);
        intent.putExtra("title", title);
        intent.putExtra("STORE_RECOMMNAD_LIST", infos);
        intent.putExtra("STORE_CATEGORY_INFO", info);
        intent.putExtra("req_type", type);
        onBookmarkChangeListener = l;
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startCouponRegister(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", COUPONT_REGISTER);
        context.startActivity(intent);
    }

    /**
     * Leaves the bookmark slot as it is, and the case passes it on unchanged.
     */
    public static void startClassInfoList(Context context, ClassInfo[] infos, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_LIST);
        intent.putExtra("CLASS_INFO_LIST", infos);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * Stores the listener, null included, before starting.
     */
    public static void startClassInfoList(Context context, ClassInfo[] infos, String title, OnBookmarkChangeListener l) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_LIST);
        intent.putExtra("CLASS_INFO_LIST", infos);
        intent.putExtra("title", title);
        onBookmarkChangeListener = l;
        context.startActivity(intent);
    }

    public static void startItemSimpleList(Context context, ItemInfo[] infos, String title, OnBookmarkChangeListener l) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_ITEM_SIMPLE_LIST);
        intent.putExtra("ITEM_INFO_LIST", infos);
        intent.putExtra("title", title);
        onBookmarkChangeListener = l;
        context.startActivity(intent);
    }

    /**
     * Request code 101, the same as the cart pay starter.
     */
    public static void startGiftPayment(Activity activity, GiftCardInfo info, Request.ReqOrderGiftItem item) {
        Intent intent = new Intent(activity, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", GIFT_PAYMENT);
        intent.putExtra("GIFT_CARD_INFO", info);
        intent.putExtra("GIFT_ORDER_ITEM", item);
        activity.startActivityForResult(intent, 101);
    }

    /**
     * Puts only the code, so every gift main flag reads its default.
     */
    public static void startGiftMain(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", GIFT_MAIN);
        context.startActivity(intent);
    }

    public static void startGiftSendDetail(Activity activity, View view, int idx, PriceInfo[] infos, GiftCardInfo info, byte[] image) {
        // On Lollipop and later, the given view is paired with its transition name for a scene
        // transition. Below that, the same extras go without options. Both paths set
        // theme_transrate.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, Pair.create(view, view.getTransitionName()));
            Intent intent = new Intent(activity, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", GIFT_SEND_DETAIL);
            intent.putExtra("theme_transrate", true);
            intent.putExtra("GIFT_CARD_POSITION", idx);
            intent.putExtra("GIFT_CARD_INFO", info);
            intent.putExtra("GIFT_CARD_PRICE_INFO", infos);
            intent.putExtra("image", image);
            activity.startActivityForResult(intent, 101, options.toBundle());
        } else {
            Intent intent = new Intent(activity, SingleFragmentActivity.class);
            intent.putExtra("FRAGMENT_NAME", GIFT_SEND_DETAIL);
            intent.putExtra("theme_transrate", true);
            intent.putExtra("GIFT_CARD_POSITION", idx);
            intent.putExtra("GIFT_CARD_INFO", info);
            intent.putExtra("GIFT_CARD_PRICE_INFO", infos);
            intent.putExtra("image", image);
            activity.startActivityForResult(intent, 101);
        }
    }

    /**
     * Puts only the code, so the box index reads 0.
     */
    public static void startMyGiftBox(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", GIFT_BOX);
        context.startActivity(intent);
    }

    /**
     * Same code GIFT_BOX as the no-index starter, with GIFT_BOX_INDEX added.
     */
    public static void startMyGiftBox(Context context, int index) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", GIFT_BOX);
        intent.putExtra("GIFT_BOX_INDEX", index);
        context.startActivity(intent);
    }

    /**
     * Adds the popup flag and the title.
     */
    public static void startMyGiftBox(Context context, int index , boolean successPopup, String name) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", GIFT_BOX);
        intent.putExtra("GIFT_BOX_INDEX", index);
        intent.putExtra("GIFT_BOX_SUCCESS_POPUP", successPopup);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }
    public static void startMyGiftBox1(Context context, int index , boolean successPopup, String name) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        // Adds CLEAR_TOP; otherwise identical to the four-argument startMyGiftBox.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("FRAGMENT_NAME", GIFT_BOX);
        intent.putExtra("GIFT_BOX_INDEX", index);
        intent.putExtra("GIFT_BOX_SUCCESS_POPUP", successPopup);
        intent.putExtra("title", name);
        context.startActivity(intent);
    }
    public static void startGiftMainToGiftBox(Activity activity, int index , boolean successPopup, String name) {
        Intent intent = new Intent(activity, SingleFragmentActivity.class);
        // This uses the gift main code GIFT_MAIN, not the gift box code GIFT_BOX. GIFT_CARD_MOVE_BOX marks
        // this launch apart from a plain startGiftMain. CLEAR_TOP drops any screens stacked above
        // an existing instance.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("FRAGMENT_NAME", GIFT_MAIN);
        intent.putExtra("GIFT_BOX_INDEX", index);
        intent.putExtra("GIFT_BOX_SUCCESS_POPUP", successPopup);
        intent.putExtra("GIFT_CARD_MOVE_BOX", true);
        intent.putExtra("title", name);
        activity.startActivity(intent);
    }

    /**
     * The payment index is a long and is read with a -1 default.
     */
    public static void startGiftDetail(Context context, long payment, boolean isSender, boolean isOtherApp) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", GIFT_DETAIL);
        intent.putExtra("GIFT_CARD_PAYEMENT_IDX", payment);
        intent.putExtra("GIFT_CARD_IS_SENDER", isSender);
        intent.putExtra("OTHER_APP", isOtherApp);
        context.startActivity(intent);
    }

    /**
     * The URL and the title are read back as Strings.
     */
    public static void startGiftPolicy(Context context, String url, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", GIFT_POLICY);
        intent.putExtra("GIFT_POLICY_URL", url);
        intent.putExtra("GIFT_POLICY_TITLE", title);
        context.startActivity(intent);
    }

    /**
     * The listener is stored before the Intent is built.
     */
    public static void startGiftRegister(Context context, OnCompleteListener l) {
        onCompleteListener = l;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", GIFT_REGISTER);
        context.startActivity(intent);
    }

    /**
     * CALCULATE_TYPE becomes the type the fragment receives, -1 when absent.
     */
    public static void startAuthorCalculate(Context context, Response.AuthorMypageInfoRes mypageInfoRes, int type) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , AUTHOR_CALCULATE_CLASS);
        intent.putExtra("AUTHOR_MY_PAGE_INFO_RES", mypageInfoRes);
        intent.putExtra("CALCULATE_TYPE", type);
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startMyReplyMain(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , MY_REPLY_MAIN);
        context.startActivity(intent);
    }

    /**
     * No TAB_POSITION, so the case reads 0.
     */
    public static void startSearchResult(Context context, String keyword) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , SEARCH_RESULT);
        intent.putExtra("KEYWORD" , keyword);
        context.startActivity(intent);
    }

    /**
     * Adds the starting tab.
     */
    public static void startSearchResult(Context context, String keyword, int tabPosition) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , SEARCH_RESULT);
        intent.putExtra("KEYWORD" , keyword);
        intent.putExtra("TAB_POSITION" , tabPosition);
        context.startActivity(intent);
    }

    /**
     * The term type reads -1 when omitted.
     */
    public static void startSomSsiAddActivity(Context context, int termType) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , SOMSSI_TERAM);
        intent.putExtra("TERM_TYPE", termType);
        context.startActivity(intent);
    }

    /**
     * The receiver name goes under RECEIVER_NAME.
     */
    public static void startGiftSendComplete(Context context, String name) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , GIFT_SEND_COMPLETE);
        intent.putExtra("RECEIVER_NAME", name);
        context.startActivity(intent);
    }

    public static void startBannerTotal(Context context, List<BannerInfo> bannerInfoList) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , BANNER_TOTAL);
        // The cast lets a List be stored as Serializable. It works only when the concrete list
        // class is Serializable.
        intent.putExtra("BANNER_LIST", (Serializable) bannerInfoList);
        context.startActivity(intent);
    }

    /**
     * hobbyIdx is a Long, so a null value is stored as null and reads back as -1.
     */
    public static void startHobbyTotal(Context context, String title, Long hobbyIdx, RegionInfo regionInfo ) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , HOBBY_TOTAL);
        intent.putExtra("HOBBY_TITLE" , title);
        intent.putExtra("HOBBY_IDX" , hobbyIdx);
        intent.putExtra("REGION_LIST", regionInfo);

        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startMdCuration(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,MD_CURATION );
        context.startActivity(intent);
    }

    /**
     * No PREV_PAGE, so the cart reads -13.
     */
    public static void startItemCart(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,ITEM_CART );
        context.startActivity(intent);
    }

    /**
     * AUTHOR_RANKING gets the dark immersive bars instead of showFullScreen.
     */
    public static void startAuthorRanking(Context context, ArrayList<AuthorInfo> authorInfLList) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,AUTHOR_RANKING );
        intent.putExtra("AUTHOR_LIST" , authorInfLList);
        context.startActivity(intent);
    }

    /**
     * Puts only the code; the case supplies null curation ids.
     */
    public static void startDiyKitHome(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" , DIY_KIT_HOME);
        context.startActivity(intent);
    }

    /**
     * curationId is stored as text, and 5, 6 and 7 pick special screens in the CURATION case.
     */
    public static void startClassCuration(Context context, int curationId) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CURATION);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        context.startActivity(intent);
    }

    /**
     * The background type is read only when the id is 5.
     */
    public static void startClassCuration(Context context, int curationId, int color) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CURATION);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        intent.putExtra("CURATION_BG_TYPE", color);
        context.startActivity(intent);
    }

    /**
     * The title is read only on the default branch, so with an id of 5, 6 or 7 it is ignored.
     */
    public static void startClassCuration(Context context, int curationId, String title) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CURATION);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * No CCODE or SMID is put, and the listener slot is left unchanged.
     */
    public static void startCommonCuration(Context context, String name, int curationId) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CURATION_COMMON);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        intent.putExtra("ITEM_TYPE", name);
        context.startActivity(intent);
    }

    /**
     * Stores the listener before building the Intent.
     */
    public static void startCommonCuration(Context context, String name, int curationId, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CURATION_COMMON);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(curationId));
        intent.putExtra("ITEM_TYPE", name);
        context.startActivity(intent);
    }

    /**
     * The only overload that puts CCODE and SMID, which the case passes to setTabSelector.
     */
    public static void startCommonCuration(Context context, int classId, String ccode, String smid) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", CURATION_COMMON);
        intent.putExtra("CURATION_CLASS_ID", String.valueOf(classId));
        intent.putExtra("CCODE", ccode);
        intent.putExtra("SMID", smid);
        context.startActivity(intent);
    }

    public static void startItemCart1(Context context , Integer pageNumber) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,ITEM_CART );
        // The Integer goes in boxed, so a null pageNumber is accepted. Apart from PREV_PAGE this
        // is the same launch as startItemCart, code ITEM_CART.
        intent.putExtra("PREV_PAGE" , pageNumber);
        context.startActivity(intent);
    }

    /**
     * Stores the listener first. The list goes under CART_LIST, the key STORE_CART also reads.
     */
    public static void startAuthorReqSend(Context context, ArrayList<StoreItemOrderInfo> itemInfoAL, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,AUTHOR_REQ);
        intent.putExtra("CART_LIST" , itemInfoAL);
        context.startActivity(intent);
    }

    /**
     * The tab is read with a 0 default.
     */
    public static void startPurchasseList(Context context, int tabPosition) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,MY_PURCHASE );
        intent.putExtra("TAB_POSITION" ,tabPosition);
        context.startActivity(intent);
    }

    /**
     * Code FRAGMENT_MY_PURCHASE_V2 is separate from startPurchasseList's MY_PURCHASE, though both pass TAB_POSITION.
     */
    public static void startPurchasseV2List(Context context, int tabPosition) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRAGMENT_MY_PURCHASE_V2 );
        intent.putExtra("TAB_POSITION" ,tabPosition);
        context.startActivity(intent);
    }

    /**
     * req_type is read with a -1 default.
     */
    public static void startClassReqTypeList(Context context, int req_type) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,CLASS_REQ_TYPE);
        intent.putExtra("req_type" ,req_type);
        context.startActivity(intent);
    }

    /**
     * couponIdx is an Integer, so a null value reads back as -1.
     */
    public static void startItemFilterList(Context context, Integer couponIdx, String title) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRAGMENT_ITEM_FILTER_LIST);
        intent.putExtra("COUPON_IDX" ,couponIdx);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    /**
     * A null Long reads back as -1.
     */
    public static void startHobbyLoad(Context context, Long hobbyLoadIdx) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,HOBBY_LOAD);
        intent.putExtra("HOBBY_LOAD_IDX", hobbyLoadIdx);
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startAuthorMyPageActivity(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,MY_PAGE_AUTHOR);
        context.startActivity(intent);
    }

    /**
     * Code FRAGMENT_DIY_KIT_HOME_V2 passes both curation ids as given, and null values are stored as null extras.
     */
    public static void startDiyKitHomeV2(Context context,String itemCurationCsid, String itemCurationSsid) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRAGMENT_DIY_KIT_HOME_V2);
        intent.putExtra("ITEM_CURATION_CSID",itemCurationCsid);
        intent.putExtra("ITEM_CURATION_SSID",itemCurationSsid);
        context.startActivity(intent);

    }

    /**
     * No curation ids, so the case passes null for both.
     */
    public static void startTicketHome(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,TICKET_HOME);
        context.startActivity(intent);
    }
    /**
     * Same code TICKET_HOME as the no-argument startTicketHome, with the two curation ids added.
     */
    public static void startTicketHome(Context context,String itemCurationCsid,String itemCurationSsid) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,TICKET_HOME);
        intent.putExtra("ITEM_CURATION_CSID",itemCurationCsid);
        intent.putExtra("ITEM_CURATION_SSID",itemCurationSsid);
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startInviteFriendActivity(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,INVITE_FRIEND);
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startFriendRecommend(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRIEND_RECOMMEND);
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startStoreMainHome(Context context) {
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRAGMENT_STORE_MAIN_HOME);
        context.startActivity(intent);
    }

    /**
     * NEW_TASK lets this be called from a Context that is not an Activity.
     */
    public static void startPhoneNumberChanged(Context context, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRAGMENT_PHONE_NUMBER_CHANGED);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Puts the response and the first-update flag read by the phone number edit case, with
     * NEW_TASK.
     */
    public static void startPhoneNumberEdit(Context context, Response.UserInfoRes infoRes , boolean infoUpdate, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRAGMENT_PHONE_NUMBER_EDIT);
        intent.putExtra("USER_INFO_RES" , infoRes);
        intent.putExtra("USER_INFO_UPDATE", infoUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    /**
     * Same extras and flag pattern as the phone number edit starter.
     */
    public static void startReservationEdit(Context context, Response.UserInfoRes infoRes , boolean infoUpdate, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRAGMENT_RESERVATION_EDIT);
        intent.putExtra("USER_INFO_UPDATE", infoUpdate);
        intent.putExtra("USER_INFO_RES" , infoRes);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same extras and flag pattern as the phone number edit starter.
     */
    public static void startAuthorIntroduceEdit(Context context, Response.UserInfoRes infoRes , boolean infoUpdate, OnCompleteListenerParam l) {
        onCompleteListenerParam = l;
        Intent intent = new Intent(context , SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME" ,FRAGMENT_AUTHOR_INTRODUCE_EDIT);
        intent.putExtra("USER_INFO_UPDATE", infoUpdate);
        intent.putExtra("USER_INFO_RES" , infoRes);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }


    /**
     * Assigns the static through the class name before building the Intent.
     */
    public static void startGenderEdit(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GENDER_EDIT);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same pattern as startGenderEdit, under the birthday code.
     */
    public static void startBirtDayEdit(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_BIRTH_DAY_EDIT);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same pattern as startGenderEdit, under the email code.
     */
    public static void startEmailEdit(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_EMAIL_EDIT);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same pattern as startGenderEdit, under the consultation code.
     */
    public static void startConsultation(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CONSULTATION_EDIT);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Same pattern as startGenderEdit, under the contact code.
     */
    public static void startAuthorInfoContact(Context context, Response.UserInfoRes mUserData, boolean isFirstUpdate, OnCompleteListenerParam listenerParam){
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_AUTHOR_INFO_CONTACT);
        intent.putExtra("USER_INFO_RES",mUserData);
        intent.putExtra("USER_INFO_UPDATE",isFirstUpdate);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * sClassList is assigned after startActivity but before the new activity's onCreate runs, so
     * the map case finds the list.
     */
    public static void startMapScreen(Context context, ArrayList<ClassInfo> classList, Bundle b, OnBookmarkChangeListener onBookmarkChangeListener) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_MAP_SCREEN);
        intent.putExtra("EVENT_NAME", b);
        context.startActivity(intent);

        // Replaces any earlier list. removeClassList is the only place that clears it.
        sClassList = classList;
        SingleFragmentActivity.onBookmarkChangeListener = onBookmarkChangeListener;
    }

    /**
     * Stores the listener first and adds NEW_TASK.
     */
    public static void startExpertPayment(Context context, OnCompleteListenerParam listenerParam) {
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_EXPERT_PAYMENT);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stores the listener, null included, which ItemDetailNoneFragment receives as is.
     */
    public static void startItemDetailNone(Context context, int iItemIdx, OnBookmarkChangeListener onBookmarkChangeListener) {
        SingleFragmentActivity.onBookmarkChangeListener = onBookmarkChangeListener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_ITEM_DETAIL_NONE);
        intent.putExtra("ITEM_IDX", iItemIdx);
        context.startActivity(intent);
    }

    /**
     * Uses the translucent theme through theme_transrate.
     */
    public static void startItemDetailPhotoMore(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_ITEM_DETAIL_PHOTO_MORE);
        intent.putExtra("theme_transrate",true);
        context.startActivity(intent);
    }

    public static void startItemInfoMore(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_ITEM_INFO_MORE);
        context.startActivity(intent);
    }

    /**
     * The item index is read with a -1 default.
     */
    public static void startItemReqUpdate(Context context, int iItemIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_ITEM_INFO_REQUEST_UPDATE);
        intent.putExtra("ITEM_IDX", iItemIdx);
        context.startActivity(intent);
    }

    /**
     * Stores the listener first and adds NEW_TASK.
     */
    public static void startRecentAddress(Context context, OnCompleteListenerParam listenerParam) {
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_RECENT_ADDRESS);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Stores the listener first and adds NEW_TASK.
     */
    public static void startInputDelivery(Context context, OnCompleteListenerParam listenerParam) {
        SingleFragmentActivity.onCompleteListenerParam = listenerParam;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_INPUT_DELIVERY);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * FRAGMENT_ITEM_CURATION ignores extras and builds with fixed arguments.
     */
    public static void startItemCuration(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_ITEM_CURATION);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startClassFaq(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_FAQ);
        context.startActivity(intent);
    }

    /**
     * The id goes under CHAT_OTHER_IDX.
     */
    public static void startSssdGuide(Context context, String chatOtherIdx) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_BELVOTIA_GUIDE);
        intent.putExtra("CHAT_OTHER_IDX", chatOtherIdx);
        context.startActivity(intent);
    }

    /**
     * The LatLng travels as a Parcelable.
     */
    public static void startMapZoom(Context context, LatLng latLng) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_ITEM_MAP_VIEW);
        intent.putExtra("ITEM_LAT_LNG", latLng);
        context.startActivity(intent);
    }

    /**
     * The listener is stored after starting.
     */
    public static void startScheduleNegotiation(Context context, ParticipantInfo[] users, int classIdx, OnResponseDataUpdateListener listener) {

        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_SCHEDULE_NEGOTIATION);
        intent.putExtra("CLASS_IDX", classIdx);
        intent.putExtra("participant_info", users);
        context.startActivity(intent);

        SingleFragmentActivity.onResponseDataUpdateListener = listener;
    }


    /**
     * The listener is stored after starting.
     */
    public static void startAuthorAccountInfo(Context context, Response.AuthorMypageInfoRes res, OnCompleteListenerParam param){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_AUTHOR_ACCOUNT_INFO);
        intent.putExtra("AUTHOR_MY_PAGE_INFO_RES",res);
        context.startActivity(intent);

        SingleFragmentActivity.onCompleteListenerParam = param;
    }

    /**
     * The listener is stored after starting.
     */
    public static void startAuthorBusinessInfo(Context context, Response.AuthorMypageInfoRes res, OnCompleteListenerParam param){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_AUTHOR_BUSINESS_INFO);
        intent.putExtra("AUTHOR_MY_PAGE_INFO_RES",res);
        context.startActivity(intent);

        SingleFragmentActivity.onCompleteListenerParam = param;
    }

    /**
     * Puts only the code.
     */
    public static void startVodMemberShip(Context context){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_VOD_MEMERSHIP);
        context.startActivity(intent);
    }

    /**
     * ITEM_IDX here carries a membership code.
     */
    public static void startVodMemberShipDetail(Context context, int iItemIdx){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_VOD_MEMERSHIP_DETAIL);
        intent.putExtra("ITEM_IDX", iItemIdx);
        context.startActivity(intent);
    }

    /**
     * The DebugItem goes under DEBUG_ITEM.
     */
    public static void startDebugIntro(Context context, DebugItem debugItem){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_DEBUG_ITEM_INTRODUCE);
        intent.putExtra("DEBUG_ITEM", debugItem);
        context.startActivity(intent);
    }

    /**
     * Uses the same DEBUG_ITEM key as startDebugIntro.
     */
    public static void startDragDrop(Context context, DebugItem debugItem){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_DEBUG_ITEM_DRAG_DROP);
        intent.putExtra("DEBUG_ITEM", debugItem);
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startPushTest(Context context){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_DEBUG_PUSH_TEST);
        context.startActivity(intent);
    }

    public static void startNetworkFailed(Context context, String className, OnNetworkFailedListener listener){

        // A null context returns before the listener slot is written, so the previous listener
        // stays in place.
        if(context == null)
            return;

        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_DEBUG_NETWORK_FAILED);
        intent.putExtra("CLASS_NAME", className);
        intent.putExtra("theme_transrate",true);
        context.startActivity(intent);

        SingleFragmentActivity.onNetworkFailedListener = listener;
    }

    /**
     * The ItemInfo goes under ITEM_INFO.
     */
    public static void startVodWebView(Context context, ItemInfo itemInfo){
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_VOD_WEBVIEW);
        intent.putExtra("ITEM_INFO",itemInfo);
        context.startActivity(intent);
    }

    /**
     * Stores the listener before building the Intent.
     */
    public static void startVipPayment(Context context, CouponShopItemInfo couponInfo, OnCompleteListener listener) {
        SingleFragmentActivity.onCompleteListener = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_VIP_PAYMENT);
        intent.putExtra("COUPON_SHOP_ITEM_INFO", couponInfo);
        context.startActivity(intent);
    }

    /**
     * Puts only the code.
     */
    public static void startGroupReservation(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_RESERVATION);
        context.startActivity(intent);
    }

    /**
     * Both overloads use code FRAGMENT_GROUP_RESERVATION_REGION. This one also passes "REGION_SELECT_LIST" and sets the
     * listener. The short overload sets neither, so the screen may find the selection extra
     * absent. It may also find onCompleteListenerParam still holding a listener from an earlier,
     * unrelated start call.
     */
    public static void startGroupReservationRegion(Context context, List<RegionInfo> regionInfoList, List<List<SubWayInfo>> subwayList,
                                                   ArrayList<RegionInfo> regionSelectList, OnCompleteListenerParam listener) {
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_RESERVATION_REGION);
        intent.putExtra("REGION_INFO_LIST", (Serializable) regionInfoList);
        intent.putExtra("REGION_SELECT_LIST", regionSelectList);
        intent.putExtra("SUBWAY_LIST", (Serializable) subwayList);
        context.startActivity(intent);
    }

    /**
     * Sets no listener, so the case reads whatever onCompleteListenerParam holds.
     */
    public static void startGroupReservationRegion(Context context, List<RegionInfo> regionInfoList, List<List<SubWayInfo>> subwayList) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_RESERVATION_REGION);
        intent.putExtra("REGION_INFO_LIST", (Serializable) regionInfoList);
        intent.putExtra("SUBWAY_LIST", (Serializable) subwayList);
        context.startActivity(intent);
    }

    /**
     * No tab, so the case reads 0.
     */
    public static void startGroupReservationManage(Context context) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_RESERVATION_MANAGE);
        context.startActivity(intent);
    }

    /**
     * Adds the starting tab.
     */
    public static void startGroupReservationManage(Context context, int tabPosition) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_RESERVATION_MANAGE);
        intent.putExtra("TAB_POSITION", tabPosition);
        context.startActivity(intent);
    }

    /**
     * The author flag goes under MOVE_IS_AUTHOR.
     */
    public static void startGroupReqDetail(Context context, String suggestNumber, String suggestState, boolean isAuthor) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_REQUEST_DETAIL);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        intent.putExtra("SUGGEST_STATE", suggestState);
        intent.putExtra("MOVE_IS_AUTHOR", isAuthor);
        context.startActivity(intent);
    }

    /**
     * Without IS_HIDE_OPTION, the case reads false.
     */
    public static void startClassSuggestDetail(Context context, String suggestNumber) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_SUGGEST_DETAIL);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        context.startActivity(intent);
    }

    /**
     * Same code, FRAGMENT_CLASS_SUGGEST_DETAIL, as the one-argument overload. That overload omits "IS_HIDE_OPTION", so the
     * screen reads its default for it.
     */
    public static void startClassSuggestDetail(Context context, String suggestNumber, boolean isHideOption) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_SUGGEST_DETAIL);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        intent.putExtra("IS_HIDE_OPTION", isHideOption);
        context.startActivity(intent);
    }



    /**
     * Stores the listener first.
     */
    public static void startClassRegistSuggest(Context context, ArrayList<SuggestClassInfo> suggestList, OnCompleteListenerParam listener) {
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_REGIST_SUGGEST);
        intent.putExtra("SUGGEST_LIST", suggestList);
        context.startActivity(intent);
    }

    /**
     * Code FRAGMENT_CLASS_SUGGEST without "TAB_POSITION" is the overload just below. It leaves the starting tab to
     * the screen's default.
     */
    public static void startClassSuggest(Context context, String suggestNumber, int nTabPos) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_SUGGEST);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        intent.putExtra("TAB_POSITION", nTabPos);
        context.startActivity(intent);
    }

    /**
     * The starting tab becomes the text 0 in the case.
     */
    public static void startClassSuggest(Context context, String suggestNumber) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_SUGGEST);
        intent.putExtra("SUGGEST_NUMBER", suggestNumber);
        context.startActivity(intent);
    }

    /**
     * The tab is read with a 0 default.
     */
    public static void startGroupRevSuggestComplete(Context context, int nTabPos, String suggestNum) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_REVATION_SUGGEST_COMLETE);
        intent.putExtra("TAB_POSITION", nTabPos);
        intent.putExtra("SUGGEST_NUMBER", suggestNum);
        context.startActivity(intent);
    }

    /**
     * The inquiry goes under REQUEST_INQUIRY.
     */
    public static void startGroupRevStep2(Context context, Request.ReqGroupReservationInquiry inquiry) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_RESERVATION_STEP2);
        intent.putExtra("REQUEST_INQUIRY", inquiry);
        context.startActivity(intent);
    }

    /**
     * The info goes under SUGGEST_INFO_OPTION.
     */
    public static void startGroupOption(Context context, SuggestClassInfo suggestInfo) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_OPTION);
        intent.putExtra("SUGGEST_INFO_OPTION", suggestInfo);
        context.startActivity(intent);
    }

    public static void startGroupInfoInput(Context context, SuggestClassInfo suggestInfo,
                                           boolean isUpdate, OnCompleteListenerParam listener) {
        // Always puts SUGGEST_INFO_DIRECT_UPDATE as false; the five-argument overload takes it as
        // a parameter.
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_INFO_INPUT);
        intent.putExtra("SUGGEST_INFO_OPTION", suggestInfo);
        intent.putExtra("SUGGEST_INFO_UPDATE", isUpdate);
        intent.putExtra("SUGGEST_INFO_DIRECT_UPDATE", false);
        context.startActivity(intent);
    }

    public static void startGroupInfoInput(Context context, SuggestClassInfo suggestInfo,
                                           boolean isUpdate, boolean isDirectUpdate, OnCompleteListenerParam listener) {
        // Puts both update flags as given.
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_INFO_INPUT);
        intent.putExtra("SUGGEST_INFO_OPTION", suggestInfo);
        intent.putExtra("SUGGEST_INFO_UPDATE", isUpdate);
        intent.putExtra("SUGGEST_INFO_DIRECT_UPDATE", isDirectUpdate);
        context.startActivity(intent);
    }

    /**
     * The group info goes under SUGGEST_INFO.
     */
    public static void startGroupSuggestReceive(Context context, GroupReservationSuggestInfo groupInfo, String suggestNum) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_GROUP_SUGGEST_RECEIVE);
        intent.putExtra("SUGGEST_NUMBER", suggestNum);
        intent.putExtra("SUGGEST_INFO", groupInfo);
        context.startActivity(intent);
    }

    /**
     * The list goes under SUGGEST_LIST.
     */
    public static void startSuggestReceiveComplete(Context context, String suggestNum, ArrayList<SuggestClassInfo> suggestList) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_SUGGEST_RECEIVE_COMPLETE);
        intent.putExtra("SUGGEST_LIST", suggestList);
        intent.putExtra("SUGGEST_NUMBER", suggestNum);
        context.startActivity(intent);
    }

    /**
     * Both arrays may be null, and the case wraps them with Arrays.asList only when present.
     */
    public static void startMatchingClass(Context context, ClassInfo[] classList, ClassInfo[] hotClassList, String suggestNum) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_MATCHING_CLASS);
        intent.putExtra("CLASS_INFO_LIST",classList);
        intent.putExtra("HOT_CLASS_INFO_LIST",hotClassList);
        intent.putExtra("SUGGEST_NUMBER",suggestNum);
        context.startActivity(intent);
    }

    /**
     * The hot class array may be null.
     */
    public static void startHotClass(Context context, ClassInfo[] hotClassList, String suggestNum) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_HOT_CLASS);
        intent.putExtra("HOT_CLASS_INFO_LIST",hotClassList);
        intent.putExtra("SUGGEST_NUMBER",suggestNum);
        context.startActivity(intent);
    }

    /**
     * The tab is read with a 0 default.
     */
    public static void startMyQa(Context context, int nTabPos) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", MY_QA);
        intent.putExtra("TAB_POSITION", nTabPos);
        context.startActivity(intent);
    }

    /**
     * The code, FRAGMENT_CLASS_FILTER, and the listener type match the other filter-style screens. The result comes
     * back only through onCompleteListenerParam.
     */
    public static void startClassFilter(Context context, OnCompleteListenerParam listener) {
        // Stores the listener before building the Intent.
        SingleFragmentActivity.onCompleteListenerParam = listener;
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_CLASS_FILTER);
        context.startActivity(intent);
    }

    /**
     * The ids travel as Strings. The FRAGMENT_STORE_ITEM_LIST case parses them and turns any that
     * cannot be parsed into null.
     */
    public static void startStoreItemList(Context context, String mainCategoryId, String subCategoryId, String subCategoryName) {
        Intent intent = new Intent(context, SingleFragmentActivity.class);
        intent.putExtra("FRAGMENT_NAME", FRAGMENT_STORE_ITEM_LIST);
        intent.putExtra("MAINCATEGORY_ID", mainCategoryId);
        intent.putExtra("SUBCATEGORY_ID",subCategoryId);
        intent.putExtra("CNAME",subCategoryName);
        context.startActivity(intent);
    }

    /**
     * Returns this instance, typed as SingleFragmentActivity.
     */
    public SingleFragmentActivity getActivity() {
        return this;
    }
}
