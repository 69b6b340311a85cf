/*
 * Turns incoming links into app navigation. It accepts the sssd scheme and plain web links. Each
 * public entry point first checks the scheme and host with parseAndRunCheck. It then runs the
 * shared side effects: user tracking when mid is present, a banner analytics event, and a
 * push-open report. Web links open in WebViewActivity, and sssd links are dispatched by host to a
 * small handler that builds an Intent or calls a SingleFragmentActivity starter. Every query value
 * is read through getQueryParameter, which removes a stray suffix. Handlers report success as a
 * boolean, and most of them catch their own exceptions and return false instead of throwing.
 */
package com.belvotia.app.sssd.manager;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.core.app.ActivityOptionsCompat;
import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.SchemeTestActivity;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.sspay.activity.SomSsiSelectActivity;
import com.belvotia.app.sssd.utils.Analytics;
import com.belvotia.app.sssd.utils.BrowserUtil;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.model.RegionInfo;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

public class SchemeParser {
	/**
	 * The three accepted schemes. parseAndRunCheck compares them ignoring case, while the
	 * dispatchers compare http and https exactly.
	 */
	public static final String SCHEME_HTTPS                       = "https";
	public static final String SCHEME_HTTP						  = "http";
	public static final String SCHEME_SSSD                        = "sssd";

	/**
	 * Host names that select a handler in the dispatch chains. Most are matched with
	 * equalsIgnoreCase, and some with exact equals, so letter case in a link only matters for
	 * those. Several constants here have no branch in either dispatcher.
	 */
	public static final String HOST_MAIN				          = "main";
	public static final String HOST_MYPAGE						  = "mypage";
	public static final String HOST_MYCLASS					      = "myclass";
	public static final String HOST_MY_CLASS_DETAIL		          = "myclassdetail";
	public static final String HOST_AUTHOR_GROUP_RESERVATION_MANAGE = "authorgroupreservationmanage";
	public static final String HOST_ORDERDETAIL					  = "orderdetail";
	public static final String HOST_ORDERLIST                     = "orderlist";
	public static final String HOST_CANCELDETAIL                  = "canceldetail";
	public static final String HOST_STORE_ORDER_DETAIL			  = "storeorderdetail";
	public static final String HOST_CLASS_SCHEDULE				  = "classschedule";
	public static final String HOST_AUTHOR_HOME					  = "authorhome";
	public static final String HOST_PREMINUM_AUTHOR				  = "premiumauthor";
	public static final String HOST_CLASS_DETAIL			      = "classdetail";
	public static final String HOST_MY_COUPON_LIST				  = "mycoupon";
	public static final String HOST_COUPON_SHOP					  = "couponShop";
	public static final String HOST_RECOMMAND_CLASS			      = "recclass";
	public static final String HOST_INVITE_FRIEND			      = "invite";
	public static final String HOST_CLASS_REVIEW_DETAIL			  = "reviewdetail";
	public static final String HOST_CLASS_LIST				      = "classlist";
	public static final String HOST_TOWN_CLASS					  = "townclass";
	public static final String HOST_PRODUCT_ORDER_DETAIL	      = "porderdetail";
	public static final String HOST_CLASS_INSPECT_LIST		      = "classinspectlist";
	public static final String HOST_CLASS_MANAGE				  = "classmanagement";
	public static final String HOST_TBOARD_DETAIL				  = "tboarddetail";
	public static final String HOST_MY_REPLY_LIST    		      = "myreplylist";
	public static final String HOST_MY_POINT						  = "mypoint";
	public static final String HOST_CHATTING					  = "chatdetail";
	public static final String HOST_PRODUCT_LIST                  = "productlist";
	public static final String HOST_STORE_ITEM_CURATION 		  = "recstoreitem";
	public static final String HOST_REC_ITEM				      = "recitems";
	public static final String HOST_CURATION					  = "curation";
	public static final String HOST_ITEM_CURATION				  = "item";
	public static final String HOST_SPAY_SELECT				      = "spaymain";
	public static final String HOST_MID							  = "mid";
	public static final String HOST_MD_PICK_LIST				  = "mdpicklist";
	public static final String HOST_STORE_DETAIL         		  = "storedetail";
	public static final String HOST_HOT_STORE_ITEM_LIST           = "hotstoreitemlist";
	public static final String HOST_STORE_HOME					  = "store";
	public static final String HOST_EVENT						  = "event";
	public static final String HOST_GIFT_MAIN					  = "giftcard";
	public static final String HOST_GIFT_DETAIL					  = "mygiftcard";
	public static final String HOST_GIFT_BOX					  = "mygiftcardlist";
	public static final String HOST_GIFT_MAIN_TO_BOX			  = "giftMainToBox";
	public static final String HOST_HOBBY_PLACE					  = "hobbyplace";
	public static final String HOST_OUT_LINK					  = "outlink";
	public static final String HOST_SEARCH_KEYWORD				  = "search";
	public static final String HOST_DIY_KIT						  = "diykit";
	public static final String HOST_FAVORITE_LIST				  = "favoritelist";
	public static final String HOST_STORE_ITEM_LIST				  = "storeitemlist";
	public static final String HOST_HOBBY_LOAD					  = "hobbyroaddetail";
	public static final String HOST_GROUP_RESERVATION_REQ		  = "groupreservationreq";
	public static final String HOST_MY_QA_LIST					  = "myqalist";
	public static final String HOST_HAND_MADE_HOME				  = "handmade";
	public static final String HOST_NA_PRODUCT					  = "naproduct";
	public static final String HOST_SALES_DETAIL				  = "salesdetail";
	public static final String HOST_GIFT_SEND_EVENT				  = "giftsendevent";
	public static final String HOST_MYORDER_DETAIL				  = "myorderdetail";
	public static final String HOST_MYORDER_LIST				  = "myorderlist";

	/**
	 * A complete sssd link for the coupon list, built from SCHEME_SSSD and HOST_MY_COUPON_LIST.
	 */
	public static final String SCHEME_URL_MY_COUPON_LIST		  = "sssd://mycoupon";

	public static boolean parseAndRunCheck(Context context, Uri uri) {
	    boolean bSchemaCheck = false;
	    if (SCHEME_SSSD.equalsIgnoreCase(uri.getScheme())) {
	        bSchemaCheck = true;
        } else if (SCHEME_HTTP.equalsIgnoreCase(uri.getScheme())) {
		    bSchemaCheck = true;
	    } else if (SCHEME_HTTPS.equalsIgnoreCase(uri.getScheme())) {
		    bSchemaCheck = true;
	    }

		boolean bHostCheck = false;
	    // The host test runs only after a scheme has matched, so an unknown scheme is rejected
	    // even when it has a host.
	    if (bSchemaCheck == true) {
		    if(uri.getHost() != null) {
			    bHostCheck = true;
		    }
	    }
		return bHostCheck;
	}

	public static int getMainTabPosition(Activity activity, Uri uri) {
		if (parseAndRunCheck(activity, uri) == false) {
			return -1;
		}

		String host = uri.getHost();

		if (HOST_MAIN.equals(host)) {
			String strPos = getQueryParameter(uri, "position");
			int nPos = 0;
			if (strPos != null) {
				try {
					nPos = Integer.valueOf(strPos);
				} catch (Exception e) {
					nPos = -1;
				}
			}
			return nPos;
		}
		return -1;
	}

