/*
 * Builds server request packets for many screens, sends them through one shared SendRequest, and
 * lets those requests be cancelled per screen. Most request methods fill a Request packet with the
 * logged-in user id from UserInfoManager, sometimes with filter values read from Pref, and post it
 * to ServerList.URL_APP_MAIN with the caller's Handler receiving the reply. Every send on the
 * shared sender carries the tag from getTagName, which is derived from the bound activity, so
 * cancel and release(String) can target the current screen. requestAppInfo, requestCartCount and
 * requestBookMark handle replies here, saving fields to Pref or showing toasts. The release
 * methods set the shared sender to null, and only the constructor, init and the two send overloads
 * create a new one, so after a release call init or send before the other request methods.
 */
package com.belvotia.app.sssd.manager;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.splash.SplashActivity;
import com.belvotia.app.sssd.activity.webview.BelvotiaPolicyActivity;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.interfaces.OnBookmarkChangeListener;
import com.belvotia.app.sssd.model.ClassRecommendItem;
import com.belvotia.app.sssd.model.FilterString;
import com.belvotia.app.sssd.sspay.SPayController;
import com.belvotia.app.sssd.sspay.activity.SpaySimpleAccountAddActivity;
import com.belvotia.app.sssd.utils.LogUtil;
import com.belvotia.app.sssd.utils.StringUtils;
import com.belvotia.app.sssd.utils.Util;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.SendRequest;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassDetailInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.belvotia.lib.network.packet.model.NaProductInfo;
import com.belvotia.lib.network.packet.model.RegionInfo;
import com.belvotia.lib.network.packet.model.StoreItemDetailInfo;
import com.belvotia.lib.network.packet.model.StoreItemInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Random;

public class RequestCommon {
    /**
     * Screen this helper is bound to. Its runtime type picks the loading dialog and the request
     * tag, and it is the Context for Pref, UserInfoManager and toasts; init replaces it.
     */
    private Activity mActivity;
    /**
     * Shared sender for almost every request here. The release methods set it to null; the
     * constructor, init and both send overloads create it again when null.
     */
    private SendRequest mSendRequest;

    /**
     * Fields start as null, so the check is true here and each new instance gets its own
     * SendRequest.
     */
    public RequestCommon(Activity activity) {
        mActivity = activity;
        if (mSendRequest == null) {
            mSendRequest = new SendRequest();
        }
    }

    /**
     * Rebinds to another activity but keeps an existing sender, so requests already on it stay
     * cancellable through this object. A new sender is made only when a release has set it to
     * null.
     */
    public void init(Activity activity) {
        mActivity = activity;
        if (mSendRequest == null) {
            mSendRequest = new SendRequest();
        }
    }

    /**
     * Picks the activity's own loading dialog by runtime type. MainActivity's dialog is reached
     * through a static method, and any other type, SplashActivity included, shows nothing.
     */
    public void showLoadingDlg() {
        if (mActivity == null) return;
        if (mActivity instanceof SingleFragmentActivity) {
            ((SingleFragmentActivity) mActivity).showLoadingDlg();
        } else if (mActivity instanceof MainActivity) {
            MainActivity.showLoadingDlg();
        } else if (mActivity instanceof BelvotiaPolicyActivity) {
            ((BelvotiaPolicyActivity) mActivity).showLoadingDlg();
        } else if (mActivity instanceof SpaySimpleAccountAddActivity) {
            ((SpaySimpleAccountAddActivity) mActivity).showLoadingDlg();
        }
    }

    /**
     * Hides the dialog with the same type dispatch as showLoadingDlg, then also cancels on the
     * sender. Callers that only want the spinner gone still stop an untagged pending request.
     */
    public void dismissLoadingDlg() {
        if (mActivity == null) return;
        if (mActivity instanceof SingleFragmentActivity) {
            ((SingleFragmentActivity) mActivity).dismissLoadingDlg();
        } else if (mActivity instanceof MainActivity) {
            MainActivity.dismissLoadingDlg();
        } else if (mActivity instanceof BelvotiaPolicyActivity) {
            ((BelvotiaPolicyActivity) mActivity).dismissLoadingDlg();
        } else if (mActivity instanceof SpaySimpleAccountAddActivity) {
            ((SpaySimpleAccountAddActivity) mActivity).dismissLoadingDlg();
        }

        // Runs even when the activity type matched no branch, so the cancel does not depend on a
        // dialog having been shown.
        if (mSendRequest != null) {
            mSendRequest.cancelRequest();
        }
    }

    /**
     * Tag attached to every send through the shared sender. For SingleFragmentActivity and
     * MainActivity it is the tag of their newFragment; for the splash screen it is the class name;
     * for the account-add screen it is the controller's current menu code. Any other type, or a
     * null activity (instanceof is false for null), gives null.
     */
    public String getTagName() {
        String tagName = null;
        if (mActivity instanceof SingleFragmentActivity) {
            tagName = ((SingleFragmentActivity) mActivity).newFragment.getTag();
        } else if (mActivity instanceof SplashActivity) {
            tagName = SplashActivity.class.getName();
        } else if (mActivity instanceof MainActivity) {
            tagName = ((MainActivity) mActivity).newFragment.getTag();
        } else if (mActivity instanceof SpaySimpleAccountAddActivity) {
            // The controller may be missing, and then the tag stays null.
            SPayController mainController = ((SpaySimpleAccountAddActivity) mActivity).getMMainController();
            if (mainController != null) {
                tagName = mainController.getCurMenuCode();
            }
        }
        return tagName;
    }

    /**
     * Reports the sender's isCancelled result as it stands, and false when no sender exists.
     */
    public boolean isRequest() {
        if (mSendRequest != null) {
            return mSendRequest.isCancelled();
        }
        return false;
    }

    /**
     * dismissLoadingDlg already calls cancelRequest(), so this cancels a second time before
     * dropping the sender. Afterwards only init or send will create a new one.
     */
    public void release() {
        dismissLoadingDlg();
        if (mSendRequest != null) {
            mSendRequest.cancelRequest();
        }
        mSendRequest = null;
    }

