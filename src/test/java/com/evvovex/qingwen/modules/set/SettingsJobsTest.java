/*
 * Robolectric tests of the settings screens against the shared stub server: binding pay accounts,
 * changing the login and pay passwords, replacing the bound phone, the about-us and feedback
 * pages, and clearing the cache. Each test makes a fresh user, logs in through the order tests'
 * helpers and walks from the settings screen to the screen under test with open(), which taps a
 * row and builds whatever activity that tap started. Results are checked both on screen and in the
 * server's stored user record, read with field(). sentUrls() records request URLs to show that
 * passwords are not placed in them.
 */
package com.evvovex.qingwen.modules.set;

import static com.evvovex.qingwen.modules.order.OrderJobsTest.click;
import static com.evvovex.qingwen.modules.order.OrderJobsTest.text;
import static com.evvovex.qingwen.modules.order.OrderJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.activity.My_setActivity;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.modules.my.controller.About_usActivity;
import com.evvovex.qingwen.modules.order.OrderJobsTest;
import com.evvovex.qingwen.modules.set.controller.BoundPhoneActivity;
import com.evvovex.qingwen.modules.set.controller.ResetAlipayActivity;
import com.evvovex.qingwen.modules.set.controller.ResetPaypwdActivity;
import com.evvovex.qingwen.modules.set.controller.ResetPhoneActivity;
import com.evvovex.qingwen.modules.set.controller.ResetpwdActivity;
import com.evvovex.qingwen.modules.set.controller.ResetWxpayActivity;
import com.evvovex.qingwen.modules.set.controller.SecuritySettingActivity;
import com.evvovex.qingwen.modules.set.controller.UserFeedbackActivity;
import com.evvovex.qingwen.util.Global;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import stubserver.StubServer;

