/*
 * Robolectric tests for the wallet screens (balance, recharge, statement, integral, invoice,
 * coupons) and for withdrawal, run against the shared stub server. earner makes an expert with a
 * balance: it places a paid order between two new users, ends the consultation through
 * chat/havecontinue, and logs in as the expert. balance builds AccountBalanceActivity and waits
 * for the loaded profile and the expected amount. started returns the class of the next started
 * screen, or null if none was started. pick taps a row of a pay-method list. Global pro, made and
 * amount are static, and they are cleared before each test because the screens fill them.
 */
package com.evvovex.qingwen.modules.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.modules.accounts.adapter.InvoiceAdpter;
import com.evvovex.qingwen.modules.accounts.controller.AccountBalanceActivity;
import com.evvovex.qingwen.modules.accounts.controller.AccountRechargeActivity;
import com.evvovex.qingwen.modules.accounts.controller.AccountWithdrawalsActivity;
import com.evvovex.qingwen.modules.accounts.controller.BalancePaymentsActivity;
import com.evvovex.qingwen.modules.accounts.controller.InvoiceDetailsActivity;
import com.evvovex.qingwen.modules.accounts.controller.InvoiceHistoryActivity;
import com.evvovex.qingwen.modules.accounts.controller.MyIntegralActivity;
import com.evvovex.qingwen.modules.accounts.controller.MyInvoiceActivity;
import com.evvovex.qingwen.modules.my.controller.My_couponActivity;
import com.evvovex.qingwen.modules.order.OrderJobsTest;
import com.evvovex.qingwen.modules.set.SettingsJobsTest;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.wxapi.PayJobsTest;
import com.evvovex.qingwen.wxapi.WXPayEntryActivity;
import com.google.gson.JsonObject;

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

import stubserver.OrderApis;
import stubserver.StubServer;

import static com.evvovex.qingwen.modules.order.OrderJobsTest.click;
import static com.evvovex.qingwen.modules.order.OrderJobsTest.text;

/** J35 wallet (balance, recharge, statement, integral, invoice, coupons) and J36 withdrawal. */
@RunWith(RobolectricTestRunner.class)
public class WalletJobsTest {
    /**
     * Started once per class by TestSupport.server().
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Before
    public void resetGlobals() {
        // balance waits for getPro() to become non-null, so pro must start as null or that wait
        // would pass before the profile loads.
        Global.setPro(null);
        Global.made = null;
        Global.amount = null;
    }

    /** An expert who earned 499.00 from one ended consultation. */
    static String earner() throws Exception {
        String asker = OrderJobsTest.newUser(3), expert = OrderJobsTest.newUser(3);
        OrderJobsTest.paidOrder(asker, expert);
        // Ending the consultation is the step that credits the expert with 499.00, which
        // balance("499.00") later expects.
        TestSupport.call("chat/havecontinue", "userid", asker, "targetuserid", expert, "dotype", "1");
        OrderJobsTest.login(expert);
        return expert;
    }

    static AccountBalanceActivity balance(String shown) throws Exception {
        final AccountBalanceActivity a = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        // The wait needs the profile to be loaded and the shown balance to match, both at once.
        TestSupport.waitFor(() -> Global.getPro() != null && shown.equals(text(a, R.id.tv_my_balance)));
        return a;
    }

    static Class<?> started(Activity a) {
        Intent i = shadowOf(a).getNextStartedActivity();
        // Returns null when no screen was started or when the intent has no component. Otherwise
        // classOf resolves the class from the component's name.
        return i == null ? null : i.getComponent() == null ? null : classOf(i);
    }