	/**
	 * Sends the analytics event "app_push_open" when the link carries pushid, pushtime or both.
	 * Each key is added to the bundle only when it is present, so a link with only pushtime sends
	 * just push_time. Exceptions are logged and swallowed, so a bad analytics call never stops
	 * navigation.
	 */
	public static void checkPushEvent(Activity activity, Uri uri) {
		/**
		 * Push 오픈 통계를 위한 푸쉬 아이디 리포트 전송
		 */
		try {
			String strPushId = getQueryParameter(uri, "pushid");				// 푸시아이디
			String strPushReceiveTime = getQueryParameter(uri, "pushtime");		//푸시시간

			boolean bReportPush = false;
			// The nested checks reduce to "pushtime or pushid is non-null".
			if (strPushReceiveTime != null) {
				bReportPush = true;
			} else {
				if (strPushId != null) {
					bReportPush = true;
				}
			}
			if (bReportPush == true) {
				Bundle params = new Bundle();
				if (strPushId != null) {
					params.putString("push_id", strPushId);
				}
				if (strPushReceiveTime != null) {
					params.putString("push_time", strPushReceiveTime);
				}
				Analytics.send(activity, null, params, "app_push_open");
			}
		} catch (Exception e) {
			LogUtil.LogD("Exception : " + e.toString());
		}
	}

	public static void checkPushReceive(Activity activity, Uri uri) {
	}

	/**
	 * Has no body and is not called from this class.
	 */
	private static void handleMyCouponList() {
	}

	//메인 head
	private static void reqUserTrackingInfo(Activity activity, String strMid) {
		String userId = UserInfoManager.getUserId(activity);
		if (userId != null) {
			Request.ReqUserTrackingInfo reqUserTrackingInfo = new Request.ReqUserTrackingInfo();
			reqUserTrackingInfo.userId = userId;
			reqUserTrackingInfo.mid = strMid;
			new SendRequest()
				.send(ServerList.URL_APP_MAIN, reqUserTrackingInfo, null);
		}
	}

	/**
	 * Decides whether the app has to be relaunched before navigating. For SingleFragmentActivity,
	 * MainActivity, SchemeTestActivity and WebViewActivity it returns that activity's own
	 * isFinishing(). Any other activity defers to the static MainActivity.getMainActivity(), and a
	 * null main instance or a null activity counts as finished (true). It is called only from
	 * handleClassList.
	 */
	private static boolean isAppFinished(Activity activity) {
		if (activity != null) {
			if (activity instanceof SingleFragmentActivity) {
				LogUtil.LogD("스키마 SingleFragmentActivity => " + activity.isFinishing());
				return activity.isFinishing();
			} else if (activity instanceof MainActivity) {
				LogUtil.LogD("스키마 MainActivity => " + activity.isFinishing());
				return activity.isFinishing();
			} else if (activity instanceof SchemeTestActivity) {
				LogUtil.LogD("스키마 SchemeTestActivity => " + activity.isFinishing());
				return activity.isFinishing();
			} else if (activity instanceof WebViewActivity) {
				LogUtil.LogD("스키마 WebViewActivity => " + activity.isFinishing());
				return activity.isFinishing();
			} else {
				if (MainActivity.getMainActivity() != null) {
					LogUtil.LogD("MainActivity getMainActivity() => " + MainActivity.getMainActivity().isFinishing());
					return MainActivity.getMainActivity().isFinishing();
				} else {
					return true;
				}
			}
		} else {
			LogUtil.LogD("스키마 액티비티가 널");
			return true;
		}
	}

