/*
 * Drives the app under Robolectric from a test. It sets the Wi-Fi state, starts LauncherActivity
 * as the home screen would, and pumps the main looper in short wall-clock slices so that work
 * posted from the app's worker threads reaches the UI. launch chains these steps: backend,
 * network, launcher, waiting for the next started screen, building it, then a second of looper
 * time. Started screens are taken from the application shadow's queue, so each wait consumes one
 * started intent. text and screenshot read a built screen's decor view.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvalia.imagestar.server.ShopServer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/** The host's part under Robolectric: network state, running the looper, building started screens, text and screenshots. */
public class AppDriver {

    static {
        // The native graphics runtime is first used here, on the test thread: its first use on one
        // of the app's image threads sometimes aborts the JVM ("JniConstants: Class not found").
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100,
                new java.io.ByteArrayOutputStream());
    }

    /** A connected Wi-Fi network, as the device would have. */
    public static void connectWifi(boolean connected) {
        // The shadow is put on the application's own ConnectivityManager, so every context that
        // asks for this service during the test sees the same state.
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // The trailing arguments are subtype 0 and isAvailable true. Both the detailed and the
        // coarse state follow connected, so code checking either getState or isConnected gets the
        // same answer.
        NetworkInfo info = ShadowNetworkInfo.newInstance(connected ? NetworkInfo.DetailedState.CONNECTED
                : NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
                connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
        // Both the active network and the per-type entry are set, because the app may ask either
        // getActiveNetworkInfo or getNetworkInfo(TYPE_WIFI).
        shadowOf(cm).setActiveNetworkInfo(info);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, info);
        // With mobile cleared and connected false, no network at all reports as connected.
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // Robolectric's default mobile network is connected
    }

    /**
     * The app's start: the backend replacement (when online and nothing answers yet), the network,
     * LauncherActivity by its MAIN/LAUNCHER intent, the looper run until the next screen opens, and
     * that screen built. With print, each screen's text and screenshot are given out.
     */
    public static Activity launch(boolean online, boolean print) throws Exception {
        // Offline launches leave the backend untouched, so one started by an earlier online launch
        // keeps running.
        if (online) {
            ShopServer.startIfAbsent();
        }
        connectWifi(online);
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(RuntimeEnvironment.getApplication(), LauncherActivity.class);
        // setup() runs create, start, resume and a first layout, so whatever the launcher posts is
        // already queued before the wait below.
        Activity screen = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();
        if (print) {
            show(screen, "1-launcher");
        }
        // If nothing is started within two minutes, the launcher itself is returned. Callers must
        // therefore check the class of the result.
        Intent next = runUntilNextStarted(120000);
        if (next == null) {
            return screen;
        }
        // The next screen is built from the launcher's own intent, extras included, and then gets
        // a second of looper time so its first background loads can post back.
        screen = open(next);
        runFor(1000);
        if (print) {
            show(screen, "2-" + screen.getClass().getSimpleName());
        }
        return screen;
    }

    /**
     * The toast shadow keeps the latest toast shown in the test, so a toast from an earlier screen
     * is printed again until a newer one replaces it.
     */
    public static void show(Activity screen, String name) throws Exception {
        System.out.println("=== " + screen.getClass().getSimpleName() + " ===");
        System.out.print(text(screen));
        if (ShadowToast.getTextOfLatestToast() != null) {
            System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        }
        System.out.println("screenshot: " + screenshot(screen, name));
    }

    /** Runs the main looper until an activity is started, or returns null after the timeout. */
    public static Intent runUntilNextStarted(long timeoutMs) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        long end = System.currentTimeMillis() + timeoutMs;
        while (System.currentTimeMillis() < end) {
            // idle runs every message already due, so a startActivity posted without delay is seen
            // on the first pass.
            shadowOf(Looper.getMainLooper()).idle();
            // getNextStartedActivity removes the intent it returns from the queue. A started
            // screen is handed out once, and the next call waits for the following one.
            Intent next = app.getNextStartedActivity();
            if (next != null) {
                return next;
            }
            // Each pass moves the paused looper's clock 100 ms ahead to release delayed messages.
            // The real 50 ms sleep gives worker threads time to post, so the simulated clock runs
            // ahead of wall time.
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                // An interrupt is treated like a timeout and gives null.
                return null;
            }
        }
        return null;
    }

    /** Runs the main looper (and its delayed messages) for the given wall time, for worker threads to answer. */
    public static void runFor(long ms) {
        // Only wall time bounds the loop, so with ms of zero or less nothing runs. For
        // runFor(1000), each pass adds 100 ms of looper time, so messages scheduled more than a
        // second ahead are released.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /** Builds and shows the screen that an intent names. */
    @SuppressWarnings("unchecked")
    public static Activity open(Intent intent) throws ClassNotFoundException {
        // The class comes from the intent's explicit component, so an implicit intent (no
        // component) cannot be opened here. A class that is not an Activity fails when it is
        // built.
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // The intent is handed to the controller, so getIntent() inside the screen sees the extras
        // the app put in.
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The visible text of a screen, one view a line. */
    public static String text(Activity activity) {
        StringBuilder sb = new StringBuilder();
        collect(activity.getWindow().getDecorView(), sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A hidden or gone view hides its whole subtree, so this check comes before both the text
        // and the recursion.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and edit fields are TextViews too, so their labels and contents are included.
        // Empty texts add no blank line.
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(((TextView) v).getText()).append('\n');
        }
        // The walk is depth first in child order, so lines follow the view tree rather than screen
        // position.
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Draws the screen into target/screens/NAME.png. */
    public static File screenshot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // A screen that was never laid out reports 0×0, and is then drawn at 480×800.
        int w = root.getWidth() > 0 ? root.getWidth() : 480, h = root.getHeight() > 0 ? root.getHeight() : 800;
        // An exact measure and layout give every child real bounds before draw.
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bmp));
        // The path is relative to the test run's working directory. A later screenshot with the
        // same name replaces the earlier file.
        File dir = new File("target/screens");
        dir.mkdirs();
        File f = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(f);
        bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        return f;
    }
}
