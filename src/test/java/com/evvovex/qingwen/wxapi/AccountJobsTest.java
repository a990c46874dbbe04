/*
 * Robolectric tests of the account flows against the shared stub server: log in with phone and
 * password, the WeChat button and the reply path after WeChat's sign-in, registration followed by
 * automatic log-in, resetting a forgotten password, log-out, and the error toasts shown when
 * server calls fail. Helpers from the start-and-home tests make users and open screens; imUser()
 * reads, through reflection, which user the IM SDK has logged in. Before each test the log-in
 * flag, dotype and toast history are cleared, and after each test the IM SDK is shut down, so a
 * log-in does not carry over. The error test swaps several static URLs to a dead server and puts
 * them back in a finally block.
 */
package com.evvovex.qingwen.wxapi;

import static com.evvovex.qingwen.TestSupport.call;
import static com.evvovex.qingwen.StartHomeJobsTest.logIn;
import static com.evvovex.qingwen.StartHomeJobsTest.newUser;
import static com.evvovex.qingwen.StartHomeJobsTest.next;
import static com.evvovex.qingwen.StartHomeJobsTest.open;
import static com.evvovex.qingwen.StartHomeJobsTest.phone;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import com.android.volley.RequestQueue;
import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.activity.AccountRegistrationActivity;
import com.evvovex.qingwen.activity.My_setActivity;
import com.evvovex.qingwen.activity.RegistrationCodeActivity;
import com.evvovex.qingwen.activity.ResetPasswordActivity;
import com.evvovex.qingwen.common.api.http.HttpUtil;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.modules.my.controller.Evaluate_detailsActivity;
import com.evvovex.qingwen.modules.my.controller.ForgetPasswordActivity;
import com.evvovex.qingwen.modules.order.controller.ExpertClauseActivity;
import com.evvovex.qingwen.modules.set.SettingsJobsTest;
import com.evvovex.qingwen.modules.set.controller.BoundPhoneActivity;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.yuntongxun.ecsdk.ECDevice;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;

import stubserver.StubServer;

