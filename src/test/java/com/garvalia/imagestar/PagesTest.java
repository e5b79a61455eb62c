/*
 * Drives three screen flows under Robolectric: from the home list through the store grid and
 * editor to a product's web page, from the person tab to the about and contact pages, and through
 * the first-run guide. Every step clicks a view, then waits for the intent that click started and
 * opens its activity through AppDriver, so each test is a chain of click, open, assert.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.utils.AppDataUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Product detail, about and contact, and the first-run guide. */
@RunWith(RobolectricTestRunner.class)
public class PagesTest {

    /**
     * Waits up to ten seconds for the next started intent and opens it. It fails with a message
     * when no screen started, rather than passing null on to AppDriver.open.
     */
    static Activity next() throws Exception {
        Intent i = AppDriver.runUntilNextStarted(10000);
        assertNotNull("no screen opened", i);
        return AppDriver.open(i);
    }

    /**
     * Lays the view out at exactly 480 by 1600 pixels. An adapter view has no child rows until it
     * is laid out, so the grid's getChildAt(0) depends on this.
     */
    static void layout(View v) {
        v.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 480, 1600);
    }

    @Test
    public void editorDetailButtonShowsTheProductPage() throws Exception {
        Activity main = AppDriver.launch(false, false);
        ListView home = (ListView) main.findViewById(R.id.home_list);
        home.performItemClick(null, 2, 0); // 趣定制
        Activity store = next();
        GridView grid = (GridView) store.findViewById(R.id.item_girdview);
        layout(grid);
        grid.getChildAt(0).findViewById(R.id.img).performClick();
        Activity editor = next();
        editor.findViewById(R.id.xiangqing).performClick();
        // The intent is checked before it is opened, so the product id the editor sends is tested
        // apart from how the detail page uses it.
        Intent i = AppDriver.runUntilNextStarted(5000);
        assertEquals("10004", i.getStringExtra("productid"));
        Activity detail = AppDriver.open(i);
        assertEquals("http://shop.example/index/product_all_show.php?product_id=10004",
                shadowOf((WebView) detail.findViewById(R.id.suggest_webview)).getLastLoadedUrl());
    }

    @Test
    public void aboutAndContactFromThePersonPage() throws Exception {
        Activity main = AppDriver.launch(true, false);
        AddressTest.login(main);
        // Each row holds the view to click, the title string and the drawable the opened page must
        // show. Both clicks go to the same main activity, which stays in place under each opened
        // page.
        int[][] cases = { { R.id.aboutitem, R.string.user_abouttitle, R.drawable.aboutus },
                { R.id.contactitem, R.string.user_contacttitle, R.drawable.contectus_2x } };
        for (int[] c : cases) {
            main.findViewById(c[0]).performClick();
            Activity page = next();
            assertEquals(page.getString(c[1]), ((TextView) page.findViewById(R.id.title)).getText().toString());
            ImageView img = (ImageView) page.findViewById(R.id.img);
            assertEquals(c[2], shadowOf(img.getDrawable()).getCreatedFromResId());
        }
    }

    @Test
    public void guideDotsFollowThePagesAndSkipOpensMain() throws Exception {
        Activity nav = Robolectric.buildActivity(NavigateActivity.class).setup().get();
        ViewPager pager = (ViewPager) nav.findViewById(R.id.viewPager);
        ViewGroup dots = (ViewGroup) nav.findViewById(R.id.viewGroup);
        int n = pager.getAdapter().getCount();
        assertEquals(n, dots.getChildCount());
        int on = nav.getResources().getColor(R.color.theme_color);
        for (int p = 0; p < n; p++) {
            pager.setCurrentItem(p);
            for (int d = 0; d < n; d++) {
                // Only the dot whose index equals the current page may have the theme colour, so
                // with three pages page 1 must read off, on, off.
                int color = ((GradientDrawable) dots.getChildAt(d).getBackground()).getColor().getDefaultColor();
                assertEquals("page " + p + " dot " + d, d == p, color == on);
            }
        }
        nav.findViewById(R.id.btn_skip).performClick();
        assertEquals(MainActivity.class.getName(), AppDriver.runUntilNextStarted(3000).getComponent().getClassName());
        // Skipping must both start MainActivity and leave the first-visit status false.
        assertFalse(AppDataUtils.getFirstVisitStatus(nav));
    }
}
