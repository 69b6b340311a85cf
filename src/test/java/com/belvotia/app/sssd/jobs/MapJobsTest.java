/*
 * Drives the class map tab and the neighbourhood list's map screen under Robolectric and checks
 * which class markers are on the map and what a tapped marker shows. findMapView digs the MapView
 * out of a fragment's view tree, and markersOnMap reads the fragment's private mNaverItem list by
 * reflection, keeping the markers whose tag idx is the wanted class and whose map is set. The
 * tests sign in and open the tab, then wait for the skeleton image to go before moving the camera.
 * They reach the NaverMap through getMapAsync, click the re-search text and wait for the new
 * markers. A marker is an overlay, not a view, so it is tapped with Marker.performClick.
 */
package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

import com.belvotia.app.sssd.R;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.MapScreenFragment;
import com.belvotia.app.sssd.fragments.home.main.ClassMapNewFragment;
import com.belvotia.app.sssd.tedclustering.data.NaverItem;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.ClassInfo;
import com.belvotia.lib.network.packet.model.ItemInfo;
import com.naver.maps.geometry.LatLng;
import com.naver.maps.map.CameraUpdate;
import com.naver.maps.map.MapView;
import com.naver.maps.map.NaverMap;
import com.naver.maps.map.overlay.Marker;

import org.junit.Test;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/** Classes on the map tab and lists/venues on a map. */
public class MapJobsTest extends BrowseJobsBase {

