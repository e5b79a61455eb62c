/*
 * Checks the main page's home tab: the ad ViewPager, the category ListView, and the screens or
 * intents their taps start. A fresh main activity is launched before each test. tapCategory
 * scrolls a row into view and clicks it, page finds an ad page by the position stored in its image
 * tag, and resId reads which drawable resource an image was made from.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.garvalia.imagestar.child.GiftActivity;
import com.garvalia.imagestar.child.PrintActivity;
import com.garvalia.imagestar.child.StoreItemActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** The home tab of the main page: ad pager and category list, online against the backend replacement. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    private Activity main;

    @Before
    public void start() throws Exception {
        main = AppDriver.launch(true, false);
    }

    @Test
    public void showsBundledAdsAndCategories() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
        ListView list = (ListView) main.findViewById(R.id.home_list);
        // Five ads and six categories; the first ad and the first category row show their bundled
        // drawables.
        assertEquals(5, pager.getAdapter().getCount());
        assertEquals(6, list.getAdapter().getCount());
        assertEquals(R.drawable.adimage_012x, resId(page(pager, 0)));
        assertEquals(R.drawable.chanpinfenlei_012x, resId(list.getChildAt(0)));
    }

    @Test
    public void printAndDiyCategoriesOpenTheirScreens() throws Exception {
        // Category 0 opens the print screen with three rows; category 2 opens the item grid with
        // seven entries.
        Activity print = AppDriver.open(tapCategory(0));
        assertEquals(PrintActivity.class, print.getClass());
        assertEquals(3, ((ListView) print.findViewById(R.id.print_list)).getAdapter().getCount());
        Activity diy = AppDriver.open(tapCategory(2));
        assertEquals(StoreItemActivity.class, diy.getClass());
        assertEquals(7, ((android.widget.GridView) diy.findViewById(R.id.item_girdview)).getAdapter().getCount());
    }

    @Test
    public void adsOpenTheirPageOrUrl() {
        ViewPager pager = (ViewPager) main.findViewById(R.id.home_pager);
        // Ad 0 starts GiftActivity. Ad 2 starts an ACTION_VIEW intent for a product page. Ad 4
        // starts nothing.
        page(pager, 0).performClick();
        assertEquals(GiftActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // ViewPager keeps only pages near the current one as children, so the pager jumps without
        // animation and 300 ms lets that page be laid out before page looks for it.
        pager.setCurrentItem(2, false);
        AppDriver.runFor(300);
        page(pager, 2).performClick();
        Intent web = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, web.getAction());
        assertEquals("http://shop.example/index/product_all_show.php?product_id=10005", web.getDataString());
        pager.setCurrentItem(4, false);
        AppDriver.runFor(300);
        page(pager, 4).performClick();
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    private Intent tapCategory(int pos) {
        ListView list = (ListView) main.findViewById(R.id.home_list);
        // setSelection scrolls the row into view. The child index is pos minus the first visible
        // position, because children are numbered from the top of the visible rows.
        list.setSelection(pos);
        AppDriver.runFor(300);
        list.performItemClick(list.getChildAt(pos - list.getFirstVisiblePosition()), pos, 0);
        return shadowOf(main).getNextStartedActivity();
    }

    /** The pager's page that shows ad number pos (bundled ads tag their image with the position). */
    private static View page(ViewPager pager, int pos) {
        // Children are not kept in page order, so each page's img tag is matched against pos;
        // Integer.equals also fails safely on a null or non-Integer tag.
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (Integer.valueOf(pos).equals(pager.getChildAt(i).findViewById(R.id.img).getTag())) {
                return pager.getChildAt(i);
            }
        }
        throw new AssertionError("no page " + pos);
    }

    private static int resId(View row) {
        // Robolectric's drawable shadow records the resource id the drawable was loaded from, so
        // the test needs no pixel comparison.
        return shadowOf(((ImageView) row.findViewById(R.id.img)).getDrawable()).getCreatedFromResId();
    }
}
