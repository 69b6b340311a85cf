package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.payment.PaymentActivity;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.OrderDetailInfo;
import com.belvotia.app.sssd.fragments.classs.options.ClassOrderOptionDialog;
import com.belvotia.app.sssd.fragments.reserve.ScheduleReserveActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

/** Class detail, host home, reviews, Q&A, coupons, schedule alerts, booking, requests, NA places. */
public class ClassJobsTest extends AppTest {

    /** The screen the user starts from. */
    private Activity mHost;

    @Before
    public void openHost() {
        mHost = host();
    }

    /** Lets the detail starters' 500 ms double-tap guard run out before the next test. */
    @After
    public void letTheTapGuardExpire() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** The detail page of a class of data.json, loaded from the server. */
    private Activity openDetail(int classIdx, String title) throws Exception {
        SingleFragmentActivity.startClassDetail(mHost, classIdx);
        Activity a = next(mHost);
        waitFor(() -> texts(a).contains(title));
        return a;
    }

    @Test
    public void viewClassDetail() throws Exception {
        Activity a = openDetail(1, "물레로 빚는 나만의 머그컵");
        List<String> shown = texts(a);
        screenshot(a, "class-detail.png");
        assertTrue(shown.contains("55,000"));                     // price
        assertTrue(shown.contains("14:00 ~ 16:00"));              // the schedule
        assertTrue(shown.contains("흙손공방"));                    // host card
        assertTrue(shown.contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));   // a review
        assertTrue(shown.contains("가죽 카드지갑 만들기"));         // a related class
    }

    @Test
    public void viewHostHomeAndFollow() throws Exception {
        signIn("1001");
        SingleFragmentActivity.startAuthorDetail(mHost, "host1", null);
        Activity a = next(mHost);
        waitFor(() -> texts(a).contains("팔로워 0"));
        screenshot(a, "host-home.png");
        assertTrue(texts(a).contains("손으로 빚는 도자기 공방입니다."));
        tap(a.findViewById(R.id.imageViewBookmark));
        waitFor(() -> texts(a).contains("팔로워 1"));
        assertTrue(texts(a).contains("팔로워 1"));
        // the same heart unfollows
        tap(a.findViewById(R.id.imageViewBookmark));
        waitFor(() -> texts(a).contains("팔로워 0"));
        assertTrue(texts(a).contains("팔로워 0"));
    }

    @Test
    public void readReviewsAndMarkOneHelpful() throws Exception {
        signIn("1001");
        Activity a = openDetail(1, "물레로 빚는 나만의 머그컵");
        click(a.getWindow().getDecorView(), "후기 더보기");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(shownDialog()).contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));
        assertTrue(texts(shownDialog()).contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));
        View replies = shownDialog();
        click(replies, "도움이 되었어요");
        waitFor(() -> texts(replies).contains("도움이 되었어요 1"));
        assertTrue(texts(replies).contains("도움이 되었어요 1"));
    }

    /** Asks the class of the detail page a question (클래스 문의 → 문의하기 → 등록); returns the question list. */
    static Activity askAQuestion(Activity detail, String question) throws Exception {
        click(detail.getWindow().getDecorView(), "클래스 문의");
        Activity faq = next(detail);
        settle();
        click(faq.getWindow().getDecorView(), "문의하기");
        Activity write = next(faq);
        settle();
        ((EditText) write.findViewById(R.id.editTextReply)).setText(question);
        click(write.getWindow().getDecorView(), "등록");
        waitFor(write::isFinishing);
        return faq;
    }

    @Test
    public void askTheHostAQuestion() throws Exception {
        signIn("1001");
        Activity faq = askAQuestion(openDetail(1, "물레로 빚는 나만의 머그컵"), "주차가 가능한가요?");
        waitFor(() -> texts(faq).contains("주차가 가능한가요?"));
        assertTrue(texts(faq).contains("주차가 가능한가요?"));
    }

    @Test
    public void downloadACouponFromTheDetail() throws Exception {
        signIn("1001");
        Activity a = openDetail(1, "물레로 빚는 나만의 머그컵");
        tap(a.findViewById(R.id.layoutDownloadCouponContainer));
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(shownDialog(), "신규 가입 5,000원 할인") != null);
        click(shownDialog(), "신규 가입 5,000원 할인");
        String issued = a.getString(R.string.toast_sucess_download_coupon);
        waitFor(() -> issued.equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(issued, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void getNotifiedWhenAFullScheduleOpens() throws Exception {
        signIn("1001");
        Activity a = openDetail(2, "가죽 카드지갑 만들기");
        click(a.getWindow().getDecorView(), "자리가 나면 알림 받기");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("자리가 나면 알려 드릴게요.", ShadowToast.getTextOfLatestToast());
        // the server keeps the alarm: the detail opened again shows the bell as set
        ((SingleFragmentActivity) a).finish();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Activity again = openDetail(2, "가죽 카드지갑 만들기");
        assertEquals(R.mipmap.ic_detail_bell_gray_off,
                shadowOf(again.findViewById(R.id.imageViewMeetBell).getBackground()).getCreatedFromResId());
    }

    /** The pay page of class 1's first schedule, one "1인 체험", as a returning buyer reaches it from the given screen. */
    static Activity openPayPage(Activity from) throws Exception {
        return openPayPage(from, 1, "물레로 빚는 나만의 머그컵", "1인 체험");
    }

    /** What the purchase sheet read when the last openPayPage tapped its 신청하기. */
    static List<String> sheet;

    /** The pay page of a class of data.json, its given main option picked once (its schedule, if any, the first). */
    static Activity openPayPage(Activity from, int classIdx, String title, String option) throws Exception {
        signIn("1001");
        // a returning buyer: name and phone kept from the last payment
        Pref.save(context(), "KEY_STR_LAST_PAYMENT_USER_NAME_STORE", "박취미");
        Pref.save(context(), "KEY_STR_PHONE_NUMBER", "01055556666");
        SingleFragmentActivity.startClassDetail(from, classIdx);
        Activity a = next(from);
        waitFor(() -> texts(a).contains(title));
        click(a.getWindow().getDecorView(), "구매하기");
        settle();
        sheet = texts(shownDialog());
        tap(shownDialog().findViewById(R.id.btnApplyClass));
        Activity options = next(a);
        settle();
        click(options.getWindow().getDecorView(), "필수 옵션 선택");
        settle();
        click(options.getWindow().getDecorView(), option);
        settle();
        click(options.getWindow().getDecorView(), "확인");
        Activity pay = next(options);
        waitFor(() -> findText(pay.getWindow().getDecorView(), "박취미, 01055556666") != null);
        // the starts recorded so far (detail, options, this page) are not the gateway's
        while (shadowOf(pay).getNextStartedActivityForResult() != null) { }
        return pay;
    }

    @Test
    public void bookAndPayForAClass() throws Exception {
        Activity pay = openPayPage(mHost);
        screenshot(pay, "class-pay.png");
        tap(pay.findViewById(R.id.radioCreditCard));
        click(pay.getWindow().getDecorView(), "결제하기");
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult gateway = shadowOf(pay).getNextStartedActivityForResult();
        assertNotNull(gateway);
        assertEquals(PaymentActivity.class.getName(), gateway.intent.getComponent().getClassName());
        assertEquals("C", gateway.intent.getStringExtra("ITEM_TYPE"));
        assertEquals(55000, gateway.intent.getIntExtra("PRICE", 0));
        String payIdx = gateway.intent.getStringExtra("PAYMENTIDX");
        assertNotNull(payIdx);
        assertEquals("결제 진행 중", orderState(payIdx));

        // the gateway's page is outside the app: the test marks the order paid and the page returns OK
        assertTrue(mServer.markPaid(Integer.parseInt(payIdx)));
        shadowOf(pay).receiveResult(gateway.intent, Activity.RESULT_OK, null);
        Activity done = next(pay);
        waitFor(() -> texts(done).contains("클래스 신청이 완료되었습니다.\n수업일에 만나요!"));
        assertTrue(texts(done).contains("물레로 빚는 나만의 머그컵"));
        assertTrue(texts(done).toString(), texts(done).contains("최대 적립 예정 포인트 550원"));   // 1% of what it charged
        assertEquals("결제 완료", orderState(payIdx));
    }

    /** A coupon the member downloaded, chosen on the pay page, comes off the order. */
    @Test
    public void bookWithADownloadedCoupon() throws Exception {
        signIn("1001");
        PaymentJobsTest.holdCoupon(1);
        Activity pay = openPayPage(mHost);
        click(pay.getWindow().getDecorView(), "쿠폰 적용");
        Activity coupons = next(pay);
        settle();
        // the list opens with the coupon chosen: "don't use" clears it, its row chooses it again
        click(coupons.getWindow().getDecorView(), "쿠폰 사용 안 함");
        assertTrue(texts(coupons).contains("할인 0원 적용하기"));
        click(coupons.getWindow().getDecorView(), "신규 가입 5,000원 할인");
        click(coupons.getWindow().getDecorView(), "할인 5,000원 적용하기");
        waitFor(coupons::isFinishing);
        // the coupon list's start is not the gateway's
        while (shadowOf(pay).getNextStartedActivityForResult() != null) { }
        tap(pay.findViewById(R.id.radioCreditCard));
        click(pay.getWindow().getDecorView(), "결제하기");
        waitFor(() -> shadowOf(pay).peekNextStartedActivityForResult() != null);
        String payIdx = shadowOf(pay).getNextStartedActivityForResult().intent.getStringExtra("PAYMENTIDX");
        assertEquals(50000, orderDetail(payIdx, "C").approvalPrice);
    }

    /** The order's state as the app's order detail request gets it from the server. */
    private static String orderState(String payIdx) throws Exception {
        return orderDetail(payIdx, "C").pStateStr;
    }

    /** Member 1001's order of the given item type ("C" class, "S" goods) as the app's order detail request gets it from the server. */
    static OrderDetailInfo orderDetail(String payIdx, String itemType) throws Exception {
        Request.ReqOrderDetailInfo req = new Request.ReqOrderDetailInfo();
        req.userId = "1001";
        req.paymentIdx = Integer.valueOf(payIdx);
        req.itemType = itemType;
        return ((Response.OrderDetailInfoRes) send(req)).orderDetailInfo;
    }

    @Test
    public void requestADateFromTheHost() throws Exception {
        signIn("1001");
        Activity a = openDetail(3, "주말 마카롱 베이킹");
        click(a.getWindow().getDecorView(), "원하는 일정 요청하기");
        Activity reserve = next(a);
        assertEquals(ScheduleReserveActivity.class, reserve.getClass());
        View root = reserve.getWindow().getDecorView();
        click(root, "20");                        // a day later this month
        settle();
        tap(lastShown(root, R.id.textViewNext));
        settle();
        click(root, "오후 2시 00분");
        settle();
        tap(lastShown(root, R.id.textViewNext));   // time
        settle();
        tap(lastShown(root, R.id.btnIncreasePerson));
        tap(lastShown(root, R.id.textViewNext));   // people
        settle();
        tap(lastShown(root, R.id.textViewNext));   // send the request
        waitFor(reserve::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(reserve).getResultCode());

        // the host finds the request in the chat
        Request.ReqChatList req = new Request.ReqChatList();
        req.userId = "host2";
        Response.ChattingListRes res = (Response.ChattingListRes) send(req);
        assertEquals(1, res.chatMessageList.length);
        assertEquals("1001", res.chatMessageList[0].msgUserId);
        assertEquals("S_R_R_U", res.chatMessageList[0].chatType);
        assertEquals(Integer.valueOf(2), res.chatMessageList[0].numberOf);
    }

    /** The last shown view with the id (screens stacked in one activity each have their own). */
    private static View lastShown(View root, int id) {
        View found = null;
        for (View v : root.getTouchables()) if (v.getId() == id && v.isShown()) found = v;
        if (found == null) {
            java.util.ArrayList<View> all = new java.util.ArrayList<>();
            collect(root, all);
            for (View v : all) if (v.getId() == id && v.isShown()) found = v;
        }
        assertNotNull(found);
        return found;
    }

    private static void collect(View v, List<View> out) {
        out.add(v);
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) collect(((android.view.ViewGroup) v).getChildAt(i), out);
        }
    }

    /** A sold-out class cannot be booked; a question under 10 letters is not sent. */
    @Test
    public void soldOutClassAndShortQuestionAreRefused() throws Exception {
        signIn("1001");
        Activity a = openDetail(2, "가죽 카드지갑 만들기");
        tap(a.findViewById(R.id.btnApplyClass));   // "마감" also shows on the sold-out time
        settle();
        assertTrue(texts(shownDialog()).contains("해당 클래스는 소진 완료되었습니다."));

        click(a.getWindow().getDecorView(), "클래스 문의");
        Activity faq = next(a);
        settle();
        click(faq.getWindow().getDecorView(), "문의하기");
        Activity write = next(faq);
        settle();
        ((EditText) write.findViewById(R.id.editTextReply)).setText("주차 돼요?");   // under 10 letters
        click(write.getWindow().getDecorView(), "등록");
        settle();
        assertTrue(!write.isFinishing());
        Request.ReqClassDetailInfo req = new Request.ReqClassDetailInfo();
        req.classIdx = 2;
        req.userId = "1001";
        Response.ClassDetailInfoRes res = (Response.ClassDetailInfoRes) send(req);
        assertEquals(0, res.faqList.length);
    }

    @Test
    public void viewNonPartnerPlaceAndSuggestACorrection() throws Exception {
        signIn("1001");
        SingleFragmentActivity.startItemDetailNone(mHost, 60000001, null);
        Activity a = next(mHost);
        waitFor(() -> texts(a).contains("연남 도예 작업실"));
        List<String> shown = texts(a);
        screenshot(a, "na-place.png");
        assertTrue(shown.contains("화-일 11:00-20:00"));
        androidx.recyclerview.widget.RecyclerView rv = a.findViewById(R.id.recyclerItemDetail);
        rv.scrollToPosition(2);
        waitFor(() -> texts(a).contains("물레 체험을 할 수 있는 작업실입니다."));
        assertTrue(texts(a).contains("물레 체험을 할 수 있는 작업실입니다."));

        // "정보 수정 요청" further down the page
        rv.scrollToPosition(4);
        waitFor(() -> a.findViewById(R.id.layoutContentContainer) != null);
        click(a.getWindow().getDecorView(), "정보 수정 요청");
        Activity fix = next(a);
        settle();
        ((EditText) fix.findViewById(R.id.editTextItemReqUpdate)).setText("영업시간이 월요일에도 열려요.");
        click(fix.getWindow().getDecorView(), "요청");
        waitFor(fix::isFinishing);
        assertEquals("정보 수정 요청이 접수되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void quickReserveOfAnAlwaysOpenClassStaysOnWhenThePageReopens() throws Exception {
        signIn("1001");
        Activity a = openDetail(4, "아크릴 드로잉 입문");
        click(a.getWindow().getDecorView(), "빠른 예약 신청");
        waitFor(() -> "일정이 열리면 알려 드릴게요.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        a.finish();

        allowDetailOpen();
        Activity again = openDetail(4, "아크릴 드로잉 입문");
        assertTrue(again.findViewById(R.id.layoutSpeedRequst).isSelected());
        assertTrue(texts(again).toString(), texts(again).contains("빠른 예약 신청 완료"));
        assertTrue(texts(again).toString(), texts(again).contains("1명이 소셜당 빠른 예약을 기다리고 있어요!"));
    }

    /** A member reports another's review of class 1 for abuse; the server keeps the report. */
    @Test
    public void reportAReview() throws Exception {
        signIn("1001");
        Activity a = openDetail(1, "물레로 빚는 나만의 머그컵");
        click(a.getWindow().getDecorView(), "후기 더보기");
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(shownDialog()).contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));
        click(shownDialog(), "신고");
        waitFor(() -> dialogWith(R.id.reportRadioGroup) != null);
        View report = dialogWith(R.id.reportRadioGroup).getWindow().getDecorView();
        click(report, "욕설");
        click(report, "신고하기");
        waitFor(() -> dialogWith(R.id.reportRadioGroup) == null);
        // the same member's second report of that review is refused: the first is stored
        Request.ReqReportReply again = new Request.ReqReportReply();
        again.userId = "1001";
        again.boardIdx = 1;
        again.boardType = 1;
        again.itemType = "C";
        again.reportType = "1";
        assertEquals("a", ((Response.DefaultRes) send(again)).result);
    }

    /** Class 1's rate is the share of its reviews whose writers liked the class: its one review did. */
    @Test
    public void classPageRatesItsReviewsByTheShareLiked() throws Exception {
        Activity a = openDetail(1, "물레로 빚는 나만의 머그컵");
        waitFor(() -> findText(a.getWindow().getDecorView(), "100%") != null);
        assertTrue(texts(a).toString(), texts(a).contains("100%"));
    }

    /** A question to a class is no review of it: the member who asked is still asked how its ended lesson was. */
    @Test
    public void aMemberWhoAskedAClassIsStillAskedHowItsLessonWas() throws Exception {
        signIn("1002");   // booked the drawing class's ended schedule and was checked in
        askAQuestion(openDetail(4, "아크릴 드로잉 입문"), "준비물을 따로 챙겨야 하나요?");

        BrowseJobsBase.startMain();
        String asked = "아크릴 드로잉 입문 클래스는 어떠셨나요?";
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(shownDialog()).contains(asked));
        assertTrue(texts(shownDialog()).toString(), texts(shownDialog()).contains(asked));
    }

    /** Class 4 is always open: its sheet reads the date its data gives it to be used until (8 weeks on); booked with
     *  no schedule, its form, the charge, the done screen and 구매내역 agree. */
    @Test
    public void anAlwaysOpenClassIsBookedWithACouponAndPointsWithoutASchedule() throws Exception {
        PaymentJobsTest.holdCoupon(1);   // 신규 가입 5,000원 할인, for classes 1-4
        Activity pay = openPayPage(mHost, 4, "아크릴 드로잉 입문", "4주 과정");   // 35,000원
        Calendar until = Calendar.getInstance();
        until.add(Calendar.DAY_OF_YEAR, 56);   // data.json's useEndDayOffset of class 4
        assertTrue(sheet.toString(), sheet.contains(" ~ " + new SimpleDateFormat("yyyy-MM-dd (E)").format(until.getTime())));
        waitFor(() -> texts(pay).contains("적용 가능 쿠폰 (1장)"));
        List<String> form = texts(pay);
        assertTrue(form.toString(), form.contains("스케쥴 협의 필요") && form.contains("박취미, 01055556666"));
        assertEquals("3,000원", ((TextView) pay.findViewById(R.id.textViewMyPoint)).getText().toString());
        Intent gateway = MyPageJobsTest.payWithTheCouponAndAllPoints(pay, "27,000");
        assertEquals(27000, orderDetail(gateway.getStringExtra("PAYMENTIDX"), "C").approvalPrice);
        assertTrue(mServer.markPaid(Integer.parseInt(gateway.getStringExtra("PAYMENTIDX"))));
        shadowOf(pay).receiveResult(gateway, Activity.RESULT_OK, null);
        Activity done = next(pay);
        waitFor(() -> texts(done).contains("27,000원"));
        assertTrue(texts(done).toString(), texts(done).contains("27,000원") && texts(done).contains("클래스 신청이 완료되었습니다.\n작가님과 스케쥴 협의를 완료해 주세요!"));

        String shown = MyPageJobsTest.purchaseDetail(mHost, "아크릴 드로잉 입문", "35,000원 / 수강신청 인원 1명");
        assertTrue(shown, shown.contains("주문 금액, 35,000원, 할인 금액, 8,000원") && shown.contains("결제 금액, 27,000원"));
    }

    /** Coupon 2's kits carry class categories as tabs; a tab whose pick finds no kit keeps the tabs, to pick another or all. */
    @Test
    public void aCouponsItemTabThatFindsNothingKeepsTheTabsToPickAnother() throws Exception {
        SingleFragmentActivity.startItemFilterList(mHost, 2, "키트 10% 할인");
        Activity items = next(mHost);
        waitFor(() -> texts(items).contains("도자기 1"));
        click(items.getWindow().getDecorView(), "도자기 1");
        settle();
        click(items.getWindow().getDecorView(), "전체");
        waitFor(() -> texts(items).contains("머그컵 만들기 DIY 키트"));
        assertTrue(texts(items).toString(), texts(items).contains("머그컵 만들기 DIY 키트"));
    }

    /** Items sharing a spot on the map open as a list; a heart there tells the map the item's idx, as a detail page does. */
    @Test
    public void aHeartInAListOfItemsTellsTheCallerWhichItemItSaved() throws Exception {
        signIn("1001");
        Request.ReqGetItemListFromCouponIdV2 req = new Request.ReqGetItemListFromCouponIdV2();
        req.userId = "1001";
        req.couponIdx = 1;   // classes 1-4
        List<com.belvotia.lib.network.packet.model.ItemInfo> found = ((Response.CouponHasItemListRes) send(req)).itemInfoList;
        String[] told = new String[1];
        SingleFragmentActivity.startItemSimpleList(mHost, found.toArray(new com.belvotia.lib.network.packet.model.ItemInfo[0]), null,
                (isOn, idx) -> told[0] = idx);
        Activity list = next(mHost);
        waitFor(() -> texts(list).contains("물레로 빚는 나만의 머그컵"));
        View card = findText(list.getWindow().getDecorView(), "물레로 빚는 나만의 머그컵");
        while (card.findViewById(R.id.imageViewHart) == null) card = (View) card.getParent();
        tap(card.findViewById(R.id.imageViewHart));
        waitFor(() -> told[0] != null);
        assertEquals("1", told[0]);   // class 1, the list's first item
    }

    /** The popup of the options a participant ordered, opened from the host's manage popup, lists them again when recreated. */
    @Test
    public void theOrderedOptionsPopupStillListsTheOptionsWhenRecreated() throws Exception {
        signIn("host1");
        SingleFragmentActivity.startAuthorMyPageActivity(mHost);
        ActivityController<SingleFragmentActivity> screen = nextScreen(mHost);
        ClassMainOptionInfo option = new ClassMainOptionInfo();
        option.title = "1인 체험";
        option.numberOf = 1;
        ClassOrderOptionDialog.newInstance(new ClassMainOptionInfo[]{option}, null).show(screen.get().getSupportFragmentManager(), null);
        settle();
        screen.recreate();   // e.g. the phone turned while the popup is shown
        settle();
        assertEquals("필수옵션 : 1인 체험1 ", ((TextView) shownDialog().findViewById(R.id.textViewTitle)).getText().toString());
    }

    @Test
    public void theHostHomesTabsShowAgainWhenTheScreenIsRecreated() throws Exception {
        SingleFragmentActivity.startAuthorDetail(mHost, "host1", null);
        ActivityController<SingleFragmentActivity> screen = nextScreen(mHost);
        waitFor(() -> texts(screen.get()).contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));
    }
}
