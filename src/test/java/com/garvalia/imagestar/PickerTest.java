/*
 * Runs the picture flow from a product screen: the picker's folder list, the picture grid of one
 * folder, selection limits, and the cropped files the product ends up with. addImage puts JPEGs
 * with a known colour layout into the MediaStore, so tests can check crops and rotation by reading
 * pixels back. Navigation helpers open the store editor for a product, then the folder list, then
 * a folder, each by clicking and opening the next started intent. Native graphics mode makes
 * bitmaps hold real pixels that drawing, encoding and getPixel work on.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.media.ExifInterface;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.child.StoreEditBaseActivity;
import com.garvalia.imagestar.child.StoreItemActivity;
import com.garvalia.imagestar.choisemorepictures.LocalImageActivity;
import com.garvalia.imagestar.choisemorepictures.LocalImageFolderListActivity;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.UserImageScanUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** From a product to the picker, folders, selection, and the cropped pictures back on the product. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PickerTest {

    /** A JPEG of w x h, left half colour a, right half b, top-left quarter green, put in the MediaStore under folder. */
    static void addImage(String folder, String name, int w, int h, int a, int b) throws Exception {
        // With a equal to b, only the green quarter differs. For a 100 by 100 image the pixel at
        // 75,75 lies in the bottom-right quarter, so it always has colour b.
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(a);
        Paint paint = new Paint();
        paint.setColor(b);
        Canvas canvas = new Canvas(bmp);
        // The right half is drawn before the green quarter, and the quarter only covers the left
        // half, so the two never overlap.
        canvas.drawRect(w / 2, 0, w, h, paint);
        paint.setColor(Color.GREEN);
        canvas.drawRect(0, 0, w / 2, h / 2, paint);
        PrintPhotos.add(folder, name, bmp);
    }

    /** The app started offline, and the editor of the store product named cimgname opened as the store grid opens it. */
    static StoreEditBaseActivity openProduct(String cimgname) throws Exception {
        Activity main = AppDriver.launch(false, false);
        // Store type 2 and no gift product are set before selectProduct so the editor opens for an
        // ordinary product. The list searched is that of store module 2.
        AppConstants.sStoreType = 2;
        AppConstants.sGiftProductModel = null;
        StoreModuleModel m = AppConstants.sStoreArray.get(2);
        for (int i = 0; i < m.mListDefault.size(); i++) {
            StoreProductModel p = (StoreProductModel) m.mListDefault.get(i);
            if (p.cimgname.equals(cimgname)) {
                // The product's index in the list goes along with its page nid, as the store grid
                // passes them.
                StoreItemActivity.selectProduct(AppPageUtils.getPageNid(p), main, i);
                return (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(5000));
            }
        }
        // No product with that image name, so the test fails naming it.
        throw new AssertionError(cimgname);
    }

    /** Product screen → Select → the picker's folder list, scanned. */
    static LocalImageFolderListActivity openPicker(Activity product) throws Exception {
        product.findViewById(R.id.edit_select).performClick();
        LocalImageFolderListActivity list = (LocalImageFolderListActivity) AppDriver.open(AppDriver.runUntilNextStarted(5000));
        // Half a second of run time lets the folder scan fill the list before the caller reads its
        // rows.
        AppDriver.runFor(500);
        return list;
    }

    static LocalImageActivity openFolder(LocalImageFolderListActivity list, int row) throws Exception {
        ListView lv = (ListView) list.findViewById(R.id.listView1);
        // The row's view, position and id are all passed, with the id equal to the position.
        lv.performItemClick(lv.getChildAt(row), row, row);
        return (LocalImageActivity) AppDriver.open(AppDriver.runUntilNextStarted(5000));
    }

    /** Each channel of c within 40 of want's. */
    static boolean near(int c, int want) {
        // Each channel may differ by up to 39, since JPEG encoding and scaling shift colours a
        // little. Red against blue differs by 255 in two channels, so the two are still told
        // apart.
        return Math.abs(Color.red(c) - Color.red(want)) < 40 && Math.abs(Color.green(c) - Color.green(want)) < 40
                && Math.abs(Color.blue(c) - Color.blue(want)) < 40;
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    @Test
    public void foldersShowCountsAndFirstPictures() throws Exception {
        addImage("DCIM/Camera", "a.jpg", 100, 100, Color.RED, Color.RED);
        addImage("DCIM/Camera", "b.jpg", 100, 100, Color.RED, Color.RED);
        addImage("Pictures/Trip", "c.jpg", 100, 100, Color.BLUE, Color.BLUE);
        LocalImageFolderListActivity list = openPicker(openProduct("product_01@2x.png"));
        ListView lv = (ListView) list.findViewById(R.id.listView1);
        // Two folders, Camera with two pictures and Trip with one, give two rows.
        assertEquals(2, lv.getChildCount());
        for (int i = 0; i < 2; i++) {
            View row = lv.getChildAt(i);
            boolean camera = ((TextView) row.findViewById(R.id.folder_name)).getText().toString().equals("Camera");
            assertEquals(camera ? "2张" : "1张", ((TextView) row.findViewById(R.id.folder_count)).getText().toString());
            ImageView img = (ImageView) row.findViewById(R.id.folder_img);
            Bitmap first = ((BitmapDrawable) img.getDrawable()).getBitmap();
            // Each folder's thumbnail must be its first picture: red for Camera, blue for Trip,
            // sampled at three quarters of the width and height.
            assertTrue(near(first.getPixel(first.getWidth() * 3 / 4, first.getHeight() * 3 / 4), camera ? Color.RED : Color.BLUE));
        }
    }

    /** LOMO cards need 18 pictures: the count follows each tap, finish shows only at 18, a 19th is refused. */
    @Test
    @Config(qualifiers = "w360dp-h1400dp")
    public void selectionCountsAndFinishShowsAtTheNeededNumber() throws Exception {
        // Nineteen pictures are one more than the product accepts. The tall screen qualifier above
        // lets the grid lay out all nineteen cells as children.
        for (int i = 0; i < 19; i++) {
            addImage("DCIM/Camera", i + ".jpg", 670, 460, Color.RED, Color.BLUE);
        }
        LocalImageActivity grid = openFolder(openPicker(openProduct("product_08@2x.png")), 0);
        GridView gv = (GridView) grid.findViewById(R.id.imageGridView);
        View finish = grid.findViewById(R.id.right_hint);
        assertEquals(19, gv.getChildCount());
        // A second tap on the same cell unselects it, bringing the count back to 0 and clearing
        // its checkbox.
        gv.getChildAt(0).performClick();
        assertEquals("已选1张", text(grid, R.id.selected));
        gv.getChildAt(0).performClick();
        assertEquals("已选0张", text(grid, R.id.selected));
        assertFalse(((CheckBox) gv.getChildAt(0).findViewById(R.id.grid_check)).isChecked());
        for (int i = 0; i < 18; i++) {
            // The finish control must stay hidden before each of the first eighteen taps, so it
            // appears only once the count reaches 18.
            assertNotEquals(View.VISIBLE, finish.getVisibility());
            gv.getChildAt(i).performClick();
        }
        assertEquals("已选18张", text(grid, R.id.selected));
        assertEquals(View.VISIBLE, finish.getVisibility());
        // The nineteenth tap is refused: the count stays 18, the cell stays unchecked and a dialog
        // gives the limit.
        gv.getChildAt(18).performClick();
        assertEquals("已选18张", text(grid, R.id.selected));
        assertFalse(((CheckBox) gv.getChildAt(18).findViewById(R.id.grid_check)).isChecked());
        assertEquals("最多只能选择18张照片", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Unselecting any one picture drops the count below 18 and hides finish again.
        gv.getChildAt(5).performClick();
        assertEquals("已选17张", text(grid, R.id.selected));
        assertNotEquals(View.VISIBLE, finish.getVisibility());
    }

    /** 5-inch prints: two pictures picked and finished are each cropped to the print size and listed on the print screen. */
    @Test
    public void finishCropsEachToTheProductSizeAndTheProductShowsThem() throws Exception {
        // One portrait and one landscape picture. Both must end as 400 by 600 crops.
        addImage("DCIM/Camera", "a.jpg", 1000, 1500, Color.RED, Color.BLUE);
        addImage("DCIM/Camera", "b.jpg", 1500, 1000, Color.RED, Color.BLUE);
        Activity main = AppDriver.launch(false, false);
        AppPageUtils.goToPrintActivity(main);
        Activity print = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        ListView sizes = (ListView) print.findViewById(R.id.print_list);
        // The first row of the size list leads straight to the folder list, with no product editor
        // opened in between.
        sizes.performItemClick(sizes.getChildAt(0), 0, 0);
        LocalImageFolderListActivity list = (LocalImageFolderListActivity) AppDriver.open(AppDriver.runUntilNextStarted(5000));
        AppDriver.runFor(500);
        LocalImageActivity grid = openFolder(list, 0);
        GridView gv = (GridView) grid.findViewById(R.id.imageGridView);
        gv.getChildAt(0).performClick();
        gv.getChildAt(1).performClick();
        grid.findViewById(R.id.right_hint).performClick();
        // Cropping both pictures takes place before the product screen starts, so the wait is up
        // to twenty seconds.
        StoreEditBaseActivity product = (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(20000));
        assertEquals(2, product.mProduct.edit_img_uris.size());
        for (String crop : product.mProduct.edit_img_uris) {
            Bitmap b = BitmapFactory.decodeFile(crop);
            assertEquals(400, b.getWidth());
            assertEquals(600, b.getHeight());
        }
        // The list rows are read only after the product screen has run for a moment, so it has had
        // the time it needs to bind both crops.
        AppDriver.runFor(500);
        ListView shown = (ListView) product.findViewById(R.id.print_list);
        assertEquals(2, shown.getChildCount());
        for (int i = 0; i < 2; i++) {
            assertNotNull(((ImageView) shown.getChildAt(i).findViewById(R.id.img)).getDrawable());
        }
    }

    /** A picture smaller than the case is warned about, and cropped (scaled up) only once the warning is taken. */
    @Test
    public void smallPictureWarnsBeforeCropping() throws Exception {
        addImage("DCIM/Camera", "a.jpg", 300, 400, Color.RED, Color.BLUE);
        LocalImageActivity grid = openFolder(openPicker(openProduct("product_01@2x.png")), 0);
        ((GridView) grid.findViewById(R.id.imageGridView)).getChildAt(0).performClick();
        AlertDialog warn = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("您选择的照片尺寸太小，可能会影响产品最终效果", shadowOf(warn).getMessage().toString());
        // While the warning is showing, no screen may start within a second, so cropping waits for
        // the answer.
        assertNull(AppDriver.runUntilNextStarted(1000));
        warn.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        StoreEditBaseActivity product = (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(20000));
        Bitmap b = BitmapFactory.decodeFile(product.mProduct.edit_img_uris.get(0));
        // The 300 by 400 picture is scaled by the factor the height needs, 2.3, which makes it 690
        // wide, and is then cut to 472. The height check allows a difference of 1 for rounding.
        assertEquals(472, b.getWidth());
        assertEquals(921, b.getHeight(), 1); // scaled up 2.3 times, 400 rows give 920
    }

    /** A camera photo stored on its side (EXIF 90°) is turned upright before it is cropped. */
    @Test
    public void cameraPhotoOnItsSideIsCroppedUpright() throws Exception {
        addImage("DCIM/Camera", "a.jpg", 1500, 1000, Color.RED, Color.BLUE);
        // The path of the first file in the first folder the scan finds, which is the only picture
        // added.
        String path = new UserImageScanUtils(RuntimeEnvironment.getApplication()).getImageList().get(0).filecontent.get(0);
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        // The tag is written into the file itself, so the picker reads the rotation from the file
        // it scans.
        exif.saveAttributes();
        Bitmap b = BitmapFactory.decodeFile(pickOne().mProduct.edit_img_uris.get(0));
        // upright: the stored left half (green over red) on top, green to the right; blue below
        assertTrue(near(b.getPixel(100, 200), Color.RED));
        assertTrue(near(b.getPixel(440, 200), Color.GREEN));
        assertTrue(near(b.getPixel(100, 800), Color.BLUE));
    }

    /** Select on a case that has a picture picks one replacement for it. */
    @Test
    public void pickingAgainReplacesThePicture() throws Exception {
        // Two single-colour pictures, red and blue, so a crop of one cannot match a crop of the
        // other.
        addImage("DCIM/Camera", "a.jpg", 1000, 1500, Color.RED, Color.RED);
        addImage("DCIM/Camera", "b.jpg", 1000, 1500, Color.BLUE, Color.BLUE);
        StoreEditBaseActivity product = pickOne();
        String first = product.mProduct.edit_img_uris.get(0), firstPicked = product.mProduct.local_img_uris.get(0);
        LocalImageActivity grid = openFolder(openPicker(product), 0);
        ((GridView) grid.findViewById(R.id.imageGridView)).getChildAt(1).performClick();
        product = (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(20000));
        assertEquals(1, product.mProduct.edit_img_uris.size());
        assertNotEquals(firstPicked, product.mProduct.local_img_uris.get(0));
        assertNotEquals(first, product.mProduct.edit_img_uris.get(0));
        // The crop made for the replaced picture is deleted from disk, not only dropped from the
        // list.
        assertFalse(new File(first).exists());
    }

    /** The phone case editor after picking one picture. */
    static StoreEditBaseActivity pickOne() throws Exception {
        // The phone case product is opened fresh each time, and its first grid picture is picked.
        LocalImageActivity grid = openFolder(openPicker(openProduct("product_01@2x.png")), 0);
        ((GridView) grid.findViewById(R.id.imageGridView)).getChildAt(0).performClick();
        return (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(20000));
    }
}
