/*
 * Tests the expert-picking flow, from Select_expertActivity to SubmitRequirementsActivity, and the
 * suggested-expert lists reached from the to-do list and the home screen, under Robolectric. Users
 * and experts are made through helpers from SearchJobsTest, which also open activities, read
 * adapter rows and take the next started intent. Experts made here are retired after the class so
 * later lists don't see them. Global's chosen-expert list and recomreas are reset before each
 * test, because these statics carry state across screens. Checks on placed orders read the
 * server's order store while holding its lock.
 */
package com.evvovex.qingwen.modules.question.controller;

import static com.evvovex.qingwen.TestSupport.call;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.dialogText;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.expert;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.logIn;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.names;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.next;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.nextClass;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.open;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.retireExperts;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.rows;
import static com.evvovex.qingwen.modules.search.SearchJobsTest.user;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.evvovex.qingwen.HomePageActivity;
import com.evvovex.qingwen.R;
import com.evvovex.qingwen.TestSupport;
import com.evvovex.qingwen.activity.MyTodoActivity;
import com.evvovex.qingwen.common.api.http.URLdefind;
import com.evvovex.qingwen.common.view.CustomProgressDialogs;
import com.evvovex.qingwen.modules.homepage.MyProfileActivity;
import com.evvovex.qingwen.modules.search.RecommendedReasonActivity;
import com.evvovex.qingwen.modules.search.SubmitRequirementsActivity;
import com.evvovex.qingwen.modules.search.adapter.ExpertAdapter;
import com.evvovex.qingwen.modules.search.view.Resultlist;
import com.evvovex.qingwen.tools.ToolString;
import com.evvovex.qingwen.util.Global;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

import stubserver.OrderApis;
import stubserver.StubServer;

/** J18 picking experts and submitting a requirement, J20 suggested experts, and their rules. */
@RunWith(RobolectricTestRunner.class)
public class ChooseExpertsJobsTest {
    /**
     * Set once in startServer and read by the tests under the store's lock.
     */
    static StubServer server;
    /**
     * The text is 28 characters long, above the 20-character minimum that
     * SubmitRequirementsActivity enforces.
     */
    static final String TEXT = "我们想把视觉质检做进产线，请专家帮忙评估方案和成本，谢谢";

    @BeforeClass
    public static void startServer() {
        server = TestSupport.server();
    }

    @AfterClass
    public static void retire() {
        // Retires the experts made by this class, so other tests that list experts don't meet
        // them.
        retireExperts();
    }

    @Before
    public void resetGlobals() {
        Global.setReslist(null);
        Global.recomreas = true;
    }

    /** Select_expertActivity in mode 0 for keyword, once its first page is shown. */
    static Select_expertActivity search(String keyword) throws Exception {
        // Mode 0 is a keyword search; content carries the keyword.
        Intent go = new Intent(RuntimeEnvironment.getApplication(), Select_expertActivity.class)
                .putExtra("expert", "0").putExtra("content", keyword);
        Select_expertActivity a = open(Select_expertActivity.class, go);
        final ExpertAdapter rows = rows(a);
        final ListView lv = (ListView) a.findViewById(R.id.lv_search);
        // The child count includes the header view, so waiting until it is larger than the row
        // count means every row has been laid out and row() can reach it.
        TestSupport.waitFor(() -> rows.getCount() > 0 && lv.getChildCount() > rows.getCount());
        return a;
    }

    /** A view of row i (list position i + 1: the list's first position is its built-in header). */
    static View row(Select_expertActivity a, int i, int id) {
        ListView lv = (ListView) a.findViewById(R.id.lv_search);
        // getChildAt counts only visible children, so the first visible position is subtracted
        // from the list position.
        return lv.getChildAt(i + 1 - lv.getFirstVisiblePosition()).findViewById(id);
    }

