/*
 * Robolectric tests that follow prints and ID photos from the home list, through the photo picker,
 * into PrintEditActivity and then the cart. Each helper taps one control and opens the intent
 * AppDriver.runUntilNextStarted returns, so every step receives the screen the step before it
 * produced. The tests check the editor's product uris, the static cart set AppConstants.sCartSet,
 * and the text the cart screen shows. Editing a row stores its result at
 * AppConstants.editImgTmpPath, which the tests read right after an edit.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.garvalia.imagestar.child.PrintEditActivity;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.utils.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Prints and ID photos, from the home categories to the cart. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PrintTest {

    /**
     * A main screen launched fresh for each test, from which each flow starts.
     */
    private Activity main;

    @Before
    public void setUp() throws Exception {
        // The cart set is static and outlives single tests, so it is cleared first. This keeps
        // addToCart's one-item check counting only this test's item.
        AppConstants.sCartSet.clear();
        main = AppDriver.launch(true, false);
    }

    /** Taps a row of a screen's list and returns the intent it starts. */
    static Intent tapRow(Activity a, int listId, int row) {
        // The tap goes through the list's shadow, so the list's item-click listener runs just as
        // it would for a user.
        shadowOf((ListView) a.findViewById(listId)).performItemClick(row);
        return AppDriver.runUntilNextStarted(5000);
    }

    /** Home → prints → first size (5寸, 0.80) → picker → the print list. */
    private PrintEditActivity printList(int... photos) throws Exception {
        // Row 0 of the home list leads to the print sizes, and row 0 of those is the size the
        // helper picks.
        Activity sizes = PrintPhotos.open(tapRow(main, R.id.home_list, 0));
        return (PrintEditActivity) PrintPhotos.open(PrintPhotos.pick(tapRow(sizes, R.id.print_list, 0), photos));
    }

    private static View row(Activity edit, int i) {
        ListView list = (ListView) edit.findViewById(R.id.print_list);
        // The row view is built fresh from the adapter, so its click and delete controls are
        // reachable whether or not the row is on screen.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps a photo, saves it unchanged in the editor and returns the print list it hands back to. */
    private static PrintEditActivity edit(Activity edit, int i) throws Exception {
        row(edit, i).performClick();
        // okBt saves without changes, and the print list the editor starts afterwards is returned.
        PrintPhotos.open(AppDriver.runUntilNextStarted(5000)).findViewById(R.id.okBt).performClick();
        return (PrintEditActivity) PrintPhotos.open(AppDriver.runUntilNextStarted(30000));
    }

    /** Delete mode on (the bar's bin), then a row's bin. */
    private static void delete(Activity edit, int i) {
        ((View) edit.findViewById(R.id.edit_select).getParent()).findViewById(R.id.delete).performClick();
        // The row's bin is tapped only after the bar's bin above has turned delete mode on.
        row(edit, i).findViewById(R.id.delete).performClick();
    }

    private StoreProductCartModel addToCart(Activity edit) throws Exception {
        edit.findViewById(R.id.right_hint).performClick();
        Activity cart = PrintPhotos.open(AppDriver.runUntilNextStarted(5000));
        // Exactly one cart item must exist, which relies on setUp clearing the set.
        assertEquals(1, AppConstants.sCartSet.size());
        StoreProductCartModel item = AppConstants.sCartSet.iterator().next();
        // The cart text is the name, then "价格：" and the price, then a count of 1, one per line.
        // Float.valueOf normalises the price, so "1.60" is compared as "1.6".
        assertTrue(AppDriver.text(cart).contains(item.pname + "\n价格：" + Float.valueOf(item.price) + "\n1\n"));
        return item;
    }

    @Test
    public void prints_threePhotos_editOneDeleteOne_cartHasTwoPrintsAtTwiceTheUnitPrice() throws Exception {
        PrintPhotos.put(3);
        PrintEditActivity edit = printList(0, 1, 2);
        // The screen text shows the size name, the unit price 0.80 and then the first row's title.
        assertTrue(AppDriver.text(edit).contains("5寸照片\n¥0.80/张\n5寸照片"));
        // A copy is taken now because editing and deleting change the product's list afterwards.
        List<String> crops = new ArrayList<String>(edit.mProduct.edit_img_uris);
        assertEquals(3, crops.size());
        edit = edit(edit, 1);
        // Read straight after the edit, since that is where the edited crop of photo 1 was saved.
        String edited = AppConstants.editImgTmpPath;
        delete(edit, 0);
        StoreProductCartModel item = addToCart(edit);
        // Row 0 was deleted, which leaves the edited photo 1 and the untouched crop of photo 2, in
        // that order.
        assertEquals(Arrays.asList(edited, crops.get(2)), item.mCartUris);
        assertEquals(1, item.count);
        // Two prints at 0.80 each give one item priced 1.6.
        assertEquals(1.6f, Float.valueOf(item.price), 0.001f);
    }

    @Test
    public void prints_pickerLeftAfterEditAndDelete_thenMoreAdded_keepsEachPhotoOnce() throws Exception {
        PrintPhotos.put(4);
        // Row 2 is edited first. Deleting row 0 afterwards leaves [crop of photo 1, edited photo
        // 2].
        PrintEditActivity edit = edit(printList(0, 1, 2), 2);
        String edited = AppConstants.editImgTmpPath;
        delete(edit, 0);
        List<String> kept = new ArrayList<String>(edit.mProduct.edit_img_uris);
        edit.findViewById(R.id.edit_select).performClick();
        // Leaving the picker by back must hand the list back unchanged.
        Activity folders = PrintPhotos.open(AppDriver.runUntilNextStarted(5000));
        folders.onBackPressed();
        edit = (PrintEditActivity) PrintPhotos.open(AppDriver.runUntilNextStarted(5000));
        assertEquals(kept, edit.mProduct.edit_img_uris);
        // The edited photo moved from index 2 to index 1 when row 0 was deleted.
        assertEquals(edited, kept.get(1));
        edit.findViewById(R.id.edit_select).performClick();
        // Cell 3 is the fourth picture, which was never picked before.
        edit = (PrintEditActivity) PrintPhotos.open(PrintPhotos.pick(AppDriver.runUntilNextStarted(5000), 3));
        assertEquals(3, edit.mProduct.edit_img_uris.size());
        assertEquals(kept, edit.mProduct.edit_img_uris.subList(0, 2));
        // Three prints at 0.80 give 2.4.
        assertEquals(2.4f, Float.valueOf(addToCart(edit).price), 0.001f);
    }

    @Test
    public void idPhoto_onePhotoInTheFrame_addedToCart() throws Exception {
        PrintPhotos.put(1);
        // Home row 4 leads to the ID photo types, and row 1 there is the two-inch photo at 10.00.
        Activity types = PrintPhotos.open(tapRow(main, R.id.home_list, 4));
        Activity edit = PrintPhotos.open(tapRow(types, R.id.print_list, 1));
        assertTrue(AppDriver.text(edit).contains("二寸证件照\n¥10.00"));
        edit.findViewById(R.id.edit_select).performClick();
        edit = PrintPhotos.open(PrintPhotos.pick(AppDriver.runUntilNextStarted(5000), 0));
        // The frame's image view becomes visible once the picked photo is placed.
        assertEquals(View.VISIBLE, edit.findViewById(R.id.edit_img).getVisibility());
        StoreProductCartModel item = addToCart(edit);
        assertEquals("二寸证件照", item.pname);
        assertEquals(1, item.mCartUris.size());
        // An ID photo uses the same list for the cart and for the preview.
        assertEquals(item.mCartUris, item.mPreviewUris);
        assertEquals(10f, Float.valueOf(item.price) * item.count, 0.001f);
    }
}
