/*
 * Tests app flows outside browsing: deep links through SchemeParserActivity, event web pages and
 * their SssdApps JavaScript bridge, store home recovery after a network failure, dialing and
 * sharing intents, review lists, the filter sheet's region tab, a contacts-based gift event and
 * the class pay completion screen. openLink feeds a VIEW intent to the parser and returns the
 * activity it started. enterWebEvent imitates the page's script by firing onPageStarted for the
 * loaded URL and then calling the bridge's onWebEvent by reflection. The bridge answers according
 * to the page last started, so tests fire onPageStarted before calling it. The Contacts provider
 * answers every query with the same four rows.
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.activity.common.SchemeParserActivity;
import com.belvotia.app.sssd.activity.login.LoginActivity;
import com.belvotia.app.sssd.fragments.userpage.WebViewActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Method;
import java.util.Arrays;

/** Deep links, web pages, network failure, customer service, share. */
public class MiscJobsTest extends AppTest {

    /**
     * setClass sends the intent to SchemeParserActivity directly; the parser must finish itself
     * during setup, and next(parser) returns the screen it started for the link.
     */
    private static Activity openLink(String url) throws Exception {
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        link.setClass(context(), SchemeParserActivity.class);
        Activity parser = Robolectric.buildActivity(SchemeParserActivity.class, link).setup().get();
        assertTrue(parser.isFinishing());
        return next(parser);
    }

    /** What the page's script does: SssdApps.onWebEvent(eventType), once the page has started. */
    private static void enterWebEvent(Activity web, String eventType) throws Exception {
        WebView page = web.findViewById(R.id.webView);
        // Fires onPageStarted with the URL the view last loaded, so the bridge treats the event
        // page as current; a later test shows it refuses once another URL starts.
        shadowOf(page).getWebViewClient().onPageStarted(page, shadowOf(page).getLastLoadedUrl(), null);
        Object bridge = shadowOf(page).getJavascriptInterface("SssdApps");
        // getMethod finds only public methods; setAccessible still lets the call go through when
        // the bridge's class itself is not public.
        Method onWebEvent = bridge.getClass().getMethod("onWebEvent", String.class);
        onWebEvent.setAccessible(true);
        onWebEvent.invoke(bridge, eventType);
    }

    @Test
    public void deepLinkOpensTheClassAndReportsTheCampaign() throws Exception {
        signIn("1001");   // the campaign is reported for a member
        Activity detail = openLink("sssd://classdetail?idx=1&mid=camp01");
        waitFor(() -> texts(detail).contains("물레로 빚는 나만의 머그컵"));
        assertTrue(texts(detail).toString(), texts(detail).contains("물레로 빚는 나만의 머그컵"));
        // Exactly one report for the campaign id: zero or a repeated report both fail.
        waitFor(() -> mServer.trackingCount("camp01") == 1);
        assertEquals(1, mServer.trackingCount("camp01"));
    }

    @Test
    public void eventPageOpensFromALinkAndItsEntryIsSentForTheMember() throws Exception {
        signIn("1001");
        Activity web = openLink("sssd://event?url=https://www.service.example/m/event/spring");
        assertEquals(WebViewActivity.class, web.getClass());
        assertEquals("이벤트", ((TextView) web.findViewById(R.id.textViewWebViewTitle)).getText().toString());
        WebView page = web.findViewById(R.id.webView);
        // The link's url parameter is loaded with os=android appended as its query.
        assertEquals("https://www.service.example/m/event/spring?os=android", shadowOf(page).getLastLoadedUrl());

        enterWebEvent(web, "spring");
        // Checks getLatestDialog before findText, so shownDialog is only read once some dialog
        // exists.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && findText(shownDialog(), "이벤트에 응모되었습니다.") != null);
        assertNotNull(texts(shownDialog()).toString(), findText(shownDialog(), "이벤트에 응모되었습니다."));
        assertNotNull(findText(shownDialog(), "응모 완료"));
    }

