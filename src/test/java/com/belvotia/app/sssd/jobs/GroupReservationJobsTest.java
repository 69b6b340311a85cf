/*
 * Drives the group reservation screens for customer 1001 and host host1 under Robolectric. The
 * inquiry and offerMug helpers set up server state directly: a six-person inquiry, and host1's
 * proposal of the mug class at 300,000. The tests then walk the screens with next, taps and clicks
 * on visible text. They check results through toasts or by reading the server back, as
 * customerDetail does. waitForText, clickRow, pickDate and pickTime wrap the waits and view
 * lookups the tests repeat. Many tests recreate a screen through its ActivityController and check
 * that the shown content or the outgoing extras survive.
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.AuthorSuggestClassInfo;
import com.belvotia.lib.network.packet.model.ClassMainOptionInfo;
import com.belvotia.lib.network.packet.model.SuggestClassInfo;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/** Group reservations (customer "1001", host "host1"). */
public class GroupReservationJobsTest extends AppTest {

    /**
     * Title of the class with index 1, the class every offer here proposes and the one the screens
     * must show.
     */
    private static final String MUG = "물레로 빚는 나만의 머그컵";

    private static View root(Activity a) {
        return a.getWindow().getDecorView();
    }

    /** Lets a second of the app's clock pass (animations, smooth page scrolls), then waits for the text. */
    private static void waitForText(Activity a, String text) throws Exception {
        // The first wait confirms the text has loaded. Advancing the main looper a second then
        // lets animations and page scrolls finish, and the text is looked up again because they
        // may redraw the views. On failure the message lists every shown text.
        waitFor(() -> findText(root(a), text) != null);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        waitFor(() -> findText(root(a), text) != null);
        assertNotNull(texts(a).toString(), findText(root(a), text));
    }

    /** Clicks the list row that shows the text. */
    private static void clickRow(Activity a, String text) throws InterruptedException {
        // The text must be on screen, because the loop climbs from it to the view whose parent is
        // the RecyclerView, the row itself, so the tap reaches the row's click handling.
        View v = findText(root(a), text);
        while (!(v.getParent() instanceof RecyclerView)) v = (View) v.getParent();
        tap(v);
    }

    /** The customer's group inquiry (what the inquiry form sends): 6 people, a week from now, any class. */
    private static String inquiry() throws Exception {
        Request.ReqGroupReservationInquiry req = new Request.ReqGroupReservationInquiry();
        req.userId = "1001";
        req.numberOf = 6;
        req.price = 50000;
        // Sets the lesson one week ahead in milliseconds, 7 × 24 × 60 × 60 × 1000 = 604,800,000,
        // added to the current time as long arithmetic.
        req.lessonDate = System.currentTimeMillis() + 7L * 24 * 60 * 60 * 1000;
        req.lessonMinTime = 60;
        req.lessonMaxTime = 120;
        req.memo = "회사 워크숍이에요";
        Response.GroupReservationInquiryRes res = (Response.GroupReservationInquiryRes) send(req);
        // A stored inquiry answers with result s; an ended one answers expired in a later test.
        // The returned suggestNumber names the inquiry in every later request.
        assertEquals("s", res.result);
        return res.suggestNumber;
    }

    /** host1 proposes the mug class at 300,000원 for the inquiry, with the add option when given. */
    private static void offerMug(String number, String addOption) throws Exception {
        Request.ReqAuthorSuggestClassList offer = new Request.ReqAuthorSuggestClassList();
        offer.authorId = "host1";
        offer.suggestNumber = number;
        SuggestClassInfo mug = new SuggestClassInfo();
        mug.classIdx = 1;
        mug.authorSuggestPrice = 300000;
        // The add option is sent as given, so null leaves the proposal without one and text such
        // as 선물 포장 shows on the customer's screen.
        mug.suggestAddOptionDesc = addOption;
        offer.suggestClassList = new SuggestClassInfo[]{mug};
        assertEquals("s", ((Response.DefaultRes) send(offer)).result);
    }

