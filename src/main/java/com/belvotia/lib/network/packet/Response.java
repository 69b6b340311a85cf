/*
 * Holds the data returned by network calls, with one nested class for each kind of reply. Each
 * class has public fields and no constructor, and every one declares a String result; most also
 * carry a String message next to lists, arrays, boxed or primitive values and model objects.
 * Nothing in the holders checks a value or ties one field to another, so any field not set keeps
 * its Java default: null for references and boxed numbers, zero or false for primitives.
 * ClassListRes is the only class with a method, which turns its class list into an array. The
 * holders share no state and need no call order.
 */
package com.belvotia.lib.network.packet;

import com.belvotia.lib.network.packet.model.AppHomeSection;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.AuthorCouponInfo;
import com.belvotia.lib.network.packet.model.AuthorInfo;
import com.belvotia.lib.network.packet.model.AuthorNotiInfo;
import com.belvotia.lib.network.packet.model.AuthorSuggestClassInfo;
import com.belvotia.lib.network.packet.model.AuthorSupportInfo;
import com.belvotia.lib.network.packet.model.BankInfo;
import com.belvotia.lib.network.packet.model.BannerInfo;
import com.belvotia.lib.network.packet.model.BenefitInfo;
import com.belvotia.lib.network.packet.model.CardInfo;
import com.belvotia.lib.network.packet.model.ChattingMessage;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ClassPreviewInfo;
import com.belvotia.lib.network.packet.model.ClassReplyInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;
import com.belvotia.lib.network.packet.model.CouponInfo;
import com.belvotia.lib.network.packet.model.CouponShopItemInfo;
import com.belvotia.lib.network.packet.model.CurationInfo;
import com.belvotia.lib.network.packet.model.DeliveryInfo;
import com.belvotia.lib.network.packet.model.GiftCardInfo;
import com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo;
import com.belvotia.lib.network.packet.model.HobbyPlaceCardInfo;
import com.belvotia.lib.network.packet.model.HobbyRoadItemInfo;
import com.belvotia.lib.network.packet.model.ItemFilterInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.KeyWord;
import com.belvotia.lib.network.packet.model.MDPickInfo;
import com.belvotia.lib.network.packet.model.MeetingScheduleInfo;
import com.belvotia.lib.network.packet.model.MemberShipCouponHistory;
import com.belvotia.lib.network.packet.model.MyClassInfo;
import com.belvotia.lib.network.packet.model.MyGiftItem;
import com.belvotia.lib.network.packet.model.MyGiftItemDetailInfo;
import com.belvotia.lib.network.packet.model.MyProductOrderInfo;
import com.belvotia.lib.network.packet.model.MyStoreItemInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.NotiBannerInfo;
import com.belvotia.lib.network.packet.model.NotificationInfo;
import com.belvotia.lib.network.packet.model.OrderClassInfo;
import com.belvotia.lib.network.packet.model.OrderDetailInfo;
import com.belvotia.lib.network.packet.model.ParticipantInfo;
import com.belvotia.lib.network.packet.model.PaypleBankInfo;
import com.belvotia.lib.network.packet.model.PaypleHpComInfo;
import com.belvotia.lib.network.packet.model.PointLogInfo;
import com.belvotia.lib.network.packet.model.PointShopItemInfo;
import com.belvotia.lib.network.packet.model.PriceInfo;
import com.belvotia.lib.network.packet.model.ProductDetailInfo;
import com.belvotia.lib.network.packet.model.ProductInfo;
import com.belvotia.lib.network.packet.model.ProductMainOptionInfo;
import com.belvotia.lib.network.packet.model.ProductOptionInfo;
import com.belvotia.lib.network.packet.model.ProductPreviewInfo;
import com.belvotia.lib.network.packet.model.QuestionInfo;
import com.belvotia.lib.network.packet.model.RecommandClassInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.ReplyInfo;
import com.belvotia.lib.network.packet.model.ReplySummaryInfo;
import com.belvotia.lib.network.packet.model.SPayInfo;
import com.belvotia.lib.network.packet.model.ShippingInfo;
import com.belvotia.lib.network.packet.model.StoreCartItemInfo;
import com.belvotia.lib.network.packet.model.StoreCategoryInfo;
import com.belvotia.lib.network.packet.model.StoreItemDetailInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;
import com.belvotia.lib.network.packet.model.StoreItemOrderInfo;
import com.belvotia.lib.network.packet.model.SubWayInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;
import com.belvotia.lib.network.packet.model.TogetherBoardInfo;
import com.belvotia.lib.network.packet.model.UploadImageInfo;
import com.belvotia.lib.network.packet.model.UserBenefitInfo;
import com.belvotia.lib.network.packet.model.VodClassInfo;
import com.belvotia.lib.network.packet.model.WorkShopInfo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Acts only as an outer namespace. It declares no fields or methods of its own, so callers reach
 * each reply type as Response plus the nested name.
 */
public class Response {

