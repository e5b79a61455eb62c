/*
 * Drives the real screens under Robolectric against a server whose state lives in this JVM: a
 * fresh user registers, then taps go through the address list, the address form, edit-mode delete
 * and the checkout address picker. Each step checks what the list shows against the server's own
 * list. The static helpers register, open the screen an intent names, wait for the next screen,
 * and render both lists in one "name tel addr" text form so they compare as strings. The last test
 * checks AddressAdapter alone with a recycled row.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.adapter.AddressAdapter;
import com.garvalia.imagestar.child.AddAddressActivity;
import com.garvalia.imagestar.child.CartActivity;
import com.garvalia.imagestar.child.CartSubmitOrderActivity;
import com.garvalia.imagestar.login.LoginActivity;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.web.RequestAddressOperateModel;
import com.garvalia.imagestar.model.web.RequestRegisterModel;
import com.garvalia.imagestar.model.web.ResponseAddressListItemModel;
import com.garvalia.imagestar.model.web.ResponseAddressListModel;
import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Map;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

/** The address list, the address form, deleting, and picking an address for an order. */
@RunWith(RobolectricTestRunner.class)
public class AddressTest {

    /** Registers a new user on the backend replacement and stores the login as the app does after registering. */
    static String login(Activity a) {
        RequestRegisterModel m = new RequestRegisterModel();
        // nanoTime gives each call a new email, so repeated runs never register an existing
        // address.
        m.register_email = "u" + System.nanoTime() + "@mail.example";
        m.register_password = "pw123456";
        m.register_cname = "Tester";
        m.register_cmobile = "13800000000";
        LoginActivity.saveLoginUser(a, UserWebDataParseUtils.getLoginRegisterModel(
                UserWebUtils.httpPostToServer(AppConstants.URL_REGISTER_BASE, m.getHashMap())));
        // Lets the app settle after login, then drops screens started so far, so that next() only
        // sees screens opened by later taps.
        AppDriver.runFor(1500);
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        return AppDataUtils.getLoginInfo(a).nuserid;
    }

    static ActivityController<? extends Activity> start(Intent i) throws Exception {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(i.getComponent().getClassName());
        return Robolectric.buildActivity(c, i).setup();
    }

    static Intent next() {
        // Waits up to 15 s; on failure the message carries the latest toast to show why no screen
        // opened.
        Intent i = AppDriver.runUntilNextStarted(15000);
        assertNotNull("no screen opened; toast " + ShadowToast.getTextOfLatestToast(), i);
        return i;
    }

