/*
 * Groups request payload shapes as public static nested classes of Request. Each is a mutable bag
 * of public fields with no methods, constructors or validation, so an instance is built by
 * assigning fields directly after the implicit no-argument constructor. Nested model types supply
 * the structured parts, such as regions, categories, option lists and order entries. Unassigned
 * fields keep Java defaults: 0 or false for primitives, and null for boxed numbers, strings,
 * arrays and lists, so only boxed fields can express absence. ReqClassDetailInfo embeds two of the
 * list-request shapes, and a few classes implement Serializable or pre-set field defaults.
 */
package com.belvotia.lib.network.packet;

import com.belvotia.lib.network.packet.model.AllTimeClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ClassAddOptionInfo;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.CorpPayCardInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.ModifyClassScheduleInfo;
import com.belvotia.lib.network.packet.model.ProductOptionInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.ShippingInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;
import com.belvotia.lib.network.packet.model.SubWayInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;

import java.io.Serializable;
import java.util.HashMap;
import java.util.List;

public class Request {
    /**
     * Carries one data string next to the user id; the class imposes no format on that string, so
     * any structure inside it is set by the code that reads it.
     */
    public static class ReqUserRequestclass {
        public String userId;
        public String data;
    }

    /**
     * Declares no fields, so every instance is identical and carries no parameters at all.
     */
    public static class ReqGetClassCategoryFilterRegionInfo {

    }

    public static class ReqTotalSearchMainInfo{
        public String userId;
    }

    public static class ReqUserStopGroupReservationSuggestFromAuthor {
        public String userId;
        /**
         * Suggestions are identified by a String number here and in the other suggestion classes,
         * so values keep leading zeros or non-digit characters exactly as assigned.
         */
        public String suggestNumber;
    }

    public static class ReqUserAcceptSuggetClassList {
        public String userId;
        public String suggestNumber;
        /**
         * An array rather than a List; a null array and an empty array are two distinct states
         * that this shape allows.
         */
        public SuggestClassInfo[] suggestClassList;
    }

    public static class ReqGetSubWayInfo {
        /**
         * Wraps a whole SubWayInfo model instead of flat fields, so the request's parameters are
         * whatever that model holds.
         */
        public SubWayInfo subWayInfo;
    }


    public static class ReqDeleteSuggestClassFromAuthor{
        public String authorId;
        public String suggestNumber;
        /**
         * Boxed, so an unassigned classIdx stays null rather than becoming 0 as the int indexes in
         * neighbouring classes do.
         */
        public Integer classIdx;
    }

    /**
     * Field-for-field identical to ReqAuthorModifySuggestClass, but the two are separate types, so
     * an instance of one cannot be passed where the other is declared.
     */
    public static class ReqModifyAuthorSuggestClass{
        public String authorId;
        public String suggestNumber;
        public SuggestClassInfo suggestClassInfo;
    }

    /**
     * Sends a whole array of suggested classes plus a memo under one suggestion number, while
     * ReqModifyAuthorSuggestClass carries a single SuggestClassInfo.
     */
    public static class ReqAuthorSuggestClassList{
        public String authorId;
        public String suggestNumber;
        public String memo;
        public SuggestClassInfo[] suggestClassList;
    }

    public static class ReqAuthorModifySuggestClass{
        public String authorId;
        public String suggestNumber;
        public SuggestClassInfo suggestClassInfo;
    }

    /**
     * Same two identifiers as ReqGroupReservationSuggestDetailInfo, except that this one names the
     * caller userId where that one uses authorId.
     */
    public static class ReqUserGroupReservationSuggestDetailInfo{
        public String userId;
        public String suggestNumber;
    }

    public static class ReqGetSuggestClassList{
        public String authorId;
        public String suggestNumber;
    }

    public static class ReqGroupReservationSuggestDetailInfo{
        public String authorId;
        public String suggestNumber;
    }

    public static class ReqGroupReservationSuggest{
        public String authorId;
    }

    public static class ReqGroupReservationManage{
        public String authorId;
    }

    /**
     * Implements Serializable. Under Java serialization both Lists and the ClassCategoryInfo and
     * RegionInfo objects they hold must also be serializable, or writing an instance throws
     * NotSerializableException.
     */
    public static class ReqGroupReservationInquiry implements Serializable{
        public String userId;
        public String memo;
        /**
         * All numeric fields in this class are boxed, so each one can be left null, unlike the int
         * numberOf of ReqUserRegistSmartReservation, which reads 0 when unset.
         */
        public Integer numberOf;
        public Integer price;
        public Long lessonDate;
        public Integer lessonMinTime;
        public Integer lessonMaxTime;
        public List<ClassCategoryInfo> categoryInfos;
        public List<RegionInfo> regionInfos;
        /**
         * These flags are typed String rather than boolean, so an unassigned flag is null instead
         * of false, and the class itself fixes no spelling for the set value.
         */
        public String isCareer;
        public String isPan;
        public String isEnglish;
        public String isQuote;
        public String isRequest;
    }

    public static class ReqGroupReservationMainInfo{
        public String userId;
    }

    /**
     * Combines the item index with the stored-payment pair sPayIdx and passWd, the tax-number
     * fields and optional corporate card info. ReqOrderGiftItem and ReqPurchaseClass carry the
     * same payment block.
     */
    public static class ReqPurchaseCouponShop{
        public String userId;
        public int itemIdx;
        public Long sPayIdx;
        public String passWd;
        /**
         * A primitive boolean, so an instance that never sets it reports false.
         */
        public boolean isAutoSaveTaxNumber;
        public String taxSaveType;
        public String taxSaveNumber;
        public CorpPayCardInfo corpPayCardInfo;
    }

    /**
     * Mirrors ReqUserRegistSmartReservation field by field, with authorId in place of userId and
     * an extra toUserId naming the other user.
     */
    public static class ReqAuthorAcceptSmartReservation{
        public String authorId;
        /**
         * A primitive long, so an unset lesson date is 0 rather than null.
         */
        public long lessonDate;
        public int classIdx;
        public int numberOf;
        public String toUserId;
    }

    public static class ReqUserRegistSmartReservation{
        public String userId;
        public long lessonDate;
        public int classIdx;
        public int numberOf;
    }

    public static class ReqMemberShopVodDetailInfo{
        public String userId;
        public int itemIdx;
    }

    public static class ReqMemberShipVodPlayItemList{
        public String userId;
    }

    public static class ReqModifyClassRegState{
        public String authorId;
        public int classIdx;
        /**
         * A primitive boolean, so an unassigned instance carries false for this state.
         */
        public boolean isRegStateOn;
    }

    /**
     * Shares taxType, isStaxpayer, taxNumber and taxName with ReqApplyReceipts and
     * ReqCalculateClass. In all three, isStaxpayer is a String while taxType is an int.
     */
    public static class ReqRegistTaxInfo{
        public String authorId;
        public int taxType;
        public String isStaxpayer;
        public String taxNumber;
        public String taxName;
    }

    public static class ReqRegistAccountInfo{
        public String authorId;
        public String bankCode;
        /**
         * Held as a String, so leading zeros and any separators in the account number stay as
         * assigned.
         */
        public String bankNumber;
        public String userName;
        public String bankName;
    }

    public static class ReqAuthorScheduleManageMainInfo{
        public String authorId;
        public int classIdx;
    }

