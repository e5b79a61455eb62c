/*
 * Exercises the cart tab, its preview and order confirmation against the local backend. signIn
 * restarts the server and registers a fresh user over HTTP with an address and a gift code. It
 * then stores the login as the login screen does and waits for the app's delete threads. addToCart
 * puts items straight into the static cart set with generated one-colour bitmaps. openCart,
 * checkOut and submit then follow the screens the app starts, each taken from the started-activity
 * queue. until polls the looper for background answers for up to 30 seconds.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.garvalia.imagestar.child.CartNoPayActivity;
import com.garvalia.imagestar.child.CartSubmitOrderActivity;
import com.garvalia.imagestar.child.PreviewActivity;
import com.garvalia.imagestar.login.LoginActivity;
import com.garvalia.imagestar.model.StoreModuleModel;
import com.garvalia.imagestar.model.StoreProductCartModel;
import com.garvalia.imagestar.model.StoreProductModel;
import com.garvalia.imagestar.model.web.ResponseLoginRegisterModel;
import com.garvalia.imagestar.server.ShopServer;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppPageUtils;
import com.garvalia.imagestar.utils.AppUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Cart tab, preview and order confirmation, as a logged-in user with an address and 200 in currency. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CartTest {
    /**
     * This is the base path of the registration, address and gift-code endpoints called below.
     */
    static final String SHOP = "http://www.photoprint.example/index/";
    /**
     * signIn sets this, and openCart starts the cart from it, so signIn must run first in each
     * test.
     */
    static Activity sMain;

    /** Starts the app and logs in a new user set up through the backend: an address and gift code COIN200. */
    static String signIn() throws Exception {
        ShopServer.stop(); // a fresh backend: the gift code is single-use
        // the first native decode on the main thread, before the image cache's threads race to it
        BitmapFactory.decodeFile(AppUtils.saveBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)));
        // This launch follows the stop above, so the online start brings up a new backend.
        Activity main = sMain = AppDriver.launch(true, false);
        HashMap<String, String> f = new HashMap<String, String>();
        // nanoTime gives each signIn a distinct e-mail.
        f.put("register_email", "u" + System.nanoTime() + "@mail.example");
        f.put("register_password", "secret");
        f.put("register_cname", "Tester");
        ResponseLoginRegisterModel user = new Gson().fromJson(
                UserWebUtils.httpPostToServer(SHOP + "app_anzhuo_reg.php", f), ResponseLoginRegisterModel.class);
        HashMap<String, String> a = new HashMap<String, String>();
        a.put("ndel", "1");
        a.put("nuserid", user.nuserid);
        a.put("cname", "张三");
        a.put("ctel", "13800000000");
        a.put("caddr", "北京市海淀区1号");
        UserWebUtils.httpPostToServer(SHOP + "app_useraddr.php", a);
        UserWebUtils.httpGetToServer(SHOP + "app_lipin_ma.php?cpresent_code=COIN200&nuserid=" + user.nuserid);
        // The user is stored as the login screen stores it, so the app reads this user from its
        // saved login info.
        LoginActivity.saveLoginUser(main, user);
        // The cart is emptied after login, so items from earlier tests do not count.
        AppConstants.sCartSet.clear();
        // login empties the photo cache folder on the app's 3 delete threads: let them finish first
        CountDownLatch idle = new CountDownLatch(3);
        for (int i = 0; i < 3; i++) {
            UserApplication.getInstance().mDeleteFileService.execute(() -> {
                idle.countDown();
                try {
                    idle.await();
                } catch (InterruptedException e) {
                }
            });
        }
        idle.await();
        return user.nuserid;
    }

    /** Adds an edited product to the cart as the editors' addToCartList does; prints are priced per photo. */
    static StoreProductCartModel addToCart(int module, int index, int photos) {
        StoreModuleModel m = AppConstants.sStoreArray.get(module);
        // The product is cloned so the cart item does not share fields with the store's entry.
        // Local modules read mListDefault.
        StoreProductModel p = ((StoreProductModel) (m.mIsLocal ? m.mListDefault : m.mList).get(index)).clone();
        StoreProductCartModel item = new StoreProductCartModel(p);
        item.count++;
        for (int i = 0; i < photos; i++) {
            Bitmap b = Bitmap.createBitmap(60, 40, Bitmap.Config.ARGB_8888);
            // Each photo gets its own colour: red is 40 times the index, with green and blue
            // fixed.
            b.eraseColor(Color.rgb(40 * i, 120, 200));
            item.mCartUris.add(AppUtils.saveBitmap(b));
        }
        // The first photo is also the thumbnail, and the previews equal the cart photos.
        item.mCartLeftImageUri = item.mCartUris.get(0);
        item.mPreviewUris.addAll(item.mCartUris);
        // Module 1 is priced per photo. For example, a unit price of 0.80 with two photos gives
        // 1.6, which zeroQuantityStaysOne reads back as 1.60.
        if (module == 1) {
            item.price = String.valueOf(Float.valueOf(p.price) * photos);
        }
        AppConstants.sCartSet.add(item);
        return item;
    }

    /** The cart tab, opened the way an editor does after adding to the cart. */
    static Activity openCart() throws Exception {
        // The cart tab is started from the main screen, and the intent it starts is then built.
        AppPageUtils.goToCartPage(sMain);
        return AppDriver.open(AppDriver.runUntilNextStarted(5000));
    }

    /** Row i of a list, bound by the list's own adapter. */
    static View row(Activity a, int listId, int i) {
        ListView lv = (ListView) a.findViewById(listId);
        // A fresh row is bound for position i with no recycled view. Edits on it reach the item
        // through listeners the adapter sets, as the tests below rely on.
        return lv.getAdapter().getView(i, null, lv);
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    static void until(BooleanSupplier done) {
        // This polls in 200 ms slices for at most 30 s and returns quietly on timeout, so the
        // caller's assertion reports the failure.
        long end = System.currentTimeMillis() + 30000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            AppDriver.runFor(200);
        }
    }

    /** Checks the cart out: the order confirmation, after its automatic carrier/address update. */
    static Activity checkOut(Activity cart) throws Exception {
        // The 20 s wait covers the confirmation's start, and runFor(1500) lets its carrier and
        // address update post back.
        cart.findViewById(R.id.cart_checkout).performClick();
        Activity confirm = AppDriver.open(AppDriver.runUntilNextStarted(20000));
        AppDriver.runFor(1500);
        return confirm;
    }

    /** Submits the order ("upload order") and opens the unpaid list. */
    static CartNoPayActivity submit(Activity confirm) throws Exception {
        confirm.findViewById(R.id.upload_order).performClick();
        // The cast throws ClassCastException if any other screen is started.
        return (CartNoPayActivity) AppDriver.open(AppDriver.runUntilNextStarted(5000));
    }

    @Test
    public void cartChangesQuantityAndDeletes() throws Exception {
        signIn();
        // There are two items: module 1 with two photos, and module 2 with one.
        addToCart(1, 0, 2);
        addToCart(2, 0, 1);
        Activity cart = openCart();
        ListView lv = (ListView) cart.findViewById(R.id.cart_list);
        assertEquals(2, lv.getAdapter().getCount());
        float sum = 0;
        // The sum of the stored item prices must appear in the total line to two decimals.
        for (StoreProductCartModel m : AppConstants.sCartSet) sum += Float.valueOf(m.price);
        assertEquals(String.format("合计：¥%.2f", sum), text(cart.getWindow().getDecorView(), R.id.cart_total_price));

        View first = row(cart, R.id.cart_list, 0);
        StoreProductCartModel firstItem = (StoreProductCartModel) AppConstants.sCartSet.toArray()[0];
        ((EditText) first.findViewById(R.id.cart_num)).setText("3");
        // Typing 3 sets count at once, without a focus change, and the total rises by two unit
        // prices.
        assertEquals(3, firstItem.count);
        assertEquals(String.format("合计：¥%.2f", sum + 2 * Float.valueOf(firstItem.price)),
                text(cart.getWindow().getDecorView(), R.id.cart_total_price));

        // right_hint switches the list to edit mode, which shows each row's delete icon.
        cart.findViewById(R.id.right_hint).performClick();
        // Row 1 is the second item in the set's iteration order, the one that must go, since
        // firstItem must remain.
        View second = row(cart, R.id.cart_list, 1);
        assertEquals(View.VISIBLE, second.findViewById(R.id.cart_delete_img).getVisibility());
        second.findViewById(R.id.cart_delete_img).performClick();
        assertEquals(1, AppConstants.sCartSet.size());
        assertTrue(AppConstants.sCartSet.contains(firstItem));
        assertEquals("1", text(cart.getWindow().getDecorView(), R.id.cart_num));
        // After the delete, the total is three times the remaining item's price.
        assertEquals(String.format("合计：¥%.2f", 3 * Float.valueOf(firstItem.price)),
                text(cart.getWindow().getDecorView(), R.id.cart_total_price));
    }

    @Test
    public void zeroQuantityStaysOne() throws Exception {
        signIn();
        StoreProductCartModel item = addToCart(1, 0, 2);
        Activity cart = openCart();
        ((EditText) row(cart, R.id.cart_list, 0).findViewById(R.id.cart_num)).setText("0");
        // Zero is refused: count stays 1, a toast is shown, and the total still shows one item of
        // 1.60.
        assertEquals(1, item.count);
        assertEquals("数量不能为0，删除商品请点击编辑", ShadowToast.getTextOfLatestToast());
        assertEquals("合计：¥1.60", text(cart.getWindow().getDecorView(), R.id.cart_total_price));
    }

    @Test
    public void previewShowsTheItemsPictures() throws Exception {
        signIn();
        // Module 1, product 1, with three photos, so the pager must show one page per preview.
        StoreProductCartModel item = addToCart(1, 1, 3);
        Activity cart = openCart();
        row(cart, R.id.cart_list, 0).performClick();
        Activity preview = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        assertTrue(preview instanceof PreviewActivity);
        // The preview screen reads a shared static list, which tapping the row sets to the item's
        // previews.
        assertEquals(item.mPreviewUris, AppConstants.sPreviewImages);
        ViewPager pager = (ViewPager) preview.findViewById(R.id.preview_pager);
        assertEquals(3, pager.getAdapter().getCount());
    }

    @Test
    public void checkOutChangeCarrierAndTitleThenSubmit() throws Exception {
        signIn();
        addToCart(1, 0, 2);
        addToCart(2, 0, 1);
        Activity confirm = checkOut(openCart());
        assertTrue(confirm instanceof CartSubmitOrderActivity);
        // The id is read as soon as confirmation opens; submitting must file this same id under
        // unpaid orders.
        String orderId = AppConstants.sOrderId;
        View root = confirm.getWindow().getDecorView();
        // The default carrier and its 10.00 fee come from the automatic update that checkOut waits
        // for.
        assertEquals("普通快递 运费：¥10.00", text(root, R.id.money));
        ListView lines = (ListView) confirm.findViewById(R.id.cart_pay_list);
        assertEquals(2, lines.getAdapter().getCount());
        String unit = text(lines.getAdapter().getView(0, null, lines), R.id.price);
        // The unit price is shown with a currency sign and exactly two decimals.
        assertTrue(unit, unit.matches("¥\\d+\\.\\d\\d"));

        // Choosing the other carrier raises the fee to 20.00 only once the backend answers, hence
        // the poll.
        confirm.findViewById(R.id.wuliuInfo).performClick();
        Dialog carrier = ShadowDialog.getLatestDialog();
        carrier.findViewById(R.id.radio_shunfeng).performClick();
        until(() -> text(root, R.id.money).contains("20.00"));
        assertEquals("顺丰快递 运费：¥20.00", text(root, R.id.money));

        confirm.findViewById(R.id.fapiaoInfo).performClick();
        Dialog title = ShadowDialog.getLatestDialog();
        ((EditText) title.findViewById(R.id.edit)).setText("某某公司 & 子公司");
        // The invoice title must reach the header unchanged, with its spaces and ampersand.
        title.findViewById(R.id.btn_ok).performClick();
        until(() -> text(root, R.id.wuliuHead).contains("公司"));
        assertEquals("某某公司 & 子公司", text(root, R.id.wuliuHead));

        // Submitting moves the cart into the unpaid map, which empties the cart, and the unpaid
        // order carries an amount to pay.
        CartNoPayActivity unpaid = submit(confirm);
        assertNotNull(unpaid);
        assertTrue(AppConstants.sNotPayMap.containsKey(orderId));
        assertEquals(0, AppConstants.sCartSet.size());
        assertFalse(AppConstants.sNotPayMap.get(orderId).dactual_payments.isEmpty());
    }
}
