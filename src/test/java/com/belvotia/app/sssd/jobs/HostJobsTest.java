/*
 * Robolectric UI tests for the host tools: each test signs in, walks from one activity to the next
 * with the inherited helpers, taps or clicks views found by id or shown text, and checks the
 * texts, toasts or dialogs that result. Most tests then check again by calling send() with a
 * Request and reading the typed Response, so both the screen and the state held by the server must
 * agree. The private helpers chain: dashboard() opens the host page, manageList() builds on it,
 * and scheduleWithItsMenu() and issueACoupon() build on manageList(). Recreation tests take an
 * ActivityController from nextScreen() so they can recreate, pause or stop the screen. Tests of
 * late answers hold requests in a PausedExecutorService from slowNetwork() and release them with
 * runAll().
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.NumberPicker;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.dialog.fragment.author.AuthorPaymentScheduleModifyCheckDialogFragment;
import com.belvotia.app.sssd.fragments.author.schedule.Inspect.InspectClassListFragment;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorClassInfo;
import com.belvotia.lib.network.packet.model.ClassScheduleInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** The host ("author") tools, for the host member "host1". */
public class HostJobsTest extends AppTest {

    /** The window of the dialog shown last. */
    private static View dialog() throws Exception {
        // Settles pending work first so a dialog opened by the previous tap is already shown; each
        // call returns whichever dialog is latest, so callers must call it again after every tap
        // that opens a new one.
        settle();
        return shownDialog();
    }

    /** The host dashboard (SFA 242) of the signed-in host, loaded. */
    private static Activity dashboard() throws Exception {
        // The sign-in must come before host() so the activity the host page is started from
        // already belongs to host1.
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startAuthorMyPageActivity(h);
        // next() hands back the activity that h just started.
        Activity board = next(h);
        // Waits until the host's profile text is rendered, so callers get a screen whose data has
        // arrived from the server.
        waitFor(() -> findText(board.getWindow().getDecorView(), "흙손공방") != null);
        return board;
    }

    /** The live-class management list (SFA 136, manage mode) from the dashboard, loaded. */
    private static Activity manageList() throws Exception {
        Activity board = dashboard();
        // The class manager tile starts the manage-mode list as a new activity, which next() picks
        // up.
        tap(board.findViewById(R.id.layoutClassManagerContainer));
        Activity list = next(board);
        // Waits for class 1's title, so row() can look it up right away.
        waitFor(() -> findText(list.getWindow().getDecorView(), "물레로 빚는 나만의 머그컵") != null);
        return list;
    }

    /** The schedule screen of class 1 (its first schedule 2/6명), with that schedule's menu opened. */
    /** The schedule screen opens on class 1's earliest day, a past lesson: the host picks the next day. */
    private static Activity upcomingDay(Activity apply) throws Exception {
        // The date strip is filled asynchronously; the wait below makes sure a second child exists
        // before getChildAt(1) is tapped.
        androidx.recyclerview.widget.RecyclerView days = apply.findViewById(R.id.selectDateRecyclerView);
        waitFor(() -> days.getChildCount() > 1);
        tap(days.getChildAt(1));
        return apply;
    }

