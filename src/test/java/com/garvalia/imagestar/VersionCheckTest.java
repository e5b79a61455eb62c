/*
 * Robolectric tests of the launcher starting online against the local ShopServer. The system
 * properties shop.curVer, shop.lowestVer and shop.data are set before a start to shape what the
 * server returns, and reset clears them after every test. One test serves an edited copy of the
 * asset catalogue and checks the home pager. Two tests check the update dialog, once suggested and
 * once forced. The last starts with no server answering.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.view.ViewPager;

import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.utils.AppUtils;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assume.assumeTrue;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

/** The start online: version check against the backend replacement, the web catalogue, and no backend. */
@RunWith(RobolectricTestRunner.class)
public class VersionCheckTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @After
    public void reset() {
        System.clearProperty("shop.curVer");
        System.clearProperty("shop.lowestVer");
        // clearProperty returns the old value, so the server is stopped only after the test that
        // served its own data folder.
        if (System.clearProperty("shop.data") != null) {
            ShopServer.stop(); // the next start loads the usual data
        }
    }

    @Test
    public void startLoadsWebCatalogueIntoHomeTab() throws Exception {
        // the backend serves four ads where the app bundles five
        File data = tmp.newFolder();
        // The relative path needs the tests to run from the module folder. Anywhere else listFiles
        // returns null and the loop throws.
        for (File f : new File("src/main/assets").listFiles((d, n) -> n.endsWith(".json"))) {
            Files.copy(f.toPath(), new File(data, f.getName()).toPath());
        }
        File ads = new File(data, "json_hometop.json");
        String json = new String(Files.readAllBytes(ads.toPath()), StandardCharsets.UTF_8);
        // Deletes the first flat JSON object that contains adimage_05, then any comma left before
        // a closing bracket. For example, [{a},{…adimage_05…}] becomes [{a},] and then [{a}].
        Files.write(ads.toPath(), json.replaceFirst("\\{[^{}]*adimage_05[^{}]*\\}", "").replaceAll(",\\s*]", "]")
                .getBytes(StandardCharsets.UTF_8));
        // The server is stopped first so the start below reads the new shop.data. assumeTrue skips
        // the test when startIfAbsent returns false.
        ShopServer.stop();
        System.setProperty("shop.data", data.getPath());
        assumeTrue("another backend answers", ShopServer.startIfAbsent());
        // Cleared, so the URL checked below can only have come from this start's version check.
        AppUtils.sAppDownloadUrl = null;

        Activity main = AppDriver.launch(true, false);
        assertEquals(MainActivity.class, main.getClass());
        assertEquals("http://www.photoprint.example/apk/ImageStar.apk", AppUtils.sAppDownloadUrl); // version check ran
        assertEquals(4, ((ViewPager) main.findViewById(R.id.home_pager)).getAdapter().getCount());
    }

    @Test
    public void newerVersionSuggestsUpdateAndContinueGoesOn() throws Exception {
        // A current version of 2 with no lowest version makes the dialog only suggest the update.
        System.setProperty("shop.curVer", "2");
        AlertDialog dialog = launcherDialog();
        assertEquals(getApplication().getString(R.string.version_low), shadowOf(dialog).getMessage());
        // The negative button carries on with the start, which may take up to 60 s to reach
        // MainActivity.
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        Intent next = AppDriver.runUntilNextStarted(60000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void lowestVersionAboveAppForcesUpdate() throws Exception {
        // Adding a lowest version of 2 forces the update, which shows a different message and
        // allows no cancelling.
        System.setProperty("shop.curVer", "3");
        System.setProperty("shop.lowestVer", "2");
        AlertDialog dialog = launcherDialog();
        assertEquals(getApplication().getString(R.string.version_low_force), shadowOf(dialog).getMessage());
        assertFalse(shadowOf(dialog).isCancelable());
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick(); // download
        Intent next = AppDriver.runUntilNextStarted(3000);
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        assertEquals("http://www.photoprint.example/apk/ImageStar.apk", next.getDataString());
        assertNull(AppDriver.runUntilNextStarted(2000)); // the start goes no further
    }

    @Test
    public void startWithBackendStoppedReachesMainPage() throws Exception {
        // Stop, start, stop. The start proves that no other backend is answering (otherwise the
        // test is skipped), and the second stop leaves nothing answering.
        ShopServer.stop();
        assumeTrue("another backend answers", ShopServer.startIfAbsent());
        ShopServer.stop();
        AppDriver.connectWifi(true);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        Intent next = AppDriver.runUntilNextStarted(60000);
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Five pages, the bundled ads, since nothing could be fetched.
        assertEquals(5, ((ViewPager) AppDriver.open(next).findViewById(R.id.home_pager)).getAdapter().getCount());
    }

    /** Starts the launcher online and waits for its version dialog. */
    private static AlertDialog launcherDialog() throws Exception {
        ShopServer.startIfAbsent();
        AppDriver.connectWifi(true);
        Robolectric.buildActivity(LauncherActivity.class).setup();
        // Polls at most 100 slices of 100 ms, about 10 s. If no dialog appears, null is returned
        // and the caller's first use of it throws.
        for (int i = 0; i < 100 && ShadowAlertDialog.getLatestAlertDialog() == null; i++) {
            AppDriver.runFor(100);
        }
        return ShadowAlertDialog.getLatestAlertDialog();
    }
}
