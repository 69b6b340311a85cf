/*
 * Robolectric tests that drive the home feed and the screens it leads to, checking what the user
 * sees and which screen each tap starts. Each test starts the main activity, after a sign-in or
 * seeded device data where needed, and acts on views found by id or by shown text. It then asserts
 * on the shown strings, the extras of the next started intent, dialogs, toasts, or replies to
 * requests sent straight to the test server. Screens come in chains: a call starts an activity,
 * openStarted or nextScreen brings it up, and waitFor holds the test until the expected text
 * appears. The two static helpers step a RecyclerView one position at a time so that rows further
 * down get laid out and become searchable.
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.interests.CategoryListViewData;
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.views.SEditText;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.lib.network.packet.model.ClassCategoryInfo;
import com.belvotia.lib.network.packet.model.ClassInfo;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The home feed and the browse screens it leads to. */
public class HomeJobsTest extends BrowseJobsBase {

    /** Scrolls the list, as a user swipes, until the text is shown. */
    static void scrollTo(RecyclerView list, String text) throws InterruptedException {
        // The loop ends at the first position where the text is found, or after the last adapter
        // position. Stepping one position at a time matters because a RecyclerView only lays out
        // rows near what is on screen, so text further down is absent until it is scrolled to.
        for (int i = 0; i < list.getAdapter().getItemCount() && findText(list, text) == null; i++) {
            list.scrollToPosition(i);
            // Lets layout run after each scroll, so the next findText check sees the newly bound
            // rows.
            settle();
        }
        // Fails with the missing text in the message once every position has been visited. It also
        // fails on an empty adapter, where the loop body never runs.
        assertNotNull("not in the list: " + text, findText(list, text));
    }

    @Test
    public void homeFeedShowsCurationsAndOpensClassDetailAndSearch() throws Exception {
        MainActivity main = startMain();
        // the feed's first screen: banners and categories; the user scrolls down to the curations
        waitFor(() -> texts(main).contains("공예"));
        // Categories come in with the first screen, so once 공예 shows, 미술 must be there too without
        // scrolling.
        assertTrue(texts(main).toString(), texts(main).contains("미술"));
        // The curation heading lies below the first screen, so the feed is scrolled until it
        // appears and its classes are bound.
        scrollTo(main.findViewById(R.id.recyclerView), "이번 주 인기 원데이");
        assertTrue(texts(main).toString(), texts(main).contains("주말 마카롱 베이킹"));

        // Tapping the curation card must start the class detail screen rather than change the
        // current one; the started intent is taken from the activity's shadow.
        click(main.getWindow().getDecorView(), "주말 마카롱 베이킹");
        Intent detail = shadowOf(main).getNextStartedActivity();
        // Fragment id 200 together with CLASS_DETAIL_ID_EXTRA is also what the MD picks test
        // expects. Class 3 is the id that 주말 마카롱 베이킹 carries in the favourites test as well.
        assertEquals(200, detail.getIntExtra("FRAGMENT_NAME", 0));
        assertEquals(3, detail.getIntExtra("CLASS_DETAIL_ID_EXTRA", 0));

        // The search-all button must start a screen with fragment id 121.
        tap(main.findViewById(R.id.layoutBtnSearchAll));
        assertEquals(121, shadowOf(main).getNextStartedActivity().getIntExtra("FRAGMENT_NAME", 0));
    }

