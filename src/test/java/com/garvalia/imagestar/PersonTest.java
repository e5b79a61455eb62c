/*
 * Checks the person tab of a logged-in user against data made straight on the backend. The helpers
 * build orders and addresses with direct HTTP posts, set a user's balance by reflection, open the
 * screen a click starts, and flatten list rows to text so the tests can match what the user would
 * read. The cart is a static set shared by all tests, so it is emptied after each one.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.Instrumentation;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.child.AboutActivity;
import com.garvalia.imagestar.child.ManAddressActivity;
import com.garvalia.imagestar.login.LoginActivity;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.google.gson.JsonParser;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.util.HashMap;
import java.util.Map;

import static org.junit.Assert.*;

/** The person tab of a logged-in user: orders, address, about and contact pages, logout. */
@RunWith(RobolectricTestRunner.class)
public class PersonTest {

    /**
     * Parses the reply as a JSON object and returns one member as a string. A reply that is not an
     * object, or lacks the key, throws instead of returning null.
     */
    static String json(String s, String key) {
        return JsonParser.parseString(s).getAsJsonObject().get(key).getAsString();
    }

    /** An address and an order of one mug, made straight with the backend; returns the order id. */
    static String order(String nuserid) {
        // The address is saved first because the order refers to it through the addr_id the server
        // returns. The map is cleared before reuse so the address fields are not posted with the
        // order.
        HashMap<String, String> p = new HashMap<String, String>();
        p.put("nuserid", nuserid);
        p.put("ndel", "1");
        p.put("cname", "张三");
        p.put("ctel", "13800000000");
        p.put("caddr", "人民路1号");
        String addr = json(UserWebUtils.httpPostToServer(AppConstants.URL_ADDR_EDIT, p), "addr_id");
        p.clear();
        // One item, product 10007, count 1, with an empty picture list.
        p.put("orderdata", "{\"nuserid\":\"" + nuserid + "\",\"addr_id\":\"" + addr
                + "\",\"order_content\":[{\"pid\":\"10007\",\"count\":\"1\",\"imgs\":[]}]}");
        return json(UserWebUtils.httpPostToServer(AppConstants.URL_ORDER_SUMBMIT, p), "orderid");
    }

    /** The user's balance set inside the backend replacement (its recharges are never paid). */
    static void credit(String nuserid, int yuan) throws Exception {
        // The class is loaded through the system class loader, not the test's own, so the static
        // sUsers map reached is the one in that loader's copy of the class. An id with no entry in
        // the map makes u null and the next line throw.
        Field f = ClassLoader.getSystemClassLoader().loadClass(ShopServer.class.getName()).getDeclaredField("sUsers");
        f.setAccessible(true);
        Object u = ((Map<?, ?>) f.get(null)).get(nuserid);
        Field b = u.getClass().getDeclaredField("balance");
        b.setAccessible(true);
        b.set(u, new BigDecimal(yuan));
    }

    /**
     * Clicks the view and opens whatever screen starts within five seconds. It does not check that
     * a screen started.
     */
    static Activity click(Activity a, int id) throws Exception {
        a.findViewById(id).performClick();
        return AppDriver.open(AppDriver.runUntilNextStarted(5000));
    }

