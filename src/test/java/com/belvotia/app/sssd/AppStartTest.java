package com.belvotia.app.sssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.belvotia.app.sssd.activity.body.MainActivity;
import com.belvotia.app.sssd.activity.splash.SplashActivity;
import com.belvotia.database.utils.Pref;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

/**
 * The app's start, as Android would run it: SssdApplication, then the launcher SplashActivity
 * against the server replacement, the first-run tutorial, then MainActivity's home tab.
 * The README's start command runs this class; it prints the texts on the main screen and writes
 * target/screens/main.png.
 */
public class AppStartTest extends AppTest {

    @Test
    public void startGoesThroughTheTutorialToTheHomeFedByTheServer() throws Exception {
        ActivityController<SplashActivity> splash = Robolectric.buildActivity(SplashActivity.class).setup();
        // the app info request fills the prefs MainActivity reads
        waitFor(() -> !Integer.valueOf(0).equals(Pref.load(splash.get(), "KEY_INT_SERVER_API_VERSION")));
        assertEquals(9, Pref.load(splash.get(), "KEY_INT_SERVER_API_VERSION"));

        // first run: the tutorial; skipping a step goes to its last page, whose skip opens the main screen
        waitFor(() -> splash.get().findViewById(R.id.btnSkipTutorial) != null);
        tap(splash.get().findViewById(R.id.btnSkipTutorial));
        waitFor(() -> false);
        View lastSkip = null;
        for (View v : splash.get().getWindow().getDecorView().getTouchables()) {
            if (v.getId() == R.id.btnSkipTutorial && v.isShown()) lastSkip = v;
        }
        assertNotNull(lastSkip);
        tap(lastSkip);
        Intent next = shadowOf(splash.get()).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Y", Pref.load(splash.get(), Pref.KEY_TUTORIAL_SHOWN));

        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, next).setup();
        waitFor(() -> texts(main.get()).contains("물레로 빚는 나만의 머그컵"));
        List<String> shown = texts(main.get());
        System.out.println("Main screen texts: " + shown);
        screenshot(main.get(), "main.png");
        assertTrue(shown.contains("물레로 빚는 나만의 머그컵"));
    }
}
