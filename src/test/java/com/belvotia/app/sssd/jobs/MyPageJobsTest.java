/*
 * Drives the member's My page screens: profile and points, purchase history and cancelling, my
 * classes and check-in, reviews and questions, coupons, notices, settings, membership, and the
 * bridge of the event web pages. Most tests first put data in place by requests sent straight to
 * mServer (paidBooking, send, markPaid), sign in, open a screen through SingleFragmentActivity
 * with a screen number, and then assert on the texts shown or on the intent started; some check
 * the result by sending another request afterwards. rowShowing waits for a list row that shows a
 * text and is what most tests use to know a server answer has been bound.
 * payWithTheCouponAndAllPoints, purchaseDetail and cancelReasonSheet are package-visible so other
 * test classes can reuse them. Tests that leave a screen in the middle of a request hold the
 * network with slowNetwork and release it only after the screen is gone.
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.userpage.FullWebViewActivity;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;
import com.belvotia.app.sssd.fragments.userpage.purchase.MyPurchaseFragment;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.List;

/** My page (customer side). */
public class MyPageJobsTest extends AppTest {

    /** Each test starts as a new process would: a purchase cancelled in an earlier test leaves no list to fetch again. */
    @Before
    public void freshProcess() {
        // needToRefresh is static, so it outlives a test in the same JVM; left true by a cancel in
        // one test, it would make the next test's purchase list fetch again.
        MyPurchaseFragment.needToRefresh = false;
    }