    /** Starts the customer's received-proposals screen as the My Q&A group row's "제안 보기" does. */
    private static void startReceived(Activity h, String number) throws Exception {
        // The fragment's reload flag is static and lasts from one test to the next, so it is reset
        // before the screen starts.
        com.belvotia.app.sssd.group.GroupSuggestReceiveFragment.setUpdate(false);
        Request.ReqFaqReplyList qa = new Request.ReqFaqReplyList();
        qa.userId = "1001";
        // Row 0 of the customer's Q&A answer is taken as the test's inquiry and passed, with the
        // number, as the screen's starting data.
        SingleFragmentActivity.startGroupSuggestReceive(h, ((Response.UserFaqRes) send(qa)).groupReservationSuggestInfoList.get(0), number);
    }

    /**
     * Reads one inquiry as the customer sees it, with host proposals split into the waiting and
     * the accepted lists.
     */
    private static Response.GroupReservationSuggestDetailInfoRes customerDetail(String number) throws Exception {
        Request.ReqUserGroupReservationSuggestDetailInfo req = new Request.ReqUserGroupReservationSuggestDetailInfo();
        req.userId = "1001";
        req.suggestNumber = number;
        return (Response.GroupReservationSuggestDetailInfoRes) send(req);
    }

    @Test
    public void hostProposesAClassForAWaitingGroupRequest() throws Exception {
        String number = inquiry();
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startGroupReservationManage(h);
        Activity manage = next(h);
        // The manage screen is awaited by a text it shows once the waiting inquiry has loaded.
        waitForText(manage, "취미부자");
        screenshot(manage, "group-manage.png");

        click(root(manage), "제안하기");
        Activity suggest = next(manage);
        // A proposal is built over three screens: suggest, class picker, then price input. The
        // input's 제안하기 returns the class to the suggest screen, whose own 제안하기 then sends the
        // whole proposal.
        click(root(suggest), "클래스 추가");
        Activity pick = next(suggest);
        waitForText(pick, MUG);
        click(root(pick), "다음");
        Activity input = next(pick);
        ((EditText) input.findViewById(R.id.editTextGroupWon)).setText("300000");
        click(root(input), "제안하기");
        settle();
        ((EditText) suggest.findViewById(R.id.editTextClassComment)).setText("6명 단체 가능합니다");
        click(root(suggest), "제안하기");
        // The wait matches the exact success text, so a toast left from an earlier step cannot end
        // it.
        waitFor(() -> "제안을 보냈습니다.".equals(String.valueOf(ShadowToast.getTextOfLatestToast())));
        assertEquals("제안을 보냈습니다.", ShadowToast.getTextOfLatestToast());

        // The customer's detail must hold exactly one waiting proposal from host1. It carries the
        // memo typed on the suggest screen and the class and price typed on the input screen.
        List<AuthorSuggestClassInfo> waiting = customerDetail(number).acceptWaitingAuthorSuggestClassInfoList;
        assertEquals(1, waiting.size());
        assertEquals("host1", waiting.get(0).authorId);
        assertEquals("6명 단체 가능합니다", waiting.get(0).authorMemo);
        SuggestClassInfo proposed = waiting.get(0).suggestClassInfoList.get(0);
        assertEquals(Integer.valueOf(1), proposed.classIdx);
        assertEquals(Integer.valueOf(300000), proposed.authorSuggestPrice);
    }

    @Test
    public void customerAcceptsTheChosenHostProposal() throws Exception {
        String number = inquiry();
        // The offer is built inline rather than through offerMug because it also carries a memo.
        Request.ReqAuthorSuggestClassList offer = new Request.ReqAuthorSuggestClassList();
        offer.authorId = "host1";
        offer.suggestNumber = number;
        offer.memo = "6명 단체 가능합니다";
        SuggestClassInfo mug = new SuggestClassInfo();
        mug.classIdx = 1;
        mug.authorSuggestPrice = 300000;
        offer.suggestClassList = new SuggestClassInfo[]{mug};
        assertEquals("s", ((Response.DefaultRes) send(offer)).result);

        // a fresh app process: no reload flag left by another test's screens (companion static)
        com.belvotia.app.sssd.group.GroupSuggestReceiveFragment.setUpdate(false);
        signIn("1001");
        Activity h = host();
        // the My Q&A group tab row's "제안 보기" passes the row's info (ReqFaqReplyList answer)
        Request.ReqFaqReplyList qa = new Request.ReqFaqReplyList();
        qa.userId = "1001";
        // The first group row's number must be the new inquiry before the row is passed to the
        // screen.
        com.belvotia.lib.network.packet.model.GroupReservationSuggestInfo row =
                ((Response.UserFaqRes) send(qa)).groupReservationSuggestInfoList.get(0);
        assertEquals(number, row.suggestNumber);
        SingleFragmentActivity.startGroupSuggestReceive(h, row, row.suggestNumber);
        Activity receive = next(h);
        waitForText(receive, MUG);
        screenshot(receive, "group-receive.png");
        // A proposal is chosen by tapping its row. 선택한 제안 then takes the selected one to the
        // completion screen, whose 완료 accepts it.
        clickRow(receive, MUG);
        click(root(receive), "선택한 제안");
        Activity complete = next(receive);
        click(root(complete), "완료");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("제안을 수락했어요. 작가님과 채팅으로 결제를 진행해 주세요.", ShadowToast.getTextOfLatestToast());

        Response.GroupReservationSuggestDetailInfoRes detail = customerDetail(number);
        assertEquals(1, detail.acceptCompleteAuthorSuggestClassInfoList.size());
        // Accepting moves the proposal to the accepted list and sets acceptFromUser on its class.
        assertTrue(detail.acceptCompleteAuthorSuggestClassInfoList.get(0).suggestClassInfoList.get(0).acceptFromUser);
    }

