package com.evvovex.qingwen.activity;

import static com.evvovex.qingwen.TestSupport.call;
import static com.evvovex.qingwen.StartHomeJobsTest.logIn;
import static com.evvovex.qingwen.StartHomeJobsTest.newUser;
import static com.evvovex.qingwen.StartHomeJobsTest.next;
import static com.evvovex.qingwen.StartHomeJobsTest.notice;
import static com.evvovex.qingwen.StartHomeJobsTest.open;
import static com.evvovex.qingwen.StartHomeJobsTest.order;
import static com.evvovex.qingwen.StartHomeJobsTest.phone;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.adapter.TodoAdapter;
import com.evvovex.qingwen.common.view.XListView;
import com.evvovex.qingwen.modules.order.controller.MyorderDetailsActivity;
import com.evvovex.qingwen.modules.question.controller.Select_expertActivity;
import com.evvovex.qingwen.util.Global;
import com.evvovex.qingwen.view.Msglist;
import com.evvovex.qingwen.view.Todolist;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

import stubserver.StubServer;

/** J7 notices and J8 to-do, opened from the home screen. */
@RunWith(RobolectricTestRunner.class)
public class NoticeTodoJobsTest {
    /**
     * Shared by every test in the class; set once in startServer and read by seen() to inspect the
     * server's notice and to-do pools.
     */
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @Before
    public void resetGlobals() {
        // Global fields are static and outlive a single test in the same JVM. Zeroing them keeps
        // one test's to-do count, display flag and message type from leaking into the next, and j8
        // relies on the count settling back to 0.
        Global.todocoun = 0;
        Global.display = false;
        Global.msgtype = "";
    }

