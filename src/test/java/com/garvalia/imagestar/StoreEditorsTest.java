/*
 * Opens each product editor from its store grid through StoreTest's helpers, picks photos, and
 * waits for the preview file. It then checks the preview's pixels, adds the item, and checks the
 * cart tab on the main screen. setUp and tearDown reset and close StoreTest's shared state, so
 * each test starts with an empty cart. Pillow tests draw a photo of four coloured quarters and
 * count how often each colour appears in the preview. Other tests cover picking a photo again,
 * leaving by back, a lost photo file, LOMO cards and a frame that needs no photo.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.child.StoreEditBaseActivity;
import com.garvalia.imagestar.child.StoreCupEditActivity;
import com.garvalia.imagestar.child.StoreFrameEditActivity;
import com.garvalia.imagestar.child.StoreHeartEditActivity;
import com.garvalia.imagestar.child.StoreLomoEditActivity;
import com.garvalia.imagestar.child.StoreRectEditActivity;
import com.garvalia.imagestar.child.StoreTimeEditActivity;
import com.garvalia.imagestar.child.StoreiPhoneEditActivity;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.Arrays;
import java.util.Collections;

import static org.junit.Assert.*;

/** Each product editor from its store grid: photos picked, preview made, item added, cart tab lists it. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StoreEditorsTest {

    @Before
    public void setUp() throws Exception {
        // Resets StoreTest's shared state, so each test finds an empty cart.
        StoreTest.reset();
    }

    @After
    public void tearDown() {
        // Closes the screens StoreTest opened, so none carry over into the next test.
        StoreTest.closeAll();
    }

    /** Opens product pid of store type in its editor and picks photos for it; returns the editor. */
    static StoreEditBaseActivity edit(int type, String pid, Class<?> editorClass, int photos) throws Exception {
        Activity store = StoreTest.openStore(AppDriver.launch(true, false), type);
        StoreTest.cell(store, pid).findViewById(R.id.img).performClick();
        Activity editor = StoreTest.next(store);
        // assertSame requires exactly this editor class, not just a subclass of the base editor.
        assertSame(editorClass, editor.getClass());
        AppDriver.runFor(500);
        // With 0 photos the picker is skipped, for editors that need no photo or that are given a
        // drawn photo afterwards.
        if (photos > 0) {
            editor = StoreTest.pick(editor, photos, 0);
            assertEquals(photos, ((StoreEditBaseActivity) editor).mProduct.edit_img_uris.size());
        }
        return (StoreEditBaseActivity) editor;
    }

    /** The editor's preview picture is made; returns it. */
    static Bitmap preview(StoreEditBaseActivity editor) {
        // The preview is made in the background, so its uri list is polled for up to 10000.
        StoreTest.until(() -> editor.mProduct.preview_img_uris.size() > 0, 10000);
        String preview = editor.mProduct.preview_img_uris.get(0);
        Bitmap bm = BitmapFactory.decodeFile(preview);
        assertNotNull(preview, bm);
        return bm;
    }

    /** The preview shows the picked photo (red part red, see StoreTest.pick) in its centre. */
    static void assertPhotoInPreview(StoreEditBaseActivity editor, int red) {
        Bitmap preview = preview(editor);
        // The centre pixel is checked. Red must be within 24 of the expected value and blue within
        // 24 of 200, so red = 40 accepts 17 to 63.
        int c = preview.getPixel(preview.getWidth() / 2, preview.getHeight() / 2);
        assertTrue(Integer.toHexString(c), Math.abs(Color.red(c) - red) < 24 && Math.abs(Color.blue(c) - 200) < 24);
    }

    /** Adds the edited item to the cart; the cart tab lists it with its name, price and preview. */
    static void addAndSeeCart(Activity editor, String name, String price) throws Exception {
        View add = editor.findViewById(R.id.right_hint);
        assertTrue(add.isEnabled());
        add.performClick();
        Activity main = StoreTest.next(editor);
        // Adding to the cart returns to the main screen at page index 2.
        assertEquals(2, main.getIntent().getIntExtra("pageindex", -1));
        AppDriver.runFor(300);
        ListView cart = (ListView) main.findViewById(R.id.cart_list);
        // Exactly one row, because setUp cleared the cart.
        assertEquals(1, cart.getChildCount());
        View row = cart.getChildAt(0);
        // The row's thumbnail loads after the row is built, so it is polled for before the texts
        // are read.
        StoreTest.until(() -> ((ImageView) row.findViewById(R.id.cart_left_img)).getDrawable() != null, 10000);
        assertEquals(name, ((TextView) row.findViewById(R.id.title)).getText().toString());
        assertEquals("价格：" + price, ((TextView) row.findViewById(R.id.price)).getText().toString());
        assertNotNull(((ImageView) row.findViewById(R.id.cart_left_img)).getDrawable());
    }

    static void editAndAdd(int type, String pid, Class<?> editorClass, String name, String price) throws Exception {
        StoreEditBaseActivity editor = edit(type, pid, editorClass, 1);
        // 40 is the red value of a photo picked with offset 0.
        assertPhotoInPreview(editor, 40);
        addAndSeeCart(editor, name, price);
    }

    @Test
    public void phoneCase() throws Exception {
        editAndAdd(2, "10004", StoreiPhoneEditActivity.class, "iPhone4手机壳", "39.0");
    }

    @Test
    public void phoneCasePhotoPickedAgainReplacesPhotoAndPreview() throws Exception {
        StoreEditBaseActivity editor = edit(2, "10004", StoreiPhoneEditActivity.class, 1);
        assertPhotoInPreview(editor, 40);
        String old = editor.mProduct.preview_img_uris.get(0);
        // Picking again with offset 10 gives a photo whose red value is 140.
        StoreEditBaseActivity again = (StoreEditBaseActivity) StoreTest.pick(editor, 1, 10);
        // The first preview uri is polled until it changes from the old one.
        StoreTest.until(() -> !again.mProduct.preview_img_uris.get(0).equals(old), 10000);
        assertEquals(1, again.mProduct.edit_img_uris.size());
        assertEquals(1, again.mProduct.preview_img_uris.size());
        assertPhotoInPreview(again, 140);
        // The old preview file is deleted after the new one is made, so this is polled for up to
        // 3000.
        StoreTest.until(() -> !new java.io.File(old).exists(), 3000);
        assertFalse(new java.io.File(old).exists());
    }

    /** An editor left by back, the edit page opened again as a home banner opens it: no photos of the last visit. */
    @Test
    public void editorLeftByBackLeavesNoPhotosToTheNext() throws Exception {
        StoreEditBaseActivity editor = edit(2, "10004", StoreiPhoneEditActivity.class, 1);
        preview(editor);
        editor.onBackPressed();
        // The edit page is opened again the way a home banner opens it. It must start with both
        // uri lists empty.
        AppPageUtils.homeGoToTargetPage(editor, AppConstants.StoreModuleType.STORE_EDIT_IPHONE);
        StoreEditBaseActivity again = (StoreEditBaseActivity) StoreTest.next(editor);
        assertEquals(0, again.mProduct.edit_img_uris.size());
        assertEquals(0, again.mProduct.preview_img_uris.size());
    }

    @Test
    public void mug() throws Exception {
        editAndAdd(2, "10007", StoreCupEditActivity.class, "马克杯", "35.0");
    }

    @Test
    public void frame() throws Exception {
        editAndAdd(3, "10011", StoreFrameEditActivity.class, "6寸相框", "45.0");
    }

    /**
     * A pillow made from a w x h photo of four coloured quarters, in the product's proportions so
     * that the picker's top-left crop keeps all of it: its cart preview shows all four colours.
     */
    static void pillow(String pid, Class<?> editorClass, String name, int w, int h) throws Exception {
        int[] quarters = { Color.RED, Color.GREEN, Color.BLUE, Color.YELLOW };
        Bitmap photo = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint();
        for (int q = 0; q < 4; q++) {
            paint.setColor(quarters[q]);
            // Quarter q takes column q % 2 and row q / 2: red top-left, green top-right, blue
            // bottom-left, yellow bottom-right. For 772x614, yellow fills (386, 307) to (772,
            // 614).
            new Canvas(photo).drawRect(q % 2 * w / 2, q / 2 * h / 2, (q % 2 + 1) * w / 2, (q / 2 + 1) * h / 2, paint);
        }
        StoreEditBaseActivity editor = edit(2, pid, editorClass, 0);
        editor = (StoreEditBaseActivity) StoreTest.pick(editor, Collections.singletonList(photo), 0);
        Bitmap preview = preview(editor);
        int[] seen = new int[4];
        // Every 4th pixel is sampled in both directions, so cells counts the sampled points.
        for (int y = 0; y < preview.getHeight(); y += 4) {
            for (int x = 0; x < preview.getWidth(); x += 4) {
                for (int q = 0; q < 4; q++) {
                    if (PickerTest.near(preview.getPixel(x, y), quarters[q])) seen[q]++;
                }
            }
        }
        int cells = (preview.getWidth() / 4) * (preview.getHeight() / 4);
        for (int q = 0; q < 4; q++) {
            // Each colour must cover more than 1/25 of the samples: with 10000 samples, more than
            // 400.
            assertTrue(name + " quarter " + q + ": " + Arrays.toString(seen) + " of " + cells, seen[q] > cells / 25);
        }
        // Both pillows cost 59.0.
        addAndSeeCart(editor, name, "59.0");
    }

    @Test
    public void heartPillow() throws Exception {
        pillow("10010", StoreHeartEditActivity.class, "心形抱枕", 772, 614);
    }

    /** A heart pillow whose photo file is gone, opened again, makes its preview from the default picture. */
    @Test
    public void heartPillowWhosePhotoIsGoneOpensWithTheDefault() throws Exception {
        StoreEditBaseActivity editor = edit(2, "10010", StoreHeartEditActivity.class, 1);
        preview(editor);
        String old = editor.mProduct.preview_img_uris.get(0);
        // The picked photo's file is removed before the editor is recreated.
        assertTrue(new java.io.File(editor.mProduct.edit_img_uris.get(0)).delete());
        // The recreated editor comes from the controller StoreTest keeps for this screen.
        StoreEditBaseActivity again = (StoreEditBaseActivity) StoreTest.sScreens.get(editor).recreate().get();
        // The preview uri changes once the default picture has been used in place of the lost
        // photo.
        StoreTest.until(() -> !again.mProduct.preview_img_uris.get(0).equals(old), 10000);
        assertNotEquals(old, again.mProduct.preview_img_uris.get(0));
    }

    @Test
    public void squarePillow() throws Exception {
        pillow("10009", StoreRectEditActivity.class, "方形抱枕", 630, 913);
    }

    @Test
    public void lomoCards() throws Exception {
        // LOMO cards take 18 photos, and the gallery must list all of them.
        StoreEditBaseActivity editor = edit(2, "10008", StoreLomoEditActivity.class, 18);
        Gallery gallery = (Gallery) editor.findViewById(R.id.mygallery);
        assertEquals(View.VISIBLE, gallery.getVisibility());
        assertEquals(18, gallery.getAdapter().getCount());
        // The selected card's image loads after the gallery is shown, so it is polled for.
        StoreTest.until(() -> ((ImageView) gallery.getSelectedView()).getDrawable() != null, 10000);
        assertNotNull(((ImageView) gallery.getSelectedView()).getDrawable());
        addAndSeeCart(editor, "LOMO卡", "25.0");
    }

    @Test
    public void timeFrameNeedsNoPhoto() throws Exception {
        StoreEditBaseActivity editor = edit(3, "10014", StoreTimeEditActivity.class, 0);
        // With no photo needed, the photo button is disabled, yet a preview is still made.
        assertFalse(editor.findViewById(R.id.edit_select).isEnabled());
        preview(editor);
        addAndSeeCart(editor, "时光相框", "68.0");
    }
}
