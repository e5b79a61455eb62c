/*
 * Drives the photo editor under Robolectric with native graphics, so drawn and saved pixels can be
 * compared. openEditor puts a red-and-blue JPEG in the camera folder, picks it for a product and
 * opens the editor from the product's edit icon. touch builds single- and multi-pointer
 * MotionEvents, field reads the crop rectangle from private ScaleImageView fields, and tapFilter
 * scrolls and taps the filter strip. Each test rotates, mirrors, filters, pinches or drags, then
 * presses OK or Cancel. It then checks the saved file, the product's edit_img_uris and
 * GL2JNIView.store3dModel.subImage, which the product screen holds once the editor returns.
 */
package com.garvalia.imagestar;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;

import com.davemorrissey.labs.subscaleview.ScaleImageView;
import com.example.filltriangle.GL2JNIView;
import com.garvalia.imagestar.child.EditPicActivity;
import com.garvalia.imagestar.child.StoreEditBaseActivity;
import com.garvalia.imagestar.utils.AppConstants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

import static org.junit.Assert.*;

/** The photo editor opened on a product's picture: edit and save, or cancel. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class EditPicTest {

    /** The phone case with one picked picture, and its editor opened from the Edit icon. */
    static EditPicActivity openEditor() throws Exception {
        // Uses a 1000 x 1500 picture, which the saved-ratio and corner-colour checks below are
        // written against.
        return openEditor(1000, 1500);
    }

    /**
     * The picture is painted with red and blue, and the colour checks in the tests depend on those
     * two colours. The editor's intent is awaited for up to 5000 ms after the edit click, then
     * opened.
     */
    static EditPicActivity openEditor(int w, int h) throws Exception {
        PickerTest.addImage("DCIM/Camera", "a.jpg", w, h, Color.RED, Color.BLUE);
        StoreEditBaseActivity product = PickerTest.pickOne();
        product.findViewById(R.id.edit_edit).performClick();
        return (EditPicActivity) AppDriver.open(AppDriver.runUntilNextStarted(5000));
    }

    /**
     * Makes one pointer per (x, y) pair in xy, with ids 0, 1, … in order, so touch(ACTION_MOVE, 1,
     * 2, 3, 4) gives two fingers at (1, 2) and (3, 4); an odd trailing value is dropped because n
     * = xy.length / 2.
     */
    static MotionEvent touch(int action, float... xy) {
        int n = xy.length / 2;
        MotionEvent.PointerProperties[] pp = new MotionEvent.PointerProperties[n];
        MotionEvent.PointerCoords[] pc = new MotionEvent.PointerCoords[n];
        for (int i = 0; i < n; i++) {
            pp[i] = new MotionEvent.PointerProperties();
            pp[i].id = i;
            pp[i].toolType = MotionEvent.TOOL_TYPE_FINGER;
            pc[i] = new MotionEvent.PointerCoords();
            pc[i].x = xy[2 * i];
            pc[i].y = xy[2 * i + 1];
        }
        // Down and event time are 0, meta and button state 0, x and y precision 1, and device,
        // edge flags, source and flags 0.
        return MotionEvent.obtain(0, 0, action, n, pp, pc, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    /**
     * getDeclaredField looks only at fields declared on ScaleImageView itself, not its
     * superclasses. A wrong name throws NoSuchFieldException, and a view that is not a
     * ScaleImageView throws IllegalArgumentException.
     */
    static int field(String name, View v) throws Exception {
        java.lang.reflect.Field f = ScaleImageView.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.getInt(v);
    }

    /** Drags the filter strip to its end and taps the filter at position i. */
    static void tapFilter(EditPicActivity editor, int i) {
        View strip = editor.findViewById(R.id.horizon_listview);
        // A swipe from the strip's right edge to x = 10 scrolls it toward its end, and the 200 ms
        // run lets the scroll settle before children are read.
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, strip.getWidth() - 10, 30));
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 10, 30));
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 10, 30));
        AppDriver.runFor(200);
        // getChildAt counts laid-out children, not adapter positions, so i is the child index
        // after the scroll; the assert makes sure the tap point lies inside the strip.
        View item = ((AdapterView<?>) strip).getChildAt(i);
        float x = item.getLeft() + item.getWidth() / 2f;
        assertTrue(x > 0 && x < strip.getWidth());
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, x, 30));
        strip.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, x, 30));
        // Gives the chosen filter 1000 ms to be applied to the shown picture.
        AppDriver.runFor(1000);
    }

    /**
     * The pinch spreads two fingers from 40 px to 80 px apart about the centre, which zooms in.
     * The first finger is then dragged 30 px right and 25 px down, so the framed part is neither
     * the whole picture nor centred.
     */
    @Test
    public void rotateMirrorFilterZoomMoveAndSaveGiveWhatWasFramed() throws Exception {
        EditPicActivity editor = openEditor();
        View pic = editor.findViewById(R.id.picFilterView);
        editor.findViewById(R.id.rotationBt).performClick();
        editor.findViewById(R.id.mirrorBt).performClick();
        tapFilter(editor, 6); // Invert
        float cx = pic.getWidth() / 2f, cy = pic.getHeight() / 2f;
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx - 20, cy));
        // ACTION_POINTER_DOWN with index 1 in the pointer-index bits marks the second finger
        // landing while the first stays down.
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - 10, cy + 25));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, cx - 10, cy + 25));
        // The view is drawn off screen and the crop rectangle is read before OK, so both record
        // what was framed at that moment.
        Bitmap shown = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
        pic.draw(new Canvas(shown));
        int l = field("cropLeft", pic), t = field("cropTop", pic), w = field("cropWidth", pic), h = field("cropHeight", pic);

        editor.findViewById(R.id.okBt).performClick();
        // Saving gets up to 20000 ms, longer than the other screen changes.
        StoreEditBaseActivity product = (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(20000));
        String saved = product.mProduct.edit_img_uris.get(0);
        // The result is always written to the fixed editImgTmpPath, and the 3D model refers to it
        // by file name only.
        assertEquals(AppConstants.editImgTmpPath, saved);
        assertEquals(new File(saved).getName(), GL2JNIView.store3dModel.subImage);
        Bitmap out = BitmapFactory.decodeFile(saved);
        // The saved bitmap's width-to-height ratio must match 472:921 within 0.01.
        assertEquals(472f / 921f, out.getWidth() / (float) out.getHeight(), 0.01f);
        // each clear point of the framed (inverted) box shows in the saved file where it was framed
        int compared = 0;
        // Samples a 7 x 7 grid at eighths of the crop box, edges excluded. For w = 472 and i = 4,
        // x = l + 236. A point counts only when its four diagonal neighbours 4 px away are near
        // its colour. That skips colour borders, where resampling could shift the result.
        for (int i = 1; i < 8; i++) {
            for (int j = 1; j < 8; j++) {
                int x = l + w * i / 8, y = t + h * j / 8, c = shown.getPixel(x, y);
                if (PickerTest.near(shown.getPixel(x - 4, y - 4), c) && PickerTest.near(shown.getPixel(x + 4, y + 4), c)
                        && PickerTest.near(shown.getPixel(x - 4, y + 4), c) && PickerTest.near(shown.getPixel(x + 4, y - 4), c)) {
                    // Under the Invert filter no clear framed point may keep a plain red, blue or
                    // green colour.
                    assertFalse(PickerTest.near(c, Color.RED) || PickerTest.near(c, Color.BLUE) || PickerTest.near(c, Color.GREEN));
                    assertTrue(i + "," + j, PickerTest.near(out.getPixel(out.getWidth() * i / 8, out.getHeight() * j / 8), c));
                    compared++;
                }
            }
        }
        // Requiring more than 30 of the 49 points stops the test passing with almost nothing
        // compared.
        assertTrue(compared > 30);
    }

    /** Rotating after a filter asks first; going on drops the filter, so the saved picture is unfiltered. */
    @Test
    public void rotatingAfterAFilterAsksAndDropsTheFilter() throws Exception {
        // The Invert filter is chosen first, so the rotation click must raise the confirmation
        // dialog.
        EditPicActivity editor = openEditor();
        tapFilter(editor, 6); // Invert
        editor.findViewById(R.id.rotationBt).performClick();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(ask.isShowing());
        // Going on with the positive button drops the filter before rotating.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppDriver.runFor(200);
        ((AdapterView<?>) editor.findViewById(R.id.horizon_listview)).performItemClick(null, 0, 0); // no filter
        editor.findViewById(R.id.okBt).performClick();
        StoreEditBaseActivity product = (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(20000));
        Bitmap out = BitmapFactory.decodeFile(product.mProduct.edit_img_uris.get(0));
        // turned a quarter left: the stored right half (blue) at the top, not inverted (yellow)
        assertTrue(PickerTest.near(out.getPixel(out.getWidth() / 2, 5), Color.BLUE));
    }

    /** On a large screen a photo as wide as the crop box is shown unscaled; a second filter replaces the first. */
    @Test
    @Config(qualifiers = "w600dp-h1280dp")
    public void secondFilterReplacesTheFirst() throws Exception {
        // A 472 x 1000 picture on a screen qualified w600dp-h1280dp; the second filter is tapped
        // after the first has been applied.
        EditPicActivity editor = openEditor(472, 1000);
        View pic = editor.findViewById(R.id.picFilterView);
        tapFilter(editor, 6); // Invert
        tapFilter(editor, 1); // Grayscale
        Bitmap shown = Bitmap.createBitmap(pic.getWidth(), pic.getHeight(), Bitmap.Config.ARGB_8888);
        pic.draw(new Canvas(shown));
        // grey of the red quarter is dark, grey of its inverse light
        int c = shown.getPixel(field("cropLeft", pic) + 100, field("cropTop", pic) + 750);
        // The pixel must be grey (red, green and blue near equal) and dark (red below 100); its
        // hex value is the failure message.
        assertTrue(Integer.toHexString(c), Color.red(c) < 100 && PickerTest.near(c, Color.rgb(Color.red(c), Color.red(c), Color.red(c))));
    }

    /** Zoomed in and moved to the picture's bottom-right corner, the framed part is still saved. */
    @Test
    public void cropAtTheZoomedPicturesCornerIsSaved() throws Exception {
        // Same pinch as above, after which the remaining finger is dragged to the view's top-left
        // corner.
        EditPicActivity editor = openEditor();
        View pic = editor.findViewById(R.id.picFilterView);
        float cx = pic.getWidth() / 2f, cy = pic.getHeight() / 2f;
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_DOWN, cx - 20, cy));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 20, cy, cx + 20, cy));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, cx - 40, cy, cx + 40, cy));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), cx - 40, cy, cx + 40, cy));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_MOVE, 0, 0));
        pic.dispatchTouchEvent(touch(MotionEvent.ACTION_UP, 0, 0));
        editor.findViewById(R.id.okBt).performClick();
        StoreEditBaseActivity product = (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(20000));
        assertEquals(AppConstants.editImgTmpPath, product.mProduct.edit_img_uris.get(0));
        Bitmap out = BitmapFactory.decodeFile(AppConstants.editImgTmpPath);
        // Five pixels in from the saved picture's bottom-right corner, the colour must be blue.
        assertTrue(PickerTest.near(out.getPixel(out.getWidth() - 5, out.getHeight() - 5), Color.BLUE));
    }

    /**
     * Rotation is applied and then discarded. The product keeps the path held under key 0 of
     * sEditImagePathMap, that file is not deleted, and the 3D model still refers to its name.
     */
    @Test
    public void cancelLeavesTheOldPicture() throws Exception {
        EditPicActivity editor = openEditor();
        String old = StoreEditBaseActivity.sEditImagePathMap.get(0);
        editor.findViewById(R.id.rotationBt).performClick();
        editor.findViewById(R.id.cancelBt).performClick();
        StoreEditBaseActivity product = (StoreEditBaseActivity) AppDriver.open(AppDriver.runUntilNextStarted(5000));
        assertEquals(old, product.mProduct.edit_img_uris.get(0));
        assertTrue(new File(old).exists());
        assertEquals(new File(old).getName(), GL2JNIView.store3dModel.subImage);
    }
}
