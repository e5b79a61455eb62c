/*
 * Robolectric tests that go from the home tab into the DIY product grid, check which cells show
 * the out-of-stock badge, and follow a sold-out product both when its stock is known and when
 * loading the stock failed. The static helpers form a chain. openStore taps a home row. next waits
 * for the intent the app started and builds that screen. cell builds one grid cell. pick acts as
 * the photo picker and returns the screen the editor leads to. They share sScreens and
 * AppConstants' static state, and reset clears the screens and the cart before each test.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.child.StoreEditBaseActivity;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.CropImage;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The DIY grid from the home tab, its stock badges, and a product the server reports sold out. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreTest {
    /**
     * Controller of each screen built by next, keyed by its activity. next and pick remove a
     * screen when they destroy it, so closeAll never pauses a destroyed one. The map is emptied
     * only by reset, at the start of the next test.
     */
    static final Map<Activity, ActivityController<?>> sScreens = new HashMap<>();

    @Before
    public void setUp() throws Exception {
        reset();
    }

    /** Pauses the screens still open, so no editor's renderer runs on into the next test. */
    @After
    public void tearDown() {
        closeAll();
    }

    /**
     * Pauses only: the controllers stay in sScreens until reset clears them.
     */
    static void closeAll() {
        for (ActivityController<?> c : sScreens.values()) {
            c.pause();
        }
    }

    /**
     * Fresh screens and cart. The native graphics runtime is first used here on the test thread:
     * its first use on one of the app's image-loading threads sometimes aborts the JVM
     * ("JniConstants: Class not found: java/nio/FloatBuffer").
     */
    static void reset() throws Exception {
        sScreens.clear();
        AppConstants.sCartSet.clear();
        // Writes a 2×2 PNG and decodes it back, so encoding, decoding and a pixel copy all run
        // here before any app thread uses them.
        File f = File.createTempFile("prime", ".png");
        FileOutputStream out = new FileOutputStream(f);
        Bitmap.createBitmap(2, 2, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        // 16 bytes is exactly 2 × 2 pixels at 4 bytes each for ARGB_8888. copyPixelsToBuffer
        // throws when the buffer is smaller.
        BitmapFactory.decodeFile(f.getPath()).copyPixelsToBuffer(java.nio.ByteBuffer.allocate(16));
    }

    /**
     * The screen the app starts next. A screen that finished on the way is paused, stopped and
     * destroyed, as the system would (an editor's renderer stops in onPause).
     */
    static Activity next(Activity from) throws Exception {
        // Waits up to 5 s. A null intent means nothing started, and the assertion below then
        // fails.
        Intent intent = AppDriver.runUntilNextStarted(5000);
        assertNotNull("nothing started from " + from, intent);
        // Only a screen built by next can be torn down here. The screen from AppDriver.launch
        // never enters sScreens, so next leaves it alone even when it finishes.
        if (from.isFinishing() && sScreens.containsKey(from)) {
            sScreens.remove(from).pause().stop().destroy();
        }
        // The started class is loaded by name and built with that same intent, so its extras reach
        // the new screen. setup() takes it through create, start and resume.
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        ActivityController<? extends Activity> c = Robolectric.buildActivity(cls, intent).setup();
        sScreens.put(c.get(), c);
        return c.get();
    }

    /** Runs the main looper until done holds (the machine may be slow), at most ms. */
    static void until(java.util.function.BooleanSupplier done, long ms) {
        // The deadline is checked only between runFor(100) calls, so the wait can overrun ms by
        // one call. A condition that already holds returns at once.
        for (long end = System.currentTimeMillis() + ms; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            AppDriver.runFor(100);
        }
    }

    /** From the home tab, taps the category type (2 DIY, 3 "video around") and returns its grid. */
    static Activity openStore(Activity main, int type) throws Exception {
        ListView list = (ListView) main.findViewById(R.id.home_list);
        // Store 101 holds the home rows. List row i is matched against index i of its
        // mListDefault, so the two must stay in the same order.
        StoreModuleModel home = AppConstants.sStoreArray.get(101);
        // The loop does not stop at a match, so every row of that type is clicked. With no match
        // nothing starts, and next fails after its 5 s wait.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (home.mListDefault.get(i).pfenli_id.equals(String.valueOf(type))) {
                list.performItemClick(list.getAdapter().getView(i, null, list), i, 0);
            }
        }
        Activity store = next(main);
        // Gives the new grid 1.5 s of main-looper time to load its products before the caller
        // reads any cells.
        AppDriver.runFor(1500);
        return store;
    }

    /** The grid cell of product pid. */
    static View cell(Activity store, String pid) {
        GridView grid = (GridView) store.findViewById(R.id.item_girdview);
        // Grid position i shows product i of the current store type's mListDefault, so the pid is
        // looked up there.
        StoreModuleModel products = AppConstants.sStoreArray.get(AppConstants.sStoreType);
        for (int i = 0; i < products.mListDefault.size(); i++) {
            if (products.mListDefault.get(i).pid.equals(pid)) {
                // getView with no recycled view builds a new cell from the adapter's present data.
                // For that reason a caller that polls for a change calls cell again each time
                // instead of keeping one view.
                return grid.getAdapter().getView(i, null, grid);
            }
        }
        throw new AssertionError("no " + pid);
    }

    /**
     * Picks n photos (plain colours rgb(40 + 10 * (first + i), 120, 200)) for the editor as the
     * picker does: cropped to the asked size, handed back with the picked list.
     */
    static Activity pick(Activity editor, int n, int first) throws Exception {
        // Each 800×600 photo is a single colour, told apart by its red part. With first 0 the
        // first photo is rgb(40, 120, 200). With first 2 the photos are rgb(60, 120, 200), then
        // rgb(70, 120, 200). Red stays within 0–255 only while first + i is at most 21.
        ArrayList<Bitmap> photos = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            Bitmap b = Bitmap.createBitmap(800, 600, Bitmap.Config.ARGB_8888);
            new Canvas(b).drawColor(Color.rgb(40 + (first + i) * 10, 120, 200));
            photos.add(b);
        }
        return pick(editor, photos, first);
    }

    /** Picks the given photos, saved as JPEGs photo{first}.jpg, photo{first+1}.jpg, ... */
    static Activity pick(Activity editor, List<Bitmap> photos, int first) throws Exception {
        // Tapping edit_select must start the folder picker within 1 s. The picker itself is never
        // built; the editor is torn down instead.
        editor.findViewById(R.id.edit_select).performClick();
        Intent picker = AppDriver.runUntilNextStarted(1000);
        assertTrue(picker.getComponent().getClassName().endsWith("LocalImageFolderListActivity"));
        // The editor must have come from next, since remove returns null otherwise. Removing it
        // here also keeps next, below, from tearing it down a second time.
        sScreens.remove(editor).pause().stop().destroy();
        ArrayList<String> picked = new ArrayList<>();
        // Cleared first, so mDefaultCropUrls ends up with exactly one cropped entry per photo, in
        // the same order as picked.
        AppConstants.sImageSelected.mDefaultCropUrls.clear();
        CropImage crop = new CropImage(editor, AppConstants.sImageSelected.mWidth, AppConstants.sImageSelected.mHeight);
        for (int i = 0; i < photos.size(); i++) {
            Bitmap b = photos.get(i);
            // For example, first 0 with two photos writes photo0.jpg and photo1.jpg to the
            // editor's cache folder. A later pick with first 2 then does not overwrite them.
            File f = new File(editor.getCacheDir(), "photo" + (first + i) + ".jpg");
            FileOutputStream out = new FileOutputStream(f);
            b.compress(Bitmap.CompressFormat.JPEG, 90, out);
            out.close();
            picked.add(f.getPath());
            AppConstants.sImageSelected.mDefaultCropUrls.add(crop.doCropImage(f.getPath()));
        }
        // Hands the picked paths back as the picker would, which starts the screen the editor
        // leads to.
        AppPageUtils.goToLocalImageFinishTargetActivity(editor, picked);
        Activity back = next(editor);
        AppDriver.runFor(1000);
        return back;
    }

    @Test
    public void diyGridShowsProductsAndSoldOutBadgeTellsOnTap() throws Exception {
        Activity store = openStore(AppDriver.launch(true, false), 2);
        // Polls a fresh cell for up to 10 s until 10006's badge shows, because the stock arrives
        // after the grid first loads.
        until(() -> cell(store, "10006").findViewById(R.id.img_stock).getVisibility() == View.VISIBLE, 10000);
        // Seven products: the six checked below plus 10006.
        assertEquals(7, ((GridView) store.findViewById(R.id.item_girdview)).getAdapter().getCount());
        for (String pid : new String[] {"10004", "10005", "10007", "10008", "10009", "10010"}) {
            assertEquals(pid, View.GONE, cell(store, pid).findViewById(R.id.img_stock).getVisibility());
        }
        View soldOut = cell(store, "10006");
        assertEquals(View.VISIBLE, soldOut.findViewById(R.id.img_stock).getVisibility());
        // A tap on the sold-out image must only show a toast; no screen may start within 500 ms.
        soldOut.findViewById(R.id.img).performClick();
        assertEquals("iPhone5手机壳暂时缺货", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.runUntilNextStarted(500));
    }

    @Test
    public void soldOutProductCannotBeAddedToCart() throws Exception {
        Activity main = AppDriver.launch(true, false);
        // no network while the grid loads (Robolectric's default mobile network too), so it gets no stock
        AppDriver.connectWifi(false);
        shadowOf((ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        Activity store = openStore(main, 2);
        // The stock update fails and says so, which leaves the grid without stock and 10006
        // unmarked.
        assertEquals("网络未连接，库存更新失败 ", ShadowToast.getTextOfLatestToast());
        // With no stock known, the same tap that only toasted in the online test now opens the
        // editor.
        cell(store, "10006").findViewById(R.id.img).performClick();
        Activity editor = next(store);
        // The network comes back before the pick, so the product screen after it can learn the
        // stock.
        AppDriver.connectWifi(true);
        StoreEditBaseActivity soldOut = (StoreEditBaseActivity) pick(editor, 1, 0);
        TextView title = (TextView) soldOut.findViewById(R.id.edit_title);
        // The title suffix and the previews arrive independently, so both are awaited, for up to
        // 10 s.
        until(() -> title.getText().toString().endsWith("缺货") && soldOut.mProduct.preview_img_uris.size() > 0, 10000);
        assertEquals("iPhone5手机壳  缺货", title.getText().toString());
        assertTrue(soldOut.mProduct.preview_img_uris.size() > 0);
        // With the stock now known, the disabled right_hint is what keeps the sold-out product out
        // of the cart.
        assertFalse(soldOut.findViewById(R.id.right_hint).isEnabled());
    }
}