    /**
     * With a tag only that tag's requests are cancelled via cancelRequest(String); a null tag
     * falls back to the plain cancelRequest(). The sender is dropped in both cases.
     */
    public void release(String tagName) {
        dismissLoadingDlg();
        if (mSendRequest != null) {
            if (tagName != null) {
                mSendRequest.cancelRequest(tagName);
            } else {
                mSendRequest.cancelRequest();
            }
        }
        mSendRequest = null;
    }

    /**
     * Cancels everything on the sender through cancelAllRequest, not just the current screen's
     * tag, then drops it.
     */
    public void releaseAllHttp() {
        dismissLoadingDlg();
        if (mSendRequest != null) {
            mSendRequest.cancelAllRequest();
        }
        mSendRequest = null;
    }

    /**
     * Unlike the release methods this keeps the sender, so later request methods still work. It
     * cancels by the current screen's tag through cancelRequestName and uses the untagged cancel
     * when no tag can be derived.
     */
    public void cancel() {
        dismissLoadingDlg();
        if (mSendRequest != null) {
            String tagName = getTagName();
            if(tagName != null){
                mSendRequest.cancelRequestName(tagName);
            } else{
                mSendRequest.cancelRequest();
            }
        }
    }

    /**
     * The one request path that recreates a released sender; posts to the default main URL with
     * the current tag.
     */
    public void send(Object reqObject, final Handler callBackHandler) {
        if (mSendRequest == null) {
            mSendRequest = new SendRequest();
        }
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Same as the other send, but posts to the given URL.
     */
    public void send(String url, Object reqObject, final Handler callBackHandler) {
        if (mSendRequest == null) {
            mSendRequest = new SendRequest();
        }
        mSendRequest.send(url, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Shows the first non-null of the two messages. For example, errorMsg(null, "x") toasts "x",
     * and two nulls or a null activity show nothing.
     */
    public void errorMsg(String msg, String msg1) {
        if (mActivity == null) return;
        if (msg != null) {

        } else if (msg1 != null) {
            msg = msg1;
        } else {
            msg = null;
        }
        if (msg != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Toasts msg only when it is non-null and an activity is bound.
     */
    public void errorMsg(String msg) {
        if (mActivity == null) return;
        if (msg != null) {

        } else {
            msg = null;
        }
        if (msg != null) {
            Toast.makeText(mActivity, msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Fetches app settings and copies them into Pref before handing the reply on. The wrapper
     * calls the caller's handleMessage directly, on the thread that runs the wrapper, passing the
     * original Message on success and null on a null message, a null payload, an unbound activity
     * or any exception.
     */
    public void requestAppInfo(final Handler handler) {
        Request.ReqAppInfo reqObject = new Request.ReqAppInfo();
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg == null) {
                    if (handler != null) {
                        handler.handleMessage(null);
                    }
                    return;
                }
                try {
                    // A payload of another type throws ClassCastException here, which the catch
                    // below turns into a null callback.
                    Response.AppInfoRes androidResponse = (Response.AppInfoRes) msg.obj;
                    if (androidResponse == null || mActivity == null) {
                        if (handler != null) {
                            handler.handleMessage(null);
                        }
                        return;
                    }
                    // Both version codes overwrite the stored values only when the server sent
                    // them, so an older value survives a missing field. The string keys below are
                    // saved even when null.
                    if (androidResponse.androidVCode != null) {
                        Pref.save(mActivity, "KEY_INTEGER_VERSION_CODE", androidResponse.androidVCode);
                    }
                    if (androidResponse.aosPCode != null) {
                        Pref.save(mActivity, "KEY_INTEGER_VERSION_PCODE", androidResponse.aosPCode);
                    }

                    // These keys are written on every successful reply, null fields included.
                    Pref.save(mActivity, "KEY_STR_KIT_LINK_URL", androidResponse.kitLinkUrl);
                    Pref.save(mActivity, "KEY_STR_KIT_ALERT_MSG", androidResponse.kitAlertMsg);
                    Pref.save(mActivity, "KEY_STR_PRODUCT_ALERT_MSG", androidResponse.productAlertMsg);
                    Pref.saveBoolean(mActivity, "KEY_BOOL_KIT_LINK_OUTSIDE", androidResponse.isKitLinkOutSide);
                    Pref.save(mActivity, "KEY_BOOL_IS_OPEN_PAYCO", androidResponse.isOpenPayco);
                    Pref.save(mActivity, "KEY_STR_LOGIN_THUMB_URL", androidResponse.loginThumbUrl);
                    Pref.save(mActivity, "KEY_STR_SIGN_THUMB_URL", androidResponse.signThumbUrl);
                    if (androidResponse.accumulatedNumber != null) {
                        Pref.save(mActivity, "KEY_INTEGER_DIGIT_NUMBER", androidResponse.accumulatedNumber);
                    }

                    // When the banner flag is off, both banner keys are cleared, so a banner saved
                    // by an earlier reply is not used again.
                    if (androidResponse.isShowAndroidIntroBanner) {
                        Pref.save(mActivity, "KEY_STR_INTROBANNER_IMG_URL", androidResponse.androidImageUrl);
                        Pref.save(mActivity, "KEY_STR_INTROBANNER_LINK_URL", androidResponse.androidLinkUrl);
                    } else {

                        Pref.save(mActivity, "KEY_STR_INTROBANNER_IMG_URL", null);
                        Pref.save(mActivity, "KEY_STR_INTROBANNER_LINK_URL", null);
                    }

                    Pref.save(mActivity, "KEY_STR_AUTHOR_NOTI_BANNER_IMG_URL", androidResponse.authorNotiImgUrl);
                    Pref.save(mActivity, "KEY_STR_AUTHOR_NOTI_BANNER_LINK_URL", androidResponse.authorNotiLinkUrl);
                    Pref.saveBoolean(mActivity, "KEY_BOOL_HIDDEN_YOUTUBE", androidResponse.hiddenY);
                    Pref.save(mActivity, "KEY_INT_SERVER_API_VERSION", androidResponse.apiVCode);
                    Pref.saveBoolean(mActivity, "KEY_BOOL_IS_SHOW_AUTHOR_EVENT_POPUP", androidResponse.isShowAuthorEventPopup);
                    Pref.saveBoolean(mActivity, "KEY_BOOL_IS_SHOW_INVITE_PAGE", androidResponse.isShowInviteFriendPage);

                    // Forwards the untouched Message, so the caller can read msg.obj as an
                    // AppInfoRes.
                    if (handler != null) {
                        handler.handleMessage(msg);
                    }
                } catch (Exception e) {
                    if (handler != null) {
                        handler.handleMessage(null);
                    }
                }
            }
        });
    }

    /**
     * Does nothing without a logged-in user id, and then the handler is never called.
     */
    public void requestChatList(Handler callBackHandler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqChatList reqObject = new Request.ReqChatList();
        reqObject.userId = userId;

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Refreshes the cart count stored in Pref and returns no result to the caller. It needs a
     * bound activity and a shared sender, yet it sends on a fresh SendRequest without a tag, so
     * the tag-based cancels on the shared sender do not target it.
     */
    public void requestCartCount() {
        if (mActivity == null) return;
        if (mSendRequest == null) return;
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqShoppingCartListCount reqObject = new Request.ReqShoppingCartListCount();

        reqObject.userId = userId;

        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, reqObject, new Handler(){
            @Override
            public void handleMessage(Message msg) {
                try {
                    // Any failure here, a wrong payload type included, is swallowed and the stored
                    // count stays as it was.
                    Response.DefaultRes response = (Response.DefaultRes) msg.obj;
                    if (response == null || !Const.isResponseValidate(response.result)) {
                        return;
                    }
                    // A missing count is stored as 0 rather than left at the old value.
                    if (StringUtils.isNotNull(response.count)) {
                        Pref.save(mActivity, "KEY_INTEGER_CART_ITEM_COUNT", response.count);
                    } else {
                        Pref.save(mActivity, "KEY_INTEGER_CART_ITEM_COUNT", 0);
                    }
                } catch (Exception e) {
                }
            }
        });
    }

    /**
     * Toggles a bookmark for one item. The index comes from whichever supported model obj is,
     * while the itemType argument, not the model's own type, picks the packet. The listener gets
     * true on add and false on delete, with the index as a string.
     */
    public void requestBookMark(Object obj, String itemType, final OnBookmarkChangeListener listener) {
        if (mActivity == null) return;
        // Runs before the login check and, through dismissLoadingDlg, also calls cancelRequest()
        // on the shared sender.
        dismissLoadingDlg();
        if (!Util.isLogin(mActivity)) {
            return;
        }

        // -1 marks an unsupported obj, such as null or a plain String, and stops the method below.
        int itemIdx = -1;
        if (obj instanceof ItemInfo) {
            ItemInfo itemInfo = (ItemInfo) obj;
            itemIdx = itemInfo.idx;
            // An ItemInfo with index 0 takes the index of its nested class or store item. For
            // example, idx 0 with a class item type and classInfo.idx 42 gives 42; if neither
            // nested item applies, 0 is sent as is.
            if (itemIdx == 0) {
                if (StringUtils.isItemTypeClass(itemInfo.itemType) && itemInfo.classInfo != null) {
                    itemIdx = itemInfo.classInfo.idx;
                } else if (StringUtils.isItemTypeStore(itemInfo.itemType) && itemInfo.storeItemInfo != null) {
                    itemIdx = itemInfo.storeItemInfo.idx;
                }
            }
        } else if (obj instanceof ClassInfo) {
            ClassInfo classInfo = (ClassInfo) obj;
            itemIdx = classInfo.idx;
        } else if (obj instanceof StoreItemInfo) {
            StoreItemInfo itemInfo = (StoreItemInfo) obj;
            itemIdx = itemInfo.idx;
        } else if (obj instanceof ClassDetailInfo) {
            ClassDetailInfo classInfo = (ClassDetailInfo) obj;
            itemIdx = classInfo.idx;
        } else if (obj instanceof StoreItemDetailInfo) {
            StoreItemDetailInfo itemInfo = (StoreItemDetailInfo) obj;
            itemIdx = itemInfo.idx;
        } else if (obj instanceof NaProductInfo) {
            NaProductInfo itemInfo = (NaProductInfo) obj;
            itemIdx = itemInfo.itemIdx;
        }

        if (itemIdx == -1) return;

        // An itemType that is neither class, store nor NA leaves the packet null and nothing is
        // sent.
        Object reqObject = null;
        if (StringUtils.isItemTypeClass(itemType)) {
            reqObject = getReqClassBookMark(itemIdx);
        } else if (StringUtils.isItemTypeStore(itemType)) {
            reqObject = getReqStoreBookMark(itemIdx);
        } else if (StringUtils.isItemTypeNA(itemType)) {
            reqObject = getReqNaBookMark(itemIdx, itemType);
        }
        if (reqObject == null) return;
        // Copied into a final local so the anonymous Handler below can read it.
        final int finalItemIdx = itemIdx;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Replies without a payload are ignored, and no toast or listener call happens.
                if (StringUtils.isNotNull(msg.obj)) {
                    Response.DefaultRes response = (Response.DefaultRes) msg.obj;
                    // Server reported an add: toast, tell the listener, and sometimes prompt for
                    // an app review.
                    if (Const.isResponseAdd(response.result)) {
                        Toast.makeText(mActivity, "관심 목록에 추가했어요.", Toast.LENGTH_SHORT).show();
                        if (listener != null) {
                            listener.onBookmarkChanged(true, String.valueOf(finalItemIdx));

                            if (mActivity != null) {
                                // getRand(5) returns 0 to 5, so the review prompt fires on about
                                // one add in six, and only when a listener was given, since this
                                // check sits inside that branch.
                                if (getRand(5) == 0) {
                                    // The worker thread only posts back to the UI thread, where
                                    // showAppReview runs.
                                    new Thread(new Runnable() {
                                        @Override
                                        public void run() {
                                            mActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Const.showAppReview(mActivity, null);
                                                }
                                            });
                                        }
                                    }).start();
                                }
                            }
                        }
                    } else if (Const.isResponseDelete(response.result)) {
                        // Server reported a delete: the listener is told before the toast, the
                        // reverse of the add order.
                        if (listener != null) {
                            listener.onBookmarkChanged(false, String.valueOf(finalItemIdx));
                        }
                        Toast.makeText(mActivity, "관심 목록에서 삭제했어요.", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        });
    }

    /**
     * Upper bound is inclusive: max 5 becomes nextInt(6), which yields 0 to 5. max must be at
     * least 0, because nextInt(0) throws IllegalArgumentException.
     */
    private int getRand(int max) {
        max += 1;
        return new Random().nextInt(max - 0) + 0;
    }

    /**
     * No login check, so the packet is sent with whatever getUserId returns.
     */
    public void requestFindHobbyMain(Handler handler) {
        String userId = UserInfoManager.getUserId(mActivity);
        Request.ReqFindHobbyMain reqObject = new Request.ReqFindHobbyMain();
        reqObject.userId = userId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Only for authors with a user id; the author id sent is the user's own id.
     */
    public void requestAuthorPage(Handler callBackHandler) {
        if (!UserInfoManager.isAuthor(mActivity)) return;
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) return;
        Request.ReqAuthorMyPageInfo reqObject = new Request.ReqAuthorMyPageInfo();
        reqObject.authorId = userId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Sends on a fresh SendRequest with the current tag. This one is not the shared sender, so it
     * works even after a release has set the shared one to null.
     */
    public void requestReadBadge(String type, Handler callBackHandler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqReadNotice reqObject = new Request.ReqReadNotice();

        reqObject.userId = userId;
        reqObject.noticeType = type;

        SendRequest sendRequest = new SendRequest();
        sendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * No login check; the user id is sent as returned.
     */
    public void requestUserPage(final Handler callBackHandler) {
        String userId = UserInfoManager.getUserId(mActivity);

        Request.ReqUserMypageInfo reqObject = new Request.ReqUserMypageInfo();
        reqObject.userId = userId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Skipped without a user id, and then the handler never fires.
     */
    public void requestCheckForClassBeforePurchase(int classIdx, final Handler callBackHandler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqCheckForClassBeforePurchase reqObject = new Request.ReqCheckForClassBeforePurchase();

        reqObject.userId = userId;
        reqObject.classIdx = classIdx;

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Reuses the class detail packet at version 1, with isFast set, for a quicker reload of the
     * class's replies.
     */
    public void requestFastUpdateReply(int classIdx, final Handler callBackHandler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqClassDetailInfo reqObject = new Request.ReqClassDetailInfo();
        reqObject.version = 1;
        reqObject.classIdx = classIdx;
        reqObject.userId = userId;
        reqObject.isFast = true;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * No login check; the packet carries whatever getUserId returns.
     */
    public void requestUpdateClassReplyUsefulType2(int itemIdx, int replyIdx, String itemType, final Handler callBackHandler) {
        final Request.ReqUpdateReplyUsefulType2 reqObject = new Request.ReqUpdateReplyUsefulType2();

        reqObject.itemIdx = itemIdx;
        reqObject.replyIdx = replyIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.itemType = itemType;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Skipped without a user id; the boxed idx is sent as given, null included.
     */
    public void requestUseFulMdPick(Long idx, Handler handler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }
        Request.ReqUsefulMDPick reqObject = new Request.ReqUsefulMDPick();
        reqObject.mdPickIdx = idx;
        reqObject.userId = userId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Skipped without a user id. The report type, board type, board index and item type go to the
     * server unchanged.
     */
    public void requestReportReply(String reportType, int boardType, int boardIdx, String itemType, final Handler callBackHandler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        final Request.ReqReportReply reqObject = new Request.ReqReportReply();
        reqObject.userId = userId;
        reqObject.reportType = reportType;
        reqObject.boardType = boardType;
        reqObject.boardIdx = boardIdx;
        reqObject.itemType = itemType;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Builds a class or store detail packet from itemType. Any other type sends nothing, and the
     * handler is never called.
     */
    public void requestItemDetailInfo(int itemIdx, String itemType, final Handler handler) {
        Object reqObject = null;
        if (StringUtils.isItemTypeClass(itemType)) {
            reqObject = getReqClassDetailInfo(itemIdx);
        } else if (StringUtils.isItemTypeStore(itemType)) {
            reqObject = getReqStoreDetailInfo(itemIdx);
        }
        if (StringUtils.isNotNull(reqObject)) {
            mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
        }
    }

    /**
     * With no recommend item this falls back to the plain class detail request using type "C".
     * Otherwise the item's list context is copied into the packet.
     */
    public void requestItemDetailInfo(int classIdx, ClassRecommendItem item, final Handler handler) {
        if (item == null) {
            requestItemDetailInfo(classIdx, "C", handler);
            return;
        }

        Request.ReqClassDetailInfo reqObject = new Request.ReqClassDetailInfo();
        reqObject.version = 1;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.classIdx = classIdx;

        if (item.idxList != null) {
            reqObject.idxList = item.idxList;
        }
        // -1 means the item has no source list, and then listFrom is left at the packet default.
        if (item.listFrom != -1) {
            reqObject.listFrom = item.listFrom;
        }
        if (item.reqClassListInfoV3 != null) {
            reqObject.reqClassListInfoV3 = item.reqClassListInfoV3;
        }
        if (item.reqClassListInfo != null) {
            reqObject.reqClassListInfo = item.reqClassListInfo;
        }

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Skipped without a user id; otherwise asks for the coupons that can be downloaded for the
     * given item.
     */
    public void requestGetPossibleDownloadCouponList(int itemIdx, String itemType, final Handler callBackHandler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqGetPossibleDownloadCouponList reqObject = new Request.ReqGetPossibleDownloadCouponList();

        reqObject.userId = userId;
        reqObject.itemIdx = itemIdx;
        reqObject.itemType = itemType;

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), callBackHandler);
    }

    /**
     * Builds one search across all tabs. Keyword, hashtag flag, dates, region and coordinates come
     * from the arguments, and every tab's filters come from Pref. Each Pref value is cast to
     * Boolean or Integer, so the stored types must match those keys.
     */
    public void requestSearchTotalV2(String searchStr, boolean isHashTag, Long startMils, Long endMils, RegionInfo regionInfo, Double cLatitude, Double cLongitude,
                                     Integer[] diyKitCategoryIdx, Integer[] storeItemCategoryIdx, final Handler handler) {
        Request.ReqTotalSearchV2 reqObject = new Request.ReqTotalSearchV2();
        reqObject.keyWord = searchStr;
        reqObject.isHashTagSearch = isHashTag;
        reqObject.regionInfo = regionInfo;
        reqObject.lessonStartTime = startMils;
        reqObject.lessonEndTime = endMils;
        reqObject.cLatitude = cLatitude == null ? null : cLatitude;
        reqObject.cLongitude = cLongitude == null ? null : cLongitude;
        reqObject.userId = UserInfoManager.getUserId(mActivity);

        //Class
        reqObject.isOnlyBelvotia = (Boolean) Pref.load(mActivity, "KEY_BOOL_CLASS_FILTER_ONLY_SSDC");
        reqObject.isPremiumAuthor = (Boolean) Pref.load(mActivity, "KEY_BOOL_CLASS_FILTER_PREMIUM");
        reqObject.isOnlyKidsClass = (Boolean) Pref.load(mActivity, "KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS");
        reqObject.classPriceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_CLASS_FILTER_PRICE"));
        reqObject.classSortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_CLASS_SORT_TYPE"));
        // Unboxed to int, so this key must hold a non-null Integer. -1 means no limit is sent; any
        // other value is sent plus 3, so a stored 2 sends 5.
        int possibleMaxNumber = (int) Pref.load(mActivity, "KEY_INTEGER_CLASS_MAX_REG");
        if (possibleMaxNumber != -1) {
            possibleMaxNumber = possibleMaxNumber + 3;
            reqObject.possibleMaxNumber = possibleMaxNumber;
        }
        reqObject.isHideAllTimeClass = (Boolean) Pref.load(mActivity, "KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS");

        //DIY
        reqObject.diyKitPriceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_DIY_FILTER_PRICE"));
        reqObject.diyKitSortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_DIY_SORT_TYPE"));
        reqObject.diyKitIsFreeDelivery = (Boolean) Pref.load(mActivity, "KEY_BOOL_DIY_FILTER_DELIVERY");
        reqObject.diyKitStoreCategoryIds = diyKitCategoryIdx;

        //입장권
        reqObject.ticketPriceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_TICKET_FILTER_PRICE"));
        reqObject.ticketSortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_TICKET_SORT_TYPE"));

        //스토어
        reqObject.storeIsFreeDelivery = (Boolean) Pref.load(mActivity, "KEY_BOOL_HANDMADE_FILTER_DELIVERY");
        reqObject.storePriceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_HANDMADE_FILTER_PRICE"));
        reqObject.storeSortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_HANDMADE_SORT_TYPE"));
        reqObject.storeCategoryIds = storeItemCategoryIdx;

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Like V2, but the class filters come from the chips in filterList instead of Pref, while the
     * DIY, ticket and store filters still come from Pref. Elements are matched by type, and a
     * later element overwrites what an earlier one set.
     */
    public void requestSearchTotalV3(String searchStr, ArrayList<Object> filterList, int classSortType,
                                     Integer[] diyKitCategoryIdx, Integer[] storeItemCategoryIdx, final Handler handler) {
        Request.ReqTotalSearchV3 reqObject = new Request.ReqTotalSearchV3();
        reqObject.keyWord = searchStr;
        reqObject.userId = UserInfoManager.getUserId(mActivity);

        ArrayList<ClassCategoryInfo> classCategoryInfoList = new ArrayList<>();
        ArrayList<RegionInfo> regionInfoList = new ArrayList<>();
        // The class sort comes from the argument and passes through the same mapping that
        // Pref-based sorts use.
        int sortType = Const.getSortTypeParams(classSortType);
        boolean isPremiumAuthor = false;
        int priceType = 0;
        Long startMils = null;
        Long endMils = null;
        // Defaults sent when no matching filter is present: timeZone -1, possibleMaxNumber 0,
        // priceType 0, all flags false and no dates.
        int timeZone = -1;
        int possibleMaxNumber = 0;
        boolean isHideAllTimeClass = false;
        boolean isPossibleReservationClass = false;
        boolean isEarlyBirdClass = false;

        for (Object obj : filterList) {
            // Category chips without category info are skipped.
            if (obj instanceof CategoryListViewData) {
                CategoryListViewData data = (CategoryListViewData) obj;
                if (data != null && data.getClassCategoryInfo() != null) {
                    classCategoryInfoList.add(data.getClassCategoryInfo());
                }
            } else if (obj instanceof RegionInfo) {
                regionInfoList.add((RegionInfo) obj);
            } else if (obj instanceof Long[]) {
                Long[] longs = (Long[]) obj;
                startMils = longs[0];
                endMils = longs[1];
            } else if (obj instanceof FilterString) {
                FilterString filterString = (FilterString) obj;
                // A FilterString without requestType is ignored entirely.
                if (filterString.requestType != null) {
                    // stringType picks the one field this chip sets. Codes outside 101–103 and
                    // 106–109 change nothing. A 103 chip and a Long[] both set the dates, and
                    // whichever comes later in the list wins.
                    if (filterString.stringType == 101) {
                        possibleMaxNumber = filterString.requestType.numberOf;
                    } else if (filterString.stringType == 102) {
                        priceType = filterString.requestType.price;
                    } else if (filterString.stringType == 103) {
                        startMils = filterString.firstSelectDateTimeMils;
                        endMils = filterString.lastSelectDateTimeMils;
                        timeZone = filterString.requestType.timeZone;
                    } else if (filterString.stringType == 106) {
                        isHideAllTimeClass = filterString.requestType.type1;
                    } else if (filterString.stringType == 107) {
                        isPossibleReservationClass = filterString.requestType.type2;
                    } else if (filterString.stringType == 108) {
                        isEarlyBirdClass = filterString.requestType.type3;
                    } else if (filterString.stringType == 109) {
                        isPremiumAuthor = filterString.requestType.type4;
                    }
                }
            }
        }
        // Empty category or region lists are sent as null, not as empty collections.
        reqObject.categoryInfo = (classCategoryInfoList.size() == 0) ? null : classCategoryInfoList.toArray(new ClassCategoryInfo[classCategoryInfoList.size()]);
        reqObject.regionInfoList = (regionInfoList.size() == 0) ? null : regionInfoList;

        reqObject.classSortType = sortType;
        reqObject.priceType = priceType;
        reqObject.lessonStartTime = startMils;
        reqObject.lessonEndTime = endMils;
        reqObject.timeZone = timeZone;
        reqObject.possibleMaxNumber = possibleMaxNumber;
        reqObject.isHideAllTimeClass = isHideAllTimeClass;
        reqObject.isPossibleReservationClass = isPossibleReservationClass;
        reqObject.isEarlyBirdClass = isEarlyBirdClass;
        reqObject.isPremiumAuthor = isPremiumAuthor;

        //DIY
        reqObject.diyKitPriceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_DIY_FILTER_PRICE"));
        reqObject.diyKitSortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_DIY_SORT_TYPE"));
        reqObject.diyKitIsFreeDelivery = (Boolean) Pref.load(mActivity, "KEY_BOOL_DIY_FILTER_DELIVERY");
        reqObject.diyKitStoreCategoryIds = diyKitCategoryIdx;

        //입장권
        reqObject.ticketPriceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_TICKET_FILTER_PRICE"));
        reqObject.ticketSortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_TICKET_SORT_TYPE"));

        //스토어
        reqObject.storeIsFreeDelivery = (Boolean) Pref.load(mActivity, "KEY_BOOL_HANDMADE_FILTER_DELIVERY");
        reqObject.storePriceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_HANDMADE_FILTER_PRICE"));
        reqObject.storeSortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_HANDMADE_SORT_TYPE"));
        reqObject.storeCategoryIds = storeItemCategoryIdx;

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Searches a single tab chosen by searchType, with that tab's filters read from Pref. Only the
     * class tab adds dates, region and the NA product flag; the DIY tab adds store categories; the
     * author tab sends only the keyword. An unknown searchType sends nothing.
     */
    public void requestSearchTotal(String searchStr, boolean isHashTag, Long startMils, Long endMils, RegionInfo regionInfo, int searchType, Integer[] storeCategoryIdx, final Handler handler) {
        Object reqObject = null;

        if (searchType == Const.SEARCH_CLASS) {
            //0 클래스
            reqObject = getReqTotalSearchClass();
            ((Request.ReqTotalSearch) reqObject).keyWord = searchStr;
            ((Request.ReqTotalSearch) reqObject).isHashTagSearch = isHashTag;
            ((Request.ReqTotalSearch) reqObject).lessonStartTime = startMils;
            ((Request.ReqTotalSearch) reqObject).lessonEndTime = endMils;
            ((Request.ReqTotalSearch) reqObject).regionInfo = regionInfo;
            ((Request.ReqTotalSearch) reqObject).isAddNaProduct = true;
        } else if (searchType == Const.SEARCH_DIY) {
            //1 DIY
            reqObject = getReqTotalSearchDiy();
            ((Request.ReqTotalSearch) reqObject).storeCategoryIds = storeCategoryIdx;
            ((Request.ReqTotalSearch) reqObject).keyWord = searchStr;
            ((Request.ReqTotalSearch) reqObject).isHashTagSearch = isHashTag;
        } else if (searchType == Const.SEARCH_TICKET) {
            //2 티켓팅
            reqObject = getReqTotalSearchTicket();
            ((Request.ReqTotalSearch) reqObject).keyWord = searchStr;
            ((Request.ReqTotalSearch) reqObject).isHashTagSearch = isHashTag;
        } else if (searchType == Const.SEARCH_HANDMADE) {
            //3 핸드메이드
            reqObject = getReqTotalSearchHandmade();
            ((Request.ReqTotalSearch) reqObject).keyWord = searchStr;
            ((Request.ReqTotalSearch) reqObject).isHashTagSearch = isHashTag;
        } else if (searchType == Const.SEARCH_AUTHOR) {
            //4 작가
            reqObject = getReqTotalSearchAuthor();
            ((Request.ReqTotalSearch) reqObject).keyWord = searchStr;
        }

        // Reached with null only for an unmatched searchType; the handler is not called then.
        if (reqObject == null) return;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Skipped without a user id; asks the server whether the gift card popup should appear.
     */
    public void requestIsShowGiftCardPopup(final Handler handler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqIsShowGiftCardPopup reqObject = new Request.ReqIsShowGiftCardPopup();
        reqObject.userId = userId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Same user id guard as the popup checks around it; the server decides whether to show the
     * satisfaction popup.
     */
    public void requestCheckAndShowSatisfactionPopup(final Handler handler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqCheckAndShowSatisfactionPopup reqObject = new Request.ReqCheckAndShowSatisfactionPopup();
        reqObject.userId = userId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Skipped without a user id; checks whether a reply may be written for the given payment.
     */
    public void requestReplyPossibleCheck(int paymentIdx, final Handler handler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqPossibleClassReply reqObject = new Request.ReqPossibleClassReply();
        reqObject.paymentIdx = paymentIdx;
        reqObject.userId = userId;

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Skipped without a user id; the server decides whether the user info popup is due.
     */
    public void requestCheckAndShowUserInfoPopup(final Handler handler) {
        String userId = UserInfoManager.getUserId(mActivity);
        if (StringUtils.isNull(userId)) {
            return;
        }

        Request.ReqCheckAndShowUserInfoPopup reqObject = new Request.ReqCheckAndShowUserInfoPopup();
        reqObject.userId = userId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * No login check; the user id is sent alongside the author id as returned.
     */
    public void requestAuthorDetail(String authorId, final Handler handler) {
        Request.ReqAuthorDetailInfo reqObject = new Request.ReqAuthorDetailInfo();
        reqObject.authorId = authorId;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Sends the pair of ids as given; no local follow state is changed here.
     */
    public void requestFollowAuthor(String authorId, final Handler handler) {
        Request.ReqFollowAuthor reqObject = new Request.ReqFollowAuthor();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.authorId = authorId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Uses only the current user's id.
     */
    public void requestMyReplyList(final Handler handler) {
        Request.ReqMyReplyList reqObject = new Request.ReqMyReplyList();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    public void requestMyClassList(final Handler handler) {
        Request.ReqMyClassList reqObject = new Request.ReqMyClassList();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * paymentIdx is boxed and may be null; it is sent with the product index and item type
     * unchanged.
     */
    public void requestPossibleProductReply(Integer paymentIdx, int productIdx, String itemType, final Handler handler) {
        Request.ReqPossibleProductReply reqObject = new Request.ReqPossibleProductReply();
        reqObject.paymentIdx = paymentIdx;
        reqObject.productIdx = productIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.itemType = itemType;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Errors while building or sending are only logged, and then the handler is never called.
     */
    public void requestUserInfo(HashMap<String, String> hashMap, int reqType, final Handler handler) {
        try {
            Request.ReqUserInfo reqObject = new Request.ReqUserInfo();
            reqObject.userId = UserInfoManager.getUserId(mActivity);
            reqObject.reqType = reqType;
            reqObject.data = hashMap;
            mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
        } catch (Exception e) {
            LogUtil.LogD("exception : " + e.toString());
        }
    }

    /**
     * userId here is the other party in the chat; the own id comes from UserInfoManager.
     */
    public void requestChattingDetail(String userId, final Handler handler) {
        Request.ReqChattingDetail reqObject = new Request.ReqChattingDetail();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.msgUserId = userId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * params is the other party's user id.
     */
    public void requestLeaveChattingRoom(String params, final Handler handler) {
        Request.ReqLeaveChattingRoom reqObject = new Request.ReqLeaveChattingRoom();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.msgUserId = params;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * time is the read time sent for messages from that user.
     */
    public void requestChatMessageRead(String userId, long time, final Handler handler) {
        Request.ReqChatMessageRead reqObject = new Request.ReqChatMessageRead();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.msgUserId = userId;
        reqObject.readMsgTime = time;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    public void requestGiftBoxMain(final Handler handler) {
        Request.ReqGiftBoxMain reqObject = new Request.ReqGiftBoxMain();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * isFromSend is sent as the sender flag, so the same payment can be fetched from either side.
     */
    public void requestMyGiftDetailInfo(long paymentIdx, boolean isFromSend, final Handler handler) {
        Request.ReqMyGiftDetailInfo reqObject = new Request.ReqMyGiftDetailInfo();
        reqObject.paymentIdx = paymentIdx;
        reqObject.isSender = isFromSend;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Cancels the gift card order tied to this payment index for the current user.
     */
    public void requestGiftOrderCancel(long paymentIdx, final Handler handler) {
        Request.ReqGiftCardOrderCancel reqObject = new Request.ReqGiftCardOrderCancel();
        reqObject.paymentIdx = paymentIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Marks the gift card behind this payment as used for the current user.
     */
    public void requestUseGiftCard(long paymentIdx, final Handler handler) {
        Request.ReqUseGiftCard reqObject = new Request.ReqUseGiftCard();
        reqObject.paymentIdx = paymentIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Takes an order index, not a payment index like the gift calls above.
     */
    public void requestRenewalGiftCardOrder(long orderIdx, final Handler handler) {
        Request.ReqRenewalGiftCardOrder reqObject = new Request.ReqRenewalGiftCardOrder();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.orderIdx = orderIdx;

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Sends the entered code as a number, so any leading zeros are not kept.
     */
    public void requestValidMobileAuth(int authNumber, final Handler handler) {
        Request.ReqValidMobileAuth reqObject = new Request.ReqValidMobileAuth();
        reqObject.number = authNumber;
        reqObject.userId = UserInfoManager.getUserId(mActivity);

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Requests a code for the given mobile number under the current user id.
     */
    public void requestGetMobileAuth(String mobile, final Handler handler) {
        Request.ReqGetMobileAuth reqObject = new Request.ReqGetMobileAuth();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.mobile = mobile;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Only sends the request; no local session state is cleared here.
     */
    public void requestLogOut(final Handler handler) {
        Request.ReqLogout reqObject = new Request.ReqLogout();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Only sends the request; the handler decides what happens locally.
     */
    public void requestWithDrawUser(final Handler handler) {
        Request.ReqWithDrawUser reqObject = new Request.ReqWithDrawUser();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * The coupon is created under the current user's id as author.
     */
    public void requestCreateAuthorCoupon(int classIdx, int type, int couponNumber, int couponPrice, final Handler handler) {
        Request.ReqCreateAuthorCoupon reqObject = new Request.ReqCreateAuthorCoupon();
        reqObject.authorId = UserInfoManager.getUserId(mActivity);
        reqObject.classIdx = classIdx;
        reqObject.couponType = type;
        reqObject.couponCount = couponNumber;
        reqObject.couponPrice = couponPrice;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    public void requestGetStoreItemFromCart(final Handler handler) {
        Request.ReqGetStoreItemFromCart reqObject = new Request.ReqGetStoreItemFromCart();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Type is fixed to "C", so this only lists class replies.
     */
    public void requestReqReplyList(String authorId, int itemIdx, final Handler handler) {
        Request.ReqReplyList reqObject = new Request.ReqReplyList();
        reqObject.type = "C";
        reqObject.classIdx = itemIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.authorId = authorId;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Same class-only reply list, ordered by sortType instead of filtered by author.
     */
    public void requestReqReplyList(int itemIdx, int sortType, final Handler handler) {
        Request.ReqReplyList reqObject = new Request.ReqReplyList();
        reqObject.type = "C";
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.classIdx = itemIdx;
        reqObject.sortType = sortType;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * The price type comes from Pref and must be stored as an Integer.
     */
    public void requestReqClassList(int reqType, RegionInfo regionInfo, final Handler handler) {
        Request.ReqClassListInfo reqObject = new Request.ReqClassListInfo();
        reqObject.reqType = reqType;
        reqObject.priceType = (Integer) Pref.load(mActivity, "KEY_DETAIL_CONDITION_PRICE_INDEX");
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.regionInfo = regionInfo;
        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }


    /**
     * No login check; the server decides whether this toggles the notification on or off.
     */
    public void requestAddorRemoveSchedulenoti(Long scheduleIdx, final Handler handler) {
        String userId = UserInfoManager.getUserId(mActivity);

        Request.ReqAddOrRemoveScheduleNoti reqObject = new Request.ReqAddOrRemoveScheduleNoti();
        reqObject.userId = userId;
        reqObject.scheduleIdx = scheduleIdx;

        mSendRequest.send(ServerList.URL_APP_MAIN, reqObject, getTagName(), handler);
    }

    /**
     * Sends any packet built elsewhere, such as those from the builders below, on the shared
     * sender with the current tag.
     */
    public void requestParamsObject(Object object, final Handler handler) {
        mSendRequest.send(ServerList.URL_APP_MAIN, object, getTagName(), handler);
    }


    /**
     * Prefilled packets for callers to complete and then pass to requestParamsObject or send.
     */
    public Request.ReqChattingOtherInfo getChattingOtherInfo() {
        Request.ReqChattingOtherInfo object = new Request.ReqChattingOtherInfo();
        object.senderUserId = UserInfoManager.getUserId(mActivity);
        return object;
    }

    /**
     * Fills in the sender's id, profile URL and nickname, so callers only add the message fields.
     */
    public Request.ReqChattingMsg getChattingMsg() {
        Request.ReqChattingMsg object = new Request.ReqChattingMsg();
        object.myUserId = UserInfoManager.getUserId(mActivity);
        object.myUserProfileUrl = UserInfoManager.getMyProfileUrl(mActivity);
        object.myUserName = UserInfoManager.getUserNickName(mActivity);
        return object;
    }

    /**
     * Returns an empty packet for the caller to fill.
     */
    public Request.ReqUserInfoUpdate getUserInfoUpdate() {
        Request.ReqUserInfoUpdate object = new Request.ReqUserInfoUpdate();
        return object;
    }

    public Request.ReqWReplyTemp getWReplyTemp() {
        Request.ReqWReplyTemp object = new Request.ReqWReplyTemp();
        return object;
    }

    public Request.ReqCalculateCouponPrice getCalculateCouponPrice() {
        Request.ReqCalculateCouponPrice reqObject = new Request.ReqCalculateCouponPrice();
        return reqObject;
    }


    /**
     * Bookmark packets used by requestBookMark, one for each item family.
     */
    private Object getReqClassBookMark(int classIdx) {
        Request.ReqAddOrRemoveFavoriteClass reqObject = new Request.ReqAddOrRemoveFavoriteClass();
        reqObject.classIdx = classIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);

        return reqObject;
    }

    private Object getReqStoreBookMark(int itemIdx) {
        Request.ReqAddOrRemoveFavoriteStoreItem reqObject = new Request.ReqAddOrRemoveFavoriteStoreItem();
        reqObject.itemIdx = itemIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);

        return reqObject;
    }

    /**
     * Unlike the class and store packets, this one also carries the item type.
     */
    private Object getReqNaBookMark(int itemIdx, String itemType) {
        Request.ReqAddOrRemoveFavoriteItem reqObject = new Request.ReqAddOrRemoveFavoriteItem();
        reqObject.itemIdx = itemIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.itemType = itemType;
        return reqObject;
    }

    /**
     * Detail packets used by requestItemDetailInfo; the class packet is fixed to version 1.
     */
    private Object getReqClassDetailInfo(int classIdx) {
        Request.ReqClassDetailInfo reqObject = new Request.ReqClassDetailInfo();
        reqObject.version = 1;
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.classIdx = classIdx;

        return reqObject;
    }

    private Object getReqStoreDetailInfo(int itemIdx) {
        Request.ReqStoreDetailInfo reqObject = new Request.ReqStoreDetailInfo();
        reqObject.itemIdx = itemIdx;
        reqObject.userId = UserInfoManager.getUserId(mActivity);

        return reqObject;
    }

    /**
     * Class tab search reads the same Pref keys as the class section of requestSearchTotalV2, with
     * free delivery forced off.
     */
    private Request.ReqTotalSearch getReqTotalSearchClass() {
        Request.ReqTotalSearch reqObject = new Request.ReqTotalSearch();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.itemType = "C";
        reqObject.isOnlyBelvotia = (Boolean) Pref.load(mActivity, "KEY_BOOL_CLASS_FILTER_ONLY_SSDC");
        reqObject.isPremiumAuthor = (Boolean) Pref.load(mActivity, "KEY_BOOL_CLASS_FILTER_PREMIUM");
        reqObject.isOnlyKidsClass = (Boolean) Pref.load(mActivity, "KEY_BOOL_CLASS_FILTER_ONLY_KIDS_CLASS");
        reqObject.isFreeDelivery = false;
        reqObject.priceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_CLASS_FILTER_PRICE"));
        reqObject.sortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_CLASS_SORT_TYPE"));
        reqObject.isHideAllTimeClass = (Boolean) Pref.load(mActivity, "KEY_BOOL_CLASS_FILTER_ALL_TIME_CLASS");
        return reqObject;
    }

    /**
     * DIY and handmade both use item type "S" and differ only in which Pref keys supply their
     * filters.
     */
    private Request.ReqTotalSearch getReqTotalSearchDiy() {
        Request.ReqTotalSearch reqObject = new Request.ReqTotalSearch();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.itemType = "S";
        reqObject.isOnlyBelvotia = false;
        reqObject.isPremiumAuthor = false;
        reqObject.isFreeDelivery = (Boolean) Pref.load(mActivity, "KEY_BOOL_DIY_FILTER_DELIVERY");
        reqObject.priceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_DIY_FILTER_PRICE"));
        reqObject.sortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_DIY_SORT_TYPE"));
        return reqObject;
    }

    /**
     * Ticket search sets only price and sort, so the other filter fields keep the packet defaults.
     */
    private Request.ReqTotalSearch getReqTotalSearchTicket() {
        Request.ReqTotalSearch reqObject = new Request.ReqTotalSearch();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.itemType = "STORE_TICKET";
        reqObject.priceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_TICKET_FILTER_PRICE"));
        reqObject.sortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_TICKET_SORT_TYPE"));
        return reqObject;
    }

    private Request.ReqTotalSearch getReqTotalSearchHandmade() {
        Request.ReqTotalSearch reqObject = new Request.ReqTotalSearch();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.itemType = "S";
        reqObject.isOnlyBelvotia = false;
        reqObject.isPremiumAuthor = false;
        reqObject.isFreeDelivery = (Boolean) Pref.load(mActivity, "KEY_BOOL_HANDMADE_FILTER_DELIVERY");
        reqObject.priceType = Const.getPriceTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_HANDMADE_FILTER_PRICE"));
        reqObject.sortType = Const.getSortTypeParams((Integer) Pref.load(mActivity, "KEY_INTEGER_HANDMADE_SORT_TYPE"));
        return reqObject;
    }

    /**
     * Author search carries no filters at all.
     */
    private Request.ReqTotalSearch getReqTotalSearchAuthor() {
        Request.ReqTotalSearch reqObject = new Request.ReqTotalSearch();
        reqObject.userId = UserInfoManager.getUserId(mActivity);
        reqObject.itemType = "A";
        return reqObject;
    }
}