    @Test
    public void searchTabShowsTheHobbyCategoriesSideBySideAndTheSecondOpensItsClasses() throws Exception {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.layoutLetsTogether));
        waitFor(() -> texts(main).contains("요리"));
        // under 취미 카테고리, 공예 sits beside 요리
        click(main.findViewById(R.id.recyclerViewPopular), "공예");
        // The category tap starts a new screen; the test follows it and checks that its class list
        // is filtered.
        SingleFragmentActivity list = openStarted(main);
        waitFor(() -> texts(list).contains("가죽 카드지갑 만들기"));
        assertTrue(texts(list).toString(), texts(list).contains("물레로 빚는 나만의 머그컵"));
        // The baking class belongs to another category, so it must not appear among the 공예
        // classes.
        assertFalse(texts(list).contains("주말 마카롱 베이킹"));
    }

    @Test
    public void afterLoginAReceivedGiftPopsUpAndOpensTheGift() throws Exception {
        // host1 bought a gift card for member 1001's phone number, and paid
        Request.ReqOrderGiftItem order = new Request.ReqOrderGiftItem();
        // The order is built as the server request itself, so the gift exists before the app ever
        // starts.
        order.userId = "host1";
        order.senderUserName = "김공방";
        order.receivedUserName = "박취미";
        order.receivedUserMobile = "010-5555-6666";
        order.giftCardIdx = 1;
        order.priceInfoIdx = 1;
        // The reply is cast to the purchase type; payIdx comes back as a string and is parsed both
        // here and for the final extra check.
        Response.PurchaseOrderItemRes bought = (Response.PurchaseOrderItemRes) send(order);
        // The gift only counts once it is paid; markPaid must report success, or the popup has
        // nothing to announce.
        assertTrue(mServer.markPaid(Integer.parseInt(bought.payIdx)));

        // Signs in as the receiving member before startup, so the gift check runs for that member
        // as the app opens.
        signIn("1001");
        MainActivity main = startMain();
        // The null check comes first so the text lookup never runs on a missing dialog. A
        // different dialog can be latest while the popup is still on its way.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("흙손공방님이 선물을 보냈어요!"));
        Dialog popup = ShadowDialog.getLatestDialog();
        assertTrue(texts(popup.getWindow().getDecorView()).toString(),
                texts(popup.getWindow().getDecorView()).contains("흙손공방님이 선물을 보냈어요!"));
        // The popup's single button must start the gift screen.
        tap(popup.findViewById(R.id.layoutOneButtonContainer));
        Intent gift = shadowOf(main).getNextStartedActivity();
        assertEquals(235, gift.getIntExtra("FRAGMENT_NAME", 0));
        // The payment index on the intent must be the same one the purchase returned, read as a
        // long under the extra name GIFT_CARD_PAYEMENT_IDX.
        assertEquals(Long.parseLong(bought.payIdx), gift.getLongExtra("GIFT_CARD_PAYEMENT_IDX", 0));
    }

    @Test
    public void curatedListShowsItsClassesInOrder() throws Exception {
        MainActivity main = startMain();
        // Opens curation 1 directly, without going through the feed.
        SingleFragmentActivity.startClassCuration(main, 1);
        SingleFragmentActivity list = openStarted(main);
        waitFor(() -> texts(list).contains("가죽 카드지갑 만들기"));
        List<String> shown = texts(list);
        // indexOf gives -1 for a missing text, and -1 would pass the next comparisons by accident,
        // so presence is checked first.
        assertTrue(shown.toString(), shown.indexOf("물레로 빚는 나만의 머그컵") >= 0);
        assertTrue(shown.indexOf("물레로 빚는 나만의 머그컵") < shown.indexOf("주말 마카롱 베이킹"));
        // Together with the line above, this fixes the order as mug, then macaron, then wallet.
        assertTrue(shown.indexOf("주말 마카롱 베이킹") < shown.indexOf("가죽 카드지갑 만들기"));
        // The drawing class exists but is not part of this curation.
        assertFalse(shown.contains("아크릴 드로잉 입문"));

        // the header's town opens the town search
        tap(list.findViewById(R.id.textViewLocationName));
        // Fragment id 100 is the screen the town name in the header must start.
        assertEquals(100, shadowOf(list).getNextStartedActivity().getIntExtra("FRAGMENT_NAME", 0));
    }

    @Test
    public void curatedListsFilterSheetOpensAgainAfterItIsClosed() throws Exception {
        // Filter and sort use the same check; only the ids differ, and their close buttons are
        // imageViewClosed and imageViewClose, as named.
        curatedListsSheetOpensAgainAfterItIsClosed(R.id.layoutFilterContainer, R.id.viewPagerFilter, R.id.imageViewClosed);
    }

    @Test
    public void curatedListsSortSheetOpensAgainAfterItIsClosed() throws Exception {
        // Same steps as the filter test, with the sort button, sort list and sort close ids.
        curatedListsSheetOpensAgainAfterItIsClosed(R.id.layoutSortContainer, R.id.recyclerViewSort, R.id.imageViewClose);
    }

    /** On a curated list's empty page, opens a sheet with its button, closes it, and checks that the button opens it again. */
    private void curatedListsSheetOpensAgainAfterItIsClosed(int buttonId, int sheetId, int closeId) throws Exception {
        MainActivity main = startMain();
        // Curation 2 has no class, so the empty page holds the filter and sort buttons used below.
        SingleFragmentActivity.startClassCuration(main, 2);   // a store curation: no class, the empty page with its filter and sort
        SingleFragmentActivity list = openStarted(main);
        View empty = list.findViewById(R.id.layoutNoClass);
        // Buttons are tapped only once the empty page is actually visible.
        waitFor(empty::isShown);
        tap(empty.findViewById(buttonId));
        // The sheet is found as the dialog holding the given view id.
        waitFor(() -> dialogWith(sheetId) != null);
        tap(dialogWith(sheetId).findViewById(closeId));
        // Waits until the sheet is really gone; tapping again while it is closing would not test
        // reopening.
        waitFor(() -> dialogWith(sheetId) == null);
        // Lets any pending work from the dismissal finish before the second tap.
        settle();
        tap(empty.findViewById(buttonId));
        waitFor(() -> dialogWith(sheetId) != null);
        // Repeats the wait's condition as an assertion, so a failure reports a clear message.
        assertTrue("the sheet did not open again", dialogWith(sheetId) != null);
    }

    @Test
    public void todayClassChipsCountEachProvincesClassesAndListThem() throws Exception {
        MainActivity main = startMain();
        // Curation 5 is the today-class list, which shows the region chips.
        SingleFragmentActivity.startClassCuration(main, 5);
        SingleFragmentActivity today = openStarted(main);
        waitFor(() -> texts(today).contains("전체"));
        RecyclerView list = today.findViewById(R.id.curationClassRecyclerView);
        // a chip per 시/도 with the classes that still have a seat (the full 가죽 class is not counted)
        assertEquals("[전체, 서울특별시 3]", texts(list.findViewById(R.id.recyclerViewRegion)).toString());
        // Tapping the chip filters the list to that province.
        click(list, "서울특별시 3");
        settle();
        List<String> places = new ArrayList<>();
        // Place rows are picked out by their "· " prefix.
        for (String t : texts(list)) if (t.startsWith("· ")) places.add(t);
        // The count must match the chip's 3.
        assertEquals(places.toString(), 3, places.size());
        // Each place row must be in 서울, consistent with the chip tapped.
        for (String place : places) assertTrue(place, place.startsWith("· 서울 "));
    }

    @Test
    public void neighbourhoodListShowsTheClassesOfMyTown() throws Exception {
        // Saves the town before startup, so the neighbourhood list loads for it.
        saveMapoAsMyTown();
        MainActivity main = startMain();
        // Opens the neighbourhood class list with 0 and no extra argument, as used for the plain
        // town list here.
        SingleFragmentActivity.startNeighborClass(main, 0, null);
        SingleFragmentActivity town = openStarted(main);
        waitFor(() -> texts(town).contains("가죽 카드지갑 만들기"));
        assertTrue(texts(town).toString(), texts(town).contains("물레로 빚는 나만의 머그컵"));
        // The macaron class lies elsewhere; it shows up once 역삼동 is picked in a later test.
        assertFalse(texts(town).contains("주말 마카롱 베이킹"));
    }

    @Test
    public void hobbyPlaceAndMdPicksShowTheirClasses() throws Exception {
        MainActivity main = startMain();
        // The deep link carries a place id and two region codes; the parser starts the place
        // screen from the main activity.
        SchemeParser.parseAndRunFromActivity(main, Uri.parse("sssd://hobbyplace?id=1&sigcode=11440&ctprvncode=11"));
        SingleFragmentActivity place = openStarted(main);
        waitFor(() -> texts(place).contains("손으로 만드는 하루"));
        // The place title must show once its data is in.
        assertTrue(texts(place).toString(), texts(place).contains("손으로 만드는 하루"));
        // a review of the place's class
        assertTrue(texts(place).contains("선생님이 친절하게 알려주셔서 첫 머그컵을 완성했어요."));
        // a place whose classes have no review yet shows too
        SchemeParser.parseAndRunFromActivity(main, Uri.parse("sssd://hobbyplace?id=2&sigcode=11680&ctprvncode=11"));
        // Place 2's classes have no reviews, and the screen must still build and show its class.
        SingleFragmentActivity quiet = openStarted(main);
        waitFor(() -> texts(quiet).contains("주말 마카롱 베이킹"));
        assertTrue(texts(quiet).toString(), texts(quiet).contains("주말 마카롱 베이킹"));

        // The MD picks link takes no parameters.
        SchemeParser.parseAndRunFromActivity(main, Uri.parse("sssd://mdpicklist"));
        SingleFragmentActivity picks = openStarted(main);
        waitFor(() -> texts(picks).contains("처음 흙을 만져 보는 분께"));
        assertTrue(texts(picks).toString(), texts(picks).contains("집에서 즐기는 도자기"));
        // Tapping a pick by its title must start the class detail screen.
        click(picks.getWindow().getDecorView(), "처음 흙을 만져 보는 분께");
        Intent detail = shadowOf(picks).getNextStartedActivity();
        assertEquals(200, detail.getIntExtra("FRAGMENT_NAME", 0));
        // This pick leads to class 1.
        assertEquals(1, detail.getIntExtra("CLASS_DETAIL_ID_EXTRA", 0));
    }

    @Test
    public void aMainLinkWithoutATabShowsTheHomeAndOpensTheAppOnce() throws Exception {
        MainActivity main = startMain();
        // Switches to the search tab first, so the link's return to home can be seen.
        tap(main.findViewById(R.id.layoutLetsTogether));
        waitFor(() -> texts(main).contains("요리"));
        // The link has no tab parameter.
        SchemeParser.parseAndRunFromActivity(main, Uri.parse("sssd://main"));
        settle();
        // The home fragment is found by its tag and must be visible again.
        assertFalse(main.getSupportFragmentManager().findFragmentByTag("HomeMainFragment").isHidden());
        // from another screen the link opens the app's start screen, once
        Activity other = host();
        SchemeParser.parseAndRunFromActivity(other, Uri.parse("sssd://main"));
        // Exactly one activity is started: the first get consumes it and the second must find
        // nothing.
        assertNotNull(shadowOf(other).getNextStartedActivity());
        assertNull(shadowOf(other).getNextStartedActivity());
    }

    @Test
    public void heartOnAClassCardSavesItToMyFavourites() throws Exception {
        signIn("1001");
        MainActivity main = startMain();
        SingleFragmentActivity.startClassCuration(main, 1);
        SingleFragmentActivity list = openStarted(main);
        waitFor(() -> texts(list).contains("주말 마카롱 베이킹"));
        // Finds the card by its title, then walks up the parents until a view holding the heart is
        // reached.
        View card = findText(list.getWindow().getDecorView(), "주말 마카롱 베이킹");
        while (card.findViewById(R.id.imageViewHart) == null) card = (View) card.getParent();
        // The heart tap must save the class and confirm it with a toast.
        tap(card.findViewById(R.id.imageViewHart));
        waitFor(() -> "관심 목록에 추가했어요.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("관심 목록에 추가했어요.", ShadowToast.getTextOfLatestToast());

        // Checks the server, not the screen, so the saving is proven rather than just the icon
        // state.
        assertTrue(favouriteClasses().toString(), favouriteClasses().contains(3));

        // a second tap takes it out again
        tap(card.findViewById(R.id.imageViewHart));
        // favouriteClasses throws checked exceptions, which this lambda may not throw, so a failed
        // request is rethrown as an AssertionError and fails the test.
        waitFor(() -> {
            try {
                return !favouriteClasses().contains(3);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        // A second tap on the same heart must remove the class from the server list.
        assertFalse(favouriteClasses().contains(3));
    }

    /**
     * Asks the server for member 1001's favourites and collects the class ids, so tests can check
     * membership with contains.
     */
    private static List<Integer> favouriteClasses() throws Exception {
        Request.ReqFavoriteItemList req = new Request.ReqFavoriteItemList();
        req.userId = "1001";
        List<Integer> saved = new ArrayList<>();
        // An empty favourite list gives an empty result rather than an error.
        for (ClassInfo c : ((Response.FavoriteItemRes) send(req)).favoriteClassList) saved.add(c.idx);
        return saved;
    }

    @Test
    public void chosenInterestCategoriesAreStoredOnTheServerAndTheDevice() throws Exception {
        signIn("1001");
        MainActivity main = startMain();
        // Opens the town list with 10000 and no extra argument, the form this test treats as the
        // town link.
        SingleFragmentActivity.startNeighborClass(main, 10000, null);   // the town list, as sssd://townclass opens it
        SingleFragmentActivity town = openStarted(main);
        settle();
        // The category button starts the interest picker as a new screen on top of the town list.
        tap(town.findViewById(R.id.layoutSearchCategory));
        SingleFragmentActivity tags = openStarted(town);
        waitFor(() -> findText(tags.getWindow().getDecorView(), "플라워") != null);
        // with nothing chosen before, every field starts picked; the member leaves out flowers
        click(tags.getWindow().getDecorView(), "플라워");
        // Applying must save the choice and finish the picker.
        tap(tags.findViewById(R.id.textViewTagApply));
        // The checks below run only after the picker has finished, so the save has taken place.
        waitFor(tags::isFinishing);

        Request.ReqGetFavoriteCategory req = new Request.ReqGetFavoriteCategory();
        req.userId = "1001";
        List<Integer> onServer = new ArrayList<>();
        for (ClassCategoryInfo c : ((Response.ClassCategoryRes) send(req)).classCategoryInfo) onServer.add(c.subCategoryId);
        // The server keeps sub-category ids: 201 and 101 must be stored and 401 left out.
        assertTrue(onServer.toString(), onServer.contains(201) && onServer.contains(101) && !onServer.contains(401));
        // Opens the device database before reading from it.
        FavoriteClassCategoryInfoBuilder.openDB(context());
        List<Integer> onDevice = new ArrayList<>();
        // The device keeps main-category ids instead: 2 present, 4 absent.
        for (ClassCategoryInfo c : FavoriteClassCategoryInfoBuilder.getFavorites()) onDevice.add(c.mainCategoryId);
        assertTrue(onDevice.toString(), onDevice.contains(2) && !onDevice.contains(4));
    }

    @Test
    public void townListShowsEachClassOnceAfterInterestCategoriesArePicked() throws Exception {
        signIn("1001");
        saveMapoAsMyTown();
        MainActivity main = startMain();
        // Same 10000 opening as the previous test, now with a saved town and a member.
        SingleFragmentActivity.startNeighborClass(main, 10000, null);
        SingleFragmentActivity town = openStarted(main);
        waitFor(() -> texts(town).contains("가죽 카드지갑 만들기"));
        tap(town.findViewById(R.id.layoutSearchCategory));
        SingleFragmentActivity tags = openStarted(town);
        waitFor(() -> findText(tags.getWindow().getDecorView(), "플라워") != null);
        click(tags.getWindow().getDecorView(), "플라워");
        tap(tags.findViewById(R.id.textViewTagApply));
        waitFor(tags::isFinishing);
        settle();
        // Waits for the list to reload after applying, not just for the picker to close.
        waitFor(() -> texts(town).contains("가죽 카드지갑 만들기"));
        // scrolled through as a user does, the list holds each class once
        RecyclerView list = town.findViewById(R.id.resultRecyclerView);
        List<String> rows = new ArrayList<>();
        // Visits each row in turn and reads the texts of that row alone, so a class shown twice is
        // counted twice.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            // The holder for position i exists because that position was just scrolled to and laid
            // out.
            rows.addAll(texts(list.findViewHolderForAdapterPosition(i).itemView));
        }
        // After the reload the wallet class must appear exactly once.
        assertEquals(rows.toString(), 1, Collections.frequency(rows, "가죽 카드지갑 만들기"));
    }

    @Test
    public void pickedTownIsRememberedAndReloadsTheNeighbourhoodList() throws Exception {
        MainActivity main = startMain();
        SingleFragmentActivity.startNeighborClass(main, 0, null);
        SingleFragmentActivity town = openStarted(main);
        settle();
        // The other-location button starts the town search screen.
        tap(town.findViewById(R.id.layoutOtherLocationContainer));
        SingleFragmentActivity where = openStarted(town);
        SEditText input = where.findViewById(R.id.editTextSearchLocation);
        // Typing into the field starts the search for matching towns.
        input.setText("역삼");
        // The match may show as a whole view's text or only as part of a longer text, so both
        // forms are accepted.
        waitFor(() -> findText(where.getWindow().getDecorView(), "역삼동") != null
                || texts(where).toString().contains("역삼동"));
        assertTrue(texts(where).toString(), texts(where).toString().contains("역삼동"));
        View row = findText(where.getWindow().getDecorView(), "역삼동");
        // When no view's text is exactly 역삼동, the loop takes the view of a text that contains it;
        // a later match overwrites an earlier one.
        if (row == null) {
            for (String t : texts(where)) if (t.contains("역삼동")) row = findText(where.getWindow().getDecorView(), t);
        }
        while (!row.isClickable()) row = (View) row.getParent();
        // Taps the nearest clickable parent of the match, which stands for the whole row.
        tap(row);

        // The newest pick must be first in the device's recent regions, with emdCode 11680101.
        assertEquals("11680101", RegionInfoBuilder.getAllRecentRegion().get(0).emdCode);
        // the list held both before; wait for the reload, not for a class already shown
        waitFor(() -> texts(town).contains("주말 마카롱 베이킹") && !texts(town).contains("가죽 카드지갑 만들기"));
        // Both checks come after the combined wait, so they hold for the reloaded list.
        assertTrue(texts(town).toString(), texts(town).contains("주말 마카롱 베이킹"));
        assertFalse(texts(town).contains("가죽 카드지갑 만들기"));
    }

    /** Scrolls the list until a view with the id shows in it; gives that view. */
    static View scrollToView(RecyclerView list, int id) throws InterruptedException {
        // Unlike scrollTo, each position is scrolled to and searched by id, and the first visible
        // view with that id is returned.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            settle();
            View v = list.findViewById(id);
            // isShown skips a view that is attached but hidden, so only a visible section counts.
            if (v != null && v.isShown()) return v;
        }
        // Reaching the end of the list without a visible view fails the test with the id.
        throw new AssertionError("not in the list: " + id);
    }

    @Test
    public void homeFeedShowsHobbyPlacesTimeSaleAndMdPicks() throws Exception {
        MainActivity main = startMain();
        waitFor(() -> texts(main).contains("공예"));
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // the hobby places, each with how many classes it holds
        scrollTo(feed, "홍대 공예 골목");
        // 2개 취미 is the class count shown for the place.
        assertTrue(texts(feed).toString(), texts(feed).contains("2개 취미"));
        // today's sale: the two classes under their base price, with their discount
        View sale = scrollToView(feed, R.id.recyclerViewTimeSale);
        // The mug class must be in the sale list with its 8% discount.
        assertTrue(texts(sale).toString(), texts(sale).contains("물레로 빚는 나만의 머그컵") && texts(sale).contains("8%"));
        assertTrue(texts(sale).contains("주말 마카롱 베이킹"));
        // The wallet class is not priced below its base, so it stays out of the sale list.
        assertFalse(texts(sale).contains("가죽 카드지갑 만들기"));
        // the MD picks: the picked class first
        View picks = scrollToView(feed, R.id.recyclerViewKeyword);
        // Reads from the parent, so the section's other views are checked along with its list.
        View pickSection = (View) picks.getParent();
        assertTrue(texts(pickSection).toString(), texts(pickSection).contains("물레로 빚는 나만의 머그컵"));
        // The picks section must also show 스토어.
        assertTrue(texts(pickSection).contains("스토어"));

        // a tap on a sale class opens its page
        scrollToView(feed, R.id.recyclerViewTimeSale);
        // The click is limited to the sale list, because the same title also appears in the
        // curation section of the feed.
        click(feed.findViewById(R.id.recyclerViewTimeSale), "주말 마카롱 베이킹");
        Intent detail = shadowOf(main).getNextStartedActivity();
        assertEquals(200, detail.getIntExtra("FRAGMENT_NAME", 0));
        // The sale card leads to the same detail screen and class as the curation card.
        assertEquals(3, detail.getIntExtra("CLASS_DETAIL_ID_EXTRA", 0));
    }

    @Test
    public void afterAnAttendedClassEndedTheMemberIsAskedHowItWasAndCanReview() throws Exception {
        signIn("1002");   // booked the drawing class's ended schedule and was checked in
        MainActivity main = startMain();
        String asked = "아크릴 드로잉 입문 클래스는 어떠셨나요?";
        // The dialog is checked for null first; the sheet must ask about the ended class by name.
        waitFor(() -> ShadowDialog.getLatestDialog() != null
                && texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains(asked));
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertTrue(texts(sheet.getWindow().getDecorView()).toString(), texts(sheet.getWindow().getDecorView()).contains(asked));
        // Tapping the write-review button must start the review screen.
        click(sheet.getWindow().getDecorView(), "후기 작성하기");
        // Peeking waits without consuming the intent, so the get below still receives it.
        waitFor(() -> shadowOf(main).peekNextStartedActivity() != null);
        Intent write = shadowOf(main).getNextStartedActivity();
        // Fragment id 107 is the screen the review button must start.
        assertEquals(107, write.getIntExtra("FRAGMENT_NAME", 0));
    }

    @Test
    public void myTownCardSaysAllFieldsWhenEveryFieldIsMyInterest() throws Exception {
        // every field was chosen as an interest in an earlier run; this run has not loaded the fields yet
        FavoriteClassCategoryInfoBuilder.openDB(context());
        // The order fixes the ids below: 요리 is 1 through 플라워 as 4.
        String[] names = {"요리", "공예", "미술", "플라워"};
        ClassCategoryInfo[] all = new ClassCategoryInfo[names.length];
        for (int i = 0; i < names.length; i++) {
            all[i] = new ClassCategoryInfo();
            all[i].mainCategoryId = i + 1;
            all[i].mainCategoryName = names[i];
        }
        // Stored before startup, so the app starts with every field saved but has not loaded the
        // field list.
        FavoriteClassCategoryInfoBuilder.insertFavorites(all);
        MainActivity main = startMain();
        SchemeParser.parseAndRunFromActivity(main, Uri.parse("sssd://hobbyplace?id=1&sigcode=11440&ctprvncode=11"));
        SingleFragmentActivity place = openStarted(main);
        waitFor(() -> texts(place).contains("손으로 만드는 하루"));
        scrollTo(place.findViewById(R.id.recyclerView), "우리 동네 취미");   // the user scrolls down to the places
        settle();
        // With every field chosen, the card must read 관심분야 전체 instead of naming each field.
        assertTrue(texts(place).toString(), texts(place).contains("관심분야 전체"));
    }

    @Test
    public void curatedListsFilterSheetClosesInsteadOfCrashingWhenTheScreenIsRecreated() throws Exception {
        MainActivity main = startMain();
        SingleFragmentActivity.startClassCuration(main, 2);   // a store curation: no class, the empty page with its filter
        // nextScreen gives a controller, which lets the test recreate the screen below.
        ActivityController<SingleFragmentActivity> screen = nextScreen(main);
        View empty = screen.get().findViewById(R.id.layoutNoClass);
        waitFor(empty::isShown);
        tap(empty.findViewById(R.id.layoutFilterContainer));
        waitFor(() -> dialogWith(R.id.viewPagerFilter) != null);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        // After recreation the sheet must be gone, not restored.
        waitFor(() -> dialogWith(R.id.viewPagerFilter) == null);
        assertNull("the sheet came back with no one to hand its choice to", dialogWith(R.id.viewPagerFilter));
        // the user opens the filter again on the rebuilt screen
        View emptyAgain = screen.get().findViewById(R.id.layoutNoClass);
        // The view is found again, because the earlier one belongs to the instance that was torn
        // down.
        waitFor(emptyAgain::isShown);
        tap(emptyAgain.findViewById(R.id.layoutFilterContainer));
        waitFor(() -> dialogWith(R.id.viewPagerFilter) != null);
        // The rebuilt screen's filter button must still open the sheet.
        assertTrue("the filter sheet did not open again", dialogWith(R.id.viewPagerFilter) != null);
    }

    @Test
    public void applyingInterestCategoriesSavesWithoutFetchingTheShownCategoriesAgain() throws Exception {
        signIn("1001");
        Activity host = host();
        // Starts the interest picker on its own, from a plain host activity.
        SingleFragmentActivity.startInterestCategory(host, null);
        SingleFragmentActivity tags = openStarted(host);
        waitFor(() -> findText(tags.getWindow().getDecorView(), "플라워") != null);
        // Keeps the shown category list so its identity can be compared after applying.
        List<CategoryListViewData> shown = CategoryListViewData.getInterestCategoryListViewDataList();
        tap(tags.findViewById(R.id.textViewTagApply));
        waitFor(tags::isFinishing);
        assertTrue(tags.isFinishing());
        // assertSame compares references, so even an equal list built anew would fail.
        assertSame(shown, CategoryListViewData.getInterestCategoryListViewDataList());   // no second category request
    }

    @Test
    public void allBannersShowAgainWhenTheirScreenIsRecreated() throws Exception {
        MainActivity main = startMain();
        RecyclerView feed = main.findViewById(R.id.recyclerView);
        // Waits for the see-all link inside the feed before tapping it.
        waitFor(() -> feed.findViewById(R.id.textViewAll) != null);
        tap(feed.findViewById(R.id.textViewAll));
        // The see-all link opens the banner screen, held as a controller so it can be recreated.
        ActivityController<SingleFragmentActivity> screen = nextScreen(main);
        screen.recreate();   // e.g. back from the background after the system reclaimed the app
        settle();
        // After recreation get gives the new instance, whose texts are checked.
        Activity banners = screen.get();
        assertTrue(texts(banners).toString(), texts(banners).contains("봄맞이 공예 클래스"));
        // Both banners must show again, not only the first.
        assertTrue(texts(banners).toString(), texts(banners).contains("집에서 하는 DIY 키트"));
    }
}
