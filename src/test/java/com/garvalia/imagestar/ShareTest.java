/*
 * Tests three share flows, each starting from a logged-in main screen made by ChargeTest.loggedIn.
 * category switches to the home tab and opens a product category, and photos are picked with
 * GiftTest.pickPhotos. choose then taps a target in the share dialog that appeared last. A Weibo
 * share is checked through the success toast and the share record in ShopServer. WeChat shares are
 * checked by wechat, which reads the intent extras, opens WXEntryActivity and waits for the
 * success toast.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.wxapi.WXEntryActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.*;

/** Sharing a design, a calendar month and the app; MainActivity shows the result. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ShareTest {

    /** Opens the home list's category at the given row and returns the screen it starts. */
    private static Activity category(Activity main, int row) throws Exception {
        // Switches to the home tab first, so home_list is the list on screen before its row is
        // tapped.
        main.findViewById(R.id.home).performClick();
        ((ListView) main.findViewById(R.id.home_list)).performItemClick(null, row, 0);
        return AppDriver.open(AppDriver.runUntilNextStarted(5000));
    }

    /** Taps a target in the share dialog that the screen just showed. */
    private static void choose(int target) {
        // Only the most recent dialog is used, so this must be called right after the share button
        // is tapped.
        Dialog dlg = ShadowDialog.getLatestDialog();
        assertTrue(dlg.isShowing());
        dlg.findViewById(target).performClick();
        // Choosing a target must close the dialog.
        assertFalse(dlg.isShowing());
    }

    /** The WeChat screen the app started, with its extras checked, built; the result broadcast then shows. */
    private static void wechat(int flag) throws Exception {
        Intent it = AppDriver.runUntilNextStarted(5000);
        assertEquals(WXEntryActivity.class.getName(), it.getComponent().getClassName());
        // startactivity must be 2. flag is 1 for the moments target and 0 for the chat target in
        // the tests below.
        assertEquals(2, it.getIntExtra("startactivity", 0));
        assertEquals(flag, it.getIntExtra("flag", -1));
        assertNotNull(it.getStringExtra("descriptionString"));
        AppDriver.open(it);
        // The wait lets the result broadcast arrive and its toast show.
        AppDriver.runFor(500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void phoneCaseDesignToWeibo() throws Exception {
        Activity main = ChargeTest.loggedIn();
        // The user id is kept to look up this user's share record on the server.
        String uid = ChargeTest.userId(main);
        GiftTest.addPhoto("share.jpg");
        // Home row 2 is the store whose grid holds the phone-case design.
        Activity store = category(main, 2);
        GridView grid = (GridView) store.findViewById(R.id.item_girdview);
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.img).performClick();
        Intent it = AppDriver.runUntilNextStarted(5000);
        assertEquals(com.garvalia.imagestar.child.StoreiPhoneEditActivity.class.getName(), it.getComponent().getClassName());
        AppDriver.open(it).findViewById(R.id.edit_select).performClick();
        Activity editor = AppDriver.open(GiftTest.pickPhotos(AppDriver.runUntilNextStarted(5000), 1));
        // The wait lets the editor place the picked photo before sharing.
        AppDriver.runFor(1000);
        editor.findViewById(R.id.edit_share).performClick();
        choose(R.id.share_weibo);
        AppDriver.runFor(1500);
        assertEquals("分享成功", ShadowToast.getTextOfLatestToast());
        // One share, recorded as "1" for this user.
        assertEquals(Arrays.asList("1"), ShopServer.shares(uid));
    }

    @Test
    public void calendarMonthToMoments() throws Exception {
        Activity main = ChargeTest.loggedIn();
        // Twelve photos, one for each month, because the calendar flow picks twelve.
        for (int i = 0; i < 12; i++) {
            GiftTest.addPhoto("month" + i + ".jpg");
        }
        Activity select = category(main, 1);
        ((ListView) select.findViewById(R.id.calendar_select_list)).performItemClick(null, 0, 0);
        Intent it = GiftTest.pickPhotos(AppDriver.runUntilNextStarted(5000), 12);
        // Picking twelve photos leads straight to the calendar screen, with no screen in between.
        assertEquals(com.garvalia.imagestar.child.CalendarModelActivity.class.getName(), it.getComponent().getClassName());
        Activity calendar = AppDriver.open(it);
        AppDriver.runFor(1000);
        calendar.findViewById(R.id.share).performClick();
        choose(R.id.share_pengyouquan);
        wechat(1);
    }

    @Test
    public void appFromPersonPageToWechat() throws Exception {
        Activity main = ChargeTest.loggedIn();
        main.findViewById(R.id.shareitem).performClick();
        choose(R.id.share_wechat);
        wechat(0);
    }
}
