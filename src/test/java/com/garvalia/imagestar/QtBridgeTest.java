/*
 * Tests the static methods that the Qt engine calls on SysStatus, SysManager, Album and
 * ImageProcess. setUp writes three JPEGs through PrintPhotos.add and gives one of them an EXIF
 * rotation. It then mounts external storage and builds the three activities before any static is
 * called. The tests read the album count, paths, angles and sizes, and thumbnail pixel arrays,
 * which end with their width and height. They also check screen metrics, app folders, and the
 * intents for WeChat login and for WeChat and Alipay payment.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import com.alipay.sdk.pay.demo.PayDemoActivity;
import com.garvalia.imagestar.wxapi.PayActivity;
import com.garvalia.imagestar.wxapi.WXEntryActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;


import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The Qt engine's bridge classes, created as the engine would and driven through their statics. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QtBridgeTest {

    /**
     * The built activities are kept so the tests can compare the statics with their window
     * manager, folders and requested orientation.
     */
    SysStatus status;
    SysManager manager;

    /** Three pictures: red 30x30, green 30x30, and 40x20 red left / blue right stored turned (EXIF 90). */
    @Before
    public void setUp() throws Exception {
        picture("a.jpg", 30, 30, Color.RED, Color.RED, 0);
        picture("b.jpg", 30, 30, Color.GREEN, Color.GREEN, 0);
        picture("c.jpg", 40, 20, Color.RED, Color.BLUE, ExifInterface.ORIENTATION_ROTATE_90);
        // External storage is mounted before the activities are built, which GetSDCardStatus and
        // the external folders later rely on.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        status = Robolectric.buildActivity(SysStatus.class).setup().get();
        manager = Robolectric.buildActivity(SysManager.class).setup().get();
        Robolectric.buildActivity(Album.class).setup();
    }

    /**
     * Fills the bitmap with the right colour, then clips to the left half and paints the left
     * colour. For c.jpg, pixels 0 to 19 of each row are red and 20 to 39 are blue.
     */
    static void picture(String name, int w, int h, int left, int right, int orientation) throws Exception {
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(right);
        Canvas c = new Canvas(bmp);
        c.clipRect(0, 0, w / 2, h);
        c.drawColor(left);
        Uri uri = PrintPhotos.add("DCIM/Camera", name, bmp);
        // A value of 0 leaves the file without any orientation tag.
        if (orientation != 0) {
            // The DATA column gives the file's path, so ExifInterface can rewrite the tag in
            // place.
            Cursor cur = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA }, null, null, null);
            cur.moveToFirst();
            ExifInterface exif = new ExifInterface(cur.getString(0));
            cur.close();
            // Only the tag changes, and the stored pixels stay 40x20. Readers must therefore
            // rotate the picture themselves to show it upright.
            exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(orientation));
            exif.saveAttributes();
        }
    }

    /** The album index of a picture; the provider names its file e.g. DCIM/Camera/a-123.jpg. */
    static int pathIndex(String name) {
        // A linear scan over the album. It returns -1 when no path matches.
        for (int i = 0; i < SysStatus.GetNOFPic(); i++) {
            // The trailing "-" stops "a" from matching a file whose name only begins with "a".
            if (SysStatus.GetPicPath(i).contains("/DCIM/Camera/" + name + "-")) return i;
        }
        return -1;
    }

    @Test
    public void albumGivesCountsPathsExistenceAndAngles() {
        assertEquals(3, Album.Init());
        assertEquals(3, SysManager.InitAlbum());
        SysStatus.InitAlbum();
        assertEquals(3, SysStatus.GetNOFPic());
        int a = pathIndex("a"), c = pathIndex("c");
        assertTrue(a >= 0 && c >= 0 && pathIndex("b") >= 0);
        assertEquals(1, SysStatus.IsPicExist(a));
        assertEquals(0, SysStatus.GetAngle(a));
        assertEquals(90, SysStatus.GetAngle(c));
        // Index 3 is one past the last of the three pictures. The bridge marks it with the path
        // "#", an existence value of -1 and an angle of -3.
        assertEquals("#", SysStatus.GetPicPath(3));
        assertEquals(-1, SysStatus.IsPicExist(3));
        assertEquals(-3, SysStatus.GetAngle(3));
        AlbumInfo info = SysManager.GetImageInfo(c);
        assertEquals(SysStatus.GetPicPath(c), info.GetPath());
        assertEquals(90, info.GetAngle());
        // The width is the stored 40, not the 20 the picture has once shown upright.
        assertEquals(40, info.GetWidth());
        assertNull(SysManager.GetImageInfo(3));
    }

    @Test
    public void thumbnailPixelsHaveTheAskedSizeAndStandUpright() {
        SysStatus.InitAlbum();
        int[] px = SysStatus.GetImageData(SysStatus.GetPicPath(pathIndex("a")), 10, 8);
        // 10 x 8 = 80 pixels, followed by two ints: px[80] is the width and px[81] the height.
        assertEquals(10 * 8 + 2, px.length);
        assertEquals(10, px[80]);
        assertEquals(8, px[81]);
        // px[45] is row 4, column 5, in the middle of the all-red picture.
        assertTrue(PickerTest.near(px[45], Color.RED));
        // c.jpg shown upright is 20x40: red above, blue below
        px = ImageProcess.createImageThumbnail(SysStatus.GetPicPath(pathIndex("c")), 10, 20);
        assertEquals(10 * 20 + 2, px.length);
        // Index 2*10+5 is row 2, column 5, near the top. Index 17*10+5 is row 17, near the bottom,
        // so the rotation must have been applied.
        assertTrue(Integer.toHexString(px[2 * 10 + 5]), PickerTest.near(px[2 * 10 + 5], Color.RED));
        assertTrue(Integer.toHexString(px[17 * 10 + 5]), PickerTest.near(px[17 * 10 + 5], Color.BLUE));
        // A path with no file gives null, not an empty array.
        assertNull(ImageProcess.createImageThumbnail("/nowhere.jpg", 10, 10));
    }

    @Test
    public void screenSizeAndFolders() {
        // Both InitSystem calls come before any size is read from the statics.
        SysStatus.InitSystem();
        SysManager.InitSystem();
        int w = status.getWindowManager().getDefaultDisplay().getWidth();
        int h = status.getWindowManager().getDefaultDisplay().getHeight();
        assertTrue(w > 0 && h > 0);
        assertEquals(w, SysStatus.GetScreenWidth());
        assertEquals(h, SysStatus.GetScreenHeight());
        assertEquals(w, SysManager.GetWinWidth());
        assertEquals(h, SysManager.GetWinHeight());
        assertTrue(SysManager.GetSysBarHeight() >= 0);
        // SysManager asks for portrait orientation.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, manager.getRequestedOrientation());
        assertEquals(status.getFilesDir().toString(), SysStatus.GetFileDir());
        assertEquals(SysStatus.GetFileDir(), SysManager.GetFileDir());
        assertEquals(status.getCacheDir().toString(), SysStatus.GetCacheDir());
        assertEquals(status.getExternalCacheDir().toString(), SysStatus.GetExternalCacheDir());
        // Code 2 gives the Pictures folder, 1 gives Movies, and an unmatched 3 gives "#".
        assertTrue(SysStatus.GetExternalFileDir(2).endsWith("Pictures"));
        assertTrue(SysStatus.GetExternalFileDir(1).endsWith("Movies"));
        assertEquals("#", SysStatus.GetExternalFileDir(3));
        assertTrue(SysStatus.GetExternalStotagePublicDirectory(0).endsWith("Pictures"));
        assertTrue(SysManager.GetSDCardStatus());
        assertTrue(SysManager.GetVersionCode() >= 0);
    }

    @Test
    public void wxLoginWxPayAndAliPayOpenTheirStandIns() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Each call starts an activity, which is read back from the application's shadow in the
        // order it was started.
        SysManager.WxLogin();
        assertEquals(WXEntryActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        SysManager.WxPay("A100", "马克杯", 35.5f);
        Intent wx = shadowOf(app).getNextStartedActivity();
        assertEquals(PayActivity.class.getName(), wx.getComponent().getClassName());
        assertEquals("A100", wx.getStringExtra("orderId"));
        // The float 35.5 arrives as the string "35.5". Below, 45f becomes "45.0", as Float's
        // string form writes it.
        assertEquals("35.5", wx.getStringExtra("price"));
        assertEquals("马克杯", wx.getStringExtra("pay_title"));
        SysManager.AliPay("A101", "相框", 45f);
        Intent ali = shadowOf(app).getNextStartedActivity();
        assertEquals(PayDemoActivity.class.getName(), ali.getComponent().getClassName());
        assertEquals("A101", ali.getStringExtra("orderId"));
        assertEquals("45.0", ali.getStringExtra("price"));
        Activity pay = AppDriver.open(ali);
        // The Alipay screen finishes at once and shows the order as unpaid.
        assertTrue(pay.isFinishing());
        assertTrue(AppDriver.text(pay).contains("A101 未支付"));
    }
}