    /**
     * subWayInfoList is a list of lists, so each inner list is its own group of SubWayInfo
     * entries. A reader must expect null at the outer level, and null elements are possible at the
     * inner level, because nothing here fills or checks either one.
     */
    public static class ClassCategoryFilterRegionInfoRes {
        public String result;
        public List<List<SubWayInfo>> subWayInfoList;
        public List<RegionInfo> ctprvnList;
    }
    public static class TotalSearchMainInfoRes {
        public String result;
        /**
         * The category field is a fixed-length array while the other two are List fields. Code
         * that reads this holder must use length for the first and size() for the others.
         */
        public ClassCategoryInfo[] classCategoryInfoList;
        public List<CurationInfo> recommandCurationList;
        public List<KeyWord> recommandKeywords;
    }
    public static class GroupReservationSuggestClassListRes {
        public String result;
        /**
         * Suggested and possible suggestions are two separate lists of the same element type.
         * Nothing here stops one class from appearing in both or moves entries between them.
         */
        public List<SuggestClassInfo> suggestedClassList;
        public List<SuggestClassInfo> possibleSuggestClassList;
        public String authorMemo;
    }
    public static class GroupReservationSuggestDetailInfoRes {
        public String result;
        public String lessonDateDesc;
        public String lessonTimeDesc;
        public List<AuthorSuggestClassInfo> acceptWaitingAuthorSuggestClassInfoList;
        public List<AuthorSuggestClassInfo> acceptCompleteAuthorSuggestClassInfoList;
        public String suggestNumber;
        /**
         * requestDateTimeMillis and numberOf are boxed, so an unset value reads as null rather
         * than 0. Unboxing either into a long or int while it is null throws NullPointerException.
         */
        public Long requestDateTimeMillis;
        public Integer numberOf;
        public String categoryInfoDesc;
        public String regionLabel;
        public String regionInfoDesc;
        public Integer price;
        public String optionalInfoDesc;
        public String totalAmountDesc;
        /**
         * isExpired is a primitive boolean, so an unset value reads as false, the same as an
         * explicit false. Only state and the other boxed fields can show that they are absent.
         */
        public boolean isExpired;
        public String state;
    }
    /**
     * Carries only the outcome string, with no message or payload.
     */
    public static class GroupReservationSuggestRes {
        public String result;
    }
    /**
     * Suggestions arrive already split into waiting, complete and expired lists. This holder
     * neither sorts them nor checks that an entry sits in just one list.
     */
    public static class GroupReservationManageRes {
        public String result;
        public List<GroupReservationSuggestInfo> waitingSuggestInfoList;
        public List<GroupReservationSuggestInfo> completeSuggestInfoList;
        public List<GroupReservationSuggestInfo> expiredSuggestInfoList;
    }
    public static class GroupReservationInquiryRes {
        public String result;
        public String suggestNumber;
        /**
         * matchingClassList and hotClassList are independent arrays. Either may be null, and an
         * empty array is different from a null one.
         */
        public ClassInfo[] matchingClassList;
        public ClassInfo[] hotClassList;
    }
    public static class GroupReservationMainInfoRes {
        public String result;
        public ClassCategoryInfo[] mainCategoryInfos;
        public List<List<SubWayInfo>> subWayInfoList;
        public List<RegionInfo> ctprvnList;
    }
    public static class MemberShipVodItemDetailInfoRes {
        public String result;
        public String message;
        public List<VodClassInfo> vodClassInfoList;
        public Integer itemIdx;
        /**
         * isHidePlayer is a Boolean with three states: null, true and false. An if test on it
         * unboxes the value, which throws when it is null, so check for null first or compare with
         * Boolean.TRUE.
         */
        public Boolean isHidePlayer;
    }
    public static class MemberShipVodItemListRes {
        public String result;
        public String message;
        public List<ItemInfo> itemInfoList;
    }
    public static class AuthorScheduleManageRes {
        public String result;
        public String message;
        /**
         * feePrice, calculatePrice and classRevenue are separate ints, each 0 by default. No
         * formula here links them, so each holds exactly what was set.
         */
        public int feePrice;
        public int calculatePrice;
        public int classRevenue;
        public String itemTitle;
        public String itemThumbUrl;
        public String itemCategory;
        public ClassScheduleInfo[] scheduleList;
        /**
         * Participants are listed apart from scheduleList, and nothing in this class links a
         * participant to a schedule entry.
         */
        public ParticipantInfo[] requiredScheduleParticipantList;
    }
    public static class NaProductDetailInfoRes {
        public String result;
        public String message;
        public List<ItemInfo> recommandItemList;
        public NaProductInfo naProductInfo;
        public String lastModifyDateDesc;
    }
    /**
     * Carries both message and errorMessage as separate strings. A reader picks which one to show;
     * neither is derived from the other.
     */
    public static class SomSsiPayBankRegistRes {
        public String result;
        public String message;
        public String authReqNum;
        /**
         * sssPayIdx is a boxed Long, so null marks it as absent, unlike a primitive long that
         * would read as 0.
         */
        public Long sssPayIdx;
        public String pUrl;
        public String authNum;
        public String authKey;
        public String errorMessage;

    }
    /**
     * Two separate lists of model entries, with no shared index or ordering rule between them.
     */
    public static class SomSsiPayPrepareBankRegistRes {
        public String result;
        public String message;
        public List<PaypleHpComInfo> hpComInfoList;
        public List<PaypleBankInfo> bankInfoList;
    }
    public static class GiftCardSendInfoRes {
        public String result;
        public String message;
        public MyGiftItem giftItem;
    }
    public static class HobbyRoadDetailInfoRes {
        public String result;
        public String message;
        public Integer likeCount;
        /**
         * The false initializer matches the default for a boolean field, so a new instance starts
         * the same with or without it.
         */
        public boolean isUserLiked = false;
        public Integer viewCount;
        public String htmlUrl;
        public String thumbUrl;
        public String title;
        public String subTitle;
        public String tagInfo;
        /**
         * idx is a boxed Long, while several other holders use a primitive or a String for their
         * own idx fields. Converting between them needs a null check.
         */
        public Long idx;
        public List<RegionInfo> regionInfoList;
    }
    public static class MDPickListRes {
        public String result;
        public String message;
        public List<MDPickInfo> mdPickInfoList;
    }
    public static class StoreItemCartListRes {
        public String result;
        public String message;
        public List<StoreCartItemInfo> storeCartItemInfoList;
    }
    /**
     * colorCode is plain text. No format is checked here, so any parsing of it must cope with null
     * or malformed values.
     */
    public static class AddToCartRes {
        public String result;
        public String message;
        public String title;
        public String colorCode;
        public List<StoreItemInfo> storeItemInfoList;
    }
    /**
     * Mixes a single CurationInfo with lists of categories, banners, picks and keywords. Each is
     * independent and may be null.
     */
    public static class FindHobbyMainRes {
        public String result;
        public String message;
        public CurationInfo timeSaleCurationInfo;
        public List<ClassCategoryInfo> mainCategoryInfo;
        public List<BannerInfo> eventBannerList;
        public List<MDPickInfo> mdPickList;
        public String mainKeyWord;
        public List<KeyWord> recommandKeyWordList;
    }
    public static class HobbyPlaceRes {
        public String result;
        public String message;
        public String thumbTitle;
        public String thumbUrl;
        public List<ClassCategoryInfo> classCategoryInfos;
        public String placeTitle;
        public List<HobbyRoadItemInfo> hobbyRoadItemInfos;
        public List<HobbyPlaceCardInfo> hobbyPlaceCardInfoList;
        /**
         * Today's classes arrive as an array and all classes as a List of the same element type.
         * Nothing here relates the two, such as one being a subset of the other.
         */
        public ClassInfo[] todayPossibleClassList;
        public List<ClassInfo> allClassList;
        public List<StoreItemInfo> sKitCurationList;
        public List<ReplyInfo> replyList;
        public BannerInfo[] bannerList;
        public String shareUrl;
    }
    /**
     * Describes the home screen as one ordered list of sections. AppHomeInfoRes instead gives each
     * block its own named field.
     */
    public static class AppHomeInfoV3Res {
        public String result;
        public List<AppHomeSection> appHomeSectionList;
    }
    public static class AppHomeInfoRes {
        public String result;
        public String message;
        /**
         * hotCurationInfo is a single object and hotCurationInfoList a separate list of the same
         * type. Filling one does not fill the other.
         */
        public CurationInfo hotCurationInfo;
        public CurationInfo singleCurationInfo;
        public CurationInfo premiumAuthorCuration;
        public CurationInfo interestCuration;
        /**
         * Banner groups mix arrays and Lists, so the way to read their length differs from field
         * to field.
         */
        public BannerInfo[] centerBannerList;
        public List<BannerInfo> mainBannerList;
        public List<String> mainCategoryImageUrls;
        public List<BannerInfo> mainCategoryBannerList;
        public List<CurationInfo> hotCurationInfoList;
        public List<CurationInfo> benefitCurationList;
        public List<CurationInfo> colaboCurationList;
        public List<ItemInfo> recentlyOpenItemList;
        public BannerInfo[] todayClassUnderBannerList;
        public ClassInfo[] popClassList;
        public String todayClassMainTitle;
        public String todayClassSubTitle;
        public String todayClassSchemeUrl;
        public boolean todayClassClosed;
        /**
         * todayClassBGType is a primitive int, so an unset value reads as 0, the same as an
         * explicit 0.
         */
        public int todayClassBGType;
        public NotiBannerInfo notiBannerInfo;
        public BannerInfo[] endBannerList;
        public List<HobbyRoadItemInfo> hobbyRoadItemInfoList;
        public List<HobbyPlaceCardInfo> hobbyPlaceCardInfoList;
        public List<BannerInfo> sKitBannerList;
        /**
         * lastUpdateGiftCartTime is a boxed Long and stays null when unset.
         */
        public Long lastUpdateGiftCartTime;
    }
    public static class SPayInfoListRes {
        public String result;
        public String message;
        public List<SPayInfo> sPayInfoList;
    }
    public static class ShippingInfoRes {
        public String result;
        public String message;
        public ShippingInfo[] shippingInfoList;
    }
    /**
     * Carries only an index beyond the usual result and message. The index is boxed and may be
     * null.
     */
    public static class SomSsiPayCardRegistRes {
        public String result;
        public String message;
        public Long sssPayIdx;
    }