    private static int rows(XListView list) {
        // The adapter is null until the list has loaded, so waitFor can poll this before data
        // arrives and just sees 0.
        ListAdapter a = list.getAdapter();
        // Only data rows are counted, because the adapter's count includes XListView's header and
        // footer views: for example, 4 from the adapter with one header and one footer gives 2.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    /**
     * Returns the issee value of the entry in pool whose msgid matches, or null if there is none,
     * so a waitFor on "1" keeps polling until the mark appears.
     */
    private static String seen(java.util.List<JsonObject> pool, String msgid) {
        // Locks on the store object, the same monitor the other store readers and writers in these
        // tests use, so the pool isn't read while it is being changed.
        synchronized (server.store()) {
            for (JsonObject m : pool) {
                if (m.get("msgid").getAsString().equals(msgid)) {
                    return m.get("issee").getAsString();
                }
            }
        }
        return null;
    }

    @Test
    public void j7NoticesListMarkReadAndShowOne() throws Exception {
        String me = newUser(phone(), "123456");
        notice(me, "较早的通知", "第一条");
        // The second notice is the newer one, and the list is expected to put it first.
        final String latest = notice(me, "订单已确认", "专家已确认您的订单");
        logIn(me);
        HomePageActivity home = open(HomePageActivity.class, new Intent());
        home.findViewById(R.id.img_open).performClick();
        Intent i = next(home);
        assertEquals(NoticeMsgActivity.class.getName(), i.getComponent().getClassName());

        NoticeMsgActivity notices = open(NoticeMsgActivity.class, i);
        final XListView list = (XListView) notices.findViewById(R.id.lv_msg);
        // The list fills asynchronously from the server, so the test waits for both rows before it
        // reads items.
        TestSupport.waitFor(() -> rows(list) == 2);
        // Adapter positions count the header views first, so the first data item sits at the
        // header count.
        int first = list.getHeaderViewsCount();
        assertEquals(latest, ((Msglist) list.getAdapter().getItem(first)).msgid);
        // The notice-detail row is not tied to a list item, yet it still opens the newest notice's
        // msgid.
        notices.findViewById(R.id.li_noti_de).performClick();    // the 通知详情 row opens the newest
        assertEquals(latest, next(notices).getStringExtra("msgid"));
        list.performItemClick(null, first, 0);
        Intent details = next(notices);
        assertEquals(NoticeDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(latest, details.getStringExtra("msgid"));
        // Opening a notice from the list is what marks it seen on the server, so issee flips from
        // "0" to "1" after the click.
        TestSupport.waitFor(() -> "1".equals(seen(server.store().notices, latest)));

        final NoticeDetailsActivity one = open(NoticeDetailsActivity.class, details);
        final TextView title = (TextView) one.findViewById(R.id.tv_title_de);
        // The detail screen loads its text after opening, so the title is awaited before the
        // content is asserted.
        TestSupport.waitFor(() -> title.getText().toString().equals("订单已确认"));
        assertEquals("专家已确认您的订单", ((TextView) one.findViewById(R.id.tv_content_de)).getText().toString());
    }

    @Test
    public void j8TodoOpensTheOrderOrTheExpertChoice() throws Exception {
        String me = newUser(phone(), "123456"), asker = newUser(phone(), "123456");
        // The asker's order to me creates a to-do of type 26 for me; the custom order below
        // creates one of type 29.
        String orderid = order(asker, me, "想请教行业前景");        // to-do 26 for me: confirm it
        String qaid = call("order/setcustomorder", "userid", me, "content", "找一位医疗专家")
                .get("qaid").getAsString();                         // to-do 29 for me: pick experts
        logIn(me);
        HomePageActivity home = open(HomePageActivity.class, new Intent());
        final TextView count = (TextView) home.findViewById(R.id.tv_need_num);
        // Two to-dos, so the home badge must read "2" once the home screen has loaded them.
        TestSupport.waitFor(() -> count.getText().toString().equals("2"));
        // Drains every Intent the home screen started on its own, so the next one read is the one
        // the to-do click starts.
        while (next(home) != null) {
            // what the home screen opened by itself
        }
        home.findViewById(R.id.li_page_todo).performClick();
        Intent i = next(home);
        assertEquals(MyTodoActivity.class.getName(), i.getComponent().getClassName());

        MyTodoActivity todo = open(MyTodoActivity.class, i);
        final XListView list = (XListView) todo.findViewById(R.id.lv_todo);
        TestSupport.waitFor(() -> rows(list) == 2);
        int first = list.getHeaderViewsCount();
        final Todolist pick = (Todolist) list.getAdapter().getItem(first);
        // The expert-choice to-do was created last and is listed first.
        assertEquals("29", pick.msgtype);
        list.performItemClick(null, first, 0);
        Intent choose = next(todo);
        assertEquals(Select_expertActivity.class.getName(), choose.getComponent().getClassName());
        // The expert-choice screen is opened with expert "3" and the qaid returned by
        // setcustomorder.
        assertEquals("3", choose.getStringExtra("expert"));
        assertEquals(qaid, choose.getStringExtra("qaid"));
        // Clicking a to-do marks it seen in the server's to-do pool, as for notices.
        TestSupport.waitFor(() -> "1".equals(seen(server.store().todos, pick.msgid)));

        Todolist confirm = (Todolist) list.getAdapter().getItem(first + 1);
        assertEquals("26", confirm.msgtype);
        // Type 26 with status "00" is the order still waiting for my confirmation, and it opens
        // that order's detail screen.
        assertEquals("00", confirm.status);
        list.performItemClick(null, first + 1, 0);
        Intent details = next(todo);
        assertEquals(MyorderDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals(orderid, details.getStringExtra("orderid"));
        // After both to-dos have been opened, the shared to-do count drops from 2 to 0.
        TestSupport.waitFor(() -> Global.todocoun == 0);
    }

    @Test
    public void todoRowReusedForAnExpiredPaymentShowsNoAction() {
        Gson gson = new Gson();
        // The adapter is built directly with a click listener that does nothing, so only its view
        // binding is exercised.
        TodoAdapter adapter = new TodoAdapter(RuntimeEnvironment.getApplication(), v -> { });
        adapter.setList(Arrays.asList(
                gson.fromJson("{msgtype:'24',status:'05',issee:'0'}", Todolist.class),      // to pay
                gson.fromJson("{msgtype:'24',status:'21',issee:'0'}", Todolist.class)));    // expired
        // A null convertView makes the adapter inflate a fresh row; type 24 with status "05" shows
        // the pay label.
        View row = adapter.getView(0, null, null);
        TextView state = (TextView) row.findViewById(R.id.tv_todo_state);
        assertEquals("付款", state.getText().toString());
        assertEquals(View.VISIBLE, state.getVisibility());
        // Passing the same row as convertView reuses it for the type 24, status 21 item, so both
        // labels must be hidden again and not left visible from row 0.
        adapter.getView(1, row, null);             // the list hands the row on to the next item
        assertEquals(View.GONE, state.getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.tv_todo_state2).getVisibility());
    }
}
