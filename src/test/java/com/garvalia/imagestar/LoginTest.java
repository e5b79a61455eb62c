/*
 * Walks through registration, login and password recovery from the person tab of a freshly
 * launched main page. Users are made either through the register screen or straight through
 * UserWebUtils with newUser, each with a newEmail that differs per call, so tests share no
 * accounts. openLogin, type and login fill and submit the login screen, then let its reply arrive.
 * assertPersonTab checks the logged-in tab's text. The tests then read login status, stored login
 * info and the user preference file name from AppDataUtils and AppConstants.
 */
package com.garvalia.imagestar;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;

import com.garvalia.imagestar.login.LoginActivity;
import com.garvalia.imagestar.login.RegisterActivity;
import com.garvalia.imagestar.model.web.RequestRegisterModel;
import com.garvalia.imagestar.model.web.ResponseLoginRegisterModel;
import com.garvalia.imagestar.utils.AppConstants;
import com.garvalia.imagestar.utils.AppDataUtils;
import com.garvalia.imagestar.utils.web.UserWebDataParseUtils;
import com.garvalia.imagestar.utils.web.UserWebUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.*;

/** Registration, login (refused, hinted, accepted) and the forgotten password, from the person tab. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    static String newEmail() {
        // System.nanoTime makes each address different, so repeated registrations against the same
        // server do not collide.
        return "u" + System.nanoTime() + "@mail.example";
    }

    /** A user registered straight with the backend (password "secret1"). */
    static ResponseLoginRegisterModel newUser(String email, String name) {
        // Posts the register request straight to URL_REGISTER_BASE, skipping the UI, and returns
        // the parsed reply.
        RequestRegisterModel m = new RequestRegisterModel();
        m.register_email = email;
        m.register_password = "secret1";
        m.register_cmobile = "13800000000";
        m.register_cname = name;
        return UserWebDataParseUtils.getLoginRegisterModel(
                UserWebUtils.httpPostToServer(AppConstants.URL_REGISTER_BASE, m.getHashMap()));
    }

    /** The person tab of a logged-out user opens the login screen. */
    static Activity openLogin(Activity main) throws Exception {
        main.findViewById(R.id.person).performClick();
        // A logged-out person tab must start LoginActivity within 5000 ms; any other screen fails
        // here.
        Intent next = AppDriver.runUntilNextStarted(5000);
        assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
        return AppDriver.open(next);
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static Activity login(Activity login, String email, String pw) {
        type(login, R.id.login_email, email);
        type(login, R.id.login_password, pw);
        login.findViewById(R.id.login_submit).performClick();
        // Waits 1500 ms for the reply and its toast, then returns the same login screen so calls
        // can be chained.
        AppDriver.runFor(1500);
        return login;
    }

    static void assertPersonTab(Activity main, String name) {
        // After 1000 ms all visible text is joined. It must contain the user-name label with the
        // name, a balance of 0.00 and the logout entry, and the whole text is the failure message.
        AppDriver.runFor(1000);
        String text = AppDriver.text(main);
        assertTrue(text, text.contains("用户名：" + name) && text.contains("星币：0.00") && text.contains("退出登录"));
    }

    @Test
    public void registerLogsTheNewUserIn() throws Exception {
        Activity main = AppDriver.launch(true, false);
        Activity login = openLogin(main);
        login.findViewById(R.id.right_hint).performClick();
        Activity reg = AppDriver.open(AppDriver.runUntilNextStarted(5000));
        assertTrue(reg instanceof RegisterActivity);
        type(reg, R.id.register_email, newEmail());
        type(reg, R.id.register_password, "secret1");
        type(reg, R.id.register_mobile, "13800000000");
        type(reg, R.id.register_name, "Alice");
        reg.findViewById(R.id.register_submit).performClick();
        AppDriver.runFor(1500);
        assertEquals("注册成功", ShadowToast.getTextOfLatestToast());
        assertTrue(reg.isFinishing());
        assertEquals(1, AppDataUtils.getLoginStatus(main));
        assertPersonTab(main, "Alice");
    }

    @Test
    public void loginOpensThePersonTab() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String email = newEmail();
        newUser(email, "Bob");
        Activity login = login(openLogin(main), email, "secret1");
        assertEquals("登录成功", ShadowToast.getTextOfLatestToast());
        assertTrue(login.isFinishing());
        // The user preference file name is the prefix imagestar_nuserid_ followed by the logged-in
        // user's id.
        assertEquals("imagestar_nuserid_" + AppDataUtils.getLoginInfo(main).nuserid, AppConstants.sUserPreferenceFileName);
        assertPersonTab(main, "Bob");
    }

    @Test
    public void wrongPasswordIsRefusedAndEmptyFieldHinted() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String email = newEmail();
        newUser(email, "Carol");
        Activity login = openLogin(main);
        login(login, "", "secret1");
        assertEquals("请输入邮箱", ((EditText) login.findViewById(R.id.login_email)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        login(login, email, "");
        assertEquals("请输入密码", ((EditText) login.findViewById(R.id.login_password)).getError().toString());
        assertNull(ShadowDialog.getLatestDialog());
        login(login, email, "wrong");
        assertEquals("密码错误", ShadowToast.getTextOfLatestToast());
        login(login, "nobody" + email, "secret1");
        assertEquals("账号不存在", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertEquals(0, AppDataUtils.getLoginStatus(main));
    }

    @Test
    public void forgottenPasswordIsAnswered() throws Exception {
        Activity main = AppDriver.launch(true, false);
        String email = newEmail();
        newUser(email, "Dave");
        Activity login = openLogin(main);
        type(login, R.id.login_email, email);
        login.findViewById(R.id.login_forget).performClick();
        AppDriver.runFor(1500);
        assertEquals("密码已发送到您的邮箱，请查收", ShadowToast.getTextOfLatestToast());
        type(login, R.id.login_email, "nobody" + email);
        login.findViewById(R.id.login_forget).performClick();
        AppDriver.runFor(1500);
        assertEquals("邮箱无效", ShadowToast.getTextOfLatestToast());
    }
}