    public static class AutoCompleteKeywordRes {
        public String result;
        public String message;
        public List<String> keyWords;
    }

    /**
     * The three favourite arrays have the same names and element types as the matching fields on
     * UserMyPageRes. Code written for one set reads the other the same way.
     */
    public static class FavoriteItemRes {
        public String result;
        public String message;
        public AuthorInfo[] favoriteAuthorList;
        public ClassInfo[] favoriteClassList;
        public StoreItemInfo[] favoriteStoreItemList;
    }

    public static class StoreItemReturnInfoRes {
        public String result;
        public String message;
        public String deliveryDesc;
        public String returnDesc;
    }

    public static class AuthorInfoRes {
        public String result;
        public String message;
        public AuthorInfo authorInfo;
    }

    public static class MyReplyListRes {
        public String result;
        public String message;
        public List<ReplyInfo> classReplyList;
        public List<ReplyInfo> storeReplyList;
    }

    /**
     * Has the same result, message and payload shape as the reply classes even though its name
     * lacks the Res suffix.
     */
    public static class MyStoreItemOrderList {
        public String result;
        public String message;
        public MyStoreItemInfo[] storeItemOrderList;
    }

    public static class AuthorProductOrderListRes {
        public String result;
        public String message;
        public MyProductOrderInfo[] authorProductOrderList;
    }

    /**
     * This is the only nested type that is not static. Each instance needs an enclosing Response
     * object, as in new Response().new AuthorClassList(), and keeps a hidden reference to it.
     */
    public class AuthorClassList {
        public String result;
        public String message;
        public AuthorClassInfo[] manageClassList;
    }
    /**
     * Implements Serializable without declaring serialVersionUID, so the runtime computes one from
     * the class structure. Adding, removing or retyping a field changes that value and makes older
     * serialized instances fail to load with InvalidClassException.
     */
    public static class AuthorMypageInfoRes implements Serializable{
        public String result;
        public String message;
        public String nickName;
        public String profileUrl;
        public String introduction;
        public String eMail;
        public Integer satisfaction;
        /**
         * badgeMap maps string keys to string values. No key set is fixed here, so a lookup may
         * return null.
         */
        public HashMap<String, String> badgeMap;
        public String recCode;
        public String userLevelDesc; //강사 등급
        public int followCount;
        public String accountBank;
        public String accountName;
        public String accountNumber;
        public String authorEventNoticeId;
        public boolean isPremiumAuthor; //프리미엄 강사 여부(true:프리미엄강사)
        public String introBannerImageUrl;
        public String introBannerLinkUrl;
        /**
         * The two total receipts fields are long, but the possible and waiting amounts are int,
         * which holds at most 2,147,483,647. A total above that fits the long fields but would not
         * fit the int ones.
         */
        public long totalClassReceiptsPrice;
        public long totalStoreReceiptsPrice;
        public int possibleClassReceiptsPrice;
        public int possbileStoreReceiptsPrice;
        public int waitClassReceiptPrice;
        public int waitStoreReceiptsPrice;
        public String commonNoti;
        public String commonNotiUrl;
        /**
         * Both purchase payment indexes are boxed Longs and may be null independently.
         */
        public Long storePurchasePaymentIdx;
        public Long classPurchasePaymentIdx;
        public String classRegistUrl;
        public int commonNotiNumber; //강사 알림 갯수(읽지 않은 개수)
        public boolean isNoExitClassAuthor;

        public NotiBannerInfo[] notiBannerInfoList;
        /**
         * This is a Boolean with three states, unlike the primitive isPremiumAuthor, which
         * defaults to false. Unboxing it while null throws.
         */
        public Boolean isNotificaion; //강사알림여부
        public String emdName;
        public boolean isShowEventPopup;
        /**
         * Despite the is prefix, this field is a String, not a boolean, so a reader compares its
         * text as it arrives.
         */
        public String isStaxpayer; //사업자 여부
        /**
         * taxType is a primitive int that reads 0 when unset.
         */
        public int taxType; //과세유형
        public String taxName;  //상호명
        public String taxNumber; //사업자등록번호
    }
    /**
     * Also Serializable without a declared serialVersionUID, so its stream form depends on the
     * exact field list.
     */
    public static class MyPageInfoRes implements Serializable{
        public String result;
        public String message;
        public String profileUrl;
        public String nickName;
        public String eMail;
        public String recCode; //추천인코드
        public int couponCount; //쿠폰 갯수
        public int point; //포인트
        public int giftBoxCount; //선물함 갯수
        /**
         * Same key and value types as badgeMap on AuthorMypageInfoRes. Neither map limits which
         * keys appear.
         */
        public HashMap<String, String> badgeMap; //배지 값
        public List<BannerInfo> rollingBannerList;
        public Boolean isNotificaion;
        public String userLevelDesc; //등급
        public int memberShipVersion; //멤버십 버전
        public Boolean isVipMembership; //VIP멤버십 여부
        public int commonNotiNumber; //공통 알림 갯수(읽지 않은 개수)
        public String commonNoti; //공통 알림
        public String commonNotiUrl; //공통 알림 URL
        /**
         * Despite the get prefix, this is a public field, not an accessor method.
         */
        public String getPointPercentDesc;
    }
    /**
     * paymentIdx is a primitive long here but an int on ResPossibleSatisfacionReply. Moving a
     * value between the two narrows it and can lose high bits.
     */
    public static class ReceivedGiftBoxInfoRes {
        public String result;
        public String message;
        public String titleMsg;
        public long paymentIdx;
    }
    /**
     * cardIdx is a boxed Long. cardInfos and curationInfoList are independent collections of
     * different types.
     */
    public static class CurationListRes {
        public String result;
        public String message;
        public Long cardIdx;
        public String allOpenCardMessage;
        public CardInfo[] cardInfos;
        public List<CurationInfo> curationInfoList;
    }
    public static class HomeClassMainType2Res {
        public String result;
        public String message;
        public StoreCategoryInfo[] categoryInfos;
        public List<BannerInfo> bannerInfoList;
        public List<CurationInfo> curationInfoList;
    }