	/**
	 * Dispatcher for links opened directly from an activity. It returns false when the gate fails,
	 * and otherwise whatever the chosen handler returns. A host with no branch leaves the result
	 * false without starting anything. It differs from the three-argument overload in that it
	 * passes no title to the web view, it has no fallback for unknown hosts, and it switches tabs
	 * in place for main without requiring openfilter.
	 */
	public static boolean parseAndRunFromActivity(Activity activity, Uri uri) {

		if (parseAndRunCheck(activity, uri) == false) {
			return false;
		}

		// 사용자 Tracking 정보 전송
		// 상기 정의된 Host에 추가적으로 mid=0001 형태의 추가 메세지 전달되는 경우 Header를 참고하여 userTracking 정보를 등록/업데이트 해야함.
		String strMid = getQueryParameter(uri, "mid");				// 메인 헤더 트래킹
		// Tracking failures are swallowed so that a network or user lookup error cannot block
		// navigation.
		if (strMid != null) {
			try {
				reqUserTrackingInfo(activity, strMid);
			}catch (Exception e) {
			}
		}

		String host = uri.getHost();

		try {
			// A banner event is sent only when both eventname and bannerid are present. The event
			// name itself comes from the link, so each banner can report under its own name.
			String strEventName = getQueryParameter(uri, "eventname");
			String strBannerId = getQueryParameter(uri, "bannerid");
			if (strEventName != null && strBannerId != null) {
				Bundle params = new Bundle();
				params.putString("banner_id", strBannerId);
				Analytics.send(activity, null, params, strEventName);
			}
		} catch (Exception e) {
			LogUtil.LogD("Exception : " + e.toString());
		}

		// 푸시 이벤트 체크
		checkPushEvent(activity, uri);

		boolean bHandled = false;
		if (SCHEME_HTTP.equals(uri.getScheme()) ||
			SCHEME_HTTPS.equals(uri.getScheme())) {
			bHandled = handleBrowser(activity, uri, null);
		} else {
			// 처리조건
			if (HOST_EVENT.equals(host)) {
				bHandled = handleEvent(activity, uri);
			} else if (HOST_CLASS_INSPECT_LIST.equals(host)) {
				bHandled = handleClassInspectList(activity, uri);
			} else if (HOST_CLASS_MANAGE.equals(host)) {
				bHandled = handleClassManage(activity, uri);
			} else if (HOST_ORDERDETAIL.equals(host)) {
				// 마이페이지 => 내 클래스 => T오더번호
				bHandled = handleOrderDetail(activity, uri);
			} else if (HOST_CANCELDETAIL.equals(host)) {
				// 마이페이지 => 내 클래스 => 취소오더번호
				bHandled = handleOrderCancelDetail(activity, uri);
			} else if (HOST_MYCLASS.equals(host)) {
				// 내 클래스 리스트
				bHandled = handleMyClass(activity, uri);
			} else if (HOST_ORDERLIST.equals(host)) {
				// 구매내역 페이지
				bHandled = handleOrderList(activity, uri);
			} else if (HOST_CLASS_SCHEDULE.equals(host)) {
				// 클래스 스케줄 보러가기
				bHandled = handleClassSchedule(activity, uri);
			} else if (HOST_CLASS_DETAIL.equals(host)) {
				// 클래스 상세보기
				bHandled = handleClassDetail(activity, uri);
			} else if (HOST_MYPAGE.equals(host)) {
				// 마이페이지 메인 이동
				bHandled = handleMyPage(activity, uri);
			} else if (HOST_AUTHOR_HOME.equals(host)) {
				// 작가님 홈으로
				bHandled = handleAuthorHome(activity, uri);
			} else if (HOST_RECOMMAND_CLASS.equals(host)) {
				// 추천클래스 보러가기
				bHandled = handleRecommandClass(activity, uri);
			} else if (HOST_INVITE_FRIEND.equals(host)) {
				// 친구 초대하기
				bHandled = handleInviteFriend(activity, uri);
			} else if (HOST_PRODUCT_ORDER_DETAIL.equals(host)) {
				// 제작클래스 주문 상세내역
				bHandled = handleProductOrderDetail(activity, uri);
			}
			else if (HOST_CHATTING.equals(host)) {
				// 채팅 상세보기
				bHandled = handleChattingDetail(activity, uri);
			} else if (HOST_STORE_DETAIL.equals(host)) {
				// 스토어 상품 상세화면
				bHandled = handleStoreItemDetail(activity, uri);
			} else if (HOST_STORE_ITEM_CURATION.equals(host)) {
				// 스토어 큐레이션 상품 리스트 화면
				bHandled = handleRecommandStoreItemList(activity, uri);
			} else if (HOST_MY_COUPON_LIST.equals(host)) {
				// 내 쿠폰 확인하기
				bHandled = handleMyCoupon(activity);
			} else if (HOST_COUPON_SHOP.equalsIgnoreCase(host)) {
				// 쿠폰샵 가기
				bHandled = handleCouponShop(activity);
			} else if (HOST_GIFT_MAIN.equals(host)) {
				// 기프트카드 메인
				SingleFragmentActivity.startGiftMain(activity);
				// The result is set directly because startGiftMain does not return one. The three
				// branches that follow return their handler's result at once instead of going
				// through bHandled.
				bHandled = true;
			} else if (HOST_GIFT_BOX.equals(host)) {
				// 내 기프트카드함 리스트
				return handleMyGiftBox(activity);
			} else if (HOST_MY_REPLY_LIST.equalsIgnoreCase(host)) {
				//내댓글 보기
				return handleReplyMain(activity, uri);
			} else if (HOST_GIFT_DETAIL.equals(host)) {
				// 기프트카드 상세
				return handlerGiftDetail(activity, uri);
			} else if (HOST_GIFT_MAIN_TO_BOX.equalsIgnoreCase(host)) {
				// Both values go through getQueryParameter, so a trailing "://scan/" is removed
				// before use.
				String index   = SchemeParser.getQueryParameter(uri, "GIFT_BOX_INDEX");
				String message = SchemeParser.getQueryParameter(uri, "GIFT_BOX_POPUP_TITLE");

				Intent giftResultIntent = new Intent(activity, SingleFragmentActivity.class);
				giftResultIntent.putExtra("FRAGMENT_NAME"				, SingleFragmentActivity.GIFT_BOX);
				// GIFT_BOX_INDEX must be an integer string. This branch has no try block, so a
				// parse failure propagates out of the dispatcher.
				giftResultIntent.putExtra("GIFT_BOX_INDEX"				, Integer.parseInt(index));
				giftResultIntent.putExtra("GIFT_BOX_SUCCESS_POPUP"		, true);
				giftResultIntent.putExtra("GIFT_CARD_MOVE_BOX"			, true);
				giftResultIntent.putExtra("title"						, message);
				activity.startActivity(giftResultIntent);
				bHandled = true;
			} else if (HOST_MY_POINT.equalsIgnoreCase(host)) { // 마이포인트
				SingleFragmentActivity.startActivity(activity, SingleFragmentActivity.MY_POINT);
				bHandled = true;
			} else if (HOST_MAIN.equals(host)) {
				String strTabPosition = getQueryParameter(uri, "tabposition");
				String strSchemeUrl = getQueryParameter(uri, "url");
				String strOpenFilter = getQueryParameter(uri, "openfilter");
				// Tab position and url are saved even when null, which overwrites any earlier
				// value. openfilter is saved only when present, so an older value is kept when the
				// link omits it.
				Pref.save(activity, "KEY_STR_MAIN_TAB_POSITION", strTabPosition);
				Pref.save(activity, "KEY_STR_SCHEME_URL", strSchemeUrl);
				if (strOpenFilter != null) {
					Pref.save(activity, "KEY_STR_OPEN_FILTER", strOpenFilter);				// 필터 오픈 여부
				}

				// If the current screen is already MainActivity, it switches tabs in place, using
				// TAB_MAIN when tabposition is missing. Any other activity restarts the launcher
				// activity instead.
				if (activity != null && activity instanceof MainActivity) {
					((MainActivity)activity).onTabClick(strTabPosition == null ? MainActivity.TAB_MAIN : Integer.parseInt(strTabPosition), true);
				} else {
					startAppMainActivity(activity);
				}
				bHandled = true;
			} else if (HOST_SPAY_SELECT.equalsIgnoreCase(host)) { // 쓱페이
				activity.startActivity(new Intent(activity, SomSsiSelectActivity.class));
				bHandled = true;
			} else if (HOST_MD_PICK_LIST.equalsIgnoreCase(host)) { // MD픽 리스트
				Intent intent = new Intent(activity, SingleFragmentActivity.class);
				intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MD_CURATION);
				activity.startActivity(intent);
				bHandled = true;
			} else if (HOST_MY_CLASS_DETAIL.equalsIgnoreCase(host)) { // 버디즈 화면 - 클래스 내역 => 클래스 상세내역
				// A missing idx still counts as handled, even though no screen opens.
				String idx = getQueryParameter(uri, "idx");
				if (idx != null) {
					SingleFragmentActivity.startMyClassDetail(activity, Integer.parseInt(idx));
				}
				bHandled = true;
			} else if (HOST_HAND_MADE_HOME.equalsIgnoreCase(host)) {	// 핸드메이드(스토어)
				SingleFragmentActivity.startStoreMainHome(activity);
				bHandled = true;
			} else if (HOST_STORE_HOME.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startStoreMainHome(activity);
				bHandled = true;
			} else if (HOST_DIY_KIT.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startDiyKitHome(activity);
				bHandled = true;
			} else if (HOST_FAVORITE_LIST.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startMyFavorites(activity, 0);
				bHandled = true;
			} else if (HOST_PREMINUM_AUTHOR.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startAuthorRanking(activity, null);
				bHandled = true;
			} else if (HOST_HOBBY_PLACE.equalsIgnoreCase(host)) {
				// The region is built before the id check. A link without id returns false, and id
				// must parse as a long or the exception leaves the dispatcher.
				String strID = getQueryParameter(uri, "id");
				String strSigCode = getQueryParameter(uri, "sigcode");
				String strCtprvnCode = getQueryParameter(uri, "ctprvncode");
				RegionInfo regionInfo = new RegionInfo();
				regionInfo.sigCode = strSigCode;
				regionInfo.ctprvnCode = strCtprvnCode;
				if (strID == null) {
					return bHandled;
				}
				SingleFragmentActivity.startHobbyTotal(activity, null, Long.valueOf(strID), regionInfo);
				bHandled = true;
            } else if (HOST_SEARCH_KEYWORD.equalsIgnoreCase(host)) {
                try {
                    String strKeyword = getQueryParameter(uri, "keyword");
                    String strTabposition = getQueryParameter(uri, "tabposition");
                    // The tab defaults to 0. A non-numeric tabposition is caught here, which
                    // leaves bHandled false.
                    int nTabPos = 0;
                    if (strTabposition != null) {
                        nTabPos = Integer.parseInt(strTabposition);
                    }
                    SingleFragmentActivity.startSearchResult(activity, strKeyword, nTabPos);
                    bHandled = true;
                } catch (Exception e) {

                }
			} else if (HOST_STORE_ORDER_DETAIL.equalsIgnoreCase(host)) {
				// A missing id returns false before any intent is built. The ITEM_TYPE "S" marks
				// the order kind for the purchase detail screen, where orderdetail sends none and
				// porderdetail sends "P".
				String id = getQueryParameter(uri, "id");
				if (id == null) {
					return bHandled;
				}
				Intent intent = new Intent(activity, SingleFragmentActivity.class);
				intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_PURCHASE_DETAIL);
				intent.putExtra("ITEM_TYPE", "S");
				intent.putExtra("MY_PURCHASE_DETAIL_EXTRA", Integer.valueOf(id));
				activity.startActivity(intent);
				bHandled = true;
			} else if (HOST_HOBBY_LOAD.equalsIgnoreCase(host)) {
                try {
                    // A missing idx returns false early. A non-numeric idx is caught below, so it
                    // also returns false.
                    String strId = getQueryParameter(uri, "idx");
					if (strId == null) {
                        return bHandled;
                    }
                    Intent intent = new Intent(activity, SingleFragmentActivity.class);
                    intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.HOBBY_LOAD);
                    intent.putExtra("HOBBY_LOAD_IDX", Long.valueOf(strId));
                    activity.startActivity(intent);
                    bHandled = true;
                } catch (Exception e) {

                }
			} else if (HOST_CURATION.equalsIgnoreCase(host)) {
				bHandled = handleCuration(activity, uri);
			} else if (HOST_GIFT_SEND_EVENT.equalsIgnoreCase(host)) {
				bHandled = handleGiftSendEvent(activity, uri);
			} else if (HOST_REC_ITEM.equalsIgnoreCase(host)) {
				// The recitems host is served by handleTicketHome, which branches further on idx.
				bHandled = handleTicketHome(activity, uri);
			} else if (HOST_TOWN_CLASS.equalsIgnoreCase(host)) {
				bHandled = handleTownClass(activity);
			} else if (HOST_CLASS_LIST.equalsIgnoreCase(host)) {
				bHandled = handleClassList(activity, uri);
			} else if (HOST_NA_PRODUCT.equalsIgnoreCase(host)) {
				bHandled = handleNaProductDetail(activity, uri);
			} else if (HOST_HOT_STORE_ITEM_LIST.equalsIgnoreCase(host)) {
				bHandled = handleHotStoreItemList(activity, uri);
			} else if (HOST_AUTHOR_GROUP_RESERVATION_MANAGE.equalsIgnoreCase(host)) {
				bHandled = handleAuthorGroupReservationManage(activity, uri);
			} else if (HOST_MY_QA_LIST.equalsIgnoreCase(host)) {
				bHandled = handleMyQaList(activity, uri);
			} else if (HOST_GROUP_RESERVATION_REQ.equalsIgnoreCase(host)) {
				bHandled = handleGroupReservationReq(activity, uri);
			} else if (HOST_OUT_LINK.equalsIgnoreCase(host)) {
				bHandled = handleOutLink(activity, uri);
			} else if (HOST_STORE_ITEM_LIST.equalsIgnoreCase(host)) {
				bHandled = handleStoreItemList(activity, uri);
			}
		}

		// Branches that returned early above never reach this line.
		return bHandled;
	}

	/**
	 * Main dispatcher, used by the parseAndRun wrappers; strTitle is shown only for http and https
	 * links in the web view. The first block only logs the caller's type and whether it is
	 * finishing, and a null activity is logged rather than rejected here.
	 */
	public static boolean parseAndRunFromActivity(Activity activity, Uri uri, String strTitle) {
		if (activity != null) {
			if (activity instanceof SingleFragmentActivity) {
				LogUtil.LogD("스키마 SingleFragmentActivity => " + activity.isFinishing());
			} else if (activity instanceof MainActivity) {
				LogUtil.LogD("스키마 MainActivity => " + activity.isFinishing());
			} else if (activity instanceof SchemeTestActivity) {
				LogUtil.LogD("스키마 SchemeTestActivity => " + activity.isFinishing());
			}
		} else {
			LogUtil.LogD("스키마 액티비티가 널");
		}

		// Same gate, tracking, banner event and push report as the two-argument overload. The only
		// difference in that stretch is that banner analytics errors here are swallowed without
		// logging.
		if (parseAndRunCheck(activity, uri) == false) {
			return false;
		}

		// 사용자 Tracking 정보 전송
		String strMid = getQueryParameter(uri, "mid");				// 메인 헤더 트래킹
		if (strMid != null) {
			try {
				reqUserTrackingInfo(activity, strMid);
			}catch (Exception e) {
			}
		}

		String host = uri.getHost();

		try {
			String strEventName = getQueryParameter(uri, "eventname");
			String strBannerId = getQueryParameter(uri, "bannerid");
			if (strEventName != null && strBannerId != null) {
				Bundle params = new Bundle();
				params.putString("banner_id", strBannerId);
				Analytics.send(activity, null, params, strEventName);
			}
		} catch (Exception e) {
		}

		// 푸시 이벤트 체크
		checkPushEvent(activity, uri);

		boolean bHandled = false;
		if (SCHEME_HTTP.equals(uri.getScheme()) ||
			SCHEME_HTTPS.equals(uri.getScheme())) {
			// The title is forwarded to WebViewActivity as ARG_TITLE, and null is allowed.
			bHandled = handleBrowser(activity, uri, strTitle);
		} else {
			// 처리조건
			if (HOST_EVENT.equals(host)) {
				bHandled = handleEvent(activity, uri);
			} else if (HOST_CLASS_INSPECT_LIST.equals(host)) {
				bHandled = handleClassInspectList(activity, uri);
			} else if (HOST_CLASS_MANAGE.equals(host)) {
				bHandled = handleClassManage(activity, uri);
			} else if (HOST_ORDERDETAIL.equals(host)) {
				bHandled = handleOrderDetail(activity, uri);
			} else if (HOST_CANCELDETAIL.equals(host)) {
				bHandled = handleOrderCancelDetail(activity, uri);
			} else if (HOST_MYCLASS.equals(host)) {
				bHandled = handleMyClass(activity, uri);
			} else if (HOST_ORDERLIST.equals(host)) {
				bHandled = handleOrderList(activity, uri);
			} else if (HOST_CLASS_SCHEDULE.equals(host)) {
				bHandled = handleClassSchedule(activity, uri);
			} else if (HOST_CLASS_DETAIL.equals(host)) {
				bHandled = handleClassDetail(activity, uri);
			} else if (HOST_MYPAGE.equals(host)) {
				bHandled = handleMyPage(activity, uri);
			} else if (HOST_AUTHOR_HOME.equals(host)) {
				bHandled = handleAuthorHome(activity, uri);
			} else if (HOST_RECOMMAND_CLASS.equals(host)) {
				bHandled = handleRecommandClass(activity, uri);
			} else if (HOST_INVITE_FRIEND.equals(host)) {
				bHandled = handleInviteFriend(activity, uri);
			} else if (HOST_PRODUCT_ORDER_DETAIL.equals(host)) {
				bHandled = handleProductOrderDetail(activity, uri);
			} else if (HOST_CHATTING.equals(host)) {
				bHandled = handleChattingDetail(activity, uri);
			} else if (HOST_STORE_DETAIL.equals(host)) {
				bHandled = handleStoreItemDetail(activity, uri);
			} else if (HOST_STORE_ITEM_CURATION.equals(host)) {
				bHandled = handleRecommandStoreItemList(activity, uri);
			} else if (HOST_MY_COUPON_LIST.equals(host)) {
				bHandled = handleMyCoupon(activity);
			} else if (HOST_COUPON_SHOP.equalsIgnoreCase(host)) {
				bHandled = handleCouponShop(activity);
			} else if (HOST_GIFT_MAIN.equals(host)) {
				SingleFragmentActivity.startGiftMain(activity);
				bHandled = true;
			} else if (HOST_GIFT_BOX.equals(host)) {
				return handleMyGiftBox(activity);
			} else if (HOST_MY_REPLY_LIST.equals(host)) {
				return handleReplyMain(activity, uri);
			} else if (HOST_GIFT_DETAIL.equals(host)) {
				return handlerGiftDetail(activity, uri);
			} else if (HOST_GIFT_MAIN_TO_BOX.equalsIgnoreCase(host)) {
				String index   = SchemeParser.getQueryParameter(uri, "GIFT_BOX_INDEX");
				String message = SchemeParser.getQueryParameter(uri, "GIFT_BOX_POPUP_TITLE");

				Intent giftResultIntent = new Intent(activity, SingleFragmentActivity.class);
				giftResultIntent.putExtra("FRAGMENT_NAME"				, SingleFragmentActivity.GIFT_BOX);
				giftResultIntent.putExtra("GIFT_BOX_INDEX"				, Integer.parseInt(index));
				giftResultIntent.putExtra("GIFT_BOX_SUCCESS_POPUP"		, true);
				giftResultIntent.putExtra("GIFT_CARD_MOVE_BOX"			, true);
				giftResultIntent.putExtra("title"						, message);
				activity.startActivity(giftResultIntent);
				bHandled = true;
			} else if (HOST_MY_POINT.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startActivity(activity, SingleFragmentActivity.MY_POINT);
				bHandled = true;
			} else if (HOST_MAIN.equals(host)) {
				// Defaults the tab to "0", so a stored tab position is always written and is never
				// null here.
				String strTabPosition = getQueryParameter(uri, "tabposition");
				if (strTabPosition == null) {
					strTabPosition = "0";
				}
				String strOpenFilter = getQueryParameter(uri, "openfilter");
				String strSchemeUrl = getQueryParameter(uri, "url");
				Pref.save(activity, "KEY_STR_MAIN_TAB_POSITION", strTabPosition);
				Pref.save(activity, "KEY_STR_SCHEME_URL", strSchemeUrl);
				if (strOpenFilter != null) {
					Pref.save(activity, "KEY_STR_OPEN_FILTER", strOpenFilter);
				}

				// Switches tabs in place only when openfilter is present and the caller is
				// MainActivity. Every other main link relaunches the launcher activity with
				// CLEAR_TOP, relying on the values just saved to Pref.
				if (activity != null && strOpenFilter != null && activity instanceof MainActivity) {
					((MainActivity)activity).onTabClick(Integer.parseInt(strTabPosition), true);
				} else {
					startAppMainActivity(activity);
				}
				bHandled = true;
			} else if (HOST_SPAY_SELECT.equalsIgnoreCase(host)) {
				activity.startActivity(new Intent(activity, SomSsiSelectActivity.class));
				bHandled = true;
			} else if (HOST_MD_PICK_LIST.equalsIgnoreCase(host)) {
				Intent intent = new Intent(activity, SingleFragmentActivity.class);
				intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MD_CURATION);
				activity.startActivity(intent);
				bHandled = true;
			} else if (HOST_MY_CLASS_DETAIL.equalsIgnoreCase(host)) {
				String idx = getQueryParameter(uri, "idx");
				if (idx != null) {
					SingleFragmentActivity.startMyClassDetail(activity, Integer.parseInt(idx));
				}
				bHandled = true;
			} else if (HOST_HAND_MADE_HOME.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startStoreMainHome(activity);
				bHandled = true;
			} else if (HOST_STORE_HOME.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startStoreMainHome(activity);
				bHandled = true;
			} else if (HOST_DIY_KIT.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startDiyKitHome(activity);
				bHandled = true;
			} else if (HOST_FAVORITE_LIST.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startMyFavorites(activity, 0);
				bHandled = true;
			} else if (HOST_PREMINUM_AUTHOR.equalsIgnoreCase(host)) {
				SingleFragmentActivity.startAuthorRanking(activity, null);
				bHandled = true;
			} else if (HOST_HOBBY_PLACE.equalsIgnoreCase(host)) {
				String strID = getQueryParameter(uri, "id");
				String strSigCode = getQueryParameter(uri, "sigcode");
				String strCtprvnCode = getQueryParameter(uri, "ctprvncode");
				RegionInfo regionInfo = new RegionInfo();
				regionInfo.sigCode = strSigCode;
				regionInfo.ctprvnCode = strCtprvnCode;
				if (strID == null) {
					return bHandled;
				}
				SingleFragmentActivity.startHobbyTotal(activity, null, Long.valueOf(strID), regionInfo);
				bHandled = true;
			} else if (HOST_SEARCH_KEYWORD.equalsIgnoreCase(host)) {
				try {
					String strKeyword = getQueryParameter(uri, "keyword");
					String strTabposition = getQueryParameter(uri, "tabposition");
					int nTabPos = 0;
					if (strTabposition != null) {
						nTabPos = Integer.parseInt(strTabposition);
					}
					SingleFragmentActivity.startSearchResult(activity, strKeyword, nTabPos);
					bHandled = true;
				} catch (Exception e) {

				}
			} else if (HOST_STORE_ORDER_DETAIL.equalsIgnoreCase(host)) {
				String id = getQueryParameter(uri, "id");
				if (id == null) {
					return bHandled;
				}
				Intent intent = new Intent(activity, SingleFragmentActivity.class);
				intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_PURCHASE_DETAIL);
				intent.putExtra("ITEM_TYPE", "S");
				intent.putExtra("MY_PURCHASE_DETAIL_EXTRA", Integer.valueOf(id));
				activity.startActivity(intent);
				bHandled = true;
			} else if (HOST_HOBBY_LOAD.equalsIgnoreCase(host)) {
				try {
					String strId = getQueryParameter(uri, "idx");
					if (strId == null) {
						return bHandled;
					}
					Intent intent = new Intent(activity, SingleFragmentActivity.class);
					intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.HOBBY_LOAD);
					intent.putExtra("HOBBY_LOAD_IDX", Long.valueOf(strId));
					activity.startActivity(intent);
					bHandled = true;
				} catch (Exception e) {

				}
			} else if (HOST_CURATION.equalsIgnoreCase(host)) {
				bHandled = handleCuration(activity, uri);
			} else if (HOST_GIFT_SEND_EVENT.equalsIgnoreCase(host)) {
				bHandled = handleGiftSendEvent(activity, uri);
			} else if (HOST_REC_ITEM.equalsIgnoreCase(host)) {
				bHandled = handleTicketHome(activity, uri);
			} else if (HOST_TOWN_CLASS.equalsIgnoreCase(host)) {
				bHandled = handleTownClass(activity);
			} else if (HOST_CLASS_LIST.equalsIgnoreCase(host)) {
				bHandled = handleClassList(activity, uri);
			} else if (HOST_NA_PRODUCT.equalsIgnoreCase(host)) {
				bHandled = handleNaProductDetail(activity, uri);
			} else if (HOST_HOT_STORE_ITEM_LIST.equalsIgnoreCase(host)) {
				bHandled = handleHotStoreItemList(activity, uri);
			} else if (HOST_AUTHOR_GROUP_RESERVATION_MANAGE.equalsIgnoreCase(host)) {
				bHandled = handleAuthorGroupReservationManage(activity, uri);
			} else if (HOST_MY_QA_LIST.equalsIgnoreCase(host)) {
				bHandled = handleMyQaList(activity, uri);
			} else if (HOST_GROUP_RESERVATION_REQ.equalsIgnoreCase(host)) {
				bHandled = handleGroupReservationReq(activity, uri);
			} else if (HOST_OUT_LINK.equalsIgnoreCase(host)) {
				bHandled = handleOutLink(activity, uri);
			} else if (HOST_STORE_ITEM_LIST.equalsIgnoreCase(host)) {
				bHandled = handleStoreItemList(activity, uri);
			} else {
				// 알 수 없는 호스트는 앱 메인으로 이동
				startAppMainActivity(activity);
			}
		}

		// For an unknown sssd host, the fallback above has already restarted the main screen, yet
		// the method still returns false.
		return bHandled;
	}

	/**
	 *  앱 메인(런처) 화면으로 이동한다
	 */
	private static void startAppMainActivity(Activity activity) {
		// Uses the package's own launcher intent, so the entry activity is whatever the manifest
		// declares. CLEAR_TOP removes activities above an existing instance rather than stacking a
		// new copy.
		Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
		launchIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		activity.startActivity(launchIntent);
	}

	/**
	 * All three wrappers route to the three-argument dispatcher, passing a null title when none is
	 * given. The fragment variants resolve the host activity at call time.
	 */
	public static boolean parseAndRun(Fragment fragment, Uri uri) {
		return parseAndRunFromActivity(fragment.getActivity(), uri, null);
	}

	public static boolean parseAndRun(Fragment fragment, Uri uri, String strTitle) {
		return parseAndRunFromActivity(fragment.getActivity(), uri, strTitle);
	}

    public static boolean parseAndRun(Activity activity, Uri uri) {
        return parseAndRunFromActivity(activity, uri, null);
    }

	/**
	 * Opens the url parameter through BrowserUtil rather than the in-app web view. It returns
	 * false when url is missing or opening throws.
	 */
	public static boolean handleOutLink(Activity activity, Uri uri) {
		try {
			String url = getQueryParameter(uri, "url");
			if (url != null) {
				BrowserUtil.openBrowser(activity, url);
				return true;
			}
		} catch (Exception e) {
			
		}
		return false;
	}

	/**
	 * Values read through getQueryParameter are mid and sid; cname is read straight from the Uri,
	 * so "://scan/" is not removed from it. cname is then run through URLDecoder as UTF-8, and an
	 * encoding failure sets it to null instead of aborting. The screen opens even when all three
	 * values are null.
	 */
	public static boolean handleStoreItemList(Activity activity, Uri uri) {
		try {
			String strMid = getQueryParameter(uri, "mid");
			String strSid = getQueryParameter(uri, "sid");
			String strName = uri.getQueryParameter("cname");
			try {
				if (strName != null) {
					strName = URLDecoder.decode(strName, "UTF-8");
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
				strName = null;
			}
			SingleFragmentActivity.startStoreItemList(activity, strMid, strSid, strName);
			return true;
		} catch (Exception e) {
			
		}
		return false;
	}

	/**
	 * With tabposition it opens the matching tab, and without it the starter's default is used. A
	 * non-numeric value is caught and returns false.
	 */
	private static boolean handleAuthorGroupReservationManage(Activity activity, Uri uri) {
		try {
			String strTabPos = getQueryParameter(uri, "tabposition");
			if (strTabPos != null) {
				SingleFragmentActivity.startGroupReservationManage(activity, Integer.parseInt(strTabPos));
			} else {
				SingleFragmentActivity.startGroupReservationManage(activity);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Ignores the link's parameters and always opens the same reservation request screen.
	 */
	public static boolean handleGroupReservationReq(Activity activity, Uri uri) {
		try {
			SingleFragmentActivity.startGroupReservation(activity);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * The tab defaults to 0, and a non-numeric tabposition returns false.
	 */
	public static boolean handleMyQaList(Activity activity, Uri uri) {
		try {
			String strTabPos = getQueryParameter(uri, "tabposition");
			if (strTabPos != null) {
				SingleFragmentActivity.startMyQa(activity, Integer.parseInt(strTabPos));
			} else {
				SingleFragmentActivity.startMyQa(activity, 0);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Ignores the link and opens the recommended list with fixed arguments: null ids, 1 and a
	 * fixed title.
	 */
	private static boolean handleHotStoreItemList(Activity activity, Uri uri) {
		try {
			SingleFragmentActivity.startStoreRecommandList(activity, null, null, 1, "가장 인기 있어요!");
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * idx is required. A missing or non-numeric value throws inside the try and returns false. The
	 * two boolean flags are fixed as false and true for every link.
	 */
	private static boolean handlerGiftDetail(Activity activity, Uri uri) {
		try {
			String strID = getQueryParameter(uri, "idx");
			Long id = Long.valueOf(Long.parseLong(strID));
			SingleFragmentActivity.startGiftDetail(activity, Long.parseLong(strID), false, true);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean handleMyGiftBox(Activity activity) {
		try {
			SingleFragmentActivity.startMyGiftBox(activity);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Opens the curation screen with idx passed as a string, and returns true whether or not idx
	 * is present.
	 */
	private static boolean handleCuration(Activity activity, Uri uri) {
		try {
			String strID = getQueryParameter(uri, "idx");
			if (strID != null) {
				Intent intent = new Intent(activity, SingleFragmentActivity.class);
				intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CURATION);
				intent.putExtra("CURATION_CLASS_ID", strID);
				activity.startActivity(intent);
			}
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Ignores the link's parameters and opens the friend recommend screen.
	 */
	public static boolean handleGiftSendEvent(Activity activity, Uri uri) {
		try {
			SingleFragmentActivity.startFriendRecommend(activity);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Opens the neighbour class screen with the fixed value 10000 and a null third argument,
	 * regardless of the link.
	 */
	public static boolean handleTownClass(Activity activity) {
		try {
			SingleFragmentActivity.startNeighborClass(activity, 10000, null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Tries id first and falls back to idx. It returns false when neither is present or the value
	 * is not an integer; for example "naproduct?idx=42" opens item 42.
	 */
	public static boolean handleNaProductDetail(Activity activity, Uri uri) {
		try {
			String id = getQueryParameter(uri, "id");
			if (id == null) {
				id = getQueryParameter(uri, "idx");
			}
			if (id == null) {
				return false;
			}
			SingleFragmentActivity.startItemDetailNone(activity, Integer.parseInt(id), null);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Has two paths, and both return true. When isAppFinished reports the app is gone, it stores
	 * tab "2" (unless moveMain is "N" in any case), stores the whole link in KEY_STR_SCHEME_URL,
	 * and relaunches the launcher in a new cleared task. Otherwise it may switch MainActivity to
	 * the store tab, reports the push open, and opens the class list through moveForceScheme.
	 */
	public static boolean handleClassList(Activity activity, Uri uri) {
		if (isAppFinished(activity)) {
			String strMove = uri.getQueryParameter("moveMain");
			if (strMove == null) {
				// A missing moveMain behaves like any value other than "N", so "classlist" and
				// "classlist?moveMain=Y" both save tab "2".
				Pref.save(activity, "KEY_STR_MAIN_TAB_POSITION", "2");
			} else {
				if (strMove.equalsIgnoreCase("N") == false) {
					Pref.save(activity, "KEY_STR_MAIN_TAB_POSITION", "2");
				}
			}
			// The full link string is stored so the relaunched screen can read it from Pref. That
			// is why this path does not call moveForceScheme itself.
			Pref.save(activity, "KEY_STR_SCHEME_URL", uri.toString());
			Intent launchIntent = activity.getPackageManager().getLaunchIntentForPackage(activity.getPackageName());
			// CLEAR_TASK together with NEW_TASK discards the existing task, so the relaunch starts
			// from a fresh back stack.
			launchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP|Intent.FLAG_ACTIVITY_CLEAR_TASK);
			activity.startActivity(launchIntent);
		} else {
			if (activity != null && activity instanceof MainActivity) {

				String host = uri.getHost();
				// This host check always succeeds when reached through the dispatchers, which
				// route only classlist here.
				if (HOST_CLASS_LIST.equalsIgnoreCase(host)) {
					String strMove = uri.getQueryParameter("moveMain");
					if (strMove == null) {
						((MainActivity) activity).onTabClick(MainActivity.TAB_STORE);
					} else {
						if (strMove.equalsIgnoreCase("N")) {

						} else {
							((MainActivity) activity).onTabClick(MainActivity.TAB_STORE);
						}
					}
				}
			}
			// checkPushEvent runs here as well, on this path only.
			checkPushEvent(activity, uri);
			moveForceScheme(activity, uri);
		}
		return true;
	}

	/**
	 * Opens the class search for a classlist link and returns true; any other host returns false
	 * without starting anything. Missing or malformed numbers fall back to defaults instead of
	 * failing: cmid -1, csid 0, and sdate and edate 0.
	 */
	public static boolean moveForceScheme(Activity activity, Uri uri) {
		String host = uri.getHost();
		if (HOST_CLASS_LIST.equalsIgnoreCase(host)) {

			RegionInfo regionInfo = new RegionInfo();
			int cmid = -1;
			String sCmid = uri.getQueryParameter("cmid");
			String sCsid = uri.getQueryParameter("csid");
			String sSdate = uri.getQueryParameter("sdate");
			String sEdate = uri.getQueryParameter("edate");
			// A single date becomes a one-day range. For example, sdate=5 with no edate gives
			// sdate 5 and edate 5. An edate with no sdate keeps sdate at 0.
			if (sSdate != null && sEdate == null) {
				sEdate = sSdate;
			}

			String sCname = uri.getQueryParameter("cname");
			String sRname = uri.getQueryParameter("rname");
			String sCtprvnCode = uri.getQueryParameter("ctprvncode");
			String sSigCode = uri.getQueryParameter("sigcode");
			String sEmdCode = uri.getQueryParameter("emdcode");

            try {
                cmid = Integer.parseInt(sCmid);
            } catch (Exception e) {

            }

            int csid = 0;
            try {
                csid = Integer.parseInt(sCsid);
            } catch (Exception e) {

            }

            Long sdate = 0l;
            try {
                sdate = Long.parseLong(sSdate);
            } catch (Exception e) {

            }

            Long edate = 0l;
            try {
                edate = Long.parseLong(sEdate);
            } catch (Exception e) {

            }

			// cname and rname are URL-decoded as UTF-8, and an encoding failure sets the value to
			// null. Like the other raw reads in this method, they skip the "://scan/" removal.
			if (sCname != null) {
				try {
					sCname = URLDecoder.decode(sCname, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					sCname = null;
				}
			}

			if (sRname != null) {
				try {
					sRname = URLDecoder.decode(sRname, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					sRname = null;
				}
			}

			int nCount = 0;
			// rname fills all three region name fields (ctprvnName, sigName and emdName), so one
			// name labels whichever region level the codes select.
			regionInfo.ctprvnName = sRname;
			regionInfo.ctprvnCode = sCtprvnCode;
			regionInfo.className = sCname;
			regionInfo.sigCode = sSigCode;
			regionInfo.sigName = sRname;
			regionInfo.emdCode = sEmdCode;
			regionInfo.emdName = sRname;

			// nCount is only compared with zero. When rname, ctprvncode, cname, sigcode and
			// emdcode are all absent, the search receives a null region instead of an empty one.
			if (sRname != null) {
				nCount++;
			}
			if (sCtprvnCode != null) {
				nCount++;
			}
			if (sCname != null) {
				nCount++;
			}
			if (sSigCode != null) {
				nCount++;
			}
			if (sRname != null) {
				nCount++;
			}
			if (sEmdCode != null) {
				nCount++;
			}
			if (nCount == 0) {
				regionInfo = null;
			}

			SingleFragmentActivity.startSearchSubCategory(activity, cmid, csid, false, regionInfo, sdate, edate);
			return true;
		}
		return false;
	}

	/**
	 * Branches on idx. A missing idx returns true without opening anything. An idx of "7" (in any
	 * case) opens the ticket home with csid and ssid. Any other idx must parse as an integer and
	 * opens the common curation with ccode and smid. A parse failure there is swallowed, but the
	 * method still returns true.
	 */
	public static boolean handleTicketHome(Activity activity, Uri uri) {
		try {
			String strIdx = uri.getQueryParameter("idx");
			if (strIdx != null) {
				if (strIdx.equalsIgnoreCase("7")) {
					SingleFragmentActivity.startTicketHome(activity, uri.getQueryParameter("csid"), uri.getQueryParameter("ssid"));
					return true;
				} else {
					try {
						String strCCode = uri.getQueryParameter("ccode");
						String strSmid = uri.getQueryParameter("smid");
						SingleFragmentActivity.startCommonCuration(activity, Integer.parseInt(strIdx), strCCode, strSmid);
					} catch (Exception e) {

					}
					return true;
				}
			}
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Loads the whole link, scheme included, in WebViewActivity. The title may be null, and false
	 * is returned only when starting the activity throws.
	 */
	private static boolean handleBrowser(Activity activity, Uri uri, String strTitle) {
		try {
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("ARG_URL", uri.toString());
			intent.putExtra("ARG_TITLE", strTitle);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Opens the link's url parameter in WebViewActivity with a fixed title and a slide-up enter
	 * and slide-down exit animation. A missing url still starts the activity, with a null ARG_URL.
	 */
	private static boolean handleEvent(Activity activity, Uri uri) {
		try {
			Bundle bundle = ActivityOptionsCompat.makeCustomAnimation(activity, R.anim.trans_up_in, R.anim.trans_down_out).toBundle();
			String strURL = getQueryParameter(uri, "url");
			Intent intent = new Intent(activity, WebViewActivity.class);
			intent.putExtra("ARG_URL", strURL);
			intent.putExtra("ARG_TITLE", "이벤트");
			activity.startActivity(intent, bundle);

			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * cid must parse as an integer or the method returns false after printing the stack trace. sid
	 * and scheduletype are passed as raw strings, and the final true is fixed for every link.
	 */
	private static boolean handleClassSchedule(Activity activity, Uri uri) {
		try {
			String strSID = getQueryParameter(uri, "sid");
			String strCID = getQueryParameter(uri, "cid");
			String strTabposition = getQueryParameter(uri, "scheduletype");
			SingleFragmentActivity.startAuthorScheduleClassApplyInfo(activity, Integer.valueOf(strCID), strSID, strTabposition, true);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	//구매내역[전체]
	private static boolean handleOrderList(Activity activity, Uri uri) {
		try {
			String strTabPos = getQueryParameter(uri, "tabposition");
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_PURCHASE);
			if (strTabPos != null) {
				intent.putExtra("TAB_POSITION", Integer.valueOf(strTabPos));
			} else {
				intent.putExtra("TAB_POSITION", 0);
			}
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	//마이 > 내 클래스
	private static boolean handleMyClass(Activity activity, Uri uri) {
		try {
			String strTabPos = getQueryParameter(uri, "tabposition");
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_CLASSES);
			if (strTabPos != null) {
				intent.putExtra("TAB_POSITION", Integer.valueOf(strTabPos));
			} else {
				intent.putExtra("TAB_POSITION", 0);
			}
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * id must be an integer string, otherwise false is returned. It opens the same purchase detail
	 * screen as handleOrderDetail, with no ITEM_TYPE extra.
	 */
	private static boolean handleOrderCancelDetail(Activity activity, Uri uri) {
		try {
			String ID = getQueryParameter(uri, "id");
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_PURCHASE_DETAIL);
			intent.putExtra("MY_PURCHASE_DETAIL_EXTRA", Integer.valueOf(ID));
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Matches handleOrderCancelDetail extra for extra, so orderdetail and canceldetail links open
	 * the same screen.
	 */
	private static boolean handleOrderDetail(Activity activity, Uri uri) {
		try {
			String ID = getQueryParameter(uri, "id");
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_PURCHASE_DETAIL);
			intent.putExtra("MY_PURCHASE_DETAIL_EXTRA", Integer.valueOf(ID));
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
		}
		return false;
	}

	/**
	 * Opens the same fragment as handleClassInspectList, with AUTHOR_INSPECT_CLASS_LIST_TYPE set
	 * to true to pick the management variant.
	 */
	private static boolean handleClassManage(Activity activity, Uri uri) {
		try {
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.AUTHOR_INSPECT_CLASS_LIST);
			intent.putExtra("AUTHOR_INSPECT_CLASS_LIST_TYPE", true);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Opens the inspect list without the type flag, leaving the fragment's default for that extra.
	 */
	private static boolean handleClassInspectList(Activity activity, Uri uri) {
		try {
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.AUTHOR_INSPECT_CLASS_LIST);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Takes the class id from idx, falling back to id, and it is required. sid is optional and is
	 * added as MEET_ID_EXTRA only when present. For example, "classdetail?id=10&sid=3" opens class
	 * 10 with meet 3, and a missing or non-numeric id returns false.
	 */
	private static boolean handleClassDetail(Activity activity, Uri uri) {
		try {
			String idx = getQueryParameter(uri, "idx");
			String sidx = getQueryParameter(uri, "sid");
			if (idx == null) {
				idx = getQueryParameter(uri, "id");
			}
			Bundle bundle = new Bundle();
			bundle.putInt("CLASS_DETAIL_ID_EXTRA", Integer.valueOf(idx));
			if (sidx != null) {
				bundle.putInt("MEET_ID_EXTRA",Integer.valueOf(sidx));
			}
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CLASS_DETAIL);
			intent.putExtras(bundle);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Always reports the link as handled.
	 */
	private static boolean handleMyPage(Activity activity, Uri uri) {
		String strPosition = getQueryParameter(uri, "tabposition");
		return true;
	}

	/**
	 * The author id is passed as an unparsed string, so any value, null included, reaches the
	 * detail screen.
	 */
	private static boolean handleAuthorHome(Activity activity, Uri uri) {
		try {
			String ID = getQueryParameter(uri, "id");
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.AUTHOR_DETAIL);
			intent.putExtra("AUTHOR_DETAIL_ID", ID);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Uses the same CURATION fragment and extra as handleCuration, but reads id instead of idx and
	 * starts even when id is null.
	 */
	private static boolean handleRecommandClass(Activity activity, Uri uri) {
		try {
			String ID = getQueryParameter(uri, "id");
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CURATION);
			intent.putExtra("CURATION_CLASS_ID", ID);
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	private static boolean handleInviteFriend(Activity activity, Uri uri) {
		try {
			SingleFragmentActivity.startInviteFriendActivity(activity);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	/**
	 * Takes id, falling back to idx, which must parse as an integer, and marks the purchase detail
	 * with ITEM_TYPE "P". If neither parameter is present, the parse fails and the method returns
	 * false.
	 */
	private static boolean handleProductOrderDetail(Activity activity, Uri uri) {
		try {
			String id = getQueryParameter(uri, "id");
			if (id == null) {
				id = getQueryParameter(uri, "idx");
			}
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_PURCHASE_DETAIL);
			intent.putExtra("ITEM_TYPE", "P");
			intent.putExtra("MY_PURCHASE_DETAIL_EXTRA", Integer.valueOf(id));
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {
			return false;
		}
	}

	//채팅 상세보기 핸들링
	private static boolean handleChattingDetail(Activity activity, Uri uri) {
		// When a live MainActivity exists, it opens the chat directly with the partner's id, name
		// and profile URL. Otherwise it starts MainActivity with CLEAR_TOP and hands over the
		// whole link in SCHEME_URL, so the chat can be opened after the main screen is up.
		try {
			String strOtherIdx = getQueryParameter(uri, "id");
			String strOtherName = getQueryParameter(uri, "name");
			String strOtherProfile = getQueryParameter(uri, "profile");
			Intent intent = null;
			if (MainActivity.getMainActivity() != null && !MainActivity.getMainActivity().isDestroyed()) {
				intent = new Intent(activity, SingleFragmentActivity.class);
				intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.CHATTING);
				intent.putExtra("CHAT_OTHER_IDX", strOtherIdx);
				intent.putExtra("CHAT_OTHER_NAME", strOtherName);
				intent.putExtra("CHAT_OTHER_PROFILE_URL", strOtherProfile);
			} else {
				intent = new Intent(activity, MainActivity.class);
				intent.putExtra("SCHEME_URL", uri.toString());
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			}
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Ignores any parameters and opens the coupon shop, returning false only if the start throws.
	 */
	private static boolean handleCouponShop(Activity activity) {
		try {
			SingleFragmentActivity.startCouponShopMain(activity);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Opens the MY_COUPON screen through the generic starter.
	 */
	private static boolean handleMyCoupon(Activity activity) {
		try {
			SingleFragmentActivity.startActivity(activity, SingleFragmentActivity.MY_COUPON);
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * id is required and must be an integer. A missing or non-numeric value is caught and returns
	 * false.
	 */
	private static boolean handleRecommandStoreItemList(Activity activity, Uri uri) {
		try {
			String id = getQueryParameter(uri, "id");
			SingleFragmentActivity.startStoreCuration(activity, Integer.valueOf(Integer.parseInt(id)));
			return true;
		} catch (Exception e) {

		}
		return false;
	}

	/**
	 * Takes id, falling back to idx, and returns false when both are missing. A non-numeric value
	 * is logged and also returns false.
	 */
	private static boolean handleStoreItemDetail(Activity activity, Uri uri) {
		try {
			String id = getQueryParameter(uri, "id");
			if (id == null) {
				id = getQueryParameter(uri, "idx");
			}
			if (id != null) {
				SingleFragmentActivity.startStoreItemDetail(activity, Integer.valueOf(id));
				return true;
			}
		} catch (Exception e) {
			LogUtil.LogD("Exception ?? : " + e.toString());
		}
		return false;
	}

	public static String getQueryParameter(Uri uri, String strQuery) {
		String strValue = uri.getQueryParameter(strQuery);
		if (strValue != null) {
			strValue = strValue.replace("://scan/", "");				// query value에 ://scan/ 붙어서 오는 사례 발생---> 삭제해서 리턴
		}
		return strValue;
	}

	/**
	 * The TAB_POSITION extra is added only when tabposition is present, so the screen uses its own
	 * default otherwise. A non-numeric value returns false.
	 */
	private static boolean handleReplyMain(Activity activity, Uri uri) {
		try {
			String tabposition = getQueryParameter(uri, "tabposition");
			Intent intent = new Intent(activity, SingleFragmentActivity.class);
			intent.putExtra("FRAGMENT_NAME", SingleFragmentActivity.MY_REPLY_MAIN);
			if (tabposition != null) {
				intent.putExtra("TAB_POSITION", Integer.parseInt(tabposition));
			}
			activity.startActivity(intent);
			return true;
		} catch (Exception e) {

		}
		return false;
	}
}
