/*
 * Tests unpaid orders, the list of orders that are submitted but not paid. placeOrder signs in
 * through CartTest, adds two photos of a product, sets the copy count, checks out and uploads. It
 * builds CartNoPayActivity through an ActivityController and waits for all three files to upload.
 * pay opens the payment dialog and picks a method. The server's order state and balance come from
 * ShopServer, and the client's from AppConstants.sNotPayMap. Fields hold the user, the order and
 * the controller of the last placed order, so later steps can refer to them.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.garvalia.imagestar.child.CartNoPayActivity;
import com.garvalia.imagestar.child.HistoryOrderActivity;
import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;

import static com.garvalia.imagestar.CartTest.row;
import static com.garvalia.imagestar.CartTest.text;
import static com.garvalia.imagestar.CartTest.until;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/** Unpaid orders: uploads, payment, deletion and the start reminder. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class OrderTest {
    /**
     * Set by placeOrder or by the test itself; they name the files, the server state and the map
     * entry that the assertions read.
     */
    private String mUser, mOrder;
    /**
     * Kept so a test can pause and stop the unpaid screen later.
     */
    private ActivityController<CartNoPayActivity> mUnpaid;

    /** A submitted order of prints (2 photos, count copies), its photos uploaded; the unpaid list. */
    private CartNoPayActivity placeOrder(int count) throws Exception {
        // Module 1, index 0 is the product whose price the payment tests work out.
        return placeOrder(1, 0, count);
    }

    private CartNoPayActivity placeOrder(int module, int index, int count) throws Exception {
        mUser = CartTest.signIn();
        CartTest.addToCart(module, index, 2);
        Activity cart = CartTest.openCart();
        ((EditText) row(cart, R.id.cart_list, 0).findViewById(R.id.cart_num)).setText(String.valueOf(count));
        CartTest.checkOut(cart).findViewById(R.id.upload_order).performClick();
        // setup() takes the screen through create, start and resume, like a real start; sOrderId
        // is read only after the order was submitted.
        mUnpaid = Robolectric.buildActivity(CartNoPayActivity.class, AppDriver.runUntilNextStarted(5000)).setup();
        CartNoPayActivity unpaid = mUnpaid.get();
        mOrder = AppConstants.sOrderId;
        // Three uploads are expected: the two photos and one thumbnail, as the file names in
        // unpaidListUploadsThePhotos show.
        until(() -> text(row(unpaid, R.id.no_pay_list, 0), R.id.nopay_progress_text).equals("3/3"));
        assertEquals("3/3", text(row(unpaid, R.id.no_pay_list, 0), R.id.nopay_progress_text));
        return unpaid;
    }

    private void pay(CartNoPayActivity unpaid, int method) {
        // dlg is cleared first, so the wait ends on the dialog this click opens, not an older one.
        unpaid.dlg = null;
        row(unpaid, R.id.no_pay_list, 0).findViewById(R.id.nowPayBt).performClick();
        until(() -> unpaid.dlg != null);
        unpaid.dlg.findViewById(method).performClick();
    }

    private String price() {
        // The amount to pay is the client's copy from the unpaid map.
        return AppConstants.sNotPayMap.get(mOrder).dactual_payments;
    }

    @Test
    public void unpaidListUploadsThePhotos() throws Exception {
        CartNoPayActivity unpaid = placeOrder(1);
        View r = row(unpaid, R.id.no_pay_list, 0);
        assertEquals(mOrder, text(r, R.id.orderNum));
        assertEquals(unpaid.getString(R.string.order_finish_upload), text(r, R.id.nopay_progress_title));
        for (String n : new String[] { "_0_0.jpg", "_0_1.jpg", "_t0.jpg" }) {
            // Each upload is stored as user_order plus a suffix, and each must be non-empty.
            assertTrue(n, new File(ShopServer.uploads(), mUser + "_" + mOrder + n).length() > 0);
        }
    }

    @Test
    public void payByBalance() throws Exception {
        CartNoPayActivity unpaid = placeOrder(2);
        assertEquals("13.20", price()); // 2 x (2 photos x 0.80) + 10 postage
        pay(unpaid, R.id.pay_virtual);
        Intent person = AppDriver.runUntilNextStarted(20000);
        assertEquals("虚拟币支付成功", ShadowToast.getTextOfLatestToast());
        assertFalse(AppConstants.sNotPayMap.containsKey(mOrder));
        assertEquals(1, ShopServer.orderState(mOrder));
        // 200.00 - 13.20 = 186.80, the starting balance minus the order price.
        assertEquals("186.80", ShopServer.balance(mUser));

        Activity main = AppDriver.open(person);
        // The person page loads paid orders in the background, so the test waits until exactly one
        // is there before opening the current-orders list.
        until(() -> AppConstants.sOrderModel != null && AppConstants.sOrderModel.payment_order_info != null
                && AppConstants.sOrderModel.payment_order_info.size() == 1);
        main.findViewById(R.id.curorder).performClick();
        Activity current = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        assertTrue(current instanceof HistoryOrderActivity);
        ListView lv = (ListView) current.findViewById(R.id.historyorderlist);
        assertEquals(1, lv.getAdapter().getCount());
        assertEquals(mOrder, AppConstants.sOrderModel.payment_order_info.get(0).norder_id);
    }

    @Test
    public void otherPaymentsLeaveTheOrderUnpaid() throws Exception {
        CartNoPayActivity unpaid = placeOrder(1);
        // Each of the other payment methods opens a page that finishes. Only the last needs its
        // back button, which brings the failure toast. After each method the order is still unpaid
        // on client and server.
        for (int method : new int[] { R.id.pay_weichat, R.id.pay_zhifubao2, R.id.pay_zhifubao }) {
            pay(unpaid, method);
            Activity payPage = AppDriver.open(AppDriver.runUntilNextStarted(10000));
            if (method == R.id.pay_zhifubao) {
                payPage.findViewById(R.id.back).performClick();
                until(payPage::isFinishing);
                assertEquals("订单支付失败 ", ShadowToast.getTextOfLatestToast());
            }
            assertTrue(payPage.isFinishing());
            assertTrue(AppConstants.sNotPayMap.containsKey(mOrder));
            assertEquals(0, ShopServer.orderState(mOrder));
        }
        assertEquals("200.00", ShopServer.balance(mUser));
    }

    @Test
    public void balanceTooSmallIsRefused() throws Exception {
        // 200 copies cost 200 x 1.60 + 10 = 330.00, more than the 200.00 balance, so paying by
        // balance is refused and nothing changes.
        CartNoPayActivity unpaid = placeOrder(200);
        pay(unpaid, R.id.pay_virtual);
        until(() -> "虚拟币余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("虚拟币余额不足", ShadowToast.getTextOfLatestToast());
        assertTrue(AppConstants.sNotPayMap.containsKey(mOrder));
        assertEquals(0, ShopServer.orderState(mOrder));
        assertEquals("200.00", ShopServer.balance(mUser));
    }

    @Test
    public void outOfStockOrderIsNotPaid() throws Exception {
        // Module 2, index 2 is out of stock: the pay button shows the stock toast and never opens
        // the payment dialog.
        CartNoPayActivity unpaid = placeOrder(2, 2, 1);
        row(unpaid, R.id.no_pay_list, 0).findViewById(R.id.nowPayBt).performClick();
        until(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("库存问题，无法支付:iPhone5手机壳iPhone5手机壳暂时缺货;", ShadowToast.getTextOfLatestToast());
        assertEquals(null, unpaid.dlg);
        assertEquals(0, ShopServer.orderState(mOrder));
    }

    @Test
    public void deleteAnUnpaidOrder() throws Exception {
        CartNoPayActivity unpaid = placeOrder(1);
        // right_hint is pressed before the row's delete icon. The row and the map entry go at
        // once, while the server marks the order state 2 later.
        unpaid.findViewById(R.id.right_hint).performClick();
        row(unpaid, R.id.no_pay_list, 0).findViewById(R.id.delete_img).performClick();
        assertEquals(0, ((ListView) unpaid.findViewById(R.id.no_pay_list)).getAdapter().getCount());
        assertFalse(AppConstants.sNotPayMap.containsKey(mOrder));
        until(() -> ShopServer.orderState(mOrder) == 2);
        assertEquals(2, ShopServer.orderState(mOrder));
    }

    /** An order whose thumbnail file is gone: told once, and the uploads are not started over and over. */
    @Test
    public void missingThumbnailIsToldOnce() throws Exception {
        // The order is placed as in placeOrder, but the thumbnail file is deleted before the
        // unpaid screen is built. Uploads then stop at 2 of 3, and 3000 ms more may show exactly
        // one more toast.
        mUser = CartTest.signIn();
        CartTest.addToCart(1, 0, 2);
        CartTest.checkOut(CartTest.openCart()).findViewById(R.id.upload_order).performClick();
        Intent list = AppDriver.runUntilNextStarted(5000);
        new File(AppConstants.sNotPayMap.get(AppConstants.sOrderId).product_content.get(0).lpath_thumbnail_img).delete();
        int toasts = ShadowToast.shownToastCount();
        CartNoPayActivity unpaid = Robolectric.buildActivity(CartNoPayActivity.class, list).setup().get();
        until(() -> text(row(unpaid, R.id.no_pay_list, 0), R.id.nopay_progress_text).equals("2/3"));
        AppDriver.runFor(3000);
        assertEquals(toasts + 1, ShadowToast.shownToastCount());
    }

    @Test
    public void startRemindsOfUnpaidOrdersOnce() throws Exception {
        placeOrder(1);
        // The unpaid screen is paused and stopped, and MainActivity's static hasNoPayDlgShowed is
        // reset by reflection. A new launch then behaves like a fresh start and shows the reminder
        // for the one unpaid order.
        mUnpaid.pause().stop(); // the user leaves the app
        Field shown = MainActivity.class.getDeclaredField("hasNoPayDlgShowed");
        shown.setAccessible(true);
        shown.set(null, false); // a fresh process
        AppDriver.launch(true, false);
        AlertDialog reminder = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull(reminder);
        assertEquals("您有1个订单尚未付款，请到购物车完成付款", shadowOf(reminder).getMessage().toString());
        // Going to the cart and opening it must not raise another reminder: the latest alert
        // dialog is still the same instance.
        AppPageUtils.goToCartPage(mUnpaid.get());
        AppDriver.open(AppDriver.runUntilNextStarted(5000));
        assertSame(reminder, ShadowAlertDialog.getLatestAlertDialog());
    }
}