    /** The row of a list on screen that shows the given text (once the server's answer filled it). */
    private static View rowShowing(Activity activity, int listId, String text) throws Exception {
        // One-slot array so the lambda can hand back the row it found.
        View[] found = new View[1];
        java.util.function.BooleanSupplier shown = () -> {
            // Cleared on every poll, so a row that no longer shows the text after a rebind is not
            // kept from an earlier poll.
            found[0] = null;
            RecyclerView list = activity.findViewById(listId);
            // A list that is not inflated yet counts as not shown, so polling goes on instead of
            // failing on null.
            for (int i = 0; list != null && i < list.getChildCount(); i++) {
                // Keeps the last matching child, and only children that are laid out count, so a
                // row scrolled off screen is never found.
                if (texts(list.getChildAt(i)).toString().contains(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        };
        waitFor(shown);
        // Runs the check once more after the wait, so the row returned is the one bound after any
        // last rebind rather than a recycled view.
        shown.getAsBoolean();   // waitFor lets pending work run last, which may rebind the rows
        assertNotNull("no row shows " + text, found[0]);
        return found[0];
    }

    /** The main screen opened on its My page tab (as sssd://main?tabposition=4 does). */
    private static Activity myPage() throws Exception {
        // Position 4 is saved before MainActivity is built, so it opens on My page; the profile
        // name is waited for as the sign that the profile answer arrived.
        Pref.save(context(), "KEY_STR_MAIN_TAB_POSITION", "4");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> findText(main.getWindow().getDecorView(), "취미부자") != null);
        return main;
    }

    @Test
    public void myPageShowsTheMembersProfileAndPoints() throws Exception {
        signIn("1001");
        Activity main = myPage();
        List<String> shown = texts(main);
        screenshot(main, "mypage.png");
        assertTrue(shown.toString(), shown.contains("취미부자"));
        // The main My page shows points as a number followed by P, without a thousands separator.
        assertTrue(shown.toString(), shown.contains("3000P"));

        // The menu's gift row opens the gift box.
        tap(main.findViewById(R.id.layoutTabGiftContainer));
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        // The FRAGMENT_NAME extra is what chooses the screen a SingleFragmentActivity hosts.
        assertEquals(234, shadowOf(main).getNextStartedActivity().getIntExtra("FRAGMENT_NAME", 0));
    }

    @Test
    public void purchaseHistoryOpensTheOrderWhichTheMemberCancels() throws Exception {
        // The booking is made on the server before sign-in, so the purchase list already has it
        // when it loads.
        int order = paidBooking("1001");
        signIn("1001");
        Dialog reason = cancelReasonSheet(host());
        tap(reason.findViewById(R.id.radioButtonReport6));
        EditText text = reason.findViewById(R.id.editTextRejectMessage);
        text.setText("일정");   // too short: refused, the sheet stays
        tap(reason.findViewById(R.id.btnReportOK));
        // Cancel reason 6 needs a typed reason, and a reason this short is refused with a toast.
        assertEquals("취소사유를 입력해주세요.", ShadowToast.getTextOfLatestToast());
        // The refused sheet is still found by its OK button.
        assertNotNull(dialogWith(R.id.btnReportOK));
        text.setText("일정이 바뀌었어요");
        tap(reason.findViewById(R.id.btnReportOK));
        waitFor(() -> dialogWith(R.id.btnReportOK) == null);
        // The order's payment state is read back from the server through
        // ClassJobsTest.orderDetail, so the check does not depend on what the screen shows.
        assertEquals("3", ClassJobsTest.orderDetail(String.valueOf(order), "C").paymentState);
    }

    @Test
    public void myClassesListTheBookingAndItsDetailShowsThePlace() throws Exception {
        int order = paidBooking("1001");
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 131);
        Activity list = next(host);
        // The row is found only once the server's list has been bound.
        View row = rowShowing(list, R.id.myClassListRecyclerView, "물레로 빚는 나만의 머그컵");

        tap(row.findViewById(R.id.layout_my_class));
        Activity detail = next(list);
        View root = detail.getWindow().getDecorView();
        waitFor(() -> findText(root, "물레로 빚는 나만의 머그컵") != null);
        tap(detail.findViewById(R.id.layoutLocationContainer));
        // The map screen is started during the tap, so no waiting is needed before reading the
        // next intent.
        Intent map = shadowOf(detail).getNextStartedActivity();
        assertEquals(258, map.getIntExtra("FRAGMENT_NAME", 0));

        // the ticket is used once the member confirms at the class
        click(root, "출석 체크");
        click(shownDialog(), "확인");
        waitFor(() -> findText(shownDialog(), "출석 체크가 완료되었습니다.") != null);
        // A second ticket-use request for the same order is answered with the result code the test
        // expects once the app's check-in has already used the ticket.
        Request.ReqUsedClassTicket again = new Request.ReqUsedClassTicket();
        again.userId = "1001";
        again.pId = order;
        assertEquals("a", ((Response.DefaultRes) send(again)).result);
    }

    @Test
    public void writeAReviewOfABookedClassStepByStep() throws Exception {
        int order = paidBooking("1001");
        signIn("1001");
        Activity host = host();
        // Starts the review writer for the class order type C and the paid order's idx.
        SingleFragmentActivity.startWriteClassReply(host, -1, "C", order, null, null);
        Activity write = next(host);
        tap(write.findViewById(R.id.layoutLike));                 // 1: satisfied
        // Each step is settled before the next tap, so the next step's views are shown when
        // tapped.
        settle();
        tap(write.findViewById(R.id.textViewWithClassType1));     // 2: who came along
        settle();
        tap(write.findViewById(R.id.textViewLevel1));             // 3: three ratings
        tap(write.findViewById(R.id.textViewDescription1));
        tap(write.findViewById(R.id.textViewResult1));
        settle();
        ((EditText) write.findViewById(R.id.editTextClassComment)).setText("선생님 설명이 친절하고 컵도 예쁘게 나왔어요.");
        tap(write.findViewById(R.id.btnCommentWriteOK));          // 4: post
        // The writer closes itself once the post succeeds; the assert after the wait fails with
        // the message if it never did.
        waitFor(write::isFinishing);
        assertTrue("the writer stays open", write.isFinishing());

        Request.ReqMyReplyList req = new Request.ReqMyReplyList();
        req.userId = "1001";
        Response.MyReplyListRes mine = (Response.MyReplyListRes) send(req);
        // The new review must be first in the member's review list.
        assertEquals("선생님 설명이 친절하고 컵도 예쁘게 나왔어요.", mine.classReplyList.get(0).userComment);
    }

    @Test
    public void registeringACouponCodeAddsItToMyCoupons() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 128);   // My page "쿠폰"
        Activity coupons = next(host);
        tap(coupons.findViewById(R.id.textViewCouponRegister));
        Activity register = next(coupons);
        ((EditText) register.findViewById(R.id.editTextCouponCode)).setText("WELCOME2026");
        tap(register.findViewById(R.id.textViewRegister));
        // Any toast is taken as the sign that the server has answered the code.
        waitFor(() -> ShadowToast.getLatestToast() != null);