    @Test
    public void storeHomeThatFailedToLoadRetriesOnceTheNetworkIsBack() throws Exception {
        // With the server stopped, the store home's load fails and the store starts the failure
        // screen checked below.
        mServer.stop();
        Activity host = host();
        SingleFragmentActivity.startStoreMainHome(host);
        Activity store = next(host);
        Activity failed = next(store);
        assertEquals(SingleFragmentActivity.class, failed.getClass());
        // The failure screen is a SingleFragmentActivity chosen by its FRAGMENT_NAME extra.
        assertEquals(9996, failed.getIntent().getIntExtra("FRAGMENT_NAME", 0));

        mServer.start();
        mServer.pointServerList();
        // Tapping the bottom bar must finish the failure screen and make the store load again, now
        // from the restarted server.
        tap(failed.findViewById(R.id.layoutBottomContainer));
        assertTrue(failed.isFinishing());
        waitFor(() -> texts(store).contains("머그컵 만들기 DIY 키트"));
        assertTrue(texts(store).toString(), texts(store).contains("머그컵 만들기 DIY 키트"));
    }

    @Test
    public void customerServiceRowOnMyPageDialsTheCenter() throws Exception {
        signIn("1001");
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle();
        click(main.getWindow().getDecorView(), "마이");
        waitFor(() -> findText(main.getWindow().getDecorView(), "취미부자") != null);
        // Drops intents started while the main screen and My page came up, so the next one read is
        // the dial intent.
        shadowOf(main).clearNextStartedActivities();

        tap(main.findViewById(R.id.layoutSssdCenterContainer));
        Intent dial = shadowOf(main).getNextStartedActivity();
        assertNotNull(dial);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // ACTION_DIAL opens the dialer with the number filled in; it does not place the call.
        assertEquals("tel:15550100", dial.getDataString());
    }

