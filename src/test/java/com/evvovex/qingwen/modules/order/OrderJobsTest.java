/*
 * Drives the order list and order details screens under Robolectric against a shared StubServer
 * whose store the tests also read and change directly. Static helpers make users and orders,
 * either through HTTP calls sent with TestSupport.call or by editing the store while holding its
 * lock. This lets a test put an order into the new, confirmed, refused or paid state before a
 * screen opens. Each test logs a user in through Global, builds an activity and waits with
 * TestSupport.waitFor for its loads to finish. It then checks views, toasts, started intents and
 * the order fields the server keeps. Tests that point URLdefind endpoints at unreachable addresses
 * restore them in finally, because those static fields are shared with every later test.
 */
package com.evvovex.qingwen.modules.order;

import static com.evvovex.qingwen.TestSupport.call;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;
import android.support.v4.view.ViewPager;

import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.chat.ChatActivity;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.db.Chatlist;
import com.evvovex.qingwen.db.DatabaseUtil;
import com.evvovex.qingwen.modules.my.controller.Evaluate_detailsActivity;
import com.evvovex.qingwen.modules.order.controller.ExpertClauseActivity;
import com.evvovex.qingwen.modules.order.controller.MyOrderActivity;
import com.evvovex.qingwen.modules.order.controller.MyorderDetailsActivity;
import com.evvovex.qingwen.modules.order.controller.PaymentActivity;
import com.evvovex.qingwen.modules.order.controller.RefundOrderActivity;
import com.evvovex.qingwen.modules.order.adapter.NotCompleteAdapter;
import com.evvovex.qingwen.modules.order.view.Orderlist;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.net.ServerSocket;
import java.util.Arrays;

import stubserver.OrderApis;
import stubserver.StubServer;