        Request.ReqMyCouponInfo req = new Request.ReqMyCouponInfo();
        req.userId = "1001";
        Response.UserMyCouponRes res = (Response.UserMyCouponRes) send(req);
        // The coupon list is read from the server, so the check holds whatever screen follows the
        // toast.
        assertEquals("신규 가입 5,000원 할인", res.possibleCouponList[0].title);
    }

    @Test
    public void anUnknownCouponCodeIsRefusedAndTheScreenStays() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startCouponRegister(host);
        Activity register = next(host);
        ((EditText) register.findViewById(R.id.editTextCouponCode)).setText("NOPE123");
        tap(register.findViewById(R.id.textViewRegister));
        waitFor(() -> ShadowToast.getLatestToast() != null);
        // An unknown code must be refused with this toast, and the screen must keep the code typed
        // for correction.
        assertEquals("유효하지 않은 쿠폰 코드입니다.", ShadowToast.getTextOfLatestToast());
        assertTrue(!register.isFinishing());
        assertEquals("NOPE123", ((EditText) register.findViewById(R.id.editTextCouponCode)).getText().toString());
    }

    @Test
    public void myPointsShowTheBalance() throws Exception {
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 126);   // My page "포인트"
        Activity points = next(host);
        // The points screen formats the same balance with a separator and 원, unlike the main My
        // page's 3000P.
        waitFor(() -> findText(points.getWindow().getDecorView(), "3,000원") != null);
        assertNotNull(findText(points.getWindow().getDecorView(), "3,000원"));
    }

    @Test
    public void myFavouritesListTheSavedClass() throws Exception {
        // The favourite is added by request before sign-in, so the favourites screen loads it on
        // its first fetch.
        Request.ReqAddOrRemoveFavoriteClass mark = new Request.ReqAddOrRemoveFavoriteClass();
        mark.userId = "1001";
        mark.classIdx = 3;
        send(mark);
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMyFavorites(host, 0);   // My page "찜"
        Activity favourites = next(host);
        assertNotNull(rowShowing(favourites, R.id.favoriteClassRecyclerView, "주말 마카롱 베이킹"));
    }

    /** Member 1001 asks class 1 about parking; returns the question's idx. */
    private static int askAboutParking() throws Exception {
        Request.ReqWClassReply ask = new Request.ReqWClassReply();
        ask.userId = "1001";
        ask.classIdx = 1;
        ask.replyType = "F";
        ask.data = new HashMap<>();
        ask.data.put("R_CONTENT", "주차가 되나요?");
        return ((Response.ClassReplyRes) send(ask)).replyList[0].idx;
    }

    @Test
    public void myQuestionsShowTheHostsAnswer() throws Exception {
        int question = askAboutParking();
        // The host answers as commentType 1 with replyIdx set to the question's idx, which is how
        // the answer is tied to that question.
        Request.ReqWClassReply answer = new Request.ReqWClassReply();
        answer.userId = "host1";
        answer.classIdx = 1;
        answer.replyType = "F";
        answer.commentType = 1;
        answer.replyIdx = question;
        answer.data = new HashMap<>();
        answer.data.put("R_CONTENT", "건물 뒤에 주차할 수 있어요.");
        send(answer);

        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 133);   // My page "문의"
        Activity qa = next(host);
        View row = rowShowing(qa, R.id.recyclerViewMyQA, "주차가 되나요?");
        // The answer must be shown in the question's own row, not elsewhere on the screen.
        assertTrue(texts(row).toString(), texts(row).contains("건물 뒤에 주차할 수 있어요."));
    }

    @Test
    public void notificationsListTheOrderAndOpenIt() throws Exception {
        int order = paidBooking("1001");
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 161);   // My page bell
        Activity notices = next(host);
        tap(rowShowing(notices, R.id.recyclerView, "물레로 빚는 나만의 머그컵"));
        // Tapping a notice starts the order detail during the tap, so the intent is read right
        // away.
        Intent opened = shadowOf(notices).getNextStartedActivity();
        assertEquals(130, opened.getIntExtra("FRAGMENT_NAME", 0));   // the order's detail
        // The order's idx is passed in MY_PURCHASE_DETAIL_EXTRA, so the detail opens the notified
        // order.
        assertEquals(order, opened.getIntExtra("MY_PURCHASE_DETAIL_EXTRA", 0));
    }

    @Test
    public void myPageMarksAReviewToWriteAndUnreadNoticesUntilTheyAreRead() throws Exception {
        // A paid booking gives the member both a review to write and an unread notice.
        paidBooking("1001");
        signIn("1001");
        Activity main = myPage();
        // The badges depend on server answers, so the review badge is waited for before either
        // badge is checked.
        waitFor(() -> main.findViewById(R.id.imageViewBadgeReply).isShown());
        assertTrue(main.findViewById(R.id.imageViewBadgeReply).isShown());
        assertTrue(main.findViewById(R.id.imageViewNoticeNew).isShown());

        Activity host = host();
        SingleFragmentActivity.startActivity(host, 161);   // the notices, read
        // rowShowing waits until the notice list is bound, which is taken as the notices having
        // been read.
        rowShowing(next(host), R.id.recyclerView, "물레로 빚는 나만의 머그컵");
        // A new main screen is built, so the badge comes from a fresh load and not from the old
        // screen's state.
        Activity again = myPage();
        settle();
        assertTrue(!again.findViewById(R.id.imageViewNoticeNew).isShown());
    }

    @Test
    public void aCouponToUseLeadsToTheItemsItAppliesTo() throws Exception {
        PaymentJobsTest.holdCoupon(1);
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 128);   // My page "쿠폰"
        Activity coupons = next(host);
        tap(rowShowing(coupons, R.id.listViewMyCoupon, "신규 가입 5,000원 할인"));
        Activity items = next(coupons);
        waitFor(() -> texts(items).contains("물레로 빚는 나만의 머그컵"));
        assertTrue(texts(items).toString(), texts(items).contains("물레로 빚는 나만의 머그컵"));
    }

    @Test
    public void pointsAboutToExpireAreTheEarnedOnesAndAnOrdersPointUseOpensNoPointShopOrder() throws Exception {
        // The booking spends 1,000 of the member's points, so the points list gains a -1,000원 use
        // row next to the earned +3,000원.
        paidBooking("1001", 1000);
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 126);   // My page "포인트"
        Activity points = next(host);
        tap(rowShowing(points, R.id.listViewMyPoint, "-1,000원"));
        settle();
        // A point use that belongs to an order starts no screen, so the next started activity is
        // null.
        assertEquals(null, shadowOf(points).getNextStartedActivity());

        click(points.getWindow().getDecorView(), "소멸 예정 포인트");
        Activity expiring = next(points);
        assertNotNull(rowShowing(expiring, R.id.listViewMyPoint, "+3,000원"));
        // The expiring list holds only earned points; the -1,000원 use must be missing.
        assertTrue(!texts(expiring).contains("-1,000원"));
    }

    @Test
    public void settingsOpenThePolicyPagesAndNotificationSettings() throws Exception {
        signIn("1001");
        Activity main = myPage();
        tap(main.findViewById(R.id.layoutSettingContainer));
        Activity settings = next(main);
        assertNotNull(findText(settings.getWindow().getDecorView(), "v1.7.5"));
        click(settings.getWindow().getDecorView(), "약관 및 정책");
        // The policy pages open in WebViewActivity, and ARG_TYPE_IDX chooses the page.
        Intent policies = shadowOf(settings).getNextStartedActivity();
        assertEquals(WebViewActivity.class.getName(), policies.getComponent().getClassName());
        assertEquals(5, policies.getIntExtra("ARG_TYPE_IDX", 0));
        click(settings.getWindow().getDecorView(), "알림 설정");
        // The notification settings screen is a SingleFragmentActivity chosen by FRAGMENT_NAME.
        assertEquals(124, shadowOf(settings).getNextStartedActivity().getIntExtra("FRAGMENT_NAME", 0));
    }

    @Test
    public void aReviewOpensForEditingFromMyReviews() throws Exception {
        signIn("1002");   // wrote the mug class's review
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 181);   // My page "나의 후기"
        Activity mine = next(host);
        click(mine.getWindow().getDecorView(), "수정");
        // Waits until a dialog with the confirm text exists, so shownDialog is read only after it
        // appears.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(shownDialog(), "확인") != null);
        click(shownDialog(), "확인");   // 후기를 수정하시겠습니까?
        // The editor is chosen by FRAGMENT_NAME on the started screen's intent.
        assertEquals(144, next(mine).getIntent().getIntExtra("FRAGMENT_NAME", 0));   // the review editor
    }

    @Test
    public void myClassReviewsStillShowWhenTheScreenIsRecreated() throws Exception {
        signIn("1002");   // wrote the mug class's review
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 181);   // My page "나의 후기"
        // nextScreen gives the ActivityController, which the test needs for recreate; screen.get()
        // returns the activity that is current after it.
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        waitFor(() -> texts(screen.get()).contains("수정"));
        screen.recreate();   // e.g. the phone turned
        settle();
        // The recreated screen must show its edit texts again without the test reopening it.
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("수정"));
    }

    @Test
    public void aCheckedInPurchaseOffersAReview() throws Exception {
        int order = paidBooking("1001");
        // The ticket is used by request before sign-in, so the purchase detail already treats the
        // class as attended.
        Request.ReqUsedClassTicket checkIn = new Request.ReqUsedClassTicket();
        checkIn.userId = "1001";
        checkIn.pId = order;
        send(checkIn);
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 129);   // My page "구매내역"
        Activity list = next(host);
        tap(rowShowing(list, R.id.recyclerViewPurchaseHistory, "물레로 빚는 나만의 머그컵").findViewById(R.id.layoutBodyContainer));
        Activity detail = next(list);
        click(detail.getWindow().getDecorView(), "후기 작성");
        // The review writer is the screen started from the detail's review button.
        assertEquals(107, next(detail).getIntent().getIntExtra("FRAGMENT_NAME", 0));   // the review writer
    }

    @Test
    public void purchaseHistoryListsEachCartLineAtItsPriceAndItsDetailShowsThePaymentAndDelivery() throws Exception {
        signIn("1001");
        StoreJobsTest.saveAddress("1001");
        PaymentJobsTest.holdCoupon(2);   // 키트 10% 할인, downloaded on a kit's page
        String[] macaron = {"102", "마카롱 베이킹 키트", "기본"};
        // Two macaron kit lines and one mug kit line in the cart.
        Activity form = StoreJobsTest.cartOrderForm(StoreJobsTest.cartWith(macaron, macaron, new String[]{"101", "머그컵 만들기 DIY 키트", "화이트 점토"}));
        tap(form.findViewById(R.id.layoutAuthorReqMessageContainer));   // 판매자 요청 사항: a memo a line
        Activity memos = next(form);
        ((RecyclerView) memos.findViewById(R.id.recyclerView)).scrollToPosition(2);
        View mug = rowShowing(memos, R.id.recyclerView, "머그컵 만들기 DIY 키트");
        ((EditText) mug.findViewById(R.id.editMemo)).setText("문 앞에 놓아 주세요");
        tap(memos.findViewById(R.id.textViewReqSave));
        tap(form.findViewById(R.id.btnShowCoupons));
        Activity coupons = next(form);
        ((RecyclerView) coupons.findViewById(R.id.recyclerViewCouponSelect)).scrollToPosition(3);   // below the header and the two kits
        // The coupon is chosen for the mug line; 10% of the mug's 29,000원 gives the 2,900원 in the
        // apply button below.
        tap(rowShowing(coupons, R.id.recyclerViewCouponSelect, "머그컵 만들기 DIY 키트").findViewById(R.id.textViewOneButton));
        click(shownDialog(), "키트 10% 할인");
        tap(shownDialog().findViewById(R.id.btnCouponApply));
        click(coupons.getWindow().getDecorView(), "할인 2,900원 적용하기");
        waitFor(coupons::isFinishing);
        tap(form.findViewById(R.id.btnAllPointUse));   // the member's 3,000P
        Activity page = StoreJobsTest.payByCard(form, "SHOPPINGCART_STORE", "https://api.shop.example/svc/inicispayresult?pId=1");
        // The gateway is not run; the pay idx from the payment page's intent is marked paid on the
        // server directly.
        assertTrue(mServer.markPaid(Integer.parseInt(page.getIntent().getStringExtra("PAYMENTIDX"))));

        Activity host = host();
        SingleFragmentActivity.startActivity(host, 129);   // My page "구매내역"
        Activity list = next(host);
        // Waits for the list to be bound before switching to the store tab.
        rowShowing(list, R.id.recyclerViewPurchaseHistory, "마카롱 베이킹 키트");
        click(list.getWindow().getDecorView(), "스토어");
        // each row its own line's price: the first line's without the payment's points added, the mug's less its coupon
        assertTrue(texts(list).toString(), texts(list).contains("24,000원") && !texts(list).contains("27,000원"));
        RecyclerView rows = list.findViewById(R.id.recyclerViewPurchaseHistory);
        // Scrolls to the last row so the mug line, the cart's third, is bound and can be found.
        rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
        View mugRow = rowShowing(list, R.id.recyclerViewPurchaseHistory, "머그컵 만들기 DIY 키트");
        // The mug row shows its price less its own coupon: 29,000 minus 2,900 is 26,100원.
        assertTrue(texts(mugRow).toString(), texts(mugRow).contains("26,100원"));
        tap(mugRow.findViewById(R.id.layoutBodyContainer));
        Activity detail = next(list);
        waitFor(() -> texts(detail).contains("머그컵 만들기 DIY 키트"));
        tap(detail.findViewById(R.id.layoutOrderContainer));   // 주문 금액 opens to 상품 금액 and 배송비
        // texts(...).toString() joins the screen's texts with ", ", which is why the checks below
        // look for label and value pairs.
        String shown = texts(detail).toString();
        // the payment it was paid in: 77,000원 of goods and 9,000원 of delivery, less 3,000P and 2,900원 off, charged 80,100원
        assertTrue(shown, shown.contains("주문 금액, 86,000원, 상품 금액, 77,000원, 배송비, 9,000원, 할인 금액, 5,900원")
                && shown.contains("결제 금액, 80,100원"));
        // The recipient and the mug line's memo typed on the memo screen must come back in the
        // order detail.
        assertTrue(shown, shown.contains("받는 분, 박취미, 연락처, 01055556666") && shown.contains("배송 메모, 문 앞에 놓아 주세요"));
    }

    @Test
    public void aClassPaidWithACouponAndPointsShowsInPurchaseHistoryBeforeThemAndItsDetailAddsUp() throws Exception {
        allowDetailOpen();
        PaymentJobsTest.holdCoupon(1);   // 신규 가입 5,000원 할인
        Activity host = host();
        // 55,000원 less the 5,000원 coupon and the 3,000P is 47,000, the amount the pay form must
        // show.
        Intent gateway = payWithTheCouponAndAllPoints(ClassJobsTest.openPayPage(host), "47,000");   // 55,000원
        assertTrue(mServer.markPaid(Integer.parseInt(gateway.getStringExtra("PAYMENTIDX"))));
        String shown = purchaseDetail(host, "물레로 빚는 나만의 머그컵", "55,000원 / 수강신청 인원 1명");
        // 55,000원 before its 3,000P and 5,000원 coupon, charged 47,000원 as the form said
        assertTrue(shown, shown.contains("주문 금액, 55,000원, 할인 금액, 8,000원") && shown.contains("결제 금액, 47,000원"));
        // The opened discount must list the points and the coupon apart, adding up to the 8,000원
        // above.
        assertTrue(shown, shown.contains("포인트 사용, 3,000원") && shown.contains("쿠폰 할인, 5,000원"));
    }

    /**
     * On a class pay page: the held coupon (the list opens with it chosen) and all the member's
     * 3,000P, the form then charging the given amount; paid by card. Gives the gateway's start.
     */
    static Intent payWithTheCouponAndAllPoints(Activity pay, String charges) throws Exception {
        click(pay.getWindow().getDecorView(), "쿠폰 적용");
        Activity coupons = next(pay);
        click(coupons.getWindow().getDecorView(), "할인 5,000원 적용하기");   // the list opens with it chosen
        waitFor(coupons::isFinishing);
        // Drains every start-for-result recorded so far, the coupon list's included, so the intent
        // returned at the end is the gateway's.
        while (shadowOf(pay).getNextStartedActivityForResult() != null) { }   // the coupon list's start is not the gateway's
        tap(pay.findViewById(R.id.btnAllPointUse));   // the member's 3,000P
        TextView charged = pay.findViewById(R.id.textViewOrderPrice);
        // contentEquals compares the String with the TextView's CharSequence, so the wait ends
        // only when the shown total equals the expected text.
        waitFor(() -> charges.contentEquals(charged.getText()));
        assertEquals(charges, charged.getText().toString());
        tap(pay.findViewById(R.id.radioCreditCard));
        click(pay.getWindow().getDecorView(), "결제하기");
        // Payment starts for a result, so the for-result queue is peeked until it holds an intent
        // and then that intent is taken.
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        return shadowOf(pay).getNextStartedActivityForResult().intent;
    }

    /** The texts of the class order's 구매내역 detail, its 할인 금액 opened; its row there shows the given price text. */
    static String purchaseDetail(Activity host, String title, String price) throws Exception {
        SingleFragmentActivity.startActivity(host, 129);   // My page "구매내역"
        Activity list = next(host);
        // The row must show the price text as well as the title, which checks the list's own
        // amount before the detail is opened.
        View row = rowShowing(list, R.id.recyclerViewPurchaseHistory, title);
        assertTrue(texts(row).toString(), texts(row).contains(price));
        tap(row.findViewById(R.id.layoutBodyContainer));
        Activity detail = next(list);
        waitFor(() -> texts(detail).contains(title));
        tap(detail.findViewById(R.id.layoutTotalDiscount));   // 할인 금액 opens to its points and coupon
        // Returned after the discount section is opened, so its points and coupon lines are in the
        // text.
        return texts(detail).toString();
    }

    /** The class order's cancel reason sheet: 구매내역 → the order → its "구매취소" opens it again as the cancel form → 취소 요청. */
    static Dialog cancelReasonSheet(Activity host) throws Exception {
        SingleFragmentActivity.startActivity(host, 129);   // My page "구매내역"
        Activity list = next(host);
        tap(rowShowing(list, R.id.recyclerViewPurchaseHistory, "물레로 빚는 나만의 머그컵").findViewById(R.id.layoutBodyContainer));
        Activity detail = next(list);
        waitFor(() -> findText(detail.getWindow().getDecorView(), "물레로 빚는 나만의 머그컵") != null);
        click(detail.getWindow().getDecorView(), "구매취소");
        Activity cancel = next(detail);
        waitFor(() -> findText(cancel.getWindow().getDecorView(), "물레로 빚는 나만의 머그컵") != null);
        // The payment policy box is ticked first so the cancel request is accepted and the reason
        // sheet opens.
        tap(cancel.findViewById(R.id.checkboxAgreePaymentPolicy));
        click(cancel.getWindow().getDecorView(), "취소 요청");
        waitFor(() -> dialogWith(R.id.btnReportOK) != null);
        // The sheet is a dialog found by its OK button; callers pick a reason and tap that button.
        return dialogWith(R.id.btnReportOK);
    }

    @Test
    public void theThirdCancelReasonCancelsTheOrder() throws Exception {
        int order = paidBooking("1001");
        signIn("1001");
        Dialog reason = cancelReasonSheet(host());
        // Unlike reason 6, this reason is accepted without any typed text.
        tap(reason.findViewById(R.id.radioButtonReport3));   // "작가님과 협의했어요"
        tap(reason.findViewById(R.id.btnReportOK));
        // The sheet closing is the sign that the cancel went through; the server state is checked
        // next.
        waitFor(() -> dialogWith(R.id.btnReportOK) == null);
        assertEquals("3", ClassJobsTest.orderDetail(String.valueOf(order), "C").paymentState);
    }

    @Test
    public void myClassesShowTheReviewStateOfFinishedClasses() throws Exception {
        signIn("1002");   // two finished classes: the mug class reviewed, the drawing class not
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 131);
        Activity list = next(host);
        View reviewed = rowShowing(list, R.id.myClassListRecyclerView, "물레로 빚는 나만의 머그컵");
        assertTrue(texts(reviewed).toString(), texts(reviewed).contains("후기작성완료"));
        // Each finished class's row shows its own review state, so the two rows must show
        // different labels.
        View toReview = rowShowing(list, R.id.myClassListRecyclerView, "아크릴 드로잉 입문");
        assertTrue(texts(toReview).toString(), texts(toReview).contains("후기작성하기"));
    }

    @Test
    public void editingAQuestionCountsItsTextFromTheStart() throws Exception {
        askAboutParking();
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 133);   // My page "문의"
        Activity qa = next(host);
        tap(rowShowing(qa, R.id.recyclerViewMyQA, "주차가 되나요?").findViewById(R.id.btnEditMyQA));
        Activity edit = next(qa);
        TextView count = edit.findViewById(R.id.textViewQuestionLength);
        // The question has 8 characters, counting its space and question mark, so the counter
        // starts from the loaded text and not from zero.
        assertEquals("8", count.getText().toString());   // the question's 8 characters, before any typing
    }

    @Test
    public void myReviewsListOnceTheMemberSignsInFromThem() throws Exception {
        Activity host = host();
        // Opened as a guest, the reviews screen sends the member to the login screen first.
        SingleFragmentActivity.startActivity(host, 181);   // My page "나의 후기", not signed in: the login screen opens
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        settle();
        signIn("1002");   // wrote the mug class's review
        // Pausing and resuming is how the screen sees the return from login, and the list must
        // load then.
        screen.pause().resume();   // back from the login screen
        waitFor(() -> texts(screen.get()).contains("클래스 1"));
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("클래스 1"));
    }

    @Test
    public void theVodMembershipLinkStillShowsWhenTheMembershipScreenIsRecreated() throws Exception {
        signIn("1001");
        Activity host = host();
        // The number passed is the membership version of the member.
        SingleFragmentActivity.startMemberShipDetailInfo(host, 2);   // a member of the second membership version
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        // Recreated before any wait, so the link must show in the rebuilt screen.
        screen.recreate();   // e.g. the phone turned
        settle();
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("VOD 멤버십 보기"));
    }

    @Test
    public void myCouponsStillListWhenTheScreenIsRecreated() throws Exception {
        PaymentJobsTest.holdCoupon(1);
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 128);   // My page "쿠폰"
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        rowShowing(screen.get(), R.id.listViewMyCoupon, "신규 가입 5,000원 할인");
        // The list is waited for both before and after recreating, so the rebuilt screen must load
        // and bind it again.
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        rowShowing(screen.get(), R.id.listViewMyCoupon, "신규 가입 5,000원 할인");
    }

    @Test
    public void leavingTheMembershipScreenBeforeTheCancelIsAnsweredDoesNotCrash() throws Exception {
        Request.ReqPurchaseCouponShop buy = new Request.ReqPurchaseCouponShop();
        buy.userId = "1001";
        buy.itemIdx = 1;   // VIP 멤버십 1개월
        // The membership is bought and marked paid by request, so the screen has a paid membership
        // to cancel.
        assertTrue(mServer.markPaid(Integer.parseInt(((Response.PurchaseCouponShopRes) send(buy)).payIdx)));
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startMemberShipDetailInfo(host, 1);
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        // The first tap shows what cancelling loses and the second sends the cancel, whose answer
        // is still pending when the screen is destroyed.
        tap(screen.get().findViewById(R.id.btnOrderCancel));   // shows what cancelling gives up
        tap(screen.get().findViewById(R.id.btnOrderCancel));   // sends the cancel
        screen.pause().stop().destroy();   // the member leaves before the answer
        // The test passes if the late answer causes no exception while pending work runs.
        settle();
    }

    /** The page that the class page's ONLY link opens, in PAGECLASS, its script calling SssdApps.METHOD(args) on the WebView's own thread. */
    private static Activity webPageScriptCalls(Class<? extends Activity> pageClass, String method, Object... args) throws Exception {
        Intent intent = new Intent(context(), pageClass);
        intent.putExtra(FullWebViewActivity.ARG_URL, ServerList.URL_SOMSSI_ONLY_EVENT);
        Activity web = Robolectric.buildActivity(pageClass, intent).setup().get();
        WebView page = web.findViewById(R.id.webView);
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        Object bridge = shadowOf(page).getJavascriptInterface("SssdApps");
        for (Method m : bridge.getClass().getMethods()) {
            if (!m.getName().equals(method)) continue;
            m.setAccessible(true);
            Throwable[] thrown = new Throwable[1];
            // Each call runs on its own thread and is joined, so the bridge is exercised off the
            // main looper as a page script would call it; anything it throws is kept and fails the
            // assert below.
            Thread script = new Thread(() -> {
                try { m.invoke(bridge, args); } catch (Throwable t) { thrown[0] = t; }
            });
            script.start();
            script.join();
            assertEquals(null, thrown[0]);
        }
        return web;
    }

    @Test
    public void aWebPagesScriptAsksAGuestToSignInFirst() throws Exception {
        String asked = "로그인이 필요한 서비스입니다. 로그인하시겠습니까?";
        // Both web page classes must ask the same way.
        for (Class<? extends Activity> page : List.of(FullWebViewActivity.class, WebViewActivity.class)) {
            // Clears the last dialog from the earlier loop pass, so the wait below needs a dialog
            // shown for this page.
            ShadowDialog.reset();
            webPageScriptCalls(page, "onLogin");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(shownDialog(), asked) != null);
            assertNotNull(findText(shownDialog(), asked));
            webPageScriptCalls(page, "onWebEvent", "spring");
            waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(shownDialog(), asked) != null);
            assertNotNull(findText(shownDialog(), asked));
        }
    }

    @Test
    public void leavingAWebPageBeforeItsEventEntryIsAnsweredShowsNoPopup() throws Exception {
        signIn("1001");
        for (Class<? extends Activity> page : List.of(FullWebViewActivity.class, WebViewActivity.class)) {
            ShadowDialog.reset();
            // Network work is held from here until runAll, so the entry's answer arrives only
            // after the page is closed.
            PausedExecutorService network = slowNetwork();
            // A different event name for each page class, so the second page's entry is not
            // answered as a repeat of the first.
            Activity web = webPageScriptCalls(page, "onWebEvent", "spring" + page.getSimpleName());
            settle();
            web.onBackPressed();   // the member closes the page before the entry is answered
            network.runAll();
            settle();
            // The late answer must not show its message dialog over a closed page.
            assertEquals(null, dialogWith(R.id.textViewDescription));
        }
    }

    @Test
    public void leavingMyReviewsBeforeTheirListArrivesDoesNotCrash() throws Exception {
        signIn("1002");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 181);   // My page "나의 후기"
        // The network is held before the screen starts, so its list request is still pending at
        // the back press.
        PausedExecutorService network = slowNetwork();
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        screen.get().onBackPressed();   // back while the list is still loading
        leaveBeforeTheAnswers(screen, network);
    }

    /** My reviews opened on the store tab, which shows member 1001's review of the mug kit, ordered as its pay form orders it. */
    private ActivityController<SingleFragmentActivity> myStoreReview() throws Exception {
        Request.ReqStoreItemPayProgress order = new Request.ReqStoreItemPayProgress();
        order.userId = "1001";
        order.itemIdx = 101;
        ClassMainOptionInfo option = new ClassMainOptionInfo();
        option.idx = 1011;
        option.numberOf = 1;
        order.mainOptionList = new ClassMainOptionInfo[]{option};
        order.receiptsName = "박취미";
        order.baseAddress = "서울 마포구 월드컵로 1";
        assertTrue(mServer.markPaid(Integer.parseInt(((Response.PurchaseOrderItemRes) send(order)).payIdx)));
        Request.ReqWProductReply review = new Request.ReqWProductReply();
        review.userId = "1001";
        review.productIdx = 101;
        review.data = new HashMap<>();
        review.data.put("R_CONTENT", "점토가 넉넉해서 컵 두 개를 만들었어요.");
        send(review);
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startActivity(host, 181);   // My page "나의 후기"
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        click(screen.get().getWindow().getDecorView(), "작품 1");
        waitFor(() -> texts(screen.get()).contains("점토가 넉넉해서 컵 두 개를 만들었어요."));
        return screen;
    }

    @Test
    public void myStoreReviewsStillShowWhenTheScreenIsRecreated() throws Exception {
        ActivityController<SingleFragmentActivity> screen = myStoreReview();
        // The rebuilt screen must load the store review again, so the text is waited for before
        // the assert.
        screen.recreate();   // e.g. the phone turned
        waitFor(() -> texts(screen.get()).contains("점토가 넉넉해서 컵 두 개를 만들었어요."));
        settle();
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("점토가 넉넉해서 컵 두 개를 만들었어요."));
    }

    @Test
    public void leavingMyStoreReviewsBeforeTheEditCheckArrivesDoesNotCrash() throws Exception {
        ActivityController<SingleFragmentActivity> screen = myStoreReview();
        // Held before the edit tap, so the edit check's answer is still pending when the screen
        // goes back.
        PausedExecutorService network = slowNetwork();
        click(screen.get().getWindow().getDecorView(), "수정");
        screen.get().onBackPressed();   // back while the check is still on its way
        leaveBeforeTheAnswers(screen, network);
    }
}