    /**
     * Carries only the class index, with no user or author id.
     */
    public static class ReqGetClassRefundInfo{
        public int classIdx;
    }

    /**
     * Another field-less request; each instance is indistinguishable from any other.
     */
    public static class ReqGetCurrentConnectLocation{

    }

    public static class ReqAllTimeClassQuickReserv{
        public String userId;
        public int classIdx;
    }

    /**
     * Takes a List of regions where ReqTotalSearchV2 takes a single regionInfo, and it has no
     * coordinate fields or isOnlyBelvotia.
     */
    public static class ReqTotalSearchV3{
        public String userId;
        public String keyWord;
        /**
         * Each result group has its own sort and price selector: classes, store items, tickets and
         * DIY kits. Every unassigned selector is 0 independently of the others.
         */
        public int classSortType;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public int priceType;
        public ClassCategoryInfo[] categoryInfo;
        public int storeSortType;
        public int storePriceType;
        public int ticketSortType;
        public int ticketPriceType;
        public int diyKitSortType;
        public int diyKitPriceType;
        /**
         * An array of boxed Integers, so individual category ids may be null, and the whole array
         * is null when unassigned.
         */
        public Integer[] diyKitStoreCategoryIds;
        public String os ;
        public String appType;
        /**
         * A List of regions, where ReqClassListInfoV2 and ReqRecommandClassListType3 use
         * RegionInfo arrays for the same purpose.
         */
        public List<RegionInfo> regionInfoList;
        public boolean isHideAllTimeClass;
        public boolean isPremiumAuthor;
        public boolean isPossibleReservationClass;
        public boolean isEarlyBirdClass;
        public int possibleMaxNumber;
        /**
         * Boxed, unlike possibleMaxNumber just before it, so timeZone can be absent while the
         * maximum always holds a number.
         */
        public Integer timeZone;
        public boolean diyKitIsFreeDelivery;
        public boolean storeIsFreeDelivery;
        public Integer[] storeCategoryIds;

    }

    /**
     * Uses one RegionInfo plus boxed cLatitude and cLongitude, so the coordinates can be null
     * while the primitive sort and price selectors always hold a number.
     */
    public static class ReqTotalSearchV2 {
        public String userId;
        public String keyWord;
        public boolean isHashTagSearch;
        public boolean isOnlyBelvotia;
        public RegionInfo regionInfo;
        public int classSortType;
        public Double cLatitude;
        public Double cLongitude;
        /**
         * Named classPriceType here but priceType in ReqTotalSearchV3, so code copying filters
         * between the two versions must map this field by hand.
         */
        public int classPriceType;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public boolean isOnlyKidsClass;
        public boolean isHideAllTimeClass;
        public int storeSortType;
        public int storePriceType;
        public Integer[] storeCategoryIds;
        public int ticketSortType;
        public int ticketPriceType;
        public String appType;
        public String os;
        public int diyKitSortType;
        public int diyKitPriceType;
        public boolean diyKitIsFreeDelivery;
        public boolean storeIsFreeDelivery;
        public Integer[] diyKitStoreCategoryIds;
        public boolean isPremiumAuthor;
        public int possibleMaxNumber;
    }

    public static class ReqNaProductDeleteThumb {
        public String userId;
        public int itemIdx;
        public String thumbUrl;
    }

    /**
     * The whole image list is sent as strings, so the element order in the List carries the
     * arrangement.
     */
    public static class ReqNaProductUpdateThumbOrd {
        public String userId;
        public int itemIdx;
        public List<String> imageList;
    }

    /**
     * A numeric type travels with a single data string, so any structured content must be encoded
     * into that string by the caller.
     */
    public static class ReqNaProductUpdateDetailInfo {
        public String userId;
        public int itemIdx;
        public int type;
        public String data;
    }

    public static class ReqNaProductUpdateThumbUrl {
        public String userId;
        public int itemIdx;
        public String thumbUrl;
    }

    public static class ReqGetNaProductContactNumber {
        public String userId;
        /**
         * Boxed here while most sibling NaProduct requests use an int itemIdx, so this one can
         * carry null.
         */
        public Integer itemIdx;
    }

    /**
     * One request type serves both adding and removing and has no field saying which, the same as
     * the other AddOrRemove classes.
     */
    public static class ReqAddOrRemoveFavoriteItem {
        public String userId;
        public int itemIdx;
        public String itemType;
    }

    public static class ReqAffiliateNaProduct {

        public String userId;
        public int itemIdx;
    }

    public static class ReqNaProductInformationModify {
        public String userId;
        public Integer itemIdx;
        public String contents;
    }

    public static class ReqNaProductDetailInfo {
        public String userId;
        public int itemIdx;
    }

    /**
     * Named sssPayIdx, unlike sPayIdx in the other stored-payment requests; it is a boxed Long
     * that may be null.
     */
    public static class ReqSPayAuthCheck {
        public String userId;
        public Long sssPayIdx;
    }

    /**
     * Every field is a String, so numeric-looking values such as authNum keep leading zeros.
     */
    public static class ReqSPayARSAuth {
        public String userId;
        public String authNum;
        public String pw;
        public String pUrl;
        public String authKey;
        public String authReqNum;
    }

    /**
     * Birth date, gender and both phone fields are Strings, so no date or number parsing happens
     * in this shape.
     */
    public static class ReqSPayRegistBankInfo {
        public String userId;
        public String payerName;
        public String birth;
        public String gender;
        public String bankCode;
        public String bankNumber;
        public String payerHp;
        public String payerHpCom;
    }

    public static class ReqPrepareSPayBankRegist {
        public String userId;
    }

    /**
     * Wraps one ShippingInfo model, while ReqRemoveShippingInfo refers to a stored entry only by
     * its Long shippingIdx.
     */
    public static class ReqAddShippingInfo {
        public String userId;
        public ShippingInfo shippingInfo;
    }

    public static class ReqGiftCardEventSendGiftCard {
        public String userId;
        public String mobile;
        public String name;
    }

    public static class ReqGiftCardEventSendHistoryList {
        public String userId;
    }

    public static class ReqUserTrackingInfo {
        public String userId;
        public String mid;
    }

    /**
     * Identifies the location by a single sigName string rather than by a RegionInfo model.
     */
    public static class ReqUpdateUserLocation {
        public String userId;
        public String sigName;
    }

    /**
     * Boxed Long idx, also used by ReqHobbyRoadDetailInfo, so an unassigned index is null.
     */
    public static class ReqLikeHobbyRoadContents {
        public String userId;
        public Long idx;
    }

    public static class ReqHobbyRoadDetailInfo {
        public String userId;
        public Long idx;
    }

    public static class ReqGetRegionLocationInfo {
        public RegionInfo regionInfo;
    }

    /**
     * Uses a Long schedule index, so it can be null, and it carries no add or remove flag.
     */
    public static class ReqAddOrRemoveScheduleNoti {
        public String userId;
        public Long scheduleIdx;
    }

    public static class ReqLogout {
        public String userId;
    }

    /**
     * Removes entries described by StoreItemOrderInfo models, whereas ReqStoreItemRemoveFromCart
     * lists bare Long cart ids.
     */
    public static class ReqStoreItemRemoveFromCartV2 {
        public String userId;
        public List<StoreItemOrderInfo> storeItemOrderInfoList;
    }

