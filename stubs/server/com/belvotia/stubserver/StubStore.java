/*
 * Data and state of the stand-in API server (see StubServer). The catalogue (categories, regions,
 * hosts, classes with schedules and options, goods, banners, curations, coupons, a few users, and
 * the smaller lists: non-partner places, hobby places, MD picks, subway stations, gift cards,
 * membership items, banks) comes from data.json next to this class; everything the app sends
 * (sign-ups, profile changes, bookmarks, searches, cart, orders, chat, gifts, group requests,
 * addresses, host settings) is kept here in memory for the life of the server.
 * Model objects are made from the same JSON entries with gson, so one class entry serves as
 * ClassInfo, ClassDetailInfo and ItemInfo alike.
 */
package com.belvotia.stubserver;

import com.belvotia.lib.network.packet.model.ChattingMessage;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.PointLogInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.ShippingInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class StubStore {

    /** A member: the U_* map the app reads (KeyDefine keys) plus points and favourite categories. */
    public static class User {
        public String userId;
        public HashMap<String, String> data = new HashMap<>();
        public int point;
        public List<Integer> favoriteCategories = new ArrayList<>();
        public boolean withdrawn;
        /** My-page badges the app marked read (ReqReadNotice) since their last change. */
        public Set<String> seenBadges = new LinkedHashSet<>();
        /** The member whose invite code this one signed up with, or null. */
        public String invitedBy;
        /** When the member last opened the notification list. */
        public long notiReadTime;
    }

    /** A customer's group-class request and the hosts' proposals (by host). */
    public static class GroupRequest {
        public String suggestNumber;
        public String userId;
        public String memo;
        public Integer numberOf;
        public Integer price;
        public Long lessonDate;
        public Integer lessonMinTime;
        public Integer lessonMaxTime;
        public List<ClassCategoryInfo> categoryInfos;
        public List<RegionInfo> regionInfos;
        public long requestTime;
        public boolean stoppedByUser;
        public Set<String> declinedBy = new LinkedHashSet<>();
        public Map<String, GroupSuggestion> suggestions = new LinkedHashMap<>();
    }

    public static class GroupSuggestion {
        public String authorId;
        public String memo;
        public List<SuggestClassInfo> classes = new ArrayList<>();
    }

    /**
     * A gift card: bought for someone (orderId = its order, sent once a test marks that order
     * paid) or a free event card (orderId 0). The recipient is the member with receiverMobile, or
     * whoever registered its code (receiverId).
     */
    public static class Gift {
        public long idx;
        public int orderId;
        public String senderId;
        public String senderName;
        public String receiverName;
        public String receiverMobile;
        public String receiverId;
        public String cardMessage;
        public String title;
        public String thumbUrl;
        public int price;
        public String code;
        public long sentTime;
        public long expireTime;
        public boolean used;
        public boolean opened;
    }

    /** A booking or purchase (orderId is the app's paymentIdx). It stays unpaid until a test calls StubServer.markPaid. */
    public static class Order {
        public int orderId;
        public String userId;
        public String itemType;
        public int itemIdx;
        public long scheduleIdx;
        public int numberOf;
        public int price;
        public String orderName;
        /** Orders paid together (a goods order of several lines) share the first one's id; 0 = alone. */
        public int groupId;
        /** The cart line a goods order came from (0 = bought directly). */
        public long cartIdx;
        public int couponIdx;
        /** What the order's coupon (a goods line's, a class booking's) took off its price. */
        public int couponPrice;
        public int usedPoint;
        public int deliveryFee;
        /** Where a goods order is delivered, to whom, and the memo for it. */
        public String baseAddress;
        public String detailAddress;
        public String receiptsName;
        public String receiptsContacts;
        public String deliveryMemo;
        public boolean paid;
        public boolean cancelled;
        public long orderTime;
    }

    /**
     * A SomSsi Pay method (the in-house easy pay): a bank account, kept once the bank's phone (ARS)
     * check was asked for and confirmed, or a card; pin is the member's six-digit payment PIN.
     */
    public static class SPay {
        public long sPayIdx;
        public String userId;
        /** "bank" or "card", as the pay forms' picker reads it. */
        public String type;
        public String title;
        public String number;
        public String pin;
        /** The account form's phone check: the code the member keys in on the bank's call, and its request. */
        public String authReqNum;
        public String authKey;
        public String authNum;
        public boolean arsRequested;
        public boolean registered;
        public int pinFails;
    }

    /** A chat message between two users; body holds what was sent (text, image or item context). */
    public static class ChatMsg {
        public String fromId;
        public String toId;
        public long time;
        public boolean read;
        public ChattingMessage body;
    }

    final Gson gson = new Gson();
    final JsonObject app;
    final JsonArray categories;
    final JsonArray regions;
    final Map<Integer, JsonObject> classes = new LinkedHashMap<>();
    final Map<Integer, JsonObject> goods = new LinkedHashMap<>();
    final JsonArray banners;
    final JsonArray curations;
    final JsonArray coupons;
    final JsonArray naProducts;
    final JsonArray hobbyPlaces;
    final JsonArray hobbyRoads;
    final JsonArray mdPicks;
    final JsonArray subways;
    final JsonArray storeCategories;
    final JsonArray banks;
    final JsonArray mobileCarriers;
    final JsonObject couponShop;
    final JsonArray couponShopItems;
    final JsonArray userLevels;
    final JsonArray giftCards;
    final JsonArray giftPrices;
    final JsonObject inviteEvent;
    final JsonArray couponCodes;
    final JsonArray replyGuides;
    /** Classes a host submitted that are not live: waiting for inspection ("W") or rejected ("R"). */
    final JsonArray inspectClasses;

    final Map<String, User> users = new LinkedHashMap<>();
    final Map<String, Set<String>> bookmarks = new HashMap<>();
    final Map<String, List<StoreItemOrderInfo>> carts = new HashMap<>();
    final Map<Integer, Order> orders = new LinkedHashMap<>();
    final List<ChatMsg> chats = new ArrayList<>();
    /** userId -> (other party -> time the user left that room); older messages stay hidden from them. */
    final Map<String, Map<String, Long>> leftRooms = new HashMap<>();
    final Map<String, Integer> searchCounts = new LinkedHashMap<>();
    final List<ReplyInfo> reviews = new ArrayList<>();
    final Map<String, Set<Integer>> downloadedCoupons = new HashMap<>();
    final Map<String, Set<Integer>> usedCoupons = new HashMap<>();
    /** userId -> the last mobile auth code issued (the SMS is an outside service). */
    final Map<String, Integer> mobileAuth = new HashMap<>();
    final java.util.Random random = new java.util.Random();
    int nextReplyIdx = 1;
    /** userId -> hosts they follow. */
    final Map<String, Set<String>> follows = new HashMap<>();
    /** Deep-link campaign id (mid) -> times reported. */
    final Map<String, Integer> trackingCounts = new HashMap<>();
    long nextScheduleIdx = 1;
    /** userId -> point history (pType G got, U used). */
    final Map<String, List<PointLogInfo>> pointLogs = new HashMap<>();
    /** Uploaded images, served at /images/N.png (N from 1). */
    final List<byte[]> images = new ArrayList<>();
    /** replyIdx / MD pick idx / hobby road idx -> members who marked it useful or liked it. */
    final Map<Integer, Set<String>> usefulReplies = new HashMap<>();
    final Map<Long, Set<String>> mdPickUseful = new HashMap<>();
    final Map<Long, Set<String>> hobbyRoadLikes = new HashMap<>();
    final Map<Long, Integer> hobbyRoadViews = new HashMap<>();
    /** NA place -> times its detail was opened; members who asked it to join. */
    final Map<Integer, Integer> naClicks = new HashMap<>();
    final Map<Integer, Set<String>> naAffiliateRequests = new HashMap<>();
    /** Reports on posts and members ("reply:idx:userId", "user:id:userId"). */
    final Set<String> reports = new LinkedHashSet<>();
    /** userId -> schedules with a seat alarm / always-open classes with a quick-reserve alarm. */
    final Map<String, Set<Long>> scheduleNotis = new HashMap<>();
    final Map<String, Set<Integer>> quickReserves = new HashMap<>();
    /** userId -> saved delivery addresses, oldest first. */
    final Map<String, List<ShippingInfo>> shippings = new HashMap<>();
    long nextShippingIdx = 1;
    /** VOD orders a lesson was played from (no longer refundable). */
    final Set<Integer> playedVodOrders = new LinkedHashSet<>();
    final List<Gift> gifts = new ArrayList<>();
    /** Event gifts have no order; their ids run apart from order ids. */
    long nextEventGiftIdx = 900001;
    /** "eventType:userId" of web event entries. */
    final Set<String> webEventEntries = new LinkedHashSet<>();
    final List<GroupRequest> groupRequests = new ArrayList<>();
    /** Bookings checked in, by the member's ticket or by the host (orderId -> time); orders already settled to their host. */
    final Map<Integer, Long> checkIns = new HashMap<>();
    final Set<Integer> settledOrders = new LinkedHashSet<>();
    /** hostId -> settlement details (A_ACCOUNT_*, A_TAX_*). */
    private final Map<String, HashMap<String, String>> hostInfos = new HashMap<>();
    /** SomSsi Pay methods by sPayIdx (registrations under way, then registered ones; released ones leave). */
    final Map<Long, SPay> sPays = new LinkedHashMap<>();
    long nextSPayIdx = 1;
    int nextGroupNumber = 1;
    int nextOrderId = 1;
    long nextCartIdx = 1;
    int nextRecCode = 5001;
    final long startTime = System.currentTimeMillis();

    public StubStore() {
        InputStream in = StubStore.class.getResourceAsStream("data.json");
        if (in == null) {
            throw new IllegalStateException("data.json is not on the classpath next to StubStore");
        }
        JsonObject root;
        try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
            root = JsonParser.parseReader(r).getAsJsonObject();
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        app = root.getAsJsonObject("app");
        categories = root.getAsJsonArray("categories");
        regions = root.getAsJsonArray("regions");
        banners = root.getAsJsonArray("banners");
        curations = root.getAsJsonArray("curations");
        coupons = root.getAsJsonArray("coupons");
        naProducts = array(root, "naProducts");
        hobbyPlaces = array(root, "hobbyPlaces");
        hobbyRoads = array(root, "hobbyRoads");
        mdPicks = array(root, "mdPicks");
        subways = array(root, "subways");
        storeCategories = array(root, "storeCategories");
        banks = array(root, "banks");
        mobileCarriers = array(root, "mobileCarriers");
        couponShop = root.has("couponShop") ? root.getAsJsonObject("couponShop") : new JsonObject();
        couponShopItems = array(root, "couponShopItems");
        userLevels = array(root, "userLevels");
        giftCards = array(root, "giftCards");
        giftPrices = array(root, "giftPrices");
        inviteEvent = root.has("inviteEvent") ? root.getAsJsonObject("inviteEvent") : new JsonObject();
        couponCodes = array(root, "couponCodes");
        replyGuides = array(root, "replyGuides");
        inspectClasses = array(root, "inspectClasses");
        for (JsonElement e : root.getAsJsonArray("classes")) {
            classes.put(e.getAsJsonObject().get("idx").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("goods")) {
            goods.put(e.getAsJsonObject().get("idx").getAsInt(), e.getAsJsonObject());
        }
        for (JsonElement e : root.getAsJsonArray("users")) {
            User u = gson.fromJson(e, User.class);
            users.put(u.userId, u);
            if (u.point > 0) addPointLog(u.userId, null, u.point, "G", "적립 포인트");
        }
        for (JsonElement e : array(root, "reviews")) {
            ReplyInfo r = gson.fromJson(e, ReplyInfo.class);
            reviews.add(r);
            nextReplyIdx = Math.max(nextReplyIdx, r.idx + 1);
        }
        for (JsonElement e : array(root, "orders")) {
            Order o = gson.fromJson(e, Order.class);
            o.orderTime = startTime - intOf(e.getAsJsonObject(), "daysAgo", 0) * 86400000L;
            if (e.getAsJsonObject().has("checkInDaysAgo")) checkIns.put(o.orderId, startTime - intOf(e.getAsJsonObject(), "checkInDaysAgo", 0) * 86400000L);
            if (e.getAsJsonObject().has("settled")) settledOrders.add(o.orderId);
            orders.put(o.orderId, o);
            nextOrderId = Math.max(nextOrderId, o.orderId + 1);
        }
        for (JsonObject c : classes.values()) {
            if (!c.has("schedules")) continue;
            for (JsonElement e : c.getAsJsonArray("schedules")) {
                nextScheduleIdx = Math.max(nextScheduleIdx, e.getAsJsonObject().get("scheduleIdx").getAsLong() + 1);
            }
        }
    }

    private static JsonArray array(JsonObject root, String key) {
        return root.has(key) ? root.getAsJsonArray(key) : new JsonArray();
    }

    HashMap<String, String> hostInfo(String hostId) {
        return hostInfos.computeIfAbsent(hostId, k -> new HashMap<>());
    }

    /** A new gift card code: 16 letters and digits (the app's register screen takes 16). */
    String newGiftCode() {
        String chars = "ABCDEFGHJKLMNPQRSTUVWXYZ23456789";
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 16; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
        return sb.toString();
    }

    // ---- users ----

    void addPointLog(String userId, Long paymentIdx, int point, String pType, String msg) {
        PointLogInfo p = new PointLogInfo();
        p.paymentIdx = paymentIdx;
        p.point = point;
        p.pType = pType;
        p.logMsg = msg;
        p.dateTime = System.currentTimeMillis();
        pointLogs.computeIfAbsent(userId, k -> new ArrayList<>()).add(p);
    }

    User user(String userId) {
        if (userId == null) return null;
        User u = users.get(userId);
        return (u == null || u.withdrawn) ? null : u;
    }

    boolean nickNameTaken(String nickName, String exceptUserId) {
        for (User u : users.values()) {
            if (!u.withdrawn && nickName.equals(u.data.get("U_NICK_NAME")) && !u.userId.equals(exceptUserId)) {
                return true;
            }
        }
        return false;
    }

    User userByRecCode(String recCode) {
        for (User u : users.values()) {
            if (recCode.equalsIgnoreCase(u.data.get("U_RECCODE"))) return u;
        }
        return null;
    }

    String newRecCode() {
        return "USER" + (nextRecCode++);
    }

    // ---- categories and regions ----

    /** Main categories, one entry each (subCategoryId null). */
    List<ClassCategoryInfo> mainCategories() {
        List<ClassCategoryInfo> list = new ArrayList<>();
        for (JsonElement e : categories) {
            ClassCategoryInfo c = gson.fromJson(e, ClassCategoryInfo.class);
            list.add(c);
        }
        return list;
    }

    /** Every sub category, each carrying its main category's id and name. */
    List<ClassCategoryInfo> subCategories() {
        List<ClassCategoryInfo> list = new ArrayList<>();
        for (JsonElement e : categories) {
            JsonObject main = e.getAsJsonObject();
            for (JsonElement s : main.getAsJsonArray("subCategories")) {
                ClassCategoryInfo c = gson.fromJson(main, ClassCategoryInfo.class);
                c.subCategoryId = s.getAsJsonObject().get("subCategoryId").getAsInt();
                c.subCategoryName = s.getAsJsonObject().get("subCategoryName").getAsString();
                list.add(c);
            }
        }
        return list;
    }

    ClassCategoryInfo subCategory(Integer subCategoryId) {
        if (subCategoryId == null) return null;
        for (ClassCategoryInfo c : subCategories()) {
            if (subCategoryId.equals(c.subCategoryId)) return c;
        }
        return null;
    }

    List<RegionInfo> allRegions() {
        List<RegionInfo> list = new ArrayList<>();
        for (JsonElement e : regions) list.add(gson.fromJson(e, RegionInfo.class));
        return list;
    }

    /** The region entry of exactly this level: emd code given -> that emd, else sig, else ctprvn. */
    RegionInfo region(String ctprvnCode, String sigCode, String emdCode) {
        for (RegionInfo r : allRegions()) {
            if (emdCode != null) {
                if (emdCode.equals(r.emdCode)) return r;
            } else if (sigCode != null) {
                if (sigCode.equals(r.sigCode) && r.emdCode == null) return r;
            } else if (ctprvnCode != null && ctprvnCode.equals(r.ctprvnCode) && r.sigCode == null) {
                return r;
            }
        }
        return null;
    }

    // ---- classes and goods ----

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return (e == null || e.isJsonNull()) ? null : e.getAsString();
    }

    static int intOf(JsonObject o, String key, int def) {
        JsonElement e = o.get(key);
        return (e == null || e.isJsonNull()) ? def : e.getAsInt();
    }

    boolean isBookmarked(String userId, String itemType, int idx) {
        Set<String> set = userId == null ? null : bookmarks.get(userId);
        return set != null && set.contains(itemType + ":" + idx);
    }

    /** How many members bookmarked the item. */
    int bookmarkCount(String itemType, int idx) {
        int count = 0;
        for (Set<String> set : bookmarks.values()) {
            if (set.contains(itemType + ":" + idx)) count++;
        }
        return count;
    }

    /** Toggles a bookmark; true when it is now set. */
    boolean toggleBookmark(String userId, String itemType, int idx) {
        Set<String> set = bookmarks.computeIfAbsent(userId, k -> new LinkedHashSet<>());
        String key = itemType + ":" + idx;
        if (set.remove(key)) return false;
        set.add(key);
        User u = users.get(userId);
        if (u != null) u.seenBadges.remove("b_favorite_list");
        return true;
    }

    /** "3" for an always-open class (data's scheduleType), else "2" with several schedules, "1" with one. */
    String scheduleType(JsonObject c) {
        String given = str(c, "scheduleType");
        return given != null ? given : schedules(c).size() > 1 ? "2" : "1";
    }

    /** The class's schedules, dated from the server's start (dayOffset days later, at hour). */
    List<ClassScheduleInfo> schedules(JsonObject c) {
        List<ClassScheduleInfo> list = new ArrayList<>();
        JsonArray arr = c.getAsJsonArray("schedules");
        if (arr == null) return list;
        int lessonMinutes = intOf(c, "lessonTime", 120);
        for (JsonElement e : arr) {
            JsonObject s = e.getAsJsonObject();
            ClassScheduleInfo si = new ClassScheduleInfo();
            si.scheduleIdx = s.get("scheduleIdx").getAsLong();
            if (s.has("startTime")) {
                // A schedule a host added or moved: an absolute time.
                si.lessonStartTime = s.get("startTime").getAsLong();
            } else {
                Calendar cal = Calendar.getInstance();
                cal.setTimeInMillis(startTime);
                cal.add(Calendar.DAY_OF_YEAR, intOf(s, "dayOffset", 1));
                cal.set(Calendar.HOUR_OF_DAY, intOf(s, "hour", 10));
                cal.set(Calendar.MINUTE, 0);
                cal.set(Calendar.SECOND, 0);
                cal.set(Calendar.MILLISECOND, 0);
                si.lessonStartTime = cal.getTimeInMillis();
            }
            si.lessonEndTime = si.lessonStartTime + lessonMinutes * 60000L;
            si.deadLine = si.lessonStartTime - intOf(c, "coordinateTime", 60) * 60000L;
            si.maxNum = intOf(s, "maxNum", 1);
            si.minNum = intOf(s, "minNum", intOf(c, "minNumber", 1));
            si.regNum = intOf(s, "regNum", 0);
            for (Order o : orders.values()) {
                if (o.paid && !o.cancelled && "C".equals(o.itemType) && o.scheduleIdx == si.scheduleIdx) si.regNum += o.numberOf;
            }
            // 모집 마감 (ReqModifyClassRegState) or 일정 마감 (ReqModifyScheduleMember): no seat is offered.
            boolean closed = c.has("regOff") && c.get("regOff").getAsBoolean() || s.has("closed") && s.get("closed").getAsBoolean();
            si.remainNum = closed ? 0 : Math.max(0, si.maxNum - si.regNum);
            si.possibleNumber = si.remainNum;
            // The schedule cards draw one cell per meeting: here the lesson itself.
            com.belvotia.lib.network.packet.model.MeetingScheduleInfo m = new com.belvotia.lib.network.packet.model.MeetingScheduleInfo();
            m.meetingStartTimeMillis = si.lessonStartTime;
            m.meetingEndTimeMillis = si.lessonEndTime;
            si.meetingScheduleInfoList = new ArrayList<>();
            si.meetingScheduleInfoList.add(m);
            list.add(si);
        }
        return list;
    }

    int lowestOptionPrice(JsonObject item, String optionKey, int def) {
        JsonArray arr = item.getAsJsonArray(optionKey);
        int low = Integer.MAX_VALUE;
        if (arr != null) {
            for (JsonElement e : arr) low = Math.min(low, intOf(e.getAsJsonObject(), "price", def));
        }
        return low == Integer.MAX_VALUE ? def : low;
    }

    ClassInfo classInfo(JsonObject c, String userId) {
        ClassInfo ci = gson.fromJson(c, ClassInfo.class);
        ci.bookMarked = isBookmarked(userId, "C", ci.idx) ? "Y" : "N";
        ci.isHart = "Y".equals(ci.bookMarked);
        ClassCategoryInfo cat = subCategory(ci.subCategoryId);
        if (cat != null) ci.categoryName = cat.subCategoryName;
        ci.locDesc = str(c, "simpleAddress");
        ci.lowestPrice = lowestOptionPrice(c, "classMainOptionInfoList", ci.price);
        boolean soldOut = true;
        for (ClassScheduleInfo s : schedules(c)) {
            if (s.remainNum > 0) soldOut = false;
        }
        ci.isSoldOut = soldOut;
        ci.hitCount = bookmarkCount("C", ci.idx);
        ci.replyCount = (int) reviewsOf("C", ci.idx).stream().filter(r -> r.pIdx > 0).count();
        ci.rate = rate("C", ci.idx);
        String liked = satisfaction("C", ci.idx);
        ci.satisfaction = liked == null ? null : Integer.valueOf(liked);   // the cards' "% 만족"
        fillRegionCenters(ci, c);
        return ci;
    }

    /** Sets the per-level centres the map groups markers by (falling back to the item's own place). */
    private void fillRegionCenters(ClassInfo ci, JsonObject c) {
        RegionInfo ct = region(str(c, "ctprvnCode"), null, null);
        RegionInfo sig = region(null, str(c, "sigCode"), null);
        RegionInfo emd = region(null, null, str(c, "emdCode"));
        ci.ctprvnLat = ct != null ? ct.latitude : ci.latitude;
        ci.ctprvnLng = ct != null ? ct.longitude : ci.longitude;
        ci.sigLat = sig != null ? sig.latitude : ci.latitude;
        ci.sigLng = sig != null ? sig.longitude : ci.longitude;
        ci.emdLat = emd != null ? emd.latitude : ci.latitude;
        ci.emdLng = emd != null ? emd.longitude : ci.longitude;
    }

    StoreItemInfo storeItemInfo(JsonObject g, String userId) {
        StoreItemInfo si = gson.fromJson(g, StoreItemInfo.class);
        si.bookMarked = isBookmarked(userId, "S", si.idx) ? "Y" : "N";
        si.limitCount = stock(g);
        si.isSoldOut = si.limitCount <= 0;
        si.isDeliveryFeeFree = intOf(g, "deliveryFee", 0) == 0;
        si.calculatePrice = si.price;
        si.lowestPrice = lowestOptionPrice(g, "storeMainOptionInfos", si.price);
        si.replyCount = (int) reviewsOf("S", si.idx).stream().filter(r -> r.pIdx > 0).count();
        String rate = rate("S", si.idx);
        si.rate = rate == null ? 0f : Float.parseFloat(rate);
        return si;
    }

    /** Stock left: the options' quantities less what sits in paid orders. */
    int stock(JsonObject g) {
        int total = 0;
        JsonArray arr = g.getAsJsonArray("storeMainOptionInfos");
        if (arr != null) {
            for (JsonElement e : arr) total += intOf(e.getAsJsonObject(), "quantity", 0);
        }
        int idx = intOf(g, "idx", 0);
        for (Order o : orders.values()) {
            if (o.paid && !o.cancelled && "S".equals(o.itemType) && o.itemIdx == idx) total -= o.numberOf;
        }
        return total;
    }

    /** The text a keyword search matches against: title, tags, category and address. */
    String searchText(JsonObject item) {
        StringBuilder sb = new StringBuilder();
        sb.append(str(item, "title")).append(' ');
        JsonArray tags = item.getAsJsonArray("tagList");
        if (tags != null) for (JsonElement t : tags) sb.append(t.getAsString()).append(' ');
        ClassCategoryInfo cat = subCategory(item.has("subCategoryId") ? item.get("subCategoryId").getAsInt() : null);
        if (cat != null) sb.append(cat.mainCategoryName).append(' ').append(cat.subCategoryName).append(' ');
        String addr = str(item, "streetAddress");
        if (addr != null) sb.append(addr);
        String label = str(item, "categoryLabel");
        if (label != null) sb.append(' ').append(label);
        return sb.toString();
    }

    /** Reviews and questions of an item (a review carries its order as pIdx, a question 0). */
    List<ReplyInfo> reviewsOf(String itemType, int idx) {
        List<ReplyInfo> list = new ArrayList<>();
        for (ReplyInfo r : reviews) {
            if (itemType.equals(r.itemType) && r.classIdx == idx) list.add(r);
        }
        return list;
    }

    /** Average rating of an item's reviews, e.g. "4.5"; null when there are none. */
    String rate(String itemType, int idx) {
        float sum = 0;
        int n = 0;
        for (ReplyInfo r : reviewsOf(itemType, idx)) {
            if (r.rating != null) {
                sum += r.rating;
                n++;
            }
        }
        return n == 0 ? null : String.format(java.util.Locale.US, "%.1f", sum / n);
    }

    /** Share of an item's reviews liked (satisfactionType "Y"), in percent, e.g. "67"; null when there are none. */
    String satisfaction(String itemType, int idx) {
        int liked = 0;
        int n = 0;
        for (ReplyInfo r : reviewsOf(itemType, idx)) {
            if (r.pIdx > 0) {
                if ("Y".equals(r.satisfactionType)) liked++;
                n++;
            }
        }
        return n == 0 ? null : String.valueOf(Math.round(100f * liked / n));
    }

    void countSearch(String keyword) {
        searchCounts.merge(keyword, 1, Integer::sum);
    }

    int cartCount(String userId) {
        List<StoreItemOrderInfo> lines = carts.get(userId);
        return lines == null ? 0 : lines.size();
    }

    /** The messages a user sees: sent or received, not in a room they left since. */
    List<ChatMsg> chatsOf(String userId) {
        List<ChatMsg> list = new ArrayList<>();
        Map<String, Long> left = leftRooms.getOrDefault(userId, new HashMap<>());
        for (ChatMsg m : chats) {
            if (!userId.equals(m.fromId) && !userId.equals(m.toId)) continue;
            String other = userId.equals(m.fromId) ? m.toId : m.fromId;
            if (m.time <= left.getOrDefault(other, Long.MIN_VALUE)) continue;
            list.add(m);
        }
        return list;
    }

    /** A message as the given user sees it. */
    ChattingMessage chatView(ChatMsg m, String viewerId) {
        ChattingMessage cm = gson.fromJson(gson.toJson(m.body), ChattingMessage.class);
        String other = viewerId.equals(m.fromId) ? m.toId : m.fromId;
        User o = users.get(other);
        cm.msgUserId = other;
        if (o != null) {
            cm.msgName = o.data.get("U_NICK_NAME");
            cm.msgProfileUrl = o.data.get("U_PROFILE_URL");
        }
        cm.messageTime = m.time;
        cm.isMyMessage = viewerId.equals(m.fromId) ? "Y" : "N";
        cm.isRead = viewerId.equals(m.fromId) ? m.read : true;
        return cm;
    }

    /** A time for a new message, never equal to an earlier one. */
    long chatTime() {
        long now = System.currentTimeMillis();
        if (!chats.isEmpty() && chats.get(chats.size() - 1).time >= now) now = chats.get(chats.size() - 1).time + 1;
        return now;
    }
}