    /** The server's list, one "name tel addr" a line, "*" before the default. */
    static String server(String uid) {
        ResponseAddressListModel m = (ResponseAddressListModel) AppDataUtils.httpLoadWebData(
                "http://www.photo-app.example/index/app_user_addr_list.php?nuserid=" + uid, ResponseAddressListModel.class);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < m.caddr_content.size(); i++) {
            ResponseAddressListItemModel a = m.caddr_content.get(i);
            sb.append(i == m.defaultindex ? "*" : "").append(a.cname + " " + a.ctel + " " + a.caddr + "\n");
        }
        return sb.toString();
    }

    /** What the address list shows, in the same form. */
    static String shown(Activity man) {
        ListView lv = (ListView) man.findViewById(R.id.addrlist);
        // A ListView creates its rows only once it is measured and laid out, so shown() must run
        // before the tests read getChildAt.
        lv.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        lv.layout(0, 0, 480, 1600);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < lv.getChildCount(); i++) {
            View r = lv.getChildAt(i);
            sb.append(r.findViewById(R.id.selected).getVisibility() == View.VISIBLE ? "*" : "");
            for (int id : new int[] { R.id.name, R.id.tele, R.id.detailaddr }) {
                sb.append(((TextView) r.findViewById(id)).getText()).append(id == R.id.detailaddr ? "\n" : " ");
            }
        }
        return sb.toString();
    }

    /** Fills the open form and saves; returns once the form has closed. */
    static void fill(Activity form, String name, String tel, String addr) {
        // Post code, province and city are fixed; only name, phone and detail vary.
        String[] v = { name, tel, "100000", "北京", "北京", addr };
        int[] ids = { R.id.addr_name, R.id.addr_phone, R.id.addr_post, R.id.addr_province, R.id.addr_city, R.id.addr_detail };
        for (int i = 0; i < ids.length; i++) {
            ((EditText) form.findViewById(ids[i])).setText(v[i]);
        }
        form.findViewById(R.id.addr_save).performClick();
        // Polls up to 100 times at 100 ms, so the save has 10 s to close the form.
        for (int i = 0; i < 100 && !form.isFinishing(); i++) {
            AppDriver.runFor(100);
        }
        assertTrue("form still open", form.isFinishing());
    }

    static void addOnServer(String uid, String name) {
        RequestAddressOperateModel m = new RequestAddressOperateModel();
        m.ndel = "1";
        m.nuserid = uid;
        m.cname = name;
        m.ctel = "139";
        m.caddr = name + "路1号";
        UserWebUtils.httpPostToServer("http://www.photo-app.example/index/app_useraddr.php", m.getHashMap());
    }

    static void putInCart(Activity main) throws Exception {
        StoreProductCartModel p = new StoreProductCartModel("马克杯", "product_06@2x.png", "tproduct_06@2x.png", "2",
                "10007", "35.00", "0", "0", "1", "1", "0", "0", "", "", 0);
        p.count = 1;
        // The cart entry gets a real 8 x 8 JPEG in the cache directory to point its image at.
        File f = new File(main.getCacheDir(), "cup.jpg");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        p.mCartLeftImageUri = f.getPath();
        // sCartSet is static and outlives a test, so it is emptied first and the cart holds just
        // this product.
        AppConstants.sCartSet.clear();
        AppConstants.sCartSet.add(p);
        ((CartActivity) main.getFragmentManager().findFragmentById(R.id.fragement_cart)).setPrice();
        main.findViewById(R.id.cart).performClick();
    }

    @Test
    public void addEditDeleteShowWhatTheServerHolds() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String uid = login(main);
        main.findViewById(R.id.addr).performClick();
        ActivityController<? extends Activity> man = start(next());
        assertEquals("", shown(man.get()));

        for (String n : new String[] { "张三", "李四" }) {
            man.get().findViewById(R.id.newaddr).performClick();
            Activity form = start(next()).get();
            // The list is paused while the form covers it; after resume its rows must match the
            // server.
            man.pause();
            fill(form, n, "1391234", n + "路1号");
            man.resume();
            assertEquals(server(uid), shown(man.get()));
        }
        // Both entries are listed, and the newer one is the default.
        assertEquals("张三 1391234 张三路1号\n*李四 1391234 李四路1号\n", shown(man.get()));

        // edit the first entry
        ListView lv = (ListView) man.get().findViewById(R.id.addrlist);
        // Tapping a row in normal mode opens the form to edit entry 0, with its fields filled in.
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        Intent edit = next();
        assertEquals(0, edit.getIntExtra("addritemindex", -1));
        Activity form = start(edit).get();
        assertEquals("张三", ((EditText) form.findViewById(R.id.addr_name)).getText().toString());
        man.pause();
        fill(form, "张三丰", "1390000", "武当山");
        man.resume();
        assertEquals(server(uid), shown(man.get()));
        // The edited entry now comes first and is the default.
        assertTrue(shown(man.get()).startsWith("*张三丰 1390000 武当山\n"));

        // delete the second entry in edit mode
        man.get().findViewById(R.id.right_hint).performClick();
        // Re-lays out the list in edit mode so that row 1 and its delete button exist.
        shown(man.get());
        lv.getChildAt(1).findViewById(R.id.delete).performClick();
        AppDriver.runFor(2000);
        assertEquals("*张三丰 1390000 武当山\n", server(uid));
        assertEquals(server(uid), shown(man.get()));
    }

    @Test
    public void checkoutWithNoAddressOpensTheForm() throws Exception {
        Activity main = AppDriver.launch(true, false);
        login(main);
        putInCart(main);
        main.findViewById(R.id.cart_checkout).performClick();
        // With no saved address, checkout opens the address form instead of the order.
        assertEquals(AddAddressActivity.class.getName(), next().getComponent().getClassName());
    }

    @Test
    public void pickedAddressGoesToTheOrder() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String uid = login(main);
        addOnServer(uid, "王五");
        // The order screen must show the newest address, which is the default.
        addOnServer(uid, "赵六"); // the default
        putInCart(main);
        main.findViewById(R.id.cart_checkout).performClick();
        Intent i = next();
        assertEquals(CartSubmitOrderActivity.class.getName(), i.getComponent().getClassName());
        ActivityController<? extends Activity> order = start(i);
        AppDriver.runFor(1500);
        assertTrue(AppDriver.text(order.get()).contains("赵六"));

        order.get().findViewById(R.id.goodInfo).performClick();
        Intent pick = next();
        // isorder set to 1 opens the list for picking rather than editing.
        assertEquals(1, pick.getIntExtra("isorder", 0));
        Activity man = start(pick).get();
        order.pause();
        ListView lv = (ListView) man.findViewById(R.id.addrlist);
        shown(man);
        lv.performItemClick(lv.getChildAt(0), 0, 0);
        // A tap in picking mode closes the list and stores the tapped entry as the default.
        assertTrue(man.isFinishing());
        assertEquals("王五", AppDataUtils.getDefaultAddresss(main).cname);
        order.resume();
        AppDriver.runFor(1500);
        assertTrue(AppDriver.text(order.get()).contains("王五"));
        // The order the server holds must point at that picked address.
        assertEquals(AppDataUtils.getDefaultAddresss(main).nid, orderAddr(AppConstants.sOrderId));
    }

    /** The address id the server holds for an order. */
    static String orderAddr(String orderId) throws Exception {
        // Loaded through the system class loader rather than the test's own, so it reads the
        // ShopServer copy whose sOrders holds the orders.
        Field f = ClassLoader.getSystemClassLoader().loadClass(ShopServer.class.getName()).getDeclaredField("sOrders");
        f.setAccessible(true);
        Object o = ((Map<?, ?>) f.get(null)).get(orderId);
        Field a = o.getClass().getDeclaredField("addr");
        a.setAccessible(true);
        return (String) a.get(o);
    }

    @Test
    public void recycledRowShowsItsOwnEntryAndDeletesIt() {
        Activity a = Robolectric.buildActivity(Activity.class).setup().get();
        ResponseAddressListItemModel x = new ResponseAddressListItemModel(), y = new ResponseAddressListItemModel();
        x.cname = "甲";
        y.cname = "乙";
        // defaultindex on the static model marks position 1 as the default, so its row must show
        // the selected mark.
        AppConstants.sAddressListModel.defaultindex = 1;
        AddressAdapter ad = new AddressAdapter(a, Arrays.asList(x, y));
        final int[] deleted = { -1 };
        ad.setEditMode(true);
        ad.setDeleteListener(pos -> deleted[0] = pos);
        ListView parent = new ListView(a);
        // The row for position 1 reuses the row built for position 0, so it must show its own name
        // and report position 1 on delete.
        View row = ad.getView(1, ad.getView(0, null, parent), parent);
        assertEquals("乙", ((TextView) row.findViewById(R.id.name)).getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.selected).getVisibility());
        row.findViewById(R.id.delete).performClick();
        assertEquals(1, deleted[0]);
    }
}
