/*
 * The stand-in API server's answers (see StubServer): one handler per Request type the app's jobs
 * send, each returning the Response class its caller casts to.
 * Answers are computed from StubStore (data.json and what was sent before). A bad request - an
 * unknown user, an empty keyword, an item that does not exist - gets the result code the app
 * checks for (ResultType: "n" no such thing, "f" failed, "a" already).
 */
package com.belvotia.stubserver;

import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.ResultType;
import com.belvotia.lib.network.packet.model.AppHomeSection;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.CategoryInfo;
import com.belvotia.lib.network.packet.model.ChattingMessage;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassSubOptionInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.QuestionInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.ReplySummaryInfo;
import com.belvotia.lib.network.packet.model.StoreCartItemInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemDetailInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.KeyWord;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;
import com.belvotia.lib.network.packet.model.MyClassInfo;
import com.belvotia.lib.network.packet.model.OrderClassInfo;
import com.belvotia.lib.network.packet.model.OrderDetailInfo;
import com.belvotia.lib.network.packet.model.PointLogInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.belvotia.lib.network.packet.model.AuthorCouponInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;
import com.belvotia.lib.network.packet.model.AuthorSuggestClassInfo;
import com.belvotia.lib.network.packet.model.BankInfo;
import com.belvotia.lib.network.packet.model.ClassReplyInfo;
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;
import com.belvotia.lib.network.packet.model.NotificationInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;
import com.belvotia.lib.network.packet.model.BenefitInfo;
import com.belvotia.lib.network.packet.model.CardInfo;
import com.belvotia.lib.network.packet.model.CouponShopItemInfo;
import com.belvotia.lib.network.packet.model.GiftCardInfo;
import com.belvotia.lib.network.packet.model.HobbyPlaceCardInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.MDPickInfo;
import com.belvotia.lib.network.packet.model.MyGiftItem;
import com.belvotia.lib.network.packet.model.MyGiftItemDetailInfo;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.PaypleBankInfo;
import com.belvotia.lib.network.packet.model.PaypleHpComInfo;
import com.belvotia.lib.network.packet.model.PriceInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.ShippingInfo;
import com.belvotia.lib.network.packet.model.SPayInfo;
import com.belvotia.lib.network.packet.model.SubWayInfo;
import com.belvotia.lib.network.packet.model.UserBenefitInfo;
import com.belvotia.lib.network.packet.model.VodClassInfo;
import com.belvotia.lib.network.packet.CommonCode;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class StubHandlers {

    // Section codes of the home screen (the app's AppHomeSectionType).
    private static final int SECTION_MAIN_CATEGORY = 1;
    private static final int SECTION_MAIN_BANNER = 2;
    private static final int SECTION_HOBBY_PLACE = 4;
    private static final int SECTION_TIME_SALE = 5;
    private static final int SECTION_CURATION = 8;
    private static final int SECTION_HOT_ITEM = 9;
    private static final int SECTION_NEW_CLASS = 10;
    private static final int SECTION_MD_CURATION = 12;
    /** Ids of the home feed's computed lists, answered as curations too (100 + section type; 113: MD picks of goods). */
    private static final int CURATION_TIME_SALE = 105;
    private static final int CURATION_NEW_CLASS = 110;
    private static final int CURATION_MD_CLASS = 112;
    private static final int CURATION_MD_GOODS = 113;

    /** The points every order earns, in percent of what it charged (the pay pages' "기본 적립"). */
    private static final float DEFAULT_GET_POINT = 1f;

    private final StubStore s;
    private final Map<Class<?>, Function<Object, Object>> mHandlers = new HashMap<>();

    public StubHandlers(StubStore store) {
        s = store;
        on(Request.ReqAppInfo.class, this::appInfo);
        on(Request.ReqAppHomeV3.class, this::appHomeV3);
        on(Request.ReqShoppingCartListCount.class, this::cartCount);
        on(Request.ReqFindClassOnMapV2.class, this::findClassOnMapV2);
        on(Request.ReqGetRegionLocationInfo.class, this::regionLocationInfo);
        on(Request.ReqTotalSearchMainInfo.class, this::totalSearchMainInfo);
        on(Request.ReqChatList.class, this::chatList);
        on(Request.ReqUserMypageInfo.class, this::userMypageInfo);
        on(Request.ReqUserInfo.class, this::userInfo);
        on(Request.ReqGetFavoriteCategory.class, this::getFavoriteCategory);
        on(Request.ReqUserInfoUpdate.class, this::userInfoUpdate);
        on(Request.ReqAddFavoriteCategory.class, this::addFavoriteCategory);
        on(Request.ReqResetAllFavoriteCategory.class, this::resetAllFavoriteCategory);
        on(Request.ReqIsShowGiftCardPopup.class, this::isShowGiftCardPopup);
        on(Request.ReqCheckAndShowSatisfactionPopup.class, this::checkAndShowSatisfactionPopup);
        on(Request.ReqCheckAndShowUserInfoPopup.class, this::checkAndShowUserInfoPopup);
        on(Request.ReqClassDetailInfo.class, this::classDetailInfo);
        on(Request.ReqStoreDetailInfo.class, this::storeDetailInfo);
        on(Request.ReqAutoCompleteKeyWord.class, this::autoCompleteKeyWord);
        on(Request.ReqTotalSearch.class, this::totalSearch);
        on(Request.ReqTotalSearchV3.class, this::totalSearchV3);
        on(Request.ReqAddOrRemoveFavoriteClass.class, r -> bookmark(r.userId, "C", r.classIdx));
        on(Request.ReqAddOrRemoveFavoriteStoreItem.class, r -> bookmark(r.userId, "S", r.itemIdx));
        on(Request.ReqAddOrRemoveFavoriteItem.class, r -> bookmark(r.userId, r.itemType, r.itemIdx));
        on(Request.ReqFavoriteItemList.class, this::favoriteItemList);
        on(Request.ReqStoreItemAddToCart.class, this::storeItemAddToCart);
        on(Request.ReqGetStoreItemFromCart.class, r -> cartList(r.userId));
        on(Request.ReqStoreItemRemoveFromCartV2.class, this::storeItemRemoveFromCart);
        on(Request.ReqChattingDetail.class, this::chattingDetail);
        on(Request.ReqChattingMsg.class, this::chattingMsg);
        on(Request.ReqChattingOtherInfo.class, this::chattingOtherInfo);
        on(Request.ReqChatMessageRead.class, this::chatMessageRead);
        on(Request.ReqLeaveChattingRoom.class, this::leaveChattingRoom);
        on(Request.ReqWithDrawUser.class, this::withDrawUser);
        on(Request.ReqGetMobileAuth.class, this::getMobileAuth);
        on(Request.ReqValidMobileAuth.class, this::validMobileAuth);
        on(Request.ReqGetPossibleDownloadCouponList.class, this::possibleDownloadCouponList);
        on(Request.ReqGetCoupon.class, this::getCoupon);
        on(Request.ReqMyCouponInfo.class, this::myCouponInfo);
        on(Request.ReqPossibleClassReply.class, r -> possibleReply(r.userId, "C", classOfOrder(r.classIdx, r.paymentIdx), r.paymentIdx));
        on(Request.ReqPossibleProductReply.class, r -> possibleReply(r.userId, "S", r.productIdx, r.paymentIdx));
        on(Request.ReqWClassReply.class, r -> writeReply(r.userId, "C", classOfOrder(r.classIdx, r.paymentIdx), r.paymentIdx, r.replyType,
                r.commentType, r.replyIdx, r.isModify, r.rating, r.data));
        on(Request.ReqWProductReply.class, r -> writeReply(r.userId, "S", r.productIdx, r.paymentIdx, r.replyType,
                r.commentType, r.replyIdx, r.isModify, r.rating, r.data));
        on(Request.ReqReplyList.class, this::replyList);
        on(Request.ReqCheckForClassBeforePurchase.class, this::checkForClassBeforePurchase);
        on(Request.ReqPreparePayment.class, this::preparePayment);
        on(Request.ReqSPayInfoList.class, this::sPayInfoList);
        on(Request.ReqPurchaseClass.class, this::purchaseClass);
        on(Request.ReqOrderDetailInfo.class, this::orderDetailInfo);
        on(Request.ReqMyOrderList.class, this::myOrderList);
        on(Request.ReqOrderCancel.class, this::orderCancel);
        on(Request.ReqGetAuthorInfo.class, this::getAuthorInfo);
        on(Request.ReqClassListInfo.class, this::classListInfo);
        on(Request.ReqClassListInfoV2.class, this::classListInfoV2);
        on(Request.ReqCategoryList.class, this::categoryList);
        on(Request.ReqRegionInfo.class, this::regionInfo);
        on(Request.ReqSearchRegion.class, this::searchRegion);
        on(Request.ReqGetCurrentConnectLocation.class, this::currentConnectLocation);
        on(Request.ReqHotKeyWordType2.class, this::hotKeyWordType2);
        on(Request.ReqStoreListInfo.class, this::storeListInfo);
        on(Request.ReqSearchStoreItem.class, this::searchStoreItem);
        on(Request.ReqAuthorDetailInfo.class, this::authorDetailInfo);
        on(Request.ReqFollowAuthor.class, this::followAuthor);
        on(Request.ReqUpdateUserLocation.class, this::updateUserLocation);
        on(Request.ReqUserTrackingInfo.class, this::userTrackingInfo);
        on(Request.ReqReadNotice.class, this::readNotice);
        on(Request.ReqAuthorManageClassList.class, this::authorManageClassList);
        on(Request.ReqAuthorScheduleList.class, this::authorScheduleList);
        on(Request.ReqAddScheduleInfo.class, this::addScheduleInfo);
        on(Request.ReqDeleteScheduleInfo.class, this::deleteScheduleInfo);
        on(Request.ReqModifyScheduleInfo.class, this::modifyScheduleInfo);
        on(Request.ReqAuthorMyPageInfo.class, this::authorMyPageInfo);
        on(Request.ReqPointLog.class, this::pointLog);
        on(Request.ReqMyClassList.class, this::myClassList);
        on(Request.ReqLogout.class, this::logout);
        on(Request.ReqUpdateStoreCartItemCount.class, this::updateCartItemCount);
        on(Request.ReqUpdateStoreCartMainOptionCount.class, this::updateCartMainOptionCount);
        on(Request.ReqUpdateStoreCartAddOptionCount.class, this::updateCartAddOptionCount);
        on(Request.ReqShoppingCartRemoveMainOption.class, this::cartRemoveMainOption);
        on(Request.ReqShoppingCartRemoveAddOption.class, this::cartRemoveAddOption);
        on(Request.ReqCheckDeliveryAddFee.class, this::checkDeliveryAddFee);
        on(Request.ReqPreparePaymentStoreItem.class, this::preparePaymentStoreItem);
        on(Request.ReqStoreItemPayProgress.class, this::storeItemPayProgress);
        on(Request.ReqRecommandClassListType2.class, this::recommandClassListType2);
        on(Request.ReqRecommandClassListType3.class, this::recommandClassListType3);
        on(Request.ReqRecommandItemList.class, this::recommandItemList);
        on(Request.ReqGetClassAddressInfo.class, this::classAddressInfo);
        on(Request.ReqNaProductList.class, this::naProductList);
        on(Request.ReqNaProductListV2.class, this::naProductListV2);
        on(Request.ReqHobbyPlaceMain.class, this::hobbyPlaceMain);
        on(Request.ReqHobbyRoadDetailInfo.class, this::hobbyRoadDetailInfo);
        on(Request.ReqLikeHobbyRoadContents.class, this::likeHobbyRoadContents);
        on(Request.ReqMDPickList.class, this::mdPickList);
        on(Request.ReqUsefulMDPick.class, this::usefulMDPick);
        on(Request.ReqFindHobbyMain.class, this::findHobbyMain);
        on(Request.ReqGetClassCategoryFilterRegionInfo.class, this::classCategoryFilterRegionInfo);
        on(Request.ReqGetSubWayInfo.class, this::subWayInfo);
        on(Request.ReqUserRequestclass.class, this::userRequestClass);
        on(Request.ReqGetItemAddressInfo.class, this::itemAddressInfo);
        on(Request.ReqAllTimeClassQuickReserv.class, this::allTimeClassQuickReserv);
        on(Request.ReqPremiumAuthorMain.class, this::premiumAuthorMain);
        on(Request.ReqUpdateReplyUsefulType2.class, this::updateReplyUseful);
        on(Request.ReqReportReply.class, this::reportReply);
        on(Request.ReqReportUser.class, this::reportUser);
        on(Request.ReqAddOrRemoveScheduleNoti.class, this::addOrRemoveScheduleNoti);
        on(Request.ReqCalculateCoupon.class, this::calculateCoupon);
        on(Request.ReqCalculateCouponPrice.class, this::calculateCouponPrice);
        on(Request.ReqUserRegistSmartReservation.class, this::userRegistSmartReservation);
        on(Request.ReqNaProductDetailInfo.class, this::naProductDetailInfo);
        on(Request.ReqGetNaProductContactNumber.class, this::naProductContactNumber);
        on(Request.ReqAffiliateNaProduct.class, this::affiliateNaProduct);
        on(Request.ReqNaProductInformationModify.class, this::naProductInformationModify);
        on(Request.ReqStoreMainInfo.class, this::storeMainInfo);
        on(Request.ReqHomeClassMainType2.class, this::homeClassMainType2);
        on(Request.ReqHomeClassMDChoice.class, this::homeClassMDChoice);
        on(Request.ReqCurationStoreItemList.class, this::curationStoreItemList);
        on(Request.ReqStoreCurationInfo.class, this::storeCurationInfo);
        on(Request.ReqGetStoreItemReturnInfo.class, this::storeItemReturnInfo);
        on(Request.ReqAddShippingInfo.class, this::addShippingInfo);
        on(Request.ReqGetRecentlyShippingInfo.class, this::recentlyShippingInfo);
        on(Request.ReqRemoveShippingInfo.class, this::removeShippingInfo);
        on(Request.ReqMyStoreItemOrderList.class, this::myStoreItemOrderList);
        on(Request.ReqMyStoreItemDetail.class, this::myStoreItemDetail);
        on(Request.ReqVodPlayed.class, this::vodPlayed);
        on(Request.ReqGetVirtualNumber.class, this::virtualNumber);
        on(Request.ReqGetLastRegistSPayIdx.class, this::lastRegistSPayIdx);
        on(Request.ReqPrepareSPayBankRegist.class, this::prepareSPayBankRegist);
        on(Request.ReqSPayRegistBankInfo.class, this::sPayRegistBankInfo);
        on(Request.ReqSPayARSAuth.class, this::sPayARSAuth);
        on(Request.ReqSPayAuthCheck.class, this::sPayAuthCheck);
        on(Request.ReqRegistCardInfo.class, this::registCardInfo);
        on(Request.ReqRegistPayPassWord.class, this::registPayPassWord);
        on(Request.ReqSPayAuth.class, this::sPayAuth);
        on(Request.ReqReleaseSPay.class, this::releaseSPay);
        on(Request.ReqOrderGiftItem.class, this::orderGiftItem);
        on(Request.ReqCouponShopMainInfo.class, this::couponShopMainInfo);
        on(Request.ReqPurchaseCouponShop.class, this::purchaseCouponShop);
        on(Request.ReqMemberShipDetailInfo.class, this::memberShipDetailInfo);
        on(Request.ReqOrderCancelCouponShop.class, this::orderCancelCouponShop);
        on(Request.ReqMemberShipVodPlayItemList.class, this::memberShipVodPlayItemList);
        on(Request.ReqMemberShopVodDetailInfo.class, this::memberShopVodDetailInfo);
        on(Request.ReqUserBenefitInfo.class, this::userBenefitInfo);
        on(Request.ReqGiftBoxMain.class, this::giftBoxMain);
        on(Request.ReqPrepareGiftCardOrder.class, this::prepareGiftCardOrder);
        on(Request.ReqMyGiftBox.class, this::myGiftBox);
        on(Request.ReqMyGiftDetailInfo.class, this::myGiftDetailInfo);
        on(Request.ReqUseGiftCard.class, this::useGiftCard);
        on(Request.ReqGiftCardOrderCancel.class, this::giftCardOrderCancel);
        on(Request.ReqRenewalGiftCardOrder.class, this::renewalGiftCardOrder);
        on(Request.ReqRegistGiftCardCode.class, this::registGiftCardCode);
        on(Request.ReqInviteFriendInfoType2.class, this::inviteFriendInfoType2);
        on(Request.ReqGiftCardEventSendGiftCard.class, this::giftCardEventSendGiftCard);
        on(Request.ReqGiftCardEventSendHistoryList.class, this::giftCardEventSendHistoryList);
        on(Request.ReqGetClassRefundInfo.class, this::classRefundInfo);
        on(Request.ReqPrepareOrderCancel.class, this::prepareOrderCancel);
        on(Request.ReqBankList.class, this::bankList);
        on(Request.ReqMyClassDetailInfo.class, this::myClassDetailInfo);
        on(Request.ReqUsedClassTicket.class, this::usedClassTicket);
        on(Request.ReqPrepareWriteProductReply.class, this::prepareWriteProductReply);
        on(Request.ReqWReplyTemp.class, this::wReplyTemp);
        on(Request.ReqMyReplyList.class, this::myReplyList);
        on(Request.ReqRegistCouponCode.class, this::registCouponCode);
        on(Request.ReqGetItemListFromCouponIdV2.class, this::itemListFromCouponIdV2);
        on(Request.ReqGetPointShopPaymentDetailInfo.class, this::pointShopPaymentDetailInfo);
        on(Request.ReqOrderCancelPointShop.class, this::orderCancelPointShop);
        on(Request.ReqFaqReplyList.class, this::faqReplyList);
        on(Request.ReqNotiList.class, this::notiList);
        on(Request.ReqWebEvent.class, this::webEvent);
        on(Request.ReqGroupReservationMainInfo.class, this::groupReservationMainInfo);
        on(Request.ReqGroupReservationInquiry.class, this::groupReservationInquiry);
        on(Request.ReqUserGroupReservationSuggestDetailInfo.class, this::userGroupSuggestDetailInfo);
        on(Request.ReqUserAcceptSuggetClassList.class, this::userAcceptSuggestClassList);
        on(Request.ReqGroupReservationManage.class, this::groupReservationManage);
        on(Request.ReqGroupReservationSuggestDetailInfo.class, this::groupSuggestDetailInfo);
        on(Request.ReqUserStopGroupReservationSuggestFromAuthor.class, this::stopGroupSuggest);
        on(Request.ReqGetSuggestClassList.class, this::suggestClassList);
        on(Request.ReqAuthorSuggestClassList.class, this::authorSuggestClassList);
        on(Request.ReqModifyAuthorSuggestClass.class, this::modifyAuthorSuggestClass);
        on(Request.ReqDeleteSuggestClassFromAuthor.class, this::deleteSuggestClassFromAuthor);
        on(Request.ReqClassInspectList.class, this::classInspectList);
        on(Request.ReqAuthorMyPage.class, this::authorMyPage);
        on(Request.ReqClassRejectMsg.class, this::classRejectMsg);
        on(Request.ReqClassDelete.class, this::classDelete);
        on(Request.ReqClassTodayOn.class, this::classTodayOn);
        on(Request.ReqModifyScheduleDeadLine.class, this::modifyScheduleDeadLine);
        on(Request.ReqModifyClassRegState.class, this::modifyClassRegState);
        on(Request.ReqAuthorScheduleEditInfo.class, this::authorScheduleEditInfo);
        on(Request.ReqIsPossibleAddSchedueInfo.class, this::isPossibleAddScheduleInfo);
        on(Request.ReqModifyScheduleMember.class, this::modifyScheduleMember);
        on(Request.ReqAuthorScheduleManageMainInfo.class, this::authorScheduleManageMainInfo);
        on(Request.ReqAuthorScheduleDetailInfo.class, this::authorScheduleDetailInfo);
        on(Request.ReqAuthorScheduleAttendingInfo.class, this::authorScheduleAttendingInfo);
        on(Request.ReqModifyPaymentSchedule.class, this::modifyPaymentSchedule);
        on(Request.ReqParticipantRegistSchedule.class, this::participantRegistSchedule);
        on(Request.ReqCheckFromAuthor.class, this::checkFromAuthor);
        on(Request.ReqAuthorAcceptSmartReservation.class, this::authorAcceptSmartReservation);
        on(Request.ReqAuthorCouponList.class, this::authorCouponList);
        on(Request.ReqCreateAuthorCoupon.class, this::createAuthorCoupon);
        on(Request.ReqModifyAuthorCoupon.class, this::modifyAuthorCoupon);
        on(Request.ReqApplyReceipts.class, this::applyReceipts);
        on(Request.ReqRegistAccountInfo.class, this::registAccountInfo);
        on(Request.ReqRegistTaxInfo.class, this::registTaxInfo);
        on(Request.ReqNaProductUpdateThumbUrl.class, this::naProductUpdateThumbUrl);
        on(Request.ReqNaProductUpdateDetailInfo.class, this::naProductUpdateDetailInfo);
        on(Request.ReqNaProductDeleteThumb.class, this::naProductDeleteThumb);
        on(Request.ReqNaProductUpdateThumbOrd.class, this::naProductUpdateThumbOrd);
        on(Request.ReqAuthorCancelSupportTBoard.class, this::authorCancelSupportTBoard);
    }

    private <T> void on(Class<T> type, Function<T, Object> handler) {
        mHandlers.put(type, r -> handler.apply(type.cast(r)));
    }

    /** The answer to one request, or null when this server does not handle its type. */
    public Object answer(Object request) {
        Function<Object, Object> h = request == null ? null : mHandlers.get(request.getClass());
        return h == null ? null : h.apply(request);
    }

    // ---- small helpers ----

    private static boolean isEmpty(String str) {
        return str == null || str.trim().isEmpty();
    }

    private static Response.DefaultRes defaultRes(String result, String message) {
        Response.DefaultRes res = new Response.DefaultRes();
        res.result = result;
        res.message = message;
        return res;
    }

    private ItemInfo classItem(JsonObject c, String userId) {
        ClassInfo ci = s.classInfo(c, userId);
        ItemInfo item = new ItemInfo();
        item.idx = ci.idx;
        item.itemType = "C";
        item.title = ci.title;
        item.thumbUrl = ci.thumbUrl;
        item.bookMarked = ci.bookMarked;
        item.isHart = ci.isHart;
        item.itemCategory = ci.categoryName;
        item.classInfo = ci;
        return item;
    }

    private CurationInfo curation(JsonObject cur, String userId) {
        CurationInfo info = s.gson.fromJson(cur, CurationInfo.class);
        List<ClassInfo> classList = new ArrayList<>();
        if (cur.has("classIdx")) {
            for (JsonElement e : cur.getAsJsonArray("classIdx")) {
                JsonObject c = s.classes.get(e.getAsInt());
                if (c != null) classList.add(s.classInfo(c, userId));
            }
            info.classList = classList.toArray(new ClassInfo[0]);
        }
        List<StoreItemInfo> storeList = new ArrayList<>();
        if (cur.has("goodsIdx")) {
            for (JsonElement e : cur.getAsJsonArray("goodsIdx")) {
                JsonObject g = s.goods.get(e.getAsInt());
                if (g != null) storeList.add(s.storeItemInfo(g, userId));
            }
            info.storeItemList = storeList.toArray(new StoreItemInfo[0]);
        }
        info.totalHitCount = classList.size() + storeList.size();
        return info;
    }

    private List<BannerInfo> banners() {
        List<BannerInfo> list = new ArrayList<>();
        for (JsonElement e : s.banners) list.add(s.gson.fromJson(e, BannerInfo.class));
        return list;
    }

    private static boolean matchesCategory(JsonObject item, ClassCategoryInfo[] categories) {
        if (categories == null || categories.length == 0) return true;
        for (ClassCategoryInfo cat : categories) {
            if (cat == null) continue;
            if (cat.mainCategoryId != null && !cat.mainCategoryId.equals(StubStore.intOf(item, "mainCategoryId", -1))) continue;
            if (cat.subCategoryId != null && cat.subCategoryId != 0
                    && !cat.subCategoryId.equals(StubStore.intOf(item, "subCategoryId", -1))) continue;
            return true;
        }
        return false;
    }

    private static boolean matchesRegion(JsonObject item, RegionInfo region) {
        if (region == null) return true;
        if (region.emdCode != null) return region.emdCode.equals(StubStore.str(item, "emdCode"));
        if (region.sigCode != null) return region.sigCode.equals(StubStore.str(item, "sigCode"));
        if (region.ctprvnCode != null) return region.ctprvnCode.equals(StubStore.str(item, "ctprvnCode"));
        return true;
    }

    // ---- start and home ----

    private Object appInfo(Request.ReqAppInfo req) {
        Response.AppInfoRes res = s.gson.fromJson(s.app, Response.AppInfoRes.class);
        res.result = ResultType.RESULT_SUCCESS;
        // 누적 참여 인원: seats taken across all schedules.
        long taken = 0;
        for (JsonObject c : s.classes.values()) {
            for (ClassScheduleInfo si : s.schedules(c)) taken += si.regNum;
        }
        res.accumulatedNumber = taken;
        return res;
    }

    private Object appHomeV3(Request.ReqAppHomeV3 req) {
        Response.AppHomeInfoV3Res res = new Response.AppHomeInfoV3Res();
        res.result = ResultType.RESULT_SUCCESS;
        res.appHomeSectionList = new ArrayList<>();

        AppHomeSection banner = new AppHomeSection();
        banner.sectionType = SECTION_MAIN_BANNER;
        banner.bannerInfoList = banners();
        res.appHomeSectionList.add(banner);

        AppHomeSection category = new AppHomeSection();
        category.sectionType = SECTION_MAIN_CATEGORY;
        category.categoryInfoList = new ArrayList<>();
        for (ClassCategoryInfo c : s.mainCategories()) {
            CategoryInfo ci = new CategoryInfo();
            ci.title = c.mainCategoryName;
            ci.thumbUrl = c.mainCategoryIconUrl;
            ci.appLinkUrl = classListLink(c);
            category.categoryInfoList.add(ci);
        }
        res.appHomeSectionList.add(category);

        // 관심 카테고리/지역 클래스: only when the app sends favourites or a region.
        if ((req.categoryInfo != null && req.categoryInfo.length > 0) || req.regionInfo != null) {
            List<ClassInfo> picks = new ArrayList<>();
            for (JsonObject c : s.classes.values()) {
                if (matchesCategory(c, req.categoryInfo) && matchesRegion(c, req.regionInfo)) {
                    picks.add(s.classInfo(c, req.userId));
                }
            }
            if (!picks.isEmpty()) {
                CurationInfo info = new CurationInfo();
                info.title = req.regionInfo != null ? req.regionInfo.getTitle() + " 근처 클래스" : "관심 카테고리 클래스";
                info.itemType = "C";
                info.classList = picks.toArray(new ClassInfo[0]);
                info.totalHitCount = picks.size();
                AppHomeSection section = new AppHomeSection();
                section.sectionType = SECTION_CURATION;
                section.curationInfo = info;
                res.appHomeSectionList.add(section);
            }
        }

        // 취미 플레이스: the places, with how many classes each holds.
        if (s.hobbyPlaces.size() > 0) {
            AppHomeSection places = new AppHomeSection();
            places.sectionType = SECTION_HOBBY_PLACE;
            places.hobbyPlaceCardInfoList = hobbyPlaceCards(req.regionInfo);
            res.appHomeSectionList.add(places);
        }

        // 타임 세일: classes under their base price, until the end of today.
        CurationInfo sale = curation(homeCuration(CURATION_TIME_SALE), req.userId);
        if (sale.totalHitCount > 0) {
            for (ClassInfo ci : sale.classList) ci.saleLabel = (ci.basePrice - ci.price) * 100 / ci.basePrice + "%";
            sale.remainTime = endOfToday();   // the holder counts down to this time
            res.appHomeSectionList.add(homeSection(SECTION_TIME_SALE, sale, null));
        }

        for (JsonElement e : s.curations) {
            AppHomeSection section = new AppHomeSection();
            section.sectionType = SECTION_CURATION;
            section.curationInfo = curation(e.getAsJsonObject(), req.userId);
            res.appHomeSectionList.add(section);
        }

        // 인기 클래스: a tab per main category, its classes by bookmarks and seats taken.
        List<CurationInfo> hot = new ArrayList<>();
        for (ClassCategoryInfo cat : s.mainCategories()) {
            List<JsonObject> classes = new ArrayList<>();
            for (JsonObject c : s.classes.values()) {
                if (cat.mainCategoryId.equals(StubStore.intOf(c, "mainCategoryId", -1))) classes.add(c);
            }
            if (classes.isEmpty()) continue;
            classes.sort((a, b) -> hotScore(b) - hotScore(a));
            CurationInfo tab = new CurationInfo();
            tab.title = cat.mainCategoryName;
            tab.keyWord = cat.mainCategoryName;
            tab.itemType = "C";
            tab.schemeUrl = classListLink(cat);
            tab.itemInfoList = new ArrayList<>();
            for (JsonObject c : classes) tab.itemInfoList.add(classItem(c, req.userId));
            tab.totalHitCount = classes.size();
            hot.add(tab);
        }
        if (!hot.isEmpty()) res.appHomeSectionList.add(homeSection(SECTION_HOT_ITEM, null, hot));

        // 신규 클래스: newest first, with a tab per province they are in.
        CurationInfo fresh = curation(homeCuration(CURATION_NEW_CLASS), req.userId);
        if (fresh.totalHitCount > 0) {
            Map<String, ItemFilterInfo> tabs = new LinkedHashMap<>();
            for (ClassInfo ci : fresh.classList) {
                RegionInfo r = ci.ctprvnCode == null ? null : s.region(ci.ctprvnCode, null, null);
                if (r == null) continue;
                ItemFilterInfo tab = tabs.computeIfAbsent(r.ctprvnCode, k -> {
                    ItemFilterInfo f = new ItemFilterInfo();
                    f.title = r.getTitle();
                    f.regionInfo = r;
                    return f;
                });
                tab.itemCount++;
            }
            fresh.itemFilterInfoList = new ArrayList<>(tabs.values());
            res.appHomeSectionList.add(homeSection(SECTION_NEW_CLASS, fresh, null));
        }

        // MD 추천: the picked classes and goods, a tab each.
        List<CurationInfo> picks = new ArrayList<>();
        for (int idx : new int[]{CURATION_MD_CLASS, CURATION_MD_GOODS}) {
            CurationInfo pick = curation(homeCuration(idx), req.userId);
            pick.keyWord = idx == CURATION_MD_CLASS ? "클래스" : "스토어";
            if (pick.totalHitCount > 0) picks.add(pick);
        }
        if (!picks.isEmpty()) res.appHomeSectionList.add(homeSection(SECTION_MD_CURATION, null, picks));
        return res;
    }

    private static AppHomeSection homeSection(int sectionType, CurationInfo curationInfo, List<CurationInfo> curationInfoList) {
        AppHomeSection section = new AppHomeSection();
        section.sectionType = sectionType;
        section.curationInfo = curationInfo;
        section.curationInfoList = curationInfoList;
        return section;
    }

    private static String classListLink(ClassCategoryInfo c) {
        return "sssd://classlist?cmid=" + c.mainCategoryId + "&cname="
                + URLEncoder.encode(c.mainCategoryName, StandardCharsets.UTF_8);
    }

    /** How much a class is sought: members who bookmarked it plus seats taken. */
    private int hotScore(JsonObject c) {
        int n = s.bookmarkCount("C", StubStore.intOf(c, "idx", 0));
        for (ClassScheduleInfo si : s.schedules(c)) n += si.regNum;
        return n;
    }

    /**
     * A computed list of the home feed as a curation entry (its items under classIdx or goodsIdx),
     * so that the curation screens answer its "more" button; null for another id.
     */
    private JsonObject homeCuration(int idx) {
        List<JsonObject> items = new ArrayList<>();
        String title;
        String subTitle;
        if (idx == CURATION_TIME_SALE) {
            for (JsonObject c : s.classes.values()) {
                if (StubStore.intOf(c, "price", 0) < StubStore.intOf(c, "basePrice", 0)) items.add(c);
            }
            title = "오늘의 타임 세일";
            subTitle = "오늘 자정까지 할인하는 클래스";
        } else if (idx == CURATION_NEW_CLASS) {
            items.addAll(s.classes.values());
            items.sort((a, b) -> StubStore.intOf(b, "idx", 0) - StubStore.intOf(a, "idx", 0));
            title = "새로 열린 클래스";
            subTitle = "가장 최근에 열린 클래스";
        } else if (idx == CURATION_MD_CLASS || idx == CURATION_MD_GOODS) {
            String type = idx == CURATION_MD_CLASS ? "C" : "S";
            for (JsonElement e : s.mdPicks) {
                JsonObject p = e.getAsJsonObject();
                if (!type.equals(StubStore.str(p, "itemType"))) continue;
                JsonObject item = "C".equals(type) ? s.classes.get(p.get("itemIdx").getAsInt()) : s.goods.get(p.get("itemIdx").getAsInt());
                if (item != null) items.add(item);
            }
            title = idx == CURATION_MD_CLASS ? "MD 추천 클래스" : "MD 추천 상품";
            subTitle = "MD가 직접 골랐어요";
        } else {
            return null;
        }
        boolean goods = idx == CURATION_MD_GOODS;
        JsonObject cur = new JsonObject();
        cur.addProperty("idx", idx);
        cur.addProperty("curationType", 1);
        cur.addProperty("itemType", goods ? "S" : "C");
        cur.addProperty("title", title);
        cur.addProperty("subTitle", subTitle);
        com.google.gson.JsonArray ids = new com.google.gson.JsonArray();
        for (JsonObject item : items) ids.add(item.get("idx"));
        cur.add(goods ? "goodsIdx" : "classIdx", ids);
        return cur;
    }

    private Object cartCount(Request.ReqShoppingCartListCount req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, null);
        res.count = s.cartCount(req.userId);
        return res;
    }

    // ---- map ----

    private Object findClassOnMapV2(Request.ReqFindClassOnMapV2 req) {
        Response.ItemInfoListRes res = new Response.ItemInfoListRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.itemInfoList = new ArrayList<>();
        for (JsonObject c : s.classes.values()) {
            double lat = c.get("latitude").getAsDouble();
            double lng = c.get("longitude").getAsDouble();
            // s = top-left, e = bottom-right of the visible map.
            if (req.sLatitude != null && req.eLatitude != null
                    && (lat > Math.max(req.sLatitude, req.eLatitude) || lat < Math.min(req.sLatitude, req.eLatitude))) continue;
            if (req.sLongitude != null && req.eLongitude != null
                    && (lng < Math.min(req.sLongitude, req.eLongitude) || lng > Math.max(req.sLongitude, req.eLongitude))) continue;
            if (!matchesCategory(c, req.categoryInfo)) continue;
            if (req.possibleMaxNumber > 0 || req.lessonStartTime != null) {
                boolean any = false;
                for (ClassScheduleInfo si : s.schedules(c)) {
                    if (si.remainNum < Math.max(1, req.possibleMaxNumber)) continue;
                    if (req.lessonStartTime != null && si.lessonStartTime < req.lessonStartTime) continue;
                    if (req.lessonEndTime != null && si.lessonStartTime >= dayAfter(req.lessonEndTime)) continue;
                    any = true;
                }
                if (!any) continue;
            }
            res.itemInfoList.add(classItem(c, req.userId));
        }
        return res;
    }

    private Object regionLocationInfo(Request.ReqGetRegionLocationInfo req) {
        Response.RegionRes res = new Response.RegionRes();
        RegionInfo r = req.regionInfo == null ? null
                : s.region(req.regionInfo.ctprvnCode, req.regionInfo.sigCode, req.regionInfo.emdCode);
        if (r == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "지역 정보를 찾을 수 없습니다.";
            return res;
        }
        int count = 0;
        for (JsonObject c : s.classes.values()) {
            if (matchesRegion(c, r)) count++;
        }
        r.itemCount = count;
        res.result = ResultType.RESULT_SUCCESS;
        res.regionInfo = r;
        return res;
    }

    // ---- search ----

    private Object totalSearchMainInfo(Request.ReqTotalSearchMainInfo req) {
        Response.TotalSearchMainInfoRes res = new Response.TotalSearchMainInfoRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.classCategoryInfoList = s.mainCategories().toArray(new ClassCategoryInfo[0]);
        res.recommandCurationList = new ArrayList<>();
        for (JsonElement e : s.curations) {
            CurationInfo info = s.gson.fromJson(e, CurationInfo.class);
            res.recommandCurationList.add(info);
        }
        // 추천 검색어: what was searched most, then the catalogue's tags.
        Map<String, Integer> ranked = new LinkedHashMap<>();
        s.searchCounts.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .forEach(en -> ranked.put(en.getKey(), en.getValue()));
        for (JsonObject c : s.classes.values()) {
            if (c.has("tagList")) {
                for (JsonElement t : c.getAsJsonArray("tagList")) ranked.putIfAbsent(t.getAsString(), 0);
            }
        }
        res.recommandKeywords = new ArrayList<>();
        for (Map.Entry<String, Integer> en : ranked.entrySet()) {
            if (res.recommandKeywords.size() >= 10) break;
            KeyWord k = new KeyWord();
            k.keyword = en.getKey();
            k.rate = en.getValue();
            k.isNewKeyWord = en.getValue() > 0 && !s.searchCounts.isEmpty() && en.getValue() == 1;
            res.recommandKeywords.add(k);
        }
        return res;
    }

    // ---- chat ----

    private Object chatList(Request.ReqChatList req) {
        Response.ChattingListRes res = new Response.ChattingListRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "회원 정보가 없습니다.";
            return res;
        }
        // The latest message with each other party, newest first.
        Map<String, StubStore.ChatMsg> latest = new LinkedHashMap<>();
        for (StubStore.ChatMsg m : s.chatsOf(req.userId)) {
            String other = req.userId.equals(m.fromId) ? m.toId : m.fromId;
            StubStore.ChatMsg prev = latest.get(other);
            if (prev == null || prev.time <= m.time) latest.put(other, m);
        }
        List<ChattingMessage> list = new ArrayList<>();
        for (StubStore.ChatMsg m : latest.values()) {
            ChattingMessage cm = s.chatView(m, req.userId);
            if (cm.messageText == null) cm.messageText = cm.imgUrl != null ? "[사진]" : null;
            // 목록의 읽음 표시: whether every message from the other party was read.
            cm.isRead = true;
            for (StubStore.ChatMsg o : s.chatsOf(req.userId)) {
                if (req.userId.equals(o.toId) && cm.msgUserId.equals(o.fromId) && !o.read) cm.isRead = false;
            }
            list.add(cm);
        }
        list.sort((a, b) -> Long.compare(b.messageTime, a.messageTime));
        res.result = ResultType.RESULT_SUCCESS;
        res.chatMessageList = list.toArray(new ChattingMessage[0]);
        return res;
    }

    // ---- my page and user ----

    private Object userMypageInfo(Request.ReqUserMypageInfo req) {
        Response.MyPageInfoRes res = new Response.MyPageInfoRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.nickName = u.data.get("U_NICK_NAME");
        res.profileUrl = u.data.get("U_PROFILE_URL");
        res.eMail = u.data.get("U_EMAIL");
        res.recCode = u.data.get("U_RECCODE");
        res.point = u.point;
        java.util.Set<Integer> held = new java.util.HashSet<>(s.downloadedCoupons.getOrDefault(req.userId, new java.util.HashSet<>()));
        held.removeAll(s.usedCoupons.getOrDefault(req.userId, new java.util.HashSet<>()));
        res.couponCount = held.size();
        int gifts = 0;
        for (StubStore.Gift g : s.gifts) if (giftFor(g, u) && giftSent(g) && giftState(g) == null) gifts++;
        res.giftBoxCount = gifts;
        // A badge is "Y" while there is something of its kind the app has not marked read.
        boolean hasOrders = false;
        boolean toReview = false;
        for (StubStore.Order o : s.orders.values()) {
            if (req.userId.equals(o.userId)) hasOrders = true;
            if (req.userId.equals(o.userId) && o.paid && !o.cancelled && ("C".equals(o.itemType) || "S".equals(o.itemType))
                    && myReview(o.userId, o.itemType, o.itemIdx) == null) toReview = true;
        }
        boolean newGift = false;
        for (StubStore.Gift g : s.gifts) if (giftFor(g, u) && giftSent(g) && !giftCancelled(g) && !g.opened) newGift = true;
        boolean answered = false;
        for (ReplyInfo r : s.reviews) if (req.userId.equals(r.userId) && r.pIdx == 0 && r.commenterComment != null) answered = true;
        java.util.Set<String> marks = s.bookmarks.get(req.userId);
        res.badgeMap = new HashMap<>();
        badge(res.badgeMap, u, "b_favorite_list", marks != null && !marks.isEmpty());
        badge(res.badgeMap, u, "b_payment", hasOrders);
        badge(res.badgeMap, u, "b_point", u.point > 0);
        badge(res.badgeMap, u, "b_coupon", res.couponCount > 0);
        badge(res.badgeMap, u, "b_giftbox", newGift);
        badge(res.badgeMap, u, "b_my_qa", answered);
        badge(res.badgeMap, u, "b_my_reply", toReview);
        res.rollingBannerList = banners();
        res.isNotificaion = false;
        for (NotificationInfo n : notices(u)) if (n.createTime > u.notiReadTime) res.isNotificaion = true;
        res.isVipMembership = membership(req.userId) != null;
        res.userLevelDesc = "일반";
        res.memberShipVersion = 1;
        res.getPointPercentDesc = u.point + "P";
        return res;
    }

    /**
     * reqType 1: sign-in check ("a" = a member already, "n" = not yet: the app goes to sign-up);
     * 2: nickname check ("s" free, "a" taken); 4: sign-up; 3 and 6: read the member's info;
     * 7: change notification settings (answered with DefaultRes, as its caller casts).
     */
    private Object userInfo(Request.ReqUserInfo req) {
        Response.UserInfoRes res = new Response.UserInfoRes();
        StubStore.User u = s.user(req.userId);
        switch (req.reqType) {
            case 1:
                if (u == null) {
                    StubStore.User gone = req.userId == null ? null : s.users.get(req.userId);
                    res.result = gone != null ? ResultType.RESULT_WITHDRAW : ResultType.RESULT_NO_EXIST;
                    res.data = new HashMap<>();
                    return res;
                }
                res.result = ResultType.RESULT_ALREADY;
                res.data = new HashMap<>(u.data);
                return res;
            case 2: {
                String nick = req.data == null ? null : req.data.get("U_NICK_NAME");
                if (isEmpty(nick)) {
                    res.result = ResultType.RESULT_FAILD;
                } else {
                    res.result = s.nickNameTaken(nick.trim(), req.userId) ? ResultType.RESULT_ALREADY : ResultType.RESULT_SUCCESS;
                }
                return res;
            }
            case 4: {
                if (isEmpty(req.userId) || req.data == null) {
                    res.result = ResultType.RESULT_FAILD;
                    return res;
                }
                StubStore.User existing = s.users.get(req.userId);
                if (existing != null && existing.withdrawn) {
                    res.result = ResultType.RESULT_DELETED;
                    return res;
                }
                if (existing != null) {
                    res.result = ResultType.RESULT_ALREADY;
                    res.data = new HashMap<>(existing.data);
                    return res;
                }
                String recCode = req.data.get("U_RECCODE");
                StubStore.User recommender = isEmpty(recCode) ? null : s.userByRecCode(recCode.trim());
                if (!isEmpty(recCode) && recommender == null) {
                    res.result = ResultType.RESULT_NO_EXIST;
                    return res;
                }
                StubStore.User nu = new StubStore.User();
                nu.userId = req.userId;
                for (Map.Entry<String, String> en : req.data.entrySet()) {
                    if (en.getValue() != null && !"U_RECCODE".equals(en.getKey()) && !"USER_AUTH_NUMBER".equals(en.getKey())) {
                        nu.data.put(en.getKey(), en.getValue());
                    }
                }
                nu.data.put("U_PERMISSION", "U");
                nu.data.put("U_RECCODE", s.newRecCode());
                // 닉네임은 가입 후 바꿀 수 있다: until then the member goes by "회원" and the code's number.
                nu.data.putIfAbsent("U_NICK_NAME", "회원" + nu.data.get("U_RECCODE").replaceAll("[^0-9]", ""));
                String mobile = req.data.get("U_MOBILE_NUM");
                boolean dup = false;
                for (StubStore.User other : s.users.values()) {
                    if (mobile != null && mobile.equals(other.data.get("U_MOBILE_NUM"))) dup = true;
                }
                nu.data.put("U_DUPLICATE", dup ? "Y" : "N");
                if (recommender != null) nu.invitedBy = recommender.userId;
                s.users.put(nu.userId, nu);
                res.result = ResultType.RESULT_SUCCESS;
                res.data = new HashMap<>(nu.data);
                return res;
            }
            case 7: {
                if (u == null) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
                if (req.data != null) {
                    for (Map.Entry<String, String> en : req.data.entrySet()) {
                        if (en.getValue() != null) u.data.put(en.getKey(), en.getValue());
                    }
                }
                return defaultRes(ResultType.RESULT_SUCCESS, "알림 설정이 변경되었습니다.");
            }
            default:
                if (u == null) {
                    res.result = ResultType.RESULT_NO_EXIST;
                    res.message = "회원 정보가 없습니다.";
                    return res;
                }
                res.result = ResultType.RESULT_SUCCESS;
                res.data = new HashMap<>(u.data);
                // The night push choice is sent as U_N_N_P_APP_PUSH and read back as U_N_S_NIGHT.
                if (u.data.containsKey("U_N_N_P_APP_PUSH")) res.data.put("U_N_S_NIGHT", u.data.get("U_N_N_P_APP_PUSH"));
                return res;
        }
    }

    private Object getFavoriteCategory(Request.ReqGetFavoriteCategory req) {
        Response.ClassCategoryRes res = new Response.ClassCategoryRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "회원 정보가 없습니다.";
            return res;
        }
        List<ClassCategoryInfo> favorites = new ArrayList<>();
        for (Integer sub : u.favoriteCategories) {
            ClassCategoryInfo c = s.subCategory(sub);
            if (c != null) {
                c.isSelected = true;
                favorites.add(c);
            }
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.mainCategoryInfo = s.mainCategories().toArray(new ClassCategoryInfo[0]);
        res.classCategoryInfo = favorites.toArray(new ClassCategoryInfo[0]);
        return res;
    }

    private Object userInfoUpdate(Request.ReqUserInfoUpdate req) {
        Response.UserInfoUpdateRes res = new Response.UserInfoUpdateRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "회원 정보가 없습니다.";
            return res;
        }
        if (req.nickName != null && s.nickNameTaken(req.nickName.trim(), req.userId)) {
            res.result = ResultType.RESULT_ALREADY;
            res.message = "이미 사용 중인 닉네임입니다.";
            return res;
        }
        put(u, "U_NAME", req.userName);
        put(u, "U_NICK_NAME", req.nickName == null ? null : req.nickName.trim());
        put(u, "U_EMAIL", req.eMail);
        put(u, "U_MOBILE_NUM", req.mobile);
        put(u, "U_GENDAR", req.gender);
        put(u, "U_PROFILE_URL", req.profileUrl);
        put(u, "U_OPEN_CONTACT", req.openContact);
        put(u, "U_HAVE_CHILDREN", req.haveChildren);
        put(u, "USER_CONSULTATION_TIME_DESC", req.consultationTimeDesc);
        put(u, "U_BIRTH_YEAR", req.birthYear);
        put(u, "U_INTRODUCTION", req.introduction);
        put(u, "U_GCM_TOKEN", req.g_gcmId);
        put(u, "U_IOS_TOKEN", req.i_gcmId);
        res.result = ResultType.RESULT_SUCCESS;
        res.data = new HashMap<>(u.data);
        return res;
    }

    private static void badge(HashMap<String, String> map, StubStore.User u, String key, boolean has) {
        map.put(key, has && !u.seenBadges.contains(key) ? "Y" : "N");
    }

    private static void put(StubStore.User u, String key, String value) {
        if (value != null) u.data.put(key, value);
    }

    // ---- favourite categories and the popups checked after sign-in ----

    private Object addFavoriteCategory(Request.ReqAddFavoriteCategory req) {
        StubStore.User u = s.user(req.userId);
        if (u == null) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
        if (req.categoryInfo != null) {
            for (ClassCategoryInfo c : req.categoryInfo) {
                if (c == null) continue;
                List<Integer> ids = new ArrayList<>();
                if (c.subCategoryId != null && c.subCategoryId != 0) {
                    ids.add(c.subCategoryId);
                } else {
                    // A whole main category (all its tags picked): each of its sub categories.
                    for (ClassCategoryInfo sub : s.subCategories()) {
                        if (sub.mainCategoryId != null && sub.mainCategoryId.equals(c.mainCategoryId)) ids.add(sub.subCategoryId);
                    }
                }
                for (Integer id : ids) if (!u.favoriteCategories.contains(id)) u.favoriteCategories.add(id);
            }
        }
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    private Object resetAllFavoriteCategory(Request.ReqResetAllFavoriteCategory req) {
        StubStore.User u = s.user(req.userId);
        if (u == null) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
        u.favoriteCategories.clear();
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** "s" with the newest gift that reached the member and was not opened yet; else "n". */
    private Object isShowGiftCardPopup(Request.ReqIsShowGiftCardPopup req) {
        Response.ReceivedGiftBoxInfoRes res = new Response.ReceivedGiftBoxInfoRes();
        res.result = ResultType.RESULT_NO_EXIST;
        StubStore.User u = s.user(req.userId);
        if (u == null) return res;
        for (StubStore.Gift g : s.gifts) {
            if (giftFor(g, u) && giftSent(g) && giftState(g) == null && !g.opened) {
                StubStore.User from = s.users.get(g.senderId);
                res.result = ResultType.RESULT_SUCCESS;
                res.titleMsg = (from != null ? from.data.get("U_NICK_NAME") : g.senderName) + "님이 선물을 보냈어요!";
                res.paymentIdx = g.idx;
            }
        }
        return res;
    }

    /** "s" with the order to rate when the user has a paid class order whose lesson is over. */
    private Object checkAndShowSatisfactionPopup(Request.ReqCheckAndShowSatisfactionPopup req) {
        Response.ResPossibleSatisfacionReply res = new Response.ResPossibleSatisfacionReply();
        res.result = ResultType.RESULT_NO_EXIST;
        if (s.user(req.userId) == null) return res;
        long now = System.currentTimeMillis();
        for (StubStore.Order o : s.orders.values()) {
            if (!req.userId.equals(o.userId) || !o.paid || !"C".equals(o.itemType)) continue;
            JsonObject c = s.classes.get(o.itemIdx);
            if (c == null || myReview(req.userId, "C", o.itemIdx) != null) continue;
            for (ClassScheduleInfo si : s.schedules(c)) {
                if (si.scheduleIdx == o.scheduleIdx && si.lessonEndTime < now) {
                    res.result = ResultType.RESULT_SUCCESS;
                    res.titleMsg = StubStore.str(c, "title") + " 클래스는 어떠셨나요?";
                    res.paymentIdx = o.orderId;
                    return res;
                }
            }
        }
        return res;
    }

    /** "s" asks the app to show the fill-in-your-info popup: when the member has no e-mail yet. */
    private Object checkAndShowUserInfoPopup(Request.ReqCheckAndShowUserInfoPopup req) {
        StubStore.User u = s.user(req.userId);
        if (u == null) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
        if (isEmpty(u.data.get("U_EMAIL"))) return defaultRes(ResultType.RESULT_SUCCESS, "이메일을 등록해 주세요.");
        return defaultRes(ResultType.RESULT_NO_EXIST, null);
    }

    // ---- class and goods detail ----

    private AuthorInfo authorInfo(String authorId) {
        StubStore.User host = authorId == null ? null : s.users.get(authorId);
        if (host == null) return null;
        AuthorInfo a = new AuthorInfo();
        a.authorId = authorId;
        a.nickName = host.data.get("U_NICK_NAME");
        a.profileUrl = host.data.get("U_PROFILE_URL");
        a.introduction = host.data.get("U_INTRODUCTION");
        a.consultationTimeDesc = host.data.get("USER_CONSULTATION_TIME_DESC");
        return a;
    }

    private CouponInfo[] couponsFor(String itemType, int idx, String userId) {
        List<CouponInfo> list = new ArrayList<>();
        java.util.Set<Integer> mine = userId == null ? null : s.downloadedCoupons.get(userId);
        for (JsonElement e : s.coupons) {
            JsonObject c = e.getAsJsonObject();
            String key = "C".equals(itemType) ? "classIdx" : "goodsIdx";
            if (!c.has(key)) continue;
            boolean applies = false;
            for (JsonElement i : c.getAsJsonArray(key)) {
                if (i.getAsInt() == idx) applies = true;
            }
            if (!applies) continue;
            CouponInfo ci = s.gson.fromJson(c, CouponInfo.class);
            ci.isDownloaded = mine != null && mine.contains(ci.idx);
            if (!ci.isDownloaded && !hostCouponOpen(c)) continue;   // a host coupon switched off or all given out
            list.add(ci);
        }
        return list.toArray(new CouponInfo[0]);
    }

    /** The coupon banner shows the largest discount a coupon of the item gives; null when none. */
    private static String maxCouponSalePrice(CouponInfo[] coupons) {
        CouponInfo best = null;
        for (CouponInfo c : coupons) if (c.price != null && (best == null || c.price > best.price)) best = c;
        return best == null ? null : best.priceText;
    }

    /** isExistAuthorReply: the host has reviews of other items too ("작가의 다른 후기 보기"). */
    private ReplySummaryInfo replySummary(List<ReplyInfo> reviews, String satisfaction, String authorId) {
        ReplySummaryInfo sum = new ReplySummaryInfo();
        sum.satisfaction = satisfaction;
        sum.tagList = new String[0];
        for (ReplyInfo r : s.reviews) {
            JsonObject item = "C".equals(r.itemType) ? s.classes.get(r.classIdx) : s.goods.get(r.classIdx);
            if (r.pIdx > 0 && !reviews.contains(r) && item != null && StubStore.str(item, "authorId").equals(authorId)) sum.isExistAuthorReply = true;
        }
        return sum;
    }

    private Object classDetailInfo(Request.ReqClassDetailInfo req) {
        Response.ClassDetailInfoRes res = new Response.ClassDetailInfoRes();
        JsonObject c = s.classes.get(req.classIdx);
        if (c == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "존재하지 않는 클래스입니다.";
            return res;
        }
        ClassInfo ci = s.classInfo(c, req.userId);
        ClassDetailInfo d = s.gson.fromJson(c, ClassDetailInfo.class);
        d.isBookMarked = "Y".equals(ci.bookMarked);
        d.categoryName = ci.categoryName;
        d.lowestPrice = ci.lowestPrice;
        d.calculatePrice = d.price;
        d.isSoldOut = ci.isSoldOut;
        d.rate = ci.rate;
        d.mainImageList = new String[]{d.thumbUrl};
        d.galleryImageList = new String[0];
        if (d.tagList == null) d.tagList = new String[0];
        AuthorInfo author = authorInfo(d.authorId);
        if (author != null) {
            d.authorName = author.nickName;
            d.authorProfileUrl = author.profileUrl;
            d.authorIntroduction = author.introduction;
        }
        List<ClassScheduleInfo> schedules = s.schedules(c);
        d.scheduleType = s.scheduleType(c);
        // Usable until useEndDayOffset days after the server's start, as the orders' daysAgo; -1: no end.
        d.useEndTime = c.has("useEndDayOffset") ? s.startTime + StubStore.intOf(c, "useEndDayOffset", 0) * 86400000L : -1;
        if (schedules.size() > 0) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("M월 d일", java.util.Locale.KOREA);
            d.startDateDesc = f.format(new java.util.Date(schedules.get(0).lessonStartTime));
        }
        int waiting = 0;
        for (java.util.Set<Integer> set : s.quickReserves.values()) if (set.contains(req.classIdx)) waiting++;
        d.quickReservCount = waiting;
        res.isQuickReservRequest = s.quickReserves.getOrDefault(req.userId, java.util.Collections.emptySet()).contains(req.classIdx);
        res.result = ResultType.RESULT_SUCCESS;
        res.classDetailInfo = d;
        res.scheduleList = schedules.toArray(new ClassScheduleInfo[0]);
        List<ReplyInfo> reviews = reviewList("C", req.classIdx, true);
        res.replyList = reviews.toArray(new ReplyInfo[0]);
        List<ReplyInfo> gallery = new ArrayList<>();
        for (ReplyInfo r : reviews) {
            if (r.userImageUrl != null && r.userImageUrl.length > 0) gallery.add(r);
        }
        res.galleryReplyList = gallery.toArray(new ReplyInfo[0]);
        res.faqList = reviewList("C", req.classIdx, false).toArray(new ReplyInfo[0]);
        // The class's answered questions, as question and answer.
        List<QuestionInfo> questions = new ArrayList<>();
        for (ReplyInfo q : res.faqList) {
            if (q.commenterComment == null) continue;
            QuestionInfo qi = new QuestionInfo();
            qi.question = q.userComment;
            qi.answer = q.commenterComment;
            questions.add(qi);
        }
        res.questionInfos = questions.toArray(new QuestionInfo[0]);
        res.replySummaryInfo = replySummary(reviews, s.satisfaction("C", req.classIdx), d.authorId);
        List<ClassInfo> same = new ArrayList<>();
        List<ClassInfo> others = new ArrayList<>();
        List<ClassInfo> byAuthor = new ArrayList<>();
        for (JsonObject o : s.classes.values()) {
            int idx = o.get("idx").getAsInt();
            if (idx == req.classIdx) continue;
            ClassInfo oi = s.classInfo(o, req.userId);
            if (d.mainCategoryId != null && d.mainCategoryId.equals(oi.mainCategoryId)) same.add(oi);
            else others.add(oi);
            if (d.authorId != null && d.authorId.equals(StubStore.str(o, "authorId"))) byAuthor.add(oi);
        }
        res.sameCategoryClassList = same.toArray(new ClassInfo[0]);
        res.recommandClassList = others.toArray(new ClassInfo[0]);
        res.authorAnotherClass = byAuthor.toArray(new ClassInfo[0]);
        List<StoreItemInfo> kits = new ArrayList<>();
        for (JsonObject g : s.goods.values()) {
            if (d.authorId != null && d.authorId.equals(StubStore.str(g, "authorId"))) kits.add(s.storeItemInfo(g, req.userId));
        }
        res.storeItemList = kits.toArray(new StoreItemInfo[0]);
        res.couponList = couponsFor("C", req.classIdx, req.userId);
        d.maxCouponSalePrice = maxCouponSalePrice(res.couponList);
        java.util.Set<Long> notis = s.scheduleNotis.getOrDefault(req.userId, java.util.Collections.emptySet());
        for (ClassScheduleInfo si : res.scheduleList) si.isWaitingNoti = notis.contains(si.scheduleIdx);
        res.quickReservCount = waiting;
        return res;
    }

    private Object storeDetailInfo(Request.ReqStoreDetailInfo req) {
        Response.StoreItemDetailInfoRes res = new Response.StoreItemDetailInfoRes();
        JsonObject g = s.goods.get(req.itemIdx);
        if (g == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "존재하지 않는 상품입니다.";
            return res;
        }
        StoreItemInfo si = s.storeItemInfo(g, req.userId);
        StoreItemDetailInfo d = s.gson.fromJson(g, StoreItemDetailInfo.class);
        d.isBookMarked = "Y".equals(si.bookMarked);
        d.isSoldOut = si.isSoldOut;
        d.limitCount = s.stock(g);
        d.remainCount = d.limitCount;
        d.calculatePrice = d.price;
        d.possibleBundled = true;   // one parcel whatever the count, as on the cart lines
        d.lowestPrice = si.lowestPrice;
        d.mainImageList = new String[]{d.thumbUrl};
        d.maxCouponSalePrice = maxCouponSalePrice(couponsFor("S", req.itemIdx, req.userId));
        d.sellerId = d.authorId;
        AuthorInfo seller = authorInfo(d.authorId);
        if (seller != null) {
            d.sellerName = seller.nickName;
            d.sellerProfileUrl = seller.profileUrl;
            d.sellerIntroduction = seller.introduction;
        }
        if (d.storeMainOptionInfos != null) {
            for (ClassMainOptionInfo o : d.storeMainOptionInfos) o.isSoldOut = o.quantity <= 0;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.storeItemDetailInfo = d;
        res.replyList = reviewList("S", req.itemIdx, true).toArray(new ReplyInfo[0]);
        res.faqList = reviewList("S", req.itemIdx, false).toArray(new ReplyInfo[0]);
        res.questionInfos = new QuestionInfo[0];
        res.replyAvg = si.rate;
        List<StoreItemInfo> rec = new ArrayList<>();
        for (JsonObject o : s.goods.values()) {
            if (o != g) rec.add(s.storeItemInfo(o, req.userId));
        }
        res.recommandStoreItems = rec.toArray(new StoreItemInfo[0]);
        res.recommandTitle = "함께 보면 좋은 상품";
        return res;
    }

    // ---- search ----

    private Object autoCompleteKeyWord(Request.ReqAutoCompleteKeyWord req) {
        Response.AutoCompleteKeywordRes res = new Response.AutoCompleteKeywordRes();
        if (isEmpty(req.keyWord)) {
            res.result = ResultType.RESULT_FAILD;
            return res;
        }
        String kw = req.keyWord.trim();
        java.util.LinkedHashSet<String> words = new java.util.LinkedHashSet<>();
        for (String searched : s.searchCounts.keySet()) {
            if (searched.contains(kw)) words.add(searched);
        }
        List<JsonObject> all = new ArrayList<>(s.classes.values());
        all.addAll(s.goods.values());
        for (JsonObject item : all) {
            String title = StubStore.str(item, "title");
            if (title != null && title.contains(kw)) words.add(title);
            if (item.has("tagList")) {
                for (JsonElement t : item.getAsJsonArray("tagList")) {
                    if (t.getAsString().contains(kw)) words.add(t.getAsString());
                }
            }
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.keyWords = new ArrayList<>(words);
        return res;
    }

    /** Classes and goods whose text holds the keyword, split the way UnifiedSearchRes lists them. */
    private Response.UnifiedSearchRes search(String userId, String keyWord, ClassCategoryInfo[] categories,
                                             List<RegionInfo> regions, Integer[] kitCategoryIds, Integer[] storeCategoryIds) {
        Response.UnifiedSearchRes res = new Response.UnifiedSearchRes();
        if (isEmpty(keyWord)) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "검색어를 입력해 주세요.";
            return res;
        }
        String kw = keyWord.trim().replace("#", "");
        s.countSearch(kw);
        List<ClassInfo> classes = new ArrayList<>();
        java.util.LinkedHashSet<String> classTags = new java.util.LinkedHashSet<>();
        for (JsonObject c : s.classes.values()) {
            if (!s.searchText(c).contains(kw) || !matchesCategory(c, categories)) continue;
            if (regions != null && !regions.isEmpty()) {
                boolean inRegion = false;
                for (RegionInfo r : regions) inRegion |= matchesRegion(c, r);
                if (!inRegion) continue;
            }
            classes.add(s.classInfo(c, userId));
            if (c.has("tagList")) for (JsonElement t : c.getAsJsonArray("tagList")) classTags.add(t.getAsString());
        }
        List<StoreItemInfo> kits = new ArrayList<>();
        List<StoreItemInfo> store = new ArrayList<>();
        for (JsonObject g : s.goods.values()) {
            if (!s.searchText(g).contains(kw)) continue;
            StoreItemInfo si = s.storeItemInfo(g, userId);
            // DIY kits are filtered by the kit categories asked for, other goods by the store ones.
            Integer[] ids = Boolean.TRUE.equals(si.isSssdKit) ? kitCategoryIds : storeCategoryIds;
            if (ids != null && ids.length > 0
                    && !java.util.Arrays.asList(ids).contains(StubStore.intOf(g, "mainCategoryId", -1))) continue;
            if (Boolean.TRUE.equals(si.isSssdKit)) kits.add(si);
            else store.add(si);
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.classList = classes.toArray(new ClassInfo[0]);
        res.diyKitStoreItemList = kits.toArray(new StoreItemInfo[0]);
        res.storeItemList = store.toArray(new StoreItemInfo[0]);
        res.ticketStoreItemList = new StoreItemInfo[0];
        List<AuthorInfo> authors = new ArrayList<>();
        for (StubStore.User u : s.users.values()) {
            String nick = u.data.get("U_NICK_NAME");
            if ("A".equals(u.data.get("U_PERMISSION")) && nick != null && nick.contains(kw)) authors.add(authorInfo(u.userId));
        }
        res.authorList = authors.toArray(new AuthorInfo[0]);
        res.classHashTags = classTags.toArray(new String[0]);
        res.hashTags = res.classHashTags;
        return res;
    }

    private Object totalSearch(Request.ReqTotalSearch req) {
        List<RegionInfo> regions = req.regionInfo == null ? null : java.util.Collections.singletonList(req.regionInfo);
        return search(req.userId, req.keyWord, null, regions, req.storeCategoryIds, req.storeCategoryIds);
    }

    private Object totalSearchV3(Request.ReqTotalSearchV3 req) {
        return search(req.userId, req.keyWord, req.categoryInfo, req.regionInfoList, req.diyKitStoreCategoryIds, req.storeCategoryIds);
    }

    // ---- bookmarks ----

    private Object bookmark(String userId, String itemType, int idx) {
        if (s.user(userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        boolean exists = "C".equals(itemType) ? s.classes.containsKey(idx)
                : "S".equals(itemType) ? s.goods.containsKey(idx) : "NAP".equals(itemType) && naProduct(idx) != null;
        if (!exists) return defaultRes(ResultType.RESULT_NO_EXIST, "존재하지 않는 상품입니다.");
        boolean added = s.toggleBookmark(userId, itemType, idx);
        Response.DefaultRes res = added ? defaultRes(ResultType.RESULT_ADD, "찜 목록에 추가했습니다.")
                : defaultRes(ResultType.RESULT_DELETED, "찜 목록에서 삭제했습니다.");
        res.count = s.bookmarkCount(itemType, idx);
        return res;
    }

    private Object favoriteItemList(Request.ReqFavoriteItemList req) {
        Response.FavoriteItemRes res = new Response.FavoriteItemRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        List<ClassInfo> classes = new ArrayList<>();
        List<StoreItemInfo> goods = new ArrayList<>();
        java.util.Set<String> set = s.bookmarks.get(req.userId);
        if (set != null) {
            for (String key : set) {
                String[] parts = key.split(":");
                int idx = Integer.parseInt(parts[1]);
                if ("C".equals(parts[0]) && s.classes.containsKey(idx)) classes.add(s.classInfo(s.classes.get(idx), req.userId));
                if ("S".equals(parts[0]) && s.goods.containsKey(idx)) goods.add(s.storeItemInfo(s.goods.get(idx), req.userId));
                if ("NAP".equals(parts[0]) && naProduct(idx) != null) classes.add(naClassInfo(naProduct(idx), req.userId));
            }
        }
        List<AuthorInfo> hosts = new ArrayList<>();
        for (String hostId : s.follows.getOrDefault(req.userId, new java.util.HashSet<>())) {
            if (s.user(hostId) != null) hosts.add(authorInfo(hostId));
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.favoriteClassList = classes.toArray(new ClassInfo[0]);
        res.favoriteStoreItemList = goods.toArray(new StoreItemInfo[0]);
        res.favoriteAuthorList = hosts.toArray(new AuthorInfo[0]);
        return res;
    }

    // ---- cart ----

    private Object storeItemAddToCart(Request.ReqStoreItemAddToCart req) {
        Response.AddToCartRes res = new Response.AddToCartRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        JsonObject g = req.orderInfo == null ? null : s.goods.get(req.orderInfo.itemIdx);
        if (g == null || req.orderInfo.mainOptionList == null || req.orderInfo.mainOptionList.length == 0) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "존재하지 않는 상품입니다.";
            return res;
        }
        if (s.stock(g) <= 0) {
            res.result = ResultType.RESULT_LIMIT;
            res.message = "품절된 상품입니다.";
            return res;
        }
        StoreItemOrderInfo line = req.orderInfo;
        line.cartIdx = s.nextCartIdx++;
        line.title = StubStore.str(g, "title");
        line.thumbUrl = StubStore.str(g, "thumbUrl");
        line.categoryName = StubStore.str(g, "categoryLabel");
        line.mainCategoryId = StubStore.intOf(g, "mainCategoryId", 0);
        line.subCategoryId = StubStore.intOf(g, "subCategoryId", 0);
        line.deliveryFee = StubStore.intOf(g, "deliveryFee", 0);
        line.defaultDeliveryFee = line.deliveryFee;
        line.deliveryFeeFreePrice = g.has("deliveryFeeFreeTerm") ? g.get("deliveryFeeFreeTerm").getAsInt() : null;
        line.possibleBundled = true;   // one parcel whatever the count: the order charges the fee once (deliveryFee)
        reprice(line);   // its add options count too
        s.carts.computeIfAbsent(req.userId, k -> new ArrayList<>()).add(line);
        res.result = ResultType.RESULT_SUCCESS;
        res.title = "장바구니에 담았어요";
        res.storeItemInfoList = new ArrayList<>();
        for (JsonObject o : s.goods.values()) {
            if (o != g && s.stock(o) > 0) res.storeItemInfoList.add(s.storeItemInfo(o, req.userId));
        }
        return res;
    }

    /** The user's cart, one group per seller. */
    private Response.StoreItemCartListRes cartList(String userId) {
        Response.StoreItemCartListRes res = new Response.StoreItemCartListRes();
        if (s.user(userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        Map<String, StoreCartItemInfo> bySeller = new LinkedHashMap<>();
        List<StoreItemOrderInfo> lines = s.carts.getOrDefault(userId, new ArrayList<>());
        for (StoreItemOrderInfo line : lines) {
            JsonObject g = s.goods.get(line.itemIdx);
            String seller = g == null ? "" : StubStore.str(g, "authorId");
            line.soldOut = g == null || s.stock(g) <= 0;
            StoreCartItemInfo group = bySeller.computeIfAbsent(seller, k -> {
                StoreCartItemInfo info = new StoreCartItemInfo();
                info.authorInfo = authorInfo(k);
                info.storeItemOrderInfoList = new ArrayList<>();
                return info;
            });
            group.storeItemOrderInfoList.add(line);
        }
        for (StoreCartItemInfo group : bySeller.values()) {
            Integer free = null;
            for (StoreItemOrderInfo line : group.storeItemOrderInfoList) {
                if (line.deliveryFeeFreePrice != null && (free == null || line.deliveryFeeFreePrice < free)) free = line.deliveryFeeFreePrice;
            }
            group.deliveryFreeInfoPrice = free;   // the seller's free-delivery threshold, as the order takes it
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.storeCartItemInfoList = new ArrayList<>(bySeller.values());
        return res;
    }

    private Object storeItemRemoveFromCart(Request.ReqStoreItemRemoveFromCartV2 req) {
        if (s.user(req.userId) == null) return cartList(req.userId);
        List<StoreItemOrderInfo> lines = s.carts.get(req.userId);
        if (lines != null && req.storeItemOrderInfoList != null) {
            for (StoreItemOrderInfo gone : req.storeItemOrderInfoList) {
                lines.removeIf(l -> l.cartIdx == gone.cartIdx);
            }
        }
        return cartList(req.userId);
    }

    // ---- chat ----

    private Object chattingDetail(Request.ReqChattingDetail req) {
        Response.ChattingDetailRes res = new Response.ChattingDetailRes();
        StubStore.User other = s.user(req.msgUserId);
        if (s.user(req.userId) == null || other == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "대화 상대를 찾을 수 없습니다.";
            return res;
        }
        res.msgUserId = req.msgUserId;
        res.msgUserName = other.data.get("U_NICK_NAME");
        res.msgProfileUrl = other.data.get("U_PROFILE_URL");
        if ("A".equals(other.data.get("U_PERMISSION"))) {
            res.authorInfo = authorInfo(req.msgUserId);
            res.responseTimeDesc = other.data.get("USER_CONSULTATION_TIME_DESC");
        }
        List<ChattingMessage> list = new ArrayList<>();
        for (StubStore.ChatMsg m : s.chatsOf(req.userId)) {
            if (req.msgUserId.equals(m.fromId) || req.msgUserId.equals(m.toId)) {
                list.add(s.chatView(m, req.userId));
                // Opening the room reads what the other party sent.
                if (req.userId.equals(m.toId)) m.read = true;
            }
        }
        // "n": no conversation yet; the app then shows only the header.
        res.result = list.isEmpty() ? ResultType.RESULT_NO_EXIST : ResultType.RESULT_SUCCESS;
        res.chatMessageList = list.toArray(new ChattingMessage[0]);
        return res;
    }

    private Object chattingMsg(Request.ReqChattingMsg req) {
        Response.ChattingSendRes res = new Response.ChattingSendRes();
        if (s.user(req.myUserId) == null || s.user(req.youUserId) == null || req.myUserId.equals(req.youUserId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "대화 상대를 찾을 수 없습니다.";
            return res;
        }
        if (isEmpty(req.messageText) && isEmpty(req.imgUrl)) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "보낼 내용이 없습니다.";
            return res;
        }
        ChattingMessage body = new ChattingMessage();
        body.messageText = req.messageText;
        body.imgUrl = req.imgUrl;
        body.imgWidth = req.imgWidth;
        body.imgHeight = req.imgHeight;
        StubStore.ChatMsg m = addChat(req.myUserId, req.youUserId, body);
        res.result = ResultType.RESULT_SUCCESS;
        res.dateTime = m.time;
        res.chattingMessage = s.chatView(m, req.myUserId);
        return res;
    }

    private StubStore.ChatMsg addChat(String fromId, String toId, ChattingMessage body) {
        StubStore.ChatMsg m = new StubStore.ChatMsg();
        m.fromId = fromId;
        m.toId = toId;
        m.time = s.chatTime();
        m.body = body;
        s.chats.add(m);
        return m;
    }

    /** The card the app posts into a chat about a class, goods or order (chatType C / S / P). */
    private Object chattingOtherInfo(Request.ReqChattingOtherInfo req) {
        Response.ChattingSendRes res = new Response.ChattingSendRes();
        if (s.user(req.senderUserId) == null || s.user(req.receiveUserId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "대화 상대를 찾을 수 없습니다.";
            return res;
        }
        ChattingMessage body = new ChattingMessage();
        StubStore.Order order = req.paymentIdx == null ? null : s.orders.get(req.paymentIdx);
        Integer classIdx = req.classIdx != null && req.classIdx > 0 ? req.classIdx
                : order != null && "C".equals(order.itemType) ? Integer.valueOf(order.itemIdx) : null;
        Integer itemIdx = req.itemIdx != null && req.itemIdx > 0 ? req.itemIdx
                : order != null && "S".equals(order.itemType) ? Integer.valueOf(order.itemIdx) : null;
        JsonObject item = classIdx != null ? s.classes.get(classIdx) : itemIdx != null ? s.goods.get(itemIdx) : null;
        if (item == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "존재하지 않는 상품입니다.";
            return res;
        }
        body.chatType = req.chatType != null ? req.chatType : order != null ? "P" : classIdx != null ? "C" : "S";
        body.classIdx = classIdx;
        body.itemIdx = itemIdx;
        body.classTitle = StubStore.str(item, "title");
        body.classThumb = StubStore.str(item, "thumbUrl");
        body.classPrice = StubStore.intOf(item, "price", 0);
        body.classBasePrice = StubStore.intOf(item, "basePrice", 0);
        body.minNumber = item.has("minNumber") ? item.get("minNumber").getAsInt() : null;
        body.maxNumber = item.has("maxNumber") ? item.get("maxNumber").getAsInt() : null;
        if (order != null && req.senderUserId.equals(order.userId)) {
            body.paymentIdx = order.orderId;
            body.orderPrice = order.price;
            body.numberOf = order.numberOf;
            body.orderName = s.users.get(order.userId).data.get("U_NAME");
        }
        StubStore.ChatMsg m = addChat(req.senderUserId, req.receiveUserId, body);
        res.result = ResultType.RESULT_SUCCESS;
        res.dateTime = m.time;
        res.chattingMessage = s.chatView(m, req.senderUserId);
        return res;
    }

    private Object chatMessageRead(Request.ReqChatMessageRead req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
        for (StubStore.ChatMsg m : s.chats) {
            if (req.userId.equals(m.toId) && req.msgUserId != null && req.msgUserId.equals(m.fromId) && m.time <= req.readMsgTime) {
                m.read = true;
            }
        }
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    private Object leaveChattingRoom(Request.ReqLeaveChattingRoom req) {
        if (s.user(req.userId) == null || req.msgUserId == null) return defaultRes(ResultType.RESULT_NO_EXIST, "대화방이 없습니다.");
        s.leftRooms.computeIfAbsent(req.userId, k -> new HashMap<>()).put(req.msgUserId, s.chatTime());
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    // ---- account ----

    private Object withDrawUser(Request.ReqWithDrawUser req) {
        StubStore.User u = s.user(req.userId);
        if (u == null) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
        u.withdrawn = true;
        s.bookmarks.remove(req.userId);
        s.carts.remove(req.userId);
        return defaultRes(ResultType.RESULT_SUCCESS, "탈퇴 처리되었습니다.");
    }

    /** Issues a 6-digit code for the number; the SMS itself is an outside service, so tests read it from the store. */
    private Object getMobileAuth(Request.ReqGetMobileAuth req) {
        Response.AuthMobileRes res = new Response.AuthMobileRes();
        String mobile = req.mobile == null ? "" : req.mobile.replaceAll("[^0-9]", "");
        if (req.userId == null || !mobile.matches("01[0-9]{8,9}")) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "휴대폰 번호를 확인해 주세요.";
            return res;
        }
        int code = 100000 + s.random.nextInt(900000);
        s.mobileAuth.put(req.userId, code);
        res.result = ResultType.RESULT_SUCCESS;
        res.message = "인증번호를 보냈습니다.";
        return res;
    }

    private Object validMobileAuth(Request.ReqValidMobileAuth req) {
        Response.AuthMobileRes res = new Response.AuthMobileRes();
        Integer code = req.userId == null ? null : s.mobileAuth.get(req.userId);
        if (code == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "인증번호를 먼저 요청해 주세요.";
        } else if (code != req.number) {
            res.result = ResultType.RESULT_NOT_MATCH;
            res.message = "인증번호가 일치하지 않습니다.";
        } else {
            s.mobileAuth.remove(req.userId);
            res.result = ResultType.RESULT_SUCCESS;
            res.message = "인증되었습니다.";
        }
        return res;
    }

    // ---- coupons ----

    private Object possibleDownloadCouponList(Request.ReqGetPossibleDownloadCouponList req) {
        Response.CouponListRes res = new Response.CouponListRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        int idx = req.itemIdx == null ? -1 : req.itemIdx;
        String type = "C".equals(req.itemType) ? "C" : "S";
        if (!("C".equals(type) ? s.classes : s.goods).containsKey(idx)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "존재하지 않는 상품입니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.couponList = couponsFor(type, idx, req.userId);
        res.authorCouponList = new CouponInfo[0];
        return res;
    }

    private Object getCoupon(Request.ReqGetCoupon req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        boolean exists = false;
        for (JsonElement e : s.coupons) {
            if (e.getAsJsonObject().get("idx").getAsInt() == req.couponIdx && hostCouponOpen(e.getAsJsonObject())) exists = true;
        }
        if (!exists) return defaultRes(ResultType.RESULT_NO_EXIST, "존재하지 않는 쿠폰입니다.");
        java.util.Set<Integer> mine = s.downloadedCoupons.computeIfAbsent(req.userId, k -> new java.util.LinkedHashSet<>());
        if (!mine.add(req.couponIdx)) return defaultRes(ResultType.RESULT_ALREADY, "이미 받은 쿠폰입니다.");
        return defaultRes(ResultType.RESULT_SUCCESS, "쿠폰을 받았습니다.");
    }

    private Object myCouponInfo(Request.ReqMyCouponInfo req) {
        Response.UserMyCouponRes res = new Response.UserMyCouponRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        List<CouponInfo> hold = new ArrayList<>();
        List<CouponInfo> used = new ArrayList<>();
        java.util.Set<Integer> mine = s.downloadedCoupons.getOrDefault(req.userId, new java.util.HashSet<>());
        java.util.Set<Integer> usedIdx = s.usedCoupons.getOrDefault(req.userId, new java.util.HashSet<>());
        for (JsonElement e : s.coupons) {
            CouponInfo ci = s.gson.fromJson(e, CouponInfo.class);
            if (!mine.contains(ci.idx)) continue;
            ci.isDownloaded = true;
            ci.isUsed = usedIdx.contains(ci.idx);
            // A coupon still to use leads to the items it applies to.
            ci.showMoveButton = !ci.isUsed && (e.getAsJsonObject().has("classIdx") || e.getAsJsonObject().has("goodsIdx"));
            (ci.isUsed ? used : hold).add(ci);
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.holdCouponList = hold.toArray(new CouponInfo[0]);
        res.possibleCouponList = hold.toArray(new CouponInfo[0]);
        res.expireCouponList = used.toArray(new CouponInfo[0]);
        return res;
    }

    // ---- reviews and questions ----

    /** A paid order of this user for this item, or null. */
    private StubStore.Order paidOrder(String userId, String itemType, int idx, int orderId) {
        for (StubStore.Order o : s.orders.values()) {
            if (o.paid && userId.equals(o.userId) && itemType.equals(o.itemType) && o.itemIdx == idx
                    && (orderId <= 0 || o.orderId == orderId)) return o;
        }
        return null;
    }

    /** The review writer opened from an order sends no class (classIdx -1): the order's class. */
    private int classOfOrder(int classIdx, int paymentIdx) {
        StubStore.Order o = classIdx > 0 ? null : s.orders.get(paymentIdx);
        return o != null && "C".equals(o.itemType) ? o.itemIdx : classIdx;
    }

    private ReplyInfo myReview(String userId, String itemType, int idx) {
        for (ReplyInfo r : s.reviewsOf(itemType, idx)) {
            if (userId.equals(r.userId) && r.pIdx > 0) return r;
        }
        return null;
    }

    private Object possibleReply(String userId, String itemType, int idx, Integer orderId) {
        Response.ReplyInfoRes res = new Response.ReplyInfoRes();
        JsonObject item = "C".equals(itemType) ? s.classes.get(idx) : s.goods.get(idx);
        if (s.user(userId) == null || item == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "존재하지 않는 상품입니다.";
            return res;
        }
        res.itemThumbUrl = StubStore.str(item, "thumbUrl");
        if (paidOrder(userId, itemType, idx, orderId == null ? 0 : orderId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "구매 후 후기를 쓸 수 있습니다.";
        } else if (myReview(userId, itemType, idx) != null) {
            res.result = ResultType.RESULT_ALREADY;
            res.message = "이미 후기를 썼습니다.";
            res.replyInfo = myReview(userId, itemType, idx);
        } else {
            res.result = ResultType.RESULT_SUCCESS;
            res.writeReplyDesc = StubStore.str(item, "title") + " 후기를 남겨 주세요.";
        }
        return res;
    }

    /**
     * Writes a review ("R", needs a paid order) or a question ("F", any member); commentType 1 is
     * the host's answer to replyIdx. isModify rewrites the user's own entry.
     */
    private Object writeReply(String userId, String itemType, int idx, int paymentIdx, String replyType,
                              int commentType, int replyIdx, Boolean isModify, Float rating, HashMap<String, String> data) {
        Response.ClassReplyRes res = new Response.ClassReplyRes();
        StubStore.User u = s.user(userId);
        JsonObject item = "C".equals(itemType) ? s.classes.get(idx) : s.goods.get(idx);
        if (u == null || item == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "존재하지 않는 상품입니다.";
            return res;
        }
        String content = data == null ? null : data.get("R_CONTENT");
        if (commentType == 1) {
            ReplyInfo q = replyByIdx(replyIdx);
            if (q == null || !userId.equals(StubStore.str(item, "authorId"))) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "답변할 글이 없습니다.";
                return res;
            }
            q.commenterComment = content;
            if (s.users.containsKey(q.userId)) s.users.get(q.userId).seenBadges.remove("b_my_qa");
            q.commenterName = u.data.get("U_NICK_NAME");
            q.commenterModifyDate = System.currentTimeMillis();
        } else if (Boolean.TRUE.equals(isModify)) {
            ReplyInfo mine = null;
            for (ReplyInfo r : s.reviews) if (r.idx == replyIdx && userId.equals(r.userId)) mine = r;
            if (mine == null) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "수정할 글이 없습니다.";
                return res;
            }
            fillReply(mine, content, rating, data);
        } else {
            boolean review = !"F".equals(replyType);
            StubStore.Order order = review ? paidOrder(userId, itemType, idx, "C".equals(itemType) ? paymentIdx : 0) : null;
            if (review && order == null) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "구매 후 후기를 쓸 수 있습니다.";
                return res;
            }
            if (review && myReview(userId, itemType, idx) != null) {
                res.result = ResultType.RESULT_ALREADY;
                res.message = "이미 후기를 썼습니다.";
                return res;
            }
            if (isEmpty(content) && review && rating == null) {
                res.result = ResultType.RESULT_FAILD;
                res.message = "내용을 입력해 주세요.";
                return res;
            }
            ReplyInfo r = new ReplyInfo();
            r.idx = s.nextReplyIdx++;
            r.itemType = itemType;
            r.classIdx = idx;
            r.classTitle = StubStore.str(item, "title");
            r.itemThumbUrl = StubStore.str(item, "thumbUrl");
            r.userId = userId;
            r.userName = u.data.get("U_NICK_NAME");
            r.userProfileUrl = u.data.get("U_PROFILE_URL");
            r.satisfactionType = review ? (data != null && data.get("R_SATISFACTION") != null ? data.get("R_SATISFACTION") : "Y") : null;
            r.pIdx = review ? order.orderId : 0; // a review carries its order; 문의 0: kept apart from reviews
            fillReply(r, content, rating, data);
            s.reviews.add(r);
        }
        res.result = ResultType.RESULT_SUCCESS;
        List<ReplyInfo> list = reviewList(itemType, idx, !"F".equals(replyType));
        res.replyList = list.toArray(new ReplyInfo[0]);
        res.replySummaryInfo = replySummary(list, s.satisfaction(itemType, idx), StubStore.str(item, "authorId"));
        return res;
    }

    private static void fillReply(ReplyInfo r, String content, Float rating, HashMap<String, String> data) {
        r.userComment = content;
        if (rating != null) r.rating = rating;
        r.userModifyDate = System.currentTimeMillis();
        if (data != null) {
            String imgs = data.get("R_IMG_URLS");
            if (!isEmpty(imgs)) r.userImageUrl = imgs.split(",");
            if (data.get("R_CLS_RESULT") != null) r.classResult = data.get("R_CLS_RESULT");
            if (data.get("R_CLS_DIFFICULT") != null) r.difficult = data.get("R_CLS_DIFFICULT");
            if (data.get("R_A_EXPLAIN") != null) r.explain = data.get("R_A_EXPLAIN");
            if (data.get("R_CLS_PARTICIPANT") != null) r.participant = data.get("R_CLS_PARTICIPANT");
            if (data.get("R_SATISFACTION") != null && r.pIdx > 0) r.satisfactionType = data.get("R_SATISFACTION");
        }
    }

    /** Reviews (pIdx their order) or questions (pIdx 0) of an item, newest first. */
    private List<ReplyInfo> reviewList(String itemType, int idx, boolean reviews) {
        List<ReplyInfo> list = new ArrayList<>();
        for (ReplyInfo r : s.reviewsOf(itemType, idx)) {
            if ((r.pIdx > 0) == reviews) list.add(r);
        }
        list.sort((a, b) -> Long.compare(b.userModifyDate, a.userModifyDate));
        return list;
    }

    private Object replyList(Request.ReqReplyList req) {
        Response.ClassReplyRes res = new Response.ClassReplyRes();
        List<ReplyInfo> list = new ArrayList<>();
        if (req.authorId == null && req.classIdx != null && req.classIdx > 0) {   // the host's list (authorId) is sent with its class too
            if (!s.classes.containsKey(req.classIdx) && !s.goods.containsKey(req.classIdx)) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "존재하지 않는 상품입니다.";
                return res;
            }
            String type = s.classes.containsKey(req.classIdx) ? "C" : "S";
            list = reviewList(type, req.classIdx, true);
            res.replySummaryInfo = replySummary(list, s.satisfaction(type, req.classIdx), StubStore.str(type.equals("C") ? s.classes.get(req.classIdx) : s.goods.get(req.classIdx), "authorId"));
            res.thumbUrl = StubStore.str(type.equals("C") ? s.classes.get(req.classIdx) : s.goods.get(req.classIdx), "thumbUrl");
        } else if (req.authorId != null) {
            if (s.user(req.authorId) == null) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "작가 정보가 없습니다.";
                return res;
            }
            for (ReplyInfo r : s.reviews) {
                JsonObject item = "C".equals(r.itemType) ? s.classes.get(r.classIdx) : s.goods.get(r.classIdx);
                if (r.pIdx > 0 && item != null && req.authorId.equals(StubStore.str(item, "authorId"))) list.add(r);
            }
            res.replySummaryInfo = replySummary(list, null, req.authorId);
        } else {
            res.result = ResultType.RESULT_FAILD;
            return res;
        }
        if (req.sortType == 1) list.sort((a, b) -> Float.compare(b.rating == null ? 0 : b.rating, a.rating == null ? 0 : a.rating));
        res.result = ResultType.RESULT_SUCCESS;
        res.replyList = list.toArray(new ReplyInfo[0]);
        return res;
    }

    // ---- class booking and orders (payment itself is the outside gateway's; see StubServer.markPaid) ----

    private static final String PAY_STATE_COMPLETE = "1";   // CommonCode.CODE_PAYMENT_PAY_COMPLETE
    private static final String PAY_STATE_CONTINUE = "4";   // CommonCode.CODE_PAYMENT_PAY_CONTINUE
    private static final String PAY_STATE_CANCELLED = "3";  // CommonCode.CODE_PAYMENT_RETURN_COMPLETE

    private ClassScheduleInfo schedule(JsonObject c, long scheduleIdx) {
        for (ClassScheduleInfo si : s.schedules(c)) {
            if (si.scheduleIdx == scheduleIdx) return si;
        }
        return null;
    }

    /** A booking of an always-open class (scheduleType "3") without a schedule: the app sends none (0) for it. */
    private boolean unscheduled(JsonObject c, long scheduleIdx) {
        return scheduleIdx == 0 && "3".equals(s.scheduleType(c));
    }

    /** Coupons the user holds that apply to the item and are not used yet. */
    private CouponInfo[] heldCoupons(String userId, String itemType, int idx) {
        List<CouponInfo> list = new ArrayList<>();
        java.util.Set<Integer> used = s.usedCoupons.getOrDefault(userId, new java.util.HashSet<>());
        for (CouponInfo ci : couponsFor(itemType, idx, userId)) {
            if (ci.isDownloaded && !used.contains(ci.idx)) list.add(ci);
        }
        return list.toArray(new CouponInfo[0]);
    }

    private Object checkForClassBeforePurchase(Request.ReqCheckForClassBeforePurchase req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        JsonObject c = s.classes.get(req.classIdx);
        if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "존재하지 않는 클래스입니다.");
        for (ClassScheduleInfo si : s.schedules(c)) {
            if (si.remainNum > 0 && si.deadLine > System.currentTimeMillis()) return defaultRes(ResultType.RESULT_SUCCESS, null);
        }
        return defaultRes(ResultType.RESULT_LIMIT, "예약 가능한 일정이 없습니다.");
    }

    private Object preparePayment(Request.ReqPreparePayment req) {
        Response.PaymentPrepareRes res = new Response.PaymentPrepareRes();
        StubStore.User u = s.user(req.userId);
        JsonObject c = s.classes.get(req.classIdx);
        if (u == null || c == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = u == null ? "로그인이 필요합니다." : "존재하지 않는 클래스입니다.";
            return res;
        }
        ClassScheduleInfo si = schedule(c, req.scheduleIdx);
        if (si == null && !unscheduled(c, req.scheduleIdx)) {
            res.result = ResultType.RESULT_DEADLINE;
            res.message = "선택한 일정을 찾을 수 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.classDetailInfo = ((Response.ClassDetailInfoRes) classDetailInfo(classDetailReq(req.userId, req.classIdx))).classDetailInfo;
        res.classScheduleInfo = si;
        res.applicantName = u.data.get("U_NAME");
        res.applicantMobileNumber = u.data.get("U_MOBILE_NUM");
        res.isNeedMobileAuth = isEmpty(res.applicantMobileNumber);
        // No coupons of a kind is sent as no list: the coupon picker selects the first entry of any list sent.
        CouponInfo[] held = heldCoupons(req.userId, "C", req.classIdx);
        res.holdCouponList = held.length == 0 ? null : held;
        res.duplicateCouponList = null;
        res.point = u.point;
        res.defaultGetPoint = DEFAULT_GET_POINT;
        res.sPayInfoList = sPayInfos(req.userId);
        res.memberShipVersion = 1;
        return res;
    }

    private static Request.ReqClassDetailInfo classDetailReq(String userId, int classIdx) {
        Request.ReqClassDetailInfo r = new Request.ReqClassDetailInfo();
        r.userId = userId;
        r.classIdx = classIdx;
        return r;
    }

    /** The S-Pay accounts and cards the member registered (the pay forms' picker, refreshed after a registration). */
    private Object sPayInfoList(Request.ReqSPayInfoList req) {
        Response.SPayInfoListRes res = new Response.SPayInfoListRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.sPayInfoList = sPayInfos(req.userId);
        return res;
    }

    /**
     * Books a class: an unpaid order ("s" hands it to the payment gateway, whose stand-in never
     * pays); "l" when the schedule has too few seats, "dl" when it is closed.
     */
    private Object purchaseClass(Request.ReqPurchaseClass req) {
        Response.PurchaseClassRes res = new Response.PurchaseClassRes();
        StubStore.User u = s.user(req.userId);
        JsonObject c = s.classes.get(req.classIdx);
        if (u == null || c == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = u == null ? "로그인이 필요합니다." : "존재하지 않는 클래스입니다.";
            return res;
        }
        ClassScheduleInfo si = schedule(c, req.scheduleIdx);
        if (si == null ? !unscheduled(c, req.scheduleIdx) : si.deadLine < System.currentTimeMillis()) {
            res.result = ResultType.RESULT_DEADLINE;
            res.message = "해당 일정은 현재 구매하실 수 없습니다.";
            return res;
        }
        int numberOf = Math.max(1, req.numberOf);
        if (si != null && si.remainNum < numberOf) {
            res.result = ResultType.RESULT_LIMIT;
            res.message = "참여 인원이 꽉 찼습니다.";
            return res;
        }
        if (req.usedPoint < 0 || req.usedPoint > u.point) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "보유 포인트가 부족합니다.";
            return res;
        }
        String refused = sPayRefusal(req.userId, req.sPayIdx, req.passWd);
        if (refused != null) {
            res.result = ResultType.RESULT_FAILD;
            res.message = refused;
            return res;
        }
        int price = 0;
        if (req.mainOptionList != null && req.mainOptionList.length > 0) {
            for (ClassMainOptionInfo o : req.mainOptionList) price += o.price * Math.max(1, o.numberOf);
        } else {
            price = StubStore.intOf(c, "price", 0) * numberOf;
        }
        int couponPrice = 0;
        int couponIdx = 0;
        // The class pay page sends the chosen coupons in couponIdxList (couponIdx stays 0).
        List<Integer> chosen = new ArrayList<>();
        if (req.couponIdx > 0) chosen.add(req.couponIdx);
        if (req.couponIdxList != null) chosen.addAll(java.util.Arrays.asList(req.couponIdxList));
        for (CouponInfo ci : heldCoupons(req.userId, "C", req.classIdx)) {
            if (couponIdx == 0 && chosen.contains(ci.idx) && ci.price != null) {
                couponPrice = ci.price;
                couponIdx = ci.idx;
            }
        }
        StubStore.Order o = new StubStore.Order();
        o.orderId = s.nextOrderId++;
        o.userId = req.userId;
        o.itemType = "C";
        o.itemIdx = req.classIdx;
        o.scheduleIdx = req.scheduleIdx;
        o.numberOf = numberOf;
        o.orderName = req.orderName;
        o.couponIdx = couponIdx;
        o.couponPrice = couponPrice;
        o.usedPoint = req.usedPoint;
        o.price = Math.max(0, price - couponPrice - req.usedPoint);
        o.orderTime = System.currentTimeMillis();
        s.orders.put(o.orderId, o);
        u.seenBadges.remove("b_payment");
        res.result = ResultType.RESULT_SUCCESS;
        res.payIdx = String.valueOf(o.orderId);
        res.price = o.price;
        return res;
    }

    private String payState(StubStore.Order o) {
        return o.cancelled ? PAY_STATE_CANCELLED : o.paid ? PAY_STATE_COMPLETE : PAY_STATE_CONTINUE;
    }

    private static String payStateStr(String state) {
        switch (state) {
            case PAY_STATE_COMPLETE: return "결제 완료";
            case PAY_STATE_CANCELLED: return "취소 완료";
            default: return "결제 진행 중";
        }
    }

    private OrderDetailInfo orderDetail(StubStore.Order o) {
        OrderDetailInfo d = new OrderDetailInfo();
        JsonObject item = "C".equals(o.itemType) ? s.classes.get(o.itemIdx) : s.goods.get(o.itemIdx);
        d.paymentIdx = o.orderId;
        d.itemType = o.itemType;
        d.isCommerce = !"C".equals(o.itemType);
        d.orderNumber = String.format("%08d", o.orderId);
        d.orderName = o.orderName != null ? o.orderName : s.users.get(o.userId).data.get("U_NAME");
        d.orderDateTime = o.orderTime;
        d.orderPrice = o.price + o.usedPoint + o.couponPrice;   // before points and coupon
        d.approvalPrice = o.price;
        d.totalPrice = d.orderPrice;
        d.usedPoint = o.usedPoint;
        d.numberOf = o.numberOf;
        d.orderCount = o.numberOf;
        d.paymentState = payState(o);
        d.pStateStr = payStateStr(d.paymentState);
        if (item != null) {
            d.mainCategoryId = StubStore.intOf(item, "mainCategoryId", 0);
            d.subCategoryId = StubStore.intOf(item, "subCategoryId", 0);
            d.authorId = StubStore.str(item, "authorId");
            if ("C".equals(o.itemType)) {
                d.classIdx = o.itemIdx;
                d.couponPrice = o.couponPrice;
                d.classTitle = StubStore.str(item, "title");
                d.classThumbUrl = StubStore.str(item, "thumbUrl");
                d.classAddress = StubStore.str(item, "streetAddress");
                d.scheduleType = s.scheduleType(item);   // as the class detail says
                ClassScheduleInfo si = schedule(item, o.scheduleIdx);
                if (si != null) {
                    d.lessonStartTimeMils = si.lessonStartTime;
                    d.classTime = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm", java.util.Locale.KOREA).format(new java.util.Date(si.lessonStartTime));
                }
            } else {
                d.productIdx = o.itemIdx;
                d.productTitle = StubStore.str(item, "title");
                d.productThumbUrl = StubStore.str(item, "thumbUrl");
                d.isVodItem = item.has("vodClassInfos");
                d.baseAddress = o.baseAddress;
                d.detailAddress = o.detailAddress;
                d.receiverUserName = o.receiptsName;
                d.receiverContacts = o.receiptsContacts;
                d.deliveryMemo = o.deliveryMemo;
                // Each line shows the payment it was paid in: its first line carries the delivery fee and points, each line its coupon.
                StubStore.Order first = s.orders.get(o.groupId);
                d.deliveryFee = first.deliveryFee;
                d.usedPoint = first.usedPoint;
                d.orderPrice = 0;
                for (StubStore.Order l : s.orders.values()) {
                    if (l.groupId != o.groupId) continue;
                    d.orderPrice += l.price + l.couponPrice;
                    d.couponPrice += l.couponPrice;
                }
                d.totalPrice = d.orderPrice + d.deliveryFee;
                d.approvalPrice = Math.max(0, d.totalPrice - d.usedPoint - d.couponPrice);
            }
            ClassCategoryInfo cat = s.subCategory(d.subCategoryId);
            d.categoryStr = cat != null ? cat.subCategoryName : StubStore.str(item, "categoryLabel");
        }
        d.writeReplyState = myReview(o.userId, o.itemType, o.itemIdx) != null ? ResultType.RES_REPLY_WRITE_STATE_COMPLETE : ResultType.RES_REPLY_WRITE_STATE_NOT;
        d.isAttended = s.checkIns.containsKey(o.orderId);
        return d;
    }

    private OrderClassInfo orderClassInfo(StubStore.Order o) {
        OrderClassInfo info = s.gson.fromJson(s.gson.toJson(orderDetail(o)), OrderClassInfo.class);
        if ("S".equals(o.itemType)) info.orderPrice = o.price;   // a goods row reads its own line's price, its detail the payment's
        return info;
    }

    private Object orderDetailInfo(Request.ReqOrderDetailInfo req) {
        Response.OrderDetailInfoRes res = new Response.OrderDetailInfoRes();
        StubStore.Order o = s.orders.get(req.paymentIdx);
        if (s.user(req.userId) == null || o == null || !o.userId.equals(req.userId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "주문 정보를 찾을 수 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.orderDetailInfo = orderDetail(o);
        res.orderDetailInfo.maxGetPoint = (int) (o.price * DEFAULT_GET_POINT * 0.01f);   // a review is of its own line
        return res;
    }

    private Object myOrderList(Request.ReqMyOrderList req) {
        Response.OrderListRes res = new Response.OrderListRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        List<OrderClassInfo> upcoming = new ArrayList<>();
        List<OrderClassInfo> done = new ArrayList<>();
        List<OrderClassInfo> cancelled = new ArrayList<>();
        List<OrderClassInfo> all = new ArrayList<>();
        long now = System.currentTimeMillis();
        List<StubStore.Order> mine = new ArrayList<>();
        // Class and goods orders; gift cards and the membership have their own screens.
        for (StubStore.Order o : s.orders.values()) if (req.userId.equals(o.userId) && ("C".equals(o.itemType) || "S".equals(o.itemType))) mine.add(o);
        mine.sort((a, b) -> Long.compare(b.orderTime, a.orderTime));
        for (StubStore.Order o : mine) {
            OrderClassInfo info = orderClassInfo(o);
            all.add(info);
            if (o.cancelled) cancelled.add(info);
            else if (o.paid) {
                JsonObject c = "C".equals(o.itemType) ? s.classes.get(o.itemIdx) : null;
                ClassScheduleInfo si = c == null ? null : schedule(c, o.scheduleIdx);
                if (si != null && si.lessonEndTime < now) done.add(info);
                else upcoming.add(info);
            }
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.orderClassList = upcoming.toArray(new OrderClassInfo[0]);
        res.completeClassList = done.toArray(new OrderClassInfo[0]);
        res.cancelClassList = cancelled.toArray(new OrderClassInfo[0]);
        res.allPurchaseList = all.toArray(new OrderClassInfo[0]);
        return res;
    }

    /** Cancels an order before its lesson; the refund of a paid one is the gateway's business. */
    private Object orderCancel(Request.ReqOrderCancel req) {
        StubStore.Order o = s.orders.get(req.paymentIdx);
        if (s.user(req.userId) == null || o == null || !o.userId.equals(req.userId)) {
            return defaultRes(ResultType.RESULT_NO_EXIST, "주문 정보를 찾을 수 없습니다.");
        }
        if (o.cancelled) return defaultRes(ResultType.RESULT_ALREADY, "이미 취소된 주문입니다.");
        if ("C".equals(o.itemType)) {
            ClassScheduleInfo si = s.classes.containsKey(o.itemIdx) ? schedule(s.classes.get(o.itemIdx), o.scheduleIdx) : null;
            if (si != null && si.lessonStartTime < System.currentTimeMillis()) {
                return defaultRes(ResultType.RESULT_DEADLINE, "수업이 시작된 주문은 취소할 수 없습니다.");
            }
        }
        o.cancelled = true;
        return defaultRes(ResultType.RESULT_SUCCESS, "주문이 취소되었습니다.");
    }

    private Object getAuthorInfo(Request.ReqGetAuthorInfo req) {
        Response.AuthorInfoRes res = new Response.AuthorInfoRes();
        if (!isHost(req.authorId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "작가 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.authorInfo = authorInfo(req.authorId);
        return res;
    }

    // ---- class lists, categories and regions ----

    private boolean hasOpenSeat(JsonObject c, int possibleMaxNumber, Long start, Long end) {
        for (ClassScheduleInfo si : s.schedules(c)) {
            if (si.remainNum < Math.max(1, possibleMaxNumber)) continue;
            if (start != null && start > 0 && si.lessonStartTime < start) continue;
            if (end != null && end > 0 && si.lessonStartTime >= dayAfter(end)) continue;
            return true;
        }
        return false;
    }

    /** The start of the day after the given time: a picked end date counts the whole of its day. */
    private static long dayAfter(long time) {
        Calendar cal = Calendar.getInstance();
        cal.setTimeInMillis(time);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        cal.add(Calendar.DAY_OF_YEAR, 1);
        return cal.getTimeInMillis();
    }

    private Response.ClassListRes classList(String userId, RegionInfo[] regions, ClassCategoryInfo[] categories,
                                            Long start, Long end, int possibleMaxNumber, boolean onlyOpen) {
        Response.ClassListRes res = new Response.ClassListRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.classList = new ArrayList<>();
        for (JsonObject c : s.classes.values()) {
            if (!matchesCategory(c, categories)) continue;
            if (regions != null && regions.length > 0) {
                boolean in = false;
                for (RegionInfo r : regions) in |= r == null || matchesRegion(c, r);
                if (!in) continue;
            }
            if ((onlyOpen || possibleMaxNumber > 0 || (start != null && start > 0)) && !hasOpenSeat(c, possibleMaxNumber, start, end)) continue;
            res.classList.add(s.classInfo(c, userId));
        }
        if (regions != null && regions.length == 1 && regions[0] != null) {
            RegionInfo r = s.region(regions[0].ctprvnCode, regions[0].sigCode, regions[0].emdCode);
            if (r != null) {
                if (r.emdCode != null) { res.emdLat = r.latitude; res.emdLng = r.longitude; }
                else if (r.sigCode != null) { res.sigLat = r.latitude; res.sigLng = r.longitude; }
                else { res.ctprvnLat = r.latitude; res.ctprvnLng = r.longitude; }
            }
        }
        res.classCategoryInfoList = s.mainCategories().toArray(new ClassCategoryInfo[0]);
        return res;
    }

    private Object classListInfo(Request.ReqClassListInfo req) {
        RegionInfo[] regions = req.regionInfo == null || req.noCheckRegion ? null : new RegionInfo[]{req.regionInfo};
        Response.ClassListRes res = classList(req.userId, regions, req.categoryInfo, req.lessonStartTime, req.lessonEndTime,
                req.possibleMaxNumber, req.isHideAllTimeClass);
        if (req.cLatitude != null && req.cLongitude != null) {
            // Nearest first.
            res.classList.sort((a, b) -> Double.compare(dist(a, req.cLatitude, req.cLongitude), dist(b, req.cLatitude, req.cLongitude)));
        }
        if (req.isNeedReply) res.replyList = s.reviews.stream().filter(r -> r.pIdx > 0 && "C".equals(r.itemType)).toArray(ReplyInfo[]::new);
        if (req.pageCount > 0) res.classList.clear();   // one page holds them all; the app appends later pages
        return res;
    }

    private static double dist(ClassInfo c, double lat, double lng) {
        if (c.latitude == null || c.longitude == null) return Double.MAX_VALUE;
        return Math.hypot(c.latitude - lat, c.longitude - lng);
    }

    private Object classListInfoV2(Request.ReqClassListInfoV2 req) {
        Response.ClassListRes res = classList(req.userId, req.regionInfoList, req.categoryInfo, req.lessonStartTime, req.lessonEndTime,
                req.possibleMaxNumber, req.isPossibleReservationClass);
        if (req.isNeedReply) res.replyList = s.reviews.stream().filter(r -> r.pIdx > 0 && "C".equals(r.itemType)).toArray(ReplyInfo[]::new);
        if (req.pageCount > 0) res.classList.clear();   // one page holds them all; the app appends later pages
        return res;
    }

    private Object categoryList(Request.ReqCategoryList req) {
        Response.ClassCategoryRes res = new Response.ClassCategoryRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.mainCategoryInfo = s.mainCategories().toArray(new ClassCategoryInfo[0]);
        res.classCategoryInfo = s.subCategories().toArray(new ClassCategoryInfo[0]);
        if (req.isNeedCategoryBanner) res.bannerInfoList = banners();
        return res;
    }

    private Object regionInfo(Request.ReqRegionInfo req) {
        Response.RegionRes res = new Response.RegionRes();
        res.result = ResultType.RESULT_SUCCESS;
        // reqCode 0: the 시/도; 1: the 구 of 시/도 sIdx; 2: the 동 of 구 sIdx.
        String parent = String.valueOf(req.sIdx);
        List<RegionInfo> list = new ArrayList<>();
        for (RegionInfo r : s.allRegions()) {
            boolean asked = req.reqCode == 1 ? parent.equals(r.ctprvnCode) && r.sigCode != null && r.emdCode == null
                    : req.reqCode == 2 ? parent.equals(r.sigCode) && r.emdCode != null
                    : r.sigCode == null;
            if (!asked) continue;
            for (JsonObject c : s.classes.values()) if (matchesRegion(c, r)) r.itemCount++;
            list.add(r);
        }
        res.regionList = list.toArray(new RegionInfo[0]);
        return res;
    }

    private Object searchRegion(Request.ReqSearchRegion req) {
        Response.SearchRegionRes res = new Response.SearchRegionRes();
        if (isEmpty(req.keyword)) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "지역명을 입력해 주세요.";
            return res;
        }
        String kw = req.keyword.trim();
        res.searchRegionList = new ArrayList<>();
        for (RegionInfo r : s.allRegions()) {
            String name = (r.ctprvnName == null ? "" : r.ctprvnName) + " " + (r.sigName == null ? "" : r.sigName) + " " + (r.emdName == null ? "" : r.emdName);
            if (name.contains(kw)) {
                r.address = name.trim().replaceAll(" +", " ");
                res.searchRegionList.add(r);
            }
        }
        res.result = res.searchRegionList.isEmpty() ? ResultType.RESULT_NO_EXIST : ResultType.RESULT_SUCCESS;
        return res;
    }

    /** Where the connection comes from: a loopback client has no place, so it gets the data file's first region. */
    private Object currentConnectLocation(Request.ReqGetCurrentConnectLocation req) {
        Response.RegionRes res = new Response.RegionRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.regionInfo = s.allRegions().get(0);
        return res;
    }

    private List<KeyWord> rankedKeywords(int max) {
        List<KeyWord> list = new ArrayList<>();
        s.searchCounts.entrySet().stream()
                .sorted((a, b) -> b.getValue() - a.getValue())
                .limit(max)
                .forEach(en -> {
                    KeyWord k = new KeyWord();
                    k.keyword = en.getKey();
                    k.rate = en.getValue();
                    k.tabPosition = list.size();
                    list.add(k);
                });
        return list;
    }

    private Object hotKeyWordType2(Request.ReqHotKeyWordType2 req) {
        Response.HotKeyWordRes res = new Response.HotKeyWordRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.keyWordList = rankedKeywords(10);
        res.standardTimeDesc = new java.text.SimpleDateFormat("M.d HH:mm 기준", java.util.Locale.KOREA).format(new java.util.Date());
        return res;
    }

    // ---- store lists ----

    private Object storeListInfo(Request.ReqStoreListInfo req) {
        Response.StoreItemListRes res = new Response.StoreItemListRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.storeItemInfos = new ArrayList<>();
        res.categoryInfos = storeSubCategories();   // the category strip the list screen shows
        if (req.pageCount > 0) return res;   // one page holds them all; the app appends later pages
        for (JsonObject g : s.goods.values()) {
            if (req.categoryInfos != null && req.categoryInfos.length > 0) {
                boolean in = false;
                for (StoreCategoryInfo c : req.categoryInfos) {
                    if (c == null) continue;
                    boolean main = c.mainCategoryId == null || c.mainCategoryId.equals(StubStore.intOf(g, "mainCategoryId", -1));
                    boolean sub = c.subCategoryId == null || c.subCategoryId == 0 || c.subCategoryId.equals(StubStore.intOf(g, "subCategoryId", -1));
                    in |= main && sub;
                }
                if (!in) continue;
            }
            res.storeItemInfos.add(s.storeItemInfo(g, req.userId));
        }
        return res;
    }

    private Object searchStoreItem(Request.ReqSearchStoreItem req) {
        Response.StoreItemListRes res = new Response.StoreItemListRes();
        if (isEmpty(req.keyWord)) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "검색어를 입력해 주세요.";
            return res;
        }
        String kw = req.keyWord.trim();
        s.countSearch(kw);
        res.result = ResultType.RESULT_SUCCESS;
        res.storeItemInfos = new ArrayList<>();
        for (JsonObject g : s.goods.values()) {
            if (s.searchText(g).contains(kw)) res.storeItemInfos.add(s.storeItemInfo(g, req.userId));
        }
        return res;
    }

    // ---- hosts ----

    private Object authorDetailInfo(Request.ReqAuthorDetailInfo req) {
        Response.AuthorHomeRes res = new Response.AuthorHomeRes();
        StubStore.User host = s.user(req.authorId);
        if (host == null || !"A".equals(host.data.get("U_PERMISSION"))) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "작가 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.authorId = req.authorId;
        res.authorName = host.data.get("U_NICK_NAME");
        res.authorProfielUrl = host.data.get("U_PROFILE_URL");
        res.authorIntroduction = host.data.get("U_INTRODUCTION");
        res.consultationTimeDesc = host.data.get("USER_CONSULTATION_TIME_DESC");
        res.followCount = followers(req.authorId);
        res.followStr = "팔로워 " + res.followCount;
        res.isBookMarked = req.userId != null && s.follows.getOrDefault(req.userId, new java.util.HashSet<>()).contains(req.authorId);
        List<ClassInfo> classes = new ArrayList<>();
        java.util.LinkedHashSet<String> tags = new java.util.LinkedHashSet<>();
        for (JsonObject c : s.classes.values()) {
            if (req.authorId.equals(StubStore.str(c, "authorId"))) {
                ClassInfo ci = s.classInfo(c, req.userId);
                classes.add(ci);
                if (ci.categoryName != null) tags.add(ci.categoryName);
            }
        }
        List<StoreItemInfo> goods = new ArrayList<>();
        for (JsonObject g : s.goods.values()) {
            if (req.authorId.equals(StubStore.str(g, "authorId"))) goods.add(s.storeItemInfo(g, req.userId));
        }
        List<ReplyInfo> classReviews = new ArrayList<>();
        List<ReplyInfo> goodsReviews = new ArrayList<>();
        List<String> images = new ArrayList<>();
        float sum = 0;
        int rated = 0;
        for (ReplyInfo r : s.reviews) {
            JsonObject item = "C".equals(r.itemType) ? s.classes.get(r.classIdx) : s.goods.get(r.classIdx);
            if (r.pIdx == 0 || item == null || !req.authorId.equals(StubStore.str(item, "authorId"))) continue;
            ("C".equals(r.itemType) ? classReviews : goodsReviews).add(r);
            if (r.userImageUrl != null) images.addAll(java.util.Arrays.asList(r.userImageUrl));
            if (r.rating != null) { sum += r.rating; rated++; }
        }
        res.classList = classes.toArray(new ClassInfo[0]);
        res.storeItemInfoList = goods.toArray(new StoreItemInfo[0]);
        res.replyList = classReviews.toArray(new ReplyInfo[0]);
        res.storeItemReplyList = goodsReviews.toArray(new ReplyInfo[0]);
        res.replyImageList = images.toArray(new String[0]);
        res.replyCount = classReviews.size() + goodsReviews.size();
        res.rate = rated == 0 ? null : String.format(java.util.Locale.US, "%.1f", sum / rated);
        res.categoryTagList = tags.toArray(new String[0]);
        res.mainBannerList = new BannerInfo[0];
        return res;
    }

    private int followers(String authorId) {
        int n = 0;
        for (java.util.Set<String> set : s.follows.values()) if (set.contains(authorId)) n++;
        return n;
    }

    /** The app sends no type: the request toggles the follow; "add" / "d" say which happened. */
    private Object followAuthor(Request.ReqFollowAuthor req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (!isHost(req.authorId)) return defaultRes(ResultType.RESULT_NO_EXIST, "작가 정보가 없습니다.");
        java.util.Set<String> set = s.follows.computeIfAbsent(req.userId, k -> new java.util.LinkedHashSet<>());
        Response.DefaultRes res;
        if (set.add(req.authorId)) {
            res = defaultRes(ResultType.RESULT_ADD, "팔로우했습니다.");
        } else {
            set.remove(req.authorId);
            res = defaultRes(ResultType.RESULT_DELETED, "팔로우를 취소했습니다.");
        }
        res.count = followers(req.authorId);
        res.countStr = "팔로워 " + res.count;
        return res;
    }

    // ---- fire-and-forget reports ----

    private Object updateUserLocation(Request.ReqUpdateUserLocation req) {
        StubStore.User u = s.user(req.userId);
        if (u == null) return defaultRes(ResultType.RESULT_NO_EXIST, null);
        if (req.sigName != null) u.data.put("U_LAST_SIG_NAME", req.sigName);
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    private Object userTrackingInfo(Request.ReqUserTrackingInfo req) {
        if (isEmpty(req.mid)) return defaultRes(ResultType.RESULT_FAILD, null);
        s.trackingCounts.merge(req.mid, 1, Integer::sum);
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** The app's "seen" mark on a my-page badge (b_favorite_list, b_payment, ...). */
    private Object readNotice(Request.ReqReadNotice req) {
        StubStore.User u = s.user(req.userId);
        if (u == null || isEmpty(req.noticeType)) return defaultRes(ResultType.RESULT_NO_EXIST, null);
        u.seenBadges.add(req.noticeType);
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    // ---- a host's classes and schedules ----

    /** The class when it exists and belongs to this host, else null. */
    private JsonObject ownClass(String authorId, int classIdx) {
        JsonObject c = s.classes.get(classIdx);
        if (c == null || authorId == null || !authorId.equals(StubStore.str(c, "authorId"))) return null;
        return s.user(authorId) == null ? null : c;
    }

    private Object authorManageClassList(Request.ReqAuthorManageClassList req) {
        Response.AuthorClassList res = new Response().new AuthorClassList();
        if (!isHost(req.authorId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "작가 정보가 없습니다.";
            return res;
        }
        List<AuthorClassInfo> list = new ArrayList<>();
        for (JsonObject c : s.classes.values()) {
            if (!req.authorId.equals(StubStore.str(c, "authorId"))) continue;
            AuthorClassInfo a = new AuthorClassInfo();
            a.classIdx = c.get("idx").getAsInt();
            a.title = StubStore.str(c, "title");
            a.thumbUrl = StubStore.str(c, "thumbUrl");
            a.price = StubStore.intOf(c, "price", 0);
            a.lessonTime = StubStore.intOf(c, "lessonTime", 0);
            a.classType = c.has("regOff") && c.get("regOff").getAsBoolean() ? 1 : 0;   // the recruiting state: 0 = open
            a.totalMeetingCount = c.has("totalMeetingCount") ? c.get("totalMeetingCount").getAsInt() : null;
            ClassCategoryInfo cat = s.subCategory(StubStore.intOf(c, "subCategoryId", -1));
            a.itemCategory = cat == null ? null : cat.subCategoryName;
            List<ClassScheduleInfo> schedules = s.schedules(c);
            a.scheduleType = s.scheduleType(c);
            int reg = 0;
            int max = 0;
            for (ClassScheduleInfo si : schedules) {
                reg += si.regNum;
                max += si.maxNum;
            }
            a.regNumber = reg;
            a.memberDesc = reg + "/" + max + "명";
            a.coordinateTime = StubStore.intOf(c, "coordinateTime", 0);
            list.add(a);
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.manageClassList = list.toArray(new AuthorClassInfo[0]);
        return res;
    }

    private Object authorScheduleList(Request.ReqAuthorScheduleList req) {
        Response.ClassScheduleRes res = new Response.ClassScheduleRes();
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "클래스 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.scheduleJoinList = s.schedules(c).toArray(new ClassScheduleInfo[0]);
        return res;
    }

    /** Adds dated schedules (modifyDate = lesson start); "a" when one already starts at that time. */
    private Object addScheduleInfo(Request.ReqAddScheduleInfo req) {
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "클래스 정보가 없습니다.");
        if (req.scheduleInfos == null || req.scheduleInfos.length == 0) {
            return defaultRes(req.allTimeClassScheduleInfo != null ? ResultType.RESULT_SUCCESS : ResultType.RESULT_FAILD, null);
        }
        for (ModifyClassScheduleInfo m : req.scheduleInfos) {
            if (m.modifyDate == null || m.modifyDate < System.currentTimeMillis() || m.maxNumber <= 0) {
                return defaultRes(ResultType.RESULT_FAILD, "일정을 확인해 주세요.");
            }
            for (ClassScheduleInfo si : s.schedules(c)) {
                if (si.lessonStartTime == m.modifyDate) return defaultRes(ResultType.RESULT_ALREADY, "같은 시간의 일정이 있습니다.");
            }
        }
        for (ModifyClassScheduleInfo m : req.scheduleInfos) {
            JsonObject sj = new JsonObject();
            sj.addProperty("scheduleIdx", s.nextScheduleIdx++);
            sj.addProperty("startTime", m.modifyDate);
            sj.addProperty("maxNum", m.maxNumber);
            if (m.minNumber > 0) sj.addProperty("minNum", m.minNumber);
            sj.addProperty("regNum", 0);
            c.getAsJsonArray("schedules").add(sj);
        }
        return defaultRes(ResultType.RESULT_SUCCESS, "일정이 등록되었습니다.");
    }

    /** The schedule entry in the data and its class, for a host's own schedule. */
    private JsonObject[] ownSchedule(String authorId, Long scheduleIdx) {
        if (scheduleIdx == null) return null;
        for (JsonObject c : s.classes.values()) {
            if (!c.has("schedules")) continue;
            for (JsonElement e : c.getAsJsonArray("schedules")) {
                if (e.getAsJsonObject().get("scheduleIdx").getAsLong() == scheduleIdx) {
                    return ownClass(authorId, c.get("idx").getAsInt()) == null ? null : new JsonObject[]{c, e.getAsJsonObject()};
                }
            }
        }
        return null;
    }

    private boolean hasBookings(long scheduleIdx) {
        for (StubStore.Order o : s.orders.values()) {
            if ("C".equals(o.itemType) && o.scheduleIdx == scheduleIdx && !o.cancelled) return true;
        }
        return false;
    }

    private Object deleteScheduleInfo(Request.ReqDeleteScheduleInfo req) {
        JsonObject[] found = ownSchedule(req.authorId, req.scheduleIdx);
        if (found == null) return defaultRes(ResultType.RESULT_NO_EXIST, "일정 정보가 없습니다.");
        if (hasBookings(req.scheduleIdx)) return defaultRes(ResultType.RESULT_FAILD, "예약자가 있는 일정은 삭제할 수 없습니다.");
        found[0].getAsJsonArray("schedules").remove(found[1]);
        return defaultRes(ResultType.RESULT_SUCCESS, "일정이 삭제되었습니다.");
    }

    private Object modifyScheduleInfo(Request.ReqModifyScheduleInfo req) {
        ModifyClassScheduleInfo m = req.scheduleInfo;
        JsonObject[] found = m == null ? null : ownSchedule(req.authorId, m.scheduleIdx);
        if (found == null) return defaultRes(ResultType.RESULT_NO_EXIST, "일정 정보가 없습니다.");
        ClassScheduleInfo now = schedule(found[0], m.scheduleIdx);
        if (m.maxNumber > 0 && now != null && m.maxNumber < now.regNum) {
            return defaultRes(ResultType.RESULT_FAILD, "예약 인원보다 적게 줄일 수 없습니다.");
        }
        JsonObject sj = found[1];
        if (m.modifyDate != null && m.modifyDate > 0) {
            sj.remove("dayOffset");
            sj.remove("hour");
            sj.addProperty("startTime", m.modifyDate);
        }
        if (m.maxNumber > 0) sj.addProperty("maxNum", m.maxNumber);
        if (m.minNumber > 0) sj.addProperty("minNum", m.minNumber);
        return defaultRes(ResultType.RESULT_SUCCESS, "일정이 변경되었습니다.");
    }

    private Object authorMyPageInfo(Request.ReqAuthorMyPageInfo req) {
        Response.AuthorMypageInfoRes res = new Response.AuthorMypageInfoRes();
        StubStore.User host = s.user(req.authorId);
        if (host == null || !"A".equals(host.data.get("U_PERMISSION"))) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "작가 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.nickName = host.data.get("U_NICK_NAME");
        res.profileUrl = host.data.get("U_PROFILE_URL");
        res.introduction = host.data.get("U_INTRODUCTION");
        res.eMail = host.data.get("U_EMAIL");
        res.recCode = host.data.get("U_RECCODE");
        res.followCount = followers(req.authorId);
        res.userLevelDesc = "작가";
        res.badgeMap = new HashMap<>();
        // 정산: paid orders of the host's items; orders not paid yet are "waiting".
        for (StubStore.Order o : s.orders.values()) {
            if (o.cancelled || !("C".equals(o.itemType) || "S".equals(o.itemType))) continue;
            JsonObject item = "C".equals(o.itemType) ? s.classes.get(o.itemIdx) : s.goods.get(o.itemIdx);
            if (item == null || !req.authorId.equals(StubStore.str(item, "authorId"))) continue;
            boolean cls = "C".equals(o.itemType);
            if (o.paid) {
                boolean open = !s.settledOrders.contains(o.orderId);
                if (cls) { res.totalClassReceiptsPrice += o.price; if (open) res.possibleClassReceiptsPrice += o.price; }
                else { res.totalStoreReceiptsPrice += o.price; if (open) res.possbileStoreReceiptsPrice += o.price; }
            } else {
                if (cls) res.waitClassReceiptPrice += o.price;
                else res.waitStoreReceiptsPrice += o.price;
            }
        }
        boolean hasClass = false;
        for (JsonObject c : s.classes.values()) if (req.authorId.equals(StubStore.str(c, "authorId"))) hasClass = true;
        res.isNoExitClassAuthor = !hasClass;
        res.isNotificaion = false;
        // 정산 계좌와 사업자 정보 (ReqRegistAccountInfo / ReqRegistTaxInfo).
        Map<String, String> settle = s.hostInfo(req.authorId);
        res.accountBank = settle.get("A_ACCOUNT_BANK");
        res.accountNumber = settle.get("A_ACCOUNT_NUMBER");
        res.accountName = settle.get("A_ACCOUNT_NAME");
        res.taxType = settle.containsKey("A_TAX_TYPE") ? Integer.parseInt(settle.get("A_TAX_TYPE")) : 0;
        res.taxName = settle.get("A_TAX_NAME");
        res.taxNumber = settle.get("A_TAX_NUMBER");
        res.isStaxpayer = settle.get("A_IS_STAXPAYER");
        return res;
    }

    // ---- points, my classes, log-out ----

    private Object pointLog(Request.ReqPointLog req) {
        Response.PointLogRes res = new Response.PointLogRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        List<PointLogInfo> all = new ArrayList<>();
        List<PointLogInfo> got = new ArrayList<>();
        List<PointLogInfo> used = new ArrayList<>();
        long now = System.currentTimeMillis();
        long valid = StubStore.intOf(s.app, "pointValidDays", 90) * 86400000L;
        for (PointLogInfo p : s.pointLogs.getOrDefault(req.userId, new ArrayList<>())) {
            if (req.reqCode == 5) {
                // 소멸 예정: earned points not expired yet, each dated with the day it expires
                if ("G".equals(p.pType) && p.dateTime + valid > now) {
                    PointLogInfo expiring = s.gson.fromJson(s.gson.toJson(p), PointLogInfo.class);
                    expiring.dateTime = p.dateTime + valid;
                    all.add(expiring);
                }
                continue;
            }
            all.add(p);
            if ("G".equals(p.pType)) got.add(p);
            if ("U".equals(p.pType)) used.add(p);
        }
        all.sort((a, b) -> Long.compare(b.dateTime, a.dateTime));
        res.result = ResultType.RESULT_SUCCESS;
        res.month = java.util.Calendar.getInstance().get(java.util.Calendar.MONTH) + 1;
        res.currentPoint = u.point;
        res.poingLog = all.toArray(new PointLogInfo[0]);
        res.getPointLog = got.toArray(new PointLogInfo[0]);
        res.usedPointLog = used.toArray(new PointLogInfo[0]);
        res.removedPointLog = new PointLogInfo[0];
        res.chargePointLog = new PointLogInfo[0];
        return res;
    }

    private Object myClassList(Request.ReqMyClassList req) {
        Response.UserMyClassRes res = new Response.UserMyClassRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        List<MyClassInfo> planned = new ArrayList<>();
        List<MyClassInfo> done = new ArrayList<>();
        List<MyClassInfo> all = new ArrayList<>();
        for (StubStore.Order o : s.orders.values()) {
            if (!req.userId.equals(o.userId) || !o.paid || o.cancelled || !"C".equals(o.itemType)) continue;
            JsonObject c = s.classes.get(o.itemIdx);
            ClassScheduleInfo si = c == null ? null : schedule(c, o.scheduleIdx);
            if (si == null) continue;
            MyClassInfo m = myClassInfo(o, c, si);
            (m.type == ResultType.RES_MYCLASS_TYPE_FINISH ? done : planned).add(m);
            all.add(m);
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.planningClassList = planned.toArray(new MyClassInfo[0]);
        res.possibleClassList = planned.toArray(new MyClassInfo[0]);
        res.completeClassList = done.toArray(new MyClassInfo[0]);
        res.allMyClassList = all.toArray(new MyClassInfo[0]);
        res.replyList = s.reviews.stream().filter(r -> req.userId.equals(r.userId) && r.pIdx > 0).toArray(ReplyInfo[]::new);
        return res;
    }

    /** Sessions live in the app, so log-out only checks the member exists. */
    private Object logout(Request.ReqLogout req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    // ---- cart changes and goods orders ----

    private StoreItemOrderInfo cartLine(String userId, Long cartIdx) {
        if (cartIdx == null) return null;
        for (StoreItemOrderInfo line : s.carts.getOrDefault(userId, new ArrayList<>())) {
            if (line.cartIdx == cartIdx) return line;
        }
        return null;
    }

    /** A line's price: its options' prices times their counts. */
    private static void reprice(StoreItemOrderInfo line) {
        int price = 0;
        int number = 0;
        if (line.mainOptionList != null) {
            for (ClassMainOptionInfo o : line.mainOptionList) {
                price += o.price * Math.max(1, o.numberOf);
                number += Math.max(1, o.numberOf);
            }
        }
        if (line.addOptionList != null) {
            for (ClassAddOptionInfo o : line.addOptionList) price += o.price * Math.max(1, o.numberOf);
        }
        line.orderPrice = price;
        line.numberOf = number;
    }

    private Object cartChange(String userId, Long cartIdx, java.util.function.Consumer<StoreItemOrderInfo> change) {
        StoreItemOrderInfo line = s.user(userId) == null ? null : cartLine(userId, cartIdx);
        if (line == null) return defaultRes(ResultType.RESULT_NO_EXIST, "장바구니에 없는 상품입니다.");
        change.accept(line);
        boolean empty = line.mainOptionList == null || line.mainOptionList.length == 0;
        if (empty) s.carts.get(userId).remove(line);
        else reprice(line);
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, null);
        res.count = s.cartCount(userId);
        res.price = empty ? 0 : line.orderPrice;
        return res;
    }

    private Object updateCartItemCount(Request.ReqUpdateStoreCartItemCount req) {
        if (req.numberOf <= 0) return defaultRes(ResultType.RESULT_FAILD, "수량을 확인해 주세요.");
        return cartChange(req.userId, req.cartIdx, line -> {
            if (line.mainOptionList != null && line.mainOptionList.length == 1) line.mainOptionList[0].numberOf = req.numberOf;
        });
    }

    private Object updateCartMainOptionCount(Request.ReqUpdateStoreCartMainOptionCount req) {
        if (req.numberOf <= 0 || req.mainOptionInfo == null) return defaultRes(ResultType.RESULT_FAILD, "수량을 확인해 주세요.");
        return cartChange(req.userId, req.cartIdx, line -> {
            if (line.mainOptionList != null) {
                for (ClassMainOptionInfo o : line.mainOptionList) if (o.idx == req.mainOptionInfo.idx) o.numberOf = req.numberOf;
            }
        });
    }

    private Object updateCartAddOptionCount(Request.ReqUpdateStoreCartAddOptionCount req) {
        if (req.numberOf <= 0 || req.addOptionIdx == null) return defaultRes(ResultType.RESULT_FAILD, "수량을 확인해 주세요.");
        return cartChange(req.userId, req.cartIdx, line -> {
            if (line.addOptionList != null) {
                for (ClassAddOptionInfo o : line.addOptionList) if (o.idx == req.addOptionIdx) o.numberOf = req.numberOf;
            }
        });
    }

    /** An option removed: the cart as it now stands (the delete sheet reads a cart list), or why not. */
    private Object cartRemoved(String userId, Object changed) {
        Response.DefaultRes d = (Response.DefaultRes) changed;
        Response.StoreItemCartListRes res = cartList(userId);
        if (!ResultType.RESULT_SUCCESS.equals(d.result)) {
            res.result = d.result;
            res.message = d.message;
        }
        return res;
    }

    private Object cartRemoveMainOption(Request.ReqShoppingCartRemoveMainOption req) {
        if (req.mainOptionInfo == null) return cartRemoved(req.userId, defaultRes(ResultType.RESULT_FAILD, null));
        return cartRemoved(req.userId, cartChange(req.userId, req.cartIdx, line -> {
            if (line.mainOptionList != null) {
                line.mainOptionList = java.util.Arrays.stream(line.mainOptionList)
                        .filter(o -> o.idx != req.mainOptionInfo.idx).toArray(ClassMainOptionInfo[]::new);
            }
        }));
    }

    private Object cartRemoveAddOption(Request.ReqShoppingCartRemoveAddOption req) {
        if (req.addOptionIdx == null) return cartRemoved(req.userId, defaultRes(ResultType.RESULT_FAILD, null));
        return cartRemoved(req.userId, cartChange(req.userId, req.cartIdx, line -> {
            if (line.addOptionList != null) {
                line.addOptionList = java.util.Arrays.stream(line.addOptionList)
                        .filter(o -> o.idx != req.addOptionIdx).toArray(ClassAddOptionInfo[]::new);
            }
        }));
    }

    /** The lines of a goods order: the cart lines sent, or one line for a direct purchase. */
    private List<StoreItemOrderInfo> orderLines(StoreItemOrderInfo[] lines, int itemIdx, ClassMainOptionInfo[] main, ClassAddOptionInfo[] add) {
        List<StoreItemOrderInfo> list = new ArrayList<>();
        if (lines != null && lines.length > 0) {
            for (StoreItemOrderInfo l : lines) if (l != null) list.add(l);
        } else if (itemIdx > 0) {
            StoreItemOrderInfo l = new StoreItemOrderInfo();
            l.itemIdx = itemIdx;
            l.mainOptionList = main;
            // the goods page counts a pick on its main option; a line, as the cart sends it, on each sub option
            if (main != null) for (ClassMainOptionInfo o : main) if (o.classSubOptionInfos != null) for (ClassSubOptionInfo sub : o.classSubOptionInfos) sub.numberOf = o.numberOf;
            l.addOptionList = add;
            list.add(l);
        }
        for (StoreItemOrderInfo l : list) reprice(l);
        return list;
    }

    /**
     * Delivery as the cart adds it up: each line its goods' fee once (every line is possibleBundled), none once the
     * line's price reaches its goods' free-delivery sum; a seller's lines added up, none once they reach the seller's sum.
     * With addFee (an add-fee postcode), a line's fee takes its goods' deliveryAddFee too, and free delivery drops both,
     * as the buy-now form adds them.
     */
    private int deliveryFee(List<StoreItemOrderInfo> lines, boolean addFee) {
        Map<String, int[]> bySeller = new LinkedHashMap<>();   // seller -> {sum, fee, freeTerm}
        for (StoreItemOrderInfo l : lines) {
            JsonObject g = s.goods.get(l.itemIdx);
            if (g == null) continue;
            int[] v = bySeller.computeIfAbsent(StubStore.str(g, "authorId"), k -> new int[]{0, 0, Integer.MAX_VALUE});
            v[0] += l.orderPrice;
            int term = g.has("deliveryFeeFreeTerm") ? g.get("deliveryFeeFreeTerm").getAsInt() : Integer.MAX_VALUE;
            v[1] += l.orderPrice >= term ? 0 : StubStore.intOf(g, "deliveryFee", 0) + (addFee ? StubStore.intOf(g, "deliveryAddFee", 0) : 0);
            v[2] = Math.min(v[2], term);
        }
        int fee = 0;
        for (int[] v : bySeller.values()) fee += v[0] >= v[2] ? 0 : v[1];
        return fee;
    }

    /** 도서산간 추가 배송비: Jeju postcodes (63000-63644) take the goods' deliveryAddFee. */
    private static boolean addFee(String postCode) {
        try {
            int code = Integer.parseInt(postCode.trim());
            return code >= 63000 && code <= 63644;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * "add" for an add-fee postcode, with what it adds to the lines sent: the cart form shows that price, the buy-now
     * form sends no lines and adds its goods' deliveryAddFee. Elsewhere "s": no add fee.
     */
    private Object checkDeliveryAddFee(Request.ReqCheckDeliveryAddFee req) {
        if (isEmpty(req.postCode)) return defaultRes(ResultType.RESULT_FAILD, "우편번호를 확인해 주세요.");
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, null);
        if (addFee(req.postCode)) {
            List<StoreItemOrderInfo> lines = orderLines(req.storeItemOrderInfos, 0, null, null);
            res.result = "add";
            res.price = deliveryFee(lines, true) - deliveryFee(lines, false);
        }
        return res;
    }

    private Object preparePaymentStoreItem(Request.ReqPreparePaymentStoreItem req) {
        Response.OrderItemPayPrepareRes res = new Response.OrderItemPayPrepareRes();
        StubStore.User u = s.user(req.userId);
        List<StoreItemOrderInfo> lines = orderLines(req.storeItemOrderInfos, req.itemIdx, req.mainOptionList, req.addOptionList);
        if (u == null || lines.isEmpty()) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = u == null ? "로그인이 필요합니다." : "주문할 상품이 없습니다.";
            return res;
        }
        int total = 0;
        List<CouponInfo> coupons = new ArrayList<>();
        for (StoreItemOrderInfo l : lines) {
            JsonObject g = s.goods.get(l.itemIdx);
            if (g == null) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "존재하지 않는 상품입니다.";
                return res;
            }
            l.title = StubStore.str(g, "title");
            l.thumbUrl = StubStore.str(g, "thumbUrl");
            l.categoryName = StubStore.str(g, "categoryLabel");
            l.deliveryFee = StubStore.intOf(g, "deliveryFee", 0);
            total += l.orderPrice;
            coupons.addAll(java.util.Arrays.asList(heldCoupons(req.userId, "S", l.itemIdx)));
            // The cart's coupon pickers read each line's coupons and add up their prices: a line's
            // coupon carries what it takes off that line, in won.
            CouponInfo[] mine = heldCoupons(req.userId, "S", l.itemIdx);
            for (CouponInfo ci : mine) {
                if (ci.priceText != null && ci.priceText.endsWith("%") && ci.price != null) ci.price = l.orderPrice * ci.price / 100;
            }
            l.holdCouponList = mine.length == 0 ? null : mine;
        }
        // 최대 할인 적용 takes each line's named coupons; the duplicate coupons stay unnamed, as none are sent
        nameMaxCoupons(lines);
        res.result = ResultType.RESULT_SUCCESS;
        res.userPoint = u.point;
        res.applicantName = u.data.get("U_NAME");
        res.applicantMobileNumber = u.data.get("U_MOBILE_NUM");
        // The delivery form starts from the member's last saved address (none: left to fill in).
        List<ShippingInfo> saved = s.shippings.getOrDefault(req.userId, new ArrayList<>());
        if (!saved.isEmpty()) {
            ShippingInfo last = saved.get(saved.size() - 1);
            res.receiptsName = last.name;
            res.receiptsContacts = last.mobile;
            res.postCode = last.postCode;
            res.baseAddress = last.baseAddress;
            res.detailAddress = last.detailAddress;
        }
        res.totalOrderPrice = total;
        res.deliveryFee = deliveryFee(lines, false);
        res.totalDeliveryPrice = res.deliveryFee;
        res.deliveryAddFee = deliveryFee(lines, true) - res.deliveryFee;   // the cart form checks the saved postcode when > 0
        res.holdCouponList = coupons.isEmpty() ? null : coupons.toArray(new CouponInfo[0]);
        res.duplicateCouponList = null;   // as for classes: the coupon picker selects the first entry of any list sent
        res.defaultGetPoint = DEFAULT_GET_POINT;
        res.sPayInfoList = sPayInfos(req.userId);
        res.storeItemOrderInfos = new ArrayList<>(lines);
        return res;
    }

    /**
     * Names on each line the held coupon that takes most off it, each coupon on one line only: the largest
     * discounts of all lines' coupons go first, to the line they are taken off.
     */
    private static void nameMaxCoupons(List<StoreItemOrderInfo> lines) {
        List<Object[]> pairs = new ArrayList<>();   // {line, coupon}
        for (StoreItemOrderInfo l : lines) if (l.holdCouponList != null) for (CouponInfo ci : l.holdCouponList) if (ci.price != null && ci.price > 0) pairs.add(new Object[]{l, ci});
        pairs.sort((a, b) -> ((CouponInfo) b[1]).price - ((CouponInfo) a[1]).price);
        java.util.Set<Integer> taken = new java.util.HashSet<>();
        for (Object[] p : pairs) {
            StoreItemOrderInfo l = (StoreItemOrderInfo) p[0];
            CouponInfo ci = (CouponInfo) p[1];
            if (l.maxUseHoldCouponIdx == null && taken.add(ci.idx)) l.maxUseHoldCouponIdx = ci.idx;
        }
    }

    /** Goods purchase: unpaid orders, one per line, grouped under the first one's id ("s" goes to the gateway). */
    private Object storeItemPayProgress(Request.ReqStoreItemPayProgress req) {
        Response.PurchaseOrderItemRes res = new Response.PurchaseOrderItemRes();
        StubStore.User u = s.user(req.userId);
        List<StoreItemOrderInfo> lines = orderLines(req.storeItemOrderInfos, req.itemIdx, req.mainOptionList, req.addOptionList);
        if (u == null || lines.isEmpty()) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = u == null ? "로그인이 필요합니다." : "주문할 상품이 없습니다.";
            return res;
        }
        if (isEmpty(req.baseAddress) || isEmpty(req.receiptsName)) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "배송지를 입력해 주세요.";
            return res;
        }
        if (req.usedPoint < 0 || req.usedPoint > u.point) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "보유 포인트가 부족합니다.";
            return res;
        }
        String refused = sPayRefusal(req.userId, req.sPayIdx, req.passWd);
        if (refused != null) {
            res.result = ResultType.RESULT_FAILD;
            res.message = refused;
            return res;
        }
        for (StoreItemOrderInfo l : lines) {
            JsonObject g = s.goods.get(l.itemIdx);
            if (g == null) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "존재하지 않는 상품입니다.";
                return res;
            }
            if (s.stock(g) < l.numberOf) {
                res.result = ResultType.RESULT_LIMIT;
                res.message = StubStore.str(g, "title") + " 재고가 부족합니다.";
                return res;
            }
        }
        int fee = deliveryFee(lines, addFee(req.postCode == null ? "" : req.postCode));
        int total = fee - req.usedPoint;
        int group = s.nextOrderId;
        int pointLeft = req.usedPoint;
        java.util.Set<Integer> takenCoupons = new java.util.HashSet<>();
        for (StoreItemOrderInfo l : lines) {
            StubStore.Order o = new StubStore.Order();
            o.orderId = s.nextOrderId++;
            o.groupId = group;
            o.userId = req.userId;
            o.itemType = "S";
            o.itemIdx = l.itemIdx;
            o.cartIdx = l.cartIdx;
            o.numberOf = l.numberOf;
            o.orderName = req.orderUserName;
            o.baseAddress = req.baseAddress;
            o.detailAddress = req.detailAddress;
            o.receiptsName = req.receiptsName;
            o.receiptsContacts = req.receiptsContacts;
            o.deliveryMemo = l.memo != null ? l.memo : req.deliveryMemo;   // the cart form sends a memo a line, the buy-now form its one line's
            o.usedPoint = pointLeft;   // the points and the delivery fee ride on the first line
            o.deliveryFee = o.orderId == group ? fee : 0;
            pointLeft = 0;
            // a coupon the member holds for this goods, chosen on the line or for the whole form, once
            List<Integer> chosen = new ArrayList<>();
            if (l.usedCouponList != null) for (com.belvotia.lib.network.packet.model.UseCouponInfo uc : l.usedCouponList) chosen.add(uc.couponIdx);
            if (req.couponIdxList != null) chosen.addAll(java.util.Arrays.asList(req.couponIdxList));
            int off = 0;
            for (CouponInfo ci : heldCoupons(req.userId, "S", l.itemIdx)) {
                if (o.couponIdx == 0 && chosen.contains(ci.idx) && ci.price != null && takenCoupons.add(ci.idx)) {
                    o.couponIdx = ci.idx;
                    off = ci.priceText != null && ci.priceText.endsWith("%") ? l.orderPrice * ci.price / 100 : ci.price;
                }
            }
            o.price = Math.max(0, l.orderPrice - off);
            o.couponPrice = l.orderPrice - o.price;
            o.orderTime = System.currentTimeMillis();
            s.orders.put(o.orderId, o);
            total += o.price;
        }
        u.seenBadges.remove("b_payment");
        res.result = ResultType.RESULT_SUCCESS;
        res.payIdx = String.valueOf(group);
        if (lines.size() > 1 || lines.get(0).cartIdx > 0) res.cartPayIdx = String.valueOf(group);
        res.price = Math.max(0, total);
        return res;
    }

    // ---- curated lists ----

    private JsonObject curationEntry(int idx) {
        for (JsonElement e : s.curations) {
            if (StubStore.intOf(e.getAsJsonObject(), "idx", -1) == idx) return e.getAsJsonObject();
        }
        return homeCuration(idx);
    }

    private RecommandClassInfo recommandInfo(JsonObject cur) {
        RecommandClassInfo info = s.gson.fromJson(cur, RecommandClassInfo.class);
        info.type = StubStore.intOf(cur, "curationType", 1);
        return info;
    }

    /** The classes a curation names (every class when it names none). */
    private List<JsonObject> curationClasses(JsonObject cur) {
        List<JsonObject> list = new ArrayList<>();
        if (cur.has("classIdx")) {
            for (JsonElement e : cur.getAsJsonArray("classIdx")) {
                JsonObject c = s.classes.get(e.getAsInt());
                if (c != null) list.add(c);
            }
        } else if (!cur.has("goodsIdx")) {
            list.addAll(s.classes.values());
        }
        return list;
    }

    private List<JsonObject> curationGoods(JsonObject cur) {
        List<JsonObject> list = new ArrayList<>();
        if (cur.has("goodsIdx")) {
            for (JsonElement e : cur.getAsJsonArray("goodsIdx")) {
                JsonObject g = s.goods.get(e.getAsInt());
                if (g != null) list.add(g);
            }
        }
        return list;
    }

    /** Sort codes the app sends (Const.getSortTypeParams): 7 low price, 8 high price, 3 rating. */
    private static void sortClasses(List<ClassInfo> list, int sortType) {
        if (sortType == 7) list.sort((a, b) -> Integer.compare(a.lowestPrice, b.lowestPrice));
        else if (sortType == 8) list.sort((a, b) -> Integer.compare(b.lowestPrice, a.lowestPrice));
        else if (sortType == 3) list.sort((a, b) -> Float.compare(b.rate == null ? 0 : Float.parseFloat(b.rate), a.rate == null ? 0 : Float.parseFloat(a.rate)));
    }

    private List<String> authorProfiles(List<ClassInfo> classes) {
        java.util.LinkedHashSet<String> set = new java.util.LinkedHashSet<>();
        for (ClassInfo ci : classes) {
            JsonObject c = s.classes.get(ci.idx);
            StubStore.User host = c == null ? null : s.users.get(StubStore.str(c, "authorId"));
            if (host != null && host.data.get("U_PROFILE_URL") != null) set.add(host.data.get("U_PROFILE_URL"));
        }
        return new ArrayList<>(set);
    }

    /** 오늘의 클래스: the curation's classes (all when it names none) with a seat left in the dates asked, and a chip per 시/도 they are in with their count. */
    private Object recommandClassListType2(Request.ReqRecommandClassListType2 req) {
        Response.RecommandClassRes res = new Response.RecommandClassRes();
        JsonObject cur = curationEntry(req.idx);
        if (cur == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "기획전 정보가 없습니다.";
            return res;
        }
        List<ClassInfo> list = new ArrayList<>();
        Map<String, RegionInfo> chips = new LinkedHashMap<>();
        for (JsonObject c : curationClasses(cur)) {
            if (!hasOpenSeat(c, 0, req.lessonStartTime, req.lessonEndTime)) continue;
            RegionInfo r = s.region(StubStore.str(c, "ctprvnCode"), null, null);
            if (r != null) chips.computeIfAbsent(r.ctprvnCode, k -> r).itemCount++;
            if (!matchesRegion(c, req.regionInfo)) continue;
            list.add(s.classInfo(c, req.userId));
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.recommandClassInfo = recommandInfo(cur);
        res.classList = list.toArray(new ClassInfo[0]);
        res.totalHitCount = list.size();
        res.todayClassMainTitle = StubStore.str(cur, "title");
        res.todayClassSubTitle = StubStore.str(cur, "subTitle");
        res.regionList = chips.values().toArray(new RegionInfo[0]);
        res.couponList = new CouponInfo[0];
        res.serverTime = System.currentTimeMillis();
        return res;
    }

    private Object recommandClassListType3(Request.ReqRecommandClassListType3 req) {
        Response.RecommandClassRes res = new Response.RecommandClassRes();
        JsonObject cur = curationEntry(req.idx);
        if (cur == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "기획전 정보가 없습니다.";
            return res;
        }
        List<ClassInfo> list = new ArrayList<>();
        for (JsonObject c : curationClasses(cur)) {
            if (!matchesCategory(c, req.categoryInfo)) continue;
            if (req.regionInfoList != null && req.regionInfoList.length > 0) {
                boolean in = false;
                for (RegionInfo r : req.regionInfoList) in |= r == null || matchesRegion(c, r);
                if (!in) continue;
            }
            if ((req.isPossibleReservationClass || req.possibleMaxNumber > 0 || (req.lessonStartTime != null && req.lessonStartTime > 0))
                    && !hasOpenSeat(c, req.possibleMaxNumber, req.lessonStartTime, req.lessonEndTime)) continue;
            list.add(s.classInfo(c, req.userId));
        }
        sortClasses(list, req.reqType);
        res.result = ResultType.RESULT_SUCCESS;
        res.recommandClassInfo = recommandInfo(cur);
        res.classList = list.toArray(new ClassInfo[0]);
        res.totalHitCount = list.size();
        res.profileList = authorProfiles(list);
        res.fbCategoryName = StubStore.str(cur, "title");
        res.serverSortType = req.reqType;
        res.serverTime = System.currentTimeMillis();
        return res;
    }

    private ItemInfo goodsItem(JsonObject g, String userId) {
        StoreItemInfo si = s.storeItemInfo(g, userId);
        ItemInfo item = new ItemInfo();
        item.idx = si.idx;
        item.itemType = "S";
        item.title = si.title;
        item.thumbUrl = si.thumbUrl;
        item.bookMarked = si.bookMarked;
        item.isHart = "Y".equals(si.bookMarked);
        item.itemCategory = StubStore.str(g, "categoryLabel");
        item.storeItemInfo = si;
        return item;
    }

    /** A curation's items (classes and goods), narrowed by the filter tab the app chose. */
    private Object recommandItemList(Request.ReqRecommandItemList req) {
        Response.CurationInfoRes res = new Response.CurationInfoRes();
        JsonObject cur = curationEntry(req.idx);
        if (cur == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "기획전 정보가 없습니다.";
            return res;
        }
        CurationInfo info = curationItems(cur, req);
        res.result = ResultType.RESULT_SUCCESS;
        res.curationInfo = info;
        res.idx = req.idx;
        res.title = info.title;
        res.subTitle = info.subTitle;
        res.thumbUrl = info.thumbUrl;
        res.curationType = info.curationType;
        res.recommandClassInfo = new RecommandClassInfo[]{recommandInfo(cur)};
        return res;
    }

    /** A curation's items (classes and goods) as ItemInfo, narrowed by the filter tab and sorted as asked. */
    private CurationInfo curationItems(JsonObject cur, Request.ReqRecommandItemList req) {
        CurationInfo info = curation(cur, req.userId);
        ItemFilterInfo f = req.itemFilterInfo;
        Map<Integer, ItemFilterInfo> tabs = new LinkedHashMap<>();
        List<ItemInfo> items = new ArrayList<>();
        List<JsonObject> all = new ArrayList<>(curationClasses(cur));
        all.addAll(curationGoods(cur));
        for (JsonObject item : all) {
            boolean isClass = s.classes.containsValue(item) && !item.has("itemType");
            ClassCategoryInfo cat = s.subCategory(StubStore.intOf(item, "subCategoryId", -1));
            if (cat != null) {
                ItemFilterInfo tab = tabs.computeIfAbsent(cat.subCategoryId, k -> {
                    ItemFilterInfo t = new ItemFilterInfo();
                    t.title = cat.subCategoryName;
                    t.classCategoryInfo = cat;
                    return t;
                });
                tab.itemCount++;
            }
            if (f != null) {
                if (f.classCategoryInfo != null && !matchesCategory(item, new ClassCategoryInfo[]{f.classCategoryInfo})) continue;
                if (f.storeCategoryInfo != null && f.storeCategoryInfo.subCategoryId != null && f.storeCategoryInfo.subCategoryId != 0
                        && f.storeCategoryInfo.subCategoryId != StubStore.intOf(item, "subCategoryId", -1)) continue;
                if (f.regionInfo != null && isClass && !matchesRegion(item, f.regionInfo)) continue;
            }
            items.add(isClass ? classItem(item, req.userId) : goodsItem(item, req.userId));
        }
        if (req.sortType != null && (req.sortType == 7 || req.sortType == 8)) {
            java.util.function.ToIntFunction<ItemInfo> price = i -> i.classInfo != null ? i.classInfo.lowestPrice : i.storeItemInfo.price;
            items.sort((a, b) -> req.sortType == 7 ? Integer.compare(price.applyAsInt(a), price.applyAsInt(b))
                    : Integer.compare(price.applyAsInt(b), price.applyAsInt(a)));
        }
        info.itemInfoList = items;
        info.itemFilterInfoList = new ArrayList<>(tabs.values());
        info.totalHitCount = items.size();
        List<ClassInfo> classes = new ArrayList<>();
        for (ItemInfo i : items) if (i.classInfo != null) classes.add(i.classInfo);
        info.profileImageList = authorProfiles(classes);
        info.bannerInfoList = new BannerInfo[0];
        info.couponList = new CouponInfo[0];
        return info;
    }

    /** The address the class list of one place is shown under (its title). */
    private Object classAddressInfo(Request.ReqGetClassAddressInfo req) {
        JsonObject c = s.classes.get(req.classIdx);
        if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "클래스 정보가 없습니다.");
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, null);
        res.title = StubStore.str(c, "streetAddress");
        int n = 0;
        for (JsonObject o : s.classes.values()) {
            if (res.title != null && res.title.equals(StubStore.str(o, "streetAddress"))) n++;
        }
        res.count = n;
        return res;
    }

    // ---- non-partner places ("NA products", idx above 60000000) ----

    private JsonObject naProduct(Integer itemIdx) {
        if (itemIdx == null) return null;
        for (JsonElement e : s.naProducts) {
            if (StubStore.intOf(e.getAsJsonObject(), "itemIdx", -1) == itemIdx) return e.getAsJsonObject();
        }
        return null;
    }

    private NaProductInfo naInfo(JsonObject n, String userId) {
        NaProductInfo info = s.gson.fromJson(n, NaProductInfo.class);
        info.isBookMarked = s.isBookmarked(userId, "NAP", info.itemIdx);
        info.clickCount = s.naClicks.getOrDefault(info.itemIdx, 0);
        info.likeCount = s.bookmarkCount("NAP", info.itemIdx);
        java.util.Set<String> asked = s.naAffiliateRequests.get(info.itemIdx);
        info.entryReqCount = asked == null ? 0 : asked.size();
        info.isRequestEntry = asked != null && userId != null && asked.contains(userId);
        return info;
    }

    private ClassInfo naClassInfo(JsonObject n, String userId) {
        ClassInfo ci = s.gson.fromJson(n, ClassInfo.class);
        ci.idx = StubStore.intOf(n, "itemIdx", 0);
        ci.locDesc = StubStore.str(n, "simpleAddress");
        ci.priceInfo = StubStore.str(n, "priceInfo");
        ci.bookMarked = s.isBookmarked(userId, "NAP", ci.idx) ? "Y" : "N";
        ci.isHart = "Y".equals(ci.bookMarked);
        ClassCategoryInfo cat = s.subCategory(ci.subCategoryId);
        ci.categoryName = cat != null ? cat.subCategoryName : StubStore.str(n, "categoryText");
        return ci;
    }

    private Response.ClassListRes naList(String userId, RegionInfo[] regions, ClassCategoryInfo[] categories, int page, int sortType) {
        Response.ClassListRes res = new Response.ClassListRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.classList = new ArrayList<>();
        if (page > 0) return res;   // one page holds them all
        for (JsonElement e : s.naProducts) {
            JsonObject n = e.getAsJsonObject();
            if (!matchesCategory(n, categories)) continue;
            if (regions != null && regions.length > 0) {
                boolean in = false;
                for (RegionInfo r : regions) in |= r == null || matchesRegion(n, r);
                if (!in) continue;
            }
            res.classList.add(naClassInfo(n, userId));
        }
        sortClasses(res.classList, sortType);
        return res;
    }

    private Object naProductList(Request.ReqNaProductList req) {
        RegionInfo[] regions = req.regionInfo == null || req.noCheckRegion ? null : new RegionInfo[]{req.regionInfo};
        return naList(req.userId, regions, req.categoryInfo, req.pageCount, req.reqType);
    }

    private Object naProductListV2(Request.ReqNaProductListV2 req) {
        Response.ClassListRes res = naList(req.userId, req.regionInfos, req.categoryInfo, req.pageCount, req.reqType);
        if (req.cLatitude != null && req.cLongitude != null) {
            res.classList.sort((a, b) -> Double.compare(dist(a, req.cLatitude, req.cLongitude), dist(b, req.cLatitude, req.cLongitude)));
        }
        return res;
    }

    private Object naProductDetailInfo(Request.ReqNaProductDetailInfo req) {
        Response.NaProductDetailInfoRes res = new Response.NaProductDetailInfoRes();
        JsonObject n = naProduct(req.itemIdx);
        if (n == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "장소 정보가 없습니다.";
            return res;
        }
        s.naClicks.merge(req.itemIdx, 1, Integer::sum);
        res.result = ResultType.RESULT_SUCCESS;
        res.naProductInfo = naInfo(n, req.userId);
        res.lastModifyDateDesc = res.naProductInfo.lastModifyDateDesc;
        // 비슷한 클래스: partner classes of the same main category.
        res.recommandItemList = new ArrayList<>();
        for (JsonObject c : s.classes.values()) {
            if (StubStore.intOf(c, "mainCategoryId", -1) == StubStore.intOf(n, "mainCategoryId", -2)) res.recommandItemList.add(classItem(c, req.userId));
        }
        return res;
    }

    /** The place's own number (no virtual number service here). */
    private Object naProductContactNumber(Request.ReqGetNaProductContactNumber req) {
        Response.VirtualNumberRes res = new Response.VirtualNumberRes();
        JsonObject n = naProduct(req.itemIdx);
        if (n == null || isEmpty(StubStore.str(n, "contacts"))) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "연락처 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.virtualMobile = StubStore.str(n, "contacts");
        return res;
    }

    /** "입점 요청" toggle: "add" when the member now asks the place to join, "d" when they withdrew the request. */
    private Object affiliateNaProduct(Request.ReqAffiliateNaProduct req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (naProduct(req.itemIdx) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "장소 정보가 없습니다.");
        java.util.Set<String> set = s.naAffiliateRequests.computeIfAbsent(req.itemIdx, k -> new java.util.LinkedHashSet<>());
        Response.DefaultRes res = set.remove(req.userId) ? defaultRes(ResultType.RESULT_DELETED, "입점 요청을 취소했습니다.")
                : defaultRes(ResultType.RESULT_ADD, "입점 요청이 접수되었습니다.");
        if (ResultType.RESULT_ADD.equals(res.result)) set.add(req.userId);
        res.count = set.size();
        return res;
    }

    private Object naProductInformationModify(Request.ReqNaProductInformationModify req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (naProduct(req.itemIdx) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "장소 정보가 없습니다.");
        if (isEmpty(req.contents)) return defaultRes(ResultType.RESULT_FAILD, "수정 요청 내용을 입력해 주세요.");
        return defaultRes(ResultType.RESULT_SUCCESS, "정보 수정 요청이 접수되었습니다.");
    }

    // ---- hobby places, hobby road, MD picks ----

    private List<JsonObject> placeClasses(JsonObject place) {
        RegionInfo r = s.gson.fromJson(place.get("regionInfo"), RegionInfo.class);
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : s.classes.values()) if (matchesRegion(c, r)) list.add(c);
        return list;
    }

    private static boolean sameRegion(RegionInfo a, RegionInfo b) {
        if (a == null || b == null) return false;
        if (a.emdCode != null || b.emdCode != null) return java.util.Objects.equals(a.emdCode, b.emdCode);
        if (a.sigCode != null || b.sigCode != null) return java.util.Objects.equals(a.sigCode, b.sigCode);
        return java.util.Objects.equals(a.ctprvnCode, b.ctprvnCode);
    }

    /** A hobby place: the one asked by idx, else the one of the region sent, else the first. */
    private Object hobbyPlaceMain(Request.ReqHobbyPlaceMain req) {
        Response.HobbyPlaceRes res = new Response.HobbyPlaceRes();
        JsonObject place = null;
        for (JsonElement e : s.hobbyPlaces) {
            JsonObject p = e.getAsJsonObject();
            if (req.idx != null ? p.get("idx").getAsLong() == req.idx
                    : req.regionInfo != null && matchesRegion(p.get("regionInfo").getAsJsonObject(), req.regionInfo)) place = p;
        }
        if (place == null && req.idx == null && s.hobbyPlaces.size() > 0) place = s.hobbyPlaces.get(0).getAsJsonObject();
        if (place == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "취미 플레이스 정보가 없습니다.";
            return res;
        }
        long now = System.currentTimeMillis();
        Calendar endOfDay = Calendar.getInstance();
        endOfDay.set(Calendar.HOUR_OF_DAY, 23);
        endOfDay.set(Calendar.MINUTE, 59);
        List<ClassInfo> all = new ArrayList<>();
        List<ClassInfo> today = new ArrayList<>();
        java.util.LinkedHashMap<Integer, ClassCategoryInfo> cats = new java.util.LinkedHashMap<>();
        List<ReplyInfo> replies = new ArrayList<>();
        for (JsonObject c : placeClasses(place)) {
            ClassInfo ci = s.classInfo(c, req.userId);
            all.add(ci);
            if (hasOpenSeat(c, 0, now, endOfDay.getTimeInMillis())) today.add(ci);
            ClassCategoryInfo cat = s.subCategory(ci.subCategoryId);
            if (cat != null) cats.put(cat.subCategoryId, cat);
            for (ReplyInfo r : s.reviewsOf("C", ci.idx)) if (r.pIdx > 0) replies.add(r);
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.placeTitle = StubStore.str(place, "placeTitle");
        res.thumbTitle = StubStore.str(place, "thumbTitle");
        res.thumbUrl = StubStore.str(place, "thumbUrl");
        res.allClassList = all;
        res.todayPossibleClassList = today.toArray(new ClassInfo[0]);
        res.classCategoryInfos = new ArrayList<>(cats.values());
        res.replyList = replies.isEmpty() ? null : replies;   // the place screen tests for null only
        res.bannerList = banners().toArray(new BannerInfo[0]);
        res.shareUrl = "sssd://hobbyplace?idx=" + place.get("idx").getAsLong();
        res.hobbyRoadItemInfos = new ArrayList<>();
        res.sKitCurationList = new ArrayList<>();
        res.hobbyPlaceCardInfoList = hobbyPlaceCards(req.regionInfo);
        return res;
    }

    private List<HobbyPlaceCardInfo> hobbyPlaceCards(RegionInfo userRegion) {
        List<HobbyPlaceCardInfo> cards = new ArrayList<>();
        for (JsonElement e : s.hobbyPlaces) {
            JsonObject p = e.getAsJsonObject();
            HobbyPlaceCardInfo card = s.gson.fromJson(p, HobbyPlaceCardInfo.class);
            card.classCount = placeClasses(p).size();
            card.isUserInterestPlace = sameRegion(card.regionInfo, userRegion);
            cards.add(card);
        }
        return cards;
    }

    private JsonObject hobbyRoad(Long idx) {
        for (JsonElement e : s.hobbyRoads) {
            if (idx != null && e.getAsJsonObject().get("idx").getAsLong() == idx) return e.getAsJsonObject();
        }
        return null;
    }

    private Object hobbyRoadDetailInfo(Request.ReqHobbyRoadDetailInfo req) {
        Response.HobbyRoadDetailInfoRes res = new Response.HobbyRoadDetailInfoRes();
        JsonObject road = hobbyRoad(req.idx);
        if (road == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "콘텐츠 정보가 없습니다.";
            return res;
        }
        java.util.Set<String> likes = s.hobbyRoadLikes.getOrDefault(req.idx, new java.util.HashSet<>());
        res.result = ResultType.RESULT_SUCCESS;
        res.idx = req.idx;
        res.title = StubStore.str(road, "title");
        res.subTitle = StubStore.str(road, "subTitle");
        res.thumbUrl = StubStore.str(road, "thumbUrl");
        res.htmlUrl = StubStore.str(road, "htmlUrl");
        res.tagInfo = StubStore.str(road, "tagInfo");
        res.viewCount = s.hobbyRoadViews.merge(req.idx, 1, Integer::sum);
        res.likeCount = likes.size();
        res.isUserLiked = req.userId != null && likes.contains(req.userId);
        res.regionInfoList = new ArrayList<>();
        if (road.has("sigCodes")) {
            for (JsonElement e : road.getAsJsonArray("sigCodes")) {
                RegionInfo r = s.region(null, e.getAsString(), null);
                if (r != null) res.regionInfoList.add(r);
            }
        }
        return res;
    }

    private Object likeHobbyRoadContents(Request.ReqLikeHobbyRoadContents req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (hobbyRoad(req.idx) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "콘텐츠 정보가 없습니다.");
        java.util.Set<String> likes = s.hobbyRoadLikes.computeIfAbsent(req.idx, k -> new java.util.LinkedHashSet<>());
        Response.DefaultRes res = likes.remove(req.userId) ? defaultRes(ResultType.RESULT_DELETED, null) : defaultRes(ResultType.RESULT_ADD, null);
        if (ResultType.RESULT_ADD.equals(res.result)) likes.add(req.userId);
        res.count = likes.size();
        return res;
    }

    private MDPickInfo mdPick(JsonObject p, String userId) {
        MDPickInfo info = s.gson.fromJson(p, MDPickInfo.class);
        java.util.Set<String> set = s.mdPickUseful.getOrDefault(info.idx, new java.util.HashSet<>());
        info.useFulCount = set.size();
        info.isUseFul = userId != null && set.contains(userId);
        JsonObject item = "C".equals(info.itemType) ? s.classes.get(info.itemIdx) : s.goods.get(info.itemIdx);
        if (item != null) {
            if (info.title == null) info.title = StubStore.str(item, "title");
            if (info.thumbUrl == null) info.thumbUrl = StubStore.str(item, "thumbUrl");
            info.location = StubStore.str(item, "simpleAddress");
            info.course = String.valueOf(StubStore.intOf(item, "course", 1));
            if (info.imageList == null) info.imageList = java.util.Collections.singletonList(StubStore.str(item, "thumbUrl"));
        }
        return info;
    }

    private List<MDPickInfo> mdPicks(String userId) {
        List<MDPickInfo> list = new ArrayList<>();
        for (JsonElement e : s.mdPicks) list.add(mdPick(e.getAsJsonObject(), userId));
        return list;
    }

    private Object mdPickList(Request.ReqMDPickList req) {
        Response.MDPickListRes res = new Response.MDPickListRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.mdPickInfoList = mdPicks(req.userId);
        return res;
    }

    /** "도움이 돼요" on an MD pick: "add" / "d" toggle, count = how many marked it. */
    private Object usefulMDPick(Request.ReqUsefulMDPick req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        boolean exists = false;
        for (JsonElement e : s.mdPicks) if (req.mdPickIdx != null && e.getAsJsonObject().get("idx").getAsLong() == req.mdPickIdx) exists = true;
        if (!exists) return defaultRes(ResultType.RESULT_NO_EXIST, "MD 추천 정보가 없습니다.");
        java.util.Set<String> set = s.mdPickUseful.computeIfAbsent(req.mdPickIdx, k -> new java.util.LinkedHashSet<>());
        Response.DefaultRes res = set.remove(req.userId) ? defaultRes(ResultType.RESULT_DELETED, null) : defaultRes(ResultType.RESULT_ADD, null);
        if (ResultType.RESULT_ADD.equals(res.result)) set.add(req.userId);
        res.count = set.size();
        return res;
    }

    private Object findHobbyMain(Request.ReqFindHobbyMain req) {
        Response.FindHobbyMainRes res = new Response.FindHobbyMainRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.mainCategoryInfo = s.mainCategories();
        res.eventBannerList = banners();
        res.mdPickList = mdPicks(req.userId);
        res.recommandKeyWordList = rankedKeywords(10);
        res.mainKeyWord = res.recommandKeyWordList.isEmpty() ? null : res.recommandKeyWordList.get(0).keyword;
        if (s.curations.size() > 0) res.timeSaleCurationInfo = curation(s.curations.get(0).getAsJsonObject(), req.userId);
        return res;
    }

    // ---- filters, class requests, map ----

    private Object classCategoryFilterRegionInfo(Request.ReqGetClassCategoryFilterRegionInfo req) {
        Response.ClassCategoryFilterRegionInfoRes res = new Response.ClassCategoryFilterRegionInfoRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.ctprvnList = new ArrayList<>();
        for (RegionInfo r : s.allRegions()) if (r.sigCode == null) res.ctprvnList.add(r);
        // [group][line], e.g. 수도권 -> 2호선, 6호선.
        Map<String, Map<String, SubWayInfo>> groups = new LinkedHashMap<>();
        for (JsonElement e : s.subways) {
            JsonObject st = e.getAsJsonObject();
            String group = StubStore.str(st, "subWayGroup");
            String line = StubStore.str(st, "subWayLine");
            groups.computeIfAbsent(group, k -> new LinkedHashMap<>()).computeIfAbsent(line, k -> new SubWayInfo(group, line));
        }
        res.subWayInfoList = new ArrayList<>();
        for (Map<String, SubWayInfo> lines : groups.values()) res.subWayInfoList.add(new ArrayList<>(lines.values()));
        return res;
    }

    /** The stations of one line, each with the number of classes within about 1.5 km. */
    private Object subWayInfo(Request.ReqGetSubWayInfo req) {
        Response.RegionRes res = new Response.RegionRes();
        List<RegionInfo> list = new ArrayList<>();
        if (req.subWayInfo != null) {
            for (JsonElement e : s.subways) {
                JsonObject st = e.getAsJsonObject();
                if (!java.util.Objects.equals(req.subWayInfo.name, StubStore.str(st, "subWayGroup"))
                        || !java.util.Objects.equals(req.subWayInfo.lineInfo, StubStore.str(st, "subWayLine"))) continue;
                RegionInfo r = s.gson.fromJson(st, RegionInfo.class);
                for (JsonObject c : s.classes.values()) {
                    if (Math.hypot(c.get("latitude").getAsDouble() - r.latitude, c.get("longitude").getAsDouble() - r.longitude) < 0.015) r.itemCount++;
                }
                list.add(r);
            }
        }
        if (list.isEmpty()) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "역 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.regionList = list.toArray(new RegionInfo[0]);
        return res;
    }

    private Object userRequestClass(Request.ReqUserRequestclass req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (isEmpty(req.data)) return defaultRes(ResultType.RESULT_FAILD, "원하는 클래스를 입력해 주세요.");
        return defaultRes(ResultType.RESULT_SUCCESS, "클래스 요청이 접수되었습니다.");
    }

    private Object itemAddressInfo(Request.ReqGetItemAddressInfo req) {
        JsonObject item = "S".equals(req.itemType) ? s.goods.get(req.itemIdx)
                : req.itemIdx > 60000000 ? naProduct(req.itemIdx) : s.classes.get(req.itemIdx);
        if (item == null) return defaultRes(ResultType.RESULT_NO_EXIST, "주소 정보가 없습니다.");
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, null);
        res.title = item.has("streetAddress") ? StubStore.str(item, "streetAddress") : StubStore.str(item, "fullAddress");
        return res;
    }

    // ---- class detail extras, reviews, coupons, date requests ----

    /** 빠른 예약 알림 of an always-open class: "add" / "d" toggle per member. */
    private Object allTimeClassQuickReserv(Request.ReqAllTimeClassQuickReserv req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (!s.classes.containsKey(req.classIdx)) return defaultRes(ResultType.RESULT_NO_EXIST, "존재하지 않는 클래스입니다.");
        java.util.Set<Integer> set = s.quickReserves.computeIfAbsent(req.userId, k -> new java.util.LinkedHashSet<>());
        if (set.remove(req.classIdx)) return defaultRes(ResultType.RESULT_DELETED, "빠른 예약 알림을 해제했어요.");
        set.add(req.classIdx);
        return defaultRes(ResultType.RESULT_ADD, "일정이 열리면 알려 드릴게요.");
    }

    /** 작가 랭킹: hosts by followers, then by classes. */
    private Object premiumAuthorMain(Request.ReqPremiumAuthorMain req) {
        Response.CurationInfoRes res = new Response.CurationInfoRes();
        List<StubStore.User> hosts = new ArrayList<>();
        for (StubStore.User u : s.users.values()) {
            if (!u.withdrawn && "A".equals(u.data.get("U_PERMISSION"))) hosts.add(u);
        }
        java.util.function.ToIntFunction<StubStore.User> classCount = u -> (int) s.classes.values().stream()
                .filter(c -> u.userId.equals(StubStore.str(c, "authorId"))).count();
        hosts.sort((a, b) -> followers(b.userId) != followers(a.userId) ? followers(b.userId) - followers(a.userId)
                : classCount.applyAsInt(b) - classCount.applyAsInt(a));
        CurationInfo info = new CurationInfo();
        info.title = "인기 작가";
        info.authorInfoList = new ArrayList<>();
        for (StubStore.User u : hosts) info.authorInfoList.add(authorInfo(u.userId));
        res.result = ResultType.RESULT_SUCCESS;
        res.curationInfo = info;
        res.title = info.title;
        res.authorInfoList = info.authorInfoList;
        return res;
    }

    private ReplyInfo replyByIdx(Integer idx) {
        if (idx == null) return null;
        for (ReplyInfo r : s.reviews) if (r.idx == idx) return r;
        return null;
    }

    /** "도움이 돼요" on a review: "add" / "d" toggle; usefulCount is kept on the review. */
    private Object updateReplyUseful(Request.ReqUpdateReplyUsefulType2 req) {
        Response.ReplyUsefulUpdateRes res = new Response.ReplyUsefulUpdateRes();
        ReplyInfo r = replyByIdx(req.replyIdx);
        if (s.user(req.userId) == null || r == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = r == null ? "후기 정보가 없습니다." : "로그인이 필요합니다.";
            return res;
        }
        java.util.Set<String> set = s.usefulReplies.computeIfAbsent(r.idx, k -> new java.util.LinkedHashSet<>());
        if (set.remove(req.userId)) {
            res.result = ResultType.RESULT_DELETED;
        } else {
            set.add(req.userId);
            res.result = ResultType.RESULT_ADD;
        }
        r.usefulCount = set.size();
        res.usefulCount = r.usefulCount;
        return res;
    }

    /** A report on a review or question; one per member and post ("a" the second time). */
    private Object reportReply(Request.ReqReportReply req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (replyByIdx(req.boardIdx) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "게시글 정보가 없습니다.");
        if (!s.reports.add("reply:" + req.boardIdx + ":" + req.userId)) return defaultRes(ResultType.RESULT_ALREADY, "이미 신고하신 글입니다.");
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** Reports (or blocks) the writer of a review: reportId is that member. */
    private Object reportUser(Request.ReqReportUser req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (s.users.get(req.reportId) == null || req.reportId.equals(req.userId)) return defaultRes(ResultType.RESULT_NO_EXIST, "회원 정보가 없습니다.");
        if (!s.reports.add("user:" + req.reportId + ":" + req.userId)) return defaultRes(ResultType.RESULT_ALREADY, "이미 신고하신 회원입니다.");
        return defaultRes(ResultType.RESULT_SUCCESS, "신고가 접수되었습니다.");
    }

    /** The bell on a schedule: "add" / "d" toggle. */
    private Object addOrRemoveScheduleNoti(Request.ReqAddOrRemoveScheduleNoti req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        boolean exists = false;
        for (JsonObject c : s.classes.values()) {
            for (ClassScheduleInfo si : s.schedules(c)) if (req.scheduleIdx != null && si.scheduleIdx == req.scheduleIdx) exists = true;
        }
        if (!exists) return defaultRes(ResultType.RESULT_NO_EXIST, "일정 정보가 없습니다.");
        java.util.Set<Long> set = s.scheduleNotis.computeIfAbsent(req.userId, k -> new java.util.LinkedHashSet<>());
        if (set.remove(req.scheduleIdx)) return defaultRes(ResultType.RESULT_DELETED, "알림을 해제했어요.");
        set.add(req.scheduleIdx);
        return defaultRes(ResultType.RESULT_ADD, "자리가 나면 알려 드릴게요.");
    }

    /**
     * The discount the chosen coupons give (CalculatePriceRes.price): a "%" coupon takes its share
     * of the order, a fixed one its amount, never more than the order. Only coupons the member
     * holds, has not used and that fit the item count; anything else is "n".
     */
    private Response.CalculatePriceRes couponDiscount(String userId, String itemType, int itemIdx, int numberOf, Integer[] couponIdx,
                                                      ClassMainOptionInfo[] main, ClassAddOptionInfo[] add, int mainPrice, int addPrice) {
        Response.CalculatePriceRes res = new Response.CalculatePriceRes();
        String type = "C".equals(itemType) ? "C" : "S";
        JsonObject item = "C".equals(type) ? s.classes.get(itemIdx) : s.goods.get(itemIdx);
        if (s.user(userId) == null || (item == null && !"SHOPPINGCART_STORE".equals(itemType))) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "주문 정보를 확인할 수 없습니다.";
            return res;
        }
        int order = mainPrice + addPrice;
        if (order <= 0) {
            if (main != null) for (ClassMainOptionInfo o : main) order += o.price * Math.max(1, o.numberOf);
            if (add != null) for (ClassAddOptionInfo o : add) order += o.price * Math.max(1, o.numberOf);
        }
        if (order <= 0 && item != null) order = StubStore.intOf(item, "price", 0) * Math.max(1, numberOf);
        java.util.Set<Integer> held = s.downloadedCoupons.getOrDefault(userId, new java.util.HashSet<>());
        java.util.Set<Integer> used = s.usedCoupons.getOrDefault(userId, new java.util.HashSet<>());
        int discount = 0;
        if (couponIdx != null) {
            for (Integer idx : couponIdx) {
                if (idx == null) continue;
                JsonObject c = null;
                for (JsonElement e : s.coupons) if (e.getAsJsonObject().get("idx").getAsInt() == idx) c = e.getAsJsonObject();
                boolean fits = c != null && (item == null ? "S".equals(StubStore.str(c, "couponType"))
                        : c.has("C".equals(type) ? "classIdx" : "goodsIdx")
                        && c.getAsJsonArray("C".equals(type) ? "classIdx" : "goodsIdx").contains(new com.google.gson.JsonPrimitive(itemIdx)));
                if (!fits || !held.contains(idx) || used.contains(idx)) {
                    res.result = ResultType.RESULT_NO_EXIST;
                    res.message = "사용할 수 없는 쿠폰입니다.";
                    return res;
                }
                String text = StubStore.str(c, "priceText");
                int price = StubStore.intOf(c, "price", 0);
                discount += text != null && text.endsWith("%") ? order * price / 100 : price;
            }
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.price = Math.min(order, discount);
        return res;
    }

    private Object calculateCoupon(Request.ReqCalculateCoupon req) {
        return couponDiscount(req.userId, req.itemType, req.classIdx, req.numberOf, req.couponIdxList,
                req.mainOptionList, req.addOptionList, req.mainOptionPrice, req.addOptionPrice);
    }

    private Object calculateCouponPrice(Request.ReqCalculateCouponPrice req) {
        return couponDiscount(req.userId, req.itemType, req.itemIdx == null ? 0 : req.itemIdx, req.numberOf, req.couponIdxList,
                req.mainOptionList, req.addOptionList, req.mainOptionPrice, req.addOptionPrice);
    }

    /** A date request card (S_R_R_U) in the chat between the member and the class's host. */
    private ChattingMessage reservationCard(String chatType, JsonObject c, long lessonDate, int numberOf) {
        ChattingMessage body = new ChattingMessage();
        body.chatType = chatType;
        body.classIdx = c.get("idx").getAsInt();
        body.itemIdx = body.classIdx;
        body.classTitle = StubStore.str(c, "title");
        body.classThumb = StubStore.str(c, "thumbUrl");
        ClassCategoryInfo cat = s.subCategory(StubStore.intOf(c, "subCategoryId", -1));
        body.categoryLabel = cat == null ? null : cat.subCategoryName;
        body.numberOf = numberOf;
        body.lessonDesc = String.valueOf(lessonDate);
        body.classPrice = StubStore.intOf(c, "price", 0);
        body.classBasePrice = StubStore.intOf(c, "basePrice", body.classPrice);
        body.orderPrice = body.classPrice * numberOf;
        body.minNumber = StubStore.intOf(c, "minNumber", 1);
        body.maxNumber = StubStore.intOf(c, "maxNumber", numberOf);
        return body;
    }

    private Object userRegistSmartReservation(Request.ReqUserRegistSmartReservation req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        JsonObject c = s.classes.get(req.classIdx);
        if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "존재하지 않는 클래스입니다.");
        if (req.lessonDate < System.currentTimeMillis() || req.numberOf <= 0 || req.numberOf > StubStore.intOf(c, "maxNumber", req.numberOf)) {
            return defaultRes(ResultType.RESULT_FAILD, "희망 일정과 인원을 확인해 주세요.");
        }
        String host = StubStore.str(c, "authorId");
        if (req.userId.equals(host)) return defaultRes(ResultType.RESULT_FAILD, "내 클래스에는 요청할 수 없습니다.");
        addChat(req.userId, host, reservationCard(CommonCode.CODE_CHAT_MESSAGE_TYPE_SMART_RESERVATION_REQUEST, c, req.lessonDate, req.numberOf));
        return defaultRes(ResultType.RESULT_SUCCESS, "작가님께 일정 요청을 보냈어요.");
    }

    // ---- store home, curations, shipping, VOD goods ----

    /** Store main categories (data "storeCategories") as the store screens name them. */
    private StoreCategoryInfo[] storeMainCategories() {
        List<StoreCategoryInfo> list = new ArrayList<>();
        for (JsonElement e : s.storeCategories) list.add(s.gson.fromJson(e, StoreCategoryInfo.class));
        return list.toArray(new StoreCategoryInfo[0]);
    }

    /** The (main, sub) categories goods are filed under, named from the data's categories. */
    private StoreCategoryInfo[] storeSubCategories() {
        Map<String, StoreCategoryInfo> map = new LinkedHashMap<>();
        for (JsonObject g : s.goods.values()) {
            int main = StubStore.intOf(g, "mainCategoryId", -1);
            int sub = StubStore.intOf(g, "subCategoryId", -1);
            map.computeIfAbsent(main + ":" + sub, k -> {
                StoreCategoryInfo c = new StoreCategoryInfo();
                for (StoreCategoryInfo m : storeMainCategories()) if (m.mainCategoryId == main) c = s.gson.fromJson(s.gson.toJson(m), StoreCategoryInfo.class);
                c.mainCategoryId = main;
                c.subCategoryId = sub;
                ClassCategoryInfo cat = s.subCategory(sub);
                c.subCategoryName = cat == null ? null : cat.subCategoryName;
                return c;
            });
        }
        return map.values().toArray(new StoreCategoryInfo[0]);
    }

    private int soldCount(String itemType, int idx) {
        int n = 0;
        for (StubStore.Order o : s.orders.values()) if (o.paid && !o.cancelled && itemType.equals(o.itemType) && o.itemIdx == idx) n += o.numberOf;
        return n;
    }

    private static long endOfToday() {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        return c.getTimeInMillis();
    }

    private Object storeMainInfo(Request.ReqStoreMainInfo req) {
        Response.StoreHomeInfoRes res = new Response.StoreHomeInfoRes();
        List<StoreItemInfo> all = new ArrayList<>();
        for (JsonObject g : s.goods.values()) all.add(s.storeItemInfo(g, req.userId));
        List<StoreItemInfo> newest = new ArrayList<>(all);
        newest.sort((a, b) -> b.idx - a.idx);
        List<StoreItemInfo> popular = new ArrayList<>(all);
        popular.sort((a, b) -> soldCount("S", b.idx) + b.replyCount - soldCount("S", a.idx) - a.replyCount);
        res.result = ResultType.RESULT_SUCCESS;
        res.storeMainCategoryInfos = storeMainCategories();
        res.storeCategoryInfos = storeSubCategories();
        res.diyKitCategoryPosition = 0;
        for (int i = 0; i < res.storeMainCategoryInfos.length; i++) {
            if (s.storeCategories.get(i).getAsJsonObject().has("isKit")) res.diyKitCategoryPosition = i + 1;
        }
        res.newStoreItemInfoList = newest.toArray(new StoreItemInfo[0]);
        res.popStoreItemInfoList = popular.toArray(new StoreItemInfo[0]);
        res.bannerInfos = new ArrayList<>(banners());
        res.sKitBannerList = new ArrayList<>();
        for (BannerInfo b : banners()) if (b.link != null && b.link.contains("storedetail")) res.sKitBannerList.add(b);
        CurationInfo ranking = new CurationInfo();
        ranking.title = "베스트 상품";
        ranking.itemType = "S";
        ranking.storeItemList = popular.toArray(new StoreItemInfo[0]);
        res.rankingCurationInfo = ranking;
        CurationInfo replies = new CurationInfo();
        replies.title = "후기 베스트";
        replies.replyInfoList = new ArrayList<>();
        for (ReplyInfo r : s.reviews) if ("S".equals(r.itemType) && r.pIdx > 0) replies.replyInfoList.add(r);
        res.replyCurationInfo = replies;
        CurationInfo special = new CurationInfo();
        special.title = "특가";
        special.storeItemList = all.stream().filter(i -> i.basePrice > i.price).toArray(StoreItemInfo[]::new);
        special.remainTime = endOfToday() - System.currentTimeMillis();
        res.specialPriceCurationInfo = special;
        res.expiredTimeMils = endOfToday();
        List<CurationInfo> cards = new ArrayList<>();
        for (JsonElement e : s.curations) if (e.getAsJsonObject().has("goodsIdx")) cards.add(curation(e.getAsJsonObject(), req.userId));
        res.cardCurationList = cards.toArray(new CurationInfo[0]);
        res.largeBannerCurationInfo = cards.isEmpty() ? null : cards.get(0);
        return res;
    }

    private Object homeClassMainType2(Request.ReqHomeClassMainType2 req) {
        Response.HomeClassMainType2Res res = new Response.HomeClassMainType2Res();
        res.result = ResultType.RESULT_SUCCESS;
        res.categoryInfos = storeSubCategories();
        res.bannerInfoList = banners();
        res.curationInfoList = new ArrayList<>();
        for (JsonElement e : s.curations) res.curationInfoList.add(curation(e.getAsJsonObject(), req.userId));
        return res;
    }

    /** 기획전 cards: one per banner; the set's id changes when the banners do. */
    private Object homeClassMDChoice(Request.ReqHomeClassMDChoice req) {
        Response.CurationListRes res = new Response.CurationListRes();
        res.result = ResultType.RESULT_SUCCESS;
        List<CardInfo> cards = new ArrayList<>();
        long set = 0;
        for (BannerInfo b : banners()) {
            CardInfo c = new CardInfo();
            c.idx = (long) b.idx;
            c.thumbUrl = b.imageUrl;
            c.linkUrl = b.link;
            c.itemType = b.link != null && b.link.contains("storedetail") ? "S" : "C";
            cards.add(c);
            set = set * 31 + b.idx;
        }
        res.cardIdx = set;
        res.cardInfos = cards.toArray(new CardInfo[0]);
        res.allOpenCardMessage = "카드를 모두 열었어요!";
        res.curationInfoList = new ArrayList<>();
        for (JsonElement e : s.curations) res.curationInfoList.add(curation(e.getAsJsonObject(), req.userId));
        return res;
    }

    private Object curationStoreItemList(Request.ReqCurationStoreItemList req) {
        Response.StoreItemListRes res = new Response.StoreItemListRes();
        JsonObject cur = curationEntry(req.idx);
        if (cur == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "기획전 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.title = StubStore.str(cur, "title");
        res.fbCategoryName = res.title;
        res.storeItemInfos = new ArrayList<>();
        for (JsonObject g : curationGoods(cur)) res.storeItemInfos.add(s.storeItemInfo(g, req.userId));
        return res;
    }

    private Object storeCurationInfo(Request.ReqStoreCurationInfo req) {
        Response.CurationInfoRes res = new Response.CurationInfoRes();
        JsonObject cur = curationEntry(req.curationIdx);
        if (cur == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "기획전 정보가 없습니다.";
            return res;
        }
        CurationInfo info = curation(cur, req.userId);
        res.result = ResultType.RESULT_SUCCESS;
        res.curationInfo = info;
        res.idx = info.idx;
        res.title = info.title;
        res.subTitle = info.subTitle;
        res.thumbUrl = info.thumbUrl;
        res.storeItemList = info.storeItemList;
        res.classList = info.classList == null ? new ArrayList<>() : java.util.Arrays.asList(info.classList);
        return res;
    }

    /** Delivery and return terms of the goods in an order, from the goods' delivery fees. */
    private Object storeItemReturnInfo(Request.ReqGetStoreItemReturnInfo req) {
        Response.StoreItemReturnInfoRes res = new Response.StoreItemReturnInfoRes();
        StubStore.Order o = req.paymentIdx == null ? null : s.orders.get(req.paymentIdx);
        JsonObject g = o == null || !"S".equals(o.itemType) ? null : s.goods.get(o.itemIdx);
        if (g == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "주문 정보를 찾을 수 없습니다.";
            return res;
        }
        int fee = StubStore.intOf(g, "deliveryFee", 0);
        java.text.NumberFormat nf = java.text.NumberFormat.getInstance(java.util.Locale.KOREA);
        res.result = ResultType.RESULT_SUCCESS;
        res.deliveryDesc = fee == 0 ? "무료 배송" : "배송비 " + nf.format(fee) + "원"
                + (g.has("deliveryFeeFreeTerm") ? " (" + nf.format(g.get("deliveryFeeFreeTerm").getAsInt()) + "원 이상 구매 시 무료)" : "");
        res.returnDesc = "교환/반품 배송비 편도 " + nf.format(fee == 0 ? 3000 : fee) + "원, 왕복 " + nf.format(2 * (fee == 0 ? 3000 : fee)) + "원";
        return res;
    }

    private Response.ShippingInfoRes shippingList(String userId) {
        Response.ShippingInfoRes res = new Response.ShippingInfoRes();
        res.result = ResultType.RESULT_SUCCESS;
        List<ShippingInfo> list = new ArrayList<>(s.shippings.getOrDefault(userId, new ArrayList<>()));
        java.util.Collections.reverse(list);   // most recent first
        res.shippingInfoList = list.toArray(new ShippingInfo[0]);
        return res;
    }

    /** Saves a delivery address; the same one again is "a" (already registered). */
    private Object addShippingInfo(Request.ReqAddShippingInfo req) {
        Response.ShippingInfoRes res = new Response.ShippingInfoRes();
        ShippingInfo a = req.shippingInfo;
        if (s.user(req.userId) == null || a == null || isEmpty(a.baseAddress) || isEmpty(a.name)) {
            res.result = s.user(req.userId) == null ? ResultType.RESULT_NO_EXIST : ResultType.RESULT_FAILD;
            res.message = s.user(req.userId) == null ? "로그인이 필요합니다." : "배송지를 입력해 주세요.";
            return res;
        }
        List<ShippingInfo> list = s.shippings.computeIfAbsent(req.userId, k -> new ArrayList<>());
        for (ShippingInfo o : list) {
            if (java.util.Objects.equals(o.baseAddress, a.baseAddress) && java.util.Objects.equals(o.detailAddress, a.detailAddress)
                    && java.util.Objects.equals(o.name, a.name)) {
                res = shippingList(req.userId);
                res.result = ResultType.RESULT_ALREADY;
                res.message = "이미 등록된 배송지입니다.";
                return res;
            }
        }
        a.idx = s.nextShippingIdx++;
        list.add(a);
        res = shippingList(req.userId);
        res.message = "배송지가 등록되었습니다.";
        return res;
    }

    private Object recentlyShippingInfo(Request.ReqGetRecentlyShippingInfo req) {
        if (s.user(req.userId) == null) {
            Response.ShippingInfoRes res = new Response.ShippingInfoRes();
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        return shippingList(req.userId);
    }

    private Object removeShippingInfo(Request.ReqRemoveShippingInfo req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        List<ShippingInfo> list = s.shippings.getOrDefault(req.userId, new ArrayList<>());
        if (req.shippingIdx == null || !list.removeIf(a -> req.shippingIdx.equals(a.idx))) return defaultRes(ResultType.RESULT_NO_EXIST, "배송지 정보가 없습니다.");
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** A paid VOD goods order as the VOD screens show it: state 0 while its viewing days last. */
    private MyStoreItemInfo myVodItem(StubStore.Order o) {
        JsonObject g = s.goods.get(o.itemIdx);
        MyStoreItemInfo m = new MyStoreItemInfo();
        m.payIdx = o.orderId;
        m.itemIdx = o.itemIdx;
        m.itemTitle = StubStore.str(g, "title");
        long end = o.orderTime + StubStore.intOf(g, "vodDays", 30) * 86400000L;
        m.remainDay = (int) Math.max(0, (end - System.currentTimeMillis() + 86399999L) / 86400000L);
        m.itemState = m.remainDay > 0 ? 0 : 1;
        m.remainDayStr = m.remainDay > 0 ? m.remainDay + "일 남음" : "기간 만료";
        return m;
    }

    private StubStore.Order myVodOrder(String userId, int paymentIdx) {
        StubStore.Order o = s.orders.get(paymentIdx);
        if (o == null || !o.paid || o.cancelled || !o.userId.equals(userId) || !"S".equals(o.itemType)) return null;
        JsonObject g = s.goods.get(o.itemIdx);
        return g != null && g.has("vodClassInfos") ? o : null;
    }

    private Object myStoreItemOrderList(Request.ReqMyStoreItemOrderList req) {
        Response.MyStoreItemOrderList res = new Response.MyStoreItemOrderList();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        List<MyStoreItemInfo> list = new ArrayList<>();
        for (StubStore.Order o : s.orders.values()) {
            if (myVodOrder(req.userId, o.orderId) != null) list.add(myVodItem(o));
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.storeItemOrderList = list.toArray(new MyStoreItemInfo[0]);
        return res;
    }

    private Object myStoreItemDetail(Request.ReqMyStoreItemDetail req) {
        Response.MyStoreItemDetailRes res = new Response.MyStoreItemDetailRes();
        StubStore.Order o = s.user(req.userId) == null ? null : myVodOrder(req.userId, req.paymentIdx);
        if (o == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "주문 정보를 찾을 수 없습니다.";
            return res;
        }
        JsonObject g = s.goods.get(o.itemIdx);
        res.result = ResultType.RESULT_SUCCESS;
        res.myStoreItemInfo = myVodItem(o);
        res.authorInfo = authorInfo(StubStore.str(g, "authorId"));
        res.vodClassInfos = s.gson.fromJson(g.get("vodClassInfos"), VodClassInfo[].class);
        res.linkUrl = "sssd://storedetail?idx=" + o.itemIdx;
        res.isNoRefund = s.playedVodOrders.contains(o.orderId);
        return res;
    }

    /** A lesson is played: "l" once the viewing days are over; after the first play the order is no longer refundable. */
    private Object vodPlayed(Request.ReqVodPlayed req) {
        StubStore.Order o = s.user(req.userId) == null ? null : myVodOrder(req.userId, req.paymentIdx);
        if (o == null) return defaultRes(ResultType.RESULT_NO_EXIST, "주문 정보를 찾을 수 없습니다.");
        boolean lesson = false;
        for (JsonElement e : s.goods.get(o.itemIdx).getAsJsonArray("vodClassInfos")) {
            if (StubStore.intOf(e.getAsJsonObject(), "idx", -1) == req.vodIdx) lesson = true;
        }
        if (!lesson) return defaultRes(ResultType.RESULT_NO_EXIST, "강의 정보가 없습니다.");
        if (myVodItem(o).itemState != 0) return defaultRes(ResultType.RESULT_LIMIT, "기간이 만료 되었습니다.");
        s.playedVodOrders.add(o.orderId);
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /**
     * The other party's number for a call (no safe-number service here, so it is their own):
     * only between a buyer and the host of the order named, or, without an order, a host.
     */
    private Object virtualNumber(Request.ReqGetVirtualNumber req) {
        Response.VirtualNumberRes res = new Response.VirtualNumberRes();
        StubStore.User other = s.user(req.toUserId);
        boolean allowed = false;
        if (s.user(req.userId) != null && other != null) {
            StubStore.Order o = req.paymentIdx == null ? null : s.orders.get(req.paymentIdx);
            if (o != null) {
                JsonObject item = "C".equals(o.itemType) ? s.classes.get(o.itemIdx) : s.goods.get(o.itemIdx);
                String host = item == null ? null : StubStore.str(item, "authorId");
                allowed = (req.userId.equals(o.userId) && req.toUserId.equals(host)) || (req.toUserId.equals(o.userId) && req.userId.equals(host));
            } else {
                allowed = "A".equals(other.data.get("U_PERMISSION"));
            }
        }
        if (!allowed || isEmpty(other.data.get("U_MOBILE_NUM"))) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "연결할 수 있는 번호가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.virtualMobile = other.data.get("U_MOBILE_NUM");
        return res;
    }

    // ---- S-Pay (in-house easy pay): the accounts and cards members registered, with their PIN ----

    private static final String SPAY_NONE = "등록된 간편결제 수단이 없습니다.";
    private static final int SPAY_PIN_TRIES = 5;

    /** The member's method sPayIdx: a registered one, or (pending) a bank registration still under way; else null. */
    private StubStore.SPay sPay(String userId, Long sPayIdx, boolean pending) {
        StubStore.SPay p = sPayIdx == null ? null : s.sPays.get(sPayIdx);
        return p != null && p.userId.equals(userId) && p.registered == !pending ? p : null;
    }

    /** The member's registered methods as the pay forms' picker shows them (numbers masked but the last four). */
    private List<SPayInfo> sPayInfos(String userId) {
        List<SPayInfo> list = new ArrayList<>();
        for (StubStore.SPay p : s.sPays.values()) {
            if (!p.registered || !p.userId.equals(userId)) continue;
            SPayInfo i = new SPayInfo();
            i.sPayIdx = p.sPayIdx;
            i.type = p.type;
            i.title = p.title;
            int keep = Math.max(0, p.number.length() - 4);
            i.number = p.number.substring(0, keep).replaceAll("[0-9]", "*") + p.number.substring(keep);
            list.add(i);
        }
        return list;
    }

    /** Whether the member already registered this account (or card) number with that bank (or as a card). */
    private boolean holds(String userId, String title, String number) {
        for (StubStore.SPay p : s.sPays.values()) {
            if (p.registered && p.userId.equals(userId) && title.equals(p.title) && number.equals(p.number)) return true;
        }
        return false;
    }

    /** A new method of the member's (a bank registration under way, or a card), kept under its sPayIdx. */
    private StubStore.SPay newSPay(String userId, String type, String title, String number) {
        StubStore.SPay p = new StubStore.SPay();
        p.sPayIdx = s.nextSPayIdx++;
        p.userId = userId;
        p.type = type;
        p.title = title;
        p.number = number;
        s.sPays.put(p.sPayIdx, p);
        return p;
    }

    private static boolean digits(String v, int min, int max) {
        return v != null && v.matches("[0-9]{" + min + "," + max + "}");
    }

    /** A payment naming an S-Pay method with the PIN its PIN screen took (passWd): the refusal, or null. */
    private String sPayRefusal(String userId, Long sPayIdx, String passWd) {
        if (passWd == null) return null;   // not paid by S-Pay, or nothing left to charge
        StubStore.SPay p = sPay(userId, sPayIdx, false);
        return p == null ? SPAY_NONE : passWd.equals(p.pin) ? null : "간편결제 비밀번호가 일치하지 않습니다.";
    }

    /** The member's most recent registered method (the web registration then sets its PIN): "n" when none. */
    private Object lastRegistSPayIdx(Request.ReqGetLastRegistSPayIdx req) {
        Response.SomSsiPayCardRegistRes res = new Response.SomSsiPayCardRegistRes();
        StubStore.SPay last = null;
        for (StubStore.SPay p : s.sPays.values()) {
            if (p.registered && p.userId.equals(req.userId)) last = p;
        }
        if (last == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = s.user(req.userId) == null ? "로그인이 필요합니다." : SPAY_NONE;
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.sssPayIdx = last.sPayIdx;
        return res;
    }

    /** The bank and carrier lists of the account form (data "banks", "mobileCarriers"). */
    private Object prepareSPayBankRegist(Request.ReqPrepareSPayBankRegist req) {
        Response.SomSsiPayPrepareBankRegistRes res = new Response.SomSsiPayPrepareBankRegistRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.bankInfoList = new ArrayList<>();
        for (JsonElement e : s.banks) {
            PaypleBankInfo b = new PaypleBankInfo();
            b.bankName = StubStore.str(e.getAsJsonObject(), "name");
            b.bankCode = StubStore.str(e.getAsJsonObject(), "bankCode");
            b.imageUrl = StubStore.str(e.getAsJsonObject(), "imageUrl");
            res.bankInfoList.add(b);
        }
        res.hpComInfoList = new ArrayList<>();
        for (JsonElement e : s.mobileCarriers) res.hpComInfoList.add(s.gson.fromJson(e, PaypleHpComInfo.class));
        return res;
    }

    /**
     * The account form (bank, number, the phone owner's name, birth date and phone): a registration
     * under way, with its phone check (authReqNum, authKey and the 4-digit authNum the member keys in
     * on the bank's call); "f" with errorMessage for a wrong detail, "a" for an account already held.
     */
    private Object sPayRegistBankInfo(Request.ReqSPayRegistBankInfo req) {
        Response.SomSsiPayBankRegistRes res = new Response.SomSsiPayBankRegistRes();
        String bankName = null;
        for (JsonElement e : s.banks) {
            if (StubStore.str(e.getAsJsonObject(), "bankCode").equals(req.bankCode)) bankName = StubStore.str(e.getAsJsonObject(), "name");
        }
        boolean carrier = false;
        for (JsonElement e : s.mobileCarriers) carrier |= StubStore.str(e.getAsJsonObject(), "code").equals(req.payerHpCom);
        String number = req.bankNumber == null ? "" : req.bankNumber.replace("-", "").trim();
        String phone = req.payerHp == null ? "" : req.payerHp.replace("-", "").trim();
        String error = s.user(req.userId) == null ? "로그인이 필요합니다."
                : bankName == null ? "은행을 선택해 주세요."
                : !digits(number, 10, 14) ? "계좌번호를 확인해 주세요."
                : isEmpty(req.payerName) || req.payerName.trim().length() < 2 ? "이름을 입력해 주세요."
                : !digits(req.birth, 6, 6) || !digits(req.gender, 1, 1) ? "생년월일을 확인해 주세요."
                : !carrier ? "통신사를 선택해 주세요."
                : !digits(phone, 10, 11) ? "휴대폰 번호를 확인해 주세요."
                : null;
        res.result = ResultType.RESULT_FAILD;
        if (error == null && holds(req.userId, bankName, number)) {
            error = "이미 등록된 계좌입니다.";
            res.result = ResultType.RESULT_ALREADY;
        }
        if (error != null) {
            res.message = error;
            res.errorMessage = error;
            return res;
        }
        StubStore.SPay p = newSPay(req.userId, "bank", bankName, number);
        p.authReqNum = "ARS" + p.sPayIdx;
        p.authKey = Long.toHexString(s.random.nextLong());
        p.authNum = String.format("%04d", s.random.nextInt(10000));
        res.result = ResultType.RESULT_SUCCESS;
        res.sssPayIdx = p.sPayIdx;
        res.authReqNum = p.authReqNum;
        res.authKey = p.authKey;
        res.authNum = p.authNum;
        res.pUrl = "/spay/ars/" + p.sPayIdx;
        return res;
    }

    /** The bank's phone check is asked for (the stand-in bank's call) with the PIN chosen before it, which is kept. */
    private Object sPayARSAuth(Request.ReqSPayARSAuth req) {
        Response.SomSsiPayBankRegistRes res = new Response.SomSsiPayBankRegistRes();
        StubStore.SPay p = null;
        for (StubStore.SPay e : s.sPays.values()) {
            if (!e.registered && e.userId.equals(req.userId) && req.authReqNum != null && req.authReqNum.equals(e.authReqNum)) p = e;
        }
        String error = p == null || !p.authKey.equals(req.authKey) || !p.authNum.equals(req.authNum) ? "인증 요청 정보가 올바르지 않습니다. 처음부터 다시 진행해 주세요."
                : !digits(req.pw, 6, 6) ? "결제 비밀번호 6자리를 입력해 주세요."
                : null;
        if (error != null) {
            res.result = ResultType.RESULT_FAILD;
            res.message = error;
            res.errorMessage = error;
            return res;
        }
        p.pin = req.pw;
        p.arsRequested = true;
        res.result = ResultType.RESULT_SUCCESS;
        res.sssPayIdx = p.sPayIdx;
        res.authReqNum = p.authReqNum;
        res.authNum = p.authNum;
        return res;
    }

    /** The bank's word on its phone check: it accepts once the check was asked for, and the account is registered. */
    private Object sPayAuthCheck(Request.ReqSPayAuthCheck req) {
        StubStore.SPay p = sPay(req.userId, req.sssPayIdx, true);
        // The app has the sssPayIdx only from the call request's answer.
        if (p == null || !p.arsRequested) return defaultRes(ResultType.RESULT_FAILD, "ARS 인증 전화를 먼저 요청해 주세요.");
        p.registered = true;
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** A card and its PIN (the card form, then the PIN screen): registered at once; "f" with a message for a wrong detail. */
    private Object registCardInfo(Request.ReqRegistCardInfo req) {
        Response.SomSsiPayCardRegistRes res = new Response.SomSsiPayCardRegistRes();
        Calendar now = Calendar.getInstance();
        int month = digits(req.cardExMonth, 2, 2) ? Integer.parseInt(req.cardExMonth) : 0;
        int year = digits(req.cardExYear, 2, 2) ? 2000 + Integer.parseInt(req.cardExYear) : 0;
        boolean expired = month < 1 || month > 12 || year * 12 + month < now.get(Calendar.YEAR) * 12 + now.get(Calendar.MONTH) + 1;
        String error = s.user(req.userId) == null ? "로그인이 필요합니다."
                : !digits(req.cardNum, 15, 16) ? "카드번호를 확인해 주세요."
                : expired ? "유효기간을 확인해 주세요."
                : !digits(req.birth, 6, 6) ? "생년월일을 확인해 주세요."
                : !digits(req.cardPW, 2, 2) ? "카드 비밀번호 앞 2자리를 확인해 주세요."
                : !digits(req.passWord, 6, 6) ? "결제 비밀번호 6자리를 입력해 주세요."
                : null;
        res.result = ResultType.RESULT_FAILD;
        if (error == null && holds(req.userId, "카드", req.cardNum)) {
            error = "이미 등록된 카드입니다.";
            res.result = ResultType.RESULT_ALREADY;
        }
        if (error != null) {
            res.message = error;
            return res;
        }
        StubStore.SPay p = newSPay(req.userId, "card", "카드", req.cardNum);
        p.pin = req.passWord;
        p.registered = true;
        res.result = ResultType.RESULT_SUCCESS;
        res.sssPayIdx = p.sPayIdx;
        return res;
    }

    /** Sets the PIN of one of the member's registered methods (the web registration's last step). */
    private Object registPayPassWord(Request.ReqRegistPayPassWord req) {
        StubStore.SPay p = sPay(req.userId, req.sPayIdx, false);
        if (p == null) return defaultRes(ResultType.RESULT_NO_EXIST, SPAY_NONE);
        if (!digits(req.passWord, 6, 6)) return defaultRes(ResultType.RESULT_FAILD, "결제 비밀번호 6자리를 입력해 주세요.");
        p.pin = req.passWord;
        p.pinFails = 0;
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** The PIN check before a payment: "m" for a wrong PIN, "reset" at the fifth wrong one in a row (the app then releases the method). */
    private Object sPayAuth(Request.ReqSPayAuth req) {
        StubStore.SPay p = sPay(req.userId, req.sPayIdx, false);
        if (p == null || p.pin == null) return defaultRes(ResultType.RESULT_NO_EXIST, SPAY_NONE);
        if (p.pin.equals(req.pw)) {
            p.pinFails = 0;
            return defaultRes(ResultType.RESULT_SUCCESS, null);
        }
        p.pinFails++;
        if (p.pinFails >= SPAY_PIN_TRIES) return defaultRes(ResultType.RESULT_RESET, "비밀번호를 " + SPAY_PIN_TRIES + "회 잘못 입력했습니다. 결제수단을 다시 등록해 주세요.");
        return defaultRes(ResultType.RESULT_NOT_MATCH, "비밀번호가 일치하지 않습니다. (" + p.pinFails + "/" + SPAY_PIN_TRIES + ")");
    }

    /** Releases one of the member's methods (the PIN screen's "forgot" step, or after a reset): it leaves the picker. */
    private Object releaseSPay(Request.ReqReleaseSPay req) {
        StubStore.SPay p = sPay(req.userId, req.sPayIdx, false);
        if (p == null) return defaultRes(ResultType.RESULT_NO_EXIST, SPAY_NONE);
        s.sPays.remove(p.sPayIdx);
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    // ---- VIP membership (coupon shop) and membership VOD ----

    private JsonObject couponShopItem(int itemIdx) {
        for (JsonElement e : s.couponShopItems) {
            if (StubStore.intOf(e.getAsJsonObject(), "itemIdx", -1) == itemIdx) return e.getAsJsonObject();
        }
        return null;
    }

    /** The member's live membership order (paid, not cancelled, within its period), or null. */
    private StubStore.Order membership(String userId) {
        for (StubStore.Order o : s.orders.values()) {
            if (!"M".equals(o.itemType) || !o.paid || o.cancelled || !o.userId.equals(userId)) continue;
            if (couponShopItem(o.itemIdx) != null && membershipEnd(o) > System.currentTimeMillis()) return o;
        }
        return null;
    }

    /** When a membership order runs out: its item's period is in months. */
    private long membershipEnd(StubStore.Order o) {
        Calendar end = Calendar.getInstance();
        end.setTimeInMillis(o.orderTime);
        end.add(Calendar.MONTH, StubStore.intOf(couponShopItem(o.itemIdx), "period", 1));
        return end.getTimeInMillis();
    }

    private Object couponShopMainInfo(Request.ReqCouponShopMainInfo req) {
        Response.CouponShopHomeInfoRes res = new Response.CouponShopHomeInfoRes();
        res.result = ResultType.RESULT_SUCCESS;
        JsonObject shop = s.couponShop;
        res.mainImageUrl = StubStore.str(shop, "mainImageUrl");
        res.mainImageWidth = StubStore.intOf(shop, "mainImageWidth", 0);
        res.mainImageHeight = StubStore.intOf(shop, "mainImageHeight", 0);
        res.btnFontColor = StubStore.str(shop, "btnFontColor");
        res.btnBgColor = StubStore.str(shop, "btnBgColor");
        boolean member = membership(req.userId) != null;
        res.btnText = member ? "멤버십 이용 중" : StubStore.str(shop, "btnText");
        res.purchaseBtnText = res.btnText;
        res.saleExpiredDate = endOfToday();
        res.benefitInfos = s.gson.fromJson(shop.get("benefitInfos"), BenefitInfo[].class);
        res.couponShopItemInfos = s.gson.fromJson(s.couponShopItems, CouponShopItemInfo[].class);
        List<StoreItemInfo> vod = new ArrayList<>();
        for (JsonObject g : s.goods.values()) if (g.has("vodClassInfos")) vod.add(s.storeItemInfo(g, req.userId));
        res.storeItemInfoList = vod.toArray(new StoreItemInfo[0]);
        return res;
    }

    /** Buying a membership: an unpaid order ("s" goes to the gateway, whose stand-in never pays). */
    private Object purchaseCouponShop(Request.ReqPurchaseCouponShop req) {
        Response.PurchaseCouponShopRes res = new Response.PurchaseCouponShopRes();
        JsonObject item = couponShopItem(req.itemIdx);
        if (s.user(req.userId) == null || item == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = item == null ? "상품 정보가 없습니다." : "로그인이 필요합니다.";
            return res;
        }
        if (membership(req.userId) != null) {
            res.result = ResultType.RESULT_ALREADY;
            res.message = "이미 멤버십을 이용 중입니다.";
            return res;
        }
        String refused = sPayRefusal(req.userId, req.sPayIdx, req.passWd);
        if (refused != null) {
            res.result = ResultType.RESULT_FAILD;
            res.message = refused;
            return res;
        }
        StubStore.Order o = new StubStore.Order();
        o.orderId = s.nextOrderId++;
        o.userId = req.userId;
        o.itemType = "M";
        o.itemIdx = req.itemIdx;
        o.numberOf = 1;
        o.price = StubStore.intOf(item, "orderPrice", 0);
        o.orderName = StubStore.str(item, "title");
        o.orderTime = System.currentTimeMillis();
        s.orders.put(o.orderId, o);
        res.result = ResultType.RESULT_SUCCESS;
        res.payIdx = String.valueOf(o.orderId);
        return res;
    }

    private Object memberShipDetailInfo(Request.ReqMemberShipDetailInfo req) {
        Response.MemberShipDetailInfoRes res = new Response.MemberShipDetailInfoRes();
        StubStore.Order o = s.user(req.userId) == null ? null : membership(req.userId);
        if (o == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "이용 중인 멤버십이 없습니다.";
            return res;
        }
        JsonObject item = couponShopItem(o.itemIdx);
        long end = membershipEnd(o);
        res.result = ResultType.RESULT_SUCCESS;
        res.membershipInfo = StubStore.str(item, "title");
        res.expiredDesc = new java.text.SimpleDateFormat("yyyy.MM.dd 까지", java.util.Locale.KOREA).format(new java.util.Date(end));
        res.benefitInfos = s.gson.fromJson(s.couponShop.get("benefitInfos"), BenefitInfo[].class);
        // 혜택: points earned since joining and what coupons saved.
        for (PointLogInfo p : s.pointLogs.getOrDefault(req.userId, new ArrayList<>())) {
            if ("G".equals(p.pType) && p.dateTime >= o.orderTime) res.benefitPoint += p.point;
        }
        res.benefitCouponPrice = 0;
        res.memberShipCouponHistoryList = new ArrayList<>();
        // Refundable while nothing of it was used.
        res.isPossibleRefund = res.benefitPoint == 0;
        return res;
    }

    private Object orderCancelCouponShop(Request.ReqOrderCancelCouponShop req) {
        StubStore.Order o = s.user(req.userId) == null ? null : membership(req.userId);
        if (o == null) return defaultRes(ResultType.RESULT_NO_EXIST, "이용 중인 멤버십이 없습니다.");
        o.cancelled = true;
        return defaultRes(ResultType.RESULT_SUCCESS, "멤버십이 해지되었습니다.");
    }

    private Object memberShipVodPlayItemList(Request.ReqMemberShipVodPlayItemList req) {
        Response.MemberShipVodItemListRes res = new Response.MemberShipVodItemListRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.itemInfoList = new ArrayList<>();
        for (JsonObject g : s.goods.values()) {
            if (!g.has("vodClassInfos")) continue;
            ItemInfo item = goodsItem(g, req.userId);
            item.vodCount = g.getAsJsonArray("vodClassInfos").size();
            res.itemInfoList.add(item);
        }
        return res;
    }

    /** The lessons of a VOD; the player is hidden from anyone without a membership. */
    private Object memberShopVodDetailInfo(Request.ReqMemberShopVodDetailInfo req) {
        Response.MemberShipVodItemDetailInfoRes res = new Response.MemberShipVodItemDetailInfoRes();
        JsonObject g = s.goods.get(req.itemIdx);
        if (g == null || !g.has("vodClassInfos")) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "VOD 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.itemIdx = req.itemIdx;
        res.vodClassInfoList = java.util.Arrays.asList(s.gson.fromJson(g.get("vodClassInfos"), VodClassInfo[].class));
        res.isHidePlayer = s.user(req.userId) == null || membership(req.userId) == null;
        return res;
    }

    private Object userBenefitInfo(Request.ReqUserBenefitInfo req) {
        Response.UserLevelInfoRes res = new Response.UserLevelInfoRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.userBenefitInfos = s.gson.fromJson(s.userLevels, UserBenefitInfo[].class);
        return res;
    }

    // ---- gifts ----

    private JsonObject giftCard(long idx) {
        for (JsonElement e : s.giftCards) if (e.getAsJsonObject().get("idx").getAsLong() == idx) return e.getAsJsonObject();
        return null;
    }

    private PriceInfo giftPrice(int idx) {
        for (JsonElement e : s.giftPrices) {
            PriceInfo p = s.gson.fromJson(e, PriceInfo.class);
            if (p.idx == idx) return p;
        }
        return null;
    }

    /** Whether a gift counts as sent: an event gift always, a bought one once its order is paid. */
    private boolean giftSent(StubStore.Gift g) {
        if (g.orderId == 0) return true;
        StubStore.Order o = s.orders.get(g.orderId);
        return o != null && o.paid;
    }

    private boolean giftCancelled(StubStore.Gift g) {
        StubStore.Order o = g.orderId == 0 ? null : s.orders.get(g.orderId);
        return o != null && o.cancelled;
    }

    /** null while usable; otherwise the state the card shows. */
    private String giftState(StubStore.Gift g) {
        if (giftCancelled(g)) return "취소 완료";
        if (!giftSent(g)) return "결제 대기";
        if (g.used) return "사용 완료";
        if (g.expireTime < System.currentTimeMillis()) return "기간 만료";
        return null;
    }

    private StubStore.Gift gift(long idx) {
        for (StubStore.Gift g : s.gifts) if (g.idx == idx) return g;
        return null;
    }

    private MyGiftItem myGiftItem(StubStore.Gift g, boolean sent) {
        MyGiftItem m = new MyGiftItem();
        m.idx = g.idx;
        m.title = g.title;
        m.thumbUrl = g.thumbUrl;
        m.toUser = sent ? g.receiverName : (s.users.containsKey(g.senderId) ? s.users.get(g.senderId).data.get("U_NICK_NAME") : g.senderName);
        m.toUserMobile = g.receiverMobile;
        m.cardState = giftState(g);
        m.isSent = sent;
        m.isPossibleRenewal = giftRenewable(g);
        m.periodDesc = new java.text.SimpleDateFormat("yyyy.MM.dd 까지", java.util.Locale.KOREA).format(new java.util.Date(g.expireTime));
        return m;
    }

    /** An unused gift can be extended by 6 months at a time, up to 5 years after it was sent. */
    private boolean giftRenewable(StubStore.Gift g) {
        return !g.used && giftSent(g) && !giftCancelled(g) && plusMonths(g.expireTime, 6) <= plusMonths(g.sentTime, 60);
    }

    private static long plusMonths(long time, int months) {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis(time);
        c.add(Calendar.MONTH, months);
        return c.getTimeInMillis();
    }

    private Object giftBoxMain(Request.ReqGiftBoxMain req) {
        Response.GiftBoxMainRes res = new Response.GiftBoxMainRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.giftCardInfoList = java.util.Arrays.asList(s.gson.fromJson(s.giftCards, GiftCardInfo[].class));
        res.priceInfoList = s.gson.fromJson(s.giftPrices, PriceInfo[].class);
        res.bottomBannerInfo = banners();
        return res;
    }

    private Object prepareGiftCardOrder(Request.ReqPrepareGiftCardOrder req) {
        Response.GiftCardPaymentPrepareRes res = new Response.GiftCardPaymentPrepareRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.point = u.point;
        res.sPayGetPoint = 1f;
        res.sPayInfoList = sPayInfos(req.userId);
        return res;
    }

    /** A gift card bought for someone: an unpaid order ("s" goes to the gateway); it reaches the recipient once paid. */
    private Object orderGiftItem(Request.ReqOrderGiftItem req) {
        Response.PurchaseOrderItemRes res = new Response.PurchaseOrderItemRes();
        StubStore.User u = s.user(req.userId);
        JsonObject card = giftCard(req.giftCardIdx);
        PriceInfo price = giftPrice(req.priceInfoIdx);
        if (u == null || card == null || price == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = u == null ? "로그인이 필요합니다." : "선물 카드 정보가 없습니다.";
            return res;
        }
        if (isEmpty(req.receivedUserName) || req.receivedUserMobile == null || !req.receivedUserMobile.replace("-", "").matches("01[0-9]{8,9}")) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "받는 분 정보를 확인해 주세요.";
            return res;
        }
        if (req.usePoint < 0 || req.usePoint > u.point || req.usePoint > price.price) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "보유 포인트가 부족합니다.";
            return res;
        }
        String refused = sPayRefusal(req.userId, req.sPayIdx, req.passWd);
        if (refused != null) {
            res.result = ResultType.RESULT_FAILD;
            res.message = refused;
            return res;
        }
        StubStore.Order o = new StubStore.Order();
        o.orderId = s.nextOrderId++;
        o.userId = req.userId;
        o.itemType = "G";
        o.itemIdx = (int) req.giftCardIdx;
        o.numberOf = 1;
        o.usedPoint = req.usePoint;
        o.price = price.price - req.usePoint;
        o.orderName = req.senderUserName;
        o.orderTime = System.currentTimeMillis();
        s.orders.put(o.orderId, o);
        StubStore.Gift g = new StubStore.Gift();
        g.idx = o.orderId;
        g.orderId = o.orderId;
        g.senderId = req.userId;
        g.senderName = req.senderUserName;
        g.receiverName = req.receivedUserName;
        g.receiverMobile = req.receivedUserMobile.replace("-", "");
        g.cardMessage = req.cardMessage;
        g.title = price.title;
        g.thumbUrl = StubStore.str(card, "thumbUrl");
        g.price = price.price;
        g.code = s.newGiftCode();
        g.sentTime = o.orderTime;
        g.expireTime = o.orderTime + GIFT_DAYS * 86400000L;
        s.gifts.add(g);
        res.result = ResultType.RESULT_SUCCESS;
        res.payIdx = String.valueOf(o.orderId);
        res.price = o.price;
        return res;
    }

    private static final int GIFT_DAYS = 90;

    /** Whether the gift was given to this member: to their mobile number, or by a registered code. */
    private boolean giftFor(StubStore.Gift g, StubStore.User u) {
        return u.userId.equals(g.receiverId) || (g.receiverId == null && g.receiverMobile != null && g.receiverMobile.equals(u.data.get("U_MOBILE_NUM")));
    }

    private Object myGiftBox(Request.ReqMyGiftBox req) {
        Response.MyGiftBoxItemListRes res = new Response.MyGiftBoxItemListRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.title = "선물함";
        res.receivedGiftItemList = new ArrayList<>();
        res.sendGiftItemList = new ArrayList<>();
        for (int i = s.gifts.size() - 1; i >= 0; i--) {
            StubStore.Gift g = s.gifts.get(i);
            if (g.orderId != 0 && req.userId.equals(g.senderId)) res.sendGiftItemList.add(myGiftItem(g, true));
            if (giftFor(g, u) && giftSent(g) && !giftCancelled(g)) res.receivedGiftItemList.add(myGiftItem(g, false));
        }
        return res;
    }

    private Object myGiftDetailInfo(Request.ReqMyGiftDetailInfo req) {
        Response.MyGiftBoxDetailInfoRes res = new Response.MyGiftBoxDetailInfoRes();
        StubStore.User u = s.user(req.userId);
        StubStore.Gift g = req.paymentIdx == null ? null : gift(req.paymentIdx);
        boolean mine = g != null && u != null && (req.userId.equals(g.senderId) || (giftFor(g, u) && giftSent(g)));
        if (!mine) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "선물 정보가 없습니다.";
            return res;
        }
        java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.KOREA);
        MyGiftItemDetailInfo d = new MyGiftItemDetailInfo();
        d.idx = g.idx;
        d.cardState = giftState(g);
        d.thumbUrl = g.thumbUrl;
        d.cardMessage = g.cardMessage;
        d.title = g.title;
        d.receivedDate = f.format(new java.util.Date(g.sentTime));
        d.expiredDate = f.format(new java.util.Date(g.expireTime));
        d.price = g.price;
        d.isUsed = g.used;
        d.isPossibleRenewal = giftRenewable(g);
        d.isSendToMe = req.userId.equals(g.senderId);
        d.isNoRefund = g.used || g.orderId == 0;
        // The code is the recipient's to register; the sender sees it only to pass it on.
        d.pCode = giftSent(g) ? g.code : null;
        d.isShowAnim = !d.isSendToMe && !g.opened;
        if (!d.isSendToMe) g.opened = true;
        res.result = ResultType.RESULT_SUCCESS;
        res.myGiftItemDetailInfo = d;
        return res;
    }

    /** The recipient turns a usable gift into points. */
    private Object useGiftCard(Request.ReqUseGiftCard req) {
        StubStore.User u = s.user(req.userId);
        StubStore.Gift g = gift(req.paymentIdx);
        if (u == null || g == null || !giftFor(g, u) || !giftSent(g)) return defaultRes(ResultType.RESULT_NO_EXIST, "선물 정보가 없습니다.");
        String state = giftState(g);
        if (g.used) return defaultRes(ResultType.RESULT_ALREADY, "이미 사용한 선물입니다.");
        if (state != null) return defaultRes(ResultType.RESULT_EXPIRED, "사용할 수 없는 선물입니다. (" + state + ")");
        g.used = true;
        u.point += g.price;
        s.addPointLog(u.userId, null, g.price, "G", "선물 카드 전환");
        u.seenBadges.remove("b_point");
        return defaultRes(ResultType.RESULT_SUCCESS, g.price + "P가 적립되었습니다.");
    }

    /** The sender cancels a gift not used yet (the refund of a paid one is the gateway's business). */
    private Object giftCardOrderCancel(Request.ReqGiftCardOrderCancel req) {
        StubStore.Gift g = gift(req.paymentIdx);
        if (s.user(req.userId) == null || g == null || g.orderId == 0 || !req.userId.equals(g.senderId)) {
            return defaultRes(ResultType.RESULT_NO_EXIST, "선물 정보가 없습니다.");
        }
        if (giftCancelled(g)) return defaultRes(ResultType.RESULT_ALREADY, "이미 취소된 선물입니다.");
        if (g.used) return defaultRes(ResultType.RESULT_FAILD, "사용한 선물은 취소할 수 없습니다.");
        s.orders.get(g.orderId).cancelled = true;
        return defaultRes(ResultType.RESULT_SUCCESS, "선물이 취소되었습니다.");
    }

    /** An unused gift gets 6 more months (sender or recipient). */
    private Object renewalGiftCardOrder(Request.ReqRenewalGiftCardOrder req) {
        StubStore.User u = s.user(req.userId);
        StubStore.Gift g = gift(req.orderIdx);
        if (u == null || g == null || !(req.userId.equals(g.senderId) || giftFor(g, u))) return defaultRes(ResultType.RESULT_NO_EXIST, "선물 정보가 없습니다.");
        if (!giftRenewable(g)) return defaultRes(ResultType.RESULT_FAILD, "기간을 연장할 수 없는 선물입니다.");
        g.expireTime = plusMonths(Math.max(g.expireTime, System.currentTimeMillis()), 6);
        return defaultRes(ResultType.RESULT_SUCCESS, "유효기간이 연장되었습니다.");
    }

    /** Registering a gift's code gives it to this member and turns it into points, as the app tells them. */
    private Object registGiftCardCode(Request.ReqRegistGiftCardCode req) {
        StubStore.User u = s.user(req.userId);
        if (u == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (isEmpty(req.code)) return defaultRes(ResultType.RESULT_FAILD, "선물 코드를 입력해 주세요.");
        for (StubStore.Gift g : s.gifts) {
            if (!req.code.trim().equalsIgnoreCase(g.code) || !giftSent(g) || giftCancelled(g)) continue;
            if (g.receiverId != null) return defaultRes(ResultType.RESULT_ALREADY, "이미 등록된 선물 코드입니다.");
            g.receiverId = req.userId;
            g.used = true;
            u.point += g.price;
            s.addPointLog(u.userId, null, g.price, "G", "선물 카드 등록");
            return defaultRes(ResultType.RESULT_SUCCESS, null);
        }
        return defaultRes(ResultType.RESULT_NO_EXIST, "유효하지 않은 선물 코드입니다.");
    }

    private Object inviteFriendInfoType2(Request.ReqInviteFriendInfoType2 req) {
        Response.InviteFriendInfoRes res = new Response.InviteFriendInfoRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        JsonObject ev = s.inviteEvent;
        res.result = ResultType.RESULT_SUCCESS;
        res.code = u.data.get("U_RECCODE");
        res.thumbUrl = StubStore.str(ev, "thumbUrl");
        res.thumbWidth = StubStore.intOf(ev, "thumbWidth", 0);
        res.thumbHeight = StubStore.intOf(ev, "thumbHeight", 0);
        res.benefitTitle = StubStore.str(ev, "benefitTitle");
        res.benefitSubTitle = StubStore.str(ev, "benefitSubTitle");
        res.noticeList = s.gson.fromJson(ev.get("noticeList"), String[].class);
        // 초대한 친구: members who signed up with this member's code.
        int invited = 0;
        for (StubStore.User o : s.users.values()) if (req.userId.equals(o.invitedBy)) invited++;
        res.numberOf = invited;
        int max = StubStore.intOf(ev, "maxBenefitCount", 10);
        res.addBenefitCount = invited;
        res.remainBenefitCount = Math.max(0, max - invited);
        return res;
    }

    private List<StubStore.Gift> eventGiftsOf(String userId) {
        List<StubStore.Gift> list = new ArrayList<>();
        for (StubStore.Gift g : s.gifts) if (g.orderId == 0 && userId.equals(g.senderId)) list.add(g);
        return list;
    }

    /** 친구에게 선물 이벤트: a free event card to a friend, one per number, up to the event's limit. */
    private Object giftCardEventSendGiftCard(Request.ReqGiftCardEventSendGiftCard req) {
        Response.GiftCardSendInfoRes res = new Response.GiftCardSendInfoRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        String mobile = req.mobile == null ? "" : req.mobile.replace("-", "");
        if (isEmpty(req.name) || !mobile.matches("01[0-9]{8,9}") || mobile.equals(u.data.get("U_MOBILE_NUM"))) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "받는 분 정보를 확인해 주세요.";
            return res;
        }
        List<StubStore.Gift> sent = eventGiftsOf(req.userId);
        for (StubStore.Gift g : sent) {
            if (mobile.equals(g.receiverMobile)) {
                res.result = ResultType.RESULT_ALREADY;
                res.message = "이미 선물을 보낸 번호입니다.";
                return res;
            }
        }
        JsonObject ev = s.inviteEvent;
        if (sent.size() >= StubStore.intOf(ev, "maxGiftCount", 5)) {
            res.result = ResultType.RESULT_LIMIT;
            res.message = "보낼 수 있는 선물을 모두 보냈어요.";
            return res;
        }
        StubStore.Gift g = new StubStore.Gift();
        g.idx = s.nextEventGiftIdx++;
        g.senderId = req.userId;
        g.receiverName = req.name.trim();
        g.receiverMobile = mobile;
        g.title = StubStore.str(ev, "giftTitle");
        g.thumbUrl = StubStore.str(ev, "giftThumbUrl");
        g.price = StubStore.intOf(ev, "giftPrice", 0);
        g.cardMessage = u.data.get("U_NICK_NAME") + "님이 보낸 선물이에요.";
        g.code = s.newGiftCode();
        g.sentTime = System.currentTimeMillis();
        g.expireTime = g.sentTime + GIFT_DAYS * 86400000L;
        s.gifts.add(g);
        res.result = ResultType.RESULT_SUCCESS;
        res.message = g.receiverName + "님께 선물을 보냈어요.";
        res.giftItem = myGiftItem(g, true);
        return res;
    }

    private Object giftCardEventSendHistoryList(Request.ReqGiftCardEventSendHistoryList req) {
        Response.MyGiftBoxItemListRes res = new Response.MyGiftBoxItemListRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        JsonObject ev = s.inviteEvent;
        res.result = ResultType.RESULT_SUCCESS;
        res.title = StubStore.str(ev, "giftEventTitle");
        res.btnTitle = "선물 보내기";
        res.eventNotiDesc = StubStore.str(ev, "giftEventDesc");
        res.bannerImageUrl = StubStore.str(ev, "thumbUrl");
        res.sendGiftItemList = new ArrayList<>();
        for (StubStore.Gift g : eventGiftsOf(req.userId)) res.sendGiftItemList.add(myGiftItem(g, true));
        res.receivedGiftItemList = new ArrayList<>();
        return res;
    }

    // ---- my page: orders, classes, reviews, coupons, points, Q&A, notices ----

    /** The class's refund rules page (message: its URL-encoded address, as the chat opens it). */
    private Object classRefundInfo(Request.ReqGetClassRefundInfo req) {
        if (!s.classes.containsKey(req.classIdx)) return defaultRes(ResultType.RESULT_NO_EXIST, null);
        String url = StubStore.str(s.app, "refundInfoUrl") + "?idx=" + req.classIdx;
        return defaultRes(ResultType.RESULT_SUCCESS, URLEncoder.encode(url, StandardCharsets.UTF_8));
    }

    /**
     * Whether an order can be cancelled: "s" freely, "possible" with a warning (VOD lessons already
     * played), "impossible" after the lesson started or once cancelled.
     */
    private Object prepareOrderCancel(Request.ReqPrepareOrderCancel req) {
        StubStore.Order o = s.orders.get(req.paymentIdx);
        if (s.user(req.userId) == null || o == null || !o.userId.equals(req.userId)) return defaultRes(ResultType.RESULT_NO_EXIST, "주문 정보를 찾을 수 없습니다.");
        if (o.cancelled) return defaultRes(ResultType.RESULT_IMPOSSIBLE, "이미 취소된 주문입니다.");
        if ("C".equals(o.itemType)) {
            ClassScheduleInfo si = s.classes.containsKey(o.itemIdx) ? schedule(s.classes.get(o.itemIdx), o.scheduleIdx) : null;
            if (si != null && si.lessonStartTime < System.currentTimeMillis()) return defaultRes(ResultType.RESULT_IMPOSSIBLE, "수업이 시작된 주문은 취소할 수 없습니다.");
        }
        if (s.playedVodOrders.contains(o.orderId)) return defaultRes(ResultType.RESULT_POSSIBLE, "이미 수강한 강의가 있어요. 그래도 취소하시겠어요?");
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    private Object bankList(Request.ReqBankList req) {
        Response.BankListRes res = new Response.BankListRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.bankList = s.gson.fromJson(s.banks, BankInfo[].class);
        return res;
    }

    private MyClassInfo myClassInfo(StubStore.Order o, JsonObject c, ClassScheduleInfo si) {
        long now = System.currentTimeMillis();
        MyClassInfo m = new MyClassInfo();
        m.classIdx = o.itemIdx;
        m.classTitle = StubStore.str(c, "title");
        m.classAddress = StubStore.str(c, "streetAddress");
        m.cDate = si.lessonStartTime;
        m.pId = o.orderId;
        m.numberOf = o.numberOf;
        m.remainDate = (int) Math.max(0, (si.lessonStartTime - now) / 86400000L);
        m.scheduleDesc = new java.text.SimpleDateFormat("M월 d일 HH:mm", java.util.Locale.KOREA).format(new java.util.Date(si.lessonStartTime));
        m.writeReplyState = myReview(o.userId, "C", o.itemIdx) != null ? ResultType.RES_REPLY_WRITE_STATE_COMPLETE : ResultType.RES_REPLY_WRITE_STATE_NOT;
        m.type = si.lessonEndTime < now ? ResultType.RES_MYCLASS_TYPE_FINISH : ResultType.RES_MYCLASS_TYPE_WILL;
        return m;
    }

    /** A booked (paid) class: the order given, else the member's latest paid order of that class. */
    private Object myClassDetailInfo(Request.ReqMyClassDetailInfo req) {
        Response.MyClassDetailInfo res = new Response.MyClassDetailInfo();
        StubStore.Order found = null;
        for (StubStore.Order o : s.orders.values()) {
            // The app's my-class detail sends only the order (classIdx 0).
            if (!o.paid || o.cancelled || !"C".equals(o.itemType) || !o.userId.equals(req.userId) || (req.classIdx > 0 && o.itemIdx != req.classIdx)) continue;
            if (req.paymentIdx == null || req.paymentIdx <= 0 || req.paymentIdx == o.orderId) found = o;
        }
        JsonObject c = found == null ? null : s.classes.get(found.itemIdx);
        ClassScheduleInfo si = c == null ? null : schedule(c, found.scheduleIdx);
        if (s.user(req.userId) == null || si == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "예약 정보를 찾을 수 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.myClassInfo = myClassInfo(found, c, si);
        res.authorInfo = authorInfo(StubStore.str(c, "authorId"));
        res.classDetailInfo = ((Response.ClassDetailInfoRes) classDetailInfo(classDetailReq(req.userId, found.itemIdx))).classDetailInfo;
        MeetingScheduleInfo m = new MeetingScheduleInfo();
        m.titleDesc = StubStore.str(c, "title");
        m.scheduleDesc = res.myClassInfo.scheduleDesc;
        m.meetingStartTimeMillis = si.lessonStartTime;
        m.meetingEndTimeMillis = si.lessonEndTime;
        m.mainCategoryId = StubStore.intOf(c, "mainCategoryId", 0);
        res.meetingScheduleInfoList = new ArrayList<>();
        res.meetingScheduleInfoList.add(m);
        return res;
    }

    /** The member uses the ticket of a paid booking (checks in); "a" the second time. */
    private Object usedClassTicket(Request.ReqUsedClassTicket req) {
        StubStore.Order o = s.orders.get(req.pId);
        if (s.user(req.userId) == null || o == null || !o.userId.equals(req.userId) || !o.paid || o.cancelled || !"C".equals(o.itemType)) {
            return defaultRes(ResultType.RESULT_NO_EXIST, "예약 정보를 찾을 수 없습니다.");
        }
        if (s.checkIns.containsKey(o.orderId)) return defaultRes(ResultType.RESULT_ALREADY, "이미 사용한 수강권입니다.");
        s.checkIns.put(o.orderId, System.currentTimeMillis());
        return defaultRes(ResultType.RESULT_SUCCESS, "수강권을 사용했습니다.");
    }

    /** The review form's guide for a class or goods (data "replyGuides"). */
    private Object prepareWriteProductReply(Request.ReqPrepareWriteProductReply req) {
        Response.PrepareWriteReply res = new Response.PrepareWriteReply();
        // itemType is a product kind ("IRL", "VOD", ...), so the item is looked up by its idx.
        JsonObject item = req.itemIdx == null ? null : s.classes.containsKey(req.itemIdx) ? s.classes.get(req.itemIdx) : s.goods.get(req.itemIdx);
        if (s.user(req.userId) == null || item == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "상품 정보가 없습니다.";
            return res;
        }
        JsonObject guide = s.replyGuides.size() > 0 ? s.replyGuides.get(0).getAsJsonObject() : new JsonObject();
        String kind = s.classes.containsValue(item) ? "C" : "S";
        for (JsonElement e : s.replyGuides) {
            if (kind.equals(StubStore.str(e.getAsJsonObject(), "itemType"))) guide = e.getAsJsonObject();
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.replyDescTitle = StubStore.str(item, "title") + " " + StubStore.str(guide, "titleSuffix");
        res.hintString = StubStore.str(guide, "hint");
        res.tipInfoDesc = StubStore.str(guide, "tip");
        res.precautionDesc = StubStore.str(guide, "precaution");
        res.tagList = guide.has("tags") ? s.gson.fromJson(guide.get("tags"), String[].class) : new String[0];
        return res;
    }

    private Object wReplyTemp(Request.ReqWReplyTemp req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        if (req.data == null || req.data.isEmpty()) return defaultRes(ResultType.RESULT_FAILD, "저장할 내용이 없습니다.");
        return defaultRes(ResultType.RESULT_SUCCESS, "임시 저장되었습니다.");
    }

    private Object myReplyList(Request.ReqMyReplyList req) {
        Response.MyReplyListRes res = new Response.MyReplyListRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.classReplyList = new ArrayList<>();
        res.storeReplyList = new ArrayList<>();
        for (int i = s.reviews.size() - 1; i >= 0; i--) {
            ReplyInfo r = s.reviews.get(i);
            if (!req.userId.equals(r.userId) || r.pIdx == 0) continue;
            r.isPossibleEdit = true;
            ("C".equals(r.itemType) ? res.classReplyList : res.storeReplyList).add(r);
        }
        return res;
    }

    /** A coupon code (data "couponCodes") gives its coupon once per member. */
    private Object registCouponCode(Request.ReqRegistCouponCode req) {
        if (s.user(req.userId) == null || isEmpty(req.code)) {
            Response.UserMyCouponRes res = new Response.UserMyCouponRes();
            res.result = s.user(req.userId) == null ? ResultType.RESULT_NO_EXIST : ResultType.RESULT_FAILD;
            res.message = s.user(req.userId) == null ? "로그인이 필요합니다." : "쿠폰 코드를 입력해 주세요.";
            return res;
        }
        Integer couponIdx = null;
        for (JsonElement e : s.couponCodes) {
            if (req.code.trim().equalsIgnoreCase(StubStore.str(e.getAsJsonObject(), "code"))) couponIdx = e.getAsJsonObject().get("couponIdx").getAsInt();
        }
        if (couponIdx == null) {
            Response.UserMyCouponRes res = new Response.UserMyCouponRes();
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "유효하지 않은 쿠폰 코드입니다.";
            return res;
        }
        boolean added = s.downloadedCoupons.computeIfAbsent(req.userId, k -> new java.util.LinkedHashSet<>()).add(couponIdx);
        Request.ReqMyCouponInfo mine = new Request.ReqMyCouponInfo();
        mine.userId = req.userId;
        Response.UserMyCouponRes res = (Response.UserMyCouponRes) myCouponInfo(mine);
        res.result = added ? ResultType.RESULT_SUCCESS : ResultType.RESULT_ALREADY;
        res.message = added ? "쿠폰이 등록되었습니다." : "이미 등록된 쿠폰입니다.";
        return res;
    }

    /** The items a coupon applies to, narrowed by the category tab chosen. */
    private Object itemListFromCouponIdV2(Request.ReqGetItemListFromCouponIdV2 req) {
        Response.CouponHasItemListRes res = new Response.CouponHasItemListRes();
        JsonObject coupon = null;
        for (JsonElement e : s.coupons) if (req.couponIdx != null && e.getAsJsonObject().get("idx").getAsInt() == req.couponIdx) coupon = e.getAsJsonObject();
        if (coupon == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "쿠폰 정보가 없습니다.";
            return res;
        }
        JsonObject asCuration = new JsonObject();
        if (coupon.has("classIdx")) asCuration.add("classIdx", coupon.get("classIdx"));
        if (coupon.has("goodsIdx")) asCuration.add("goodsIdx", coupon.get("goodsIdx"));
        Request.ReqRecommandItemList r = new Request.ReqRecommandItemList();
        r.userId = req.userId;
        r.itemFilterInfo = req.itemFilterInfo;
        res.result = ResultType.RESULT_SUCCESS;
        CurationInfo info = curationItems(asCuration, r);
        res.itemInfoList = info.itemInfoList;
        res.itemFilterInfoList = info.itemFilterInfoList;
        List<ClassInfo> classes = new ArrayList<>();
        List<StoreItemInfo> goods = new ArrayList<>();
        for (ItemInfo i : info.itemInfoList) {
            if (i.classInfo != null) classes.add(i.classInfo);
            if (i.storeItemInfo != null) goods.add(i.storeItemInfo);
        }
        res.classInfos = classes.toArray(new ClassInfo[0]);
        res.storeItemInfos = goods.toArray(new StoreItemInfo[0]);
        return res;
    }

    /** Point-shop charges are never made here (no point-shop purchase is sent), so there is none to show or cancel. */
    private Object pointShopPaymentDetailInfo(Request.ReqGetPointShopPaymentDetailInfo req) {
        Response.PointShopItemDetailInfoRes res = new Response.PointShopItemDetailInfoRes();
        res.result = ResultType.RESULT_NO_EXIST;
        res.message = "주문 정보를 찾을 수 없습니다.";
        return res;
    }

    private Object orderCancelPointShop(Request.ReqOrderCancelPointShop req) {
        return defaultRes(ResultType.RESULT_NO_EXIST, "주문 정보를 찾을 수 없습니다.");
    }

    /** My questions (with the hosts' answers) and my group-reservation requests. */
    private Object faqReplyList(Request.ReqFaqReplyList req) {
        Response.UserFaqRes res = new Response.UserFaqRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            return res;
        }
        List<ClassReplyInfo> list = new ArrayList<>();
        for (int i = s.reviews.size() - 1; req.pageCnt == 0 && i >= 0; i--) {
            ReplyInfo r = s.reviews.get(i);
            if (!req.userId.equals(r.userId) || r.pIdx > 0) continue;
            JsonObject item = "C".equals(r.itemType) ? s.classes.get(r.classIdx) : s.goods.get(r.classIdx);
            ClassReplyInfo q = new ClassReplyInfo();
            q.classIdx = r.classIdx;
            q.classTitle = r.classTitle;
            q.classThumbUrl = r.itemThumbUrl;
            q.classAddress = item == null ? null : StubStore.str(item, "streetAddress");
            q.replyIdx = r.idx;
            q.userName = r.userName;
            q.userComment = r.userComment;
            q.userModifyDate = r.userModifyDate;
            q.userProfileUrl = r.userProfileUrl;
            q.userImageUrl = r.userImageUrl;
            q.commenterName = r.commenterName;
            q.commenterComment = r.commenterComment;
            q.commenterModifyDate = r.commenterModifyDate;
            StubStore.User host = item == null ? null : s.users.get(StubStore.str(item, "authorId"));
            q.authorName = host == null ? null : host.data.get("U_NICK_NAME");
            list.add(q);
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.classReply = list.toArray(new ClassReplyInfo[0]);
        res.groupReservationSuggestInfoList = new ArrayList<>();
        for (int i = s.groupRequests.size() - 1; i >= 0; i--) {
            StubStore.GroupRequest g = s.groupRequests.get(i);
            if (req.userId.equals(g.userId)) res.groupReservationSuggestInfoList.add(groupSuggestInfo(g, null));
        }
        return res;
    }

    private static NotificationInfo noti(long time, String type, String title, String sub, String scheme) {
        NotificationInfo n = new NotificationInfo();
        n.createTime = time;
        n.notyType = type;
        n.mainTitle = title;
        n.subTitle = sub;
        n.schemeUrl = scheme;
        return n;
    }

    /** What happened to the member, newest first: orders, answers to questions, gifts received. */
    private Object notiList(Request.ReqNotiList req) {
        Response.NotificationRes res = new Response.NotificationRes();
        StubStore.User u = s.user(req.userId);
        if (u == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        u.notiReadTime = System.currentTimeMillis();
        res.result = ResultType.RESULT_SUCCESS;
        res.notiList = notices(u).toArray(new NotificationInfo[0]);
        return res;
    }

    private List<NotificationInfo> notices(StubStore.User u) {
        List<NotificationInfo> list = new ArrayList<>();
        for (StubStore.Order o : s.orders.values()) {
            if (!u.userId.equals(o.userId) || !("C".equals(o.itemType) || "S".equals(o.itemType))) continue;
            OrderDetailInfo d = orderDetail(o);
            String title = d.classTitle != null ? d.classTitle : d.productTitle;
            String host = "S".equals(o.itemType) ? "storeorderdetail" : "orderdetail";
            list.add(noti(o.orderTime, "0", d.pStateStr, title, "sssd://" + host + "?id=" + o.orderId));
        }
        for (ReplyInfo r : s.reviews) {
            if (u.userId.equals(r.userId) && r.pIdx == 0 && r.commenterComment != null) {
                list.add(noti(r.commenterModifyDate, "1", "문의에 답변이 달렸어요", r.classTitle, "sssd://myqalist?tabposition=0"));
            }
        }
        for (StubStore.Gift g : s.gifts) {
            if (giftFor(g, u) && giftSent(g) && !giftCancelled(g)) {
                list.add(noti(g.sentTime, "2", "선물이 도착했어요", g.title, "sssd://mygiftcard?idx=" + g.idx));
            }
        }
        list.sort((a, b) -> Long.compare(b.createTime, a.createTime));
        return list;
    }

    /** An event entry from a web page: once per member and event ("a" the second time). */
    private Object webEvent(Request.ReqWebEvent req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인 후 참여할 수 있어요.");
        if (isEmpty(req.eventType)) return defaultRes(ResultType.RESULT_FAILD, "이벤트 정보가 없습니다.");
        if (!s.webEventEntries.add(req.eventType + ":" + req.userId)) return defaultRes(ResultType.RESULT_ALREADY, "이미 응모하셨어요.");
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, "이벤트에 응모되었습니다.");
        res.title = "응모 완료";
        return res;
    }

    // ---- group reservations ----

    private static final String GROUP_WAIT = "2";
    private static final String GROUP_ACCEPTED = "3";   // accepted, payment waiting
    private static final String GROUP_EXPIRED = "7";

    private StubStore.GroupRequest groupRequest(String suggestNumber) {
        for (StubStore.GroupRequest g : s.groupRequests) if (g.suggestNumber.equals(suggestNumber)) return g;
        return null;
    }

    private static boolean groupExpired(StubStore.GroupRequest g) {
        return g.stoppedByUser || (g.lessonDate != null && g.lessonDate < System.currentTimeMillis());
    }

    /** The hosts a request goes to: those with a class in its categories and regions. */
    private boolean groupMatches(StubStore.GroupRequest g, JsonObject c) {
        if (g.categoryInfos != null && !g.categoryInfos.isEmpty() && !matchesCategory(c, g.categoryInfos.toArray(new ClassCategoryInfo[0]))) return false;
        if (g.regionInfos != null && !g.regionInfos.isEmpty()) {
            boolean in = false;
            for (RegionInfo r : g.regionInfos) in |= r == null || matchesRegion(c, r);
            if (!in) return false;
        }
        return true;
    }

    private boolean groupForHost(StubStore.GroupRequest g, String authorId) {
        for (JsonObject c : s.classes.values()) {
            if (authorId.equals(StubStore.str(c, "authorId")) && groupMatches(g, c)) return true;
        }
        return false;
    }

    private String groupState(StubStore.GroupRequest g, String authorId) {
        if (groupExpired(g) || (authorId != null && g.declinedBy.contains(authorId))) return GROUP_EXPIRED;
        for (StubStore.GroupSuggestion sg : g.suggestions.values()) {
            if (authorId != null && !authorId.equals(sg.authorId)) continue;
            for (SuggestClassInfo c : sg.classes) if (c.acceptFromUser) return GROUP_ACCEPTED;
        }
        return GROUP_WAIT;
    }

    private static String groupDateDesc(Long time) {
        return time == null ? "날짜 협의" : new java.text.SimpleDateFormat("M월 d일 (E)", java.util.Locale.KOREA).format(new java.util.Date(time));
    }

    private static String groupTimeDesc(StubStore.GroupRequest g) {
        if (g.lessonMinTime == null) return "시간 협의";
        return g.lessonMinTime + "분" + (g.lessonMaxTime != null && !g.lessonMaxTime.equals(g.lessonMinTime) ? " ~ " + g.lessonMaxTime + "분" : "");
    }

    private static String groupAmountDesc(StubStore.GroupRequest g) {
        if (g.price == null || g.price <= 0) return "예산 협의";
        return java.text.NumberFormat.getInstance(java.util.Locale.KOREA).format((long) g.price * (g.numberOf == null ? 1 : g.numberOf)) + "원";
    }

    /** A request as its lists show it (authorId: as that host sees it; null: as the customer does). */
    private GroupReservationSuggestInfo groupSuggestInfo(StubStore.GroupRequest g, String authorId) {
        GroupReservationSuggestInfo info = new GroupReservationSuggestInfo();
        StubStore.User u = s.users.get(g.userId);
        info.userNickName = u == null ? null : u.data.get("U_NICK_NAME");
        info.suggestNumber = g.suggestNumber;
        info.numberOf = g.numberOf;
        info.lessonDateDesc = groupDateDesc(g.lessonDate);
        info.lessonTimeDesc = groupTimeDesc(g);
        info.requestDateTimeMillis = g.requestTime;
        info.requestDateDesc = new java.text.SimpleDateFormat("yyyy.MM.dd", java.util.Locale.KOREA).format(new java.util.Date(g.requestTime));
        info.suggestCount = g.suggestions.size();
        info.totalAmountDesc = groupAmountDesc(g);
        info.isExpired = groupExpired(g) ? "Y" : "N";
        info.isStopFromUser = g.stoppedByUser ? "Y" : "N";
        info.state = groupState(g, authorId);
        if (authorId != null) info.authorSuggestState = g.suggestions.containsKey(authorId) ? "Y" : "N";
        return info;
    }

    private Object groupReservationMainInfo(Request.ReqGroupReservationMainInfo req) {
        Response.GroupReservationMainInfoRes res = new Response.GroupReservationMainInfoRes();
        Response.ClassCategoryFilterRegionInfoRes filter = (Response.ClassCategoryFilterRegionInfoRes) classCategoryFilterRegionInfo(null);
        res.result = ResultType.RESULT_SUCCESS;
        res.mainCategoryInfos = s.mainCategories().toArray(new ClassCategoryInfo[0]);
        res.ctprvnList = filter.ctprvnList;
        res.subWayInfoList = filter.subWayInfoList;
        return res;
    }

    /** A group inquiry: kept under a new request number and shown to the hosts whose classes match. */
    private Object groupReservationInquiry(Request.ReqGroupReservationInquiry req) {
        Response.GroupReservationInquiryRes res = new Response.GroupReservationInquiryRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            return res;
        }
        if (req.numberOf == null || req.numberOf <= 0 || (req.lessonDate != null && req.lessonDate < System.currentTimeMillis())) {
            res.result = ResultType.RESULT_FAILD;
            return res;
        }
        StubStore.GroupRequest g = new StubStore.GroupRequest();
        g.suggestNumber = "G" + new java.text.SimpleDateFormat("yyMMdd", java.util.Locale.KOREA).format(new java.util.Date()) + String.format("%04d", s.nextGroupNumber++);
        g.userId = req.userId;
        g.memo = req.memo;
        g.numberOf = req.numberOf;
        g.price = req.price;
        g.lessonDate = req.lessonDate;
        g.lessonMinTime = req.lessonMinTime;
        g.lessonMaxTime = req.lessonMaxTime;
        g.categoryInfos = req.categoryInfos;
        g.regionInfos = req.regionInfos;
        g.requestTime = System.currentTimeMillis();
        s.groupRequests.add(g);
        List<ClassInfo> matching = new ArrayList<>();
        List<ClassInfo> all = new ArrayList<>();
        for (JsonObject c : s.classes.values()) {
            ClassInfo ci = s.classInfo(c, req.userId);
            all.add(ci);
            if (groupMatches(g, c) && (req.price == null || req.price <= 0 || ci.lowestPrice <= req.price)) matching.add(ci);
        }
        all.sort((a, b) -> b.hitCount - a.hitCount);
        res.result = ResultType.RESULT_SUCCESS;
        res.suggestNumber = g.suggestNumber;
        res.matchingClassList = matching.toArray(new ClassInfo[0]);
        res.hotClassList = all.stream().limit(4).toArray(ClassInfo[]::new);
        return res;
    }

    private Response.GroupReservationSuggestDetailInfoRes groupDetail(StubStore.GroupRequest g, String authorId) {
        Response.GroupReservationSuggestDetailInfoRes res = new Response.GroupReservationSuggestDetailInfoRes();
        res.result = ResultType.RESULT_SUCCESS;
        res.suggestNumber = g.suggestNumber;
        res.lessonDateDesc = groupDateDesc(g.lessonDate);
        res.lessonTimeDesc = groupTimeDesc(g);
        res.requestDateTimeMillis = g.requestTime;
        res.numberOf = g.numberOf;
        res.price = g.price;
        res.totalAmountDesc = groupAmountDesc(g);
        res.isExpired = groupExpired(g) || (authorId != null && g.declinedBy.contains(authorId));
        res.state = groupState(g, authorId);
        List<String> cats = new ArrayList<>();
        if (g.categoryInfos != null) for (ClassCategoryInfo c : g.categoryInfos) if (c != null) cats.add(c.subCategoryName != null ? c.subCategoryName : c.mainCategoryName);
        res.categoryInfoDesc = cats.isEmpty() ? "전체" : String.join(", ", cats);
        List<String> regions = new ArrayList<>();
        if (g.regionInfos != null) for (RegionInfo r : g.regionInfos) if (r != null) regions.add(r.getTitle());
        res.regionLabel = "지역";
        res.regionInfoDesc = regions.isEmpty() ? "전체" : String.join(", ", regions);
        res.optionalInfoDesc = g.memo;
        res.acceptWaitingAuthorSuggestClassInfoList = new ArrayList<>();
        res.acceptCompleteAuthorSuggestClassInfoList = new ArrayList<>();
        for (StubStore.GroupSuggestion sg : g.suggestions.values()) {
            if (authorId != null && !authorId.equals(sg.authorId)) continue;
            AuthorSuggestClassInfo a = new AuthorSuggestClassInfo();
            AuthorInfo host = authorInfo(sg.authorId);
            a.authorId = sg.authorId;
            a.authorNickName = host == null ? null : host.nickName;
            a.profileUrl = host == null ? null : host.profileUrl;
            a.authorMemo = sg.memo;
            a.suggestClassInfoList = new ArrayList<>();
            boolean accepted = false;
            for (SuggestClassInfo c : sg.classes) {
                c.isExpired = res.isExpired;
                c.state = c.acceptFromUser ? GROUP_ACCEPTED : res.isExpired ? GROUP_EXPIRED : GROUP_WAIT;
                a.suggestClassInfoList.add(c);
                accepted |= c.acceptFromUser;
            }
            a.state = accepted ? GROUP_ACCEPTED : res.isExpired ? GROUP_EXPIRED : GROUP_WAIT;
            (accepted ? res.acceptCompleteAuthorSuggestClassInfoList : res.acceptWaitingAuthorSuggestClassInfoList).add(a);
        }
        return res;
    }

    private Object userGroupSuggestDetailInfo(Request.ReqUserGroupReservationSuggestDetailInfo req) {
        StubStore.GroupRequest g = req.suggestNumber == null ? null : groupRequest(req.suggestNumber);
        if (g == null || !g.userId.equals(req.userId)) {
            Response.GroupReservationSuggestDetailInfoRes res = new Response.GroupReservationSuggestDetailInfoRes();
            res.result = ResultType.RESULT_NO_EXIST;
            return res;
        }
        return groupDetail(g, null);
    }

    /** The customer accepts the proposals chosen (by class); the rest stay as they are. */
    private Object userAcceptSuggestClassList(Request.ReqUserAcceptSuggetClassList req) {
        StubStore.GroupRequest g = req.suggestNumber == null ? null : groupRequest(req.suggestNumber);
        if (g == null || !g.userId.equals(req.userId)) return defaultRes(ResultType.RESULT_NO_EXIST, "요청 정보가 없습니다.");
        if (groupExpired(g)) return defaultRes(ResultType.RESULT_EXPIRED, "마감된 요청입니다.");
        if (req.suggestClassList == null || req.suggestClassList.length == 0) return defaultRes(ResultType.RESULT_FAILD, "수락할 제안을 선택해 주세요.");
        int accepted = 0;
        for (SuggestClassInfo chosen : req.suggestClassList) {
            if (chosen == null || chosen.classIdx == null) continue;
            for (StubStore.GroupSuggestion sg : g.suggestions.values()) {
                for (SuggestClassInfo c : sg.classes) {
                    if (chosen.classIdx.equals(c.classIdx)) {
                        c.acceptFromUser = true;
                        accepted++;
                    }
                }
            }
        }
        if (accepted == 0) return defaultRes(ResultType.RESULT_NO_EXIST, "제안 정보가 없습니다.");
        return defaultRes(ResultType.RESULT_SUCCESS, "제안을 수락했어요. 작가님과 채팅으로 결제를 진행해 주세요.");
    }

    private Object groupReservationManage(Request.ReqGroupReservationManage req) {
        Response.GroupReservationManageRes res = new Response.GroupReservationManageRes();
        if (!isHost(req.authorId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.waitingSuggestInfoList = new ArrayList<>();
        res.completeSuggestInfoList = new ArrayList<>();
        res.expiredSuggestInfoList = new ArrayList<>();
        for (int i = s.groupRequests.size() - 1; i >= 0; i--) {
            StubStore.GroupRequest g = s.groupRequests.get(i);
            if (!groupForHost(g, req.authorId)) continue;
            GroupReservationSuggestInfo info = groupSuggestInfo(g, req.authorId);
            if (GROUP_EXPIRED.equals(info.state)) res.expiredSuggestInfoList.add(info);
            else if (g.suggestions.containsKey(req.authorId)) res.completeSuggestInfoList.add(info);
            else res.waitingSuggestInfoList.add(info);
        }
        return res;
    }

    private StubStore.GroupRequest hostGroupRequest(String authorId, String suggestNumber) {
        StubStore.GroupRequest g = suggestNumber == null ? null : groupRequest(suggestNumber);
        if (g == null || !isHost(authorId) || !groupForHost(g, authorId)) return null;
        return g;
    }

    private Object groupSuggestDetailInfo(Request.ReqGroupReservationSuggestDetailInfo req) {
        // GroupReqDetailFragment sends this packet on both sides (authorId = own id): the customer
        // who made the request gets it as ReqUserGroupReservationSuggestDetailInfo answers it.
        StubStore.GroupRequest own = req.suggestNumber == null ? null : groupRequest(req.suggestNumber);
        if (own != null && own.userId.equals(req.authorId)) return groupDetail(own, null);
        StubStore.GroupRequest g = hostGroupRequest(req.authorId, req.suggestNumber);
        if (g == null) {
            Response.GroupReservationSuggestDetailInfoRes res = new Response.GroupReservationSuggestDetailInfoRes();
            res.result = ResultType.RESULT_NO_EXIST;
            return res;
        }
        return groupDetail(g, req.authorId);
    }

    /** Ends a request: the customer withdraws it, or a host declines it (then it is closed for that host only). */
    private Object stopGroupSuggest(Request.ReqUserStopGroupReservationSuggestFromAuthor req) {
        StubStore.GroupRequest g = req.suggestNumber == null ? null : groupRequest(req.suggestNumber);
        if (g == null || s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "요청 정보가 없습니다.");
        if (g.userId.equals(req.userId)) {
            if (g.stoppedByUser) return defaultRes(ResultType.RESULT_ALREADY, "이미 마감된 요청입니다.");
            g.stoppedByUser = true;
        } else {
            if (!groupForHost(g, req.userId)) return defaultRes(ResultType.RESULT_NO_EXIST, "요청 정보가 없습니다.");
            if (!g.declinedBy.add(req.userId)) return defaultRes(ResultType.RESULT_ALREADY, "이미 마감된 요청입니다.");
        }
        return defaultRes(ResultType.RESULT_SUCCESS, "요청을 마감했습니다.");
    }

    private SuggestClassInfo suggestable(JsonObject c, String suggestNumber) {
        SuggestClassInfo si = new SuggestClassInfo();
        si.classIdx = c.get("idx").getAsInt();
        si.classTitle = StubStore.str(c, "title");
        si.classThumbUrl = StubStore.str(c, "thumbUrl");
        si.price = StubStore.intOf(c, "price", 0);
        si.basePrice = StubStore.intOf(c, "basePrice", si.price);
        si.classMainOptionInfoList = c.has("classMainOptionInfoList") ? s.gson.fromJson(c.get("classMainOptionInfoList"), ClassMainOptionInfo[].class) : new ClassMainOptionInfo[0];
        si.classAddOptionInfoList = new ClassAddOptionInfo[0];
        si.suggestNumber = suggestNumber;
        return si;
    }

    private Object suggestClassList(Request.ReqGetSuggestClassList req) {
        Response.GroupReservationSuggestClassListRes res = new Response.GroupReservationSuggestClassListRes();
        StubStore.GroupRequest g = hostGroupRequest(req.authorId, req.suggestNumber);
        if (g == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            return res;
        }
        StubStore.GroupSuggestion mine = g.suggestions.get(req.authorId);
        res.result = ResultType.RESULT_SUCCESS;
        res.suggestedClassList = mine == null ? new ArrayList<>() : new ArrayList<>(mine.classes);
        res.authorMemo = mine == null ? null : mine.memo;
        res.possibleSuggestClassList = new ArrayList<>();
        for (JsonObject c : s.classes.values()) {
            if (!req.authorId.equals(StubStore.str(c, "authorId"))) continue;
            boolean done = false;
            for (SuggestClassInfo si : res.suggestedClassList) done |= si.classIdx == c.get("idx").getAsInt();
            if (!done) res.possibleSuggestClassList.add(suggestable(c, g.suggestNumber));
        }
        return res;
    }

    /** A host proposes classes (with price and options) for a request; the customer gets a G_R_R_R chat card. */
    private Object authorSuggestClassList(Request.ReqAuthorSuggestClassList req) {
        StubStore.GroupRequest g = hostGroupRequest(req.authorId, req.suggestNumber);
        if (g == null) return defaultRes(ResultType.RESULT_NO_EXIST, "요청 정보가 없습니다.");
        if (groupExpired(g) || g.declinedBy.contains(req.authorId)) return defaultRes(ResultType.RESULT_EXPIRED, "마감된 요청입니다.");
        if (req.suggestClassList == null || req.suggestClassList.length == 0) return defaultRes(ResultType.RESULT_FAILD, "제안할 클래스를 선택해 주세요.");
        List<SuggestClassInfo> add = new ArrayList<>();
        for (SuggestClassInfo si : req.suggestClassList) {
            JsonObject c = si == null || si.classIdx == null ? null : ownClass(req.authorId, si.classIdx);
            if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "클래스 정보가 없습니다.");
            add.add(proposal(c, si, g));
        }
        StubStore.GroupSuggestion sg = g.suggestions.computeIfAbsent(req.authorId, k -> {
            StubStore.GroupSuggestion n = new StubStore.GroupSuggestion();
            n.authorId = req.authorId;
            return n;
        });
        for (SuggestClassInfo si : add) {
            sg.classes.removeIf(o -> o.classIdx.equals(si.classIdx));
            sg.classes.add(si);
        }
        if (req.memo != null) sg.memo = req.memo;
        ChattingMessage card = new ChattingMessage();
        card.chatType = CommonCode.CODE_CHAT_MESSAGE_TYPE_GROUP_RESERVATION_REQUEST;
        card.classIdx = add.get(0).classIdx;
        card.itemIdx = card.classIdx;
        card.classTitle = add.get(0).classTitle;
        card.classThumb = add.get(0).classThumbUrl;
        card.numberOf = g.numberOf;
        card.orderPrice = add.get(0).authorSuggestPrice;
        card.lessonDesc = groupDateDesc(g.lessonDate);
        card.messageText = sg.memo;
        addChat(req.authorId, g.userId, card);
        return defaultRes(ResultType.RESULT_SUCCESS, "제안을 보냈습니다.");
    }

    /** A proposal from what the host sent: the option chosen and the price offered for the group. */
    private SuggestClassInfo proposal(JsonObject c, SuggestClassInfo sent, StubStore.GroupRequest g) {
        SuggestClassInfo si = suggestable(c, g.suggestNumber);
        si.classMainOptionInfo = sent.classMainOptionInfo;
        si.classAddOptionInfo = sent.classAddOptionInfo;
        si.suggestMainOptionDesc = sent.classMainOptionInfo != null ? sent.classMainOptionInfo.title : sent.suggestMainOptionDesc;
        si.suggestAddOptionDesc = sent.classAddOptionInfo != null ? sent.classAddOptionInfo.title : sent.suggestAddOptionDesc;
        int unit = sent.classMainOptionInfo != null ? sent.classMainOptionInfo.price : si.price;
        int people = g.numberOf == null ? 1 : g.numberOf;
        si.userSuggsetNumberOf = people;
        si.userSuggestPrice = g.price;
        si.authorSuggestPrice = sent.authorSuggestPrice != null && sent.authorSuggestPrice > 0 ? sent.authorSuggestPrice : unit * people;
        si.totalCheapPrice = Math.max(0, si.basePrice * people - si.authorSuggestPrice);
        si.saleLabel = si.totalCheapPrice > 0 ? java.text.NumberFormat.getInstance(java.util.Locale.KOREA).format(si.totalCheapPrice) + "원 할인" : null;
        return si;
    }

    private Object modifyAuthorSuggestClass(Request.ReqModifyAuthorSuggestClass req) {
        StubStore.GroupRequest g = hostGroupRequest(req.authorId, req.suggestNumber);
        StubStore.GroupSuggestion sg = g == null ? null : g.suggestions.get(req.authorId);
        SuggestClassInfo sent = req.suggestClassInfo;
        if (sg == null || sent == null || sent.classIdx == null) return defaultRes(ResultType.RESULT_NO_EXIST, "제안 정보가 없습니다.");
        for (int i = 0; i < sg.classes.size(); i++) {
            if (!sent.classIdx.equals(sg.classes.get(i).classIdx)) continue;
            if (sg.classes.get(i).acceptFromUser) return defaultRes(ResultType.RESULT_FAILD, "수락된 제안은 바꿀 수 없습니다.");
            sg.classes.set(i, proposal(s.classes.get(sent.classIdx), sent, g));
            return defaultRes(ResultType.RESULT_SUCCESS, "제안을 수정했습니다.");
        }
        return defaultRes(ResultType.RESULT_NO_EXIST, "제안 정보가 없습니다.");
    }

    private Object deleteSuggestClassFromAuthor(Request.ReqDeleteSuggestClassFromAuthor req) {
        StubStore.GroupRequest g = hostGroupRequest(req.authorId, req.suggestNumber);
        StubStore.GroupSuggestion sg = g == null ? null : g.suggestions.get(req.authorId);
        if (sg == null || req.classIdx == null) return defaultRes(ResultType.RESULT_NO_EXIST, "제안 정보가 없습니다.");
        for (SuggestClassInfo si : sg.classes) {
            if (req.classIdx.equals(si.classIdx) && si.acceptFromUser) return defaultRes(ResultType.RESULT_FAILD, "수락된 제안은 삭제할 수 없습니다.");
        }
        if (!sg.classes.removeIf(si -> req.classIdx.equals(si.classIdx))) return defaultRes(ResultType.RESULT_NO_EXIST, "제안 정보가 없습니다.");
        if (sg.classes.isEmpty()) g.suggestions.remove(req.authorId);
        return defaultRes(ResultType.RESULT_SUCCESS, "제안을 삭제했습니다.");
    }

    // ---- host tools: inspection, class settings, schedules, attendees, coupons, settlement ----

    private boolean isHost(String authorId) {
        StubStore.User u = s.user(authorId);
        return u != null && "A".equals(u.data.get("U_PERMISSION"));
    }

    /** A host's live class as the management lists show it. */
    private AuthorClassInfo authorClassInfo(JsonObject c) {
        Request.ReqAuthorManageClassList r = new Request.ReqAuthorManageClassList();
        r.authorId = StubStore.str(c, "authorId");
        for (AuthorClassInfo a : ((Response.AuthorClassList) authorManageClassList(r)).manageClassList) {
            if (a.classIdx == c.get("idx").getAsInt()) return a;
        }
        return null;
    }

    /** A class waiting for inspection or rejected (data "inspectClasses"), as the inspection list shows it. */
    private AuthorClassInfo inspectClassInfo(JsonObject c) {
        AuthorClassInfo a = new AuthorClassInfo();
        a.classIdx = c.get("idx").getAsInt();
        a.title = StubStore.str(c, "title");
        a.thumbUrl = StubStore.str(c, "thumbUrl");
        a.price = StubStore.intOf(c, "price", 0);
        a.state = StubStore.str(c, "state");
        a.createTime = s.startTime - StubStore.intOf(c, "daysAgo", 1) * 86400000L;
        a.regDateDesc = new java.text.SimpleDateFormat("yyyy.MM.dd 신청", java.util.Locale.KOREA).format(new java.util.Date(a.createTime));
        ClassCategoryInfo cat = s.subCategory(StubStore.intOf(c, "subCategoryId", -1));
        a.itemCategory = cat == null ? null : cat.subCategoryName;
        return a;
    }

    private List<AuthorClassInfo> inspectList(String authorId) {
        List<AuthorClassInfo> list = new ArrayList<>();
        for (JsonElement e : s.inspectClasses) {
            if (authorId.equals(StubStore.str(e.getAsJsonObject(), "authorId"))) list.add(inspectClassInfo(e.getAsJsonObject()));
        }
        return list;
    }

    private Object classInspectList(Request.ReqClassInspectList req) {
        Response.AuthorClassList res = new Response().new AuthorClassList();
        if (!isHost(req.authorId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "작가 정보가 없습니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.manageClassList = inspectList(req.authorId).toArray(new AuthorClassInfo[0]);
        return res;
    }

    private Object authorMyPage(Request.ReqAuthorMyPage req) {
        Response.AuthorMyPageRes res = new Response.AuthorMyPageRes();
        if (!isHost(req.authorId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "작가 정보가 없습니다.";
            return res;
        }
        Request.ReqAuthorManageClassList r = new Request.ReqAuthorManageClassList();
        r.authorId = req.authorId;
        Request.ReqAuthorMyPageInfo info = new Request.ReqAuthorMyPageInfo();
        info.authorId = req.authorId;
        Response.AuthorMypageInfoRes page = (Response.AuthorMypageInfoRes) authorMyPageInfo(info);
        res.result = ResultType.RESULT_SUCCESS;
        res.manageClassList = ((Response.AuthorClassList) authorManageClassList(r)).manageClassList;
        res.inspectClassList = inspectList(req.authorId).toArray(new AuthorClassInfo[0]);
        res.nickName = page.nickName;
        res.profileUrl = page.profileUrl;
        res.eMail = page.eMail;
        res.recCode = page.recCode;
        res.accountBank = page.accountBank;
        res.accountName = page.accountName;
        res.accountNumber = page.accountNumber;
        res.possibleReceiptPrice = page.possibleClassReceiptsPrice + page.possbileStoreReceiptsPrice;
        res.waitReceiptPrice = page.waitClassReceiptPrice + page.waitStoreReceiptsPrice;
        res.isNotificaion = false;
        res.classRegistUrl = StubStore.str(s.app, "classRegistUrl");
        return res;
    }

    private JsonObject inspectClass(String authorId, int classIdx) {
        for (JsonElement e : s.inspectClasses) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("idx").getAsInt() == classIdx && java.util.Objects.equals(authorId, StubStore.str(c, "authorId"))) return c;
        }
        return null;
    }

    private Object classRejectMsg(Request.ReqClassRejectMsg req) {
        JsonObject c = inspectClass(req.authorId, req.classIdx);
        if (c == null || !"R".equals(StubStore.str(c, "state"))) return defaultRes(ResultType.RESULT_NO_EXIST, "반려 정보가 없습니다.");
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, StubStore.str(c, "rejectMsg"));
        res.title = "반려 사유";
        return res;
    }

    /** Deletes a class under inspection, or a live one nobody has booked. */
    private Object classDelete(Request.ReqClassDelete req) {
        JsonObject c = inspectClass(req.userId, req.classIdx);
        if (c != null) {
            s.inspectClasses.remove(c);
            return defaultRes(ResultType.RESULT_SUCCESS, "클래스를 삭제했습니다.");
        }
        JsonObject live = ownClass(req.userId, req.classIdx);
        if (live == null) return defaultRes(ResultType.RESULT_NO_EXIST, "클래스 정보가 없습니다.");
        for (StubStore.Order o : s.orders.values()) {
            if ("C".equals(o.itemType) && o.itemIdx == req.classIdx && !o.cancelled) return defaultRes(ResultType.RESULT_FAILD, "예약이 있는 클래스는 삭제할 수 없습니다.");
        }
        s.classes.remove(req.classIdx);
        return defaultRes(ResultType.RESULT_SUCCESS, "클래스를 삭제했습니다.");
    }

    /** "오늘 수업" switch: "add" on, "d" off. */
    private Object classTodayOn(Request.ReqClassTodayOn req) {
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "클래스 정보가 없습니다.");
        boolean on = !"Y".equals(StubStore.str(c, "todayON"));
        c.addProperty("todayON", on ? "Y" : "N");
        return defaultRes(on ? ResultType.RESULT_ADD : ResultType.RESULT_DELETED, on ? "오늘 수업을 켰습니다." : "오늘 수업을 껐습니다.");
    }

    /** How long before a lesson booking closes (minutes); StubStore.schedules() takes it as the deadline. */
    private Object modifyScheduleDeadLine(Request.ReqModifyScheduleDeadLine req) {
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "클래스 정보가 없습니다.");
        if (req.coordinateTime < 0) return defaultRes(ResultType.RESULT_FAILD, "마감 시간을 확인해 주세요.");
        c.addProperty("coordinateTime", req.coordinateTime);
        return defaultRes(ResultType.RESULT_SUCCESS, "예약 마감 시간을 변경했습니다.");
    }

    /** Opens or closes booking for the class; closed, no schedule has a seat left. */
    private Object modifyClassRegState(Request.ReqModifyClassRegState req) {
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "클래스 정보가 없습니다.");
        c.addProperty("regOff", !req.isRegStateOn);
        // The app tells the two apart by the result: "s" opened, "expired" closed.
        return req.isRegStateOn ? defaultRes(ResultType.RESULT_SUCCESS, "모집을 시작했습니다.")
                : defaultRes(ResultType.RESULT_EXPIRED, "모집을 마감했습니다.");
    }

    private Object authorScheduleEditInfo(Request.ReqAuthorScheduleEditInfo req) {
        Response.AuthorScheduleEditInfoRes res = new Response.AuthorScheduleEditInfoRes();
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "클래스 정보가 없습니다.";
            return res;
        }
        long now = System.currentTimeMillis();
        List<ClassScheduleInfo> list = s.schedules(c);
        long last = now;
        for (ClassScheduleInfo si : list) last = Math.max(last, si.lessonStartTime);
        res.result = ResultType.RESULT_SUCCESS;
        res.scheduleStartTime = now;
        res.regStartTime = now;
        res.regEndTime = last;
        res.minNumber = StubStore.intOf(c, "minNumber", 1);
        res.maxNumber = StubStore.intOf(c, "maxNumber", 1);
        res.maxAddMonth = StubStore.intOf(s.app, "scheduleMaxAddMonth", 3);
        res.scheduleList = list.toArray(new ClassScheduleInfo[0]);
        res.authorClassInfo = authorClassInfo(c);
        return res;
    }

    /** The checks of ReqAddScheduleInfo without adding: "s" when every schedule can be added. */
    private Object isPossibleAddScheduleInfo(Request.ReqIsPossibleAddSchedueInfo req) {
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) return defaultRes(ResultType.RESULT_NO_EXIST, "클래스 정보가 없습니다.");
        if (req.scheduleInfos == null || req.scheduleInfos.length == 0) return defaultRes(ResultType.RESULT_FAILD, "추가할 일정이 없습니다.");
        long limit = System.currentTimeMillis() + StubStore.intOf(s.app, "scheduleMaxAddMonth", 3) * 31L * 86400000L;
        for (ModifyClassScheduleInfo m : req.scheduleInfos) {
            if (m.modifyDate == null || m.modifyDate < System.currentTimeMillis() || m.modifyDate > limit || m.maxNumber <= 0) {
                return defaultRes(ResultType.RESULT_FAILD, "일정을 확인해 주세요.");
            }
            for (ClassScheduleInfo si : s.schedules(c)) {
                if (si.lessonStartTime == m.modifyDate) return defaultRes(ResultType.RESULT_ALREADY, "같은 시간의 일정이 있습니다.");
            }
        }
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** New capacities (maxNum) of the host's schedules; never below the seats already taken. */
    private Object modifyScheduleMember(Request.ReqModifyScheduleMember req) {
        if (!isHost(req.authorId) || req.scheduleList == null || req.scheduleList.length == 0) return defaultRes(ResultType.RESULT_NO_EXIST, "일정 정보가 없습니다.");
        List<JsonObject[]> found = new ArrayList<>();
        for (ClassScheduleInfo si : req.scheduleList) {
            JsonObject[] f = si == null ? null : ownSchedule(req.authorId, si.scheduleIdx);
            if (f == null) return defaultRes(ResultType.RESULT_NO_EXIST, "일정 정보가 없습니다.");
            ClassScheduleInfo now = schedule(f[0], si.scheduleIdx);
            if (si.maxNum <= 0 || si.maxNum < now.regNum) return defaultRes(ResultType.RESULT_FAILD, "예약 인원보다 적게 줄일 수 없습니다.");
            found.add(f);
        }
        for (int i = 0; i < found.size(); i++) {
            found.get(i)[1].addProperty("maxNum", req.scheduleList[i].maxNum);
            // 일정 마감 sends remainNum 0; a change of the counts sends the new maximum and opens it again.
            found.get(i)[1].addProperty("closed", req.scheduleList[i].remainNum <= 0);
        }
        return defaultRes(ResultType.RESULT_SUCCESS, "모집 인원을 변경했습니다.");
    }

    private static final int FEE_PERCENT_DEFAULT = 10;

    private int feePercent() {
        return StubStore.intOf(s.app, "feePercent", FEE_PERCENT_DEFAULT);
    }

    private ParticipantInfo participant(StubStore.Order o) {
        StubStore.User u = s.users.get(o.userId);
        ParticipantInfo p = new ParticipantInfo();
        p.paymentIdx = o.orderId;
        p.numberOf = o.numberOf;
        p.payState = o.paid ? 1 : 0;
        p.chattingUserId = o.userId;
        if (u != null) {
            p.nickName = u.data.get("U_NICK_NAME");
            p.userName = o.orderName != null ? o.orderName : u.data.get("U_NAME");
            p.phoneNumber = u.data.get("U_MOBILE_NUM");
            p.chattingUserName = p.nickName;
            p.chattingUserProfile = u.data.get("U_PROFILE_URL");
        }
        p.isCallToUser = p.phoneNumber != null;
        p.impossibleChatUser = u == null || u.withdrawn;
        Long checkIn = s.checkIns.get(o.orderId);
        p.isCheckIn = checkIn != null;
        p.checkinDate = checkIn == null ? 0 : checkIn;
        JsonObject c = s.classes.get(o.itemIdx);
        if (c != null) p.totalMeetingCount = c.has("totalMeetingCount") ? c.get("totalMeetingCount").getAsInt() : null;
        return p;
    }

    /** Paid, live bookings of a class (of one schedule when scheduleIdx is given). */
    private List<StubStore.Order> bookings(int classIdx, Long scheduleIdx) {
        List<StubStore.Order> list = new ArrayList<>();
        for (StubStore.Order o : s.orders.values()) {
            if ("C".equals(o.itemType) && o.itemIdx == classIdx && o.paid && !o.cancelled && (scheduleIdx == null || o.scheduleIdx == scheduleIdx)) list.add(o);
        }
        return list;
    }

    private Object authorScheduleManageMainInfo(Request.ReqAuthorScheduleManageMainInfo req) {
        Response.AuthorScheduleManageRes res = new Response.AuthorScheduleManageRes();
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "클래스 정보가 없습니다.";
            return res;
        }
        List<ClassScheduleInfo> schedules = s.schedules(c);
        List<ParticipantInfo> unscheduled = new ArrayList<>();
        int revenue = 0;
        for (StubStore.Order o : bookings(req.classIdx, null)) {
            revenue += o.price + o.usedPoint;
            if (schedule(c, o.scheduleIdx) == null) unscheduled.add(participant(o));
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.itemTitle = StubStore.str(c, "title");
        res.itemThumbUrl = StubStore.str(c, "thumbUrl");
        ClassCategoryInfo cat = s.subCategory(StubStore.intOf(c, "subCategoryId", -1));
        res.itemCategory = cat == null ? null : cat.subCategoryName;
        res.classRevenue = revenue;
        res.feePrice = revenue * feePercent() / 100;
        res.calculatePrice = revenue - res.feePrice;
        res.scheduleList = schedules.toArray(new ClassScheduleInfo[0]);
        res.requiredScheduleParticipantList = unscheduled.toArray(new ParticipantInfo[0]);
        return res;
    }

    private Response.ClassScheduleDetailRes scheduleDetail(JsonObject c, ClassScheduleInfo si) {
        Response.ClassScheduleDetailRes res = new Response.ClassScheduleDetailRes();
        List<ParticipantInfo> list = new ArrayList<>();
        int revenue = 0;
        for (StubStore.Order o : bookings(c.get("idx").getAsInt(), si.scheduleIdx)) {
            list.add(participant(o));
            revenue += o.price + o.usedPoint;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.scheduleInfo = si;
        res.regMember = si.regNum;
        res.participantList = list.toArray(new ParticipantInfo[0]);
        res.classRevenue = revenue;
        res.feePrice = revenue * feePercent() / 100;
        res.calculatePrice = revenue - res.feePrice;
        return res;
    }

    private Object authorScheduleDetailInfo(Request.ReqAuthorScheduleDetailInfo req) {
        JsonObject c = ownClass(req.authorId, req.classIdx);
        ClassScheduleInfo si = c == null ? null : schedule(c, req.scheduleIdx);
        if (si == null) {
            Response.ClassScheduleDetailRes res = new Response.ClassScheduleDetailRes();
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "일정 정보가 없습니다.";
            return res;
        }
        return scheduleDetail(c, si);
    }

    /** The schedules someone has booked. */
    private Object authorScheduleAttendingInfo(Request.ReqAuthorScheduleAttendingInfo req) {
        Response.ClassScheduleRes res = new Response.ClassScheduleRes();
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "클래스 정보가 없습니다.";
            return res;
        }
        List<ClassScheduleInfo> list = new ArrayList<>();
        for (ClassScheduleInfo si : s.schedules(c)) if (si.regNum > 0) list.add(si);
        res.result = ResultType.RESULT_SUCCESS;
        res.scheduleJoinList = list.toArray(new ClassScheduleInfo[0]);
        return res;
    }

    /** Moves a booking to another schedule of the same class, before either starts, if seats allow. */
    private Object modifyPaymentSchedule(Request.ReqModifyPaymentSchedule req) {
        StubStore.Order o = s.orders.get(req.paymentIdx);
        JsonObject c = o == null || !"C".equals(o.itemType) ? null : ownClass(req.authorId, o.itemIdx);
        if (c == null || !o.paid || o.cancelled) return defaultRes(ResultType.RESULT_NO_EXIST, "예약 정보를 찾을 수 없습니다.");
        ClassScheduleInfo to = schedule(c, req.toScheduleIdx);
        ClassScheduleInfo from = schedule(c, o.scheduleIdx);
        long now = System.currentTimeMillis();
        if (to == null) return defaultRes(ResultType.RESULT_NO_EXIST, "일정 정보가 없습니다.");
        if (to.scheduleIdx == o.scheduleIdx) return defaultRes(ResultType.RESULT_ALREADY, "같은 일정입니다.");
        if ((from != null && from.lessonStartTime < now) || to.lessonStartTime < now) return defaultRes(ResultType.RESULT_DEADLINE, "시작된 일정은 변경할 수 없습니다.");
        if (to.remainNum < o.numberOf) return defaultRes(ResultType.RESULT_LIMIT, "변경할 일정에 자리가 부족합니다.");
        o.scheduleIdx = to.scheduleIdx;
        return defaultRes(ResultType.RESULT_SUCCESS, "일정을 변경했습니다.");
    }

    /**
     * Dates for a booking of an always-open class: each time gets a schedule (made when there is
     * none at that time) and the booking takes the first; "overBooking" when one is full.
     */
    private Object participantRegistSchedule(Request.ReqParticipantRegistSchedule req) {
        StubStore.Order o = s.orders.get(req.paymentId);
        JsonObject c = ownClass(req.authorId, req.classIdx);
        if (c == null || o == null || !o.paid || o.cancelled || o.itemIdx != req.classIdx || !o.userId.equals(req.userId)) {
            return defaultRes(ResultType.RESULT_NO_EXIST, "예약 정보를 찾을 수 없습니다.");
        }
        if (req.dateTimeList == null || req.dateTimeList.length == 0) return defaultRes(ResultType.RESULT_FAILD, "일정을 선택해 주세요.");
        long now = System.currentTimeMillis();
        for (Long t : req.dateTimeList) {
            if (t == null || t < now) return defaultRes(ResultType.RESULT_FAILD, "지난 시간은 선택할 수 없습니다.");
            for (ClassScheduleInfo si : s.schedules(c)) {
                if (si.lessonStartTime == t && si.remainNum < o.numberOf) return defaultRes(ResultType.RESULT_OVER_BOOKING, "선택한 일정에 자리가 부족합니다.");
            }
        }
        long first = -1;
        for (Long t : req.dateTimeList) {
            long idx = -1;
            for (ClassScheduleInfo si : s.schedules(c)) if (si.lessonStartTime == t) idx = si.scheduleIdx;
            if (idx < 0) {
                idx = s.nextScheduleIdx++;
                JsonObject sj = new JsonObject();
                sj.addProperty("scheduleIdx", idx);
                sj.addProperty("startTime", t);
                sj.addProperty("maxNum", Math.max(o.numberOf, StubStore.intOf(c, "maxNumber", o.numberOf)));
                sj.addProperty("regNum", 0);
                if (!c.has("schedules")) c.add("schedules", new com.google.gson.JsonArray());
                c.getAsJsonArray("schedules").add(sj);
            }
            if (first < 0) first = idx;
        }
        o.scheduleIdx = first;
        return defaultRes(ResultType.RESULT_SUCCESS, "일정을 등록했습니다.");
    }

    /** The host checks a buyer in; the answer is that schedule's detail with the check-in shown. */
    private Object checkFromAuthor(Request.ReqCheckFromAuthor req) {
        Response.ClassScheduleDetailRes res = new Response.ClassScheduleDetailRes();
        StubStore.Order o = s.orders.get(req.paymentId);
        JsonObject c = ownClass(req.authorId, req.classIdx);
        ClassScheduleInfo si = c == null || o == null ? null : schedule(c, o.scheduleIdx);
        if (si == null || !o.paid || o.cancelled || o.itemIdx != req.classIdx || !o.userId.equals(req.userId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "예약 정보를 찾을 수 없습니다.";
            return res;
        }
        if (s.checkIns.containsKey(o.orderId)) {
            res = scheduleDetail(c, si);
            res.result = ResultType.RESULT_ALREADY;
            res.message = "이미 출석 처리되었습니다.";
            return res;
        }
        s.checkIns.put(o.orderId, System.currentTimeMillis());
        return scheduleDetail(c, si);
    }

    /** The host accepts a date request (an earlier S_R_R_U card from that member): an S_R_M_U card back. */
    private Object authorAcceptSmartReservation(Request.ReqAuthorAcceptSmartReservation req) {
        Response.ChattingSendRes res = new Response.ChattingSendRes();
        JsonObject c = ownClass(req.authorId, req.classIdx);
        boolean asked = false;
        if (c != null && s.user(req.toUserId) != null) {
            for (StubStore.ChatMsg m : s.chats) {
                ChattingMessage b = m.body;
                if (req.toUserId.equals(m.fromId) && req.authorId.equals(m.toId) && b != null
                        && CommonCode.CODE_CHAT_MESSAGE_TYPE_SMART_RESERVATION_REQUEST.equals(b.chatType)
                        && b.classIdx != null && b.classIdx == req.classIdx && String.valueOf(req.lessonDate).equals(b.lessonDesc)) asked = true;
            }
        }
        if (!asked) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "일정 요청을 찾을 수 없습니다.";
            return res;
        }
        if (req.lessonDate < System.currentTimeMillis()) {
            res.result = ResultType.RESULT_DEADLINE;
            res.message = "지난 일정은 수락할 수 없습니다.";
            return res;
        }
        StubStore.ChatMsg m = addChat(req.authorId, req.toUserId,
                reservationCard(CommonCode.CODE_CHAT_MESSAGE_TYPE_SMART_RESERVATION_ALLOW, c, req.lessonDate, Math.max(1, req.numberOf)));
        res.result = ResultType.RESULT_SUCCESS;
        res.dateTime = m.time;
        res.chattingMessage = s.chatView(m, req.authorId);
        return res;
    }

    // host coupons: entries of StubStore.coupons with "authorId" (so they show on the class page)

    /** A host coupon can be downloaded while on and not all given out. */
    private boolean hostCouponOpen(JsonObject c) {
        if (!c.has("authorId")) return true;
        return StubStore.intOf(c, "couponState", 1) == 1 && hostCouponGiven(c.get("idx").getAsInt()) < StubStore.intOf(c, "maxCount", 0);
    }

    private int hostCouponGiven(int couponIdx) {
        int n = 0;
        for (java.util.Set<Integer> set : s.downloadedCoupons.values()) if (set.contains(couponIdx)) n++;
        return n;
    }

    private Object authorCouponList(Request.ReqAuthorCouponList req) {
        Response.AuthorCouponListRes res = new Response.AuthorCouponListRes();
        if (!isHost(req.authorId)) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "작가 정보가 없습니다.";
            return res;
        }
        List<AuthorCouponInfo> list = new ArrayList<>();
        for (JsonElement e : s.coupons) {
            JsonObject c = e.getAsJsonObject();
            if (!req.authorId.equals(StubStore.str(c, "authorId"))) continue;
            int classIdx = c.getAsJsonArray("classIdx").get(0).getAsInt();
            if (req.classIdx > 0 && classIdx != req.classIdx) continue;
            JsonObject cls = s.classes.get(classIdx);
            AuthorCouponInfo a = new AuthorCouponInfo();
            a.couponIdx = c.get("idx").getAsInt();
            a.classIdx = classIdx;
            a.classTitle = cls == null ? null : StubStore.str(cls, "title");
            a.thumbUrl = cls == null ? null : StubStore.str(cls, "thumbUrl");
            a.couponState = StubStore.intOf(c, "couponState", 1);
            a.disCountPrice = StubStore.intOf(c, "price", 0);
            a.couponType = StubStore.intOf(c, "hostCouponType", 1);
            a.couponTypeString = a.couponType == 2 ? "후기 쿠폰" : "수강권 쿠폰";
            a.maxCount = StubStore.intOf(c, "maxCount", 0);
            a.remainCount = Math.max(0, a.maxCount - hostCouponGiven(a.couponIdx));
            list.add(a);
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.authorCouponInfoList = list.toArray(new AuthorCouponInfo[0]);
        return res;
    }

    /** A host-funded coupon for one of the host's classes (type 1 ticket, 2 review). */
    private Object createAuthorCoupon(Request.ReqCreateAuthorCoupon req) {
        // AuthorCouponCreateFragment reads the answer as the class's coupon list (AuthorCouponListRes).
        Response.AuthorCouponListRes fail = new Response.AuthorCouponListRes();
        JsonObject cls = ownClass(req.authorId, req.classIdx);
        if (cls == null) {
            fail.result = ResultType.RESULT_NO_EXIST;
            fail.message = "클래스 정보가 없습니다.";
            return fail;
        }
        if (req.couponPrice <= 0 || req.couponCount <= 0 || req.couponPrice >= StubStore.intOf(cls, "price", 0)) {
            fail.result = ResultType.RESULT_FAILD;
            fail.message = "쿠폰 금액과 수량을 확인해 주세요.";
            return fail;
        }
        int idx = 0;
        for (JsonElement e : s.coupons) idx = Math.max(idx, e.getAsJsonObject().get("idx").getAsInt());
        JsonObject c = new JsonObject();
        c.addProperty("idx", idx + 1);
        c.addProperty("title", StubStore.str(cls, "title") + " " + java.text.NumberFormat.getInstance(java.util.Locale.KOREA).format(req.couponPrice) + "원 할인");
        c.addProperty("price", req.couponPrice);
        c.addProperty("priceText", java.text.NumberFormat.getInstance(java.util.Locale.KOREA).format(req.couponPrice) + "원");
        c.addProperty("couponType", "C");
        c.addProperty("period", "발급일로부터 30일");
        com.google.gson.JsonArray classIdx = new com.google.gson.JsonArray();
        classIdx.add(req.classIdx);
        c.add("classIdx", classIdx);
        c.addProperty("authorId", req.authorId);
        c.addProperty("hostCouponType", req.couponType);
        c.addProperty("maxCount", req.couponCount);
        c.addProperty("couponState", 1);
        s.coupons.add(c);
        Request.ReqAuthorCouponList list = new Request.ReqAuthorCouponList();
        list.authorId = req.authorId;
        list.classIdx = req.classIdx;
        return authorCouponList(list);
    }

    /**
     * Switches a host coupon on (1) or off (2); the answer is the class's coupon list, as
     * AuthorCouponListFragment reads it. A class gives one coupon at a time ("a").
     */
    private Object modifyAuthorCoupon(Request.ReqModifyAuthorCoupon req) {
        Response.AuthorCouponListRes fail = new Response.AuthorCouponListRes();
        JsonObject coupon = null;
        for (JsonElement e : s.coupons) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("idx").getAsInt() == req.couponIdx && java.util.Objects.equals(req.authorId, StubStore.str(c, "authorId"))) coupon = c;
        }
        if (coupon == null) {
            fail.result = ResultType.RESULT_NO_EXIST;
            fail.message = "쿠폰 정보가 없습니다.";
            return fail;
        }
        if (req.couponState != 1 && req.couponState != 2) {
            fail.result = ResultType.RESULT_FAILD;
            return fail;
        }
        int classIdx = coupon.getAsJsonArray("classIdx").get(0).getAsInt();
        for (JsonElement e : s.coupons) {
            JsonObject c = e.getAsJsonObject();
            if (req.couponState == 1 && c != coupon && req.authorId.equals(StubStore.str(c, "authorId"))
                    && c.getAsJsonArray("classIdx").get(0).getAsInt() == classIdx && StubStore.intOf(c, "couponState", 1) == 1) {
                fail.result = ResultType.RESULT_ALREADY;
                return fail;
            }
        }
        coupon.addProperty("couponState", req.couponState);
        Request.ReqAuthorCouponList list = new Request.ReqAuthorCouponList();
        list.authorId = req.authorId;
        list.classIdx = classIdx;
        return authorCouponList(list);
    }

    // settlement

    /** Paid orders of the host's items (class "C" or goods "S") not settled yet. */
    private List<StubStore.Order> settleable(String authorId, String itemType) {
        List<StubStore.Order> list = new ArrayList<>();
        for (StubStore.Order o : s.orders.values()) {
            if (!o.paid || o.cancelled || !itemType.equals(o.itemType) || s.settledOrders.contains(o.orderId)) continue;
            JsonObject item = "C".equals(o.itemType) ? s.classes.get(o.itemIdx) : s.goods.get(o.itemIdx);
            if (item != null && authorId.equals(StubStore.str(item, "authorId"))) list.add(o);
        }
        return list;
    }

    /** A payout request for what is settleable now; needs the account and tax details first. */
    private Object applyReceipts(Request.ReqApplyReceipts req) {
        if (!isHost(req.authorId)) return defaultRes(ResultType.RESULT_NO_EXIST, "작가 정보가 없습니다.");
        if (isEmpty(s.hostInfo(req.authorId).get("A_ACCOUNT_NUMBER"))) return defaultRes(ResultType.RESULT_FAILD, "정산 받을 계좌를 먼저 등록해 주세요.");
        if (isEmpty(req.taxName) || (req.taxType == 1 && isEmpty(req.taxNumber))) return defaultRes(ResultType.RESULT_FAILD, "사업자 정보를 확인해 주세요.");
        List<StubStore.Order> list = settleable(req.authorId, "S".equals(req.itemType) ? "S" : "C");
        if (list.isEmpty()) return defaultRes(ResultType.RESULT_NO_EXIST, "정산할 금액이 없습니다.");
        int sum = 0;
        for (StubStore.Order o : list) {
            s.settledOrders.add(o.orderId);
            sum += o.price;
        }
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, "정산 신청이 완료되었습니다.");
        res.price = sum - sum * feePercent() / 100;
        return res;
    }

    private Object registAccountInfo(Request.ReqRegistAccountInfo req) {
        if (!isHost(req.authorId)) return defaultRes(ResultType.RESULT_NO_EXIST, "작가 정보가 없습니다.");
        boolean bank = false;
        for (JsonElement e : s.banks) {
            JsonObject b = e.getAsJsonObject();
            bank |= java.util.Objects.equals(req.bankCode, StubStore.str(b, "bankCode")) || java.util.Objects.equals(req.bankName, StubStore.str(b, "name"));
        }
        String number = req.bankNumber == null ? "" : req.bankNumber.replace("-", "").trim();
        if (!bank || !number.matches("[0-9]{8,16}") || isEmpty(req.userName)) return defaultRes(ResultType.RESULT_FAILD, "계좌 정보를 확인해 주세요.");
        s.hostInfo(req.authorId).put("A_ACCOUNT_BANK", req.bankName);
        s.hostInfo(req.authorId).put("A_ACCOUNT_NUMBER", number);
        s.hostInfo(req.authorId).put("A_ACCOUNT_NAME", req.userName.trim());
        return defaultRes(ResultType.RESULT_SUCCESS, "정산 계좌가 등록되었습니다.");
    }

    private Object registTaxInfo(Request.ReqRegistTaxInfo req) {
        if (!isHost(req.authorId)) return defaultRes(ResultType.RESULT_NO_EXIST, "작가 정보가 없습니다.");
        String number = req.taxNumber == null ? null : req.taxNumber.replace("-", "").trim();
        if (isEmpty(req.taxName) || (req.taxType == 1 && (number == null || !number.matches("[0-9]{10}")))) {
            return defaultRes(ResultType.RESULT_FAILD, "사업자 정보를 확인해 주세요.");
        }
        s.hostInfo(req.authorId).put("A_TAX_TYPE", String.valueOf(req.taxType));
        s.hostInfo(req.authorId).put("A_TAX_NAME", req.taxName.trim());
        s.hostInfo(req.authorId).put("A_IS_STAXPAYER", req.isStaxpayer);
        if (number != null) s.hostInfo(req.authorId).put("A_TAX_NUMBER", number); else s.hostInfo(req.authorId).remove("A_TAX_NUMBER");
        return defaultRes(ResultType.RESULT_SUCCESS, "사업자 정보가 등록되었습니다.");
    }

    // ---- debug edits of an NA place's pictures; the old together board ----

    /** Makes one of the place's pictures its thumbnail. */
    private Object naProductUpdateThumbUrl(Request.ReqNaProductUpdateThumbUrl req) {
        JsonObject n = naProduct(req.itemIdx);
        if (s.user(req.userId) == null || n == null) return defaultRes(ResultType.RESULT_NO_EXIST, "장소 정보가 없습니다.");
        if (isEmpty(req.thumbUrl) || !naImages(n).contains(req.thumbUrl)) return defaultRes(ResultType.RESULT_FAILD, "사진을 확인해 주세요.");
        n.addProperty("thumbUrl", req.thumbUrl);
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** The debug editor's field of a place (DebugItemIntroduceFragment's types: 0 time, 1 introduction, 2 contact, 3 title). */
    private Object naProductUpdateDetailInfo(Request.ReqNaProductUpdateDetailInfo req) {
        JsonObject n = naProduct(req.itemIdx);
        if (s.user(req.userId) == null || n == null) return defaultRes(ResultType.RESULT_NO_EXIST, "장소 정보가 없습니다.");
        String[] fields = {"operatingTime", "introduction", "contacts", "title"};
        if (req.type < 0 || req.type >= fields.length) return defaultRes(ResultType.RESULT_FAILD, null);
        n.addProperty(fields[req.type], req.data);
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    private List<String> naImages(JsonObject n) {
        List<String> list = new ArrayList<>();
        if (n.has("imageList")) for (JsonElement e : n.getAsJsonArray("imageList")) list.add(e.getAsString());
        return list;
    }

    private void setNaImages(JsonObject n, List<String> list) {
        com.google.gson.JsonArray arr = new com.google.gson.JsonArray();
        for (String u : list) arr.add(u);
        n.add("imageList", arr);
    }

    private Object naProductDeleteThumb(Request.ReqNaProductDeleteThumb req) {
        JsonObject n = naProduct(req.itemIdx);
        if (s.user(req.userId) == null || n == null) return defaultRes(ResultType.RESULT_NO_EXIST, "장소 정보가 없습니다.");
        List<String> list = naImages(n);
        if (!list.remove(req.thumbUrl)) return defaultRes(ResultType.RESULT_NO_EXIST, "사진 정보가 없습니다.");
        setNaImages(n, list);
        if (java.util.Objects.equals(req.thumbUrl, StubStore.str(n, "thumbUrl"))) {
            if (list.isEmpty()) n.remove("thumbUrl"); else n.addProperty("thumbUrl", list.get(0));
        }
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** A new order of the same pictures. */
    private Object naProductUpdateThumbOrd(Request.ReqNaProductUpdateThumbOrd req) {
        JsonObject n = naProduct(req.itemIdx);
        if (s.user(req.userId) == null || n == null) return defaultRes(ResultType.RESULT_NO_EXIST, "장소 정보가 없습니다.");
        if (req.imageList == null || !new java.util.HashSet<>(req.imageList).equals(new java.util.HashSet<>(naImages(n)))) {
            return defaultRes(ResultType.RESULT_FAILD, "사진 목록이 다릅니다.");
        }
        setNaImages(n, req.imageList);
        return defaultRes(ResultType.RESULT_SUCCESS, null);
    }

    /** No together-board posts exist here (nothing sends one), so there is no support to cancel. */
    private Object authorCancelSupportTBoard(Request.ReqAuthorCancelSupportTBoard req) {
        if (!isHost(req.authorId)) return defaultRes(ResultType.RESULT_NO_EXIST, "작가 정보가 없습니다.");
        return defaultRes(ResultType.RESULT_NO_EXIST, "지원 정보가 없습니다.");
    }
}