    /**
     * Opens class 1's schedule screen from its row, moves to the next day, waits for the "2/6명"
     * count, then taps that schedule's update control to open its menu dialog.
     */
    private static Activity scheduleWithItsMenu() throws Exception {
        Activity list = manageList();
        tap(row(list, "물레로 빚는 나만의 머그컵", R.id.textViewScheduleManage));
        Activity apply = upcomingDay(next(list));
        waitFor(() -> findText(apply.getWindow().getDecorView(), "2/6명") != null);
        // Only the first shown touchable with the update id is kept, thanks to the update == null
        // guard, so the control of the top schedule is the one opened.
        View update = null;
        for (View v : apply.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.textViewUpdate && v.isShown() && update == null) update = v;
        }
        // The message is the list of shown texts, so a failure reports what the screen held
        // instead.
        assertNotNull(texts(apply).toString(), update);
        tap(update);
        return apply;
    }

    /** The coupon screen of class 1 (from its row menu), where a coupon was just issued. */
    private static Activity issueACoupon() throws Exception {
        // Builds on manageList(), opens class 1's row menu, enters the coupon screen, and confirms
        // the create dialog, leaving a freshly issued coupon for the caller to check.
        Activity list = manageList();
        tap(row(list, "물레로 빚는 나만의 머그컵", R.id.textViewClassManageMenu));
        // The row menu is a dialog, so its coupon entry is found in dialog() rather than in the
        // list activity.
        tap(dialog().findViewById(R.id.layoutAuthorSaleCouponContainer));
        Activity coupons = next(list);
        tap(coupons.findViewById(R.id.btnCreateCoupon));
        // The create dialog is fetched anew here, after btnCreateCoupon opened it.
        click(dialog(), "만들기");
        return coupons;
    }

    /** The row of the manage list showing the title, up to the view holding the given id. */
    private static View row(Activity list, String title, int id) {
        // Precondition: the title must already be on screen, because the result of findText is
        // used without a null check.
        View row = findText(list.getWindow().getDecorView(), title);
        while (row.findViewById(id) == null) row = (View) row.getParent();
        return row.findViewById(id);
    }

    @Test
    public void hostModeFromMyPageOpensTheDashboardWithTheHostsProfile() throws Exception {
        signIn("host1");
        // setup() drives the activity through create, start and resume until it is visible, so its
        // views can be tapped at once.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.layoutMYPage));
        // The null check comes first so isShown() is never called on a view the MyPage tab has not
        // inflated yet; the host-mode entry only counts once it is both present and shown.
        waitFor(() -> main.findViewById(R.id.layoutAuthorModeContainer) != null
                && main.findViewById(R.id.layoutAuthorModeContainer).isShown());
        tap(main.findViewById(R.id.layoutAuthorModeContainer));

        // Tapping host mode starts the dashboard as a new activity, which is taken from main.
        Activity board = next(main);
        waitFor(() -> findText(board.getWindow().getDecorView(), "흙손공방") != null);
        List<String> shown = texts(board);
        screenshot(board, "host-dashboard.png");
        assertTrue(shown.toString(), shown.contains("흙손공방"));
        assertTrue(shown.toString(), shown.contains("손으로 빚는 도자기 공방입니다."));
        // With no paid booking in this test, the dashboard is expected to show a settlement amount
        // of 0.
        assertTrue(shown.toString(), shown.contains("정산 예정 금액 0원"));
    }

    @Test
    public void classInspectionListsWaitingAndRejectedClassesWithTheRejectReason() throws Exception {
        Activity board = dashboard();
        tap(board.findViewById(R.id.layoutClassInspectionContainer));
        Activity list = next(board);
        // Waits for the rejected class's title before reading the texts, so both the waiting and
        // the rejected rows are loaded.
        waitFor(() -> findText(list.getWindow().getDecorView(), "가죽 키링 원데이") != null);
        List<String> shown = texts(list);
        screenshot(list, "host-inspect.png");
        assertTrue(shown.toString(), shown.contains("나만의 도자기 접시 만들기"));
        assertTrue(shown.toString(), shown.contains("검토중"));
        assertTrue(shown.toString(), shown.contains("반려"));

        // the rejected class: its menu shows the reason the server gave
        click(list.getWindow().getDecorView(), "가죽 키링 원데이");
        // The menu dialog of the rejected class is taken before "반려 사유 보기" is clicked, which opens
        // a second dialog.
        View menu = dialog();
        click(menu, "반려 사유 보기");
        // The reason arrives from the server after the click, so the test waits until the latest
        // dialog actually contains the reason text and only then asserts on it.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && findText(ShadowDialog.getLatestDialog().getWindow().getDecorView(),
                "대표 사진에 연락처가 들어 있어요. 사진을 바꿔 다시 신청해 주세요.") != null);
        assertNotNull(findText(dialog(), "대표 사진에 연락처가 들어 있어요. 사진을 바꿔 다시 신청해 주세요."));
    }

    @Test
    public void classManagementListsLiveClassesAndSetsTheBookingDeadline() throws Exception {
        // manageList() only waits for class 1, so the second class's title is awaited separately
        // before the texts are read.
        Activity list = manageList();
        waitFor(() -> findText(list.getWindow().getDecorView(), "가죽 카드지갑 만들기") != null);
        List<String> shown = texts(list);
        screenshot(list, "host-manage.png");
        assertTrue(shown.toString(), shown.contains("물레로 빚는 나만의 머그컵"));
        assertTrue(shown.toString(), shown.contains("상품번호 1"));

        // row menu of class 1 -> "일정 마감 시간 관리" -> 24 hours
        tap(row(list, "물레로 빚는 나만의 머그컵", R.id.textViewClassManageMenu));
        tap(dialog().findViewById(R.id.layoutScheduleTimeContainer));
        // dialog() now returns the picker dialog opened by the tap above, not the row menu.
        View picker = dialog();
        ((NumberPicker) picker.findViewById(R.id.numberPicker)).setValue(24);
        click(picker, "확인");
        // String.valueOf turns a missing toast (null) into "null", so the wait compares safely
        // until the toast appears.
        waitFor(() -> "클래스 마감시간을 조정하였습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("클래스 마감시간을 조정하였습니다.", ShadowToast.getTextOfLatestToast());

        // Reads the manage list straight from the server to confirm the saved deadline,
        // independent of what the screen shows.
        Request.ReqAuthorManageClassList req = new Request.ReqAuthorManageClassList();
        req.authorId = "host1";
        AuthorClassInfo mug = null;
        // Keeps the entry whose classIdx is 1; the assertion below needs that class to be present.
        for (AuthorClassInfo c : ((Response.AuthorClassList) send(req)).manageClassList) if (c.classIdx == 1) mug = c;
        // The picker value is in hours and the server keeps minutes: 24 hours × 60 = 1440.
        assertEquals(24 * 60, mug.coordinateTime);
    }

    @Test
    public void registerAOneDayScheduleAddsItToTheClass() throws Exception {
        // The helper leaves tomorrow at 14:00 selected; "새 일정 추가" then starts the confirmation
        // screen.
        Activity add = scheduleAddWithTomorrowAt1400();
        click(add.getWindow().getDecorView(), "새 일정 추가");
        // peekNextStartedActivity leaves the started intent in place, so next(add) can still take
        // it.
        waitFor(() -> shadowOf(add).peekNextStartedActivity() != null);

        Activity confirm = next(add);
        screenshot(confirm, "host-schedule-confirm.png");
        // btnRight on the confirmation screen sends the registration; success is shown as a toast.
        tap(confirm.findViewById(R.id.btnRight));
        waitFor(() -> "클래스 일정이 등록 되었습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("클래스 일정이 등록 되었습니다.", ShadowToast.getTextOfLatestToast());

        // Rebuilds tomorrow at 14:00:00.000 in the device's default zone, the same slot the helper
        // tapped; seconds and milliseconds are cleared so the millisecond value can be compared
        // exactly with lessonStartTime.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.DAY_OF_MONTH, 1);
        at.set(java.util.Calendar.HOUR_OF_DAY, 14);
        at.set(java.util.Calendar.MINUTE, 0);
        at.set(java.util.Calendar.SECOND, 0);
        at.set(java.util.Calendar.MILLISECOND, 0);
        boolean found = false;
        for (ClassScheduleInfo si : mugSchedules()) {
            // |= lets any matching schedule set the flag without leaving the loop early; the flag
            // stays false only if no schedule starts at that instant.
            found |= si.lessonStartTime == at.getTimeInMillis();
        }
        assertTrue("no schedule tomorrow at 14:00", found);
    }

    @Test
    public void classScheduleScreenShowsTheApplicantsOfTheSchedule() throws Exception {
        // A paid booking on schedule 1001 is created before the screen opens, so the applicant
        // list has one member to show.
        paidBooking("1001");
        Activity list = manageList();
        tap(row(list, "물레로 빚는 나만의 머그컵", R.id.textViewScheduleManage));
        // The screen opens on a past day, so upcomingDay() moves to the day that holds schedule
        // 1001's booking.
        Activity apply = upcomingDay(next(list));
        waitFor(() -> findText(apply.getWindow().getDecorView(), "박취미") != null);
        List<String> shown = texts(apply);
        screenshot(apply, "host-applicants.png");
        assertTrue(shown.toString(), shown.contains("박취미"));
        // One paid booking gives a count of "1명".
        assertTrue(shown.toString(), shown.contains("1명"));
    }

    @Test
    public void hostCouponIsIssuedForTheClassAndListed() throws Exception {
        // issueACoupon() has already confirmed the create dialog; the test then waits for the
        // success toast.
        issueACoupon();
        waitFor(() -> "쿠폰을 발급하였습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("쿠폰을 발급하였습니다.", ShadowToast.getTextOfLatestToast());

        Request.ReqAuthorCouponList req = new Request.ReqAuthorCouponList();
        req.authorId = "host1";
        req.classIdx = 1;
        Response.AuthorCouponListRes res = (Response.AuthorCouponListRes) send(req);
        // Exactly one coupon is expected for class 1: the one just issued through the UI.
        assertEquals(1, res.authorCouponInfoList.length);
        assertTrue(res.authorCouponInfoList[0].maxCount > 0);
    }

    @Test
    public void settlementRequestFilesThePaidClassRevenue() throws Exception {
        // A payout account and tax data are registered through send() before the UI steps, so the
        // settlement request has everything it needs; each call must return "s" or the test stops
        // here.
        Request.ReqRegistAccountInfo account = new Request.ReqRegistAccountInfo();
        account.authorId = "host1";
        account.bankCode = "004";
        account.bankName = "KB국민은행";
        account.bankNumber = "12345678901";
        account.userName = "김공방";
        assertEquals("s", ((Response.DefaultRes) send(account)).result);
        Request.ReqRegistTaxInfo tax = new Request.ReqRegistTaxInfo();
        tax.authorId = "host1";
        tax.taxType = 0;
        tax.taxName = "김공방";
        assertEquals("s", ((Response.DefaultRes) send(tax)).result);
        // The paid booking supplies the revenue that the dashboard and settlement screens should
        // show as 55,000.
        paidBooking("1001");

        Activity board = dashboard();
        assertNotNull(findText(board.getWindow().getDecorView(), "55,000원"));
        // The amount text on the dashboard opens the settlement screen.
        tap(board.findViewById(R.id.textViewClassCalCharge));
        Activity calc = next(board);
        screenshot(calc, "host-settlement.png");
        assertNotNull(texts(calc).toString(), findText(calc.getWindow().getDecorView(), "55,000"));
        click(calc.getWindow().getDecorView(), "정산 요청");
        waitFor(() -> "정산 신청이 완료되었습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("정산 신청이 완료되었습니다.", ShadowToast.getTextOfLatestToast());

        Request.ReqAuthorMyPageInfo info = new Request.ReqAuthorMyPageInfo();
        info.authorId = "host1";
        // After the request is filed, the server reports 0 still open for settlement, meaning the
        // whole 55,000 was claimed.
        assertEquals(0, ((Response.AuthorMypageInfoRes) send(info)).possibleClassReceiptsPrice);
    }

    @Test
    public void scheduleCapacityIsChangedFromTheScheduleScreen() throws Exception {
        // Leaves the schedule screen with schedule 1001's menu open; the capacity entry opens a
        // dialog with two pickers.
        Activity apply = scheduleWithItsMenu();
        tap(dialog().findViewById(R.id.layoutPosUserUpdate));
        View people = dialog();
        ((NumberPicker) people.findViewById(R.id.minPicker)).setValue(2);
        ((NumberPicker) people.findViewById(R.id.maxPicker)).setValue(8);
        click(people, "확인");
        waitFor(() -> findText(apply.getWindow().getDecorView(), "2/8명") != null);
        assertNotNull(texts(apply).toString(), findText(apply.getWindow().getDecorView(), "2/8명"));

        for (ClassScheduleInfo si : mugSchedules()) {
            // The server's copy of schedule 1001 must now allow 8 members.
            if (si.scheduleIdx == 1001) assertEquals(8, si.maxNum);
        }
    }

    @Test
    public void hostAcceptsTheCustomersDateRequestInChat() throws Exception {
        // Three days ahead at 15 o'clock; minutes, seconds and milliseconds keep their current
        // values, and the exact millisecond value is what lessonDesc is later compared with.
        java.util.Calendar at = java.util.Calendar.getInstance();
        at.add(java.util.Calendar.DAY_OF_MONTH, 3);
        at.set(java.util.Calendar.HOUR_OF_DAY, 15);
        // The member 1001 asks for that date for 2 people through send(), so the chat holds a
        // request card before the host opens it.
        Request.ReqUserRegistSmartReservation ask = new Request.ReqUserRegistSmartReservation();
        ask.userId = "1001";
        ask.classIdx = 1;
        ask.lessonDate = at.getTimeInMillis();
        ask.numberOf = 2;
        assertEquals("s", ((Response.DefaultRes) send(ask)).result);

        signIn("host1");
        com.belvotia.database.utils.Pref.save(context(), "KEY_INT_SERVER_API_VERSION", 9);   // from the app info at start
        Activity h = host();
        // Opens the chat with member 1001 directly rather than through the host's screens.
        SingleFragmentActivity.startChatting(h, "1001", "취미부자", null, null, null);
        Activity chat = next(h);
        waitFor(() -> findText(chat.getWindow().getDecorView(), "물레로 빚는 나만의 머그컵") != null);
        View accept = null;
        // Unlike scheduleWithItsMenu(), there is no guard here, so the last shown touchable with
        // this id is the one kept.
        for (View v : chat.getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.textViewPurchase && v.isShown()) accept = v;
        }
        screenshot(chat, "host-chat-request.png");
        assertNotNull(texts(chat).toString(), accept);
        tap(accept);
        // Settles so the acceptance request reaches the server before the chat is read back below.
        settle();

        Request.ReqChattingDetail req = new Request.ReqChattingDetail();
        req.userId = "1001";
        // The chat is read from the member's side with host1 as the partner, so the host's
        // acceptance must show there.
        req.msgUserId = "host1";
        com.belvotia.lib.network.packet.model.ChattingMessage allowed = null;
        for (com.belvotia.lib.network.packet.model.ChattingMessage m : ((Response.ChattingDetailRes) send(req)).chatMessageList) {
            // Keeps the last message of the acceptance chat type; any such message makes the
            // assertion below pass its null check.
            if (com.belvotia.lib.network.packet.CommonCode.CODE_CHAT_MESSAGE_TYPE_SMART_RESERVATION_ALLOW.equals(m.chatType)) allowed = m;
        }
        assertNotNull("no acceptance card", allowed);
        // lessonDesc holds the accepted lesson time as a string of milliseconds, so it must equal
        // the time the member asked for.
        assertEquals(String.valueOf(at.getTimeInMillis()), allowed.lessonDesc);
        assertEquals(Integer.valueOf(2), allowed.numberOf);
    }

    @Test
    public void settlementIsRefusedUntilAPayoutAccountIsRegistered() throws Exception {
        // No account or tax data is registered in this test, unlike the settlement test above.
        paidBooking("1001");
        Activity board = dashboard();
        tap(board.findViewById(R.id.textViewClassCalCharge));
        Activity calc = next(board);
        click(calc.getWindow().getDecorView(), "정산 요청");
        settle();
        // With no bank chosen, the request is refused with this toast instead of being filed.
        assertEquals("은행을 선택해 주세요.", ShadowToast.getTextOfLatestToast());
        // a host with no account yet opens the account form from its row
        click(calc.getWindow().getDecorView(), "정산 계좌 등록");
        // getNextStartedActivity takes the intent the click started; its FRAGMENT_NAME extra must
        // be 260.
        assertEquals(260, shadowOf(calc).getNextStartedActivity().getIntExtra("FRAGMENT_NAME", 0));

        Request.ReqAuthorMyPageInfo info = new Request.ReqAuthorMyPageInfo();
        info.authorId = "host1";
        // Nothing was filed, so the full 55,000 from the booking is still open for settlement.
        assertEquals(55000, ((Response.AuthorMypageInfoRes) send(info)).possibleClassReceiptsPrice);
    }

    @Test
    public void aMemberWhoIsNoHostGetsNoHostModeNorDashboard() throws Exception {
        // Member 1001 is not a host, so MyPage must show the banner and hide the host-mode entry.
        signIn("1001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        tap(main.findViewById(R.id.layoutMYPage));
        waitFor(() -> findText(main.getWindow().getDecorView(), "취미부자") != null);
        assertTrue(main.findViewById(R.id.imageViewAuthorBanner).isShown());
        assertTrue(!main.findViewById(R.id.layoutAuthorModeContainer).isShown());

        Request.ReqAuthorMyPageInfo info = new Request.ReqAuthorMyPageInfo();
        info.authorId = "1001";
        // The server's answer for a non-host id must carry result "n".
        assertEquals("n", ((Response.AuthorMypageInfoRes) send(info)).result);
    }

    @Test
    public void closingRecruitmentDimsTheClassAndSaysItClosed() throws Exception {
        Activity list = manageList();
        // Before the change the dim overlay on class 1's row is hidden.
        assertTrue(!row(list, "물레로 빚는 나만의 머그컵", R.id.imageViewDimed).isShown());   // open: not dimmed
        tap(row(list, "물레로 빚는 나만의 머그컵", R.id.textViewClassManageMenu));
        click(dialog(), "모집 상태 변경");
        // The recruitment-state dialog opened by the menu entry; both clicks below go to this same
        // dialog.
        View state = dialog();
        click(state, "모집 마감");
        click(state, "확인");
        waitFor(() -> "모집마감으로 변경되었습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("모집마감으로 변경되었습니다.", ShadowToast.getTextOfLatestToast());

        Request.ReqAuthorManageClassList req = new Request.ReqAuthorManageClassList();
        req.authorId = "host1";
        for (AuthorClassInfo c : ((Response.AuthorClassList) send(req)).manageClassList) {
            // After recruitment is closed, the server reports classType 1 for class 1.
            if (c.classIdx == 1) assertEquals(1, c.classType);   // not recruiting
        }
    }

    @Test
    public void closingAScheduleLeavesItNoSeat() throws Exception {
        // Only the opened menu is needed; the returned activity is not used.
        scheduleWithItsMenu();
        click(dialog(), "일정 마감");
        // Settles so the close request completes before the class detail is read.
        settle();

        Request.ReqClassDetailInfo req = new Request.ReqClassDetailInfo();
        req.classIdx = 1;
        for (com.belvotia.lib.network.packet.model.ClassScheduleInfo si : ((Response.ClassDetailInfoRes) send(req)).scheduleList) {
            // A closed schedule reports no seats left: remainNum 0 for schedule 1001.
            if (si.scheduleIdx == 1001) assertEquals(0, si.remainNum);
        }
    }

    @Test
    public void aHostCouponIsStoppedAndTheListShowsItStopped() throws Exception {
        // Starts from a freshly issued coupon, which is the first item of the list.
        Activity coupons = issueACoupon();
        androidx.recyclerview.widget.RecyclerView issued = coupons.findViewById(R.id.authorCouponListRecyclerView);
        // Waits until the first row is both laid out and shown before tapping it.
        waitFor(() -> issued.getChildCount() > 0 && issued.getChildAt(0).isShown());
        tap(issued.getChildAt(0));
        click(dialog(), "발급 중지");
        // Stopping the coupon shows the dim overlay on the list.
        waitFor(() -> coupons.findViewById(R.id.layoutDimedContainer).isShown());
        assertTrue(coupons.findViewById(R.id.layoutDimedContainer).isShown());

        Request.ReqAuthorCouponList req = new Request.ReqAuthorCouponList();
        req.authorId = "host1";
        req.classIdx = 1;
        // The server's first coupon of class 1 must now have couponState 2.
        assertEquals(2, ((Response.AuthorCouponListRes) send(req)).authorCouponInfoList[0].couponState);
    }

    @Test
    public void aClassWaitingForInspectionIsDeletedFromItsMenu() throws Exception {
        Activity board = dashboard();
        tap(board.findViewById(R.id.layoutClassInspectionContainer));
        Activity list = next(board);
        // "나만의 도자기 접시 만들기" is the class waiting for inspection; its menu offers deletion, which
        // then asks for a yes.
        click(list.getWindow().getDecorView(), "나만의 도자기 접시 만들기");
        click(dialog(), "클래스 삭제");
        click(dialog(), "예");
        // The row disappears once the list refreshes after the deletion.
        waitFor(() -> findText(list.getWindow().getDecorView(), "나만의 도자기 접시 만들기") == null);
        assertEquals(null, findText(list.getWindow().getDecorView(), "나만의 도자기 접시 만들기"));

        Request.ReqClassInspectList req = new Request.ReqClassInspectList();
        req.authorId = "host1";
        // The inspection list fetched afresh must no longer contain class index 5.
        for (AuthorClassInfo c : ((Response.AuthorClassList) send(req)).manageClassList) assertTrue(c.classIdx != 5);
    }

    @Test
    public void aScheduleRemovedFromTheListDoesNotComeBackWhenAnotherDayIsPicked() throws Exception {
        Activity add = scheduleAddWithTomorrowAt1400();
        // Lets the slot tap from the helper finish, leaving tomorrow's 14:00 in the added list.
        settle();

        // the day after is shown and tomorrow's 14:00 is removed from the list
        androidx.recyclerview.widget.RecyclerView dates = add.findViewById(R.id.selectDateRecyclerView);
        // Position 1 is tomorrow in the helper, so position 2 is the day after.
        tap(dates.findViewHolderForAdapterPosition(2).itemView);
        settle();
        androidx.recyclerview.widget.RecyclerView added = add.findViewById(R.id.classAllScheduleRecyclerView);
        // The clear button of the only listed slot removes it, so the list count drops from 1 to
        // 0.
        tap(added.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imageViewClear));
        settle();
        assertEquals(0, added.getAdapter().getItemCount());

        // the day after at 16:00: only that one is listed
        tap(add.findViewById(R.id.framelayout_container).findViewWithTag("60"));
        settle();
        assertEquals(1, added.getAdapter().getItemCount());
    }

    /** Host1's schedule add screen for class 1 with tomorrow picked and its slot at 14:00 tapped (slot i starts at 6:00 + 10 min * i). */
    private static Activity scheduleAddWithTomorrowAt1400() throws Exception {
        // Opens the add screen straight from a host activity for class 1, with no extra data.
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startClassScheduleAdd(h, 1, null, null);
        Activity add = next(h);
        waitFor(() -> findText(add.getWindow().getDecorView(), "물레로 빚는 나만의 머그컵") != null);
        androidx.recyclerview.widget.RecyclerView dates = add.findViewById(R.id.selectDateRecyclerView);
        // findViewHolderForAdapterPosition only returns holders that are laid out, so the strip is
        // scrolled and settled first to make position 1 available.
        dates.scrollToPosition(1);
        settle();
        tap(dates.findViewHolderForAdapterPosition(1).itemView);
        settle();
        // Tag "48" is slot 48: 6:00 + 48 × 10 min = 6:00 + 480 min = 14:00.
        tap(add.findViewById(R.id.framelayout_container).findViewWithTag("48"));
        return add;
    }

    /** Host1's schedules of class 1, as the host's schedule screen asks for them. */
    private static ClassScheduleInfo[] mugSchedules() throws Exception {
        // Fetches the schedules the host side sees for class 1, including their start times,
        // capacities and registered counts.
        Request.ReqAuthorScheduleList req = new Request.ReqAuthorScheduleList();
        req.authorId = "host1";
        req.classIdx = 1;
        return ((Response.ClassScheduleRes) send(req)).scheduleJoinList;
    }

    /** A booking paid on schedule 1001, and host1's page showing the check for moving it to 1002. */
    private ActivityController<SingleFragmentActivity> checkForMovingANewBooking(
            com.belvotia.app.sssd.interfaces.OnCompleteListenerParam listener) throws Exception {
        // The booking index returned by paidBooking is what the check dialog will move.
        int booking = paidBooking("1001");
        ClassScheduleInfo from = null, to = null;
        // Picks schedules 1001 and 1002 by index from the server's list, as the source and target
        // of the move.
        for (ClassScheduleInfo si : mugSchedules()) {
            if (si.scheduleIdx == 1001) from = si;
            if (si.scheduleIdx == 1002) to = si;
        }
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startAuthorMyPageActivity(h);
        // The host page serves only as a host whose fragment manager shows the dialog; nextScreen
        // returns its controller so tests can recreate, pause or stop it.
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        // The check dialog is shown directly with the booking, both schedules and the listener the
        // test passes.
        AuthorPaymentScheduleModifyCheckDialogFragment.newInstance(booking, from, to, listener)
                .show(screen.get().getSupportFragmentManager(), null);
        settle();
        return screen;
    }

    @Test
    public void theCheckForMovingABookingStillMovesItWhenTheScreenIsRecreated() throws Exception {
        // No listener is passed here; the test only checks the server side of the move.
        ActivityController<SingleFragmentActivity> screen = checkForMovingANewBooking(null);
        screen.recreate();   // e.g. the phone turned while the check is shown
        settle();
        // dialogWith finds the dialog that holds btnModify after recreation, so the button tapped
        // belongs to the restored check.
        tap(dialogWith(R.id.btnModify).findViewById(R.id.btnModify));
        settle();
        for (ClassScheduleInfo si : mugSchedules()) {
            // The moved booking must now count on schedule 1002: regNum 1.
            if (si.scheduleIdx == 1002) assertEquals(1, si.regNum);
        }
    }

    @Test
    public void theBookingDeadlinePickerClosesWhenItsScreenIsRecreatedInsteadOfSavingNothing() throws Exception {
        Activity board = dashboard();
        tap(board.findViewById(R.id.layoutClassManagerContainer));
        // Waits until the manage list has been started before taking its controller.
        waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
        ActivityController<SingleFragmentActivity> manage = nextScreen(board);
        waitFor(() -> findText(manage.get().getWindow().getDecorView(), "물레로 빚는 나만의 머그컵") != null);
        tap(row(manage.get(), "물레로 빚는 나만의 머그컵", R.id.textViewClassManageMenu));
        tap(dialog().findViewById(R.id.layoutScheduleTimeContainer));
        // The picker must be open before recreation, so the assertion below checks that recreation
        // closed it.
        assertNotNull(dialog().findViewById(R.id.numberPicker));
        manage.recreate();   // e.g. the phone turned while the picker is shown
        settle();
        // After recreation no dialog holding the picker remains.
        assertNull(dialogWith(R.id.numberPicker));
    }

    @Test
    public void theRemainingSeatsPickerClosesWhenItsScreenIsRecreatedInsteadOfSavingNothing() throws Exception {
        InspectClassListFragment.mAuthorClassList = null;   // a new app process: no inspection list kept from an earlier screen
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startAuthorScheduleAttendingInfo(h, 1);
        ActivityController<SingleFragmentActivity> attending = nextScreen(h);
        // The attendance screen loads its data first; the modify button only exists once that is
        // done.
        waitFor(() -> attending.get().findViewById(R.id.btn_modify_remainNumber) != null);
        tap(attending.get().findViewById(R.id.btn_modify_remainNumber));
        assertNotNull(dialog().findViewById(R.id.numberPicker));
        attending.recreate();   // e.g. the phone turned while the picker is shown
        settle();
        assertNull(dialogWith(R.id.numberPicker));
    }

    @Test
    public void theSalesInfoOfAScheduleShowsAgainWhenTheScreenIsRecreated() throws Exception {
        signIn("host1");
        Request.ReqAuthorManageClassList classes = new Request.ReqAuthorManageClassList();
        classes.authorId = "host1";
        AuthorClassInfo mug = null;
        for (AuthorClassInfo c : ((Response.AuthorClassList) send(classes)).manageClassList) if (c.classIdx == 1) mug = c;
        ClassScheduleInfo first = mugSchedules()[0];
        // The expected day label is built locally from the first schedule's start time, in the
        // default locale and zone, with the pattern the assertion looks for.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd (E)").format(new java.util.Date(first.lessonStartTime));
        Activity h = host();
        // Class 1's info and its first schedule are passed straight to the sales screen.
        SingleFragmentActivity.startSalesInformation(h, mug, first, null);
        org.robolectric.android.controller.ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity sales = screen.get();
        assertTrue(texts(sales).toString(), texts(sales).contains("물레로 빚는 나만의 머그컵"));
        assertTrue(texts(sales).toString(), texts(sales).contains(day));
    }

    @Test
    public void thePopularClassListKeepsItsTitleWhenTheScreenIsRecreated() throws Exception {
        signIn("host1");
        Activity h = host();
        // Class list of request type 6, whose title is expected to be "인기 클래스".
        SingleFragmentActivity.startClassReqTypeList(h, 6);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        settle();
        screen.recreate();   // e.g. the phone turned
        settle();
        assertTrue(texts(screen.get()).toString(), texts(screen.get()).contains("인기 클래스"));
    }

    @Test
    public void theHostsPhotoTabStillShowsThePhotosWhenTheScreenIsRecreated() throws Exception {
        signIn("1001");
        Activity h = host();
        SingleFragmentActivity.startAuthorDetail(h, "host1", 3, null);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        // Waits for the photos before recreating, then again after, so the check shows that they
        // came back.
        waitFor(() -> texts(screen.get()).contains("사진 1"));
        screen.recreate();   // e.g. the phone turned
        waitFor(() -> texts(screen.get()).contains("사진 1"));
        settle();
        assertEquals(View.VISIBLE, screen.get().findViewById(R.id.recyclerViewPhoto).getVisibility());
    }

    @Test
    public void theCheckForMovingABookingClosesAndReportsWhenTheAnswerComesWhileTheAppIsInTheBackground() throws Exception {
        // A one-element array lets the lambda store the answer, since it can only capture
        // effectively final locals.
        Object[] answer = new Object[1];
        ActivityController<SingleFragmentActivity> screen = checkForMovingANewBooking((o, res) -> answer[0] = res);
        tap(dialogWith(R.id.btnModify).findViewById(R.id.btnModify));
        // Pausing, saving state and stopping brings the screen to the background before the server
        // answers; the settle below then lets the answer arrive while it is stopped.
        screen.pause().saveInstanceState(new android.os.Bundle()).stop();   // home button before the server answers
        settle();
        // The listener must have received the answer even though the screen was stopped.
        assertNotNull(answer[0]);
        screen.start().resume();
        settle();
        // Once the screen is back in front, the check dialog must be gone rather than left open.
        assertNull(dialogWith(R.id.btnModify));
    }

    @Test
    public void theHostsCallNumberIsKeptWhenTheScreenIsRecreated() throws Exception {
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startAuthorMyPageActivity(h);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        // The call-number dialog is shown directly on the host page with a fixed number, which
        // must survive recreation.
        com.belvotia.app.sssd.fragments.author.schedule.AuthorCallDialogFragment.newInstance("050-1234-5678")
                .show(screen.get().getSupportFragmentManager(), null);
        settle();
        screen.recreate();   // e.g. the phone turned while the number is shown
        settle();
        assertTrue(texts(dialogWith(R.id.textViewCallNumber).getWindow().getDecorView()).contains("050-1234-5678"));
    }

    @Test
    public void leavingThePopularClassListBeforeAHeartIsSavedDoesNotCrash() throws Exception {
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startClassReqTypeList(h, 6);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        // Waits until the first class's heart button exists before slowing the network.
        waitFor(() -> screen.get().findViewById(R.id.imageViewHart) != null);
        // The request the heart tap sends is held in this paused executor until the test releases
        // it.
        PausedExecutorService network = slowNetwork();
        tap(screen.get().findViewById(R.id.imageViewHart));   // the heart of the first class
        leaveBeforeTheAnswers(screen, network);   // the user leaves before it is saved
    }

    @Test
    public void theHostsCouponListStillLoadsWhenTheScreenIsRecreated() throws Exception {
        signIn("host1");
        Request.ReqAuthorManageClassList classes = new Request.ReqAuthorManageClassList();
        classes.authorId = "host1";
        AuthorClassInfo mug = ((Response.AuthorClassList) send(classes)).manageClassList[0];
        Activity h = host();
        SingleFragmentActivity.startAuthorCouponHome(h, mug);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        settle();
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        assertNotNull(screen.get().findViewById(R.id.authorCouponListRecyclerView));
    }

    @Test
    public void closingTheInspectionMenuBeforeTheRejectReasonArrivesDoesNotCrash() throws Exception {
        Activity board = dashboard();
        tap(board.findViewById(R.id.layoutClassInspectionContainer));
        Activity list = next(board);
        click(list.getWindow().getDecorView(), "가죽 키링 원데이");
        View menu = dialog();
        // Requests from here on are held until runAll, so the reason cannot arrive before the menu
        // closes.
        PausedExecutorService network = slowNetwork();
        click(menu, "반려 사유 보기");
        tap(menu.findViewById(R.id.btnCloseAlertDialog));   // closed before the reason arrives
        settle();
        // Releases the held reason request after the menu is closed, then settles so its answer is
        // handled.
        network.runAll();
        settle();
        // No dialog holding the reject-reason button may remain.
        assertNull(dialogWith(R.id.btnShowRejectMsg));
    }

    @Test
    public void theLessonDatePopupKeepsItsParticipantWhenTheScreenIsRecreated() throws Exception {
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startAuthorMyPageActivity(h);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        com.belvotia.lib.network.packet.model.ParticipantInfo who = new com.belvotia.lib.network.packet.model.ParticipantInfo();
        // The participant comes with its lesson day already set, taken from class 1's first
        // schedule.
        who.checkinDate = mugSchedules()[0].lessonStartTime;   // the member's lesson day, already set
        com.belvotia.app.sssd.fragments.author.schedule.ScheduleRegistDialogFragment.newInstance(who, 1, null)
                .show(screen.get().getSupportFragmentManager(), null);
        settle();
        screen.recreate();   // e.g. the phone turned while the popup is shown
        settle();
        // The same pattern and source time as the popup's day, so the popup must still show this
        // label after recreation.
        String day = new java.text.SimpleDateFormat("yyyy-MM-dd (E)").format(new java.util.Date(who.checkinDate));
        assertTrue(texts(dialogWith(R.id.textViewDate).getWindow().getDecorView()).contains(day));
    }

    @Test
    public void closingTheRecruitmentStatePopupBeforeTheServerAnswersDoesNotCrash() throws Exception {
        Activity list = manageList();
        tap(row(list, "물레로 빚는 나만의 머그컵", R.id.textViewClassManageMenu));
        click(dialog(), "모집 상태 변경");
        View state = dialog();
        click(state, "모집 마감");
        // The network is paused after choosing the closed state, so only the confirmation's
        // request is held.
        PausedExecutorService network = slowNetwork();
        click(state, "확인");
        // The popup is closed while that request is still held; runAll then lets the answer arrive
        // afterwards.
        tap(state.findViewById(R.id.imageViewClosed));   // closed before the server answers
        settle();
        network.runAll();
        settle();
        // No dialog holding the okay button may remain.
        assertNull(dialogWith(R.id.textViewOkay));
    }

    @Test
    public void theRecruitmentStatePopupStillChangesTheStateWhenTheScreenIsRecreated() throws Exception {
        Activity board = dashboard();
        tap(board.findViewById(R.id.layoutClassManagerContainer));
        waitFor(() -> shadowOf(board).peekNextStartedActivity() != null);
        ActivityController<SingleFragmentActivity> manage = nextScreen(board);
        waitFor(() -> findText(manage.get().getWindow().getDecorView(), "물레로 빚는 나만의 머그컵") != null);
        tap(row(manage.get(), "물레로 빚는 나만의 머그컵", R.id.textViewClassManageMenu));
        click(dialog(), "모집 상태 변경");
        // Recreated while the recruitment-state popup is shown; dialogWith below finds the
        // restored popup by its okay button.
        manage.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        View state = dialogWith(R.id.textViewOkay).getWindow().getDecorView();
        click(state, "모집 마감");
        click(state, "확인");
        waitFor(() -> "모집마감으로 변경되었습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("모집마감으로 변경되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theHostsCouponListShowsNoCouponsWhenTheNetworkIsDown() throws Exception {
        signIn("host1");
        Request.ReqAuthorManageClassList classes = new Request.ReqAuthorManageClassList();
        classes.authorId = "host1";
        AuthorClassInfo mug = ((Response.AuthorClassList) send(classes)).manageClassList[0];
        // The server is stopped after the class is fetched, so every request the coupon screen
        // sends fails.
        mServer.stop();
        Activity h = host();
        SingleFragmentActivity.startAuthorCouponHome(h, mug);
        Activity coupons = next(h);
        // The coupon screen must show its no-data layout when the coupon list cannot be loaded.
        assertEquals(View.VISIBLE, coupons.findViewById(R.id.layoutNoData).getVisibility());
    }
}
