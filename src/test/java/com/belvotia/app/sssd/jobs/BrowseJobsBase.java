package com.belvotia.app.sssd.jobs;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.belvotia.app.sssd.AppTest;
import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.fragments.interests.FavoriteClassCategoryInfoBuilder;
import com.belvotia.app.sssd.fragments.location.RegionInfoBuilder;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.packet.model.RegionInfo;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;


/** What the home, search and map job tests share: the main screen, opening started screens, taps. */
abstract class BrowseJobsBase extends AppTest {

    /**
     * The app keeps its local databases in statics that MainActivity.onDestroy closes; a test's
     * activities are not destroyed, so the previous test's (in another app data folder) are closed
     * here, and the town a previous test chose is dropped.
     */
    @Before
    public void closeLastTestsDatabases() throws Exception {
        FavoriteClassCategoryInfoBuilder.closeDB();
        RegionInfoBuilder.closeDB();
        RegionInfoBuilder.openMyRegion(context());
        RegionInfoBuilder.deleteMyRegion();
        // the double-tap guard's reset was posted to the previous test's main looper
        allowDetailOpen();
    }

    /** Mapo-gu, Seoul, saved as the member's town (the neighbourhood list's region). */
    static void saveMapoAsMyTown() {
        RegionInfoBuilder.openMyRegion(context());
        RegionInfo mapo = RegionInfoBuilder.makeSigRegionInfo("마포구", "11440");
        mapo.ctprvnCode = "11";
        mapo.ctprvnName = "서울특별시";
        RegionInfoBuilder.insertMyRegionDB(mapo);
    }

    /** MainActivity as the splash starts it once the first-run tutorial was seen. */
    static MainActivity startMain() {
        Pref.save(context(), Pref.KEY_TUTORIAL_SHOWN, "Y");
        return Robolectric.buildActivity(MainActivity.class, new Intent(context(), MainActivity.class)).setup().get();
    }

    /** Builds the screen the activity started last, as Android would. */
    static SingleFragmentActivity openStarted(Activity from) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", next);
        ActivityController<SingleFragmentActivity> screen = Robolectric.buildActivity(SingleFragmentActivity.class, next)
                .create().start().postCreate(null).resume();
        String misplaced = misplaced(screen.get().getWindow().getDecorView());
        assertNull("views whose layout params do not fit their parent: " + misplaced, misplaced);
        return screen.visible().get();
    }

    /** Names the views the code gave layout params of another parent type (a layout fault), or null. */
    static String misplaced(View v) {
        StringBuilder out = new StringBuilder();
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View c = g.getChildAt(i);
                Class<?> want = g instanceof LinearLayout ? LinearLayout.LayoutParams.class
                        : g instanceof RelativeLayout ? RelativeLayout.LayoutParams.class : null;
                if (want != null && !want.isInstance(c.getLayoutParams())) {
                    out.append(name(c)).append(" in ").append(name(g)).append(" has ")
                            .append(c.getLayoutParams().getClass().getName()).append("; ");
                }
                String inner = misplaced(c);
                if (inner != null) out.append(inner);
            }
        }
        return out.length() == 0 ? null : out.toString();
    }

    private static String name(View v) {
        try {
            return v.getResources().getResourceEntryName(v.getId());
        } catch (Exception e) {
            return v.getClass().getSimpleName();
        }
    }

    /** Taps the shown text as a user does (AppTest.click: it has to show, with a size). */
    static void clickText(View root, String text) throws InterruptedException {
        click(root, text);
    }

    static void clickText(Activity activity, String text) throws InterruptedException {
        click(activity.getWindow().getDecorView(), text);
    }
}