    /**
     * Depth-first search that checks the view itself before its children, in child order, and
     * returns the first MapView found or null if the tree has none.
     */
    private static MapView findMapView(View v) {
        if (v instanceof MapView) return (MapView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MapView m = findMapView(((ViewGroup) v).getChildAt(i));
                if (m != null) return m;
            }
        }
        return null;
    }

    /** The markers of the fragment's items (its mNaverItem) that are on the map now, for one class. */
    @SuppressWarnings("unchecked")
    private static List<Marker> markersOnMap(Object fragment, int classIdx) {
        List<Marker> out = new ArrayList<>();
        try {
            // getDeclaredField looks only at the runtime class itself, not its superclasses, so
            // the field must be declared on the fragment's own class; a missing field is rethrown
            // below as AssertionError.
            Field f = fragment.getClass().getDeclaredField("mNaverItem");
            f.setAccessible(true);
            List<NaverItem> items = (List<NaverItem>) f.get(fragment);
            // A list that is not built yet counts as no markers, so a waitFor on this keeps
            // polling instead of failing.
            if (items == null) return out;
            // Iterates a snapshot copy, so the loop does not see changes the fragment makes to its
            // own list while it runs.
            for (NaverItem item : new ArrayList<>(items)) {
                Marker m = item.getMarker();
                Object tag = m.getTag();
                // A tag that is not an ItemInfo is cast to ClassInfo, so any other tag type ends
                // in ClassCastException and a null tag in NullPointerException.
                int idx = tag instanceof ItemInfo ? ((ItemInfo) tag).idx : ((ClassInfo) tag).idx;
                // getMap() is non-null only while the marker is attached; with class 4 attached
                // and class 3 detached, a call for class 3 returns an empty list.
                if (m.getMap() != null && idx == classIdx) out.add(m);
            }
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        return out;
    }

    /**
     * Builds an assertion message such as "1 on; 2 off; " from every item, attached or not; unlike
     * markersOnMap it iterates the live list and lets reflective and null-list errors through.
     */
    @SuppressWarnings("unchecked")
    private static String allMarkers(Object fragment) throws Exception {
        Field f = fragment.getClass().getDeclaredField("mNaverItem");
        f.setAccessible(true);
        StringBuilder b = new StringBuilder();
        for (NaverItem item : (List<NaverItem>) f.get(fragment)) {
            Object tag = item.getMarker().getTag();
            b.append(tag instanceof ItemInfo ? ((ItemInfo) tag).idx : ((ClassInfo) tag).idx)
                    .append(item.getMarker().getMap() != null ? " on; " : " off; ");
        }
        return b.toString();
    }

    @Test
    public void mapTabShowsClassesOfTheAreaAndReSearchAfterAMoveShowsTheNewArea() throws Exception {
        signIn("1001");
        MainActivity main = startMain();
        tap(main.findViewById(R.id.layoutClassHome));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ClassMapNewFragment") != null);
        ClassMapNewFragment map = (ClassMapNewFragment) main.getSupportFragmentManager().findFragmentByTag("ClassMapNewFragment");
        // the first load (around the start camera over central Seoul) pins the class there
        waitFor(() -> !markersOnMap(map, 4).isEmpty());
        // Repeats the waited-for condition as an assertion, so the test fails here if it is still
        // false after the wait.
        assertTrue(!markersOnMap(map, 4).isEmpty());
        // Class 3 belongs to the other area, so the first load must not have placed it.
        assertTrue(markersOnMap(map, 3).isEmpty());

        // once the first load has settled (the loading picture is gone), the user drags the map
        // to Gangnam and taps "re-search here"
        waitFor(() -> map.getView().findViewById(R.id.imageViewSkeleton).getVisibility() == View.GONE);
        MapView mapView = findMapView(map.getView());
        assertNotNull(mapView);
        // One-slot array because the getMapAsync lambda can only write to an effectively final
        // local.
        NaverMap[] naverMap = new NaverMap[1];
        mapView.getMapAsync(m -> naverMap[0] = m);
        waitFor(() -> naverMap[0] != null);
        naverMap[0].moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(37.5010, 127.0370), 14));
        // Runs pending work so the camera move is done before re-search is clicked.
        settle();
        // click finds the view by its visible text, so the button's label is part of what the test
        // checks.
        click(map.getView(), "이 지역 재검색");
        waitFor(() -> !markersOnMap(map, 3).isEmpty());
        List<Marker> gangnam = markersOnMap(map, 3);
        assertTrue("the re-searched class has no marker on the map", !gangnam.isEmpty());

        // tapping the marker shows the class card (a marker is a map overlay, not a view: it
        // takes the click itself)
        gangnam.get(0).performClick();
        settle();
        // isShown also requires every ancestor to be visible, so a card inside a hidden container
        // fails here.
        assertTrue(map.getView().findViewById(R.id.layoutMarkerClickContainer).isShown());
        // The screen's texts are the message, so a failure shows what the card held instead.
        assertTrue(texts(map.getView()).toString(), texts(map.getView()).contains("주말 마카롱 베이킹"));
    }

    @Test
    public void mapButtonOnTheNeighbourhoodListPinsItsClasses() throws Exception {
        signIn("1001");
        // Stores Mapo as the member's town before the main screen starts, so the neighbourhood
        // list loads that area.
        saveMapoAsMyTown();
        MainActivity main = startMain();
        SingleFragmentActivity.startNeighborClass(main, 0, null);
        SingleFragmentActivity town = openStarted(main);
        waitFor(() -> texts(town).contains("가죽 카드지갑 만들기"));
        tap(town.findViewById(R.id.imageViewMapMarker));
        SingleFragmentActivity mapScreen = openStarted(town);
        // Takes the last MapScreenFragment among the activity's fragments; null means the screen
        // hosts none and the next assert fails.
        Fragment map = null;
        for (Fragment f : mapScreen.getSupportFragmentManager().getFragments()) {
            if (f instanceof MapScreenFragment) map = f;
        }
        assertNotNull(map);
        // Copy into an effectively final local so the waitFor lambda can use it.
        Fragment mapFragment = map;
        waitFor(() -> !markersOnMap(mapFragment, 2).isEmpty());
        // Both Mapo classes must be attached; the message dumps every marker's idx and state when
        // one is missing.
        assertTrue(allMarkers(map), !markersOnMap(map, 1).isEmpty() && !markersOnMap(map, 2).isEmpty());
        // Class 3 lies outside this town, so it must have no attached marker.
        assertTrue(markersOnMap(map, 3).isEmpty());

        // a marker is a map overlay, not a view: it takes the click itself
        markersOnMap(map, 2).get(0).performClick();
        settle();
        assertTrue(texts(mapScreen).toString(), texts(mapScreen).contains("가죽 카드지갑 만들기"));
    }

    @Test
    public void onlyTheCardOfASoldOutClassSaysSoldOut() throws Exception {
        signIn("1001");
        MainActivity main = startMain();
        tap(main.findViewById(R.id.layoutClassHome));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ClassMapNewFragment") != null);
        ClassMapNewFragment map = (ClassMapNewFragment) main.getSupportFragmentManager().findFragmentByTag("ClassMapNewFragment");
        waitFor(() -> map.getView().findViewById(R.id.imageViewSkeleton).getVisibility() == View.GONE);
        NaverMap[] naverMap = new NaverMap[1];
        findMapView(map.getView()).getMapAsync(m -> naverMap[0] = m);
        waitFor(() -> naverMap[0] != null);
        // Zoom 17 keeps the visible area tight around the two Mapo classes.
        naverMap[0].moveCamera(CameraUpdate.scrollAndZoomTo(new LatLng(37.5567, 126.9237), 17));   // Mapo: classes 1 and 2
        settle();
        click(map.getView(), "이 지역 재검색");
        waitFor(() -> !markersOnMap(map, 1).isEmpty() && !markersOnMap(map, 2).isEmpty());
        // The card container is looked up once and read after both taps, so the second check sees
        // the same view refilled with the second class.
        View card = map.getView().findViewById(R.id.layoutMarkerClickContainer);
        String soldOut = main.getString(R.string.sold_out);

        // Class 2's card must carry the app's own sold-out string, read from resources so the
        // check follows the string table.
        markersOnMap(map, 2).get(0).performClick();   // class 2 has no seat left
        settle();
        assertTrue(texts(card).toString(), texts(card).contains(soldOut));
        markersOnMap(map, 1).get(0).performClick();
        settle();
        assertTrue(texts(card).toString(), texts(card).contains("물레로 빚는 나만의 머그컵"));
        // After switching to class 1 the sold-out text must be gone, so a card that keeps the last
        // class's label fails.
        assertTrue(texts(card).toString(), !texts(card).contains(soldOut));
    }

    @Test
    public void theMapTabOpenedByALinkGivesWayToTheHomeTab() throws Exception {
        signIn("1001");
        // The stored tab position makes MainActivity open on the map tab without a tap.
        Pref.save(context(), "KEY_STR_MAIN_TAB_POSITION", "1");   // as sssd://main?tabposition=1 does
        MainActivity main = startMain();
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ClassMapNewFragment") != null);
        Fragment map = main.getSupportFragmentManager().findFragmentByTag("ClassMapNewFragment");
        settle();

        tap(main.findViewById(R.id.layoutHome));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("HomeMainFragment") != null);
        settle();
        // The home tab must hide the map fragment rather than keep it shown under the home
        // fragment.
        assertTrue("the map stays shown over the home tab", map.isHidden());
        assertTrue(!main.getSupportFragmentManager().findFragmentByTag("HomeMainFragment").isHidden());
    }

    @Test
    public void theRegionFilterSheetOpensAgainAfterItIsClosed() throws Exception {
        // No signIn here, so the sheet is tested for a guest.
        MainActivity main = startMain();
        tap(main.findViewById(R.id.layoutClassHome));
        waitFor(() -> main.getSupportFragmentManager().findFragmentByTag("ClassMapNewFragment") != null);
        // The region container is looked up once and reused for the second tap, so the same view
        // must still open the sheet.
        View region = main.getSupportFragmentManager().findFragmentByTag("ClassMapNewFragment").getView().findViewById(R.id.layoutFindLocationContainer);
        tap(region);
        waitFor(() -> dialogWith(R.id.viewPagerFilter) != null);
        tap(dialogWith(R.id.viewPagerFilter).findViewById(R.id.imageViewClosed));
        // Waits until the sheet is gone, so the second tap below cannot be satisfied by the first
        // sheet.
        waitFor(() -> dialogWith(R.id.viewPagerFilter) == null);
        settle();
        tap(region);
        waitFor(() -> dialogWith(R.id.viewPagerFilter) != null);
        assertTrue("the filter sheet did not open again", dialogWith(R.id.viewPagerFilter) != null);
    }
}
