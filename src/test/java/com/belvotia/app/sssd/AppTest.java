package com.belvotia.app.sssd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.belvotia.app.sssd.activity.body.SingleFragmentActivity;
import com.belvotia.app.sssd.manager.UserInfoManager;
import com.belvotia.database.utils.Pref;
import com.belvotia.lib.network.network.ServerList;
import com.belvotia.lib.network.packet.Packet;
import com.belvotia.lib.network.packet.Request;
import com.belvotia.lib.network.packet.Response;
import com.belvotia.stubserver.StubServer;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.util.concurrent.PausedExecutorService;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Base of the app's tests: the app (SssdApplication from the manifest) runs under Robolectric
 * against the server replacement of stubs/server, started on a loopback port for each test.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class AppTest {

    protected StubServer mServer;

    @Before
    public void startServer() throws Exception {
        mServer = new StubServer();
        mServer.start();
        mServer.pointServerList();
    }

    @After
    public void stopServer() {
        mServer.stop();
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Runs the main looper, its clock going on with real time, until the condition holds:
     * answers arrive from other threads, and the app posts delayed work.
     */
    protected static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A slow network: the requests sent from here on wait until the returned executor's runAll. */
    protected static PausedExecutorService slowNetwork() {
        PausedExecutorService network = new PausedExecutorService();
        ShadowPausedAsyncTask.overrideExecutor(network);
        return network;
    }

    /** The user leaves the screen while NETWORK holds its requests, which then answer: the app must not crash. */
    protected static void leaveBeforeTheAnswers(ActivityController<?> screen, PausedExecutorService network) throws InterruptedException {
        screen.pause().stop().destroy();
        network.runAll();
        settle();
        assertTrue(screen.get().isDestroyed());
    }

    /** Lets the pending requests and posted work run for a moment (about a second). */
    protected static void settle() throws InterruptedException {
        for (int i = 0; i < 40; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(25));
            Thread.sleep(25);
        }
    }

    protected static void texts(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }

    /** The texts a user sees in the view tree. */
    protected static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        texts(root, out);
        return out;
    }

    protected static List<String> texts(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** The first shown view whose text is the given one. */
    protected static TextView findText(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Clicks the shown text, or the first ancestor of it that takes clicks (or checks). */
    protected static void click(View root, String text) throws InterruptedException {
        waitFor(() -> findText(root, text) != null);
        View v = findText(root, text);
        assertNotNull("no \"" + text + "\" shown", v);
        while (!v.hasOnClickListeners() && !(v instanceof CompoundButton) && v.getParent() instanceof View) v = (View) v.getParent();
        tap(v);
    }

    /** Taps the view as a user does: it has to show on the screen, with a size (a screen just opened lays out first). */
    protected static void tap(View v) throws InterruptedException {
        assertNotNull("no view to tap", v);
        waitFor(() -> v.isShown() && v.getWidth() > 0 && v.getHeight() > 0);
        String name = v.getId() > 0 && (v.getId() >>> 24) != 0 ? v.getResources().getResourceEntryName(v.getId()) : v.toString();
        assertTrue(name + " is not shown", v.isShown());
        assertTrue(name + " has no size on the screen", v.getWidth() > 0 && v.getHeight() > 0);
        v.performClick();
    }

    /** The window of the dialog shown last. */
    protected static View shownDialog() {
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull("no popup", d);
        return d.getWindow().getDecorView();
    }

    /** The dialog on screen that holds the given view, or null. */
    protected static Dialog dialogWith(int viewId) {
        Dialog found = null;
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) found = d;
        }
        return found;
    }

    /** Writes a PNG of the activity's window to target/screens/NAME. */
    protected static void screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
                Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, name))) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** A plain activity to start the app's screens from. */
    protected static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** Builds the screen that the given activity started last, as Android would, kept to recreate or close it. */
    protected static ActivityController<SingleFragmentActivity> nextScreen(Activity from) {
        return Robolectric.buildActivity(SingleFragmentActivity.class, shadowOf(from).getNextStartedActivity()).setup();
    }

    /** Builds the activity the given one started last, as Android would. */
    protected static Activity next(Activity from) throws Exception {
        waitFor(() -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing was started", intent);
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        Activity a = Robolectric.buildActivity(cls, intent).setup().get();
        settle();
        return a;
    }

    /** A new app process: no detail screen was opened in the last 500 ms (SingleFragmentActivity's double-tap guard). */
    protected static void allowDetailOpen() throws Exception {
        Field dup = SingleFragmentActivity.class.getDeclaredField("mbDupClick");
        dup.setAccessible(true);
        dup.setBoolean(null, false);
    }

    /** Sends a request packet to the server as the app does, and gives the answer. */
    protected static Object send(Object req) throws Exception {
        return Packet.sendPacket(ServerList.URL_APP_MAIN, new Packet<>(req), null).getData();
    }

    /**
     * A paid booking of class 1 (host1's, schedule 1001) by the member: the order the class pay
     * page sends, then the payment gateway reports it paid. Gives the order's id.
     */
    protected int paidBooking(String userId) throws Exception {
        return paidBooking(userId, 0);
    }

    /** The same booking with some of the member's points used on it. */
    protected int paidBooking(String userId, int usedPoint) throws Exception {
        Request.ReqPurchaseClass req = new Request.ReqPurchaseClass();
        req.usedPoint = usedPoint;
        req.userId = userId;
        req.classIdx = 1;
        req.scheduleIdx = 1001;
        req.numberOf = 1;
        req.orderName = "박취미";
        req.paymentType = "1";
        Response.PurchaseClassRes res = (Response.PurchaseClassRes) send(req);
        assertEquals(res.message, "s", res.result);
        int id = Integer.parseInt(res.payIdx);
        assertTrue(mServer.markPaid(id));
        return id;
    }

    /**
     * Signs a member of the server's data in, as LoginActivity does after the sign-in SDK
     * answered: the server's sign-in check, then the member's id and details in the prefs.
     */
    protected static Response.UserInfoRes signIn(String userId) throws Exception {
        Request.ReqUserInfo req = new Request.ReqUserInfo();
        req.userId = userId;
        req.reqType = 1;
        req.data = new HashMap<>();
        Response.UserInfoRes res = (Response.UserInfoRes) send(req);
        Pref.save(context(), "key_str_user_idx", userId);
        UserInfoManager.setUserInfo(context(), res);
        return res;
    }
}
