/*
 * Checks the recharge screen's cards and its pay-way dialog. loggedIn starts the app online,
 * registers a fresh user through the backend and saves the login. pay taps a card and then a pay
 * way, and returns the next started intent. For each way, the intent's target and extras are
 * checked and the payment screen is opened. Afterwards the user's balance on the backend must
 * still be 0.00, online or offline.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.garvalia.imagestar.child.ChargeActivity;
import com.garvalia.imagestar.login.LoginActivity;
import com.garvalia.imagestar.model.web.ResponseLoginRegisterModel;
import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** Recharge cards; billing stand-ins answer unpaid, so the balance stays. */
@RunWith(RobolectricTestRunner.class)
public class ChargeTest {
    /**
     * The counter is appended after nanoTime, so two registrations in one JVM never share an
     * e-mail.
     */
    private static int sUsers;

    /** The app started online with a new user registered over HTTP and stored as the login screen stores it. */
    static Activity loggedIn() throws Exception {
        Activity main = AppDriver.launch(true, false);
        HashMap<String, String> form = new HashMap<String, String>();
        form.put("register_email", "u" + System.nanoTime() + (sUsers++) + "@mail.example");
        form.put("register_password", "secret");
        form.put("register_cname", "tester");
        String body = UserWebUtils.httpPostToServer("http://www.photoprint.example/index/app_anzhuo_reg.php", form);
        ResponseLoginRegisterModel user = new Gson().fromJson(body, ResponseLoginRegisterModel.class);
        // The test expects result 10000 from registration; any other value stops it here, before
        // the login is saved.
        assertEquals(10000, user.result);
        LoginActivity.saveLoginUser(main, user);
        // This lets the main screen's background work after login post its results.
        AppDriver.runFor(1500);
        return main;
    }

    static String userId(Activity a) {
        return AppDataUtils.getLoginInfo(a).nuserid;
    }

    /** Taps a card, then a pay way in the pay dialog; returns the screen the app starts. */
    private static Intent pay(Activity charge, int card, int way) {
        charge.findViewById(card).performClick();
        Dialog dlg = ShadowDialog.getLatestDialog();
        // The dialog must be showing, since getLatestDialog can also return a dialog that is
        // already closed.
        assertTrue(dlg.isShowing());
        dlg.findViewById(way).performClick();
        // The result is null when the pay way starts nothing within 5 s, as happens offline.
        return AppDriver.runUntilNextStarted(5000);
    }

    @Test
    public void cardEachPayWayLeavesOrderUnpaid() throws Exception {
        Activity main = loggedIn();
        String uid = userId(main);
        main.findViewById(R.id.chargeitem).performClick();
        Intent it = AppDriver.runUntilNextStarted(5000);
        assertEquals(ChargeActivity.class.getName(), it.getComponent().getClassName());
        Activity charge = AppDriver.open(it);
        AppDriver.runFor(1000);

        // recharge web page (Alipay WAP): the order is made; leaving the page asks E9, which says unpaid
        it = pay(charge, R.id.charge1, R.id.pay_zhifubao);
        assertEquals(com.garvalia.imagestar.child.PayActivity.class.getName(), it.getComponent().getClassName());
        // The order id must end the payment page URL, and a later payment attempt must get a
        // different one.
        String orderNo = it.getStringExtra("pay_order_id");
        assertNotNull(orderNo);
        assertTrue(it.getStringExtra("pay_url").endsWith("order_id=" + orderNo));
        assertEquals(4, it.getIntExtra("pay_type", 0));
        Activity page = AppDriver.open(it);
        page.findViewById(R.id.back).performClick();
        AppDriver.runFor(1500);
        assertEquals("订单支付失败 ", ShadowToast.getTextOfLatestToast());
        // Leaving the page finishes it after the unpaid answer.
        assertTrue(page.isFinishing());

        // WeChat pay: the card's price goes to the WeChat stand-in, which answers unpaid
        it = pay(charge, R.id.charge2, R.id.pay_weichat);
        assertEquals(com.garvalia.imagestar.wxapi.PayActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("30", it.getStringExtra("price"));
        AppDriver.open(it);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未支付"));

        // Alipay wallet
        it = pay(charge, R.id.charge4, R.id.pay_zhifubao2);
        assertEquals(com.alipay.sdk.pay.demo.PayDemoActivity.class.getName(), it.getComponent().getClassName());
        assertEquals("100", it.getStringExtra("price"));
        // Each payment attempt makes a new order id.
        assertNotEquals(orderNo, it.getStringExtra("orderId"));
        AppDriver.open(it);
        assertTrue(ShadowToast.getTextOfLatestToast().contains("未支付"));

        // None of the three attempts credited the account.
        assertEquals("0.00", ShopServer.balance(uid));
    }

    /** Without a network neither a recharge order nor a gift check is sent. */
    @Test
    public void offlineRechargeAndGiftRefused() throws Exception {
        Activity main = loggedIn();
        main.findViewById(R.id.chargeitem).performClick();
        Activity charge = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        AppDriver.runFor(500);
        AppDriver.connectWifi(false);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null); // no mobile network either
        // Offline, choosing a pay way starts no screen and only shows a toast.
        assertNull(pay(charge, R.id.charge3, R.id.pay_weichat));
        assertEquals("网络未连接", ShadowToast.getTextOfLatestToast());

        // The gift screen is opened directly; submitting COIN200 offline gives the app's
        // network-failure message and no credit.
        Activity gift = AppDriver.open(new Intent(main, com.garvalia.imagestar.child.GiftActivity.class));
        ((android.widget.EditText) gift.findViewById(R.id.gift_num)).setText("COIN200");
        gift.findViewById(R.id.gift_submit).performClick();
        assertEquals(gift.getString(R.string.net_failed), ShadowToast.getTextOfLatestToast());
        assertEquals("0.00", ShopServer.balance(userId(main)));
    }
}