/** J32 order lists and J33 order details with their actions, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class OrderJobsTest {
    /** Also reached by the other job tests of issue 11 through the helpers below. */
    static final StubServer server = TestSupport.server();
    /**
     * Counts the users this class has made, so each phone number differs; it is only incremented
     * while the store's lock is held.
     */
    private static int users;

    @BeforeClass
    public static void startServer() {
        // The field initializer has already called TestSupport.server() when the class loaded;
        // this repeats the call before any test runs.
        TestSupport.server();
    }

    @Before
    public void resetGlobals() {
        // These Global fields are static and would otherwise carry an order id or amount from one
        // test into the next.
        Global.orderid = null;
        Global.made = null;
        Global.amount = null;
    }

    // ---- fixtures: what other jobs (placing, paying, consulting) leave on the server ----

    /**
     * A user in the store with a phone of issue 11's range (block: one per test class). Either
     * side of an order may be any user; none gets the expert role, which would put it on the
     * expert lists that other tests read.
     */
    public static String newUser(int block) {
        // Holding the store's monitor makes nextId, the counter bump and the put one step for any
        // other code that locks the same store.
        synchronized (server.store()) {
            String id = server.store().nextId();
            JsonObject u = new JsonObject();
            u.addProperty("userid", id);
            // The phone is the prefix, the block digit and the counter padded to three digits. For
            // example, block 1 and the third user give 13730001003.
            u.addProperty("phone", String.format("1373000%d%03d", block, ++users));
            u.addProperty("password", "123456");
            u.addProperty("nickname", "用户" + id);
            u.addProperty("userrole", "0");
            // Profile fields are set to empty strings, so screens that read them find a value
            // rather than a missing property.
            for (String f : new String[]{"headpic", "company", "position", "alipay", "weixin", "paypassword"}) {
                u.addProperty(f, "");
            }
            server.store().users.put(id, u);
            return id;
        }
    }

    /**
     * Returns a deep copy, so callers may change the result without touching the stored user; an
     * unknown id makes get return null and the call throw NullPointerException.
     */
    public static JsonObject user(String id) {
        synchronized (server.store()) {
            return server.store().users.get(id).deepCopy();
        }
    }

    /** An order of one unit from asker to expert, as SubmitRequirementsActivity places it. */
    public static String newOrder(String asker, String expert) throws Exception {
        // targetuserlist is a JSON document sent as one form value, with a single target and
        // goodsnum 1; the reply's orderids array has one id per target, and the first is returned.
        JsonObject r = call("order/setorder", "userid", asker, "content", "如何做好财务规划",
                "targetuserlist", "{\"targetuserlist\":[{\"userid\":\"" + expert + "\",\"goodsnum\":\"1\"}]}");
        return r.getAsJsonArray("orderids").get(0).getAsString();
    }

    public static String confirmedOrder(String asker, String expert) throws Exception {
        String id = newOrder(asker, expert);
        // dotype 0 with acceptpro 1 is the expert accepting with the clause ticked; dotype 1
        // refuses, and the J33 test shows the server rejects an accept without the clause.
        call("order/confirmorder", "userid", expert, "orderid", id, "dotype", "0", "acceptpro", "1");
        return id;
    }

    /** Billing's part, which only a test plays: the order is paid. */
    public static String paidOrder(String asker, String expert) throws Exception {
        String id = confirmedOrder(asker, expert);
        synchronized (server.store()) {
            // Payment is recorded straight in the store, under its lock, without going through any
            // screen or request.
            OrderApis.orders(server).get(id).addProperty("paystatus", "1");
        }
        return id;
    }

    public static String order(String id, String field) {
        synchronized (server.store()) {
            JsonObject o = OrderApis.orders(server).get(id);
            // A missing field reads as an empty string, so a test can assert "" for a refund state
            // that was never set.
            return o.has(field) ? o.get(field).getAsString() : "";
        }
    }

    public static void login(String id) {
        Global.setUserId(RuntimeEnvironment.getApplication(), id);
    }

    public static MyorderDetailsActivity details(String orderid) throws Exception {
        // setup() takes the activity through create, start and resume, and the detail request
        // starts from there.
        final MyorderDetailsActivity a = Robolectric.buildActivity(MyorderDetailsActivity.class,
                new Intent().putExtra("orderid", orderid)).setup().get();
        // The creation-time label only gets a value after the detail reply fills it in, so this
        // wait marks the end of the load.
        TestSupport.waitFor(() -> text(a, R.id.tv_de_createtime).startsWith("创建时间：2"));
        return a;
    }

    public static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    public static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static int rows(ListView lv) {
        // Returns -1 while no adapter is set, which keeps "not loaded" apart from an empty list
        // (0). The count comes from the wrapped adapter, so header and footer views are left out.
        return lv.getAdapter() == null ? -1 : ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount();
    }

    // ---- J32 ----

    /** Taps the list's load-more footer. */
    static void loadMore(ListView lv) {
        ((ViewGroup) lv.getAdapter().getView(lv.getAdapter().getCount() - 1, null, lv)).getChildAt(0).performClick();
    }

    /**
     * Each of the 21 rounds places one order left open and one that the expert refuses. Both lists
     * therefore hold 21 orders, one more than the first page of 20 shows.
     */
    @Test
    public void orderListsPageOpenAndFinishedOrdersAndReloadOnReturn() throws Exception {
        String asker = newUser(1), expert = newUser(1);
        String refused = null;
        for (int i = 0; i < 21; i++) {
            newOrder(asker, expert);
            refused = newOrder(asker, expert);
            call("order/confirmorder", "userid", expert, "orderid", refused, "dotype", "1");
        }
        login(asker);

        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity a = c.get();
        // Fragment 0 of the pager holds the open orders and fragment 1 the finished ones; the list
        // views are found inside each fragment's view.
        final ListView open = (ListView) a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_order);
        final ListView done = (ListView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list_orderend);
        TestSupport.waitFor(() -> rows(open) == 20 && rows(done) == 20);
        // Position 0 of the header adapter is the list header, so position 1 is the first order
        // row.
        View row = open.getAdapter().getView(1, null, open);
        assertEquals("用户" + expert, ((TextView) row.findViewById(R.id.tv_expert_name)).getText().toString());
        // "待对方确认" is the status shown for an order the expert has not yet confirmed.
        assertEquals("待对方确认", ((TextView) row.findViewById(R.id.tv_order_stateone)).getText().toString());

        // the footers load page 1, which holds the 21st order of each list
        loadMore(open);
        loadMore(done);
        TestSupport.waitFor(() -> rows(open) == 21 && rows(done) == 21);

        click(a, R.id.tab_complete);
        // The tab click moves the pager to page 1, the finished orders.
        assertEquals(1, ((ViewPager) a.findViewById(R.id.vp_order)).getCurrentItem());
        View end = done.getAdapter().getView(1, null, done);
        assertEquals("专家已拒绝", ((TextView) end.findViewById(R.id.tv_order_stateone)).getText().toString());
        // refused holds the last refused order placed, and it is the first row of the finished
        // list, so that list puts the newest order first.
        done.performItemClick(end, 1, 0);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(MyorderDetailsActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(refused, next.getStringExtra("orderid"));

        // back from the details both lists start again at page 0, with no order twice
        c.pause().resume();
        // pause then resume makes both lists load again from page 0. Counts of 20 rather than 41
        // show the old rows were dropped and not appended to.
        TestSupport.waitFor(() -> rows(open) == 20 && rows(done) == 20);
        loadMore(open);
        // Loading page 1 again gives exactly 21 rows, so no order shows twice after the reload.
        TestSupport.waitFor(() -> rows(open) == 21);
    }

    static String state(View row) {
        return ((TextView) row.findViewById(R.id.tv_order_stateone)).getText().toString();
    }

    @Test
    public void orderListsDropLeftOrdersShowEachRowsStatusAndFailQuietlyOnceLeft() throws Exception {
        String asker = newUser(1), expert = newUser(1);
        String id = newOrder(asker, expert);
        login(asker);
        ActivityController<MyOrderActivity> c = Robolectric.buildActivity(MyOrderActivity.class).setup();
        MyOrderActivity a = c.get();
        final ListView open = (ListView) a.getSupportFragmentManager().getFragments().get(0).getView().findViewById(R.id.list_order);
        final ListView done = (ListView) a.getSupportFragmentManager().getFragments().get(1).getView().findViewById(R.id.list_orderend);
        TestSupport.waitFor(() -> rows(open) == 1);
        // the expert refuses it: back on the lists it is only among the finished ones
        call("order/confirmorder", "userid", expert, "orderid", id, "dotype", "1");
        // After the refusal, pause and resume reload both lists, and the order moves from the open
        // list to the finished one.
        c.pause().resume();
        TestSupport.waitFor(() -> rows(open) == 0 && rows(done) == 1);

        // a recycled row shows the status of its own order
        NotCompleteAdapter statuses = new NotCompleteAdapter(a);
        // The last argument is the status code; the assertions below show 05 shows as 已付款, 02 as
        // 已确认, and 15 as no text.
        statuses.setList(Arrays.asList(new Orderlist("1", "", "问", asker, "甲", "", "05"),
                new Orderlist("2", "", "问", asker, "乙", "", "02"), new Orderlist("3", "", "问", asker, "丙", "", "15")));
        // The same row view is passed back in as the recycled view for rows 1 and 2. Each call
        // must therefore overwrite the text of the row before, including clearing it for a code
        // with no label.
        View row = statuses.getView(0, null, open);
        assertEquals("已付款", state(row));
        assertEquals("已确认", state(statuses.getView(1, row, open)));
        assertEquals("", state(statuses.getView(2, row, open)));

        // lists whose requests fail after the screen was left
        String lists = URLdefind.getorderlist;
        // Port 0 binds a free local port; the socket never accepts, so requests to it get no
        // reply.
        try (ServerSocket hold = new ServerSocket(0)) {
            URLdefind.getorderlist = "http://127.0.0.1:" + hold.getLocalPort() + "/order/getorderlist";
            // The screen is destroyed at once, while its list requests are still pending. Closing
            // the socket when the try block ends makes them fail after the screen is gone.
            Robolectric.buildActivity(MyOrderActivity.class).setup().pause().stop().destroy();
        } finally {
            URLdefind.getorderlist = lists;
        }
        // The condition only turns true after two seconds, giving the failed requests time to call
        // back on the destroyed screen within this test.
        final long until = System.currentTimeMillis() + 2000;
        TestSupport.waitFor(() -> System.currentTimeMillis() > until);
    }

    @Test
    public void networkErrorsOfDetailsConfirmationAndRefundAreShown() throws Exception {
        String asker = newUser(1), expert = newUser(1);
        String id = newOrder(asker, expert);
        login(expert);
        final String network = RuntimeEnvironment.getApplication().getString(R.string.networkeorr);
        // Saved endpoints are put back in finally, whatever assertion fails in between.
        String dead = TestSupport.deadServer();
        String detail = URLdefind.getorderdetail, confirm = URLdefind.confirmorder, refund = URLdefind.refundapply;
        try {
            // no details: the waiting dialog goes and the action button does nothing
            URLdefind.getorderdetail = dead + "/order/getorderdetail";
            MyorderDetailsActivity a = Robolectric.buildActivity(MyorderDetailsActivity.class,
                    new Intent().putExtra("orderid", id)).setup().get();
            // The network error toast is the sign that the failed detail request has been handled.
            TestSupport.waitFor(() -> network.equals(ShadowToast.getTextOfLatestToast()));
            // A null static dialog means the waiting dialog was dismissed after the failure.
            assertNull(CustomProgressDialogs.customProgressDialogs);
            click(a, R.id.tv_de_consultations);
            // With no details loaded, the action button starts no activity.
            assertNull(shadowOf(a).getNextStartedActivity());
            // a confirmation not sent keeps the screen
            URLdefind.getorderdetail = detail;
            MyorderDetailsActivity b = details(id);
            // The clause is ticked here, so the confirmation below fails only on the network and
            // not on the clause rule.
            click(b, R.id.img_de_selet);
            URLdefind.confirmorder = dead + "/order/confirmorder";
            // Resetting the toasts keeps the earlier network toast from satisfying the next wait.
            ShadowToast.reset();
            click(b, R.id.tv_de_consultations);
            TestSupport.waitFor(() -> network.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(b.isFinishing());
            // The order stays new on the server, because the confirmation never reached it.
            assertEquals("new", order(id, "state"));
            // a refund request not sent keeps the screen
            URLdefind.refundapply = dead + "/wallet/refundapply";
            // RefundOrderActivity is given the amount and the target user id as extras, which is
            // the same way the details screen opens it.
            RefundOrderActivity r = Robolectric.buildActivity(RefundOrderActivity.class,
                    new Intent().putExtra("amount", "499.00").putExtra("targetuserid", asker)).setup().get();
            ((EditText) r.findViewById(R.id.et_refund_con)).setText("专家无法按时咨询");
            ShadowToast.reset();
            click(r, R.id.tv_su_refund);
            TestSupport.waitFor(() -> network.equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(r.isFinishing());
        } finally {
            URLdefind.getorderdetail = detail;
            URLdefind.confirmorder = confirm;
            URLdefind.refundapply = refund;
        }
    }

    // ---- J33 ----

    @Test
    public void expertConfirmsOnlyWithTheClauseAndRefuses() throws Exception {
        // Both orders are still new, so the logged-in expert sees the confirm and refuse actions
        // on each.
        String asker = newUser(1), expert = newUser(1);
        String first = newOrder(asker, expert), second = newOrder(asker, expert);
        login(expert);

        MyorderDetailsActivity a = details(first);
        assertEquals("确认", text(a, R.id.tv_de_consultations));
        assertEquals(View.VISIBLE, a.findViewById(R.id.li_de_clause).getVisibility());
        click(a, R.id.tv_de_selet);
        Intent clause = shadowOf(a).getNextStartedActivity();
        assertEquals(ExpertClauseActivity.class.getName(), clause.getComponent().getClassName());
        // The clau extra is 1 when the clause page is opened from the order details.
        assertEquals("1", clause.getStringExtra("clau"));
        ExpertClauseActivity page = Robolectric.buildActivity(ExpertClauseActivity.class, clause).setup().get();
        // The clause page loads URLdefind.expertClause into its WebView, and the shadow records
        // it.
        assertEquals(URLdefind.expertClause, shadowOf((WebView) page.findViewById(R.id.webView)).getLastLoadedUrl());

        // without ticking the clause the server refuses the confirmation
        click(a, R.id.tv_de_consultations);
        // This toast text comes from the server's reply, since the clause box has not been ticked
        // yet.
        TestSupport.waitFor(() -> "请先阅读并同意专家条款".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("new", order(first, "state"));
        click(a, R.id.img_de_selet);
        click(a, R.id.tv_de_consultations);
        // Once the confirmation succeeds, the details screen finishes itself.
        TestSupport.waitFor(a::isFinishing);
        assertEquals("confirmed", order(first, "state"));

        MyorderDetailsActivity b = details(second);
        // The refuse action needs no clause; it also finishes the screen once the server has
        // marked the order refused.
        click(b, R.id.tv_de_refuse);
        TestSupport.waitFor(b::isFinishing);
        assertEquals("refused", order(second, "state"));

        // the asker sees the confirmed order to pay and the refused one closed
        login(asker);
        // A confirmed, unpaid order offers the asker 付款 as its action.
        assertEquals("付款", text(details(first), R.id.tv_de_consultations));
        MyorderDetailsActivity c = details(second);
        assertEquals("已拒绝", text(c, R.id.tv_de_words));
        // For the refused order the action button is hidden, and the words field says 已拒绝.
        assertEquals(View.GONE, c.findViewById(R.id.tv_de_consultations).getVisibility());
    }

    @Test
    public void askerPaysThenConsultsKeepingTheChatRow() throws Exception {
        String asker = newUser(1), expert = newUser(1);
        String id = confirmedOrder(asker, expert);
        login(asker);

        MyorderDetailsActivity a = details(id);
        // confirmedOrder leaves paystatus unset, so the screen shows the order as unpaid.
        assertEquals("未付款", text(a, R.id.tv_de_state));
        click(a, R.id.tv_de_consultations);
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PaymentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals(id, pay.getStringExtra("orderid"));
        // The total is the amount for this one-unit order, and the details screen passes it on as
        // a string with two decimals.
        assertEquals("499.00", pay.getStringExtra("total"));

        // The order is marked paid in the store, as billing would do, before the details open
        // again.
        synchronized (server.store()) {
            OrderApis.orders(server).get(id).addProperty("paystatus", "1");
        }
        DatabaseUtil db = new DatabaseUtil(RuntimeEnvironment.getApplication());
        Chatlist row = new Chatlist();
        // The chat row stores both ids hashed with ToolString.MD516, which is also the form the
        // chat intent carries.
        row.setUserid(ToolString.MD516(asker));
        row.setTargetuserid(ToolString.MD516(expert));
        row.setUsername("用户" + expert);
        row.setLatestmsg("上次聊到这里");
        db.Insert(row);

        MyorderDetailsActivity b = details(id);
        assertEquals("已付款", text(b, R.id.tv_de_state));
        assertEquals("咨询", text(b, R.id.tv_de_consultations));
        // For a paid order, the action opens ChatActivity with the hashed expert id and the
        // expert's nickname.
        click(b, R.id.tv_de_consultations);
        Intent chat = shadowOf(b).getNextStartedActivity();
        assertEquals(ChatActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(ToolString.MD516(expert), chat.getStringExtra("targetuserid"));
        assertEquals("用户" + expert, chat.getStringExtra("nickname"));
        // The latest message of the existing chat row is unchanged, so opening the consultation
        // kept the row and did not replace it.
        assertEquals("上次聊到这里", db.queryTarid(ToolString.MD516(expert)).getLatestmsg());
    }

    @Test
    public void askerEvaluatesAnEndedOrder() throws Exception {
        String asker = newUser(1), expert = newUser(1);
        String id = paidOrder(asker, expert);
        // After this call with dotype 1 for the paid order, the details screen offers 评价, as the
        // next assertion shows.
        call("chat/havecontinue", "userid", asker, "targetuserid", expert, "dotype", "1");
        login(asker);

        MyorderDetailsActivity a = details(id);
        assertEquals("评价", text(a, R.id.tv_de_consultations));
        click(a, R.id.tv_de_consultations);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Evaluate_detailsActivity.class.getName(), next.getComponent().getClassName());
        // role 0 is what the details screen sends when the asker evaluates; the target is the
        // hashed expert id.
        assertEquals("0", next.getStringExtra("role"));
        assertEquals(ToolString.MD516(expert), next.getStringExtra("targetuserid"));

        Evaluate_detailsActivity e = Robolectric.buildActivity(Evaluate_detailsActivity.class, next).setup().get();
        // All four rating bars are set to 4 before the optional comment is filled in.
        for (int bar : new int[]{R.id.expression_ratingbar, R.id.coordination_ratingbar, R.id.major_ratingbar, R.id.time_ratingbar}) {
            ((RatingBar) e.findViewById(bar)).setRating(4);
        }
        ((EditText) e.findViewById(R.id.et_optional_content)).setText("讲解清楚，很有帮助");
        click(e, R.id.tv_submit_evaluate);
        TestSupport.waitFor(() -> "评价成功".equals(ShadowToast.getTextOfLatestToast()));
        // After the evaluation succeeds, the server records askereva 1 on the order.
        assertEquals("1", order(id, "askereva"));
    }

    @Test
    public void refundNeedsAReasonThenIsPending() throws Exception {
        String asker = newUser(1), expert = newUser(1);
        String id = paidOrder(asker, expert);
        // the expert declines the consultation before any time was used: the asker may ask back
        call("chat/dochat", "userid", expert, "targetuserid", asker, "dotype", "1");
        login(asker);

        MyorderDetailsActivity a = details(id);
        assertEquals("退款", text(a, R.id.tv_de_consultations));
        click(a, R.id.tv_de_consultations);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RefundOrderActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(expert, next.getStringExtra("targetuserid"));

        RefundOrderActivity r = Robolectric.buildActivity(RefundOrderActivity.class, next).setup().get();
        // With no reason entered, the screen shows a toast at once and sends nothing, so
        // refundstate stays empty.
        click(r, R.id.tv_su_refund);
        assertEquals("请填写退款理由", ShadowToast.getTextOfLatestToast());
        assertEquals("", order(id, "refundstate"));
        ((EditText) r.findViewById(R.id.et_refund_con)).setText("专家无法按时咨询");
        click(r, R.id.tv_su_refund);
        TestSupport.waitFor(r::isFinishing);
        // refundstate 1 is a pending refund; the details screen then shows 退款处理中.
        assertEquals("1", order(id, "refundstate"));
        assertEquals("退款处理中", text(details(id), R.id.tv_de_words));
    }
}
