/*
 * Robolectric tests of the suggest tab's web page. While offline, the tab shows its placeholder
 * image and loads no page. With the local ShopServer up and wifi on, leaving and re-entering the
 * tab shows the WebView loaded with URL. The second test reaches the same page through the app's
 * link, and checks the page index extra and which fragment is shown.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The suggest tab. */
@RunWith(RobolectricTestRunner.class)
public class SuggestTest {
    /**
     * The page the tab is expected to load: product 10005 on the local shop server.
     */
    static final String URL = "http://shop.example/index/product_all_show.php?product_id=10005";

    @Test
    public void placeholderOfflineThenThePageOnceOnline() throws Exception {
        Activity main = AppDriver.launch(false, false);
        main.findViewById(R.id.suggest).performClick();
        WebView web = (WebView) main.findViewById(R.id.suggest_webview);
        assertEquals(View.VISIBLE, main.findViewById(R.id.suggest_iv).getVisibility());
        assertEquals(View.GONE, web.getVisibility());
        assertNull(shadowOf(web).getLastLoadedUrl());

        // The server starts and wifi comes on only now, so the first visit above ran offline.
        ShopServer.startIfAbsent();
        AppDriver.connectWifi(true);
        // The tab is left and entered again so that it checks the network once more. web is the
        // same view found earlier.
        main.findViewById(R.id.home).performClick();
        main.findViewById(R.id.suggest).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.suggest_iv).getVisibility());
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(URL, shadowOf(web).getLastLoadedUrl());
        // The URL is also fetched directly, showing that the server really serves that page.
        assertTrue(UserWebUtils.httpGetToServer(URL).contains("水晶杯"));
    }

    @Test
    public void linkToTheSuggestPageOpensIt() throws Exception {
        Activity main = AppDriver.launch(true, false);
        AppPageUtils.goToSuggestPage(main);
        Intent i = AppDriver.runUntilNextStarted(5000);
        // 0 is the default when the extra is missing, so the assertion fails in that case.
        assertEquals(1, i.getIntExtra("pageindex", 0));
        Activity page = AppDriver.open(i);
        Fragment suggest = page.getFragmentManager().findFragmentById(R.id.fragement_suggest);
        assertFalse(suggest.isHidden());
        assertTrue(page.getFragmentManager().findFragmentById(R.id.fragement_home).isHidden());
        assertEquals(URL, shadowOf((WebView) page.findViewById(R.id.suggest_webview)).getLastLoadedUrl());
    }
}