/** J37 settings: security (pay accounts, passwords, phone), about us, feedback, clear cache. */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        // The server is shared; TestSupport.server() is called once per class.
        server = TestSupport.server();
    }

    @Before
    public void resetGlobals() {
        // The phone test expects dotype to become "4", so it starts empty each time.
        Global.dotype = "";
    }

    /** Taps a row of the screen and builds the screen it starts. */
    static <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        click(from, row);
        Intent next = shadowOf(from).getNextStartedActivity();
        // The tap must have started exactly the expected screen; it is then built from that same
        // intent, extras included.
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static String field(String id, String name) {
        // Reads the stored user record, so assertions see what the server kept, not what the
        // screen shows.
        return user(id).get(name).getAsString();
    }

    /** The URLs of the requests the app queues from now on. */
    public static List<String> sentUrls() {
        final List<String> urls = new CopyOnWriteArrayList<>();
        // The listener is added to the app's shared request queue and records each URL when its
        // request is queued, so only requests made after this call appear. A copy-on-write list
        // lets the queue add entries while a test iterates over them.
        HttpUtil.getRequestQueue(null).addRequestEventListener((req, event) -> {
            if (event == RequestQueue.RequestEvent.REQUEST_QUEUED) urls.add(req.getUrl());
        });
        return urls;
    }

    @Test
    public void securityBindsPayAccountsAndResetsPasswords() throws Exception {
        final String me = OrderJobsTest.newUser(4);
        OrderJobsTest.login(me);
        // Recording starts before any screen opens, so every request of this test is seen.
        List<String> sent = sentUrls();
        My_setActivity set = Robolectric.buildActivity(My_setActivity.class).setup().get();
        final SecuritySettingActivity sec = open(set, R.id.li_set_security, SecuritySettingActivity.class);
        // The security screen loads the phone from the server; it has arrived once Global holds
        // the stored number.
        TestSupport.waitFor(() -> field(me, "phone").equals(Global.getPhone(sec)));

        ResetAlipayActivity ali = open(sec, R.id.li_set_zfb, ResetAlipayActivity.class);
        click(ali, R.id.tv_Resetalipay);
        // An empty Alipay account is refused with a toast, before any request.
        assertEquals("支付宝账号不能为空", ShadowToast.getTextOfLatestToast());
        type(ali, R.id.et_reset_alipay, "ali@example.com");
        click(ali, R.id.tv_Resetalipay);
        // The screen finishes only once the server has accepted the account.
        TestSupport.waitFor(ali::isFinishing);
        ResetWxpayActivity wx = open(sec, R.id.li_set_weixin, ResetWxpayActivity.class);
        type(wx, R.id.et_reset_wxpay, "wx_" + me);
        click(wx, R.id.tv_Resetwxpay);
        TestSupport.waitFor(wx::isFinishing);
        // A fresh security screen reloads both bound accounts from the server.
        final SecuritySettingActivity back = Robolectric.buildActivity(SecuritySettingActivity.class).setup().get();
        TestSupport.waitFor(() -> "ali@example.com".equals(text(back, R.id.tv_zfb)));
        assertEquals("wx_" + me, text(back, R.id.tv_wx));

        ResetPaypwdActivity login = open(back, R.id.li_set_pwd, ResetPaypwdActivity.class);
        // The same activity serves both password rows; the title shows which mode the
        // login-password row opened.
        assertEquals("重置登录密码", ((TextView) login.findViewById(R.id.tv_title)).getText().toString());
        type(login, R.id.et_reset_paypwd, "newpass1");
        click(login, R.id.tv_reset_paypwd);
        TestSupport.waitFor(login::isFinishing);
        assertEquals("newpass1", field(me, "password"));
        ResetPaypwdActivity pay = open(back, R.id.li_set_paypwd, ResetPaypwdActivity.class);
        type(pay, R.id.et_reset_paypwd, "246810");
        click(pay, R.id.tv_reset_paypwd);
        TestSupport.waitFor(pay::isFinishing);
        // The pay-password row writes "paypassword" rather than "password".
        assertEquals("246810", field(me, "paypassword"));
        ResetpwdActivity other = Robolectric.buildActivity(ResetpwdActivity.class).setup().get();
        type(other, R.id.et_reset_pwd, "135790");
        click(other, R.id.tv_reset_pwd);
        TestSupport.waitFor(other::isFinishing);
        // ResetpwdActivity also sets the pay password, replacing the value set just before.
        assertEquals("135790", field(me, "paypassword"));
        // the passwords went in the POST bodies, not in the URLs
        for (String url : sent) assertFalse(url, url.contains("passwd="));
        assertTrue(sent.contains(URLdefind.setpaypassword));
    }

    @Test
    public void phoneChangesOnlyWithTheCodeSentToTheNewNumber() throws Exception {
        final String me = OrderJobsTest.newUser(4);
        // The new number is "13730009" plus the last three characters of the user id; an id ending
        // in "123" gives "13730009123".
        final String now = field(me, "phone"), next = "13730009" + me.substring(me.length() - 3);
        OrderJobsTest.login(me);
        // Global is given the server's number so that the reset screen has something to display.
        Global.setPhone(RuntimeEnvironment.getApplication(), now);
        My_setActivity set = Robolectric.buildActivity(My_setActivity.class).setup().get();
        SecuritySettingActivity sec = open(set, R.id.li_set_security, SecuritySettingActivity.class);
        ResetPhoneActivity reset = open(sec, R.id.li_set_phone, ResetPhoneActivity.class);
        assertEquals("+86" + now, text(reset, R.id.et_reset_phones));
        final BoundPhoneActivity bind = open(reset, R.id.tv_Resetphone, BoundPhoneActivity.class);
        // Opening the bind screen from the reset screen sets dotype "4", the code type requested
        // below.
        assertEquals("4", Global.dotype);

        type(bind, R.id.et_add_phone, next);
        click(bind, R.id.tv_obtain_code);
        // The code is sent asynchronously; the test waits until the store holds one for the new
        // number and type "4".
        TestSupport.waitFor(() -> server.store().peekCode(next, "4") != null);
        // A code that is certainly wrong: "111111" if the real one is "000000", and "000000"
        // otherwise.
        type(bind, R.id.et_add_code, "000000".equals(server.store().peekCode(next, "4")) ? "111111" : "000000");
        click(bind, R.id.tv_Replacephone);
        TestSupport.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        // A wrong code leaves the stored phone unchanged.
        assertEquals(now, field(me, "phone"));

        type(bind, R.id.et_add_code, server.store().peekCode(next, "4"));
        click(bind, R.id.tv_Replacephone);
        TestSupport.waitFor(bind::isFinishing);
        assertEquals(next, field(me, "phone"));
        assertEquals(next, Global.getPhone(bind));
        // The user id survives the change of phone; both the server and Global hold the new
        // number.
        assertEquals(me, Global.getUserId(bind));
    }

    @Test
    public void aboutUsFeedbackAndClearCache() throws Exception {
        String me = OrderJobsTest.newUser(4);
        OrderJobsTest.login(me);
        My_setActivity set = Robolectric.buildActivity(My_setActivity.class).setup().get();
        About_usActivity about = open(set, R.id.li_about_us, About_usActivity.class);
        // The about-us page is a web view loaded straight from URLdefind.Aboutus.
        assertEquals(URLdefind.Aboutus, shadowOf((WebView) about.findViewById(R.id.webview_about_us)).getLastLoadedUrl());
        UserFeedbackActivity feedback = open(set, R.id.li_user_feedback, UserFeedbackActivity.class);
        // The feedback page URL is the base feedback URL with the user id appended, and it points
        // at the stub server.
        assertEquals(URLdefind.feedback + me, shadowOf((WebView) feedback.findViewById(R.id.webView)).getLastLoadedUrl());
        assertTrue(URLdefind.feedback.startsWith(server.baseUrl()));

        click(set, R.id.li_set_clean);
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) d.findViewById(R.id.tv_alert_msg)).getText().toString().startsWith("缓存大小为"));
        d.findViewById(R.id.btn_alert_left).performClick();
        // The left button of the cache dialog dismisses it.
        assertFalse(d.isShowing());
    }
}