    public static class ReqGetItemAddressInfo {
        public String userId;
        public int itemIdx;
        public String itemType;
    }

    public static class ReqGetClassAddressInfo {
        public String userId;
        public int classIdx;
    }

    /**
     * Addresses an add-on option by its Long addOptionIdx, while ReqUpdateStoreCartMainOptionCount
     * identifies a main option with a full ClassMainOptionInfo model.
     */
    public static class ReqUpdateStoreCartAddOptionCount {
        public String userId;
        public Long cartIdx;
        public Long addOptionIdx;
        public int numberOf;
    }

    public static class ReqUpdateStoreCartMainOptionCount {
        public String userId;
        public Long cartIdx;
        public ClassMainOptionInfo mainOptionInfo;
        public int numberOf;
    }

    public static class ReqShoppingCartRemoveAddOption {
        public String userId;
        public Long cartIdx;
        public Long addOptionIdx;
    }

    public static class ReqShoppingCartRemoveMainOption {
        public String userId;
        public Long cartIdx;
        public ClassMainOptionInfo mainOptionInfo;
    }

    public static class ReqStoreItemRemoveFromCart {
        public String userId;
        public List<Long> cartItemList;
    }

    /**
     * Pairs an int idx with reportType and reportId strings; idx reads 0 when unset.
     */
    public static class ReqReportUser {
        public String userId;
        public int idx;
        public String reportType;
        public String reportId;
    }

    public static class ReqUpdateStoreCartItemCount {
        public String userId;
        public Long cartIdx;
        public int numberOf;
    }

    public static class ReqPremiumAuthorMain {
        public String userId;
    }

    /**
     * cLatitude and cLongitude give one point, and the s and e pairs give two more. Each is a
     * boxed Double that stays null if unassigned, unlike the primitive filters below.
     */
    public static class ReqFindClassOnMapV2{
        public String userId;
        public Double cLatitude;
        public Double cLongitude;
        public Double sLatitude;
        public Double sLongitude;
        public Double eLatitude;
        public Double eLongitude;
        public ClassCategoryInfo[] categoryInfo;
        public Long lessonStartTime;
        public Long lessonEndTime;
        /**
         * Primitive selectors default to 0, while timeZone further down is boxed and defaults to
         * null.
         */
        public int priceType;
        public int reqType;
        public boolean isHideAllTimeClass;
        public boolean isPremiumAuthor;
        public int possibleMaxNumber;
        public boolean isEarlyBirdClass;
        public Integer timeZone;
        public boolean isPossibleReservationClass;
    }

    /**
     * Unlike ReqFindClassOnMapV2, it has pageCount and isOnlyBelvotia, but no timeZone,
     * isEarlyBirdClass or isPossibleReservationClass.
     */
    public static class ReqFindItemOnMap{
        public String userId;
        public Double cLatitude;
        public Double cLongitude;
        public Double sLatitude;
        public Double sLongitude;
        public Double eLatitude;
        public Double eLongitude;
        public ClassCategoryInfo[] categoryInfo;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public int priceType;
        public int reqType;
        public boolean isHideAllTimeClass;
        public boolean isPremiumAuthor;
        public int possibleMaxNumber;
        public boolean isOnlyBelvotia;
        /**
         * Starts at 0 for a new instance, so a caller that never sets it asks for page index 0.
         */
        public int pageCount;
    }

    /**
     * Boxed index, so an unassigned pick is null.
     */
    public static class ReqUsefulMDPick{
        public String userId;
        public Long mdPickIdx;
    }

    /**
     * Boxed Integer here, while ReqStoreCurationInfo holds its curationIdx as an int.
     */
    public static class ReqCurationItemAddToCart{
        public String userId;
        public Integer curationIdx;
    }

    public static class ReqShoppingCartListCount{
        public String userId;
    }

    public static class ReqMDPickList{
        public String userId;
    }

    public static class ReqGetStoreItemFromCart{
        public String userId;
    }

    /**
     * Adds a single StoreItemOrderInfo, unlike the V2 cart removal, which takes a list of them.
     */
    public static class ReqStoreItemAddToCart{
        public String userId;
        public StoreItemOrderInfo orderInfo;
    }

    public static class ReqFindHobbyMain{
        public String userId;
    }

    public static class ReqHobbyPlaceMain{
        public String userId;
        public Long idx;
        public RegionInfo regionInfo;
    }

    public static class ReqAppHomeV3 {
        public String userId;
        public RegionInfo regionInfo;
        public ClassCategoryInfo[] categoryInfo;
        /**
         * Initialised to "2" for every new instance, so this value is sent unless a caller
         * overwrites it. ReqAppHomeV2 declares no version field.
         */
        public String version = "2";
    }

    public static class ReqAppHomeV2 {
        public String userId;
        public RegionInfo regionInfo;
        public ClassCategoryInfo[] categoryInfo;
    }

    /**
     * Carries both the reply index and the item it belongs to; all numeric fields are boxed and
     * may be null.
     */
    public static class ReqUpdateReplyUsefulType2{
        public String userId;
        public Integer replyIdx;
        public String itemType;
        public Integer itemIdx;
    }

    public static class ReqReadNotice {
        public String userId;
        public String noticeType;
    }

    /**
     * Boxed sPayIdx, so an instance built without it carries null.
     */
    public static class ReqReleaseSPay {
        public String userId;
        public Long sPayIdx;
    }


    public static class ReqSPayInfoList {
        public String userId;
    }

    public static class ReqSPayAuth {
        public String userId;
        public Long sPayIdx;
        public String pw;
    }

    public static class ReqRemoveShippingInfo {
        public String userId;
        public Long shippingIdx;
    }

    public static class ReqGetRecentlyShippingInfo {
        public String userId;
    }

    /**
     * Registers a password against one stored payment index; both the index and the password may
     * be null if unassigned.
     */
    public static class ReqRegistPayPassWord {
        public String userId;
        public Long sPayIdx;
        public String passWord;
    }

    public static class ReqRegistCardInfo {
        public String userId;
        public String cardNum;
        /**
         * Month and year are separate Strings, so a month such as 03 keeps its leading zero.
         */
        public String cardExMonth;
        public String cardExYear;
        public String birth;
        public String cardPW;
        public String passWord;
    }

    public static class ReqGetLastRegistSPayIdx {
        public String userId;
    }

    public static class ReqAllTimeClassListInfo {
        public String userId;
        public int reqType;
        public int priceType;
        public ClassCategoryInfo[] categoryInfo;
        public RegionInfo regionInfo;;
        /**
         * Primitive doubles here, so unassigned coordinates read as 0.0 rather than null, unlike
         * the boxed coordinates in ReqClassListInfo.
         */
        public double cLatitude;
        public double cLongitude;
        public boolean isOnlyBelvotia;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public boolean isPremiumAuthor;
        public boolean isAddNaProduct;
        public boolean isHideAllTimeClass;
        public int pageCount;
        public boolean noCheckRegion;
        /**
         * The explicit false matches Java's default, so construction behaves the same as if no
         * initialiser were written.
         */
        public boolean isNeedWorkShopList = false;
    }

    /**
     * Boxed sortType may be null, while idx is an int that defaults to 0.
     */
    public static class ReqRecommandItemList {
        public String userId;
        public int idx;
        public Integer sortType;
        public ItemFilterInfo itemFilterInfo;
    }