    /**
     * point is a primitive int that reads 0 when unset, while sPayGetPoint is a Float that reads
     * null. The two need different absence checks.
     */
    public static class GiftCardPaymentPrepareRes {
        public String result;
        public String message;
        public int point;
        public Float sPayGetPoint;
        public List<SPayInfo> sPayInfoList;
    }
    public static class MyGiftBoxDetailInfoRes {
        public String result;
        public String message;
        public MyGiftItemDetailInfo myGiftItemDetailInfo;
    }
    public static class MyGiftBoxItemListRes {
        public String result;
        public String message;
        public String title;
        public String btnTitle;
        public String eventNotiDesc;
        public String bannerImageUrl;
        public List<MyGiftItem> receivedGiftItemList;
        public List<MyGiftItem> sendGiftItemList;
    }
    /**
     * Price entries come as an array, and banners and gift cards as Lists.
     */
    public static class GiftBoxMainRes {
        public String result;
        public String message;
        public List<BannerInfo> bottomBannerInfo;
        public PriceInfo[] priceInfoList;
        public List<GiftCardInfo> giftCardInfoList;
    }

    /**
     * Returns one string beyond result and message. Nothing here checks its format.
     */
    public static class VirtualNumberRes {
        public String result;
        public String message;
        public String virtualMobile;
    }
    /**
     * Items arrive twice over, as Lists of ItemInfo and ItemFilterInfo and as arrays of ClassInfo
     * and StoreItemInfo. Each is filled independently.
     */
    public static class CouponHasItemListRes {
        public String result;
        public String message;
        public List<ItemInfo> itemInfoList;
        public List<ItemFilterInfo> itemFilterInfoList;
        public ClassInfo[] classInfos;
        public StoreItemInfo[] storeItemInfos;
    }
    /**
     * General coupons and author coupons are separate arrays of the same CouponInfo type, with no
     * dedupe between them.
     */
    public static class CouponListRes {
        public String result;
        public String message;
        public CouponInfo[] couponList;
        public CouponInfo[] authorCouponList;
    }
    /**
     * tagList is a plain String array. The remaining fields are independent text blocks, each
     * possibly null.
     */
    public static class PrepareWriteReply {
        public String result;
        public String message;
        public String[] tagList;
        public String replyDescTitle; //리뷰 작성 예시 타이틀
        public String hintString;
        public String tipInfoDesc;
        public String precautionDesc;
    }
    /**
     * Carries a nested curationInfo and also its own title, thumbUrl, colorCode, idx and type
     * fields. Nothing keeps the top-level values in step with the nested object.
     */
    public static class CurationInfoRes {
        public String result;
        public String message;
        public String keyWord;
        public CurationInfo curationInfo;
        public String title;
    	public String thumbUrl;
        public String colorCode;
        public String subTitle;
        public int idx;
        public int curationType;
        /**
         * imageWidth and imageHeight are boxed, so an unset size is null. A ratio needs both to be
         * non-null and width to be non-zero, and it needs floating-point division: for 300 over
         * 600, integer division gives 0 while float division gives 0.5.
         */
        public Integer imageWidth;
        public Integer imageHeight;
        public List<ClassInfo> classList;
        public List<CurationInfo> rankingCurationList;
        public List<BannerInfo> bannerInfoList;
        public List<AuthorInfo> authorInfoList;
        public RecommandClassInfo[] recommandClassInfo;
        public RegionInfo[] regionList;
        public StoreItemInfo[] storeItemList;
        public List<ReplyInfo> replyInfoList;
        /**
         * remainTime is a boxed Long, so null and 0 are distinct values.
         */
        public Long remainTime;
    }
    /**
     * categoryInfos and storeCategoryInfos share the StoreCategoryInfo element type but are
     * separate arrays.
     */
    public static class HomeClassMainRes {
        public String result;
        public String message;
        public StoreCategoryInfo[] categoryInfos;
        public StoreCategoryInfo[] storeCategoryInfos;
        public CurationInfo recommandCurationInfo;
        public Long cardIdx;
        public String allOpenCardMessage;
        public CardInfo[] cardInfos;
        public CurationInfo[] homeCurationList;
    }
    /**
     * usefulCount is boxed, so a reply without a count gives null rather than 0.
     */
    public static class ReplyUsefulUpdateRes {
        public String result;
        public String message;
        public Integer usefulCount;
    }
    /**
     * paymentIdx is an int here, narrower than the long used on ReceivedGiftBoxInfoRes and
     * PointShopItemDetailInfoRes.
     */
    public static class ResPossibleSatisfacionReply {
        public String result;
        public String message;
        public String titleMsg;
        public int paymentIdx;
    }
    /**
     * The three time fields are boxed Longs. minNumber, maxNumber and maxAddMonth are ints, and
     * nothing here keeps minNumber at or below maxNumber.
     */
    public static class AuthorScheduleEditInfoRes {
        public String result;
        public String message;
        public Long scheduleStartTime;
        public Long regStartTime;
        public Long regEndTime;
        public int minNumber;
        public int maxNumber;
        public int maxAddMonth;
        public ClassScheduleInfo[] scheduleList;
        public AuthorClassInfo authorClassInfo;
    }
    public static class UserLevelInfoRes {
        public String result;
        public String message;
        public UserBenefitInfo[] userBenefitInfos;
    }
    /**
     * benefitPoint and benefitCouponPrice are ints defaulting to 0. The coupon history and
     * benefitInfos are independent collections.
     */
    public static class MemberShipDetailInfoRes {
        public String result;
        public String message;
        public int benefitPoint;
        public int benefitCouponPrice;
        public List<MemberShipCouponHistory> memberShipCouponHistoryList;
        public BenefitInfo[] benefitInfos;
        public String membershipInfo;
        public String expiredDesc;//회원권 만기 안내글
        public boolean isPossibleRefund;//회원권 환불 가능 여부
    }

