/*
 * The stand-in API server's answers (see StubServer): one handler per Request type the app's jobs
 * send, each returning the Response class its caller casts to (shared/JOBS.md, Appendix B).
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
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

public class StubHandlers {

    // Section codes of the home screen (the app's AppHomeSectionType).
    private static final int SECTION_MAIN_CATEGORY = 1;
    private static final int SECTION_MAIN_BANNER = 2;
    private static final int SECTION_CURATION = 8;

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
        on(Request.ReqPossibleClassReply.class, r -> possibleReply(r.userId, "C", r.classIdx, r.paymentIdx));
        on(Request.ReqPossibleProductReply.class, r -> possibleReply(r.userId, "S", r.productIdx, r.paymentIdx));
        on(Request.ReqWClassReply.class, r -> writeReply(r.userId, "C", r.classIdx, r.paymentIdx, r.replyType,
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
            ci.appLinkUrl = "sssd://classlist?cmid=" + c.mainCategoryId + "&cname="
                    + URLEncoder.encode(c.mainCategoryName, StandardCharsets.UTF_8);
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

        for (JsonElement e : s.curations) {
            AppHomeSection section = new AppHomeSection();
            section.sectionType = SECTION_CURATION;
            section.curationInfo = curation(e.getAsJsonObject(), req.userId);
            res.appHomeSectionList.add(section);
        }
        return res;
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
                    if (req.lessonEndTime != null && si.lessonStartTime > req.lessonEndTime) continue;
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
        res.giftBoxCount = 0;
        // A badge is "Y" while there is something of its kind the app has not marked read.
        boolean hasOrders = false;
        for (StubStore.Order o : s.orders.values()) {
            if (req.userId.equals(o.userId)) hasOrders = true;
        }
        java.util.Set<String> marks = s.bookmarks.get(req.userId);
        res.badgeMap = new HashMap<>();
        badge(res.badgeMap, u, "b_favorite_list", marks != null && !marks.isEmpty());
        badge(res.badgeMap, u, "b_payment", hasOrders);
        badge(res.badgeMap, u, "b_point", u.point > 0);
        badge(res.badgeMap, u, "b_coupon", res.couponCount > 0);
        res.rollingBannerList = banners();
        res.isNotificaion = false;
        res.isVipMembership = false;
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
                Integer id = c == null ? null : (c.subCategoryId != null ? c.subCategoryId : c.mainCategoryId);
                if (id != null && !u.favoriteCategories.contains(id)) u.favoriteCategories.add(id);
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

    /** No gift cards are sent in this server, so there is never one waiting: "n". */
    private Object isShowGiftCardPopup(Request.ReqIsShowGiftCardPopup req) {
        Response.ReceivedGiftBoxInfoRes res = new Response.ReceivedGiftBoxInfoRes();
        res.result = ResultType.RESULT_NO_EXIST;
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
            boolean reviewed = false;
            for (ReplyInfo r : s.reviewsOf("C", o.itemIdx)) {
                if (req.userId.equals(r.userId)) reviewed = true;
            }
            if (c == null || reviewed) continue;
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
            list.add(ci);
        }
        return list.toArray(new CouponInfo[0]);
    }

    private ReplySummaryInfo replySummary(List<ReplyInfo> reviews, String rate) {
        ReplySummaryInfo sum = new ReplySummaryInfo();
        sum.satisfaction = rate;
        sum.tagList = new String[0];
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
        d.scheduleType = schedules.size() > 1 ? "2" : "1";
        if (schedules.size() > 0) {
            java.text.SimpleDateFormat f = new java.text.SimpleDateFormat("M월 d일", java.util.Locale.KOREA);
            d.startDateDesc = f.format(new java.util.Date(schedules.get(0).lessonStartTime));
        }
        d.quickReservCount = 0;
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
        res.questionInfos = new QuestionInfo[0];
        res.replySummaryInfo = replySummary(reviews, ci.rate);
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
        res.quickReservCount = 0;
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
        d.lowestPrice = s.lowestOptionPrice(g, "storeMainOptionInfos", d.price);
        d.mainImageList = new String[]{d.thumbUrl};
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
                                             List<RegionInfo> regions, Integer[] storeCategoryIds) {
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
            if (storeCategoryIds != null && storeCategoryIds.length > 0
                    && !java.util.Arrays.asList(storeCategoryIds).contains(StubStore.intOf(g, "mainCategoryId", -1))) continue;
            StoreItemInfo si = s.storeItemInfo(g, userId);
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
        return search(req.userId, req.keyWord, null, regions, req.storeCategoryIds);
    }

    private Object totalSearchV3(Request.ReqTotalSearchV3 req) {
        return search(req.userId, req.keyWord, req.categoryInfo, req.regionInfoList, req.storeCategoryIds);
    }

    // ---- bookmarks ----

    private Object bookmark(String userId, String itemType, int idx) {
        if (s.user(userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        boolean exists = "C".equals(itemType) ? s.classes.containsKey(idx)
                : "S".equals(itemType) ? s.goods.containsKey(idx) : false;
        if (!exists) return defaultRes(ResultType.RESULT_NO_EXIST, "존재하지 않는 상품입니다.");
        boolean added = s.toggleBookmark(userId, itemType, idx);
        Response.DefaultRes res = added ? defaultRes(ResultType.RESULT_ADD, "찜 목록에 추가했습니다.")
                : defaultRes(ResultType.RESULT_DELETED, "찜 목록에서 삭제했습니다.");
        int count = 0;
        for (java.util.Set<String> set : s.bookmarks.values()) {
            if (set.contains(itemType + ":" + idx)) count++;
        }
        res.count = count;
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
            }
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.favoriteClassList = classes.toArray(new ClassInfo[0]);
        res.favoriteStoreItemList = goods.toArray(new StoreItemInfo[0]);
        res.favoriteAuthorList = new AuthorInfo[0];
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
        int price = 0;
        int number = 0;
        for (ClassMainOptionInfo o : line.mainOptionList) {
            int n = Math.max(1, o.numberOf);
            price += o.price * n;
            number += n;
        }
        line.orderPrice = price;
        line.numberOf = number;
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
            int sum = 0;
            Integer free = null;
            for (StoreItemOrderInfo line : group.storeItemOrderInfoList) {
                sum += line.orderPrice;
                if (line.deliveryFeeFreePrice != null) free = line.deliveryFeeFreePrice;
            }
            group.deliveryFreeInfoPrice = free == null ? null : Math.max(0, free - sum);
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
            if (e.getAsJsonObject().get("idx").getAsInt() == req.couponIdx) exists = true;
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

    private ReplyInfo myReview(String userId, String itemType, int idx) {
        for (ReplyInfo r : s.reviewsOf(itemType, idx)) {
            if (userId.equals(r.userId) && r.pIdx == null) return r;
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
            ReplyInfo q = null;
            for (ReplyInfo r : s.reviews) if (r.idx == replyIdx) q = r;
            if (q == null || !userId.equals(StubStore.str(item, "authorId"))) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "답변할 글이 없습니다.";
                return res;
            }
            q.commenterComment = content;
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
            if (review && paidOrder(userId, itemType, idx, "C".equals(itemType) ? paymentIdx : 0) == null) {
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
            if (!review) r.pIdx = 0; // 문의: kept apart from reviews
            fillReply(r, content, rating, data);
            s.reviews.add(r);
        }
        res.result = ResultType.RESULT_SUCCESS;
        List<ReplyInfo> list = reviewList(itemType, idx, !"F".equals(replyType));
        res.replyList = list.toArray(new ReplyInfo[0]);
        res.replySummaryInfo = replySummary(list, s.rate(itemType, idx));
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
            if (data.get("R_SATISFACTION") != null && r.pIdx == null) r.satisfactionType = data.get("R_SATISFACTION");
        }
    }

    /** Reviews (pIdx null) or questions (pIdx set) of an item, newest first. */
    private List<ReplyInfo> reviewList(String itemType, int idx, boolean reviews) {
        List<ReplyInfo> list = new ArrayList<>();
        for (ReplyInfo r : s.reviewsOf(itemType, idx)) {
            if ((r.pIdx == null) == reviews) list.add(r);
        }
        list.sort((a, b) -> Long.compare(b.userModifyDate, a.userModifyDate));
        return list;
    }

    private Object replyList(Request.ReqReplyList req) {
        Response.ClassReplyRes res = new Response.ClassReplyRes();
        List<ReplyInfo> list = new ArrayList<>();
        if (req.classIdx != null && req.classIdx > 0) {
            if (!s.classes.containsKey(req.classIdx) && !s.goods.containsKey(req.classIdx)) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "존재하지 않는 상품입니다.";
                return res;
            }
            String type = s.classes.containsKey(req.classIdx) ? "C" : "S";
            list = reviewList(type, req.classIdx, true);
            res.replySummaryInfo = replySummary(list, s.rate(type, req.classIdx));
            res.thumbUrl = StubStore.str(type.equals("C") ? s.classes.get(req.classIdx) : s.goods.get(req.classIdx), "thumbUrl");
        } else if (req.authorId != null) {
            if (s.user(req.authorId) == null) {
                res.result = ResultType.RESULT_NO_EXIST;
                res.message = "작가 정보가 없습니다.";
                return res;
            }
            for (ReplyInfo r : s.reviews) {
                JsonObject item = "C".equals(r.itemType) ? s.classes.get(r.classIdx) : s.goods.get(r.classIdx);
                if (r.pIdx == null && item != null && req.authorId.equals(StubStore.str(item, "authorId"))) list.add(r);
            }
            res.replySummaryInfo = replySummary(list, null);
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
        if (si == null) {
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
        res.holdCouponList = heldCoupons(req.userId, "C", req.classIdx);
        res.duplicateCouponList = new CouponInfo[0];
        res.point = u.point;
        res.defaultGetPoint = 1f;
        res.sPayInfoList = new ArrayList<>();
        res.memberShipVersion = 1;
        return res;
    }

    private static Request.ReqClassDetailInfo classDetailReq(String userId, int classIdx) {
        Request.ReqClassDetailInfo r = new Request.ReqClassDetailInfo();
        r.userId = userId;
        r.classIdx = classIdx;
        return r;
    }

    /** No S-Pay cards or accounts are registered here (that is the billing service's), so the list is empty. */
    private Object sPayInfoList(Request.ReqSPayInfoList req) {
        Response.SPayInfoListRes res = new Response.SPayInfoListRes();
        if (s.user(req.userId) == null) {
            res.result = ResultType.RESULT_NO_EXIST;
            res.message = "로그인이 필요합니다.";
            return res;
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.sPayInfoList = new ArrayList<>();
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
        if (si == null || si.deadLine < System.currentTimeMillis()) {
            res.result = ResultType.RESULT_DEADLINE;
            res.message = "해당 일정은 현재 구매하실 수 없습니다.";
            return res;
        }
        int numberOf = Math.max(1, req.numberOf);
        if (si.remainNum < numberOf) {
            res.result = ResultType.RESULT_LIMIT;
            res.message = "참여 인원이 꽉 찼습니다.";
            return res;
        }
        if (req.usedPoint < 0 || req.usedPoint > u.point) {
            res.result = ResultType.RESULT_FAILD;
            res.message = "보유 포인트가 부족합니다.";
            return res;
        }
        int price = 0;
        if (req.mainOptionList != null && req.mainOptionList.length > 0) {
            for (ClassMainOptionInfo o : req.mainOptionList) price += o.price * Math.max(1, o.numberOf);
        } else {
            price = StubStore.intOf(c, "price", 0) * numberOf;
        }
        int couponPrice = 0;
        if (req.couponIdx > 0) {
            for (CouponInfo ci : heldCoupons(req.userId, "C", req.classIdx)) {
                if (ci.idx == req.couponIdx && ci.price != null) couponPrice = ci.price;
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
        o.couponIdx = couponPrice > 0 ? req.couponIdx : 0;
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
        d.orderPrice = o.price + o.usedPoint;
        d.approvalPrice = o.price;
        d.totalPrice = o.price;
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
                d.classTitle = StubStore.str(item, "title");
                d.classThumbUrl = StubStore.str(item, "thumbUrl");
                d.classAddress = StubStore.str(item, "streetAddress");
                ClassScheduleInfo si = schedule(item, o.scheduleIdx);
                if (si != null) {
                    d.lessonStartTimeMils = si.lessonStartTime;
                    d.classTime = new java.text.SimpleDateFormat("yyyy.MM.dd HH:mm", java.util.Locale.KOREA).format(new java.util.Date(si.lessonStartTime));
                }
            } else {
                d.productIdx = o.itemIdx;
                d.productTitle = StubStore.str(item, "title");
                d.productThumbUrl = StubStore.str(item, "thumbUrl");
            }
            ClassCategoryInfo cat = s.subCategory(d.subCategoryId);
            d.categoryStr = cat != null ? cat.subCategoryName : StubStore.str(item, "categoryLabel");
        }
        d.writeReplyState = myReview(o.userId, o.itemType, o.itemIdx) != null ? ResultType.RES_REPLY_WRITE_STATE_COMPLETE : ResultType.RES_REPLY_WRITE_STATE_NOT;
        return d;
    }

    private OrderClassInfo orderClassInfo(StubStore.Order o) {
        return s.gson.fromJson(s.gson.toJson(orderDetail(o)), OrderClassInfo.class);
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
        for (StubStore.Order o : s.orders.values()) if (req.userId.equals(o.userId)) mine.add(o);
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
        StubStore.User u = s.user(req.authorId);
        if (u == null || !"A".equals(u.data.get("U_PERMISSION"))) {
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
            if (end != null && end > 0 && si.lessonStartTime > end) continue;
            return true;
        }
        return false;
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
        if (req.isNeedReply) res.replyList = s.reviews.stream().filter(r -> r.pIdx == null && "C".equals(r.itemType)).toArray(ReplyInfo[]::new);
        return res;
    }

    private static double dist(ClassInfo c, double lat, double lng) {
        if (c.latitude == null || c.longitude == null) return Double.MAX_VALUE;
        return Math.hypot(c.latitude - lat, c.longitude - lng);
    }

    private Object classListInfoV2(Request.ReqClassListInfoV2 req) {
        Response.ClassListRes res = classList(req.userId, req.regionInfoList, req.categoryInfo, req.lessonStartTime, req.lessonEndTime,
                req.possibleMaxNumber, req.isPossibleReservationClass);
        if (req.isNeedReply) res.replyList = s.reviews.stream().filter(r -> r.pIdx == null && "C".equals(r.itemType)).toArray(ReplyInfo[]::new);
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
        List<RegionInfo> list = s.allRegions();
        for (RegionInfo r : list) {
            for (JsonObject c : s.classes.values()) if (matchesRegion(c, r)) r.itemCount++;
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
            if (r.pIdx != null || item == null || !req.authorId.equals(StubStore.str(item, "authorId"))) continue;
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

    /** type 1 follows, 0 unfollows; "add" / "d" say which happened. */
    private Object followAuthor(Request.ReqFollowAuthor req) {
        if (s.user(req.userId) == null) return defaultRes(ResultType.RESULT_NO_EXIST, "로그인이 필요합니다.");
        StubStore.User host = s.user(req.authorId);
        if (host == null || !"A".equals(host.data.get("U_PERMISSION"))) return defaultRes(ResultType.RESULT_NO_EXIST, "작가 정보가 없습니다.");
        java.util.Set<String> set = s.follows.computeIfAbsent(req.userId, k -> new java.util.LinkedHashSet<>());
        Response.DefaultRes res;
        if (req.type == 1) {
            set.add(req.authorId);
            res = defaultRes(ResultType.RESULT_ADD, "팔로우했습니다.");
        } else {
            set.remove(req.authorId);
            res = defaultRes(ResultType.RESULT_DELETED, "팔로우를 취소했습니다.");
        }
        res.count = followers(req.authorId);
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
        StubStore.User host = s.user(req.authorId);
        if (host == null || !"A".equals(host.data.get("U_PERMISSION"))) {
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
            a.classType = StubStore.intOf(c, "course", 1);
            a.totalMeetingCount = c.has("totalMeetingCount") ? c.get("totalMeetingCount").getAsInt() : null;
            ClassCategoryInfo cat = s.subCategory(StubStore.intOf(c, "subCategoryId", -1));
            a.itemCategory = cat == null ? null : cat.subCategoryName;
            List<ClassScheduleInfo> schedules = s.schedules(c);
            a.scheduleType = schedules.size() > 1 ? "2" : "1";
            int reg = 0;
            int max = 0;
            for (ClassScheduleInfo si : schedules) {
                reg += si.regNum;
                max += si.maxNum;
            }
            a.regNumber = reg;
            a.memberDesc = reg + "/" + max + "명";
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
            if (o.cancelled) continue;
            JsonObject item = "C".equals(o.itemType) ? s.classes.get(o.itemIdx) : s.goods.get(o.itemIdx);
            if (item == null || !req.authorId.equals(StubStore.str(item, "authorId"))) continue;
            boolean cls = "C".equals(o.itemType);
            if (o.paid) {
                if (cls) { res.totalClassReceiptsPrice += o.price; res.possibleClassReceiptsPrice += o.price; }
                else { res.totalStoreReceiptsPrice += o.price; res.possbileStoreReceiptsPrice += o.price; }
            } else {
                if (cls) res.waitClassReceiptPrice += o.price;
                else res.waitStoreReceiptsPrice += o.price;
            }
        }
        boolean hasClass = false;
        for (JsonObject c : s.classes.values()) if (req.authorId.equals(StubStore.str(c, "authorId"))) hasClass = true;
        res.isNoExitClassAuthor = !hasClass;
        res.isNotificaion = false;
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
        for (PointLogInfo p : s.pointLogs.getOrDefault(req.userId, new ArrayList<>())) {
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
        long now = System.currentTimeMillis();
        for (StubStore.Order o : s.orders.values()) {
            if (!req.userId.equals(o.userId) || !o.paid || o.cancelled || !"C".equals(o.itemType)) continue;
            JsonObject c = s.classes.get(o.itemIdx);
            ClassScheduleInfo si = c == null ? null : schedule(c, o.scheduleIdx);
            if (si == null) continue;
            MyClassInfo m = new MyClassInfo();
            m.classIdx = o.itemIdx;
            m.classTitle = StubStore.str(c, "title");
            m.classAddress = StubStore.str(c, "streetAddress");
            m.cDate = si.lessonStartTime;
            m.pId = o.orderId;
            m.numberOf = o.numberOf;
            m.remainDate = (int) Math.max(0, (si.lessonStartTime - now) / 86400000L);
            m.scheduleDesc = new java.text.SimpleDateFormat("M월 d일 HH:mm", java.util.Locale.KOREA).format(new java.util.Date(si.lessonStartTime));
            m.writeReplyState = myReview(req.userId, "C", o.itemIdx) != null ? ResultType.RES_REPLY_WRITE_STATE_COMPLETE : ResultType.RES_REPLY_WRITE_STATE_NOT;
            boolean over = si.lessonEndTime < now;
            m.type = over ? ResultType.RES_MYCLASS_TYPE_FINISH : ResultType.RES_MYCLASS_TYPE_WILL;
            (over ? done : planned).add(m);
            all.add(m);
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.planningClassList = planned.toArray(new MyClassInfo[0]);
        res.possibleClassList = planned.toArray(new MyClassInfo[0]);
        res.completeClassList = done.toArray(new MyClassInfo[0]);
        res.allMyClassList = all.toArray(new MyClassInfo[0]);
        res.replyList = s.reviews.stream().filter(r -> req.userId.equals(r.userId) && r.pIdx == null).toArray(ReplyInfo[]::new);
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

    private Object cartRemoveMainOption(Request.ReqShoppingCartRemoveMainOption req) {
        if (req.mainOptionInfo == null) return defaultRes(ResultType.RESULT_FAILD, null);
        return cartChange(req.userId, req.cartIdx, line -> {
            if (line.mainOptionList != null) {
                line.mainOptionList = java.util.Arrays.stream(line.mainOptionList)
                        .filter(o -> o.idx != req.mainOptionInfo.idx).toArray(ClassMainOptionInfo[]::new);
            }
        });
    }

    private Object cartRemoveAddOption(Request.ReqShoppingCartRemoveAddOption req) {
        if (req.addOptionIdx == null) return defaultRes(ResultType.RESULT_FAILD, null);
        return cartChange(req.userId, req.cartIdx, line -> {
            if (line.addOptionList != null) {
                line.addOptionList = java.util.Arrays.stream(line.addOptionList)
                        .filter(o -> o.idx != req.addOptionIdx).toArray(ClassAddOptionInfo[]::new);
            }
        });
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
            l.addOptionList = add;
            list.add(l);
        }
        for (StoreItemOrderInfo l : list) reprice(l);
        return list;
    }

    /** Delivery per seller: free from the goods' free-delivery sum, else the highest fee. */
    private int deliveryFee(List<StoreItemOrderInfo> lines) {
        Map<String, int[]> bySeller = new LinkedHashMap<>();   // seller -> {sum, fee, freeTerm}
        for (StoreItemOrderInfo l : lines) {
            JsonObject g = s.goods.get(l.itemIdx);
            if (g == null) continue;
            int[] v = bySeller.computeIfAbsent(StubStore.str(g, "authorId"), k -> new int[]{0, 0, Integer.MAX_VALUE});
            v[0] += l.orderPrice;
            v[1] = Math.max(v[1], StubStore.intOf(g, "deliveryFee", 0));
            if (g.has("deliveryFeeFreeTerm")) v[2] = Math.min(v[2], g.get("deliveryFeeFreeTerm").getAsInt());
        }
        int fee = 0;
        for (int[] v : bySeller.values()) fee += v[0] >= v[2] ? 0 : v[1];
        return fee;
    }

    /** 도서산간 추가 배송비: Jeju postcodes (63000-63644) add 3,000원. */
    private static int addFee(String postCode) {
        try {
            int code = Integer.parseInt(postCode.trim());
            return code >= 63000 && code <= 63644 ? 3000 : 0;
        } catch (Exception e) {
            return 0;
        }
    }

    private Object checkDeliveryAddFee(Request.ReqCheckDeliveryAddFee req) {
        if (isEmpty(req.postCode)) return defaultRes(ResultType.RESULT_FAILD, "우편번호를 확인해 주세요.");
        Response.DefaultRes res = defaultRes(ResultType.RESULT_SUCCESS, null);
        res.price = addFee(req.postCode);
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
            if (s.stock(g) < l.numberOf) {
                res.result = ResultType.RESULT_LIMIT;
                res.message = StubStore.str(g, "title") + " 재고가 부족합니다.";
                res.errorMessage = res.message;
                return res;
            }
            l.title = StubStore.str(g, "title");
            l.thumbUrl = StubStore.str(g, "thumbUrl");
            l.deliveryFee = StubStore.intOf(g, "deliveryFee", 0);
            total += l.orderPrice;
            coupons.addAll(java.util.Arrays.asList(heldCoupons(req.userId, "S", l.itemIdx)));
        }
        res.result = ResultType.RESULT_SUCCESS;
        res.userPoint = u.point;
        res.applicantName = u.data.get("U_NAME");
        res.applicantMobileNumber = u.data.get("U_MOBILE_NUM");
        res.receiptsName = res.applicantName;
        res.receiptsContacts = res.applicantMobileNumber;
        res.totalOrderPrice = total;
        res.deliveryFee = deliveryFee(lines);
        res.totalDeliveryPrice = res.deliveryFee;
        res.holdCouponList = coupons.toArray(new CouponInfo[0]);
        res.duplicateCouponList = new CouponInfo[0];
        res.defaultGetPoint = 1f;
        res.sPayInfoList = new ArrayList<>();
        res.storeItemOrderInfos = new ArrayList<>(lines);
        return res;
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
        int total = deliveryFee(lines) + addFee(req.postCode == null ? "" : req.postCode) - req.usedPoint;
        int group = s.nextOrderId;
        int pointLeft = req.usedPoint;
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
            o.usedPoint = pointLeft;   // the points ride on the first line
            pointLeft = 0;
            o.price = l.orderPrice;
            o.orderTime = System.currentTimeMillis();
            s.orders.put(o.orderId, o);
            total += l.orderPrice;
        }
        u.seenBadges.remove("b_payment");
        res.result = ResultType.RESULT_SUCCESS;
        res.payIdx = String.valueOf(group);
        if (lines.size() > 1 || lines.get(0).cartIdx > 0) res.cartPayIdx = String.valueOf(group);
        res.price = Math.max(0, total);
        return res;
    }
}
