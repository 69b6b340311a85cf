package com.belvotia.app.sssd.activity.body;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.naver.maps.geometry.LatLng;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.debug.DebugPushFragment;
import com.belvotia.app.sssd.debug.ExpertAuthFragment;
import com.belvotia.app.sssd.dialog.detail.ClassDetailFaqFragment;
import com.belvotia.app.sssd.dialog.fragment.gift.GiftCompleteDialogFragment;
import com.belvotia.app.sssd.dialog.temp.ClassReplyTabFragment;
import com.belvotia.app.sssd.dialog.temp.ScheduleConfirmDialogFragment;
import com.belvotia.app.sssd.fragments.AuthorAccountInfoFragment;
import com.belvotia.app.sssd.fragments.AuthorBusinessInfoFragment;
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
import com.belvotia.app.sssd.fragments.cart.payment.CartItemPayRequestFragment;
import com.belvotia.app.sssd.fragments.cart.payment.CouponCartSelectFragment;
import com.belvotia.app.sssd.fragments.classs.AuthorReplyMoreFragment;
import com.belvotia.app.sssd.fragments.classs.ClassCancelRefundPolicyFragment;
import com.belvotia.app.sssd.fragments.classs.ClassDetailFragment;
import com.belvotia.app.sssd.fragments.classs.ClassPayCompleteFragment;
import com.belvotia.app.sssd.fragments.classs.ClassPayRequestFragment;
import com.belvotia.app.sssd.fragments.classs.ClassScheduleAddFragment;
import com.belvotia.app.sssd.fragments.classs.ClassScheduleUpdateFragment;
import com.belvotia.app.sssd.fragments.classs.CouponSelectFragment;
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
import com.belvotia.app.sssd.fragments.gift.fragment.GiftPaymentFragment;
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
import com.belvotia.app.sssd.fragments.location.LocationSearchFragment;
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
import com.belvotia.app.sssd.fragments.store.StoreItemPayRequestFragment;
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
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListener;
import com.belvotia.app.sssd.interfaces.OnCompleteListenerParam;
import com.belvotia.app.sssd.interfaces.OnDateFilterListener;
import com.belvotia.app.sssd.interfaces.OnNetworkFailedListener;
import com.belvotia.app.sssd.interfaces.OnPopupShowListener;
import com.belvotia.app.sssd.interfaces.OnPostCodeListener;
import com.belvotia.app.sssd.interfaces.OnResponseDataUpdateListener;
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
import com.belvotia.lib.network.packet.model.ClassInfo;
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
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Hosts exactly one fragment in R.id.fragment_container. The screen is picked by an int type, and
 * its arguments come from the launching intent's extras.
 */
public class SingleFragmentActivity extends AppCompatActivity {

    private FragmentManager manager;
    /**
     * Static list handed to the map screen; it holds whatever was last stored here, shared across
     * instances.
     */
    private static ArrayList<ClassInfo> sClassList;

    /**
     * Public so code outside can reach the fragment built by the latest replace call. It is a
     * field, so it keeps its value between calls.
     */
    public Fragment newFragment = null;

    /**
     * These listeners are static, so every instance of this activity shares them. A caller has to
     * assign the one its screen reads before starting the activity. Whatever was assigned last is
     * what the next replace hands to the new fragment.
     */
    static LocationSearchFragment.OnSerachResultListener onSearchResultListener;
    static CouponSelectFragment.OnCouponSelectedListener couponSelectedListener;
    static CouponCartSelectFragment.OnCouponSelectedListener couponSelectedListener1;
    static OnCompleteListener onCompleteListener;
    static OnCompleteListenerParam onCompleteListenerParam;
    static OnPopupShowListener onPopupShowListener;
    static OnBookmarkChangeListener onBookmarkChangeListener;
    static OnDateFilterListener onDateFilterListener;
    static OnResponseDataUpdateListener onResponseDataUpdateListener;
    static OnPostCodeListener onPostCodeListener;
    static OnNetworkFailedListener onNetworkFailedListener;