    /**
     * payIdx is a String here, while many other indexes in this file are Long or long. Converting
     * it needs parsing that can fail.
     */
    public static class PurchaseCouponShopRes {
        public String result;
        public String message;
        public String payIdx;
    }
    /**
     * The point counts are independent ints. A charge of 1000 and a use of 300 do not force
     * remainPoint to 700; each field holds whatever was set.
     */
    public static class PointShopItemDetailInfoRes {
        public String result;
        public String message;
        public long paymentIdx;
        public int chargePoint;
        public int usePoint;
        public int remainPoint;
        public PointLogInfo[] pointLogInfoList;
        public boolean isPossibleRefund;
    }
    /**
     * orderPrice is boxed and may be null, unlike the primitive price on CalculatePriceRes.
     */
    public static class PurchasePointShopRes {
        public String result;
        public String message;
        public String payIdx;
        public Integer orderPrice;
    }
    public static class PointShopHomeInfoRes {
        public String result;
        public String message;
        public PointShopItemInfo[] pointShopItemInfos;
        /**
         * userHasPoint is a primitive int that reads 0 when unset.
         */
        public int userHasPoint;
    }
    /**
     * Button colours and texts are plain strings, and the image size fields are boxed Integers.
     * saleExpiredDate is a boxed Long that stays null when unset.
     */
    public static class CouponShopHomeInfoRes {
        public String result;
        public String message;
        public String btnText;
        public String btnFontColor;
        public String btnBgColor;
        public String mainImageUrl;
        public Integer mainImageWidth;
        public Integer mainImageHeight;
        public Long saleExpiredDate;
        public BenefitInfo[] benefitInfos;
        public CouponShopItemInfo[] couponShopItemInfos;
        public StoreItemInfo[] storeItemInfoList;
        public String purchaseBtnText;
    }

    public static class AuthorCouponListRes {
        public String result;
        public String message;
        public AuthorCouponInfo[] authorCouponInfoList;
    }

    /**
     * isNoRefund is a primitive boolean, so an unset value reads as false, the same as an explicit
     * false.
     */
    public static class MyStoreItemDetailRes {
        public String result;
        public String message;
        public AuthorInfo authorInfo;
        public MyStoreItemInfo myStoreItemInfo;
        public String linkUrl;
        public VodClassInfo[] vodClassInfos;
        public boolean isNoRefund; //환불 불가 여부
    }

    /**
     * payIdx and cartPayIdx are separate strings, and either one may be null.
     */
    public static class PurchaseOrderItemRes {
        public String result;
        public String message;
        public String payIdx;
        public String cartPayIdx; //장바구니 결제 idx
        public Integer price;
    }

    /**
     * Holds the inputs for a store checkout: the address, totals, fee rules, coupons and point
     * rates. totalOrderPrice, totalDeliveryPrice and deliveryFeeFreeTerm are boxed and may be
     * null, while deliveryFee and deliveryAddFee are ints that read 0. None of the totals is
     * computed from the others here.
     */
    public static class OrderItemPayPrepareRes {
        public String result;
        public String message;
        public int userPoint;
        public String receiptsName;
        public String receiptsContacts;
        public String postCode;
        public String baseAddress;
        public String detailAddress;
        public Integer totalOrderPrice;
        public Integer totalDeliveryPrice;
        public String deliveryFeeType;
        public Integer deliveryFeeFreeTerm;
        /**
         * Held coupons and duplicate-eligible coupons are separate arrays of the same type, with
         * no dedupe between them.
         */
        public CouponInfo[] holdCouponList;
        public CouponInfo[] duplicateCouponList;
        public Float defaultGetPoint;
        public Float sPayGetPoint;
        public List<SPayInfo> sPayInfoList;
        public Integer maxReplyGetPoint;
        /**
         * possibleBundled is primitive, so an unset value reads as false.
         */
        public boolean possibleBundled;
        public int deliveryFee;
        public int deliveryAddFee;
        public String applicantName;
        public String applicantMobileNumber;
        public String errorMessage;
        /**
         * Declared as the concrete ArrayList rather than List, so whatever fills it must supply an
         * ArrayList.
         */
        public ArrayList<StoreItemOrderInfo> storeItemOrderInfos;
    }
    /**
     * nextCategory is a single StoreCategoryInfo apart from the categoryInfos array. Nothing here
     * ties it to an element of that array.
     */
    public static class StoreItemListRes {
        public String result;
        public String message;
        public String fbCategoryName;
        public String title;
        public String bottomMessage;
        public StoreCategoryInfo nextCategory;
        public StoreCategoryInfo[] categoryInfos;
        public List<StoreItemInfo> storeItemInfos;
    }

    public static class StoreItemDetailInfoRes {
        public String result;
        public String message;
        public StoreItemDetailInfo storeItemDetailInfo;
        public MDPickInfo mdPickInfo;
        public StoreItemInfo[] recommandStoreItems;
        public String recommandTitle;
        public ReplyInfo[] replyList;
        public ReplyInfo[] faqList;
        public QuestionInfo[] questionInfos;
        /**
         * replyAvg is a boxed Float, so no average gives null rather than 0.0.
         */
        public Float replyAvg;
        public StoreCategoryInfo recommandCategoryInfo;
    }

    /**
     * Mixes arrays, Lists and single CurationInfo blocks for the store home. Each is filled on its
     * own.
     */
    public static class StoreHomeInfoRes {
        public String result;
        public String message;
        public Long expiredTimeMils;
        public StoreCategoryInfo[] storeCategoryInfos;
        public CurationInfo replyCurationInfo; //후기 베스트 코너
        public StoreItemInfo[] popStoreItemInfoList;
        public StoreItemInfo[] newStoreItemInfoList;
        public CurationInfo largeBannerCurationInfo;
        public CurationInfo rankingCurationInfo;
        public StoreCategoryInfo[] storeMainCategoryInfos;
        /**
         * bannerInfos is declared as the concrete ArrayList.
         */
        public ArrayList<BannerInfo> bannerInfos;
        /**
         * As an int, this position reads 0 when unset, the same as an explicit 0. Any use as an
         * index must stay within the bounds of the array it indexes.
         */
        public int diyKitCategoryPosition; //원데이키트 아닌 일반적인 카테고리 시작 포지션
        public CurationInfo[] cardCurationList;
        public List<BannerInfo> sKitBannerList;
        public CurationInfo specialPriceCurationInfo;
    }

    /**
     * deliveryDateTime is a primitive long that reads 0 when unset. The selected delivery and
     * option objects may each be null.
     */
    public static class ProductReWriteFormRes {
        public String result;
        public String message;
        public DeliveryInfo selectedDeliveryInfo;
        public ProductOptionInfo selectedProductOptionInfo;
        public ProductDetailInfo productDetailInfo;
        public ProductMainOptionInfo selectedProductMaionOptionInfo;
        public int orderCount;
        public long deliveryDateTime;
    }

    /**
     * state is plain text beside the order object. Nothing here checks that the two agree.
     */
    public static class ProductStateUpdateRes {
        public String result;
        public String message;
        public MyProductOrderInfo orderInfo;
        public String state;
    }