/** J10-J14: log in, the WeChat button and its reply path, register, reset the password, log out. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Before
    public void resetGlobals() {
        // Clears state that the flows set: the log-in flag, the code type and the toasts that
        // toast() and the assertions read.
        Global.isLogin = "";
        Global.dotype = "";
        ShadowToast.reset();
    }

    @After
    public void leaveIm() {
        // Uninitialises the IM SDK after each test, so the next test's IM log-in starts fresh; j14
        // expects it to be uninitialised after log-out.
        ECDevice.unInitial();
    }

    /** The user logged in to the IM stand-in on this device (its own record of the login). */
    static String imUser() throws Exception {
        // Reflection reaches a non-public static method; it returns null when no user is logged
        // in, as j14 expects after log-out.
        Method m = Class.forName("com.yuntongxun.ecsdk.LocalHub").getDeclaredMethod("loggedInUser");
        m.setAccessible(true);
        return (String) m.invoke(null);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    private static void toast(String text) throws Exception {
        // Waits until the most recent toast has this text; a match that a later toast replaced
        // does not count.
        TestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in on the login screen; returns the screen. */
    private static WXEntryActivity login(String phone, String pwd) {
        WXEntryActivity login = open(WXEntryActivity.class, new Intent());
        type(login, R.id.et_login_phone, phone);
        type(login, R.id.et_login_pwd, pwd);
        // Only taps the button; the caller waits for the asynchronous log-in to finish.
        login.findViewById(R.id.tv_login_succ).performClick();
        return login;
    }

    @Test
    public void j10LogInWithPhoneAndPassword() throws Exception {
        String phone = phone(), uid = newUser(phone, "123456");
        final WXEntryActivity login = login(phone, "123456");
        final Intent[] home = new Intent[1];
        // The one-element array lets the lambda keep the intent it polled, since next() consumes
        // each started intent.
        TestSupport.waitFor(() -> (home[0] = next(login)) != null);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());
        assertTrue(login.isFinishing());
        assertEquals(uid, Global.getUserId(login));
        assertEquals(phone, Global.getPhone(login));
        // The IM log-in uses ToolString.MD516 of the user id rather than the id itself.
        TestSupport.waitFor(() -> ToolString.MD516(uid).equals(imUser()));
    }

    @Test
    public void j11WeChatButtonAndItsReplyPath() throws Exception {
        // the button: the sign-in stand-in gets the request, no code comes back, the screen closes
        final WXEntryActivity login = open(WXEntryActivity.class, new Intent());
        login.findViewById(R.id.img_weixin_login).performClick();
        // With no code coming back, the screen closes by itself.
        TestSupport.waitFor(login::isFinishing);
        // a refused sign-in reaching the screen closes it as well
        SendAuth.Resp refused = new SendAuth.Resp();
        // The error code is placed in the response and packed into an intent, as the SDK would
        // deliver it.
        refused.errCode = -4;
        Intent back = new Intent();
        refused.toIntent(back);
        assertTrue(open(WXEntryActivity.class, back).isFinishing());

        // the reply path past WeChat's own servers: ep apilogin with the WeChat user's data
        String phone = phone(), openid = "wx-" + phone;
        // a sign-in with a code keeps the screen for the reply (the code exchange, which goes to
        // WeChat's own servers, is dropped before it leaves)
        SendAuth.Resp signedIn = new SendAuth.Resp();
        signedIn.code = "code-" + phone;
        Intent withCode = new Intent();
        signedIn.toIntent(withCode);
        RequestQueue.RequestEventListener notWeChat = (r, e) -> {
            // Cancels any request to WeChat's API host as it passes through the queue, so the code
            // exchange never reaches the network.
            if (r.getUrl().startsWith("https://api.weixin.qq.com/")) r.cancel();
        };
        HttpUtil.getRequestQueue(login).addRequestEventListener(notWeChat);
        WXEntryActivity wx = open(WXEntryActivity.class, withCode);
        // The listener is removed at once so that later requests in this test go out.
        HttpUtil.getRequestQueue(login).removeRequestEventListener(notWeChat);
        // A reply with a code keeps the screen open for the rest of the sign-in.
        assertFalse(wx.isFinishing());
        Field unionid = WXEntryActivity.class.getDeclaredField("unionid");
        unionid.setAccessible(true);
        // The private unionid and the static profile fields are set by hand, as the dropped code
        // exchange would have done, before the private httpwx call sends them to the server.
        unionid.set(wx, openid);
        WXEntryActivity.nickname = "微信用户";
        WXEntryActivity.headimgurl = "";
        WXEntryActivity.sex = "1";
        Method apilogin = WXEntryActivity.class.getDeclaredMethod("httpwx");
        apilogin.setAccessible(true);
        apilogin.invoke(wx);
        // a new WeChat account has no phone: stored, logged in to the IM as itself, asked to bind
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        final String uid = Global.getUserId(wx);
        // A new WeChat account gets an id stored in Global even before it has a phone.
        assertFalse(uid.isEmpty());
        TestSupport.waitFor(() -> ToolString.MD516(uid).equals(imUser()));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_left).performClick();
        assertEquals(BoundPhoneActivity.class.getName(), next(wx).getComponent().getClassName());
        // The bind screen is opened with dotype "5", the code type for binding a phone to this
        // account.
        assertEquals("5", Global.dotype);

        // once it has a phone, the same reply path opens home
        call("uc/getvericode", "phone", phone, "dotype", "5");
        // The phone is bound directly through the API, using the dotype "5" code the store holds
        // for it.
        call("uc/modphonenum", "userid", uid, "phonenum", phone, "validcode", server.store().peekCode(phone, "5"));
        final WXEntryActivity again = open(WXEntryActivity.class, new Intent());
        unionid.set(again, openid);
        // A new screen with the same unionid follows the same reply path; now that the account has
        // a phone, it opens home.
        apilogin.invoke(again);
        final Intent[] home = new Intent[1];
        TestSupport.waitFor(() -> (home[0] = next(again)) != null);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());
        assertEquals(uid, Global.getUserId(again));
    }

    @Test
    public void j12RegisterThenLogInAutomatically() throws Exception {
        // The controller is kept so that the screen can be paused and resumed after registering.
        ActivityController<WXEntryActivity> loginScreen = Robolectric.buildActivity(WXEntryActivity.class, new Intent()).setup();
        final WXEntryActivity login = loginScreen.get();
        login.findViewById(R.id.tv_register).performClick();
        Intent i = next(login);
        assertEquals(AccountRegistrationActivity.class.getName(), i.getComponent().getClassName());

        AccountRegistrationActivity step1 = open(AccountRegistrationActivity.class, i);
        step1.findViewById(R.id.tv_reg_agreement).performClick();
        Intent clause = next(step1);
        assertEquals(ExpertClauseActivity.class.getName(), clause.getComponent().getClassName());
        // The agreement screen is only built, to check that it opens from that intent.
        open(ExpertClauseActivity.class, clause);
        step1.findViewById(R.id.tv_getcode).performClick();
        // An empty phone is refused with a toast, and no screen starts.
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        final String phone = phone();
        type(step1, R.id.et_reg_phone, phone);
        step1.findViewById(R.id.tv_getcode).performClick();
        i = next(step1);
        assertEquals(RegistrationCodeActivity.class.getName(), i.getComponent().getClassName());
        // The phone typed on step one is passed to step two as an extra.
        assertEquals(phone, i.getStringExtra("phone"));

        List<String> sent = SettingsJobsTest.sentUrls();
        final RegistrationCodeActivity step2 = open(RegistrationCodeActivity.class, i);
        step2.findViewById(R.id.tv_verification_code).performClick();
        TestSupport.waitFor(() -> server.store().peekCode(phone, "0") != null);
        type(step2, R.id.et_reg_pwd, "abc123");
        // A certainly wrong code, chosen as in the settings tests, so the first submit must be
        // refused.
        type(step2, R.id.et_reg_code, "000000".equals(server.store().peekCode(phone, "0")) ? "111111" : "000000");
        step2.findViewById(R.id.tv_reg_succ).performClick();
        toast("验证码错误");
        // A refused code keeps step two open.
        assertFalse(step2.isFinishing());
        type(step2, R.id.et_reg_code, server.store().peekCode(phone, "0"));
        step2.findViewById(R.id.tv_reg_succ).performClick();
        TestSupport.waitFor(step2::isFinishing);
        // The password went in no URL, and the registration URL was queued exactly as defined.
        for (String url : sent) assertFalse(url, url.contains("password="));
        assertTrue(sent.contains(URLdefind.REG_URL));

        // Pausing and resuming the kept log-in screen makes it log in with the newly registered
        // account on its own.
        loginScreen.pause().resume();            // back on the login screen: it logs in by itself
        final Intent[] home = new Intent[1];
        TestSupport.waitFor(() -> (home[0] = next(login)) != null);
        assertEquals(HomePageActivity.class.getName(), home[0].getComponent().getClassName());
        // The logged-in id is the one the server stored for this phone.
        assertEquals(server.store().userByPhone(phone).get("userid").getAsString(), Global.getUserId(login));
    }

    @Test
    public void j13ResetForgottenPassword() throws Exception {
        final String phone = phone();
        newUser(phone, "123456");
        WXEntryActivity login = open(WXEntryActivity.class, new Intent());
        login.findViewById(R.id.tv_forgetpwd_user).performClick();
        Intent i = next(login);
        assertEquals(ResetPasswordActivity.class.getName(), i.getComponent().getClassName());

        List<String> sent = SettingsJobsTest.sentUrls();
        final ResetPasswordActivity reset = open(ResetPasswordActivity.class, i);
        reset.findViewById(R.id.tv_res_code).performClick();
        assertEquals("手机号不能为空", ShadowToast.getTextOfLatestToast());
        type(reset, R.id.et_reset_phone, phone);
        reset.findViewById(R.id.tv_res_code).performClick();
        // Password reset codes are stored under type "1".
        TestSupport.waitFor(() -> server.store().peekCode(phone, "1") != null);
        type(reset, R.id.et_reset_pwd, "newpass1");
        type(reset, R.id.et_reset_newpwd, "newpass1");
        type(reset, R.id.et_reset_code, "000000".equals(server.store().peekCode(phone, "1")) ? "111111" : "000000");
        reset.findViewById(R.id.tv_reset_Submit).performClick();
        toast("验证码错误");
        type(reset, R.id.et_reset_code, server.store().peekCode(phone, "1"));
        reset.findViewById(R.id.tv_reset_Submit).performClick();
        toast("密码修改成功，请重新登录");
        // On success the reset screen closes after showing its toast.
        assertTrue(reset.isFinishing());
        for (String url : sent) assertFalse(url, url.contains("password="));
        assertTrue(sent.contains(URLdefind.SET_PWD));
        // The server refuses the old password with status "402" and accepts the new one.
        assertEquals("402", call("uc/userlogin", "account", phone, "password", "123456").get("status").getAsString());
        assertEquals("200", call("uc/userlogin", "account", phone, "password", "newpass1").get("status").getAsString());
    }

    @Test
    public void j14LogOutFromSettings() throws Exception {
        String phone = phone(), uid = newUser(phone, "123456");
        final WXEntryActivity login = login(phone, "123456");
        TestSupport.waitFor(() -> ToolString.MD516(uid).equals(imUser()));
        HomePageActivity home = open(HomePageActivity.class, new Intent());
        // Drains every intent the home screen started by itself, so the next intent read is the
        // one from the settings tap.
        while (next(home) != null) {
            // what the home screen opened by itself
        }
        home.findViewById(R.id.re_home_set).performClick();
        Intent i = next(home);
        assertEquals(My_setActivity.class.getName(), i.getComponent().getClassName());
        My_setActivity set = open(My_setActivity.class, i);
        TextView label = (TextView) set.findViewById(R.id.tv_out);
        // The row's label reads as log-out while logged in; it changes after log-out.
        assertEquals("退出登录", label.getText().toString());
        set.findViewById(R.id.li_out).performClick();
        toast("退出成功");
        assertEquals("", Global.getUserId(set));
        assertEquals("登录", label.getText().toString());
        // Log-out also ends the IM session and uninitialises the SDK.
        assertNull(imUser());
        assertFalse(ECDevice.isInitialized());
        synchronized (server.store()) {
            // The server marks the user offline with "0".
            assertEquals("0", server.store().user(uid).get("online").getAsString());
        }
    }

    @Test
    public void errorsOfTheServerCallsShowAToast() throws Exception {
        // URL of a server that answers no request; each screen below is pointed at it.
        String dead = TestSupport.deadServer();
        // The six static URL fields are saved so that the finally block can restore them even when
        // an assertion fails.
        String profile = URLdefind.getbaseinfo, out = URLdefind.LOGIN_OUT;
        String evaluation = URLdefind.getneedevaluation, code = URLdefind.Sendmobileverificationcode;
        String evaluate = URLdefind.setordereva, reset = URLdefind.SET_PWD;
        logIn(newUser(phone(), "123456"));
        try {
            // the drawer's profile and the home screen's evaluation check
            URLdefind.getbaseinfo = dead + "/uc/getbaseinfo";
            URLdefind.getneedevaluation = dead + "/chat/getneedevaluation";
            HomePageActivity home = open(HomePageActivity.class, new Intent());
            final String network = home.getString(R.string.networkeorr);
            // showedToast checks every toast shown, not only the latest, so both the generic error
            // and the network error are found.
            TestSupport.waitFor(() -> ShadowToast.showedToast("错误") && ShadowToast.showedToast(network));
            ShadowToast.reset();
            // the old forgotten-password screen
            URLdefind.Sendmobileverificationcode = dead + "/uc/getvericode";
            ForgetPasswordActivity forget = open(ForgetPasswordActivity.class, new Intent());
            type(forget, R.id.et_for_mobile, phone());
            forget.findViewById(R.id.btn_verification_phone).performClick();
            toast("错误");
            ShadowToast.reset();
            // log-out
            URLdefind.LOGIN_OUT = dead + "/uc/logout";
            My_setActivity set = open(My_setActivity.class, new Intent());
            set.findViewById(R.id.li_out).performClick();
            toast("错误");
            // A failed log-out keeps the user id.
            assertFalse(Global.getUserId(set).isEmpty());
            // a code for a new phone: its waiting dialog goes
            ShadowToast.reset();
            // dotype "5" puts the bind screen in new-phone mode; its code request goes to the dead
            // URL set above.
            Global.dotype = "5";
            BoundPhoneActivity bind = open(BoundPhoneActivity.class, new Intent());
            type(bind, R.id.et_add_phone, phone());
            bind.findViewById(R.id.tv_obtain_code).performClick();
            toast(network);
            // The waiting dialog is dismissed once the request fails.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            // an evaluation: the screen stays to send it again
            ShadowToast.reset();
            URLdefind.setordereva = dead + "/evaluate/setordereva";
            Evaluate_detailsActivity eva = open(Evaluate_detailsActivity.class,
                    new Intent().putExtra("role", "1").putExtra("targetuserid", ToolString.MD516("10001")));
            // All three ratings are set to 4 so that the evaluation is complete enough to be sent.
            for (int id : new int[]{R.id.time_ratingbar, R.id.coordination_ratingbar, R.id.expression_ratingbar}) {
                ((RatingBar) eva.findViewById(id)).setRating(4f);
            }
            type(eva, R.id.et_optional_content, "讲得清楚");
            eva.findViewById(R.id.tv_submit_evaluate).performClick();
            toast(network);
            // The evaluation screen stays open after the failure, so the user can submit again.
            assertFalse(eva.isFinishing());
            ShadowToast.reset();
            // the forgotten-password reset: its waiting dialog closes and the error shows
            URLdefind.SET_PWD = dead + "/uc/setpasswd";
            // Submitted with empty fields; the test expects the request to go out and fail with
            // the network toast.
            open(ResetPasswordActivity.class, new Intent()).findViewById(R.id.tv_reset_Submit).performClick();
            toast(network);
            // The static progress dialog is cleared when the reset request fails.
            assertNull(CustomProgressDialogs.customProgressDialogs);
        } finally {
            URLdefind.SET_PWD = reset;
            URLdefind.getbaseinfo = profile;
            URLdefind.LOGIN_OUT = out;
            URLdefind.getneedevaluation = evaluation;
            URLdefind.Sendmobileverificationcode = code;
            URLdefind.setordereva = evaluate;
        }
    }
}