    @Test
    public void j18PickExpertsThenSubmitRequirement() throws Exception {
        // nanoTime makes the company name unique, so the search finds only the two experts this
        // test makes.
        String company = "测九质检" + System.nanoTime();
        String e1 = expert("质检甲", company, "视觉总监", "10202");
        expert("质检乙", company, "算法经理", "10202");
        String me = user("需求方", "某制造厂", "厂长");
        logIn(me);
        Select_expertActivity a = search(company);
        assertEquals(2, rows(a).getCount());
        // The order of the rows is not fixed, so the expert's row is found by name; with two rows,
        // 1 - i is the other one.
        int i = names(rows(a)).indexOf("质检甲");
        row(a, i, R.id.img_plus).performClick();
        row(a, i, R.id.img_plus).performClick();
        // Adding and then reducing on the other row leaves it at zero. Only 质检甲 stays selected,
        // with two units from the two taps.
        row(a, 1 - i, R.id.img_plus).performClick();
        row(a, 1 - i, R.id.img_reduce).performClick();
        assertEquals("2", ((TextView) row(a, i, R.id.tv_expert_number)).getText().toString());
        // Two units give 2 × 499.00 = 998.00 in the price label.
        assertEquals("¥998.00/40min", ((TextView) row(a, i, R.id.tv_ex_moneys)).getText().toString());
        assertEquals("已选择1位专家", ((TextView) a.findViewById(R.id.tv_exper_num)).getText().toString());
        // the chosen panel lists the picked expert only
        a.findViewById(R.id.tv_exper_num).performClick();
        assertEquals(1, ((ListView) a.findViewById(R.id.list_add_expert)).getAdapter().getCount());

        a.findViewById(R.id.tv_next_step).performClick();
        Intent go = next(a);
        assertEquals(SubmitRequirementsActivity.class.getName(), go.getComponent().getClassName());
        SubmitRequirementsActivity s = open(SubmitRequirementsActivity.class, go);
        assertEquals(1, ((ListView) s.findViewById(R.id.list_su_expert)).getAdapter().getCount());
        ((EditText) s.findViewById(R.id.et_requ_content)).setText(TEXT);
        // an order not sent: the waiting dialog goes and the screen stays to send it again
        String orders = URLdefind.setorder;
        // The dead address makes the first submit fail, and finally restores the real endpoint
        // before the retry.
        URLdefind.setorder = TestSupport.deadServer() + "/order/setorder";
        try {
            s.findViewById(R.id.tv_submit).performClick();
            final String network = s.getString(R.string.networkeorr);
            TestSupport.waitFor(() -> network.equals(ShadowToast.getTextOfLatestToast()));
            assertNull(CustomProgressDialogs.customProgressDialogs);
        } finally {
            URLdefind.setorder = orders;
        }
        s.findViewById(R.id.tv_submit).performClick();
        final String demand = s.getString(R.string.alert_demand_msg);
        // The demand alert dialog appears only after the order has been placed.
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && demand.equals(dialogText(ShadowDialog.getLatestDialog())));
        // Exactly one order may name this user as asker; assertNull fails if a second one turns
        // up, for example from the failed first submit.
        JsonObject order = null;
        synchronized (server.store()) {
            for (JsonObject o : OrderApis.orders(server).values()) {
                if (me.equals(o.get("askuserid").getAsString())) {
                    assertNull(order);
                    order = o;
                }
            }
        }
        assertEquals(e1, order.get("expertuserid").getAsString());
        // goodsnum 2 matches the two plus taps on the chosen expert.
        assertEquals("2", order.get("goodsnum").getAsString());
        assertEquals(TEXT, order.get("content").getAsString());
        // The dialog's left button leads to HomePageActivity.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_left).performClick();
        assertEquals(HomePageActivity.class.getName(), nextClass(s));
    }

    @Test
    public void requirementRulesNoExpertShortTextIncompleteProfile() throws Exception {
        String company = "测九规则" + System.nanoTime();
        expert("规则甲", company, "顾问", "501");
        // This user has no company or position, so the profile counts as incomplete.
        String half = user("半填", "", "");
        logIn(half);
        // no expert chosen
        Select_expertActivity a = search(company);
        a.findViewById(R.id.tv_exper_num).performClick();
        // With nothing picked, the chosen panel is empty and the next step is refused with a
        // toast.
        assertEquals(0, ((ListView) a.findViewById(R.id.list_add_expert)).getAdapter().getCount());
        a.findViewById(R.id.tv_next_step).performClick();
        assertEquals("请选择专家", ShadowToast.getTextOfLatestToast());
        assertNull(next(a));
        // a choice made on an earlier list is not carried to a new one
        row(a, 0, R.id.img_plus).performClick();
        Select_expertActivity b = search(company);
        b.findViewById(R.id.tv_next_step).performClick();
        assertNull(next(b));
        assertEquals("请选择专家", ShadowToast.getTextOfLatestToast());

        row(b, 0, R.id.img_plus).performClick();
        b.findViewById(R.id.tv_next_step).performClick();
        SubmitRequirementsActivity s = open(SubmitRequirementsActivity.class, next(b));
        // fewer than 20 characters
        ((EditText) s.findViewById(R.id.et_requ_content)).setText("请帮忙看看合同");
        s.findViewById(R.id.tv_submit).performClick();
        assertEquals("问题字数不能少于20个字", ShadowToast.getTextOfLatestToast());
        // an incomplete profile leads to MyProfileActivity and places no order
        ((EditText) s.findViewById(R.id.et_requ_content)).setText(TEXT);
        s.findViewById(R.id.tv_submit).performClick();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null
                && "亲,您的个人基本信息未完善,点击前往!".equals(dialogText(ShadowDialog.getLatestDialog())));
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_alert_left).performClick();
        assertEquals(MyProfileActivity.class.getName(), nextClass(s));
        // No order names this user as asker, so the incomplete profile stopped the submit before
        // any order was placed.
        synchronized (server.store()) {
            for (JsonObject o : OrderApis.orders(server).values()) {
                assertFalse(half.equals(o.get("askuserid").getAsString()));
            }
        }
    }

    @Test
    public void j20SuggestedExpertsFromToDoWithReasonsAndFromHome() throws Exception {
        String me = user("优选用户", "某公司", "经理");
        logIn(me);
        // setcustomorder returns a qaid, which the suggested-expert screen receives as an extra.
        JsonObject r = call("order/setcustomorder", "userid", me, "content", "知识产权纠纷咨询", "industryid", "5");
        String qaid = r.get("qaid").getAsString();
        // the to-do "轻问优选已为您推荐" opens the suggested experts (mode 3)
        MyTodoActivity todo = open(MyTodoActivity.class, new Intent());
        final ListView lv = (ListView) todo.findViewById(R.id.lv_todo);
        TestSupport.waitFor(() -> lv.getAdapter() != null
                && ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter().getCount() > 0);
        // Position 1 is the first to-do row, because position 0 is the list header.
        lv.performItemClick(null, 1, 0);
        Intent go = next(todo);
        assertEquals(Select_expertActivity.class.getName(), go.getComponent().getClassName());
        assertEquals("3", go.getStringExtra("expert"));
        assertEquals(qaid, go.getStringExtra("qaid"));
        final Select_expertActivity a = open(Select_expertActivity.class, go);
        final ExpertAdapter rows = rows(a);
        TestSupport.waitFor(() -> rows.getCount() > 0
                && ((ListView) a.findViewById(R.id.lv_search)).getChildCount() > rows.getCount());
        // The suggestion reply for this requirement is expected to include 王海.
        assertTrue(names(rows).contains("王海"));
        // each suggestion shows its reason
        View reason = row(a, 0, R.id.tv_recomreason);
        assertEquals(View.VISIBLE, reason.getVisibility());
        reason.performClick();
        Intent why = next(a);
        RecommendedReasonActivity w = open(RecommendedReasonActivity.class, why);
        assertEquals(((Resultlist) rows.getItem(0)).recomreason,
                ((TextView) w.findViewById(R.id.tv_recomreason_de)).getText().toString());
        // The reason is checked to be non-empty, so the equality above compares real text.
        assertFalse(((Resultlist) rows.getItem(0)).recomreason.isEmpty());

        // 进入咨询 on the home expert strip, with no consultation going on: other experts (mode 4)
        HomePageActivity home = open(HomePageActivity.class, new Intent());
        final android.support.v7.widget.RecyclerView strip =
                (android.support.v7.widget.RecyclerView) home.findViewById(R.id.recycler_ex);
        TestSupport.waitFor(() -> strip.getChildCount() > 0);
        strip.getChildAt(0).findViewById(R.id.tv_immediate).performClick();
        final Intent[] started = new Intent[1];
        // The home screen may start several activities; every started intent is drained, and the
        // last Select_expertActivity intent is kept.
        TestSupport.waitFor(() -> {
            for (Intent i; (i = next(home)) != null; ) {
                if (Select_expertActivity.class.getName().equals(i.getComponent().getClassName())) {
                    started[0] = i;
                }
            }
            return started[0] != null;
        });
        Intent again = started[0];
        assertEquals("4", again.getStringExtra("expert"));
        // Mode 4 carries the user's id hashed with ToolString.MD516.
        assertEquals(ToolString.MD516(me), again.getStringExtra("userid"));
        final Select_expertActivity b = open(Select_expertActivity.class, again);
        final ExpertAdapter more = rows(b);
        TestSupport.waitFor(() -> more.getCount() > 0);
        List<String> ids = new java.util.ArrayList<String>();
        for (int i = 0; i < more.getCount(); i++) {
            ids.add(((Resultlist) more.getItem(i)).userid);
        }
        // The other-experts list leaves out both the user and the expert named by the targetuserid
        // extra.
        assertFalse(ids.contains(me));
        assertFalse(ids.contains(server.store().user(again.getStringExtra("targetuserid")).get("userid").getAsString()));
    }
}