    /** Each row of a list, its texts joined. */
    static String rows(ListView lv) {
        // Each row's view is built fresh from the adapter with no recycled view, so rows that were
        // never laid out on screen are read too.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getAdapter().getCount(); i++) {
            collect(lv.getAdapter().getView(i, null, lv), sb);
            sb.append('\n');
        }
        return sb.toString();
    }

    /**
     * Walks the tree depth first, appending each TextView's text and a space, in child order.
     */
    static void collect(View v, StringBuilder sb) {
        if (v instanceof TextView) sb.append(((TextView) v).getText()).append(' ');
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), sb);
        }
    }

    @After
    public void emptyCart() {
        // The cart set is static, so without this an item added by one test would still be there
        // in the next.
        AppConstants.sCartSet.clear();
    }

    @Test
    public void currentAndHistoryOrdersListTheServersOrders() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String email = LoginTest.newEmail();
        String id = LoginTest.newUser(email, "Erin").nuserid;
        String paid = order(id), closed = order(id), unpaid = order(id);
        // A balance of 100 with one paid order of 45.00 leaves 55.00, which is what the person tab
        // must show after login.
        credit(id, 100);
        UserWebUtils.httpGetToServer(AppConstants.URL_ORDER_PAY_VIRTUAL + "?nuserid=" + id + "&norder_id=" + paid);
        UserWebUtils.httpGetToServer(AppConstants.URL_ORDER_DELETE + "nuserid=" + id + "&norder_id=" + closed);
        LoginTest.login(LoginTest.openLogin(main), email, "secret1");
        AppDriver.runFor(1000);
        assertTrue(AppDriver.text(main).contains("星币：55.00"));

        Activity cur = click(main, R.id.curorder);
        // The current-orders screen is opened with curorhistory 2.
        assertEquals(2, cur.getIntent().getIntExtra("curorhistory", 0));
        String rows = rows((ListView) cur.findViewById(R.id.historyorderlist));
        assertTrue(AppDriver.text(cur) + rows, AppDriver.text(cur).contains("当前订单") && rows.contains("订单号：" + paid)
                && rows.contains("金额：¥45.00") && rows.contains("已支付"));
        // The trailing newline yields no extra element, so one row gives length 1. An empty list
        // also splits to length 1, so it is the contains checks above that rule an empty list out.
        assertEquals(1, rows.split("\n").length);

        Activity hist = click(main, R.id.historyorder);
        rows = rows((ListView) hist.findViewById(R.id.historyorderlist));
        assertTrue(rows, AppDriver.text(hist).contains("历史订单") && rows.contains("订单号：" + closed) && !rows.contains(unpaid));
        assertEquals(1, rows.split("\n").length);
    }

    /** A top-up's broadcast shows the balance the server holds. */
    @Test
    public void chargeBroadcastShowsTheServersBalance() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String email = LoginTest.newEmail();
        String id = LoginTest.newUser(email, "Ida").nuserid;
        credit(id, 100);
        LoginTest.login(LoginTest.openLogin(main), email, "secret1");
        AppDriver.runFor(1000);
        assertTrue(AppDriver.text(main).contains("星币：100.00"));
        // The balance changes on the server only, so the new figure can only appear if the
        // broadcast makes the tab fetch it again.
        credit(id, 130);
        main.sendBroadcast(new android.content.Intent(AppConstants.CHARGEACTION));
        AppDriver.runFor(1500);
        assertTrue(AppDriver.text(main), AppDriver.text(main).contains("星币：130.00"));
    }

    @Test
    public void addressAboutAndContactPagesOpen() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String email = LoginTest.newEmail();
        order(LoginTest.newUser(email, "Fay").nuserid);
        LoginTest.login(LoginTest.openLogin(main), email, "secret1");
        AppDriver.runFor(1000);
        Activity addr = click(main, R.id.addr);
        assertTrue(addr instanceof ManAddressActivity);
        String rows = rows((ListView) addr.findViewById(R.id.addrlist));
        assertTrue(rows, rows.contains("张三") && rows.contains("人民路1号"));
        Activity about = click(main, R.id.aboutitem);
        assertTrue(about instanceof AboutActivity && AppDriver.text(about).contains("关于我们"));
        Activity contact = click(main, R.id.contactitem);
        assertTrue(contact instanceof AboutActivity && AppDriver.text(contact).contains("联系我们"));
    }

    /** Logs out from the person tab as the device would: the login screen covers the main one, then is left. */
    static void logout(Activity main) throws Exception {
        Instrumentation ins = new Instrumentation();
        // The logout control is the right_hint view inside the person fragment's own view.
        main.getFragmentManager().findFragmentById(R.id.fragement_person).getView().findViewById(R.id.right_hint).performClick();
        Activity login = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        assertTrue(login instanceof LoginActivity);
        // Pausing main, finishing the login screen and resuming main replays the lifecycle a
        // device would run, so whatever main does on resume takes place before the next check.
        ins.callActivityOnPause(main);
        login.finish();
        ins.callActivityOnResume(main);
        AppDriver.runFor(500);
    }

    @Test
    public void logoutAsksForLoginAgainAndKeepsEachUsersCart() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String a = LoginTest.newEmail(), b = LoginTest.newEmail();
        LoginTest.newUser(a, "Gus");
        LoginTest.newUser(b, "Hal");
        LoginTest.login(LoginTest.openLogin(main), a, "secret1");
        StoreProductCartModel item = new StoreProductCartModel("马克杯", "product_06@2x.png", "tproduct_06@2x.png", "2",
                "10007", "35.00", "0", "0", "1", "1", "0", "5", "", "", 0);
        item.count = 1;
        item.mCartLeftImageUri = main.getCacheDir() + "/left.jpg";
        // The item is added while user a is logged in, so it belongs to a's cart.
        AppConstants.sCartSet.add(item);
        logout(main);
        assertEquals(0, AppDataUtils.getLoginStatus(main));
        assertNull(AppDataUtils.getLoginInfo(main));
        LoginTest.login(LoginTest.openLogin(main), b, "secret1");
        assertTrue(AppDriver.text(main).contains("用户名：Hal"));
        // After logging in as b, the cart and its badge must be empty, since a's item must not
        // carry over.
        assertEquals(0, AppConstants.sCartSet.size());
        assertEquals("0", ((TextView) main.findViewById(R.id.cart_num)).getText().toString());
        logout(main);
        LoginTest.login(LoginTest.openLogin(main), a, "secret1");
        // Logging in as a again must bring back a's one item.
        assertEquals(1, AppConstants.sCartSet.size());
        assertEquals("10007", AppConstants.sCartSet.iterator().next().pid);
    }
}