    /**
     * basePrice, orderCount, orderPrice, userPoint and usedPoint are independent ints. orderPrice
     * is not computed here from basePrice times orderCount.
     */
    public static class ProductPayPrepareRes {
        public String result;
        public String message;
        public String productTitle;
        public String productThumbUrl;
        public String receiptsName;
        public String receiptsContact;
        public String postCode;
        public String baseAddress;
        public String detailAddress;
        public String deliveryType;
        public int basePrice;
        public String optionMainInfo; //메인 옵션 정보
        public String optionSubInfo; //추가 옵션 정보
        public String productOrderOptionDesc;
        public String productOrderDeliveryDesc;
        public int orderCount;
        public int userPoint;
        public int orderPrice;
        public int usedPoint;
        public String orderUserName;
        public String orderUserPhoneNumber;
    }

    /**
     * Carries user contact fields next to the order and author objects. They are not taken from
     * those objects.
     */
    public static class ProductOrderDetailRes {
        public String result;
        public String message;
        public String userId;
        public String userProfileUrl;
        public String userName;
        public String userMobile;
        public MyProductOrderInfo orderInfo;
        public AuthorInfo authorInfo;
    }

    /**
     * Orders come as four separate arrays by state. Nothing here ensures an order appears in only
     * one of them.
     */
    public static class UserMyOrderRes {
        public String result;
        public String message;
        public MyProductOrderInfo[] applyProductOrderList; //신청내역
        public MyProductOrderInfo[] cancelProductOrderList; //취소내역
        public MyProductOrderInfo[] rejectProductOrderList; //거절내역
        public MyProductOrderInfo[] completeProductOrderList; //완료내역
    }
    /**
     * Previews, replies and FAQ entries are separate arrays.
     */
    public static class ProductDetailInfoRes {
        public String result;
        public String message;
        public ProductDetailInfo productDetailInfo;
        public ProductPreviewInfo[] productPreviewInfo;
        public ReplyInfo[] replyList;
        public ReplyInfo[] faqList;
    }
    /**
     * productInfoList is an array and may be null or empty.
     */
    public static class ProductListRes {
        public String result;
        public String message;
        public String listMainImageUrl;
        public ProductInfo[] productInfoList;
    }
    /**
     * paymentIdx is a String here, unlike the long fields of the same name elsewhere.
     */
    public static class ProductPayProgressRes {
        public String result;
        public String message;
        public String paymentIdx;
    }
    /**
     * Serializable without a declared serialVersionUID, so any change to its fields changes its
     * serialized form.
     */
    public static class PaymentPrepareRes implements Serializable {
        public String result;
        public String message;
        /**
         * isNeedMobileAuth and isVipUser are primitive, so an unset value reads as false.
         */
        public boolean isNeedMobileAuth;
        public ClassDetailInfo classDetailInfo;
        public ClassScheduleInfo classScheduleInfo;
        public String applicantName;
        public String applicantMobileNumber;
        public CouponInfo[] holdCouponList;
        public CouponInfo[] duplicateCouponList;
        public String taxSaveType; //현금영수증 유형
        public String taxSaveNumber; //현금영수증 번호
        public Float defaultGetPoint; //기본 적립 퍼센트 정보
        public Float vipGetPoint; //VIP멤버십 적립 퍼센트 정보
        public List<SPayInfo> sPayInfoList; //S-Pay 결제정보
        public Float sPayGetPoint; //S-Pay 적립 퍼센트 정보
        public Float vat; //부가세
        public Integer addOptionPrice; //추가 옵션 가격
        public boolean isVipUser; //VIP 멤버여부
        public int memberShipVersion; //멤버십 버전
        public int point; //보유 포인트
        public Integer maxReplyGetPoint; //후기 적립금
        /**
         * membershipDisCount is an int that reads 0 when unset. No formula here links it to the
         * coupon or point fields.
         */
        public int membershipDisCount;
        public String secretCode;
        public String secretCodeMessage;
        public String bannerThumbUrl;
        public String bannerLinkUrl;
    }
    /**
     * The three code fields are boxed Integers. A comparison with a primitive int unboxes them and
     * throws if they are null, so check for null first.
     */
    public static class AppInfoRes {
        public String result;
        public String message;
        public String forceUpdateMessage;
        public Integer apiVCode;
        public Integer androidVCode;
        public Integer aosPCode;
        public String kitLinkUrl;
        /**
         * The boolean flags in this class are primitive and read false when unset, so absence and
         * an explicit false cannot be told apart.
         */
        public boolean isKitLinkOutSide;
        public String kitAlertMsg;
        public String productAlertMsg;
        /**
         * accumulatedNumber is a boxed Long and stays null when unset.
         */
        public Long accumulatedNumber;
        public String authorNotiImgUrl;
        public String authorNotiLinkUrl;
        public boolean isOpenPayco;
        public String loginThumbUrl;
        public String signThumbUrl;
        public String androidImageUrl;
        public String androidLinkUrl;
        public boolean isShowAuthorEventPopup;
        public boolean isShowAndroidIntroBanner; //안드로이드용 인트로 배너 노출 여부
        public boolean isShowInviteFriendPage; //친구초대 기능
        public boolean hiddenY;
    }
    /**
     * Has the reply-class shape even though its name lacks the Res suffix. The order of message
     * and result has no effect.
     */
    public static class MyClassDetailInfo {
        public String message;
        public String result;
        public MyClassInfo myClassInfo;
        public AuthorInfo authorInfo;
        public List<MeetingScheduleInfo> meetingScheduleInfoList;
        public ClassDetailInfo classDetailInfo;
    }
    public static class ReplyInfoRes {
        public String result;
        public String message;
        public ReplyInfo replyInfo;
        public String itemThumbUrl;
        public String writeReplyDesc;
    }
    public static class BankListRes {
        public String result;
        public String message;
        public BankInfo[] bankList;
    }