    /**
     * Takes a RegionInfo array plus the full filter set, while ReqRecommandClassListType2 holds
     * only one RegionInfo and a lesson time window.
     */
    public static class ReqRecommandClassListType3{
        public String userId;
        public int idx;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public boolean isHideAllTimeClass;
        public boolean isPremiumAuthor;
        public int possibleMaxNumber;
        public int reqType;
        public int priceType;
        public Integer timeZone;
        public boolean isEarlyBirdClass;
        public boolean isPossibleReservationClass;
        public ClassCategoryInfo[] categoryInfo;
        public RegionInfo[] regionInfoList;
    }

    public static class ReqRecommandClassListType2{
        public String userId;
        public int idx;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public RegionInfo regionInfo;

    }

    public static class ReqTotalSearch {
        public String userId;
        public String keyWord;
        public RegionInfo regionInfo;
        public String itemType;
        public boolean isOnlyBelvotia;
        public boolean isHashTagSearch;
        public Double cLatitude;
        public Double cLongitude;
        public int sortType;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public boolean isHideAllTimeClass;
        public boolean isOnlyKidsClass;
        public Integer[] storeCategoryIds;
        public int priceType;
        public boolean isFreeDelivery;
        public boolean isPremiumAuthor;
        /**
         * Explicitly false, the same as the default, so every new instance starts with it cleared.
         */
        public boolean isAddNaProduct = false;
    }

    /**
     * Carries only the keyword, with no user id.
     */
    public static class ReqAutoCompleteKeyWord{
        public String keyWord;
    }

    public static class ReqApplyReceipts {
        public String authorId;
        public String itemType;
        public int taxType;
        public String isStaxpayer;
        public String taxNumber;
        public String taxName;
    }

    public static class ReqFavoriteItemList{
        public String userId;
    }

    /**
     * Boxed, so a missing payment index is null, not 0.
     */
    public static class ReqGetStoreItemReturnInfo {
        public Integer paymentIdx;
    }

    public static class ReqGetAuthorInfo{
        public String authorId;
    }

    public static class ReqMyOrderList {
        public String userId;
    }

    public static class ReqMyReplyList {
        public String userId;
    }

    public static class ReqMyStoreItemOrderList{
        public String userId;
    }

    public static class ReqAuthorProductOrderList {
        public String authorId;
    }

    /**
     * Boxed Integer, so leaving classState unset yields null rather than a 0 state.
     */
    public static class ReqAuthorManageClassList {
        public String authorId;
        public Integer classState;
    }

    public static class ReqClassInspectList{
        public String authorId;
    }

    public static class ReqAuthorMyPageInfo {
        public String authorId;
    }

    public static class ReqUserMypageInfo {
        public String userId;
    }

    // Popup
    public static class ReqWebEvent {
        /**
         * eventType is a free string that selects the event; nothing here restricts its values.
         */
        public String userId;
        public String eventType;
    }

    public static class ReqIsShowGiftCardPopup {
        public String userId;
    }



    public static class ReqHomeClassMDChoice {
        public String userId;
    }

    public static class ReqHomeClassMainType2 {
        public String userId;
    }

    /**
     * paymentIdx is a primitive long in the gift-card requests, so it can never be null.
     */
    public static class ReqGiftCardOrderCancel {
        public String userId;
        public long paymentIdx;
    }

    public static class ReqUseGiftCard {
        public String userId;
        public long paymentIdx;
    }

    public static class ReqRenewalGiftCardOrder {
        public String userId;
        public long orderIdx;
    }

    public static class ReqPrepareGiftCardOrder {
        public String userId;
    }

    public static class ReqRegistGiftCardCode {
        public String userId;
        public String code;
    }

    /**
     * Implements Serializable, unlike ReqPurchaseCouponShop with the same payment block.
     * Serialising requires CorpPayCardInfo to be serializable whenever corpPayCardInfo is
     * non-null.
     */
    public static class ReqOrderGiftItem implements Serializable{
        public String userId;
        public String receivedUserName;
        public String receivedUserMobile;
        public String senderUserName;
        public String senderMobile;
        public String cardMessage;
        public long giftCardIdx;
        public int priceInfoIdx;
        public String paymentType;
        public int orderPrice;
        /**
         * Named usePoint here, while the store and class purchase requests call their point field
         * usedPoint.
         */
        public int usePoint;
        public String taxSaveType; //0은 일반결제, 1은 소득공제, 2는 지출증빙
        public String taxSaveNumber;
        public boolean isAutoSaveTaxNumber;
        public Long sPayIdx;
        public String passWd;
        public CorpPayCardInfo corpPayCardInfo;
    }

    public static class ReqMyGiftDetailInfo {
        public String userId;
        public Long paymentIdx;
        /**
         * A primitive flag, so an unset instance describes the receiver's side.
         */
        public boolean isSender;
    }

    public static class ReqMyGiftBox {
        public String userId;
    }

    public static class ReqGiftBoxMain {
        public String userId;
    }

    /**
     * Identifies both parties plus an optional boxed paymentIdx.
     */
    public static class ReqGetVirtualNumber {
        public String userId;
        public String toUserId;
        public Integer paymentIdx;
    }


    /**
     * Holds a result string and two coupon arrays rather than request parameters; which array an
     * entry sits in separates general coupons from author coupons.
     */
    public static class CouponListRes {

        public String result;
        public CouponInfo[] couponList;
        public CouponInfo[] authorCouponList;
    }

    public static class ReqDownloadAllCoupon {
        public String userId;
        public Integer itemIdx;
        public String itemType; // "INET", "SEMI", "IRL", "WS", "QI", "VOD"
    }

    /**
     * The same as ReqGetItemListFromCouponId plus an ItemFilterInfo, which may be null when no
     * filter is set.
     */
    public static class ReqGetItemListFromCouponIdV2 {
        public String userId;
        public Integer couponIdx;
        public ItemFilterInfo itemFilterInfo;
    }

    public static class ReqGetItemListFromCouponId {
        public String userId;
        public Integer couponIdx;
    }

    public static class ReqGetPossibleDownloadCouponList {
        public String userId;
        public Integer itemIdx;
        public String itemType; // "INET", "SEMI", "IRL", "WS", "QI", "VOD"
    }

    public static class ReqPrepareWriteProductReply {
        public String userId;
        public Integer itemIdx;
        public String itemType; // "INET", "SEMI", "IRL", "WS", "QI", "VOD"
        /**
         * An int here, whereas ReqWReplyTemp holds paymentIdx as a boxed Integer.
         */
        public int paymentIdx;
    }

    public static class ReqStoreCurationInfo{
        public String userId;
        public int curationIdx;

    }

    public static class ReqHomeClassMainRes{

        public String userId;
    }

    /**
     * data is an open string-to-string map, so the keys it must contain are not named by this
     * class; tIdx is a boxed Long that may be null.
     */
    public static class ReqWReplyTemp {
        public String userId;
        public Long tIdx;
        public HashMap<String, String> data;
        public String itemType; // "store", "cuk", ... store2, diy2
        public Integer paymentIdx;
    }

    public static class ReqCheckAndShowSatisfactionPopup {
        public String userId;
    }

    public static class ReqCheckAndShowUserInfoPopup {
        public String userId;
    }

