/*
 * Plain JUnit tests that call ShopServer over HTTP on a port of its own. They check how orders are
 * priced with gift codes and how they are paid from the balance. user registers a unique account
 * and adds an address. order wraps item JSON into an order form, and call sends a GET, or a form
 * POST when a body is given, and parses the JSON reply. Result codes compared: 10000 means
 * accepted, and 10008 means a gift code was refused.
 */
package com.garvalia.imagestar;

import com.garvalia.imagestar.server.ShopServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;

/** Rules of the backend replacement that orders rest on: pricing with gift codes, paying from the balance. */
public class ShopServerTest {

    /**
     * The URL prefix for every request, set once the server's port is known.
     */
    private static String sBase;

    /** A fresh server of its own on a spare port, so the gift codes used here stay unused for the app's tests. */
    @BeforeClass
    public static void up() throws Exception {
        // Port 0 makes the system pick a free port. The socket is closed again so the server can
        // bind to that port itself.
        try (ServerSocket s = new ServerSocket(0)) {
            System.setProperty("shop.port", String.valueOf(s.getLocalPort()));
        }
        // Stopped and started again, so that this class gets a fresh server on the chosen port.
        ShopServer.stop();
        ShopServer.start();
        sBase = "http://www.photoprint.example:" + ShopServer.port() + "/index/";
    }

    @AfterClass
    public static void down() {
        ShopServer.stop();
        // The property is cleared so that later tests do not inherit this port.
        System.clearProperty("shop.port");
    }

    @Test
    public void orderIsPricedFromCatalogueWithGiftItemFree() throws Exception {
        String[] u = user();
        // LOMO card 25.00 covered by its gift code, 5-inch prints 0.80 a photo x 2 photos x 3
        JsonObject o = order(u, "{\"pid\":\"10008\",\"count\":\"1\",\"cpresent_code\":\"LOMO2015\"},"
                + "{\"pid\":\"10001\",\"count\":\"3\",\"imgs\":[{\"id\":\"a\"},{\"id\":\"b\"}]}");
        assertEquals(10000, o.get("result").getAsInt());
        // 25.00 for the LOMO card plus 0.80 x 2 photos x 3 = 4.80 gives a total of 29.80.
        assertEquals("29.80", o.get("totalprice").getAsString());
        assertEquals("10.00", o.get("postprice").getAsString());
        // The LOMO card is free, so 4.80 plus 10.00 postage = 14.80 is due.
        assertEquals("14.80", o.get("dactual_payments").getAsString());
        // One alias is returned for each of the two images.
        assertEquals(2, o.getAsJsonArray("img_alias").size());
        // a gift code for another product is refused
        assertEquals(10008, order(u, "{\"pid\":\"10005\",\"count\":\"1\",\"cpresent_code\":\"LOMO2015\"}").get("result").getAsInt());
    }

    @Test
    public void balancePaymentRefusedWhenShortAndGiftCodeUsedOnce() throws Exception {
        String[] u = user();
        String gift = "{\"pid\":\"10009\",\"count\":\"1\",\"cpresent_code\":\"PUZZLE2015\"}";
        String id = order(u, gift + ",{\"pid\":\"10002\",\"count\":\"2\",\"imgs\":[{\"id\":\"a\"}]}").get("orderid").getAsString();
        String pay = "app_virtual_payment.php?nuserid=" + u[0] + "&norder_id=" + id;
        JsonObject refused = call(pay, null);
        assertEquals(10004, refused.get("result").getAsInt());
        // The new user's balance is 0, so the whole 12.00 due is the shortfall.
        assertEquals("12.00", refused.get("dif").getAsString());
        // The refused payment leaves the order in state 0.
        assertEquals(0, ShopServer.orderState(id));
        assertEquals(10005, call("app_lipin_ma.php?cpresent_code=COIN50&nuserid=" + u[0], null).get("result").getAsInt());
        assertEquals(10000, call(pay, null).get("result").getAsInt());
        assertEquals(1, ShopServer.orderState(id));
        // 50 added by COIN50, minus the 12.00 paid, leaves 38.00.
        assertEquals("38.00", ShopServer.balance(u[0]));
        // A second redemption of the same code is answered with 10003.
        assertEquals(10003, call("app_lipin_ma.php?cpresent_code=COIN50&nuserid=" + u[0], null).get("result").getAsInt());
        // The puzzle gift code was used by the first order, so reusing it is refused.
        assertEquals(10008, order(u, gift).get("result").getAsInt());
    }

    /** A new user with an address: {nuserid, addr_id}. */
    private static String[] user() throws Exception {
        // nanoTime makes every registered email unique, so each test gets its own user.
        String id = call("app_anzhuo_reg.php", "register_email=u" + System.nanoTime() + "@mail.example&register_password=pw")
                .get("nuserid").getAsString();
        return new String[] { id, call("app_useraddr.php", "nuserid=" + id + "&ndel=1&cname=Li&ctel=123&caddr=Road+1")
                .get("addr_id").getAsString() };
    }

    private static JsonObject order(String[] u, String items) throws Exception {
        // The whole order is JSON, and nexpress_id is always 1 here.
        String d = "{\"nuserid\":\"" + u[0] + "\",\"addr_id\":\"" + u[1] + "\",\"nexpress_id\":\"1\",\"order_content\":[" + items + "]}";
        return call("app_ordersubmit.php", "orderdata=" + URLEncoder.encode(d, "UTF-8"));
    }

    private static JsonObject call(String path, String form) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(sBase + path).openConnection();
        // A null form sends a GET. setDoOutput turns the request into a POST carrying the form
        // body.
        if (form != null) {
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            c.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        }
        // getInputStream throws when the server answers with an error status, so such a reply
        // fails the test.
        try (InputStream in = c.getInputStream()) {
            return JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)).getAsJsonObject();
        }
    }
}