    @Test
    public void shareAClassOffersItsLinkToOtherApps() throws Exception {
        Activity host = host();
        SingleFragmentActivity.startClassDetail(host, 1);
        Activity detail = next(host);
        waitFor(() -> texts(detail).contains("물레로 빚는 나만의 머그컵"));

        tap(detail.findViewById(R.id.imageViewShare));
        settle();
        // The share dialog's more option wraps an ACTION_SEND in a chooser; the class link must be
        // in its EXTRA_TEXT.
        click(shownDialog(), "더보기");
        Intent chooser = shadowOf(detail).getNextStartedActivity();
        assertNotNull(chooser);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT),
                send.getStringExtra(Intent.EXTRA_TEXT).contains("/m/class/detail/1?cmd=app"));
    }

    @Test
    public void webEventAsksAGuestToLogInAndTakesOneEntryPerMember() throws Exception {
        // No signIn: the bridge must ask a guest to log in instead of entering the event.
        Activity web = openLink("sssd://event?url=https://www.service.example/m/event/spring");
        enterWebEvent(web, "spring");
        settle();
        String askLogin = web.getString(R.string.popup_login_description);
        assertNotNull(texts(shownDialog()).toString(), findText(shownDialog(), askLogin));
        tap(shownDialog().findViewById(R.id.textViewOkay));
        // The login screen is started asynchronously after the okay tap, so the test peeks until
        // an intent appears.
        waitFor(() -> shadowOf(web).peekNextStartedActivity() != null);
        assertEquals(LoginActivity.class.getName(), shadowOf(web).getNextStartedActivity().getComponent().getClassName());

        // The same page is reused after signIn, so the bridge must pick up the new session without
        // a reload.
        signIn("1001");
        enterWebEvent(web, "spring");
        waitFor(() -> findText(shownDialog(), "이벤트에 응모되었습니다.") != null);
        // A second entry by the same member is answered with the already-entered message, so the
        // server keeps one entry per member and event.
        enterWebEvent(web, "spring");
        waitFor(() -> findText(shownDialog(), "이미 응모하셨어요.") != null);
        assertNotNull(texts(shownDialog()).toString(), findText(shownDialog(), "이미 응모하셨어요."));
    }

    @Test
    public void reviewRowsShowTheReviewsDateAndNoAnswerDateWithoutAnAnswer() throws Exception {
        allowDetailOpen();
        signIn("1001");
        Activity host = host();
        SingleFragmentActivity.startClassDetail(host, 1);
        Activity detail = next(host);
        // Opens the review list dialog from the detail screen by its visible text.
        click(detail.getWindow().getDecorView(), "후기 더보기");
        waitFor(() -> ShadowDialog.getLatestDialog() != null && texts(shownDialog()).contains("2025-12-06"));
        assertTrue(texts(shownDialog()).toString(), texts(shownDialog()).contains("2025-12-06"));   // when the review was written
        assertFalse(texts(shownDialog()).toString(), texts(shownDialog()).contains("1970-01-01"));  // the host has not answered it
    }

    @Test
    public void aClassWithoutReviewsLeadsToItsHostsOtherReviews() throws Exception {
        allowDetailOpen();
        signIn("1001");
        Activity host = host();
        // Class 2 has no review, so its detail offers the host's other reviews, which include
        // class 1's.
        SingleFragmentActivity.startClassDetail(host, 2);   // host1's, no review yet; host1's class 1 has one
        Activity detail = next(host);
        click(detail.getWindow().getDecorView(), "작가의 다른 후기 보기");
        Activity reviews = next(detail);
        waitFor(() -> texts(reviews).contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));
        assertTrue(texts(reviews).toString(), texts(reviews).contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));
    }

    /** The filter sheet's 지역 tab: each 시/도 once, its own 구 under it, that 구's 동 under that ("전체" is the app's row). */
    @Test
    public void filterSheetsRegionTabListsEachRegionUnderItsOwnParent() throws Exception {
        Activity main = BrowseJobsBase.startMain();
        click(main.getWindow().getDecorView(), "공예");
        Activity list = next(main);
        tap(list.findViewById(R.id.layoutFilterContainer));
        waitFor(() -> dialogWith(R.id.viewPagerFilter) != null);
        // The sheet is a dialog, so its texts are searched from the dialog window's decor view,
        // not the activity's.
        View sheet = dialogWith(R.id.viewPagerFilter).getWindow().getDecorView();
        click(sheet, "지역");
        // The 구 list is waited for as a view first, since it may not exist until the 지역 tab is
        // selected.
        waitFor(() -> sheet.findViewById(R.id.recyclerViewRegionGu) != null);
        View si = sheet.findViewById(R.id.recyclerViewRegionSi);
        View gu = sheet.findViewById(R.id.recyclerViewRegionGu);
        View dong = sheet.findViewById(R.id.recyclerViewRegionDong);
        waitFor(() -> findText(gu, "마포구") != null);
        // assertEquals on lists checks order and count, so a region listed twice or out of order
        // fails.
        assertEquals(Arrays.asList("서울특별시", "경기도"), texts(si));
        assertEquals(Arrays.asList("전체", "강남구", "마포구", "종로구"), texts(gu));   // Seoul's own, each once

        click(si, "경기도");
        waitFor(() -> findText(gu, "성남시 분당구") != null);
        // Choosing 경기도 must replace the 구 list with that province's own rows, not add to Seoul's.
        assertEquals(Arrays.asList("전체", "성남시 분당구"), texts(gu));
        click(si, "서울특별시");
        click(gu, "마포구");
        waitFor(() -> findText(dong, "서교동") != null);
        assertEquals(Arrays.asList("전체", "서교동"), texts(dong));
    }

    /** The phone's contacts, as the contacts app answers them. */
    public static class Contacts extends ContentProvider {
        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // Two columns, display name and phone number, each row one contact.
            MatrixCursor c = new MatrixCursor(new String[]{ContactsContract.Contacts.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER});
            c.addRow(new Object[]{"김하나", "010-1111-2222"});
            c.addRow(new Object[]{"이두리", "010-3333-4444"});
            c.addRow(new Object[]{"박세미", "010-5555-6666"});
            c.addRow(new Object[]{"최네모", "010-7777-8888"});
            return c;
        }
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    /** The friend-gift event lists the phone's contacts; a tap in its search field folds the banner away so they show. */
    @Test
    public void giftEventShowsThePhonesContactsBelowItsSearchField() throws Exception {
        // The permission and the provider under ContactsContract.AUTHORITY are in place before the
        // link opens, so the event screen can read contacts when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_CONTACTS);
        Robolectric.buildContentProvider(Contacts.class).create(ContactsContract.AUTHORITY);
        Activity event = openLink("sssd://giftsendevent");
        RecyclerView list = event.findViewById(R.id.recyclerViewAddress);
        // Four items, one for each row the provider returns.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 4);
        tap(event.findViewById(R.id.editSearchAddress));
        settle();   // the banner folds away
        event.getWindow().getDecorView().requestLayout();   // the next frame lays the list out in the room freed
        settle();
        // At least three laid-out rows, not all four, since the rows that fit depend on the freed
        // height; the message carries the count.
        assertTrue(list.getChildCount() + " contacts shown", list.getChildCount() >= 3);
    }

    /** A link on an event page to an installed app's screen that carries no data opens nothing and keeps the page. */
    @Test
    public void eventPageLinkToAnAppScreenWithoutDataKeepsThePage() throws Exception {
        Activity web = openLink("sssd://event?url=https://www.service.example/m/event/spring");
        WebView page = web.findViewById(R.id.webView);
        // An intent: URI naming a component and carrying no data.
        String link = "intent:#Intent;component=com.belvotia.app.sssd/.activity.body.MainActivity;end";
        // True means the WebView does not load the link itself; the page must also stay open.
        assertTrue(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, link));
        assertFalse(web.isFinishing());
    }

    /** A site the member reaches by a link from an event page gets neither her id nor an entry through the page's bridge. */
    @Test
    public void anotherSiteReachedFromAnEventPageCannotUseTheBridge() throws Exception {
        signIn("1001");
        Activity web = openLink("sssd://event?url=https://www.service.example/m/event/spring");
        WebView page = web.findViewById(R.id.webView);
        Object bridge = shadowOf(page).getJavascriptInterface("SssdApps");
        Method getUserId = bridge.getClass().getMethod("getUserId");
        getUserId.setAccessible(true);
        // While the event page is the started page, getUserId gives the signed-in member's id.
        shadowOf(page).getWebViewClient().onPageStarted(page, "https://www.service.example/m/event/spring?os=android", null);
        assertEquals("1001", getUserId.invoke(bridge));

        String other = "http://other.example/free-gift";
        // False means the WebView loads the other site in place, and onPageStarted below reports
        // it.
        assertFalse(shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, other));   // the link opens in the view
        shadowOf(page).getWebViewClient().onPageStarted(page, other, null);
        // Once another URL has started, the bridge returns no id.
        assertEquals(null, getUserId.invoke(bridge));
        Method onWebEvent = bridge.getClass().getMethod("onWebEvent", String.class);
        onWebEvent.setAccessible(true);
        onWebEvent.invoke(bridge, "spring");
        settle();
        // No dialog at all means the entry was neither sent nor answered.
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    /** The class pay's completion screen, opened by its starter after a class payment, shows that payment. */
    @Test
    public void thePayCompletionScreenOpenedAfterAClassPaymentShowsIt() throws Exception {
        signIn("1001");
        // The booking's pay idx is passed to the completion screen as a string, with the paid
        // amount and class time.
        int payIdx = paidBooking("1001");
        Activity host = host();
        SingleFragmentActivity.startPayRequestComplete(host, "55000", "2026-12-18 09:00", String.valueOf(payIdx));
        Activity done = next(host);
        waitFor(() -> texts(done).contains("물레로 빚는 나만의 머그컵"));
        assertTrue(texts(done).toString(), texts(done).contains("물레로 빚는 나만의 머그컵"));
        // The completion message spans two lines; contains compares whole texts, so the newline
        // must match.
        assertTrue(texts(done).toString(), texts(done).contains("클래스 신청이 완료되었습니다.\n수업일에 만나요!"));
    }
}