    /**
     * The satisfaction value is a String, so no numeric range is imposed here.
     */
    public static class ReqReplySatisfaction {
        public String userId;
        public Integer paymentIdx;
        public String satisfaction;
    }

    public static class ReqReplyList {
        public String userId;
        public String type; //"IRL", "WS", "VOD", "QI"
        public Integer classIdx;
        public String authorId;
        /**
         * A primitive int, so an unset sort selects 0.
         */
        public int sortType;
    }

    public static class ReqAuthorScheduleEditInfo {
        public String authorId;
        public int classIdx;
    }

    /**
     * Carries one ModifyClassScheduleInfo, while ReqAddScheduleInfo carries an array of them.
     */
    public static class ReqModifyScheduleInfo {
        public String authorId;
        public ModifyClassScheduleInfo scheduleInfo;
    }

    /**
     * Alongside the schedule array, an optional AllTimeClassScheduleInfo may be supplied; either
     * may be null.
     */
    public static class ReqAddScheduleInfo{
        public String authorId;
        public int classIdx;
        public ModifyClassScheduleInfo[] scheduleInfos;
        public AllTimeClassScheduleInfo allTimeClassScheduleInfo;
    }

    /**
     * Holds the same authorId, classIdx and scheduleInfos as ReqAddScheduleInfo without
     * allTimeClassScheduleInfo, so one can be filled from the other field by field.
     */
    public static class ReqIsPossibleAddSchedueInfo {
        public String authorId;
        public int classIdx;
        public ModifyClassScheduleInfo[] scheduleInfos;
    }

    public static class ReqDeleteScheduleInfo {
        public String authorId;
        public Long scheduleIdx;
    }

    public static class ReqAuthorInviteEvent {
        public String authorId;
    }

    public static class ReqCheckForClassBeforePurchase {
        public String userId;
        public int classIdx;
    }


    /**
     * Only two corner points are carried, while ReqFindClassOnMapV2 adds a third point and
     * filters.
     */
    public static class ReqFindClassOnMap {
        public String userId;

        public Double sLatitude;
        public Double sLongitude;
        public Double eLatitude;
        public Double eLongitude;
    }

    public static class ReqUserBenefitInfo {
    }

    public static class ReqMemberShipDetailInfo {
        public String userId;
    }

    public static class ReqOrderCancelCouponShop {
        public String userId;
    }

    public static class ReqCouponShopMainInfo {
        public String userId;
    }

    /**
     * The returnBank, returnNumber and returnName trio also appears in ReqProductOrderCancel and
     * ReqOrderCancel.
     */
    public static class ReqOrderCancelPointShop {
        public String userId;
        public long paymentIdx;
        public String returnBank;
        public String returnNumber;
        public String returnName;
    }

    public static class ReqGetPointShopPaymentDetailInfo {
        public String userId;
        public long paymentIdx;
    }

    public static class ReqPurchasePointShop {
        public String userId;
        public int itemIdx;
        public String paymentType;
    }

    public static class ReqGetPointShopInfo {
        public String userId;
    }

    public static class ReqModifyAuthorCoupon {
        public String authorId;
        public int classIdx;
        public int couponIdx;
        public int couponState; // 0:invalid, 1:valid
    }

    public static class ReqAuthorCouponList {
        public String authorId;
        public int classIdx;
    }

    /**
     * All coupon parameters are ints, so any left unassigned are 0.
     */
    public static class ReqCreateAuthorCoupon {
        public String authorId;
        public int classIdx;
        public int couponPrice;
        public int couponType;
        public int couponCount;
    }

    public static class ReqModifyPaymentSchedule {
        // 일정 시작 전까지는 일정을 변경할 수 있습니다.
        public String authorId;
        /**
         * The payment is an int index while the target schedule is a long.
         */
        public int paymentIdx;
        public long toScheduleIdx; //변경할 일정 idx
    }
    public static class ReqModifyScheduleDeadLine {
        public String authorId;
        public int classIdx;
        /**
         * For example, 90 stands for an hour and a half, and 0 is what an unassigned instance
         * carries.
         */
        public int coordinateTime; // 분 단위 (ex)60분:1시간
    }

    public static class ReqClassTodayOn{
        public String authorId;
        public int classIdx;
    }

    public static class ReqPrepareOrderCancel {
        public String userId;
        public int paymentIdx;
        public String itemType; //QI, IRL, VOD
    }

    /**
     * isNoRefund is a primitive boolean, so it is false unless set.
     */
    public static class ReqVodPlayed {
        public String userId;
        public int paymentIdx;
        public int vodIdx;
        public boolean isNoRefund;
    }

    public static class ReqMyStoreItemDetail {
        public String userId;
        public int paymentIdx;
    }

    public static class ReqSearchStoreItem {
        public String userId;
        public String keyWord;
    }

    public static class ReqAddOrRemoveFavoriteStoreItem {
        public String userId;
        public int itemIdx;
    }

    /**
     * No user id; only a post code and the order entries are supplied.
     */
    public static class ReqCheckDeliveryAddFee {
        public String postCode;
        public StoreItemOrderInfo[] storeItemOrderInfos;
    }

    public static class ReqCurationStoreItemList {
        public String userId;
        public int idx;
    }

    /**
     * Fields are grouped in this order: item selection, delivery address and contact, coupons,
     * payment method, tax number, stored payment and points. ReqPreparePaymentStoreItem repeats
     * only the item selection, paymentType and usedPoint.
     */
    public static class ReqStoreItemPayProgress {



        public String userId;
        public String appType;
        public StoreItemOrderInfo[] storeItemOrderInfos;
        public int itemIdx;
        public int numberOf;
        public ClassAddOptionInfo[] addOptionList;
        public ClassMainOptionInfo[] mainOptionList;

        public String postCode;
        public String baseAddress;
        public String detailAddress;
        public String orderUserName;
        public String orderUserMobile;
        public String receiptsName;
        public String receiptsContacts;
        public String deliveryMemo;

        /**
         * Two separate Integer arrays; nothing in this class ties their lengths together.
         */
        public Integer[] couponIdxList;
        public Integer[] issuedTypeList;
        public String paymentType; // 카드 , 메존페이 , 사스페이
        public boolean isAutoSaveTaxNumber; //현금영수증 등록 여부
        public String taxSaveType; //0은 일반결제, 1은 소득공제, 2는 지출증빙
        public String taxSaveNumber; //소득공제 혹은 지출증빙이 1이상일때 작성 내용
        public Long sPayIdx;
        public String passWd;   //sPayIdx 로 결제진행시 입력해야하는 pin번호
        public CorpPayCardInfo corpPayCardInfo;//법인카드정보 ,
        public int usedPoint;

    }

    public static class ReqPreparePaymentStoreItem {
        public String userId;
        public StoreItemOrderInfo[] storeItemOrderInfos;
        public int itemIdx;
        public int numberOf;
        public ClassAddOptionInfo[] addOptionList;
        public ClassMainOptionInfo[] mainOptionList;
        public String paymentType;
        public int usedPoint;
    }

    public static class ReqStoreDetailInfo {
        public String userId;
        public int itemIdx;
    }

    /**
     * Uses StoreCategoryInfo rather than ClassCategoryInfo for its category filter.
     */
    public static class ReqStoreListInfo {
        public String userId;

        public int reqType;
        public StoreCategoryInfo[] categoryInfos;
        public int pageCount;
    }
    public static class ReqStoreMainInfo {
        public String userId;
    }


