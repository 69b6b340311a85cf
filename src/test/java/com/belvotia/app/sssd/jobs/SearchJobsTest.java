package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AutoCompleteTextView;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.search.SearchRecentKeywordDB;
import com.belvotia.app.sssd.manager.SchemeParser;
import com.belvotia.app.sssd.model.FilterString;
import com.belvotia.app.sssd.views.SEditText;
import com.belvotia.database.utils.Pref;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Instant;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.TimeZone;

/** Search by keyword, browse by category and filters, ask for a class. */
public class SearchJobsTest extends BrowseJobsBase {

    /**
     * Pressing the keyboard's search key starts the result screen and stores the keyword among the
     * recent ones; the result then has to show both matching items and leave out a 공예 class whose
     * title lacks the keyword.
     */
    @Test
    public void keywordSearchFromTheHomeBarShowsMatchingClassesAndGoods() throws Exception {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.layoutBtnSearchAll));
        SingleFragmentActivity detail = openStarted(main);
        settle();

        AutoCompleteTextView input = detail.findViewById(R.id.autoCompleteTextView);
        input.setText("마카롱");
        // Simulates the keyboard's search action instead of a button, which is the path that reads
        // the typed text.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Intent resultIntent = shadowOf(detail).getNextStartedActivity();
        assertEquals(185, resultIntent.getIntExtra("FRAGMENT_NAME", 0));
        assertTrue(SearchRecentKeywordDB.getRecentKeyword().contains("마카롱"));

        // Robolectric only records a started intent, so the result screen is built from it and
        // taken through create, start and resume here.
        SingleFragmentActivity result = Robolectric.buildActivity(SingleFragmentActivity.class, resultIntent).setup().get();
        waitFor(() -> texts(result).contains("주말 마카롱 베이킹"));
        // Passing all on-screen texts as the message makes a failure show what the screen held
        // instead.
        assertTrue(texts(result).toString(), texts(result).contains("주말 마카롱 베이킹"));
        assertTrue(texts(result).toString(), texts(result).contains("마카롱 베이킹 키트"));
        assertFalse(texts(result).contains("가죽 카드지갑 만들기"));
    }

    /** Home → the 공예 category icon: the category list. */
    static SingleFragmentActivity craftList() throws Exception {
        MainActivity main = startMain();
        // The category label is polled for before the click, since home content appears some time
        // after the activity starts.
        waitFor(() -> findText(main.getWindow().getDecorView(), "공예") != null);
        click(main.getWindow().getDecorView(), "공예");
        return openStarted(main);
    }

    @Test
    public void categoryIconOnHomeListsTheClassesOfThatCategory() throws Exception {
        SingleFragmentActivity list = craftList();
        waitFor(() -> texts(list).contains("가죽 카드지갑 만들기"));
        assertTrue(texts(list).toString(), texts(list).contains("물레로 빚는 나만의 머그컵"));
        // The baking class lies outside 공예, so seeing it would mean the list was not narrowed to
        // the category.
        assertFalse(texts(list).contains("주말 마카롱 베이킹"));
    }

    @Test
    public void emptyCategoryLetsTheMemberAskForSuchAClass() throws Exception {
        // A signed-in member gets the request accepted; the logged-out case below gets a refusal
        // toast instead.
        signIn("1001");
        MainActivity main = startMain();
        SchemeParser.parseAndRunFromActivity(main, Uri.parse("sssd://classlist?cmid=3&cname=%EB%AF%B8%EC%88%A0&csid=302"));
        SingleFragmentActivity list = openStarted(main);
        // The null check runs first so the poll does not throw while the empty-category layout is
        // not in place yet.
        waitFor(() -> list.findViewById(R.id.textViewRequestClass) != null
                && list.findViewById(R.id.textViewRequestClass).isShown());
        View ask = list.findViewById(R.id.textViewRequestClass);
        assertTrue(texts(list).toString(), ask.isShown());
        click(list.getWindow().getDecorView(), "클래스 요청");
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("클래스 요청이 접수되었습니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void emptyKeywordAndAskingWhileLoggedOutAreRefused() throws Exception {
        MainActivity main = startMain();
        tap(main.findViewById(R.id.layoutBtnSearchAll));
        SingleFragmentActivity detail = openStarted(main);
        AutoCompleteTextView input = detail.findViewById(R.id.autoCompleteTextView);
        // An empty keyword must produce a toast and start no screen at all.
        input.setText("");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("검색어를 입력해 주세요.", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(detail).getNextStartedActivity());

        // not logged in: the server refuses the class request and the app shows why
        SchemeParser.parseAndRunFromActivity(main, Uri.parse("sssd://classlist?cmid=3&cname=%EB%AF%B8%EC%88%A0&csid=302"));
        SingleFragmentActivity list = openStarted(main);
        waitFor(() -> list.findViewById(R.id.textViewRequestClass).isShown());
        click(list.getWindow().getDecorView(), "클래스 요청");
        // ShadowToast keeps the latest toast, so the earlier empty-keyword toast is still there;
        // waiting for this exact text avoids passing on it.
        waitFor(() -> "로그인이 필요합니다.".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("로그인이 필요합니다.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickedDatesNarrowTheCategoryList() throws Exception {
        SingleFragmentActivity list = craftList();
        waitFor(() -> texts(list).contains("물레로 빚는 나만의 머그컵"));
        click(list.getWindow().getDecorView(), "날짜");
        SingleFragmentActivity dates = openStarted(list);
        // today and tomorrow: the mug class's lessons are two and five days on
        Calendar tomorrow = Calendar.getInstance();
        // Calendar.getInstance uses the default zone, so tomorrow matches the member's own
        // calendar.
        tomorrow.add(Calendar.DATE, 1);
        click(dates.getWindow().getDecorView(), "오늘");
        settle();
        tapDay(dates.findViewById(R.id.calendarRecyclerView), tomorrow);
        click(dates.getWindow().getDecorView(), "날짜 선택");
        // The place stays listed while the mug class, with no lesson in the two picked days, must
        // be gone.
        waitFor(() -> texts(list).contains("연남 도예 작업실"));
        assertTrue(texts(list).toString(), texts(list).contains("연남 도예 작업실"));
        assertFalse(texts(list).contains("물레로 빚는 나만의 머그컵"));
    }

    @Test
    public void subCategoryTabListsItsClassesAndPlaces() throws Exception {
        SingleFragmentActivity list = craftList();
        waitFor(() -> texts(list).contains("물레로 빚는 나만의 머그컵"));
        click(list.findViewById(R.id.recyclerViewSubCategory), "가죽");
        // The 공예 list already shows the leather class, so the wait also requires the mug class to
        // vanish, proving the list reloaded.
        waitFor(() -> texts(list).contains("가죽 카드지갑 만들기") && !texts(list).contains("물레로 빚는 나만의 머그컵"));
        settle();
        assertTrue(texts(list).toString(), texts(list).contains("가죽 카드지갑 만들기"));
        assertFalse(texts(list).contains("물레로 빚는 나만의 머그컵"));
        // Places of the other subcategory drop out along with its classes.
        assertFalse(texts(list).contains("연남 도예 작업실"));
    }

    @Test
    public void aDayPickedInTheAfternoonListsItsMorningLesson() throws Exception {
        // the member's clock reads 15:xx (a zone chosen so, at any time of the run); the mug's lesson five days on is at 11:00
        TimeZone zone = TimeZone.getDefault();
        // The offset puts local time at 15:xx: at 09:xx UTC it is 15 − 9 = +6, giving "GMT+6"; at
        // 20:xx UTC it is −5, "GMT-5". The offset ranges from +15 to −8.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", 15 - Instant.now().atZone(ZoneOffset.UTC).getHour())));
        try {
            SingleFragmentActivity list = craftList();
            waitFor(() -> texts(list).contains("가죽 카드지갑 만들기"));
            click(list.getWindow().getDecorView(), "날짜");
            SingleFragmentActivity dates = openStarted(list);
            Calendar day = Calendar.getInstance();
            // Five days on is the mug lesson's day, so the 11:00 lesson is earlier in the day than
            // the member's clock but on a future date.
            day.add(Calendar.DATE, 5);
            tapDay(dates.findViewById(R.id.calendarRecyclerView), day);
            click(dates.getWindow().getDecorView(), "날짜 선택");
            // The leather class dropping out shows the list reloaded for the picked day.
            waitFor(() -> !texts(list).contains("가죽 카드지갑 만들기"));
            settle();
            assertTrue(texts(list).toString(), texts(list).contains("물레로 빚는 나만의 머그컵"));
        } finally {
            // The default zone is JVM-wide, so it is put back even when the test fails.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    @Config(qualifiers = "h1000dp") // the whole list, places after classes, on one screen
    public void headerRegionNarrowsTheAllTabAndAllRegionsRestoresIt() throws Exception {
        SingleFragmentActivity list = craftList();
        // The 전체 tab lists places as well as classes, which the region filter then narrows.
        click(list.findViewById(R.id.recyclerViewCategory), "전체");
        waitFor(() -> texts(list).contains("역삼 플라워 스튜디오"));
        click(list.getWindow().getDecorView(), "전체지역");
        SingleFragmentActivity region = openStarted(list);
        ((SEditText) region.findViewById(R.id.editTextSearchLocation)).getMEditTextSearch().setText("서교");
        click(region.findViewById(R.id.listviewSearchLocation), "서울특별시 마포구 서교동");
        // Both conditions are needed: the place appears before the list is fully narrowed, and
        // only the drawing class leaving confirms the new region applied.
        waitFor(() -> texts(list).contains("연남 도예 작업실") && !texts(list).contains("아크릴 드로잉 입문"));
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("서교동", "물레로 빚는 나만의 머그컵", "가죽 카드지갑 만들기")));
        assertFalse(texts(list).toString(), texts(list).contains("주말 마카롱 베이킹"));
        assertFalse(texts(list).contains("아크릴 드로잉 입문"));
        assertFalse(texts(list).contains("역삼 플라워 스튜디오"));

        // The header now reads the picked neighbourhood; tapping it reopens the region screen,
        // where 전체 지역 clears the choice.
        click(list.getWindow().getDecorView(), "서교동");
        click(openStarted(list).getWindow().getDecorView(), "전체 지역");
        waitFor(() -> texts(list).contains("역삼 플라워 스튜디오"));
        assertTrue(texts(list).toString(), texts(list).containsAll(List.of("주말 마카롱 베이킹", "아크릴 드로잉 입문")));
    }

    /** Taps the date picker's cell of that day: its number after its month's header, scrolling down to it. */
    private static void tapDay(ViewGroup calendar, Calendar day) throws InterruptedException {
        // At most four passes, each scrolling half the picker's height, before giving up.
        for (int scrolls = 0; scrolls < 4; scrolls++) {
            boolean inMonth = false;
            for (int i = 0; i < calendar.getChildCount(); i++) {
                View cell = calendar.getChildAt(i);
                // Months are zero-based in Calendar, so March (2) is matched by the header "3월";
                // once a header is seen, every later cell in this pass may hold the day.
                inMonth |= findText(cell, (day.get(Calendar.MONTH) + 1) + "월") != null;
                // Day numbers repeat across months, so a number only counts after its month's
                // header, e.g. "7" below "3월" and not below the month before.
                if (inMonth && findText(cell, String.valueOf(day.get(Calendar.DAY_OF_MONTH))) != null) {
                    tap(cell);
                    return;
                }
            }
            // The flag resets on the next pass, because rows scrolled up may have taken the header
            // out of the children.
            calendar.scrollBy(0, calendar.getHeight() / 2);
        }
        // Reached after four passes without a match, naming the date that was searched for.
        throw new AssertionError("no " + day.getTime() + " in the date picker");
    }

    @Test
    public void subCategoryLinkOpensTheListOnThatSubCategory() throws Exception {
        MainActivity main = startMain();
        // The link carries both category ids but no name, and the list still has to open on the
        // subcategory.
        SchemeParser.parseAndRunFromActivity(main, Uri.parse("sssd://classlist?cmid=2&csid=202"));
        SingleFragmentActivity list = openStarted(main);
        waitFor(() -> texts(list).contains("가죽 카드지갑 만들기"));
        settle();
        assertTrue(texts(list).toString(), texts(list).contains("가죽 카드지갑 만들기"));
        assertFalse(texts(list).contains("물레로 빚는 나만의 머그컵"));
    }

    @Test
    public void theFilterSheetOpensAgainAfterItIsClosed() throws Exception {
        SingleFragmentActivity list = craftList();
        waitFor(() -> texts(list).contains("가죽 카드지갑 만들기"));
        tap(list.findViewById(R.id.layoutFilterContainer));
        waitFor(() -> dialogWith(R.id.viewPagerFilter) != null);
        tap(dialogWith(R.id.viewPagerFilter).findViewById(R.id.imageViewClosed));
        // Waiting for the sheet to be gone keeps the second tap from landing while it is still
        // closing.
        waitFor(() -> dialogWith(R.id.viewPagerFilter) == null);
        settle();
        tap(list.findViewById(R.id.layoutFilterContainer));
        waitFor(() -> dialogWith(R.id.viewPagerFilter) != null);
        assertTrue("the filter sheet did not open again", dialogWith(R.id.viewPagerFilter) != null);
    }

    @Test
    public void regionFilterShowsNoOtherProvincesNeighbourhoodsAfterGoingBack() throws Exception {
        SingleFragmentActivity list = craftList();
        waitFor(() -> texts(list).contains("가죽 카드지갑 만들기"));
        tap(list.findViewById(R.id.layoutFilterContainer));
        waitFor(() -> dialogWith(R.id.viewPagerFilter) != null);
        Dialog sheet = dialogWith(R.id.viewPagerFilter);
        // Tab 3 is the region tab; its district list appearing is the cue that the tab has loaded.
        tap(((TabLayout) sheet.findViewById(R.id.tabs)).getTabAt(3).view);
        waitFor(() -> sheet.findViewById(R.id.recyclerViewRegionGu) != null);
        View si = sheet.findViewById(R.id.recyclerViewRegionSi);
        View gu = sheet.findViewById(R.id.recyclerViewRegionGu);
        View dong = sheet.findViewById(R.id.recyclerViewRegionDong);
        click(si, "경기도");
        click(gu, "성남시 분당구");
        // 전체 showing in the neighbourhood column means the 분당구 neighbourhoods have loaded.
        waitFor(() -> findText(dong, "전체") != null);

        click(si, "서울특별시");
        settle();
        // After switching province, the neighbourhood column must be empty, not still holding
        // 분당구's entries.
        assertEquals("the dongs of 분당구 stay listed under 서울특별시", List.of(), texts(dong));
        click(gu, "강남구");
        click(dong, "역삼동");
        // The chosen neighbourhood shows up among the sheet's picked items.
        waitFor(() -> findText(sheet.findViewById(R.id.recyclerViewFilterSelect), "역삼동") != null);
        assertTrue(texts(sheet.findViewById(R.id.recyclerViewFilterSelect)).contains("역삼동"));
    }

    @Test
    public void theClassFilterScreenHandsThePickedPartySizeBackAndCloses() throws Exception {
        Activity host = host();
        List<Object> picked = new ArrayList<>();
        // The callback collects whatever list the screen hands back, so the test can read it after
        // the screen closes.
        SingleFragmentActivity.startClassFilter(host, (type, list) -> picked.addAll((List<?>) list));
        Activity screen = next(host);
        waitFor(() -> screen.findViewById(R.id.tabs) != null);
        tap(((TabLayout) screen.findViewById(R.id.tabs)).getTabAt(4).view);   // 인원
        click(screen.findViewById(R.id.recyclerViewNumberOf), "2명");
        // Confirming the pick is what sends the list to the callback.
        tap(screen.findViewById(R.id.textViewPosClass));
        waitFor(() -> !picked.isEmpty());
        assertEquals("2명", ((FilterString) picked.get(0)).title);
        // The screen must be finishing once it has handed the pick back.
        assertTrue("the screen stayed open with the sheet gone", screen.isFinishing());
    }

    @Test
    public void leavingTheSearchTabBeforeItsSuggestionsArriveDoesNotCrash() throws Exception {
        // Saved before MainActivity is built, so the value is already stored when the activity
        // starts.
        Pref.save(context(), Pref.KEY_TUTORIAL_SHOWN, "Y");
        // A controller is kept, rather than just the activity, so the lifecycle can be driven when
        // leaving.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup();
        settle();
        // A PausedExecutorService queues its tasks until the test runs them, so suggestions stay
        // pending while the tab is left.
        PausedExecutorService network = slowNetwork();
        tap(main.get().findViewById(R.id.layoutLetsTogether));   // the search tab asks for its suggestions
        // There is no assertion; the test passes as long as leaving and the late answers throw
        // nothing.
        leaveBeforeTheAnswers(main, network);   // the user leaves the app before they arrive
    }
}
