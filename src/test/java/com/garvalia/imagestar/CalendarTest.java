/*
 * Walks the calendar editor end to end with test photos. Each test launches the app online, picks
 * a calendar template from the home list and fills its months. It then checks the month lists that
 * CalendarActivity or CalendarModelActivity keep in static fields, and the cart in
 * AppConstants.sCartSet. make holds the path shared by the 2D and 3D layouts, which differ only in
 * template row, month list and the pixel where a month's photo sits in its preview. Screens change
 * by a click, a pause of the left screen, then opening the intent it started. Colour checks rely
 * on each test photo being a single hue.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.ListView;

import com.example.filltriangle.GL2JNIView;
import com.garvalia.imagestar.child.CalendarActivity;
import com.garvalia.imagestar.child.CalendarModelActivity;
import com.garvalia.imagestar.model.CalendarModel;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.web.ResponseMBInfoModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Calendars in 2D and 3D: template, twelve photos, one month's photo replaced and another edited, cart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CalendarTest {

    /**
     * This is the home screen from setUp; every walk into the calendar starts from it.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The cart is a static set that outlives a test in the same JVM, so it is emptied before
        // the app starts.
        AppConstants.sCartSet.clear();
        main = AppDriver.launch(true, false);
        // The picks below use photo indices 0 to 12, so thirteen photos are put in place.
        PrintPhotos.put(13);
    }

    /** Hue of a picture's pixel (the test photos are plain colours). */
    private static float hue(Bitmap b, int x, int y) {
        // colorToHSV gives hue in degrees, from 0 to 360; the tests compare hues within 5 degrees.
        float[] hsv = new float[3];
        Color.colorToHSV(b.getPixel(x, y), hsv);
        return hsv[0];
    }

    private static float hue(String path) {
        Bitmap b = BitmapFactory.decodeFile(path);
        // The hue is sampled at the centre, where a crop or edit of a one-colour photo keeps its
        // colour.
        return hue(b, b.getWidth() / 2, b.getHeight() / 2);
    }

    /** A screen that finished itself is paused as the system would (the 3D view stops drawing). */
    private static void leave(Activity left) {
        // Without this call the left screen would stay resumed, since nothing else drives its
        // lifecycle when it starts another screen.
        ShadowInstrumentation.getInstrumentation().callActivityOnPause(left);
    }

    private static void tapMonth(Activity cal, int m) {
        ListView list = (ListView) cal.findViewById(R.id.month_list);
        // performClick on the built row reaches only a listener the adapter set on that row; a
        // ListView item-click listener would not fire this way.
        list.getAdapter().getView(m, null, list).performClick();
    }

    /** Month m opened in the photo editor and saved unchanged; returns the calendar screen. */
    private static Activity editMonth(Activity cal, int m) throws Exception {
        // The month is selected first because the edit button acts on the selected month.
        tapMonth(cal, m);
        cal.findViewById(R.id.edit).performClick();
        leave(cal);
        // There are two started screens in turn: the editor, within 5 s, and then the calendar
        // again after the save, allowed 30 s to redo the month's preview.
        PrintPhotos.open(AppDriver.runUntilNextStarted(5000)).findViewById(R.id.okBt).performClick();
        return PrintPhotos.open(AppDriver.runUntilNextStarted(30000));
    }

    /**
     * Home → calendars → template → twelve photos → month 3's photo replaced by the thirteenth →
     * month 5 edited → cart. Returns the last calendar screen and checks the cart item.
     */
    private Activity make(int template, List<CalendarModel> months, int centreX, int centreY) throws Exception {
        // template is the row in the calendar choice list: 1 for the 2D layout and 0 for 3D, per
        // the tests below.
        Activity select = PrintPhotos.open(PrintTest.tapRow(main, R.id.home_list, 1));
        Activity cal = PrintPhotos.open(PrintPhotos.pick(PrintTest.tapRow(select, R.id.calendar_select_list, template),
                0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));
        // Twelve photos give thirteen entries because entry 0 is the cover. Month m sits at index
        // m, and its photo at cart index m-1.
        assertEquals(13, months.size());
        assertTrue(months.get(0).isCover);
        // These paths are kept from before any change, to tell later which months were replaced.
        List<String> previews = new ArrayList<String>(), crops = new ArrayList<String>();
        for (CalendarModel cm : months) {
            previews.add(cm.previewImgPath);
            crops.add(cm.imgPath);
        }

        // Month 3 gets the thirteenth photo, index 12, through the picker. The calendar is paused
        // before the picker's screen is opened.
        tapMonth(cal, 3);
        cal.findViewById(R.id.import_photo).performClick();
        leave(cal);
        cal = PrintPhotos.open(PrintPhotos.pick(AppDriver.runUntilNextStarted(5000), 12));
        cal = editMonth(cal, 5);
        // editMonth saves unchanged, so the saved file is read from the shared temp path right
        // after.
        String edited = AppConstants.editImgTmpPath;

        cal.findViewById(R.id.right_hint).performClick();
        leave(cal);
        Activity cart = PrintPhotos.open(AppDriver.runUntilNextStarted(5000));
        // text() joins views line by line, so this checks the price line followed directly by a
        // quantity of 1.
        assertTrue(AppDriver.text(cart).contains("价格：78.0\n1\n"));
        assertEquals(1, AppConstants.sCartSet.size());
        StoreProductCartModel item = AppConstants.sCartSet.iterator().next();
        assertEquals(13, item.mPreviewUris.size());
        assertEquals(12, item.mCartUris.size()); // the cover has no photo
        for (int m = 0; m < 13; m++) {
            assertTrue(AppUtils.isFileExist(item.mPreviewUris.get(m)));
            // Only months 3 and 5 changed, so every other preview must still be the very same
            // file.
            if (m != 3 && m != 5) {
                assertEquals(previews.get(m), item.mPreviewUris.get(m));
            }
        }
        assertNotEquals(previews.get(3), item.mPreviewUris.get(3));
        assertNotEquals(previews.get(5), item.mPreviewUris.get(5));
        // month 3 shows the new photo, month 5 the edited one, each at its place in its preview
        assertTrue(Math.abs(hue(item.mCartUris.get(2)) - hue(crops.get(3))) > 5);
        // Month 5 is cart index 4, and it must be exactly the editor's saved file.
        assertEquals(edited, item.mCartUris.get(4));
        for (int m : new int[] {3, 5}) {
            Bitmap p = BitmapFactory.decodeFile(item.mPreviewUris.get(m));
            // In each changed preview, the pixel at centreX, centreY lies inside the month's photo
            // window. Its hue matches the cart photo within 5 degrees, e.g. at (90, 100) for 2D
            // and (100, 105) for 3D.
            assertEquals(hue(item.mCartUris.get(m - 1)), hue(p, centreX, centreY), 5);
        }
        // The cart thumbnail is the cover's preview.
        assertEquals(item.mPreviewUris.get(0), item.mCartLeftImageUri);
        return cal;
    }

    /**
     * A calendar of three photos, month 2's template to be had neither bundled nor from the server:
     * that month gets no preview; month 6, without a photo, has nothing to edit or share; left by
     * back, the calendar opened again has nothing to add to the cart.
     */
    @Test
    public void threePhotoCalendar_emptyMonthAndCalendarLeftByBack() throws Exception {
        Activity select = PrintPhotos.open(PrintTest.tapRow(main, R.id.home_list, 1));
        Intent picker = PrintTest.tapRow(select, R.id.calendar_select_list, 1);
        // The count is set after the template is tapped and before photos are picked, so the
        // calendar is built from three photos.
        AppConstants.sImageSelected.mMaxPicCount = 3;
        ResponseMBInfoModel month2 = AppConstants.sImageSelected.mCalendarProduct.mMBContentModel.moban_info.get(2);
        String name = month2.cthum_name;
        // The thumbnail name is swapped for one that is neither bundled nor served. The finally
        // block restores it, so the shared template model is intact for later tests.
        month2.cthum_name = "none.png";
        Activity cal;
        try {
            cal = PrintPhotos.open(PrintPhotos.pick(picker, 0, 1, 2));
        } finally {
            month2.cthum_name = name;
        }
        List<CalendarModel> months = CalendarActivity.calendarModelList;
        // Three photos plus the cover give four entries.
        assertEquals(4, months.size());
        // Month 2 lacks its template, so it gets no preview, while month 3 still gets one.
        assertNull(months.get(2).previewImgPath);
        assertTrue(AppUtils.isFileExist(months.get(3).previewImgPath));
        // Month 6 is beyond the three photos, so edit and share must start nothing within half a
        // second.
        tapMonth(cal, 6);
        cal.findViewById(R.id.edit).performClick();
        cal.findViewById(R.id.share).performClick();
        assertNull(AppDriver.runUntilNextStarted(500));

        // The calendar is left by back, then opened again from the main screen; its cart button
        // must add nothing.
        cal.onBackPressed();
        leave(cal);
        AppPageUtils.goToCalendarPage(main);
        cal = PrintPhotos.open(AppDriver.runUntilNextStarted(5000));
        cal.findViewById(R.id.right_hint).performClick();
        assertEquals(0, AppConstants.sCartSet.size());
    }

    @Test
    public void calendar2D_replaceOneMonthEditAnother_cartHoldsItWithItsPreviews() throws Exception {
        // The 2D template is row 1, and a month's photo sits at (90, 100) in its preview.
        Activity cal = make(1, CalendarActivity.calendarModelList, 90, 100);
        // the month's photo at its place in the template (CustomImgView), here month 5
        Bitmap shown = ((BitmapDrawable) ((ImageView) cal.findViewById(R.id.month_custom_img)).getDrawable()).getBitmap();
        // The custom image view holds the month's photo at 150×160, so its centre (75, 80) must
        // match month 5's cart photo.
        assertEquals(150, shown.getWidth());
        assertEquals(160, shown.getHeight());
        StoreProductCartModel item = AppConstants.sCartSet.iterator().next();
        assertEquals("横版台历", item.pname);
        assertEquals(hue(item.mCartUris.get(4)), hue(shown, 75, 80), 5);
    }

    @Test
    public void calendar3D_replaceOneMonthEditAnother_cartHoldsItWithItsPreviews() throws Exception {
        // The 3D template is row 0, with its months read from CalendarModelActivity's list.
        make(0, CalendarModelActivity.calendarModelList, 100, 105);
        StoreProductCartModel item = AppConstants.sCartSet.iterator().next();
        assertEquals("竖版台历", item.pname);
        // the 3D view was showing month 5's new preview
        assertEquals(AppUtils.getFileNameSuffix(item.mPreviewUris.get(5)), GL2JNIView.store3dModel.subImage);
    }

    /** A month template that is not bundled comes from the image cache and serves each edit of the month. */
    @Test
    public void templateFromTheImageCacheServesEveryEdit() throws Exception {
        // Removing the bundled id for month 5's template makes it come from the image cache.
        // remove returns the old id, which finally puts back.
        Integer id = AppConstants.sDrawableProductsIds.remove("22taili05@2x.png");
        try {
            Activity select = PrintPhotos.open(PrintTest.tapRow(main, R.id.home_list, 1));
            Activity cal = PrintPhotos.open(PrintPhotos.pick(PrintTest.tapRow(select, R.id.calendar_select_list, 1),
                    0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11));
            // Two rounds check that the cached template also serves the second edit, each edit
            // giving a new preview path.
            for (int i = 0; i < 2; i++) {
                String before = CalendarActivity.calendarModelList.get(5).previewImgPath;
                cal = editMonth(cal, 5);
                assertNotEquals(before, CalendarActivity.calendarModelList.get(5).previewImgPath);
            }
        } finally {
            AppConstants.sDrawableProductsIds.put("22taili05@2x.png", id);
        }
    }
}