    public static class ReqPrepareWriteForm {
        public String userId;
        public int paymentIdx;
    }

    public static class ReqWProductReply {
        public String userId;
        public int replyIdx;
        public String itemType; // "store", "cuk", ... store2, diy2
        public int paymentIdx;
        public HashMap<String, String> data;
        public String replyType; // IRL, QI, WS, VOD
        public int productIdx;
        /**
         * rating is a boxed Float and isModify a boxed Boolean, so both may be null, whereas
         * commentType and productIdx default to 0.
         */
        public Float rating;
        public Boolean isModify;
        public int commentType;
    }

    public static class ReqProductMyOrder {
        public String userId;
    }

    public static class ReqProductOrderDetailFromAuthor {
        public String authorId;
        public int pIdx;
    }

    public static class ReqProductOrderDetailFromUser {
        public String userId;
        public int pIdx;
    }

    /**
     * Carries both userId and authorId, while the order is identified by pIdx.
     */
    public static class ReqProductOrderStateUpdate {
        public String userId;
        public String authorId;
        public int pIdx;
        public String state; // SEND, ORDER, REJECT
        public String rejectMessage;
    }

    public static class ReqProductOrderCancel {
        public String userId;
        public int paymentIdx;
        public String returnBank;
        public String returnNumber;
        public String returnName;
    }

    /**
     * Holds the same address and contact fields as ReqStoreItemPayProgress, but no coupon,
     * stored-payment or tax fields.
     */
    public static class ReqProductPayProgress {
        public String userId;
        public int paymentIdx;
        public String postCode;
        public String baseAddress;
        public String detailAddress;
        public String orderUserName;
        public String orderUserMobile;
        public String receiptsName;
        public String receiptsContacts;
        public int numberOf;

        public int usedPoint;
        public String paymentType;
    }

    public static class ReqProductDetailInfo{
        public String userId;
        public int pIdx;
    }

    public static class ReqProductInfoList{
        public String userId;
        public RegionInfo regionInfo;
    }

    public static class ReqProductPayPrepare{
        public String userId;
        public int pIdx;
    }

    public static class ReqProductWriteForm{
        public String userId;
        public int pIdx;
        public int paymentIdx;
        public int numberOf;
        public String deliveryType;
        /**
         * A primitive long, so an unset delivery date is 0.
         */
        public long deliveryDate;
        public String userName;
        public String userMobile;
        public String memo;
        public ProductOptionInfo[] optionList;
        public boolean isModify;
    }

    public static class ReqPreparePayment{
        public String userId;
        public boolean isNeedClassDetail;
        public int classIdx;
        public int numberOf;
        public ClassAddOptionInfo[] addOptionList;
        public ClassMainOptionInfo[] mainOptionList;
        /**
         * scheduleIdx is a primitive long, while groupReservationIdx below is a boxed Long that
         * can be null.
         */
        public long scheduleIdx;
        public Long groupReservationIdx;
    }

    public static class ReqCheckFromAuthor {
        public String authorId;
        public String userId;
        public int classIdx;
        /**
         * Named paymentId here and in the next two classes, not paymentIdx.
         */
        public int paymentId;
    }

    public static class ReqClassScheduleFix {
        public String userId;
        public String authorId;
        public long dateTime;
        public int classIdx;
        public int paymentId;
    }

    public static class ReqParticipantRegistSchedule {
        public String userId;
        public String authorId;
        /**
         * A Long array of times, where ReqClassScheduleFix carries a single long dateTime;
         * elements of this array may be null individually.
         */
        public Long[] dateTimeList;
        public int classIdx;
        public int paymentId;
    }

    public static class ReqRecommandClassList{
        public String userId;
        public int idx;
        public RegionInfo regionInfo;
    }

    public static class ReqMyClassDetailInfo {
        public String userId;
        public int classIdx;
        /**
         * Boxed paymentIdx, so it may be omitted as null.
         */
        public Integer paymentIdx;
    }

    public static class ReqClassDelete {
        public String userId;
        public int classIdx;
    }

    public static class ReqRegistCouponCode {
        public String userId;
        public Integer classIdx;
        public String code;
        public int numberOf;
    }

    /**
     * Keyed by a boxed itemIdx and itemType, whereas ReqCalculateCoupon is keyed by classIdx and
     * scheduleIdx.
     */
    public static class ReqCalculateCouponPrice {
        public String userId;
        public Integer[] couponIdxList;
        public Integer[] issuedTypeList;
        public Integer itemIdx;
        public String itemType;
        public int numberOf;
        /**
         * Price inputs are ints and default to 0 when unset.
         */
        public int disCountPrice;
        public ClassMainOptionInfo[] mainOptionList;
        public ClassAddOptionInfo[] addOptionList;
        public int addOptionPrice;
        public int mainOptionPrice;
    }

    public static class ReqCalculateCoupon {
        public String userId;
        public int classIdx;
        public int numberOf;
        public String itemType;
        public long scheduleIdx;
        public Integer[] couponIdxList;
        public Integer[] issuedTypeList;
        public int disCountPrice;
        public ClassMainOptionInfo[] mainOptionList;
        public ClassAddOptionInfo[] addOptionList;
        public int addOptionPrice;
        public int mainOptionPrice;
    }

    public static class ReqUserHavingPoint {
        public String userId;
    }

    public static class ReqBankList {
    }

    public static class ReqLeaveChattingRoom {
        public String userId;
        public String msgUserId;
    }

    public static class ReqChatMessageRead {
        public String userId;
        public String msgUserId;
        /**
         * A primitive long, so an unset read time is 0.
         */
        public long readMsgTime;
    }

    public static class ReqChattingDetail {
        public String userId;
        public String msgUserId;
    }

    public static class ReqChatList {
        public String userId;
    }

    public static class ReqReportReply {
        public String userId;
        public int boardIdx;
        public String itemType; // QnA, T-Board, classQna, TBoardQna, com
        /**
         * An unassigned boardType is 0, which the mapping above assigns to the item's QnA
         * question.
         */
        public int boardType; // 매핑값 댓글(Q&A 문의 답변, 커뮤니티 T-Board의 조르미에대한 답변) : 1 , 0 : 해당 아이템에 대한 QnA 질문 문의
        public String reportType; // abuse(욕설), spam(스팸), ad(광고)
    }

    public static class ReqWithDrawUser {
        public String userId;
    }

    public static class ReqInviteFriendInfoType2 {
        public String userId;
    }
    public static class ReqInviteFriendInfo {
        public String userId;
    }

    public static class ReqModifyScheduleMember {
        public String authorId;
        /**
         * Sends a full array of ClassScheduleInfo entries for the author.
         */
        public ClassScheduleInfo[] scheduleList;
    }

    public static class ReqUsedClassTicket {
        public String userId;
        public int pId;
    }

    public static class ReqAuthorCancelSupportTBoard {
        public String authorId;
        /**
         * Named togetherBoardId here, while ReqUserSupportTboard names its board index tBoardId.
         */
        public int togetherBoardId;
    }

    public static class ReqUserSupportTboard {
        public String userId;
        public int tBoardId;
    }

    public static class ReqAuthorSupportDetailInfo {
        public String authorId;
        public int togetherBoardId;
    }