    private static Class<?> classOf(Intent i) {
        try {
            return Class.forName(i.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** Taps a row of a pay-method list (ListUtil.paylistview). */
    static void pick(Activity a, int list, int position) {
        ListView lv = (ListView) a.findViewById(list);
        // The row view is made with getView rather than laid out, and performItemClick gets the
        // position as both position and id, so the list's item listener runs without any layout.
        View row = lv.getAdapter().getView(position, null, lv);
        lv.performItemClick(row, position, position);
    }

    @Test
    public void walletShowsBalanceStatementAndItsScreens() throws Exception {
        // a user the server doesn't know: no role comes, and the money screens still open
        Global.setUserId(RuntimeEnvironment.getApplication(), "0");
        AccountBalanceActivity unknown = Robolectric.buildActivity(AccountBalanceActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowToast.showedToast("用户不存在"));
        click(unknown, R.id.re_my_recharge);
        assertEquals(AccountRechargeActivity.class, started(unknown));
        click(unknown, R.id.re_my_withdrawals);
        assertEquals(AccountWithdrawalsActivity.class, started(unknown));
        click(unknown, R.id.btn_open);
        assertEquals(BalancePaymentsActivity.class, started(unknown));

        String me = earner();
        // This is the amount credited by earner.
        AccountBalanceActivity a = balance("499.00");

        click(a, R.id.re_my_recharge);
        assertEquals(AccountRechargeActivity.class, started(a));
        click(a, R.id.re_my_withdrawals);
        assertEquals(AccountWithdrawalsActivity.class, started(a));
        click(a, R.id.re_my_coupon);
        assertEquals(My_couponActivity.class, started(a));
        Robolectric.buildActivity(My_couponActivity.class).setup();

        click(a, R.id.btn_open);
        assertEquals(BalancePaymentsActivity.class, started(a));
        final BalancePaymentsActivity st = Robolectric.buildActivity(BalancePaymentsActivity.class).setup().get();
        final ListView lv = (ListView) st.findViewById(R.id.lv_balancepay);
        // The statement lists three entries. Row 1 is the consultation income, shown as +499.00.
        TestSupport.waitFor(() -> lv.getAdapter() != null && lv.getAdapter().getCount() == 3);
        View row = lv.getAdapter().getView(1, null, lv);
        assertEquals("咨询收入", ((TextView) row.findViewById(R.id.tv_balance_title)).getText().toString());
        assertEquals("+499.00", ((TextView) row.findViewById(R.id.tv_balance_amount)).getText().toString());

        click(a, R.id.re_my_integral);
        assertEquals(MyIntegralActivity.class, started(a));
        MyIntegralActivity integral = Robolectric.buildActivity(MyIntegralActivity.class).setup().get();
        click(integral, R.id.btn_open);
        // On the integral screen, btn_open shows a dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        click(a, R.id.re_my_invoice);
        assertEquals(MyInvoiceActivity.class, started(a));
        MyInvoiceActivity invoice = Robolectric.buildActivity(MyInvoiceActivity.class).setup().get();
        ((CheckBox) invoice.findViewById(R.id.cb_invoice_all)).setChecked(true);
        // Checking "all" sets key 7 of the adapter's static selection map to TRUE.
        assertEquals(Boolean.TRUE, InvoiceAdpter.getIsSelected().get(7));
        click(invoice, R.id.tv_invoice_next);
        assertEquals(InvoiceDetailsActivity.class, started(invoice));
        Robolectric.buildActivity(InvoiceDetailsActivity.class).setup();
        click(invoice, R.id.btn_open);
        assertEquals(InvoiceHistoryActivity.class, started(invoice));
        Robolectric.buildActivity(InvoiceHistoryActivity.class).setup();

        // an enterprise account may not move money
        synchronized (server.store()) {
            // The role is changed directly in the store. Clearing pro makes balance wait for a
            // fresh profile that carries the new role.
            server.store().users.get(me).addProperty("userrole", "8");
        }
        Global.setPro(null);
        AccountBalanceActivity firm = balance("499.00");
        click(firm, R.id.re_my_withdrawals);
        assertEquals("您是企业用户，不能使用此功能", ShadowToast.getTextOfLatestToast());
        // The refusal toast is shown and no screen starts.
        assertNull(started(firm));
    }

    @Test
    public void rechargeStaysPendingUntilBillingMarksItPaid() throws Exception {
        final String me = OrderJobsTest.newUser(3);
        OrderJobsTest.login(me);
        AccountRechargeActivity r = Robolectric.buildActivity(AccountRechargeActivity.class).setup().get();
        ((EditText) r.findViewById(R.id.et_recharge_amount)).setText("50");
        click(r, R.id.tv_recharge);
        // Tapping recharge with no pay method picked gives 请选择支付方式.
        assertEquals("请选择支付方式", ShadowToast.getTextOfLatestToast());
        pick(r, R.id.lv_account_recharge, 1);
        click(r, R.id.tv_recharge);
        // With method row 1 picked, the recharge sets Global.made to "1" and Global.amount to the
        // entered "50".
        TestSupport.waitFor(() -> "1".equals(Global.made));
        assertEquals("50", Global.amount);

        // WeChat answers; billing has not confirmed the recharge, so nothing is credited
        WXPayEntryActivity entry = PayJobsTest.payResult();
        // After a settle of 1500 ms, no screen has started and the store user still has no balance
        // field.
        PayJobsTest.settle(1500);
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertNull(OrderJobsTest.user(me).get("balance"));

        // Every ledger record of this user is marked paystatus "1" under the store lock, before
        // the pay result is delivered again.
        synchronized (server.store()) {
            for (JsonObject rec : OrderApis.data(server).ledger) {
                if (me.equals(rec.get("userid").getAsString())) rec.addProperty("paystatus", "1");
            }
        }
        WXPayEntryActivity paid = PayJobsTest.payResult();
        TestSupport.waitFor(() -> "充值成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(AccountBalanceActivity.class, started(paid));
        // The balance changes from absent to 50.00, which is the recharge amount.
        assertEquals("50.00", OrderJobsTest.user(me).get("balance").getAsString());
        // the customer service conversation the recharge reply names is on the chat list
        assertEquals("小轻", new DatabaseUtil(RuntimeEnvironment.getApplication())
                .queryTarid(ToolString.MD516("90001")).getUsername());
    }

    @Test
    public void withdrawalGoesToTheBoundAccountWithinBalanceAndPassword() throws Exception {
        final String me = earner();
        // The Alipay account is bound and the pay password is set through the server before the
        // screen loads them.
        TestSupport.call("uc/submitalipay", "userid", me, "alipayaccount", "pay" + me + "@example.com");
        TestSupport.call("uc/setpaypassword", "userid", me, "newpasswd", "654321");
        // These URLs are checked at the end of the test for the password and for the withdrawal
        // request.
        List<String> sent = SettingsJobsTest.sentUrls();
        final AccountWithdrawalsActivity w = Robolectric.buildActivity(AccountWithdrawalsActivity.class).setup().get();
        // The settle gives the screen time to load the user's bound accounts.
        PayJobsTest.settle(1500);
        // Method row 1 has no bound WeChat account, so the withdrawal is refused before any
        // request is sent.
        pick(w, R.id.lv_withdrawals, 1);
        ((EditText) w.findViewById(R.id.et_w_amount)).setText("100");
        ((EditText) w.findViewById(R.id.et_w_pwd)).setText("654321");
        click(w, R.id.tv_withdrawals);
        assertEquals("请在设置中绑定微信账号", ShadowToast.getTextOfLatestToast());

        // Method row 0 is used from here on. A wrong password gives 支付密码错误.
        pick(w, R.id.lv_withdrawals, 0);
        ((EditText) w.findViewById(R.id.et_w_pwd)).setText("111111");
        click(w, R.id.tv_withdrawals);
        TestSupport.waitFor(() -> "支付密码错误".equals(ShadowToast.getTextOfLatestToast()));
        ((EditText) w.findViewById(R.id.et_w_pwd)).setText("654321");
        ((EditText) w.findViewById(R.id.et_w_amount)).setText("600");
        click(w, R.id.tv_withdrawals);
        TestSupport.waitFor(() -> "余额不足".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("499.00", OrderJobsTest.user(me).get("balance").getAsString());

        ((EditText) w.findViewById(R.id.et_w_amount)).setText("100");
        // A withdrawal of 100 succeeds and finishes the screen: 499.00 − 100 = 399.00.
        click(w, R.id.tv_withdrawals);
        TestSupport.waitFor(w::isFinishing);
        assertEquals("提现申请提交成功", ShadowToast.getTextOfLatestToast());
        assertEquals("399.00", OrderJobsTest.user(me).get("balance").getAsString());
        synchronized (server.store()) {
            JsonObject last = null;
            // The last ledger record of this user must name the bound Alipay account.
            for (JsonObject rec : OrderApis.data(server).ledger) if (me.equals(rec.get("userid").getAsString())) last = rec;
            assertEquals("pay" + me + "@example.com", last.get("account").getAsString());
        }
        // the payment password went in the POST bodies, not in the URLs
        for (String url : sent) assertFalse(url, url.contains("password="));
        assertTrue(sent.contains(URLdefind.extractapply));
    }
}
