/*
 * Exercises the older log-in, registration and forgotten-password screens and the user agreement
 * page against the shared stub server, reusing StartHomeJobsTest's helpers to make users and phone
 * numbers, open activities and take started intents. Toasts are reset before each test, and
 * asynchronous replies are awaited through a toast's text or a change in the server's store.
 * Registration is driven through each way the form can be incomplete or its passwords disagree,
 * and 注册 must refuse every one before the valid form is accepted. The account made there then logs
 * in on the old log-in screen.
 */
package com.evvovex.qingwen.modules.my.view;

import static com.evvovex.qingwen.StartHomeJobsTest.newUser;
import static com.evvovex.qingwen.StartHomeJobsTest.next;
import static com.evvovex.qingwen.StartHomeJobsTest.open;
import static com.evvovex.qingwen.StartHomeJobsTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.evvovex.qingwen.MainActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.modules.my.controller.ForgetPasswordActivity;
import com.evvovex.qingwen.modules.my.controller.RegisterActivity;
import com.evvovex.qingwen.modules.my.controller.UserAgreementActivity;
import com.evvovex.qingwen.modules.set.SettingsJobsTest;
import com.evvovex.qingwen.util.Global;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.StubServer;

/** J15: the older log-in, registration, forgotten-password and agreement screens. */
@RunWith(RobolectricTestRunner.class)
public class OldEntryJobsTest {
    /**
     * Set once per class; tests read verification codes and users from its store.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Before
    public void reset() {
        // Clears toasts from an earlier test, which would otherwise satisfy a toast wait at once.
        ShadowToast.reset();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Polls until the latest toast has exactly this text, for toasts that follow a server reply.
     */
    private static void toast(String text) throws Exception {
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types both passwords as the user does: into the first, then into and out of the second. */
    private static void confirm(RegisterActivity reg, String pwd, String again) {
        type(reg, R.id.et_reg_pwd, pwd);
        View ok = reg.findViewById(R.id.et_reg_pwd_ok);
        // The screen's focus listener is invoked directly on gaining and losing focus, as moving
        // into and out of the field would.
        ok.getOnFocusChangeListener().onFocusChange(ok, true);
        type(reg, R.id.et_reg_pwd_ok, again);
        ok.getOnFocusChangeListener().onFocusChange(ok, false);
    }

    /** 注册 sends nothing and asks for the whole form. */
    private static void refused(RegisterActivity reg) {
        // Reset first so the check sees the toast from this click and not an earlier identical
        // one.
        ShadowToast.reset();
        reg.findViewById(R.id.btn_reg).performClick();
        assertEquals("请填写完整的信息", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void oldLoginScreenLogsInAndOpensTheTabHost() throws Exception {
        String phone = phone(), uid = newUser(phone, "123456");
        final LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_login_phone, phone);
        // With a wrong password the server refuses: a toast, no screen started and no userid
        // saved.
        type(login, R.id.et_login_pwd, "654321");
        login.findViewById(R.id.btn_log_question).performClick();
        toast("账号或密码错误");
        assertNull(next(login));
        assertEquals("", Global.getUserId(login));
        type(login, R.id.et_login_pwd, "123456");
        login.findViewById(R.id.btn_log_question).performClick();
        final Intent[] main = new Intent[1];
        // A correct log-in starts the tab host only after the reply, and saves the user's id.
        TestSupport.waitFor(() -> (main[0] = next(login)) != null);
        assertEquals(MainActivity.class.getName(), main[0].getComponent().getClassName());
        assertEquals(uid, Global.getUserId(login));

        login.findViewById(R.id.btn_login_expert).performClick();
        assertEquals(MainActivity.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.tv_register).performClick();
        assertEquals(RegisterActivity.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.tv_forgetpwd_user).performClick();
        assertEquals(ForgetPasswordActivity.class.getName(), next(login).getComponent().getClassName());
        login.findViewById(R.id.login_back).performClick();
        assertTrue(login.isFinishing());
    }

    @Test
    public void oldRegisterScreenRegistersWithTheTypedPhone() throws Exception {
        // Collects the URLs requested during the test; afterwards none may carry the password as a
        // pwd= parameter.
        List<String> sent = SettingsJobsTest.sentUrls();
        final RegisterActivity reg = open(RegisterActivity.class, new Intent());
        reg.findViewById(R.id.btn_verification_phone).performClick();
        assertEquals("手机号不能空", ShadowToast.getTextOfLatestToast());
        final String phone = phone();
        type(reg, R.id.et_reg_mobile, phone);
        reg.findViewById(R.id.btn_verification_phone).performClick();
        // Codes are kept in the store by phone and type; registration uses type "0" and the
        // forgotten-password screen type "1".
        TestSupport.waitFor(() -> server.store().peekCode(phone, "0") != null);
        refused(reg);
        // The code is read from the store and typed in; the passwords are still missing, so 注册 was
        // refused above.
        type(reg, R.id.et_reg_verificatio, server.store().peekCode(phone, "0"));
        confirm(reg, "abc", "abc");               // too short
        refused(reg);
        confirm(reg, "abc123", "abc123");
        confirm(reg, "abc123", "abc124");         // the second changed after a match
        refused(reg);
        confirm(reg, "abc123", "abc123");
        View ok = reg.findViewById(R.id.et_reg_pwd_ok);
        ok.getOnFocusChangeListener().onFocusChange(ok, true);
        type(reg, R.id.et_reg_pwd_ok, "abc124");  // the second changed again, 注册 tapped while it keeps its focus
        refused(reg);
        confirm(reg, "abc123", "abc123");
        type(reg, R.id.et_reg_pwd, "abc124");     // the first changed after a match
        refused(reg);
        // Restoring the first password to match the second makes the form complete, and
        // registration succeeds.
        type(reg, R.id.et_reg_pwd, "abc123");
        reg.findViewById(R.id.btn_reg).performClick();
        toast("注册成功");
        assertTrue(reg.isFinishing());
        for (String url : sent) assertFalse(url, url.contains("pwd="));
        // Registration stored a user under the typed phone.
        assertFalse(server.store().userByPhone(phone) == null);

        // the new account logs in on the old log-in screen
        final LoginActivity login = open(LoginActivity.class, new Intent());
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, "abc123");
        login.findViewById(R.id.btn_log_question).performClick();
        // Log-in is asynchronous, so a non-empty saved userid shows it succeeded.
        TestSupport.waitFor(() -> !Global.getUserId(login).isEmpty());

        RegisterActivity again = open(RegisterActivity.class, new Intent());
        again.findViewById(R.id.tv_lause).performClick();
        Intent agreement = next(again);
        assertEquals(UserAgreementActivity.class.getName(), agreement.getComponent().getClassName());
        UserAgreementActivity page = open(UserAgreementActivity.class, agreement);
        // The agreement page loads the bundled disclaimer from the app's assets.
        assertEquals("file:///android_asset/QWAPPDisclaimer.html",
                shadowOf((WebView) page.findViewById(R.id.webview_user)).getLastLoadedUrl());
    }

    @Test
    public void oldForgetPasswordScreenAsksForACode() throws Exception {
        final String phone = phone();
        newUser(phone, "123456");
        ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, new Intent());
        // A fresh phone() number belongs to no user, so the code request is refused with the
        // not-registered toast.
        type(forget, R.id.et_for_mobile, phone());
        forget.findViewById(R.id.btn_verification_phone).performClick();
        toast("该手机号未注册");
        type(forget, R.id.et_for_mobile, phone);
        forget.findViewById(R.id.btn_verification_phone).performClick();
        // The registered phone gets a type "1" code in the store.
        TestSupport.waitFor(() -> server.store().peekCode(phone, "1") != null);
    }
}