    public static class ReqClassRejectMsg {
        public String authorId;
        public int classIdx;
    }

    public static class ReqAuthorScheduleDetailInfo {
        public String authorId;
        public int classIdx;
        public long scheduleIdx;
    }

    public static class ReqAuthorScheduleList {
        public String authorId;
        public int classIdx;
        /**
         * A String, so an unassigned value is null rather than false.
         */
        public String needReceipts;
    }

    public static class ReqAuthorScheduleAttendingInfo {
        public String authorId;
        public int classIdx;
    }

    public static class ReqAuthorClassInfo{
        public String authorId;
        public int classIdx;
    }

    public static class ReqCalculateClass {
        public String authorId;
        public String isStaxpayer;
        public int taxType;
        public String taxName;
        public String taxNumber;
    }

    public static class ReqAuthorClassList {
        public String authorId;
        public int reqCode;
    }

    public static class ReqNotiList {
        public String userId;
    }

    public static class ReqAuthorMyPage {
        public String authorId;
    }

    public static class ReqFollowAuthor {
        public String userId;
        public String authorId;
        /**
         * An unassigned type is 0, which by the mapping above means unfollow.
         */
        public int type; //--- follow 1, unfollow 0
    }

    /**
     * Combines the refund trio with rejectMessage and the isCommerce and itemType selectors.
     */
    public static class ReqOrderCancel{
        public String userId;
        public boolean isCommerce;
        public int paymentIdx;
        public String itemType;
        public String returnBank;
        public String returnNumber;
        public String returnName;
        public String rejectMessage;
    }

    /**
     * The booleans all default to false, so a bare instance requests none of the receipt or cancel
     * views.
     */
    public static class ReqOrderDetailInfo{
        public String userId;
        public boolean isCommerce;
        public int paymentIdx;
        public boolean isReceipts;
        public boolean isOrderCancel;
        public String itemType;
    }

    public static class ReqGetCoupon {
        public String userId;
        public int couponIdx;
    }

    public static class ReqGetPossibleCoupon {
        public String userId;
        public int classIdx;
        public int numberOf;
        /**
         * Option lists are arrays that may be null when no options are chosen.
         */
        public ClassMainOptionInfo[] mainOptionList;
        public ClassAddOptionInfo[] addOptionList;
    }

    public static class ReqMyCouponInfo{
        public String userId;
    }

    public static class ReqFavoriteClassAuthorList{
        public String userId;
    }

    public static class ReqMyClassList {
        public String userId;
    }

    public static class ReqFaqReplyList {
        public String userId;
        /**
         * A primitive int, so the first page is 0 when unset.
         */
        public int pageCnt;
        public int reqType;
    }

    public static class ReqLeavessdc{
        public String userId;
    }

    public static class ReqMyPageInfo {
        public String userId;
    }

    public static class ReqMakeClassToAuthor{
        public String userId;
        public String authorId;
        public String reqMsg;
    }

    public static class ReqAuthorDetailInfo{
        public String userId;
        public String authorId;
    }

    /**
     * Carries only the workshop index, with no user id.
     */
    public static class ReqWorkShopDetailInfo{
        public int workshopIdx;
    }

    public static class ReqHotKeyWordType2{

    }

    public static class ReqGetHotKeyWord{

    }

    /**
     * The field is named keyword in lower case, unlike keyWord in the search classes above, so
     * code copying between them must use the exact spelling.
     */
    public static class ReqUnifiedSearch{
        public String userId;
        public String keyword;
    }

    public static class ReqPurchaseClass {
        public String userId;
        public int classIdx;
        public String paymentType; // 카드 , 메존페이 , 사스페이
        public String orderName;
        public String mobile;
        public boolean isAutoSaveTaxNumber; //현금영수증 등록 여부
        public String taxSaveType; //0은 일반결제, 1은 소득공제, 2는 지출증빙
        public String taxSaveNumber; //소득공제 혹은 지출증빙이 1이상일때 작성 내용
        public Long sPayIdx;
        public String passWd;   //sPayIdx 로 결제진행시 입력해야하는 pin번호
        public long scheduleIdx;
        public int numberOf; //참석인원
        public ClassMainOptionInfo[] mainOptionList;
        public ClassAddOptionInfo[] addOptionList;
        public CorpPayCardInfo corpPayCardInfo;//법인카드정보 ,
        /**
         * A single int couponIdx sits alongside the couponIdxList and issuedTypeList arrays below.
         */
        public int couponIdx; //쿠폰
        public int issuedType; //픽업 : 0 , 딜리버리 : 1 , all : null
        public Integer[] couponIdxList;
        public Integer[] issuedTypeList;

        public int usedPoint;
        /**
         * groupReservationIdx also appears as a boxed Long in ReqPreparePayment and
         * ReqClassDetailInfo.
         */
        public Long groupReservationIdx;
        /**
         * Initialised to true, so each new instance asks for mobile authorisation until a caller
         * clears it.
         */
        public boolean isNeedMobileAuth = true;
    }

    public static class ReqResetPurchaseClass {
        public String userId;
        public int classIdx;
        public long scheduleIdx;
    }

    /**
     * ReqDWorkShopReply, ReqDTBoardReply and ReqDClassReply hold identical fields but are distinct
     * types.
     */
    public static class ReqDWorkShopReply{
        public String userId;
        public int replyIdx;
        public int commentType;
    }

    public static class ReqDTBoardReply{
        public String userId;
        public int replyIdx;
        public int commentType;
    }

    public static class ReqDClassReply{
        public String userId;
        public int replyIdx;
        public int commentType;
    }

    /**
     * Carries two int type fields, workshopReplyType and replyType, both 0 when unset.
     */
    public static class ReqWWorkShopReply{
        public String userId;
        public int workShopIdx;
        public int workshopReplyType;
        public HashMap<String, String> data;
        public Boolean isModify;
        public int commentType;
        public int replyType;
    }

    public static class ReqWClassReply{
        public String userId;
        public int replyIdx;
        public String replyType; // IRL, QI, WS, VOD
        public int classIdx;
        public int paymentIdx;
        public HashMap<String, String> data;
        public Boolean isModify;
        public Float rating;
        public int commentType;
    }

    public static class ReqWTBoardReply{
        public String userId;
        public int replyIdx;
        public int boardIdx;
        public HashMap<String, String> data;
        public Boolean isModify;
        public int commentType;
    }

    /**
     * Holds one ClassCategoryInfo rather than an array.
     */
    public static class ReqWTBoard{
        public String userId;
        public RegionInfo regionInfo;
        public ClassCategoryInfo categoryInfo;
        public HashMap<String, String> data;
    }

    public static class ReqWComReply {
        public String userId;
        public HashMap<String, String> data;
    }

    public static class ReqWComBoard {
        public String userId;
        public HashMap<String, String> data;
    }

    public static class ReqChattingMsg {
        public String myUserId;
        public String myUserName;
        public String youUserId;
        public String messageText;
        public String imgUrl;
        public Integer imgWidth;
        public Integer imgHeight;
        public String myUserProfileUrl;
        public long messageTime;
    }

    /**
     * Identical to ReqChattingMsg except for the isOnlyReceive flag, which defaults to false.
     */
    public static class ChattingMessage {
        public String myUserId;
        public String myUserName;
        public String youUserId;
        public String messageText;
        public String imgUrl;
        public Integer imgWidth;
        public Integer imgHeight;
        public boolean isOnlyReceive;
        public String myUserProfileUrl;
        public long messageTime;
    }

