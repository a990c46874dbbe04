/*
 * Tests paying an order end to end under Robolectric: a shared stub server, an order built by
 * OrderJobsTest helpers, a click on PaymentActivity's submit button, then a made-up WeChat pay
 * answer handed to WXPayEntryActivity. The Global fields that the payment screen fills are cleared
 * before each test. The test checks that a successful WeChat answer alone moves nothing while the
 * server still has paystatus "0". Once the stub store marks the order paid, a second answer shows
 * the success toast and opens MyorderDetailsActivity for that order id.
 */
package com.evvovex.qingwen.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.modules.order.OrderJobsTest;
import com.evvovex.qingwen.modules.order.controller.MyorderDetailsActivity;
import com.evvovex.qingwen.modules.order.controller.PaymentActivity;
import com.evvovex.qingwen.util.Global;
import com.tencent.mm.sdk.modelpay.PayResp;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import stubserver.OrderApis;
import stubserver.StubServer;

/** J34: an order is paid through PaymentActivity, WeChat pay and WXPayEntryActivity. */
@RunWith(RobolectricTestRunner.class)
public class PayJobsTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Before
    public void resetGlobals() {
        // Clearing these fields means the waitFor on Global.orderid can only pass once this test's
        // own click has written it.
        Global.orderid = null;
        Global.made = null;
        Global.amount = null;
    }

    /** WeChat's answer to a pay request, as only a test can make it: errCode 0, paid. */
    public static WXPayEntryActivity payResult() {
        PayResp resp = new PayResp();
        resp.errCode = 0;
        Intent intent = new Intent();
        // toIntent writes the "pay" kind and errCode into the Intent, so the stub
        // IWXAPI.handleIntent can build a PayResp from it again.
        resp.toIntent(intent);
        return Robolectric.buildActivity(WXPayEntryActivity.class, intent).setup().get();
    }

    /** Runs the main looper for the given real time (for replies that change nothing on screen). */
    public static void settle(long ms) throws Exception {
        // Waits in real time rather than only in looper time. Each pass moves the paused main
        // looper ahead 100 ms, then sleeps 20 ms so replies from other threads can arrive.
        // settle(1500) therefore makes at most about 75 passes.
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(20);
        }
    }

    @Test
    public void orderStaysUnpaidUntilBillingMarksItPaid() throws Exception {
        String asker = OrderJobsTest.newUser(2), expert = OrderJobsTest.newUser(2);
        final String id = OrderJobsTest.confirmedOrder(asker, expert);
        OrderJobsTest.login(asker);

        PaymentActivity pay = Robolectric.buildActivity(PaymentActivity.class,
                new Intent().putExtra("orderid", id).putExtra("total", "499.00")).setup().get();
        pay.findViewById(R.id.tv_pay_submit).performClick();
        TestSupport.waitFor(() -> id.equals(Global.orderid));
        assertEquals("0", Global.made);
        assertEquals("0", OrderJobsTest.order(id, "paystatus"));

        // WeChat answers; the server still reports the order unpaid, so nothing follows
        WXPayEntryActivity entry = payResult();
        // Nothing on screen changes in this case, so waitFor would have no condition to poll. A
        // fixed wait gives the payment status check time to come back first.
        settle(1500);
        assertNull(shadowOf(entry).getNextStartedActivity());
        assertEquals("付款", OrderJobsTest.text(OrderJobsTest.details(id), R.id.tv_de_consultations));

        // The edit is made while holding the store's monitor, so it cannot interleave with other
        // code that synchronizes on the store.
        synchronized (server.store()) {
            OrderApis.orders(server).get(id).addProperty("paystatus", "1");
        }
        // A fresh entry activity gets a new paid answer, because the first one has already made
        // its check.
        WXPayEntryActivity paid = payResult();
        TestSupport.waitFor(() -> "支付成功".equals(ShadowToast.getTextOfLatestToast()));
        Intent next = shadowOf(paid).getNextStartedActivity();
        assertEquals(MyorderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(id, next.getStringExtra("orderid"));
        assertEquals("已付款", OrderJobsTest.text(OrderJobsTest.details(id), R.id.tv_de_state));
    }
}
