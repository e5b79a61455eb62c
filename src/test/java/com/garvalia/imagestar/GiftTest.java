/*
 * Exercises gift codes through the app against the local ShopServer. giftPage logs in and opens
 * the gift screen from the home list, and redeem types and submits a code. giftEditor follows a
 * product code through the verify screen to the editor intent. addPhoto and pickPhotos seed and
 * drive the photo picker. The tests redeem currency and product codes, and one carries a gift
 * order through cart, submit, upload and payment. Static AppConstants state (sGiftProductModel,
 * sCartSet, sNotPayMap, sOrderId) is cleared or read between steps, so the order of calls matters.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;

import com.garvalia.imagestar.child.GiftActivity;
import com.garvalia.imagestar.child.GiftVerifyActivity;
import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;


import static org.junit.Assert.*;

/** Gift codes, from the home page's gift category to the editors and a gift order. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GiftTest {

    /** Logged in, the gift page opened from the home list's gift category (position 6). */
    private static Activity giftPage() throws Exception {
        // sGiftProductModel is cleared so a gift product from an earlier test cannot steer this
        // one. The home list is then tapped at position 5 with no row view.
        Activity main = ChargeTest.loggedIn();
        AppConstants.sGiftProductModel = null;
        main.findViewById(R.id.home).performClick();
        ListView home = (ListView) main.findViewById(R.id.home_list);
        home.performItemClick(null, 5, 0);
        Intent it = AppDriver.runUntilNextStarted(5000);
        assertEquals(GiftActivity.class.getName(), it.getComponent().getClassName());
        return AppDriver.open(it);
    }

    /** Types a code, submits it, and lets the check answer. */
    private static void redeem(Activity gift, String code) {
        ((EditText) gift.findViewById(R.id.gift_num)).setText(code);
        gift.findViewById(R.id.gift_submit).performClick();
        // 1500 ms lets the server's answer arrive and its toast show.
        AppDriver.runFor(1500);
    }

    /** A product code redeemed and its gift page's edit button tapped: the screen it opens. */
    private static Intent giftEditor(String code) throws Exception {
        Activity gift = giftPage();
        redeem(gift, code);
        // After the valid-code toast the gift screen itself starts GiftVerifyActivity. Its edit
        // button's intent is returned unopened, so a caller can check its class or add photos
        // first.
        assertEquals("礼品码有效，请您继续购物", ShadowToast.getTextOfLatestToast());
        Intent it = AppDriver.runUntilNextStarted(5000);
        assertEquals(GiftVerifyActivity.class.getName(), it.getComponent().getClassName());
        Activity verify = AppDriver.open(it);
        verify.findViewById(R.id.gift_edit).performClick();
        return AppDriver.runUntilNextStarted(5000);
    }

    /** A JPEG in the device's camera folder, as the picker finds it. */
    static void addPhoto(String name) throws Exception {
        // A 600 x 600 single-colour bitmap, written to the camera folder through PrintPhotos.add.
        Bitmap bmp = Bitmap.createBitmap(600, 600, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(Color.rgb(40, 120, 200));
        PrintPhotos.add("DCIM/Camera", name, bmp);
    }

    /** In the picker that the app opened: the first folder, its first n photos, done; returns the screen it goes back to. */
    static Intent pickPhotos(Intent folderList, int n) throws Exception {
        Activity list = AppDriver.open(folderList);
        ((ListView) list.findViewById(R.id.listView1)).performItemClick(null, 0, 0);
        Activity grid = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        GridView gv = (GridView) grid.findViewById(R.id.imageGridView);
        for (int i = 0; i < n; i++) {
            // getView(i, null, gv) makes a fresh row for position i and clicks it. Any alert
            // dialog that is showing afterwards is confirmed with its positive button, so the pick
            // goes on.
            gv.getAdapter().getView(i, null, gv).performClick();
            AlertDialog small = ShadowAlertDialog.getLatestAlertDialog();
            if (small != null && small.isShowing()) {
                small.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
            }
        }
        View done = grid.findViewById(R.id.right_hint);
        // The done button is pressed only in multi-select mode. The returning intent is awaited
        // for up to 60000 ms in either case.
        if (!AppConstants.sImageSelected.mIsSingleSelect) {
            done.performClick();
        }
        return AppDriver.runUntilNextStarted(60000);
    }

    @Test
    public void currencyCodeCreditsBalanceOnce() throws Exception {
        Activity gift = giftPage();
        String uid = ChargeTest.userId(gift);
        redeem(gift, "COIN50");
        assertEquals("虚拟币充值成功 50.00", ShadowToast.getTextOfLatestToast());
        assertEquals("50.00", ShopServer.balance(uid));
        assertEquals(50.0, Double.valueOf(AppDataUtils.getLoginInfo(gift).nvirtualcurrency), 0.001);

        redeem(gift, "COIN50");
        assertEquals("非法操作", ShadowToast.getTextOfLatestToast());
        assertEquals("50.00", ShopServer.balance(uid));
    }

    @Test
    public void emptyAndWrongCodesRefused() throws Exception {
        Activity gift = giftPage();
        redeem(gift, "");
        assertEquals(gift.getString(R.string.gift_input), ShadowToast.getTextOfLatestToast());
        redeem(gift, "NOSUCH2015");
        assertEquals("非法操作", ShadowToast.getTextOfLatestToast());
        assertNull(AppDriver.runUntilNextStarted(500));
    }

    @Test
    public void productCodeOpensItsEditor() throws Exception {
        // A product code leads to the mug editor, whose visible text includes the product name.
        Intent it = giftEditor("MUG2015");
        assertEquals(com.garvalia.imagestar.child.StoreCupEditActivity.class.getName(), it.getComponent().getClassName());
        Activity editor = AppDriver.open(it);
        assertTrue(AppDriver.text(editor).contains("马克杯"));
    }

    @Test
    public void printGiftOpensPrintFlow() throws Exception {
        // The photo is added before the editor opens, so the picker started by edit_select can
        // find it. After one pick the flow comes back to PrintEditActivity with one print row.
        // sGiftProductModel holds product id 10001 and the redeemed code.
        Intent it = giftEditor("PRINT2015");
        assertEquals(com.garvalia.imagestar.child.PrintEditActivity.class.getName(), it.getComponent().getClassName());
        addPhoto("print.jpg");
        Activity editor = AppDriver.open(it);
        editor.findViewById(R.id.edit_select).performClick();
        it = pickPhotos(AppDriver.runUntilNextStarted(5000), 1);
        assertEquals(com.garvalia.imagestar.child.PrintEditActivity.class.getName(), it.getComponent().getClassName());
        editor = AppDriver.open(it);
        assertEquals(1, ((ListView) editor.findViewById(R.id.print_list)).getAdapter().getCount());
        assertEquals("10001", AppConstants.sGiftProductModel.pid);
        assertEquals("PRINT2015", AppConstants.sGiftProductModel.cpresent_code);
    }

    /** Gift editor, photo, cart, order (E1 with the code), upload, pay: E6 finds nothing to pay, E7 completes it. */
    @Test
    public void giftOrderCompletesWithNothingToPay() throws Exception {
        // A delivery address is registered for the user straight through UserWebUtils, and the
        // reply must contain 10000. Cart and unpaid map are then cleared, so the cart's first item
        // and the order id belong to this flow.
        Intent it = giftEditor("CASE2015");
        String uid = AppDataUtils.getLoginInfo(RuntimeEnvironment.getApplication()).nuserid;
        assertTrue(UserWebUtils.httpGetToServer("http://www.photo-app.example/index/app_useraddr.php?ndel=1&nuserid=" + uid
                + "&cname=Li&ctel=13800000000&caddr=Road%201&cprovince_name=BJ&ccity_name=BJ").contains("10000"));
        addPhoto("case.jpg");
        AppConstants.sCartSet.clear();
        AppConstants.sNotPayMap.clear();
        Activity editor = AppDriver.open(it);
        editor.findViewById(R.id.edit_select).performClick();
        editor = AppDriver.open(pickPhotos(AppDriver.runUntilNextStarted(5000), 1));
        AppDriver.runFor(1000);
        // right_hint on the editor puts the item in the cart. The cart item must carry the gift
        // code, which the order then sends to the server.
        editor.findViewById(R.id.right_hint).performClick();
        Activity cart = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        assertEquals("CASE2015", AppConstants.sCartSet.iterator().next().cpresent_code);
        cart.findViewById(R.id.cart_checkout).performClick();
        Activity submit = AppDriver.open(AppDriver.runUntilNextStarted(15000));
        AppDriver.runFor(1000);
        String orderId = AppConstants.sOrderId;
        submit.findViewById(R.id.upload_order).performClick();
        Activity noPay = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        AppDriver.runFor(4000);
        ListView list = (ListView) noPay.findViewById(R.id.no_pay_list);
        // The pay button of the first unpaid row is clicked on a freshly built row view.
        list.getAdapter().getView(0, null, list).findViewById(R.id.nowPayBt).performClick();
        AppDriver.runFor(1500);
        assertEquals("礼品码使用成功", ShadowToast.getTextOfLatestToast());
        // The order ends in state 1 with the balance still 0.00, so nothing was charged, and it
        // leaves the unpaid map.
        assertEquals(1, ShopServer.orderState(orderId));
        assertEquals("0.00", ShopServer.balance(uid));
        assertFalse(AppConstants.sNotPayMap.containsKey(orderId));
    }
}