    @Test
    public void customerSubmitsAGroupInquiryAndSeesMatchingClasses() throws Exception {
        Activity rev = inquiryForm();
        // The category is picked by its label; a date a week ahead, 14:00 and 서교동 then complete
        // the first step.
        click(root(rev), "공예");

        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 7);
        pickDate(rev, day);
        pickTime(rev, 14, 0);

        pickSeogyoDong(rev);
        screenshot(rev, "group-inquiry.png");
        // textViewNext is selected only once every field on the first step is set.
        assertTrue(texts(rev).toString(), rev.findViewById(R.id.textViewNext).isSelected());
        click(root(rev), "다음");

        Activity step2 = next(rev);
        // Pressing 다음 while the count and price are still empty must not start the next step.
        click(root(step2), "다음");
        settle();
        assertNull(shadowOf(step2).peekNextStartedActivity());
        ((EditText) step2.findViewById(R.id.editTextInputNumberOf)).setText("6");
        ((EditText) step2.findViewById(R.id.editTextInputCost)).setText("60000");
        click(root(step2), "다음");
        // With 6 people and 60,000 filled in, the next step opens and lists the matching classes.
        waitFor(() -> shadowOf(step2).peekNextStartedActivity() != null);
        Activity result = next(step2);
        waitForText(result, MUG);
        screenshot(result, "group-matching.png");
        // The matching list must contain the mug class and leave out 주말 마카롱 베이킹.
        assertTrue(texts(result).toString(), findText(root(result), "주말 마카롱 베이킹") == null);
    }

    @Test
    public void anInquiryTheCustomerEndedTakesNoMoreProposals() throws Exception {
        String number = inquiry();
        signIn("1001");
        Activity h = host();
        SingleFragmentActivity.startGroupReqDetail(h, number, null, false);
        Activity detail = next(h);
        waitForText(detail, "문의종료");
        click(root(detail), "문의종료");
        settle();
        // Ending the inquiry asks for confirmation in a dialog, answered through its yes button.
        tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.textViewYes));
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("요청을 마감했습니다.", ShadowToast.getTextOfLatestToast());

        Request.ReqAuthorSuggestClassList offer = new Request.ReqAuthorSuggestClassList();
        offer.authorId = "host1";
        offer.suggestNumber = number;
        SuggestClassInfo mug = new SuggestClassInfo();
        mug.classIdx = 1;
        offer.suggestClassList = new SuggestClassInfo[]{mug};
        Response.DefaultRes res = (Response.DefaultRes) send(offer);
        // After it is ended, the inquiry refuses host1's offer with result expired, and host1's
        // lists move it from waiting to expired.
        assertEquals("expired", res.result);
        Request.ReqGroupReservationManage manage = new Request.ReqGroupReservationManage();
        manage.authorId = "host1";
        Response.GroupReservationManageRes lists = (Response.GroupReservationManageRes) send(manage);
        assertEquals(0, lists.waitingSuggestInfoList.size());
        assertEquals(number, lists.expiredSuggestInfoList.get(0).suggestNumber);
    }

    @Test
    public void switchingBackToALoadedProvinceClearsTheOtherProvincesDongs() throws Exception {
        Activity rev = inquiryForm();
        click(root(rev), "지역 선택하기");
        Activity region = next(rev);
        waitForText(region, "서울특별시");
        // Seoul is loaded, then 경기도, then Seoul again, where picking 마포구 lists 서교동; switching back
        // to the already loaded 경기도 must drop 서교동 from view.
        clickRow(region, "서울특별시");
        waitForText(region, "마포구");
        clickRow(region, "경기도");
        waitForText(region, "성남시 분당구");
        clickRow(region, "서울특별시");
        waitForText(region, "마포구");
        clickRow(region, "마포구");
        waitForText(region, "서교동");
        clickRow(region, "경기도");
        waitForText(region, "성남시 분당구");
        assertNull(texts(region).toString(), findText(root(region), "서교동"));
    }

    @Test
    public void aRejectedPastTimeKeepsTheChosenTimeOfTheInquiry() throws Exception {
        Activity rev = inquiryForm();
        click(root(rev), "공예");
        java.util.Calendar day = java.util.Calendar.getInstance();
        day.add(java.util.Calendar.DAY_OF_MONTH, 7);
        // day is moved a week ahead for the valid pick, while today stays on the current date for
        // the pick that must be rejected.
        java.util.Calendar today = java.util.Calendar.getInstance();
        pickDate(rev, day);
        pickTime(rev, 14, 0);
        // Picking today and then 00:00 gives a time that has already passed.
        pickDate(rev, today);
        pickTime(rev, 0, 0); // already past today: refused, 14:00 stays shown
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("시간을 다시 선택해 주세요.", ShadowToast.getTextOfLatestToast());

        pickSeogyoDong(rev);
        click(root(rev), "다음");
        waitFor(() -> shadowOf(rev).peekNextStartedActivity() != null);
        // The inquiry travels to the next step as the serialized REQUEST_INQUIRY extra, read here
        // from the pending intent without starting it; its lessonDate must still hold 14:00.
        Request.ReqGroupReservationInquiry sent = (Request.ReqGroupReservationInquiry)
                shadowOf(rev).peekNextStartedActivity().getSerializableExtra("REQUEST_INQUIRY");
        java.util.Calendar lesson = java.util.Calendar.getInstance();
        lesson.setTimeInMillis(sent.lessonDate);
        assertEquals(14, lesson.get(java.util.Calendar.HOUR_OF_DAY));
        assertEquals(0, lesson.get(java.util.Calendar.MINUTE));
    }

    /** The customer's group inquiry form, opened by a signed-in customer. */
    private static Activity inquiryForm() throws Exception {
        signIn("1001");
        Activity h = host();
        SingleFragmentActivity.startGroupReservation(h);
        Activity rev = next(h);
        waitForText(rev, "공예");
        return rev;
    }

    /** Picks 서울특별시 마포구 서교동 on the region screen and comes back to the form. */
    private static void pickSeogyoDong(Activity rev) throws Exception {
        // Each level loads its children only after a row is tapped, so every click waits for the
        // next level's text; 다음 then returns the choice to the form.
        click(root(rev), "지역 선택하기");
        Activity region = next(rev);
        waitForText(region, "서울특별시");
        clickRow(region, "서울특별시");
        waitForText(region, "마포구");
        clickRow(region, "마포구");
        waitForText(region, "서교동");
        clickRow(region, "서교동");
        settle();
        click(root(region), "다음");
        settle();
    }

    private static void pickDate(Activity rev, java.util.Calendar day) throws Exception {
        tap(rev.findViewById(R.id.layoutDateContainer));
        settle();
        android.app.DatePickerDialog date = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // Calendar months are zero-based, and DatePickerDialog.updateDate takes the same
        // zero-based month, so the three fields pass straight through.
        date.updateDate(day.get(java.util.Calendar.YEAR), day.get(java.util.Calendar.MONTH), day.get(java.util.Calendar.DAY_OF_MONTH));
        // Tapping the positive button hands the date to the form's listener the way a user's
        // confirmation would.
        tap(date.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
    }

    private static void pickTime(Activity rev, int hour, int minute) throws Exception {
        tap(rev.findViewById(R.id.layoutTimeContainer));
        settle();
        android.app.TimePickerDialog time = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
        // The hour is in 24-hour form, so pickTime(rev, 14, 0) sets 14:00.
        time.updateTime(hour, minute);
        tap(time.getButton(android.content.DialogInterface.BUTTON_POSITIVE));
        settle();
    }

    @Test
    public void theGroupOptionScreenStillListsTheClassOptionsWhenRecreated() throws Exception {
        // The class and its single main option are built by hand and handed to startGroupOption;
        // after recreate the option must still appear when the selector opens.
        ClassMainOptionInfo one = new ClassMainOptionInfo();
        one.idx = 11;
        one.title = "1인 체험";
        one.price = 55000;
        SuggestClassInfo info = new SuggestClassInfo();
        info.classIdx = 1;
        info.classTitle = MUG;
        info.classMainOptionInfoList = new ClassMainOptionInfo[]{one};
        Activity host = host();
        SingleFragmentActivity.startGroupOption(host, info);
        ActivityController<SingleFragmentActivity> screen = nextScreen(host);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity options = screen.get();
        // The option list opens from the layout_option_select inside mainOptionSelectView, and
        // searching within that view picks that selector's copy.
        tap(options.findViewById(R.id.mainOptionSelectView).findViewById(R.id.layout_option_select));
        waitForText(options, "1인 체험");
    }

    @Test
    public void theProposalSentScreenStillOpensItsSuggestionWhenRecreated() throws Exception {
        String number = inquiry();
        signIn("host1");
        Activity h = host();
        // After recreate, the screen's next button must still start a screen carrying the inquiry
        // number as SUGGEST_NUMBER.
        SingleFragmentActivity.startGroupRevSuggestComplete(h, 0, number);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity complete = screen.get();
        tap(complete.findViewById(R.id.textViewNext));
        assertEquals(number, shadowOf(complete).getNextStartedActivity().getStringExtra("SUGGEST_NUMBER"));
    }

    @Test
    public void theReceivedProposalsShowAgainWhenTheScreenIsRecreated() throws Exception {
        String number = inquiry();
        offerMug(number, null);
        signIn("1001");
        Activity h = host();
        startReceived(h, number);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity receive = screen.get();
        // Both the inquiry number and the 6명 count must come back after recreate.
        waitForText(receive, number);
        assertNotNull(texts(receive).toString(), findText(root(receive), "6명"));
    }

    @Test
    public void aReceivedProposalShowsItsAddOption() throws Exception {
        String number = inquiry();
        offerMug(number, "선물 포장");
        signIn("1001");
        Activity h = host();
        startReceived(h, number);
        Activity receive = next(h);
        waitForText(receive, MUG);
        assertNotNull(texts(receive).toString(), findText(root(receive), "선물 포장"));
    }

    @Test
    public void theClassesOfASentProposalShowAgainWhenTheScreenIsRecreated() throws Exception {
        String number = inquiry();
        offerMug(number, null);
        signIn("host1");
        Activity h = host();
        // After recreate, the screen must still list the proposed class and offer 수정하기 for a
        // proposal that has already been sent.
        SingleFragmentActivity.startClassSuggest(h, number, 1);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        Activity suggest = screen.get();
        waitForText(suggest, MUG);
        assertNotNull(texts(suggest).toString(), findText(root(suggest), "수정하기"));
    }

    @Test
    public void theHostsGroupRequestsShowAgainWhenTheScreenIsRecreated() throws Exception {
        inquiry();
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startGroupReservationManage(h);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        // The requests are awaited before recreate, so the check covers a reload rather than a
        // first load.
        waitForText(screen.get(), "취미부자");
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        waitForText(screen.get(), "취미부자");
    }

    @Test
    public void theHostsEndedRequestsTabKeepsItsFiltersWhenTheScreenIsRecreated() throws Exception {
        signIn("host1");
        Activity h = host();
        SingleFragmentActivity.startGroupReservationManage(h);
        ActivityController<SingleFragmentActivity> screen = nextScreen(h);
        // settle lets the tabs be built before tab index 2 is tapped.
        settle();
        tap(((TabLayout) screen.get().findViewById(R.id.tabs)).getTabAt(2).view);   // the ended requests
        // With no ended requests, that tab shows its empty text; after recreate the same tab must
        // still be the one shown with that text.
        waitForText(screen.get(), "종료된 문의가 없어요.");
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        waitForText(screen.get(), "종료된 문의가 없어요.");
    }
}