    // Builds the fragment for the given screen type from the launching intent and shows it in the container.
    public void replace(int type) {
        // The manager is fetched lazily on the first call and reused on every later one.
        if (manager == null) {
            manager = getSupportFragmentManager();
        }
        String tag;

        switch (type) {
            case 165:
                newFragment = MyVodFragment.newInstance();
                break;
            case 166:
                newFragment = MyStoreItemDetailFragment.newInstance(getIntent().getIntExtra("INDEX", 0));
                break;
            case 169: {
                long firstDay = getIntent().getLongExtra("FIRST_DATE_SELECT_TIMEMILS", 0);
                long lastDay = getIntent().getLongExtra("LAST_SELECT_DATE_TIMEMILS", 0);
                int leftBtnType = getIntent().getIntExtra("LEFT_BUTTON_TYPE", 0);
                newFragment = DateSelectFragment.newInstance(firstDay, lastDay, leftBtnType, onDateFilterListener);
                break;
            }
            case 170:
                newFragment = AuthorCouponHomeFragment.newInstance((AuthorClassInfo) getIntent()
                        .getSerializableExtra("AUTHOR_CLASS_INFO"));
                break;
            case 100:
                newFragment = LocationSearchFragment
                        .newInstance(
                        getIntent().getBooleanExtra("is_commerce", false),
                        getIntent().getStringExtra("LOG_ID_EVENT_NAME"),
                        getIntent().getStringExtra("CATEGORY_NAME")
                );
                ((LocationSearchFragment) newFragment).setOnSerachResultListener(onSearchResultListener);
                break;
            case 101:
                newFragment = InterestLocationFragment.newInstance(
                        getIntent().getBooleanExtra("IS_TUTORIAL", false)
                );
                ((InterestLocationFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case 102: {
                ClassCategoryInfo[] classCategoryInfos = (ClassCategoryInfo[]) getIntent().getSerializableExtra("CLASS_CATEGORY_INFO");
                boolean isPrevClassMap = getIntent().getBooleanExtra("PREV_CLASS_MAP", false);
                newFragment = CategoryTagFragment.newInstance(
                        classCategoryInfos,
                        isPrevClassMap
                );
                // PREV_CLASS_MAP decides which static listener is attached: the parameterised one
                // when true, the plain one otherwise. Only one of the two is set on the fragment.
                if (isPrevClassMap) {
                    ((CategoryTagFragment) newFragment).setOnCompleteListenerParams(onCompleteListenerParam);
                } else {
                    ((CategoryTagFragment) newFragment).setOnCompleteListener(onCompleteListener);
                }
                break;
            }
            case 103:
                // Defaults to 1 when absent; case 104 reads the same key with a default of 0.
                newFragment = SearchCategoryFragment.newInstance(getIntent().getIntExtra("SEARCH_CATEGORY", 1),
                        false, true);
                break;
            case 104: {
                int searchCategory = getIntent().getIntExtra("SEARCH_CATEGORY", 0);
                int searchSubCategory = getIntent().getIntExtra("SEARCH_SUB_CATEGORY", 0);
                RegionInfo regionInfo = (RegionInfo) getIntent().getSerializableExtra("REGION_LIST");
                boolean searchRegionUpdate = getIntent().getBooleanExtra("SEARCH_REGION_UPDATE", false);
                long dateSelectTimeMillis =  getIntent().getLongExtra("FIRST_DATE_SELECT_TIMEMILS", 0);
                long lastSelectTImeMillis =  getIntent().getLongExtra("LAST_SELECT_DATE_TIMEMILS", 0);
                newFragment = SearchCategoryResultFragment.newInstance(searchCategory, searchSubCategory,
                        searchRegionUpdate, regionInfo, dateSelectTimeMillis, lastSelectTImeMillis);
                break;
            }
            case 107: {
                int writeClassIdx = getIntent().getIntExtra("WRITE_REPLY_IDX", 0);
                int classPaymentIdx = getIntent().getIntExtra("PAYMENT_IDX", -1);
                String writeItemType = getIntent().getStringExtra("ITEM_TYPE");
                String classTitle = getIntent().getStringExtra("title");
                String classSatisfaction = getIntent().getStringExtra("SATISFACTION");
                ReplyInfo replyInfo = (ReplyInfo) getIntent().getSerializableExtra("REPLY_INFO");
                // ITEM_TYPE is required here, because equalsIgnoreCase is called on it directly.
                // Only "C" (any case) uses the new writer with title and satisfaction; every other
                // type uses the older writer.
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
            case 108:
                newFragment = ClassQuestionWriteFragment.newInstance(
                        getIntent().getIntExtra("CLASS_QUESTION_WRITE_IDX", -1),
                                        (ReplyInfo) getIntent().getSerializableExtra("REPLY_INFO"),
                                        getIntent().getStringExtra("REPLY_TYPE"),
                                        getIntent().getStringExtra("ITEM_TYPE")
                );
                ((ClassQuestionWriteFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                break;
            case 109:
                newFragment = ClassPayRequestFragment.newInstance(
                        getIntent().getLongExtra("CLASS_REQUEST_PAY_SCHEDULE_IDX", 0),
                        getIntent().getIntExtra("CLASS_REQUEST_PAY_MEMBER_COUNT", 1),
                        getIntent().getStringExtra("MY_CLASS_TITLE"),
                        (ClassMainOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_MAIN_OPTIONS"),
                        (ClassAddOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_ADD_OPTIONS"),
                        getIntent().getIntExtra("ORDER_OPTION_DISCOUNT_PRICE", 0)
                );
                break;
            case 110:
                // payment_idx is read as a String here, as an int in case 114, and as a long in
                // case 172. A Bundle getter returns its default when the stored type differs, so
                // the caller must put the type each case expects.
                newFragment = ClassPayCompleteFragment.newInstance(
                        getIntent().getStringExtra("payment_idx"),
                        getIntent().getStringExtra("ITEM_TYPE")
                );
                break;
            case 112: {
                newFragment = new ClassCancelRefundPolicyFragment();
                String title = getIntent().getStringExtra("MY_CLASS_TITLE");
                String itemType = getIntent().getStringExtra("ITEM_TYPE");
                String subItemkind = getIntent().getStringExtra("SUB_ITEM_KIND");
                ((ClassCancelRefundPolicyFragment) newFragment).subItemKind = subItemkind;
                ((ClassCancelRefundPolicyFragment) newFragment).itemType = itemType;
                ((ClassCancelRefundPolicyFragment) newFragment).scheduleType = title;
                break;
            }
            case 113: {
                int startTabIdx = getIntent().getIntExtra("AUTHOR_HOME_TAB_INDEX", 0);
                String authorIdx = getIntent().getStringExtra("AUTHOR_DETAIL_ID");
                // The listener overload is used only when a bookmark listener was registered;
                // without one, the fragment is built without it. Cases 200, 212 and 228 follow the
                // same rule.
                if (onBookmarkChangeListener != null) {
                    newFragment = AuthorHomeNewFragment.newInstance(authorIdx, startTabIdx, onBookmarkChangeListener);
                } else {
                    newFragment = AuthorHomeNewFragment.newInstance(authorIdx, startTabIdx);
                }
                break;
            }
            case 114:
                newFragment = ChattingFragment.newInstance(
                    getIntent().getStringExtra("CHAT_OTHER_IDX"),
                    getIntent().getStringExtra("CHAT_OTHER_NAME"),
                    getIntent().getStringExtra("CHAT_OTHER_PROFILE_URL"),
                    getIntent().getIntExtra("CLASS_DETAIL_ID_EXTRA", 0),
                    getIntent().getIntExtra("payment_idx", 0),
                    getIntent().getStringExtra("CHAT_TYPE")
                );
                break;
            case 115:
                newFragment = ImageViewerFragment.newInstance(
                    getIntent().getStringArrayListExtra("IMAGE_LIST"),
                    getIntent().getIntExtra("IMAGE_VIEWER_POSITION", 0)
                );
                break;
            case 121:
                newFragment = SearchDetailFragment.newInstance(getIntent().getBooleanExtra("SEARCH_DETAIL_FRAGMENT_LETS_TOGETHER", false));
                break;
            case 122:
                // A null user id selects the logged-out settings screen, which is the only variant
                // that gets onCompleteListener. A logged-in user gets the author or member
                // response depending on isAuthor, and the other argument is null.
                if (UserInfoManager.getUserId(this) == null) {
                    newFragment = MySettingFragment.newInstance();
                    ((MySettingFragment) newFragment).setOnCompleteListener(onCompleteListener);
                } else {
                    if (UserInfoManager.isAuthor(this)) {
                        newFragment = MySettingFragment.newInstance((Response.AuthorMypageInfoRes) getIntent()
                                .getSerializableExtra("AUTHOR_MY_PAGE_INFO_RES"), null);
                    } else {
                        newFragment = MySettingFragment.newInstance(null, (Response.MyPageInfoRes) getIntent()
                                .getSerializableExtra("MY_PAGE_RES"));
                    }
                }
                break;
            case 123:
                // The author flag decides which response extra is read. The two variants also use
                // different keys from case 122 (AUTHOR_MY_PAGE_RES here, AUTHOR_MY_PAGE_INFO_RES
                // there).
                if (UserInfoManager.isAuthor(this)) {
                    newFragment = ProfileEditV2Fragment.newInstance(null, (Response.AuthorMypageInfoRes) getIntent()
                            .getSerializableExtra("AUTHOR_MY_PAGE_RES"));
                } else {
                    newFragment = ProfileEditV2Fragment.newInstance((Response.MyPageInfoRes) getIntent()
                            .getSerializableExtra("MY_PAGE_RES"), null);
                }
                break;
            case 124:
                newFragment = new NotificationSettingFragment();
                break;
            case 125:
                newFragment = new InviteFriendFragment();
                break;
            case 126:
                newFragment = new MyPointFragment();
                break;
            case 127:
                newFragment = new MyWillRemovedPointListFragment();
                break;
            case 128:
                newFragment = new MyCouponMainFragment();
                break;
            case 129: {
                newFragment = new MyPurchaseFragment();
                int startTabPosition = getIntent().getIntExtra("TAB_POSITION", 0);
                ((MyPurchaseFragment) newFragment).setStartTabPosition(startTabPosition);
                break;
            }
            case 130:
                newFragment = MyPurchaseDetailFragment.newInstance(
                        getIntent().getIntExtra("MY_PURCHASE_DETAIL_EXTRA", 0),
                        getIntent().getBooleanExtra("MY_PURCHASE_CANCEL_EXTRA", false),
                        getIntent().getStringExtra("ITEM_TYPE")
                );
                break;
            case 131:
                newFragment = new MyClassesFragment();
                break;
            case 132: {
                ArrayList list = (ArrayList) getIntent().getSerializableExtra("CART_LIST");

                // Whether CART_LIST is present selects the flow. With it, the cart coupon screen
                // opens and is wired to couponSelectedListener1. Without it, the single-item
                // coupon screen opens and is wired to couponSelectedListener.
                if(list != null) {
                    newFragment = CouponCartSelectFragment.newInstance(
                            list,
                            (ArrayList) getIntent().getSerializableExtra("USED_COUPON_LIST"),
                            (ArrayList) getIntent().getSerializableExtra("SELECT_COUPON")
                    );
                    ((CouponCartSelectFragment) newFragment).setOnCouponSelectedListener(couponSelectedListener1);
                } else {
                    int classIdx3 = getIntent().getIntExtra("MY_CLASS_IDX", 0);
                    int itemCnt3 = getIntent().getIntExtra("MY_CLASS_NUMBER_OF", 0);
                    int discountPrice3 = getIntent().getIntExtra("ORDER_OPTION_DISCOUNT_PRICE", 0);
                    int orderPrice4 = getIntent().getIntExtra("ORDER_PRICE", 0);
                    CouponInfo[] couponInfos = (CouponInfo[]) getIntent().getSerializableExtra("COUPON_HOLD_LIST");
                    CouponInfo[] duplicateCoupons = (CouponInfo[]) getIntent().getSerializableExtra("COUPON_DUPLICATE_LIST");
                    ClassMainOptionInfo[] classMainOptionInfos = (ClassMainOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_MAIN_OPTIONS");
                    ClassAddOptionInfo[] classAddOptionInfos = (ClassAddOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_ADD_OPTIONS");
                    String itemType2 = getIntent().getStringExtra("ITEM_TYPE");
                    // -1 stands for "no schedule" and is passed on as null. The comparison unboxes
                    // the Long, so it is a value comparison, not a reference one.
                    Long scheduleIdx = getIntent().getLongExtra("SCHEDULE_IDX", -1L);
                    newFragment = CouponSelectFragment.newInstance(
                            classIdx3,
                            itemCnt3,
                            discountPrice3,
                            orderPrice4,
                            classMainOptionInfos,
                            classAddOptionInfos,
                            couponInfos,
                            duplicateCoupons,
                            itemType2,
                            scheduleIdx == -1L ? null : scheduleIdx
                    );
                    ((CouponSelectFragment) newFragment).setOnCouponSelectedListener(couponSelectedListener);
                }
                break;
            }
            case 133:
                newFragment = MyQaV2Fragment.newInstance(getIntent().getIntExtra("TAB_POSITION", 0));
                break;
            case 134: {
                Response.AuthorMypageInfoRes authorMypageInfoRes = (Response.AuthorMypageInfoRes) getIntent()
                        .getSerializableExtra("AUTHOR_MY_PAGE_INFO_RES");
                // From here on, the parameter type holds CALCULATE_TYPE (-1 when absent), not 134.
                // The animation check after the switch compares against this new value.
                type = getIntent().getIntExtra("CALCULATE_TYPE", -1);
                newFragment = AuthorReqCalculateClassFragment.newInstance(authorMypageInfoRes, type);
                break;
            }
            case 142:
                newFragment = MyClassDetailFragment.newInstance(getIntent().getIntExtra("MY_CLASS_IDX", 0));
                break;
            case 144: {
                ReplyInfo classReplyInfo = (ReplyInfo) getIntent().getSerializableExtra("CLASS_REPLY_INFO");
                String itemType = getIntent().getStringExtra("ITEM_TYPE");
                // Here a missing ITEM_TYPE is tolerated and falls to the modify screen. Both
                // branches still need CLASS_REPLY_INFO, and the "C" branch reads its classIdx and
                // idx directly.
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
            case 161:
                newFragment = MyNotiListFragment.newInstance(
                        getIntent().getBooleanExtra("is_author", false)
                );
                break;
            case 163:
                newFragment = new PermissionInfoFragment();
                break;
            case 183:
                newFragment = new CategoryTagFragment();
                break;
            case 184:
                newFragment = NeighborClassFragment.newInstance(getIntent().getIntExtra("CLASS_SHOW_MORE_TYPE", 0));
                ((NeighborClassFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case 185:
                newFragment = SearchResultFragment.newInstance(
                        getIntent().getStringExtra("KEYWORD"),
                        getIntent().getIntExtra("TAB_POSITION", 0)
                );
                break;
            case 186:
                newFragment = SomSsiCardTermsActivity.newInstance(
                        getIntent().getIntExtra("TERM_TYPE", -1)
                    );
                break;
            case 187:
                newFragment = GiftCompleteDialogFragment.newInstance(getIntent().getStringExtra("RECEIVER_NAME"));
                break;
            case 188:
                newFragment = BannerTotalFragment.newInstance((List) getIntent().getSerializableExtra("BANNER_LIST"));
                break;
            case 189: {
                // -1 when the extra is absent; it is boxed, so it is never null.
                Long hobbyIdx = getIntent().getLongExtra("HOBBY_IDX", -1L);
                String title3 = getIntent().getStringExtra("HOBBY_TITLE");
                RegionInfo regionInfo1 = (RegionInfo) getIntent().getSerializableExtra("REGION_LIST");
                newFragment = HobbyFragment.newInstance(
                        title3,
                        hobbyIdx,
                        regionInfo1
                );
                break;
            }
            case 190:
                newFragment = new MdCurationFragment();
                break;
            case 191:
                newFragment = ShoppingCartFragment.newInstance(getIntent().getIntExtra("PREV_PAGE", -13));
                break;
            case 192:
                newFragment = AuthorRankingFragment.newInstance(
                        (ArrayList) getIntent().getSerializableExtra("AUTHOR_LIST")
                );
                break;
            case 194:
                newFragment = new HandMadeHomeFragment();
                break;
            case 195:
                newFragment = DiyKitHomeFragment.newInstance(null, null);
                break;
            case 197:
                newFragment = CartItemPayRequestFragment.newInstance((ArrayList) getIntent().getSerializableExtra("CART_LIST"));
                break;
            case 198:
                newFragment = AuthorReqMsgFragment.newInstance((ArrayList) getIntent().getSerializableExtra("CART_LIST"),
                        onCompleteListenerParam);
                break;
            case 200: {
                // getExtras returns null when the intent carries no extras, so this case requires
                // at least one extra to be present. A full ClassInfo takes priority over the bare
                // index.
                Bundle arguments = getIntent().getExtras();
                ClassInfo classInfo = (ClassInfo) arguments.getSerializable("CLASS_DETAIL_EXTRA");

                if (classInfo == null) {
                    int classIdx = arguments.getInt("CLASS_DETAIL_ID_EXTRA");

                    // Indices that Const.isNaProduct accepts get the "none" detail screen, and the
                    // meeting and time extras are not read at all.
                    if (Const.isNaProduct(classIdx)) {
                        newFragment = ItemDetailNoneFragment.newInstance(classIdx, onBookmarkChangeListener);
                    } else {
                        int meetId = arguments.getInt("MEET_ID_EXTRA", -1);
                        // The value is a primitive long boxed into Long, so it is never null. When
                        // the extra is absent it is -1. That means the time overload below is
                        // always used when no bookmark listener is set, and it receives -1 in that
                        // case.
                        Long time = arguments.getLong("CLASS_START_TIME", -1L);
                        ClassRecommendItem recommendItem = (ClassRecommendItem) arguments.getSerializable("FROM_RECOMMAND_ITEM");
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
            case 201:
                newFragment = new WithDrawMemberFragment();
                break;
            case 209:
                newFragment = new PostCodeFragment();
                ((PostCodeFragment) newFragment).setOnPostCodeListener(onPostCodeListener);
                break;
            case 211: {
                boolean isTodayClass = getIntent().getBooleanExtra("IS_TODAY_CLASS_PURCHASE", false);
                newFragment = ClassOptionSelectFragment.newInstance(
                    getIntent().getLongExtra("CLASS_REQUEST_PAY_SCHEDULE_IDX", -1),
                    getIntent().getStringExtra("MY_CLASS_TITLE"),
                    getIntent().getIntExtra("MAX_POSSIBLE_NUMBER", 0),
                    isTodayClass
                );
                break;
            }
            case 212: {
                int classIdx2 = getIntent().getIntExtra("ITEM_IDX", 0);
                boolean isMovePhoto = getIntent().getBooleanExtra("MOVE_REPLY", false);
                if (onBookmarkChangeListener != null) {
                    newFragment = StoreItemDetailFragment.newInstance(classIdx2, onBookmarkChangeListener);
                } else {
                    // MOVE_REPLY is read only in the branch without a listener. With a bookmark
                    // listener set, the flag is ignored.
                    newFragment = StoreItemDetailFragment.newInstance(classIdx2, isMovePhoto);
                }
                break;
            }
            case 213:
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
            case 214:
                newFragment = StoreItemPayRequestFragment.newInstance(
                        (ClassMainOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_MAIN_OPTIONS"),
                        (ClassAddOptionInfo[]) getIntent().getSerializableExtra("ORDER_CLASS_ADD_OPTIONS"),
                        getIntent().getIntExtra("ORDER_OPTION_DISCOUNT_PRICE", 0),
                        getIntent().getIntExtra("ORDER_COUNT", 1),
                        getIntent().getIntExtra("DELIVERY_FEE_CHECK_COUNT", 1)
                );
                break;
            case 215:
                newFragment = OrderItemOptionSelectFragment.newInstance();
                break;
            case 216:
                newFragment = DeliveryTrackingWebViewFragment.newInstance(getIntent().getIntExtra("INDEX", 0));
                break;
            case 217:
                newFragment = StoreItemSearchNewFragment.newInstance(
                        (StoreCategoryInfo[]) getIntent().getSerializableExtra("SEARCH_CATEGORY"),
                        (StoreCategoryInfo[]) getIntent().getSerializableExtra("SEARCH_SUB_CATEGORY"),
                        getIntent().getStringExtra("CATEGORY_LABEL")
                );
                break;
            case 219:
                newFragment = ReplyGalleryAllFragment.newInstance(
                    getIntent().getStringArrayListExtra("IMAGE_LIST"),
                    getIntent().getStringExtra("AUTHOR_DETAIL_ID")
                );
                break;
            case 220:
                newFragment = ReplyGalleryDetailFragment.newInstance(
                    (ReplyInfo[]) getIntent().getSerializableExtra("REPLY_INFO"),
                    getIntent().getStringExtra("AUTHOR_DETAIL_ID"),
                    getIntent().getIntExtra("common_index", 0)
                );
                break;
            case 221: {
                newFragment = ClassReplyTabFragment.newInstance(
                        getIntent().getIntExtra("CLASS_DETAIL_ID_EXTRA", -1),
                        getIntent().getStringExtra("AUTHOR_DETAIL_ID")
                );
                String tagTapDialog = newFragment.getClass().getSimpleName().trim();
                try {
                    // This case commits on its own and returns, so it skips the same-class check
                    // and the shared commit below. It is one of only two paths that commit with a
                    // tag, and it slides up on enter and down on exit.
                    manager.beginTransaction()
                            .setCustomAnimations(R.anim.trans_up_in, R.anim.trans_down_out)
                            .replace(R.id.fragment_container, newFragment, tagTapDialog)
                            .commitAllowingStateLoss();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return;
            }
            case 222:
                newFragment = AuthorReplyMoreFragment.newInstance(
                    getIntent().getIntExtra("CLASS_DETAIL_ID_EXTRA", -1),
                    getIntent().getStringExtra("AUTHOR_DETAIL_ID")
                );
                break;
            case 223:
                newFragment = StoreCurationFragment.newInstance(
                        getIntent().getIntExtra("curation_idx", -1)
                );
                break;
            case 224: {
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
            case 225:
                newFragment = new StoreItemSearchNewFragment();
                break;
            case 226: {
                int storeItemIdx = getIntent().getIntExtra("ITEM_IDX", -1);
                // -1 means no item index was passed, and then the no-argument constructor is used
                // instead of newInstance.
                if (storeItemIdx !=  -1) {
                    newFragment = StoreItemDevlieryChangeInfoFragment.newInstance(storeItemIdx);
                } else {
                    newFragment = new StoreItemDevlieryChangeInfoFragment();
                }
                break;
            }
            case 227:
                newFragment = new StoreItemSystemPolicyFragment();
                break;
            case 228: {
                StoreItemInfo[] storeItemInfos = (StoreItemInfo[]) getIntent().getSerializableExtra("STORE_RECOMMNAD_LIST");
                StoreCategoryInfo storeCategoryInfo = (StoreCategoryInfo) getIntent().getSerializableExtra("STORE_CATEGORY_INFO");
                String listTitle = getIntent().getStringExtra("title");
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
            case 229:
                newFragment = new CouponRegisterFragment();
                break;
            case 230: {
                String curationTitle = getIntent().getStringExtra("title");
                newFragment = ClassInfoListFragment.newInstance(
                        (ClassInfo[]) getIntent().getSerializableExtra("CLASS_INFO_LIST"),
                        curationTitle,
                        onBookmarkChangeListener
                );
                break;
            }
            case 231:
                newFragment = GiftPaymentFragment.newInstance(
                        (GiftCardInfo) getIntent().getSerializableExtra("GIFT_CARD_INFO"),
                        (Request.ReqOrderGiftItem) getIntent().getSerializableExtra("GIFT_ORDER_ITEM")
                );
                break;
            case 232:
                newFragment = GiftMainFragment.newInstance(
                    getIntent().getBooleanExtra("GIFT_CARD_MOVE_BOX", false),
                    getIntent().getIntExtra("GIFT_BOX_INDEX", 0),
                    getIntent().getBooleanExtra("GIFT_BOX_SUCCESS_POPUP", false),
                    getIntent().getStringExtra("title")

                );
                break;
            case 233:
                newFragment = GiftSendDetailFragment.newInstance(
                        getIntent().getIntExtra("GIFT_CARD_POSITION", -1),
                        (PriceInfo[]) getIntent().getSerializableExtra("GIFT_CARD_PRICE_INFO"),
                        (GiftCardInfo) getIntent().getSerializableExtra("GIFT_CARD_INFO"),
                        getIntent().getByteArrayExtra("image")
                );
                break;
            case 234:
                newFragment = GiftBoxFragment.newInstance(
                        getIntent().getIntExtra("GIFT_BOX_INDEX", 0),
                        getIntent().getBooleanExtra("GIFT_BOX_SUCCESS_POPUP", false),
                        getIntent().getStringExtra("title")
                    );
                break;
            case 235:
                newFragment = GiftDetailFragment.newInstance(
                        getIntent().getLongExtra("GIFT_CARD_PAYEMENT_IDX", -1L),
                        getIntent().getBooleanExtra("GIFT_CARD_IS_SENDER", false),
                        getIntent().getBooleanExtra("OTHER_APP", false)
                );
                break;
            case 236:
                newFragment = GiftPolicyFragment.newInstance(
                        getIntent().getStringExtra("GIFT_POLICY_URL"),
                        getIntent().getStringExtra("GIFT_POLICY_TITLE")
                );
                break;
            case 237:
                newFragment = new GiftRegisterFragment();
                ((GiftRegisterFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case 238:
                newFragment = ClassReqTypeFragment.newInstance(
                        getIntent().getIntExtra("req_type", -1)
                );
                break;
            case 239: {
                String name = getIntent().getStringExtra("title");
                newFragment = ItemFilterListFragment.newInstance(
                        getIntent().getIntExtra("COUPON_IDX", -1),
                        name
                );
                break;
            }
            case 240:
                newFragment = HobbyLoadFragment.newInstance(
                        getIntent().getLongExtra("HOBBY_LOAD_IDX", -1)
                );
                break;
            case 241: {
                String scName = getIntent().getStringExtra("CURATION_CLASS_ID");
                String sItemType = getIntent().getStringExtra("ITEM_TYPE");
                String subCategoryId = getIntent().getStringExtra("CCODE");
                String smid = getIntent().getStringExtra("SMID");
                newFragment = CommonReqTypeFragment.newInstance(sItemType, scName);
                ((CommonReqTypeFragment) newFragment).setTabSelector(subCategoryId, smid);
                ((CommonReqTypeFragment) newFragment).setOnCompleteListenerParams(onCompleteListenerParam);
                break;
            }
            case 242:
                newFragment = AuthorMyPageFragment.newInstance();
                break;
            case 243:
                newFragment = TicketHomeFragment.newInstance(
                    getIntent().getStringExtra("ITEM_CURATION_CSID"),
                    getIntent().getStringExtra("ITEM_CURATION_SSID")
                );
                break;
            case 244:
                newFragment = FriendRecommendFragment.newInstance();
                break;
            case 245:
                newFragment = StoreMainHomeFragment.newInstance();
                break;
            case 246:
                newFragment = PhoneNumberChangeFragment.newInstance();
                ((PhoneNumberChangeFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                break;
            case 247:
                newFragment = RecentAddressBottomDialog.newInstance();
                ((RecentAddressBottomDialog) newFragment).setOnCompleteListerParams(onCompleteListenerParam);
                break;
            case 248:
                newFragment = DeliveryInputFragment.newInstance();
                ((DeliveryInputFragment) newFragment).setOnCompleteListenerParams(onCompleteListenerParam);
                break;
            case 250:
                newFragment = ExpertAuthFragment.newInstance(onCompleteListenerParam);
                break;
            case 251:
                newFragment = ItemDetailNoneFragment.newInstance(
                        getIntent().getIntExtra("ITEM_IDX", -1),
                        onBookmarkChangeListener
                );
                break;
            case 252:
                newFragment = new ItemDetailPhotoMoreFragment();
                break;
            case 254:
                newFragment = ItemInfoReqUpdateFragment.newInstance(
                        getIntent().getIntExtra("ITEM_IDX", -1)
                );
                break;
            case 255: {
                String itemListTitle = getIntent().getStringExtra("title");
                newFragment = ItemSimpleListFragment.newInstance(
                        (ItemInfo[]) getIntent().getSerializableExtra("ITEM_INFO_LIST"),
                        itemListTitle,
                        onBookmarkChangeListener
                );
                break;
            }
            case 256:
                newFragment = new ClassDetailFaqFragment();
                break;
            case 257:
                newFragment = SssdGuideFragment.newInstance(
                    getIntent().getStringExtra("CHAT_OTHER_IDX")
                );
                break;
            case 258:
                newFragment = ItemMapFragment.newInstance(
                        (LatLng) getIntent().getParcelableExtra("ITEM_LAT_LNG")
                );
                break;
            case 259:
                newFragment = AuthorScheduleNegotiationFragment.newInstance(
                        (ParticipantInfo[]) getIntent().getSerializableExtra("participant_info"),
                        getIntent().getIntExtra("CLASS_IDX", -1),
                                onResponseDataUpdateListener
                                );
                break;
            case 260:
                newFragment = AuthorAccountInfoFragment.newInstance(
                        (Response.AuthorMypageInfoRes) getIntent().getSerializableExtra("AUTHOR_MY_PAGE_INFO_RES"),
                        onCompleteListenerParam
                );
                break;
            case 261:
                newFragment = AuthorBusinessInfoFragment.newInstance(
                        (Response.AuthorMypageInfoRes) getIntent().getSerializableExtra("AUTHOR_MY_PAGE_INFO_RES"),
                        onCompleteListenerParam
                );
                break;
            case 262:
                newFragment = VodMemberShipFragment.newInstance();
                break;
            case 263: {
                int membershipCode = getIntent().getIntExtra("ITEM_IDX", -1);
                newFragment = VodMemberShipDetailFragment.newInstance(membershipCode);
                break;
            }
            case 264:
                newFragment = VodWebViewFragment.newInstance(
                        (ItemInfo) getIntent().getSerializableExtra("ITEM_INFO")
                );
                break;
            case 265:
                newFragment = NickNameEditFragment.newInstance(
                        onCompleteListenerParam
                );
                break;

            case 266:
                newFragment = PhoneNumberEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false)
                );
                ((PhoneNumberEditFragment) newFragment).setOnCompleteListener(onCompleteListenerParam);
                break;

            case 267:
                newFragment = ReservationEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;

            case 268:
                newFragment = AuthorIntroduceEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;

            case 269:
                newFragment = GenderEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;

            case 270:
                newFragment = BirthDayEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case 271:
                newFragment = EmailEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case 272:
                newFragment = ConsultationPosFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case 273:
                newFragment = AuthorInfoContactEditFragment.newInstance(
                        (Response.UserInfoRes) getIntent().getSerializableExtra("USER_INFO_RES"),
                        getIntent().getBooleanExtra("USER_INFO_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case 274:
                newFragment = MapScreenFragment.newInstance(getIntent().getBundleExtra("EVENT_NAME"), onBookmarkChangeListener);
                ((MapScreenFragment) newFragment).setClassInfoList(sClassList);
                break;
            case 275: {
                newFragment = new MyPurchaseV2Fragment();
                int startTabPosition = getIntent().getIntExtra("TAB_POSITION", 0);
                ((MyPurchaseV2Fragment) newFragment).setStartTabPosition(startTabPosition);
                break;
            }
            case 276:
                newFragment = VipPayReqFragment.newInstance(
                        (CouponShopItemInfo) getIntent().getSerializableExtra("COUPON_SHOP_ITEM_INFO"),
                        onCompleteListener
                );
                break;
            case 278:
                newFragment = DiyKitHomeFragment.newInstance(
                        getIntent().getStringExtra("ITEM_CURATION_CSID"),
                        getIntent().getStringExtra("ITEM_CURATION_SSID")
                );
                break;
            case 279:
                newFragment = new GroupRevFragment();
                break;
            case 280: {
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
            case 281:
                newFragment = GroupRevManageFragment.newInstance(
                        getIntent().getIntExtra("TAB_POSITION", 0)
                );
                break;
            case 282:
                newFragment = GroupReqDetailFragment.newInstance(
                        getIntent().getStringExtra("SUGGEST_NUMBER"),
                        getIntent().getStringExtra("SUGGEST_STATE"),
                        getIntent().getBooleanExtra("MOVE_IS_AUTHOR", false)
                );
                break;
            case 283:
                newFragment = ClassRegistSuggestFragment.newInstance(
                        (ArrayList) getIntent().getSerializableExtra("SUGGEST_LIST"),
                        onCompleteListenerParam
                );
                break;
            case 284:
                newFragment = ClassSuggestFragment.newInstance(
                        getIntent().getStringExtra("SUGGEST_NUMBER"),
                        String.valueOf(getIntent().getIntExtra("TAB_POSITION", 0))
                );
                break;
            case 285: {
                String suggestNumber = getIntent().getStringExtra("SUGGEST_NUMBER");
                newFragment = GroupRevSuggestCompleteFragment.newInstance(getIntent().getIntExtra("TAB_POSITION", 0), suggestNumber);
                break;
            }
            case 286:
                newFragment = GroupRevStep2Fragment.newInstance(
                        (Request.ReqGroupReservationInquiry) getIntent().getSerializableExtra("REQUEST_INQUIRY")
                );
                break;
            case 287:
                newFragment = ClassSuggestDetailFragment.newInstance(
                        getIntent().getStringExtra("SUGGEST_NUMBER"),
                        getIntent().getBooleanExtra("IS_HIDE_OPTION", false)
                );
                break;
            case 288:
                newFragment = GroupOptionSelectFragment.newInstance(
                        (SuggestClassInfo) getIntent().getSerializableExtra("SUGGEST_INFO_OPTION")
                );
                break;
            case 289:
                newFragment = GroupInfoInputFragment.newInstance(
                        (SuggestClassInfo) getIntent().getSerializableExtra("SUGGEST_INFO_OPTION"),
                        getIntent().getBooleanExtra("SUGGEST_INFO_UPDATE", false),
                        getIntent().getBooleanExtra("SUGGEST_INFO_DIRECT_UPDATE", false),
                        onCompleteListenerParam
                );
                break;
            case 290: {
                String suggestNumber = getIntent().getStringExtra("SUGGEST_NUMBER");
                newFragment = GroupSuggestReceiveFragment.newInstance(
                    (GroupReservationSuggestInfo) getIntent().getSerializableExtra("SUGGEST_INFO"),
                        suggestNumber,
                        0
                );
                break;
            }
            case 291: {
                ArrayList suggestClassInfos =
                        (ArrayList) getIntent().getSerializableExtra("SUGGEST_LIST");
                newFragment = SuggestReceiveCompleteFragment.newInstance(
                        getIntent().getStringExtra("SUGGEST_NUMBER"),
                        suggestClassInfos
                );
                break;
            }
            case 292: {
                ClassInfo[] classInfos = (ClassInfo[]) getIntent().getSerializableExtra("CLASS_INFO_LIST");
                ClassInfo[] hotClassInfos = (ClassInfo[]) getIntent().getSerializableExtra("HOT_CLASS_INFO_LIST");
                String suggestNumber = getIntent().getStringExtra("SUGGEST_NUMBER");
                // Arrays.asList gives fixed-size lists backed by the arrays. A missing extra is
                // passed through as null rather than as an empty list.
                newFragment = MatchingClassFragment.newInstance(
                        classInfos == null ? null : Arrays.asList(classInfos),
                        hotClassInfos == null ? null : Arrays.asList(hotClassInfos),
                        suggestNumber
                );
                break;
            }
            case 293: {
                ClassInfo[] hotClassInfos = (ClassInfo[]) getIntent().getSerializableExtra("HOT_CLASS_INFO_LIST");
                // Same rule as above: a null array becomes a null list, not an empty one.
                newFragment = HotClassFragment.newInstance(
                        hotClassInfos == null ? null : Arrays.asList(hotClassInfos),
                        getIntent().getStringExtra("SUGGEST_NUMBER")
                );
                break;
            }
            case 295: {
                String mcid = getIntent().getStringExtra("MAINCATEGORY_ID");
                String ccd = getIntent().getStringExtra("SUBCATEGORY_ID");
                String cName = getIntent().getStringExtra("CNAME");
                Integer mainCategory = null;
                try{
                    // Integer.parseInt throws NumberFormatException on null or non-numeric text,
                    // and the catch turns that into null. For example, "12" becomes 12, while
                    // "abc" or a missing extra stays null.
                    mainCategory = Integer.parseInt(mcid);
                }catch (Exception e){}
                Integer subCategory = null;
                try{
                    subCategory = Integer.parseInt(ccd);
                }catch (Exception e){}
                newFragment = HClassCategoryListFragment.newInstance(mainCategory, subCategory, cName);
                break;
            }
            case 9996:
                newFragment = NetworkFailedFragment.newInstance(getIntent().getStringExtra("CLASS_NAME"),
                        onNetworkFailedListener);
                break;
            case 9997:
                newFragment = new DebugPushFragment();
                break;
            case 9998:
                newFragment = DebugItemDragDropFragment.newInstance((DebugItem) getIntent().getSerializableExtra("DEBUG_ITEM"));
                break;
            case 9999:
                newFragment = DebugItemIntroduceFragment.newInstance((DebugItem) getIntent().getSerializableExtra("DEBUG_ITEM"));
                break;
            case 136: {
                boolean inspectClassListType = getIntent().getBooleanExtra("AUTHOR_INSPECT_CLASS_LIST_TYPE", false);
                // The inspect list constructor only ever receives false here, because true goes to
                // the class manage screen.
                if (inspectClassListType) {
                    newFragment = AuthorClassManageFragment.newInstance();
                } else {
                    newFragment = InspectClassListFragment.newInstance(inspectClassListType);
                }
                break;
            }
            case 137: {
                int classIdx = getIntent().getIntExtra("AUTHOR_SCHEDULE_ATTENDING_CLASS_IDX", 0);
                newFragment = AuthorScheduleAttendingInfoFragment.newInstance(classIdx);
                break;
            }
            case 138: {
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
            // The cast applies to the result of the assignment, so newFragment is set and the
            // listener attached in one expression.
            case 146:
                ((MyQAModifyFragment) (newFragment = MyQAModifyFragment.newInstance(
                            (ClassReplyInfo) getIntent().getSerializableExtra("CLASS_REPLY_INFO")
                        ))).setOnCompleteListener(onCompleteListener);
                break;
            case 147:
                newFragment = MyFavoritesFragment.newInstance(getIntent().getIntExtra("MY_CLASS_IDX", 0));
                break;
            case 148: {
                RecommandClassInfo recommandList = (RecommandClassInfo) getIntent().getSerializableExtra("CURATION_CLASS_LIST");
                String curationClassId = getIntent().getStringExtra("CURATION_CLASS_ID");
                String title = getIntent().getStringExtra("title");
                boolean is_hide = getIntent().getBooleanExtra("IS_HIDE_BANNER", false);

                // Curation ids are compared as strings. "5", "6" and "7" each select their own
                // screen. A null id or any other value falls through to the generic curation list.
                if (curationClassId != null && curationClassId.equalsIgnoreCase(String.valueOf(5))) {
                    int bgType = getIntent().getIntExtra("CURATION_BG_TYPE", -1);
                    newFragment = TodayClassCurationFragment.newInstance(recommandList, curationClassId, bgType);
                }
                else if (curationClassId != null && curationClassId.equalsIgnoreCase(String.valueOf(6))) {
                    newFragment = RecommandListFragment.newInstance(recommandList, curationClassId);
                } else if (curationClassId != null && curationClassId.equalsIgnoreCase(String.valueOf(7))) {
                    // For this id the recommendation list, title and banner flag are read but not
                    // used.
                    newFragment = TicketHomeFragment.newInstance(null, null);
                }
                else {
                    newFragment = CurationListFragment.newInstance(recommandList, curationClassId, is_hide, title);
                }
                break;
            }
            case 172:
                newFragment = PointShopPaymentDetailInfoFragment.newInstance(
                        getIntent().getLongExtra("payment_idx", 0)
                );
                break;
            case 173:
                newFragment = VipMemberShipMainFragment.newInstance();
                break;
            case 174:
                newFragment = MemberShipDetailInfoFragment.newInstance(
                        getIntent().getIntExtra("MEMBERSHIP_VERSION", -1)
                );
                break;
            case 175:
                newFragment = MembershipInfoFragment.newInstance();
                break;
            case 177:
            case 179: {
                int scheduleIdx = getIntent().getIntExtra("AUTHOR_SCHEDULE_LIST_CLASS_IDX", 0);
                String scheduleId = getIntent().getStringExtra("AUTHOR_SCHEDULE_LIST_SCHEDULE_IDX");
                String classType = getIntent().getStringExtra("CLASS_SCHEDULE_TYPE");
                // Cases 177 and 179 read the same three extras. The type alone picks add versus
                // update; the else-if cannot miss, because only these two values reach this block.
                if (type == 177) {
                    newFragment = ClassScheduleAddFragment.newInstance(scheduleIdx, scheduleId, classType, onResponseDataUpdateListener);
                } else if (type == 179) {
                    newFragment = ClassScheduleUpdateFragment.newInstance(scheduleIdx, scheduleId, classType, onResponseDataUpdateListener);
                }
                break;
            }
            case 178:
                newFragment = SalesInfoFragment.newInstance(
                        (AuthorClassInfo) getIntent().getSerializableExtra("AUTHOR_CLASS_INFO"),
                        (ClassScheduleInfo) getIntent().getSerializableExtra("CLASS_SCHEDULE_INFO")
                );
                ((SalesInfoFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case 180:
                newFragment = ScheduleConfirmDialogFragment.newInstance(
                        (ArrayList) getIntent().getSerializableExtra("CLASS_SCHEDULE_LIST"),
                        getIntent().getLongExtra("LESSION_TIME", -1),
                        getIntent().getIntExtra("CLASS_IDX", -1)
                );
                ((ScheduleConfirmDialogFragment) newFragment).setOnCompleteListener(onCompleteListener);
                break;
            case 181:
                newFragment = MyReplyMainFragment.newInstance(getIntent().getIntExtra("TAB_POSITION", 0));
                break;
            default:
                break;
        }

        // Unknown types leave newFragment as it was, because the field is not cleared when replace
        // starts. On a first call it is still null and nothing is shown. On a later call it holds
        // the previous instance, so the same-class check below normally stops the commit.
        if (newFragment == null) return;

        // The tag is the simple class name. It is used both for the duplicate check and as the tag
        // for the gift-send screen.
        tag = newFragment.getClass().getSimpleName().trim();

        // Skip when the same fragment class is already shown
        Fragment foundFragment = manager.findFragmentById(R.id.fragment_container);
        // The match is by simple class name only. The same screen class with different extras is
        // not replaced, and two classes from different packages that share a simple name count as
        // the same.
        if (foundFragment != null && foundFragment.getClass().getSimpleName().trim().equals(tag)) {
            return;
        }

        try {
            // Only the gift-send screen gets the gift slide-up animation and a tag. Every other
            // fragment is added with a null tag, so findFragmentByTag cannot locate it later.
            if (type == 233) {
                manager.beginTransaction()
                        .setCustomAnimations(R.anim.trans_gift_up_in, R.anim.trans_down_out)
                        .replace(R.id.fragment_container, newFragment, tag)
                        .commitAllowingStateLoss();
            } else {
                // commitAllowingStateLoss does not throw when called after onSaveInstanceState. If
                // the activity is then recreated from saved state, the transaction can be lost and
                // the container comes back without it.
                manager.beginTransaction()
                        .replace(R.id.fragment_container, newFragment, null)
                        .commitAllowingStateLoss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }



}
