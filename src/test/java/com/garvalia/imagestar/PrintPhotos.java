/*
 * Seeds the MediaStore with JPEG pictures and drives the app's photo picker the way a user taps
 * through it. put makes n solid-colour bitmaps and hands each to add, which inserts a MediaStore
 * row and writes the compressed JPEG into it. pick depends on the shared select mode in
 * AppConstants.sImageSelected. It goes from the folder list to the picture grid, taps the
 * requested cells, and returns the next intent the app starts. open builds a screen and then lets
 * it run briefly, so its background work can answer before the test reads it.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.GridView;
import android.widget.ListView;

import com.garvalia.imagestar.utils.AppConstants;

import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;

import static org.robolectric.Shadows.shadowOf;

/** Camera pictures in the MediaStore, and the photo picker used as a user would. */
class PrintPhotos {

    /** Puts n camera pictures (640x800 JPEGs of different colours) in the MediaStore. */
    static void put(int n) throws Exception {
        // The hue steps 29 degrees per picture, so for n = 3 the hues are 0, 29 and 58, and every
        // picture has its own colour.
        for (int i = 0; i < n; i++) {
            Bitmap bmp = Bitmap.createBitmap(640, 800, Bitmap.Config.ARGB_8888);
            bmp.eraseColor(Color.HSVToColor(new float[] {i * 29 % 360, 0.7f, 0.9f}));
            add("DCIM/Camera", "IMG_" + i + ".jpg", bmp);
        }
    }

    /** Puts bmp in the MediaStore as the JPEG folder/name; returns its uri. */
    static Uri add(String folder, String name, Bitmap bmp) throws Exception {
        ContentResolver cr = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        // A slash is appended, so "DCIM/Camera" is stored as the directory "DCIM/Camera/".
        v.put(MediaStore.Images.Media.RELATIVE_PATH, folder + "/");
        Uri uri = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
        // try-with-resources closes the stream before the uri is returned, so callers read a fully
        // written JPEG at quality 95.
        try (OutputStream out = cr.openOutputStream(uri)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 95, out);
        }
        return uri;
    }

    /**
     * Opens the picker from its started intent, taps the first folder and the given pictures
     * (and "finish" when several may be picked) and returns the intent handing them over.
     */
    static Intent pick(Intent picker, int... cells) throws Exception {
        // The mode is read before the picker opens because it decides below whether a "finish" tap
        // is needed to hand the pictures over.
        boolean single = AppConstants.sImageSelected.mIsSingleSelect;
        Activity folders = AppDriver.open(picker);
        AppDriver.runFor(500);
        // Row 0 of the folder list is tapped, and the grid screen it starts is opened next.
        shadowOf((ListView) folders.findViewById(R.id.listView1)).performItemClick(0);
        Activity grid = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        GridView g = (GridView) grid.findViewById(R.id.imageGridView);
        for (int c : cells) {
            // Each cell view is built fresh from the adapter with no recycled view, so cell c can
            // be tapped even when the grid has not laid it out.
            g.getAdapter().getView(c, null, g).performClick();
        }
        if (!single) {
            grid.findViewById(R.id.right_hint).performClick();
        }
        // The returned intent is whatever the picker starts next, and callers open it as the
        // following screen.
        return AppDriver.runUntilNextStarted(60000);
    }

    /** Builds the screen an intent names, with time for its workers to answer. */
    static Activity open(Intent intent) throws Exception {
        Activity a = AppDriver.open(intent);
        AppDriver.runFor(300);
        return a;
    }
}
