/*
 * Checks that an offline launch still reaches MainActivity and shows the bundled catalogue. The
 * test checks the no-network toast, the home pager's 5 pages, the home list's 6 rows, and that
 * each bottom tab is tall enough for its label.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** The start with no network: the launcher reaches the main page from the bundled catalogue. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartTest {

    @Test
    public void offlineStartReachesMainPageFromBundledCatalogue() throws Exception {
        // The false first argument starts the app with no network, as StartApp does with offline
        // set.
        Activity main = AppDriver.launch(false, false);
        assertEquals(MainActivity.class, main.getClass());
        // The activity's application is the same object the app keeps as its singleton.
        assertSame(main.getApplication(), UserApplication.getInstance());
        assertEquals(main.getString(R.string.net_not_connect), ShadowToast.getTextOfLatestToast());
        assertEquals(5, ((ViewPager) main.findViewById(R.id.home_pager)).getAdapter().getCount());
        assertEquals(6, ((ListView) main.findViewById(R.id.home_list)).getAdapter().getCount());
        // the bottom bar shows each icon with its whole label
        for (int id : new int[] { R.id.home, R.id.suggest, R.id.person }) {
            TextView tab = (TextView) main.findViewById(id);
            assertTrue(tab.getText().length() > 0);
            // The tab must be at least one text line tall plus the compound padding above and
            // below, which includes the space taken by the icon.
            assertTrue(tab.getHeight() >= tab.getCompoundPaddingTop() + tab.getLineHeight() + tab.getCompoundPaddingBottom());
        }
    }
}