    /**
     * All indexes are boxed Integers, so any of them may be null.
     */
    public static class ReqChattingOtherInfo {
        public String receiveUserId;
        public String senderUserId;
        public Integer itemIdx;
        public String chatType;
        public Integer paymentIdx;
        public Integer classIdx;
    }

    public static class ReqCommunity {
        public String userId;
        public Integer boardIdx;
        /**
         * boardIdx and pageCnt are boxed and may be null, while reqCode is an int that defaults to
         * 0.
         */
        public String boardType; //Store , Diy, Ws , Qi, Gonggu, Co(common board)
        public int reqCode;
        public Integer pageCnt;
    }

    public static class ReqTogetherBoardDetailInfo {
        public String userId;
        public int boardIdx;
    }

    public static class ReqTogetherBoard {
        public int reqCode;
        public RegionInfo regionInfo;
    }

    public static class ReqPopRegionInfo {
    }

    public static class ReqSearchRegionForCode {
        public String bCode;
    }

    public static class ReqRegionInfo {
        public int sIdx;
        /**
         * An unset reqCode is 0, which the comment above maps to a request for all regions.
         */
        public int reqCode; // 요청 코드 , 0 : 모든 지역 정보 요청 1 : 강아지 지역 보내줄때
    }

    public static class ReqSearchRegion {
        public String keyword;//return [RegionInfo]
    }

    public static class ReqPointLog {
        /**
         * The default of 0 is not one of the listed codes, so callers must assign reqCode.
         */
        public int reqCode; //1:적립포인트, 2:소멸예정 포인트, 3:사용포인트
        public String userId;
    }

    public static class ReqAddOrRemoveFavoriteClass {
        public String userId;
        public int classIdx;
    }

    public static class ReqAddOrRemoveFavoriteTBoard {
        public String userId;
        public int tBoardIdx;
    }


    public static class ReqAddFavoriteCategory {
        public String userId;
        /**
         * An array of categories, so several can be sent in one request.
         */
        public ClassCategoryInfo[] categoryInfo;

    }



    public static class ReqResetAllFavoriteCategory {
        public String userId;
    }

    public static class ReqGetFavoriteCategory {
        public String userId;
    }

    public static class ReqResetAllFavoriteRegion {
        public String userId;

    }

    public static class ReqGetFavoriteRegion {
        public String userId;
    }

    /**
     * Boxed paymentIdx here, while ReqPossibleClassReply uses an int.
     */
    public static class ReqPossibleProductReply {
        public String userId;
        public Integer paymentIdx;
        public String itemType;
        public int productIdx;
    }

    public static class ReqPossibleClassReply {
        public String userId;
        public int paymentIdx;
        public int classIdx;
    }

    /**
     * Both flags default to false, so a bare instance requests neither extra.
     */
    public static class ReqCategoryList {
        public boolean isNeedCategoryBanner;
        public boolean isNeedStoreCategory;
    }

    public static class ReqClassScheduleJoinState {
        /**
         * A primitive long array, so its elements can never be null, though the array itself can
         * be.
         */
        public long[] scheduleIdxList;
    }

    public static class ReqClassDetailInfo {
        public String userId;
        public int classIdx;
        public boolean isFast;
        /**
         * A boxed Integer version, while ReqAppHomeV3 carries its version as a String.
         */
        public Integer version;
        public boolean isGroupReservation;
        public Integer listFrom;
        public List<Integer> idxList;
        public Long groupReservationIdx;

        public ReqClassListInfo reqClassListInfo;

        /**
         * Typed ReqClassListInfoV2 despite the V3 in its name, so a ReqClassListInfoV2 instance is
         * what can be assigned here.
         */
        public ReqClassListInfoV2 reqClassListInfoV3;


    }

    /**
     * Takes an array of regions, while ReqNaProductList takes one; only ReqNaProductList
     * implements Serializable.
     */
    public static class ReqNaProductListV2 {
        public String userId;
        public int reqType;
        public int priceType;
        public RegionInfo[] regionInfos;
        public ClassCategoryInfo[] categoryInfo;
        public Double cLatitude;
        public Double cLongitude;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public boolean isOnlyBelvotia;
        public boolean isHideAllTimeClass;
        public int pageCount;
        public boolean isPremiumAuthor;
        public boolean isPossibleReservationClass;
    }

    public static class ReqNaProductList implements Serializable{
        public String userId;
        public int reqType;
        public RegionInfo regionInfo;
        public int priceType;
        public ClassCategoryInfo[] categoryInfo;
        public int pageCount;
        public boolean noCheckRegion;
    }


    public static class ReqClassListInfoV2 implements Serializable{
        public String userId;
        public int reqType;
        public int priceType;
        public RegionInfo[] regionInfoList;
        public ClassCategoryInfo[] categoryInfo;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public boolean isHideAllTimeClass;
        public int pageCount;
        public boolean isPremiumAuthor;
        public int possibleMaxNumber;
        public boolean isEarlyBirdClass;
        public Integer timeZone;
        public boolean isPossibleReservationClass;
        public boolean isNeedReply;
        /**
         * Both flags are primitive and start false.
         */
        public boolean isOnlyCount;
    }

    public static class ReqClassListInfo implements Serializable {
        public String userId;
        public int reqType;
        public RegionInfo regionInfo;
        public int priceType;
        public ClassCategoryInfo[] categoryInfo;
        public Double cLatitude;
        public Double cLongitude;
        public boolean isOnlyBelvotia;
        public Long lessonStartTime;
        public Long lessonEndTime;
        public boolean isPremiumAuthor;
        public boolean isHideAllTimeClass;
        public int pageCount;
        public boolean noCheckRegion;
        /**
         * Starts false, the same as the language default.
         */
        public boolean isNeedWorkShopList = false;
        public boolean isNeedReply;
        public int possibleMaxNumber;
    }

    public static class ReqAppHomeList {
        public String userId;
        public int reqType;
        public RegionInfo regionInfo;
        public int priceType;
        public ClassCategoryInfo[] categoryInfo;
    }

    /**
     * All fields except modifyProfileFromUser are Strings, birthYear included; that field is a
     * boxed Boolean, so every field here may be null.
     */
    public static class ReqUserInfoUpdate {
        public String userId;
        public String userName;
        public String nickName;
        public String eMail;
        public String mobile;
        public String gender;
        public String profileUrl;
        public String openContact;
        public String haveChildren;
        public String consultationTimeDesc;
        public String birthYear;
        public String introduction;
        public String g_gcmId;
        public String i_gcmId;
        public Boolean modifyProfileFromUser;
    }

    /**
     * Carries the numeric number with userId, while ReqGetMobileAuth carries the mobile string
     * with userId.
     */
    public static class ReqValidMobileAuth {
        public int number;
        public String userId;
    }

    public static class ReqGetMobileAuth {
        public String mobile;
        public String userId;
    }

    public static class ReqUserInfo {
        public String userId;
        /**
         * An unset reqType is 0, which the comment maps to the detail form.
         */
        public int reqType; //  1: simple , 0: detail
        public HashMap<String, String> data;
    }

    /**
     * A field-less request; any instance stands for the same parameterless call.
     */
    public static class ReqAppInfo {

    }
}