    /**
     * The three user flags are primitive booleans that read false when unset.
     */
    public static class ChattingDetailRes {
        public String result;
        public String message;
        public String msgUserId;
        public String msgUserName;
        public String msgProfileUrl;
        public String responseTimeDesc;
        /**
         * chatMessageList is an array, so the messages keep the order of its elements.
         */
        public ChattingMessage[] chatMessageList;
        public AuthorInfo authorInfo;
        public boolean isOnlyReceive;
        public boolean msgUserVip;
        public boolean msgUserPremiumAuthor;
    }
    public static class ChattingListRes {
        public String result;
        public String message;
        public ChattingMessage[] chatMessageList;
    }
    /**
     * authorNotiInfo and userNotiInfo share the AuthorNotiInfo type but are separate objects.
     */
    public static class NotificationRes {
        public String result;
        public String message;
        public NotificationInfo[] notiList;
        //알림 블럭 정보
        public AuthorNotiInfo authorNotiInfo;
        public AuthorNotiInfo userNotiInfo;

    }
    /**
     * thumbWidth and thumbHeight are boxed and may be null. The count fields are primitive ints,
     * and the initializer on addBenefitCount matches the default of 0.
     */
    public static class InviteFriendInfoRes {
        public String result;
        public String message;
        public String code;
        public String thumbUrl;
        public Integer thumbWidth;
        public Integer thumbHeight;
        public String[] noticeList;
        public String benefitTitle;
        public String benefitSubTitle;
        public int numberOf;
        public int remainBenefitCount;
        public int addBenefitCount = 0;
    }
    /**
     * Serializable without a declared serialVersionUID, like the other Serializable holders here.
     */
    public static class AuthorMyPageRes implements Serializable{
        public String result;
        public String message;
        public String eMail;
        public AuthorClassInfo[] manageClassList;
        public AuthorClassInfo[] inspectClassList;
        public AuthorSupportInfo[] authorSupportList;
        public String accountBank;
        public String accountName;
        public String accountNumber;
        public String nickName;
        public String profileUrl;
        /**
         * possibleReceiptPrice and waitReceiptPrice are ints, limited to 2,147,483,647.
         */
        public int possibleReceiptPrice;
        public int waitReceiptPrice;
        public String recCode;
        public MyProductOrderInfo[] authorProductOrderList;
        public Boolean isNotificaion;
        public String classRegistUrl;
        public String authorEventNoticeId;
        public boolean isPremiumAuthor; //프리미엄 강사 여부(true:프리미엄강사)
    }
    public static class OrderDetailInfoRes {
        public String result;
        public String message;
        public String bannerImage;
        public String bannerLink;
        public OrderDetailInfo orderDetailInfo;
    }
    /**
     * allPurchaseList sits beside the three state arrays. Nothing here checks that it is their
     * union.
     */
    public static class OrderListRes {
        public String result;
        public String message;
        public OrderClassInfo[] orderClassList;
        public OrderClassInfo[] completeClassList;
        public OrderClassInfo[] cancelClassList;
        public OrderClassInfo[] allPurchaseList;
    }
    /**
     * Despite the name, its fields are class replies and group reservation suggestions.
     */
    public static class UserFaqRes {
        public String result;
        public ClassReplyInfo[] classReply;
        public List<GroupReservationSuggestInfo> groupReservationSuggestInfoList;
    }
    /**
     * Serializable without a declared serialVersionUID. The three coupon arrays are independent.
     */
    public static class UserMyCouponRes implements Serializable {
        public String result;
        public String message;
        public CouponInfo[] possibleCouponList; //사용가능한 쿠폰 리스트
        public CouponInfo[] holdCouponList; //보유중인 쿠폰 리스트
        public CouponInfo[] expireCouponList; //만료된 쿠폰 리스트
        public String imageUrl; //멤버십 혜택안내
        public String schemeUrl; //멤버십 쿠폰리스트 클릭시 이동 스킴
    }
    /**
     * The class arrays are separate, and allMyClassList is not built from the others here.
     */
    public static class UserMyClassRes {
        public String result;
        public String message;
        public MyClassInfo[] possibleClassList;
        public MyClassInfo[] planningClassList;
        public MyClassInfo[] completeClassList;
        public MyClassInfo[] allMyClassList;
        /**
         * togetherBoardList holds MyClassInfo elements, not TogetherBoardInfo.
         */
        public MyClassInfo[] togetherBoardList;
        public ReplyInfo[] replyList;
    }
    /**
     * Serializable without a declared serialVersionUID, and also carrying the same favourite
     * arrays as FavoriteItemRes.
     */
    public static class UserMyPageRes implements Serializable{
        public String result;
        public String message;
        public String profileUrl;
        public String nickName;
        public String eMail;
        public MyClassInfo[] myClassList;
        public MyProductOrderInfo[] myProductOrderList;
        public MyStoreItemInfo[] myStoreItemOrderList;
        public Boolean isVipMembership;
        public int point;
        public int couponCount;
        public Boolean isNotificaion;
        public AuthorInfo[] favoriteAuthorList;
        public ClassInfo[] favoriteClassList;
        public StoreItemInfo[] favoriteStoreItemList;
        public String recCode;
        public String inviteMessageDesc;
        public String userLevelDesc;
    }
    /**
     * Follow data comes as both followStr text and a followCount int, and rate is text while
     * satisfaction is a boxed Integer. Nothing here keeps the pairs in step.
     */
    public static class AuthorHomeRes {
        public String result;
        public String message;
        public String authorId;
        public String authorName;
        public String authorProfielUrl;
        public String authorIntroduction;
        public int emdCount;
        public String shareUrl;
        public String followStr;
        public int followCount;
        public String rate;
        public String consultationTimeDesc;
        public int replyCount;
        public String[] categoryTagList;
        public BannerInfo[] mainBannerList;
        public String[] replyImageList;
        public ClassInfo[] classList;
        public ReplyInfo[] replyList;
        public Integer satisfaction;
        public String emdName;
        public ReplyInfo[] storeItemReplyList;
        public StoreItemInfo[] storeItemInfoList;

        public boolean isPremiumAuthor; //프리미엄 강사여부(true:프리미엄강사, false:일반강사)
        /**
         * The false initializer matches the boolean default.
         */
        public boolean isBookMarked = false;
    }
    public static class HotKeyWordRes {
        public String result;
        public String message;
        public String standardTimeDesc;
        public List<KeyWord> keyWordList;
    }
    /**
     * Search results are split into arrays by kind, each with its own hash tag array. Any of them
     * may be null.
     */
    public static class UnifiedSearchRes {
        public String result;
        public String message;
        public ClassInfo[] classList;
        public ClassInfo[] newClassInfoList;
        public List<ItemInfo> recentlyOpenItemList;
        public WorkShopInfo[] workshopList;
        public TogetherBoardInfo[] togetherBoardList;
        public AuthorInfo[] authorList;
        public StoreItemInfo[] storeItemList;
        public StoreItemInfo[] ticketStoreItemList; // 굿즈(티켓) 상품
        public StoreItemInfo[] diyKitStoreItemList; // DIY 키트 상품
        public String[] hashTags;
        public String[] classHashTags;
        public String[] storeHashTags;
        public String[] ticketHashTags;
        public String[] diyKiyHashTags;
    }
    /**
     * Carries only result and message.
     */
    public static class AuthMobileRes {
        public String result;
        public String message;
    }
    /**
     * payIdx is a String and price a boxed Integer, so either may be null.
     */
    public static class PurchaseClassRes {
        public String result;
        public String message;
        public String payIdx;
        public Integer price;
    }
    /**
     * price is a primitive int, so 0 also stands for unset.
     */
    public static class CalculatePriceRes {
        public String result;
        public String message;
        public int price;
    }
    /**
     * month and the point totals are ints. The four initializers of 0 match the int default, and
     * the five log arrays are filled independently.
     */
    public static class PointLogRes {
        public String result;
        public String message;
        public int month;
        public int currentPoint;
        public int willGetPoint;
        public int willRemovedPoint;
        public int memberShipGetPoint = 0;
        public int defaultGetPoint = 0;
        public int writeReplyGetPoint = 0;
        public int addGetPoint = 0;
        public PointLogInfo[] poingLog;
        public PointLogInfo[] chargePointLog;
        public PointLogInfo[] usedPointLog;
        public PointLogInfo[] removedPointLog;
        public PointLogInfo[] getPointLog;
    }
    /**
     * Returns a region list and a single region. The single region is not taken from the list
     * here.
     */
    public static class RegionRes {
        public String result;
        public String message;
        public RegionInfo[] regionList;
        public RegionInfo regionInfo;
    }
    /**
     * The summary and the reply array are independent, so a count in the summary need not match
     * the array length.
     */
    public static class ClassReplyRes {
        public String result;
        public String message;
        public ReplySummaryInfo replySummaryInfo;
        public ReplyInfo[] replyList;
        public String thumbUrl;
        public String schemeUrl;
    }
    /**
     * The price fields are separate ints. classRevenue is not computed here from feePrice,
     * calculatePrice or the coupon amounts.
     */
    public static class ClassScheduleDetailRes {
        public String result;
        public String message;
        public ClassScheduleInfo scheduleInfo;
        public int regMember;
        public int feePrice;
        public int calculatePrice;
        public ParticipantInfo[] participantList;
        public int couponPrice;
        public int classRevenue;
        public int authorCouponPrice;
    }
    public static class ClassScheduleRes {
        public String result;
        public String message;
        public ClassScheduleInfo[] scheduleJoinList;
    }
    /**
     * Serializable without a declared serialVersionUID. The two category arrays share a type but
     * are separate.
     */
    public static class ClassCategoryRes implements Serializable{
        public String result;
        public String message;
        public ClassCategoryInfo[] mainCategoryInfo;
        public ClassCategoryInfo[] classCategoryInfo;
        public List<BannerInfo> bannerInfoList;
    }
    /**
     * Store items and generic items come in separate Lists.
     */
    public static class ItemInfoListRes {
        public String result;
        public String message;
        public List<StoreItemInfo> storeItemInfoList;
        public List<ItemInfo> itemInfoList;
    }
    public static class ClassListRes {
        public String result;
        public String message;
        /**
         * The three latitude and longitude pairs are boxed Doubles. Each pair should be read
         * together, and either half may be null.
         */
        public Double sigLat;
        public Double sigLng;
        public Double emdLat;
        public Double emdLng;
        public Double ctprvnLat;
        public Double ctprvnLng;
        public RegionInfo[] regionList;
        public ReplyInfo[] replyList;
        
        /**
         * classList is the source for getClassInfo below.
         */
        public List<ClassInfo> classList;
        public List<ClassInfo> allTimeClassList;
        public List<StoreItemInfo> storeItemInfoList;
        public ClassCategoryInfo[] classCategoryInfoList;

        /**
         * Gives the classes as an array for callers that need one. It returns null when classList
         * is null and otherwise a new array in list order.
         */
        public ClassInfo[] getClassInfo() {
            // Returning here avoids calling size() on null, which would throw
            // NullPointerException.
            if (classList == null) {
                return null;
            }
            // The new array is sized to the list, so toArray fills it in place. Three classes give
            // a ClassInfo[3] in list order, and an empty list gives a zero-length array, not null.
            // The array is new, but its elements are the same ClassInfo objects the list holds.
            return classList.toArray(new ClassInfo[classList.size()]);
        }
    }
    /**
     * Serializable without a declared serialVersionUID. The boxed fields, such as
     * quickReservCount, isIncludeScheduleMemo and groupReservationIdx, may be null, while
     * isQuickReservRequest reads false when unset.
     */
    public static class ClassDetailInfoRes implements Serializable{
        public String result;
        public String message;
        public String toastMessage;
        public ClassDetailInfo classDetailInfo;
        public ClassPreviewInfo[] classPreviewList;
        public ClassScheduleInfo[] scheduleList;
        public ReplySummaryInfo replySummaryInfo;
        public ReplyInfo[] replyList;
        public ReplyInfo[] galleryReplyList;
        public ReplyInfo[] faqList;
        public QuestionInfo[] questionInfos;
        public ClassInfo[] sameCategoryClassList;
        public Integer quickReservCount;
        public ClassInfo[] recommandClassList;
        public MDPickInfo mdPickInfo;
        public StoreItemInfo[] storeItemList;
        public ClassInfo[] authorAnotherClass;
        public CouponInfo[] couponList;
        public String memo;
        public Boolean isIncludeScheduleMemo;
        public Long groupReservationIdx;
        public boolean isQuickReservRequest;
    }
    /**
     * totalHitCount, serverSortType and serverTime are boxed, so null marks them as absent. The
     * false initializer on isNoUseRecommandFilter matches the default.
     */
    public static class RecommandClassRes {
        public String result;
        public String message;
        public ClassInfo[] classList;
        public List<String> profileList;
        public String fbCategoryName;
        public RecommandClassInfo recommandClassInfo;
        public Integer totalHitCount;
        public Integer serverSortType;
        public Long serverTime;
        public boolean todayClassClosed;
        public String todayClassMainTitle;
        public String todayClassSubTitle;
        public RegionInfo[] regionList;
        public CouponInfo[] couponList;

        public boolean isNoUseRecommandFilter = false;
    }
    /**
     * The class price and the member limits are boxed Integers, and isBookMarked is a primitive
     * that reads false when unset.
     */
    public static class TogetherBoardDetailRes {
        public String result;
        public String message;
        public TogetherBoardInfo boardInfo;
        public String mCoast;
        public String scheduleInfo;
        public String classAddress;
        public Integer classPrice;
        public Integer classMinNumber;
        public Integer classMaxNumber;
        public ReplyInfo[] replyList;
        public boolean isBookMarked;
    }
    public static class TogetherBoardRes {
        public String result;
        public String message;
        public List<TogetherBoardInfo> togetherBoardList;
    }
    public static class SearchRegionRes {
        public String result;
        public String message;
        public List<RegionInfo> searchRegionList;
    }
    /**
     * data maps string keys to string values with no fixed key set, so a lookup may return null.
     */
    public static class UserInfoUpdateRes {
        public String result;
        public String message;
        public HashMap<String, String> data;
    }
    /**
     * Same shape as UserInfoUpdateRes, but Serializable and without a declared serialVersionUID.
     */
    public static class UserInfoRes implements Serializable{
        public String result;
        public String message;
        public HashMap<String, String> data;
    }
    /**
     * dateTime is a primitive long that reads 0 when unset.
     */
    public static class ChattingSendRes {
        public String result;
        public String message;
        public ChattingMessage chattingMessage;
        public long dateTime;
    }
    /**
     * imageList is an array, so its entries keep the order of its elements.
     */
    public static class ImageUploadRes {
        public String result;
        public String message;
        public UploadImageInfo[] imageList;
    }

    /**
     * Beyond result and message, it carries title, a boxed count and price, and a text countStr.
     * count and countStr are not kept in step.
     */
    public static class DefaultRes {
        public String result;
        public String message;
        public String title;
        public Integer count;
        public Integer price;
        public String countStr;
    }

}
